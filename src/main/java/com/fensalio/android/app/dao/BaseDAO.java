/*
 * Generic SQLite access in which each subclass supplies only a table name and an entity class, and
 * column names are the entity's field names, read and written by reflection. Call openToWrite or
 * openToRead before any query, because database stays null until then; close releases the helper's
 * connection. Writes go through construirContentValues and reads through cursorToEntidade, and
 * both use the same date text pattern, so stored dates parse back.
 */
package com.fensalio.android.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.fensalio.android.app.modelo.BaseEntidade;
import com.fensalio.android.app.service.EnviaExcecao;
import com.fensalio.android.app.util.DateUtil;
import com.fensalio.android.app.util.ReflectionUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseDAO<E extends BaseEntidade<?>> {
	protected MySQLiteHelper dbHelper;
	protected SQLiteDatabase database;

	public BaseDAO(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void openToWrite() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void openToRead() throws SQLException {
		database = dbHelper.getReadableDatabase();
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public MySQLiteHelper getHelper() {
		return dbHelper;
	}

	protected abstract Class<E> getClasse();
	
	public abstract String getNomeTable();



	public void close() {
		dbHelper.close();
	}

	/**
	 * Inserts the entity, then reads the new row back by its ROWID, so the returned object holds
	 * what was stored, including any value the database filled in.
	 */
	@SuppressWarnings("unchecked")
	public BaseEntidade salvar(E entidade) {
		ContentValues values = construirContentValues(entidade);

		Long insertId = database.insertOrThrow(getNomeTable(), null, values);
        BaseEntidade novaEntidade = null;
        if (insertId != -1) {
			Cursor cursor = database.query(getNomeTable(),
					ReflectionUtil.getListFieldArray(getClasse()), " ROWID = " + insertId.intValue(), null, null,
					null, null);
			cursor.moveToFirst();
			novaEntidade = cursorToEntidade(cursor);
			cursor.close();
		}
        return novaEntidade;
	}

	/**
	 * Returns the number of rows changed, or -1 when the update throws; the id's toString goes
	 * unquoted after the key column.
	 */
	public int atualizar(E entidade) {
        int updated = 0;
		ContentValues values = construirContentValues(entidade);
		try {
			updated = database.update(getNomeTable(), values,
					entidade.getPropriedadeId()+ " = " + entidade.getId().toString(),
					null);
		} catch (Exception e) {
			updated = -1;
		}
        return updated;
	}

	/**
	 * Only Double, Float, Long, Integer, String, Boolean and Date values are copied. Null fields
	 * and other types are left out, so an update keeps those columns and an insert leaves them to
	 * the table.
	 */
	private ContentValues construirContentValues(E entidade) {
		ContentValues values = new ContentValues();
		List<String>lstFields = ReflectionUtil.getListField(entidade.getClass());
		for (String nomePropriedade : lstFields) {
			// Keeps the serialization constant from becoming a column value.
			if (nomePropriedade.equals("serialVersionUID")) {
				continue;
			}
			Object valorPropriedade = ReflectionUtil.get(entidade, nomePropriedade);
			if (valorPropriedade instanceof Double) {
				values.put(nomePropriedade, (Double) valorPropriedade);
			} else if (valorPropriedade instanceof Float) {
				values.put(nomePropriedade, (Float) valorPropriedade);
			} else if (valorPropriedade instanceof Long) {
				values.put(nomePropriedade, (Long) valorPropriedade);
			} else if (valorPropriedade instanceof Integer) {
				values.put(nomePropriedade, (Integer) valorPropriedade);
			} else if (valorPropriedade instanceof String) {
				values.put(nomePropriedade, (String) valorPropriedade);
			} else if (valorPropriedade instanceof Boolean) {
				values.put(nomePropriedade, (Boolean) valorPropriedade);
			} else if (valorPropriedade instanceof Date) {
				// Dates are stored as text in the pattern cursorToEntidade parses, so they keep
				// millisecond precision.
				values.put(nomePropriedade,DateUtil.converteDataParaString((Date)valorPropriedade,"yyyy-MM-dd HH:mm:ss.SSS"));
			}
		}
		return values;
	}

	/**
	 * String ids are wrapped in double quotes and others are written bare; for example, key column
	 * id with value abc gives id = "abc", and value 7 gives id = 7.
	 */
	public void deletar(E entidade) {
		String whereClause = "";
		if(entidade.getId() instanceof String){
			whereClause = entidade.getPropriedadeId()+ " = \"" + entidade.getId() + "\"";
		}else {
			whereClause = entidade.getPropriedadeId()+ " = " + entidade.getId();
		}

		database.delete(getNomeTable(), whereClause, null);
	}

	public void deleteAll() {
		database.delete(getNomeTable(), null, null);
	}

	/**
	 * Monta o objeto pela chave
	 */
	public E obterPelaChave(String chave) {
		// A new instance supplies the key column name, the key is always quoted, and the first
		// match or null is returned.
		List<E> lista = obterPorFiltro(String.format(
				ReflectionUtil.getInstance(getClasse()).getPropriedadeId()+" = \"%1$s\"",
				chave));
		return lista == null || lista.isEmpty() ? null : lista.get(0);

	}

	/**
	 * An empty table gives an empty list: moveToFirst leaves the cursor after the last row, so the
	 * loop never runs.
	 */
	public List<E> obterTodos() {
		List<E> listaGeral = new ArrayList<E>();
		Cursor cursor = database.query(getNomeTable(),
                        ReflectionUtil.getListFieldArray(getClasse()), null, null, null,
				null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			E entidade = cursorToEntidade(cursor);
			listaGeral.add(entidade);
			cursor.moveToNext();
		}
		cursor.close();
		return listaGeral;
	}


	/**
	 * Counts rows by fetching their rowids. A null or empty filter counts the whole table;
	 * otherwise the text follows WHERE as given, e.g. ativo = 1 gives select rowid from TABLE
	 * where ativo = 1.
	 */
	public  Integer count(String filter){
		String sql = "";
		if(filter != null && !filter.equals("")){
			sql = " where " + filter;
		}

		Cursor cursor  = 	getDatabase().rawQuery("select rowid from " + getNomeTable() + sql, null);

		int total = cursor.getCount();
		cursor.close();
		return total;
	}

	public List<E> obterPorFiltro(String filter) {
		return obterPorFiltro(filter, null, null);
	}

	public List<E> obterPorFiltro(String filter, String order, String limite) {
		List<E> listaGeral = new ArrayList<E>();
		// A null filter returns an empty list without querying; obterTodos reads every row.
		if (filter == null) {
			return listaGeral;
		}
        Cursor cursor;
        try {
            // Distinct query; order and limite go into ORDER BY and LIMIT, and a null leaves that
            // clause out.
            cursor = getDatabase().query(true, getNomeTable(),
                    ReflectionUtil.getListFieldArray(getClasse()), filter,
                    null, null, null, order, limite);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                E entidade = cursorToEntidade(cursor);
                if(entidade != null)
                    listaGeral.add(entidade);
                cursor.moveToNext();
            }
            cursor.close();
        }catch(SQLiteException e){
            // Coluna ausente: recria a estrutura do banco
            if (e.getMessage().startsWith("no such column:")) {
                // Reopens for writing and runs onUpgrade with equal old and new versions. It then
                // closes and reopens so database points at a fresh connection; the query is not
                // retried, and the rows already read are returned.
                openToWrite();
                getHelper().onUpgrade(database,23, 23);
				close();
				openToWrite();
            }
            // Other errors are reported through EnviaExcecao, unless the message names tokenLogin.
            if (!e.getMessage().contains("tokenLogin")) {
                new EnviaExcecao().execute(e);
            }
        }

		return listaGeral;
	}

	/**
	 * Sets each same-named field only when the SQLite type fits the field type: INTEGER fills
	 * Integer, Long or Boolean (1 is true, anything else false), FLOAT always as Float, TEXT fills
	 * String or Date, and NULL sets null. Any other pair, e.g. an INTEGER column with a Double
	 * field, only prints the type.
	 */
	protected E cursorToEntidade(Cursor cursor) {
		BaseEntidade objeto = ReflectionUtil
				.getInstance(getClasse());
		for (String nomeCampo : cursor.getColumnNames()) {
			int indice = cursor.getColumnIndex(nomeCampo);
			int tipoCampo = cursor.getType(indice);
			Field field = ReflectionUtil.getField(objeto.getClass(), nomeCampo);
			try {
				if (Cursor.FIELD_TYPE_INTEGER == tipoCampo
						&& field.getType().equals(Integer.class))
					ReflectionUtil.set(objeto, nomeCampo, cursor.getInt(indice));
				else if (Cursor.FIELD_TYPE_INTEGER == tipoCampo
						&& field.getType().equals(Boolean.class))
					ReflectionUtil.set(objeto, nomeCampo, cursor.getInt(indice) == 1);
				else if (Cursor.FIELD_TYPE_INTEGER == tipoCampo
						&& field.getType().equals(Long.class))
					ReflectionUtil.set(objeto, nomeCampo, cursor.getLong(indice));

				else if (Cursor.FIELD_TYPE_FLOAT == tipoCampo)
					ReflectionUtil.set(objeto, nomeCampo, cursor.getFloat(indice));

				else if (Cursor.FIELD_TYPE_STRING == tipoCampo
						&& field.getType().equals(String.class))
					ReflectionUtil.set(objeto, nomeCampo, cursor.getString(indice));

				else if (Cursor.FIELD_TYPE_STRING == tipoCampo
						&& field.getType().equals(Date.class))
					ReflectionUtil.set(objeto, nomeCampo, DateUtil.converteStringParaData(cursor.getString(indice), "yyyy-MM-dd HH:mm:ss.SSS"));

				else if (tipoCampo == Cursor.FIELD_TYPE_NULL)
					ReflectionUtil.set(objeto, nomeCampo, null);

				else {
					System.out.print("Tipo desconhecido :" + tipoCampo);
				}
			} catch (Exception e) {
                // A failing column is printed and skipped, so the remaining columns are still
                // filled.
                e.printStackTrace();
			}
		}

		return (E) objeto;
	}

	/**
	 * Buffers lines until one ends with a semicolon, then runs the buffer as one statement. Text
	 * after the last semicolon never runs, and spaces after a semicolon do not end a statement;
	 * database must already be open.
	 */
	public void executeSQLScript(BufferedReader reader) throws IOException {
		String line = null;
		StringBuilder statement = new StringBuilder();

		while ((line = reader.readLine()) != null) {
			statement.append(line);
			statement.append("\n");
			if (line.endsWith(";")) {
				database.execSQL(statement.toString());
				statement = new StringBuilder();
			}
		}
	}

}
