package com.fensalio.android.app.dao;

import android.content.Context;
import android.database.Cursor;

import com.fensalio.android.app.modelo.Parametro;
import com.fensalio.android.app.util.ReflectionUtil;

public class ParametroDAO extends BaseDAO<Parametro> {

	public ParametroDAO(Context context) {
		super(context);
	}

	@Override
	public String getNomeTable() {
		return "PARAMETRO";
	}

	@Override
	protected Class<Parametro> getClasse() {
		return Parametro.class;
	}

	/**
	 * Null quando o parâmetro não existe. Como o mesmo nome pode ter sido gravado mais de uma vez,
	 * devolve a linha mais recente.
	 */
	public Parametro obterParametroPorNome(String nomeParametro) {
		Parametro parametro = null;
		Cursor cursor = getDatabase().query(getNomeTable(),
				ReflectionUtil.getListFieldArray(getClasse()), "nomeParametro = ?",
				new String[]{nomeParametro}, null, null, "idParametro desc", "1");
		if (cursor.moveToFirst()) {
			parametro = cursorToEntidade(cursor);
		}
		cursor.close();
		return parametro;
	}
}
