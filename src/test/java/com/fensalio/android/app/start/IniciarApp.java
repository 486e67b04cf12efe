/*
 * Starts the app the way a launcher would, under Robolectric with native graphics, and reports the
 * screen that comes after the entry activity. It takes the manifest's launch intent and builds
 * that activity. It advances the main looper past the splash delay and builds whatever activity
 * was started next, falling back to the splash itself. It then prints every visible text in the
 * view tree and renders the decor view to a PNG in target/screenshots.
 */
package com.fensalio.android.app.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric as a launcher would: the manifest's MAIN/LAUNCHER activity
 * (Splash), then, after its 2 s delay, the screen it opens. Prints that screen with its visible
 * texts and writes a screenshot to target/screenshots/. Not a unit test (surefire skips the
 * name); DevMain runs it after starting the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IniciarApp {

	@Test
	public void iniciar() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		// 2100 ms passes the splash's 2 s delay with some margin, so the delayed start has run.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// A start may be recorded on the activity or on the application, so both are checked.
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		if (next == null) {
			next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// If nothing was started, the splash itself is printed and captured.
		Activity tela = splash;
		if (next != null) {
			tela = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			// Gives the next screen 500 ms to run its posted work before it is read.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		System.out.println("TELA " + tela.getClass().getName() + " (depois de " + splash.getClass().getSimpleName() + ")");
		imprimirTextos(tela.getWindow().getDecorView());
		View raiz = tela.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; drawing it shows real pixels only
		// because of GraphicsMode NATIVE.
		Bitmap bmp = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(bmp));
		File out = new File("target/screenshots/" + tela.getClass().getSimpleName() + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("SCREENSHOT " + out.getAbsolutePath());
	}

	private static void imprimirTextos(View v) {
		// A view that is not VISIBLE hides its whole subtree, so its children are not visited.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and text fields are TextViews too, so their labels and contents print; empty
		// texts are skipped.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  \"" + ((TextView) v).getText() + "\"");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				imprimirTextos(g.getChildAt(i));
			}
		}
	}
}
