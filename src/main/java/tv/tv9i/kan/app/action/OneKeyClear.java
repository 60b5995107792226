package tv.tv9i.kan.app.action;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import tv.tv9i.kan.app.httpservice.ProgressThreadClearApp;
import tv.tv9i.kan.app.mview.MsgPromptToast;
import tv.priratix.app.utils.Constants;

/**
 * 一键清理：结束后台进程，删除垃圾文件
 */
public class OneKeyClear {
	private static OneKeyClear oneKeyClear;
	private Handler handler = new Handler(Looper.getMainLooper());

	private OneKeyClear() {
	}

	public static OneKeyClear getInstance() {
		if (oneKeyClear == null) {
			oneKeyClear = new OneKeyClear();
		}
		return oneKeyClear;
	}

	public void clearSpace(final Context context) {
		new Thread() {
			@Override
			public void run() {
				ActivityManager activityManger = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> list = activityManger
						.getRunningAppProcesses();
				for (int i = 0; list != null && i < list.size(); i++) {
					ActivityManager.RunningAppProcessInfo apinfo = list.get(i);
					// 只结束后台进程，不结束自己
					if (apinfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
						for (int j = 0; j < apinfo.pkgList.length; j++) {
							if (!apinfo.pkgList[j].equals(context.getPackageName())) {
								activityManger.killBackgroundProcesses(apinfo.pkgList[j]);
							}
						}
					}
				}
				// 删除垃圾文件，Constants.rubishSize为删除的大小
				Constants.listPath = new ArrayList<String>();
				Constants.rubishSize = 0;
				new ProgressThreadClearApp(null, null, context)
						.getFileList(Environment.getExternalStorageDirectory());
				final int count = Constants.listPath.size();
				final long size = Constants.rubishSize / 1024 / 1024;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (count > 0) {
							MsgPromptToast.showNoIcontToast(context, 2, "共节省" + size + "M空间");
						} else {
							MsgPromptToast.showNoIcontToast(context, 9, "");
						}
					}
				});
			}
		}.start();
	}
}
