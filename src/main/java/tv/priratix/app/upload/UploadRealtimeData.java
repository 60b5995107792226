/*
 * Builds download-statistics messages as JSON text and hands each one, with one of five fixed
 * endpoint addresses, to SendData.startSent. One instance, created with the first context passed
 * to getInstance, serves all callers. That context is used only to look up the channel, the app
 * label and the stored device number. String fields go inside quotes, most of them through
 * escapeJson, while ids, positions, flags and the device number are appended bare, so a null one
 * becomes a JSON null. saveSoftwareDownData is the entry point for an Apk object and funnels into
 * realtimeSoftwareDown.
 */
package tv.priratix.app.upload;

import android.content.Context;

import tv.tv9i.kan.app.push.PerferencesUtil;
import tv.priratix.app.config.Apk;

public class UploadRealtimeData {
    public static final String HOST =  "data.example";
	// tv市场当月apk
	public static final String TVMARKET = "http://"+HOST+"/MobliePhoneController/DataStatistics/AssignAppDownload.do"; 
	// 升级应用
	public static final String APKUPDATE  = "http://"+HOST+"/pandoraweb-openapi/androidData/AutoUpdateCount.do";
	// 应用精选
	public static final String APK = "http://"+HOST+"/MobliePhoneController/DataStatistics/ApplicationAppDownload.do";
	// 应用汇聚
	public static final String ADT = "http://"+HOST+"/MobliePhoneController/DataStatistics/RecommendationActionAppDownload.do";
	// 首页推荐应用
	public static final String ADV = "http://"+HOST+"/MobliePhoneController/DataStatistics/RecommendationDownload.do";
	
	private static UploadRealtimeData instance;
	private Context context;
	private UploadRealtimeData(Context context){
		this.context = context;
	}
	
	/**
	 * Later calls ignore their context argument and return the instance that holds the first one.
	 */
	public static UploadRealtimeData getInstance(Context context){
		if(instance==null){
			instance = new UploadRealtimeData(context);
		}
		return instance;
	}
	
	/**
	 * 当月应用tv下载
	 * @param name apk名称
	 */
	public void realtimeMHCDown(String name){
		StringBuffer  buffer = new StringBuffer();
		buffer.append("{");
		buffer.append("\"project\":\"" + UploadRealtimeMethod.getMarketName(context)+ "\",");
		buffer.append("\"name\":\"" + name + "\",");
		buffer.append("\"channel\":\"" + UploadRealtimeMethod.getMetaData(context)+ "\",");
		// Read as a long with 0 as the default, so a device with no stored value reports 0.
		buffer.append("\"iemi\":" + PerferencesUtil.getinstance(context).getLong("iemi", 0L));
		buffer.append("}");
		SendData.startSent(TVMARKET, buffer.toString());
	}
	
	/**
	 * 保存升级数据下载数据
	 * @param obj 保存的软件信息
	 */
	public void saveSoftwareDownData(Object obj){
		UploadBean bean = new UploadBean();
		// obj must be an Apk; anything else throws ClassCastException here, before any message is
		// built.
		bean.setApkId(((Apk)obj).uId);
		bean.setName(((Apk)obj).apkName);
		bean.setVersion(((Apk)obj).versionName);
		bean.setPkgName(((Apk)obj).pkgName);
		
		realtimeSoftwareDown(bean);
	}
	
	/**
	 * 升级下载接口
	 * @param bean
	 */
	public void realtimeSoftwareDown(UploadBean bean){
		StringBuffer  buffer = new StringBuffer();
		buffer.append("{");
		// apkId is written bare, while channel is the channelkey meta-data with the app version
		// name appended, or the text null if that lookup fails.
		buffer.append("\"apkId\":" + bean.getApkId() + ",");
		buffer.append("\"name\":\"" + escapeJson(bean.getName()) + "\",");
		buffer.append("\"version\":\"" + escapeJson(bean.getVersion()) + "\",");
		buffer.append("\"channel\":\"" + escapeJson(UploadRealtimeMethod.getMetaData(context))+ "\",");
		buffer.append("\"packageName\":\"" + escapeJson(bean.getPkgName()) + "\"");
		buffer.append("}");
		System.out.println("====3333333333333333==========="+buffer.toString());
		SendData.startSent(APKUPDATE, buffer.toString());
	}
	
	static String escapeJson(Object value){
		// Backslashes are doubled before quotes are escaped, because the other order would double
		// the backslash just put in front of each quote. Example: a"b\c becomes a\"b\\c. A null
		// value becomes the text null.
		return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	
	/**
	 * 应用精选下载
	 * @param bean
	 */
	public void realtimeSoftGreatDown(UploadBean bean){
		StringBuffer  buffer = new StringBuffer();
		buffer.append("{");
		buffer.append("\"module\":\"" + escapeJson(bean.getModule()) + "\",");
		// location, islist, apkId and iemi are numbers and are written without quotes.
		buffer.append("\"location\":" + bean.getLocation() + ",");
		buffer.append("\"islist\":" + bean.getIsList() + ",");
		buffer.append("\"apkId\":" + bean.getApkId() + ",");
		buffer.append("\"name\":\"" + escapeJson(bean.getName()) + "\",");
		buffer.append("\"version\":\"" + escapeJson(bean.getVersion()) + "\",");
		buffer.append("\"project\":\"" + escapeJson(bean.getProject()) + "\",");
		buffer.append("\"channel\":\"" + escapeJson(bean.getChannel()) + "\",");
		buffer.append("\"iemi\":" + bean.getIemi());
		buffer.append("}");
		SendData.startSent( APK, buffer.toString());
	}
	
	/**
	 * 应用汇聚
	 * @param bean
	 */
	public void realtimeSoftAdtDown(UploadBean bean){
		StringBuffer  buffer = new StringBuffer();
		buffer.append("{");
		buffer.append("\"activity\":\"" + escapeJson(bean.getActivity()) + "\",");
		// activityID joins apkId and iemi as unquoted numbers; activity and the other text fields
		// are escaped.
		buffer.append("\"activityID\":" + bean.getActivityID() + ",");
		buffer.append("\"apkId\":" + bean.getApkId() + ",");
		buffer.append("\"name\":\"" + escapeJson(bean.getName()) + "\",");
		buffer.append("\"version\":\"" + escapeJson(bean.getVersion()) + "\",");
		buffer.append("\"project\":\"" + escapeJson(bean.getProject()) + "\",");
		buffer.append("\"channel\":\"" + escapeJson(bean.getChannel()) + "\",");
		buffer.append("\"iemi\":" + bean.getIemi());
		buffer.append("}");
		SendData.startSent(ADT, buffer.toString());
	}
	
	/**
	 * 首页推荐
	 * @param bean
	 */
	public void realtimeSoftAdvDown(UploadBean bean){
		StringBuffer  buffer = new StringBuffer();
		buffer.append("{");
		// Same layout as realtimeSoftGreatDown, only without the module field.
		buffer.append("\"location\":" + bean.getLocation() + ",");
		buffer.append("\"islist\":" + bean.getIsList() + ",");
		buffer.append("\"apkId\":" + bean.getApkId() + ",");
		buffer.append("\"name\":\"" + escapeJson(bean.getName()) + "\",");
		buffer.append("\"version\":\"" + escapeJson(bean.getVersion()) + "\",");
		buffer.append("\"project\":\"" + escapeJson(bean.getProject()) + "\",");
		buffer.append("\"channel\":\"" + escapeJson(bean.getChannel()) + "\",");
		buffer.append("\"iemi\":" + bean.getIemi());
		buffer.append("}");
		SendData.startSent(ADV, buffer.toString());
	}

	
	
}
