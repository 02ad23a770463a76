/*
 * Receives each new or refreshed Firebase instance token, logs it, and saves it under the "RegId"
 * key of the app's "pref" preferences, where other code can read it. It then passes the token on
 * to sendRegistrationToServer.
 */
package com.seldabex.go.fcm;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFireBaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFireBaseIIDService";

    /**
     * Called when the InstanceID token is generated or updated; stores the new token.
     */
	@Override
	public void onTokenRefresh() {
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		Log.d(TAG, "Refreshed token: " + refreshedToken);

		storeTokenInPreference(refreshedToken);

		sendRegistrationToServer(refreshedToken);
	}

	private void sendRegistrationToServer(String refreshedToken) {
	}

	private void storeTokenInPreference(String rId){
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				"pref", 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("RegId", rId);
		// commit writes synchronously, so the token is on disk before onTokenRefresh goes on.
		edit.commit();
	}
}
