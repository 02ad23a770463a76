package com.seldabex.go;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.seldabex.go.util.Databasehelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import localserver.LocalServer;
import localserver.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the job tests share: the server replacement, this test's own database, a signed-in user, waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * call() sends USER and TOKEN as UserID and AuthKey, and signIn stores the same pair in the
	 * prefs. Change them together.
	 */
	protected static final String USER = "501", TOKEN = "T501-8c1f2a", PASSWORD = "fresh-start";

	protected Application app;
	protected Store server;

	@Before
	public void startAppAndServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the launcher's settings; statics live on between the tests of one JVM
		Constant.DB_PATH = app.getApplicationInfo().dataDir + "/databases/";
		Constant.PKG_NAME = app.getPackageName();
		// Dropped so the helper is not carried over from an earlier test in the same JVM.
		MyApplication.db = null;
		new Databasehelper(app).createDataBase();
		server = LocalServer.start().store();
		// Each test starts from the server replacement's fresh data, whatever the previous test
		// sent.
		server.reset();
	}

	protected Databasehelper db() {
		return ((MyApplication) app).getDBHelperObject();
	}

	/** One column of the local user row. */
	protected String userColumn(String column) {
		// Reads only the row with id 1. If that row is missing, moveToFirst fails and getString
		// throws.
		Cursor c = db().getWritableDatabase().rawQuery("SELECT " + column + " FROM user WHERE id = 1", null);
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}

	/** The prefs a successful login stores, and the user's data as the first download stores it. */
	protected void signIn() throws Exception {
		app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("UserID", USER)
				.putBoolean("Reserved", false).putString("CompanyID", "77").putString("Email1", "coach@example.com")
				.putString("Email2", "").putBoolean("Status", true).putString("Token", TOKEN).commit();
		// A LastSync far in the past asks for all of the user's data, as a first download does.
		new DownSyncHelper(app, new JSONObject(call("GetUserData", "LastSync", "1950-01-01")));
	}

	/** A server method called directly as the signed-in user. */
	protected String call(String method, String... nameValues) {
		Map<String, String> p = new HashMap<>();
		p.put("UserID", USER);
		p.put("AuthKey", TOKEN);
		// nameValues holds name, value pairs. An odd count throws on the last name, and a pair
		// named UserID or AuthKey replaces the signed-in values.
		for (int i = 0; i < nameValues.length; i += 2) {
			p.put(nameValues[i], nameValues[i + 1]);
		}
		return server.call(method, p);
	}

	/** Runs the main looper until the condition holds (background tasks and server replies take real time). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Allows 20 seconds of real time, polling every 20 ms. The looper is idled before each
		// check so replies posted from background threads get delivered.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
