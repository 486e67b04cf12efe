/*
 * Unchecked exception that carries a list of message lines, an optional wrapped Exception and an
 * optional causa text. getMessage joins the lines, and printStackTrace prints the wrapped
 * exception's trace when there is one. The wrapped exception is kept in field e and not passed to
 * super, so getCause() does not see it.
 */
package com.fensalio.android.app.exception;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApplicationException extends RuntimeException {
	
	private static final long serialVersionUID = -8844866190920851485L;
	
	private List<String> mensagens;
	
	private Exception e;
	
	
	
	/**Causa da Mensagem.*/
	private String causa;
	
	
	public ApplicationException(Exception e) {
		// With only a wrapped exception, mensagens stays empty and getMessage returns "".
		super();
		this.mensagens = new ArrayList<String>();
		this.e = e;
	}
	
	public ApplicationException(String texto) {
		super();
		this.mensagens = new ArrayList<String>();
		this.mensagens.add(texto);
		this.causa = null;
	}
	
	public ApplicationException(String texto, String causa) {
		super();
		this.mensagens = new ArrayList<String>();
		this.mensagens.add(texto);
		this.causa = causa;
	}
	
	/**Permite informar uma causa para a mensagem.*/
	public ApplicationException(String causa, String... textos){
		// causa is kept only when at least one text is given; with null or empty varargs both
		// causa and the messages stay empty. A call with exactly two Strings resolves to the
		// (texto, causa) constructor, because Java picks a fixed-arity overload before a varargs
		// one.
		super();
		this.mensagens = new ArrayList<String>();
		if (textos != null && textos.length > 0) {
			this.mensagens.addAll(Arrays.asList(textos));
			this.causa = causa;
		}
	}
	
	@Override
	public String getMessage() {
		// The lines are joined with "\n" and no trailing newline: ["a", "b"] gives "a\nb".
		String retorno = "";
		if (!this.mensagens.isEmpty()) {
			for (int i = 0; i < this.mensagens.size(); i++) {
				retorno += this.mensagens.get(i);
				if (i + 1 < this.mensagens.size()) {
					retorno += "\n";
				}
			}
		}
		return retorno;
	}
	
	/**Causa da Mensagem.*/
	public String getCausa() {
		return causa;
	}

	/**Causa da Mensagem.*/
	public void setCausa(String causa) {
		this.causa = causa;
	}

	public List<String> getMensagens() {
		// Returns the internal list itself, so lines added through it also appear in getMessage.
		return mensagens;
	}
	
	public Exception getE() {
		return e;
	}

	public void setE(Exception e) {
		this.e = e;
	}

	@Override
	public void printStackTrace() {
		// Prints the wrapped exception's trace when one is set, otherwise this exception's own
		// trace.
		if (this.e != null) {
			this.e.printStackTrace();
		} else {
			super.printStackTrace();
		}
	}
	
}
