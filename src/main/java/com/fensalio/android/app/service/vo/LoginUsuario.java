package com.fensalio.android.app.service.vo;

import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.service.rest.Status;

/**
 * Result of a login kept in the local database: the status and the user row that is now logged
 * in (null when the login failed).
 */
public class LoginUsuario {

    private Status status;
    private Usuario usuario;

    public LoginUsuario() {
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

}
