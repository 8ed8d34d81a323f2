/*
 * Notification counts as strings: for each of like, comment, mention, reblog, follower and letter
 * there is a value and a matching _total, plus uid and update_time.
 */
package com.garneren.models.dmessage;

public class NotiIndexBean {
    public String like;
    public String comment;
    public String mention;
    public String reblog;
    public String update_time;
    public String follower_total;
    public String comment_total;
    public String mention_total;
    public String reblog_total;
    public String like_total;
    public String uid;
    public String follower;
    public String letter;
    public String letter_total;
}
