/*
 * Pairs a solicitation code with its inclusion date and sorts such pairs by date, breaking ties by
 * code. equals and hashCode use the same two fields, so compareTo returns zero exactly when equals
 * is true.
 */
package com.fensalio.android.app.service.rest;

import com.fensalio.android.app.util.DateUtil;

import java.util.Date;

public class VistoriaVO implements Comparable<VistoriaVO> {

	private Integer codSolicitacaoVistoria;
	private Date dataInclusao;

	public VistoriaVO(Integer codSolicitacaoVistoria, java.util.Date dataInclusao) {
		this.codSolicitacaoVistoria = codSolicitacaoVistoria;
		this.dataInclusao = dataInclusao;
	}

	public String toString() {
		return "Sol:"+codSolicitacaoVistoria+", Data: "+ DateUtil.converteDataParaString(dataInclusao, "dd/MM/yyyy HH:mm");
	}

	public Integer getCodSolicitacaoVistoria() {
		return codSolicitacaoVistoria;
	}

	public void setCodSolicitacaoVistoria(Integer codSolicitacaoVistoria) {
		this.codSolicitacaoVistoria = codSolicitacaoVistoria;
	}

	public Date getDataInclusao() {
		return dataInclusao;
	}

	public void setDataInclusao(Date dataInclusao) {
		this.dataInclusao = dataInclusao;
	}


	@Override
	public int compareTo(VistoriaVO another) {
		// Earlier dataInclusao sorts first; both fields must be non-null on both objects, since
		// this method, equals and hashCode dereference them directly.
		int result = this.getDataInclusao().compareTo(another.getDataInclusao());
		if (result == 0) {
			// Only for identical instants: two entries at the same millisecond with codes 5 and 9
			// put 5 first.
			return this.getCodSolicitacaoVistoria().compareTo(another.getCodSolicitacaoVistoria());
		} else {
			return result;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		VistoriaVO that = (VistoriaVO) o;

		if (!getCodSolicitacaoVistoria().equals(that.getCodSolicitacaoVistoria()))
			return false;
		return getDataInclusao().equals(that.getDataInclusao());
	}

	@Override
	public int hashCode() {
		int result = getCodSolicitacaoVistoria().hashCode();
		// Combines both fields with the usual 31 multiplier, covering exactly the fields that
		// equals compares.
		result = 31 * result + getDataInclusao().hashCode();
		return result;
	}
}
