package tv.priratix.app.utils;

import android.util.Log;

import java.io.DataOutputStream;

/**
 * 以root权限管理应用组件。
 */
public class RootApps {

	private static final String TAG = "RootApps";

	/**
	 * 禁止开机自启：通过 su 执行 "pm disable 包名/接收器类名"。
	 * 
	 * @param packageName
	 * @param receiverName
	 *            BOOT_COMPLETED 接收器的完整类名
	 * @return true when su ran the command and exited with 0
	 */
	public static boolean disableBoot(String packageName, String receiverName) {
		Process process = null;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("pm disable " + packageName + "/" + receiverName + "\n");
			os.writeBytes("exit\n");
			os.flush();
			return process.waitFor() == 0;
		} catch (Exception e) {
			Log.e(TAG, "disableBoot " + packageName + "/" + receiverName + " " + e.getMessage());
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (process != null) {
					process.destroy();
				}
			} catch (Exception e) {
				Log.e(TAG, "disableBoot close " + e.getMessage());
			}
		}
	}
}
