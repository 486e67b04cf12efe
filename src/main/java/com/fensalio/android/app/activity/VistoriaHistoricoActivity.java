/*
 * Shows the logged-in user's inspection history as a list and opens a chosen entry in
 * HistoricoActivity. Each query goes to TaskHistoricoVistoria as a TaskHistoricoVistoriaParam
 * built from the user id and the filters held in FiltroSingleton. fillGridView rebuilds the list
 * from whatever collection it is given. The flag abriuTelaHistorico links the item click to
 * onResume, so coming back from the detail screen does not reload the list.
 */
package com.fensalio.android.app.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fensalio.android.app.R;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.service.SincronismoBackgroundTask;
import com.fensalio.android.app.service.TaskHistoricoVistoria;
import com.fensalio.android.app.service.TaskHistoricoVistoriaParam;
import com.fensalio.android.app.service.rest.DadosVistoria;
import com.fensalio.android.app.service.rest.VistoriaSituacao;
import com.fensalio.android.app.service.vo.FiltroSingleton;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.DateUtil;
import com.fensalio.android.app.util.MaterialSearchView;
import com.fensalio.android.app.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VistoriaHistoricoActivity extends BaseActivity {

    /**
     * Copy of the collection last passed to fillGridView, in the same order as the adapter rows,
     * so a clicked row's position indexes straight into it; null before the first fill and after
     * onDestroy.
     */
    private List<DadosVistoria> vistorias = null;
    protected MaterialSearchView searchView = null;
    /**
     * Set when an item is opened and cleared when any menu item is chosen; onResume reloads only
     * while it is false.
     */
    private boolean abriuTelaHistorico = false;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.vistoria_historico_activity);
        super.buildMenu();
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("Histórico");

        searchView = findViewById(R.id.search_view_historico);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);

        // Searching happens only on submit; text changes are ignored, and returning false leaves
        // the search view's own submit handling in place.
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
                // Closing the search reloads with no search text, but through pesquisar, which
                // sends only days and ordering, not the situation and contractor filters that
                // pesquisarSingleton adds.
                pesquisar(null);
            }
        });

        ListView lista = findViewById(R.id.listGridView);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ProgressDialog progressDialog;
                progressDialog = ProgressDialog.show(VistoriaHistoricoActivity.this, "Processando", "Aguarde ...", true, false);
                progressDialog.show();

                // The singleton is reset before the selected entry is stored, so nothing from an
                // earlier inspection carries over to the detail screen.
                VistoriaSingleton.getInstance().init();
                try {
                    // position matches this list because the adapter was built from a copy of it
                    // in the same order.
                    VistoriaSingleton.getInstance().setDadosVistoria((DadosVistoria) vistorias.toArray()[position]);

                    progressDialog.dismiss();
                    // Marks that the detail screen was opened, so onResume skips the reload when
                    // the user comes back and the list keeps its contents.
                    abriuTelaHistorico = true;
                    Intent intent = new Intent(VistoriaHistoricoActivity.this, HistoricoActivity.class);
                    // With CLEAR_TOP, an existing HistoricoActivity in the task is brought forward
                    // and the activities above it are closed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } catch (Exception e) {
                    enviarExcecao(e);
                    e.printStackTrace();
                }
            }
        });

        lista.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // With no rows shown, getChildAt(0) would return null, so the callback stops here.
                if (lista == null || lista.getChildCount() == 0)
                    return;
                lista.getChildAt(0).getTop();

            }
        });
    }

    /**
     * Turns the refresh indicator on and starts a history load with only the user id, without
     * search text or filters. It calls get() on what execute returns, so the indicator is switched
     * off only after that call returns. A failure is reported through enviarExcecao and the
     * indicator is still cleared afterwards.
     */
    private void initiateRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        Usuario user = getUsuarioLogado();
        try{
            TaskHistoricoVistoriaParam param = new TaskHistoricoVistoriaParam();
            param.setIdUsuario(user.getIdUsuario().toString());
            new TaskHistoricoVistoria(this).execute(param).get();
        } catch (Exception e) {
            enviarExcecao(e);
        }
        swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_searchview, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        atualizarCabecalhoMenu();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Choosing any menu item clears the flag, so returning from the filter screen reloads the
        // list with the new filters.
        abriuTelaHistorico = false;
        if (item.getItemId() == R.id.actionFiltrotela) {
            Intent intent = new Intent(this, FiltroHistoricoActivity.class);
            startActivity(intent);
            return true;
        } else if (item.getItemId()== R.id.actionSincronizar) {
            SincronismoBackgroundTask sinc =
                    new SincronismoBackgroundTask(this);
            sinc.execute();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so later getIntent calls return it instead of the one the activity
        // was started with.
        setIntent(intent);
        try{
            handleIntent(intent);
        } catch (Exception e) {
            enviarExcecao(e);
        }
    }

    private void handleIntent(Intent intent) {
        // Only ACTION_SEARCH intents trigger a query; other intents are ignored.
        if (intent.getAction() != null
                && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            pesquisar(query);
        }
    }

    /**
     * Free-text search: sends user id, search text, day range and ordering. Unset filters go as
     * null rather than the text "null", because each value is converted with toString only when it
     * is present.
     */
    private void pesquisar(String query) {
        Usuario user = getUsuarioLogado();
        try{
            TaskHistoricoVistoriaParam param = new TaskHistoricoVistoriaParam();
            param.setIdUsuario(user.getIdUsuario().toString());
            param.setTextoBusca(query);
            param.setQtdeDias(FiltroSingleton.getInstance().getVhQtdeDias() != null ? FiltroSingleton.getInstance().getVhQtdeDias().toString() : null);
            param.setOrdenarPor(FiltroSingleton.getInstance().getVhOrdenacao() != null ? FiltroSingleton.getInstance().getVhOrdenacao().toString() : null);
            new TaskHistoricoVistoria(this).execute(param);
        } catch (Exception e) {
            enviarExcecao(e);
        }
    }

    /**
     * Filter-only load used on resume: situation, contractor, day range and ordering from
     * FiltroSingleton, with no search text.
     */
    private void pesquisarSingleton() {
        Usuario user = getUsuarioLogado();
        try{
            TaskHistoricoVistoriaParam param = new TaskHistoricoVistoriaParam();
            param.setSituacao(FiltroSingleton.getInstance().getVhSituacaoVistoria() != null ? FiltroSingleton.getInstance().getVhSituacaoVistoria().toString() : null);
            param.setIdUsuario(user.getIdUsuario().toString());
            param.setIdContratante(FiltroSingleton.getInstance().getVhCodigoContratante() != null ? FiltroSingleton.getInstance().getVhCodigoContratante().toString() : null);
            param.setQtdeDias(FiltroSingleton.getInstance().getVhQtdeDias() != null ? FiltroSingleton.getInstance().getVhQtdeDias().toString() : null);
            param.setOrdenarPor(FiltroSingleton.getInstance().getVhOrdenacao() != null ? FiltroSingleton.getInstance().getVhOrdenacao().toString() : null);
            new TaskHistoricoVistoria(this).execute(param);
        } catch (Exception e) {
            enviarExcecao(e);
        }

    }

    /**
     * A null collection gives an empty list. The adapter receives its own copy, so later changes
     * to vistorias do not alter the rows it holds.
     */
    public void fillGridView(Collection<DadosVistoria> lp) {
        if (lp != null) {
            vistorias = new ArrayList<>(lp);
        } else {
            vistorias = new ArrayList<>();
        }

        ListView lista = this.findViewById(R.id.listGridView);

        lista.setAdapter(new ArrayAdapter<DadosVistoria>(this, R.layout.grid_row_layout,
                new ArrayList<DadosVistoria>(vistorias)) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View linha = convertView;

                if (linha == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    linha = inflater.inflate(R.layout.grid_row_layout, null);
                }

                // Rows are read from lp in its iteration order, matching the copies above. When lp
                // is null the adapter list is empty, so getView is never asked for a row and lp is
                // never dereferenced.
                DadosVistoria dados = (DadosVistoria) lp.toArray()[position];

                if (dados != null) {
                    TextView label = (TextView) linha.findViewById(R.id.text1);
                    // Title line is plate or chassis, make and model joined by " - ".
                    label.setText(dados.getPlacaChassi().concat(" - ").concat(dados.getMarca()).concat(" - ").concat(dados.getModelo()));

                    // Rows are reused, so the contractor view is explicitly hidden or shown again
                    // each time instead of keeping a previous row's state.
                    if (StringUtil.isEmptyString(dados.getNomeContratante())) {
                        //Nao exibir Contratante
                        linha.findViewById(R.id.textContratante).setVisibility(View.GONE);
                    } else {
                        TextView contratante = (TextView) linha.findViewById(R.id.textContratante);
                        contratante.setVisibility(View.VISIBLE);
                        contratante.setText(dados.getNomeContratante());
                    }

                    TextView detalhes = (TextView) linha.findViewById(R.id.text2);
                    // Detail line is the start date formatted as "dd/MM/yyyy HH:mm", then the
                    // request and inspection code, the insured's name and CPF, all joined by " -
                    // ".
                    detalhes.setText(
                            DateUtil.converteDataParaString(dados.getDataInicioRealizacao(), "dd/MM/yyyy HH:mm") + " - " +
                                    dados.getCodCompletoSolicitacaoeVistoria().toString()
                                    .concat(" - ").concat(dados.getNomeSegurado().concat(" - ").concat(dados.getCpfSegurado())
                                    ));

                    TextView textSituacaoDesc = (TextView) linha.findViewById(R.id.text3);

                    // Status text is green only when its description equals FINALIZADO's
                    // description; every other situation is red. parseColor needs the resource's
                    // text in a form such as "#RRGGBB".
                    if (dados.getDescricaoSituacao().equals(VistoriaSituacao.FINALIZADO.getDescricao())) {
                        textSituacaoDesc.setTextColor(Color.parseColor(getString(R.color.verde)));
                    } else {
                        textSituacaoDesc.setTextColor(Color.parseColor(getString(R.color.red)));
                    }

                    textSituacaoDesc.setText(dados.getDescricaoSituacao());
                } else {
                    TextView label = (TextView) linha.findViewById(R.id.text1);
                    label.setText("Dados Vistoria não acessíveis.");

                    TextView detalhes = (TextView) linha.findViewById(R.id.text2);
                    detalhes.setText("Dados Vistoria não acessíveis.");

                    TextView textSituacaoDesc = (TextView) linha.findViewById(R.id.text3);
                    textSituacaoDesc.setText("Dados Vistoria não acessíveis.");
                }

                return linha;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the list and refresh layout references when the activity is destroyed.
        vistorias = null;
        swipeRefreshLayout = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads with the stored filters on every resume, including the first after onCreate,
        // except after an item was opened. The flag stays true until a menu item is chosen, so
        // later resumes, such as returning from another app, also keep the current list.
        if (!abriuTelaHistorico) {
            pesquisarSingleton();
            abriuTelaHistorico = false;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

}
