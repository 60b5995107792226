/*
 * Runs a full-screen network speed test. One thread downloads a fixed URL through
 * ReadFile.getFileFromUrl, passing netWorkSpeedInfo, whose speed field the handler reads. A second
 * thread posts message 1 every second while ReadFile.TAG is true, and message 0 once it turns
 * false. Message 1 turns the speed into KB/s, updates the current and average labels, and swings a
 * needle from its last angle. Message 0 opens ResultsActivity with the last reading and closes
 * this screen. The static flags ReadFile.FLAG and ReadFile.TAG, which onPause sets back to true,
 * decide whether a test starts and when it ends.
 */
package tv.priratix.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.file.manager.ResultsActivity;
import tv.priratix.app.utils.NetWorkSpeedInfo;
import tv.priratix.app.utils.ReadFile;

public class WebSiteActivity extends Activity {
	Context mContext = null;
	private ImageView imageView;
	private TextView nowSpeed, avageSpeed;
	private Button startButton;
	Button b;
	/**
	 * Fixed download target, used only to time the transfer.
	 */
	private String url1 = "http://gdown.baidu.com/data/wisegame/29facfaa6ddee66c/baidushoujizhushou_16784207.apk";
	byte[] imageData = null;
	NetWorkSpeedInfo netWorkSpeedInfo = null;
	/**
	 * Needle's last angle in degrees. Each animation starts here, so the needle moves on from
	 * where it stopped.
	 */
	private long begin = 0;

	@SuppressLint({ "InlinedApi", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must run before setContentView, because requestWindowFeature cannot be called after
		// content is set.
		noTitleFullScreen();
		if (Build.VERSION.SDK_INT > 11) {
			View decorView = getWindow().getDecorView();
			// Hide the navigation bar.
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

			decorView.setSystemUiVisibility(uiOptions);
		}
		setContentView(R.layout.activity_web_site_activity2);
		mContext = this;
		imageView = (ImageView) findViewById(R.id.iv_needle);
		startButton = (Button) findViewById(R.id.start_button);
		nowSpeed = (TextView) findViewById(R.id.now_speed);
		avageSpeed = (TextView) findViewById(R.id.average_speed);
		netWorkSpeedInfo = new NetWorkSpeedInfo();
		SpeedStart();
	}

	/**
	 * Clears the samples and sums before a run, so the average covers only this run. If
	 * ReadFile.FLAG is false, it only shows a "test in progress, please wait" toast. The button
	 * listener is set either way.
	 */
	private void SpeedStart() {
		if (ReadFile.FLAG) {
			list.clear();
			tem = 0L;
			falg = 0L;
			numberTotal = 0L;
			startDo(url1);
		} else {
			Toast.makeText(getApplicationContext(), "爱家市场正在测速,请稍候！",
					Toast.LENGTH_LONG).show();
		}
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the test runs, the button only shows the wait toast. It closes the screen
				// only after ReadFile.TAG turns false.
				if (ReadFile.TAG) {
					Toast.makeText(getApplicationContext(), "爱家市场正在测速,请稍候！",
							Toast.LENGTH_LONG).show();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		// Both flags go back to true, so a later SpeedStart can begin a test.
		ReadFile.FLAG = true;
		ReadFile.TAG = true;
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void startDo(final String url) {
		new Thread() {
			public void run() {
				Log.i("开始", "**********开始  ReadFile*******");
				imageData = ReadFile.getFileFromUrl(url, netWorkSpeedInfo);

			}
		}.start();

		new Thread() {
			public void run() {
				Log.i("开始", "**********开始  masg*******");
				// The flag is reread after each one-second sleep, so the first update comes about
				// a second after the start. Once the flag is false, message 0 is posted a single
				// time.
				while (ReadFile.TAG) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(1);
				}
				if (!ReadFile.TAG) {
					handler.sendEmptyMessage(0);
				}
			}
		}.start();

	};

	/**
	 * Latest reading in KB/s. Message 0 sends it on as "results".
	 */
	long tem = 0L;
	/**
	 * Running mean of all readings in this run, in KB/s.
	 */
	long falg = 0L;
	long numberTotal = 0L;
	List<Long> list = new ArrayList<Long>();

	/**
	 * Created on the main thread with the default constructor, so messages from both worker
	 * threads are handled on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			long divisor = 1024;
			int value = msg.what;
			switch (value) {
			case 0:
				startButton.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(WebSiteActivity.this,
						ResultsActivity.class);
				intent.putExtra("results", tem);
				startActivity(intent);
				WebSiteActivity.this.finish();
				netWorkSpeedInfo.speed = 0L;

				break;
			case 1:

				// For example, a speed of 2,097,152 gives tem 2048. That is above 1024, so the
				// label shows 2.0M/s.
				tem = netWorkSpeedInfo.speed / divisor;
				list.add(tem);
				Log.i("a", "tem****" + tem);
				for (Long numberLong : list) {
					numberTotal += numberLong;
				}
				// The list is never empty here because a sample was just added. The mean
				// truncates: samples 512 and 1025 give 768.
				falg = numberTotal / list.size();
				numberTotal = 0L;
				if (tem > 1024) {
					// The dividend is cast to double, so the fraction is kept. For
					// example, 1536 shows as 1.5M/s.
					double temto = (double) tem / divisor;
					double falgto = (double) falg / divisor;
					nowSpeed.setText(temto + "M/s");
					avageSpeed.setText(falgto + "M/s");
				} else {
					nowSpeed.setText(tem + "kb/s");
					avageSpeed.setText(falg + "kb/s");
				}

				// Sends the KB/s reading to the needle as a double.
				startAnimation(Double.parseDouble(tem + ""));
				break;
			default:
				break;
			}
		};
	};

	protected void startAnimation(final double speed) {

		AnimationSet animationSet = new AnimationSet(true);
		int end = getDuShu(speed);
		Log.i("", "********************begin:" + begin + "***end:" + end);
		// Animation.RESTART has the value 1, the same as RELATIVE_TO_SELF. The rotation therefore
		// pivots at the view's own bottom-right corner (1.0, 1.0).
		RotateAnimation rotateAnimation = new RotateAnimation(begin, end,
				Animation.RESTART, 1, Animation.RESTART, 1);
		rotateAnimation.setDuration(1000);
		animationSet.addAnimation(rotateAnimation);
		imageView.startAnimation(animationSet);
		begin = end;

	};

	/**
	 * Maps KB/s to degrees in pieces that join up. From 0 to 512, it is 15° per 128 (0–60°). From
	 * 512 to 1024, it is 15° per 256 plus 30 (60–90°). From 1024 to 10240, it is 5° per 512 plus
	 * 80 (90–180°). Anything else, including negative input, gives 180°. For example, 768 gives
	 * 768/256*15+30 = 75.
	 */
	public int getDuShu(double number) {
		double angle;
		if (number >= 0 && number <= 512) {
			angle = ((number / 128) * 15);
		} else if (number > 512 && number <= 1024) {
			angle = ((number / 256) * 15) + 30;
		} else if (number > 1024 && number <= 10240) {
			angle = ((number / 512) * 5) + 80;
		} else {
			angle = 180;
		}

		return (int) angle;
	}

	// 设置为全屏
	public void noTitleFullScreen() {
		// 取消状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is consumed with a "testing as fast as we can" toast and never leaves. Other keys
		// go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Toast.makeText(mContext, "正在为您拼命测速 极速网络立即体验……",
					Toast.LENGTH_LONG).show();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
