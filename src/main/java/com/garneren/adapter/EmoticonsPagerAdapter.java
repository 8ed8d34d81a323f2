/*
 * Splits the emoticon file-name list into pages of 21 for a ViewPager. Each page is built as a
 * GridView backed by an EmoticonsGridAdapter over that page's slice. Taps inside any page go to
 * the single listener given here.
 */
package com.garneren.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.garneren.R;

import java.util.List;

/**
 * 表情弹出框的分页，每页一个表情网格
 */
public class EmoticonsPagerAdapter extends PagerAdapter {
	/** 每页表情数（网格7列3行） */
	private static final int NO_OF_EMOTICONS_PER_PAGE = 21;
	Activity mActivity;
	List<String> emoticons;
	EmoticonsGridAdapter.KeyClickListener mListener;

	/**
	 * mEditText为输入框，表情由KeyClickListener插入
	 */
	public EmoticonsPagerAdapter(Activity activity, List<String> emoticons,
			EmoticonsGridAdapter.KeyClickListener listener, EditText mEditText) {
		this.mActivity = activity;
		this.emoticons = emoticons;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		// Rounds the page count up: 45 names give (45 + 20) / 21 = 3 pages, and an empty list
		// gives 0.
		return (emoticons.size() + NO_OF_EMOTICONS_PER_PAGE - 1) / NO_OF_EMOTICONS_PER_PAGE;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		View layout = mActivity.getLayoutInflater().inflate(R.layout.emoticons_grid, null);
		int start = position * NO_OF_EMOTICONS_PER_PAGE;
		// With 45 names, page 2 starts at 42 and ends at min(63, 45) = 45, so it holds the last
		// three.
		int end = Math.min(start + NO_OF_EMOTICONS_PER_PAGE, emoticons.size());
		GridView grid = (GridView) layout.findViewById(R.id.emoticons_grid);
		// subList is a view backed by emoticons, so the full list must not change in size while
		// pages exist.
		grid.setAdapter(new EmoticonsGridAdapter(mActivity, emoticons.subList(start, end), mListener));
		// PagerAdapter needs instantiateItem to add the page itself. The returned view is the key
		// that isViewFromObject and destroyItem later receive.
		collection.addView(layout);
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
