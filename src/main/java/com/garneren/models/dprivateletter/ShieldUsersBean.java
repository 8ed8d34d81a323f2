/*
 * Response wrapper: return code, message and a list of shielded users.
 */
package com.garneren.models.dprivateletter;

import java.util.ArrayList;

public class ShieldUsersBean {
    public String retCode;
    public String retMsg;
    public ArrayList<ShieldUsersBeanItem> data;
}
