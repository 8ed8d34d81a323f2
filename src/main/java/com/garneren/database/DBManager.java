/*
 * Caches chat contacts and the follow list in two ORMLite tables, ChatUsersDbBean and
 * FollowListDbBean, through one SQLiteHelperOrm held in a static field that every instance shares.
 * Each method fetches the table's Dao on every call, builds a query, delete or update, and turns
 * any SQLException into a fallback result: -1, an empty list, false or null. Chat rows store
 * hx_username in DeEncodeUtil-encoded form. The create, single-row lookup, delete and exists paths
 * encode the value they receive, while queryForEq and UpdateChatUsersDbBean pass values through
 * unchanged and need already-encoded input.
 */
package com.garneren.database;

import android.content.ContentValues;
import android.content.Context;

import com.garneren.utils.DeEncodeUtil;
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
 * 聊天用户及follow列表  DBManager
 * 
 */
public class DBManager {

	private static DBManager mDbHelperInstance = null;
	/**
	 * Static, so every DBManager, including one built directly with the public constructor, reuses
	 * the helper created from the first context passed in.
	 */
	private static SQLiteHelperOrm db;
	private Context mContext = null;
	public  DBManager(Context context) {
		super();
		mContext = context;
		if (db == null) {
			db = SQLiteHelperOrm.getInstance(context);
		}
	}


	public static DBManager getInstance(Context context) {
		// Lazily creates the one shared manager on the first call; the context passed on later
		// calls is ignored.
		if (mDbHelperInstance == null) {
			mDbHelperInstance = new DBManager(context);
		}
		return mDbHelperInstance;
	}

	/**
	 * 聊天 chat_users_info
	 */
	/**
	 * 创建聊天用户，hx_username加密后保存
	 * 
	 * @return 创建的行数，失败返回-1
	 */
	public int createChatUsersDbBean(ChatUsersDbBean beans) {
		int result = -1;
		// Overwrites the caller's bean with the encoded name before inserting, so after this call
		// beans.hx_username no longer holds the plain value.
		beans.hx_username =DeEncodeUtil.encode( beans.hx_username);
			try {
			Dao<ChatUsersDbBean, Integer> photoDao = db
					.getDao(ChatUsersDbBean.class);
			// Dao.create returns the number of rows inserted; on SQLException result stays -1.
			result = photoDao.create(beans);
		} catch (SQLException e) {
		}
		return result;
	}

	/**
	 * 通过键值对查询ChatUsersDbBean
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 * @return 查询结果，失败返回空列表
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<ChatUsersDbBean> queryForEq(String key, Object value) {
		// Starts as an empty list so a failed query returns empty rather than null. The value is
		// compared exactly as given, so for hx_username it must already be encoded.
		List<ChatUsersDbBean> list = new ArrayList();
		try {
			Dao<ChatUsersDbBean, Integer> atListDao = db
					.getDao(ChatUsersDbBean.class);
			list = atListDao.queryForEq(key, value);

		} catch (SQLException e) {
		}
		return list;
	}

	/**
	 * 通过键值对查询ChatUsersDbBean，值加密后查询
	 * 
	 * @param key
	 *            键值
	 * @param value
	 *            值
	 * @return 第一条匹配数据，hx_username已解密
	 */
	public ChatUsersDbBean queryChatUsersDbBean(String key,	Object value) {
		ChatUsersDbBean po = new ChatUsersDbBean();
		// The value is cast to String and encoded before matching, so it must be a plain String. A
		// match is required, because an empty result makes list.get(0) throw
		// IndexOutOfBoundsException.
		List<ChatUsersDbBean> list = queryForEq(key, DeEncodeUtil.encode((String) value));
		// Copies the first match into a fresh bean and decodes hx_username, so callers see the
		// plain name while the stored row stays encoded.
		po.avatar=list.get(0).avatar;
		po.hx_username=DeEncodeUtil.decode(list.get(0).hx_username);
		po.nickname=list.get(0).nickname;
		po.uid=list.get(0).uid;
		po.updateTime=list.get(0).updateTime;
		return po;
	}

	/**
	 * 删除ChatUsersDbBean数据
	 * 
	 * @param key
	 *            键值
	 * @param value
	 *            值
	 * @return 删除的行数，失败返回-1
	 */
	@SuppressWarnings("unchecked")
	public int deleteChatUsersDbBean(String key, Object value) {
		int result = -1;
		try {
			Dao<ChatUsersDbBean, Integer> atListDao = db
					.getDao(ChatUsersDbBean.class);
			DeleteBuilder<ChatUsersDbBean, Integer> deleteBuilder = atListDao
					.deleteBuilder();
			// The value is encoded before comparison, so it must be a String in the same plain
			// form that createChatUsersDbBean encodes.
			deleteBuilder.where().eq(key,DeEncodeUtil.encode( (String) value));
			// delete() returns the count of removed rows, which is 0 when nothing matches.
			result = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 更新ChatUsersDbBean数据
	 * 
	 * @return 更新的行数，失败返回-1
	 */
	@SuppressWarnings("rawtypes")
	public int UpdateChatUsersDbBean(ContentValues value, String key_name, Object object) {
		int result = -1;
		try {
			Dao<ChatUsersDbBean, Integer> photoDao = db
					.getDao(ChatUsersDbBean.class);
			// Each ContentValues entry becomes one SET column on the rows where key_name equals
			// object; neither the match value nor the new values are encoded here.
			UpdateBuilder ub = photoDao.updateBuilder();
			ub.where().eq(key_name, object);
			for (Map.Entry<String, Object> entry : value.valueSet()) {
				ub.updateColumnValue(entry.getKey(), value.get(entry.getKey()));
			}
			// Returns the number of rows changed, 0 when no row matched.
			result = ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 查询是否存在此ChatUsersDbBean
	 */
	public boolean exists(String key, Object value) {
		boolean result = false;
		int temp = 0;
		Map<String, Object> sds_name = new HashMap<String, Object>(2);
		LogOut.i("HX", "DeEncodeUtil.encode((String) value)="+DeEncodeUtil.encode((String) value));
		// The one-entry field map holds the encoded value, so exists expects the plain value and
		// finds rows whose column equals its encoded form.
		sds_name.put(key,DeEncodeUtil.encode((String) value));
		try {
			Dao<ChatUsersDbBean, Integer> as_temp = db
					.getDao(ChatUsersDbBean.class);
			List<ChatUsersDbBean> list = as_temp.queryForFieldValues(sds_name);
			temp = list.size();
		} catch (SQLException e) {
		}
		// Any SQLException leaves temp at 0, so a failure reads as not present.
		if (temp > 0) {
			result = true;
		}
		return result;
	}

	public void updateOrCreat(ChatUsersDbBean po, String key, Object value) {
		// The existence test uses the given key and value. The update below always targets rows
		// whose hx_username equals the encoded po.hx_username, so key and value only decide which
		// branch runs.
		if (exists(key, value)) {
			LogOut.i("HX", "更新"+po.nickname+" po.updateTime="+po.updateTime);
			// All five columns are overwritten, with hx_username stored encoded to match rows
			// created by createChatUsersDbBean.
			ContentValues values = new ContentValues();
			values.put("avatar", po.avatar);
			values.put("hx_username", DeEncodeUtil.encode( po.hx_username));
			values.put("nickname", po.nickname);
			values.put("uid", po.uid);
			values.put("updateTime", po.updateTime);
			UpdateChatUsersDbBean(values,"hx_username", DeEncodeUtil.encode(po.hx_username));
		} else {
			LogOut.i("HX", "创建"+po.nickname+" po.updateTime="+po.updateTime);
			// Insert path; createChatUsersDbBean encodes po.hx_username in place on the caller's
			// object.
			createChatUsersDbBean(po);
		}

	}
	
	/**
	 * 聊天 follow联系人列表
	 */
	/**
	 * 删除follow全部缓存
	 * 
	 * @return 始终返回-1
	 */
	public int removeFollowListDbBean() {
		try {
			Dao<FollowListDbBean, Integer> photoDao = db
					.getDao(FollowListDbBean.class);
			// Raw SQL clears the whole table. The method returns -1 whether this succeeded or
			// failed, so callers cannot use the result to detect failure.
			photoDao.executeRaw("DELETE FROM FollowListDbBean;");
		} catch (SQLException e) {
		}
		return -1;
	}
	
	/**
	 * 创建follow列表缓存，uid已存在时返回0
	 * 
	 * @return 创建的行数，失败返回-1
	 */
	public int CreatFollowListDbBean(FollowListDbBean beans) {
		int result = -1;
		// uid acts as a uniqueness key: an existing uid yields 0 and nothing is written. A failed
		// existence check counts as absent, so the insert is attempted.
		if(existsFollowListDbBean("uid", beans.uid)){
			result = 0;
		}else{
			try {
				Dao<FollowListDbBean, Integer> photoDao = db
						.getDao(FollowListDbBean.class);
				result = photoDao.create(beans);
			} catch (SQLException e) {
				LogOut.i("HX", "SQLException="+e);
			}
		}
		return result;
	}
	
	public void CreatFollowList(List<FollowListDbBean> list){
		// Inserts each bean in order through CreatFollowListDbBean, so a bean is skipped when its
		// uid is already cached or repeats earlier in the list. The per-item results are
		// discarded.
		for(int i=0;i<list.size();i++){
			CreatFollowListDbBean(list.get(i));
		}
	}
	
	/**
	 * 删除FollowListDbBean数据
	 * 
	 * @param key
	 *            键值
	 * @param value
	 *            值
	 * @return 删除的行数，失败返回-1
	 */
	@SuppressWarnings("unchecked")
	public int DeleteFollowListDbBean(String key, Object value) {
		int result = -1;
		try {
			Dao<FollowListDbBean, Integer> atListDao = db
					.getDao(FollowListDbBean.class);
			DeleteBuilder<FollowListDbBean, Integer> deleteBuilder = atListDao
					.deleteBuilder();
			// Unlike deleteChatUsersDbBean, this compares the value unencoded.
			deleteBuilder.where().eq(key, value);
			result = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	
	/**
	 * 更新FollowListDbBean数据
	 * 
	 * @return 更新的行数，失败返回-1
	 */
	@SuppressWarnings("rawtypes")
	public int UpdateFollowListDbBean(FollowListDbBean po, String key_name,
			Object object) {
		int result = -1;
		// Every call overwrites these eight columns with po's values, so fields left empty in po
		// replace the stored data as well.
		ContentValues values=new ContentValues();
		values.put("nickname", po.nickname);
		values.put("uid", po.uid);
		values.put("be_followed", po.be_followed);
		values.put("has_follow", po.has_follow);
		values.put("is_friend", po.is_friend);
		values.put("avatar", po.avatar);
		values.put("user_level", po.user_level);
		values.put("signature", po.signature);
		try {
			Dao<FollowListDbBean, Integer> photoDao = db
					.getDao(FollowListDbBean.class);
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
	 * 通过键值对查询FollowListDbBean
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 * @return 查询结果，失败返回空列表
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<FollowListDbBean> queryForFollowListDbBeanEq(String key, Object value) {
		// Starts as an empty list so a failed query returns empty rather than null.
		List<FollowListDbBean> list = new ArrayList();
		try {
			Dao<FollowListDbBean, Integer> atListDao = db
					.getDao(FollowListDbBean.class);
			list = atListDao.queryForEq(key, value);

		} catch (SQLException e) {
		}
		return list;
	}
	
	/**
	 * 通过键值对查询FollowListDbBean
	 * 
	 * @param key
	 *            键值
	 * @param value
	 *            值
	 * @return 第一条匹配数据，没有则返回空对象
	 */
	public FollowListDbBean queryFollowListDbBean(String key,
			Object value) {
		FollowListDbBean po = new FollowListDbBean();
		List<FollowListDbBean> list = queryForFollowListDbBeanEq(key, value);
		// With a match, copies eight fields of the first row. With no match, returns a blank bean
		// rather than null, so isFollow and isAllowChat always get an object.
		if (list.size() != 0) {
			po.avatar = list.get(0).avatar;
			po.be_followed = list.get(0).be_followed;
			po.has_follow = list.get(0).has_follow;
			po.is_friend = list.get(0).is_friend;
			po.nickname = list.get(0).nickname;
			po.signature = list.get(0).signature;
			po.uid = list.get(0).uid;
			po.user_level = list.get(0).user_level;
		}else{
			po=new FollowListDbBean();
		}
		
		
		return po;
	}
	
	
	/**
	 * 查询是否关注
	 */
	public boolean isFollow(String key, Object value) {
		boolean result = false;
		FollowListDbBean po = queryFollowListDbBean(key, value);
		if (po != null) {
			if(po.has_follow!=null){
				// True only when the first matching row's has_follow is exactly the string "1".
				// With no row, the blank bean's null has_follow gives false.
				if (po.has_follow.equals("1")) {
					result = true;
				}
			}
			
		}
		return result;
	}
	/**
	 * 查询是否存在此FollowListDbBean
	 */
	public boolean existsFollowListDbBean(String key, Object value) {
		boolean result = false;
		int temp = 0;
		Map<String, Object> sds_name = new HashMap<String, Object>(2);
		// The value is used as given, with no encoding; a query error counts as absent.
		sds_name.put(key, value);
		try {
			Dao<FollowListDbBean, Integer> as_temp = db
					.getDao(FollowListDbBean.class);
			List<FollowListDbBean> list = as_temp.queryForFieldValues(sds_name);
			temp = list.size();
		} catch (SQLException e) {
		}
		if (temp > 0) {
			result = true;
		}
		return result;
	}
	
	
	
	/**
	 * 查询与此uid的聊天状态
	 */
	public int isAllowChat(String uid) {
		FollowListDbBean po = queryFollowListDbBean("uid", uid);
		// Returns 4, the default, when no row exists, when user_level is null or "5", or when
		// is_friend is "1". Otherwise has_follow decides: "1" with be_followed "0" gives 1, "0"
		// with be_followed "1" gives 2, and any other combination or a null has_follow gives 3.
		// Example: user_level "2", is_friend "0", has_follow "1", be_followed "0" returns 1.
		int isChat=4;
		if(po.user_level!=null){
			if (!po.user_level.equals("5")) {
				//已是好友时返回4
				if(po.is_friend==null||!po.is_friend.equals("1")){
					if(po.has_follow!=null){
						if(po.has_follow.equals("1")&&po.be_followed.equals("0")){
							isChat=1;//可以聊天
						}else if(po.has_follow.equals("0")&&po.be_followed.equals("1")){
							isChat=2;//可以看到follow，但是不能聊天
						}else{
							isChat=3;//followlayout隐藏掉
						}
					}else{
						isChat=3;
					}
				}else{
					isChat=4;
				}
			}
		}
		return isChat;
	}
	
	/** 
	 * 更新或者创建
	 * @param po
	 * @param key
	 * @param value
	 */
	public void updateOrCreat(FollowListDbBean po, String key, Object value) {
		// Existence is checked with the given key and value, but the update always matches rows by
		// po.uid.
		if (existsFollowListDbBean(key, value)) {
			UpdateFollowListDbBean(po, "uid", po.uid);
		} else {
			// CreatFollowListDbBean repeats the uid check before inserting.
			CreatFollowListDbBean(po);
		}
	}
	
	
	
	/**
	 * 显示follow和fans用，i为1时查询follow，否则查询fans
	 * @param page
	 * @param limit
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<FollowListDbBean> queryFollowListDbBean(int page,
			int i,int limit) {
		// When i is 1, selects rows with has_follow 1 (follows); any other value selects rows with
		// be_followed 1 (fans). page is zero-based: page 2 with limit 20 gives offset 40, so at
		// most rows 41 to 60 are returned. No orderBy is set, so the database decides row order,
		// and on SQLException the result is null.
		List<FollowListDbBean> list = null;
			if (i == 1) {
				try {
					Dao<FollowListDbBean, Integer> atListDao = db
							.getDao(FollowListDbBean.class);
					Where<FollowListDbBean, Integer> where = atListDao
							.queryBuilder()
							.limit((long) limit)
							.offset((long) (page*limit))
							.where().eq("has_follow",1);
					list = where.query();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else {
				try {
					Dao<FollowListDbBean, Integer> atListDao = db
							.getDao(FollowListDbBean.class);
					Where<FollowListDbBean, Integer> where = atListDao
							.queryBuilder()
							.limit((long) limit)
							.offset((long) (page*limit))
							.where().eq("be_followed",1);
					list = where.query();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		return (list);
	}
	
	/**
	 * 删除前limit条be_followed匹配的follow缓存
	 */
	@SuppressWarnings("unchecked")
	public void DeleteFollowListDbBean(int limit,int be_followed) {
		try {
			Dao<FollowListDbBean, Integer> atListDao = db
					.getDao(FollowListDbBean.class);
			// Takes at most limit rows matching be_followed from offset 0 with no ordering, then
			// deletes each by uid. A uid delete removes every row sharing that uid, so more than
			// limit rows can be removed.
			Where<FollowListDbBean, Integer> where = atListDao
					.queryBuilder()
					.limit((long) limit)
					.offset((long) 0)
					.where().eq("be_followed",be_followed);
			List<FollowListDbBean> mList = where.query();
			for(int i=0;i<mList.size();i++){
				DeleteFollowListDbBean("uid", mList.get(i).uid);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
