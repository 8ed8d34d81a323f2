/*
 * Second step of password recovery. It takes the email and nickname passed by the previous page,
 * then lets the user request a code again or submit the typed code. Both actions go through
 * LoginHttpHelper.requestForgetPassWord with this fragment's handler. The handler reads the
 * reply's arg1 and its obj string. "1" starts a 60-second countdown on the resend link, "2" moves
 * AppStartActivity to page 7 with the email, nickname and code, and arg1 1000 shows the error tip.
 * The countdown reuses the same handler with message what 1000, and count is shared by all its
 * ticks.
 */
package com.garneren.ui.fragment.login;

import android.content.Context;
import android.graphics.Paint;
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

import com.garneren.R;
import com.garneren.http.api.LoginHttpHelper;
import com.garneren.ui.BaseFragment;
import com.garneren.ui.activity.AppStartActivity;
import com.garneren.utils.ButtonUtils;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.LogOut;
import com.garneren.utils.ToastUtils;

public class FindPassWord2Fragment extends BaseFragment implements OnClickListener {
    private RelativeLayout back;
    RelativeLayout send;
    RelativeLayout commit;
    EditText editText;
    TextView tip;

    TextView sendTv;

    AppStartActivity appStartActivity;
    LoadingDialog loading;
    InputMethodManager imm;
	/** 输入邮箱 */
	String emailStr;
	/** 输入昵称 */
	String nicknameStr;
	/** 输入验证码 */
	String verify;

    private final int DELAY = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appStartActivity = (AppStartActivity) getActivity();
        loading = new LoadingDialog(getActivity(), getActivity().getResources().getString(R.string.submit));
        imm = (InputMethodManager) appStartActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_pass_word2, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() is null when no Bundle was passed. The exception is then swallowed, and
        // both values stay null and are sent as they are.
        try {
            emailStr = getArguments().getString("emailStr");
            nicknameStr = getArguments().getString("nicknameStr");
            LogOut.i("jdoe","emailStr="+emailStr);
            LogOut.i("jdoe","nicknameStr="+nicknameStr);
        } catch (Exception e) {
        }

        initView(view);
    }

    public void initView(View view) {
        back = (RelativeLayout) view.findViewById(R.id.back);
        back.setOnClickListener(this);
        send = (RelativeLayout) view.findViewById(R.id.send);
        send.setOnClickListener(this);
        commit = (RelativeLayout) view.findViewById(R.id.commit);
        commit.setOnClickListener(this);
        editText = (EditText) view.findViewById(R.id.edit_text);

        editText.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done sends the typed text as the code, guarded only by the
                    // ButtonUtils.isFastDoubleClick(500) check.
                    if (!ButtonUtils.isFastDoubleClick(500)) {
                        loading.show();
						verify = editText.getText().toString();
						LoginHttpHelper.requestForgetPassWord(handler, emailStr, nicknameStr, verify, null);
                    }
                }
                return true;
            }
        });
        tip = (TextView) view.findViewById(R.id.error_tip);
        tip.setVisibility(View.GONE);
        sendTv = (TextView) view.findViewById(R.id.send_tv);
        // Underlines the resend text. The countdown replaces these flags and restores them when it
        // ends.
        sendTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        sendTv.getPaint().setAntiAlias(true);

        view.findViewById(R.id.root_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back returns to page 5.
                appStartActivity.changFrament(5, false);
                break;
            case R.id.send:
                // Resend stays disabled until a countdown ends or a network error reply re-enables
                // it. The request is the same one the first page sends, with a null code.
                send.setClickable(false);
				LoginHttpHelper.requestForgetPassWord(handler, emailStr, nicknameStr, null, null);
                break;
            case R.id.commit:
                commit.setClickable(false);
                // Empty input re-enables commit and only shows a toast. Otherwise commit stays
                // disabled until a reply arrives.
                if (editText.getText().toString().length() > 0) {
                    verify = editText.getText().toString();
					LoginHttpHelper.requestForgetPassWord(handler, emailStr, nicknameStr, verify, null);
                    loading.show();
                } else {
                	commit.setClickable(true);
                    ToastUtils.show(appStartActivity.getResources().getString(R.string.enter_verification_code));
                }
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // One tick per second. Example: after a "1" reply the link shows 60, then 59
                    // one second later, and so on down to 0. At 0 count goes back to 60, and the
                    // link becomes a clickable, underlined resend text again.
                    count--;
                    // Ticks go on after the page is replaced, when getActivity() is null: the
                    // texts are skipped then.
                    if (isAdded()) {
                        sendTv.setText(getActivity().getResources().getString(R.string.find_pass_word_tip_1) + count
                                + getActivity().getResources().getString(R.string.find_pass_word_tip_2));
                    }

                    if (count == 0) {
                        count = 60;
                        send.setClickable(true);
                        if (isAdded()) {
                            sendTv.setText(getActivity().getResources().getString(R.string.find_pass_word_tip_3));
                        }
                        // Restores the underline that was cleared when the countdown began; this
                        // runs even when the fragment is no longer added.
                        sendTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        sendTv.getPaint().setAntiAlias(true);
                    } else {
                        Message message = new Message();
                        message.what = 1000;
                        handler.sendMessageDelayed(message, 1000);
                    }
                    break;
                case 2015020109:
                    // The dialog is not shown for a resend request, so it is dismissed only if it
                    // is showing.
                    if (loading.isShowing())
                        loading.dismiss();
                    commit.setClickable(true);
                    if(msg.arg1==0){
                    	String result = (String) msg.obj;
                        tip.setVisibility(View.GONE);
                        // "1" starts the countdown from the current count, shown first with
                        // find_pass_word_tip_4.
                        if (result != null && result.equals("1")) {
                            if (isAdded()) {
                                sendTv.setText(getActivity().getResources().getString(R.string.find_pass_word_tip_4) + count
                                        + getActivity().getResources().getString(R.string.find_pass_word_tip_2));
                            }
                            // setFlags replaces all paint flags, so this drops the underline while
                            // the countdown runs.
                            sendTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                            sendTv.getPaint().setAntiAlias(true);
                            Message message = new Message();
                            message.what = 1000;
                            handler.sendMessageDelayed(message, 1000);
                        } else if (result != null && result.equals("2")) {
                            // "2" passes the email, nickname and code to page 7, with isFromPhone
                            // set to false.
                            Bundle bundle = new Bundle();
                            bundle.putString("emailStr", emailStr);
                            bundle.putString("nicknameStr", nicknameStr);
                            bundle.putString("verify", verify);
                            bundle.putBoolean("isFromPhone", false);
                            appStartActivity.changFrament(7, true, bundle);
                        }
                    }else if(msg.arg1==1000){
                    	commit.setClickable(true);
                        tip.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2015020110:
                    if (loading.isShowing())
                        loading.dismiss();
                    ToastUtils.show(appStartActivity.getResources().getString(R.string.network_error));
                    // A network failure re-enables both buttons so the user can retry either
                    // action.
                    send.setClickable(true);
                    commit.setClickable(true);
                    break;
            }
        };
    };

    /**
     * Seconds left on the resend countdown. It starts at 60 and is reset to 60 when a countdown
     * finishes.
     */
    int count = 60;
}
