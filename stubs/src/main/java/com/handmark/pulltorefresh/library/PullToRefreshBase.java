// Stand-in for the PullToRefresh library's base widget: modes, refresh listener and pull detection around a refreshable view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds the refreshable view. A drag down while that view is at its start, or up while it is at
 * its end, starts a refresh when the mode allows that end; setRefreshing() starts one from code, as
 * if from the start. The listener is called once per refresh, and no new one starts until
 * onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mHeaderShown;
	private boolean mPulling;
	private boolean mPullFromStart;
	private float mDownY;
	private final int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Shows or hides the indicator at the start of the refreshable view. */
	protected abstract void onHeaderShown(boolean shown);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** True while a refresh started from the start (a pull down or setRefreshing()) runs. */
	public final boolean isHeaderShown() {
		return mHeaderShown;
	}

	public final void setRefreshing() {
		if (!mRefreshing) {
			startRefresh(true);
		}
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderShown = false;
		onHeaderShown(false);
	}

	private void startRefresh(boolean fromStart) {
		mRefreshing = true;
		mHeaderShown = fromStart;
		onHeaderShown(fromStart);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mPulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mRefreshing && !mPulling) {
					float dy = ev.getY() - mDownY;
					if (dy > mTouchSlop && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && isReadyForPullStart()) {
						mPulling = true;
						mPullFromStart = true;
					} else if (dy < -mTouchSlop && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH)
							&& isReadyForPullEnd()) {
						mPulling = true;
						mPullFromStart = false;
					}
				}
				break;
			default:
				break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPulling) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_UP:
				mPulling = false;
				// In this stub, any drag past the touch slop starts a refresh on release, even
				// with no listener set; the library refreshes only after a pull past the
				// indicator's height, and without a listener it resets instead.
				startRefresh(mPullFromStart);
				break;
			case MotionEvent.ACTION_CANCEL:
				mPulling = false;
				break;
			default:
				break;
		}
		return true;
	}

}
