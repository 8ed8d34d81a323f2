/*
 * Converts between JSON strings and Java objects, lists and maps through one shared Gson instance.
 * Separate org.json parsers build `PicsItem`, `LabelInfoItem` and `VideoItem` values from fixed
 * keys, and two helpers read the area name and the remaining area entries. Failures are caught and
 * reported as a null return rather than thrown. `jsonToBean` falls back to a `JSONBean`'s own
 * `fromJSON(String)` when Gson fails.
 */
package com.garneren.utils;

import android.util.Log;

import com.garneren.models.dmain.LabelInfoItem;
import com.garneren.models.dmain.PicsItem;
import com.garneren.models.dmain.VideoItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装json解析方法
 *
 */
public class JsonUtils {

    /**
     * In the code shown this field is assigned only in the static block. It is therefore set
     * before any method runs, and the null checks below pass.
     */
    private static Gson gson = null;

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    private JsonUtils() {
    }

    /**
     * 将object对象转成json字符串
     *
     * @param object
     * @return
     */
    public static String objectToJson(Object object) {
        String gsonString = null;
        if (gson != null) {
            try {
                // A Gson failure yields null instead of an exception.
                gsonString = gson.toJson(object);
            } catch (Exception ignored) {
            }

        }
        return gsonString;
    }

    /**
     * 将gsonString转成List的object对象
     *
     * @param gsonString
     * @return
     */
    public static List<?> jsonToList(String gsonString) {
        List<?> list = null;
        if (gson != null) {
            // With a wildcard element type, Gson picks its default types: JSON objects become maps
            // and numbers become Double.
            Type type = new TypeToken<List<?>>() {
            }.getType();
            try {
                list = gson.fromJson(gsonString, type);
            } catch (Exception ignored) {
            }

        }
        return list;
    }

    /**
     * 将gsonString转成List的object对象
     *
     * @param gsonString
     * @return
     */
    public static List<?> jsonToList(String gsonString, Type type) {
        List<?> list = null;
        if (gson != null) {
            try {
                list = gson.fromJson(gsonString, type);
            } catch (Exception e) {
                Log.e("json", "jsonToList2 Exception e=" + e.getMessage().toString());
            }
        }
        return list;
    }

    /**
     * 将gsonString转成Map对象
     *
     * @param gsonString
     * @return
     */
    public static Map<?, ?> jsonToMap(String gsonString) {
        Map<?, ?> map = null;
        if (gson != null) {
            // Values come back as Gson's default types, so `{"a":1}` maps "a" to the Double 1.0.
            Type type = new TypeToken<Map<?, ?>>() {
            }.getType();
            try {
                map = gson.fromJson(gsonString, type);
            } catch (Exception e) {
                Log.e("json", "jsonToMap Exception e=" + e.getMessage().toString());
            }
        }
        return map;
    }

    /**
     * 将json转成bean对象
     *
     * @param json
     * @param cls
     * @return
     */
    public static Object jsonToBean(String json, Class<?> cls) {
        Object obj = null;
        if (gson != null) {
            try {
                obj = gson.fromJson(json, cls);
            } catch (Exception e) {
                // Used only when Gson throws. It returns null unless `cls` is a `JSONBean` with a
                // no-arg constructor.
                obj = jsonToJSONBean(json, cls);
            }
        }
        return obj;
    }

    /**
     * 将json转成JSONBean对象
     *
     * @param json
     * @param cls
     * @return
     */
    private static Object jsonToJSONBean(String json, Class<?> cls) {
        Object obj = null;
        try {
            // Needs an accessible no-arg constructor. Otherwise the exception is swallowed and
            // null is returned.
            obj = cls.newInstance();
            if (obj instanceof JSONBean) {
                ((JSONBean) obj).fromJSON(json);
            } else {
                obj = null;
            }

        } catch (Exception ignored) {
        }
        return obj;
    }

    /**
     * 获取json对象中指定key对应的值
     *
     * @param json
     * @return
     */
    public static Object getJsonValue(String json, String key) {
        // Parses the whole string as a map and reads only a top-level key. For `{"n":5}` and key
        // "n" the result is the Double 5.0. Unparseable input, an empty object or a missing key
        // gives null.
        Object obj = null;
        Map<?, ?> map = null;
        try {
            map = jsonToMap(json);
        } catch (Exception ignored) {
        }
        if (null != map && map.size() > 0)
            obj = map.get(key);
        return obj;
    }

    /**
     * parseJson2Object: 通过GSON解析json
     *
     * @param json dataClass
     * @return Object
     */
    public static Object parseJson2Object(String json, Type dataClass) {
        // Creates its own Gson for each call instead of using the shared one. Any parse failure
        // returns null.
        Gson gson = new Gson();
        Object object = null;
        try {
            object = gson.fromJson(json, dataClass);
        } catch (Exception e) {

        }
        return object;
    }


    /**
     * 获得pic 属性unit
     *
     * @param json
     * @return
     */
    public static ArrayList<PicsItem> getPicList(String json) {
        // Each array entry is cast to `JSONObject`. A non-object entry throws, and the catch turns
        // the whole result into null rather than a partial list. Missing keys become empty strings
        // through `optString`.
        ArrayList<PicsItem> list = new ArrayList<PicsItem>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int j = 0; j < jsonArray.length(); j++) {
                PicsItem commentCard = new PicsItem();
                JSONObject mJsonObject = (JSONObject) jsonArray.get(j);
                commentCard.img_id = mJsonObject.optString("img_id");
                commentCard.height = mJsonObject.optString("height");
                commentCard.width = mJsonObject.optString("width");
                list.add(commentCard);
            }
        } catch (JSONException e) {
            list = null;
            e.printStackTrace();
        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 获得pic 属性unit
     *
     * @param json
     * @return
     */
    public static PicsItem getPic(String json) {
        // Returns null, after logging, when the text is not a JSON object.
        PicsItem commentCard = new PicsItem();
        try {
            JSONObject mJsonObject = new JSONObject(json);
            commentCard.img_id = mJsonObject.optString("img_id");
            commentCard.height = mJsonObject.optString("height");
            commentCard.width = mJsonObject.optString("width");

        } catch (JSONException e) {
            LogOut.i("HX","JSONException="+e);
            commentCard = null;
            e.printStackTrace();
        } catch (Exception e) {
            LogOut.i("HX","Exception="+e);
            commentCard = null;
            e.printStackTrace();
        }
        return commentCard;
    }

    /**
     * 获得label info 属性unit
     *
     * @param json
     * @return
     */
    public static ArrayList<LabelInfoItem> getLabelList(String json) {
        // Same rules as `getPicList`: any bad entry makes the whole result null, and missing keys
        // become empty strings.
        ArrayList<LabelInfoItem> list = new ArrayList<LabelInfoItem>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int j = 0; j < jsonArray.length(); j++) {
                LabelInfoItem commentCard = new LabelInfoItem();
                JSONObject mJsonObject = (JSONObject) jsonArray.get(j);
                commentCard.label_id = mJsonObject.optString("label_id");
                commentCard.label = mJsonObject.optString("label");
                list.add(commentCard);
            }
        } catch (JSONException e) {
            list = null;
            e.printStackTrace();
        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 获得video info 属性unit
     *
     * @param json
     * @return
     */
    public static ArrayList<VideoItem> getMovieList(String json) {
        // Same rules as `getPicList`, applied to the five movie keys.
        ArrayList<VideoItem> list = new ArrayList<VideoItem>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int j = 0; j < jsonArray.length(); j++) {
                VideoItem commentCard = new VideoItem();
                JSONObject mJsonObject = (JSONObject) jsonArray.get(j);
                commentCard.movie_id = mJsonObject.optString("movie_id");
                commentCard.movie_duration = mJsonObject.optString("movie_duration");
                commentCard.movie_size = mJsonObject.optString("movie_size");
                commentCard.movie_height = mJsonObject.optString("movie_height");
                commentCard.movie_width = mJsonObject.optString("movie_width");

                list.add(commentCard);
            }
        } catch (JSONException e) {
            list = null;
            e.printStackTrace();
        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获得areaName
     *
     * @param json
     * @return
     */
    public static String getAreaName(String json) {
        String name = "";
        try {
            JSONObject mJsonObject = new JSONObject(json);
            // `getString` throws when "areaname" is missing. The result is therefore either the
            // value or null, never the initial empty string.
            name = mJsonObject.getString("areaname");
        } catch (JSONException e) {
            name = null;
            e.printStackTrace();
        }
        return name;
    }

    /**
     * 获得areaMap
     *
     * @param json
     * @return
     */
    public static Map<String, String> getAreaMap(String json) {
        // The cast is unchecked and the map holds what Gson parsed, so numeric values are Double
        // at runtime. After "areaname" is removed, the other top-level entries remain.
        Map<String, String> map = (Map<String, String>) JsonUtils.jsonToMap(json);
        if (map != null) {
            map.remove("areaname");
        }
        return map;
    }
}
