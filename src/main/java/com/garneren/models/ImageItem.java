/*
 * Serializable image entry with an id, thumbnail and full paths, and a selection flag that starts
 * false.
 */
package com.garneren.models;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
	public int date;// 缩略图的日期
}
