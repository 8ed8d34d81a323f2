/*
 * Lets the user request a verification email and then confirm the address with the code it
 * contains. Clicks and the keyboard's Done action send requests through the HTTP helpers, passing
 * in handler. Replies come back to handler as Message codes. On a successful send, handler runs a
 * 60-tick countdown on the resend button. After a passed check it finishes with RESULT_OK. When
 * the stored user already has an email, the field shows that address read-only.
 */
package com.garneren.ui.activity;

import android.app.Activity;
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

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.api.DmainHttpHelper;
import com.garneren.http.api.LoginHttpHelper;
import com.garneren.models.dmain.UserInfoBean;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.utils.StringUtils;
import com.garneren.utils.ToastUtils;

/**
 * 邮箱验证
 * 
 * 
 */
public class BlindEmailActivity extends BaseFragmentActivity implements View.OnClickListener {

	private RelativeLayout back;
	RelativeLayout commit, verification;
	/**
	 * DELAY is both the what code of countdown messages and their delay in milliseconds, so each
	 * tick is one second apart.
	 */
	private final int DELAY = 1000;
	/**
	 * Seconds left on the resend countdown; handler decrements it on each tick and resets it to 60
	 * when it reaches 0.
	 */
	int count = 60;
	TextView verificationTip;
	InputMethodManager imm;
	ImageButton emailDelete;
	EditText email;
	EditText verificationCode;
	private TextView emailerrortip;
	private UserInfoBean mUserInfoBean;
	boolean hasEmail;//用户设置过邮箱，就不能编辑邮箱

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_email);
		mUserInfoBean = BaseApplication.getInstance().getUerInfo();
		// hasEmail must be set before initView, which reads it to lock the field and hide the
		// delete button; a null user or a null or empty email leaves it false.
		if(mUserInfoBean!=null&&mUserInfoBean.getEmail()!=null&&!mUserInfoBean.getEmail().equals("")){
			hasEmail = true;
		}
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
	}

	public void initView() {
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		verificationCode = (EditText) findViewById(R.id.verification);
		verification = (RelativeLayout) findViewById(R.id.get_verification);
		verification.setOnClickListener(this);
		verificationTip = (TextView) findViewById(R.id.verification_tv);
		commit = (RelativeLayout) findViewById(R.id.commit);
		commit.setOnClickListener(this);
		
		
		emailDelete = (ImageButton) findViewById(R.id.email_delete);
		emailDelete.setOnClickListener(this);
		emailerrortip = (TextView) findViewById(R.id.emailerrortip);
		email = (EditText) findViewById(R.id.email);
		if(hasEmail){
			email.setText(mUserInfoBean.getEmail());
			// A null key listener stops typing in the field while it still displays the saved
			// address.
			email.setKeyListener(null);
		}
		email.setSelection(0);
		email.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Leaving the field validates it, and focusing it clears the error color.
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
				// The delete button is offered only for non-empty text in an editable field.
				if (s.toString().length() > 0&&!hasEmail) {
					emailDelete.setVisibility(View.VISIBLE);
				} else {
					emailDelete.setVisibility(View.GONE);
				}

			}
		});
		
		verificationCode.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
				// Done submits the code with the current email, the same request the commit button
				// sends; returning true consumes every editor action, not just Done.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					DmainHttpHelper.requestCheckVerifyCode(handler, verificationCode.getText().toString(),email.getText().toString());
				}
				return true;
			}
		});
		
		findViewById(R.id.root_view).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
				// Tapping the background hides the keyboard.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		
	}

	/**
	 * Helper replies and the countdown's own ticks all arrive here on the main thread, told apart
	 * by msg.what.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
				// 邮件发送成功，开始倒计时
				case 2015020105:
					// Starts the countdown with an immediate first tick; the resend button stays
					// unclickable from the click until the countdown ends.
					Message message = new Message();
					message.what = DELAY;
					handler.sendMessage(message);
					break;
				case DELAY:
					// Example: count starts at 60, so the first tick shows 59; each later tick is
					// posted 1000 ms after the previous one, and after 59 more ticks count is 0,
					// the button is re-enabled and count is back to 60 for the next round.
					count--;
					verification.setBackgroundResource(R.drawable.gray_button);
					String s = String.format(getResources().getString(R.string.verification_tip), count);
					// Unit 0 is pixels, matching getDimension, which returns pixels.
					verificationTip.setTextSize(0, getResources().getDimension(R.dimen.text_size_2));
					verificationTip.setText(s);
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
				// 验证码校验结果
				case 2015020107:
					// arg1 of 0 counts as a passed check; any other value only re-enables commit
					// so the user can retry.
					if(msg.arg1 != 0){
						commit.setClickable(true);
					}else{
						ToastUtils.show(getResources().getString(R.string.verification_sucess));
						
						Intent intent = new Intent(BlindEmailActivity.this, AccountActivity.class);	
						// The caller gets RESULT_OK; the intent carries no extras.
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
					break;
				// 邮件发送失败
				case 2015020106:
					ToastUtils.show(getResources().getString(R.string.network_error));
					// Re-enables resend so another email can be requested.
					verification.setClickable(true);
					break;
				// 验证码校验请求失败
				case 2015020108:
					commit.setClickable(true);
					ToastUtils.show(getResources().getString(R.string.network_error));
					break;
				default:
					break;

			}

		};

	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.get_verification:
			// Stays disabled until handler receives either the send failure or the end of the
			// countdown.
			verification.setClickable(false);
			LoginHttpHelper.requestSendEmail(handler, mUserInfoBean.getUid(), email.getText().toString());
			break;
		case R.id.commit:
			
			// Disabled to block duplicate submissions until the check result or its failure
			// re-enables it.
			commit.setClickable(false);
			DmainHttpHelper.requestCheckVerifyCode(handler, verificationCode.getText().toString(),email.getText().toString());
			break;
		case R.id.email_delete:
			// Clearing the text also hides the delete button through the TextWatcher.
			email.setText("");
			email.requestFocus();
			break;
		}
	}

	/** 显示邮箱错误提示 */
	private void showEmailErrortip() {
		// The tip text stays visible; an error is signaled only by recoloring it.
		emailerrortip.setTextColor(getResources().getColor(R.color.garneren_appstart_orange));
	}

	/** 隐藏邮箱错误提示 */
	final void closeEmailErrotip() {
		emailerrortip.setTextColor(getResources().getColor(R.color.garneren_appstart_littlegray));
	}

	/**
	 * 检查邮箱地址
	 */
	final boolean checkEmail() {
		// Empty and malformed addresses both return false and highlight the tip; the text is
		// trimmed first, so spaces alone count as empty.
		boolean flag = false;
		String account = email.getText().toString().trim();
		if ("".equals(account)) {
			showEmailErrortip();
		} else if (!StringUtils.isEmail(account)) {
			showEmailErrortip();
		} else {
			flag = true;
		}
		return flag;
	}

	
}
