/*
 * Bundles one cell's ImageView, ProgressBar and TextView references as public fields.
 */
package com.garneren.models;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 功能描述: 用来存放瀑布流各种资源的Holder
 */
public class WaterFallHolder
{
	public ImageView ivIcon;
	public ProgressBar pbLoad;
	public TextView txtView;
}
