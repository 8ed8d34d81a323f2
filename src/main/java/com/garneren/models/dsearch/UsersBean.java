/*
 * Serializable response wrapper: return code, message and a list of users.
 */
package com.garneren.models.dsearch;

import java.io.Serializable;
import java.util.ArrayList;

public class UsersBean implements Serializable {
    public String retCode;
    public String retMsg;
    public ArrayList<UsersBeanItem> data;
}
