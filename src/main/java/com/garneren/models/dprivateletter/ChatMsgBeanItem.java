/*
 * One message from one user to another: the ids and nicknames of both, content, time_stamp,
 * status, del and ip.
 */
package com.garneren.models.dprivateletter;

public class ChatMsgBeanItem {
    public String id;

    public String l_s_id;

    public String from_uid;

    public String from_nickname;

    public String to_uid;

    public String to_nickname;

    public String content;

    public String time_stamp;

    public String status;

    public String del;

    public String ip;
}
