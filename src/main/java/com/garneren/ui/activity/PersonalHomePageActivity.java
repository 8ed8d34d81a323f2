/*
 * Shows a user's profile page: a header with profile data and counters above a pull-to-load list
 * of that user's events. onCreate takes the uid from a link's "user_id" query parameter or from
 * the "uid" extra, shows a loading dialog and sends two requests. The handler collects the profile
 * reply and the first event page, and loaded() counts them down so initView builds the screen only
 * after both have arrived. After that, profile replies go to upDate, which refreshes the header in
 * place, and later event pages are appended to the adapter. Taps go through onClick, which handles
 * following with an optimistic local update, gated chat and the sub-screens.
 */
package com.garneren.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.adapter.AdapterPersonalHomepage;
import com.garneren.chat.ChatActivity;
import com.garneren.database.DBManager;
import com.garneren.database.EventDbBeanItem;
import com.garneren.database.FollowListDbBean;
import com.garneren.http.api.DfanHttpHelper;
import com.garneren.http.api.DspaceHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.EventBean;
import com.garneren.models.dmain.UserInfoBean;
import com.garneren.models.hx.ChatInfoBean;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.ui.widget.CircleImageView;
import com.garneren.ui.widget.MorePopupWindow;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.KeyUtils;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.LogOut;
import com.garneren.utils.ScreenUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** 个人主页的界面 
 */
public class PersonalHomePageActivity extends BaseFragmentActivity
		implements View.OnClickListener {

	/**
	 * Top bar buttons; both are wired to onClick, which tells them apart by view id.
	 */
	private RelativeLayout back, more;
	private CircleImageView head;
	/**
	 * Header text views. food_num stays null until initView runs, and the handler and onResume use
	 * that to tell whether the screen has been built yet.
	 */
	private TextView name, food_num, attention_num,
			praise_num, introduce;
	TextView fans_num;
	private RelativeLayout food, fans, attention, praise;

	/**
	 * Stays null when the first page has no events, because that branch of initView builds no
	 * list.
	 */
	AdapterPersonalHomepage adapter;
	private MorePopupWindow mMorePopupWindow;
	
	/**
	 * Filled from the application's stored screen height when initView runs.
	 */
	int ScreenHeight ;

	/**
	 * Shared display options from the application, used for every avatar shown in the header.
	 */
	private DisplayImageOptions options ;
	private ImageLoader imageLoader = ImageLoader.getInstance();


	/**
	 * Public key constant for an event extra; it is not read anywhere in this class.
	 */
	public static final String EVENT = "event";
	/**
	 * Id of the profile being shown. It is set in onCreate and can be replaced by a uid carried in
	 * a push payload in onResume.
	 */
	String uid ;
	//当前用户menBean
	UserInfoBean mUserInfoBean;
	//事件列表
	EventBean eventList;
	//是否是跳转来的
	private boolean isFromURL ;//外部URL
	
	/**
	 * Set when a push click has switched this screen to a user; finish() then reopens the main
	 * screen.
	 */
	private boolean isFromPush;
	
	/**
	 * True when uid equals the signed-in user's uid. It hides the follow and message buttons,
	 * shows the edit button and allows the refresh in onResume.
	 */
	private boolean isOwn;
	
	boolean isToChat;
	
	PullToRefreshListView listView;
	/**
	 * Header layout inflated in initView. setExp and all the header lookups search inside it, so
	 * it must be inflated before they run.
	 */
	private View view;
	
	/**
	 * Social share service, created in initView and also used by onActivityResult to route single
	 * sign-on results.
	 */
	private UMSocialService mController;
	
	private ImageView sexIcon;
	
	/**
	 * Follow/unfollow button. Its background shows one of three states: not followed, followed, or
	 * mutual.
	 */
	ImageButton mImageButton1;
	private ImageButton mImageButton2, mImageButton3;
	
	private LinearLayout bg;
	
	/**
	 * Top bar background. Its alpha follows the list scroll position.
	 */
	RelativeLayout actionBarBg;
	
	LoadingDialog loading;
	
	//外层RL
	private RelativeLayout rootRl;
	
	@Override
	public void finish() {
		// A screen opened from a link or a push may have no screen of this app below it, so the
		// main screen is started first so that leaving still lands inside the app.
		if (isFromURL||isFromPush) {
			ActivityUtils.startActivity(this, MainActivity.class);
		}
		super.finish();
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// isNeedUpDate is set by taps that open screens which can change these counters or the
		// profile. Nothing here resets it, so once it is set, each later resume of one's own page
		// fetches the profile again.
		if (isNeedUpDate && isOwn) {
			DspaceHttpHelper.requestGetUserInfo(handler, uid);
		}

		
		
		// A non-null result means this resume came from a notification click. Its custom content
		// is a JSON object, and a "uid" key in it switches the page to that user.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {
			String myCustom = click.getCustomContent();
			if (myCustom != null && myCustom.length() != 0) {
				try {
					JSONObject jobj = new JSONObject(myCustom);
					if (!jobj.isNull("uid")) {
						uid = jobj.getString("uid");
						// Without a token it only starts the login flow and sends no request.
						if (BaseApplication.getInstance().getToken()==null||BaseApplication.getInstance().getToken().equals("")) {
							BaseApplication.getInstance().Login(false);
						}else{
							if (uid!=null) {
								if (uid.equals(BaseApplication.getInstance()
										.getUid())) {
									isOwn = true;
								}
								isFromPush = true;
								DspaceHttpHelper.requestGetUserInfo(handler, uid);
								// The first event page is fetched only if the screen has not been
								// built. On a built screen the profile reply goes to upDate and
								// the list is left as it is.
								if (food_num == null) DspaceHttpHelper.requestGetPicList(handler, uid, 0);
							}
							
						}
						
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		XGPushManager.onActivityStoped(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mReceiver is unregistered first, so it is still released if the second call throws
		// because adapter is null (no events) or because its receiver was never registered. The
		// catch swallows either failure.
		try {
			unregisterReceiver(mReceiver);
			unregisterReceiver(adapter.mReceiver);
		} catch (Exception e) {
			// 接收器未注册或列表尚未创建
		}
	}
	
	/**
	 * Handles the ordered "progressBroadcast" action at priority 2. It expects the extras to hold
	 * a list under "EventList", logs only its size, and redraws the list.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// 获取item列表
			List<?> history = (List<?>) bundle
					.getSerializable("EventList");
			LogOut.i(",", "history=" + history.size());
			if (adapter != null) adapter.notifyDataSetChanged();// 安装图片更新列表
			// Stops the ordered broadcast here, so receivers with lower priority never get it.
			abortBroadcast();
		}
	};
	/**
	 * Set by the praise, edit, food and attention taps. Read only in onResume.
	 */
	boolean isNeedUpDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stores the display size in the application. initView later reads the height back, and
		// avatar URLs are sized at a fifth of the width.
		BaseApplication.getInstance().setScreenWith(dm.widthPixels);
		BaseApplication.getInstance().setScreenHight(dm.heightPixels);

		// 注册广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("progressBroadcast");
		intentFilter.setPriority(2);
		this.registerReceiver(mReceiver, intentFilter);
		options = BaseApplication.getInstance().getDisplayImageOptions();
		setContentView(R.layout.activity_personal_homepage);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		// getData() is null when the screen is not opened from a link. The call then throws, and
		// the catch falls back to the "uid" extra.
		String userId = null;
		try {
			userId = getIntent().getData().getQueryParameter("user_id");
		} catch (Exception e) {
			// 不是通过外部链接打开
		}
		if (userId==null) {
			uid = getIntent().getStringExtra("uid");
		}else{
			this.uid = userId;
			isFromURL = true;
			if (BaseApplication.getInstance().getToken()==null||BaseApplication.getInstance().getToken().equals("")) {
				BaseApplication.getInstance().Login(false);
				// Returns before the loading dialog and the requests, so an unsigned link open
				// leaves the screen empty while login runs.
				return;
			}
		}
		// Two replies are awaited: the profile and event page 0. Each one that arrives calls
		// loaded().
		count = 2;
		loading = new LoadingDialog(this);
		loading.show();
		if (uid!=null) {
			if (uid.equals(BaseApplication.getInstance().getUid())) {
				isOwn = true;
			}
			DspaceHttpHelper.requestGetUserInfo(handler, uid);
			DspaceHttpHelper.requestGetPicList(handler, uid, 0);
		}
		 
	}
	int count;
	// 动弹翻页：下一页页码(0 为首页，2 起翻页)，空页后不再加载
	int page = 2;
	boolean isMoreEnable = true;

	// 资料和第一页动弹两个回复都到了才建界面
	void loaded() {
		// The replies can come in either order. With count 2, the first reply leaves 1 and the
		// second reaches 0, which dismisses the dialog and builds the screen exactly once.
		if (--count == 0) {
			loading.dismiss();
			initView();
		}
	}

	// 等级说明
	public void Dialog() {
		// Shows the level explanation text when the level area is tapped.
		new AlertDialog.Builder(this).setMessage(R.string.level).show();
	}
	/**
	 * Draws the level badge and the experience bar into the header. It needs view to be inflated
	 * and mUserInfoBean to be set.
	 */
	public void setExp(){
		RelativeLayout layout= (RelativeLayout) view.findViewById(R.id.level_ll);
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Dialog();
			}
		});
		lvImage = (ImageView) view.findViewById(R.id.lv_iv);
		expImage = (ImageView) view.findViewById(R.id.exp_iv);
		lvTextView = (TextView) view.findViewById(R.id.lv_tv);
		// Bronze is the default: levels below 10 keep it, 10 to 19 get silver, and 20 or more get
		// gold. For example, lv 15 gives silver.
		lvImage.setBackgroundResource(R.drawable.bronze);
		int lv = mUserInfoBean.getExp_level();
		if (lv>=10&&lv<20) {
			lvImage.setBackgroundResource(R.drawable.silver);
		}else if(lv>=20){
			lvImage.setBackgroundResource(R.drawable.gold);
		}
		lvTextView.setText("LV "+lv);
		
		int expPercent = mUserInfoBean.getExp_percent() ;
		// A percent of 0 hides the bar. A percent above 100 leaves the bar as the layout defines
		// it.
		if (expPercent<=100) {
			if (expPercent==0) {
				expImage.setVisibility(View.GONE);
			}else{
				LogOut.i("HX", "expPercent="+expPercent);
    			Bitmap src = BitmapFactory .decodeResource(getResources(), R.drawable.level_progress);  
    			// Crops the progress image to the filled share of its width. For example, 40% of a
    			// 200 px wide image keeps the left 80 px.
    			Bitmap res = Bitmap.createBitmap(src, 0, 0, src.getWidth() * expPercent / 100, src.getHeight());  
				BitmapDrawable drawable = new BitmapDrawable(res);
				int height = ScreenUtils.dpToPxInt(this, 9.63f);
				int width = ScreenUtils.dpToPxInt(this, 68.5f);
				LogOut.i("HX", "width="+width);
				// The filled part is the same share of a 68.5 dp track, so at 40% it is 27.4 dp
				// wide.
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(expPercent *width/100, height);
				RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.exp_rl);
				// The container gets the full track size, aligned to the bottom and placed to the
				// right of tv2 with small margins, so the filled part starts at the track's left
				// edge.
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width, height);
				params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params2.bottomMargin = ScreenUtils.dpToPxInt(this, 2f);
				params2.addRule(RelativeLayout.RIGHT_OF,R.id.tv2);
				params2.leftMargin = ScreenUtils.dpToPxInt(this, 5f);
				rl.setLayoutParams(params2);
				expImage.setLayoutParams(params1);
				expImage.setBackgroundDrawable(drawable);
			}
		}
	}
	
	/**
	 * Receives every reply from the HTTP helpers on the main thread. It routes each result by
	 * msg.what to loading, appending, or toasts and finishing.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object bean = null;
			Bundle bundle = null;
			switch (msg.what) {
			case DspaceHttpHelper.UserInfoGet_OK:
				
				bundle = msg.getData();
				 bean =  msg.obj;
				// The OK code can still carry something other than a UserInfoBean. That counts as
				// failure only before the screen exists; after that it is ignored.
				if (bean instanceof UserInfoBean) {
					mUserInfoBean = (UserInfoBean) bean;
					// 界面已创建时只刷新资料
					if (food_num != null) {
						upDate(mUserInfoBean);
					} else {
						loaded();
					}
				} else if (food_num == null) {
					// 失败的回复不带资料
					sendEmptyMessage(DspaceHttpHelper.UserInfoGet_ERROR3);
				}
				break;
			case DspaceHttpHelper.FriendsEvents_OK:
				// 第0页建界面，之后的页接在列表后
				if (msg.arg1 != 0) {
					page++;
					adapter.addData(((EventBean) msg.obj).data);
					listView.onRefreshComplete();
					break;
				}
				// Page 0 is kept whole in eventList. initView uses it to decide between the list
				// and the empty-content layout.
				eventList = (EventBean) msg.obj;
				 loaded();
				break;
			case DspaceHttpHelper.UserInfoGet_ERROR3:
				Toast.makeText(getApplicationContext(), "没有相关内容", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case DspaceHttpHelper.FriendsEvents_ERROR1:
				//失败
				finish();
				break;
			case DspaceHttpHelper.FriendsEvents_ERROR3:
				//没有新数据
				Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
				// An empty page ends paging. Further pulls only show the "all loaded" toast.
				isMoreEnable = false;
				listView.onRefreshComplete();
				break;
			case DfanHttpHelper.FollowFollow_OK:		
				// The follow replies make the button clickable again after onClick disabled it.
				mImageButton1.setClickable(true);
				break;
			case DfanHttpHelper.FollowFollow_ERROR2:
				mImageButton1.setClickable(true);
				break;
			case DfanHttpHelper.FollowDelete_OK:
				
				break;
			case DfanHttpHelper.FollowDelete_ERROR3:
				mImageButton1.setClickable(true);
				break;
			default:
				break;
			}
		}

	};
	ImageView homepageBg ;

	private ImageView lvImage;

	private TextView lvTextView;

	private ImageView expImage;

	@SuppressLint("NewApi")
	public void initView() {
		 ScreenHeight = BaseApplication.getInstance().getScreenHight();
		bg = (LinearLayout) findViewById(R.id.bg);
		actionBarBg = (RelativeLayout) findViewById(R.id.action_bar_bg);
		more = (RelativeLayout) findViewById(R.id.more);
		more.setOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.listview);
		ListView mListView = listView.getRefreshableView();

		view = LayoutInflater.from(this).inflate(
				R.layout.headear_personal_homepage_listview, null);
		//设置背景
		homepageBg = (ImageView) view.findViewById(R.id.homepage_bg);
		
		rootRl = (RelativeLayout) view.findViewById(R.id.root_rl);
       // setExp runs right after the header is inflated, because it looks up its views inside
       // view.
       setExp();
		mImageButton1 = (ImageButton) view.findViewById(R.id.add_or_delete);
		sexIcon = (ImageView) findViewById(R.id.sex);
		// 性别
		if (mUserInfoBean != null && mUserInfoBean.getSex().endsWith("1")) {
			sexIcon.setVisibility(View.VISIBLE);
			sexIcon.setBackgroundResource(R.drawable.male);
		} else if (mUserInfoBean != null && mUserInfoBean.getSex().endsWith("2")) {
			sexIcon.setVisibility(View.VISIBLE);
			sexIcon.setBackgroundResource(R.drawable.female);
		} else {
			sexIcon.setVisibility(View.GONE);
		}
		
		// has_follow "0" shows the add button. Otherwise is_friend "1" shows mutual following, and
		// anything else shows followed.
		if (mUserInfoBean != null&&mUserInfoBean.getHas_follow().equals("0")) {
			mImageButton1.setBackgroundResource(R.drawable.add_attention);
		}else if(mUserInfoBean != null&&mUserInfoBean.getIs_friend().equals("1")) {
			mImageButton1.setBackgroundResource(R.drawable.attention_eachother);
		} else {
			mImageButton1.setBackgroundResource(R.drawable.has_attention);
		}
		mImageButton1.setOnClickListener(this);

		mImageButton2 = (ImageButton) view.findViewById(R.id.message);
		mImageButton2.setOnClickListener(this);

		mImageButton3 = (ImageButton) view.findViewById(R.id.change);
		mImageButton3.setOnClickListener(this);

		head = (CircleImageView) view.findViewById(R.id.head);
		head.setOnClickListener(this);
		// A non-empty avatar path is loaded at a fifth of the screen width; otherwise the
		// uid-based head URL is used.
		if (mUserInfoBean != null&&!mUserInfoBean.getAvatar().equals("")) {

			imageLoader.displayImage(
					UrlManager.getReadImgUrl(mUserInfoBean.getAvatar(),
							BaseApplication.getInstance().getScreenWith() / 5),
					head, options);
		}else{
			if (mUserInfoBean != null) {
				imageLoader.displayImage(
						UrlManager.getHeadUrl(mUserInfoBean.getUid()),
						head, options);
			}
		}
		name = (TextView) findViewById(R.id.name);
		name.setText(mUserInfoBean.getNickname());
		
		introduce = (TextView) view.findViewById(R.id.introduce);
		introduce.setText(mUserInfoBean.getSignature());
		food_num = (TextView) view.findViewById(R.id.food_num);
		food_num.setText(mUserInfoBean.getEvent_count());
		fans_num = (TextView) view.findViewById(R.id.fans_num);
		fans_num.setText(mUserInfoBean.getFollower_count());
		attention_num = (TextView) view.findViewById(R.id.attention_num);
		attention_num.setText(mUserInfoBean.getFollow_count());
		praise_num = (TextView) view.findViewById(R.id.praise_num);
		praise_num.setText(mUserInfoBean.getLike_count());
		food = (RelativeLayout) view.findViewById(R.id.food);
		food.setOnClickListener(this);
		fans = (RelativeLayout) view.findViewById(R.id.fans);
		fans.setOnClickListener(this);
		attention = (RelativeLayout) view.findViewById(R.id.attention);
		attention.setOnClickListener(this);
		praise = (RelativeLayout) view.findViewById(R.id.praise);
		praise.setOnClickListener(this);
		if (isOwn) {
			mImageButton1.setVisibility(View.GONE);
			mImageButton2.setVisibility(View.GONE);
			mImageButton3.setVisibility(View.VISIBLE);
		} else {
			mImageButton1.setVisibility(View.VISIBLE);
			mImageButton2.setVisibility(View.VISIBLE);
			mImageButton3.setVisibility(View.GONE);
		}
		

		// Loads the same avatar URL again as a bitmap and uses it as the header background image.
		String url = null;
		if (mUserInfoBean != null&&!mUserInfoBean.getAvatar().equals("")) {
			url = UrlManager.getReadImgUrl(mUserInfoBean.getAvatar(),
					BaseApplication.getInstance().getScreenWith() / 5);
		}else{
			if (mUserInfoBean != null) {
				url = UrlManager.getHeadUrl(mUserInfoBean.getUid());
			}
		}
		imageLoader.loadImage(url, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {

			}

			@Override
			public void onLoadingFailed(String arg0, View arg1,
					FailReason arg2) {

			}

			@Override
			public void onLoadingComplete(String arg0, View arg1,
					Bitmap arg2) {
					BitmapDrawable bd1 = new BitmapDrawable(arg2);
					homepageBg.setImageDrawable(bd1);
				
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}
		});
		
		

		// 分享功能 ===========
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");		
		// The popup gets the handler, so replies from its actions come back through the same
		// switch.
		mMorePopupWindow = new MorePopupWindow(PersonalHomePageActivity.this, findViewById(R.id.listview), bg, mUserInfoBean, mController,handler);
		
		// With no events, the header goes directly into the outer layout instead of the list. The
		// no-content view is placed below it, which works because the header is given an id first.
		if (eventList==null||eventList.data==null||eventList.data.size()==0) {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
			rl.addView(view);
			View v = LayoutInflater.from(this).inflate(R.layout.no_content_layout_person, null);
			if (!isOwn) {
				// On another user's page, the no-content text from tv2 is hidden.
				TextView addTv = (TextView) v.findViewById(R.id.tv2);
				addTv.setVisibility(View.GONE);
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			view.setId(R.id.person_homepage_header);
			params.addRule(RelativeLayout.BELOW,R.id.person_homepage_header);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			v.setLayoutParams(params);
			rl.addView(v);
			 
		}else {
			mListView.addHeaderView(view);
			adapter = new AdapterPersonalHomepage(this, eventList.data);
			// Pull only from the end: it loads the next page, using the page counter, until
			// isMoreEnable turns false.
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					if (isMoreEnable) {
						// The page counter itself is what gets sent as the request parameter.
						int lastEventId = page;
						DspaceHttpHelper.requestGetEventById(handler, lastEventId, uid);
					}else{
						Toast.makeText(PersonalHomePageActivity.this, "全部加载完毕", Toast.LENGTH_SHORT).show();
						listView.onRefreshComplete();
					}
						
				}
			});
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 第0行是下拉刷新的头部，第1行是资料头部
					if (position < 2) return;
					EventDbBeanItem item = eventList.data.get(position - 2);
					ActivityUtils.startStateDetailActivity(PersonalHomePageActivity.this,
							item, item.event_id, 0, null, null);
				}
			});
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// The total includes the refresh header and the profile header, so 2 or fewer
					// means there are no events and the bar stays transparent.
					if (totalItemCount>2) {
						// Alpha grows by 1/20 per scrolled row, and from row 15 it is fixed at
						// 0.75. For example, row 10 gives 0.5, and row 15 gives 15/20, which is
						// also 0.75, so there is no jump.
						actionBarBg.setAlpha((float)firstVisibleItem/20);
						if (firstVisibleItem>=15) {
							actionBarBg.setAlpha(0.75f);
						}
					}else{
						actionBarBg.setAlpha(0);
					}
				}
			});
			
		}
		
	}
	
	/**
	 * Refreshes the header text, sex icon, avatar and background from a new profile reply. It is
	 * only called once initView has created these views.
	 */
	public void upDate(UserInfoBean userInfoBean) {

		food_num.setText(userInfoBean.getEvent_count());
		fans_num.setText(userInfoBean.getFollower_count());
		attention_num.setText(userInfoBean.getFollow_count());
		praise_num.setText(userInfoBean.getLike_count());
		name.setText(userInfoBean.getNickname());
		introduce.setText(userInfoBean.getSignature());
		// 性别
		if (userInfoBean != null && userInfoBean.getSex().endsWith("1")) {
			sexIcon.setVisibility(View.VISIBLE);
			sexIcon.setBackgroundResource(R.drawable.male);
		} else if (userInfoBean != null && userInfoBean.getSex().endsWith("2")) {
			sexIcon.setVisibility(View.VISIBLE);
			sexIcon.setBackgroundResource(R.drawable.female);
		} else {
			sexIcon.setVisibility(View.GONE);
		}
		if (userInfoBean != null&&!userInfoBean.getAvatar().equals("")) {

			imageLoader.displayImage(
					UrlManager.getReadImgUrl(userInfoBean.getAvatar(),
							BaseApplication.getInstance().getScreenWith() / 5),
					head, options);
		}else{
			if (userInfoBean != null) {
				imageLoader.displayImage(
						UrlManager.getHeadUrl(userInfoBean.getUid()),
						head, options);
			}
		}

		String url = null;
		if (userInfoBean != null&&!userInfoBean.getAvatar().equals("")) {
			url = UrlManager.getReadImgUrl(userInfoBean.getAvatar(),
					BaseApplication.getInstance().getScreenWith() / 5);
		}else{
			if (userInfoBean != null) {
				url = UrlManager.getHeadUrl(userInfoBean.getUid());
			}
		}
		imageLoader.loadImage(url, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {

			}

			@Override
			public void onLoadingFailed(String arg0, View arg1,
					FailReason arg2) {

			}

			@Override
			public void onLoadingComplete(String arg0, View arg1,
					Bitmap arg2) {
				// The bitmap is set and then replaced by a drawable of the same bitmap, so the
				// drawable is what stays shown.
				homepageBg.setImageBitmap(arg2);
					BitmapDrawable bd1 = new BitmapDrawable(arg2);
					homepageBg.setImageDrawable(bd1);
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more:
			mMorePopupWindow.showPopupWindow();
			
			break;
		case R.id.message:
			// Level "5" on either side, the viewed user or the signed-in user, opens chat with no
			// follow check.
			if (mUserInfoBean.getUser_level()!=null&&mUserInfoBean.getUser_level().equals("5")) {
				toChat();
				break;
			}else if(BaseApplication.getInstance().getUerInfo()!=null&&BaseApplication.getInstance().getUerInfo().getUser_level()!=null&&BaseApplication.getInstance().getUerInfo().getUser_level().equals("5")){
				toChat();
				break;
			}
			DBManager db = DBManager.getInstance(this);
			//查询数据库中是否存在uid相同的对象
			boolean isExists =   db.existsFollowListDbBean("uid", mUserInfoBean.getUid());
			if (isExists) {
				FollowListDbBean bean = db.queryFollowListDbBean("uid", mUserInfoBean.getUid());
				if(bean.getIs_friend().equals("1")){
					LogOut.i("zyx", "有权限聊天");
					toChat();
				}else{
					// The dialog type depends on has_follow and be_followed: 1 means one-way from
					// you, 2 means one-way towards you, 3 means neither. Any other combination,
					// such as both "1" without is_friend, shows nothing.
					if(bean.getHas_follow().equals("1")&&bean.getBe_followed().equals("0")){
						LogOut.i("zyx", "你关注了对方但对方没有关注你");
						dialogBulider(1);
					}else if(bean.getHas_follow().equals("0")&&bean.getBe_followed().equals("1")){
						LogOut.i("zyx", "你没关注对方但对方关注了你");
						dialogBulider(2);
					}else if(bean.getHas_follow().equals("0")&&bean.getBe_followed().equals("0")){
						LogOut.i("zyx", "两边都没关注");
						dialogBulider(3);
					}
				}
			}else{
				//isfriend的状态去判断
				if(mUserInfoBean.getIs_friend().equals("1")){
					LogOut.i("zyx", "有权限聊天");
					toChat();
				}else{
					if(mUserInfoBean.getHas_follow().equals("1")&&mUserInfoBean.getBe_followed().equals("0")){
						LogOut.i("zyx", "你关注了对方但对方没有关注你");
						dialogBulider(1);
					}else if(mUserInfoBean.getHas_follow().equals("0")&&mUserInfoBean.getBe_followed().equals("1")){
						LogOut.i("zyx", "你没关注对方但对方关注了你");
						dialogBulider(2);
					}else if(mUserInfoBean.getHas_follow().equals("0")&&mUserInfoBean.getBe_followed().equals("0")){
						LogOut.i("zyx", "两边都没关注");
						dialogBulider(3);
					}
				}
			}
			break;
		case R.id.praise:
			// Praise and food open the same screen with different modes (2 and 1). Both mark the
			// profile for a re-fetch on return.
			isNeedUpDate = true;
			ActivityUtils.startPraiseActivity(this, uid, 2);
			break;
		case R.id.change:
			isNeedUpDate = true;
			ActivityUtils.startActivity(getApplicationContext(),
					ChangeInformationActivity.class);
			break;
		case R.id.head:
			Bundle  mBundle = new Bundle();
			mBundle.putString("uid", mUserInfoBean.getUid());
			mBundle.putString("avatar", mUserInfoBean.getAvatar());
			ActivityUtils.startActivity(this,HeadPicViewerActivity.class, mBundle);
			break;
		case R.id.add_or_delete:

			// The button stays disabled until the follow reply (success or failure) re-enables it,
			// which prevents double taps while a request is pending.
			mImageButton1.setClickable(false);
			
			// The local state changes before any reply arrives. is_friend becomes "1" only when
			// the other user already follows back.
			if (mUserInfoBean.getHas_follow().equals("0")) {
				DfanHttpHelper.requestFollow(handler, uid, true);
				mUserInfoBean.setHas_follow("1");
				if (mUserInfoBean.getBe_followed().equals("1")) {
					mUserInfoBean.setIs_friend("1");
					mImageButton1.setBackgroundResource(R.drawable.attention_eachother);
				}else {
					mUserInfoBean.setIs_friend("0");
					mImageButton1.setBackgroundResource(R.drawable.has_attention);
				}
				// The follower count is parsed, adjusted and stored back as text. For example,
				// "12" becomes "13" on follow and "11" on unfollow.
				mUserInfoBean.setFollower_count(String
						.valueOf(Integer.valueOf(mUserInfoBean
								.getFollower_count()) + 1));
			} else {
				DfanHttpHelper.requestFollow(handler, uid, false);
				mUserInfoBean.setHas_follow("0");
				mUserInfoBean.setIs_friend("0");
				mImageButton1.setBackgroundResource(R.drawable.add_attention);
				mUserInfoBean.setFollower_count(String
						.valueOf(Integer.valueOf(mUserInfoBean
								.getFollower_count()) - 1));
			}
			fans_num.setText(mUserInfoBean.getFollower_count());
			break;
		case R.id.food:
			isNeedUpDate = true;
			ActivityUtils.startPraiseActivity(this, uid, 1);
			break;
		case R.id.attention:
			isNeedUpDate = true;
			ActivityUtils.startAttentionActivity(this, uid, 1);
			break;
		case R.id.fans:
			ActivityUtils.startAttentionActivity(this, uid, 2);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a non-cancelable dialog for relation type 1, 2 or 3 that chooses its message and
	 * button text.
	 */
	public void dialogBulider(final int i) {
		String message = null;
	    	String positiveBtnName = null;
	    	if(i==1){
	    		message = getResources().getString(R.string.attention_tip_1);
	    		positiveBtnName = getResources().getString(R.string.dialog_positive_button_1);
	    	}else if(i==2){
	    		message = getResources().getString(R.string.attention_tip_2);
	    		positiveBtnName = getResources().getString(R.string.dialog_positive_button_2);
	    	}else if(i==3){
	    		message = getResources().getString(R.string.attention_tip_3);
	    		positiveBtnName = getResources().getString(R.string.dialog_positive_button_3);
	    	}
	      /**
	       * 1、你关注了对方但对方没有关注你
	       * 2、你没有关注对方而对方关注了你
	       * 3、两不相干，既你没有关注对方而对方也没有关注你
	       */
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	      builder.setMessage(message)
	      .setCancelable(false)
	      .setPositiveButton(positiveBtnName,new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int id) {
		    	  // Type 1 opens the share screen for this user and waits for a result. Type 2
		    	  // only closes the dialog.
		    	  if (i == 1) {
		    		  dialog.dismiss();
			    		Intent IntentShare = new Intent();
					IntentShare.setClass(PersonalHomePageActivity.this,
							ShareToWeiboActivity.class);
					// 消息
					IntentShare.putExtra("uid", mUserInfoBean.getUid());
					IntentShare.putExtra("nickname", mUserInfoBean.getNickname());
					IntentShare.putExtra("avatar", mUserInfoBean.getAvatar());
					ActivityUtils.startActivityForResult(PersonalHomePageActivity.this,IntentShare,
								KeyUtils.SHARETOWEIBO_REQUEST);
				}else if (i == 3){
					dialog.dismiss();
					// 与关注按钮同一路径：本地关注状态、图标和粉丝数一起改
					PersonalHomePageActivity.this.onClick(mImageButton1);
					
				}else{
					dialog.dismiss();
				}
		      }
	      })
	      .setNegativeButton(getResources().getString(R.string.dialog_negative_button_1), new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int id) {
		           dialog.cancel();
		      }
	      });
	      AlertDialog alert = builder.create();
	      alert.show();
	}
	
	/**
	 * Opens chat with this user's avatar, uid and nickname. The user is marked special under the
	 * same level-"5" rule that onClick uses.
	 */
	public void toChat() {
		ChatInfoBean bean = new ChatInfoBean();
		bean.avatar = mUserInfoBean.getAvatar();
		bean.uid = mUserInfoBean.getUid();
		bean.nickname = mUserInfoBean.getNickname();
		if (mUserInfoBean.getUser_level()!=null&&mUserInfoBean.getUser_level().equals("5")) {
			bean.isSepecialUser = true;
		}else if(BaseApplication.getInstance().getUerInfo()!=null&&BaseApplication.getInstance().getUerInfo().getUser_level()!=null&&BaseApplication.getInstance().getUerInfo().getUser_level().equals("5")){
			bean.isSepecialUser = true;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("ChatInfoBean", bean);
		ActivityUtils.startActivity(this, ChatActivity.class, bundle);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results from the share SDK's single sign-on flow to the handler registered for
		// this request code. mController comes from initView.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
}
