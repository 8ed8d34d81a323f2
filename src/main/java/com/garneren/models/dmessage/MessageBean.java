/*
 * Response wrapper: return code, message and a list of MessageDbBean records.
 */
package com.garneren.models.dmessage;

import com.garneren.database.MessageDbBean;

import java.util.ArrayList;

public class MessageBean {
    public String retCode;
    public String retMsg;
    public ArrayList<MessageDbBean> data;
}
