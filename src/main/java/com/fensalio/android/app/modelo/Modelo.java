/*
 * Describes a vehicle model keyed by its FIPE code, which getId, getIdModelo and getPropriedadeId
 * all point to. Besides plain fields, it derives display text: getModeloReduzidoSemAno cuts the
 * short name at " {", and getModeloCompletoSemFipe strips a FIPE-code pattern and everything after
 * it from the full name.
 */
package com.fensalio.android.app.modelo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Modelo extends BaseEntidade<String> {

    private String codigoFipe;
    private String marca;
    private String tipo;
    private String modeloReduzido;
    private String modeloCompleto;
    private String ano;
    private String combustivel;
    private String modeloVersao;

    public Modelo() {
    }

    /**
     * Only the FIPE code, as sent when requesting an inspection.
     */
    public Modelo(String codigoFipe) {
        this.codigoFipe = codigoFipe;
    }

    /**
     * From a request's vehicle: fabricante is the make and modelo the full model text.
     */
    public Modelo(String fabricante, String modelo, String codigoFipe) {
        this.marca = fabricante;
        this.modeloCompleto = modelo;
        this.codigoFipe = codigoFipe;
    }

    public String getIdModelo() {
        return this.codigoFipe;
    }

    @Override
    public String getPropriedadeId() {
        return "codigoFipe";
    }

    @Override
    public String getId() {
        return getIdModelo();
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getCodigoFipe() {
        return codigoFipe;
    }

    public void setCodigoFipe(String codigoFipe) {
        this.codigoFipe = codigoFipe;
    }

    @Override
    public String toString() {
        // Shows the full model text, which is null when the object was built with only the FIPE
        // code.
        return this.modeloCompleto;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getAno() {
        return ano;
    }

    public void setAno(String ano) {
        this.ano = ano;
    }

    public String getCombustivel() {
        return combustivel;
    }

    public void setCombustivel(String combustivel) {
        this.combustivel = combustivel;
    }

    public String getModeloReduzido() {
        return modeloReduzido;
    }

    public String getModeloReduzidoSemAno() {
        // Cuts at the first " {": "Gol 1.0 {2010}" gives "Gol 1.0". A null value, or a name
        // without " {", is returned unchanged.
        if (this.modeloReduzido != null && this.modeloReduzido.indexOf(" {") != -1) {
            return this.modeloReduzido.substring(0, this.modeloReduzido.indexOf(" {"));
        } else {
            return this.modeloReduzido;
        }
    }

    public String getModeloCompletoSemFipe() {
        // Matches six digits, a hyphen, a digit and the rest of the string, then removes that
        // match: "Gol 1.0 001234-5" gives "Gol 1.0 " with the trailing space kept. There is no
        // null check here, so modeloCompleto must be set first.
        Pattern p = Pattern.compile("\\d{6}\\-[0-9].*");
        Matcher m = p.matcher(modeloCompleto);
        if (m.find()) {
            return m.replaceFirst("");
        }
        return modeloCompleto;
    }

    public void setModeloReduzido(String modeloReduzido) {
        this.modeloReduzido = modeloReduzido;
    }

    public String getModeloVersao() {
        return modeloVersao;
    }

    public void setModeloVersao(String modeloVersao) {
        this.modeloVersao = modeloVersao;
    }

    public String getModeloCompleto() {
        return modeloCompleto;
    }

    public void setModeloCompleto(String modeloCompleto) {
        this.modeloCompleto = modeloCompleto;
    }

}
