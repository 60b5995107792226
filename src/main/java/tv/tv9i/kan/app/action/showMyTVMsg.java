package tv.tv9i.kan.app.action;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;

import tv.tv9i.kan.app.bean.DeviceInfo;
import tv.priratix.app.utils.StatusUtil;

/**
 * 电视信息（手机端管理页面使用）
 */
public class showMyTVMsg {

	public static String getMyTVJson(Context context) {
		DeviceInfo info = new DeviceInfo();
		info.dev_name = Build.MODEL;
		info.uuid = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		info.status = StatusUtil.isNetworkConnection(context);
		return new Gson().toJson(info);
	}
}
