package tv.priratix.app.ijia.push;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.IOException;
import java.net.Socket;

/**
 * 局域网推送服务：在8866端口启动WebServer，提供推送页面和安装包上传
 */
public class WebService extends Service {

	static final int PORT = 8866;
	private WebServer webServer;

	/**
	 * 推送页面所在目录，由CopyUtil从assets复制过来
	 */
	static String getWebRoot() {
		return Environment.getExternalStorageDirectory().getPath()
				+ "/ijia/push/";
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		webServer = new WebServer(PORT, getWebRoot(), this);
		webServer.setDaemon(true);
		webServer.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		webServer.close();
		// 连一次本机端口，让阻塞在accept的WebServer醒来退出并关闭端口
		new Thread() {
			public void run() {
				try {
					new Socket("127.0.0.1", PORT).close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
