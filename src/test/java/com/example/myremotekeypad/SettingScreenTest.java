/*
 * Tests the settings screen opened from a logged-in keypad. It covers switching to another saved
 * account, logging in a new user, a busy keypad, and saving the account already in use. It also
 * covers the empty-password alert, deleting an account, and switching language then cancelling.
 * openSettings always logs kuser in first, so StartConnection has been answered once before any
 * save. The keypad it returns is kept in a field, so each test can stop that screen's poll loop.
 */
package com.example.myremotekeypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.myremotekeypad.napcoss.screen.LoginScreen;
import com.example.myremotekeypad.napcoss.screen.SecurityDeviceScreen;
import com.example.myremotekeypad.napcoss.screen.SettingScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest extends AppTestSupport {

	/**
	 * Set by openSettings and read at the end of each test by stopPolling.
	 */
	private SecurityDeviceScreen keypad;

	/** Logs kuser in, saves another user as an earlier login would, and opens the settings from the keypad screen. */
	private SettingScreen openSettings(String savedUser, String savedPassword) {
		keypad = login("kuser", "kpass1");
		// Inserted after login, so the settings spinner lists both kuser and the other user.
		db().insertUserCredential(savedUser, savedPassword);
		keypad.findViewById(R.id.setting_btn).performClick();
		return started(SettingScreen.class);
	}

	private static void pick(SettingScreen settings, String user, String password) {
		Spinner users = settings.findViewById(R.id.login_user_spinner);
		// The spinner is shown only in existing-user mode. The password is filled in by the
		// selection listener, so the test waits for it instead of reading it at once.
		assertEquals(View.VISIBLE, users.getVisibility());
		for (int i = 0; i < users.getCount(); i++)
			if (users.getItemAtPosition(i).equals(user))
				users.setSelection(i);
		waitFor(user + "'s password", () -> text(settings, R.id.psw_edit_text).equals(password));
	}

	@Test
	public void saveSwitchesToAnotherSavedAccountInFrench() {
		SettingScreen settings = openSettings("ruser", "rpass1");
		settings.findViewById(R.id.french_lang).performClick();
		pick(settings, "ruser", "rpass1");
		settings.findViewById(R.id.save_btn).performClick();
		// Saving another account stores ruser and its account data, then starts LoginScreen. A
		// second StartConnection follows, while the number of open sessions stays at one.
		waitFor("the new account to be stored", () -> "ruser".equals(prefs().getString("user_id")));
		started(LoginScreen.class);
		assertEquals("100201", prefs().getString("account_id"));
		assertEquals("GEM-RP1CAe2", prefs().getString("keypad_type"));
		waitFor("the new session", () -> stub.answered("StartConnection") == 2 && stub.openSessions() == 1);
		stopPolling(keypad);
	}

	@Test
	public void saveLogsInANewUserTypedUnderNew() {
		SettingScreen settings = openSettings("ruser", "rpass1");
		((RadioButton) settings.findViewById(R.id.new_radiobtn)).setChecked(true);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.userid_edit_text).getVisibility());
		typeCredentials(settings, "vpsuser", "vpass1");
		settings.findViewById(R.id.save_btn).performClick();
		waitFor("the new user to be stored", () -> "vpsuser".equals(prefs().getString("user_id")));
		// The new user's account id comes from the login, and the credential is saved in the
		// database.
		assertEquals("100301", prefs().getString("account_id"));
		assertTrue(db().getAllUserCredential().containsKey("vpsuser"));
		waitFor("the new session", () -> stub.answered("StartConnection") == 2 && stub.openSessions() == 1);
		stopPolling(keypad);
	}

	@Test
	public void switchingToABusyKeypadGivesAnAlert() {
		SettingScreen settings = openSettings("busyuser", "bpass1");
		pick(settings, "busyuser", "bpass1");
		stopPolling(keypad);
		// busyuser's keypad is busy, so save ends in an alert instead of a switch.
		settings.findViewById(R.id.save_btn).performClick();
		waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Unable to connect to the keypad.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void savingTheUserInUseClosesTheScreen() {
		SettingScreen settings = openSettings("ruser", "rpass1");
		pick(settings, "kuser", "kpass1");
		// Picking kuser, the user already logged in, makes save just finish the screen, with no
		// second StartConnection.
		settings.findViewById(R.id.save_btn).performClick();
		assertTrue(settings.isFinishing());
		assertEquals(1, stub.answered("StartConnection"));
		stopPolling(keypad);
	}

	@Test
	public void deleteAsksThenRemovesTheAccountAndOtherAlertsDeleteNothing() {
		SettingScreen settings = openSettings("ruser", "rpass1");
		pick(settings, "ruser", "rpass1");
		((TextView) settings.findViewById(R.id.psw_edit_text)).setText("");
		settings.findViewById(R.id.save_btn).performClick();
		waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please enter the password.", shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor("the alert to close", () -> !alert.isShowing());
		assertTrue(db().getAllUserCredential().containsKey("ruser"));

		settings.findViewById(R.id.imgView_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete the selected account from this phone?", shadowOf(confirm).getMessage());
		// Confirming removes ruser from the database and from the spinner, leaving only kuser.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("ruser to be deleted", () -> !db().getAllUserCredential().containsKey("ruser"));
		assertEquals(1, ((Spinner) settings.findViewById(R.id.login_user_spinner)).getCount());
		assertTrue(db().getAllUserCredential().containsKey("kuser"));
		stopPolling(keypad);
	}

	@Test
	public void languageSwitchesAndCancelRestoresThePreviousOne() {
		SettingScreen settings = openSettings("ruser", "rpass1");
		settings.findViewById(R.id.spanish_lang).performClick();
		assertEquals("ID de usuario", text(settings, R.id.userid_title));
		assertEquals("Existente", text(settings, R.id.existing_radiobtn));
		assertEquals(R.drawable.es_login_off_button, shadowOf(settings.findViewById(R.id.save_btn).getBackground()).getCreatedFromResId());
		assertEquals("es", prefs().getString("lang_name"));
		// Cancel finishes the screen and stores the language saved when settings opened, here en;
		// the session stays open.
		settings.findViewById(R.id.cancel_btn).performClick();
		assertTrue(settings.isFinishing());
		assertEquals("en", prefs().getString("lang_name"));
		assertFalse(stub.openSessions() == 0);
		stopPolling(keypad);
	}
}
