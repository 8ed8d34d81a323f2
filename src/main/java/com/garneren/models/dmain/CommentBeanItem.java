/*
 * One comment on an event, with its author, text and location, and, when it answers another
 * comment, the replied comment and user.
 */
package com.garneren.models.dmain;

public class CommentBeanItem {
    public String avatar;
    public String nickname;
    public String uid;
    public String comment_id;
    public String event_id;
    public String content;
    public String time_stamp;
    public String del;
    public String longitude;
    public String latitude;
    public String reply_comment_id;
    public String reply_nickname;
    public String reply_uid;
    public String ip;
}
