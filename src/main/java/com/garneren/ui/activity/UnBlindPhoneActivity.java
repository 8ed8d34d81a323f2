/*
 * Screen that confirms the user's current phone number before it is unbound. It shows the number,
 * requests a code through LoginHttpHelper, checks the typed code and then opens
 * BlindPhoneActivity. One Handler receives the helper's replies and also drives a one-second
 * countdown that keeps the get-code button disabled. The countdown start time is kept in
 * SharedPreferenceUtils so the countdown survives reopening the page. code_id must be set by a
 * reply before checkCode will send a check request.
 */
package com.garneren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.api.LoginHttpHelper;
import com.garneren.models.dmain.UserInfoBean;
import com.garneren.models.login.TelCodeBean;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.utils.SharedPreferenceUtils;
import com.garneren.utils.ToastUtils;

public class UnBlindPhoneActivity extends BaseFragmentActivity implements  OnClickListener{
	//解绑手机号
	private RelativeLayout back;
	InputMethodManager imm;
	private EditText verificationCode;
	private TextView tip;
	RelativeLayout verification;
	TextView verificationTip;
	
	TextView next;
	/**
	 * Filled only from msg.obj in handler case 2015020162. While it is null, checkCode refuses to
	 * submit, even when initView has resumed a countdown.
	 */
	String code_id;
	private UserInfoBean mUserInfoBean;
	
	/**
	 * Used as the message what for countdown ticks, not as a delay; the tick interval is the
	 * literal 1000 ms in the handler.
	 */
	private final int DELAY = 1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unblind_phone);
		// initView and onClick call getTel() on this object, so it must be non-null before
		// initView runs.
		mUserInfoBean=BaseApplication.getInstance().getUerInfo();
		imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		initView();
	}

	public void initView(){
		back  = (RelativeLayout)findViewById(R.id.back);
		back.setOnClickListener(this);
		verificationCode = (EditText)findViewById(R.id.verification);
		verification = (RelativeLayout)findViewById(R.id.get_verification);
		verification.setOnClickListener(this);
		verificationTip = (TextView)findViewById(R.id.verification_tv);
		
		tip = (TextView)findViewById(R.id.tip);
		tip.setText(getResources().getString(R.string.account_tip3)+mUserInfoBean.getTel());
		next = (TextView)findViewById(R.id.next);
		next.setOnClickListener(this);
		
		//距上次获取验证码不足60秒则继续倒计时
		long currentTime = System.currentTimeMillis()/1000;
		long verifi = SharedPreferenceUtils.getVerificationTime(this)/1000;
		// Seconds left of the 60-second lock since the last code request. Example: a request
		// stored 15 s ago gives n = 45, so the countdown resumes at 45. A stored time of 0 gives a
		// large negative n and no countdown.
		int n = 60-(int)(currentTime-verifi);
		if(n<60&&n>0){
			count = n;
			// Sent without delay, so the first tick runs at once and already shows n - 1.
			Message message = new Message();
			message.what = DELAY;
			handler.sendMessage(message);
		}
		
		verificationCode.setOnEditorActionListener(new OnEditorActionListener() {


			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE){
					checkCode();
				}
				// Returning true consumes every editor action, not just Done.
				return true;
			}
		});
		findViewById(R.id.root_view).setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	}
	final void checkCode(){
		String verify = verificationCode.getText().toString();
		// Both guards return before any request, so next stays clickable.
		if(verify==null||verify.equals("")){
			ToastUtils.show(getResources().getString(R.string.enter_verification_code));
			return;
		}
		if(code_id==null){
			ToastUtils.show(getResources().getString(R.string.code_error_1));
			return;
		}
		LoginHttpHelper.requestVerifyTel(handler, 1,code_id, verify);
		// Stays disabled until the handler gets case 2015020164 or 2015020165, so repeated taps
		// cannot send duplicate checks.
		next.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.get_verification:
			verification.setClickable(false);
			verification.setBackgroundResource(R.drawable.gray_button);
			verification.setClickable(false);
			// The button stays gray and unclickable until the handler either starts the countdown
			// or reports a network error.
			LoginHttpHelper.requestGetTelCode(handler, 1, mUserInfoBean.getTel(), mUserInfoBean.getTel_code());
			break;
		case R.id.next:
			checkCode();
			break;

		}
	}
	/**
	 * Seconds shown on the get-code button. It is shared by initView and the DELAY case and is
	 * reset to 60 whenever a countdown ends.
	 */
	int count = 60;
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2015020162:
				//传递给服务器
				code_id = (String) msg.obj;
				
				// Stores the request time so initView can resume the countdown if the page is
				// reopened within 60 s.
				SharedPreferenceUtils.setVerificationTime(UnBlindPhoneActivity.this,System.currentTimeMillis());
				Message message = new Message();
				message.what = DELAY;
				handler.sendMessage(message);
				break;
			case 2015020164:
				next.setClickable(true);
				TelCodeBean bean = (TelCodeBean) msg.obj;

				Intent intent = new Intent(UnBlindPhoneActivity.this, BlindPhoneActivity.class);
				// Storing 0 makes the elapsed time in initView huge, so a reopened page does not
				// resume the countdown.
				SharedPreferenceUtils.setVerificationTime(UnBlindPhoneActivity.this,0);
				startActivityForResult(intent, 0);
				break;
			case 2015020165:
				next.setClickable(true);
				break;
			case DELAY:
				// Each tick reschedules itself one second later until count reaches 0, so a fresh
				// start gives 60 ticks. At 0 the button is restored and count is reset for the
				// next request.
				count--;
				verification.setBackgroundResource(R.drawable.gray_button);
				verification.setClickable(false);
				String text = String.format(getResources().getString(R.string.verification_tip), count);
				verificationTip.setTextSize(0, getResources().getDimension(R.dimen.text_size_2));
				verificationTip.setText(text);
				if(count==0){
					count = 60;
					verification.setClickable(true);
					verificationTip.setText(getResources().getString(R.string.find_pass_word_tip_3));
					verificationTip.setTextSize(0, getResources().getDimension(R.dimen.text_size_1));
					verification.setBackgroundResource(R.drawable.red_button_selector);
				}else{
					Message msges = new Message();
					msges.what = DELAY;
					handler.sendMessageDelayed(msges,1000);
				}
				break;
			case 2015020163:
				// Re-enables the get-code button so the user can retry after a failed request.
				ToastUtils.show(getResources().getString(R.string.network_error));
				verification.setBackgroundResource(R.drawable.red_button_selector);
				verification.setClickable(true);
				break;
				
			}
		};
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// When BlindPhoneActivity finishes with RESULT_OK, this page passes RESULT_OK on to its
		// own caller and closes. Any other result leaves it open.
		if(resultCode==RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
