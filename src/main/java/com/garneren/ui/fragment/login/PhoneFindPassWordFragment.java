/*
 * Drives the phone branch of password recovery: the user picks an area code, enters a number,
 * requests a text code, then submits it. Requests go out through LoginHttpHelper with this
 * fragment's handler, and PhoneFindHandler applies the replies and runs a 60-second resend
 * countdown using count, code_id, isValidated and mTelCodeBean. The listener classes in this
 * package call back into checkCode, checkPhoneNum and closeNumErrotip. The send time is persisted,
 * so a rebuilt view resumes a running countdown.
 */
package com.garneren.ui.fragment.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.adapter.PinyinAdapter;
import com.garneren.http.api.LoginHttpHelper;
import com.garneren.models.login.TelCodeBean;
import com.garneren.ui.BaseFragment;
import com.garneren.ui.activity.AppStartActivity;
import com.garneren.ui.activity.ChooseAreaActivity;
import com.garneren.utils.ButtonUtils;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.SharedPreferenceUtils;
import com.garneren.utils.ToastUtils;
import com.garneren.utils.UIHelper;

public class PhoneFindPassWordFragment extends BaseFragment implements
		View.OnClickListener {

	AppStartActivity appStartActivity;
	private RelativeLayout areaChoose;
	private TextView areaCode;
	private TextView areaName;
	private RelativeLayout emailFindPassWord;
	private RelativeLayout back;
	RelativeLayout commit;
	private EditText phoneNum;
	private TextView phoneNumErrorTip;
	ImageButton phoneNumDelete;
	private EditText verificationCode;
	RelativeLayout verification;
	TextView verificationTip;
	InputMethodManager imm;
	LoadingDialog loading;
	/**
	 * Set by PhoneFindHandler once a code has been sent; while null, checkCode refuses to verify.
	 */
	String code_id = null;
	/**
	 * True after a successful verification and not reset here, so later submits go through the
	 * cache check in checkCode.
	 */
	boolean isValidated;
	TelCodeBean mTelCodeBean = null; // 返回的验证的手机信息

	public static PhoneFindPassWordFragment getInstance() {
		PhoneFindPassWordFragment mFindPassWordFragment = new PhoneFindPassWordFragment();
		return mFindPassWordFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appStartActivity = (AppStartActivity) getActivity();

		loading = new LoadingDialog(getActivity(), getActivity()
				.getResources().getString(R.string.checking));
		imm = (InputMethodManager) appStartActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_phone_find_pass_word, null);
		return v;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		initView(v);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Clearing focus from the phone field fires PhoneNumFocusListener, which re-validates the
		// number before any button acts.
		clearAllFocus();
		switch (v.getId()) {
		case R.id.back:
			if (!ButtonUtils.isFastDoubleClick(500)) {
				phoneNum.setText("");
				verificationCode.setText("");
				// Drops any pending countdown tick so the handler stops updating this screen after
				// leaving it.
				handler.removeMessages(1000);
				appStartActivity.changFrament(0, true);
			}
			break;
		case R.id.area_choose:
			if (!ButtonUtils.isFastDoubleClick(500)) {
				// Request code 0 is matched in onActivityResult.
				startActivityForResult(new Intent(appStartActivity,
						ChooseAreaActivity.class), 0);
			}
			break;
		case R.id.num_delete:
			// Emptying the text makes PhoneNumTextWatcher hide this delete button again.
			phoneNum.setText("");
			phoneNum.requestFocus();
			imm.showSoftInput(phoneNum, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.get_verification:

			// The send button stays disabled until the countdown ends or PhoneFindHandler reports
			// a network error.
			if (checkPhoneNum()) {
				verification.setBackgroundResource(R.drawable.gray_button);
				verification.setClickable(false);
				LoginHttpHelper.requestGetTelCode(handler,
						2, phoneNum
								.getText().toString(), areaCode.getText()
								.toString());
			}
			break;
		case R.id.commit:
			if (!ButtonUtils.isFastDoubleClick(500)) {
				checkCode();
			}
			break;
		case R.id.email_find:
			if (!ButtonUtils.isFastDoubleClick(500)) {
				phoneNum.setText("");
				verificationCode.setText("");
				handler.removeMessages(1000);
				appStartActivity
						.changFrament(5);
			}
			break;

		}
	}

	private void initView(View v) {
		areaChoose = (RelativeLayout) v.findViewById(R.id.area_choose);
		areaChoose.setOnClickListener(this);

		areaCode = (TextView) v.findViewById(R.id.area_code);
		areaName = (TextView) v.findViewById(R.id.area_name);

		// Defaults to the first entry of PinyinAdapter.generals: index 0 is shown as the name,
		// index 1 as the code.
		areaName.setText(PinyinAdapter.generals[0][0][0]);
		areaCode.setText(PinyinAdapter.generals[0][0][1]);

		emailFindPassWord = (RelativeLayout) v.findViewById(R.id.email_find);
		emailFindPassWord.setOnClickListener(this);

		back = (RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(this);

		commit = (RelativeLayout) v.findViewById(R.id.commit);
		commit.setOnClickListener(this);

		phoneNum = (EditText) v.findViewById(R.id.phone_num);
		phoneNumErrorTip = (TextView) v.findViewById(R.id.numerrortip);

		phoneNumDelete = (ImageButton) v.findViewById(R.id.num_delete);
		phoneNumDelete.setOnClickListener(this);

		phoneNum.setOnFocusChangeListener(new PhoneNumFocusListener(this));
		phoneNum.addTextChangedListener(new PhoneNumTextWatcher(this));

		imm.hideSoftInputFromWindow(phoneNum.getWindowToken(), 0);
		verificationCode = (EditText) v.findViewById(R.id.verification);
		verification = (RelativeLayout) v.findViewById(R.id.get_verification);
		verification.setOnClickListener(this);
		verificationTip = (TextView) v.findViewById(R.id.verification_tv);
		if (isAdded())
			verificationTip.setText(getResources().getString(
					R.string.find_pass_word_tip_3));

		// Seconds left of the last countdown, with each timestamp truncated to whole seconds
		// first; for example, a code sent 20 s ago gives 60 - 20 = 40.
		int countTime = 60
				- (int) (System.currentTimeMillis() / 1000 - SharedPreferenceUtils
						.getVerificationTime(appStartActivity) / 1000);
		// Only a countdown that is still running is resumed; 60 (no time passed) and anything at
		// or below 0 (expired) start none.
		if (countTime < 60 && countTime > 0) {
			// The immediate tick decrements first, so 40 here displays 39.
			count = countTime;
			Message msg = new Message();
			msg.what = 1000;
			handler.sendMessage(msg);
		}
		verificationCode.setOnEditorActionListener(new CodeEditorActionListener(
				this));
		v.findViewById(R.id.root_view).setOnClickListener(
				new RootClickListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any failure reading the result, such as null data, is swallowed and the previously shown
		// area stays.
		if (requestCode == 0) {
			try {
				String[] result = data
						.getStringArrayExtra(ChooseAreaActivity.AREA);
				areaName.setText(result[0]);
				areaCode.setText(result[1]);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Verifies the typed code against the last sent code ID; commit stays unclickable until
	 * PhoneFindHandler's success or failure case re-enables it.
	 */
	final void checkCode() {
		String code = verificationCode.getText().toString();

		if (code == null || code.equals("")) {
			ToastUtils.show(getResources().getString(
					R.string.enter_verification_code));
		} else {
			if (code_id == null) {
				ToastUtils.show(getResources()
						.getString(R.string.code_error_1));

			} else {
				// The first verification always goes to the server.
				if (isValidated == false) {
					loading.show();
					LoginHttpHelper.requestVerifyTel(handler,
							2, code_id, code);
					commit.setClickable(false);
				} else if (mTelCodeBean != null
						&& mTelCodeBean.code.equals(code)
						&& mTelCodeBean.tel.equals(phoneNum.getText()
								.toString())
						&& mTelCodeBean.tel_code.equals(areaCode.getText()
								.toString())) {
					// Already verified with the same code, number and area code: reuse the cached
					// bean and move on without another request.
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("TelCodeBean", mTelCodeBean);
					mBundle.putBoolean("isFromPhone", true);
					appStartActivity
							.changFrament(7,
									true, mBundle);
				} else {
					// Something changed since the last verification, so verify again.
					loading.show();
					LoginHttpHelper.requestVerifyTel(handler,
							2, code_id, code);
					commit.setClickable(false);
				}
			}
		}
	}

	/**
	 * The orange tip marks a missing number; closeNumErrotip turns it back to gray.
	 */
	private void showNumErrortip() {
		phoneNumErrorTip.setTextColor(getResources().getColor(
				R.color.garneren_appstart_orange));
	}

	final void closeNumErrotip() {
		phoneNumErrorTip.setTextColor(getResources().getColor(
				R.color.garneren_appstart_littlegray));
	}

	final boolean checkPhoneNum() {
		boolean value = true;
		// Whitespace-only input counts as empty; no other format check is made.
		if ("".equals(phoneNum.getText().toString().trim())) {
			showNumErrortip();
			value = false;
		} else {
			closeNumErrotip();
		}
		return value;
	}

	/**
	 * Created with the fragment on the constructing thread's looper, so it exists before initView
	 * may post the first countdown tick.
	 */
	Handler handler = new PhoneFindHandler(PhoneFindPassWordFragment.this);

	private void clearAllFocus() {
		phoneNum.clearFocus();
		verificationCode.clearFocus();
		UIHelper.hideSoftInput(appStartActivity);

	}

	private final int DELAY = 1000;
	/**
	 * Seconds remaining on the resend countdown; PhoneFindHandler resets it to 60 when it reaches
	 * zero.
	 */
	int count = 60;

}
