/*
 * Holds constants and static mutable state shared across screens: server URL parts, status codes
 * passed between network code and screen handlers, action-type codes, preference keys, device-type
 * flags, zone LED positions and navigation flags. Nothing here is synchronized or saved. Static
 * fields keep their values only while the process lives and restart from their initializers in a
 * new one.
 */
package com.example.myremotekeypad.napcoss.util;

import com.example.myremotekeypad.napcoss.networkhandler.ConnectionCallBack;

/**
 * This file will be used to store the global data which can be access through out the application
 */


public class GlobalDataStore {

	// Application realted resource	
		public static final String SERVER_URL = "https://www.app-server.example";
	

	public static final String DELEAR_ID = "NAP0000";


	/**
	 * Ends with '?', so whatever is appended forms the query string.
	 */
	public static final String LOGIN_URL = "/verifybb.asp?";



	/**
	 * Handlers tell these codes apart only by value, so they must stay distinct. Together with
	 * PROCESS_RESPONCE and the login codes below they fill 1 through 9 with no repeats.
	 */
	public static final int BAD_RESPONCE = 2;
	public static final int GOOD_RESPONCE = 3;
	public static final int INVALID_USER_ID = 4;
	public static final int NETOWRK_ERROR = 8;
	public static final int OTHER_RESPONCE = 9;

	public static final int PROCESS_RESPONCE = 1;
	/**
	 * SplashScreen's handler has no case for this value, so receiving it there just finishes the
	 * activity.
	 */
	public static final int UPDATE_UI = 100;



	//Window height and width
	public static int CURRENT_DEVICE_WIDTH;
	/**
	 * Set together with the width above in pixels by SplashScreen.onCreate from the default
	 * display; both stay 0 until it runs.
	 */
	public static int CURRENT_DEVICE_HEIGHT;



	//------------------------------------ Login process ----------------------------------------//
	public static final int EMPTY_USER_ID = 5;
	public static final int EMPTY_PAWSSWORD = 6;
	public static final int CONNECTION_FAILED = 7;

	//---------------------------------- Progress action type -------------------------------------//
	public static final int ACTION_TYPE_LOGIN = 111;
	/**
	 * These codes, together with ACTION_TYPE_LOGIN above, run from 111 to 118 and tell the
	 * connection code which screen started a request; SplashScreen passes ACTION_TYPE_SPLASH.
	 */
	public static final int ACTION_TYPE_SETTING = 112;
	public static final int ACTION_TYPE_SECURITY = 113;
	public static final int ACTION_TYPE_ABOUT = 114;
	public static final int ACTION_TYPE_SPLASH = 115;
	public static final int ACTION_TYPE_LOGOUT_YES = 116;
	public static final int ACTION_TYPE_LOGOUT_NO = 117;
	public static final int ACTION_TYPE_DELETE_ACCOUNT= 118;

	//-----------------------------------------------------------------------------------------//


	//-------------------------------------- Action type for connection class -------------------------------//
	public static int START_CONNECTION_PARSER = 20;
	public static int CHECK_CONNECTION_PARSER = 21;
	public static int KEYPAD_STATUS_PARSER    = 22;

	public static boolean startConnectionParser = false;
	public static boolean checkConnectionParser = false;
	public static boolean keypadStatusParser = false;


	//--------------------------------------------------------------------------//


	public static boolean isBtnClicked = false;
	public static boolean isSettingBtnClicked = false;
	public static boolean loginScreenBack = false;
	public static boolean logoffBtnPressed = false;

	public static  boolean invalidEntry = false ;
	public static boolean badRequestStatus = false;


	/**
	 * Keys into Preferences; SplashScreen reads the user ID and password under them, so renaming a
	 * key leaves values saved under the old name unread.
	 */
	public static final String USER_ID_SHARED = "user_id";
	public static final String ACCOUNTID_SHARED = "account_id";
	public static final String PASSWORD_SHARED = "password";
	public static final String KEYPADTYPE_SHARED = "keypad_type";

	//-------------------------------------- Language related data--------------------------------------//
	public static final String LANGUAGE_SHARED = "lang_name";
	/**
	 * LANGUAGE_SHARED above stores a language code such as "en", which SplashScreen writes when
	 * none is saved.
	 */
	public static String selectedLanguage;
	public static String prevLang;


	//-------------------------------------- UI set up accordingly --------------------------------------//
	public static boolean K800_type_device = false ;
	public static boolean VPS_type_device = false ;
	public static boolean K_type_device = false;
	public static boolean RP8_type_device = false;
	public static boolean R_type_device = false;
	public static boolean BK_type_device = false;

	//---------------------------------------------------------------------------------------------------//





	public static int Location_Zone1Led =11;
	/**
	 * With Location_Zone1Led above, zone n sits at 10 + n (zone 1 is 11, zone 8 is 18), and
	 * Location_ACOnLed takes 10, just before the zones.
	 */
	public static int Location_Zone2Led =12;
	public static int Location_Zone3Led =13;
	public static int Location_Zone4Led =14;
	public static int Location_Zone5Led =15;
	public static int Location_Zone6Led =16;
	public static int Location_Zone7Led =17;
	public static int Location_Zone8Led =18;
	public static int Location_ACOnLed =10;

	//--------------------------------------- STATUSES -----------------------------------------------------//
	public static byte areaNumber = 0;
	public static boolean settingsActivityFinish = false;
	public static boolean splashActivityFinish = false;
	/**
	 * Set to true by SplashScreen.displayLoginScreen just before it starts LoginScreen.
	 */
	public static boolean LoginActivityFinish = false;
	public static int connectionStatus = 0;
	//---------------------------------------------------------------------------------------------------//


	//---------------- Connection -----------------------------------------------//
	public static boolean endConnectionStatus = false;
	public static boolean KeypadButtonPressStatus = false;

	//------------------------connection call back listener-----------------------//
	public static ConnectionCallBack oldCallBack = null;






	public static String backscreenType = "backscreenType";


	public static boolean securityDeviceScreenBack = false;
	public static boolean securityBack = false;


}
