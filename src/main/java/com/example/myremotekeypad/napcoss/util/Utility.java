/*
 * Shared helpers for the screens. They check for a connected network and detach drawable callbacks
 * from view backgrounds. They show alert dialogs that report the user's choice through a
 * ConnectionCallBack. They also keep one progress dialog per instance. Because that dialog sits in
 * an instance field, stopProgressDialog only closes a dialog shown through the same Utility
 * object. Each show method first replaces any dialog that is still open.
 */
package com.example.myremotekeypad.napcoss.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.myremotekeypad.R;
import com.example.myremotekeypad.napcoss.networkhandler.ConnectionCallBack;
import com.example.myremotekeypad.napcoss.screen.LoginScreen;
import com.example.myremotekeypad.napcoss.screen.SettingScreen;

public class Utility {

	/**
	 * Progress dialog owned by this instance, or null when none has been shown or after
	 * stopProgressDialog clears it.
	 */
	private ProgressDialog dialog = null;

	/*
	 * To get a random number
	 */
	public static double getRendomNumber() {
		// Returns a value from 0.0 inclusive up to 1.0 exclusive.
		return Math.random();
	}

	/*
	 * Logging is disabled; does nothing
	 */
	public static void printLog(String className, String message) {
	}

	/*
	 * To release the Memory
	 * 
	 * @param view
	 */
	private void releasePswIDEditTextView(View view) {
		if (view != null) {
			// setCallback(null) unhooks the background drawable so it no longer calls back into
			// this view; a null view or background is skipped.
			Drawable bg = view.getBackground();
			if (bg != null)
				bg.setCallback(null);
		}
	}

	/*
	 * To release the Memory
	 * 
	 * @param view
	 */
	private void releaseUserIDEditTextView(View view) {
		if (view != null) {
			Drawable bg = view.getBackground();
			if (bg != null)
				bg.setCallback(null);
		}
	}

	/*
	 * To check the network state
	 * 
	 * @param context
	 * 
	 * @return boolean
	 */
	public boolean networkAvailable(final Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no default network, so both null and a
		// not-yet-connected network count as unavailable.
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * To release the background view
	 * 
	 * @param activity
	 */
	public void releaseBgMemory(Activity activity) {
		try {
			Log.e("Acitvity:", ":" + activity);
			releaseViewMemory(activity.findViewById(R.id.scrn_device_bg));
			// The screen is recognised by its full class name appearing in the activity's toString
			// text; any other activity only gets the scrn_device_bg release above.
			if (activity.toString().contains("com.example.myremotekeypad.napcoss.screen.SecurityDeviceScreen"))
				releaseViewMemory(activity.findViewById(R.id.device_bg));
			else if (activity.toString().contains("com.example.myremotekeypad.napcoss.screen.SettingScreen")) {
				releaseViewMemory(activity.findViewById(R.id.device_bg));
				// SettingScreen also has its two text fields' backgrounds unhooked.
				releaseUserIDEditTextView(activity.findViewById(R.id.userid_edit_text));
				releasePswIDEditTextView(activity.findViewById(R.id.psw_edit_text));
			}
			else if (activity.toString().contains("com.example.myremotekeypad.napcoss.screen.AboutScreen"))
				releaseViewMemory(activity.findViewById(R.id.device_bg));
			// System.gc only asks the runtime to collect and may return without doing so.
			System.gc();
		} catch (Exception e) {
			// Exceptions are logged and swallowed so the caller's teardown carries on.
			Log.e("ExceptionBgMemory:", e.toString());
			e.printStackTrace();
		}
	}

	/*
	 * To release the Memory
	 * 
	 * @param button
	 */
	public void releaseButtonMemory(ImageButton button) {
		if (button != null) {
			Drawable bg = button.getBackground();
			if (bg != null)
				bg.setCallback(null);
		}
	}

	/*
	 * To release the Memory
	 * 
	 * @param imageButton
	 */
	public void releaseImageButtonMemory(ImageButton imageButton) {
		if (imageButton != null) {
			Drawable bg = imageButton.getBackground();
			if (bg != null)
				bg.setCallback(null);
		}
	}

	/*
	 * To release the Memory
	 * 
	 * @param imageview
	 */
	public void releaseImageViewMemory(ImageView imageview) {
		if (imageview != null) {
			Drawable bg = imageview.getBackground();
			if (bg != null)
				bg.setCallback(null);
		}
	}

	/*
	 * To release the Memory
	 * 
	 * @param view
	 */
	public void releaseTextViewMemory(TextView view) {
		if (view != null) {
			Drawable bg = view.getBackground();
			if (bg != null)
				bg.setCallback(null);
		}
	}

	/*
	 * To release the Memory
	 * 
	 * @param view
	 */
	public void releaseViewMemory(View view) {
		if (view != null) {
			Drawable bg = view.getBackground();
			if (bg != null)
				bg.setCallback(null);
		}
	}

	/*
	 * To show the Alert Dilalog
	 * @param context
	 * @param connectionCall
	 * @param int(resource) title
	 * @param int(resource) msg
	 * @param boolean showwithOkCancel
	 */
	public void showAlertDialog(final Context context, final ConnectionCallBack connectionCall, int title, int msg,
			boolean showwithOkCancel) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		alert.setTitle(context.getString(title));
		alert.setMessage(context.getString(msg));

		// true gives a Yes/No dialog with the app icon, while false gives a single OK button.
		if (showwithOkCancel) {
			alert.setIcon(R.drawable.icon);
			alert.setPositiveButton(R.string.yesBtn, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					if (connectionCall != null) {
						// Yes means delete-account when raised from LoginScreen or SettingScreen,
						// and logout-yes from any other context.
						if (context instanceof LoginScreen || context instanceof SettingScreen) {
							connectionCall.connCallBackListener(GlobalDataStore.ACTION_TYPE_DELETE_ACCOUNT);
						} else {
							connectionCall.connCallBackListener(GlobalDataStore.ACTION_TYPE_LOGOUT_YES);
						}
					}
				}
			});
			alert.setNegativeButton(R.string.noBtn, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					if (connectionCall != null) {
						// No always reports logout-no, whatever screen raised the dialog.
						connectionCall.connCallBackListener(GlobalDataStore.ACTION_TYPE_LOGOUT_NO);
					}
				}
			});
		} else {
			// The OK label is a literal rather than a string resource.
			alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					if (connectionCall != null) {
						// With a null callback, each button just closes the dialog.
						connectionCall.connCallBackListener(GlobalDataStore.OTHER_RESPONCE);
					}
				}
			});
		}
		alert.show();
	}

	/*
	 * To show the waiting progress dialog
	 * @param context
	 * @param int(resource) msg
	 */

	public void showProgressDialog(Context context, int msg) {
		// Closing the previous dialog first keeps only one on screen; overwriting the field alone
		// would leave the old dialog open with no reference to close it.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new ProgressDialog(context);
		// The user can back out of the dialog, but the field still holds it until
		// stopProgressDialog runs.
		dialog.setCancelable(true);
		dialog.setMessage(context.getString(msg));
		dialog.show();
	}

	/*
	 * To show the waiting progress dialog
	 * @param context
	 * @param msg
	 */
	public void showLoginProgressDialog(Context context, String msg) {
		// Same replace-then-show steps as showProgressDialog, but with a ready-made message string
		// instead of a resource id.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new ProgressDialog(context);
		dialog.setCancelable(true);
		dialog.setMessage(msg);
		dialog.show();
	}

	/*
	 * To stop the waiting progress dialog
 	*/
	public void stopProgressDialog() {
		try {
			if (dialog != null) {
				// The dialog may already have been cancelled by the user, so dismiss is only
				// called while it is showing; the field is cleared either way.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = null;
			}
		} catch (Exception e) {
			// printLog has an empty body, so an exception caught here leaves no trace.
			printLog("Exception @ stopProgressDialog ", e.toString());
		}
	}

}
