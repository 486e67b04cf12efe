package com.fensalio.android.app.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import servidor.ServidorStub;

/**
 * The start command: starts the stand-in server (stubs/server) on 127.0.0.1, points the app's
 * setting "visto.servidor.url" at it and starts the app under Robolectric (IniciarApp).
 */
public class DevMain {

	public static void main(String[] args) {
		ServidorStub servidor = ServidorStub.iniciar(0);
		System.setProperty("visto.servidor.url", servidor.getUrlBase());
		System.out.println("Servidor stand-in em " + servidor.getUrlBase());
		Result r = JUnitCore.runClasses(IniciarApp.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		servidor.parar();
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
