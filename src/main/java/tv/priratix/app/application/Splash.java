/*
 * Shows a splash screen for a fixed delay while it fetches tool and tab lists, the logged-in user
 * name and app update counts, then opens MainActivity with whatever lists it has by then. Network
 * callbacks and a background thread post message codes to adhandle, which either broadcasts fresh
 * data or, on code 1920, launches MainActivity. Broadcasts are sent only once appJsonBL is set;
 * until then the data waits in fields and travels as intent extras. Tab and tool lists are cached
 * in shared preferences together with an MD5 that is sent back to the server. Flag 1 in the reply
 * means new info replaces the cache; any other flag keeps the cached copy in use. Device name, LAN
 * IP and public IP are collected and sent to a registration endpoint.
 */
package tv.priratix.app.application;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.obbemex.android.logsdk.BaseTvLogger;
import com.obbemex.android.logsdk.TvLogger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

import tv.priratix.app.R;
import tv.priratix.app.apk.download.DownUtil;
import tv.priratix.app.entity.TabBean;
import tv.priratix.app.entity.ToolsBean;
import tv.priratix.app.file.manager.AppUpdateListener;
import tv.priratix.app.file.manager.SettingActivity;
import tv.priratix.app.network.Api;
import tv.priratix.app.service.NetService;
import tv.priratix.app.user.UserHttpClient;
import tv.priratix.app.user.UserUtil;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.utils.StatusUtil;
import tv.priratix.app.utils.UtilsSet;
import tv.priratix.app.utils.UtilsTO;

public class Splash extends BaseActivity{
	private HttpUtils fh;
	/**
	 * Delay in milliseconds before the timer posts code 1920, which launches MainActivity.
	 */
	private int timeOpen=3000;
	private String tabdata=null;
	private String tabtools=null;
	private List<TabBean> tbb=null;
	private List<ToolsBean> toolsBean=null;
	private Intent intent = null;
	private String publicIp,myIp,mydevice;
	private ImageView bgguang;
	private DownUtil downToolsBG;
	private String tabmd5=null;
	private String tabtoolsmd5=null;
	/**
	 * Stays false until code 1920 has started MainActivity; before that, results stay in tbb,
	 * toolsBean and isuser and are passed as extras instead of broadcast.
	 */
	private boolean appJsonBL=false;
	private UserHttpClient uhc=null;
	/**
	 * Written by the background thread in getUserName and read on the main thread when code 0
	 * arrives.
	 */
	private String result;
	private boolean isuser;
	private AppUpdateListener updateListener;
	private Handler adhandle = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				setUser(result);
				break;
			case 5555://更新个数广播
				// The count is kept in MyApplication, so MainActivity can read it even when no
				// broadcast goes out because it is not open yet.
				MyApplication.updateNumber=updateListener.getUpdateApks().size();//在主界面显示个数
				updateListener=null;
				if(appJsonBL){
					intent=new Intent();
					intent.setAction("tv.priratix.app.market.APP_UPDATE_NUMBER");
					intent.putExtra("updateNumber", MyApplication.updateNumber);
					sendBroadcast(intent);
				}
				break;
			case 6666:
				if(appJsonBL){
					intent = new Intent();//启动时数据修改
					intent.setAction("tv.priratix.app.market.APP_START_DATE");
					intent.putExtra("tablist", (Serializable) tbb);
					sendBroadcast(intent);
					// Once MainActivity is open, the list is cleared after each broadcast, so
					// later refreshes reach it only through broadcasts.
					if(tbb!=null){
						tbb.clear();
					}
				}
				break;
			case 7777:
				if(appJsonBL){
					intent = new Intent();//启动时Tools数据修改
					intent.setAction("tv.priratix.app.market.APP_START_TOOLS");
					intent.putExtra("tabtoolslist", (Serializable) toolsBean);
					sendBroadcast(intent);
					if(toolsBean!=null){
						toolsBean.clear();
					}
				}
				break;
			case 9999://启动时用户数据修改
				if(appJsonBL){
					intent = new Intent();
					intent.setAction("tv.priratix.app.market.APP_USER_YN");
					intent.putExtra("isuser", isuser);
					sendBroadcast(intent);
				}
				break;
			case 1920://finish当前Activity
				// Fired by the timer, this passes tbb and toolsBean as they are at that moment:
				// the asset list from setAppJson, or network data if it has already arrived.
				intent = new Intent(Splash.this, MainActivity.class);
				intent.putExtra("tablist", (Serializable) tbb);
				intent.putExtra("tabtoolslist", (Serializable) toolsBean);
				intent.putExtra("toolspath", DownUtil.getDownPathLJ());
				intent.putExtra("isuser",isuser);
				startActivity(intent);
				// From here on, codes 5555, 6666, 7777 and 9999 send broadcasts instead of leaving
				// data for the extras.
				appJsonBL = true;
				Splash.this.finish();
				if(tbb!=null){
					tbb.clear();
				}
				if(toolsBean!=null){
					toolsBean.clear();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		ijiaDataActivityCa="开机页";
		// When the auto-start setting is on, NetService is started unless it is already running.
		if(UtilsSet.getAutoNet(getApplicationContext())){//网翼跟随开机自启动
			SettingActivity.isrun=true;
			if(!StatusUtil.isServiceRunning(Splash.this, "tv.priratix.app.service.NetService")){
				intent=new Intent(Splash.this, NetService.class);
				startService(intent);
			}
		}
		// initBase must run first, because it creates fh, which setPush and setData both use.
		initBase();//设置页面
		setPush();//上传设备信息
		setData();//下载数据
		timers();//启动倒计时
		BaseTvLogger.appStart(this);//Log表上传数据
	}
	/**
	 * 下载数据进行更新
	 */
	private void setData(){
		toolsBean=new ArrayList<ToolsBean>();
		tabtools=UtilsTO.getSharedPrize(this,"tabtools","gettabtools");
		tabtoolsmd5=UtilsTO.getSharedPrize(this,"tabtools","MD5");
		fh.send(HttpRequest.HttpMethod.GET, "http://list.appvendor.example/productApi/tvApi/getQuickTool.do?channelId=36&versionId=25&md5="+tabtoolsmd5, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t=responseInfo.result;
				String MD5="";
				if(t!=null){
					JSONObject job=(JSONObject) JSON.parse(t);
					if(job.containsKey("cdnPath")){
						Api.COVER_BASE_URL2=job.getString("cdnPath");
					}
					if(job.containsKey("md5")){
						MD5=job.getString("md5");
					}
					// Flag 1 means the server sent new info, so the list and its MD5 are stored.
					// Otherwise the cached tabtools string is the one parsed below.
					if(job.getInteger("flag")==1){
						tabtools=job.getString("info");
						UtilsTO.putSharedPrize(Splash.this,"tabtools", "gettabtools", tabtools);
						UtilsTO.putSharedPrize(Splash.this,"tabtools", "MD5", MD5);
					}
				}
				JSONArray jay;
				try {
					jay = new JSONArray(tabtools);
					Type type = new TypeToken<List<ToolsBean>>(){}.getType();
					toolsBean= (List<ToolsBean>) GsonUtil.json2List(jay.toString(), type);
					// Queues a download for each icon that is non-null and not already stored
					// locally.
					for(int i=0;i<toolsBean.size();i++){
						if(!DownUtil.getDownPath(toolsBean.get(i).icon1)&&toolsBean.get(i).icon1!=null){
							DownUtil.setDownStart(toolsBean.get(i).icon1);
						}
						if(!DownUtil.getDownPath(toolsBean.get(i).icon2)&&toolsBean.get(i).icon2!=null){
							DownUtil.setDownStart(toolsBean.get(i).icon2);
						}
					}
					// toolsBean now holds the parsed list; 7777 broadcasts it only if MainActivity
					// is already open.
					adhandle.sendEmptyMessage(7777);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				TvLogger.exception(error, "首页左下角工具");
				Log.i("--", "失败"+msg);
			}
		});
		tabdata=UtilsTO.getSharedPrize(this,"tabdata","gettabdata");
		tabmd5=UtilsTO.getSharedPrize(this,"tabdata","MD5");
		fh.send(HttpRequest.HttpMethod.GET, "http://list.appvendor.example/productApi/tvApi/getNewAllTopTopicInfs.do?channelId=36&versionId=25&md5="+tabmd5, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t=responseInfo.result;
				int flags=0;
				String MD5="";
				if(t!=null){
					JSONObject job=(JSONObject) JSON.parse(t);
					flags=job.getInteger("flag");
					if(job.containsKey("cdnPath")){
						Api.COVER_BASE_URL2=job.getString("cdnPath");
					}
					if(job.containsKey("md5")){
						MD5=job.getString("md5");
					}
					// The new tab data and its MD5 are cached together, so the next request sends
					// the MD5 that matches the cached list.
					if(flags==1){
						tabdata=job.getString("info");
						UtilsTO.putSharedPrize(Splash.this,"tabdata","gettabdata", tabdata);
						UtilsTO.putSharedPrize(Splash.this,"tabdata", "MD5", MD5);
					}
					// setSJ parses tabdata whether it was just replaced or still holds the cached
					// copy.
					setSJ();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				TvLogger.exception(error, "首页总数据");
				// On failure, any cached tab data is still parsed and sorted.
				if(tabdata!=null){
					setSJ();
				}
			}
			
		});
		// The asset list fills tbb as a default, and setSJ replaces it when the tab request yields
		// data.
		setAppJson();//获取AppJson数据,然后进行APK匹配
		
		updateListener=AppUpdateListener.getinstance();//存放更新列表
		// The listener is given adhandle so it can report back; code 5555 reads its update list.
		updateListener.startUpdateApk(this,adhandle);
		getUserName();//登录用户信息
	}
	private void setSJ(){
		JSONArray jay;
		try {
			jay = new JSONArray(tabdata);
			Type type = new TypeToken<List<TabBean>>(){}.getType();
			tbb= (List<TabBean>) GsonUtil.json2List(jay.toString(), type);
			sort();//排序
			adhandle.sendEmptyMessage(6666);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void getUserName(){
		uhc=new UserHttpClient();
		new Thread(new Runnable() {
			@Override
			public void run() {
				result=null;
				// A null reply posts nothing; a non-null one posts code 0, so setUser parses it on
				// the main thread.
				result=uhc.setGet(UserUtil.getUserNameUrl(Splash.this));
				if(result!=null){
					adhandle.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	/**
	 * 获取Assets下的AppJson数据
	 */
	private void setAppJson(){
		// The asset is decoded as GB2312, not UTF-8.
		String appjson=getDateBase("appjson.json");//getAssets
		Type type = new TypeToken<List<TabBean>>(){}.getType();
		tbb= (List<TabBean>) GsonUtil.json2List(appjson, type);
	}
	/**
	 * 讀取Assets下JSON文件
	 */
	private String getDateBase(String path){
		String Result=null;
		AssetManager s =getAssets();
		try {
			InputStream is = s.open(path);
			// The buffer is sized by available() and filled by a single read call.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			Result = new String(buffer,"GB2312");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Result;
	}
	/**
	 * 数据排序
	 */
	public void sort(){
		// Orders tabs by ascending topicSort, for example 3, 1, 2 becomes 1, 2, 3.
		// Collections.sort is stable, so tabs with equal values keep their order.
		Comparator comp = new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				int i = 0;
				TabBean p1 = (TabBean) o1;
				TabBean p2 = (TabBean) o2;
				if(p1.topicSort<p2.topicSort){
					i = -1;
				}else if(p1.topicSort==p2.topicSort){
					i = 0;
				}else if(p1.topicSort>p2.topicSort){
					i = 1;
				}
				return i;
			}
		};
		Collections.sort(tbb,comp);
	}
	/**
	 * 倒计时
	 */
	private void timers() {
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Posts 1920 another 100 ms later, then cancels the timer so its thread ends.
				adhandle.sendEmptyMessageDelayed(1920,100);
				timer.cancel();
			}
		};
		timer.schedule(task, timeOpen);
	}
	/**
	 * 布局初始化
	 */
	private void initBase(){
		fh = new HttpUtils();
		bgguang=(ImageView) findViewById(R.id.bgguang);
		bgguang.setImageResource(R.drawable.welcomes);
	}
	/**
	 *  推送地址、设备信息
	 */
	private void setPush(){
		getDivies();
		getLocalIpAddress();
		// Fetches a public IP lookup page and takes the first dotted IPv4 match as the public IP.
		// Registration runs only when this request succeeds.
		fh.send(HttpRequest.HttpMethod.GET,"http://1111.ip138.com/ic.asp", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t=responseInfo.result;
				if(t!=null && !"".equals(t)){
					// Matches four dot-separated octets, each from 0 to 255.
					Pattern pattern=Pattern.compile("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))");
					Matcher matcher=pattern.matcher(t);
					if(matcher.find()){
						publicIp=matcher.group();
					}
				}
				upServer();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("--", "失败"+msg);
			}
		});
	}
	private void upServer(){
		String netgoUrl=null;
		try {
			netgoUrl = URLEncoder.encode(mydevice,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The LAN port is fixed at 8866. If no IP was matched, publicIp is null and is
		// concatenated into the query as the text "null".
		final String deUrl="http://app.appvendor.example/RegDevice?wanIp="+publicIp+"&lanIp="+myIp+"&lanPort=8866&deviceName="+netgoUrl;
		fh.send(HttpRequest.HttpMethod.GET,deUrl, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t=responseInfo.result;
				if(t!=null && !"".equals(t)){
					Log.i("or", t+"");
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("--", "失败"+msg);
			}
		});
	}
	/**
	 * 获取设备信息
	 */
	private void getDivies(){
		String model;
		Build build = new Build();
		model = build.MODEL;
		String devices=build.MANUFACTURER;
		// Manufacturer and model are joined with no separator.
		mydevice=devices+model;
	}
	/**
	 * 获取内网Ip
	 */
	public void getLocalIpAddress() {
		try {
			for (Enumeration<?> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface ni = (NetworkInterface) en.nextElement();
				for (Enumeration<?> enIp = ni.getInetAddresses(); enIp.hasMoreElements();) {
					InetAddress inet = (InetAddress) enIp.nextElement();
					// Every non-loopback IPv4 address overwrites myIp, so the last one found
					// across all interfaces wins.
					if (!inet.isLoopbackAddress()
							&& inet instanceof Inet4Address) {
						myIp=inet.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		} 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(tbb!=null){
			tbb.clear();
			tbb=null;
		}
		System.gc();
	}
	private void setUser(String name){
		try {
			org.json.JSONObject person=new org.json.JSONObject(name);
			if(person!=null){
				String userNames=person.getString("username");
				// uid is stored even when the user name shows no login.
				UserUtil.userYID=person.getString("uid");
				// A user name of "false" or an empty string means no one is logged in, so isuser
				// stays false.
				if (userNames!=null && !userNames.equals("false") && !userNames.equals("")){
					UserUtil.userName=userNames;
					isuser=true;
					// 9999 is broadcast only after MainActivity is open; before that, isuser
					// reaches it through the 1920 extras.
					adhandle.sendEmptyMessage(9999);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
