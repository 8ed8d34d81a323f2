/*
 * Lets the user change the bound phone number. The user picks an area, requests a verification
 * code for the number, then submits the area code, the number, the code id from the server and the
 * typed code. Helper replies and countdown ticks all come through handler as Message codes. The
 * time of the last successful code request is saved through SharedPreferenceUtils, so reopening
 * the screen within 60 seconds resumes the resend countdown instead of offering the button at
 * once. A successful change finishes with RESULT_OK.
 */
package com.garneren.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.garneren.R;
import com.garneren.adapter.PinyinAdapter;
import com.garneren.http.api.LoginHttpHelper;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.utils.ButtonUtils;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.SharedPreferenceUtils;
import com.garneren.utils.ToastUtils;

/**
 * 变更手机
 * 
 * 
 */
public class BlindPhoneActivity extends BaseFragmentActivity implements View.OnClickListener {

	private RelativeLayout back;
	RelativeLayout commit, verification, areaChoose;
	private TextView areaName, areaCode;
	/**
	 * Serves as both the countdown message code and the one-second tick delay in milliseconds.
	 */
	private final int DELAY = 1000;
	int count = 60;
	TextView verificationTip;
	InputMethodManager imm;
	ImageButton phoneNumDelete;
	private EditText phoneNum;
	private EditText verificationCode;
	private TextView phoneNumErrorTip;
	/**
	 * Id returned with a successful code request; checkCode refuses to submit while it is null, so
	 * a code must be requested in this screen instance first.
	 */
	String code_id;
	/**
	 * Shown during the modify request and dismissed on either its success or its failure reply.
	 */
	LoadingDialog loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blind_phone);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
	}

	private void initView() {
		loading = new LoadingDialog(this);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		commit = (RelativeLayout) findViewById(R.id.commit);
		commit.setOnClickListener(this);
		areaChoose = (RelativeLayout) findViewById(R.id.area_choose);
		areaChoose.setOnClickListener(this);
		areaCode = (TextView) findViewById(R.id.area_code);
		areaName = (TextView) findViewById(R.id.area_name);
		// Defaults to the first area entry: index 0 is the name and index 1 the code, the same
		// layout onActivityResult reads from the picker's array.
		areaName.setText(PinyinAdapter.generals[0][0][0]);
		areaCode.setText(PinyinAdapter.generals[0][0][1]);
		
		
		phoneNum = (EditText) findViewById(R.id.phone_num);
		phoneNumDelete = (ImageButton) findViewById(R.id.num_delete);
		phoneNumDelete.setOnClickListener(this);
		phoneNum.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing clears the error color, and leaving the field checks it.
				if (hasFocus) {
					closeNumErrotip();
				} else {
					checkPhoneNum();
				}
			}
		});
		phoneNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				closeNumErrotip();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The delete button appears only while the field has text.
				if (s.toString().length() > 0) {
					phoneNumDelete.setVisibility(View.VISIBLE);
				} else {
					phoneNumDelete.setVisibility(View.GONE);
				}

			}
		});
		verificationCode = (EditText) findViewById(R.id.verification);
		verification = (RelativeLayout) findViewById(R.id.get_verification);
		verification.setOnClickListener(this);
		verificationTip = (TextView) findViewById(R.id.verification_tv);
		verificationTip.setText(getResources().getString(R.string.find_pass_word_tip_3));
		

		// Seconds left of the last countdown. Example: a code requested 20 s ago gives 60 - 20 =
		// 40, so count becomes 40 and ticks resume at 39. An elapsed time of 60 s or more yields 0
		// or less and leaves the button as is. Milliseconds are divided by 1000 separately before
		// subtracting.
		int resultTime = 60 - (int) ((System.currentTimeMillis() / 1000) - (SharedPreferenceUtils.getVerificationTime(this) / 1000));
		if (resultTime < 60 && resultTime > 0) {
			count = resultTime;
			Message message = new Message();
			message.what = DELAY;
			handler.sendMessage(message);

		}
		
		verificationCode.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done runs the same checkCode as the commit button; returning true consumes every
				// editor action.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					checkCode();
				}
				return true;
			}
		});
		
		phoneNumErrorTip= (TextView) findViewById(R.id.numerrortip);
		findViewById(R.id.root_view).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the area picker started in onClick.
		switch (requestCode) {
		case 0:
			// Any failure reading the result, such as a null intent when the picker closes without
			// one, is swallowed and the previous area stays.
			try {
				String[] area = data.getStringArrayExtra(ChooseAreaActivity.AREA);
				areaName.setText(area[0]);
				areaCode.setText(area[1]);
			} catch (Exception e) {
			}
			break;

		}
	}

	/** 显示手机号错误提示 */
	private void showNumErrortip() {
		phoneNumErrorTip.setTextColor(getResources().getColor(R.color.garneren_appstart_orange));
	}

	/** 隐藏手机号错误提示 */
	final void closeNumErrotip() {
		phoneNumErrorTip.setTextColor(getResources().getColor(R.color.garneren_appstart_littlegray));
	}

	/**
	 * 检查手机号
	 */
	final boolean checkPhoneNum() {
		// Only emptiness after trimming is checked; any non-empty text passes and clears the tip.
		boolean flag = false;
		String account = phoneNum.getText().toString().trim();
		if ("".equals(account)) {
			showNumErrortip();
		} else {
			closeNumErrotip();
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Calls appManager.finishActivity with UnBlindPhoneActivity before closing this
			// screen.
			appManager.finishActivity(UnBlindPhoneActivity.class);
			finish();
			break;
		case R.id.area_choose:
			// A click that isFastDoubleClick(500) flags as too soon after the previous one opens
			// nothing.
			if (!ButtonUtils.isFastDoubleClick(500)) {
				Intent intent3 = new Intent(this, ChooseAreaActivity.class);
				startActivityForResult(intent3, 0);
			}
			break;
		case R.id.num_delete:
			phoneNum.setText("");
			phoneNum.requestFocus();
			break;
		case R.id.get_verification:
			// Only a non-empty number sends a request; the button is grayed and disabled until a
			// reply arrives.
			if (checkPhoneNum()) {
				verification.setBackgroundResource(R.drawable.gray_button);
				verification.setClickable(false);
				LoginHttpHelper.requestGetTelCode(handler, 1, phoneNum.getText().toString(), areaCode.getText().toString());
			}
			break;
		case R.id.commit:
			
			checkCode();
			break;

		}
		
	}
	
	
	final void checkCode(){	
		String textCode = verificationCode.getText().toString();
		// An empty code gets one prompt and a missing code_id another, and in both cases no
		// request is made.
		if (textCode == null || textCode.equals("")) {
			ToastUtils.show(getResources().getString(R.string.enter_verification_code));
		} else {
			if(code_id == null){
				ToastUtils.show(getResources().getString(R.string.code_error_1));
			}else{
				loading .show();
				LoginHttpHelper.requestModifyTel(handler, areaCode.getText().toString(), phoneNum.getText().toString(), code_id, textCode);
				// commit stays disabled until the success or failure reply re-enables it.
				commit.setClickable(false);
			}
		}
	}
	

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
				// 获取验证码成功，开始倒计时
				case 2015020162:
					// Stores the id checkCode needs and the request time initView uses to resume
					// the countdown.
					code_id = (String) msg.obj;
					SharedPreferenceUtils.setVerificationTime(BlindPhoneActivity.this, System.currentTimeMillis());
					Message message = new Message();
					message.what = DELAY;
					handler.sendMessage(message);
					break;
				// 修改手机号成功
				case 2015020168:
					loading.dismiss();
					commit.setClickable(true);
					// No result data is set; the caller sees only RESULT_OK.
					setResult(RESULT_OK);
					finish();
					break;
				case DELAY:
					count--;
					verification.setBackgroundResource(R.drawable.gray_button);
					// Disabled on every tick because a countdown resumed from initView never
					// passes through the click that disables it.
					verification.setClickable(false);
					String s = String.format(getResources().getString(R.string.verification_tip), count);
					verificationTip.setTextSize(0, getResources().getDimension(R.dimen.text_size_2));
					verificationTip.setText(s);
					// At 0 the button is restored and count reset to 60; otherwise the next tick
					// is posted 1000 ms later.
					if (count == 0) {
						count = 60;
						verification.setClickable(true);
						verificationTip.setText(getResources().getString(R.string.find_pass_word_tip_3));
						verificationTip.setTextSize(0, getResources().getDimension(R.dimen.text_size_1));
						verification.setBackgroundResource(R.drawable.red_button_selector);
					} else {
						message = new Message();
						message.what = DELAY;
						handler.sendMessageDelayed(message, DELAY);
					}
					break;
				// 获取验证码失败
				case 2015020163:
					ToastUtils.show(getResources().getString(R.string.network_error));
					// Restores the red background that the click replaced with gray.
					verification.setBackgroundResource(R.drawable.red_button_selector);
					verification.setClickable(true);
					break;
				// 修改手机号失败
				case 2015020169:
					loading.dismiss();
					// Only the loading dialog and commit are restored; no message is shown for
					// this failure.
					commit.setClickable(true);
					break;
				default:
					break;

			}

		};

	};

}
