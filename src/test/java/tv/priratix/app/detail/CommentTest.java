package tv.priratix.app.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.adddetail.AppDetailnActivity;
import tv.priratix.app.adddetail.CodeDisActivity;
import tv.priratix.app.user.UserUtil;
import tv.priratix.stub.DetailApi;

/** The detail page's comments: the rating dialog, its QR code, and the large QR page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CommentTest {

	private String vcode;
	private ActivityController<AppDetailnActivity> page;

	@Before
	public void device() {
		Flow.device();
		vcode = UserUtil.getVcode(Flow.app());
		page = Flow.home();
	}

	/** Leaving the page stops its polling (it would go on asking after the test otherwise). */
	@After
	public void leave() {
		if (page != null) {
			page.pause().stop().destroy();
		}
	}

	private Dialog openRating(AppDetailnActivity d) {
		d.findViewById(R.id.detailButton2).performClick();
		d.findViewById(R.id.iv_code_click).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private void press(View view, int key) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key)); // the same press: no second step
		TestSupport.settle(600);
	}

	@Test
	public void theRatingDialogTakesOneToFiveStarsAndPostsTheComment() throws Exception {
		final AppDetailnActivity d = page.get();
		// cancel closes it and posts nothing
		Dialog dialog = openRating(d);
		dialog.findViewById(R.id.bt_quxiao).performClick();
		assertFalse(dialog.isShowing());
		// four stars to start; RIGHT to five and no further, LEFT down to three
		dialog = openRating(d);
		View stars = dialog.findViewById(R.id.iv_comment_tow);
		press(stars, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(stars, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(R.drawable.start5, Flow.background(stars));
		press(stars, KeyEvent.KEYCODE_DPAD_LEFT);
		press(stars, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(R.drawable.start3, Flow.background(stars));
		// the dialog's QR opens the app's comment page on a phone
		assertEquals("http://m.tvapp.example/?act=Index.apkthread&uid=1001&version=2.0.0&vcode=" + vcode + "&username=游客",
				Flow.qr((ImageView) dialog.findViewById(R.id.iv_code)));
		assertTrue(DetailApi.posted(Flow.server).isEmpty());
		dialog.findViewById(R.id.bt_tijiao).performClick();
		assertFalse(dialog.isShowing());
		Flow.waitToast("评论成功");
		JsonObject posted = DetailApi.posted(Flow.server).get(0);
		assertEquals("比同类强点", posted.get("comment").getAsString());
		assertEquals("3", posted.get("score").getAsString());
		assertEquals(vcode, posted.get("vcode").getAsString());
		// the list is asked again: the new comment is first, and the count follows
		TestSupport.waitFor("the new count", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Flow.text(d, R.id.detailButton2).equals("用户评论：6");
			}
		});
		ListView list = (ListView) d.findViewById(R.id.sayimgridview);
		assertTrue(TestSupport.texts(list.getAdapter().getView(0, null, list)).startsWith("[游客]"));
		// one comment a box: the button says so, and so it does on the next visit (selComment)
		d.findViewById(R.id.iv_code_click).performClick();
		assertEquals("您已经评论过了", Flow.toast());
		d.findViewById(R.id.iv_head_tuijian).performClick();
		Flow.open().get().findViewById(R.id.iv_head_tuijian).performClick(); // 电视家, then 电视猫 again
		AppDetailnActivity again = Flow.open().get();
		// the earlier pages ask too: wait for this page's own answer (its second selComment)
		final Object comments = again.getSupportFragmentManager().findFragmentById(R.id.ff_comment);
		TestSupport.waitFor("selComment", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				java.lang.reflect.Field mayComment = comments.getClass().getDeclaredField("isClick");
				mayComment.setAccessible(true);
				return !mayComment.getBoolean(comments);
			}
		});
		again.findViewById(R.id.iv_code_click).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no rating dialog this time
		assertEquals("您已经评论过了", Flow.toast());
		assertEquals(1, DetailApi.posted(Flow.server).size());
	}

	@Test
	public void leavingThePageStopsAskingWhetherThePhoneHasCommented() {
		openRating(page.get()).findViewById(R.id.bt_quxiao).performClick();
		TestSupport.settle(500);
		int asked = Flow.server.requests("selComment").size();
		TestSupport.settle(4000); // asked every 4 s while the page is there
		assertTrue(Flow.server.requests("selComment").size() > asked);
		page.pause().stop().destroy();
		page = null;
		TestSupport.settle(4500); // a poll already under way may still ask once
		asked = Flow.server.requests("selComment").size();
		TestSupport.settle(4500);
		assertEquals(asked, Flow.server.requests("selComment").size());
	}

	@Test
	public void theLargeQrPageClosesOnceThePhoneHasCommented() throws Exception {
		AppDetailnActivity d = page.get();
		openRating(d).findViewById(R.id.iv_code).performClick();
		ShadowActivity.IntentForResult started = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(CodeDisActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1001, started.intent.getIntExtra("appid", 0));
		final CodeDisActivity code = Robolectric.buildActivity(CodeDisActivity.class, started.intent).setup().get();
		assertEquals("http://m.tvportal.example/?act=Index.apkthread&uid=1001&version=2.0.0&vcode=" + vcode
				+ "&username=游客", Flow.qr((ImageView) code.findViewById(R.id.dis)));
		TestSupport.settle(1000);
		assertFalse(code.isFinishing()); // the box may still comment
		// the phone's side comments on the app's page
		Flow.call("http://me.tvportal.example/?act=Index.postComment&vcode=" + URLEncoder.encode(vcode, "UTF-8")
				+ "&appid=1001&score=5&comment=" + URLEncoder.encode("手机上评论", "UTF-8") + "&username=phone");
		TestSupport.waitFor("the QR page to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return code.isFinishing();
			}
		});
		assertEquals(1, shadowOf(code).getResultCode());
		assertTrue(shadowOf(code).getResultIntent().getBooleanExtra("signIn", false));
		shadowOf(d).receiveResult(started.intent, 1, shadowOf(code).getResultIntent());
		assertEquals("您已经评论过此应用", Flow.toast());
		d.findViewById(R.id.iv_code_click).performClick();
		assertEquals("您已经评论过了", Flow.toast());
	}
}
