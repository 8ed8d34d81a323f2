/*
 * Response wrapper: return code, message and a list of labels.
 */
package com.garneren.models.dsearch;

import java.util.ArrayList;

public class LabelsBean {
    public String retCode;
    public String retMsg;
    public ArrayList<LabelsBeanItem> data;
}
