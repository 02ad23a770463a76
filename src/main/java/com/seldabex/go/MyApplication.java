/*
 * Keeps one Databasehelper for the whole process in a static field, opened on first request by
 * getDBHelperObject and closed when the application terminates.
 */
package com.seldabex.go;

import android.app.Application;
import android.util.Log;

import com.seldabex.go.util.Databasehelper;

import java.io.IOException;

public class MyApplication extends Application {
	public static Databasehelper db = null;

	@Override
	public void onCreate() {
		Log.e("TAG", "START DB OBJECT HERE....");
	}

	public Databasehelper getDBHelperObject() {
		try {
			// Once opened, the same helper goes to every caller; a failed open returns null, so
			// callers must check.
			if (db != null) {
				return db;
			}

			db = new Databasehelper(getApplicationContext());
			db.openDataBase();

			return db;
		} catch (Exception e) {
			e.printStackTrace();
			// a helper that failed to open is not kept, so the next call opens it again
			db = null;
		}
		return null;
	}

	@Override
	public void onTerminate() {

		super.onTerminate();
		try {
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private void CreatDatabase() {
		try {
			db.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
	}

}
