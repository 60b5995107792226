/*
 * Builds the TV home screen: a row of up to five topic tabs plus a management tab that drive a
 * ViewPager, a row of tool buttons, and the login, lottery and search buttons. onCreate reads the
 * tab and tool lists from the launching Intent, and setDate builds the views in a fixed order. A
 * broadcast receiver registered in onStart later rebuilds the tabs or tools, shows download and
 * cleanup progress, toggles update red dots and switches the login label. Focus changes on the tab
 * buttons select ViewPager pages, and page changes move focus back to the matching tab, so both
 * paths keep tab colors and backgrounds in step. The Umeng update check and the double-back exit
 * are also handled here.
 */
package tv.priratix.app.application;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbemex.android.logsdk.BaseTvLogger;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.apk.download.AppDownStart;
import tv.priratix.app.apk.download.DownStore;
import tv.priratix.app.apk.download.DownUtil;
import tv.priratix.app.choujiang.ChouJiangActivity;
import tv.priratix.app.entity.TabBean;
import tv.priratix.app.entity.ToolsBean;
import tv.priratix.app.file.manager.ManageFragment;
import tv.priratix.app.search.AppSearchActivity;
import tv.priratix.app.service.AppSearchService;
import tv.priratix.app.tabmain.AppMarketFragment;
import tv.priratix.app.user.LoginActivity;
import tv.priratix.app.user.UserUtil;
import tv.priratix.app.utils.FixedSpeedScroller;
import tv.priratix.app.utils.FragAdapter;
import tv.priratix.app.utils.StatusUtil;
import tv.priratix.app.utils.UIUtils;
import tv.priratix.app.utils.Utils;
import tv.priratix.app.utils.UtilsSet;
import tv.priratix.app.view.IijiaButton;

/**
 * 
 * 主Activity 包含TabView 和 版本更新
 *
 */
@SuppressLint({ "ResourceAsColor", "InlinedApi"})
public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	// Prefix put before every name sent to BaseTvLogger, so each focus and click record names this
	// screen first.
	private final String fatherName = "首页" + ":";
	private String TAG = "MainActivity";
	private ViewPager vp;
	private List<Fragment> fragmentList;
	private FragAdapter adapter;
	private ImageButton search;
	private Button tabs1, tabs2, tabs3, tabs4, tabs5, managend;
	private Button but_cancel, but_sure;// 更新对话框的 跳过和更新按钮
	private TextView update, updatetitle;// 更新的SM
	private AppMarketFragment appMarketActivity;
	private Button mainFramLuck, mainFramUser;
	private RelativeLayout tab_right_toast;// 滚动屏显示的内容，参数设置
	private ImageView tab_update_red, bgs;//tab_update_red应用升级提的小红点
	private TextView rightState;// 滚动屏的文字
	private BitmapUtils fbs;// 图片加载到内存
	private boolean isuser;// 判断用户是否登录
	private Intent intent;// 页面转向standrd
	private LayoutInflater inflater;// xml 文件转view
	// Set by appForseD (tab index + 1) and appForseM (the passed number) whenever a logged control
	// gains focus.
	private int nextFourse;// 按下键左右而 移动的焦点
	private String[] topicName;// tab的名称
	// Parallel lists with five entries: entry i is the tab button id and the first content block
	// id handed to the fragment for tab i.
	private List<Integer> upID, firstID;// 上键跳转ID，当前升级的id，升级展示第二中背景的ID
	private String toolspath;// tools 图片等文件路径

	// Set to 1 by onKeyDown for down, left and right keys.
	private int opens = 0;// 上右下 键是否碰壁

	private LinearLayout toolsll;// 一键加速，一键更新layout
	private List<TabBean> tbb;// Tab内容
	private List<ToolsBean> toolsBean = null;// 应用内容
	private FixedSpeedScroller mScroller;// 设置tab 滑动速度的方法
	// tabNum starts at 5, the number of tab buttons in the layout, and is replaced by the size of
	// the received tab list.
	private int tabNum = 5, tabToolsNum;// 默认tab 的个数,应用的个数
	private ColorStateList whiteColor = null,greyColor = null;// 颜色
	private DownUtil downToolsBG;//下载tools 背景
	// Cache of decoded tool icons keyed by full file path; stays null until setbase runs, so
	// getpic does not cache before that.
	private HashMap<String, BitmapDrawable> hash = null;// 保留本地图片
	// 返回键退出
	private long exitTime = 0;
	/** 一键更新按钮后的小红点 */
	private ImageView imgViewRed = null;
	/** 广播是否已注册 */
	private boolean receiverRegistered = false;

	// Checks for an update before setContentView because checkVersion also creates the inflater
	// used later by showUpdateDialog.
	@Override
	@SuppressLint({ "NewApi", "InlinedApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkVersion();// 检查版本
		setContentView(R.layout.activity_main);
		UtilsSet.getActivity(this);
		// toolspath is the local folder that getDrawable2 joins with an icon's file name to find a
		// downloaded tool icon.
		toolspath = this.getIntent().getStringExtra("toolspath");
		tbb = (List<TabBean>) this.getIntent().getSerializableExtra("tablist");
		toolsBean = (List<ToolsBean>) this.getIntent()
				.getSerializableExtra("tabtoolslist");
		isuser = this.getIntent().getBooleanExtra("isuser", false);
		if (toolsBean != null) {
			tabToolsNum = toolsBean.size();
		}
		// The whole view setup in setDate runs only when the tab list extra is present.
		if (tbb != null) {
			tabNum = tbb.size();
			setDate();
		}
		// Starts the background search service only if StatusUtil reports that it is not running
		// yet.
		if (!StatusUtil.isServiceRunning(this,
				"tv.priratix.app.service.AppSearchService")) {
			// 启动后台服务
			Intent newIntent = new Intent(this, AppSearchService.class);
			startService(newIntent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000); // SYSTEM_HIGH_PRIORITY
		filter.addAction("tv.priratix.app.market.DOWN_ADD");
		filter.addAction("tv.priratix.app.market.TOOLS_ADD");
		filter.addAction("tv.priratix.app.market.APP_START_DATE");
		filter.addAction("tv.priratix.app.market.APP_START_TOOLS");
		filter.addAction("tv.priratix.app.market.APP_UPDATE_NUMBER");
		filter.addAction("tv.priratix.app.market.APP_USER_YN");
		// onStart runs on every return to the screen, so the flag keeps the receiver from being
		// registered twice.
		if (!receiverRegistered) {
			this.registerReceiver(receiver, filter);
			receiverRegistered = true;
		}
	}

	// pd false also clears UserUtil.userName, so a logged-out broadcast drops the stored name as
	// well as changing the label.
	private void setUser(boolean pd) {
		String msg = "";
		if (pd) {
			msg = "已登录";
		} else {
			msg = "登录";
			UserUtil.userName = null;
		}
		mainFramUser.setText(" " + msg);
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume; setBroadcastReceiver depends on the receiver that onStart
		// has already registered.
		setUpdateNumber(MyApplication.updateNumber);
		setBroadcastReceiver();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 设置暂停下载后重新进入显示状态
	 */
	private void setBroadcastReceiver() {
		// With pending downloads it sends DOWN_ADD to this screen's own receiver, which builds the
		// "n apps downloading" text; with none it hides the status strip directly.
		int shu = AppDownStart.getSHU();
		if (shu > 0) {
			Intent intent = new Intent();
			intent.setAction("tv.priratix.app.market.DOWN_ADD");
			intent.putExtra("msg", shu);
			sendBroadcast(intent);
		} else {
			tab_right_toast.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示 正在下载/升级 ：程序数
	 */
	private void setRightStateText(String msg) {
		rightState.setText(msg);
		tab_right_toast.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取升级的个数，是否显示小红点
	 * 
	 * @param number
	 */
	private void setUpdateNumber(int number) {
		// Drives both red dots together: the one on the tab bar and the one after the update tool
		// button, which exists only once setTools has found that tool.
		if (number > 0) {

			tab_update_red.setVisibility(View.VISIBLE);
			if (imgViewRed != null)
				imgViewRed.setVisibility(View.VISIBLE);
		}else{
		
			tab_update_red.setVisibility(View.GONE);
			if (imgViewRed != null)
				imgViewRed.setVisibility(View.GONE);
		}
	}

	/**
	 * 友盟自动升级
	 */
	private void checkVersion() {
		// Created here and not in setUI because showUpdateDialog needs it even when setDate never
		// runs.
		inflater = LayoutInflater.from(this);
		try {
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			// Auto popup is off, so the only prompt is the custom dialog shown when the listener
			// receives status 0 and Utils.FLAG is true.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						if (Utils.FLAG) {
							showUpdateDialog(updateInfo.path,
									updateInfo.updateLog, updateInfo.version);
						}
						break;
					}
				}
			});
			UmengUpdateAgent.update(this);
		} catch (Exception e) {
			Log.d(TAG, "友盟更新出错！！！");
		}
	}

	// The order matters: setUI binds views and fills upID/firstID, setbase creates fbs and hash,
	// and only then do initTabView and setTools read them.
	private void setDate() {
		setUI();
		setbase();
		initTabView();

		tabScroller();//设置Tab滑动效果
		setTools();
	}

	// 基础设置
	private void setbase() {
		setUser(isuser);
		fbs = new BitmapUtils(this);
		hash = new HashMap<String, BitmapDrawable>();
	}

	// Rebuilds the tool row from scratch, so it can be called again when APP_START_TOOLS arrives.
	private void setTools() {
		toolsll.removeAllViews();
		if (toolsBean != null && toolsBean.size() > 0) {
			// Every entry except the one helper package excluded by name becomes an IijiaButton;
			// for that helper only its appPath is stored in MyApplication.hellpPath.
			for (int i = 0; i < tabToolsNum; i++) {
				if (!toolsBean.get(i).packageName
						.equals("com.obbemex.phoneassistant")) {
					final IijiaButton btn = (IijiaButton) LayoutInflater.from(
							this).inflate(R.layout.main_tools_button, null);
					// Buttons after the first get 25 px of left padding to space them in the row.
					if (i > 0) {
						btn.setPadding(25, 0, 0, 0);
					}
					btn.setText(" " + toolsBean.get(i).name);

					// getDrawable2 returns null while the icon file is still downloading, and a
					// null left drawable leaves the button without an icon until it is rebuilt.
					btn.setCompoundDrawables(getDrawable2(toolsBean.get(i).icon1), null,
							null, null);
					final int number = i;
					final String ceshi = toolsBean.get(i).packageName;
					// number and ceshi are copied to finals so each listener keeps its own list
					// index and package; focus swaps icon1 for icon2 and logs the tool with the
					// position number + 1.
					btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean has) { 
							if (has) {
								BaseTvLogger.setOnFocus(MainActivity.this,
										fatherName + toolsBean.get(number).name,
										number + 1, toolsBean.get(number).name);
								btn.setCompoundDrawables(
										getDrawable2(toolsBean
												.get(number).icon2), null,
										null, null);

							} else {
								btn.setCompoundDrawables(
										getDrawable2(toolsBean
												.get(number).icon1), null,
										null, null);
							}
						}
					});
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							BaseTvLogger.setOnClick(MainActivity.this,fatherName+ toolsBean.get(number).name, null);
							startIntent(ceshi);
						}
					});
					toolsll.addView(btn);
					// Ids follow the list index i, not the count of buttons added; if the excluded
					// helper sits at index 0, no button gets the toools1 id or the link to the
					// user button.
					if (i == 0) {
						btn.setId(R.id.mainFram_toools1);
						btn.setNextFocusLeftId(R.id.mainFram_user);
						mainFramUser.setNextFocusRightId(btn.getId());
					}
					if (i == 1) {
						btn.setId(R.id.mainFram_toools2);
					}
				// The update tool gets a 10x10 red dot right after it, and setUpdateNumber shows
				// or hides that dot.
				if (ceshi.equals("tv.priratix.app.update")) {//展示红点展示
						imgViewRed = new ImageView(this);
						imgViewRed.setBackgroundResource(R.drawable.red_dot);
						LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(10, 10);
						imgViewRed.setLayoutParams(linearParams);
						toolsll.addView(imgViewRed);
						
					}
				} else {
					// 发现hellp
					MyApplication.hellpPath = toolsBean.get(i).appPath;
				}
			}
		} else {
			// Fallback when no tool list arrived: two built-in tools with resource icons, wired
			// the same way as the dynamic ones.
			final String name[] = new String[] { "一键加速", "一键更新" };
			final String packgeName[] = new String[] { "tv.priratix.app.acceleration",
					"tv.priratix.app.update" };
			final int icon2[] = new int[] { R.drawable.main_acceleration_se,
					R.drawable.main_update_se };
			final int icon1[] = new int[] { R.drawable.main_acceleration,
					R.drawable.main_update };
			for (int i = 0; i < 2; i++) {
				final int number = i;
				final String packge = packgeName[number];
				final String setName = name[number];
				final IijiaButton btn = (IijiaButton) LayoutInflater.from(this)
						.inflate(R.layout.main_tools_button, null);
				if (i > 0) {
					btn.setPadding(25, 0, 0, 0);
				}
				btn.setText(" " + setName);
				// The resource drawables go through getDrawable_2 because setCompoundDrawables
				// draws only drawables that already have bounds.
				btn.setCompoundDrawables(getDrawable_2(icon1[number]), null, null, null);
				btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean has) {
						if (has) {
							BaseTvLogger.setOnFocus(MainActivity.this, fatherName
									+ setName, number + 1, setName);
							btn.setCompoundDrawables(
									getDrawable_2(icon2[number]), null, null,
									null);
						} else {
							btn.setCompoundDrawables(
									getDrawable_2(icon1[number]), null, null,
									null);
						}
					}
				});
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseTvLogger.setOnClick(MainActivity.this,
								fatherName + setName, null);
						startIntent(packge);
					}
				});
				toolsll.addView(btn);
				if (i == 0) {
					btn.setId(R.id.mainFram_toools1);
					btn.setNextFocusLeftId(R.id.mainFram_user);
					mainFramUser.setNextFocusRightId(btn.getId());
				}
				if (i == 1) {
					btn.setId(R.id.mainFram_toools2);
				}
			}
		}

	}

	/**
	 * 初始化界面控件
	 */
	private void setUI() {

		bgs = (ImageView) findViewById(R.id.mfbg);
		// The fixed background image is set before any tab data is applied.
		bgs.setImageResource(R.drawable.test);
		vp = (ViewPager) findViewById(R.id.vp_mainw);
		search = (ImageButton) findViewById(R.id.tabs_search);
		tabs1 = (Button) findViewById(R.id.tabs1);
		tabs2 = (Button) findViewById(R.id.tabs2);
		tabs3 = (Button) findViewById(R.id.tabs3);
		tabs4 = (Button) findViewById(R.id.tabs4);
		tabs5 = (Button) findViewById(R.id.tabs5);
		managend = (Button) findViewById(R.id.tabs_manageend);
		rightState = (TextView) findViewById(R.id.rightState);

		mainFramLuck = (Button) findViewById(R.id.mainFram_luck);
		mainFramLuck.setCompoundDrawables(getDrawable_2(R.drawable.main_luck), null, null, null);
		mainFramUser = (Button) findViewById(R.id.mainFram_user);
		mainFramUser.setCompoundDrawables(getDrawable_2(R.drawable.main_user), null, null, null);
		toolsll = (LinearLayout) findViewById(R.id.toolsll);

		tab_update_red = (ImageView) findViewById(R.id.tab_update_red);
		tab_right_toast = (RelativeLayout) findViewById(R.id.tab_right_toast);
		// The tabs, the management button, search, lottery and user all share this activity's
		// onFocusChange and onClick, which branch on the view id.
		tabs1.setOnFocusChangeListener(this);
		tabs2.setOnFocusChangeListener(this);
		tabs3.setOnFocusChangeListener(this);
		tabs4.setOnFocusChangeListener(this);
		tabs5.setOnFocusChangeListener(this);
		managend.setOnFocusChangeListener(this);
		search.setOnFocusChangeListener(this);
		mainFramLuck.setOnFocusChangeListener(this);
		mainFramUser.setOnFocusChangeListener(this);

		tabs1.setOnClickListener(this);
		tabs2.setOnClickListener(this);
		tabs3.setOnClickListener(this);
		tabs4.setOnClickListener(this);
		tabs5.setOnClickListener(this);
		managend.setOnClickListener(this);
		mainFramUser.setOnClickListener(this);
		search.setOnClickListener(this);
		mainFramLuck.setOnClickListener(this);
		// Must be filled before initTabView, which calls upID.get(i) and firstID.get(i) for each
		// tab.
		upID = new ArrayList<Integer>();
		upID.add(R.id.tabs1);
		upID.add(R.id.tabs2);
		upID.add(R.id.tabs3);
		upID.add(R.id.tabs4);
		upID.add(R.id.tabs5);

		firstID = new ArrayList<Integer>();
		firstID.add(R.id.blockid1);
		firstID.add(R.id.blockid2);
		firstID.add(R.id.blockid3);
		firstID.add(R.id.blockid4);
		firstID.add(R.id.blockid5);

	}

	/**
	 * 设置TabView 内容
	 */

	private void setTabView() {

		// fragmentList holds the topic fragments plus ManageFragment last, so size - 1 is the
		// number of topic tabs already built.
		int shown = fragmentList.size() - 1;// 当前已有的Tab页数（不含管理页）
		// The tab count can only shrink here: new fragments are never created, so extra entries in
		// a longer list are ignored.
		if (tabNum > shown) {
			tabNum = shown;
		}
		topicName = new String[tabNum];
		int i;
		for (i = 0; i < tabNum; i++) {
			topicName[i] = tbb.get(i).topicName;
			// The existing fragments are reused and refilled with the new TabBean in place.
			appMarketActivity = (AppMarketFragment) fragmentList.get(i);
			appMarketActivity.setDate(tbb.get(i), fbs);
			appMarketActivity.setUpID(upID.get(i), firstID.get(i), i);
			appMarketActivity.setUI();
		}
		// Keeps every topic page and the management page alive off screen, tabNum + 1 pages in
		// all.
		vp.setOffscreenPageLimit(tabNum + 1);
		// Example: 5 tabs are built and 3 arrive. At i=3 tabs3 links right to management, tabs4 is
		// hidden and the fragment at index 3 is removed. At i=4 tabs4 links over, tabs5 is hidden
		// and index 3 is removed again, leaving three topics plus management. Index 0 falls to
		// default.
		for (i = tabNum; i < shown; i++) { // 隐藏多余的Tab
			switch (i) {
			case 1:
				tabs1.setNextFocusRightId(R.id.tabs_manageend);
				managend.setNextFocusLeftId(R.id.tabs1);
				tabs2.setVisibility(View.GONE);
				fragmentList.remove(tabNum);
				adapter.remoFrag(tabNum);
				break;
			case 2:
				tabs2.setNextFocusRightId(R.id.tabs_manageend);
				managend.setNextFocusLeftId(R.id.tabs2);
				tabs3.setVisibility(View.GONE);
				fragmentList.remove(tabNum);
				adapter.remoFrag(tabNum);
				break;
			case 3:
				tabs3.setNextFocusRightId(R.id.tabs_manageend);
				managend.setNextFocusLeftId(R.id.tabs3);
				tabs4.setVisibility(View.GONE);
				fragmentList.remove(tabNum);
				adapter.remoFrag(tabNum);
				break;
			case 4:
				tabs4.setNextFocusRightId(R.id.tabs_manageend);
				managend.setNextFocusLeftId(R.id.tabs4);
				tabs5.setVisibility(View.GONE);
				fragmentList.remove(tabNum);
				adapter.remoFrag(tabNum);
				break;
			default:
				break;
			}
		}
		adapter.notifyDataSetChanged();
		changeTextColor(0);
	}

	/**
	 * 初始化Tab分类展示
	 */
	private void initTabView() {
		// Expects tabNum between 1 and 5: upID and firstID hold five ids, and the hiding loop
		// reads tabButtons[tabNum - 1].
		topicName = new String[tabNum];
		fragmentList = new ArrayList<Fragment>();
		for (int i = 0; i < tabNum; i++) {
			topicName[i] = tbb.get(i).topicName;
			appMarketActivity = new AppMarketFragment();
			appMarketActivity.setDate(tbb.get(i), fbs);
			appMarketActivity.setUpID(upID.get(i), firstID.get(i), i);
			fragmentList.add(appMarketActivity);
		}
		Button[] tabButtons = { tabs1, tabs2, tabs3, tabs4, tabs5 };
		// For tabNum=3, tabs4 and tabs5 are hidden, and tabs3 and the management button become
		// each other's right and left focus targets.
		for (int i = tabNum; i < tabButtons.length; i++) { // 隐藏多余的Tab
			tabButtons[i].setVisibility(View.GONE);
			tabButtons[tabNum - 1].setNextFocusRightId(R.id.tabs_manageend);
			managend.setNextFocusLeftId(tabButtons[tabNum - 1].getId());
		}
		// The management fragment is always added last, so its page index equals tabNum.
		ManageFragment end = new ManageFragment();
		fragmentList.add(end);
		adapter = new FragAdapter(getSupportFragmentManager(), fragmentList);
		vp.setAdapter(adapter);

		changeTextColor(0);
		vp.setOffscreenPageLimit(tabNum + 1);
		vp.setOnPageChangeListener(new MyVPageChangeListener());
	}
	/**
	 * 设置tab 的滑动效果
	 */
	private void tabScroller(){
		try {
			// Reflection swaps ViewPager's private scroller for FixedSpeedScroller to change the
			// page slide speed; if the field cannot be set, the exception is printed and the
			// default scroller stays.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new FixedSpeedScroller(vp.getContext(),
					new AccelerateInterpolator());
			mField.set(vp, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置Tab标题栏字体颜色
	 * 
	 * @param location
	 */
	private void changeTextColor(int location) {
		// Takes a page index and moves focus to the matching tab button; onFocusChange then
		// whitens that tab, and this method greys its neighbours.
		switch (location) {
		case 0:
			// Case 0 is also the initial setup: it greys the other tabs, clears their backgrounds
			// and writes the topic names onto the buttons in order.
			tabs1.requestFocus();// 为了获取第一个Item 选中效果
			tabs2.setTextColor(getGreyColor());
			tabs3.setTextColor(getGreyColor());
			tabs4.setTextColor(getGreyColor());
			tabs5.setTextColor(getGreyColor());
			tabs2.setBackgroundResource(R.color.transparent);
			tabs3.setBackgroundResource(R.color.transparent);
			tabs4.setBackgroundResource(R.color.transparent);
			tabs5.setBackgroundResource(R.color.transparent);
			if (topicName != null) {
				for (int i = 0; i < topicName.length; i++) {
					String name = topicName[i];
					switch (i) {
					case 0:
						tabs1.setText(name);
						break;
					case 1:
						tabs2.setText(name);
						break;
					case 2:
						tabs3.setText(name);
						break;
					case 3:
						tabs4.setText(name);
						break;
					case 4:
						tabs5.setText(name);
						break;
					}
				}
			}

			break;
		case 1:
			tabs2.requestFocus();
			tabs1.setTextColor(getGreyColor());
			tabs3.setTextColor(getGreyColor());
			break;
		case 2:
			tabs3.requestFocus();
			tabs2.setTextColor(getGreyColor());
			tabs4.setTextColor(getGreyColor());
			break;
		case 3:
			tabs4.requestFocus();
			tabs3.setTextColor(getGreyColor());
			tabs5.setTextColor(getGreyColor());
			break;
		case 4:
			tabs5.requestFocus();
			tabs4.setTextColor(getGreyColor());
			managend.setTextColor(getGreyColor());
			break;
		// Case 5 is the management button, reached when all five topic tabs are shown.
		case 5:
			managend.requestFocus();
			tabs5.setTextColor(getGreyColor());
			break;
		}
	}

	@Override
	@SuppressLint({ "ResourceAsColor"})
	public void onFocusChange(View v, boolean hasFocus) {
		// A tab gaining focus logs it, selects its ViewPager page, takes the selected background
		// and clears its neighbours' backgrounds. Losing focus checks whether a neighbouring tab
		// now holds focus.
		switch (v.getId()) {
		case R.id.tabs1:// 把Fragment 转换到（第一个/第一次）选中的效果
			if (hasFocus) {
				// appForseD logs only indices below tabNum that have a topic name.
				appForseD(0);
				// Sets where down from search lands: the first block of tab 1 here, and the view
				// "one" when management is focused.
				search.setNextFocusDownId(R.id.blockid1);
				vp.setCurrentItem(0);
				UIUtils.SDKSetBackground(v, getResources().getDrawable(R.drawable.main_slecter_se));
				tabs2.setBackgroundResource(R.color.transparent);
				UIUtils.SDKSetBackground(search,getResources().getDrawable(R.drawable.tab_searching));
				managend.setTextColor(getGreyColor());
				managend.setBackgroundResource(R.color.transparent);
				UIUtils.SDKSetBackground(search, getResources().getDrawable(R.drawable.tab_searching));
				tabs1.setTextColor(getWhiteColor());
			} else {
				// 把之前选中的View 变回灰色背景，文字变回默认颜色
				if (tabs2.hasFocus()) {
					tabs1.setTextColor(getGreyColor());
				} else {
					UIUtils.SDKSetBackground(v, getResources().getDrawable(R.drawable.main_slecter_mo));
				}
			}
			break;
		case R.id.tabs2:
			if (hasFocus) {
				appForseD(1);
				vp.setCurrentItem(1);
				UIUtils.SDKSetBackground(v, getResources().getDrawable(R.drawable.main_slecter_se));
				tabs1.setBackgroundResource(R.color.transparent);
				tabs3.setBackgroundResource(R.color.transparent);
				tabs2.setTextColor(getWhiteColor());
			} else {
				if (tabs1.hasFocus() || tabs3.hasFocus()) {
					tabs2.setTextColor(getGreyColor());
				} else {
					UIUtils.SDKSetBackground(v, getResources().getDrawable(R.drawable.main_slecter_mo));
				}
			}
			break;
		case R.id.tabs3:
			if (hasFocus) {
				appForseD(2);
				vp.setCurrentItem(2);
				UIUtils.SDKSetBackground(v, getResources().getDrawable(R.drawable.main_slecter_se));
				tabs2.setBackgroundResource(R.color.transparent);
				tabs4.setBackgroundResource(R.color.transparent);
				tabs3.setTextColor(getWhiteColor());
			} else {
				if (tabs2.hasFocus() || tabs4.hasFocus()) {
					tabs3.setTextColor(getGreyColor());
				} else {
					UIUtils.SDKSetBackground(v, getResources().getDrawable(R.drawable.main_slecter_mo));
				}
			}
			break;
		case R.id.tabs4:
			if (hasFocus) {
				appForseD(3);
				vp.setCurrentItem(3);
				UIUtils.SDKSetBackground(v, getResources().getDrawable(R.drawable.main_slecter_se));
				tabs3.setBackgroundResource(R.color.transparent);
				tabs5.setBackgroundResource(R.color.transparent);
				tabs4.setTextColor(getWhiteColor());
			} else {
				if (tabs3.hasFocus() || tabs5.hasFocus()) {
					tabs4.setTextColor(getGreyColor());
				} else {
					UIUtils.SDKSetBackground(v, getResources().getDrawable(R.drawable.main_slecter_mo));
				}
			}
			break;
		case R.id.tabs5:
			if (hasFocus) {
				appForseD(4);
				vp.setCurrentItem(4);
				UIUtils.SDKSetBackground(v, getResources().getDrawable(R.drawable.main_slecter_se));
				tabs4.setBackgroundResource(R.color.transparent);
				managend.setBackgroundResource(R.color.transparent);
				tabs5.setTextColor(getWhiteColor());
			} else {
				if (tabs4.hasFocus() || managend.hasFocus()) {
					tabs5.setTextColor(getGreyColor());
				} else {
					UIUtils.SDKSetBackground(v, getResources().getDrawable(R.drawable.main_slecter_mo));
				}
			}
			break;
		case R.id.tabs_manageend:
			if (hasFocus) {
				// Logged with position tabNum + 1, one past the last topic tab.
				appForseM("管理", tabNum + 1);
				search.setNextFocusDownId(R.id.one);
				// ViewPager clamps an index past its last page, so with tabNum=3 (four pages) item
				// 5 opens page 3, the management page.
				vp.setCurrentItem(5);
				UIUtils.SDKSetBackground(v, getResources().getDrawable(R.drawable.main_slecter_se));
				tabs1.setBackgroundResource(R.color.transparent);
				tabs1.setTextColor(getGreyColor());
				tabs5.setBackgroundResource(R.color.transparent);
				UIUtils.SDKSetBackground(search,getResources().getDrawable(R.drawable.tab_searching));
				managend.setTextColor(getWhiteColor());
			} else {
				if (tabs5.hasFocus()) {
					managend.setTextColor(getGreyColor());
				} else {
					UIUtils.SDKSetBackground(v, getResources().getDrawable(R.drawable.main_slecter_mo));
				}
			}
			break;
		case R.id.tabs_search:
			if (hasFocus) {
				appForseM("搜索", 0);
				UIUtils.SDKSetBackground(search, 
						getResources().getDrawable(R.drawable.tab_start_searching_bg));
			} else {
				UIUtils.SDKSetBackground(search, 
						getResources().getDrawable(R.drawable.tab_searching));
			}
			break;
		case R.id.mainFram_luck:
			if (hasFocus) {
				appForseM("抽奖", 0);
				mainFramLuck.setCompoundDrawables(getDrawable_2(R.drawable.main_luck_se), null, null, null);
				// Padding is set again after swapping the icon so the lottery button keeps its 25
				// px left inset in both states.
				mainFramLuck.setPadding(25, 0, 0, 0);
			} else {
				mainFramLuck.setCompoundDrawables(getDrawable_2(R.drawable.main_luck), null, null, null);
				mainFramLuck.setPadding(25, 0, 0, 0);
			}
			break;
		case R.id.mainFram_user:
			if (hasFocus) {
				appForseM("登录", 0);
				mainFramUser.setCompoundDrawables(getDrawable_2(R.drawable.main_user_se), null, null, null);
			} else {
				mainFramUser.setCompoundDrawables(getDrawable_2(R.drawable.main_user), null, null, null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * tab 获取焦点上传的方法
	 * 
	 * @param number
	 */
	private void appForseD(int number) {
		// nextFourse gets the 1-based position that is also sent to the logger.
		nextFourse = number + 1;
		if (tabNum > number) {
			if (topicName != null && topicName.length > number) {
				BaseTvLogger.setOnFocus(MainActivity.this, fatherName
						+ topicName[number], number + 1, topicName[number]);
			}
		}

	}

	private void appForseM(String name, int number) {
		nextFourse = number;
		BaseTvLogger.setOnFocus(MainActivity.this, fatherName + name, number,
				name);
	}

	// Scales a resource drawable to a square whose side is the yijianjiasu_tuanpain_width
	// dimension, which setCompoundDrawables needs to draw it.
	private Drawable getDrawable_2(int ID) {
		Drawable mDrawable = getResources().getDrawable(ID);
		mDrawable.setBounds(0, 0,
				getKongj(R.dimen.yijianjiasu_tuanpain_width),
				getKongj(R.dimen.yijianjiasu_tuanpain_width));// 设置图片的大小
		return mDrawable;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		// Clicks on tabs set the page and backgrounds directly without logging; focus changes
		// already log tabs.
		switch (v.getId()) {
		case R.id.tabs1:
			vp.setCurrentItem(0);
			UIUtils.SDKSetBackground(v, getResources().getDrawable(R.drawable.main_slecter_se));
			tabs2.setBackgroundResource(R.color.transparent);
			tabs3.setBackgroundResource(R.color.transparent);
			tabs4.setBackgroundResource(R.color.transparent);
			tabs5.setBackgroundResource(R.color.transparent);
			managend.setBackgroundResource(R.color.transparent);
			break;
		case R.id.tabs2:
			vp.setCurrentItem(1);
			UIUtils.SDKSetBackground(v, getResources().getDrawable(R.drawable.main_slecter_se));
			tabs1.setBackgroundResource(R.color.transparent);
			tabs3.setBackgroundResource(R.color.transparent);
			tabs4.setBackgroundResource(R.color.transparent);
			tabs5.setBackgroundResource(R.color.transparent);
			managend.setBackgroundResource(R.color.transparent);
			break;
		case R.id.tabs3:
			vp.setCurrentItem(2);
			UIUtils.SDKSetBackground(v, getResources().getDrawable(R.drawable.main_slecter_se));
			tabs1.setBackgroundResource(R.color.transparent);
			tabs2.setBackgroundResource(R.color.transparent);
			tabs4.setBackgroundResource(R.color.transparent);
			tabs5.setBackgroundResource(R.color.transparent);
			managend.setBackgroundResource(R.color.transparent);
			break;
		case R.id.tabs4:
			vp.setCurrentItem(3);
			UIUtils.SDKSetBackground(v, getResources().getDrawable(R.drawable.main_slecter_se));
			tabs1.setBackgroundResource(R.color.transparent);
			tabs2.setBackgroundResource(R.color.transparent);
			tabs3.setBackgroundResource(R.color.transparent);
			tabs5.setBackgroundResource(R.color.transparent);
			managend.setBackgroundResource(R.color.transparent);

			break;
		case R.id.tabs5:
			vp.setCurrentItem(4);
			UIUtils.SDKSetBackground(v, getResources().getDrawable(R.drawable.main_slecter_se));
			tabs1.setBackgroundResource(R.color.transparent);
			tabs2.setBackgroundResource(R.color.transparent);
			tabs3.setBackgroundResource(R.color.transparent);
			tabs4.setBackgroundResource(R.color.transparent);
			managend.setBackgroundResource(R.color.transparent);
			break;
		case R.id.tabs_manageend:
			vp.setCurrentItem(5);
			UIUtils.SDKSetBackground(v, getResources().getDrawable(R.drawable.main_slecter_se));
			tabs1.setBackgroundResource(R.color.transparent);
			tabs2.setBackgroundResource(R.color.transparent);
			tabs3.setBackgroundResource(R.color.transparent);
			tabs4.setBackgroundResource(R.color.transparent);
			tabs5.setBackgroundResource(R.color.transparent);
			break;
		case R.id.tabs_search:
			BaseTvLogger.setOnClick(MainActivity.this, fatherName + "搜索", null);
			// The Intent is kept in the shared intent field; search passes its log name as
			// "secondName", and lottery passes it as "secondTitle".
			intent = new Intent(this, AppSearchActivity.class);
			intent.putExtra("secondName", fatherName + "搜索");
			startActivity(intent);
			break;
		case R.id.mainFram_luck:
			BaseTvLogger.setOnClick(MainActivity.this, fatherName + "抽奖", null);
			intent = new Intent(this, ChouJiangActivity.class);
			intent.putExtra("secondTitle", fatherName + "抽奖");
			startActivity(intent);

			break;
		case R.id.mainFram_user:
			BaseTvLogger.setOnClick(MainActivity.this, fatherName + "登录", null);
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("flg", "login");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// Back goes to exit() without calling super, so the default back handling does not begin here;
	// any other key passes to super after down, left and right set opens.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 上右下 键是否碰壁值初始化
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				opens = 1;
				// Down makes the ViewPager itself unfocusable so focus moves into a child view and
				// not onto the pager.
				vp.setFocusable(false);
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				opens = 1;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				opens = 1;
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	// The dialog cannot be dismissed with back; it closes only through one of its two buttons.
	private void showUpdateDialog(final String downloadUrl,
			final String message, final String version) {
		final Dialog progressDialog = new Dialog(MainActivity.this,
				R.style.translucent);
		RelativeLayout ll = (RelativeLayout) inflater.inflate(
				R.layout.newprogressdialog_layout, null);
		but_cancel = (Button) ll.findViewById(R.id.cencle1);
		but_sure = (Button) ll.findViewById(R.id.submit);
		update = (TextView) ll.findViewById(R.id.updateSM);
		updatetitle = (TextView) ll.findViewById(R.id.updatetitle);

		// These buttons' ids match no case in onFocusChange, so focus on them does nothing there.
		but_sure.setOnFocusChangeListener(this);
		but_cancel.setOnFocusChangeListener(this);

		// Appends the version to the title already in the layout, e.g. title + "—" + version + the
		// suffix.
		updatetitle.setText(updatetitle.getText() + "—" + version + "版");
		update.setText(message);
		but_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm opens DownStore with the URL and id 5; cancel instead starts
				// Utils.downStore with the same URL and id in the background and tells the user by
				// toast.
				Intent intent = new Intent(MainActivity.this, DownStore.class);
				intent.putExtra("downloadUrl", downloadUrl);
				intent.putExtra("message", "更新");
				intent.putExtra("ids", 5);
				startActivity(intent);
				progressDialog.dismiss();
			}
		});
		but_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.downStore(downloadUrl, getApplicationContext(), mhandler,
						5);
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "进入后台下载",
						Toast.LENGTH_SHORT).show();
			}
		});
		progressDialog.setCancelable(false);
		progressDialog.setContentView(ll);
		progressDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onStart registered once, then clears the fragment list.
		unregisterReceiver(receiver);
		if (fragmentList != null) {
			fragmentList.clear();
		}
	}

	/* ************************* Colorstateliast ********************************/
	private ColorStateList getWhiteColor() {
		// Loaded once from R.color.BAISE and reused on every focus change.
		if (whiteColor != null) {
			return whiteColor;
		} else {
			whiteColor = getResources().getColorStateList(R.color.BAISE);
			return whiteColor;
		}
	}

	// Loaded once from R.color.mainhui, same pattern as the white color.
	private ColorStateList getGreyColor() {
		if (greyColor != null) {
			return greyColor;
		} else {
			greyColor = getResources().getColorStateList(R.color.mainhui);
			return greyColor;
		}
	}

	/**
	 * 获取distance 单位的尺寸
	 * 
	 * @param id
	 * @return int
	 */
	private int getKongj(int id) {
		// getDimension returns pixels as a float, and the cast drops the fraction, e.g. 40.5 px
		// becomes 40.
		Resources r = getResources();
		int y = (int) r.getDimension(id);
		return y;
	}

	/** 设置下载后的背景，否则开始下载图片 */
	private Drawable getDrawable2(String path) {
		// Only the file name after the last "/" is used: a path ending in /icons/speed.png is
		// looked up as toolspath + "speed.png".
		int slashIndex = path.lastIndexOf("/");
		String appName = path.substring(slashIndex + 1);
		BitmapDrawable mDrawable = getpic(toolspath + appName);
		// When the local file is missing, it queues a download unless DownUtil already lists the
		// path, and returns null for now.
		if (mDrawable == null) {
			if (!DownUtil.getDownList(path)) {
				DownUtil.setDownStart(path);
			}
		} else {
			mDrawable.setBounds(0, 0,
					getKongj(R.dimen.yijianjiasu_tuanpain_width),
					getKongj(R.dimen.yijianjiasu_tuanpain_width));// 设置图片的大小
		}
		return mDrawable;
	}

	public BitmapDrawable getpic(String path) {
		BitmapDrawable bitmapDrawable = null;
		// A cached drawable is returned as it is; otherwise the file is decoded only if it exists,
		// and null comes back when it does not.
		if (hash != null && hash.containsKey(path)) {
			bitmapDrawable = hash.get(path);
		} else {
			File mFile = new File(path);
			if (mFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				bitmapDrawable = new BitmapDrawable(bitmap);
				if (hash != null)
					hash.put(path, bitmapDrawable);
			}
		}
		return bitmapDrawable;
	}

	// Receives the actions registered in onStart; each one updates a single part of the screen.
	BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// "msg" holds the download count and defaults to 0, e.g. 2 shows "  2 款APP 正在下载".
			if (intent.getAction().equals("tv.priratix.app.market.DOWN_ADD")) {
				int downNO = intent.getIntExtra("msg", 0);
				String msg = "  " + downNO + " " + "款APP" + " " + "正在下载";
				setRightStateText(msg);
			} else if (intent.getAction().equals("tv.priratix.app.market.TOOLS_ADD")) {
				String msg = intent.getStringExtra("msg");
				int downNO = AppDownStart.getSHU();
				// Any text other than the completion text is shown as in-progress cleanup; on
				// completion the strip goes back to the download count, or hides when AppDownStart
				// reports none.
				if (!msg.equals("清理完成")) {
					msg = "  " + msg + "-" + "正在清理";
					setRightStateText(msg);
				} else {
					if (downNO > 0) {
						msg = "  " + downNO + " " + "款APP" + " " + "正在下载";
						setRightStateText(msg);
					} else {
						tab_right_toast.setVisibility(View.GONE);
					}
				}
			} else if (intent.getAction().equals("tv.priratix.app.market.APP_START_DATE")) {
				// A null list keeps the old tabNum, and setTabView still runs with it.
				tbb = (List<TabBean>) intent.getSerializableExtra("tablist");
				if (tbb != null) {
					tabNum = tbb.size();
				}
				setTabView();
			} else if (intent.getAction().equals("tv.priratix.app.market.APP_START_TOOLS")) {
				toolsBean = (List<ToolsBean>) intent.getSerializableExtra("tabtoolslist");
				if (toolsBean != null) {
					tabToolsNum = toolsBean.size();
				}
				setTools();
			} else if (intent.getAction().equals("tv.priratix.app.market.APP_UPDATE_NUMBER")) {
				int updateNumber =intent.getIntExtra("updateNumber", 0);
				setUpdateNumber(updateNumber);
			} else if (intent.getAction().equals("tv.priratix.app.market.APP_USER_YN")) {
				// Defaults to true when the extra is absent, so the label then shows logged in.
				isuser = intent.getBooleanExtra("isuser", true);
				setUser(isuser);
			}
		}
	};
	/** 返回键退出 */
	public  void exit() {
		// Two presses within 2000 ms close the app: a press at t shows the toast, a press at
		// t+1500 calls finish and System.exit(0), and one at t+2500 only shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

	// Only page selection matters: it keeps focus and tab colors on the tab for the page now
	// shown.
	private class MyVPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int aIndex) {
			changeTextColor(aIndex);
		}
	}
	
	// Every message passes to Handler's default handling.
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	// 下载动作
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};

}
