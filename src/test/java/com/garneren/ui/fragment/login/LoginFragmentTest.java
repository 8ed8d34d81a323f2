/*
 * Covers the login screen: signing in with an e-mail or a phone number, the local checks that stop
 * a request, and the start-up server test that switches the form to phone login. It also covers
 * sign-in through WeChat and Weibo accounts set on UMSocialService. Server effects are read from
 * server.calls, the ordered list of paths the app requested, and from server.store.
 * launchWithServerTest is shared with the phone tests in this package, which need phone
 * registration turned on.
 */
package com.garneren.ui.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.service.ClientTestService;
import com.garneren.server.Store;
import com.garneren.support.AppTest;
import com.garneren.ui.activity.AppStartActivity;
import com.garneren.ui.activity.MainActivity;
import com.garneren.ui.fragment.mainactivity.HomeFragment;
import com.google.gson.JsonObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginFragmentTest extends AppTest {

	@Test
	public void anAccountRegisteredInTheAppLogsInToTheHomeTab() {
		// With telStatus "0" the register button opens the e-mail Register1Fragment.
		server.store.telStatus = "0";
		AppStartActivity activity = launch();
		tap(activity, R.id.registerBtn);
		waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof Register1Fragment);
		type(activity, R.id.email, "li@example.com");
		type(activity, R.id.password, "secret66");
		type(activity, R.id.nickname, "小李");
		tap(activity, R.id.register);
		waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof Register2Fragment);

		// the session made by the registration ends as a logout ends it; the start screen comes back
		BaseApplication.getInstance().Login(false);
		// Robolectric records activity starts without running them, so the new start screen is
		// built from the intent the application recorded after the logout.
		AppStartActivity second = Robolectric.buildActivity(AppStartActivity.class,
				shadowOf(BaseApplication.getInstance()).getNextStartedActivity()).setup().get();
		waitUntil(() -> second.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof LoginFragment);
		type(second, R.id.email, "li@example.com");
		type(second, R.id.password, "secret66");
		tap(second, R.id.login);
		MainActivity main = next(second, MainActivity.class);
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
		// Logging in must land on HomeFragment in MainActivity's container, with the home tab
		// checked.
		assertTrue(((RadioButton) main.findViewById(R.id.home)).isChecked());
	}

	@Test
	public void aBlankAccountOrShortPasswordShowsItsTipAndSendsNothing() {
		AppStartActivity activity = launch();
		// gray is the tip colour before any check. A tip that flags an error must show any other
		// colour.
		int gray = ((TextView) activity.findViewById(R.id.emailerrortip)).getCurrentTextColor();
		// Two spaces count as a blank account, and three characters as a short password.
		type(activity, R.id.email, "  ");
		type(activity, R.id.password, "123");
		// Only calls made after this index count, so requests from the launch itself cannot
		// satisfy or spoil the check that login/login was never sent.
		int before = server.calls.size();
		tap(activity, R.id.login);
		waitUntil(() -> true);
		assertFalse(gray == ((TextView) activity.findViewById(R.id.emailerrortip)).getCurrentTextColor());
		assertFalse(gray == ((TextView) activity.findViewById(R.id.passerrortip)).getCurrentTextColor());
		assertFalse(server.calls.subList(before, server.calls.size()).contains("login/login"));
	}

	/**
	 * The WeChat and Weibo accounts are static, so both are reset to none after every test;
	 * otherwise one test's account would sign in the next.
	 */
	@After
	public void forgetSignInAccounts() {
		UMSocialService.setAccount(SHARE_MEDIA.WEIXIN, null, null);
		UMSocialService.setAccount(SHARE_MEDIA.SINA, null, null);
	}

	/** The launcher with the server test it starts run as Android runs a started service. */
	static AppStartActivity launchWithServerTest() {
		AppStartActivity start = launch();
		// Robolectric records started services without running them. The test takes the recorded
		// intent, checks that it names ClientTestService, and runs create and one startCommand
		// itself. It then blocks until BaseApplication reports phone registration on.
		Intent service = shadowOf(start).getNextStartedService();
		assertEquals(ClientTestService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(ClientTestService.class, service).create().startCommand(0, 1);
		waitUntil(() -> BaseApplication.getInstance().getIsShowPhoneRegister());
		return start;
	}

	@Test
	public void theStartTestsTheServersAndShowsPhoneLoginWhileASavedSessionOpensMain() {
		AppStartActivity start = launchWithServerTest();
		// login/returnclientaddnew is the request the service makes. Once it answers, the e-mail
		// field's hint becomes login_num and the register button opens PhoneRegister1Fragment.
		assertTrue(server.calls.contains("login/returnclientaddnew"));
		waitUntil(() -> start.getString(R.string.login_num).equals(((EditText) start.findViewById(R.id.email)).getHint().toString()));
		tap(start, R.id.registerBtn);
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof PhoneRegister1Fragment);

		// A stored token counts as a saved session: a fresh start screen goes straight to
		// MainActivity and finishes itself.
		BaseApplication.getInstance().setToken("saved");
		AppStartActivity again = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void aPhoneNumberLogsInAfterAWrongPasswordShowsTheServersMessage() {
		synchronized (server.store) {
			// The user has no e-mail, only a number and area code, so login must accept the number
			// typed into the email field.
			server.store.addUser("", "13800000001", "86", "小王", "secret66");
		}
		AppStartActivity start = launch();
		type(start, R.id.email, "13800000001");
		type(start, R.id.password, "wrong666");
		tap(start, R.id.login);
		// The toast carries the server's own message for the bad password, and the login button
		// stays on screen for the retry.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("密码错误"));
		assertTrue(start.findViewById(R.id.login).isShown());

		type(start, R.id.password, "secret66");
		tap(start, R.id.login);
		MainActivity main = next(start, MainActivity.class);
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
	}

	@Test
	public void aBoundWeChatAccountLogsInAndNoAccountLogsInNothing() {
		synchronized (server.store) {
			// Binds openid wx-openid-1 to the stored user with third_type 1, the binding the final
			// WeChat login below relies on.
			JsonObject account = new JsonObject();
			account.addProperty("third_type", 1);
			account.addProperty("code", "wx-openid-1");
			server.store.addUser("wang@example.com", "", "", "小王", "secret66").third.add(account);
		}
		AppStartActivity start = launch();
		// With no WeChat account set, the tap must neither call login/thirdpartylogin nor change
		// the button label.
		tap(start, R.id.weixin_login);
		waitUntil(() -> true);
		assertFalse(server.calls.contains("login/thirdpartylogin"));
		assertEquals(start.getString(R.string.weixin_login), ((TextView) start.findViewById(R.id.weixin_tv)).getText().toString());

		Map<String, Object> info = new HashMap<String, Object>();
		info.put("nickname", "微信小王");
		info.put("openid", "wx-openid-1");
		// a profile without its avatar logs in nothing and gives the buttons back
		UMSocialService.setAccount(SHARE_MEDIA.WEIXIN, "wx-uid-1", info);
		tap(start, R.id.weixin_login);
		// The button turning clickable again, with the latest dialog closed, marks the end of the
		// failed attempt.
		waitUntil(() -> start.findViewById(R.id.weixin_login).isClickable() && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(server.calls.contains("login/thirdpartylogin"));
		// Adding headimgurl completes the profile, and the same openid now reaches MainActivity.
		info.put("headimgurl", "http://127.0.0.1/wx.jpg");
		UMSocialService.setAccount(SHARE_MEDIA.WEIXIN, "wx-uid-1", info);
		tap(start, R.id.weixin_login);
		MainActivity main = next(start, MainActivity.class);
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
	}

	@Test
	public void anUnknownWeiboAccountIsShownBoundOnRegistrationAndSentWithIt() {
		server.store.telStatus = "0";
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("screen_name", "微博小张");
		info.put("uid", "wb-9");
		info.put("profile_image_url", "http://127.0.0.1/wb.jpg");
		// No stored user is bound to this Weibo uid, so the tap must lead to e-mail registration
		// instead of MainActivity.
		UMSocialService.setAccount(SHARE_MEDIA.SINA, "wb-9", info);
		AppStartActivity start = launch();
		tap(start, R.id.weibo_login);
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof Register1Fragment);
		// The Weibo screen_name shown on weibo_tv marks the account waiting to be bound.
		waitUntil(() -> "微博小张".equals(((TextView) start.findViewById(R.id.weibo_tv)).getText().toString()));
		type(start, R.id.email, "zhang@example.com");
		type(start, R.id.password, "secret66");
		type(start, R.id.nickname, "小张");
		tap(start, R.id.register);
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof Register2Fragment);
		synchronized (server.store) {
			Store.User u = server.store.find("zhang@example.com");
			// The new user's first binding holds the Weibo uid as code and third_type 2, so the
			// binding went out with the registration request.
			assertEquals("wb-9", u.third.get(0).getAsJsonObject().get("code").getAsString());
			assertEquals(2, u.third.get(0).getAsJsonObject().get("third_type").getAsInt());
		}
	}
}
