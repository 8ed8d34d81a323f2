/*
 * Image id with width and height kept as strings, unlike PicBean's ints.
 */
package com.garneren.models.dmain;

import java.io.Serializable;

public class PicsItem implements Serializable {
    public String img_id;
    public String width;
    public String height;
}
