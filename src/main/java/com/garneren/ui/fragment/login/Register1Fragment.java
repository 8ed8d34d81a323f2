/*
 * Runs the email sign-up page of the start screen, with optional WEIXIN or SINA account binding.
 * Each field is checked when it loses focus and again on submit, and the result is kept in three
 * flags; an error shows only as an orange hint colour. A valid submit shows a spinner and asks for
 * one location, and the location callback sends the register request with whatever location it
 * got. Server replies come back as messages to the handler, which uploads a head image, logs into
 * the chat server and switches screens. Bound account beans are shared with the host activity, and
 * login() needs the controller set by getInstance.
 */
package com.garneren.ui.fragment.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.api.LoginHttpHelper;
import com.garneren.models.dmain.LocationBean;
import com.garneren.models.login.LoginDataBean;
import com.garneren.models.login.SinaLoginBean;
import com.garneren.models.login.WeixinLoginBean;
import com.garneren.service.UpLoadHeadIcon;
import com.garneren.ui.AppManager;
import com.garneren.ui.BaseFragment;
import com.garneren.ui.activity.AppStartActivity;
import com.garneren.ui.activity.MainActivity;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.ButtonUtils;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.LogOut;
import com.garneren.utils.StringUtils;
import com.garneren.utils.ToastUtils;
import com.garneren.utils.UIHelper;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * 注册界面 1
 */
public class Register1Fragment extends BaseFragment implements View.OnClickListener,
		AMapLocationListener {
	private EditText email, password;
	EditText nickname;
	private TextView emailerrortip, passerrortip, nicknameerrortip;
	private RelativeLayout registerBtn, back;
	/**
	 * Set in onCreate by casting getActivity(), so this fragment only works inside
	 * AppStartActivity; screen switches, stored beans and the third-party JSON all go through it.
	 */
	AppStartActivity appStartActivity;

	/**
	 * Hidden in initView when the application flag is false, and shown or hidden later by
	 * mReceiver.
	 */
	RelativeLayout phoneRegister;

	// 邮箱
	boolean isCheckEmailSuccess;
	// 密码
	boolean isCheckPassSuccess;
	// 昵称
	boolean isCheckNickName;

	// 定位获取经纬度
	private LocationManagerProxy mLocationManagerProxy;

	/**
	 * loading covers the email register flow and loadingNoText covers the third-party login flow;
	 * each flow hides only its own dialog.
	 */
	LoadingDialog loading, loadingNoText;

	/**
	 * Each delete button is visible only while its field holds text, as set by that field's
	 * afterTextChanged.
	 */
	ImageButton emailDelete, passwordDelete, nicknameDelete;

	// 微信
	RelativeLayout weixin;
	/**
	 * The label text doubles as the bound state: while it equals the weixin_bind string the
	 * account is unbound, otherwise it shows the bound nickname.
	 */
	TextView weixinTv;
	ImageView weixinIv;

	// 微博
	RelativeLayout weibo;
	TextView weiboTv;
	ImageView weiboIv;

	/**
	 * A non-null bean means that account is bound; it prefills the nickname, gives the head image
	 * URL after registering, and goes into the third-party JSON of the register request.
	 */
	WeixinLoginBean mWeixinLoginBean;
	SinaLoginBean mSinaLoginBean;
	/**
	 * Rebuilt on every AMapLocation callback and sent with the register request, even when its
	 * fields were never filled.
	 */
	LocationBean mLocationBean;

	InputMethodManager imm;
	/**
	 * Only getInstance sets this, and login() calls it directly, so the fragment must be created
	 * through getInstance.
	 */
	UMSocialService mController;

	public static Register1Fragment getInstance(UMSocialService mController) {
		Register1Fragment register1Fragment = new Register1Fragment();
		register1Fragment.mController = mController;
		return register1Fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_garneren_login_register1,
				null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Everything below relies on this cast, and onViewCreated and onDestroy also use this
		// field, so onCreate must run before them.
		appStartActivity = (AppStartActivity) getActivity();
		loading = new LoadingDialog(getActivity(), getActivity().getResources()
				.getString(R.string.registing));
		// An empty message gives a spinner without text for the third-party login wait.
		loadingNoText = new LoadingDialog(getActivity(), "");

		imm = (InputMethodManager) appStartActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Bound beans are read back from the host so that returning to this page keeps earlier
		// bindings; if the read throws NullPointerException the beans stay null and the page
		// starts unbound.
		try {
			mWeixinLoginBean = appStartActivity.getmWeixinLoginBean();
			mSinaLoginBean = appStartActivity.getmSinaLoginBean();
		} catch (NullPointerException e) {
		}
		// Must come after the beans are read, because initView uses them to draw the bound icons
		// and labels.
		initView(view);

		// Registered on the host activity here and unregistered in onDestroy, so both calls must
		// stay paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_view");
		appStartActivity.registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		appStartActivity.unregisterReceiver(mReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// WEIXIN takes priority: with both accounts bound, the nickname field gets the WEIXIN
		// nickname. Each resume overwrites what the user typed there.
		if (mWeixinLoginBean != null && nickname != null) {
			nickname.setText(mWeixinLoginBean.nickname);
		} else if (mSinaLoginBean != null && nickname != null) {
			nickname.setText(mSinaLoginBean.screen_name);
		}
	}

	@Override
	public void onClick(View v) {
		// Clearing focus fires the focus listener of whichever field had focus, which runs its
		// check, so its flag is current before the branch below reads it.
		clearAllFocus();
		switch (v.getId()) {
		// 邮箱
		case R.id.email_delete:
			email.setText("");
			email.requestFocus();
			imm.showSoftInput(email, InputMethodManager.SHOW_FORCED);
			break;

		// 密码
		case R.id.password_delete:
			password.setText("");
			password.requestFocus();
			imm.showSoftInput(password, InputMethodManager.SHOW_FORCED);
			break;
		// 微信登录
		case R.id.weixin_login:
			// The click is ignored when ButtonUtils reports a repeat within the 500 ms window; the
			// same guard protects weibo, register, back and phone_register.
			if (!ButtonUtils.isFastDoubleClick(500)) {
				// If the label still shows the bind prompt, OAuth starts. Otherwise the tap
				// unbinds: prompt and grey icon come back, and the bean is cleared both here and
				// in the host.
				if (weixinTv.getText().toString()
						.equals(getResources().getString(R.string.weixin_bind))) {
					login(SHARE_MEDIA.WEIXIN);
				} else {
					weixinTv.setText(getResources().getString(
							R.string.weixin_bind));
					weixinIv.setBackgroundResource(R.drawable.weixin_1);
					mWeixinLoginBean = null;
					appStartActivity.setmWeixinLoginBean(mWeixinLoginBean);
				}
			}
			break;

		// 微博登录
		case R.id.weibo_login:
			if (!ButtonUtils.isFastDoubleClick(500)) {
				if (weiboTv.getText().toString()
						.equals(getResources().getString(R.string.weibo_bind))) {
					login(SHARE_MEDIA.SINA);
				} else {
					weiboTv.setText(getResources().getString(
							R.string.weibo_bind));
					weiboIv.setBackgroundResource(R.drawable.weibo_1);
					mSinaLoginBean = null;
					appStartActivity.setmSinaLoginBean(mSinaLoginBean);
				}
			}
			break;

		// 昵称
		case R.id.nickname_delete:
			nickname.setText("");
			nickname.requestFocus();
			imm.showSoftInput(nickname, InputMethodManager.SHOW_FORCED);
			break;

		// 注册
		case R.id.register:
			if (!ButtonUtils.isFastDoubleClick(500)) {
				// Only fields that have not passed yet are checked again, and register() acts only
				// when all three flags are true. Example: a valid email with an empty password
				// shows the password hint and sends nothing.
				if (!isCheckEmailSuccess) {
					checkEmail();
				}
				if (!isCheckPassSuccess) {
					checkPassword();
				}
				if (!isCheckNickName) {
					checkNickName();
				}
				register();
			}
			break;

		// 返回
		case R.id.back:
			if (!ButtonUtils.isFastDoubleClick(500)) {
				email.setText("");
				password.setText("");
				nickname.setText("");
				// The fields are cleared first so the form is empty when the user comes back; the
				// same is done before opening phone registration.
				appStartActivity.changFrament(0, false);
			}
			break;

		case R.id.phone_register:
			if (!ButtonUtils.isFastDoubleClick(500)) {
				email.setText("");
				password.setText("");
				nickname.setText("");
				appStartActivity.changFrament(8);
			}

			break;
		}
	}

	/**
	 * 函数功能：注册
	 */
	final void register() {
		if (isCheckEmailSuccess && isCheckPassSuccess && isCheckNickName) {
			// The spinner stays up across the location lookup and the server call. The handler
			// hides it on a register failure, or once the chat-server login ends.
			loading.show();
			// 定位
			initLoaction();
		}
	}

	/**
	 * 初始化定位
	 */
	public void initLoaction() {
		// The register request is sent from onLocationChanged(AMapLocation), so a submit waits for
		// that callback before anything goes to the server.
		mLocationManagerProxy = LocationManagerProxy
				.getInstance(appStartActivity);
		// 第一个参数是定位provider，第二个参数是时间间隔，第三个参数是距离间隔（米），第四个参数是定位监听者
		mLocationManagerProxy.requestLocationData("lbs", -1, 0.00001f, this);
		// With GPS on, a fix can come from the "gps" provider, which onLocationChanged handles
		// through reverse geocoding instead of the address fields.
		mLocationManagerProxy.setGpsEnable(true);
	}

	/**
	 * 函数功能：初始化控件
	 */
	private void initView(View v) {

		weixinIv = (ImageView) v.findViewById(R.id.weixin_iv);
		weiboIv = (ImageView) v.findViewById(R.id.weibo_iv);

		// 微信登录
		weixin = (RelativeLayout) v.findViewById(R.id.weixin_login);
		weixin.setOnClickListener(this);
		// 微博登录
		weibo = (RelativeLayout) v.findViewById(R.id.weibo_login);
		weibo.setOnClickListener(this);

		// 微信绑定昵称
		weixinTv = (TextView) v.findViewById(R.id.weixin_tv);
		// The bound state drawn here comes from the beans read in onViewCreated; unbound accounts
		// keep the layout's default icon and prompt.
		if (mWeixinLoginBean != null) {
			weixinIv.setBackgroundResource(R.drawable.weixin);
			weixinTv.setText(mWeixinLoginBean.nickname);
		}

		// 微博绑定昵称
		weiboTv = (TextView) v.findViewById(R.id.weibo_tv);
		if (mSinaLoginBean != null) {
			weiboTv.setText(mSinaLoginBean.screen_name);
			weiboIv.setBackgroundResource(R.drawable.weibo);
		}

		phoneRegister = (RelativeLayout) v.findViewById(R.id.phone_register);
		phoneRegister.setOnClickListener(this);

		// This sets only the starting visibility; a later "update_view" broadcast can show or hide
		// the entry again.
		if (BaseApplication.getInstance().getIsShowPhoneRegister() == false) {
			phoneRegister.setVisibility(View.GONE);
		}

		registerBtn = (RelativeLayout) v.findViewById(R.id.register);
		registerBtn.setOnClickListener(this);

		back = (RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(this);

		email = (EditText) v.findViewById(R.id.email);
		password = (EditText) v.findViewById(R.id.password);
		nickname = (EditText) v.findViewById(R.id.nickname);

		emailDelete = (ImageButton) v.findViewById(R.id.email_delete);
		emailDelete.setOnClickListener(this);
		passwordDelete = (ImageButton) v.findViewById(R.id.password_delete);
		passwordDelete.setOnClickListener(this);
		nicknameDelete = (ImageButton) v.findViewById(R.id.nickname_delete);
		nicknameDelete.setOnClickListener(this);

		// 邮箱
		email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					closeEmailErrotip();
				} else {
					checkEmail();
				}
			}
		});
		// Any edit turns the hint grey at once, but the flag keeps its old value until the next
		// check.
		email.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				closeEmailErrotip();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					emailDelete.setVisibility(View.VISIBLE);
				} else {
					emailDelete.setVisibility(View.GONE);
				}
			}
		});

		// 密码
		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					closePassErrotip();
				} else {
					checkPassword();
				}
			}
		});
		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				closePassErrotip();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					passwordDelete.setVisibility(View.VISIBLE);
				} else {
					passwordDelete.setVisibility(View.GONE);
				}
			}
		});

		// 昵称
		nickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					closeNicknameErrotip();
				} else {
					checkNickName();
				}
			}
		});
		nickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				closeNicknameErrotip();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					nicknameDelete.setVisibility(View.VISIBLE);
				} else {
					nicknameDelete.setVisibility(View.GONE);
				}
			}
		});

		// 键盘回车事件监听
		nickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (!isCheckEmailSuccess) {
						checkEmail();
					}
					if (!isCheckPassSuccess) {
						checkPassword();
					}
					if (!isCheckNickName) {
						checkNickName();
					}
					register();
				}
				// Returning true consumes every editor action on this field, not only Done.
				return true;
			}
		});

		View rootView = v.findViewById(R.id.root_view);
		// 点击空白区域隐藏键盘.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});

		emailerrortip = (TextView) v.findViewById(R.id.emailerrortip);
		passerrortip = (TextView) v.findViewById(R.id.passerrortip);
		nicknameerrortip = (TextView) v.findViewById(R.id.nicknameerrortip);

	}

	/**
	 * 函数功能：显示邮箱错误提示
	 */
	final void showEmailErrortip() {
		// Errors are shown only by colour: orange means invalid and the littlegray colour means
		// neutral. The hint text itself never changes.
		emailerrortip.setTextColor(getResources().getColor(
				R.color.garneren_appstart_orange));
	}

	/**
	 * 函数功能：关闭邮箱错误提示
	 */
	final void closeEmailErrotip() {
		emailerrortip.setTextColor(getResources().getColor(
				R.color.garneren_appstart_littlegray));
	}

	// 密码

	/**
	 * 函数功能：显示密码错误提示
	 */
	final void showPassErrortip() {
		passerrortip.setTextColor(getResources().getColor(
				R.color.garneren_appstart_orange));
	}

	/**
	 * 函数功能：关闭密码错误提示
	 */
	final void closePassErrotip() {
		passerrortip.setTextColor(getResources().getColor(
				R.color.garneren_appstart_littlegray));
	}

	// 昵称

	/**
	 * 函数功能：显示昵称错误提示
	 */
	final void showNicknameErrortip() {
		nicknameerrortip.setTextColor(getResources().getColor(
				R.color.garneren_appstart_orange));
	}

	/**
	 * 函数功能：关闭昵称错误提示
	 */
	final void closeNicknameErrotip() {
		nicknameerrortip.setTextColor(getResources().getColor(
				R.color.garneren_appstart_littlegray));
	}

	/**
	 * 函数功能：验证邮箱
	 */
	final void checkEmail() {
		// The flag is reset before the test, so a field that passed earlier and was then made
		// invalid no longer counts. Empty and badly formed input both show the same hint.
		String temp = email.getText().toString().trim();
		isCheckEmailSuccess = false;
		if ("".equals(temp)) {
			showEmailErrortip();
		} else if (!StringUtils.isEmail(temp)) {
			showEmailErrortip();
		} else {
			isCheckEmailSuccess = true;
		}
	}

	/**
	 * 函数功能：验证密码
	 */
	final void checkPassword() {
		// The password is not trimmed, so leading and trailing spaces are passed to
		// StringUtils.isPassWord and to the server as typed.
		String temp = password.getText().toString();
		isCheckPassSuccess = false;
		if ("".equals(temp)) {
			showPassErrortip();
		} else if (!StringUtils.isPassWord(temp)) {
			showPassErrortip();
		} else {
			isCheckPassSuccess = true;
		}
	}

	/**
	 * 函数功能：验证昵称
	 */
	final void checkNickName() {
		// The trimmed length must be 2 to 30 inclusive. Example: " ab " trims to "ab", length 2,
		// and passes; "a" has length 1 and fails.
		String temp = nickname.getText().toString().trim();
		isCheckNickName = false;
		// 规则：2 到 30 个字符
		if ("".equals(temp) || temp.length() < 2 || temp.length() > 30) {
			showNicknameErrortip();

		} else {
			isCheckNickName = true;
		}
	}

	/**
	 * 函数功能：清除所有焦点
	 */
	private void clearAllFocus() {
		// Clearing focus triggers the focus listeners, so the field that had focus is checked as a
		// side effect.
		email.clearFocus();
		password.clearFocus();
		nickname.clearFocus();
		UIHelper.hideSoftInput(appStartActivity);
	}

	// //////////////////////第三方登录/////////////////////////
	public void login(final SHARE_MEDIA media) {
		// The flow runs in two steps: OAuth must return a non-empty "uid" before platform info is
		// fetched, and the info then fills the bean and starts the server login. Errors and
		// cancels on the OAuth step do nothing.
		mController.doOauthVerify(getActivity(), media,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
						if (media.equals(SHARE_MEDIA.WEIXIN)) {
							// When the check fails, only a toast is shown; OAuth still goes ahead.
							if (!LoginFragment.isAvilible(appStartActivity)) {
								ToastUtils.show(appStartActivity.getResources()
										.getString(R.string.weixin_error));
							}
						}

					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {

					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						if (!TextUtils.isEmpty(value.getString("uid"))) {
							// 获取相关授权信息
							mController.getPlatformInfo(getActivity(),
									platform, new SocializeListeners.UMDataListener() {
										@Override
										public void onStart() {

										}

										@Override
										public void onComplete(int status,
												Map<String, Object> info) {
											// Both bind buttons are disabled and the spinner shown
											// until a handler message re-enables them; null info
											// leaves the page unchanged.
											if (info != null) {
												weixin.setClickable(false);
												weibo.setClickable(false);
												loadingNoText.show();
												if (media
														.equals(SHARE_MEDIA.WEIXIN)) {
													// A missing key makes get(...).toString() throw, and
													// the catch posts 2015020138, which re-enables the
													// buttons and hides the spinner.
													try {
														mWeixinLoginBean = new WeixinLoginBean();
														mWeixinLoginBean.nickname = info
																.get("nickname")
																.toString();
														mWeixinLoginBean.headimgurl = info
																.get("headimgurl")
																.toString();
														mWeixinLoginBean.openid = info
																.get("openid")
																.toString();
														mWeixinLoginBean.thirdData = info
																.toString();
														weixinTv.setText(mWeixinLoginBean.nickname);
														weixinIv.setBackgroundResource(R.drawable.weixin);
														nickname.setText(mWeixinLoginBean.nickname);
														// The bean is stored in the host before the request,
														// so onViewCreated can restore the binding later;
														// the code sends type 1 with the openid for WEIXIN.
														appStartActivity
																.setmWeixinLoginBean(mWeixinLoginBean);
														// 发起第三方登录请求
														LoginHttpHelper
																.requestThirdPartyLogin(
																		handler,
																		1,
																		mWeixinLoginBean.openid);
													} catch (Exception e) {
														// The same code is posted from the SINA branch
														// below, so both failures share one cleanup case in
														// the handler.
														handler.sendEmptyMessage(2015020138);
													}

													LogOut.i("zyx", "微信info="
															+ info.toString());
												} else if (media
														.equals(SHARE_MEDIA.SINA)) {

													try {
														mSinaLoginBean = new SinaLoginBean();
														mSinaLoginBean.screen_name = info
																.get("screen_name")
																.toString();
														mSinaLoginBean.uid = info
																.get("uid")
																.toString();
														mSinaLoginBean.profile_image_url = info
																.get("profile_image_url")
																.toString();
														mSinaLoginBean.thirdData = info
																.toString();
														weiboTv.setText(mSinaLoginBean.screen_name);
														weiboIv.setBackgroundResource(R.drawable.weibo);
														nickname.setText(mSinaLoginBean.screen_name);
														// For SINA the request carries type 2 and the uid
														// from the platform info.
														appStartActivity
																.setmSinaLoginBean(mSinaLoginBean);
														// 发起第三方登录请求
														LoginHttpHelper
																.requestThirdPartyLogin(
																		handler,
																		2,
																		mSinaLoginBean.uid);

													} catch (Exception e) {
														handler.sendEmptyMessage(2015020138);
													}
													LogOut.i("zyx", "微博info="
															+ info.toString());
												}
											}
										}
									});
						} else {
							ToastUtils.show(appStartActivity.getResources()
									.getString(R.string.auth_fial));
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {

					}
				});
	}

	// 注册广播接收，更新显示手机号码注册控件
	public BroadcastReceiver mReceiver = new BroadcastReceiver() {
	    // Missing extras make getExtras() return null, and the exception is swallowed, so
	    // visibility stays as it was; extras without the key read as false and hide the entry.
	    public void onReceive(Context context, Intent intent) {
	        try{
	        	boolean isShow = intent.getExtras().getBoolean("IsShowPhoneRegister");
	        	if(isShow){
	        		phoneRegister.setVisibility(View.VISIBLE);
	        	}else{
	        		phoneRegister.setVisibility(View.GONE);
	    		}
	        }catch (Exception e) {
			}
	    }
	};

	/**
	 * Reply messages come to this handler. Email registration uses the cases with loading, and
	 * third-party login uses the cases that re-enable the bind buttons and hide loadingNoText.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 本地注册 成功
			case 2015020002:
				// The head image service starts on every successful registration; it gets the
				// WEIXIN URL if bound, otherwise the SINA URL, otherwise an empty bundle.
				Intent intent = new Intent(getActivity(), UpLoadHeadIcon.class);
				Bundle mBundle = new Bundle();
				if (mWeixinLoginBean != null) {
					mBundle.putString("head_url", mWeixinLoginBean.headimgurl);
				} else if (mSinaLoginBean != null) {
					mBundle.putString("head_url",
							mSinaLoginBean.profile_image_url);
				}
				intent.putExtras(mBundle);
				getActivity().startService(intent);

				// The chat-server login runs only when the reply carries a LoginDataBean. On
				// success, groups and conversations are loaded on the UI thread, then the spinner
				// is hidden and the host switches screens.
				LoginDataBean mLoginDataBean = (LoginDataBean) msg.obj;
				if (mLoginDataBean != null) {
					EMChatManager.getInstance().login(
							mLoginDataBean.hx_username,
							mLoginDataBean.hx_password, new EMCallBack() {

								@Override
								public void onSuccess() {
									appStartActivity
											.runOnUiThread(new Runnable() {
												public void run() {
													EMGroupManager
															.getInstance()
															.loadAllGroups();
													EMChatManager.getInstance()
															.loadAllConversations();
													LogOut.i(
															"HX",
															"登陆聊天服务器成功！");
													loading.hide();
													appStartActivity
															.changFrament(
																	2,
																	true);
												}
											});
								}

								@Override
								public void onProgress(int progress,
										String status) {
								}

								@Override
								public void onError(int code, String message) {
									LogOut.i("HX",
											"登陆聊天服务器失败！");
									// On chat-server failure the spinner is hidden and the page
									// stays where it was.
									appStartActivity.runOnUiThread(new Runnable() {
										public void run() {
											loading.hide();
										}
									});
								}
							});
				}
				break;
			// 本地注册 失败
			case 2015020003:
				// A string reply of "9" closes every activity and opens the forced email check.
				// Without a string, arg1 picks the hint: 503 and 512 give password, 504 and 511
				// give nickname, and 506 and 807 give email.
				if (msg.obj != null) {
					if (((String) msg.obj).equals("9")) {
						AppManager.getAppManager().finishAllActivity();
						ActivityUtils.startForeceCheckEmailActivity(BaseApplication.getInstance());
					}
				} else {

					switch (msg.arg1) {
					case 503:
						showPassErrortip();
						break;
					case 504:
						showNicknameErrortip();
						break;
					case 506:
						showEmailErrortip();
						break;
					case 511:
						showNicknameErrortip();
						break;
					case 512:
						showPassErrortip();
						break;
					case 807:
						showEmailErrortip();
						break;

					}

				}
				// Runs for every failure, including arg1 codes not listed above, so the spinner
				// never stays up after a register failure.
				loading.hide();
				break;
			// 第三方登录 成功
			case 2015020000:
				// The bind buttons become clickable again before the chat login, so a slow chat
				// login does not block them.
				weixin.setClickable(true);
				weibo.setClickable(true);

				LoginDataBean mLoginDataBean2 = (LoginDataBean) msg.obj;
				if (mLoginDataBean2 != null) {
					EMChatManager.getInstance().login(
							mLoginDataBean2.hx_username,
							mLoginDataBean2.hx_password, new EMCallBack() {

								@Override
								public void onSuccess() {
									appStartActivity
											.runOnUiThread(new Runnable() {
												public void run() {
													EMGroupManager
															.getInstance()
															.loadAllGroups();
													EMChatManager.getInstance()
															.loadAllConversations();
													LogOut.i(
															"HX",
															"登陆聊天服务器成功！");
													loadingNoText.hide();
													// After a third-party login the user goes straight
													// to MainActivity and the start activity is closed,
													// without finishing the registration form.
													ActivityUtils
															.startActivity(
																	appStartActivity,
																	MainActivity.class);
													appStartActivity.finish();
												}
											});
								}

								@Override
								public void onProgress(int progress,
										String status) {
								}

								@Override
								public void onError(int code, String message) {
									LogOut.i("HX",
											"登陆聊天服务器失败！");
									appStartActivity.runOnUiThread(
											new Runnable() {
												public void run() {
													loadingNoText.hide();
												}
											});
								}
							});
				}
				break;
			// 第三方登录 失败
			case 2015020001:
				weixin.setClickable(true);
				weibo.setClickable(true);
				loadingNoText.hide();
				if (msg.obj != null) {
					// The buttons are re-enabled and the spinner hidden before the "9" check, so
					// that cleanup runs whatever the reply.
					if (((String) msg.obj).equals("9")) {
						AppManager.getAppManager().finishAllActivity();
						ActivityUtils.startForeceCheckEmailActivity(BaseApplication.getInstance());
					}

				}
				break;
			// The cleanup is the same as for 2015020138: both bind buttons become clickable and
			// the spinner is hidden.
			case 2015020137:
				weixin.setClickable(true);
				weibo.setClickable(true);
				loadingNoText.hide();
				break;
			case 2015020138:
				weixin.setClickable(true);
				weibo.setClickable(true);
				loadingNoText.hide();
				break;

			}
		};
	};

	/**
	 * The plain Location callbacks from the interface are left empty; only the AMapLocation
	 * overload below does any work.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
		// 地图定位
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		// 地图定位
	}

	@Override
	public void onProviderEnabled(String arg0) {
		// 地图定位
	}

	@Override
	public void onProviderDisabled(String arg0) {
		// 地图定位
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A new bean is made on each callback, and the register request after the logs is sent
		// either way. A null location or a non-zero error code sends a bean with empty fields, so
		// location never blocks registration.
		mLocationBean = new LocationBean();
		if (amapLocation != null) {
			LogOut.i("zyx",
					"ErrorCode="
							+ amapLocation.getAMapException().getErrorCode());
		}

		// The error code is read only after the null check, so a null location skips both the log
		// and this block.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {

			mLocationBean.latitude = String.valueOf(amapLocation.getLatitude());
			mLocationBean.longitude = String.valueOf(amapLocation
					.getLongitude());

			// The "lbs" provider supplies country, province, city, district and address directly;
			// a "gps" fix gets only coordinates here.
			if (amapLocation.getProvider().equals("lbs")) {
				mLocationBean.country = amapLocation
						.getCountry();
				mLocationBean.state = amapLocation.getProvince();
				mLocationBean.city = amapLocation.getCity();
				mLocationBean.subLocality = amapLocation.getDistrict();
				mLocationBean.address = amapLocation.getAddress();
			} else if (amapLocation.getProvider().equals("gps")) {
				/**
				 * 反地理编码
				 */
				GeocodeSearch geocoderSearch = new GeocodeSearch(appStartActivity);
				LatLonPoint lp = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
				new RegeocodeQuery(lp, 200, "autonavi");
				// The listener fills only state, city and subLocality, and only when rCode is 0
				// and the result has a format address; country and address stay unset on this
				// path.
				geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener(){

						@Override
						public void onRegeocodeSearched(RegeocodeResult result,
								int rCode) {
							if (rCode == 0) {
								if (result != null && result.getRegeocodeAddress() != null
										&& result.getRegeocodeAddress().getFormatAddress() != null) {
									mLocationBean.state = result.getRegeocodeAddress().getProvince();
									mLocationBean.city = result.getRegeocodeAddress().getCity();
									mLocationBean.subLocality = result.getRegeocodeAddress().getDistrict();
								}
							}
						}

						@Override
						public void onGeocodeSearched(GeocodeResult geocodeResult,
								int rCode) {
						}
				});
			}

			// These logs show the bean as it stands when the register request is sent.
			LogOut.i("zyx", "longitude=" + mLocationBean.longitude);
			LogOut.i("zyx", "latitude=" + mLocationBean.latitude);
			LogOut.i("zyx", "country=" + mLocationBean.country);
			LogOut.i("zyx", "state=" + mLocationBean.state);
			LogOut.i("zyx", "city=" + mLocationBean.city);
			LogOut.i("zyx", "subLocality=" + mLocationBean.subLocality);
		}

		// 邮件注册

		LoginHttpHelper.requestRegister(handler, email.getText().toString()
				.trim(), nickname.getText().toString().trim(), password
				.getText().toString(), appStartActivity.getThirdJson(
				mSinaLoginBean, mWeixinLoginBean), mLocationBean);
	}
}
