/*
 * A TextView that counts up in tenths of a second, driven by START messages that the handler
 * re-posts every 100 ms until MAX_SECOND is reached. start posts the first tick, pause removes
 * pending ticks, and setTime sets the shown value and clears flag. The text reads "0" + second +
 * ":" + count + "0", so 2 seconds and 3 tenths shows "02:30".
 */
package com.garneren.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyChronometer  extends TextView{
	
	private static final int MAX_SECOND=6;
	
	public static final int START=1;
	
	public static final int PAUSE=2;
	
	/**
	 * Tenths of a second, kept in the range 0 to 9.
	 */
	public int count;
	
	public int second;
	
	/**
	 * Ticks advance only while this is true; after setTime clears it, any tick still queued does
	 * nothing.
	 */
	public boolean flag;
	
	// Ticks every 100 ms until MAX_SECOND is reached
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START:
				if(flag){
					count++;
					// At 9 tenths the next tick gives 10, which rolls over to count 0 and adds one
					// second.
					if(count==10){count=0;second++;}
					
					setText("0"+second+":"+count+"0");
						
					// The limit is reached with count 0, so the final text is "06:00" and no
					// further tick is posted.
					if(second==MAX_SECOND){
						handler.removeMessages(START);
						break;
					}
					Message message2=new Message();
					message2.what=START;
					handler.sendMessageDelayed(message2, 100);
				}
				break;
			case PAUSE:
				handler.removeMessages(START);
				break;
			default:
				break;
			}
		}
	};

	public MyChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyChronometer(Context context) {
		super(context);
	}

	public MyChronometer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void start(){
		// At the limit, start does nothing until setTime lowers second.
		if(second!=MAX_SECOND){
			flag=true;
			Message message=new Message();
			message.what=START;
			handler.sendMessageDelayed(message, 100);
		}
	}
	
	public void pause(){
		// flag stays true, so a later start resumes from the current count and second.
		Message message=new Message();
		message.what=PAUSE;
		handler.sendMessage(message);
		
	}
	
	public void setTime(int count,int second){
		this.flag=false;
		this.count=count;
		this.second=second;
		setText("0"+second+":"+count+"0");
	}

}
