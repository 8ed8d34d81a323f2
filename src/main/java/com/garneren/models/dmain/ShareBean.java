/*
 * Share target: share id, share type and url.
 */
package com.garneren.models.dmain;

public class ShareBean {
    public String share_id;
    public String share_type;
    public String url;
}
