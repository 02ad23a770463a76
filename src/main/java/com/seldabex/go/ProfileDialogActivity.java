package com.seldabex.go;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
 * Told to a Reserved account after login: its profile is not set up yet; Continue opens the
 * profile steps.
 */
public class ProfileDialogActivity extends Activity implements OnClickListener {
	private Button btnContinue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_dialog);
		btnContinue = (Button) findViewById(R.id.btnProfileContinue);
		btnContinue.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnContinue)) {
			startActivity(new Intent(this, ProfileActivity.class));
			// Finishing here means Back from the profile steps does not return to this notice.
			finish();
		}
	}
}
