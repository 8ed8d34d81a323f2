/*
 * Draws every ASSORT entry in an equal-height row and maps a touch's y position to a row index.
 * selectIndex is the only state the two share: onTouchEvent sets it and calls invalidate, and
 * onDraw paints that row black and the others gray. The listener hears each newly entered row
 * once, and hears onTouchAssortUP when the gesture ends.
 */
package com.garneren.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garneren.adapter.PinyinAdapter;

/**
 * 竖排字母索引条（PinyinAdapter.StrList："+" 和各组首字母），按下或滑过一个字母时回调它，抬手回调 onTouchAssortUP
 */
public class AssortView extends View {

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String str);

		void onTouchAssortUP();
	}

	/** 与地区列表的分组一一对应 */
	private static final String[] ASSORT = PinyinAdapter.StrList;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchAssortListener onTouch;
	/** 当前按住的字母下标，-1 为没有 */
	private int selectIndex = -1;

	public AssortView(Context context) {
		super(context);
	}

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AssortView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
		this.onTouch = onTouch;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Row height is the view height divided evenly among the entries. The text is 70% of a row
		// high and its baseline sits 80% of the way down the row, so each glyph stays inside its
		// own row.
		float itemHeight = (float) getHeight() / ASSORT.length;
		paint.setTextSize(itemHeight * 0.7f);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < ASSORT.length; i++) {
			paint.setColor(i == selectIndex ? Color.BLACK : Color.GRAY);
			canvas.drawText(ASSORT[i], getWidth() / 2f, itemHeight * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: with 20 entries and a height of 400, y = 45 gives 45 / 400 * 20 = 2.25, so
		// index 2. A y just above the top truncates toward zero and becomes 0. Positions further
		// above the top, or below the bottom, fall out of range and are ignored.
		int index = (int) (event.getY() / getHeight() * ASSORT.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != selectIndex && index >= 0 && index < ASSORT.length) {
				selectIndex = index;
				if (onTouch != null) {
					onTouch.onTouchAssortListener(ASSORT[index]);
				}
				invalidate();
			}
			break;
		// Every other action, such as UP or CANCEL, clears the highlight and ends the gesture for
		// the listener.
		default:
			selectIndex = -1;
			if (onTouch != null) {
				onTouch.onTouchAssortUP();
			}
			invalidate();
			break;
		}
		return true;
	}
}
