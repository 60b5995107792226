package tv.priratix.app.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.apk.download.DownStore;

/** The self-update that MainActivity's update dialog starts: in front (DownStore) or behind. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class UpdateTest {

	@Before
	public void offerAnUpdate() {
		Flow.device();
		UpdateResponse update = new UpdateResponse();
		update.path = "http://file.appstore.example/apk/tv.priratix.app.apk";
		update.updateLog = "修复问题，提升稳定性";
		update.version = "2.3.0";
		UmengUpdateAgent.setResponse(update);
	}

	@After
	public void noMoreUpdates() {
		UmengUpdateAgent.setResponse(null);
	}

	private Dialog updateDialog() {
		TestSupport.start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("发现新版本—2.3.0版", ((TextView) dialog.findViewById(R.id.updatetitle)).getText().toString());
		return dialog;
	}

	/** Waits for the install of the downloaded update, and checks the file it installs. */
	private void installed() throws Exception {
		final File apk = new File(Environment.getExternalStorageDirectory(), "rubbish/ijia_market.apk");
		final Intent[] install = new Intent[1];
		TestSupport.waitFor("the update's install", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				install[0] = Flow.lastInstall();
				return install[0] != null;
			}
		});
		assertEquals(apk.getPath(), install[0].getData().getPath());
		assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("APK tv.priratix.app 2.3.0"));
	}

	@Test
	public void updatingNowShowsTheDownloadUntilItIsDoneThenInstalls() throws Exception {
		Dialog dialog = updateDialog();
		assertEquals("修复问题，提升稳定性", ((TextView) dialog.findViewById(R.id.updateSM)).getText().toString());
		dialog.findViewById(R.id.submit).performClick();
		assertFalse(dialog.isShowing());
		Intent intent = TestSupport.startedIntent(DownStore.class);
		assertEquals("更新", intent.getStringExtra("message"));
		assertEquals(5, intent.getIntExtra("ids", 0));
		final DownStore store = Robolectric.buildActivity(DownStore.class, intent).setup().get();
		installed();
		TestSupport.waitFor("DownStore to close at 100 %", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return store.isFinishing();
			}
		});
	}

	@Test
	public void theDownloadGoesOnBehindFromTheDialogOrFromDownStore() throws Exception {
		// 后台下载 on the download screen: it closes, the download goes on
		updateDialog().findViewById(R.id.submit).performClick();
		DownStore store = Robolectric.buildActivity(DownStore.class, TestSupport.startedIntent(DownStore.class)).setup().get();
		store.findViewById(R.id.backstage).performClick();
		assertEquals("进入后台下载", Flow.toast());
		assertTrue(store.isFinishing());
		installed();
		// 后台更新 in the dialog: no download screen at all
		Dialog dialog = updateDialog();
		dialog.findViewById(R.id.cencle1).performClick();
		assertEquals("进入后台下载", Flow.toast());
		installed();
		assertEquals(2, Flow.server.requests("/apk/tv.priratix.app.apk").size());
	}
}
