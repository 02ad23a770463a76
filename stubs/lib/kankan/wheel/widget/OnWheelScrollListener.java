// Stand-in for the kankan wheel library: told when a wheel starts and stops scrolling.
package kankan.wheel.widget;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
