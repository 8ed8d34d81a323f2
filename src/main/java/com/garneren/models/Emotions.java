/*
 * Plain holder pairing a position, a styled Spanned text and an emoticon code string.
 */
package com.garneren.models;

import android.text.Spanned;

public class Emotions
{
	/**
	 * 位置
	 */
	public int pos;
	/**
	 * 补全内容
	 */
	public Spanned cs;
	/**
	 * 文本编码，就是EmotionCode中的字符串
	 */
	public String code;

}
