/*
 * Collects the customer's signature for the current inspection and, once it is stored, moves the
 * inspection to its finishing step. onCreate picks one of two panels: when preencherContrato finds
 * contract text, the contract panel shows first, and accepting it swaps in the signature panel and
 * rebinds both buttons. Confirming a non-empty signature calls salvarAssinatura, which writes
 * assinatura.png into the request's folder and records it with the current position. Only when
 * that save sets assinaturaSalva and latLng is known does the flow call proximoPasso and
 * finalizarVistoria. State is shared through the VistoriaSingleton request and the latLng and
 * alertDialog fields of the base class.
 */
package com.fensalio.android.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.custom.FloatingActionButton;
import com.fensalio.android.app.custom.FloatingActionMenu;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.network.Localizador;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.rest.Status;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.SecureDate;
import com.fensalio.android.app.util.StringUtil;
import com.fensalio.android.app.util.Util;
import com.fensalio.android.app.view.SignatureView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class AssinaturaActivity extends BaseLocationActivity {
    
    private SignatureView signatureView;
    
    /**
     * Request code passed to startActivityForResult when the user leaves from onBackPressed.
     */
    public static final int SIGNATURE_ACTIVITY = 1;
    private boolean assinarContrato;
    /**
     * Set false at the start of each save and true only after the file record and the pending mark
     * are both stored; confirmarAssinaturaClick reads it right after salvarAssinatura returns.
     */
    private boolean assinaturaSalva;
    private final static int REQUEST_WRITE_STORAGE = 112;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature);

        // A finished inspection sends the user to the pending list with a new task and the back
        // stack cleared.
        if(VistoriaSingleton.getInstance().isVistoriaFinalizada()){
            Intent i = new Intent(getBaseContext(), VistoriaPendenteActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        
        setTitle("Assinatura");
        
        signatureView = (SignatureView) findViewById(R.id.signature_view);
        
		ViewTreeObserver viewTreeObserver = signatureView.getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
			// The listener removes itself on the first layout pass that gives the signature view a
			// non-zero height.
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int height = signatureView.getHeight();
					if (height != 0) {
						signatureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});
		}

        // preencherContrato also fills the contract TextView, so the text is already in place when
        // its panel becomes visible.
        if (preencherContrato()){
        	findViewById(R.id.llayoutAssinatura).setVisibility(View.INVISIBLE);
        	findViewById(R.id.llayoutContrato).setVisibility(View.VISIBLE);
        	
        	((FloatingActionButton)findViewById(R.id.faBtnConfirmar)).setLabelText("Aceita termos e condições?");
        	((FloatingActionButton)findViewById(R.id.faBtnLimpar)).setVisibility(View.GONE);
        	
        	// In contract mode the confirm button first means acceptance, and the clear button
        	// stays hidden until the signature panel appears.
        	confirmarContratoClick();
        }
        else{
        	findViewById(R.id.llayoutAssinatura).setVisibility(View.VISIBLE);
        	findViewById(R.id.llayoutContrato).setVisibility(View.INVISIBLE);
        	
        	confirmarAssinaturaClick();
        	limparAssinaturaClick();
        }
    }
    
    private boolean preencherContrato(){
    	try {
    		// The configuration flag skips the contract entirely and leads straight to the
    		// signature panel.
    		if(VistoriaSingleton.getInstance().getConfiguracaoVistoria().getNaoExibirContratoParaAssinatura()){
    			// não exibir contrato, apenas assinatura
    			return false;
    		}
    		
    		String contrato = DAOService.getInstance().obterContratanteVistoriaPorId(VistoriaSingleton.getInstance().getSolicitacaoVistoria().getIdContratanteVistoria()).getTextoContrato();
    		TextView txtTextoContrato = ((TextView)findViewById(R.id.contrato));
    		txtTextoContrato.setText( Util.fromHtml(contrato) );
    		
    		// The contract panel is used only for non-empty text; any exception, such as a null
    		// configuration, request or contracting party, falls back to the signature panel.
    		return !StringUtil.isEmptyString(contrato);
    	} catch (Exception e){
    		return false;
    	}
    }
    
	private void limparAssinaturaClick(){
    	((FloatingActionButton)findViewById(R.id.faBtnLimpar)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				signatureView.clearCanvas();
			}
		});
    }
    
    /**
     * Removes the listener through the method name used before API 16.
     */
    private void removeLayoutListenerPre16(ViewTreeObserver obs, ViewTreeObserver.OnGlobalLayoutListener listener) {
        //deprecated in 16
        obs.removeGlobalOnLayoutListener(listener);
    }

    /**
     * Removes the listener through the method name available from API 16.
     */
    private void removeLayoutListenerPost16(ViewTreeObserver obs, ViewTreeObserver.OnGlobalLayoutListener listener) {
            obs.removeOnGlobalLayoutListener(listener);
    }

    private void confirmarContratoClick(){
    	((FloatingActionButton)findViewById(R.id.faBtnConfirmar)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acceptance needs a request with an app id, because the signature file path and
				// records are keyed by it.
				if(VistoriaSingleton.getInstance().getSolicitacaoVistoria()==null || VistoriaSingleton.getInstance().getSolicitacaoVistoria().getIdSolicitacaoVistoriaApp()==null){
					criarMensagem("Erro.", "É necessário reiniciar a Vistoria.", android.R.drawable.ic_dialog_alert);
					return;
				}
				
				Handler handler = new Handler();
				// After 1000 ms the panels swap and the confirm listener is replaced by
				// confirmarAssinaturaClick, so the next tap on the same button saves the signature
				// instead of accepting again.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						findViewById(R.id.llayoutAssinatura).setVisibility(View.VISIBLE);
						findViewById(R.id.llayoutContrato).setVisibility(View.INVISIBLE);
						((FloatingActionMenu) findViewById(R.id.menu_labels_right)).close(true);
						((FloatingActionButton)findViewById(R.id.faBtnConfirmar)).setLabelText("Confirmar");
						((FloatingActionButton)findViewById(R.id.faBtnLimpar)).setVisibility(View.VISIBLE);
						
						confirmarAssinaturaClick();
						limparAssinaturaClick();
					}
				}, 1000);
			}
		});
    }
    
    private void confirmarAssinaturaClick(){
    	((FloatingActionButton)findViewById(R.id.faBtnConfirmar)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				if(VistoriaSingleton.getInstance().getSolicitacaoVistoria()==null || VistoriaSingleton.getInstance().getSolicitacaoVistoria().getIdSolicitacaoVistoriaApp()==null){
					criarMensagem("Erro.", "É necessário reiniciar a Vistoria.", android.R.drawable.ic_dialog_alert);
					return;
				}
				
	            // An empty signature shows an error and saves nothing.
	            if (!signatureView.isBitmapEmpty()) {
	            	showStatus(v.getContext());
	            	
	            	salvarAssinatura();
	            	// Without a position, or when saving failed, the inspection stays on this screen.
	            	if (latLng == null || !assinaturaSalva) {
	            		hideStatus();
	            		return;
	            	}
	            	
	            	// The screen marker and step are advanced before finalizarVistoria runs with
	            	// the current configuration.
	            	VistoriaSingleton.getInstance().setTela("finaliza");
	            	VistoriaSingleton.getInstance().proximoPasso();
	            	
	            	finalizarVistoria(VistoriaSingleton.getInstance().getConfiguracaoVistoria());
	            	
	            	hideStatus();
	            	
	            } else {
	                criarMensagem("Erro.", "É necessário adicionar uma assinatura para continuar.", android.R.drawable.ic_dialog_alert);
	            }
			}
		});
    }
    
    @Override
    public void onBackPressed(){
		// The dialog cannot be dismissed by touching outside it; "Sim" returns to the pending list
		// with the activities above it cleared, and "Não" only closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("Deseja sair da Vistoria?")
	           .setCancelable(false)
	           .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                    dialog.cancel();
	                    
	     	            Intent intent = new Intent(AssinaturaActivity.this, VistoriaPendenteActivity.class);
	     	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	     	            AssinaturaActivity.this.startActivityForResult(intent, SIGNATURE_ACTIVITY);
	               }
	           })
	           .setNegativeButton("Não", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                    dialog.cancel();
	               }
	           });
	    
	    // The dialog is kept in the inherited alertDialog field.
	    alertDialog = builder.create();
	    alertDialog.show();
    }
    
    
    /**
     * Usado para salvar o bitmap como uma imagem.
     */
    private void salvarAssinatura() {
    	// Resetting first means any early return or exception below leaves the flag false.
    	assinaturaSalva = false;
    	String idSolicitacaoApp = (VistoriaSingleton.getInstance().getSolicitacaoVistoria().getIdSolicitacaoVistoriaApp().toString());
    	String path = Util.getPathArquivos(idSolicitacaoApp);
    	
    	// The file name is fixed inside the request's folder, so each save overwrites the previous
    	// signature image.
    	File file = new File(path, "assinatura.png");
        Bitmap bitmap = signatureView.getSignatureBitmap();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                // An existing "Assinatura" record for this request is looked up first; a new one
                // is built and filled only when none exists.
                ArquivoVistoria arquivoVistoria = DAOService.getInstance().obterArquivoVistoriaPorIdSolicitacaoAppNomeArquivo(idSolicitacaoApp, "Assinatura");
                if(arquivoVistoria==null){
    	            arquivoVistoria = new ArquivoVistoria();
    	            arquivoVistoria.setIdSolicitacaoVistoriaApp(VistoriaSingleton.getInstance().getSolicitacaoVistoria().getIdSolicitacaoVistoriaApp());
    	            arquivoVistoria.setPath(file.getPath());
    	            
    	            // On a redo inspection the file description gets the "(R)" prefix.
    	            if(VistoriaSingleton.getInstance().isRefazerVistoria())
    	            	arquivoVistoria.setDcArquivo("(R)assinatura.png");
    	            else
    	            	arquivoVistoria.setDcArquivo("assinatura.png");
    	            arquivoVistoria.setPath(file.getPath());
    	            arquivoVistoria.setDataCriacao(new Date());
    				// Two creation times are stored: the device clock and the value from
    				// SecureDate.
    				arquivoVistoria.setDataCriacaoCalculada(SecureDate.getInstance().getDate());
    	            arquivoVistoria.setNomeArquivo("Assinatura");
                }
                
	            // Without a position the PNG is already written, but no record is saved; the
	            // Localizador reconnects and the flag stays false, so the user stays on this
	            // screen.
	            if(latLng == null){
	            	criarMensagem("Erro.", "Verifique o sinal do GPS.", android.R.drawable.ic_dialog_alert);
                	Localizador.connect(this);
	            	return;
	            }
                
	            arquivoVistoria.setLatitude(new Float(latLng.latitude));
	            arquivoVistoria.setLongitude(new Float(latLng.longitude));
	            
	            // A failed status rethrows its exception into the catch below, so the request is
	            // not marked pending and the flag stays false.
	            Status gravacao = DAOService.getInstance().salvarFotoVistoria(arquivoVistoria).getStatus();
	            if (!gravacao.isSucesso()) {
	            	throw gravacao.getException();
	            }
	            
        		// Marca a solicitação como Pendente de envio.
        		DAOService.getInstance().marcarSolicitacaoVistoriaPendente(VistoriaSingleton.getInstance().getSolicitacaoVistoria());
        		// This is the only place the flag becomes true, after both database writes have
        		// succeeded.
        		assinaturaSalva = true;
                
            } else {
                // A null bitmap is turned into an exception so it is reported like other save
                // failures.
                throw new FileNotFoundException();
            }
        } catch (Exception e) {
        	// Exceptions are reported and printed but not rethrown; the caller learns of failure
        	// only through assinaturaSalva.
        	enviarExcecao(e);
        	e.printStackTrace();
        } finally {
            // The stream is flushed and closed on every path, including the early return, and
            // errors on close are reported the same way.
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
            	enviarExcecao(e);
            	e.printStackTrace();
            }
        }
    }

}
