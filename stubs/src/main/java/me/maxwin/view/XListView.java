// Stand-in for the XListView library: the PLA multi-column list with a refresh header, a load-more footer and their listener IXListViewListener.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.garneren.R;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;

/**
 * The header mHeaderView is position 0 and shows only while a refresh runs; the footer mFooterView
 * goes after every other view and shows while pull-load is on (or after showFooter). A refresh starts
 * from refresh() or a drag down that begins at the top; a load-more starts when a scroll reaches the
 * end, or a drag up that begins there, with pull-load on. Each runs until stopRefresh()/stopLoadMore().
 * The list is its own PLA scroll listener; setOnScrollListener keeps the app's listener, which it
 * passes every call on to.
 */
public class XListView extends MultiColumnListView implements PLA_AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	protected Scroller mScroller;
	protected XListViewHeader mHeaderView;
	protected RelativeLayout mHeaderViewContent;
	protected TextView mHeaderTimeView;
	protected XListViewFooter mFooterView;
	protected int mHeaderViewHeight;

	private PLA_AbsListView.OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private boolean mFooterAdded;
	private int mLastScrollY;
	private float mDownY;
	private boolean mDownAtTop;
	private boolean mDownAtEnd;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	public void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		super.setOnScrollListener(this);
		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderView.setVisibility(View.GONE);
		addHeaderView(mHeaderView);
		mFooterView = new XListViewFooter(context);
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after the footers added before it.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(PLA_AbsListView.OnScrollListener l) {
		// NoHeaderXListView.initWithContext registers the list itself through here.
		if (l == this) {
			super.setOnScrollListener(this);
		} else {
			mScrollListener = l;
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** Starts a refresh from code, whether or not one runs or pull-refresh is on. */
	public void refresh() {
		mPullRefreshing = true;
		mHeaderView.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	/**
	 * The header is hidden at once here; the library animates it back to zero height with
	 * mScroller, which this stub creates but never starts.
	 */
	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
	}

	private void startLoadMore() {
		mPullLoading = true;
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/**
	 * Only the flag is cleared here; the library also sets the footer back to its normal state.
	 */
	public void stopLoadMore() {
		mPullLoading = false;
	}

	public void hideFooter() {
		mFooterView.setVisibility(View.GONE);
	}

	public void showFooter() {
		mFooterView.setVisibility(View.VISIBLE);
	}

	/**
	 * Touches here only compare the down and up positions; the library's list instead stretches
	 * the header as the finger moves and starts a refresh on release once the header is pulled
	 * past its full height.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mDownAtTop = getScrollY() == 0;
			mDownAtEnd = getLastVisiblePosition() == getChildCount() - 1;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - mDownY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dy > slop && mDownAtTop && mEnablePullRefresh && !mPullRefreshing) {
				refresh();
			} else if (dy < -slop && mDownAtEnd && mEnablePullLoad && !mPullLoading) {
				startLoadMore();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a scroll down onto the end loads more; a layout at the end does not.
		if (getScrollY() > mLastScrollY && firstVisibleItem + visibleItemCount == totalItemCount && mEnablePullLoad
				&& !mPullLoading) {
			startLoadMore();
		}
		mLastScrollY = getScrollY();
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

}
