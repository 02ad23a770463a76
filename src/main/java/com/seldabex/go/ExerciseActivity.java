/*
 * Each change of the search text rebuilds the exercise list from the database, and the first build
 * runs with an empty search at the end of onCreate. The beans and the adapter's names are filled
 * in the same cursor order, so a tapped row's position picks the matching bean. The details screen
 * receives that bean, the day in milliseconds and the add-exercise mode. Its RESULT_OK under
 * request 206 closes this screen with RESULT_OK as well.
 */
package com.seldabex.go;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.seldabex.go.log.bean.ExerciseBean;
import com.seldabex.go.util.Databasehelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Exercise picker for one day of the log: the list follows the search box, and a tap opens
 * ExerciseDetailsActivity to add the exercise for that day.
 */
public class ExerciseActivity extends ContainerActivity {

	private EditText editTextSearch;
	private ListView listViewExercise;
	/**
	 * A new list is built on every search, so it always lines up with the adapter currently shown.
	 */
	private List<ExerciseBean> mExerciseBeansArray = new ArrayList<ExerciseBean>();
	long timeMyLog = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_exercise, containerLayout);
		imageViewLog.setImageResource(R.drawable.tab_my_log_act);

		timeMyLog = getIntent().getLongExtra("MyDateMilies", 0);

		editTextSearch = (EditText) findViewById(R.id.editTextExerciseSearch);
		listViewExercise = (ListView) findViewById(R.id.listViewExercise);

		editTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so text that differs only by leading or trailing spaces runs the same
				// query.
				setExerciseList(s.toString().trim());
			}
		});

		listViewExercise.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ExerciseActivity.this, ExerciseDetailsActivity.class);
				intent.putExtra("FROM", SplashActivity.MY_LOG_ADD_EXERCISE);
				intent.putExtra("MyExerciseBean", mExerciseBeansArray.get(position));
				intent.putExtra("MyDateMilies", timeMyLog);
				startActivityForResult(intent, 206);
				IS_NEW_ACTIVITY = true;
			}
		});

		// Fills the list before any typing, using the empty search.
		setExerciseList("");
	}

	private void setExerciseList(String search) {
		Databasehelper db = ((MyApplication) getApplication()).getDBHelperObject();
		mExerciseBeansArray = new ArrayList<ExerciseBean>();
		List<String> names = new ArrayList<String>();
		Cursor c = db.getExerciseData(search);
		// An empty cursor leaves both lists empty, and the list then shows no rows.
		if (c.moveToFirst()) {
			do {
				ExerciseBean mBean = new ExerciseBean();
				mBean.setExerciseID(c.getInt(c.getColumnIndex("ExerciseID")));
				mBean.setExcName(c.getString(c.getColumnIndex("ActivityName")));
				mBean.setCaloriesPerHour(c.getDouble(c.getColumnIndex("CaloriesPerHour")));
				mExerciseBeansArray.add(mBean);
				names.add(mBean.getExcName());
			} while (c.moveToNext());
		}
		// The cursor is closed before the adapter is set, because only the copied names are used
		// from here on.
		c.close();
		listViewExercise.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 206 && resultCode == RESULT_OK) {
			IS_NEW_ACTIVITY = true;
			setResult(RESULT_OK);
			finish();
		}
	}
}
