package tv.priratix.app.detail;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.update.UmengUpdateAgent;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.adddetail.AppDetailnActivity;
import tv.priratix.app.apk.download.AppDownStart;
import tv.priratix.app.user.UserUtil;
import tv.priratix.stub.DetailApi;
import tv.priratix.stub.LotteryApi;
import tv.priratix.stub.StartApi;
import tv.priratix.stub.StubServer;

/** The detail tests' device, ways in, and the system's side of an install. */
final class Flow {

	static final StubServer server = TestSupport.server();

	private Flow() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The box: a network whose background data is on (always so on Android since 4.0, off in
	 * Robolectric's default), and an SD card with 64 GB free; no download or login left over.
	 */
	static void device() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 24, 1 << 24, 1 << 24);
		AppDownStart.hash = null;
		UserUtil.userName = null;
		UmengUpdateAgent.setResponse(null);
		StartApi.logins(server).clear();
		DetailApi.posted(server).clear();
		LotteryApi.points(server).clear();
		server.state.remove("lottery.credited");
		server.state.remove("backups");
		synchronized (server) {
			server.log.clear();
		}
		for (String pkg : new String[] { "com.moretv.android", "com.elinkway.tvlive2", "com.qiyi.tv" }) {
			new File(AppDownStart.getDownPathLJ(), pkg + ".apk").delete();
		}
	}

	/** From the start: the first tile of the first tab (电视猫), into the detail page it opens. */
	static ActivityController<AppDetailnActivity> home() {
		TestSupport.start().findViewById(R.id.blockid1).performClick();
		return open();
	}

	/** The detail page the app started last, once it shows its app and its related apps. */
	static ActivityController<AppDetailnActivity> open() {
		final ActivityController<AppDetailnActivity> page = Robolectric.buildActivity(AppDetailnActivity.class,
				TestSupport.startedIntent(AppDetailnActivity.class)).setup();
		TestSupport.waitFor("the detail page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(page.get(), R.id.name).length() > 0 && text(page.get(), R.id.tv_name_tuijian).length() > 0;
			}
		});
		return page;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the last toast, a plain one or the app's own (public_show_toast). */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast.getView() != null && toast.getView().findViewById(R.id.toastbg) != null) {
			return ((TextView) toast.getView().findViewById(R.id.toastbg)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitToast(final String text) {
		TestSupport.waitFor("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	/** The resource a view's background was made from. */
	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The text of the QR code an ImageView shows, read as a phone would. */
	static String qr(ImageView view) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	/** A GET from outside the box (the phone's side), answered by the stand-in. */
	static void call(String url) throws Exception {
		new URL(url).openStream().close();
	}

	/** The last install intent started: ACTION_VIEW of an APK file. */
	static Intent lastInstall() {
		Intent intent;
		Intent found = null;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if ("application/vnd.android.package-archive".equals(intent.getType())) {
				found = intent;
			}
		}
		return found;
	}

	/** The system installs the package (with a launcher activity) and sends PACKAGE_ADDED. */
	static void install(String pkg, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app().getPackageManager()).installPackage(info);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		ResolveInfo resolve = new ResolveInfo();
		resolve.activityInfo = new ActivityInfo();
		resolve.activityInfo.packageName = pkg;
		resolve.activityInfo.name = pkg + ".Main";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, resolve);
		// the system hands PACKAGE_ADDED to the receivers the manifest declares for it (Robolectric's
		// own registration of them drops the "package" scheme, so sendBroadcast would reach none)
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
		List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(added, 0);
		if (receivers.size() != 2) {
			throw new AssertionError("PACKAGE_ADDED reaches " + receivers.size() + " receivers");
		}
		for (ResolveInfo receiver : receivers) {
			try {
				((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app(), added);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		TestSupport.settle(300);
	}
}
