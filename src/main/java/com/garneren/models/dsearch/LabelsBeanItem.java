/*
 * A label's id, image id and title.
 */
package com.garneren.models.dsearch;

public class LabelsBeanItem {
    public String label_id;
    public String img_id;
    public String title;
}
