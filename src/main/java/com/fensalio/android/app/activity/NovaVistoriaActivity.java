/*
 * Form screen for creating a new vistoria request, held in the package-visible solicitacaoVistoria
 * that the sibling listener classes also write into. onResume picks the next step from which ids
 * that request already carries. The vehicle model is picked through an autocomplete backed by
 * ModeloAdapter, which queries DAOService. modeloSelecionado is shared by the autocomplete click,
 * the filter, the year spinner listener, the deep-link handling and the save. salvarNovaVistoria
 * validates the fields, fills and saves the request, starts the vistoria in VistoriaSingleton and
 * then opens DadosVeiculoActivity.
 */
package com.fensalio.android.app.activity;

import android.app.AlertDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import com.fensalio.android.app.R;
import com.fensalio.android.app.enums.SolicitacaoVistoriaSituacao;
import com.fensalio.android.app.formatter.CpfCnpjMask;
import com.fensalio.android.app.formatter.MaskTextWatcher;
import com.fensalio.android.app.formatter.PlacaMask;
import com.fensalio.android.app.modelo.Modelo;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.EnviaExcecao;
import com.fensalio.android.app.service.TaskFipeBackground;
import com.fensalio.android.app.service.rest.ContratanteVistoria;
import com.fensalio.android.app.service.rest.ResultadoCadastroEntidade;
import com.fensalio.android.app.service.rest.ResultadoModeloFipe;
import com.fensalio.android.app.service.rest.Status;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.StringUtil;
import com.fensalio.android.app.util.TelefoneMaskUtil;
import com.fensalio.android.app.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NovaVistoriaActivity extends BaseLocationActivity {
    private final Integer QTDE_MINIMA_CHARS_AUTOCOMPLETE = 2;
    /**
     * Package-private so that ContratanteSelecionadoListener can set the contratante id and name
     * on it. onResume creates it when it is null.
     */
    SolicitacaoVistoria solicitacaoVistoria;

    private AutoCompleteTextView autoCompleteModelo;
    private List<Modelo> modelos;

    // Mascara TextWatcher
    private MaskTextWatcher maskTextCPF;

    /**
     * Becomes true on the first touch or key event and is never reset here. Before that, spinner
     * selection callbacks that come from layout setup are ignored, so they don't wipe the model
     * field.
     */
    private boolean userIsInteracting;
    /**
     * Set only in the constructor. So the 1300 ms gate in performFiltering measures time since
     * this activity object was created; for example, typing 800 ms after creation runs no query.
     */
    private long ultimaQuery;
    /**
     * While true, performFiltering keeps modeloSelecionado. Without this, the model preset from a
     * link would be cleared when setting the autocomplete text fires the filter.
     */
    private boolean deepLink;
    private ModeloAdapter adapterLista;

    /**
     * Null until a suggestion is clicked or a deep link supplies one. Any new filtering clears it
     * again unless deepLink is set, and the save refuses to go on while it is null.
     */
    private Modelo modeloSelecionado;

    public NovaVistoriaActivity() {
        ultimaQuery = Calendar.getInstance ().getTimeInMillis ();
    }

    /**
     * Liberar o objeto usado
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        maskTextCPF = null;
        modeloSelecionado = null;
        modelos = null;
        solicitacaoVistoria = null;
        autoCompleteModelo = null;
        adapterLista = null;

        deepLink = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // CLEAR_TOP drops the activities stacked above an existing VistoriaPendenteActivity
        // instead of piling a new copy on top of them.
        Intent intent = new Intent(NovaVistoriaActivity.this, VistoriaPendenteActivity.class);
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The step is chosen from the request's state. No request yet means start a new one and
        // choose a contratante. Contratante and configuração both set means there is nothing to
        // ask. Only a contratante means ask for the configuração. No contratante means ask for the
        // contratante.
        if (solicitacaoVistoria == null) {
            solicitacaoVistoria = new SolicitacaoVistoria();
        } else if (solicitacaoVistoria.getIdContratanteVistoria() != null
            && solicitacaoVistoria.getIdConfiguracaoVistoria() != null) {
            return;
        } else if (solicitacaoVistoria.getIdContratanteVistoria() != null) {
            // Called on super, so the inherited version runs even if this class overrides it;
            // ContratanteSelecionadoListener calls the same method after a pick.
            super.selecionarConfiguracao((TextView) findViewById(R.id.labelNomeConfiguracao), solicitacaoVistoria);
            return;
        }
        this.selecionarContratante();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.novavistoria);

        // Runs on every creation. selecionarContratante, reached from onResume and from
        // SelecionarContratanteListener, shows the same notice again.
        this.mostrarAvisoDescontinuado();
    }

    private void aplicarMascaraCampos() {
        // Referencias aos campos
        EditText txtCpfCnpj = (EditText) findViewById(R.id.txtCpfCnpj);

        //-------- Mascara para CPF/CNPJ --------------------------------------------------------------
        txtCpfCnpj.addTextChangedListener(CpfCnpjMask.insert(txtCpfCnpj));
        // Asks for a numeric keyboard through the raw input type, while the text watcher above
        // inserts the separators into the text.
        txtCpfCnpj.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        //-------- Mascara para Telefone --------------------------------------------------------------
        EditText txtTelefone = (EditText) findViewById(R.id.txtTelefone);
        txtTelefone.addTextChangedListener(TelefoneMaskUtil.insert(txtTelefone));

        //-------- Mascara MERCOSUL para Placa ---------------------------------------------------------
        EditText txtPlaca = (EditText) findViewById(R.id.txtPlaca);
        txtPlaca.addTextChangedListener(PlacaMask.insert(txtPlaca));
    }

    private void processarDeepLink() {
        Bundle bundle = this.getIntent().getExtras();
        // The Uri arrives as an intent extra under the key deepLink, and each form field is read
        // from one of its query parameters; a missing parameter gives null.
        if (bundle != null && bundle.containsKey("deepLink")) {
            deepLink = true;
            Uri data = (Uri) bundle.get("deepLink");

            EditText txtPlaca = (EditText) findViewById(R.id.txtPlaca);
            txtPlaca.setText(data.getQueryParameter("placa"));

            EditText txtNome = (EditText) findViewById(R.id.txtNome);
            txtNome.setText(data.getQueryParameter("nome"));

            EditText txtCpfCnpj = (EditText) findViewById(R.id.txtCpfCnpj);
            txtCpfCnpj.setText(data.getQueryParameter("cpfCnpj"));

            EditText txtTelefone = (EditText) findViewById(R.id.txtTelefone);
            txtTelefone.setText(data.getQueryParameter("fone"));

            EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
            txtEmail.setText(data.getQueryParameter("email"));

            EditText txtChassi = (EditText) findViewById(R.id.txtChassi);
            txtChassi.setText(data.getQueryParameter("chassi"));

            String ano = data.getQueryParameter("ano");
            // The spinner entry is found by matching its text against the ano value, so the value
            // must equal an adapter entry exactly; one character or less is ignored.
            if (ano != null && ano.length() > 1) {
                Spinner spnAnoModelo = (Spinner) findViewById(R.id.spnAnoModelo);
                ArrayAdapter<CharSequence> adapter = (ArrayAdapter<CharSequence>) spnAnoModelo.getAdapter();
                int spinnerPosition = adapter.getPosition(ano);
                spnAnoModelo.setSelection(spinnerPosition);
            }

            String codigoFipe = data.getQueryParameter("codFipe");
            // The FIPE code is looked up together with the year, and the first returned model
            // fills the autocomplete. If the status is not a success, the method returns and
            // leaves the model unselected.
            if (codigoFipe != null) {
                ResultadoModeloFipe resultado = DAOService.getInstance().obterModelosFipe(ano, codigoFipe);
                if (!resultado.getStatus().isSucesso()) return;
                try {
                    autoCompleteModelo.setSelection(0);
                    autoCompleteModelo.setSelected(true);
                    if (resultado.getModelos() != null && !resultado.getModelos().isEmpty()) {
                        // setText runs before modeloSelecionado is assigned. The filter it may
                        // fire would only clear the field, and deepLink is already true, so it
                        // does not.
                        autoCompleteModelo.setText(resultado.getModelos().get(0).getModeloCompletoSemFipe());
                        modeloSelecionado = resultado.getModelos().get(0);
                    }
                } catch (Exception e) {
                    // Failures here are reported through EnviaExcecao and printed rather than
                    // rethrown, so the fields filled above stay as they are.
                    new EnviaExcecao().execute(e);
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private View.OnClickListener obterOnClickAtualizarModelos(final Spinner spnAnoModelo) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                CharSequence[] items = {"Todos Anos"};
                if (spnAnoModelo.getSelectedItem() != null && spnAnoModelo.getSelectedItemPosition() > 0) {
                    items = new CharSequence[]{spnAnoModelo.getSelectedItem().toString(), "Todos Anos"};
                }
                new AlertDialog.Builder(NovaVistoriaActivity.this)
                        .setTitle("Realizar download modelos?")
                        .setCancelable(false)
                        .setSingleChoiceItems(items, 0, null)
                        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setPositiveButton("Obter", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                AlertDialog alert = (AlertDialog) dialog;
                                int itemSelecionado = alert.getListView().getCheckedItemPosition();
                                String anoSelecionado = alert.getListView().getAdapter().getItem(itemSelecionado).toString();

                                if (anoSelecionado.contains("Todos")) {
                                    new TaskFipeBackground(NovaVistoriaActivity.this).execute();
                                } else {
                                    List<CharSequence> listaSelecionada = new ArrayList<>();
                                    listaSelecionada.add(anoSelecionado);
                                    new TaskFipeBackground(listaSelecionada, NovaVistoriaActivity.this).execute();
                                }
                            }
                        })
                        .show();
            }
        };
    }

    private AdapterView.OnItemSelectedListener obterOnItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A change of year makes the chosen model invalid, so both the selection and the
                // typed text are cleared, but only after real user input.
                if (userIsInteracting && autoCompleteModelo != null) {
                    modeloSelecionado = null;
                    autoCompleteModelo.setText("");
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {

            }
        };
    }

    private AdapterView.OnItemClickListener obterOnClickAutoComplete() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                //Selecionado um item da lista
                modeloSelecionado = (Modelo) adapter.getItemAtPosition(position);
                // The clicked item comes from ModeloAdapter.getItem, that is from the last filter
                // result list, and the keyboard is closed afterwards.
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }

            }
        };
    }

    /**
     * Entry point used by onResume and SelecionarContratanteListener; it only forwards to
     * abrirSelecaoContratante.
     */
    final void selecionarContratante() {
        this.abrirSelecaoContratante();
    }

    // Exibe o aviso de funcionalidade descontinuada
    private void abrirSelecaoContratante() {
        // Any exception from showing the notice is passed to enviarExcecao instead of leaving this
        // method.
        try {
            this.mostrarAvisoDescontinuado();
        } catch (Exception e) {
            this.enviarExcecao(e);
        }
    }

    /**
     * Returns the index of the last contratante flagged as default, or 0 when none is flagged or
     * the list is empty. For example, flags false, true, true give 2.
     */
    private Integer obterItemSelecionado(List<ContratanteVistoria> resultadoContratanteVistoria) {
        int itemSelecionado = 0;

        for (int i = 0; i < resultadoContratanteVistoria.size(); i++) {
            if (resultadoContratanteVistoria.get(i).getContratantePadrao()) {
                itemSelecionado = i;
            }
        }

        return itemSelecionado;
    }

    public void onUserInteraction() {
        super.onUserInteraction();
        // Calls super first, then sets the flag that arms the year spinner listener.
        userIsInteracting = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_novavistoria, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task, so create a new
                // task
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
        } else if (item.getItemId() == R.id.action_confirmar_nova_vistoria) {
            // After saving, control still falls through to super, whose return value the method
            // returns.
            salvarNovaVistoria();
        }

        return super.onOptionsItemSelected(item);
    }

    public void salvarNovaVistoria() {
        // The status indicator is shown at once, and the actual work runs 500 ms later on the
        // handler of the calling thread. The finally block below hides the indicator again on
        // every path.
        this.showStatus(this);

        // Obtendo os campos da tela
        final EditText txtCpfCnpj = (EditText) findViewById(R.id.txtCpfCnpj);
        final EditText txtNome = (EditText) findViewById(R.id.txtNome);
        final EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
        final EditText txtTelefone = (EditText) findViewById(R.id.txtTelefone);
        final CheckBox checkZeroKm = (CheckBox) findViewById(R.id.checkZeroKm);
        final EditText txtPlaca = (EditText) findViewById(R.id.txtPlaca);
        final EditText txtChassi = (EditText) findViewById(R.id.txtChassi);
        final Spinner spnAnoModelo = (Spinner) findViewById(R.id.spnAnoModelo);

        Handler handler = new Handler();
        // The EditText references are final so this delayed Runnable can read their current text
        // when it runs, not when the save was requested.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Obtendo o valor dos campos Strings
                String cpfCnpj = txtCpfCnpj.getText().toString();
                String nome = txtNome.getText().toString();
                String email = txtEmail.getText().toString();
                String telefone = txtTelefone.getText().toString();
                Boolean zeroKm = checkZeroKm.isChecked();
                String numPlaca = txtPlaca.getText().toString();
                String numChassi = txtChassi.getText().toString();
                // Read with getSelectedItem().toString(), so the spinner must have a selected item
                // by the time this runs.
                String anoModelo = spnAnoModelo.getSelectedItem().toString();

                try {
                    // Validacao do preenchimento do campos
                    if (isPreenchimentoCamposInvalido(cpfCnpj, nome, email, telefone, numPlaca, numChassi, anoModelo))
                        return;

                    // Populando dados da solicitação
                    solicitacaoVistoria.setCpfCnpj(cpfCnpj);
                    solicitacaoVistoria.setNome(nome);
                    solicitacaoVistoria.setEmail(email);
                    solicitacaoVistoria.setTelefone(telefone);
                    solicitacaoVistoria.setZeroKm(zeroKm);
                    solicitacaoVistoria.setNumPlaca(numPlaca);
                    solicitacaoVistoria.setNumChassi(numChassi);
                    solicitacaoVistoria.setAnoModelo(anoModelo);
                    // Dados do Modelo do veículo
                    solicitacaoVistoria.setCodigoFipe(modeloSelecionado.getCodigoFipe());
                    solicitacaoVistoria.setFabricante(modeloSelecionado.getMarca());
                    solicitacaoVistoria.setModelo(modeloSelecionado.getModeloCompleto());
                    solicitacaoVistoria.setTipoVeiculo(modeloSelecionado.getTipo());
                    // Status solicitacao
                    solicitacaoVistoria.setSituacao(SolicitacaoVistoriaSituacao.A_REALIZAR.toString());
                    // ID do usuário cadastro da solicitação
                    solicitacaoVistoria.setIdUsuario(getUsuarioLogado().getIdUsuario());

                    // Salvando solicitação
                    ResultadoCadastroEntidade resultado =
                            DAOService.getInstance().salvarSolicitacaoVistoria(solicitacaoVistoria);

                    // The save succeeds only when the return code equals TipoStatus.SUCESSO. A
                    // failure with an attached exception is reported through enviarExcecao, and
                    // one without shows a dialog; both paths stop before the vistoria starts.
                    if (!resultado.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
                        if (resultado.getStatus().getException() != null) {
                            enviarExcecao(resultado.getStatus().getException());
                        } else {
                            adicionarMensagem("Ops, um erro :(", "Não foi possível Salvar a Solicitação de Vistoria.",
                                    android.R.drawable.ic_dialog_alert);
                        }
                        // Returning here still runs the finally block, which hides the status
                        // indicator.
                        return;
                    }

                    // SolicitacaoVistoria salvo
                    solicitacaoVistoria = (SolicitacaoVistoria) resultado.getEntidade();

                    // Inicia a classe para receber as informações assistidas
                    Status status = VistoriaSingleton.getInstance().inicializarVistoria(solicitacaoVistoria);

                    // The saved entity, not the form copy, is what VistoriaSingleton was started
                    // with. DadosVeiculoActivity only opens when that start succeeds.
                    if (status.getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
                        Intent intent = new Intent(NovaVistoriaActivity.this, DadosVeiculoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        NovaVistoriaActivity.this.startActivity(intent);
                        NovaVistoriaActivity.this.hideStatus();
                    } else {
                        enviarExcecao(status.getException(), "Nova Vistoria",
                                "Não foi possível começar a vistoria, sincronize o App tente novamente.");
                    }
                } catch (Exception e) {
                    hideStatus();
                    enviarExcecao(e);
                    e.printStackTrace();
                } finally {
                    // Runs after every path, including validation returns. The catch block hides
                    // the indicator as well, so the indicator is hidden before the exception is
                    // reported.
                    hideStatus();
                }
            }

            private boolean isPreenchimentoCamposInvalido(String cpfCnpj, String nome, String email, String telefone,
                                                          String numPlaca, String numChassi, String anoModelo) {
                // The checks stop at the first failure and show one dialog each. They run before
                // any setter, so an invalid form leaves solicitacaoVistoria untouched.
                if (StringUtil.isEmptyString(cpfCnpj)) {
                    adicionarMensagem("Erro", "Favor informar o CPF/CNPJ.", android.R.drawable.ic_dialog_alert);
                    return true;
                }

                // 14 and 18 are the lengths of a masked CPF (11 digits plus 3 separators) and a
                // masked CNPJ (14 digits plus 4 separators). Unmasked digits fail here before the
                // digit check runs.
                if (cpfCnpj.length() != 14 && cpfCnpj.length() != 18) {
                    adicionarMensagem("Erro", "O CPF/CNPJ está inválido.", android.R.drawable.ic_dialog_alert);
                    return true;
                }

                if (!Util.isCpfCnpjValido(cpfCnpj)) {
                    adicionarMensagem("Erro", "O CPF/CNPJ está inválido.", android.R.drawable.ic_dialog_alert);
                    return true;
                }

                if (StringUtil.isEmptyString(nome)) {
                    adicionarMensagem("Erro", "Favor informar o nome.", android.R.drawable.ic_dialog_alert);
                    return true;
                }

                // At least one of placa or chassi is required. The plate format is checked only
                // when a plate was typed, so a chassi alone passes.
                if (StringUtil.isEmptyString(numPlaca) && StringUtil.isEmptyString(numChassi)) {
                    adicionarMensagem("Erro", "Favor informar a placa ou chassi.", android.R.drawable.ic_dialog_alert);
                    return true;
                }
                if (!StringUtil.isEmptyString(numPlaca) && !Util.validarPlaca(numPlaca)) {
                    adicionarMensagem("Erro", "Verifique o preenchimento da Placa.", android.R.drawable.ic_dialog_alert);
                    return true;
                }
                // Shows a dialog rather than a toast, because this is a single save attempt.
                if (validarAnoModelo(anoModelo, false)) return true;
                // This check guards the modeloSelecionado getters used while filling the request.
                if (modeloSelecionado == null) {
                    adicionarMensagem("Erro", "Favor selecionar um Modelo Fipe.", android.R.drawable.ic_dialog_alert);
                    return true;
                }
                return false;
            }
        }, 500);

    }

    private boolean validarAnoModelo(String anoModelo, boolean mostarToast) {
        // Returns true when the year is invalid, meaning neither the literal "ZERO KM" nor
        // numeric. mostarToast picks a toast for the repeated filter calls and a dialog for the
        // save.
        if (!anoModelo.equals("ZERO KM") && !StringUtil.isNumeric(anoModelo)) {
            if (mostarToast) adicionarMensagemToast("Favor informar o ano do modelo.");
            else
                adicionarMensagem("Erro", "Favor informar o ano do modelo.", android.R.drawable.ic_dialog_alert);
            return true;
        }
        return false;
    }

    /**
     * Autocomplete adapter whose getCount and getItem read itemsAll rather than the list handed to
     * ArrayAdapter. So the dropdown always shows the result of the last filter run, and nothing at
     * all after a failed or empty one.
     */
    class ModeloAdapter extends ArrayAdapter<Modelo> {
        private List<Modelo> items;
        private List<Modelo> itemsAll;
        private List<Modelo> suggestions;
        private int viewResourceId;

        @SuppressWarnings("unchecked")
        public ModeloAdapter(Context context, int viewResourceId, ArrayList<Modelo> items) {
            super(context, viewResourceId, items);
            this.items = items;
            // Starts as a copy of the initial items, so the list shown before the first filter
            // result is the list the adapter was built with.
            this.itemsAll = (ArrayList<Modelo>) items.clone();
            this.suggestions = new ArrayList<Modelo>();
            this.viewResourceId = viewResourceId;
        }

        /**
         * Reuses convertView when the list supplies one. Each row shows the model name without the
         * FIPE code in text1 and the make in text2.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.autocomplete_row_layout, null);
            }

            Modelo modelo = getItem(position);

            TextView lblModelo = (TextView) convertView.findViewById(R.id.text1);
            lblModelo.setText(modelo.getModeloCompletoSemFipe());

            TextView lblFabricante = (TextView) convertView.findViewById(R.id.text2);
            lblFabricante.setText(modelo.getMarca());

            return convertView;
        }

        Filter nameFilter = new Filter() {
            // The text put into the field when a suggestion is picked is the same name the row
            // displays.
            public String convertResultToString(Object resultValue) {
                return ((Modelo) resultValue).getModeloCompletoSemFipe();
            }

            protected FilterResults performFiltering(CharSequence constraint) {
                // Typing new text drops the earlier model choice, so the save cannot go on with a
                // model that no longer matches the field.
                if (!deepLink)
                    modeloSelecionado = null;

                Spinner spnAnoModelo = (Spinner) NovaVistoriaActivity.this.findViewById(R.id.spnAnoModelo);
                String anoModelo = (String) spnAnoModelo.getSelectedItem();

                // With no valid year there is nothing to query, so null results make
                // publishResults empty the list.
                if (validarAnoModelo(anoModelo, true)) return null;


                FilterResults filterResults = null;
                // A query runs only for at least two characters and after the 1300 ms gate on
                // ultimaQuery. Otherwise the results are null and the list is cleared.
                if (constraint != null && constraint.length() > 1 &&
                        (Calendar.getInstance().getTimeInMillis() - ultimaQuery > 1300)) {
                    ResultadoModeloFipe resultadoModeloFipe =
                            DAOService.getInstance().obterModelosFipe(anoModelo, constraint.toString());

                    // A failed status leaves filterResults null, which publishResults treats the
                    // same as no matches.
                    if (resultadoModeloFipe.getStatus().isSucesso()) {
                        filterResults = new FilterResults();
                        filterResults.values = resultadoModeloFipe.getModelos();
                        filterResults.count = resultadoModeloFipe.getModelos().size();
                    }
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            protected void publishResults(final CharSequence constraint, final FilterResults results) {

                // A non-empty result replaces itemsAll and refreshes the dropdown in place.
                if (results != null && results.count > 0) {
                    itemsAll = (ArrayList<Modelo>) results.values;
                    notifyDataSetChanged();
                } else {
                    // Setting null makes getCount return 0, and notifyDataSetInvalidated tells the
                    // view the old rows are gone.
                    itemsAll = null;
                    notifyDataSetInvalidated();
                }

            }

        };

        @Override
        public Filter getFilter() {
            return nameFilter;
        }

        @Override
        public int getCount() {
            // A null itemsAll counts as empty, so the dropdown shows no rows.
            if (itemsAll == null) return 0;
            return itemsAll.size();
        }

        @Override
        public Modelo getItem(int index) {
            // Indexes directly into the last filter results, so the index must fall within
            // getCount().
            return itemsAll.get(index);
        }
    }
}
