/*
 * Lists the SolicitacaoVistoria items of situation A_REALIZAR in a searchable RecyclerView. A
 * contextual action mode lets the user select several items and delete them, and a floating button
 * opens NovaVistoriaActivity. Every reload goes through DAOService into fillGridView, and then
 * into a MultiSelectAdapter that holds the same vistorias and multiselect_vistorias list instances
 * as the activity. For that reason refreshAdapter must run whenever either field is given a new
 * list. On each resume the activity checks pending sync and vistoriador invites, handles a
 * codigoAvulso deep-link extra, reloads the list and cancels the Contador. After creation it
 * decides whether model data needs a full import or an update.
 */
package com.fensalio.android.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.fensalio.android.app.R;
import com.fensalio.android.app.contador.Contador;
import com.fensalio.android.app.custom.MultiSelectAdapter;
import com.fensalio.android.app.enums.SolicitacaoVistoriaSituacao;
import com.fensalio.android.app.modelo.Parametro;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.EnviaExcecao;
import com.fensalio.android.app.service.SincronismoBackgroundTask;
import com.fensalio.android.app.service.TaskApagarSolicitacaoVistoria;
import com.fensalio.android.app.service.TaskFipeAtualizacaoBackground;
import com.fensalio.android.app.service.TaskFipeBackground;
import com.fensalio.android.app.service.TaskRespostaConviteVistoriador;
import com.fensalio.android.app.service.TaskVistoriaCodigoDeepLink;
import com.fensalio.android.app.service.intent.RegistrationIntentService;
import com.fensalio.android.app.service.rest.ConviteVistoriador;
import com.fensalio.android.app.service.rest.ResultadoSolicitacaoVistoria;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.BeanComparator;
import com.fensalio.android.app.util.DateUtil;
import com.fensalio.android.app.util.IniciaVistoriaUtil;
import com.fensalio.android.app.util.MaterialSearchView;
import com.fensalio.android.app.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VistoriaPendenteActivity extends BaseLocationActivity {

    /**
     * Items currently listed. fillGridView and onDestroy replace this list rather than change it,
     * so the adapter follows the new instance only after refreshAdapter.
     */
    private List<SolicitacaoVistoria> vistorias = new ArrayList<>();
    /**
     * Selected subset of vistorias, toggled by multi_select. The adapter holds this same instance,
     * so adding or removing items shows up in it directly, while assigning a new list needs
     * refreshAdapter.
     */
    private List<SolicitacaoVistoria> multiselect_vistorias = new ArrayList<>();

    private RecyclerView recyclerView;
    private Menu context_menu;

    private SwipeRefreshLayout swipeRefreshLayout;
    protected MaterialSearchView searchView = null;
    private MultiSelectAdapter multiSelectAdapter;
    public ActionMode mActionMode;

    boolean isMultiSelect = false;

    public boolean isCompartilharPeloWhatsapp = false;

    public List<SolicitacaoVistoria> getMultiselect_vistorias() {
        return multiselect_vistorias;
    }

    /**
     * Replaces only the field's reference; the adapter keeps rendering the old selection list
     * until refreshAdapter runs.
     */
    public void setMultiselect_vistorias(List<SolicitacaoVistoria> multiselect_vistorias) {
        this.multiselect_vistorias = multiselect_vistorias;
    }

    /**
     * Drives the multi-select contextual bar: it inflates the delete menu on creation, and on
     * destruction it clears the selection and the isMultiSelect flag.
     */
    public ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multi_select, menu);
            context_menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed here, so it is not
            // redrawn on prepare.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {
                // Deletion first asks for confirmation, and setCancelable(false) means back or
                // outside taps cannot dismiss the dialog. Only "Sim" starts the delete task.
                case R.id.action_delete:

                    AlertDialog.Builder builder = new AlertDialog.Builder(VistoriaPendenteActivity.this);
                    builder.setMessage("Deseja apagar as Vistoria(s) selecionada(s)?")
                            .setCancelable(false)
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                    // The task receives the current selection list instance. The
                                    // field is then pointed at a fresh list, so the reset below
                                    // does not empty the list the task was given.
                                    new TaskApagarSolicitacaoVistoria(VistoriaPendenteActivity.this).
                                            execute(multiselect_vistorias);

                                    // Limpando seleções anteriores

                                    multiselect_vistorias = new ArrayList<>();
                                    refreshAdapter();
                                    multiSelectAdapter.notifyDataSetChanged();

                                    // Finishing the action mode calls onDestroyActionMode, which
                                    // resets the selection again and clears isMultiSelect.
                                    if(VistoriaPendenteActivity.this.mActionMode != null){
                                        VistoriaPendenteActivity.this.mActionMode.finish();
                                    }

                                }
                            })
                            .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });


                    VistoriaPendenteActivity.this.alertDialog = builder.create();

                    VistoriaPendenteActivity.this.alertDialog.show();

                    return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // With mActionMode null, multi_select ignores taps until a new action mode is started.
            VistoriaPendenteActivity.this.mActionMode = null;
            isMultiSelect = false;
            multiselect_vistorias = new ArrayList<SolicitacaoVistoria>();
            refreshAdapter();
        }
    };

    /**
     * Fills the navigation header with the logged-in user's name and e-mail. With no logged-in
     * user, the header is left unchanged and this activity is not registered as the navigation
     * item listener either.
     */
    private void atribuirNomeUsuarioMenuHeader() {
        Usuario usuario = getUsuarioLogado();
        if(usuario != null){
            // Navigation Bar
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(
                    this);
            View headerView = navigationView.getHeaderView(0);
            ((TextView) headerView.findViewById(R.id.nomeUsuario))
                    .setText(usuario.getNomeUsuario());
            ((TextView) headerView.findViewById(R.id.emailUsuario))
                    .setText(usuario.getEmail());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vistoria_pendente_activity);

        super.buildMenu();

        atribuirNomeUsuarioMenuHeader();

        getSupportActionBar().setTitle("A Realizar");

        // The registration service starts only when checkPlayServices passes. From Android O
        // onward it is started as a foreground service, because the platform restricts background
        // service starts there.
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.startForegroundService(new Intent(this, RegistrationIntentService.class));
            } else {
                startService(new Intent(this, RegistrationIntentService.class));
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_resultado_Pesquisa);

        // Ordenar ASC
        Collections.sort(vistorias, new BeanComparator("dataAgendamento"));

        // The adapter is given the very list instances held in vistorias and
        // multiselect_vistorias, which is what lets later selection changes reach it without
        // copying.
        multiSelectAdapter = new MultiSelectAdapter(new MultiSelectAdapter.ClickHandler() {
            @Override
            public void onMyButtonClicked(int position) {
                long solicitacaoId = multiSelectAdapter.getItemId(position);
            }
        }
                ,this, vistorias, multiselect_vistorias);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(multiSelectAdapter);

        // Submitting a query filters the list through pesquisar, while typing alone changes
        // nothing. Closing the search view calls pesquisar with null.
        searchView = (MaterialSearchView)findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                pesquisar(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {

            @Override
            public void onSearchViewShown() {

            }

            @Override
            public void onSearchViewClosed() {
                pesquisar(null);
            }
        });

        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.flActionButtonNovaSolicitacaoVistoria);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The progress dialog cannot be cancelled by the user. The VistoriaSingleton is
                // reset with init before the delayed launch below reads any state.
                final ProgressDialog progressDialog = ProgressDialog.show(VistoriaPendenteActivity.this,
                        "Carregando Configurações", "Aguarde ...", true,
                        false);
                progressDialog.show();

                VistoriaSingleton.getInstance().init();

                // After a 500 ms delay, and only when a user is logged in, pending sync is checked
                // and NovaVistoriaActivity is opened for result with request code 1. The progress
                // dialog is dismissed right after that launch, inside the same branch.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Usuario usuarioLogado = getUsuarioLogado();
                        if (usuarioLogado != null) {
                            verificarPendenteSincronismo(usuarioLogado);
                            Intent intent = new Intent(VistoriaPendenteActivity.this, NovaVistoriaActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP makes an existing NovaVistoriaActivity in
                            // the task come forward with the activities above it removed, instead
                            // of stacking a second copy.
                            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, 1);
                            progressDialog.dismiss();
                        }
                    }
                }, 500);
            }

        });

    }

    /**
     * Points the adapter at the current list instances and redraws it. Call this after either
     * field is reassigned, otherwise the adapter keeps showing the old lists.
     */
    public void refreshAdapter() {
        multiSelectAdapter.selected_list = multiselect_vistorias;
        multiSelectAdapter.list = vistorias;
        multiSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Turns the refresh spinner on and reads A_REALIZAR requests, filling the list only when the
     * status code equals TipoStatus.SUCESSO. Exceptions go to enviarExcecao and are not rethrown,
     * so the spinner is turned off on both paths.
     */
    public void initiateRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        try {
            ResultadoSolicitacaoVistoria resultadoSolicitacaoVistoria = DAOService.getInstance()
                    .obterSolicitacoesVistorias(SolicitacaoVistoriaSituacao.A_REALIZAR);

            if (resultadoSolicitacaoVistoria.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
                fillGridView(resultadoSolicitacaoVistoria.getSolicitacoesVistoria());
            }

        } catch (Exception e) {
            enviarExcecao(e);
        }
        swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Binds the searchView found in onCreate to the action_search item, so the toolbar icon opens
     * it, and then refreshes the menu header.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_searchview, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        atualizarCabecalhoMenu();
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs once per creation, after onCreate has finished, so the layout and the base class
        // setup already exist when model data is checked.
        verificarDadosModelos();
    }

    /**
     * Stops the shared Contador. Any exception thrown by cancel is taken to mean no counter is
     * running and is only logged.
     */
    private void verificarContadorAtivo() {
        try {
            Contador.getInstance().cancel();
        } catch (Exception e) {
            Log.i("Visto", "Contador INATIVO");
        }
    }

    /**
     * The filter item opens FiltroVistoriaPendenteActivity and consumes the event. The sync item
     * starts SincronismoBackgroundTask, reloads the A_REALIZAR list from DAOService, and then
     * falls through to super like every other item.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.actionFiltrotela) {
            final Intent intent = new Intent(this, FiltroVistoriaPendenteActivity.class);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.actionSincronizar) {
            new SincronismoBackgroundTask(VistoriaPendenteActivity.this).execute();
            try {
                ResultadoSolicitacaoVistoria resultadoSolicitacaoVistoria = DAOService.getInstance().obterSolicitacoesVistorias(SolicitacaoVistoriaSituacao.A_REALIZAR);
                if (resultadoSolicitacaoVistoria.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
                    fillGridView(resultadoSolicitacaoVistoria.getSolicitacoesVistoria());
                    refreshAdapter();
                }
            } catch (Exception e) {
                enviarExcecao(e);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent return this new intent, so onResume, which runs after
        // onNewIntent, reads codigoAvulso and PARAM_PENDENTE_SINCRONISMO from it.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        // Only ACTION_SEARCH intents trigger a search; any other action is ignored here.
        if (intent.getAction() != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            pesquisar(query);
        }
    }

    /**
     * Does nothing when no user is logged in, leaving the current list on screen. A null result, a
     * null status or a code other than TipoStatus.SUCESSO shows a toast and empties the list.
     * onResume and closing the search view both call this with a null query.
     */
    public void pesquisar(String query) {
        if (getUsuarioLogado() != null) {

            ResultadoSolicitacaoVistoria resultadoSolicitacaoVistoria = DAOService
                    .getInstance()
                    .obterSolicitacoesVistorias(SolicitacaoVistoriaSituacao.A_REALIZAR, query);

            if (resultadoSolicitacaoVistoria != null
                    && resultadoSolicitacaoVistoria.getStatus() != null
                    && resultadoSolicitacaoVistoria.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {

                fillGridView(resultadoSolicitacaoVistoria.getSolicitacoesVistoria());
            } else {

                Toast.makeText(this, "Nenhuma solicitação encontrada.", Toast.LENGTH_SHORT)
                        .show();
                fillGridView(new ArrayList<SolicitacaoVistoria>());
            }
        }
    }

    /**
     * Copies the given collection into a new list, so later changes made by the caller do not
     * reach the screen; null yields an empty list. Any selection is dropped so it is not carried
     * into the new content. After refreshAdapter, the adapter holds this.vistorias itself.
     */
    public void fillGridView(Collection<SolicitacaoVistoria> vistorias) {
        if (vistorias != null) {
            this.vistorias = new ArrayList<>(vistorias);
        } else {
            this.vistorias = new ArrayList<>();
        }
        multiselect_vistorias = new ArrayList<>();
        multiSelectAdapter.selected_list = multiselect_vistorias;
        multiSelectAdapter.list = new ArrayList<>();
        multiSelectAdapter.list.addAll(this.vistorias);
        refreshAdapter();
        multiSelectAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once the activity is destroyed, both lists are replaced with empty ones and the adapter
        // and refresh layout references are dropped.
        vistorias = new ArrayList<>();
        multiSelectAdapter = null;
        multiselect_vistorias = new ArrayList<>();
        swipeRefreshLayout = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs on every return to the screen, in this order: pending sync and invites, the deep-link
     * code, a full list reload, a sync when requested, then stopping the counter. The deep-link
     * code is removed once handled; the sync extra is not, so it is acted on again on each
     * resume while this intent is current.
     */
    @Override
    public void onResume() {
        super.onResume();

        Usuario usuario = getUsuarioLogado();
        if (usuario != null) {
            verificarPendenteSincronismo(usuario);

            this.verificarConviteVistoriador(usuario);
        }
        if (StringUtil
                .isEmptyString(getIntent().getStringExtra("codigoAvulso")) == false) {
            executarLinkComUsuarioLogado(getIntent().getStringExtra(
                    "codigoAvulso"));
            getIntent().removeExtra("codigoAvulso");
        }

        pesquisar(null);

        Boolean isTemSincronismo = getIntent().getBooleanExtra("PARAM_PENDENTE_SINCRONISMO", false);
        if (isTemSincronismo) {
            executarSincronismo();
        }

        verificarContadorAtivo();
    }

    /**
     * Starts the deep-link task with the code and the logged-in user. An exception thrown while
     * creating or starting the task is sent through EnviaExcecao instead of reaching onResume.
     */
    private void executarLinkComUsuarioLogado(String code) {
        try{
            TaskVistoriaCodigoDeepLink taskVistoriaCodigoDeepLink = new TaskVistoriaCodigoDeepLink(this,
                    this.getUsuarioLogado());
            taskVistoriaCodigoDeepLink.execute(code);
        }catch (Exception e){
            EnviaExcecao servicoEmailTask = new EnviaExcecao();
            servicoEmailTask.execute(e);
        }
    }

    /**
     * Without an IMPORTACAO_MODELOS parameter, a full import starts. If that parameter exists but
     * DATA_IMPORTACAO_MODELOS does not, nothing runs. Otherwise an update runs only when the
     * stored month is earlier than the newest month returned by obterDataUltimaFipe.
     */
    private void verificarDadosModelos(){
        Parametro parametroImportacaoModelo = DAOService.getInstance().obterParametroPorNome("IMPORTACAO_MODELOS");
        if(parametroImportacaoModelo == null){
            new TaskFipeBackground(this).execute();
        }else{
            Parametro parametroDateImportacaoModelo = DAOService.getInstance().obterParametroPorNome("DATA_IMPORTACAO_MODELOS");
            if(parametroDateImportacaoModelo != null){
                String dataAplicada = parametroDateImportacaoModelo.getValorParametro();
                String maiorDataEncontrada = DAOService.getInstance().obterDataUltimaFipe();
                // These counts check whether two specific models are present; either one being
                // zero counts as missing data below.
                int virtusImportado = DAOService.getInstance().obterCountModelos("2018", "VIRTUS {2018");
                int argoImportado = DAOService.getInstance().obterCountModelos("2018", "ARGO {2018");

                // If the stored month is missing, or either count is 0, the fixed fallback
                // "201701" replaces it. The update then starts from that value whenever the newest
                // month found is later.
                if(dataAplicada == null || argoImportado == 0 || virtusImportado == 0){
                    dataAplicada = "201701";
                }

                Date converteStringParaDataAplicada = DateUtil.converteStringParaData(dataAplicada, "yyyyMM");
                Date converteStringParaDataMaiorDataEncontrada = DateUtil.converteStringParaData(maiorDataEncontrada, "yyyyMM");

                // Both strings are parsed with the pattern yyyyMM. A stored month three months
                // behind the newest one makes the update task receive both strings; equal months
                // start nothing, since before is strict.
                if(converteStringParaDataAplicada.before(converteStringParaDataMaiorDataEncontrada)){
                    new TaskFipeAtualizacaoBackground(this).execute(dataAplicada, maiorDataEncontrada);
                }
            }
        }
    }

    /**
     * Shows one dialog per invite from obterListaConvites. All dialogs are built and shown inside
     * the loop, so several invites stack on screen at once; a null or empty list shows nothing.
     */
    private void verificarConviteVistoriador(Usuario usuario) {

        if(usuario == null){
            return;
        }
        List<ConviteVistoriador> setConvites = DAOService.getInstance()
                .obterListaConvites(usuario.getLogin());
        if (setConvites != null && setConvites.size() > 0) {

            for (final ConviteVistoriador conviteVistoriador : setConvites) {
                CharSequence[] items = new CharSequence[] { "Aceitar", "Negar" };
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle("Convite Enviado")
                        .setMessage(
                                conviteVistoriador.getNomeContratante()
                                        + " adicionou você como Vistoriador")
                        .setCancelable(true).setSingleChoiceItems(items, 0, null)
                        .setPositiveButton("Aceitar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                dialog.dismiss();

                                TaskRespostaConviteVistoriador taskRespostaConviteVistoriador = new TaskRespostaConviteVistoriador(
                                        VistoriaPendenteActivity.this);

                                taskRespostaConviteVistoriador
                                        .execute(conviteVistoriador.getId(),
                                                conviteVistoriador.getLoginEmail(),
                                                conviteVistoriador.getIdContratanteVistoria(),
                                                true);
                            }
                        })
                        .setNegativeButton("Negar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                new TaskRespostaConviteVistoriador(VistoriaPendenteActivity.this).execute(conviteVistoriador.getId(),
                                        conviteVistoriador.getLoginEmail(), conviteVistoriador.getIdContratanteVistoria(), false);
                                int selectedPosition = ((AlertDialog) dialog).getListView()
                                        .getCheckedItemPosition();
                            }
                        });
                builder.create().show();
            }
        }
    }

    /**
     * Works only while the action mode is active. It toggles the item at position in the
     * selection, using the list's contains and remove matching, and sets the title to the count.
     * For example, a third selection after two others shows "3", and deselecting the last item
     * leaves an empty title.
     */
    public void multi_select(int position) {

            try {
                if (mActionMode != null) {
                    if (multiselect_vistorias.contains(vistorias.get(position)))
                        multiselect_vistorias.remove(vistorias.get(position));
                    else
                        multiselect_vistorias.add(vistorias.get(position));

                    if (multiselect_vistorias.size() > 0)
                        mActionMode.setTitle("" + multiselect_vistorias.size());
                    else
                        mActionMode.setTitle("");


                    refreshAdapter();
                }
            }catch (ArrayIndexOutOfBoundsException e){
                adicionarMensagemToast("Não foi possível selecionar");
            }
    }

    /**
     * Needs VistoriaSingleton to already hold a SolicitacaoVistoria. A request with no start date
     * is started through inicializarVistoria; otherwise its app id is passed as a string to
     * vistoriaJaIniciada.
     */
    public void inicializarVistoriaLink() {
        if (VistoriaSingleton.getInstance().getSolicitacaoVistoria()
                .getDataInicioVistoria() == null) {
            IniciaVistoriaUtil.inicializarVistoria(VistoriaSingleton
                    .getInstance().getSolicitacaoVistoria(), this);
        } else {
            IniciaVistoriaUtil.vistoriaJaIniciada(VistoriaSingleton.getInstance()
                    .getSolicitacaoVistoria().getIdSolicitacaoVistoriaApp()
                    .toString(), this);
        }
    }

    /**
     * Only stores the flag; starting or finishing the action mode is done elsewhere.
     */
    public void setMultiSelect(boolean multiSelect) {
        isMultiSelect = multiSelect;
    }

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    /**
     * Because super is not called, pressing back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

}
