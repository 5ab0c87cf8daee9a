/*
 * Drives the splash, login, about and main screens under Robolectric, where building an activity
 * runs its lifecycle and the main looper only moves when a test idles it, so timed and queued
 * steps happen at points the test chooses.
 */
package com.example.myremotekeypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.example.myremotekeypad.napcoss.screen.AboutScreen;
import com.example.myremotekeypad.napcoss.screen.LoginScreen;
import com.example.myremotekeypad.napcoss.screen.SplashScreen;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginFormTest extends AppTestSupport {

	@Test
	public void splashOpensLoginScreenAfterOneSecond() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// 900 ms and then 200 ms more bracket the one-second hand-off: at 900 ms the splash must
		// still be running, and at 1100 ms it must be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertTrue(!splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.isFinishing());
		LoginScreen login = started(LoginScreen.class);
		// The first start must leave "en" stored and show English labels.
		assertEquals("en", prefs().getString("lang_name"));
		assertEquals("User ID", text(login, R.id.userid_title));

		// Storing "fr" before a second splash start checks that the saved language, not a default,
		// chooses the labels, and that the splash keeps it.
		prefs().addOrUpdateString("lang_name", "fr");
		Robolectric.buildActivity(SplashScreen.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("Identifiant", text(started(LoginScreen.class), R.id.userid_title));
		assertEquals("fr", prefs().getString("lang_name"));
	}

	@Test
	public void emptyUserIdAndEmptyPasswordEachGiveTheirAlert() {
		LoginScreen login = openLogin();
		login.findViewById(R.id.login_btn).performClick();
		// Idling lets any work queued by the click run before the latest alert is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please enter the user ID.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Once a user ID is filled in, the password check is reached, and its alert becomes the
		// latest one.
		typeCredentials(login, "kuser", "");
		login.findViewById(R.id.login_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please enter the password.", shadowOf(alert).getMessage());
		assertEquals("Invalid entry", shadowOf(alert).getTitle());
	}

	@Test
	public void inputFilterRefusesMarkupSpaceAndStar() {
		LoginScreen login = openLogin();
		EditText userId = login.findViewById(R.id.userid_edit_text);
		userId.setText("ab");
		// Each character is appended on its own, so the result "abc" shows that the filter drops
		// only the refused characters, not the whole edit.
		userId.append("<");
		userId.append(" ");
		userId.append("*");
		userId.append(">");
		userId.append("c");
		assertEquals("abc", userId.getText().toString());
	}

	@Test
	public void aboutOpensFromLoginScreenAndCloseAndBackCloseIt() {
		LoginScreen login = openLogin();
		login.findViewById(R.id.about_btn).performClick();
		AboutScreen about = started(AboutScreen.class);
		assertTrue(text(about, R.id.about_text).contains("Remote Keypad"));
		about.findViewById(R.id.close_btn).performClick();
		assertTrue(about.isFinishing());
		// A second about screen is opened so that the back key is tried on a screen that is not
		// already finishing.
		login.findViewById(R.id.about_btn).performClick();
		AboutScreen again = started(AboutScreen.class);
		// A true result from onKeyDown means the back key was handled.
		assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(again.isFinishing());
	}

	@Test
	public void mainActivityShowsMain1() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The cast holds only if the content view is a single TextView.
		assertEquals("Remote Keypad", ((android.widget.TextView) shadowOf(main).getContentView()).getText().toString());
	}
}
