/*
 * Lists the inspections that still have files to upload and the files of the chosen one, and lets
 * the user upload a single file by tapping its row or all of them from the sync menu. A refresh
 * starts TaskVistoriaPendenteEnvio with this activity. carregarListaVistoria takes a server query
 * result, keeps only the inspections that have locally recorded files, fills the spinner and picks
 * an inspection. It then calls fillGridView to build the file list. The fields
 * vistoriaSelecionada, arquivos and vistorias hold that state between the spinner, the list, the
 * menu and the upload tasks. Setting arquivos to null before fillGridView forces the files to be
 * looked up again.
 */
package com.fensalio.android.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fensalio.android.app.R;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.Vistoria;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.TaskEnviarArquivo;
import com.fensalio.android.app.service.TaskEnvioArquivos;
import com.fensalio.android.app.service.TaskVistoriaPendenteEnvio;
import com.fensalio.android.app.service.rest.ArquivoVistoriaVO;
import com.fensalio.android.app.service.rest.DadosVistoria;
import com.fensalio.android.app.service.rest.ResultadoConsultaVistoria;
import com.fensalio.android.app.service.rest.ResultadoEnvioArquivo;
import com.fensalio.android.app.service.rest.ResultadoSolicitacaoVistoria;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.ImageCache;
import com.fensalio.android.app.util.ImageFetcher;
import com.fensalio.android.app.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PendenciasEnvioActivity extends BaseActivity {


    private static final String TAG = "ImageGridFragment";
    /**
     * Subdirectory name given to ImageCacheParams for the thumbnail disk cache.
     */
    private static final String IMAGE_CACHE_DIR = "thumbs";

    /**
     * Thumbnail size in pixels, read from the dimension resources in onCreate and passed to
     * ImageFetcher as the target image size.
     */
    private int mImageThumbSize;
    private int mImageThumbSpacing;
    private ImageFetcher mImageFetcher;

    /**
     * Inspection whose files are listed and that the sync menu uploads. The spinner,
     * carregarListaVistoria and the send-now path set it, and limparVariaveis clears it.
     */
    private DadosVistoria vistoriaSelecionada;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<DadosVistoria> vistorias;
    /**
     * Files shown in the list. The adapter is built on a copy, but getView reads this field by
     * position. A null or empty value makes fillGridView look the files up again for the
     * inspection.
     */
    private Collection<ArquivoVistoria> arquivos;
    private ArrayAdapter adapterLista;
    /**
     * App request id read from the PARAM_ENVIAR_AGORA extra. When set, the next list load uploads
     * that inspection's files at once and then clears it, so the automatic upload happens once per
     * value.
     */
    private Integer idSolicitacaoVistoriaEnviarAgora;
    /**
     * Color applied to the status text of rows whose upload status is ERRO.
     */
    private int mColorRed;
    /**
     * Passed to TaskVistoriaPendenteEnvio. It is true only for the first refresh of this activity
     * instance, because initiateRefresh sets it to false after every call.
     */
    private boolean firstTime = true;

    @Override
    public void onBackPressed() {
        // Back toggles the navigation drawer instead of leaving the screen: it closes the drawer
        // when it is visible and opens it otherwise, marking the pending-files entry as checked.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerVisible(getNavigationView())) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            getNavigationView().setNavigationItemSelectedListener(this);
            getNavigationView().setCheckedItem(R.id.nav_pendencias);
            drawer.openDrawer(GravityCompat.START);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the references to the lists, adapter and image fetcher once the activity is
        // destroyed.
        this.vistoriaSelecionada = null;
        this.swipeRefreshLayout = null;
        this.vistorias = null;
        this.arquivos = null;
        this.mImageFetcher = null;
        this.adapterLista = null;
        this.idSolicitacaoVistoriaEnviarAgora = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pendencias);


        super.buildMenu();
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Enviar Fotos");

        mColorRed = getResources().getColor(R.color.red);


        Bundle extras = getIntent().getExtras();
        // A value that does not parse as an integer is only logged, which leaves the field null so
        // no automatic upload happens.
        if (extras != null && extras .containsKey("PARAM_ENVIAR_AGORA")) {
            Object value = extras.get("PARAM_ENVIAR_AGORA");
            if (value != null) {
                try {
                    this.idSolicitacaoVistoriaEnviarAgora = Integer.parseInt(value.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        VistoriaSingleton.getInstance().limparVariaveis();

        // Both dimensions come from resources, so the thumbnail size follows the device's resource
        // qualifiers.
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory

        // The ImageFetcher takes care of loading images into our ImageView children asynchronously
        mImageFetcher = new ImageFetcher(this, mImageThumbSize);
        // Rows show the empty_photo drawable until their thumbnail finishes loading.
        mImageFetcher.setLoadingImage(R.drawable.empty_photo);
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
        Spinner spinner = (Spinner) findViewById(R.id.vistoriaSpinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // arquivos is reset so that fillGridView loads the files of the newly chosen
                // inspection instead of keeping those of the previous one.
                vistoriaSelecionada = (DadosVistoria) parent.getItemAtPosition(pos);
                arquivos = null;
                fillGridView(vistoriaSelecionada);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ListView listView = (ListView) findViewById(R.id.listGridView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                    // Tapping a row uploads only that file, wrapped in a one-element collection
                    // for TaskEnvioArquivos.
                    final ArquivoVistoria arquivoVistoria = (ArquivoVistoria)parent.getItemAtPosition(position);
                    enviarImagem(arquivoVistoria);
              }

              private void enviarImagem(final ArquivoVistoria arquivoVistoria) {
                    // The dialog cannot be cancelled. The upload task is started 500 ms later on
                    // the main thread, and the dialog is dismissed right after execute() returns,
                    // not when the upload finishes.
                    final ProgressDialog progressDialog = ProgressDialog.show(PendenciasEnvioActivity.this, "Processando", "Aguarde ...", true, false);
                    progressDialog.show();
                    new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                    Collection<ArquivoVistoria> arquivosEnviar = new ArrayList<>();
                                    arquivosEnviar.add(arquivoVistoria);
                                    new TaskEnvioArquivos(PendenciasEnvioActivity.this,vistoriaSelecionada, arquivosEnviar).execute();
                                    progressDialog.dismiss();
                            }
                        }, 500
                    );
              }

        });


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Pulling down reloads the pending inspections from the server through initiateRefresh.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        initiateRefresh();
                    }
                }
        );

        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });

    }



    /**
     * Tries the upload up to three times. Each try runs TaskEnviarArquivo and blocks on get()
     * until its result arrives. On the first success it refreshes the list and returns SUCESSO. If
     * all three tries fail, it shows an error message and returns ERRO. A null result throws on
     * getStatus(), which lands in the catch and counts as a failed try.
     */
    private TipoStatus enviarArquivoVistoria(ArquivoVistoriaVO arquivoVistoria) {

        for (int x = 1; x <= 3; x++) {
            try {
                ResultadoEnvioArquivo resultado =
                        new TaskEnviarArquivo().execute(arquivoVistoria).get();
                Log.d("EnviarArquivoVistoria", "Resultado Processamento: " + arquivoVistoria.getPath() + resultado.getStatus());
                if (resultado.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
                    initiateRefresh();
                    // ARQUIVO ENVIADO COM SUCESSO
                    return TipoStatus.SUCESSO;
                }

                // A failed result that carries an exception is reported before the next try.
                if (resultado != null && resultado.getException() != null) {
                    enviarExcecao(resultado.getException());
                }
            } catch (Exception e) {
                enviarExcecao(e);
                e.printStackTrace();
            }
        }

        adicionarMensagem("Visto", "Erro ao enviar arquivo.", android.R.drawable.ic_dialog_alert);
        return TipoStatus.ERRO;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pendencias, menu);
        //atualiza o cabeçalho do menu
        atualizarCabecalhoMenu();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // With no inspection selected it only shows a message. When the file check passes it
        // uploads every file in arquivos. When the check fails it clears the state and reloads the
        // list.
        if (id == R.id.action_sincronizar) {
            if (vistoriaSelecionada == null) {
                adicionarMensagem("Visto", "Selecione uma vistoria pendente.", android.R.drawable.ic_dialog_alert);
            } else if (verificarArquivosAntesEnvio(vistoriaSelecionada, arquivos)) {
                new TaskEnvioArquivos(PendenciasEnvioActivity.this, vistoriaSelecionada, arquivos).execute();
            } else{
                limparVariaveis();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Blocks a send when a file is bound to another server inspection. A null or empty collection
     * passes. Files without a server id and video files are not checked, and ids of 0 or less
     * count as unbound and pass.
     */
    private boolean verificarArquivosAntesEnvio(DadosVistoria vistoriaSelecionada, Collection<ArquivoVistoria> arquivos) {
        // CASO OS ARQUIVOS TENHAM IDS DE VISTORIAS DIFERENTE NÃO PODE SER ENVIADO
        if (arquivos != null && !arquivos.isEmpty()) {
            for (ArquivoVistoria arquivoVistoria : arquivos) {
                // Files whose name contains "Video" (case-sensitive) are skipped, as are files
                // with no server inspection id.
                if (arquivoVistoria.getIdVistoriaServer() != null && !arquivoVistoria.getNomeArquivo().contains("Video")) {
                    try {
                        int idVistoria = arquivoVistoria.getIdVistoriaServer().intValue();
                        // Example: a file bound to server inspection 57 while inspection 58 is
                        // selected blocks the upload. A file with id 0 passes.
                        if (idVistoria > 0 && idVistoria != vistoriaSelecionada.getCodVistoria().intValue()) {
                            return false;
                        }
                    } catch (Exception e) {
                        // A null code on the selected inspection throws here, and the whole check
                        // fails with a restart message.
                        adicionarMensagem("Visto", "Por favor reinicie o App e tente novamente", android.R.drawable.ic_dialog_alert);
                        e.printStackTrace();
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Rebuilds the pending list from a server query result. vistorias and arquivos start empty,
     * the spinner adapter is replaced and the files are refilled. Then the send-now request is
     * handled, or the first inspection is selected when none is. The refresh indicator is switched
     * off at the end whatever path was taken.
     */
    public void carregarListaVistoria(ResultadoConsultaVistoria vistoria) {
        //carregar a lista
        // spinner da vistoria referente foto
        Log.i("carregarListaVistoria", "INICIO");
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        try {
            vistorias = new ArrayList<>();

            arquivos = new ArrayList<>();

            // An inspection is kept only if at least one of its server files has a local record,
            // looked up by server file id. The break stops after the first match, so each
            // inspection is added at most once.
            if (vistoria != null && vistoria.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
                for (DadosVistoria dadosVistoria : vistoria.getVistorias()) {

                    for (ArquivoVistoriaVO arquivoVistoriaVO : dadosVistoria.getArquivos()) {
                        ArquivoVistoria arquivoVistoria =
                                DAOService.getInstance().obterFotoVistoriaPorIdArquivoServer(arquivoVistoriaVO.getCodArquivoVistoria());
                        if (arquivoVistoria != null) {
                            this.vistorias.add(dadosVistoria);
                            break;
                        }
                    }
                }
            } else {
                // A null result also reaches this branch. The status call then throws into the
                // catch below, which reports it, and the list stays empty.
                this.vistorias = new ArrayList<>();
                if(vistoria.getStatus().getException() != null){
                    enviarExcecao(vistoria.getStatus().getException());
                }
            }

        } catch (Exception e) {
            enviarExcecao(e);
            e.printStackTrace();
        }

        try{
            Log.i("carregarListaVistoria", "try");
            // The spinner shows each DadosVistoria through the adapter's default text rendering.
            ArrayAdapter<DadosVistoria> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.vistorias);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            Spinner spinner = (Spinner) findViewById(R.id.vistoriaSpinner);
            spinner.setAdapter(dataAdapter);
            // Refills the file list only if an inspection was already selected before this load.
            recarregarArquivos();
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            enviarExcecao(e);
            e.printStackTrace();
        }

        Log.i("carregarListaVistoria", "vistorias");

        if (vistorias != null && !vistorias.isEmpty()) {

            if (this.idSolicitacaoVistoriaEnviarAgora != null) {
                // Finds the local inspection of the requested app request, then the listed
                // inspection with the same server id. That inspection is selected, its files are
                // loaded, and the upload of all of them starts.
                Vistoria vistoriaServer = DAOService.getInstance().obterVistoriaPorIdSolApp(new Long(this.idSolicitacaoVistoriaEnviarAgora));
                for (DadosVistoria dadosVistoria : vistorias) {
                    if (vistoriaServer != null && dadosVistoria.getCodVistoria().equals(vistoriaServer.getIdVistoriaServer())) {
                        vistoriaSelecionada = dadosVistoria;
                        preencherVariaveisArquivosPelaVistoria(vistoriaSelecionada);
                        new TaskEnvioArquivos(PendenciasEnvioActivity.this, vistoriaSelecionada, arquivos).execute();
                    }
                }
                // Cleared even when no listed inspection matched, so a later refresh never retries
                // the automatic upload.
                this.idSolicitacaoVistoriaEnviarAgora = null;
            }

            if (vistoriaSelecionada == null) {

                // Defaults to the first listed inspection. An earlier selection is kept.
                vistoriaSelecionada = this.vistorias.iterator().next();
                preencherVariaveisArquivosPelaVistoria(vistoriaSelecionada);
            }

            fillGridView(vistoriaSelecionada);
        }
        swipeRefreshLayout.setRefreshing(false);
        Log.i("carregarListaVistoria", "FIM");
    }

    /**
     * Builds the file list for an inspection. A null inspection empties the list. Otherwise files
     * are looked up only when arquivos is null or empty, so an existing list is shown as it is.
     */
    public void fillGridView(DadosVistoria vistoria) {

        ListView listView = (ListView) findViewById(R.id.listGridView);

        // limpar
        if (vistoria == null) {
            arquivos = new ArrayList<>();
        } else if (arquivos == null || arquivos.isEmpty()) {
            preencherVariaveisArquivosPelaVistoria(vistoria);
        }

        try {
            // The adapter gets a snapshot copy of arquivos, but getView below indexes the live
            // field. The two stay in step only while arquivos is not replaced without a new
            // adapter.
            this.adapterLista = new ArrayAdapter<ArquivoVistoria>(this, R.layout.grid_row_layout, new ArrayList<ArquivoVistoria>(this.arquivos)) {
                ImageView picView = null;

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    // inflate the row only when there is no recycled view
                    if (convertView == null) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(R.layout.grid_row_thumbnail_detail_status, null);
                        // Stores the row's default text colors in the view tag, so a recycled row
                        // that was painted red can be restored.
                        TextView text3Inflado = (TextView) convertView.findViewById(R.id.text3);
                        if (text3Inflado != null) {
                            text3Inflado.setTag(text3Inflado.getTextColors());
                        }
                    }
                    // Converts the collection to an array on every call to pick the element at
                    // this position.
                    ArquivoVistoria arquivoVistoria = (ArquivoVistoria) arquivos.toArray()[position];

                    File f = new File(arquivoVistoria.getPath());

                    // The image fetcher receives a value object built from the local record,
                    // together with the file path.
                    ArquivoVistoriaVO arquivoVistoriaVO = obterArquivoVistoriaPorFotoVistoria(arquivoVistoria);
                    TextView text1 = (TextView) convertView.findViewById(R.id.text1);
                    text1.setText(arquivoVistoria.getNomeArquivo());

                    TextView text2 = (TextView) convertView.findViewById(R.id.text2);
                    if (arquivoVistoria.getObservacoes() != null) {
                        text2.setText("Obs: " + arquivoVistoria.getObservacoes());
                    } else {
                        text2.setText("");
                    }

                    TextView text3 = (TextView) convertView.findViewById(R.id.text3);
                    // Restores the default color first, so a recycled row previously showing ERRO
                    // does not stay red.
                    if (text3 != null && text3.getTag() instanceof ColorStateList) {
                        text3.setTextColor((ColorStateList) text3.getTag());
                    }
                    // A null status shows awaiting upload, SUCESSO shows sent and ERRO shows a red
                    // error. Any other status leaves text3 as the recycled row had it.
                    if (text3 != null && arquivoVistoria.getStatus() == null) {
                        text3.setText("AGUARDANDO ENVIO");
                    } else if (text3 != null && arquivoVistoria.getStatus().equals(TipoStatus.SUCESSO.name())) {
                        text3.setText("ENVIADO");
                    } else if (text3 != null && arquivoVistoria.getStatus().equals(TipoStatus.ERRO.name())) {
                        text3.setTextColor(mColorRed);
                        text3.setText("ERRO");
                    }

                    //INSERT IMAGEVIEW
                    picView = (ImageView) convertView.findViewById(R.id.list_image_thumbnail);
                    picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The thumbnail loads asynchronously into the row's ImageView.
                    mImageFetcher.loadImage(arquivoVistoriaVO, arquivoVistoriaVO.getPath(), picView);
                    return convertView;
                }

            };
            listView.setAdapter(this.adapterLista);
            ArrayAdapter adapter = (ArrayAdapter) listView.getAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
            // Hides the pull-to-refresh indicator once the list is rebuilt.
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            enviarExcecao(e);
        }
    }

    /**
     * Fills arquivos for the inspection, trying sources in order. First come the photos of the
     * local app request, then the photos of the request found by the server request id, then the
     * inspection's compatibility list. The early return skips the later fallbacks, leaving
     * arquivos empty.
     */
    private void preencherVariaveisArquivosPelaVistoria(DadosVistoria vistoria) {
        if (vistoria != null) {
            // Finds the local inspection by its server id, then its local request. If either is
            // missing, the early return below leaves the list empty.
            Vistoria vistoriaServer = DAOService.getInstance().obterVistoriaPorIdVistoriaServer(new Long(vistoria.getCodVistoria().intValue()));
            SolicitacaoVistoria solicitacaoVistoria = vistoriaServer == null ? null : DAOService.getInstance().obterSolicitacaoVistoriaPorVistoria(vistoriaServer);
            if (solicitacaoVistoria == null || vistoriaServer == null) {
                arquivos = new ArrayList<>();
                return;
            }

            arquivos = DAOService.getInstance().obterFotoVistoriaPorSolicitacao(solicitacaoVistoria.getIdSolicitacaoVistoriaApp().intValue());

            ResultadoSolicitacaoVistoria resultadoServer =
                    DAOService.getInstance().obterSolicitacaoVistoriaPorIdSolicitacaoServer(vistoria.getCodSolicitacaoVistoria().toString());
            // The second source is used only when the local request has no photos and the
            // server-request lookup returned a request. The lookup result itself is dereferenced
            // without a null check.
            if ((arquivos == null || arquivos.isEmpty()) && (resultadoServer.getSolicitacaoVistoria() != null)) {
                arquivos = DAOService.getInstance().obterFotoVistoriaPorSolicitacao(resultadoServer.getSolicitacaoVistoria().getId().intValue(), true);
            } else if ((arquivos == null || arquivos.isEmpty()) && vistoria.getArquivos() != null) {
                arquivos = vistoria.getArquivoVistoriasCompatibilidade();
            }
        }
        // Last fallback, also reached for a null inspection. On every path arquivos leaves this
        // method non-null, an empty list at worst.
        if (vistoria != null && (arquivos == null || arquivos.isEmpty()) && vistoria.getArquivoVistoriasCompatibilidade() != null) {
            arquivos = vistoria.getArquivoVistoriasCompatibilidade();
        } else if (arquivos == null) {
            arquivos = new ArrayList<>();
        }
    }

    /**
     * Copies a local file record into the upload value object. Coordinates become strings or stay
     * null. The server file id is set only when present. The app request id must not be null,
     * because it is unboxed.
     */
    private ArquivoVistoriaVO obterArquivoVistoriaPorFotoVistoria(ArquivoVistoria arquivoVistoria) {
        ArquivoVistoriaVO arquivoVistoriaVO = new ArquivoVistoriaVO();
        arquivoVistoriaVO.setDcArquivo(arquivoVistoria.getDcArquivo());
        arquivoVistoriaVO.setPath(arquivoVistoria.getPath());
        arquivoVistoriaVO.setCodSolicitacaoVistoria(arquivoVistoria.getIdSolicitacaoVistoriaApp().intValue());
        arquivoVistoriaVO.setLatitude(arquivoVistoria.getLatitude() != null ? arquivoVistoria.getLatitude().toString() : null);
        arquivoVistoriaVO.setLongitude(arquivoVistoria.getLongitude() != null ? arquivoVistoria.getLongitude().toString() : null);
        arquivoVistoriaVO.setObservacoes(arquivoVistoria.getObservacoes());
        arquivoVistoriaVO.setNomeFoto(arquivoVistoria.getNomeArquivo());
        if (arquivoVistoria.getIdArquivoVistoria() != null) {
            arquivoVistoriaVO.setCodArquivoVistoria(arquivoVistoria.getIdArquivoVistoria().intValue());
        }
        return arquivoVistoriaVO;
    }

    private void carregarArquivosGravadosAparelho(DadosVistoria vistoria) throws Exception {
        // Reads the files saved under the app's internal files/arquivos/<server request id>
        // directory.
        File directory = new File(getFilesDir().getAbsolutePath() + File.separator + "arquivos");
        File dir = new File(directory.getPath() + File.separator + vistoria.getCodSolicitacaoVistoria());
        // Listar arquivos do diretório
        File[] files = dir.listFiles();

        ResultadoSolicitacaoVistoria resultadoSolicitacaoVistoria = DAOService.getInstance().obterSolicitacaoVistoriaPorIdSolicitacaoServer(vistoria.getCodSolicitacaoVistoria().toString());
        // When the server request is found locally, the directory named by its app request id is
        // listed instead.
        if (resultadoSolicitacaoVistoria.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
            dir = new File(directory.getPath() + File.separator + resultadoSolicitacaoVistoria.getSolicitacaoVistoria().getIdSolicitacaoVistoriaApp());
            files = dir.listFiles();
        }
        if (files != null) {
            // The compatibility list is replaced only when the directory could be listed, and JSON
            // files are left out because they hold metadata for the other files.
            vistoria.setArquivoVistoriasCompatibilidade(new ArrayList<ArquivoVistoria>());
            for (File arquivoGravado : files) {
                String ext = Util.obterExtensao(arquivoGravado.getAbsolutePath());

                if (ext != null && !ext.toUpperCase().equals("JSON")) {

                    ArquivoVistoria arquivoVistoria = obterPendenciaArquivo(arquivoGravado, vistoria);
                    vistoria.getArquivoVistoriasCompatibilidade().add(arquivoVistoria);
                }
            }
        }

    }

    /**
     * Builds a pending-file record from a saved file, taking path, name and modification time from
     * the file and both ids from the inspection. It then reads optional coordinates and notes from
     * a JSON file saved next to it.
     */
    private ArquivoVistoria obterPendenciaArquivo(File arquivoGravado, DadosVistoria vistoria) {
        ArquivoVistoria arquivoVistoria = new ArquivoVistoria();
        arquivoVistoria.setPath(arquivoGravado.getPath());
        arquivoVistoria.setDcArquivo(arquivoGravado.getName());
        arquivoVistoria.setNomeArquivo(arquivoGravado.getName());
        arquivoVistoria.setDataCriacao(new Date(arquivoGravado.lastModified()));


        arquivoVistoria.setIdSolicitacaoVistoriaApp(new Long(vistoria.getCodSolicitacaoVistoria()));
        if (vistoria.getCodVistoria() != null) {
            arquivoVistoria.setIdVistoriaServer(new Long(vistoria.getCodVistoria()));
        }
        // The JSON name is the file name up to its first dot: "foto1.jpg" looks for "foto1.json",
        // and "a.b.jpg" looks for "a.json". A name without a dot makes substring throw.
        File jsonGravado = new File(arquivoGravado.getParentFile().getPath() + File.separator
                + arquivoGravado.getName().substring(0, arquivoGravado.getName().indexOf('.')) + ".json");
        // verifica se existe coordenadas ou observacao
        if (jsonGravado.exists()) {
            JSONObject jsonObject = null;
            try {
                String jsonArquivo = Util.getStringFromFile(jsonGravado.getPath());
                jsonObject = new JSONObject(jsonArquivo);
                try {
                    // Coordinates are parsed in their own try, so invalid ones are dropped while
                    // the notes are still read. Any read or parse error of the JSON leaves the
                    // record without metadata.
                    if (jsonObject.has("latitude")) {
                        arquivoVistoria.setLatitude(Float.valueOf(jsonObject.getString("latitude")));
                    }
                    if (jsonObject.has("longitude")) {
                        arquivoVistoria.setLongitude(Float.valueOf(jsonObject.getString("longitude")));
                    }
                } catch (Exception e) {
                    // coordenadas inválidas são ignoradas
                }
                if (jsonObject.has("observacoes")) {
                    arquivoVistoria.setObservacoes(jsonObject.getString("observacoes"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return arquivoVistoria;
    }

    /**
     * Clears the selection and both lists, empties the file list on screen, and starts a new
     * server load.
     */
    public void limparVariaveis() {
        this.arquivos = null;
        this.vistorias = null;
        this.vistoriaSelecionada = null;

        fillGridView(null);
        initiateRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        initiateRefresh();
        if (adapterLista != null) {
            adapterLista.notifyDataSetChanged();
        }
    }

    public List<DadosVistoria> getVistorias() {
        return vistorias;
    }

    public void setVistorias(List<DadosVistoria> vistorias) {
        this.vistorias = vistorias;
    }

    public Collection<ArquivoVistoria> getArquivos() {
        return arquivos;
    }

    public void setArquivos(Collection<ArquivoVistoria> arquivos) {
        this.arquivos = arquivos;
    }

    /**
     * Hides the indicator, then starts the server query for pending inspections. The task receives
     * this activity and whether this is the first refresh.
     */
    public void initiateRefresh() {
        try {
            swipeRefreshLayout.setRefreshing(false);

            // LISTAR TODAS AS PENDENCIAS NO SERVIDOR PARA PODER VERIFICAR AS PENDENCIAS NO APARELHO
            new TaskVistoriaPendenteEnvio(firstTime, this).execute();
        } catch (Exception e) {
            enviarExcecao(e);
            e.printStackTrace();
        }

        // Set after the try, so it turns false even when starting the task failed.
        firstTime = false;
    }
    public ArrayAdapter getAdapterLista() {
        return adapterLista;
    }

    public void setAdapterLista(ArrayAdapter adapterLista) {
        this.adapterLista = adapterLista;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public void enviarExcecao(Throwable exception) {
        super.enviarExcecao(exception);
    }

    private void recarregarArquivos() {
        // Without a selection there is nothing to list, so the current list is kept.
        if(vistoriaSelecionada!=null) {
            fillGridView(vistoriaSelecionada);
        }
    }
}
