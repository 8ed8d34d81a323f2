/*
 * Serializable response wrapper: return code, message and a list of EventDbBeanItem events.
 */
package com.garneren.models.dmain;

import com.garneren.database.EventDbBeanItem;

import java.io.Serializable;
import java.util.ArrayList;

public class EventBean implements Serializable{
    public String retCode;
    public String retMsg;
    public ArrayList<EventDbBeanItem> data;
}
