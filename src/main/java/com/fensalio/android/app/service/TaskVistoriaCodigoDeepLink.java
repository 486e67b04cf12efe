/*
 * Resolves an inspection code from a deep link. It first looks the token up in the local store
 * through DAOService and, if that fails, asks the REST service, saving any returned request
 * locally. A found request is put into VistoriaSingleton and a photo-configuration sync is
 * started. The booleanEncontrouCodigo flag, set on the background thread, decides in onPostExecute
 * whether to show the status message as an error or to call the activity's
 * inicializarVistoriaLink. The progress status opened in onPreExecute is hidden on the error path,
 * and on the success path only when the activity is still alive.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;
import android.util.Log;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.activity.VistoriaPendenteActivity;
import com.fensalio.android.app.dao.SolicitacaoVistoriaDAO;
import com.fensalio.android.app.enums.SolicitacaoVistoriaSituacao;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.service.rest.ResultadoObterVistoriaCodigo;
import com.fensalio.android.app.service.rest.SolicitacaoVistoriaVO;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.StringUtil;
import com.fensalio.android.app.util.Util;
import com.fensalio.android.app.util.VistoriaUtil;

import java.util.Date;

/**
 * Takes one String token and yields a ResultadoObterVistoriaCodigo. It reports no progress.
 */
public class TaskVistoriaCodigoDeepLink  extends AsyncTask<String, Void, ResultadoObterVistoriaCodigo> {

    /**
     * Set to true only in doInBackground, once a stored request is in the singleton; onPostExecute
     * reads it afterwards on the UI thread. It stays false when both lookups fail, or when the
     * server returned an inspection whose local save returned null.
     */
    private boolean booleanEncontrouCodigo;
    private Usuario usuario;
    /**
     * Required, because onPreExecute uses it without a null check.
     */
    private VistoriaPendenteActivity activity;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showStatus(activity, "Processando", "Aguarde...", true, false);
    }


    public TaskVistoriaCodigoDeepLink(VistoriaPendenteActivity activity, Usuario usuario){
        this.usuario = usuario;
        this.activity = activity;
    }



    @Override
    protected ResultadoObterVistoriaCodigo doInBackground(String... tokens) {
        ResultadoObterVistoriaCodigo vistoriaCodigo;
        // Precondition: execute needs at least one token, and only the first is read.
        String tokenVistoriaCodigo = tokens[0];
        vistoriaCodigo = DAOService.getInstance().obterVistoriaPorCodigo(tokenVistoriaCodigo);

        // The local result wins when its status is success, and the request it already carries is
        // used as is, with no save.
        if(vistoriaCodigo.getStatus().isSucesso()){
            VistoriaSingleton.getInstance().setSolicitacaoVistoria(vistoriaCodigo.getSolicitacaoVistoriaGravada());
            // The sync is given null as its configuration id; onPostExecute may run it again with
            // a real id.
            RestService.getInstance().sincronizarFotosConfiguracao(null);
            booleanEncontrouCodigo = true;
        }else{
            // Replaces the local result, so from here on both the returned value and any error
            // message come from the REST response.
            vistoriaCodigo = RestService.getInstance().obterVistoriaPorCodigo(tokenVistoriaCodigo);
            if(vistoriaCodigo.getStatus().isSucesso()){
                salvarSolicitacao(vistoriaCodigo);
                // Passes when the server sent no inspection, so nothing was saved and the result's
                // own stored request is used, or when the save produced a row. If the save failed,
                // gravada is null, the flag stays false, and onPostExecute shows "Falha ao salvar
                // a Solicitação" from the status.
                if (vistoriaCodigo.getVistoria() == null || vistoriaCodigo.getSolicitacaoVistoriaGravada() != null) {
                    VistoriaSingleton.getInstance().setSolicitacaoVistoria(vistoriaCodigo.getSolicitacaoVistoriaGravada());
                    RestService.getInstance().sincronizarFotosConfiguracao(null);
                    booleanEncontrouCodigo = true;
                }
            }

        }

        return vistoriaCodigo;
    }


    @Override
    protected void onPostExecute(ResultadoObterVistoriaCodigo vistoria) {
        super.onPostExecute(vistoria);
        // The message comes from the status of the result that doInBackground finally returned,
        // which is the REST one whenever the local lookup failed.
        if (!booleanEncontrouCodigo) {
            activity.hideStatus();
            Util.showMessage(activity, "Erro", vistoria.getStatus().getMensagem());
            return;
        }


        try {
            // Runs on the UI thread. It repeats the sync with the configuration id of the returned
            // inspection, so the REST path can sync twice, first with null and then with this id.
            if(vistoria.getStatus().isSucesso() && vistoria.getVistoria() != null) {
                Integer idConfiguracaoVistoria = vistoria.getVistoria().getDadosConfiguracaoVistoria().getIdConfiguracaoVistoria();
                RestService.getInstance().sincronizarFotosConfiguracao(idConfiguracaoVistoria);
            }

            // If the activity is finishing when the task ends, the status stays up and
            // inicializarVistoriaLink is not called.
            if(this.activity != null && !this.activity.isFinishing()){
                activity.hideStatus();
                activity.inicializarVistoriaLink();
            }
        } catch (Exception e) {
            // Any exception from the sync or the activity calls is reported through EnviaExcecao
            // and does not propagate.
            new EnviaExcecao().execute(e);
        }
    }

    /**
     * Does nothing when the server sent no inspection. Otherwise it saves the row, writes the redo
     * file, and attaches the saved row to the result, which may be null on failure, so the check
     * in doInBackground can see it.
     */
    private void salvarSolicitacao(ResultadoObterVistoriaCodigo vistoria) {

        if (vistoria.getVistoria() != null) {
            SolicitacaoVistoria solicitacaoVistoriaGravada = salvarSolicitacao(vistoria.getVistoria(), vistoria.getStatus());

            // Runs even when the save above returned null.
            VistoriaUtil.salvarArquivoRefazer(vistoria.getVistoria(), vistoria.getStatus());
            vistoria.setSolicitacaoVistoriaGravada(solicitacaoVistoriaGravada);
        }
    }


    /**
     * Looks up an existing row by request code and responsible user code. A new row is built and
     * saved only when none is found; an existing row is returned untouched. On failure, status
     * gets a message and the exception, and null is returned.
     */
    private SolicitacaoVistoria salvarSolicitacao(SolicitacaoVistoriaVO solicitacaoVistoriaVO, com.fensalio.android.app.service.rest.Status status) {
        Log.i("salvarSolicitacao", " inicio");
        SolicitacaoVistoria solicitacaoVistoria = null;

        SolicitacaoVistoriaDAO solicitacaoVistoriaDAO = new SolicitacaoVistoriaDAO(MyApplication.getContext());

        // The database stays open for the lookup and the transaction and is closed in the finally
        // block.
        solicitacaoVistoriaDAO.openToWrite();

        // The lookup runs before the transaction starts and outside the try, so an exception here
        // skips the status message and the close.
        solicitacaoVistoria = solicitacaoVistoriaDAO.obterSolicitacaoVistoriaPorIdServer(solicitacaoVistoriaVO.getCodigoSolicitacaoVistoria(), solicitacaoVistoriaVO.getUsuarioResponsavel().getCodUsuario());
        // endTransaction in the finally block commits only if setTransactionSuccessful was
        // reached, and rolls back otherwise.
        solicitacaoVistoriaDAO.getDatabase().beginTransactionNonExclusive();


        try {

            if(solicitacaoVistoria == null){
                solicitacaoVistoria = new SolicitacaoVistoria();
                solicitacaoVistoria.setIdSolicitacaoVistoriaServer(solicitacaoVistoriaVO.getIdSolicitacaoVistoria());
                solicitacaoVistoria.setObservacao(solicitacaoVistoriaVO.getObservacao());
                // The local owner is the user given to the constructor, not the responsible user
                // in the VO.
                solicitacaoVistoria.setIdUsuario(this.usuario.getIdUsuario());
                // A non-empty redo-file list starts the request as EXECUTANDO_REFAZER; an empty or
                // missing one starts it as A_REALIZAR.
                if (!Util.isEmpty(solicitacaoVistoriaVO.getArquivosRefazer())) {
                    solicitacaoVistoria.setSituacao(SolicitacaoVistoriaSituacao.EXECUTANDO_REFAZER.toString());
                } else {
                    solicitacaoVistoria.setSituacao(SolicitacaoVistoriaSituacao.A_REALIZAR.toString());
                }
                // The nested contractor, configuration, client, vehicle and address objects are
                // dereferenced without checks. If any one is null, the exception is caught, the
                // status gets the failure message, and null is returned.
                solicitacaoVistoria.setIdContratanteVistoria(solicitacaoVistoriaVO.getDadosContratanteVistoria().getIdContratanteVistoria());
                solicitacaoVistoria.setIdConfiguracaoVistoria(solicitacaoVistoriaVO.getDadosConfiguracaoVistoria().getIdConfiguracaoVistoria());
                solicitacaoVistoria.setNomeContratanteVistoria(solicitacaoVistoriaVO.getDadosContratanteVistoria().getNomeContratante());
                // When there is no scheduling date, both dates become the current time; otherwise
                // the registration date copies the scheduling date too.
                solicitacaoVistoria.setDataAgendamento(solicitacaoVistoriaVO.getDataAgendamento() == null ? new Date() : solicitacaoVistoriaVO.getDataAgendamento());
                solicitacaoVistoria.setDataCadastro(solicitacaoVistoriaVO.getDataAgendamento() == null ? new Date() : solicitacaoVistoriaVO.getDataAgendamento());
                solicitacaoVistoria.setCpfCnpj(solicitacaoVistoriaVO.getDadosCliente().getCpfCnpj());
                solicitacaoVistoria.setNome(solicitacaoVistoriaVO.getDadosCliente().getNomeCliente());
                solicitacaoVistoria.setEmail(solicitacaoVistoriaVO.getDadosCliente().getEmail());
                solicitacaoVistoria.setTelefone(solicitacaoVistoriaVO.getDadosCliente().getTelefone());
                solicitacaoVistoria.setTelefone2(solicitacaoVistoriaVO.getDadosCliente().getTelefone2());
                solicitacaoVistoria.setNumPlaca(solicitacaoVistoriaVO.getDadosVeiculo().getNumPlaca());
                solicitacaoVistoria.setNumChassi(solicitacaoVistoriaVO.getDadosVeiculo().getNumChassi());
                solicitacaoVistoria.setNumRenavam(solicitacaoVistoriaVO.getDadosVeiculo().getNumRenavam());
                solicitacaoVistoria.setZeroKm(solicitacaoVistoriaVO.getDadosVeiculo().getZeroKm());
                solicitacaoVistoria.setAnoModelo(solicitacaoVistoriaVO.getDadosVeiculo().getAnoModelo());
                solicitacaoVistoria.setAnoFabricacao(solicitacaoVistoriaVO.getDadosVeiculo().getAnoFabricacao());
                solicitacaoVistoria.setFabricante(solicitacaoVistoriaVO.getDadosVeiculo().getFabricante());
                solicitacaoVistoria.setModelo(solicitacaoVistoriaVO.getDadosVeiculo().getModelo());
                solicitacaoVistoria.setCodigoFipe(solicitacaoVistoriaVO.getDadosVeiculo().getCodigoFipe());
                solicitacaoVistoria.setQuilometragem(solicitacaoVistoriaVO.getDadosVeiculo().getQuilometragem());
                solicitacaoVistoria.setPossuiGnv(solicitacaoVistoriaVO.getDadosVeiculo().getPossuiGnv());
                solicitacaoVistoria.setMotor(solicitacaoVistoriaVO.getDadosVeiculo().getMotor());
                solicitacaoVistoria.setPossuiAvarias(solicitacaoVistoriaVO.getDadosVeiculo().getPossuiAvarias());
                solicitacaoVistoria.setChassiRemarcado(solicitacaoVistoriaVO.getDadosVeiculo().getChassiRemarcado());
                solicitacaoVistoria.setCombustivel(solicitacaoVistoriaVO.getDadosVeiculo().getCombustivel());
                solicitacaoVistoria.setLocal(solicitacaoVistoriaVO.getDadosVeiculo().getLocal());
                // The shift is optional and stays unset when the VO has none.
                if(solicitacaoVistoriaVO.getTurno() != null) {
                    solicitacaoVistoria.setTurno(solicitacaoVistoriaVO.getTurno().getDescricao());
                }
                // Empty address parts are stored as null instead of empty strings; the same rule
                // applies to each address field below.
                solicitacaoVistoria.setLogradouro(StringUtil.isEmptyString(solicitacaoVistoriaVO.getEnderecoAgendamento().getLogradouro()) ? null : solicitacaoVistoriaVO.getEnderecoAgendamento().getLogradouro());
                solicitacaoVistoria.setNumero(StringUtil.isEmptyString(solicitacaoVistoriaVO.getEnderecoAgendamento().getNumero()) ? null : solicitacaoVistoriaVO.getEnderecoAgendamento().getNumero());
                solicitacaoVistoria.setComplemento(StringUtil.isEmptyString(solicitacaoVistoriaVO.getEnderecoAgendamento().getComplemento()) ? null : solicitacaoVistoriaVO.getEnderecoAgendamento().getComplemento());
                solicitacaoVistoria.setBairro(StringUtil.isEmptyString(solicitacaoVistoriaVO.getEnderecoAgendamento().getBairro()) ? null : solicitacaoVistoriaVO.getEnderecoAgendamento().getBairro());
                solicitacaoVistoria.setMunicipio(StringUtil.isEmptyString(solicitacaoVistoriaVO.getEnderecoAgendamento().getMunicipio()) ? null : solicitacaoVistoriaVO.getEnderecoAgendamento().getMunicipio());
                solicitacaoVistoria.setUf(StringUtil.isEmptyString(solicitacaoVistoriaVO.getEnderecoAgendamento().getUf()) ? null : solicitacaoVistoriaVO.getEnderecoAgendamento().getUf());
                solicitacaoVistoria.setCep(StringUtil.isEmptyString(solicitacaoVistoriaVO.getEnderecoAgendamento().getCep()) ? null : solicitacaoVistoriaVO.getEnderecoAgendamento().getCep());

                solicitacaoVistoria.setCodigoSolicitacaoVistoria(solicitacaoVistoriaVO.getCodigoSolicitacaoVistoria());
                // The stored token is the responsible user's login token.
                solicitacaoVistoria.setTokenVistoriaCodigo(solicitacaoVistoriaVO.getUsuarioResponsavel().getTokenLogin());
                solicitacaoVistoria.setObservacao(solicitacaoVistoriaVO.getObservacao());

                // The object returned by salvar replaces the one built here, so the caller gets
                // what the DAO handed back.
                solicitacaoVistoria = (SolicitacaoVistoria) solicitacaoVistoriaDAO.salvar(solicitacaoVistoria);

            }

            // Reached both for a new row and for an existing one, so the transaction is always
            // marked successful unless an exception occurs.
            solicitacaoVistoriaDAO.getDatabase().setTransactionSuccessful();

            // Success is set even when an existing row was reused unchanged.
            status.setCodigoRetorno(TipoStatus.SUCESSO.getCodigo());
        } catch (Exception e) {
            e.printStackTrace();
            status.setMensagem("Falha ao salvar a Solicitação");
            status.setException(e);
            // Returning null is what keeps the deep-link flag false in doInBackground.
            solicitacaoVistoria = null;
        } finally {
            solicitacaoVistoriaDAO.getDatabase().endTransaction();
            solicitacaoVistoriaDAO.close();
        }

        return solicitacaoVistoria;
    }
}
