/*
 * Home screen of the file manager, where five buttons open the installer-package, image, music,
 * video and all-files screens, each given the storage root in the key extra. Clicks and focus
 * changes are logged with the page name as a prefix. A focus change slides the mainIMG highlight
 * from its last x offset, held in run, to the focused button. When the fifth button is focused,
 * the target is shifted left by an overflow computed from the highlight width, and toRun remembers
 * this so later moves start from the shifted position.
 */
package tv.priratix.app.file.manager;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.obbemex.android.logsdk.BaseTvLogger;

import tv.priratix.app.R;
import tv.priratix.app.application.BaseActivity;

public class FileMainActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {

	public static final String TAG = "MainActivity";
	private Intent intent = null;

	private Button apk_manage, image_manage, music_manage, video_Manage,
			all_manage;
	private ImageView mainIMG;
	private Animation animation;// 动画

	/**
	 * width stays -1 until the first focus on apk_manage measures mainIMG; from then on
	 * screenWidth holds the overflow offset instead of the display width.
	 */
	private int width = -1;
	/**
	 * run is the x offset where the highlight's last animation ended, used as the start of the
	 * next one.
	 */
	private int run = 0;
	private int left = 0;
	private int screenWidth = 0;// 屏幕宽度
	/**
	 * True while the highlight sits at a shifted position, so the next move also subtracts the
	 * overflow from its start.
	 */
	private boolean toRun = false;
	private String key = null;// 传入参数

	private boolean back = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inherited field; it must be set before setClick or setForse, which prefix every log
		// label with it.
		ijiaDataActivityCa = "文件管理首页";
		@SuppressWarnings("deprecation")
		int w = getWindowManager().getDefaultDisplay().getWidth();
		screenWidth = w;
		setContentView(R.layout.activity_file_main);
		back = this.getIntent().getBooleanExtra("back", false);
		key = this.getIntent().getStringExtra("key");
		// Callers that pass no key browse every mounted volume: "/mnt" on the older boxes, the
		// storage directory (/storage) since.
		if (key == null) {
			key = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
					? Environment.getStorageDirectory().getPath() : "/mnt";
		}
		initView();
		myOnClickListener();
	}

	private void myOnClickListener() {
		apk_manage.setOnClickListener(this);
		image_manage.setOnClickListener(this);
		music_manage.setOnClickListener(this);
		video_Manage.setOnClickListener(this);
		all_manage.setOnClickListener(this);

		apk_manage.setOnFocusChangeListener(this);
		image_manage.setOnFocusChangeListener(this);
		music_manage.setOnFocusChangeListener(this);
		video_Manage.setOnFocusChangeListener(this);
		all_manage.setOnFocusChangeListener(this);
	}

	private void initView() {

		apk_manage = (Button) this.findViewById(R.id.apk_manage);
		image_manage = (Button) this.findViewById(R.id.image_manage);
		music_manage = (Button) this.findViewById(R.id.music_manage);
		video_Manage = (Button) this.findViewById(R.id.video_Manage);
		all_manage = (Button) this.findViewById(R.id.all_manage);
		mainIMG = (ImageView) findViewById(R.id.mainIMG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apk_manage:
			setClick("安装包");
			intent = new Intent(mContext, InstallPackageManageActivity.class);
			// Every screen opened here receives the same key, so all of them browse the root
			// chosen in onCreate.
			intent.putExtra("key", key);
			 startActivity(intent);
			break;
		case R.id.image_manage:
			setClick("图片");
			intent = new Intent(mContext, ModularActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("key", key);
			intent.putExtra("secondName", "图片管理");
			startActivity(intent);
			break;
		case R.id.music_manage:
			setClick("音乐");
			intent = new Intent(mContext, ModularActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("key", key);
			intent.putExtra("secondName", "音乐管理");
			startActivity(intent);
			break;
		case R.id.video_Manage:
			setClick("视频");
			intent = new Intent(mContext, ModularActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("key", key);
			intent.putExtra("secondName", "视频管理");
			startActivity(intent);
			break;
		case R.id.all_manage:
			setClick("全部文件");
			intent = new Intent(mContext, AllManageActivity.class);
			intent.putExtra("key", key);
			intent.putExtra("secondName", "全部文件");
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * For the image button this logs the label 文件管理首页-图片.
	 */
	private void setClick(String className) {

		BaseTvLogger.setOnClick(this, new StringBuilder(
				String.valueOf(ijiaDataActivityCa)).append("-").append(
				className).toString(), null);
	}

	/**
	 * position is the button's 1-based order in the row, as passed by onFocusChange.
	 */
	private void setForse(String key, int position) {

		BaseTvLogger.setOnFocus(this, new StringBuilder(
				String.valueOf(ijiaDataActivityCa)).append("-").append(key)
				.toString(), position, key);

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.apk_manage:
			setForse("安装包", 1);
			left = v.getLeft();
			if (width < 0) {
				width = mainIMG.getWidth();
				int marginLeft = (int) getResources().getDimension(
						R.dimen.file_activity_main_mainIMG_marginLeft);

				// Example: a 300 px highlight, a 1280 px display and a 40 px margin give 300*5 -
				// (1280 - 40) = 260, the amount the fifth target is shifted left.
				screenWidth = width * 5 - (screenWidth - marginLeft);
			}
			// Leaving a shifted position starts the slide from run minus the overflow; run then
			// holds apk_manage's unshifted left, and the shift ends.
			displacement(toRun ? run - screenWidth : run, left);
			run = left;
			toRun = false;
			break;
		case R.id.image_manage:
			setForse("图片", 2);
			left = v.getLeft();

			setRUN();

			break;
		case R.id.music_manage:
			setForse("音乐", 3);
			left = v.getLeft();
			setRUN();
			break;
		case R.id.video_Manage:
			setForse("视频", 4);
			left = v.getLeft();
			setRUN();
			break;
		case R.id.all_manage:
			setForse("全部文件", 5);
			left = v.getLeft();
			if (toRun) {
				run -= screenWidth;
			}

			// The fifth button's target moves left by the overflow; with the numbers above, a left
			// of 1200 animates to 940.
			int to = left - screenWidth;
			displacement(run, to);
			run = left;
			toRun = true;
			break;
		default:
			break;
		}

	}

	private void setRUN() {
		int to = left;
		// When toRun is set, start and target both shift by the overflow, e.g. left 600 with
		// overflow 260 animates to 340; toRun is not cleared here, so the shift lasts until
		// apk_manage is focused.
		if (left < run && toRun) {
			to -= screenWidth;
			run -= screenWidth;
		} else if (toRun) {
			to -= screenWidth;
			run -= screenWidth;
		}
		displacement(run, to);
		run = left;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * fillAfter keeps the highlight at the end offset after the 300 ms animation, which is why the
	 * next call must start from run.
	 */
	private void displacement(int rum, int left) {
		animation = new TranslateAnimation(rum, left, 0, 0); // 根据传入的位置来进行动画
		animation.setFillAfter(true); // 动画结束时，是否保持动画的最后一帧，true-保持，false-不保持
		animation.setDuration(300); // 动画持续时间，单位为ms
		mainIMG.startAnimation(animation); // 启动动画

	}
}
