/*
 * Names Handler message codes for HTTP results by aliasing constants from HandlerParamsConfig.
 * Either name gives the same value, so a Handler can switch on one and receive the other.
 */
package com.garneren.http.api;

import com.garneren.http.net.HandlerParamsConfig;

/**
 * DmainHttpHelper 发给 Handler 的消息码，取值同 HandlerParamsConfig
 */
public class Message {

	/**
	 * Success and failure codes come in pairs, except for sharing, which has only a success code
	 * here.
	 */
	public static final int HTTP_DMAIN_MODOFY_HEAD_SUCCESS = HandlerParamsConfig.HANDLER_REQUEST_MODOFYHEAD_SUCCESS;
	public static final int HTTP_DMAIN_MODOFY_HEAD_ERROR = HandlerParamsConfig.HANDLER_REQUEST_MODOFYHEAD_FAIL;
	public static final int HTTP_DMAIN_DELCOMMENT_SUCCESS = HandlerParamsConfig.HANDLER_REQUEST_DELCOMMENT_SUCCESS;
	public static final int HTTP_DMAIN_DELCOMMENT_ERROR = HandlerParamsConfig.HANDLER_REQUEST_DELCOMMENT_FAIL;
	public static final int HTTP_DMAIN_DELEVENT_SUCESS = HandlerParamsConfig.HANDLER_REQUEST_DELEVENT_SUCCESS;
	public static final int HTTP_DMAIN_DELEVENT_ERROR = HandlerParamsConfig.HANDLER_REQUEST_DELEVENT_FAIL;
	public static final int HTTP_DMAIN_SHARE_SUCCESS = HandlerParamsConfig.HANDLER_REQUEST_SHARE_SUCCESS;
	public static final int HTTP_DMAIN_GET_PERSONAL_CENTER_LAYOUT_SUCCESS = HandlerParamsConfig.HANDLER_REQUEST_PERSONALCENTERLAYOUT_SUCCESS;
	public static final int HTTP_DMAIN_GET_PERSONAL_CENTER_LAYOUT_ERROR = HandlerParamsConfig.HANDLER_REQUEST_PERSONALCENTERLAYOUT_FAIL;
}
