package tv.priratix.app.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 
 * @功能描述:调试日志工具
 */
public class DebugUtil {
	// 表明调试输出功能是否打开（正式发布时应改成“false”，关闭调试日志！！！）
	public static boolean debug = false;
	// 代码所属工具类名称，在Logcat中输出信息时可以看到
	private final static String TAG = "DebugUtil";

	/**
	 * 
	 * @方法名:OutPrintln
	 * @说明:命令行打印语句
	 * @参数:@param object
	 */
	public static void OutPrintln(Object object) {
		// Every method here is a no-op unless debug is true. The flag is public and non-final, so
		// it can be switched at runtime.
		if (debug) {
			System.out.println(object);
		}
	}
	
	/**
	 * 
	 * @方法名:Logd
	 * @说明:调试日志
	 * @参数:@param string
	 */
	public static void Logd(String string) {
		if (debug) {
			Log.d(TAG, string);
		}
	}

	/**
	 * 
	 * @方法名:LogE
	 * @说明:错误日志
	 * @参数:@param string
	 */
	public static void LogE(String string) {
		if (debug) {
			Log.e(TAG, string);
		}
	}

	/**
	 * 
	 * @方法名:Logw
	 * @说明:警告日志
	 * @参数:@param string
	 */
	public static void Logw(String string) {
		if (debug) {
			Log.w(TAG, string);
		}
	}

	/**
	 * 
	 * @方法名:Logi
	 * @说明:提示信息日志
	 * @参数:@param string
	 */
	public static void Logi(String string) {
		if (debug) {
			Log.i(TAG, string);
		}
	}

	/**
	 * 
	 * @方法名:Logv
	 * @说明:冗余信息
	 * @参数:@param string
	 */
	public static void Logv(String string) {
		if (debug) {
			Log.v(TAG, string);
		}
	}

	/**
	 * 
	 * @方法名:ShowToastShort
	 * @说明:短时间提示
	 */
	public static void ShowToastShort(Context context, String string) {
		if (debug) {
			// Toasts are also suppressed when debug is off, so nothing user-facing may rely on
			// these methods.
			Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * @方法名:ShowToastLong
	 * @说明:长时间提示
	 */
	public static void ShowToastLong(Context context, String string) {
		if (debug) {
			Toast.makeText(context, string, Toast.LENGTH_LONG).show();
		}
	}
}
