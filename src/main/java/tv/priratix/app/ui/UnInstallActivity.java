/*
 * Lists the packages passed in the list extra and lets the user uninstall one by clicking it, or
 * all through the allunsi button, each through the system uninstall screen. Because that screen
 * returns no result, unisApplication sets isfalse and onResume then rechecks every listed package
 * with isInstall, pruning gone ones from list and the adapter and closing when none remain. The
 * static gos and ups are reset in onCreate and changed by list selection and the D-pad before the
 * adapter is refreshed.
 */
package tv.priratix.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.adapter.ListAdapter;
import tv.priratix.app.config.WriApk;
import tv.priratix.app.util.Utils;

public class UnInstallActivity extends Activity implements View.OnFocusChangeListener, View.OnClickListener {

	private ImageButton uninstallAllButton;
	private List<WriApk> list;
	private ListView mylist;
	/**
	 * Set to 0 on create and to 2 on D-pad down, back to 0 on D-pad up from the first row.
	 */
	public static int gos;
	/**
	 * Position of the selected row, -1 until a row is selected.
	 */
	public static int ups;
	private ListAdapter sim;
	/** 上次要移除的包名 */
	private String pendingPackage;
	/**
	 * Set once an uninstall screen has been launched; until then onResume changes nothing.
	 */
	private boolean isfalse = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Utils.noTitleFullScreen(this);
		if (Build.VERSION.SDK_INT > 11) {
			getWindow().getDecorView().setSystemUiVisibility(2);
		}
		setContentView(R.layout.activity_un_install);

		// Expects a serialized List<WriApk>. The adapter keeps a copy of it, so onResume removes
		// each gone package from both.
		list = (List<WriApk>) getIntent().getSerializableExtra("list");
		gos = 0;
		ups = -1;
		initViews();
		gouns();
	}

	@Override
	protected void onResume() {
		// The uninstall screen reports no result, so on return each listed package is checked for
		// whether it is still installed.
		if (isfalse) {
			if (list.size() > 0) {
				// The adapter keeps its own copy of list in the same order, so each gone package
				// is removed from both at the same index.
				for (int i = list.size() - 1; i >= 0; i--) {
					if (!isInstall(list.get(i).packageName)) {
						list.remove(i);
						sim.settop(i);
						sim.removeTop();
					}
				}
				if (list.size() > 0) {
					sim.refresh();
					sim.settop(-1);
				} else {
					this.finish();
				}
			} else {
				this.finish();
			}
		}
		super.onResume();
	}

	private void initViews() {
		mylist = (ListView) findViewById(R.id.lists);
		uninstallAllButton = (ImageButton) findViewById(R.id.allunsi);
		uninstallAllButton.setOnFocusChangeListener(this);
		uninstallAllButton.setOnClickListener(this);
	}

	private void gouns() {
		sim = new ListAdapter(this, list);
		mylist.setAdapter(sim);
		mylist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Recorded so onKeyDown can tell when the first row is selected.
				ups = position;
				ListAdapter adapter = (ListAdapter) parent.getAdapter();
				adapter.setNotifyDataChange(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				unisApplication(list.get(position).packageName);
				// The clicked row is marked as the adapter's top entry while its uninstall screen
				// is open.
				sim.settop(position);

			}
		});
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
		case R.id.allunsi:
			if (hasFocus) {
				uninstallAllButton.setBackgroundResource(R.drawable.allunsi_se);
			} else {
				uninstallAllButton.setBackgroundResource(R.drawable.allunsi);
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.allunsi:
			// Starts one uninstall screen per package. onResume checks every listed package on
			// return.
			for (int i = 0; i < list.size(); i++) {
				unisApplication(list.get(i).packageName);
			}
			break;
		}
	}

	/**
	 * 卸载应用程序 当前界面无法监听
	 */
	private void unisApplication(String name) {
		Intent intent = new Intent(Intent.ACTION_DELETE);
		Uri data = Uri.fromParts("package", name, null);
		intent.setData(data);
		startActivity(intent);
		pendingPackage = name;
		isfalse = true;
	}

	public boolean isInstall(String packagename) {
		boolean installed = true;
		PackageInfo packageInfo;

		try {
			// getPackageInfo throws when the package is missing; the catch turns that into null
			// and so a false result.
			packageInfo = getPackageManager().getPackageInfo(packagename, 1);
		} catch (Exception e) {

			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			installed = false;

		} else {
			installed = true;

		}

		return installed;
	}

	/**
	 * 根据方向键更新焦点区域并刷新列表
	 */
	@Override
	public boolean onKeyDown(int i, KeyEvent event) {
		if (i == KeyEvent.KEYCODE_DPAD_DOWN) {
			gos = 2;
			sim.refresh();
		}
		// D-pad up resets gos only from the first row, and not while ups is still -1 before any
		// selection.
		if (i == KeyEvent.KEYCODE_DPAD_UP && ups == 0) {
			gos = 0;
			sim.refresh();
		}

		return super.onKeyDown(i, event);
	}

}
