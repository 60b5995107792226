/*
 * Shows three ranking lists for a category chosen by the "types" intent extra, each with a header
 * image, and opens AppDetails when a row is clicked. onCreate picks the three ranking names. A
 * background thread then resolves each name to a UrlBean through Constants.getApp and, when
 * Constants.isfo is set, reads that bean's cached Apk rows from the database. A main-thread
 * handler calls filedata for slots 0, 1 and 2, which shows the cache if its saved update time
 * matches the bean's, or else downloads the list with getData. Downloaded lists are shown by
 * getDatato and written back by setdata.
 */
package tv.priratix.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.adapter.CharAdapter;
import tv.priratix.app.api.Constants;
import tv.priratix.app.config.Apk;
import tv.priratix.app.config.UrlBean;
import tv.priratix.app.dbSave.ApkInfoDao;
import tv.priratix.app.dbSave.ApkInfoDaoImpl;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.util.Utils;

public class ChartApp extends Activity implements OnClickListener,OnFocusChangeListener {
	private int catType;
	private ImageView catbg;
	TextView charts_text = null;
	private Bitmap bit1;
	private Bitmap bit2;
	private Bitmap bit3;
	private int random;
	private SharedPreferences prefs;
	/**
	 * Apk lists for slots 0, 1 and 2, filled from the database by getdata's thread or from the
	 * network by getData; they stay null if neither fills them.
	 */
	private List<Apk> ApkList1 = null;
	private List<Apk> ApkList2 = null;
	private List<Apk> ApkList3 = null;
	/**
	 * Set by whichever list row was last clicked, from the Apk list stored in that row's tag.
	 */
	private List<Apk> weekApkList ;
	private int tag = 10; // 应用详情页标签记录
	public MyHandler myHandler;
	/**
	 * One UrlBean per slot, appended in order 0, 1, 2 by getdata's thread; the code checks entries
	 * for null before reading ids.
	 */
	private List<UrlBean> ubList = null;// 链接URL
	private HttpUtils httpUtils;
	private BitmapUtils bitmapUtils;
	private ApkInfoDao adAPP;
	private String urlday = null;
	private String urlweek = null;
	private String urlmonth = null;
	private ListView mylist;
	private ListView mylist2;
	private ListView mylist3;
	private ImageView oneb;
	private ImageView twob;
	private ImageView thrb;
	/**
	 * Created on the main thread with the activity, so filedata and the view work in getDatato run
	 * on the UI thread; the message's what value is not read.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			filedata(ApkList1, urlday, 0);
			filedata(ApkList2, urlweek, 1);
			filedata(ApkList3, urlmonth, 2);
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitleFullScreen(this);
		setContentView(R.layout.chart_app);
		Constants.buff = false;
		Constants.tabnum = 3 ;
		// initBase must run before getdata, which reads catType, prefs, adAPP and ubList.
		initUI();
		initBase();
		getdata();
		// Initial focus goes to the first header image; getDatato moves it to the first list once
		// slot 0 is bound.
		oneb.requestFocus();
	}

	private void initUI() {
		catbg = (ImageView) findViewById(R.id.char_bg);
		charts_text = (TextView) findViewById(R.id.charts_text);
		StringBuffer sbChartsText = new StringBuffer();
		sbChartsText.append("< ");
		sbChartsText.append(getResources().getString(R.string.charts_text));
		charts_text.setText(String.valueOf(sbChartsText));
		oneb= (ImageView) this.findViewById(R.id.chag);
		twob= (ImageView) this.findViewById(R.id.chag2);
		thrb= (ImageView)this.findViewById(R.id.chag3);
	}

	/**
	 * MobclickAgent.onResume here and MobclickAgent.onPause in onPause are called in pairs for
	 * each resume and pause.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/* 当程序每次销毁时 ,清除数据 */
	public void onDestroy() {
		// Clears the list references and recycles bitmaps; any exception from clean() is printed,
		// not thrown, so teardown finishes.
		super.onDestroy();
		if(mylist!=null){
			mylist = null;
		}
		if(mylist2!=null){
			mylist2 = null;
		}
		if(mylist3!=null){
			mylist3 = null;
		}
		try {
			clean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recycles each bitmap that is set and not yet recycled, then clears its field, so a second
	 * call does nothing.
	 */
	public synchronized void clean( ) {
		if (bit1 != null && !bit1.isRecycled()) {
			bit1.recycle();
			bit1 = null;
		}
		if (bit2 != null && !bit2.isRecycled()) {
			bit2.recycle();
			bit2 = null;
		}
		if (bit3 != null && !bit3.isRecycled()) {
			bit3.recycle();
			bit3 = null;
		}
	}

	private void initBase() {
		myHandler = new MyHandler(this,1);
		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		prefs = getSharedPreferences("saveType", MODE_PRIVATE);
		adAPP = new ApkInfoDaoImpl(this);// 获取数据库操作类
		// Defaults to 0 when the extra is absent, which matches no branch in getdata.
		catType = getIntent().getIntExtra("types", 0);
		ubList = new ArrayList<UrlBean>();
	}

	private void getdata() {
		Constants.buff = true;
		// Any catType other than these four leaves urlday, urlweek and urlmonth null.
		if (catType == 333) {
			// 软件
			urlday = "软件日排行";
			urlweek = "软件周排行";
			urlmonth = "软件月排行";
		} else if (catType == 222) {
			// 游戏
			urlday = "遥控器游戏排行";
			urlweek = "手柄游戏排行";
			urlmonth = "游戏周排行";
		} else if (catType == 111) {
			// 直播
			urlday = "直播排行";
			urlweek = "影视排行";
			urlmonth = "影视周排行";
		}else if (catType == 444) {
			// 亲子
			urlday = "亲子日排行";
			urlweek = "亲子周排行";
			urlmonth = "亲子月排行";
		} 
		// Name lookups and database reads run off the UI thread; the results go back to the UI
		// through handler.
		new Thread() {
			public void run() {
				ubList.add(Constants.getApp(urlday));
				ubList.add(Constants.getApp(urlweek));
				ubList.add(Constants.getApp(urlmonth));
				// When Constants.isfo is false no cached list is read, so filedata finds null
				// lists and fetches all three slots from the network.
				if(ubList!=null && Constants.isfo){
					if(ubList.get(0)!=null){
						int id = ubList.get(0).getId();
						ApkList1 = adAPP.findPart(id +"");
					}
					if(ubList.get(1)!=null){
						int id = ubList.get(1).getId();
						ApkList2 = adAPP.findPart(id +"");
					}
					if(ubList.get(2)!=null){
						int id = ubList.get(2).getId();
						ApkList3 = adAPP.findPart(id +"");
					}
				}
				// Sent even when nothing was loaded, so filedata still runs for all three slots.
				handler.sendEmptyMessage(7777);
				super.run();
			};
		}.start();
	}

	/**
	 * Waits three seconds, then posts to myHandler a bundle whose "rmsg" entry is "1".
	 */
	class MyThread implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			String msglist = "1";
			Message msg = new Message();
			Bundle b = new Bundle();// 存放数据
			b.putString("rmsg", msglist);
			msg.setData(b);
			myHandler.sendMessage(msg); // 向Handler发送消息
		}
	}

	/**
	 * Chooses between cache and network for one slot. Example: saved time 0 fetches; saved 5 with
	 * bean time 5 shows the cached list; saved 5 with bean time 7 deletes the slot's rows by bean
	 * id, then fetches. A null or empty list always fetches.
	 */
	private void filedata(final List<Apk> apkList, final String name,
			final int who) {
		if (apkList != null && apkList.size() != 0) {
			Long time = 0L;
			time = prefs.getLong(name, 0L);
			Long updateTime = ubList.get(who).getLastUpdateTime();
			if (time > 0) {
				if (time.longValue() == updateTime.longValue()) {
					getDatato(apkList, who);
				} else {
					adAPP.delete(ubList.get(who).getId());
					getData(name, who);
				}
			} else {
				getData(name, who);
			}

		} else {
			getData(name, who);
		}

	}
    /**
     * Uses Constants.isfo as a busy flag: it is cleared before the insert thread starts and set
     * again after, so a call made while another slot's inserts are running writes nothing.
     */
    private void setdata(final List<Apk> weekApkList, final String name,
			final int who) {
		if(Constants.isfo){
			Constants.isfo = false;
			new Thread() {
				@Override
				public void run() {
					for (int i = 0; i < weekApkList.size(); i++) {
						// Each row is stamped with the bean id as a string, the same key getdata
						// passes to findPart to read this slot back.
						weekApkList.get(i).setId(ubList.get(who).getId() + "");
						if (weekApkList.get(i) != null) {
							adAPP.insert(weekApkList.get(i));
						}
					}
					// The time is saved only after all inserts, and only when Constants.isfo was
					// true on entry.
					prefs.edit().putLong(name, ubList.get(who).getLastUpdateTime()).commit();
					Constants.isfo = true;
					super.run();
				};
			}.start();
		}
	}
	/**
	 * Returns without a request when the slot has no bean. On success the body is parsed as a JSON
	 * array of Apk and, if parsing yields a list, it is shown first and then saved. On failure
	 * only a log line is written and the slot stays empty.
	 */
	private void getData(final String name,final int who){	
		if (ubList.get(who) == null) {
			return;
		}
		httpUtils.send(HttpMethod.GET, ubList.get(who).url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						final String t = responseInfo.result;
						// The TypeToken keeps the generic List<Apk> type for Gson, which a plain
						// class literal would not carry.
						Type type = new TypeToken<List<Apk>>() {}.getType();
						if (who==0){
							ApkList1 = (ArrayList<Apk>) GsonUtil.json2List(t,type);
							if (ApkList1 != null) {
								getDatato(ApkList1, who);
								setdata(ApkList1, name, who);
							}
						} else if(who == 1){
							ApkList2 = (ArrayList<Apk>) GsonUtil.json2List(t,type);
							if (ApkList2 != null) {
								getDatato(ApkList2, who);
								setdata(ApkList2, name, who);
							}
						} else{
							ApkList3 = (ArrayList<Apk>) GsonUtil.json2List(t,type);
							if (ApkList3 != null) {
								getDatato(ApkList3, who);
								setdata(ApkList3, name, who);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("--", "失败" + msg);
					}
				});
	}

	/**
	 * Binds one slot. If the bean has a logo, its path is appended to a fixed base and loaded into
	 * the slot's header image. The list gets a CharAdapter whose last argument is the slot number
	 * plus one, and its focus changes go to onFocusChange. Only slot 0 also takes focus.
	 */
	private void getDatato(List<Apk> apkList,int who) {
		CharAdapter sim;
		String urlBG=ubList.get(who).getLogo();
		if(who==0){
			if(urlBG!=null){
				bitmapUtils.display(oneb, "http://file.tvstore.example/files"
								+ urlBG);	
			}
			mylist = (ListView) findViewById(R.id.listone);
			sim = new CharAdapter(this, apkList, 1);
			mylist.setAdapter(sim);
			mylist.setFocusable(true);
			mylist.setFocusableInTouchMode(true);
			mylist.setOnFocusChangeListener(this);
			mylist.setOnItemClickListener(new OnItemClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 排行榜条目点击
					List<Object> pramasList = (List<Object>) view.getTag();
					// The clicked row's tag is read as a list whose second element is an Apk list,
					// and the click uses that list rather than apkList.
					weekApkList = (List<Apk>) pramasList.get(1);
					// Math.random() is in [0,1), so this gives 1000 to 9999; for example 0.5 gives
					// 5500.
					random=(int)(Math.random()*9000+1000);
					System.out.println("position="+position);
					// 获取点击的app
					if (position < weekApkList.size()) {
						// Reached only when position falls inside the tagged list.
						Apk curApk = weekApkList.get(position);
						Intent intent = new Intent(ChartApp.this, AppDetails.class);
						intent.putExtra("apk", curApk);
						intent.putExtra("random", random);
						// secondname carries this slot's ranking name, so each of the three lists
						// sends its own name.
						intent.putExtra("secondname",urlday);
						intent.putExtra("Tag", tag);
						startActivity(intent);
					}
				}
			});
			mylist.requestFocus();
		}else if(who==1){
			if(urlBG!=null){
				bitmapUtils.display(twob, "http://file.tvstore.example/files"
						+ urlBG);	
			}
			mylist2 = (ListView) findViewById(R.id.listtwo);
			sim = new CharAdapter(this, apkList, 2);
			mylist2.setAdapter(sim);
			mylist2.setFocusable(true);
			mylist2.setFocusableInTouchMode(true);
			mylist2.setOnFocusChangeListener(this);
			mylist2.setOnItemClickListener(new OnItemClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 排行榜条目点击
					List<Object> pramasList = (List<Object>) view.getTag();
					weekApkList = (List<Apk>) pramasList.get(1);
					random=(int)(Math.random()*9000+1000);
					System.out.println("position="+position);
					// 获取点击的app
					if (position < weekApkList.size()) {
						Apk curApk = weekApkList.get(position);
						Intent intent = new Intent(ChartApp.this, AppDetails.class);
						intent.putExtra("apk", curApk);
						intent.putExtra("random", random);
						intent.putExtra("secondname",urlweek);
						intent.putExtra("Tag", tag);
						startActivity(intent);
					}
				}
			});
		}else{
			if(urlBG!=null){
				bitmapUtils.display(thrb, "http://file.tvstore.example/files"
						+ urlBG);	
			}
			mylist3 = (ListView) findViewById(R.id.listthree);
			sim = new CharAdapter(this, apkList, 3);
			mylist3.setAdapter(sim);
			mylist3.setFocusable(true);
			mylist3.setFocusableInTouchMode(true);
			mylist3.setOnFocusChangeListener(this);
			mylist3.setOnItemClickListener(new OnItemClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 排行榜条目点击
					List<Object> pramasList = (List<Object>) view.getTag();
					weekApkList = (List<Apk>) pramasList.get(1);
					random=(int)(Math.random()*9000+1000);
					System.out.println("position="+position);
					// 获取点击的app
					if (position < weekApkList.size()) {
						Apk curApk = weekApkList.get(position);
						Intent intent = new Intent(ChartApp.this, AppDetails.class);
						intent.putExtra("apk", curApk);
						intent.putExtra("random", random);
						intent.putExtra("secondname",urlmonth);
						intent.putExtra("Tag", tag);
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Receives MyThread's messages and reads the "rmsg" string from their bundle.
	 */
	class MyHandler extends Handler implements OnItemSelectedListener {

		/**
		 * Both arguments are ignored; the implicit super() binds the handler to the looper of the
		 * creating thread, here the main thread.
		 */
		public MyHandler(Context conn, int what) {	

		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			String rmsg = msg.getData().getString("rmsg");
			if ("2".equals(rmsg)) {

			}
		}

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {	
		}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
	}

	@Override
	public void onClick(View v) {
	
	}

	/**
	 * Swaps a list's selector on focus change, select_rank while focused and toum otherwise, so
	 * the highlight follows focus between the three lists.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		
		switch (view.getId()) {
		case R.id.listone:
			if (hasFocus) {
				mylist.setSelector(R.drawable.select_rank);
			}else{
				mylist.setSelector(R.drawable.toum);
			}
			break;
		case R.id.listtwo:
			if (hasFocus) {
				mylist2.setSelector(R.drawable.select_rank);
			}else{
				mylist2.setSelector(R.drawable.toum);
			}
			break;
		case R.id.listthree:
			if (hasFocus) {
				mylist3.setSelector(R.drawable.select_rank);
			}else{
				mylist3.setSelector(R.drawable.toum);
			}
			break;
		default:
			break;
		}
	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key event still reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} 
		return super.onKeyDown(keyCode, event);
	}
}
