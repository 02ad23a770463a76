/*
 * Reads the profile bean passed in, lets the user pick a profession from a radio group, and passes
 * the bean with that choice on to the goal screen.
 */
package com.seldabex.go;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioGroup;

import com.seldabex.go.bean.ProfilePassBean;

/**
 * Profile step between ProfileActivity and SetGoalActivity: the profession is stored on the bean
 * as the index of the checked choice.
 */
public class ProfessionDialogActivity extends Activity implements OnClickListener {
	private RadioGroup rgProfession;
	private Button btnNext;
	private ProfilePassBean profilePassBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profession_dialog);

		profilePassBean = (ProfilePassBean) getIntent().getSerializableExtra("profilePass");
		rgProfession = (RadioGroup) findViewById(R.id.rgProfession);
		btnNext = (Button) findViewById(R.id.btnProfessionNext);
		btnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnNext)) {
			View radioButton = rgProfession.findViewById(rgProfession.getCheckedRadioButtonId());
			// The stored value is the checked button's position among all the group's children, as
			// text: the third child gives "2". With nothing checked, the lookup finds no view and
			// the value becomes "-1".
			profilePassBean.setProfession("" + rgProfession.indexOfChild(radioButton));
			startActivity(new Intent(this, SetGoalActivity.class)
					.putExtra("profilePass", profilePassBean));
		}
	}
}
