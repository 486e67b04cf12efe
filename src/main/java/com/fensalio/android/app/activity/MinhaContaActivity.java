/*
 * Loads the logged-in user's account data into an edit form and sends edited data back to a
 * server. onCreate applies input masks to the CPF/CNPJ and phone fields, then starts
 * TaskCadastroUsuario with the user's id and hands it this activity. preencherDadosMinhaConta
 * takes a ResultadoCadastroUsuario and either fills the four fields or shows the error. Pressing
 * Done on the phone field calls salvarCadastro, which stores the edits locally and sends them with
 * TaskSalvarCadastroUsuario.
 */
package com.fensalio.android.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.dao.UsuarioDAO;
import com.fensalio.android.app.formatter.CpfCnpjMask;
import com.fensalio.android.app.formatter.MaskTextWatcher;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.service.TaskCadastroUsuario;
import com.fensalio.android.app.service.TaskSalvarCadastroUsuario;
import com.fensalio.android.app.service.rest.ResultadoCadastroUsuario;
import com.fensalio.android.app.service.rest.ResultadoSalvarCadastroUsuario;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.util.TelefoneMaskUtil;
import com.fensalio.android.app.util.Util;

public class MinhaContaActivity extends BaseActivity {
	private MaskTextWatcher maskTextCPF;
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		this.maskTextCPF = null;
	}	
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minhaconta);
		super.buildMenu();
 
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setTitle("Minha Conta");
		
		EditText txtCpfCnpj = (EditText)findViewById(R.id.txtCpfCnpj);
		EditText txtTelefone = (EditText)findViewById(R.id.txtTelefone);
		txtCpfCnpj.addTextChangedListener(CpfCnpjMask.insert(txtCpfCnpj));	
		// setRawInputType changes only the keyboard type reported to the input method, so a
		// numeric keypad shows while the mask watcher added above stays attached.
		txtCpfCnpj.setRawInputType(InputType.TYPE_CLASS_NUMBER);
				
		txtTelefone.addTextChangedListener(TelefoneMaskUtil.insert(txtTelefone));
		
		//
		// Action do Botão
		//
		
		txtTelefone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action hides the keyboard and saves; returning false for any other
				// action leaves it to the default editor handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			    		
			    	salvarCadastro();
			    	
					return true;
				}else{
					return false;
				}
				
			}
		});					
		
		 
		//
		// Pegando usuario logado
		//
		Usuario u = getUsuarioLogado();
		// getUsuarioLogado must return a non-null user here, because its id is passed straight to
		// the lookup task.
		TaskCadastroUsuario taskCadastroUsuario = new TaskCadastroUsuario(this);
		taskCadastroUsuario.execute(u.getIdUsuario());
		
	}
	
	/**
	 * Returns true after hiding the status and showing the server message when the status code
	 * equals the ERRO code; otherwise it fills the fields and returns false. On success the status
	 * and getDadosUsuario must be non-null.
	 */
	public boolean preencherDadosMinhaConta(ResultadoCadastroUsuario resultado){
		
		//
		// Validando se não houve erros na resposta
		//
		if ( resultado.getStatus().getCodigoRetorno().equals(TipoStatus.ERRO.getCodigo()) ){
			hideStatus();
			
			adicionarMensagem("Erro", resultado.getStatus().getMensagem(), android.R.drawable.ic_dialog_alert);	
			return true;
		}
		
		EditText txtCpfCnpj = (EditText)findViewById(R.id.txtCpfCnpj);
		EditText txtNomeUsuario = (EditText)findViewById(R.id.txtNomeUsuario);
		EditText txtEmail = (EditText)findViewById(R.id.txtEmail);
		EditText txtTelefone = (EditText)findViewById(R.id.txtTelefone);

		
		// setText fires the text watchers, so the mask attached in onCreate also formats values
		// loaded from the server.
		txtCpfCnpj.setText(resultado.getDadosUsuario().getCpfCnpj());
		txtNomeUsuario.setText(resultado.getDadosUsuario().getNomeUsuario());
		txtEmail.setText(resultado.getDadosUsuario().getEmail());
		txtTelefone.setText(resultado.getDadosUsuario().getTelefone());

		hideStatus();
		
		return false;
	}
	
	/**
	 * Schedules the save 500 ms later on a Handler bound to the calling thread's looper. That is
	 * the main thread when the Done listener calls it.
	 */
	public void salvarCadastro(){

		final EditText txtCpfCnpj = (EditText)findViewById(R.id.txtCpfCnpj);
		final EditText txtNomeUsuario = (EditText)findViewById(R.id.txtNomeUsuario);
		final EditText txtEmail = (EditText)findViewById(R.id.txtEmail);
		final EditText txtTelefone = (EditText)findViewById(R.id.txtTelefone);
		
		final Handler handler = new Handler();
		
		handler.postDelayed(new Runnable() {

			// Null marks the first run, which starts the task. A later run on the same Runnable
			// finds it set and reads its result.
			private TaskSalvarCadastroUsuario taskSalvarCadastroUsuario;

			public void run() {
				try{
					String[] paramsV = new String[5];
					 
							
					// Every run, including the one after the task ends, copies the four fields
					// into the logged-in user and writes it through UsuarioDAO before checking the
					// task.
					Usuario usuario = getUsuarioLogado();
		
					usuario.setNomeUsuario(txtNomeUsuario.getText().toString());
					usuario.setTelefone(txtTelefone.getText().toString());
					usuario.setEmail(txtEmail.getText().toString());
					usuario.setCpfCnpj(txtCpfCnpj.getText().toString());
					
					UsuarioDAO d = new UsuarioDAO(MinhaContaActivity.this);
					d.openToWrite();
					d.atualizar(usuario);
					d.close();
					//
					// Tratando formulario
					//
					// Fill the five slots in this order: id, CPF/CNPJ, name, email, phone.
					paramsV[0] = usuario.getIdUsuario().toString();
					paramsV[1] = txtCpfCnpj.getText().toString();
					paramsV[2] = txtNomeUsuario.getText().toString();
					paramsV[3] = txtEmail.getText().toString();
					paramsV[4] = txtTelefone.getText().toString();
					
					if (taskSalvarCadastroUsuario == null) {
						taskSalvarCadastroUsuario = new TaskSalvarCadastroUsuario();
						taskSalvarCadastroUsuario.execute(paramsV);
						// This Runnable runs again on the main thread once the task has ended.
						Util.aoTerminar(taskSalvarCadastroUsuario, handler, this);
						return;
					}
					
					// The task has finished here, so get() returns at once and the status checks
					// below see the server's answer.
					ResultadoSalvarCadastroUsuario retornoSalvarCadastro = taskSalvarCadastroUsuario.get();				
					
					// An ERRO status code stops here with the server message under an "Erro"
					// title, so the success message below is skipped.
					if ( retornoSalvarCadastro.getStatus().getCodigoRetorno().equals(TipoStatus.ERRO.getCodigo()) ){
						hideStatus();
						
						adicionarMensagem("Erro", retornoSalvarCadastro.getStatus().getMensagem(), android.R.drawable.ic_dialog_alert);
						return;
					}
					
					// Any other status code counts as success, and the server message is shown
					// under the title "Visto".
					adicionarMensagem("Visto", retornoSalvarCadastro.getStatus().getMensagem(), android.R.drawable.ic_dialog_alert);
	
					//
					// Fechando mensagem de status
					//
					
					hideStatus();
					
				} catch (Exception e) {
					// Any exception, from the DAO, from get() or from a null in the status chain,
					// only hides the status and prints the stack trace, with no message to the
					// user.
					hideStatus();
					e.printStackTrace();
				}
				
			}
		}, 500L);
		
	}
	
}
