/*
 * Shows a diagnostic screen with the app version, the environment and the logged-in user. When the
 * launching intent carries an "error" extra, it also shows that error text with buttons to view it
 * or return to the pending-inspection screen. onCreate loads the files saved on the device into
 * mapArquivosGravadas, grouped by inspection and then by file extension, and fills a spinner with
 * the inspections; picking one runs fillGridView, which sets vistoriaSelecionada and lists that
 * inspection's photos as thumbnails. The send button needs that selection and runs
 * EnvioArquivosTask, which uploads every saved file of the inspection and then runs TaskBkDados
 * for it. Other buttons start model download, synchronisation and data backup, each behind a
 * status overlay.
 */
package com.fensalio.android.app.activity;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.service.RestService;
import com.fensalio.android.app.service.SincronismoBackgroundTask;
import com.fensalio.android.app.service.TaskBkDados;
import com.fensalio.android.app.service.TaskDownloadModelos;
import com.fensalio.android.app.service.rest.ArquivoVistoriaVO;
import com.fensalio.android.app.service.rest.ResultadoEnvioArquivo;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.rest.VistoriaVO;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.ui.ImageDetailActivity;
import com.fensalio.android.app.util.GlobalsUtil;
import com.fensalio.android.app.util.ImageCache;
import com.fensalio.android.app.util.ImageFetcher;
import com.fensalio.android.app.util.Util;
import com.fensalio.android.app.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Relies on BaseActivity for buildMenu, getUsuarioLogado, enviarExcecao, the message and toast
 * helpers and the showStatus/hideStatus overlay.
 */
public class AboutActivity extends BaseActivity {
    /**
     * Subdirectory name for the thumbnail cache handed to ImageCacheParams.
     */
    private static final String IMAGE_CACHE_DIR = "thumbs";
    static final int LOGIN_REQUEST = 1;  // The request code
    /**
     * Maps each inspection to its files grouped by extension; it is loaded once in onCreate and
     * read by fillGridView and EnvioArquivosTask, which both expect the selected inspection to be
     * a key here.
     */
    private Map<VistoriaVO, Map<String, List<ArquivoVistoriaVO>>> mapArquivosGravadas;

    /**
     * Stays null until fillGridView runs for a spinner selection; the send button refuses to start
     * EnvioArquivosTask while it is null.
     */
    private VistoriaVO vistoriaSelecionada;
    private ImageFetcher mImageFetcher;
    private static final String TAG = "ImageGridFragment";
    /**
     * Thumbnail edge in pixels, used as the decode size for mImageFetcher.
     */
    private int mImageThumbSize;
    private int mImageThumbSpacing;
    private List<File> arquivos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        super.buildMenu();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Sobre");
        // Dimension resources are converted from their declared unit to whole pixels for the
        // current screen density.
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
                IMAGE_CACHE_DIR);

        // Set memory cache to 25% of app memory
        cacheParams.setMemCacheSizePercent(0.25f);

        mImageFetcher = new ImageFetcher(this, mImageThumbSize);
        // Placeholder drawn in each thumbnail until its image has loaded.
        mImageFetcher.setLoadingImage(R.drawable.empty_photo);
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);

        // Scanned from the app's private files directory, so only files saved there are listed.
        mapArquivosGravadas = Util.obterGravadosAparelho(getFilesDir().getAbsolutePath());

        final Spinner spinnerVistorias = (Spinner) findViewById(R.id.vistoriaSpinnerAbout);
        List<VistoriaVO> listVistorias = new ArrayList<VistoriaVO>(mapArquivosGravadas.keySet());
        // Reverses whatever key order the returned map gives before the keys fill the spinner.
        Collections.reverse(listVistorias);
        // The spinner shows each inspection through its toString.
        ArrayAdapter<VistoriaVO> dataAdapterVistorias = new ArrayAdapter<VistoriaVO>(this, android.R.layout.simple_spinner_item, listVistorias);
        dataAdapterVistorias.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVistorias.setAdapter(dataAdapterVistorias);
        spinnerVistorias.setOnItemSelectedListener(new OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // The selected row view is passed only so fillGridView can reach the list through
                // its root view.
                fillGridView(view, (VistoriaVO) parent.getItemAtPosition(position));
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ListView listView = (ListView) findViewById(R.id.listViewArquivos);
        listView.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {
                final ProgressDialog progress = ProgressDialog.show(AboutActivity.this, "Processando", "Aguarde ...", true, false);
                final ArquivoVistoriaVO vo = (ArquivoVistoriaVO) parent.getItemAtPosition(position);
                progress.show();
                // The 500 ms delay lets the progress dialog appear before the detail activity
                // starts; the dialog is hidden after startActivity returns.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        final Intent i = new Intent(AboutActivity.this, ImageDetailActivity.class);
                        // For an ArrayAdapter the item id equals the position, so extra_image
                        // carries the index into the list held by VistoriaSingleton.
                        i.putExtra("extra_image", (int) id);

                        // makeScaleUpAnimation needs API 16, so older devices open the detail
                        // screen without the zoom from the tapped row.
                        if (Utils.hasJellyBean()) {
                            ActivityOptions options =
                                    ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
                            startActivity(i, options.toBundle());

                        } else {
                            startActivity(i);
                        }
                        progress.hide();
                    }
                }, 500);
            }

        });

        TextView txtVersao = (TextView) findViewById(R.id.txtVersao);
        // Version name and version code are fixed strings here rather than read from the package.
        txtVersao.setText("3.8.7");

        TextView txtCode = (TextView) findViewById(R.id.txtCode);
        txtCode.setText("204.23");

        TextView txtUsuario = (TextView) findViewById(R.id.txtUsuarioLogado);
        // Any failure while building the user line, such as no logged-in user, is reported through
        // enviarExcecao, and the field keeps its layout text.
        try {
            txtUsuario.setText(getUsuarioLogado().getLogin() + " - " + getUsuarioLogado().getNomeUsuario());
        } catch (Exception e) {
            super.enviarExcecao(e);
        }

        TextView txtAmbiente = (TextView) findViewById(R.id.txtAmbiente);
        txtAmbiente.setText(GlobalsUtil.getAmbiente());

        // The "error" extra decides further down whether the error views are visible at all.
        final Intent intent = getIntent();

        Button btnFecharErro = (Button) findViewById(R.id.btnFecharErro);
        btnFecharErro.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(AboutActivity.this, VistoriaPendenteActivity.class);
                // CLEAR_TOP finishes any activities above an existing VistoriaPendenteActivity in
                // the task and returns to it instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        Button btnVerLog = (Button) findViewById(R.id.btnVerLog);
        btnVerLog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reveals the exception text, which onCreate fills but leaves invisible.
                TextView tv = (TextView) findViewById(R.id.txtExcecao);
                tv.setVisibility(View.VISIBLE);
            }
        });

        final Button btnEnvioVistorias = (Button) findViewById(R.id.btnEnviaVistoriaSelecionada);
        btnEnvioVistorias.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vistoriaSelecionada == null) {
                    adicionarMensagem("Erro", "Selecione uma vistoria abaixo.", android.R.drawable.ic_dialog_alert);
                } else {
                    // Creates a new task object on each click, because an AsyncTask instance can
                    // run only once.
                    new EnvioArquivosTask().execute();
                }
            }
        });

        final Button btnDownloadModelos = (Button) findViewById(R.id.btnDownloadModelos);
        btnDownloadModelos.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showStatus(AboutActivity.this);

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    // On the first run this is null, so that run starts the task. Util.aoTerminar
                    // then reposts this same Runnable, and the second run finds the field set and
                    // takes the completion path.
                    private TaskDownloadModelos taskDownloadModelos;

                    @Override
                    public void run() {
                        try {
                            if (taskDownloadModelos == null) {
                                taskDownloadModelos = new TaskDownloadModelos();
                                taskDownloadModelos.execute();
                                // This Runnable runs again on the main thread once the task has
                                // ended.
                                Util.aoTerminar(taskDownloadModelos, handler, this);
                                return;
                            }
                            // The task has ended, so get() returns at once and hideStatus runs
                            // only afterwards. If the task threw, hideStatus is not reached.
                            taskDownloadModelos.get();
                            hideStatus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 500);
            }
        });

        final Button btnSincronizar = (Button) findViewById(R.id.btnSincronizar);
        btnSincronizar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showStatus(AboutActivity.this);

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            SincronismoBackgroundTask sincronismoBackgroundTask = new SincronismoBackgroundTask(AboutActivity.this);
                            // get() waits on the calling thread, here the main thread, until
                            // synchronisation returns, and only then is the status overlay
                            // removed; an exception skips hideStatus.
                            sincronismoBackgroundTask.execute().get();
                            hideStatus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 500);
            }
        });

        final Button btnBkDados = (Button) findViewById(R.id.btnBkDados);
        btnBkDados.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showStatus(AboutActivity.this);

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Follows the same wait-then-hide order as the sync button; the toast
                            // text depends on the status in the returned ResultadoEnvioArquivo.
                            ResultadoEnvioArquivo resultado = new TaskBkDados().execute().get();
                            hideStatus();
                            if (resultado.getStatus().isSucesso()) {
                                AboutActivity.super.adicionarMensagemToast("Backup concluído com sucesso.");
                            } else {
                                AboutActivity.super.adicionarMensagemToast("Verifique sua Internet.");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            }
        });

        // All four error controls share one test; INVISIBLE keeps their space in the layout,
        // unlike GONE.
        btnVerLog.setVisibility((intent.getStringExtra("error") == null) ? View.INVISIBLE : View.VISIBLE);
        btnFecharErro.setVisibility((intent.getStringExtra("error") == null) ? View.INVISIBLE : View.VISIBLE);

        TextView txtErro = (TextView) findViewById(R.id.txtErro);
        txtErro.setVisibility((intent.getStringExtra("error") == null) ? View.INVISIBLE : View.VISIBLE);

        LinearLayout linearLayoutBotoes = (LinearLayout) findViewById(R.id.LinearLayoutBotoes);
        linearLayoutBotoes.setVisibility((intent.getStringExtra("error") == null) ? View.INVISIBLE : View.VISIBLE);

        TextView txtExcecao = (TextView) findViewById(R.id.txtExcecao);
        // Filled now but kept hidden until btnVerLog is pressed.
        txtExcecao.setText(intent.getStringExtra("error"));
        txtExcecao.setVisibility(View.INVISIBLE);

    }

    /**
     * Shows the selected inspection's photos, jpg files first. For a map {jpg: [a, b], png: [c],
     * pdf: [d]} the list becomes [a, b, c]; keys other than jpg and png are not shown here but are
     * still sent by EnvioArquivosTask.
     */
    public void fillGridView(View view, VistoriaVO vistorySelected) {

        this.vistoriaSelecionada = vistorySelected;
        Map<String, List<ArquivoVistoriaVO>> mapa = mapArquivosGravadas.get(vistorySelected);
        List<ArquivoVistoriaVO> listaArquivos = new ArrayList<ArquivoVistoriaVO>();

        if (mapa.containsKey("jpg"))
            listaArquivos.addAll(mapa.get("jpg"));
        if (mapa.containsKey("png"))
            listaArquivos.addAll(mapa.get("png"));

        // The list goes into VistoriaSingleton and the adapter reads it back from there, so the
        // position passed as extra_image indexes this same list.
        VistoriaSingleton.getInstance().setArquivos(listaArquivos);

        ListView listView = (ListView) view.getRootView().findViewById(R.id.listViewArquivos);

        listView.setAdapter(new ArrayAdapter<ArquivoVistoriaVO>(this, R.layout.grid_row_layout,
                VistoriaSingleton.getInstance().getArquivos()) {
            ImageView picView = null;

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row;

                // A row is inflated only when the ListView offers no recycled view; a recycled row
                // is fully refilled below, so no stale label remains.
                if (null == convertView) {
                    LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    row = inflator.inflate(R.layout.grid_row_thumbnail_detail, null);
                } else {
                    row = convertView;
                }

                final ArquivoVistoriaVO arquivoVistoriaVO = getItem(position);
                File image = new File(arquivoVistoriaVO.getPath());
                TextView tv = (TextView) row.findViewById(R.id.text1);
                // The label is the file name without its last extension, so 12.jpg becomes Foto
                // 12. File names need a dot, because lastIndexOf returns -1 without one and
                // substring then throws.
                tv.setText("Foto " + image.getName().substring(0, image.getName().lastIndexOf(".")));
                tv = (TextView) row.findViewById(R.id.text2);
                tv.setText("");
                picView = (ImageView) row.findViewById(R.id.list_image_thumbnail);
                picView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // Loading goes through mImageFetcher, which shows the placeholder set in onCreate
                // until the thumbnail is ready.
                mImageFetcher.loadImage(arquivoVistoriaVO, image.getPath(), picView);

                return row;
            }
        });

    }

    /**
     * Uploads every saved file of vistoriaSelecionada behind a horizontal progress bar. It then
     * runs TaskBkDados for the same inspection and reports the combined outcome in a dialog.
     */
    class EnvioArquivosTask extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The bar's maximum counts files across all extension keys; for example 2 jpg, 1 png
            // and 1 other file give 4.
            int max = 0;

            Set<String> keys = mapArquivosGravadas.get(vistoriaSelecionada).keySet();

            for (String key : keys) {
                max += mapArquivosGravadas.get(vistoriaSelecionada).get(key).size();
            }

            this.progressDialog = new ProgressDialog(AboutActivity.this);
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setMax(max);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setTitle("Enviando Backup Fotos");
            this.progressDialog.setMessage("Aguarde ...");
            this.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Only successful uploads are counted, so with 4 files and one failure the bar
                // stops at 3 of 4; failed files are not retried.
                long count = 0;

                Map<String, List<ArquivoVistoriaVO>> mapa = mapArquivosGravadas.get(vistoriaSelecionada);
                Set<String> keys = mapa.keySet();

                for (String key : keys) {
                    List<ArquivoVistoriaVO> lista = mapa.get(key);
                    for (ArquivoVistoriaVO arquivoVistoriaVO : lista) {
                        ResultadoEnvioArquivo resultado = RestService.getInstance().enviarArquivoBackup(
                                vistoriaSelecionada.getCodSolicitacaoVistoria(), arquivoVistoriaVO.getPath(), arquivoVistoriaVO);
                        // A null result, or a status without success, counts as a failed file but
                        // does not stop the loop.
                        if (resultado != null && resultado.getStatus().isSucesso()) {
                            count++;
                            // The count travels as a string and is parsed back in
                            // onProgressUpdate.
                            this.publishProgress("" + count);
                        }
                    }
                }
            } catch (Exception e) {

                // If reporting the exception throws in turn, that second exception is also
                // reported and logged.
                try {
                    enviarExcecao(e);
                    e.printStackTrace();
                } catch (Exception eis) {
                    enviarExcecao(eis);
                    Log.e("Error: ", String.valueOf(eis.getMessage()));
                }
                // Any exception ends the loop and returns ERRO's name. Normal completion returns
                // null even when some files failed, and onPostExecute treats only a non-null
                // result as an error.
                return TipoStatus.ERRO.name();
            }

            return null;
        }

        /**
         * Updating progress bar
         **/
        @Override
        protected void onProgressUpdate(String... progress) {
            try {
                // Runs on the main thread, where the dialog may be touched.
                this.progressDialog.setProgress(Integer.parseInt(progress[0]));
            } catch (Exception e) {
                enviarExcecao(e);
                Log.e("Error: ", String.valueOf(e.getMessage()));
            }
        }

        /**
         * After completing background task Dismiss the progress dialog **/
        @Override
        protected void onPostExecute(final String result) {
            this.progressDialog.dismiss();

            // Second overlay, for the TaskBkDados phase; finalizarBackup removes it.
            showStatus(AboutActivity.this, "Enviando BK Dados", "Aguarde...");

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    final TaskBkDados taskBkDados = new TaskBkDados();
                    // The inspection's request code is the task's single argument.
                    taskBkDados.execute(vistoriaSelecionada.getCodSolicitacaoVistoria());

                    // TaskBkDados is waited for on a worker thread, and the result is shown back
                    // on the main thread.
                    Util.aoTerminar(taskBkDados, handler, new Runnable() {
                        @Override
                        public void run() {
                            // An error is reported if the upload loop ended by exception or if
                            // TaskBkDados threw when its result was fetched.
                            boolean erro = result != null;
                            try {
                                taskBkDados.get();
                            } catch (Exception e) {
                                e.printStackTrace();
                                erro = true;
                            }
                            finalizarBackup(erro);
                        }
                    });
                }
            }, 500);
        }

        /**
         * Removes the status overlay and shows a non-cancelable dialog whose title and icon follow
         * erro; only OK closes it.
         */
        private void finalizarBackup(boolean erro) {
            hideStatus();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(AboutActivity.this);

// Setting Dialog Title
            alertDialog.setTitle(erro ? "Erro no Backup Vistoria." : "Backup Vistoria Finalizado.")
                    .setIcon(erro ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

// Showing Alert Message
            alertDialog.create().show();
        }

    }
}
