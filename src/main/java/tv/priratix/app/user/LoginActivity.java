/*
 * Shows two login QR codes and polls two servers until one reports the user as signed in, then
 * routes to the next screen. onCreate loads the WeChat QR image named in a JSON response and
 * encodes the topic QR code locally, then getSign starts a background loop that runs setSign and
 * setSignWeiXin every four seconds. Both checks post message 0 to the main-thread handler, which
 * reads the shared fields name, signIn, code and cmd to decide whether login succeeded. The
 * volatile signLoding flag ends the loop; closeActivty and onDestroy clear it, and closeActivty
 * also returns result code 0 with a signIn extra and finishes.
 */
package tv.priratix.app.user;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbemex.android.logsdk.BaseTvLogger;
import com.obbemex.android.logsdk.TvLogger;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import tv.priratix.app.R;
import tv.priratix.app.application.BaseActivity;
import tv.priratix.app.file.manager.CloudManageActivity;

/**
 * <li>用户登陆</li>
 * <li>设置为子线程循环访问服务器 while+setSign()</li>
 * <li>当 signLoding 为true  执行while</li>
 * <li>和服务器交互  得到用户的登陆状态</li>
 * <li>当SignIn(用户的登陆状态) 为true的时候  结束while 跳转相应的页面</li>
 */
public class LoginActivity extends BaseActivity {

	/**
	 * 上下文
	 */
	private Context mContext = null;
	/**
	 * 工具类
	 */
	UserUtlis utils = null;
	/**
	 * 微信二维码图片地址
	 */
	private String resultWeiXin = null;
	/**
	 * 话题墙二维码地址
	 */
	private String resultTopic = null;

	/**
	 * Set from the JSON login flag in the handler, or set true by a WeChat reply with a non-empty
	 * uid; returned to the caller as the signIn extra.
	 */
	private boolean signIn = false;
	/**
	 * Loop guard for the polling thread; volatile so that a false written on the main thread is
	 * seen on the loop's next check.
	 */
	private volatile boolean signLoding = true;
	/***
	 * 图片加载
	 */
	private BitmapUtils bitmapUtils;

	/**
	 * Shared by the WeChat info request and every WeChat poll; it is assigned before the info
	 * request is sent, so it already exists once code and cmd are filled.
	 */
	private HttpUtils httpUtils;

	/** 链接服务器 */
	private UserHttpClient uhc = null;
	/** 跳转意图机 */
	private Intent intent = null;
	/**
	 * 加载可以提示信息
	 */
	@ViewInject(R.id.flyt_login_loading)
	private FrameLayout loginLoading;
	/**
	 * 解析json 返回是否登陆
	 */
	private String name;
	/**
	 * 微信的二维码
	 */
	private ImageView imgLoginWeixin;
	/**
	 * 话题墙二维码
	 */
	private ImageView imgLoginTopic;

	/**
	 * Routing hint from the caller's intent extra, compared with "backup" and "login" in the
	 * handler.
	 */
	private String flg;
	/**
	 * 单行文本框  显示wifi的名字
	 */
	@ViewInject(R.id.tv_wifi_name)
	private TextView wifiName;
/**
 * 二维码的大小
 */
	private int QR_HEIGHT;

	private int QR_WIDTH;
	private TextView Prompt=null;
	private String finish="";
	/**
	 * 微信的code
	 */
	private String code="";
	/**
	 * 微信的cmd
	 */
	private String cmd="";
	/**
	 * Records the page label, reads flg, injects annotated views and sets result code 80821 as a
	 * default until closeActivty replaces it with 0. inbase creates uhc and httpUtils, which the
	 * polling uses, so it must run before getSign.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ijiaDataActivityCa = "登录页面";
		mContext = this;
		bitmapUtils = new BitmapUtils(mContext);
		flg = getIntent().getStringExtra("flg");
		setContentView(R.layout.activity_login);

		ViewUtils.inject(this);

		// 设置返回
		setResult(80821);

		imgLoginWeixin = (ImageView) findViewById(R.id.img_login_weixin);
		imgLoginTopic = (ImageView) findViewById(R.id.img_login_topic);
		Prompt=(TextView) findViewById(R.id.Prompt);
		// 得到wifi的名字
		// 检查当前链接方式
		String connect = connectWifi();
		// connectWifi returns null only when Wi-Fi is available but no SSID is obtained; otherwise
		// the text view shows the local IPv4 address, not the SSID.
		if (connect != null) {
			// 得到wifi的名字
			Log.e("ding", "vwifiName" + wifiName + "connectWifi"
					+ connectWifi());
			wifiName.setText(getLocalIpAddress2());
		}
		inbase();
		getSign();
	}

	
	/**
	 * @方法介绍 初始化获取网络数据
	 * 
	 */
	private void inbase() {
		// Both sides take the same dimension truncated to whole pixels, so the topic code is
		// square.
		QR_HEIGHT = QR_WIDTH = setResourcesInt(R.dimen.login_ma_width_height);
		// 微信码
		httpUtils = new HttpUtils();
		// Asynchronous. On failure the loading overlay stays visible and code and cmd stay empty,
		// which keeps the WeChat poll from sending anything.
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://account.login-service.example/?act=Account.WxLoginInfo",
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("ding", "responseInfo.result2weixin----------->"
								+ responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// qrSrc is an image URL; bitmapUtils loads it, and the overlay is
							// hidden only when that load completes.
							String urlWeiXinPng = (String) jsonObject
									.get("qrSrc");
							bitmapUtils.display(
									imgLoginWeixin, urlWeiXinPng,
									new BitmapLoadCallBack<View>() {
										@Override
										public void onLoadCompleted(View container,
												String uri, Bitmap bitmap,
												BitmapDisplayConfig config,
												BitmapLoadFrom from) {
											loginLoading.setVisibility(View.GONE);
											imgLoginWeixin.setImageBitmap(bitmap);
										}

										@Override
										public void onLoadFailed(View container,
												String uri, Drawable drawable) {
											Log.e("ding","onLoadFailed>>>");
										}
									});
							// Filling code and cmd enables setSignWeiXin; both are also used to
							// build the urlWeixin extra passed to LoginAfter.
							code=(String) jsonObject
									.get("code");
							cmd=(String) jsonObject
									.get("cmd");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		// 话题码
		uhc = new UserHttpClient();
		// The topic code is encoded locally from the text UserUtil returns; a null or empty text
		// leaves the view blank.
		resultTopic = UserUtil.getUserTopic(LoginActivity.this);
		UserUtlis.getImage(resultTopic, imgLoginTopic, QR_WIDTH, QR_WIDTH);

	}
	/**
	 * 
	 * @方法介绍
	 *轮询 
	 */
	private void getSign() {
		// One polling thread per screen. Each pass starts a new thread in setSign and an async
		// request in setSignWeiXin, then sleeps 4000 ms, so checks repeat roughly every four
		// seconds.
		new Thread(new Runnable() {
			public void run() {
				while (signLoding) {
					setSign();
					setSignWeiXin();
					try {
						Thread.sleep(1000 * 4);
					} catch (Exception e) {
						e.printStackTrace();
						TvLogger.exception(e, "轮询检测用户是否登录成功 "+e.getMessage());
					}
					}
			}
		}).start();
	}

	/**
	 * @方法介绍
	 * 查询微信扫码是否登录成功
	 */
	protected void setSignWeiXin() {
		// Skipped until the WeChat info response has filled both values.
		if(!"".equals(cmd) && !"".equals(code)){
			Log.e("ding", "code------------>"+code+"        cmd--------->"+cmd);
	httpUtils.send(HttpRequest.HttpMethod.GET,
			"http://me.login-service.example/?act=Index.WxLogin&code=" + code
			+ "&cmd=" + cmd+ "&vcode=" +UserUtil.getVcode(LoginActivity.this) , 
			new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.e("ding", "responseInfo.result4login----------->"+ responseInfo.result);
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						String uid = jsonObject.getString("uid");
						// Any non-empty uid marks the user as signed in. Message 0 is posted
						// either way; a reply without a uid key throws before posting.
						if(!uid.equals("")&&uid!=null){
							signIn = true  ;
						}
						handler.sendEmptyMessage(0);
					} catch (JSONException e) {
		
						e.printStackTrace();
					}
				}
			}); }
	}
	/**
	 * 
	 * @方法介绍
	 * 判断是否登录
	 */
	private void setSign() {
		// Runs the blocking uhc.setGet off the main thread. name is cleared first, and a null
		// reply posts nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				name = null;
				name = uhc.setGet(UserUtil
						.getUserLooding(mContext));
				if (name != null) {
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * Runs on the main thread, where views can be updated and activities started; only message 0
	 * does any work.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 判断用户是否登录成功
				if (name != null) {
					String t = name;
					try {
						//解析json 返回是否登陆
						JSONTokener jsonParser = new JSONTokener(t);                        
						JSONObject person = (JSONObject) jsonParser.nextValue();
						// The login flag replaces signIn, so a true value set earlier by the
						// WeChat path is overwritten here.
						signIn = person.getBoolean("login");
						if (signIn){
							// Duration 1 equals Toast.LENGTH_LONG.
							Toast.makeText(LoginActivity.this, "用户已登录", 1).show();
							closeActivty();
							// A flg of "backup" opens cloud management; any other value opens
							// LoginAfter as a WeChat login with the urlWeixin built from code and
							// cmd.
							if(flg.equals("backup")){
								intent = new Intent(mContext,CloudManageActivity.class);  
							 startActivity(intent);
						} else {
							
							intent = new Intent(mContext, LoginAfter.class);
							intent.putExtra("loginType", "weixin");
							//请求加微信号码
							intent.putExtra("urlWeixin",  ("http://me.login-service.example/?act=Index.WxLogin&code="+code+"&cmd="+cmd));
							startActivity(intent);
							Toast.makeText(LoginActivity.this, "用户已登录", 1).show();
						}
						}	
					} catch (Exception e) {
						e.printStackTrace();
						TvLogger.exception(e, "获取用户信息 "+e.getMessage());
					}
				} else if (signIn) {
						Toast.makeText(LoginActivity.this, "用户已登录", 1).show();
						if ("login".equals(flg)) {
							intent = new Intent(mContext, LoginAfter.class);
							
							if (name != null) {
							intent.putExtra("loginType", "topic");}
							else{
								intent.putExtra("loginType", "weixin");
								intent.putExtra("urlWeixin",  ("http://me.login-service.example/?act=Index.WxLogin&code="+code+"&cmd="+cmd));
							}
						} else {
							intent = new Intent(mContext, CloudManageActivity.class);
						}
						startActivity(intent);
						closeActivty(); } else {
					// Shown when neither path has succeeded, so each WeChat reply with an empty
					// uid raises this toast while name is null.
					Toast.makeText(mContext, "用户获取失败", 1).show();
				}
				break;

			case 1:
				
				break;
			case 2:

				break;

			}
		};
	};

	@Override
	protected void onDestroy() {
		// Clearing signLoding ends the loop after its current sleep; requests already in flight
		// are not stopped by this flag.
		super.onDestroy();
		// 让轮询停止
		signLoding = false;
		utils = null;
		resultTopic = null;
		resultWeiXin = null;
		bitmapUtils.clearCache();
		bitmapUtils.cancel();
	}

	/**
	 * getDimension returns pixels as a float, and the cast drops the fraction, so 250.5 becomes
	 * 250.
	 */
	public int setResourcesInt(int dimensName) {
		Resources r = getResources();
		int px = (int) r.getDimension(dimensName);
		return px;
	}

	/**
	 * 
	 * 关闭LoginActivity页面
	 */
	private void closeActivty() {
		// 让轮询停止
		signLoding = false;
		// 返回成功
		Intent intent = new Intent();
		// Result code 0 with the signIn extra replaces the 80821 default set in onCreate.
		intent.putExtra("signIn", signIn);
		setResult(0, intent);
		finish();
	}
/**
 * 返回键监听
 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops polling and sets the result before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivty();
		}
		return super.onKeyDown(keyCode, event);
	}

	 /**
		 * 友盟及 ijia 页面统计
		 */
	@Override
	protected void onResume() { 
		// Page tracking for both analytics loggers, using the same page label that onPause uses.
		MobclickAgent.onResume(this);// umeng 统计
		BaseTvLogger.onResume(this); // obbemex ua统计
		BaseTvLogger.onResumeCa(this, "登录注册页面");// obbemex ca 统计
		super.onResume();
	}
	 /**
		 * 友盟及 ijia 页面统计
		 */
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		BaseTvLogger.onPause(this);
		BaseTvLogger.onPauseCa(this, "登录注册页面");
		super.onPause();
	}

	// 查看wifi的名字
	private String connectWifi() {
		String connect = "";
		// Wi-Fi being available is enough for the SSID branch. Otherwise the result is the address
		// string from getIpAddress, or empty on SocketException.
		if (checkNetworkConnection()) {

			WifiManager wifiMgr = (WifiManager) mContext.getSystemService(WIFI_SERVICE);
			int wifiState = wifiMgr.getWifiState();
			WifiInfo info = wifiMgr.getConnectionInfo();
			connect = info == null ? null : info.getSSID();

		} else {
			try {
				connect = getIpAddress();
			} catch (SocketException e) {
				e.printStackTrace();
				connect = "";
			}
		}
		return connect;
	}

	// 判断接入的 wifi还是有限的名字
	public boolean checkNetworkConnection() {
		ConnectivityManager connMgr = (ConnectivityManager) mContext
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// True when a Wi-Fi entry exists and reports available, which does not require an active
		// connection.
		return wifi != null && wifi.isAvailable();

	}

	// 得到IP地址
	private String getIpAddress() throws SocketException {
		String ipAddress = "";
		// Each address of each interface overwrites the previous one, so the last one enumerated
		// is returned in InetAddress.toString form; with no addresses the result is empty.
		for (Enumeration<NetworkInterface> en = NetworkInterface
				.getNetworkInterfaces(); en.hasMoreElements();) {
			NetworkInterface intf = en.nextElement();
			for (Enumeration<?> enumIpAddr = intf.getInetAddresses(); enumIpAddr
					.hasMoreElements();) {
				ipAddress = enumIpAddr.nextElement().toString();
			}
		}
		return ipAddress;

	}

	/**
	 * Looks only at interfaces named eth0 and wlan0 and keeps the last IPv4 address found in
	 * enumeration order, so if both have one, the later interface wins. Returns null when none is
	 * found or enumeration fails.
	 */
	public String getLocalIpAddress2() {
		String linkLocalAddressString = null;
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (intf.getDisplayName().equals("eth0")) {
				List<InetAddress> addrs = Collections.list(intf
						.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (addr instanceof Inet4Address) {
						linkLocalAddressString = addr.getHostAddress();
					}
				}
				}
				else if (intf.getDisplayName().equals("wlan0")) {
					List<InetAddress> addrs = Collections.list(intf
							.getInetAddresses());
					for (InetAddress addr : addrs) {
						if (addr instanceof Inet4Address) {
							linkLocalAddressString = addr.getHostAddress();
						}
					}
					}
				
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}

		return linkLocalAddressString;
	}
	
	
	
}
