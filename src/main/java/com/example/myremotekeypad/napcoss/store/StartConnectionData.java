/*
 * getInstance lazily creates one shared instance kept in a static field, so every caller reads and
 * writes the same session ID and result; clearData and the constructor set both to empty strings.
 */
package com.example.myremotekeypad.napcoss.store;

/**
 * Holds the session and result of the start-connection request
 *
 */
public class StartConnectionData {
	
	private static StartConnectionData startConnectionData;

	public static StartConnectionData getInstance(){
		if(startConnectionData == null){
			startConnectionData = new StartConnectionData();
		}
		return startConnectionData;
	}


	public String sessionID; 
	public String startConnectionResult;

	public StartConnectionData(){
		sessionID = "";
		startConnectionResult = "";
	}
	
	public void clearData(){
		
		startConnectionResult = "";
		sessionID = "";
	}

}
