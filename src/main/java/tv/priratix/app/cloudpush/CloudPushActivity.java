/*
 * Shows the screen that offers three ways to push content to the device, and starts the two
 * background services behind them. onCreate finds the views, starts CloudServer, fixes the
 * six-character code and draws its QR image, then copies assets. The code is stored in
 * Constants.code, and ProgressThreadDownApp reads it to poll the server. WebService is started
 * only when an eth0 or wlan0 IPv4 address is found, and that address is shown as a URL on port
 * 8866. Focus on one of the three buttons decides which of the three panels below them is visible.
 */
package tv.priratix.app.cloudpush;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.BitmapUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import tv.priratix.app.utils.StatusUtil;
import tv.priratix.app.R;
import tv.priratix.app.api.Constants;
import tv.priratix.app.application.BaseActivity;
import tv.priratix.app.utils.ActivityUtil;
import tv.priratix.app.util.Utils;

public class CloudPushActivity extends BaseActivity implements
		View.OnFocusChangeListener {
	/**
	 * Used both for the QR encode size and for the pixel buffer, so 220 x 220 gives a 48,400-entry
	 * array.
	 */
	private int QR_WIDTH = 220, QR_HEIGHT = 220;

	private LinearLayout fl_weixin;
	private Button wein, computer, yk;
	private String sIp;
	private FrameLayout computer_below;
	private ImageView weixin_below, yk_below,bgs;
	private Intent intent;
	private BitmapUtils fb;

	private TextView deviceIp, wifiName;

	/**
	 * initView must run before getImage, because getImage draws into weixin_below, which initView
	 * looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push);
		setTitbarInfo(this, R.id.push_titlebar, R.drawable.title_push);
		// 初始化图片控件
		fb = new BitmapUtils(this);
		
		initView();
		upCloud();
		getImage();
		initFiles();

	}

	/**
	 * The running check matches the service by its full class name string, so the name must change
	 * together with the class.
	 */
	private void upComputer() {
		if (!StatusUtil.isServiceRunning(this,
				"tv.priratix.app.cloudpush.WebService")) {
			intent = new Intent(this, WebService.class);
			startService(intent);
		}
	}

	private void upCloud() {
		if (!StatusUtil.isServiceRunning(this,
				"tv.priratix.app.cloudpush.CloudServer")) {
			Intent cloudIntent = new Intent(this, CloudServer.class);
			startService(cloudIntent);
		}

	}

	private void initFiles() {
		new CopyUtil(this).assetsCopy();
	}

	private void initView() {
		bgs = (ImageView)findViewById(R.id.push_mfbg);
		Utils.getbgpic(bgs, fb, this);
		
		deviceIp = (TextView) findViewById(R.id.deviceip);
		wifiName = (TextView) findViewById(R.id.wifiName);
		wifiName.setText(connectWifi());
		fl_weixin = (LinearLayout) findViewById(R.id.fl_weixin);

		computer = (Button) findViewById(R.id.computer);
		wein = (Button) findViewById(R.id.wein);
		yk = (Button) findViewById(R.id.yk);
		computer.setOnFocusChangeListener(this);
		wein.setOnFocusChangeListener(this);
		yk.setOnFocusChangeListener(this);

		computer_below = (FrameLayout) findViewById(R.id.computer_below);
		weixin_below = (ImageView) findViewById(R.id.weixin_below);
		yk_below = (ImageView) findViewById(R.id.yk_below);

		sIp = getLocalIpAddress2();
		if (sIp == null) {
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, "未连接网络", 0).show();
			deviceIp.setText("");
		} else {

			deviceIp.setText("http://" + sIp + ":8866/");
			upComputer();
		}

	}
	/**
	 * Closes the BitmapUtils cache opened in onCreate before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		if (fb != null) {
			fb.closeCache();
		}
		super.onDestroy();
	}
	/**
	 * Gaining focus swaps in the "_se" background and shows that button's panel while hiding the
	 * other two. Losing focus only restores the background, so a panel stays visible until another
	 * button takes focus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.computer:
			if (hasFocus) {
				computer.setBackgroundResource(R.drawable.btn_computer_se);

				ViewGone(computer_below, fl_weixin, yk_below);
			} else {
				computer.setBackgroundResource(R.drawable.btn_computer);
			}
			break;
		case R.id.wein:
			if (hasFocus) {
				wein.setBackgroundResource(R.drawable.btn_wexin_se);

				ViewGone(fl_weixin, computer_below, yk_below);
			} else {
				wein.setBackgroundResource(R.drawable.btn_wexin);
			}
			break;
		case R.id.yk:
			if (hasFocus) {
				yk.setBackgroundResource(R.drawable.btn_yk_se);
				ViewGone(yk_below, computer_below, fl_weixin);
			} else {
				yk.setBackgroundResource(R.drawable.btn_yk);
			}
			break;
		}
	}

	/**
	 * Argument order matters: the first view is shown and the second and third are hidden.
	 */
	private void ViewGone(View v1, View v2, View v3) {
		v1.setVisibility(View.VISIBLE);
		v2.setVisibility(View.GONE);
		v3.setVisibility(View.GONE);
	}

	/**
	 * When Wi-Fi is connected, the label is the connected prefix followed by the SSID that
	 * WifiManager reports. Any other state, including no network at all, is labelled as a wired
	 * connection.
	 */
	private String connectWifi() {

		String wifiName = "";
		if (checkNetworkConnection()) {
			WifiManager wifiMgr = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			wifiMgr.getWifiState();
			WifiInfo info = wifiMgr.getConnectionInfo();
			wifiName = info != null ? info.getSSID() : null;
			wifiName = "已连接" + wifiName;
		} else {
			wifiName = "已连接网线";
		}
		return wifiName;
	}

	/**
	 * Returns true only when a Wi-Fi NetworkInfo exists and reports connected; mobile data never
	 * counts.
	 */
	public boolean checkNetworkConnection() {
		ConnectivityManager connMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo wifi = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (wifi != null && wifi.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A stored code is reused only if it is exactly 6 characters long. Otherwise a new one is
	 * generated and saved, so the same code survives restarts. That code is then embedded in a
	 * URL, QR-encoded, and drawn into weixin_below.
	 */
	private void getImage() {
		if ((ActivityUtil.getCookie(CloudPushActivity.this, "code"))
				.length() == 6) {
			Constants.code = ActivityUtil.getCookie(CloudPushActivity.this,
					"code");
		} else {
			Constants.code = ActivityUtil.getRandomChar();
			ActivityUtil.setCookie(CloudPushActivity.this, "code",
					Constants.code);
		}

		try {
			// 二维码内容
			QRCodeWriter writer = new QRCodeWriter();
			String image = "http://m.appstore.example/?act=Index.apklist&cid=503&vcode="
					+ Constants.code;
			
			if (null != image && !"".equals(image) && image.length() >= 1) {
				BitMatrix martix = writer.encode(image,
						BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);

				System.out.println("w:" + martix.getWidth() + "h:"
						+ martix.getHeight());
				Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
				// The UTF-8 character set hint fixes how the URL text is turned into QR bytes.
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				BitMatrix bitMatrix = new QRCodeWriter().encode(image,
						BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
				int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
				// Row-major fill: for example, x=5, y=2 lands at index 2*220+5 = 445. Set modules
				// become opaque black and the rest opaque white.
				for (int y = 0; y < QR_HEIGHT; y++) {
					for (int x = 0; x < QR_WIDTH; x++) {
						if (bitMatrix.get(x, y)) {
							pixels[y * QR_WIDTH + x] = 0xff000000;
						} else {
							pixels[y * QR_WIDTH + x] = 0xffffffff;
						}
					}
				}

				Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
						Bitmap.Config.ARGB_8888);

				bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

				weixin_below.setImageBitmap(bitmap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks every network interface and keeps the IPv4 address of eth0 or wlan0. Each match
	 * overwrites hostIp, so if both are up, the one enumerated last wins. Returns null when
	 * neither has an IPv4 address or when enumeration throws.
	 */
	public String getLocalIpAddress2() {
		String hostIp = null;
		try {
			List<NetworkInterface> nis = Collections
					.list(NetworkInterface.getNetworkInterfaces());

			for (NetworkInterface ni : nis) {
				if (ni.getDisplayName().equals("eth0")) {
					List<InetAddress> ias = Collections.list(ni
							.getInetAddresses());
					for (InetAddress ia : ias) {

						if (ia instanceof Inet4Address) {

							hostIp = ia.getHostAddress();
						}

					}
				} else if (ni.getDisplayName().equals("wlan0")) {
					List<InetAddress> ias = Collections.list(ni
							.getInetAddresses());
					for (InetAddress ia : ias) {

						if (ia instanceof Inet4Address) {

							hostIp = ia.getHostAddress();
						}

					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}

		return hostIp;
	}

}
