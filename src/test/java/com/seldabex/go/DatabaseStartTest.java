package com.seldabex.go;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.seldabex.go.util.Databasehelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseStartTest {

	@Test
	public void launcherCopiesTheSeedDatabaseAndTheAppReadsIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Constant.DB_PATH = app.getApplicationInfo().dataDir + "/databases/";
		new Databasehelper(app).createDataBase();

		MyApplication.db = null;
		Databasehelper db = ((MyApplication) app).getDBHelperObject();
		Cursor user = db.getWeightHeightData();
		assertEquals(1, user.getCount());
		Cursor walking = db.getExerciseData("Walking");
		assertEquals(1, walking.getInt(0));
		assertEquals("Walking, moderate", walking.getString(1));
	}
}
