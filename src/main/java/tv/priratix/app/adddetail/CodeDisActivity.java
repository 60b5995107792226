/*
 * Shows a QR code for a URL built from the intent's app id, version, vcode and user name, and
 * polls the server every 4 seconds. A background thread starts one AsyncTask per pass. When the
 * JSON reply's boolean id is false, the activity sets signIn and finishes with result code 1 and
 * the extras signIn and flag. The back key exits the same way with signIn still false, and
 * onDestroy also stops the polling loop.
 */
package tv.priratix.app.adddetail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.obbemex.android.logsdk.BaseTvLogger;
import com.obbemex.android.logsdk.TvLogger;
import com.lidroid.xutils.HttpUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.priratix.app.R;
import tv.priratix.app.application.BaseActivity;
import tv.priratix.app.user.UserHttpClient;
import tv.priratix.app.user.UserUtil;
import tv.priratix.app.user.UserUtlis;
import tv.priratix.app.utils.UtilsSet;

public class CodeDisActivity extends BaseActivity {
	private Intent intent;
	private ImageView dis = null;
	private Context mContext = null;

	private int QR_WIDTH;
	private int QR_HEIGHT;
	UserUtlis utils = null;
	private HttpUtils th;
	private int appid;
	private String result = "null";
	private String vcode;
	private String appid1;
	private String userName;
	private String version;
	
	
	private boolean signIn = false;
	/**
	 * volatile because the UI thread clears it while the polling thread reads it.
	 */
	private volatile boolean signLoding = true;
	
	private UserHttpClient uhc = null;
	private boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ijiaDataActivityCa = "详情评论";
		setContentView(R.layout.activity_code_dis);
		UtilsSet.getActivity(this);
		th = new HttpUtils();
		dis = (ImageView) findViewById(R.id.dis);
		intent = getIntent();
		// appid defaults to 0 when the extra is missing; appid1 is its decimal string.
		appid = intent.getIntExtra("appid", 0);
		vcode = intent.getStringExtra("vcode");
		appid1 = appid + "";
		userName = intent.getStringExtra("userName");
		version = intent.getStringExtra("version");
		inbase();
		getSign();
		
	}

	private void inbase() {
		uhc = new UserHttpClient();
		QR_WIDTH = setResourcesInt(R.dimen.activity_dis_height);
		// The QR code is square, sized from the activity_dis_height dimension.
		QR_HEIGHT = QR_WIDTH;
		utils = new UserUtlis();
		// This URL is the text the QR code encodes.
		result = "http://m.tvportal.example/?act=Index.apkthread&uid=" + appid
				+ "&version=" + version + "&vcode=" + vcode + "&username=" + userName;
		UserUtlis.getImage(result, dis, QR_WIDTH, QR_HEIGHT);
	}

	// 每4秒轮询一次评论状态，直到关闭页面
	private void  getSign() {
		// Runs until closeActivty or onDestroy clears signLoding. Each pass starts one AsyncTask, so requests
		// keep going out every 4 seconds while the server keeps answering true.
		new Thread(new Runnable() {
			@Override
			public void run() {
			// The flag is checked before each request, so once it is cleared the loop ends after
			// the current 4-second sleep at most.
			while(signLoding){
					setSign();
				try {
					Thread.sleep(4000);
				} catch (Exception e) {
					TvLogger.exception(e, "轮询判断评论");
					e.printStackTrace();
				}
			}
			}
		}).start();
		
	}
	private void setSign() {
		new AsyncTask<String, String, String>() {
			protected String doInBackground(String... arg0) {
					String name = uhc
							.setGet(UserUtil.isComment +vcode +"&appid=" + appid);
				return name;
			}
			@Override
			protected void onPostExecute(String result) {
				// A null reply or a JSONException leaves signLoding set, so polling carries on.
				if (result != null) {
					String json = result;
					try {
						JSONObject obj = new JSONObject(json);
						flag = obj.getBoolean("id");
						if(!flag){
							signIn=true;
							closeActivty();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						TvLogger.exception(e, "获取用户信息 ");
					}
				}
			}
		}.execute();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the polling loop when the activity is destroyed without going through
		// closeActivty.
		signLoding = false;
		UtilsSet.lists.remove(this);
		utils = null;
		result = null;

	}

	/**
	 * The float pixel size is truncated by the cast, so 12.75 becomes 12.
	 */
	public int setResourcesInt(int dimensName) {
		Resources r = this.getResources();
		int dimens = (int) r.getDimension(dimensName);
		return dimens;
	}

	private void closeActivty() {
		signLoding=false;
		Intent intent = new Intent();
		intent.putExtra("signIn", signIn);
		intent.putExtra("flag", flag);
		// With result code 1, signIn tells the caller a confirmed exit (true) from a back-key exit
		// (false).
		setResult(1, intent);
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK.
		if (keyCode == 4) {
			closeActivty();
	    	}
		return super.onKeyDown(keyCode, event);
		}
	protected void onResume() {
		MobclickAgent.onResume(this);
		BaseTvLogger.onResume(this);
		super.onResume();
		}
	protected void onPause() {
		MobclickAgent.onPause(this);
		BaseTvLogger.onPause(this);
		super.onPause();
	}

}
