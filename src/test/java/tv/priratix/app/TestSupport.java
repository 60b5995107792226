package tv.priratix.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import org.robolectric.shadows.ShadowInstrumentation;

import tv.priratix.app.application.MainActivity;
import tv.priratix.app.application.Splash;
import tv.priratix.stub.StubServer;

/** The tests' shared helper: the stand-in server, the main looper, and the program's start. */
public final class TestSupport {

	private TestSupport() {
	}

	public static StubServer server() {
		if (System.getProperty("test.cleaned") == null) {
			// where the app writes when no card is mounted, on this host: each run starts without
			// the files an earlier run left
			System.setProperty("test.cleaned", "yes");
			delete(new File("/data/data/tv.priratix.app"));
			delete(new File("/data/data/com.obbemex.phoneassistant.activity"));
		}
		return StubServer.start();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	private static final List<Intent> started = new ArrayList<Intent>();
	private static Instrumentation watched;

	/**
	 * Keeps a parcelled copy of every Intent the app starts an activity with, as the system would take
	 * it at startActivity: the app may change the extras' objects afterwards (Splash clears its lists).
	 */
	public static void watchStarts() {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		if (watched == instrumentation) {
			return;
		}
		watched = instrumentation;
		started.clear();
		instrumentation.addMonitor(new Instrumentation.ActivityMonitor() {
			@Override
			public Instrumentation.ActivityResult onStartActivity(Intent intent) {
				Parcel parcel = Parcel.obtain();
				intent.writeToParcel(parcel, 0);
				parcel.setDataPosition(0);
				started.add(Intent.CREATOR.createFromParcel(parcel));
				parcel.recycle();
				return null;
			}
		});
	}

	/** The last Intent the app started the given activity with (as the system took it), or fails. */
	public static Intent startedIntent(Class<? extends Activity> expected) {
		for (int i = started.size() - 1; i >= 0; i--) {
			if (started.get(i).getComponent() != null
					&& expected.getName().equals(started.get(i).getComponent().getClassName())) {
				return started.get(i);
			}
		}
		fail("expected " + expected.getSimpleName() + " to start; started: " + started);
		return null;
	}

	/** Runs the main looper (and its clock) until the condition holds: HTTP threads post back to it. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		long deadline = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}

	/** Lets background work run for a while, running the main looper meanwhile. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The program's start: Splash, through its timers, into the MainActivity it opens. */
	public static MainActivity start() {
		server();
		watchStarts();
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		waitFor("Splash to open MainActivity", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		MainActivity main = Robolectric.buildActivity(MainActivity.class, startedIntent(MainActivity.class)).setup().get();
		settle(300);
		return main;
	}

	/** Starts the activity that the given one asked for last. */
	public static <T extends Activity> T follow(Class<T> expected) {
		return Robolectric.buildActivity(expected, startedIntent(expected)).setup().get();
	}

	/** The visible texts under a view, in order. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append('[').append(((TextView) view).getText().toString().trim()).append(']');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
