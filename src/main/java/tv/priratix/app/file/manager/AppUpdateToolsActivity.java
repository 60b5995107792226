/*
 * Shows the apps that have updates and offers one button that downloads them all. setBase starts
 * the check through the shared AppUpdateListener and registers the same handler with
 * DownAppUpdate. That handler turns the check result (5555/4444) and download events (1024
 * progress, 102 finished, 100 removal) into view changes. updateMap links each appId to its row's
 * progress bar. updateIdList records finished downloads by package so onResume can drop rows whose
 * new version isInstall reports as installed.
 */
package tv.priratix.app.file.manager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obbemex.android.logsdk.BaseTvLogger;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.priratix.app.R;
import tv.priratix.app.apk.download.DownAppUpdate;
import tv.priratix.app.application.BaseActivity;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.entity.Updatabean;
import tv.priratix.app.network.Api;
import tv.priratix.app.utils.ApkUtils;
import tv.priratix.app.view.AppUpdateView;

@SuppressLint("HandlerLeak")
public class AppUpdateToolsActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	private HorizontalScrollView allAppUpdateScrollview;
	private Button updateTools;
	private ImageView toolsBtnBg, toolsRlBg;
	private TextView toolsText, updateBack;

	private BitmapUtils fbs;
	private AppUpdateView auv;
	private AppUpdateListener updateListener;
	private List<Updatabean> updateApks = null;
	private LinearLayout allAppUpdateLL = null;
	/**
	 * Keyed by appId; setDate re-puts every row, so after a rebuild each id maps to the newest
	 * row's bar.
	 */
	public HashMap<Integer, ProgressBar> updateMap = null;
	/**
	 * Package name to the update version whose download finished, checked and emptied in onResume.
	 */
	public HashMap<String, String> updateIdList = null;
	private boolean setUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Label reused in the focus and click log strings below.
		ijiaDataActivityCa = "一键更新";
		setContentView(R.layout.activity_app_update_tools);
		// Views must be found before setBase starts the request, since its result messages touch
		// updateBack and toolsText.
		setUI();
		setBase();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (updateIdList != null){
			updateIdList.clear();
		}
		if (updateMap != null){
			updateMap.clear();
		}
		if (allAppUpdateLL != null){
			allAppUpdateLL.removeAllViews();
		}
		// updateApks is the same list object the listener returns from getUpdateApks, so clearing
		// it here also empties the shared instance's list.
		if (updateApks != null){
			updateApks.clear();
		}
	}

	private void setBase() {
		updateIdList = new HashMap<String, String>();
		updateMap = new HashMap<Integer, ProgressBar>();
		updateListener = AppUpdateListener.getinstance();
		updateListener.startUpdateApk(AppUpdateToolsActivity.this, handler);
		// Download progress and completion messages arrive on the same handler as the check
		// result.
		DownAppUpdate.setHandler(handler);
		fbs = new BitmapUtils(this);
	}

	private void setUI() {
		allAppUpdateScrollview = (HorizontalScrollView) findViewById(R.id.allAppUpdateScrollview);
		allAppUpdateLL = (LinearLayout) findViewById(R.id.allAppUpdateLL);
		updateTools = (Button) findViewById(R.id.updateTools);
		toolsText = (TextView) findViewById(R.id.update_tools_text);
		toolsBtnBg = (ImageView) findViewById(R.id.update_tools_btn_bg);
		toolsRlBg = (ImageView) findViewById(R.id.update_tools_rl_bg);
		updateBack = (TextView) findViewById(R.id.update_tools_back_text);
		updateTools.setOnClickListener(this);
		updateTools.setOnFocusChangeListener(this);
		allAppUpdateScrollview.setOnFocusChangeListener(this);
		updateTools.requestFocus();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundleW = null;
			// Read up front for the download cases; for the check-result messages these keys are
			// absent and the values are null.
			String packageName = msg.getData().getString("packageName");
			String updateVersion = msg.getData().getString("updateVersion");
			switch (msg.what) {
			case 5555:
				// Takes the listener's list object itself, so later removals here also change what
				// the listener holds.
				updateApks = updateListener.getUpdateApks();
				if (updateApks.size() > 0) {
					setTextView();
					setDate();
					for (int i = 0; i < updateApks.size(); i++) {
						// Logs each offered package with the version it would update to.
						BaseTvLogger.setShowUpDate(mContext,updateApks.get(i).packageName,updateApks.get(i).updateVersion);
					}
				} else {
					updateBack.setVisibility(View.VISIBLE);
					Toast.makeText(mContext, "暂无更新的应用", Toast.LENGTH_LONG)
							.show();
				}
				MyApplication.updateNumber = updateApks.size();
				break;
			case 4444:
				updateBack.setVisibility(View.VISIBLE);
				MyApplication.updateNumber = 0;
				break;
			case 102: // 下载完成
				// Only the first finished version per package is kept; a repeat 102 for the same
				// package does not overwrite it.
				if (updateIdList.get(packageName) == null) {
					updateIdList.put(packageName, updateVersion);
				}
				bundleW = msg.getData();
				// The appId in the message picks the row; a download for an app not listed here
				// has no bar and is ignored.
				ProgressBar updatePbW = updateMap.get(bundleW.getInt("appId"));
				if (updatePbW != null) {
					updatePbW.setProgress(100);
				}
				break;

			case 100:
				removeList(packageName);
				break;

			case 1024:
				// 更新下载进度
				Bundle bundle = msg.getData();
				int ids = bundle.getInt("ids");
				// The long count is cast to int and used directly as the bar value, while the
				// finished case sets 100.
				int count = (int) bundle.getLong("count");
				ProgressBar updatePb = updateMap.get(ids);
				if (updatePb != null) {
					updatePb.setProgress(count);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds one AppUpdateView per entry, with the icon loaded from COVER_BASE_URL2 plus logoPath.
	 * A row whose app DownAppUpdate already reports as downloading shows its bar at once.
	 */
	private void setDate() {
		for (int i = 0; i < updateApks.size(); i++) {
			auv = new AppUpdateView(this);
			fbs.display(auv.getIcon(), Api.COVER_BASE_URL2
					+ updateApks.get(i).logoPath);
			auv.getUpdateName().setText(updateApks.get(i).appName);
			auv.getNumber().setText(
					ApkUtils.mb(updateApks.get(i).size) + "mb");
			if (DownAppUpdate.getDownUpdateItem(updateApks.get(i))) {
				auv.getProgressBar().setVisibility(View.VISIBLE);
			}
			int id = updateApks.get(i).appId;
			updateMap.put(id, auv.getProgressBar());
			allAppUpdateLL.addView(auv);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.allAppUpdateScrollview:
			if (hasFocus) {
				BaseTvLogger.setOnFocus(this,"首页：" + ijiaDataActivityCa + "-更新列表", 0, ijiaDataActivityCa + "-更新列表");
				toolsRlBg.setVisibility(View.VISIBLE);
			} else {
				toolsRlBg.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.updateTools:
			if (hasFocus) {
				BaseTvLogger.setOnFocus(this,"首页：" + ijiaDataActivityCa + "-一键更新", 0, ijiaDataActivityCa + "-一键更新");
				toolsBtnBg.setVisibility(View.VISIBLE);
			} else {
				toolsBtnBg.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updateTools:

			// Does nothing until the check has produced a non-empty list.
			if (updateApks != null && updateApks.size() > 0) {
				if (!setUpdate) {
					setUpdate = true;
				}

				if (setUpdate) {
					for (int i = 0; i < updateApks.size(); i++) {
						// Skips this app's own package and any entry DownAppUpdate already reports
						// as downloading, so a second press starts no duplicate downloads.
						if (!updateApks.get(i).packageName
								.equals("tv.priratix.app")) {
							if (!DownAppUpdate.getDownUpdateItem(updateApks
									.get(i))) {
								DownAppUpdate.publicDown(updateApks.get(i),
										mContext);
							}
						}
					}
					// Shows every row's bar, including rows skipped above.
					Iterator<Map.Entry<Integer, ProgressBar>> iter = updateMap
							.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<Integer, ProgressBar> entry = iter.next();
						ProgressBar mProgressBar = entry.getValue();
						mProgressBar.setVisibility(View.VISIBLE);
					}
					setUpdate = false;
				}

				BaseTvLogger.setOnClick(this,"首页：" + ijiaDataActivityCa + "-一键更新" , null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After returning, for example from the installer, each finished download whose version
		// isInstall now reports is dropped. iter.remove is used so updateIdList can shrink while
		// being iterated.
		if (updateIdList != null && updateIdList.size() > 0) {
			Iterator<Map.Entry<String, String>> iter = updateIdList.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String value = entry.getValue();
				if (isInstall(key, value)) {
					iter.remove();
					removeList(key);
				}
			}

		}
	}

	/**
	 * Puts the count followed by a space in the button text, e.g. three apps give "3 ", and
	 * updates the app-wide counter.
	 */
	private void setTextView() {
		MyApplication.updateNumber = updateApks.size();
		StringBuffer sb = new StringBuffer();
		sb.append(updateApks.size());
		sb.append(" ");
		toolsText.setText(sb.toString());
	}

	/**
	 * Removes the first entry with a matching package and rebuilds all rows and the count. The
	 * break right after remove stops the for-each before it would step through the changed list;
	 * an unknown package changes nothing.
	 */
	public void removeList(String packageName) {

		for (Updatabean mUpdatabean : updateApks) {
			if (mUpdatabean.packageName.equals(packageName)) {
				updateApks.remove(mUpdatabean);
				allAppUpdateLL.removeAllViews();
				setTextView();
				setDate();
				break;
			}
		}
	}

	/**
	 * On back, the pending update check is cancelled and the activity's handler field is cleared
	 * before normal back handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			updateListener.getHttpHandler();
			handler = null;
		}
		return super.onKeyDown(keyCode, event);
	}
}
