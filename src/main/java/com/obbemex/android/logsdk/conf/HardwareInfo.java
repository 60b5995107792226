package com.obbemex.android.logsdk.conf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.obbemex.android.logsdk.util.JsonUtil;

/**
 * 设备硬件信息，随应用启动日志上报（TvConf.SYSTEM）。
 */
public class HardwareInfo {

	public String brand;
	public String model;
	public String release;
	public int sdk;
	public String cpuAbi;
	public int cores;
	/** 内存总量 MB */
	public long memory;
	/** 分辨率 宽*高 */
	public String resolution;

	/**
	 * 读取本机的硬件信息
	 * 
	 * @param context
	 * @return 这些信息的JSON串
	 */
	public String setSystem(Context context) {
		brand = Build.BRAND;
		model = Build.MODEL;
		release = Build.VERSION.RELEASE;
		sdk = Build.VERSION.SDK_INT;
		cpuAbi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
		cores = Runtime.getRuntime().availableProcessors();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		memory = mi.totalMem / 1024 / 1024;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		resolution = dm.widthPixels + "*" + dm.heightPixels;
		return JsonUtil.toJsone(this);
	}
}
