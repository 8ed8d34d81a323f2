/*
 * Full-screen image viewer. initDate reads the image count, start index, like data, event id and
 * image list from the intent extras, and may request fresh event info; initView then builds one
 * PicViewerFragment per image in a ViewPager and shows the like state. The package-visible fields
 * (position, like_count, is_like, the like views, list, handler) are read and written by
 * PageChangeListener, PraiseClickListener, PicViewerHandler, PicViewerDelayTask and
 * SaveImageRunnable. The save icon downloads the current image on a background thread through
 * SaveImageRunnable.
 */
package com.garneren.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.http.api.DspaceHttpHelper;
import com.garneren.models.dmain.PicsItem;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.ui.fragment.mainactivity.PicViewerFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：图片查看器
 * 
 */
public class PicViewerActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Created while the activity is constructed on the main thread, so like, event-info and save
	 * results posted here are handled on the main thread.
	 */
	Handler handler = new PicViewerHandler(this);

	private ViewPager mViewPager;
	TextView mTextView;
	// 图片数量
	private int count;
	// 当前显示图片位置
	int position;
	// 点赞数量
	String like_count;
	// 是否已赞
	String is_like;
	// 是否需要请求网络获取数据
	private boolean isRequest;
	String event_id;
	List<Fragment> fragmentList;
	TextView likeCount;
	/** 保存 */
	private ImageView save;
	CheckBox praise;
	Button praiseBtn;
	List<PicsItem> list;

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		// 友盟统计
		MobclickAgent.onPause(this);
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
		setContentView(R.layout.activity_pic_viewer);
		list = new ArrayList<PicsItem>();
		// initDate must come first, because initView reads count, position, like_count, is_like
		// and list.
		initDate();
		initView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Marks every touch that reaches the activity itself as consumed.
		return true;
	}

	public void initView() {
		mTextView = (TextView) findViewById(R.id.pic_num);
		likeCount = (TextView) findViewById(R.id.praise_num);
		likeCount.setText(like_count);
		save = (ImageView) findViewById(R.id.save);
		save.setOnClickListener(this);
		praise = (CheckBox) findViewById(R.id.praise);
		praiseBtn = (Button) findViewById(R.id.praise_btn);
		// is_like must hold an integer string; 0 leaves the box unchecked and any other value
		// checks it.
		if (Integer.valueOf(is_like) == 0) {
			praise.setChecked(false);
		} else {
			praise.setChecked(true);
		}

		// Likes are toggled through praiseBtn, whose listener flips the praise checkbox.
		praiseBtn.setOnClickListener(new PraiseClickListener(this));
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		fragmentList = new ArrayList<Fragment>();

		// count must not exceed list.size(); with count 5 and index 2 the counter starts at 3/5.
		for (int i = 0; i < count; i++) {
			fragmentList.add(new PicViewerFragment(true,
					list.get(i), this));
		}
		mTextView.setText((position + 1) + "/" + fragmentList.size());
		mViewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		// The listener is attached after the initial page is set, so that first selection is shown
		// only by the text set above.
		mViewPager.setCurrentItem(position);
		mViewPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	public void initDate() {
		Bundle bundle = getIntent().getExtras();
		// 初始化数据
		count = bundle.getInt("count");
		position = bundle.getInt("index");

		like_count = bundle.getString("like_count");
		is_like = bundle.getString("is_like");
		event_id = bundle.getString("event_id");
		isRequest = bundle.getBoolean("isRequest");

		// Unchecked cast: the "photo" extra must be a List of PicsItem.
		list = (List<PicsItem>) bundle
				.getSerializable("photo");

		// When isRequest is set, the like values from the extras are shown until the reply reaches
		// handler.
		if (isRequest)
			DspaceHttpHelper.requestEventInfo(handler, event_id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// The download is network I/O, so the save runs on a new thread rather than the main
			// thread.
			Thread thread = new Thread(new SaveImageRunnable(this));
			thread.start();
			break;
		default:
			break;
		}
	}

	// 从网络地址加载图片，失败时返回null
	final Drawable loadImageFromNetwork(String imageUrl) {
		Drawable drawable = null;
		try {
			// Any IOException, including a malformed URL, is swallowed and the method returns
			// null.
			drawable = Drawable.createFromStream(new URL(imageUrl).openStream(),
					"image.jpg");
		} catch (IOException e) {
		}
		return drawable;
	}

	/**
	 * ViewPager适配器
	 * 
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The same list initView fills; getCount and getItem read it directly.
		 */
		private List<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				List<Fragment> fragments) {
			super(fm);
			this.fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentsList.get(arg0);
		}

		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

	}
}
