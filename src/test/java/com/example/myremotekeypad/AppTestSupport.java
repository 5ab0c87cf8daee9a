package com.example.myremotekeypad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.myremotekeypad.napcoss.screen.LoginScreen;
import com.example.myremotekeypad.napcoss.screen.SecurityDeviceScreen;
import com.example.myremotekeypad.napcoss.store.CheckConnectionData;
import com.example.myremotekeypad.napcoss.store.KeypadStatusData;
import com.example.myremotekeypad.napcoss.store.StartConnectionData;
import com.example.myremotekeypad.napcoss.util.DBHelper;
import com.example.myremotekeypad.napcoss.util.GlobalDataStore;
import com.example.myremotekeypad.napcoss.util.Preferences;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.StandInServer;

/**
 * Shared steps of the app's tests: the stand-in servers on a free loopback port, the app's
 * static state reset between tests, and waits for the work the app does on its own threads.
 */
public abstract class AppTestSupport {

	protected StandInServer stub;

	@Before
	public void startStandIn() throws Exception {
		stub = StandInServer.start();
		// Static fields outlive the activities and carry over from one test to the next unless
		// they are reset here.
		GlobalDataStore.isBtnClicked = false;
		clearKeypadTypes();
		StartConnectionData.getInstance().clearData();
		CheckConnectionData.getInstance().clearData();
		KeypadStatusData.getInstance().clearData();
	}

	/** Clears the keypad-type flags, which only a log-off clears in the app. */
	protected static void clearKeypadTypes() {
		GlobalDataStore.K_type_device = false;
		GlobalDataStore.R_type_device = false;
		GlobalDataStore.VPS_type_device = false;
		GlobalDataStore.K800_type_device = false;
		GlobalDataStore.RP8_type_device = false;
		GlobalDataStore.BK_type_device = false;
	}

	@After
	public void stopStandIn() {
		stub.stop();
	}

	protected static DBHelper db() {
		// A new helper on each call. It works on the same app database as the app itself.
		return new DBHelper(RuntimeEnvironment.getApplication());
	}

	protected static Preferences prefs() {
		return Preferences.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Ten seconds of wall-clock time, measured in milliseconds rather than looper time.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// fail() throws, and that ends the loop.
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			// Runs what the app's own threads posted to the main thread, such as repaints and
			// dialogs.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Runs anything posted just before the condition came true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the app to start an activity of the given class, and starts it as the system would. */
	protected static <T extends Activity> T started(Class<T> type) {
		// An array, because the lambda cannot assign a local variable.
		Intent[] found = new Intent[1];
		waitFor(type.getSimpleName() + " to start", () -> {
			Intent next;
			// Drains the queue of started activities. Intents for other classes are taken off and
			// lost, so a later call cannot find them.
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (next.getComponent().getClassName().equals(type.getName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		// setup() takes the activity through create, start and resume, as the system would.
		return Robolectric.buildActivity(type, found[0]).setup().get();
	}

	/** Opens the login screen as the splash screen leaves it. */
	protected static LoginScreen openLogin() {
		// English labels, so tests can compare against the English strings.
		prefs().addOrUpdateString(GlobalDataStore.LANGUAGE_SHARED, "en");
		return Robolectric.buildActivity(LoginScreen.class).setup().get();
	}

	protected static void typeCredentials(Activity screen, String user, String password) {
		((TextView) screen.findViewById(R.id.userid_edit_text)).setText(user);
		((TextView) screen.findViewById(R.id.psw_edit_text)).setText(password);
	}

	/** Logs a new user in through the login screen and returns the keypad screen it opens, polling. */
	protected SecurityDeviceScreen login(String user, String password) {
		LoginScreen login = openLogin();
		typeCredentials(login, user, password);
		login.findViewById(R.id.login_btn).performClick();
		SecurityDeviceScreen keypad = started(SecurityDeviceScreen.class);
		// Waits for two polls answered after the screen opened. A poll already in flight could
		// account for one; the second proves the loop repeats with the screen up.
		int polls = stub.answered("GetKeypadStatus");
		waitFor("the status poll", () -> stub.answered("GetKeypadStatus") > polls + 1);
		return keypad;
	}

	/** Stops the keypad screen's poll loop and waits until its last request is over. */
	protected void stopPolling(SecurityDeviceScreen keypad) {
		keypad.stopServiceCall();
		// Starts at -1, so the first sample never counts as quiet.
		int[] last = { -1 };
		waitFor("the poll loop to stop", () -> {
			// The poll loop sends both kinds of request, so both are counted.
			int now = stub.answered("CheckConnection") + stub.answered("GetKeypadStatus");
			boolean quiet = now == last[0];
			last[0] = now;
			try {
				// Quiet means two equal samples 150 ms apart, with no request answered in between.
				Thread.sleep(150);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			return quiet;
		});
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
