/*
 * Shows a remote alarm keypad, sends its key presses to a server over HTTP, and repaints its
 * lights and text from polled keypad status. onCreate calls setAppView, which applies the saved
 * language, sets one device-type flag from the stored keypad type, inflates the matching layout
 * and binds every view and listener. makeConnection then paints the cached status and starts
 * polling on a background thread. Network results come back through connCallBackListener and are
 * posted to the handler, so every screen update runs on the main thread. The static
 * GlobalDataStore flags, above all the device-type flags and isBtnClicked, are shared state that
 * the handler, click code and logout teardown all read and write.
 */
package com.example.myremotekeypad.napcoss.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.myremotekeypad.R;
import com.example.myremotekeypad.napcoss.networkhandler.ConnectionCallBack;
import com.example.myremotekeypad.napcoss.networkhandler.HttpConnHandler;
import com.example.myremotekeypad.napcoss.networkhandler.StartServiceConnection;
import com.example.myremotekeypad.napcoss.store.CheckConnectionData;
import com.example.myremotekeypad.napcoss.store.KeypadStatusData;
import com.example.myremotekeypad.napcoss.store.StartConnectionData;
import com.example.myremotekeypad.napcoss.util.GlobalDataStore;
import com.example.myremotekeypad.napcoss.util.Preferences;
import com.example.myremotekeypad.napcoss.util.Utility;

import java.util.Locale;

/**
 * The activity is its own click listener, focus listener and network callback, so every keypad
 * button and every network result comes back into this one object.
 */
public class SecurityDeviceScreen extends Activity implements
		OnClickListener, OnFocusChangeListener, ConnectionCallBack {

	private LinearLayout linLay_device_bg;
	private LinearLayout linLay_scren_device_bg;
	private ImageButton logffBtn;
	private ImageButton oneBtn;
	private ImageButton twoBtn;
	private ImageButton threeBtn;
	private ImageButton fourBtn;
	private ImageButton fiveBtn;
	private ImageButton sixBtn;
	private ImageButton sevenBtn;
	private ImageButton eightBtn;
	private ImageButton nineBtn;
	private ImageButton zeroBtn;
	private ImageButton menuBtn;
	private ImageButton bypassBtn;
	private ImageButton resetBtn;
	private ImageButton enterBtn;
	private ImageButton stayBtn;
	private ImageButton awayBtn;
	private ImageButton starBtn;
	private ImageButton armed_btn;
	private ImageButton status_btn;
	private ImageButton about_btn; 
	private ImageButton settingBtn; 
	private ImageView zone1Led;
	private ImageView zone2Led;
	private ImageView zone3Led;
	private ImageView zone4Led;
	private ImageView zone5Led;
	private ImageView zone6Led;
	private ImageView zone7Led;
	private ImageView zone8Led;
	private ImageView fireAlarm;
	private ImageView troubleAlarm;
	private ImageView acPower;
	private TextView deviceScreenLine1; 
	private TextView deviceScreenLine2; 
	private TextView deviceScreenHeader1; 
	private TextView deviceScreenHeader2; 
	private TextView deviceScreenHeader3; 
	private TextView deviceScreenHeader4; 
	/**
	 * Shared preferences wrapper, set in setAppView; supplies "lang_name" and "keypad_type" and is
	 * read again when opening settings.
	 */
	private Preferences appPrefs;
	private TextView deviceScreen;
	/**
	 * Copied from StartConnectionData in makeConnection and sent with every button press and with
	 * the end-connection call at logout.
	 */
	public String _sessionIDStr;
	/**
	 * The fields from here to _startServiceConnection hold the same store instances that
	 * makeConnection fetches through getInstance, and stopServiceCall clears their data before
	 * logout.
	 */
	private CheckConnectionData _checkConnectionData=null;
	public HttpConnHandler _httpConnHandler = null;
	private KeypadStatusData _keypadStatusData=null;
	private StartConnectionData _startConnectionData=null;
	private StartServiceConnection _startServiceConnection=null;
	/**
	 * Name of the last keypad button pressed, such as "Button5"; written on the main thread and
	 * read by the background thread that sends the request.
	 */
	public String _pressedBtn;
	/**
	 * Static, so it outlives this activity; set true once a valid session starts or the screen
	 * restarts, and set false on logoff, About, Settings and releaseMemory.
	 */
	static public boolean isSessionActive = false;
	/**
	 * Controls what a timeout does: when false the first timeout sets it and falls into logout,
	 * and when already true the next timeout sends the user back to LoginScreen.
	 */
	public boolean _isExit;
	/**
	 * Set when the logoff dialog opens and cleared by its No answer or the Back key, so that Back
	 * can also release the global click gate.
	 */
	public boolean _islogoutClicked;
	public Utility utility = null;
	/**
	 * True while polling is paused or stopped; the handler then ignores good responses so the
	 * screen is not repainted from data that stopServiceCall has cleared.
	 */
	public boolean isServiceStop;
	protected static final int KEYPADDATAAVAILABLE = 0;
	
	
	/**
	 * Callbacks from network code arrive on other threads and are forwarded here by
	 * connCallBackListener, so every view update below runs on the UI thread. The cases are the
	 * GlobalDataStore codes shared with ConnectionCallBack callers.
	 */
	private Handler handler = new Handler(){
		@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.what is the action code passed to connCallBackListener, so these cases share
				// their numbers with the GlobalDataStore constants.
				switch (msg.what) {
				case GlobalDataStore.GOOD_RESPONCE:
					// Good responses are dropped once the service is stopped, because
					// stopServiceCall clears the shared status data that getDisplayData would
					// read.
					if (!isServiceStop) {
						getDisplayData();
					}
					break;
				case GlobalDataStore.NETOWRK_ERROR:		// Internet is not available
					// Marking the exit here means a timeout that arrives after this error takes
					// the LoginScreen branch instead of running logout again.
					_isExit = true;
					showAlertMessage(R.string.connErrTitle,R.string.connErrMsg);
					break;
				case GlobalDataStore.BAD_RESPONCE:			// Unable to connect
					_isExit = true;
					showAlertMessage(R.string.connErrTitle,R.string.unable_to_connect);
					break;
		
				case GlobalDataStore.ACTION_TYPE_LOGOUT_NO:
					_isExit = false;
					_islogoutClicked = false;
					// Answering No reopens the flow: isServiceStop is cleared and the connection's
					// resume flag is reset, so good responses repaint the screen again.
					resumeServiceCall();
					GlobalDataStore.isBtnClicked = false;
					Utility.printLog("*** Logout NO Pressed !", "Cancel Action");
					break;
				case GlobalDataStore.OTHER_RESPONCE:				// Time out
					Log.d("OTHER_RESPONCE in securitydevicescreen","TIME OUT");
					// Polling is stopped before the branch on _isExit, so both the return to login
					// and the logout below start with no recurring call left running.
					utility.stopProgressDialog();
					stopServiceCall();
					if(_isExit){
						Intent i = new Intent(SecurityDeviceScreen.this,LoginScreen.class);
						// CLEAR_TOP means an existing LoginScreen in the task is reused and the
						// activities above it are closed, so Back cannot return to this keypad.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
						break;
					}else{
						_isExit = true;
					}
					// falls through to the logout action
				case GlobalDataStore.ACTION_TYPE_LOGOUT_YES:
					// Set again because the logout dialog's Yes reaches this case directly,
					// without passing through the timeout case above.
					_isExit = true;
					utility.stopProgressDialog();
					// Second stop after a fall-through; with _startServiceConnection already null
					// this only sets isServiceStop again.
					stopServiceCall();
					doLogoutAction();// Do Logoff Action
					// Releases the click gate that logoffBtnClickEvent set, even though the logout
					// request is still running on its own thread.
					GlobalDataStore.isBtnClicked = false;
					Log.e("Logout Yes Pressed!", "Yes Action");
					break;
				}
			}
		};


	/**
	 * Order matters: clearBtnFocus first returns every button to its idle image, then the global
	 * isBtnClicked gate drops the click if another action is still in flight. Logoff, Settings and
	 * About work without a session. Keypad keys are sent only when the session ID is non-empty,
	 * does not start with "0000" (makeConnection shows the busy text in that case) and the
	 * connection check reported "good"; otherwise the tap only clears highlights.
	 */
	@Override
	public void onClick(View view){
		try {
			clearBtnFocus(); //clear btn background
			Utility.printLog("GlobalDataStore.isBtnClicked ", ":" +GlobalDataStore.isBtnClicked);
			if (GlobalDataStore.isBtnClicked) {
				return;
			}
			if(view == logffBtn){
				// The pressed image is set by hand here because these three buttons do not pass
				// through getOnFocusBackground, which is where keypad keys get theirs.
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					logffBtn.setBackgroundResource(R.drawable.logoff_button_on);
				}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					logffBtn.setBackgroundResource(R.drawable.land_logoff_button_on);
				}
				view.setTag(SecurityDeviceScreen.this);
				logoffBtnClickEvent();
			}else if(view == settingBtn){
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					settingBtn.setBackgroundResource(R.drawable.setting_button_on);
				}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					settingBtn.setBackgroundResource(R.drawable.land_settings_on);
				}
				settingsBtnClickEvent();
			}else if(view == about_btn){
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					about_btn.setBackgroundResource(R.drawable.about_on);
				}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					about_btn.setBackgroundResource(R.drawable.land_about_on);
				}
				abtBtnClickEvent();
			}else{
				// A session ID such as "0000AB..." is treated as the keypad being busy, so key
				// presses are ignored while that ID is in place.
				if(_startConnectionData.sessionID.length()>0 && !_startConnectionData.sessionID.substring(0, 4).equalsIgnoreCase("0000")){
					if(_checkConnectionData.checkConnectionResult.equalsIgnoreCase("good")){
						// Clears the echo of the previous key before the new name is shown, unless
						// the line holds the busy message.
						chkSCreenText();
						if(view == oneBtn){
							// The button names are the strings sent to the server in the press
							// request, so they must match what the server expects; renaming one
							// changes the request.
							getOnFocusBackground(view, true, "Button1");
						}else if(view == twoBtn){
							getOnFocusBackground(view, true, "Button2");
						}else if(view == threeBtn){
							getOnFocusBackground(view, true, "Button3");
						}else if(view == fourBtn){
							getOnFocusBackground(view, true, "Button4");
						}else if(view == fiveBtn){
							getOnFocusBackground(view, true, "Button5");
						}else if(view == sixBtn){
							getOnFocusBackground(view, true, "Button6");
						}else if(view == sevenBtn){
							getOnFocusBackground(view, true, "Button7");
						}else if(view == eightBtn){
							getOnFocusBackground(view, true, "Button8");
						}else if(view == nineBtn){
							getOnFocusBackground(view, true, "Button9");
						}else if(view == zeroBtn){
							getOnFocusBackground(view, true, "Button0");
						}else if(view == menuBtn){
							getOnFocusBackground(view, true, "ButtonFunctionMenu");
						}else if(view == bypassBtn){
							getOnFocusBackground(view, true, "ButtonBypass");
						}else if(view == resetBtn){
							getOnFocusBackground(view, true, "ButtonReset");
						}else if(view == stayBtn){
							getOnFocusBackground(view, true, "ButtonInteriorStay");
						}else if(view == awayBtn){
							getOnFocusBackground(view, true, "ButtonInstantAway");
						}else if(view == starBtn){
							getOnFocusBackground(view, true, "ButtonStar");
						}else if(view == enterBtn){
							getOnFocusBackground(view, true, "ButtonOnOffEnter");
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure here, for example session data still null, is only printed, so a tap can
			// silently do nothing.
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the progress dialog through runOnUiThread, which works from the handler or any other
	 * thread, then moves the end-connection request and the release of memory onto a new thread,
	 * because Android does not allow network calls on the main thread.
	 */
	public void doLogoutAction(){
		runOnUiThread(new Runnable() {
			@Override
			public void run(){
				utility.showProgressDialog(SecurityDeviceScreen.this, R.string.progressbarMsg);
			}
		});
		new Thread() {
			public void run() {
				callLogoutAction();
			}
		}.start();

	}
	
	/**
	 * Runs at the end of callLogoutAction, after the end-connection request. It releases
	 * background and button images through Utility, clears the shared device flags and drops every
	 * view and data reference, so nothing here can be used again after logout.
	 */
	public void releaseMemory(){
		isSessionActive = false;
		utility.releaseBgMemory(this);
        utility.releaseImageButtonMemory(logffBtn);
        utility.releaseImageButtonMemory(oneBtn);
        utility.releaseImageButtonMemory(twoBtn);
        utility.releaseImageButtonMemory(threeBtn);
        utility.releaseImageButtonMemory(fourBtn);
        utility.releaseImageButtonMemory(fiveBtn);
        utility.releaseImageButtonMemory(sixBtn);
        utility.releaseImageButtonMemory(sevenBtn);
        utility.releaseImageButtonMemory(eightBtn);
        utility.releaseImageButtonMemory(nineBtn);
        utility.releaseImageButtonMemory(zeroBtn);
        utility.releaseImageButtonMemory(menuBtn);
        utility.releaseImageButtonMemory(bypassBtn);
        utility.releaseImageButtonMemory(resetBtn);
        utility.releaseImageButtonMemory(enterBtn);
        utility.releaseImageButtonMemory(stayBtn);
        utility.releaseImageButtonMemory(awayBtn);
        utility.releaseImageButtonMemory(starBtn);
        utility.releaseImageButtonMemory(armed_btn);
        utility.releaseImageButtonMemory(status_btn);
        utility.releaseImageButtonMemory(about_btn);
        utility.releaseImageButtonMemory(settingBtn);
        utility.releaseImageViewMemory(zone1Led);
        utility.releaseImageViewMemory(zone2Led);
        utility.releaseImageViewMemory(zone3Led);
        utility.releaseImageViewMemory(zone4Led);
        utility.releaseImageViewMemory(zone5Led);
        utility.releaseImageViewMemory(zone6Led);
        utility.releaseImageViewMemory(zone7Led);
        utility.releaseImageViewMemory(zone8Led);
        utility.releaseImageViewMemory(fireAlarm);
        utility.releaseImageViewMemory(troubleAlarm);
        utility.releaseImageViewMemory(acPower);
        utility.releaseImageViewMemory(zone8Led);
        utility.releaseTextViewMemory(deviceScreenLine1);
        utility.releaseTextViewMemory(deviceScreenLine2);
        utility.releaseTextViewMemory(deviceScreenHeader1);
        utility.releaseTextViewMemory(deviceScreenHeader2);
        utility.releaseTextViewMemory(deviceScreenHeader3);
        utility.releaseTextViewMemory(deviceScreenHeader4);
        utility.releaseTextViewMemory(deviceScreen);
        
        // The device flags are static and setAppView only ever sets one to true, so they must be
        // cleared here; otherwise a later login with a different keypad would leave two flags set,
        // and getDeviceView would pick whichever it tests first.
        GlobalDataStore.K_type_device = false;
        GlobalDataStore.VPS_type_device = false;
        GlobalDataStore.K800_type_device = false;
        GlobalDataStore.R_type_device = false;
        GlobalDataStore.RP8_type_device = false;
        GlobalDataStore.BK_type_device = false;
        
        
        // After this point every click, poll or display call that reaches the fields fails on null
        // and ends in its method's catch block.
        _sessionIDStr = null;
        _startConnectionData = null;
        _startServiceConnection = null;
        _checkConnectionData = null;
        _httpConnHandler = null;
        _keypadStatusData = null;
        
        logffBtn = null;
        oneBtn = null;
        twoBtn = null;
        threeBtn = null;
        fourBtn = null;
        fiveBtn = null;
        sixBtn = null;
        sevenBtn = null;
        eightBtn = null;
        nineBtn = null;
        zeroBtn = null;
        menuBtn = null;
        bypassBtn = null;
        resetBtn = null;
        enterBtn = null;
        stayBtn = null;
        awayBtn = null;
        starBtn = null;
        armed_btn = null;
        status_btn = null;
        about_btn = null;
        settingBtn = null;
        zone1Led = null;
        zone2Led = null;
        zone3Led = null;
        zone4Led = null;
        zone5Led = null;
        zone6Led = null;
        zone7Led = null;
        zone8Led = null;
        fireAlarm = null;
        troubleAlarm = null;
        acPower = null;
        zone8Led = null;
        deviceScreenLine1 = null; 
        deviceScreenLine2 = null; 
        deviceScreenHeader1 = null; 
        deviceScreenHeader2 = null; 
        deviceScreenHeader3 = null; 
        deviceScreenHeader4 = null; 
        deviceScreen = null;
        
     }
	
	/**
	 * Yes reports 116 to the callback, which runs the logout through the handler. No closes the
	 * dialog and reports 117, which resumes the screen. The dialog cannot be dismissed with Back,
	 * because setCancelable(false) is set.
	 */
	private void logoutMessage(final ConnectionCallBack connectionCallBack){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.logoff_msg);
        builder.setTitle(R.string.logoff_title);
        builder.setIcon(R.drawable.icon);
        builder.setCancelable(false);
        // Both listeners run on the main thread; they only forward a code to connCallBackListener,
        // so the actual work happens when the handler receives it.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            connectionCallBack.connCallBackListener(GlobalDataStore.ACTION_TYPE_LOGOUT_YES);
          }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
                // cancel closes the dialog before resuming, so the screen is usable again by the
                // time the No case runs.
                dialog.cancel();
                connectionCallBack.connCallBackListener(GlobalDataStore.ACTION_TYPE_LOGOUT_NO);
           }
        });
        AlertDialog logOutMessage = builder.create();
        logOutMessage.show();
    }

	/**
	 * 
	 * Purpose: Call API mehtod for Logout action
	 *
	 */
	public void callLogoutAction() {
		if(_httpConnHandler==null)
			_httpConnHandler = new HttpConnHandler();
		stopServiceCall();
		_httpConnHandler.callEndConnection(this, _sessionIDStr);
         Log.d("EndConnection","callLogoutAction");
        releaseMemory();
	}

	/**
	 * isBtnClicked is set and then cleared in the same call because startActivity returns at once.
	 * This activity is not finished, so onPause does not pause polling, and onRestart resets the
	 * About image when the user comes back.
	 */
	private void abtBtnClickEvent(){
		GlobalDataStore.isBtnClicked =  true;
		isSessionActive = false;
		GlobalDataStore.securityDeviceScreenBack = true;
		Intent abt =  new Intent(SecurityDeviceScreen.this,AboutScreen.class);
		startActivity(abt);
		GlobalDataStore.isBtnClicked =  false;
	}
	
	/**
	 * Chooses the layout from the first true flag in the order K, K800, RP8, R, VPS, BK. Only the
	 * K and R layouts get their two backgrounds set here by orientation; the others take theirs
	 * from the layout. If no flag is set no layout is inflated, the later findViewById calls in
	 * setAppView return null, and the first listener registration throws into setAppView's catch.
	 */
	private void getDeviceView() {
		Log.d("DeviceType: ", "K_type_device: "+GlobalDataStore.K_type_device);
		Log.d("DeviceType: ", "K800_type_device: "+GlobalDataStore.K800_type_device);
		Log.d("DeviceType: ", "RP8_type_device: "+GlobalDataStore.RP8_type_device);
		Log.d("DeviceType: ", "R_type_device: "+GlobalDataStore.R_type_device);
		Log.d("DeviceType: ", "VPS_type_device: "+GlobalDataStore.VPS_type_device);
		Log.d("DeviceType: ", "BK_type_device: "+GlobalDataStore.BK_type_device);
		try {
			if(GlobalDataStore.K_type_device){
				setContentView(R.layout.gemk1rev);
				linLay_scren_device_bg = (LinearLayout) findViewById(R.id.scrn_device_bg);
				linLay_device_bg = (LinearLayout) findViewById(R.id.device_bg);
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					linLay_scren_device_bg.setBackgroundResource(R.drawable.device_bg);
					linLay_device_bg.setBackgroundResource(R.drawable.gemk1_device_bg);
				}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					linLay_scren_device_bg.setBackgroundResource(R.drawable.land_device_bg);
					linLay_device_bg.setBackgroundResource(R.drawable.land_gemk1_device_bg);
				}
			}
			else if(GlobalDataStore.K800_type_device){
				setContentView(R.layout.gemk800);
			}else if(GlobalDataStore.RP8_type_device){
				setContentView(R.layout.gemrp8);
			}else if(GlobalDataStore.R_type_device){
					setContentView(R.layout.gemrp1);
					linLay_scren_device_bg = (LinearLayout) findViewById(R.id.scrn_device_bg);
					linLay_device_bg = (LinearLayout) findViewById(R.id.device_bg);
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
						linLay_scren_device_bg.setBackgroundResource(R.drawable.device_bg);
						linLay_device_bg.setBackgroundResource(R.drawable.gemk1_device_bg);
					}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
						linLay_scren_device_bg.setBackgroundResource(R.drawable.land_device_bg);
						linLay_device_bg.setBackgroundResource(R.drawable.land_gemk1_device_bg);
					}
				}else if(GlobalDataStore.VPS_type_device){
					setContentView(R.layout.vps);
				}else if(GlobalDataStore.BK_type_device){
					setContentView(R.layout.gembk);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns one view to its idle image. The choice is made first by orientation and then by
	 * device type, with the VPS images used in both orientations for the digit and function keys.
	 * Called from onFocusChange when a button loses focus.
	 */
	private void getOffFocusBackground(View view) {
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			if(view == oneBtn){
				if(GlobalDataStore.VPS_type_device){
					oneBtn.setBackgroundResource(R.drawable.vps_text_1);
				}else{
					oneBtn.setBackgroundResource(R.drawable.text_1);
				}
			}else if(view == twoBtn){
				if(GlobalDataStore.VPS_type_device){
					twoBtn.setBackgroundResource(R.drawable.vps_text_2);
				}else{
					twoBtn.setBackgroundResource(R.drawable.text_2);
				}
			}else if(view == threeBtn){
				if(GlobalDataStore.VPS_type_device){
					threeBtn.setBackgroundResource(R.drawable.vps_text_3);
				}else{
					threeBtn.setBackgroundResource(R.drawable.text_3);
				}
			}else if(view == fourBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_4);
				}else{
					view.setBackgroundResource(R.drawable.text_4);
				}
			}else if(view == fiveBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_5);
				}else{
					view.setBackgroundResource(R.drawable.text_5);
				}
			}else if(view == sixBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_6);
				}else{
					view.setBackgroundResource(R.drawable.text_6);
				}
			}else if(view == sevenBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_7);
				}else{
					view.setBackgroundResource(R.drawable.text_7);
				}
			}else if(view == eightBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_8);
				}else{
					view.setBackgroundResource(R.drawable.text_8);
				}
			}else if(view == nineBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_9);
				}else{
					view.setBackgroundResource(R.drawable.text_9);
				}
			}else if(view == zeroBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_0);
				}else{
					view.setBackgroundResource(R.drawable.text_0);
				}
			}else if(view == menuBtn){
				// The menu key has different art per device group: VPS, then K and K800, then R
				// and RP8, and BK reuses the K image.
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_function_off);
				}else if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					view.setBackgroundResource(R.drawable.menu_off);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					view.setBackgroundResource(R.drawable.function_off);
				}else if(GlobalDataStore.BK_type_device){
					view.setBackgroundResource(R.drawable.menu_off);
				}
			}else if(view == bypassBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_bypass_off);
				}else{
					view.setBackgroundResource(R.drawable.bypass_off);
				}
			}else if(view == resetBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_reset_off);
				}else{
					view.setBackgroundResource(R.drawable.reset_off);
				}
			}else if(view == stayBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_stay_off);
				}else if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					view.setBackgroundResource(R.drawable.gemk1_stay);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					view.setBackgroundResource(R.drawable.interior_off);
				}
			}else if(view == awayBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_away_off);
				}else if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					view.setBackgroundResource(R.drawable.gemk1_away);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					view.setBackgroundResource(R.drawable.instant_off);
				}
			}else if(view == starBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_star_off);
				}else{
					view.setBackgroundResource(R.drawable.gemk1_star);
				}
			}else if(view == enterBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_enter_off);
				}else if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					view.setBackgroundResource(R.drawable.gemk1_enter);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					view.setBackgroundResource(R.drawable.onoff_off);
				}else if(GlobalDataStore.BK_type_device){
					view.setBackgroundResource(R.drawable.gemcbk_enter_normal);
				}
			}else if(view == logffBtn){
				view.setBackgroundResource(R.drawable.logoff_button_off);
			}else if(view == settingBtn){
				view.setBackgroundResource(R.drawable.setting_button_off);
			}else if(view == about_btn){
				view.setBackgroundResource(R.drawable.about_off);
			}
			
		}
		// Two separate ifs rather than else-if; an orientation that is neither portrait nor
		// landscape matches neither and leaves the image unchanged.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(view == oneBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_1);
				}else{
					view.setBackgroundResource(R.drawable.land_1_off);
				}
			}else if(view == twoBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_2);
				}else{
					view.setBackgroundResource(R.drawable.land_2_off);
				}
			}else if(view == threeBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_3);
				}else{
					view.setBackgroundResource(R.drawable.land_3_off);
				}
			}else if(view == fourBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_4);
				}else{
					view.setBackgroundResource(R.drawable.land_4_off);
				}
			}else if(view == fiveBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_5);
				}else{
					view.setBackgroundResource(R.drawable.land_5_off);
				}
			}else if(view == sixBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_6);
				}else{
					view.setBackgroundResource(R.drawable.land_6_off);
				}
			}else if(view == sevenBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_7);
				}else{
					view.setBackgroundResource(R.drawable.land_7_off);
				}
			}else if(view == eightBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_8);
				}else{
					view.setBackgroundResource(R.drawable.land_8_off);
				}
			}else if(view == nineBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_9);
				}else{
					view.setBackgroundResource(R.drawable.land_9_off);
				}
			}else if(view == zeroBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_0);
				}else{
					view.setBackgroundResource(R.drawable.land_0_off);
				}
			}else if(view == menuBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_function_off);
				}else if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					view.setBackgroundResource(R.drawable.land_menu_off);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					view.setBackgroundResource(R.drawable.land_function_off);
				}else if(GlobalDataStore.BK_type_device){
					view.setBackgroundResource(R.drawable.land_menu_off);
				}
			}else if(view == bypassBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_bypass_off);
				}else{
					view.setBackgroundResource(R.drawable.land_bypass_off);
				}
			}else if(view == resetBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_reset_off);
				}else{
					view.setBackgroundResource(R.drawable.land_reset_off);
				}
			}else if(view == stayBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_stay_off);
				}else if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					view.setBackgroundResource(R.drawable.land_stay_off);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					view.setBackgroundResource(R.drawable.land_interior_off);
				}
			}else if(view == awayBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_away_off);
				}else if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					view.setBackgroundResource(R.drawable.land_away_off);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					view.setBackgroundResource(R.drawable.land_instant_off);
				}
			}else if(view == starBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_star_off);
				}else{
					view.setBackgroundResource(R.drawable.land_star_off);
				}
			}else if(view == enterBtn){
				// Unlike the digit keys, the VPS enter key has its own landscape image, the same
				// split clearBtnFocus makes.
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.land_vps_enter_off);
				}else if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					view.setBackgroundResource(R.drawable.land_gemk1_enter_off);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					view.setBackgroundResource(R.drawable.land_onoff_off);
				}else if(GlobalDataStore.BK_type_device){
					view.setBackgroundResource(R.drawable.gemcbk_enter_normal);
				}
			}else if(view == logffBtn){
				view.setBackgroundResource(R.drawable.land_logoff_button_off);
			}else if(view == settingBtn){
				view.setBackgroundResource(R.drawable.land_settings_btn_off);
			}else if(view == about_btn){
				view.setBackgroundResource(R.drawable.land_about_off);
			}
			
		}
	}
	
	/**
	 * Mirrors getOffFocusBackground with the "on" images. callKeypad decides whether the highlight
	 * is also a press: onClick passes true with the button's server name, and onFocusChange passes
	 * false and null, so moving focus with a D-pad or keyboard only highlights.
	 */
	private void getOnFocusBackground(View view, boolean callKeypad, String buttonName) {
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			if(view == oneBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_1_on);
				}else{
					view.setBackgroundResource(R.drawable.text_1_on);
				}
			}else if(view == twoBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_2_on);
				}else{
					view.setBackgroundResource(R.drawable.text_2_on);
				}
			}else if(view == threeBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_3_on);
				}else{
					view.setBackgroundResource(R.drawable.text_3_on);
				}
			}else if(view == fourBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_4_on);
				}else{
					view.setBackgroundResource(R.drawable.text_4_on);
				}
			}else if(view == fiveBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_5_on);
				}else{
					view.setBackgroundResource(R.drawable.text_5_on);
				}
			}else if(view == sixBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_6_on);
				}else{
					view.setBackgroundResource(R.drawable.text_6_on);
				}
			}else if(view == sevenBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_7_on);
				}else{
					view.setBackgroundResource(R.drawable.text_7_on);
				}
			}else if(view == eightBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_8_on);
				}else{
					view.setBackgroundResource(R.drawable.text_8_on);
				}
			}else if(view == nineBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_9_on);
				}else{
					view.setBackgroundResource(R.drawable.text_9_on);
				}
			}else if(view == zeroBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_0_on);
				}else{
					view.setBackgroundResource(R.drawable.text_0_on);
				}
			}else if(view == menuBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_function_on);
				}else if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					view.setBackgroundResource(R.drawable.menu_on);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					view.setBackgroundResource(R.drawable.function_on);
				}else if(GlobalDataStore.BK_type_device){
					view.setBackgroundResource(R.drawable.menu_on);
				}
			}else if(view == bypassBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_bypass_on);
				}else{
					view.setBackgroundResource(R.drawable.bypass_on);
				}
			}else if(view == resetBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_reset_on);
				}else{
					view.setBackgroundResource(R.drawable.reset_on);
				}
			}else if(view == stayBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_stay_on);
				}else if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					view.setBackgroundResource(R.drawable.gemk1_stay_on);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					view.setBackgroundResource(R.drawable.interior_on);
				}
			}else if(view == awayBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_away_on);
				}else if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					view.setBackgroundResource(R.drawable.gemk1_away_on);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					view.setBackgroundResource(R.drawable.instant_on);
				}
			}else if(view == starBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_star_on);
				}else{
					view.setBackgroundResource(R.drawable.gemk1_star_on);
				}
			}else if(view == enterBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_enter_on);
				}else if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					view.setBackgroundResource(R.drawable.gemk1_enter_on);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					view.setBackgroundResource(R.drawable.onoff_on);
				}else if(GlobalDataStore.BK_type_device){
					view.setBackgroundResource(R.drawable.gemcbk_enter_pressed);
				}
			}else if(view == logffBtn){
				view.setBackgroundResource(R.drawable.logoff_button_on);
			}else if(view == settingBtn){
				view.setBackgroundResource(R.drawable.setting_button_on);
			}else if(view == about_btn){
				view.setBackgroundResource(R.drawable.about_on);
			}
			
		}
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(view == oneBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_1_on);
				}else{
					view.setBackgroundResource(R.drawable.land_1_on);
				}
			}else if(view == twoBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_2_on);
				}else{
					view.setBackgroundResource(R.drawable.land_2_on);
				}
			}else if(view == threeBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_3_on);
				}else{
					view.setBackgroundResource(R.drawable.land_3_on);
				}
			}else if(view == fourBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_4_on);
				}else{
					view.setBackgroundResource(R.drawable.land_4_on);
				}
			}else if(view == fiveBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_5_on);
				}else{
					view.setBackgroundResource(R.drawable.land_5_on);
				}
			}else if(view == sixBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_6_on);
				}else{
					view.setBackgroundResource(R.drawable.land_6_on);
				}
			}else if(view == sevenBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_7_on);
				}else{
					view.setBackgroundResource(R.drawable.land_7_on);
				}
			}else if(view == eightBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_8_on);
				}else{
					view.setBackgroundResource(R.drawable.land_8_on);
				}
			}else if(view == nineBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_9_on);
				}else{
					view.setBackgroundResource(R.drawable.land_9_on);
				}
			}else if(view == zeroBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_text_0_on);
				}else{
					view.setBackgroundResource(R.drawable.land_0_on);
				}
			}else if(view == menuBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_function_on);
				}else if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					view.setBackgroundResource(R.drawable.land_menu_on);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					view.setBackgroundResource(R.drawable.land_function_on);
				}else if(GlobalDataStore.BK_type_device){
					view.setBackgroundResource(R.drawable.land_menu_on);
				}
			}else if(view == bypassBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_bypass_on);
				}else{
					view.setBackgroundResource(R.drawable.land_bypass_on);
				}
			}else if(view == resetBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_reset_on);
				}else{
					view.setBackgroundResource(R.drawable.land_reset_on);
				}
			}else if(view == stayBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_stay_on);
				}else if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					view.setBackgroundResource(R.drawable.land_stay_on);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					view.setBackgroundResource(R.drawable.land_interior_on);
				}
			}else if(view == awayBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_away_on);
				}else if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					view.setBackgroundResource(R.drawable.land_away_on);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					view.setBackgroundResource(R.drawable.land_instant_on);
				}
			}else if(view == starBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.vps_star_on);
				}else{
					view.setBackgroundResource(R.drawable.land_star_on);
				}
			}else if(view == enterBtn){
				if(GlobalDataStore.VPS_type_device){
					view.setBackgroundResource(R.drawable.land_vps_enter_on);
				}else if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					view.setBackgroundResource(R.drawable.land_gemk1_enter_on);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					view.setBackgroundResource(R.drawable.land_onoff_on);
				}else if(GlobalDataStore.BK_type_device){
					view.setBackgroundResource(R.drawable.gemcbk_enter_pressed);
				}
			}else if(view == logffBtn){
				view.setBackgroundResource(R.drawable.land_logoff_button_on);
			}else if(view == settingBtn){
				view.setBackgroundResource(R.drawable.land_settings_on);
			}else if(view == about_btn){
				view.setBackgroundResource(R.drawable.land_about_on);
			}
			
		}
		// Only the press path reaches the network; with callKeypad false, buttonName is never
		// read, so null is acceptable.
		if(callKeypad) keypadBtnClickEvent(buttonName);
	}
	
	/**
	 * Clears the old echo, stores the name for the sending thread, shows it on the third screen
	 * line, then sends it. Example: pressing the 5 key sets _pressedBtn and the line to "Button5"
	 * before the request starts.
	 */
	private void keypadBtnClickEvent(String buttonName){
		
		try {
			chkSCreenText();
			_pressedBtn=buttonName;
			deviceScreen.setText(buttonName);
			sendButtonPressRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Puts every keypad and menu button back to its idle image in one pass, so at most the button
	 * about to be highlighted shows as pressed. VPS is tested first because its keypad images do
	 * not depend on orientation; only its logoff, settings, enter and about images do.
	 */
	private void clearBtnFocus() {
		try {
			if (GlobalDataStore.VPS_type_device) {
				oneBtn.setBackgroundResource(R.drawable.vps_text_1);
				twoBtn.setBackgroundResource(R.drawable.vps_text_2);
				threeBtn.setBackgroundResource(R.drawable.vps_text_3);
				fourBtn.setBackgroundResource(R.drawable.vps_text_4);
				fiveBtn.setBackgroundResource(R.drawable.vps_text_5);
				sixBtn.setBackgroundResource(R.drawable.vps_text_6);
				sevenBtn.setBackgroundResource(R.drawable.vps_text_7);
				eightBtn.setBackgroundResource(R.drawable.vps_text_8);
				nineBtn.setBackgroundResource(R.drawable.vps_text_9);
				zeroBtn.setBackgroundResource(R.drawable.vps_text_0);
				menuBtn.setBackgroundResource(R.drawable.vps_function_off);
				bypassBtn.setBackgroundResource(R.drawable.vps_bypass_off);
				resetBtn.setBackgroundResource(R.drawable.vps_reset_off);
				stayBtn.setBackgroundResource(R.drawable.vps_stay_off);
				awayBtn.setBackgroundResource(R.drawable.vps_away_off);
				starBtn.setBackgroundResource(R.drawable.vps_star_off);
				
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					logffBtn.setBackgroundResource(R.drawable.logoff_button_off);
					settingBtn.setBackgroundResource(R.drawable.setting_button_off);
					enterBtn.setBackgroundResource(R.drawable.vps_enter_off);
					about_btn.setBackgroundResource(R.drawable.about_off);
				}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					logffBtn.setBackgroundResource(R.drawable.land_logoff_button_off);
					settingBtn.setBackgroundResource(R.drawable.land_settings_btn_off);
					enterBtn.setBackgroundResource(R.drawable.land_vps_enter_off);
					about_btn.setBackgroundResource(R.drawable.land_about_off);
				}
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				oneBtn.setBackgroundResource(R.drawable.text_1);
				twoBtn.setBackgroundResource(R.drawable.text_2);
				threeBtn.setBackgroundResource(R.drawable.text_3);
				fourBtn.setBackgroundResource(R.drawable.text_4);
				fiveBtn.setBackgroundResource(R.drawable.text_5);
				sixBtn.setBackgroundResource(R.drawable.text_6);
				sevenBtn.setBackgroundResource(R.drawable.text_7);
				eightBtn.setBackgroundResource(R.drawable.text_8);
				nineBtn.setBackgroundResource(R.drawable.text_9);
				zeroBtn.setBackgroundResource(R.drawable.text_0);
				
				// Menu art follows the same device grouping as getOffFocusBackground, with any
				// other type falling through to the menu image.
				if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					menuBtn.setBackgroundResource(R.drawable.menu_off);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					menuBtn.setBackgroundResource(R.drawable.function_off);
				}else{
					// other devices, such as BK, get the menu image too
					menuBtn.setBackgroundResource(R.drawable.menu_off);
				}
				bypassBtn.setBackgroundResource(R.drawable.bypass_off);
				resetBtn.setBackgroundResource(R.drawable.reset_off);
				starBtn.setBackgroundResource(R.drawable.gemk1_star);
				logffBtn.setBackgroundResource(R.drawable.logoff_button_off);
				settingBtn.setBackgroundResource(R.drawable.setting_button_off);
      	    	about_btn.setBackgroundResource(R.drawable.about_off);
				// Stay, away and enter use K, K800, R and RP8 images; enter also has a BK case.
				if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					stayBtn.setBackgroundResource(R.drawable.gemk1_stay);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					stayBtn.setBackgroundResource(R.drawable.interior_off);
				}
				
				if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					awayBtn.setBackgroundResource(R.drawable.gemk1_away);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					awayBtn.setBackgroundResource(R.drawable.instant_off);
				}
				
				if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					enterBtn.setBackgroundResource(R.drawable.gemk1_enter);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					enterBtn.setBackgroundResource(R.drawable.onoff_off);
				}else if(GlobalDataStore.BK_type_device){
					enterBtn.setBackgroundResource(R.drawable.gemcbk_enter_normal);
				}
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				oneBtn.setBackgroundResource(R.drawable.land_1_off);
				twoBtn.setBackgroundResource(R.drawable.land_2_off);
				threeBtn.setBackgroundResource(R.drawable.land_3_off);
				fourBtn.setBackgroundResource(R.drawable.land_4_off);
				fiveBtn.setBackgroundResource(R.drawable.land_5_off);
				sixBtn.setBackgroundResource(R.drawable.land_6_off);
				sevenBtn.setBackgroundResource(R.drawable.land_7_off);
				eightBtn.setBackgroundResource(R.drawable.land_8_off);
				nineBtn.setBackgroundResource(R.drawable.land_9_off);
				zeroBtn.setBackgroundResource(R.drawable.land_0_off);
				
				bypassBtn.setBackgroundResource(R.drawable.land_bypass_off);
				resetBtn.setBackgroundResource(R.drawable.land_reset_off);
				starBtn.setBackgroundResource(R.drawable.land_star_off);
				logffBtn.setBackgroundResource(R.drawable.land_logoff_button_off);
				settingBtn.setBackgroundResource(R.drawable.land_settings_btn_off);
				about_btn.setBackgroundResource(R.drawable.land_about_off);
				
				if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					menuBtn.setBackgroundResource(R.drawable.land_menu_off);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					menuBtn.setBackgroundResource(R.drawable.land_function_off);
				}else{
					// other devices, such as BK, get the menu image too
					menuBtn.setBackgroundResource(R.drawable.land_menu_off);
				}
				
				if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					stayBtn.setBackgroundResource(R.drawable.land_stay_off);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					stayBtn.setBackgroundResource(R.drawable.land_interior_off);
				}
				
				if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					awayBtn.setBackgroundResource(R.drawable.land_away_off);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					awayBtn.setBackgroundResource(R.drawable.land_instant_off);
				}
				
				if(GlobalDataStore.K_type_device || GlobalDataStore.K800_type_device){
					enterBtn.setBackgroundResource(R.drawable.land_gemk1_enter_off);
				}else if(GlobalDataStore.R_type_device || GlobalDataStore.RP8_type_device){
					enterBtn.setBackgroundResource(R.drawable.land_onoff_off);
				}else if(GlobalDataStore.BK_type_device){
					enterBtn.setBackgroundResource(R.drawable.gemcbk_enter_normal);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utility.printLog(
					"**** Exception @ OnClick *****", e.toString());
		}

	}
	
	
	/**
	 * Clears isServiceStop so good responses repaint the screen again, and passes false to
	 * setResumeCall on the live connection; pauseServiceCall and stopServiceCall pass true. If the
	 * connection was already stopped and dropped, only the flag changes.
	 */
	public void resumeServiceCall(){
		isServiceStop = false;
		if(_startServiceConnection!=null){
			_startServiceConnection.setResumeCall(false);
		}
	}
	
	/**
	 * Sets the global click gate before showing the dialog, so keypad taps behind it are ignored
	 * until the No answer, the Yes logout or the Back key clears it. The dialog's answers return
	 * through this activity's connCallBackListener.
	 */
	private void logoffBtnClickEvent(){
		GlobalDataStore.isBtnClicked =  true;
		_islogoutClicked = true;
		isSessionActive = false;
       logoutMessage(this);
	}
	
	/**
	 * 
	 * Purpose: Start Service call
	 *
	 */
	public void callServiceConnection(){
		// Called on the background thread started by makeConnection. Each call creates a new
		// StartServiceConnection, and the reference kept here is what pause, resume and stop later
		// act on.
		_startServiceConnection=new StartServiceConnection();
		  _startServiceConnection.makeConnection(this,GlobalDataStore.ACTION_TYPE_SECURITY,"","");
	}
	
	/**
	 * 
	 * Purpose: Shows an alert dialog with the given title and message
	 *
	 * @param titleId
	 * @param messageId
	 */
	public void showAlertMessage(int titleId,int messageId){
		// Uses the activity both as the dialog's context and as its second argument.
		utility.showAlertDialog(SecurityDeviceScreen.this, SecurityDeviceScreen.this, titleId, messageId, false);
	}
	
	/**
	 * 
	 * Purpose: Stop Service call while Logout or Service call time out
	 *
	 */
	public void stopServiceCall() {
		// isServiceStop is set first so a good response already queued does not repaint. The
		// connection is told to stop resuming and recurring, the three shared stores are cleared,
		// and the reference is dropped. The null check makes a second call harmless: on logout the
		// handler calls this and callLogoutAction calls it again, and the second call only sets
		// the flag.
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
	 * Paints the cached keypad status in one of two styles. K800 and RP8 layouts have an LED
	 * panel, with armed, status, fire, trouble and AC lights plus eight zone lights that also
	 * accept "blip". All other layouts show two text lines, the armed and status lights, and four
	 * header labels. Values are compared ignoring case, so "BLIP" on zone 3 shows the zone 3 blip
	 * image; any other value leaves that light as it was.
	 */
	public void getDisplayData(){
		try {
			if(GlobalDataStore.K800_type_device || GlobalDataStore.RP8_type_device){
				String armedLed = _keypadStatusData.armedLed;
				if(armedLed.equalsIgnoreCase("on")){
					armed_btn.setBackgroundResource(R.drawable.gemk1armed_on);
				}else if(armedLed.equalsIgnoreCase("off")){
					armed_btn.setBackgroundResource(R.drawable.gemk1armed_off);
				}
				String statusLed = _keypadStatusData.statusLed;
				if(statusLed.equalsIgnoreCase("on")){
					status_btn.setBackgroundResource(R.drawable.gemk1status_on);
				}else if(statusLed.equalsIgnoreCase("off")){
					status_btn.setBackgroundResource(R.drawable.gemk1status_off);
				}
				String fireLed = _keypadStatusData.fireLed;
				if(fireLed.equalsIgnoreCase("on")){
					fireAlarm.setBackgroundResource(R.drawable.fire_on);
				}else if(fireLed.equalsIgnoreCase("off")){
					fireAlarm.setBackgroundResource(R.drawable.fire_off);
				}
				String troubleLed = _keypadStatusData.troubleLed;
				if(troubleLed.equalsIgnoreCase("on")){
					troubleAlarm.setBackgroundResource(R.drawable.trouble_on);
				}else if(troubleLed.equalsIgnoreCase("off")){
					troubleAlarm.setBackgroundResource(R.drawable.trouble_off);
				}
				String acOnLed = _keypadStatusData.acOnLed;
				if(acOnLed.equalsIgnoreCase("on")){
					acPower.setBackgroundResource(R.drawable.ac_light_on);
				}else if(acOnLed.equalsIgnoreCase("off")){
					acPower.setBackgroundResource(R.drawable.ac_light_off);
				}
				// The local names match the fields, which is why the zone views are reached
				// through this.zoneNLed.
				String zone1Led = _keypadStatusData.zone1Led;
				if(zone1Led.equalsIgnoreCase("on")){
					this.zone1Led.setBackgroundResource(R.drawable.zonelight_1on);
				}else if(zone1Led.equalsIgnoreCase("off")){
					this.zone1Led.setBackgroundResource(R.drawable.zonelight_1off);
				}else if(zone1Led.equalsIgnoreCase("blip")){
					this.zone1Led.setBackgroundResource(R.drawable.zonelight_1blip);
				}
				String zone2Led = _keypadStatusData.zone2Led;
				if(zone2Led.equalsIgnoreCase("on")){
					this.zone2Led.setBackgroundResource(R.drawable.zonelight_2on);
				}else if(zone2Led.equalsIgnoreCase("off")){
					this.zone2Led.setBackgroundResource(R.drawable.zonelight_2off);
				}else if(zone2Led.equalsIgnoreCase("blip")){
					this.zone2Led.setBackgroundResource(R.drawable.zonelight_2blip);
				}
				String zone3Led = _keypadStatusData.zone3Led;
				if(zone3Led.equalsIgnoreCase("on")){
					this.zone3Led.setBackgroundResource(R.drawable.zonelight_3on);
				}else if(zone3Led.equalsIgnoreCase("off")){
					this.zone3Led.setBackgroundResource(R.drawable.zonelight_3off);
				}else if(zone3Led.equalsIgnoreCase("blip")){
					this.zone3Led.setBackgroundResource(R.drawable.zonelight_3blip);
				}
				String zone4Led = _keypadStatusData.zone4Led;
				if(zone4Led.equalsIgnoreCase("on")){
					this.zone4Led.setBackgroundResource(R.drawable.zonelight_4on);
				}else if(zone4Led.equalsIgnoreCase("off")){
					this.zone4Led.setBackgroundResource(R.drawable.zonelight_4off);
				}else if(zone4Led.equalsIgnoreCase("blip")){
					this.zone4Led.setBackgroundResource(R.drawable.zonelight_4blip);
				}
				String zone5Led = _keypadStatusData.zone5Led;
				if(zone5Led.equalsIgnoreCase("on")){
					this.zone5Led.setBackgroundResource(R.drawable.zonelight_5on);
				}else if(zone5Led.equalsIgnoreCase("off")){
					this.zone5Led.setBackgroundResource(R.drawable.zonelight_5off);
				}else if(zone5Led.equalsIgnoreCase("blip")){
					this.zone5Led.setBackgroundResource(R.drawable.zonelight_5blip);
				}
				String zone6Led = _keypadStatusData.zone6Led;
				if(zone6Led.equalsIgnoreCase("on")){
					this.zone6Led.setBackgroundResource(R.drawable.zonelight_6on);
				}else if(zone6Led.equalsIgnoreCase("off")){
					this.zone6Led.setBackgroundResource(R.drawable.zonelight_6off);
				}else if(zone6Led.equalsIgnoreCase("blip")){
					this.zone6Led.setBackgroundResource(R.drawable.zonelight_6blip);
				}
				String zone7Led = _keypadStatusData.zone7Led;
				if(zone7Led.equalsIgnoreCase("on")){
					this.zone7Led.setBackgroundResource(R.drawable.zonelight_7on);
				}else if(zone7Led.equalsIgnoreCase("off")){
					this.zone7Led.setBackgroundResource(R.drawable.zonelight_7off);
				}else if(zone7Led.equalsIgnoreCase("blip")){
					this.zone7Led.setBackgroundResource(R.drawable.zonelight_7blip);
				}
				String zone8Led = _keypadStatusData.zone8Led;
				if(zone8Led.equalsIgnoreCase("on")){
					this.zone8Led.setBackgroundResource(R.drawable.zonelight_8on);
				}else if(zone8Led.equalsIgnoreCase("off")){
					this.zone8Led.setBackgroundResource(R.drawable.zonelight_8off);
				}else if(zone8Led.equalsIgnoreCase("blip")){
					this.zone8Led.setBackgroundResource(R.drawable.zonelight_8blip);
				}
			}else{
				// Text lines are copied as received; the header labels below use fixed English
				// words, not values from the status data.
				deviceScreenLine1.setText(_keypadStatusData.textLine1); 
				deviceScreenLine2.setText(_keypadStatusData.textLine2); 
				String armedLed = _keypadStatusData.armedLed;
				if(armedLed.equalsIgnoreCase("on")){
					armed_btn.setBackgroundResource(R.drawable.gemk1armed_on);
				}else if(armedLed.equalsIgnoreCase("off")){
					armed_btn.setBackgroundResource(R.drawable.gemk1armed_off);
				}
				String statusLed = _keypadStatusData.statusLed;
				if(statusLed.equalsIgnoreCase("on")){
					status_btn.setBackgroundResource(R.drawable.gemk1status_on);
				}else if(statusLed.equalsIgnoreCase("off")){
					status_btn.setBackgroundResource(R.drawable.gemk1status_off);
				}
				String bypassLed = _keypadStatusData.bypassLed;
				// For header labels, any value other than "off" counts as active; "off" clears the
				// label again.
				if(!bypassLed.equalsIgnoreCase("off")){
					deviceScreenHeader1.setText("BYPASS"); 
				}else{
					deviceScreenHeader1.setText("");
				}
				String fireLed = _keypadStatusData.fireLed;
				if(!fireLed.equalsIgnoreCase("off")){
					deviceScreenHeader2.setText("FIRE"); 
				}else{
					deviceScreenHeader2.setText("");
				}
				String fireTrouble = _keypadStatusData.fireTroubleLed;
				if(!fireTrouble.equalsIgnoreCase("off")){
					deviceScreenHeader3.setText("FIRE TBL"); 
				}else{
					deviceScreenHeader3.setText("");
				}
				String troubleLed = _keypadStatusData.troubleLed;
				if(!troubleLed.equalsIgnoreCase("off")){
					deviceScreenHeader4.setText("SYS TBL"); 
				}else{
					deviceScreenHeader4.setText("");
				}
			}
		} catch (Exception e) {
			// Any exception, such as a status field being null, is logged and leaves the rest of
			// the display as it was painted last.
			Utility.printLog("**** Exception @ GetDisplayData ****", e.toString());
			e.printStackTrace();
		}
		
	}



	/**
	 * Rebuilds the whole screen and is safe to run again on rotation. The saved language is
	 * applied before any layout is inflated so its strings load in that language. The stored
	 * keypad type sets one device flag and inflates its layout; then every view is looked up again
	 * and every listener registered again. A new Utility is created on each call.
	 */
	private void setAppView() {

		try {
			utility = new Utility();
			appPrefs = Preferences.getInstance(this);
			String languageToLoad  = appPrefs.getString("lang_name");
			Utility.printLog("SEc device scren languageToLoad ", ":" +languageToLoad);
			Locale locale = new Locale(languageToLoad);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			// The configuration is applied to the base context's resources, which are what the
			// inflated views read their strings from.
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			
			String keypadType  = appPrefs.getString("keypad_type");
			Utility.printLog("keypadType ==============", ":" +keypadType);
			// Matching ignores case; a type not listed sets no flag, so getDeviceView inflates
			// nothing.
			if(keypadType.equalsIgnoreCase("GEM-K1CA") 
					|| keypadType.equalsIgnoreCase("GEM-K2AS")
					 || keypadType.equalsIgnoreCase("GEM-K3DGTL")
					 || keypadType.equalsIgnoreCase("GEM-K4RF")){
				GlobalDataStore.K_type_device = true;
				getDeviceView();
			}else if(keypadType.equalsIgnoreCase("GEM-RP1CAe2") 
					|| keypadType.equalsIgnoreCase("GEM-RP1CAe2")
					|| keypadType.equalsIgnoreCase("GEM-RP3DGTL")
					|| keypadType.equalsIgnoreCase("GEM-RP2ASe2")){
				GlobalDataStore.R_type_device = true;
				getDeviceView();
			}else if (keypadType.equalsIgnoreCase("GEM-K1VPS")) {
				GlobalDataStore.VPS_type_device = true;
				getDeviceView();
			}else if(keypadType.equalsIgnoreCase("GEM-K800")){
				GlobalDataStore.K800_type_device = true;
				getDeviceView();
			}else if(keypadType.equalsIgnoreCase("GEM-RP8")){
				GlobalDataStore.RP8_type_device = true;
				getDeviceView();
			}else if(keypadType.equalsIgnoreCase("GEMC-BK1")){
				GlobalDataStore.BK_type_device = true;
				getDeviceView();
			}
			about_btn = (ImageButton) findViewById(R.id.about_btn);
			// LED layouts bind the light views and the others bind the text views, so the unused
			// group stays null; getDisplayData branches on the same two types and never touches
			// the null group.
			if(keypadType.equalsIgnoreCase("GEM-K800") || keypadType.equalsIgnoreCase("GEM-RP8")){
				zone1Led = (ImageView) findViewById(R.id.zonelight_1); 
				zone2Led = (ImageView) findViewById(R.id.zonelight_2); 
				zone3Led = (ImageView) findViewById(R.id.zonelight_3); 
				zone4Led = (ImageView)findViewById(R.id.zonelight_4); 
				zone5Led = (ImageView) findViewById(R.id.zonelight_5); 
				zone6Led = (ImageView) findViewById(R.id.zonelight_6); 
				zone7Led = (ImageView) findViewById(R.id.zonelight_7); 
				zone8Led = (ImageView) findViewById(R.id.zonelight_8); 
				fireAlarm = (ImageView) findViewById(R.id.fireAlarm); 
				troubleAlarm = (ImageView) findViewById(R.id.troubleAlert); 
				acPower = (ImageView) findViewById(R.id.ac_light); 
			}else{
				deviceScreenHeader1 = (TextView) findViewById(R.id.device_screen_edit_text_header1); 
				deviceScreenHeader2 = (TextView) findViewById(R.id.device_screen_edit_text_header2); 
				deviceScreenHeader3 = (TextView) findViewById(R.id.device_screen_edit_text_header3); 
				deviceScreenHeader4 = (TextView) findViewById(R.id.device_screen_edit_text_header4); 
				deviceScreenLine1 = (TextView) findViewById(R.id.device_screen_edit_text_line1); 
				deviceScreenLine2 = (TextView) findViewById(R.id.device_screen_edit_text_line2);
			}
			// The echo line is looked up in every layout, so key names and the busy message use
			// the same view on every device.
			deviceScreen = (TextView) findViewById(R.id.device_screen_edit_text_line3); 
			settingBtn = (ImageButton) findViewById(R.id.setting_btn); 
			logffBtn = (ImageButton) findViewById(R.id.logoff_btn); 
			armed_btn = (ImageButton) findViewById(R.id.armed_btn);
			status_btn = (ImageButton) findViewById(R.id.status_btn);
			oneBtn = (ImageButton) findViewById(R.id.onebtn);
			twoBtn = (ImageButton) findViewById(R.id.twobtn);
			threeBtn = (ImageButton) findViewById(R.id.threebtn);
			fourBtn = (ImageButton) findViewById(R.id.fourbtn);
			fiveBtn = (ImageButton) findViewById(R.id.fivebtn);
			sixBtn = (ImageButton) findViewById(R.id.sixbtn);
			sevenBtn = (ImageButton) findViewById(R.id.sevenbtn);
			eightBtn = (ImageButton) findViewById(R.id.eightbtn);
			nineBtn = (ImageButton) findViewById(R.id.ninebtn);
			zeroBtn = (ImageButton) findViewById(R.id.zerobtn);
			menuBtn = (ImageButton) findViewById(R.id.menubtn);
			bypassBtn = (ImageButton) findViewById(R.id.bypassbtn);
			resetBtn = (ImageButton) findViewById(R.id.resetbtn);
			enterBtn = (ImageButton) findViewById(R.id.enterbtn);
			stayBtn = (ImageButton) findViewById(R.id.staybtn);
			awayBtn = (ImageButton) findViewById(R.id.awaybtn);
			starBtn = (ImageButton) findViewById(R.id.starbtn);
			// Focus and click listeners are both set, so keyboard or D-pad focus highlights a
			// button and a click also sends it.
			oneBtn.setOnFocusChangeListener(this);
			twoBtn.setOnFocusChangeListener(this);
			threeBtn.setOnFocusChangeListener(this);
			fourBtn.setOnFocusChangeListener(this);
			fiveBtn.setOnFocusChangeListener(this);
			sixBtn.setOnFocusChangeListener(this);
			sevenBtn.setOnFocusChangeListener(this);
			eightBtn.setOnFocusChangeListener(this);
			nineBtn.setOnFocusChangeListener(this);
			zeroBtn.setOnFocusChangeListener(this);
			menuBtn.setOnFocusChangeListener(this);
			bypassBtn.setOnFocusChangeListener(this);
			resetBtn.setOnFocusChangeListener(this);
			enterBtn.setOnFocusChangeListener(this);
			stayBtn.setOnFocusChangeListener(this);
			awayBtn.setOnFocusChangeListener(this);
			starBtn.setOnFocusChangeListener(this);
			logffBtn.setOnFocusChangeListener(this);
			settingBtn.setOnFocusChangeListener(this);
			about_btn.setOnFocusChangeListener(this);
			oneBtn.setOnClickListener(this);
			twoBtn.setOnClickListener(this);
			threeBtn.setOnClickListener(this);
			fourBtn.setOnClickListener(this);
			fiveBtn.setOnClickListener(this);
			sixBtn.setOnClickListener(this);
			sevenBtn.setOnClickListener(this);
			eightBtn.setOnClickListener(this);
			nineBtn.setOnClickListener(this);
			zeroBtn.setOnClickListener(this);
			menuBtn.setOnClickListener(this);
			bypassBtn.setOnClickListener(this);
			resetBtn.setOnClickListener(this);
			enterBtn.setOnClickListener(this);
			stayBtn.setOnClickListener(this);
			awayBtn.setOnClickListener(this);
			starBtn.setOnClickListener(this);
			logffBtn.setOnClickListener(this);
			settingBtn.setOnClickListener(this);
			about_btn.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both known orientations rebuild the screen through setAppView. makeConnection is not called
	 * again, so the new views stay blank until the next good poll response calls getDisplayData.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
	    super.onConfigurationChanged(config);
	    if (config.orientation ==  Configuration.ORIENTATION_LANDSCAPE) {
	     setAppView();
	    } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	setAppView();
	    }
	}

	/**
	 * requestWindowFeature has to run before the first setContentView, which happens inside
	 * setAppView. makeConnection comes after setAppView because it needs the Utility instance and
	 * the bound views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setAppView();
		makeConnection();
	}
	
	/**
	 * The synchronized block only guards the lazy creation of the handler. The click gate is set
	 * before the thread starts and cleared only after the request returns, so a second tap made
	 * while the first request is pending is dropped at the top of onClick.
	 */
	private void sendButtonPressRequest (){
		synchronized (this) {
			if(_httpConnHandler==null)
				_httpConnHandler = new HttpConnHandler();
			GlobalDataStore.isBtnClicked = true;
			new Thread(){
				@Override
				public void run() {
					_httpConnHandler.getKeypadButtonPressResponse(_sessionIDStr, _pressedBtn);
					GlobalDataStore.isBtnClicked =  false;
				}
			}.start();
		}
	}

	
	
	/**
	 * Saves the current language and registers this activity as GlobalDataStore.oldCallBack before
	 * opening SettingScreen. Like About, the activity stays alive underneath, and onRestart resets
	 * the Settings button image.
	 */
	private void settingsBtnClickEvent(){
		try {
			GlobalDataStore.isBtnClicked =  true;
			GlobalDataStore.prevLang = appPrefs.getString("lang_name");
			isSessionActive = false;
			GlobalDataStore.oldCallBack = this;
			Intent settingScreen = new Intent(SecurityDeviceScreen.this,SettingScreen.class);
			startActivity(settingScreen);

			GlobalDataStore.isBtnClicked = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Clears the echo line unless it holds the busy message, so that text stays on screen through
	 * later key presses. Example: after "Button5" the next press clears it first, and
	 * keypadBtnClickEvent then writes the new name.
	 */
	public void chkSCreenText(){
		if(null != deviceScreen){
			if(deviceScreen.getText().toString().length() > 0 && !deviceScreen.getText().toString().contains("Keypad busy,try later...")){
				deviceScreen.setText("");
			}	
		}
	}
	
	/**
	 * Reads the shared session stores. An empty session ID leaves the screen idle with no polling.
	 * An ID starting with "0000" shows the busy message and starts nothing. Any other ID paints
	 * the cached status at once, marks the session active, and starts polling on a new thread if
	 * the network is up; otherwise it posts the network-error case. An exception in any step posts
	 * the bad-response case instead.
	 */
	private void makeConnection() {
		try {
			_startConnectionData = StartConnectionData.getInstance();
			_checkConnectionData = CheckConnectionData.getInstance();
			if(_startConnectionData.sessionID.length()>0){
				_sessionIDStr = _startConnectionData.sessionID;
				Log.d("Session id ", ": received");
				if(_sessionIDStr==null)
					return;
				if(!_sessionIDStr.substring(0, 4).equalsIgnoreCase("0000")){
					_keypadStatusData = KeypadStatusData.getInstance();
					getDisplayData();
					isSessionActive = true;
					if (utility.networkAvailable(this)) {
						
						new Thread() {
							public void run() {
								callServiceConnection();
							}
						}.start();
					}else{
						handler.sendEmptyMessage(GlobalDataStore.NETOWRK_ERROR);
					}

				}else{
					_sessionIDStr = _startConnectionData.sessionID;
					Log.d("Session id ", ": received");
					deviceScreen.setText("Keypad busy,try later...");
				}		
			}	
		} catch (Exception e) {
			handler.sendEmptyMessage(GlobalDataStore.BAD_RESPONCE);
		}
		
		
	}
	
	/**
	 * May be called from any thread. The handler was created with this activity on the main
	 * thread, so the action code is handled there as msg.what.
	 */
	@Override
	public void connCallBackListener(int actionType) {
		handler.sendEmptyMessage(actionType);
		Log.e("connCallBackListener", "action type :::::::::" + actionType);
	}
	
	/**
	 * Unlike stopServiceCall, this keeps the connection object and its data, so resumeServiceCall
	 * can continue the same polling later.
	 */
	private void pauseServiceCall(){
		isServiceStop = true;
		if(_startServiceConnection!=null){
			_startServiceConnection.setResumeCall(true);
		}
	}
	/**
	 * Every focus change first resets all buttons and then applies only a highlight; no request is
	 * sent from here.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		clearBtnFocus(); //clear btn background 
		if(hasFocus){
			getOnFocusBackground(view, false, null); // apply focus to btn
		}else{
			getOffFocusBackground(view);
		}
	}
	
    /**
     * Returns false for every key, so the system still handles Back and the others. If a logoff
     * was started and Back arrives here, the click gate and the logout flag are released so the
     * keypad reacts to taps again.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	chkSCreenText();
    	if(keyCode == KeyEvent.KEYCODE_BACK && _islogoutClicked){
    		GlobalDataStore.isBtnClicked =  false;
    		_islogoutClicked = false;
    	}
    	return false;
    }

	/**
	 * Polling is paused only when the activity is finishing. When it is merely hidden, for example
	 * by Home or another screen, polling keeps running and only log lines are written.
	 */
	public void onPause() {
		super.onPause();
			if (!isFinishing()){
				Log.e("onPause", "HOME BUTTON PRESSED");
		        Log.e("HOME BUTTON", "Logged out....");
			}
			else {
				 pauseServiceCall();
				 Utility.printLog("**** Inside SecurityScreen OnPause *****","Releaseing Memory");
			}
	}
	
	/**
	 * Runs when returning from About, Settings or the background. Those buttons were left showing
	 * their pressed images when the user left, so they are reset here for the current orientation.
	 * The session is marked active again, and polling resumes only if the network is available.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		Utility.printLog("*** OnRestart ****"," onRestart sevice called");
	 	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
	 		about_btn.setBackgroundResource(R.drawable.about_off);
	 		settingBtn.setBackgroundResource(R.drawable.setting_button_off);
	 	}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
	 		about_btn.setBackgroundResource(R.drawable.land_about_off);
	 		settingBtn.setBackgroundResource(R.drawable.land_settings_btn_off);
	 	}
	    isSessionActive = true;
		if (utility.networkAvailable(this)) {
			resumeServiceCall();
		}
	}
}
