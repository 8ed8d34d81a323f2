/*
 * Response wrapper: return code, message and a list of chat messages.
 */
package com.garneren.models.dprivateletter;

import java.util.ArrayList;

public class ChatMsgBean {
    public String retCode;
    public String retMsg;
    public ArrayList<ChatMsgBeanItem> data;
}
