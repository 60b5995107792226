/*
 * Performs one poll for a downloadable app. It waits 2 s, then GETs the ApkGet URL for the current
 * code and parses the JSON body into DownApk. It posts a Bundle to the handler with total 100 plus
 * name, content and URL when both apk_name and apk_url are non-empty, and total 102 otherwise. A
 * non-OK status or an exception posts nothing.
 */
package tv.priratix.app.cloudpush;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import tv.priratix.app.api.Constants;
import tv.priratix.app.config.DownApk;
import tv.priratix.app.utils.GsonUtil;

public class ProgressThreadDownApp extends Thread {
	public Handler mHandler;
	public int total;
	private String name = null;
	private String content = null;
	private String urls = null;
	private String gourls;
	private DownApk apks;

	public ProgressThreadDownApp(Handler h) {
		mHandler = h;
		// The code is read here, at construction, so Constants.code must already be set when the
		// poll object is created.
		gourls = "http://app.appstore.example/ApkGet?vcode=" + Constants.code;
	}

	public void run() {
		HttpClient httpCli = new DefaultHttpClient();
		try {
			sleep(2000);
			HttpGet httpGet = new HttpGet(gourls);
			HttpResponse httpResp = httpCli.execute(httpGet);
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResp.getEntity(),
						HTTP.UTF_8);
				apks = (DownApk) GsonUtil.json2Object(result, DownApk.class);
				if (apks != null) {
					// Both name and url must be non-null and non-empty for the reply to count as a
					// hit; content may be null.
					if (apks.apk_name != null && apks.apk_url != null
							&& apks.apk_name.length() > 0 && apks.apk_url.length() > 0) {
						total = 100;
						name = apks.apk_name;
						content = apks.content;
						urls = apks.apk_url;
						apks = null;
					} else {
						total = 102;
					}
				} else {
					total = 102;
				}
				// In the 102 case the strings are sent as null; the receiver reads them only when
				// total is 100.
				Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("total", total);
				b.putString("apkName", name);
				b.putString("content", content);
				b.putString("apk_url", urls);
				msg.setData(b);
				mHandler.sendMessage(msg);
			} else {
				Log.i("--", "请求失败");
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Releases the client's connections on every path, including failures.
			httpCli.getConnectionManager().shutdown();
		}
	}

}
