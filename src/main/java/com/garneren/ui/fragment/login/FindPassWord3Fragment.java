/*
 * Third step of a password reset: it collects a new password twice, checks it, and sends it to the
 * server. The fragment arguments pick one of two branches. The phone branch carries a TelCodeBean,
 * and the email branch carries the email, nickname and verify strings. The isFromPhone flag then
 * picks which LoginHttpHelper request the commit button or the keyboard action sends, and which
 * fragment the back button returns to. Replies arrive on the handler, which re-enables commit,
 * dismisses the loading dialog and, on success, clears the fields and switches fragments.
 */
package com.garneren.ui.fragment.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.http.api.LoginHttpHelper;
import com.garneren.models.login.TelCodeBean;
import com.garneren.ui.BaseFragment;
import com.garneren.ui.activity.AppStartActivity;
import com.garneren.utils.ButtonUtils;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.StringUtils;
import com.garneren.utils.ToastUtils;
import com.garneren.utils.UIHelper;

public class FindPassWord3Fragment extends BaseFragment implements View.OnClickListener{
	RelativeLayout commit;
	private RelativeLayout back;
	AppStartActivity appStartActivity;
	/**
	 * These are used only on the email branch and stay null when isFromPhone is true.
	 */
	String emailStr, nicknameStr, verify;
	private LinearLayout passworderrortiparea, ReEnterPassworderrortiparea;
	private TextView passworderrortip, ReEnterPassworderrortip;
	EditText password, ReEnterPassword;
	/**
	 * Each check method resets its own flag to false before it decides, so a flag never keeps an
	 * earlier result.
	 */
	private boolean isCheckPassSuccess, isCheckReEnterPassSuccess;
	LoadingDialog loading;
	boolean isFromPhone;
	/**
	 * Set only when isFromPhone is true; both submit paths read its code_id and code.
	 */
	TelCodeBean mTelCodeBean;
	InputMethodManager imm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appStartActivity = (AppStartActivity)getActivity();
		// One dialog is made here and reused by every submit. It is shown before a request and
		// dismissed in the handler.
		loading = new LoadingDialog(getActivity(), getActivity().getResources().getString(R.string.submit));
		imm = (InputMethodManager)appStartActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_find_pass_word3, null);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// getArguments() must be non-null here. A missing key reads as false, which selects the
		// email branch.
		isFromPhone = getArguments().getBoolean("isFromPhone");
		if (isFromPhone) {
			mTelCodeBean = (TelCodeBean) getArguments().getSerializable("TelCodeBean");
		}else {
			emailStr = getArguments().getString("emailStr");
			nicknameStr = getArguments().getString("nicknameStr");
			verify = getArguments().getString("verify");
		}
		initView(view);
		// initView must run first, because the close methods dereference the tip views it looks
		// up.
		closePasswordErrotip();
		closeReEnterPasswordErrotip();
	}
	
	private void showPasswordErrortip(String msg) {
		passworderrortiparea.setVisibility(View.VISIBLE);
		passworderrortip.setText(msg);
	}
	
	final void closePasswordErrotip() {
		passworderrortip.setText("");
		passworderrortiparea.setVisibility(View.GONE);
	}
	
	private void showReEnterPassErrortip(String msg) {
		ReEnterPassworderrortiparea.setVisibility(View.VISIBLE);
		ReEnterPassworderrortip.setText(msg);
	}
	
	final void closeReEnterPasswordErrotip() {
		ReEnterPassworderrortip.setText("");
		ReEnterPassworderrortiparea.setVisibility(View.GONE);
	}
	
	/**
	 * Compares the confirmation with the current password text. Two empty fields are equal and
	 * pass here, so rejecting an empty password falls to checkPassword.
	 */
	final boolean checkReEnterPassword(){
		String confirm_pwd = ReEnterPassword.getText().toString();
		isCheckReEnterPassSuccess = false;
		if(!password.getText().toString().equals(confirm_pwd)){
			showReEnterPassErrortip(getActivity().getResources().getString(R.string.pass_word_error));
		}else {
			isCheckReEnterPassSuccess = true;
			closeReEnterPasswordErrotip();
		}
		return isCheckReEnterPassSuccess;
	}
	
	final boolean checkPassword(){
		String pwd = password.getText().toString();
		isCheckPassSuccess = false;
		// The empty case is tested before StringUtils.isPassWord and shows the same message as a
		// failed format check.
		if ("".equals(pwd)) {
			showPasswordErrortip(getActivity().getResources().getString(R.string.pass_word_error_1));
		} else if (!StringUtils.isPassWord(pwd)) {
			showPasswordErrortip(getActivity().getResources().getString(R.string.pass_word_error_1));
		} else {
			isCheckPassSuccess = true;
			closePasswordErrotip();
		}
		return isCheckPassSuccess;
	}
	
	private void initView(View view) {
		passworderrortiparea = (LinearLayout) view.findViewById(R.id.emailerrortiparea);
		passworderrortip = (TextView) view.findViewById(R.id.emailerrortip);
		ReEnterPassworderrortiparea = (LinearLayout) view.findViewById(R.id.passerrortiparea);
		ReEnterPassworderrortip = (TextView) view.findViewById(R.id.passerrortip);
		commit = (RelativeLayout)view.findViewById(R.id.commit);
		commit.setOnClickListener(this);
		back = (RelativeLayout)view.findViewById(R.id.back);
		back.setOnClickListener(this);
		password = (EditText)view.findViewById(R.id.password);
		password.setSelection(0);
		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					closePasswordErrotip();
				}
			}
		});
		ReEnterPassword = (EditText)view.findViewById(R.id.reenter_password);
		ReEnterPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					closeReEnterPasswordErrotip();
				}
			}
		});
		// The keyboard action on the confirm field submits just like the commit button. Returning
		// true consumes the event even when it is throttled or invalid.
		ReEnterPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override  
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
				// A true result from isFastDoubleClick(500) drops this action before any
				// validation runs.
				if (ButtonUtils.isFastDoubleClick(500)) {
					return true;
				}
				// both checks run so each field shows its own error tip
				boolean isCommit = checkPassword();
				boolean isReEnterPass = checkReEnterPassword();
				isCommit =  (isCommit & isReEnterPass);
				if (isCommit) {
					loading.show();
					if (isFromPhone) {
						LoginHttpHelper.requestTelModifyPassWord(handler, password.getText().toString(), mTelCodeBean.code_id, mTelCodeBean.code);
					}else {
						LoginHttpHelper.requestForgetPassWord(handler, emailStr, nicknameStr, verify, password.getText().toString());
					}
				}
	            return true;  
		    } 
		});
		// Tapping the background only hides the soft keyboard; it changes no field or tip.
		view.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Focus is cleared before validation, so a field focused later fires its listener and
		// hides its own tip.
		clearAllFocus();
		if (v.getId() == R.id.commit) {
			if (ButtonUtils.isFastDoubleClick(500)) {
				return;
			}
			// both checks run so each field shows its own error tip
			boolean isCommit = checkPassword();
			boolean isReEnterPass = checkReEnterPassword();
			isCommit =  (isCommit & isReEnterPass);
			if (isCommit) {
				// Commit stays unclickable until one of the handled reply codes in the handler
				// turns it back on.
				commit.setClickable(false);
				loading.show();
				if (isFromPhone) {
					LoginHttpHelper.requestTelModifyPassWord(handler, password.getText().toString(), mTelCodeBean.code_id, mTelCodeBean.code);
				}else {
					LoginHttpHelper.requestForgetPassWord(handler, emailStr, nicknameStr, verify, password.getText().toString());
				}
			}
		}else if (v.getId() == R.id.back) {
			if (ButtonUtils.isFastDoubleClick(500)) {
				return;
			}
			// return to the previous step of the matching reset flow
			if (isFromPhone) {
				appStartActivity.changFrament(10, false);
			}else {
				appStartActivity.changFrament(6, false);
			}
		}
	}
	
	/**
	 * Every code handled here dismisses the loading dialog and makes commit clickable again,
	 * whether the request succeeded or failed.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2015020109:
				commit.setClickable(true);
				loading.dismiss();
				// result code "3" in obj means the password was changed
				if (msg.arg1 == 0) {
					String errorCode = (String)msg.obj;
					if (errorCode != null && errorCode.equals("3")) {
						// The fields are cleared and the keyboard hidden before switching away, so
						// no typed password stays in the views.
						password.setText("");
						ReEnterPassword.setText("");
						imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
						ToastUtils.show(appStartActivity.getResources().getString(R.string.change_password_sucess));
						appStartActivity.changFrament(0, true);
					}
				}
				break;
			case 2015020110:
				loading.dismiss();
				ToastUtils.show(appStartActivity.getResources().getString(R.string.network_error));
				commit.setClickable(true);
				break;
			// This code shows the success toast and navigates without inspecting arg1 or obj.
			case 2015020166:
				commit.setClickable(true);
				ToastUtils.show(appStartActivity.getResources().getString(R.string.change_password_sucess));
				loading.dismiss();
				appStartActivity.changFrament(0, true);
				break;
			case 2015020167:
				loading.dismiss();
				ToastUtils.show(appStartActivity.getResources().getString(R.string.network_error));
				commit.setClickable(true);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Clears focus from both password fields and hides the soft input through UIHelper.
	 */
	private void clearAllFocus(){
		ReEnterPassword.clearFocus();
		password.clearFocus();
		UIHelper.hideSoftInput(appStartActivity);
	}
}
