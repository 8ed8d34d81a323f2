/*
 * Last registration screen: it shows a static layout, and two seconds after onCreate, RedirectTask
 * opens MainActivity and closes the start activity.
 */
package com.garneren.ui.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garneren.R;
import com.garneren.ui.BaseFragment;
import com.garneren.ui.activity.AppStartActivity;
import com.garneren.utils.UIHelper;

import java.util.Timer;
import java.util.TimerTask;

public class Register4Fragment extends BaseFragment{
	AppStartActivity appStartActivity;
	/**
	 * A daemon timer, so its thread does not keep the process alive; RedirectTask cancels it after
	 * its single run.
	 */
	Timer mTimer = new Timer(true);
	TimerTask task = new RedirectTask(this);
	
	public Register4Fragment()
    {

    }
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		appStartActivity = (AppStartActivity) getActivity();
		UIHelper.hideSoftInput(appStartActivity);
		// A single run, 2000 ms after creation.
		mTimer.schedule(task, 2000);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_garneren_login_register4,
				null);
		return v;
	}

}
