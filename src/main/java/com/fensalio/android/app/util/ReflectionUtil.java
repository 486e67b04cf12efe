/*
 * Reads and writes fields by name through reflection, searching from an object's runtime class up
 * through its superclasses. On top of that it lists copyable field names and copies one entity's
 * field values into a new instance, leaving out the id property.
 */
package com.fensalio.android.app.util;

import com.fensalio.android.app.modelo.BaseEntidade;
import com.fensalio.android.app.service.rest.Transient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ReflectionUtil {

	/**
	 * Returns false when no class in the chain declares the field; any other reflection failure,
	 * such as a value of the wrong type, becomes an IllegalStateException.
	 */
	public static boolean set(Object target, String fieldName, Object valor) {
		Field field;
		Class<?> cls = target.getClass();

		while (cls != null) {
			try {
				field = cls.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(target, valor);
				return true;
			} catch (NoSuchFieldException e) {
				cls = cls.getSuperclass();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		return false;
	}

	/**
	 * Returns null both when no field is found and when the field holds null. The cast is
	 * unchecked, so a wrong E fails only where the caller uses the value.
	 */
	@SuppressWarnings("unchecked")
	public static <E> E get(Object target, String fieldName) {
		Field field;
		Class<?> cls = target.getClass();

		while (cls != null) {
			try {
				field = cls.getDeclaredField(fieldName);
				field.setAccessible(true);
				return (E) field.get(target);
			} catch (NoSuchFieldException e) {
				cls = cls.getSuperclass();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		return null;
	}

	/**
	 * Only fields declared directly on the origin's class are copied, and names the destination
	 * lacks are skipped because set returns false.
	 */
	public static void getListFields(Object origem, Object destino) {
		for (Field field : origem.getClass().getDeclaredFields()) {
			Object valor = get(origem, field.getName());
			set(destino, field.getName(), valor);
		}
	}

	/**
	 * Inherited fields are not listed.
	 */
	public static List<String> getListField(Class<?> classe) {
		List<String> listaCampos = new ArrayList<String>();

		for (Field campo : classe.getDeclaredFields()) {
			if (campo.isAnnotationPresent(Transient.class)) {
				continue;
			}

			if (campo.getName().startsWith("$")) {
				continue;
			}

			if (campo.getName().startsWith("serialVersion")) {
				continue;
			}

			listaCampos.add(campo.getName());
		}

		return listaCampos;
	}

	public static String[] getListFieldArray(Class<?> classe) {
		String[] vetor = new String[0];
		return getListField(classe).toArray(vetor);
	}

	public static <E extends BaseEntidade<?>> Field getField(Class<?> classe, String campo) {
		try {
			Field atributo = classe.getDeclaredField(campo);
			return atributo;
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	/**
	 * Needs an accessible no-argument constructor; otherwise this returns null.
	 */
	public static <E extends BaseEntidade<?>> E getInstance(Class<E> classe) {
		try {
			return classe.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			return null;
		}
	}

	public static BaseEntidade<?> clonarEntidade(BaseEntidade<?> entidade) {
		if (entidade == null) {
			return null;
		}

		BaseEntidade<?> clone = getInstance(entidade.getClass());
		List<String> listaCampos = ReflectionUtil.getListField(entidade.getClass());

		for (String campo : listaCampos) {
			if (campo.equals("serialVersionUID") || campo.equals(entidade.getPropriedadeId())) {
				continue;
			}

			// The copy is shallow: referenced objects are shared with the original, not
			// duplicated.
			ReflectionUtil.set(clone, campo, ReflectionUtil.get(entidade, campo));
		}

		return clone;
	}

}
