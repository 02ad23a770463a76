/*
 * Collects birthdate, gender, weight, height and a lactation flag from a profile form, merges them
 * with account fields read from the "pref" preferences into a ProfilePassBean, and hands that bean
 * to ProfessionDialogActivity. initControl loads the stored account fields and fixed defaults into
 * the bean. Tapping the birthdate opens a date picker whose callback writes the formatted date
 * back into the same text view. Tapping Next runs the validation, which fills the remaining bean
 * fields and starts the next screen only when every check passes.
 */
package com.seldabex.go;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldabex.go.bean.ProfilePassBean;

import java.util.Calendar;

public class ProfileActivity extends Activity implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener {
	private Button btnNext;
	private RadioGroup rgGender;
	private TextView textBirthdate;
	/**
	 * Seeds the date picker with the date at creation time; onDateSet never updates it, so the
	 * picker reopens on that date rather than on the last pick.
	 */
	private Calendar calender;
	private EditText editWeight, editHeight;
	private SharedPreferences pref;
	private CheckBox cbLactation;
	/**
	 * Built once per activity instance, so repeated Next taps send the same object with its fields
	 * overwritten each time.
	 */
	public ProfilePassBean profilePassBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		initControl();
	}

	/*
	 * Initialize all controls
	 */
	private void initControl() {
		pref = getSharedPreferences("pref", MODE_PRIVATE);

		profilePassBean = new ProfilePassBean();
		calender = Calendar.getInstance();
		cbLactation = (CheckBox) findViewById(R.id.cbLactation);
		rgGender = (RadioGroup) findViewById(R.id.rgGender);
		textBirthdate = (TextView) findViewById(R.id.textBirthdate);
		textBirthdate.setOnClickListener(this);
		editWeight = (EditText) findViewById(R.id.editWeight);
		editHeight = (EditText) findViewById(R.id.editHeight);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);

		// Values saved by earlier screens under these keys; a missing key becomes an empty string
		// in the bean.
		profilePassBean.setUsername(pref.getString("Username", ""));
		profilePassBean.setPassword(pref.getString("Password", ""));
		profilePassBean.setFirstName(pref.getString("FirstName", ""));
		profilePassBean.setLastName(pref.getString("LastName", ""));
		profilePassBean.setEmail(pref.getString("Email", ""));

		profilePassBean.setGeneralUnits("0");
		profilePassBean.setEnergyUnit("0");
		profilePassBean.setBMRCalcMethod("0");
	    profilePassBean.setBodyType("1");
	}

	/*
	 * This method to check validations
	 */
	private void checkValidation() {

		// The birthdate counts as unset while its text still contains "mm"; onDateSet writes only
		// digits and slashes, so any picked date passes this check.
		if (textBirthdate.getText().toString().contains("mm")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage("Please select your birthdate");
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create();
			builder.show();
		} else if (TextUtils.isEmpty(editWeight.getText().toString())) {
			editWeight.setError("Please enter Weight");
			editWeight.requestFocus();
		} else if (TextUtils.isEmpty(editHeight.getText().toString())) {
			editHeight.setError("Please enter Height");
			editHeight.requestFocus();
		} else {
			// When no button is checked the id is -1, the lookup yields no view and the index is
			// -1, so only the first child maps to "0" and every other case, including none, maps
			// to "1".
			int radioButtonID = rgGender.getCheckedRadioButtonId();
			View radioButton = rgGender.findViewById(radioButtonID);
			int idx = rgGender.indexOfChild(radioButton);
			if (idx == 0)
				profilePassBean.setGender("0");
			else
				profilePassBean.setGender("1");

			// Weight and height are passed on as the raw typed text, with no parsing or unit
			// conversion.
			profilePassBean.setWeight(editWeight.getText().toString());
			profilePassBean.setHeight(editHeight.getText().toString());
			if (cbLactation.isChecked()) {
				profilePassBean.setLactation("1");
			} else {
				profilePassBean.setLactation("0");
			}
			profilePassBean.setBirthDate(textBirthdate.getText().toString());
			Log.i("gender", profilePassBean.getGender());

			// The bean travels as a serializable extra under "profilePass", the key the next
			// screens read it back from.
			startActivity(new Intent(this, ProfessionDialogActivity.class)
					.putExtra("profilePass", profilePassBean));
		}
	}

	@Override
	public void onClick(View v) {
		// Both clickable views share this listener, so the target is chosen by comparing the
		// clicked view.
		if (v.equals(btnNext)) {
			checkValidation();
		} else if (v.equals(textBirthdate)) {
			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					this, calender.get(Calendar.YEAR),
					calender.get(Calendar.MONTH),
					calender.get(Calendar.DAY_OF_MONTH) );
			datePickerDialog.show();
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// DatePicker months are zero-based, hence the +1; for 5 March 1990 monthOfYear is 2,
		// giving "3/5/1990" when DateFormat is "0" and "5/3/1990" for any other value, including a
		// missing key.
		if (pref.getString("DateFormat", "").equals("0")) {
			textBirthdate.setText(monthOfYear + 1 + "/" + dayOfMonth + "/"
					+ year);
		} else {
			textBirthdate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/"
					+ year);
		}
	}
}
