/*
 * Static helpers for download statistics: a blocking HTTP POST, lookups of app and device
 * identity, and three handlers that turn a pushed JSON record into an UploadBean. Each handler
 * passes that bean to the matching UploadRealtimeData method. Before that, it reads PACKAGENAME
 * and goes on only when the package is not installed, so reports stop once the app is present. The
 * channel string from getMetaData and the label from getMarketName both have the app's version
 * name appended. Failures of the network, a package lookup or JSON parsing are printed and
 * swallowed instead of thrown.
 */
package tv.priratix.app.upload;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.priratix.app.util.DebugUtil;

public class UploadRealtimeMethod {
	
	/**
	 * 发送数据接口
	 */
	public static void SendData(String serverpath, String data) { 
		System.out.println("aaa"+data);
		HttpURLConnection conn = null;
		BufferedWriter bw = null;
		try {
			URL url = new URL(serverpath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(5 * 1000);
			conn.setDoOutput(true);
			// the body has to be written before the response is read
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			// Encoded in the platform's default charset, since the OutputStreamWriter is given
			// none.
			bw.write(data);
			bw.flush();
			bw.close();
			// Asking for the response code is what makes the request complete; the code itself is
			// discarded.
			conn.getResponseCode();
		} catch (Exception e) { 
			e.printStackTrace();
		} finally {
			// A second close after the one above has no effect; this branch matters when an
			// exception left the writer open.
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	public static String getMetaData(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = ai.metaData.get("channelkey");
			if (value != null) {
				String versionName = getVersionNAME(context);
		        // For example, channelkey abc and version 2.1 give abc2.1, while a missing key or
		        // a failed lookup gives null.
		        return value.toString()+versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getVersionNAME(Context context){
		// Stays empty when the package lookup fails.
		String versionname = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionname = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionname;
	}
	
	public static String getVerificationCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		String devid = "";
		if(tm!=null){
			devid = tm.getDeviceId();
		}
		// When the telephony service is missing or gives no ID, a 15-character substitute is built
		// from build properties.
		if(devid == null || "".equals(devid)){
		   // Concatenation runs left to right from the string "35", so each term adds one digit,
		   // the last digit of a property's length, instead of being summed. A MODEL of length 12
		   // adds 2. Thirteen properties follow the prefix.
		   String m_szDevIDShort = "35" +
		   		Build.BOARD.length()%10+ Build.BRAND.length()%10 +
		   		Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
		   		Build.DISPLAY.length()%10 + Build.HOST.length()%10 +
		   		Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
		   		Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +
		   		Build.TAGS.length()%10 + Build.TYPE.length()%10 +
		   		Build.USER.length()%10 ; 
		   devid = m_szDevIDShort;
		}
		return devid;
	}
	
	
	public static String getMarketName(Context context){
		PackageManager packageManager = null;
	    ApplicationInfo applicationInfo = null;
	    try {
	        packageManager = context.getApplicationContext().getPackageManager();
	        applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
	    } catch (PackageManager.NameNotFoundException e) {
	        applicationInfo = null;
	    }
	    // The label and the version name are joined with no separator.
	    String applicationName    = (String) packageManager.getApplicationLabel(applicationInfo);
	    String versionName = getVersionNAME(context);
	    return applicationName+versionName;
	}	
	
	/**
	 * 应用推荐下载
	 * @param obj
	 * @param context
	 */
	public static void saveDownAdt(JSONObject obj,Context context){
		// A null record is logged and nothing is sent.
		if(obj==null){
			DebugUtil.Logd("pushApp解析数据错误！");
		}else{
			try {
				// PACKAGENAME is read first; if that package is already installed, the rest of the
				// record is not parsed and nothing is sent.
				String PACKAGENAME = obj.getString("PACKAGENAME");
				boolean isInstall = UploadRealtimeMethod.isInstall(context, PACKAGENAME);
				if(!isInstall){
					String PROJECT = obj.getString("PROJECT");
					String ACTIVITY = obj.getString("ACTIVITY");
					// Every key read here is required: getString, getInt and getLong throw
					// JSONException on a missing key, and the catch then drops the whole record.
					Integer ACTIVITYID = obj.getInt("ACTIVITYID");
					
					Integer APKID = obj.getInt("APKID");
					String APKNAME = obj.getString("APKNAME");
					String VERSION = obj.getString("VERSION");
					String CHANNEL = obj.getString("CHANNEL");
					Long IEMI = obj.getLong("IEMI");
					
					UploadBean upBean = new UploadBean();
					upBean.setApkId(APKID);
					upBean.setProject(PROJECT);
					upBean.setActivity(ACTIVITY);
					upBean.setActivityID(ACTIVITYID);
					upBean.setName(APKNAME);
					upBean.setChannel(CHANNEL);
					upBean.setIemi(IEMI);
					upBean.setVersion(VERSION);
					UploadRealtimeData.getInstance(context).realtimeSoftAdtDown(upBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * 应用精选下载
	 * @param obj
	 * @param context
	 */
	public static void saveDownGreat(JSONObject obj,Context context){
		// Same flow as saveDownAdt, but with MODULE, LOCATION and ISLIST instead of the activity
		// fields, sent to realtimeSoftGreatDown.
		if(obj==null){
			DebugUtil.Logd("pushApp解析数据错误！");
		}else{
			try {
				String PACKAGENAME = obj.getString("PACKAGENAME");
				boolean isInstall = UploadRealtimeMethod.isInstall(context, PACKAGENAME);
				if(!isInstall){
					String PROJECT = obj.getString("PROJECT");
					String MODULE = obj.getString("MODULE");
					Integer LOCATION = obj.getInt("LOCATION");
					Integer APKID = obj.getInt("APKID");
					String APKNAME = obj.getString("APKNAME");
					String VERSION = obj.getString("VERSION");
					String CHANNEL = obj.getString("CHANNEL");
					Long IEMI = obj.getLong("IEMI");
					Integer ISLIST = obj.getInt("ISLIST");
					
					UploadBean upBean = new UploadBean();
					upBean.setApkId(APKID);
					upBean.setProject(PROJECT);
					upBean.setModule(MODULE);
					upBean.setLocation(LOCATION);
					upBean.setName(APKNAME);
					upBean.setChannel(CHANNEL);
					upBean.setIemi(IEMI);
					upBean.setVersion(VERSION);
					upBean.setIsList(ISLIST);
					UploadRealtimeData.getInstance(context).realtimeSoftGreatDown(upBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 首页下载推荐
	 * @param obj
	 * @param context
	 */
	public static void saveDownAdv(JSONObject obj,Context context){
		// Same flow again, with LOCATION and ISLIST but no module, sent to realtimeSoftAdvDown.
		if(obj==null){
			DebugUtil.Logd("pushApp解析数据错误！");
		}else{
			try {
				String PACKAGENAME = obj.getString("PACKAGENAME");
				boolean isInstall = UploadRealtimeMethod.isInstall(context, PACKAGENAME);
				if(!isInstall){
					String PROJECT = obj.getString("PROJECT");
					Integer LOCATION = obj.getInt("LOCATION");
					Integer APKID = obj.getInt("APKID");
					String APKNAME = obj.getString("APKNAME");
					String VERSION = obj.getString("VERSION");
					String CHANNEL = obj.getString("CHANNEL");
					Long IEMI = obj.getLong("IEMI");
					Integer ISLIST = obj.getInt("ISLIST");
					
					UploadBean upBean = new UploadBean();
					upBean.setApkId(APKID);
					upBean.setProject(PROJECT);
					upBean.setLocation(LOCATION);
					upBean.setName(APKNAME);
					upBean.setChannel(CHANNEL);
					upBean.setIemi(IEMI);
					upBean.setVersion(VERSION);
					upBean.setIsList(ISLIST);
					UploadRealtimeData.getInstance(context).realtimeSoftAdvDown(upBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 判断应用是否安装
	 */
	public static boolean isInstall(Context context,String packagename) {
		boolean isInstall = false;
		PackageManager pm = context.getPackageManager(); 
		// Scans the full list of installed packages; the first exact name match stops the loop,
		// otherwise the result stays false.
		List<PackageInfo> packinfos = pm.getInstalledPackages(0);
		for(PackageInfo packageinfo : packinfos){
			if (packagename.equals(packageinfo.packageName)) {
				isInstall = true;
				break;
			}
		}
		return isInstall;
	}
	
	
}
