/*
 * Background thread that downloads a JSON array for the current push code and reports a numeric
 * status plus the extracted fields to the caller's Handler. run() appends PushCodeUtil.code to a
 * fixed address, fetches it through MyHttpClient.getMethod and streams the text with Gson's
 * JsonReader. Any parse error sends an empty message with what 1 and ends the thread. Otherwise
 * one message carries a Bundle with "total" and five strings.
 */
package tv.tv9i.kan.app.httpservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;

import java.io.StringReader;

import tv.tv9i.kan.app.mview.MsgPromptToast;
import tv.tv9i.kan.app.push.PushCodeUtil;

/**
 * http请求工作线程： 获取推送的应用信息
 * 
 */
public class HttpProgressThread extends Thread {
	private Handler handler;
	private int total;
	private Context context;
	Handler handler1 = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			MsgPromptToast.showNoIcontToast(context, 4,"推送失败，请重新推送");
		};
	};

	public HttpProgressThread(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;

	}

	@Override
	public void run() {
		final String url = "http://app.tvstore.example/index.php/Push/apps/vcode/";
		String rst = "";
		String apkName = "";
		String content = "";
		String apk_url = "";
		String des = "";
		String myid = "";
		MyHttpClient myhttpclient = new MyHttpClient();
		try {
			// getMethod catches its own errors and returns an empty string when nothing was read,
			// which leads to total 102 below.
			rst = myhttpclient.getMethod(url + PushCodeUtil.code, context);
		} catch (Exception e) {
			//抛异常处理
			total = 101;
		}
		if (rst != null && rst.length() > 0) {
			JsonReader reader;
			try {
				reader = new JsonReader(new StringReader(rst));
				// Expects a top-level array of objects; if several objects arrive, each variable
				// keeps the value from the last object that had that key, and unknown keys are
				// skipped so parsing continues.
				reader.beginArray();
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
				reader.close();
			} catch (MalformedJsonException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
				return;
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
				return;
			}
			// Status is chosen in priority order: uid not "0" gives 103, else non-empty apk_name
			// and apk_url give 100, else non-empty des gives 101, else 102. A missing uid leaves
			// myid as "", which is not "0", so it also gives 103. E.g. uid "0", apk_url "" and des
			// "x" gives 101.
			if (myid != null && !myid.equals("0")) {
				total = 103;
			} else if (apkName.length() > 0 && apk_url.length() > 0) {
				total = 100;
			} else if (des.length() > 0) {
				total = 101;
			} else {
				total = 102;
			}
		} else {
			total = 102;
		}
		// 得到Message实例
		Message msg = handler.obtainMessage();
		// 将结果传递过去，会传递到handler的handleMessage方法中
		
		Bundle b = new Bundle();// 存放数据
		// The receiver reads these keys by name; each string is empty when the response lacked
		// that field.
		b.putInt("total", total);
		b.putString("apkName", apkName);
		b.putString("content", content);
		b.putString("apk_url", apk_url);
		b.putString("des", des);
		b.putString("myid", myid);

		msg.setData(b);
		handler.sendMessage(msg);
	}
}
