/*
 * getInstance lazily creates one shared record of the login reply's account ID, keypad type and
 * result; the constructor and clearData set all three to empty strings.
 */
package com.example.myremotekeypad.napcoss.store;

/**
 * Holds the account details returned by the login request
 *
 */
public class LoginInformationData {

	private static LoginInformationData loginInformationData;

	public static LoginInformationData getInstance(){
		if(loginInformationData == null){
			loginInformationData = new LoginInformationData();
		}
		return loginInformationData;
	}


	public String accoutID;
	public String keyPadType;
	public String result;


	public LoginInformationData(){
		
		accoutID = "";
		keyPadType = "";
		result = "";
	}

	public void clearData(){
		
		accoutID = "";
		keyPadType = "";
		result = "";
	}

}
