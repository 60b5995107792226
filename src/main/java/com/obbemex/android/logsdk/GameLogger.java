/*
 * Records game level events. Each method builds an entry with the "#GAME" group, the method's name
 * as the action, level "warn" and the level string, then passes it to the inherited
 * logIgnoreException.
 */
package com.obbemex.android.logsdk;

import com.obbemex.android.logsdk.sup.TvLogHelper;
import com.obbemex.android.logsdk.util.TvLogWriter;

public class GameLogger extends TvLogHelper {
	static TvLogWriter logWriter = new TvLogWriter();
	
	private static void before() {
	}
	
	private static void after() {
	}
	
	public static void startLevel(String level) {
		before();
		logIgnoreException(getLog("#GAME", "startLevel", "warn", level));
		after();
	}
	
	public static void finishLevel(String level) {
		before();
		logIgnoreException(getLog("#GAME", "finishLevel", "warn", level));
		after();
	}
	
	public static void failLevel(String level) {
		before();
		logIgnoreException(getLog("#GAME", "failLevel", "warn", level));
		after();
	}
}
