package com.fensalio.android.app.dao;

import android.content.Context;
import android.database.Cursor;

import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.util.ReflectionUtil;
import com.fensalio.android.app.util.Util;

public class UsuarioDAO extends BaseDAO<Usuario> {

	public UsuarioDAO(Context context) {
		super(context);
	}

	@Override
	public String getNomeTable() {
		return "USUARIO";
	}

	@Override
	protected Class<Usuario> getClasse() {
		return Usuario.class;
	}

	/**
	 * Monta o usuário pela chave do servidor (idUsuario).
	 */
	public Usuario obterPelaChave(Integer idUsuario) {
		return obterPelaChave(idUsuario.toString());
	}

	/**
	 * Null quando não há usuário com esse login.
	 */
	public Usuario obterPorLogin(String login) {
		return obterPrimeiro("login = ?", new String[]{login});
	}

	/**
	 * A senha informada é a digitada pelo usuário; a coluna guarda o seu MD5 (Util.md5).
	 */
	public Usuario obterPorLoginSenha(String login, String senha) {
		return obterPrimeiro("login = ? and senha = ?", new String[]{login, Util.md5(senha)});
	}

	/**
	 * O usuário com logado = 1, ou null quando ninguém está logado.
	 */
	public Usuario obterUsuarioLogado() {
		return obterPrimeiro("logado = ?", new String[]{"1"});
	}

	private Usuario obterPrimeiro(String filtro, String[] parametros) {
		Usuario usuario = null;
		Cursor cursor = getDatabase().query(getNomeTable(),
				ReflectionUtil.getListFieldArray(getClasse()), filtro, parametros, null, null, null, "1");
		if (cursor.moveToFirst()) {
			usuario = cursorToEntidade(cursor);
		}
		cursor.close();
		return usuario;
	}
}
