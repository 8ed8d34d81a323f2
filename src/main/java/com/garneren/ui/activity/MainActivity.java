package com.garneren.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.database.DBManager;
import com.garneren.database.FollowListBean;
import com.garneren.http.api.DfanHttpHelper;
import com.garneren.http.api.DmainHttpHelper;
import com.garneren.http.api.DmessageHttpHelper;
import com.garneren.http.api.DpushHttpHelper;
import com.garneren.service.MessageService;
import com.garneren.ui.Animation;
import com.garneren.ui.BaseFragment;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.ui.fragment.mainactivity.HomeFragment;
import com.garneren.ui.fragment.mainactivity.MessageFragment;
import com.garneren.ui.fragment.mainactivity.PersonFragment;
import com.garneren.ui.fragment.mainactivity.SearchFragment;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.ButtonUtils;
import com.garneren.utils.LogOut;
import com.garneren.utils.SharedPreferenceUtils;
import com.garneren.utils.ToastUtils;
import com.garneren.xg.XGMessageReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the four bottom tabs. fragmentList order is fixed (0 home, 1 search, 2 message, 3 person)
 * and x always holds the index of the tab on screen, so every switch hides fragmentList.get(x)
 * before x is reassigned.
 */
public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private List<BaseFragment> fragmentList;
	private RadioGroup mRadioGroup;
	private RadioButton home, search, person, message;
	private Button add;
	private MainActivity mainActivity;
	private long mExitTime;
	private RelativeLayout mBottom;
	private FragmentTransaction mFragmentTransaction;
	public static TextView tv;
	public static ImageView idot;
	public static boolean flag = false;
	public static boolean isToChatFragment = false;
	public DBManager manager;
	public String type;
	private int height;
	int x;
	public XGMessageReceiver br;
	/**
	 * Badge rule used throughout: over 99 shows only the dot, 1 to 99 shows the number, and here a
	 * count of 0 leaves the badge as it was.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			int totalMsg = bundle.getInt("totalMsg");
			int sms = bundle.getInt("letterMsg");
			LogOut.i("HX", "mainactivity有新消息" + totalMsg + "```" + sms);
			if (totalMsg > 99) {
				tv.setVisibility(View.GONE);
				idot.setVisibility(View.VISIBLE);
			} else {
				if (totalMsg != 0) {
					tv.setVisibility(View.VISIBLE);
					idot.setVisibility(View.GONE);
					tv.setText(totalMsg + "");
				}
			}

		}
	};

	public interface MyTouchListener {
		public void onTouchEvent(MotionEvent event);
	}

	// 保存MyTouchListener接口的列表
	private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2015020067:
				int totalMsg = msg.arg1;
				// arg1 carries the total count and obj the letter count, boxed as an Integer.
				int sms = (Integer) msg.obj;
				BaseApplication.getInstance().letterMsg = sms;
				BaseApplication.getInstance().totalMsg = totalMsg;
				// The stored counts are updated before the badge is drawn, so setMsgNum and the
				// tab handlers read the same values.
				if (BaseApplication.getInstance().totalMsg == 0) {
					tv.setVisibility(View.GONE);
					idot.setVisibility(View.GONE);
				} else {
					if (BaseApplication.getInstance().totalMsg <= 99) {
						tv.setVisibility(View.VISIBLE);
						idot.setVisibility(View.GONE);
						tv.setText(BaseApplication.getInstance().totalMsg + "");
					} else {
						tv.setVisibility(View.GONE);
						idot.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 2015020124:
				FollowListBean result = (FollowListBean) msg.obj;

				manager.CreatFollowList(result.data);
				break;
			default:
				break;

			}
		}

	};

	@Override
	public void onResume() {

		super.onResume();
		LogOut.i("zyx", "onresume=");
		MobclickAgent.onResume(this);
		if (BaseApplication.getInstance().isPush) {
			// The flag is cleared before navigating, so a later resume does not jump to the
			// message tab again.
			BaseApplication.getInstance().isPush = false;

			toMSGfragment();

		}
		if (BaseApplication.getInstance().isFromPublish) {
			BaseApplication.getInstance().isFromPublish = false;

			((RadioButton) mRadioGroup.findViewById(R.id.home)).setChecked(true);
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			transaction
					.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			transaction.hide(fragmentList.get(x))
					.show(fragmentList.get(0)).commitAllowingStateLoss();
			x = 0;
			requestShowBottom();
		}

		// A push notification click arrives here. Its custom content is JSON whose "action" key
		// goes through ToCurrentFragment; empty content or bad JSON leaves the current tab as it
		// is.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {
			String custom = click.getCustomContent();

			if (custom != null && custom.length() != 0) {
				try {
					JSONObject json = new JSONObject(custom);
					if (!json.isNull("action")) {
						String value = json.getString("action");
						LogOut.i("HX", "value=========" + value);
						ToCurrentFragment(value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void toMSGfragment() {

		requestShowBottom();
		((RadioButton) mRadioGroup.findViewById(R.id.message)).setChecked(true);
		FragmentTransaction transaction = mFragmentManager.beginTransaction();

		transaction
				.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		transaction.hide(fragmentList.get(x))
				.show(fragmentList.get(2)).commitAllowingStateLoss();
		x = 2;
		requestShowBottom();
		if (isToChatFragment)
			((MessageFragment) fragmentList.get(2)).showCurrentItem(1);
		else
			((MessageFragment) fragmentList.get(2)).showCurrentItem(0);
		BaseApplication.getInstance().totalMsg = BaseApplication.getInstance().letterMsg;
		if (BaseApplication.getInstance().letterMsg == 0) {
			tv.setVisibility(View.GONE);
			idot.setVisibility(View.GONE);
		} else {
			if (BaseApplication.getInstance().letterMsg <= 99) {
				tv.setVisibility(View.VISIBLE);
				idot.setVisibility(View.GONE);
				tv.setText(BaseApplication.getInstance().letterMsg + "");
			} else {
				tv.setVisibility(View.GONE);
				idot.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		XGPushManager.onActivityStoped(this);
	}

	/**
	 * super is not called, so no fragment state goes into outState and a recreated activity
	 * rebuilds its tabs in initFragment.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_in, R.anim.none);
		setContentView(R.layout.activity_main);
		// This must come after setContentView because it looks up root_view.
		initGuidPic();
		// 初始化界面大小
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen size is stored before initView, because setBottomHeight reads it back.
		BaseApplication.getInstance().setScreenWith(dm.widthPixels);
		BaseApplication.getInstance().setScreenHight(dm.heightPixels);

		DmainHttpHelper h = new DmainHttpHelper();
		h.requestPersonalCenterLayout(handler);
		// With no data URI, getQueryParameter throws, the exception is swallowed and type stays
		// null, which ToCurrentFragment ignores.
		try {
			Uri uri = getIntent().getData();
			LogOut.i("zyx", "onresume=uri=" + uri);
			type = uri.getQueryParameter("type");
		} catch (Exception e) {

		}
		DfanHttpHelper.requestFollowList(handler, 1000, 1);
		manager = DBManager.getInstance(this);

		mainActivity = this;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Order matters: initFragment fills fragmentList before initView, whose last step
		// ToCurrentFragment indexes into it.
		initDate();
		initFragment();
		initView();
		Intent intent = new Intent(this, MessageService.class);
		startService(intent);
		IntentFilter filttt = new IntentFilter();
		filttt.addAction("messageBroadcast");
		registerReceiver(mReceiver, filttt);
		IntentFilter filt = new IntentFilter(
				"com.tencent.android.tpush.action.PUSH_MESSAGE");
		br = new XGMessageReceiver();
		registerReceiver(br, filt);
		initXGPush();

	}

	public void initXGPush() {
		XGPushConfig.enableDebug(this, false);
		XGPushManager.registerPush(getApplicationContext());

	}

	@Override
	protected void onDestroy() {
		// Stops the service and unregisters both receivers that onCreate started and registered.
		Intent service = new Intent(this, MessageService.class);
		stopService(service);
		unregisterReceiver(mReceiver);
		mReceiver = null;
		unregisterReceiver(br);
		br = null;
		if (!BaseApplication.getInstance().isExit) {
			BaseApplication.getInstance().isExit = false;
			DpushHttpHelper.requestFlushtoken(handler,
					XGPushConfig.getToken(this), 0);
		}
		super.onDestroy();
	}

	private void initView() {
		// tv and idot are static, so setMsgNum and the receiver can only run after this
		// assignment.
		tv = (TextView) findViewById(R.id.tv);
		idot = (ImageView) findViewById(R.id.iv);
		add = (Button) findViewById(R.id.add);
		add.setOnClickListener(this);
		mRadioGroup = (RadioGroup) findViewById(R.id.bottom);
		home = (RadioButton) findViewById(R.id.home);
		home.setOnClickListener(this);
		search = (RadioButton) findViewById(R.id.search);
		search.setOnClickListener(this);

		person = (RadioButton) findViewById(R.id.person);
		person.setOnClickListener(this);

		message = (RadioButton) findViewById(R.id.message);
		message.setOnClickListener(this);
		mBottom = (RelativeLayout) findViewById(R.id.ll_bottom);
		setBottomHeight();
		((RadioButton) mRadioGroup.findViewById(R.id.home)).setChecked(true);
		// x starts at the home tab, matching the single fragment added in initFragment.
		x = 0;
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// While the bottom bar is hidden, a checked change does not switch fragments.
				if (bottomIsShow) {
					switch (checkedId) {
					case R.id.home:// 首页
						changFrament(x, 0);
						x = 0;
						requestShowBottom();
						break;
					case R.id.search://搜索
						changFrament(x, 1);
						x = 1;
						requestShowBottom();
						break;
					case R.id.message://消息
						changFrament(x, 2);
						x = 2;
						requestShowBottom();
						// Opening the message tab sets the total to the letter count, so the badge
						// then shows letters only.
						BaseApplication.getInstance().totalMsg = BaseApplication.getInstance().letterMsg;
						if (BaseApplication.getInstance().letterMsg == 0) {
							tv.setVisibility(View.GONE);
							idot.setVisibility(View.GONE);
						} else {
							if (BaseApplication.getInstance().letterMsg <= 99) {
								tv.setVisibility(View.VISIBLE);
								idot.setVisibility(View.GONE);
								tv.setText(BaseApplication.getInstance().letterMsg
										+ "");
							} else {
								tv.setVisibility(View.GONE);
								idot.setVisibility(View.VISIBLE);
							}
						}
						break;
					case R.id.person://个人
						changFrament(x, 3);
						x = 3;
						requestShowBottom();
						break;
					}
				}
			}
		});

		// The deep-link type is applied only after the radio group and fragment list exist.
		ToCurrentFragment(type);

	}

	public void initGuidPic() {
		boolean isFrist = SharedPreferenceUtils.getBoolean(this,
				"isShowGuidePic", false);
		// The flag is written before the guide is shown, so it appears only once even if the app
		// is closed on the first page. Each tap moves it on: page 1, then page 2, then gone.
		if (!isFrist) {
			SharedPreferenceUtils.setBooleanValue(this, "isShowGuidePic", true);
			final RelativeLayout rl = ((RelativeLayout) findViewById(R.id.root_view));
			final View view = new View(this);
			view.setBackgroundResource(R.drawable.guide_pic_1);
			final View view2 = new View(this);
			view2.setBackgroundResource(R.drawable.guide_pic_2);
			rl.addView(view, RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					rl.removeView(view);

					rl.addView(view2, RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					view2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							rl.removeView(view2);
						}
					});
				}
			});

		}
	}

	/**
	 * Requires initView to have run. Uses the same 0 / 1 to 99 / over 99 badge rule.
	 */
	public static void setMsgNum() {
		int totalMsg = BaseApplication.getInstance().totalMsg;
		if (totalMsg == 0) {
			tv.setVisibility(View.GONE);
			idot.setVisibility(View.GONE);
		} else {
			if (totalMsg <= 99 && totalMsg != 0) {
				tv.setVisibility(View.VISIBLE);
				idot.setVisibility(View.GONE);
				tv.setText(totalMsg + "");
			} else {
				if (totalMsg > 99) {
					tv.setVisibility(View.GONE);
					idot.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * A null value does nothing. A null or empty token sends the user to Login instead of
	 * switching tabs. Unknown values are ignored. "home" opens the person tab (index 3), not tab
	 * 0.
	 */
	public void ToCurrentFragment(String value) {
		if (value != null) {
			LogOut.i("zyx", "onresume=" + value);
			if (BaseApplication.getInstance().getToken() != null
					&& !BaseApplication.getInstance().getToken().equals("")) {
				if (value.equals("default")) {
					((RadioButton) mRadioGroup.findViewById(R.id.home))
							.setChecked(true);
					FragmentTransaction transaction = mFragmentManager.beginTransaction();
					transaction
							.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
					transaction.hide(fragmentList.get(x))
							.show(fragmentList.get(0)).commitAllowingStateLoss();
					x = 0;
					requestShowBottom();
				} else if (value.equals("search")) {
					requestShowBottom();
					((RadioButton) mRadioGroup.findViewById(R.id.search))
							.setChecked(true);
					FragmentTransaction transaction = mFragmentManager.beginTransaction();
					transaction
							.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
					transaction.hide(fragmentList.get(x))
							.show(fragmentList.get(1)).commitAllowingStateLoss();
					x = 1;
					requestShowBottom();
				} else if (value.equals("message_list")) {
					requestShowBottom();
					((RadioButton) mRadioGroup.findViewById(R.id.message))
							.setChecked(true);
					FragmentTransaction transaction = mFragmentManager.beginTransaction();
					transaction
							.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
					transaction.hide(fragmentList.get(x))
							.show(fragmentList.get(2)).commitAllowingStateLoss();
					x = 2;
					requestShowBottom();
					((MessageFragment) fragmentList.get(2)).showCurrentItem(0);
				} else if (value.equals("conversation_list")) {
					requestShowBottom();
					((RadioButton) mRadioGroup.findViewById(R.id.message))
							.setChecked(true);
					FragmentTransaction transaction = mFragmentManager.beginTransaction();
					transaction
							.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
					transaction.hide(fragmentList.get(x))
							.show(fragmentList.get(2)).commitAllowingStateLoss();
					x = 2;
					requestShowBottom();
					// A message screen without its view yet opens the chat page in onResume
					isToChatFragment = true;
					((MessageFragment) fragmentList.get(2)).showCurrentItem(1);
				} else if (value.equals("home")) {
					requestShowBottom();
					((RadioButton) mRadioGroup.findViewById(R.id.person))
							.setChecked(true);
					FragmentTransaction transaction = mFragmentManager.beginTransaction();
					transaction
							.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
					transaction.hide(fragmentList.get(x))
							.show(fragmentList.get(3)).commitAllowingStateLoss();
					x = 3;
					requestShowBottom();
				}
			} else {
				BaseApplication.getInstance().Login(false);
			}

		}
	}

	/**
	 * The bar height scales from 1920 rows: a 1920x1152 screen gets 162 px, any other screen gets
	 * 153 * height / 1920, so 1280 rows give 102 px. The badges sit half that height above the
	 * bottom.
	 */
	public void setBottomHeight() {
		int hight = BaseApplication.getInstance().getScreenHight();
		int wight = BaseApplication.getInstance().getScreenWith();

		float F = (float) hight / wight;
		LogOut.i("zyx", "屏幕长宽比=" + F);
		if (hight * 5 == wight * 3 || hight * 4 == wight * 3) {
			height = 7 * hight / 80;
		}

		if (hight == 1920 && wight == 1152) {
			height = 162 * hight / 1920;
		} else {
			height = 153 * hight / 1920;
			LogOut.i("zyx", "16:9 height=" + height + "screenWith=" + wight);
		}
		RelativeLayout.LayoutParams mRelativeParams = new RelativeLayout.LayoutParams(
				wight, height);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mBottom.setLayoutParams(mRelativeParams);
		RelativeLayout.LayoutParams mtv = (RelativeLayout.LayoutParams) tv.getLayoutParams();
		mtv.bottomMargin = height / 2;
		tv.setLayoutParams(mtv);
		RelativeLayout.LayoutParams midot = (RelativeLayout.LayoutParams) idot.getLayoutParams();
		midot.bottomMargin = height / 2;
		idot.setLayoutParams(midot);
	}

	private void initFragment() {
		HomeFragment home = new HomeFragment();
		SearchFragment search = new SearchFragment();
		MessageFragment message = new MessageFragment();
		PersonFragment person = new PersonFragment();
		fragmentList = new ArrayList<BaseFragment>();
		fragmentList.add(home);
		fragmentList.add(search);
		fragmentList.add(message);
		fragmentList.add(person);

		// Only the home tab is added up front; the others are added on their first visit in
		// changFrament.
		mFragmentTransaction = mFragmentManager.beginTransaction();
		mFragmentTransaction.setTransitionStyle(R.anim.anim_shake);
		mFragmentTransaction.add(R.id.container, home);

		mFragmentTransaction.commitAllowingStateLoss();

	}

	/**
	 * Moving to a higher index slides in from the right and moving to a lower one from the left.
	 * The message tab is refreshed every time it is entered.
	 */
	public void changFrament(int from, int to) {
		if (to == 2) {
			LogOut.i("zyx", "消息列表刷新");
			((MessageFragment) fragmentList.get(2)).fresh();
		}
		mFragmentTransaction = mFragmentManager.beginTransaction();

		if (from <= to) {

			mFragmentTransaction
					.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);

		} else {
			mFragmentTransaction
					.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		}

		// A fragment is added the first time it is visited and only shown after that, so no
		// fragment is added twice.
		if (!fragmentList.get(to).isAdded()) {
			mFragmentTransaction.hide(fragmentList.get(from))
					.add(R.id.container, fragmentList.get(to))
					.commitAllowingStateLoss();
		} else {
			mFragmentTransaction.hide(fragmentList.get(from))
					.show(fragmentList.get(to)).commitAllowingStateLoss();
		}

	}

	private void initDate() {
		// Counts start at 0 until the notification request reports back through handler.
		BaseApplication.getInstance().totalMsg = 0;

		BaseApplication.getInstance().letterMsg = 0;
		DmessageHttpHelper.requestGetNotiIndex(handler);

	}

	@Override
	public void onClick(View v) {

		// Tapping the tab already on screen refreshes it. These taps do nothing while the bottom
		// bar is hidden.
		switch (v.getId()) {
		case R.id.home://首页

			if (fragmentList.get(0).isVisible() && bottomIsShow) {
				((HomeFragment) fragmentList.get(0)).refreshing(false);
			}
			break;
		case R.id.search://搜索

			if (fragmentList.get(1).isVisible() && bottomIsShow) {
				((SearchFragment) fragmentList.get(1)).refreshing();
			}
			break;
		case R.id.add:

			if (bottomIsShow) {
				ActivityUtils.startActivity(mainActivity,
						ClickAddIconActivity.class);
			}
			break;

		case R.id.message:

			// Taps less than 500 ms apart are dropped while the bar is showing.
			if (!ButtonUtils.isFastDoubleClick(500) || !bottomIsShow) {
				if (fragmentList.get(2).isVisible()) {
					((MessageFragment) fragmentList.get(2)).refreshing();
					if (BaseApplication.getInstance().letterMsg == 0) {
						tv.setVisibility(View.GONE);
						idot.setVisibility(View.GONE);
					} else {
						if (BaseApplication.getInstance().letterMsg <= 99) {
							tv.setVisibility(View.VISIBLE);
							idot.setVisibility(View.GONE);
							tv.setText(BaseApplication.getInstance().letterMsg
									+ "");
						} else {
							tv.setVisibility(View.GONE);
							idot.setVisibility(View.VISIBLE);
						}
					}
				}

			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean state = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mExitTime starts at 0, so the first back press always shows the toast. A second
			// press within 2000 ms clears the image memory cache and finishes all activities.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ToastUtils.show(getResources().getString(
						R.string.click_to_exist));
				mExitTime = System.currentTimeMillis();
			} else {
				ImageLoader.getInstance().clearMemoryCache();
				appManager.finishAllActivity();
			}
			// Back is always consumed here and never reaches super.
			state = true;
		} else
			state = super.onKeyDown(keyCode, event);

		return state;

	}

	/**
	 * Besides the animation, this flag gates tab switching, the add button and tab refresh.
	 */
	boolean bottomIsShow = true;

	public void hideBottom() {
		// Only the home tab hides the bar. It slides down by its own height.
		if (bottomIsShow && x == 0) {
			mBottom.startAnimation(Animation.translateAnimation(0.0F, 0.0F,
					0.0F, (float) height));
			bottomIsShow = false;
		}
	}

	public void requestShowBottom() {
		// Unlike showBottom, this shows the bar on any tab; every tab switch calls it so a new tab
		// never opens with the bar hidden.
		if (!bottomIsShow ) {
			mBottom.startAnimation(Animation.translateAnimation(0.0F, 0.0F,
					(float) height, 0.0F));
			bottomIsShow = true;
		}
	}

	public void showBottom() {
		if (!bottomIsShow && x == 0) {
			mBottom.startAnimation(Animation.translateAnimation(0.0F, 0.0F,
					(float) height, 0.0F));
			bottomIsShow = true;
		}
	}

	// 提供给Fragment通过getActivity()方法来注册自己的触摸事件的方法
	public void registerMyTouchListener(MyTouchListener listener) {
		myTouchListeners.add(listener);
	}

	// 提供给Fragment通过getActivity()方法来取消注册自己的触摸事件的方法
	public void unRegisterMyTouchListener(MyTouchListener listener) {
		myTouchListeners.remove(listener);
	}

	/**
	 * 分发触摸事件给所有注册了MyTouchListener的接口
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the registered listeners before normal dispatch, so they see it even
		// when a child view consumes it.
		for (MyTouchListener listener : myTouchListeners) {
			listener.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

}
