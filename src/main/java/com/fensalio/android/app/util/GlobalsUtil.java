package com.fensalio.android.app.util;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.service.rest.DadosAutenticacao;
import com.fensalio.android.app.service.vo.VistoriaSingleton;

import java.util.Locale;

/**
 * Configuração global do aplicativo: endereço do servidor, cabeçalho de autorização, ambiente e
 * locale.
 * O endereço base do servidor é uma configuração: a propriedade de sistema "visto.servidor.url"
 * (ex.: "http://127.0.0.1:8080/servico", sem barra no final); sem ela vale a URL de
 * TipoAmbiente.PRODUCAO.
 */
public class GlobalsUtil {

	/**
	 * Nome da propriedade de sistema com o endereço base do servidor.
	 */
	public static final String PROPRIEDADE_URL_SERVIDOR = "visto.servidor.url";

	/**
	 * Locale das datas e números do aplicativo (pt-BR).
	 */
	public static Locale locale = new Locale("pt", "BR");

	/**
	 * Endereço base do servidor seguido do caminho, ex.: "/rest/v2/usuario/login".
	 */
	public static String getUrlServidorRest(String path) {
		return getUrlServidor() + path;
	}

	/**
	 * Valor do cabeçalho Authorization: "Bearer " + chave do login (tokenLogin). Sem login neste
	 * processo, usa o tokenLogin do usuário logado gravado no banco; sem usuário logado, a chave da
	 * vistoria por código em andamento (VistoriaSingleton.getTokenVistoriaCodigo). Null quando não
	 * há chave.
	 */
	public static String getAuthorizationHeader() {
		String chave = DadosAutenticacao.getInstance().getChave();
		if (chave == null) {
			Usuario usuario = Util.getUsuarioLogado(MyApplication.getContext());
			if (usuario != null) {
				chave = usuario.getTokenLogin();
			} else {
				chave = VistoriaSingleton.getInstance().getTokenVistoriaCodigo();
			}
		}
		return chave == null ? null : "Bearer " + chave;
	}

	/**
	 * Código do ambiente (TipoAmbiente) cuja URL é a configurada; para outro endereço, o próprio
	 * endereço configurado.
	 */
	public static String getAmbiente() {
		String url = getUrlServidor();
		for (TipoAmbiente tipoAmbiente : TipoAmbiente.values()) {
			if (tipoAmbiente.getUrl().equals(url)) {
				return tipoAmbiente.getDescricao();
			}
		}
		return url;
	}

	private static String getUrlServidor() {
		String url = System.getProperty(PROPRIEDADE_URL_SERVIDOR);
		return StringUtil.isEmptyString(url) ? TipoAmbiente.PRODUCAO.getUrl() : url;
	}

}
