/*
 * Second profile step: reads the ProfilePassBean sent under "profilePass", records the chosen
 * weight-goal option and goal weight into it, and forwards it to MealTypeActivity under the same
 * key. Next runs the checks and moves on; Previous finishes this screen and returns to the one
 * below it in the back stack.
 */
package com.seldabex.go;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.seldabex.go.bean.ProfilePassBean;

public class SetGoalActivity extends Activity implements View.OnClickListener {
	private RadioGroup rgWeight;
	private EditText editWeight;
	private Button btnPrevious, btnNext;
	private ProfilePassBean profilePassBean;
	int idx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_goals);
		initControl();
	}

	/*
	 * Initialize all controls
	 */
	private void initControl() {
		// Taken from the extra written by the previous screen; all later setters act on this
		// object.
		profilePassBean = (ProfilePassBean) getIntent().getSerializableExtra(
				"profilePass");

		rgWeight = (RadioGroup) findViewById(R.id.rgWeight);
		editWeight = (EditText) findViewById(R.id.editWeight);
		btnPrevious = (Button) findViewById(R.id.btnPrevious);
		btnNext = (Button) findViewById(R.id.btnNext);

		btnPrevious.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	/*
	 * This method to check validations
	 */
	private void checkValidation() {
		int radioButtonID = rgWeight.getCheckedRadioButtonId();
		View radioButton = rgWeight.findViewById(radioButtonID);
		// The selected option's position is stored as text; with nothing checked the index is -1
		// and "-1" is stored.
		idx = rgWeight.indexOfChild(radioButton);
		profilePassBean.setWeightGoals("" + idx);

		// Options at positions 0 and 2 require a goal weight and block with a dialog when it is
		// blank; other options send "0" when the field is empty.
		if (idx == 0 || idx == 2) {
			if (TextUtils.isEmpty(editWeight.getText().toString())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.app_name);
				builder.setMessage("Please provide goal weight");
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				profilePassBean.setGoalWeight(editWeight.getText().toString());
				startActivity(new Intent(this, MealTypeActivity.class)
						.putExtra("profilePass", profilePassBean));
			}
		} else {
			if (TextUtils.isEmpty(editWeight.getText().toString())) {
				profilePassBean.setGoalWeight("0");
			} else {
				profilePassBean.setGoalWeight(editWeight.getText().toString());
			}

			startActivity(new Intent(this, MealTypeActivity.class).putExtra(
					"profilePass", profilePassBean));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnNext)) {
			checkValidation();
		} else if (v.equals(btnPrevious)) {
			finish();
		}
	}
}
