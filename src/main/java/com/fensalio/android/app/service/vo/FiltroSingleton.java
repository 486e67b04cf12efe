/*
 * Holds list filter and sort choices in one lazily created instance shared by every caller of
 * getInstance. Only the vp sort order and vp contracting party get defaults from init; the vh
 * fields start null and are set only through their setters.
 */
package com.fensalio.android.app.service.vo;

import com.fensalio.android.app.service.rest.ContratanteVistoria;

public class FiltroSingleton {

    private static FiltroSingleton instance;

    public static String LABEL_ESCOLHA_CONTRATANTE = "Escolha o Contratante";
    public static String LABEL_CONTRATANTE = "Contratante selecionado : ";
    public static String LABEL_TODOS = "Todos";

    /**
     * Holds a TipoOrdenacaoVP propriedade string, not the enum or its label; defaults to
     * dataAgendamento.
     */
    private String vpOrdenacao;
    private String vhOrdenacao;
    private Integer vhCodigoContratante;
    private ContratanteVistoria vpContratanteVistoria;
    private String vhSituacaoVistoria;
    private Integer vhQtdeDias;

    private FiltroSingleton() {
    }

    /**
     * The first call creates the instance and applies the init defaults; later calls return the
     * same object without resetting it.
     */
    public static FiltroSingleton getInstance() {
        if (instance == null) {
            createInstance();
            instance.init();
        }

        return instance;
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new FiltroSingleton();
        }
    }

    public void init(){
        vpOrdenacao = TipoOrdenacaoVP.DATA.getPropriedade();
        vpContratanteVistoria = null;
    }

    /**
     * Same effect as init: restores the DATA sort order and clears the vp contracting party, while
     * vhOrdenacao, vhCodigoContratante, vhSituacaoVistoria and vhQtdeDias keep their values.
     */
    public void limparVariaveis() {
        init();
    }

    public String getVpOrdenacao() {
        return vpOrdenacao;
    }

    public void setVpOrdenacao(String vpOrdenacao) {
        this.vpOrdenacao = vpOrdenacao;
    }

    public String getVhOrdenacao() {
        return vhOrdenacao;
    }

    public void setVhOrdenacao(String vhOrdenacao) {
        this.vhOrdenacao = vhOrdenacao;
    }

    public Integer getVhCodigoContratante() {
        return vhCodigoContratante;
    }

    public void setVhCodigoContratante(Integer vhCodigoContratante) {
        this.vhCodigoContratante = vhCodigoContratante;
    }

    public String getVhSituacaoVistoria() {
        return vhSituacaoVistoria;
    }

    public void setVhSituacaoVistoria(String vhSituacaoVistoria) {
        this.vhSituacaoVistoria = vhSituacaoVistoria;
    }

    public ContratanteVistoria getVpContratanteVistoria() {
        return vpContratanteVistoria;
    }

    public void setVpContratanteVistoria(ContratanteVistoria vpContratanteVistoria) {
        this.vpContratanteVistoria = vpContratanteVistoria;
    }

    public Integer getVhQtdeDias() {
        return vhQtdeDias;
    }

    public void setVhQtdeDias(Integer vhQtdeDias) {
        this.vhQtdeDias = vhQtdeDias;
    }

    /**
     * propriedade is the value stored in vpOrdenacao, e.g. PLACA stores numPlaca; label is the
     * text for display.
     */
    public enum TipoOrdenacaoVP {
        DATA("Data", "dataAgendamento"),
        PLACA("Placa", "numPlaca"),
        NOME("Nome", "nome");

        private final String label;
        private final String propriedade;

        TipoOrdenacaoVP(String label, String propriedade) {
            this.label = label;
            this.propriedade = propriedade;
        }

        public String getLabel() {
            return label;
        }

        public String getPropriedade() {
            return propriedade;
        }
    }

}
