package com.fensalio.android.app.service;

import com.fensalio.android.app.enums.SolicitacaoVistoriaSituacao;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.modelo.Modelo;
import com.fensalio.android.app.service.rest.ResultadoCadastroContratante;
import com.fensalio.android.app.service.rest.ResultadoCadastroQueroSaberMais;
import com.fensalio.android.app.service.rest.ResultadoCadastroSenha;
import com.fensalio.android.app.service.rest.ResultadoCadastroUsuario;
import com.fensalio.android.app.service.rest.ResultadoConfiguracoesVistoria;
import com.fensalio.android.app.service.rest.ResultadoConsultaVistoria;
import com.fensalio.android.app.service.rest.ResultadoContratanteVistoria;
import com.fensalio.android.app.service.rest.ResultadoConviteVistoriador;
import com.fensalio.android.app.service.rest.ResultadoEnvioArquivo;
import com.fensalio.android.app.service.rest.ResultadoEsqueciSenha;
import com.fensalio.android.app.service.rest.ResultadoFinalizarVistoria;
import com.fensalio.android.app.service.rest.ResultadoModeloFipe;
import com.fensalio.android.app.service.rest.ResultadoPacoteVistoria;
import com.fensalio.android.app.service.rest.ResultadoSalvarCadastroUsuario;
import com.fensalio.android.app.service.rest.ResultadoSolicitacaoVistoria;
import com.fensalio.android.app.service.rest.ResultadoSolicitarVistoria;
import com.fensalio.android.app.service.rest.ResultadoToken;
import com.fensalio.android.app.service.rest.ResultadoVistoria;
import com.fensalio.android.app.service.rest.Status;
import com.fensalio.android.app.service.rest.TipoPessoa;
import com.fensalio.android.app.service.rest.VistoriaSituacao;
import com.fensalio.android.app.service.vo.LoginUsuario;

/**
 * Server operations used by the app. Most return a Resultado* wrapper or a Status.
 */
public interface IAppService {

    ResultadoToken salvarToken(String token);

    ResultadoConsultaVistoria obterHistoricoVistoria(TaskHistoricoVistoriaParam param);

    /**
     * Returns LoginUsuario directly rather than a Resultado wrapper.
     */
    LoginUsuario obterLogin(String usuario, String senha, String token);

    ResultadoCadastroUsuario obterCadastroUsuario();

    ResultadoEsqueciSenha esqueciSenha(String email);

    ResultadoModeloFipe obterModelosFipe(String marca, String tipo);

    ResultadoSalvarCadastroUsuario salvarCadastroUsuario(String email, String login, String ladoA, String ladoB, String ladoC);

    ResultadoCadastroSenha salvarSenha(String preCadastroId, String dataEmailVerificado, String senha, String confirmacao);

    ResultadoCadastroContratante salvarCadastroContratante(String cpfOuCnpj, String email, String nomeCompleto, String celular, String senha, TipoPessoa tipoPessoa);

    ResultadoCadastroQueroSaberMais salvarCadastroQueroSaberMais(String nomeCompleto, String celular, String email, String infoAdcional, String apelido);

    ResultadoConfiguracoesVistoria obterConfiguracoesVistoria(Integer versao);

    /**
     * Unlike most methods here, this declares Exception, and so do obterDadosArquivo,
     * obterConvitesVistoriador, obterVistorias and obterVistoria. Callers must catch it.
     */
    ResultadoContratanteVistoria obterDadosContratanteVistoria(String email) throws Exception;

    ResultadoConsultaVistoria obterVistoriasPorSituacao(VistoriaSituacao situacao);

    ResultadoEnvioArquivo enviarArquivo(String chaveGuid, ArquivoVistoria dados);

    Status obterDadosArquivo(String chaveGuid, ArquivoVistoria dados) throws Exception;

    ResultadoSolicitacaoVistoria obterSolicitacoesVistorias(SolicitacaoVistoriaSituacao situacao, String versao);

    ResultadoFinalizarVistoria finalizarVistoria(SolicitacaoVistoria solicitacaoVistoria);

    /**
     * Many adjacent String and Integer parameters are positional. Swapping placa, codigo and
     * codigoAssistencia, or anoFabricacao and anoModelo, still compiles.
     */
    ResultadoSolicitarVistoria solicitarVistoria(Usuario usuario, String token, String chaveGuid, String renavan, String chassi, Boolean sendoAssistida, String placa, String codigo, String codigoAssistencia, Modelo modeloFipe, Integer marca, Integer anoFabricacao, Integer anoModelo);

    /**
     * Returns raw file bytes, with no result wrapper.
     */
    byte[] obterArquivoVistoria(Integer arquivoId);

    ResultadoConviteVistoriador obterConvitesVistoriador(String usuario) throws Exception;

    ResultadoConviteVistoriador responderConviteVistoriador(Integer idNotificacao, String usuario, Boolean aceitar, Integer idSolicitacaoVistoria);

    /**
     * EnviaExcecao calls this with a title, the report body and two mail addresses.
     */
    Status enviarExcecao(String titulo, String conteudo, String de, String para);

    /**
     * The default returns null, so an implementation that does not override it yields no result.
     * Callers must check for null.
     */
    default ResultadoPacoteVistoria obterPacotesVistoria() {
        return null;
    }

    ResultadoConsultaVistoria obterVistorias(VistoriaSituacao situacao) throws Exception;

    ResultadoVistoria obterVistoria(Integer vistoriaId) throws Exception;

}
