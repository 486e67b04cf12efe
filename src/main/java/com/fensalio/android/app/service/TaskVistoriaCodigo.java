/*
 * Looks up an inspection request by its search code on a background thread, stores what the server
 * returns in the local database and hands the result to the activity on the UI thread.
 * doInBackground calls the REST service and, on success, salvarSolicitacao writes the request row,
 * then salvarDadosConfiguracaoUsuario rewrites the contractor, configuration, accessory and photo
 * rows, then VistoriaUtil updates the redo file. The saved record then gets the login token, is
 * stored in VistoriaSingleton, and the configured photos are synced. Errors in the saving steps
 * are caught and written into the response's Status object, which onPostExecute passes to the
 * activity along with everything else.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;
import android.util.Log;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.activity.VistoriaPorCodigoActivity;
import com.fensalio.android.app.dao.AcessorioDAO;
import com.fensalio.android.app.dao.ConfiguracaoFotoDAO;
import com.fensalio.android.app.dao.ConfiguracaoVistoriaDAO;
import com.fensalio.android.app.dao.ContratanteVistoriaDAO;
import com.fensalio.android.app.dao.SolicitacaoVistoriaDAO;
import com.fensalio.android.app.enums.SolicitacaoVistoriaSituacao;
import com.fensalio.android.app.modelo.Acessorio;
import com.fensalio.android.app.modelo.ConfiguracaoFoto;
import com.fensalio.android.app.modelo.ConfiguracaoVistoria;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.service.rest.ContratanteVistoria;
import com.fensalio.android.app.service.rest.DadosConfiguracaoVistoria;
import com.fensalio.android.app.service.rest.DadosFoto;
import com.fensalio.android.app.service.rest.ResultadoObterVistoriaCodigo;
import com.fensalio.android.app.service.rest.SolicitacaoVistoriaVO;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.StringUtil;
import com.fensalio.android.app.util.Util;
import com.fensalio.android.app.util.VistoriaUtil;

import java.util.Date;

/**
 * AsyncTask types: the search code string goes in, no progress is published, and the server result
 * comes out to onPostExecute.
 */
public class TaskVistoriaCodigo extends AsyncTask<String, Void, ResultadoObterVistoriaCodigo> {

    /**
     * Only link to the screen; it may be null or replaced through setActivity, so onPostExecute
     * checks it before use.
     */
    private VistoriaPorCodigoActivity activity;

    public TaskVistoriaCodigo(VistoriaPorCodigoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected ResultadoObterVistoriaCodigo doInBackground(String... parametros) {
        // Only the first parameter is read, so execute must be given at least one string or this
        // line throws.
        String codigoBusca = parametros[0];
        ResultadoObterVistoriaCodigo responseCodigo = RestService.getInstance().obterVistoriaPorCodigo(codigoBusca);
        // Saving runs only when the server reports success; salvarSolicitacao attaches the stored
        // record to the response through setSolicitacaoVistoriaGravada.
        if (responseCodigo.getStatus().isSucesso()) {

            salvarSolicitacao(responseCodigo);

            // The token is set on the in-memory record only; nothing writes it back to the
            // database after this point, so for a row that already existed the stored token is
            // unchanged.
            responseCodigo.getSolicitacaoVistoriaGravada().setTokenVistoriaCodigo(responseCodigo.getVistoria().getUsuarioResponsavel().getTokenLogin());

            // VistoriaSingleton is process-wide state outside this task, so the record stays
            // reachable after the task ends.
            VistoriaSingleton.getInstance().setSolicitacaoVistoria(responseCodigo.getSolicitacaoVistoriaGravada());

            // The configuration id comes from the server data, not from the local row, so the
            // photo sync does not depend on the local save having worked.
            if (responseCodigo.getStatus().isSucesso() && responseCodigo.getVistoria()!=null) {
                Integer idConfiguracaoVistoria = responseCodigo.getVistoria().getDadosConfiguracaoVistoria().getIdConfiguracaoVistoria();
                // This runs synchronously on the background thread, so onPostExecute fires only
                // after the photo sync returns.
                RestService.getInstance().sincronizarFotosConfiguracao(idConfiguracaoVistoria);
            }

        }
        return responseCodigo;
    }

    @Override
    protected void onPostExecute(ResultadoObterVistoriaCodigo responseCodigo) {
        super.onPostExecute(responseCodigo);

        // isFinishing guards against calling a screen that is closing; a null activity drops the
        // result silently.
        if (activity != null && !activity.isFinishing()) {
            // The status indicator is hidden before the activity handles the result, so any screen
            // it opens next does not sit under the indicator.
            activity.hideStatus();
            activity.executarAposTaskVistoriaCodigo(responseCodigo);
        }
    }

    /**
     * @param resultadoCodigo
     * método para  gravar  atributos da vistoria ao serem baixados do servidor
     */
    private void salvarSolicitacao(ResultadoObterVistoriaCodigo resultadoCodigo) {
        // When the response has no vistoria nothing is stored and solicitacaoVistoriaGravada stays
        // unset.
        if (resultadoCodigo.getVistoria() != null) {
            // The request row is saved before the configuration, and the redo file is updated
            // last; each step writes failures into the same Status instead of stopping the others.
            SolicitacaoVistoria solicitacaoVistoria = salvarSolicitacao(resultadoCodigo.getVistoria(), resultadoCodigo.getStatus());
            salvarDadosConfiguracaoUsuario(resultadoCodigo.getVistoria(), resultadoCodigo.getStatus());
            //Atualizar Arquivo REFAZER
            VistoriaUtil.salvarArquivoRefazer(resultadoCodigo.getVistoria(), resultadoCodigo.getStatus());
            resultadoCodigo.setSolicitacaoVistoriaGravada(solicitacaoVistoria);
        }
    }

    /**
     * Returns the current screen, which may be null.
     */
    public VistoriaPorCodigoActivity getActivity() {
        return activity;
    }

    /**
     * Lets a recreated activity take over so the result reaches the live screen; passing null
     * makes onPostExecute skip the callback.
     */
    public void setActivity(VistoriaPorCodigoActivity activity) {
        this.activity = activity;
    }

    /**
     * @param resultadoVistoria
     * @param status
     * @return method to save vistoria as Solicitation
     */
    private SolicitacaoVistoria salvarSolicitacao(SolicitacaoVistoriaVO resultadoVistoria, com.fensalio.android.app.service.rest.Status status) {
        Log.i("salvarSolicitacao", " inicio");
        // Each call creates and opens its own DAO, which the finally block closes, so no
        // connection outlives the method.
        SolicitacaoVistoriaDAO dao = new SolicitacaoVistoriaDAO(MyApplication.getContext());
        dao.openToWrite();
        // The lookup uses the request code and the responsible user; when a row is found it is
        // returned as stored, with none of its fields refreshed from the server.
        SolicitacaoVistoria vistoria=dao.obterSolicitacaoVistoriaPorIdServer(resultadoVistoria.getCodigoSolicitacaoVistoria(),
                                                                             resultadoVistoria.getUsuarioResponsavel().getCodUsuario());
        // A non-exclusive transaction lets other connections keep reading while this one writes;
        // it is committed only if setTransactionSuccessful is reached.
        dao.getDatabase().beginTransactionNonExclusive();
        try {
            if (vistoria == null) {
                vistoria = new SolicitacaoVistoria();
                vistoria.setIdSolicitacaoVistoriaServer(resultadoVistoria.getIdSolicitacaoVistoria());
                vistoria.setObservacao(resultadoVistoria.getObservacao());
                vistoria.setIdUsuario(resultadoVistoria.getUsuarioResponsavel().getCodUsuario());
                // Situation is chosen from the redo files: a response carrying one or more redo
                // files gives EXECUTANDO_REFAZER, an empty or missing list gives A_REALIZAR.
                if (!Util.isEmpty(resultadoVistoria.getArquivosRefazer())) {
                    vistoria.setSituacao(SolicitacaoVistoriaSituacao.EXECUTANDO_REFAZER.toString());
                } else {
                    vistoria.setSituacao(SolicitacaoVistoriaSituacao.A_REALIZAR.toString());
                }
                vistoria.setIdContratanteVistoria((resultadoVistoria.getDadosContratanteVistoria().getIdContratanteVistoria()));
                vistoria.setIdConfiguracaoVistoria((resultadoVistoria.getDadosConfiguracaoVistoria().getIdConfiguracaoVistoria()));
                vistoria.setNomeContratanteVistoria(resultadoVistoria.getDadosContratanteVistoria().getNomeContratante());
                // Both dates fall back to the current time when the server sends no scheduling
                // date; otherwise the scheduling date is also stored as the registration date.
                vistoria.setDataAgendamento(resultadoVistoria.getDataAgendamento()==null ? new Date() : resultadoVistoria.getDataAgendamento());

                vistoria.setDataCadastro(resultadoVistoria.getDataAgendamento()==null ? new Date(): resultadoVistoria.getDataAgendamento());

                vistoria.setCpfCnpj(resultadoVistoria.getDadosCliente().getCpfCnpj());
                vistoria.setNome(resultadoVistoria.getDadosCliente().getNomeCliente());
                vistoria.setEmail(resultadoVistoria.getDadosCliente().getEmail());
                vistoria.setTelefone(resultadoVistoria.getDadosCliente().getTelefone());
                vistoria.setTelefone2(resultadoVistoria.getDadosCliente().getTelefone2());
                vistoria.setNumPlaca(resultadoVistoria.getDadosVeiculo().getNumPlaca());
                vistoria.setNumChassi(resultadoVistoria.getDadosVeiculo().getNumChassi());
                vistoria.setNumRenavam(resultadoVistoria.getDadosVeiculo().getNumRenavam());
                vistoria.setZeroKm(resultadoVistoria.getDadosVeiculo().getZeroKm());
                vistoria.setAnoModelo(resultadoVistoria.getDadosVeiculo().getAnoModelo());
                vistoria.setAnoFabricacao(resultadoVistoria.getDadosVeiculo().getAnoFabricacao());
                vistoria.setFabricante(resultadoVistoria.getDadosVeiculo().getFabricante());
                vistoria.setModelo(resultadoVistoria.getDadosVeiculo().getModelo());
                vistoria.setCodigoFipe(resultadoVistoria.getDadosVeiculo().getCodigoFipe());
                vistoria.setQuilometragem(resultadoVistoria.getDadosVeiculo().getQuilometragem());
                vistoria.setPossuiGnv(resultadoVistoria.getDadosVeiculo().getPossuiGnv());
                vistoria.setMotor(resultadoVistoria.getDadosVeiculo().getMotor());
                vistoria.setPossuiAvarias(resultadoVistoria.getDadosVeiculo().getPossuiAvarias());
                vistoria.setChassiRemarcado(resultadoVistoria.getDadosVeiculo().getChassiRemarcado());
                vistoria.setCombustivel(resultadoVistoria.getDadosVeiculo().getCombustivel());
                vistoria.setLocal(resultadoVistoria.getDadosVeiculo().getLocal());
                // A missing shift leaves the turno field unset instead of failing.
                if(resultadoVistoria.getTurno()!=null){
                    vistoria.setTurno(resultadoVistoria.getTurno().getDescricao());
                }
                // Each address field maps an empty value to null, so the database never stores an
                // empty string here; the CEP line does the same with the test inverted.
                vistoria.setLogradouro(StringUtil.isEmptyString(resultadoVistoria.getEnderecoAgendamento().getLogradouro())?null:resultadoVistoria.getEnderecoAgendamento().getLogradouro());
                vistoria.setNumero(StringUtil.isEmptyString(resultadoVistoria.getEnderecoAgendamento().getNumero())?null:resultadoVistoria.getEnderecoAgendamento().getNumero());
                vistoria.setComplemento(StringUtil.isEmptyString(resultadoVistoria.getEnderecoAgendamento().getComplemento()) ? null : resultadoVistoria.getEnderecoAgendamento().getComplemento());
                vistoria.setBairro(StringUtil.isEmptyString(resultadoVistoria.getEnderecoAgendamento().getBairro()) ? null : resultadoVistoria.getEnderecoAgendamento().getBairro());
                vistoria.setMunicipio(StringUtil.isEmptyString(resultadoVistoria.getEnderecoAgendamento().getMunicipio()) ? null : resultadoVistoria.getEnderecoAgendamento().getMunicipio());
                vistoria.setUf(StringUtil.isEmptyString(resultadoVistoria.getEnderecoAgendamento().getUf())?null: resultadoVistoria.getEnderecoAgendamento().getUf());
                vistoria.setCep(!StringUtil.isEmptyString(resultadoVistoria.getEnderecoAgendamento().getCep())?resultadoVistoria.getEnderecoAgendamento().getCep():null);
                vistoria.setCodigoSolicitacaoVistoria(resultadoVistoria.getCodigoSolicitacaoVistoria());
                vistoria.setTokenVistoriaCodigo(resultadoVistoria.getUsuarioResponsavel().getTokenLogin());
                vistoria.setObservacao(resultadoVistoria.getObservacao());
                // The cast is needed because salvar returns a general type; the returned object
                // replaces the local one and is what the caller receives.
                vistoria = (SolicitacaoVistoria) dao.salvar(vistoria);
            }
            // Marked successful on both paths, the new insert and the existing row, so the status
            // code is set to success even when nothing was written.
            dao.getDatabase().setTransactionSuccessful();
            status.setCodigoRetorno(TipoStatus.SUCESSO.getCodigo());
        } catch (Exception e) {
            e.printStackTrace();
            status.setMensagem("Falha ao salvar a Solicitação");
            status.setException(e);
        } finally {
            // endTransaction commits or rolls back depending on the earlier flag and must run
            // before close, which is why both sit in finally.
            dao.getDatabase().endTransaction();
            dao.close();
        }
        return vistoria;
    }

    /**
     * @param resultadoVistoria
     * @param status
     * método para salvar  dados de configuração ao sincronizar com o servidor
     */
    public void salvarDadosConfiguracaoUsuario(SolicitacaoVistoriaVO resultadoVistoria, com.fensalio.android.app.service.rest.Status status) {
        Log.d("salvarConfiguracao", "Configuracoes");
        ConfiguracaoVistoriaDAO dao = new ConfiguracaoVistoriaDAO(MyApplication.getContext());
        AcessorioDAO acessorioDao = new AcessorioDAO(MyApplication.getContext());
        ConfiguracaoFotoDAO configuracaoFotoDao = new ConfiguracaoFotoDAO(MyApplication.getContext());
        ContratanteVistoriaDAO contratanteDao = new ContratanteVistoriaDAO(MyApplication.getContext());
        try {
            Log.d("Open Dados", "obterDadosContratanteVistoria");
            dao.openToWrite();
            contratanteDao.openToWrite();
            acessorioDao.openToWrite();
            configuracaoFotoDao.openToWrite();

            // The contractor is updated when a row with this id already exists and inserted
            // otherwise, so running twice does not create a duplicate.
            ContratanteVistoria contratanteVistoria = contratanteDao.obterPelaChave(resultadoVistoria.getDadosContratanteVistoria().getIdContratanteVistoria().toString());
            ContratanteVistoria dadosContratanteVistoria = resultadoVistoria.getDadosContratanteVistoria();
            // The server object itself is changed and saved, tying the contractor row to the
            // responsible user's code.
            dadosContratanteVistoria.setIdUsuario(resultadoVistoria.getUsuarioResponsavel().getCodUsuario());
            dadosContratanteVistoria.setTextoContrato(resultadoVistoria.getDadosContratanteVistoria().getTextoContrato());
            if (contratanteVistoria != null) {
                contratanteDao.atualizar(dadosContratanteVistoria);
            } else {
                contratanteDao.salvar(dadosContratanteVistoria);
            }

            ContratanteVistoria dadosContratante = resultadoVistoria.getDadosContratanteVistoria();
            //Exclusão em cascata.
            configuracaoFotoDao.deletarPorIdContratanteVistoria(dadosContratante.getIdContratanteVistoria().toString());
            dao.deletarPorIdContratanteVistoria(dadosContratante.getIdContratanteVistoria().toString());
            acessorioDao.deletarPorIdContratanteVistoria(dadosContratante.getIdContratanteVistoria().toString());

            Log.i("DadosConfiguracao", "obterConfiguracaoVistoria");
            DadosConfiguracaoVistoria dadosConfiguracaoVistoria = resultadoVistoria.getDadosConfiguracaoVistoria();
            // A fresh entity is built from the server data and inserted, because the old row for
            // this contractor was just deleted.
            ConfiguracaoVistoria configuracaoVistoria = new ConfiguracaoVistoria();

            configuracaoVistoria.setIdConfiguracaoVistoria(dadosConfiguracaoVistoria.getIdConfiguracaoVistoria());
            configuracaoVistoria.setIdContratanteVistoria(dadosContratante.getIdContratanteVistoria());
            configuracaoVistoria.setNome(dadosConfiguracaoVistoria.getNome());
            configuracaoVistoria.setAssinaturaClienteObrigatorio(dadosConfiguracaoVistoria.getAssinaturaClienteObrigatorio());
            configuracaoVistoria.setEnviarEmailVistoriasVistoriadores(dadosConfiguracaoVistoria.getEnviarEmailVistoriasVistoriadores());
            configuracaoVistoria.setFotoVistoriador(dadosConfiguracaoVistoria.getFotoVistoriador());
            configuracaoVistoria.setIncluirQrCode(dadosConfiguracaoVistoria.getIncluirQrCode());
            configuracaoVistoria.setNaoExibirContratoParaAssinatura(dadosConfiguracaoVistoria.isNaoExibirContratoParaAssinatura());
            configuracaoVistoria.setQtdeMinimaFotos(dadosConfiguracaoVistoria.getQtdeMinimaFotos());
            configuracaoVistoria.setQtdeMaximaFotos(dadosConfiguracaoVistoria.getQtdeMaximaFotos());
            configuracaoVistoria.setReceberEmailVistorias(dadosConfiguracaoVistoria.getReceberEmailVistorias());
            configuracaoVistoria.setTipoVeiculo(dadosConfiguracaoVistoria.getTipoVeiculoFipe());
            configuracaoVistoria.setTempoMaximoVistoria(dadosConfiguracaoVistoria.getTempoMaximoVistoria());
            configuracaoVistoria.setFazerVideo(dadosConfiguracaoVistoria.getFazerVideo());
            configuracaoVistoria.setInstrucaoVideo(dadosConfiguracaoVistoria.getInstrucaoVideo());
            configuracaoVistoria.setTamanhoMaximoVideo(dadosConfiguracaoVistoria.getTamanhoVideo());
            dao.salvar(configuracaoVistoria);

            if (dadosConfiguracaoVistoria != null && dadosConfiguracaoVistoria.getAcessorios() != null) {

                // Each accessory is stamped with the contractor and configuration ids so the
                // cascade delete above finds it on the next sync.
                for (Acessorio acessorio : dadosConfiguracaoVistoria.getAcessorios()) {
                    acessorio.setIdContratanteVistoria(dadosContratante.getIdContratanteVistoria());
                    acessorio.setIdConfiguracaoVistoria(configuracaoVistoria.getIdConfiguracaoVistoria());
                    acessorioDao.salvar(acessorio);
                }
            }

            if (dadosConfiguracaoVistoria != null && dadosConfiguracaoVistoria.getFotos() != null) {
                // Each server photo entry becomes a new ConfiguracaoFoto; ordemFoto maps to ordem
                // and keeps the server's sequence.
                for (DadosFoto foto : dadosConfiguracaoVistoria.getFotos()) {
                    ConfiguracaoFoto configuracaoFoto = new ConfiguracaoFoto();
                    configuracaoFoto.setIdConfiguracaoFoto(foto.getIdConfiguracaoFoto());
                    configuracaoFoto.setNomeFoto(foto.getNomeFoto());
                    configuracaoFoto.setOrdem(foto.getOrdemFoto());
                    configuracaoFoto.setMd5Modelo(foto.getMd5Modelo());
                    configuracaoFoto.setPossuiModelo(foto.getPossuiModelo());
                    configuracaoFoto.setIdContratanteVistoria(dadosContratante.getIdContratanteVistoria());
                    configuracaoFoto.setIdConfiguracaoVistoria(configuracaoVistoria.getIdConfiguracaoVistoria());
                    configuracaoFoto.setCameraFacing(foto.getCameraFacing());
                    configuracaoFotoDao.salvar(configuracaoFoto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status.setMensagem("Falha ao salvar a Solicitação");
            status.setException(e);
        } finally {
            // All four DAOs are closed even when opening or writing failed partway.
            dao.close();
            contratanteDao.close();
            acessorioDao.close();
            configuracaoFotoDao.close();
        }
    }
}
