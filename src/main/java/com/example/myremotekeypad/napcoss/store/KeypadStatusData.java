/*
 * Shared mutable record of keypad state, all held as strings: indicator LEDs, eight zone LEDs, two
 * display text lines, two cadence settings, cursor position, sounder and keypad type. Callers read
 * and write the public fields directly on the single instance from getInstance. The constructor
 * and clearData each set all 32 fields to an empty string, so after either one no field is null.
 */
package com.example.myremotekeypad.napcoss.store;

public class KeypadStatusData {
	
	private static KeypadStatusData keypadStatusData;
	
	/**
	 * Created on the first call and kept in a static field for the life of the process, so values
	 * written by one screen are seen by every other caller.
	 */
	public static KeypadStatusData getInstance(){
		if(keypadStatusData == null){
			keypadStatusData = new KeypadStatusData();
		}
		return keypadStatusData;
	}


	public String connectionResult;

	public String armedLed;
	public String statusLed;
	public String fireLed;
	public String troubleLed;
	public String bypassLed;
	public String acOnLed;
	
	public String zone1Led;
	public String zone2Led;
	public String zone3Led;
	public String zone4Led;
	public String zone5Led;
	public String zone6Led;
	public String zone7Led;
	public String zone8Led;
	
	public String textLine1;	
	public String textLine2;	

	public String cadenceAPulses;
	public String cadenceAOnTime;
	public String cadenceAOffTime;
	public String cadenceAPause;
	public String cadenceACycles;
	
	public String cadenceBPulses;
	public String cadenceBOnTime;
	public String cadenceBOffTime;
	public String cadenceBPause;
	public String cadenceBCycles;
	
	public String cursorRow;	
	public String cursorCol;
	public String sounder;
	
	public String fireTroubleLed;
	
	public String keypadType;
	
	/**
	 * Public, so new yields a separate record that getInstance callers never see.
	 */
	public KeypadStatusData(){
		connectionResult = "";
		armedLed = "";
		statusLed = "";
		fireLed= "";
		troubleLed = "";
		bypassLed = "";
		acOnLed = "";
		zone1Led ="";
		zone2Led = "";
		zone3Led = "";
		zone4Led = "";
		zone5Led = "";
		zone6Led = "";
		zone7Led = "";
		zone8Led = "";
		cursorRow ="";
		cursorCol ="";
		sounder = "";
		fireTroubleLed = "";
		cadenceAPulses ="";
		cadenceAOnTime ="";
		cadenceAOffTime ="";
		cadenceAPause ="";
		cadenceACycles ="";
		cadenceBPulses ="";
		cadenceBOnTime ="";
		cadenceBOffTime ="";
		cadenceBPause ="";
		cadenceBCycles ="";
		textLine1 ="";
		textLine2 ="";
		
		keypadType = "";
	}
	
	
	/**
	 * Clearing before storing a new status means any field the new status does not set reads as
	 * empty instead of keeping an earlier value.
	 */
	public void clearData(){
		
		armedLed = "";
		cadenceACycles = "";
		cadenceAOffTime = "";
		cadenceAOnTime = "";
		cadenceAPause = "";
		cadenceAPulses = "";
		cadenceBCycles = "";
		cadenceBOffTime = "";
		cadenceBOnTime = "";
		cadenceBPause = "";
		cadenceBPulses = "";
		connectionResult = "";
		fireLed = "";
		keypadType= "";
		sounder = "";
		statusLed = "";
		troubleLed = "";
		bypassLed = "";
		cursorCol = "";
		cursorRow = "";
		fireTroubleLed = "";
		textLine1 = "";
		textLine2 = "";
		acOnLed = "";
		zone1Led ="";
		zone2Led = "";
		zone3Led = "";
		zone4Led = "";
		zone5Led = "";
		zone6Led = "";
		zone7Led = "";
		zone8Led = "";
		
	}
}
