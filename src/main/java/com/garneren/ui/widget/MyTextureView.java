/*
 * A TextureView that only holds a MediaPlayer reference, set through setPlayer and returned by
 * getPlayer, with no playback code here.
 */
package com.garneren.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.TextureView;

public class MyTextureView extends TextureView {
	
	/**
	 * Null until setPlayer is called.
	 */
	MediaPlayer player;

	public MyTextureView(Context context) {
		super(context);
	}

	public MyTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setPlayer(MediaPlayer player){
		this.player=player;
	}
	
	public MediaPlayer getPlayer(){
		return player;
	}

}
