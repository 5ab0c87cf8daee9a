/*
 * Parses one XML web-service response with SAX and copies the text of known elements into a data
 * holder chosen by the parser type. parseXML runs the parser over the input with this object as
 * handler. startElement records the current tag, resets the text buffer and fetches the holder
 * when its container element opens. characters then writes the accumulated text into the matching
 * holder field, and endElement clears the tag name so text outside an element is ignored. The
 * holder must be fetched before any field is written, so the container element has to open before
 * its children.
 */
package com.example.myremotekeypad.napcoss.parser;

import android.util.Log;

import com.example.myremotekeypad.napcoss.store.CheckConnectionData;
import com.example.myremotekeypad.napcoss.store.KeypadStatusData;
import com.example.myremotekeypad.napcoss.store.StartConnectionData;
import com.example.myremotekeypad.napcoss.util.GlobalDataStore;
import com.example.myremotekeypad.napcoss.util.Utility;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that copies element text into one of three shared data holders, chosen by the parser
 * type passed to the constructor. Call parseXML once per response.
 */
public class ParserHandler extends DefaultHandler {
	
	/**
	 * Compared with the GlobalDataStore parser constants in characters and startElement; a value
	 * matching none of them makes the handler store nothing.
	 */
	private int PARSER_TYPE = 0;
	/**
	 * Each holder stays null until startElement sees its container element, and only the holder
	 * for the current parser type is ever fetched.
	 */
	private CheckConnectionData _checkConnectionData = null;
	
	private KeypadStatusData _keypadStatusData = null;
	
	private StartConnectionData _startConnectionData = null;
	
	

	public int index = 0;
	
	/**
	 * Name of the element being read. endElement clears it, so text after a closing tag matches
	 * no element.
	 */
	private String tagName = "";

	/** Text of the element being read, gathered over all of its chunks. */
	private String tagText = "";
	
	public ParserHandler(int type) {
		
		this.PARSER_TYPE = type;
	}
	
	/**
	 * Called with each text chunk. A parser may split one element's text across several calls, so
	 * each call stores the element's text read so far.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		
		// Appends this chunk and uses the whole text read so far, so the field ends up with the
		// full value after the last chunk. Example: text Armed delivered as Ar then med stores Ar,
		// then Armed.
		String strValue = "";
		try {            			
			tagText += new String(ch, start, length);
			strValue = tagText;
		} catch (Exception e) {
			e.printStackTrace();
			Utility.printLog("*** Exception @ Character ***** : ", e.toString());
			return;
		}
		
		
		// Any exception in the block below, such as a write to a holder that startElement has not
		// fetched, is swallowed by the empty catch, and that value is not stored.
		try{
			
			if(PARSER_TYPE == GlobalDataStore.START_CONNECTION_PARSER)
			{
				
				// clearData runs each time this element's text arrives. Only fields written after
				// that call, such as sessionId when it comes later in the XML, are stored after
				// it.
				if(tagName.equalsIgnoreCase("StartConnectionResult"))
				{
					_startConnectionData.clearData();
					_startConnectionData.startConnectionResult = strValue;
					Utility.printLog("<<< StartConnectionResult >>> ", strValue);
					return;
				}
				
				// Matched case-insensitively, so sessionId and SessionId both land in the same
				// field.
				if(tagName.equalsIgnoreCase("sessionId"))
				{
					_startConnectionData.sessionID = strValue;
					Utility.printLog("<<< sessionId >>> ", strValue);
					return;
				}
				
				
			}
			
			else if(PARSER_TYPE == GlobalDataStore.CHECK_CONNECTION_PARSER)
			{
				// The holder is fetched by startElement when this same element opens, so it is
				// available by the time its text arrives; clearData runs before the result is
				// stored.
				if(tagName.equalsIgnoreCase("CheckConnectionResult"))
				{
					_checkConnectionData.clearData();
					_checkConnectionData.checkConnectionResult = strValue;
					Log.d("CheckConnectionResult:", strValue);
					return;
				}
				
			}
			
			else if(PARSER_TYPE == GlobalDataStore.KEYPAD_STATUS_PARSER)
			{

				// clearData runs on each ArmedLed chunk. Fields from elements that precede
				// ArmedLed in the XML are written before that call, and fields from elements after
				// it are written afterwards.
				if(tagName.equalsIgnoreCase("ArmedLed"))
				{
					_keypadStatusData.clearData();
					_keypadStatusData.armedLed = strValue;
					Utility.printLog("<<< ArmedLed >>> ", strValue);
					return;
				}
				
				// Each remaining check compares against a distinct name and returns on a match, so
				// at most one field is written per chunk and the order of these blocks does not
				// matter.
				if(tagName.equalsIgnoreCase("CadenceACycles"))
				{
					_keypadStatusData.cadenceACycles = strValue;
					Utility.printLog("<<< CadenceACycles >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("CadenceAOffTime"))
				{
					_keypadStatusData.cadenceAOffTime = strValue;
					Utility.printLog("<<< CadenceAOffTime >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("CadenceAOnTime"))
				{
					_keypadStatusData.cadenceAOnTime = strValue;
					Utility.printLog("<<< CadenceAOnTime >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("CadenceAPause"))
				{
					_keypadStatusData.cadenceAPause = strValue;
					Utility.printLog("<<< CadenceAPause >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("CadenceAPulses"))
				{
					_keypadStatusData.cadenceAPulses = strValue;
					Utility.printLog("<<< CadenceAPulses >>> ", strValue);
					return;
				}

				if(tagName.equalsIgnoreCase("CadenceBCycles"))
				{
					_keypadStatusData.cadenceBCycles = strValue;
					Utility.printLog("<<< CadenceBCycles >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("CadenceBOffTime"))
				{
					_keypadStatusData.cadenceBOffTime = strValue;
					Utility.printLog("<<< CadenceBOffTime >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("CadenceBOnTime"))
				{
					_keypadStatusData.cadenceBOnTime = strValue;
					Utility.printLog("<<< CadenceBOnTime >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("CadenceBPause"))
				{
					_keypadStatusData.cadenceBPause = strValue;
					Utility.printLog("<<< CadenceBPause >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("CadenceBPulses"))
				{
					_keypadStatusData.cadenceBPulses = strValue;
					Utility.printLog("<<< CadenceBPulses >>> ", strValue);
					return;
				}				
				
				if(tagName.equalsIgnoreCase("ConnectionResult"))
				{
					_keypadStatusData.connectionResult = strValue;
					Utility.printLog("<<< ConnectionResult >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("FireLed"))
				{
					_keypadStatusData.fireLed = strValue;
					Utility.printLog("<<< FireLed >>> ", strValue);
					return;
				}		
							
				if(tagName.equalsIgnoreCase("KeypadType"))
				{
					_keypadStatusData.keypadType = strValue;
					Utility.printLog("<<< KeypadType >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("Sounder"))
				{
					_keypadStatusData.sounder = strValue;
					Utility.printLog("<<< Sounder >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("StatusLed"))
				{
					_keypadStatusData.statusLed = strValue;
					Utility.printLog("<<< StatusLed >>> ", strValue);
					return;
				}				
				
				if(tagName.equalsIgnoreCase("TroubleLed"))
				{
					_keypadStatusData.troubleLed = strValue;
					Utility.printLog("<<< TroubleLed >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("BypassLed"))
				{
					_keypadStatusData.bypassLed = strValue;
					Utility.printLog("<<< BypassLed >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("CursorCol"))
				{
					_keypadStatusData.cursorCol = strValue;
					Utility.printLog("<<< CursorCol >>> ", strValue);
					return;
				}				
				
				if(tagName.equalsIgnoreCase("CursorRow"))
				{
					_keypadStatusData.cursorRow = strValue;
					Utility.printLog("<<< CursorRow >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("FireTroubleLed"))
				{
					_keypadStatusData.fireTroubleLed = strValue;
					Utility.printLog("<<< FireTroubleLed >>> ", strValue);
					return;
				}			
				
				
				
				// The text lines are stored untrimmed, including any spaces the response carries.
				if(tagName.equalsIgnoreCase("TextLine1"))
				{
					_keypadStatusData.textLine1 = strValue;
					Utility.printLog("<<< TextLine1 >>> ", strValue);				
					return;
				}
				
				if(tagName.equalsIgnoreCase("TextLine2"))
				{
					_keypadStatusData.textLine2 = strValue;
					Utility.printLog("<<< TextLine2 >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("ACOnLed"))
				{
					_keypadStatusData.acOnLed = strValue;
					Utility.printLog("<<< ACOnLed >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("Zone1Led"))
				{
					_keypadStatusData.zone1Led = strValue;
					Utility.printLog("<<< Zone1Led >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("Zone2Led"))
				{
					_keypadStatusData.zone2Led = strValue;
					Utility.printLog("<<< Zone2Led >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("Zone3Led"))
				{
					_keypadStatusData.zone3Led = strValue;
					Utility.printLog("<<< Zone3Led >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("Zone4Led"))
				{
					_keypadStatusData.zone4Led = strValue;
					Utility.printLog("<<< Zone4Led >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("Zone5Led"))
				{
					_keypadStatusData.zone5Led = strValue;
					Utility.printLog("<<< Zone5Led >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("Zone6Led"))
				{
					_keypadStatusData.zone6Led = strValue;
					Utility.printLog("<<< Zone6Led >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("Zone7Led"))
				{
					_keypadStatusData.zone7Led = strValue;
					Utility.printLog("<<< Zone7Led >>> ", strValue);
					return;
				}
				
				if(tagName.equalsIgnoreCase("Zone8Led"))
				{
					_keypadStatusData.zone8Led = strValue;
					Utility.printLog("<<< Zone8Led >>> ", strValue);
					return;
				}
			
				
			}	
	
		}
		catch(Exception e){}  
		
	
	}
	
	/**
	 * Builds a new parser per call and runs it over the input, with this handler receiving every
	 * callback before parse returns. Parse and I/O errors are only printed to standard output, so
	 * the caller gets no signal and the holder may keep fields set before the failure.
	 */
	public void parseXML(InputSource inStream)
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness makes SAX fill localName with the unprefixed element name, which
        // startElement compares against; without it localName may be empty.
        factory.setNamespaceAware(true);
        try 
        { 
            SAXParser parser = factory.newSAXParser();
            parser.parse(inStream, this); 
        }
        
        catch (SAXException se) 
        {
        	System.out.println("1. Exception in parse document: " + se.toString());
        }
        
        catch (Exception e) 
        {
        	System.out.println("2. Exception in parse document: " + e.toString());
        }        
    }
	
	/**
	 * Starts a new element by recording its local name for characters and emptying the text
	 * buffer, so text from an earlier element never carries into this one.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		tagName = localName;
		tagText = "";
		
		// Container names here are compared case-sensitively, unlike the case-insensitive field
		// matches in characters.
		if(PARSER_TYPE == GlobalDataStore.START_CONNECTION_PARSER)
		{
			// Fetches the shared holder when the response container opens.
			if(localName.equals("StartConnectionResponse"))
			{				
				_startConnectionData = StartConnectionData.getInstance();			
			}
			
		}
		
		else if(PARSER_TYPE == GlobalDataStore.CHECK_CONNECTION_PARSER)
		{
			// When the element name matches exactly, the holder is set before its text arrives in
			// characters.
			if(localName.equals("CheckConnectionResult"))
			{
				_checkConnectionData = CheckConnectionData.getInstance();			
			}
			
		}
				
		
		else if(PARSER_TYPE == GlobalDataStore.KEYPAD_STATUS_PARSER)
		{
			// GetKeypadStatusResult must open before any of the keypad fields it wraps, or their
			// writes in characters fail and are dropped.
			if(localName.equals("GetKeypadStatusResult"))
			{

				_keypadStatusData = KeypadStatusData.getInstance();
				
			}
			
			
		}
		

	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		tagName = "";

	}
	
	// external entities are replaced by empty content instead of being loaded
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
			throws IOException, SAXException {
		return new InputSource(new StringReader(""));
	}

}
