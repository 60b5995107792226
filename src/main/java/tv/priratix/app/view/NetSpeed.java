package tv.priratix.app.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

// 获取手机上网速度
public class NetSpeed {
	private long preRxBytes = 0l; // 前一次下行流量
	private long preUpbyte = 0l;
	private Context mContext;
	private Timer mTimer = null;
	private Handler mHandler;
	private static NetSpeed mNetSpeed;
	private int miao = 3;

	private NetSpeed(Context context, Handler mHandler) {
		this.mContext = context;
		this.mHandler = mHandler;
	}

	/**
	 * Only the first call creates the instance. Later calls keep its Context and hand the speeds to
	 * their Handler (NetService restarts itself with a new overlay).
	 */
	public static NetSpeed getInstant(Context mContext, Handler mHandler) {
		if (mNetSpeed == null) {
			mNetSpeed = new NetSpeed(mContext, mHandler);
		}
		mNetSpeed.mHandler = mHandler;
		return mNetSpeed;
	}

	private long getNetworkRxBytes() {
		int uid = getUid();
		if (uid < 0) {
			return 0;
		} else {
			TrafficStats.getUidRxBytes(uid);
		}
		return TrafficStats.getTotalRxBytes();
	}

	private long getNetworkupBytes() {
		int uid = getUid();
		if (uid < 0) {
			return 0;
		} else {
			TrafficStats.getUidTxBytes(uid);
		}
		return TrafficStats.getTotalTxBytes();
	}

	// 获取下载速度
	public double getNetSpeed() {
		// Each call reports the difference from the previous reading and moves the baseline
		// forward. For example, 5120 new bytes give 5.0 KB.
		long curRxBytes = getNetworkRxBytes();
		long bytes = curRxBytes - preRxBytes;
		preRxBytes = curRxBytes;

		double s = (bytes / 1024d) * 1d; // 转为KB
		return Math.round((s) * 10) / 10.0;
	}

	// 获取上行速度
	public double getupNetSpeed() {
		long curupBytes = getNetworkupBytes();
		long bytes = curupBytes - preUpbyte;
		preUpbyte = curupBytes;

		double s = (bytes / 1024d) * 1d; // 转为KB
		return Math.round((s) * 10) / 10.0;
	}

	/**
	 * The baselines are reset first, so the first tick counts only traffic after this call. A
	 * running timer is replaced rather than doubled.
	 */
	public void startCalculateNetSpeed() {
		preRxBytes = getNetworkRxBytes();
		preUpbyte = getNetworkupBytes();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimer == null) {
			mTimer = new Timer();
			// This ticks every miao seconds (3000 ms), the first tick one period after the start. Dividing by miao gives
			// KB per second, so 6.0 KB over 3 s sends 2.0. It runs on the Timer thread and reaches
			// the Handler as what=1 with keys downs and ups.
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					Bundle bundle = new Bundle();
					bundle.putDouble("downs", getNetSpeed() / miao);
					bundle.putDouble("ups", getupNetSpeed() / miao);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}, (1000 * miao), (1000 * miao));

		}
	}

	public void stopCalculateNetSpeed() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * This returns -1 when the package lookup fails, and the byte readers then report 0.
	 */
	private int getUid() {
		int uid = -1;
		try {
			PackageManager pm = mContext.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
			uid = ai.uid;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return uid;
	}

}
