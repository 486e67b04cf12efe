package com.fensalio.android.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fensalio.android.app.activity.LoginActivity;
import com.fensalio.android.app.activity.VistoriaPendenteActivity;
import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import servidor.ServidorStub;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Starts the stand-in server (stubs/server) on a free port of 127.0.0.1 for a test class and
 * points the app's setting at it; helpers to let the app's background work and screens run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {

	protected static ServidorStub servidor;

	@BeforeClass
	public static void iniciarServidor() {
		servidor = ServidorStub.iniciar(0);
		System.setProperty("visto.servidor.url", servidor.getUrlBase());
	}

	@AfterClass
	public static void pararServidor() {
		servidor.parar();
	}

	@Before
	public void reiniciarServidor() {
		servidor.reiniciar();
		// Robolectric's default network is 2G mobile, which the app treats as too poor to sync
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	protected static final String LOGIN = "carlos@vistoriador.example";
	protected static final String SENHA = "senha123";

	/** Logs in through LoginActivity as a person would; returns the screen the app opened, once its model import ended. */
	protected static VistoriaPendenteActivity entrar() {
		return entrar(LOGIN, SENHA);
	}

	protected static VistoriaPendenteActivity entrar(String usuario, String senha) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edtLogin)).setText(usuario);
		((EditText) login.findViewById(R.id.edtSenha)).setText(senha);
		login.findViewById(R.id.btnConectar).performClick();
		VistoriaPendenteActivity pendentes = abrirProxima(VistoriaPendenteActivity.class);
		// the first list of a fresh install imports the FIPE models; its dialog would come on top of later ones
		esperar(() -> mostrouDialogo("Modelos importados com sucesso."));
		return pendentes;
	}

	/** Whether the app showed a dialog with this message (another one may have come on top of it). */
	protected static boolean mostrouDialogo(String mensagem) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView t = d.findViewById(android.R.id.message);
			if (t != null && mensagem.contentEquals(t.getText())) {
				return true;
			}
		}
		return false;
	}

	/** The text of the dialog the app showed last. */
	protected static String mensagemDoDialogo() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("nenhum diálogo", d);
		TextView t = d.findViewById(android.R.id.message);
		return t.getText().toString();
	}

	/** Runs the main looper and waits for background work until the condition holds (30 s at most). */
	protected static void esperar(BooleanSupplier condicao) {
		long fim = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < fim) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condicao.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("condição não atingida em 30 s");
	}

	/** Like esperar, letting the main looper's clock run on (100 ms a turn) for the app's delayed posts. */
	protected static void esperarPassando(BooleanSupplier condicao) {
		esperar(() -> {
			passar(100);
			return condicao.getAsBoolean();
		});
	}

	/** Lets the main looper's clock run on, e.g. past a screen's delay. */
	protected static void passar(long ms) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Holds the stand-in server's state for ms, so its answers wait as on a slow network. */
	protected static void servidorLento(final long ms) {
		final CountDownLatch segurando = new CountDownLatch(1);
		new Thread(() -> {
			synchronized (servidor.getEstado()) {
				segurando.countDown();
				try {
					Thread.sleep(ms);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}).start();
		try {
			segurando.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The next activity the app started, from any context. */
	protected static Intent proximaTela() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity of the given class and starts it. */
	protected static <T extends Activity> T abrirProxima(Class<T> classe) {
		return controlador(classe).setup().get();
	}

	/** Waits for the app to start an activity of the given class; its lifecycle is left to the test. */
	protected static <T extends Activity> ActivityController<T> controlador(Class<T> classe) {
		final Intent[] achado = new Intent[1];
		esperar(() -> {
			Intent i;
			while ((i = proximaTela()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(classe.getName())) {
					achado[0] = i;
					return true;
				}
			}
			return false;
		});
		assertNotNull(achado[0]);
		return Robolectric.buildActivity(classe, achado[0]);
	}
}
