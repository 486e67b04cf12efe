package com.fensalio.android.app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.activity.AboutActivity;
import com.fensalio.android.app.service.EnviaExcecao;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

/**
 * Tratador das exceções não capturadas (Thread.setDefaultUncaughtExceptionHandler): envia o erro
 * ao servidor (EnviaExcecao, /rest/v2/erro/enviarExcecao) e abre a tela Sobre com o rastro no
 * extra "error", que mostra a visão de erro.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Espera máxima pelo envio do erro antes de abrir a tela de erro.
	 */
	private static final long ESPERA_ENVIO_MS = 5000;

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		StringWriter stackTrace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(stackTrace));
		Log.e("ExceptionHandler", stackTrace.toString());

		try {
			// Espera o envio: se a thread principal caiu, o processo termina logo abaixo.
			new EnviaExcecao().execute(throwable).get(ESPERA_ENVIO_MS, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Context context = MyApplication.getContext();
		Intent intent = new Intent(context, AboutActivity.class);
		intent.putExtra("error", stackTrace.toString());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);

		// Sem a thread principal nenhuma tela responde: o processo termina e o Android abre a tela
		// de erro num processo novo.
		if (thread == Looper.getMainLooper().getThread()) {
			Process.killProcess(Process.myPid());
		}
	}

}
