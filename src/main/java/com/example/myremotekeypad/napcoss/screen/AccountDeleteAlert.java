/*
 * Dialog with Cancel and OK text views: a tap on either dismisses it, and OK also reports the
 * choice through the listener given to the constructor.
 */
package com.example.myremotekeypad.napcoss.screen;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AccountDeleteAlert extends AlertDialog implements
		android.view.View.OnClickListener {

	IAccountDeleteAlertListner listner;

	Context context;

	protected AccountDeleteAlert(Context context,
			IAccountDeleteAlertListner listner) {

		super(context);

		this.listner = listner;
		this.context = context;
	}

	TextView mTextViewCancel, mTextViewOk;

	/**
	 * Needs the content view set first, so onCreate calls it after setContentView.
	 */
	private void inIt() {
		mTextViewCancel = (TextView) findViewById(R.id.textView_cancel);
		mTextViewOk = (TextView) findViewById(R.id.textView_ok);

		mTextViewCancel.setOnClickListener(AccountDeleteAlert.this);
		mTextViewOk.setOnClickListener(AccountDeleteAlert.this);
	}

	@Override
	public void onClick(View v) {

		this.dismiss();

		switch (v.getId()) {
		case R.id.textView_cancel:

			break;

		case R.id.textView_ok:

			// The listener is called after dismiss and must be non-null when OK is tapped.
			listner.deleteAccount("ok");

			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_delete_alert);
		inIt();
	}

}
