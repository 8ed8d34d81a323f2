/*
 * Keeps a list of live activities so that all screens, or all screens of one class, can be
 * finished at once. BaseFragmentActivity adds and removes entries in onCreate and onDestroy.
 */
package com.garneren.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的Activity栈, 用于退出或重新登录时关闭全部界面
 */
public class AppManager {

	private static AppManager instance;
	private final List<Activity> activityStack = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void finishActivity(Class<?> cls) {
		// Iterates over a copy so removals from the list cannot disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// Matches the exact class only; subclasses of cls keep running.
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		// Cleared at once, so the list is empty even before the finished activities reach
		// onDestroy.
		activityStack.clear();
	}
}
