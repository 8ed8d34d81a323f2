/*
 * Opens the app's SQLite database through ORMLite and manages its four tables. onCreate builds the
 * tables for FollowListDbBean, ChatUsersDbBean, MessageDbBean and EventDbBeanItem, and onUpgrade
 * drops all four and calls onCreate, so stored rows are lost when the version changes. getInstance
 * shares one helper, and closeDb closes and releases it.
 */
package com.garneren.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class SQLiteHelperOrm extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "garneren_chatuser.db";
	/**
	 * Changing this number makes onUpgrade drop and rebuild every table on the next open.
	 */
	private static final int DATABASE_VERSION = 5;
	private static SQLiteHelperOrm mHelper = null;
	/**
	 * Assigned only in onCreate, so it stays null in any process where the database file already
	 * existed at this version.
	 */
	public static ConnectionSource connSource = null;
	
	/**
	 * Lazily builds one shared helper; the first caller's context is used, and contexts passed on
	 * later calls are ignored.
	 */
	public static SQLiteHelperOrm getInstance(Context context) {
		if (mHelper == null) {
			mHelper = new SQLiteHelperOrm(context);
		}
		return mHelper;
	}

	public SQLiteHelperOrm(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION,
				R.raw.ormlite_config);

	}

	public SQLiteHelperOrm() {
		super(BaseApplication.getInstance(), DATABASE_NAME, null,
				DATABASE_VERSION, R.raw.ormlite_config);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connSource) {
		try {
			SQLiteHelperOrm.connSource = connSource;
			TableUtils.createTable(connSource, FollowListDbBean.class);
			TableUtils.createTable(connSource, ChatUsersDbBean.class);
			TableUtils.createTable(connSource, MessageDbBean.class);
			TableUtils.createTable(connSource, EventDbBeanItem.class);
		} catch (SQLException e) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource lConnectionSource, int oldVersion, int newVersion) {
		try {
			// The true argument tells ORMLite to ignore drop errors, so a missing table does not
			// stop the remaining drops or the call to onCreate.
			TableUtils.dropTable(lConnectionSource, ChatUsersDbBean.class, true);
			TableUtils.dropTable(lConnectionSource, FollowListDbBean.class, true);
			TableUtils.dropTable(lConnectionSource, MessageDbBean.class, true);
			TableUtils.dropTable(lConnectionSource, EventDbBeanItem.class, true);
			onCreate(db, lConnectionSource);
		} catch (SQLException e) {
		}

	}

	public void closeDb() {
		if (mHelper != null) {
			mHelper.close();
			// Clearing the field makes the next getInstance call build a new helper instead of
			// returning the closed one.
			mHelper = null;
		}
	}

}
