/*
 * Keeps the app's local SQLite records of inspection requests and inspections in step with the
 * server, and refreshes the logged-in user's contractor configuration. Callers use one shared
 * instance. sincronizarTodos runs the full sequence: server date, upload of requests created in
 * the app, download of pending server requests, finalisation of local inspections, then
 * configuration and photo settings. sincronizarTodosPendentesApp only pushes local work, and
 * sincronizarPorTipoNotificacao reacts to a push type. Each step reads the logged-in user through
 * Util and works through DAOs that it opens before use and closes afterwards.
 */
package com.fensalio.android.app.service;

import android.util.Log;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.dao.AcessorioDAO;
import com.fensalio.android.app.dao.ConfiguracaoFotoDAO;
import com.fensalio.android.app.dao.ConfiguracaoVistoriaDAO;
import com.fensalio.android.app.dao.ContratanteVistoriaDAO;
import com.fensalio.android.app.dao.ConviteVistoriadorDAO;
import com.fensalio.android.app.dao.ParametroDAO;
import com.fensalio.android.app.dao.SolicitacaoVistoriaDAO;
import com.fensalio.android.app.dao.VistoriaDAO;
import com.fensalio.android.app.enums.SolicitacaoVistoriaSituacao;
import com.fensalio.android.app.gcm.VistoGcmListenerService;
import com.fensalio.android.app.modelo.Parametro;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.TipoNotificacaoPush;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.modelo.Vistoria;
import com.fensalio.android.app.network.NetworkReceiver;
import com.fensalio.android.app.service.rest.ContratanteVistoria;
import com.fensalio.android.app.service.rest.ConviteVistoriador;
import com.fensalio.android.app.service.rest.DadosConfiguracaoVistoria;
import com.fensalio.android.app.service.rest.DadosConviteVistoriador;
import com.fensalio.android.app.modelo.Modelo;
import com.fensalio.android.app.service.rest.ResultadoCadastroUsuario;
import com.fensalio.android.app.service.rest.ResultadoContratanteVistoria;
import com.fensalio.android.app.service.rest.ResultadoFinalizarVistoria;
import com.fensalio.android.app.service.rest.ResultadoLoginUsuario;
import com.fensalio.android.app.service.rest.ResultadoSolicitacaoVistoria;
import com.fensalio.android.app.service.rest.ResultadoSolicitarVistoria;
import com.fensalio.android.app.service.rest.SolicitacaoVistoriaVO;
import com.fensalio.android.app.service.rest.Status;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.ConfiguracaoVistoriaUtil;
import com.fensalio.android.app.util.ConnectionUtil;
import com.fensalio.android.app.util.StringUtil;
import com.fensalio.android.app.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SincronismoService {

    /**
     * The single shared instance; it stays null until the first getInstance call creates it.
     */
    private static SincronismoService instance;

    /**
     * Private so that every caller goes through getInstance and shares the one instance.
     */
    private SincronismoService() {}

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SincronismoService getInstance() {
        if(instance==null){
            instance = new SincronismoService();
        }
        return instance;
    }

    /**
     * Upload-only sync. It needs both an active network and a connection that ConnectionUtil rates
     * as good; otherwise nothing runs and ERRO is returned. Both helpers return nothing, so
     * SUCESSO here only means the attempt ran, not that every record reached the server.
     */
    public Status sincronizarTodosPendentesApp() {
        if(NetworkReceiver.isConnected() && ConnectionUtil.isGoodConnection()) {
            sincronizarSolicitacoesVistoriaPendentesApp();
            sincronizarVistoriasPendentesApp();
            Log.i("sincronizarTodos", "fim sincronizacao");
            return new Status(TipoStatus.SUCESSO.getCodigo());
        }
        return new Status(TipoStatus.ERRO.getCodigo());
    }

    public Status sincronizarTodos() {
        // Starts as ERRO so the offline or poor-connection exit below returns a failure without
        // touching it.
        Status status = new Status(TipoStatus.ERRO.getCodigo());

        if(!NetworkReceiver.isConnected() || !ConnectionUtil.isGoodConnection()) {
            return status;
        }

        // Starts the date task asynchronously and does not wait for it. Any error in starting it
        // is swallowed, so the rest of the sync carries on regardless.
        sincronizarDataServer();

        try {
            // Runs before the download so that requests created in the app already hold a server
            // id when the download compares local A_REALIZAR requests with the ids the server
            // returns.
            sincronizarSolicitacoesVistoriaPendentesApp();

            status = sincronizarSolicitacoesVistoriaPendentesServer();

            // If the download fails, the run stops here and returns that status with its message.
            // Inspections, configuration and photo settings then wait for the next run.
            if(status.isErro()) {
                return status;
            }

            sincronizarVistoriasPendentesApp();

            // Passing null makes the method use the logged-in user.
            sincronizarDadosConfiguracaoUsuario(null);

            RestService.getInstance().sincronizarFotosConfiguracao(null);

            status = new Status(TipoStatus.SUCESSO.getCodigo());
        } catch (Exception e) {
            e.printStackTrace();
            status.setCodigoRetorno(TipoStatus.ERRO.getCodigo());
            status.setException(e);
        }

        Log.i("sincronizarTodos", "fim sincronizacao");

        return status;
    }

    /**
     * Fire-and-forget launch of TaskSyncDate; exceptions raised while starting it are printed and
     * ignored.
     */
    private void sincronizarDataServer() {
        try {
            new TaskSyncDate().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only NOVA_VISTORIA triggers work: it runs the server download and returns that status. Any
     * other type returns SUCESSO without doing anything. A null argument throws inside the try, so
     * it comes back as ERRO with the exception attached.
     */
    public Status sincronizarPorTipoNotificacao(TipoNotificacaoPush tipoNotificacao) {

        Status status = new Status(TipoStatus.ERRO.getCodigo());

        try {

            if(tipoNotificacao.equals(TipoNotificacaoPush.NOVA_VISTORIA)) {
                return sincronizarSolicitacoesVistoriaPendentesServer();
            }

            status = new Status(TipoStatus.SUCESSO.getCodigo());

        } catch (Exception e) {
            status.setException(e);
        }

        return status;
    }

    /**
     * Finalises on the server the logged-in user's inspections that have no server id yet. For
     * each one it looks up its request by app id, calls finalizarVistoria, and stores the result
     * through DAOService only on success. An inspection that fails keeps its empty server id, so
     * the filter selects it again on the next run.
     */
    private void sincronizarVistoriasPendentesApp() {
        Log.i("sincronizarTodos"," sincronizarVistoriasPendentesApp");
        Usuario usuario = Util.getUsuarioLogado(MyApplication.getContext());
        if(usuario == null) {
            // possivelmente o usuario foi deslogado
            return;
        }

        VistoriaDAO vistoriaDAO = new VistoriaDAO(MyApplication.getContext());
        vistoriaDAO.openToRead();

        // A server id of either NULL or 0 counts as not yet synchronised. The user id is
        // concatenated into the SQL, so only this user's inspections are selected.
        String filtro = "(idVistoriaServer IS NULL or idVistoriaServer = 0) and idUsuario = " + usuario.getId();
        List<Vistoria> vistoriasPendentes = vistoriaDAO.obterPorFiltro(filtro);

        // The inspection DAO is closed before the network calls. The request DAO below stays open
        // for reading across the whole loop and is closed after it.
        vistoriaDAO.close();

        SolicitacaoVistoriaDAO solicitacaoDao = new SolicitacaoVistoriaDAO(MyApplication.getContext());
        solicitacaoDao.openToRead();

        // finaliza no servidor as vistorias pendentes
        if(vistoriasPendentes != null) {
            for (Vistoria vistoria : vistoriasPendentes) {

                // verifica se a vistoria ja esta sincronizada
                if (vistoria.getIdVistoriaServer() != null && vistoria.getIdVistoriaServer().intValue() != 0) {
                    continue;
                }

                // Finds the request by its app id (as a string) plus the inspection's user. If no
                // request is found, that inspection is skipped without any message.
                SolicitacaoVistoria solicitacao = solicitacaoDao.obterSolicitacaoVistoriaPorIdApp(vistoria.getIdSolicitacaoVistoriaApp().toString(), vistoria.getIdUsuario());

                if(solicitacao != null) {
                    Log.i("Sincronismo",solicitacao.getNumPlaca() + " - " +solicitacao.getIdSolicitacaoVistoriaServer());
                    ResultadoFinalizarVistoria resultadoFinalizar = RestService.getInstance().finalizarVistoria(solicitacao);

                    // Only a successful finalisation is persisted. A failure leaves the inspection
                    // pending for a later run.
                    if(resultadoFinalizar.getStatus().isSucesso()) {
                        DAOService.getInstance().salvarResultadoFinalizarVistoria(vistoria, solicitacao, resultadoFinalizar);
                    }
                }
            }
        }

        solicitacaoDao.close();
    }

    /**
     * Refreshes the login token, the push token and the contractor configuration for the given
     * user, or for the logged-in user when null is passed. The contractor, inspection
     * configuration, accessory and photo rows of each returned contractor are rebuilt from the
     * server response.
     */
    public void sincronizarDadosConfiguracaoUsuario(Usuario usuario) {
        Log.i("sincronizarTodos"," sincronizarDadosConfiguracaoUsuario");

        if(usuario == null) {
            usuario = Util.getUsuarioLogado(MyApplication.getContext());
        }

        Log.i("sincronizarConfiguracao", "token");

        // sincronizo o tokenLogin
        Usuario usuarioLogado = Util.getUsuarioLogado(MyApplication.getContext());
        if(usuarioLogado.getTokenLogin() == null) {
            // não tem o tokenlogin, entao foi feito login offline, entao o token nao foi requisitado
            ResultadoLoginUsuario resultadoLogin = RestService.getInstance().login(usuarioLogado.getLogin(), usuarioLogado.getSenha());
            // The local user row is updated only for a non-null result whose status code is
            // SUCESSO. Otherwise the token stays null and this branch runs again on the next sync.
            if(resultadoLogin != null && resultadoLogin.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
                // login feito com sucesso
                DAOService.getInstance().atualizarUsuarioBD(usuarioLogado.getLogin(), usuarioLogado.getSenha(), resultadoLogin.getDadosUsuario());
            }
        }

        // The push token is sent to the server only after it has been saved locally with a SUCESSO
        // status.
        if(!StringUtil.isEmptyString(VistoGcmListenerService.getLastToken())) {
            if(DAOService.getInstance().salvarToken(VistoGcmListenerService.getLastToken()).getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
                RestService.getInstance().salvarToken(VistoGcmListenerService.getLastToken());
            }
        }

        Log.i("sincronizarConfiguracao", "Configuracoes");

        // sincronizo os dados da configuracao do contratante do usuario
        ConfiguracaoVistoriaDAO configuracaoVistoriaDAO = new ConfiguracaoVistoriaDAO(MyApplication.getContext());
        configuracaoVistoriaDAO.openToWrite();

        ContratanteVistoriaDAO contratanteVistoriaDAO = new ContratanteVistoriaDAO(MyApplication.getContext());
        contratanteVistoriaDAO.openToWrite();

        AcessorioDAO acessorioDAO = new AcessorioDAO(MyApplication.getContext());
        acessorioDAO.openToWrite();

        ConfiguracaoFotoDAO configuracaoFotoDAO = new ConfiguracaoFotoDAO(MyApplication.getContext());
        configuracaoFotoDAO.openToWrite();

        try {
            Log.i("DadosConfiguracao", "obterDadosContratanteVistoria");
            // A single call returns the contractors with their configurations, the pending
            // invitations and the latest FIPE date.
            ResultadoContratanteVistoria resultado = RestSincronismoService.getInstance().obterDadosContratanteVistoria();

            atualizarParametros(resultado);

            // atualiza os convites de vistoriador
            if(resultado.getDadosConviteVistoriador() != null && resultado.getDadosConviteVistoriador().size() > 0) {
                ConviteVistoriadorDAO conviteVistoriadorDAO = new ConviteVistoriadorDAO(MyApplication.getContext());
                conviteVistoriadorDAO.openToWrite();

                // Clears the table before inserting, so the stored invitations match exactly what
                // the server just sent.
                conviteVistoriadorDAO.deleteAll();

                ConviteVistoriador convite = null;
                for(DadosConviteVistoriador dados : resultado.getDadosConviteVistoriador()) {
                     convite = new ConviteVistoriador();
                     convite.setIdConviteVistoriador(dados.getIdConviteVistoriador());
                     convite.setIdContratanteVistoria(dados.getContratanteVistoria().getIdContratanteVistoria());
                     convite.setLoginEmail(dados.getLoginEmail());
                     convite.setNomeContratante(dados.getContratanteVistoria().getNomeContratante());
                     convite.setCpfCnpj(dados.getContratanteVistoria().getCpfCnpj());
                     conviteVistoriadorDAO.salvar(convite);
                }

                conviteVistoriadorDAO.close();
            }
            // Deletes every contractor row of this user before writing the server's list, so a
            // contractor the server no longer returns disappears locally.
            contratanteVistoriaDAO.deletarPorIdUsuario(usuario.getIdUsuario().toString());

            if(resultado.getDadosContratantesVistoria() != null && resultado.getDadosContratantesVistoria().size() > 0) {
                ContratanteVistoria contratanteVistoriaFinal = null;
                for(ContratanteVistoria contratanteVistoria : resultado.getDadosContratantesVistoria()) {

                    // This user's rows were just deleted, so a row is found only if one with this
                    // key survived that deletion. That row is then updated in place instead of
                    // inserted.
                    contratanteVistoriaFinal = contratanteVistoriaDAO.obterPelaChave(contratanteVistoria.getIdContratanteVistoria().toString());

                    // Tags the row with the current user so that deletarPorIdUsuario can remove it
                    // on the next sync.
                    contratanteVistoria.setIdUsuario(usuario.getIdUsuario());

                    if(contratanteVistoriaFinal != null) {
                        contratanteVistoriaDAO.atualizar(contratanteVistoria);
                    } else {
                        contratanteVistoriaDAO.salvar(contratanteVistoria);
                    }

                    // Clears this contractor's photo settings, inspection configurations and
                    // accessories so that the loop below rebuilds them only from the server data.
                    configuracaoFotoDAO.deletarPorIdContratanteVistoria(contratanteVistoria.getIdContratanteVistoria().toString());
                    configuracaoVistoriaDAO.deletarPorIdContratanteVistoria(contratanteVistoria.getIdContratanteVistoria().toString());
                    acessorioDAO.deletarPorIdContratanteVistoria(contratanteVistoria.getIdContratanteVistoria().toString());

                    Log.i("DadosConfiguracao", "obterConfiguracaoVistoria");
                    // salva as configuracoes do contratanteVistoria
                    for(DadosConfiguracaoVistoria configuracaoVistoria : contratanteVistoria.getDadosConfiguracaoVistoria()) {
                        // Writes one configuration with its accessories and photo settings through
                        // the three DAOs that are already open.
                        ConfiguracaoVistoriaUtil.salvarConfiguracaoVistoria(configuracaoVistoria, contratanteVistoria, configuracaoVistoriaDAO, acessorioDAO, configuracaoFotoDAO);
                    }

                } // fim para cada contratanteVistoria
            } // fim se existir algum contratanteVistoria
        } finally {
            configuracaoVistoriaDAO.close();
            contratanteVistoriaDAO.close();
            acessorioDAO.close();
            configuracaoFotoDAO.close();
        }
    }

    /**
     * Keeps the DATA_ULTIMA_FIPE_DISPONIVEL parameter in line with the server. A null result or a
     * null date changes nothing. A missing parameter is inserted, and a stored value that differs
     * is updated. For example, a stored value equal to the incoming date causes no write.
     */
    private void atualizarParametros(ResultadoContratanteVistoria resultadoContratanteVistoria) {
        if(resultadoContratanteVistoria != null) {
            if(resultadoContratanteVistoria.getDataUltimaFipe() != null) {
                ParametroDAO parametroDAO = new ParametroDAO(MyApplication.getContext());
                parametroDAO.openToWrite();
                Parametro parametro = parametroDAO.obterParametroPorNome("DATA_ULTIMA_FIPE_DISPONIVEL");
                if(parametro == null) {
                    parametro = new Parametro("DATA_ULTIMA_FIPE_DISPONIVEL", resultadoContratanteVistoria.getDataUltimaFipe());
                    parametroDAO.salvar(parametro);
                } else if(parametro.getValorParametro() != null && !parametro.getValorParametro().equals(resultadoContratanteVistoria.getDataUltimaFipe())) {
                    parametro.setValorParametro(resultadoContratanteVistoria.getDataUltimaFipe());
                    parametroDAO.atualizar(parametro);
                }
                parametroDAO.close();
            }
        }
    }

    /**
     * Downloads the user's A_REALIZAR requests and reconciles them with the local table inside one
     * transaction. Requests the app does not have yet are inserted. Local A_REALIZAR requests that
     * the server no longer lists, and that have no inspection, are deleted. Either all of these
     * changes commit or none do.
     */
    private Status sincronizarSolicitacoesVistoriaPendentesServer() {
        Status status = new Status(TipoStatus.ERRO.getCodigo());
        Log.i("sincronizarTodos"," sincronizarSolicitacoesVistoriaPendentesServer");
        Usuario usuario = Util.getUsuarioLogado(MyApplication.getContext());
        if(usuario == null) {
            status.setMensagem("Nenhum usuário logado, faça um novo login");
            return status;
        }

        // Asks only for requests in the A_REALIZAR state; the second argument is passed as null.
        ResultadoSolicitacaoVistoria resultado = RestService.getInstance().obterSolicitacoesVistorias(SolicitacaoVistoriaSituacao.A_REALIZAR, null);

        // A server error is returned unchanged before the database is touched.
        if(resultado.getStatus().isErro()) {
            return resultado.getStatus();
        }

        List<SolicitacaoVistoriaVO> solicitacoesVistoria = new ArrayList<>(resultado.getVistorias());
        // Collects every server id in the response. The later contains check uses equals, so
        // stored ids must have the same boxed type as these for a match.
        Set<Object> idsServidor = new HashSet<>();

        // salva a solicitacoes de vistoria na base de dados
        SolicitacaoVistoriaDAO dao = new SolicitacaoVistoriaDAO(MyApplication.getContext());
        dao.openToWrite();
        // endTransaction in the finally block rolls back every insert and delete unless
        // setTransactionSuccessful below has been reached.
        dao.getDatabase().beginTransactionNonExclusive();
        try {
            for (SolicitacaoVistoriaVO solicitacaoVistoriaVO : solicitacoesVistoria) {
                idsServidor.add(solicitacaoVistoriaVO.getIdSolicitacaoVistoria());
                SolicitacaoVistoria s = dao.obterSolicitacaoVistoriaPorIdServer(solicitacaoVistoriaVO.getIdSolicitacaoVistoria().toString(), usuario.getIdUsuario());
                // Only unknown requests are inserted; one already stored is left as it is.
                // Example: the server returns ids 10 and 11 and 10 already exists locally, so only
                // 11 is saved.
                if (s == null) {
                    s = preencherObjSolicitacaoVistoria(usuario, solicitacaoVistoriaVO);
                    dao.salvar(s);
                }
            }

            // pega todas as solicitacoes locais marcada como A REALIZAR
            List<SolicitacaoVistoria> solicitacaoVistorias = dao.obterSolicitacaoVistoriaPorSituacao(SolicitacaoVistoriaSituacao.A_REALIZAR, usuario.getIdUsuario());

            // verifica se a solicitacao ainda está A REALIZAR de acordo com a lista devolvida do servidor, caso nao esteja deleta a solicitacao.
            for (SolicitacaoVistoria sv : solicitacaoVistorias) {
                // Checks whether an inspection has already been recorded locally for this request.
                Vistoria vistoria = DAOService.getInstance().obterVistoriaPorIdSolApp(sv.getIdSolicitacaoVistoriaApp());

                // Example: a local A_REALIZAR request with server id 12, while the server returned
                // {10, 11}. It is deleted if it has no inspection, and kept if one exists, so an
                // inspection done on the device keeps its request.
                if(vistoria == null && !idsServidor.contains(sv.getIdSolicitacaoVistoriaServer())) {
                    dao.deletar(sv);
                }

            }

            // Reached only when both loops finish. An exception skips it, so the whole batch rolls
            // back and the status carries the message and the exception.
            dao.getDatabase().setTransactionSuccessful();
            status.setCodigoRetorno(TipoStatus.SUCESSO.getCodigo());
        }
        catch (Exception ex) {
            ex.printStackTrace();
            status.setMensagem("Falha ao salvar a Solicitação");
            status.setException(ex);
        }
        finally {
            dao.getDatabase().endTransaction();
            dao.close();
        }

        return status;
    }

    /**
     * Builds a new local request from the server data and marks it A_REALIZAR for the given user.
     * The contractor, configuration, client, vehicle and address sub-objects are read without null
     * checks, so each must be present in the data.
     */
    private SolicitacaoVistoria preencherObjSolicitacaoVistoria(Usuario usuario, SolicitacaoVistoriaVO solicitacaoVistoriaVO) {
        SolicitacaoVistoria solicitacaoVistoria = new SolicitacaoVistoria();

        solicitacaoVistoria.setIdSolicitacaoVistoriaServer(solicitacaoVistoriaVO.getIdSolicitacaoVistoria());
        solicitacaoVistoria.setCodigoSolicitacaoVistoria(solicitacaoVistoriaVO.getCodigoSolicitacaoVistoria());
        solicitacaoVistoria.setLinkVistoria(solicitacaoVistoriaVO.getLinkVistoria());
        solicitacaoVistoria.setIdUsuario(usuario.getIdUsuario());
        solicitacaoVistoria.setSituacao(SolicitacaoVistoriaSituacao.A_REALIZAR.toString());
        solicitacaoVistoria.setIdContratanteVistoria(solicitacaoVistoriaVO.getDadosContratanteVistoria().getIdContratanteVistoria());
        solicitacaoVistoria.setIdConfiguracaoVistoria(solicitacaoVistoriaVO.getDadosConfiguracaoVistoria().getIdConfiguracaoVistoria());
        solicitacaoVistoria.setNomeContratanteVistoria(solicitacaoVistoriaVO.getDadosContratanteVistoria().getNomeContratante());
        // A missing scheduling date is replaced by the current time. The registration date on the
        // next line follows the same rule, using the scheduling date when it exists.
        solicitacaoVistoria.setDataAgendamento(solicitacaoVistoriaVO.getDataAgendamento() == null ? new Date() : solicitacaoVistoriaVO.getDataAgendamento());
        solicitacaoVistoria.setDataCadastro(solicitacaoVistoriaVO.getDataAgendamento() == null ? new Date() : solicitacaoVistoriaVO.getDataAgendamento());
        // dados do cliente
        solicitacaoVistoria.setCpfCnpj(solicitacaoVistoriaVO.getDadosCliente().getCpfCnpj());
        solicitacaoVistoria.setNome(solicitacaoVistoriaVO.getDadosCliente().getNomeCliente());
        solicitacaoVistoria.setEmail(solicitacaoVistoriaVO.getDadosCliente().getEmail());
        solicitacaoVistoria.setTelefone(solicitacaoVistoriaVO.getDadosCliente().getTelefone());
        solicitacaoVistoria.setTelefone2(solicitacaoVistoriaVO.getDadosCliente().getTelefone2());
        // dados do veiculo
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
        // dados da vistoria
        if(solicitacaoVistoriaVO.getTurno() != null) {
            solicitacaoVistoria.setTurno(solicitacaoVistoriaVO.getTurno().getDescricao());
        }

        // Address fields that StringUtil reports as empty are stored as null rather than as empty
        // strings. The same rule applies to each field through the CEP.
        solicitacaoVistoria.setLogradouro(StringUtil.isEmptyString(solicitacaoVistoriaVO.getEnderecoAgendamento().getLogradouro()) ? null : solicitacaoVistoriaVO.getEnderecoAgendamento().getLogradouro());
        solicitacaoVistoria.setNumero(StringUtil.isEmptyString(solicitacaoVistoriaVO.getEnderecoAgendamento().getNumero()) ? null : solicitacaoVistoriaVO.getEnderecoAgendamento().getNumero());
        solicitacaoVistoria.setComplemento(StringUtil.isEmptyString(solicitacaoVistoriaVO.getEnderecoAgendamento().getComplemento()) ? null : solicitacaoVistoriaVO.getEnderecoAgendamento().getComplemento());
        solicitacaoVistoria.setBairro(StringUtil.isEmptyString(solicitacaoVistoriaVO.getEnderecoAgendamento().getBairro()) ? null : solicitacaoVistoriaVO.getEnderecoAgendamento().getBairro());
        solicitacaoVistoria.setMunicipio(StringUtil.isEmptyString(solicitacaoVistoriaVO.getEnderecoAgendamento().getMunicipio()) ? null : solicitacaoVistoriaVO.getEnderecoAgendamento().getMunicipio());
        solicitacaoVistoria.setUf(StringUtil.isEmptyString(solicitacaoVistoriaVO.getEnderecoAgendamento().getUf()) ? null : solicitacaoVistoriaVO.getEnderecoAgendamento().getUf());
        solicitacaoVistoria.setCep(StringUtil.isEmptyString(solicitacaoVistoriaVO.getEnderecoAgendamento().getCep()) ? null : solicitacaoVistoriaVO.getEnderecoAgendamento().getCep());
        solicitacaoVistoria.setObservacao(solicitacaoVistoriaVO.getObservacao());

        return solicitacaoVistoria;
    }

    /**
     * Uploads every request stored without a server id and records the id the server assigns. A
     * request that fails keeps a null server id, so it is selected again on the next run.
     */
    private void sincronizarSolicitacoesVistoriaPendentesApp(){
        // Runs the DAOService database-upgrade check before the request table is opened.
        DAOService.getInstance().verificarUpgradeDB();
        Log.i("sincronizarTodos"," sincronizarSolicitacoesVistoriaPendentesApp");
        SolicitacaoVistoriaDAO dao = new SolicitacaoVistoriaDAO(MyApplication.getContext());

        // pega todas as solicitacoes App que ainda não possui um idSolicitacao server
        dao.openToRead();

        // The filter has no user condition, so pending requests of every local user are sent.
        String filtro = "idSolicitacaoVistoriaServer IS NULL";
        List<SolicitacaoVistoria> solicitacaoVistorias = dao.obterPorFiltro(filtro);

        // Closed before the network calls; it is reopened for writing only when an upload
        // succeeds.
        dao.close();

        if(solicitacaoVistorias == null || solicitacaoVistorias.isEmpty()) {
            dao.close();
            return;
        }

        // para todas solicitacoes App que ainda não possui um idSolicitacao server
        // envia para o servidor
        for(SolicitacaoVistoria s : solicitacaoVistorias) {
            if(s.getIdSolicitacaoVistoriaServer() == null) {
                // Uses the registered user from DAOService when that lookup succeeds, and
                // otherwise falls back to the logged-in user.
                ResultadoCadastroUsuario resultadoUsuario = DAOService.getInstance().obterCadastroUsuario();
                Usuario usuario = resultadoUsuario.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo()) ? resultadoUsuario.getUsuario() : Util.getUsuarioLogado(MyApplication.getContext());
                ResultadoSolicitarVistoria resultadoSolicitacao = RestService.getInstance().solicitarVistoria(usuario, s.getCpfCnpj(), s.getNome(), s.getEmail(), s.getTelefone(), s.getZeroKm(),
                        s.getNumPlaca(), s.getNumChassi(), s.getAnoModelo(), new Modelo(s.getFabricante(), s.getModelo(), s.getCodigoFipe()),
                        s.getIdContratanteVistoria(), s.getIdUsuario(), s.getIdConfiguracaoVistoria());

                // On failure, any attached exception is handed to EnviaExcecao. The request keeps
                // a null server id and is retried on the next run.
                if(resultadoSolicitacao.getStatus().getCodigoRetorno().equals(TipoStatus.ERRO.getCodigo())) {
                    if(resultadoSolicitacao.getStatus().getException() != null) {
                        new EnviaExcecao().execute(resultadoSolicitacao.getStatus().getException());
                    }
                } else {
                    // Each successful upload is saved in its own transaction, so one failure does
                    // not undo the ids already stored.
                    dao.openToWrite();
                    dao.getDatabase().beginTransaction();
                    s.setIdSolicitacaoVistoriaServer(resultadoSolicitacao.getSolicitacaoVistoriaVO().getIdSolicitacaoVistoria());
                    dao.atualizar(s);
                    dao.getDatabase().setTransactionSuccessful();
                    dao.getDatabase().endTransaction();
                }
            }
        }

        // Releases the DAO after the loop, including the case where it was reopened for writing.
        dao.close();
    }

    private void enviarArquivosPendentes() {

    }
}
