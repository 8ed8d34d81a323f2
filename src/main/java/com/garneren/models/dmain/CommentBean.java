/*
 * Response wrapper: return code, message and a list of comments.
 */
package com.garneren.models.dmain;

import java.util.ArrayList;

public class CommentBean {
    public String retCode;
    public String retMsg;
    public ArrayList<CommentBeanItem> data;
}
