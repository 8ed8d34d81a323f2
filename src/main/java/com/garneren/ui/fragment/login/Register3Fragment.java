/*
 * Registration step where the user picks an age on a NumberPicker. The register button sends it
 * with DmainUseInfoHttpHelper.requestSetAge, and Register3Handler moves on or reports a network
 * error. Tapping the register3 area hides the keyboard. On detach, the fragment clears the support
 * Fragment's private child fragment manager through reflection.
 */
package com.garneren.ui.fragment.login;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garneren.R;
import com.garneren.http.api.DmainUseInfoHttpHelper;
import com.garneren.ui.BaseFragment;
import com.garneren.ui.activity.AppStartActivity;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.UIHelper;

import java.lang.reflect.Field;

import net.simonvt.numberpicker.NumberPicker;

public class Register3Fragment extends BaseFragment implements View.OnClickListener{
	AppStartActivity appStartActivity;
	private RelativeLayout register3;
	private RelativeLayout register;
	private NumberPicker mNumberPicker;
	LoadingDialog loading;
	public float yDown;

	public float yMove;
	private RelativeLayout pickLayout;
	public Register3Fragment()
    {

    }
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		appStartActivity = (AppStartActivity) getActivity();
		UIHelper.hideSoftInput(appStartActivity);
		loading = new LoadingDialog(getActivity());

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_garneren_login_register3,
				null);
		return v;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		initView(v);
	}
	
	

	/**
	 * Replies to requestSetAge come here; Register3Handler hides the dialog either way.
	 */
	Handler handler = new Register3Handler(Register3Fragment.this);

	private void initView(View v) {
		register3 = (RelativeLayout) v.findViewById(R.id.register3);
		register3.setOnClickListener(this);
		register = (RelativeLayout) v.findViewById(R.id.register);
		register.setOnClickListener(this);
		mNumberPicker = (NumberPicker) v.findViewById(R.id.numberPicker);
		// Ages range from 1 to 100 and start at 24.
		mNumberPicker.setMaxValue(100);  
		mNumberPicker.setMinValue(1);   
		mNumberPicker.setValue(24);
		// Blocks focus on the picker's inner text field, so values change by scrolling rather than
		// by typed input.
		mNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		pickLayout = (RelativeLayout) v.findViewById(R.id.pick_layout);
      }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			// getValue stays within the 1 to 100 range set in initView.
			int age = mNumberPicker.getValue();
			DmainUseInfoHttpHelper.requestSetAge(handler,age);
			loading.show();
			break;
		case R.id.register3:

			UIHelper.hideSoftInput(appStartActivity);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Nulls Fragment.mChildFragmentManager after the normal detach; if the support library has no
	 * such field, or access is refused, the app fails with a RuntimeException.
	 */
	public void onDetach() {  
	    super.onDetach();  
	  
	    try {
	      Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	      childFragmentManager.setAccessible(true);
	      childFragmentManager.set(this, null);
	    } catch (NoSuchFieldException e) {
	      throw new RuntimeException(e);
	    } catch (IllegalAccessException e) {
	      throw new RuntimeException(e);
	    }
	  }
	

	
}
