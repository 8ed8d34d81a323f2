/*
 * Orange bar that grows from zero width to about the screen width over six seconds. start posts a
 * START message. Each START widens the bar by minWith and posts the next one 100 ms later, so the
 * bar keeps growing until complete sends PAUSE, which removes the pending START.
 */
package com.garneren.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.utils.LogOut;

public class ProgressLinearLayout extends LinearLayout{
	public LayoutParams params;
	public static final int START = 0x01;
	public static final int PAUSE = 0x02;
	public static final int delayTime=100;
	public int state;
	public String localPath;
	public int minWith;
	/**
	 * Milliseconds elapsed since start, advanced by delayTime on each tick.
	 */
	public int count;
	public int screenWidth;
	public int num;
	public int second;
	private static final int MAX_SECOND = 6;
	public ProgressLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ProgressLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@SuppressLint("ResourceAsColor")
	public ProgressLinearLayout(Context context) {
		super(context);
		// params, screenWidth and minWith are set only in this constructor; the other two
		// constructors leave params null.
		params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);
		screenWidth = BaseApplication.getInstance().getScreenWith();
		// Width added per 100 ms tick so that 60 ticks reach the screen width. A 1080 px screen
		// gives 1080/60 = 18 px per tick; integer division turns a 1000 px screen into 16 px,
		// which reaches 960 after six seconds.
		minWith = screenWidth/ (MAX_SECOND * 1000/delayTime);
		LogOut.i("HX", "minWidth"+minWith);
		this.setBackgroundColor(this.getResources().getColor(R.color.garneren_appstart_orange));
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case START:
				count += delayTime;
				params.width += minWith;
				ProgressLinearLayout.this.setLayoutParams(params);
				Message message = new Message();
				message.what = START;
				// The message reposts itself, so the growth never stops on its own.
				handler.sendMessageDelayed(message, delayTime);
				break;
			case PAUSE:
				// Removes every queued START, including the extra chains left by repeated start
				// calls.
				handler.removeMessages(START);
				break;
			}
		}
		
	};
	
	/**
	 * Each call begins its own chain of ticks, and the first widening happens after 100 ms.
	 */
	public void start(){
		Message message = new Message();
		message.what = START;
		handler.sendMessageDelayed(message, delayTime);
	}
	
	public void complete(){
		Message message = new Message();
		message.what = PAUSE;
		handler.sendMessage(message);
	}
}
