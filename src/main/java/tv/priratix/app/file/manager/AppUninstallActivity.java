/*
 * Lists installed third-party apps in a grid and sends a chosen one to the system uninstaller,
 * then drops it from the list when the matching package-removed broadcast arrives. Setup runs in
 * stages through the handler: message 99999 runs initUi after 300 ms, initUi queues 1023
 * (initBase) for 300 ms later, and initBase queues 3201 (initData) for 200 ms after that. This
 * order means the views and the receiver exist before the package scan fills the adapter. The
 * activity owns datas, and the adapter, the listeners and the receiver all read it. toPosition
 * ties a click to the later broadcast, and isRun, cleared on Back, stops pending stages.
 */
package tv.priratix.app.file.manager;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.obbemex.android.logsdk.BaseTvLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.application.BaseActivity;
import tv.priratix.app.entity.AppUnstallBean;
import tv.priratix.app.utils.Utils;
import tv.priratix.app.view.IijiaButton;
import tv.priratix.app.view.IijiaTextView;

/**
 * Acts as the click and focus listener for the two buttons of the confirmation layout inflated in
 * initUi.
 */
public class AppUninstallActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	/************************ dialog中显示的值 *****************/
	private AlertDialog dialog;
	/**
	 * Dialog content view inflated with no parent; the buttons and the name and icon views are
	 * looked up inside it, not in the activity layout.
	 */
	private View layout;
	private IijiaButton btn_sure, btn_cancle;
	private IijiaTextView unstall_dialog_name;
	private ImageView unstall_dialog_icon;
	/*************************页面中显的值*******************************/
	private IijiaTextView first, seconde, tv_freeroom;
	private ImageView flage;
	private GridView gv_uninstall;
	private FrameLayout activity_uninstall_loading;
	private UnstallReceiver unstallReceiver;
	private IntentFilter fIntentFilter;
	/***********************************/
	private PackageInfo packageInfo;
	private AppUnstallBean bean;
	private List<PackageInfo> packages;
	private List<AppUnstallBean> datas;// 可卸载应用数据源
	private AppUninstallAdapter adapter;
	/**
	 * Index into datas of the last clicked item; the receiver removes this index when the matching
	 * removal broadcast arrives.
	 */
	private int toPosition;
	/**
	 * Package name sent to the uninstaller and compared with the broadcast data string; it stays
	 * null until the first click, so no broadcast removes anything before then.
	 */
	private String uninstallPackage;
	
	
	/******************************************/
	private String modleName = "软件卸载-";
	private String modleName1 = "软件卸载";
	/********************************************************/
	/** 是否运行 */
	private boolean isRun = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ijiaDataActivityCa = "软件卸载";
		setContentView(R.layout.activity_app_uninstall);
		// Starts the staged setup chain; no views or the receiver are created here, so those
		// fields stay null until message 99999 is handled.
		handler.sendEmptyMessageDelayed(99999, 300);
	}

	private void initUi() {
		layout = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.app_unstail_dialog_layout, null);
		activity_uninstall_loading = (FrameLayout) findViewById(R.id.activity_uninstall_loading);
		unstallReceiver = new UnstallReceiver();
		fIntentFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		// Package-removed intents carry a package: URI, so the filter must declare that scheme or
		// no broadcast would match.
		fIntentFilter.addDataScheme("package");
		this.registerReceiver(unstallReceiver, fIntentFilter);
		first = (IijiaTextView) findViewById(R.id.first);
		seconde = (IijiaTextView) findViewById(R.id.second);
		flage = (ImageView) findViewById(R.id.title_flg);
		tv_freeroom = (IijiaTextView) findViewById(R.id.tv_freeroom);
		gv_uninstall = (GridView) findViewById(R.id.gv_unintall);
		datas = new ArrayList<AppUnstallBean>();
		dialog = new AlertDialog.Builder(this).create();
		btn_sure = (IijiaButton) layout.findViewById(R.id.unstall_diaolog_sure);
		btn_cancle = (IijiaButton) layout.findViewById(R.id.unstall_diaolog_cancle);
		unstall_dialog_name = (IijiaTextView) layout.findViewById(R.id.unstall_dialog_name);
		unstall_dialog_icon = (ImageView) layout.findViewById(R.id.unstall_dialog_icon);
	
		btn_sure.setOnClickListener(this);
		btn_sure.setOnFocusChangeListener(this);
		btn_cancle.setOnClickListener(this);
		btn_cancle.setOnFocusChangeListener(this);
		// Queues the next stage; the loading frame shown below stays visible until initData swaps
		// it for the grid.
		handler.sendEmptyMessageDelayed(1023, 300);
		
		gv_uninstall.setVisibility(View.GONE);
		activity_uninstall_loading.setVisibility(View.VISIBLE);

	}

	private void initBase() {
		first.setText("软件卸载");
		seconde.setVisibility(View.INVISIBLE);
		flage.setVisibility(View.INVISIBLE);// 显示剩余空间信息
		// Formats the free-space value to two decimals, e.g. 3.456 becomes "3.46", and then
		// appends G.
		String string = String.format("%.2f", Utils.getSDCardEnableSize());
		tv_freeroom.setText(string + "G");

	}

	private void initData() {
		// Scans every installed package on the main thread; each entry checks isRun, so after Back
		// the remaining entries are skipped.
		packages = getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			if(isRun){
			packageInfo = packages.get(i);
			bean = new AppUnstallBean();
			bean.setAppIcon(packageInfo.applicationInfo
					.loadIcon(getPackageManager()));// 应用图标
			bean.setAppName(packageInfo.applicationInfo.loadLabel(
					getPackageManager()).toString());// 应用名称
			bean.setPackageName(packageInfo.packageName);// 程序包名
			bean.setVersionCode(packageInfo.versionCode);// 版本号
			bean.setVersionName(packageInfo.versionName);// 版本名称
			File file = new File(packageInfo.applicationInfo.publicSourceDir);// 获取程序的size
			if (file.exists()) {
				// Whole megabytes by integer division, e.g. 5,767,168 bytes gives 5; anything
				// under 1 MiB shows as 0.
				bean.setSize((file.length() / 1024 / 1024));
			} else {
				// Entries whose APK file is missing are dropped before the filter below is
				// reached.
				continue;
			}
			// 只显示第三方安装的应用,不显示系统应用和本应用
			if (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
					&& !(packageInfo.packageName.equals("tv.priratix.app"))) {
				// Only non-system packages other than this app reach the list, and each one is
				// also reported to the logger.
				datas.add(bean);
				BaseTvLogger.setShowUninstall(this, bean.packageName, bean.versionName);
			}
			}
		}
		Log.d("position", datas.size() + "");
		adapter = new AppUninstallAdapter(getApplicationContext(), datas);
		// Highlights the first cell before any selection event arrives.
		adapter.isSelected(0);
		gv_uninstall.setAdapter(adapter);
		gv_uninstall.setVisibility(View.VISIBLE);
		activity_uninstall_loading.setVisibility(View.GONE);
		// The listeners are attached only after datas is filled.
		gv_uninstall.setOnItemSelectedListener(clickListener);
		gv_uninstall.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		switch (id) {
		case R.id.unstall_diaolog_sure:
			if(hasFocus){
				btn_sure.setBackgroundResource(R.drawable.unstall_dialog_pressed);
			}else{
				btn_sure.setBackgroundResource(R.drawable.unstall_dialog_unpressed);
			}
			break;
		case R.id.unstall_diaolog_cancle:
			if(hasFocus){
				btn_cancle.setBackgroundResource(R.drawable.unstall_dialog_pressed);
            }else{
            	btn_cancle.setBackgroundResource(R.drawable.unstall_dialog_unpressed);
            }
			break;
		default:
			break;
		}
	}

	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The null check guards only the logging calls; the uninstall intent below is built
			// either way.
			if(datas.get(position).getPackageName()!=null){
			BaseTvLogger.setUninstall(getApplicationContext(),
					datas.get(position).packageName, datas.get(position).versionName);
			BaseTvLogger.setOnClick(getApplicationContext(), modleName1, modleName + datas.get(position).getPackageName());
		}
			// Remembered so the receiver knows which row to drop once the system reports the
			// removal.
			toPosition = position;
			uninstallPackage = datas.get(toPosition).getPackageName();
			// ACTION_DELETE with a package: URI opens the system uninstall prompt; the outcome
			// comes back only through the package-removed broadcast.
			Intent intent = new Intent(Intent.ACTION_DELETE);
			Uri packageURI = Uri.fromParts("package",
					datas.get(toPosition).getPackageName(), null);
			intent.setData(packageURI);
			intent.putExtra("package", datas.get(toPosition).getPackageName());
			Log.d("position", datas.get(toPosition).getPackageName());
			startActivity(intent);
		
		}
	};

	public AdapterView.OnItemSelectedListener clickListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if(datas.get(position).getPackageName()!=null){
				BaseTvLogger.setOnFocus(getApplicationContext(), modleName1, 0,
						modleName + datas.get(position).getPackageName());
			
			}
			// Moves the highlight, and the adapter redraws its cells with the new index.
			adapter.isSelected(position);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		
			// -4 matches no position, so every cell is drawn unselected.
			adapter.isSelected(-4);
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.unstall_diaolog_sure:// 确定卸载
			// Sends the same uninstall request as a grid click, using the stored toPosition, then
			// closes the dialog.
			uninstallPackage = datas.get(toPosition).getPackageName();
			Log.d("position", toPosition + "");
			Intent intent = new Intent(Intent.ACTION_DELETE);
			Uri packageURI = Uri.fromParts("package", datas.get(toPosition)
					.getPackageName(), null);
			intent.setData(packageURI);
			intent.putExtra("package", datas.get(toPosition).getPackageName());
			Log.d("position", datas.get(toPosition).getPackageName());
			startActivity(intent);
			dialog.cancel();
			break;
		case R.id.unstall_diaolog_cancle:
			dialog.cancel();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Clearing isRun makes the handler ignore setup messages still queued and stops the
			// package scan.
			isRun = false;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public class UnstallReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Compares the broadcast data, e.g. "package:com.example.game", with the last
			// requested package; removals of other packages are ignored.
			if (uninstallPackage != null
					&& ("package:" + uninstallPackage).equals(intent
							.getDataString())) {
				// The adapter holds this same list, so removing the row here and notifying is
				// enough to update the grid.
				datas.remove(toPosition);
				adapter.notifyDataSetChanged();
			}

		}

	}

	@Override
	protected void onDestroy() {
		// initUi 可能尚未执行(过早退出)
		if (unstallReceiver != null) {
			unregisterReceiver(unstallReceiver);
		}
		if (datas != null) {
			datas.clear();
		}
		adapter = null;
		finish();
		// Drops any queued setup messages so that initBase or initData cannot run after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();

	}
	/**
	 * Handler created on the main thread; each stage does nothing once isRun is false.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (isRun) {
				switch (msg.what) {
				case 99999:
					initUi();
					break;
				case 1023:
					initBase();
					// Chains the data load 200 ms after the header text is set.
					handler.sendEmptyMessageDelayed(3201, 200);
					break;

				case 3201:
					initData();
					break;
				}
			}
		}
		
	};
}
