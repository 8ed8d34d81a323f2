/*
 * Runs the second step of phone registration inside AppStartActivity. It collects an email, a
 * password and a nickname, checks them locally, and can bind a WeChat or Weibo account through the
 * Umeng social controller. Pressing register, or Done on the email keyboard, reruns any failed
 * field checks. Only when all three validity flags are true does it show the loading dialog and
 * ask for a location fix. The location callback then reads the fields and sends the registration
 * request with the phone code data from the fragment arguments. Server replies, third-party login
 * replies and chat-server logins all come back through the handler, which recolours error tips,
 * re-enables the social buttons and switches screens.
 */
package com.garneren.ui.fragment.login;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.api.LoginHttpHelper;
import com.garneren.models.dmain.LocationBean;
import com.garneren.models.login.LoginDataBean;
import com.garneren.models.login.SinaLoginBean;
import com.garneren.models.login.TelCodeBean;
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
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * Implements AMapLocationListener only to receive the AMapLocation callback that triggers the
 * registration request. The four platform Location callbacks are left empty.
 */
public class PhoneRegister2Fragment extends BaseFragment implements
		OnClickListener, AMapLocationListener {

	private RelativeLayout registerBtn;
	private RelativeLayout back;
	private EditText email;
	private EditText password;
	EditText nickname;
	/**
	 * Phone-step data read from the "TelCodeBean" argument. Its code, code_id, tel and tel_code go
	 * into the registration request, so the fragment must be given this argument before it is
	 * shown.
	 */
	private TelCodeBean mTelCodeBean;

	private TextView emailerrortip;
	private TextView passerrortip;
	private TextView nicknameerrortip;
	/**
	 * Validation results, set only by checkEmail, checkPassword and checkNickName. register() goes
	 * ahead only when all three are true. Typing does not reset a flag; only the next check does.
	 */
	boolean isCheckEmailSuccess;
	boolean isCheckPassSuccess;
	boolean isCheckNickName;

	RelativeLayout weixin;
	RelativeLayout weibo;
	ImageButton emailDelete;
	ImageButton passwordDelete;
	ImageButton nicknameDelete;
	InputMethodManager imm;

	/**
	 * Social accounts bound so far, either of which may be null. They are read from and written
	 * back to AppStartActivity. They also prefill the nickname, supply the head image URL after
	 * registration, and are passed to getThirdJson for the request.
	 */
	WeixinLoginBean mWeixinLoginBean;
	SinaLoginBean mSinaLoginBean;
	 TextView weixinTv;
	 TextView weiboTv;
	ImageView weixinIv;
	ImageView weiboIv;
	AppStartActivity appStartActivity;
	
	private LocationManagerProxy mLocationManagerProxy;
	LocationBean mLocationBean;
	/**
	 * loading covers form registration and the chat login that follows it. loadingNoText covers
	 * the social bind flow. Each is hidden on its own handler paths.
	 */
	LoadingDialog loading;
	LoadingDialog loadingNoText;
	/**
	 * Umeng social service used by login() for OAuth and the profile lookup. Only getInstance sets
	 * it.
	 */
	UMSocialService mController;

	
	/**
	 * Builds the fragment with the shared social controller. The caller still has to set the
	 * "TelCodeBean" argument that onViewCreated reads.
	 */
	public static PhoneRegister2Fragment getInstance(UMSocialService controller) {
		PhoneRegister2Fragment fragment = new PhoneRegister2Fragment();
		fragment.mController = controller;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast ties this fragment to AppStartActivity, whose bean accessors and fragment
		// switching are used throughout.
		appStartActivity = (AppStartActivity) getActivity();
		loading = new LoadingDialog(getActivity(), getActivity().getResources()
				.getString(R.string.registing));
		// Dialog with empty text, shown while a social account is being bound.
		loadingNoText = new LoadingDialog(getActivity(), "");
		imm = (InputMethodManager) appStartActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout params are not applied to the
		// root view.
		View v = inflater.inflate(R.layout.fragment_phone_register2, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Any exception while reading the argument or the host beans is swallowed, leaving those
		// fields null. The view is still built either way.
		try {
			mTelCodeBean = (TelCodeBean) getArguments().getSerializable(
					"TelCodeBean");
			mWeixinLoginBean = appStartActivity.getmWeixinLoginBean();
			mSinaLoginBean = appStartActivity.getmSinaLoginBean();
		} catch (NullPointerException e) {

		} catch (Exception e) {
		}
		// Runs after the beans are read, because initView shows bound nicknames and icons from
		// them.
		initView(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		// On every resume the nickname field is overwritten with the WeChat nickname, or with the
		// Weibo screen name if only Weibo is bound. WeChat wins when both are bound.
		if (mWeixinLoginBean != null&&nickname !=null) {
			nickname.setText(mWeixinLoginBean.nickname);
		}else if(mSinaLoginBean != null&&nickname != null){
			nickname.setText(mSinaLoginBean.screen_name);
		}
	}

	@Override
	public void onClick(View v) {
		// Clearing focus fires the focused field's focus listener, so the field being left is
		// validated and its tip recoloured before the click is handled.
		clearAllFocus();
		switch (v.getId()) {
		case R.id.back:
			appStartActivity.changFrament(8, false);
			break;
		case R.id.register:
			// ButtonUtils drops clicks within 500 ms of the previous one. Only fields whose flag
			// is false are rechecked. register() does nothing unless all three passed, so a bad
			// field just leaves its tip highlighted.
			if (!ButtonUtils.isFastDoubleClick(500)) {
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

		case R.id.email_delete:
			email.setText("");
			email.requestFocus();
			imm.showSoftInput(email, InputMethodManager.SHOW_FORCED);
			break;

		case R.id.nickname_delete:
			nickname.setText("");
			nickname.requestFocus();
			imm.showSoftInput(nickname, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.password_delete:
			password.setText("");
			password.requestFocus();
			imm.showSoftInput(password, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.weibo_login:
			if (!ButtonUtils.isFastDoubleClick(500)) {
				// The label text doubles as bind state. If it still reads the bind prompt, OAuth
				// starts. Otherwise the click unbinds: the prompt and grey icon return, and the
				// bean is cleared here and in the host.
				if (weiboTv
						.getText()
						.toString()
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
		case R.id.weixin_login:
			// Same toggle as the Weibo case, for WeChat.
			if (!ButtonUtils.isFastDoubleClick(500)) {
				if (weixinTv
						.getText()
						.toString()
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
		}
	}

	/**
	 * The request is not sent here. It is sent from the location callback, and the dialog stays up
	 * until the handler gets a reply or the chat login ends.
	 */
	final void register() {
		if (isCheckEmailSuccess && isCheckPassSuccess && isCheckNickName) {
			loading.show();
			initLoaction();

		}
	}

	/**
	 * Registers this fragment as listener on the AMap network provider, then enables GPS.
	 * Registration waits for onLocationChanged(AMapLocation), so no fix callback means no request.
	 */
	public void initLoaction() {
		mLocationManagerProxy = LocationManagerProxy
				.getInstance(appStartActivity);
		mLocationManagerProxy.requestLocationData(
				LocationProviderProxy.AMapNetwork, -1, 0.00001f, this);
		mLocationManagerProxy.setGpsEnable(true);
	}

	private void initView(View view) {
		weixinIv = ((ImageView) view.findViewById(R.id.weixin_iv));
		weiboIv = ((ImageView) view.findViewById(R.id.weibo_iv));
		weixin = ((RelativeLayout) view.findViewById(R.id.weixin_login));
		weixin.setOnClickListener(this);
		weibo = ((RelativeLayout) view.findViewById(R.id.weibo_login));
		weibo.setOnClickListener(this);

		weixinTv = ((TextView) view.findViewById(R.id.weixin_tv));
		// A bound account shows its name and coloured icon. An unbound one keeps the layout's bind
		// label, which onClick compares against to choose between bind and unbind.
		if (mWeixinLoginBean != null) {
			weixinTv.setText(mWeixinLoginBean.nickname);
			weixinIv.setBackgroundResource(R.drawable.weixin);
		}
		weiboTv = ((TextView) view.findViewById(R.id.weibo_tv));
		if (mSinaLoginBean != null) {
			weiboTv.setText(mSinaLoginBean.screen_name);
			weiboIv.setBackgroundResource(R.drawable.weibo);
		}
		registerBtn = (RelativeLayout) view.findViewById(R.id.register);
		registerBtn.setOnClickListener(this);
		back = (RelativeLayout) view.findViewById(R.id.back);
		back.setOnClickListener(this);

		email = (EditText) view.findViewById(R.id.email);
		password = (EditText) view.findViewById(R.id.password);
		nickname = (EditText) view.findViewById(R.id.nickname);

		emailDelete = (ImageButton) view.findViewById(R.id.email_delete);
		emailDelete.setOnClickListener(this);
		passwordDelete = (ImageButton) view.findViewById(R.id.password_delete);
		passwordDelete.setOnClickListener(this);
		nicknameDelete = (ImageButton) view.findViewById(R.id.nickname_delete);
		nicknameDelete.setOnClickListener(this);

		// Gaining focus greys the tip, and losing focus runs the check. Focus loss is the usual
		// way the validity flags get set.
		email.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					closeEmailErrotip();
				} else {
					checkEmail();

				}

			}
		});

		// Typing only greys the tip and toggles the clear button. The flag from the last check
		// stays until the next focus loss or register press.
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

		// Same focus pattern as email, for the password.
		password.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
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

		// Same focus pattern as email, for the nickname.
		nickname.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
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

		// Done on the email keyboard acts like the register button, but without the double-click
		// guard or clearAllFocus. Returning true consumes every editor action, not just Done.
		email.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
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
				return true;
			}

		});

		// Tapping the background hides the keyboard.
		view.findViewById(R.id.root_view).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				});

		emailerrortip = (TextView) view.findViewById(R.id.emailerrortip);
		passerrortip = (TextView) view.findViewById(R.id.passerrortip);

		nicknameerrortip = (TextView) view.findViewById(R.id.nicknameerrortip);

	}

	/**
	 * These helpers never change visibility, only the tip colour, orange for an error and light
	 * grey otherwise.
	 */
	final void showEmailErrortip() {
		emailerrortip.setTextColor(getResources().getColor(
				R.color.garneren_appstart_orange));
	}

	final void closeEmailErrotip() {
		emailerrortip.setTextColor(getResources().getColor(
				R.color.garneren_appstart_littlegray));
	}

	final void showPassErrortip() {
		
		passerrortip.setTextColor(getResources().getColor(
				R.color.garneren_appstart_orange));
	}

	final void closePassErrotip() {
		passerrortip.setTextColor(getResources().getColor(
				R.color.garneren_appstart_littlegray));
	}

	final void showNicknameErrortip() {
		nicknameerrortip.setTextColor(getResources().getColor(
				R.color.garneren_appstart_orange));
	}

	final void closeNicknameErrotip() {
		nicknameerrortip.setTextColor(getResources().getColor(
				R.color.garneren_appstart_littlegray));
	}

	/**
	 * An empty email passes. The tip is shown only when the trimmed text is non-empty and
	 * StringUtils.isEmail rejects it: "" passes and "abc" fails.
	 */
	final void checkEmail() {
		String emailAddres = email.getText().toString().trim();
		
		isCheckEmailSuccess = false;
		if (!StringUtils.isEmail(emailAddres)
				&& (emailAddres != null && !emailAddres.equals(""))) {
			showEmailErrortip();
		} else {
			isCheckEmailSuccess = true;
		}
	}

	/**
	 * The password is not trimmed, so surrounding spaces count. It fails when empty or when
	 * StringUtils.isPassWord rejects it.
	 */
	final void checkPassword() {
		String pw = password.getText().toString();
		isCheckPassSuccess = false;
		if ("".equals(pw)) {
			showPassErrortip();
		} else if (!StringUtils.isPassWord(pw)) {
			showPassErrortip();
		} else {
			isCheckPassSuccess = true;
		}
	}

	/**
	 * The trimmed length must be 2 to 30 inclusive: "A" fails, "Al" passes, and 31 characters
	 * fail.
	 */
	final void checkNickName() {
		String name = nickname.getText().toString().trim();
		isCheckNickName = false;
		if ("".equals(name) || name.length() < 2 || name.length() > 30) {
			showNicknameErrortip();
		} else {
			isCheckNickName = true;
		}
	}

	/**
	 * Calling clearFocus on each field triggers the focus listeners, so whichever field was
	 * focused gets validated before the keyboard is hidden.
	 */
	private void clearAllFocus() {
		email.clearFocus();
		password.clearFocus();
		nickname.clearFocus();
		UIHelper.hideSoftInput(appStartActivity);
	}

	/**
	 * Two steps: OAuth verification, then, for a non-empty uid, a profile fetch. The profile map
	 * fills the matching bean, the UI and the host, and the third-party login request is sent with
	 * the handler. Errors and cancel do nothing.
	 */
	public void login(final SHARE_MEDIA media) {

		mController.doOauthVerify(getActivity(), media,
				new UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
						// For WeChat, onStart only shows a toast when LoginFragment.isAvilible
						// returns false. OAuth is not stopped here.
						if (media == SHARE_MEDIA.WEIXIN) {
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
					public void onComplete(Bundle value,
							final SHARE_MEDIA platform) {
						// An empty or missing uid ends the flow with the auth failure toast. No
						// dialog is up yet, so nothing needs hiding.
						String uid = value.getString("uid");
						if (!TextUtils.isEmpty(uid)) {

							mController.getPlatformInfo(getActivity(),
									platform, new UMDataListener() {

										@Override
										public void onStart() {

										}

										@Override
										public void onComplete(int status,
												Map<String, Object> info) {
											if (info != null) {
												// The social buttons stay disabled and loadingNoText
												// stays shown until handler gets a reply to
												// requestThirdPartyLogin, or until reading info fails.
												weixin.setClickable(false);
												weibo.setClickable(false);
												loadingNoText.show();
												if (media == SHARE_MEDIA.WEIXIN) {
													// Calling toString on a missing key throws. The
													// catch then sends 2015020138 so the handler
													// re-enables the buttons and hides loadingNoText.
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
														// The UI and host are updated before the request, so
														// the account shows as bound whatever the
														// third-party login later returns.
														weixinTv.setText(mWeixinLoginBean.nickname);
														weixinIv.setBackgroundResource(R.drawable.weixin);
														nickname.setText(mWeixinLoginBean.nickname);
														appStartActivity
																.setmWeixinLoginBean(mWeixinLoginBean);
														// 1 = WeChat account
														LoginHttpHelper
																.requestThirdPartyLogin(
																		handler,
																		1,
																		mWeixinLoginBean.openid);
													} catch (Exception e) {
														handler.sendEmptyMessage(2015020138);
													}

													LogOut.i("zyx", "微信info="
															+ info.toString());
												} else if (media == SHARE_MEDIA.SINA) {
													// Same reads as the WeChat branch, using the
													// screen_name, uid and profile_image_url keys. A
													// missing key goes to the same 2015020138 path.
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
														appStartActivity
																.setmSinaLoginBean(mSinaLoginBean);
														// 2 = Weibo account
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


	/**
	 * Uses the Looper of the thread that constructs the fragment, and every case touches views
	 * directly. message.what selects the reply kind.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message message) {

			switch (message.what) {
			// registration failed; the error code marks the offending field
			case 2015020171:
				// A string obj takes priority over the error code. Status "9" ends all activities
				// and opens the forced email-check screen. Without obj, arg1 picks the tip: 807 or
				// 506 highlight email, 512 or 503 password, 511 or 504 nickname. Unlisted codes
				// highlight nothing.
				if (message.obj != null) {
					String status = (String) message.obj;
					if (status.equals("9")) {
						AppManager.getAppManager().finishAllActivity();
						ActivityUtils
								.startForeceCheckEmailActivity(BaseApplication
										.getInstance());
					}
				} else {
					int retcode = message.arg1;
					switch (retcode) {
					case 807:
						showEmailErrortip();
						break;
					case 512:
						showPassErrortip();
						break;
					case 511:
						showNicknameErrortip();
						break;
					case 503:
						showPassErrortip();
						break;
					case 504:
						showNicknameErrortip();
						break;
					case 506:
						showEmailErrortip();
						break;
					}
				}
				// Hidden for every failure variant so the form can be resubmitted.
				loading.hide();
				break;
			// upload the bound head icon, then log in to the chat server
			case 2015020170:
				// The head-icon service starts before loginData is checked. It gets no head_url
				// extra when no account is bound.
				Intent intent = new Intent(getActivity(), UpLoadHeadIcon.class);

				Bundle bundle = new Bundle();
				if (mWeixinLoginBean != null) {
					bundle.putString("head_url", mWeixinLoginBean.headimgurl);
				} else if (mSinaLoginBean != null) {
					bundle.putString("head_url", mSinaLoginBean.profile_image_url);
				}
				intent.putExtras(bundle);
				getActivity().startService(intent);


				LoginDataBean loginData = (LoginDataBean) message.obj;
				// A null obj leaves loading shown, since only the chat callbacks hide it.
				if (loginData != null) {

					// On success, groups and conversations load before the fragment switch.
					EMChatManager.getInstance().login(loginData.hx_username,
							loginData.hx_password, new EMCallBack() {// 回调
								@Override
								public void onSuccess() {
									// The dialog work and fragment switch are posted to the UI
									// thread through runOnUiThread.
									appStartActivity.runOnUiThread(new Runnable() {
										public void run() {
											EMGroupManager.getInstance()
													.loadAllGroups();
											EMChatManager.getInstance()
													.loadAllConversations();
											LogOut.i("HX", "登陆聊天服务器成功！");
											loading.hide();
											appStartActivity.changFrament(2,true);

										}
									});
								}

								@Override
								public void onProgress(int progress, String status) {

								}

								@Override
								public void onError(int code, String message) {
									// On chat login failure only the dialog is hidden, and the
									// fragment stays on this screen.
									LogOut.i("HX", "登陆聊天服务器失败！");
									appStartActivity.runOnUiThread(new Runnable() {
										public void run() {
											loading.hide();
										}
									});
								}
							});
				}
				break;
			// log in to the chat server, then open the main screen
			case 2015020000:
				// The buttons come back as soon as the third-party login reply arrives.
				// loadingNoText stays until the chat login ends.
				weixin.setClickable(true);
				weibo.setClickable(true);

				LoginDataBean loginBean = (LoginDataBean) message.obj;
				if (loginBean != null) {

					EMChatManager.getInstance().login(loginBean.hx_username,
							loginBean.hx_password, new EMCallBack() {// 回调
								@Override
								public void onSuccess() {
									appStartActivity.runOnUiThread(new Runnable() {
										public void run() {
											EMGroupManager.getInstance().loadAllGroups();
											EMChatManager.getInstance().loadAllConversations();
											LogOut.i("HX", "登陆聊天服务器成功！");
											loadingNoText.hide();

											ActivityUtils.startActivity(appStartActivity,MainActivity.class);
											// Starts MainActivity and finishes the whole start
											// activity, so the rest of registration is skipped.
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
				loadingNoText.hide();
				// Same status "9" handling as a registration failure. Other statuses just return
				// to the form.
				if (message.obj != null) {
					String status = (String) message.obj;
					if (status.equals("9")) {
						AppManager.getAppManager().finishAllActivity();
						ActivityUtils
								.startForeceCheckEmailActivity(BaseApplication
										.getInstance());
					}
				}
				break;
			// Both codes only end the bind flow. login() sends 2015020138 itself when reading the
			// profile map fails.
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

			default:
				break;
			}
		}
	};

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A new bean is made on each callback. It stays empty when the fix is null or reports a
		// non-zero error code, and registration is sent in every case.
		mLocationBean = new LocationBean();
		if (location != null) {
			LogOut.i("zyx",
					"ErrorCode="
							+ location.getAMapException().getErrorCode());
			// On error code 0 the coordinates are stored. A network fix also carries country,
			// province, city, district and address directly.
			if (location.getAMapException().getErrorCode() == 0) {
				mLocationBean.latitude = String.valueOf(location
						.getLatitude());
				mLocationBean.longitude = String.valueOf(location
						.getLongitude());
				if (location.getProvider().equals(
						LocationProviderProxy.AMapNetwork)) {
					
					mLocationBean.country = location
							.getCountry();
					mLocationBean.state = location
							.getProvince();
					mLocationBean.city = location.getCity();
					mLocationBean.subLocality = location
							.getDistrict();
					mLocationBean.address = location
							.getAddress();
				} else if (location.getProvider().equals(
						LocationManager.GPS_PROVIDER)) {
					
					GeocodeSearch geocoderSearch = new GeocodeSearch(
							appStartActivity);
					LatLonPoint latLonPoint = new LatLonPoint(
							location.getLatitude(),
							location.getLongitude());
					RegeocodeQuery query = new RegeocodeQuery(
							latLonPoint, 200,
							GeocodeSearch.AMAP);
					
					geocoderSearch
							.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {

								@Override
								public void onRegeocodeSearched(
										RegeocodeResult result,
										int rCode) {
									// Only rCode 0 with a non-null formatted address fills state,
									// city and district. Country and address stay unset in this
									// branch.
									if (rCode == 0) {
										if (result != null
												&& result.getRegeocodeAddress() != null
												&& result.getRegeocodeAddress()
														.getFormatAddress() != null) {

											mLocationBean.state = result
													.getRegeocodeAddress()
													.getProvince();
											mLocationBean.city = result
													.getRegeocodeAddress()
													.getCity();
											mLocationBean.subLocality = result
													.getRegeocodeAddress()
													.getDistrict();

										}
									}
									
								}

								@Override
								public void onGeocodeSearched(
										GeocodeResult geocodeResult, int rCode) {
									
									
								}
							});
				}
				
			}
		}
		// Fields are read when the fix arrives, not at button press, so text edited while locating
		// is what gets sent. The email and nickname are trimmed but the password is not, matching
		// the checks.
		String email = PhoneRegister2Fragment.this.email.getText()
				.toString().trim();
		String nickname = PhoneRegister2Fragment.this.nickname.getText()
				.toString().trim();
		String password = PhoneRegister2Fragment.this.password.getText()
				.toString();

		// mTelCodeBean must be non-null here. Both social beans, either of which may be null, go
		// to the host's getThirdJson.
		LoginHttpHelper.requestTelRegister(handler, mTelCodeBean.code,
				mTelCodeBean.code_id, mTelCodeBean.tel,
				mTelCodeBean.tel_code, email, nickname, password,appStartActivity.getThirdJson(mSinaLoginBean, mWeixinLoginBean), mLocationBean);
		
		
	}
}
