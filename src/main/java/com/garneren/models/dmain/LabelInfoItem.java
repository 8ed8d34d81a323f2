/*
 * One label with its id and text.
 */
package com.garneren.models.dmain;

import java.io.Serializable;

public class LabelInfoItem implements Serializable {
    public String label_id;
    public String label;

    /**
     * Copies only label, so label_id stays null.
     */
    public LabelInfoItem(LabelInfoItem labelInfoItem){
        this.label=labelInfoItem.label;
    }
    public LabelInfoItem() {

    }
}
