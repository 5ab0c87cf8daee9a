/*
 * Callback that receives an int status code when a keypad server exchange finishes.
 */
package com.example.myremotekeypad.napcoss.networkhandler;

public interface ConnectionCallBack {
	 public void connCallBackListener(int _connError);
}
