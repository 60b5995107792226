package tv.priratix.app.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开着的Activity
 */
public class ExitAppUtils {

	private static ExitAppUtils instance = new ExitAppUtils();

	private List<Activity> mActivityList = new LinkedList<Activity>();

	private ExitAppUtils() {
	}

	public static ExitAppUtils getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	public void delActivity(Activity activity) {
		mActivityList.remove(activity);
	}
}
