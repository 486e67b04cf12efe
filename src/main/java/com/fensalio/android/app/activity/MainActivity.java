/*
 * Main screen for a logged-in user. It builds the navigation drawer through the base class and
 * fills the drawer header with the user's name and email. It also starts the Localizador instance,
 * checks the first menu item and sets the title to Vistorias. On Back it runs the inherited
 * handling and then, if VistoriaSingleton has no current tela, moves the whole task to the
 * background.
 */
package com.fensalio.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.fensalio.android.app.R;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.network.Localizador;
import com.fensalio.android.app.service.vo.VistoriaSingleton;

public class MainActivity extends BaseActivity {

    private static String token;


    @Override
    protected void onResume() {
        super.onResume();

        Log.i("Visto", "onResume");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if(VistoriaSingleton.getInstance().getTela() == null) {
            // The argument true moves the task back whether or not this activity is its root.
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onStart() {

        Log.i("Visto", "onStart");

        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        super.buildMenu();

        atribuirNomeUsuarioMenuHeader();

        // Runs on every onCreate, including when the activity is recreated.
        Localizador.initInstance();

        //Após a view ser carregada tem de setar o item 0 do menu que será o primeiro item
        getNavigationView().getMenu().getItem(0).setChecked(true);

        getSupportActionBar().setTitle("Vistorias");

    }

    private void atribuirNomeUsuarioMenuHeader() {
        Usuario usuarioLogado = getUsuarioLogado();

        // With no logged-in user, the header keeps its layout defaults and no item listener is set
        // here.
        if(usuarioLogado != null) {
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            // Passing this as the listener requires the base class to implement
            // NavigationView.OnNavigationItemSelectedListener.
            navigationView.setNavigationItemSelectedListener(this);


            //Captura o header
            View headerView = navigationView.getHeaderView(0);

            TextView txtNomeUsuario = (TextView) headerView.findViewById(R.id.nomeUsuario);
            txtNomeUsuario.setText(usuarioLogado.getNomeUsuario());

            TextView txtEmailUsuario = (TextView) headerView.findViewById(R.id.emailUsuario);
            txtEmailUsuario.setText(usuarioLogado.getEmail());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

}
