package com.fensalio.android.app.modelo;

/**
 * Par nome/valor gravado na tabela PARAMETRO. A chave é gerada pelo banco; o mesmo nome pode
 * aparecer em mais de uma linha.
 */
public class Parametro extends BaseEntidade<Integer> {

    private Integer idParametro;
    private String nomeParametro;
    private String valorParametro;

    public Parametro() {
        super();
    }

    public Parametro(String nomeParametro, String valorParametro) {
        super();
        this.nomeParametro = nomeParametro;
        this.valorParametro = valorParametro;
    }

    @Override
    public Integer getId() {
        return idParametro;
    }

    @Override
    public String getPropriedadeId() {
        return "idParametro";
    }

    public void setNomeParametro(String nomeParametro) {
        this.nomeParametro = nomeParametro;
    }

    public String getValorParametro() {
        return valorParametro;
    }

    public void setValorParametro(String valorParametro) {
        this.valorParametro = valorParametro;
    }
}
