/*
 * A chat partner's uid, nickname, avatar and the isSepecialUser flag.
 */
package com.garneren.models.hx;

import java.io.Serializable;

public class ChatInfoBean implements Serializable{
    public String uid;
    public String nickname;
    public String avatar;
    public boolean isSepecialUser;
}
