/*
 * Base fragment that gives subclasses a progress dialog, a one-button alert, action-bar titling,
 * error reporting, and camera and phone-state permission helpers. The host activity is cached in
 * onAttach and cleared in onDetach. adicionarMensagem falls back to getActivity() and shows
 * nothing when neither is available. onDestroy dismisses any stored progress dialog so it does not
 * outlive the fragment.
 */
package com.fensalio.android.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fensalio.android.app.activity.BaseActivity;
import com.fensalio.android.app.activity.CameraActivity;
import com.fensalio.android.app.service.EnviaExcecao;

public class BaseFragment extends Fragment {
    private static final String FRAGMENT_DIALOG = "dialog";

    /**
     * Phone-state permission checked and requested by requestSerialPermission.
     */
    public static String PERMISSAO_SERIAL_CELULAR = Manifest.permission.READ_PHONE_STATE;

    private ProgressDialog progressDialog;

    private Activity mActivity;

    /**
     * Hands the throwable to the EnviaExcecao task, then tells the user with an alert, which is
     * skipped when no activity is attached.
     */
    protected void enviarExcecao(Throwable e) {
        new EnviaExcecao().execute(e);
        adicionarMensagem("Ops, um erro :(",
                "Erro enviado, já estamos trabalhando para resolver.",
                android.R.drawable.ic_dialog_alert);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideStatus();
        this.progressDialog = null;
        this.mActivity = null;
    }

    /**
     * Mensagem padrão
     *
     * @param context
     */
    protected void showStatus(Context context) {
        // Not indeterminate and cancelable by the user. A later call overwrites the stored
        // reference that hideStatus dismisses.
        progressDialog = ProgressDialog.show(context, "Processando",
                "Aguarde...", false, true);
    }

    /**
     * Para customizar titulo e msg
     *
     * @param context
     * @param title
     * @param message
     */
    protected void showStatus(Context context, String title, String message) {
        progressDialog = ProgressDialog.show(context, title, message, false,
                true);
    }

    protected void hideStatus() {
        // Null until showStatus runs. The reference stays set after dismiss until onDestroy clears
        // it.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    protected void adicionarMensagem(String title, String mensagem, int icone) {
        if (mActivity == null && getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder;
        // Prefers the activity cached in onAttach, else the one getActivity() returns.
        builder = new AlertDialog.Builder((mActivity != null) ? mActivity : getActivity());
        // Not cancelable, so the user must press OK, whose listener does nothing beyond the
        // button's own closing of the dialog.
        builder.setMessage(mensagem).setTitle(title)
                .setIcon(icone)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }


    protected void setTitle(String title) {
        String titulo = title;
        // Requires the host to be a BaseActivity with a support action bar, otherwise the cast or
        // setTitle fails.
        ActionBar bar = ((BaseActivity) getActivity()).getSupportActionBar();
        bar.setTitle(titulo);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Requests permission to use the camera.
     */
    protected int requestCameraPermission() {

        int permissao = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

        if (permissao != PackageManager.PERMISSION_GRANTED) {
            // The request only shows the system prompt. Its answer arrives later through the
            // activity's result callback with code 1, so the recheck reports the state before the
            // user answers.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1);

            permissao = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        }

        return permissao;
    }

    protected int requestSerialPermission() {

        int permissao = ContextCompat.checkSelfPermission(getActivity(), PERMISSAO_SERIAL_CELULAR);

        if (permissao != PackageManager.PERMISSION_GRANTED) {
            // Same flow and request code 1 as the camera request, so a result handler cannot tell
            // the two apart by code.
            ActivityCompat.requestPermissions(getActivity(), new String[]{PERMISSAO_SERIAL_CELULAR}, 1);

            permissao = ContextCompat.checkSelfPermission(getActivity(), PERMISSAO_SERIAL_CELULAR);
        }

        return permissao;
    }

    protected void openCameraActivity() {

        // Without the camera permission the user gets an explanation, and the prompt is requested.
        // The camera is not opened from here afterwards.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            Intent intent = new Intent(getContext(), CameraActivity.class);
            // If a CameraActivity already exists in the task, the activities above it are finished
            // instead of a new copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else {
            adicionarMensagem("Permissão", "Não é possível realizar Vistoria sem o acesso a Camera.", android.R.drawable.ic_dialog_alert);

            requestCameraPermission();
        }

    }

    public Activity getmActivity() {
        return mActivity;
    }
}
