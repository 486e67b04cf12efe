// Servidor substituto do backend do app (stand-in server, only for tests and the start command).
// Este arquivo: a resposta HTTP de uma rota (código HTTP, tipo e bytes) e os dois envelopes JSON
// que o app lê: aninhado {"status":{"codigoRetorno","mensagem"}} e plano {"codigoRetorno","mensagem"}.
package servidor;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de uma rota do servidor substituto.
 */
public class Resposta {

	/** codigoRetorno de sucesso (TipoStatus.SUCESSO do app). */
	public static final int SUCESSO = 1;
	/** codigoRetorno de erro (TipoStatus.ERRO do app). */
	public static final int ERRO = 2;

	private final int codigoHttp;
	private final String tipo;
	private final byte[] corpo;

	public Resposta(int codigoHttp, String tipo, byte[] corpo) {
		this.codigoHttp = codigoHttp;
		this.tipo = tipo;
		this.corpo = corpo;
	}

	public int getCodigoHttp() {
		return codigoHttp;
	}

	public String getTipo() {
		return tipo;
	}

	public byte[] getCorpo() {
		return corpo;
	}

	/** HTTP 200 com o objeto JSON. */
	public static Resposta json(JSONObject json) {
		return new Resposta(200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** HTTP 200 com bytes (foto, zip, PDF); um corpo vazio vai com Content-Length 0. */
	public static Resposta bytes(byte[] bytes, String tipo) {
		return new Resposta(200, tipo, bytes);
	}

	/** Erro HTTP com um corpo plano (o app só olha o código HTTP nesses casos). */
	public static Resposta erroHttp(int codigoHttp, String mensagem) {
		return new Resposta(codigoHttp, "application/json; charset=UTF-8",
				plana(ERRO, mensagem).toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Envelope aninhado: {"status":{"codigoRetorno":..,"mensagem":..}}. */
	public static JSONObject aninhada(int codigoRetorno, String mensagem) {
		try {
			JSONObject status = new JSONObject();
			status.put("codigoRetorno", codigoRetorno);
			status.put("mensagem", mensagem == null ? JSONObject.NULL : mensagem);
			JSONObject json = new JSONObject();
			json.put("status", status);
			return json;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Envelope plano: {"codigoRetorno":..,"mensagem":..}. */
	public static JSONObject plana(int codigoRetorno, String mensagem) {
		try {
			JSONObject json = new JSONObject();
			json.put("codigoRetorno", codigoRetorno);
			json.put("mensagem", mensagem == null ? JSONObject.NULL : mensagem);
			return json;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
