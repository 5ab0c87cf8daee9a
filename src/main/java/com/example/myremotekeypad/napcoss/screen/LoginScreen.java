/*
 * Runs the sign-in screen: the user types an ID and password (New) or picks a saved account from
 * DBHelper (Existing), and doLogin sends them to HttpConnHandler on a worker thread. A reply
 * containing "Ok" is split into account ID, keypad type and result, written to
 * LoginInformationData and Preferences, and handed to StartServiceConnection before
 * SecurityDeviceScreen opens. Every outcome becomes a GlobalDataStore code sent to the handler
 * field, so all UI reactions run in one switch on the main thread: validation, network, worker
 * results and ConnectionCallBack codes. onCreate must set db, appPrefs and langStr before
 * setAppView, which reads them while building the whole view.
 */
package com.example.myremotekeypad.napcoss.screen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myremotekeypad.R;
import com.example.myremotekeypad.napco.UserInformationDTO;
import com.example.myremotekeypad.napcoss.networkhandler.ConnectionCallBack;
import com.example.myremotekeypad.napcoss.networkhandler.HttpConnHandler;
import com.example.myremotekeypad.napcoss.networkhandler.StartServiceConnection;
import com.example.myremotekeypad.napcoss.store.LoginInformationData;
import com.example.myremotekeypad.napcoss.util.DBHelper;
import com.example.myremotekeypad.napcoss.util.GlobalDataStore;
import com.example.myremotekeypad.napcoss.util.Preferences;
import com.example.myremotekeypad.napcoss.util.Utility;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * As the View.OnClickListener it handles only the login button, as the
 * TextView.OnEditorActionListener it handles both text fields, and as the
 * RadioGroup.OnCheckedChangeListener it handles the New/Existing group; the ConnectionCallBack
 * role routes external result codes into the handler.
 */
public class LoginScreen extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener,
        ConnectionCallBack, RadioGroup.OnCheckedChangeListener {

    /**
     * The last entered or restored credentials. onCreate loads them from Preferences, and
     * onConfigurationChanged copies them from the fields before a rebuild. doLogin overwrites them
     * and the worker thread reads them.
     */
    private String enteredPasswordStr = "";
    private String enteredUserIDStr = "";
    private ImageButton login_btn;
    private ImageButton clear_btn;
    private ImageButton about_btn;
    private ImageButton english_lang_btn;
    private ImageButton french_lang_btn;
    private ImageButton spanish_lang_btn;
    private EditText userID;
    private TextView userID_title;
    private TextView password_title;
    /**
     * Holds the saved accounts; it is opened in onCreate and closed in onDestroy, and its row
     * count decides whether Existing mode can be shown.
     */
    DBHelper db;
    /**
     * Spinner entries, rebuilt from userInfoMap keys on every getInfoFromDB call.
     */
    private ArrayList<String> listUserName;
    private ImageView mIngViewDelete;
    private Spinner mSpinnerUserName;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioNew;
    private RadioButton mRadioExisting;
    private ArrayAdapter<String> userAdapter;
    /**
     * Saved accounts keyed by user name; the spinner's selected text is used as the key to look up
     * the stored password.
     */
    private Map<String, UserInformationDTO> userInfoMap;
    /**
     * Shared preferences store holding user_id, password, account_id, keypad_type and lang_name
     * across launches.
     */
    private Preferences appPrefs;

    private EditText password;
    /**
     * Language code "en", "fr" or "es" that selects the drawable and string set; any other value
     * falls back to the English set in getLangName and in the input filter.
     */
    private String langStr = "";
    /**
     * Stays null until setAppView runs, so nothing that touches utility may run before onCreate
     * reaches setAppView.
     */
    private Utility utility = null;

    /**
     * Called from the login worker thread with the parsed account ID and keypad type, tagging the
     * request as a login action; this activity is passed as the context and, as a
     * ConnectionCallBack, can receive result codes that are forwarded to the handler.
     */
    private void callServiceConnection(String accountNumber, String keyPadType) {
        StartServiceConnection serviceConnection = new StartServiceConnection();
        serviceConnection.makeConnection(this, GlobalDataStore.ACTION_TYPE_LOGIN, accountNumber, keyPadType);
    }

    /**
     * Validates input on the UI thread, then runs the HTTP login on a new thread; results come
     * back only as handler messages, never as direct UI calls from the worker. With no network it
     * sends NETOWRK_ERROR and stops.
     */
    private void doLogin() {

        if (utility.networkAvailable(this)) {

            // In Existing mode the ID comes from the spinner; with no selection Objects.toString
            // yields "" and the empty-ID branch below reports EMPTY_USER_ID.
            if (mRadioExisting.isChecked()) {
                enteredUserIDStr = Objects.toString(mSpinnerUserName.getSelectedItem(), "");
            } else {
                enteredUserIDStr = userID.getText().toString();
            }

            enteredPasswordStr = password.getText().toString();
            Log.d("networkComplete:", "true");
            // Both values must be non-empty to reach the server; otherwise exactly one error is
            // posted, with the empty ID checked first.
            if (enteredUserIDStr.length() > 0 && enteredPasswordStr.length() > 0) {
                final ProgressDialog dialog = ProgressDialog.show(LoginScreen.this, "", "Connecting. Please Wait...", true);
                dialog.show();
                // The network call runs off the main thread. Each exit path dismisses the progress
                // dialog and posts one code: GOOD_RESPONCE on success, BAD_RESPONCE on an
                // exception, INVALID_USER_ID otherwise.
                Thread th = new Thread() {
                    public void run() {
                        try {
                            HttpConnHandler connHandler = new HttpConnHandler();
                            HttpEntity responseEntity = connHandler.getLoginResponse(enteredUserIDStr, enteredPasswordStr);
                            // A null entity, or a reply without "Ok", skips this block and falls
                            // through to INVALID_USER_ID at the end of run.
                            if (responseEntity != null) {
                                String response = EntityUtils.toString(responseEntity);
                                // The reply is split by position: the text before the first comma
                                // is the account ID, the text from there up to the first '<' is
                                // the keypad type, and the text after the first '>' is the result.
                                // For "123,ABC<x>Ok": commaPos 3, lessThanPos 7, greaterThanPos 9,
                                // which gives "123", "ABC" and "Ok". A reply containing "Ok" but
                                // no comma gives a negative index, so substring throws and the
                                // catch posts BAD_RESPONCE.
                                if (response.contains("Ok")) {
                                    int commaPos = response.indexOf(',');
                                    int lessThanPos = response.indexOf('<');
                                    int greaterThanPos = response.indexOf('>');
                                    String accID = response.substring(0, commaPos);
                                    String keypadType = response.substring(commaPos + 1, lessThanPos);
                                    String result = response.substring(greaterThanPos + 1);
                                    LoginInformationData loginInformationData = LoginInformationData
                                            .getInstance();
                                    // The singleton is cleared first so no field from an earlier
                                    // session survives next to the new values.
                                    loginInformationData.clearData();
                                    loginInformationData.accoutID = accID;
                                    loginInformationData.keyPadType = keypadType;
                                    loginInformationData.result = result;

                                    // Only a login typed in New mode is added to the
                                    // saved-accounts table; logging in with an Existing account
                                    // does not insert it again.
                                    if (mRadioNew.isChecked()) {
                                        saveUsercredential(enteredUserIDStr, enteredPasswordStr);
                                    }

                                    // These keys are read back by onCreate on the next launch to
                                    // refill the fields and restore the language.
                                    appPrefs.addOrUpdateString("user_id", enteredUserIDStr);
                                    appPrefs.addOrUpdateString("password", enteredPasswordStr);
                                    appPrefs.addOrUpdateString("account_id", loginInformationData.accoutID);
                                    appPrefs.addOrUpdateString("keypad_type", loginInformationData.keyPadType);
                                    appPrefs.addOrUpdateString("lang_name", langStr);

                                    Log.e("KEYPAD", loginInformationData.keyPadType);
                                    // The service connection is started before GOOD_RESPONCE is
                                    // posted, so it is already under way when the handler opens
                                    // SecurityDeviceScreen and finishes this activity.
                                    callServiceConnection(loginInformationData.accoutID, loginInformationData.keyPadType);
                                    handler.sendEmptyMessage(GlobalDataStore.GOOD_RESPONCE);
                                    dialog.dismiss();
                                    return;
                                }
                            }
                        } catch (Exception ex) {
                            // Any failure in the request, the reading of the reply or the parsing
                            // ends here as a connection error rather than an invalid-login error.
                            Utility.printLog("******** Exception @ doLogin ********", ex.toString());
                            handler.sendEmptyMessage(GlobalDataStore.BAD_RESPONCE);
                            dialog.dismiss();
                            return;
                        }
                        // Reached when the entity is null or the reply lacks "Ok".
                        dialog.dismiss();
                        handler.sendEmptyMessage(GlobalDataStore.INVALID_USER_ID);
                    }
                };
                th.start();
                utility.stopProgressDialog();
            } else {

                // Focus is cleared from the other controls and the empty field is marked selected,
                // so the user is pointed at the value that is missing.
                if (enteredUserIDStr.length() <= 0) {
                    handler.sendEmptyMessage(GlobalDataStore.EMPTY_USER_ID);
                    password.clearFocus();
                    login_btn.clearFocus();
                    clear_btn.clearFocus();
                    userID.setSelected(true);
                } else if (enteredPasswordStr.length() <= 0) {
                    handler.sendEmptyMessage(GlobalDataStore.EMPTY_PAWSSWORD);
                    userID.clearFocus();
                    login_btn.clearFocus();
                    clear_btn.clearFocus();
                    password.setSelected(true);
                }
            }
        } else {
            // Without a network no thread or progress dialog is created.
            handler.sendEmptyMessage(GlobalDataStore.NETOWRK_ERROR);
        }
    }

    /**
     * Rebuilds the spinner from the database on each call, replacing the adapter, and re-attaches
     * the selection listener that fills in the password. Entries appear in the map's key iteration
     * order.
     */
    private void getInfoFromDB() {

        listUserName = new ArrayList<String>();

        // The map is kept in a field because the selection listener below looks up passwords in it
        // later.
        userInfoMap = db.getAllUserCredential();
        {
            for (String str : userInfoMap.keySet()) {
                listUserName.add(str);
            }
        }

        // A fresh adapter is made each time, so the spinner always shows the current database
        // contents after a delete.
        userAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, listUserName);
        userAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerUserName.setAdapter(userAdapter);

        mSpinnerUserName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Selecting a user copies the stored password into the password field, so logging
                // in from Existing needs no typing; requireNonNull throws if the selected name is
                // not a key of the map.
                UserInformationDTO userInfoDTO = userInfoMap.get(mSpinnerUserName.getSelectedItem());
                Objects.requireNonNull(userInfoDTO);
                String pwd = userInfoDTO.getPassword();
                password.setText(String.valueOf(pwd));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Applies langStr to the radio images, field titles and login/clear images; a null or unknown
     * code uses the same English set as "en".
     */
    private void getLangName() {

        if (langStr != null && langStr.equalsIgnoreCase("en")) {
            english_lang_btn.setBackgroundResource(R.drawable.en_radio_on);
            french_lang_btn.setBackgroundResource(R.drawable.fr_radio_off);
            spanish_lang_btn.setBackgroundResource(R.drawable.es_radio_off);
            userID_title.setText(R.string.useridtextview);
            password_title.setText(R.string.passwordtextview);
            login_btn.setBackgroundResource(R.drawable.login_off_button);
            clear_btn.setBackgroundResource(R.drawable.clear_off_button);

        } else if (langStr != null && langStr.equalsIgnoreCase("fr")) {
            english_lang_btn.setBackgroundResource(R.drawable.en_radio_off);
            french_lang_btn.setBackgroundResource(R.drawable.fr_radio_on);
            spanish_lang_btn.setBackgroundResource(R.drawable.es_radio_off);
            userID_title.setText(R.string.fr_useridtextview);
            password_title.setText(R.string.fr_passwordtextview);
            login_btn.setBackgroundResource(R.drawable.fr_login_off_button);
            clear_btn.setBackgroundResource(R.drawable.fr_clear_off_button);
        } else if (langStr != null && langStr.equalsIgnoreCase("es")) {
            english_lang_btn.setBackgroundResource(R.drawable.en_radio_off);
            french_lang_btn.setBackgroundResource(R.drawable.fr_radio_off);
            spanish_lang_btn.setBackgroundResource(R.drawable.es_radio_on);
            userID_title.setText(R.string.es_useridtextview);
            password_title.setText(R.string.es_passwordtextview);
            login_btn.setBackgroundResource(R.drawable.es_login_off_button);
            clear_btn.setBackgroundResource(R.drawable.es_clear_off_button);
        } else {
            english_lang_btn.setBackgroundResource(R.drawable.en_radio_on);
            french_lang_btn.setBackgroundResource(R.drawable.fr_radio_off);
            spanish_lang_btn.setBackgroundResource(R.drawable.es_radio_off);
            userID_title.setText(R.string.useridtextview);
            password_title.setText(R.string.passwordtextview);
            login_btn.setBackgroundResource(R.drawable.login_off_button);
            clear_btn.setBackgroundResource(R.drawable.clear_off_button);
        }

    }

    /**
     * Only the About button has a focus-off image; in an orientation that is neither portrait nor
     * landscape the background is left unchanged.
     */
    private void offFocusBackground(View v) {
        if (v == about_btn) {
            {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    about_btn.setBackgroundResource(R.drawable.about_off_p);

                else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    about_btn.setBackgroundResource(R.drawable.land_about_off);

            }
        }
    }

    /**
     * Counterpart of offFocusBackground, showing the "on" About image for the current orientation.
     */
    private void onFocusBackground(View v) {

        if (v == about_btn) {
            {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    about_btn.setBackgroundResource(R.drawable.about_on_p);

                else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    about_btn.setBackgroundResource(R.drawable.land_about_on);
            }
        }
    }

    /**
     * Releases view and background resources through Utility, then nulls the view fields. Any
     * later access to them throws, so both callers run it just before finish.
     */
    private void releaseMemory() {
        Utility.printLog("**** Inside releaseMemory ****", "Releaseing Memory");
        utility.releaseBgMemory(this);
        utility.releaseTextViewMemory(userID);
        utility.releaseTextViewMemory(password);
        utility.releaseImageButtonMemory(login_btn);
        utility.releaseImageButtonMemory(clear_btn);
        utility.releaseImageButtonMemory(about_btn);
        utility.releaseButtonMemory(english_lang_btn);
        utility.releaseButtonMemory(french_lang_btn);
        utility.releaseButtonMemory(spanish_lang_btn);

        // After these assignments no view field may be used; only finishing or rebuilding through
        // setAppView restores them.
        userID = null;
        password = null;
        login_btn = null;
        clear_btn = null;
        about_btn = null;
        english_lang_btn = null;
        french_lang_btn = null;
        spanish_lang_btn = null;
    }

    /**
     * Returns the About button to its "off" image for the current orientation; other orientations
     * keep the current image.
     */
    private void resetAbout() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)

            about_btn.setBackgroundResource(R.drawable.about_off_p);

        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)

            about_btn.setBackgroundResource(R.drawable.land_about_off);

    }

    /**
     * Adds one saved account row; called from the login worker thread after a successful New-mode
     * login.
     */
    private void saveUsercredential(String userName, String password) {
        db.insertUserCredential(userName, password);
    }

    /**
     * Removes the saved account with this user name; the caller must reload the spinner through
     * getInfoFromDB afterwards.
     */
    private void deleteUserCredential(String selectedUser) {
        db.deleteUserCredential(selectedUser);
    }

    private void deleteUserMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.account_delete_msg);
        builder.setTitle(R.string.account_delete_title);
        builder.setIcon(R.drawable.icon);
        builder.setCancelable(false);
        builder.setPositiveButton("Yes",
                (dialog, id) -> {
                    if (mRadioExisting.isChecked()) {
                        deleteUserCredential(mSpinnerUserName.getSelectedItem().toString());
                        mRadioNew.setChecked(true);
                    }
                });
        builder.setNegativeButton("No",
                (dialog, id) -> {
                    dialog.cancel();
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Builds the whole screen: it inflates the layout, rebinds every view field, installs input
     * filters and listeners, restores entered values and chooses New or Existing mode.
     * onConfigurationChanged calls it again, so all view references are replaced on each call.
     */
    private void setAppView() {
        utility = new Utility();
        // The locale is applied before setContentView so the layout inflates with strings for the
        // chosen language.
        updateLanguage();
        setContentView(R.layout.login);
        about_btn = (ImageButton) findViewById(R.id.about_btn);
        userID_title = (TextView) findViewById(R.id.userid_title);
        password_title = (TextView) findViewById(R.id.password_title);
        userID = (EditText) findViewById(R.id.userid_edit_text);
        password = (EditText) findViewById(R.id.psw_edit_text);
        login_btn = (ImageButton) findViewById(R.id.login_btn);
        clear_btn = (ImageButton) findViewById(R.id.clear_btn);
        mIngViewDelete = (ImageView) findViewById(R.id.imgView_delete);

        // The delete icon asks for confirmation through Utility's dialog; the deletion itself
        // happens in the handler's ACTION_TYPE_DELETE_ACCOUNT case.
        mIngViewDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                utility.showAlertDialog(LoginScreen.this, LoginScreen.this, R.string.account_delete_title, R.string.account_delete_msg, true);
            }
        });

        // One filter array is shared by both fields, so the ID and the password follow the same
        // length and character rules.
        InputFilter[] FilterArray = new InputFilter[2];

        // Input is capped at 10 characters; this runs before the custom filter.
        FilterArray[0] = new InputFilter.LengthFilter(10);

        FilterArray[1] = new InputFilter() {
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {

                // dend is where the edit ends in the current text, so this branch covers edits
                // that begin within the first 10 characters. It resets the button images and then
                // screens the inserted characters.
                if (dend < 10) {

                    if (langStr.equalsIgnoreCase("en")) {
                        login_btn.setBackgroundResource(R.drawable.login_off_button);
                        clear_btn.setBackgroundResource(R.drawable.clear_off_button);
                    } else if (langStr.equalsIgnoreCase("es")) {
                        login_btn.setBackgroundResource(R.drawable.es_login_off_button);
                        clear_btn.setBackgroundResource(R.drawable.es_clear_off_button);
                    } else if (langStr.equalsIgnoreCase("fr")) {
                        login_btn.setBackgroundResource(R.drawable.fr_login_off_button);
                        clear_btn.setBackgroundResource(R.drawable.fr_clear_off_button);
                    } else {
                        login_btn.setBackgroundResource(R.drawable.login_off_button);
                        clear_btn.setBackgroundResource(R.drawable.clear_off_button);
                    }


                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        about_btn.setBackgroundResource(R.drawable.about_off_p);
                    else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        about_btn.setBackgroundResource(R.drawable.land_about_off);
                    else
                        about_btn.setBackgroundResource(R.drawable.about_off_p);

                    // Reject '<', '>', space and '*' in user ID and password input
                    for (int i = start; i < end; i++) {
                        if (source.charAt(i) == '<' || source.charAt(i) == '>'
                                || source.charAt(i) == ' '
                                || source.charAt(i) == '*') {
                            // Returning an empty string drops the whole inserted chunk, not just
                            // the bad character: pasting "ab c" inserts nothing.
                            return "";
                        }
                    }
                } else {
                    login_btn.setBackgroundResource(R.drawable.login_off_button);
                    clear_btn.setBackgroundResource(R.drawable.clear_off_button);
                }
                // Returning null keeps the input unchanged.
                return null;
            }
        };

        // setFilters replaces any filters the layout defined for these fields.
        userID.setFilters(FilterArray);
        password.setFilters(FilterArray);

        mSpinnerUserName = (Spinner) findViewById(R.id.login_user_spinner);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_btn_layout);
        mRadioNew = (RadioButton) findViewById(R.id.new_radiobtn);
        mRadioExisting = (RadioButton) findViewById(R.id.existing_radiobtn);

        // Mode switches go to onCheckedChanged, which swaps between the text field and the
        // spinner.
        mRadioGroup.setOnCheckedChangeListener(this);

        this.english_lang_btn = (ImageButton) findViewById(R.id.english_lang);
        this.french_lang_btn = (ImageButton) findViewById(R.id.french_lang);
        this.spanish_lang_btn = (ImageButton) findViewById(R.id.spanish_lang);
        // NEXT on the ID field is not consumed by onEditorAction, so focus moves on to the
        // password field; DONE on the password field hides the keyboard.
        userID.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        userID.setOnEditorActionListener(this);
        password.setImeOptions(EditorInfo.IME_ACTION_DONE);
        password.setOnEditorActionListener(this);

        // Runs after every view is bound, because it sets images and titles on most of them.
        getLangName();

        // Restores values saved by onCreate from Preferences or by onConfigurationChanged; if both
        // are empty the fields keep their inflated contents.
        if (enteredUserIDStr != null && enteredPasswordStr != null) {

            if (enteredUserIDStr.length() > 0 || enteredPasswordStr.length() > 0) {
                userID.setText(enteredUserIDStr);
                password.setText(enteredPasswordStr);
            }
        }

        // If New is checked in the newly inflated layout, the restored values are cleared again so
        // a new login starts empty.
        if (mRadioNew.isChecked()) {
            userID.setText("");
            password.setText("");
        }

        // With no saved accounts, Existing mode is useless, so the screen is forced into New mode
        // with the text field shown and the delete icon disabled.
        if (db.numberOfRows() == 0) {
            mRadioNew.setChecked(true);
            mRadioExisting.setChecked(false);
            userID.setVisibility(View.VISIBLE);
            mSpinnerUserName.setVisibility(View.INVISIBLE);
            mIngViewDelete.setEnabled(false);
        }

        // Fills the spinner even in New mode so it is ready when the user switches to Existing.
        getInfoFromDB();

        // The login and clear focus images are the English set whatever langStr is.
        login_btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {

                    login_btn.setBackgroundResource(R.drawable.login_on_button);
                } else {

                    login_btn.setBackgroundResource(R.drawable.login_off_button);
                }
            }

        });

        clear_btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    clear_btn.setBackgroundResource(R.drawable.clear_on_button);
                } else {

                    clear_btn.setBackgroundResource(R.drawable.clear_off_button);
                }
            }

        });

        about_btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onFocusBackground(v);
                } else {
                    offFocusBackground(v);
                }
            }
        });

        // When a language button loses focus, it keeps its "on" image if its code is the one
        // stored under lang_name, so the active language stays marked.
        english_lang_btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    english_lang_btn.setBackgroundResource(R.drawable.en_radio_on);
                } else {
                    String langName = appPrefs.getString("lang_name");
                    if (!langName.equalsIgnoreCase("en"))
                        english_lang_btn.setBackgroundResource(R.drawable.en_radio_off);
                }
            }
        });

        french_lang_btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    french_lang_btn.setBackgroundResource(R.drawable.fr_radio_on);
                } else {
                    String langName = appPrefs.getString("lang_name");
                    if (!langName.equalsIgnoreCase("fr"))
                        french_lang_btn.setBackgroundResource(R.drawable.fr_radio_off);
                }
            }
        });

        spanish_lang_btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    spanish_lang_btn.setBackgroundResource(R.drawable.es_radio_on);
                } else {
                    String langName = appPrefs.getString("lang_name");
                    if (!langName.equalsIgnoreCase("es"))
                        spanish_lang_btn.setBackgroundResource(R.drawable.es_radio_off);
                }
            }
        });

        // Opens the About screen; onRestart resets this button's image when the user returns.
        about_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginScreen.this, AboutScreen.class);
                startActivity(intent);
            }
        });

        login_btn.setOnClickListener(this);
        // Clearing empties both fields but keeps the mode and the language.
        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userID.setText("");
                password.setText("");
            }
        });
        // Each language button sets its own images and texts directly, stores the code under
        // lang_name and updates the locale. The English, French and Spanish handlers follow the
        // same steps, so a change to one usually needs the same change in the others.
        english_lang_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { // english_lang_btn

                spanish_lang_btn.setBackgroundResource(R.drawable.es_radio_off);
                french_lang_btn.setBackgroundResource(R.drawable.fr_radio_off);
                english_lang_btn.setBackgroundResource(R.drawable.en_radio_on);
                userID_title.setText(R.string.useridtextview);
                password_title.setText(R.string.passwordtextview);
                mRadioNew.setText(R.string.en_lbl_new);
                mRadioExisting.setText(R.string.en_lbl_existing);
                login_btn.setBackgroundResource(R.drawable.login_off_button);
                clear_btn.setBackgroundResource(R.drawable.cancel_btn_off);
                langStr = "en";
                appPrefs.addOrUpdateString("lang_name", langStr);
                // updateLanguage changes resources only for later lookups; texts already on screen
                // are changed by the explicit setText calls above.
                updateLanguage();

            }
        });

        french_lang_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                spanish_lang_btn.setBackgroundResource(R.drawable.es_radio_off);
                french_lang_btn.setBackgroundResource(R.drawable.fr_radio_on);
                english_lang_btn.setBackgroundResource(R.drawable.en_radio_off);

                userID_title.setText(R.string.fr_useridtextview);
                password_title.setText(R.string.fr_passwordtextview);
                mRadioNew.setText(R.string.fr_lbl_new);
                mRadioExisting.setText(R.string.fr_lbl_existing);
                login_btn.setBackgroundResource(R.drawable.fr_login_off_button);
                clear_btn.setBackgroundResource(R.drawable.fr_cancel_btn_off);
                langStr = "fr";
                appPrefs.addOrUpdateString("lang_name", langStr);
                updateLanguage();

            }
        });

        spanish_lang_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                spanish_lang_btn.setBackgroundResource(R.drawable.es_radio_on);
                french_lang_btn.setBackgroundResource(R.drawable.fr_radio_off);
                english_lang_btn.setBackgroundResource(R.drawable.en_radio_off);

                userID_title.setText(R.string.es_useridtextview);
                password_title.setText(R.string.es_passwordtextview);
                mRadioNew.setText(R.string.es_lbl_new);
                mRadioExisting.setText(R.string.es_lbl_existing);
                login_btn.setBackgroundResource(R.drawable.es_login_off_button);
                clear_btn.setBackgroundResource(R.drawable.es_cancel_btn_off);
                langStr = "es";
                appPrefs.addOrUpdateString("lang_name", langStr);
                updateLanguage();

            }
        });

    }

    /**
     * Passing false shows a plain message dialog, unlike the delete confirmation, which passes
     * true.
     */
    private void showAlertMessage(int titleID, int messageID) {
        utility.showAlertDialog(LoginScreen.this, this,
                titleID, messageID, false);
    }

    /**
     * Sets the JVM default locale and the base context's resource configuration to langStr, so
     * later string and drawable lookups resolve for that language. An empty code leaves the
     * configuration unchanged.
     */
    private void updateLanguage() {

        try {
            if (langStr.length() > 0) {
                Locale locale = new Locale(langStr);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                // updateConfiguration changes only this context's resources; any exception is
                // logged and the screen keeps its current locale.
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
            }
        } catch (Exception ex) {
            Log.e("LoginScreen", "updateLanguage: ", ex);
        }

    }

    /**
     * Codes reported from outside are routed into the same switch as local results, so they are
     * handled on the handler's thread.
     */
    @Override
    public void connCallBackListener(int errType) {
        handler.sendEmptyMessage(errType);
    }

    /**
     * Built during construction on the main thread, so its messages are handled on the main
     * looper; this lets the login worker thread trigger dialogs and navigation safely through
     * sendEmptyMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            Log.d("LoginResponse", "handleMessage: " + msg);

            switch (msg.what) {
                // A successful login opens the next screen, then frees this screen's resources and
                // finishes it; startActivity comes first because releaseMemory nulls the views.
                case GlobalDataStore.GOOD_RESPONCE:
                    utility.stopProgressDialog();

                    Intent intent = new Intent(getBaseContext(),
                            SecurityDeviceScreen.class);
                    startActivity(intent);
                    releaseMemory();
                    finish();
                    break;

                // Exceptions in the login thread end here as a "unable to connect" alert.
                case GlobalDataStore.BAD_RESPONCE:
                    utility.stopProgressDialog();
                    Log.e("BAD_RESPONCE", "BAD_RESPONCE    LOGIN");
                    showAlertMessage(R.string.connErrTitle,
                            R.string.unable_to_connect);
                    break;

                // The server answered but not with "Ok", or the reply was empty.
                case GlobalDataStore.INVALID_USER_ID:
                    utility.stopProgressDialog();
                    showAlertMessage(R.string.invalid_entry, R.string.err_invalid_data);

                    break;

                // EMPTY_USER_ID, EMPTY_PAWSSWORD and NETOWRK_ERROR come from doLogin's checks
                // before any thread is started.
                case GlobalDataStore.EMPTY_USER_ID:
                    utility.stopProgressDialog();
                    showAlertMessage(R.string.invalid_entry, R.string.usernamemsg);
                    break;

                case GlobalDataStore.EMPTY_PAWSSWORD:
                    utility.stopProgressDialog();
                    showAlertMessage(R.string.invalid_entry, R.string.pswmsg);
                    break;

                case GlobalDataStore.NETOWRK_ERROR:
                    utility.stopProgressDialog();
                    showAlertMessage(R.string.invalid_entry, R.string.connErrMsg);
                    break;
                // Deletes the account selected in the spinner and reloads the list; the database
                // is checked first so an empty table causes no delete and no spinner access.
                case GlobalDataStore.ACTION_TYPE_DELETE_ACCOUNT:
                    utility.stopProgressDialog();
                    if (db.numberOfRows() != 0) {
                        deleteUserCredential(mSpinnerUserName.getSelectedItem().toString());
                        getInfoFromDB();
                        // Removing the last account sends the screen back to New mode with empty
                        // fields, the same state as a first launch.
                        if (db.numberOfRows() == 0) {
                            userID.setVisibility(View.VISIBLE);
                            mSpinnerUserName.setVisibility(View.INVISIBLE);
                            userID.setText("");
                            password.setText("");
                            mRadioNew.setChecked(true);

                        }
                    }
                    break;

                // Any other code, including those from dialogs, only stops a running progress
                // dialog.
                default:
                    Utility.printLog("**** In Default Handler ****",
                            "Message Form Alert Box");
                    utility.stopProgressDialog();
                    break;

            }
        }
    };

    /**
     * New shows the text field with empty inputs and disables delete. Existing shows the spinner
     * only when a user ID has been entered before and the table has rows; with no previous ID
     * nothing changes on screen.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (mRadioNew.isChecked()) {
            userID.setVisibility(View.VISIBLE);
            mSpinnerUserName.setVisibility(View.INVISIBLE);
            userID.setText("");
            password.setText("");
            mIngViewDelete.setEnabled(false);
        } else if (mRadioExisting.isChecked()) {
            // enteredUserIDStr comes from Preferences or an earlier login attempt, so a first-time
            // user cannot switch to the spinner yet.
            if (enteredUserIDStr != null && enteredUserIDStr.length() > 0) {
                if (db.numberOfRows() != 0) {
                    userID.setVisibility(View.INVISIBLE);
                    mSpinnerUserName.setVisibility(View.VISIBLE);
                    mIngViewDelete.setEnabled(true);
                }
                // The spinner is reloaded even when it stays hidden, so its contents match the
                // database.
                getInfoFromDB();
            }
        }
    }

    /**
     * Only the login button is registered with this listener; the other buttons have their own
     * listeners in setAppView.
     */
    @Override
    public void onClick(View v) {

        try {

            // The login image is set for the current language before the attempt; an unknown
            // langStr leaves the images unchanged.
            if (v == login_btn) {

                if (langStr.equalsIgnoreCase("en")) {

                    login_btn.setBackgroundResource(R.drawable.login_on_button);
                    clear_btn.setBackgroundResource(R.drawable.clear_off_button);

                } else if (langStr.equalsIgnoreCase("es")) {
                    login_btn.setBackgroundResource(R.drawable.es_login_on_button);
                    clear_btn.setBackgroundResource(R.drawable.es_clear_off_button);
                } else if (langStr.equalsIgnoreCase("fr")) {
                    login_btn.setBackgroundResource(R.drawable.fr_login_on_button);
                    clear_btn.setBackgroundResource(R.drawable.fr_clear_off_button);
                }
                // The About image is reset so only the login button looks pressed while the
                // request runs.
                resetAbout();
                doLogin();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Utility.printLog("**** Exception @ OnClick *****", ex.toString());

            if (ex.toString().equals("this.clear_btn")) {
                userID.setText("");
                password.setText("");
                password.clearFocus();
                userID.setSelected(true);
                if (langStr.equalsIgnoreCase("en")) {
                    clear_btn
                            .setBackgroundResource(R.drawable.clear_on_button);
                    login_btn
                            .setBackgroundResource(R.drawable.login_off_button);
                } else if (langStr.equalsIgnoreCase("es")) {
                    clear_btn
                            .setBackgroundResource(R.drawable.es_clear_on_button);
                    login_btn
                            .setBackgroundResource(R.drawable.es_login_off_button);
                } else if (langStr.equalsIgnoreCase("fr")) {
                    clear_btn
                            .setBackgroundResource(R.drawable.fr_clear_on_button);
                    login_btn
                            .setBackgroundResource(R.drawable.fr_login_off_button);
                }
            }
            if (ex.toString().equals(english_lang_btn)) {

                english_lang_btn.setBackgroundResource(R.drawable.en_radio_on);
                french_lang_btn.setBackgroundResource(R.drawable.fr_radio_off);
                spanish_lang_btn.setBackgroundResource(R.drawable.es_radio_off);
                resetAbout();
                userID_title.setText(R.string.useridtextview);
                password_title.setText(R.string.passwordtextview);
                login_btn.setBackgroundResource(R.drawable.login_off_button);
                clear_btn.setBackgroundResource(R.drawable.clear_off_button);
                mRadioNew.setText(R.string.en_lbl_new);
                mRadioExisting.setText(R.string.en_lbl_existing);

                enteredUserIDStr = userID.getText().toString();
                enteredPasswordStr = password.getText().toString();
                langStr = "en";
                appPrefs.addOrUpdateString("lang_name", "en");
                updateLanguage();

            } else if (ex.toString().equals(french_lang_btn)) {

                english_lang_btn.setBackgroundResource(R.drawable.en_radio_off);
                french_lang_btn.setBackgroundResource(R.drawable.fr_radio_on);
                spanish_lang_btn.setBackgroundResource(R.drawable.es_radio_off);
                resetAbout();

                userID_title.setText(R.string.fr_useridtextview);

                password_title.setText(R.string.fr_passwordtextview);
                login_btn.setBackgroundResource(R.drawable.fr_login_off_button);
                clear_btn.setBackgroundResource(R.drawable.fr_clear_off_button);
                mRadioNew.setText(R.string.fr_lbl_new);
                mRadioExisting.setText(R.string.fr_lbl_existing);

                enteredUserIDStr = userID.getText().toString();
                enteredPasswordStr = password.getText().toString();
                langStr = "fr";
                appPrefs.addOrUpdateString("lang_name", "fr");
                updateLanguage();

            } else if (ex.toString().equals(spanish_lang_btn)) {
                english_lang_btn.setBackgroundResource(R.drawable.en_radio_off);
                french_lang_btn.setBackgroundResource(R.drawable.fr_radio_off);
                spanish_lang_btn.setBackgroundResource(R.drawable.es_radio_on);
                resetAbout();
                userID_title.setText(R.string.es_useridtextview);
                password_title.setText(R.string.es_passwordtextview);
                login_btn.setBackgroundResource(R.drawable.es_login_off_button);
                clear_btn.setBackgroundResource(R.drawable.es_clear_off_button);
                mRadioNew.setText(R.string.es_lbl_new);
                mRadioExisting.setText(R.string.es_lbl_existing);
                enteredUserIDStr = userID.getText().toString();
                enteredPasswordStr = password.getText().toString();
                langStr = "es";
                appPrefs.addOrUpdateString("lang_name", "es");
                updateLanguage();

            } else if (ex.toString().equals(about_btn)) {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)

                    about_btn.setBackgroundResource(R.drawable.about_on_p);

                else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)

                    about_btn.setBackgroundResource(R.drawable.land_about_on);
                GlobalDataStore.loginScreenBack = true;
                startActivity(new Intent(this, AboutScreen.class));

            } else if (ex.toString().equals(mIngViewDelete)) {
                utility.showAlertDialog(LoginScreen.this, this, R.string.account_delete_title, R.string.account_delete_msg, true);
            }

        }

    }

    /**
     * store edit values.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The current field texts are captured first because setAppView replaces the views and
        // restores them from these two strings.
        super.onConfigurationChanged(newConfig);
        utility.releaseBgMemory(this);

        enteredUserIDStr = userID.getText().toString();
        enteredPasswordStr = password.getText().toString();

        // Only portrait and landscape rebuild the layout; other orientation values keep the
        // existing views.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setAppView();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setAppView();
        }
    }

    /**
     * onCreate will called when Activity Start. All the Widget title and bckground image
     * will set on the OnCreate of this class.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Preferences and the database are opened before setAppView, which reads both. A missing
        // lang_name defaults to English.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        db = new DBHelper(this);
        appPrefs = Preferences.getInstance(this);
        enteredUserIDStr = appPrefs.getString("user_id");
        enteredPasswordStr = appPrefs.getString("password");
        // getString may return null here; only a non-null stored code replaces the default.
        if (appPrefs.getString("lang_name") != null) {
            langStr = appPrefs.getString("lang_name");
        } else {
            langStr = "en";
        }
        setContentView(R.layout.login);
        // setAppView inflates the layout again and binds every view field; the action bar is
        // hidden after that.
        setAppView();
        Objects.requireNonNull(getSupportActionBar()).hide();
    }

    /**
     * Closes the database opened in onCreate; the activity must not use db after this.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        System.gc();
        db.close();
    }

    /**
     * DONE, GO or a hardware Enter hides the soft keyboard and consumes the event; all other
     * actions return false, so NEXT on the ID field moves focus as usual.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            return true;
        }

        // event is null for most soft-keyboard actions, so it is checked before reading the key
        // code.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

            return true;
        }
        // Returning false leaves the action to the default handling of the text view.
        return false;
    }

    /**
     * Back frees this screen's resources, finishes it and ends the whole process with System.exit,
     * so no earlier activity is shown. Other keys are not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:

                releaseMemory();
                finish();
                System.exit(0);
                break;

        }

        // Returning false passes every key except Back on to the default handling.
        return false;
    }

    /**
     * Resets the About image to "off" when the activity comes back to the foreground, for example
     * from AboutScreen, where it was left "on".
     */
    @Override
    public void onRestart() {
        super.onRestart();
        Utility.printLog("*** OnRestart ****", " onRestart sevice called");

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)

            about_btn.setBackgroundResource(R.drawable.about_off_p);
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)

            about_btn.setBackgroundResource(R.drawable.land_about_off);
    }

}
