/*
 * An Android settings screen where the user picks a saved account from a spinner or types a new
 * user ID and password, chooses English, French or Spanish, and logs in against a server. Save
 * runs doLogin. If the credentials differ from those in Preferences, a background thread ends the
 * old session, posts the login and parses a reply shaped "account,keypad<...>status". On success
 * it stores the credentials in DBHelper and Preferences and starts a service connection. Failures
 * come back as message codes that the Handler turns into alert dialogs on the UI thread. Cancel
 * and Back put back GlobalDataStore.prevLang. onCreate must create db before setAppView, because
 * setAppView queries it.
 */
package com.example.myremotekeypad.napcoss.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.example.myremotekeypad.napco.UserInformationDTO;
import com.example.myremotekeypad.napcoss.networkhandler.ConnectionCallBack;
import com.example.myremotekeypad.napcoss.networkhandler.HttpConnHandler;
import com.example.myremotekeypad.napcoss.networkhandler.StartServiceConnection;
import com.example.myremotekeypad.napcoss.store.CheckConnectionData;
import com.example.myremotekeypad.napcoss.store.KeypadStatusData;
import com.example.myremotekeypad.napcoss.store.LoginInformationData;
import com.example.myremotekeypad.napcoss.store.StartConnectionData;
import com.example.myremotekeypad.napcoss.util.DBHelper;
import com.example.myremotekeypad.napcoss.util.GlobalDataStore;
import com.example.myremotekeypad.napcoss.util.Preferences;
import com.example.myremotekeypad.napcoss.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class SettingScreen extends Activity implements OnEditorActionListener,
		OnClickListener, ConnectionCallBack, OnCheckedChangeListener {
	/**
	 * Created lazily by callLogoutAction or by the login thread, then reused.
	 */
	private HttpConnHandler _httpConnHandler = null;
	private StartConnectionData _startConnectionData = null;
	private CheckConnectionData _checkConnectionData = null;
	private KeypadStatusData _keypadStatusData = null;
	private StartServiceConnection _startServiceConnection = null;
	private boolean isServiceStop;
	private TextView userID_title, password_title;
	private EditText userID, password;
	private ImageButton save_btn, cancel_btn, english_lang_btn,
			french_lang_btn, spanish_lang_btn;
	/**
	 * Form values captured at save time; the login thread reads these fields, so they are set
	 * before that thread starts.
	 */
	private String enteredPasswordStr = "", enteredUserIDStr = "";
	/**
	 * userIDStr and passwordStr are loaded from Preferences in setAppView. userIDStr names the
	 * session ended before a new login, and onCheckedChanged shows the spinner only when it is
	 * non-empty.
	 */
	private String passwordStr, userIDStr, _sessionIDStr, _pressedBtn;
	private Preferences appPrefs;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioExisting;
	private RadioButton mRadioNew;
	private Spinner mSpinnerUserName;
	private ImageView mIngViewDelete;
	/**
	 * Opened in onCreate and closed in onDestroy.
	 */
	DBHelper db;
	/**
	 * Spinner items, rebuilt from the keys of userInfoMap by getInfoFromDB.
	 */
	private ArrayList<String> listUserName;
	private ArrayAdapter<String> userAdapter;
	/**
	 * Maps a user ID to its stored DTO; saveUsercredential and the spinner listener read passwords
	 * from it.
	 */
	private Map<String, UserInformationDTO> userInfoMap;
	/**
	 * Built during activity construction, so it is bound to the main thread's looper. Background
	 * threads and connCallBackListener post codes here so that dialogs and views are touched on
	 * the UI thread; codes with no case are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Clears every keypad-type flag, frees the views and closes the screen.
			case 1:
				Utility.printLog("**** In Default Handler ****",
						"Message Form Alert Box");
				utility.stopProgressDialog();
				GlobalDataStore.K_type_device = false;
				GlobalDataStore.K800_type_device = false;
				GlobalDataStore.RP8_type_device = false;
				GlobalDataStore.R_type_device = false;
				GlobalDataStore.VPS_type_device = false;
				utility.stopProgressDialog();
				releaseMemory();
				finish();
				break;
			case GlobalDataStore.GOOD_RESPONCE:
				utility.stopProgressDialog();
				showAlertMessage(R.string.err_conn_title,
						R.string.msg_keypad_busy);
				break;
			case GlobalDataStore.INVALID_USER_ID:
				utility.stopProgressDialog();
				showAlertMessage(R.string.invalid_entry,
						R.string.err_invalid_data);
				break;
			case GlobalDataStore.EMPTY_USER_ID:
				utility.stopProgressDialog();
				showAlertMessage(R.string.invalid_entry, R.string.usernamemsg);
				break;
			case GlobalDataStore.EMPTY_PAWSSWORD:
				utility.stopProgressDialog();
				showAlertMessage(R.string.invalid_entry, R.string.pswmsg);
				break;
			case GlobalDataStore.BAD_RESPONCE:
				utility.stopProgressDialog();
				showAlertMessage(R.string.connErrTitle, com.example.myremotekeypad.R.string.unable_to_connect);
				break;
			case GlobalDataStore.NETOWRK_ERROR:
				utility.stopProgressDialog();
				showAlertMessage(R.string.connErrTitle, R.string.connErrMsg);
				break;
			// Deletes the user currently shown in the spinner, then reloads the spinner from the
			// database. The row-count guard keeps getSelectedItem from running on an empty
			// spinner. When the last row is gone, the screen switches to new-user entry with empty
			// fields.
			case GlobalDataStore.ACTION_TYPE_DELETE_ACCOUNT:
				utility.stopProgressDialog();
				if (db.numberOfRows() != 0)

				{

					db.deleteUserCredential(mSpinnerUserName
							.getSelectedItem().toString());
					getInfoFromDB();

					if (db.numberOfRows() == 0) {
						userID.setVisibility(View.VISIBLE);
						mSpinnerUserName.setVisibility(View.INVISIBLE);
						userID.setText("");
						password.setText("");
						mRadioNew.setChecked(true);
					}

				}

				break;
			}
		}
	};

	private Utility utility;
	/**
	 * Language code "en", "fr" or "es"; while it is empty, updateLanguage leaves the locale
	 * unchanged.
	 */
	private String langStr = "";

	/*
	 * Name : callLogoutAction Description : This method stops the service call
	 * and ends the current connection session Parameter : NA
	 */
	private void callLogoutAction() {
		// Runs on the thread started by doLogoutAction.
		if (_httpConnHandler == null)
			_httpConnHandler = new HttpConnHandler();
		// Stops the recurring service call first, so no further polling uses the session being
		// ended.
		stopServiceCall();
		_httpConnHandler.callEndConnection(SettingScreen.this, _sessionIDStr);
	}

	// starts a connection through the StartServiceConnection class
	private void callServiceConnection(String accountID, String keypadStr) {
		// Called from the login thread after a successful login, with the account ID and keypad
		// type parsed from the reply; this activity is passed as the callback.
		new StartServiceConnection().makeConnection(SettingScreen.this, GlobalDataStore.ACTION_TYPE_SETTING,
				accountID, keypadStr);
	}

	/**
	 * toResetLang is true from the Cancel button, which restores prevLang, and false from doLogin
	 * when the credentials are unchanged, which keeps the newly chosen language.
	 */
	private void cancelEventAction(boolean toResetLang) {
		GlobalDataStore.isSettingBtnClicked = false;
		if (toResetLang) {
			langStr = GlobalDataStore.prevLang;
			updateLanguage();
			appPrefs.addOrUpdateString("lang_name",
					GlobalDataStore.prevLang);
		}
		releaseMemory();
		finish();
		// Runs after finish(). With toResetLang true, langStr already equals prevLang, so both
		// writes store the same code; with false, the current selection is what gets saved.
		appPrefs.addOrUpdateString("lang_name", langStr);
	}

	/*
	 * Name : doLogin Description : This method verifies the login credential
	 * of the selected user with the server and starts the service connection
	 * when the login succeeds
	 */
	private void doLogin() {

		// Without a network connection nothing is validated; only the network-error alert is
		// shown.
		if (utility.networkAvailable(this)) {
			if (mRadioExisting.isChecked() || mRadioNew.isChecked()) {
				// Existing mode takes the user from the spinner, new mode takes it from the text
				// field.
				enteredUserIDStr = mRadioExisting.isChecked() ? mSpinnerUserName
						.getSelectedItem().toString() : userID.getText().toString();
				enteredPasswordStr = password.getText().toString();
				
				String getuserIDStr = appPrefs.getString("user_id");
				String getpasswordStr = appPrefs.getString("password");
				if ((enteredUserIDStr.length() > 0)
						&& (enteredPasswordStr.length() > 0)) {
					// The user ID is compared ignoring case and the password exactly. For example,
					// stored "Admin"/"pw1" and entered "admin"/"pw1" skip the server and just
					// close the screen.
					if (!enteredUserIDStr.equalsIgnoreCase(getuserIDStr)
							|| !enteredPasswordStr.equals(getpasswordStr)) {
						utility.showProgressDialog(SettingScreen.this,
								R.string.progressbarMsg);
						// Network work runs off the UI thread; every outcome reaches the UI
						// through handler codes.
						new Thread() {
							public void run() {
								try {
									if (_httpConnHandler == null) {
										_httpConnHandler = new HttpConnHandler();
									}
									// Ends the session of the user loaded from Preferences before
									// logging in the new one.
									_httpConnHandler.callEndConnection(null,
											userIDStr);
									HttpEntity loginResponse = _httpConnHandler
											.getLoginResponse(enteredUserIDStr,
													enteredPasswordStr);
									String response;
									if (loginResponse == null) {
										handler.sendEmptyMessage(GlobalDataStore.INVALID_USER_ID);
										return;
									}
									response = EntityUtils
											.toString(loginResponse);
									String keypadTypeStr = "";
									if (response.contains("Invalid User/Password")) {
										handler.sendEmptyMessage(GlobalDataStore.INVALID_USER_ID);
										return;
									}
									// oldCallBack must be non-null here; a null value throws, and
									// the catch below reports it as BAD_RESPONCE.
									GlobalDataStore.oldCallBack
											.connCallBackListener(GlobalDataStore.OTHER_RESPONCE);
									GlobalDataStore.oldCallBack = null;
									// For the reply "1234,K<x>Ok": ',' is at 4, '<' at 6 and '>'
									// at 8, giving account "1234" from substring(0,4), keypad "K"
									// from substring(5,6) and status "Ok" from substring(9). If a
									// delimiter is missing, indexOf returns -1 and substring
									// throws, which ends in BAD_RESPONCE.
									int accountSplitIndex = response
											.indexOf(',');
									int keypadSplitIndex = response
											.indexOf("<");
									int statusSplitIndex = response.indexOf(">");
									String accountIDStr = response.substring(0,
											accountSplitIndex);
									keypadTypeStr = response.substring(
											accountSplitIndex + 1,
											keypadSplitIndex);
									String loginStatusStr = response
											.substring(statusSplitIndex + 1);
									LoginInformationData.getInstance()
											.clearData();
									// The status match ignores case. Any other status, like an
									// "Invalid User/Password" reply, is shown as an invalid-entry
									// alert.
									if (loginStatusStr
											.equalsIgnoreCase("Ok")) {
										// Runs before Preferences are updated; it relies on
										// listUserName and userInfoMap having been filled by
										// getInfoFromDB.
										saveUsercredential(enteredUserIDStr,
												enteredPasswordStr);
										appPrefs.addOrUpdateString(
												"user_id",
												enteredUserIDStr);
										appPrefs.addOrUpdateString(
												"password",
												enteredPasswordStr);
										appPrefs.addOrUpdateString(
												"account_id",
												accountIDStr);
										appPrefs.addOrUpdateString(
												"keypad_type",
												keypadTypeStr);
										callServiceConnection(accountIDStr,
												keypadTypeStr);
									} else {
										handler.sendEmptyMessage(GlobalDataStore.INVALID_USER_ID);
									}

								} catch (Exception e) {
									handler.sendEmptyMessage(GlobalDataStore.BAD_RESPONCE);
									Utility.printLog(
											"******** Exception @ doLogin ********",
											e.toString());
								}
							}
						}.start();

					} else {

						enteredUserIDStr = userID.getText()
								.toString();
						cancelEventAction(false);
					}
				}
				else if (enteredUserIDStr.length() <= 0) {
					handler.sendEmptyMessage(GlobalDataStore.EMPTY_USER_ID);
					password.clearFocus();
					save_btn.clearFocus();
					cancel_btn.clearFocus();
					userID.setSelected(true);
				} else if (enteredPasswordStr.length() <= 0) {
					handler.sendEmptyMessage(GlobalDataStore.EMPTY_PAWSSWORD);
					userID.clearFocus();
					save_btn.clearFocus();
					cancel_btn.clearFocus();
					password.setSelected(true);
				}
			}
		} else {
			handler.sendEmptyMessage(GlobalDataStore.NETOWRK_ERROR);
		}

	}

	/*
	 * Name : doLogoutAction Description : This method runs callLogoutAction on
	 * a background thread Parameter : NA
	 */
	private void doLogoutAction() {
		// The progress dialog is shown on the UI thread before the background logout starts.
		utility.showProgressDialog(this, R.string.progressbarMsg);
		new Thread() {
			public void run() {
				callLogoutAction();
			}

		}.start();

	}

	/**
	 * Only the flag, the preference and the locale change here; onClick has already swapped the
	 * drawables and labels.
	 */
	private void englishRadioBtnClickEvent() {
		GlobalDataStore.isSettingBtnClicked = true;
		langStr = "en";
		appPrefs.addOrUpdateString("lang_name", "en");
		updateLanguage();
	}

	private void frenchRadioBtnClickEvent() {
		GlobalDataStore.isSettingBtnClicked = true;
		langStr = "fr";
		appPrefs.addOrUpdateString("lang_name", "fr");
		updateLanguage();
	}

	/**
	 * Replaces the list and the map with the current database contents, in the key-set order of
	 * the returned map, then rebinds the spinner.
	 */
	private void getInfoFromDB() {
		listUserName = new ArrayList<String>();

		userInfoMap = db.getAllUserCredential();
		Set<String> set = userInfoMap.keySet();
		for (String item : set) {
			listUserName.add(item);

		}
		fillUserSpinner();
	}

	/**
	 * Sets the button drawables and field titles for langStr. A code matching none of the three
	 * leaves the layout's defaults.
	 */
	private void getLangName() {
		if (langStr.equalsIgnoreCase("en")) {

			english_lang_btn.setBackgroundResource(R.drawable.en_radio_on);
			french_lang_btn.setBackgroundResource(R.drawable.fr_radio_off);
			spanish_lang_btn.setBackgroundResource(R.drawable.es_radio_off);
			save_btn.setBackgroundResource(R.drawable.login_off_button);
			cancel_btn.setBackgroundResource(R.drawable.cancel_btn_off);
			userID_title.setText(R.string.useridtextview);
			password_title.setText(R.string.passwordtextview);
		}

		if (langStr.equalsIgnoreCase("fr")) {

			english_lang_btn.setBackgroundResource(R.drawable.en_radio_off);
			french_lang_btn.setBackgroundResource(R.drawable.fr_radio_on);
			spanish_lang_btn.setBackgroundResource(R.drawable.es_radio_off);
			save_btn.setBackgroundResource(R.drawable.fr_login_off_button);
			cancel_btn.setBackgroundResource(R.drawable.fr_cancel_btn_off);
			userID_title.setText(R.string.fr_useridtextview);
			password_title.setText(R.string.fr_passwordtextview);
		}
		if (langStr.equalsIgnoreCase("es")) {

			english_lang_btn.setBackgroundResource(R.drawable.en_radio_off);
			french_lang_btn.setBackgroundResource(R.drawable.fr_radio_off);
			spanish_lang_btn.setBackgroundResource(R.drawable.es_radio_on);
			save_btn.setBackgroundResource(R.drawable.es_login_off_button);
			cancel_btn.setBackgroundResource(R.drawable.es_cancel_btn_off);
			userID_title.setText(R.string.es_useridtextview);
			password_title.setText(R.string.es_passwordtextview);
		}
	}

	/**
	 * Inserts an unknown user, updates a known user whose password changed, and does nothing when
	 * the password is the same. listUserName and userInfoMap are not refreshed here.
	 */
	private void saveUsercredential(String userIDStr, String passwordStr) {

		if (listUserName.contains(userIDStr)) {
			Log.e("======>", "user is already there");
			// Non-null, because listUserName is built from the keys of userInfoMap.
			String passwordStored = userInfoMap.get(userIDStr)
					.getPassword();
			if (passwordStored.equals(passwordStr)) {

			} else {
				db.updateUserCredential(userIDStr, passwordStr);
			}

		} else {

			db.insertUserCredential(userIDStr, passwordStr);
			Log.e("======>", "User added successfully....");

		}
	}

	/*
	 * Name : setAppView( ) Description : This method inflates the settings
	 * layout and initialises its views, input filters and listeners
	 */
	private void setAppView() {
		// Re-inflates the layout and fetches every view again; onConfigurationChanged calls this
		// too, so all listeners are reattached each time.
		setContentView(R.layout.settingscreen);
		try {
			appPrefs = Preferences.getInstance(this);
			utility = new Utility();
			userIDStr = appPrefs.getString("user_id");
			passwordStr = appPrefs.getString("password");
			langStr = appPrefs.getString("lang_name");

			// Call method for language selected
			updateLanguage();

			Utility.printLog("Setting langStr ", ":" + langStr);
			userID_title = (TextView) findViewById(R.id.userid_title);
			password_title = (TextView) findViewById(R.id.password_title);
			userID = (EditText) findViewById(R.id.userid_edit_text);
			password = (EditText) findViewById(R.id.psw_edit_text);
			mSpinnerUserName = (Spinner) findViewById(R.id.login_user_spinner);
			mRadioGroup = (RadioGroup) findViewById(R.id.radio_btn_layout);
			mRadioNew = (RadioButton) findViewById(R.id.new_radiobtn);
			mRadioExisting = (RadioButton) findViewById(R.id.existing_radiobtn);
			mRadioGroup.setOnCheckedChangeListener(this);
			mIngViewDelete = (ImageView) findViewById(R.id.imgView_delete);
			mIngViewDelete.setOnClickListener(this);
			// Both fields share these two filters: a 10-character limit and the character filter
			// below.
			InputFilter[] FilterArray = new InputFilter[2];
			FilterArray[0] = new InputFilter.LengthFilter(10);
			// Returning "" drops the whole inserted chunk when any character is '<', '>', '.' or
			// '*'; returning null accepts it. Pasting "ab.c" therefore inserts nothing. save_btn
			// is assigned further down, and the first text set in this method comes from
			// setLatestUserCredential after that assignment.
			FilterArray[1] = new InputFilter() {
				@Override
				public CharSequence filter(CharSequence src, int start,
						int end, Spanned dst, int dstart, int dend) {
					// In English, the buttons are reset only while the edit ends before the tenth
					// character.
					if (dend < 10) {
						if (langStr.equalsIgnoreCase("en")) {
							save_btn.setBackgroundResource(R.drawable.login_off_button);
							cancel_btn.setBackgroundResource(R.drawable.cancel_btn_off);
						}
					}
					// reject input containing '<', '>', '.' or '*'
					int i = start;
					while (i < end) {
						if (src.charAt(i) == '<' || src.charAt(i) == '>'
								|| src.charAt(i) == '.' || src.charAt(i) == '*')
							return "";
						i++;
					}

					if (langStr.equalsIgnoreCase("es")) {

						save_btn.setBackgroundResource(R.drawable.es_login_off_button);
						cancel_btn.setBackgroundResource(R.drawable.es_cancel_btn_off);

					}

					if (langStr.equalsIgnoreCase("fr")) {
						save_btn.setBackgroundResource(R.drawable.fr_login_off_button);
						cancel_btn.setBackgroundResource(R.drawable.fr_cancel_btn_off);
					}

					return null;

				}
			};
			userID.setFilters(FilterArray);
			password.setFilters(FilterArray);
			save_btn = (ImageButton) findViewById(R.id.save_btn);
			cancel_btn = (ImageButton) findViewById(R.id.cancel_btn);
			// Next on the user field and Done on the password field are handled by onEditorAction.
			userID.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			userID.setOnEditorActionListener(this);
			password.setImeOptions(EditorInfo.IME_ACTION_DONE);
			password.setOnEditorActionListener(this);
			english_lang_btn = (ImageButton) findViewById(R.id.english_lang);
			french_lang_btn = (ImageButton) findViewById(R.id.french_lang);
			spanish_lang_btn = (ImageButton) findViewById(R.id.spanish_lang);

			// Needs the buttons and titles fetched above.
			getLangName();

			// Must come before setLatestUserCredential, which reads the adapter that
			// fillUserSpinner installs.
			getInfoFromDB();
			setLatestUserCredential();

			// With saved rows the spinner replaces the text field. With none, the screen is forced
			// into new-user mode and delete is disabled.
			if(db.numberOfRows() != 0){
				userID.setVisibility(View.GONE);
				mSpinnerUserName.setVisibility(View.VISIBLE);
			}
			if(db.numberOfRows() == 0){
				mRadioNew.setChecked(true);
				mRadioExisting.setChecked(false);
				userID.setVisibility(View.VISIBLE);
				mSpinnerUserName.setVisibility(View.GONE);
				mIngViewDelete.setEnabled(false);
			}

			if (GlobalDataStore.isSettingBtnClicked) {
				GlobalDataStore.isSettingBtnClicked = false;
			}

			// Focus changes swap the English on/off drawables of the Save and Cancel buttons.
			save_btn.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						save_btn.setBackgroundResource(R.drawable.login_on_button);
					else
						save_btn.setBackgroundResource(R.drawable.login_off_button);
				}
			});
			cancel_btn.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						cancel_btn.setBackgroundResource(R.drawable.cancel_btn_on);
					else
						cancel_btn.setBackgroundResource(R.drawable.cancel_btn_off);
				}
			});
			// For a language other than the saved one, the "on" drawable set on focus is replaced
			// by "off" right away, so only the saved language stays highlighted.
			english_lang_btn.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						english_lang_btn.setBackgroundResource(R.drawable.en_radio_on);
					String langCode = appPrefs.getString("lang_name");
					if (langCode.equalsIgnoreCase("en"))
						return;
					else
						english_lang_btn.setBackgroundResource(R.drawable.en_radio_off);

				}
			});

			french_lang_btn.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (hasFocus)
						french_lang_btn.setBackgroundResource(R.drawable.fr_radio_on);
					String langCode = appPrefs.getString("lang_name");
					if (langCode.equalsIgnoreCase("fr"))
						return;
					else
						french_lang_btn.setBackgroundResource(R.drawable.fr_radio_off);

				}
			});
			spanish_lang_btn.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (hasFocus)
						spanish_lang_btn.setBackgroundResource(R.drawable.es_radio_on);
					String langCode = appPrefs.getString("lang_name");
					if (langCode.equalsIgnoreCase("es"))
						return;
					else
						spanish_lang_btn.setBackgroundResource(R.drawable.es_radio_off);

				}
			});

			save_btn.setOnClickListener(this);
			cancel_btn.setOnClickListener(this);

			english_lang_btn.setOnClickListener(this);
			french_lang_btn.setOnClickListener(this);
			spanish_lang_btn.setOnClickListener(this);

		} catch (Exception e) {
			Utility.printLog("Exception @ setAppView ", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Selects the spinner entry for the user saved in Preferences and fills that user's saved
	 * password.
	 */
	private void setLatestUserCredential() {
		String userNameLatest = appPrefs.getString("user_id");
		String passwordLatest = appPrefs.getString("password");
		Log.e("userNameLatest", userNameLatest);
		ArrayAdapter<String> arrayAdapter = (ArrayAdapter<String>) mSpinnerUserName.getAdapter();
		int position = arrayAdapter.getPosition(userNameLatest);
		mSpinnerUserName.setSelection(position);
		password.setText(passwordLatest);
		

	}

	/*
	 * Name : showAlertMessage Description : Initialize the alertDialogBox
	 * Parameter : titleId=title of the dialog, msgId=Message to display in
	 * the dialog
	 */
	private void showAlertMessage(int titleId, int msgId) {
		// The account-delete prompt in onClick passes true for the last argument; alerts from the
		// handler pass false.
		utility.showAlertDialog(this, this, titleId, msgId, false);
	}

	private void spanishRadioBtnClickEvent() {
		GlobalDataStore.isSettingBtnClicked = true;
		langStr = "es";
		appPrefs.addOrUpdateString("lang_name", "es");
		updateLanguage();
	}

	/*
	 * Name : stopServiceCall Description : This method stops the recurring
	 * service call and clears the connection data
	 */
	private void stopServiceCall() {
		// Only clears the connection data when a service connection is held.
		isServiceStop = true;
		if (_startServiceConnection != null) {
			_startServiceConnection.setResumeCall(true);
			_startServiceConnection.setRecurringServiceCall(false);

			_startConnectionData.clearData();
			_checkConnectionData.clearData();
			_keypadStatusData.clearData();
			_startServiceConnection = null;
		}
	}

	/**
	 * Sets both the JVM default Locale and the base context's resource configuration, so later
	 * setText(resId) calls resolve in that language; with "fr", French strings are used.
	 */
	private void updateLanguage() {
		if (langStr != null && langStr.length() > 0) {
			Locale locale = new Locale(langStr);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext()
					.getResources()
					.updateConfiguration(
							config,
							getBaseContext().getResources()
									.getDisplayMetrics());
		}

	}

	/*
	 * Name : connCallBackListener Description : This method called when any
	 * event occurs with particular callback No Parameter : msgId=call back Id
	 */
	@Override
	public void connCallBackListener(int msgId) {
		// May be called off the main thread; forwarding the code to handler keeps UI work on it.
		handler.sendEmptyMessage(msgId);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {


		// New mode clears both fields. Existing mode reloads the spinner only when a user is saved
		// in Preferences.
		if (mRadioNew.isChecked()) {

			userID.setVisibility(View.VISIBLE);
			mSpinnerUserName.setVisibility(View.GONE);
			userID.setText("");
			password.setText("");

		}
		if (mRadioExisting.isChecked()) {

			if (userIDStr != null && userIDStr.length() > 0) {
				
				if(db.numberOfRows() != 0){
					userID.setVisibility(View.GONE);
					mSpinnerUserName.setVisibility(View.VISIBLE);
					
				}
				getInfoFromDB();

			}

		}

	}

	@Override
	public void onClick(View v) {

		// Save and Cancel are tested with separate ifs, the language buttons as one chain, and
		// delete last; a view matches at most one.
		if (v == save_btn) {

			if (langStr.equalsIgnoreCase("en")) {
				save_btn.setBackgroundResource(R.drawable.login_on_button);
				cancel_btn.setBackgroundResource(R.drawable.cancel_btn_off);
			}

			if (langStr.equalsIgnoreCase("es")) {
				save_btn.setBackgroundResource(R.drawable.es_login_on_button);
				cancel_btn.setBackgroundResource(R.drawable.es_cancel_btn_off);
			}

			if (langStr.equalsIgnoreCase("fr")) {
				save_btn.setBackgroundResource(R.drawable.fr_login_on_button);
				cancel_btn.setBackgroundResource(R.drawable.fr_cancel_btn_off);
			}
			doLogin();

		}

		if (v == cancel_btn) {

			if (langStr.equalsIgnoreCase("en")) {
				save_btn.setBackgroundResource(R.drawable.login_off_button);
				cancel_btn.setBackgroundResource(R.drawable.cancel_btn_on);
			}

			if (langStr.equalsIgnoreCase("es")) {
				save_btn.setBackgroundResource(R.drawable.es_login_off_button);
				cancel_btn.setBackgroundResource(R.drawable.es_cancel_btn_on);
			}

			if (langStr.equalsIgnoreCase("fr")) {
				save_btn.setBackgroundResource(R.drawable.fr_login_off_button);
				cancel_btn.setBackgroundResource(R.drawable.fr_cancel_btn_on);
			}

			// Cancel restores prevLang in the locale and in Preferences.
			cancelEventAction(true);

		}
		if (v == english_lang_btn) {

			english_lang_btn.setBackgroundResource(R.drawable.en_radio_on);
			french_lang_btn.setBackgroundResource(R.drawable.fr_radio_off);
			spanish_lang_btn.setBackgroundResource(R.drawable.es_radio_off);
			save_btn.setBackgroundResource(R.drawable.login_off_button);
			cancel_btn.setBackgroundResource(R.drawable.cancel_btn_off);
			enteredUserIDStr = userID.getText().toString();
			enteredPasswordStr = password.getText().toString();
			userID_title.setText(R.string.useridtextview);
			password_title.setText(R.string.passwordtextview);
			mRadioNew.setText(R.string.en_lbl_new);
			mRadioExisting.setText(R.string.en_lbl_existing);

			englishRadioBtnClickEvent();
		} else if (v == french_lang_btn) {

			english_lang_btn.setBackgroundResource(R.drawable.en_radio_off);
			french_lang_btn.setBackgroundResource(R.drawable.fr_radio_on);
			spanish_lang_btn.setBackgroundResource(R.drawable.es_radio_off);
			save_btn.setBackgroundResource(R.drawable.fr_login_off_button);
			cancel_btn.setBackgroundResource(R.drawable.fr_cancel_btn_off);
			userID_title.setText(R.string.fr_useridtextview);
			password_title.setText(R.string.fr_passwordtextview);
			mRadioNew.setText(R.string.fr_lbl_new);
			mRadioExisting.setText(R.string.fr_lbl_existing);
			enteredUserIDStr = userID.getText().toString();
			enteredPasswordStr = password.getText().toString();

			frenchRadioBtnClickEvent();

		} else if (v == spanish_lang_btn) {

			english_lang_btn.setBackgroundResource(R.drawable.en_radio_off);
			french_lang_btn.setBackgroundResource(R.drawable.fr_radio_off);
			spanish_lang_btn.setBackgroundResource(R.drawable.es_radio_on);
			save_btn.setBackgroundResource(R.drawable.es_login_off_button);
			cancel_btn.setBackgroundResource(R.drawable.es_cancel_btn_off);
			userID_title.setText(R.string.es_useridtextview);
			password_title.setText(R.string.es_passwordtextview);
			mRadioNew.setText(R.string.es_lbl_new);
			mRadioExisting.setText(R.string.es_lbl_existing);
			enteredUserIDStr = userID.getText().toString();
			enteredPasswordStr = password.getText().toString();
			spanishRadioBtnClickEvent();
		} 
		// Only asks for confirmation; the deletion itself runs in the handler's
		// ACTION_TYPE_DELETE_ACCOUNT case.
		if(v == mIngViewDelete){
			utility.showAlertDialog(this, this, R.string.account_delete_title, R.string.account_delete_msg, true);


		}

	}

	/*
	 * Name : onConfigurationChanged Parameter :newConfig=new configuration
	 * Description : This method rebuilds the screen view when the orientation
	 * changes
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Both orientation branches rebuild the screen; any other orientation value leaves it as
		// is. Text typed before the rebuild is replaced by values from Preferences.
		super.onConfigurationChanged(newConfig);
		utility.releaseBgMemory(this);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			setAppView();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setAppView();
		}

	}

	/*
	 * Name : onCreate Parameter : savedInstanceState=save instance
	 * 
	 * Description : This method creates the database helper and sets the
	 * activity view on the screen
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, which setAppView calls.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		db = new DBHelper(this);
		userInfoMap = new HashMap<String, UserInformationDTO>();
		setAppView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		db.close();
		
	}

	/*
	 * onEditorAction(TextView v, int actionId, KeyEvent event) Name :
	 * onEditorAction Description : This method called when the Enter or Done
	 * button is Pressed Parameter : v=text view actionId=action id event=key
	 * events
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done, Go or a hardware Enter hides the keyboard and consumes the event; Next returns
		// false, so the default focus move still happens.
		if ((actionId == EditorInfo.IME_ACTION_DONE)
				|| (actionId == EditorInfo.IME_ACTION_GO)) {
			InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			in.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

			return true;
		}
		if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			in.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

			return true;
		}
		return false;
	}

	/*
	 * onKeyDown(int keyCode, KeyEvent event) Name : onKeyDown Description: This
	 * method called when any key is pressed Parameter : keyCode=call the key
	 * action with the key code in particular screen event=check event of key
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the stored preference is reset; the locale set by updateLanguage is left as is.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("Setting onBackPressed :onBackPressed");
			appPrefs.addOrUpdateString("lang_name",
					GlobalDataStore.prevLang);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * Name : onPause Description : This method called when switching the focus
	 * to other screen
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Logs out when the screen is covered rather than closed; paths that call finish() skip
		// this.
		if (!isFinishing())
			doLogoutAction();
	}

	/*
	 * Name : releaseMemory Description : This method releases the memory held
	 * by the views of this screen
	 */
	public void releaseMemory() {
		// The views are released and set to null, so this runs only on paths that call finish()
		// right after.
		GlobalDataStore.isSettingBtnClicked = false;
		Utility.printLog("**** Inside SettingScreen OnPause *****",
				"Releaseing Memory");
		utility.releaseBgMemory(this);
		utility.releaseImageButtonMemory(this.save_btn);
		utility.releaseImageButtonMemory(this.cancel_btn);
		utility.releaseImageButtonMemory(this.english_lang_btn);
		utility.releaseImageButtonMemory(this.french_lang_btn);
		utility.releaseImageButtonMemory(this.spanish_lang_btn);
		utility.releaseTextViewMemory(this.userID);
		utility.releaseTextViewMemory(this.password);

		save_btn = null;
		cancel_btn = null;

		english_lang_btn = null;
		french_lang_btn = null;
		spanish_lang_btn = null;
		userID = null;
		password = null;
	}

	/**
	 * Installs a new adapter each time; choosing a user fills the password from userInfoMap, or ""
	 * when the name has no entry.
	 */
	private void fillUserSpinner() {
		userAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listUserName);
		userAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerUserName.setAdapter(userAdapter);
		mSpinnerUserName
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {
						// show the stored password of the selected user
						UserInformationDTO selected = userInfoMap.get(String
								.valueOf(parentView.getItemAtPosition(position)));
						String pass = selected != null ? selected.getPassword() : "";
						password.setText(pass);


					}
					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});

	}


}
