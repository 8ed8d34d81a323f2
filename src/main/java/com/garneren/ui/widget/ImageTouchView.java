/*
 * Keeps the image placement in matrix and applies it with setImageMatrix, which only takes effect
 * because every constructor switches to ScaleType.MATRIX. fitCenter resets matrix whenever the
 * drawable or the view size changes. During a gesture, savedMatrix holds the matrix as it was at
 * the start, and each MOVE rebuilds matrix from it plus the total drag or pinch so far; mode
 * chooses which. moved decides whether the final UP counts as a click.
 */
package com.garneren.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片；图片先按 fitCenter 摆好，没有拖动的轻点当作点击
 */
public class ImageTouchView extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/** 移动小于这个像素数仍算点击 */
	private static final float CLICK_SLOP = 10f;

	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	private int mode = NONE;
	private float oldDist;
	private boolean moved;

	public ImageTouchView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageTouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	/**
	 * 有图且已量好尺寸时，把图片整张居中放进 View
	 */
	private void fitCenter() {
		Drawable d = getDrawable();
		// 父类构造里设图时 getWidth() 为 0，此时 matrix 还没初始化
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Example: a 200x100 drawable in a 400x400 view is scaled by 2 to 400x200 and shifted down
		// 100 so that it sits in the middle.
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger always rules out a click. Zoom starts only when the fingers are more
			// than CLICK_SLOP apart, which also keeps oldDist from being a near-zero divisor.
			moved = true;
			oldDist = spacing(event);
			if (oldDist > CLICK_SLOP) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				float dx = event.getX() - start.x;
				float dy = event.getY() - start.y;
				// Until the touch has moved, jitter is measured by Manhattan distance. dx 4, dy 5
				// sums to 9, which breaks out before setImageMatrix; dx 6, dy 5 sums to 11, which
				// starts the drag.
				if (!moved && Math.abs(dx) + Math.abs(dy) < CLICK_SLOP) {
					break;
				}
				moved = true;
				matrix.set(savedMatrix);
				matrix.postTranslate(dx, dy);
			} else if (mode == ZOOM && event.getPointerCount() > 1) {
				float newDist = spacing(event);
				if (newDist > CLICK_SLOP) {
					// Example: fingers 100 px apart at the start and 150 px now give scale 1.5,
					// applied around the midpoint taken when the second finger went down.
					float scale = newDist / oldDist;
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				performClick();
			}
			mode = NONE;
			break;
		// Once one of two fingers lifts, mode is NONE, so the remaining finger moves nothing until
		// a new DOWN.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			break;
		}
		return true;
	}

	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
