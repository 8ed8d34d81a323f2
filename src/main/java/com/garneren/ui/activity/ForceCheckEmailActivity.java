/*
 * Blocks the app until the user confirms an email verification code. Send asks the server to mail
 * a code for the current uid; on success the handler starts a 60-second countdown driven by
 * delayed DELAY messages, and send stays unclickable until it ends. Commit, or Done on the
 * keyboard, submits the code through requestCheckVerifyCode, and a reply with arg1 of 0 opens
 * AppStartActivity and closes this screen. Back and the exit link both flush the push token; Back
 * then finishes every activity, while exit logs out through Login(false).
 */
package com.garneren.ui.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.api.DmainHttpHelper;
import com.garneren.http.api.DpushHttpHelper;
import com.garneren.http.api.LoginHttpHelper;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.ButtonUtils;
import com.garneren.utils.ToastUtils;
import com.tencent.android.tpush.XGPushConfig;

public class ForceCheckEmailActivity extends BaseFragmentActivity implements View.OnClickListener{
	private RelativeLayout exit;
	RelativeLayout send,commit;
	private TextView exitTv;
	TextView sendTv;
	EditText editText;
	TextView tip;
	/**
	 * Used both as the countdown message code and as its delay in milliseconds, so it must differ
	 * from the server reply codes handled in the same switch.
	 */
	private final int DELAY=1000;
	/**
	 * Seconds left before send becomes clickable again; reset to 60 when it reaches zero.
	 */
	int count=60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_force_check_email);
		initView();
	}

	public void initView(){
		exit=(RelativeLayout)findViewById(R.id.exit);
		exit.setOnClickListener(this);
		exitTv=(TextView)findViewById(R.id.exit_tv);
		exitTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		exitTv.getPaint().setAntiAlias(true);
		send=(RelativeLayout)findViewById(R.id.send);
		send.setOnClickListener(this);
		commit=(RelativeLayout)findViewById(R.id.commit);
		commit.setOnClickListener(this);
		editText=(EditText)findViewById(R.id.edit_text);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				if(arg1==EditorInfo.IME_ACTION_DONE){
					// The keyboard path is guarded only by this double-tap check and, unlike
					// commit, does not disable the commit button.
					if(ButtonUtils.isFastDoubleClick(500))
						return true;
					DmainHttpHelper.requestCheckVerifyCode(handler, editText.getText().toString(), null);
				}
				return true;
			}
		});
		tip=(TextView)findViewById(R.id.error_tip);
		tip.setVisibility(View.GONE);
		sendTv=(TextView)findViewById(R.id.send_tv);
		sendTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		sendTv.getPaint().setAntiAlias(true);
	}
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Mail sent: setFlags replaces the underline with anti-aliasing only, and the first
			// one-second tick is queued while send stays unclickable.
			case 2015020105:
				sendTv.setText(getResources().getString(R.string.find_pass_word_tip_4)
						+count+getResources().getString(R.string.find_pass_word_tip_2));
				sendTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				sendTv.getPaint().setAntiAlias(true);
				Message message1=new Message();
				message1.what=DELAY;
				handler.sendMessageDelayed(message1, DELAY);
				break;
			case 2015020106:
				send.setClickable(true);
				ToastUtils.show(getResources().getString(R.string.network_error));
				break;
			case DELAY:// 每秒一次的重发倒计时
				count--;
				sendTv.setText(getResources().getString(R.string.find_pass_word_tip_1)
						+ count+ getResources().getString(R.string.find_pass_word_tip_2));
				// Starting from 60, the first tick shows 59 and the sixtieth shows 0. That tick
				// resets count, re-enables send and restores the underlined link, and since no new
				// message is queued, the chain stops.
				if (count == 0) {
					count = 60;
					send.setClickable(true);
					sendTv.setText(getResources().getString(R.string.find_pass_word_tip_6));
					sendTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					sendTv.getPaint().setAntiAlias(true);
				} else {
					Message message = new Message();
					message.what = DELAY;
					handler.sendMessageDelayed(message, DELAY);
				}
				break;
			case 2015020107:
				if(msg.arg1==0){//成功
					ToastUtils.show(getResources().getString(R.string.verification_sucess));
					ActivityUtils.startActivity(ForceCheckEmailActivity.this, AppStartActivity.class);
					finish();
				}else{//失败
					// On failure the commit button is re-enabled, and the error tip stays visible
					// because nothing here hides it again.
					commit.setClickable(true);
					tip.setVisibility(View.VISIBLE);
				}break;
			case 2015020108:
				commit.setClickable(true);
				ToastUtils.show(getResources().getString(R.string.network_error));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Consumes every touch that no view handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true after finishAllActivity keeps super.onKeyDown from running.
			DpushHttpHelper.requestFlushtoken( handler, XGPushConfig.getToken(this),0);
			appManager.finishAllActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			// Stays disabled until the failure reply or the end of the countdown.
			send.setClickable(false);
			LoginHttpHelper.requestSendEmail(handler, BaseApplication.getInstance().getUid(), null);
			break;
		case R.id.commit:
			// Stays disabled until a failure reply, or a failed check that reports a non-zero
			// arg1.
			commit.setClickable(false);
			DmainHttpHelper.requestCheckVerifyCode(handler, editText.getText().toString(), null);
			break;
		case R.id.exit:
			BaseApplication.getInstance().isExit=true;
			DpushHttpHelper.requestFlushtoken( handler, XGPushConfig.getToken(this),0);
			BaseApplication.getInstance().Login(false);
			break;

		default:
			break;
		}
	}
}
