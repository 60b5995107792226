/*
 * Shows the signed-in user's account screen on a TV: user name, avatar, coin balance, consecutive
 * sign-in days, Wi-Fi name, local IPv4 address and device name, with buttons for daily sign-in,
 * logout, a lottery screen and cloud management. Network calls run on plain worker threads through
 * UserHttpClient, store the reply in a field and post a message to the handler. handleMessage runs
 * on the thread that created the handler and is where each reply is parsed and shown. Sign-in
 * success reloads the user info, and logout success broadcasts the logged-out state and closes the
 * screen. getui must run before getUserName, because the reply is written into the views it looks
 * up.
 */
package tv.priratix.app.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.android.logsdk.BaseTvLogger;
import com.lidroid.xutils.BitmapUtils;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.priratix.app.R;
import tv.priratix.app.application.BaseActivity;
import tv.priratix.app.choujiang.ChouJiangActivity;
import tv.priratix.app.file.manager.CloudManageActivity;
import tv.priratix.app.utils.NetWorkUtils;

/**
 * 登陆成功的显示
 */
public class LoginAfter extends BaseActivity implements View.OnFocusChangeListener,
		View.OnClickListener {
	private Button sign_but, extis_but;
	private ImageView sign_sel, extis_sel, head, jinbi_sel, cloun_sel;
	private TextView username, money, wifname, ipname, signday, devicename;
	private BitmapUtils bitmapUtils;
	private Intent intent;
	private UserHttpClient uhc = null;
	/**
	 * Raw replies of the user-info, logout and sign-in requests; each is written by a worker
	 * thread and read later by the handler for messages 0, 3 and 1.
	 */
	private String urlStr, result, resultextis, resultagin;
	/**
	 * isSign comes from the server's sign field; when true the button offers today's sign-in and a
	 * click sends it, when false a click only shows a toast.
	 */
	private boolean isSign, extSign,aginSign;
	private ImageButton jinbi_cj, clound_man;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_after);
		ijiaDataActivityCa = "登录后界面";
		getui();
		getUserName();
	}

	/**
	 * Fetches the user info; a null reply, from a failure or a non-200 status, posts nothing, so
	 * the screen keeps its defaults.
	 */
	private void getUserName() {
		uhc = new UserHttpClient();
		urlStr = UserUtil.getUserNameUrl(LoginAfter.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				result = null;
				result = uhc.setGet(urlStr);
				Log.e("ding", "login result------------->" + result);
				if (result != null) {
					// The reply travels through the result field; the message arrives about 500 ms
					// later on the handler's thread, where setUser(String) fills the views.
					handler.sendEmptyMessageDelayed(0, 500);;
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {

		// Message codes: 0 shows the user info, 1 handles the sign-in reply, 3 handles the logout
		// reply; other codes are ignored. A reply that is not valid JSON or lacks the key only has
		// its stack trace printed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setUser(result);
				break;
			case 1:
				try {
					JSONObject jsonob = new JSONObject(resultagin);
					// Sign-in counts as successful when the reply's uid field is true; the user
					// info is then fetched again so coins and day count refresh.
					aginSign = jsonob.getBoolean("uid");
					if (aginSign) {
						getUserName();
					} else {

						onStartToast("签到失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					JSONObject jsonex = new JSONObject(resultextis);
					extSign = jsonex.getBoolean("loginout");
					// On logout the broadcast tells listeners the user is gone before the screen
					// closes.
					if (extSign) {
						setUser(false);
						finish();
						onStartToast("注销成功！");
					} else {
						onStartToast("注销失败！");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 重新签到
	 */

	private void getSign() {
		if (uhc == null) {
			uhc = new UserHttpClient();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				resultagin = null;
				resultagin = uhc.setGet(UserUtil.getUserSignUrl(LoginAfter.this));
				if (resultagin != null) {
					handler.sendEmptyMessageDelayed(1, 100);;
				}
			}
		}).start();
	}

	/**
	 * 发广播
	 * 
	 * @param isUp
	 */
	private void setUser(boolean isUp) {
		// Tells other components whether a user is logged in: true when this screen is built,
		// false after logout.
		intent = new Intent();
		intent.setAction("tv.priratix.app.market.APP_USER_YN");
		intent.putExtra("isuser", isUp);
		sendBroadcast(intent);
	}

	/**
	 * Parses the user-info reply and fills the views. Every key read with getString or getBoolean
	 * must be present, or a JSONException stops the rest, leaving the later views as they were.
	 */
	private void setUser(String result) {

		try {
			JSONObject person = new JSONObject(result);
			if (person != null) {
				String userNames = person.getString("username");
				UserUtil.userName = userNames;
				String heads = person.getString("userimg");
				String userIntegral = person.getString("integral");
				String device = person.getString("brandbox");
				String days = person.getString("signday");
				String userLottery = person.getString("dayint");
				isSign = person.getBoolean("sign");
				username.setText("用户名：" + userNames);
				UserUtil.userName = userNames;
				// The server may send the literal text null or an empty string for a missing
				// avatar; then the layout's default image stays.
				if (!heads.equals("null") && !heads.equals("")) {
					bitmapUtils.display(head, heads);
				}
				if (!userNames.equals("null") && !userNames.equals("")
						&& userNames != null) {
					money.setText("金币数：" + userIntegral + "金币");
				}
				if (!device.equals("null") && !device.equals("") && device != null) {
					try {
						// The device name arrives URL-encoded in UTF-8 and replaces the local
						// model name set in getui.
						device = URLDecoder.decode(device, "UTF-8").toString();
						devicename.setText("设备名：" + device);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// Any value other than unknown is shown as is; unknown becomes 0 days.
				if (days != null && !days.equals("unknown")) {
					signday.setText("已连续签到+" + days + "天");
				} else {
					signday.setText("已连续签到+0天");
				}
				if (isSign) {
					sign_but.setText("今日签到+" + userLottery + "金币");
				} else {
					sign_but.setText("明日签到+" + userLottery + "金币");
				}
				// Colors only the number: for integral 120 the text 金币数：120金币 has the colon at
				// index 3 and length 9, so the span runs from 4 to 7, covering 120 and leaving the
				// two-character unit plain.
				String strmoney = money.getText().toString();
				int bstart = strmoney.indexOf("：") + 1;
				int fstart = strmoney.length() - 2;
				SpannableStringBuilder style = new SpannableStringBuilder(
						strmoney);
				style.setSpan(new ForegroundColorSpan(0xffffff00), bstart,
						fstart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				money.setText(style);
				String signdays = signday.getText().toString();
				// The span starts right after 到 and stops before the final 天: for 7 days the text
				// 已连续签到+7天 gives indexes 5 to 7, coloring +7.
				int bstart1 = signdays.indexOf("到") + 1;
				int fstart1 = signdays.length() - 1;
				SpannableStringBuilder style1 = new SpannableStringBuilder(
						signdays);
				style1.setSpan(new ForegroundColorSpan(0xffffff00), bstart1,
						fstart1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				signday.setText(style1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getui() {
		bitmapUtils = new BitmapUtils(this);
		sign_but = (Button) findViewById(R.id.sign_but);
		extis_but = (Button) findViewById(R.id.extis_but);
		sign_sel = (ImageView) findViewById(R.id.sign_sel);
		extis_sel = (ImageView) findViewById(R.id.extis_sel);
		head = (ImageView) findViewById(R.id.head);
		username = (TextView) findViewById(R.id.username);
		money = (TextView) findViewById(R.id.money);
		wifname = (TextView) findViewById(R.id.wifi);
		ipname = (TextView) findViewById(R.id.ips);
		devicename = (TextView) findViewById(R.id.device);
		signday = (TextView) findViewById(R.id.sign_day);
		// A Wi-Fi name is shown only when it is longer than three characters; null or shorter
		// values show unknown.
		if (NetWorkUtils.connectWifi(this) != null
				&& NetWorkUtils.connectWifi(this).length() > 3) {
			wifname.setText("Wifi名：" + NetWorkUtils.connectWifi(this));
		} else {
			wifname.setText("Wifi名：unknown");
		}
		// When no eth0 or wlan0 IPv4 address is found, the layout's own text stays.
		if (getLocalIpAddress2() != null) {
			ipname.setText("Ip　名：" + getLocalIpAddress2());
		}
		// The local model name is shown until the server reply supplies its own device name.
		if (GetDeviceName() != null) {
			devicename.setText("设备名：" + GetDeviceName());
		}
		jinbi_cj = (ImageButton) findViewById(R.id.jinbi_cj);
		clound_man = (ImageButton) findViewById(R.id.clound_man);
		jinbi_sel = (ImageView) findViewById(R.id.jinbi_sel);
		cloun_sel = (ImageView) findViewById(R.id.cloun_sel);

		sign_but.setOnFocusChangeListener(this);
		sign_but.setOnClickListener(this);
		extis_but.setOnFocusChangeListener(this);
		extis_but.setOnClickListener(this);
		jinbi_cj.setOnFocusChangeListener(this);
		clound_man.setOnFocusChangeListener(this);
		jinbi_cj.setOnClickListener(this);
		clound_man.setOnClickListener(this);
		// Focus starts on the sign-in button so the remote can act at once; the broadcast then
		// marks the user as logged in.
		sign_but.requestFocus();
		setUser(true);
	}

	/**
	 * Each focusable control shows its own highlight image only while focused and logs a focus
	 * event with its label.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.sign_but:
			if (hasFocus) {
				BaseTvLogger.setOnFocus(mContext, "签到", 0, ijiaDataActivityCa
						+ "-签到");
				sign_sel.setVisibility(View.VISIBLE);
			} else {
				sign_sel.setVisibility(View.GONE);
			}
			break;
		case R.id.extis_but:
			if (hasFocus) {
				BaseTvLogger.setOnFocus(mContext, "退出", 0, ijiaDataActivityCa
						+ "-退出");
				extis_sel.setVisibility(View.VISIBLE);
			} else {
				extis_sel.setVisibility(View.GONE);
			}
			break;
		case R.id.jinbi_cj:
			if (hasFocus) {
				BaseTvLogger.setOnFocus(mContext, "抽奖", 0, ijiaDataActivityCa
						+ "-抽奖");
				jinbi_sel.setVisibility(View.VISIBLE);
			} else {
				jinbi_sel.setVisibility(View.GONE);
			}
			break;
		case R.id.clound_man:
			if (hasFocus) {
				BaseTvLogger.setOnFocus(mContext, "云端管理", 0,
						ijiaDataActivityCa + "-云端管理");
				cloun_sel.setVisibility(View.VISIBLE);
			} else {
				cloun_sel.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_but:
			// isSign true means today's sign-in is still open, matching the 今日签到 button text set
			// in setUser(String).
			if (isSign) {
				BaseTvLogger.setOnClick(mContext, "签到", ijiaDataActivityCa
						+ "签到");
				getSign();
			} else {
				BaseTvLogger.setOnClick(mContext, "已签到", ijiaDataActivityCa
						+ "已签到");
				onStartToast("已签到！");
			}
			break;
		case R.id.extis_but:
			BaseTvLogger.setOnClick(mContext, "退出", ijiaDataActivityCa + "退出");
			getExtis();
			break;
		case R.id.jinbi_cj:
			BaseTvLogger.setOnClick(mContext, "抽奖", ijiaDataActivityCa + "抽奖");
			intent = new Intent(this, ChouJiangActivity.class);
			startActivity(intent);
			break;
		case R.id.clound_man:
			BaseTvLogger.setOnClick(mContext, "云端管理", ijiaDataActivityCa
					+ "云端管理");
			intent = new Intent(this, CloudManageActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the logout request on a worker thread; message 3 is posted only when a reply body
	 * arrives.
	 */
	private void getExtis() {
		if (uhc == null) {
			uhc = new UserHttpClient();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				resultextis = null;
				resultextis = uhc.setGet(UserUtil.getUserOutLooding(LoginAfter.this));
				Log.e("ding", "====" + UserUtil.getUserOutLooding(LoginAfter.this));
				if (resultextis != null) {
					handler.sendEmptyMessageDelayed(3, 100);;
				}
			}
		}).start();

	}

	// 获取手机的设备名称
	public static String GetDeviceName() {
		// MODEL is a static field of Build; the instance serves only to reach it.
		Build bd = new Build();
		return bd.MODEL;
	};

	/**
	 * 获取手机IP
	 * 
	 * @return
	 */
	public String getLocalIpAddress2() {
		// Walks every network interface and keeps IPv4 addresses of eth0 and wlan0 alone; a later
		// match replaces an earlier one, so with both up the one listed last wins. Returns null
		// when none is found or the interface list cannot be read.
		String ipv4 = null;
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (intf.getDisplayName().equals("eth0")) {
					List<InetAddress> addrs = Collections.list(intf
							.getInetAddresses());
					for (InetAddress addr : addrs) {
						if (addr instanceof Inet4Address) {
							ipv4 = addr.getHostAddress();
						}
					}
				} else if (intf.getDisplayName().equals("wlan0")) {
					List<InetAddress> addrs = Collections.list(intf
							.getInetAddresses());
					for (InetAddress addr : addrs) {
						if (addr instanceof Inet4Address) {
							ipv4 = addr.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return ipv4;
	}

}
