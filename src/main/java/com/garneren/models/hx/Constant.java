/*
 * String constants for the hx chat code: reserved list entry names, account state flags, user-info
 * keys, and message attribute keys for calls and their duration.
 */
package com.garneren.models.hx;

public class Constant {
	
    public static final String  NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String  GROUP_USERNAME = "item_groups";
    public static final String  ACCOUNT_REMOVED = "account_removed";
    public static final String  NOT_ALLOW = "not_allow";
    /**
     * Each user-info key equals the lowercase field name, so NICK_NAME is "nickname".
     */
    public static final String AVATAR = "avatar";
    public static final String NICK_NAME = "nickname";
    public static final String UID = "uid";
    public static final String USER_LEVEL = "user_level";
    
    /**消息中的属性-------------------------------------------------------------------------------------*/
    /**
     * 是否为语音通话
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    /**
     * 是否为视频通话
     */
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    /**
     * 通话时长
     */
    public static final String DURATIME="duratime";




}
