/*
 * Response wrapper: return code, message and a list of labels.
 */
package com.garneren.models.dmain;

import java.util.ArrayList;

public class LabelBean {
    public String retCode;
    public String retMsg;
    public ArrayList<LabelInfoItem> data;
}
