/*
 * Runs a cloud app-backup screen with three tabs over one grid of apps: recovery (1), manage (2)
 * and backup (3). Focusing a tab button sets tab and calls getBackupAPP, which fetches the
 * server's list of backed-up package names in a background task. getUserBF then either lists
 * installed non-system apps directly (tab 3) or, through getAllApp and getAppXQ, fetches details
 * for the packages in listLocalData and keeps the ones the tab shows. setDat binds the grid once
 * mlistAppInfo is filled. Clicking an item uploads a backup, deletes one or starts a download,
 * depending on tab, and a backup or delete reply that reports success reloads the list.
 */
package tv.priratix.app.file.manager;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.obbemex.android.logsdk.BaseTvLogger;
import com.obbemex.android.logsdk.TvLogger;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import tv.priratix.app.R;
import tv.priratix.app.apk.download.AppDownStart;
import tv.priratix.app.application.BaseActivity;
import tv.priratix.app.entity.AppBFData;
import tv.priratix.app.entity.AppDownStartBean;
import tv.priratix.app.network.Constants;
import tv.priratix.app.user.UserHttpClient;
import tv.priratix.app.user.UserUtil;
import tv.priratix.app.utils.GsonUtil;

/**
 * Registered as the focus listener of the three tab buttons and the grid; onFocusChange switches
 * on the view id.
 */
public class CloudManageActivity1 extends BaseActivity implements View.OnFocusChangeListener {
	@ViewInject(R.id.cloud_manage_gridview)
	private GridView gridView;

	@ViewInject(R.id.cloud_manage_delete_bg)
	private ImageView ivDelete;
	
	@ViewInject(R.id.cloud_manage_recovery_bg)
	private ImageView ivRecovery;
	
	@ViewInject(R.id.cloud_manage_backup_bg)
	private ImageView ivBackup;
	
	@ViewInject(R.id.cloud_manage_backup)
	private FrameLayout btnBackup;

	@ViewInject(R.id.cloud_manage_delete)
	private FrameLayout btnDelete;

	@ViewInject(R.id.cloud_manage_recovery)
	private FrameLayout btnRecovery;

	@ViewInject(R.id.cloud_manage_backup_bg_default)
	private ImageView ivBackupDefault;

	@ViewInject(R.id.cloud_manage_recovery_bg_default)
	private ImageView ivRecoveryDefault;

	@ViewInject(R.id.cloud_manage_delete_bg_default)
	private ImageView ivDeleteDefault;
	
	@ViewInject(R.id.cloud_manage_delete_icon)
	private ImageView ivDeleteIcon;
	
	@ViewInject(R.id.cloud_manage_recovery_icon)
	private ImageView ivRecoverIcon;
	
	@ViewInject(R.id.cloud_manage_backup_icon)
	private ImageView ivBackupIcon;

	/**
	 * Re-read from gridView.getAdapter() after each highlight change; onFocusChange and onKeyDown
	 * use it only when it is non-null.
	 */
	private CloudManageAdapter cloudManageAdapter = null;

	private int thisId;
	final String StartBackupActivity = "开始备份-";

	private PackageManager pm;
	/**
	 * Set false when the backup tab loses focus and true after each grid selection; while false,
	 * onItemSelected resets the selection to item 0 instead of highlighting the chosen item.
	 */
	protected boolean gotFouces;
	private boolean isRefresh = false;

	/**
	 * These maps are recreated empty by every getBackupAPP call.
	 */
	private HashMap<Integer, Integer> appMap = null;
	private HashMap<Integer, String> appPackegeMap = null;
	private HashMap<Integer, Gou> appAppUrlMap = null;

	private GridView appPage;

	private Button startbf;
	private Button startqx;
	/**
	 * Items per grid page; it is a float so the division in setDat keeps its fraction before
	 * Math.ceil.
	 */
	private static final float APP_PAGE_SIZE = 12;
	private int pageNo;
	private int tag = 2;
	private Object i;
	private UserHttpClient uhc = uhc = new UserHttpClient();
	/**
	 * Package names queryFilterAppInfo leaves out of the backup tab's list; it starts empty.
	 */
	private List<String> listBackupData = new ArrayList<String>();
	/**
	 * Package names sent to the server by getAppS. It is filled from installed apps on create,
	 * replaced in getUserBF by the server's list, and appended to by queryFilterAppInfo, so it can
	 * hold duplicates.
	 */
	private List<String> listLocalData = new ArrayList<String>();
	private String appname;
	/**
	 * Items the grid shows, indexed by the clicked position. Each getBackupAPP call installs a new
	 * list, and the async callbacks compare against it to drop replies from older requests.
	 */
	private List<AppBFData> mlistAppInfo = null;
	/**
	 * Tab codes; tab holds one of these and starts at 2 (manage).
	 */
	private int RECOVERY = 1;
	private int DELETE = 2;
	private int BACKUP = 3;
	private int tabId;
	public int tab = 2;
	private BitmapUtils fb = null;
	private AppDownStart ads = null;
	/**
	 * Last clicked grid position, or -1 before any click; setDat uses it to restore the selection
	 * after a reload.
	 */
	private int clickPostion = -1;
	private HttpUtils http = new HttpUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_manage);
		// Fills the @ViewInject fields from the layout just set; it must run before initView,
		// which registers listeners on those views.
		ViewUtils.inject(this);

		// Prefix added to every focus and click event this screen logs.
		ijiaDataActivityCa = "云端管理页面";
		fb = new BitmapUtils(this);
		initView();
		initData();
	}
	/**
	 * getLocalData also sets pm, which isInstalled relies on later.
	 */
	private void initData() {
		getLocalData();
		getBackupData();
	}
	
	private void getBackupData() {
	}

	/**
	 * Collects the package names of installed apps, in display-name order, that have a readable
	 * version name, lack FLAG_SYSTEM and are not in the fixed exclusion list.
	 */
	private void getLocalData(){
		pm = getPackageManager();
		// 获得系统中所有安装过的应用
		List<ApplicationInfo> listAppcations = pm
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

		Collections.sort(listAppcations,
				new ApplicationInfo.DisplayNameComparator(pm));
		List<AppBFData> appInfos = new ArrayList<AppBFData>();
		String versionName = null;
		for (ApplicationInfo appInfo : listAppcations) {
			// A package whose lookup fails gets a null versionName and is skipped by the filter,
			// so one bad entry does not stop the loop.
			try {  
				versionName = pm.getPackageInfo(appInfo.packageName, 0).versionName;  
			} catch (Exception e) {  
				versionName = null;
				TvLogger.exception(e,"根据查询条件，查询特定的ApplicationInfo");
			}  
			// The AND result is 0 when the system bit is clear and positive when it is set, so <=
			// 0 keeps only non-system apps.
			if (versionName != null	&& (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
					&& !appInfo.packageName.equals("tv.priratix.app")
					&& !appInfo.packageName.equals("tv.priratix.app")
					&& !appInfo.packageName.equals("com.obbeMex")
					&& !appInfo.packageName.equals("com.obbemex.phoneassistant")
					&& !appInfo.packageName.equals("com.javasky")
					&& !appInfo.packageName.equals("com.uvchip.mediacenter")
					&& !appInfo.packageName.equals("com.rooney.sysmanager2")
					&& !appInfo.packageName.equals("com.gamehome.djhappylord")
					&& !appInfo.packageName.equals("com.nubee.japanlife")
					&& !appInfo.packageName.equals("com.subatomicstudios")
					&& !appInfo.packageName.equals("com.kandian.vodapp4tv")
					&& !appInfo.packageName.equals("com.carrot.carrotfantasy")
					&& !appInfo.packageName.equals("com.tencent.qqlivehd")
					&& !appInfo.packageName.equals("com.ezone.Diversion")
					&& !appInfo.packageName.equals("com.bf.sgs.hdexp")
					&& !appInfo.packageName.equals("com.zeptolab.gamevil.ctr.paid")
					&& !appInfo.packageName.equals("com.blyts.greedyspiders")
					&& !appInfo.packageName.equals("com.halfbrick.fruitninjapib")
					&& !appInfo.packageName.equals("com.popcap.pvzq")
					&& !appInfo.packageName.equals("com.dolphin.browser.xf")
					&& !appInfo.packageName.equals("com.gq.ani")){
				listLocalData.add(appInfo.packageName);
			}
		}
		
	}
	/**
	 * Starts a reload for the current tab: it resets the lookup maps, installs a fresh empty
	 * mlistAppInfo and fetches the backed-up package list off the main thread.
	 */
	@SuppressLint("UseSparseArrays")
	private void getBackupAPP() {
		appMap = new HashMap<Integer, Integer>();
		appPackegeMap = new HashMap<Integer, String>();
		Constants.gouMap = new HashMap<Integer, List<Gou>>();
		mlistAppInfo = new ArrayList<AppBFData>();
		appAppUrlMap = new HashMap<Integer, Gou>();
		// Captures the list this request belongs to. If a later getBackupAPP replaces mlistAppInfo
		// before this reply arrives, onPostExecute discards the reply, so results from two tabs
		// are not mixed.
		final List<AppBFData> requestList = mlistAppInfo;
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				// The network call runs in doInBackground; a null result is reported as a failure
				// in onPostExecute.
				String url = UserUtil.getAppPackage(mContext);
				String result = uhc.setGet(url);
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				if (requestList != mlistAppInfo) {
					return;
				}
				if (result != null) {
					getUserBF(result);
				} else {
					onStartToast("获取备份失败");
				}
			}

		}.execute();
	}
	
	private void initView() {
		gridView.setOnFocusChangeListener(this);
		gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapter,
							View view, int position, long id) {

						BaseTvLogger.setOnClick(
								mContext,
								ijiaDataActivityCa + "-应用备份—列表数据", null);

						// Highlights the item only when the grid has focus and gotFouces is set.
						// Otherwise the selection resets to item 0, and then gotFouces is set so
						// that later moves highlight normally.
						if (gridView.hasFocus() && gotFouces == true) {
							cloudManageAdapter.changeView(position);
							cloudManageAdapter = (CloudManageAdapter) gridView
									.getAdapter();
							cloudManageAdapter.notifyDataSetChanged();

						} else {
							gridView.setSelection(0);
						}
						gotFouces = true;
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapter) {
						String sInfo = "什么也没选！";
						Toast.makeText(getApplicationContext(), sInfo,
								Toast.LENGTH_LONG).show();
					}
				});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					 // Stored so setDat can restore the selection when the list reloads after this
					 // action.
					 clickPostion = position;
					// Guards the get calls below against an empty list; position is used directly
					// as an index into mlistAppInfo.
					if (mlistAppInfo.size() > 0) {
						String packageName = mlistAppInfo.get(position).getApppackage();
						String apkUrl = mlistAppInfo.get(position).getApkUrl();
						int apkId = mlistAppInfo.get(position).getId();
						// The id is added to the adapter's static set before the tab branch, so
						// backup and delete clicks add it too.
						CloudManageAdapter.downloadIndexs.add(apkId);
					    Log.e("ding", "tab----------->"+tab);
						// Tab 3 uploads the package as a backup, tab 2 deletes its backup and tab
						// 1 starts downloading its apk.
						if (tab == 3) {
						    setAPP(packageName);
						} else if (tab == 2) {
							deleteAPP(packageName);
						} else if (tab == 1) {
							// The bean carries the id, package, url, an analytics tag built from
							// the 1-based position, and the whole item as JSON; the download is
							// keyed by the id as a string.
							AppDownStartBean appDownStartBean = new AppDownStartBean();
							appDownStartBean.setApkId(apkId);
							appDownStartBean.setPackageName(packageName);
							appDownStartBean.setUrl(apkUrl);
							appDownStartBean.setSecondname(getSecondName(position+1, packageName));
							appDownStartBean.setJson(GsonUtil.objectToJson2(mlistAppInfo.get(position)));
							AppDownStart.setDownStart(CloudManageActivity1.this, apkId+"", appDownStartBean);
							cloudManageAdapter = (CloudManageAdapter) gridView.getAdapter();
							cloudManageAdapter.showPBar(position);
							cloudManageAdapter.notifyDataSetChanged();
							// The clicked cell stops taking focus once its download has started.
							view.setFocusable(false);
							Log.e("ding", "apkId------>"+apkId+"packageName------->"+packageName+"apkUrl--------->"+apkUrl);
						}
					}

				}
			});

		// Each tab button reports focus changes to onFocusChange, which picks the tab and starts
		// the reload.
		btnRecovery.setOnFocusChangeListener(this);
		btnDelete.setOnFocusChangeListener(this);
		btnBackup.setOnFocusChangeListener(this);

		gridView.setAdapter(cloudManageAdapter);
	}
	
	/**
	 * Builds the click tag for a recovery download; position is 1-based, as onItemClick passes
	 * position+1, and is split into rows of five. For example, 3 gives "xy_1:3", 10 gives "xy_2:5"
	 * and 12 gives "xy_3:2".
	 */
	private String getSecondName(int position,String pacageName){
		StringBuffer sb = new StringBuffer();
		sb.append("首页:管理-应用备份;恢复软件-");
		sb.append("xy_");
		int chuQ = (position - 1)/5 + 1;
		if (chuQ == 0) {
			chuQ = 1;
		}
		sb.append(chuQ);
		sb.append(":");
		int yuQ = position % 5;
		if (yuQ == 0) {
			yuQ = 5;
		}
		sb.append(yuQ);
		sb.append(";");
		sb.append("packaneName_");
		sb.append(pacageName);
		return sb.toString();
	}
	
	/**
	 * Handles the reply listing backed-up packages: it stores the server's "appname" list, then
	 * loads the current tab's items.
	 */
	private void getUserBF(String name){
		try {
			JSONObject jobj = new JSONObject(name);
			appname = jobj.getString("appname");
			// Replaces listLocalData with the server's "appname" list. If parsing fails, nothing
			// further is loaded.
			listLocalData = (List<String>) GsonUtil.json2List(appname, new TypeToken<List<String>>() {}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
			TvLogger.exception(e,"getUserBF " + e.getMessage());
			return;
		}
		// On tab 1, queryFilterAppInfo first appends the local packages to listLocalData, so the
		// details request also covers installed apps, which getAppXQ then drops. Tab 2 sends only
		// the server list.
		if (tab == 1) {
			queryFilterAppInfo();
			getAllApp();
		} else if (tab == 2) {
			getAllApp();
		} else if (tab == 3) {
			// Tab 3 builds its list from the package manager, with no second request.
			mlistAppInfo = queryFilterAppInfo();
			if (mlistAppInfo != null) {
				setDat();
			}
		}
	}
	

	/**
	 * Applies the same install filter as getLocalData. Each match is appended to listLocalData,
	 * and an AppBFData is built for each match that is not in listBackupData.
	 */
	private List<AppBFData> queryFilterAppInfo() {
		// 获取系统中的所有应用信息
		pm = getPackageManager();
		List<ApplicationInfo> listAppcations = pm
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES); // 还可以控制过滤的信息

		Collections.sort(listAppcations,
				new ApplicationInfo.DisplayNameComparator(pm));

		List<AppBFData> appInfos = new ArrayList<AppBFData>(); // 用来存储获取的应用信息数据
		String versionName = null;
		for (ApplicationInfo app : listAppcations) {
			 try {  
				 versionName = pm.getPackageInfo(app.packageName, 0).versionName;  
			} catch (Exception e) {  
				versionName = null;
				TvLogger.exception(e,"根据查询条件，查询特定的ApplicationInfo");
			}  
			if (versionName != null	&& (app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
					&& !app.packageName.equals("tv.priratix.app")
					&& !app.packageName.equals("tv.priratix.app")
					&& !app.packageName.equals("com.obbeMex")
					&& !app.packageName.equals("com.obbemex.phoneassistant")
					&& !app.packageName.equals("com.javasky")
					&& !app.packageName.equals("com.uvchip.mediacenter")
					&& !app.packageName.equals("com.rooney.sysmanager2")
					&& !app.packageName.equals("com.gamehome.djhappylord")
					&& !app.packageName.equals("com.nubee.japanlife")
					&& !app.packageName.equals("com.subatomicstudios")
					&& !app.packageName.equals("com.kandian.vodapp4tv")
					&& !app.packageName.equals("com.carrot.carrotfantasy")
					&& !app.packageName.equals("com.tencent.qqlivehd")
					&& !app.packageName.equals("com.ezone.Diversion")
					&& !app.packageName.equals("com.bf.sgs.hdexp")
					&& !app.packageName.equals("com.zeptolab.gamevil.ctr.paid")
					&& !app.packageName.equals("com.blyts.greedyspiders")
					&& !app.packageName.equals("com.halfbrick.fruitninjapib")
					&& !app.packageName.equals("com.popcap.pvzq")
					&& !app.packageName.equals("com.dolphin.browser.xf")
					&& !app.packageName.equals("com.gq.ani")) {
				listLocalData.add(app.packageName);

				if(listBackupData != null) {
					if(listBackupData.contains(app.packageName)) {
						
					} else {
				 		appInfos.add(getAppInfo(app));
					}
				}
				
			}
		}

		return appInfos;
	}
	
	/**
	 * Builds a grid item from local data only. The label and icon load through pm, so pm must
	 * already be set; the id and URLs are not set here.
	 */
	private AppBFData getAppInfo(ApplicationInfo app) {
		AppBFData appInfo = new AppBFData();
		appInfo.Appname = app.loadLabel(pm).toString();
		appInfo.Appicon = app.loadIcon(pm);
		appInfo.Apppackage = app.packageName; // 获取应用的包名，传数据的标识
		return appInfo;
	}

	/**
	 * Binds the grid once mlistAppInfo is filled, and puts one empty Gou list per page into the
	 * shared Constants.gouMap.
	 */
	private void setDat() {
		// For example, 25 items gives 25 / 12f, about 2.08, so ceil yields 3 pages with keys 0 to
		// 2; 0 items gives 0 pages.
		pageNo = (int) Math.ceil(mlistAppInfo.size() / APP_PAGE_SIZE);
		for (int i = 0; i < pageNo; i++) {
			List<Gou> gouLIst = new ArrayList<Gou>();
			Constants.gouMap.put(i, gouLIst);
		}
		// Hands the adapter's static progress handler to the downloader; onKeyDown nulls that
		// static field on Back.
		AppDownStart.setHandler(CloudManageAdapter.handlerProgressbar);
		gridView.setAdapter(cloudManageAdapter);
		
		 // Reselects the last clicked item if it is still in range. If it is past the end, for
		 // example position 5 after a delete leaves 5 items, it selects 4 instead.
		 if (clickPostion >-1&&clickPostion<mlistAppInfo.size()) {
			 gridView.setSelection(clickPostion);
		}else {
			 gridView.setSelection(clickPostion-1);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Saved before the switch; the focused-tab branches pass it to setNextFocusLeftId, so
		// pressing left from the grid returns to that tab.
		this.tabId = v.getId();
		switch (v.getId()) {
		case R.id.cloud_manage_backup:
			if (btnBackup.hasFocus()) {
				BaseTvLogger.setOnFocus(mContext, "备份应用", 0, ijiaDataActivityCa
						+ "-备份应用");
				// The grid stays unfocusable while a tab holds focus; onKeyDown makes it focusable
				// again on DPAD right.
				gridView.setFocusable(false);
				ivRecoveryDefault.setVisibility(View.INVISIBLE);
				ivDeleteDefault.setVisibility(View.INVISIBLE);
				ivBackupDefault.setVisibility(View.VISIBLE);
				gridView.setNextFocusLeftId(tabId);
			    Log.e("ding", "tab3---------->"); 
				// tab must be set before getBackupAPP, because the reply handlers read tab to
				// decide what to load.
				tab = BACKUP;
				getBackupAPP();
				ivRecovery.setVisibility(View.INVISIBLE);
				ivDelete.setVisibility(View.INVISIBLE);
				ivBackup.setVisibility(View.VISIBLE);
				ivRecoverIcon.setBackgroundResource(R.drawable.cloud_manage_download_unselect);
				ivDeleteIcon.setBackgroundResource(R.drawable.cloud_manage_delete_unselect);
				ivBackupIcon.setBackgroundResource(R.drawable.cloud_manage_backup_select);
			} else {
			    Log.e("ding", "tab3---------->sssssssssssssss"); 
				ivRecoveryDefault.setVisibility(View.INVISIBLE);
				ivDeleteDefault.setVisibility(View.INVISIBLE);
				ivBackupDefault.setVisibility(View.VISIBLE);
				ivRecovery.setVisibility(View.INVISIBLE);
				ivDelete.setVisibility(View.INVISIBLE);
				ivBackup.setVisibility(View.INVISIBLE);
				// When thisId is 0 and an adapter exists, moves the adapter's highlight back to
				// item 0.
				if (thisId == 0 && cloudManageAdapter != null) {
					cloudManageAdapter.changeView(0);
					cloudManageAdapter = (CloudManageAdapter) gridView.getAdapter();
					cloudManageAdapter.notifyDataSetChanged();
				}
				// Makes the next grid selection reset to item 0 (see onItemSelected).
				gotFouces = false;
			}
			break;
		case R.id.cloud_manage_delete:
			if (btnDelete.hasFocus()) {
				BaseTvLogger.setOnFocus(mContext, "管理备份", 0, ijiaDataActivityCa
						+ "-管理备份");
				gridView.setFocusable(false);
				ivRecoveryDefault.setVisibility(View.INVISIBLE);
				ivDeleteDefault.setVisibility(View.VISIBLE);
				ivBackupDefault.setVisibility(View.INVISIBLE);
				gridView.setNextFocusLeftId(tabId);
			    Log.e("ding", "tab2---------->"); 
				tab = DELETE;
				getBackupAPP();
				ivRecovery.setVisibility(View.INVISIBLE);
				ivDelete.setVisibility(View.VISIBLE);
				ivBackup.setVisibility(View.INVISIBLE);
				ivRecoverIcon.setBackgroundResource(R.drawable.cloud_manage_download_unselect);
				ivDeleteIcon.setBackgroundResource(R.drawable.cloud_manage_delete_select);
				ivBackupIcon.setBackgroundResource(R.drawable.cloud_manage_backup_unselect);
			} else {
				ivRecoveryDefault.setVisibility(View.INVISIBLE);
				ivDeleteDefault.setVisibility(View.VISIBLE);
				ivBackupDefault.setVisibility(View.INVISIBLE);
				ivRecovery.setVisibility(View.INVISIBLE);
				ivDelete.setVisibility(View.INVISIBLE);
				ivBackup.setVisibility(View.INVISIBLE);
				if (thisId == 0 && cloudManageAdapter != null) {
					cloudManageAdapter.changeView(thisId);
					cloudManageAdapter = (CloudManageAdapter) gridView.getAdapter();
					cloudManageAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.cloud_manage_recovery:
			 if (btnRecovery.hasFocus()) {
				BaseTvLogger.setOnFocus(mContext, "恢复软件", 0, ijiaDataActivityCa
						+ "-恢复软件");
				gridView.setFocusable(false);
				gridView.setNextFocusLeftId(tabId);
			    Log.e("ding", "tab1---------->"); 
				tab = RECOVERY;
				getBackupAPP();
				ivRecoveryDefault.setVisibility(View.VISIBLE);
				ivDeleteDefault.setVisibility(View.INVISIBLE);
				ivBackupDefault.setVisibility(View.INVISIBLE);
				ivRecovery.setVisibility(View.VISIBLE);
				ivDelete.setVisibility(View.INVISIBLE);
				ivBackup.setVisibility(View.INVISIBLE);
				ivRecoverIcon.setBackgroundResource(R.drawable.cloud_manage_download_select);
				ivDeleteIcon.setBackgroundResource(R.drawable.cloud_manage_delete_unselect);
				ivBackupIcon.setBackgroundResource(R.drawable.cloud_manage_backup_unselect);
			 } else {
				ivRecoveryDefault.setVisibility(View.VISIBLE);
				ivDeleteDefault.setVisibility(View.INVISIBLE);
				ivBackupDefault.setVisibility(View.INVISIBLE);
				ivRecovery.setVisibility(View.INVISIBLE);
				ivDelete.setVisibility(View.INVISIBLE);
				ivBackup.setVisibility(View.INVISIBLE);
				if (thisId == 0 && cloudManageAdapter != null) {
					cloudManageAdapter.changeView(thisId);
					cloudManageAdapter = (CloudManageAdapter) gridView.getAdapter();
					cloudManageAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.cloud_manage_gridview:
			 Log.e("ding", "cloud_manage_gridvie\tw---------->");
				// Grid focus is only logged; the tab and list stay as they are.
				if (gridView.hasFocus()) {
					BaseTvLogger.setOnFocus(mContext, "应用备份", 0, ijiaDataActivityCa
							+ "-列表数据");
				}
			break;
		default:
			break;
		}
	}

	/**
	 * Uploads one package name as a backup. The name is URL-encoded as UTF-8 before it is appended
	 * to the endpoint, and setUserBF handles the reply.
	 */
	private void setAPP(final String packageName) {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				String code = null;
				try {
					// UTF-8 is a required charset on every Java platform, so this catch is not
					// expected to run.
					code = URLEncoder.encode(packageName, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					TvLogger.exception(e,"setAPP " + e.getMessage());
				}
				String url = UserUtil.setAppPackage(mContext)
						+ code;
				String name = uhc.setGet(url);
				return name;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					setUserBF(result);
				} else {
					onStartToast("备份失败");
				}
			}

		}.execute();

	}
	/**
	 * Shared by setAPP and deleteAPP. It reads the reply's boolean "backups": true reloads the
	 * current tab and shows a success toast, and false shows a failure toast. A missing field is
	 * caught and logged, with no toast.
	 */
	private void setUserBF(String name){
		JSONTokener jsonParser;
		try {
			jsonParser = new JSONTokener(name);
			JSONObject jsa = (JSONObject) jsonParser.nextValue();
			boolean backups = jsa.getBoolean("backups");
			if (backups) {
				getBackupAPP();
				onStartToast("备份成功");
			} else {
				onStartToast("备份失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			TvLogger.exception(e,"setUserBF " + e.getMessage());
		}
		
	}
	/**
	 * Requests details for every package in listLocalData, joined by getAppS and appended to
	 * UserUtil.userApp. The reply goes to getAppXQ unless mlistAppInfo was replaced in the
	 * meantime.
	 */
	private void getAllApp() {
		final List<AppBFData> requestList = mlistAppInfo;
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				String url = UserUtil.userApp + getAppS();
				String name = uhc.setGet(url);
				return name;
			}
			@Override
			protected void onPostExecute(String result) {
				if (requestList != mlistAppInfo) {
					return;
				}
				if (result != null) {
					getAppXQ(result);
				} else {
					onStartToast("获取备份失败");
				}

			}

		}.execute();
		
	}
	/**
	 * Parses a JSON array of app records into AppBFData, marks the installed ones, appends the
	 * records the tab keeps to mlistAppInfo, then calls setDat.
	 */
	private void getAppXQ(String t) {
		JSONArray arr;
		try {
			arr = new JSONArray(t);
			for (int i = 0; i < arr.length(); i++) {
				AppBFData appInfo = new AppBFData();
				JSONObject obj = arr.getJSONObject(i);
				// Any missing field throws JSONException, which ends the loop before setDat runs;
				// records already appended stay in mlistAppInfo.
				appInfo.id = obj.getInt("uId");
				appInfo.Appname = obj.getString("productName");
				appInfo.iconUrl = obj.getString("apkIconURL");
				appInfo.Apppackage = obj.getString("pkgName");
				appInfo.apkUrl = obj.getString("apkUrl");
				if (isInstalled(appInfo.Apppackage)) {
					appInfo.isInstal = true;
				}
				// Recovery (tab 1) keeps only backed-up apps not installed on the device, while
				// manage (tab 2) keeps every app. On tab 3, nothing is added here.
				if (tab == 1&&appInfo.isInstal==false) {
					mlistAppInfo.add(appInfo);
				}else if (tab == 2) {
					mlistAppInfo.add(appInfo);
				}
			}
			setDat();
		} catch (JSONException e1) {
			e1.printStackTrace();
			TvLogger.exception(e1,"getAppXQ " + e1.getMessage());
		}
		
	}
	/**
	 * Relies on pm having been set by getLocalData; a package the manager cannot find counts as
	 * not installed.
	 */
	private boolean isInstalled(String packageName) {
		try {
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * Joins the names with ';' and no trailing separator: [a, b, c] gives "a;b;c", and an empty
	 * list gives an empty string.
	 */
	private String getAppS(){
		boolean flag = false;
		StringBuilder result = new StringBuilder();
		for (String key : listLocalData) {
			if (flag) {
				result.append(";");
			} else {
				flag = true;
			}
			result.append(key);
		}
		return result.toString();
	}
	/**
	 * Requests removal of one package's backup. The name is appended to the endpoint as is, and
	 * setUserBF handles the reply, so success reloads the list.
	 */
	private void deleteAPP(final String packageName) {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				String url = UserUtil.deleteAppPackage(mContext)+ packageName;
				String name = uhc.setGet(url);
				return name;
			}
			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					setUserBF(result);
				} else {
					onStartToast("备份失败");
				}
			}
		}.execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (cloudManageAdapter != null) {
				CloudManageAdapter.handlerProgressbar = null;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			gridView.setFocusable(true);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
