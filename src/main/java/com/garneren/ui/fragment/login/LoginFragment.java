/*
 * Runs the login screen: an account-and-password form plus two third-party sign-in buttons,
 * checked on focus loss and again on submit before LoginHttpHelper sends the request with the
 * handler as the reply target. Third-party sign-in goes through the social service given to
 * getInstance, fills a login bean that is also stored on the host activity, and then asks the
 * server for a third-party login. Every server reply arrives in the handler, which either logs in
 * to the chat server and opens MainActivity, resets the buttons and dialogs, or switches the host
 * to another fragment. A broadcast receiver, registered once the views exist, switches the account
 * hint and tip text between the two register modes.
 */
package com.garneren.ui.fragment.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.api.LoginHttpHelper;
import com.garneren.models.login.LoginDataBean;
import com.garneren.models.login.SinaLoginBean;
import com.garneren.models.login.WeixinLoginBean;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginFragment extends BaseFragment implements OnClickListener {
	AppStartActivity appStartActivity;
	private RelativeLayout loginBtn, registerBtn, findPassWord;
	private TextView passerrortip, findPassWordTv;
	TextView emailerrortip, weixinTv, weiboTv;
	RelativeLayout weixin, weibo;
	ImageButton emailDelete, passwordDelete;
	EditText email, password;

	LoadingDialog loading, loadingNoText;

	/**
	 * Set only by getInstance; login() calls methods on it, so the fragment has to be built
	 * through that factory.
	 */
	UMSocialService mController;
	/**
	 * These flags are set by checkEmail and checkPassword. The submit paths rerun a check only
	 * while its flag is false, and typing does not reset a flag, so a passed check stands until
	 * the next focus loss runs it again.
	 */
	boolean isCheckEmailSuccess;
	boolean isCheckPassSuccess;

	InputMethodManager imm;

	/**
	 * A null bean means that account is not linked, and its button then shows the default login
	 * label. The beans are mirrored on the host activity through its setters, so they outlive this
	 * fragment.
	 */
	WeixinLoginBean mWeixinLoginBean;
	SinaLoginBean mSinaLoginBean;
	
	public static LoginFragment getInstance(UMSocialService mController){
		LoginFragment fragment = new LoginFragment();
		fragment.mController = mController;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host has to be an AppStartActivity; every call that changes fragments, stores beans
		// or builds the third-party JSON goes through this cast reference.
		appStartActivity = (AppStartActivity) getActivity();
		// There are two dialogs: the one with text covers a password login, and the one without
		// text covers third-party sign-in. The handler hides both on each exit path.
		loading = new LoadingDialog(getActivity(), getActivity().getResources().getString(R.string.logining));
		loadingNoText = new LoadingDialog(getActivity(), "");
		imm = (InputMethodManager) appStartActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The tip views always show their text. An error is shown only by turning them orange, so
		// resuming sets both back to the neutral gray.
		closeEmailErrotip();
		closePassErrotip();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_garneren_login, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Reading the beans back from the host lets a link made earlier show its nickname here; if
		// the call throws a NullPointerException, the fields stay null.
		try {
			mWeixinLoginBean = appStartActivity.getmWeixinLoginBean();
			mSinaLoginBean = appStartActivity.getmSinaLoginBean();
		} catch (NullPointerException e) {
		}

		// initView has to run before the receiver is registered, because onReceive writes to email
		// and emailerrortip.
		initView(view);
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_view");
		appStartActivity.registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in onViewCreated and uses the same host reference.
		appStartActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * The isAdded guard is needed because getResources throws IllegalStateException while the
	 * fragment is detached, and these methods can be called from listeners and the handler.
	 */
	private void showEmailErrortip() {
		if (isAdded()) {
			emailerrortip.setTextColor(getResources().getColor(R.color.garneren_appstart_orange));
		}
	}

	final void closeEmailErrotip() {
		if (isAdded()) {
			emailerrortip.setTextColor(getResources().getColor(R.color.garneren_appstart_littlegray));
		}
	}

	private void showPassErrortip() {
		if (isAdded()) {
			passerrortip.setTextColor(getResources().getColor(R.color.garneren_appstart_orange));
		}
	}

	final void closePassErrotip() {
		if (isAdded()) {
			passerrortip.setTextColor(getResources().getColor(R.color.garneren_appstart_littlegray));
		}
	}

	/**
	 * Only emptiness is checked, after trimming; for example, "  " trims to "", so the flag stays
	 * false and the tip turns orange, while "a" passes.
	 */
	final void checkEmail() {
		String emailStr = email.getText().toString().trim();
		isCheckEmailSuccess = false;
		if ("".equals(emailStr)) {
			showEmailErrortip();
		} else {
			isCheckEmailSuccess = true;
		}
	}

	/**
	 * The password is not trimmed. A non-empty value also has to satisfy StringUtils.isPassWord,
	 * and either failure turns the tip orange.
	 */
	final void checkPassword() {
		String pwdStr = password.getText().toString();
		isCheckPassSuccess = false;
		if ("".equals(pwdStr)) {
			showPassErrortip();
		} else {
			if (!StringUtils.isPassWord(pwdStr)) {
				showPassErrortip();
			} else {
				isCheckPassSuccess = true;
			}
		}
	}

	private void initView(View view) {
		weixin = (RelativeLayout) view.findViewById(R.id.weixin_login);
		weixin.setOnClickListener(this);
		weibo = (RelativeLayout) view.findViewById(R.id.weibo_login);
		weibo.setOnClickListener(this);

		weixinTv = (TextView) view.findViewById(R.id.weixin_tv);
		weiboTv = (TextView) view.findViewById(R.id.weibo_tv);
		// Each label shows the linked account's name when a bean exists. onClick later compares
		// the label with the default login string to decide whether a tap links the account or
		// unlinks it.
		if (mWeixinLoginBean != null) {
			weixinTv.setText(mWeixinLoginBean.nickname);
		}
		weiboTv = (TextView) view.findViewById(R.id.weibo_tv);
		if (mSinaLoginBean != null) {
			weiboTv.setText(mSinaLoginBean.screen_name);
		}

		findPassWord = (RelativeLayout) view.findViewById(R.id.find_password);
		findPassWord.setOnClickListener(this);

		findPassWordTv = (TextView) view.findViewById(R.id.find_password_tv);
		// setFlags replaces every paint flag, so anti-aliasing has to be turned back on after the
		// underline is set.
		findPassWordTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findPassWordTv.getPaint().setAntiAlias(true);

		emailerrortip = (TextView) view.findViewById(R.id.emailerrortip);
		passerrortip = (TextView) view.findViewById(R.id.passerrortip);
		emailDelete = (ImageButton) view.findViewById(R.id.email_delete);
		emailDelete.setOnClickListener(this);

		passwordDelete = (ImageButton) view.findViewById(R.id.password_delete);
		passwordDelete.setOnClickListener(this);

		loginBtn = (RelativeLayout) view.findViewById(R.id.login);
		registerBtn = (RelativeLayout) view.findViewById(R.id.registerBtn);
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);

		email = (EditText) view.findViewById(R.id.email);
		email.setSelection(0);

		// Leaving the field runs the check, and entering it clears the error color, so the tip
		// reflects only a finished edit.
		email.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkEmail();
				} else {
					closeEmailErrotip();
				}
			}
		});
		email.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				closeEmailErrotip();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The delete button is visible only while the field holds text; after clearing,
				// the length 0 hides it again.
				if (s.toString().length() > 0) {
					emailDelete.setVisibility(View.VISIBLE);
				} else {
					emailDelete.setVisibility(View.GONE);
				}
			}
		});

		// The hint and tip text depend on the register mode. The receiver below applies the same
		// choice when the mode changes later.
		if(BaseApplication.getInstance().getIsShowPhoneRegister()){
			email.setHint(getResources().getString(R.string.login_num));
			emailerrortip.setText(getResources().getString(R.string.login_tip_7));
		}else{
			email.setHint(getResources().getString(R.string.email));
			emailerrortip.setText(getResources().getString(R.string.login_tip_8));
		}
		
		password = (EditText) view.findViewById(R.id.password);
		password.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkPassword();
				} else {
					closePassErrotip();
				}
			}
		});

		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				closePassErrotip();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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

		// The keyboard's Done action runs the same steps as the login button. Returning true
		// consumes every editor action, whether or not it is Done.
		password.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// The submit is skipped whenever ButtonUtils.isFastDoubleClick(500) returns
					// true.
					if (!ButtonUtils.isFastDoubleClick(500)) {
						if (!isCheckEmailSuccess) {
							checkEmail();
						}
						if (!isCheckPassSuccess) {
							checkPassword();
						}	
						if (isCheckEmailSuccess && isCheckPassSuccess) {
							loading.show();
							// The account text is sent as typed, since the trim in checkEmail is
							// used only for the emptiness test. getThirdJson receives whichever
							// beans are currently linked, and either may be null.
							LoginHttpHelper.requestLogin(handler, email.getText().toString(), password.getText().toString(), appStartActivity.getThirdJson(mSinaLoginBean, mWeixinLoginBean));
						}
					}
				}
				return true;
			}
		});

		// Tapping outside the fields hides the keyboard.
		view.findViewById(R.id.root_view).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Clearing focus first fires the fields' focus listeners, so checkEmail and checkPassword
		// run for a focused field before the tapped view is handled.
		clearAllFocus();
		switch (v.getId()) {
		case R.id.email_delete:
			email.setText("");
			// Focus and the keyboard are restored here because clearAllFocus has just hidden the
			// keyboard.
			email.requestFocus();
			imm.showSoftInput(email, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.password_delete:
			password.setText("");
			password.requestFocus();
			imm.showSoftInput(password, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.find_password:
			if (!ButtonUtils.isFastDoubleClick(500)) {
				// The form is cleared before the fragment switch; the switch code is 10 in
				// phone-register mode and 5 otherwise.
				email.setText("");
				password.setText("");
				closeEmailErrotip();
				closePassErrotip();
				if (BaseApplication.getInstance().getIsShowPhoneRegister()) {
					appStartActivity.changFrament(10, true);
				} else {
					appStartActivity.changFrament(5, true);
				}
				email.setText("");
				email.requestFocus();
				imm.showSoftInput(email, InputMethodManager.SHOW_FORCED);
			}
			break;
		case R.id.login:
			// Because the focus listeners ran in clearAllFocus, the flags are usually current
			// here, and the request starts only when both pass.
			if (!ButtonUtils.isFastDoubleClick(500)) {
				if (!isCheckEmailSuccess) {
					checkEmail();
				}
				if (!isCheckPassSuccess) {
					checkPassword();
				}
				if (isCheckEmailSuccess && isCheckPassSuccess) {
					loading.show();
					LoginHttpHelper.requestLogin(handler, email.getText().toString(), password.getText().toString(), appStartActivity.getThirdJson(mSinaLoginBean, mWeixinLoginBean));
				}
			}
			break;
		case R.id.registerBtn:
			if (!ButtonUtils.isFastDoubleClick(500)) {
				email.setText("");
				password.setText("");
				closeEmailErrotip();
				if(BaseApplication.getInstance().getIsShowPhoneRegister()) {
					appStartActivity.changFrament(8, true);
				}else{
					appStartActivity.changFrament(1, true);
				}
			}
			break;
		case R.id.weixin_login:
			if (!ButtonUtils.isFastDoubleClick(500)) {
				// If the label still equals the default text, the account is not linked and OAuth
				// starts. Otherwise the tap unlinks it: the label is reset and a null bean is
				// pushed to the host.
				if (isAdded() && weixinTv.getText().toString().equals(getResources().getString(R.string.weixin_login))) {
					login(SHARE_MEDIA.WEIXIN);
				} else {
					if (isAdded()) {
						weixinTv.setText(getResources().getString(R.string.weixin_login));
						mWeixinLoginBean = null;
						appStartActivity.setmWeixinLoginBean(mWeixinLoginBean);
					}
				}
			}
			break;
		case R.id.weibo_login:
			if (!ButtonUtils.isFastDoubleClick(500)) {
				if (isAdded() && weiboTv.getText().toString().equals(getResources().getString(R.string.weibo_login))) {
					login(SHARE_MEDIA.SINA);
				} else {
					if (isAdded()) {
						weiboTv.setText(getResources().getString(R.string.weibo_login));
						mSinaLoginBean = null;
						appStartActivity.setmSinaLoginBean(mSinaLoginBean);
					}
				}
			}
			break;
		}
	}

	/**
	 * All installed package names are collected and matched against one fixed name, and an empty
	 * list gives false. The result is used only to show a warning when WEIXIN sign-in starts.
	 */
	public static boolean isAvilible(Context context) {
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains("com.tencent.mm");
	}
	
	/**
	 * Sign-in runs in two stages: doOauthVerify must return a uid before getPlatformInfo fetches
	 * the profile map, which is then copied into a bean before a third-party login request is
	 * sent.
	 */
	public void login(final SHARE_MEDIA media) {
		mController.doOauthVerify(getActivity(), media, new UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
				LogOut.i("HX", "onStart");
				// This only warns; the authorization call continues either way.
				if (media == SHARE_MEDIA.WEIXIN && !isAvilible(appStartActivity)) {
					ToastUtils.show(appStartActivity.getResources().getString(R.string.weixin_error));
				}
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				LogOut.i("HX", "onError");
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				LogOut.i("HX", "onComplete");
				// A missing or empty uid stops the flow with a toast, and neither button is
				// disabled.
				if (TextUtils.isEmpty(value.getString("uid"))) {
					ToastUtils.show(appStartActivity.getResources().getString(R.string.auth_fial));
				} else {
					mController.getPlatformInfo(getActivity(), platform, new UMDataListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(int status, Map<String, Object> info) {
							// Both buttons stay disabled and the dialog stays shown until a
							// handler message re-enables them. A null map does nothing and leaves
							// the buttons clickable.
							if (info != null) {
								weixin.setClickable(false);
								weibo.setClickable(false);
								loadingNoText.show();
								if (media == SHARE_MEDIA.WEIXIN) {
									try {
										mWeixinLoginBean = new WeixinLoginBean();
										// If the map lacks a key, get returns null and toString
										// throws; the catch below then posts the reset message.
										mWeixinLoginBean.nickname = info.get("nickname").toString();
										mWeixinLoginBean.headimgurl = info.get("headimgurl").toString();
										mWeixinLoginBean.openid = info.get("openid").toString();
										mWeixinLoginBean.thirdData = info.toString();
										appStartActivity.setmWeixinLoginBean(mWeixinLoginBean);
										weixinTv.setText(mWeixinLoginBean.nickname);

										// The WEIXIN request uses type 1 with openid, and the SINA
										// request below uses type 2 with uid.
										LoginHttpHelper.requestThirdPartyLogin(handler, 1, mWeixinLoginBean.openid);
									} catch (Exception e) {
										// This is the code that the handler's reset case handles:
										// it re-enables both buttons and hides both dialogs.
										handler.sendEmptyMessage(2015020138);

									}
									LogOut.i("zyx", "微信info=" + info.toString());
								} else if (media == SHARE_MEDIA.SINA) {
									try {
										mSinaLoginBean = new SinaLoginBean();
										mSinaLoginBean.screen_name = info.get("screen_name").toString();
										mSinaLoginBean.uid = info.get("uid").toString();
										mSinaLoginBean.profile_image_url = info.get("profile_image_url").toString();
										mSinaLoginBean.thirdData = info.toString();
										weiboTv.setText(mSinaLoginBean.screen_name);
										appStartActivity.setmSinaLoginBean(mSinaLoginBean);

										LoginHttpHelper.requestThirdPartyLogin(handler, 2, mSinaLoginBean.uid);
									} catch (Exception e) {
										handler.sendEmptyMessage(2015020138);

									}
									LogOut.i("zyx", "微博info=" + info.toString());
								}
							}
						}
					});
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});
	}

	private void clearAllFocus() {
		email.clearFocus();
		password.clearFocus();
		UIHelper.hideSoftInput(appStartActivity);
	}
	
	/**
	 * All login and third-party replies arrive here. Each case is recognised only by its code, so
	 * each case has to undo what the request set, namely the disabled buttons and the shown
	 * dialogs.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// This is the failure reply. Besides resetting the buttons and dialogs, an error
			// string of "9" closes every activity through AppManager and opens the forced
			// check-email activity.
			case 2015020001:
				weixin.setClickable(true);
				weibo.setClickable(true);
				loading.hide();
				loadingNoText.hide();
				if(msg.obj != null){
					String errorNum = (String)msg.obj;
					if(errorNum.equals("9")){
						AppManager.getAppManager().finishAllActivity();
						ActivityUtils.startForeceCheckEmailActivity(BaseApplication.getInstance());
					}
				}
				break;
			// This is the success reply. The dialogs stay shown while the chat-server login runs,
			// and the callbacks use runOnUiThread before touching views.
			case 2015020000:
				weixin.setClickable(true);
				weibo.setClickable(true);
				LoginDataBean bean = (LoginDataBean)msg.obj;
				if(bean != null){
					// log in to the chat server with the returned credentials
					EMChatManager.getInstance().login(bean.hx_username, bean.hx_password, new EMCallBack() {
						@Override
		             public void onSuccess() {
						   appStartActivity.runOnUiThread(new Runnable() {
							   public void run() {
								   // Groups and conversations are loaded before MainActivity
								   // starts, and then the host activity is finished.
								   EMGroupManager.getInstance().loadAllGroups();
					                EMChatManager.getInstance().loadAllConversations();
					                LogOut.i("HX", "登陆聊天服务器成功！");
					                loading.hide();
									loadingNoText.hide();
									ActivityUtils.startActivity(appStartActivity, MainActivity.class);
									appStartActivity.finish();
				                }
				            });
		                }
			            @Override
			            public void onProgress(int progress, String status) {
 
			            }
 
			            @Override
			            public void onError(int code, final String message) {
			            	// When the chat login fails, only the dialogs are hidden, so the user
			            	// stays on the filled-in form.
			            	LogOut.i("HX", "登陆聊天服务器失败！message="+message);
			            	appStartActivity.runOnUiThread(new Runnable() {
								public void run() {
									loading.hide();
									loadingNoText.hide();
				                }
				            });
			            }
					});
				}
				break;
			// This case clears the form and switches the host with the same codes as the register
			// button: 8 in phone-register mode and 1 otherwise.
			case 2015020137:
				loadingNoText.hide();
				weixin.setClickable(true);
				weibo.setClickable(true);
				int result = msg.arg1;
				email.setText("");
				password.setText("");
				closeEmailErrotip();
				closePassErrotip();
				if (BaseApplication.getInstance().getIsShowPhoneRegister()) {
					appStartActivity.changFrament(8, true);
				} else {
					appStartActivity.changFrament(1, true);
				}
				break;
			// This is the reset-only path, used when a third-party profile could not be read.
			case 2015020138:
				weixin.setClickable(true);
				weibo.setClickable(true);
				loading.hide();
				loadingNoText.hide();
				break;
			}
		};
	};
	/**
	 * The receiver handles the "update_view" action and reads the IsShowPhoneRegister extra.
	 * Missing extras, or a detached fragment, throw inside the try, and the view is then left
	 * unchanged.
	 */
	public BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getExtras().getBoolean("IsShowPhoneRegister")) {
					email.setHint(getResources().getString(R.string.login_num));
					emailerrortip.setText(getResources().getString(R.string.login_tip_7));
				} else {
					email.setHint(getResources().getString(R.string.email));
					emailerrortip.setText(getResources().getString(R.string.login_tip_8));
				}
			} catch (Exception e) {
			}
		}
	};
}
