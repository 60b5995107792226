/*
 * Shows a settings screen with device details and three on/off switches (auto clean, network
 * overlay, auto update) whose states persist through UtilsSet. onCreate loads the layout, finds
 * the views, fills in device info, then reads the stored switch states into boolean fields and
 * toggle backgrounds. A click flips a field, redraws its toggle and writes the new value back. The
 * network switch also sets the static isrun flag and starts NetService if it is not already
 * running. A focused control gets a highlight image behind it, and the confirm button of a
 * separate dialog layout stores a language choice and relaunches the app.
 */
package tv.priratix.app.file.manager;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.android.logsdk.BaseTvLogger;

import tv.priratix.app.R;
import tv.priratix.app.application.BaseActivity;
import tv.priratix.app.service.NetService;
import tv.priratix.app.utils.StatusUtil;
import tv.priratix.app.utils.Utils;
import tv.priratix.app.utils.UtilsSet;
import tv.priratix.app.view.IijiaButton;
import tv.priratix.app.view.IijiaTextView;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {
	private IijiaTextView first;
	private IijiaTextView second;
	private AlertDialog alertDialog;
	private View view;
	private ImageView button_cancle_bg;
	private IijiaButton button_cancle;
	private ImageView button_sure_bg;
	private IijiaButton button_sure;
	private ImageView gottle_clean_bg;
	private ImageView gottle_update_bg;
	private ImageView gottle_network_bg;
	private ImageView title_flag;
	private IijiaTextView version;
	private IijiaTextView size_room;
	private IijiaTextView tv_cpu;
	private IijiaTextView tv_neicun;
	private IijiaTextView tv_devices;
	private TextView tv_xianka;
	private ImageButton gottle_clean;
	private ImageButton gottle_update;
	private ImageButton gottle_network;
	/**
	 * Module name passed to every BaseTvLogger call; modleName adds a dash to it, and each call
	 * then appends its control label.
	 */
	private String modleName1 = "设置页面";
	private String modleName = modleName1 + "-";
	/**
	 * These three flags mirror the stored settings: initState sets them and onClick flips them
	 * without rereading storage, so they must stay in step with UtilsSet.
	 */
	private boolean update_boolean = false;
	private boolean clean_boolean = false;
	private boolean network_boolean = false;
	private boolean isFan;
	private Intent intents;
	/**
	 * Static so other classes can read it without an instance; it is true whenever the network
	 * switch is on and false after it is turned off here.
	 */
	public static boolean isrun = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// onDestroy later removes this activity from UtilsSet.lists.
		UtilsSet.getActivity(this);
		// initView must come first: initData and initState use the view fields it assigns, which
		// are null until then.
		initView();
		initData();
		initState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UtilsSet.lists.remove(this); // the list keeps only screens that are still there
	}

	/**
	 * Each branch sets both the field and the drawable, so the toggle shown and the value onClick
	 * will flip always agree.
	 */
	private void initState() {
		// 初始化状态
		if (UtilsSet.getAutoClean(getApplicationContext())) {
			gottle_clean.setBackgroundResource(R.drawable.toggle_btn_checked);
			clean_boolean = true;
		} else {
			clean_boolean = false;
			gottle_clean.setBackgroundResource(R.drawable.toggle_btn_unchecked);
		}

		if (UtilsSet.getAutoNet(getApplicationContext())) {
			gottle_network.setBackgroundResource(R.drawable.toggle_btn_checked);
			network_boolean = true;
			isrun =true;
			// The class name is matched as a string, so it has to stay equal to NetService's full
			// name. The check means reopening this screen with the switch on does not start the
			// service again.
			if(!StatusUtil.isServiceRunning(SettingActivity.this, "tv.priratix.app.service.NetService")){
				intents = new Intent(this, NetService.class);
				startService(intents);
			}
		} else {
			network_boolean = false;
			gottle_network
					.setBackgroundResource(R.drawable.toggle_btn_unchecked);
		}

		if (UtilsSet.getUpdata(getApplicationContext())) {
			update_boolean = true;
			gottle_update.setBackgroundResource(R.drawable.toggle_btn_checked);
		} else {
			update_boolean = false;
			gottle_update.setBackgroundResource(R.drawable.toggle_btn_unchecked);
		}
	}

	private void initView() {
		// The dialog buttons come from this separately inflated view, so they are looked up on it
		// rather than on the activity layout.
		view = LayoutInflater.from(SettingActivity.this).inflate(
				R.layout.languagedialog, null);
		button_cancle = (IijiaButton) view
				.findViewById(R.id.dialog_frame_cancle);
		button_sure = (IijiaButton) view.findViewById(R.id.dialog_frame_sure);
		button_cancle_bg = (ImageView) view
				.findViewById(R.id.dialog_frame_cancle_bg);
		button_sure_bg = (ImageView) view.findViewById(R.id.dialog_frame_sure_bg);
		alertDialog = new AlertDialog.Builder(this).create();

		first = (IijiaTextView) findViewById(R.id.first);
		second = (IijiaTextView) findViewById(R.id.second);
		title_flag = (ImageView) findViewById(R.id.title_flg);
		version = (IijiaTextView) findViewById(R.id.version);
		size_room = (IijiaTextView) findViewById(R.id.size_room);
		tv_cpu = (IijiaTextView) findViewById(R.id.tv_cpu);
		tv_neicun = (IijiaTextView) findViewById(R.id.tv_neicun);
		tv_devices = (IijiaTextView) findViewById(R.id.tv_devices);
		tv_xianka = (TextView) findViewById(R.id.tv_xianka);

		gottle_clean = (ImageButton) findViewById(R.id.gottle_clean);
		gottle_update = (ImageButton) findViewById(R.id.gottle_update);
		gottle_network = (ImageButton) findViewById(R.id.gottle_network);

		// Highlight images behind each toggle; onFocusChange shows them only while that toggle has
		// focus.
		gottle_clean_bg = (ImageView) findViewById(R.id.gottle_clean_bg);
		gottle_update_bg = (ImageView) findViewById(R.id.gottle_updata_bg);
		gottle_network_bg = (ImageView) findViewById(R.id.gottle_network_bg);

		// The activity is both click and focus listener, so onClick and onFocusChange dispatch on
		// the view id.
		button_cancle.setOnClickListener(this);
		button_cancle.setOnFocusChangeListener(this);
		button_sure.setOnClickListener(this);
		button_sure.setOnFocusChangeListener(this);
		gottle_clean.setOnFocusChangeListener(this);
		gottle_update.setOnFocusChangeListener(this);
		gottle_network.setOnFocusChangeListener(this);
		gottle_clean.setOnClickListener(this);
		gottle_update.setOnClickListener(this);
		gottle_network.setOnClickListener(this);

	}

	private void initData() {
		version.setText(Utils.getVersion(getApplicationContext()));
		String sizeXT = Utils.getsdcardSize();
		// A size report containing "0G/0G" is treated as unreadable, and the layout's own text is
		// left in place.
		if (!sizeXT.contains("0G/0G")) {
			size_room.setText(sizeXT);
		}

		// A CPU name of "0" means none was found, so the field keeps its default text.
		if (!Utils.getCpuName().equals("0")) {
			tv_cpu.setText(Utils.getCpuName());
		}

		// The RAM value comes back as a bare number, and "M" is appended for display.
		tv_neicun.setText(Utils.getRamMemory(getApplicationContext()) + "M");
		tv_devices.setText(Utils.GetDeviceName());
		tv_xianka.setText(Utils.getFenBianLv(getApplicationContext(),
				getWindowManager()));

		first.setText("设置");
		// Only the first title line is used on this screen; the second line and the flag image are
		// hidden but keep their space.
		second.setVisibility(View.INVISIBLE);
		title_flag.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.dialog_frame_cancle:
			alertDialog.cancel();
			break;
		case R.id.gottle_network:
			BaseTvLogger.setOnClick(getApplicationContext(), modleName1,
					modleName + "-网络测速悬浮窗");
			// The field flips first and the branch follows its new value. For example, with the
			// stored value true, a click makes it false, draws the unchecked toggle and stores
			// false.
			network_boolean = !network_boolean;
			if (network_boolean) {
				isrun = true;
				gottle_network.setBackgroundResource(R.drawable.toggle_btn_checked);
				UtilsSet.setAutoNet(getApplicationContext(), true);
				if(!StatusUtil.isServiceRunning(SettingActivity.this, "tv.priratix.app.service.NetService")){
					Log.v("aaaaaaa", "aaaaaaa");
					intents = new Intent(this, NetService.class);
					startService(intents);
				}
			} else {
				// Turning the switch off clears the flag and the stored setting; this branch does
				// not stop a running NetService.
				isrun = false;
				gottle_network
						.setBackgroundResource(R.drawable.toggle_btn_unchecked);
				UtilsSet.setAutoNet(getApplicationContext(), false);
			}
			break;
		case R.id.gottle_clean:
			BaseTvLogger.setOnClick(getApplicationContext(), modleName1,
					modleName + "-自动清理安装包");
			clean_boolean = !clean_boolean;
			if (clean_boolean) {
				gottle_clean.setBackgroundResource(R.drawable.toggle_btn_checked);
				UtilsSet.setAutoClean(getApplicationContext(), true);
			} else {
				gottle_clean
						.setBackgroundResource(R.drawable.toggle_btn_unchecked);
				UtilsSet.setAutoClean(getApplicationContext(), false);
			}
			break;
		case R.id.tv_gray:
			UtilsSet.setPreBack(getApplicationContext(), 3);
			break;
		case R.id.tv_blue:
			UtilsSet.setPreBack(getApplicationContext(), 2);
			break;
		case R.id.gottle_update:
			BaseTvLogger.setOnClick(getApplicationContext(), modleName1,
					modleName + "-自动更新");
			update_boolean = !update_boolean;
			if (update_boolean) {
				gottle_update.setBackgroundResource(R.drawable.toggle_btn_checked);
				UtilsSet.setAutoUpdata(getApplicationContext(), true);
			} else {
				gottle_update.setBackgroundResource(R.drawable.toggle_btn_unchecked);
				UtilsSet.setAutoUpdata(getApplicationContext(), false);
			}
			break;
		case R.id.dialog_frame_sure:
			// Stores isFan as the language preference, closes the dialog, then restarts so the new
			// language takes effect.
			if (isFan) {
				UtilsSet.setPreLan(getApplicationContext(), true);
			} else {
				UtilsSet.setPreLan(getApplicationContext(), false);
			}
			alertDialog.cancel();
			restart();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View view, boolean has) {
		int id = view.getId();
		switch (id) {

		case R.id.dialog_frame_cancle:
			if (has) {
				button_cancle_bg.setVisibility(View.VISIBLE);
			} else {
				button_cancle_bg.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.gottle_network:
			if (has) {
				BaseTvLogger.setOnFocus(getApplicationContext(), modleName1, 0,
						modleName + "-网络测速悬浮窗");
				gottle_network_bg.setVisibility(View.VISIBLE);
			} else {
				gottle_network_bg.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.gottle_clean:
			if (has) {
				BaseTvLogger.setOnFocus(getApplicationContext(), modleName1, 0,
						modleName + "-自动清理");
				gottle_clean_bg.setVisibility(View.VISIBLE);
			} else {
				gottle_clean_bg.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.gottle_update:
			if (has) {
				BaseTvLogger.setOnFocus(getApplicationContext(), modleName1, 0,
						modleName + "-自动更新");
				gottle_update_bg.setVisibility(View.VISIBLE);
			} else {
				gottle_update_bg.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.dialog_frame_sure:
			if (has) {
				button_sure_bg.setVisibility(View.VISIBLE);
			} else {
				button_sure_bg.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}

	}

	private void restart() {
		// Relaunches the app's own launch activity with FLAG_ACTIVITY_CLEAR_TOP, then has UtilsSet
		// clear its tracked activities so the old screens do not stay behind the new one.
		Intent intent = getPackageManager().getLaunchIntentForPackage(
				getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		UtilsSet.clearActivity();

	}

}
