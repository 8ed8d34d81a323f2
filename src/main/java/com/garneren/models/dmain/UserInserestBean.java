/*
 * Serializable holder of a JSON string and a time; by default data is a JSON array of ten empty
 * tag groups.
 */
package com.garneren.models.dmain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInserestBean implements Serializable {
    public String data;
    public long time;

    public UserInserestBean(){
        JSONArray allTags = new JSONArray();
        for (int i = 0; i < 10; i++) {
            JSONArray tags = new JSONArray();
            Map<String, JSONArray> map = new HashMap<>();
            // Keys run from 1 to 10 as strings, so i = 0 gives {"1":[]}.
            map.put((i + 1) + "", tags);
            JSONObject json = new JSONObject(map);
            allTags.put(json);
        }
        data = allTags.toString();
    }
}
