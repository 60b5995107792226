package tv.priratix.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start: `mvn test -Dtest=Launch`. Starts the stand-in server, opens the manifest's
 * MAIN/LAUNCHER activity, runs the main looper through its timers into the screen it opens, then prints
 * that screen's visible texts and writes a picture of it to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Launch {

	@Test
	public void launch() throws Exception {
		TestSupport.server();
		TestSupport.watchStarts();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		assertNotNull(found);
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		final Activity first = Robolectric.buildActivity(launcher, main).setup().get();
		System.out.println("started " + launcher.getName());
		TestSupport.waitFor("the launcher to open the next screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return first.isFinishing();
			}
		});
		Intent next = shadowOf(first).getNextStartedActivity();
		next = TestSupport.startedIntent(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class));
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		TestSupport.settle(3000);
		View decor = screen.getWindow().getDecorView();
		System.out.println("on screen: " + screen.getClass().getName());
		System.out.println("texts: " + TestSupport.texts(decor));
		Bitmap picture = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		File png = new File("target/launch.png");
		FileOutputStream out = new FileOutputStream(png);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture: " + png.getAbsolutePath() + " (" + picture.getWidth() + "x" + picture.getHeight() + ")");
	}
}
