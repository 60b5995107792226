/*
 * An IntentService that, for each intent it receives, sends one POST with no parameters to
 * Constants.countUrl on its worker thread and only logs failures.
 */
package tv.priratix.app.util;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

import tv.priratix.app.api.Constants;

public class ServiceCount extends IntentService{
	public ServiceCount() { 
		// The string names the worker thread.
		super("ServiceAnswer"); 
		}
	@Override
	protected void onHandleIntent(Intent intent) {
		HttpUtil http=HttpUtil.getInstance(); 
		try {
			Log.e("运行到此步", "运行到此处");
			http.sendPostReq(Constants.countUrl, null);
		} catch (ClientProtocolException e) {
				e.printStackTrace();
		} catch (IOException e) {
		
			e.printStackTrace();
		}			
	}
}
