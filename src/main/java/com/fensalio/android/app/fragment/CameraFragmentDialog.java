/*
 * Alert dialog telling the user the time to take photos ran out. Pressing OK calls init on the
 * shared VistoriaSingleton, clears its tela, and opens VistoriaPendenteActivity.
 */
package com.fensalio.android.app.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.fensalio.android.app.activity.VistoriaPendenteActivity;
import com.fensalio.android.app.service.vo.VistoriaSingleton;

public class CameraFragmentDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Alerta")
                .setMessage("O tempo para tirar fotos esgotou. Tente novamente.")
                .setPositiveButton("OK",  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Both singleton calls finish before the activity starts, so
                        // VistoriaPendenteActivity is launched only after init has run and tela is
                        // null.
                        VistoriaSingleton.getInstance().init();

                        VistoriaSingleton.getInstance().setTela(null);

                        // No intent flags are set, so the new activity goes on top of the current
                        // task.
                        Intent vistoriaIntent = new Intent(getActivity(), VistoriaPendenteActivity.class);
                        startActivity(vistoriaIntent);


                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

}
