package com.fensalio.android.app.modelo;

/**
 * Usuário (vistoriador) gravado no aparelho, com a chave do servidor (codUsuario). A linha com
 * logado = 1 é o usuário logado.
 */
public class Usuario extends BaseEntidade<Integer> {

    private Integer idUsuario;
    private String login;
    /**
     * Hash MD5 (hex) da senha, como gravado por Util.md5.
     */
    private String senha;
    private String email;
    private String nomeUsuario;
    /**
     * Token de notificação (push) do aparelho.
     */
    private String token;
    /**
     * Token de autenticação devolvido pelo login no servidor.
     */
    private String tokenLogin;
    /**
     * 1 para o usuário logado, 0 depois do logout.
     */
    private Integer logado;
    private String telefone;
    private String cpfCnpj;

    public Usuario() {
        super();
    }

    @Override
    public Integer getId() {
        return idUsuario;
    }

    @Override
    public String getPropriedadeId() {
        return "idUsuario";
    }

    public Integer getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Integer idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNomeUsuario() {
        return nomeUsuario;
    }

    public void setNomeUsuario(String nomeUsuario) {
        this.nomeUsuario = nomeUsuario;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenLogin() {
        return tokenLogin;
    }

    public void setTokenLogin(String tokenLogin) {
        this.tokenLogin = tokenLogin;
    }

    public void setLogado(Integer logado) {
        this.logado = logado;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }
}
