/*
 * Runs a background check of which inspection requests the server has sent back for redo, then has
 * the activity redraw its grid on the main thread. doInBackground fetches a map of request keys to
 * situation strings from RestService. When the status reports success, it marks each key whose
 * value ends with VISTORIA_RETORNADA through DAOService. onPostExecute then calls fillGridView on
 * the activity given to the constructor. The class also copies a server SolicitacaoVistoriaVO into
 * local tables: first the request row, then the contractor, inspection configuration, accessories
 * and photo configurations. Each save reports failure by filling the caller's Status object
 * instead of throwing.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;
import android.util.Log;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.activity.VistoriaRefazerPorCodigoActivity;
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
import com.fensalio.android.app.service.rest.ResultadoConsultaSituacaoVistoriasLote;
import com.fensalio.android.app.service.rest.ResultadoObterVistoriaCodigo;
import com.fensalio.android.app.service.rest.SolicitacaoVistoriaVO;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.util.StringUtil;

import java.util.Date;

public class TaskConsultaSituacaoVistoriasEmLote extends AsyncTask<Void, Void, ResultadoConsultaSituacaoVistoriasLote> {

    /**
     * Activity whose grid is refreshed after the query; onPostExecute dereferences it, so the task
     * must be built with a non-null activity.
     */
    private VistoriaRefazerPorCodigoActivity activity;

    public TaskConsultaSituacaoVistoriasEmLote(VistoriaRefazerPorCodigoActivity activity){
        this.activity = activity;
    }

    @Override
    protected ResultadoConsultaSituacaoVistoriasLote doInBackground(Void... params) {

        // The REST call blocks the worker thread here. The result and its status are dereferenced
        // at once, so a non-null result with a non-null status is required.
        ResultadoConsultaSituacaoVistoriasLote result = RestService.getInstance().obterSituacaoVistoriasPorCodigo();

        // When the status is not success nothing is marked, but onPostExecute still refreshes the
        // activity.
        if(result.getStatus().isSucesso()) {
            // Values are matched by suffix, so "VISTORIA_RETORNADA" marks its key while
            // "A_REALIZAR" leaves it alone.
            for (String chaveValor : result.getMapSituacao().keySet() ) {
                if(result.getMapSituacao().get(chaveValor).endsWith("VISTORIA_RETORNADA")){
                    //Marcar o Status da Solicitacao de Vistoria para  VISTORIA_RETORNADA
                    DAOService.getInstance().marcarVistoriaRefazer(chaveValor);
                }
            }
        }
        // The fetched result is not passed on: onPostExecute receives null, and the marks made
        // above already sit in the local database.
        return null;
    }

    @Override
    protected void onPostExecute(ResultadoConsultaSituacaoVistoriasLote result) {
        super.onPostExecute(result);
        // Shows the requests the query marked for redo.
        activity.fillGridView();
    }

    /**
     * Persists a server request only when it carries a vistoria. The request row is written first,
     * then the contractor and configuration data, and the saved entity is stored back on the
     * result. Both steps write to the result's Status, so a failure in either leaves its message
     * and exception there.
     */
    private void salvarSolicitacao(ResultadoObterVistoriaCodigo result) {
        if(result.getVistoria() != null){

            SolicitacaoVistoria solicitacao = salvarSolicitacao(result.getVistoria(), result.getStatus());
            salvarDadosConfiguracaoUsuario(result.getVistoria(), result.getStatus());
            result.setSolicitacaoVistoriaGravada(solicitacao);

        }
    }

    /**
     * Salva a solicitação de vistoria no banco local.
     */
    private SolicitacaoVistoria salvarSolicitacao(SolicitacaoVistoriaVO vistoria,
            com.fensalio.android.app.service.rest.Status status) {

        Log.i("salvarSolicitacao", " inicio");
        SolicitacaoVistoria solicitacaoVistoria = null;
        // Opens its own writable DAO, which the finally block closes, so no connection held
        // elsewhere is needed.
        SolicitacaoVistoriaDAO daoSolicitacao = new SolicitacaoVistoriaDAO(MyApplication.getContext());
        daoSolicitacao.openToWrite();

        // A non-exclusive transaction lets other connections keep reading. The insert is kept only
        // if setTransactionSuccessful is reached; otherwise endTransaction in finally rolls it
        // back.
        daoSolicitacao.getDatabase().beginTransactionNonExclusive();

        try {
            solicitacaoVistoria = new SolicitacaoVistoria();
            solicitacaoVistoria.setIdSolicitacaoVistoriaServer(vistoria.getIdSolicitacaoVistoria());
            // The nested blocks (user, contractor, configuration, client, vehicle, address) are
            // read without null checks. A missing block throws inside the try, so the insert is
            // rolled back and status records the failure.
            solicitacaoVistoria.setIdUsuario(vistoria.getUsuarioResponsavel().getCodUsuario());

            // A request downloaded this way always starts locally as A_REALIZAR, whatever
            // situation the server holds.
            solicitacaoVistoria.setSituacao(SolicitacaoVistoriaSituacao.A_REALIZAR.toString());

            solicitacaoVistoria.setIdContratanteVistoria(vistoria.getDadosContratanteVistoria().getIdContratanteVistoria());
            solicitacaoVistoria.setIdConfiguracaoVistoria(vistoria.getDadosConfiguracaoVistoria().getIdConfiguracaoVistoria());
            solicitacaoVistoria.setNomeContratanteVistoria(vistoria.getDadosContratanteVistoria().getNomeContratante());
            // A missing schedule date falls back to the current time.
            solicitacaoVistoria.setDataAgendamento(vistoria.getDataAgendamento() == null ? new Date() : vistoria.getDataAgendamento());

            // The registration date copies the schedule date as well, with the same fallback to
            // now.
            solicitacaoVistoria.setDataCadastro(vistoria.getDataAgendamento() == null ? new Date() : vistoria.getDataAgendamento());
            solicitacaoVistoria.setCpfCnpj(vistoria.getDadosCliente().getCpfCnpj());
            solicitacaoVistoria.setNome(vistoria.getDadosCliente().getNomeCliente());
            solicitacaoVistoria.setEmail(vistoria.getDadosCliente().getEmail());
            solicitacaoVistoria.setTelefone(vistoria.getDadosCliente().getTelefone());
            solicitacaoVistoria.setTelefone2(vistoria.getDadosCliente().getTelefone2());

            solicitacaoVistoria.setNumPlaca(vistoria.getDadosVeiculo().getNumPlaca());
            solicitacaoVistoria.setNumChassi(vistoria.getDadosVeiculo().getNumChassi());
            solicitacaoVistoria.setNumRenavam(vistoria.getDadosVeiculo().getNumRenavam());
            solicitacaoVistoria.setZeroKm(vistoria.getDadosVeiculo().getZeroKm());

            solicitacaoVistoria.setAnoModelo(vistoria.getDadosVeiculo().getAnoModelo());
            solicitacaoVistoria.setAnoFabricacao(vistoria.getDadosVeiculo().getAnoFabricacao());
            solicitacaoVistoria.setFabricante(vistoria.getDadosVeiculo().getFabricante());
            solicitacaoVistoria.setModelo(vistoria.getDadosVeiculo().getModelo());
            solicitacaoVistoria.setCodigoFipe(vistoria.getDadosVeiculo().getCodigoFipe());

            solicitacaoVistoria.setQuilometragem(vistoria.getDadosVeiculo().getQuilometragem());

            solicitacaoVistoria.setPossuiGnv(vistoria.getDadosVeiculo().getPossuiGnv());
            solicitacaoVistoria.setMotor(vistoria.getDadosVeiculo().getMotor());

            solicitacaoVistoria.setPossuiAvarias(vistoria.getDadosVeiculo().getPossuiAvarias());
            solicitacaoVistoria.setChassiRemarcado(vistoria.getDadosVeiculo().getChassiRemarcado());
            solicitacaoVistoria.setCombustivel(vistoria.getDadosVeiculo().getCombustivel());
            solicitacaoVistoria.setLocal(vistoria.getDadosVeiculo().getLocal());

            // Turno is the one optional block here: when it is null the field is simply left
            // unset.
            if (vistoria.getTurno() != null) {
                solicitacaoVistoria.setTurno(vistoria.getTurno().getDescricao());
            }

            //Endereco
            solicitacaoVistoria.setLogradouro(StringUtil.isEmptyString(vistoria.getEnderecoAgendamento().getLogradouro()) ? null : vistoria.getEnderecoAgendamento().getLogradouro());
            // Address parts that StringUtil.isEmptyString reports as empty are stored as null, so
            // unfilled fields hold null rather than empty text.
            solicitacaoVistoria.setNumero(StringUtil.isEmptyString(vistoria.getEnderecoAgendamento().getNumero()) ? null : vistoria.getEnderecoAgendamento().getNumero());
            solicitacaoVistoria.setComplemento(StringUtil.isEmptyString(vistoria.getEnderecoAgendamento().getComplemento()) ? null : vistoria.getEnderecoAgendamento().getComplemento());
            solicitacaoVistoria.setBairro(StringUtil.isEmptyString(vistoria.getEnderecoAgendamento().getBairro()) ? null : vistoria.getEnderecoAgendamento().getBairro());
            solicitacaoVistoria.setMunicipio(StringUtil.isEmptyString(vistoria.getEnderecoAgendamento().getMunicipio()) ? null : vistoria.getEnderecoAgendamento().getMunicipio());
            solicitacaoVistoria.setUf(StringUtil.isEmptyString(vistoria.getEnderecoAgendamento().getUf()) ? null : vistoria.getEnderecoAgendamento().getUf());
            solicitacaoVistoria.setCep(StringUtil.isEmptyString(vistoria.getEnderecoAgendamento().getCep()) ? null : vistoria.getEnderecoAgendamento().getCep());

            solicitacaoVistoria.setCodigoSolicitacaoVistoria(vistoria.getCodigoSolicitacaoVistoria());
            // The responsible user's login token is kept on the row as tokenVistoriaCodigo.
            solicitacaoVistoria.setTokenVistoriaCodigo(vistoria.getUsuarioResponsavel().getTokenLogin());

            solicitacaoVistoria.setObservacao(vistoria.getObservacao());

            //Inclui a Solicitação de Vistoria
            solicitacaoVistoria = (SolicitacaoVistoria) daoSolicitacao.salvar(solicitacaoVistoria);

            // Reached only when every setter and the insert have succeeded, which marks the
            // transaction for commit.
            daoSolicitacao.getDatabase().setTransactionSuccessful();
            // Success is signalled through the caller's Status object, the same one later passed
            // to salvarDadosConfiguracaoUsuario.
            status.setCodigoRetorno(TipoStatus.SUCESSO.getCodigo());

        } catch (Exception e) {
            // Failures are not rethrown: the caller learns of them only through the message and
            // exception set on status, and the method still returns solicitacaoVistoria as it
            // stands.
            e.printStackTrace();
            status.setMensagem("Falha ao salvar a Solicitação");
            status.setException(e);
        } finally {
            // Runs on every path, ending the transaction (rolling back unless marked successful)
            // and closing the DAO.
            daoSolicitacao.getDatabase().endTransaction();
            daoSolicitacao.close();
        }
        return solicitacaoVistoria;
    }



    /**
     * Salva a configuração do usuário na base local.
     */
    public void salvarDadosConfiguracaoUsuario(SolicitacaoVistoriaVO vistoria,
            com.fensalio.android.app.service.rest.Status status) {

        Log.d("salvarConfiguracao", "Configuracoes");
        ConfiguracaoVistoriaDAO daoConfiguracao = null;
        AcessorioDAO daoAcessorio = null;
        ConfiguracaoFotoDAO daoFoto = null;
        ContratanteVistoriaDAO daoContratante = null;
        ConfiguracaoVistoria configuracaoVistoria;

        // The four DAOs are opened separately with no shared transaction, so writes made before a
        // failure stay in place.
        daoConfiguracao = new ConfiguracaoVistoriaDAO(MyApplication.getContext());
        daoAcessorio = new AcessorioDAO(MyApplication.getContext());
        daoFoto = new ConfiguracaoFotoDAO(MyApplication.getContext());
        daoContratante = new ContratanteVistoriaDAO(MyApplication.getContext());

        try {
            Log.d("Open Dados", "obterDadosContratanteVistoria");
            daoConfiguracao.openToWrite();
            daoContratante.openToWrite();
            daoAcessorio.openToWrite();
            daoFoto.openToWrite();

            // Looks up the contractor by its id in string form, so a contractor already stored is
            // updated instead of inserted again.
            ContratanteVistoria contratanteJaSalvo = daoContratante.obterPelaChave(vistoria.getDadosContratanteVistoria().getIdContratanteVistoria().toString());

            ContratanteVistoria dadosContratanteVistoria = vistoria.getDadosContratanteVistoria();
            // The server object itself is stamped with the responsible user's id before it is
            // written.
            dadosContratanteVistoria.setIdUsuario(vistoria.getUsuarioResponsavel().getCodUsuario());
            dadosContratanteVistoria.setTextoContrato(vistoria.getDadosContratanteVistoria().getTextoContrato());
            if (contratanteJaSalvo != null) {
                daoContratante.atualizar(dadosContratanteVistoria); //Atualiza registro já salvo
            } else {
                daoContratante.salvar(dadosContratanteVistoria); //Salva se não existir
            }

            ContratanteVistoria dadosContratante = vistoria.getDadosContratanteVistoria();

            // This contractor's photo, configuration and accessory rows are deleted before new
            // ones are written, so the local set is replaced by the server's rather than merged.
            // For example, a photo the server no longer lists disappears locally.
            daoFoto.deletarPorIdContratanteVistoria(dadosContratante.getIdContratanteVistoria().toString());
            daoConfiguracao.deletarPorIdContratanteVistoria(dadosContratante.getIdContratanteVistoria().toString());
            daoAcessorio.deletarPorIdContratanteVistoria(dadosContratante.getIdContratanteVistoria().toString());

            Log.i("DadosConfiguracao", "obterConfiguracaoVistoria");
            DadosConfiguracaoVistoria dadosConfiguracao = vistoria.getDadosConfiguracaoVistoria();

            //1 salva configuracao da vistoria
            configuracaoVistoria = new ConfiguracaoVistoria();
            // dadosConfiguracao is read here without a check, so a missing configuration throws
            // into the catch before any accessory or photo is saved.
            configuracaoVistoria.setIdConfiguracaoVistoria(dadosConfiguracao.getIdConfiguracaoVistoria());
            configuracaoVistoria.setIdContratanteVistoria(dadosContratante.getIdContratanteVistoria());
            configuracaoVistoria.setNome(dadosConfiguracao.getNome());
            configuracaoVistoria.setAssinaturaClienteObrigatorio(dadosConfiguracao.getAssinaturaClienteObrigatorio());
            configuracaoVistoria.setEnviarEmailVistoriasVistoriadores(dadosConfiguracao.getEnviarEmailVistoriasVistoriadores());
            configuracaoVistoria.setFotoVistoriador(dadosConfiguracao.getFotoVistoriador());
            configuracaoVistoria.setIncluirQrCode(dadosConfiguracao.getIncluirQrCode());
            configuracaoVistoria.setNaoExibirContratoParaAssinatura(dadosConfiguracao.isNaoExibirContratoParaAssinatura());
            configuracaoVistoria.setQtdeMinimaFotos(dadosConfiguracao.getQtdeMinimaFotos());
            configuracaoVistoria.setQtdeMaximaFotos(dadosConfiguracao.getQtdeMaximaFotos());
            configuracaoVistoria.setReceberEmailVistorias(dadosConfiguracao.getReceberEmailVistorias());
            // The local tipoVeiculo comes from getTipoVeiculoFipe, and the maximum video size from
            // getTamanhoVideo.
            configuracaoVistoria.setTipoVeiculo(dadosConfiguracao.getTipoVeiculoFipe());
            configuracaoVistoria.setTempoMaximoVistoria(dadosConfiguracao.getTempoMaximoVistoria());
            configuracaoVistoria.setFazerVideo(dadosConfiguracao.getFazerVideo());
            configuracaoVistoria.setInstrucaoVideo(dadosConfiguracao.getInstrucaoVideo());
            configuracaoVistoria.setTamanhoMaximoVideo(dadosConfiguracao.getTamanhoVideo());

            daoConfiguracao.salvar(configuracaoVistoria);

            //2 salva acessorios
            if (dadosConfiguracao != null && dadosConfiguracao.getAcessorios() != null) {
                // Each server accessory is tied to this contractor and configuration before
                // saving; a null list saves none.
                for (Acessorio acessorio : dadosConfiguracao.getAcessorios()) {

                    acessorio.setIdContratanteVistoria(dadosContratante.getIdContratanteVistoria());
                    acessorio.setIdConfiguracaoVistoria(configuracaoVistoria.getIdConfiguracaoVistoria());
                    daoAcessorio.salvar(acessorio);
                }
            }

            //3 salva foto da configuracao
            if (dadosConfiguracao != null && dadosConfiguracao.getFotos() != null) {
                for (DadosFoto foto : dadosConfiguracao.getFotos()) {

                    // Each server photo entry becomes a ConfiguracaoFoto keyed to this contractor
                    // and configuration. The md5Modelo and possuiModelo stored here are what
                    // TaskDownloadFotos checks to decide which model images to fetch.
                    ConfiguracaoFoto configuracaoFoto = new ConfiguracaoFoto();
                    configuracaoFoto.setIdConfiguracaoFoto(foto.getIdConfiguracaoFoto());
                    configuracaoFoto.setNomeFoto(foto.getNomeFoto());
                    configuracaoFoto.setOrdem(foto.getOrdemFoto());
                    configuracaoFoto.setMd5Modelo(foto.getMd5Modelo());
                    configuracaoFoto.setPossuiModelo(foto.getPossuiModelo());
                    configuracaoFoto.setIdContratanteVistoria(dadosContratante.getIdContratanteVistoria());
                    configuracaoFoto.setIdConfiguracaoVistoria(configuracaoVistoria.getIdConfiguracaoVistoria());
                    configuracaoFoto.setCameraFacing(foto.getCameraFacing());

                    daoFoto.salvar(configuracaoFoto);
                }

            }
        } catch (Exception e) {
            // Errors go to status with the same message that salvarSolicitacao uses.
            e.printStackTrace();
            status.setMensagem("Falha ao salvar a Solicitação");
            status.setException(e);

        } finally {
            // Each DAO is closed whether or not the saves succeeded.
            if (daoConfiguracao != null)
                daoConfiguracao.close();
            if (daoContratante != null)
                daoContratante.close();
            if (daoAcessorio != null)
                daoAcessorio.close();
            if (daoFoto != null)
                daoFoto.close();
        }
    }


}
