/*
 * Runs a one-shot memory clean-up screen: it reads the used-memory percentage, animates it down to
 * 0, kills background processes of preinstalled system packages, then reads the percentage again
 * and counts up to the new value. A background thread does the timing and killing and reports to
 * the main-thread handler with messages: what 1 for a progress step and 2 for the end, each
 * carrying progressp and IsFinish. The fields total, x and Isstart are shared between that thread
 * and the handler. The end message starts a rotation, and the activity finishes when that rotation
 * ends.
 */
package tv.priratix.app.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.util.Utils;
import tv.priratix.app.view.RotateAnimation;

/**
 * 
 * 清理内存 
 *
 */

public class RecommendOnekeyclear extends Activity implements RotateAnimation.InterpolatedTimeListener {
	private RelativeLayout mRelativeLayout;
	private int total;
	private TextView progressp;
	private TextView showthread;
	private boolean Isstart;
	private ImageView roateImageView;
	private ImageView clean_back;

	/**
	 * Lets interpolatedTime swap the labels only once per rotation; it is set true before the
	 * rotation starts and false after the swap.
	 */
	private boolean enableRefresh;

	private int number;

	/**
	 * Count-up position for the second phase; it starts at 0, so the display climbs from 1 to the
	 * new total.
	 */
	private int x = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Utils.noTitleFullScreen(this);
		if(Build.VERSION.SDK_INT > 11){
    		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    	}
		setContentView(R.layout.recommend_onekeyclear);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.mRelativeLayout);
		roateImageView = (ImageView) findViewById(R.id.clean_rotate);
		progressp = (TextView) findViewById(R.id.clearprogress);
		showthread = (TextView) findViewById(R.id.showthread);
		clean_back = (ImageView) findViewById(R.id.clean_back);
		mRelativeLayout.setVisibility(View.VISIBLE);
		
		Isstart = false;
		enableRefresh = true;
		// Reading taken before the thread starts; the thread counts it down and later overwrites
		// it with a fresh reading.
		total = getUsedPercentValue(RecommendOnekeyclear.this);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final PackageManager packageManager = getPackageManager();
		final ActivityManager activityManger = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		// The process list is taken once here, so the thread kills from this snapshot.
		final List<ActivityManager.RunningAppProcessInfo> list = activityManger
				.getRunningAppProcesses();
		new Thread() {
			@Override
			public void run() {
				try {
					// The first message shows the starting value, for example 63%, and the thread
					// then waits 1.5 s.
					Message message1 = new Message();
					message1.what = 1;
					message1.getData().putInt("progressp", total);
					message1.getData().putBoolean("IsFinish", false);
					handler.sendMessage(message1);
					Thread.sleep(1500);

					// Arms the spinner: the next nonzero progress message starts rotate_anim on
					// the main thread and clears the flag.
					if (!Isstart)
						Isstart = true;
					// total is decremented before each send, so starting from 63 the messages read
					// 62 down to 0, one every 30 ms, about 1.9 s in all.
					while (total > 0) {
						total--;
						Message message = new Message();
						message.what = 1;
						message.getData().putInt("progressp", total);
						message.getData().putBoolean("IsFinish", false);
						handler.sendMessage(message);
						Thread.sleep(30);
					}

					Thread.sleep(300);
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							ActivityManager.RunningAppProcessInfo apinfo = list.get(i);
							System.out.println("processName"
									+ apinfo.processName);
							String[] pkgList = apinfo.pkgList;
							// Importance values above IMPORTANCE_SERVICE mean a process is less
							// important than a service, so only those processes are considered.
							if (apinfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
								for (int j = 0; j < pkgList.length; j++) {
									String packageName = pkgList[j];
									try {
										ApplicationInfo applicationInfo = packageManager
												.getApplicationInfo(
														packageName, 0);
										// 跳过非系统应用和已更新的系统应用
										if (applicationInfo == null
												|| (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
												|| (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
											continue;
										}
									} catch (PackageManager.NameNotFoundException e) {
										e.printStackTrace();
										continue;
									}
									// Reached only for packages that are system apps and not
									// updated system apps; packages whose lookup fails are
									// skipped.
									activityManger.killBackgroundProcesses(packageName);
								}
							}

						}
					}
					// Fresh reading after the kills; the count-up runs x from 0 to this value with
					// IsFinish true, so the handler stops the spinner when x reaches it.
					total = getUsedPercentValue(RecommendOnekeyclear.this);
					while (x < total) {
						x++;
						Message message2 = new Message();
						message2.what = 1;
						message2.getData().putInt("progressp", x);
						message2.getData().putBoolean("IsFinish", true);
						handler.sendMessage(message2);
						Thread.sleep(30);
					}
					Thread.sleep(1000);
					// what 2 carries the final total, so the handler's equality check passes and
					// the closing animation starts.
					Message message3 = new Message();
					message3.what = 2;
					message3.getData().putInt("progressp", total);
					message3.getData().putBoolean("IsFinish", true);
					handler.sendMessage(message3);
					Thread.sleep(30);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}
		}.start();

	}

	private void changebig(View view) {
		// Grows the view from nothing to full size around its center over 500 ms.
		ScaleAnimation rotate = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(500);
		view.setAnimation(rotate);
		rotate.startNow();
	}

	private void MoveAround(View view) {
		// Swings the view between -30 and 30 pixels horizontally, one second each way, reversing
		// without end.
		TranslateAnimation rotate = new TranslateAnimation(-30f, 30f, 0f, 0f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(-1);
		rotate.setRepeatMode(Animation.REVERSE);
		view.setAnimation(rotate);
		rotate.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int progressposition = msg.getData().getInt("progressp");
			boolean isfinish = msg.getData().getBoolean("IsFinish");
			if (msg.what == 2) {
				// Scales in the label, re-enables the label swap and starts a RotateAnimation
				// around the layout's center; the listener finishes the activity when that
				// rotation ends.
				if (isfinish && total == progressposition) {
					changebig(showthread);//showthread清理完成
					enableRefresh = true;
					float centerX = mRelativeLayout.getWidth() / 2.0f;
					float centerY = mRelativeLayout.getHeight() / 2.0f;
					number++;
					RotateAnimation rotateAnim = new RotateAnimation(centerX, centerY, false);
					if (rotateAnim != null) {
						rotateAnim.setInterpolatedTimeListener(RecommendOnekeyclear.this);
						rotateAnim.setFillAfter(true);
						mRelativeLayout.startAnimation(rotateAnim);
						rotateAnim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								finish();
							}
						});
					}
				}
			} else if (msg.what == 1) {
				progressp.setText(progressposition + "%");
				if(progressposition!=0){
					// A value of 0 neither stops nor starts the spinner; it stops only on the
					// count-up message that reaches the new total with IsFinish set.
					if (progressposition == total && isfinish) { 
						roateImageView.clearAnimation();
						roateImageView.setVisibility(View.GONE);
					} else {
						if (Isstart) {
							Animation animation = AnimationUtils.loadAnimation(
									RecommendOnekeyclear.this, R.anim.rotate_anim);
							roateImageView.startAnimation(animation);
							Isstart = false;
						}
					}
				}				
			}
		};
	};


	public int getUsedPercentValue(Context context) {
		String dir = "/proc/meminfo";
		try {
			FileReader fr = new FileReader(dir);
			BufferedReader br = new BufferedReader(fr, 2048);
			int percent = 0;
			String memoryLine = br.readLine();
			String subMemoryLine = memoryLine.substring(memoryLine
					.indexOf("MemTotal:"));
			br.close();
			// The first line of /proc/meminfo, cut from MemTotal: and stripped of non-digits,
			// gives total memory in kB; availMem is in bytes, hence the /1024. For example,
			// 2,000,000 kB total and 512,000,000 bytes free (500,000 kB) gives 1,500,000 /
			// 2,000,000 * 100 = 75.
			long totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll(
					"\\D+", ""));
			long availableSize = getAvailableMemory(context) / 1024;
			percent = (int) ((totalMemorySize - availableSize)
					/ (float) totalMemorySize * 100);
			return percent;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	private long getAvailableMemory(Context context) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

	@Override
	public void interpolatedTime(float interpolatedTime) {

		if (enableRefresh) {
			// Past halfway through the rotation, the percent is hidden and the done text is set;
			// clearing enableRefresh stops this from repeating on later frames.
			if (interpolatedTime > 0.5f) {
				progressp.setVisibility(View.GONE);	//清理完成进度隐藏
				showthread.setText("清理完成");
				enableRefresh = false;
			}
		}

	}
	

}
