package tv.priratix.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.application.MainActivity;
import tv.priratix.app.file.manager.CloudManageActivity;
import tv.priratix.stub.StartApi;
import tv.priratix.stub.StubServer;
import tv.priratix.stub.UserApi;

/** LoginActivity: the WeChat and topic QR codes, the LAN IP, and the polls that end in the next screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LoginTest {

	private final StubServer server = TestSupport.server();
	private final String vcode = UserUtil.getVcode(RuntimeEnvironment.getApplication());

	@After
	public void restore() {
		UserApi.register(server);
		StartApi.logins(server).clear();
		UserApi.codes(server).clear();
	}

	private static String qr(ImageView view) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	/** The box's IPv4 address on eth0 or wlan0, or "" without one. */
	private static String lanIp() throws Exception {
		String ip = "";
		for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			if (intf.getDisplayName().equals("eth0") || intf.getDisplayName().equals("wlan0")) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					ip = addr instanceof Inet4Address ? addr.getHostAddress() : ip;
				}
			}
		}
		return ip;
	}

	/** The phone opens a URL (a QR code's text), as a person with curl would. */
	static String phoneOpens(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	private static void waitForClose(final LoginActivity login) {
		TestSupport.waitFor("the login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	@Test
	public void theUserButtonShowsTheQrCodesAndAWeChatLoginOpensTheProfile() throws Exception {
		TestSupport.start().findViewById(R.id.mainFram_user).performClick();
		final LoginActivity login = TestSupport.follow(LoginActivity.class);
		final ImageView weixin = (ImageView) login.findViewById(R.id.img_login_weixin);
		TestSupport.waitFor("the WeChat QR and a poll with its code", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return weixin.getDrawable() != null
						&& !server.requests("code=" + UserApi.lastCode(server) + "&").isEmpty();
			}
		});
		assertEquals(View.GONE, login.findViewById(R.id.flyt_login_loading).getVisibility());
		assertEquals(UserUtil.getUserTopic(login), qr((ImageView) login.findViewById(R.id.img_login_topic)));
		assertEquals(lanIp(), ((TextView) login.findViewById(R.id.tv_wifi_name)).getText().toString());
		// the code stays logged out (uid "") until the phone's side logs it in
		TestSupport.settle(300);
		assertFalse(login.isFinishing());
		assertNull(StartApi.logins(server).get(vcode));
		assertTrue(UserApi.phoneLogsIn(server, UserApi.lastCode(server), "u1001"));
		waitForClose(login);
		assertEquals("u1001", StartApi.logins(server).get(vcode));
		TestSupport.startedIntent(LoginAfter.class);
	}

	@Test
	public void theBackupButtonAndTheTopicQrOpenTheCloudScreenAndThePollsStop() throws Exception {
		MainActivity main = TestSupport.start();
		main.findViewById(R.id.tabs_manageend).performClick();
		TestSupport.settle(200);
		main.findViewById(R.id.eight).performClick();
		LoginActivity login = TestSupport.follow(LoginActivity.class);
		assertEquals("backup", login.getIntent().getStringExtra("flg"));
		String topic = UserUtil.getUserTopic(login);
		assertEquals("{\"login\":false}", phoneOpens(topic + "&uid=nobody"));
		assertEquals("{\"login\":true}", phoneOpens(topic + "&uid=u1002"));
		waitForClose(login);
		TestSupport.startedIntent(CloudManageActivity.class);
		int polls = server.requests("act=Index.Login&vcode=" + vcode).size();
		TestSupport.settle(4500);
		assertEquals(polls, server.requests("act=Index.Login&vcode=" + vcode).size());
	}

	@Test
	public void whenTheLoginPollFailsTheWeChatAnswerAloneLogsIn() throws Exception {
		server.route("act:Index.Login", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				return new StubServer.Reply(500, "text/plain", new byte[0]);
			}
		});
		TestSupport.start().findViewById(R.id.mainFram_user).performClick();
		LoginActivity login = TestSupport.follow(LoginActivity.class);
		TestSupport.waitFor("a WeChat code", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UserApi.lastCode(server) != null;
			}
		});
		UserApi.phoneLogsIn(server, UserApi.lastCode(server), "u1002");
		waitForClose(login);
		assertEquals("u1002", StartApi.logins(server).get(vcode));
		assertEquals("weixin", TestSupport.startedIntent(LoginAfter.class).getStringExtra("loginType"));
	}
}
