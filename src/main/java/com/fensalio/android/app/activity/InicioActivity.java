/*
 * Entry screen with three controls, which open the code-based inspection screen, login and signup
 * respectively. Back is ignored here.
 */
package com.fensalio.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fensalio.android.app.R;

public class InicioActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.inicio);
        super.onCreate(savedInstanceState);

        // The nova vistoria control is looked up as a TextView, so any TextView subclass in the
        // layout, a button for example, works here.
        TextView txtNovaVistoria = findViewById(R.id.btn_nova_vistoria);

        txtNovaVistoria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent;
                intent = new Intent(getBaseContext(), VistoriaPorCodigoActivity.class);
                startActivity(intent);
            }

        });

        Button btnEntrar = findViewById(R.id.btn_entrar);

        btnEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent;
                intent = new Intent(getBaseContext(), LoginActivity.class);
                startActivity(intent);
            }

        });

        Button btnCriarConta = findViewById(R.id.btn_criar_conta);

        btnCriarConta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent;
                intent = new Intent(getBaseContext(), SignupActivity.class);
                startActivity(intent);
            }

        });
    }

    /**
     * The override is empty and never calls super, so pressing Back does nothing on this screen.
     */
    @Override
    public void onBackPressed()
    {
    }
}
