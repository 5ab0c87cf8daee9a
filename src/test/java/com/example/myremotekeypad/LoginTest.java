/*
 * Tests the login screen against the StandInServer: a new user logging in and what it stores, a
 * wrong password, no network, picking a saved account, deleting a saved account, and switching the
 * label language. Each test starts from openLogin, which sets English first. Results are read from
 * the views, alert dialogs, shared preferences and the credential database.
 */
package com.example.myremotekeypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.example.myremotekeypad.napcoss.screen.LoginScreen;
import com.example.myremotekeypad.napcoss.screen.SecurityDeviceScreen;
import com.example.myremotekeypad.napcoss.store.StartConnectionData;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

	@Test
	public void newUserLogsInAndKeypadScreenShowsPolledStatus() {
		SecurityDeviceScreen keypad = login("kuser", "kpass1");
		// The session id from StartConnection must start with S, and exactly one session must be
		// open on the stub.
		assertTrue(StartConnectionData.getInstance().sessionID.startsWith("S"));
		assertEquals(1, stub.openSessions());
		// Login stores the account id, keypad type and user id for kuser in preferences, and saves
		// the credential in the database.
		assertEquals("100101", prefs().getString("account_id"));
		assertEquals("GEM-K1CA", prefs().getString("keypad_type"));
		assertEquals("kuser", prefs().getString("user_id"));
		assertTrue(db().getAllUserCredential().containsKey("kuser"));
		// These lines come from the polled status, which login has already waited for, not from
		// the login reply.
		assertEquals("SYSTEM READY", text(keypad, R.id.device_screen_edit_text_line1));
		assertEquals("ENTER CODE", text(keypad, R.id.device_screen_edit_text_line2));
		stopPolling(keypad);
	}

	@Test
	public void wrongPasswordGivesInvalidEntryAlert() {
		LoginScreen login = openLogin();
		typeCredentials(login, "kuser", "nope");
		login.findViewById(R.id.login_btn).performClick();
		// The alert appears only after the credential check, so it is polled for. No
		// StartConnection follows, and the credential is not saved.
		waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Invalid user ID or password.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, stub.answered("StartConnection"));
		assertFalse(db().getAllUserCredential().containsKey("kuser"));
	}

	@Test
	public void noNetworkGivesItsAlert() {
		// With no active network, the alert comes from the app's connectivity check before any
		// request is sent, so one idle of the looper is enough.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		LoginScreen login = openLogin();
		typeCredentials(login, "kuser", "kpass1");
		login.findViewById(R.id.login_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No network connection is available.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void existingAccountFillsItsPasswordAndLogsIn() {
		db().insertUserCredential("ruser", "rpass1");
		db().insertUserCredential("kuser", "kpass1");
		LoginScreen login = openLogin();
		// With saved users the screen opens on the existing-user choice. Each spinner selection
		// fills the password field once the looper runs the selection listener; for example,
		// selecting kuser gives kpass1.
		assertTrue(((RadioButton) login.findViewById(R.id.existing_radiobtn)).isChecked());
		Spinner users = login.findViewById(R.id.login_user_spinner);
		assertEquals(2, users.getCount());
		for (int i = 0; i < users.getCount(); i++) {
			users.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(users.getSelectedItem().equals("kuser") ? "kpass1" : "rpass1", text(login, R.id.psw_edit_text));
		}
		// Login uses the user the loop left selected, the last item, and that user becomes
		// user_id.
		login.findViewById(R.id.login_btn).performClick();
		SecurityDeviceScreen keypad = started(SecurityDeviceScreen.class);
		assertEquals(users.getSelectedItem(), prefs().getString("user_id"));
		stopPolling(keypad);
	}

	@Test
	public void deleteIconAsksThenRemovesTheSavedUser() {
		db().insertUserCredential("kuser", "kpass1");
		db().insertUserCredential("ruser", "rpass1");
		LoginScreen login = openLogin();
		Spinner users = login.findViewById(R.id.login_user_spinner);
		// The spinner's order is not assumed. The initially selected user is deleted, and the test
		// then checks only that the one remaining item is a different user.
		Object picked = users.getSelectedItem();
		login.findViewById(R.id.imgView_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete the selected account from this phone?", shadowOf(confirm).getMessage());
		assertTrue(db().getAllUserCredential().containsKey(picked));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(db().getAllUserCredential().containsKey(picked));
		// Fetched again after the delete, so the count is read from the spinner the screen shows
		// now.
		users = login.findViewById(R.id.login_user_spinner);
		assertEquals(1, users.getCount());
		assertFalse(picked.equals(users.getItemAtPosition(0)));
	}

	@Test
	public void languageButtonsSwitchLabelsAndStoreTheChoice() {
		LoginScreen login = openLogin();
		// French changes the labels, the login button drawable, the stored lang_name and the
		// default Locale in one click; Spanish then replaces the stored choice.
		login.findViewById(R.id.french_lang).performClick();
		assertEquals("Identifiant", text(login, R.id.userid_title));
		assertEquals("Nouveau", text(login, R.id.new_radiobtn));
		assertEquals(com.example.myremotekeypad.R.drawable.fr_login_off_button,
				shadowOf(login.findViewById(R.id.login_btn).getBackground()).getCreatedFromResId());
		assertEquals("fr", prefs().getString("lang_name"));
		assertEquals("fr", Locale.getDefault().getLanguage());
		login.findViewById(R.id.spanish_lang).performClick();
		assertEquals("Contraseña", text(login, R.id.password_title));
		assertEquals("es", prefs().getString("lang_name"));
	}
}
