/*
 * Keeps an in-memory table of upgrade-package records and posts one record at a time to a fixed
 * endpoint as a JSON string. Callers reach the single instance through getinstance, may park
 * records in hashMap by download status, and call UpLoadAllData to send one. The JSON is assembled
 * on the caller's thread from the record, the device model and the app's channelkey meta-data. The
 * POST is then issued from a new background thread through an HttpUtils client that is created
 * once and kept in fh for later uploads.
 */
package tv.priratix.app.upload;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import tv.tv9i.kan.app.entry.ApkInfor;

/**
 *升级包上行
 */
public class UploadNewWay {
	private static UploadNewWay newWay;
	private final String UPLOADADDRESS="http://data.example/pandoraweb-openapi/androidData/saveTvDown2015New.do";
	
	private UploadNewWay(){
		
		
	}
	
	/**
	 * Created on the first call; every later call returns that same object.
	 */
	public static UploadNewWay getinstance(){
		if(newWay==null){
			newWay=new UploadNewWay();
		}
		return newWay;
	}
	public HttpUtils fh=null;
	/**
	 * Keyed by download status, so adding a second record with the same status replaces the first
	 * one.
	 */
	public HashMap<Integer,ApkInfor> hashMap=new HashMap<Integer, ApkInfor>();
	
	/**
	 * 保存需要上行的升级包数据，可以后面使用
	 * */
	public void addUpdateData(ApkInfor apkInfor,Integer downStatus){
		if (hashMap!=null) {
			hashMap.put(downStatus, apkInfor);
		}
				
	}
	/**
	 * 获取需要上行的升级包数据，可以后面使用
	 * */
	public ApkInfor getupdatedata(Integer position){
	    // Stays null when the map has no entry for position or the map itself has been set to
	    // null.
	    ApkInfor apkInfo = null;
		if(hashMap!=null){
		    apkInfo = hashMap.get(position);
		}
		return apkInfo;
	}
	
	/**
	 * 清除保存的数据
	 * */
	public void clearUpdateData(){
		if (hashMap!=null) {
			hashMap.clear();
		}
	}
	
	public String getMetaData(Context context,String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data; the NullPointerException
			// this causes is caught below, so both that case and a missing key end in null.
			Object value = ai.metaData.get(key);
			if (value != null) {
				return value.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getDeviceName(){
		Build build=new Build();
		// MODEL is a static field; the Build instance only serves as the route to it.
		String deviceName=build.MODEL;
		return deviceName;
	}
	/**
	 * 封装数据
	 * */
	private String joinJsonMsg( ApkInfor apkInfor,Context context){
		// Values go inside quotes, escaped; a null from a getter or from getMetaData is written
		// as the quoted text null, not a JSON null.
		StringBuffer buffer=new StringBuffer();
		buffer.append("{");
		buffer.append("\"apkId\"").append(":").append("\""+UploadRealtimeData.escapeJson(apkInfor.getApkID())+"\",");
		buffer.append("\"apkName\"").append(":").append("\""+UploadRealtimeData.escapeJson(apkInfor.getApkname())+"\",");
		buffer.append("\"apkVersion\"").append(":").append("\""+UploadRealtimeData.escapeJson(apkInfor.getVersion())+"\",");
		buffer.append("\"unit_type\"").append(":").append("\""+UploadRealtimeData.escapeJson(getDeviceName())+"\",");
		buffer.append("\"channel_type\"").append(":").append("\""+UploadRealtimeData.escapeJson(getMetaData(context, "channelkey"))+"\",");
		buffer.append("\"devId\"").append(":").append("\""+UploadRealtimeData.escapeJson(apkInfor.getDevID())+"\",");
		buffer.append("\"moduleType\"").append(":").append("\""+UploadRealtimeData.escapeJson(apkInfor.getModuleType())+"\"");
		buffer.append("}");
		return buffer.toString();
	}

	public void UpLoadAllData(ApkInfor apkInfor,Context context){
		// Built before the thread starts, so the context and device lookups run on the caller's
		// thread and the thread only sees the finished params.
		String getParams=joinJsonMsg(apkInfor,context);
		System.out.println("aaa:"+getParams);
		final RequestParams params = new RequestParams();
		params.addBodyParameter("data", getParams);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Locking on this instance means two uploads starting together create only one
				// HttpUtils, and later uploads reuse it.
				synchronized (UploadNewWay.this) {
					if(fh==null){
						fh = new HttpUtils();
					}
				}
				fh.send(HttpRequest.HttpMethod.POST, UPLOADADDRESS, params,
				        new RequestCallBack<String>() {
				            @Override
				            public void onSuccess(ResponseInfo<String> responseInfo) {
				                System.out.println("返回值:"+responseInfo.result);
				            }

				            // Failures are dropped without a retry or a log entry.
				            @Override
				            public void onFailure(HttpException error, String msg) {
				            }
				});
			}
		}).start();
	}
	
}
