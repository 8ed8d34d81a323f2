/*
 * Caches feed events in the EventDbBeanItem table through a static, shared SQLiteHelperOrm.
 * Inserts skip duplicates, keyed by card_ad_id when it is non-empty and by event_id otherwise, and
 * derive long_time_stamp from the string time_stamp. Two paged queries read ten rows below a
 * timestamp cursor, split by event_type 0 or 1, and changeEventType moves rows between these types
 * when a follow state changes. Query results pass through parseJsonData, which expands stored JSON
 * strings into list fields that are not columns.
 */
package com.garneren.database;

import android.content.ContentValues;
import android.content.Context;

import com.garneren.utils.JsonUtils;
import com.garneren.utils.LogOut;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新鲜事 DBManager
 * 
 */
public class EventDBManager {

	private static EventDBManager mDbHelperInstance = null;
	private static SQLiteHelperOrm db;
	private Context mContext = null;

	public EventDBManager(Context context) {
		super();
		mContext = context;
		if (db == null) {
			db = SQLiteHelperOrm.getInstance(context);
		}
	}

	public static EventDBManager getInstance(Context context) {
		// Lazily creates the one shared manager on the first call; the context passed on later
		// calls is ignored.
		if (mDbHelperInstance == null) {
			mDbHelperInstance = new EventDBManager(context);
		}
		return mDbHelperInstance;
	}

	/**
	 * 删除全部新鲜事缓存
	 * 
	 * @return 始终返回-1
	 */
	public int removeEventDbBean() {
		try {
			Dao<EventDbBeanItem, Integer> photoDao = db
					.getDao(EventDbBeanItem.class);
			// Clears the whole table. The method returns -1 on success and on failure alike.
			photoDao.executeRaw("DELETE FROM EventDbBeanItem;");
		} catch (SQLException e) {
		}
		return -1;
	}

	/**
	 * 根据键值对查询是否存在此EventDbBeanItem
	 */
	public boolean exists(String key, Object value) {
		boolean result = false;
		int temp = 0;
		Map<String, Object> sds_name = new HashMap<String, Object>(2);
		sds_name.put(key, value);
		try {
			Dao<EventDbBeanItem, Integer> as_temp = db
					.getDao(EventDbBeanItem.class);
			List<EventDbBeanItem> list = as_temp.queryForFieldValues(sds_name);
			temp = list.size();
		} catch (SQLException e) {
		}
		// A SQLException leaves temp at 0, so an error reads as not present, and CreatEventDbBean
		// then goes on to insert.
		if (temp > 0) {
			return true;
		}
		return result;
	}

	/**
	 * 更新EventDbBeanItem数据
	 * 
	 * @return 更新的行数，失败返回-1
	 */
	@SuppressWarnings("rawtypes")
	public int UpdateEventDbBean(EventDbBeanItem po, String key_name,
			Object object) {
		int result = -1;
		// Only these eight counter and status fields are rewritten; identity, content and
		// timestamps keep their stored values.
		ContentValues values = new ContentValues();
		values.put("comment_count", po.comment_count);
		values.put("like_count", po.like_count);
		values.put("forward_count", po.forward_count);
		values.put("has_follow", po.has_follow);
		values.put("status", po.status);
		values.put("create_status", po.create_status);
		values.put("is_like", po.is_like);
		values.put("avatar", po.avatar);
		try {
			Dao<EventDbBeanItem, Integer> photoDao = db
					.getDao(EventDbBeanItem.class);
			UpdateBuilder ub = photoDao.updateBuilder();
			ub.where().eq(key_name, object);
			for (Map.Entry<String, Object> entry : values.valueSet()) {
				ub.updateColumnValue(entry.getKey(), values.get(entry.getKey()));
			}
			result = ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 删除EventDbBeanItem数据
	 * 
	 * @param key
	 *            键值
	 * @param value
	 *            值
	 * @return 删除的行数，失败返回-1
	 */
	@SuppressWarnings("unchecked")
	public int deleteEventDbBean(String key, Object value) {
		int result = -1;
		try {
			Dao<EventDbBeanItem, Integer> atListDao = db
					.getDao(EventDbBeanItem.class);
			DeleteBuilder<EventDbBeanItem, Integer> deleteBuilder = atListDao
					.deleteBuilder();
			deleteBuilder.where().eq(key, value);
			result = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 删除EventDbBeanItem数据通过event_id
	 * 
	 * @param event_id
	 * @return 删除的行数，失败返回-1
	 */
	
	public int deleteEventDbBean(String event_id) {
		return deleteEventDbBean("event_id", event_id);
	}

	/**
	 * 创建新鲜事缓存，已存在时返回0
	 * 
	 * @return 创建的行数，失败返回-1
	 */
	public int CreatEventDbBean(EventDbBeanItem po) {
		// Starts at 0, which is returned when the event is already cached.
		int result = 0;
		boolean isExit = false;
		// A non-empty card_ad_id is the dedupe key; a null or empty one falls back to event_id.
		if (po.card_ad_id != null) {
			if (po.card_ad_id.length() > 0) {
				isExit = exists("card_ad_id", po.card_ad_id);
			} else {
				isExit = exists("event_id", po.event_id);
			}
		} else {
			isExit = exists("event_id", po.event_id);
		}
		if (!isExit) {
			try {
				// time_stamp must hold a decimal long. The numeric copy lets the paged queries
				// sort and compare with < as numbers rather than as text. A NumberFormatException
				// here is not caught by this method.
				po.long_time_stamp = Long.valueOf(po.time_stamp);
				Dao<EventDbBeanItem, Integer> photoDao = db
						.getDao(EventDbBeanItem.class);
				result = photoDao.create(po);
			} catch (SQLException e) {
				LogOut.i("HX", "SQLException=" + e);
				result = -1;
			}
		}
		return result;
	}

	public void CreatEventList(List<EventDbBeanItem> list) {
		// Inserts each item in turn; the per-item results are discarded.
		for (int i = 0; i < list.size(); i++) {
			CreatEventDbBean(list.get(i));
		}
	}

	public void changeEventType(String uid, boolean isFollow) {
		try {
			String has_follow = "0";
			// Following moves the author's events into event_type 0 with has_follow "1";
			// unfollowing moves them to event_type 1 with has_follow "0".
			int type = 1;
			if (isFollow) {
				type = 0;
				has_follow = "1";
			} else {
				has_follow = "0";
				type = 1;
			}
			Dao<EventDbBeanItem, Integer> atListDao = db
					.getDao(EventDbBeanItem.class);
			List<EventDbBeanItem> list = atListDao.queryForEq("uid", uid);
			if (list == null || list.size() == 0) {
				return;
			}
			for (int i = 0; i < list.size(); i++) {
				// Rows with non-empty ads_data keep their type and follow flag.
				if (list.get(i).ads_data != null
						&& list.get(i).ads_data.length() > 0) {
					continue;
				}
				// These in-memory copies are changed but the list is not returned; only the update
				// below persists the change.
				list.get(i).event_type = type;
				list.get(i).has_follow = has_follow;
				ContentValues values = new ContentValues();
				values.put("has_follow", has_follow);
				values.put("event_type", type);
				try {
					UpdateBuilder ub = atListDao.updateBuilder();
					// Each row is updated by its event_id, so any other row that shares that
					// event_id changes too.
					ub.where().eq("event_id", list.get(i).event_id);
					for (Map.Entry<String, Object> entry : values.valueSet()) {
						ub.updateColumnValue(entry.getKey(),
								values.get(entry.getKey()));
					}
					ub.update();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		} catch (SQLException e) {
		}
	}

	/**
	 * 查询世界事件
	 * 
	 * @param time_stamp
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<EventDbBeanItem> queryWEventDbBean(String time_stamp) {
		ArrayList<EventDbBeanItem> list = null;
		try {
			// A time_stamp that is not a decimal long leads to null through the
			// NumberFormatException catch. The query keeps event_type 1 rows whose long_time_stamp
			// is strictly below the cursor, newest first, at most 10. With cursor 1000 and rows at
			// 990, 1000 and 980, it returns 990 and then 980.
			long long_time_stamp = Long.valueOf(time_stamp);
			Dao<EventDbBeanItem, Integer> atListDao = db
					.getDao(EventDbBeanItem.class);
			Where<EventDbBeanItem, Integer> where = atListDao
					.queryBuilder().orderBy("long_time_stamp", false).limit((long) 10)
					.offset((long) 0).where().eq("event_type", 1).and()
					.lt("long_time_stamp", long_time_stamp);
			list = (ArrayList<EventDbBeanItem>) where
					.query();
			LogOut.i("HX", "世界time_stamp=" + time_stamp + " size=" + list.size());
			list = parseJsonData(list);
		} catch (SQLException e) {
			e.printStackTrace();
			list = null;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 查询好友事件
	 * 
	 * @param time_stamp
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<EventDbBeanItem> queryEventDbBean(String time_stamp) {
		ArrayList<EventDbBeanItem> list = null;
		try {
			// Works like the world query but for event_type 0. Because the comparison is strict,
			// passing the oldest time_stamp of one page as the next cursor yields the following
			// page without repeats.
			long long_time_stamp = Long.valueOf(time_stamp);
			Dao<EventDbBeanItem, Integer> atListDao = db
					.getDao(EventDbBeanItem.class);
			Where<EventDbBeanItem, Integer> where = atListDao
					.queryBuilder().orderBy("long_time_stamp", false).limit((long) 10)
					.offset((long) 0).where().eq("event_type", 0).and()
					.lt("long_time_stamp", long_time_stamp);
			list = (ArrayList<EventDbBeanItem>) where
					.query();
			LogOut.i("HX", "好友time_stamp=" + time_stamp + " size=" + list.size());
			list = parseJsonData(list);
		} catch (SQLException e) {
			e.printStackTrace();
			list = null;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			list = null;
		}

		return list;
	}
	
	/**
	 * 查询是否全部载入新数据
	 * @param po
	 * @param type
	 * @return
	 */
	public boolean isLoadAllNewData(EventDbBeanItem po,int type){
		boolean result=false;
		
		// Returns true at once when po is already cached, using the same card_ad_id or event_id
		// key rule as CreatEventDbBean.
		if (po.card_ad_id != null) {
			if (po.card_ad_id.length() > 0) {
				if(exists("card_ad_id", po.card_ad_id)){
					result=true;
					return result;
				}
				
			}else{
				if(exists("event_id", po.event_id)){
					result=true;
					return result;
				}
			}
		}else{
			if(exists("event_id", po.event_id)){
				result=true;
				return result;
			}
		}
		
		List<EventDbBeanItem> list = null;
		try {
			Dao<EventDbBeanItem, Integer> atListDao = db
					.getDao(EventDbBeanItem.class);
			// Fetches only the newest cached row of the given type; when none is cached the answer
			// is false.
			Where<EventDbBeanItem, Integer> where = atListDao
					.queryBuilder().orderBy("long_time_stamp", false).limit((long) 1)
					.offset((long) 0).where().eq("event_type", type);
			list = where.query();
			if(list==null||list.size()==0){
				result=false;
				return result;
			}
			// True when that newest cached time_stamp is older than po's. With newest cached 500
			// and po at 600 the result is true; equal stamps give false.
			long smallTime=Long.valueOf(list.get(0).time_stamp);
			if(smallTime<Long.valueOf(po.time_stamp)){
				result=true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static ArrayList<EventDbBeanItem> parseJsonData(
			ArrayList<EventDbBeanItem> mListEventDbBeanItem) {
		ArrayList<EventDbBeanItem> list = mListEventDbBeanItem;
		for (int i = 0; i < list.size(); i++) {
			// Mutates each item in place and returns the same list. movieList is filled only for a
			// non-empty movie string and is otherwise left as it was.
			list.get(i).picList = JsonUtils.getPicList(list.get(i).pics);
			list.get(i).LabelList = JsonUtils
					.getLabelList(list.get(i).label_info);
			if (list.get(i).movie != null) {
				if (list.get(i).movie.length() > 0) {
					list.get(i).movieList = JsonUtils
							.getMovieList(list.get(i).movie);
				}
			}
			
		}
		return list;
	}
}
