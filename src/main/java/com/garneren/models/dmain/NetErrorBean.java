/*
 * Serializable text payload with a long time value.
 */
package com.garneren.models.dmain;

import java.io.Serializable;

import org.json.JSONArray;

public class NetErrorBean implements Serializable {
    public String data;
    public long time;

    /**
     * Starts data as an empty JSON array, "[]".
     */
    public NetErrorBean() {
        data = new JSONArray().toString();
    }
}
