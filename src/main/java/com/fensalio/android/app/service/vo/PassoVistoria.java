/*
 * Models one step of an inspection sequence, tagged with a TipoPassoVistoria and carrying its
 * completion date, mandatory flag, screen, orientation, order, file name and file fields. The type
 * is set at construction and queried through isFoto, isVideo and isAssinatura.
 */
package com.fensalio.android.app.service.vo;

import android.content.pm.ActivityInfo;

import com.fensalio.android.app.modelo.ConfiguracaoFoto;
import com.fensalio.android.app.util.StringUtil;

import java.util.Date;

public class PassoVistoria {

    private ConfiguracaoFoto configuracaoFoto;

    private Date dataRealizado;
    private boolean obrigatorio;

    private String tela;
    /**
     * Defaults to portrait; callers may override it per step with an ActivityInfo
     * screen-orientation constant.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private Integer ordemPassoVistoria;
    private String nomeArquivo;
    private String dcArquivo;

    private TipoPassoVistoria tipoPassoVistoria;

    /**
     * The is* checks return false for a null type, and a REVISAO_FINAL step answers false to all
     * three.
     */
    public boolean isFoto() {
        return tipoPassoVistoria != null && tipoPassoVistoria.equals(TipoPassoVistoria.FOTO);
    }

    public boolean isVideo() {
        return tipoPassoVistoria != null && tipoPassoVistoria.equals(TipoPassoVistoria.VIDEO);
    }

    public boolean isAssinatura() {
        return tipoPassoVistoria != null && tipoPassoVistoria.equals(TipoPassoVistoria.ASSINATURA);
    }

    public void setConfiguracaoFoto(ConfiguracaoFoto configuracaoFoto) {
        this.configuracaoFoto = configuracaoFoto;
    }

    public Date getDataRealizado() {
        return dataRealizado;
    }

    public void setDataRealizado(Date dataRealizado) {
        this.dataRealizado = dataRealizado;
    }

    public boolean isObrigatorio() {
        return obrigatorio;
    }

    public void setObrigatorio(boolean obrigatorio) {
        this.obrigatorio = obrigatorio;
    }

    public String getTela() {
        return tela;
    }

    public void setTela(String tela) {
        this.tela = tela;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public Integer getOrdemPassoVistoria() {
        return ordemPassoVistoria;
    }

    public void setOrdemPassoVistoria(Integer ordemPassoVistoria) {
        this.ordemPassoVistoria = ordemPassoVistoria;
    }

    /**
     * When StringUtil.isEmptyString reports nomeArquivo empty, a numbered label is built instead,
     * e.g. ordem 3 gives "Foto nº 3"; with a null order the text becomes "Foto nº null". The label
     * says Foto for every step type.
     */
    public String getNomeArquivo() {

        if(StringUtil.isEmptyString(nomeArquivo)) {
            return "Foto nº " + ordemPassoVistoria;
        }

        return nomeArquivo;
    }

    public void setNomeArquivo(String nomeArquivo) {
        this.nomeArquivo = nomeArquivo;
    }


    public String getDcArquivo() {
        return dcArquivo;
    }

    public void setDcArquivo(String dcArquivo) {
        this.dcArquivo = dcArquivo;
    }

    public ConfiguracaoFoto getConfiguracaoFoto() {
        return configuracaoFoto;
    }

    public TipoPassoVistoria getTipoPassoVistoria() {
        return tipoPassoVistoria;
    }

    public void setTipoPassoVistoria(TipoPassoVistoria tipoPassoVistoria) {
        this.tipoPassoVistoria = tipoPassoVistoria;
    }

    /**
     * Package-private like the constructor, so only code in this package can name a step type.
     */
    enum TipoPassoVistoria {
        FOTO, VIDEO, ASSINATURA, REVISAO_FINAL
    }

    /**
     * Sole constructor; the other fields keep their defaults (null, false, portrait) until set.
     */
    PassoVistoria(TipoPassoVistoria tipoPassoVistoria) {
        this.tipoPassoVistoria = tipoPassoVistoria;
    }
}
