/*
 * Shows the pictures handed over by the caller in a full-screen pager and lets the user remove
 * them one at a time. initDate must run before initView, because it reads the count, the 1-based
 * starting index and the ImageItem list that initView turns into one DeletePicFragment per
 * picture. Deleting removes the current picture from both lists and records it in deleteIndex.
 * Pressing back, or deleting the last picture, finishes with RESULT_OK and deleteIndex under the
 * same "index" key that carried the start position in.
 */
package com.garneren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.models.ImageItem;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.ui.fragment.mainactivity.DeletePicFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DeletePicActivity extends BaseFragmentActivity implements View.OnClickListener {

	private RelativeLayout				back, delete;
	private int							count;
	private List<ImageItem>				list;
	private ViewPager					mViewPager;
	private MyFragmentPagerAdapter		adapter;
	ArrayList<Fragment>					fragmentList;
	private ArrayList<ImageItem>		deleteIndex;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(DeletePicActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(DeletePicActivity.this);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.none, R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_in, R.anim.none);
		setContentView(R.layout.activity_delete_pic);
		list = new ArrayList<ImageItem>();
		deleteIndex = new ArrayList<ImageItem>();
		initDate();
		initView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public void initView() {
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		delete = (RelativeLayout) findViewById(R.id.delete);
		delete.setOnClickListener(this);
		mTextView = (TextView) findViewById(R.id.pic_num);
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		fragmentList = new ArrayList<Fragment>();
		// count comes from the intent and must not exceed the list size, or list.get throws.
		for (int i = 0; i < count; i++) {
			fragmentList.add(new DeletePicFragment(false, list.get(i), this));
		}
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);

		// position is 1-based in both the counter text and the field, so the pager is opened at
		// position - 1.
		mTextView.setText(position + "/" + fragmentList.size());
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(position - 1);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// The pager index is 0-based, so one is added to keep the field 1-based for the
				// counter and for onClick.
				position = arg0 + 1;
				mTextView.setText(position + "/" + fragmentList.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Pages are served straight from the shared fragmentList. Because onClick removes from that
	 * same list, a notifyDataSetChanged call is enough to drop a page.
	 */
	class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<Fragment>	fragments	= null;

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
			this.notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int arg0) {

			return fragments.get(arg0);
		}

		// always recreate pages so removed fragments disappear
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	TextView	mTextView;
	int			position;

	/**
	 * Reads the picture count, the 1-based index of the picture to open, and the picture list from
	 * the intent extras.
	 */
	public void initDate() {
		Bundle extras = this.getIntent().getExtras();
		count = extras.getInt("count");
		position = extras.getInt("index");
		list = (List<ImageItem>) extras.getSerializable("photo");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				Intent intent = new Intent(this, PublishStatusActivity.class);
				Bundle data = new Bundle();
				data.putSerializable("index", deleteIndex);
				intent.putExtras(data);
				this.setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.delete:
				// list and fragmentList stay index-aligned, so the same position - 1 removes both
				// the picture and its page. For example, on page 3 of 5 both lose index 2 and the
				// counter then reads 3/4.
				deleteIndex.add(list.remove(position - 1));
				fragmentList.remove(position - 1);
				adapter.notifyDataSetChanged();
				mTextView.setText(position + "/" + fragmentList.size());
				// When nothing is left to show, the deletions are returned at once instead of
				// waiting for back.
				if (fragmentList.size() == 0) {
					Intent intent1 = new Intent(this, PublishStatusActivity.class);
					Bundle data1 = new Bundle();
					data1.putSerializable("index", deleteIndex);
					intent1.putExtras(data1);
					this.setResult(RESULT_OK, intent1);
					finish();
				}

				break;
		}
	}
}
