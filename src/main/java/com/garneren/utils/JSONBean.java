/*
 * Subclasses convert themselves through JSONHelper. The string form parses first; on a parse error
 * it only logs, leaving the bean's fields unchanged.
 */
package com.garneren.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可由JSONHelper按字段名与JSON互转的bean
 */
public abstract class JSONBean {

	public void fromJSON(JSONObject json) {
		JSONHelper.fromJSON(json, this);
	}

	public void fromJSON(String json) {
		try {
			fromJSON(new JSONObject(json));
		} catch (JSONException e) {
			LogOut.i("JSONBean", "fromJSON " + e.toString());
		}
	}

	public JSONObject toJSONObject() {
		return JSONHelper.toJSON(this);
	}
}
