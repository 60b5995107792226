package tv.priratix.app.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Locale;

import tv.priratix.app.db.ApkInfoDao;
import tv.priratix.app.db.ApkInfoDaoImpl;
import tv.priratix.app.utils.DevicesInfoUtils;
import tv.priratix.app.utils.UtilsSet;
import tv.priratix.app.utils.font;

public class MyApplication extends Application {
	private static Context context;
	public static MyApplication application;
	public static int downNO;// 下载文件数量
	public static boolean isTest = true;
	public static int updateNumber = 0;// 待更新应用个数

	public TextView ip;// hellp 下载IP地址
	public static String hellpPath = null;
	// 悬浮窗口参数
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	public static int SDK_INT = DevicesInfoUtils.getSystemVision();

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("MyApplication", "");
		context = getApplicationContext();
		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		config.locale = Locale.ENGLISH;
		this.getResources().updateConfiguration(config, dm);

		setFont();
	}

	/**
	 * 设置程序字体
	 */
	public static void setFont() {
		boolean b = UtilsSet.getPreLan(context);
		if (b) {
			font.setDefaultFont(context, "DEFAULT", "fonts/ANGSAUZ.TTF");
		} else {
			font.setDefaultFont(context, "DEFAULT", "fonts/fanti.TTF");
		}
	}

	public static MyApplication getinstance() {
		if (application == null) {
			application = new MyApplication();
		}
		return application;
	}

	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}

	static ApkInfoDao adAPP = null;

	public static ApkInfoDao getAPP(Context context) {
		if (adAPP == null) {
			adAPP = new ApkInfoDaoImpl(context);
		}
		return adAPP;
	}

	static ApkInfoDao adAPPto = null;
	static boolean app = false;

	public static ApkInfoDao getDB(Context context) {
		if (adAPPto == null) {
			adAPPto = new ApkInfoDaoImpl(context);
		}
		return adAPPto;
	}

	public static void closeDB() {
		if (adAPPto != null) {
			app = false;
			adAPPto.close();
			adAPPto = null;
		}
		if (adAPP != null) {
			adAPP.close();
			adAPP = null;
		}
	}

	public void setIPTextView(TextView textView) {
		this.ip = textView;
	}
}
