/*
 * Pairs a stored chat user's info with their EMConversation from the Easemob chat library.
 */
package com.garneren.models.dmessage;

import com.garneren.database.ChatUsersDbBean;
import com.easemob.chat.EMConversation;

public class ChatUserBeanItem {
    public ChatUsersDbBean userInfo;
    public EMConversation conversation;
    //标识是否进入过单聊页面
    public boolean isInit=false;
}
