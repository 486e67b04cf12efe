package com.fensalio.android.app.util;

import java.util.Comparator;

/**
 * Compara dois objetos por uma propriedade (lida com ReflectionUtil.get), que deve ser Comparable.
 * Nulos vêm antes dos demais valores na ordem crescente.
 */
public class BeanComparator implements Comparator<Object> {

	private final String propriedade;
	private final boolean crescente;

	public BeanComparator(String propriedade) {
		this(propriedade, true);
	}

	/**
	 * @param crescente false inverte a ordem, por exemplo datas mais recentes primeiro.
	 */
	public BeanComparator(String propriedade, boolean crescente) {
		this.propriedade = propriedade;
		this.crescente = crescente;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int compare(Object objeto1, Object objeto2) {
		Comparable<Object> valor1 = ReflectionUtil.get(objeto1, propriedade);
		Comparable<Object> valor2 = ReflectionUtil.get(objeto2, propriedade);
		int resultado;
		if (valor1 == null) {
			resultado = (valor2 == null) ? 0 : -1;
		} else if (valor2 == null) {
			resultado = 1;
		} else {
			resultado = valor1.compareTo(valor2);
		}
		return crescente ? resultado : -resultado;
	}
}
