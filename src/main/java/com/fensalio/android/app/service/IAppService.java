/*
 * Declares the backend operations the app calls, each taking strings, ids or model objects and
 * returning a result wrapper from the service.rest package, a Status, a LoginUsuario or raw bytes.
 * Five methods declare a checked Exception: obterDadosContratanteVistoria, obterDadosArquivo,
 * obterConvitesVistoriador, obterVistorias and obterVistoria. Callers of every other method need
 * not catch one. obterPacotesVistoria is the only default method, and it returns null unless an
 * implementation overrides it.
 */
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

public interface IAppService {

    ResultadoToken salvarToken(String token);

    /**
     * Takes its filters bundled in a TaskHistoricoVistoriaParam and returns the same
     * ResultadoConsultaVistoria type as obterVistoriasPorSituacao and obterVistorias.
     */
    ResultadoConsultaVistoria obterHistoricoVistoria(TaskHistoricoVistoriaParam param);

    /**
     * Unlike most methods here, returns the LoginUsuario value object rather than a Resultado
     * wrapper.
     */
    LoginUsuario obterLogin(String usuario, String senha, String token);

    ResultadoCadastroUsuario obterCadastroUsuario();

    ResultadoEsqueciSenha esqueciSenha(String email);

    ResultadoModeloFipe obterModelosFipe(String ano, String descricaoModelo);

    ResultadoSalvarCadastroUsuario salvarCadastroUsuario(String codUsuario, String cpfCnpj, String nomeUsuario, String email, String telefone);

    ResultadoCadastroSenha salvarSenha(String codigo, String senha, String confirmacaoSenha, String email);

    ResultadoCadastroContratante salvarCadastroContratante(String login, String senha, String cpfCnpj, String nome, String fone1, TipoPessoa tipoPessoa);

    ResultadoCadastroQueroSaberMais salvarCadastroQueroSaberMais(String nomeContato, String nomeEmpresa, String email, String fone1, String fone2);

    ResultadoConfiguracoesVistoria obterConfiguracoesVistoria(Integer idContratanteVistoria);

    /**
     * Declares a checked Exception, so callers must catch or propagate it.
     */
    ResultadoContratanteVistoria obterDadosContratanteVistoria(String email) throws Exception;

    ResultadoConsultaVistoria obterVistoriasPorSituacao(VistoriaSituacao situacao);

    ResultadoEnvioArquivo enviarArquivo(String idVistoria, ArquivoVistoria arquivoVistoria);

    /**
     * Returns a plain Status instead of a Resultado type, and declares a checked Exception.
     */
    Status obterDadosArquivo(String idVistoria, ArquivoVistoria arquivoVistoria) throws Exception;

    ResultadoSolicitacaoVistoria obterSolicitacoesVistorias(SolicitacaoVistoriaSituacao situacao, String textoBusca);

    ResultadoFinalizarVistoria finalizarVistoria(SolicitacaoVistoria solicitacaoVistoria);

    /**
     * Thirteen positional parameters, several of them boxed Boolean or Integer types, so null can
     * be passed for any of them; argument order must match exactly.
     */
    ResultadoSolicitarVistoria solicitarVistoria(Usuario usuario, String token, String chaveGuid, String renavan, String chassi, Boolean sendoAssistida, String placa, String codigo, String codigoAssistencia, Modelo modeloFipe, Integer marca, Integer anoFabricacao, Integer anoModelo);

    /**
     * Returns the file content as a raw byte array rather than a result wrapper.
     */
    byte[] obterArquivoVistoria(Integer arquivoId);

    ResultadoConviteVistoriador obterConvitesVistoriador(String usuario) throws Exception;

    /**
     * Shares its result type with obterConvitesVistoriador but declares no checked Exception.
     */
    ResultadoConviteVistoriador responderConviteVistoriador(Integer idConviteVistoriador, String loginEmailVistoriador, Boolean aceitar, Integer idContratante);

    /**
     * Argument order is title, content, sender, recipient; EnviaExcecao passes its values to the
     * RestService call in that same order.
     */
    Status enviarExcecao(String titulo, String conteudo, String de, String para);

    /**
     * Default implementation returns null, so callers must handle null unless the implementation
     * overrides it.
     */
    default ResultadoPacoteVistoria obterPacotesVistoria() {
        return null;
    }

    /**
     * Same parameter and result types as obterVistoriasPorSituacao, but this one declares a
     * checked Exception.
     */
    ResultadoConsultaVistoria obterVistorias(VistoriaSituacao situacao) throws Exception;

    /**
     * Looks up by an Integer id and declares a checked Exception.
     */
    ResultadoVistoria obterVistoria(Integer vistoriaId) throws Exception;

}
