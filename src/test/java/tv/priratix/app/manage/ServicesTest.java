package tv.priratix.app.manage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.file.manager.AllManageActivity;
import tv.priratix.app.file.manager.InstallPackageManageActivity;
import tv.priratix.app.file.manager.PopUsb;
import tv.priratix.app.file.manager.SettingActivity;
import tv.priratix.app.file.manager.UsbListener;
import tv.priratix.app.file.manager.UsbService;
import tv.priratix.app.recevier.InternetBroadcastReceiver;
import tv.priratix.app.service.NetService;
import tv.priratix.app.service.UpdateService;
import tv.priratix.app.utils.UtilsSet;
import tv.priratix.stub.StubServer;

/** Boot and network receivers, the U disk service, the net speed overlay, automatic updates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ServicesTest {

	private final StubServer server = TestSupport.server();
	private final Application app = RuntimeEnvironment.getApplication();
	private final ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

	@After
	public void restore() {
		UtilsSet.setAutoNet(app, true);
		UtilsSet.setAutoUpdata(app, false);
	}

	private List<String> startedServices() {
		List<String> names = new ArrayList<String>();
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null;) {
			names.add(next.getComponent().getShortClassName());
		}
		return names;
	}

	private void broadcast(String action, Uri data) {
		app.sendBroadcast(new Intent(action, data));
		TestSupport.settle(100);
	}

	/** Whether a toast with that text was shown: a plain one, or the app's own (toastbg or text_t). */
	private boolean shown(String text) {
		for (Toast toast : shadowOf(app).getShownToasts()) {
			for (int id : new int[] { R.id.toastbg, R.id.text_t }) {
				View view = toast.getView() == null ? null : toast.getView().findViewById(id);
				if (view != null && ((TextView) view).getText().toString().equals(text)) {
					return true;
				}
			}
		}
		return ShadowToast.showedToast(text);
	}

	@Test
	public void bootStartsTheServicesAndTheNetworkStartsOrStopsTheUDiskService() {
		SettingActivity.isrun = false;
		shadowOf(net).setBackgroundDataSetting(true);
		broadcast(Intent.ACTION_BOOT_COMPLETED, null);
		assertEquals(Arrays.asList(".file.manager.UsbService", ".service.NetService"), startedServices());
		assertTrue(SettingActivity.isrun);
		// with the overlay switched off only the U disk service starts
		UtilsSet.setAutoNet(app, false);
		broadcast(Intent.ACTION_BOOT_COMPLETED, null);
		assertEquals(Arrays.asList(".file.manager.UsbService"), startedServices());
		// a network: start it; none while it runs: stop it
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION, null);
		assertEquals(Arrays.asList(".file.manager.UsbService"), startedServices());
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, UsbService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
		shadowOf(net).setActiveNetworkInfo(null);
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION, null);
		assertEquals(UsbService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(startedServices().isEmpty());
	}

	@Test
	public void aUDiskPutInOffersItsPackagesAndFilesUntilItIsTakenOut() throws Exception {
		TestSupport.watchStarts();
		File usb = new File(Box.storage(), "usb1");
		Box.apk(usb, "com.game.chess", "象棋大师", 26);
		ServiceController<UsbService> service = Robolectric.buildService(UsbService.class).create();
		broadcast(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())); // no U disk
		assertTrue(Box.started().isEmpty());
		broadcast(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb));
		assertEquals(usb.getPath(), UsbListener.usbpaths);
		PopUsb pop = TestSupport.follow(PopUsb.class);
		pop.findViewById(R.id.apkusb).performClick();
		InstallPackageManageActivity packages = TestSupport.follow(InstallPackageManageActivity.class);
		TestSupport.waitFor("the disk's packages", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Box.text(packages, R.id.ma_numb).equals("\t1\t");
			}
		});
		pop.findViewById(R.id.allusb).performClick();
		AllManageActivity files = TestSupport.follow(AllManageActivity.class);
		TestSupport.waitFor("the disk's files", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ViewGroup) files.findViewById(R.id.ScrollLayoutALL)).getChildCount() == 1;
			}
		});
		broadcast(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(usb));
		assertNull(UsbListener.usbpaths);
		assertTrue(pop.isFinishing());
		service.destroy();
		broadcast(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb));
		assertNull(UsbListener.usbpaths);
	}

	@Test
	public void theOverlayShowsTheTrafficHidesWhenSwitchedOffAndComesBackAfterARestart() {
		SettingActivity.isrun = true;
		ServiceController<NetService> service = Robolectric.buildService(NetService.class).create();
		ShadowTrafficStats.setTotalRxBytes(3 * 1024 * 20);
		ShadowTrafficStats.setTotalTxBytes(3 * 1024 * 2048);
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		TextView overlay = (TextView) windows.getViews().get(0);
		TestSupport.waitFor("the speeds", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return overlay.getText().toString().equals("上传 :2.0 M/s  下载 :20.0 k/s");
			}
		});
		assertEquals(View.VISIBLE, overlay.getVisibility());
		SettingActivity.isrun = false;
		TestSupport.waitFor("the overlay to hide", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return overlay.getVisibility() == View.GONE;
			}
		});
		// destroyed, it starts itself again, and the new overlay gets the speeds
		SettingActivity.isrun = true;
		service.destroy();
		assertFalse(windows.getViews().contains(overlay));
		assertEquals(Arrays.asList(".service.NetService"), startedServices());
		service = Robolectric.buildService(NetService.class).create();
		TextView again = (TextView) windows.getViews().get(0);
		ShadowTrafficStats.setTotalRxBytes(3 * 1024 * 25);
		TestSupport.waitFor("the new overlay's speeds", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return again.getText().toString().endsWith("下载 :5.0 k/s");
			}
		});
		service.destroy();
	}

	@Test
	public void aNetworkStartsTheAutomaticUpdatesWhichDownloadEachUpdateAndStop() throws Exception {
		Box.sdcard();
		Box.installed("com.game.chess", 1, 0);
		// a new process: the first network starts the updates, 6 s later
		java.lang.reflect.Field first = InternetBroadcastReceiver.class.getDeclaredField("run");
		first.setAccessible(true);
		first.set(null, true);
		NetworkInfo connected = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION, null);
		assertTrue(shown("您的网络不稳定，请检测后使用"));
		shadowOf(net).setActiveNetworkInfo(connected);
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION, null);
		assertTrue(shown("网络连接成功，现在可以正常使用"));
		startedServices();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6200));
		assertEquals(Arrays.asList(".service.UpdateService"), startedServices());
		// switched off, it stops at once; on, it downloads the update, shows it and stops
		assertTrue(shadowOf(Robolectric.buildService(UpdateService.class).create().get()).isStoppedBySelf());
		UtilsSet.setAutoUpdata(app, true);
		UpdateService updates = Robolectric.buildService(UpdateService.class).create().get();
		TestSupport.waitFor("the updates", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(updates).isStoppedBySelf();
			}
		});
		// the toasts show once their icon is in
		TestSupport.waitFor("the update's toasts", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown("象棋大师正在下载中") && shown("下载象棋大师成功") && shown("关闭更新");
			}
		});
		assertFalse(shown("爱家应用市场正在下载中"));
		assertEquals("com.game.chess.apk", Box.last().getData().getLastPathSegment());
		assertFalse(server.requests("/logo/com.game.chess.png").isEmpty()); // the toasts' icon
	}
}
