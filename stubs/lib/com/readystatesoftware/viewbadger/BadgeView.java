// Stand-in for the android-viewbadger library: a small text badge drawn over the top right corner of its target
// view. The target is moved into a FrameLayout in its old place, and the badge is laid over it, hidden at first.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	private static final int ANIMATION_DURATION = 200;

	private boolean isBadgeShown = false;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setGravity(Gravity.CENTER);
		int padding = dip(5);
		setPadding(padding, 0, padding, 0);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#CCFF0000"));
		background.setCornerRadius(dip(8));
		setBackground(background);
		setVisibility(View.GONE);
		if (target != null && target.getParent() instanceof ViewGroup) {
			wrap(context, target);
		}
	}

	private void wrap(Context context, View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, params);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		badgeParams.setMargins(0, dip(5), dip(5), 0);
		container.addView(this, badgeParams);
	}

	/** Shows the badge when hidden and hides it when shown, fading when animate is true. */
	public void toggle(boolean animate) {
		isBadgeShown = !isBadgeShown;
		setVisibility(isBadgeShown ? View.VISIBLE : View.GONE);
		if (animate) {
			AlphaAnimation fade = isBadgeShown ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
			fade.setDuration(ANIMATION_DURATION);
			startAnimation(fade);
		}
	}

	private int dip(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}
}
