/*
 * Stores an inspection configuration from a SolicitacaoVistoriaVO into local storage through three
 * DAOs. The single-argument entry opens the DAOs for writing, delegates to the overload, and
 * closes all three in a finally block. The overload copies the configuration fields into a
 * ConfiguracaoVistoria, deletes and saves it, clears and re-saves its accessories, then deletes
 * and saves each photo configuration one at a time. Accessories and photos are stamped with the
 * contracting party id and the configuration id so they point at the saved configuration.
 */
package com.fensalio.android.app.service.vo;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.dao.AcessorioDAO;
import com.fensalio.android.app.dao.ConfiguracaoFotoDAO;
import com.fensalio.android.app.dao.ConfiguracaoVistoriaDAO;
import com.fensalio.android.app.modelo.Acessorio;
import com.fensalio.android.app.modelo.ConfiguracaoFoto;
import com.fensalio.android.app.modelo.ConfiguracaoVistoria;
import com.fensalio.android.app.service.rest.ContratanteVistoria;
import com.fensalio.android.app.service.rest.DadosConfiguracaoVistoria;
import com.fensalio.android.app.service.rest.DadosFoto;
import com.fensalio.android.app.service.rest.SolicitacaoVistoriaVO;

public class ConfiguracaoVistoriaUtil {

    public static void salvarConfiguracaoVistoria(SolicitacaoVistoriaVO vo) {
        ConfiguracaoVistoriaDAO configuracaoVistoriaDAO = new ConfiguracaoVistoriaDAO(MyApplication.getContext());
        configuracaoVistoriaDAO.openToWrite();
        AcessorioDAO acessorioDAO = new AcessorioDAO(MyApplication.getContext());
        acessorioDAO.openToWrite();
        ConfiguracaoFotoDAO configuracaoFotoDAO = new ConfiguracaoFotoDAO(MyApplication.getContext());
        configuracaoFotoDAO.openToWrite();

        // The DAOs are opened before the try, so the finally closes all three after the save; an
        // exception from the save still propagates once they are closed.
        try {
            salvarConfiguracaoVistoria(vo.getDadosConfiguracaoVistoria(),
                    vo.getDadosContratanteVistoria(),
                    configuracaoVistoriaDAO, acessorioDAO, configuracaoFotoDAO);
        } finally {
            configuracaoVistoriaDAO.close();
            acessorioDAO.close();
            configuracaoFotoDAO.close();
        }
    }


    /**
     * Callers must pass DAOs already opened for writing, as this method neither opens nor closes
     * them. dadosConfig and contratanteVistoria must be non-null, because their getters are called
     * before any null check.
     */
    public static void salvarConfiguracaoVistoria(
            DadosConfiguracaoVistoria dadosConfig,
            ContratanteVistoria contratanteVistoria,
            ConfiguracaoVistoriaDAO configuracaoVistoriaDAO,
            AcessorioDAO acessorioDAO,
            ConfiguracaoFotoDAO fotoConfiguracaoDAO

    ) {
        // Field-by-field copy; note that tipoVeiculo is filled from getTipoVeiculoFipe and
        // tamanhoMaximoVideo from getTamanhoVideo, where setter and getter names differ.
        ConfiguracaoVistoria configuracaoVistoria = new ConfiguracaoVistoria();
        configuracaoVistoria.setIdConfiguracaoVistoria(dadosConfig.getIdConfiguracaoVistoria());
        configuracaoVistoria.setIdContratanteVistoria(contratanteVistoria.getIdContratanteVistoria());
        configuracaoVistoria.setNome(dadosConfig.getNome());
        configuracaoVistoria.setAssinaturaClienteObrigatorio(dadosConfig.getAssinaturaClienteObrigatorio());
        configuracaoVistoria.setEnviarEmailVistoriasVistoriadores(dadosConfig.getEnviarEmailVistoriasVistoriadores());
        configuracaoVistoria.setVistoriadorPodeEncaminharLaudo(dadosConfig.getVistoriadorPodeEncaminharLaudo());
        configuracaoVistoria.setVistoriadorPodeEnviarReciboVistoriaRealizada(dadosConfig.getVistoriadorPodeEnviarReciboVistoriaRealizada());
        configuracaoVistoria.setFotoVistoriador(dadosConfig.getFotoVistoriador());
        configuracaoVistoria.setIncluirQrCode(dadosConfig.getIncluirQrCode());
        configuracaoVistoria.setNaoExibirContratoParaAssinatura(dadosConfig.isNaoExibirContratoParaAssinatura());
        configuracaoVistoria.setQtdeMinimaFotos(dadosConfig.getQtdeMinimaFotos());
        configuracaoVistoria.setQtdeMaximaFotos(dadosConfig.getQtdeMaximaFotos());
        configuracaoVistoria.setReceberEmailVistorias(dadosConfig.getReceberEmailVistorias());
        configuracaoVistoria.setTipoVeiculo(dadosConfig.getTipoVeiculoFipe());
        configuracaoVistoria.setTempoMaximoVistoria(dadosConfig.getTempoMaximoVistoria());
        configuracaoVistoria.setFazerVideo(dadosConfig.getFazerVideo());
        configuracaoVistoria.setInstrucaoVideo(dadosConfig.getInstrucaoVideo());
        configuracaoVistoria.setTamanhoMaximoVideo(dadosConfig.getTamanhoVideo());

        //SALVA A CONFIGURACAO DA VISTORIA + ACESSORIOS
        configuracaoVistoriaDAO.deletar(configuracaoVistoria);
        // Delete runs first, then save; swapping these two calls would let the delete act on the
        // row just written.
        configuracaoVistoriaDAO.salvar(configuracaoVistoria);
        // Accessories are cleared with one call for the whole configuration before re-inserting,
        // whereas photos below are deleted one entry at a time.
        acessorioDAO.deletarPorConfiguracao(configuracaoVistoria);
        if (dadosConfig != null && dadosConfig.getAcessorios() != null) {
            for (Acessorio item : dadosConfig.getAcessorios()) {
                // Each incoming accessory object is changed in place to carry both ids before it
                // is saved.
                item.setIdContratanteVistoria(contratanteVistoria.getIdContratanteVistoria());
                item.setIdConfiguracaoVistoria(configuracaoVistoria.getIdConfiguracaoVistoria());
                acessorioDAO.salvar(item);
            }
        }

        //APAGA AS FOTOS ANTIGAS, E SALVA O VINCULCO NOVO COM AS FOTOS
        if (dadosConfig != null && dadosConfig.getFotos() != null) {
            // Each photo entry becomes a ConfiguracaoFoto carrying both ids, then is deleted and
            // saved on its own, so a photo absent from dadosConfig.getFotos() is not touched by
            // this loop.
            for (DadosFoto itemFotoVistoria : dadosConfig.getFotos()) {
                ConfiguracaoFoto configuracaoFoto = new ConfiguracaoFoto();
                configuracaoFoto.setIdConfiguracaoFoto(itemFotoVistoria.getIdConfiguracaoFoto());
                configuracaoFoto.setNomeFoto(itemFotoVistoria.getNomeFoto());
                configuracaoFoto.setOrdem(itemFotoVistoria.getOrdemFoto());
                configuracaoFoto.setMd5Modelo(itemFotoVistoria.getMd5Modelo());
                configuracaoFoto.setPossuiModelo(itemFotoVistoria.getPossuiModelo());
                configuracaoFoto.setIdContratanteVistoria(contratanteVistoria.getIdContratanteVistoria());
                configuracaoFoto.setIdConfiguracaoVistoria(configuracaoVistoria.getIdConfiguracaoVistoria());
                configuracaoFoto.setCameraFacing(itemFotoVistoria.getCameraFacing());
                fotoConfiguracaoDAO.deletar(configuracaoFoto);
                fotoConfiguracaoDAO.salvar(configuracaoFoto);
            }
        }
    }

}
