/*
 * Shows the package files returned by StatusUtil.queryFilterAppInfo for the intent's "key" extra
 * in a five-column grid, and lets the user install or delete them one at a time or through a
 * checkbox mode. Loading runs on a background thread and hands off to a main-thread Handler, which
 * rebuilds the grid through initData and fullGrid. Per-item checkbox state lives in the static
 * Constants.gouMap, keyed by page, and the int field tag chooses what a grid click does: 1 opens
 * an install or delete dialog, 2 toggles a delete checkbox, 3 toggles an install checkbox. setDou
 * and setAppDou enter checkbox mode; setDou, back, deletle and installAll leave it and reset tag
 * to 1.
 */
package tv.priratix.app.file.manager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbemex.android.logsdk.BaseTvLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import tv.priratix.app.R;
import tv.priratix.app.application.BaseActivity;
import tv.priratix.app.config.AppInfoData;
import tv.priratix.app.network.Constants;
import tv.priratix.app.utils.StatusUtil;

/**
 * 安装包管理
 */
public class InstallPackageManageActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnFocusChangeListener {

	public static final String TAG = "ApkManage";

	/**
	 * Items per page; fullGrid derives pageNo from it, so 17 items give ceil(17 / 8.0) = 3.
	 */
	private static final float APP_PAGE_SIZE = 8.0f;

	Context context = null;

	private List<AppInfoData> mlistAppInfo;

	private GridView appPage;
	private int pageNo;// 一共多少页
	private LayoutInflater inflater;
	private ScrollLayout mScrollLayout;
	private ProgressBar loadingPb;

	/**
	 * Package paths the single-item install dialog acts on; the click handler refills it with
	 * exactly one path before opening that dialog.
	 */
	List<String> path3;
	List<String> path2;

	private List<AppInfoData> apks;
	private ApkGridAdapter adapterAPK;

	/**
	 * True while back should close the screen; false while checkboxes are shown, so back leaves
	 * checkbox mode instead.
	 */
	private boolean isBack = true;
	private ProgressDialog aDialog;

	private TextView ma_tip = null;

	public int n = 0;
	boolean imgflag;
	private boolean isRefresh = false;
	/**
	 * Click mode: 1 normal, 2 choosing files to delete (set by setDou), 3 choosing packages to
	 * install (set by setAppDou).
	 */
	int tag = 1;

	private LinearLayout ll_easy, ll_easy_cont;
	private Button apk_cancel, apk_delete_ok, apk_install_all;// 确认/取消
	private Button apk_pulsh_delete, apk_delete;// 一键安装、删除
	private Button apk_select_all;// 全选
	private ImageView allno;// 没有应用时候的背景图

	/**
	 * True while the checkbox views are visible; setDou uses it to decide between entering and
	 * leaving checkbox mode.
	 */
	private boolean isGouShow = false;
	private TextView number;
	/**
	 * Highest 15-item block reached by selection, passed to adapterAPK.setItem; it only grows
	 * until deletle or installAll set it back to 0.
	 */
	private int pages = 0;
	/**
	 * Count from StatusUtil.getAppSize, read when one-click install is pressed; install mode only
	 * shows and accepts checkboxes for the first appSize positions.
	 */
	private int appSize = 0;
	/**
	 * Positions picked in install mode, stored as both key and value; installAll reads them as
	 * indexes into mlistAppInfo.
	 */
	private HashMap<Integer, Integer> appMap = null;
	List<String> path;
	List<String> path4;
	
	/**
	 * Filter passed to every queryFilterAppInfo call, so reloads after install or delete use the
	 * same filter as the first load.
	 */
	private String key = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Prefix for every log label built in this class, so it has to be set before any logging
		// or grid callback runs.
		ijiaDataActivityCa = "安装包管理";
		setContentView(R.layout.activity_install_package_manage);
		 
		key = getIntent().getStringExtra("key");
		 
		inflater = LayoutInflater.from(this);
		initUI();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// isRefresh is set after the system installer is launched, so returning from it reloads
		// the list; this query runs on the main thread, unlike setDate.
		if (isRefresh) {
			mlistAppInfo = StatusUtil.queryFilterAppInfo(this, key);
			initData();
		}
		// Both path lists are recreated on every resume, dropping any path left from before the
		// pause.
		path3 = new ArrayList<String>();
		path2 = new ArrayList<String>();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// gouMap is static and holds checkbox views from this screen's grid, so it is emptied here
		// so those views are not kept after the activity is gone.
		if(Constants.gouMap !=null){
			Constants.gouMap.clear();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/** 初始化UI */
	private void initUI() {

		appMap = new HashMap<Integer, Integer>();
		ma_tip = (TextView) findViewById(R.id.ma_tip);
		ma_tip.setText("< 安装包\t    |");
		allno = (ImageView) findViewById(R.id.all_no);
		apk_delete = (Button) findViewById(R.id.apk_delete);
		apk_delete.setOnClickListener(this);
		apk_delete.setOnFocusChangeListener(this);
		apk_pulsh_delete = (Button) findViewById(R.id.apk_pulsh_delete);
		apk_pulsh_delete.setOnFocusChangeListener(this);
		apk_pulsh_delete.setOnClickListener(this);
		ll_easy = (LinearLayout) findViewById(R.id.ll_easy);
		ll_easy_cont = (LinearLayout) findViewById(R.id.ll_easy_cont);
		apk_cancel = (Button) findViewById(R.id.apk_cancel);
		apk_cancel.setOnClickListener(this);
		apk_cancel.setOnFocusChangeListener(this);
		apk_select_all = (Button) findViewById(R.id.apk_select_all);
		apk_select_all.setOnClickListener(this);
		apk_select_all.setOnFocusChangeListener(this);
		apk_delete_ok = (Button) findViewById(R.id.apk_delete_ok);
		apk_delete_ok.setOnClickListener(this);
		apk_delete_ok.setOnFocusChangeListener(this);

		apk_install_all = (Button) findViewById(R.id.apk_install_all);
		apk_install_all.setOnClickListener(this);
		apk_install_all.setOnFocusChangeListener(this);
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutAPK);
		loadingPb = (ProgressBar) findViewById(R.id.gda_loading_pb);
		number = (TextView) findViewById(R.id.ma_numb);
		mScrollLayout.setVisibility(View.VISIBLE);
		loadingPb.setVisibility(View.VISIBLE);
		// Both buttons stay unclickable until fullGrid has built a grid with at least one item.
		apk_pulsh_delete.setClickable(false);
		apk_delete.setClickable(false);
		setDate();
	}

	/**
	 * 设置数据
	 * */
	private  void setDate() {

		// The query runs off the main thread; the result is published through the handler, which
		// alone touches the views.
		new Thread() {

			public void run() {
				try {
					mlistAppInfo = StatusUtil.queryFilterAppInfo(
							InstallPackageManageActivity.this, key);
					// Sent only when the query returns without throwing; on an exception the
					// progress bar stays visible and the grid is not rebuilt.
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};

		}.start();

	}

	/** 初始化数据 */
	private void initData() {
		// An empty result shows the placeholder image and hides both action buttons instead of
		// building a grid.
		if (mlistAppInfo.size() < 1) {
			allno.setVisibility(View.VISIBLE);
			apk_pulsh_delete.setVisibility(View.GONE);
			apk_delete.setVisibility(View.GONE);
			number.setText("\t0\t");
		} else {
			fullGrid();
		}
	}

	/**
	 * Created during field initialization on the main thread, so handleMessage runs there and may
	 * update views after setDate's background query.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadingPb.setVisibility(View.GONE);
				mScrollLayout.setVisibility(View.VISIBLE);
				initData();
				break;
			}
			// Runs for every message, so any message, not just what 1, ends the loading state.
			loadingPb.setVisibility(View.GONE);
			mScrollLayout.setVisibility(View.VISIBLE);
		}
	};

	/** 组装分页显示 */
	public void fullGrid() {

		// Each rebuild drops the old grid and replaces gouMap, so every earlier checkbox state is
		// lost.
		mScrollLayout.removeAllViews();
		pageNo = (int) Math.ceil((float) mlistAppInfo.size() / APP_PAGE_SIZE);
		number.setText("\t"+mlistAppInfo.size()+"\t");
		// Only key 0 is created here, and one GridView holds every item, so the click and mode
		// code in practice finds a single list under page 0.
		Constants.gouMap = new HashMap<Integer,List<Gou>>();
		List<Gou> gouLIst = new ArrayList<Gou>();
		Constants.gouMap.put(0,gouLIst);
		appPage = new GridView(this);
		adapterAPK = new ApkGridAdapter(mlistAppInfo, this, 0, isRefresh);
		appPage.setAdapter(adapterAPK);
		appPage.setNumColumns(5);
		appPage.setVerticalSpacing(10);
		appPage.setHorizontalSpacing(10);
		appPage.setOnItemClickListener(listener);
		appPage.setOnItemLongClickListener(listenerLong);
		appPage.setOnItemSelectedListener(listenerSelected);
		appPage.setFocusable(true);
		appPage.setSelector(R.drawable.file_myapp_item_bg);
		appPage.setFocusableInTouchMode(true);
		appPage.setVerticalScrollBarEnabled(false);
		mScrollLayout.addView(appPage);
		mScrollLayout.requestFocus();
		// Reached only from paths where the list is non-empty, so the buttons disabled in initUI
		// become clickable here.
		if (mlistAppInfo != null && mlistAppInfo.size() > 0) {
			apk_pulsh_delete.setClickable(true);
			apk_delete.setClickable(true);
		}

	}

	public AdapterView.OnItemSelectedListener listenerSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// Only tracked outside checkbox mode. positionto is 1-based and split into blocks of
			// 15: position 11 gives 12 (rem 12 > 10) so temp 1, position 14 gives 15 (rem 0) so
			// temp 1, position 4 gives 5 so temp stays 0, and position 26 gives 27 so temp 2.
			if (!isGouShow) {
				int positionto = position + 1;
				int temp = 0;
				int yu = positionto % 15;
				int chu = positionto / 15;
				if (yu == 0) {
					temp = chu;
				} else if (yu > 10) {
					temp = chu + 1;
				}
				// The adapter is told about a block only when selection moves past the highest one
				// reached so far.
				if (pages < temp) {
					pages = temp;
					adapterAPK.setItem(pages, isGouShow);
					adapterAPK.notifyDataSetChanged();
				}
				BaseTvLogger.setOnFocus(InstallPackageManageActivity.this,getNumber(position+1 ),position+1, "");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	public AdapterView.OnItemLongClickListener listenerLong = new AdapterView.OnItemLongClickListener() {

		// Long press toggles delete checkbox mode; returning false reports the event as not
		// consumed.
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			setDou();
			return false;
		}
	};

	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item view's tag is a list: index 0's type separates special items from package
			// items, 1 is the package list, 2 a flag, 3 the file path and 4 the gouMap page key.
			List<Object> paramsList = (List<Object>) view.getTag();
			final int page = (Integer) paramsList.get(4);
			if (tag == 1) {
				if (paramsList.get(0) instanceof Integer) {
					// For a special item only position 1 reacts, showing a ProgressDialog with a
					// custom layout.
					if (position == 1) {
						View pView = inflater.inflate(
								R.layout.file_progressdialog_layout, null);
						aDialog = new ProgressDialog(
								InstallPackageManageActivity.this);
						aDialog.show();
						aDialog.setContentView(pView);
					}
				} else {
					apks = (List<AppInfoData>) paramsList.get(1);
					imgflag = (Boolean) paramsList.get(2);
					String pkg_path = (String) paramsList.get(3);
					imgflag = !imgflag;
					apks.get(position).getAppicon();
					// Installed packages get the delete dialog; others get the install dialog,
					// with path3 holding only this one file.
					if (apks.get(position).isInstal()) {
						deletediog(apks.get(position).getAppname(), pkg_path,apks.get(position).getAppicon());
					} else {
						path3.clear();
						path3.add(pkg_path);
						intall(apks.get(position).getAppname(), apks.get(position).getAppicon());
					}
				}
			} else if(tag == 2){
				
				
				Set<Integer> setKey = Constants.gouMap.keySet();
				
				for(Integer key : setKey) {
				
					// key is an Integer and page an int, so this unboxes and compares values, not
					// references.
					if(key == page){
					
						List<Gou>  list = Constants.gouMap.get(key);
						// Each click flips the item's checked flag and drawable, and
						// adapterAPK.setPosition is called either way.
						if(!(list.get(position).tagGou)){
							list.get(position).tagGou = true;
							list.get(position).gou.setBackgroundResource(R.drawable.gou_se);
							adapterAPK.setPosition(position);
							
						}else{
							list.get(position).tagGou = false;
							list.get(position).gou.setBackgroundResource(R.drawable.gou);
							adapterAPK.setPosition(position);
							
						}
					}
				}
			}else if(tag == 3){
				
				
				Set<Integer> setKey = Constants.gouMap.keySet();
				
				for(Integer key : setKey) {
				
					if(key == page){
					
						List<Gou>  list = Constants.gouMap.get(key);
						
						
						 // Clicks at or past appSize are ignored in install mode, matching the
						 // checkboxes setAppDou made visible; setAppMap keeps appMap in step with
						 // the flag.
						 if(position < appSize){
							 if(!(list.get(position).tagGou)){
								 list.get(position).tagGou = true;
								 list.get(position).gou.setBackgroundResource(R.drawable.gou_se);
								 adapterAPK.setPosition(position);
								 setAppMap(position);
							
						 }else{
							list.get(position).tagGou = false;
							list.get(position).gou.setBackgroundResource(R.drawable.gou);
							adapterAPK.setPosition(position);
							setAppMap(position);
						   }
						 }
					}
				}
			}

			// Every click is logged with its grid coordinate whatever the mode.
			BaseTvLogger.setOnClick(InstallPackageManageActivity.this,
					getNumber(position+1), "");
		}
	};
	
	/**
	 * positionP is 1-based. The result is ijiaDataActivityCa + "-xy_" + row + ":" + column, 6 per
	 * row. Example: 3 gives "xy_1:3", 6 gives "xy_1:6" and 8 gives "xy_2:2".
	 */
	private String getNumber(int positionP) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(ijiaDataActivityCa);
		buffer.append("-");
		buffer.append("xy_");
		int chuQ = (positionP - 1) / 6 + 1;
		// Neither guard fires for positive input; for positionP 0, (−1)/6 is 0 so chuQ is 1, and
		// (−1)%6 + 1 is 0 so yuQ becomes 5, giving "xy_1:5".
		if(chuQ == 0){
			chuQ = 1;
		}
		buffer.append(chuQ);
		buffer.append(":");
		int yuQ = (positionP - 1) % 6 + 1;
		if(yuQ == 0){
			yuQ = 5;
		}
		buffer.append(yuQ);
		return buffer.toString();
	}

	/**
	 * Toggles the position in appMap: a first call adds it, a second removes it.
	 */
	private void setAppMap(int position) {
		
		if(appMap.get(position) == null){
			appMap.put(position,position);
		}else{
			appMap.remove(position);
		}
		
	}
	/**
	 * True when the next select-all press should check everything; setAllDou flips it and setDou
	 * resets it to true.
	 */
	private boolean isAll = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In checkbox mode back only leaves the mode, since setDou runs with isGouShow true,
			// and the key is consumed.
			if (!isBack) {
				setDou();
				return true;
			} else {
				if(Constants.gouMap !=null){
					Constants.gouMap.clear();
				}
				finish();
			}
		}
		// After finish the key is still passed on to super.onKeyDown.
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * The grid uses listenerSelected, not the activity, so these interface methods stay empty.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Opens the confirm dialog for the package paths in path3, showing the given name and icon
	 * over a background dimmed by 0.55.
	 */
	private void intall(String name, Drawable icon) {
		final Dialog exitDialog = new Dialog(this, R.style.Transparent);
		RelativeLayout ll = (RelativeLayout) inflater.inflate(
				R.layout.file_intall_item_layout, null);

		Button submit = (Button) ll.findViewById(R.id.submit);
		Button cancel = (Button) ll.findViewById(R.id.cancel);
		TextView apk = (TextView) ll.findViewById(R.id.apkname);
		ImageView myico = (ImageView) ll.findViewById(R.id.intallico);
		myico.setImageDrawable(icon);

		apk.setText("" + name);

		WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();

		lp.dimAmount = 0.55f;
		exitDialog.getWindow().setAttributes(lp);
		exitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Cancel deletes every file listed in path3 from storage, then reloads and
				// rebuilds the grid; an empty reload also runs initData to show the empty state.
				for (int i = 0; i < path3.size(); i++) {
					StatusUtil.deleteFile(path3.get(i));
				}
				path3 = new ArrayList<String>();
				mlistAppInfo = StatusUtil.queryFilterAppInfo(InstallPackageManageActivity.this, key);

				if (mlistAppInfo.size() < 1) {
					fullGrid();
					initData();
				} else {
					fullGrid();
				}
				BaseTvLogger.setOnClick(InstallPackageManageActivity.this,
						ijiaDataActivityCa + "-提示框-" + "安装", null);
				exitDialog.dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (path3.size() >= 0) {
					for (int i = 0; i < path3.size(); i++) {
						Intent intent1 = new Intent(Intent.ACTION_VIEW);
						intent1.setDataAndType(Uri.parse("file://"
								+ path3.get(i)),
								"application/vnd.android.package-archive");
						startActivity(intent1);
						// Marks that onResume must reload, since returning from the installer may
						// change which packages are installed.
						isRefresh = true;
					}
				}
				BaseTvLogger.setOnClick(InstallPackageManageActivity.this,
						ijiaDataActivityCa + "-提示框-" + "删除", null);
				exitDialog.dismiss();
			}
		});

		exitDialog.setContentView(ll);
		exitDialog.show();
		submit.requestFocus();

	}

	/**
	 * Same dialog layout as intall but with different button images; confirm deletes the file at
	 * apkPath and rebuilds the grid, cancel only closes.
	 */
	private void deletediog(String appName, final String apkPath, Drawable icon) {
		final Dialog exitDialog = new Dialog(this, R.style.Transparent);
		RelativeLayout ll = (RelativeLayout) inflater.inflate(
				R.layout.file_intall_item_layout, null);

		Button submit = (Button) ll.findViewById(R.id.submit);
		submit.setBackgroundResource(R.drawable.file_xiezai);
		Button cancel = (Button) ll.findViewById(R.id.cancel);
		cancel.setBackgroundResource(R.drawable.file_quxiao);

		TextView nums = (TextView) ll.findViewById(R.id.apkname);
		nums.setText(appName);
		ImageView myico = (ImageView) ll.findViewById(R.id.intallico);
		myico.setImageDrawable(icon);
		WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();

		lp.dimAmount = 0.55f;
		exitDialog.getWindow().setAttributes(lp);
		exitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatusUtil.deleteFile(apkPath);
				path = new ArrayList<String>();
				mlistAppInfo = StatusUtil.queryFilterAppInfo(
						InstallPackageManageActivity.this, key);
				// After deleting the last file the grid is rebuilt empty and initData then shows
				// the placeholder and hides the buttons.
				if (mlistAppInfo.size() < 1) {
					fullGrid();
					initData();
				} else {
					fullGrid();
				}
				BaseTvLogger.setOnClick(InstallPackageManageActivity.this,
						ijiaDataActivityCa + "-提示框-" + "删除", null);
				exitDialog.dismiss();

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseTvLogger.setOnClick(InstallPackageManageActivity.this,
						ijiaDataActivityCa + "-提示框-" + "取消", null);
				exitDialog.dismiss();

			}
		});
		exitDialog.setContentView(ll);

		exitDialog.show();
		submit.requestFocus();

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// For each button, gaining focus logs it and shows its focused drawable; losing focus
		// restores its normal drawable.
		switch (v.getId()) {
		  case R.id.apk_pulsh_delete:
			if (hasFocus) {
				BaseTvLogger.setOnFocus(InstallPackageManageActivity.this,
						ijiaDataActivityCa + "-" + "一键安装", 0, "一键安装");
				StatusUtil.btnChangeBackground(apk_pulsh_delete,
						R.drawable.file_btn_delete_pulsh_f);
			} else {
				
				StatusUtil.btnChangeBackground(apk_pulsh_delete,
						R.drawable.file_btn_delete_pulsh_bg);
			}
			break;
		case R.id.apk_delete:
			if (hasFocus) {
				BaseTvLogger.setOnFocus(InstallPackageManageActivity.this,
						ijiaDataActivityCa + "-" + "删除", 0,"删除");
				StatusUtil.btnChangeBackground(apk_delete,
						R.drawable.file_btn_delete_f);
			} else {
				
				StatusUtil.btnChangeBackground(apk_delete,
						R.drawable.file_btn_delete_bg);
			}
			break;
		case R.id.apk_cancel:
			if (hasFocus) {
				BaseTvLogger.setOnFocus(InstallPackageManageActivity.this,
						ijiaDataActivityCa + "-" + "取消", 0,"取消");
				StatusUtil
						.btnChangeBackground(apk_cancel, R.drawable.file_cancel_f);
			} else {
				 
				StatusUtil.btnChangeBackground(apk_cancel,
						R.drawable.file_cancel_bg);
			}
			break;
		case R.id.apk_select_all:
			if (hasFocus) {
				BaseTvLogger.setOnFocus(InstallPackageManageActivity.this,
						ijiaDataActivityCa + "-" + "全选", 0,"全选");
				StatusUtil.btnChangeBackground(apk_select_all,
						R.drawable.file_select_all_f);
			} else {
 
				StatusUtil.btnChangeBackground(apk_select_all,
						R.drawable.file_select_all_bg);
			}
			break;
		case R.id.apk_delete_ok:
			if (hasFocus) {
				BaseTvLogger.setOnFocus(InstallPackageManageActivity.this,
						ijiaDataActivityCa + "-" + "确认删除", 0,"确认删除");
				StatusUtil.btnChangeBackground(apk_delete_ok,
						R.drawable.file_delete_ok_f);
			} else {
				
				StatusUtil.btnChangeBackground(apk_delete_ok,
						R.drawable.file_delete_ok_bg);
			}
			break;
		case R.id.apk_install_all:
			if (hasFocus) {
				BaseTvLogger.setOnFocus(InstallPackageManageActivity.this,
						ijiaDataActivityCa + "-" + "确认安装", 0,"确认安装");
				StatusUtil.btnChangeBackground(apk_install_all,
						R.drawable.file_install_ok_f);
			} else {
 
				StatusUtil.btnChangeBackground(apk_install_all,
						R.drawable.file_install_ok_bg);
			}
			break;
	}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apk_pulsh_delete:
			BaseTvLogger.setOnClick(InstallPackageManageActivity.this,
					ijiaDataActivityCa + "-" + "一键安装", null);
			// A count of 0 means there is nothing to pick, so a toast is shown instead of entering
			// install mode.
			appSize = StatusUtil.getAppSize();
			if (appSize > 0) {
				setAppDou();
			} else {

				Toast.makeText(InstallPackageManageActivity.this, "所有应用已安装",
						Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.apk_delete:
			BaseTvLogger.setOnClick(InstallPackageManageActivity.this,
					ijiaDataActivityCa + "-" + "删除", null);
			setDou();
			break;
		case R.id.apk_cancel:
			BaseTvLogger.setOnClick(InstallPackageManageActivity.this,
					ijiaDataActivityCa + "-" + "取消", null);
			setDou();
			break;
		case R.id.apk_select_all:
			BaseTvLogger.setOnClick(InstallPackageManageActivity.this,
					ijiaDataActivityCa + "-" + "全选", null);
			setAllDou();
			break;
		case R.id.apk_delete_ok:
			BaseTvLogger.setOnClick(InstallPackageManageActivity.this,
					ijiaDataActivityCa + "-" + "确认删除", null);
			deletle();
			break;
		case R.id.apk_install_all:
			BaseTvLogger.setOnClick(InstallPackageManageActivity.this,
					ijiaDataActivityCa + "-" + "确认安装", null);
			installAll();

			break;

		default:
			break;
		}

	}

	private void installAll() {

		// Each value in appMap indexes mlistAppInfo, so the list must be the same one the choices
		// were made against; with nothing chosen only a toast is shown.
		if (appMap.size() > 0) {
			Set<Integer> setKey = appMap.keySet();
			for (Integer key : setKey) {
				final int path = appMap.get(key);
				Intent intent1 = new Intent(Intent.ACTION_VIEW);
				intent1.setDataAndType(
						Uri.parse("file://"
								+ mlistAppInfo.get(path).getApppath()),
						"application/vnd.android.package-archive");
				startActivity(intent1);

			}
			appMap.clear();
			// isGouShow is still true here, so setDou leaves checkbox mode; setDate then reloads
			// the list in the background.
			setDou();
			setDate();
			pages = 0;
			tag = 1;
		} else {
			Toast.makeText(this, "请选择要安装的应用", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Enters install mode only when no checkboxes are showing. It clears old picks, swaps the
	 * delete-confirm button for install-confirm and shows unchecked boxes for the first appSize
	 * items, so each gouMap list must hold at least appSize entries.
	 */
	private void setAppDou() {
		if (!isGouShow) {
			if(appMap.size() >0 ){
				appMap.clear();
			}
			isBack = false;
			ll_easy_cont.setVisibility(View.VISIBLE);
			ll_easy.setVisibility(View.GONE);
			apk_delete_ok.setVisibility(View.GONE);
			apk_install_all.setVisibility(View.VISIBLE);
			Set<Integer> setKey = Constants.gouMap.keySet();
			for(Integer key : setKey) {
				List<Gou>  list =  Constants.gouMap.get(key);
				for (int i = 0; i < appSize; i++) {
					list.get(i).gou.setVisibility(View.VISIBLE);
					list.get(i).gou.setBackgroundResource(R.drawable.gou);
				}
			}
			isGouShow = true;
			tag = 3;
		}
	}

	/**
	 * Toggles checkbox mode: from normal it shows unchecked boxes on every item and sets tag 2;
	 * otherwise it hides the boxes, clears every checked flag and the adapter's positions, and
	 * returns to tag 1 with back closing the screen again.
	 */
	private void setDou() {
		if (!isGouShow) {
			isBack = false;
			ll_easy_cont.setVisibility(View.VISIBLE);
			ll_easy.setVisibility(View.GONE);
			apk_install_all.setVisibility(View.GONE);
			apk_delete_ok.setVisibility(View.VISIBLE);
			Set<Integer> setKey = Constants.gouMap.keySet();
			for(Integer key : setKey) {
				List<Gou>  list = Constants.gouMap.get(key);
				for (int i = 0; i < list.size(); i++) {
					list.get(i).gou.setVisibility(View.VISIBLE);
					list.get(i).gou.setBackgroundResource(R.drawable.gou);
				}
			}
			isGouShow = true;
			tag = 2;
		} else {
			ll_easy_cont.setVisibility(View.GONE);
			ll_easy.setVisibility(View.VISIBLE);
			isBack = true;
			
			Set<Integer> setKey = Constants.gouMap.keySet();
			for(Integer key : setKey) {
				List<Gou>  list = Constants.gouMap.get(key);
				for (int i = 0; i < list.size(); i++) {
					list.get(i).gou.setVisibility(View.GONE);
					list.get(i).tagGou = false;
				}
			}
			isGouShow = false;
			tag = 1;
			isAll = true;
			adapterAPK.clearPosition();
		}
	}

	/**
	 * Alternates between checking and unchecking everything. In install mode (tag 3) only the
	 * first appSize items are checked and recorded in appMap; in other modes every item in each
	 * list is checked. Unchecking clears all flags, the adapter positions and, in install mode,
	 * appMap.
	 */
	private void setAllDou() {
		if (isAll) {
			adapterAPK.clearPosition();
			Set<Integer> setKey = Constants.gouMap.keySet();
			for(Integer key : setKey) {
				List<Gou>  list = Constants.gouMap.get(key);
				if (tag == 3) {
				for (int i = 0; i < appSize; i++) {
					list.get(i).tagGou = true;
					list.get(i).gou.setBackgroundResource(R.drawable.gou_se);
					adapterAPK.setPosition(i);
					appMap.put(i, i);
					
				}
				
				}else{
					for (int i = 0; i < list.size(); i++) {
						list.get(i).tagGou = true;
						list.get(i).gou.setBackgroundResource(R.drawable.gou_se);
						adapterAPK.setPosition(i);
					}
				}
			}
			isAll = false;
		} else {
			Set<Integer> setKey = Constants.gouMap.keySet();
			for(Integer key : setKey) {
				List<Gou>  list = Constants.gouMap.get(key);
				for (int i = 0; i < list.size(); i++) {
					list.get(i).tagGou = false;
					list.get(i).gou.setBackgroundResource(R.drawable.gou);
				}
			}
			if(tag == 3){
				appMap.clear();
			}
			adapterAPK.clearPosition();
			isAll = true;
		}
	}

	/**
	 * Deletes the file of every checked item, leaves checkbox mode and reloads; the progress bar
	 * stays up until the handler gets the reload result.
	 */
	private void deletle() {
		loadingPb.setVisibility(View.VISIBLE);
		mScrollLayout.setVisibility(View.GONE);
		Set<Integer> setKey = Constants.gouMap.keySet();
		for(Integer key : setKey) {
			List<Gou>  list = Constants.gouMap.get(key);
		for(int i =0;i<list.size();i++){
			if(list.get(i).tagGou){
				// File.delete signals failure only through its return value, which is not read; a
				// file that remains shows up again after the reload.
				File file = new File(list.get(i).path);
				file.delete();
			}
		}
		}
		pages = 0;
		tag = 1;
		// Called while isGouShow is true, so this exits checkbox mode and resets isAll and the
		// adapter positions.
		setDou();
		mScrollLayout.removeAllViews();
		setDate();
	}
}
