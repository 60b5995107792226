/*
 * Background cleanup thread that reports progress to a Handler through several phases. It lists
 * installed non-system packages and posts each app's label with progress 0 to 29. It then reads
 * running processes, deletes files with junk-like extensions under /mnt/sdcard while totaling
 * their size in Constants, and kills background processes, posting progress 30 to 80. On rooted
 * devices it disables boot-completed receivers of the collected packages through RootApps.
 * Constants.stopclear is polled to cut loops short, and a final message tagged 2 signals
 * completion unless stopped.
 */
package tv.tv9i.kan.app.httpservice;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import tv.priratix.app.utils.Constants;
import tv.priratix.app.utils.RootApps;
import tv.priratix.app.utils.UtilsTO;

/**
 * 工作线程： 清理正在运行的应用
 * 
 */
public class ProgressThreadClearApp extends Thread {
	private static final String TAG = null;
	private Context ctx;
	private boolean flag = false;
	private int submit,work,back,music;
	private MediaPlayer mp;
	private SoundPool sp;
	List<String> packNames;
	List<PackageInfo> paklist;
	/**
	 * Static, so constructing another instance redirects the messages of any thread still running
	 * to the newest handler.
	 */
	static Handler mHandler;
	List<String> packList ;
	List<String> revList ;
	List<String> startList ;
	List<String> duliList ;

	public ProgressThreadClearApp(Handler h, SoundPool sp, Context context) {
		this.ctx = context;
		this.sp = sp;
		mHandler = h;
	}

	@Override
	public void run() {
		String app = "";

		flag = true;

		// 得到安装的软件包
		packNames = new ArrayList<String>();
		PackageManager pManager = ctx.getPackageManager();
		paklist = pManager.getInstalledPackages(0);
		
		// stopclear is rechecked each iteration, so setting it elsewhere ends the scan early; each
		// user app adds a 400 ms pause.
		for (int i = 0; i < paklist.size()&&!Constants.stopclear; i++) {
			PackageInfo pak = (PackageInfo) paklist.get(i);
			// A clear FLAG_SYSTEM bit marks an app outside the system image; only those go into
			// packNames, which getAppStated later filters against.
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				// customs applications
				packNames.add(pak.packageName);
				app = pak.applicationInfo.loadLabel(pManager).toString();
				Log.e("appname", app);
				Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				// Maps position in the full package list to 0..29, e.g. i=10 of 50 packages gives
				// 10*30/50 = 6; system apps count toward i but post nothing.
				b.putInt("total", i * 30 / paklist.size());
				b.putInt("tag", 1);
				b.putString("app", app);
				msg.setData(b);
				mHandler.sendMessage(msg);
				try {
					Thread.sleep(400);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
		Log.e("运行到此处", "111");
		// Constants.activityManger must already be assigned before this thread runs.
		Constants.list = Constants.activityManger.getRunningAppProcesses();
		Constants.listPath = new ArrayList<String>();
		Constants.rubishSize = 0;
		// getFileList appends to Constants.listPath and adds to rubishSize, so both are reset just
		// before; it returns that same list, so this assignment keeps it.
		Constants.listPath = getFileList(new File("/mnt/sdcard"));
		Log.e("运行到此处", "222");
		// 遍历包名列表
		if (Constants.list.size() > 0) {
			// Every entry of the running list is handled until the clear is stopped.
			for (int i = 0; i < Constants.list.size() && !Constants.stopclear; i++) {
				ActivityManager.RunningAppProcessInfo apinfo = (ActivityManager.RunningAppProcessInfo) Constants.list
						.get(i);
				String pkgList[] = apinfo.pkgList;// 获取进程中的包名

				// Larger importance values mean less important processes; only those ranked below
				// service importance are killed.
				if (apinfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
					// 遍历每一个进程中的包名
					for (int j = 0; j < pkgList.length; j++) {
						// 杀进程
						if(j<pkgList.length){
							Constants.activityManger.killBackgroundProcesses(pkgList[j]);
						}
						
							try {
								Thread.sleep(400);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						Message msg = mHandler.obtainMessage();
						Bundle b = new Bundle();
						// Progress restarts for each process; with 4 packages it posts 42, 55, 67
						// and 80 from (j+1)*50/4+30.
						b.putInt("total", (j + 1) * 50 / pkgList.length
								+ 30);
						Log.e("total",(j + 1) * 50 / pkgList.length+ 30 + ":"+ pkgList.length + ":" + j);

						b.putInt("tag", 1);

						msg.setData(b);
						mHandler.sendMessage(msg);
					}
					flag = false;
				} else {
					// Processes at service importance or above are left running, but progress
					// still jumps to 80.
					if (!Constants.stopclear) {
						Message msg = mHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putInt("total", 80);
						b.putInt("tag", 1);
						msg.setData(b);
						mHandler.sendMessage(msg);
						flag = false;
					}
				}
			}
		} else {
			// When no running processes are reported, progress goes straight to 80.
			if (!Constants.stopclear) {
				Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("total", 80);
				b.putInt("tag", 1);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		}
		
		// getAppStated relies on packNames filled in the first phase.
		if(UtilsTO.isRootFlag()){
			getAppStated();			
			// packList and revList are filled in step, so index i pairs a package with one
			// receiver class; a package with several receivers is handled once per receiver, and
			// four listed package names are skipped.
			for (int i = 0; i < packList.size(); i++) {
				if(!packList.get(i).equals("com.obbemex.phoneassistant")&&!packList.get(i).equals("tv.priratix.app")&&!packList.get(i).equals("com.gq.ani")&&!packList.get(i).equals("com.qihoo.appstore")){
				Log.e("扫描", packList.get(i)+"");
				RootApps.disableBoot(packList.get(i), revList.get(i));
				}
			}
		}
		
		//反馈清理完毕
		if(!Constants.stopclear){
		// The completion message carries only tag 2 and no total, and it is not sent once
		// stopclear is set.
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("tag", 2);
		msg.setData(b);
		mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Recursively walks dir; each file whose lowercased path ends in one of ten listed extensions
	 * is recorded, its length is added to Constants.rubishSize, and then it is deleted. The length
	 * is read first because a deleted file reports 0. Directories that listFiles cannot read
	 * return null and are skipped. The shared list is returned, so results pile up across calls
	 * until reset.
	 */
	public List<String> getFileList(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				if (f.getPath().toLowerCase().endsWith(".old")
						|| f.getPath().toLowerCase().endsWith(".diz")
						|| f.getPath().toLowerCase().endsWith(".chk")
						|| f.getPath().toLowerCase().endsWith("._mp")
						|| f.getPath().toLowerCase().endsWith(".tmp")
						|| f.getPath().toLowerCase().endsWith(".gid")
						|| f.getPath().toLowerCase().endsWith(".wbk")
						|| f.getPath().toLowerCase().endsWith(".bak")
						|| f.getPath().toLowerCase().endsWith(".syd")
						|| f.getPath().toLowerCase().endsWith(".log")) {
					Constants.listPath.add(f.getPath());
					Constants.rubishSize += f.length();
					f.delete();
				}
			} else if (f.isDirectory()) {
				getFileList(f);
			}
		}
		return Constants.listPath;
	}
	
	/**
	 *获取接收广播开机自启动程序列表
	 */
	 private void getAppStated(){
		    Intent intent=new Intent(Intent.ACTION_BOOT_COMPLETED);
			PackageManager mPackageManager=ctx.getPackageManager();
			// GET_DISABLED_COMPONENTS also returns receivers that are already disabled, so their
			// state is still read.
			List<ResolveInfo> resolveInfoList=mPackageManager.queryBroadcastReceivers(intent, PackageManager.GET_DISABLED_COMPONENTS);
			
		      packList = new ArrayList<String>();
		      revList = new ArrayList<String>();
		      startList = new ArrayList<String>();
		      
		        for(ResolveInfo resolveInfo:resolveInfoList){
		            ComponentName mComponentName=new ComponentName(
		                    resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
		             // Values 0 (default) and 1 (enabled) mean the receiver would run, and only
		             // those packages go into startList.
		             int state=mPackageManager.getComponentEnabledSetting(mComponentName); 
		             
		             // Keeps only packages collected as non-system in run(); a package is added
		             // once per matching receiver.
		             if(packNames.indexOf(resolveInfo.activityInfo.packageName)>-1){
		            	 revList.add(resolveInfo.activityInfo.name);
		                 packList.add(resolveInfo.activityInfo.packageName);
		                 Log.e("state", state+":"+resolveInfo.activityInfo.packageName);
		                 
		                  if(state==0||state==1){
		                	  startList.add(resolveInfo.activityInfo.packageName);
		                  }
		             }

		        }

		        // duliList and startList are deduplicated through a HashSet, which drops their
		        // order; packList and revList keep duplicates so their indexes stay aligned.
		        duliList = new ArrayList<String>();
		       duliList.addAll(packList);
		        HashSet  h   =   new  HashSet<String>(duliList);
		        duliList.clear();
		        duliList.addAll(h);
		        
		        HashSet  h1   =   new  HashSet<String>(startList);
		        startList.clear();
		        startList.addAll(h1);
		        Log.e("size", duliList.size()+":"+packList.size()+":"+startList.size());
		 }
}
