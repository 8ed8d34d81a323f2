/*
 * Builds a location dialog from dialog_location with three rows (send, save, cancel) and forwards
 * taps on them to the ClickListenerInterface given through setClicklistener. The views are built
 * in init, which runs from onCreate when the dialog is first created. When isIPLocationFail is
 * true, the send row is hidden and gets no listener, so only save and cancel can be tapped.
 * Otherwise the send row shows the location text. The listener must be set before any row is
 * tapped, because clickListener calls it directly.
 */
package com.garneren.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneren.R;

public class LocationDialog extends Dialog{

    /** 上下文对象 */
    private Context context; 
    /**
     * When true, init hides the send row, so doConfirm can never be reached.
     */
    private  boolean isIPLocationFail;
    private String location;
    /**
     * Receives every row tap; it stays null until setClicklistener is called.
     */
    private ClickListenerInterface clickListenerInterface;
	
    public interface ClickListenerInterface {
        public void doConfirm();
        public void doCancel();
        public void doSaveDraft();
    }
    
	public LocationDialog(Context context,boolean isIPLocationFail,String location) {
		// The dialog takes its window theme from R.style.MyDialogStyle.
		super(context, R.style.MyDialogStyle);
		this.isIPLocationFail=isIPLocationFail;
		this.location=location;
		this.context=context;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
     
        super.onCreate(savedInstanceState);
        // Content is set here rather than in the constructor, so the views exist only once the
        // dialog is created.
        init();
    }
	
	/**
     * 初始化控件
     */
    public void init(){
    	View view = LayoutInflater.from(context).inflate(R.layout.dialog_location, null);
    	setContentView(view);
    	LinearLayout send_ll =(LinearLayout) view.findViewById(R.id.send_ll);
        if(isIPLocationFail)
        	send_ll.setVisibility(View.GONE);
        else{
        	TextView location_tv=(TextView) view.findViewById(R.id.location_tv);
        	// The location string fills the format placeholder in the locate_tip_1 resource
        	// through String.format.
        	location_tv.setText(String.format(context.getResources().getString(R.string.locate_tip_1), location));
        	send_ll.setOnClickListener(new clickListener());
        }
        LinearLayout save_ll =(LinearLayout)view.findViewById(R.id.save_ll);
        save_ll.setOnClickListener(new clickListener());
        LinearLayout cancel_ll=(LinearLayout)view.findViewById(R.id.cancel_ll);
        cancel_ll.setOnClickListener(new clickListener());

        // A tap outside the dialog dismisses it, which skips all three callbacks.
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The width is 80% of the screen width in pixels; for example, 1080 px gives 864.0, cast
        // to 864. The height stays as the theme sets it.
        double width=context.getResources().getDisplayMetrics().widthPixels*0.8;
        wl.width=(int)width;
        window.setAttributes(wl);
    }
    
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
       this.clickListenerInterface = clickListenerInterface;
    }
	
	
	/**
	 * Each row gets its own instance, but all of them dispatch by view id, and ids other than the
	 * three rows are ignored.
	 */
	private class clickListener implements View.OnClickListener{

	        @Override
	        public void onClick(View v) {
	            switch (v.getId()) {
	                case R.id.save_ll:
	                    clickListenerInterface.doSaveDraft();
	                    break;
	                case R.id.cancel_ll:
	                    clickListenerInterface.doCancel();
	                    break;
	                case R.id.send_ll:
	                	clickListenerInterface.doConfirm();
	                	break;
	                default:
	                	break;
	            }
	        }
	}

}
