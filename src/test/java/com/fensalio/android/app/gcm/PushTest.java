/*
 * Checks push messaging end to end after a login. One test sends the push token to the server
 * through RegistrationIntentService, then delivers a push for a new request and follows its
 * notification to ConsultarVistoriaActivity. The other test checks that a renewed token reaches
 * the server. VistoGcmListenerService keeps its last token in a private static field that outlives
 * a test, so @Before clears it by reflection.
 */
package com.fensalio.android.app.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;
import com.fensalio.android.app.activity.ConsultarVistoriaActivity;
import com.fensalio.android.app.service.intent.RegistrationIntentService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/** The push token reaches the server; a push becomes a notification that opens its request. */
public class PushTest extends TesteBase {

	/** A new process: no token cached yet by an earlier test in this JVM. */
	@Before
	public void semTokenEmCache() throws Exception {
		// The field is private and static, so reflection is used, and set takes null as its target
		// object.
		Field ultimo = VistoGcmListenerService.class.getDeclaredField("lastToken");
		ultimo.setAccessible(true);
		ultimo.set(null, null);
	}

	@Test
	public void tokenChegaAoServidorEPushAbreASolicitacao() throws Exception {
		entrar();
		// the login's sync may already have sent the cached token: the install gets a new one
		RuntimeEnvironment.getApplication().getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE).edit().clear().commit();
		String token = FirebaseMessaging.getInstance().getToken().getResult();
		// Robolectric only records started services, so the registration service is built from the
		// recorded intent and run by hand.
		Intent registro = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildIntentService(RegistrationIntentService.class, registro).create().handleIntent();
		esperar(() -> servidor.getEstado().getTokensPush().toString().contains(token));
		// The token ends up on user 1, the user that entrar logged in.
		assertEquals(token, servidor.getEstado().usuario(1).getString("token"));

		// the company asks for a new inspection; the server pushes it
		JSONObject nova = new JSONObject(servidor.getEstado().solicitacao(501).toString());
		nova.put("idSolicitacaoVistoria", 600).getJSONObject("dadosVeiculo").put("numPlaca", "PSH6A00");
		servidor.getEstado().getSolicitacoes().add(nova);
		Bundle push = new Bundle();
		// The "gcm.notification." keys give the RemoteMessage its notification title and body; the
		// other two travel as data naming the push type and the server request id.
		push.putString("gcm.notification.title", "Nova vistoria");
		push.putString("gcm.notification.body", "Placa PSH6A00");
		push.putString("tipoNotificacaoPush", "NOVA_VISTORIA");
		push.putString("idSolicitacaoServer", "600");
		VistoGcmListenerService servico = Robolectric.setupService(VistoGcmListenerService.class);
		// Delivered on another thread, and join waits until the service has finished building the
		// notification.
		Thread entrega = new Thread(() -> servico.onMessageReceived(new RemoteMessage(push)));
		entrega.start();
		entrega.join();

		NotificationManager notificacoes = (NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notificacao = Shadows.shadowOf(notificacoes).getAllNotifications().get(0);
		assertEquals("Nova vistoria", notificacao.extras.getString(Notification.EXTRA_TITLE));
		// Empties the queue of started screens, so abrirProxima sees only the screen the
		// notification opens.
		while (proximaTela() != null) {
		}
		notificacao.contentIntent.send();
		ConsultarVistoriaActivity tela = abrirProxima(ConsultarVistoriaActivity.class);
		assertEquals("PSH6A00", ((TextView) tela.findViewById(R.id.labelPlacaVeiculo)).getText().toString());
	}

	@Test
	public void tokenRenovadoChegaAoServidor() throws Exception {
		entrar();
		VistoGcmListenerService servico = Robolectric.setupService(VistoGcmListenerService.class);
		// The renewal runs off the main thread, and the server update is then awaited.
		Thread renovacao = new Thread(() -> servico.onNewToken("token-renovado"));
		renovacao.start();
		renovacao.join();
		esperar(() -> servidor.getEstado().getTokensPush().toString().contains("token-renovado"));
		assertEquals("token-renovado", servidor.getEstado().usuario(1).getString("token"));
	}
}
