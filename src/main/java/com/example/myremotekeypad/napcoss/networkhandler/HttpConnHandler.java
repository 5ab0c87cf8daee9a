/*
 * Builds SOAP envelopes for the keypad service's StartConnection, CheckConnection,
 * SendButtonPress, GetKeypadStatus and EndConnection operations and sends them over
 * HttpURLConnection, plus a login request to a separate portal through the Apache HttpClient.
 * StartConnection, CheckConnection and GetKeypadStatus reset serverURL to RCM_URL and pass their
 * envelope and SOAPAction to getResponseData, which returns the reply wrapped in an InputSource
 * for a parser. EndConnection and SendButtonPress open their own connections instead. Failures
 * surface as a null return, a callback code or the shared GlobalDataStore flags, not as thrown
 * exceptions.
 */
package com.example.myremotekeypad.napcoss.networkhandler;

import android.util.Log;

import com.example.myremotekeypad.napcoss.util.GlobalDataStore;
import com.example.myremotekeypad.napcoss.util.Utility;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;

public class HttpConnHandler {
	
	
	/**
	 * Connect timeout in milliseconds for getResponse, 6000 ms by default; public and mutable, so
	 * a caller can change it before a request.
	 */
	public int NW_CONNECT_TIMEOUT = 6*1000;
	/**
	 * Socket read timeout for getResponse, 6000 ms by default; the HttpURLConnection paths use
	 * this same value as their connect timeout.
	 */
	public int NW_READ_TIMEOUT = 6*1000;
	/**
	 * Path appended to SERVER_URL by getLoginResponse; the trailing ? lets the n= and p=
	 * parameters follow directly.
	 */
	private final String LOGIN_URL = "/verifybb.asp?";
	/**
	 * Login portal base URL, read per instance from the system property remotekeypad.portal.url,
	 * with a built-in fallback.
	 */
	private final String SERVER_URL = System.getProperty("remotekeypad.portal.url", "https://www.login-portal.example");
	public int deviceWidth,deviceHeight;
	public int CURRENT_DEVICE_WIDTH,CURRENT_DEVICE_HEIGHT;
	// the keypad service; the system property points the app at another server
	private final String RCM_URL = System.getProperty("remotekeypad.service.url", "https://203.0.113.5/RCMInterface/RCMInterface");
	/**
	 * Target of each SOAP request; every request method resets it to RCM_URL before use, so it
	 * holds that value whenever it is read.
	 */
	private String serverURL = RCM_URL;
	
	
	public HttpConnHandler()
	{
	} 

	
  /** 
   * Posts to the given URL, sending the URL itself as the request body,
   * and returns the response entity, or null on failure.
   */
  public HttpEntity getResponse(String _url)
  {
   	  // Starts null so that any exception below, including a null or malformed URL rejected by the
   	  // HttpPost constructor, is returned as null.
   	  HttpEntity entity = null;
   	  try 
   	  {
   		  
	 	    // A fresh client per call; the timeouts are written into this client's own params, so
	 	    // they apply to the execute below.
	 	    DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParameters = httpClient.getParams();
	        HttpConnectionParams.setConnectionTimeout(httpParameters, NW_CONNECT_TIMEOUT);
	        HttpConnectionParams.setSoTimeout(httpParameters, NW_READ_TIMEOUT);
	 	    HttpPost httpPost = new HttpPost(_url);
	 	    if (_url != null && _url.length() > 0)
	 	    {
	 	       	StringEntity entityString =  new StringEntity(_url);
	 	        httpPost.setEntity(entityString);
	 	    }
	 	    // The entity is returned for any HTTP status; the status line is not inspected.
	 	    entity = httpClient.execute(httpPost).getEntity();
	 	    
	 	    
	     }
	   catch (Exception e)
	   {
		   entity = null;
	   }
	   return entity;
   }


	/**
	 * Sends reqData as a text/xml POST with the given SOAPAction header and returns the reply body
	 * as a character-stream InputSource. Returns null when the request throws or the server
	 * reports no positive Content-Length; an exception also sets GlobalDataStore.badRequestStatus.
	 */
	public InputSource getResponseData(String url,String soapAction,String reqData)
	{
   	    InputSource is = null;
   	 
   	    try 
   	    {
   	 	    	 
   	      int i;
   	      // Encoded once with the platform default charset; the same array supplies the body and
   	      // Content-Length, so a 300-byte envelope sends Content-Length 300 even when some
   	      // characters take two bytes.
   	      byte[]  reqDataString = reqData.getBytes();
   	      
   	      final URL url_Data = new URL(url);
   	      final HttpURLConnection conn = (HttpURLConnection) url_Data.openConnection();
   	      conn.setRequestMethod("POST");
   	      conn.setRequestProperty("Connection", "keep-alive");
   	      conn.setRequestProperty("SOAPAction", soapAction);
   	      conn.setRequestProperty("Content-Type", "text/xml");
   	      conn.setRequestProperty("Content-Length", String.valueOf(reqDataString.length));
   	      conn.setDoOutput(true);	 
   	      conn.setConnectTimeout(NW_READ_TIMEOUT);
   	      // connect must come before getOutputStream; the body is written and the stream closed
   	      // before the response code is requested.
   	      conn.connect();
   	      OutputStream os = conn.getOutputStream();
   	      os.write(reqDataString, 0, reqDataString.length);
   	      os.flush();
   	      os.close();

   	      // getResponseCode blocks until the server replies; the later getContentLength and
   	      // getInputStream calls read that same response.
   	      Log.d("Http Call: ", ":"+conn.getResponseCode());
   	      
   	      // getContentLength is -1 when the reply has no Content-Length header, as with chunked
   	      // encoding, so such replies, like empty ones, are not read and null is returned.
   	      if (conn.getContentLength()>0)
   	      {
   	       	InputStream inputStream = conn.getInputStream();
   	      
   	       	BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
   	       	ByteArrayBuffer byteArray = new ByteArrayBuffer(1000);
   	       	// Reads one byte at a time until end of stream; the buffer starts at 1000 bytes and
   	       	// grows as bytes are appended.
   	       	while ( (i = bufferedInputStream.read()) != -1)
   	       	{
   	       		byteArray.append((byte) i);
   	      	}
   	      	// Decoded with the platform default charset, then wrapped in a StringReader so the
   	      	// parser reads characters rather than bytes.
   	      	String data = new String(byteArray.toByteArray());
   	      	inputStream.close();
   	      
   	      	is = new InputSource();
   	      
   	      	try
   	      	{
   	       		is.setCharacterStream(new StringReader(data));
   	      	}
   	      	catch(Exception e)
   	      	{
   	      		GlobalDataStore.badRequestStatus = true;
   	      	}	 
   	       } 
   	      else 
   	      {
   	      	Utility.printLog("no data avaiable :",":no data avaiable :");
   	       		
   	      }
   	        
   	 	}  
   	    catch (final Exception e) 
   	    {
   	    	// Any failure, from URL parsing to I/O, sets the shared flag and returns null; the
   	    	// flag is not cleared here.
   	    	GlobalDataStore.badRequestStatus = true;
   	    	is =  null;
   	    } 
   	    
   	    return is;
   }
	
	/**
	 * Builds the login URL with the user ID and password as query parameters and posts it through
	 * getResponse, returning its entity or null. For userID u1 and password pw the request goes to
	 * SERVER_URL followed by /verifybb.asp?n=u1&p=pw.
	 */
	public HttpEntity getLoginResponse(String userID,String password)
	{
		Log.d("Http Fire", "getLoginResponse: ");
		try
		{
			  // The logged URL shows asterisks in place of the password; only the request itself
			  // carries it.
			  Log.d("Http Fire", "getLoginResponse: "+SERVER_URL + LOGIN_URL + "n=" + userID + "&" + "p=" + "****");
			  return this.getResponse(SERVER_URL + LOGIN_URL + "n=" + userID + "&" + "p=" + password);
		}
		catch (Exception e)
		{
		  e.printStackTrace();
		  return null;
		}
	}
	
	
	/**
	 * Builds a StartConnection envelope with PanelNumber as accountId, a dealerCode, keypadType
	 * Unknown and keypadArea 1, and returns getResponseData's InputSource, or null on failure.
	 */
	public InputSource getStartConnectionResponse(String PanelNumber,String DealerCode,double rendomNumber,String keypadType) 
	{
		
		  serverURL = RCM_URL;
		  
		  // PanelNumber is concatenated without escaping, so it must not contain XML markup
		  // characters such as < or &.
		  String xmlHeader = "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'>"
				  			 +"<s:Body>"
				  			 +"<StartConnection xmlns='http://rcm-vendor.example/RCM/RCMInterface/2008/05/'>"				  
				  			 +"<accountId>"
				  		     + PanelNumber
				  		     + "</accountId>"
				  
				  		     +"<dealerCode>"
				  	         +"NAP0000"
				  	         + "</dealerCode>"
				  
				  	         +"<keypadType>"
				  	         +"Unknown"
				  	         +"</keypadType>"
				  	         
				  	        +"<keypadArea>"
				  	        +"1"
				  	        +"</keypadArea>"
				  	           
				  		    + "</StartConnection>"
				  		    
				  			+"</s:Body>"+"</s:Envelope>" ;
		  Log.d("Request Data: ", xmlHeader);
		  
		  return this.getResponseData(serverURL, "http://rcm-vendor.example/RCM/RCMInterface/2008/05/RCMInterface/StartConnection", xmlHeader);
   }
	
	
	/**
	 * Sends EndConnection for the session on its own connection and, when connectionCallBack is
	 * non-null, reports OTHER_RESPONCE on every path: reply read, empty reply or exception. It
	 * sets GlobalDataStore.endConnectionStatus to true first and does not reset it here.
	 */
	public void callEndConnection(ConnectionCallBack connectionCallBack, String _sessionid)
	{		
		  GlobalDataStore.endConnectionStatus = true;
		  serverURL = RCM_URL;
		  String xmlHeader = "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'>"
				             +"<s:Body>"
				             +"<EndConnection xmlns='http://rcm-vendor.example/RCM/RCMInterface/2008/05/'>"				  
				             +"<sessionId>"
				             +_sessionid
				             +"</sessionId>"
				  			 +"</EndConnection>"					
				             +"</s:Body>"
				             +"</s:Envelope>" ;
		  
		 
		  
		  		try 
				{
			   	 	 byte[]  reqDataString = xmlHeader.getBytes();
			   	     final URL url_Data = new URL(serverURL);
			   	     final HttpURLConnection conn = (HttpURLConnection) url_Data.openConnection();
			   	     conn.setRequestMethod("GET");
			   	     conn.setRequestProperty("Connection", "keep-alive");
			   	     conn.setRequestProperty("SOAPAction", "http://rcm-vendor.example/RCM/RCMInterface/2008/05/RCMInterface/EndConnection");
			   	     conn.setRequestProperty("Content-Type", "text/xml");
			   	     conn.setRequestProperty("Content-Length", String.valueOf(reqDataString.length));
			   	     conn.setDoOutput(true);
			   	     conn.setDoInput(true);
			   	     conn.setConnectTimeout(NW_READ_TIMEOUT);
			   	     conn.connect();
			   	     OutputStream os = conn.getOutputStream();
			   	  	
			   	     os.write(reqDataString, 0, reqDataString.length);
			   	     os.flush();
			   	     os.close();
			   	 		  
			   	 // When the reply length is known and positive, the body is only read and logged;
			   	 // its content does not change the callback code.
			   	 if (conn.getContentLength()>0)
				 {
			     		InputStream inputStream = conn.getInputStream();
			   	  	    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
			   	  		ByteArrayBuffer byteArray = new ByteArrayBuffer(1000);
			   	  		int i;
			   	  		while ( (i = bufferedInputStream.read()) != -1)
			   	  		{
			   	  			byteArray.append((byte) i);
			   	  	    }
	   	  			    String data = new String(byteArray.toByteArray());
	   	  			    inputStream.close();
	   	  			    Log.d("EndConnectionCall:", ":"+data);
	   	  			    if(connectionCallBack != null)
	   	  			    {
	   	  			    	Log.d("EndConnectionCall", "TimeOut");		
	   	  			    	connectionCallBack.connCallBackListener(GlobalDataStore.OTHER_RESPONCE);
	   	  			    }
			    							  
			   	  	    					  
			   	 } 
			   	 else 
			   	 {
			   	 	Log.e("EndConnectionCall", ":no data avaiable :");
			   	 	if(connectionCallBack != null)
			   	 	{
			   	 		Log.e("EndConnectionCall", "^^^^^^^^^^^^^^^^^TimeOut^^^^^^^^^^^^^^^^^");		
			   	 		connectionCallBack.connCallBackListener(GlobalDataStore.OTHER_RESPONCE);
			   	 	}
			   	 }
			   	        
			   	 	
				}   
				catch (final Exception e) 
				{
					Log.e("Exception @ logout:", e.toString());
					// An exception also sets the shared bad-request flag before the callback runs.
					GlobalDataStore.badRequestStatus = true;
					if(connectionCallBack != null)
						connectionCallBack.connCallBackListener(GlobalDataStore.OTHER_RESPONCE);
				} 
		   }
		
		

	/**
	 * Builds a CheckConnection envelope for the session with keypadArea 0 and returns the reply as
	 * an InputSource, or null on failure; StartServiceConnection parses it into
	 * CheckConnectionData.
	 */
	public InputSource getCheckConnectionResponse (String _sessionid) 
		{

			  serverURL = RCM_URL;
			  String xmlHeader = "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'>"
					  			 +"<s:Body>"
					  			 +"<CheckConnection xmlns='http://rcm-vendor.example/RCM/RCMInterface/2008/05/'>"				  
					  			 +"<sessionId>"
					  		     +_sessionid
					  	         + "</sessionId>"
					  			+"<keypadArea>"
					  			+"0"
					  			+"</keypadArea>"
					  	         +"</CheckConnection>"					
					  			 +"</s:Body>"
					  			 +"</s:Envelope>" ;
				  			 
			  
			  return this.getResponseData(serverURL, "http://rcm-vendor.example/RCM/RCMInterface/2008/05/RCMInterface/CheckConnection", xmlHeader);
			 		
	  }
		
	
	/**
	 * Sends SendButtonPress for the session and button on its own connection and reads only the
	 * status code. KeypadButtonPressStatus is true while the body is sent and returns to false
	 * once it is written; if any step throws, the exception is dropped and the flag stays true.
	 */
	public void getKeypadButtonPressResponse (String _sessionid,String _keyPadButton) 
	{		  
		  GlobalDataStore.KeypadButtonPressStatus = true;
		  Utility.printLog("**** KeyPressed ****", _keyPadButton);
		  serverURL = RCM_URL;
		  String xmlHeader = "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'>"
				  			 +"<s:Body>"
				  		     +"<SendButtonPress xmlns='http://rcm-vendor.example/RCM/RCMInterface/2008/05/'>"				  
				  			 +"<sessionId>"
				  		     +_sessionid
				  			 + "</sessionId>"
				  		     +"<keypadButton>"
					  		 +_keyPadButton
					         + "</keypadButton>"
					         +"</SendButtonPress>"					
				  			 +"</s:Body>"
				  			 +"</s:Envelope>" ;
		  // Encoded before the try, so the Content-Length header matches the written body byte for
		  // byte.
		  byte[] reqDataString = xmlHeader.getBytes();
	        
	    final URL url_Data;
		try 
		{
			 Log.d("KeyPressedRequest:", serverURL);
			 url_Data = new URL(serverURL);
			 final HttpURLConnection conn = (HttpURLConnection) url_Data.openConnection();
		   	 conn.setRequestMethod("GET");
		   	 conn.setRequestProperty("Connection", "keep-alive");
		   	 conn.setRequestProperty("SOAPAction", "http://rcm-vendor.example/RCM/RCMInterface/2008/05/RCMInterface/SendButtonPress");
		   	 conn.setRequestProperty("Content-Type", "text/xml");
		   	 conn.setRequestProperty("Content-Length", String.valueOf(reqDataString.length));
		   	 conn.setDoOutput(true);
		   	 conn.setDoInput(true);
		   	 conn.setConnectTimeout(NW_READ_TIMEOUT);
		   	 conn.connect();
		   	 OutputStream os = conn.getOutputStream();
		     os.write(reqDataString, 0, reqDataString.length);
		     os.flush();
		     os.close();
		     GlobalDataStore.KeypadButtonPressStatus = false;
		     // getResponseCode waits for the server's reply; disconnect then releases the
		     // connection without reading the body.
		     System.out.println("ResponseCode"+conn.getResponseCode());
		     conn.disconnect();
		} 
		catch (Exception e) 
		{
		}
		
	  }	
		  
  

 /**
  * Builds a GetKeypadStatus envelope for the session and returns the reply as an InputSource, or
  * null on failure; it is requested after a Good check result.
  */
 public InputSource getKeypadStatusResponse(String _sessionid) 
    {

		  serverURL = RCM_URL;
		  
		  String xmlHeader = "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'>"
				  			 +"<s:Body>"
				  			 +"<GetKeypadStatus xmlns='http://rcm-vendor.example/RCM/RCMInterface/2008/05/'>"				  
				  			 +"<sessionId>"
				  		     +_sessionid
				  	         + "</sessionId>"
				  	         +"</GetKeypadStatus>"					
				  			 +"</s:Body>"
				  			 +"</s:Envelope>" ;
		  return this.getResponseData(serverURL, "http://rcm-vendor.example/RCM/RCMInterface/2008/05/RCMInterface/GetKeypadStatus", xmlHeader);
    }
	
}
