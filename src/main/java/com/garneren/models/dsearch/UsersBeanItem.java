/*
 * One user in a list: profile fields, relation markers and some of their events.
 */
package com.garneren.models.dsearch;

import com.garneren.database.EventDbBeanItem;

import java.io.Serializable;
import java.util.ArrayList;

public class UsersBeanItem implements Serializable {
    public String uid;
    public String nickname;
    public String avatar;
    public String signature;
    public String is_friend;
    public String be_followed;
    /**
     * Unlike is_friend and be_followed, which are strings, has_follow is an int.
     */
    public int has_follow;
    public ArrayList<EventDbBeanItem> events;
}
