package com.fensalio.android.app.util;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Chamadas HTTP ao servidor (HttpURLConnection, UTF-8). Com includeToken o cabeçalho
 * Authorization leva GlobalsUtil.getAuthorizationHeader().
 * Erros: resposta fora de 2xx lança HttpResponseException(código, mensagem); conexão recusada
 * lança HttpHostConnectException; tempo de conexão esgotado lança ConnectTimeoutException.
 */
public class HttpUtil {

	private static final String UTF_8 = "UTF-8";

	public enum HTTP_TYPE {
		GET, POST
	}

	/**
	 * POST com corpo JSON; devolve o corpo da resposta.
	 */
	public static String makePostRequest(String url, String json, boolean includeToken) throws Exception {
		return new String(executar(url, HTTP_TYPE.POST, "application/json; charset=UTF-8",
				json.getBytes(UTF_8), includeToken, 0), UTF_8);
	}

	/**
	 * POST de formulário (application/x-www-form-urlencoded); devolve o corpo da resposta.
	 */
	public static String makePostRequest(String url, Map<String, String> form, boolean includeToken) throws Exception {
		StringBuilder corpo = new StringBuilder();
		for (Map.Entry<String, String> campo : form.entrySet()) {
			if (corpo.length() > 0) {
				corpo.append('&');
			}
			corpo.append(URLEncoder.encode(campo.getKey(), UTF_8));
			corpo.append('=');
			corpo.append(URLEncoder.encode(campo.getValue() == null ? "" : campo.getValue(), UTF_8));
		}
		return new String(executar(url, HTTP_TYPE.POST, "application/x-www-form-urlencoded; charset=UTF-8",
				corpo.toString().getBytes(UTF_8), includeToken, 0), UTF_8);
	}

	/**
	 * GET; devolve o corpo da resposta.
	 */
	public static String makeGetRequest(String url, boolean includeToken) throws Exception {
		return new String(executar(url, HTTP_TYPE.GET, null, null, includeToken, 0), UTF_8);
	}

	/**
	 * GET com tempo máximo (ms) de conexão e de leitura; devolve o corpo da resposta.
	 */
	public static String makeGetRequest(String url, Boolean includeToken, int timeoutMs) throws Exception {
		return new String(executar(url, HTTP_TYPE.GET, null, null, includeToken, timeoutMs), UTF_8);
	}

	/**
	 * GET de um arquivo; devolve os bytes da resposta.
	 */
	public static byte[] makeDownloadRequest(String url, boolean includeToken) throws Exception {
		return executar(url, HTTP_TYPE.GET, null, null, includeToken, 0);
	}

	/**
	 * Faz a chamada e devolve os bytes do corpo da resposta. timeoutMs 0 = tempos padrão.
	 */
	private static byte[] executar(String url, HTTP_TYPE httpType, String contentType, byte[] corpo,
			boolean includeToken, int timeoutMs) throws Exception {
		URL urlObj = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
		boolean conectado = false;
		try {
			connection.setRequestMethod(httpType.name());
			connection.setUseCaches(false);
			if (timeoutMs > 0) {
				connection.setConnectTimeout(timeoutMs);
				connection.setReadTimeout(timeoutMs);
			}
			if (includeToken) {
				String authorization = GlobalsUtil.getAuthorizationHeader();
				if (authorization != null) {
					connection.setRequestProperty("Authorization", authorization);
				}
			}
			if (corpo != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
			}

			connection.connect();
			conectado = true;

			if (corpo != null) {
				OutputStream out = connection.getOutputStream();
				out.write(corpo);
				out.close();
			}

			int statusCode = connection.getResponseCode();
			if (statusCode < 200 || statusCode > 299) {
				throw new HttpResponseException(statusCode, connection.getResponseMessage());
			}
			return ler(connection.getInputStream());
		} catch (ConnectException e) {
			// Conexão recusada, também quando a conexão reaproveitada caiu e a nova foi recusada.
			throw new HttpHostConnectException(new HttpHost(urlObj.getHost(), urlObj.getPort(), urlObj.getProtocol()), e);
		} catch (SocketTimeoutException e) {
			if (conectado) {
				throw e;
			}
			ConnectTimeoutException timeout = new ConnectTimeoutException("Tempo de conexão esgotado: " + url);
			timeout.initCause(e);
			throw timeout;
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] ler(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int lidos;
			while ((lidos = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, lidos);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}

}
