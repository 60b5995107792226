/*
 * Gives every screen shared behavior. onCreate records the context, builds a reusable toast,
 * initializes PreferenceUtil and registers the activity with ExitAppUtils, and onDestroy undoes
 * that registration. onPause and onResume forward to the analytics agent and to the logger,
 * passing ijiaDataActivityCa, which subclasses may set. It also switches the app locale and checks
 * whether packages are installed.
 */
package tv.priratix.app.application;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obbemex.android.logsdk.BaseTvLogger;
import com.obbemex.android.logsdk.TvLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import tv.priratix.app.R;
import tv.priratix.app.utils.ExitAppUtils;
import tv.priratix.app.utils.PreferenceUtil;

public class BaseActivity extends Activity {
	private boolean isStop = false;
	public static final int bg_color = 0xffffffff;

	public Context mContext;

	/**
	 * Passed to the logger's pause and resume calls; it stays null unless a subclass assigns it.
	 */
	public String ijiaDataActivityCa;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the addActivity call in onCreate, so the registry drops this screen once it is
		// destroyed.
		ExitAppUtils.getInstance().delActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		onCreateToast();
		PreferenceUtil.init(this);
		ExitAppUtils.getInstance().addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		BaseTvLogger.onPause(this);
		BaseTvLogger.onPauseCa(this, ijiaDataActivityCa);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		BaseTvLogger.onResume(this);
		BaseTvLogger.onResumeCa(this, ijiaDataActivityCa);
	}

	/* Toast 提示 */
	private Toast mToast;
	private View mToastView = null;
	private TextView toastbg;

	/* 初始化Toast */
	private void onCreateToast() {
		mToast = new Toast(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mToastView = inflater.inflate(R.layout.public_show_toast, null);
		toastbg = (TextView) mToastView.findViewById(R.id.toastbg);
		mToast.setView(mToastView);
	}

	/* 显示Toast */
	public void onStartToast(String text) {
		// The single toast is built in onCreate, so subclasses must call super.onCreate before
		// this. Each call replaces the text and reshows the same toast.
		toastbg.setText(text);
		mToast.show();
	}

	/* 隐藏Toast */
	public void onStopToast() {
		mToast.cancel();
	}

	/**
	 * 切换应用语言
	 * 
	 * @param language
	 *            简体：""; 英文："en"; 繁体："zh-rTW"
	 */
	protected void switchLanguage(String language) {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		if (language.equals("en")) {
			config.locale = Locale.ENGLISH;
		} else if (language.equals("zh-rTW")) {
			config.locale = Locale.TAIWAN;
		} else if (language.equals("")) {
			config.locale = Locale.SIMPLIFIED_CHINESE;
		}
		// Codes other than the three above leave the locale unchanged, yet they are still saved.
		resources.updateConfiguration(config, dm);
		PreferenceUtil.commitString("language", language);
	}

	public boolean isInstall(String packagename) {
		PackageInfo packageInfo = null;
		try {
			// getPackageInfo throws when the package is absent, and the catch turns that into
			// false.
			packageInfo = mContext.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			TvLogger.exception(e, "判断应用是否已安装");
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}

	}
	public boolean isInstall(String packagename,String version){
		PackageInfo packageInfo = null;
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			// The versionName must match exactly. A missing package or a null versionName lands in
			// the catch and returns false.
			if(packageInfo.versionName.equals(version)){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
