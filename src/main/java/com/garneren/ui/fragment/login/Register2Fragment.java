/*
 * Registration step where the user taps a man or woman button. The choice is sent with
 * DmainUseInfoHttpHelper.requestSetSex, and Register2Handler moves to the next step or shows a
 * network error. A loading dialog covers the wait, and each button ignores repeat taps within 500
 * ms.
 */
package com.garneren.ui.fragment.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garneren.R;
import com.garneren.http.api.DmainUseInfoHttpHelper;
import com.garneren.ui.BaseFragment;
import com.garneren.ui.activity.AppStartActivity;
import com.garneren.utils.ButtonUtils;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.UIHelper;

public class Register2Fragment extends BaseFragment implements View.OnClickListener{
	AppStartActivity appStartActivity;
	private Button sexMan;
	private Button sexWoman;
	
	LoadingDialog loading;
	private int sex;
	
	public Register2Fragment()
    {

    }
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		appStartActivity = (AppStartActivity) getActivity();
		// Hides any keyboard still open when this step is created.
		UIHelper.hideSoftInput(appStartActivity);
		loading = new LoadingDialog(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_garneren_login_register2,
				null);
		return v;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		initView(v);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sexman:
			if(!ButtonUtils.isFastDoubleClick(500)){
				// Marks the choice at once, before the server replies.
				sexMan.setBackgroundResource(R.drawable.garneren_login_manchecked);
				// Sex is sent as 1 for the man button and 2 for the woman button.
				DmainUseInfoHttpHelper.requestSetSex(handler,1);
				loading.show();
			}
			break;
		case R.id.sexwoman:
			if(!ButtonUtils.isFastDoubleClick(500)){
				sexWoman.setBackgroundResource(R.drawable.garneren_login_womanchecked);
				DmainUseInfoHttpHelper.requestSetSex(handler,2);
				loading.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Replies to requestSetSex arrive here; Register2Handler hides the loading dialog in both
	 * outcomes.
	 */
	Handler handler = new Register2Handler(Register2Fragment.this);
	private void initView(View v) {
		sexMan = (Button) v.findViewById(R.id.sexman);
		sexMan.setOnClickListener(this);
		sexWoman = (Button) v.findViewById(R.id.sexwoman);
		sexWoman.setOnClickListener(this);
	}

}
