/*
 * Drives the keypad screen, SecurityDeviceScreen, against the StandInServer. It opens each keypad
 * type's layout straight from preferences, logs in so the poll loop repaints lamps and text lines,
 * and sends key presses. It also covers a busy keypad, logging off, and opening the about and
 * settings screens. Lamps and layout variants are read by the drawable resource a view's
 * background was created from, and text is read from the TextViews. Tests that log in end with
 * stopPolling, so the screen's request loop is quiet before the @After hook stops the server.
 */
package com.example.myremotekeypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.example.myremotekeypad.napcoss.screen.AboutScreen;
import com.example.myremotekeypad.napcoss.screen.LoginScreen;
import com.example.myremotekeypad.napcoss.screen.SecurityDeviceScreen;
import com.example.myremotekeypad.napcoss.screen.SettingScreen;
import com.example.myremotekeypad.napcoss.util.GlobalDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KeypadScreenTest extends AppTestSupport {

	/**
	 * Compares views by the drawable resource id their background was loaded from; this tells lamp
	 * states and layout variants apart without inspecting pixels.
	 */
	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Taps a key and waits until the stand-in has it and the screen takes keys again. */
	private void press(SecurityDeviceScreen keypad, int key) {
		// The count is taken before the click, so the wait needs one more answered SendButtonPress
		// plus GlobalDataStore.isBtnClicked cleared. That way each press has finished before the
		// next one starts.
		int sent = stub.answered("SendButtonPress");
		keypad.findViewById(key).performClick();
		waitFor("the key press", () -> stub.answered("SendButtonPress") > sent && !GlobalDataStore.isBtnClicked);
	}

	private static void waitForText(SecurityDeviceScreen keypad, int id, String expected) {
		waitFor(expected, () -> text(keypad, id).equals(expected));
	}

	@Test
	public void eachKeypadTypeOpensItsLayoutInPortraitAndLandscape() {
		// the enter key's image tells the layouts apart: portrait, then landscape
		String[][] types = { { "GEM-K3DGTL", "gemk1_enter", "land_gemk1_enter_off" },
				{ "GEM-RP2ASe2", "onoff_off", "land_onoff_off" }, { "GEM-K1VPS", "vps_enter_off", "land_vps_enter_off" },
				{ "GEM-K800", "gemk1_enter", "land_gemk1_enter_off" }, { "GEM-RP8", "onoff_off", "land_onoff_off" },
				{ "GEMC-BK1", "gemcbk_enter_normal", "gemcbk_enter_normal" } };
		// Portrait runs first because setQualifiers("+land") stays in force for the rest of the
		// test; after it, every screen is built in landscape.
		for (String orientation : new String[] { "port", "land" }) {
			if (orientation.equals("land"))
				RuntimeEnvironment.setQualifiers("+land");
			for (String[] type : types) {
				// Resets the per-type flags for each row, as a log-off would, so no flag set by
				// the previous type is still on when the next screen is built.
				clearKeypadTypes();
				prefs().addOrUpdateString("lang_name", "en");
				prefs().addOrUpdateString("keypad_type", type[0]);
				SecurityDeviceScreen keypad = Robolectric.buildActivity(SecurityDeviceScreen.class).setup().get();
				// Looks up the expected enter drawable by name, using index 1 in portrait and 2 in
				// landscape. For example, GEM-K800 in landscape expects land_gemk1_enter_off. An
				// unknown name gives 0 and fails the comparison.
				int enter = RuntimeEnvironment.getApplication().getResources().getIdentifier(type[orientation.equals("land") ? 2 : 1], "drawable",
						"com.example.myremotekeypad");
				assertEquals(type[0], enter, background(keypad.findViewById(R.id.enterbtn)));
				// Only the K800 and RP8 layouts carry zone lamps such as zonelight_8; every other
				// type has a second text line instead, and all six have the third line.
				boolean lamps = type[0].equals("GEM-K800") || type[0].equals("GEM-RP8");
				assertEquals(type[0], lamps, keypad.findViewById(R.id.zonelight_8) != null);
				assertEquals(type[0], !lamps, keypad.findViewById(R.id.device_screen_edit_text_line2) != null);
				assertNotNull(type[0], keypad.findViewById(R.id.device_screen_edit_text_line3));
				// The device background is checked only for the GEM-K3 and GEM-RP2 prefixes; it
				// must switch between device_bg and land_device_bg with the orientation.
				if (type[0].startsWith("GEM-K3") || type[0].startsWith("GEM-RP2"))
					assertEquals(orientation.equals("land") ? R.drawable.land_device_bg : R.drawable.device_bg,
							background(keypad.findViewById(R.id.scrn_device_bg)));
			}
		}
	}

	@Test
	public void liveStatusRepaintsTheLampsOfK800() {
		// login has already waited for two status polls, so the lamps below show the first status
		// the stub gives k800user: zone 3 on, zone 1 off, AC on, fire off, status on.
		SecurityDeviceScreen keypad = login("k800user", "k8pass");
		assertEquals(R.drawable.zonelight_3on, background(keypad.findViewById(R.id.zonelight_3)));
		assertEquals(R.drawable.zonelight_1off, background(keypad.findViewById(R.id.zonelight_1)));
		assertEquals(R.drawable.ac_light_on, background(keypad.findViewById(R.id.ac_light)));
		assertEquals(R.drawable.fire_off, background(keypad.findViewById(R.id.fireAlarm)));
		assertEquals(R.drawable.gemk1status_on, background(keypad.findViewById(R.id.status_btn)));
		// The lamp changes are polled for, not asserted at once. The press only reaches the stub,
		// and the new lamp states arrive with a later status poll.
		press(keypad, R.id.bypassbtn);
		waitFor("zone 3 to blip", () -> background(keypad.findViewById(R.id.zonelight_3)) == R.drawable.zonelight_3blip);
		press(keypad, R.id.awaybtn);
		waitFor("the armed lamp", () -> background(keypad.findViewById(R.id.armed_btn)) == R.drawable.gemk1armed_on);
		stopPolling(keypad);
	}

	@Test
	public void keyPressesReachTheKeypadAndItsAnswerShows() {
		SecurityDeviceScreen keypad = login("kuser", "kpass1");
		press(keypad, R.id.awaybtn);
		assertEquals("ButtonInstantAway", text(keypad, R.id.device_screen_edit_text_line3));
		waitForText(keypad, R.id.device_screen_edit_text_line1, "ARMED AWAY");
		assertEquals(R.drawable.gemk1armed_on, background(keypad.findViewById(R.id.armed_btn)));
		press(keypad, R.id.onebtn);
		press(keypad, R.id.twobtn);
		assertEquals("Button2", text(keypad, R.id.device_screen_edit_text_line3));
		press(keypad, R.id.threebtn);
		press(keypad, R.id.fourbtn);
		waitForText(keypad, R.id.device_screen_edit_text_line2, "1234");
		press(keypad, R.id.enterbtn);
		waitForText(keypad, R.id.device_screen_edit_text_line1, "SYSTEM READY");
		// Bypass toggles: the first press sets header 1 to BYPASS and the second clears it to an
		// empty string.
		press(keypad, R.id.bypassbtn);
		waitForText(keypad, R.id.device_screen_edit_text_header1, "BYPASS");
		press(keypad, R.id.bypassbtn);
		waitForText(keypad, R.id.device_screen_edit_text_header1, "");
		stopPolling(keypad);
	}

	@Test
	public void busyKeypadShowsItsMessageAndSendsNothing() {
		LoginScreen login = openLogin();
		typeCredentials(login, "busyuser", "bpass1");
		login.findViewById(R.id.login_btn).performClick();
		SecurityDeviceScreen keypad = started(SecurityDeviceScreen.class);
		assertEquals("Keypad busy,try later...", text(keypad, R.id.device_screen_edit_text_line3));
		keypad.findViewById(R.id.onebtn).performClick();
		assertEquals("Keypad busy,try later...", text(keypad, R.id.device_screen_edit_text_line3));
		assertEquals(0, stub.answered("SendButtonPress"));
		assertEquals(0, stub.answered("CheckConnection"));
	}

	@Test
	public void logOffYesEndsTheSessionAndReturnsToLogin() {
		SecurityDeviceScreen keypad = login("ruser", "rpass1");
		keypad.findViewById(R.id.logoff_btn).performClick();
		// The confirm dialog is created synchronously by the click, so the latest dialog can be
		// read without waiting.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to log off?", shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		started(LoginScreen.class);
		// Yes must end the session on the stub: exactly one EndConnection, and no session left
		// open.
		assertEquals(0, stub.openSessions());
		assertEquals(1, stub.answered("EndConnection"));
		stopPolling(keypad);
	}

	@Test
	public void logOffNoLeavesTheKeypadUsable() {
		SecurityDeviceScreen keypad = login("vpsuser", "vpass1");
		keypad.findViewById(R.id.logoff_btn).performClick();
		// No dismisses the dialog. The wait on isBtnClicked shows the screen takes keys again
		// before the stay key is pressed, and the session stays open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor("the screen to take keys", () -> !GlobalDataStore.isBtnClicked);
		press(keypad, R.id.staybtn);
		assertEquals("ButtonInteriorStay", text(keypad, R.id.device_screen_edit_text_line3));
		waitForText(keypad, R.id.device_screen_edit_text_line1, "ARMED STAY");
		assertEquals(1, stub.openSessions());
		stopPolling(keypad);
	}

	@Test
	public void aboutAndSettingsOpenFromTheKeypad() {
		SecurityDeviceScreen keypad = login("bkuser", "bkpass");
		keypad.findViewById(R.id.about_btn).performClick();
		AboutScreen about = started(AboutScreen.class);
		about.findViewById(R.id.close_btn).performClick();
		assertTrue(about.isFinishing());
		keypad.findViewById(R.id.setting_btn).performClick();
		started(SettingScreen.class);
		// Opening settings records the keypad screen as GlobalDataStore.oldCallBack and the
		// current language as prevLang; SettingScreenTest shows cancel going back to that
		// language.
		assertEquals(keypad, GlobalDataStore.oldCallBack);
		assertEquals("en", GlobalDataStore.prevLang);
		stopPolling(keypad);
	}
}
