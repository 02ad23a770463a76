package com.seldabex.go;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the account's splash graphic and saves it on external storage as
 * SeldaBexGo/<splashName>, the name stored in pref "splashName" (the folder ExportDB also uses).
 * It touches no screen, so the login screen may finish while it runs.
 */
public class MySplashAsyncTask extends AsyncTask<String, Void, Boolean> {

	private Context mContext;
	private String url;

	public MySplashAsyncTask(Context context, String url) {
		// Using the application context means the task does not hold the login activity after that
		// screen finishes.
		this.mContext = context.getApplicationContext();
		this.url = url;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// A URL passed to execute() wins over the one given to the constructor.
		String imageUrl = (params != null && params.length > 0 && params[0] != null) ? params[0] : url;
		SharedPreferences pref = mContext.getSharedPreferences("pref", Context.MODE_PRIVATE);
		String splashName = pref.getString("splashName", "");
		if (splashName.length() == 0) {
			// With no stored name, the file takes the URL's last path segment, so
			// ".../img/splash.png" is saved as "splash.png".
			splashName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
		}

		File folder = new File(Environment.getExternalStorageDirectory() + "/SeldaBexGo");
		File splashFile = new File(folder, splashName);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(imageUrl).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			// A non-200 reply returns before the folder or file is touched, so a graphic saved
			// earlier stays as it was.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e("splash", "Download failed: " + connection.getResponseCode());
				return false;
			}
			if (!folder.exists()) {
				folder.mkdirs();
			}
			InputStream input = connection.getInputStream();
			OutputStream output = new FileOutputStream(splashFile);
			try {
				byte[] buffer = new byte[4096];
				int length;
				// read returns -1 at end of stream, which ends the copy.
				while ((length = input.read(buffer)) > 0) {
					output.write(buffer, 0, length);
				}
				output.flush();
			} finally {
				output.close();
				input.close();
			}
			Log.i("splash", "Saved " + splashFile);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// A broken download leaves no half-written graphic behind.
			splashFile.delete();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
