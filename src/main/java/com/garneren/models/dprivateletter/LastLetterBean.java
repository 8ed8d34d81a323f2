/*
 * The latest letter in a thread, as nested in LetterIndexlistBeanItem; unlike ChatMsgBeanItem it
 * has no to_nickname or ip.
 */
package com.garneren.models.dprivateletter;

import java.io.Serializable;

public class LastLetterBean implements Serializable {
    public String id;
    public String l_s_id;
    public String from_uid;
    public String from_nickname;
    public String to_uid;
    public String content;
    public String time_stamp;
    public String status;
    public String del;
}
