/*
 * Measures download speed once by fetching a single image on a worker thread and reports it to a
 * Handler. run() checks the active network first, and without one it sends "nowifi" = -1.
 * Otherwise it reads the image byte by byte, converts the byte count and elapsed milliseconds to
 * KB/s, and sends the result right away as "net" with "total" = 1. If anything in the download
 * throws, it sends the fixed value 50.0 under the same keys instead.
 */
package tv.tv9i.kan.app.httpservice;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ProgressThreadGetNetInfoWifiState extends Thread {
	private MediaPlayer mp;
	private Context ctx;
	private boolean flag;
	/**
	 * KB/s from the last run: either the measured value or 50.0 after an exception.
	 */
	private Double posterSpeed;
	private Double speedFallback1,speedFallback2,speedFallback3;
	int total;
	Handler mHandler;
	
	/**
	 * True only for a non-null context whose active network exists and reports itself available.
	 */
	public boolean isNetworkConnected(Context context){
		if(context!=null){
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
	        if (mNetworkInfo != null) {
	            return mNetworkInfo.isAvailable();
	        }
		}
		return false;
	}    
	
	public ProgressThreadGetNetInfoWifiState(Handler h,Context c){
		this.ctx = c;
		mHandler = h;
	}
	
	public void run() {
		// Used only in the no-network branch; both speed paths obtain a fresh message before
		// sending.
		Message msg = mHandler.obtainMessage();
        Bundle b = new Bundle();
		InputStream responseStream = null;
		URLConnection con = null;
		flag = isNetworkConnected(ctx); // 判断是否有网络
		if(flag){
				try {
					String downloadFileUrl = "http://app.example/down/app.poster/image/poster.png";
					long startCon = System.currentTimeMillis();
					con = new URL(downloadFileUrl).openConnection();
					con.setUseCaches(false);
					long runTime = System.currentTimeMillis() - startCon;
					// Connection setup happens inside getInputStream, before start is taken, so it
					// is not part of the measured time.
					responseStream = con.getInputStream();
					long count = 0;
					
					long start = System.currentTimeMillis();
					
					long old_tt = System.currentTimeMillis();
					int showLong = 0;
					while (true) {
						int bytes = responseStream.read();
						if (bytes == -1) {
							break;
						}
						count++;
						showLong += 1;
						long tt = System.currentTimeMillis() - old_tt;
					}
	
					long end = System.currentTimeMillis() - start;
					// A zero-millisecond transfer is treated as 1 ms so the division below cannot
					// divide by zero.
					if (end == 0)
						end = 1;
					
					// Floating-point arithmetic: 51200 bytes in 100 ms gives 512 ×1000 /1024
					// = 500.0 KB/s.
					posterSpeed = (double) count / end * 1000 / 1024;
					b.putInt("total", 1);
		            b.putDouble("net",posterSpeed);
		            msg = mHandler.obtainMessage(); 
		            msg.setData(b);
			        mHandler.sendMessage(msg);
			        } catch (Exception e) {
			        	//发生异常直接使用默认的值
			        	posterSpeed = 50.0;
			        	// The fallback uses the same keys as a real measurement, so the receiver
			        	// sees 50.0 with "total" = 1 and cannot tell it from a measured value by
			        	// key.
			        	b.putInt("total", 1);
			            b.putDouble("net",posterSpeed);
			            msg = mHandler.obtainMessage(); 
			            msg.setData(b);
				        mHandler.sendMessage(msg);
			        } finally {
						if (responseStream != null) {
							try {
								responseStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
		} else {
			// Sends only "nowifi" = -1, with no "net" entry.
			b.putInt("nowifi", -1);
            msg.setData(b);
	        mHandler.sendMessage(msg);
	        Log.i("没网",b+"------------->"); 
		}
	}
}
