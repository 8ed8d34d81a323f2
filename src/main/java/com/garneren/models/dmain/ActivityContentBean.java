/*
 * Pairs an activity's description, held in act, with the list of its events.
 */
package com.garneren.models.dmain;

import com.garneren.database.EventDbBeanItem;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityContentBean implements Serializable{
    public actBean act;
    public ArrayList<EventDbBeanItem> event;
    /**
     * Inner and non-static, so each instance needs an enclosing ActivityContentBean.
     */
    public class actBean implements Serializable{
        public ArrayList<PicsItem> picList;
        public String picture;
        public String des;
        public String title;

    }
}
