/*
 * Lets the user choose how the pending-inspection list is sorted (by plate, date or name) and
 * which contractor it is filtered by. The choices are first loaded from the shared FiltroSingleton
 * and then kept in two fields while the screen is open. Confirming from the menu writes both
 * fields back to the singleton and leaves the screen. Clearing from the menu resets the singleton
 * and leaves, so the local choices are dropped. Leaving any other way also drops them, because
 * nothing is written back.
 */
package com.fensalio.android.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.rest.ContratanteVistoria;
import com.fensalio.android.app.service.rest.ResultadoContratanteVistoria;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.FiltroSingleton;

import java.util.ArrayList;
import java.util.List;

public class FiltroVistoriaPendenteActivity extends BaseActivity {
    /**
     * Holds the sort property chosen on this screen. It is set on every open, because
     * inicializarFiltrosJaSelecionados always calls one of the three definir methods. It reaches
     * FiltroSingleton only when the user confirms.
     */
    private String vpOrdenacao = null;
    /**
     * Null means no contractor filter, which is shown as LABEL_TODOS. Starts as the saved filter.
     */
    private ContratanteVistoria vpContratanteVistoria = FiltroSingleton.getInstance().getVpContratanteVistoria();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides this screen in from the left; onPause plays the matching push-out animation when
        // it leaves.
        overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
        setContentView(R.layout.filtro_vistoria_pendente);
        super.buildMenu();
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final ImageView btnPlaca = (ImageView) findViewById(R.id.btnPlaca);
        final ImageView btnData = (ImageView) findViewById(R.id.btnData);
        final ImageView btnNome = (ImageView) findViewById(R.id.btnNome);
        btnPlaca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                definirOrdenacaoPorPlaca();
            }
        });
        btnData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                definirOrdenacaoPorData();
            }
        });
        btnNome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                definirOrdenacaoPorNome();
            }
        });
        // This must run before the picker listener is attached, because the listener captures the
        // returned TextView to update the label.
        final TextView txtContratanteSelecionado = inicializarFiltrosJaSelecionados();
        Button btnEscolher = (Button) findViewById(R.id.escolher_contratante);
        btnEscolher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contractor list is rebuilt on every tap and filled synchronously inside the
                // click handler, so each open of the picker reflects the current server data.
                final List<ContratanteVistoria> contrantesVistorias = new ArrayList<ContratanteVistoria>();
                try {
                    // Pega os dados do usuario logado para buscar os contratante vistoria
                    Usuario usuarioLogado = getUsuarioLogado();
                    // The lookup uses the logged-in user's login. An exception is reported through
                    // enviarExcecao and leaves the list empty.
                    ResultadoContratanteVistoria resultadoContratanteVistoria = DAOService.getInstance().obterDadosContratanteVistoria(usuarioLogado.getLogin());
                    // Contractors are added only when the return code equals the SUCCESS code. On
                    // any other status, or on failure, the dialog offers only LABEL_TODOS.
                    if (resultadoContratanteVistoria.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
                        contrantesVistorias.addAll(resultadoContratanteVistoria.getDadosContratantesVistoria());
                    }
                } catch (Exception e) {
                    enviarExcecao(e);
                }
                final List<String> pickList = new ArrayList<String>();
                // LABEL_TODOS always sits at position 0. Each contractor name is therefore one
                // position later in pickList than in contrantesVistorias.
                pickList.add(FiltroSingleton.LABEL_TODOS);
                for (ContratanteVistoria cv : contrantesVistorias) {
                    pickList.add(cv.getNomeContratante());
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(FiltroVistoriaPendenteActivity.this);
                builder.setTitle(FiltroSingleton.LABEL_ESCOLHA_CONTRATANTE);
                String[] items = pickList.toArray(new String[]{});
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only updates the label and the local field; the shared filter is
                        // unchanged until the confirm action.
                        String texto = FiltroSingleton.LABEL_CONTRATANTE + pickList.get(which);
                        txtContratanteSelecionado.setText(texto);
                        if (!pickList.get(which).equals(FiltroSingleton.LABEL_TODOS)) {
                            // Undoes the offset added by LABEL_TODOS. For example, tapping the
                            // third row (which = 2) selects contrantesVistorias.get(1), the second
                            // contractor.
                            vpContratanteVistoria = contrantesVistorias.get(which - 1);
                        } else {
                            vpContratanteVistoria = null;
                        }
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Each of the three definir methods marks its own button as selected and the other two as not
     * selected, so exactly one looks active. It also stores the matching TipoOrdenacaoVP property
     * in vpOrdenacao.
     */
    private void definirOrdenacaoPorNome() {
        ImageView btnPlaca = (ImageView) findViewById(R.id.btnPlaca);
        ImageView btnData = (ImageView) findViewById(R.id.btnData);
        ImageView btnNome = (ImageView) findViewById(R.id.btnNome);
        btnPlaca.setBackground(getResources().getDrawable(R.drawable.btn_circle_not_selected));
        btnData.setBackground(getResources().getDrawable(R.drawable.btn_circle_not_selected));
        btnNome.setBackground(getResources().getDrawable(R.drawable.btn_circle_selected));
        vpOrdenacao = FiltroSingleton.TipoOrdenacaoVP.NOME.getPropriedade();
    }

    private void definirOrdenacaoPorPlaca() {
        ImageView btnPlaca = (ImageView) findViewById(R.id.btnPlaca);
        ImageView btnData = (ImageView) findViewById(R.id.btnData);
        ImageView btnNome = (ImageView) findViewById(R.id.btnNome);
        btnPlaca.setBackground(getResources().getDrawable(R.drawable.btn_circle_selected));
        btnData.setBackground(getResources().getDrawable(R.drawable.btn_circle_not_selected));
        btnNome.setBackground(getResources().getDrawable(R.drawable.btn_circle_not_selected));
        vpOrdenacao = FiltroSingleton.TipoOrdenacaoVP.PLACA.getPropriedade();
    }

    private void definirOrdenacaoPorData() {
        ImageView btnPlaca = (ImageView) findViewById(R.id.btnPlaca);
        ImageView btnData = (ImageView) findViewById(R.id.btnData);
        ImageView btnNome = (ImageView) findViewById(R.id.btnNome);
        btnPlaca.setBackground(getResources().getDrawable(R.drawable.btn_circle_not_selected));
        btnData.setBackground(getResources().getDrawable(R.drawable.btn_circle_selected));
        btnNome.setBackground(getResources().getDrawable(R.drawable.btn_circle_not_selected));
        vpOrdenacao = FiltroSingleton.TipoOrdenacaoVP.DATA.getPropriedade();
    }

    /**
     * Copies the saved filter into the UI: the sort buttons and vpOrdenacao first, then the
     * contractor label.
     */
    private TextView inicializarFiltrosJaSelecionados() {
        if (FiltroSingleton.getInstance().getVpOrdenacao().equals(FiltroSingleton.TipoOrdenacaoVP.DATA.getPropriedade())) {
            definirOrdenacaoPorData();
        } else if (FiltroSingleton.getInstance().getVpOrdenacao().equals(FiltroSingleton.TipoOrdenacaoVP.NOME.getPropriedade())) {
            definirOrdenacaoPorNome();
        } else {
            definirOrdenacaoPorPlaca();
        }
        final TextView txtContratanteSelecionado = (TextView) findViewById(R.id.txtContratanteSelecionado);
        // A null saved contractor means no contractor filter, so the label shows the contractor
        // prefix followed by LABEL_TODOS.
        if (FiltroSingleton.getInstance().getVpContratanteVistoria() == null) {
            txtContratanteSelecionado.setText(FiltroSingleton.LABEL_CONTRATANTE + FiltroSingleton.LABEL_TODOS);
        } else {
            txtContratanteSelecionado.setText(FiltroSingleton.getInstance().getVpContratanteVistoria().getNomeContratante());
        }
        return txtContratanteSelecionado;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filtro_vistoria, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_limpar_filtros) {
            // Resets the shared filter and leaves without saving this screen's choices.
            FiltroSingleton.getInstance().init();
            super.onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_confirmar_filtro) {
            // Both the contractor and the sort order are written together, so the shared filter
            // takes exactly what this screen shows.
            FiltroSingleton.getInstance().setVpContratanteVistoria(vpContratanteVistoria);
            FiltroSingleton.getInstance().setVpOrdenacao(vpOrdenacao);
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_left);
        super.onPause();
    }
}
