/*
 * First step of password recovery by email. The user types an email and a nickname, which are sent
 * through LoginHttpHelper. A successful reply moves AppStartActivity to page 6 with both values in
 * a Bundle. A Handler receives the replies, and a broadcast receiver shows or hides the phone_find
 * link. The values last sent are kept together with isValidated, so submitting unchanged input
 * again skips the request and goes straight to page 6.
 */
package com.garneren.ui.fragment.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.api.LoginHttpHelper;
import com.garneren.ui.BaseFragment;
import com.garneren.ui.activity.AppStartActivity;
import com.garneren.utils.ButtonUtils;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.ToastUtils;

public class FindPassWord1Fragment extends BaseFragment implements OnClickListener {
    private EditText email;
    private EditText nickname;
    private RelativeLayout back;
    RelativeLayout commit;
    RelativeLayout phoneFindPassword;

    AppStartActivity appStartActivity;
    LoadingDialog loading;
    /**
     * True only after the last reply had arg1 == 0; commit reads it to decide whether a new
     * request is needed.
     */
    boolean isValidated;
    InputMethodManager imm;
	/**输入邮箱*/
	String emailStr;
	/**输入昵称*/
	String nicknameStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appStartActivity = (AppStartActivity) getActivity();
        // Shown while a request runs and dismissed by both handler cases.
        loading = new LoadingDialog(getActivity(), getActivity().getResources().getString(R.string.submit));
        imm = (InputMethodManager) appStartActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_pass_word1, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The update_view receiver is registered on the host activity here and must be
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_view");
        appStartActivity.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appStartActivity.unregisterReceiver(mReceiver);
    }

    public void initView(View view) {
        email = (EditText) view.findViewById(R.id.email);
        email.setFocusable(true);
        email.requestFocus();
        nickname = (EditText) view.findViewById(R.id.nickname);
        commit = (RelativeLayout) view.findViewById(R.id.commit);
        commit.setOnClickListener(this);
        back = (RelativeLayout) view.findViewById(R.id.back);
        back.setOnClickListener(this);
        phoneFindPassword = (RelativeLayout) view.findViewById(R.id.phone_find);
        phoneFindPassword.setOnClickListener(this);
        // Initial visibility comes from BaseApplication; later changes arrive through mReceiver.
        if (!BaseApplication.getInstance().getIsShowPhoneRegister()) {
            phoneFindPassword.setVisibility(View.GONE);
        }

        nickname.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Pressing Done on the nickname field submits, under the same
                    // ButtonUtils.isFastDoubleClick(500) guard as the commit button.
                    if (!ButtonUtils.isFastDoubleClick(500))
                        commit();
                }
                return true;
            }
        });
        view.findViewById(R.id.root_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    /**
     * Has three outcomes. The first submit always sends a request. After a success, a changed
     * email or nickname sends a new one. Unchanged values open page 6 directly. Example: after a
     * success with email E and nickname N, pressing commit again with E and N still typed skips
     * the network.
     */
    public void commit() {
        if (!isValidated) {
        	// Stays disabled and the dialog stays up until one of the handler cases re-enables it.
        	commit.setClickable(false);
            loading.show();
			emailStr = email.getText().toString();
			nicknameStr = nickname.getText().toString();
			// The remaining arguments are null here; the next page passes the typed code as the
			// fourth one.
			LoginHttpHelper.requestForgetPassWord(handler, emailStr, nicknameStr, null, null);
        } else {
            if (emailStr == null || !emailStr.equals(email.getText().toString())
                    || nicknameStr == null || !nicknameStr.equals(nickname.getText().toString())) {
            	commit.setClickable(false);
                loading.show();
    			emailStr = email.getText().toString();
    			nicknameStr = nickname.getText().toString();
                LoginHttpHelper.requestForgetPassWord(handler, emailStr, nicknameStr, null, null);
            } else {
			    Bundle bundle = new Bundle();
			    bundle.putString("emailStr", emailStr);
				bundle.putString("nicknameStr", nicknameStr);
			    appStartActivity.changFrament(6, true, bundle);
            }
        }
    }

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2015020109:
				loading.dismiss();
	            commit.setClickable(true);
				// Reset first so that any arg1 other than 0 leaves the page unvalidated, shows no
				// message and stays on this page.
				isValidated = false;
				if(msg.arg1==0){
				    isValidated = true;
				    Bundle bundle = new Bundle();
                    bundle.putString("emailStr", emailStr);
                    bundle.putString("nicknameStr", nicknameStr);
                    appStartActivity.changFrament(6, true, bundle);
				}
				break;
			case 2015020110:
			    loading.dismiss();
	            commit.setClickable(true);
				ToastUtils.show(appStartActivity.getResources().getString(R.string.network_error));
				break;
			}
		};
	};

    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // getExtras() is null when the broadcast carries no extras. The resulting
                // exception is caught, and the visibility is left unchanged.
                boolean flag = intent.getExtras().getBoolean("IsShowPhoneRegister");
                if (flag) {
                    phoneFindPassword.setVisibility(View.VISIBLE);

                } else {
                    phoneFindPassword.setVisibility(View.GONE);
                }

            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Both fields are cleared before leaving, so the form is empty if this fragment is
                // shown again.
                if (!ButtonUtils.isFastDoubleClick(500)) {
                    email.setText("");
                    nickname.setText("");
                    appStartActivity.changFrament(0, false);
                }
                break;
            case R.id.commit:
                if (!ButtonUtils.isFastDoubleClick(500))
                    commit();
                break;
            case R.id.phone_find:
                // Opens page 10 after clearing the fields, in the same way as back does.
                if (!ButtonUtils.isFastDoubleClick(500)) {
                    email.setText("");
                    nickname.setText("");
                    appStartActivity.changFrament(10);
                }
                break;
        }
    }
}
