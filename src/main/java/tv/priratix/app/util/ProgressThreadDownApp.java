/*
 * Fetches a JSON array from a fixed URL suffixed with Constants.code on a background thread,
 * reduces it to a status code plus a few string fields, and sends them in one Message to the
 * caller's Handler. The caller starts the thread and reads the result as a Bundle.
 */
package tv.priratix.app.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import tv.priratix.app.api.Constants;

public class ProgressThreadDownApp extends Thread {

	/**
	 * Status sent as "total": 103, 100, 101 or 102, chosen after parsing.
	 */
	int total;
	Handler mHandler;
	Context context;

	public ProgressThreadDownApp(Handler h, Context c) {
		mHandler = h;
		context = c;
	}

	@Override
	public void run() {

		String url = "http://app.example/index.php/Push/apps/vcode/";
		String rst = "";
		String apkName = "";
		String content = "";
		String apk_url = "";
		String des = "";
		String myid = "";

		MyHttpClient myhttpclient = new MyHttpClient();
		try {
			rst = myhttpclient.getMethod(url + Constants.code, context);
		} catch (Exception e) {
			total = 101;
		}
		if (rst != null && rst.length() > 0) {
			try {
				JsonReader reader = new JsonReader(new StringReader(rst));
				reader.beginArray();
				// Each object writes the same variables, so with several objects the last value
				// seen for each key wins.
				while (reader.hasNext()) {
					reader.beginObject();
					while (reader.hasNext()) {
						String tagName = reader.nextName();
						if (tagName.equals("id")) {
							Log.e("id", reader.nextString());
						} else if (tagName.equals("uid")) {
							myid = reader.nextString();
						} else if (tagName.equals("apk_name")) {
							apkName = reader.nextString();
						} else if (tagName.equals("content")) {
							content = reader.nextString();
						} else if (tagName.equals("apk_url")) {
							apk_url = reader.nextString();
						} else if (tagName.equals("des")) {
							des = reader.nextString();
						} else {
							reader.skipValue();
						}
					}
					reader.endObject();
				}
				reader.endArray();
				// An absent uid leaves myid empty, which also differs from "0", so such a response
				// yields 103 before the apk fields are checked.
				if (myid != null && !myid.equals("0")) {
					total = 103;
				} else if (apkName.length() > 0 && apk_url.length() > 0) {
					total = 100;
				} else if (des.length() > 0) {
					total = 101;
				} else {
					total = 102;
				}
			} catch (Exception e) {
				e.printStackTrace();
				total = 102;
			}
		} else {
			total = 102;
		}

		// A message is always sent, and fields not found stay empty strings.
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("total", total);
		b.putString("apkName", apkName);
		b.putString("content", content);
		b.putString("apk_url", apk_url);
		b.putString("des", des);
		b.putString("myid", myid);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
}
