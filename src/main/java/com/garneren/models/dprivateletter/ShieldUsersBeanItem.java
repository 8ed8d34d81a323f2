/*
 * A shielded user's uid, nickname, signature and avatar.
 */
package com.garneren.models.dprivateletter;

public class ShieldUsersBeanItem {
    public String uid;
    public String nickname;
    public String signature;
    public String avatar;
}
