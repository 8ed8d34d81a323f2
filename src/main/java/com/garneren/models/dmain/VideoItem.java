/*
 * A video's id, duration, width, height and size, each kept as a string.
 */
package com.garneren.models.dmain;

import java.io.Serializable;

public class VideoItem implements Serializable {
    public String movie_id;
    public String movie_duration;
    public String movie_width;
    public String movie_height;
    public String movie_size;
}
