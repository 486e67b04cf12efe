/*
 * Shows the sign-up choice screen. One button opens the inspection-by-code screen, one shows the
 * notice from the inherited mostrarAvisoDescontinuado, and one opens the contact form. Each button
 * only starts its screen and leaves this activity on the stack below it.
 */
package com.fensalio.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fensalio.android.app.R;

public class SignupActivity extends BaseActivity {

	private long mLastClickTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.signup);

		Button btnCodigo = (Button) findViewById(R.id.btnCodigo);

		btnCodigo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The base context is enough here because no result or task flags are needed.
				Intent intent = new Intent(getBaseContext(), VistoriaPorCodigoActivity.class);
				startActivity(intent);
			}
		});

		Button btnVistoriador = (Button) findViewById(R.id.btnVistoriador);

		btnVistoriador.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mostrarAvisoDescontinuado();
			}
		});

		Button btnSaberMais = (Button) findViewById(R.id.btnSaberMais);

		btnSaberMais.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), QueroSaberMaisActivity.class);
				startActivity(intent);
			}
		});
	}

}
