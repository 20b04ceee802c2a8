/*
 * Stand-in for the zcw ToggleButton library (com.zcw.togglebutton), which no registry serves: a
 * plain on/off switch drawn on a Canvas, a rounded track with a round knob; a click flips it and
 * tells the OnToggleChanged listener.
 */
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private static final int ON_COLOR = Color.rgb(76, 175, 80);
	private static final int OFF_COLOR = Color.rgb(189, 189, 189);

	private boolean toggleOn;
	private OnToggleChanged listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/** Sets the state: on when the argument is true, off when it is false. */
	public void setToggleOn(boolean on) {
		setState(on);
	}

	/** Sets the state: off when the argument is true, on when it is false. */
	public void setToggleOff(boolean off) {
		setState(!off);
	}

	/** Flips the state and tells the listener. */
	public void toggle() {
		setState(!toggleOn);
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
	}

	public boolean isToggleOn() {
		return toggleOn;
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		toggle();
		return super.performClick();
	}

	private void setState(boolean on) {
		toggleOn = on;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float radius = Math.min(width, height) / 2;

		track.set(left, top, left + width, top + height);
		paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
		canvas.drawRoundRect(track, radius, radius, paint);

		// The knob sits at the right end when on, at the left end when off.
		float knobRadius = radius * 0.8f;
		float centerX = toggleOn ? left + width - radius : left + radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(centerX, top + height / 2, knobRadius, paint);
	}
}
