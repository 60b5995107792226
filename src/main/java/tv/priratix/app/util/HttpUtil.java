/*
 * Sends HTTP GET and POST requests through one shared, lazily created Apache HttpClient and
 * returns the response, its body stream or its body as text. Every request method is static and
 * uses the static client field, which getInstance, setClient or the first send call sets up. The
 * overloads that take a method argument send POST only for "POST" in any case, and GET for
 * anything else. upload and uploadFiles use the client without creating it, so one of those
 * initialisers must have run first.
 */
package tv.priratix.app.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 
 * @功能描述:Http请求工具类
 */
@SuppressWarnings("deprecation")
public class HttpUtil {
	private static BasicHttpParams httpParameters;
	private static String result;
	private static List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Shared by every request, so replacing it through setClient affects all later calls.
	 */
	private static HttpClient client;
	private static HttpUtil instance;
	private static final String Tag = "HttpUtil";
	private static final String METHOD_POST = "POST";
	private static final String METHOD_GET = "GET";

	public static HttpClient getClient() {
		return client;
	}

	public static void setClient(HttpClient client) {
		HttpUtil.client = client;
	}

	private HttpUtil() {
	}

	/**
	 * The first call also replaces any client already set with a new DefaultHttpClient; later
	 * calls return the same instance and leave the client alone.
	 */
	public static HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
			client = new DefaultHttpClient();
		}
		return instance;
	}

	/**
	 * 发送get请求
	 */
	public static HttpResponse sendGetReq(String url)
			throws ClientProtocolException, IOException {
		HttpGet httpGet = new HttpGet(url);
		if (client == null) {
			client = new DefaultHttpClient();
		}
		return client.execute(httpGet);
	}

	/**
	 * 发送post请求
	 */
	public static HttpResponse sendPostReq(String url,
			List<NameValuePair> pramas) throws ClientProtocolException,
			IOException {
		HttpPost httpPost = new HttpPost(url);
		// With null or empty params, the POST is sent with no body.
		if (pramas != null && pramas.size() > 0) {
			httpPost.setEntity(new UrlEncodedFormEntity(pramas));
		}
		if (client == null) {
			client = new DefaultHttpClient();
		}

		// 取得远程服务器响应
		return client.execute(httpPost);
	}

	/**
	 * 获取response返回的流
	 */
	public static InputStream getRespStream(String url)
			throws ClientProtocolException, IOException {
		HttpResponse resp = sendGetReq(url);
		// The body is not read here; the caller consumes the returned stream.
		return resp.getEntity().getContent();
	}

	/**
	 * 获取response返回的字符串
	 */
	public static String getRespString(String method, String url,
			List<NameValuePair> pramas) throws ClientProtocolException,
			IOException {
		HttpResponse resp = null;
		if (method != null && method.equalsIgnoreCase(METHOD_POST)) {
			resp = sendPostReq(url, pramas);
		}
		// Any method other than POST, including null, falls back to GET.
		if (resp == null) {
			resp = sendGetReq(url);
		}
		// Decodes with the charset the response declares, otherwise with the library default.
		return EntityUtils.toString(resp.getEntity());
	}

	/**
	 * 获取response返回的字符串
	 */
	public static String getRespString(String url) throws Exception {
		HttpResponse resp = sendGetReq(url);
		// GBK is used only when the response declares no charset of its own.
		return EntityUtils.toString(resp.getEntity(), "gbk");
	}

	/**
	 * 获取response返回的流
	 */
	public static InputStream getRespStream(String method, String url,
			List<NameValuePair> pramas) throws ClientProtocolException,
			IOException {
		HttpResponse resp = null;
		if (method != null && method.equalsIgnoreCase(METHOD_POST)) {
			resp = sendPostReq(url, pramas);
		}
		if (resp == null) {
			resp = sendGetReq(url);
		}
		return resp.getEntity().getContent();
	}

	public static void upload(String url) throws ClientProtocolException,
			IOException {
		HttpGet get = new HttpGet(url);
		HttpResponse resp = client.execute(get);
		// Reads the body only to consume it; the text is discarded.
		EntityUtils.toString(resp.getEntity());
	}

	public static boolean uploadFiles(String url)
			throws ClientProtocolException, IOException {
		HttpGet get = new HttpGet(url);
		HttpResponse resp = client.execute(get);

		String respStr = EntityUtils.toString(resp.getEntity());
		Log.i(Tag, "respStr:" + respStr);
		// True only when the body is exactly "true"; any difference in whitespace or case gives
		// false.
		return "true".equals(respStr);
	}
}
