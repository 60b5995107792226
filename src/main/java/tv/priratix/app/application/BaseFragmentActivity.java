/*
 * Base for fragment screens; startIntent opens one of two tool screens chosen by an action string.
 */
package tv.priratix.app.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import tv.priratix.app.file.manager.AppUpdateToolsActivity;
import tv.priratix.app.file.manager.SpeedToolsActivity;

public class BaseFragmentActivity extends FragmentActivity{

	private Context mContext;
	private Intent intent = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}
	
	public void startIntent(String msg){
		// Only these two strings start an activity; any other string does nothing.
		if(msg.equals("tv.priratix.app.update")){
			intent = new Intent(mContext,AppUpdateToolsActivity.class);
			startActivity(intent);
		}else if(msg.equals("tv.priratix.app.acceleration")){
			intent = new Intent(mContext,SpeedToolsActivity.class);
			startActivity(intent);
		}
	}
	
	
	
	
	
}
