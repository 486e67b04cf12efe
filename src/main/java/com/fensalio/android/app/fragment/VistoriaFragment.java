/*
 * Lists inspection requests in the shared vistoria layout, with its situation label and spinner
 * hidden. The runnable posted in onCreateView turns on the refresh indicator. fillGridView
 * replaces the rows and turns the indicator off; nothing in this class starts a load. Tapping a
 * row stores that request in VistoriaSingleton and opens ConsultarVistoriaActivity. The vistorias
 * field holds the rows that taps index into and can also be replaced through setVistorias.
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
import com.fensalio.android.app.activity.ConsultarVistoriaActivity;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.service.rest.Status;
import com.fensalio.android.app.service.vo.VistoriaSingleton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VistoriaFragment extends IniciaVistoriaBaseFragment {

	private ProgressDialog progressDialog;  
	
	/**
	 * Rows that taps index into; null before fillGridView and again after onDestroyView.
	 */
	private List<SolicitacaoVistoria> vistorias = null;
	
	/**
	 * Main-looper handler that toasts a Status message; it is set in onCreateView and cleared in
	 * onDestroyView.
	 */
	private Handler mHandler;
	
	private SwipeRefreshLayout swipeRefreshLayout;
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	/**
	 * inflate fragment do tipo vistoria
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(com.fensalio.android.app.R.layout.vistoria, container, false); 
		
		setTitle("Vistorias"); 
		  
		mHandler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message message) {
				// message.obj must be a non-null Status, because its message is read without a
				// check.
				Status status = (Status) message.obj; 
				
				Toast.makeText(getmActivity(), status.getMensagem(), Toast.LENGTH_SHORT)
				.show();    
						
			};
		};

	    TextView situacao =  (TextView) view.findViewById(R.id.situacaoVistoria);
	    Spinner situationSpinner = (Spinner) view.findViewById(R.id.situacaoSpinner);
	    
	    // GONE takes both views out of the layout, so the list uses their space.
	    situacao.setVisibility(View.GONE);
	    situationSpinner.setVisibility(View.GONE);
	 
		/* Chamada REST para exibição do grid na tela em segundo plano */
		
		swipeRefreshLayout =   (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
		
		final ListView lista = (ListView) view.findViewById(R.id.listGridView);  
		
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View convertView, int position, long id) {
				// The tapped position indexes vistorias in its list order, so the stored request
				// is the one drawn at that row.
				VistoriaSingleton.getInstance().setSolicitacaoVistoria(vistorias.toArray(new SolicitacaoVistoria[0])[position]);
				
				redirecionarConsultaVistoria();
			}
		});
		
		
		
		
		
		/** listen for swipe Refresh events on the LV and determine
            if the listView has any items and is scrolled up,
            so we can enable the swipe refresh gesture.
       	 */
		

	    lista.setOnScrollListener(new AbsListView.OnScrollListener() {
	        @Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	            boolean enable = false;
	            // Swipe is enabled only when row 0 is visible and its top is at or below the
	            // list's edge; an empty list counts as top 0.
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
	
	    // The gesture handler does nothing, so an indicator started by a pull stays on until
	    // fillGridView clears it.
	    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	    	@Override
	    	public void onRefresh() {
	    	}
	    });

        // Posted so the indicator appears once the layout is attached; it stays on until
        // fillGridView runs.
        swipeRefreshLayout.post(new Runnable() {
        @Override
        public void run() {
	    	    swipeRefreshLayout.setRefreshing(true);
	        }
        });

		return view;
	}

	public void redirecionarConsultaVistoria(){
		Intent intent = new Intent(getActivity(), ConsultarVistoriaActivity.class);
		// CLEAR_TOP closes any activities above an existing ConsultarVistoriaActivity instead of
		// stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * Preencher Grid
	 */
		  
	public void fillGridView(Collection<SolicitacaoVistoria> inspection) { 
		
		// A null input becomes an empty list, so taps never index into null.
		if(inspection != null){
			vistorias = new ArrayList<>(inspection);
		}
		else{
			vistorias = new ArrayList<>();
		}
		
		// getView() and swipeRefreshLayout are used without checks, so this must run between
		// onCreateView and onDestroyView.
		final ListView lista = (ListView) getView().findViewById(R.id.listGridView);
		List<SolicitacaoVistoria> listDados = new ArrayList<>(vistorias); 
		ArrayAdapter<SolicitacaoVistoria> adapter = new ArrayAdapter<SolicitacaoVistoria>(getActivity(), R.layout.grid_row_layout, listDados) {
			  @Override
			  public View getView(int position, View convertView, ViewGroup parent) {
				  View view = convertView;
				  if (view == null) {
					  LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					  view = inflater.inflate(R.layout.grid_row_layout, null);  
				  }

				  // The row is read from inspection by position; a null inspection gives an
				  // adapter with no rows, so that branch has no index to read.
				  final SolicitacaoVistoria vistoria = (SolicitacaoVistoria) (inspection != null ? inspection.toArray() : new Object[0])[position];
					
				  ((TextView) view.findViewById(R.id.text1)).setText(vistoria.getNumPlaca().concat(" - ").concat(vistoria.getModelo()));
				  ((TextView) view.findViewById(R.id.text2)).setText(vistoria.getNome().concat(" - ").concat(vistoria.getCpfCnpj()));
					
				  return view;

			  }
		};  

		lista.setAdapter(adapter);	
		
		if(swipeRefreshLayout.isRefreshing()){
			swipeRefreshLayout.setRefreshing(false);
		}
	}
	
	@Override
	public void onDestroyView() {
		// Drops references tied to the destroyed view; vistorias stays null until fillGridView
		// runs again.
		super.onDestroyView();
		
		this.vistorias = null;
		this.swipeRefreshLayout = null;
		this.mHandler = null;
	}
	
	public List<SolicitacaoVistoria> getVistorias() {
		return vistorias;
	}

	/**
	 * Changes only the list that taps read from; the adapter keeps showing the rows from the last
	 * fillGridView.
	 */
	public void setVistorias(List<SolicitacaoVistoria> vistorias) {
		this.vistorias = vistorias;
	}
	
}
