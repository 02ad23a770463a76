/*
 * setViewPager must be called once the pager has an adapter: it registers a PageListener, builds
 * one title per adapter page and from then on keeps currentPosition and currentPositionOffset in
 * step with the pager. Those two fields are the state shared between the listener and onDraw: the
 * listener writes them and scrolls the row, and onDraw reads them to place the bar. A caller's own
 * OnPageChangeListener goes through setOnPageChangeListener and gets each pager event after the
 * strip has handled it.
 */
package com.seldabex.go.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of page titles for a ViewPager. Child 0 is a LinearLayout holding one TextView
 * per page; tapping a title selects its page, and a bar in the indicator colour is drawn under the
 * current title, following the pager while it scrolls. Divider lines separate the titles.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private ViewPager pager;
	/**
	 * May be null; when set, it gets each event only after the strip has updated its own state.
	 */
	private OnPageChangeListener delegatePageListener;

	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	/**
	 * Last state seen by onPageScrollStateChanged; onPageSelected reads it to tell a direct jump
	 * from a swipe.
	 */
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;

	/**
	 * ARGB colours: 0xFF666666 is opaque grey, and 0x1A000000 is black at alpha 26 of 255, about
	 * 10%, for faint dividers.
	 */
	private int indicatorColor = 0xFF666666;
	private int dividerColor = 0x1A000000;
	private final Paint indicatorPaint = new Paint();
	private final Paint dividerPaint = new Paint();

	/**
	 * Pixel sizes worked out once from dp in the constructor, so they follow the display density
	 * at that moment.
	 */
	private final int indicatorHeight;
	private final int dividerPadding;
	private final int tabPadding;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Lets the tab container grow to the strip's full width when its titles are narrower than
		// the view.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; without this the bar and dividers would never be
		// drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		indicatorHeight = dp(3);
		dividerPadding = dp(12);
		tabPadding = dp(16);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// A HorizontalScrollView takes a single direct child, so titles always go into this
		// container, never into the strip itself.
		addView(tabsContainer);

		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dp(1));
	}

	/**
	 * Converts dp to pixels and truncates: at density 2.0, dp(3) is 6, and at 1.5 it is 4, since
	 * 4.5 is cut down.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		// Titles come from the adapter, so a pager without one is rejected before any listener is
		// added.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		this.pager = pager;
		// Each call registers one more PageListener on the pager; none is removed here.
		pager.addOnPageChangeListener(new PageListener());
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		// Titles are built after currentPosition is set, so the first draw already marks the
		// pager's current page.
		addTabs();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		// Only a redraw is needed, because onDraw sets the paint colour from this field on every
		// draw.
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	private void addTabs() {
		// Clears existing titles first, so each call rebuilds the row instead of appending to it.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy of i for the click listener; tapping title 2 calls setCurrentItem(2),
			// and the page change then reaches the bar through PageListener.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// The bar's position depends on the new children, so a redraw is requested along with the
		// layout they cause.
		invalidate();
	}

	// Scrolls the row so that the title at position (plus offset pixels) is in view.
	private void scrollToChild(int position, int offset) {
		View tab = tabsContainer.getChildAt(position);
		// getChildAt gives null for an index outside the row, such as before any titles exist, and
		// then nothing scrolls.
		if (tab == null) {
			return;
		}
		int newScrollX = tab.getLeft() + offset;
		// Every title except the first at rest is shifted left by its own width, keeping the
		// previous title in view: a title at left 300 and width 100 scrolls to 200, while position
		// 0 with offset 0 scrolls to 0. HorizontalScrollView clamps the value to its scroll range.
		if (position > 0 || offset > 0) {
			newScrollX -= tab.getWidth();
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int tabCount = tabsContainer.getChildCount();
		// Nothing to draw before setViewPager has added titles; edit mode is the layout editor's
		// preview.
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		int height = getHeight();

		View currentTab = tabsContainer.getChildAt(currentPosition);
		// An out-of-range currentPosition gives a null child, which skips only the bar; the
		// dividers are still drawn.
		if (currentTab != null) {
			float lineLeft = currentTab.getLeft();
			float lineRight = currentTab.getRight();
			// While the pager scrolls, the bar slides towards the next title.
			if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
				View nextTab = tabsContainer.getChildAt(currentPosition + 1);
				// A linear blend: with the current title spanning 0 to 100, the next 100 to 250
				// and an offset of 0.4, the bar spans 40 to 160.
				lineLeft += currentPositionOffset * (nextTab.getLeft() - lineLeft);
				lineRight += currentPositionOffset * (nextTab.getRight() - lineRight);
			}
			indicatorPaint.setColor(indicatorColor);
			// The bar sits on the strip's bottom edge, indicatorHeight pixels tall.
			canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
		}

		dividerPaint.setColor(dividerColor);
		// Draws tabCount - 1 lines, one at the right edge of each title but the last, inset by
		// dividerPadding at top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding,
					dividerPaint);
		}
	}

	/**
	 * Registered on the pager by setViewPager; each callback updates the strip first, then passes
	 * the same arguments on to delegatePageListener when one is set.
	 */
	private class PageListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the leftmost visible page, so while swiping back from page 3 it reads 2,
			// with the offset falling from 1 towards 0.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// The pixel offset is that fraction of the current title's width, so the row
				// scrolls in step with the bar.
				scrollToChild(position, (int) (positionOffset * tab.getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
			// When the pager settles, its current item replaces the last value from onPageScrolled
			// and the offset is cleared, so the bar ends exactly under one title.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0f;
				scrollToChild(currentPosition, 0);
				invalidate();
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		/**
		 * Outside idle, onPageScrolled keeps currentPosition up to date; setting it here mid-swipe
		 * would pair the new page with the old page's offset.
		 */
		@Override
		public void onPageSelected(int position) {
			// A jump without scrolling (e.g. setCurrentItem(i, false)) still moves the bar.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				currentPosition = position;
				scrollToChild(position, 0);
				invalidate();
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
