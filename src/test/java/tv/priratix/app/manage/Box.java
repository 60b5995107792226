package tv.priratix.app.manage;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.application.MainActivity;

/** The management tests' helpers: the box's storage and files, toasts, started intents. */
final class Box {

	private Box() {
	}

	/** The box's SD card, a folder of the sandbox, mounted with 2 GB free. */
	static File sdcard() {
		java.nio.file.Path sd = RuntimeEnvironment.getTempDirectory().createIfNotExists("sdcard");
		ShadowEnvironment.setExternalStorageDirectory(sd);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(sd.toFile(), 1 << 20, 1 << 19, 1 << 19);
		return sd.toFile();
	}

	/** A quarter of the box's memory (MemTotal of /proc/meminfo) is in use. */
	static void quarterOfTheMemoryInUse() throws Exception {
		BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"));
		long totalKb = Long.parseLong(meminfo.readLine().replaceAll("\\D+", ""));
		meminfo.close();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = totalKb * 1024 / 4 * 3;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setMemoryInfo(memory);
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
		File work = Files.createTempDirectory("apk").toFile();
		File manifest = new File(work, "AndroidManifest.xml");
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ pkg + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionCode
				+ ".0\"><application android:label=\"" + label + "\" /></manifest>").getBytes(StandardCharsets.UTF_8));
		File apk = new File(dir, pkg + ".apk");
		apk.getParentFile().mkdirs();
		Process aapt = new ProcessBuilder(System.getProperty("aapt", "aapt"), "package", "-f", "-M", manifest.getPath(),
				"-I", System.getProperty("framework.res"), "-F", apk.getPath()).inheritIO().start();
		if (aapt.waitFor() != 0) {
			throw new IllegalStateException("aapt failed for " + pkg);
		}
		return apk;
	}

	/** The text of the latest toast, a plain one or the app's own (public_show_toast). */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null && toast.getView().findViewById(R.id.toastbg) != null) {
			return ((TextView) toast.getView().findViewById(R.id.toastbg)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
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

	/** The program's start, then the 管理 tab. */
	static MainActivity manage() {
		MainActivity main = TestSupport.start();
		main.findViewById(R.id.tabs_manageend).performClick();
		started();
		return main;
	}
}
