/*
 * Shows a running HH:mm clock in a TextView, seeded once from a web response's Date header when
 * any network is connected, otherwise from the device clock. The seed lives in offsecond as
 * "HH:mm:ss". A tick thread posts a message each second, and the handler advances the time using
 * the num counter. isback gates the tick loop, so overtimer stops it. The Handler field needs this
 * object built on a thread with a Looper.
 */
package tv.priratix.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SetTimerUtil {
	private TextView mtime;
	private SimpleDateFormat dateFormat;
	private int num;
	private boolean isback;
	private String offsecond;
	private final int MTIME = 3307;
	private Context context;
	/**
	 * Marks the current tick thread. A loop whose thread no longer matches exits, so starting a
	 * new one retires the old one after its sleep.
	 */
	private volatile Thread tickThread;

	public SetTimerUtil(Context mcontext, TextView time) {
		this.mtime = time;
		dateFormat = new SimpleDateFormat("HH:mm:ss");
		this.context = mcontext;
	}

	public boolean getIsback() {
		return isback;
	}

	public void overtimer() {
		if (isback) {
			isback = false;
		}
	}

	private void startTick() {
		tickThread = new Thread(runnable);
		tickThread.start();
	}

	public void setControlTime() {
		if (isNetworkAvailable(context)) {
			this.getBeijingTimer();
		} else {
			offsecond = dateFormat.format(System.currentTimeMillis());
			mtime.setText(offsecond.substring(0, 5));
			// Seconds seed the counter: "09:59:30" shows "09:59" and sets num to 30.
			num = Integer.valueOf(offsecond.split(":")[2]).intValue();
			isback = true;
			startTick();
		}
	}

	public void getBeijingTimer() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				URLConnection uc = null;
				try {
					URL url = new URL("http://www.bjtime.cn");
					uc = url.openConnection();
					uc.connect();
					// A response without a Date header gives 0, which formats as the epoch in the
					// device's time zone.
					long ld = uc.getDate();
					Date date = new Date(ld);
					offsecond = dateFormat.format(date);
					handler.sendEmptyMessage(0x6f);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// On an I/O failure the device clock is used instead, so the display still
					// starts. A malformed URL sends no message, and nothing starts.
					offsecond = dateFormat.format(System.currentTimeMillis());
					handler.sendEmptyMessage(0x6f);
				} finally {
					if (uc instanceof HttpURLConnection) {
						((HttpURLConnection) uc).disconnect();
					}
				}
			}
		}.start();
	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Returns true as soon as any network reports CONNECTED; a missing manager or
					// list yields false.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			while (isback && Thread.currentThread() == tickThread) {
				try {
					Thread.sleep(1000);
					if (Thread.currentThread() == tickThread) {
						handler.sendEmptyMessage(MTIME);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0x6f:
				mtime.setText(offsecond.subSequence(0, 5));
				num = Integer.valueOf(offsecond.split(":")[2]).intValue();
				isback = true;
				startTick();
				break;
			case MTIME:
				int hour = Integer.valueOf(offsecond.split(":")[0]).intValue();
				int minute = Integer.valueOf(offsecond.split(":")[1]).intValue();
				int second = Integer.valueOf(offsecond.split(":")[2]).intValue();

				num++;
				// Carry from the counter: num 59 becomes 60, resets to 0 and bumps minute. Minute
				// 60 carries into hour, and hour 24 wraps to 0.
				if (num == 60) {
					num = 0;
					minute++;
				}
				if (minute == 60) {
					minute = 0;
					hour++;
				}
				if (hour == 24) {
					hour = 0;
				}
				// Pads single digits, so 9 becomes "09" and substring(0, 5) keeps exactly HH:mm.
				String hours = String.valueOf(hour).length() < 2
						&& String.valueOf(hour).length() > 0 ? "0" + hour : hour
						+ "";
				String minutes = String.valueOf(minute).length() < 2
						&& String.valueOf(minute).length() > 0 ? "0" + minute
						: minute + "";
				String seconds = String.valueOf(second).length() < 2
						&& String.valueOf(second).length() > 0 ? "0" + second
						: second + "";
				offsecond = hours + ":" + minutes + ":" + seconds;
				mtime.setText(offsecond.substring(0, 5));
				break;
			}
		}
	};
}
