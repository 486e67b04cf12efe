/*
 * Fetches the inspection synchronisation data from the REST server and turns the JSON reply into a
 * ResultadoContratanteVistoria. obterDadosContratanteVistoria posts one request, reads the status
 * and the top-level fields, then passes each contracting party to preencherDadosConfiguracoes and
 * the invitation and redo arrays to the two list builders. Any exception thrown anywhere in that
 * chain lands in one catch, where tratarErro turns it into an error Status with a user-facing
 * message. The class holds no state beyond its single lazily created instance.
 */
package com.fensalio.android.app.service;

import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.HttpHostConnectException;
import com.fensalio.android.app.modelo.Acessorio;
import com.fensalio.android.app.service.rest.ContratanteVistoria;
import com.fensalio.android.app.service.rest.DadosConfiguracaoVistoria;
import com.fensalio.android.app.service.rest.DadosConviteVistoriador;
import com.fensalio.android.app.service.rest.DadosFoto;
import com.fensalio.android.app.service.rest.ResultadoContratanteVistoria;
import com.fensalio.android.app.service.rest.SolicitacaoVistoriaVO;
import com.fensalio.android.app.service.rest.Status;
import com.fensalio.android.app.service.rest.TipoPessoa;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.rest.TipoVeiculoFipe;
import com.fensalio.android.app.util.GlobalsUtil;
import com.fensalio.android.app.util.HttpUtil;
import com.fensalio.android.app.util.VistoriaUtil;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestSincronismoService {
    /**
     * Shared instance, created on the first getInstance call and reused afterwards; the private
     * constructor leaves getInstance as the only way to obtain one.
     */
    private static RestSincronismoService instance;

    private RestSincronismoService() {
    }

    public static RestSincronismoService getInstance() {
        if (instance == null) {
            instance = new RestSincronismoService();
        }

        return instance;
    }

    /**
     * Maps a caught exception to an error Status whose message depends on the exception type,
     * attaches the exception and prints its stack trace. The checks run from specific network
     * failures down to a generic fallback, so any other non-null exception, such as a
     * JSONException from parsing, gets the generic message. A null argument matches no branch and
     * the method returns null.
     */
    private Status tratarErro(Exception e) {
        Status status = null;
        if (e instanceof HttpHostConnectException) {
            e.printStackTrace();
            status = new Status(TipoStatus.ERRO.getCodigo(), "Servidor indisponível. Tente mais tarde.");
            status.setException(e);
        } else if (e instanceof ConnectTimeoutException) {
                e.printStackTrace();
                status = new Status(TipoStatus.ERRO.getCodigo(), "Servidor indisponível. Tente mais tarde.");
                status.setException(e);
            } else if (e instanceof HttpResponseException) {
            // Among HTTP error responses only code 401 gets the authorisation message; any other
            // code, for example 500, falls to the connectivity message in the else branch.
            if (((HttpResponseException)e).getStatusCode() == 401) {
                e.printStackTrace();
                status = new Status(TipoStatus.ERRO.getCodigo(), "Erro de autorização. Favor entrar em contato com o suporte.");
                status.setException(e);
            } else {
                e.printStackTrace();
                status = new Status(TipoStatus.ERRO.getCodigo(), "Não foi possível conectar ao servidor. Verifique sua conexão de internet.");
                status.setException(e);
            }
        } else if (e instanceof UnknownHostException) {
            e.printStackTrace();
            status = new Status(TipoStatus.ERRO.getCodigo(), "Não foi possível conectar ao servidor. Verifique sua conexão de internet.");
            status.setException(e);
        } else if(null != e) {
            e.printStackTrace();
            status = new Status(TipoStatus.ERRO.getCodigo(), "Falha ao realizar operação");
            status.setException(e);
        }

        return status;
    }

    /**
     * Returns a result object in every case: on success its status comes from the server reply,
     * and on failure tratarErro replaces it. The lists are filled in place, so a late failure
     * leaves earlier parts populated; a reply without solicitacoesRefazer, for instance, still
     * carries the parsed parties and invitations but has an error status with the generic failure
     * message.
     */
    public ResultadoContratanteVistoria obterDadosContratanteVistoria() {
        ResultadoContratanteVistoria resultado = new ResultadoContratanteVistoria();

        try {
            // The request body is an empty JSON object, so the call sends no parameters of its
            // own.
            JSONObject requisicao = new JSONObject();

            String resposta = HttpUtil.makePostRequest(GlobalsUtil.getUrlServidorRest("/rest/v2/sincronismo/obterDadosSincronismo"), requisicao.toString(), true);


            JSONObject json = new JSONObject(resposta);

            // getJSONObject and getJSONArray throw JSONException when a key is missing, so status
            // and dadosContratantesVistoria are required, while dataUltimaFipe is read only when
            // present and non-null.
            JSONObject jsonStatus = json.getJSONObject("status");

            // A null mensagem in the reply is kept as a Java null instead of being read as text.
            resultado.setStatus(new Status(jsonStatus.getInt("codigoRetorno"), jsonStatus.isNull("mensagem") ? null : jsonStatus.getString("mensagem")));

            if (!json.isNull("dataUltimaFipe")) { resultado.setDataUltimaFipe(json.getString("dataUltimaFipe")); }
            JSONArray jsonArray = json.getJSONArray("dadosContratantesVistoria");
            resultado.setDadosContratantesVistoria(new ArrayList<ContratanteVistoria>());

            for (int i=0; i < jsonArray.length(); i++) {
                ContratanteVistoria contratanteVistoria = new ContratanteVistoria();

                JSONObject jsonContratanteVistoria = (JSONObject) jsonArray.get(i);

                // idContratanteVistoria and every dadosEmpresa field are mandatory; textoContrato
                // is read with optString, so its absence does not abort parsing.
                contratanteVistoria.setIdContratanteVistoria(jsonContratanteVistoria.getInt("idContratanteVistoria"));
                contratanteVistoria.setTextoContrato(jsonContratanteVistoria.optString("textoContrato"));
                contratanteVistoria.setNomeContratante(jsonContratanteVistoria.getJSONObject("dadosEmpresa").getString("nome"));
                contratanteVistoria.setCpfCnpj(jsonContratanteVistoria.getJSONObject("dadosEmpresa").getString("cpfCnpj"));
                // The raw tipoPessoa text goes through TipoPessoa.obterTipoPessoa and is stored
                // back as that result's toString value.
                contratanteVistoria.setTipoPessoa(TipoPessoa.obterTipoPessoa(jsonContratanteVistoria.getJSONObject("dadosEmpresa").getString("tipoPessoa")).toString());

                if (!jsonContratanteVistoria.isNull("contratantePadrao")) {
                    contratanteVistoria.setContratantePadrao(jsonContratanteVistoria.getBoolean("contratantePadrao"));
                }

                // Configurations are filled before the party is added, so if one of them fails to
                // parse this party never reaches the result list.
                preencherDadosConfiguracoes(contratanteVistoria, jsonContratanteVistoria);

                resultado.getDadosContratantesVistoria().add(contratanteVistoria);
            }

            // Both arrays are mandatory: an empty array yields an empty list, while a missing one
            // sends control to the catch below.
            resultado.setDadosConviteVistoriador(obterListaDadosConviteVistoriadorPorJson(json.getJSONArray("dadosConvitesVistoriador")));
            resultado.setSolicitacoesRefazer(obterListaVistoriaRefazerPorJson(json.getJSONArray("solicitacoesRefazer")));

        } catch(Exception e) {
            resultado.setStatus(this.tratarErro(e));
            e.printStackTrace();
        }

        return resultado;
    }

    /**
     * Builds one SolicitacaoVistoriaVO per array element through VistoriaUtil; an element that is
     * not a JSON object makes the cast throw, and the caller's catch handles it like any parsing
     * failure.
     */
    private List<SolicitacaoVistoriaVO> obterListaVistoriaRefazerPorJson(JSONArray dentrosVistoriaRefazer) throws JSONException {
        List<SolicitacaoVistoriaVO> lista = new ArrayList<>();
        for (int i=0;  i < dentrosVistoriaRefazer.length(); i++) {
            JSONObject jsonSolicitacao = (JSONObject) dentrosVistoriaRefazer.get(i);
            lista.add(VistoriaUtil.obterSolicitacaoVistoriaPorJson(jsonSolicitacao));
        }
        return lista;
    }

    /**
     * Each invitation gets a ContratanteVistoria holding only the company name, document, person
     * type and id; unlike the main list, no contract text, default flag or configurations are read
     * for it.
     */
    private List<DadosConviteVistoriador> obterListaDadosConviteVistoriadorPorJson(JSONArray jsonArray) throws JSONException {
        List<DadosConviteVistoriador> lista = new ArrayList<>();
        for (int i=0; i < jsonArray.length(); i++) {
            DadosConviteVistoriador dadosConviteVistoriador = new DadosConviteVistoriador();

            JSONObject jsonConviteVistoriador = (JSONObject) jsonArray.get(i);
            dadosConviteVistoriador.setIdConviteVistoriador(jsonConviteVistoriador.getInt("idConviteVistoriador"));
            dadosConviteVistoriador.setLoginEmail(jsonConviteVistoriador.getString("loginEmail"));

            JSONObject jsonContratanteVistoria = jsonConviteVistoriador.getJSONObject("dadosContratanteVistoria");
            ContratanteVistoria contratanteVistoria = new ContratanteVistoria();

            contratanteVistoria.setNomeContratante(jsonContratanteVistoria.getJSONObject("dadosEmpresa").getString("nome"));
            contratanteVistoria.setCpfCnpj(jsonContratanteVistoria.getJSONObject("dadosEmpresa").getString("cpfCnpj"));
            contratanteVistoria.setTipoPessoa(TipoPessoa.obterTipoPessoa(jsonContratanteVistoria.getJSONObject("dadosEmpresa").getString("tipoPessoa")).toString());
            contratanteVistoria.setIdContratanteVistoria(jsonContratanteVistoria.getInt("idContratanteVistoria"));

            dadosConviteVistoriador.setContratanteVistoria(contratanteVistoria);

            lista.add(dadosConviteVistoriador);
        }
        return lista;
    }

    /**
     * Appends to contratanteVistoria one DadosConfiguracaoVistoria per element of the required
     * dadosConfiguracaoVistoria array. Each configuration is added only after all its fields are
     * read, so a failure midway keeps the earlier configurations of this party and drops the
     * current one and all after it.
     */
    private void preencherDadosConfiguracoes(ContratanteVistoria contratanteVistoria, JSONObject jsonContratante) throws JSONException {
        JSONArray jsonArrayConfiguracoes = jsonContratante.getJSONArray("dadosConfiguracaoVistoria");
        for (int i=0; i < jsonArrayConfiguracoes.length(); i++) {
            DadosConfiguracaoVistoria configuracaoVistoria = new DadosConfiguracaoVistoria();

            JSONObject jsonConfiguracaoVistoria = (JSONObject) jsonArrayConfiguracoes.get(i);

            // acessorios is required even when empty, whereas fotos below may be missing or null,
            // in which case setFotos is never called for this configuration.
            JSONArray jsonArrayAcessorios = jsonConfiguracaoVistoria.getJSONArray("acessorios");
            configuracaoVistoria.setAcessorios(new ArrayList<Acessorio>());
            for (int j=0; j < jsonArrayAcessorios.length(); j++) {
                JSONObject jsonAcessorio = (JSONObject) jsonArrayAcessorios.get(j);

                configuracaoVistoria.getAcessorios().add(new Acessorio(jsonAcessorio.getInt("codAcessorio"),jsonAcessorio.getString("nomeAcessorio")));
            }

            if (!jsonConfiguracaoVistoria.isNull("fotos")) {
                JSONArray jsonArrayFotos = jsonConfiguracaoVistoria.getJSONArray("fotos");
                configuracaoVistoria.setFotos(new ArrayList<DadosFoto>());

                // Photos keep array order, and ordemFoto is passed through without sorting;
                // possuiModelo, md5Modelo and cameraFacing are optional and fall back to the opt
                // defaults, such as false and 0 for the boolean and the int, and the sixth
                // constructor argument is always null.
                for (int j = 0; j < jsonArrayFotos.length(); j++) {
                    JSONObject jsonFoto = (JSONObject) jsonArrayFotos.get(j);

                    // fotoVistoriador is read from the JSON because the configuration field is only set further below
                    configuracaoVistoria.getFotos().add(new DadosFoto(
                            jsonFoto.getInt("idConfiguracaoFoto"),
                            jsonFoto.getInt("ordemFoto"),
                            jsonFoto.getString("nomeFoto"),
                            jsonFoto.optBoolean("possuiModelo"),
                            jsonFoto.optString("md5Modelo"),
                            null,
                            jsonFoto.optInt("cameraFacing"),
                            jsonConfiguracaoVistoria.getBoolean("fotoVistoriador")));
                }
            }

            configuracaoVistoria.setIdConfiguracaoVistoria(jsonConfiguracaoVistoria.getInt("idConfiguracaoVistoria"));
            configuracaoVistoria.setNome(jsonConfiguracaoVistoria.getString("nome"));

            // When idTipoVeiculo is missing or null the vehicle type is left untouched; otherwise
            // the numeric id is mapped through TipoVeiculoFipe.obterTipoVeiculoVisto.
            if (!jsonConfiguracaoVistoria.isNull("idTipoVeiculo")) {
                configuracaoVistoria.setTipoVeiculoFipe(TipoVeiculoFipe.obterTipoVeiculoVisto(jsonConfiguracaoVistoria.getInt("idTipoVeiculo")));
            }

            configuracaoVistoria.setFotoVistoriador(jsonConfiguracaoVistoria.getBoolean("fotoVistoriador"));
            // incluirQrCode, naoExibirContratoParaAssinatura and the three video fields are set
            // only when present and non-null, while the photo counts, time limit and remaining
            // booleans are mandatory and a missing one throws.
            if (!jsonConfiguracaoVistoria.isNull("incluirQrCode")) {
                configuracaoVistoria.setIncluirQrCode(jsonConfiguracaoVistoria.getBoolean("incluirQrCode"));
            }
            if (!jsonConfiguracaoVistoria.isNull("naoExibirContratoParaAssinatura")) {
                configuracaoVistoria.setNaoExibirContratoParaAssinatura(jsonConfiguracaoVistoria.getBoolean("naoExibirContratoParaAssinatura"));
            }

            configuracaoVistoria.setQtdeMinimaFotos(jsonConfiguracaoVistoria.getInt("qtdeMinimaFotos"));
            configuracaoVistoria.setQtdeMaximaFotos(jsonConfiguracaoVistoria.getInt("qtdeMaximaFotos"));
            configuracaoVistoria.setTempoMaximoVistoria(jsonConfiguracaoVistoria.getInt("tempoMaximoVistoria"));
            configuracaoVistoria.setAssinaturaClienteObrigatorio(jsonConfiguracaoVistoria.getBoolean("assinaturaClienteObrigatorio"));
            configuracaoVistoria.setReceberEmailVistorias(jsonConfiguracaoVistoria.getBoolean("receberEmailVistorias"));
            configuracaoVistoria.setVistoriadorPodeEncaminharLaudo(jsonConfiguracaoVistoria.getBoolean("vistoriadorPodeEncaminharLaudo"));
            configuracaoVistoria.setVistoriadorPodeEnviarReciboVistoriaRealizada(jsonConfiguracaoVistoria.getBoolean("vistoriadorPodeEnviarReciboVistoriaRealizada"));
            configuracaoVistoria.setEnviarEmailVistoriasVistoriadores(jsonConfiguracaoVistoria.getBoolean("enviarEmailVistoriasVistoriadores"));
            if (!jsonConfiguracaoVistoria.isNull("fazerVideo")) {
                configuracaoVistoria.setFazerVideo(jsonConfiguracaoVistoria.getBoolean("fazerVideo"));
            }
            if (!jsonConfiguracaoVistoria.isNull("instrucaoVideo")) {
                configuracaoVistoria.setInstrucaoVideo(jsonConfiguracaoVistoria.getString("instrucaoVideo"));
            }
            if (!jsonConfiguracaoVistoria.isNull("tamanhoVideo")) {
                configuracaoVistoria.setTamanhoVideo(jsonConfiguracaoVistoria.getInt("tamanhoVideo"));
            }

            contratanteVistoria.addConfiguracaoVistoria(configuracaoVistoria);
        }
    }
}
