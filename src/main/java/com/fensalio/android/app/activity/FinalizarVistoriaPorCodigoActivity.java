/*
 * Shows the closing screen of an inspection opened by code: the request's holder and vehicle, the
 * list of its stored photo and video files, and a finish button that sends the inspection. Shared
 * state lives in VistoriaSingleton (request, inspection, send status, coordinates). That state is
 * read here, and TaskEnvioArquivosCodigoFinal is started when a send is allowed. Public methods
 * update the button's label, progress and colour and show the success or failure dialogs. The
 * Contador timer writes into a menu action view while the activity is between onResume and
 * onPause.
 */
package com.fensalio.android.app.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.R;
import com.fensalio.android.app.adapter.CardAdapterArquivoVistoria;
import com.fensalio.android.app.contador.Contador;
import com.fensalio.android.app.contador.onTimerTick;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.VideoCameraSingleton;
import com.fensalio.android.app.network.Localizador;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.TaskEnvioArquivosCodigoFinal;
import com.fensalio.android.app.service.rest.ArquivoVistoriaVO;
import com.fensalio.android.app.service.rest.TipoStatusEnvio;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.ui.ImageDetailActivity;
import com.fensalio.android.app.util.Util;
import com.fensalio.android.app.util.Utils;

import java.util.List;

/**
 * Acts as listener for Contador ticks, for AdapterView item clicks and for card clicks from its
 * adapter; latLng, showStatus and hideStatus are inherited from BaseLocationActivity.
 */
public class FinalizarVistoriaPorCodigoActivity extends BaseLocationActivity implements onTimerTick, AdapterView.OnItemClickListener, CardAdapterArquivoVistoria.Listener {

    /**
     * The {@link RecyclerView} that lists the files of the inspection.
     */
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Action view of the finish menu item, assigned in onCreateOptionsMenu; it is null before the
     * menu exists and after onDestroy, which is why timerTick checks it.
     */
    private TextView timerText;
    /**
     * elapsedRealtime of the last finalizarVistoria call that passed the debounce; 0 lets the
     * first call through, since elapsedRealtime counts from boot.
     */
    private long lastClickTime = 0;

    /**
     * Returns null once onDestroy has run limparVariaveis.
     */
    public CardAdapterArquivoVistoria getmAdapter() {
        return mAdapter;
    }

    /**
     * Built with null as its first argument; fillGridView only fills it when getItems() returns a
     * list.
     */
    private CardAdapterArquivoVistoria mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finalizar_vistoria_codigo);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new CardAdapterArquivoVistoria(null, this);
        mRecyclerView.setAdapter(mAdapter);
        SolicitacaoVistoria s = VistoriaSingleton.getInstance().getSolicitacaoVistoria();
        if (s != null && s.getNome() != null) {
            if (VistoriaSingleton.getInstance().getVistoria() == null || VistoriaSingleton.getInstance().getVistoria().getIdVistoriaServer() == null) {
                DAOService.getInstance().marcarSolicitacaoVistoriaPendente(s);
            }
            inicializarComponentes(s);
        } else {
            Intent i = new Intent(FinalizarVistoriaPorCodigoActivity.this, VistoriaPendenteActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        // Runs on both branches, so the button reflects the current send status even when
        // redirecting.
        this.definirEstadoBotaoProgress();
    }

    /**
     * The second title prefers the plate and falls back to the chassis number when the plate is
     * null.
     */
    private void inicializarComponentes(SolicitacaoVistoria solicitacaoVistoria) {
        ((TextView) this.findViewById(R.id.titleFinalizarVistoria)).setText(solicitacaoVistoria.getNome().concat(" - ").concat(solicitacaoVistoria.getCpfCnpj()));
        ((TextView) this.findViewById(R.id.titleFinalizarVistoria2)).setText((solicitacaoVistoria.getNumPlaca() == null ? solicitacaoVistoria.getNumChassi() : solicitacaoVistoria.getNumPlaca()).concat(" - ").concat(solicitacaoVistoria.getModelo()));

        final ProgressBar progressBar = this.getProgressBar();
        final ProgressBar progressBarCircle = this.getProgressBarCircle();

        // Animates the button's bar from its current value to 20; completeFast uses 20 as the base
        // offset for later progress.
        final ObjectAnimator objAnim = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), 20);

        objAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                int progress = (int) anim.getAnimatedValue();
                progressBar.setProgress(progress);
            }
        });

        // The same animator instance is reused on every tap; each start replays from the value
        // captured when it was built.
        TextView btnButtonSend = ((TextView) this.findViewById(R.id.text_view_button));
        btnButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation starts before finalizarVistoria runs its own checks, so it also
                // starts on a tap that it ignores; the spinner is shown only when a send starts.
                objAnim.start();
                finalizarVistoria();
            }
        });
    }

    /**
     * Looks the view up by id on every call instead of keeping a field.
     */
    public void trocarNomeBotao(String label) {
        final TextView btnButtonSend = ((TextView) this.findViewById(R.id.text_view_button));
        btnButtonSend.setText(label);
    }

    /**
     * Resolved by id on each call, so it works in onDestroy too, before the fields are nulled.
     */
    public ProgressBar getProgressBarCircle() {
        return (ProgressBar) this.findViewById(R.id.progressBarCircle);
    }

    public ProgressBar getProgressBar() {
        return (ProgressBar) this.findViewById(R.id.progressBarButton);
    }

    /**
     * Adds the fixed offset of 20 used by the initial animation, e.g. qtdeTransmitir 5 sets
     * progress to 25.
     */
    public void completeFast(int qtdeTransmitir) {
        final ProgressBar progressBar = this.getProgressBar();
        progressBar.setProgress(qtdeTransmitir + 20);
    }

    /**
     * Shows a non-cancelable indeterminate dialog and waits 500 ms on this thread's Handler. It
     * then stores the path in VideoCameraSingleton rather than in an extra, starts
     * VideoViewerActivity scaling up from v, and dismisses the dialog.
     */
    private void abrirVideoViewer(final View v, final ArquivoVistoriaVO vo) {
        // Shows the progress dialog
        // Be sure to call dismiss() to remove dialog
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Processando", "Aguarde ...", true, false);
        progressDialog.show();

        // The no-argument Handler binds to the calling thread's looper, here the UI thread, so the
        // Runnable may start activities.
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                VideoCameraSingleton.initVideoCamera(vo.getPath());
                Intent intent = new Intent(FinalizarVistoriaPorCodigoActivity.this, VideoViewerActivity.class);
                if (Utils.hasJellyBean()) {
                    ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
                progressDialog.dismiss();
            }
        }, 500);
    }

    /**
     * Same delayed flow as the video viewer, but the path goes in the PATH_FILE extra and a null v
     * falls back to a plain start.
     */
    private void abrirFotoViewer(final View v, final ArquivoVistoriaVO vo) {
        // Shows the progress dialog
        // Be sure to call dismiss() to remove dialog
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Processando", "Aguarde ...", true, false);
        progressDialog.show();

        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(FinalizarVistoriaPorCodigoActivity.this, FotoViewerActivity.class);
                intent.putExtra("PATH_FILE", vo.getPath());
                if (Utils.hasJellyBean() && v != null) {
                    ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
                progressDialog.dismiss();
            }
        }, 500);
    }


    /**
     * super is not called, so back never leaves this screen; only a reminder toast appears.
     */
    @Override
    public void onBackPressed() {
        adicionarMensagemToast("Finalize a Vistoria.");
    }


    /**
     * Debounces taps: with a call accepted at 5000 ms, a tap at 5600 ms (600 < 1000) is dropped
     * and one at 6200 ms passes. The timestamp is updated before the status check, so even a call
     * that sends nothing restarts the window.
     */
    public void finalizarVistoria() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Sends only when there is no status yet or the last send failed; ENVIADO or any other
        // status does nothing.
        if (VistoriaSingleton.getInstance().getStatusEnvio() == null || VistoriaSingleton.getInstance().getStatusEnvio().equals(TipoStatusEnvio.ERRO)) {

            // The status dialog is shown before the GPS check, so the no-fix branch must hide it
            // again before returning.
            this.showStatus(this, "Processando o Envio", "Aguarde...", true, false);

            // Without a location fix the user is alerted, Localizador.connect is called and
            // nothing is sent.
            if (latLng == null) {
                criarMensagem("Erro.", "Verifique o sinal do GPS.", android.R.drawable.ic_dialog_alert);
                Localizador.connect(this);
                this.hideStatus();
                return;
            } else {
                // The coordinates go into the singleton, where the send task can read them.
                VistoriaSingleton.getInstance().setLatitude(latLng.latitude);
                VistoriaSingleton.getInstance().setLongitude(latLng.longitude);
            }
            this.getProgressBarCircle().setVisibility(View.VISIBLE);
            // The spinner is made visible just before the task from getInstance(this) is executed.
            TaskEnvioArquivosCodigoFinal.getInstance(this).execute();
        }
    }

    /**
     * Non-cancelable failure dialog. "Sim" retries through finalizarVistoria, so the one-second
     * debounce and the null/ERRO status check still apply. "Não" calls init() on the singleton and
     * opens VistoriaPorCodigoActivity with PARAM_PENDENTE_SINCRONISMO set to true.
     */
    public void vistoriaEnviadaComErroOpcoes() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Falha ao enviar a Vistoria.")
                .setMessage("Tentar novamente?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton("Sim",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finalizarVistoria();
                            }
                        })
                .setNegativeButton("Não",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // init() runs before navigating, so the next screen reads the
                                // singleton after this call.
                                VistoriaSingleton.getInstance().init();
                                Intent k = new Intent(FinalizarVistoriaPorCodigoActivity.this, VistoriaPorCodigoActivity.class);
                                k.putExtra("PARAM_PENDENTE_SINCRONISMO", true);
                                k.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(k,  1);

                            }
                        });
        AlertDialog alerta = builder.create();
        alerta.show();
    }

    /**
     * Non-cancelable success dialog; Ok calls init() on the singleton and opens InicioActivity
     * with NEW_TASK and CLEAR_TOP.
     */
    public void vistoriaEnviadaComSucessoOpcoes() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Vistoria finalizada com sucesso.")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                VistoriaSingleton.getInstance().init();
                                Intent i2 = new Intent(FinalizarVistoriaPorCodigoActivity.this, InicioActivity.class);
                                i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(i2,  1);
                            }
                        });
        AlertDialog alerta = builder.create();
        alerta.show();
    }

    /**
     * Reloads the adapter with the files of the current inspection request.
     */
    public void fillGridView() {
        // Nothing happens when there is no current request.
        SolicitacaoVistoria s = VistoriaSingleton.getInstance().getSolicitacaoVistoria();
        if (s != null) {
            // The request id is narrowed with intValue() and boxed again as an Integer for the DAO
            // query.
            List<ArquivoVistoria> items = DAOService.getInstance().obterFotoVistoriaPorSolicitacao(Integer.valueOf(s.getId().intValue()));
            // Replaces the adapter's list contents in place rather than swapping the list, then
            // notifies; it is skipped when the adapter or its list is null, e.g. after onDestroy.
            if (mAdapter != null && mAdapter.getItems() != null) {
                if (!mAdapter.getItems().isEmpty())
                    mAdapter.getItems().clear();
                mAdapter.getItems().addAll(items);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies a stored file into the transfer object. Coordinates become strings, with null kept as
     * null, and the file id is copied only when present; otherwise the field keeps the object's
     * default.
     */
    private ArquivoVistoriaVO obterArquivoVistoriaPorFotoVistoria(ArquivoVistoria fotoVistoria) {
        ArquivoVistoriaVO vo = new ArquivoVistoriaVO();
        vo.setDcArquivo(fotoVistoria.getDcArquivo());
        vo.setPath(fotoVistoria.getPath());
        vo.setCodSolicitacaoVistoria(fotoVistoria.getIdSolicitacaoVistoriaApp().intValue());
        vo.setLatitude(fotoVistoria.getLatitude() != null ? fotoVistoria.getLatitude().toString() : null);
        vo.setLongitude(fotoVistoria.getLongitude() != null ? fotoVistoria.getLongitude().toString() : null);
        vo.setObservacoes(fotoVistoria.getObservacoes());
        vo.setNomeFoto(fotoVistoria.getNomeArquivo());
        if (fotoVistoria.getIdArquivoVistoria() != null) {
            vo.setCodArquivoVistoria(fotoVistoria.getIdArquivoVistoria().intValue());
        }
        return vo;
    }

    @Override
    public void timerTick(long mills) {
        // Updates only while the application reports a visible activity and the menu view exists.
        if (MyApplication.isActivityVisible() && timerText != null) {
            timerText.setText(Contador.getFormatedTime());
        }
    }

    @Override
    public void onItemClicked(final ArquivoVistoria arquivo) {
        // Clicks are ignored once the inspection is finalized.
        if (arquivo != null && !VistoriaSingleton.getInstance().isVistoriaFinalizada()) {
            // Uses the focused view, or else the window's root view, as the origin of the scale-up
            // animation.
            View v0 = this.getCurrentFocus();
            if (v0 == null) {
                v0 = this.getWindow().getDecorView().getRootView();
            }
            // Paths ending in "mp4" open the video viewer and every other path opens the photo
            // viewer, e.g. "a.mp4" gives video and "a.jpg" gives photo.
            if (arquivo.getPath().endsWith("mp4")) {
                abrirVideoViewer(v0, obterArquivoVistoriaPorFotoVistoria(arquivo));
            } else {
                abrirFotoViewer(v0, obterArquivoVistoriaPorFotoVistoria(arquivo));
            }
            // The toast appears at once, while the viewer opens after the 500 ms delay.
            Toast.makeText(this, "Abrir " + arquivo.getNomeArquivo(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list on every resume, so returning from a viewer shows the current stored
        // files.
        this.fillGridView();
        Contador.addObserver(this);
        // Shows the status dialog again when a send is still running after the screen returns.
        if (TaskEnvioArquivosCodigoFinal.isEnviandoFotos()) {
            this.showStatus(this, "Processando o Envio", "Aguarde...", true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with addObserver in onResume, so ticks stop while the activity is not in the
        // foreground.
        Contador.removeObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.limparVariaveis();
    }

    /**
     * Clears the list, resets the button label and drawables, and drops view and adapter
     * references; after this, getmAdapter returns null and fillGridView does nothing.
     */
    private void limparVariaveis() {
        if (mAdapter != null && mAdapter.getItems() != null && !mAdapter.getItems().isEmpty()) {
            mAdapter.getItems().clear();
        }
        this.trocarNomeBotao("FINALIZAR VISTORIA");
        this.getProgressBar().refreshDrawableState();
        this.getProgressBarCircle().refreshDrawableState();
        mAdapter = null;
        lastClickTime = 0;
        timerText = null;
        mRecyclerView = null;
        mLayoutManager = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final Intent i = new Intent(this, ImageDetailActivity.class);
        // The long id is cast to int and passed as extra_image, e.g. id 3 becomes 3.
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
        // Inflate the menu furniture into the action bar
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Both menus inflate into the same Menu, so their items are combined in the action bar.
        getMenuInflater().inflate(R.menu.menu_finalizarvistoria, menu);
        MenuItem item = menu.findItem(R.id.action_finalizar_vistoria);
        // The finish item's action view becomes the timer label that timerTick writes to.
        timerText = (TextView) MenuItemCompat.getActionView(item);
        timerText.setTextColor(getResources().getColor(R.color.white)); //change color
        timerText.setPadding(5, 0, 20, 0);
        timerText.setTypeface(null, Typeface.BOLD);
        timerText.setTextSize(16);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation recreates the parent stack when shouldUpRecreateTask says so; otherwise it
        // navigates up within the current task.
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
        } else if (id == R.id.action_finalizar_vistoria) {
            // After starting the send, control still falls through to the superclass result.
            finalizarVistoria();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the button for three cases: no status (grey background, finish label), ERRO (failure
     * label and a MULTIPLY tint) and ENVIADO (done label and a different tint). In every case the
     * spinner is hidden, and any other status leaves the button unchanged.
     */
    public void definirEstadoBotaoProgress() {
        if (VistoriaSingleton.getInstance().getStatusEnvio() == null) {
            /* tratamento botão de finalizar a vistoria */
            this.getProgressBarCircle().setVisibility(View.GONE);
            this.trocarNomeBotao("FINALIZAR VISTORIA");
            this.getProgressBar().setBackgroundColor(Color.LTGRAY);
        } else if (VistoriaSingleton.getInstance().getStatusEnvio().equals(TipoStatusEnvio.ERRO)) {
            this.getProgressBarCircle().setVisibility(View.GONE);
            this.trocarNomeBotao("Falha ao Enviar");
            this.getProgressBar().getProgressDrawable().setColorFilter(Color.rgb(95, 207, 128), PorterDuff.Mode.MULTIPLY);
        } else if (VistoriaSingleton.getInstance().getStatusEnvio().equals(TipoStatusEnvio.ENVIADO)) {
            this.getProgressBarCircle().setVisibility(View.GONE);
            this.trocarNomeBotao("Envio Concluído");
            this.getProgressBar().getProgressDrawable().setColorFilter(Color.rgb(72, 255, 0), PorterDuff.Mode.MULTIPLY);
        }
    }
}
