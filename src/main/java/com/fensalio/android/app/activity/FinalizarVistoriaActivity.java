/*
 * Shows the photos and videos captured for the current inspection and lets the user finish it. The
 * inspection comes from VistoriaSingleton and is marked as pending finalization and saved as soon
 * as the screen opens. The file list is reloaded from DAOService each time the screen resumes, and
 * tapping a file opens a photo or video viewer after a short delay. Finishing requires a known
 * location from the base class. It then runs TaskFinalizarVistoria and, once the task ends, asks
 * whether to send the files now or later. Each of the two answers resets the singleton and moves
 * to another screen.
 */
package com.fensalio.android.app.activity;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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
import com.fensalio.android.app.adapter.CardAdapterArquivoVistoria;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.VideoCameraSingleton;
import com.fensalio.android.app.network.Localizador;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.TaskFinalizarVistoria;
import com.fensalio.android.app.service.rest.ArquivoVistoriaVO;
import com.fensalio.android.app.service.rest.ResultadoFinalizarVistoria;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.ui.ImageDetailActivity;
import com.fensalio.android.app.util.Util;
import com.fensalio.android.app.util.Utils;

import java.util.List;

/**
 * Apresenta os arquivos da vistoria e permite finalizá-la
 */
public class FinalizarVistoriaActivity extends BaseLocationActivity implements AdapterView.OnItemClickListener, CardAdapterArquivoVistoria.Listener {
    /**
     * Elapsed-realtime timestamp of the last accepted finish request, used to ignore repeats
     * within one second.
     */
    private long lastClickTime = 0;
    /**
     * Action view of the finish menu item, styled in onCreateOptionsMenu.
     */
    private TextView timerText;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private CardAdapterArquivoVistoria mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finalizarvistoria);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        /**
         * Set use a linear layout manager
         */
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // This activity is the adapter's Listener, so taps on file cards come back to it. The
        // items are filled later by fillGridView.
        mAdapter = new CardAdapterArquivoVistoria(null, this);
        mRecyclerView.setAdapter(mAdapter);
        // Obtem a solicitação de vistoria do Singleton
        SolicitacaoVistoria solicitacaoVistoria = VistoriaSingleton.getInstance().getSolicitacaoVistoria();
        // Without a request that has a name there is nothing to finish, so the user is sent back
        // to the pending list instead.
        if (solicitacaoVistoria != null && solicitacaoVistoria.getNome() != null) {
            // Marca como pendente para finalizar
            solicitacaoVistoria.setPendenteFinalizar(true);
            DAOService.getInstance().salvarSolicitacaoVistoria(solicitacaoVistoria);
            inicializarComponentes(solicitacaoVistoria);
        } else {
            Intent intent = new Intent(this, VistoriaPendenteActivity.class);
            // Clears activities above an existing pending-list instance, so the user returns to it
            // rather than stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Ao abrir a tela inicializa os componentes
     */
    private void inicializarComponentes(SolicitacaoVistoria solicitacaoVistoria) {
        final TextView titleVistoria1 = (TextView) findViewById(R.id.titleFinalizarVistoria);
        titleVistoria1.setText(solicitacaoVistoria.getNome().concat(" - ").concat(solicitacaoVistoria.getCpfCnpj()));
        final TextView titleVistoria2 = (TextView) findViewById(R.id.titleFinalizarVistoria2);
        // Falls back to the chassis number when there is no plate. For example, a null plate,
        // chassis "ABC" and model "M" give "ABC - M".
        String txtPlaca = solicitacaoVistoria.getNumPlaca() == null ? solicitacaoVistoria.getNumChassi() : solicitacaoVistoria.getNumPlaca();
        txtPlaca = txtPlaca.concat(" - ").concat(solicitacaoVistoria.getModelo());
        titleVistoria2.setText(txtPlaca);
        Button button = (Button) findViewById(R.id.btnConcluirVistoria);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setMessage("Confirma Finalizar Vistoria?")
                        .setCancelable(false)
                        .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                                finalizarVistoria();
                            }
                        })
                        .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Chama a activity para apresentar os vídeos
     */
    private void abrirVideoViewer(final View v, final ArquivoVistoriaVO arquivoVistoriaVO) {
        // Shows a blocking, non-cancelable progress dialog. The viewer is then started 500 ms
        // later on the main thread, and the dialog is dismissed right after.
        final ProgressDialog progress = ProgressDialog.show(this, "Processando", "Aguarde ...", true, false);
        progress.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Seta o caminho do vídeo no singleton
                VideoCameraSingleton.initVideoCamera(arquivoVistoriaVO.getPath());
                final Intent intent = new Intent(FinalizarVistoriaActivity.this, VideoViewerActivity.class);
                if (Utils.hasJellyBean()) {
                    // The scale-up transition grows from the tapped view's bounds and is used only
                    // when Utils.hasJellyBean reports support.
                    ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
                progress.dismiss();
            }
        }, 500);
    }

    /**
     * Chama a activity para apresentar a foto
     */
    private void abrirFotoViewer(final View v, final ArquivoVistoriaVO arquivoVistoriaVO) {
        final ProgressDialog progress = ProgressDialog.show(this, "Processando", "Aguarde ...", true, false);
        progress.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                final Intent intent = new Intent(FinalizarVistoriaActivity.this, FotoViewerActivity.class);
                intent.putExtra("PATH_FILE", arquivoVistoriaVO.getPath());
                if (Utils.hasJellyBean()) {
                    ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
                progress.dismiss();
            }
        }, 500);
    }

    /**
     * Desabilita o botão back
     */
    @Override
    public void onBackPressed() {
        // Back only shows a toast, so this screen can be left only through the finish flow or the
        // up arrow.
        adicionarMensagemToast("Finalize a Vistoria.");
    }

    /**
     * Faz o processamento da vistoria
     */
    public void finalizarVistoria() {
        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        } else {
            lastClickTime = SystemClock.elapsedRealtime();
        }
        showStatus(this);
        // Coloca latitude e longitude atual
        if (latLng == null) {
            criarMensagem("Erro.", "Verifique o sinal do GPS.", android.R.drawable.ic_dialog_alert);
            // Conecta o cliente do método localizador.
            Localizador.connect(this);
            hideStatus();
            return;
        } else {
            // The coordinates are stored on the singleton before the task starts, so the task runs
            // with the position captured at this moment.
            VistoriaSingleton.getInstance().setLatitude(latLng.latitude);
            VistoriaSingleton.getInstance().setLongitude(latLng.longitude);
        }
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            // Kept as a field of the Runnable, so the same instance tells its first run (start the
            // task) apart from its second run (read the result).
            private TaskFinalizarVistoria taskFinalizarVistoria;

            public void run() {
                try {
                    if (taskFinalizarVistoria == null) {
                        taskFinalizarVistoria = new TaskFinalizarVistoria();
                        taskFinalizarVistoria.execute(VistoriaSingleton.getInstance().getSolicitacaoVistoria());
                        // This Runnable runs again on the main thread once the task has ended,
                        // so the result dialog appears only after the task ends.
                        Util.aoTerminar(taskFinalizarVistoria, handler, this);
                        return;
                    }
                    // get() returns at once here. An exception from the task lands in the catch
                    // below.
                    ResultadoFinalizarVistoria resultadoFinalizarVistoria = taskFinalizarVistoria.get();
                    // The success dialog is shown only after get() returns without throwing, and
                    // it cannot be dismissed without choosing an option.
                    AlertDialog.Builder builder = new AlertDialog.Builder(FinalizarVistoriaActivity.this);
                    final String msg = "Vistoria finalizada com sucesso.";
                    builder.setTitle(msg)
                            .setMessage("Deseja enviar os arquivos?")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setCancelable(false)
                            .setNegativeButton("Mais tarde",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Clears the current inspection before returning to
                                            // the pending list. The pending list is told that
                                            // items await sync, and CLEAR_TOP drops this screen
                                            // from the stack.
                                            VistoriaSingleton.getInstance().init();
                                            Intent intent = new Intent(FinalizarVistoriaActivity.this, VistoriaPendenteActivity.class);
                                            intent.putExtra("PARAM_PENDENTE_SINCRONISMO", true);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivityForResult(intent, 1);
                                        }
                                    })
                            .setPositiveButton("Agora",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(FinalizarVistoriaActivity.this, PendenciasEnvioActivity.class);
                                            intent.putExtra("PARAM_PENDENTE_SINCRONISMO", true);
                                            try {
                                                // The request id must be read here, before init() on
                                                // the next lines clears the singleton. A failure to
                                                // read it is only printed, and the send screen then
                                                // opens without PARAM_ENVIAR_AGORA.
                                                intent.putExtra("PARAM_ENVIAR_AGORA", VistoriaSingleton.getInstance().getSolicitacaoVistoria().getIdSolicitacaoVistoriaApp());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            VistoriaSingleton.getInstance().init();
                                            startActivityForResult(intent, 1);
                                        }
                                    });
                    builder.create().show();
                } catch (Exception e) {
                    enviarExcecao(e);
                    e.printStackTrace();
                    criarMensagem("Erro.", "Erro ao finalizar vistoria. Tente novamente.", android.R.drawable.ic_dialog_alert);
                }
                // Runs after both success and failure, hiding the status shown in
                // finalizarVistoria; not while the task runs.
                hideStatus();
            }
        }, 500);
    }

    /**
     * Preenche o Grid view.
     */
    public void fillGridView() {
        final SolicitacaoVistoria sol = VistoriaSingleton.getInstance().getSolicitacaoVistoria();
        // Loads nothing when there is no saved request id. In that case the adapter keeps whatever
        // items it already has.
        if (sol != null && sol.getId() != null) {
            // Carrega
            final List<ArquivoVistoria> arquivos = DAOService.getInstance().obterFotoVistoriaPorSolicitacao(Integer.valueOf(sol.getId().intValue()));
            if (!mAdapter.getItems().isEmpty()) {
                mAdapter.getItems().clear();
            }
            // The adapter's list is cleared and refilled in place, then a full refresh is
            // requested, so the list matches the database each time fillGridView runs.
            mAdapter.getItems().addAll(arquivos);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Converte a classe de banco para a classe REST
     */
    private ArquivoVistoriaVO obterArquivoVistoriaPorFotoVistoria(final ArquivoVistoria arquivoVistoria) {
        final ArquivoVistoriaVO arquivoVistoriaVO = new ArquivoVistoriaVO();
        arquivoVistoriaVO.setDcArquivo(arquivoVistoria.getDcArquivo());
        arquivoVistoriaVO.setPath(arquivoVistoria.getPath());
        arquivoVistoriaVO.setCodSolicitacaoVistoria(arquivoVistoria.getIdSolicitacaoVistoriaApp().intValue());
        // Coordinates are sent as strings, and a missing latitude or longitude becomes null rather
        // than a default value.
        arquivoVistoriaVO.setLatitude(arquivoVistoria.getLatitude() != null ? arquivoVistoria.getLatitude().toString() : null);
        arquivoVistoriaVO.setLongitude(arquivoVistoria.getLongitude() != null ? arquivoVistoria.getLongitude().toString() : null);
        arquivoVistoriaVO.setObservacoes(arquivoVistoria.getObservacoes());
        arquivoVistoriaVO.setNomeFoto(arquivoVistoria.getNomeArquivo());

        // The file's server code is set only when the stored file already has an id; otherwise it
        // is left unset.
        if (arquivoVistoria.getIdArquivoVistoria() != null) {
            arquivoVistoriaVO.setCodArquivoVistoria(arquivoVistoria.getIdArquivoVistoria().intValue());
        }
        return arquivoVistoriaVO;
    }

    /**
     * Abrir o arquivo selecionado
     */
    public void onItemClicked(ArquivoVistoria arquivoVistoria) {
        if (arquivoVistoria != null) {
            View v = getCurrentFocus();
            if (v == null) {
                v = getWindow().getDecorView().getRootView();
            }
            // The viewer is chosen by file suffix. For example, a path ending in "mp4" opens the
            // video viewer, and anything else, such as ".jpg", opens the photo viewer.
            if (arquivoVistoria.getPath().endsWith("mp4")) {
                abrirVideoViewer(v, obterArquivoVistoriaPorFotoVistoria(arquivoVistoria));
            } else {
                abrirFotoViewer(v, obterArquivoVistoriaPorFotoVistoria(arquivoVistoria));
            }
            Toast.makeText(this, "Abrir " + arquivoVistoria.getNomeArquivo(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is current after returning from a viewer or another
        // screen.
        fillGridView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // References are dropped only after the superclass teardown, once no callback on this
        // screen should use them.
        limparVariaveis();
    }

    /**
     * Limpa as variáveis usadas.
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

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
        final Intent intent = new Intent(this, ImageDetailActivity.class);
        // The AdapterView row id is narrowed to int and passed as "extra_image" to the image
        // detail screen.
        intent.putExtra("extra_image", (int) id);
        if (Util.hasJellyBean()) {
            ActivityOptions options =
                    ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
        }
    }

    /**
     * @see android.app.Activity#onCreateOptionsMenu(Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_finalizarvistoria, menu);
        MenuItem miFinalizarVistoria = menu.findItem(R.id.action_finalizar_vistoria);
        // The finish item's action view is used as a styled text label. Returning true makes the
        // menu display.
        timerText = (TextView) MenuItemCompat.getActionView(miFinalizarVistoria);
        timerText.setTextColor(getResources().getColor(R.color.white));
        timerText.setPadding(5, 0, 20, 0);
        timerText.setTypeface(null, Typeface.BOLD);
        timerText.setTextSize(16);
        return true;
    }

    /**
     * Botões superiores direitos
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Seta superior do ActionBar: obtém a activity pai (android:parentActivityName)
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // When the parent is not in the current task, the task stack is rebuilt from the
                // parent; otherwise the app navigates back to the existing parent.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    // Recria a pilha de tarefas a partir da activity pai
                    TaskStackBuilder.create(this)
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                } else {
                    // Navega até a activity pai já existente na tarefa atual
                    NavUtils.navigateUpTo(this, upIntent);
                }
                return true;
            case R.id.action_finalizar_vistoria:
                // Finishes directly, without the confirmation dialog the button shows. It still
                // goes through the same one-second guard and location check.
                finalizarVistoria();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
