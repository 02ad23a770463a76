package com.seldabex.go;

public class Constant {

	// The folder the asset database is copied into; the launcher sets it from the app's data dir.
	public static String DB_PATH = "/data/data/com.seldabex.go/databases/";
	/**
	 * Holds this default until setPackageName replaces it.
	 */
	public static String PKG_NAME = "com.seldabex.go";
	// Set while SettingActivity's paged food sync runs.
	public static boolean isSyncRunning = false;

	public static void setPackageName(String packageName) {
		PKG_NAME = packageName;
	}
}
