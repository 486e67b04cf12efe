/*
 * Lists inspections for the situation picked in a spinner and opens a detail screen when a row is
 * tapped. A spinner selection, a pull-to-refresh gesture or the runnable posted at view creation
 * each start a TaskVistoriasPorSituacao with the current situation. fillGridView replaces the rows
 * and stops the refresh indicator. The vistorias field holds the rows that taps index into, so
 * taps depend on fillGridView having run. A tap seeds VistoriaSingleton with the row, fetches the
 * full record with TaskVistoria, and then starts HistoricoActivity.
 */
package com.fensalio.android.app.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fensalio.android.app.R;
import com.fensalio.android.app.activity.HistoricoActivity;
import com.fensalio.android.app.service.TaskVistoria;
import com.fensalio.android.app.service.TaskVistoriasPorSituacao;
import com.fensalio.android.app.service.rest.DadosVistoria;
import com.fensalio.android.app.service.rest.ResultadoVistoria;
import com.fensalio.android.app.service.rest.Status;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.rest.VistoriaSituacao;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HistoricoListaFragment extends BaseFragment {

	/**
	 * Stores num under "someInt" and title under "someTitle" in the arguments bundle; nothing in
	 * this class reads them back.
	 */
	public static HistoricoListaFragment newInstance(int num, String title) {
		
		HistoricoListaFragment fragment = new HistoricoListaFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", num);
        args.putString("someTitle", title);
        fragment.setArguments(args);

        return fragment;
    }
	
	/**
	 * Main-looper handler that toasts a Status message; it is set in onCreateView and cleared in
	 * onDestroyView.
	 */
	private Handler mHandler;
	
	private SwipeRefreshLayout swipeRefreshLayout;
	
	/**
	 * Rows the list shows and taps index into; null until the first fillGridView and again after
	 * onDestroyView.
	 */
	private List<DadosVistoria> vistorias = null;
	
	/**
	 * Situation passed to every load; it starts at AGUARDANDO_ENVIO_ARQUIVOS and follows the
	 * spinner afterwards.
	 */
	private VistoriaSituacao vistoriaSituacao = VistoriaSituacao.AGUARDANDO_ENVIO_ARQUIVOS;
	
	
	/**
	 * inflate fragment do tipo vistoria
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(com.fensalio.android.app.R.layout.vistoria, container, false); 
		
		setTitle("Vistorias"); 
		  
		// Bound to the main looper so handleMessage can touch the UI whatever thread sends the
		// message; a null status or null message text falls back to a generic connection-failure
		// toast.
		mHandler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message message) {
				Status status = (Status) message.obj; 
				
				if(status != null && status.getMensagem() != null){
					Toast.makeText(HistoricoListaFragment.this.getActivity(), status.getMensagem(), Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(HistoricoListaFragment.this.getActivity(), "Falha de conexão", Toast.LENGTH_SHORT).show();	
				}
			}
		};
	
		Spinner situationSpinner = (Spinner) view.findViewById(R.id.situacaoSpinner);
		// The spinner offers every VistoriaSituacao constant in declaration order and shows each
		// through toString.
		ArrayAdapter<VistoriaSituacao> adapter = new ArrayAdapter<>(this.getContext(), android.R.layout.simple_spinner_item, VistoriaSituacao.values());
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    situationSpinner.setAdapter(adapter);
	    situationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    	@Override
	    	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	            vistoriaSituacao = (VistoriaSituacao)parent.getItemAtPosition(pos);
	            // swipeRefreshLayout is assigned further down in onCreateView, so this only works
	            // because selection events arrive after onCreateView returns; the indicator is
	            // shown first so fillGridView can turn it off later.
	            swipeRefreshLayout.setRefreshing(true);
	            initiateRefresh(vistoriaSituacao);
	    	}
	    	@Override
	    	public void onNothingSelected(AdapterView<?> parentView) {
	    	}

	    });
	 
		
		/* Chamada REST para exibição do grid na tela em segundo plano */
		
		final ListView lista = (ListView) view.findViewById(R.id.listGridView);  
		
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View convertView, int position, long id) {
				// A modal dialog that can't be cancelled blocks further taps until the detail load
				// ends or fails.
				final ProgressDialog dialog = ProgressDialog.show(getActivity(), "Processando", "Aguarde ...", true, false);
				dialog.show();
				
				// Resets the singleton and seeds it with the tapped row and its files, so
				// HistoricoActivity has data even if the detail fetch fails; for example, position
				// 2 takes the third element of vistorias.
				VistoriaSingleton.getInstance().init();
				VistoriaSingleton.getInstance().setDadosVistoria(vistorias.toArray(new DadosVistoria[0])[position]);
				VistoriaSingleton.getInstance().setArquivos(VistoriaSingleton.getInstance().getDadosVistoria().getArquivos());			
				try {
					Util.getUsuarioLogado(HistoricoListaFragment.this.getActivity());					
					final TaskVistoria task = new TaskVistoria();
					// The tapped row's inspection code is the task's only parameter.
					task.execute(new Integer[]{VistoriaSingleton.getInstance().getDadosVistoria().getCodVistoria()});
					// Runs on the main thread once the task has ended, so the detail record
					// replaces the row data before the activity starts.
					Util.aoTerminar(task, new Handler(), new Runnable() {
						public void run() {
							try {
								ResultadoVistoria result = task.get();
								// Only a status whose return code equals SUCESSO's code replaces
								// the seeded row; any other result still opens HistoricoActivity,
								// using the list row's data.
								if (result != null && result.getStatus() != null && result.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
									VistoriaSingleton.getInstance().setDadosVistoria(result.getDadosVistoria());
									VistoriaSingleton.getInstance().setArquivos(VistoriaSingleton.getInstance().getDadosVistoria().getArquivos());
								}
								dialog.dismiss();

								Intent intent = new Intent(getActivity(), HistoricoActivity.class);
								// CLEAR_TOP closes any activities above an existing
								// HistoricoActivity in the back stack instead of stacking another
								// copy on top.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							} catch (Exception e) {
								// Dismissing first means a failure never leaves the blocking
								// dialog on screen.
								dialog.dismiss();
								enviarExcecao(e);
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					
					dialog.dismiss();
					//logar exceção
					enviarExcecao(e);
					e.printStackTrace();
				}
			}
		});
		
		
		/** listen for swipe Refresh events on the LV and determine
            if the listView has any items and is scrolled up,
            so we can enable the swipe refresh gesture.
       	 */
		
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);

	    lista.setOnScrollListener(new AbsListView.OnScrollListener() {
	        @Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	            boolean enable = false;
	            // Swipe refresh is enabled only when row 0 is visible and its top is not above the
	            // list's edge; for example, firstVisibleItem 0 with a top of -12 disables it. An
	            // empty list gives top 0, so refresh stays available.
	            final int top = (lista == null || lista.getChildCount() == 0) ? 0 : lista.getChildAt(0).getTop(); 
	            if (firstVisibleItem == 0 && top >= 0) {
	                // top of the list but there are list items

	                enable = true;
	            }

	            swipeRefreshLayout.setEnabled(enable);

	        }

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
	    });
	
	    // The pull gesture reloads with the last chosen situation; the layout shows its own
	    // indicator, so there is no setRefreshing call here.
	    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	    	@Override
	    	public void onRefresh() {
	        	initiateRefresh(vistoriaSituacao);
	    	}
	    });

        // Posted so that it runs once the layout is attached, showing the indicator and starting
        // the first load with the default situation.
        swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
	    	    swipeRefreshLayout.setRefreshing(true);
	            initiateRefresh(vistoriaSituacao);
	        }
        });

	
		return view;
	}
	
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The indicator is stopped while the reference still exists; after the nulling below,
		// fillGridView skips its view work because getView() and the null check return nothing.
		swipeRefreshLayout.setRefreshing(false);
		mHandler = null;
		
		vistorias = null;
		swipeRefreshLayout = null;
    }
	
	/**
	 * Preencher Grid
	 */
		  
	public void fillGridView(Collection<DadosVistoria> inspection) { 
		
		// A null input becomes an empty list, so taps never index into null.
		if(inspection != null){ 
			vistorias = new ArrayList<>(inspection);
		}
		else{
			this.vistorias = new ArrayList<>();
		}
		
		// A missing view means results arrived after onDestroyView; the rows are stored but
		// nothing is drawn.
		if(this.getView() != null){
			final ListView lista = (ListView) this.getView().findViewById(R.id.listGridView);
			List<DadosVistoria> listDados = new ArrayList<>(vistorias); 
			ArrayAdapter<DadosVistoria> adapter = new ArrayAdapter<DadosVistoria>(getActivity(), R.layout.grid_row_layout, listDados) {
				  @Override
				  public View getView(int position, View convertView, ViewGroup parent) {
					  // Reuses convertView when given and inflates a row only when none exists.
					  View view = convertView;
					  if (view == null) {
						  LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						  view = inflater.inflate(R.layout.grid_row_layout, null);  
					  }

					  // The row is read from the inspection parameter by position; its iteration
					  // order matches the copies in vistorias and listDados.
					  DadosVistoria vistoria = inspection.toArray(new DadosVistoria[0])[position]; 
					  
					  
					  // text1 shows plate/chassis - brand - model, and text2 shows the inspection
					  // code/request code - insured name - CPF; a null entry fills all three
					  // fields with a placeholder.
					  if(vistoria != null){					
							
						  	((TextView) view.findViewById(R.id.text1)).setText(vistoria.getPlacaChassi().concat(" - ").concat(vistoria.getMarca()).concat(" - ").concat(vistoria.getModelo()));
						  	((TextView) view.findViewById(R.id.text2)).setText(vistoria.getCodVistoria().toString().concat("/").concat(vistoria.getCodSolicitacaoVistoria().toString()).concat(" - ").concat(vistoria.getNomeSegurado()).concat(" - ").concat(vistoria.getCpfSegurado()));
						  	TextView txtSituacao = (TextView) view.findViewById(R.id.text3);
						  	// Maps the stored situation name to its enum constant, or null when unknown.
						  	VistoriaSituacao situacao = situacaoPorNome(vistoria.getSituacao());						  	
						  	// A situation name that matches no constant shows "Situação não
						  	// Cadastrada".
						  	txtSituacao.setText(situacao != null ? situacao.toString(): "Situação não Cadastrada");
						  	
					  }else{
						  	((TextView) view.findViewById(R.id.text1)).setText("Dados Vistoria não acessíveis.");
						  	((TextView) view.findViewById(R.id.text2)).setText("Dados Vistoria não acessíveis.");
						  	((TextView) view.findViewById(R.id.text3)).setText("Dados Vistoria não acessíveis.");
					  }
					  return view;

				  }
			};  
	
			lista.setAdapter(adapter);
		}
			
		// Stops the indicator turned on by the spinner, the pull gesture or the initial post.
		if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
			swipeRefreshLayout.setRefreshing(false);
		}
	}
	
	/**
	 * Linear, case-sensitive search on constant names; "AGUARDANDO_ENVIO_ARQUIVOS" returns that
	 * constant, and null or an unmatched name returns null.
	 */
	private static VistoriaSituacao situacaoPorNome(String nome) {
		for (VistoriaSituacao s : VistoriaSituacao.values()) {
			if (s.name().equals(nome)) {
				return s;
			}
		}
		return null;
	}

	/**
	 * Each call creates a new task, passes it this fragment, and executes it with the situation as
	 * its only parameter.
	 */
	private void initiateRefresh(VistoriaSituacao situacao) {
		/**
		 * Carrega em segundo plano as vistorias da situação escolhida
		 */
		new TaskVistoriasPorSituacao(this).execute(situacao);
	}

}
