/*
 * Sets the shared database path and package name in Constant before the inherited splash start-up
 * runs.
 */
package com.norvitix;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.seldabex.go.Constant;

public class SplashActivity extends com.seldabex.go.SplashActivity {

	/** Called when the activity is first created. */
	@SuppressLint({ "NewApi", "SdCardPath" })
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Constant.DB_PATH = getApplicationInfo().dataDir + "/databases/";
		Log.d("database_path", Constant.DB_PATH);
		Constant.PKG_NAME = this.getPackageName();
		// Called after both assignments, so the values are set when the parent start-up runs.
		super.onCreate(savedInstanceState);

	}

}
