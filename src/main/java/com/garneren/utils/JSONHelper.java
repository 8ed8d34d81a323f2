/*
 * Copies values between a JSON object and the non-static, non-final fields declared directly on an
 * object's class, using reflection. Inherited fields are not touched, because `getDeclaredFields`
 * does not return them. `fromJSON` fills fields from keys that match the field names, and `toJSON`
 * builds a `JSONObject` from a `JSONBean`'s fields. Both support int, boolean, double and long
 * (primitive or boxed), String, List of String or of `JSONBean`, and nested `JSONBean` types.
 * Nested beans are handed to their own `fromJSON` or `toJSONObject`. A failure on one field is
 * caught so that the remaining fields are still processed.
 */
package com.garneren.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONHelper {
	
	/**
	 * Any Throwable from `initObject`, such as a null `json` or `object`, is discarded. The caller
	 * gets back a partly filled object and no error.
	 */
	public static void fromJSON(JSONObject json, Object object) {
		try {
			initObject(object, json);
		} catch (Throwable ignored) {
		}
	}

	private static void initObject(Object obj, JSONObject json) {
		Field[] fields = obj.getClass().getDeclaredFields();
		if (null != fields && fields.length > 0) {
			for (Field field : fields) {
				try {
					if (!Modifier.isStatic(field.getModifiers())
							&& !Modifier.isFinal(field.getModifiers())) {
						Class<?> type = field.getType();
						String fieldName = field.getName();
						// A field whose name is not a key in the JSON keeps its current value.
						if (!json.has(fieldName)) {
							continue;
						}
						// Needed so that private fields can be written.
						field.setAccessible(true);

						if (type.equals(int.class) || type.equals(Integer.class)) {
							// `optInt` gives 0 when the value cannot be read as a number. The
							// result is boxed, so it also fits an Integer field.
							field.set(obj, json.optInt(fieldName));
						} else if (type.equals(boolean.class) || type.equals(Boolean.class)) {
							field.set(obj, json.optBoolean(fieldName));
						} else if (type.equals(double.class) || type.equals(Double.class)) {
							field.set(obj, json.optDouble(fieldName));
						} else if (type.equals(long.class) || type.equals(Long.class)) {
							field.set(obj, json.optLong(fieldName));
						} else if (type.equals(String.class)) {
							field.set(obj, json.optString(fieldName));
						} else if(type.equals(List.class)){
							JSONArray array = json.optJSONArray(fieldName);
							// A missing or empty array leaves the list field unchanged.
							if(array != null && array.length()>0){
								Type fc = field.getGenericType(); // 关键的地方，如果是List类型，得到其Generic的类型
								String Listname = fc.toString();	
								// The element class is cut from the generic type string, for
								// example "java.util.List<java.lang.String>" gives
								// "java.lang.String". A raw List has no angle brackets, so
								// `substring(0, -1)` throws and the catch below skips the field.
								Listname = Listname.substring(Listname.indexOf("<")+1,Listname.indexOf(">"));
								Class<?> localClass = null;
								localClass = Class.forName(Listname);
								if (localClass.equals(String.class)) {
						        	List strList = new ArrayList();
						        	for(int i=0; i<array.length(); i++){
										strList.add(array.optString(i));
									}
					        		field.set(obj, strList);
						        }else{
						        	List oList = new ArrayList();
						        	for(int i=0; i<array.length(); i++){
										// Each element class needs a public no-arg constructor.
										// Array entries that are not JSON objects, or whose class
										// is not a `JSONBean`, are dropped, so the list can be
										// shorter than the array.
										Object object = localClass.newInstance();
										JSONObject object_ = array.optJSONObject(i);
										if (object instanceof JSONBean&&object_ != null) {
											((JSONBean) object).fromJSON(object_);
											oList.add((JSONBean) object);
						        		}
									}	
					        		field.set(obj, oList);
						        	
						        }
							}
							
						}else {
							// The type needs a no-arg constructor or the field is skipped. The new
							// bean is filled from the JSON object stored under fieldName.
							Object object = type.newInstance();
							JSONObject subJson = json.optJSONObject(fieldName);
							if (object instanceof JSONBean && subJson != null) {
								((JSONBean) object).fromJSON(subJson);
							}
							// The new instance is assigned even when `subJson` is null or the type
							// is not a `JSONBean`. The field is then replaced by a
							// default-constructed object.
							field.set(obj, object);
						}
				
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Mirrors `initObject`, reading fields instead of writing them. A field that throws is left
	 * out of the result.
	 */
	public static JSONObject toJSON(JSONBean bean) {
		JSONObject json = new JSONObject();
		Field[] fields = bean.getClass().getDeclaredFields();
		if (null != fields && fields.length > 0) {
			for (Field field : fields) {
				try {
					if (!Modifier.isStatic(field.getModifiers())
							&& !Modifier.isFinal(field.getModifiers())) {
						Class<?> type = field.getType();
						String fieldName = field.getName();
						field.setAccessible(true);
						if (type.equals(int.class) || type.equals(Integer.class)) {
							// `Field.get` boxes primitives. With org.json, putting a null value
							// removes the key, so a null String or boxed field produces no key.
							json.put(fieldName, field.get(bean));
						} else if (type.equals(boolean.class) || type.equals(Boolean.class)) {
							json.put(fieldName, field.get(bean));
						} else if (type.equals(double.class) || type.equals(Double.class)) {
							json.put(fieldName, field.get(bean));
						} else if (type.equals(long.class) || type.equals(Long.class)) {
							json.put(fieldName, field.get(bean));
						} else if (type.equals(String.class)) {
							json.put(fieldName, field.get(bean));
						} else if(type.equals(List.class)){
							JSONArray array = new JSONArray();
							Type fc = field.getGenericType(); // 关键的地方，如果是List类型，得到其Generic的类型
							String Listname = fc.toString();	
							Listname = Listname.substring(Listname.indexOf("<")+1,Listname.indexOf(">"));
							Class<?> localClass = null;
							localClass = Class.forName(Listname);
							if (localClass.equals(String.class)) {
								// A null list makes `size()` throw, and the catch leaves the key
								// out.
								List strList = (List)field.get(bean);
				        		for(int i=0; i<strList.size(); i++){
				        			array.put(strList.get(i));
								}
				        		json.put(fieldName, array);
					        }else{
					        	List oList = (List)field.get(bean);
								JSONArray jsonArray = new JSONArray();
					        	for(int i=0; i<oList.size(); i++){
									Object obj = (Object)oList.get(i);
									// Elements that are not `JSONBean` instances are skipped, so
									// the JSON array can be shorter than the list.
									if(obj instanceof JSONBean&&obj != null){
										jsonArray.put(((JSONBean) obj).toJSONObject());
					        		}
								}	
				        		json.put(fieldName, jsonArray);
					        	
					        }
							
						}else {
							JSONObject jsonObj = null;
							Object object = field.get(bean);
							if (object instanceof JSONBean&&object!=null) {
								jsonObj = ((JSONBean) object).toJSONObject();
							}
							// `jsonObj` stays null when the field is null or not a `JSONBean`, so
							// no key is written.
							json.put(fieldName, jsonObj);
						}
					}
				} catch (Exception ignored) {
				}
			}
		}
		return json;
	}
}
