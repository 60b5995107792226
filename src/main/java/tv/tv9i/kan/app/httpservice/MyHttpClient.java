/*
 * Performs blocking HTTP GET requests with Apache HttpClient and returns the body as one string.
 * Each attempt builds a fresh client in checkProxy, which first calls checkNetwork. That call
 * records in static fields whether the active network is a WAP connection and, if so, the system
 * proxy host and port, which checkProxy then applies. getMethod makes a second attempt only when
 * execute itself throws, and it shuts the client down after every attempt.
 */
package tv.tv9i.kan.app.httpservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * http请求管理类 
 */
public class MyHttpClient {
	public static final int TIMEOUT = 30000;

	/**
	 * Static, so these values are shared by every instance and thread; only checkNetwork writes
	 * them and only checkProxy reads them.
	 */
	private static boolean proxyUsed;
	private static String proxy;
	private static int proxyPort;

	public static HttpClient checkProxy(Context cxt) {
		HttpClient httpClient = new DefaultHttpClient();
		// checkNetwork must run before proxyUsed is read because it refreshes the proxy fields;
		// with no active network the && stops early and no proxy is set.
		if (checkNetwork(cxt) && proxyUsed) {
			HttpHost httpProxy = new HttpHost(proxy, proxyPort);
			httpClient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, httpProxy);
		}
		HttpParams params = httpClient.getParams();
		// Both connecting and waiting for data time out after TIMEOUT milliseconds, i.e. 30
		// seconds.
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		return httpClient;
	}

	public String getMethod(String url, Context cx) {
		// Percent-encodes pipe characters, which the URI parsing inside HttpGet would otherwise
		// reject as illegal.
		url = url.trim().replace("|", "%7C");
		StringBuffer result = new StringBuffer();
		BufferedReader httpBufferedReader = null;
		InputStream httpInputStream = null;
		HttpClient httpClient = null;
		int times = 0;
		// The body always ends in break, so a second pass happens only through the continue after
		// execute throws; the finally block still shuts that failed client down before the retry.
		// A failure while reading the body is not retried.
		while (times < 2) {
			try {
				HttpGet httpGet = new HttpGet(url);
				httpClient = checkProxy(cx);
				HttpResponse httpResponse;
				try {
					Log.i("GET", "IN");
					httpResponse = httpClient.execute(httpGet);
					Log.i("GET", "OK");
				} catch (Exception e) {
					times++;
					Log.e("GET", "err:" + e.getMessage() + ",--times:"
							+ times);
					continue;
				}
				httpResponse.getStatusLine().getStatusCode();
				httpResponse.getEntity();
				httpInputStream = httpResponse.getEntity().getContent();
				httpBufferedReader = new BufferedReader(
						new InputStreamReader(httpInputStream, "UTF-8"), 8192);
				// Lines are joined without separators, so newlines in the body are lost; a null
				// return on a read error leaves result unchanged.
				String content = readBufferedContent(httpBufferedReader);
				if (content != null) {
					result.append(content);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (httpBufferedReader != null) {
						httpBufferedReader.close();
					}
					if (httpInputStream != null) {
						httpInputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
			break;
		}
		// Returns an empty string, not null, when both attempts fail or no body was read.
		return result.toString();
	}

	/**
	 * Returns null for a null reader or on an IOException, discarding any partial text already
	 * read.
	 */
	private String readBufferedContent(BufferedReader bufferedReader) {
		String content = null;
		if (bufferedReader != null) {
			StringBuffer buffer = new StringBuffer();
			try {
				String tempString;
				while ((tempString = bufferedReader.readLine()) != null) {
					buffer.append(tempString);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return content;
			}
			content = buffer.toString();
		}
		return content;
	}

	/**
	 * Returns true whenever an active network exists, and as a side effect sets proxyUsed and, for
	 * WAP networks, proxy and proxyPort.
	 */
	public static boolean checkNetwork(Context context) {
		boolean result = false;
		if (context == null)
			Log.e("ssd", "sss");

		TelephonyManager telMag = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		telMag.getNetworkOperator();
		// With no active network all three proxy fields keep their previous values.
		if (netinfo != null) {
			result = true;

			String netType = netinfo.getExtraInfo();
			// The network's extra info, such as an APN name, is matched case-insensitively against
			// "wap" to decide whether the system proxy applies.
			if (netType != null && netType.toLowerCase().indexOf("wap") > -1) {
				proxy = Proxy.getHost(context);
				proxyPort = Proxy.getPort(context);
				proxyUsed = true;
			} else {
				proxyUsed = false;
			}

		}
		return result;
	}
}
