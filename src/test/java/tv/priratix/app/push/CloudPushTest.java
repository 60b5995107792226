package tv.priratix.app.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.application.MainActivity;
import tv.priratix.app.ijia.push.CloudPushActivity;
import tv.priratix.app.ijia.push.WebService;
import tv.priratix.app.network.Constants;
import tv.priratix.app.utils.ActivityUtil;
import tv.priratix.stub.StubServer;

/** The LAN push page (管理 → 远程安装): the screen, and the phone's requests to the TV's server on 8866. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CloudPushTest {

	private final StubServer server = TestSupport.server();
	private final Application app = RuntimeEnvironment.getApplication();
	private final File root = new File(Environment.getExternalStorageDirectory(), "ijia/push");
	private ServiceController<WebService> web;

	@After
	public void stopServer() throws Exception {
		if (web != null) {
			web.destroy();
			for (int i = 0; i < 100; i++) { // until the port is closed, for the next test's server
				try {
					new Socket("127.0.0.1", 8866).close();
					Thread.sleep(50);
				} catch (ConnectException closed) {
					return;
				}
			}
		}
	}

	/** From the start: 管理, then 远程安装 (the button "seven"). */
	private CloudPushActivity open() {
		MainActivity main = TestSupport.start();
		main.findViewById(R.id.tabs_manageend).performClick();
		TestSupport.settle(100);
		main.findViewById(R.id.seven).performClick();
		final CloudPushActivity push = TestSupport.follow(CloudPushActivity.class);
		// the address, the QR and the push page come half a second on
		TestSupport.waitFor("the QR", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ImageView) push.findViewById(R.id.weixin_text)).getDrawable() != null;
			}
		});
		return push;
	}

	/** The screen, then the WebService it started, as the system would create it. */
	private void openServer() throws Exception {
		// a mounted card with room: downloads go to it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		open();
		Intent started = webService();
		if (started == null) {
			// this machine has no eth0/wlan0 address, so the screen started no server: start it as
			// it would on a box on the LAN
			started = new Intent(app, WebService.class);
		}
		web = Robolectric.buildService(WebService.class, started).create();
		waitForPort();
	}

	private Intent webService() {
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null
				&& !WebService.class.getName().equals(started.getComponent().getClassName())) {
		}
		return started;
	}

	private static void waitForPort() throws Exception {
		for (int i = 0; i < 100; i++) {
			try {
				new Socket("127.0.0.1", 8866).close();
				return;
			} catch (ConnectException notYet) {
				Thread.sleep(50);
			}
		}
	}

	/** The phone: one request to the TV, "status body". */
	private static String phone(String method, String path, String type, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8866" + path).openConnection();
		c.setReadTimeout(10000);
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
		}
		int code = c.getResponseCode();
		InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while (in != null && (n = in.read(buf)) > 0) {
			read.write(buf, 0, n);
		}
		return code + " " + read.toString("UTF-8");
	}

	private static String qr(ImageView view) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	/** The next installer the app opened (ACTION_VIEW of an APK file), waiting for its download. */
	private Intent installer() {
		final Intent[] found = new Intent[1];
		TestSupport.waitFor("the installer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next;
				while ((next = shadowOf(app).getNextStartedActivity()) != null) {
					if (Intent.ACTION_VIEW.equals(next.getAction())) {
						found[0] = next;
					}
				}
				return found[0] != null;
			}
		});
		assertEquals("application/vnd.android.package-archive", found[0].getType());
		return found[0];
	}

	@Test
	public void theScreenShowsTheAddressWifiAndQrAndFocusSwitchesThePanels() throws Exception {
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("HomeNet");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		CloudPushActivity push = open();
		String address = ((TextView) push.findViewById(R.id.deviceip)).getText().toString();
		String lan = push.getLocalIpAddress2(); // eth0's or wlan0's IPv4 address, null off the LAN
		assertEquals(lan == null ? "" : "http://" + lan + ":8866/", address);
		assertTrue(((TextView) push.findViewById(R.id.wifiName)).getText().toString().matches("已连接：\"?HomeNet\"?"));
		// the QR holds the push list's address with this box's vcode, kept in the "code" cookie
		String code = ActivityUtil.getCookie(app, "code");
		assertEquals(6, code.length());
		assertEquals(code, Constants.code);
		assertEquals("http://m.tvapp.example/?act=Index.apklist&cid=31&type=2&vcode=" + code,
				qr((ImageView) push.findViewById(R.id.weixin_text)));
		// on the LAN the web server is started; the copied push page is in place
		assertEquals(lan != null, webService() != null);
		assertTrue(new File(root, "index.html").isFile());
		// focus shows that button's panel only, and marks the button
		int[][] panels = { { R.id.wein, R.id.fl_weixin }, { R.id.appWeb1, R.id.appweb_below },
				{ R.id.computer, R.id.computer_below }, { R.id.yk, R.id.yk_below } };
		for (int[] focused : panels) {
			push.findViewById(focused[0]).requestFocus();
			for (int[] other : panels) {
				assertEquals(other == focused ? View.VISIBLE : View.GONE, push.findViewById(other[1]).getVisibility());
				assertEquals(other == focused ? R.drawable.push_button_se : R.drawable.push_button,
						shadowOf(push.findViewById(other[0]).getBackground()).getCreatedFromResId());
			}
		}
		// opened again, the box keeps its vcode
		push.finish();
		assertEquals("http://m.tvapp.example/?act=Index.apklist&cid=31&type=2&vcode=" + code,
				qr((ImageView) open().findViewById(R.id.weixin_text)));
	}

	@Test
	public void thePhoneGetsThePushPageTheStateAndThePicture() throws Exception {
		openServer();
		byte[] page = Files.readAllBytes(new File("assets/push/index.html").toPath());
		assertEquals("200 " + new String(page, "UTF-8"), phone("GET", "/", null, null));
		assertEquals("200 true", phone("GET", "/GetDeviceState", null, null));
		assertEquals("200 ", phone("GET", "/push..pic", null, null));
		// only files under the page's folder are served
		assertTrue(phone("GET", "/missing.html", null, null).startsWith("404 "));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "secret.txt").createNewFile());
		assertTrue(phone("GET", "/%2e%2e/%2e%2e/secret.txt", null, null).startsWith("404 "));
	}

	@Test
	public void getUrlDownloadsTheNamedApkAndOpensTheInstaller() throws Exception {
		openServer();
		JsonObject app = server.app("packageName", "com.qiyi.tv");
		String apk = "http://file.appstore.example" + app.get("apkPath").getAsString();
		int fetched = server.requests(app.get("apkPath").getAsString()).size();
		assertEquals("200 success", phone("GET", "/GetUrl?appName=" + app.get("appName").getAsString()
				+ "&apkUrl=" + apk + "&versionName=" + app.get("version").getAsString()
				+ "&packageName=com.qiyi.tv", null, null));
		File file = new File(installer().getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "rubbish/com.qiyi.tv.apk"), file);
		assertArrayEquals(StubServer.apk(app), Files.readAllBytes(file.toPath()));
		assertEquals(fetched + 1, server.requests(app.get("apkPath").getAsString()).size());
	}

	@Test
	public void anUploadedApkIsSavedAndInstalledAndAFormWithoutAFileIsRefused() throws Exception {
		openServer();
		String boundary = "----phone7d2";
		// the file's bytes hold a line that starts like the boundary but is not it
		byte[] apk = ("APK com.phone.game 1.0\r\n------phone7d\r\n" + "x".repeat(20000)).getBytes("UTF-8");
		ByteArrayOutputStream form = new ByteArrayOutputStream();
		form.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nfrom my phone\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"C:\\apps\\game.apk\"\r\n"
				+ "Content-Type: application/vnd.android.package-archive\r\n\r\n").getBytes("UTF-8"));
		form.write(apk);
		form.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		String type = "multipart/form-data; boundary=" + boundary;
		assertEquals("200 success", phone("POST", "/apk..up", type, form.toByteArray()));
		File saved = new File(root, "game.apk");
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		assertEquals(saved.getPath(), installer().getData().getPath());
		// a form without a file: refused, nothing installed
		byte[] noFile = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nhi\r\n--"
				+ boundary + "--\r\n").getBytes("UTF-8");
		assertEquals("400 fail", phone("POST", "/apk..up", type, noFile));
		assertEquals("400 fail", phone("POST", "/apk..up", "text/plain", "hi".getBytes("UTF-8")));
		TestSupport.settle(100);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
