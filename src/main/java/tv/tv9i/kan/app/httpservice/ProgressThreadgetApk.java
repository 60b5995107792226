/*
 * A thread that keeps a Handler, but whose run() only builds a File for /sdcard/ and sends
 * nothing.
 */
package tv.tv9i.kan.app.httpservice;

import android.os.Handler;

import java.io.File;

public class ProgressThreadgetApk extends Thread {
	int total;
	Handler mHandler;
	
	public ProgressThreadgetApk(Handler h){
		mHandler = h;
	}
	
	public void run() {
		File f = new File("/sdcard/");
	}
	
}
