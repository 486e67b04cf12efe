/*
 * Provides the app's on-device data access as a singleton implementing IAppService: each method
 * builds a DAO with the application context, opens it for read or write, runs one lookup, count,
 * save or update, and closes it. Many failures are caught and turned into a Status carrying the
 * ERRO code, sometimes with the exception attached, rather than thrown to the caller. Two methods
 * instead call the REST server through HttpUtil and parse its JSON reply. Shared state lives
 * outside the class, in VistoriaSingleton, FiltroSingleton, the logged-in user from Util and the
 * Parametro table, and verificarUpgradeDB adds columns that later filters rely on.
 */
package com.fensalio.android.app.service;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.dao.AcessorioDAO;
import com.fensalio.android.app.dao.AcessorioVistoriaDAO;
import com.fensalio.android.app.dao.ArquivoRefazerDAO;
import com.fensalio.android.app.dao.ArquivoVistoriaDAO;
import com.fensalio.android.app.dao.ConfiguracaoFotoDAO;
import com.fensalio.android.app.dao.ConfiguracaoVistoriaDAO;
import com.fensalio.android.app.dao.ContratanteVistoriaDAO;
import com.fensalio.android.app.dao.ConviteVistoriadorDAO;
import com.fensalio.android.app.dao.ModeloDAO;
import com.fensalio.android.app.dao.ParametroDAO;
import com.fensalio.android.app.dao.SolicitacaoVistoriaDAO;
import com.fensalio.android.app.dao.UsuarioDAO;
import com.fensalio.android.app.dao.VistoriaDAO;
import com.fensalio.android.app.enums.SolicitacaoVistoriaSituacao;
import com.fensalio.android.app.gcm.VistoGcmListenerService;
import com.fensalio.android.app.modelo.Acessorio;
import com.fensalio.android.app.modelo.AcessorioVistoria;
import com.fensalio.android.app.modelo.ArquivoRefazer;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.ConfiguracaoFoto;
import com.fensalio.android.app.modelo.ConfiguracaoVistoria;
import com.fensalio.android.app.modelo.Parametro;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.modelo.Vistoria;
import com.fensalio.android.app.service.rest.ArquivoVistoriaVO;
import com.fensalio.android.app.service.rest.ContratanteVistoria;
import com.fensalio.android.app.service.rest.ConviteVistoriador;
import com.fensalio.android.app.service.rest.DadosConviteVistoriador;
import com.fensalio.android.app.service.rest.DadosUsuario;
import com.fensalio.android.app.service.rest.DadosVistoria;
import com.fensalio.android.app.modelo.Modelo;
import com.fensalio.android.app.service.rest.PacoteVistoria;
import com.fensalio.android.app.service.rest.ResultadoCadastroContratante;
import com.fensalio.android.app.service.rest.ResultadoCadastroEntidade;
import com.fensalio.android.app.service.rest.ResultadoCadastroQueroSaberMais;
import com.fensalio.android.app.service.rest.ResultadoCadastroSenha;
import com.fensalio.android.app.service.rest.ResultadoCadastroUsuario;
import com.fensalio.android.app.service.rest.ResultadoConfiguracoesVistoria;
import com.fensalio.android.app.service.rest.ResultadoConsultaVistoria;
import com.fensalio.android.app.service.rest.ResultadoContratanteVistoria;
import com.fensalio.android.app.service.rest.ResultadoConviteVistoriador;
import com.fensalio.android.app.service.rest.ResultadoEnvioArquivo;
import com.fensalio.android.app.service.rest.ResultadoEsqueciSenha;
import com.fensalio.android.app.service.rest.ResultadoFinalizarVistoria;
import com.fensalio.android.app.service.rest.ResultadoModeloFipe;
import com.fensalio.android.app.service.rest.ResultadoObterVistoriaCodigo;
import com.fensalio.android.app.service.rest.ResultadoObterVistoriaCodigoPendente;
import com.fensalio.android.app.service.rest.ResultadoPacoteVistoria;
import com.fensalio.android.app.service.rest.ResultadoSalvarCadastroUsuario;
import com.fensalio.android.app.service.rest.ResultadoSolicitacaoVistoria;
import com.fensalio.android.app.service.rest.ResultadoSolicitarVistoria;
import com.fensalio.android.app.service.rest.ResultadoToken;
import com.fensalio.android.app.service.rest.ResultadoVistoria;
import com.fensalio.android.app.service.rest.Status;
import com.fensalio.android.app.service.rest.TipoPessoa;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.rest.VistoriaSituacao;
import com.fensalio.android.app.service.vo.FiltroSingleton;
import com.fensalio.android.app.service.vo.LoginUsuario;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.BeanComparator;
import com.fensalio.android.app.util.DateUtil;
import com.fensalio.android.app.util.GlobalsUtil;
import com.fensalio.android.app.util.HttpUtil;
import com.fensalio.android.app.util.StringUtil;
import com.fensalio.android.app.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own apart from the singleton reference; every method reaches the database
 * through a DAO it creates and closes itself, and several methods call DAOService.getInstance() to
 * reuse other lookups, so they all run on this one instance.
 */
public class DAOService implements IAppService {

    /**
     * Created lazily by getInstance; stays null until the first call and then keeps the same
     * object for the life of the process.
     */
    private static DAOService instance = null;
    private DAOService() {}
    /**
     * Returns the single instance, building it on the first call; the constructor is private, so
     * this is the only way to get one.
     */
    public static DAOService getInstance() {
        if (instance == null) {
            instance = new DAOService();
        }
        return instance;
    }

    @Override
    public ResultadoSalvarCadastroUsuario salvarCadastroUsuario(String codUsuario, String cpfCnpj, String nomeUsuario, String email, String telefone) {
        return null;
    }

    @Override
    public ResultadoCadastroQueroSaberMais salvarCadastroQueroSaberMais(String nomeContato, String nomeEmpresa, String email, String fone1, String fone2) {
        return null;
    }

    @Override
    public ResultadoConsultaVistoria obterVistorias(VistoriaSituacao situacao) throws Exception {
        return null;
    }

    @Override
    public ResultadoConsultaVistoria obterVistoriasPorSituacao(VistoriaSituacao situacao) {
        return null;
    }

    @Override
    public ResultadoEnvioArquivo enviarArquivo(String idVistoria, ArquivoVistoria arquivoVistoria) {
        return null;
    }

    @Override
    public ResultadoVistoria obterVistoria(Integer idVistoria) {
        return null;
    }

    /**
     * Inserts a new user row through UsuarioDAO. The DAO is closed in finally so it is released
     * whether the save works or not; a failure is handed to EnviaExcecao and printed, and the
     * caller gets no signal of it because the method returns nothing.
     */
    public void salvarUsuario(Usuario usuario) {
        UsuarioDAO usuarioDAO = new UsuarioDAO(MyApplication.getContext());
        try {
            usuarioDAO.openToWrite();
            usuarioDAO.salvar(usuario);
        } catch (Exception e) {
            new EnviaExcecao().execute(e);
            e.printStackTrace();
        } finally {
            usuarioDAO.close();
        }
    }

    /**
     * Same steps as salvarUsuario but calls atualizar, so the user must already have a row;
     * failures are reported through EnviaExcecao and swallowed.
     */
    public void atualizarUsuario(Usuario usuario) {
        UsuarioDAO usuarioDAO = new UsuarioDAO(MyApplication.getContext());
        try {
            usuarioDAO.openToWrite();
            usuarioDAO.atualizar(usuario);
        } catch (Exception e) {
            new EnviaExcecao().execute(e);
            e.printStackTrace();
        } finally {
            usuarioDAO.close();
        }
    }

    /**
     * Reads one user by primary key. On an exception it reports through EnviaExcecao and returns
     * null, so a null result can mean either no such row or a read failure; the finally block
     * closes the DAO after the return value is computed.
     */
    public Usuario obterUsuarioPelaChave(Integer idUsuario) {
        UsuarioDAO usuarioDAO = new UsuarioDAO(MyApplication.getContext());
        try {
            usuarioDAO.openToRead();
            return usuarioDAO.obterPelaChave(idUsuario);
        } catch (Exception e) {
            new EnviaExcecao().execute(e);
            e.printStackTrace();
            return null;
        } finally {
            usuarioDAO.close();
        }
    }

    /**
     * Clears the login token on the passed object before writing it, so the caller's Usuario
     * already has a null tokenLogin even when the update fails; unlike the neighbouring methods, a
     * failure here is only printed, not sent to EnviaExcecao.
     */
    public void limparTokenLoginUsuario(Usuario usuario) {
        UsuarioDAO usuarioDAO = new UsuarioDAO(MyApplication.getContext());
        try {
            usuarioDAO.openToWrite();
            usuario.setTokenLogin(null);
            usuarioDAO.atualizar(usuario);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            usuarioDAO.close();
        }
    }

    /**
     * Upserts the local user from data returned by the server, keyed by
     * dadosUsuario.getCodUsuario(). Both branches store the same fields: server email, name, token
     * and tokenLogin, the given login, the password passed through Util.md5, and logado set to 1.
     * The result carries SUCESSO and the stored user, or ERRO with the exception if any step
     * throws; the DAO is closed in every case.
     */
    public LoginUsuario atualizarUsuarioBD(String login, String senha, DadosUsuario dadosUsuario) {
        LoginUsuario resultado = new LoginUsuario();
        UsuarioDAO usuarioDAO = new UsuarioDAO(MyApplication.getContext());
        try {
            usuarioDAO.openToWrite();
            Usuario usuario = usuarioDAO.obterPelaChave(dadosUsuario.getCodUsuario());
            // No local row for this server code yet, so a fresh Usuario is built with the server
            // code as its id and inserted with salvar.
            if (usuario == null) {
                usuario = new Usuario();
                usuario.setIdUsuario(dadosUsuario.getCodUsuario());
                usuario.setEmail(dadosUsuario.getEmail());
                usuario.setLogin(login);
                usuario.setSenha(Util.md5(senha));
                usuario.setLogado(1);
                usuario.setNomeUsuario(dadosUsuario.getNomeUsuario());
                usuario.setToken(dadosUsuario.getToken());
                usuario.setTokenLogin(dadosUsuario.getTokenLogin());
                usuarioDAO.salvar(usuario);
            } else {
                // Existing row: the same fields are overwritten and written back with atualizar,
                // so a changed password or token from the latest login replaces the old one.
                usuario.setIdUsuario(dadosUsuario.getCodUsuario());
                usuario.setEmail(dadosUsuario.getEmail());
                usuario.setLogado(1);
                usuario.setNomeUsuario(dadosUsuario.getNomeUsuario());
                usuario.setToken(dadosUsuario.getToken());
                usuario.setTokenLogin(dadosUsuario.getTokenLogin());
                usuario.setLogin(login);
                usuario.setSenha(Util.md5(senha));
                usuarioDAO.atualizar(usuario);
            }
            resultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo()));
            resultado.setUsuario(usuario);
        } catch (Exception e) {
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
            resultado.getStatus().setException(e);
            e.printStackTrace();
        } finally {
            usuarioDAO.close();
        }
        return resultado;
    }

    @Override
    public LoginUsuario obterLogin(String login, String senha, String token) {
        UsuarioDAO usuarioDAO = new UsuarioDAO(MyApplication.getContext());
        LoginUsuario resultado = new LoginUsuario();
        // Presetting ERRO means both the no-match case and an exception return ERRO; in the
        // exception case the exception is attached to this same preset status.
        resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo(), "Ocorreu um erro inesperado no login."));
        try {
            usuarioDAO.openToWrite();
            Usuario usuario = usuarioDAO.obterPorLoginSenha(login, senha);
            if (usuario != null) {
                usuario.setLogado(1);
                usuarioDAO.atualizar(usuario);
                resultado.setUsuario(usuario);
                resultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo()));
            }
        } catch (Exception e) {
            resultado.getStatus().setException(e);
            e.printStackTrace();
        } finally {
            usuarioDAO.close();
        }
        return resultado;
    }

    @Override
    public ResultadoPacoteVistoria obterPacotesVistoria() {
        ResultadoPacoteVistoria resultado = new ResultadoPacoteVistoria();
        try {
            String url = GlobalsUtil.getUrlServidorRest("/rest/v2/pacoteVistoria/lista");
            String retorno = HttpUtil.makeGetRequest(url, false);
            JSONObject result = new JSONObject(retorno);
            // The status object is read from the server reply, so the returned code is whatever
            // codigoRetorno the server sent, not a local SUCESSO.
            JSONObject jsonStatus = (JSONObject) result.get("status");
            // org.json isNull is true both for an absent key and for a JSON null, so mensagem
            // becomes null in either case instead of throwing.
            resultado.setStatus(new Status(jsonStatus.getInt("codigoRetorno"), (jsonStatus.isNull("mensagem") ? null : jsonStatus.getString("mensagem"))));
            JSONArray arrayJson = result.getJSONArray("pacotes");
            resultado.setPacotes(new ArrayList<PacoteVistoria>());
            for (int i = 0; i < arrayJson.length(); i++) {
                JSONObject obj = (JSONObject) arrayJson.get(i);
                PacoteVistoria pacote = new PacoteVistoria();
                pacote.setId(obj.getInt("id"));
                pacote.setNome(obj.getString("nome"));
                pacote.setQuantidade(obj.getLong("quantidade"));
                // BigDecimal.valueOf(double) goes through Double.toString, so a JSON 19.9 becomes
                // exactly 19.9 rather than the long binary expansion new BigDecimal(19.9) would
                // give.
                pacote.setValor(BigDecimal.valueOf(obj.getDouble("valor")));
                pacote.setValorUnitario(BigDecimal.valueOf(obj.getDouble("valorUnitario")));
                pacote.setDescricao(obj.getString("descricao"));
                pacote.setObservacao(obj.getString("observacao"));
                pacote.setOrdem(obj.getInt("ordem"));
                // maisVendido is kept as a nullable Boolean: JSON null or an absent key gives
                // null, otherwise the boolean value.
                pacote.setMaisVendido(obj.isNull("maisVendido") ? null : Boolean.valueOf(obj.getBoolean("maisVendido")));
                resultado.getPacotes().add(pacote);
            }
        } catch (Exception e) {
            Status status = new Status(TipoStatus.ERRO.getCodigo());
            status.setException(e);
            resultado.setStatus(status);
            e.printStackTrace();
        }
        return resultado;
    }

    @Override
    public ResultadoConfiguracoesVistoria obterConfiguracoesVistoria(Integer idContratante) {
        ConfiguracaoVistoriaDAO configuracaoDAO = new ConfiguracaoVistoriaDAO(MyApplication.getContext());
        ResultadoConfiguracoesVistoria resultado = new ResultadoConfiguracoesVistoria();
        resultado.setListaConfiguracaoVistoria(new ArrayList<ConfiguracaoVistoria>());
        try {
            configuracaoDAO.openToRead();
            resultado.setListaConfiguracaoVistoria(obterConfiguracaoVistoriaPorFiltro(idContratante));
            resultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo()));
        } catch (Exception e) {
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo(), "Ocorreu um erro inesperado na consulta."));
            resultado.getStatus().setException(e);
            e.printStackTrace();
        } finally {
            configuracaoDAO.close();
        }
        return resultado;
    }

    /**
     * Looks up one configuration by key with no try block, so exceptions reach the caller;
     * isTempoEsgotado catches them. A null id throws a NullPointerException on toString before any
     * query runs.
     */
    public ConfiguracaoVistoria obterConfiguracaoVistoria(Integer idConfiguracaoVistoria) {
        ConfiguracaoVistoriaDAO configuracaoDAO = new ConfiguracaoVistoriaDAO(MyApplication.getContext());
        configuracaoDAO.openToRead();
        ConfiguracaoVistoria configuracao = configuracaoDAO.obterPelaChave(idConfiguracaoVistoria.toString());
        configuracaoDAO.close();
        return configuracao;
    }

    /**
     * Filters by id and orders by ordem, then returns the first row or null when Util.isEmpty
     * reports no rows; for id 12 the filter is idConfiguracaoFoto = "12".
     */
    public ConfiguracaoFoto obterConfiguracaoFotoPorId(Integer idConfiguracaoFoto) {
        ConfiguracaoFotoDAO configuracaoFotoDAO = new ConfiguracaoFotoDAO(MyApplication.getContext());
        configuracaoFotoDAO.openToRead();
        List<ConfiguracaoFoto> configuracoes = configuracaoFotoDAO.obterPorFiltro(String.format("idConfiguracaoFoto = \"%1$s\"", idConfiguracaoFoto.toString()), "ordem", null);
        configuracaoFotoDAO.close();
        return !Util.isEmpty(configuracoes) ? configuracoes.iterator().next() : null;
    }

    /**
     * Returns the photo settings of one contratante and configuration ordered by ordem, which is
     * the order the photo steps are listed in; both ids must be non-null because toString is
     * called on each.
     */
    public List<ConfiguracaoFoto> obterConfiguracaoFotoPorFiltro(Integer idContratante, Integer idConfiguracaoVistoria) {
        ConfiguracaoFotoDAO configuracaoFotoDAO = new ConfiguracaoFotoDAO(MyApplication.getContext());
        configuracaoFotoDAO.openToRead();
        List<ConfiguracaoFoto> configuracoes = configuracaoFotoDAO.obterPorFiltro(String.format("idContratanteVistoria = \"%1$s\" and idConfiguracaoVistoria = \"%2$s\"", idContratante.toString(), idConfiguracaoVistoria.toString()), "ordem", null);
        configuracaoFotoDAO.close();
        return configuracoes;
    }

    /**
     * Returns the locally stored invitations whose loginEmail equals the given text, placed inside
     * double quotes in the filter as given.
     */
    public List<ConviteVistoriador> obterListaConvites(String loginEmail) {
        ConviteVistoriadorDAO conviteDAO = new ConviteVistoriadorDAO(MyApplication.getContext());
        conviteDAO.openToRead();
        List<ConviteVistoriador> convites = conviteDAO.obterPorFiltro(String.format("loginEmail = \"%1$s\"", loginEmail));
        conviteDAO.close();
        return convites;
    }

    /**
     * Shared by obterConfiguracoesVistoria; uses its own DAO instance and filters on
     * idContratanteVistoria only.
     */
    private List<ConfiguracaoVistoria> obterConfiguracaoVistoriaPorFiltro(Integer idContratante) {
        ConfiguracaoVistoriaDAO configuracaoDAO = new ConfiguracaoVistoriaDAO(MyApplication.getContext());
        configuracaoDAO.openToRead();
        List<ConfiguracaoVistoria> configuracoes = configuracaoDAO.obterPorFiltro(String.format("idContratanteVistoria = \"%1$s\"", idContratante.toString()));
        configuracaoDAO.close();
        return configuracoes;
    }

    /**
     * Filters accessories by contratante and, when idConfiguracaoVistoria is given, also by
     * configuration; with a null configuration every accessory of the contratante is returned. The
     * list is sorted in place with Collections.sort, so Acessorio's own compareTo decides the
     * order.
     */
    public Collection<Acessorio> obterAcessoriosPorContratante(Integer idContratante, Integer idConfiguracaoVistoria) {
        AcessorioDAO acessorioDAO = new AcessorioDAO(MyApplication.getContext());
        acessorioDAO.openToRead();
        List<Acessorio> acessorios;
        if (idConfiguracaoVistoria == null) {
            acessorios = acessorioDAO.obterPorFiltro(String.format("idContratanteVistoria = \"%1$s\"", idContratante.toString()));
        } else {
            acessorios = acessorioDAO.obterPorFiltro(String.format("idContratanteVistoria = \"%1$s\"  and idConfiguracaoVistoria = \"%2$s\"", idContratante.toString(), idConfiguracaoVistoria));
        }
        Collections.sort(acessorios);
        acessorioDAO.close();
        return acessorios;
    }

    public Acessorio obterAcessorioPorId(Integer idAcessorio) {
        AcessorioDAO acessorioDAO = new AcessorioDAO(MyApplication.getContext());
        acessorioDAO.openToRead();
        // Concatenating with an empty string turns a null id into the text null instead of
        // throwing, so a null argument runs a lookup that finds nothing.
        Acessorio acessorio = acessorioDAO.obterPelaChave("" + idAcessorio);
        acessorioDAO.close();
        return acessorio;
    }

    public Parametro obterParametroPorNome(String nomeParametro) {
        ParametroDAO parametroDAO = new ParametroDAO(MyApplication.getContext());
        parametroDAO.openToRead();
        Parametro parametro = parametroDAO.obterParametroPorNome(nomeParametro);
        parametroDAO.close();
        return parametro;
    }

    /**
     * Returns the DATA_ULTIMA_FIPE_DISPONIVEL parameter, or, when the row or its value is missing,
     * the first day of the current month formatted as yyyyMM, a six-character year-then-month
     * string.
     */
    public String obterDataUltimaFipe() {
        String dataPadrao = DateUtil.converteDataParaString(DateUtil.obterDataInicioMes(new Date()), "yyyyMM");
        ParametroDAO parametroDAO = new ParametroDAO(MyApplication.getContext());
        parametroDAO.openToRead();
        Parametro parametro = parametroDAO.obterParametroPorNome("DATA_ULTIMA_FIPE_DISPONIVEL");
        String data = parametro != null && parametro.getValorParametro() != null ? parametro.getValorParametro() : dataPadrao;
        parametroDAO.close();
        return data;
    }

    public Vistoria obterVistoriaPorIdSolApp(Long idSolicitacaoApp) {
        VistoriaDAO vistoriaDAO = new VistoriaDAO(MyApplication.getContext());
        vistoriaDAO.openToRead();
        Vistoria vistoria = vistoriaDAO.obterPorSolicitacaoVistoriaApp(idSolicitacaoApp);
        vistoriaDAO.close();
        return vistoria;
    }

    /**
     * Finds the local Vistoria linked to a server id; returns null when the filter matches no row,
     * otherwise the first match. idVistoriaServer must be non-null because toString is called on
     * it.
     */
    public Vistoria obterVistoriaPorIdVistoriaServer(Long idVistoriaServer) {
        VistoriaDAO vistoriaDAO = new VistoriaDAO(MyApplication.getContext());
        vistoriaDAO.openToRead();
        List<Vistoria> vistorias = vistoriaDAO.obterPorFiltro("idVistoriaServer = \"" + idVistoriaServer.toString() + "\"");
        vistoriaDAO.close();
        return vistorias != null && vistorias.isEmpty() ? null : vistorias.iterator().next();
    }

    /**
     * Saves one accessory record inside a transaction: setTransactionSuccessful runs only after
     * salvar returns, so endTransaction in finally commits on success and rolls back when salvar
     * throws. The failure is only printed.
     */
    public void salvarAcessorioVistoria(AcessorioVistoria acessorioVistoria) {
        AcessorioVistoriaDAO acessorioVistoriaDAO = new AcessorioVistoriaDAO(MyApplication.getContext());
        try {
            acessorioVistoriaDAO.openToWrite();
            acessorioVistoriaDAO.getDatabase().beginTransaction();
            acessorioVistoriaDAO.salvar(acessorioVistoria);
            acessorioVistoriaDAO.getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            acessorioVistoriaDAO.getDatabase().endTransaction();
            acessorioVistoriaDAO.close();
        }
    }

    @Override
    public ResultadoContratanteVistoria obterDadosContratanteVistoria(String login) throws Exception {
        ResultadoContratanteVistoria resultado = new ResultadoContratanteVistoria(new Status(TipoStatus.ERRO.getCodigo()));
        UsuarioDAO usuarioDAO = new UsuarioDAO(MyApplication.getContext());
        usuarioDAO.openToRead();
        Usuario usuario = usuarioDAO.obterPorLogin(login);
        usuarioDAO.close();
        Log.i("obterDadosContratante","contratanteDAO.filtro");
        if (usuario!=null) {
            ContratanteVistoriaDAO contratanteDAO = new ContratanteVistoriaDAO(MyApplication.getContext());
            contratanteDAO.openToRead();
            // Contratantes are linked by the local user id (usuario.getId()), not by the login
            // text, so the user row must exist first.
            String filtro = String.format("idUsuario = \"%1$s\"", usuario.getId());
            List<ContratanteVistoria> contratantes = contratanteDAO.obterPorFiltro(filtro);

            contratanteDAO.close();

            resultado.setDadosContratantesVistoria(contratantes);

            if (contratantes != null && contratantes.size() > 0) {
                resultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo()));
            }
        }
        return resultado;
    }


    @Override
    public ResultadoCadastroContratante salvarCadastroContratante(String login, String senha, String cpfCnpj, String nome, String fone1, TipoPessoa tipoPessoa) {
        return null;
    }

    @Override
    public ResultadoEsqueciSenha esqueciSenha(String login) {
        return null;
    }

    @Override
    public Status enviarExcecao(String idLoginUsuario, String titulo, String descricao, String versao) {
        return null;
    }

    @Override
    public Status obterDadosArquivo(String idVistoria, ArquivoVistoria arquivoVistoria) {
        return null;
    }

    @Override
    public byte[] obterArquivoVistoria(Integer idArquivoVistoria) {
        return null;
    }

    @Override
    public ResultadoFinalizarVistoria finalizarVistoria(SolicitacaoVistoria vistoria) {
        ResultadoFinalizarVistoria resultado = new ResultadoFinalizarVistoria();
        VistoriaDAO vistoriaDAO   = new VistoriaDAO(MyApplication.getContext());
        vistoriaDAO.openToWrite();
        SolicitacaoVistoriaDAO solicitacaoVistoriaDAO = new SolicitacaoVistoriaDAO(MyApplication.getContext());
        solicitacaoVistoriaDAO.openToWrite();
        ArquivoVistoriaDAO arquivoVistoriaDAO = new ArquivoVistoriaDAO(MyApplication.getContext());
        arquivoVistoriaDAO.openToWrite();
        AcessorioVistoriaDAO acessorioVistoriaDAO = new AcessorioVistoriaDAO(MyApplication.getContext());
        acessorioVistoriaDAO.openToWrite();
        try {
            // Looking up by the app-side solicitation id makes a repeated call update the same
            // Vistoria instead of inserting a second one.
            Vistoria vistoriaGravada = vistoriaDAO.obterPorSolicitacaoVistoriaApp(vistoria.getIdSolicitacaoVistoriaApp());
            if(vistoriaGravada==null) {
                vistoriaGravada = new Vistoria(vistoria);
                // The logged-in user's id is set only on a newly built Vistoria; an existing one
                // keeps whatever user it already had.
                Usuario usuarioLogado = Util.getUsuarioLogado(MyApplication.getContext());
                if (usuarioLogado!=null)
                    vistoriaGravada.setIdUsuario(usuarioLogado.getIdUsuario());
            }
            // The coordinates come from VistoriaSingleton as Double and are narrowed to Float,
            // which holds about seven significant digits, so -23.5505199 is stored as roughly
            // -23.55052. A null latitude or longitude throws here and the result becomes ERRO.
            vistoriaGravada.setLatitude(new Float(VistoriaSingleton.getInstance().getLatitude().doubleValue()));
            vistoriaGravada.setLongitude(new Float(VistoriaSingleton.getInstance().getLongitude().doubleValue()));
            // The singleton is given the Vistoria before it is written, so it already points at
            // this object even if the following save fails.
            VistoriaSingleton.getInstance().setVistoria(vistoriaGravada);
            // A null id means the row was never written: salvar inserts it, otherwise atualizar
            // rewrites the existing row.
            if (vistoriaGravada.getId() == null)
                vistoriaDAO.salvar(vistoriaGravada);
            else
                vistoriaDAO.atualizar(vistoriaGravada);
            // The solicitation's situacao changes only after the Vistoria write succeeded; if that
            // write throws, the solicitation keeps its previous situacao.
            vistoria.setSituacao(SolicitacaoVistoriaSituacao.FINALIZADO.toString());
            solicitacaoVistoriaDAO.atualizar(vistoria);
            resultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo(), "Vistoria Gravada com Sucesso."));
        }catch(Exception e) {
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo(),"Falha ao Finalizar Vistoria"));
            resultado.getStatus().setException(e);
        }finally {
            vistoriaDAO.close();
            solicitacaoVistoriaDAO.close();
            arquivoVistoriaDAO.close();
            acessorioVistoriaDAO.close();
        }
        return resultado;
    }

    private void saveFile(byte[] conteudo, File arquivo) {
        arquivo.mkdirs();
        if (arquivo.exists()) {
            arquivo.delete();
        }
        try {
            FileOutputStream stream = new FileOutputStream(arquivo.getPath());
            stream.write(conteudo);
            stream.close();
        } catch (IOException e) {
            Log.e("PictureDemo", "Exception in photoCallback", e);
        }
    }

    /**
     * Finds one photo of a solicitation by its file name; returns the first match or null when the
     * filter returns no rows.
     */
    public ArquivoVistoria obterArquivoVistoriaPorIdSolicitacaoAppNomeArquivo(String idSolicitacaoApp, String nomeArquivo) {
        ArquivoVistoriaDAO arquivoVistoriaDAO = new ArquivoVistoriaDAO(MyApplication.getContext());
        arquivoVistoriaDAO.openToRead();
        List<ArquivoVistoria> arquivos = arquivoVistoriaDAO.obterPorFiltro(String.format("idSolicitacaoVistoriaApp = \"%1$s\"  and nomeArquivo = \"%2$s\"", idSolicitacaoApp, nomeArquivo));
        ArquivoVistoria arquivo = arquivos != null && !arquivos.isEmpty() ? arquivos.iterator().next() : null;
        arquivoVistoriaDAO.close();
        return arquivo;
    }

    /**
     * Returns every stored file of a solicitation in the order the DAO returns them;
     * preencherArquivosDadosVistoria builds the history view from this list.
     */
    public List<ArquivoVistoria> obterArquivosVistoriaPorIdSolicitacaoApp(String idSolicitacaoApp) {
        ArquivoVistoriaDAO arquivoVistoriaDAO = new ArquivoVistoriaDAO(MyApplication.getContext());
        arquivoVistoriaDAO.openToRead();
        List<ArquivoVistoria> arquivos = arquivoVistoriaDAO.obterPorFiltro(String.format("idSolicitacaoVistoriaApp = \"%1$s\"", idSolicitacaoApp));
        arquivoVistoriaDAO.close();
        return arquivos;
    }

    /**
     * The server code is compared unquoted, as a number: id 42 gives codArquivoVistoriaServer =
     * 42. A null id gives = null, which under SQL rules matches no row, so the method returns
     * null.
     */
    public ArquivoVistoria obterFotoVistoriaPorIdArquivoServer(Integer idArquivoServer) {
        ArquivoVistoriaDAO arquivoVistoriaDAO = new ArquivoVistoriaDAO(MyApplication.getContext());
        arquivoVistoriaDAO.openToRead();
        List<ArquivoVistoria> arquivos = arquivoVistoriaDAO.obterPorFiltro("codArquivoVistoriaServer = " + idArquivoServer);
        ArquivoVistoria arquivo = arquivos != null && !arquivos.isEmpty() ? arquivos.iterator().next() : null;
        arquivoVistoriaDAO.close();
        return arquivo;
    }

    /**
     * Returns the photos of the solicitation that the logged-in user holds under the given server
     * id. With no logged-in user it returns an empty list without opening any DAO; when the
     * solicitation is not found locally it also returns an empty list. The photo query itself runs
     * through obterFotoVistoriaPorSolicitacao.
     */
    public List<ArquivoVistoria> obterFotoVistoriaPorIdVistoriaServer(Integer idSolicitacaoServer) {
        Usuario usuarioLogado = Util.getUsuarioLogado(MyApplication.getContext());
        if (usuarioLogado == null) {
            return new ArrayList<>();
        }
        SolicitacaoVistoriaDAO solicitacaoVistoriaDAO = new SolicitacaoVistoriaDAO(MyApplication.getContext());
        solicitacaoVistoriaDAO.openToRead();
        ArquivoVistoriaDAO arquivoVistoriaDAO = new ArquivoVistoriaDAO(MyApplication.getContext());
        arquivoVistoriaDAO.openToRead();
        SolicitacaoVistoria solicitacao = solicitacaoVistoriaDAO.obterSolicitacaoVistoriaPorIdServer(idSolicitacaoServer.toString(), usuarioLogado.getIdUsuario());
        List<ArquivoVistoria> arquivos = solicitacao != null
                ? obterFotoVistoriaPorSolicitacao(Integer.valueOf(solicitacao.getIdSolicitacaoVistoriaApp().intValue()))
                : new ArrayList<ArquivoVistoria>();
        arquivoVistoriaDAO.close();
        solicitacaoVistoriaDAO.close();
        return arquivos;
    }

    /**
     * Shortcut for all photos of a solicitation, sent or not.
     */
    public List<ArquivoVistoria> obterFotoVistoriaPorSolicitacao(Integer idSolicitacaoApp) {
        return obterFotoVistoriaPorSolicitacao(idSolicitacaoApp, false);
    }

    /**
     * Builds idSolicitacaoVistoriaApp = "7" and, when somenteNaoEnviados is true, appends and
     * status != "SUCESSO". Under SQL comparison rules a row whose status is NULL does not satisfy
     * !=, so such rows are left out of the unsent list.
     */
    public List<ArquivoVistoria> obterFotoVistoriaPorSolicitacao(Integer idSolicitacaoApp, boolean somenteNaoEnviados) {
        List<ArquivoVistoria> arquivos = new ArrayList<>();
        ArquivoVistoriaDAO arquivoVistoriaDAO = new ArquivoVistoriaDAO(MyApplication.getContext());
        arquivoVistoriaDAO.openToRead();
        String filtro = "idSolicitacaoVistoriaApp = \"" + idSolicitacaoApp + "\"";
        arquivos = arquivoVistoriaDAO.obterPorFiltro(somenteNaoEnviados ? filtro + " and status != \"SUCESSO\"" : filtro);
        arquivoVistoriaDAO.close();
        return arquivos;
    }

    /**
     * Loads the solicitations whose app ids are in the given list. Ids ["5", "9"] build
     * idSolicitacaoVistoriaApp in (5,9,) and the substring up to the last comma removes the
     * trailing comma. The empty check above is needed because with no ids there is no comma,
     * lastIndexOf returns -1 and substring would throw. The result is sorted with BeanComparator
     * on dataInicioVistoria with the flag false.
     */
    public List<SolicitacaoVistoria> obterListaPrimeiraFotoVistoriaPorCodigo(List<String> idsSolicitacaoApp) {
        ArrayList<SolicitacaoVistoria> vazia = new ArrayList<>();
        if (Util.isEmpty(idsSolicitacaoApp)) {
            return vazia;
        }
        SolicitacaoVistoriaDAO solicitacaoVistoriaDAO = new SolicitacaoVistoriaDAO(MyApplication.getContext());
        solicitacaoVistoriaDAO.openToRead();
        Iterator<String> iterator = idsSolicitacaoApp.iterator();
        String filtro = " idSolicitacaoVistoriaApp in (";
        while (iterator.hasNext()) {
            filtro = filtro + iterator.next() + ",";
        }
        List<SolicitacaoVistoria> solicitacoes = solicitacaoVistoriaDAO.obterPorFiltro(filtro.substring(0, filtro.lastIndexOf(",")) + ")");
        Collections.sort(solicitacoes, new BeanComparator("dataInicioVistoria", false));
        solicitacaoVistoriaDAO.close();
        return solicitacoes;
    }

    /**
     * Picks, for each solicitation belonging to idUsuario 0, the file with the smallest
     * idArquivoVistoria: the inner query groups by its first column and takes min, so a
     * solicitation with files 30, 31 and 35 contributes file 30 only.
     */
    public List<ArquivoVistoria> obterListaPrimeiraFotoVistoriaPorCodigo() {
        List<ArquivoVistoria> arquivos = new ArrayList<>();
        ArquivoVistoriaDAO arquivoVistoriaDAO = new ArquivoVistoriaDAO(MyApplication.getContext());
        arquivoVistoriaDAO.openToRead();
        arquivos = arquivoVistoriaDAO.obterPorFiltro(" idArquivoVistoria in (select idArquivoVistoria from (select idSolicitacaoVistoriaApp, min(idArquivoVistoria) as idArquivoVistoria from ARQUIVO_VISTORIA  where idSolicitacaoVistoriaApp in (select idSolicitacaoVistoriaApp from SOLICITACAO_VISTORIA where idUsuario = 0)GROUP by 1) aux)");
        arquivoVistoriaDAO.close();
        return arquivos;
    }

    /**
     * Returns the photo with a given number within a solicitation, or null when none matches; both
     * values are quoted in the filter.
     */
    public ArquivoVistoria obterFotoVistoriaPorSolicitacaoNumeroFoto(Integer idSolicitacaoApp, Integer numeroFoto) {
        ArquivoVistoriaDAO arquivoVistoriaDAO = new ArquivoVistoriaDAO(MyApplication.getContext());
        arquivoVistoriaDAO.openToRead();
        List<ArquivoVistoria> arquivos = arquivoVistoriaDAO.obterPorFiltro("idSolicitacaoVistoriaApp = \"" + idSolicitacaoApp + "\" and  numeroArquivo = \"" + numeroFoto + "\"");
        ArquivoVistoria arquivo = arquivos != null && !arquivos.isEmpty() ? arquivos.iterator().next() : null;
        arquivoVistoriaDAO.close();
        return arquivo;
    }

    /**
     * Counts the files of a solicitation; the id is compared as an unquoted number and a null id
     * gives = null, which counts no rows.
     */
    public Integer obterQtdeFotosPorSolicitacao(Integer idSolicitacaoApp) {
        ArquivoVistoriaDAO arquivoVistoriaDAO = new ArquivoVistoriaDAO(MyApplication.getContext());
        arquivoVistoriaDAO.openToRead();
        Integer qtde = arquivoVistoriaDAO.count(" idSolicitacaoVistoriaApp = " + idSolicitacaoApp);
        arquivoVistoriaDAO.close();
        return qtde;
    }

    /**
     * Builds the history filter step by step, always requiring a start date and the given user.
     * With user 3, situacao FINALIZADO, contratante 8 and search text AB'C the filter ends as
     * dataInicioVistoria is not null and idUsuario = 3 and situacao = 'FINALIZADO' and
     * idContratanteVistoria = 8 and (numPlaca like '%AB''C%' or numChassi like '%AB''C%'). A null
     * user returns an empty list without touching the database.
     */
    public List<SolicitacaoVistoria> obterSolicitacaoVistoriaIniciada(TaskHistoricoVistoriaParam param) {
        if (param.getIdUsuario() == null) {
            return new ArrayList<>();
        }
        SolicitacaoVistoriaDAO solicitacaoVistoriaDAO = new SolicitacaoVistoriaDAO(MyApplication.getContext());
        solicitacaoVistoriaDAO.openToRead();
        String filtro = " dataInicioVistoria is not null and idUsuario = " + param.getIdUsuario();
        if (param.getSituacao() != null) {
            // Any non-null situacao other than exactly FINALIZADO selects the rows that are not
            // finalized, so the parameter works as a two-way switch rather than an exact match.
            filtro = filtro + (param.getSituacao().equals("FINALIZADO") ? " and situacao = 'FINALIZADO'" : " and situacao <> 'FINALIZADO'");
        }
        if (param.getIdContratante() != null) {
            filtro = filtro + " and idContratanteVistoria = " + param.getIdContratante();
        }
        if (param.getTextoBusca() != null) {
            // Aspas simples do texto digitado são escapadas para o literal SQL
            String textoBusca = param.getTextoBusca().replace("'", "''");
            filtro = filtro + " and (numPlaca like '%" + textoBusca + "%' or numChassi like '%" + textoBusca + "%')";
        }
        List<SolicitacaoVistoria> solicitacoes = solicitacaoVistoriaDAO.obterPorFiltro(filtro);
        solicitacaoVistoriaDAO.close();
        return solicitacoes;
    }

    /**
     * Writes one photo record: a known id updates the row, a null id inserts it and also appends
     * it to the Vistoria held by VistoriaSingleton, so the in-memory inspection only gains photos
     * on their first save. No transaction is used; a failure gives ERRO with the exception
     * attached.
     */
    public ResultadoCadastroEntidade salvarFotoVistoria(ArquivoVistoria arquivo) {
        ResultadoCadastroEntidade resultado = new ResultadoCadastroEntidade();
        ArquivoVistoriaDAO arquivoVistoriaDAO = new ArquivoVistoriaDAO(MyApplication.getContext());
        try {
            arquivoVistoriaDAO.openToWrite();
            if (arquivo.getIdArquivoVistoria() != null) {
                arquivoVistoriaDAO.atualizar(arquivo);
            } else {
                arquivoVistoriaDAO.salvar(arquivo);
                VistoriaSingleton.getInstance().adicionarArquivoVistoria(arquivo);
            }
            resultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo()));
        } catch (Exception e) {
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
            resultado.getStatus().setException(e);
        } finally {
            arquivoVistoriaDAO.close();
        }
        return resultado;
    }

    /**
     * Inserts or updates a solicitation inside a transaction. On insert the entity returned by
     * salvar is put in the result, so callers should read the saved object from getEntidade rather
     * than rely on the argument. A failure rolls back, since setTransactionSuccessful is reached
     * only after the write.
     */
    public ResultadoCadastroEntidade salvarSolicitacaoVistoria(SolicitacaoVistoria solicitacao) {
        ResultadoCadastroEntidade resultado = new ResultadoCadastroEntidade();
        SolicitacaoVistoriaDAO solicitacaoVistoriaDAO = new SolicitacaoVistoriaDAO(MyApplication.getContext());
        try {
            solicitacaoVistoriaDAO.openToWrite();
            solicitacaoVistoriaDAO.getDatabase().beginTransaction();
            if (solicitacao.getId() == null) {
                resultado.setEntidade(solicitacaoVistoriaDAO.salvar(solicitacao));
            } else {
                solicitacaoVistoriaDAO.atualizar(solicitacao);
                resultado.setEntidade(solicitacao);
            }
            solicitacaoVistoriaDAO.getDatabase().setTransactionSuccessful();
            resultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo()));
        } catch (Exception e) {
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
            resultado.getStatus().setException(e);
        } finally {
            solicitacaoVistoriaDAO.getDatabase().endTransaction();
            solicitacaoVistoriaDAO.close();
        }
        return resultado;
    }

    /**
     * Follows the same transaction steps as salvarSolicitacaoVistoria: insert when the id is null,
     * update otherwise, commit only after a successful write, and ERRO with the exception on
     * failure.
     */
    public ResultadoCadastroEntidade salvarSolicitacaoVistoriaCodigo(SolicitacaoVistoria solicitacao) {
        ResultadoCadastroEntidade resultado = new ResultadoCadastroEntidade();
        SolicitacaoVistoriaDAO solicitacaoVistoriaDAO = new SolicitacaoVistoriaDAO(MyApplication.getContext());
        try {
            solicitacaoVistoriaDAO.openToWrite();
            solicitacaoVistoriaDAO.getDatabase().beginTransaction();
            if (solicitacao.getId() == null) {
                resultado.setEntidade(solicitacaoVistoriaDAO.salvar(solicitacao));
            } else {
                solicitacaoVistoriaDAO.atualizar(solicitacao);
                resultado.setEntidade(solicitacao);
            }
            solicitacaoVistoriaDAO.getDatabase().setTransactionSuccessful();
            resultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo()));
        } catch (Exception e) {
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
            resultado.getStatus().setException(e);
        } finally {
            solicitacaoVistoriaDAO.getDatabase().endTransaction();
            solicitacaoVistoriaDAO.close();
        }
        return resultado;
    }

    /**
     * Makes one contratante the default for the logged-in user: every contratante of that user is
     * rewritten, with contratantePadrao true only for the one whose id equals idContratante. If
     * none matches, all end up false. A logged-in user is required, since getId is called on it.
     */
    public List<ContratanteVistoria> gravarContratanteVistoriaComoPadrao(Integer idContratante) {
        Usuario usuarioLogado = Util.getUsuarioLogado(MyApplication.getContext());
        ContratanteVistoriaDAO contratanteDAO = new ContratanteVistoriaDAO(MyApplication.getContext());
        contratanteDAO.openToWrite();
        List<ContratanteVistoria> contratantes = contratanteDAO.obterPorFiltro(String.format("idUsuario = \"%1$s\"", usuarioLogado.getId()));
        for (ContratanteVistoria contratante : contratantes) {
            // Integer.equals compares values; comparing two boxed ids with == would fail for
            // values such as 200 that fall outside the small-value cache.
            contratante.setContratantePadrao(idContratante.equals(contratante.getId()));
            contratanteDAO.atualizar(contratante);
        }
        contratanteDAO.close();
        return contratantes;
    }

    /**
     * Deletes one locally stored invitation; a null id returns at once, and an id with no row
     * leaves the table unchanged.
     */
    public void apagarConvite(Integer idConvite) {
        if (idConvite == null) {
            return;
        }
        ConviteVistoriadorDAO conviteDAO = new ConviteVistoriadorDAO(MyApplication.getContext());
        conviteDAO.openToWrite();
        ConviteVistoriador convite = conviteDAO.obterPelaChave(idConvite.toString());
        if (convite != null) {
            conviteDAO.deletar(convite);
        }
        conviteDAO.close();
    }

    /**
     * Deletes each solicitation in one open DAO session but without a transaction, so if a delete
     * throws, the ones before it stay deleted; a null or empty list does nothing.
     */
    public void apagarSolicitacoesVistoria(List<SolicitacaoVistoria> solicitacoes) {
        if (solicitacoes != null && !solicitacoes.isEmpty()) {
            SolicitacaoVistoriaDAO solicitacaoVistoriaDAO = new SolicitacaoVistoriaDAO(MyApplication.getContext());
            solicitacaoVistoriaDAO.openToWrite();
            for (SolicitacaoVistoria solicitacao : solicitacoes) {
                solicitacaoVistoriaDAO.deletar(solicitacao);
            }
            solicitacaoVistoriaDAO.close();
        }
    }

    /**
     * Collects the code tokens of solicitations that are FINALIZADO, have a token, and whose
     * linked VISTORIA row is FINALIZADO as well. An exception stops the loop and the tokens
     * gathered so far are still returned.
     */
    public List<String> obterTokenVistoriasFinalizadas() {
        List<String> tokens = new ArrayList<>();
        SolicitacaoVistoriaDAO solicitacaoVistoriaDAO = new SolicitacaoVistoriaDAO(MyApplication.getContext());
        solicitacaoVistoriaDAO.openToRead();
        try {
            for (SolicitacaoVistoria solicitacao : solicitacaoVistoriaDAO.obterPorFiltro(" situacao = 'FINALIZADO' AND tokenVistoriaCodigo is not null  and idSolicitacaoVistoriaApp in (select idSolicitacaoVistoriaApp from VISTORIA where situacao = 'FINALIZADO' )")) {
                tokens.add(solicitacao.getTokenVistoriaCodigo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            solicitacaoVistoriaDAO.close();
        }
        return tokens;
    }

    @Override
    public ResultadoSolicitarVistoria solicitarVistoria(Usuario usuario, String numeroPlaca, String chassi, String anoModelo, String nomeSegurado, Boolean possuiGnv, String cpfCnpjSegurado, String observacoes, String link, Modelo modeloFipe, Integer idContratante, Integer idPacote, Integer idConfiguracao) {
        return null;
    }

    /**
     * Replaces the local password of the user found by login with the value of Util.md5(senha). An
     * unknown login returns ERRO with its own message, and a failed update returns ERRO with the
     * exception attached.
     */
    @Override
    public ResultadoCadastroSenha salvarSenha(String tokenVistoria, String senha, String confirmacaoSenha, String login) {
        ResultadoCadastroSenha resultado = new ResultadoCadastroSenha();
        UsuarioDAO usuarioDAO = new UsuarioDAO(MyApplication.getContext());
        usuarioDAO.openToWrite();
        try {
            Usuario usuario = usuarioDAO.obterPorLogin(login);
            if (usuario == null) {
                resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo(), "Cadastro não encontrado para esse e-mail."));
            } else {
                usuario.setSenha(Util.md5(senha));
                usuarioDAO.atualizar(usuario);
                resultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo(), "Senha cadastrada com sucesso."));
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo(), "Falha ao gravar senha."));
            resultado.getStatus().setException(e);
        } finally {
            usuarioDAO.close();
        }
        return resultado;
    }

    @Override
    public ResultadoToken salvarToken(String token) {
        String tokenGCM = VistoGcmListenerService.getLastToken();
        token = (tokenGCM != null) ? tokenGCM : token;
        ResultadoToken resultado = new ResultadoToken();
        Usuario usuario = Util.getUsuarioLogado(MyApplication.getContext());
        if (usuario == null) {
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo(), "Não existe usuário logado."));
        } else if (StringUtil.isEmptyString(token)){
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo(), "Falha ao gravar token."));
        } else if (usuario != null && usuario.getToken() != null && usuario.getToken().equals(token)){
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo(), "Token já gravado."));
        } else {
            UsuarioDAO usuarioDAO = new UsuarioDAO(MyApplication.getContext());
            try {
                usuarioDAO.openToWrite();
                usuario.setToken(token);
                usuarioDAO.atualizar(usuario);
                resultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo(), "Token Gravado com Sucesso."));
            } catch (Exception e) {
                e.printStackTrace();
                resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo(), "Falha ao gravar token."));
                resultado.getStatus().setException(e);
            } finally {
                usuarioDAO.close();
            }
        }

        return resultado;
    }

    /**
     * Shortcut for the filtered list with no search text.
     */
    public ResultadoSolicitacaoVistoria obterSolicitacoesVistorias(SolicitacaoVistoriaSituacao situacao) {
        return obterSolicitacoesVistorias(situacao, null);
    }

    /**
     * Returns the solicitations the DAO lists as code-based inspections; on any exception the
     * empty list created first is returned.
     */
    public List<SolicitacaoVistoria>obterListaSolicitacaoVistoriaPorCodigo(){
        List<SolicitacaoVistoria>lista=new ArrayList<>();

        SolicitacaoVistoriaDAO solicitacaoVistoriaDAO = new SolicitacaoVistoriaDAO(MyApplication.getContext());
        try {
            solicitacaoVistoriaDAO.openToRead();
            lista=solicitacaoVistoriaDAO.obterListaSolicitacaoVistoriaPorCodigo();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            solicitacaoVistoriaDAO.close();
        }

        return lista;
    }

    /**
     * Reads a solicitation by its app-side key. The status is SUCESSO whenever the read does not
     * throw, even when no row exists, so callers such as obterSolicitacaoVistoriaPorVistoria must
     * check the solicitation for null.
     */
    public ResultadoSolicitacaoVistoria obterSolicitacaoVistoria(String idSolicitacaoApp) {
        SolicitacaoVistoriaDAO solicitacaoVistoriaDAO = new SolicitacaoVistoriaDAO(MyApplication.getContext());
        ResultadoSolicitacaoVistoria resultado = new ResultadoSolicitacaoVistoria(new Status(TipoStatus.ERRO.getCodigo()));
        try {
            solicitacaoVistoriaDAO.openToRead();
            SolicitacaoVistoria solicitacao = solicitacaoVistoriaDAO.obterPelaChave(idSolicitacaoApp);
            resultado.setSolicitacaoVistoria(solicitacao);
            resultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo()));
        } catch (Exception e) {
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
            resultado.getStatus().setException(e);
            e.printStackTrace();
        } finally {
            solicitacaoVistoriaDAO.close();
        }
        return resultado;
    }

    /**
     * Finds a solicitation by its server id, passed through literalSql so it is quoted and
     * escaped; no match gives ERRO, otherwise the first match with SUCESSO.
     */
    public ResultadoSolicitacaoVistoria obterSolicitacaoVistoriaPorIdSolicitacaoServer(String idSolicitacaoServer) {
        SolicitacaoVistoriaDAO solicitacaoVistoriaDAO = new SolicitacaoVistoriaDAO(MyApplication.getContext());
        solicitacaoVistoriaDAO.openToRead();
        ResultadoSolicitacaoVistoria resultado = new ResultadoSolicitacaoVistoria(new Status(TipoStatus.ERRO.getCodigo()));
        try {
            List<SolicitacaoVistoria> solicitacoes = solicitacaoVistoriaDAO.obterPorFiltro("idSolicitacaoVistoriaServer = " + literalSql(idSolicitacaoServer));
            if (solicitacoes == null || solicitacoes.isEmpty())
                resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
            else {
                resultado.setSolicitacaoVistoria(solicitacoes.iterator().next());
                resultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo()));
            }
        } catch (Exception e) {
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
            resultado.getStatus().setException(e);
            e.printStackTrace();
        } finally {
            solicitacaoVistoriaDAO.close();
        }
        return resultado;
    }

    /**
     * Delegates to the DAO; any exception, including one while opening, is swallowed and the
     * answer is false.
     */
    public boolean temVistoriaPorCodigoRealizada(){
        boolean situacao=false;
        try {
            SolicitacaoVistoriaDAO solicitacaoVistoriaDAO=new SolicitacaoVistoriaDAO(MyApplication.getContext());
            solicitacaoVistoriaDAO.openToRead();
            situacao=solicitacaoVistoriaDAO.temVistoriaPorCodigoRealizada();
            solicitacaoVistoriaDAO.close();
        } catch (Exception e) {
        }
        return situacao;
    }


    @Override
    public ResultadoModeloFipe obterModelosFipe(String ano, String descricaoModelo) {
        ModeloDAO modeloDAO = new ModeloDAO(MyApplication.getContext());
        ResultadoModeloFipe resultado = new ResultadoModeloFipe();
        resultado.setModelos(new ArrayList<Modelo>());
        try {
            modeloDAO.openToRead();
            List<Modelo> modelos = modeloDAO.obterModeloAutoComplete(ano, descricaoModelo);
            resultado.setModelos(modelos);
            resultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo()));
        } catch (Exception e) {
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo(), "Ocorreu um erro inesperado na consulta."));
            resultado.getStatus().setException(e);
            e.printStackTrace();
        } finally {
            modeloDAO.close();
        }

        return resultado;
    }

    /**
     * Método que retorna uma lista de modelos completa com todas as informacoes dos modelos
     * @param modeloReduzido String Modelo Reduzido do modelo
     * @param ano String Ano do modelo a ser buscado
     **/
    public ResultadoModeloFipe obterModelosVersaoPorModeloReduzido(String modeloReduzido, String ano) {
        // The DAO takes the year first, so the parameters are passed as (ano, modeloReduzido), the
        // reverse of this method's own argument order.
        ModeloDAO modeloDAO = new ModeloDAO(MyApplication.getContext());
        ResultadoModeloFipe resultado = new ResultadoModeloFipe();
        resultado.setModelos(new ArrayList<Modelo>());
        try {
            modeloDAO.openToRead();
            List<Modelo> modelos = modeloDAO.obterModeloPorDescricaoCompleta(ano, modeloReduzido);
            resultado.setModelos(modelos);
            resultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo()));
        } catch (Exception e) {
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo(), "Ocorreu um erro inesperado na consulta."));
            resultado.getStatus().setException(e);
            e.printStackTrace();
        } finally {
            modeloDAO.close();
        }

        return resultado;
    }
    /**
     * Método que retorna o modelo específico da tabela fipe
     * @param codFipe Código Fipe equivalente ao modelo
     * @param ano Ano do modelo à ser pesquisado
     **/
    public ResultadoModeloFipe obterPorCodFipe(String codFipe, String ano) {
        // Loads a single model by year and code into setModelo, leaving the modelos list empty; a
        // missing model gives ERRO with its own message, separate from the message used for an
        // exception.
        ModeloDAO modeloDAO = new ModeloDAO(MyApplication.getContext());
        ResultadoModeloFipe resultado = new ResultadoModeloFipe();
        resultado.setModelos(new ArrayList<Modelo>());
        try {
            modeloDAO.openToRead();
            Modelo modeloFipe = modeloDAO.obterPorCodFipe(ano, codFipe);
            resultado.setModelo(modeloFipe);
            if (modeloFipe != null) resultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo()));
            else resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo(), "Modelo não encontrado."));
        } catch (Exception e) {
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo(), "Ocorreu um erro inesperado na consulta."));
            resultado.getStatus().setException(e);
            e.printStackTrace();
        } finally {
            modeloDAO.close();
        }
        return resultado;
    }

    /**
     * Método que retorna uma quantidade de modelos encontrados
     * @param ano String Ano do modelo a ser buscado
     * @param modeloReduzido String Modelo Reduzido do modelo
     * @return countModelos Quantidade de modelos encontrados
     **/
    public int obterCountModelos(String ano, String modeloReduzido) {
        // Counts models matching both year and reduced model name; returns 0 both when none match
        // and when the query throws.
        ModeloDAO modeloDAO = new ModeloDAO(MyApplication.getContext());
        int countModelos = 0;
        try {
            modeloDAO.openToRead();
            countModelos = modeloDAO.count(String.format("ano = \"%1$s\" and modeloReduzido = \"%2$s\"", ano, modeloReduzido));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            modeloDAO.close();
        }

        return countModelos;
    }




    /**
     * Método para buscar o cadastro do usuário.
     *
     * @return ResultadoCadastroUsuario
     */
    @Override
    public ResultadoCadastroUsuario obterCadastroUsuario() {
        // Re-reads the logged-in user's row from the database so the result reflects the stored
        // values rather than the cached user object; with no logged-in user the getId call throws
        // and the result is ERRO.
        ResultadoCadastroUsuario resultado = new ResultadoCadastroUsuario();
        UsuarioDAO usuarioDAO = new UsuarioDAO(MyApplication.getContext());
        usuarioDAO.openToRead();
        try {
            Usuario usuario = Util.getUsuarioLogado(MyApplication.getContext());
            resultado.setUsuario(usuarioDAO.obterPelaChave(usuario.getId()));
            resultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo(), "Usuário localizado com sucesso."));
        } catch (Exception e) {
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo(), "Ocorreu um erro inesperado na consulta ao usuário."));
            resultado.getStatus().setException(e);
            e.printStackTrace();
        } finally {
            usuarioDAO.close();
        }
        return resultado;
    }

    /**
     * Looks up a solicitation still in situacao A_REALIZAR by its code; the code goes through
     * literalSql, so AB'1 becomes 'AB''1'. The status stays ERRO unless a row is found.
     */
    public ResultadoObterVistoriaCodigo obterVistoriaPorCodigo(String codigo) {
        SolicitacaoVistoriaDAO solicitacaoVistoriaDAO = new SolicitacaoVistoriaDAO(MyApplication.getContext());
        solicitacaoVistoriaDAO.openToRead();
        ResultadoObterVistoriaCodigo resultado = new ResultadoObterVistoriaCodigo(new Status(TipoStatus.ERRO.getCodigo()));
        try {
            String filtro = "situacao = 'A_REALIZAR' " +
                    "and codigoSolicitacaoVistoria = " + literalSql(codigo);
            List<SolicitacaoVistoria> solicitacoes = solicitacaoVistoriaDAO.obterPorFiltro(filtro);
            if (solicitacoes != null && !solicitacoes.isEmpty()) {
                resultado.setSolicitacaoVistoriaGravada(solicitacoes.iterator().next());
                resultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo()));
            }
        } catch (Exception e) {
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
            resultado.getStatus().setException(e);
            e.printStackTrace();
        } finally {
            solicitacaoVistoriaDAO.close();
        }
        return resultado;
    }

    /**
     * Turns a Java string into a SQL text literal by wrapping it in single quotes and doubling
     * each single quote, so O'Neil becomes 'O''Neil'. A null value becomes the bare word null, and
     * a comparison with it matches no row.
     */
    private static String literalSql(String valor) {
        return valor == null ? "null" : "'" + valor.replace("'", "''") + "'";
    }

    /**
     * Sets pendenteFinalizar on the passed object and writes it, so the caller's object changes
     * even if the update fails; failures are sent to EnviaExcecao.
     */
    public void marcarSolicitacaoVistoriaPendente(SolicitacaoVistoria solicitacao) {
        SolicitacaoVistoriaDAO solicitacaoVistoriaDAO = new SolicitacaoVistoriaDAO(MyApplication.getContext());
        try {
            solicitacaoVistoriaDAO.openToWrite();
            solicitacao.setPendenteFinalizar(true);
            solicitacaoVistoriaDAO.atualizar(solicitacao);
        } catch (Exception e) {
            new EnviaExcecao().execute(e);
            e.printStackTrace();
        } finally {
            solicitacaoVistoriaDAO.close();
        }
    }

    /**
     * Finds a code-based solicitation that was started, has not run out of time and has no
     * server-side Vistoria yet. The loop keeps overwriting the result, so the last qualifying row
     * in DAO order wins. The status starts as SUCESSO, so no match still returns SUCESSO with no
     * solicitation; the DAOs are opened only when both helpers are present.
     */
    public ResultadoObterVistoriaCodigoPendente getUltimaVistoriaCodigoPendenteFinalizar() {

        ResultadoObterVistoriaCodigoPendente resultado = new ResultadoObterVistoriaCodigoPendente(new Status(TipoStatus.SUCESSO.getCodigo()));
        SolicitacaoVistoriaDAO solicitacaoVistoriaDAO = new SolicitacaoVistoriaDAO(MyApplication.getContext());
        VistoriaDAO vistoriaDAO = new VistoriaDAO(MyApplication.getContext());
        try {
            if (solicitacaoVistoriaDAO.getHelper() != null && vistoriaDAO.getHelper() != null) {
                solicitacaoVistoriaDAO.openToRead();
                vistoriaDAO.openToRead();
                List<SolicitacaoVistoria> solicitacoes = solicitacaoVistoriaDAO.obterSolicitacaoVistoriaPendenteCodigo();
                if (solicitacoes != null && !solicitacoes.isEmpty()) {
                    for (SolicitacaoVistoria solicitacao : solicitacoes) {
                        Vistoria vistoria = vistoriaDAO.obterPorSolicitacaoVistoriaApp(solicitacao.getIdSolicitacaoVistoriaApp());
                        // isTempoEsgotado opens its own ConfiguracaoVistoriaDAO while these two
                        // DAOs are open; solicitations that were never started are skipped before
                        // that check.
                        if (solicitacao.getDataInicioVistoria() != null && !isTempoEsgotado(solicitacao)) {
                            if (vistoria == null || vistoria.getIdVistoriaServer() == null) {
                                resultado.setSolicitacaoVistoria(solicitacao);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
        } finally {
            solicitacaoVistoriaDAO.close();
            vistoriaDAO.close();
        }
        return resultado;
    }

    /**
     * Among Vistorias already on the server and still in AGUARDANDO_ENVIO_ARQUIVOS, keeps the last
     * one whose solicitation has a code, with both objects in the result. The status starts as
     * SUCESSO; if a solicitation row is missing, the code lookup throws and the result becomes
     * ERRO.
     */
    public ResultadoObterVistoriaCodigoPendente obterUltimaVistoriaPorCodigoAguardandoEnvio() {

        ResultadoObterVistoriaCodigoPendente resultado = new ResultadoObterVistoriaCodigoPendente(new Status(TipoStatus.SUCESSO.getCodigo()));
        VistoriaDAO vistoriaDAO = new VistoriaDAO(MyApplication.getContext());
        try {
            vistoriaDAO.openToRead();
            List<Vistoria> vistorias = vistoriaDAO.obterPorSituacaoGravadasServer(VistoriaSituacao.AGUARDANDO_ENVIO_ARQUIVOS);
            for (Vistoria vistoria : vistorias) {
                SolicitacaoVistoria solicitacaoVistoria = obterSolicitacaoVistoriaPorVistoria(vistoria);
                if (solicitacaoVistoria.getCodigoSolicitacaoVistoria() != null) {
                    resultado.setVistoria(vistoria);
                    resultado.setSolicitacaoVistoria(solicitacaoVistoria);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
        } finally {
            vistoriaDAO.close();
        }
        return resultado;

    }

    /**
     * Resolves the solicitation through obterSolicitacaoVistoria using the Vistoria's app-side id;
     * the result is null when the row does not exist.
     */
    public SolicitacaoVistoria obterSolicitacaoVistoriaPorVistoria(Vistoria vistoria) {
        SolicitacaoVistoria solicitacao = obterSolicitacaoVistoria(vistoria.getIdSolicitacaoVistoriaApp().toString()).getSolicitacaoVistoria();
        return solicitacao;
    }

    @Override
    public ResultadoSolicitacaoVistoria obterSolicitacoesVistorias(SolicitacaoVistoriaSituacao situacao, String busca) {
        String ordenacao = FiltroSingleton.getInstance().getVpOrdenacao();
        String idContratanteVistoria = FiltroSingleton.getInstance().getVpContratanteVistoria() != null ? FiltroSingleton.getInstance().getVpContratanteVistoria().getIdContratanteVistoria().toString() : null;
        SolicitacaoVistoriaDAO solicitacaoVistoriaDAO = new SolicitacaoVistoriaDAO(MyApplication.getContext());
        ResultadoSolicitacaoVistoria resultado = new ResultadoSolicitacaoVistoria(new Status(TipoStatus.ERRO.getCodigo()));
        try {
            solicitacaoVistoriaDAO.openToRead();
            List<SolicitacaoVistoria> solicitacoesVistoria = solicitacaoVistoriaDAO.obterSolicitacaoRealizarPorFiltro(
                    situacao,
                    Util.getUsuarioLogado(MyApplication.getContext()).getId(), (busca == null ? "" : busca), idContratanteVistoria, ordenacao);

            resultado.setSolicitacoesVistoria(solicitacoesVistoria);
            resultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo()));
        } catch (Exception e) {
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
            resultado.getStatus().setException(e);
            e.printStackTrace();
        } finally {
            solicitacaoVistoriaDAO.close();
        }
        return resultado;
    }

    @Override
    public ResultadoConsultaVistoria obterHistoricoVistoria(TaskHistoricoVistoriaParam param) {
        ResultadoConsultaVistoria resultado = new ResultadoConsultaVistoria();
        if (param.getIdUsuario() == null) {
            resultado.setVistorias(new ArrayList<DadosVistoria>());
            resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
        } else {
            List<SolicitacaoVistoria> listaSolicitacao = DAOService.getInstance().obterSolicitacaoVistoriaIniciada(param);
            if (listaSolicitacao != null) {
                try {
                    processarRetornoHistorico(resultado, listaSolicitacao);
                } catch (Exception e) {
                    resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo(), "Falha ao processar o retorno do Histórico."));
                    resultado.getStatus().setException(e);
                }
            }
        }
        return resultado;
    }

    /**
     * Decides whether a started inspection has passed its time limit. Solicitations marked
     * pendenteFinalizar are never treated as timed out, and a missing configuration counts as
     * timed out. The limit is tempoMaximoVistoria in seconds times 1000: with 900 s the limit is
     * 900000 ms, so a start 20 minutes ago (1200000 ms) is timed out. Any exception, including a
     * null pendenteFinalizar on unboxing, leaves the answer false.
     */
    public boolean isTempoEsgotado(SolicitacaoVistoria solicitacao) {
        boolean resposta = false;
        try {
            if (!solicitacao.getPendenteFinalizar() && solicitacao.getDataInicioVistoria() != null) {
                ConfiguracaoVistoria configuracao = DAOService.getInstance().obterConfiguracaoVistoria(solicitacao.getIdConfiguracaoVistoria());
                if (configuracao == null) {
                    resposta = true;
                } else {
                    long tempoMaximo = (Long.valueOf(configuracao.getTempoMaximoVistoria()) * 1000);
                    if ((Calendar.getInstance().getTime().getTime() - solicitacao.getDataInicioVistoria().getTime() > tempoMaximo)) {
                        resposta = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resposta;
    }


    /**
     * Converts each local solicitation into a DadosVistoria marked as local. Exactly one of three
     * branches applies: a linked Vistoria copies its server id, position, date and situacao;
     * otherwise a timed-out inspection is marked TEMPO_ESGOTADO; otherwise it is
     * VISTORIA_INICIADA_NAO_FINALIZADA. The solicitation fields are then copied in every case.
     */
    private void processarRetornoHistorico(ResultadoConsultaVistoria resultado, List<SolicitacaoVistoria> listaSolicitacao) throws JSONException {
        resultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo(), ""));
        resultado.setVistorias(new ArrayList<DadosVistoria>());
        for (int i = 0; i < listaSolicitacao.size(); i++) {
            SolicitacaoVistoria solicitacao = listaSolicitacao.get(i);
            DadosVistoria dados = new DadosVistoria();
            dados.setBdLocal(true);
            Vistoria vistoria = DAOService.getInstance().obterVistoriaPorIdSolApp(solicitacao.getIdSolicitacaoVistoriaApp());
            if (vistoria != null) {
                dados.setCodVistoria(vistoria.getIdVistoriaServer());
                // The stored Float coordinates are widened to Double, which keeps the float's
                // binary value, so -23.55052f becomes something like -23.550519943237305.
                dados.setLatitude(new Double(vistoria.getLatitude()));
                dados.setLongitude(new Double(vistoria.getLongitude()));
                dados.setDataRealizacao(vistoria.getDataCadastro());
                dados.setSituacao(vistoria.getSituacao());
            } else if (isTempoEsgotado(solicitacao)){
                dados.setTempoEsgotadoVistoria(true);
                dados.setSituacaoSolicitacao(SolicitacaoVistoriaSituacao.TEMPO_ESGOTADO.name());
            } else {
                // Only this branch sets codSolicitacaoVistoriaApp, and
                // preencherArquivosDadosVistoria returns early without it, so file lists are
                // attached only to inspections still in progress.
                dados.setCodSolicitacaoVistoriaApp(solicitacao.getIdSolicitacaoVistoriaApp().toString());
                dados.setSituacaoSolicitacao(SolicitacaoVistoriaSituacao.VISTORIA_INICIADA_NAO_FINALIZADA.name());
            }

            dados.setCodSolicitacaoVistoria(solicitacao.getIdSolicitacaoVistoriaServer());
            dados.setCodConfiguracaoVistoria(solicitacao.getIdConfiguracaoVistoria());
            dados.setDataInicio(solicitacao.getDataInicioVistoria());
            dados.setPlaca(solicitacao.getNumPlaca());
            dados.setNomeSegurado(solicitacao.getNome());
            dados.setCpfSegurado(solicitacao.getCpfCnpj());
            dados.setChassi(solicitacao.getNumChassi());
            dados.setRenavam(solicitacao.getNumRenavam());
            dados.setMarca(solicitacao.getFabricante());
            dados.setModelo(solicitacao.getModelo());
            dados.setAno(solicitacao.getAnoModelo());
            dados.setCombustivel(solicitacao.getCombustivel());
            dados.setMotor(solicitacao.getMotor());

            dados.setOdometro(solicitacao.getQuilometragem());
            dados.setPossuiGnv(solicitacao.getPossuiGnv());
            dados.setObservacoes(solicitacao.getObservacao());
            preencherArquivosDadosVistoria(dados);
            resultado.getVistorias().add(dados);
        }
    }

    /**
     * Attaches lightweight file entries to a history item: content is set to null so only metadata
     * travels, and the app id string is parsed back to int. Each stored file must have non-null
     * latitude and longitude, since toString is called on them.
     */
    public void preencherArquivosDadosVistoria(DadosVistoria dadosVistoria) {
        if (dadosVistoria.getCodSolicitacaoVistoriaApp() == null) return;
        List<ArquivoVistoria> arquivosVistoria = DAOService.getInstance().obterArquivosVistoriaPorIdSolicitacaoApp(dadosVistoria.getCodSolicitacaoVistoriaApp());
        dadosVistoria.setArquivos(new ArrayList<ArquivoVistoriaVO>());
        for (int j = 0; j < arquivosVistoria.size(); j++) {
            ArquivoVistoria arquivo = arquivosVistoria.get(j);
            ArquivoVistoriaVO arquivoVO = new ArquivoVistoriaVO();
            arquivoVO.setDcArquivo(arquivo.getDcArquivo());
            arquivoVO.setCodVistoria(arquivo.getIdVistoriaServer() != null ? arquivo.getIdVistoriaServer().intValue() : null);
            arquivoVO.setConteudo(null);
            arquivoVO.setLatitude(arquivo.getLatitude().toString());
            arquivoVO.setLongitude(arquivo.getLongitude().toString());
            arquivoVO.setObservacoes(arquivo.getObservacoes());
            arquivoVO.setCodSolicitacaoVistoriaApp(Integer.parseInt(dadosVistoria.getCodSolicitacaoVistoriaApp()));
            dadosVistoria.getArquivos().add(arquivoVO);
        }
    }

    @Override
    public ResultadoConviteVistoriador obterConvitesVistoriador(String email) throws Exception {
        JSONObject param = new JSONObject();
        param.put("loginEmail", email);
        String url = GlobalsUtil.getUrlServidorRest("/rest/v2/conviteVistoriador/pesquisa");
        String retorno = HttpUtil.makePostRequest(url, param.toString(), true);
        JSONObject result = new JSONObject(retorno);
        JSONObject jsonStatus = result.getJSONObject("status");
        Status status = new Status(jsonStatus.getInt("codigoRetorno"), (jsonStatus.isNull("mensagem") ? null : jsonStatus.getString("mensagem")));
        ResultadoConviteVistoriador resultado = new ResultadoConviteVistoriador(status);
        resultado.setStatus(status);
        JSONArray arrayJson = result.getJSONArray("dadosConvitesVistoriador");
        resultado.setDadosConvitesVistoriador(new ArrayList<DadosConviteVistoriador>());
        for (int i = 0; i < arrayJson.length(); i++) {
            DadosConviteVistoriador dadosConvite = new DadosConviteVistoriador();
            JSONObject obj = (JSONObject) arrayJson.get(i);
            dadosConvite.setIdConviteVistoriador(obj.getInt("idConviteVistoriador"));
            dadosConvite.setLoginEmail(obj.getString("loginEmail"));
            JSONObject contratanteVistoria = obj.getJSONObject("dadosContratanteVistoria");
            ContratanteVistoria contratante = new ContratanteVistoria();
            contratante.setNomeContratante(contratanteVistoria.getJSONObject("dadosEmpresa").getString("nome"));
            contratante.setCpfCnpj(contratanteVistoria.getJSONObject("dadosEmpresa").getString("cpfCnpj"));
            // The person type text from the server is converted with TipoPessoa.obterTipoPessoa
            // and stored back as its toString form on the contratante.
            TipoPessoa tipoPessoa = TipoPessoa.obterTipoPessoa(contratanteVistoria.getJSONObject("dadosEmpresa").getString("tipoPessoa"));
            contratante.setTipoPessoa(tipoPessoa.toString());
            dadosConvite.setContratanteVistoria(contratante);
            resultado.getDadosConvitesVistoriador().add(dadosConvite);
        }
        return resultado;
    }

    @Override
    public ResultadoConviteVistoriador responderConviteVistoriador(Integer idConviteVistoriador, String loginEmailVistoriador, Boolean aceitar, Integer idContratante) {
        return null;
    }

    public int obterQtdeVistoriaPlacaChassiCpfCnpj(String numeroPlaca, String chassi, String cpfCnpj) {
        return 0;
    }

    /**
     * Verifica se a data/hora do aparelho é posterior às últimas datas gravadas no BD.
     * Reduz 3 horas da data do servidor salva no BD.
     *
     * @return boolean true se o horário do aparelho for válido.
     */
    public boolean verificarHorarioAparelhoValido() {
        // The device clock is rejected in two steps. First it must be later than
        // ULTIMA_DATA_SERVER minus 3 hours: with a stored server time of 14:00 the threshold is
        // 11:00, so 10:59 fails and 11:01 passes. Then, only if that passed, it must be strictly
        // later than ULTIMA_DATA_APP. A missing or unparsable stored date skips that step.
        Date dataServ = obterUltimaDataServer();
        boolean retorno = true;

        if (dataServ != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(dataServ);
            c.add(Calendar.HOUR, -3);
            Calendar dAtual = Calendar.getInstance();
            // compareTo <= 0 means equality also counts as invalid, so the device must be strictly
            // later than the threshold.
            if (dAtual.compareTo(c) <= 0) {
                retorno = false;
            }
        }
        if (retorno) {
            Date dataArq = obterUltimaDataApp();
            if (dataArq != null) {
                Date dataAtual = Calendar.getInstance().getTime();
                if (dataAtual.compareTo(dataArq) <= 0) {
                    retorno = false;
                }
            }
        }

        return retorno;
    }

    /**
     * @return Date gravada no parâmetro ULTIMA_DATA_APP
     */
    public Date obterUltimaDataApp() {
        // Parses ULTIMA_DATA_APP as a 14-digit yyyyMMddHHmmss string; a missing row, empty value
        // or parse failure returns null, which verificarHorarioAparelhoValido treats as nothing to
        // compare against.
        Date data = null;
        try {
            Parametro parametro = obterParametroPorNome("ULTIMA_DATA_APP");
            if (parametro != null && parametro.getValorParametro() != null) {
                data = DateUtil.converteStringParaData(parametro.getValorParametro(), "yyyyMMddHHmmss");
            }
        } catch (Exception e) {

        }
        return data;
    }

    /**
     * Same parsing as obterUltimaDataApp for ULTIMA_DATA_SERVER; any failure is swallowed and
     * returns null.
     */
    public Date obterUltimaDataServer() {
        Date data = null;
        try {
            Parametro parametro = obterParametroPorNome("ULTIMA_DATA_SERVER");
            if (parametro != null && parametro.getValorParametro() != null) {
                data = DateUtil.converteStringParaData(parametro.getValorParametro(), "yyyyMMddHHmmss");
            }
        } catch (Exception e) {

        }
        return data;
    }

    /**
     * Stores the server time text under ULTIMA_DATA_SERVER; it must be in yyyyMMddHHmmss form for
     * obterUltimaDataServer to read it back.
     */
    public void salvarParametroDataServer(String dataServ) {
        salvarParametro("ULTIMA_DATA_SERVER", dataServ);
    }

    /**
     * Salva a última data do app; se o aparelho tiver data menor que ela,
     * o horário é considerado inválido.
     *
     * @param data
     */
    public void salvarParametroUltimaDataApp(String data) {

        salvarParametro("ULTIMA_DATA_APP", data);

    }

    /**
     * Método para salvar um parâmetro.
     *
     * @param nomeParametro
     * @param valorDataServ
     */
    public void salvarParametro(String nomeParametro, String valorDataServ) {
        // Upserts a parameter by name: an existing row gets the new value, otherwise a new row is
        // inserted. Exceptions are swallowed, so the caller cannot tell whether the value was
        // stored.
        ParametroDAO parametroDAO = new ParametroDAO(MyApplication.getContext());
        try {
            parametroDAO.openToWrite();
            Parametro parametroDataServ = parametroDAO.obterParametroPorNome(nomeParametro);
            if (parametroDataServ != null) {
                parametroDataServ.setValorParametro(valorDataServ);
                parametroDAO.atualizar(parametroDataServ);
            } else {
                parametroDataServ = new Parametro(nomeParametro, valorDataServ);
                parametroDAO.salvar(parametroDataServ);
            }
        } catch (Exception e) {

        } finally {
            parametroDAO.close();
        }
    }

    /*

    Método para identificar se o contratante e a configuração de vistoria são únicos.

    Retorno: true é único, false possui mais de uma.
     */
    public boolean verificarContratanteConfiguracaoUnico(String login) {
        // True only when the login has exactly one contratante and that contratante has exactly
        // one configuration. Zero or several at either level give false, and so does an unknown
        // login, where the contratante list is unset and the size call throws inside the try.
        boolean retorno = false;
        try {
            ResultadoContratanteVistoria resultado;
            resultado = obterDadosContratanteVistoria(login);
            if (resultado.getDadosContratantesVistoria().size() == 1) {
                ContratanteVistoria contratante = resultado.getDadosContratantesVistoria().get(0);
                ResultadoConfiguracoesVistoria resultadoCfg = obterConfiguracoesVistoria(contratante.getIdContratanteVistoria());
                if (resultadoCfg.getListaConfiguracaoVistoria().size() == 1) {
                    retorno = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retorno;
    }

    /*

    Método para verificar se há pendência de sincronização do dispositivo

    Retorno: true possui pendência, false não possui.
     */

    public boolean verificarPendenciaSincronizacao() {
        // Reports pending synchronisation when the contratante table is empty, else when the
        // configuration table is empty, else when SOLICITACAO_VISTORIA lacks the
        // idConfiguracaoVistoria column added by verificarUpgradeDB. Each check runs only if the
        // previous ones found nothing pending; an exception returns the value reached so far.
        boolean retorno = false;

        try {
            ContratanteVistoriaDAO contratanteDAO;
            contratanteDAO = new ContratanteVistoriaDAO(MyApplication.getContext());
            contratanteDAO.openToRead();
            if (contratanteDAO.count(null) == 0) {
                retorno = true;
            }
            contratanteDAO.close();

            if (!retorno) {
                ConfiguracaoVistoriaDAO configuracaoDAO = new ConfiguracaoVistoriaDAO(MyApplication.getContext());
                configuracaoDAO.openToRead();
                if (configuracaoDAO.count(null) == 0) {
                    retorno = true;
                } else {
                    retorno = false;
                }
                configuracaoDAO.close();
            }

            if (!retorno) {
                SolicitacaoVistoriaDAO solicitacaoDAO;
                solicitacaoDAO = new SolicitacaoVistoriaDAO(MyApplication.getContext());
                solicitacaoDAO.openToWrite();
                if (!solicitacaoDAO.getHelper().isFieldExist(solicitacaoDAO.getDatabase(), "SOLICITACAO_VISTORIA", "idConfiguracaoVistoria")) {
                    retorno = true;
                } else {
                    retorno = false;
                }
                solicitacaoDAO.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retorno;
    }

    /**
     * True only when the configuration exists and its vistoriadorPodeEncaminharLaudo flag is
     * Boolean true; a null id, a missing row or a null flag gives false.
     */
    public boolean verificarVistoriadorPodeEnviarLaudo(Integer idCfgVistoria) {
        boolean retorno = false;
        try {
            ConfiguracaoVistoriaDAO configuracaoDAO = new ConfiguracaoVistoriaDAO(MyApplication.getContext());
            configuracaoDAO.openToRead();
            if (idCfgVistoria != null) {
                ConfiguracaoVistoria configuracao = configuracaoDAO.obterPelaChave(idCfgVistoria.toString());
                if (configuracao != null && configuracao.getVistoriadorPodeEncaminharLaudo() != null && configuracao.getVistoriadorPodeEncaminharLaudo())
                    retorno = true;
            }
            configuracaoDAO.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retorno;
    }

    /**
     * Brings an older local schema up to date by adding each missing column with ALTER TABLE.
     * Every addition is guarded by isFieldExist, so running it again changes nothing. There is no
     * try block, so a failing statement stops the remaining steps and reaches the caller. Filters
     * elsewhere, such as those on codigoSolicitacaoVistoria, tokenVistoriaCodigo and
     * pendenteFinalizar, depend on these columns existing.
     */
    public void verificarUpgradeDB() {
        SolicitacaoVistoriaDAO solicitacaoDAO = new SolicitacaoVistoriaDAO(MyApplication.getContext());
        solicitacaoDAO.openToWrite();
        // Columns of SOLICITACAO_VISTORIA are checked one by one, so a database missing only some
        // of them receives just those.
        if (!solicitacaoDAO.getHelper().isFieldExist(solicitacaoDAO.getDatabase(), "SOLICITACAO_VISTORIA", "observacao")) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN observacao text null;", "SOLICITACAO_VISTORIA");
            solicitacaoDAO.getDatabase().execSQL(sql);
        }

        if (!solicitacaoDAO.getHelper().isFieldExist(solicitacaoDAO.getDatabase(), "SOLICITACAO_VISTORIA", "idConfiguracaoVistoria")) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN idConfiguracaoVistoria integer null;", "SOLICITACAO_VISTORIA");
            solicitacaoDAO.getDatabase().execSQL(sql);
        }

        if (!solicitacaoDAO.getHelper().isFieldExist(solicitacaoDAO.getDatabase(), "SOLICITACAO_VISTORIA", "pendenteFinalizar")) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN pendenteFinalizar boolean null;", "SOLICITACAO_VISTORIA");
            solicitacaoDAO.getDatabase().execSQL(sql);
        }

        if (!solicitacaoDAO.getHelper().isFieldExist(solicitacaoDAO.getDatabase(), "SOLICITACAO_VISTORIA", "codigoSolicitacaoVistoria")) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN codigoSolicitacaoVistoria text null;", "SOLICITACAO_VISTORIA");
            solicitacaoDAO.getDatabase().execSQL(sql);
        }

        if (!solicitacaoDAO.getHelper().isFieldExist(solicitacaoDAO.getDatabase(), "SOLICITACAO_VISTORIA", "linkVistoria")) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN linkVistoria text null;", "SOLICITACAO_VISTORIA");
            solicitacaoDAO.getDatabase().execSQL(sql);
        }

        if (!solicitacaoDAO.getHelper().isFieldExist(solicitacaoDAO.getDatabase(), "SOLICITACAO_VISTORIA", "tokenVistoriaCodigo")) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN tokenVistoriaCodigo text null;", "SOLICITACAO_VISTORIA");
            solicitacaoDAO.getDatabase().execSQL(sql);
        }

        if (!solicitacaoDAO.getHelper().isFieldExist(solicitacaoDAO.getDatabase(), "SOLICITACAO_VISTORIA", "dataInicioRefazer")) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN dataInicioRefazer text null;", "SOLICITACAO_VISTORIA");
            solicitacaoDAO.getDatabase().execSQL(sql);
        }

        solicitacaoDAO.close();

        ConfiguracaoVistoriaDAO configuracaoDAO = new ConfiguracaoVistoriaDAO(MyApplication.getContext());
        configuracaoDAO.openToWrite();
        // The three video columns are added together, keyed on instrucaoVideo alone; a table that
        // already has instrucaoVideo is assumed to have fazerVideo and tamanhoMaximoVideo too.
        if (!configuracaoDAO.getHelper().isFieldExist(configuracaoDAO.getDatabase(), "CONFIGURACAO_VISTORIA", "instrucaoVideo")) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN instrucaoVideo text null;", "CONFIGURACAO_VISTORIA");
            configuracaoDAO.getDatabase().execSQL(sql);
            sql = String.format("ALTER TABLE %s ADD COLUMN fazerVideo boolean null;", "CONFIGURACAO_VISTORIA");
            configuracaoDAO.getDatabase().execSQL(sql);
            sql = String.format("ALTER TABLE %s ADD COLUMN tamanhoMaximoVideo integer null;", "CONFIGURACAO_VISTORIA");
            configuracaoDAO.getDatabase().execSQL(sql);
        }

        if (!configuracaoDAO.getHelper().isFieldExist(configuracaoDAO.getDatabase(), "CONFIGURACAO_VISTORIA", "vistoriadorPodeEncaminharLaudo")) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN vistoriadorPodeEncaminharLaudo boolean null;", "CONFIGURACAO_VISTORIA");
            configuracaoDAO.getDatabase().execSQL(sql);
        }

        if (!configuracaoDAO.getHelper().isFieldExist(configuracaoDAO.getDatabase(), "CONFIGURACAO_VISTORIA", "vistoriadorPodeEnviarReciboVistoriaRealizada")) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN vistoriadorPodeEnviarReciboVistoriaRealizada boolean null;", "CONFIGURACAO_VISTORIA");
            configuracaoDAO.getDatabase().execSQL(sql);
        }

        if (!configuracaoDAO.getHelper().isFieldExist(configuracaoDAO.getDatabase(), "CONFIGURACAO_VISTORIA", "naoExibirContratoParaAssinatura")) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN naoExibirContratoParaAssinatura boolean null;", "CONFIGURACAO_VISTORIA");
            configuracaoDAO.getDatabase().execSQL(sql);
        }

        configuracaoDAO.close();

        // Each table is opened through its own DAO and closed before the next one is opened.
        ContratanteVistoriaDAO contratanteVistoriaDAO = new ContratanteVistoriaDAO(MyApplication.getContext());
        contratanteVistoriaDAO.openToWrite();
        if (!contratanteVistoriaDAO.getHelper().isFieldExist(contratanteVistoriaDAO.getDatabase(), "CONTRATANTE_VISTORIA", "textoContrato")) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN textoContrato text null;", "CONTRATANTE_VISTORIA");
            contratanteVistoriaDAO.getDatabase().execSQL(sql);
        }
        contratanteVistoriaDAO.close();

        ConfiguracaoFotoDAO configuracaoFotoDAO = new ConfiguracaoFotoDAO(MyApplication.getContext());
        configuracaoFotoDAO.openToWrite();
        if (!configuracaoFotoDAO.getHelper().isFieldExist(configuracaoFotoDAO.getDatabase(), "CONFIGURACAO_FOTO", "md5Modelo")) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN md5Modelo text null;", "CONFIGURACAO_FOTO");
            configuracaoFotoDAO.getDatabase().execSQL(sql);
        }
        if (!configuracaoFotoDAO.getHelper().isFieldExist(configuracaoFotoDAO.getDatabase(), "CONFIGURACAO_FOTO", "possuiModelo")) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN possuiModelo boolean null;", "CONFIGURACAO_FOTO");
            configuracaoFotoDAO.getDatabase().execSQL(sql);
        }
        if (!configuracaoFotoDAO.getHelper().isFieldExist(configuracaoFotoDAO.getDatabase(), "CONFIGURACAO_FOTO", "cameraFacing")) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN cameraFacing integer null;", "CONFIGURACAO_FOTO");
            configuracaoFotoDAO.getDatabase().execSQL(sql);
        }
        configuracaoFotoDAO.close();

        UsuarioDAO usuarioDAO = new UsuarioDAO(MyApplication.getContext());
        usuarioDAO.openToWrite();
        if (!usuarioDAO.getHelper().isFieldExist(usuarioDAO.getDatabase(), "USUARIO", "tokenLogin")) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN tokenLogin text null;", "USUARIO");
            usuarioDAO.getDatabase().execSQL(sql);
        }
        usuarioDAO.close();

        ArquivoVistoriaDAO arquivoVistoriaDAO = new ArquivoVistoriaDAO(MyApplication.getContext());
        arquivoVistoriaDAO.openToWrite();

        if (!arquivoVistoriaDAO.getHelper().isFieldExist(arquivoVistoriaDAO.getDatabase(), "ARQUIVO_VISTORIA", "dataCriacaoCalculada")) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN dataCriacaoCalculada text null;", "ARQUIVO_VISTORIA");
            arquivoVistoriaDAO.getDatabase().execSQL(sql);
        }

        if (!arquivoVistoriaDAO.getHelper().isFieldExist(arquivoVistoriaDAO.getDatabase(), "ARQUIVO_VISTORIA", "idConfiguracaoFoto")) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN idConfiguracaoFoto integer null;", "ARQUIVO_VISTORIA");
            arquivoVistoriaDAO.getDatabase().execSQL(sql);
        }

        arquivoVistoriaDAO.close();
    }

    /**
     * Marks a file as sent by re-reading its row and setting status SUCESSO. The DAO is closed
     * before the completion check because verificarEnvioFinalizadoVistoria opens its own. When the
     * file is linked to a server Vistoria and every file of that Vistoria and solicitation is now
     * sent, the Vistoria is marked FINALIZADO.
     */
    public void marcarArquivoVistoriaEnviado(ArquivoVistoria arquivo) {
        ArquivoVistoriaDAO arquivoVistoriaDAO = new ArquivoVistoriaDAO(MyApplication.getContext());
        arquivoVistoriaDAO.openToWrite();
        ArquivoVistoria arquivoGravado = arquivoVistoriaDAO.obterPelaChave(arquivo.getId().toString());
        if (arquivoGravado != null) {
            arquivoGravado.setStatus(TipoStatus.SUCESSO.name());
            arquivoVistoriaDAO.atualizar(arquivoGravado);
        }
        arquivoVistoriaDAO.close();

        if (arquivoGravado != null && arquivoGravado.getIdVistoriaServer() != null
                && verificarEnvioFinalizadoVistoria(arquivoGravado.getIdVistoriaServer().toString(), arquivoGravado.getIdSolicitacaoVistoriaApp().toString()))
            marcarVistoriaComoFinalizado(arquivoGravado.getIdVistoriaServer().toString(), arquivoGravado.getIdSolicitacaoVistoriaApp().toString());
    }

    /**
     * Compares the number of SUCESSO files with the total for one server Vistoria and
     * solicitation: 5 of 5 gives true, 4 of 5 gives false. With no files both counts are 0, which
     * also gives true.
     */
    public boolean verificarEnvioFinalizadoVistoria(String idVistoriaServer, String idSolicitacaoVistoriaApp) {
        ArquivoVistoriaDAO arquivoVistoriaDAO = new ArquivoVistoriaDAO(MyApplication.getContext());
        arquivoVistoriaDAO.openToRead();
        int qtdeArquivosEnviados = arquivoVistoriaDAO.count(String.format("status = 'SUCESSO' and idVistoriaServer = \"%1$s\" and idSolicitacaoVistoriaApp = \"%2$s\"", idVistoriaServer, idSolicitacaoVistoriaApp));
        boolean finalizado = arquivoVistoriaDAO.count(String.format("idVistoriaServer = \"%1$s\" and idSolicitacaoVistoriaApp = \"%2$s\"", idVistoriaServer, idSolicitacaoVistoriaApp)) == qtdeArquivosEnviados;
        arquivoVistoriaDAO.close();
        return finalizado;
    }

    /**
     * Sets situacao FINALIZADO on the first Vistoria matching both ids; no match leaves the table
     * unchanged, and a failure is sent to EnviaExcecao.
     */
    private void marcarVistoriaComoFinalizado(String idVistoriaServer, String idSolicitacaoVistoriaApp) {
        VistoriaDAO dao = new VistoriaDAO(MyApplication.getContext());
        try {
            dao.openToWrite();
            List<Vistoria> vistorias = dao.obterPorFiltro(String.format("idVistoriaServer = \"%1$s\" and idSolicitacaoVistoriaApp = \"%2$s\"", idVistoriaServer, idSolicitacaoVistoriaApp));
            if (vistorias != null && !vistorias.isEmpty()) {
                Vistoria vistoria = vistorias.iterator().next();
                vistoria.setSituacao(VistoriaSituacao.FINALIZADO.name());
                dao.atualizar(vistoria);
            }
        } catch (Exception e) {
            new EnviaExcecao().execute(e);
            e.printStackTrace();
        } finally {
            dao.close();
        }
    }

    /**
     * Returns null at once for a null id; otherwise the DAO lookup by the id's text form.
     */
    public ContratanteVistoria obterContratanteVistoriaPorId(Integer idContratante) {
        if (idContratante == null) return null;
        ContratanteVistoriaDAO contratanteVistoriaDAO = new ContratanteVistoriaDAO(MyApplication.getContext());
        contratanteVistoriaDAO.openToRead();
        ContratanteVistoria contratante = contratanteVistoriaDAO.obterContratanteVistoriaPorId(idContratante.toString());
        contratanteVistoriaDAO.close();
        return contratante;
    }

    public void atualizarParametro(Parametro parametro) {
        ParametroDAO parametroDAO = new ParametroDAO(MyApplication.getContext());
        parametroDAO.openToWrite();
        parametroDAO.atualizar(parametro);
        parametroDAO.close();
    }

    /**
     * Marca o parâmetro de pendência de sincronismo.
     *
     * @param enviado
     */
    public void marcarParametroPendenciaSincronismo(boolean enviado) {
        ParametroDAO parametroDAO;
        parametroDAO = new ParametroDAO(MyApplication.getContext());
        parametroDAO.openToWrite();
        Parametro parametro = parametroDAO.obterParametroPorNome("PARAM_PENDENTE_SINCRONISMO");
        if (parametro != null) {
            parametro.setValorParametro((enviado ? "1" : "0"));
            parametroDAO.atualizar(parametro);
        } else {
            parametro = new Parametro();
            parametro.setNomeParametro("PARAM_PENDENTE_SINCRONISMO");
            parametro.setValorParametro((enviado ? "1" : "0"));
            parametroDAO.salvar(parametro);
        }
        parametroDAO.close();
    }

    /**
     * Applies the server's answer to a finished inspection in order: the reply JSON must carry a
     * non-zero codVistoria, then every returned file is linked to its local row in one
     * transaction, and only if that committed is the Vistoria saved or updated and the
     * solicitation's pendenteFinalizar cleared. If the first two steps fail, nothing else is
     * written and the solicitation stays pending. Failures are sent to EnviaExcecao.
     */
    public void salvarResultadoFinalizarVistoria(Vistoria vistoria, SolicitacaoVistoria solicitacao, ResultadoFinalizarVistoria resultado) {
        SolicitacaoVistoriaDAO solicitacaoDAO = null;
        VistoriaDAO vistoriaDAO               = null;
        try {
            solicitacaoDAO                    = new SolicitacaoVistoriaDAO(MyApplication.getContext());
            vistoriaDAO                       = new VistoriaDAO(MyApplication.getContext());
            JSONObject json                   = resultado.getStatus().getJson();
            if (preencherIdServer(vistoria, json)) {
                JSONArray arquivos = (json.isNull("arquivos") ? null : json.getJSONArray("arquivos"));
                if (gravarFotosVistoria(solicitacao, vistoria, arquivos)) {
                    vistoriaDAO.close();
                    vistoriaDAO.openToWrite();
                    if (vistoria.getId() == null)
                        vistoriaDAO.salvar(vistoria);
                    else
                        vistoriaDAO.atualizar(vistoria);
                    solicitacaoDAO.openToWrite();
                    solicitacao.setPendenteFinalizar(false);
                    solicitacaoDAO.atualizar(solicitacao);
                }
            }
        } catch (Exception e) {
            new EnviaExcecao().execute(e);
            e.printStackTrace();
        } finally {
            if (vistoriaDAO       != null) vistoriaDAO.close();
            if (solicitacaoDAO    != null) solicitacaoDAO.close();
        }
    }

    /**
     * Copies codVistoria from the reply into the Vistoria and reports whether it is usable; a
     * missing key throws, is swallowed and gives false with the Vistoria unchanged. A value of 0
     * is stored on the object but still gives false.
     */
    private boolean preencherIdServer(Vistoria vistoria, JSONObject json) throws JSONException {
        boolean status = false;
        try {
            vistoria.setIdVistoriaServer(json.getInt("codVistoria"));
            if (vistoria.getIdVistoriaServer() != null && vistoria.getIdVistoriaServer() != 0) {
                status = true;
            }
        } catch (Exception e){}
        return status;
    }

    /**
     * For each file in the server reply, finds the local file of this solicitation whose dcArquivo
     * equals the reply's nome and stores the server file code and server Vistoria id on it. Names
     * with no local match are skipped. A null array skips the loop and still commits and returns
     * true; any exception rolls back every update and returns false.
     */
    private boolean gravarFotosVistoria(SolicitacaoVistoria solicitacao, Vistoria vistoria, JSONArray arquivos) {
        Context context = MyApplication.getContext();
        ArquivoVistoriaDAO arquivoDao = new ArquivoVistoriaDAO(context);
        arquivoDao.openToWrite();
        arquivoDao.getDatabase().beginTransaction(); // Inicia a transação
        boolean status = false;
        try {
        for (int i = 0; arquivos != null && i < arquivos.length(); i++) {
            JSONObject jarq = (JSONObject) arquivos.get(i);
            Long codArquivoVistoriaServer = new Long(jarq.getInt("codArquivoVistoria"));
            String nomeArquivo = jarq.getString("nome");
            String where = String.format("idSolicitacaoVistoriaApp = \"%1$s\" and dcArquivo = \"%2$s\"",
                    solicitacao.getIdSolicitacaoVistoriaApp(), nomeArquivo);
            List<ArquivoVistoria> arquivosGravados = arquivoDao.obterPorFiltro(where);
            if (arquivosGravados != null && !arquivosGravados.isEmpty()) {
                ArquivoVistoria arquivoGravado = arquivosGravados.iterator().next();
                arquivoGravado.setCodArquivoVistoriaServer(codArquivoVistoriaServer);
                arquivoGravado.setIdVistoriaServer(new Long(vistoria.getIdVistoriaServer()));
                arquivoDao.atualizar(arquivoGravado);
            }
        }
        status = true;
        arquivoDao.getDatabase().setTransactionSuccessful(); // Faz o commit
        } catch (Exception e) {
            new EnviaExcecao().execute(e);
            e.printStackTrace();
        } finally {
            arquivoDao.getDatabase().endTransaction(); // Sem commit, aborta a transação
            arquivoDao.close();
        }
        return status;
    }


    /**
     * Same sequence as salvarResultadoFinalizarVistoria for a redo: server id, file linking
     * through gravarFotosRefazerVistoria, then saving the Vistoria. It additionally sets the
     * solicitation's situacao to FINALIZADO along with clearing pendenteFinalizar.
     */
    public void salvarResultadoFinalizarRefazer(Vistoria vistoria, SolicitacaoVistoria solicitacao, ResultadoFinalizarVistoria resultado) {
        SolicitacaoVistoriaDAO solicitacaoDAO = null;
        VistoriaDAO vistoriaDAO               = null;
        try {
            solicitacaoDAO = new SolicitacaoVistoriaDAO(MyApplication.getContext());
            vistoriaDAO    = new VistoriaDAO(MyApplication.getContext());
            JSONObject json                   = resultado.getStatus().getJson();
            if (preencherIdServer(vistoria, json)) {
                JSONArray arquivos = (json.isNull("arquivos") ? null : json.getJSONArray("arquivos"));
                if (gravarFotosRefazerVistoria(solicitacao, vistoria, arquivos)) {
                    vistoriaDAO.close();
                    vistoriaDAO.openToWrite();
                    if (vistoria.getId() == null)
                        vistoriaDAO.salvar(vistoria);
                    else
                        vistoriaDAO.atualizar(vistoria);
                    solicitacaoDAO.openToWrite();
                    solicitacao.setPendenteFinalizar(false);
                    solicitacao.setSituacao(SolicitacaoVistoriaSituacao.FINALIZADO.toString());
                    solicitacaoDAO.atualizar(solicitacao);
                }
            }
        } catch (Exception e) {
            new EnviaExcecao().execute(e);
            e.printStackTrace();
        } finally {
            if (vistoriaDAO    != null) vistoriaDAO.close();
            if (solicitacaoDAO != null) solicitacaoDAO.close();
        }

    }
    /**
     * Links redo files to the server reply by matching dcArquivo to the returned nome, storing the
     * server file code and the solicitation's server id rather than the Vistoria id. All updates
     * share one transaction, so one failure leaves none of them applied and returns false.
     */
    private boolean gravarFotosRefazerVistoria(SolicitacaoVistoria solicitacao, Vistoria vistoria, JSONArray arquivos) {
        ArquivoRefazerDAO dao = new ArquivoRefazerDAO(MyApplication.getContext());
        dao.openToWrite();
        dao.getDatabase().beginTransaction(); // Inicia a transação
        boolean status = false;
        try {
        for (int i = 0; arquivos != null && i < arquivos.length(); i++) {
            JSONObject jarq = (JSONObject) arquivos.get(i);
            Integer codArquivoVistoriaServer = jarq.getInt("codArquivoVistoria");
            String nomeArquivo = jarq.getString("nome");
            String where = String.format("idSolicitacaoVistoriaApp = \"%1$s\" and dcArquivo = \"%2$s\"",
                    solicitacao.getIdSolicitacaoVistoriaApp(), nomeArquivo);
            List<ArquivoRefazer> arquivosGravados = dao.obterPorFiltro(where);
            if (arquivosGravados != null && !arquivosGravados.isEmpty()) {
                ArquivoRefazer arquivoGravado = arquivosGravados.iterator().next();
                arquivoGravado.setCodArquivoVistoriaServer(codArquivoVistoriaServer);
                arquivoGravado.setIdSolicitacaoVistoriaServer(solicitacao.getIdSolicitacaoVistoriaServer());
                dao.atualizar(arquivoGravado);
            }
        }
        status = true;
        dao.getDatabase().setTransactionSuccessful(); // Faz o commit
        } catch (Exception e) {
            new EnviaExcecao().execute(e);
            e.printStackTrace();
        } finally {
            dao.getDatabase().endTransaction(); // Sem commit, aborta a transação
            dao.close();
        }
        return status;
    }

    /**
     * Returns the redo files of a server solicitation whose dataArquivoEnviado is still null,
     * meaning they have not been sent yet.
     */
    public List<ArquivoRefazer> obterArquivosRefazerPorSolicitacao(Integer idSolicitacaoVistoriaServer) {
        ArquivoRefazerDAO dao = new ArquivoRefazerDAO(MyApplication.getContext());
        dao.openToRead();
        List<ArquivoRefazer> list = dao.obterPorFiltro(String.format(" dataArquivoEnviado is null and idSolicitacaoVistoriaServer = \"%1$s\"", idSolicitacaoVistoriaServer));
        dao.close();
        return list;
    }

    /**
     * True when an unsent redo file already exists for this solicitation and photo setting, which
     * lets a caller avoid creating a second one for the same photo.
     */
    public boolean isArquivoRefazerJaExiste(Integer codSolicitacaoVistoriaServer, Integer idConfiguracaoFoto) {
        ArquivoRefazerDAO dao = new ArquivoRefazerDAO(MyApplication.getContext());
        dao.openToRead();
        Integer count = dao.count(String.format(" dataArquivoEnviado is null and idSolicitacaoVistoriaServer = \"%1$s\" and idConfiguracaoFoto = \"%2$s\"", codSolicitacaoVistoriaServer, idConfiguracaoFoto));
        boolean isExiste = count != null && count > 0;
        dao.close();
        return isExiste;
    }

    /**
     * Switches every solicitation carrying the given token to EXECUTANDO_REFAZER with one direct
     * UPDATE; ContentValues limits the change to the situacao column, and a token with no match
     * changes nothing.
     */
    public void marcarVistoriaRefazer(String stringExtra) {
        SolicitacaoVistoriaDAO dao = new SolicitacaoVistoriaDAO(MyApplication.getContext());
        // the request of this key (tokenVistoriaCodigo) was returned: its photos are to be redone
        dao.openToWrite();
        ContentValues valores = new ContentValues();
        valores.put("situacao", SolicitacaoVistoriaSituacao.EXECUTANDO_REFAZER.toString());
        dao.getDatabase().update(dao.getNomeTable(), valores, "tokenVistoriaCodigo = ?", new String[] {stringExtra});
        dao.close();
    }


    /**
     * Unlike the neighbouring counts, this one tests dataArquivoRefeito, so it reports redo files
     * that have not been retaken yet, even if others were already sent.
     */
    public boolean temArquivosRefazer(Integer idCodSolicitacaoServer) {
        ArquivoRefazerDAO dao = new ArquivoRefazerDAO(MyApplication.getContext());
        boolean existe = false;
        dao.openToRead();
        Integer count = dao.count(String.format(" dataArquivoRefeito is null and idSolicitacaoVistoriaServer = \"%1$s\"", idCodSolicitacaoServer));
        existe = count != null && count > 0;
        dao.close();
        return existe;
    }

    /**
     * Counts unsent redo files of a server solicitation, treating a null count as 0.
     */
    public int obterQtdeArquivosRefazerPorSolicitacao(Integer idCodSolicitacaoServer) {
        ArquivoRefazerDAO dao = new ArquivoRefazerDAO(MyApplication.getContext());
        int quantidade = 0;
        dao.openToRead();
        Integer count = dao.count(String.format(" dataArquivoEnviado is null and idSolicitacaoVistoriaServer = \"%1$s\"", idCodSolicitacaoServer));
        quantidade = (count != null ? count : 0);
        dao.close();
        return quantidade;
    }

    /**
     * Same condition as obterQtdeArquivosRefazerPorSolicitacao, reduced to whether at least one
     * unsent redo file remains.
     */
    public boolean temArquivosRefazerPendenteEnviar(Integer idCodSolicitacaoServer) {
        ArquivoRefazerDAO dao = new ArquivoRefazerDAO(MyApplication.getContext());
        boolean existe = false;
        dao.openToRead();
        Integer count = dao.count(String.format(" dataArquivoEnviado is null and idSolicitacaoVistoriaServer = \"%1$s\"", idCodSolicitacaoServer));
        existe = count != null && count > 0;
        dao.close();
        return existe;
    }
}
