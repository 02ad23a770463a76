package kankan.wheel.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

	private WheelView wheel;
	private final List<String> events = new ArrayList<String>();
	private int itemHeight;

	@Before
	public void setUp() {
		wheel = new WheelView(RuntimeEnvironment.getApplication());
		String[] items = new String[10];
		for (int i = 0; i < items.length; i++) {
			items[i] = i + " Minutes";
		}
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(RuntimeEnvironment.getApplication(), items));
		wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
		itemHeight = wheel.getHeight() / 5;
		wheel.setCurrentItem(3);
		wheel.addChangingListener((w, oldValue, newValue) -> events.add("changed " + oldValue + ">" + newValue));
		wheel.addClickingListener((w, index) -> events.add("clicked " + index));
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView w) {
				events.add("started");
			}

			public void onScrollingFinished(WheelView w) {
				events.add("finished " + w.getCurrentItem());
			}
		});
	}

	private void touch(int action, long time, float y) {
		MotionEvent event = MotionEvent.obtain(0, time, action, 150, y, 0);
		wheel.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void setCurrentItemNotifiesAndIgnoresOutOfRange() {
		wheel.setCurrentItem(7);
		wheel.setCurrentItem(10);
		wheel.setCurrentItem(-1);

		assertEquals(7, wheel.getCurrentItem());
		assertEquals("[changed 3>7]", events.toString());
	}

	@Test
	public void dragMovesTheSelection() {
		float center = wheel.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, center);
		touch(MotionEvent.ACTION_MOVE, t + 1000, center - 2.2f * itemHeight);
		touch(MotionEvent.ACTION_UP, t + 5000, center - 2.2f * itemHeight);

		assertEquals(5, wheel.getCurrentItem());
		assertEquals("[started, changed 3>5, finished 5]", events.toString());
	}

	@Test
	public void tapReportsTheItemUnderTheFinger() {
		float below = wheel.getHeight() / 2f + itemHeight;
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, below);
		touch(MotionEvent.ACTION_UP, t + 50, below);

		assertEquals("[clicked 4]", events.toString());
		assertEquals(3, wheel.getCurrentItem());
	}
}
