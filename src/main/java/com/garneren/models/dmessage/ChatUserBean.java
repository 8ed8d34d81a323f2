/*
 * Response wrapper: return code, message and a list of chat users.
 */
package com.garneren.models.dmessage;

import java.util.ArrayList;

public class ChatUserBean {
    public String retCode;
    public String retMsg;
    public ArrayList<ChatUserBeanItem> data;
}
