/*
 * Static facade that turns app lifecycle, screen, focus, click, store and search events into log
 * entries through TvLogger.info, each tagged with an action group and action constant declared
 * here. Most methods call TvConf.setInfor first, then before(), the log call and after(). The
 * fields for previous screen, focus and timestamps are static and read by the next call, so
 * callers must pair pause with resume and keep events in order. appStart also compares the apps
 * installed now with a snapshot kept through TvConf, and reports installs, updates and removals.
 */
package com.obbemex.android.logsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obbemex.android.logsdk.conf.TvConf;
import com.obbemex.android.logsdk.sup.TvLogHelper;
import com.obbemex.android.logsdk.util.AppBean;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class BaseTvLogger extends TvLogHelper {
	
	//点击事件记时
	public static long clickTime ;
	//焦点事件记时
	public static long focusTime;
	//焦点Activity记时
	public static long viewTime;
	/**
	 * Created lazily in appStart from the private "otherApp" file. Its "isfalse" flag defaults to
	 * true, which marks that no baseline of installed apps has been reported yet.
	 */
	public static SharedPreferences mySharedPreferences = null; 
	
	/**
	 * Action groups and actions passed as the first two arguments of TvLogger.info. BASE_DEFINED
	 * with STRING tags the free-form events from setDefined.
	 */
	public static String BASE_DEFINED = "BASE_DEFINED";
	public static String STRING = "STRING";
		//操作组
		public static String ACTION_GROUP = "BASE_APP_LIFECYCLE";
		//用户行为
		public static String ACTION_BEHAVIOR_VIEW = "BASE_USER_BEHAVIOR_VIEW";
		//用户行为 (Activity)
		public static String ACTION_BEHAVIOR_VIEWNAME = "BASE_USER_BEHAVIOR_VIEWNAME";
		// 用户焦点轨迹
		public static String ACTION_BEHAVIOR_CURSOR = "BASE_USER_BEHAVIOR_CURSOR";
		// 点击操作轨迹
		public static String ACTION_BEHAVIOR_CLICK = "BASE_USER_BEHAVIOR_CLICK";
		//安装卸载
		public static String ACTION_MARKET = "APP_MARKET";
		
		//搜索
		public static String ACTION_USER_SEARCH = "USER_SEARCH";
			/**
			 * Actions under ACTION_USER_SEARCH, used by setSearch, setSearchClickApp and
			 * setSearchClickMedia in that order.
			 */
			public static String  SEARCH = "SEARCH";
			public static String SEARCH_CLICK_APP = "SEARCH_CLICK_APP";
			public static String SEARCH_CLICK_MEDIA = "SEARCH_CLICK_MEDIA";
		
		//其他安装卸载
		public static String ACTION_OTHER_MARKET = "OTHER_MARKET";
			/**
			 * Actions under ACTION_OTHER_MARKET written by appStart. SYSTEM is for TvConf.xtList
			 * entries and EXISTING for installed apps in the first report; INSTALL, UPDATE and
			 * UNINSTALL mark differences from the saved snapshot on later starts.
			 */
			public static String OTHER_SYSTEM = "SYSTEM";
			public static String OTHER_EXITING = "EXISTING";
			public static String OTHER_INSTALL = "INSTALL";
			public static String OTHER_UPDATE = "UPDATE";
			public static String OTHER_UNINSTALL = "UNINSTALL";
		//✦活动性使用统计
				//运行
				public static String ACTION_GROUP_RUN = "RUN";
					//商店画面内运行显示
					public static String ACTION_MARKET_SHOW_RUN = "SHOW_RUN";
				/**
				 * appStop logs SHUTDOWN and appSurvival logs CH, both under ACTION_GROUP. MOVE
				 * marks screen, view-name and focus changes, and CLICK marks the click stream.
				 */
				public static String SHUTDOWN = "SHUTDOWN";
				public static String CH = "CH"; // 判断应用动态
				public static String MOVE = "MOVE"; // 界面或焦点切换
				public static String CLICK = "CLICK"; // 点击
		//✦商店画面类统计
				//下载更新
				public static String DOWNLOAD_UPDATE = "DOWNLOAD_UPDATE";
					/**
					 * Logged by setDownSuccessUpdate and setInstallUpdate in the update flow.
					 */
					public static String DOWNLOAD_SUCCESS_UPDATE = "DOWNLOAD_SUCCESS_UPDATE";
					public static String INSTALL_UPDATE = "INSTALL_UPDATE";
				//下载安装
				public static String DOWNLOAD = "DOWNLOAD";
					public static String DOWNLOAD_SUCCESS = "DOWNLOAD_SUCCESS";
				//卸载按钮显示
				public static String SHOW_UNINSTALL = "SHOW_UNINSTALL";
					//卸载
					public static String UNINSTALL = "UNINSTALL";
					public static String UNINSTALL_SUCCESS = "UNINSTALL_SUCCESS";
				//升级按钮显示
				public static String SHOW_UPDATE = "SHOW_UPDATE";
					public static String UPDATE = "UPDATE";
					/**
					 * Logged by setUpdateSuccess.
					 */
					public static String UPDATE_SUCCESS = "UPDATE_SUCCESS";
				// 显示下载
				public static String SHOW_DOWNLOAD = "SHOW_DOWNLOAD";
					//安装
					public static String INSTALL = "INSTALL";
					public static String INSTALL_AUTO = "INSTALL_AUTO";
					public static String INSTALL_SUCCESS = "INSTALL_SUCCESS";
		// 应用判断
		public static boolean run = false;
		// 显示安装
		public static String SHOW_INSTALL = "SHOW_INSTALL";
		//Activity记录前一个
		public static String actvityOnResume = null; 
		/**
		 * Set by onPause or onFragmentPause. It becomes the origin of the next MOVE entry and is
		 * attached to every click entry along with actvityOnResume.
		 */
		public static String actvityOnPouse = null; 
		/**
		 * A separate pair used by onPauseCa and onResumeCa, so view-name tracking does not
		 * overwrite the activity names above.
		 */
		public static String actvityOnResumeCa = null; 
		public static String actvityOnPouseCa = null; 
		/**
		 * Last focus target and its position, reported as the origin of the next setOnFocus entry.
		 * It is null until the first focus event.
		 */
		public static String focus = null;
		public static int focusPosition = 0;
		/**
		 * Holds the same text as ACTION_MARKET_SHOW_RUN, so setShowRun and appShowRun write
		 * identical entries.
		 */
		private static String SHOW_RUN = "SHOW_RUN";
	  //应用判断记录
		private static void before(){
			// run becomes true on any logging call and stays true until appStop clears it after
			// writing SHUTDOWN.
			run = true;
			
		}
		
		private static void after(){
		
		}
	/** 
	 * @Title: appStart 
	 * @Description: 应用程序启动.
	 * @param context
	 * @return void
	 */
	public static void appStart(final Context context) {
		// TvConf.setInfor runs before any TvConf field is read. Every method here that logs TvConf
		// fields keeps this order.
		TvConf.setInfor(context);
		before();
		TvLogger.info(ACTION_GROUP,ACTION_GROUP_RUN, TvConf.packageName, TvConf.appVersion, TvConf.appSigner, TvConf.channel, TvConf.UMENG_CHANNEL, TvConf.SYSTEM);
		// The preferences handle is opened once and reused by later calls through the static
		// field.
		if(mySharedPreferences == null){
			mySharedPreferences = context.getSharedPreferences("otherApp",Context.MODE_PRIVATE);
		}
		// Current app list from TvConf. It is compared below with the snapshot saved by an earlier
		// start.
		List<AppBean> yList = TvConf.queryFilterAppInfoup(context);
		// isfalse defaults to true, so the first start reports every app as a baseline instead of
		// comparing against a snapshot.
		boolean othermy = mySharedPreferences.getBoolean("isfalse", true); if(othermy){
			if (TvConf.xtList != null) {
				for (int i = 0; i < TvConf.xtList.size(); i++) {
					TvLogger.info(ACTION_OTHER_MARKET,OTHER_SYSTEM,TvConf.xtList.get(i).appName,TvConf.xtList.get(i).packageName,TvConf.xtList.get(i).version,TvConf.xtList.get(i).sign);
				}
			}
			if( yList != null){
				for (int i = 0; i <yList.size(); i++) {
					TvLogger.info(ACTION_OTHER_MARKET,OTHER_EXITING,yList.get(i).appName,yList.get(i).packageName,yList.get(i).version,yList.get(i).sign);
				}
				// Saves the current list as the snapshot for the next start to compare against. In
				// this branch it is saved only when yList is not null.
				TvConf.setOtherSP(context);
			}	
			// commit writes synchronously, so the flag is stored before the method goes on. Every
			// later start takes the comparison branch.
			mySharedPreferences.edit().putBoolean("isfalse", false).commit();		
			if (yList != null) {
				yList.clear();
			}
		}else{
			// Snapshot saved by the previous start; null means none was stored.
			List<AppBean> qList = TvConf.getOtherSP(context);
			if(qList != null){
				if(yList != null){
					for(int i = 0;i<yList.size();i++){
						String yPackageName = yList.get(i).packageName;
						String yVersion = yList.get(i).version;
						// Example: snapshot {a 1, b 1} and current {a 2, c 1}. Package a matches
						// with a new version, so it is logged as UPDATE and removed from both
						// lists. That leaves c to be logged as INSTALL and b as UNINSTALL.
						for(int j = 0;j<qList.size();j++){
							String qPackageName = qList.get(j).packageName;
							String qVersion = qList.get(j).version;
							if(yPackageName.equals(qPackageName)){
								if(!yVersion.equals(qVersion)){
									TvLogger.info(ACTION_OTHER_MARKET,OTHER_UPDATE,yList.get(i).appName,yList.get(i).packageName,yList.get(i).version,yList.get(i).sign);
								}			
								// Removing matched pairs from both lists leaves only unmatched
								// packages. After each removal, i-- and j-- make the loops look
								// again at the element that shifted into the removed slot.
								yList.remove(i);
								qList.remove(j);											
								i--;
								j-- ;								
							}				
						}			
					}
					// Current apps with no match in the snapshot are reported as installed since
					// the last start.
					if(yList.size() > 0){					
						for (int i = 0; i <yList.size(); i++) {
							TvLogger.info(ACTION_OTHER_MARKET,OTHER_INSTALL,yList.get(i).appName,yList.get(i).packageName,yList.get(i).version,yList.get(i).sign);
						}					
					}
					// Snapshot apps that are no longer present are reported as removed.
					if(qList.size() > 0){
						for (int i = 0; i < qList.size(); i++) {
							TvLogger.info(ACTION_OTHER_MARKET,OTHER_UNINSTALL,qList.get(i).appName,qList.get(i).packageName,qList.get(i).version,qList.get(i).sign);
						}
					}					
				}else{
					// With no current list, every snapshot entry is reported as UNINSTALL.
					for (int i = 0; i < qList.size(); i++) {
						TvLogger.info(ACTION_OTHER_MARKET,OTHER_UNINSTALL,qList.get(i).appName,qList.get(i).packageName,qList.get(i).version,qList.get(i).sign);
					}		
				}									
			}else{
				// With no snapshot, every current app is reported as INSTALL.
				if(yList != null){					
					for (int i = 0; i <yList.size(); i++) {
						TvLogger.info(ACTION_OTHER_MARKET,OTHER_INSTALL,yList.get(i).appName,yList.get(i).packageName,yList.get(i).version,yList.get(i).sign);
					}
				}
			}
			// Overwrites the snapshot, so the next start compares against the list from this
			// start.
			TvConf.setOtherSP(context);
			if (qList != null) {
				qList.clear();
			}
			if (yList != null) {
				yList.clear();
			}
		

		}
		// Flushes the writer so the start entry and the app inventory entries are written before
		// returning.
		logWriter.flush();
		after();
	}
	/** 
	 * @Title: appStop 
	 * @Description: 关闭程序运行.
	 * @param context
	 * @return void
	 */
	public static void appStop(final Context context) {
		//初始化配置信息
		TvConf.setInfor(context);
		before();
		// Unlike the RUN entry in appStart, this entry leaves out TvConf.SYSTEM.
		TvLogger.info(ACTION_GROUP, SHUTDOWN, TvConf.packageName, TvConf.appVersion, TvConf.appSigner, TvConf.channel, TvConf.UMENG_CHANNEL);
		// run is cleared only after the SHUTDOWN entry is logged, and the writer is flushed before
		// the method returns.
		run = false;
		logWriter.flush();
		after();
	}
	/** 
	 * @Title: appSurvival 
	 * @Description: 记录应用存活状态.
	 * @param context
	 * @return void
	 */
	public static void appSurvival(final Context context) {
		//初始化配置信息
		TvConf.setInfor(context);
		before();
		// Logs the alive-state entry without flushing, unlike appStart and appStop.
		TvLogger.info(ACTION_GROUP, CH, TvConf.packageName, TvConf.appVersion, TvConf.appSigner, TvConf.channel, TvConf.UMENG_CHANNEL);
		after();
	}
	/**
	 * Logs SHOW_RUN under ACTION_MARKET with the channel, the sub-channel and the target package
	 * and version. The entry is the same as the one setShowRun writes.
	 */
	public static void appShowRun(final Context context, final String targetPackageName, final String targetPackageVer) {
		//初始化配置信息
		TvConf.setInfor(context);
		before();
		TvLogger.info(ACTION_MARKET,ACTION_MARKET_SHOW_RUN, TvConf.channel,TvConf.subChannelkey, targetPackageName, targetPackageVer);
		after();
	}
	/** 
	 * @Title: appShowDown 
	 * @Description: APP下载显示.
	 * @param context
	 * @return void
	 */
	public static void appShowDown(final Context context, final String targetPackageName, final String targetPackageVer) {
		//初始化配置信息
		TvConf.setInfor(context);
		before();
		TvLogger.info(ACTION_MARKET,SHOW_DOWNLOAD,TvConf.channel,TvConf.subChannelkey, targetPackageName, targetPackageVer);
		after();
	}
	/** 
	 * @Title: appShowInstall 
	 * @Description: APP安装显示.
	 * @param context
	 * @return void
	 */
	public static void appShowInstall(final Context context, final String targetPackageName, final String targetPackageVer) {
		//初始化配置信息
		TvConf.setInfor(context);
		before();
		TvLogger.info(ACTION_MARKET, SHOW_INSTALL, TvConf.channel, TvConf.subChannelkey, targetPackageName, targetPackageVer);
		after();
	}
	/** 
	 * @Title: onResume 
	 * @Description: 用户行为状态记录.
	 * @param context
	 * @return void
	 */
	public static void onResume(final Context context) {
		// The screen name comes from the context's toString, so the Activity being resumed must be
		// passed in.
		actvityOnResume = getActivityName(context);
		TvConf.setInfor(context);
		before();
		// If no paused screen is recorded, only the destination is logged. Otherwise both ends are
		// logged: pausing LoginActivity and then resuming HomeActivity logs LoginActivity, null,
		// HomeActivity, null.
		if (actvityOnPouse == null) {
			TvLogger.info(ACTION_BEHAVIOR_VIEW,MOVE,actvityOnResume,null);
		} else {
			TvLogger.info(ACTION_BEHAVIOR_VIEW,MOVE,actvityOnPouse,null,actvityOnResume,null);
		}	
		after();
	} 
	/**
	 * Only stores the name; the next onResume logs the move. onPause of the screen being left must
	 * therefore run before onResume of the next one.
	 */
	public static void onPause(final Context context) {
		actvityOnPouse = getActivityName(context);	
	} 
	/**
	 * Writes the same field as onPause, so fragment and activity moves form one chain.
	 */
	public static void onFragmentPause(final String frname) {
		actvityOnPouse = frname;
	} 
	/**
	 * Works like onResume but takes the name directly and does not call TvConf.setInfor.
	 */
	public static void onFragmentResume(final String frname) {		
		actvityOnResume = frname;
		before();
		if (actvityOnPouse == null) {
			TvLogger.info(ACTION_BEHAVIOR_VIEW,MOVE,actvityOnResume,null);
		} else {
			TvLogger.info(ACTION_BEHAVIOR_VIEW,MOVE,actvityOnPouse,null,actvityOnResume,null);
		}	
		after();
	} 
	/** 
	 * @Title: onResumeCa 
	 * @Description: 用户行为状态记录.
	 * @param context
	 * @param frname
	 * @return void
	 */
	public static void onResumeCa(final Context context, final String frname) {
		actvityOnResumeCa = frname;
		long time = System.currentTimeMillis();
		TvConf.setInfor(context);
		before();
		// The last argument is the number of milliseconds since the previous onResumeCa. viewTime
		// starts at 0, so the first entry carries the raw current epoch milliseconds.
		if (actvityOnPouseCa == null) {
			TvLogger.info(ACTION_BEHAVIOR_VIEWNAME,MOVE,actvityOnResumeCa,null,time - viewTime);
		} else {
			TvLogger.info(ACTION_BEHAVIOR_VIEWNAME,MOVE,actvityOnPouseCa,null,actvityOnResumeCa,null,time - viewTime);
		}	
		// viewTime is stored only after logging, so the next call measures its gap from this one.
		viewTime = time;
		after();
	} 
	/**
	 * Stores the name that the next onResumeCa reports as the origin.
	 */
	public static void onPauseCa(final Context context, final String frname) {
		actvityOnPouseCa = frname;		
	} 
	/**
	 * Takes the text between the last '.' and the first '@' of toString, so
	 * "com.app.MainActivity@4a1b2c" gives "MainActivity". substring throws if there is no '@'
	 * after the last '.'.
	 */
	public static String getActivityName(final Context context){ 
	    String contextString=context.toString(); 
	    return contextString.substring(contextString.lastIndexOf(".")+1, contextString.indexOf("@"));
	} 

	/** 
	 * @Title: setOnClick 
	 * @Description: 点击流.
	 * @param context
	 * @param clickName
	 * @param id
	 * @return void
	 */
	public static void setOnClick(final Context context, final String clickName, final String id) {
		TvConf.setInfor(context);
		long time = System.currentTimeMillis();
		before();
		//点击流								
		TvLogger.info(ACTION_BEHAVIOR_CLICK,CLICK,clickName,actvityOnResume,actvityOnPouse,id,time - clickTime);	
		clickTime = time;
		after();		
	}
	/** 
	 * @Title: setOnFocus 
	 * @Description: 焦点事件记录.
	 * @param context
	 * @param newfocus
	 * @param position
	 * @param value
	 * @return void
	 */
	public static void setOnFocus(final Context context, final String newfocus, final int position, final String value) {
		//初始化配置信息
		TvConf.setInfor(context);
		long time = System.currentTimeMillis();
		before();
		// The first focus event has no origin, so its origin fields are null. Later events carry
		// the previous focus and its position.
		if (focus == null) {
			TvLogger.info(ACTION_BEHAVIOR_CURSOR,MOVE,newfocus,position,null,null,value,time - focusTime);
		} else {
			TvLogger.info(ACTION_BEHAVIOR_CURSOR,MOVE,newfocus,position,focus,focusPosition,value,time - focusTime);
		}	
		// The current focus becomes the origin of the next event. It is updated only after
		// logging, so the gap is measured from this call.
		focus = newfocus;
		focusPosition = position;
		focusTime = time;
		after();
	}
	/** 
	 * @Title: setDown 
	 * @Description: APP下载.
	 * @param context
	 * @return void
	 */
	public static void setDown(final Context context, final String targetPackageName, final String targetPackageVer, final String upContent, final String details) {
		//初始化配置信息
		TvConf.setInfor(context);
		before();
		TvLogger.info(ACTION_MARKET,DOWNLOAD,TvConf.channel,TvConf.subChannelkey, targetPackageName, targetPackageVer, upContent, details);
		// Download, install, uninstall, success and defined entries are flushed at once. Show,
		// search, click, focus and screen entries are not flushed here.
		logWriter.flush();
		after();
		
	}
	/** 
	 * @Title: setShowUninstall 
	 * @Description: APP卸载显示.
	 * @param context
	 * @return void
	 */
	public static void setShowUninstall(final Context context, final String targetPackageName, final String targetPackageVer) {
		//初始化配置信息
		TvConf.setInfor(context);
		before();
		TvLogger.info(ACTION_MARKET,SHOW_UNINSTALL,TvConf.channel,TvConf.subChannelkey, targetPackageName, targetPackageVer);
		after();
	}
	public static void setShowRun(final Context context, final String targetPackageName, final String targetPackageVer) {
		//初始化配置信息
		TvConf.setInfor(context);
		before();
		TvLogger.info(ACTION_MARKET,SHOW_RUN,TvConf.channel,TvConf.subChannelkey, targetPackageName, targetPackageVer);
		after();
	}
	/** 
	 * @Title: setUninstall 
	 * @Description: APP卸载.
	 * @param context
	 * @return void
	 */
	public static void setUninstall(final Context context, final String targetPackageName, final String targetPackageVer) {
		//初始化配置信息
		TvConf.setInfor(context);
		before();
		TvLogger.info(ACTION_MARKET,UNINSTALL,TvConf.channel,TvConf.subChannelkey, targetPackageName, targetPackageVer);
		logWriter.flush();
		after();
		// After the UNINSTALL entry is flushed, the package is passed to
		// TvLogHelper.setUnSharedSP. setInstall and setInstallUpdate call setSharedSP instead.
		TvLogHelper.setUnSharedSP(context, targetPackageName);
	}
	/** 
	 * @Title: setUninstallSuccess 
	 * @Description: APP卸载成功.
	 * @param context
	 * @return void
	 */
	public static void setUninstallSuccess(final Context context, final String targetPackageName, final String targetPackageVer) {
		//初始化配置信息
		TvConf.setInfor(context);
		before();
		TvLogger.info(ACTION_MARKET,UNINSTALL_SUCCESS,TvConf.channel,TvConf.subChannelkey, targetPackageName, targetPackageVer);
		logWriter.flush();
		after();
	}
	/** 
	 * @Title: setDownSuccess 
	 * @Description: APP下载成功.
	 * @param context
	 * @return void
	 */
	public static void setDownSuccess(final Context context, final String targetPackageName, final String targetPackageVer) {
		//初始化配置信息
		TvConf.setInfor(context);
		before();
		TvLogger.info(ACTION_MARKET,DOWNLOAD_SUCCESS,TvConf.channel,TvConf.subChannelkey, targetPackageName, targetPackageVer);
		logWriter.flush();
		after();
	}
	public static void setRun(final Context context, final String targetPackageName, final String targetPackageVer) {
		//初始化配置信息
		TvConf.setInfor(context);
		before();
		TvLogger.info(ACTION_MARKET,ACTION_GROUP_RUN,TvConf.channel,TvConf.subChannelkey, targetPackageName, targetPackageVer);
		logWriter.flush();
		after();
	}
	/** 
	 * @Title: setInstall 
	 * @Description: APP安装.
	 * @param context
	 * @return void
	 */
	public static void setInstall(final Context context, final String targetPackageName, final String targetPackageVer, final File file) {
		// Both values stay null if reading the file fails, and the entry is still logged with
		// those nulls.
		String sign = null,crcVerify = null;
		// The package name is read from the file itself and logged next to the caller's
		// targetPackageName.
		String packageName = TvConf.getPackageName(context, file);
		try {
			sign = TvConf.getSign(file);
			crcVerify = TvConf.getCrcVerify(file);
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.i("File：", "路径错误！");
		}
		
		TvConf.setInfor(context);
		before();
		TvLogger.info(ACTION_MARKET,INSTALL,TvConf.channel,TvConf.subChannelkey, targetPackageName, targetPackageVer,sign,packageName,crcVerify);
		logWriter.flush();
		after();
		TvLogHelper.setSharedSP(context, targetPackageName);
	}
	/** 
	 * @Title: setInstallSuccess 
	 * @Description: APP安装成功.
	 * @param context
	 * @return void
	 */
	public static void setInstallSuccess(final Context context, final String targetPackageName, final String targetPackageVer) {
		//初始化配置信息
		TvConf.setInfor(context);
		before();
		TvLogger.info(ACTION_MARKET,INSTALL_SUCCESS,TvConf.channel,TvConf.subChannelkey, targetPackageName, targetPackageVer);
		logWriter.flush();
		after();
	}

	/** 
	 * @Title: setShowUpDate 
	 * @Description: App更新显示.
	 * @param context
	 * @return void
	 */
	public static void setShowUpDate(final Context context, final String targetPackageName, final String targetPackageVer) {
		//初始化配置信息
		TvConf.setInfor(context);
		before();
		TvLogger.info(ACTION_MARKET,SHOW_UPDATE, TvConf.channel, TvConf.subChannelkey, targetPackageName, targetPackageVer);
		after();
	}
	/** 
	 * @Title: setUpdateSuccess 
	 * @Description: App更新成功.
	 * @param context
	 * @return void
	 */
	public static void setUpdateSuccess(final Context context, final String targetPackageName, final String targetPackageVer) {
		//初始化配置信息
		TvConf.setInfor(context);
		before();
		TvLogger.info(ACTION_MARKET,UPDATE_SUCCESS, TvConf.channel, TvConf.subChannelkey, targetPackageName, targetPackageVer);
		logWriter.flush();
		after();
	}
	/** 
	 * @Title: setSearch 
	 * @Description: 搜索.
	 * @param context
	 * @return void
	 */
	public static void setSearch(final Context context, final String searchChar, int resultSize) {
		//初始化配置信息
		TvConf.setInfor(context);
		before();
		// Logs the search term and the number of results, without flushing.
		TvLogger.info(ACTION_USER_SEARCH,SEARCH, searchChar,resultSize);
		after();
	}
	public static void setSearchClickApp(final Context context, final String searchChar,int resultSize, int clickNum, final String packagename) {
		//初始化配置信息
		TvConf.setInfor(context);
		before();
		// Adds the clicked result's number and its package to the search fields.
		TvLogger.info(ACTION_USER_SEARCH,SEARCH_CLICK_APP, searchChar,resultSize,clickNum, packagename);
		after();
	}
	public static void setSearchClickMedia(final Context context, final String searchChar, int resultSize, int clickNum, String packagename, final String args) {
		//初始化配置信息
		TvConf.setInfor(context);
		before();
		TvLogger.info(ACTION_USER_SEARCH,SEARCH_CLICK_MEDIA, searchChar,resultSize,clickNum, packagename, args);
		after();
	}
	/** 
	 * @Title: setDownUpdate 
	 * @Description: 更新-APP下载.
	 * @param context
	 * @return void
	 */
	public static void setDownUpdate(final Context context, final String targetPackageName, final String targetPackageVer, final String upContent, final String details) {
		//初始化配置信息
		TvConf.setInfor(context);
		before();
		TvLogger.info(ACTION_MARKET,DOWNLOAD_UPDATE,TvConf.channel,TvConf.subChannelkey,targetPackageName, targetPackageVer, upContent, details);
		logWriter.flush();
		after();
	}
	/** 
	 * @Title: setDownSuccessUpdate 
	 * @Description: 更新-APP下载成功.
	 * @param context
	 * @return void
	 */
	public static void setDownSuccessUpdate(final Context context, final String targetPackageName, final String targetPackageVer) {
		//初始化配置信息
		TvConf.setInfor(context);
		before();
		TvLogger.info(ACTION_MARKET,DOWNLOAD_SUCCESS_UPDATE,TvConf.channel,TvConf.subChannelkey, targetPackageName, targetPackageVer);
		logWriter.flush();
		after();
	}
	/**
	 * Follows the same steps as setInstall, including setSharedSP, but logs INSTALL_UPDATE.
	 */
	public static void setInstallUpdate(final Context context, final String targetPackageName, final String targetPackageVer, final File file) {
		String sign = null, crcVerify = null;
		String packageName = TvConf.getPackageName(context, file);
		try {
			sign = TvConf.getSign(file);
			crcVerify = TvConf.getCrcVerify(file);
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.i("File：", "路径错误！");
		}
		
		TvConf.setInfor(context);
		before();
		TvLogger.info(ACTION_MARKET,INSTALL_UPDATE,TvConf.channel,TvConf.subChannelkey, targetPackageName, targetPackageVer,sign, packageName, crcVerify);
		logWriter.flush();
		after();
		TvLogHelper.setSharedSP(context, targetPackageName);
	}
	/**
	 * Free-form event: the name and value are logged under BASE_DEFINED and STRING, then flushed
	 * at once.
	 */
	public static void setDefined(final Context context, final String eventName, final String eventValue) {
			//初始化配置信息
			TvConf.setInfor(context);
			before();
			TvLogger.info(BASE_DEFINED,STRING,eventName,eventValue);
			logWriter.flush();
			after();
		}

}
