package tv.priratix.app.manage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.file.manager.AllManageActivity;
import tv.priratix.app.file.manager.FileMainActivity;
import tv.priratix.app.file.manager.ImageManageActivity;
import tv.priratix.app.file.manager.InstallPackageManageActivity;
import tv.priratix.app.file.manager.ModularActivity;
import tv.priratix.app.file.manager.MusicManageActivity;
import tv.priratix.app.file.manager.VideoManageActivity;

/** 文件管理: the package, picture, music, video and all-files screens over the box's storage. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FileTest {

	/** 管理 → 文件管理 → a category: the screen it opens, with the Intent it sends. */
	private static <T extends Activity> ActivityController<T> open(int category, Class<T> screen) {
		FileMainActivity home = Box.open(R.id.five, FileMainActivity.class);
		home.findViewById(category).requestFocus();
		assertNotNull(home.findViewById(R.id.mainIMG).getAnimation());
		home.findViewById(category).performClick();
		return Robolectric.buildActivity(screen, TestSupport.startedIntent(screen)).setup();
	}

	/** The grid in the given holder once it is drawn. */
	private static GridView grid(Activity screen, int holder) {
		TestSupport.waitFor("the grid", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ViewGroup box = (ViewGroup) screen.findViewById(holder);
				return box.getChildCount() == 1 && ((GridView) box.getChildAt(0)).getChildCount() == ((GridView) box.getChildAt(0)).getCount()
						&& screen.findViewById(R.id.gda_loading_pb).getVisibility() == View.GONE;
			}
		});
		return (GridView) ((ViewGroup) screen.findViewById(holder)).getChildAt(0);
	}

	private static List<String> names(GridView grid, int name) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(name)).getText().toString());
		}
		return names;
	}

	private static void click(GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static void click(GridView grid, int name, String shown) {
		click(grid, names(grid, name).indexOf(shown));
	}

	/** Waits until the all-files screen lists just these names. */
	private static void shows(final Activity screen, final String... names) {
		TestSupport.waitFor(Arrays.toString(names), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ViewGroup box = (ViewGroup) screen.findViewById(R.id.ScrollLayoutALL);
				return box.getChildCount() == 1 && names((GridView) box.getChildAt(0), R.id.name).equals(Arrays.asList(names));
			}
		});
	}

	private static Dialog dialog(GridView grid, String app) {
		click(grid, R.id.appname, app);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void thePackageScreenListsTheStoragesPackagesAndInstallsOrDeletesOne() throws Exception {
		File storage = Box.storage();
		File chess = Box.apk(new File(storage, "emulated/0/Download"), "com.game.chess", "象棋大师", 26);
		File racing = Box.apk(new File(storage, "usb1"), "com.game.racing", "极速赛车", 25);
		Box.file(storage, "emulated/0/broken.apk", 4096); // not a package: left out
		Box.installed("com.game.racing", 25, 0);
		ActivityController<InstallPackageManageActivity> controller = open(R.id.apk_manage, InstallPackageManageActivity.class);
		InstallPackageManageActivity screen = controller.get();
		assertEquals(storage.getPath(), screen.getIntent().getStringExtra("key"));
		GridView grid = grid(screen, R.id.ScrollLayoutAPK);
		assertEquals("\t2\t", Box.text(screen, R.id.ma_numb));
		assertEquals(Arrays.asList("象棋大师", "极速赛车"), names(grid, R.id.appname)); // not installed first, flagged
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.instaltag).getVisibility());
		assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.instaltag).getVisibility());
		// not installed: 确定 opens the installer with the file
		Dialog dialog = dialog(grid, "象棋大师");
		assertEquals("象棋大师", ((TextView) dialog.findViewById(R.id.apkname)).getText().toString());
		dialog.findViewById(R.id.submit).performClick();
		assertEquals(chess.getPath(), Box.last().getData().getPath());
		// back from the installer the list is read again; an installed one's file can be deleted
		Box.installed("com.game.chess", 26, 0);
		controller.pause().resume();
		grid = grid(screen, R.id.ScrollLayoutAPK);
		dialog(grid, "象棋大师").findViewById(R.id.cancel).performClick(); // only closes
		dialog(grid, "极速赛车").findViewById(R.id.submit).performClick();
		assertFalse(racing.exists());
		assertEquals(Arrays.asList("象棋大师"), names(grid(screen, R.id.ScrollLayoutAPK), R.id.appname));
		// the install dialog's red button deletes the package file
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.game.chess");
		controller.pause().resume();
		dialog(grid(screen, R.id.ScrollLayoutAPK), "象棋大师").findViewById(R.id.cancel).performClick();
		assertFalse(chess.exists());
		assertEquals("\t0\t", Box.text(screen, R.id.ma_numb));
	}

	@Test
	public void anInstallDialogLeftWithBackLeavesThatPackageOutOfTheNext() throws Exception {
		File usb = new File(Box.storage(), "usb1");
		File chess = Box.apk(usb, "com.game.chess", "象棋大师", 26);
		File fruit = Box.apk(usb, "com.game.fruit", "水果忍者", 27);
		InstallPackageManageActivity screen = open(R.id.apk_manage, InstallPackageManageActivity.class).get();
		dialog(grid(screen, R.id.ScrollLayoutAPK), "象棋大师").cancel(); // Back
		dialog(grid(screen, R.id.ScrollLayoutAPK), "水果忍者").findViewById(R.id.cancel).performClick();
		assertFalse(fruit.exists());
		assertTrue(chess.exists());
	}

	@Test
	public void packagesAreInstalledOrDeletedTogether() throws Exception {
		File usb = new File(Box.storage(), "usb1");
		File[] apks = { Box.apk(usb, "com.game.chess", "象棋大师", 26), Box.apk(usb, "com.game.fruit", "水果忍者", 27),
				Box.apk(usb, "com.game.racing", "极速赛车", 25), Box.apk(usb, "com.edu.english", "少儿英语", 31) };
		Box.installed("com.edu.english", 31, 0);
		InstallPackageManageActivity screen = open(R.id.apk_manage, InstallPackageManageActivity.class).get();
		GridView grid = grid(screen, R.id.ScrollLayoutAPK);
		assertEquals("少儿英语", names(grid, R.id.appname).get(3));
		// 一键安装: the not installed ones can be ticked; nothing ticked installs nothing
		screen.findViewById(R.id.apk_pulsh_delete).performClick();
		assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.gou).getVisibility());
		screen.findViewById(R.id.apk_install_all).performClick();
		assertEquals("请选择要安装的应用", Box.toast());
		click(grid, R.id.appname, "象棋大师");
		click(grid, R.id.appname, "极速赛车");
		click(grid, 3); // installed: not tickable
		assertEquals(R.drawable.gou_se, shadowOf(grid.getChildAt(names(grid, R.id.appname).indexOf("极速赛车")).findViewById(R.id.gou).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.gou, shadowOf(grid.getChildAt(3).findViewById(R.id.gou).getBackground()).getCreatedFromResId());
		screen.findViewById(R.id.apk_install_all).performClick();
		List<String> files = new ArrayList<String>();
		for (Intent intent : Box.started()) {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				files.add(intent.getData().getPath());
			}
		}
		assertEquals(2, files.size());
		assertTrue(files.containsAll(Arrays.asList(apks[0].getPath(), apks[2].getPath())));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_easy).getVisibility());
		// 删除: all ticked, one unticked, the others' files deleted (once the list read after 安装 is shown)
		GridView before = grid;
		TestSupport.waitFor("the list read again", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ViewGroup) screen.findViewById(R.id.ScrollLayoutAPK)).getChildAt(0) != before;
			}
		});
		grid = grid(screen, R.id.ScrollLayoutAPK);
		screen.findViewById(R.id.apk_delete).performClick();
		screen.findViewById(R.id.apk_select_all).performClick();
		click(grid, 3);
		screen.findViewById(R.id.apk_delete_ok).performClick();
		assertEquals(Arrays.asList("少儿英语"), names(grid(screen, R.id.ScrollLayoutAPK), R.id.appname));
		assertFalse(apks[0].exists() || apks[1].exists() || apks[2].exists());
		// all installed: nothing to install; Back leaves the selection, then the screen
		screen.findViewById(R.id.apk_pulsh_delete).performClick();
		assertEquals("所有应用已安装", Box.toast());
		screen.findViewById(R.id.apk_delete).performClick();
		Box.back(screen);
		assertEquals(View.GONE, screen.findViewById(R.id.ll_easy_cont).getVisibility());
		assertFalse(screen.isFinishing());
		Box.back(screen);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void pictureFoldersOpenTheirPicturesAndTheTickedOnesAreDeleted() throws Exception {
		File sd = new File(Box.storage(), "emulated/0");
		File[] pictures = { Box.file(sd, "DCIM/a.jpg", 200 << 10), Box.file(sd, "DCIM/b.PNG", 150 << 10),
				Box.file(sd, "DCIM/small.jpg", 50 << 10), Box.file(sd, "Pictures/2024/c.jpg", 120 << 10) };
		File song = Box.file(sd, "Music/x.mp3", 1 << 20);
		ModularActivity folders = open(R.id.image_manage, ModularActivity.class).get();
		GridView grid = grid(folders, R.id.ScrollLayoutIMG);
		assertEquals("\t2\t", Box.text(folders, R.id.image_num));
		assertTrue(names(grid, R.id.mTextItem).containsAll(Arrays.asList("DCIM", "2024")));
		// a folder opens its pictures over 100 KB; one is ticked and deleted
		click(grid, R.id.mTextItem, "DCIM");
		ImageManageActivity shown = TestSupport.follow(ImageManageActivity.class);
		GridView thumbs = grid(shown, R.id.ScrollLayoutIMG);
		assertEquals("\t2\t", Box.text(shown, R.id.image_num));
		click(thumbs, 0);
		Intent view = Box.last();
		assertEquals("image/*", view.getType());
		shown.findViewById(R.id.img_delete).performClick();
		click(thumbs, 0);
		shown.findViewById(R.id.delete_ok).performClick();
		assertFalse(new File(view.getData().getPath()).exists());
		assertEquals(1, grid(shown, R.id.ScrollLayoutIMG).getCount());
		// the folders all ticked: their listed pictures go, the small one stays, and the grid empties
		folders.findViewById(R.id.modular_delete).performClick();
		folders.findViewById(R.id.select_all).performClick();
		folders.findViewById(R.id.delete_ok).performClick();
		TestSupport.waitFor("the empty rescan", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return folders.findViewById(R.id.all_no).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(0, ((ViewGroup) folders.findViewById(R.id.ScrollLayoutIMG)).getChildCount());
		assertFalse(pictures[0].exists() || pictures[1].exists() || pictures[3].exists());
		assertTrue(pictures[2].exists());
		assertTrue(song.exists());
	}

	@Test
	public void musicAndVideoFoldersPlayTheirFilesAndAllFilesBrowsesTheFolders() throws Exception {
		File sd = new File(Box.storage(), "emulated/0");
		File[] songs = { Box.file(sd, "Music/a.mp3", 1 << 16), Box.file(sd, "Music/b.flac", 1 << 16) };
		Box.file(sd, "Movies/m.mkv", 1 << 16);
		Box.file(sd, "notes.txt", 10);
		click(grid(open(R.id.music_manage, ModularActivity.class).get(), R.id.ScrollLayoutIMG), 0);
		MusicManageActivity music = TestSupport.follow(MusicManageActivity.class);
		GridView list = grid(music, R.id.lumpMUSIC);
		click(list, 0);
		assertEquals("audio/*", Box.last().getType());
		music.findViewById(R.id.music_delete).performClick();
		click(list, 1);
		music.findViewById(R.id.music_delete_ok).performClick();
		assertTrue(songs[0].exists() != songs[1].exists());
		click(grid(open(R.id.video_Manage, ModularActivity.class).get(), R.id.ScrollLayoutIMG), 0);
		VideoManageActivity videos = TestSupport.follow(VideoManageActivity.class);
		list = grid(videos, R.id.ll_video);
		assertEquals(Arrays.asList("m.mkv"), names(list, R.id.mTextItem));
		click(list, 0);
		assertEquals("video/*", Box.last().getType());
		// all files: folders first; into a folder, open a file, Back up, Back out
		AllManageActivity all = open(R.id.all_manage, AllManageActivity.class).get();
		click(grid(all, R.id.ScrollLayoutALL), R.id.name, "emulated");
		click(grid(all, R.id.ScrollLayoutALL), 0);
		GridView entries = grid(all, R.id.ScrollLayoutALL);
		assertEquals(Arrays.asList("Movies", "Music", "notes.txt"), names(entries, R.id.name));
		assertTrue(Box.text(all, R.id.title).endsWith(sd.getPath()));
		click(entries, 2);
		assertEquals("text/plain", Box.last().getType());
		Box.back(all);
		shows(all, "0"); // each Back reads its folder on a thread: wait for it before the next
		Box.back(all);
		assertFalse(all.isFinishing());
		shows(all, "emulated");
		Box.back(all);
		assertTrue(all.isFinishing());
	}
}
