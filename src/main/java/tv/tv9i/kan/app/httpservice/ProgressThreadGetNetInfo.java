/*
 * Measures download throughput on a worker thread by fetching four small images one after another
 * and reporting each result to a Handler. run() first checks the active network with
 * isNetworkConnected, and without one it sends a single message carrying "nowifi" = -1. Otherwise
 * each download reads its stream byte by byte and turns the byte count and elapsed milliseconds
 * into KB/s. It then sleeps three seconds and posts a message with the step number in "total" (1
 * to 4) and the speed in "net". A failing download is only logged, so its message is skipped and
 * the next download still runs.
 */
package tv.tv9i.kan.app.httpservice;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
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

public class ProgressThreadGetNetInfo extends Thread {
	private SoundPool sp;
	private MediaPlayer mp;
	private Context ctx;
	private boolean flag;
	/**
	 * Each field holds the KB/s measured by one download step, and stays null if that step threw
	 * before computing it.
	 */
	private Double fileLength,baiduSpeed,youkuSpeed,sohuSpeed,sohuToolbarSpeed;
	private int work;
	private long totalRx = 0;
	int total;
	private Double meanRx;
	private Double meanTx;
	private Double old_totalRx;
	Handler mHandler;
	
	/**
	 * Keeps the context for the network check in run() and the handler that receives every result
	 * message.
	 */
	public ProgressThreadGetNetInfo(Handler h, SoundPool s, Context c){
		this.ctx = c;
		this.sp = s;
		mHandler = h;
	}
	
	/**
	 * Returns true only when the context is non-null, an active network exists and it reports
	 * itself available; a null context or no active network gives false.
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
	
	public void run() {
		// This first message is used only in the no-network branch; each successful download
		// obtains a fresh one, because a Message that has been sent cannot be sent again.
		Message msg = mHandler.obtainMessage();
        Bundle b = new Bundle();
		InputStream responseStream = null;
		URLConnection con = null;
		flag = isNetworkConnected(ctx); // 判断是否有网络
		if(flag){
			try {
				String downloadFileUrl = "http://www.baidu.com/img/bdlogo.gif";
				long startCon = System.currentTimeMillis();
				con = new URL(downloadFileUrl).openConnection();
				con.setUseCaches(false);
				long runTime = System.currentTimeMillis() - startCon;
				// getInputStream connects if needed, so connection setup happens here, before the
				// timed span starts below.
				responseStream = con.getInputStream();
				long count = 0;
				
				long start = System.currentTimeMillis();
				
				long old_tt = System.currentTimeMillis();
				int showLong = 0;
				// Reads a single byte per call until -1 (end of stream), so count ends as the body
				// length in bytes.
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
				// Clamps zero elapsed time to 1 ms to avoid dividing by zero; a 2048-byte body
				// read within one millisecond is reported as 2048×1000/1/1024 = 2000 KB/s.
				if (end == 0)
					end = 1;
				
				// Computed in floating point: 8000 bytes in 40 ms gives 8000×1000/40/1024≈195.3.
				// Fewer bytes than milliseconds still gives a fractional speed.
				baiduSpeed = count * 1000.0 / end / 1024;
				// The same Bundle is reused by all four steps, and its "total" and "net" entries
				// are overwritten each time before being attached to the next message.
				b.putInt("total", 1);
	            b.putDouble("net",baiduSpeed);
	            try {  
	                // The three-second pause runs before the message is sent, so results arrive
	                // spaced out rather than as soon as each measurement finishes.
	                Thread.sleep(3000);//暂停三秒  
	            } catch (Exception e) {  
	                e.printStackTrace();  
	            }  
	            msg = mHandler.obtainMessage(); 
	            msg.setData(b);
		        mHandler.sendMessage(msg);
				} catch (Exception e) {
					// Any failure here, such as an unreachable host or a read error, means no
					// message is sent for this step.
					e.printStackTrace();
				} finally {
					if (responseStream != null) {
						try {
							responseStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
				// Second step: the same timed byte-by-byte download as above, reported with
				// "total" = 2.
				try {
					String downloadFileUrl = "http://static.youku.com/pub/youku/logo/vi/youkulogo.png";
					long startCon = System.currentTimeMillis();
					con = new URL(downloadFileUrl).openConnection();
					con.setUseCaches(false);
					long runTime = System.currentTimeMillis() - startCon;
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
					if (end == 0)
						end = 1;
					
					youkuSpeed = count * 1000.0 / end / 1024;
					b.putInt("total", 2);
		            b.putDouble("net",youkuSpeed);
		            try {  
		                Thread.sleep(3000);//暂停三秒  
		            } catch (Exception e) {  
		                e.printStackTrace();  
		            }  
		            msg = mHandler.obtainMessage(); 
		            msg.setData(b);
			        mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (responseStream != null) {
							try {
								responseStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				
				// Third step, reported with "total" = 3 and stored in sohuSpeed.
				try {
					String downloadFileUrl = "http://news.sohu.com/upload/itoolbar/index/toolbar_logo.png";
					long startCon = System.currentTimeMillis();
					con = new URL(downloadFileUrl).openConnection();
					con.setUseCaches(false);
					long runTime = System.currentTimeMillis() - startCon;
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
					if (end == 0)
						end = 1;
					
					sohuSpeed = count * 1000.0 / end / 1024;
					b.putInt("total", 3);
		            b.putDouble("net",sohuSpeed);
		            try {  
		                Thread.sleep(3000);//暂停三秒  
		            } catch (Exception e) {  
		                e.printStackTrace();  
		            }  
		            msg = mHandler.obtainMessage(); 
		            msg.setData(b);
			        mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (responseStream != null) {
							try {
								responseStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				
				// Fourth step, reported with "total" = 4 and stored in sohuToolbarSpeed.
				try {
					String downloadFileUrl = "http://news.sohu.com/upload/itoolbar/index/toolbar_logo.png";
					long startCon = System.currentTimeMillis();
					con = new URL(downloadFileUrl).openConnection();
					con.setUseCaches(false);
					long runTime = System.currentTimeMillis() - startCon;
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
					if (end == 0)
						end = 1;
					
					sohuToolbarSpeed = count * 1000.0 / end / 1024;
					b.putInt("total", 4);
		            b.putDouble("net",sohuToolbarSpeed);
		            try {  
		                Thread.sleep(3000);//暂停三秒  
		            } catch (Exception e) {  
		                e.printStackTrace();  
		            }  
		            msg = mHandler.obtainMessage(); 
		            msg.setData(b);
			        mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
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
			// The no-network message carries only "nowifi" = -1 and no "total" or "net" keys, so
			// the receiver can tell the two cases apart by key.
			b.putInt("nowifi", -1);
            msg.setData(b);
	        mHandler.sendMessage(msg);
	        Log.i("没网",b+"------------->"); 
		}
	}
}
