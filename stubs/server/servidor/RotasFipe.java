// Servidor substituto do backend do app (stand-in server, only for tests and the start command).
// Este arquivo: rotas FIPE — fipe/baseAnoModelo/{ano} e fipe/modelos/{de},{ate} — que montam, a
// partir do CSV stubs/modelos-fipe.csv, um zip cuja primeira entrada é o texto que
// RestService.importarModelosFipe/atualizarModelosFipe leem: uma linha por modelo,
// "ano,codigoFipe,combustivel,marca,modeloCompleto,modeloReduzido,modeloVersao,tipo".
package servidor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Downloads da base de modelos FIPE.
 */
public class RotasFipe implements ServidorStub.Rotas {

	@Override
	public Resposta tratar(Pedido pedido, Estado estado) throws Exception {
		String rota = pedido.getRota();
		if (rota.startsWith("fipe/baseAnoModelo/")) {
			String ano = pedido.argumentos("fipe/baseAnoModelo/")[0].trim();
			List<String[]> linhas = new ArrayList<String[]>();
			for (String[] modelo : estado.getModelosFipe()) {
				if (modelo[1].equals(ano)) {
					linhas.add(modelo);
				}
			}
			return zip(ano + ".txt", linhas);
		} else if (rota.startsWith("fipe/modelos/")) {
			String[] meses = pedido.argumentos("fipe/modelos/");
			String de = meses[0].trim();
			String ate = meses.length > 1 ? meses[1].trim() : "999999";
			List<String[]> linhas = new ArrayList<String[]>();
			for (String[] modelo : estado.getModelosFipe()) {
				if (modelo[0].compareTo(de) > 0 && modelo[0].compareTo(ate) <= 0) {
					linhas.add(modelo);
				}
			}
			return zip("atualizacaoFipe.txt", linhas);
		}
		return null;
	}

	/** Um zip de uma entrada com as linhas (sem o mês de referência); sem linhas, um corpo vazio. */
	private static Resposta zip(String nomeEntrada, List<String[]> linhas) throws IOException {
		if (linhas.isEmpty()) {
			return Resposta.bytes(new byte[0], "application/zip");
		}
		StringBuilder texto = new StringBuilder();
		for (String[] modelo : linhas) {
			for (int i = 1; i < 9; i++) {
				texto.append(modelo[i]).append(i < 8 ? "," : "\n");
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry(nomeEntrada));
		zip.write(texto.toString().getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return Resposta.bytes(bytes.toByteArray(), "application/zip");
	}
}
