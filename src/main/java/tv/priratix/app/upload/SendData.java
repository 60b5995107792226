package tv.priratix.app.upload;

/**
 * 在后台线程中发送统计数据
 */
public class SendData {

	public static void startSent(final String url, final String json) {
		new Thread() {
			@Override
			public void run() {
				UploadRealtimeMethod.SendData(url, json);
			}
		}.start();
	}
}
