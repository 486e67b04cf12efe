/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. Each incoming message becomes a
 * system notification, and the screen it opens depends on the message's tipoNotificacaoPush data
 * entry. For NOVA_VISTORIA it first starts a sync and loads the referenced solicitation into
 * VistoriaSingleton, so the opened screen can read it. A refreshed token is cached in the static
 * lastToken and saved through DAOService; on a success status it is handed to TaskSalvarToken on
 * the main thread. getLastToken reads that same cache and asks Firebase for the token to fill it
 * while empty.
 */
package com.fensalio.android.app.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fensalio.android.app.R;
import com.fensalio.android.app.activity.ConsultarVistoriaActivity;
import com.fensalio.android.app.activity.VistoriaPendenteActivity;
import com.fensalio.android.app.modelo.TipoNotificacaoPush;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.SincronismoService;
import com.fensalio.android.app.service.TaskSalvarToken;
import com.fensalio.android.app.service.rest.ResultadoSolicitacaoVistoria;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.VistoriaSingleton;

import java.util.Map;
import java.util.Objects;

public class VistoGcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "GcmListenerService";

    /**
     * Shared by all instances and by the static getter. onNewToken overwrites it on every refresh,
     * while getLastToken's success listener writes it only while it is still null.
     */
    private static String lastToken;

    /**
     * Returns whatever lastToken holds at the moment of the call. The token request completes
     * asynchronously, and its listener fills lastToken only if it is still null. So a first call
     * before any refresh can return null, while later calls see the fetched value.
     */
    public static String getLastToken() {
        Task<String> token = FirebaseMessaging.getInstance().getToken();

        token.addOnSuccessListener( token1 -> {
            if (lastToken == null) {
                //The token is a user identifier that you can send messages to
                lastToken = token.getResult();
            }
        }).addOnFailureListener( e -> {

            });

        return lastToken;
    }

    @Override
    public void onMessageReceived(RemoteMessage message){
        super.onMessageReceived(message);
        // Every received message goes straight to sendNotification, with no check on what kind of
        // payload it carries.
        sendNotification(message);
    }

    private void sendNotification(RemoteMessage message) {
        // Throws NullPointerException when the message has no notification payload, so a data-only
        // message ends the handler before any notification is built.
        String titulo = Objects.requireNonNull(message.getNotification()).getTitle();
        String conteudo = message.getNotification().getBody();
        Map<String, String> dados = message.getData();
        // The data entry must match a TipoNotificacaoPush constant name exactly. A missing key
        // passes null and throws NullPointerException, and an unknown name throws
        // IllegalArgumentException.
        TipoNotificacaoPush tipoNotificacaoPush = TipoNotificacaoPush.valueOf(dados.get("tipoNotificacaoPush"));

        Intent intent;
        switch (tipoNotificacaoPush) {
            case NOVA_VISTORIA: {
                SincronismoService.getInstance().sincronizarPorTipoNotificacao(tipoNotificacaoPush);

                String idSolicitacaoServer = dados.get("idSolicitacaoServer");
                if (idSolicitacaoServer != null) {
                    // Looks up the locally stored solicitation by the server id from the data,
                    // then places its solicitation in VistoriaSingleton for
                    // ConsultarVistoriaActivity to use. Without an idSolicitacaoServer entry the
                    // singleton is left unchanged.
                    ResultadoSolicitacaoVistoria resultadoSolicitacaoVistoria = DAOService.getInstance().obterSolicitacaoVistoriaPorIdSolicitacaoServer(idSolicitacaoServer);
                    VistoriaSingleton.getInstance().setSolicitacaoVistoria(resultadoSolicitacaoVistoria.getSolicitacaoVistoria());
                }
                intent = new Intent(this, ConsultarVistoriaActivity.class);
                break;
            }
            // Every type other than NOVA_VISTORIA opens VistoriaPendenteActivity without syncing
            // or touching the singleton.
            default: {
                intent = new Intent(this, VistoriaPendenteActivity.class);
                break;
            }
        }

        // Request code 0 is shared by every notification, so FLAG_UPDATE_CURRENT makes the newest
        // intent replace the one held by any earlier pending intent. FLAG_ONE_SHOT lets it fire
        // once, and FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = "PADRAO";
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_directions_car)
                        .setContentTitle(titulo)
                        .setContentText(conteudo)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering a channel id that already exists does not change its importance, so
            // IMPORTANCE_DEFAULT takes effect only the first time.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each new push replaces the notification shown for the previous one
        // instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public void onNewToken(@NonNull final String token) {
        Log.d(TAG, "Refreshed token");

        // Cached before the save, so getLastToken sees the new token even if the save below does
        // not report success.
        lastToken = token;

        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // Instance ID token to your app server.
        if(DAOService.getInstance().salvarToken(token).getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
            // Reached only when the status code returned by salvarToken equals
            // TipoStatus.SUCESSO's code.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    new TaskSalvarToken().execute(token);
                }
            };
            // Posted to the main looper so TaskSalvarToken is created and executed on the main
            // thread, not on the thread that delivered the token.
            new Handler(Looper.getMainLooper()).post(runnable);
        }


    }
}
