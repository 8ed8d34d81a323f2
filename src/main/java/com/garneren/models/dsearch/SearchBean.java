/*
 * Search results: a title with lists of matching users and events.
 */
package com.garneren.models.dsearch;

import com.garneren.database.EventDbBeanItem;
import com.garneren.models.dmain.PicsItem;

import java.util.ArrayList;

public class SearchBean {
    public String title;
    public ArrayList<UsersBeanItem> user;
    public ArrayList<EventDbBeanItem> event;
    /**
     * Package-private inner class, so code outside this package cannot use it.
     */
    class Actbean{
        public String picture;
        public PicsItem pic;
        public String title;
        public String des;
    }
}
