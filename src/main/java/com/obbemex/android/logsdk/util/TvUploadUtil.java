/*
 * Sends one batch of log data to TvConf.api as a multipart/form-data POST. It returns the response
 * body, or a string starting with "error" on failure, which TvLogWriter checks. The short upload
 * fills every field from TvConf; the long form opens the connection, writes nine text parts
 * through writeField, then the file part through writeFile, then the closing delimiter, and reads
 * the reply with getResult. Every part starts with "--", the boundary and CRLF, matching the
 * boundary declared in the Content-Type header.
 */
package com.obbemex.android.logsdk.util;

import com.obbemex.android.logsdk.conf.TvConf;
import com.obbemex.android.logsdk.sup.TvLogHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class TvUploadUtil {
	/**
	 * Multipart framing requires CRLF line endings.
	 */
	public final static String ENTER = "\r\n";
	/**
	 * Caps how many bytes writeFile reads from the input per call.
	 */
	public static final int maxBufferSize = 65536;
	

	public static String upload(InputStream fin, String filename) {
		return upload(TvConf.api, TvConf.tvId, TvConf.userId, TvConf.appkey, TvConf.packageName, TvConf.channel, TvConf.appVersion, TvConf.sgin, TvConf.compress, fin, filename);
	}

	public static String upload(String api, String tvId, String userId, String appkey, String packageName, String channel, String appVersion, String sgin, String compress, InputStream fin, String filename) {
		// These are process-wide system properties, so they are set again on every upload and are
		// not limited to this connection.
		System.setProperty("sun.net.client.defaultConnectTimeout", "3000"); // 设置连接超时为3秒钟
		System.setProperty("sun.net.client.defaultReadTimeout", "3000"); // 设置读取超时为3秒钟

		System.out.println(TvLogHelper.getTimeString() + " upload begin " + filename);

		// The same constant is passed to the header and to every part, so they always agree.
		String BOUNDARY = "--------------------265001916915724";
		DataOutputStream output = null;
		try {

			String result = "";
			// Opens the connection without sending; the body is streamed through getOutputStream
			// below.
			HttpURLConnection postConn = getPostConnection(api, BOUNDARY);
			// 写入请求体
			output = new DataOutputStream(postConn.getOutputStream());

			System.out.println("上传开始");
			writeField(output, BOUNDARY, "tvId", tvId);
			writeField(output, BOUNDARY, "userId", userId);
			writeField(output, BOUNDARY, "appkey", appkey);
			writeField(output, BOUNDARY, "packageName", packageName);
			writeField(output, BOUNDARY, "appVersion", appVersion);
			writeField(output, BOUNDARY, "channel", channel);
			writeField(output, BOUNDARY, "sgin", sgin);
			writeField(output, BOUNDARY, "currentTimeMillis", "" + System.currentTimeMillis());
			writeField(output, BOUNDARY, "compress", compress);

			writeFile(output, BOUNDARY, "file", fin, filename);

			// The closing delimiter is the boundary with "--" on both sides.
			output.writeBytes("--" + BOUNDARY + "--");// 结束符
			System.out.println("上传结束");

			// result
			int responseCode = postConn.getResponseCode();
			// For codes of 400 and above, HttpURLConnection.getInputStream throws, so those cases
			// reach the catch and still return an "error" string.
			result = getResult(postConn);
			// Any code above 300 replaces the body with "error: <code>", which TvLogWriter treats
			// as a failed upload.
			if(responseCode >300){
				//上传出错
				result="error: "+responseCode;
			}
			System.out.println(TvLogHelper.getTimeString() + " upload success" + " => " + "responseCode: " + responseCode );
			return result;
		} catch (Exception e) {
			System.out.println(TvLogHelper.getTimeString() + " upload fail! " + e.getMessage());
			String str = "error " + e.getMessage();
			return str;
		} finally {
			// Flushes and closes the body stream whether or not the request succeeded.
			if (output != null) {
				try {
					output.flush();
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads one byte at a time until end of stream and decodes the result with the platform
	 * default charset.
	 */
	protected static String getResult(HttpURLConnection req) throws IOException {
		InputStream inputStream = req.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (;;) {
			int i = inputStream.read();
			if (i == -1) break;
			baos.write(i);
		}
		return baos.toString();
	}

	/**
	 * Writes the part headers, a blank line, then the raw bytes copied from fin.
	 */
	protected static void writeFile(DataOutputStream output, String BOUNDARY, String name, InputStream fin, String filename) throws IOException {

		StringBuffer sb = new StringBuffer();
		sb.append("--").append(BOUNDARY).append(ENTER);
		sb.append("Content-Type: text/plain").append(ENTER);
		sb.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append("; filename=\"").append(filename).append("\"").append(ENTER);
		sb.append(ENTER);

		String str = sb.toString();
		output.write(str.getBytes());

		int bufferSize;
		// write file，每次最多读取maxBufferSize(65536=64KB)字节
		bufferSize = fin.available();
		bufferSize = Math.min(bufferSize, maxBufferSize);
		byte[] buffer = new byte[bufferSize];
		int length = -1;
		while ((length = fin.read(buffer, 0, bufferSize)) > 0) {
			output.write(buffer, 0, length);
			bufferSize = fin.available();
			bufferSize = Math.min(bufferSize, maxBufferSize);
		}
		output.writeBytes(ENTER + ENTER);
	}

	protected static void writeField(DataOutputStream output, String BOUNDARY, String key, String value) throws IOException {
		StringBuffer sb = new StringBuffer();
		/** 在buf中写入params的一些信息 **/
		sb.append("--").append(BOUNDARY).append(ENTER);
		sb.append("Content-Type: text/plain").append(ENTER);
		// A text part is made of its headers, a blank line, the value and a trailing CRLF, encoded
		// with the platform default charset.
		sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(ENTER);
		sb.append(ENTER);
		sb.append(value);
		sb.append(ENTER);
		String fieldStr = sb.toString();
		output.write(fieldStr.getBytes());
	}

	protected static HttpURLConnection getPostConnection(String apiPath, String BOUNDARY) throws IOException, ProtocolException {
		URL url = new URL(apiPath);
		HttpURLConnection postConn = (HttpURLConnection) url.openConnection();
		// setDoOutput must be true before getOutputStream can carry a request body.
		postConn.setDoInput(true);
		postConn.setDoOutput(true);
		postConn.setUseCaches(true);
		postConn.setRequestMethod("POST");
		postConn.setRequestProperty("connection", "Keep-Alive");
		postConn.setRequestProperty("Content-Type", "text/plain");
		// 以multipart表单方式传送
		postConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		return postConn;
	}

}
