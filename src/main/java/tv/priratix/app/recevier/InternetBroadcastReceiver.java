/*
 * Reacts to a broadcast by reading the active network from ConnectivityManager and showing a
 * custom-layout toast with a connected or unstable message. The first time an available network is
 * seen in the process, it posts a delayed message to its own Handler. Six seconds later that
 * message starts UpdateService, stopping it first if StatusUtil reports it already running.
 * onReceive inflates the toast view through onCreateToast before onStartToast sets its text.
 */
package tv.priratix.app.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import tv.priratix.app.R;
import tv.priratix.app.service.UpdateService;
import tv.priratix.app.utils.StatusUtil;

public class InternetBroadcastReceiver extends BroadcastReceiver {
	private View mToastView = null;
	private TextView toastbg;
	private Toast mToast;
	public Context mContext;
	/**
	 * Static, so the flag is shared by all instances and the delayed restart is scheduled at most
	 * once while the class stays loaded.
	 */
	private static boolean run = true;
	private Intent newIntent;
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		ConnectivityManager cManager;
		cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);// 获取网络连接管理器
		// Must run before onStartToast, since toastbg and mToast stay null until this inflates the
		// layout.
		onCreateToast();
		NetworkInfo info = cManager.getActiveNetworkInfo();// 获取当前活动的网络连接信息
		if (info != null && info.isAvailable()) {
			onStartToast("网络连接成功，现在可以正常使用");
			if (run) {
				run = false;
				runHand.sendEmptyMessageDelayed(5555, 6000);
			}
		} else {
			onStartToast("您的网络不稳定，请检测后使用");
		}

	}
	/**
	 * Only message 5555 is handled; any other what value is ignored.
	 */
	private Handler runHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5555:
				
				if (StatusUtil
						.isServiceRunning(mContext,
								"tv.priratix.app.service.UpdateService")) {
					// 服务已在运行时重启
					if (newIntent == null) {
						newIntent = new Intent(mContext, UpdateService.class);
					}
					mContext.stopService(newIntent);
					mContext.startService(newIntent);
				} else {

					newIntent = new Intent(mContext,
							UpdateService.class);
					mContext.startService(newIntent);
				}
				break;
			}
		}
	};

	private void onCreateToast() {
		mToast = new Toast(mContext);
		mToastView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.public_show_toast, null);
		toastbg = (TextView) mToastView.findViewById(R.id.toastbg);

		mToast.setView(mToastView);
	}

	/**
	 * Depends on onCreateToast having been called on this instance; otherwise toastbg is null and
	 * this throws.
	 */
	public void onStartToast(String str) {

		toastbg.setText(str);
		mToast.show();
	}

	public void onStopToast() {

		mToast.cancel();
	}

}
