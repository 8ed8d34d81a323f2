/*
 * Search-side activity: a title, its event list and an act description.
 */
package com.garneren.models.dsearch;

import com.garneren.database.EventDbBeanItem;
import com.garneren.models.dmain.PicsItem;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityBean implements Serializable {
    public ArrayList<EventDbBeanItem> event;
    public String title;
    public Actbean act;

    /**
     * Non-static inner class, so each instance needs an enclosing ActivityBean.
     */
    public class Actbean implements Serializable {
        public String picture;
        public PicsItem pic;
        public String title;
        public String des;
    }
}
