/*
 * Process-wide registry of open activities, keyed by class simple name and held through
 * SoftReference so the registry does not keep them from being collected. Activities register
 * themselves with addActivity. The finish methods then close one entry, all entries, or all except
 * the AbstractActivity entry. appExit finishes everything and can also end the process.
 */
package com.smile.applibrary.screenadapter;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 全局管理者
 */
public class AppManager {
	private static final String TAG = "HYBAppManager";
	
	/**
	 * Created on the first addActivity, so every other method checks it for null first.
	 */
	private static Map<String, SoftReference<Activity>> activityReferences;
	private static AppManager instance;
	
	private AppManager() {
		
	}

	/**
	 * The single instance is created lazily on the first call.
	 */
	public static AppManager getAppManager() {
		if(instance == null) {
			instance = new AppManager();
		}
		
		return instance;
	}
	
	public synchronized void addActivity(Class<? extends Activity> target, Activity activity) {
		if(activityReferences == null) {
			activityReferences = new HashMap<String, SoftReference<Activity>>();
		}
		// Keying by simple name keeps one entry per class; a new instance replaces the old one
		// without finishing it.
		if(activityReferences.get(target.getSimpleName()) != null)
			activityReferences.remove(target.getSimpleName());
		
		activityReferences.put(target.getSimpleName(), new SoftReference<Activity>(activity));
	}

	public synchronized void removeActivity(Class<? extends Activity> target) {
		if(activityReferences != null) {
			SoftReference<Activity> sractivity = activityReferences.get(target.getSimpleName());
			if(sractivity != null) {
				Activity act = sractivity.get();
				// An entry whose referent is already collected is left in the map, because removal
				// happens only after finish.
				if(act != null) {
					act.finish();
					activityReferences.remove(target.getSimpleName());
				}
			}
		}
	}

	public synchronized void finishActivity(Class<? extends Activity> target) {
		if(activityReferences != null) {
			SoftReference<Activity> sractivity = activityReferences.get(target.getSimpleName());
			if(sractivity != null) {
				Activity act = sractivity.get();
				if(act != null) {
					act.finish();
					activityReferences.remove(target.getSimpleName());
				}
			}
		}
	}

	public synchronized void finishAllActivity() {
		if(activityReferences != null) {
			// Finishes each activity still reachable and skips cleared references, then empties
			// the whole map in one step.
			for (Iterator<Map.Entry<String, SoftReference<Activity>>> iter = activityReferences.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<String, SoftReference<Activity>> entry = iter.next();
				SoftReference<Activity> sractivity = entry.getValue();
				if(sractivity != null) {
					Activity act = sractivity.get();
					if(act != null)
						act.finish();
				}
			}
			activityReferences.clear();
		}
	}
	
	public synchronized void backSetting() {
		if(activityReferences != null) {
			for (Iterator<Map.Entry<String, SoftReference<Activity>>> iter = activityReferences.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<String, SoftReference<Activity>> entry = iter.next();
				String simpleName = entry.getKey();
				// Only the AbstractActivity entry is spared from finish, but the clear below still
				// removes it from the map.
				if(!simpleName.equals(AbstractActivity.class.getSimpleName())) {
					SoftReference<Activity> sractivity = entry.getValue();
					if(sractivity != null) {
						Activity act = sractivity.get();
						if(act != null)
							act.finish();
					}
				}
			}
			activityReferences.clear();
		}
	}
	
	public synchronized void appExit(Context context, Boolean isBackground) {
		try {
			finishAllActivity();
		} finally {
			if(!isBackground) {
				System.exit(0);
			}
		}
	}
	
}
