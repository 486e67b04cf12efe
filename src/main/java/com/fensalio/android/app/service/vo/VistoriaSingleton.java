/*
 * Holds the state of one inspection session in a single shared instance: the request, its
 * configuration, photo settings, captured files, location, timing flags and a queue of steps.
 * inicializarVistoria loads the configuration and photo settings through DAOService. It then
 * builds the step queue, either redo photos or pending photos and video, followed by a pending
 * signature, and moves to the first step. Screens then call proximoPasso, which moves each step
 * from the pending queue into the executed list. Remaining time is derived from the request's
 * start date and the configured maximum. setSolicitacaoVistoria must run before setVistoria and
 * the timing methods, because they dereference the request.
 */
package com.fensalio.android.app.service.vo;

import android.app.Activity;
import android.content.Context;

import com.fensalio.android.app.contador.Contador;
import com.fensalio.android.app.modelo.ArquivoRefazer;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.ConfiguracaoFoto;
import com.fensalio.android.app.modelo.ConfiguracaoVistoria;
import com.fensalio.android.app.modelo.FotoCamera;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.TipoCamera;
import com.fensalio.android.app.modelo.Vistoria;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.TaskHistoricoVistoriaParam;
import com.fensalio.android.app.service.rest.ArquivoVistoriaVO;
import com.fensalio.android.app.service.rest.DadosVistoria;
import com.fensalio.android.app.service.rest.SolicitacaoVistoriaVO;
import com.fensalio.android.app.service.rest.Status;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.rest.TipoStatusEnvio;
import com.fensalio.android.app.service.rest.VistoriaSituacao;
import com.fensalio.android.app.util.BeanComparator;
import com.fensalio.android.app.util.ImageSaver;
import com.fensalio.android.app.util.IniciaVistoriaUtil;
import com.fensalio.android.app.util.Util;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Classe singleton criada para centralizar as variaveis com escopo nessa tela
 */
public class VistoriaSingleton {

    /**
     * Created lazily by getInstance and shared by every caller, so all fields below survive across
     * screens until init or limparVariaveis resets them.
     */
    private static VistoriaSingleton instance;
    private ConfiguracaoVistoria configuracaoVistoria;
    private Vistoria vistoria;
    private List<ConfiguracaoFoto> fotos;
    private DadosVistoria dadosVistoria;
    private List<ArquivoVistoriaVO> arquivos;
    private Double latitude;
    private Double longitude;
    private SolicitacaoVistoriaVO solicitacaoVistoriaVO;
    private SolicitacaoVistoria solicitacaoVistoria;
    /**
     * Set true at start-up when the remaining time computed from the request's start date is
     * already negative.
     */
    private boolean tempoEsgotado;
    /**
     * Time available for photos, in milliseconds; clamped to zero at start-up when the time has
     * run out.
     */
    private Integer tempoFotos;
    /**
     * Drives the "(R)" file-name prefix, the time scaling in getTempoRestanteVistoria and the
     * pending checks; limparVariaveis does not reset it.
     */
    private boolean refazerVistoria;
    private String tela;
    private int camId;
    private int degreesCamera;
    /**
     * Kept in step with fotos by setFotos and keyed by photo configuration id; preencherRefazer
     * uses it to find the configuration for each redo file.
     */
    private Map<Integer, ConfiguracaoFoto> mapConfiguracao;
    private boolean exibirFotoModelo;
    private boolean aguardandoCodigoSenha;
    private String emailTrocaSenha;
    private TipoStatusEnvio statusEnvio;
    private List<ArquivoRefazer> arquivosRefazer;
    /**
     * Steps already done, in the order proximoPasso or the matching loops moved them; its size
     * drives getPosicaoFoto and getLabelPosicaoFoto.
     */
    private LinkedList<PassoVistoria> passosVistoriaExecutados;
    /**
     * Pending queue, consumed from the head by proximoPasso; adicionarPassoFoto pushes steps back
     * onto its front.
     */
    private LinkedList<PassoVistoria> passosVistoria;
    /**
     * Step currently on screen; null before the first proximoPasso and once the queue is
     * exhausted.
     */
    private PassoVistoria passoAtual;
    /**
     * Photo steps skipped by ignorarPassosFotosRestantes; created only in preencherPassos, not in
     * limparVariaveis.
     */
    private LinkedList<PassoVistoria> passosVistoriaIgnorados;

    public TipoStatusEnvio getStatusEnvio() {
        return statusEnvio;
    }

    public void setStatusEnvio(TipoStatusEnvio statusEnvio) {
        this.statusEnvio = statusEnvio;
    }

    public String getEmailTrocaSenha() {
        return this.emailTrocaSenha;
    }

    public void setEmailTrocaSenha(String emailTrocaSenha) {
        this.emailTrocaSenha = emailTrocaSenha;
    }

    public SolicitacaoVistoria getSolicitacaoVistoria() {
        return solicitacaoVistoria;
    }

    public void setSolicitacaoVistoria(SolicitacaoVistoria solicitacaoVistoria) {
        this.solicitacaoVistoria = solicitacaoVistoria;
    }

    private VistoriaSingleton() {

    }

    /**
     * The unlocked null check avoids locking on every call; createInstance repeats the check under
     * the class lock, so two first callers racing into it do not both construct an instance.
     */
    public static VistoriaSingleton getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new VistoriaSingleton();
        }
    }


    /**
     * Called first by both inicializar methods, so every new session starts from empty lists, no
     * current step and a reset FotoCamera.
     */
    public void init() {
        this.tempoEsgotado = false;
        this.limparVariaveis();
        FotoCamera.limparFotoCamera();
        this.statusEnvio = null;
    }

    /**
     * Leaves refazerVistoria, arquivosRefazer, mapConfiguracao, camId, degreesCamera and
     * passosVistoriaIgnorados as they were; arquivos and fotos become empty lists rather than
     * null.
     */
    public void limparVariaveis(){
        passosVistoria = new LinkedList<PassoVistoria>();
        passosVistoriaExecutados = new LinkedList<PassoVistoria>();
        passoAtual = null;
        passosVistoria = new LinkedList<PassoVistoria>();
        tempoFotos = null;
        solicitacaoVistoriaVO = null;
        solicitacaoVistoria = null;
        this.latitude = null;
        this.longitude = null;
        this.tempoEsgotado = false;
        exibirFotoModelo = false;
        this.vistoria = null;
        this.configuracaoVistoria = null;
        this.aguardandoCodigoSenha = false;
        this.emailTrocaSenha = null;
        this.statusEnvio = null;
        this.dadosVistoria = null;
        this.arquivos = new ArrayList<ArquivoVistoriaVO>();
        this.fotos =  new ArrayList<ConfiguracaoFoto>();
        this.configuracaoVistoria = null;
        this.latitude = null;
        this.longitude = null;
        tela = null;
    }


    /**
     * poll returns null on an empty queue, so a null passoAtual afterwards means there are no
     * steps left. The previous step is recorded as executed before the next one is taken.
     */
    public void proximoPasso() {
        if(passoAtual != null){
            this.passosVistoriaExecutados.add(passoAtual);
        }
        passoAtual = this.passosVistoria.poll();
        if(passoAtual != null && (passoAtual.isFoto() || passoAtual.isVideo())){
            FotoCamera.initFotoCamera();
        }

    }

    /**
     * Any null in the chain, such as no step, a signature step, no configuration or no facing
     * value, yields false; only the FRONTAL code counts.
     */
    public boolean isFrontFacingCamera(){
        PassoVistoria passoAtual = getPassoAtual();

        if (passoAtual != null && (passoAtual.isFoto() || passoAtual.isVideo())
                && passoAtual.getConfiguracaoFoto() != null
                && passoAtual.getConfiguracaoFoto().getCameraFacing() != null
                && passoAtual.getConfiguracaoFoto().getCameraFacing().equals(TipoCamera.FRONTAL.getCodigo()))
        {
            return true;
        }
        else{
            return false;
        }

    }

    public Integer getTempoFotos() {
        return tempoFotos;
    }

    public void setTempoFotos(Integer tempoFotos) {
        this.tempoFotos = tempoFotos;
    }

    public int getDegreesCamera() {
        return degreesCamera;
    }

    public void setDegreesCamera(int degreesCamera) {
        this.degreesCamera = degreesCamera;
    }

    public int getCamId() {
        return camId;
    }

    public void setCamId(int camId) {
        this.camId = camId;
    }

    public String getTela() {
        return tela;
    }

    public void setTela(String tela) {
        this.tela = tela;
    }

    /**
     * Rebuilds the id map on every call; a null or empty list leaves an empty map, and for
     * duplicate ids the later entry wins.
     */
    public void setFotos(List<ConfiguracaoFoto> fotos){
        this.fotos = fotos;
        this.mapConfiguracao = new HashMap<Integer, ConfiguracaoFoto>();
        if(fotos != null && fotos.size() > 0){
            for (ConfiguracaoFoto configuracaoFoto : fotos) {
                this.mapConfiguracao.put(configuracaoFoto.getId(), configuracaoFoto);
            }
        }

    }
    public List<ConfiguracaoFoto> getFotos(){
        return fotos;
    }


    public DadosVistoria getDadosVistoria() {
        return dadosVistoria;
    }

    public void setDadosVistoria(DadosVistoria dadosVistoria) {
        this.dadosVistoria = dadosVistoria;
    }

    public List<ArquivoVistoriaVO> getArquivos() {
        return arquivos;
    }

    /**
     * Sorts the given list in place by ArquivoVistoriaVO's natural ordering and keeps that same
     * list.
     */
    public void setArquivos(List<ArquivoVistoriaVO> arquivos) {
        this.arquivos = arquivos;
        Collections.sort(arquivos);
    }

    /**
     * Creates the list on first use and wraps each entity in an ArquivoVistoriaVO.
     */
    public void adicionarArquivoVistoria(ArquivoVistoria av) {
        if (this.arquivos == null) {
            this.arquivos = new ArrayList<ArquivoVistoriaVO>();
        }
        this.arquivos.add(new ArquivoVistoriaVO(av));
    }

    public boolean isTempoEsgotado() {
        return tempoEsgotado;
    }

    public void setTempoEsgotado(boolean tempoEsgotado) {
        this.tempoEsgotado = tempoEsgotado;
    }

    public SolicitacaoVistoriaVO getSolicitacaoVistoriaVO() {
        return solicitacaoVistoriaVO;
    }

    public void setSolicitacaoVistoriaVO(SolicitacaoVistoriaVO solicitacaoVistoriaVO) {
        this.solicitacaoVistoriaVO = solicitacaoVistoriaVO;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setVistoria(Vistoria vistoria) {
        this.vistoria = vistoria;
        // Recomputes the redo flag from files still waiting to be sent for the request's server
        // id, so the request must already be set.
        this.refazerVistoria = DAOService.getInstance().temArquivosRefazerPendenteEnviar(solicitacaoVistoria.getIdSolicitacaoVistoriaServer());
    }

    public Vistoria getVistoria(){
        return vistoria;
    }

    public ConfiguracaoVistoria getConfiguracaoVistoria() {
        return configuracaoVistoria;
    }

    public void setConfiguracaoVistoria(ConfiguracaoVistoria configuracaoVistoria) {
        this.configuracaoVistoria = configuracaoVistoria;
    }

    /**
     * Unlike inicializarVistoria, forces the redo flag on and neither loads arquivosRefazer nor
     * builds the step queue. Any exception is turned into an ERRO status.
     */
    public Status inicializarRefazerVistoria(SolicitacaoVistoria solicitacao){
        try {
            init();
            this.refazerVistoria = true;
            this.setSolicitacaoVistoria(solicitacao);
            this.setConfiguracaoVistoria(DAOService.getInstance().obterConfiguracaoVistoria(solicitacao.getIdConfiguracaoVistoria()));
            // At this point fotos is still the empty list left by init, so
            // getTempoRestanteVistoria takes its unscaled branch.
            this.setTempoFotos(this.configuracaoVistoria.getTempoMaximoVistoria().intValue() * 1000);
            //calcula o tempo que o contador deve ficar habilitado
            if(solicitacao.getPendenteFinalizar()){
                // Example: a 600 s maximum and a start 700 s ago give -100000 ms, so the time is
                // marked as run out and tempoFotos becomes 0. A result of exactly 0 leaves the
                // flag false and tempoFotos at 0.
                long tempoRestanteVistoria = getTempoRestanteVistoria();
                Contador.initInstance(tempoRestanteVistoria, 1000L).start();
                //verifica se o tempo da vistoria esgotou
                this.setTempoEsgotado(tempoRestanteVistoria < 0);
                //Atualizando o tempo restante, com minimo de 0
                this.setTempoFotos(tempoRestanteVistoria > 0 ? new Long(tempoRestanteVistoria).intValue() : 0);
            }
            // Photo settings are filtered by the contracting party and this configuration;
            // setFotos also fills mapConfiguracao, which preencherRefazer needs later.
            List<ConfiguracaoFoto> fotos = DAOService.getInstance().obterConfiguracaoFotoPorFiltro(solicitacao.getIdContratanteVistoria(), this.configuracaoVistoria.getId());
            this.setFotos(fotos);
            return new Status(TipoStatus.SUCESSO.getCodigo(), "Vistoria Inicializada.");
        } catch (Exception e) {
            return new Status(TipoStatus.ERRO.getCodigo(), "Não foi possível obter a configuração da Vistoria.");
        }

    }

    public Status inicializarVistoria(SolicitacaoVistoria solicitacao){
        try {
            init();
            this.setSolicitacaoVistoria(solicitacao);
            this.setConfiguracaoVistoria(DAOService.getInstance().obterConfiguracaoVistoria(solicitacao.getIdConfiguracaoVistoria()));
            // tempoMaximoVistoria is in seconds and is kept in milliseconds, for example 600
            // becomes 600000. getTempoRestanteVistoria subtracts from the same configured maximum.
            this.setTempoFotos(this.configuracaoVistoria.getTempoMaximoVistoria().intValue() * 1000);
            //calcula o tempo que o contador deve ficar habilitado
            if(solicitacao.getPendenteFinalizar()){
                long tempoRestanteVistoria = getTempoRestanteVistoria();
                Contador.initInstance(tempoRestanteVistoria, 1000L).start();
                //verifica se o tempo da vistoria esgotou
                this.setTempoEsgotado(tempoRestanteVistoria < 0);
                //Atualizando o tempo restante, com minimo de 0
                this.setTempoFotos(tempoRestanteVistoria > 0 ? Long.valueOf(tempoRestanteVistoria).intValue() : 0);
            }
            List<ConfiguracaoFoto> fotos = DAOService.getInstance().obterConfiguracaoFotoPorFiltro(solicitacao.getIdContratanteVistoria(), this.configuracaoVistoria.getId());
            this.setFotos(fotos);
            // Stores the redo files and sets the flag only when that list is non-empty, overriding
            // any value left by setVistoria or an earlier session.
            this.refazerVistoria = !Util.isEmpty(this.arquivosRefazer = DAOService.getInstance().obterArquivosRefazerPorSolicitacao(solicitacao.getIdSolicitacaoVistoriaServer()));
            // Photos already stored on the device are moved to the executed list here, so
            // proximoPasso starts at the first step still pending.
            this.preencherPassos();
            this.proximoPasso();

            if(refazerVistoria){
                // Now fotos is loaded, so in redo mode the minutes are scaled by the share of redo
                // files, for example 2 of 10 configurations turn 15 minutes into 3.
                solicitacaoVistoria.setObservacao(String.format("Refazendo Vistoria. Serão refeitas %d fotos e você tera %d minuto(s) para tirar a(s) foto(s)",arquivosRefazer.size(), getTempoRestanteVistoriaMinutos()));
            }
            return new Status(TipoStatus.SUCESSO.getCodigo(), "Vistoria Inicializada.");
        } catch (Exception e) {
            return new Status(TipoStatus.ERRO.getCodigo(), "Não foi possível obter a configuração da Vistoria.");
        }

    }

    /**
     * Redo steps replace both the normal photos and the video. The signature, while pending, is
     * queued last.
     */
    private void preencherPassos() {
        passosVistoria = new LinkedList<PassoVistoria>();
        passosVistoriaExecutados = new LinkedList<PassoVistoria>();
        passosVistoriaIgnorados = new LinkedList<PassoVistoria>();
        if(arquivosRefazer != null && arquivosRefazer.size() > 0){
            this.preencherRefazer();
        }
        else{
            this.preencherFotosPendentes();
            this.preencherVideoPendente();
        }
        this.preencherAssinaturaPendente();

    }

    /**
     * Ordered by ordemFoto through BeanComparator. Each redo file becomes a mandatory photo step,
     * and its configuration is null when the id is not in mapConfiguracao.
     */
    private void preencherRefazer() {
        Collections.sort(arquivosRefazer, new BeanComparator("ordemFoto"));
        for (ArquivoRefazer arquivo: arquivosRefazer) {
            PassoVistoria  p = new PassoVistoria(PassoVistoria.TipoPassoVistoria.FOTO);
            p.setConfiguracaoFoto(mapConfiguracao.get(arquivo.getIdConfiguracaoFoto()));
            p.setNomeArquivo(arquivo.getNomeFoto());
            p.setObrigatorio(true);
            p.setOrdemPassoVistoria(arquivo.getOrdemFoto());
            p.setOrientation(p.getOrientation());
            passosVistoria.add(p);
        }
    }

    private void preencherVideoPendente() {
        // Added whenever the configuration asks for video, without checking for an existing video
        // file.
        if(this.getConfiguracaoVistoria().getFazerVideo()){
            PassoVistoria video = new PassoVistoria(PassoVistoria.TipoPassoVistoria.VIDEO);
            video.setNomeArquivo("Video Local");
            // The order is taken after pending photos were removed, for example 5 photos with 2
            // already captured leave 3 queued, giving 4.
            video.setOrdemPassoVistoria(passosVistoria.size() + 1);
            video.setObrigatorio(true);
            passosVistoria.add(video);
        }
    }

    private void preencherAssinaturaPendente() {
        // isAssinaturaPendente checks both the configuration and whether the signature file
        // already exists on disk.
        if(this.isAssinaturaPendente()){
            PassoVistoria assinatura = new PassoVistoria(PassoVistoria.TipoPassoVistoria.ASSINATURA);
            assinatura.setNomeArquivo("Assinatura");
            assinatura.setOrdemPassoVistoria(passosVistoria.size() + 1);
            assinatura.setObrigatorio(true);
            passosVistoria.add(assinatura);
        }
    }

    private void preencherFotosPendentes(){
        preencherFotosPendentes(fotos);
    }

    private void preencherFotosPendentes(List<ConfiguracaoFoto> fotos) {
        if(!Util.isEmpty(fotos)){
            for (int i = 0; i < fotos.size(); i++) {
                PassoVistoria p = new PassoVistoria(PassoVistoria.TipoPassoVistoria.FOTO);
                p.setConfiguracaoFoto(fotos.get(i));
                p.setNomeArquivo(fotos.get(i).getNomeFoto());
                p.setOrdemPassoVistoria(fotos.get(i).getOrdem());
                // Mandatory status follows list position, not getOrdem; with a minimum of 3, only
                // the first three configurations are mandatory.
                p.setObrigatorio(this.getConfiguracaoVistoria().getQtdeMinimaFotos() >= (i + 1));
                passosVistoria.add(p);
            }
        }
        // Runs even when there are no photo settings. A stored file matches a photo step by
        // configuration id or by file name, and every matching step moves to the executed list.
        List<ArquivoVistoria> av = DAOService.getInstance().obterArquivosVistoriaPorIdSolicitacaoApp(getSolicitacaoVistoria().getIdSolicitacaoVistoriaApp().toString());
        for (ArquivoVistoria arquivoVistoria : av) {
            Iterator<PassoVistoria> it = passosVistoria.iterator();
            while (it.hasNext()) {
                PassoVistoria passoVistoria = it.next();
                if(passoVistoria.isFoto() && ((arquivoVistoria.getIdConfiguracaoFoto() != null
                        && arquivoVistoria.getIdConfiguracaoFoto().equals(passoVistoria.getConfiguracaoFoto().getId()))
                            || arquivoVistoria.getNomeArquivo().equals(passoVistoria.getNomeArquivo())
                )){
                    this.passosVistoriaExecutados.add(passoVistoria);
                    it.remove();
                }
            }
        }
    }

    /**
     * Null-safe, unlike getNomeFotoPosicaoAtual below, which requires a current step.
     */
    public String getNomeFotoAtual(){
        return passoAtual == null ? null : (getPassoAtual()).getNomeArquivo();
    }

    public String getNomeFotoPosicaoAtual(){
        return (getPassoAtual()).getNomeArquivo();
    }


    public void setAguardandoCodigoSenha(boolean aguardandoCodigoSenha) {
        this.aguardandoCodigoSenha = aguardandoCodigoSenha;
    }

    public boolean isAguardandoCodigoSenha() {
        return aguardandoCodigoSenha;
    }

    /**
     * Null when there is no current step or the step has no photo configuration, as with video and
     * signature steps.
     */
    public String getIdConfiguracaoFotoAtual(){
        ConfiguracaoFoto configuracaoFoto = getConfiguracaoFotoAtual();
        if(configuracaoFoto != null){
            return configuracaoFoto.getId().toString();
        }
        else{
            return null;
        }
    }

    public ConfiguracaoFoto getConfiguracaoFotoAtual(){
        if(getPassoAtual() == null){
            return null;
        }
        else{
            return this.getPassoAtual().getConfiguracaoFoto();
        }
    }

    /**
     * True only when the configuration flags a model and ImageSaver finds a file named after the
     * configuration id with a .jpg extension.
     */
    public boolean isConfiguracaoFotoPossuiExemplo(){
        ConfiguracaoFoto configuracaoFoto = getConfiguracaoFotoAtual();
        if(configuracaoFoto != null && configuracaoFoto.getPossuiModelo()){
            ImageSaver imageSaver = new ImageSaver();
            imageSaver.setFileName(configuracaoFoto.getId() + ".jpg");
            return imageSaver.isFileExists();
        }
        return false;
    }


    public boolean isVistoriaPorCodigo(Context context){
        // A code-based inspection means no logged-in user and a request carrying an inspection
        // code.
        return (Util.getUsuarioLogado(context) == null && this.getSolicitacaoVistoria() != null && this.getSolicitacaoVistoria().getCodigoSolicitacaoVistoria() != null);
    }

    public String getTokenVistoriaCodigo(){
        return this.getSolicitacaoVistoria() != null ? this.getSolicitacaoVistoria().getTokenVistoriaCodigo() : null;
    }

    public boolean isExibirFotoModelo() {
        return exibirFotoModelo;
    }

    public void setExibirFotoModelo(boolean exibirFotoModelo) {
        this.exibirFotoModelo = exibirFotoModelo;
    }

    /**
     * In redo mode it looks at the redo files' dataArquivoRefeito; otherwise it looks only at the
     * pending queue, so the step on screen is not counted.
     */
    public boolean isPossuiFotosPendentes() {
        if(this.isRefazerVistoria()){
            for (ArquivoRefazer refeito : arquivosRefazer) {
                if (refeito.getDataArquivoRefeito() == null) {
                    return true;
                }
            }
        }
        else{
            for (PassoVistoria passoVistoria : passosVistoria) {
                if(passoVistoria.isObrigatorio() && passoVistoria.isFoto() && passoVistoria.getDataRealizado() == null){
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isVideoPendente() {
        try {
            // Any exception, such as a missing configuration or request, is printed and reported
            // as not pending.
            return this.getConfiguracaoVistoria().getFazerVideo() && !Util.verificarExistenciaArquivo(this.solicitacaoVistoria.getIdSolicitacaoVistoriaApp().toString(), ".mp4");
        }
        catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public boolean isAssinaturaPendente() {
        try {
            // The signature counts as pending only when required and no signature.png exists for
            // the request's app id; errors give false.
            return this.getConfiguracaoVistoria().isAssinaturaClienteObrigatorio() && !Util.verificarExistenciaArquivo(this.solicitacaoVistoria.getIdSolicitacaoVistoriaApp().toString(), "assinatura.png");
        }
        catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }


    public long getTempoRestanteVistoria() {
        Date dataAtual = Calendar.getInstance().getTime();
        // Remaining milliseconds equal the configured maximum time minus the time elapsed since
        // the request's start date. The configuration must be set first; a missing one throws a
        // NullPointerException, which isVistoriaEmExecucao catches and reports as false.
        long decorrido = dataAtual.getTime() - this.solicitacaoVistoria.getDataInicioVistoria().getTime();
        long tempoRestanteVistoria = this.configuracaoVistoria.getTempoMaximoVistoria().intValue() * 1000L - decorrido;
        // In redo mode the time is scaled by the redo share, rounded to 2 decimals HALF_UP. For
        // example, 2 of 3 gives 0.67, so 300000 ms becomes 201000 ms.
        if(isRefazerVistoria() && fotos.size() > 0){
            BigDecimal porcentagem = new BigDecimal(this.arquivosRefazer.size()).divide(new BigDecimal(fotos.size()), 2, RoundingMode.HALF_UP);
            return BigDecimal.valueOf(tempoRestanteVistoria).multiply(porcentagem).longValue();
        }
        else{
            return tempoRestanteVistoria;
        }
    }

    public long getTempoRestanteVistoriaMinutos() {
        // Divides at scale 0 with HALF_UP, so 150000 ms gives 3, 89999 ms gives 1 and -90000 ms
        // gives -2.
        return BigDecimal.valueOf(getTempoRestanteVistoria()).divide(BigDecimal.valueOf(60000L), RoundingMode.HALF_UP).longValue();
    }

    public boolean isPassoAtualObrigatorio()  {
        return passoAtual != null && passoAtual.isFoto()  && passoAtual.isObrigatorio();
    }

    /**
     * Checks only the pending queue; a mandatory photo currently on screen does not make this
     * false.
     */
    public boolean isFotosObrigatoriasConcluidas()  {
        if(passosVistoria != null && !passosVistoria.isEmpty()) {
            for (PassoVistoria passoVistoria: passosVistoria) {
                if (passoVistoria.isFoto() && passoVistoria.isObrigatorio()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isExistePendenciaVistoria(){
        // A mandatory step on screen that is not done is pending too.
        if (passoAtual != null && passoAtual.isObrigatorio() && passoAtual.getDataRealizado() == null) {
            return true;
        }
        for (PassoVistoria passoVistoria : passosVistoria) {
            if(passoVistoria.isObrigatorio() && passoVistoria.getDataRealizado() == null){
                return true;
            }
        }
        return false;
    }

    public boolean isVistoriaFinalizada(){
        try {
            // Reloads the inspection by the request's app id; on failure the error is printed and
            // the previously cached value is used.
            vistoria = DAOService.getInstance().obterVistoriaPorIdSolApp(solicitacaoVistoria.getIdSolicitacaoVistoriaApp());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (this.vistoria != null && this.vistoria.getIdVistoriaServer() != null &&
                this.vistoria.getSituacao().equals(VistoriaSituacao.FINALIZADO.name()));
    }

    public boolean isVistoriaPorCodigoAguardandoEnvioArquivos(Context context){
        // Uses the cached inspection without reloading it, unlike isVistoriaFinalizada.
        if(isVistoriaPorCodigo(context) && vistoria != null){
            if(this.vistoria.getSituacao().equals(VistoriaSituacao.AGUARDANDO_ENVIO_ARQUIVOS.name())){
                return true;
            }
        }
        return false;
    }

    /**
     * Each file is added to arquivos, then every pending step with the same name moves to the
     * executed list.
     */
    public void adicionarArquivosVistoria(List<ArquivoVistoria> arquivosVistoria) {
        if(arquivosVistoria != null && arquivosVistoria.size() > 0){
            for (ArquivoVistoria av : arquivosVistoria) {
                adicionarArquivoVistoria(av);
                Iterator<PassoVistoria> it = passosVistoria.iterator();
                while (it.hasNext()) {
                    PassoVistoria passoVistoria = it.next();
                    if(passoVistoria.getNomeArquivo().equals(av.getNomeArquivo())){
                        passosVistoriaExecutados.add(passoVistoria);
                        it.remove();
                    }
                }
            }
        }
    }

    public int getTempoMaximoVideo(){
        try {
            return getInstance().getConfiguracaoVistoria().getTamanhoMaximoVideo();
        } catch (Exception e){
            // Any exception, such as a missing configuration, falls back to 60.
            return 60;
        }
    }

    public int getTempoMaximoVideoMillis(){
        return getTempoMaximoVideo() * 1000;
    }


    /**
     * No started request does nothing. With several, they are sorted by start date, newest first,
     * and only the newest is resumed.
     */
    public void reinicializarVistoria(String idUsuario, Activity activity) {
        TaskHistoricoVistoriaParam param = new TaskHistoricoVistoriaParam();
        param.setIdUsuario(idUsuario);
        param.setSituacao(VistoriaSituacao.INICIADA.name());
        List<SolicitacaoVistoria> vistorias = DAOService.getInstance().obterSolicitacaoVistoriaIniciada(param);
        if(vistorias != null && vistorias.size() == 1){
            IniciaVistoriaUtil.inicializarVistoria(vistorias.get(0), activity);
        }
        else if(vistorias != null && vistorias.size() > 1){
            Collections.sort(vistorias, new Comparator<SolicitacaoVistoria>() {
                @Override
                public int compare(SolicitacaoVistoria at, SolicitacaoVistoria av) {
                    return av.getDataInicioVistoria().compareTo(at.getDataInicioVistoria());
                }
            });
            IniciaVistoriaUtil.inicializarVistoria(vistorias.get(0), activity);
        }

    }

    public void setArquivosRefazer(List<ArquivoRefazer> lista) {
        this.arquivosRefazer = lista;
    }

    public String obterNomeArquivoAtual(boolean video) {
        // Builds the request's folder path, then a separator, then the step number or step name
        // with an "(R)" prefix in redo mode, and finally .mp4 or .jpg. For example, the third step
        // in redo mode ends in "(R)3.jpg".
        String arquivo = Util.getPathArquivos(VistoriaSingleton.getInstance().getSolicitacaoVistoria().getIdSolicitacaoVistoriaApp().toString());
        String nomeFoto = getPosicaoFoto() != null ? getPosicaoFoto().toString() : getNomeFotoPosicaoAtual();
        nomeFoto = this.refazerVistoria ? "(R)" + nomeFoto : nomeFoto;
        arquivo += File.separator + nomeFoto + (video ? ".mp4" : ".jpg") ;
        return arquivo;
    }

    public Integer getPosicaoFoto(){

        // In FotoCamera's redo-photo mode this is the current step's own order; otherwise it is
        // the executed count plus one, so 2 executed steps give 3. The last branch applies only if
        // the executed list was set to null.
        return passoAtual != null && FotoCamera.isRefazerFoto() ?
                this.getPassoAtual().getOrdemPassoVistoria()
                : this.getPassosVistoriaExecutados() != null ?
                (Integer) (this.getPassosVistoriaExecutados().size() + 1)
                : this.getPassoAtual() != null && this.getPassoAtual().getOrdemPassoVistoria() != null ? this.getPassoAtual().getOrdemPassoVistoria() : null;

    }

    public int getCameraFacing() {
        int defaultCameraFacing = TipoCamera.TRASEIRA.getCodigo();
        try {
            // Any exception, such as no step, no configuration or no facing value, keeps the rear
            // camera code.
            defaultCameraFacing = this.getPassoAtual().getConfiguracaoFoto().getCameraFacing();
        } catch (Exception e){
            // sem configuracao de camera: usa a traseira
        }
        return defaultCameraFacing;
    }

    public void adicionarPassoFoto() {
        PassoVistoria video = null;
        // A video or signature step on screen goes back to the head of the queue and passoAtual is
        // cleared, so proximoPasso does not record it as executed.
        if(passoAtual != null && (passoAtual.isVideo() || passoAtual.isAssinatura())){
            video = passoAtual;
            passosVistoria.addFirst(video);
            passoAtual = null;
        }

        PassoVistoria foto = new PassoVistoria(PassoVistoria.TipoPassoVistoria.FOTO);
        // Needs at least one executed step: the configuration and next order are copied from the
        // last one, and getLast throws on an empty list.
        foto.setConfiguracaoFoto(this.passosVistoriaExecutados.getLast().getConfiguracaoFoto());
        foto.setOrdemPassoVistoria(this.passosVistoriaExecutados.getLast().getOrdemPassoVistoria() + 1);
        foto.setNomeArquivo("Foto n\u00ba " + foto.getOrdemPassoVistoria());
        // Mandatory only while below the maximum count, for example a maximum of 10 makes order 7
        // mandatory and order 10 optional.
        foto.setObrigatorio(this.getConfiguracaoVistoria().getQtdeMaximaFotos() > foto.getOrdemPassoVistoria());
        // Pushed ahead of any re-queued video or signature step, so proximoPasso shows the new
        // photo first and that step next.
        passosVistoria.addFirst(foto);
        this.proximoPasso();

    }

    /**
     * True when the step on screen is not a photo and no photo step remains in the queue.
     */
    public boolean isUltimoPassoFoto() {
        if(passoAtual != null && passoAtual.isFoto()){
            return false;
        }
        if(Util.isEmpty(passosVistoria)){
            return true;
        }
        for (PassoVistoria pv : passosVistoria) {
            if(pv.getTipoPassoVistoria().equals(PassoVistoria.TipoPassoVistoria.FOTO)){
                return false;
            }
        }
        return true;
    }

    public LinkedList<PassoVistoria> getPassosVistoriaExecutados() {
        return passosVistoriaExecutados;
    }

    public void setPassosVistoriaExecutados(LinkedList<PassoVistoria> passosVistoriaExecutados) {
        this.passosVistoriaExecutados = passosVistoriaExecutados;
    }

    public PassoVistoria getPassoAtual() {
        return passoAtual;
    }

    /**
     * Builds a fresh step from a stored file, not taken from any list: "png" gives a signature,
     * "mp4" gives a video, and anything else gives a photo whose configuration is loaded by id.
     */
    public void revisarPassoVistoria(ArquivoVistoria av) {
        if(av == null){
            return;
        }
        if(av.getDcArquivo() != null && av.getDcArquivo().contains("png")) {
            this.passoAtual = new PassoVistoria(PassoVistoria.TipoPassoVistoria.ASSINATURA);
        }
        else if(av.getDcArquivo() != null && av.getDcArquivo().contains("mp4")) {
            this.passoAtual = new PassoVistoria(PassoVistoria.TipoPassoVistoria.VIDEO);
        }
        else {
            this.passoAtual = new PassoVistoria(PassoVistoria.TipoPassoVistoria.FOTO);
            this.passoAtual.setConfiguracaoFoto(DAOService.getInstance().obterConfiguracaoFotoPorId(av.getIdConfiguracaoFoto()));
        }

        this.passoAtual.setDcArquivo(av.getDcArquivo());
        this.passoAtual.setNomeArquivo(av.getNomeArquivo());
        this.passoAtual.setOrdemPassoVistoria(av.getNumeroArquivo());

    }

    public boolean isFotosFinalizadas() {
        if(isRefazerVistoria()){
            // In redo mode it is finished when no mandatory photo is queued and the step on screen
            // is not a mandatory photo.
            return isFotosObrigatoriasConcluidas() && (this.passoAtual == null || !this.passoAtual.isFoto() || (this.passoAtual.isFoto() && !this.passoAtual.isObrigatorio()));
        }
        else{
            // Otherwise it compares the position with the maximum, for example a maximum of 8 with
            // 8 executed gives position 9, so it returns true.
            return getInstance().getPosicaoFoto() > getInstance().getConfiguracaoVistoria().getQtdeMaximaFotos();
        }
    }

    public boolean isRefazerVistoria() {
        return refazerVistoria;
    }

    public String getLabelPosicaoFoto(){
        // The total is the redo count in redo mode, otherwise the minimum photo count; for
        // example, 2 executed with a minimum of 6 gives "3/6".
        Integer qtdeTotal = isRefazerVistoria() && !Util.isEmpty(arquivosRefazer) ? arquivosRefazer.size() : getInstance().getConfiguracaoVistoria().getQtdeMinimaFotos().intValue();
        return this.getPassosVistoriaExecutados().size() + 1 + "/" + qtdeTotal;
    }

    /**
     * Shows the first executed step with the same file name again; the step stays in the executed
     * list, and passoAtual is unchanged when nothing matches.
     */
    public void inicializarRevisarFotoTelaFinal(ArquivoVistoria av) {
        for (PassoVistoria pv : this.passosVistoriaExecutados) {
            if(av.getNomeArquivo().equals(pv.getNomeArquivo())){
                passoAtual = pv;
                break;
            }
        }
    }

    public LinkedList<PassoVistoria> getPassosVistoriaIgnorados() {
        return passosVistoriaIgnorados;
    }

    /**
     * Applies only while a photo is on screen. Every queued photo moves to the ignored list, and
     * the next remaining step replaces the current photo without it being recorded as executed.
     */
    public void ignorarPassosFotosRestantes() {
        if(passoAtual != null && passoAtual.isFoto()){
            if(!Util.isEmpty(passosVistoria)){
                Iterator<PassoVistoria> it = passosVistoria.iterator();
                while (it.hasNext()){
                    PassoVistoria pv = it.next();
                    if(pv.isFoto()){
                        passosVistoriaIgnorados.add(pv);
                        it.remove();
                    }
                }
            }
            passoAtual = passosVistoria.poll();
        }

    }

    public boolean isVistoriaEmExecucao(){
        try {
            // Any exception, such as no request, start date or configuration, counts as not
            // running.
            return getTempoRestanteVistoria() > 0;
        } catch (Exception e){
            return false;
        }

    }

}
