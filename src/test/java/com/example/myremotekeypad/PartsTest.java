/*
 * Calls the app's parts directly, not through screens. StartServiceConnection.makeConnection is
 * checked with its callback codes collected in a list, and ParserHandler is fed XML strings that
 * fill the KeypadStatusData singleton. The test also covers DBHelper's credential table and the
 * code Utility.showAlertDialog reports for each button. The @Before hook clears the singletons and
 * starts the stub, so each test begins from empty status and connection data.
 */
package com.example.myremotekeypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.example.myremotekeypad.napcoss.networkhandler.StartServiceConnection;
import com.example.myremotekeypad.napcoss.parser.ParserHandler;
import com.example.myremotekeypad.napcoss.screen.LoginScreen;
import com.example.myremotekeypad.napcoss.store.KeypadStatusData;
import com.example.myremotekeypad.napcoss.store.StartConnectionData;
import com.example.myremotekeypad.napcoss.util.DBHelper;
import com.example.myremotekeypad.napcoss.util.GlobalDataStore;
import com.example.myremotekeypad.napcoss.util.Utility;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xml.sax.InputSource;

/** The rules and error paths the screens rest on: connection results, parsing, the database, dialog codes. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest extends AppTestSupport {

	/**
	 * The list is read as soon as makeConnection returns, so the call must have delivered its
	 * result by then; each case below expects exactly one code.
	 */
	private static List<Integer> connect(int action, String account) {
		List<Integer> codes = new ArrayList<>();
		new StartServiceConnection().makeConnection(codes::add, action, account, "");
		return codes;
	}

	@Test
	public void connectionReportsBadForUnknownAccountDeadSessionAndNoServer() {
		// An account the stub does not know gives 2, the same code as a dead session or no server;
		// a known account gives 3.
		assertEquals(List.of(2), connect(GlobalDataStore.ACTION_TYPE_LOGIN, "999999"));

		StartConnectionData.getInstance().sessionID = "SENDEDSESSION";
		// With SENDEDSESSION as the session id, the security action sends CheckConnection three
		// times before it reports 2.
		assertEquals(List.of(2), connect(GlobalDataStore.ACTION_TYPE_SECURITY, ""));
		assertEquals(3, stub.answered("CheckConnection"));

		assertEquals(List.of(3), connect(GlobalDataStore.ACTION_TYPE_LOGIN, "100101"));
		// Once the stub is stopped nothing listens on the port, so the same login that gave 3 now
		// gives 2.
		stub.stop();
		assertEquals(List.of(2), connect(GlobalDataStore.ACTION_TYPE_LOGIN, "100101"));
	}

	@Test
	public void connectionWaitsThroughALongProcessingAnswer() throws Exception {
		// answerProcessing(3000) holds the stub's answer for three seconds; the connection must
		// keep waiting through it and still report 3.
		stub.answerProcessing(3000);
		List<Integer> codes = new ArrayList<>();
		// Runs on a named thread with a 512 KB stack; join both waits for the result and makes the
		// list's contents visible to this thread.
		Thread connecting = new Thread(null, () -> codes.addAll(connect(GlobalDataStore.ACTION_TYPE_LOGIN, "100101")), "connect", 512 * 1024);
		connecting.start();
		connecting.join();
		assertEquals(List.of(3), codes);
	}

	@Test
	public void keypadStatusParserReadsPrefixedElementsAndArmedLedStartsAFreshStatus() {
		KeypadStatusData status = KeypadStatusData.getInstance();
		// Seeded with OLD so the test can show that ArmedLed starts a fresh status: TextLine2 is
		// absent from the XML, yet it ends as an empty string.
		status.textLine2 = "OLD";
		// Every status element carries the a: prefix inside an s: envelope; the values only land
		// if the handler matches on the local name.
		new ParserHandler(GlobalDataStore.KEYPAD_STATUS_PARSER).parseXML(new InputSource(new StringReader(
				"<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Body><GetKeypadStatusResponse>"
						+ "<GetKeypadStatusResult xmlns:a='urn:status'><a:ArmedLed>On</a:ArmedLed>"
						+ "<a:TextLine1>ARMED AWAY</a:TextLine1><a:Zone4Led>Blip</a:Zone4Led>"
						+ "</GetKeypadStatusResult></GetKeypadStatusResponse></s:Body></s:Envelope>")));
		assertEquals("On", status.armedLed);
		assertEquals("ARMED AWAY", status.textLine1);
		assertEquals("Blip", status.zone4Led);
		assertEquals("", status.textLine2);
	}

	@Test
	public void parserKeepsTextSplitAtAnEntityAndIgnoresWhitespaceAfterAnElement() {
		KeypadStatusData status = KeypadStatusData.getInstance();
		// The &amp; entity can split one text node across several character callbacks, which must
		// be joined. The newline indentation after each closing tag must not overwrite a stored
		// value.
		new ParserHandler(GlobalDataStore.KEYPAD_STATUS_PARSER).parseXML(new InputSource(new StringReader(
				"<GetKeypadStatusResponse>\n <GetKeypadStatusResult>\n  <ArmedLed>Off</ArmedLed>\n"
						+ "  <TextLine1>ZONE 1 &amp; 2</TextLine1>\n  <TextLine2>READY</TextLine2>\n"
						+ " </GetKeypadStatusResult>\n</GetKeypadStatusResponse>")));
		assertEquals("Off", status.armedLed);
		assertEquals("ZONE 1 & 2", status.textLine1);
		assertEquals("READY", status.textLine2);
	}

	@Test
	public void databaseKeepsOneRowPerUser() {
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		db.insertUserCredential("kuser", "kpass1");
		// A second insert for the same user adds no row. The update then changes the password, a
		// null user finds nothing, and delete returns the number of rows removed, here 1.
		db.insertUserCredential("kuser", "other");
		assertEquals(1, db.numberOfRows());
		db.updateUserCredential("kuser", "newpass");
		assertEquals("newpass", db.getAllUserCredential().get("kuser").getPassword());
		assertFalse(db.getUserCredential(null).moveToFirst());
		assertTrue(db.getUserCredential("kuser").moveToFirst());
		assertEquals(1, (int) db.deleteUserCredential("kuser"));
		assertEquals(0, db.numberOfRows());
	}

	/**
	 * Shows the log-off dialog, taps one button and returns the first code the callback received.
	 * With yesNo false, the dialog has the single neutral button the last assertion uses.
	 */
	private static int answer(Activity context, boolean yesNo, int button) {
		List<Integer> codes = new ArrayList<>();
		new Utility().showAlertDialog(context, codes::add, R.string.logoff_title, R.string.logoff_msg, yesNo);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return codes.get(0);
	}

	@Test
	public void alertDialogReportsItsCodePerButtonAndScreen() {
		LoginScreen login = openLogin();
		Activity other = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The positive code depends on the screen: 118 on LoginScreen and 116 on another activity.
		// Negative gives 117, and the one-button dialog gives 9.
		assertEquals(118, answer(login, true, DialogInterface.BUTTON_POSITIVE));
		assertEquals(116, answer(other, true, DialogInterface.BUTTON_POSITIVE));
		assertEquals(117, answer(other, true, DialogInterface.BUTTON_NEGATIVE));
		assertEquals(9, answer(other, false, DialogInterface.BUTTON_NEUTRAL));
	}
}
