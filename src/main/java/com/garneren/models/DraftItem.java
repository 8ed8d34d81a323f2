/*
 * Serializable draft record. Every referenced type, including ImageItem, LocationBean, PicBean and
 * the list implementations, must also be serializable for a draft to serialize.
 */
package com.garneren.models;

import com.garneren.models.dmain.LocationBean;
import com.garneren.models.dmain.PicBean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class DraftItem implements Serializable{
	public String file;
	public String videoId;
	public long time;
	public String uid;
	public String status;
	public List<ImageItem> choosedPhoto;
	public LocationBean mLocationBean;
	public List<String> tagList;
	public List<PicBean> picBeanList;
	public boolean isVideo;
}
