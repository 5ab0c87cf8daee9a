/*
 * getInstance lazily creates one shared instance kept in a static field, so callers see the same
 * result string; the constructor and clearData both reset it to empty.
 */
package com.example.myremotekeypad.napcoss.store;

/**
 * Holds the result of the check-connection request
 */
public class CheckConnectionData {
	
	private static CheckConnectionData checkConnectionData;

	public static CheckConnectionData getInstance(){
		if(checkConnectionData == null){
			checkConnectionData = new CheckConnectionData();
		}
		return checkConnectionData;
	}


	public String checkConnectionResult;

	public CheckConnectionData(){
		
		checkConnectionResult = "";
	}
	
	public void clearData(){
		
		checkConnectionResult = "";
	}

}
