/*
 * Home feed data: two separate event lists, wevent and event, plus a list of recommended users.
 */
package com.garneren.models.dmain;

import com.garneren.database.EventDbBeanItem;
import com.garneren.models.dsearch.UsersBeanItem;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeBean implements Serializable {
    public ArrayList<EventDbBeanItem> wevent;
    public ArrayList<EventDbBeanItem> event;
    public ArrayList<UsersBeanItem> recommend;
}
