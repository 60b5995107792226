/*
 * Holds app-wide mutable static state and two identical external storage paths, shared by
 * reference across all callers.
 */
package tv.priratix.app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import java.util.List;

public class Constants {
	
	// 上下文
	public static Context mcontext;
	// 文件路径
	public static final String SDCARDROOT = Environment
			.getExternalStorageDirectory().toString();
	/**
	 * Same value as SDCARDROOT. Both are captured when the class loads, so a later storage change
	 * is not reflected.
	 */
	public static final String sdcard = Environment
			.getExternalStorageDirectory().toString();
	//清理网络垃圾成功标志
	public static boolean stopnet = false;
	//清理缓存垃圾成功标志
	public static boolean stopclear = false;
	
	public static int k = 0;
	//运行中的进程
	public static List<ActivityManager.RunningAppProcessInfo> list;
	public static List<String> listPath;
	
	public static ActivityManager activityManger;
	//缓存垃圾大小
	public static String cacheSize;
	//网络垃圾大小
	public static long rubishSize = 0;
	//Sd卡状态TAG
	public static String localSDTag;
}
