package tv.priratix.app.manage;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.application.MainActivity;

/** The management tests' helpers: the box (storage, memory, packages), screens, toasts, intents. */
final class Box {

	private Box() {
	}

	/** The box's SD card, a folder of the sandbox, mounted with 2 of 4 GB free. */
	static File sdcard() {
		Path sd = RuntimeEnvironment.getTempDirectory().createIfNotExists("sdcard");
		ShadowEnvironment.setExternalStorageDirectory(sd);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(sd.toFile(), 1 << 20, 1 << 19, 1 << 19);
		return sd.toFile();
	}

	/** The box's storage root (where all volumes mount), a folder of the sandbox. */
	static File storage() {
		Path root = RuntimeEnvironment.getTempDirectory().createIfNotExists("storage");
		ShadowEnvironment.setStorageDirectory(root);
		return root.toFile();
	}

	/** A quarter of the box's memory (MemTotal of /proc/meminfo) is in use. */
	static void quarterOfTheMemoryInUse() throws Exception {
		BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"));
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = Long.parseLong(meminfo.readLine().replaceAll("\\D+", "")) * 1024 / 4 * 3;
		meminfo.close();
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setMemoryInfo(memory);
	}

	/** An installed package. */
	static PackageInfo installed(String name, int versionCode, int flags) {
		PackageInfo p = new PackageInfo();
		p.packageName = name;
		p.versionCode = versionCode;
		p.versionName = versionCode + ".0";
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = name;
		p.applicationInfo.flags = flags;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
		return p;
	}

	/** A file of the given size (parent folders made). */
	static File file(File dir, String name, long size) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		RandomAccessFile out = new RandomAccessFile(f, "rw");
		out.setLength(size);
		out.close();
		return f;
	}

	/** A real package file, made with aapt as a developer makes one. */
	static File apk(File dir, String pkg, String label, int versionCode) throws Exception {
		File manifest = Files.createTempDirectory("apk").resolve("AndroidManifest.xml").toFile();
		Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ pkg + "\" android:versionCode=\"" + versionCode + "\"><application android:label=\"" + label + "\" /></manifest>");
		File apk = new File(dir, pkg + ".apk");
		dir.mkdirs();
		if (new ProcessBuilder(System.getProperty("aapt", "aapt"), "package", "-f", "-M", manifest.getPath(), "-I",
				System.getProperty("framework.res"), "-F", apk.getPath()).inheritIO().start().waitFor() != 0) {
			throw new IllegalStateException("aapt failed for " + pkg);
		}
		return apk;
	}

	/** The text of the latest toast, a plain one or the app's own (public_show_toast). */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		View own = toast.getView() == null ? null : toast.getView().findViewById(R.id.toastbg);
		return own != null ? ((TextView) own).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The activities started since the last call, oldest first. */
	static List<Intent> started() {
		List<Intent> all = new ArrayList<Intent>();
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			all.add(0, next);
		}
		return all;
	}

	static Intent last() {
		List<Intent> started = started();
		return started.get(started.size() - 1);
	}

	/** The remote's Back key, pressed and let go. */
	static void back(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The program's start, then the 管理 tab. */
	static MainActivity manage() {
		MainActivity main = TestSupport.start();
		main.findViewById(R.id.tabs_manageend).performClick();
		started();
		return main;
	}

	/** 管理, a button there, and the screen it opens with the Intent it sends. */
	static <T extends Activity> T open(int button, Class<T> screen) {
		manage().findViewById(button).performClick();
		return TestSupport.follow(screen);
	}
}
