/*
 * Shows the personal-center ad carousel from a list of layout items. It reuses the slide-show
 * machinery of SlideShowView but reads images and click targets from PersonalCenterLayoutItem.
 * init stores the list, and the inherited initData creates fresh image and dot lists. This initUI
 * then fills those lists and the pager. Auto-play starts only if initUI left isAutoPlay set. Taps
 * pass the tapped item to PersonalCenterClickEvent.
 */
package com.garneren.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garneren.BaseApplication;
import com.garneren.PersonalCenterClickEvent;
import com.garneren.R;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.PersonalCenterLayoutBean.PersonalCenterLayoutItem;
import com.garneren.utils.JsonUtils;

import java.util.ArrayList;

public class PersonalCenterAdsView extends SlideShowView {

	/**
	 * Raw items as passed to init; ad is the padded list that the pages and the click handlers
	 * index into.
	 */
	private ArrayList<PersonalCenterLayoutItem> temp;

	ArrayList<PersonalCenterLayoutItem> ad;

	public PersonalCenterAdsView(Context context) {
		this(context, null);
	}

	public PersonalCenterAdsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PersonalCenterAdsView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(final Context context,
			ArrayList<PersonalCenterLayoutItem> temp) { // 初始化图片资源
		this.temp = temp;
		initData();
		initUI(context);
		if (isAutoPlay) {
			startPlay();
		}
	}

	@Override
	protected void initUI(final Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this,
				true);
		idotLl = (LinearLayout) findViewById(R.id.idot_ll);
		// One dot per item, and none at all when there is exactly one item.
		for (int i = 0; i < temp.size() && temp.size() != 1; i++) {
			View v = LayoutInflater.from(context).inflate(R.layout.ads_idot,
					null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = 20;
			v.setLayoutParams(params);
			dotViewsList.add(v);
			idotLl.addView(v);
		}
		// Pads the list into a ring for seamless looping: [A,B,C] becomes [C,A,B,C,A], so pages 0
		// and 4 are copies that the inherited handler and listener swap for pages 3 and 1 without
		// animation.
		if (temp.size() > 1) {
			PersonalCenterLayoutItem first = temp.get(0);
			PersonalCenterLayoutItem last = temp.get(temp.size() - 1);
			ad = new ArrayList<PersonalCenterLayoutItem>();
			ad.add(last);
			ad.addAll(temp);
			ad.add(first);

		} else {
			ad = new ArrayList<PersonalCenterLayoutItem>();
			ad.addAll(temp);
			// With one item, or none, there are no copies and no dots, so auto-play is turned off
			// before init checks the flag.
			isAutoPlay = false;
		}

		for (int i = 0; i < ad.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// pos indexes the padded list, so a tap on a copy opens the same item as its original.
			final int pos = i;
			imageLoader.displayImage(
					UrlManager.getReadImgUrl(JsonUtils.getPic(ad.get(i).pics).img_id, BaseApplication
							.getInstance().getPicWith()), imageView,
					options);

			imageViewsList.add(imageView);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					new PersonalCenterClickEvent(context, ad.get(pos)).click();
				}
			});
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

		// Page 1 is the first real item whenever the list is padded.
		viewPager.setCurrentItem(1);
	}
}
