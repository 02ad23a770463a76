// Stand-in for the CircleProgressView library: a ring filled clockwise from the top to value / max value;
// setValueAnimated moves the fill to the new value over 1.2 s.
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CircleProgressView extends View {

	private static final long ANIMATION_DURATION = 1200;

	private float maxValue = 100;
	private float currentValue = 0;
	private ValueAnimator animator;
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public CircleProgressView(Context context) {
		this(context, null);
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * This stub reads none of the library's own XML attributes, such as value, max value or bar
	 * colour; attrs only reaches View, so the width and colours are always the fixed ones below.
	 */
	public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(width);
		rimPaint.setColor(Color.parseColor("#DDDDDD"));
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(width);
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		barPaint.setColor(Color.parseColor("#5B9BD5"));
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
		invalidate();
	}

	public void setValueAnimated(float value) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(currentValue, value);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				currentValue = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = rimPaint.getStrokeWidth();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float diameter = Math.min(width, height) - stroke;
		if (diameter <= 0) {
			return;
		}
		float left = getPaddingLeft() + (width - diameter) / 2;
		float top = getPaddingTop() + (height - diameter) / 2;
		bounds.set(left, top, left + diameter, top + diameter);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		float fraction = maxValue > 0 ? Math.max(0f, Math.min(1f, currentValue / maxValue)) : 0f;
		if (fraction > 0) {
			canvas.drawArc(bounds, -90, 360 * fraction, false, barPaint);
		}
	}
}
