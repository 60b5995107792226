/*
 * Shows a TV screen with three tabs (recover, manage backups, back up) and a grid of apps, and
 * keeps the grid in step with the user's server-side backup list. Focusing a tab sets `tab` and
 * calls getAPP, which fetches the backed-up package names in the background and hands them to
 * getUserBF. For tab 3 the grid shows installed apps that are not backed up yet; for tabs 1 and 2
 * getAllApp and getAppXQ fetch server records for the backed-up packages, and then setDat builds
 * the adapter. Clicking an item backs it up, deletes its backup, or starts a download, depending
 * on `tab`. Successful backup or delete replies go through setUserBF, which reloads everything
 * through getAPP.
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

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
 *
 * 类说明：云端管理
 * CloudManageActivity
 *
 */
public class CloudManageActivity extends BaseActivity implements View.OnFocusChangeListener {
	
	@ViewInject(R.id.cloud_manage_recovery)
	private FrameLayout btnRecovery;
	@ViewInject(R.id.cloud_manage_delete)
	private FrameLayout btnDelete;
	@ViewInject(R.id.cloud_manage_backup)
	private FrameLayout btnBackup;
	@ViewInject(R.id.cloud_manage_recovery_bg)
	private ImageView ivRecovery;
	@ViewInject(R.id.cloud_manage_delete_bg)
	private ImageView ivDelete;
	@ViewInject(R.id.cloud_manage_backup_bg)
	private ImageView ivBackup;
	
	@ViewInject(R.id.cloud_manage_recovery_bg_default)
	private ImageView ivRecoveryDefault;
	@ViewInject(R.id.cloud_manage_delete_bg_default)
	private ImageView ivDeleteDefault;
	@ViewInject(R.id.cloud_manage_backup_bg_default)
	private ImageView ivBackupDefault;
	
	@ViewInject(R.id.cloud_manage_gridview)
	private GridView gridView;
	private PackageManager pm;
	final String StartBackupActivity = "开始备份-";
	private String appname;
	
	/**
	 * 焦点标志位：为false时onItemSelected只把选中项复位到第一项
	 */
	protected boolean gotFouces;
	@ViewInject(R.id.cloud_manage_delete_icon)
	private ImageView ivDeleteIcon;
	
	@ViewInject(R.id.cloud_manage_backup_icon)
	private ImageView ivBackupIcon;
	
	@ViewInject(R.id.cloud_manage_recovery_icon)
	private ImageView ivRecoverIcon;
	/**
	 * 标签ID，用来标识当前焦点View是哪个按钮
	 */
	private int tabId;
	/**
	 * Read only by onFocusChange, where the value 0 lets a tab that loses focus reset the
	 * adapter's highlighted item to position 0.
	 */
	private int thisId;
	/**
	 * Stays null until setDat creates it, so code that uses it before the first load must check
	 * for null, as onFocusChange does.
	 */
	private CloudManageAdapter cloudManageAdapter = null;
	private boolean isRefresh = false;
	private Object extraData; 
	
	// 应用仓库
	private HashMap<Integer, Integer> appMap = null;
	/**
	 * Recreated empty by every getAPP; getPackageMap joins its values.
	 */
	private HashMap<Integer, String> appPackegeMap = null;

	private HashMap<Integer, Gou> appAppUrlMap = null;
	private int tag = 2;
	private UserHttpClient uhc = null;
	/**
	 * Package names that the server reports as backed up, parsed by getUserBF. They are excluded
	 * from the backup candidates and joined by getAppS for the details request.
	 */
	private List<String> listGetBF = new ArrayList<String>();
	/**
	 * Installed, non-system packages that pass the exclusion list, filled by queryFilterAppInfo.
	 * getAppXQ uses it to set each record's isInstal flag.
	 */
	private List<String> listGetBD = new ArrayList<String>();
	//所有应用的集合
	private List<AppBFData>  mlistAppInfo = null;
	private GridView appPage;
	/**
	 * It is a float so the page count in setDat is not cut down by integer division: 25 apps /
	 * 12.0 = 2.08, and the ceiling gives 3 pages.
	 */
	private static final float APP_PAGE_SIZE = 12.0f;
	private int pageNo;
	/**
	 * These are the values `tab` takes; the click handler, getUserBF and getAppXQ all branch on
	 * them.
	 */
	private int RECOVERY = 1,DELETE = 2,BACKUP = 3;
	public int tab = 2;
	private BitmapUtils fb = null;
	private Button startbf;
	private Button startqx;
	/**
	 * -1 means no item has been clicked yet; setDat uses this value to restore the selection after
	 * a reload.
	 */
	private int clickPostion = -1;
	@SuppressWarnings("rawtypes")
	private AppDownStart ads = null;
	/**
	 * xUtils client used only for the per-package POST in getAppXQ.
	 */
	private HttpUtils http = new HttpUtils();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_manage);
		// init ViewUtils
		ViewUtils.inject(this);
		// Prefix for the labels of every logger call on this screen.
		ijiaDataActivityCa = "云端管理页面";
		fb = new BitmapUtils(this);
		initView();
	}
	/**
	 * Resets all per-load caches, then fetches the backup list off the UI thread. Called from
	 * onResume, from each tab gaining focus, and after a successful backup or delete.
	 */
	@SuppressLint("UseSparseArrays")
	private void getAPP() {
		appMap = new HashMap<Integer, Integer>();
		appPackegeMap = new HashMap<Integer, String>();
		// Shared static map; it is replaced here and given one empty list per page in setDat.
		Constants.gouMap = new HashMap<Integer, List<Gou>>();
		mlistAppInfo = new ArrayList<AppBFData>();
		appAppUrlMap = new HashMap<Integer, Gou>();
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				String url = UserUtil.getAppPackage(mContext);
				// uhc is created in initView, and onCreate runs before onResume and any focus
				// event, so it exists here.
				String result = uhc.setGet(url);
				return result;
			}
			// Runs on the main thread, so getUserBF and the adapter work that follows may touch
			// views.
			protected void onPostExecute(String result) {
				if (result != null) {
					getUserBF(result);
				} else {
					onStartToast("获取备份失败");
				}
			};
		}.execute();
	}	
	private void initView() {
		
		gridView.setOnFocusChangeListener(this);
		// When the grid has focus and gotFouces is true, the selected item is highlighted.
		// Otherwise the selection snaps back to item 0. gotFouces is then set true so the next
		// selection event highlights normally.
		gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {
				if (gridView.hasFocus() && gotFouces){
					cloudManageAdapter.changeView(position);
					// The adapter is read back from the grid because setDat may have installed a
					// new one since the field was last set.
					cloudManageAdapter = (CloudManageAdapter) gridView.getAdapter();
					cloudManageAdapter.notifyDataSetChanged();
				}else{
					gridView.setSelection(0);
				}
				gotFouces = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				String sInfo = "什么也没选！";
				Toast.makeText(CloudManageActivity.this.getApplicationContext(), sInfo, Toast.LENGTH_LONG).show();
				
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				// Saved so that setDat can restore this position after the reload a backup or
				// delete triggers.
				clickPostion = position;
				BaseTvLogger.setOnClick(mContext, ijiaDataActivityCa+ "-应用备份—列表数据", null);
				// An empty list can still get click events, so indexing is skipped then.
				if(mlistAppInfo.size()>0){
					String packageName = mlistAppInfo.get(position).getApppackage();
					String apkUrl = mlistAppInfo.get(position).getApkUrl();
					int apkId = mlistAppInfo.get(position).getId();
					// In recovery mode apkUrl is filled asynchronously by getAppXQ's POST
					// callback, so it is null until that reply arrives.
					if (tab == 1 && apkUrl == null) {
						onStartToast("获取应用信息失败");
						return;
					}
					// Recorded in the adapter's static set for every tab, not only for downloads.
					CloudManageAdapter.downloadIndexs.add(apkId);
					//点击添加备份条目
					if(tab==3){
						setAPP(packageName);
					}else if(tab==2){
						//点击删除备份条目
						deleteAPP(packageName);
					}else if (tab == 1){
						//下载应用
						AppDownStartBean appDownStartBean = new AppDownStartBean();
						appDownStartBean.setApkId(apkId);
						appDownStartBean.setPackageName(packageName);
						appDownStartBean.setUrl(apkUrl);
						// getSecondName expects a 1-based position.
						appDownStartBean.setSecondname(getSecondName(position+1, packageName));
						AppDownStart.setDownStart(CloudManageActivity.this, apkId+"", appDownStartBean);
						//设置progressbar可见
						cloudManageAdapter = (CloudManageAdapter) gridView.getAdapter();
						cloudManageAdapter.showPBar(position);
						cloudManageAdapter.notifyDataSetChanged();
						// The clicked item stops taking focus while its download is in progress.
						view.setFocusable(false);
						Log.e("ding","apkId------>"+apkId+"packageName------->"+packageName+"apkUrl--------->"+apkUrl);
						
					}
					
				}
			}
		});
		btnRecovery.setOnFocusChangeListener(this);
		btnDelete.setOnFocusChangeListener(this);
		btnBackup.setOnFocusChangeListener(this);
		uhc = new UserHttpClient();
		// cloudManageAdapter is still null here; setDat installs the real adapter once data
		// arrives.
		gridView.setAdapter(cloudManageAdapter);
	}
	/**统计次级功能名称
	 * @param position
	 * @param pacageName 
	 * @return
	 */
	private String getSecondName(int position, String pacageName) {
		// Builds a statistics label from a 1-based position on a five-column grid. For position 7:
		// row (7-1)/5+1 = 2, column 7%5 = 2, giving "xy_2:2;". For position 5 the remainder 0
		// becomes column 5, giving "xy_1:5;".
		StringBuffer sb = new StringBuffer();
		sb.append("首页:管理-应用备份;恢复软件-");
		sb.append("xy_");
		int chuQ = (position - 1) / 5 + 1;
		if (chuQ == 0) {
			chuQ = 1;
		}
		sb.append(chuQ + ":");
		int yuQ = position%5;
		if (yuQ == 0) {
			yuQ = 5;
		}
		sb.append(yuQ + ";");
		sb.append("packaneName_" + pacageName);
		return sb.toString();

	}
	@SuppressWarnings("unchecked")
	private void getUserBF(String name) {
		try {
			JSONObject jsonObject = new JSONObject(name);
			appname = jsonObject.getString("appname");
			listGetBF = (List<String>) GsonUtil.json2List(appname, new TypeToken<List<String>>() {
			}.getType());
		}catch (JSONException e) {
			e.printStackTrace();
			TvLogger.exception(e, "getUserBF " + e.getMessage());
		}
		if (tab == 1) {
			// The return value is dropped; the call is made only to fill listGetBD, which getAppXQ
			// reads. It runs synchronously before getAllApp starts, so the list is ready in time.
			queryFilterAppInfo();
			getAllApp();
		} else if (tab == 2) {
			queryFilterAppInfo();
			getAllApp();
		} else if (tab == 3) {
			// In backup mode the installed, not-yet-backed-up apps become the grid contents
			// directly.
			mlistAppInfo = queryFilterAppInfo();
			if (mlistAppInfo != null) {
				setDat();
			}
		}
	}
	/**
	 * Lists installed apps, including uninstalled ones whose data was kept
	 * (GET_UNINSTALLED_PACKAGES), sorted by display label. It skips any app whose PackageInfo
	 * lookup fails or has no versionName, and keeps non-system apps that are not on the exclusion
	 * list. It returns those that are not already in listGetBF.
	 */
	private List<AppBFData> queryFilterAppInfo() {
		pm = this.getPackageManager();
		// Cleared first so repeated loads do not pile up duplicates.
		listGetBD.clear();
		// 查询所有已经安装的应用程序
		List<ApplicationInfo> listAppcations = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		Collections.sort(listAppcations, new ApplicationInfo.DisplayNameComparator(pm));// 排序
		List<AppBFData> appInfos = new ArrayList<AppBFData>(); // 保存过滤查到的AppInfo
		
		// 根据条件来过滤
		for (ApplicationInfo app : listAppcations) {
			String t = null;
			try {
				t = pm.getPackageInfo(app.packageName,0).versionName;
			} catch (Exception e) {
				t = null;
				TvLogger.exception(e, "根据查询条件，查询特定的ApplicationInfo");
			}
			if(t == null){
				continue;
			}
			// 非系统应用
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 
					&&!(app.packageName.equals("tv.priratix.app"))
					&&!(app.packageName.equals("tv.priratix.app")) 
					&&!(app.packageName.equals("com.obbeMex")) 
					&&!(app.packageName.equals("com.obbemex.phoneassistant"))
					&&!(app.packageName.equals("com.javasky")) 
					&&!(app.packageName.equals("com.uvchip.mediacenter")) 
					&&!(app.packageName.equals("com.rooney.sysmanager2"))
					&&!(app.packageName.equals("com.gamehome.djhappylord")) 
					&&!(app.packageName.equals("com.nubee.japanlife")) 
					&&!(app.packageName.equals("com.subatomicstudios"))
					&&!(app.packageName.equals("com.kandian.vodapp4tv")) 
					&&!(app.packageName.equals("com.carrot.carrotfantasy")) 
					&&!(app.packageName.equals("com.tencent.qqlivehd"))
					&&!(app.packageName.equals("com.ezone.Diversion")) 					
					&&!(app.packageName.equals("com.bf.sgs.hdexp")) 
					&&!(app.packageName.equals("com.zeptolab.gamevil.ctr.paid")) 
					&&!(app.packageName.equals("com.blyts.greedyspiders")) 
					&&!(app.packageName.equals("com.halfbrick.fruitninjapib")) 
					&&!(app.packageName.equals("com.popcap.pvzq")) 
					&&!(app.packageName.equals("com.dolphin.browser.xf")) 
					&&!(app.packageName.equals("com.gq.ani"))
					) {
				// Added before the backed-up check, so listGetBD holds every eligible installed
				// package, whether or not it is backed up.
				listGetBD.add(app.packageName);
				// 不从我们库里面备份
				if(listGetBF!=null && !listGetBF.contains(app.packageName)){
					// 如果非系统应用，则添加至appList
					appInfos.add(getAppInfo(app));
				}
			}
		}
		return appInfos;
	}
	
	/**
	 * Uses pm, which queryFilterAppInfo sets before calling this method.
	 */
	private AppBFData getAppInfo(ApplicationInfo app) {
		AppBFData appInfo = new AppBFData();
		appInfo.Appname = app.loadLabel(pm).toString();
		appInfo.Appicon = app.loadIcon(pm);
		appInfo.Apppackage = app.packageName;// 获取应用程序的包名
		return appInfo;
	}
	
	private void setDat() {
		// One empty Gou list is registered per page of 12 items.
		pageNo = (int) Math.ceil(mlistAppInfo.size() / APP_PAGE_SIZE);
		for (int i = 0; i < pageNo; i++) {
			List<Gou> gouLIst = new ArrayList<Gou>();
			Constants.gouMap.put(i, gouLIst);
		}
		cloudManageAdapter  = new CloudManageAdapter(mlistAppInfo, this, extraData, isRefresh,fb,tab);
		// Routes AppDownStart's progress messages to the adapter's static handler, so download
		// progress appears in the grid.
		AppDownStart.setHandler(CloudManageAdapter.handlerProgressbar);
		gridView.setAdapter(cloudManageAdapter);
		// If the clicked index is now past the end, the previous index is selected instead. For
		// example, if the last item was clicked at 4 and the list shrank to 4 items, selection
		// goes to 3.
		if(clickPostion>-1&&clickPostion<mlistAppInfo.size()){
			gridView.setSelection(clickPostion);
		}else{
			gridView.setSelection(clickPostion-1);
		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		tabId = v.getId();
		switch (v.getId()) {
		case R.id.cloud_manage_recovery:
			//恢复软件
			if (btnRecovery.hasFocus()){
				BaseTvLogger.setOnFocus(mContext, "恢复软件", 0, ijiaDataActivityCa + "-恢复软件");
				// The grid stays unfocusable until onKeyDown sees DPAD_RIGHT, so focus does not
				// jump into it while the new data loads.
				gridView.setFocusable(false);
				// Pressing left from the grid returns focus to the tab that filled it.
				gridView.setNextFocusLeftId(tabId);
				Log.e("ding", "tab1---------->");
				// tab must be set before getAPP, because getUserBF reads it only when the reply
				// arrives; after fast tab switching, the latest tab decides the view.
				tab = RECOVERY;
				getAPP();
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
				if (thisId == 0){
					if(cloudManageAdapter != null){
						cloudManageAdapter.changeView(thisId);
					cloudManageAdapter = (CloudManageAdapter) gridView.getAdapter();
					cloudManageAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case R.id.cloud_manage_delete:
			// 管理备份
			if (btnDelete.hasFocus()){
				BaseTvLogger.setOnFocus(mContext, "管理备份", 0, ijiaDataActivityCa + "-管理备份");
				gridView.setFocusable(false);
				ivRecoveryDefault.setVisibility(View.INVISIBLE);
				ivDeleteDefault.setVisibility(View.VISIBLE);
				ivBackupDefault.setVisibility(View.INVISIBLE);
				gridView.setNextFocusLeftId(tabId);
				Log.e("ding", "tab2---------->");
				tab = DELETE;
				getAPP();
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
				if (thisId == 0 ){
					if (cloudManageAdapter != null){
						cloudManageAdapter.changeView(thisId);
						cloudManageAdapter = (CloudManageAdapter) gridView.getAdapter();
						cloudManageAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case R.id.cloud_manage_backup:
			// 备份应用
			if (btnBackup.hasFocus()){
				BaseTvLogger.setOnFocus(mContext, "备份应用", 0, ijiaDataActivityCa + "-备份应用");
				gridView.setFocusable(false);
				ivRecoveryDefault.setVisibility(View.INVISIBLE);
				ivDeleteDefault.setVisibility(View.INVISIBLE);
				ivBackupDefault.setVisibility(View.VISIBLE);
				gridView.setNextFocusLeftId(tabId);
				Log.e("ding", "tab3---------->");
				tab = BACKUP;
				getAPP();
				ivRecovery.setVisibility(View.INVISIBLE);
				ivDelete.setVisibility(View.INVISIBLE);
				ivBackup.setVisibility(View.VISIBLE);
				ivRecoverIcon.setBackgroundResource(R.drawable.cloud_manage_download_unselect);
				ivDeleteIcon.setBackgroundResource(R.drawable.cloud_manage_delete_unselect);
				ivBackupIcon.setBackgroundResource(R.drawable.cloud_manage_backup_select);

			} else {
				ivRecoveryDefault.setVisibility(View.INVISIBLE);
				ivDeleteDefault.setVisibility(View.INVISIBLE);
				ivBackupDefault.setVisibility(View.VISIBLE);
				ivRecovery.setVisibility(View.INVISIBLE);
				ivDelete.setVisibility(View.INVISIBLE);
				ivBackup.setVisibility(View.INVISIBLE);
				if (thisId == 0){
					if (cloudManageAdapter != null){
						cloudManageAdapter.changeView(0);
						cloudManageAdapter = (CloudManageAdapter) gridView.getAdapter();
						cloudManageAdapter.notifyDataSetChanged();
					}
				}
				// Only the backup tab clears this flag, so the grid's next selection event resets
				// to item 0 instead of highlighting.
				gotFouces = false;
			}
			break;
		case R.id.cloud_manage_gridview:
			Log.e("ding", "cloud_manage_gridview---------->");
			if(gridView.hasFocus()){
				
				BaseTvLogger.setOnFocus(mContext, "应用备份", 0, ijiaDataActivityCa + "-列表数据");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * URL-encodes the package name as UTF-8 and appends it to the backup URL. A null reply is
	 * ignored without a message.
	 */
	private void setAPP(final String packageName) {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				String str = null;
				try {
					str = URLEncoder.encode(packageName, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					TvLogger.exception(e, "setAPP " + e.getMessage());
				}
				String url = UserUtil.setAppPackage(mContext) + str;
				String name = uhc.setGet(url);
				return name;
			}

			protected void onPostExecute(String result) {
				if (result != null) {
					setUserBF(result);
				}

			};
		}.execute();
	}
	
	/**
	 * Handles both backup and delete replies. A true "backups" field reloads the whole screen
	 * through getAPP; false or unparsable JSON leaves the grid unchanged.
	 */
	private void setUserBF(String name) {
		try {
			JSONTokener jsonParser = new JSONTokener(name);
			JSONObject resultInfo = (JSONObject) jsonParser.nextValue();
			boolean backups = resultInfo.getBoolean("backups");
			if (backups) {
				getAPP();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			TvLogger.exception(e, "setUserBF " + e.getMessage());

		}
	}
	

	/**
	 * Joins the map's values with commas, and the flag keeps a separator from going before the
	 * first value: {1:"a", 2:"b"} gives "a,b". The order follows HashMap key iteration.
	 */
	private String getPackageMap() {
		boolean flag = false;
		StringBuilder result = new StringBuilder();
		Set<Integer> keySet = appPackegeMap.keySet();
		for (Integer key : keySet) {
			String packageName = appPackegeMap.get(key);
			if (flag) {
				result.append(",");
			} else {
				flag = true;
			}
			result.append(packageName);
		}
		return result.toString();
	}

	// 获取所有的应用
	private void getAllApp() {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				String url = UserUtil.userApp + getAppS();
				String name = uhc.setGet(url);
				return name;
			}

			protected void onPostExecute(String result) {
				if (result != null) {
					getAppXQ(result);
				} else {
					onStartToast("获取备份失败");
				}
			};
		}.execute();
	}
	
	/**
	 * Rebuilds mlistAppInfo from a JSON array of records with uId, productName and pkgName. Tab 1
	 * keeps only apps that are not installed, tab 2 keeps every record, and other tabs keep none.
	 * setDat runs right after the loop, before any of the per-item POST replies arrive.
	 */
	private void getAppXQ(String json) {
		mlistAppInfo.clear();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				final AppBFData appInfo = new AppBFData();
				JSONObject obj = (JSONObject) arr.getJSONObject(i);
				appInfo.id = obj.getInt("uId");
				appInfo.Appname = obj.getString("productName");
				appInfo.Apppackage = obj.getString("pkgName");
				if(tab==1 || tab==2){
					// Wraps the name in brackets; org.json's lenient parser reads the unquoted
					// name as a string, so toString() sends it quoted, as in ["pkg"].
					String jsonMessage = "["+appInfo.Apppackage+"]";
					JSONArray myJsonArray = null;
					try {
						myJsonArray = new JSONArray(jsonMessage);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					RequestParams params = new RequestParams();
					params.addBodyParameter("channelId","36");
					params.addBodyParameter("versionId","25");
					params.addBodyParameter("packageNames", myJsonArray.toString());
					http.send(HttpRequest.HttpMethod.POST,
						"http://list.appstore.example/productApi/tvApi/getAppInfoByPackageNames.do?", params,
					    new RequestCallBack<String>() {

					        @Override
					        public void onStart() {
					        }

					        @Override
					        public void onLoading(long total, long current, boolean isUploading) {

					        }

					        @Override
					        public void onSuccess(ResponseInfo<String> responseInfo) {
					            try {
									JSONObject dataJson = new JSONObject(responseInfo.result);
									String absUrl = dataJson.getString("cdnPath");
									JSONArray itemJsonArr = (JSONArray) dataJson.get("info");
									// Only the first "info" entry is read, because the request
									// names a single package.
									JSONObject info = (JSONObject) itemJsonArr.get(0);
									String logoPath = info.getString("logoPath");
									String apkPath =  info.getString("apkPath");
									// The icon URL is the cdnPath prefix plus logoPath. These
									// fields are filled into an object already held by the list,
									// so a refresh is enough to show them.
									appInfo.iconUrl = absUrl+logoPath;
									appInfo.apkUrl = apkPath;
									cloudManageAdapter = (CloudManageAdapter) gridView.getAdapter();
									cloudManageAdapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}
					        }

					        @Override
					        public void onFailure(HttpException error, String msg) {
					            
					        }
					});
				}
				// Marks records whose package is installed; tab 1 uses this flag to hide them.
				if (listGetBD.contains(appInfo.Apppackage)) {
					appInfo.isInstal = true;
				}
				if (tab == 1 && !appInfo.isInstal) {
						mlistAppInfo.add(appInfo);
				} else if (tab == 2) {
						mlistAppInfo.add(appInfo);
				} 
			}
			setDat();
		} catch (JSONException e) {
			e.printStackTrace();
			TvLogger.exception(e, "getAppXQ " + e.getMessage());
		}
	}
	/**
	 * 页面加载完成之后调用 重新刷新GridView中item的状态
	 */
	@SuppressWarnings("static-access")
	@Override
	protected void onResume() {
		getAPP();
		super.onResume();
	}
	/**
	 * Joins listGetBF with semicolons: ["a","b"] gives "a;b", and an empty list gives "".
	 */
	private String getAppS() {
		boolean flag = false;
		StringBuilder result = new StringBuilder();
		List<String> listString = listGetBF;
		for (String key : listString) {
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
	 * Appends the package name to the delete URL. A reply goes to setUserBF; a null reply shows a
	 * failure toast.
	 */
	private void deleteAPP(final String packageName) {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				String url = UserUtil.deleteAppPackage(mContext)+ packageName;
				String name = uhc.setGet(url);
				return name;
			}
			protected void onPostExecute(String result) {
				if (result != null) {
					setUserBF(result);
				} else {
					onStartToast("备份失败");
				}
			};
		}.execute();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			gridView.setFocusable(true);
			Log.e("ding", "KEYCODE_DPAD_RIGHT------------>");
			
			break;
		case KeyEvent.KEYCODE_BACK:
			if(cloudManageAdapter!=null){
				AppDownStart.setHandler(null);
			}
			break;			
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
