/*
 * Shows a campaign page: a header with the campaign picture, title and description above a
 * staggered list of the campaign's events, loaded one page at a time. The campaign either arrives
 * as a serialized ActivityBean in the intent, with a label_id used for later pages, or is fetched
 * by related_id. In both cases initData fills the header and then builds the list through
 * initList. Network replies come in on the shared handler, which sets mActivityBean for the first
 * page and appends later pages to its event list. While the list scrolls, the header fades out,
 * the action bar background fades in, and the title slides from its header position to the tv
 * position.
 */
package com.garneren.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.adapter.AdapterHomeFragmentIndex1;
import com.garneren.http.api.DsearchHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.PicsItem;
import com.garneren.models.dsearch.ActivityBean;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.ui.widget.NoHeaderXListView;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.JsonUtils;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.LogOut;
import com.garneren.utils.ToastUtils;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CampaignActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView				tv, title, tag;
	private RelativeLayout			back, more;
	private ImageView				homepageBg;
	LoadingDialog					loading;
	private ImageLoader				imageLoader	= ImageLoader.getInstance();
	DisplayImageOptions				option		= BaseApplication.getInstance().getDisplayImageOptions();
	View							header;
	NoHeaderXListView				list;
	AdapterHomeFragmentIndex1		madapter;
	private LinearLayout			bg;
	RelativeLayout					actionBarBg;
	String							label_id;
	String							related_id;
	int								page;
	ActivityBean					mActivityBean;
	/**
	 * Receives the DsearchHttpHelper replies on the main thread. It shares isload, isOver and page
	 * with the scroll listener that starts each load.
	 */
	Handler							handler		= new Handler() {

													@Override
													public void handleMessage(Message msg) {

														switch (msg.what) {
															// For this code, msg.obj carries an ActivityBean.
															case 2015020176:
																// arg1 == 1: first page, otherwise a further page
																if (msg.arg1 == 1) {
																	mActivityBean = (ActivityBean) msg.obj;
																	if (loading.isShowing()) {
																		loading.dismiss();
																	}
																	initData();
																} else {
																	isload = false;
																	list.hideFooter();
																	ActivityBean mActivityBean = (ActivityBean) msg.obj;
																	// An empty or missing event list marks the end of
																	// the data. isOver then stops the scroll listener
																	// from asking for further pages.
																	if (mActivityBean.event == null
																			|| mActivityBean.event.size() == 0) {
																		isOver = true;
																		break;
																	}
																	// The new events go onto the list held by the field,
																	// not the local variable of the same name, and the
																	// adapter is given the whole grown list.
																	CampaignActivity.this.mActivityBean.event
																			.addAll(mActivityBean.event);
																	madapter.setData(CampaignActivity.this.mActivityBean.event);
																}

																break;

															case 2015020175:
																ToastUtils.show(getResources().getString(
																		R.string.network_error));
																if (loading.isShowing()) {
																	loading.dismiss();
																}
																if (isload) {
																	// The failed page is asked for again on the next scroll.
																	isload = false;
																	page--;
																}
																break;
														}
													};
												};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campaign);
		loading = new LoadingDialog(this);
		// The intent must carry extras. With related_id the first page is fetched here; without
		// it, the campaign comes ready-made in the ActivityBean extra.
		related_id = this.getIntent().getExtras().getString("related_id");
		// page goes from 0 to 1 before the first request, and the scroll listener increments it
		// for every later request.
		page++;
		initView();
		if (related_id != null) {

			loading.show();
			LogOut.i("zyx", "related_id=" + related_id);
			DsearchHttpHelper.requestSearchResult(handler, null, null, null, related_id, page, 0);
		} else {
			this.overridePendingTransition(R.anim.none, R.anim.none);
			label_id = this.getIntent().getExtras().getString("label_id");
			mActivityBean = (ActivityBean) this.getIntent().getExtras().getSerializable("ActivityBean");
			// initData reads view bounds that stay 0 until layout has run, so it is posted to run
			// after onCreate returns rather than called directly.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					initData();
				}
			}, 200);

		}
	}

	/**
	 * Fills the header from mActivityBean and saves the bounds of back, title and tv for the
	 * scroll animation, then builds the list. The saved values are only meaningful if layout has
	 * already happened.
	 */
	public void initData() {
		title.setText(mActivityBean.act.title);
		tag.setText(mActivityBean.act.des);
		ActionBarHeight = back.getBottom();
		titleBottom = title.getBottom();
		titleTop = title.getTop();
		tvBottom = tv.getBottom();
		tvTop = tv.getTop();
		initList();
		// If the picture list is empty or cannot be parsed, the header image is simply not loaded
		// and the rest of the page still works.
		try {
			mActivityBean.act.pic = (PicsItem) JsonUtils.getPicList(mActivityBean.act.picture).get(0);
			String url = UrlManager.getReadImgUrl(mActivityBean.act.pic.img_id, BaseApplication.getInstance()
					.getScreenWith());
			imageLoader.displayImage(url, homepageBg, option);
		} catch (Exception e) {

		}
	}

	public void initView() {
		bg = (LinearLayout) findViewById(R.id.bg);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		more = (RelativeLayout) findViewById(R.id.more);
		more.setOnClickListener(this);
		actionBarBg = (RelativeLayout) findViewById(R.id.action_bar_bg);
		list = (NoHeaderXListView) findViewById(R.id.list);
		header = LayoutInflater.from(this).inflate(R.layout.header_campagin, null);
		homepageBg = (ImageView) header.findViewById(R.id.homepage_bg);
		tag = (TextView) header.findViewById(R.id.tag);
		list.addHeaderView(header);

		tv = (TextView) findViewById(R.id.tv);
		title = (TextView) findViewById(R.id.title);
	}

	/**
	 * isload blocks a second page request while one is pending. isOver blocks all further requests
	 * once a page comes back empty.
	 */
	boolean	isload;
	boolean	isOver;
	int		ActionBarHeight;
	int		titleBottom;
	int		titleTop;
	int		tvBottom;
	int		tvTop;
	/**
	 * flag records that the header's travel has been measured, which happens on the first scroll
	 * callback after the header has a bottom edge.
	 */
	boolean	flag;
	int		distance;
	int		firstPosition;
	/**
	 * multiple is the title's pixel travel per pixel of header travel.
	 */
	float	multiple;
	boolean	titleFlag;

	public void initList() {
		list.setVisibility(View.VISIBLE);
		// The transparent selector hides the pressed highlight on rows.
		list.setSelector(new ColorDrawable(0x00000000));
		list.setPullRefreshEnable(false);
		list.hideFooter();
		madapter = new AdapterHomeFragmentIndex1(this, mActivityBean.event, null, list);
		list.setAdapter(madapter);
		list.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// measure the header's travel distance once it has been laid out
				if (!flag && header.getBottom() > 0) {
					// Example: if the header bottom is first seen at 600 and ActionBarHeight is
					// 100, distance is 500. With titleBottom 300 and tvBottom 50, multiple is 250
					// / 500 = 0.5.
					firstPosition = header.getBottom();
					distance = firstPosition - ActionBarHeight;
					multiple = ((float) titleBottom - (float) tvBottom) / (float) distance;
					flag = true;
				}
				// With those numbers, a header bottom of 350 gives temp = 1 - 250/500 = 0.5, so
				// both alphas are 0.5, result = (350 - 600) * 0.5 = -125, and the title's top
				// margin becomes titleTop - 125.
				if (header.getBottom() >= ActionBarHeight && header.getBottom() <= firstPosition) {
					float temp = 1 - (float) (header.getBottom() - ActionBarHeight) / distance;
					header.setAlpha(1 - temp);
					actionBarBg.setAlpha(temp);
					int result = (int) ((header.getBottom() - firstPosition) * multiple);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
					layoutParams.topMargin = result + titleTop;
					title.setLayoutParams(layoutParams);
					titleFlag = true;
				} else if (titleFlag) {
					titleFlag = false;
					header.setAlpha(0);
					actionBarBg.setAlpha(1);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
					layoutParams.topMargin = tvTop;
					title.setLayoutParams(layoutParams);
				}

				// This fires when the last item is visible. The isload check stops repeated
				// callbacks from sending duplicate requests for the same page.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (!isload && !isOver) {
						isload = true;
						list.showFooter();
						page++;
						LogOut.i("zyx", "page=" + page);
						// Later pages use the same key as the campaign's source: label_id when the
						// bean came from the intent, otherwise related_id.
						if (label_id != null) {
							DsearchHttpHelper.requestSearchResult(handler, null, label_id, null, null, page, 0);
						} else {
							DsearchHttpHelper
									.requestSearchResult(handler, null, null, null, related_id, page, 0);
						}

					}
				}
			}
		});
		list.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header row, so each event sits one position lower than its
				// index in mActivityBean.event.
				if (position != 0)
					ActivityUtils.startStateDetailActivity(CampaignActivity.this,
							mActivityBean.event.get(position - 1), mActivityBean.event.get(position - 1).event_id, 0, null,
							null);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				this.finish();
				break;
			default:
				break;
		}
	}

}
