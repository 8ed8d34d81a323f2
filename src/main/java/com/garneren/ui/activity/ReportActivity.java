/*
 * Collects a report about the item named by relation_id: the user picks one of four reasons and
 * types some text, and the send button posts both through DreportHttpHelper. Two fields act as
 * shared state. ReportTextWatcher sets flag1 while the text is non-empty, and setBtn sets
 * report_type. Sending needs both, and mTextView turns orange once both are ready. The request's
 * reply arrives as messages on ReportHandler.
 */
package com.garneren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.http.api.DreportHttpHelper;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class ReportActivity extends BaseFragmentActivity implements View.OnClickListener {
	private RelativeLayout	send;
	private RelativeLayout	back;
	private Button			btn1;
	private Button			btn2;
	private Button			btn3;
	private Button			btn4;
	/**
	 * Written by ReportTextWatcher on every edit; true only while the edit text holds at least one
	 * character.
	 */
	boolean					flag1;
	/**
	 * Read from the "flag" extra and passed unchanged as the last argument of the report request.
	 */
	private int				flag;
	private String			relation_id;
	private EditText		mEditText;
	TextView				mTextView;
	/**
	 * Stays 0 until a reason button is tapped, then holds 1 to 4, matching rb1 to rb4.
	 */
	int						report_type;
	/**
	 * Receives the report request's result messages; it holds this activity so it can show toasts
	 * and finish it.
	 */
	Handler					handler	= new ReportHandler(this);

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics library sees when this screen is in the
		// foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The starting intent must carry "flag" and "relation_id" extras; both are read before
		// initView so they are set before any click can send.
		flag = bundle.getInt("flag");
		relation_id = bundle.getString("relation_id");
		initView();
	}

	public void initView() {
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		send = (RelativeLayout) findViewById(R.id.send);
		send.setOnClickListener(this);
		mTextView = (TextView) findViewById(R.id.tv);
		btn1 = (Button) this.findViewById(R.id.rb1);
		btn1.setOnClickListener(this);
		btn2 = (Button) this.findViewById(R.id.rb2);
		btn2.setOnClickListener(this);
		btn3 = (Button) this.findViewById(R.id.rb3);
		btn3.setOnClickListener(this);
		btn4 = (Button) this.findViewById(R.id.rb4);
		btn4.setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.edittext);
		// The watcher writes flag1 back into this activity and recolours mTextView.
		mEditText.addTextChangedListener(new ReportTextWatcher(this));
	}

	/**
	 * Stores the chosen reason and shows only that button as checked, like a radio group. For
	 * example, setBtn(3) sets report_type to 3, gives btn3 report_check and the other three
	 * report_unchecked. The label is coloured here only if text already exists, since the watcher
	 * recolours only on edits. An index outside 1 to 4 is stored but leaves the backgrounds
	 * unchanged.
	 */
	public void setBtn(int index) {
		report_type = index;
		if (flag1) {
			mTextView.setTextColor(ReportActivity.this.getResources().getColor(R.color.garneren_appstart_orange));
		}
		switch (index) {
			case 1:
				btn1.setBackgroundResource(R.drawable.report_check);
				btn2.setBackgroundResource(R.drawable.report_unchecked);
				btn3.setBackgroundResource(R.drawable.report_unchecked);
				btn4.setBackgroundResource(R.drawable.report_unchecked);
				break;

			case 2:
				btn1.setBackgroundResource(R.drawable.report_unchecked);
				btn2.setBackgroundResource(R.drawable.report_check);
				btn3.setBackgroundResource(R.drawable.report_unchecked);
				btn4.setBackgroundResource(R.drawable.report_unchecked);
				break;
			case 3:
				btn1.setBackgroundResource(R.drawable.report_unchecked);
				btn2.setBackgroundResource(R.drawable.report_unchecked);
				btn3.setBackgroundResource(R.drawable.report_check);
				btn4.setBackgroundResource(R.drawable.report_unchecked);
				break;
			case 4:
				btn1.setBackgroundResource(R.drawable.report_unchecked);
				btn2.setBackgroundResource(R.drawable.report_unchecked);
				btn3.setBackgroundResource(R.drawable.report_unchecked);
				btn4.setBackgroundResource(R.drawable.report_check);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;

			case R.id.send:
				// Mirrors the watcher's colour check: a send needs non-empty text and a chosen
				// reason, otherwise report_error is toasted. The request's result comes back later
				// through handler.
				if (flag1 && report_type != 0) {
					DreportHttpHelper.requestReport(handler, mEditText.getText().toString(), relation_id, report_type,
							flag);
				} else {
					ToastUtils.show(getResources().getString(R.string.report_error));
				}
				break;
			case R.id.rb1:
				setBtn(1);
				break;
			case R.id.rb2:
				setBtn(2);
				break;
			case R.id.rb3:
				setBtn(3);
				break;
			case R.id.rb4:
				setBtn(4);
				break;
		}
	}

}
