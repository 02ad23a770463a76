/*
 * Asks for a phone number in a dialog-style screen. Cancel restarts unit selection as a fresh task
 * marked "Login". Send does the same once the field is non-empty, then opens an email composer
 * whose body is the number followed by the stored "Email" value from the "pref" preferences.
 */
package com.seldabex.go;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

public class TelephoneDialogActivity extends Activity implements OnClickListener{
	private Button btnSend,btnCancel;
	private EditText editPhoneNumber;
	SharedPreferences sharedPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_telephone_dialog);
		
		initControl();
	}
	
	private void initControl(){
		sharedPref = getSharedPreferences("pref", 0);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		editPhoneNumber = (EditText) findViewById(R.id.editPhoneNumber);
		
		btnSend.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	
	private void checkValidation(){
		// An empty field only shows an inline error and starts nothing; whitespace-only input
		// passes, because TextUtils.isEmpty checks only length.
		if (TextUtils.isEmpty(editPhoneNumber.getText().toString())) {
			editPhoneNumber.setError("Please enter phone number");
		} else {
			Intent intent = new Intent(TelephoneDialogActivity.this, UnitSelectionActivity.class);
			// NEW_TASK with CLEAR_TASK makes unit selection the root of a new task with earlier
			// screens cleared; the "Login" extra makes its Done and Back open the main screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("Unit", "Login");
			startActivity(intent);
			
			// set subject and text
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"mailto", "sales@vendor.example", null));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Follow Up Request");
			emailIntent.putExtra(Intent.EXTRA_TEXT, editPhoneNumber.getText().toString() + "\n"+ sharedPref.getString("Email", ""));
			startActivity(emailIntent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are matched against the two stored buttons with equals; a click from any other
		// view does nothing.
		if(v.equals(btnCancel)){
			Intent intent = new Intent(TelephoneDialogActivity.this, UnitSelectionActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("Unit", "Login");
			startActivity(intent);
			finish();
		}else if(v.equals(btnSend)){
			checkValidation();
		}
		
	}

}
