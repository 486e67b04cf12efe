/*
 * Holds the server endpoint paths and the environment base URLs as string constants, with no
 * logic. Every path starts with a slash while the three base URLs end without one, so base plus
 * path joins with a single separator. Paths that carry %1$s, %2$s or %3$s markers are format
 * templates and need String.format with that many arguments before use. The other paths are used
 * as they stand.
 */
package com.fensalio.android.app;

public class ConstantesRest {
	/**
	 * Template that takes one argument as the last path segment; for example
	 * String.format(URL_ARQUIVO_VISTORIA, "42") yields /rest/v2/vistoria/arquivo/42.
	 */
	public static final String URL_ARQUIVO_VISTORIA = "/rest/v2/vistoria/arquivo/%1$s";
	public static final String URL_ATUALIZAR_ARQUIVOS_VISTORIA = "/rest/v2/vistoria/atualizarArquivos";
	public static final String URL_CONFIGURACAO_VISTORIA = "/rest/v2/vistoria/configuracao";
	public static final String URL_DADOS_ARQUIVO = "/rest/v2/vistoria/arquivo/dadosArquivo";
	public static final String URL_ESQUECI_SENHA = "/rest/v2/usuario/esqueciSenha";
	public static final String URL_FINALIZAR_VISTORIA = "/rest/v2/vistoria/finalizar";
	public static final String URL_FIPE_MODELO = "/rest/v2/fipe/pesquisa";
	public static final String URL_LAUDO_VISTORIA = "/rest/v2/vistoria/laudo/%1$s";
	public static final String URL_LOGIN = "/rest/v2/usuario/login";
	public static final String URL_QUERO_SABER_MAIS = "/rest/v2/leads/cadastrarLead";
	/**
	 * The two arguments are joined by a comma inside one segment rather than split into two
	 * segments: formatting with "7" and "3" gives /rest/v2/vistoria/arquivo/salvar/7,3, so an
	 * argument that contains a comma blurs the boundary between them.
	 */
	public static final String URL_SALVAR_ARQUIVO = "/rest/v2/vistoria/arquivo/salvar/%1$s,%2$s";
	public static final String URL_SALVAR_CADASTRO_USUARIO = "/rest/v2/usuario/cadastro/salvar";
	public static final String URL_SOLICITACOES_VISTORIAS = "/rest/v2/vistoria/pesquisarSolicitacao";
	public static final String URL_SOLICITAR_VISTORIA = "/rest/v2/vistoria/solicitar";
	public static final String URL_STATUS = "/rest/v2/status/server";
	public static final String URL_TOKEN = "/rest/v2/usuario/salvarToken";
	/**
	 * Same path as URL_VISTORIAS plus one trailing segment, so the two differ only by whether an
	 * identifier is appended.
	 */
	public static final String URL_VISTORIA = "/rest/v2/vistoria/pesquisa/%1$s";
	public static final String URL_VISTORIAS = "/rest/v2/vistoria/pesquisa";
	public static final String URL_ALTERAR_VISTORIA = "/rest/v2/vistoria/status/alterar";
	public static final String URL_CONFIGURACAO_VISTORIA_CONTRATANTE = "/rest/v2/vistoria/configuracaoPorContratante";
	public static final String URL_CONFIGURACOES_VISTORIA_CONTRATANTE = "/rest/v2/vistoria/configuracoesPorContratante";
	public static final String URL_FINALIZAR_VISTORIA_REFAZER_FOTO = "/rest/v2/vistoria/finalizarRefazerFoto";
	public static final String URL_MEU_CADASTRO = "/rest/v2/contratante/cadastro";
	public static final String URL_HISTORICO_VISTORIA = "/rest/v2/vistoria/pesquisa/historico";
	public static final String URL_FOTO_MODELO_CONFIG = "/rest/v2/vistoria/configuracaoFoto/%1$s";

	// URLs do Ambiente de TESTE
	public static final String BASE_URL_SERVIDOR_TES = "http://192.168.15.28:8080/visto-web";

	// URLs do Ambiente de Homologação
	public static final String BASE_URL_SERVIDOR_HMG = "https://teste.servidor.example/visto";

	// URLs do Ambiente de Producao
	public static final String BASE_URL_SERVIDOR_PRO = "https://api.servidor.example/visto";

	public static final String URL_ENVIAR_EXCECAO = "/rest/v2/erro/enviarExcecao";

	/**
	 * Resolves to the same path as URL_SALVAR_CADASTRO_USUARIO, so both names reach one endpoint.
	 */
	public static final String URL_USUARIO_OBTER_QUERY_PROCESSAR = "/rest/v2/usuario/cadastro/salvar";

	public static final String URL_SOLICITACOES_EXCLUIR = "/rest/v2/vistoria/excluirSolicitacao";

	/**
	 * The templates under /arquivo/backup/ differ only in argument count: one for
	 * URL_BACKUP_DADOS, two here and three for URL_BACKUP_ARQUIVO_VISTORIA. The constant chosen,
	 * and so the number of arguments passed to String.format, decides which path shape is sent.
	 */
	public static final String URL_BACKUP_DADOS_VISTORIA = "/rest/v2/vistoria/arquivo/backup/%1$s,%2$s";

	public static final String URL_BACKUP_DADOS_CODIGO = "/rest/v2/vistoria/arquivo/backupCodigo/%1$s,%2$s";

	public static final String URL_BACKUP_DADOS = "/rest/v2/vistoria/arquivo/backup/%1$s";

	public static final String URL_BACKUP_SOLICITACAO_VISTORIA = "/rest/v2/vistoria/arquivo/backupSolicitacaoVistoria/%1$s,%2$s";

	public static final String URL_BACKUP_ARQUIVO_VISTORIA = "/rest/v2/vistoria/arquivo/backup/%1$s,%2$s,%3$s";

	public static final String URL_BACKUP_RESTORE = "/rest/v2/vistoria/restore";

	public static final String URL_SINCRONISMO_OBTER_DADOS = "/rest/v2/sincronismo/obterDadosSincronismo";

	public static final String URL_CONTRATANTE_VISTORIA_DADOS = "/rest/v2/contratante/dados/%1$s";
	
	public static final String URL_CONTRATANTE_VISTORIA_PESQUISA = "/rest/v2/contratante/pesquisa";
	
	public static final String URL_CONTRATANTE_GRAVAR_PADRAO = "/rest/v2/contratante/gravarContratantePadrao";

	/**
	 * Unlike the other paths, this one sits under /rest/api/v3 rather than /rest/v2.
	 */
	public static final String URL_SINCRONISMO_CONSULTA_VISTORIA_CODIGO = "/rest/api/v3/vistorias/consultarVistorias";


	/**
	 * Takes two comma-joined arguments in one segment, like URL_SALVAR_ARQUIVO.
	 */
	public static final String URL_FIPE_BASE_ATUALIZACAO_MODELOS = "/rest/v2/fipe/modelos/%1$s,%2$s";
	
	public static final String URL_FIPE_BASE_MODELOS = "/rest/v2/fipe/baseModelos";

	public static final String URL_FIPE_BASE_MODELOS_ZIP = "/rest/v2/fipe/baseModelosZip";

	/**
	 * Takes one argument appended as the last segment.
	 */
	public static final String URL_FIPE_BASE_ANO_MODELO = "/rest/v2/fipe/baseAnoModelo/%1$s";

	public static final String URL_CONVITE_VISTORIADOR_RESPOSTA = "/rest/v2/conviteVistoriador/responderConvite";
	
	public static final String URL_VISTORIA_CODIGO = "/rest/v2/vistoria/solicitacaoVistoriaAvulsa";

	public static final String URL_CONVITE_VISTORIADOR_PESQUISA = "/rest/v2/conviteVistoriador/pesquisa";
	public static final String URL_CONVITE_VISTORIADOR_VERIFICAR = "/rest/v2/conviteVistoriador/verificarConvite";
	
	public static final String URL_GERAR_CODIGO = "/rest/v2/vistoria/solicitarCodigo";
	
	public static final String URL_CADASTRO_USUARIO = "/rest/v2/usuario/cadastro";
	
	public static final String URL_CADASTRO_SENHA = "/rest/v2/usuario/salvarSenha";
	
	public static final String URL_PACOTES_VISTORIA = "/rest/v2/pacoteVistoria/lista";
	
}
