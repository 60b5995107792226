/*
 * Runs a timed download to measure network speed, shows the current and average speed, swings a
 * needle image, and then hands the last reading to ResultsActivity. onCreate calls SpeedStart,
 * which starts two threads when ReadFile.FLAG is set. One thread calls ReadFile.getFileFromUrl
 * with the shared NetWorkSpeedInfo. The other posts message 1 to the handler every second while
 * ReadFile.TAG is true, and message 0 once it turns false. The handler turns each speed sample
 * into text and a needle angle through startAnimation and getDuShu, and on message 0 opens the
 * result screen.
 */
package tv.priratix.app.file.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obbemex.android.logsdk.BaseTvLogger;
import com.obbemex.android.logsdk.TvLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.application.BaseActivity;
import tv.priratix.app.utils.NetWorkSpeedInfo;
import tv.priratix.app.utils.ReadFile;
import tv.priratix.app.view.IijiaButton;
import tv.priratix.app.view.IijiaTextView;

public class NetworkAccelerationActivity extends BaseActivity {

	private ImageView imageView;
	private IijiaButton startButton;
	private IijiaTextView nowSpeed;
	private IijiaTextView avageSpeed;
	Button button;
	Context mContext = null;

	private String url1 = "http://gdown.baidu.com/data/wisegame/29facfaa6ddee66c/baidushoujizhushou_16784207.apk";

	byte[] imageData = null;
	NetWorkSpeedInfo netWorkSpeedInfo = null;

	@Override
	@SuppressLint({ "InlinedApi", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ijiaDataActivityCa = "网络测速";
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must run before setContentView, because requestWindowFeature can no longer be applied
		// once content has been set.
		noTitleFullScreen();
		if (Build.VERSION.SDK_INT > 11)
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_web_site_activity2);
		mContext = this;
		imageView = (ImageView) findViewById(R.id.iv_needle);

		startButton = (IijiaButton) findViewById(R.id.start_button);
		nowSpeed = (IijiaTextView) findViewById(R.id.now_speed);
		avageSpeed = (IijiaTextView) findViewById(R.id.average_speed);

		// Created before SpeedStart so the download thread and the handler work on this one
		// object; the handler reads its speed field.
		netWorkSpeedInfo = new NetWorkSpeedInfo();
		SpeedStart();
	}

	private void SpeedStart() {
		// FLAG decides whether a new test starts; when it is false, only a toast is shown instead.
		if (ReadFile.FLAG) {
			list.clear();
			tem = 0;
			falg = 0;
			numberTotal = 0;
			startDo(url1);
		} else {
			onStartToast("爱家市场正在测速,请稍候！");
		}
		// While ReadFile.TAG is true the button only logs a click and shows a toast; after that it
		// closes the screen.
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ReadFile.TAG) {
					BaseTvLogger.setOnClick(NetworkAccelerationActivity.this,modulenName+"测速中",null);
					onStartToast("爱家市场正在测速,请稍候！");
				} else {
					BaseTvLogger.setOnClick(NetworkAccelerationActivity.this,modulenName+"测速完成",null);
					NetworkAccelerationActivity.this.finish();
				}
			}
		});

	}

	@Override
	protected void onPause() {
		// Setting both flags to true lets the FLAG check in SpeedStart start a fresh test the next
		// time this screen is created.
		ReadFile.FLAG = true;
		ReadFile.TAG = true;
		super.onPause();
		MobclickAgent.onPause(this);
		BaseTvLogger.onPause(this);
		BaseTvLogger.onPauseCa(this, "网络测速");
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		BaseTvLogger.onResume(this);
		BaseTvLogger.onResumeCa(this, "网络测速");
		BaseTvLogger.setOnFocus(this, modulenName, 0, modulenName);
		super.onResume();
	}

	private void startDo(final String url) {
		// The download runs off the main thread, and its return value is stored in imageData.
		new Thread() {
			@Override
			public void run() {

				imageData = ReadFile.getFileFromUrl(url, netWorkSpeedInfo);
					
				
			}
		}.start();

		// Polls once a second, and each message 1 makes the handler take one sample, so this sleep
		// sets the sampling rate.
		new Thread() {
			@Override
			public void run() {
				while (ReadFile.TAG) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						TvLogger.exception(e,"WebSiteActivity run "+e.getMessage());
					}
					handler.sendEmptyMessage(1);
				}
				// Reached once TAG turns false; message 0 ends the test and opens the result
				// screen.
				if (!ReadFile.TAG) {
					handler.sendEmptyMessage(0);
				}

			}
		}.start();

	}

	private String modulenName = "网络测速-";

	// 1: periodic speed update, 0: test finished, show the result page
	private Handler handler = new Handler() {

		// These fields live in the handler and keep the samples between messages; chu is the 1024
		// divisor used for both the bytes-to-KB and the KB-to-MB step.
		long tem = 0, falg = 0, chu = 1024, numberTotal = 0;
		List<Long> list = new ArrayList<Long>();

		@Override
		public void handleMessage(Message msg) {
			int value = msg.what;
			switch (value) {
			case 0:
				startButton.setVisibility(View.INVISIBLE);

				// Passes the last sampled KB/s value, which ResultsActivity reads back as a long
				// under the results key.
				Intent intent = new Intent(NetworkAccelerationActivity.this,
						ResultsActivity.class);

				intent.putExtra("results", tem);
				startActivity(intent);
				finish();
				// Clears the shared speed so that a later test does not start from the old
				// reading.
				netWorkSpeedInfo.speed = 0;

				break;
			case 1:
				// Example: a speed of 1,572,864 gives tem = 1536 KB/s.
				tem = netWorkSpeedInfo.speed / chu;
				list.add(tem);
				// The average is recomputed over every sample on each message: samples of 1024 and
				// 2048 give falg = 1536.
				for (long numberLong : list) {
					numberTotal += numberLong;

				}
				falg = numberTotal / (list.size());

				// Reset so the next message sums from zero.
				numberTotal = 0;
				// The unit depends only on the current sample: if tem is 1024 or less, both fields
				// show kb/s even when the average is higher.
				if (tem > 1024) {
					// Division happens in double, so 2048 shows "2.0M/s" and 1536
					// shows "1.5M/s".
					double temto = (double) tem / chu;
					double falgto = (double) falg / chu;
					nowSpeed.setText(new StringBuilder(String.valueOf(temto))
							.append("M/s"));
					avageSpeed.setText(new StringBuilder(String
							.valueOf(falgto)).append("M/s"));
				} else {
					nowSpeed.setText(new StringBuilder(String.valueOf(tem)
							.toString()).append("kb/s"));
					avageSpeed.setText(new StringBuilder(String.valueOf(falg)
							.toString()).append("kb/s"));
				}

				// The needle angle comes from the current KB/s value, not from the average.
				startAnimation(Double.parseDouble(new StringBuilder(String
						.valueOf(tem)).toString()));

				break;
			}
		}
	};

	/**
	 * Holds the angle the needle ended at after the last animation, so each rotation starts where
	 * the previous one stopped.
	 */
	private long begin = 0;

	protected void startAnimation(double sd) {
		AnimationSet animationSet = new AnimationSet(true);

		int end = getDuShu(sd);
		// A pivot of (1f, 1f) relative to self is the image's bottom-right corner.
		RotateAnimation rotateAnimation = new RotateAnimation(begin, end,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
		rotateAnimation.setDuration(1000);

		animationSet.addAnimation(rotateAnimation);

		imageView.startAnimation(animationSet);
		begin = end;
	}

	/**
	 * Maps KB/s to degrees in three linear pieces that meet at their joins: 256 gives 30, 512
	 * gives 60, 768 gives 75, 1024 gives 90, 2048 gives 100 and 10240 gives 180. Input above
	 * 10240, and negative input, falls to the else branch and gives 180.
	 */
	public int getDuShu(double s) {
		double rate;
		if (s >= 0 && s <= 512) {
			rate = s / 128 * 15;
		} else if (s > 512 && s <= 1024) {
			rate = s / 256 * 15 + 30;
		} else if (s > 1024 && s <= 10240) {
			rate = s / 512 * 5 + 80;
		} else {

			rate = 180;
		}
		// The cast truncates: 100 KB/s gives 11.71875, which becomes 11.
		return (int) rate;

	}

	public void noTitleFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	long tem = 0, falg = 0, numberTotal = 0;
	List<Long> list = new ArrayList<Long>();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed with a toast, so that key cannot leave the test; the start button
		// closes the screen once TAG is false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Toast.makeText(mContext, "正在为您拼命测速 极速网络立即体验……",
					Toast.LENGTH_LONG).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
