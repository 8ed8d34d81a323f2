/*
 * Runs phone-number registration: the user picks an area code, requests an SMS code, types it and
 * submits it, and a verified TelCodeBean is passed to the host activity, which switches to
 * fragment index 9. WeChat and Sina Weibo sign-in go through the Umeng controller; a successful
 * server login then logs into the Easemob chat server and opens MainActivity. One Handler carries
 * both the 60-second resend countdown (messages whose what is DELAY) and the results of
 * LoginHttpHelper requests, told apart by fixed what codes. The countdown start time is saved in
 * shared preferences, so a recreated view resumes the remaining seconds. mController is only
 * assigned in getInstance, so login needs an instance built there.
 */
package com.garneren.ui.fragment.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.adapter.PinyinAdapter;
import com.garneren.http.api.LoginHttpHelper;
import com.garneren.models.login.LoginDataBean;
import com.garneren.models.login.SinaLoginBean;
import com.garneren.models.login.TelCodeBean;
import com.garneren.models.login.WeixinLoginBean;
import com.garneren.ui.AppManager;
import com.garneren.ui.BaseFragment;
import com.garneren.ui.activity.AppStartActivity;
import com.garneren.ui.activity.ChooseAreaActivity;
import com.garneren.ui.activity.MainActivity;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.ButtonUtils;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.LogOut;
import com.garneren.utils.SharedPreferenceUtils;
import com.garneren.utils.ToastUtils;
import com.garneren.utils.UIHelper;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class PhoneRegister1Fragment extends BaseFragment implements OnClickListener{
	ImageButton phoneNumDelete;
	// 微信登录
	RelativeLayout weixin;
	// 微信登录图标
	ImageView weixinIv;
	// 微信登录标题
	TextView weixinTv;
	// 新浪登录
	RelativeLayout weibo;
	// 新浪登录图标
	ImageView weiboIv;
	// 新浪登录标题
	TextView weiboTv;

	private RelativeLayout back;
	private RelativeLayout emailRegister;
	private RelativeLayout areaChoose;
	private TextView areaName;
	private TextView areaCode;
	private EditText phoneNum;
	private EditText verificationCode;
	RelativeLayout verification;
	/**
	 * Set once a verify request succeeds; checkCode uses it with mTelCodeBean to skip a second
	 * request when the code, phone number and area code are all unchanged.
	 */
	boolean isValidated;
	RelativeLayout registerBtn;

	UMSocialService mController;
	AppStartActivity appStartActivity;

	private TextView phoneNumErrorTip;
	TextView verificationTip;
	/**
	 * Id returned by a successful get-code request; checkCode refuses to verify while it is still
	 * null.
	 */
	String code_id = null;
	TelCodeBean mTelCodeBean = null;
	LoadingDialog loading;
	LoadingDialog loadingNoText;
	WeixinLoginBean mWeixinLoginBean;
	SinaLoginBean mSinaLoginBean;
	
	// 倒计时及网络请求回调
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// DELAY is both the message what and the repost delay in milliseconds (1000), so each
			// tick reschedules itself one second later. Starting from 60, the first tick shows 59
			// and the last shows 0.
			case DELAY:
				// 倒计时，每秒减一
				count = count - 1;
				verification.setBackgroundResource(R.drawable.gray_button);
				verification.setClickable(false);
				// Ticks can still arrive after the fragment is detached, and getResources would
				// then throw, so text changes are skipped but the countdown keeps running.
				if (isAdded()) {
					String tip = String.format(getResources().getString(R.string.verification_tip), count);
					verificationTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_2));
					verificationTip.setText(tip);
				}
				// At zero, count goes back to 60 for the next request, and the break skips posting
				// another tick, which ends the chain.
				if (count == 0) {
					// 倒计时结束，恢复按钮
					count = 60;
					verification.setClickable(true);
					if (isAdded()) {
						verificationTip.setText(getResources().getString(R.string.find_pass_word_tip_3));
						verificationTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_1));
					}
					verification.setBackgroundResource(R.drawable.red_button_selector);
					break;
				}
				Message next = new Message();
				next.what = DELAY;
				handler.sendMessageDelayed(next, DELAY);
				break;
			// Saves the code id and the send time, then posts an immediate tick, which greys the
			// button and starts the countdown.
			case 2015020162:
				// 请求获得验证码成功
				code_id = (String) msg.obj;
				// 设置时间戳
				SharedPreferenceUtils.setVerificationTime(appStartActivity, System.currentTimeMillis());
				// 设置按钮状态
				Message message = new Message();
				message.what = DELAY;
				handler.sendMessage(message);
				break;
			case 2015020163:
				// 请求获得验证码失败
				ToastUtils.show(appStartActivity.getResources().getString(R.string.network_error));
				verification.setBackgroundResource(R.drawable.red_button_selector);
				verification.setClickable(true);
				break;
			case 2015020164:
				// 请求验证验证码成功
				isValidated = true;
				loading.dismiss();
				registerBtn.setClickable(true);
				mTelCodeBean = (TelCodeBean) msg.obj;
				Bundle bundle = new Bundle();
				bundle.putSerializable("TelCodeBean", mTelCodeBean);
				appStartActivity.changFrament(9,
						true, bundle);
				break;
			case 2015020165:
				// 请求验证验证码失败
				loading.dismiss();
				// Only re-enables the register button that checkCode disabled; the loading dialog
				// is dismissed in both outcomes.
				registerBtn.setClickable(true);
				break;
			case 2015020000:
				// Both sign-in buttons were disabled when platform info arrived and are re-enabled
				// on every outcome.
				weixin.setClickable(true);
				weibo.setClickable(true);
				LoginDataBean loginDataBean = (LoginDataBean) msg.obj;
				// 三方登录成功
				if (loginDataBean != null) {
					// 登录环信服务器，登录成功后跳主界面
					EMChatManager.getInstance().login(loginDataBean.hx_username,
							loginDataBean.hx_password, new EMCallBack() {
								@Override
								public void onSuccess() {
									appStartActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											EMGroupManager.getInstance().loadAllGroups();
											EMChatManager.getInstance().loadAllConversations();
											LogOut.i("HX", "登陆聊天服务器成功！");
											loadingNoText.hide();
											ActivityUtils.startActivity(appStartActivity,MainActivity.class);
											appStartActivity.finish();
										}
									});
								}

								@Override
								public void onProgress(int progress, String status) {
								}

								@Override
								public void onError(int code, String message) {
									LogOut.i("HX", "登陆聊天服务器失败！");
									appStartActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											loadingNoText.hide();
										}
									});
								}
							});
				}
				break;
			case 2015020001:
				weixin.setClickable(true);
				weibo.setClickable(true);
				// Any other failure value only restores the buttons and hides the spinner; "9"
				// also closes every activity and launches the forced email check with the
				// application context.
				loadingNoText.hide();
				if (msg.obj != null
						&& ((String) msg.obj).equals("9")) {
					// 邮箱未激活，要求强制激活
					AppManager.getAppManager().finishAllActivity();
					ActivityUtils.startForeceCheckEmailActivity(BaseApplication.getInstance());
				}
				break;
			// Restores the sign-in buttons and hides the spinner without any message to the user.
			case 2015020137:
				weixin.setClickable(true);
				weibo.setClickable(true);
				loadingNoText.hide();
				break;
			// Besides server replies, login sends this code itself when reading platform info
			// throws, so the buttons and spinner always recover.
			case 2015020138:
				weixin.setClickable(true);
				weibo.setClickable(true);
				loadingNoText.hide();
				break;
			}

		}

	};
	InputMethodManager imm; 
	
	// 倒计时相关
	private final int DELAY = 1000;
	/**
	 * Seconds left before the code can be requested again; 60 while no countdown runs.
	 */
	int count = 60;
	
	
	public static PhoneRegister1Fragment getInstance(UMSocialService controller) {
		PhoneRegister1Fragment phoneRegister1Fragment = new PhoneRegister1Fragment();
		phoneRegister1Fragment.mController = controller;
		return phoneRegister1Fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the host to be AppStartActivity, or this cast throws.
		appStartActivity = (AppStartActivity) getActivity();
		loading = new LoadingDialog(getActivity(), getActivity().getResources().getString(R.string.checking));
		// The dialog without text is used for the third-party sign-in flow, and the checking
		// dialog for code verification.
		loadingNoText = new LoadingDialog(getActivity(), "");
		imm = (InputMethodManager) appStartActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_phone_register1, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			// Takes any account already bound in the activity so the labels show it after the view
			// is recreated; if the lookup throws NullPointerException, both beans keep their
			// current values.
			mWeixinLoginBean = appStartActivity.getmWeixinLoginBean();
			mSinaLoginBean = appStartActivity.getmSinaLoginBean();
		} catch (NullPointerException e) {
		}
		initView(view);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View pressView) {
		// Clearing focus fires the phone field's focus listener, so every click also rechecks the
		// phone number and updates its tip.
		clearAllFocus();
		switch (pressView.getId()) {
		case R.id.back:
			// isFastDoubleClick(500) ignores repeat taps within 500 ms.
			if (!ButtonUtils.isFastDoubleClick(500)) {
				phoneNum.setText("");
				verificationCode.setText("");
				// Stops pending ticks, but the saved timestamp stays, so coming back resumes the
				// remaining countdown.
				handler.removeMessages(DELAY);
				appStartActivity.changFrament(0,
						false);
			}
			break;
		case R.id.area_choose:
			if (!ButtonUtils.isFastDoubleClick(500)) {
				// Request code 0 is the one onActivityResult matches to read the chosen area.
				startActivityForResult(new Intent(appStartActivity,
						ChooseAreaActivity.class), 0);
			}
			break;
		case R.id.num_delete:
			phoneNum.setText("");
			phoneNum.requestFocus();
			imm.showSoftInput(phoneNum, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.get_verification:
			// 检查手机号是否为空
			if (checkPhoneNum()) {
				// 发送校验码
				verification.setBackgroundResource(R.drawable.gray_button);
				verification.setClickable(false);
				LoginHttpHelper.requestGetTelCode(handler, 0, phoneNum.getText()
						.toString(), areaCode.getText().toString());
			}
			break;
		case R.id.weixin_login:
			if (!ButtonUtils.isFastDoubleClick(500)) {
				// The label decides the action: the bind text means not bound, so sign in;
				// otherwise it holds the nickname, and a tap unbinds by resetting the label and
				// icon and clearing the bean in the activity.
				if (weixinTv.getText().toString().equals(getResources().getString(R.string.weixin_bind))) {
					login(SHARE_MEDIA.WEIXIN);
				} else {
					// 解绑微信登录
					 weixinTv.setText(getResources().getString(R.string.weixin_bind));
					 weixinIv.setBackgroundResource(R.drawable.weixin_1);
					 mWeixinLoginBean = null;
					 appStartActivity.setmWeixinLoginBean(mWeixinLoginBean);
				}
			}
			break;
		case R.id.weibo_login:
			if (!ButtonUtils.isFastDoubleClick(500)) {
				// Same bind or unbind toggle as WeChat, keyed on the weibo label and
				// SinaLoginBean.
				if (weiboTv.getText().toString().equals(getResources().getString(R.string.weibo_bind))) {
					login(SHARE_MEDIA.SINA);
				} else {
					// 解绑微博登录
					weiboTv.setText(getResources().getString(R.string.weibo_bind));
					weiboIv.setBackgroundResource(R.drawable.weibo_1);
					mSinaLoginBean = null;
					appStartActivity.setmSinaLoginBean(mSinaLoginBean);
				}
			}
			break;
		case R.id.register:
			if (!ButtonUtils.isFastDoubleClick(500)) {
				checkCode();
			}
			break;
		case R.id.email_register:
			if (!ButtonUtils.isFastDoubleClick(500)) {
				phoneNum.setText("");
				verificationCode.setText("");
				handler.removeMessages(DELAY);
				appStartActivity.changFrament(1);
			}
			break;

		default:
			break;
		}
	}

	// 验证校验码是否符合规范
	final void checkCode() {
		// Checks run in order: empty code shows a toast; no code_id shows another; validated with
		// unchanged code, phone and area goes straight to fragment 9; anything else shows the
		// loading dialog, sends a verify request and disables register until the handler replies.
		String codeString = verificationCode.getText().toString();
		if (codeString == null || codeString.equals("")) {
			ToastUtils.show(getResources().getString(R.string.enter_verification_code));
		} else {
			// 校验码不为空，提交校验码
			if (code_id == null) {
				ToastUtils.show(getResources().getString(R.string.code_error_1));
			} else {
				// 用户输入的是原来的手机号和区号，且验证过，不需要重新验证
				if (isValidated) {
					// 已验证，验证输入的信息是否没变，如果没变不需要发送验证请求
					if (mTelCodeBean != null && mTelCodeBean.code.equals(codeString)
							&& mTelCodeBean.tel.equals(phoneNum.getText().toString())
							&& mTelCodeBean.tel_code.equals(areaCode.getText().toString())) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("TelCodeBean", mTelCodeBean);
						appStartActivity.changFrament(
								9, true,
								bundle);
					} else {
						loading.show();
						LoginHttpHelper.requestVerifyTel(handler, 0, code_id,
								codeString);
						registerBtn.setClickable(false);
					}
				} else {
					loading.show();
					LoginHttpHelper.requestVerifyTel(handler, 0, code_id,
							codeString);
					registerBtn.setClickable(false);
				}
			}
		}
	}

	/**
	 * 初始化view
	 */
	private void initView(View view) {
		// Binds views and listeners, then restores bound-account labels, the default area and any
		// running countdown.
		weixinIv = (ImageView) view.findViewById(R.id.weixin_iv);
		weiboIv = (ImageView) view.findViewById(R.id.weibo_iv);
		
		weixin = (RelativeLayout) view.findViewById(R.id.weixin_login);
		weixin.setOnClickListener(this);
		weibo = (RelativeLayout) view.findViewById(R.id.weibo_login);
		weibo.setOnClickListener(this);
		weixinTv = (TextView) view.findViewById(R.id.weixin_tv);

		if (mWeixinLoginBean != null) {
			weixinTv.setText(mWeixinLoginBean.nickname);
			weixinIv.setBackgroundResource(R.drawable.weixin);
		}
		weiboTv = (TextView) view.findViewById(R.id.weibo_tv);

		if (mSinaLoginBean != null) {
			weiboTv.setText(mSinaLoginBean.screen_name);
			weiboIv.setBackgroundResource(R.drawable.weibo);
		}

		areaChoose = (RelativeLayout) view.findViewById(R.id.area_choose);
		areaChoose.setOnClickListener(this);
		areaCode = (TextView) view.findViewById(R.id.area_code);
		areaName = (TextView) view.findViewById(R.id.area_name);

		// The default area comes from the first entry of PinyinAdapter.generals, element 0 as the
		// name and element 1 as the code.
		areaName.setText(PinyinAdapter.generals[0][0][0]);
		areaCode.setText(PinyinAdapter.generals[0][0][1]);

		back = (RelativeLayout) view.findViewById(R.id.back);
		back.setOnClickListener(this);
		emailRegister = (RelativeLayout) view.findViewById(R.id.email_register);
		emailRegister.setOnClickListener(this);

		registerBtn = (RelativeLayout) view.findViewById(R.id.register);
		registerBtn.setOnClickListener(this);

		phoneNum = (EditText) view.findViewById(R.id.phone_num);
		phoneNumErrorTip = (TextView) view.findViewById(R.id.numerrortip);
		phoneNumDelete = (ImageButton) view.findViewById(R.id.num_delete);
		phoneNumDelete.setOnClickListener(this);

		// Gaining focus hides the error tip; losing it validates the number, which may show the
		// tip.
		phoneNum.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					closeNumErrotip();
				} else {
					checkPhoneNum();
				}
			}
		});

		// 监听输入框，当输入状态改变就变掉错误提示
		phoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				closeNumErrotip();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			/**
			 * 当输入框发生变化的时候，判断文本长度
			 */
			@Override
			public void afterTextChanged(Editable s) {
				// The delete button is visible only while the field holds text.
				if (s.toString().length() > 0) {
					phoneNumDelete.setVisibility(View.VISIBLE);
				} else {
					phoneNumDelete.setVisibility(View.GONE);
				}
			}
		});

		verificationCode = (EditText) view.findViewById(R.id.verification);
		verification = (RelativeLayout) view
				.findViewById(R.id.get_verification);
		verification.setOnClickListener(this);

		verificationTip = (TextView) view.findViewById(R.id.verification_tv);
		if (isAdded()) {
			verificationTip.setText(getResources().getString(R.string.find_pass_word_tip_3));
		}
		// 计算时间差
		int timeBetween = 60 - (int) ((System.currentTimeMillis() / 1000) - ((SharedPreferenceUtils
				.getVerificationTime(appStartActivity)) / 1000));
		// A value of exactly 60, meaning less than a second has passed, is excluded along with
		// zero and negatives.
		if (timeBetween < 60 && timeBetween > 0) {
			// 说明，返回时是倒着计时，显示还没读完的时间
			count = timeBetween;
			Message message = new Message();
			message.what = DELAY;
			handler.sendMessage(message);
		}
		// The Done action submits the code like the register button; returning true consumes every
		// editor action.
		verificationCode.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// 验证校验码
					checkCode();
				}
				return true;
			}
		});
		
		// Tapping the background hides the keyboard.
		view.findViewById(R.id.root_view).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View pressView) {
						imm.hideSoftInputFromWindow(pressView.getWindowToken(),
								0); // 隐藏键盘
					}
				});
	}

	/**
	 * 显示电话号码错误提示
	 */
	private void showNumErrortip() {
		// The error tip is shown or hidden by recoloring its text, not by changing visibility.
		phoneNumErrorTip.setTextColor(getResources().getColor(
				R.color.garneren_appstart_orange));
	}

	/**
	 * 不显示电话号码错误提示
	 */
	final void closeNumErrotip() {
		phoneNumErrorTip.setTextColor(getResources().getColor(
				R.color.garneren_appstart_littlegray));
	}

	/**
	 * 判断手机号是否为空
	 */
	final boolean checkPhoneNum() {
		// Only checks that the trimmed number is non-empty; there is no format or length check.
		boolean isValid;
		if ("".equals(phoneNum.getText().toString().trim())) {
			isValid = false;
			showNumErrortip();
		} else {
			isValid = true;
			closeNumErrotip();
		}
		return isValid;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any exception here, such as a null intent when the user backs out or a missing extra, is
		// ignored and the previous area stays.
		if (requestCode == 0) {
			try {
				String[] area = intent.getStringArrayExtra(ChooseAreaActivity.AREA);
				areaName.setText(area[0]);
				areaCode.setText(area[1]);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Hiding the soft keyboard here means every click in onClick also closes it.
	 */
	private void clearAllFocus() {
		phoneNum.clearFocus();
		verificationCode.clearFocus();
		UIHelper.hideSoftInput(appStartActivity);
	}

	/**
	 * 授权。如果授权成功，则获取用户信息
	 * 
	 * @param platform
	 */
	public void login(final SHARE_MEDIA platform) {
		// After authorization, a non-empty uid leads to a platform-info request. When info
		// arrives, the buttons are disabled, a spinner is shown, a bean is built and stored in the
		// activity, and a third-party login is sent: type 1 with the WeChat openid, type 2 with
		// the Sina uid. The handler then restores the UI.
		mController.doOauthVerify(getActivity(), platform, new UMAuthListener() {
			@Override
			public void onError(SocializeException e, SHARE_MEDIA media) {
				
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA media) {
				String uid = value.getString("uid");
				if (!TextUtils.isEmpty(uid)) {
					mController.getPlatformInfo(getActivity(), media, new UMDataListener() {
						@Override
						public void onStart() {
							
						}

						@Override
						public void onComplete(int status,Map<String, Object> info) {
							// With null info nothing is disabled or shown, so the buttons stay
							// usable.
							if (info == null)
								return;
							
							weixin.setClickable(false);
							weibo.setClickable(false);
							loadingNoText.show();
							if (platform == SHARE_MEDIA.WEIXIN) {
								// A missing key makes toString throw, which is caught and turned
								// into message 2015020138 to undo the disabled buttons and
								// spinner.
								try {
									mWeixinLoginBean = new WeixinLoginBean();
									mWeixinLoginBean.nickname = info.get("nickname").toString();
									mWeixinLoginBean.headimgurl = info.get("headimgurl").toString();
									mWeixinLoginBean.openid = info.get("openid").toString();
									mWeixinLoginBean.thirdData = info.toString();
									
									weixinTv.setText(mWeixinLoginBean.nickname);
									weixinIv.setBackgroundResource(R.drawable.weixin);
									appStartActivity.setmWeixinLoginBean(mWeixinLoginBean);
									LoginHttpHelper.requestThirdPartyLogin(handler, 1, mWeixinLoginBean.openid);
								} catch (Exception e) {handler.sendEmptyMessage(2015020138);}
								LogOut.i("zyx", "微信info=" + info.toString());
							} else if (platform == SHARE_MEDIA.SINA) {
								try {
									mSinaLoginBean = new SinaLoginBean();
									mSinaLoginBean.screen_name = info.get("screen_name").toString();
									mSinaLoginBean.uid = info.get("uid").toString();
									mSinaLoginBean.profile_image_url = info.get("profile_image_url").toString();
									mSinaLoginBean.thirdData = info.toString();
									
									weiboTv.setText(mSinaLoginBean.screen_name);
									weiboIv.setBackgroundResource(R.drawable.weibo);
									appStartActivity.setmSinaLoginBean(mSinaLoginBean);
									LoginHttpHelper.requestThirdPartyLogin(handler, 2, mSinaLoginBean.uid);
								} catch (Exception e) {handler.sendEmptyMessage(2015020138);}
								LogOut.i("zyx", "微博info=" + info.toString());
							}
						}
					});
				} else {
					ToastUtils.show(appStartActivity.getResources().getString(R.string.auth_fial));
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA media) {
			}

			@Override
			public void onStart(SHARE_MEDIA media) {
				// When WeChat is not available this only shows a toast; it does not stop the
				// authorization call.
				if (platform == SHARE_MEDIA.WEIXIN) {
					// 检测微信是否可用
					if (!LoginFragment.isAvilible(appStartActivity)) {
						ToastUtils.show(appStartActivity.getResources().getString(R.string.weixin_error));
					}
				}
			}
		});

	}

}
