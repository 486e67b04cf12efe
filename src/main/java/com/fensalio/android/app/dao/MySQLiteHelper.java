package com.fensalio.android.app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fensalio.android.app.modelo.Acessorio;
import com.fensalio.android.app.modelo.AcessorioVistoria;
import com.fensalio.android.app.modelo.ArquivoRefazer;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.ConfiguracaoFoto;
import com.fensalio.android.app.modelo.ConfiguracaoVistoria;
import com.fensalio.android.app.modelo.Modelo;
import com.fensalio.android.app.modelo.Parametro;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.modelo.Vistoria;
import com.fensalio.android.app.service.rest.ContratanteVistoria;
import com.fensalio.android.app.service.rest.ConviteVistoriador;
import com.fensalio.android.app.util.ReflectionUtil;

import java.util.List;

/**
 * Cria e atualiza o banco "visto.db". Cada tabela tem uma coluna por campo declarado na sua
 * entidade (ReflectionUtil.getListField, o mesmo que o BaseDAO usa nos selects e inserts), com o
 * nome exato do campo. MODELO é uma tabela FTS, pesquisada com "match".
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "visto.db";
	private static final int DATABASE_VERSION = 23;

	private static final String TABELA_MODELO = "MODELO";

	/**
	 * Tabelas comuns dos DAOs. Só as chaves geradas no aparelho são PRIMARY KEY AUTOINCREMENT; as
	 * que vêm do servidor ficam como colunas comuns, porque os DAOs apagam e gravam de novo.
	 */
	private static final Tabela[] TABELAS = {
			new Tabela("ACESSORIO", Acessorio.class, null),
			new Tabela("ACESSORIO_VISTORIA", AcessorioVistoria.class, "idAcessorioVistoriaApp"),
			new Tabela("ARQUIVO_VISTORIA", ArquivoVistoria.class, "idArquivoVistoria"),
			new Tabela("ARQUIVO_VISTORIA_REFAZER", ArquivoRefazer.class, "idArquivoRefazer"),
			new Tabela("CONFIGURACAO_FOTO", ConfiguracaoFoto.class, null),
			new Tabela("CONFIGURACAO_VISTORIA", ConfiguracaoVistoria.class, null),
			new Tabela("CONTRATANTE_VISTORIA", ContratanteVistoria.class, null),
			new Tabela("CONVITE_VISTORIADOR", ConviteVistoriador.class, null),
			new Tabela("PARAMETRO", Parametro.class, "idParametro"),
			new Tabela("SOLICITACAO_VISTORIA", SolicitacaoVistoria.class, "idSolicitacaoVistoriaApp"),
			new Tabela("USUARIO", Usuario.class, null),
			new Tabela("VISTORIA", Vistoria.class, "idVistoriaApp")
	};

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Tabela tabela : TABELAS) {
			db.execSQL(criarTabela(tabela));
		}
		db.execSQL(criarTabelaModelo());
	}

	/**
	 * Também é chamado pelos DAOs com (23, 23) quando uma consulta acusa coluna ausente. Cria as
	 * tabelas que faltam e acrescenta as colunas que faltam; não apaga nada.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
		for (Tabela tabela : TABELAS) {
			for (String campo : ReflectionUtil.getListField(tabela.classe)) {
				if (!isFieldExist(db, tabela.nome, campo)) {
					db.execSQL("ALTER TABLE " + tabela.nome + " ADD COLUMN " + campo + " " + tipoColuna(tabela.classe, campo));
				}
			}
		}
	}

	/**
	 * Verifica se a tabela tem a coluna (nomes de coluna no SQLite não diferenciam maiúsculas).
	 */
	public boolean isFieldExist(SQLiteDatabase db, String tabela, String coluna) {
		boolean existe = false;
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + tabela + ")", null);
		int indiceNome = cursor.getColumnIndex("name");
		while (!existe && cursor.moveToNext()) {
			existe = coluna.equalsIgnoreCase(cursor.getString(indiceNome));
		}
		cursor.close();
		return existe;
	}

	private static String criarTabela(Tabela tabela) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tabela.nome + " (");
		List<String> campos = ReflectionUtil.getListField(tabela.classe);
		for (int i = 0; i < campos.size(); i++) {
			String campo = campos.get(i);
			sql.append(i == 0 ? "" : ", ").append(campo).append(" ").append(tipoColuna(tabela.classe, campo));
			if (campo.equals(tabela.chaveGerada)) {
				sql.append(" PRIMARY KEY AUTOINCREMENT");
			}
		}
		return sql.append(")").toString();
	}

	/**
	 * Colunas sem tipo: numa tabela FTS todo valor é texto.
	 */
	private static String criarTabelaModelo() {
		StringBuilder sql = new StringBuilder("CREATE VIRTUAL TABLE IF NOT EXISTS " + TABELA_MODELO + " USING fts4(");
		List<String> campos = ReflectionUtil.getListField(Modelo.class);
		for (int i = 0; i < campos.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(campos.get(i));
		}
		return sql.append(")").toString();
	}

	/**
	 * Tipo conforme o BaseDAO grava e lê: Integer, Long e Boolean (1/0) como INTEGER, Float e
	 * Double como REAL, String e Date (texto "yyyy-MM-dd HH:mm:ss.SSS") como TEXT. Outros tipos
	 * (enum) nunca são gravados pelo BaseDAO e ficam TEXT.
	 */
	private static String tipoColuna(Class<?> classe, String campo) {
		Class<?> tipo = ReflectionUtil.getField(classe, campo).getType();
		if (tipo == Integer.class || tipo == Long.class || tipo == Boolean.class) {
			return "INTEGER";
		}
		if (tipo == Float.class || tipo == Double.class) {
			return "REAL";
		}
		return "TEXT";
	}

	private static class Tabela {
		private final String nome;
		private final Class<?> classe;
		/**
		 * Campo cuja chave é gerada pelo banco (INTEGER PRIMARY KEY AUTOINCREMENT), ou null.
		 */
		private final String chaveGerada;

		Tabela(String nome, Class<?> classe, String chaveGerada) {
			this.nome = nome;
			this.classe = classe;
			this.chaveGerada = chaveGerada;
		}
	}
}
