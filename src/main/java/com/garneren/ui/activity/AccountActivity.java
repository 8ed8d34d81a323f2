/*
 * Shows the current user's bindings for email, phone, Weibo and WeChat, and lets the user bind
 * them, change the phone or change the password. The display always comes from saved user info.
 * After a successful bind, or an OK result from the email or phone screen, it requests fresh user
 * info, stores it through BaseApplication and calls refresh again. Third-party binding is a chain:
 * an OAuth step, then a profile request, then a bind request whose status triggers the reload. The
 * password dialog is built once and reused.
 */
package com.garneren.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.api.DmainUseInfoHttpHelper;
import com.garneren.http.api.LoginHttpHelper;
import com.garneren.http.net.HandlerParamsConfig;
import com.garneren.models.dmain.UserInfoBean;
import com.garneren.models.login.SinaLoginBean;
import com.garneren.models.login.WeixinLoginBean;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.utils.ButtonUtils;
import com.garneren.utils.LogOut;
import com.garneren.utils.SetObjectToSharedPreferences;
import com.garneren.utils.StringUtils;
import com.garneren.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * 账号与安全: 邮箱、手机、微博、微信的绑定状态, 绑定邮箱/更换手机/绑定第三方账号, 修改密码
 */
public class AccountActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Request codes for the email and phone screens; an OK result from either leads to the same
	 * user-info reload.
	 */
	private static final int REQUEST_EMAIL = 1;
	private static final int REQUEST_PHONE = 2;

	TextView tvEmail, tvPhone, tvWeibo, tvWeixin;
	/**
	 * Set by refresh from thirdData; while true, tapping that row does nothing, so an account
	 * cannot be bound twice here.
	 */
	boolean isWeiboBound, isWeixinBound;
	UMSocialService mController;
	/** 修改密码 */
	Dialog passwordDialog;
	EditText oldPassword, newPassword, reenterPassword;
	RelativeLayout passwordCommit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		// Social service instance used for both the OAuth step and the profile request.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.check_email).setOnClickListener(this);
		findViewById(R.id.check_phone).setOnClickListener(this);
		findViewById(R.id.weibo).setOnClickListener(this);
		findViewById(R.id.weixin).setOnClickListener(this);
		findViewById(R.id.change_password).setOnClickListener(this);
		tvEmail = (TextView) findViewById(R.id.tv_email);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvWeibo = (TextView) findViewById(R.id.tv_weibo);
		tvWeixin = (TextView) findViewById(R.id.tv_weixin);
		// Shows the stored state at once, before any network request.
		refresh();
	}

	/** 按保存的用户信息显示绑定状态 */
	private void refresh() {
		// Read from settings on every call.
		UserInfoBean mUserInfoBean = SetObjectToSharedPreferences.getUserInfo(this);
		String unbound = getResources().getString(R.string.click2bind);
		// Every row is reset to unbound first, so a missing profile or bad thirdData leaves rows
		// unbound rather than stale.
		isWeiboBound = false;
		isWeixinBound = false;
		tvEmail.setText(unbound);
		tvPhone.setText(unbound);
		tvWeibo.setText(unbound);
		tvWeixin.setText(unbound);
		if (mUserInfoBean == null) {
			return;
		}
		if (!TextUtils.isEmpty(mUserInfoBean.getEmail())) {
			tvEmail.setText(mUserInfoBean.getEmail());
		}
		if (!TextUtils.isEmpty(mUserInfoBean.getTel())) {
			// For example, tel_code 1 and tel 5550100 show as "+1 5550100".
			tvPhone.setText("+" + mUserInfoBean.getTel_code() + " " + mUserInfoBean.getTel());
		}
		// thirdData为userinfo中third数组的文本, 每项third_type 1微信 2微博
		try {
			// A parse failure is only logged, leaving any platform not yet matched as unbound.
			JSONArray third = new JSONArray(mUserInfoBean.getThirdData());
			for (int i = 0; i < third.length(); i++) {
				JSONObject item = third.getJSONObject(i);
				// optInt gives 0 for a missing type, so such entries match neither platform.
				if (item.optInt("third_type") == 1) {
					isWeixinBound = true;
					tvWeixin.setText(item.optString("third_nickname"));
				} else if (item.optInt("third_type") == 2) {
					isWeiboBound = true;
					tvWeibo.setText(item.optString("third_nickname"));
				}
			}
		} catch (Exception e) {
			LogOut.i("AccountActivity", "thirdData " + e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		// A tap within 500 ms of the previous one is dropped, so a screen cannot be opened twice.
		if (ButtonUtils.isFastDoubleClick(500)) {
			return;
		}
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.check_email:
			startActivityForResult(new Intent(this, BlindEmailActivity.class), REQUEST_EMAIL);
			break;
		case R.id.check_phone:
			// 已绑定手机先验证原手机, 未绑定直接绑定新手机
			UserInfoBean mUserInfoBean = SetObjectToSharedPreferences.getUserInfo(this);
			if (mUserInfoBean != null && !TextUtils.isEmpty(mUserInfoBean.getTel())) {
				startActivityForResult(new Intent(this, UnBlindPhoneActivity.class), REQUEST_PHONE);
			} else {
				startActivityForResult(new Intent(this, BlindPhoneActivity.class), REQUEST_PHONE);
			}
			break;
		case R.id.weibo:
			if (!isWeiboBound) {
				bind(SHARE_MEDIA.SINA);
			}
			break;
		case R.id.weixin:
			if (!isWeixinBound) {
				bind(SHARE_MEDIA.WEIXIN);
			}
			break;
		case R.id.change_password:
			showPasswordDialog();
			break;
		// The commit button lives in the password dialog but uses this listener, so its clicks
		// arrive here.
		case R.id.commit:
			changePassword();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled screens and other request codes change nothing and send no request.
		if ((requestCode == REQUEST_EMAIL || requestCode == REQUEST_PHONE) && resultCode == RESULT_OK) {
			DmainUseInfoHttpHelper.requestUserInfo(handler);
		}
	}

	/** 授权第三方账号, 取得资料后绑定到当前用户 */
	private void bind(final SHARE_MEDIA media) {
		mController.doOauthVerify(this, media, new UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				LogOut.i("AccountActivity", "onError");
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// An empty uid means authorization gave no usable account, so nothing is bound.
				if (TextUtils.isEmpty(value.getString("uid"))) {
					ToastUtils.show(getResources().getString(R.string.auth_fial));
					return;
				}
				// Second step: fetches profile data for the same platform to fill the bean that is
				// sent to the server.
				mController.getPlatformInfo(AccountActivity.this, platform, new UMDataListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						if (info == null) {
							return;
						}
						try {
							if (media == SHARE_MEDIA.WEIXIN) {
								WeixinLoginBean weixinLoginBean = new WeixinLoginBean();
								// A missing key makes get return null and toString throw; the
								// catch reports that as an auth failure.
								weixinLoginBean.nickname = info.get("nickname").toString();
								weixinLoginBean.headimgurl = info.get("headimgurl").toString();
								weixinLoginBean.openid = info.get("openid").toString();
								// The text of the full info map is sent along as thirdData.
								weixinLoginBean.thirdData = info.toString();
								// Type 1 is WeChat and 2 is Weibo, the same values refresh reads
								// from third_type.
								LoginHttpHelper.requestBindThirdParty(handler, 1, weixinLoginBean, null);
							} else {
								SinaLoginBean sinaLoginBean = new SinaLoginBean();
								sinaLoginBean.screen_name = info.get("screen_name").toString();
								sinaLoginBean.uid = info.get("uid").toString();
								sinaLoginBean.profile_image_url = info.get("profile_image_url").toString();
								sinaLoginBean.thirdData = info.toString();
								LoginHttpHelper.requestBindThirdParty(handler, 2, null, sinaLoginBean);
							}
						} catch (Exception e) {
							ToastUtils.show(getResources().getString(R.string.auth_fial));
						}
					}
				});
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});
	}

	private void showPasswordDialog() {
		if (passwordDialog == null) {
			// Full-screen light theme with no title bar.
			passwordDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
			passwordDialog.setContentView(R.layout.activity_change_password);
			oldPassword = (EditText) passwordDialog.findViewById(R.id.et1);
			newPassword = (EditText) passwordDialog.findViewById(R.id.et2);
			reenterPassword = (EditText) passwordDialog.findViewById(R.id.et3);
			passwordCommit = (RelativeLayout) passwordDialog.findViewById(R.id.commit);
			passwordCommit.setOnClickListener(this);
			passwordDialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					passwordDialog.dismiss();
				}
			});
		}
		// The fields are cleared on every show so earlier input does not linger.
		oldPassword.setText("");
		newPassword.setText("");
		reenterPassword.setText("");
		passwordDialog.show();
	}

	private void changePassword() {
		String oldStr = oldPassword.getText().toString();
		String newStr = newPassword.getText().toString();
		// An empty old password and a new one rejected by isPassWord give the same message.
		if (TextUtils.isEmpty(oldStr) || !StringUtils.isPassWord(newStr)) {
			ToastUtils.show(getResources().getString(R.string.pass_word_error_1));
			return;
		}
		if (!newStr.equals(reenterPassword.getText().toString())) {
			ToastUtils.show(getResources().getString(R.string.pass_word_error));
			return;
		}
		// Disabled until a result arrives; every password result branch below enables it again.
		passwordCommit.setClickable(false);
		DmainUseInfoHttpHelper.requestSetPassWord(handler, oldStr, newStr);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerParamsConfig.HANDLER_REQUEST_USERINFO_SUCCESS:
				// Stored through BaseApplication before refresh redraws the rows.
				BaseApplication.getInstance().setUerInfo((UserInfoBean) msg.obj);
				refresh();
				break;
			// 绑定结果: arg1为第三方类型, obj为status
			case HandlerParamsConfig.HANDLER_REQUEST_BINDTHIRDPARTY_SUCCESS:
				// Only status "1" reloads user info; any other status is shown as an auth failure.
				if ("1".equals(msg.obj)) {
					DmainUseInfoHttpHelper.requestUserInfo(handler);
				} else {
					ToastUtils.show(getResources().getString(R.string.auth_fial));
				}
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_BINDTHIRDPARTY_FAIL:
				// The bind request itself failed, so the bound state is unchanged.
				ToastUtils.show(getResources().getString(R.string.network_error));
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_SETPASSWORD_SUCCESS:
				passwordCommit.setClickable(true);
				ToastUtils.show(getResources().getString(R.string.change_password_sucess));
				passwordDialog.dismiss();
				break;
			// 原密码错误
			case HandlerParamsConfig.HANDLER_REQUEST_SETPASSWORD_OLDPASSWORD_WRONG:
				// The dialog stays open so the user can correct the old password and retry.
				passwordCommit.setClickable(true);
				ToastUtils.show(getResources().getString(R.string.password_error));
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_SETPASSWORD_FAIL:
				// The dialog also stays open on a network failure, keeping the typed input.
				passwordCommit.setClickable(true);
				ToastUtils.show(getResources().getString(R.string.network_error));
				break;
			}
		}
	};
}
