/*
 * Entry screen that starts ClientTestService and, if a token is already stored, jumps straight to
 * MainActivity. Otherwise it hosts the login, register and find-password pages in
 * R.id.frame_contain. Pages are created lazily by index in getFragment and cached in the fragments
 * array, so each keeps its state and its one argument Bundle across switches. The public
 * changFrament overloads are the navigation entry points, and differ only in the enter and exit
 * animations chosen. The Weixin and Sina beans are shared state held here, and getThirdJson turns
 * them into the array sent with login or register. SSO results are forwarded to the Umeng
 * controller in onActivityResult.
 */
package com.garneren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.models.login.SinaLoginBean;
import com.garneren.models.login.WeixinLoginBean;
import com.garneren.service.ClientTestService;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.ui.fragment.login.FindPassWord1Fragment;
import com.garneren.ui.fragment.login.FindPassWord2Fragment;
import com.garneren.ui.fragment.login.FindPassWord3Fragment;
import com.garneren.ui.fragment.login.LoginFragment;
import com.garneren.ui.fragment.login.PhoneFindPassWordFragment;
import com.garneren.ui.fragment.login.PhoneRegister1Fragment;
import com.garneren.ui.fragment.login.PhoneRegister2Fragment;
import com.garneren.ui.fragment.login.Register1Fragment;
import com.garneren.ui.fragment.login.Register2Fragment;
import com.garneren.ui.fragment.login.Register3Fragment;
import com.garneren.ui.fragment.login.Register4Fragment;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.LogOut;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页: 已登录(存有token)直接进入主页, 否则显示登录、注册、找回密码各页面
 */
public class AppStartActivity extends BaseFragmentActivity {

	/** 第三方授权(微信、微博) */
	UMSocialService mController;
	/** 各页面共用的已授权第三方账号, 注册或登录时一起提交 */
	private WeixinLoginBean mWeixinLoginBean;
	private SinaLoginBean mSinaLoginBean;
	/** 每个下标一个页面实例, 再次显示时复用 */
	private Fragment[] fragments = new Fragment[11];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 选择最近或最快的服务器, 并决定是否显示手机注册("update_view")
		startService(new Intent(this, ClientTestService.class));
		// The service is started before this check, so it also runs when the user is already
		// logged in and the screen closes at once.
		if (!TextUtils.isEmpty(BaseApplication.getInstance().getToken())) {
			ActivityUtils.startActivity(this, MainActivity.class);
			finish();
			// Without this return, setContentView and the first page would still run on an
			// activity that is already finishing.
			return;
		}
		setContentView(R.layout.activity_appstart);
		// This must come before changFrament(0), because getFragment hands mController to
		// LoginFragment and the other third-party pages when it creates them; in the reverse order
		// they would receive null.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		changFrament(0);
	}

	/** 平级切换(邮箱和手机之间) */
	public void changFrament(int index) {
		show(index, R.anim.fade_in, R.anim.fade_out, null);
	}

	/** isForward为true时新页面从右侧进入, false(返回)时从左侧进入 */
	public void changFrament(int index, boolean isForward) {
		changFrament(index, isForward, null);
	}

	public void changFrament(int index, boolean isForward, Bundle bundle) {
		if (isForward) {
			show(index, R.anim.slide_in_right, R.anim.slide_out_left, bundle);
		} else {
			show(index, R.anim.slide_in_left, R.anim.slide_out_right, bundle);
		}
	}

	/**
	 * Shows the cached page for index with the given animations. For example, changFrament(2,
	 * true, b) copies b into Register2Fragment's arguments and slides it in from the right.
	 */
	private void show(int index, int enter, int exit, Bundle bundle) {
		LogOut.i("AppStartActivity", "changFrament " + index);
		Fragment fragment = getFragment(index);
		// 参数对象在创建时给定, 之后只换内容(页面仍在显示或退出动画中时不能setArguments)
		if (bundle != null) {
			// getArguments() is never null here, because getFragment always sets an empty Bundle
			// when it creates a page; clearing first drops keys left over from an earlier visit.
			fragment.getArguments().clear();
			fragment.getArguments().putAll(bundle);
		}
		// replace removes the current page from the container, but the instance stays in the
		// fragments array for reuse. commitAllowingStateLoss lets the switch go through even after
		// state has been saved.
		mFragmentManager.beginTransaction().setCustomAnimations(enter, exit)
				.replace(R.id.frame_contain, fragment).commitAllowingStateLoss();
	}

	/**
	 * Valid indexes are 0 to 10, the array length. Index 10 falls through to the default
	 * PhoneFindPassWordFragment; a negative index or one above 10 throws at the array access.
	 */
	private Fragment getFragment(int index) {
		if (fragments[index] == null) {
			Fragment fragment;
			switch (index) {
			case 0:
				fragment = LoginFragment.getInstance(mController);
				break;
			case 1:
				fragment = Register1Fragment.getInstance(mController);
				break;
			case 2:
				fragment = new Register2Fragment();
				break;
			case 3:
				fragment = new Register3Fragment();
				break;
			case 4:
				fragment = new Register4Fragment();
				break;
			case 5:
				fragment = new FindPassWord1Fragment();
				break;
			case 6:
				fragment = new FindPassWord2Fragment();
				break;
			case 7:
				fragment = new FindPassWord3Fragment();
				break;
			case 8:
				fragment = PhoneRegister1Fragment.getInstance(mController);
				break;
			case 9:
				fragment = PhoneRegister2Fragment.getInstance(mController);
				break;
			default:
				fragment = PhoneFindPassWordFragment.getInstance();
				break;
			}
			// Arguments are set only once, at creation and before the first commit; later calls
			// only change the Bundle's contents in show.
			fragment.setArguments(new Bundle());
			fragments[index] = fragment;
		}
		return fragments[index];
	}

	public WeixinLoginBean getmWeixinLoginBean() {
		return mWeixinLoginBean;
	}

	public void setmWeixinLoginBean(WeixinLoginBean mWeixinLoginBean) {
		this.mWeixinLoginBean = mWeixinLoginBean;
	}

	public SinaLoginBean getmSinaLoginBean() {
		return mSinaLoginBean;
	}

	public void setmSinaLoginBean(SinaLoginBean mSinaLoginBean) {
		this.mSinaLoginBean = mSinaLoginBean;
	}

	/**
	 * 登录、注册时提交的第三方账号列表(third), 都没有时为null
	 */
	public JSONArray getThirdJson(SinaLoginBean sinaLoginBean, WeixinLoginBean weixinLoginBean) {
		// Returns null rather than an empty array when neither account is bound.
		if (sinaLoginBean == null && weixinLoginBean == null) {
			return null;
		}
		JSONArray array = new JSONArray();
		try {
			if (weixinLoginBean != null) {
				JSONObject weixin = new JSONObject();
				// third_type 1 is Weixin and 2 is Sina. With both bound, the array is [weixin,
				// sina], in that order; the account id goes under "code".
				weixin.put("third_type", 1);
				weixin.put("code", weixinLoginBean.openid);
				weixin.put("third_nickname", weixinLoginBean.nickname);
				weixin.put("third_avatar", weixinLoginBean.headimgurl);
				weixin.put("third_data", weixinLoginBean.thirdData);
				array.put(weixin);
			}
			if (sinaLoginBean != null) {
				JSONObject sina = new JSONObject();
				sina.put("third_type", 2);
				sina.put("code", sinaLoginBean.uid);
				sina.put("third_nickname", sinaLoginBean.screen_name);
				sina.put("third_avatar", sinaLoginBean.profile_image_url);
				sina.put("third_data", sinaLoginBean.thirdData);
				array.put(sina);
			}
		} catch (JSONException e) {
			// If a put fails, the array is still returned, holding whatever was added before the
			// failure.
			e.printStackTrace();
		}
		return array;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super把结果交给发起请求的Fragment(选择区号)
		super.onActivityResult(requestCode, resultCode, data);
		// The null check covers the case where onCreate left early, when the controller was never
		// created.
		if (mController != null) {
			// getSsoHandler returns null for request codes that are not SSO, such as the area-code
			// picker, and those results are handled only by super.
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
}
