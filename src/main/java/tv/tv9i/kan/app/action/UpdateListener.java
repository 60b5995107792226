package tv.tv9i.kan.app.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import tv.priratix.app.apk.download.DownAppUpdate;
import tv.priratix.app.entity.Updatabean;
import tv.priratix.app.file.manager.AppUpdateListener;

/**
 * 自动更新：检测有更新的应用并下载更新
 */
public class UpdateListener {
	private static UpdateListener listener;
	private Context context;

	private UpdateListener() {
	}

	public static UpdateListener getinstance() {
		if (listener == null) {
			listener = new UpdateListener();
		}
		return listener;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 5555:有需要更新的应用
			if (msg.what == 5555) {
				List<Updatabean> updateApks = AppUpdateListener.getinstance().getUpdateApks();
				for (int i = 0; i < updateApks.size(); i++) {
					if (!updateApks.get(i).packageName.equals(context.getPackageName())
							&& !DownAppUpdate.getDownUpdateItem(updateApks.get(i))) {
						DownAppUpdate.publicDown(updateApks.get(i), context);
					}
				}
			}
		}
	};

	public void startUpdateApk(Context context) {
		this.context = context;
		AppUpdateListener.getinstance().startUpdateApk(context, handler);
	}
}
