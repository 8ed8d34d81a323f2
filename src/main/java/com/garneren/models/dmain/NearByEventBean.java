/*
 * Holds a list of events with pre_count and dis, both kept as strings.
 */
package com.garneren.models.dmain;

import com.garneren.database.EventDbBeanItem;

import java.util.ArrayList;

public class NearByEventBean {
    public String pre_count;
    public String dis;
    public ArrayList<EventDbBeanItem> events;
}
