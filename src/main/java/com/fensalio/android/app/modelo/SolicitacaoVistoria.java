/*
 * Holds one inspection request on the device: requester and contact data, vehicle details,
 * scheduling dates, status and a street address. Two ids coexist: a local Long used as the entity
 * id, and an optional server Integer that getIdSolicitacaoVistoria prefers when present. Setting
 * the status to the FINALIZADO name clears the pending-finalize flag, so setSituacao is what keeps
 * that flag in step with the status. Two builders join the address fields into one line: a fuller
 * one for routing, and a shorter one that includes the complement.
 */
package com.fensalio.android.app.modelo;

import com.fensalio.android.app.service.rest.VistoriaSituacao;

import java.util.Date;

/**
 * Extends BaseEntidade with Long ids; getId and getPropriedadeId below supply the local id and the
 * name of its field.
 */
public class SolicitacaoVistoria extends BaseEntidade<Long> {

    /**
     * Local id. getId returns it, and getIdSolicitacaoVistoria falls back to it when no server id
     * is present.
     */
    private Long idSolicitacaoVistoriaApp;

    /**
     * Id assigned by the server, null until known; when set it takes priority over the local id in
     * getIdSolicitacaoVistoria.
     */
    private Integer idSolicitacaoVistoriaServer;

    /**
     * Both constructors set this and dataAgendamento to the moment of construction, so neither
     * starts null.
     */
    private Date dataCadastro;

    private Date dataAgendamento;

    private Date dataInicioVistoria;

    private Integer idUsuario;

    private String nomeContratanteVistoria;

    private Integer idContratanteVistoria;

    private String tokenVistoriaCodigo;

    private String codigoSolicitacaoVistoria;

    private String telefone2;

    private Integer idConfiguracaoVistoria;

    /*
        * DADOS GERAIS DO VEICULO
        * ***************
        *
        * */
    private String tipoVeiculo;

    private String turno;

    private String cpfCnpj;

    private String nome;

    private String email;

    private String telefone;

    /**
     * Like the other Boolean fields here, this stays null until set; only pendenteFinalizar has a
     * getter that turns null into false.
     */
    private Boolean zeroKm;

    private String numPlaca;

    private String numRenavam;

    private String numChassi;

    private String codigoFipe;

    /**
     * Kept as text, as are the years and mileage below, so no numeric parsing or range check
     * happens in this class.
     */
    private String valorFipe;

    private String anoFabricacao;

    private String anoModelo;

    private String observacao;

    private String quilometragem;

    private Boolean possuiGnv;

    private String motor;

    private Boolean possuiAvarias;

    private Boolean chassiRemarcado;

    private String combustivel;

    private String modelo;

    /**
     * Cleared to false by setSituacao when the status becomes FINALIZADO, and read through
     * getPendenteFinalizar, which maps null to false.
     */
    private Boolean pendenteFinalizar;

    /*
     * DADOS SOLICITACAO/VISTORIA
     * ***************
     *
     * */
    private String situacao;

    private String linkVistoria;

    private String fabricante;

    private LocalVistoria local;

    private Date dataInicioRefazer;


    /*
     * DADOS ENDERECO
     * ***************
     *
     * */

    private String logradouro;

    /**
     * Appended after a comma by both address builders, and only when it is neither null nor empty.
     */
    private String numero;

    private String complemento;

    private String bairro;

    private String municipio;

    private String uf;

    private String cep;

    @Override
    public Long getId() {
        return this.idSolicitacaoVistoriaApp;
    }

    @Override
    public String getPropriedadeId() {
        return "idSolicitacaoVistoriaApp";
    }

    public Long getIdSolicitacaoVistoriaApp() {
        return idSolicitacaoVistoriaApp;
    }

    public void setIdSolicitacaoVistoriaApp(Long idSolicitacaoVistoriaApp) {
        this.idSolicitacaoVistoriaApp = idSolicitacaoVistoriaApp;
    }

    public Integer getIdSolicitacaoVistoriaServer() {
        return idSolicitacaoVistoriaServer;
    }

    public void setIdSolicitacaoVistoriaServer(Integer idSolicitacaoVistoriaServer) {
        this.idSolicitacaoVistoriaServer = idSolicitacaoVistoriaServer;
    }

    public Integer getIdContratanteVistoria() {
        return idContratanteVistoria;
    }

    public void setIdContratanteVistoria(Integer idContratanteVistoria) {
        this.idContratanteVistoria = idContratanteVistoria;
    }

    public String getCodigoSolicitacaoVistoria() {
        return codigoSolicitacaoVistoria;
    }

    public void setCodigoSolicitacaoVistoria(String codigoSolicitacaoVistoria) {
        this.codigoSolicitacaoVistoria = codigoSolicitacaoVistoria;
    }

    public String getTokenVistoriaCodigo() {
        return tokenVistoriaCodigo;
    }

    public void setTokenVistoriaCodigo(String tokenVistoriaCodigo) {
        this.tokenVistoriaCodigo = tokenVistoriaCodigo;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public String getCpfCnpj() {
        return this.cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public String getNome() {
        return this.nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelefone() {
        return this.telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public Boolean getZeroKm() {
        return this.zeroKm;
    }

    public void setZeroKm(Boolean zeroKm) {
        this.zeroKm = zeroKm;
    }

    public String getAnoModelo() {
        return this.anoModelo;
    }

    public void setAnoModelo(String anoModelo) {
        this.anoModelo = anoModelo;
    }

    public String getModelo() {
        return this.modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getFabricante() {
        return this.fabricante;
    }

    public void setFabricante(String fabricante) {
        this.fabricante = fabricante;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        // Compares against the exact, case-sensitive enum constant name. Example:
        // setSituacao("FINALIZADO") sets pendenteFinalizar to false before storing the status. Any
        // other value, including null, is stored and leaves the flag unchanged.
        if (situacao != null && situacao.equals(VistoriaSituacao.FINALIZADO.name())) {
            this.pendenteFinalizar = false;
        }
        this.situacao = situacao;
    }

    public void setDataAgendamento(Date dataAgendamento) {
        this.dataAgendamento = dataAgendamento;
    }

    public Date getDataAgendamento() {
        return dataAgendamento;
    }

    public String getIdSolicitacaoVistoria() {
        // The server id wins when present; otherwise the local id is used, and it must then be
        // non-null, because toString on a null Long throws NullPointerException. Example: server
        // 42 and app 7 give "42"; server null and app 7 give "7".
        if (this.idSolicitacaoVistoriaServer != null) return this.idSolicitacaoVistoriaServer.toString();
        return this.idSolicitacaoVistoriaApp.toString();
    }

    public Integer getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Integer idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getNumPlaca() {
        return numPlaca;
    }

    public void setNumPlaca(String numPlaca) {
        this.numPlaca = numPlaca;
    }

    public String getNumRenavam() {
        return numRenavam;
    }

    public void setNumRenavam(String numRenavam) {
        this.numRenavam = numRenavam;
    }

    public String getNumChassi() {
        return numChassi;
    }

    public void setNumChassi(String numChassi) {
        this.numChassi = numChassi;
    }

    public String getCodigoFipe() {
        return codigoFipe;
    }

    public void setCodigoFipe(String codigoFipe) {
        this.codigoFipe = codigoFipe;
    }

    public String getValorFipe() {
        return valorFipe;
    }

    public void setValorFipe(String valorFipe) {
        this.valorFipe = valorFipe;
    }

    public String getAnoFabricacao() {
        return anoFabricacao;
    }

    public void setAnoFabricacao(String anoFabricacao) {
        this.anoFabricacao = anoFabricacao;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getQuilometragem() {
        return quilometragem;
    }

    public void setQuilometragem(String quilometragem) {
        this.quilometragem = quilometragem;
    }

    public Boolean getPossuiGnv() {
        return possuiGnv;
    }

    public void setPossuiGnv(Boolean possuiGnv) {
        this.possuiGnv = possuiGnv;
    }

    public String getMotor() {
        return motor;
    }

    public void setMotor(String motor) {
        this.motor = motor;
    }

    public Boolean getPossuiAvarias() {
        return possuiAvarias;
    }

    public void setPossuiAvarias(Boolean possuiAvarias) {
        this.possuiAvarias = possuiAvarias;
    }

    public Boolean getChassiRemarcado() {
        return chassiRemarcado;
    }

    public void setChassiRemarcado(Boolean chassiRemarcado) {
        this.chassiRemarcado = chassiRemarcado;
    }

    public String getCombustivel() {
        return combustivel;
    }

    public void setCombustivel(String combustivel) {
        this.combustivel = combustivel;
    }

    public LocalVistoria getLocal() {
        return local;
    }

    public void setLocal(LocalVistoria local) {
        this.local = local;
    }

    public SolicitacaoVistoria() {
        // Stamps the creation and scheduling dates with the current time; every other field starts
        // null.
        this.dataCadastro = new Date();
        this.dataAgendamento = new Date();
    }

    /**
     * Fills the requester, contact and vehicle fields from the arguments and stamps both dates
     * with now. situacao is assigned directly, bypassing the FINALIZADO check in setSituacao, so
     * pendenteFinalizar stays null here; idUsuario, the address and the remaining vehicle fields
     * also stay null.
     */
    public SolicitacaoVistoria(Integer idContratanteVistoria, String nomeContratanteVistoria, String cpfCnpj, String nome, String email,
                               String telefone, Boolean zeroKm, String numPlaca, String numChassi, String anoModelo, String codigoFipe,
                               String fabricante, String modelo, String tipoVeiculo, String situacao) {
        this.idContratanteVistoria = idContratanteVistoria;
        this.nomeContratanteVistoria = nomeContratanteVistoria;
        this.dataCadastro = new Date();
        this.dataAgendamento = new Date();
        this.cpfCnpj = cpfCnpj;
        this.nome = nome;
        this.email = email;
        this.telefone = telefone;
        this.zeroKm = zeroKm;
        this.numPlaca = numPlaca;
        this.numChassi = numChassi;
        this.anoModelo = anoModelo;
        this.codigoFipe = codigoFipe;
        this.fabricante = fabricante;
        this.modelo = modelo;
        this.tipoVeiculo = tipoVeiculo;
        this.situacao = situacao;
    }

    public void setDataInicioVistoria(Date dataInicioVistoria) {
        this.dataInicioVistoria = dataInicioVistoria;
    }

    public Date getDataInicioVistoria() {
        return dataInicioVistoria;
    }

    public String getTipoVeiculo() {
        return tipoVeiculo;
    }

    public void setTipoVeiculo(String tipoVeiculo) {
        this.tipoVeiculo = tipoVeiculo;
    }

    public void setTurno(String turno) {
        this.turno = turno;
    }

    public String getTurno() {
        return turno;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getNumero() {
        return numero;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getBairro() {
        return bairro;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public String getUf() {
        return uf;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getCep() {
        return cep;
    }

    public Boolean getPendenteFinalizar() {
        // A null flag is read as false, so callers always receive a non-null Boolean.
        return this.pendenteFinalizar != null && this.pendenteFinalizar.booleanValue();
    }

    public void setPendenteFinalizar(Boolean pendenteFinalizar) {
        this.pendenteFinalizar = pendenteFinalizar;
    }

    /**
     * Starts from logradouro, or from an empty string when it is null, then appends each non-empty
     * part in order: the number after a comma, then bairro, municipio and uf, each after a single
     * space. Example: Rua A, 10, Centro, Campinas, SP gives "Rua A,10 Centro Campinas SP". With no
     * logradouro and only uf SP set, the result is " SP". The complement is left out.
     */
    public String gerarStringEnderecoRota() {

        String stringEndereco = this.getLogradouro() != null ? this.getLogradouro() : "";
        try {
            if (this.getNumero() != null && !this.getNumero().equals("")) {
                stringEndereco += ("," + this.numero);
            }

            if (this.getBairro() != null && !this.getBairro().equals("")) {
                stringEndereco += (" " + this.getBairro());
            }

            if (this.getMunicipio() != null && !this.getMunicipio().equals("")) {
                stringEndereco += (" " + this.getMunicipio());
            }

            if (this.getUf() != null && !this.getUf().equals("")) {
                stringEndereco += (" " + this.getUf());
            }

        } catch (NullPointerException ex) {

        }
        return stringEndereco;
    }

    /**
     * Joins only logradouro, the number and the complement; the number follows a comma and the
     * complement a slash, each only when non-empty. Example: Rua A, 10, apto 3 gives "Rua
     * A,10/apto 3", and a null number with complement apto 3 gives "Rua A/apto 3".
     */
    public String gerarStringEndereco() {

        String stringEndereco = this.getLogradouro() != null ? this.getLogradouro() : "";
        try {
            if (this.getNumero() != null && !this.getNumero().equals("")) {
                stringEndereco += ("," + this.numero);
            }

            if (this.getComplemento() != null && !this.getComplemento().equals("")) {
                stringEndereco += ("/" + this.getComplemento());
            }

        } catch (NullPointerException ex) {

        }
        return stringEndereco;
    }

    public void setTelefone2(String telefone2) {
        this.telefone2 = telefone2;
    }

    public String getTelefone2() {
        return telefone2;
    }

    public void setNomeContratanteVistoria(String nomeContratanteVistoria) {
        this.nomeContratanteVistoria = nomeContratanteVistoria;
    }

    public String getNomeContratanteVistoria() {
        return nomeContratanteVistoria;
    }

    public Integer getIdConfiguracaoVistoria() {
        return idConfiguracaoVistoria;
    }

    public void setIdConfiguracaoVistoria(Integer idConfiguracaoVistoria) {
        this.idConfiguracaoVistoria = idConfiguracaoVistoria;
    }

    public Date getDataInicioRefazer() {
        return dataInicioRefazer;
    }

    public void setDataInicioRefazer(Date dataInicioRefazer) {
        this.dataInicioRefazer = dataInicioRefazer;
    }

    public void setLinkVistoria(String linkVistoria) {
        this.linkVistoria = linkVistoria;
    }

    public String getLinkVistoria() {
        return linkVistoria;
    }
}
