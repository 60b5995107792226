/*
 * Static helpers for an Android app. downStore picks a download folder. setStoreSDcard then
 * recreates an empty target file and downloads into it on a background thread with xUtils
 * HttpUtils, posting percent progress to the caller's Handler. On success, installApk2 opens the
 * package installer. The download steps share static fields (context, handler, id, path, target
 * file, FLAG), so each call overwrites what earlier downloads' callbacks read. The other methods
 * report storage, RAM, CPU name, screen size and device brand, or set up windows and view
 * backgrounds.
 */
package tv.priratix.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class Utils {
	static int progress2;
    /**
     * FLAG is false from the start of downStore until the download's success or failure callback
     * sets it back to true.
     */
    public static boolean FLAG = true ;
	static Handler handler;
	static File fileOutStore;
	static int ids = 0;
	static HttpUtils fh1 = null;
	private static Context cont;
	public static String downloadPath = "";
	static String path=null;
	
	/**
	 * The caller's Handler receives the progress messages, and the id is echoed back in each one;
	 * an id of 5 also fixes the saved file name.
	 */
	public static void downStore(String apkUrl, Context context, Handler mHandler, int id) {
    	ids = id;
    	cont = context;
    	handler = mHandler;
        fh1 = new HttpUtils();
        try {
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				// getSDCardEnableSize returns gigabytes, so external storage is used only when
				// more than 10 GB is free; exactly 10.0 GB falls back to the internal app folder.
				if(getSDCardEnableSize()>10){
					downloadPath = (Environment.getExternalStorageDirectory().getPath()+"/rubbish/");
				}else{
		    		File home = new File("/data/data/tv.priratix.app");
		    		Runtime.getRuntime().exec("chmod 755 " + home);
					downloadPath = "/data/data/tv.priratix.app/rubbish/";
				}
			}else{
				File home = new File("/data/data/tv.priratix.app");
	    		Runtime.getRuntime().exec("chmod 755 " + home);
				downloadPath = "/data/data/tv.priratix.app/rubbish/";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    	// FLAG is cleared before setStoreSDcard, so the busy state covers both the file
    	// preparation and the download.
    	FLAG = false;
        setStoreSDcard(apkUrl);
    }
	
	private static void setStoreSDcard(String apkUrl) {
        // The text after the last slash becomes the file name, so "a/b/game.apk" gives "game.apk";
        // with no slash, lastIndexOf gives -1 and the whole string is used.
        String url = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
        File file = new File(downloadPath);
        if (ids == 5) {
        	path = downloadPath + "ijia_market.apk";        	
        }else{
        	path = downloadPath + url ;  
        }
        fileOutStore = new File(path);
	    // mkdir creates only the last folder level, so the parent folder must already exist.
	    if(!file.exists())  {
	   	    file.mkdir();
	    }
	    try {
	    	// An existing file is deleted and recreated so the download starts from an empty file.
	    	if (!fileOutStore.exists()) {
	    		fileOutStore.createNewFile();
			}else {
				fileOutStore.delete();
				fileOutStore.createNewFile();
			}
    		Runtime.getRuntime().exec("chmod 755 " + file);
            Runtime.getRuntime().exec("chmod 644 " + fileOutStore);
		} catch (IOException e) {
			e.printStackTrace();
		}
	   new Thread(){
		   public void run() {
			   fh1.download(apkUrl, path, true, true, new RequestCallBack<File>() {
					public void onLoading(long total, long current, boolean isUploading) {
						// Integer percent: 512 of 2048 bytes gives 25. A total of 0 or less
						// reports 0 instead of dividing by zero.
						progress2 = total > 0 ? (int) ((current * 100) / total) : 0;
						// Each update is a new Message whose bundle carries "count" (the percent,
						// stored as a long) and "ids" (the caller's id).
						Message msg2 = new Message ();
						Bundle bundle = new Bundle();
						bundle.putLong("count", progress2);
						bundle.putInt("ids", ids);
						msg2.setData(bundle);
						handler.sendMessage(msg2);
						super.onLoading(total, current, isUploading);
					}			
					
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
			            // FLAG is reset before the installer opens; installApk2 uses the target
			            // file chosen by the most recent call.
			            FLAG = true ;
						installApk2(fileOutStore);
					}			

					@Override
					public void onFailure(HttpException error, String msg) {
		                // On failure the code only resets the flag and logs; the caller's handler
		                // gets no message.
		                FLAG = true ;
		                error.printStackTrace();
					}
				});
			}
		}.start();
	}

	static void installApk2(File filename) {
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setDataAndType(Uri.fromFile(filename),
	    "application/vnd.android.package-archive");
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    cont.startActivity(intent);
	}
	
    /**
     * Free space in gigabytes is free blocks times block size, divided by 1024 three times;
     * 2,621,440 free blocks of 4096 bytes gives 10.0.
     */
    public static double getSDCardEnableSize() {
	    File path = Environment.getExternalStorageDirectory(); 
	    StatFs stat = new StatFs(path.getPath());
	    double blockSize = stat.getBlockSize();
	    double availableBlocks = stat.getAvailableBlocks();
	    double totalBlocks = stat.getBlockCount();  	
	    double nSDFreeSize = availableBlocks * blockSize/1024/1024/1024;
	    return nSDFreeSize;
	}
    
  /**
   * Returns "free/total" with two decimals each; 262,144 free and 524,288 total blocks of 4096
   * bytes give "1.00G/2.00G".
   */
  public static String getsdcardSize(){
    File path = Environment.getExternalStorageDirectory(); 
    StatFs stat = new StatFs(path.getPath());
    double blockSize = stat.getBlockSize();
    double availableBlocks = stat.getAvailableBlocks();
    double totalBlocks = stat.getBlockCount();
  	
  	String counts =String.format("%.2f", (double)(totalBlocks * blockSize/1024/1024/1024))+"G";
      String nSDFreeSize = String.format("%.2f", (double)(availableBlocks * blockSize/1024/1024/1024))+"G";
  	return nSDFreeSize+"/"+counts;
  }
  
  /**
   * 获取系统总运存
   * @param context
   * @return 总运存，单位MB
   */
  public static long getRamMemory(Context context){
	// Only the first line of /proc/meminfo is read, which is the MemTotal line in kilobytes.
	String path = "/proc/meminfo";
	FileReader fr = null;
	long initial_memory = 0;
	try {
		fr = new FileReader(path);
		BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
		String content = localBufferedReader.readLine();
		// "MemTotal:  2048000 kB" splits into three tokens. 2048000 × 1024 bytes, divided by
		// 1,048,576, returns 2000 MB. An IOException leaves the result at 0.
		String[] arrayOfString = content.split("\\s+");
		for (String num : arrayOfString) {
		    Log.i(content, num + "\t");
		}

		// 获得系统总内存，单位是KB
		initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;
		localBufferedReader.close();

	} catch (IOException e) {
	}
	System.out.println("总运存--->>>" + (initial_memory/(1024*1024)));
	return (initial_memory/(1024*1024));
  }  
    
/**
* 获取CPU名称
*/  
  public static String getCpuName()  {
      BufferedReader br = null;
      try   {
          FileReader fr = new FileReader("/proc/cpuinfo");
          br = new BufferedReader(fr);
          String text = br.readLine();
          // Splits the first line of /proc/cpuinfo at the first colon and its trailing whitespace,
          // then returns the part after it, so "Processor\t: ARMv7" gives "ARMv7". Read errors
          // return null.
          String[] array = text.split(":\\s+", 2);
          for (int i = 0; i < array.length; i++)  {
          }
          return array[1];
      } catch (FileNotFoundException e) {
          e.printStackTrace();
      } catch (IOException e) {
          e.printStackTrace();
      } finally {
          if (br != null) {
              try {
                  br.close();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
      }
      return null;
  }
  
	/**
	 * requestWindowFeature must run before the activity's content view is set, so call this before
	 * setContentView.
	 */
	public static void noTitleFullScreen(Activity ac){
	     ac.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
	     WindowManager.LayoutParams.FLAG_FULLSCREEN);
	     ac.requestWindowFeature(ac.getWindow().FEATURE_NO_TITLE); 
	}
	
	@SuppressWarnings("deprecation")
	public static int getSDK_INT(){
		return Build.VERSION.SDK_INT;
	}	

	public static void ijiaSetBackground(View view,Drawable drawable){
		// View.setBackground exists only from API 16; earlier versions use the older
		// setBackgroundDrawable.
		if (Utils.getSDK_INT() < 16 ){
			 view.setBackgroundDrawable(drawable);
		 } else {
			 view.setBackground(drawable);
	    }
	}
	

	/**
	 * 判断是否不为空
	 * @param content
	 * @return
	 */
	public static boolean filter(String content){
		// Returns the opposite of StringUtil.empty, so true means content is present.
		if(StringUtil.empty(content)){
			return false;
		}
		return true;
	}
	
	public static void deleteFile(String file){
		File del = new File(file);
		// The boolean result of delete is ignored, so a missing file or a failed delete goes
		// unnoticed.
		del.delete();
	}

	/**
	 * 获取版本型号
	 * @param context
	 * @return
	 */
	public static String getVersion(Context context){
		// The context argument is not read; only the device model string is returned.
		String model = android.os.Build.MODEL;
		return model;
	}

	/**
	 * 获取分辨率
	 * @param context
	 * @return
	 */
	public static String getFenBianLv(Context context,WindowManager mWindowManager){
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		String fbl="";
		// A width of 4000 pixels or more reports "4K"; any other width gives "width*height", so a
		// 3840×2160 screen gives "3840*2160".
		if(width>=4000)
			fbl="4K";
		else
			fbl=width+"*"+height;
		return fbl;
	}

	/**
	 * 获取商标
	 * @return
	 */
	public static String GetDeviceName(){
		 Build build=new Build();
		 // BRAND is static; the new Build instance only serves to reach it.
		 String name=build.BRAND;
		 return name;
	}

}
