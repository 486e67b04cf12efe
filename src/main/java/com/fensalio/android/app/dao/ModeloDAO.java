/*
 * Looks up MODELO rows by year, either with bound parameters or with a full-text MATCH prefix
 * search for autocomplete. obterPorFiltroComParametros repeats BaseDAO's filter query and
 * missing-column recovery but passes values as ? arguments, and both exact lookups use it. The
 * autocomplete query selects only four columns, so other fields of its entities stay unset.
 */
package com.fensalio.android.app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.fensalio.android.app.modelo.Modelo;
import com.fensalio.android.app.service.EnviaExcecao;
import com.fensalio.android.app.util.ReflectionUtil;

import java.util.ArrayList;
import java.util.List;

public class ModeloDAO extends BaseDAO<Modelo> {

	public ModeloDAO(Context context) {
		super(context);
	}

    @Override
    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
	public String getNomeTable() {
		return "MODELO";
	}

    @Override
    protected Class<Modelo> getClasse() {
        return Modelo.class;
    }

    public List<Modelo> obterModeloPorDescricaoCompleta(String ano,String descricaoCompleta){
		// The descricaoCompleta argument is compared exactly with the modeloReduzido column,
		// together with ano.
		return obterPorFiltroComParametros("ano = ? and modeloReduzido = ?", new String[]{ano, descricaoCompleta});
	}

	/**
	 * Values in args bind to the ? marks in order. On a missing column it rebuilds the schema as
	 * obterPorFiltro does and returns what was read.
	 */
	private List<Modelo> obterPorFiltroComParametros(String filter, String[] args) {
		List<Modelo> listaGeral = new ArrayList<Modelo>();
		try {
			Cursor cursor = getDatabase().query(true, getNomeTable(),
					ReflectionUtil.getListFieldArray(getClasse()), filter,
					args, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Modelo modelo = cursorToEntidade(cursor);
				if (modelo != null)
					listaGeral.add(modelo);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (SQLiteException e) {
			// Coluna ausente: recria a estrutura do banco
			if (e.getMessage().startsWith("no such column:")) {
				openToWrite();
				getHelper().onUpgrade(database, 23, 23);
				close();
				openToWrite();
			}
			if (!e.getMessage().contains("tokenLogin")) {
				new EnviaExcecao().execute(e);
			}
		}
		return listaGeral;
	}

	/**
	 * Builds a MATCH expression limited to the ano column plus a prefix term; ano 2015 and gol-g5
	 * give ano:2015 gol g5*, and hyphens become spaces, so each part is searched as its own word.
	 * Results are ordered by modeloCompleto and capped at 20 rows from offset 0.
	 */
	public List<Modelo> obterModeloAutoComplete(String ano,String descricaoCompleta){
        //Pesquisa pelo ano
        String texto = "ano:" + ano + " ";
        //Pesquisa pela descricao informada, por prefixo
        if(descricaoCompleta != null && descricaoCompleta.contains("-")){
            descricaoCompleta = descricaoCompleta.replace("-", " ");
        }
        texto+= descricaoCompleta +"*";
        String filtro = getNomeTable()+ " match ?";
        String[] projection = {"marca", "modeloCompleto","codigoFipe","ano"};
        List<Modelo> listaRetorno = new ArrayList<Modelo>();
        if (filtro == null) {
            return listaRetorno;
        }
        Cursor cursor;
        cursor = getDatabase().query(true, getNomeTable(),
                projection, filtro,
                new String[]{texto}, null, null, "modeloCompleto", "0,20");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Modelo modelo = cursorToEntidade(cursor);
            if(modelo != null)
                listaRetorno.add(modelo);
            cursor.moveToNext();
        }
        cursor.close();

        return listaRetorno;
    }

	/**
	 * Arguments are bound codigoFipe first, then ano, to match the placeholders; returns the first
	 * match or null.
	 */
	public Modelo obterPorCodFipe(String ano, String codigoFipeId) {
		List<Modelo> listaRetorno = obterPorFiltroComParametros("codigoFipe = ? and ano = ?", new String[]{codigoFipeId, ano});
		if(listaRetorno!= null && !listaRetorno.isEmpty()){
			return listaRetorno.get(0);
		}
		return null;
	}
}
