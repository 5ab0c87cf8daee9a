/*
 * Drives a keypad session. For the login, setting and splash actions it starts a connection,
 * validates the returned session ID and then polls CheckConnection until a Good result, a final
 * Bad result or an exception ends the loop; for the security action it polls the session already
 * held in StartConnectionData. Results reach the caller only through ConnectionCallBack codes. The
 * loop runs while _isRecurringServiceCall is true, which callCheckConnection or
 * setRecurringServiceCall clears, and setResumeCall suppresses callbacks and retries.
 */
package com.example.myremotekeypad.napcoss.networkhandler;

import android.util.Log;

import com.example.myremotekeypad.napcoss.parser.ParserHandler;
import com.example.myremotekeypad.napcoss.store.CheckConnectionData;
import com.example.myremotekeypad.napcoss.store.StartConnectionData;
import com.example.myremotekeypad.napcoss.util.GlobalDataStore;
import com.example.myremotekeypad.napcoss.util.Utility;

import org.xml.sax.InputSource;

public class StartServiceConnection
{
	private HttpConnHandler httpConnHandler = null;
	private InputSource inputStream = null;
	private ParserHandler parserHandler = null;
	private boolean _isRecurringServiceCall = false;
	private boolean _isResumeCall = false;
	/**
	 * Counts Bad results toward the limit of three; it is zeroed only when a security action
	 * starts.
	 */
	private int counter = 0;


	/**
	 * Runs one CheckConnection round and updates the loop flag and counter. With counter at 0, the
	 * first and second Bad results each retry by recursion, and the third reports BAD_RESPONCE and
	 * stops the loop; a Good result fetches and parses keypad status before reporting
	 * GOOD_RESPONCE.
	 */
	private void callCheckConnection(ConnectionCallBack connectionCallBack, int _actionType,String _sessionID)
	{
		try
		{
			inputStream = httpConnHandler.getCheckConnectionResponse(_sessionID);

			parserHandler = new ParserHandler(GlobalDataStore.CHECK_CONNECTION_PARSER);
			parserHandler.parseXML(inputStream);

			CheckConnectionData checkConnectionData = CheckConnectionData.getInstance();

			Log.d("CheckConnection: ", checkConnectionData.checkConnectionResult);

			// a session still processing is checked again by the caller's loop
			if(checkConnectionData.checkConnectionResult.equalsIgnoreCase("Processing"))
			{
				return;
			}
			else
			{
				Log.d("ConnectionData", "callCheckConnection: ParamString: "+_sessionID+"ParamInt: "+_actionType);
				// A result other than Processing, Good or Bad changes nothing, so the caller's
				// loop simply runs another round.
				if(checkConnectionData.checkConnectionResult.equalsIgnoreCase("Good"))
				{
					inputStream = httpConnHandler.getKeypadStatusResponse(_sessionID);

					parserHandler = new ParserHandler(GlobalDataStore.KEYPAD_STATUS_PARSER);
					parserHandler.parseXML(inputStream);

					if(!_isResumeCall)
                    {

                        connectionCallBack.connCallBackListener(GlobalDataStore.GOOD_RESPONCE);
                    }
					
					// keypad status polling (113) keeps the loop running
					if(_actionType != GlobalDataStore.ACTION_TYPE_SECURITY)
					{
						_isRecurringServiceCall = false;
					}
				}
				else if(checkConnectionData.checkConnectionResult.equalsIgnoreCase("Bad"))
				{
					counter++;
					if(counter < 3)
					{
						if(!_isResumeCall)
                        {
                            callCheckConnection(connectionCallBack,_actionType,_sessionID);
                        }
					}
					else
					{
						if(!_isResumeCall)
                        {
                            connectionCallBack.connCallBackListener(GlobalDataStore.BAD_RESPONCE);
                            _isRecurringServiceCall = false;
                        }
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any exception, including a null checkConnectionResult, ends polling and reports
			// BAD_RESPONCE unless a resume is in progress.
			_isRecurringServiceCall = false;
			if(!_isResumeCall)
			connectionCallBack.connCallBackListener(GlobalDataStore.BAD_RESPONCE);
			Utility.printLog("**** Exception @ callCheckConnection ****** ",e.toString());
		}
	}


	/**
	 * Blocks the calling thread with network I/O until polling ends, so callers should run it off
	 * the Android main thread.
	 */
	public void makeConnection(ConnectionCallBack connectionCallBack,int _actionType,String _accountID, String keypadType)
	{
		try
		{
			httpConnHandler = new HttpConnHandler();

			switch(_actionType)
			{
			case GlobalDataStore.ACTION_TYPE_LOGIN:
			case GlobalDataStore.ACTION_TYPE_SETTING:
			case GlobalDataStore.ACTION_TYPE_SPLASH:
				inputStream = httpConnHandler.getStartConnectionResponse(_accountID, "NAP0000", Utility.getRendomNumber(),keypadType);

				// A null InputSource from a failed request reports BAD_RESPONCE without parsing.
				if(inputStream != null)
				{
					parserHandler = new ParserHandler(GlobalDataStore.START_CONNECTION_PARSER);
					parserHandler.parseXML(inputStream);

					StartConnectionData sessionIdData  =  StartConnectionData.getInstance();

					// A usable session ID is longer than four characters and does not begin with
					// 0000; for example, 12345 passes, while 1234 and 0000AB are rejected with
					// BAD_RESPONCE.
					if(sessionIdData.sessionID.length() > 4 && !sessionIdData.sessionID.substring(0,4).equals("0000"))
					{
						_isRecurringServiceCall = true;
						while(_isRecurringServiceCall)
						{
							callCheckConnection(connectionCallBack,_actionType,sessionIdData.sessionID);
						}
					}

					else
					{
						connectionCallBack.connCallBackListener(GlobalDataStore.BAD_RESPONCE);
					}
				}
				else
				{
					connectionCallBack.connCallBackListener(GlobalDataStore.BAD_RESPONCE);
				}
				break;
			case GlobalDataStore.ACTION_TYPE_SECURITY:
				StartConnectionData sessionIdData  =  StartConnectionData.getInstance();
				counter = 0;
				_isRecurringServiceCall = true;
				while(_isRecurringServiceCall)
				{
					// While _isResumeCall is true, the loop makes no request and spins until
					// another thread clears one of the flags.
					if(!_isResumeCall)
					callCheckConnection(connectionCallBack,_actionType,sessionIdData.sessionID);
				}
			break;


		}

		}
		catch(Exception parseException)
		{
			GlobalDataStore.badRequestStatus = true;
			Utility.printLog("Login screen sendStartConnectionRequest ParseException",":" + parseException.getMessage());
			parseException.printStackTrace();
		}
	}


	/**
	 * Lets another thread stop the polling loop in makeConnection after its current round.
	 */
	public  void setRecurringServiceCall(boolean _isRecurringServiceCall)
	{
		this._isRecurringServiceCall = _isRecurringServiceCall;
	}


	public  void setResumeCall(boolean _isResumeCall)
	{
		this._isResumeCall = _isResumeCall;
	}
}
