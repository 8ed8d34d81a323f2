/*
 * Looping image carousel of ads, built on a ViewPager with one dot per real image. init stops any
 * running timer, and initData creates fresh image and dot lists, which must happen before initUI
 * fills them. initUI pads the data with a copy of the last item in front and the first at the end,
 * builds one ImageView per page, and opens on page 1. During auto-play, a single-thread scheduler
 * advances currentItem and posts to handler. The handler and MyPageChangeListener both turn
 * landings on a copy into an unanimated jump to its real page and light the matching dot.
 * Detaching the view shuts the scheduler down, and reattaching starts it again.
 */
package com.garneren.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.AdsBean;
import com.garneren.models.dmain.AdsBeanItem;
import com.garneren.ui.activity.CampaignActivity;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.ReportUserInserestUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShowView extends FrameLayout {

	// 使用universal-image-loader读取网络图片
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	protected ViewPager viewPager;
	/**
	 * Cleared by initUI when there is at most one item; read by init and onAttachedToWindow.
	 */
	protected boolean isAutoPlay = true;
	protected LinearLayout idotLl;
	protected List<ImageView> imageViewsList;
	protected List<View> dotViewsList;
	protected ScheduledExecutorService scheduledExecutorService;

	// 当前轮播页
	protected int currentItem = 0;

	protected static final int IMAGE_COUNT = 5;

	/**
	 * Data as passed to init; mAdsBean holds the padded copy that the pages and clicks use.
	 */
	private AdsBean temp;

	AdsBean mAdsBean;

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * Shutting down an existing scheduler first keeps a repeated init from running two timers.
	 */
	public void init(final Context context, AdsBean temp) { // 初始化图片资源
		if (scheduledExecutorService != null) {
			stopPlay();
		}
		this.temp = temp;
		initData();
		initUI(context);
		if (isAutoPlay) {
			startPlay();
		}
	}

	/**
	 * 开始轮播图切换
	 */
	protected void startPlay() {
		// A shutdown executor cannot be reused, so each start creates a new one; the first tick
		// comes after 1 s, then one every 4 s.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4,
				TimeUnit.SECONDS);
	}

	/**
	 * 停止轮播图切换
	 */
	private void stopPlay() {
		// After shutdown, isShutdown returns true, which is what onAttachedToWindow checks before
		// restarting.
		scheduledExecutorService.shutdown();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only after a detach has shut down an existing scheduler; before init there is
		// nothing to restart.
		if (isAutoPlay && scheduledExecutorService != null
				&& scheduledExecutorService.isShutdown()) {
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (scheduledExecutorService != null) {
			stopPlay();
		}
		// Drops page switches already posted by the timer so none run after detach.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	/**
	 * 初始化相关Data
	 */
	protected void initData() {
		options = BaseApplication.getInstance().getDisplayImageOptions();
		// Fresh lists, so a repeated init does not append to the previous pages and dots.
		imageViewsList = new ArrayList<ImageView>();
		dotViewsList = new ArrayList<View>();
	}

	/**
	 * 初始化Views等UI
	 */
	protected void initUI(final Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this,
				true);
		idotLl = (LinearLayout) findViewById(R.id.idot_ll);
		// One dot per real item; the size check yields no dots for a single item.
		for (int i = 0; i < temp.data.size() && temp.data.size() != 1; i++) {
			View v = LayoutInflater.from(context).inflate(R.layout.ads_idot,
					null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = 20;
			v.setLayoutParams(params);

			dotViewsList.add(v);
			idotLl.addView(v);
		}

		// [A,B,C] becomes [C,A,B,C,A]: page 0 copies C and page 4 copies A.
		if (temp.data.size() > 1) {
			AdsBeanItem first = temp.data.get(0);
			AdsBeanItem last = temp.data.get(temp.data.size() - 1);
			mAdsBean = new AdsBean();
			mAdsBean.data = new ArrayList<AdsBeanItem>();
			mAdsBean.data.add(last);
			mAdsBean.data.addAll(temp.data);
			mAdsBean.data.add(first);

		} else {
			mAdsBean = new AdsBean();
			mAdsBean.data = new ArrayList<AdsBeanItem>();
			mAdsBean.data.addAll(temp.data);
			// With one item or none, there is no padding and the timer never starts.
			isAutoPlay = false;
		}
		for (int i = 0; i < mAdsBean.data.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// pos indexes the padded list, so a copy opens the same target as its original.
			final int pos = i;

			imageLoader.displayImage(
					UrlManager.getReadImgUrl(
							mAdsBean.data.get(i).mPicsItem.img_id,
							BaseApplication.getInstance().getPicWith()),
					imageView, options);

			imageViewsList.add(imageView);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Type "1" opens a home page, "2" a detail page, "3" a search and "4" a
					// campaign; any other type does nothing on tap.
					if (mAdsBean.data.get(pos).type.equals("1")) {
						// 显示用户相关信息
						ActivityUtils.startPersonalHomePageActivity(
								(Activity) context,
								mAdsBean.data.get(pos).related_id);
					} else if (mAdsBean.data.get(pos).type.equals("2")) {
						// 用户发表的聊聊 跳转到聊聊详情页

						ActivityUtils.startStateDetailActivity(context, null,
								mAdsBean.data.get(pos).related_id, 0, null,
								null);
						// Only type "2" reports an ad event.
						ReportUserInserestUtil.reportAdsEvent(mAdsBean.data
								.get(pos).related_id);

					} else if (mAdsBean.data.get(pos).type.equals("3")) {
						// 发送索搜请求
						ActivityUtils.startSearchResultActivity(
								(Activity) context,
								mAdsBean.data.get(pos).key,
								mAdsBean.data.get(pos).label_id,
								mAdsBean.data.get(pos).area_id);
					} else if (mAdsBean.data.get(pos).type.equals("4")) {
						// 打开Campaign活动
						Bundle bundle = new Bundle();
						bundle.putString("related_id",
								mAdsBean.data.get(pos).related_id);
						ActivityUtils.startActivity(context,
								CampaignActivity.class, bundle);
					}
				}
			});
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		// The adapter reads imageViewsList, so initUI must fill the list before this line.
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// 设置当前页为第一页 每次都会triggers a page scrolled event,除非item已经在屏幕内
		viewPager.setCurrentItem(1);
	}

	/**
	 * Runs on the scheduler thread and only updates currentItem and posts a message; all view
	 * changes happen in handler.
	 */
	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			synchronized (viewPager) {
				// With 5 pages, 3 becomes 4 and 4 wraps to 0.
				currentItem = (currentItem + 1) % imageViewsList.size();
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * 切换当前显示的图片
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {    
			super.handleMessage(msg);
			if (currentItem == 0) { // 由第一张快速切换到最后一张
				// Page 0 is the copy of the last item: with 5 pages the pager jumps straight to
				// page 3 and the last dot is lit.
				viewPager.setCurrentItem(imageViewsList.size() - 2, false);
				dotViewsList.get(dotViewsList.size() - 1)
						.findViewById(R.id.idot)
						.setBackgroundResource(R.drawable.ads_idot_choose);
			} else if (currentItem == imageViewsList.size() - 1) {// 由最后一张快速切换到第一张
				// The last page is the copy of the first item, so the pager jumps to page 1
				// without animation; onPageSelected(1) then resets currentItem to 1.
				viewPager.setCurrentItem(1, false);
				dotViewsList.get(0).findViewById(R.id.idot)
						.setBackgroundResource(R.drawable.ads_idot_choose);
			} else {
				// Animated move; onPageSelected then updates currentItem and the dots.
				viewPager.setCurrentItem(currentItem);
			}

		}
	};

	/**
	 * 当Viewpager中页面的状态发生改变时调用
	 * 
	 */
	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Shadows the outer flag: it is true once the pager has entered the settling state (2) and
		 * false while dragging (1).
		 */
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			switch (arg0) {
			case 1:// 手势滑动中
				isAutoPlay = false;
				break;
			case 2:// 界面切换中
				isAutoPlay = true;
				break;
			// When the pager goes idle on an end page without a settling phase since the drag, it
			// is moved to the opposite end page; onPageSelected then redirects it to a real page.
			case 0:// 滑动结束，即切换完毕或者加载完毕
				// 当前为最后一张，此时从右向左滑，则切换到第一张
				if (viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0);
				}
				// 当前为第一张，此时从左向右滑，则切换到最后一张
				else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Tracking user swipes here lets the timer continue from the visible page.
			currentItem = position;
			// 当前为首个占位页，跳到最后一张真实图片并选中最后一个圆点
			if (position == 0) {
				// With 5 pages this is page 3, the real last item.
				viewPager.setCurrentItem(imageViewsList.size() - 2, false);
				dotViewsList.get(dotViewsList.size() - 1)
						.findViewById(R.id.idot)
						.setBackgroundResource(R.drawable.ads_idot_choose);
			}
			// 当前为末尾占位页，跳到第一张真实图片并选中第一个圆点
			if (position == imageViewsList.size() - 1) {
				// Page 1 holds the real first item.
				viewPager.setCurrentItem(1, false);
				dotViewsList.get(0).findViewById(R.id.idot)
						.setBackgroundResource(R.drawable.ads_idot_choose);
			}
			// Dot i is lit for page i+1. On the copies the loop changes nothing, so the dot set
			// just above stays lit.
			// 更新圆点的选中状态
			for (int i = 0; i < dotViewsList.size(); i++) {
				// 当前为第一张和最后一张时，不更新圆点
				if (position != 0 && position != imageViewsList.size() - 1) {
					if (i == position - 1) {
						dotViewsList.get(i).findViewById(R.id.idot)
								.setBackgroundResource(R.drawable.ads_idot_choose);
					} else {
						dotViewsList
								.get(i)
								.findViewById(R.id.idot)
								.setBackgroundResource(
										R.drawable.ads_idot_unchoose);
					}
				}
			}
		}

	}

	/**
	 * 填充ViewPager的页面适配器
	 * 
	 */
	class MyPagerAdapter extends PagerAdapter {

		/**
		 * Pages are the same ImageView instances created in initUI, so they are only detached here
		 * and added again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViewsList.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			// The count includes the two copies, for example 5 pages for 3 ads.
			return imageViewsList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViewsList.get(position));
			// The view itself serves as the page key, which matches the identity check in
			// isViewFromObject.
			return imageViewsList.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}
}
