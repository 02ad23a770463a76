// Stand-in for the kankan wheel library: a vertical wheel picker. It draws the current item and its neighbours,
// follows drags and flings, reports taps on items, and tells its changing, clicking and scrolling listeners.
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int DEF_ITEM_HEIGHT_DP = 40;
	private static final int SCROLL_DURATION = 400;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;

	private int itemHeight = 0;
	/** How far the items are drawn below their resting place, in pixels; less than half an item. */
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed = false;
	private boolean isDragging = false;
	private float downY;
	private float lastTouchY;
	private int lastScrollerY;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;

	private final Paint centerPaint = new Paint();
	private final Paint shadowPaint = new Paint();
	private View[] recycled = new View[0];

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollerY;
			lastScrollerY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (more && !atEnd(delta)) {
				postOnAnimation(this);
			} else {
				scroller.forceFinished(true);
				finishScrolling();
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		scroller = new Scroller(context);
		centerPaint.setColor(0x3333B5E5);
		setClickable(true);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// No data set observer is registered on the adapter here, so later changes to the
		// adapter's data do not redraw the wheel; the library registers one and invalidates the
		// wheel on change.
		this.viewAdapter = viewAdapter;
		itemHeight = 0;
		scrollingOffset = 0;
		recycled = new View[0];
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Selects index; out of range or without items, nothing happens. */
	public void setCurrentItem(int index, boolean animated) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		if (index == currentItem && scrollingOffset == 0) {
			return;
		}
		if (animated && isAttachedToWindow() && getHeight() > 0) {
			int items = index - currentItem;
			stopScrolling();
			startScrolling();
			lastScrollerY = 0;
			scroller.startScroll(0, 0, 0, -items * getItemHeight() - scrollingOffset, SCROLL_DURATION);
			postOnAnimation(animator);
		} else {
			scrollingOffset = 0;
			changeCurrentItem(index);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		if (old != index) {
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/** Settles on the current item and tells the scrolling listeners. */
	private void finishScrolling() {
		scrollingOffset = 0;
		invalidate();
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	private void stopScrolling() {
		scroller.forceFinished(true);
		removeCallbacks(animator);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** The adapter index shown at position current + offset, or -1 when there is none. */
	private int indexAt(int offset) {
		int index = currentItem + offset;
		return index >= 0 && index < getItemsCount() ? index : -1;
	}

	/** Moves the items by delta pixels (down when positive), changing the current item as they pass the centre. */
	private void doScroll(int delta) {
		int count = getItemsCount();
		int height = getItemHeight();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		int index = currentItem;
		while (scrollingOffset > height / 2 && index > 0) {
			index--;
			scrollingOffset -= height;
		}
		while (scrollingOffset < -height / 2 && index < count - 1) {
			index++;
			scrollingOffset += height;
		}
		// past either end the items stop half an item away
		scrollingOffset = Math.max(-height / 2, Math.min(height / 2, scrollingOffset));
		changeCurrentItem(index);
		invalidate();
	}

	private boolean atEnd(int delta) {
		if (delta == 0) {
			return false;
		}
		int half = getItemHeight() / 2;
		return (delta > 0 && currentItem == 0 && scrollingOffset >= half)
				|| (delta < 0 && currentItem == getItemsCount() - 1 && scrollingOffset <= -half);
	}

	private int getItemHeight() {
		if (itemHeight == 0) {
			View item = getItemsCount() > 0 ? viewAdapter.getItem(0, null, null) : null;
			if (item != null) {
				item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = item.getMeasuredHeight();
			}
			if (itemHeight <= 0) {
				itemHeight = (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = indexAt(i);
			if (index >= 0) {
				View item = viewAdapter.getItem(index, null, null);
				if (item != null) {
					item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					width = Math.max(width, item.getMeasuredWidth());
				}
			}
		}
		width += getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		shadowPaint.setShader(new LinearGradient(0, 0, 0, h,
				new int[] { 0xDDFFFFFF, 0x00FFFFFF, 0x00FFFFFF, 0xDDFFFFFF },
				new float[] { 0f, 0.35f, 0.65f, 1f }, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0) {
			return;
		}
		int height = getItemHeight();
		int left = getPaddingLeft();
		int width = getWidth() - left - getPaddingRight();
		int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		int range = VISIBLE_ITEMS / 2 + 1;
		if (recycled.length != 2 * range + 1) {
			recycled = new View[2 * range + 1];
		}
		canvas.drawRect(left, center - height / 2, left + width, center + height / 2, centerPaint);
		canvas.save();
		canvas.clipRect(left, getPaddingTop(), left + width, getHeight() - getPaddingBottom());
		for (int i = -range; i <= range; i++) {
			int index = indexAt(i);
			if (index < 0) {
				continue;
			}
			View item = viewAdapter.getItem(index, recycled[i + range], null);
			recycled[i + range] = item;
			if (item == null) {
				continue;
			}
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			item.layout(0, 0, width, height);
			canvas.save();
			canvas.translate(left, center - height / 2 + i * height + scrollingOffset);
			item.draw(canvas);
			canvas.restore();
		}
		canvas.restore();
		canvas.drawRect(0, 0, getWidth(), getHeight(), shadowPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopScrolling();
			downY = y;
			lastTouchY = y;
			isDragging = isScrollingPerformed;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isDragging && Math.abs(y - downY) > touchSlop) {
				isDragging = true;
				startScrolling();
			}
			if (isDragging) {
				int delta = (int) (y - lastTouchY);
				lastTouchY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isDragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				float velocity = velocityTracker.getYVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					lastScrollerY = 0;
					scroller.fling(0, 0, 0, (int) velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
					postOnAnimation(animator);
				} else {
					finishScrolling();
				}
			} else {
				int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
				int height = getItemHeight();
				int items = (int) Math.floor((y - center - scrollingOffset + height / 2f) / height);
				int index = indexAt(items);
				if (index >= 0) {
					for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
						listener.onItemClicked(this, index);
					}
				}
				performClick();
			}
			releaseTracker();
			isDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (isDragging) {
				finishScrolling();
			}
			releaseTracker();
			isDragging = false;
			break;
		default:
			break;
		}
		return true;
	}

	private void releaseTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopScrolling();
		if (isScrollingPerformed) {
			finishScrolling();
		}
		super.onDetachedFromWindow();
	}
}
