package com.garneren.http.net;

/**
 * @description HTTP返回码
 */
public class ResCode {
	/**
	 * A retCode of 0 means the request succeeded. No other codes are listed here.
	 */
	public final static int DEFAULT = 0;		// 默认为请求成功
}
