// Servidor substituto do backend do app (stand-in server, only for tests and the start command).
// Este arquivo: escreve à mão um PDF de uma página (Helvetica, WinAnsiEncoding) com um título e
// linhas de texto simples — o laudo da vistoria. Sem biblioteca.
package servidor;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Gerador mínimo de PDF com texto.
 */
public class Pdf {

	private static final Charset WIN_ANSI = Charset.forName("windows-1252");
	private static final int MAX_LINHAS = 60;

	/** Um PDF válido de uma página A4 com o título (também em /Title) e as linhas. */
	public static byte[] gerar(String titulo, List<String> linhas) {
		StringBuilder conteudo = new StringBuilder();
		conteudo.append("BT\n/F1 16 Tf\n50 790 Td\n(").append(escapar(titulo)).append(") Tj\n/F1 10 Tf\n0 -28 Td\n");
		int n = 0;
		for (String linha : linhas) {
			if (++n > MAX_LINHAS) {
				break;
			}
			conteudo.append("(").append(escapar(linha)).append(") Tj\n0 -13 Td\n");
		}
		conteudo.append("ET\n");
		byte[] fluxo = conteudo.toString().getBytes(WIN_ANSI);

		List<byte[]> objetos = new ArrayList<byte[]>();
		objetos.add(bytes("<< /Type /Catalog /Pages 2 0 R >>"));
		objetos.add(bytes("<< /Type /Pages /Kids [3 0 R] /Count 1 >>"));
		objetos.add(bytes("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>"));
		objetos.add(bytes("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"));
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		escrever(stream, bytes("<< /Length " + fluxo.length + " >>\nstream\n"));
		escrever(stream, fluxo);
		escrever(stream, bytes("\nendstream"));
		objetos.add(stream.toByteArray());
		objetos.add(("<< /Title (" + escapar(titulo) + ") /Producer (Servidor substituto) >>").getBytes(WIN_ANSI));

		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		escrever(pdf, bytes("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n"));
		int[] posicoes = new int[objetos.size()];
		for (int i = 0; i < objetos.size(); i++) {
			posicoes[i] = pdf.size();
			escrever(pdf, bytes((i + 1) + " 0 obj\n"));
			escrever(pdf, objetos.get(i));
			escrever(pdf, bytes("\nendobj\n"));
		}
		int xref = pdf.size();
		StringBuilder tabela = new StringBuilder();
		tabela.append("xref\n0 ").append(objetos.size() + 1).append("\n0000000000 65535 f \n");
		for (int posicao : posicoes) {
			tabela.append(String.format(Locale.ROOT, "%010d 00000 n \n", posicao));
		}
		tabela.append("trailer\n<< /Size ").append(objetos.size() + 1).append(" /Root 1 0 R /Info 6 0 R >>\nstartxref\n")
				.append(xref).append("\n%%EOF\n");
		escrever(pdf, bytes(tabela.toString()));
		return pdf.toByteArray();
	}

	/** Escapa \, ( e ) e troca o que o WinAnsi não tem por "?". */
	private static String escapar(String texto) {
		StringBuilder sb = new StringBuilder();
		for (char c : texto.toCharArray()) {
			if (c == '\\' || c == '(' || c == ')') {
				sb.append('\\').append(c);
			} else if (c < 32 || !WIN_ANSI.newEncoder().canEncode(c)) {
				sb.append('?');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static byte[] bytes(String texto) {
		return texto.getBytes(Charset.forName("ISO-8859-1"));
	}

	private static void escrever(ByteArrayOutputStream saida, byte[] bytes) {
		saida.write(bytes, 0, bytes.length);
	}
}
