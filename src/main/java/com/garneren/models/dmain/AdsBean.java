/*
 * Response wrapper: return code, message and the list of ad items.
 */
package com.garneren.models.dmain;

import java.io.Serializable;
import java.util.ArrayList;

public class AdsBean implements Serializable {
    public String retCode;
    public String retMsg;
    public ArrayList<AdsBeanItem> data;
}
