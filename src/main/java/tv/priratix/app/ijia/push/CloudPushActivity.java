package tv.priratix.app.ijia.push;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.obbemex.android.logsdk.BaseTvLogger;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.application.BaseActivity;
import tv.priratix.app.network.Constants;
import tv.priratix.app.utils.ActivityUtil;
import tv.priratix.app.utils.NetWorkUtils;
import tv.priratix.app.utils.StatusUtil;

public class CloudPushActivity extends BaseActivity implements
		View.OnFocusChangeListener {
	private Intent intent;
	private TextView deviceIp;
	private TextView wifiName;
	private Button computer, yk, appWeb, wein;
	private ImageView weixin_text;
	private LinearLayout computer_below, appweb_below;
	private RelativeLayout fl_weixin, yk_below;
	private int QR_WIDTH = 220, QR_HEIGHT = 220;
	private String sIp;
	private Bitmap mIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push);
		ijiaDataActivityCa = "远程推送";
		initView();

		handler.sendEmptyMessageDelayed(ENTER_UPDATE, 500);

	}

	private static final int ENTER_UPDATE = 0;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ENTER_UPDATE:
				try {
					sIp = getLocalIpAddress2();
					if (sIp == null) {
						onStartToast("未连接网络");
						deviceIp.setText("");
					} else {
						deviceIp.setText("http://" + sIp + ":8866" + "/");
						upComputer();

					}
					getImage();
				} catch (WriterException e) {
					e.printStackTrace();
				}
				initFiles();
				break;
			}

		}

	};

	private void initView() {
		deviceIp = (TextView) findViewById(R.id.deviceip);
		wifiName = (TextView) findViewById(R.id.wifiName);
		if (NetWorkUtils.connectWifi(mContext) != null) {
			wifiName.setText("已连接：" + NetWorkUtils.connectWifi(mContext));
		} else {
			wifiName.setText("已连接网络");
		}
		weixin_text = (ImageView) findViewById(R.id.weixin_text);
		fl_weixin = (RelativeLayout) findViewById(R.id.fl_weixin);
		computer = (Button) findViewById(R.id.computer);
		wein = (Button) findViewById(R.id.wein);
		yk = (Button) findViewById(R.id.yk);
		appWeb = (Button) findViewById(R.id.appWeb1);
		computer.setOnFocusChangeListener(this);
		wein.setOnFocusChangeListener(this);
		yk.setOnFocusChangeListener(this);
		appWeb.setOnFocusChangeListener(this);
		computer_below = (LinearLayout) findViewById(R.id.computer_below);
		yk_below = (RelativeLayout) findViewById(R.id.yk_below);
		appweb_below = (LinearLayout) findViewById(R.id.appweb_below);

	}

	/********* 启动WebService **********/
	private void upComputer() {
		boolean fileServiceStatus = StatusUtil.isServiceRunning(
				CloudPushActivity.this, "tv.priratix.app.ijia.push.WebService");

		// 如果没有启动要启动
		if (fileServiceStatus == false) {
			// 启动WebService
			intent = new Intent(CloudPushActivity.this, WebService.class);
			startService(intent);
		}
	}

	// 获取当前ip地址
	public String getLocalIpAddress2() {
		String ip = null;
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (intf.getDisplayName().equals("eth0")) {
					List<InetAddress> addrs = Collections.list(intf
							.getInetAddresses());
					for (InetAddress addr : addrs) {
						if (addr instanceof Inet4Address) {
							ip = addr.getHostAddress();
						}
					}
				} else if (intf.getDisplayName().equals("wlan0")) {
					List<InetAddress> addrs = Collections.list(intf
							.getInetAddresses());
					for (InetAddress addr : addrs) {
						if (addr instanceof Inet4Address) {
							ip = addr.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return ip;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.wein:
			if(hasFocus){
				BaseTvLogger.setOnFocus(mContext, "微信", 1, ijiaDataActivityCa+"-微信");
				wein.setBackgroundResource(R.drawable.push_button_se);
				ViewGone(fl_weixin, computer_below, yk_below, appweb_below);
			}else{
				wein.setBackgroundResource(R.drawable.push_button);
			}
			break;
		case R.id.appWeb1:
			if(hasFocus){
				BaseTvLogger.setOnFocus(mContext, "网站", 2, ijiaDataActivityCa+"-网站");
				appWeb.setBackgroundResource(R.drawable.push_button_se);
				ViewGone(appweb_below, yk_below, computer_below, fl_weixin);
			}else{
				appWeb.setBackgroundResource(R.drawable.push_button);
			}
			break;
		case R.id.yk:
			if(hasFocus){
				BaseTvLogger.setOnFocus(mContext, "手机遥控", 4, ijiaDataActivityCa+"-手机遥控");
				yk.setBackgroundResource(R.drawable.push_button_se);
				ViewGone(yk_below, computer_below, fl_weixin, appweb_below);
			}else{
				yk.setBackgroundResource(R.drawable.push_button);
			}
			break;
		case R.id.computer:
			if(hasFocus){
				BaseTvLogger.setOnFocus(mContext, "电脑", 3, ijiaDataActivityCa+"-电脑");
				computer.setBackgroundResource(R.drawable.push_button_se);
				ViewGone(computer_below, fl_weixin, yk_below, appweb_below);
			}else{
				computer.setBackgroundResource(R.drawable.push_button);
			}
			break;
		default:
			break;
		}
	}

	private void ViewGone(View visible, View unvisible1, View unvisible2,
			View unvisible3) {
		visible.setVisibility(View.VISIBLE);
		unvisible1.setVisibility(View.GONE);
		unvisible2.setVisibility(View.GONE);
		unvisible3.setVisibility(View.GONE);
	}

	public void getImage() throws WriterException {
		// 生成随机数,存放到cookie中,
        String urlString=null;
		if(ActivityUtil.getCookie(CloudPushActivity.this, "code").length()==6){
			Constants.code = ActivityUtil.getCookie(CloudPushActivity.this, "code");
		}else{
			Constants.code = ActivityUtil.getRandomChar();
			ActivityUtil.setCookie(CloudPushActivity.this, "code", Constants.code);
		}
		// 生成二维码对应的url
		urlString = "http://m.tvapp.example/";
		urlString += "?act=Index.apklist&cid=31&type=2&vcode=" + Constants.code;

        // 生成二维码的方法
		try {
			mIcon = BitmapFactory.decodeResource(getResources(),
					R.drawable.push_ijia_icon);
			String t1 = new String(urlString.getBytes(), "utf-8");
			urlString = t1;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mIcon = zoomBitmap(mIcon, IMAGE_HALFWIDTH);
		Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
		hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hst.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new MultiFormatWriter().encode(urlString,
				BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int halfW = width / 2;
		int halfH = height / 2;
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
						&& y > halfH - IMAGE_HALFWIDTH
						&& y < halfH + IMAGE_HALFWIDTH) {
					pixels[y * width + x] = mIcon.getPixel(x - halfW
							+ IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
				} else {
					if (matrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		weixin_text.setImageBitmap(bitmap);
	};

	private static final int IMAGE_HALFWIDTH = 30;

	public static Bitmap zoomBitmap(Bitmap bitmap, int w) {
		Matrix matrix = new Matrix();
		float sx = (float) (2 * w) / bitmap.getWidth();
		float sy = (float) (2 * w) / bitmap.getHeight();
		matrix.setScale(sx, sy);
		Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, false);
		return bmp;
	}

	private void initFiles() {
		CopyUtil copyUtil = new CopyUtil(CloudPushActivity.this);
		copyUtil.assetsCopy();
	}
}
