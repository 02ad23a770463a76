// Stand-in for the Android-PullToRefresh library: a vertical layout holding a header and a refreshable view.
// Pulling down while the refreshable view is at its top opens the header; letting go past the threshold calls
// the OnRefreshListener and keeps the header showing until onRefreshComplete(). Children given in a layout
// go into the refreshable view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {

		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final TextView header;
	private final int touchSlop;
	private final int refreshHeight;
	private OnRefreshListener<T> onRefreshListener;
	private boolean isBeingDragged = false;
	private boolean isRefreshing = false;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	/**
	 * This stub does not read the library's XML attributes, such as the pull mode; attrs only goes
	 * to LinearLayout and createRefreshableView.
	 */
	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(Color.GRAY);
		super.addView(header, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		refreshableView = createRefreshableView(context, attrs);
		super.addView(refreshableView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** true when a pull down should open the header, i.e. the refreshable view shows its top. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	/** Closes the header after a refresh. */
	public final void onRefreshComplete() {
		isRefreshing = false;
		setHeaderHeight(0);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			// When the refreshable view is not a ViewGroup, this stub adds the child to this
			// layout; the library throws UnsupportedOperationException instead.
			super.addView(child, index, params);
		}
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header.getLayoutParams();
		params.height = height;
		header.setLayoutParams(params);
		if (isRefreshing) {
			header.setText("Loading...");
		} else {
			header.setText(height >= refreshHeight ? "Release to refresh..." : "Pull to refresh...");
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			isBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isBeingDragged && isReadyForPull() && event.getY() - downY > touchSlop) {
				isBeingDragged = true;
			}
			break;
		default:
			isBeingDragged = false;
			break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (!isBeingDragged && isReadyForPull() && event.getY() - downY > touchSlop) {
				isBeingDragged = true;
			}
			if (isBeingDragged) {
				setHeaderHeight((int) Math.max(0, (event.getY() - downY) / FRICTION));
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!isBeingDragged) {
				return false;
			}
			isBeingDragged = false;
			int pulled = header.getLayoutParams().height;
			if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled >= refreshHeight
					&& onRefreshListener != null) {
				isRefreshing = true;
				setHeaderHeight(refreshHeight);
				onRefreshListener.onRefresh(this);
			} else {
				setHeaderHeight(0);
			}
			return true;
		default:
			return false;
		}
	}
}
