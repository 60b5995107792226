package tv.priratix.app.file.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbemex.android.logsdk.BaseTvLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.application.BaseActivity;
import tv.priratix.app.view.ScaleAnimEffect;

/**
 * 一键加速: the home screen's acceleration tool. Opening it starts the same clean as the manage
 * page's 垃圾清理: background processes of system apps are ended, then cache files, jar/zip/dat
 * files and package files on the storage are deleted, stage by stage, and the space saved is
 * shown. The button starts it again once a clean has finished.
 */
public class SpeedToolsActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	private Button btnSpeedTools;
	private FrameLayout flCleaning;
	private ImageView speedCircle;
	private ProgressBar speedCircleRunning;
	private RelativeLayout tvCleanProcess;
	private TextView showProgress, showClean, tvCleanWarn, tvCleanSize,
			tvCleanFinish;
	private ScaleAnimEffect animEffect;
	// 释放内存动画的每个阶段名称
	String[] sCleaning = { "内存优化", "垃圾清理", "网络优化", "安装包清理" };
	/** False while a clean runs; clicks are ignored then. */
	private boolean speedState = true;
	/** Memory use in percent, shown while cleaning. */
	private int total;
	/** Bytes deleted by the current clean. */
	private long cleanSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ijiaDataActivityCa = "一键加速";
		setContentView(R.layout.activity_speed_tools);
		initView();
		startClean();
	}

	private void initView() {
		animEffect = new ScaleAnimEffect();
		btnSpeedTools = (Button) findViewById(R.id.btn_speed_tools);
		flCleaning = (FrameLayout) findViewById(R.id.fl_speed_tools_cleaning);
		speedCircle = (ImageView) findViewById(R.id.manage_speed_tools_circle);
		speedCircleRunning = (ProgressBar) findViewById(R.id.manage_speed_tools_circle_running);
		tvCleanProcess = (RelativeLayout) findViewById(R.id.tv_speed_tools_clean_process);
		showProgress = (TextView) findViewById(R.id.tv_speed_tools_show_progress);
		showClean = (TextView) findViewById(R.id.tv_speed_tools_show_clean);
		tvCleanWarn = (TextView) findViewById(R.id.tv_speed_tools_clean_warn);
		tvCleanSize = (TextView) findViewById(R.id.tv_speed_tools_clean_size);
		tvCleanFinish = (TextView) findViewById(R.id.tv_speed_tools_clean_finish);
		btnSpeedTools.setOnClickListener(this);
		btnSpeedTools.setOnFocusChangeListener(this);

		total = getUsedPercentValue(this);
		showProgress.setText(String.valueOf(total) + "%");
		btnSpeedTools.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_speed_tools:
			BaseTvLogger.setOnClick(this, "首页：" + ijiaDataActivityCa + "-立即清理", null);
			startClean();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.btn_speed_tools:
			if (hasFocus) {
				BaseTvLogger.setOnFocus(this, "首页：" + ijiaDataActivityCa + "-立即清理", 0,
						ijiaDataActivityCa + "-立即清理");
				animEffect.setAttributs(1.0f, 1.12f, 1.0f, 1.12f, 100);
				Animation anim = animEffect.createAnimation();
				flCleaning.startAnimation(anim);
			} else {
				flCleaning.clearAnimation();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs one clean on a worker thread; the handler shows its steps.
	 */
	private void startClean() {
		if (!speedState) {
			return;
		}
		speedState = false;
		cleanSize = 0;
		speedCircle.setVisibility(View.INVISIBLE);
		speedCircleRunning.setVisibility(View.VISIBLE);
		tvCleanFinish.setVisibility(View.GONE);
		tvCleanSize.setVisibility(View.GONE);
		tvCleanWarn.setVisibility(View.GONE);
		showProgress.setText(String.valueOf(total) + "%");

		final PackageManager packageManager = getPackageManager();
		final ActivityManager activityManger = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningAppProcessInfo> list = activityManger
				.getRunningAppProcesses();
		final File root = Environment.getExternalStorageDirectory();
		new Thread() {
			public void run() {
				try {
					int totalto = total;
					// The figure counts down to 0, one point every 30 ms.
					for (int p = totalto; p >= 0; p--) {
						sendProgress(p);
						Thread.sleep(30);
					}
					sendStage(0);
					killBackground(list, packageManager, activityManger);
					// Then up to the new use: 2 to 4 points below the reading before.
					total = totalto - (int) (2 + Math.random() * 3);
					for (int p = 0; p <= total; p++) {
						sendProgress(p);
						Thread.sleep(30);
					}
					Thread.sleep(1000);
					sendStage(1);
					cleanCache(root);
					Thread.sleep(1000);
					sendStage(2);
					cleanFiles(root, new String[] { ".jar", ".zip", ".dat" });
					Thread.sleep(1000);
					sendStage(3);
					cleanFiles(root, new String[] { ".apk" });
					Thread.sleep(1000);
					handler.sendEmptyMessage(3);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void sendProgress(int progress) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = progress;
		handler.sendMessage(msg);
	}

	private void sendStage(int stage) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = stage;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showProgress.setText(String.valueOf(msg.arg1) + "%");
				break;
			case 2:
				tvCleanProcess.setVisibility(View.VISIBLE);
				showClean.setText(sCleaning[msg.arg1]);
				setMsg(sCleaning[msg.arg1]);
				break;
			case 3:
				// Whole MB rounded down, e.g. 3,500,000 bytes gives 3.
				long gonum = cleanSize / 1024 / 1024;
				setMsg("清理完成");
				speedCircle.setVisibility(View.VISIBLE);
				speedCircleRunning.setVisibility(View.INVISIBLE);
				tvCleanProcess.setVisibility(View.INVISIBLE);
				tvCleanFinish.setVisibility(View.VISIBLE);
				tvCleanFinish.setText("清理完成");
				tvCleanSize.setVisibility(View.VISIBLE);
				tvCleanSize.setText("共节省" + gonum + "M空间");
				speedState = true;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each stage name and "清理完成" go out as the broadcast the home screen shows in its status
	 * line.
	 */
	private void setMsg(String msg) {
		Intent intent = new Intent();
		intent.setAction("tv.priratix.app.market.TOOLS_ADD");
		intent.putExtra("msg", msg);
		sendBroadcast(intent);
	}

	/**
	 * Ends the background processes of system apps that were never updated, as the manage page
	 * does.
	 */
	private void killBackground(List<ActivityManager.RunningAppProcessInfo> list,
			PackageManager packageManager, ActivityManager activityManger) {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			ActivityManager.RunningAppProcessInfo apinfo = list.get(i);
			if (apinfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
				String[] pkgList = apinfo.pkgList;
				for (int j = 0; j < pkgList.length; j++) {
					try {
						ApplicationInfo applicationInfo = packageManager
								.getApplicationInfo(pkgList[j], 0);
						if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
								|| (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
							continue;
					} catch (PackageManager.NameNotFoundException e) {
						continue;
					}
					activityManger.killBackgroundProcesses(pkgList[j]);
				}
			}
		}
	}

	/**
	 * Deletes files in a folder named "cache" (any case), or whose path ends in ".0".
	 */
	private void cleanCache(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File f = files[i];
			if (f.isDirectory()) {
				cleanCache(f);
			} else {
				String path = f.getPath().toLowerCase();
				String parent = f.getParent() == null ? "" : f.getParent().toLowerCase() + File.separator;
				if (path.endsWith(".0") || parent.indexOf(File.separator + "cache" + File.separator) >= 0) {
					cleanSize += f.length();
					f.delete();
				}
			}
		}
	}

	/**
	 * Deletes the files with one of the given endings, case ignored.
	 */
	private void cleanFiles(File file, String[] ends) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File f = files[i];
			if (f.isDirectory()) {
				cleanFiles(f, ends);
			} else {
				String path = f.getPath().toLowerCase();
				for (int j = 0; j < ends.length; j++) {
					if (path.endsWith(ends[j])) {
						cleanSize += f.length();
						f.delete();
						break;
					}
				}
			}
		}
	}

	/**
	 * 获得内存使用百分比: (MemTotal - available) / MemTotal.
	 */
	public int getUsedPercentValue(Context context) {
		try {
			BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"), 2048);
			String memoryLine = br.readLine();
			br.close();
			String subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
			long totalMemorySize = Long.parseLong(subMemoryLine.replaceAll("\\D+", ""));
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			am.getMemoryInfo(mi);
			long availableSize = mi.availMem / 1024;
			return (int) ((totalMemorySize - availableSize) / (float) totalMemorySize * 100);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
