/*
 * Keeps the app's background services in step with system broadcasts. On boot it starts UsbService
 * if it is not running. When the auto-net setting is on, it also sets SettingActivity.isrun and
 * starts NetService. On a connectivity change it starts UsbService when there is an active network
 * and background data is allowed, and stops it otherwise.
 */
package tv.priratix.app.file.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import tv.priratix.app.service.NetService;
import tv.priratix.app.utils.UtilsSet;

public class ServiceRestartReceiver extends BroadcastReceiver {	

	@Override
	public void onReceive(Context context, Intent intent) { 
		if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
			// The name string must match UsbService's fully qualified class name for the running
			// check to find it.
			boolean isServiceRunning = tv.priratix.app.utils.StatusUtil.isServiceRunning(context, "tv.priratix.app.file.manager.UsbService");
			if (!isServiceRunning) {
				Intent i = new Intent(context, UsbService.class);
				context.startService(i);
			
			}
			boolean flg=UtilsSet.getAutoNet(context);
			if(flg){
				SettingActivity.isrun=true;
				boolean isServiceNetRunning = tv.priratix.app.utils.StatusUtil.isServiceRunning(
						context, "tv.priratix.app.service.NetService");
				if (!isServiceNetRunning) {
					Intent s = new Intent(context,NetService.class);
					
					context.startService(s);
				
				}
			}
			
		}
		if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")){ 
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
			
			// Both conditions must hold; losing the network or turning off background data stops
			// UsbService.
			if (activeNetInfo != null && connManager.getBackgroundDataSetting()) {
				Intent in = new Intent(context, UsbService.class);
				boolean isServiceRunning = tv.priratix.app.utils.StatusUtil.isServiceRunning(context,
						"tv.priratix.app.file.manager.UsbService");
				if (!isServiceRunning) {
					context.startService(in);
				}
			}else{
				Intent in = new Intent(context, UsbService.class);
				boolean isServiceRunning = tv.priratix.app.utils.StatusUtil.isServiceRunning(context,
						"tv.priratix.app.file.manager.UsbService");
				if (isServiceRunning) {
					context.stopService(in);
				}
				
			}  
				
		}  
	}
	
	
}
