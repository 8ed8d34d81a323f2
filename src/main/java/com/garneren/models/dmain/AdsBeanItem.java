/*
 * One ad entry, with picture data both as the pics string and as a PicsItem.
 */
package com.garneren.models.dmain;

import java.io.Serializable;

public class AdsBeanItem implements Serializable {
    public String area_id;
    public String pics;
    public PicsItem mPicsItem;
    public String label_id;
    public String related_id;
    public String type;
    public String key;
}
