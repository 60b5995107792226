/*
 * Shows the device's installed non-system apps as tiles in a paged grid and lets the user open or
 * uninstall one. fullGrid queries and filters the apps through queryFilterAppInfo and getAppInfo,
 * then addPageData cuts the list into pages of eight tiles inside a ViewPager. A tile click looks
 * the tile up in vdatas and opens a dialog whose two buttons either launch the app or start the
 * system uninstall prompt. Both buttons set isfoc, so the next onResume finishes this instance and
 * starts a fresh one, which rebuilds the list. Focus changes on tiles swap their background
 * through fun.
 */
package tv.priratix.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.adapter.GuidePageAdapter;
import tv.priratix.app.utils.FixedSpeedScroller;
import tv.priratix.app.config.LocalApk;
import tv.priratix.app.view.ScaleAnimEffect;
import tv.priratix.app.utils.Utils;
import tv.priratix.app.utils.UtilsTO;
import tv.priratix.app.view.AllAppMcontroll;
import tv.priratix.app.view.Mana_GridView;

public class SoftManagerActivity extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnFocusChangeListener{
	public final static String TAG = "SoftManagerActivity";
	/**
	 * Public handler reference; it is not assigned anywhere in this class.
	 */
	public ChartApp.MyHandler myHandler;
	private Mana_GridView mgridview;
	private ProgressBar loadingPb;
	private List<LocalApk> mlistAppInfo;
	private Button left;
	private Button right;
	/**
	 * Maps a 1-based app position, as a string ("1", "2", …), to its tile; onClick uses it to turn
	 * a clicked view back into a list index.
	 */
	private HashMap<String, View> vdatas;
	private TextView sum;
	private boolean isRefresh = false;
	private PackageManager pm;
	private LayoutInflater inflater;
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();

	private FixedSpeedScroller mScroller;
	private ViewPager pager;
	private List<View> fviews;
	/**
	 * Maps a 1-based page number to the first tile placed on that page; it is rebuilt on every
	 * addPageData call.
	 */
	private SparseArray<View> focusview;
	private int pagenum;
	private GuidePageAdapter adapter;
	private int nowpage;
	/**
	 * Set by either dialog button; onResume checks it to restart the activity after the user
	 * returns from the launched app or the uninstall prompt.
	 */
	private boolean isfoc;
	Dialog notOpenDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitleFullScreen(this);
		if(Build.VERSION.SDK_INT > 11)
		{
			getWindow().getDecorView().setSystemUiVisibility(2);
		}
		setContentView(R.layout.softmanager_layout);
		inflater = LayoutInflater.from(this);
		// Must be false before the first onResume, or the activity would restart itself at once.
		isfoc=false;
		initUI();
		initData();
	}
	
	@Override
	protected void onStart() {
		// onCreate has already filled mlistAppInfo, so on first launch this reloads only when
		// isRefresh is true.
		if (mlistAppInfo == null || isRefresh == true) {
			initData();
		}
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Restarting rather than refreshing in place gives a new instance with isfoc false and a
		// freshly queried app list, so an uninstalled app disappears.
		if(isfoc)
		{
			finish();
			Intent intnet = new Intent(this,SoftManagerActivity.class);
			startActivity(intnet);
		}
		super.onResume();
		MobclickAgent.onResume(this);  // 统计时长
	}

	@Override
	protected void onStop() {
		if (mlistAppInfo == null || isRefresh == true) {
			initData();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Assumes onCreate ran initUI and initData, because both lists are dereferenced without a
		// null check.
		mlistAppInfo.clear();
		fviews.clear();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		MobclickAgent.onPause(this);  // 统计时长
	}

	private void initUI() {
		fviews = new ArrayList<View>();
		vdatas = new HashMap<String, View>();
		sum = (TextView) findViewById(R.id.all_num);
		
		pager = (ViewPager) findViewById(R.id.ScrollLayoutTest);
		loadingPb = (ProgressBar) findViewById(R.id.gda_loading_pb);
		
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		
		pager.setVisibility(View.VISIBLE);
		loadingPb.setVisibility(View.VISIBLE);
		
		// Runs last because it needs pager to be already looked up.
		initViewPagerScroll();
	}

	private void initData() {
		fullGrid();
	}

	public void fullGrid() {
		// Clears old pages before the list is queried again, so a reload does not stack new grids
		// on stale ones.
		pager.removeAllViews();
		mlistAppInfo = (ArrayList<LocalApk>) queryFilterAppInfo();
		// An empty result shows a non-cancelable dialog whose only button closes this activity;
		// the count label is still set to zero.
		if(mlistAppInfo.size()==0)
		{
			NoAPkDialog();
		}
		sum.setText("共" + mlistAppInfo.size() + "个");
		if (mlistAppInfo.size() <= 9) {
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
		} else {
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
		}
		if(mlistAppInfo.size()==0){
			loadingPb.setVisibility(View.GONE);
		}else{
			loadingPb.setVisibility(View.GONE);
			pager.setVisibility(View.VISIBLE);
			addPageData();
		}
	}

	
	/**
	 * Builds one Mana_GridView per page of up to eight tiles and adds each to the adapter.
	 * Example: 20 apps give pagenum 3 and lastnum 4 (8 + 8 + 4); 16 apps give pagenum 2 and
	 * lastnum 8; 5 apps give pagenum 1 and lastnum 5.
	 */
	private void addPageData() {
		nowpage=0;
		focusview = null;
		focusview = new SparseArray<View>();
		// The adapter wraps fviews, so pages added through addData accumulate in that list until
		// onDestroy clears it.
		adapter = new GuidePageAdapter(fviews);
		pager.setAdapter(adapter);
		int datasize = mlistAppInfo.size();
		pagenum = 0;
		if(datasize > 0)
		{
			int startnum,lastnum;
			if(datasize<=8)
			{
				pagenum = 1;
				// For 1 to 8 apps, datasize % 8 equals datasize, so lastnum is the full count.
				lastnum = datasize%8;
			}
			else if(datasize%8 == 0)
			{
				pagenum = datasize/8;
				lastnum = 8;
			}
			else
			{
				// datasize/8 is already integer division, so floor does not change it; the +1
				// counts the partly filled last page.
				pagenum = (int)Math.floor(datasize/8)+1;
				lastnum = datasize - (pagenum-1)*8;
			}
			
			
			if(pagenum == 1){
				startnum = 0;
				mgridview=new Mana_GridView(this);
				// In this branch startnum runs 1..datasize alongside i, so startnum - 1 and i
				// index the same app.
				for(int i=0;i<datasize;i++)
				{
					startnum = startnum+1;
					// The view id is built by appending the 1-based position to a fixed digit
					// prefix and parsing it, e.g. position 5 gives 1011235.
					int id = Integer.valueOf("101123"+startnum);
					AllAppMcontroll button = new AllAppMcontroll(this,2);
					button.setId(id);
					// Tiles start non-focusable in both modes, so they take focus only if
					// something else enables it.
					button.setFocusable(false);
					button.setFocusableInTouchMode(false);
					button.setOnFocusChangeListener(this);
					button.setOnClickListener(this);
					mgridview.addView(button);
					// Registered under the same 1-based key that onClick rebuilds as i + 1.
					vdatas.put(startnum+"", button);
					button.getImageview().setImageDrawable(mlistAppInfo.get(startnum - 1).appIcon);
					button.getTextview().setText(mlistAppInfo.get(i).appLabel);
					if(i == 0)
					{
						focusview.put(i+1, button);
					}
				}
				adapter.addData(mgridview);
				adapter.notifyDataSetChanged();
			}else{
				for (int k = 0; k < pagenum; k++) {
					// startnum begins at the page's first zero-based index and is incremented
					// before use, so page k holds positions k*8+1 to k*8+j.
					startnum = k*8;
					mgridview=new Mana_GridView(this);
					int j;
					if(k == pagenum-1){
						j = lastnum;
					}else{
						j = 8;
					}
					for(int i=0;i<j;i++)
					{
						startnum = startnum+1;
						int id = Integer.valueOf("101123"+startnum);
						AllAppMcontroll button = new AllAppMcontroll(this,2);
						button.setId(id);
						button.setFocusable(false);
						button.setFocusableInTouchMode(false);
						button.setOnFocusChangeListener(this);
						button.setOnClickListener(this);
						mgridview.addView(button);
						vdatas.put(startnum+"", button);
						button.getImageview().setImageDrawable(mlistAppInfo.get(startnum - 1).appIcon);
						button.getTextview().setText(mlistAppInfo.get(startnum - 1).appLabel);
						if(i == 0)
						{
							focusview.put(k+1, button);
						}
					}
					adapter.addData(mgridview);
				}
				adapter.notifyDataSetChanged();
				pager.setCurrentItem(0);
				// The listener is attached only when there are at least two pages; the single-page
				// branch has no page changes to track.
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int arg0) {
						// Records the page index the ViewPager has settled on.
						nowpage = arg0;
						if(arg0 == 0 && mlistAppInfo.size() <= 8){
							left.setVisibility(View.GONE);
							right.setVisibility(View.GONE);
						}else{
							setVisibility();
						}
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
			}	
		}
	}

	/**
	 * Uses reflection to replace ViewPager's private mScroller with a FixedSpeedScroller using an
	 * accelerating interpolator. If the field cannot be found or set, the exception is printed and
	 * the pager keeps its default scroller.
	 */
	private void initViewPagerScroll() {
		try {
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new FixedSpeedScroller(this,
					new AccelerateInterpolator());
			mField.set(pager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setVisibility(){
		if(pager.getCurrentItem() + 1 == pagenum ){
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
		}else if(pager.getCurrentItem() == 0 && pagenum >= 3){
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
		}else if(pager.getCurrentItem() + 2 == pagenum ){
			if(pagenum<3){
				left.setVisibility(View.GONE);
			}else{
				left.setVisibility(View.GONE);
			}
			right.setVisibility(View.GONE);
		}else		{
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
		}
	}

	/**
	 * 查询已安装的应用，过滤掉系统应用、本应用及排除列表中的应用。
	 * 
	 * @return 过滤后的应用信息列表
	 */
	private List<LocalApk> queryFilterAppInfo() {
		// Stored in the field because getAppInfo reuses pm for labels, icons and versions.
		pm = getPackageManager();
		//查询所有已经安装的应用程序，筛选处理显示
		List<ApplicationInfo> listAppcations = pm
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		// Sorting by display label makes both the grid order and the 1-based tile positions
		// alphabetical.
		Collections.sort(listAppcations,new ApplicationInfo.DisplayNameComparator(pm));
		List<LocalApk> appInfos = new ArrayList<LocalApk>();
		String t = null;
		for (ApplicationInfo app : listAppcations) {
			try {
				// Packages whose info cannot be read, or that have no versionName, end up with t
				// null and are left out.
				t = pm.getPackageInfo(app.packageName, 0).versionName;
			} catch (Exception e) {
				t = null;
			}
			
			// Keeps an app only if it has a version name, lacks FLAG_SYSTEM (the masked value is
			// then 0), and is not one of the package names listed here.
			if (t != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 && !app.packageName.equals("tv.priratix.app") && !app.packageName.equals("tv.priratix.app") && !app.packageName.equals("com.obbeMex") && !app.packageName.equals("com.obbemex.phoneassistant") && !app.packageName.equals("com.javasky")
					&& !app.packageName.equals("com.uvchip.mediacenter") && !app.packageName.equals("com.rooney.sysmanager2")
					&& !app.packageName.equals("com.gamehome.djhappylord") && !app.packageName.equals("com.nubee.japanlife") && !app.packageName.equals("com.subatomicstudios")
					&& !app.packageName.equals("com.kandian.vodapp4tv")  && !app.packageName.equals("com.carrot.carrotfantasy") && !app.packageName.equals("com.tencent.qqlivehd")
					&& !app.packageName.equals("com.ezone.Diversion") && !app.packageName.equals("com.bf.sgs.hdexp") && !app.packageName.equals("com.zeptolab.gamevil.ctr.paid")
					&& !app.packageName.equals("com.blyts.greedyspiders") && !app.packageName.equals("com.halfbrick.fruitninjapib") && !app.packageName.equals("com.popcap.pvzq")
					&& !app.packageName.equals("com.dolphin.browser.xf")
					&& !app.packageName.equals("com.gq.ani")
					 ){
				appInfos.add(getAppInfo(app));
			}
		}
		return appInfos;
	}

	/**
	 * 获取该应用的信息，并封装成LocalApk对象返回出去
	 * 
	 * @return 包含应用相关信息的对象LocalApk
	 */
	private LocalApk getAppInfo(ApplicationInfo app) {
		LocalApk appInfo = new LocalApk();
		appInfo.appLabel = app.loadLabel(pm).toString();
		appInfo.appIcon = app.loadIcon(pm);
		appInfo.pkgName = app.packageName;
		try {
			// The versionCode field receives the versionName string; on NameNotFoundException it
			// keeps whatever LocalApk initialises it to.
			appInfo.versionCode = pm.getPackageInfo(app.packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Size is the length in bytes of the app's public APK file; File.length() returns 0 if
		// that file cannot be read.
		appInfo.appSize = new File(app.publicSourceDir).length();
		return appInfo;
	}

	private void unisApplication(String name) {

		// ACTION_DELETE with a "package:" URI asks the system to show its uninstall confirmation
		// for that package.
		Intent intent = new Intent(Intent.ACTION_DELETE);
		Uri data = Uri.fromParts("package", name, null);
		intent.setData(data);
		startActivity(intent);
	}

	/**
	 * Builds a dimmed full-screen dialog showing the app's icon and label.
	 */
	private void UnistallDialog(final String name, String titleText, Drawable texth) {

		notOpenDialog = new Dialog(this, R.style.FullScreenDialog);
		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.all_apk_item, null);
		TextView title = (TextView) ll.findViewById(R.id.apkname);
		ImageView dico = (ImageView) ll.findViewById(R.id.deleico);
		dico.setImageDrawable(texth);
		title.setText("" + titleText);
		Button submit = (Button) ll.findViewById(R.id.submit);
		Button cancle = (Button) ll.findViewById(R.id.cancel);
		WindowManager.LayoutParams lp = notOpenDialog.getWindow()
				.getAttributes();
		lp.dimAmount = 0.55f;
		notOpenDialog.getWindow().setAttributes(lp);
		notOpenDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// The cancel button starts the uninstall prompt, and isfoc makes the list rebuild when
		// this activity resumes.
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isfoc=true;
				notOpenDialog.dismiss();
				unisApplication(name);
			}
		});
		// The submit button launches the app; any failure from openApp, including an app with no
		// launcher activity, is caught and printed, and the dialog is still dismissed.
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					isfoc=true;
					openApp(name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				notOpenDialog.dismiss();
			}
		});
		notOpenDialog.setContentView(ll);
		notOpenDialog.show();
		// Initial focus goes to the button that triggers uninstall.
		cancle.requestFocus();
	}

	/**
	 * 启动一个应用程序
	 * 
	 * @param packageName
	 *            应用程序的包名
	 */
	private void openApp(String packageName) throws Exception {
		// Throws NameNotFoundException if the package is no longer installed, which leaves the
		// failure to the caller.
		PackageInfo pi = getPackageManager().getPackageInfo(packageName, 0);
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);
		PackageManager pm = getPackageManager();
		List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
		// Takes the first launcher activity declared by the package; an empty result makes next()
		// throw NoSuchElementException, which reaches the caller's catch.
		ResolveInfo ri = apps.iterator().next();
		if (ri != null) {
			String packageName1 = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;
			Intent intent2 = new Intent(Intent.ACTION_MAIN);
			intent2.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(packageName1, className);
			intent2.setComponent(cn);
			startActivity(intent2);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the activity and still passes the event on to the default handling.
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}



	@Override
	public void onClick(View v) {
		// Compares the clicked view with every tile by reference. The left and right arrow buttons
		// share this listener but match no tile, so clicking them does nothing here.
		for (int i = 0; i < mlistAppInfo.size(); i++) {
			if (v == vdatas.get(i + 1 + "")) {
				LocalApk curApk = mlistAppInfo.get(i);
				UnistallDialog(curApk.pkgName, curApk.appLabel, curApk.appIcon);
			}
		}
	}

	private void NoAPkDialog() {
		final Dialog noUpdateDialog = new Dialog(this, R.style.FullScreenDialog);
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.noapp, null);
		Button submit = (Button) ll.findViewById(R.id.submitapp);
		WindowManager.LayoutParams lp = noUpdateDialog.getWindow().getAttributes();
		lp.dimAmount = 0.55f;
		noUpdateDialog.getWindow().setAttributes(lp);
		noUpdateDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noUpdateDialog.dismiss();
				SoftManagerActivity.this.finish();
			}
		});
		// The dialog cannot be dismissed with back; its button both closes it and finishes the
		// activity.
		noUpdateDialog.setCancelable(false);
		noUpdateDialog.setContentView(ll);
		noUpdateDialog.show();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		fun(v);
	}

	
	private void fun(View view) {
		// The cast holds because only AllAppMcontroll tiles register this class as focus listener.
		final AllAppMcontroll mcontroll = (AllAppMcontroll) view;
		final RelativeLayout layout = mcontroll.getlayout1();
		if (view.isFocused()) {
			// Both branches pass all-1.0 factors and 50 to ScaleAnimEffect; what those values do
			// is decided inside that class.
			animEffect.setAttributs(1.0f,1.0f,1.0f,1.0f,50);
			Animation anim = animEffect.createAnimation();
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					// The highlighted background is applied when the animation starts rather than
					// before startAnimation.
					layout.setBackgroundResource(R.drawable.appbg_checkto);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			view.startAnimation(anim);
		} else{
			// Losing focus restores the normal tile background immediately, before the animation
			// runs.
			layout.setBackgroundResource(R.drawable.appbg);
			animEffect.setAttributs(1.0f,1.0f,1.0f,1.0f,50);
			view.startAnimation(animEffect.createAnimation());
		}

	}
	
}
