package com.example.myremotekeypad.napco;

/**
 * A saved credential: one row of the USERINFO table.
 */
public class UserInformationDTO {

	/**
	 * Only the password has a getter here; the user name is only ever set.
	 */
	private String userName;
	private String password;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}
}
