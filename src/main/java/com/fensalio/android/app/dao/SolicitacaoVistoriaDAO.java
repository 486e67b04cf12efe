/*
 * Data access for the SOLICITACAO_VISTORIA table, built on BaseDAO. Each query method builds a SQL
 * WHERE fragment as a string and passes it to BaseDAO.obterPorFiltro, either with the filter alone
 * or with an ordering clause and a null third argument. Requests made by code are the rows with
 * idUsuario = 0 and a non-null codigoSolicitacaoVistoria. The single-record lookups return the
 * first match, or null when nothing matches. String values from callers go through literal(),
 * which quotes them; enum names and Integer ids are concatenated as they are.
 */
package com.fensalio.android.app.dao;

import android.content.Context;

import com.fensalio.android.app.enums.SolicitacaoVistoriaSituacao;
import com.fensalio.android.app.modelo.BaseEntidade;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.util.StringUtil;
import com.fensalio.android.app.util.Util;

import java.util.List;

public class SolicitacaoVistoriaDAO extends BaseDAO<SolicitacaoVistoria>{
	
	public SolicitacaoVistoriaDAO(Context context) {
		super(context);
	}
	
	@Override
	public String getNomeTable() {
		return "SOLICITACAO_VISTORIA";
	}
	
	@Override
	protected Class<SolicitacaoVistoria> getClasse() {
		return SolicitacaoVistoria.class;
	}
	
	
	public List<SolicitacaoVistoria> obterSolicitacaoVistoriaPorSituacao(SolicitacaoVistoriaSituacao situacao, Integer idUsuario) {
		// The enum name goes between double quotes, for example "situacao = \"FINALIZADO\" and
		// idUsuario = 7", and a null situacao throws a NullPointerException here.
		String filtro = "situacao = \"" + situacao.toString() + "\" and idUsuario = " + idUsuario;
		return super.obterPorFiltro(filtro);
		
	}
	
	public List<SolicitacaoVistoria> obterSolicitacaoVistoriaPendenteCodigo() {
		
		// A code-based request counts as pending when it is marked pendenteFinalizar = 1, or when
		// it is still A_REALIZAR but already has a start date. The most recently started come
		// first.
		String filtro = " codigoSolicitacaoVistoria is not null and idUsuario = 0 " +
			" and ( pendenteFinalizar = 1 " +
		    " or  (situacao = 'A_REALIZAR' and dataInicioVistoria is not null))";
		
		String ordenacao = "dataInicioVistoria desc";
		return super.obterPorFiltro(filtro, ordenacao, null);
		
	}
	
	
	/**
	 * Uses the same filter as obterListaSolicitacaoVistoriaPorCodigo and returns true when at
	 * least one row matches.
	 */
	public boolean temVistoriaPorCodigoRealizada() {
		String filtro = " idUsuario = 0 and codigoSolicitacaoVistoria is not null";
		List<SolicitacaoVistoria> lista = super.obterPorFiltro(filtro, null, null);
		
		if(lista != null && !lista.isEmpty()) {
			return true;
		} else {
			return false;
		}
		
	}
	
	public List<SolicitacaoVistoria> obterListaSolicitacaoVistoriaPorCodigo() {
		String filtro = " idUsuario = 0 and codigoSolicitacaoVistoria is not null";
		List<SolicitacaoVistoria> lista = super.obterPorFiltro(filtro, null, null);
		
		return lista;
	}
	
	public List<SolicitacaoVistoria> obterSolicitacaoRealizarPorFiltro(SolicitacaoVistoriaSituacao situacao, Integer idUsuario, String strBusca, String idContratanteLogado, String strOrderBy ) {
		// Matches only A_REALIZAR rows of the given user, whatever situation is passed in.
		String filtro = "situacao = \"" + SolicitacaoVistoriaSituacao.A_REALIZAR.toString() ;

		filtro += "\" and idUsuario = " + idUsuario;
		
		// A null contratante adds no restriction, so rows of every contratante are listed.
		if (idContratanteLogado != null ) {
			filtro += " and idContratanteVistoria = " + literal(idContratanteLogado);
		}
		

		// The term is matched as a substring of nome, numChassi and cpfCnpj, and also as a
		// substring of numPlaca after Util.formatarPlaca. The four tests are joined by OR and
		// bracketed so they sit under the earlier AND conditions.
		if (!StringUtil.isEmptyString(strBusca)) {
			// escapa aspas simples para que o texto buscado nao altere o filtro SQL
			String busca = strBusca.replace("'", "''");
			filtro += " and ( nome like '%" + busca + "%'";
			filtro += " or  numPlaca like '%" + Util.formatarPlaca(busca) + "%'";
			filtro += " or  numChassi like '%" + busca + "%'";
			filtro += " or  cpfCnpj like '%" + busca + "%')";
		}
		
		// strOrderBy is used as the ordering clause as given; null presumably leaves the order to
		// BaseDAO.
		return super.obterPorFiltro(filtro, strOrderBy,  null );
		
	}


	public SolicitacaoVistoria obterSolicitacaoVistoriaPorIdServer(String idSolicitacaoVistoriaServer, Integer idUsuario) {
		String filtro = "idSolicitacaoVistoriaServer = " + literal(idSolicitacaoVistoriaServer) + " and idUsuario = " + idUsuario;
		List<SolicitacaoVistoria> lista = super.obterPorFiltro(filtro);
		
		// If several rows share the id for this user, only the first returned by BaseDAO is used.
		if(lista != null && !lista.isEmpty()) {
			return lista.iterator().next();
		} else {
			return null;
		}
	}

	public SolicitacaoVistoria obterSolicitacaoVistoriaPorIdApp(String idSolicitacaoVistoriaApp, Integer idUsuario) {
		String filtro = "idSolicitacaoVistoriaApp = " + literal(idSolicitacaoVistoriaApp) + " and idUsuario = " + idUsuario;
		List<SolicitacaoVistoria> lista = super.obterPorFiltro(filtro);

		if(lista != null && !lista.isEmpty()) {
			return lista.iterator().next();
		} else {
			return null;
		}
	}
	
	/**
	 * Delegates unchanged to BaseDAO.salvar.
	 */
	@Override
	public BaseEntidade salvar(SolicitacaoVistoria vistoria) {
		return super.salvar(vistoria);
	}

	/**
	 * Wraps the value in single quotes and doubles any quote inside, so O'Neil becomes 'O''Neil'.
	 * Because of String.valueOf, a null value becomes the text 'null'.
	 */
	private static String literal(String valor) {
		return "'" + String.valueOf(valor).replace("'", "''") + "'";
	}

	
}
