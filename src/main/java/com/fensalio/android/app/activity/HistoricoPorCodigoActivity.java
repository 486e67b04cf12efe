/*
 * Shows a list of inspection cards, each pairing a request record with its first stored photo, and
 * opens a photo or video viewer when a card's file is tapped. onCreate builds the RecyclerView and
 * its adapter. fillGridView then queries DAOService twice, joins the two result lists by request
 * id and replaces the adapter's items. onResume repeats that refresh, so the list is rebuilt each
 * time the screen comes back. Card taps arrive through the adapter's Listener callback, which
 * copies the stored file into an ArquivoVistoriaVO and picks the viewer from the file's extension.
 * The Voltar button and Back both start VistoriaPorCodigoActivity.
 */
package com.fensalio.android.app.activity;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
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
import com.fensalio.android.app.adapter.CardAdapterHistoricoVistoriaCodigo;
import com.fensalio.android.app.adapter.vo.HistoricoVistoriaCodigoVO;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.VideoCameraSingleton;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.rest.ArquivoVistoriaVO;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.ui.ImageDetailActivity;
import com.fensalio.android.app.util.Util;
import com.fensalio.android.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements two click callbacks: the adapter's Listener (onItemClicked) for card taps, and
 * AdapterView.OnItemClickListener (onItemClick), which opens ImageDetailActivity using the row id.
 */
public class HistoricoPorCodigoActivity extends BaseLocationActivity implements AdapterView.OnItemClickListener, CardAdapterHistoricoVistoriaCodigo.Listener {

    private long lastClickTime = 0;

    /**
     * Gives other code access to the adapter so it can read or refresh the list. It returns null
     * after onDestroy has run limparVariaveis.
     */
    public CardAdapterHistoricoVistoriaCodigo getmAdapter() {
        return mAdapter;
    }

    private CardAdapterHistoricoVistoriaCodigo mAdapter;
    /**
     * Holds the action view of the finalizar menu item. onCreateOptionsMenu sets and styles it,
     * and limparVariaveis clears it.
     */
    private TextView timerText;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.historico_vistoria_codigo);

        // Set the Action Bar to use the custom layout created above
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Recycler view to hold all your cards
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Tells RecyclerView that changes to the items never change its own bounds, so it can skip
        // measuring the list again on each update.
        mRecyclerView.setHasFixedSize(true);

        // Using a linear layout manager for our RecyclerView
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The activity is passed as the Listener, so card taps reach onItemClicked. fillGridView
        // fills the list only when getItems() is non-null.
        mAdapter = new CardAdapterHistoricoVistoriaCodigo(null, this);
        mRecyclerView.setAdapter(mAdapter);

        // onResume runs after onCreate and calls fillGridView again, so the first display loads
        // the data twice.
        inicializarComponentes();
    }

    private void inicializarComponentes() {
        fillGridView();

        final Button btnVoltar = (Button) findViewById(R.id.voltarButton);

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                voltar();

            }
        });
    }

    /**
     * Starts a new VistoriaPorCodigoActivity with no intent flags. This screen is not finished
     * here.
     */
    private void voltar() {

        Intent intent = new Intent(this, VistoriaPorCodigoActivity.class);
        startActivity(intent);
    }


    /**
     * Shows a progress dialog, then waits 500 ms before starting VideoViewerActivity. The intent
     * carries no extra, so the file path reaches that screen only through VideoCameraSingleton,
     * which is set just before the start.
     */
    private void abrirVideoViewer(View view, ArquivoVistoriaVO arquivoVistoriaVO) {

        //Abrir a tela de vídeo
        final View finalView = view;

        // The dialog is indeterminate and cannot be cancelled, so it stays until the delayed
        // runnable calls dismiss.
        final ProgressDialog progressDialog = ProgressDialog.show(HistoricoPorCodigoActivity.this, "Processando", "Aguarde ...", true,
                false);
        progressDialog.show();

        Handler pdCanceller = new Handler();
        // The Handler is created on the UI thread, so the runnable also runs there, after the 500
        // ms during which the dialog is visible.
        pdCanceller.postDelayed(new Runnable() {
            @Override
            public void run() {

                VideoCameraSingleton.initVideoCamera(arquivoVistoriaVO.getPath());

                Intent intent = new Intent(HistoricoPorCodigoActivity.this, VideoViewerActivity.class);

                // When Utils.hasJellyBean() is true, the new screen scales up from the tapped
                // view's full bounds, from 0,0 to its width and height. Otherwise it starts with
                // no animation.
                if (Utils.hasJellyBean()) {
                    ActivityOptions options =
                            ActivityOptions.makeScaleUpAnimation(finalView,
                                    0, 0,
                                    finalView.getWidth(), finalView.getHeight());
                    startActivity(intent, options.toBundle());

                } else {
                    startActivity(intent);
                }

                progressDialog.dismiss();
            }
        }, 500);
    }

    /**
     * Uses the same dialog-then-delay pattern as abrirVideoViewer, but here the path travels in
     * the intent as the PATH_FILE extra.
     */
    private void abrirFotoViewer(View view, ArquivoVistoriaVO arquivoVistoriaVO) {


        final ProgressDialog progressDialog = ProgressDialog.show(HistoricoPorCodigoActivity.this, "Processando", "Aguarde ...", true,
                false);
        progressDialog.show();


        //Abrir a tela de fotos
        final View finalView = view;
        Handler pdCanceller = new Handler();
        pdCanceller.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(HistoricoPorCodigoActivity.this, FotoViewerActivity.class);
                intent.putExtra("PATH_FILE", arquivoVistoriaVO.getPath());

                // Unlike the video path, this branch checks for a null view and falls back to a
                // plain start instead of building the animation.
                if (Utils.hasJellyBean() && finalView != null) {
                    ActivityOptions options =
                            ActivityOptions.makeScaleUpAnimation(finalView,
                                    0, 0,
                                    finalView.getWidth(), finalView.getHeight());
                    startActivity(intent, options.toBundle());

                } else {
                    startActivity(intent);
                }

                progressDialog.dismiss();
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {
        // The inherited back handling runs first. voltar then opens the code-based inspection
        // screen.
        super.onBackPressed();

        voltar();

    }

    /**
     * Builds the cards from two DAO queries: first the first photo of each request, then the
     * requests whose ids appear among those photos. The nested loop pairs each request with every
     * file that has the same request id. If files exist for ids 5 and 7 and both requests come
     * back, the result is two cards. A request with two matching files gives two cards, and a
     * request with none gives no card. Cards follow the order of the request list.
     */
    public void fillGridView() {

        List<ArquivoVistoria> primeirasFotosVistoria = DAOService.getInstance().obterListaPrimeiraFotoVistoriaPorCodigo();

        List<String> idVistoria = new ArrayList<String>();
        for (ArquivoVistoria vistoriaPendente : primeirasFotosVistoria) {
            // Ids are sent to the DAO as strings. A null id here throws on toString.
            idVistoria.add(vistoriaPendente.getIdSolicitacaoVistoriaApp().toString());
        }

        List<SolicitacaoVistoria> solicitacaoVistorias = DAOService.getInstance().obterListaPrimeiraFotoVistoriaPorCodigo(idVistoria);

        List<HistoricoVistoriaCodigoVO> vistoriaCodigoVOS = new ArrayList<HistoricoVistoriaCodigoVO>();

        for (SolicitacaoVistoria solicitacaoVistoria : solicitacaoVistorias) {
            for (ArquivoVistoria arquivo : primeirasFotosVistoria) {

                // equals is used because the ids are objects. A request whose id is null throws at
                // this point.
                if (solicitacaoVistoria.getIdSolicitacaoVistoriaApp().equals(arquivo.getIdSolicitacaoVistoriaApp())) {
                    vistoriaCodigoVOS.add(new HistoricoVistoriaCodigoVO(solicitacaoVistoria, arquivo));
                }
            }
        }

        // Replaces the contents of the adapter's own list in place, and notifyDataSetChanged then
        // redraws every card. If the adapter or its list is null, the loaded data is dropped.
        if (mAdapter != null && mAdapter.getItems() != null) {

            if (!mAdapter.getItems().isEmpty()) {
                mAdapter.getItems().clear();
            }
            mAdapter.getItems().addAll(vistoriaCodigoVOS);
            mAdapter.notifyDataSetChanged();
        }


    }


    /**
     * Copies the stored file into the VO the viewers use. Latitude and longitude become strings or
     * stay null. The request id is narrowed with intValue(). codArquivoVistoria is set only when
     * the stored file has an id; otherwise the VO keeps its default.
     */
    private ArquivoVistoriaVO obterArquivoVistoriaPorFotoVistoria(ArquivoVistoria fotoVistoria) {
        ArquivoVistoriaVO arquivoVistoriaVO = new ArquivoVistoriaVO();
        arquivoVistoriaVO.setDcArquivo(fotoVistoria.getDcArquivo());
        arquivoVistoriaVO.setPath(fotoVistoria.getPath());
        arquivoVistoriaVO.setCodSolicitacaoVistoria(fotoVistoria.getIdSolicitacaoVistoriaApp().intValue());
        arquivoVistoriaVO.setLatitude(fotoVistoria.getLatitude() != null? fotoVistoria.getLatitude().toString() : null);
        arquivoVistoriaVO.setLongitude(fotoVistoria.getLongitude() != null? fotoVistoria.getLongitude().toString() : null);
        arquivoVistoriaVO.setObservacoes(fotoVistoria.getObservacoes());
        arquivoVistoriaVO.setNomeFoto(fotoVistoria.getNomeArquivo());

        if (fotoVistoria.getIdArquivoVistoria() != null) {
            arquivoVistoriaVO.setCodArquivoVistoria(fotoVistoria.getIdArquivoVistoria().intValue());
        }

        return arquivoVistoriaVO;
    }

    @Override
    public void onItemClicked(ArquivoVistoria fotoVistoria) {

        // A viewer opens only for a non-null file while VistoriaSingleton reports the inspection
        // as not finalized. In any other case the tap does nothing.
        if (fotoVistoria != null && VistoriaSingleton.getInstance().isVistoriaFinalizada() == false) {
            View v = getCurrentFocus();

            // The animation needs an anchor view. When nothing has focus, the window's root view
            // is used, so the animation then scales from the whole screen.
            if (v == null) {
                v = getWindow().getDecorView().getRootView();
            }

            // A path such as a/v1.mp4 opens the video viewer, while any other, a/f1.jpg for
            // example, opens the photo viewer. The check is case-sensitive, so a path ending in
            // MP4 goes to the photo viewer.
            if (fotoVistoria.getPath().endsWith("mp4")) {
                abrirVideoViewer(v, obterArquivoVistoriaPorFotoVistoria(fotoVistoria));
            } else {
                abrirFotoViewer(v, obterArquivoVistoriaPorFotoVistoria(fotoVistoria));
            }

            // The toast appears immediately, while the viewer opens only after the 500 ms delay.
            Toast.makeText(this, "Abrir " + fotoVistoria.getNomeArquivo(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the DAO each time the screen returns, so data changed in other screens
        // shows up here.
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
     * Empties the adapter's list and drops the view references. After this, getmAdapter returns
     * null.
     */
    private void limparVariaveis() {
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Intent i = new Intent(this, ImageDetailActivity.class);
        // The long row id is cast to int, so ids above the int range wrap to other values.
        i.putExtra("extra_image", (int) id);
        if (Util.hasJellyBean()) {
            ActivityOptions options =
                    ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
            startActivity(i, options.toBundle());
        } else {
            startActivity(i);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Both menus are inflated into the same Menu, so items from both files appear together.
        getMenuInflater().inflate(R.menu.menu_finalizarvistoria, menu);


//Capturar o elemento do menu

        MenuItem item = menu.findItem(R.id.action_finalizar_vistoria);

//Obter a view

        View notifCount = MenuItemCompat.getActionView(item);


//Obter o elemento TextView da View, através dele exibirá o texto com o tempo

        timerText = (TextView) notifCount;
        // timerText is the item's action view, cast directly, so that view must be a TextView or
        // the cast throws.
        timerText.setTextColor(getResources().getColor(R.color.white));
        // setPadding takes pixels, while setTextSize(float) below uses scaled sp units.
        timerText.setPadding(5, 0, 20, 0);
        timerText.setTypeface(null, Typeface.BOLD);
        timerText.setTextSize(16.0f);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // This ID represents the Home or Up button.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    // This activity is NOT part of this app's task, so create a new task
                    // when navigating up, with a synthesized back stack.
                    TaskStackBuilder.create(this)
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                } else {
                    // This activity is part of this app's task, so simply
                    // navigate up to the logical parent activity.
                    NavUtils.navigateUpTo(this, upIntent);
                }
                // Returning true marks the Up press as handled, so the inherited handler does not
                // see it.
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
