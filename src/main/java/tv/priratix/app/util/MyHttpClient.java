/*
 * Builds Apache HTTP clients set up for the current network and performs a GET that returns the
 * body as text. checkNetwork inspects the active network and records in static fields whether a
 * WAP proxy applies. checkProxy reads those fields right after calling it, routes a new client
 * through that proxy, and sets 30-second timeouts. getMethod creates a client for each attempt,
 * retries a failed execute once, reads the body line by line, and shuts the client down in every
 * case.
 */
package tv.priratix.app.util;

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

public class MyHttpClient {

	/**
	 * Set by checkNetwork and read by checkProxy; because these are shared static fields, they
	 * hold the result of the most recent check.
	 */
	private static boolean proxyUsed;
	static String proxy;
	static int proxyPort;

	/**
	 * 检查网络，判断是否使用代理，获取连接
	 */
	public static HttpClient checkProxy(Context cxt) {
		HttpClient httpClient = new DefaultHttpClient();

		// 设置使用代理的网络的连接代理
		if (checkNetwork(cxt)) {
			// Read only when checkNetwork reported a network, so a value left over from an earlier
			// call made with no network is ignored.
			if (proxyUsed) {
				HttpHost prox = new HttpHost(proxy, proxyPort);
				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, prox);

			}
		}

		// 超时设置
		HttpParams params = httpClient.getParams();
		// Both limits are in milliseconds: 30 s to connect and 30 s waiting for data.
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);

		return httpClient;

	}

	public String getMethod(String curl, Context cx) {
		// | %7C
		String Url = curl.trim().replace("|", "%7C");
		StringBuffer sb = new StringBuffer();
		// 这里循环调用网络去获取地址，请求失败时最多尝试2次
		int times = 0;
		while (true) {
			HttpClient httpClient = null;
			try {
				HttpGet httpGet = new HttpGet(Url);

				// 这里需要判断是否使用代理
				httpClient = MyHttpClient.checkProxy(cx);

				// 向http地址发送get请求
				HttpResponse httpResponse;
				try {
					Log.i("GET", "IN");
					httpResponse = httpClient.execute(httpGet);
					Log.i("GET", "OK");
				} catch (Exception e) {
					times++;
					Log.e("GET", "err:" + e.getMessage() + ",--times:" + times);
					// E.g. on the first failure times becomes 1 and the loop retries; on the
					// second failure times becomes 2 and the loop ends, so at most two requests
					// are made and an empty string is returned.
					if (times == 2)
						break;
					// The finally block still shuts down this attempt's client before the retry.
					continue;
				}

				httpResponse.getStatusLine().getStatusCode();

				httpResponse.getEntity();

				// 使用读取http返回数据的方法将返回的数据从httpEntity中读出来
				InputStream httpInputStream = httpResponse.getEntity()
						.getContent();
				BufferedReader httpBufferedReader = new BufferedReader(
						new InputStreamReader(httpInputStream, "UTF-8"), 8192);
				// 读取返回的数据
				String content = readBufferedContent(httpBufferedReader);
				// A read error gives null, so nothing is appended and the result may be empty.
				if (content != null)
					sb.append(content);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();
			}
			// Reached after one successful read or after any other exception; neither case is
			// retried.
			break;
		}
		return sb.toString();
	}

	/**
	 * 将字节流形式转换为字符串形式
	 * 
	 * @param httpBufferedReader
	 * @return 读取到的内容，读取出错时为null
	 */
	private String readBufferedContent(BufferedReader httpBufferedReader) {

		String content = null;
		if (httpBufferedReader != null) {
			StringBuffer htmlStringBuffer = new StringBuffer();
			try {
				while ((content = httpBufferedReader.readLine()) != null) {
					// Lines are joined without separators, so line breaks in the body are dropped.
					htmlStringBuffer.append(content);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			content = htmlStringBuffer.toString();
		}
		return content;
	}

	public static boolean checkNetwork(Context context) {
		if (context == null) {
			Log.e("ssd", "sss");
		}
		boolean flag = false;

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();

		// 获取运营商代码
		telephonyManager.getNetworkOperator();
		// Returns true whenever an active network is reported.
		if (netinfo != null) {
			flag = true;
			String netExtra = netinfo.getExtraInfo();
			// A case-insensitive "wap" in the network's extra info, which is the access-point name
			// on mobile networks, selects the system proxy host and port.
			if (netExtra != null && netExtra.toLowerCase().indexOf("wap") > -1) {
				proxy = Proxy.getHost(context);
				proxyPort = Proxy.getPort(context);
				proxyUsed = true;
			} else {
				proxyUsed = false;
			}
		}

		return flag;

	}

}
