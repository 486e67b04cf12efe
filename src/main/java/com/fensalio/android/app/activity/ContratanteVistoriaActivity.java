/*
 * Lists the logged-in user's contracting parties in a swipe-to-refresh list, lets the user mark
 * one as default, and shows pending invites as dialogs. ContratanteVistoriaBackgroundTask fetches
 * the list from RestService off the UI thread. In onPostExecute it starts the invite lookup and
 * then fills the grid. Both the invite lookup and the default save follow one pattern: start an
 * AsyncTask, register Util.aoTerminar to call the same method again, and on that second call read
 * the finished task with get(). mHandler carries non-success server statuses from the background
 * thread to a Toast.
 */
package com.fensalio.android.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fensalio.android.app.R;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.network.NetworkReceiver;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.RestService;
import com.fensalio.android.app.service.TaskConviteVistoriador;
import com.fensalio.android.app.service.TaskGravarContratantePadrao;
import com.fensalio.android.app.service.TaskRespostaConviteVistoriador;
import com.fensalio.android.app.service.rest.ContratanteVistoria;
import com.fensalio.android.app.service.rest.DadosConviteVistoriador;
import com.fensalio.android.app.service.rest.ResultadoCadastroContratante;
import com.fensalio.android.app.service.rest.ResultadoContratanteVistoria;
import com.fensalio.android.app.service.rest.ResultadoConviteVistoriador;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.util.ConnectionUtil;
import com.fensalio.android.app.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ContratanteVistoriaActivity extends BaseActivity {
    /**
     * fillGridView uses this to stop the spinner once a load has been drawn.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Cached copy of the last list drawn. It stays null until the first fillGridView and is
     * replaced on every fill, including after a default is saved.
     */
    private List<ContratanteVistoria> contratanteVistorias = null;
    /**
     * Built on the main looper so the background task can hand it a message. handleMessage casts
     * msg.obj to Status, so only Status objects may be sent here.
     */
    private Handler mHandler;
    /**
     * The invite lookup under way, or ended and not yet read; null when none was started.
     */
    private TaskConviteVistoriador tarefaConvite;

    public static ContratanteVistoriaActivity newInstance(int someInt, String someTitle) {
        ContratanteVistoriaActivity myFragment = new ContratanteVistoriaActivity();

        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contratante_vistoria);
        this.buildMenu();

        setTitle("Contratante de Vistorias");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                com.fensalio.android.app.service.rest.Status obj = (com.fensalio.android.app.service.rest.Status) msg.obj;
                Toast.makeText(ContratanteVistoriaActivity.this, obj.getMensagem(), Toast.LENGTH_SHORT).show();
            }
        };


        final ListView listView = (ListView) ContratanteVistoriaActivity.this.findViewById(R.id.listGridView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                final ProgressDialog progressDialog = ProgressDialog.show(ContratanteVistoriaActivity.this, "Processando", "Aguarde ...", true, false);
                progressDialog.show();
                progressDialog.dismiss();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initiateRefresh();
            }
        });
        // Posting defers this until the view is attached. The spinner then shows at once and the
        // first load starts without a swipe.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(true);
                                        initiateRefresh();
                                    }
                                }
        );

    }

    /*Manipulação dos conteúdos*/
    public List<ContratanteVistoria> getContratanteVistorias() {
        return contratanteVistorias;
    }

    public void setContratanteVistorias(List<ContratanteVistoria> contratanteVistorias) {
        this.contratanteVistorias = contratanteVistorias;
    }


    /*Carrega os contratantes em segundo plano*/
    public void initiateRefresh() {
        // Each call starts a fresh task. A swipe during a running load starts a second one, and
        // each load fills the grid when it finishes.
        new ContratanteVistoriaActivity.ContratanteVistoriaBackgroundTask().execute();
    }

    private void verificarConviteVistoriador() {
        try {
            Usuario usuarioLogado = getUsuarioLogado();
            // The first call starts the invite lookup and returns; once it has ended, this runs
            // again on the UI thread and reads its result. A load that ends meanwhile starts no
            // second lookup. Failures are only logged.
            if (tarefaConvite == null) {
                tarefaConvite = new TaskConviteVistoriador();
                tarefaConvite.execute(usuarioLogado.getEmail());
                Util.aoTerminar(tarefaConvite, new Handler(), new Runnable() {
                    public void run() {
                        verificarConviteVistoriador();
                    }
                });
                return;
            }
            // Reached when a later load's onPostExecute calls in while the lookup is still
            // running. It simply waits for the re-entry already scheduled.
            if (tarefaConvite.getStatus() != AsyncTask.Status.FINISHED) {
                return;
            }
            // The field is cleared before reading, so the next load starts a new lookup. get()
            // does not block here because the task has already finished.
            TaskConviteVistoriador task = tarefaConvite;
            tarefaConvite = null;
            ResultadoConviteVistoriador resultado = task.get();

            // One dialog is built per invite, and each is shown at once, so several invites stack
            // with the last one on top. "Aceitar" sends TRUE and "Negar" sends FALSE, each with
            // the invite id, the login email and the contracting party's id. The pre-selected
            // single-choice list has no listener, so only the buttons decide.
            if (resultado != null && resultado.getDadosConvitesVistoriador() != null)
                for (final DadosConviteVistoriador dados : resultado.getDadosConvitesVistoriador()) {
                    // setup the alert builder
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);

                    CharSequence[] opcoes = {"Aceitar", "Negar"};
                    dialog.setTitle("Convite Enviado")
                            .setMessage(dados.getContratanteVistoria().getNomeContratante() + " adicionou você como Vistoriador")
                            .setCancelable(true)
                            .setSingleChoiceItems(opcoes, 0, null)
                            .setPositiveButton("Aceitar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {


                                    TaskRespostaConviteVistoriador task = new TaskRespostaConviteVistoriador(ContratanteVistoriaActivity.this);

                                    task.execute(dados.getIdConviteVistoriador(), dados.getLoginEmail(), dados.getContratanteVistoria().getIdContratanteVistoria(), Boolean.TRUE);

                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("Negar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    dialog.dismiss();
                                    new TaskRespostaConviteVistoriador(ContratanteVistoriaActivity.this).execute(dados.getIdConviteVistoriador(), dados.getLoginEmail(), dados.getContratanteVistoria().getIdContratanteVistoria(), Boolean.FALSE);
                                    int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                }
                            })
                            .show();
                }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }


    /*Criação do Grid para demonstrar os contratantes disponíveis*/
    public void fillGridView(Collection<ContratanteVistoria> contratanteVistorias) {
        // The input is copied, and null becomes an empty list. After any fill,
        // getContratanteVistorias therefore does not return null.
        if (contratanteVistorias != null) this.contratanteVistorias = new ArrayList<ContratanteVistoria>(contratanteVistorias);
        else this.contratanteVistorias = new ArrayList<ContratanteVistoria>();

        ListView listView = (ListView) ContratanteVistoriaActivity.this.findViewById(R.id.listGridView);
        // The adapter holds its own copy for its count. getView, however, indexes the method
        // argument through toArray on each call, which rebuilds the array for every row. A null
        // argument gives an empty adapter, so getView never runs in that case.
        ArrayAdapter<ContratanteVistoria> listViewAdapter = new ArrayAdapter<ContratanteVistoria>
                (ContratanteVistoriaActivity.this, R.layout.grid_row_layout_contratante, new ArrayList<ContratanteVistoria>(this.contratanteVistorias)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused. Only a missing row is inflated, and without a parent.
                if (convertView == null) {
                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = vi.inflate(R.layout.grid_row_layout_contratante, null);
                }

                final ContratanteVistoria contratanteVistoria = contratanteVistorias.toArray(new ContratanteVistoria[]{})[position];

                TextView text1 = (TextView) convertView.findViewById(R.id.text1);
                text1.setText(contratanteVistoria.getNomeContratante());

                TextView text2 = (TextView) convertView.findViewById(R.id.text2);
                text2.setText(contratanteVistoria.getCpfCnpj());

                CheckBox checkBox = ((CheckBox) convertView.findViewById(R.id.checkBox));
                checkBox.setChecked(contratanteVistoria.getContratantePadrao());
                checkBox.setOnClickListener(new View.OnClickListener() {
                    // Each getView sets a new listener, so this pending-task field belongs to one
                    // row binding. A second click during the save starts another task, because
                    // task is reset only after one ends.
                    private TaskGravarContratantePadrao task;

                    @Override
                    public void onClick(final View v) {
                        try {
                            if (task == null) {
                                task = new TaskGravarContratantePadrao(ContratanteVistoriaActivity.this);
                                task.execute(contratanteVistoria);
                                // This click runs again on the UI thread once the task has ended.
                                Util.aoTerminar(task, new Handler(), new Runnable() {
                                    public void run() {
                                        onClick(v);
                                    }
                                });
                                return;
                            }
                            TaskGravarContratantePadrao terminada = task;
                            task = null;
                            // The task has ended here. Only after it succeeds is the local copy
                            // marked as default, and the grid is redrawn from the collection it
                            // returns.
                            ResultadoCadastroContratante resultadoCadastro = terminada.get();
                            // Success means the status return code equals SUCESSO's code.
                            // Redrawing through fillGridView also replaces the cached list.
                            if (resultadoCadastro.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {

                                fillGridView(DAOService.getInstance().gravarContratanteVistoriaComoPadrao(contratanteVistoria.getIdContratanteVistoria()));

                                adicionarMensagem("Sucesso", "Contrante definido como Padrão", android.R.drawable.ic_dialog_info);
                            } else {
                                // On failure, any exception in the status is reported first. The
                                // server's message is shown when present, and a generic message
                                // otherwise.
                                if (resultadoCadastro.getStatus().getException() != null)
                                    enviarExcecao(resultadoCadastro.getStatus().getException());

                                if (resultadoCadastro.getStatus().getMensagem() != null)
                                    adicionarMensagem("Erro", resultadoCadastro.getStatus().getMensagem(), android.R.drawable.ic_dialog_alert);
                                else
                                    adicionarMensagem("Erro", "Falha ao Gravar o Contratante como Padrão", android.R.drawable.ic_dialog_alert);
                            }
                        } catch (Exception e) {
                            // This also catches a null result or status from the task, which makes
                            // the status chain throw before any message is shown.
                            enviarExcecao(e);
                            adicionarMensagem("Erro", "Falha ao Gravar o Contratante como Padrão", android.R.drawable.ic_dialog_alert);
                        }
                    }
                });
                return convertView;
            }
        };
        listView.setAdapter(listViewAdapter);

        // Stops the spinner for both the initial load and a swipe, and only when it is running.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    class ContratanteVistoriaBackgroundTask extends android.os.AsyncTask<Void, Void, Collection<ContratanteVistoria>> {

        protected List<ContratanteVistoria> doInBackground(Void... args) {
            ResultadoContratanteVistoria contratanteVistorias = null;
            try {
                Usuario user = getUsuarioLogado();
                // When offline or on a weak connection, a toast asks the user to check the
                // internet and null is returned. onPostExecute then draws an empty grid and still
                // starts the invite lookup.
                if (NetworkReceiver.isConnected() && ConnectionUtil.isGoodConnection()) { //Necessario para quando o usuario nao esta com internet

                    contratanteVistorias = RestService.getInstance().obterDadosContratanteVistoria(user.getLogin());

                    // A status that is not success is posted as message 1 for a Toast. The list
                    // from the response is still returned below.
                    if (contratanteVistorias.getStatus() == null || !contratanteVistorias.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
                        mHandler.obtainMessage(1, contratanteVistorias.getStatus()).sendToTarget();
                    }

                } else {
                    adicionarMensagemToast("Por Favor Verifique sua Internet.");

                    return null;
                }

                return contratanteVistorias != null ? contratanteVistorias.getDadosContratantesVistoria() : null;
            } catch (Exception ex) {
                // On any exception the error is reported and the method falls through to return
                // null, which draws an empty grid.
                enviarExcecao(ex);
            }
            return null;
        }

        protected void onPostExecute(Collection<ContratanteVistoria> cachedContratantes) {
            super.onPostExecute(cachedContratantes);

            //Atualiza a dialog caso haja algum convite para o Vistoriador.
            verificarConviteVistoriador();

            // The grid is filled while the invite lookup runs; its dialogs come when it returns.
            fillGridView(cachedContratantes);
        }
    }
}
