/*
 * Wraps one shared Apache HttpClient behind static helpers that send GET or form POST requests and
 * return the response, its body stream or its decoded text. The client is created only inside
 * getInstance, so that must run before any static request method, which otherwise dereferences a
 * null client. The string and stream helpers choose POST when the method name matches
 * case-insensitively and use GET otherwise. The upload helpers report success only when the body
 * is exactly "true".
 */
package tv.priratix.app.utils;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	private static HttpUtil instance;
	/**
	 * HttpClient网络通信的客户代理类
	 */
	private static HttpClient client;
	private static List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private static final String Tag = "HttpUtil";

	/**
	 * 常规get请求的请求方式
	 */
	private static final String METHOD_GET = "GET";

	/**
	 * post请求的请求方式
	 */
	private static final String METHOD_POST = "POST";

	/**
	 * 接口返回字符串
	 */
	private static String result;

	private HttpUtil() {
	}

	/**
	 * 获取HttpUtil的唯一实例
	 * 
	 * @return
	 */
	public static HttpUtil getInstance() {
		if (null == instance) {
			instance = new HttpUtil();
			// The client lives in a static field, so every later static call shares it, with or
			// without the instance.
			client = new DefaultHttpClient();
		}
		return instance;
	}

	public static HttpResponse sendGetReq(String url)
			throws ClientProtocolException, IOException {
		HttpGet httpGet = new HttpGet(url);
		return client.execute(httpGet);
	}

	public static HttpResponse sendPostReq(String url, List<NameValuePair> pramas)
			throws ClientProtocolException, IOException {
		HttpPost httpPost = new HttpPost(url);
		// A null or empty list sends the POST with no body.
		if (null != pramas && pramas.size() > 0) {
			httpPost.setEntity(new UrlEncodedFormEntity(pramas));
		}
		return client.execute(httpPost);
	}

	public static InputStream getRespStream(String url)
			throws ClientProtocolException, IOException {
		HttpResponse resp = sendGetReq(url);
		// The caller owns the returned stream and should consume or close it before reusing the
		// client.
		return resp.getEntity().getContent();
	}

	/**
	 * 向后台发送请求，获取返回的string值
	 * 
	 * @param method
	 * @param url
	 * @param pramas
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static String getRespString(String method, String url,
			List<NameValuePair> pramas) throws ClientProtocolException,
			IOException {
		HttpResponse resp = null;
		// Any method other than "post" in any case, including null, falls through to GET. A
		// failing POST throws rather than retrying as GET.
		if (null != method && method.toLowerCase().equals(METHOD_POST.toLowerCase())) {
			resp = sendPostReq(url, pramas);
		}

		if (null == resp) {
			resp = sendGetReq(url);
		}
		return EntityUtils.toString(resp.getEntity());
	}

	public static String getRespString(String url) throws Exception {
		HttpResponse resp = sendGetReq(url);
		// gbk is only the fallback charset, used when the response does not declare one.
		return EntityUtils.toString(resp.getEntity(), "gbk");
	}

	public static InputStream getRespStream(String method, String url,
			List<NameValuePair> pramas) throws ClientProtocolException,
			IOException {
		HttpResponse resp = null;
		if (null != method && method.toLowerCase().equals(METHOD_POST.toLowerCase())) {
			resp = sendPostReq(url, pramas);
		}

		if (null == resp) {
			resp = sendGetReq(url);
		}
		return resp.getEntity().getContent();
	}

	public static void upload(String url) throws ClientProtocolException,
			IOException {
		HttpGet get = new HttpGet(url);
		HttpResponse resp = client.execute(get);
		// The body is read and discarded so the response is fully consumed.
		EntityUtils.toString(resp.getEntity());
	}

	/**
	 * 通用文件带参数上传
	 * 
	 * @param url
	 * @param pramas
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static boolean uploadFiles(String url, Map<String, Object> pramas)
			throws ClientProtocolException, IOException {

		HttpPost post = new HttpPost(url);

		if (null != pramas && pramas.size() > 0) {
			MultipartEntity entity = new MultipartEntity();
			String key = "";
			Set<String> keys = pramas.keySet();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				key = iterator.next();
				Object obj = pramas.get(key);
				// File values become file parts under their own key, String values all go under
				// the fixed name "fileName", and other types are skipped.
				if (obj instanceof File)
					entity.addPart(key, new FileBody((File) obj));
				else if (obj instanceof String)
					entity.addPart("fileName", new StringBody((String) obj));
			}
			post.setEntity(entity);
		}
		HttpResponse resp = client.execute(post);
		String respStr = EntityUtils.toString(resp.getEntity());
		// Any body other than exactly "true", including "TRUE" or "true" with a trailing newline,
		// counts as failure.
		return "true".equals(respStr);
	}

	/**
	 * Get上传
	 * 
	 * @param url
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static boolean uploadFiles(String url)
			throws ClientProtocolException, IOException {

		HttpGet get = new HttpGet(url);

		HttpResponse resp = client.execute(get);
		String respStr = EntityUtils.toString(resp.getEntity());
		Log.i(Tag, "respStr:" + respStr);
		return "true".equals(respStr);
	}
}
