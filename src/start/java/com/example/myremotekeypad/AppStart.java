/*
 * Walks the app one screen at a time on Robolectric's simulated Android, with no device. Each pass
 * builds the activity named by the current intent, lets the main looper run, and draws the window
 * into a bitmap. It then takes the next intent the app itself started. The loop ends once no
 * activity was started during the two seconds of looper time, so only the chain the app opens on
 * its own is recorded.
 */
package com.example.myremotekeypad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.StandInServer;

/**
 * Starts the app with Robolectric as its host: the stand-in servers on loopback, then the
 * manifest's launcher activity, then each activity that the app starts itself. Prints each
 * activity's class name and saves a PNG of its screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandInServer stub = StandInServer.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			File screens = new File("target/screens");
			screens.mkdirs();
			Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// n numbers the screens from 1 in the order they were reached. For example, the
			// launcher is saved as 1-<SimpleName>.png and the activity it starts as
			// 2-<SimpleName>.png.
			for (int n = 1; next != null; n++) {
				Activity activity = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				System.out.println("Started " + activity.getClass().getName());
				// Idling first lets layout and posted work finish before drawing; a view not yet
				// laid out has width or height 0, and Bitmap.createBitmap throws for that.
				shadowOf(Looper.getMainLooper()).idle();
				save(activity.getWindow().getDecorView(),
						new File(screens, n + "-" + activity.getClass().getSimpleName() + ".png"));
				// Advancing the clock two seconds runs delayed handlers, so an activity the app
				// starts after a delay is queued before getNextStartedActivity is read.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				next = shadowOf(app).getNextStartedActivity();
			}
		} finally {
			// Stopped in finally so the loopback ports are released even when a screen fails to
			// build or draw.
			stub.stop();
		}
	}

	private static void save(View view, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
