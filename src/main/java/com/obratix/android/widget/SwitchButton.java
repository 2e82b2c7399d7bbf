/*
 * Draws the track to fill the view with corners of half its height, then the knob at the right end
 * when checked and the left when not.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch drawn as a coloured track with a white knob; a click toggles it.
 */
public class SwitchButton extends CompoundButton {
	private static final int COLOR_ON = 0xFF4CAF50;
	private static final int COLOR_OFF = 0xFFBDBDBD;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mTrack = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// invalidate queues onDraw, which reads isChecked for both colour and knob side.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float radius = getHeight() / 2f;
		mTrack.set(0, 0, width, getHeight());
		mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(mTrack, radius, radius, mPaint);
		mPaint.setColor(Color.WHITE);
		// The knob's centre is one radius in from an edge and its own radius is 0.8 of that: a
		// 100x40 view puts it at x 80 or 20, y 20, radius 16.
		canvas.drawCircle(isChecked() ? width - radius : radius, radius, radius * 0.8f, mPaint);
	}
}
