/*
 * Startup screen that shows a saved or built-in background image, fires four HTTP GET requests
 * that fill shared state in MyApplication and Constants, and after 3.5 seconds either opens
 * MainFrame or warns about the network and closes. onCreate runs initBase before adinit because
 * the requests use the HttpUtils it creates and write into the map it resets. Callbacks hand work
 * to the adhandle Handler by message code, and the Back key clears isIntent so the pending timer
 * task closes the screen without opening MainFrame.
 */
package tv.priratix.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import tv.priratix.app.R;
import tv.priratix.app.api.Constants;
import tv.priratix.app.config.Apkg;
import tv.priratix.app.config.UrlBean;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.utils.FileUtils;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.util.NetUtil;
import tv.priratix.app.util.Utils;

public class Splash extends Activity {
	/**
	 * Gate for the delayed MainFrame launch; cleared when there is no network or Back is pressed,
	 * so the timer task then only finishes the activity.
	 */
	private Boolean isIntent = true;
	String url = "";
	private BitmapUtils bitmapUtils;
	public static final int ACTIVITY_FROM_HOME = 21;
	private HttpUtils httpUtils;
	String myips;
	String picname;
	ProgressDialog aDialog;
	public static Context mContext;
	private ArrayList<Apkg> weekApkList;
	/**
	 * Created in a field initializer, so it is bound to the thread that constructs the activity;
	 * the Timer thread posts here by code: 0 builds Constants.adslist from weekApkList, 5555 calls
	 * Constants.setURL, 4444 shows the network warning and finishes.
	 */
	private Handler adhandle = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Constants.adslist = Utils.queryFilterT(Splash.this.getApplication(), weekApkList);
				break;
			case 5555:
				Constants.setURL(getApplicationContext(), "更新");
				break;
			case 4444:
				Toast.makeText(Splash.this, "您的网络不稳定，请检查网络后再使用", Toast.LENGTH_SHORT).show();
				finish();

				break;

			}

			super.handleMessage(msg);
		};

	};

	private ImageView bgguang;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitleFullScreen(this);
		if (Build.VERSION.SDK_INT > 11) {
			getWindow().getDecorView().setSystemUiVisibility(2);
		}
		setContentView(R.layout.splash);
		// Starts as an empty list so the timer check sees zero entries unless the category request
		// replaces it in time.
		MyApplication.urlBean = new LinkedList<UrlBean>();
		initBase();
		adinit();
		intui();
		final Intent it = new Intent(Splash.this, MainFrame.class);
		it.putExtra("activity_from", ACTIVITY_FROM_HOME);
		// Without a connection no timer is scheduled; isIntent is cleared before finishing.
		if (!NetUtil.isConnected(this)) {
			Toast.makeText(Splash.this, "您的网络不稳定，请检查网络后再使用", Toast.LENGTH_SHORT).show();
			isIntent = false;
			finish();

		} else {
			final Timer timer = new Timer();

			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// Needs more than five entries: six parsed categories open MainFrame, while
					// five or the initial empty list take the warning path. The task finishes the
					// activity either way.
					if (MyApplication.urlBean != null && MyApplication.urlBean.size() > 5) {
						if (isIntent) {
							startActivity(it);
						}

					} else {
						// The task runs on the Timer thread, so the toast and finish are handed to
						// adhandle instead of done here.
						adhandle.sendEmptyMessage(4444);
					}
					Splash.this.finish();
					timer.cancel();
				}

			};
			// 3500 ms is the whole window the requests from adinit have to fill urlBean.
			timer.schedule(task, 3500);
		}
	}

	private void initBase() {
		MyApplication.hashLoge = new HashMap<String, String>();
		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		mContext = this;
		Constants.mContext = getApplicationContext();
	}

	@SuppressLint("UseSparseArrays")
	private void adinit() {
		// Category list: replaces MyApplication.urlBean from classifyList, posts 5555 once parsed,
		// then trims each name and records its logo.
		httpUtils.send(HttpMethod.GET, "http://list.tvmarket.example/pandoraweb-openapi/getClassifyGroup.do?data=guanwang", new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				if (t != null && !"".equals(t)) {
					JSONObject object;
					try {
						object = new JSONObject(t);
						if (!object.isNull("classifyList")) {
							String urlConnect = object.getString("classifyList");
							Type type = new TypeToken<List<UrlBean>>() {
							}.getType();
							MyApplication.urlBean = (ArrayList<UrlBean>) GsonUtil.json2List(urlConnect, type);
							if (MyApplication.urlBean != null) {
								adhandle.sendEmptyMessage(5555);
							}
							for (int i = 0; i < MyApplication.urlBean.size(); i++) {
								// Keeps the part before the first slash, so "Games/Extra" becomes
								// "Games" and is also the hashLoge key; a name without a slash
								// stays as it is.
								String[] num = MyApplication.urlBean.get(i).name.split("/");
								MyApplication.urlBean.get(i).setName(num[0]);
								MyApplication.hashLoge.put(num[0], MyApplication.urlBean.get(i).getLogo());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("--", "失败" + msg);
			}
		});
		// App list: the whole body is parsed as a list of Apkg, then message 0 builds
		// Constants.adslist on the handler thread.
		httpUtils.send(HttpMethod.GET, "http://list.tvmarket.example/pandoraweb-openapi/androidData/findMarketDataByChannel2014/647/7/1", new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				if (t != null && !"".equals(t)) {
					Type type = new TypeToken<List<Apkg>>() {
					}.getType();
					weekApkList = (ArrayList<Apkg>) GsonUtil.json2List(t, type);
					Message me = new Message();
					me.what = 0;
					adhandle.sendMessage(me);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("--", "失败" + msg);
			}
		});
		// Stores the background and quit QR code image names in Constants, then downloads the
		// background; a missing key throws JSONException and skips the download.
		httpUtils.send(HttpMethod.GET, "http://list.tvmarket.example/pandoraweb-openapi/androidData/getMarketBackgroudImage.do", new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				try {
					JSONTokener jsonParser = new JSONTokener(t);
					JSONObject pictures = (JSONObject) jsonParser.nextValue();
					Constants.bgpic = pictures.getString("backgroudImage");
					Constants.exitsQcode = pictures.getString("quitMarktQRCodeImage");
					downPic();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("--", "失败" + msg);
			}
		});

		// Created before the request, so the map exists but stays empty if the request fails; a
		// repeated deviceId overwrites the earlier name.
		MyApplication.deviesMap = new HashMap<Integer, String>();
		httpUtils.send(HttpMethod.GET, "http://devapi.tvmarket.example/DevloperManage/grab/getAdapterType.do", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				if (t != null && !"".equals(t)) {
					try {
						JSONArray arr = new JSONArray(t);
						for (int i = 0; i < arr.length(); i++) {
							JSONObject temp = (JSONObject) arr.get(i);
							MyApplication.deviesMap.put(temp.getInt("deviceId"), temp.getString("name"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("--", "失败" + msg);
			}
		});
	}

	private void downPic() {
		// The old file at the background path is deleted first so the download writes a fresh
		// copy; both download callbacks ignore the result.
		final String path = FileUtils.getBGpath();
		final File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		httpUtils.download("http://file.tvmarket.example/files/" + Constants.bgpic, path, true, true, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}

		});
	}

	private Bitmap bmad;

	@Override
	protected void onDestroy() {

		// bmad is only set by intui from the saved file path; recycling it frees its pixels when
		// the screen closes.
		if (bmad != null && !bmad.isRecycled()) {
			bmad.recycle();
			bmad = null;
		}

		System.gc();

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private void intui() {
		bgguang = (ImageView) findViewById(R.id.bgguang);
		// Shows the image whose file path is saved under adurls in the adurl preferences; an empty
		// value falls back to the bundled welcome drawable.
		SharedPreferences shared = getSharedPreferences("adurl", Activity.MODE_PRIVATE);
		String bakbg = shared.getString("adurls", "");
		if (bakbg != null && !bakbg.equals("")) {
			bmad = BitmapFactory.decodeFile(bakbg);
			bgguang.setImageBitmap(bmad);
		} else {
			bgguang.setImageResource(R.drawable.welcomes);
		}
	}

	/**
	 * 监听返回事件
	 */
	@Override
	public boolean onKeyDown(int i, KeyEvent event) {
		// Clearing isIntent stops the pending timer task from opening MainFrame; the task still
		// runs later and finishes.
		if (i == KeyEvent.KEYCODE_BACK) {
			isIntent = false;
			finish();
		}
		return super.onKeyDown(i, event);
	}
}
