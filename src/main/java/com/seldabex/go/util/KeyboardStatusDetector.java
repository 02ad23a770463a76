package com.seldabex.go.util;

import android.app.Activity;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides: after each layout of the activity's content, the
 * part of the window the keyboard covers is the root view's height less the visible frame.
 */
public class KeyboardStatusDetector {

	// Status and navigation bars together stay well below this; a soft keyboard is taller.
	private static final int KEYBOARD_MIN_HEIGHT_DP = 150;

	private KeyboardVisibilityListener visibilityListener;
	private boolean keyboardVisible = false;

	public interface KeyboardVisibilityListener {
		void onVisibilityChanged(boolean keyboardVisible);
	}

	public void registerActivity(Activity activity) {
		final View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		// Converted once at registration: 150dp on a screen of density 3.0 is 450 px.
		final int threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				KEYBOARD_MIN_HEIGHT_DP, view.getResources().getDisplayMetrics());
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Rect visible = new Rect();
				view.getWindowVisibleDisplayFrame(visible);
				int heightDiff = view.getRootView().getHeight() - visible.height();
				// Strictly greater, so a gap exactly at the threshold counts as hidden.
				boolean visibleNow = heightDiff > threshold;
				// Only changes are reported. Since the state starts hidden, nothing is reported at
				// registration, only on the first crossing.
				if (visibleNow != keyboardVisible) {
					keyboardVisible = visibleNow;
					if (visibilityListener != null) {
						visibilityListener.onVisibilityChanged(keyboardVisible);
					}
				}
			}
		});
	}

	/**
	 * Returns this for chaining; a null listener just stops the reports.
	 */
	public KeyboardStatusDetector setVisibilityListener(KeyboardVisibilityListener listener) {
		visibilityListener = listener;
		return this;
	}
}
