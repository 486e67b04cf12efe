/*
 * Base activity that the app's screens extend for shared dialogs, permission requests,
 * navigation-drawer wiring and session handling. Dialogs go through the alertDialog and
 * progressDialog fields, so onPause and onStop can dismiss whatever is showing and onDestroy can
 * drop the references. Subclasses call buildMenu after setting a layout that has the toolbar,
 * drawer and navigation view; drawer items are then routed in onNavigationItemSelected. Session
 * checks use getUsuarioLogado and validarStatus, and both fall back to logout, which clears the
 * stored key and the logged flag and returns to the start screen. Sync decisions combine local
 * pending data with a server parameter before starting one of two background tasks.
 */
package com.fensalio.android.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.navigation.NavigationView;
import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.R;
import com.fensalio.android.app.dao.UsuarioDAO;
import com.fensalio.android.app.modelo.ConfiguracaoVistoria;
import com.fensalio.android.app.modelo.Parametro;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.network.NetworkReceiver;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.EnviaExcecao;
import com.fensalio.android.app.service.SincronismoBackgroundTask;
import com.fensalio.android.app.service.SincronismoPendentesAppBackgroundTask;
import com.fensalio.android.app.service.TaskSyncDate;
import com.fensalio.android.app.service.rest.DadosAutenticacao;
import com.fensalio.android.app.service.rest.ResultadoConfiguracoesVistoria;
import com.fensalio.android.app.service.rest.ResultadoContratanteVistoria;
import com.fensalio.android.app.service.rest.Status;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.ExceptionHandler;
import com.fensalio.android.app.util.GPSUtil;
import com.fensalio.android.app.util.StringUtil;
import com.fensalio.android.app.util.Util;

import org.apache.http.client.HttpResponseException;

public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Runtime permission that requestSerialPermission checks and requests; it is public, static
     * and not final, so other code can read or reassign it.
     */
    public static String PERMISSAO_SERIAL_CELULAR = Manifest.permission.READ_PHONE_STATE;
    /**
     * Request code passed to the Play services error dialog so its result can be told apart in the
     * activity's result callback.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Holds the most recent alert from any of the message helpers; each new dialog replaces the
     * reference, so lifecycle dismissal reaches only the last one.
     */
    protected AlertDialog alertDialog;
    private ProgressDialog progressDialog;
    private NetworkReceiver receiver;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    private NavigationView navigationView;

    /**
     * Shows a dialog that cannot be dismissed by back or outside touch; both buttons end the
     * activity, and the positive one first opens a Play Store listing.
     */
    public void mostrarAvisoDescontinuado() {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("Aplicativo descontinuado")
                .setMessage("Este aplicativo não é mais mantido.\n\n" +
                        "Baixe o novo app para continuar usando nossos serviços.")
                .setCancelable(false)
                .setPositiveButton("Abrir novo app", (d, w) -> {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=br.com.hinovamobile.visto")));
                    finish();
                })
                .setNegativeButton("Fechar", (d, w) -> {
                    d.dismiss();
                    finish();
                })
                .show();
    }

    public void enviarExcecao(Throwable throwable) {
        // Uses a fixed apology title and text so callers only pass the throwable.
        enviarExcecao(throwable, "Ops, um erro :(", "Erro enviado, já estamos trabalhando para resolver.");
    }

    /**
     * Shows the message first and then sends the throwable in the background; if showing the
     * message throws, that exception is sent in place of the original one.
     */
    public void enviarExcecao(Throwable throwable, String titulo, String mensagem) {
        try {
            adicionarMensagem(titulo, mensagem, android.R.drawable.ic_dialog_alert);
            new EnviaExcecao().execute(throwable);
        } catch (Exception ex) {
            new EnviaExcecao().execute(ex);
        }
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * Looks up the drawer by the drawerLayout id; buildMenu looks up its own drawer by
     * drawer_layout and does not use this field.
     */
    protected void findViewById() {
        drawerLayout = findViewById(R.id.drawerLayout);
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with activityPaused in onPause, so the application is told each time any screen
        // comes to the foreground or leaves it.
        MyApplication.activityResumed();
        // Starts a date sync task on every resume, including returns from other screens.
        new TaskSyncDate().execute();
    }

    /**
     * Returns the camera permission state read right after the request is issued; the request is
     * asynchronous, so the user's answer arrives later through the activity's permission callback.
     */
    protected int requestCameraPermission() {
        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        int rc = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (rc != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is shared with the serial and location requests, so a result handler
            // cannot tell these requests apart by code alone.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            rc = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        }
        return rc;
    }

    /**
     * Works the same way as requestCameraPermission, using PERMISSAO_SERIAL_CELULAR; the returned
     * value is read before the user answers the system prompt.
     */
    protected int requestSerialPermission() {
        // Check for the serial permission before accessing the serial.  If the
        // permission is not granted yet, request permission.
        int rc = ContextCompat.checkSelfPermission(this, PERMISSAO_SERIAL_CELULAR);
        if (rc != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{PERMISSAO_SERIAL_CELULAR}, 1);
            rc = ContextCompat.checkSelfPermission(this, PERMISSAO_SERIAL_CELULAR);
        }
        return rc;
    }

    /**
     * Opens the camera screen only when permission is already granted; otherwise it explains why
     * access is needed and asks for it, and the user must trigger this again after granting.
     */
    protected void openCameraActivity() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, CameraActivity.class);
            // CLEAR_TOP reuses an existing camera screen in the task and closes the screens above
            // it, rather than stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            adicionarMensagem("Permissão", "Não é possível realizar Vistoria sem o acesso a Camera.", android.R.drawable.ic_dialog_alert);
            requestCameraPermission();
        }
    }

    /**
     * Dismisses both dialog kinds before the window goes to the background; each dismissal has its
     * own try block, so a failure on one does not skip the other or the paused notification.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        MyApplication.activityPaused();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.app_name);
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Replaces the process-wide uncaught exception handler each time any subclass is created,
        // so the last created activity's handler is the one in effect.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        // Asks for location only when neither fine nor coarse access is granted; holding either
        // one skips the request.
        if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Checks isShowing here, unlike onPause, so a dialog already closed there is not dismissed
        // a second time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only if this activity set it; the static registered flag is
        // reset so a later screen can register again, and any unregister failure is ignored.
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
                NetworkReceiver.setRegistered(Boolean.FALSE);
            } catch (Exception e) {
            }
        }
        // Clears references to views and dialogs so they are not kept after the activity is gone.
        progressDialog = null;
        alertDialog = null;
        drawerLayout = null;
        navigationView = null;
        toggle = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    /**
     * Fills the drawer header with the stored user's name and e-mail, skipping any header view
     * missing from the current layout; getUsuarioLogado may already have logged out when no
     * complete user is stored.
     */
    public void atualizarCabecalhoMenu() {
        Usuario usuario = getUsuarioLogado();
        if (usuario != null) {
            if (findViewById(R.id.nomeUsuario) != null)
                ((TextView) findViewById(R.id.nomeUsuario)).setText(usuario.getNomeUsuario());
            if (findViewById(R.id.emailUsuario) != null)
                ((TextView) findViewById(R.id.emailUsuario)).setText(usuario.getEmail());
        }
    }

    /**
     * Can be called from any thread: a new thread posts to the UI thread, and the check for a
     * finishing activity there prevents showing a dialog on a closing window.
     */
    protected void adicionarMensagem(final String title, final String message, final int icon) {
        Thread t = new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // Stored in alertDialog so onPause and onStop dismiss it; the dialog is
                        // cancelable, so back or an outside touch also closes it.
                        alertDialog = new AlertDialog.Builder(BaseActivity.this).setTitle(title).setMessage(message)
                                .setIcon(icon).setCancelable(true).show();
                    }
                });
            }
        };
        t.start();
    }

    /**
     * Must be called on the UI thread, because it inflates and shows the dialog directly.
     */
    protected void adicionarMensagemComScroll(String title, String message, int icon) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.scroll_textview, null);
        TextView mseg = (TextView) view.findViewById(R.id.textmsg);
        mseg.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(icon);
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses through the field, which is this dialog unless another helper has
                // shown a newer one in the meantime.
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.show();
    }

    public void adicionarMensagemToast(final String msg) {
        // Empty messages produce no toast; non-empty ones are posted to the main looper so
        // background callers can use this method.
        if (!StringUtil.isEmptyString(msg)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Returns true only when the GPS provider is on; otherwise the user is sent to one of two
     * settings prompts and false is returned, so callers should stop and retry later.
     */
    public boolean verificarGPSAtivado() {
        boolean isAtivo = false;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // A battery-saving location mode gets its own prompt, because in that mode the GPS
            // provider reports disabled even though location is on.
            if (verificarGPSModoEconomiaAtivado()) {
                GPSUtil.showSettingsGpsMode(this);
            } else {
                GPSUtil.showSettingsAlert(this);
            }
        } else {
            isAtivo = true;
        }
        return isAtivo;
    }

    /**
     * Delegates the clock check to the data service and shows an alert when it fails, so callers
     * only need to branch on the result.
     */
    public boolean verificarHorarioAparelhoValido() {
        boolean horarioOK = DAOService.getInstance().verificarHorarioAparelhoValido();
        if (!horarioOK)
            adicionarMensagem("Erro", "Verifique a data e hora do Aparelho.", android.R.drawable.ic_dialog_alert);
        return horarioOK;
    }

    /**
     * Reads the system location mode; if the setting cannot be found, the method answers false,
     * which leads verificarGPSAtivado to the general settings alert.
     */
    public boolean verificarGPSModoEconomiaAtivado() {
        boolean isAtivo = false;
        try {
            isAtivo = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) == Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isAtivo;
    }

    protected void verificarPendenteSincronismo(Usuario usuario) {
        // The server marks pending work through this parameter; only the exact value "1" counts,
        // and a missing parameter counts as nothing pending.
        Parametro parametro = DAOService.getInstance().obterParametroPorNome("PARAM_PENDENTE_SINCRONISMO");
        boolean pendentesSincronizacao = DAOService.getInstance().verificarPendenciaSincronizacao();
        boolean ehPendenteServidor = (parametro != null && parametro.getValorParametro().equals("1"));
        // Local or server pending work takes priority: it triggers an upload of pending items and
        // skips the contractor check below.
        if (pendentesSincronizacao || ehPendenteServidor) {
            try {
                executarSincronismo();
            } catch (Exception ex) {
                enviarExcecao(ex);
            }
        } else {
            try {
                // Uses usuario.getLogin(), so a null user throws here and the exception is
                // reported through enviarExcecao.
                ResultadoContratanteVistoria resultadoContratanteVistoria = DAOService.getInstance().obterDadosContratanteVistoria(usuario.getLogin());
                if (resultadoContratanteVistoria.getDadosContratantesVistoria() == null || resultadoContratanteVistoria.getDadosContratantesVistoria().size() == (0)) {
                    // With no contractor data stored, a full sync runs and get() holds this call
                    // until the task finishes, so the screen waits for the data before continuing.
                    new SincronismoBackgroundTask(this).execute().get();
                }
            } catch (Exception e) {
                enviarExcecao(e);
                e.printStackTrace();
            }
        }
    }

    protected void executarSincronismo() {
        // Runs asynchronously; the caller returns at once and the task reports through the
        // activity passed to it.
        new SincronismoPendentesAppBackgroundTask(this).execute();
    }

    /**
     * Not cancelable, so the dialog closes only through the given listener or the lifecycle
     * dismissals; nothing is shown once the activity is finishing.
     */
    public void criarMensagem(String titulo, String mensagem, int icone, OnClickListener onClickListener) {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(mensagem).setTitle(titulo).setIcon(icone).setCancelable(false).setPositiveButton("OK", onClickListener);
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    public void criarMensagem(String titulo, String mensagem, int icone) {
        // Default OK action closes the dialog through the shared field.
        criarMensagem(titulo, mensagem, icone, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Default progress dialog: not indeterminate, and cancelable so back can close it.
     */
    protected void showStatus(Context activity) {
        progressDialog = ProgressDialog.show(activity, "Processando", "Aguarde...", false, true);
    }

    public void showStatus(Context activity, String titulo, String mensagem) {
        progressDialog = ProgressDialog.show(activity, titulo, mensagem, false, true);
    }

    public void showStatus(Context activity, String titulo, String mensagem, boolean isIndeterminate, boolean isCancelable) {
        progressDialog = ProgressDialog.show(activity, titulo, mensagem, isIndeterminate, isCancelable);
    }

    /**
     * Safe to call when no progress dialog was ever shown or it is already closed.
     */
    public void hideStatus() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Changes the font only when the view found is a text-bearing widget; a missing id returns
     * null, fails every instanceof test and is ignored.
     */
    protected void applyTypeFaceFont(Typeface typeface, int resourceId) {
        View viewInstance = findViewById(resourceId);

        if (viewInstance instanceof TextView) {
            ((TextView) viewInstance).setTypeface(typeface);
        } else if (viewInstance instanceof RadioButton) {
            ((RadioButton) viewInstance).setTypeface(typeface);
        } else if (viewInstance instanceof CheckBox) {
            ((CheckBox) viewInstance).setTypeface(typeface);
        }
    }

    /**
     * Returns true for any status other than the error code; on error it returns false after
     * either logging out (HTTP 401) or showing the server message as a toast.
     */
    public boolean validarStatus(Status status) {
        boolean verificado = false;

        if (status.getCodigoRetorno().equals(TipoStatus.ERRO.getCodigo())) {
            // A 401 means the session key is no longer accepted, so the user is sent back to login
            // rather than shown a message.
            if (status.getException() instanceof HttpResponseException && ((HttpResponseException) status.getException()).getStatusCode() == 401) {
                logout();
            } else {
                adicionarMensagemToast(status.getMensagem());
            }
        } else {
            verificado = true;
        }

        return verificado;
    }

    /**
     * The user is marked logged out in the database before navigating. If that fails, the error is
     * reported and the navigation still happens. The returned intent has already been started.
     * The server login's key is dropped, so the next user's requests carry that user's key.
     */
    protected Intent logout() {
        DadosAutenticacao.getInstance().setChave(null);
        try {
            Usuario usuarioLogado = Util.getUsuarioLogado(MyApplication.getContext());
            if (usuarioLogado != null) {
                usuarioLogado.setLogado(0);
                final UsuarioDAO dao = new UsuarioDAO(getBaseContext());
                // The DAO must be opened for writing before atualizar and closed afterwards; an
                // exception between these steps skips close and goes to the catch.
                dao.openToWrite();
                dao.atualizar(usuarioLogado);
                dao.close();
            }
        } catch (Exception e) {
            new EnviaExcecao().execute(e);
        }
        Intent intent = new Intent(this, InicioActivity.class);
        intent.putExtra("finish", true);
        // CLEAR_TOP, together with finish below, removes the screens above an existing start
        // screen, so back does not return to the logged-out session.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        return intent;
    }

    /**
     * Requires a layout with the toolbar, drawer_layout and nav_view ids, and a navigation menu
     * containing nav_visto_2, because each lookup is used without a null check.
     */
    protected void buildMenu() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        this.toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Only the pending-inspections screen shows the drawer icon; every other screen gets the
        // toolbar navigation button, which the listener below turns into back.
        toggle.setDrawerIndicatorEnabled(this instanceof VistoriaPendenteActivity);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!(BaseActivity.this instanceof VistoriaPendenteActivity)){
                    onBackPressed();
                }
            }
        });
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        this.navigationView = findViewById(R.id.nav_view);
        this.navigationView.setNavigationItemSelectedListener(this);
        adicionarTagmenu();
    }

    /**
     * Appends a highlighted tag to one drawer item; menuTitle.length() - 6 picks the last six
     * characters, " Beta ". For a title "X", menuTitle is "X  Beta " (length 8) and the span
     * covers positions 2 to 8.
     */
    private void adicionarTagmenu() {
        MenuItem it = this.navigationView.getMenu().findItem(R.id.nav_visto_2);
        String menuTitle = it.getTitle().toString() + "  Beta ";
        SpannableString spannabletitle = new SpannableString(menuTitle);
        spannabletitle.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.verde)), menuTitle.length() - 6, menuTitle.length(), 0);
        spannabletitle.setSpan(new ForegroundColorSpan(Color.WHITE), menuTitle.length() - 6, menuTitle.length(), 0);
        it.setTitle(spannabletitle);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // From the main screen the drawer does nothing and the item is still marked handled; every
        // other screen routes the chosen id below.
        if (!(this instanceof MainActivity)) {
            Intent intent = null;
            if (id == R.id.nav_vistorias_pendentes) {
                intent = new Intent(this, VistoriaPendenteActivity.class);
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
            } else if (id == R.id.nav_gerar_codigo) {
                intent = new Intent(this, NovaVistoriaCodigoActivity.class);
            } else if (id == R.id.nav_historico) {
                intent = new Intent(this, VistoriaHistoricoActivity.class);
            } else if (id == R.id.nav_pendencias) {
                intent = new Intent(this, PendenciasEnvioActivity.class);
            } else if (id == R.id.nav_visto_2) {
                try {
                    // The store item opens a Play Store listing through a VIEW intent, which is
                    // started below with the other items.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=br.com.hinovamobile.visto"));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=br.com.hinovamobile.visto")));
                    intent = null;
                }
            } else if (id == R.id.nav_ajuda) {
                intent = new Intent(this, com.fensalio.android.app.help.TopicActivity.class);
            } else if (id == R.id.nav_sobre) {
                intent = new Intent(this, AboutActivity.class);
            } else if (id == R.id.nav_sair) {
                // Logging out starts its own screen and finishes this one, so it returns at once
                // and skips the shared start below.
                logout();
                return true;
            } else  if (id == R.id.nav_contratante_vistoria) {
                intent = new Intent(this, ContratanteVistoriaActivity.class);
            } else if (id == R.id.nav_minha_conta) {
                intent = new Intent(this, MinhaContaActivity.class);
            } else {
                // Any id not listed above falls back to the pending-inspections screen.
                intent = new Intent(this, VistoriaPendenteActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            }

            if (intent != null) {
                // Every routed screen uses CLEAR_TOP, so going to a screen already in the task
                // returns to it and closes the screens above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        return true;
    }

    protected void abrirChat() {
        // Gets the user through getUsuarioLogado, which logs out first when no complete user is
        // stored.
        abrirChat(getUsuarioLogado());
    }

    protected void abrirChat(Usuario usuario) {
    }

    /**
     * Logs out when the stored user is missing or lacks an id or login, but still returns that
     * value, which may be null; callers must check it.
     */
    public Usuario getUsuarioLogado() {
        Usuario usuario = Util.getUsuarioLogado(getBaseContext());
        if (usuario == null || usuario.getId() == null || usuario.getLogin() == null) {
            logout();
        }
        return usuario;
    }

    public void finalizarVistoria(ConfiguracaoVistoria configuracaoVistoria) {
        // Clears the current screen and skips the remaining photo steps, so the current step left
        // afterwards decides where the inspection goes next.
        VistoriaSingleton.getInstance().setTela(null);
        VistoriaSingleton.getInstance().ignorarPassosFotosRestantes();
        // With no step left, the finishing screen depends on whether the inspection was started by
        // code; a remaining video or signature step opens its capture screen, and any other step
        // type starts nothing.
        if (VistoriaSingleton.getInstance().getPassoAtual() == null) {
            boolean porCodigo = VistoriaSingleton.getInstance().isVistoriaPorCodigo(getBaseContext());
            Intent intent = new Intent(this, porCodigo ? FinalizarVistoriaPorCodigoActivity.class : FinalizarVistoriaActivity.class);
            irTela(intent);
        } else if (VistoriaSingleton.getInstance().getPassoAtual().isVideo()) {
            Intent intent = new Intent(this, CameraVideoActivity.class);
            irTela(intent);
        } else if (VistoriaSingleton.getInstance().getPassoAtual().isAssinatura()) {
            Intent intent = new Intent(this, AssinaturaActivity.class);
            irTela(intent);
        }
    }

    private void irTela(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Sets the inspection configuration on the request from the contractor's list: one entry is
     * applied at once, several open a picker, and an empty or missing list shows an alert telling
     * the user to sync.
     */
    public void selecionarConfiguracao(TextView tvConfiguracao, SolicitacaoVistoria solicitacao) {
        try {
            ResultadoConfiguracoesVistoria resultadoConfiguracoesVistoria = DAOService.getInstance().obterConfiguracoesVistoria(solicitacao.getIdContratanteVistoria());
            if (resultadoConfiguracoesVistoria != null && (resultadoConfiguracoesVistoria.getListaConfiguracaoVistoria() != null && !resultadoConfiguracoesVistoria.getListaConfiguracaoVistoria().isEmpty())) {
                if (resultadoConfiguracoesVistoria.getListaConfiguracaoVistoria().size() == 1) {
                    ConfiguracaoVistoria configuracaoVistoria = resultadoConfiguracoesVistoria.getListaConfiguracaoVistoria().iterator().next();
                    solicitacao.setIdConfiguracaoVistoria(configuracaoVistoria.getIdConfiguracaoVistoria());
                    if (tvConfiguracao != null) {
                        tvConfiguracao.setText(configuracaoVistoria.getNome());
                    }
                } else {
                    ArrayAdapter<ConfiguracaoVistoria> arrayAdapter = new ArrayAdapter<>(this, R.layout.menuitems, resultadoConfiguracoesVistoria.getListaConfiguracaoVistoria());
                    // The picker starts with the first entry checked and cannot be cancelled, so
                    // the user must pick a configuration to go on; the dialog returns at once and
                    // the request is only updated when Selecionar is pressed.
                    new AlertDialog.Builder(this).setSingleChoiceItems(arrayAdapter, 0, null).setTitle("Escolha o tipo de Vistoria").setCancelable(false).setPositiveButton("Selecionar", new OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            AlertDialog ad = (AlertDialog) dialog;
                            // Reads the checked row from the dialog's list and looks it up through
                            // the same adapter, so the index and the list always match.
                            int selectedPosition = ad.getListView().getCheckedItemPosition();
                            ConfiguracaoVistoria configuracaoVistoria = (ConfiguracaoVistoria) ad.getListView().getAdapter().getItem(selectedPosition);
                            solicitacao.setIdConfiguracaoVistoria(configuracaoVistoria.getIdConfiguracaoVistoria());
                            if (tvConfiguracao != null) {
                                tvConfiguracao.setText(((ConfiguracaoVistoria) ad.getListView().getAdapter().getItem(selectedPosition)).getNome());
                            }
                        }
                    }).show();
                }
            } else {
                adicionarMensagem("Problema com as Configurações de Vistoria", "Por favor sincronize ou app ou procure o Administrador.", android.R.drawable.ic_dialog_alert);
            }
        } catch (Exception e) {
            // Errors from the lookup, or from a null request passed in, are reported and no
            // configuration is set.
            enviarExcecao(e);
        }
    }

    /**
     * Opens the pending-inspections screen with CLEAR_TOP, the same target as the drawer's
     * fallback item.
     */
    private void openMainActivity(){
        Intent intent = new Intent(this, VistoriaPendenteActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public NavigationView getNavigationView() {
        return navigationView;
    }

    /**
     * Returns true only when Play services are available; a resolvable problem shows the system
     * fix dialog, and an unsupported device closes this activity, so callers should stop when
     * false is returned.
     */
    protected boolean checkPlayServices() {
        boolean returnValue = false;
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (availability.isUserResolvableError(result)) {
                availability.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("BaseActivity", "This device is not supported.");
                finish();
            }
        } else {
            returnValue = true;
        }
        return returnValue;
    }
}
