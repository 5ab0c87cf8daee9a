/*
 * Shows a text page whose links can be tapped and a close button whose background image tracks
 * both focus and screen orientation. setAppView inflates the layout and wires the views.
 * releaseMemory hands them to Utility helpers and drops the references; it runs before closing via
 * the button and before each rebuild on an orientation change.
 */
package com.example.myremotekeypad.napcoss.screen;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.myremotekeypad.R;
import com.example.myremotekeypad.napcoss.util.Utility;

public class AboutScreen extends Activity implements View.OnClickListener{
	
	private ImageButton close_btn;
	private TextView about_text;
	
	
	/**
	 * After this runs both view fields are null, so only setAppView or finish may follow.
	 */
	private void releaseMemory(){
		Utility utility=new Utility();
		utility.releaseBgMemory(this);
		utility.releaseImageButtonMemory(close_btn);
		utility.releaseTextViewMemory(about_text);
		close_btn=null;
		about_text=null;
	}

		
		
	
	private void setAppView() {
		setContentView(R.layout.aboutscreen);
		
		about_text= (TextView) findViewById(R.id.about_text);
		
		about_text.setMovementMethod(LinkMovementMethod.getInstance());
		
		close_btn=(ImageButton)findViewById(R.id.close_btn);
		
		
		
	
		
		
		
		// Picks the on or off image for the current orientation; an orientation that is neither
		// portrait nor landscape leaves the background unchanged.
		close_btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if (hasFocus) {

					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
						close_btn.setBackgroundResource(R.drawable.close_on);
					else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						close_btn.setBackgroundResource(R.drawable.land_close_on);

				} else {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
						close_btn.setBackgroundResource(R.drawable.close_off);
					
					else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						close_btn.setBackgroundResource(R.drawable.land_close_off);
				}
		
			}
		});
		
		close_btn.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setAppView();
	}

	/**
	 * Only the close button registers this listener, so any click closes the screen.
	 */
	public void onClick(View view) {
		releaseMemory();
		finish();
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		    	super.onConfigurationChanged(newConfig);
		    	// Both orientations release and rebuild the views the same way; any other
		    	// orientation value keeps the current views.
		    	if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    		releaseMemory(); 
		    		setAppView();
				} 
				else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					releaseMemory(); 
					setAppView();
				} 
	   }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}
	/**
	 * Back finishes the activity without calling releaseMemory and consumes the key; every other
	 * key returns false without passing through super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			try{
				finish();
			}catch(Exception exiting){
				Log.e("**** Exception @ onKeyDown *****", exiting.toString());
				exiting.printStackTrace();
			}
			return true;
			default:
				break;
		}
		return false;
	}

}
