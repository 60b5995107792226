/*
 * Static helpers that read device, network, package and market facts as strings or millisecond
 * timestamps, which UploadDataMethod concatenates into its upload JSON. Nothing is kept between
 * calls apart from two constant labels, and each method reads the platform again every time.
 * Several helpers catch their failures and return null, an empty string or a fixed default instead
 * of throwing, so callers must accept those values.
 */
package tv.priratix.app.upload;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import com.obbemex.android.logsdk.util.MD5;

public class GenMethod {
	   /**
	    * Fixed label returned by getMetaName and sent as channel_name, whereas channel_type is
	    * read from the manifest meta-data.
	    */
	   private static final String channelname="样例电视官网";
	   /**
	    * Fixed label returned by getMarketname and sent as market_name.
	    */
	   private static final String marketname="样例市场";
	   
	public static String getSystem() {
		String system = Build.VERSION.RELEASE;
		// Joins the prefix and the release with no space, e.g. release "4.4.2" gives
		// "Android4.4.2".
		return "Android"+system;
	}
	/**
	 * Builds "width*height" from the default display, e.g. a 1920 by 1080 screen gives
	 * "1920*1080"; an Activity is needed because the display comes from its window manager.
	 */
	public static String getSystemder(Activity context) {
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		String resolution=display.getWidth()+"*"+display.getHeight();
		return resolution;
		
	}
public static String getNetType(Context context){
		
		// getActiveNetworkInfo yields null when no network is active, so the dereference below
		// throws and the empty catch leaves this default in place.
		String typeName="没有联网";
		try{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
			NetworkInfo info = cm.getActiveNetworkInfo();
			typeName = info.getTypeName();
		}catch(Exception e){
			
		}
		
		return typeName;
	}
	
	/**
	 * Returns one manifest meta-data value as text; null when the key is absent, its value is
	 * null, or the lookup throws, which includes an application with no meta-data bundle.
	 */
	public static String getMetaData(Context context,String key)
	{
		try {   
	        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);   
	        Object value = ai.metaData.get(key);   
	        if (value != null){
	            return value.toString();   
	        }   
	    } catch (Exception e) {  
	        e.printStackTrace();
	    }   
	    return null;
	}
	/**
	 * Walks the interfaces and their addresses in enumeration order and returns the first that is
	 * neither loopback nor link-local, so the result may be IPv4 or IPv6 depending on that order;
	 * null when none qualifies or listing throws SocketException.
	 */
	public static String getIp(){  
	    
	    try {  
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {  
	            NetworkInterface intf = en.nextElement();  
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {  
	                InetAddress inetAddress = enumIpAddr.nextElement();  
	                if (!inetAddress.isLoopbackAddress()) {  
	                    if(!inetAddress.isLinkLocalAddress()){  
	                        return inetAddress.getHostAddress().toString();  
	                    }  
	                }  
	            }  
	        }  
	    }  
	    catch (SocketException ex){  
	    }  
	    return null;  
	} 
	
	/**
	 * Returns Build.MODEL, the same value as getDevice, so unit_name and unit_type carry identical
	 * text.
	 */
	public static String getDeviceName() {
		Build build = new Build();
		  String device = build.MODEL;
		return device;
	}
	
	public static String getDevice() {
		Build build = new Build();
		  String device = build.MODEL;
		return device;
	}
	/**
	 * Uses the telephony device id when it is non-empty, otherwise a digit string built from Build
	 * fields, and returns that value after passing it through MD5.getMD5ofStr.
	 */
	public static String getVerificationCode(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);  
		String devid = "";
		if (tm != null) {
			devid = tm.getDeviceId(); 
		}
		String noserial = "";
		if (devid == null || "".equals(devid)) {
			// Fallback is "35" followed by thirteen digits, each the length of one Build field mod
			// 10; e.g. BRAND "google" (6 chars) gives 6 and a 12-char BOARD gives 2, so the result
			// has 15 characters and repeats on the same build.
			String m_szDevIDShort = "35" + 
					(Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + 
					(Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + 
					(Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + 
					(Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + 
					(Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + 
					(Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + 
					(Build.USER.length() % 10); 
			noserial = new MD5().getMD5ofStr(m_szDevIDShort);
		} else {
			noserial = new MD5().getMD5ofStr(devid);
		}
		return noserial;

	}
	
	
	/**
	 * 渠道名称
	 * @return
	 */
	public static String getMetaName() {
		return channelname;
	}
	
	public static String getStartTime() {
		// Both time helpers return "", so starting_time and ending_time are sent as empty strings.
		return "";
	}
	
	public static String getEndTime()
	{
		return "";
	}
	
	
	public static String getMarkettype(Context context)
	{
		return context.getPackageName();
	}
	
	
	public static String getMarketname()
	{
		return marketname;
	}
	
	/**
	 * Returns "" when the package is not found; otherwise versionName, which can itself be null.
	 */
	public static String getVersionNAME(Context context) {
		String versionname="";
		   try {
			  PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			  versionname=info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		   return versionname;
	}
	
	public static long  getStartOrActivationTime()
	{
		// Both timestamp helpers return the current wall-clock time in milliseconds at the moment
		// of the call.
		long  activityStartOrStopTime = System.currentTimeMillis();
	    return   activityStartOrStopTime ;
	}
	
	public static long getAppShutTime()
	{
		long activityStartOrStopTime = System.currentTimeMillis();
		return activityStartOrStopTime;
	}
}
