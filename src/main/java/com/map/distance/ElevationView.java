/*
 * Draws an elevation profile: a vertical axis labelled with the lowest and highest values in the
 * chosen unit, and a filled, outlined shape of the samples spread evenly across the remaining
 * width. setElevationData supplies the samples, and draw reads them each time the view is drawn.
 * The lowest sample is scaled onto the bottom padding and the highest onto the top.
 */
package com.map.distance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.map.distance.model.MySharedPreferences;

public class ElevationView extends View {
	private final Paint paint = new Paint();
	private final Paint fillPaint = new Paint();
	private final Paint strokePaint = new Paint();

	private Context context;

	/**
	 * Samples in metres, as the unit conversion divides them by metres per yard or foot; null
	 * means nothing is plotted.
	 */
	private float[] elevations;

	public ElevationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Measures the labels with the size and style that labelPaint draws them in.
		paint.setTextSize(40);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		paint.setStrokeWidth(2);
		paint.setColor(0xFFFFFFFF);

		fillPaint.setColor(Color.argb(32, 128, 128, 128));
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint.setColor(0xFFFFFFFF);
		strokePaint.setStrokeWidth(2);
		strokePaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Keeps the caller's array itself rather than a copy, so later writes to it show on the next
	 * draw.
	 */
	public void setElevationData(float v[]) {
		elevations = v;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (elevations == null)
			return;

		// A non-null array must hold at least one sample, since element 0 seeds both min and max.
		// Because both start at that sample, no value can be below min and above max at once, so
		// else-if misses nothing.
		float min = elevations[0];
		float max = elevations[0];
		for (float elev : elevations) {
			if (elev < min)
				min = elev;
			else if (elev > max)
				max = elev;
		}
		// A flat profile has no span to scale by; it is drawn along the bottom.
		final float range = max > min ? max - min : 1;
		int minToDisplay, maxToDisplay;
		String units = MySharedPreferences.getInstance(context)
				.getMeasureUnit();
		// Labels are truncated to whole numbers, so a 100 m maximum reads 100 in metric, 109 in
		// yards and 328 in feet. Any unit setting other than metric or yard falls through to feet.
		if (units.equals(context.getString(R.string.unit_metric))) {
			minToDisplay = (int) min;
			maxToDisplay = (int) max;
		} else if (units.equals(context.getString(R.string.unit_yard))) {
			minToDisplay = (int) (min / 0.9144);
			maxToDisplay = (int) (max / 0.9144);
		} else {
			maxToDisplay = (int) (max / 0.3048f);
			minToDisplay = (int) (min / 0.3048f);
		}

		final String strMin = String.valueOf(minToDisplay);
		final String strMax = String.valueOf(maxToDisplay);

		Rect tmp = new Rect();
		paint.getTextBounds(strMin, 0, strMin.length(), tmp);
		// The gutter left of the axis fits the wider label and is at least the min label's width
		// plus 30 px. tmp ends up holding the max label's bounds, which later place that label's
		// baseline so its top meets the top padding.
		final int x_start = tmp.width() + 30;
		paint.getTextBounds(strMax, 0, strMax.length(), tmp);
		final int x_start2 = Math.max(x_start, tmp.width());

		final int x_end = x_start2 + getPaddingLeft() + 5;
		final int x_end_axis = getWidth();
		final int y_start = getHeight();
		final int width = x_end_axis - x_end - getPaddingRight();
		final int height = y_start - getPaddingBottom() - getPaddingTop();

		// Draws the axis and the labels:
		canvas.drawLine(x_end, getPaddingTop(), x_end, y_start
				- getPaddingBottom(), paint);
		Paint labelPaint = new Paint();
		labelPaint.setTextSize(40);
		labelPaint.setStrokeWidth(2);
		labelPaint.setColor(ContextCompat.getColor(context, R.color.unit));
		labelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		canvas.drawText(strMin, getPaddingLeft(), y_start - getPaddingBottom(),
				labelPaint);
		canvas.drawText(strMax, getPaddingLeft(), getPaddingTop()
				+ tmp.height(), labelPaint);

		Path path = new Path();
		// y maps min to the bottom of the plot area and max to the top. With min 100, max 200 and
		// height 400, a sample of 150 sits 200 px below the top padding. x puts the first sample
		// on the axis and the last at the right edge; a single sample skips the loop, so length -
		// 1 is never a zero divisor.
		path.moveTo(
				x_end,
				getPaddingTop() + height
						- (elevations[0] - min) / range
						* height);
		for (int i = 1; i < elevations.length; ++i) {
			float x = x_end + (float) i / (elevations.length - 1) * width;
			float y = getPaddingTop() + height
					- (elevations[i] - min) / range
					* height;
			path.lineTo(x, y);
		}
		// Closes the shape down to the baseline and back to the first point, so the fill covers
		// the area under the profile and the stroke outlines those edges too.
		path.lineTo(x_end + width, y_start - getPaddingBottom());
		path.lineTo(x_end, y_start - getPaddingBottom());
		path.lineTo(
				x_end,
				getPaddingTop() + height
						- (elevations[0] - min) / range
						* height);
		canvas.drawPath(path, fillPaint);
		canvas.drawPath(path, strokePaint);
	}
}
