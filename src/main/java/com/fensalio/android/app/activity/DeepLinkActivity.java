/*
 * Handles an incoming link by reading its codigoAvulso query parameter, passed through
 * StringUtil.getNumeros, and routing the user. A logged-in user goes to VistoriaPendenteActivity
 * carrying the code, even if it is empty. Without a user, a non-empty code opens
 * VistoriaPorCodigoActivity unless IniciaVistoriaUtil reports a pending code inspection. Otherwise
 * nothing is started and the main layout stays shown.
 */
package com.fensalio.android.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.fensalio.android.app.R;
import com.fensalio.android.app.util.IniciaVistoriaUtil;
import com.fensalio.android.app.util.StringUtil;

public class DeepLinkActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Log.i(DeepLinkActivity.class.getSimpleName(), "onCreate");
		
		setContentView(R.layout.main);

		final Uri uri = getIntent().getData();
		
		// The launching intent must carry a data URI, because getQueryParameter is called on it
		// directly.
		final String codigoAvulso = StringUtil.getNumeros(uri.getQueryParameter("codigoAvulso"));
		
		// The logged-in check comes first, so a signed-in user never reaches the by-code flow from
		// here.
		if(getUsuarioLogado() != null){
			direcionarTelaARealizar(codigoAvulso);
		}else if (!StringUtil.isEmptyString(codigoAvulso)){
			direcionarVistoriaPorCodigo(codigoAvulso);
		}

	}
	
	private void direcionarVistoriaPorCodigo(final String codigoAvulso) {
		
		Log.i(DeepLinkActivity.class.getSimpleName(), "Codigo:"+codigoAvulso);
		
		boolean vistoriaIniciada = IniciaVistoriaUtil.verificarVistoriaCodigoPendente(DeepLinkActivity.this);
		
		Log.i(DeepLinkActivity.class.getSimpleName(), "Vistoria Iniciada: "+vistoriaIniciada);
		
		// When a code inspection is already under way, this method starts nothing, leaving that
		// handling to the utility call above.
		if(!vistoriaIniciada){
			Intent intent = new Intent(this, VistoriaPorCodigoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setData(getIntent().getData());
			intent.putExtra("codigoAvulso", codigoAvulso);
			
			// Once the URI has been copied into the new intent, it is removed from this activity's
			// intent and the intent itself is cleared, so getIntent() here no longer returns the
			// link.
			getIntent().setData(null);
			setIntent(null);
			
			startActivity(intent);
		}
		
	}
	
	private void direcionarTelaARealizar(final String codigoAvulso){
		
		Intent intent = new Intent(this, VistoriaPendenteActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("codigoAvulso", codigoAvulso);
		startActivity(intent);
		
	}
	
}
