/*
 * One entry of the letter list: the thread's users, its latest letter as a LastLetterBean, the
 * new_letter_num count and an avatar.
 */
package com.garneren.models.dprivateletter;

import java.io.Serializable;

public class LetterIndexlistBeanItem implements Serializable {
    public String l_s_id;
    public String from_uid;
    public String from_nickname;
    public LastLetterBean latest_letter;
    public String to_uid;
    public String status;
    public String time_stamp;
    public String new_letter_num;
    public String del;
    public String avatar;
}
