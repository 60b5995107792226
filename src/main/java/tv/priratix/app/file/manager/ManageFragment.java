/*
 * Builds the management tab of a TV launcher: ten focusable tiles, each logged through
 * BaseTvLogger on click and focus and scaled while focused, that open other screens or start
 * features. The first tile runs a cleanup in which a worker thread animates the memory-use
 * percentage down and back up and kills background processes of system apps, reporting through
 * `handler`. At the same time a Timer walks external storage, deleting and summing cache,
 * jar/zip/dat and apk files, and reports stages through `handlerGc`. `handlerGc` shows and
 * broadcasts each stage name, then shows the saved megabytes. The counters, size sums and the
 * `speedState` flag are shared between those background threads and the main thread.
 */
package tv.priratix.app.file.manager;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbemex.android.logsdk.BaseTvLogger;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.tv9i.kan.app.push.PushActivity;
import tv.priratix.app.R;
import tv.priratix.app.apk.download.AppDownStart;
import tv.priratix.app.application.BaseFragment;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.entity.AppDownStartBean;
import tv.priratix.app.ijia.push.CloudPushActivity;
import tv.priratix.app.user.LoginActivity;
import tv.priratix.app.utils.ApkUtils;
import tv.priratix.app.view.AppMarketView;
import tv.priratix.app.view.IijiaButton;
import tv.priratix.app.view.ScaleAnimEffect;

/**
 * 管理的fragment，显示垃圾清理、软件更新、软件卸载、网络测速、文件管理等功能入口
 */
public class ManageFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * Root inflated in onCreateView; every findViewById in initView searches inside it, so it must
	 * be set first.
	 */
	private View mView;
	/**
	 * One shared effect object: each scaling method overwrites its attributes right before
	 * createAnimation, so the scale of the latest call is the one used.
	 */
	private ScaleAnimEffect animEffect;
	//	集成所有按钮 
	private IijiaButton one, two, three, four, five, six, seven,eight,nine,ten;
	private Intent mIntent;
	// 应用更新数量
	@ViewInject(R.id.tv_updateNum)
	private TextView updateNum;
	// 上下 为焦点状态时候的view选择框
	private ImageView one_select, two_select, three_select, four_select,
			five_select, six_select, seven_select,eight_select,nine_select,ten_select;
	// 全屏焦点更改layout布局
	@ViewInject(R.id.fl_one_cleaning)
	private FrameLayout flyt_one_cleaning;
	/**
	 * Each frame is injected by ViewUtils.inject and scales to 1.12 alongside its tile's select
	 * image when the tile gains focus.
	 */
	@ViewInject(R.id.fl_two)
	private FrameLayout flyt_two;
	@ViewInject(R.id.fl_three)
	private FrameLayout flyt_three;
	@ViewInject(R.id.fl_four)
	private FrameLayout flyt_four;
	@ViewInject(R.id.fl_five)
	private FrameLayout flyt_five;
	@ViewInject(R.id.fl_six)
	private FrameLayout flyt_six;
	@ViewInject(R.id.fl_seven)
	private FrameLayout flyt_seven;
	@ViewInject(R.id.fl_eight)
	private FrameLayout flyt_eight;
	@ViewInject(R.id.fl_nine)
	private FrameLayout flyt_nine;
	@ViewInject(R.id.fl_ten)
	private FrameLayout flyt_ten;
	// 点击的时候，圆圈上的小球
	@ViewInject(R.id.manage_speed_circle_running)
	private ProgressBar speedCircleRunning;
	@ViewInject(R.id.manage_speed_circle)
	private ImageView speedCircle;
	private LinearLayout llSpeedBall;
	// 垃圾清理加速展示
	@ViewInject(R.id.tv_clean_process)
	private RelativeLayout tvCleanProcess;
	@ViewInject(R.id.tv_show_progress)
	private TextView showProgress;
	@ViewInject(R.id.tv_show_clean)
	private TextView showClean;
	@ViewInject(R.id.tv_clean_warn)
	private TextView tvCleanWarn;
	@ViewInject(R.id.tv_clean_size)
	private TextView tvCleanSize;
	// 释放内存动画的每个阶段名称
	String[] sCleaning = { "内存优化", "垃圾清理", "网络优化", "安装包清理" };
	// 创建清理状态
	private boolean speedState = true;
	/**
	 * Cleared when a cleanup thread starts and again by the handler while the percentage is
	 * moving; set back when the displayed value reaches 0 or the final figure.
	 */
	private boolean Isstart = true;
	// 释放内存动画用的计时
	private Timer timer = null;
	/**
	 * Tick counter for the setUI timer; reset to 0 on each cleanup start so ticks 1 to 4 select
	 * the four scan stages in order.
	 */
	private int shu = 0;
	// 释放内存动画用的总数
	private int total, totalto, xtotal;
	/**
	 * Byte sums filled by getHC, getSDu and getAPK/getAPKto, reset to 0 before each cleanup;
	 * handlerGc case 5 turns their total into whole megabytes.
	 */
	public long HCSize = 0;// 缓存大小
	public long SdSize = 0;// jar,zip,dat大小
	public long ApkSize = 0;// apk大小
	private int number;
	/**
	 * While false, every matched .apk file is deleted as well as counted.
	 */
	private boolean FLAG = false;

	/**
	 * Order matters: inject fills the annotated views that initView writes to (showProgress), and
	 * the listeners can only be attached after initView has looked up the ten buttons.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.manage_fragment, null);
		// Label used as the middle part of every logger tag built in onClick and onFocusChange.
		ijiaDataFragmetCa = "管理";
		ViewUtils.inject(this, mView);
		initView();// 实例化
		myOnClickListener();// 点击响应事件
		myOnFocusChangeListener();// 焦点处理事件
		getDisplay();//获取当前分辨率
		return mView;
	}

	/**
	 * 获取当前分辨率
	 */
	public void getDisplay() {
		// 分辨率调试，获取宽高
		DisplayMetrics display = new DisplayMetrics();
		// Only logs the screen width and height; nothing here uses the values.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
		Log.e("Tag", display.widthPixels + "===" + display.heightPixels);
	}

	/**
	 * @Description: 根据静态变量中的更新数量显示提示
	 */
	public void onResume() {
		super.onResume();
		// Re-read on every resume so the badge follows the static update count; a count of 0 or
		// less hides it.
		if (MyApplication.updateNumber > 0) {
			updateNum.setVisibility(View.VISIBLE);
			updateNum.setText("" + MyApplication.updateNumber);
		} else {
			updateNum.setVisibility(View.GONE);
		}
	}

	public void onPause() {
		super.onPause();
	}


	/**
	 * Broadcasts the text as the msg extra of the TOOLS_ADD action; handlerGc calls it for each
	 * stage name and for the final completion text.
	 */
	private void setMsg(String msg) {
		Intent intent = new Intent();
		intent.setAction("tv.priratix.app.market.TOOLS_ADD");
		intent.putExtra("msg", msg);
		mContext.sendBroadcast(intent);
	}

	/**
	 * @Description 焦点处理事件
	 */
	private void myOnFocusChangeListener() {
		flyt_one_cleaning.setOnFocusChangeListener(this);
		one.setOnFocusChangeListener(this);
		two.setOnFocusChangeListener(this);
		three.setOnFocusChangeListener(this);
		four.setOnFocusChangeListener(this);
		five.setOnFocusChangeListener(this);
		six.setOnFocusChangeListener(this);
		seven.setOnFocusChangeListener(this);
		eight.setOnFocusChangeListener(this);
		nine.setOnFocusChangeListener(this);
		ten.setOnFocusChangeListener(this);
	}

	/**
	 * @Description 实例化
	 */
	@SuppressLint("NewApi")
	private void initView() {
		// Starts as true so the first press on tile one is allowed to start a cleanup.
		speedState = true;
		animEffect = new ScaleAnimEffect();
		// 十个功能按钮
		one = (IijiaButton) mView.findViewById(R.id.one);
		two = (IijiaButton) mView.findViewById(R.id.two);
		three = (IijiaButton) mView.findViewById(R.id.three);
		four = (IijiaButton) mView.findViewById(R.id.four);
		five = (IijiaButton) mView.findViewById(R.id.five);
		six = (IijiaButton) mView.findViewById(R.id.six);
		seven = (IijiaButton) mView.findViewById(R.id.seven);
		eight = (IijiaButton) mView.findViewById(R.id.eight);
		nine = (IijiaButton) mView.findViewById(R.id.nine);
		ten = (IijiaButton) mView.findViewById(R.id.ten);

		one_select = (ImageView) mView.findViewById(R.id.one_select);
		two_select = (ImageView) mView.findViewById(R.id.two_select);
		three_select = (ImageView) mView.findViewById(R.id.three_select);
		four_select = (ImageView) mView.findViewById(R.id.four_select);
		five_select = (ImageView) mView.findViewById(R.id.five_select);
		six_select = (ImageView) mView.findViewById(R.id.six_select);
		seven_select = (ImageView) mView.findViewById(R.id.seven_select);
		eight_select = (ImageView) mView.findViewById(R.id.eight_select);
		nine_select = (ImageView) mView.findViewById(R.id.nine_select);
		ten_select = (ImageView) mView.findViewById(R.id.ten_select);

		// Current memory use, e.g. 70; totalto keeps this starting value because total is counted
		// down to 0 and then rewritten by the cleanup thread.
		total = getUsedPercentValue(getActivity());
		showProgress.setText(String.valueOf(total) + "%");
		totalto = total;
	}

	/**
	 * @Description 点击响应事件
	 */
	private void myOnClickListener() {
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		five.setOnClickListener(this);
		six.setOnClickListener(this);
		seven.setOnClickListener(this);
		eight.setOnClickListener(this);
		nine.setOnClickListener(this);
		ten.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Tiles two to eight and ten log the press and open one activity each; one and nine run
		// their own logic.
		switch (view.getId()) {
		case R.id.one:
			/**
			 * @Description 垃圾清理
			 */
			if (speedState) {
				speedState = false;
				BaseTvLogger.setOnClick(mContext, ijiaTitle+ijiaDataFragmetCa+"-垃圾清理", null);
				speedCircle.setVisibility(View.INVISIBLE);
				speedCircleRunning.setVisibility(View.VISIBLE);
				one.setText("");
				tvCleanSize.setVisibility(View.GONE);
				tvCleanWarn.setVisibility(View.GONE);
				// Counters and sums from the previous run are cleared so the saved-space figure
				// and the animations start fresh.
				HCSize = 0;
				SdSize = 0;
				ApkSize = 0;
				gonum = 0;
				shu = 0;
				xtotal = 0;
				showProgress.setText(String.valueOf(total) + "%");
				// Both run at once: startRubbish drives the percentage animation on its own
				// thread, setUI drives the file scans on a Timer thread.
				startRubbish();// 加速动画
				setUI();
			}
			break;
		case R.id.two:
			/**
			 * @Description 应用更新
			 */
			BaseTvLogger.setOnClick(mContext, ijiaTitle+ijiaDataFragmetCa+"-软件更新", null);
			mIntent = new Intent(mContext, AppUpdateActivity.class);
			startActivity(mIntent);
			break;
		case R.id.three:
			/**
			 * @Description 应用卸载
			 */
			BaseTvLogger.setOnClick(mContext, ijiaTitle+ijiaDataFragmetCa+"-软件卸载", null);
			mIntent = new Intent(mContext, AppUninstallActivity.class);
			startActivity(mIntent);
			break;
		case R.id.four:
			/**
			 * @Description 网络测速
			 */
			BaseTvLogger.setOnClick(mContext, ijiaTitle+ijiaDataFragmetCa+"-网络测速", null);
			mIntent = new Intent(mContext, NetworkAccelerationActivity.class);
			startActivity(mIntent);
			break;
		case R.id.five:
			/**
			 * @Description 文件管理
			 */
			BaseTvLogger.setOnClick(mContext, ijiaTitle+ijiaDataFragmetCa+"-文件管理", null);
			mIntent = new Intent(mContext, FileMainActivity.class);
			startActivity(mIntent);
			break;
		case R.id.six:
			/**
			 * @Description 手机遥控
			 */
			BaseTvLogger.setOnClick(mContext, ijiaTitle+ijiaDataFragmetCa+"-手机遥控", null);
			mIntent = new Intent(mContext, PushActivity.class);
			startActivity(mIntent);
			break;
		case R.id.seven:
			/**
			 * @Description 远程安装，云推送
			 */
			BaseTvLogger.setOnClick(mContext, ijiaTitle+ijiaDataFragmetCa+"-远程安装", null);
			mIntent = new Intent(mContext, CloudPushActivity.class);
			startActivity(mIntent);
			break;
		case R.id.eight:
			/**
			 * @Description 应用备份，先进入登录
			 */
			BaseTvLogger.setOnClick(mContext, ijiaTitle+ijiaDataFragmetCa+"-应用备份", null);
			mIntent = new Intent(mContext,LoginActivity.class);
			// LoginActivity receives the flg extra with the value backup.
			mIntent.putExtra("flg","backup");
			startActivity(mIntent);
			break;
			
		case R.id.nine:		
  /**
		 * @Description  启动电视安全助手，未安装时下载
		 */
			packagename="com.obbemex.phoneassistant";			
			apkName="电视安全助手";
			if(ApkUtils.isInstall(mContext,packagename)){
				BaseTvLogger.setOnClick(mContext, ijiaTitle+ijiaDataFragmetCa+"-电视助手启动", null);
				ApkUtils.openApp(mContext,packagename,apkName);		
			}
			else{
				if(MyApplication.hellpPath!=null){
					if(AppDownStart.getDownItem(zsType)){
						BaseTvLogger.setOnClick(mContext, ijiaTitle+ijiaDataFragmetCa+"-电视助手正在下载", null);
						onStartToast("正在下载电视安全助手");
					}else{
						BaseTvLogger.setOnClick(mContext, ijiaTitle+ijiaDataFragmetCa+"-电视助手开始下载", null);
						onStartToast("开始下载电视安全助手");
						// The bean is built once, on the first download start, and reused for
						// later presses with the same package name, label and URL.
						if (appDownStartBean==null) { 
							appDownStartBean = new AppDownStartBean();
							appDownStartBean.setPackageName(packagename);
							StringBuffer sb = new StringBuffer();
							sb.append("首页:管理-电视安全助手-");
							sb.append("packaneName_");
							sb.append(packagename);
							appDownStartBean.setSecondname(sb.toString());
							appDownStartBean.setUrl(MyApplication.hellpPath);
						}
						AppDownStart.setDownStart(mContext, zsType,appDownStartBean);
					}
				}else{
					//没有下载地址时提示网络异常
					onStartToast("网络异常");
				}
			}
			break;
		case R.id.ten:
			/**
			 * @Description 设置
			 */
			BaseTvLogger.setOnClick(mContext, ijiaTitle+ijiaDataFragmetCa+"-设置", null);
			mIntent = new Intent(mContext, SettingActivity.class);
			startActivity(mIntent);
			break;
		}
	}

	@Override
	public void onFocusChange(View view, boolean has) {
		// Every case follows one pattern: on gain, log the tag, scale the select image to 1.35 and
		// the frame to 1.12, and bring both to front so the enlarged views draw over neighbours;
		// on loss, clear both animations to drop back to normal size.
		switch (view.getId()) {
			case R.id.one:
				if (has) {
					BaseTvLogger.setOnFocus(mContext, new StringBuilder(String.valueOf(ijiaTitle)).append(ijiaDataFragmetCa).append("-垃圾清理").toString(), 0 , 
							new StringBuilder(String.valueOf(ijiaTitle)).append(ijiaDataFragmetCa).append("-垃圾清理").toString());
					showOnFocusAnimationBig(one_select);
					showOnFocusAnimation(flyt_one_cleaning); // 全屏焦点
					one_select.bringToFront();
					flyt_one_cleaning.bringToFront();
				} else {
					one_select.clearAnimation();
					flyt_one_cleaning.clearAnimation();
					// Leaving tile one hides the saved-space text, and restores the idle label
					// only when no cleanup is running.
					tvCleanSize.setVisibility(View.INVISIBLE);
					if (speedState)
						one.setText("立即清理");
				}
				break;
			case R.id.two:
				if (has) {
					BaseTvLogger.setOnFocus(mContext, new StringBuilder(String.valueOf(ijiaTitle)).append(ijiaDataFragmetCa).append("-软件更新").toString(), 0 , 
							new StringBuilder(String.valueOf(ijiaTitle)).append(ijiaDataFragmetCa).append("-软件更新").toString());
					showOnFocusAnimationBig(two_select);
					showOnFocusAnimation(flyt_two);
					two_select.bringToFront();
					flyt_two.bringToFront();
				} else {
					two_select.clearAnimation();
					flyt_two.clearAnimation();
				}
				break;
			case R.id.three:
				if (has) {
					BaseTvLogger.setOnFocus(mContext, new StringBuilder(String.valueOf(ijiaTitle)).append(ijiaDataFragmetCa).append("-软件卸载").toString(), 0 , 
							new StringBuilder(String.valueOf(ijiaTitle)).append(ijiaDataFragmetCa).append("-软件卸载").toString());
					showOnFocusAnimationBig(three_select);
					showOnFocusAnimation(flyt_three);
					three_select.bringToFront();
					flyt_three.bringToFront();
				} else {
					three_select.clearAnimation();
					flyt_three.clearAnimation();
				}
				break;
			case R.id.four:
				if (has) {
					BaseTvLogger.setOnFocus(mContext, new StringBuilder(String.valueOf(ijiaTitle)).append(ijiaDataFragmetCa).append("-网络测速").toString(), 0 , 
							new StringBuilder(String.valueOf(ijiaTitle)).append(ijiaDataFragmetCa).append("-网络测速").toString());
					showOnFocusAnimationBig(four_select);
					showOnFocusAnimation(flyt_four);
					four_select.bringToFront();
					flyt_four.bringToFront();
				} else {
					four_select.clearAnimation();
					flyt_four.clearAnimation();
				}
				break;
			case R.id.five:
				if (has) {
					BaseTvLogger.setOnFocus(mContext, new StringBuilder(String.valueOf(ijiaTitle)).append(ijiaDataFragmetCa).append("-文件管理").toString(), 0 , 
							new StringBuilder(String.valueOf(ijiaTitle)).append(ijiaDataFragmetCa).append("-文件管理").toString());
					showOnFocusAnimationBig(five_select);
					showOnFocusAnimation(flyt_five);
					five_select.bringToFront();
					flyt_five.bringToFront();
				} else {
					five_select.clearAnimation();
					flyt_five.clearAnimation();
				}
				break;
			case R.id.six:
				if (has) {
					BaseTvLogger.setOnFocus(mContext, new StringBuilder(String.valueOf(ijiaTitle)).append(ijiaDataFragmetCa).append("-手机遥控").toString(), 0 , 
							new StringBuilder(String.valueOf(ijiaTitle)).append(ijiaDataFragmetCa).append("-手机遥控").toString());
					showOnFocusAnimationBig(six_select);
					showOnFocusAnimation(flyt_six);
					six_select.bringToFront();
					flyt_six.bringToFront();
				} else {
					six_select.clearAnimation();
					flyt_six.clearAnimation();
				}
				break;
			case R.id.seven:
				if (has) {
					BaseTvLogger.setOnFocus(mContext, new StringBuilder(String.valueOf(ijiaTitle)).append(ijiaDataFragmetCa).append("-远程安装").toString(), 0 , 
							new StringBuilder(String.valueOf(ijiaTitle)).append(ijiaDataFragmetCa).append("-远程安装").toString());
					showOnFocusAnimationBig(seven_select);
					showOnFocusAnimation(flyt_seven);
					seven_select.bringToFront();
					flyt_seven.bringToFront();
				} else {
					seven_select.clearAnimation();
					flyt_seven.clearAnimation();
				}
				break;
			case R.id.eight:
				if (has) {
					BaseTvLogger.setOnFocus(mContext, new StringBuilder(String.valueOf(ijiaTitle)).append(ijiaDataFragmetCa).append("-应用备份").toString(), 0 , 
							new StringBuilder(String.valueOf(ijiaTitle)).append(ijiaDataFragmetCa).append("-应用备份").toString());
					showOnFocusAnimationBig(eight_select);
					showOnFocusAnimation(flyt_eight);
					eight_select.bringToFront();
					flyt_eight.bringToFront();	
				}
				else{
					eight_select.clearAnimation();
					flyt_eight.clearAnimation();
				}
				break;
			case R.id.nine:
				if (has) {
					BaseTvLogger.setOnFocus(mContext, new StringBuilder(String.valueOf(ijiaTitle)).append(ijiaDataFragmetCa).append("-电视助手").toString(), 0 , 
							new StringBuilder(String.valueOf(ijiaTitle)).append(ijiaDataFragmetCa).append("-电视助手").toString());
					showOnFocusAnimationBig(nine_select); 
					showOnFocusAnimation(flyt_nine);
					nine_select.bringToFront();
					flyt_nine.bringToFront();	
				}
				else{
					nine_select.clearAnimation();
					flyt_nine.clearAnimation();
				}
				break;
			case R.id.ten:
				if (has) {
					BaseTvLogger.setOnFocus(mContext, new StringBuilder(String.valueOf(ijiaTitle)).append(ijiaDataFragmetCa).append("-设置").toString(), 0 , 
							new StringBuilder(String.valueOf(ijiaTitle)).append(ijiaDataFragmetCa).append("-设置").toString());
					showOnFocusAnimationBig(ten_select); 
					showOnFocusAnimation(flyt_ten);
					ten_select.bringToFront();
					flyt_ten.bringToFront();
					
				}
				else{
					ten_select.clearAnimation();
					flyt_ten.clearAnimation();
				}
				break;
		}
	}

	/**
	 * @Description 当获得焦点时，按钮样式改变
	 */
	private void buttonHasFouse(ImageView selectView, ImageView unView1,
			ImageView unView2, ImageView unView3, ImageView unView4,
			ImageView unView5, ImageView unView6, ImageView unView7,
			ImageView unView8,ImageView unView9) {
		// Shows the given selection image on top and hides the nine others.
		selectView.setVisibility(View.VISIBLE);
		selectView.bringToFront();

		unView1.setVisibility(View.INVISIBLE);
		unView2.setVisibility(View.INVISIBLE);
		unView3.setVisibility(View.INVISIBLE);
		unView4.setVisibility(View.INVISIBLE);
		unView5.setVisibility(View.INVISIBLE);
		unView6.setVisibility(View.INVISIBLE);
		unView7.setVisibility(View.INVISIBLE);
		unView8.setVisibility(View.INVISIBLE);
		unView9.setVisibility(View.INVISIBLE);
	}

	/**
	 * @Description 失去焦点时，按钮样式改变
	 */
	private void buttonNoHasFouse(ImageView selectView) {
		selectView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 获得内存使用百分比
	 */
	public int getUsedPercentValue(Context context) {
		// Reads only the first line of /proc/meminfo, e.g. "MemTotal: 2000000 kB"; stripping
		// non-digits gives 2000000 kB. With 600000 kB available the result is (2000000 - 600000) /
		// 2000000 * 100 = 70. An IOException yields 0.
		String dir = "/proc/meminfo";
		try {
			FileReader fr = new FileReader(dir);
			BufferedReader br = new BufferedReader(fr, 2048);
			String memoryLine = br.readLine();
			String subMemoryLine = memoryLine.substring(memoryLine
					.indexOf("MemTotal:"));
			br.close();
			long totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll(
					"\\D+", ""));
			// availMem is in bytes, so dividing by 1024 puts it in kB like the MemTotal value.
			long availableSize = getAvailableMemory(context) / 1024;
			int percent = (int) ((totalMemorySize - availableSize)
					/ (float) totalMemorySize * 100);
			return percent;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns the available memory reported by ActivityManager, in bytes.
	 */
	private long getAvailableMemory(Context context) {
		// 获取android当前可用内存大小
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

	/**
	 * @Description 加速动画
	 */
	private void startRubbish() {
		addRubbish();
	}

	/**
	 * @Description 释放内存，关闭进程动画
	 */
	private void addRubbish() {
		// The running-process list is captured here, on the calling thread, before the worker
		// starts; the worker kills from this snapshot.
		Isstart = false;
		DisplayMetrics display = new DisplayMetrics();
		PackageManager packageManager = getActivity().getPackageManager();
		ActivityManager activityManger = (ActivityManager) getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = activityManger
				.getRunningAppProcesses();
		Thread thread = new Thread() {
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 1;
					msg.getData().putInt("progressp", total);
					msg.getData().putBoolean("IsFinish", false);
					// The first message shows the starting percentage, then a 1.5 s pause before
					// the countdown.
					handler.sendMessage(msg);
					Thread.sleep(1500);

					if (!Isstart)
						Isstart = true;

					// Counts down one point per 30 ms, so a start of 70 takes about 2.1 s to reach
					// 0.
					while (total > 0) {
						total--;
						Message msg1 = new Message();
						msg1.what = 1;
						msg1.getData().putInt("progressp", total);
						msg1.getData().putBoolean("IsFinish", false);

						handler.sendMessage(msg1);
						Thread.sleep(30);
					}

					Thread.sleep(300);

					// 清理内存开始
					if (list != null) {

						for (int i = 0; i < list.size(); i++) {
							ActivityManager.RunningAppProcessInfo apinfo = list.get(i);
							String[] pkgList = apinfo.pkgList;
							// 判断进程是否属于后台进程
							if (apinfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
								for (int j = 0; j < pkgList.length; j++) {

									String packageName = pkgList[j];
									// 只结束未更新过的系统应用的后台进程
									try {
										ApplicationInfo applicationInfo = packageManager
												.getApplicationInfo(packageName,
														0);
										// Skips non-system apps and updated system apps, so only
										// system apps that were never updated have their
										// background processes killed.
										if (applicationInfo == null
												|| (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
												|| (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
											continue;

									} catch (PackageManager.NameNotFoundException e) {
										e.printStackTrace();
										continue;
									}

									// Needs the KILL_BACKGROUND_PROCESSES permission to have any
									// effect.
									activityManger
											.killBackgroundProcesses(packageName);
								}
							}
						}
					}
					// ran lies in [2, 5) and is truncated to 2, 3 or 4; with totalto 70 the new
					// total is 66 to 68. totalto is only set in initView, so every run ends a few
					// points under the first reading.
					double ran = 2 + Math.random() * 3;
					total = totalto - (int) ran;

					// Counts xtotal up from 0 to the new total at 30 ms a step, marked IsFinish so
					// the handler can recognise the last value.
					while (xtotal < total) {
						xtotal++;
						Message msg1 = new Message();
						msg1.what = 1;
						msg1.getData().putInt("progressp", xtotal);
						msg1.getData().putBoolean("IsFinish", true);

						handler.sendMessage(msg1);
						Thread.sleep(30);
					}
					Thread.sleep(1000);

					Message msg2 = new Message();
					msg2.what = 2;
					msg2.getData().putInt("progressp", total);
					msg2.getData().putBoolean("IsFinish", true);

					handler.sendMessage(msg2);
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Created with the fragment, so it handles messages on that thread's looper and can touch the
	 * views that the worker thread cannot.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int progressposition = msg.getData().getInt("progressp");
			boolean isfinish = msg.getData().getBoolean("IsFinish");

			switch (msg.what) {
			case 1:
				showProgress.setText(new StringBuilder(String
						.valueOf(progressposition)).append("%").toString());
				// Isstart becomes true at the bottom of the countdown and when the count-up
				// reaches the final total; any value in between marks the animation as running.
				if (progressposition == 0) {
					Isstart = true;
				} else if (progressposition == total && isfinish == true) {
					Isstart = true;
				} else {
					if (Isstart) {
						Isstart = false;
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stage messages from the timer scans: what=2 after cache files, 3 at tick two, 4 after
	 * jar/zip/dat files, 5 once after the apk scan, which ends the run.
	 */
	Handler handlerGc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				// getHC sends what=2 after every deletion and at the end of every directory
				// listing, so this label can be set many times during one scan.
				tvCleanProcess.setVisibility(View.VISIBLE);
				showClean.setText(sCleaning[0]);
				setMsg(sCleaning[0]);
				double dab = HCSize / 1024;
				break;
			case 3:
				showClean.setText(sCleaning[1]);
				setMsg(sCleaning[1]);
				break;
			case 4:
				showClean.setText(sCleaning[2]);
				setMsg(sCleaning[2]);
				double dab1 = SdSize / 1024;
				break;
			case 5:
				showClean.setText(sCleaning[3]);
				setMsg(sCleaning[3]);
				double dab2 = ApkSize / 1024 / 1024;
				// Long division gives whole megabytes: 3000000 + 1000000 + 2500000 bytes =
				// 6500000, /1024 = 6347, /1024 = 6, displayed as "共节省6.0M空间".
				gonum = (HCSize + SdSize + ApkSize) / 1024 / 1024;
				final double dnum = gonum;
				speedCircle.setVisibility(View.VISIBLE);
				speedCircleRunning.setVisibility(View.INVISIBLE);

				// Waits 1 s before showing the result and re-enabling the tile through speedState.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						setMsg("清理完成");
						tvCleanProcess.setVisibility(View.INVISIBLE);
						one.setText("清理完成");
						tvCleanSize.setVisibility(View.VISIBLE);
						tvCleanSize.setText("共节省" + dnum + "M空间");
						speedState = true;
					}
				}, 1000);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @Description 垃圾清理时间设计（不是动画）
	 */
	private void setUI() {
		// Runs the task on a Timer thread, first after 1 s and then every 1 s after the previous
		// run; a long scan delays the next tick because the task runs one call at a time.
		timer = new Timer();
		task = new TimerTask() {// 创建一个TimerTask类

			@Override
			public void run() {
				int TIME = 1;
				shu = shu + TIME;// 每秒加1
				// Tick 1 scans cache files, tick 2 only posts stage 3, tick 3 scans jar/zip/dat,
				// tick 4 scans apk files and cancels the timer.
				if (shu == 1) {
					handlerGc.sendEmptyMessage(11);
					getHC(Environment.getExternalStorageDirectory());
				} else if (shu == 1 * 2) {
					handlerGc.sendEmptyMessage(12);

					Message msg = new Message();

					msg.what = 3;
					handlerGc.sendMessage(msg);

				} else if (shu == 1 * 3) {
					handlerGc.sendEmptyMessage(13);
					getSDu(Environment.getExternalStorageDirectory());

				} else if (shu == 1 * 4) {
					handlerGc.sendEmptyMessage(14);
					getAPK(Environment.getExternalStorageDirectory());

					timer.cancel();
				}

			}

		};
		timer.schedule(task, 1000, 1000);// 每秒执行一次延时1000ms
	}

	private TimerTask task;

	/**
	 * 扫描缓存
	 */
	public void getHC(File file) {
		// Recursive depth-first walk; a directory that cannot be listed returns null and is
		// skipped.
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File f = files[i];
			if (f.isDirectory()) {
				getHC(f);
			} else {
				// A file matches if one of its folders is named exactly "cache" (any case), or if
				// the path ends in ".0".
				int cacheIndex = (f.getParent() == null ? "" : f.getParent().toLowerCase() + File.separator)
						.indexOf(File.separator + "cache" + File.separator);
				// Appending a separator to the lowercased parent lets a file directly inside a
				// cache folder match: /sdcard/App/Cache/a.bin gives "/sdcard/app/cache/", which
				// contains "/cache/".
				if (f.getPath().toLowerCase().endsWith(".0") || cacheIndex >= 0) {
					HCSize += f.length();

					f.delete();
					Message msg = new Message();
					msg.what = 2;
					handlerGc.sendMessage(msg);
				}
			}
			// Posts a stage message after the last entry of each directory; an empty or unreadable
			// directory posts none.
			if (i == files.length - 1) {
				Message msg = new Message();
				msg.what = 2;
				handlerGc.sendMessage(msg);
			}
		}

	}

	/**
	 * 扫描sd文件
	 */
	public void getSDu(File file) {
		// Same walk as getHC; the extension checks are case-insensitive because the path is
		// lowercased first.
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File f = files[i];
			if (f.isDirectory()) {
				getSDu(f);
			} else {
				if (f.getPath().toLowerCase().endsWith(".jar")
						|| f.getPath().toLowerCase().endsWith(".zip")
						|| f.getPath().toLowerCase().endsWith(".dat")) {
					SdSize += f.length();

					f.delete();
					Message msg = new Message();
					msg.what = 4;
					handlerGc.sendMessage(msg);

				}
			}
			if (i == files.length - 1) {
				Message msg = new Message();
				msg.what = 4;
				handlerGc.sendMessage(msg);
			}
		}

	}

	/**
	 * 扫描apk文件
	 */
	public void getAPK(File file) {
		// Handles files at the top of the given folder and hands each subfolder to getAPKto for
		// the recursive part.
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				if (f.getPath().toLowerCase().endsWith(".apk")) {
					ApkSize += f.length();
					if (!FLAG) {
						f.delete();
					}
				}

			} else if (f.isDirectory()) {
				getAPKto(f);
			}
		}
		// Only this top-level scan sends what=5, once at its end, also when the storage is empty;
		// getAPKto sends no messages.
		Message msg = new Message();
		msg.what = 5;
		handlerGc.sendMessage(msg);

	}

	/**
	 * 扫描SDcard中的apk
	 */
	public void getAPKto(File file) {
		// Recursive apk walk used below the top level; only adds to ApkSize and deletes when FLAG
		// is false.
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				if (f.getPath().toLowerCase().endsWith(".apk")) {
					ApkSize += f.length();
					if (!FLAG) {
						f.delete();
					}
				}
			} else if (f.isDirectory()) {
				getAPKto(f);
			}
		}

	}

	/**
	 * 获得焦点时放大1.12倍
	 */
	private void showOnFocusAnimation(View view) {
		// Scales the view from 1.0 to 1.12 on both axes with a length setting of 100; the listener
		// callbacks are empty.
		animEffect.setAttributs(1.0f, 1.12f, 1.0f, 1.12f, 100);
		Animation anim = animEffect.createAnimation();

		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

		});
		view.startAnimation(anim);
	}

	/**
	 * 获得焦点时放大1.02倍
	 */
	private void showOnFocusAnimationSmall(View view) {
		// Same as showOnFocusAnimation but to 1.02.
		animEffect.setAttributs(1.0f, 1.02f, 1.0f, 1.02f, 100);
		Animation anim = animEffect.createAnimation();

		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

		});
		view.startAnimation(anim);
	}

	/**
	 * 获得焦点时候，按钮放大
	 * @param view 放大的view
	 */
	private void showOnFocusAnimationBig(View view) {
		// Scale to 1.35, applied to the select images so they grow more than their frames.
		animEffect.setAttributs(1.0f, 1.35f, 1.0f, 1.35f, 100);
		Animation anim = animEffect.createAnimation();

		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

		});
		view.startAnimation(anim);
	}

	/**
	 * 隐藏vm2的背景并清除其动画
	 */
	private void showLooseFocusAinimation() {
		// Works only when vm2 has been assigned; with null nothing happens.
		if (vm2 != null) {
			vm2.getImgeBG().setVisibility(View.INVISIBLE);
			vm2.clearAnimation();
		}
	}
	/**
	 * Saved space in whole megabytes, computed in handlerGc case 5 and reset when a cleanup
	 * starts.
	 */
	private double gonum = 0;
	private AppMarketView vm2 = null;
	private AppDownStartBean appDownStartBean = null;
	private String packagename,apkName; 
	/**
	 * Same key passed to getDownItem and setDownStart, so the in-progress check and the started
	 * download refer to one entry.
	 */
	private String zsType="123456789";
	/**
	 * Prefix of every logger tag: "首页:" + "管理" + "-垃圾清理" gives "首页:管理-垃圾清理".
	 */
	private String ijiaTitle =  "首页:";


}
