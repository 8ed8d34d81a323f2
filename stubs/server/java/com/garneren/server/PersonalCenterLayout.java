// Stand-in for the app's backend server (tests and the start command only): the personal center tiles and ads it serves.
package com.garneren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * dmain/personalcenterlayout's data: {time_stamp, basic, act, ad}. block_num "1" is a one-cell tile
 * with its title, "2" a two-cell tile; click_type picks what a tap opens (2 my states, 3 follows,
 * 4 fans, 5 favourites, 9 meals, 10 praised, 11 a campaign). pics is the JSON text of {img_id, width, height}.
 */
class PersonalCenterLayout {

	static JsonObject data() {
		JsonArray basic = new JsonArray();
		basic.add(item("1", "1", "2", "我的动弹"));
		basic.add(item("2", "1", "10", "赞过的"));
		basic.add(item("3", "1", "3", "关注"));
		basic.add(item("4", "1", "4", "粉丝"));
		JsonArray act = new JsonArray();
		act.add(item("1", "2", "5", "收藏"));
		act.add(item("2", "2", "9", "约饭"));
		JsonObject data = new JsonObject();
		data.addProperty("time_stamp", "1");
		data.add("basic", basic);
		data.add("act", act);
		JsonArray ad = new JsonArray();
		ad.add(item("1", "1", "11", "活动"));
		data.add("ad", ad);
		return data;
	}

	private static JsonObject item(String locNum, String blockNum, String clickType, String title) {
		JsonObject pics = new JsonObject();
		pics.addProperty("img_id", "tile" + clickType);
		pics.addProperty("width", 200);
		pics.addProperty("height", 200);
		JsonObject it = new JsonObject();
		it.addProperty("act_id", "0");
		it.addProperty("area_id", "0");
		it.addProperty("block_num", blockNum);
		it.addProperty("click_time", "0");
		it.addProperty("click_type", clickType);
		it.addProperty("key", "");
		it.addProperty("label_id", "0");
		it.addProperty("loc_num", locNum);
		it.addProperty("pics", pics.toString());
		it.addProperty("related_id", "0");
		it.addProperty("title", title);
		it.addProperty("url", "");
		return it;
	}
}
