/*
 * An `AlertDialog` that shows the loading layout with an optional message. Constructors store the
 * message and set cancelability, and `onCreate` applies the message, hiding the text view when the
 * message is null.
 */
package com.garneren.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;

/**
 * 加载中的进度条弹框
 *
 */
public class LoadingDialog extends AlertDialog {
    private String message = null;
    private TextView tips_loading_msg;

    public LoadingDialog(Context context, int theme, String message) {
        super(context, theme);
        this.message = message;
        setCancelable(false);
    }

    /**
     * The cancel listener is attached only when the dialog is cancelable.
     */
    public LoadingDialog(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context);
        this.message = message;
        setCancelable(cancelable);
        if (cancelable) {
            setOnCancelListener(cancelListener);
        }

    }

    /**
     * Takes the default text from the app's loading string and keeps the dialog's default
     * cancelability.
     */
    public LoadingDialog(Context context) {
        super(context);
        message = BaseApplication.getInstance().getResources().getString(R.string.loading);
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
        setCancelable(false);
    }

    /**
     * Makes the dialog cancelable without a cancel listener.
     */
    public LoadingDialog(Context context, String message, int s) {
        super(context);
        this.message = message;
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tips_loading);
        tips_loading_msg = (TextView) findViewById(R.id.tips_loading_msg);
        if (message == null) {
            tips_loading_msg.setVisibility(View.GONE);
        } else {
            tips_loading_msg.setText(message);
        }
    }

    /**
     * Call only after `onCreate` has run, because the text view is looked up there. If the first
     * message was null the view stays hidden, and setting text does not make it visible.
     */
    public void setText(String msg) {
        this.message = msg;
        tips_loading_msg.setText(message);
    }

    public void setText(int resId) {
        setText(getContext().getResources().getString(resId));
    }
}
