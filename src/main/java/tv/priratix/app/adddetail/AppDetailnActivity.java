/*
 * Shows one app's detail screen on a TV-style UI and drives its open, install or download button,
 * its favorite button and its comment and related-app panels. onCreate only checks the network and
 * posts a delayed message; the main-thread handler then runs initBefore, initUi and initBaseInfo
 * in that order. initBaseInfo fills baseApk either from the launching intent or by fetching it in
 * getData, and both paths end in setApp. setApp starts the favorites, related-apps and score
 * requests and sets the button state through setDownBtnBG. Download progress and failure arrive as
 * handler messages, and every handler message is dropped once isRun is false.
 */
package tv.priratix.app.adddetail;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obbemex.android.logsdk.BaseTvLogger;
import com.obbemex.android.logsdk.TvLogger;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import tv.priratix.app.R;
import tv.priratix.app.apk.download.AppDownStart;
import tv.priratix.app.entity.AppDetailAboutFragmentBean;
import tv.priratix.app.entity.AppDownStartBean;
import tv.priratix.app.entity.TabBean;
import tv.priratix.app.network.Api;
import tv.priratix.app.network.Constants;
import tv.priratix.app.user.LoginActivity;
import tv.priratix.app.user.UserHttpClient;
import tv.priratix.app.user.UserUtil;
import tv.priratix.app.utils.ApkUtils;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.utils.StringUtil;
import tv.priratix.app.utils.UtilsSet;
import tv.priratix.app.view.IijiaButton;
import tv.priratix.app.view.IijiaTextView;

/**
 * 应用详情
 *
 */
public class AppDetailnActivity extends FragmentActivity implements View.OnClickListener,View.OnFocusChangeListener{

    /**
     * Related apps left after the filter in setBout; null until that request succeeds, and read by
     * initAboutData, onClick and onFocusChange by fixed index 0 to 2.
     */
    private List<AppDetailAboutFragmentBean> datas;
	private AppDetailAbstarctFragment abstarctFragment;
	private AppDetailCommentFragment commentFragment;
	
	private ImageView iv_head_tuijian;
	private ImageView iv_head_tuijian1;
	private ImageView iv_head_tuijian2;
	private ImageView iv_bg_tuijian;
	private ImageView iv_bg_tuijian1;
	private ImageView iv_bg_tuijian2;
	
    private IijiaTextView tv_name_tuijian;
	private IijiaTextView tv_name_tuijian1;
	private IijiaTextView tv_name_tuijian2;
    private BitmapUtils bitmapUtils;
    private HttpUtils httpUtils;
    
    private FrameLayout fral_1;
    private FrameLayout fral_2;
    private FrameLayout fral_3;
    
	
    
	/**
	 * Holds the app id as a string: set from baseApk.appId for tag 10 and from the appId extra for
	 * tag 20.
	 */
	private String apkname;

	private IijiaTextView tv_name;
	private IijiaTextView tv_size;
	private IijiaTextView tv_downtime;
	private IijiaTextView tv_comment;
	private IijiaTextView tv_deve;
	private IijiaTextView tv_deve1;
	private IijiaTextView tv_version;
    private IijiaTextView tv_jindu;
    
    private ProgressBar   myProgressBar;
    
    private ImageView tv_comment_bg;
   
    private ImageView tv_detail_bg;
    /**
     * Set in setApp from the download-queue lookup. downbutton() reads it in its download branch:
     * when false, the button is only swapped for the progress bar and nothing is queued again.
     */
    private boolean isDownload;//不在下载队列中时为true，可以开始下载
    
	private IijiaButton bt_yunduan;
	
	private ImageView iv_icon;
	private ImageView iv_score;
	private ImageView iv_yunduan_bg;
    private Button downbutton;
    private ImageView downbuttonbg;

    
    private Context mContext;
    private int progress_jindu;
    
    private String version;
    
    private String channelId;
    /**
     * Comes from the "Tag" extra and defaults to 30. With 10 the app bean arrives in the intent;
     * with 20 it is fetched by appId; any other value loads nothing. In setApp it also picks where
     * the star score comes from.
     */
    private int tag;
    private long typeId;
    
    private File fileQidong;
    
    

    public boolean b;
    
    private String appName;
    
    private String secondname;
    
    private ImageView shubiao;
    private ImageView yaokong;
    private ImageView shoubing;
    
    public final static String modulenName = "应用详情-";
    boolean nextid=false;
    
    /**
     * The app being shown. It stays null until initBaseInfo reads it from the intent or getData
     * parses it, which is why most handlers check it first.
     */
    private TabBean.AppInfos baseApk = null;
    /**
     * Button mode read by downbutton(): 1 opens the installed app, 2 installs the downloaded file,
     * 3 downloads. Only setDownBtnBG changes it, so it stays 3 until that method finds a non-empty
     * apkPath.
     */
    private int type = 3;
    String apkdir = "";
    private Bitmap iconloadingBitmap = null;
    /**
     * Handles of the score, related-apps, detail and favorites requests. onDestroy cancels each
     * one that was started.
     */
    private HttpHandler xHandler = null, lHandler = null, yHandler = null, zHandler = null;
    private String appId = null;
    private String[] imageUrls = null;
    private Toast mToast = null;
    private String secondEnd = null;
    private UserHttpClient uhc = null;
	/**
	 * Static, so every instance of this screen shares it. getData and initBaseInfo write it, and
	 * yunduan() sends it when adding a favorite.
	 */
	public static String packageName = null;
	/**
	 * True while the comment panel opened from the comment button is visible. onKeyDown hides the
	 * panel on Back and flips this back.
	 */
	private boolean ffIsVisiable = false;
	private boolean yunDuanB = false;
	FrameLayout ff_comment;
    FrameLayout frameLayout2;
    /**
     * Set to false when the comment panel opens, so the next Back key closes the panel instead of
     * leaving the screen.
     */
    private boolean isBack = true;//用户详情里面的fragment
    
    private String [] packageNames = null;
    
    /**
     * Whether the current package is already in the user's favorites. isShouCang() and setUserBF
     * set it, and setYunDuan uses it to skip a second add.
     */
    private boolean isShouCang = false;
    /**
     * The handler ignores every message while this is false. onDestroy sets it false and onResume
     * sets it back to true.
     */
    private boolean isRun = true;//防止停止时返回空指针异常
    
    private int score;
    private String versionString = "";
    /**
     * Written on the worker thread in upSocre and read on the main thread when message 0 arrives.
     * Posting the message only after the write is what orders the two.
     */
    private String result = null;
    /**
     * Set by downbutton() and cleared at the end of onResume, after setDownBtnBG has run. Points
     * are claimed only if the app shows as installed within that window, for example on the first
     * resume after the installer or the download finishes.
     */
    private boolean isFirst = false;//判断是否是第一次下载
    /**
     * Binds the layout and a default icon bitmap. All view lookups and data loading are delayed
     * behind message 8888, so nothing else is set up when the network check fails.
     */
    @SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		// bitmapUtils is created only here. initAboutData displays related icons only when it
		// already exists, so this early creation is what makes those images appear.
		if(bitmapUtils == null){
			bitmapUtils = new BitmapUtils(this);
			//设置默认图标
			iconloadingBitmap =
					BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		}
		setContentView(R.layout.activity_app_detailn);
		
		 ConnectivityManager mConnectivity = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo info = mConnectivity.getActiveNetworkInfo();
	     // Treats a missing active network, or background data turned off, as offline: only a
	     // toast is shown and the 8888 message is never posted.
	     if (info == null||!mConnectivity.getBackgroundDataSetting()) {
	    	 Toast.makeText(getApplicationContext(), "没有网络", Toast.LENGTH_LONG).show();
		}else {
		    // Message 8888 runs initBefore, initUi and initBaseInfo on the main thread after 200
		    // ms.
		    handler.sendEmptyMessageDelayed(8888, 200); 
		}
	}
	
	/**
	 * Claims the app's point reward on a plain background thread. The reply is stored in the
	 * shared result field and handed to setIsScore through handler message 0.
	 */
	private void upSocre(final Context mContext, final int scode, final int uids){
		if (uhc == null) {
			uhc = new UserHttpClient();
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				result = null;
				// The code parameter is the MD5 of vcode + "_9_" + app id; for vcode "abc" and id
				// 42 the hashed text is "abc_9_42".
				String url = UserUtil.addAppPackage(mContext) + "&integral=" + scode + "&appid=" + uids + "&code=" + md5(UserUtil.getVcode(mContext) + "_" + 9 + "_" + uids);
				result = uhc.setGet(url);
				if (result != null) {
					// A null reply posts nothing, so a failed request shows no message to the
					// user.
					handler.sendEmptyMessage(0);
				} 
				Log.d("position", String.valueOf(result));
			}
		}).start();
	}
	
	/**
	 * Reads the boolean "integral" from the reply. True congratulates with the app's gold count
	 * when that count is non-null, and false reports the points as already taken. A null reply
	 * shows the failure toast, and a parse error is only logged.
	 */
	private void setIsScore(String gold){
		if (gold != null) {
			try {
				JSONObject jsonObject = new JSONObject(gold);
				boolean istrue = jsonObject.getBoolean("integral");
				if (istrue) {
					if (baseApk.getGoldNum() != null) {
						Toast.makeText(getApplicationContext(), "恭喜您，获取" + baseApk.getGoldNum()+ "个积分！", Toast.LENGTH_LONG).show();
					}
				}else {
					Toast.makeText(getApplicationContext(), "已经获取过积分！", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				TvLogger.exception(e);
			}
		}else {
			Toast.makeText(mContext, "获取失败", Toast.LENGTH_LONG).show();
		}
	}
	
	   // 生成MD5
    private  String md5(String txt) {
        // Hashes the GBK bytes of txt with MD5 and returns 32 lowercase hex characters, or null if
        // hashing or encoding throws.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(txt.getBytes("GBK"));

            StringBuffer buf = new StringBuffer();
            byte[] digest = md.digest();
            for (byte bt : digest) {
                // The & 0xff turns signed bytes into 0 to 255, so a byte of -1 becomes "ff" and
                // not a sign-extended value.
                buf.append(String.format("%02x", bt & 0xff));
            }
            return buf.toString();
        } catch (Exception e) {
        	 e.printStackTrace();
        	 return null;
        }

    }
	
	/**
	 * Fetches the user's favorite package list and marks the button "已收藏" or "云端收藏". The first
	 * call when httpUtils is null only creates the client; setApp runs after initBefore has built
	 * it, so its call sends the request.
	 */
	private void isShouCang(){
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}else {
			String url = UserUtil.userGetPackage + UserUtil.setComment3(getApplicationContext());
			zHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					
				}

				@SuppressWarnings("unused")
				@Override
				public void onSuccess(ResponseInfo<String> dataurl) {
					String json = dataurl.result;
					try {
						JSONObject jsonObject = new JSONObject(json);
						String string = jsonObject.getString("appname");
						// The "appname" field holds array text. For ["a.b","c.d"], stripping
						// quotes and brackets gives a.b,c.d, and the split gives a.b and c.d.
						string = string.replace("\"", "").replace("[", "").replace("]", "");
						packageNames = string.split(",");
						// The loop stops at the first entry equal to the current package, so the
						// flag ends true only on a match; with no match it ends on the last
						// entry's false.
						for (int i = 0; i < packageNames.length; i++) {
							if (packageNames[i].equals(baseApk.packageName)) {
								isShouCang = true;
								break;
							}else {
								isShouCang = false;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (isShouCang) {
						bt_yunduan.setText("已收藏");
					}else {
						bt_yunduan.setText("云端收藏");
					}
				}
			});
		}
	}
	/**
	 * Reads the launch extras and wires this screen's handler into AppDownStart, so progress
	 * (1024) and failure (44444) messages reach handleMessage.
	 */
	private void initBefore(){
		uhc = new UserHttpClient();
		httpUtils = new HttpUtils();
		  Intent intent = getIntent();
	      tag =intent.getIntExtra("Tag", 30);
	      typeId = intent.getLongExtra("typeId",123);
	      // Registered only here. onDestroy unregisters it inside a downbutton != null check, and
	      // downbutton is set only once initUi has run after this call, so both calls pair up.
	      registerReceiver(MyReceiver, new IntentFilter("count"));
	      AppDownStart.setHandler(handler);
	}
	
	/**
	 * Binds all views and listeners. The related-app image click listeners are added later by
	 * initAboutData, depending on how many related apps remain.
	 */
	private void initUi() {
		shoubing = (ImageView) findViewById(R.id.shoubing);
		yaokong = (ImageView) findViewById(R.id.yaokongqi);
		shubiao = (ImageView) findViewById(R.id.shubiao);
		ff_comment = (FrameLayout) findViewById(R.id.ff_comment);
		frameLayout2 = (FrameLayout) findViewById(R.id.fl_2);

		// 云端按钮
		bt_yunduan = (IijiaButton) findViewById(R.id.yunduanshoucang);
		iv_yunduan_bg = (ImageView) findViewById(R.id.iv_yunduan_bg);

		tv_name = (IijiaTextView) findViewById(R.id.name);
		tv_size = (IijiaTextView) findViewById(R.id.size);
		tv_downtime = (IijiaTextView) findViewById(R.id.downtime);
		tv_deve = (IijiaTextView) findViewById(R.id.developer);
		tv_deve1 = (IijiaTextView) findViewById(R.id.developer1);
		iv_icon = (ImageView) findViewById(R.id.icon);
		iv_score = (ImageView) findViewById(R.id.iv_score);
		tv_version = (IijiaTextView) findViewById(R.id.tv_version);

		tv_comment = (IijiaTextView) findViewById(R.id.detailButton2);
		tv_comment_bg = (ImageView) findViewById(R.id.detailButtonbg2);
		tv_detail_bg = (ImageView) findViewById(R.id.iv_deatil);
		

		downbutton = (Button) findViewById(R.id.downbutton);
		// Pressing down from the main button moves to the favorite button.
		downbutton.setNextFocusDownId(R.id.yunduanshoucang);
		downbuttonbg = (ImageView) findViewById(R.id.downbuttonbg);
		
		tv_jindu = (IijiaTextView)findViewById(R.id.tv_jindu);//下载百分比
		 
		myProgressBar = (ProgressBar)findViewById(R.id.progressbar);
	
		frameLayout2.setOnClickListener(this);
		frameLayout2.setOnFocusChangeListener(this);
		if (bt_yunduan != null && tv_comment != null) {
			
			bt_yunduan.setOnClickListener(this);
			tv_comment.setOnClickListener(this);
			downbutton.setOnClickListener(this);
			
			bt_yunduan.setOnFocusChangeListener(this);
			downbutton.setOnFocusChangeListener(this);
			tv_comment.setOnFocusChangeListener(this);
		}
		
		// The comment panel starts hidden; the comment button shows it in onClick and Back hides
		// it again.
		ff_comment.setVisibility(View.GONE);
		
		iv_head_tuijian = (ImageView) findViewById(R.id.iv_head_tuijian);
		iv_head_tuijian1 = (ImageView) findViewById(R.id.iv_head_tuijian1);
		iv_head_tuijian2 = (ImageView) findViewById(R.id.iv_head_tuijian2);
		iv_bg_tuijian = (ImageView) findViewById(R.id.iv_bg_tuijian);
		iv_bg_tuijian1 = (ImageView) findViewById(R.id.iv_bg_tuijian1);
		iv_bg_tuijian2 = (ImageView) findViewById(R.id.iv_bg_tuijian2);
		tv_name_tuijian = (IijiaTextView) findViewById(R.id.tv_name_tuijian);
	    tv_name_tuijian1 = (IijiaTextView) findViewById(R.id.tv_name_tuijian1);
		tv_name_tuijian2 = (IijiaTextView) findViewById(R.id.tv_name_tuijian2);
		iv_head_tuijian.setOnFocusChangeListener(this);
		iv_head_tuijian1.setOnFocusChangeListener(this);
		iv_head_tuijian2.setOnFocusChangeListener(this);
		fral_1 = (FrameLayout) findViewById(R.id.fral_1);
		fral_2 = (FrameLayout) findViewById(R.id.fral_2);
		fral_3 = (FrameLayout) findViewById(R.id.fral_3);
		
		downbutton.requestFocus();
	}
	// 初始化简介和评论fragment
	private void initFragment() {
		
		// Builds new summary and comment fragments each time setApp runs and hands them the
		// package name; the comment fragment gets the app id and version at the end of setApp.
		abstarctFragment = new AppDetailAbstarctFragment();
		commentFragment = new AppDetailCommentFragment();
		if (baseApk.packageName != null) {
			abstarctFragment.setPackageName(baseApk.packageName);
			commentFragment.setPackageName(baseApk.packageName);
			commentFragment.setIsFlag(true);
		}
	
		// The fragments are attached to their containers only when channel id, version, type id
		// and app name are all non-null; otherwise they are created but never shown.
		if (baseApk.getChannelId() != null && baseApk.getVersion() != null && baseApk.getTypeId() != null
				&& baseApk.getAppName() != null) {
			Bundle bundle = new Bundle();
			bundle.putLong("typeId", baseApk.getTypeId());
			bundle.putString("versionId", baseApk.getVersion());
			bundle.putInt("channelId", baseApk.getChannelId());
			abstarctFragment.setIsFlag(true);
			commentFragment.setIsFlag(true);
			mToast = new Toast(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.show_toasto, null);
			mToast.setView(layout);
			
			getSupportFragmentManager().beginTransaction().replace(R.id.ff_fragment, abstarctFragment).commit();
			getSupportFragmentManager().beginTransaction().replace(R.id.ff_comment, commentFragment).commit();
			downbutton.requestFocus();
		}
		if (downbutton != null) {
			downbutton.requestFocus();
		}
	}
	
	/**
	 * Loads the app by tag: 10 reads the serialized bean and calls setApp at once, 20 fetches the
	 * bean asynchronously through getData. For any tag except 30 it also keeps the secondname and
	 * secondEnd labels that downbutton() puts on the download record.
	 */
	private void initBaseInfo(){
		if (tag == 10) {
			// For tag 10 with no "apk" extra, baseApk stays null and no data is loaded.
			baseApk=(TabBean.AppInfos) getIntent().getSerializableExtra("apk");
			if (baseApk != null) {
				packageName = baseApk.packageName;
				apkname = baseApk.appId + "";
				version = baseApk.version;
				try {
					Log.d("version", version);
					// The encoded version goes into the detail request URL, e.g. "1.0 beta"
					// becomes "1.0+beta".
					versionString = URLEncoder.encode(version, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				setApp();
					
				downbutton.requestFocus();
			}
			downbutton.requestFocus();
		}
		if (tag == 20) {
			// Tag 20 fetches only when both appId and version extras are present.
			appId = getIntent().getStringExtra("appId");
			version = getIntent().getStringExtra("version");
			if (appId != null&& version != null ) {
				try {
					Log.d("version", version);
					versionString = URLEncoder.encode(version, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				apkname = appId;
				getData();
				downbutton.requestFocus();
			}
		}
		// With tag 30, secondname and secondEnd stay null.
		if (tag != 30) {
			secondname = getIntent().getStringExtra("secondname");
			secondEnd = getIntent().getStringExtra("secondEnd");
		}
		if (downbutton != null) {
			downbutton.requestFocus();
		}
	}
	
    /**
     * Requests the full app record by appId and version, parses it into baseApk, updates the
     * static packageName and runs setApp. An empty reply only moves focus, and a failure is only
     * logged.
     */
    private void getData() {
		String url ="http://list.appstore.example/productApi/tvApi/getAppInfo.do?channelId=36&versionId=25&appId=" + appId + "&version=" + versionString + "&appChannelId=" + channelId;
		Log.d("version", url);
 		final String urlForLog = url;
		if (appId != null) {
			yHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url , new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					downbutton.requestFocus();
					TvLogger.exception(arg0, "获取详情失败" + ":" + urlForLog);

				}

				@Override
				public void onSuccess(ResponseInfo<String> data) {
					String info = data.result;
					if (!StringUtil.empty(data.result)) {
						try {
							JSONObject jsonObject = new JSONObject(info);
							// The record may come wrapped in an "info" field; when it is absent
							// the whole reply is parsed as the record.
							if (!jsonObject.isNull("info")) {
								info = jsonObject.getString("info");
							}
							baseApk = (TabBean.AppInfos) GsonUtil.json2Object(info, TabBean.AppInfos.class); 
							// packageName is set here before setApp, because yunduan() later reads
							// the static field and not baseApk.
							packageName = baseApk.packageName;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if (baseApk != null) {
							setApp();
						}
						
					}
					downbutton.requestFocus();
				}
				

			});
		}
		downbutton.requestFocus();
	}

    /**
     * Fetches apps of the same type, takes out the current app and trims the rest to three before
     * initAboutData shows them. Nothing is requested while baseApk's type id is null.
     */
    private void setBout(){
    	if (baseApk.getTypeId() != null) {
    		String url = "http://list.appstore.example/productApi/tvApi/getAppRelated.do?channelId=36&versionId=25&typeId="+baseApk.getTypeId();
        	lHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

    			@Override
    			public void onFailure(HttpException arg0, String arg1) {
    				downbutton.requestFocus();
    			}

    			@Override
    			public void onSuccess(ResponseInfo<String> dataurl) {
    				String json  = dataurl.result;
    				try {
    					  JSONObject jsonObject2 = new JSONObject(json);
    					  JSONArray array = jsonObject2.getJSONArray("info");	
    					  datas = JSON.parseArray(array.toString(),AppDetailAboutFragmentBean.class);
    					  // Example: [A, current, B, C, D] gives A kept, current removed, B and C
    					  // kept, D removed at index 3 while four remain, leaving [A, B, C]. An
    					  // entry matches the current app by equal version, app id or package
    					  // name.
    					  for (int i = 0; i < datas.size(); i++) {
							// Entries with a null version or app id -1 are neither matched nor
							// trimmed, so they stay in the list.
							if (datas.get(i).getVersion() != null && datas.get(i).getAppId() != -1) {
								if (baseApk.getVersion().equals(datas.get(i).getVersion()) || (baseApk.getAppId() == datas.get(i).getAppId())
										|| (baseApk.packageName.equals(datas.get(i).getPackageName()))) {
									datas.remove(i);
									i--;
								}else {
									if (i > 2 && datas.size() > 3) {
										datas.remove(i);
										i--;
									}else if(datas.size() <= 3){
										break;
									}
								}
							}
						}
    					  initAboutData();
    					  downbutton.requestFocus();
    				} catch (JSONException e) {
    					downbutton.requestFocus();
    					e.printStackTrace();
    				}
    			}
        	});
		}
    	downbutton.requestFocus();
	}
    
    /**
     * Shows one to three related-app slots to match the list size; for any other size the slots
     * and images are left unchanged.
     */
    private void initAboutData(){
    	switch (datas.size()) {
		case 0:
			fral_2.setVisibility(View.INVISIBLE);
			fral_3.setVisibility(View.INVISIBLE);
			fral_1.setVisibility(View.INVISIBLE);
			tv_comment.setNextFocusRightId(R.id.detailButton2);
			downbutton.requestFocus();
			break;
		case 1:
			fral_1.setVisibility(View.VISIBLE);
			fral_2.setVisibility(View.INVISIBLE);
			fral_3.setVisibility(View.INVISIBLE);
			fral_1.setNextFocusDownId(R.id.fral_1);
			iv_head_tuijian.setOnClickListener(this);
			iv_head_tuijian2.setOnClickListener(this);
			iv_head_tuijian1.setOnClickListener(this);
			downbutton.requestFocus();
			break;
		case 2:
			fral_1.setVisibility(View.VISIBLE);
			fral_2.setVisibility(View.VISIBLE);
			fral_3.setVisibility(View.INVISIBLE);
			fral_1.setNextFocusDownId(R.id.fral_2);
			fral_1.setNextFocusUpId(R.id.fral_1);
			iv_head_tuijian.setOnClickListener(this);
			iv_head_tuijian1.setOnClickListener(this);
			downbutton.requestFocus();
			break;
		case 3:
			fral_1.setVisibility(View.VISIBLE);
			fral_2.setVisibility(View.VISIBLE);
			fral_3.setVisibility(View.VISIBLE);
			iv_head_tuijian.setOnClickListener(this);
			iv_head_tuijian2.setOnClickListener(this);
			iv_head_tuijian1.setOnClickListener(this);
			downbutton.requestFocus();
			break;
		default:
			
			break;
		}
    	// When bitmapUtils is missing it is only created here, and this call shows no icons or
    	// names.
    	if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(getApplicationContext());
		}else {
			if (datas.size() == 1) {
				bitmapUtils.display(iv_head_tuijian, Api.COVER_BASE_URL2 + datas.get(0).getLogoPath());
				tv_name_tuijian.setText(datas.get(0).getAppName());
				downbutton.requestFocus();
			}else if (datas.size() == 2) {
				bitmapUtils.display(iv_head_tuijian, Api.COVER_BASE_URL2 + datas.get(0).getLogoPath());
				tv_name_tuijian.setText(datas.get(0).getAppName());
				bitmapUtils.display(iv_head_tuijian1, Api.COVER_BASE_URL2 + datas.get(1).getLogoPath());
				tv_name_tuijian1.setText(datas.get(1).getAppName());
				downbutton.requestFocus();
			}else if (datas.size() == 3) {
				bitmapUtils.display(iv_head_tuijian, Api.COVER_BASE_URL2 + datas.get(0).getLogoPath());
				tv_name_tuijian.setText(datas.get(0).getAppName());
				bitmapUtils.display(iv_head_tuijian1, Api.COVER_BASE_URL2 + datas.get(1).getLogoPath());
				tv_name_tuijian1.setText(datas.get(1).getAppName());
				bitmapUtils.display(iv_head_tuijian2, Api.COVER_BASE_URL2 + datas.get(2).getLogoPath());
				tv_name_tuijian2.setText(datas.get(2).getAppName());
				downbutton.requestFocus();
			}
			downbutton.requestFocus();
		}
    	downbutton.requestFocus();
    }
    
	// 设置详情界面数据
	private void setApp() {
		// Fills the whole screen from baseApk and starts the favorites, related-apps and score
		// requests. getData and initBaseInfo call it, and it ends in setDownBtnBG.
		if (baseApk != null) {
			isShouCang();
			downbutton.requestFocus();
		}
		initFragment();
		setBout();
		// Tag 10 takes the score from the bean's star count, but only when neither the download
		// count nor the star count is the text "NULL" or "null". Other tags fetch it through
		// initScroe.
		if (tag == 10) {
			if (!baseApk.getAppDownloadNum().equals("NULL") && !baseApk.getAppDownloadNum().equals("null")) {
				downbutton.requestFocus();
				if (!baseApk.getAppStarNum().equals("NULL") && !baseApk.getAppStarNum().equals("null")) {
					score = Integer.parseInt(baseApk.getAppStarNum());
					setScore(score);
				}
			}
		}else {
			initScroe();
			downbutton.requestFocus();
		}
		appName = baseApk.appName;
		// The gold amount and its label appear only for a non-null, non-zero gold count.
		if (baseApk.getGoldNum() != null && baseApk.getGoldNum() != 0) {
			tv_deve.setVisibility(View.VISIBLE);
			tv_deve.setText(baseApk.getGoldNum() + "");
			tv_deve1.setVisibility(View.VISIBLE);
		}else {
			tv_deve.setVisibility(View.INVISIBLE);
			tv_deve1.setVisibility(View.INVISIBLE);
		}
		// 设置下载状态
		if(AppDownStart.getDownItem(baseApk.appName))
		{
			// The app is already in the download queue, so the progress bar replaces the main
			// button.
			isDownload= false;
			tv_detail_bg.setVisibility(View.VISIBLE);
			downbutton.setVisibility(View.INVISIBLE); //隐藏下载按钮
			myProgressBar.setVisibility(View.VISIBLE);
	    }else 
		{
			isDownload = true;
		}
		if (baseApk.appName != null) {
			tv_name.setText(baseApk.appName);
		}
		// A zero size shows "2MB" and a null version shows "1.0".
		if (baseApk.size != 0) {
		tv_size.setText(ApkUtils.mb(baseApk.size)+ "MB");
		} else {
			tv_size.setText( "2MB");
			
		}
		if (baseApk.version != null) {

			tv_version.setText(baseApk.version);
		} else {
			tv_version.setText("1.0");
		}
		// A null, empty, "NULL" or "null" count falls back to "2000+".
		if (baseApk.appDownloadNum != null && !baseApk.appDownloadNum.equals("NULL") && !baseApk.appDownloadNum.equals("null") && !baseApk.appDownloadNum.equals("")) {

			int num = Integer.valueOf(baseApk.appDownloadNum);
			// Counts below 10000 show as the number plus "+", e.g. 2500 shows "2500+". Larger
			// counts go through the 万 branch.
			if (num >= 10000) {
				num /= 10000;
				if (num % 10000 != 0) {
					num++;
				}
				tv_downtime.setText(num + "万+");
			} else {
				tv_downtime.setText(num + "+");
			}
		} else {
			tv_downtime.setText("2000+");
			
		}
		
		// With no logo path, the launcher drawable is used as the icon background.
		if (baseApk.logoPath != null &&  !TextUtils.isEmpty(baseApk.logoPath)) {
			String imgview=Api.COVER_BASE_URL2 + baseApk.logoPath;
			bitmapUtils.display(iv_icon,imgview);
		} else {
			iv_icon.setBackgroundResource(R.drawable.ic_launcher);	
		}
		
		// Screenshots, description and tip are passed to the summary fragment only when the bean
		// has an image array.
		if (baseApk.appImgPaths != null) {
			imageUrls = baseApk.appImgPaths;
			refreshImg();
			downbutton.requestFocus();
		}
		// Codes 1, 2 and 5 each pick a different mix of the three device icons. Any other non-null
		// code uses the "bg" drawable for all three, and null leaves the layout defaults.
		if (baseApk.isAdapterequipmentCode != null) {
			if (baseApk.isAdapterequipmentCode == 1) {
				shubiao.setBackgroundResource(R.drawable.shubiaobg);
				yaokong.setBackgroundResource(R.drawable.yaokongqibg);
				shoubing.setBackgroundResource(R.drawable.shoubing);
			}else if (baseApk.isAdapterequipmentCode == 2) {
				shubiao.setBackgroundResource(R.drawable.shubiaobg);
				yaokong.setBackgroundResource(R.drawable.yaokongqi);
				shoubing.setBackgroundResource(R.drawable.shoubingbg);
			}else if (baseApk.isAdapterequipmentCode == 5) {
				shubiao.setBackgroundResource(R.drawable.shubiao);
				yaokong.setBackgroundResource(R.drawable.yaokongqibg);
				shoubing.setBackgroundResource(R.drawable.shoubingbg);
			}else {
				shubiao.setBackgroundResource(R.drawable.shubiaobg);
				yaokong.setBackgroundResource(R.drawable.yaokongqibg);
				shoubing.setBackgroundResource(R.drawable.shoubingbg);
			}
		}
		// Button state depends on install and file checks, so it is set here and again in onResume
		// and when a download finishes.
		setDownBtnBG();
		// The comment fragment needs both id and version before it can load comments.
		if (baseApk.appId != null && baseApk.version != null) {
			commentFragment.setAppid(baseApk.appId);
			commentFragment.setVersion(baseApk.version);
		}
		downbutton.requestFocus();
	}
	
	/**
	 * Fetches the score as a JSON array and shows the "num" of the first element; failures and
	 * parse errors leave the score image unchanged.
	 */
	private void initScroe(){
		xHandler = httpUtils.send(HttpRequest.HttpMethod.GET, UserUtil.initScoreUrl + baseApk.appId, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> dataurl) {
				String json = dataurl.result;
				JSONObject obj;
				try {
					obj = (JSONObject) new JSONArray(json).get(0);
					score = obj.getInt("num");
					setScore(score);
					downbutton.requestFocus();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		downbutton.requestFocus();
	}
	
	/**
	 * Scores 1 to 5 map to their own star drawable; any other value, 0 included, shows the
	 * five-star image.
	 */
	public void setScore(int score){
		switch (score) {
		case 1:
			iv_score.setBackgroundResource(R.drawable.commentscore1);
			break;
		case 2:
			iv_score.setBackgroundResource(R.drawable.commentscore2);
			break;
		case 3:
			iv_score.setBackgroundResource(R.drawable.commentscore3);
			break;
		case 4:
			iv_score.setBackgroundResource(R.drawable.commentscore4);
			break;
		case 5:
			iv_score.setBackgroundResource(R.drawable.commentscore5);
			break;
		default:
			iv_score.setBackgroundResource(R.drawable.commentscore5);
			break;
		}

		downbutton.requestFocus();
	}

	/* 设置应用下载按钮
	 *判断推过来的url是否在该应用包里面 在：不执行下载 显示启动； 否则显示下载；
	 */
	private void setDownBtnBG() {
		// Picks the button mode from three checks in order: package installed (type 1, "打  开"),
		// APK file already present (type 2, "安  装") or neither (type 3, also "安  装"). An empty
		// apkPath leaves the mode and label unchanged.
		downbuttonbg.setVisibility(View.VISIBLE);
		
		if (!StringUtil.empty(baseApk.apkPath)) {
			// Installed apps win over a downloaded file, so a leftover APK does not bring back the
			// install mode.
			if (ApkUtils.isInstall(getApplicationContext(), baseApk.packageName)) {
				// type 为1,下载按钮为可启动
				BaseTvLogger.appShowRun(AppDetailnActivity.this, baseApk.packageName,baseApk.version);
				type = 1;
				tv_detail_bg.setVisibility(View.INVISIBLE); 
				downbuttonbg.setVisibility(View.VISIBLE);

				downbutton.setText("打  开");
				downbutton.setBackgroundResource(R.drawable.download);
				downbutton.setEnabled(true);
				downbutton.setFocusable(true);
				downbutton.setFocusableInTouchMode(true);
				
				// The reward request goes out only in the window after a button press, and only
				// with a non-zero gold count and a known app id.
				if (isFirst) {
					if (baseApk.getGoldNum() != null && baseApk.getGoldNum() != 0 && baseApk.getAppId() != null) {
						upSocre(getApplicationContext(), baseApk.getGoldNum(), baseApk.getAppId());
					}
				}
				
				// When the auto-clean setting is on, the stored APK file is deleted once the app
				// shows as installed.
				if(UtilsSet.getAutoClean(getApplicationContext())){
					if(ApkUtils.fileQidong != null && ApkUtils.fileQidong.exists()) {
						ApkUtils.fileQidong.delete();
					}
				}
				
				downbutton.requestFocus();
				bt_yunduan.setNextFocusUpId(R.id.downbutton);
				bt_yunduan.setNextFocusRightId(R.id.linearlayout_use);
				tv_comment.setNextFocusDownId(R.id.downbutton);
			} else if (ApkUtils.isHave(Api.COVER_BASE_URL2+baseApk.apkPath)) {
				// type 为2,下载按钮为可安装
				BaseTvLogger.appShowInstall(AppDetailnActivity.this, baseApk.packageName,baseApk.version);
				// The APK for this apkPath already exists, so the button offers installing it.
				type = 2;
				tv_detail_bg.setVisibility(View.INVISIBLE); 
				downbuttonbg.setVisibility(View.VISIBLE);

				downbutton.setBackgroundResource(R.drawable.download);
				downbutton.setText("安  装");
				downbutton.setEnabled(true);
				downbutton.setFocusable(true);
				downbutton.requestFocus();
				downbutton.setFocusableInTouchMode(true);
				bt_yunduan.setNextFocusRightId(R.id.linearlayout_use);
				bt_yunduan.setNextFocusUpId(R.id.downbutton);
				tv_comment.setNextFocusDownId(R.id.downbutton);
			} else {
				// type 为3,下载按钮为可下载
				BaseTvLogger.appShowDown(AppDetailnActivity.this, baseApk.packageName,baseApk.version);
				tv_detail_bg.setVisibility(View.INVISIBLE); 
				downbuttonbg.setVisibility(View.VISIBLE);
				
				// The download mode uses the same label as the install mode; downbutton() tells
				// them apart only by type.
				type = 3;
				downbutton.setBackgroundResource(R.drawable.download);
				downbutton.setText("安  装");
				downbutton.setEnabled(true);
				downbutton.setFocusable(true);
				downbutton.requestFocus();
				downbutton.setFocusableInTouchMode(true);
			}
		}
	}
	
	// 界面中下载按钮点击操作
	public void downbutton() {
		// Acts on type: 1 launches the app, 2 opens the system installer on the stored APK, 3
		// queues a download keyed by the app id. isFirst is set first so that the next
		// setDownBtnBG call can claim points.
		isFirst = true;
		if (type == 1) {
			BaseTvLogger.setOnClick(AppDetailnActivity.this, modulenName + "启动按钮","packaneName_"+baseApk.packageName);
			
			downbuttonbg.setVisibility(View.VISIBLE);
			try {
				ApkUtils.openApp(getApplicationContext(), baseApk.packageName, baseApk.appName);
			} catch (Exception e) {
				e.printStackTrace();
				TvLogger.exception(e, "点击下载，启动，安装的方法");	

			}
			
			BaseTvLogger.setRun(AppDetailnActivity.this, baseApk.packageName,baseApk.version);
			
		} else if (type == 2) {
			BaseTvLogger.setOnClick(AppDetailnActivity.this, modulenName + "安装按钮","packaneName_"+baseApk.packageName);
			fileQidong = ApkUtils.fileQidong;
			
			BaseTvLogger.setInstall(AppDetailnActivity.this, baseApk.packageName,baseApk.version,fileQidong);
			
			// The file is made readable with chmod 644 before it is handed to the installer by
			// file URI with the package-archive MIME type.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			try {
				Runtime.getRuntime().exec(new String[] {"chmod", "644", String.valueOf(fileQidong)});
			} catch (IOException e) {
				e.printStackTrace();
				TvLogger.exception(e, "点击下载，启动，安装的方法1");	
			}
			intent.setDataAndType(Uri.fromFile(fileQidong), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		} else 
		if	(!AppDownStart.getDownItem(baseApk.appId + "")){
			AppDownStartBean model = new AppDownStartBean();
			StringBuffer appnamebuffer = new StringBuffer();
			// The record label joins the two extras. With secondname "首页", package "com.x" and
			// secondEnd "相关1" it reads "首页packaneName_com.x-相关1"; a null secondname appends the
			// text "null".
			appnamebuffer.append(secondname);
			if (secondEnd != null) {
				appnamebuffer.append("packaneName_").append(baseApk.packageName).append("-").append(secondEnd);
			}
			model.setSecondname(appnamebuffer.toString());
			model.setPackageName(baseApk.packageName);
			model.setPackageVersion(baseApk.version);
			if (baseApk.appId != null && baseApk.apkPath != null) {
				BaseTvLogger.setOnClick(AppDetailnActivity.this, modulenName + "下载按钮","packaneName_"+baseApk.packageName);
				model.setApkId(baseApk.appId);
				model.setUrl(baseApk.apkPath);
				String id = String.valueOf(baseApk.appId);
				// A new download starts only when setApp found the app outside the queue.
				if (isDownload) {
					AppDownStart.setDownStart(this, String.valueOf(id),model);
					bt_yunduan.setNextFocusRightId(R.id.linearlayout_use);
					bt_yunduan.setNextFocusUpId(R.id.detailButton2);
					tv_comment.setNextFocusDownId(R.id.yunduanshoucang);
				}else {
					bt_yunduan.setNextFocusRightId(R.id.linearlayout_use);
					bt_yunduan.setNextFocusUpId(R.id.detailButton2);
					tv_comment.setNextFocusDownId(R.id.yunduanshoucang);
					tv_detail_bg.setVisibility(View.VISIBLE);
					downbutton.setVisibility(View.INVISIBLE); //隐藏下载按钮
					myProgressBar.setVisibility(View.VISIBLE);// 显示下载进度
				}
			} }else 
			{
				downbutton.setText("等   待");
			}	
	}

	// 云端按钮
	public void setYunDuan() {
	       /**
	        * 用户登陆，需要传递userName过来
	        * 没有登录，需要登录之后才能进行云端操作，所以如果传递过来的userName为false，则说明用户没有登陆。跳转到登录。
	        *
	        */
		if (UserUtil.userName == null || UserUtil.userName.equals("") || UserUtil.userName.equals("false")) {
			// The user counts as logged out when userName is null, empty or the text "false".
			Toast.makeText(getApplicationContext(), "您还没有登陆", Toast.LENGTH_SHORT).show();
			try {
				// Sleeps the main thread for one second so the toast shows before the login screen
				// starts for result.
				Thread.sleep(1000);
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 10828);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
			
		} else if (UserUtil.userName != null) {
			// A logged-in user adds the favorite only if it is not already marked as one.
			String name =UserUtil.userName;
			if(isShouCang){
				Toast.makeText(getApplicationContext(), "您已经收藏过了", Toast.LENGTH_SHORT).show();
			}else {
				yunduan();
			}
		}
	}
    
    /**
     * 登录后返回需要执行的操作
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent intent)
    {
    	// Only this screen's login request code together with the login screen's success code
    	// continues the pending favorite add.
    	if (requestCode == 10828 && resultCode == 80821) {
    		yunduan();
		}
        super.onActivityResult(requestCode, resultCode, intent);
        
    }
    
    /**
     * Dispatches clicks for the comment, favorite, related-app and main buttons. Focus always
     * returns to the main button at the end.
     */
    @Override
    public void onClick(View v) {
    	int id = v.getId();
        switch(id) {
		// Opening comments needs baseApk, its package name and the comment fragment. The main
		// button stops taking focus so the panel can hold it.
		case R.id.detailButton2:
			if (baseApk != null && baseApk.packageName != null) {
			  BaseTvLogger.setOnClick(AppDetailnActivity.this,modulenName + "详情",
			    "packaneName_" + baseApk.packageName);
			  if (commentFragment != null) {
			   commentFragment.setFouce();
			   isBack = false;
			   nextid=true;
			   if(nextid){
				   ffIsVisiable = true;
				   downbutton.setFocusable(false);
				   ff_comment.setVisibility(View.VISIBLE);
				   ff_comment.setNextFocusRightId(R.id.iv_code_click);
			   }
			  }
			}
			break;
		case R.id.yunduanshoucang:
			if (baseApk != null && baseApk.packageName != null) {
				BaseTvLogger.setOnClick(AppDetailnActivity.this,modulenName + "云端",
						"packaneName_" + baseApk.packageName);
				setYunDuan();
			}
			break;
		// A related app opens a new instance of this screen with tag 20, its id and version, and a
		// "相关N" label, and this instance finishes. An id of -1 or a null version only shows a
		// toast.
		case R.id.iv_head_tuijian:
			if (datas.get(0).getAppId() != -1 && datas.get(0).getVersion() != null && baseApk.getTypeId() != null) {
				Intent intent = new Intent(this,AppDetailnActivity.class);
	    		intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		intent.putExtra("Tag", 20);
	    		intent.putExtra("appId", (datas.get(0).getAppId()) + "");
	    		intent.putExtra("version",datas.get(0).getVersion());
	    		intent.putExtra("typeId", baseApk.getTypeId());
	    		intent.putExtra("secondname", secondname);
	    		intent.putExtra("secondEnd", "相关1");
	    		startActivity(intent);
	    		finish();
	    		if (datas.get(0).getPackageName() != null) {
	    			BaseTvLogger.setOnClick(AppDetailnActivity.this,modulenName + "相关应用1",
	    					"packaneName_" + datas.get(0).getPackageName());
	    		}
			}else {
				Toast.makeText(getApplicationContext(), "网络缓慢，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_head_tuijian1:
			if (datas.get(1).getAppId() != -1 && datas.get(1).getVersion() != null && baseApk.getTypeId() != null) {
				Intent intent = new Intent(this,AppDetailnActivity.class);
	    		intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		intent.putExtra("Tag", 20);
	    		intent.putExtra("appId", (datas.get(1).getAppId()) + "");
	    		intent.putExtra("version",datas.get(1).getVersion());
	    		intent.putExtra("typeId", baseApk.getTypeId());
	    		intent.putExtra("secondname", secondname);
	    		intent.putExtra("secondEnd", "相关2");
	    		startActivity(intent);
	    		finish();
	    		if (datas.get(1).getPackageName() != null) {
	    			BaseTvLogger.setOnClick(AppDetailnActivity.this,modulenName + "相关应用2",
	    					"packaneName_" + datas.get(1).getPackageName());
	    		}
			}else {
				Toast.makeText(getApplicationContext(), "网络缓慢，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_head_tuijian2:
			if (datas.get(2).getAppId() != -1 && datas.get(2).getVersion() != null && baseApk.getTypeId() != null) {
				Intent intent = new Intent(this,AppDetailnActivity.class);
	    		intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		intent.putExtra("Tag", 20);
	    		intent.putExtra("appId", (datas.get(2).getAppId()) + "");
	    		intent.putExtra("version",datas.get(2).getVersion());
	    		intent.putExtra("typeId", baseApk.getTypeId());
	    		intent.putExtra("secondname", secondname);
	    		intent.putExtra("secondEnd", "相关3");
	    		startActivity(intent);
	    		finish();
	    		if (datas.get(2).getPackageName() != null ) {
	    			BaseTvLogger.setOnClick(AppDetailnActivity.this,modulenName + "相关应用3",
	    					"packaneName_" + datas.get(2).getPackageName());
	    		}
			}else {
				Toast.makeText(getApplicationContext(), "网络缓慢，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			break;
		// Ignored until baseApk is loaded.
		case R.id.downbutton:
			if (baseApk != null) {
				downbuttonbg.setVisibility(View.VISIBLE);
				downbutton.requestFocus();
				downbutton();
			}
			break;
			
		default:
			break;
		}
        downbutton.requestFocus();
    }
   
    /**
     * Adds the current package to the user's favorites. The request runs in the AsyncTask
     * background step and the reply is handled on the main thread in onPostExecute.
     */
    private void yunduan(){
    	new AsyncTask<String, String, String>() {
			protected String doInBackground(String... params) {
				String encodePkg = null;
				try {
					// A null packageName sends nothing, and the null result then shows the failure
					// toast.
					if (packageName != null) {
						encodePkg = URLEncoder.encode(packageName, "UTF-8");
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					TvLogger.exception(e1,"setAPP " + e1.getMessage());
				}
				String name = null;
				if (encodePkg != null ) {
					String url = UserUtil.setAppPackage(mContext) + encodePkg;
					name = uhc.setGet(url);
				}
				return name;
			};

			protected void onPostExecute(String result) {
				
				if (result != null) {
					setUserBF(result);
				} else {
					Toast.makeText(getApplicationContext(), "收藏失败", Toast.LENGTH_LONG).show();
				}
			};

		}.execute();
    }
 
    // 收藏 ，详情按钮的焦点监听
 	public void onFocusChange(View v, boolean hasFocus) {
 		// Shows each control's highlight image while it has focus and hides it when focus leaves;
 		// most cases also log the focus event.
 		int id = v.getId();
 		switch(id) {
 		case R.id.detailButton2:
 			if (hasFocus) {
 				if (baseApk != null) {
 					BaseTvLogger.setOnFocus(AppDetailnActivity.this,modulenName,0,"应用详情--查看评论-"+baseApk.packageName);
 				}
 				tv_comment_bg.setVisibility(View.VISIBLE);
 			} else {
 				
 				tv_comment_bg.setVisibility(View.INVISIBLE);
 			}
 			break;
 		case R.id.yunduanshoucang:
 			if (hasFocus) {
 				if (baseApk != null) {
 					BaseTvLogger.setOnFocus(AppDetailnActivity.this,modulenName,0,"应用详情--下载"+baseApk.packageName);
 				}
 				iv_yunduan_bg.setVisibility(View.VISIBLE);
 			} else {
 				iv_yunduan_bg.setVisibility(View.INVISIBLE);
 			}
 			break;
 		// The fl_2 container shares the favorite button's highlight image.
 		case R.id.fl_2:
 			if (hasFocus) {
 				if (baseApk != null) {
 					iv_yunduan_bg.setVisibility(View.VISIBLE);
 				}
 			} else {
 				iv_yunduan_bg.setVisibility(View.INVISIBLE);
 			}
 			break;
 		case R.id.iv_head_tuijian:
 			if (hasFocus) {
 				if (datas != null && datas.size() > 2) {
 					if (datas.get(2).getPackageName() != null) {
 						BaseTvLogger.setOnFocus(AppDetailnActivity.this, modulenName,0,"应用详情--相关应用1-"+datas.get(0).getPackageName());
 					}
				}
 				iv_bg_tuijian.setVisibility(View.VISIBLE);
 			} else {
 				iv_bg_tuijian.setVisibility(View.INVISIBLE);
 			}
 			break;
 		case R.id.iv_head_tuijian1:
 			if (hasFocus) {
 				if (datas != null && datas.size() > 0) {
 					if (datas.get(0).getPackageName() != null) {
 						BaseTvLogger.setOnFocus(AppDetailnActivity.this, modulenName,0,"应用详情--相关应用1-"+datas.get(0).getPackageName());
 					}
				}
 				iv_bg_tuijian1.setVisibility(View.VISIBLE);
 			} else {
 				iv_bg_tuijian1.setVisibility(View.INVISIBLE);
 			}
 			break;
 		case R.id.iv_head_tuijian2:
 			if (hasFocus) {
 				if (datas != null && datas.size() > 1) {
 					if (datas.get(1).getPackageName() != null) {
 						BaseTvLogger.setOnFocus(AppDetailnActivity.this, modulenName,0,"应用详情--相关应用2-"+datas.get(1).getPackageName());
 					}
				}
 				iv_bg_tuijian2.setVisibility(View.VISIBLE);
 			} else {
 				iv_bg_tuijian2.setVisibility(View.INVISIBLE);
 			}
 			break;
 		// Focus on the main button also sets yunDuanB, which onKeyDown checks.
 		case R.id.downbutton:
 			if (hasFocus) {
 				yunDuanB = true;
 				if (baseApk != null) {
 					BaseTvLogger.setOnFocus(AppDetailnActivity.this,modulenName,0,"应用详情--下载-"+baseApk.packageName);
 				}
 				downbuttonbg.setVisibility(View.VISIBLE);
 			} else {
 				downbuttonbg.setVisibility(View.INVISIBLE);
 			}
 			break;
 		}
 		
 	}
 	
    /**
     * Screenshots go to the summary fragment only when at least one URL exists; description and
     * tip are always set.
     */
    private void refreshImg() {
    		if (imageUrls.length > 0) {
				abstarctFragment.setImg(imageUrls,bitmapUtils);
		}
    	
    	abstarctFragment.setDes(baseApk.appDetails);
		abstarctFragment.setTip(baseApk.appDes);
	}
   

    /**
     * 后退回到应用详情
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The first Back after opening comments hides the panel, gives focus back to the main
    	// button and returns before super.onKeyDown, so the default Back handling is skipped for
    	// that press.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!isBack) {
				if (ffIsVisiable) {
					ff_comment.setVisibility(View.INVISIBLE);
					downbutton.setFocusable(true);
					downbutton.requestFocus();
					ffIsVisiable = !ffIsVisiable;
				}
				isBack = true;
				return false;
			}else {
				if (yunDuanB) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						if (bt_yunduan != null) {
							bt_yunduan.setFocusable(true);
						}
					}
				}
			}
			
		}
    	// Right from the favorite button jumps focus into the summary fragment's view and consumes
    	// the key.
    	if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && bt_yunduan != null && bt_yunduan.hasFocus()) {
			abstarctFragment.inflater.requestFocus();
			return true;
		}
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets both fragments' flags to true again and refocuses the main button each time the screen
     * becomes visible.
     */
    @Override
    protected void onStart() {
    	Log.d("score", "start");
    	if (abstarctFragment != null && commentFragment != null) {
			abstarctFragment.setIsFlag(true);
			commentFragment.setIsFlag(true);
		}
    	if (downbutton != null) {
			downbutton.requestFocus();
		}
        super.onStart();
    }

    /**
     * Stops further handler work, cancels the started requests and the toast, clears all queued
     * messages and unregisters the receiver.
     */
    @Override
    protected void onDestroy() {
    	Log.d("score", "destroy");
    	
    	// Set before the cleanup below, so any message already being handled afterwards does
    	// nothing.
    	isRun = false;
    	
    	if(iconloadingBitmap != null) iconloadingBitmap.recycle();
    	
    	if (downbutton != null) {
			downbutton.requestFocus();
		}
    	if (yHandler != null) {
    		yHandler.cancel();
		}
    	if (lHandler != null) {
    		lHandler.cancel();
		}
    	if (zHandler != null) {
    		zHandler.cancel();
		}
    	if (xHandler != null) {
    		xHandler.cancel();
		}
    	
    	if (mToast != null) {
    		mToast.cancel();
		}
    	// The receiver was registered in initBefore, which runs before initUi sets downbutton, so
    	// this check skips unregistering when the screen never got past the network check.
    	if (downbutton != null && handler != null) {
			downbutton.requestFocus();
			handler.removeMessages(1024);
			handler.removeMessages(1111);
			handler.removeMessages(8888);
			handler.removeMessages(44444);
	        handler.removeCallbacksAndMessages(null);
	        unregisterReceiver(MyReceiver);
		}
    	
    	finish();
    	
        super.onDestroy();
    }

    /**
     * Marks the screen active again, reports the resume to the analytics helpers and re-runs
     * setDownBtnBG, because the app may have been installed or launched while this screen was
     * hidden.
     */
    @Override
    protected void onResume() {
    	Log.d("score", "resume");
    	
    	isRun = true;
    	
    	if (abstarctFragment != null && commentFragment != null) {
			abstarctFragment.setIsFlag(true);
			commentFragment.setIsFlag(true);
		}
    	super.onResume();
    	MobclickAgent.onResume(this);
		BaseTvLogger.onResume(this);

		BaseTvLogger.onResumeCa(this,"应用详情");
		
		if (downbutton != null) {
			downbutton.requestFocus();
		}
		// setDownBtnBG runs before isFirst is cleared, so a return from the installer can still
		// claim the reward.
		if (baseApk != null) {
			setDownBtnBG();
			downbutton.requestFocus();
		}
		// Closes the reward window opened by the last button press.
		isFirst = false;
    }
    
    @Override
    protected void onRestart() {
    	if (downbutton != null) {
			downbutton.requestFocus();
		}
    	super.onRestart();
    }

	

	/**
	 * Main-thread message handler shared with AppDownStart and upSocre. Codes: 1024 download
	 * progress, 1111 refocus, 8888 first-time setup, 0 reward reply, 44444 download failure.
	 */
	private Handler handler = new Handler() {
    	
    	@Override
    	public void handleMessage(Message msg) {
    		// Every message, including the delayed setup, is dropped while isRun is false.
    		if (isRun) {
    			
    			switch (msg.what) {
    			case 1024:
    				if (msg.what == 1024) {
    					Bundle bundle = msg.getData();
    					String ids = bundle.getString("ids");
    					// Progress messages carry the app id as a string under "ids"; only
    					// messages for the app on screen update the views.
    					int id = Integer.parseInt(ids);
    					if (baseApk != null && id == baseApk.appId) {
    						// The percent arrives as a long under "count" and is cast to int for
    						// the bar and the label, e.g. 42 shows "42%".
    						progress_jindu = (int) bundle.getLong("count");//获取百分比
    						tv_detail_bg.setVisibility(View.VISIBLE); 
    						myProgressBar.setVisibility(View.VISIBLE);
    						myProgressBar.setProgress(progress_jindu);
    						tv_jindu.setText(progress_jindu+"%");
    						tv_jindu.bringToFront();
    						// Also stores the last percent in the shared Constants.jd.
    						Constants.jd = progress_jindu;
    						downbutton.setVisibility(View.INVISIBLE); //隐藏下载按钮
    						// At 100 the button comes back after five seconds and setDownBtnBG
    						// then picks install or open from the file and install checks.
    						if (progress_jindu == 100) { //下载完成
								// the button comes back 5 s later, without holding up the screen
								postDelayed(new Runnable() {
									@Override
									public void run() {
										downbuttonbg.setVisibility(View.VISIBLE);
										myProgressBar.setVisibility(View.GONE);
										downbutton.setVisibility(View.VISIBLE);
										downbutton.setBackgroundResource(R.drawable.download);
										downbutton.setText("安  装");
										tv_detail_bg.setVisibility(View.INVISIBLE);
										downbutton.setEnabled(true);
										downbutton.setClickable(true);
										tv_jindu.setVisibility(View.INVISIBLE);
										progress_jindu =0;
										// Re-runs the mode checks so that a finished download
										// switches type from 3 to 2, or to 1 if already installed.
										setDownBtnBG();
									}
								}, 5000);
    						}	
    					}
    				}
    				break;
    			case 1111:
    				downbutton.requestFocus();
    				break;
    				//初始化界面和数据
    			case 8888:
    				// initBefore must come first because it creates the HTTP clients that
    				// initBaseInfo and setApp use, and initUi binds the views that initBaseInfo
    				// writes to.
    				initBefore();
    				initUi();
    				tv_comment.setFocusable(true);
    				downbutton.requestFocus();
    				downbutton.setFocusableInTouchMode(true);
    				initBaseInfo();
    				downbutton.requestFocus();
    				break;
    			// The reward reply from upSocre, read from the shared result field.
    			case 0:
    				setIsScore(result);
    				break;
    			// A failed download restores the main button with the install label and hides the
    			// progress bar.
    			case 44444:
    				Toast toast = Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT);
    				toast.show(); 
    				downbuttonbg.setVisibility(View.INVISIBLE);
    				myProgressBar.setVisibility(View.GONE);
    				downbutton.setVisibility(View.VISIBLE);
    				downbutton.setBackgroundResource(R.drawable.download);
    				downbutton.setText("安  装");
    				break;
    			}
    			super.handleMessage(msg);
			}
    		
    	}
    };
    /**
     * The "count" broadcast carries the comment count, which is shown in the comment button's
     * text.
     */
    public BroadcastReceiver MyReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			if(intent.getAction().equals("count")){
				String text = intent.getStringExtra("count");//尝试更新UI 
				tv_comment.setText("用户评论："+text);
				}
			}	
	};
    
    /**
     * 返回用户收藏信息
     */
    private void setUserBF(String result) {
			// Expects a JSON object with a boolean "backups": true marks the app as a favorite and
			// relabels the button, false shows the failure toast. Parse errors are only logged.
			JSONTokener jsonParser = new JSONTokener(result);
			// 下面生成的JObject为一个JSONObject类实例
			JSONObject person;
			try {
				person = (JSONObject) jsonParser.nextValue();
				
				// A missing "backups" key throws JSONException, and the catch below only logs it.
				boolean backups = person.getBoolean("backups");
				if (backups) {
					Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_LONG).show();
					isShouCang = true;
					bt_yunduan.setText("已收藏");
				} else {
					Toast.makeText(getApplicationContext(), "收藏失败", Toast.LENGTH_LONG).show();
					isShouCang = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				TvLogger.exception(e,"setUserBF " + e.getMessage());
			}
	}
}
