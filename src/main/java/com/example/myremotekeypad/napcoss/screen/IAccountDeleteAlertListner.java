/*
 * Callback that AccountDeleteAlert invokes with "ok" when its OK view is tapped.
 */
package com.example.myremotekeypad.napcoss.screen;

public interface IAccountDeleteAlertListner {
	public void deleteAccount(String arg);
}
