// Stand-in for the PLA multi-column list: lays every adapter item out in two columns (no recycling), headers above, footers below.
package com.huewu.pla.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_AbsListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Children are the header views, one view per adapter item, then the footer views, so a child's
 * index is its position. Headers and footers take the full width; each item goes to the column
 * that onItemAddedToList records in mItems. The content scrolls with the view's scrollY.
 */
public class MultiColumnListView extends PLA_AbsListView {

	/**
	 * Fixed at two in this stub; the library reads the column count, with a separate landscape
	 * count, from XML attributes.
	 */
	private static final int COLUMN_NUMBER = 2;

	public static class Column {
		public int mIndex;

		public Column(int index) {
			mIndex = index;
		}

		public int getIndex() {
			return mIndex;
		}
	}

	/** Position to column index, for the items laid out since the last data change. */
	protected SparseIntArray mItems = new SparseIntArray();

	private final ArrayList<View> mHeaderViews = new ArrayList<View>();
	private final ArrayList<View> mFooterViews = new ArrayList<View>();
	private final int[] mColumnBottoms = new int[COLUMN_NUMBER];
	private ListAdapter mAdapter;
	private int mItemCount;
	private boolean mDataChanged;
	private int mContentHeight;
	private final int mTouchSlop;
	private float mDownY;
	private float mLastY;
	private boolean mDragging;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged();
		}

		@Override
		public void onInvalidated() {
			dataChanged();
		}
	};

	public MultiColumnListView(Context context) {
		this(context, null);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addHeaderView(View v) {
		mHeaderViews.add(v);
		dataChanged();
	}

	public int getHeaderViewsCount() {
		return mHeaderViews.size();
	}

	public void addFooterView(View v) {
		mFooterViews.add(v);
		dataChanged();
	}

	/** Also scrolls back to the top. */
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		scrollTo(0, 0);
		dataChanged();
	}

	private void dataChanged() {
		mItems.clear();
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	protected boolean isHeaderOrFooterPosition(int position) {
		return position < mHeaderViews.size() || position >= mHeaderViews.size() + mItemCount;
	}

	/** The shortest column so far. */
	protected Column getNextColumn(boolean headerOrFooter, int position) {
		int index = 0;
		for (int i = 1; i < COLUMN_NUMBER; i++) {
			if (mColumnBottoms[i] < mColumnBottoms[index]) {
				index = i;
			}
		}
		return new Column(index);
	}

	/** Called once per item position, during layout, to record its column in mItems. */
	protected void onItemAddedToList(int position, boolean headerOrFooter) {
		if (isHeaderOrFooterPosition(position)) {
			return;
		}
		mItems.append(position, getNextColumn(headerOrFooter, position).getIndex());
	}

	private void fillChildren() {
		removeAllViewsInLayout();
		mItemCount = mAdapter == null ? 0 : mAdapter.getCount();
		for (View v : mHeaderViews) {
			addChild(v);
		}
		for (int i = 0; i < mItemCount; i++) {
			View child = mAdapter.getView(i, null, this);
			// The app's adapter returns null for a row it has no type for; an empty view keeps positions in step.
			addChild(child != null ? child : new View(getContext()));
		}
		for (View v : mFooterViews) {
			addChild(v);
		}
		mDataChanged = false;
	}

	private void addChild(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int inner = width - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = isHeaderOrFooterPosition(i) ? inner : inner / COLUMN_NUMBER;
			int h = child.getLayoutParams().height;
			child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0,
							MeasureSpec.UNSPECIFIED));
		}
		setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int columnWidth = (getWidth() - left - getPaddingRight()) / COLUMN_NUMBER;
		int headers = mHeaderViews.size();
		int y = getPaddingTop();
		int i = 0;
		for (; i < headers && i < getChildCount(); i++) {
			y = place(getChildAt(i), left, y);
		}
		Arrays.fill(mColumnBottoms, y);
		for (; i < headers + mItemCount && i < getChildCount(); i++) {
			if (mItems.indexOfKey(i) < 0) {
				onItemAddedToList(i, false);
			}
			int column = mItems.get(i);
			mColumnBottoms[column] = place(getChildAt(i), left + column * columnWidth, mColumnBottoms[column]);
		}
		for (int bottom : mColumnBottoms) {
			y = Math.max(y, bottom);
		}
		for (; i < getChildCount(); i++) {
			y = place(getChildAt(i), left, y);
		}
		mContentHeight = y + getPaddingBottom();
		if (getScrollY() > maxScrollY()) {
			scrollTo(0, getScrollY());
		}
		notifyScroll();
	}

	private int place(View child, int x, int y) {
		int h = child.getVisibility() == GONE ? 0 : child.getMeasuredHeight();
		child.layout(x, y, x + child.getMeasuredWidth(), y + h);
		return y + h;
	}

	private int maxScrollY() {
		return Math.max(0, mContentHeight - getHeight());
	}

	/** Keeps the scroll within the content; the list does not scroll sideways. */
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(0, Math.max(0, Math.min(y, maxScrollY())));
	}

	public int getFirstVisiblePosition() {
		int top = getScrollY();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getBottom() >= top && child.getTop() <= top + getHeight()) {
				return i;
			}
		}
		return 0;
	}

	/** At the end of the content this is the last position, footers included. */
	public int getLastVisiblePosition() {
		int top = getScrollY();
		if (top >= maxScrollY()) {
			return getChildCount() - 1;
		}
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getBottom() >= top && child.getTop() <= top + getHeight()) {
				return i;
			}
		}
		return -1;
	}

	private void notifyScroll() {
		if (mOnScrollListener != null) {
			int first = getFirstVisiblePosition();
			int count = getChildCount() == 0 ? 0 : getLastVisiblePosition() - first + 1;
			mOnScrollListener.onScroll(this, first, count, getChildCount());
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		notifyScroll();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
					startDrag(ev.getY());
				}
				break;
			default:
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
					startDrag(ev.getY());
				}
				if (mDragging) {
					scrollTo(0, getScrollY() + (int) (mLastY - ev.getY()));
					mLastY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!mDragging) {
					clickAt((int) ev.getX() + getScrollX(), (int) ev.getY() + getScrollY());
				}
				// Scrolling stops when the finger lifts, because this stub has no fling, unlike
				// the library's list.
				endDrag();
				break;
			case MotionEvent.ACTION_CANCEL:
				endDrag();
				break;
			default:
				break;
		}
		return true;
	}

	private void startDrag(float y) {
		mDragging = true;
		mLastY = y;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		}
	}

	private void endDrag() {
		if (mDragging) {
			mDragging = false;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
			}
		}
	}

	/**
	 * Only taps are handled in this stub; the library's list also detects long clicks.
	 */
	private void clickAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
					&& y < child.getBottom()) {
				performItemClick(child, i, isHeaderOrFooterPosition(i) ? -1 : mAdapter.getItemId(i - mHeaderViews.size()));
				return;
			}
		}
	}

}
