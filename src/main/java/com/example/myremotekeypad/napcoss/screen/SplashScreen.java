/*
 * Shows the launch screen full-screen, records the display size in GlobalDataStore, loads the
 * saved user ID, password and language from Preferences and applies that language, then after one
 * second opens LoginScreen and finishes. Status codes reach the activity through
 * connCallBackListener and are posted to a Handler. On the main thread the Handler dismisses the
 * progress dialog and, depending on the code, finishes the activity, returns to the login screen
 * or ends the process. The utility and preference objects are created in onCreate, so they must
 * exist before any message is handled.
 */
package com.example.myremotekeypad.napcoss.screen;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.example.myremotekeypad.napcoss.networkhandler.ConnectionCallBack;
import com.example.myremotekeypad.napcoss.networkhandler.HttpConnHandler;
import com.example.myremotekeypad.napcoss.networkhandler.StartServiceConnection;
import com.example.myremotekeypad.napcoss.store.LoginInformationData;
import com.example.myremotekeypad.napcoss.util.DBHelper;
import com.example.myremotekeypad.napcoss.util.GlobalDataStore;
import com.example.myremotekeypad.napcoss.util.Preferences;
import com.example.myremotekeypad.napcoss.util.Utility;

import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class SplashScreen extends Activity implements ConnectionCallBack{

	/**
	 * Read from Preferences in onCreate, and null when nothing was saved under the key;
	 * languageConfiguration changes the locale only when userID is non-null and non-empty.
	 */
	private String userID, userPassword;

	/**
	 * Delay in milliseconds before doLoginAction opens the login screen; 1000 gives one second of
	 * splash.
	 */
	private final long SPLASH_DISPLAY_LENGHT = 1000;

	private Preferences appPrefs;
	/**
	 * Created last in onCreate; constructing DBHelper opens the database, so the USERINFO table
	 * exists once the splash screen has started.
	 */
	public DBHelper db;
	/**
	 * Read and cleared by the OTHER_RESPONCE case, where true sends the user to the login screen
	 * and false ends the process.
	 */
	private boolean isInValidAuthentication;


	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and handleMessage runs there even for codes sent from other threads; that is what
	 * lets it dismiss the dialog and finish the activity.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GlobalDataStore.BAD_RESPONCE:
				Log.e("BAD_RESPONCE", ":::::::::::::::BAD_RESPONCE::::::::::::::::::::");
				utility.stopProgressDialog();
				break;
			case GlobalDataStore.GOOD_RESPONCE:

				utility.stopProgressDialog();
				// Memory is released before finish, the same order displayLoginScreen uses.
				releaseMemory();
				finish();
				break;
			case GlobalDataStore.INVALID_USER_ID:
				utility.stopProgressDialog();
				break;
			case GlobalDataStore.NETOWRK_ERROR:
				utility.stopProgressDialog();
				break;
			case GlobalDataStore.OTHER_RESPONCE:
				utility.stopProgressDialog();
				if(isInValidAuthentication){
					isInValidAuthentication = false;
					displayLoginScreen();
				}
				else{
					finish();
					// Ends the whole process, not just this activity, after finish has been
					// requested.
					System.exit(0);
				}

				break;
			// Any code not listed, such as PROCESS_RESPONCE or UPDATE_UI, just finishes the
			// activity without touching the progress dialog.
			default:
				finish();
				break;
			}
		}
	};
	/**
	 * Assigned in onCreate; every handler case except the default calls it, so no message may be
	 * handled before onCreate runs.
	 */
	private Utility utility = null;

	private void callLoginAuthentication() {

		if (utility.networkAvailable(SplashScreen.this)) {

			utility.showProgressDialog(SplashScreen.this,  R.string.progressbarMsg);

			Thread thread = new Thread() {

				@Override
				public void run() {

					try {
						Log.d("Running in SplashScreen", "true");
						HttpConnHandler objHandler = new HttpConnHandler();
						HttpEntity entity = objHandler.getLoginResponse(userID, userPassword);

						if(entity != null){

							String strResult = EntityUtils.toString(entity);
							Utility.printLog("****** Login RESPONSE ******", ":"+strResult);

							if(!strResult.contains("Invalid User/Password")){

								String accountIdStr = null;
								String keypadTypeStr = null;
								String resultStr = null;

								int firstCommaIndex = strResult.indexOf(',');
								int lessThanIndex = strResult.indexOf('<');
								int greaterThanIndex = strResult.indexOf('>');

								accountIdStr = strResult.substring(0,firstCommaIndex);
								keypadTypeStr = strResult.substring(firstCommaIndex+1,lessThanIndex);
								resultStr = strResult.substring(greaterThanIndex+1);

								LoginInformationData loginInfoData =  LoginInformationData.getInstance();

								// Clear data for login information
								loginInfoData.clearData();

								loginInfoData.accoutID = accountIdStr;
								loginInfoData.keyPadType = keypadTypeStr;
								loginInfoData.result = resultStr;

								if(loginInfoData.result.equalsIgnoreCase("Ok")){                             

									String accountIdStr2 = appPrefs.getString(GlobalDataStore.ACCOUNTID_SHARED);
									String keypadTypeStr2 = appPrefs.getString(GlobalDataStore.KEYPADTYPE_SHARED);
									
									Utility.printLog("accountIdStr", ": "+ accountIdStr2);

									// call method for first login
									callServiceConnection(accountIdStr2, keypadTypeStr2);

								}else {

									handler.sendEmptyMessage(GlobalDataStore.INVALID_USER_ID);
								}
							}
							else{
								handler.sendEmptyMessage(GlobalDataStore.INVALID_USER_ID);
							}

						}
						else{
							handler.sendEmptyMessage(GlobalDataStore.INVALID_USER_ID);
						}
					} catch(Exception ex) {
						Utility.printLog("***** Exception @ callLoginAuthentication ****** ", ex.toString());
						handler.sendEmptyMessage(GlobalDataStore.BAD_RESPONCE);
					}
				}
			};
			thread.start();
		}
		else{

			handler.sendEmptyMessage(GlobalDataStore.NETOWRK_ERROR);
		}
	}


	/**
	 * Posts displayLoginScreen to a new Handler on the main thread after SPLASH_DISPLAY_LENGHT, so
	 * onCreate returns at once and the splash layout stays up for that second.
	 */
	private void doLoginAction(){	

		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				displayLoginScreen();
			}
		}, SPLASH_DISPLAY_LENGHT); 

	}

	private void displayLoginScreen(){
		
		// A missing language falls back to "en" here too, covering the case where
		// languageConfiguration did nothing because no user ID was saved.
		if (appPrefs.getString(GlobalDataStore.LANGUAGE_SHARED) == null)
			appPrefs.addOrUpdateString(GlobalDataStore.LANGUAGE_SHARED, "en");

		GlobalDataStore.LoginActivityFinish = true;
		startActivity(new Intent(getBaseContext(), LoginScreen.class));
		releaseMemory();
		// Finishing removes the splash from the back stack, so Back from LoginScreen does not
		// return here.
		finish();

	}

	/**
	 * Does not call super, so Activity's own key handling is skipped; false reports every key,
	 * Back included, as not handled by this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a request to the VM to collect garbage, which it may ignore.
		System.gc();
	}


	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		// Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Remove notification bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		appPrefs = Preferences.getInstance(SplashScreen.this);


		// Get device height and with
		Display display = getWindowManager().getDefaultDisplay();
		// Pixel size of the default display in its current orientation, kept in static fields for
		// other screens.
		GlobalDataStore.CURRENT_DEVICE_HEIGHT =  display.getHeight();
		GlobalDataStore.CURRENT_DEVICE_WIDTH = display.getWidth();

		utility = new Utility();

		// Comes after requestWindowFeature above, which Android requires to be called before
		// content is set.
		setContentView(R.layout.main);

		// Loaded before languageConfiguration, which depends on userID.
		userID = appPrefs.getString(GlobalDataStore.USER_ID_SHARED);  	
		userPassword = appPrefs.getString(GlobalDataStore.PASSWORD_SHARED);


		languageConfiguration();

		// Only schedules the switch to LoginScreen; the remaining setup below still runs first.
		doLoginAction();

		db = new DBHelper(SplashScreen.this);

	}




	/**
	 * Example: with a saved user ID and a saved language of "en", Locale("en") becomes the JVM
	 * default and the locale of this context's resources, so strings loaded afterwards come from
	 * the matching resources. Without a saved user ID the device locale is left as it is.
	 */
	private void languageConfiguration() {

		if(userID != null && userID.length()>0){

			String languageToLoad = appPrefs.getString(GlobalDataStore.LANGUAGE_SHARED);
			Utility.printLog("languageToLoad", ":"+ languageToLoad);

			if(languageToLoad == null){ 
				appPrefs.addOrUpdateString(GlobalDataStore.LANGUAGE_SHARED, "en");
				// Re-read after storing, so languageToLoad holds what Preferences returns for the
				// key.
				languageToLoad = appPrefs.getString(GlobalDataStore.LANGUAGE_SHARED);
			} 			

			Locale locale = new Locale(languageToLoad);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics()); 
		}
	}



	/**
	 * Hands this activity to Utility.releaseBgMemory; called before finish in displayLoginScreen
	 * and in the GOOD_RESPONCE case.
	 */
	private void releaseMemory(){

		utility.releaseBgMemory(SplashScreen.this);
	}

	
	private void callServiceConnection(String accountIdStr, String keypadTypeStr) {

		StartServiceConnection serviceConnection =  new StartServiceConnection();
		serviceConnection.makeConnection(SplashScreen.this, GlobalDataStore.ACTION_TYPE_SPLASH, accountIdStr, keypadTypeStr);
	}
	
	private void showAlertMessage(int titleResource, int msgResource) {
		utility.showAlertDialog(this,this, titleResource, msgResource, false);
	}
	
	/**
	 * Only forwards statusCase to the handler, so the callback may come from any thread; the value
	 * should be one of the GlobalDataStore status codes, since anything else finishes the
	 * activity.
	 */
	@Override
	public void connCallBackListener(int statusCase) {
		handler.sendEmptyMessage(statusCase);
	}
}
