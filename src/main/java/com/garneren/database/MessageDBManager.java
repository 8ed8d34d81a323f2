/*
 * Caches notifications in the MessageDbBean table through a static, shared SQLiteHelperOrm.
 * Inserts skip any ntf_id already present. Reads return pages of ten rows for the uid reported by
 * BaseApplication, and update, delete and a full wipe cover the other operations. Each method
 * fetches the Dao on every call and maps a SQLException to -1, false or null.
 */
package com.garneren.database;

import android.content.ContentValues;
import android.content.Context;

import com.garneren.BaseApplication;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息  DBManager
 * 
 */
public class MessageDBManager {

	private static MessageDBManager mDbHelperInstance = null;
	private static SQLiteHelperOrm db;
	private Context mContext = null;
	public MessageDBManager(Context context) {
		super();
		mContext = context;
		if (db == null) {
			db = SQLiteHelperOrm.getInstance(context);
		}
	}

	// 单例设计模式
	public static MessageDBManager getInstance(Context context) {
		// Lazily creates the one shared manager; the context passed on later calls is ignored.
		if (mDbHelperInstance == null) {
			mDbHelperInstance = new MessageDBManager(context);
		}
		return mDbHelperInstance;
	}

	/**
	 * 通知
	 */
	/**
	 * 创建通知，ntf_id已存在时返回0
	 * 
	 * @return 创建的行数，失败返回-1
	 */
	public int createMessageDbBean(MessageDbBean po) {
		int result = -1;
		try {
			// ntf_id is the uniqueness key: an existing one returns 0 without writing. A Dao
			// failure returns -1.
			if(exists("ntf_id", po.ntf_id)){
				result =0;
			}else{
				Dao<MessageDbBean, Integer> atListDao = db
						.getDao(MessageDbBean.class);
				result = atListDao.create(po);
			}
		} catch (SQLException e) {
		}
		return result;
	}

	/**
	 * 删除通知通过ntf_id
	 * 
	 * @param ntf_id
	 * @return 删除的行数，失败返回-1
	 */
	public int deleteMessageDbBean(String ntf_id) {
		return deleteMessageDbBean("ntf_id", ntf_id);
	}

	/**
	 * 删除通知
	 * 
	 * @param key
	 * @param value
	 * @return 删除的行数，失败返回-1
	 */
	public int deleteMessageDbBean(String key, Object value) {
		int result = -1;
		try {
			Dao<MessageDbBean, Integer> atListDao = db
					.getDao(MessageDbBean.class);
			DeleteBuilder<MessageDbBean, Integer> deleteBuilder = atListDao
					.deleteBuilder();
			deleteBuilder.where().eq(key, value);
			// Returns the number of rows removed, 0 when none matched.
			result = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 分页查询当前用户的通知，每页10条
	 * 
	 * @param page
	 *            页码
	 * @return 查询结果，失败返回null
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<MessageDbBean> queryMessageDbBean(int page) {
		List<MessageDbBean> list = null;
		try {
			// Pages are zero-based, ordered by time_stamp descending for the current uid. Page 1
			// uses offset 10 and returns the 11th to 20th rows. On SQLException the result is
			// null, not an empty list.
			int limit = 10;
			Dao<MessageDbBean, Integer> atListDao = db.getDao(MessageDbBean.class);
			Where<MessageDbBean, Integer> where = atListDao
					.queryBuilder().orderBy("time_stamp", false).limit((long) limit)
					.offset((long) (page*limit)).where().eq("uid", BaseApplication.getInstance().getUid());
			list = where.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 更新通知
	 * 
	 * @return 更新的行数，失败返回-1
	 */
	@SuppressWarnings("rawtypes")
	public int UpdateMessageDbBean(ContentValues value, String key_name,
			Object object) {
		int result = -1;
		try {
			Dao<MessageDbBean, Integer> photoDao = db
					.getDao(MessageDbBean.class);
			UpdateBuilder ub = photoDao.updateBuilder();
			ub.where().eq(key_name, object);
			// Each ContentValues entry becomes one SET column on the rows where key_name equals
			// object; the method returns the number of rows changed.
			for (Map.Entry<String, Object> entry : value.valueSet()) {
				ub.updateColumnValue(entry.getKey(), value.get(entry.getKey()));
			}
			result = ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 查询是否存在此通知
	 */
	public boolean exists(String key, Object value) {
		boolean result = false;
		int temp = 0;
		Map<String, Object> sds_name = new HashMap<String, Object>(2);
		sds_name.put(key, value);
		try {
			Dao<MessageDbBean, Integer> as_temp = db
					.getDao(MessageDbBean.class);
			List<MessageDbBean> list = as_temp.queryForFieldValues(sds_name);
			temp = list.size();
		} catch (SQLException e) {
		}
		// A failed query leaves temp at 0, so createMessageDbBean goes on to try the insert.
		if (temp > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * 删除全部通知缓存
	 * 
	 * @return 始终返回-1
	 */
	public int removeMessageDbBean() {
		try {
			Dao<MessageDbBean, Integer> photoDao = db
					.getDao(MessageDbBean.class);
			// Clears every notification regardless of uid; -1 is returned on success and on
			// failure alike.
			photoDao.executeRaw("DELETE FROM MessageDbBean;");
		} catch (SQLException e) {
		}
		return -1;
	}
}
