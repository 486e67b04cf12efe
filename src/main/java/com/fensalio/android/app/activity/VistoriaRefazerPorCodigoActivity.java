/*
 * Shows the inspections that can be redone as a card list, one card per pair of a locally stored
 * ArquivoVistoria and the SolicitacaoVistoria with the same app id, both read through DAOService.
 * fillGridView builds those pairs and refills the adapter's list in place; it runs from onCreate,
 * from onResume and again when TaskConsultaSituacaoVistoriasEmLote ends. A card tap reaches
 * onItemClicked, which maps the file to an ArquivoVistoriaVO and opens the photo or video viewer
 * after a 500 ms delay behind a progress dialog. The back button and the back key both start
 * VistoriaPorCodigoActivity, and onDestroy drops the adapter so any later fill does nothing.
 */
package com.fensalio.android.app.activity;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.adapter.CardAdapterRefazerVistoriaCodigo;
import com.fensalio.android.app.adapter.vo.RefazerVistoriaCodigoVO;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.VideoCameraSingleton;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.TaskConsultaSituacaoVistoriasEmLote;
import com.fensalio.android.app.service.rest.ArquivoVistoriaVO;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.ui.ImageDetailActivity;
import com.fensalio.android.app.util.Util;
import com.fensalio.android.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the card adapter's Listener through onItemClicked and as an AdapterView listener through
 * onItemClick, which goes to ImageDetailActivity instead of the viewers.
 */
public class VistoriaRefazerPorCodigoActivity extends BaseLocationActivity implements AdapterView.OnItemClickListener, CardAdapterRefazerVistoriaCodigo.Listener {
    private TextView timerText;
    private long lastClickTime = 0;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private CardAdapterRefazerVistoriaCodigo mAdapter;

    /**
     * Returns null once onDestroy has run limparVariaveis.
     */
    public CardAdapterRefazerVistoriaCodigo getmAdapter() {
        return mAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refazer_vistoria_codigo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Built with a null list and this activity as Listener; rows come only from fillGridView,
        // which fills the list the adapter returns from getItems.
        mAdapter = new CardAdapterRefazerVistoriaCodigo(null, this);
        mRecyclerView.setAdapter(mAdapter);

        // Must come after setAdapter, because it calls fillGridView, which fills nothing while
        // mAdapter is null.
        inicializarComponentes();
    }

    //Define a o comportamento dos componentes inseridos na view.
    private void inicializarComponentes() {
        //Executa o preenchimento das imagens tiradas na tela de vistoria.
        fillGridView();
        //Define o comportamento do botão de voltar
        Button voltarButton = (Button) findViewById(R.id.voltarButton);
        // Starts VistoriaPorCodigoActivity without finishing this one, the same as onBackPressed.
        voltarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voltar activity
                final Intent intent = new Intent(VistoriaRefazerPorCodigoActivity.this, VistoriaPorCodigoActivity.class);
                VistoriaRefazerPorCodigoActivity.this.startActivity(intent);
            }
        });

    }


    /**
     * Starts the batch status query; the task fills the grid again once it has ended. Until then
     * the screen shows what is already stored locally.
     */
    private void verificarSituacaoVistoriasServer(){
        // Consulta as situações das vistorias no servidor.
        new TaskConsultaSituacaoVistoriasEmLote(this).execute();
    }
    /**
     * The video path reaches the viewer through VideoCameraSingleton rather than an intent extra,
     * so initVideoCamera runs just before startActivity.
     */
    private void abrirVideoViewer(final View v, final ArquivoVistoriaVO vo){
        // Indeterminate and not cancelable, so the user cannot dismiss it; only the delayed
        // runnable below closes it.
        final ProgressDialog progressDialog = ProgressDialog.show(VistoriaRefazerPorCodigoActivity.this, "Processando", "Aguarde ...", true,
                false);

        progressDialog.show();

        // Created on the UI thread, so the runnable runs there 500 ms later, after the dialog has
        // been drawn.
        final android.os.Handler handle = new android.os.Handler();
        handle.postDelayed(new Runnable() {

            @Override
            public void run() {
                VideoCameraSingleton.initVideoCamera(vo.getPath());

                Intent intent = new Intent(VistoriaRefazerPorCodigoActivity.this, VideoViewerActivity.class);
                // The scale-up animation starts from the full bounds of v; onItemClicked always
                // passes a non-null view here.
                if (Utils.hasJellyBean()) {
                    ActivityOptions options = ActivityOptions
                            .makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
                progressDialog.dismiss();
            }// end run
        }, 500);
    }

    private void abrirFotoViewer(final View v, final ArquivoVistoriaVO vo) {

        final ProgressDialog progressDialog = ProgressDialog.show(VistoriaRefazerPorCodigoActivity.this, "Processando", "Aguarde ...", true,
                false);

        progressDialog.show();

        final android.os.Handler handle = new android.os.Handler();
        handle.postDelayed(new Runnable() {

            @Override
            public void run() {

                Intent intent = new Intent(VistoriaRefazerPorCodigoActivity.this,
                        FotoViewerActivity.class);
                // Unlike the video viewer, the photo viewer gets the file path as the "PATH_FILE"
                // extra.
                intent.putExtra("PATH_FILE", vo.getPath());
                // A null v falls back to a plain start without animation.
                if (Utils.hasJellyBean() && v!= null) {
                    ActivityOptions options = ActivityOptions
                            .makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
                progressDialog.dismiss();
            }// end run
        }, 500);
    }


    /**
     * super is not called, so this activity is not finished and stays under the one started here.
     */
    @Override
    public void onBackPressed() {
        final Intent intent = new Intent(this, VistoriaPorCodigoActivity.class);
        startActivity(intent);
    }

    //Preenche o GridView com as imagens capturadas para a vistoria.
    public void fillGridView() {
        // Each record must have a non-null app id, because toString is called on it to build the
        // id list for the second query.
        List<ArquivoVistoria> listaPrimeiraFotoVistoria = DAOService.getInstance().obterListaPrimeiraFotoVistoriaPorCodigo();
        List<String> listaSValues = new ArrayList<>();
        for (ArquivoVistoria arquivoVistoria : listaPrimeiraFotoVistoria) {
            listaSValues.add(arquivoVistoria.getIdSolicitacaoVistoriaApp().toString());
        }

        // The overload that takes the string ids returns the matching SolicitacaoVistoria records.
        List<SolicitacaoVistoria> solicitacaoVistoriaListById = DAOService.getInstance().obterListaPrimeiraFotoVistoriaPorCodigo(listaSValues );
        List<RefazerVistoriaCodigoVO> items = new ArrayList<>();
        // Pairs every request with every file that has the same app id, in request order. For
        // example, files with ids 7, 7 and 9 and requests 7 and 9 give three cards: two for
        // request 7 and one for 9. A file with no matching request gets no card.
        for (SolicitacaoVistoria solicitacaoVistoria : solicitacaoVistoriaListById) {
            for (ArquivoVistoria arquivoVistoria : listaPrimeiraFotoVistoria) {
                if (solicitacaoVistoria.getIdSolicitacaoVistoriaApp().equals(arquivoVistoria.getIdSolicitacaoVistoriaApp()) ) {
                    RefazerVistoriaCodigoVO vo = new RefazerVistoriaCodigoVO(solicitacaoVistoria, arquivoVistoria);
                    items.add(vo);
                }
            }
        }
        // The adapter's own list is cleared and refilled in place, so it stays the same instance.
        // After onDestroy mAdapter is null and nothing is filled. This runs from onCreate, from
        // onResume and when the status query ends, so the first display fills three times.
        if (mAdapter != null && mAdapter.getItems() != null) {
            // The list is cleared and refilled rather than replaced, so the adapter keeps the same
            // list instance.
            if (!mAdapter.getItems().isEmpty()){
                mAdapter.getItems().clear();
            }
            mAdapter.getItems().addAll(items);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the stored file into the VO the viewers use. Latitude and longitude become strings or
     * stay null. The request id is narrowed with intValue and must not be null, while the file id
     * is copied only when it is present.
     */
    private ArquivoVistoriaVO obterArquivoVistoriaPorFotoVistoria (ArquivoVistoria arquivoVistoria) {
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

    @Override
    public void onItemClicked(ArquivoVistoria arquivoVistoria) {
        // Taps are ignored for a null file and while VistoriaSingleton reports the inspection as
        // finished.
        if (arquivoVistoria != null && !VistoriaSingleton.getInstance().isVistoriaFinalizada()) {
            // The focused view, or else the window's root view, serves as the origin of the
            // scale-up animation.
            View rootView = getCurrentFocus();
            if (rootView == null) { // current view is fragment view, no focusable view being in touch
                rootView = getWindow().getDecorView().getRootView();
            }
            // The suffix check is case-sensitive, so a path ending in "MP4" opens in the photo
            // viewer.
            if (arquivoVistoria.getPath().endsWith("mp4")) {
                abrirVideoViewer(rootView, obterArquivoVistoriaPorFotoVistoria(arquivoVistoria));
            } else {
                abrirFotoViewer(rootView, obterArquivoVistoriaPorFotoVistoria(arquivoVistoria));
            }
            // The toast appears at once, while the viewer opens only after the 500 ms delay.
            Toast.makeText(this, "Abrir "+ arquivoVistoria.getNomeArquivo(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // fillGridView shows the local state at once, and runs again when the status query ends.
        verificarSituacaoVistoriasServer();
        fillGridView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        limparVariaveis();
    }

    /**
     * Empties the adapter's list and drops the view references; after this fillGridView and
     * getmAdapter see a null adapter.
     */
    private void limparVariaveis() {
        //variáveis da activity
        if (mAdapter != null && mAdapter.getItems() != null && !mAdapter.getItems().isEmpty()) {
            mAdapter.getItems().clear();
        }
        mAdapter = null;

        lastClickTime = 0;

        timerText = null;
        mRecyclerView = null;
        mLayoutManager = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent i = new Intent(this, ImageDetailActivity.class);
        // The long row id is cast to int, so ids outside the int range wrap.
        i.putExtra("extra_image", (int) id);
        // Uses Util.hasJellyBean, whereas the viewers check Utils.hasJellyBean.
        if (Util.hasJellyBean()) {
            ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
            startActivity(i, options.toBundle());
        } else {
            startActivity(i);
        }
    }


    /**
     * Both menus are inflated into the same Menu, and the finalize item's action view must be a
     * TextView for the cast in timerText to succeed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Counter do Tempo Restante/Finalizar Vistoria.
        getMenuInflater().inflate(R.menu.menu_finalizarvistoria, menu);
        MenuItem item = menu.findItem(R.id.action_finalizar_vistoria);
        timerText = (TextView) MenuItemCompat.getActionView(item);
        timerText.setTextColor(this.getResources().getColor(R.color.white));
        timerText.setPadding(5, 0, 20, 0);
        timerText.setTypeface(null, Typeface.BOLD);
        timerText.setTextSize(16);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(this)
                        // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent)
                        // Navigate up to the closest parent
                        .startActivities();
            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                NavUtils.navigateUpTo(this, upIntent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    }
