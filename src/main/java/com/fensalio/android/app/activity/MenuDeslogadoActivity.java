/*
 * Menu for users who are not logged in: four labels, each opening the screen at the same index in
 * telas. On every resume it asks DAOService for the latest code-based inspection still waiting to
 * be completed. If one exists, it shows a dialog that cannot be cancelled, offering to continue
 * it. Ok stores that request in VistoriaSingleton and starts it again through IniciaVistoriaUtil.
 * Back runs the inherited handling and then opens InicioActivity.
 */
package com.fensalio.android.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.rest.ResultadoObterVistoriaCodigoPendente;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.IniciaVistoriaUtil;

public class MenuDeslogadoActivity extends BaseLocationActivity {

    String[] menus = {"Começar uma Vistoria", "Entrar com Login", "Vistorias Realizadas", "Vistorias Retornadas"};

    /**
     * Screen opened by each item of menus, in the same order.
     */
    Class<?>[] telas = {VistoriaPorCodigoActivity.class, LoginActivity.class, HistoricoPorCodigoActivity.class, VistoriaRefazerPorCodigoActivity.class};

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        final Intent intent;
        intent = new Intent(this, InicioActivity.class);
        // CLEAR_TOP finishes any activities above an existing InicioActivity in the stack, so that
        // instance comes back to the top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The request code is 1.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        afterCreated();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_deslogado_activity);

        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                R.layout.menu_deslogado_listview, menus);

        ListView listView = (ListView) this.findViewById(R.id.menu_deslogado_list);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes telas directly, so a label added to menus without a matching
                // class throws ArrayIndexOutOfBoundsException when it is tapped.
                startActivity(new Intent(MenuDeslogadoActivity.this, telas[position]));
            }
        });
    }

    /**
     * Keeps the last dialog so that a later onResume can tell whether it is still on screen.
     */
    private AlertDialog dialogPendente;

    private void afterCreated() {
        // Stops a second prompt from stacking on top of one that is still showing.
        if (dialogPendente != null && dialogPendente.isShowing()) {
            return;
        }
        ResultadoObterVistoriaCodigoPendente result = DAOService.getInstance().getUltimaVistoriaCodigoPendenteFinalizar();
        // A null request means nothing is pending, and no dialog appears.
        if (result.getSolicitacaoVistoria() != null) {
            // The plate is preferred, and the chassis number is used only when the plate is null.
            String identificacao = result.getSolicitacaoVistoria().getNumPlaca() != null ? result.getSolicitacaoVistoria().getNumPlaca() : result.getSolicitacaoVistoria().getNumChassi();

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Vistoria pendente veículo: " + identificacao).setMessage("Deseja continuar a Vistoria?")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setCancelable(false)
                    .setNegativeButton("Cancelar",
                            new DialogInterface.OnClickListener() {
                                // Cancelar only closes the dialog. While DAOService still reports
                                // the inspection as pending, the prompt comes back on the next
                                // onResume.
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            })
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The request is stored in the singleton before IniciaVistoriaUtil
                            // runs.
                            VistoriaSingleton.getInstance().setSolicitacaoVistoria(result.getSolicitacaoVistoria());
                            IniciaVistoriaUtil.inicializarVistoria( result.getSolicitacaoVistoria(), MenuDeslogadoActivity.this);
                        }
                    });
            dialogPendente = alert.create();
            dialogPendente.show();
        }
    }
}
