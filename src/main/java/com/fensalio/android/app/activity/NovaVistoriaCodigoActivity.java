/*
 * Screen where the user fills in a new inspection request and submits it to get an inspection
 * code. The request holds a document number, name, contact, plate or chassis, model year and a
 * FIPE model. The request object solicitacaoVistoria is shared with
 * ContratanteCodigoSelecionadoListener: onResume decides from its contractor and configuration ids
 * whether to ask for a contractor, a configuration or nothing. The chosen FIPE model is held in
 * modeloSelecionado; it is set from the auto-complete backed by ModeloAdapter, whose filter
 * queries models by the spinner year, and cleared when the user changes that year. Saving runs
 * preencherDadosSolicitacao, then TaskSolicitacaoVistoriaCodigo. It copies the server's code, link
 * and id into the request, starts the inspection through VistoriaSingleton and opens
 * DadosVistoriaCodigoActivity.
 */
package com.fensalio.android.app.activity;

import android.app.AlertDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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
import com.fensalio.android.app.service.TaskFipeBackground;
import com.fensalio.android.app.service.TaskSolicitacaoVistoriaCodigo;
import com.fensalio.android.app.service.rest.ContratanteVistoria;
import com.fensalio.android.app.service.rest.ResultadoModeloFipe;
import com.fensalio.android.app.service.rest.ResultadoSolicitacaoVistoria;
import com.fensalio.android.app.service.rest.Status;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.StringUtil;
import com.fensalio.android.app.util.TelefoneMaskUtil;
import com.fensalio.android.app.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NovaVistoriaCodigoActivity extends BaseLocationActivity {

    private MaskTextWatcher maskTextCPF;
    private Modelo modeloSelecionado;
    private List<Modelo> modelos;
    /**
     * Request under construction. The contractor dialog listener fills its contractor id and name,
     * and preencherDadosSolicitacao fills the rest only after validation passes.
     */
    SolicitacaoVistoria solicitacaoVistoria;
    Button btnGerarCodigo;
    private AutoCompleteTextView autoCompleteModelo;
    private ModeloAdapter adapterLista;
    /**
     * Stays false until onUserInteraction fires, so year-spinner selections made before that do
     * not clear the chosen model.
     */
    private boolean userIsInteracting;
    /**
     * elapsedRealtime of the last accepted save tap, compared against a 2000 ms window. onResume
     * resets it to 0 so an earlier tap does not hold back a save after returning.
     */
    private long lastClickTime = 0;
    private boolean salvarClicavel = true;
    private final Integer QTDE_MINIMA_CHARS_AUTOCOMPLETE = 2;
    /**
     * Set once when the activity object is built and never reassigned, so the 1300 ms check in the
     * model filter measures time since creation.
     */
    private final long ultimaQuery = Calendar.getInstance().getTimeInMillis();

    @Override
    public void onDestroy() {
        super.onDestroy();
        maskTextCPF = null;
        modeloSelecionado = null;
        modelos = null;
        solicitacaoVistoria = null;
        autoCompleteModelo = null;
        adapterLista = null;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, opens VistoriaPendenteActivity. FLAG_ACTIVITY_CLEAR_TOP
        // reuses an existing instance in the task and removes the activities above it.
        super.onBackPressed();
        Intent intent = new Intent(this,VistoriaPendenteActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-arms both parts of the save guard whenever the screen comes back.
        lastClickTime = 0;
        salvarClicavel = true;

        // There is no request yet on the first resume, so one is created and the contractor step
        // starts. Both ids set means the selection is complete. A contractor alone goes straight
        // to configuration. A request without a contractor falls through to the contractor step
        // again.
        if (solicitacaoVistoria == null) {
            solicitacaoVistoria= new SolicitacaoVistoria();
        }else if (solicitacaoVistoria.getIdContratanteVistoria() != null && solicitacaoVistoria.getIdConfiguracaoVistoria() != null){
            return;
        }else if (solicitacaoVistoria.getIdContratanteVistoria() != null){
            super.selecionarConfiguracao((TextView) findViewById(R.id.labelNomeConfiguracao), solicitacaoVistoria);
            return;
        }

        selecionarContratante();



    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById in later callbacks. solicitacaoVistoria
        // is created in onResume, not here.
        setContentView(R.layout.novavistoriacodigo);
        mostrarAvisoDescontinuado();
    }

    /**
     * Attaches formatting watchers to the document, phone and plate fields. setRawInputType gives
     * the document field a numeric keyboard without replacing its key listener.
     */
    private void aplicarMascaraCampos() {
        EditText txtCpfCnpj = (EditText)findViewById(R.id.txtCpfCnpj);
        txtCpfCnpj.addTextChangedListener(CpfCnpjMask.insert(txtCpfCnpj));
        txtCpfCnpj.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        EditText txtTelefone = (EditText)findViewById(R.id.txtTelefone);
        txtTelefone.addTextChangedListener(TelefoneMaskUtil.insert(txtTelefone));
        EditText txtPlaca = (EditText)findViewById(R.id.txtPlaca);
        txtPlaca.addTextChangedListener(PlacaMask.insert(txtPlaca));


    }

    /**
     * Builds the click handler that offers a FIPE model download, either for the year chosen in
     * the given spinner or for all years.
     */
    private View.OnClickListener obterOnClickAtualizarModelos(final Spinner spnAnoModelo) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CharSequence[] opcaoTodos = new CharSequence[]{"Todos Anos"};
                CharSequence[] opcoes = spnAnoModelo.getSelectedItem() != null && spnAnoModelo.getSelectedItemPosition() > 0 ?
                        new CharSequence[]{spnAnoModelo.getSelectedItem().toString(), "Todos Anos"} :
                         opcaoTodos;

                new AlertDialog.Builder(NovaVistoriaCodigoActivity.this)
                        .setTitle("Realizar download modelos?")
                        .setCancelable(false)
                        .setSingleChoiceItems(opcoes, 0, null)
                        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .setPositiveButton("Obter", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int j) {

                                dialogInterface.dismiss();
                                AlertDialog dialog = (AlertDialog)dialogInterface;
                                int posicao = dialog.getListView().getCheckedItemPosition();
                                String itemSelecionado = dialog.getListView().getAdapter().getItem(posicao).toString();
                                if (itemSelecionado.contains("Todos")){
                                    new TaskFipeBackground(NovaVistoriaCodigoActivity.this).execute();
                                }else{
                                    List<CharSequence> anos = new ArrayList<>();
                                    anos.add(itemSelecionado);
                                    new TaskFipeBackground(anos, NovaVistoriaCodigoActivity.this).execute();
                                }

                            }
                        })
                        .show();

            }
        };
    }

    /**
     * Year-spinner listener: models are searched per year, so a year the user changes invalidates
     * the chosen model and the typed model text.
     */
    private AdapterView.OnItemSelectedListener obterOnItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (userIsInteracting && autoCompleteModelo != null) {
                    modeloSelecionado = null;
                    autoCompleteModelo.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    private AdapterView.OnItemClickListener obterOnClickAutoComplete() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The picked row is the Modelo object from the adapter, which later supplies the
                // FIPE code, maker, name and vehicle type to the request.
                modeloSelecionado = (Modelo) parent.getItemAtPosition(position);

                if (view != null) {
                    InputMethodManager in = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard once a suggestion is picked, using the clicked row's
                    // window token.
                    in.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
            }
        };
    }

    /**
     * Package-private so SelecionarContratanteCodigoListener can call it.
     */
    final void selecionarContratante(){
        abrirSelecaoContratante();
    }

    private void abrirSelecaoContratante() {
        try {
        	// Any exception while showing the notice goes to enviarExcecao instead of reaching the
        	// lifecycle caller.
        	mostrarAvisoDescontinuado();
        } catch (Exception e) {
            enviarExcecao(e);
        }
    }

    // Lets the contractor dialog listener reach the base class configuration selection
    void selecionarConfiguracaoBase(TextView labelNomeConfiguracao, SolicitacaoVistoria solicitacao) {
        super.selecionarConfiguracao(labelNomeConfiguracao, solicitacao);
    }

    /**
     * Returns the index of the last contractor flagged as default, or 0 when none is flagged or
     * the list is empty. For example, flags [false, true, true] give 2.
     */
    private Integer obterItemSelecionado(List<ContratanteVistoria> contratantes) {
        Integer posicaoInicial =0;
        for (int i=0; i < contratantes.size(); i++){
            ContratanteVistoria c = contratantes.get(i);
            if (c.getContratantePadrao()){
                posicaoInicial = i;
            }
        }
        return posicaoInicial;
    }

    @Override
    public void
    onUserInteraction() {
        super.onUserInteraction();
        this.userIsInteracting = true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This ID represents the Home or Up button. Use NavUtils to allow users
                // to navigate up one level in the application structure.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // shouldUpRecreateTask is true when this screen runs outside the app's own task.
                // The parent stack is then rebuilt as a new task instead of navigating up within
                // the current one.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this)
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Submits the form, ignoring taps inside a 2000 ms window. For example, a tap accepted at
     * elapsedRealtime 10000 blocks a tap at 11500 (difference 1500) and lets one at 12100 through.
     */
    public void salvarNovaVistoriaCodigo() {
        // Preveni two clicks
        if (!salvarClicavel || SystemClock.elapsedRealtime() - lastClickTime < 2000) {
            return;
        }
        try {
            // Cleared here and restored by the outer finally as soon as the runnable is posted.
            // Later taps are therefore held back only by the 2000 ms window.
            salvarClicavel = false;
            lastClickTime = SystemClock.elapsedRealtime();

            showStatus(this);

            // The runnable runs on this thread's looper 500 ms after showStatus, and again once
            // the task has ended.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                private TaskSolicitacaoVistoriaCodigo task;

                @Override
                public void run() {
                    try {
                        // First run. A validation failure returns here, and the finally hides the
                        // status because task is still null.
                        if (task == null) {
                            if (!preencherDadosSolicitacao()) return;

                            task = new TaskSolicitacaoVistoriaCodigo(NovaVistoriaCodigoActivity.this);
                            // modeloSelecionado is non-null here because validation rejects a
                            // missing model. The task gets the request plus a Modelo carrying only
                            // that FIPE code.
                            task.execute(solicitacaoVistoria, new Modelo(modeloSelecionado.getCodigoFipe()));
                            Util.aoTerminar(task, handler, this);
                            return;
                        }
                        // The task has ended here, so get() returns at once.
                        ResultadoSolicitacaoVistoria resultadoSolicitacaoVistoria = task.get();

                        // Any return code other than SUCESSO ends the flow. An attached exception
                        // is reported; otherwise a generic save-failure dialog is shown.
                        if (!resultadoSolicitacaoVistoria.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
                            if (resultadoSolicitacaoVistoria.getStatus().getException() != null) {
                                enviarExcecao(resultadoSolicitacaoVistoria.getStatus().getException());
                            } else {
                                adicionarMensagem("Ops, um erro :(", "Não foi possível Salvar a Solicitação de Vistoria.", android.R.drawable.ic_dialog_alert);
                            }
                            return;
                        }

                        // The server-issued code, link and id are copied into the local request
                        // before VistoriaSingleton starts the inspection, so the started
                        // inspection carries them.
                        solicitacaoVistoria.setCodigoSolicitacaoVistoria(resultadoSolicitacaoVistoria.getSolicitacaoVistoriaVO().getCodigoSolicitacaoVistoria());
                        solicitacaoVistoria.setLinkVistoria(resultadoSolicitacaoVistoria.getSolicitacaoVistoriaVO().getLinkVistoria());
                        solicitacaoVistoria.setIdSolicitacaoVistoriaServer(resultadoSolicitacaoVistoria.getSolicitacaoVistoriaVO().getIdSolicitacaoVistoria());

                        Status status = VistoriaSingleton.getInstance().inicializarVistoria(solicitacaoVistoria);

                        // Only a successful start opens DadosVistoriaCodigoActivity. A failed
                        // start reports the status exception with a prompt to sync and retry.
                        if (status.getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
                            Intent it = new Intent(NovaVistoriaCodigoActivity.this, DadosVistoriaCodigoActivity.class);
                            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(it);
                            hideStatus();



                        } else {
                            enviarExcecao(status.getException(), "Nova Vistoria", "Não foi possível gerar um código de vistoria, sincronize o App tente novamente.");
                        }
                    } catch (Exception e) {
                        // An exception on either run hides the status and reports the error
                        // instead of leaving the progress display up.
                        hideStatus();
                        enviarExcecao(e);
                        e.printStackTrace();
                    } finally {
                        // Runs on every path, including the early returns: the status stays on
                        // screen only while the task runs.
                        if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
                            hideStatus();
                        }
                    }
                }
            }, 500);

        } finally {
            salvarClicavel = true;
        }

    }

    /**
     * Reads every form field and validates it with isPreenchimentoCamposInvalido. The request is
     * written only after all checks pass, so a rejected attempt leaves it untouched. Maker, model
     * name, type and FIPE code come from modeloSelecionado; the situation is set to A_REALIZAR and
     * the user id comes from the logged-in user.
     */
    private boolean preencherDadosSolicitacao() {
        EditText cpfCnpjTxt = (EditText) findViewById(R.id.txtCpfCnpj);
        EditText nomeTxt = (EditText) findViewById(R.id.txtNome);
        EditText emailTxt = (EditText) findViewById(R.id.txtEmail);
        EditText telefoneTxt = (EditText) findViewById(R.id.txtTelefone);
        CheckBox zeroKmCheck = (CheckBox) findViewById(R.id.checkZeroKm);
        EditText placaTxt = (EditText) findViewById(R.id.txtPlaca);
        EditText chassiTxt = (EditText) findViewById(R.id.txtChassi);
        Spinner spnAnoModelo = (Spinner) findViewById(R.id.spnAnoModelo);

        String cpfCnpj = cpfCnpjTxt.getText().toString();
        String nome = nomeTxt.getText().toString();
        String email = emailTxt.getText().toString();
        String telefone = telefoneTxt.getText().toString();
        Boolean zeroKm = zeroKmCheck.isChecked();
        String placa = placaTxt.getText().toString();
        String chassi = chassiTxt.getText().toString();
        String ano = spnAnoModelo.getSelectedItem().toString();

        if (isPreenchimentoCamposInvalido(cpfCnpj, nome, email, telefone, placa, chassi, ano)) return false;

        solicitacaoVistoria.setCpfCnpj(cpfCnpj);
        solicitacaoVistoria.setNome(nome);
        solicitacaoVistoria.setEmail(email);
        solicitacaoVistoria.setTelefone(telefone);
        solicitacaoVistoria.setZeroKm(zeroKm);
        solicitacaoVistoria.setNumPlaca(placa);
        solicitacaoVistoria.setNumChassi(chassi);
        solicitacaoVistoria.setAnoModelo(ano);
        solicitacaoVistoria.setCodigoFipe(modeloSelecionado.getCodigoFipe());
        solicitacaoVistoria.setFabricante(modeloSelecionado.getMarca());
        solicitacaoVistoria.setModelo(modeloSelecionado.getModeloCompleto());
        solicitacaoVistoria.setTipoVeiculo(modeloSelecionado.getTipo());
        solicitacaoVistoria.setSituacao(SolicitacaoVistoriaSituacao.A_REALIZAR.toString());
        solicitacaoVistoria.setIdUsuario(getUsuarioLogado().getIdUsuario());

        return true;
    }

    /**
     * Checks the fields in a fixed order. The first failure shows one dialog and returns true
     * (invalid); false means every check passed.
     */
    private boolean isPreenchimentoCamposInvalido(String cpfCnpj, String nome, String email, String telefone, String placa, String chassi, String ano) {
        if (StringUtil.isEmptyString(cpfCnpj)) {
            adicionarMensagem("Erro", "Favor informar o CPF/CNPJ.", android.R.drawable.ic_dialog_alert);
            return true;
        } else if (cpfCnpj.length() != 14 && cpfCnpj.length() != 18) {
            adicionarMensagem("Erro", "O CPF/CNPJ está inválido.", android.R.drawable.ic_dialog_alert);
            return true;
        } else if (!Util.isCpfCnpjValido(cpfCnpj)) {
            adicionarMensagem("Erro", "O CPF/CNPJ está inválido.", android.R.drawable.ic_dialog_alert);
            return true;
        } else if (StringUtil.isEmptyString(nome)) {
            adicionarMensagem("Erro", "Favor informar o nome.", android.R.drawable.ic_dialog_alert);
            return true;
        } else if (StringUtil.isEmptyString(placa) && StringUtil.isEmptyString(chassi)) {
            adicionarMensagem("Erro", "Favor informar a placa ou chassi.", android.R.drawable.ic_dialog_alert);
            return true;
        } else if (!StringUtil.isEmptyString(placa) && !Util.validarPlaca(placa)) {
            adicionarMensagem("Erro", "Verifique o preenchimento da Placa.", android.R.drawable.ic_dialog_alert);
            return true;
        } else if (validarAnoModelo(ano, false)) {
            return true;
        } else if (modeloSelecionado == null) {
            adicionarMensagem("Erro", "Favor selecionar um Modelo Fipe.", android.R.drawable.ic_dialog_alert);
            return true;
        }

        return false;
    }

    /**
     * Returns true when the year is invalid, meaning anything other than "ZERO KM" or a numeric
     * string: "2015" passes and "Ano" fails. usarToast picks a toast, as the model filter uses,
     * instead of a dialog.
     */
    private boolean validarAnoModelo(String ano, boolean usarToast){
        if (!ano.equals("ZERO KM") && !StringUtil.isNumeric(ano)) {
           if (usarToast){
               adicionarMensagemToast("Favor informar o ano do modelo.");
           }else{
               adicionarMensagem("Erro", "Favor informar o ano do modelo.", android.R.drawable.ic_dialog_alert);
           }
            return true;
        }
        return false;
    }

    /**
     * Auto-complete adapter whose rows come from itemsAll rather than the list given to
     * ArrayAdapter. itemsAll starts as a copy of the constructor list and is replaced by each
     * filter result; getCount and getItem read only itemsAll.
     */
    class ModeloAdapter extends ArrayAdapter<Modelo> {

    	private final int viewResourceId;
        private final List<Modelo> items;
        private final List<Modelo> suggestions;

        private List<Modelo> itemsAll;


        public ModeloAdapter(Context context, int viewResourceId, ArrayList<Modelo> items) {
            super(context, viewResourceId, items);

            this.items = items;
            this.itemsAll = (ArrayList<Modelo>) items.clone();

            this.suggestions = new ArrayList<>();

            this.viewResourceId = viewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = convertView;

            // Reuses a recycled row when one is passed in, and inflates the two-line layout only
            // when none is.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                rowView = inflater.inflate(R.layout.autocomplete_row_layout, null);
            }

            Modelo item = getItem(position);

            TextView nome = (TextView) rowView.findViewById(R.id.text1);

            // First line shows the model name without the FIPE code; the second shows the maker.
            nome.setText(item.getModeloCompletoSemFipe());

            TextView marca = (TextView) rowView.findViewById(R.id.text2);

            marca.setText(item.getMarca());

            return rowView;
        }

        Filter nameFilter = new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                return ((Modelo) (resultValue)).getModeloCompletoSemFipe();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

            	FilterResults resultadoModelos = null;

            	Spinner spnAnoModelo = (Spinner) findViewById(R.id.spnAnoModelo);
            	String ano = (String) spnAnoModelo.getSelectedItem();

            	boolean anoModeloInvalido = validarAnoModelo(ano, true);

            	if (anoModeloInvalido){
            		return null;

            	} else if (constraint != null && constraint.length() > 1 && (Calendar.getInstance().getTimeInMillis() - ultimaQuery) > 1300) {
                	ResultadoModeloFipe resultadoModeloFipe = DAOService.getInstance().obterModelosFipe(ano, constraint.toString());
                    if (resultadoModeloFipe.getStatus().isSucesso()){
                    	resultadoModelos = new FilterResults();
                    	resultadoModelos.values = resultadoModeloFipe.getModelos();
                    	resultadoModelos.count = resultadoModeloFipe.getModelos().size();
                    }
                }
                return resultadoModelos;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Non-empty results replace itemsAll and refresh the rows. A null or empty result
                // sets itemsAll to null, which getCount reports as 0 rows, and invalidates the
                // data set.
                if (results != null && results.count > 0) {

                    itemsAll =  (ArrayList<Modelo>)results.values;

                    notifyDataSetChanged();
                }
                else {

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
        	return itemsAll == null ? 0 : itemsAll.size();
        }

        @Override
        public Modelo getItem(int position) {
            // Depends on getCount returning 0 while itemsAll is null, so no position is requested
            // in that state.
            return itemsAll.get(position);
        }
    }

}
