/*
 * Shows one finished inspection from VistoriaSingleton as a text summary and a grid of file
 * thumbnails. Before the grid is built, files without a path are matched to copies in the
 * request's folder on this device. The resulting list goes into VistoriaSingleton, and the grid
 * and ImageDetailActivity both index that list. A tap opens the file by its extension, or shows a
 * message when there is no local copy.
 */
package com.fensalio.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalio.android.app.R;
import com.fensalio.android.app.modelo.VideoCameraSingleton;
import com.fensalio.android.app.service.rest.ArquivoVistoriaVO;
import com.fensalio.android.app.service.rest.DadosVistoria;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.ui.CompartilharLaudoActivity;
import com.fensalio.android.app.ui.ImageDetailActivity;
import com.fensalio.android.app.ui.ImageGridFragment;
import com.fensalio.android.app.util.DateUtil;
import com.fensalio.android.app.util.ImageFetcher;
import com.fensalio.android.app.util.StringUtil;
import com.fensalio.android.app.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Details of the inspection in VistoriaSingleton.getDadosVistoria(), chosen in the history, with
 * thumbnails of its files. Files kept on this device open in ImageDetailActivity (photos) or
 * VideoViewerActivity (videos). "Compartilhar Laudo" opens CompartilharLaudoActivity with the
 * inspection in the extra "PARAM_SOLICITACAO_VISTORIA".
 */
public class HistoricoActivity extends BaseActivity {

    /**
     * Set in onCreate; never null once onCreate has returned normally.
     */
    private DadosVistoria dadosVistoria;
    private ImageFetcher mImageFetcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historico);
        setTitle("Vistoria");

        // The screen closes when no inspection was chosen.
        dadosVistoria = VistoriaSingleton.getInstance().getDadosVistoria();
        if (dadosVistoria == null) {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.labelTipoHistorico)).setText(montarDetalhes());

        // The same pixel size goes to the fetcher and the adapter, so thumbnails are fetched at
        // the size they are drawn.
        int tamanhoMiniatura = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageFetcher = ImageGridFragment.criarImageFetcher(this, tamanhoMiniatura);

        // ImageDetailActivity pages over the same list, so its indexes match the grid's.
        VistoriaSingleton.getInstance().setArquivos(obterArquivosNoAparelho());
        // Read back from the singleton, so the grid holds the very list ImageDetailActivity will
        // page over.
        final List<ArquivoVistoriaVO> arquivos = VistoriaSingleton.getInstance().getArquivos();

        GridView gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(new ImageGridFragment.ImageAdapter(this, mImageFetcher, tamanhoMiniatura, arquivos));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes arquivos because the adapter was given the same list.
                abrirArquivo(arquivos.get(position), position);
            }
        });

        findViewById(R.id.btnCompartilhar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HistoricoActivity.this, CompartilharLaudoActivity.class);
                // putExtra takes the inspection whole, so DadosVistoria travels as a Serializable
                // or Parcelable.
                intent.putExtra("PARAM_SOLICITACAO_VISTORIA", dadosVistoria);
                startActivity(intent);
            }
        });
    }

    /**
     * One line per known field, e.g. "Placa/Chassi: ABC1234".
     */
    private String montarDetalhes() {
        StringBuilder sb = new StringBuilder();
        // Each empty value drops its whole line, so unknown fields leave no empty rows.
        adicionarLinha(sb, "Placa/Chassi", dadosVistoria.getPlacaChassi());
        adicionarLinha(sb, "Veículo", juntar(dadosVistoria.getMarca(), dadosVistoria.getModelo(), dadosVistoria.getAno()));
        adicionarLinha(sb, "Segurado", juntar(dadosVistoria.getNomeSegurado(), dadosVistoria.getCpfSegurado()));
        adicionarLinha(sb, "Contratante", dadosVistoria.getNomeContratante());
        if (dadosVistoria.getDataInicioRealizacao() != null) {
            // Only a present date is formatted, as dd/MM/yyyy HH:mm.
            adicionarLinha(sb, "Data", DateUtil.converteDataParaString(dadosVistoria.getDataInicioRealizacao(), "dd/MM/yyyy HH:mm"));
        }
        adicionarLinha(sb, "Código", dadosVistoria.getCodCompletoSolicitacaoeVistoria());
        adicionarLinha(sb, "Situação", dadosVistoria.getDescricaoSituacao());
        adicionarLinha(sb, "Observações", dadosVistoria.getObservacoes());
        return sb.toString();
    }

    private static void adicionarLinha(StringBuilder sb, String rotulo, String valor) {
        if (!StringUtil.isEmptyString(valor)) {
            // The newline goes only between lines, so the text neither starts nor ends with one.
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(rotulo).append(": ").append(valor);
        }
    }

    private static String juntar(String... partes) {
        StringBuilder sb = new StringBuilder();
        for (String parte : partes) {
            if (!StringUtil.isEmptyString(parte)) {
                // Non-empty parts are joined by " - ", e.g. "A", "", "B" gives "A - B". When all
                // parts are empty the result is "", and adicionarLinha then drops the line.
                sb.append(sb.length() > 0 ? " - " : "").append(parte);
            }
        }
        return sb.toString();
    }

    /**
     * The inspection's files. Those without a path get the one in the request's folder on this
     * device, when the file is there.
     */
    private List<ArquivoVistoriaVO> obterArquivosNoAparelho() {
        // With no list an empty one is used, so the grid shows nothing and no file can be tapped.
        List<ArquivoVistoriaVO> arquivos = dadosVistoria.getArquivos() != null
                ? dadosVistoria.getArquivos() : new ArrayList<ArquivoVistoriaVO>();
        for (ArquivoVistoriaVO arquivo : arquivos) {
            // The file's own app request code wins; the inspection's is used when the file has
            // none.
            String idApp = arquivo.getCodSolicitacaoVistoriaApp() != null
                    ? arquivo.getCodSolicitacaoVistoriaApp().toString() : dadosVistoria.getCodSolicitacaoVistoriaApp();
            // A path that is already set is kept. A path is filled in only when the name resolves
            // to a regular file on this device.
            if (arquivo.getPath() == null && idApp != null && arquivo.getDcArquivo() != null) {
                File local = new File(Util.getPathArquivos(idApp), arquivo.getDcArquivo());
                if (local.isFile()) {
                    arquivo.setPath(local.getPath());
                }
            }
        }
        return arquivos;
    }

    private void abrirArquivo(ArquivoVistoriaVO arquivo, int posicao) {
        if (arquivo.getPath() == null) {
            Toast.makeText(this, "Arquivo não disponível neste aparelho.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent;
        // The check ignores case, so ".MP4" also opens as a video.
        if (arquivo.getPath().toLowerCase().endsWith(".mp4")) {
            // VideoViewerActivity reads the file from VideoCameraSingleton, not from the intent.
            VideoCameraSingleton.initVideoCamera(arquivo.getPath());
            intent = new Intent(this, VideoViewerActivity.class);
        } else {
            intent = new Intent(this, ImageDetailActivity.class);
            // "extra_image" is the grid position, which ImageDetailActivity uses as its index into
            // the shared list.
            intent.putExtra("extra_image", posicao);
        }
        startActivity(intent);
    }
}
