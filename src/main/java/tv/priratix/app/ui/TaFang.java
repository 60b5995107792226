/*
 * Shows a paged grid of app entries for the category named by the "secondname" extra, 18 per page,
 * and opens a detail screen when one is clicked. onCreate starts a background thread that looks up
 * the category config and, when the shared Constants.isfo flag allows, reads cached rows from the
 * local database; the handler then either shows that cache or fetches JSON over HTTP. A fresh
 * download is shown and then written back to the database with its update timestamp in
 * preferences. Pages are built lazily as the ViewPager advances, and focus, click and D-pad
 * handling depend on view ids built from "103123" plus the 1-based item position.
 */
package tv.priratix.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import tv.priratix.app.R;
import tv.priratix.app.adapter.GuidePageAdapter;
import tv.priratix.app.api.Constants;
import tv.priratix.app.config.Apk;
import tv.priratix.app.utils.FixedSpeedScroller;
import tv.priratix.app.config.UrlBean;
import tv.priratix.app.dbSave.ApkInfoDao;
import tv.priratix.app.dbSave.ApkInfoDaoImpl;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.view.ScaleAnimEffect;
import tv.priratix.app.util.Utils;
import tv.priratix.app.view.Mcontroll;
import tv.priratix.app.view.Mgridview;

public class TaFang extends Activity implements View.OnClickListener,View.OnFocusChangeListener{

	private HttpUtils httpUtils =null;
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	private List<View> fviews;
	private HashMap<String,View> vdatas;
	private GuidePageAdapter adapter =null;
	private ViewPager pager;
	private UrlBean urlConfig =null;
	private FinalBitmap bitmapLoader;
	private Bitmap loadingBitmap =null;


	private List<Mgridview> listView =null;
	private Mgridview mgridview;
	private Button left;
	private Button right;
	/**
	 * Number of items on the final page, 1 to 18 when there is more than one page; setAllApp reads
	 * it when building the page whose index is pagenum - 1.
	 */
	private int lastnum =0;
	/**
	 * Id of the first item on the current page, kept as a string so onKeyDown can parse it and
	 * test the top row.
	 */
	private String nid;
	/**
	 * Last view that gained focus; onKeyDown compares its id against the row ids.
	 */
	private View mview;
	private RadioButton targetRadio;
	private Animation shake;
	private Animation shake2;
	private ImageView view;
	private ImageView view2;
	/**
	 * Highest page index reached one step at a time; onPageSelected only builds a new page when
	 * the selection moves to lastSelectedPage + 1.
	 */
	private int lastSelectedPage = 0;
	private SharedPreferences cachePrefs;
	private FixedSpeedScroller mScroller  ;
	private ArrayList<Parcelable> list;
	private int how;
	private String nameType;
	private ApkInfoDao adAPP;
	private List<Apk> weekApkList;
	/**
	 * Page count computed in addPageData; stays 0 until data has been laid out.
	 */
	private int pagenum;
	private int catType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitleFullScreen(this);
		if (Build.VERSION.SDK_INT > 11) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		// The layout must be set before initUI and buffer look up their views.
		setContentView(R.layout.qi_pai);
		list=this.getIntent().getParcelableArrayListExtra("listb");
		how=getIntent().getIntExtra("How", 0);
		nameType = getIntent().getExtras().getString("secondname");
		cachePrefs = getSharedPreferences("saveType", Context.MODE_PRIVATE);
		// initBase runs before getdata because the worker thread uses adAPP.
		initBase();
		initUI();
		getdata();
		// The handler is bound to the main thread, so filedata cannot run until onCreate returns;
		// buffer has therefore already assigned view and view2 before stopBuffer can use them.
		buffer();
	}
	/**
	 * 缓冲动画
	 */
	private void buffer() {
		view = (ImageView) findViewById(R.id.buf_view);
		shake = AnimationUtils.loadAnimation(this, R.anim.buffer_left);// 加载动画资源文件
		view.startAnimation(shake); // 给组件播放动画效果
		view2 = (ImageView) findViewById(R.id.buf_view2);
		shake2 = AnimationUtils.loadAnimation(this, R.anim.buffer_right);// 加载动画资源文件
		view2.startAnimation(shake2); // 给组件播放动画效果
	}
	/**
	 * 停止缓冲动画
	 */
	private void stopBuffer() {
		view.setVisibility(View.GONE);
		view2.setVisibility(View.GONE);
		view.clearAnimation();
		view2.clearAnimation();
		shake.cancel();
		shake2.cancel();
	}
	/**
	 * 读取本地缓存数据，然后通知处理
	 */
	private void getdata() {
		// Config lookup and database read run off the main thread; the results are handed over
		// through the weekApkList and urlConfig fields.
		new Thread() {
			@Override
			public void run() {
				urlConfig = Constants.getApp(nameType);
				if (urlConfig!= null) {
					// The cache is read only while no setdata write is in progress, because
					// setdata clears this flag until its inserts finish.
					if (Constants.isfo) {
						String s = String.valueOf(urlConfig.getId());
						weekApkList = adAPP.findPart(""+s);	
					}
				}
				// The message value is not checked; any message makes the handler call filedata.
				handler.sendEmptyMessage(7777);
				super.run();
			}
		}.start();
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			filedata();
			super.handleMessage(msg);
		}
		
	};
	/**
	 * 缓存有效时直接显示，否则从网络重新获取
	 */
	private void filedata() {
		try {
			if (weekApkList==null || weekApkList.size() == 0) {
				getData();
			} else {
				Long lastSave = 0l;
				lastSave = cachePrefs.getLong(nameType, 0);
				Long updateTime = urlConfig.getLastUpdateTime();
				if  (lastSave > 0 )  {
					if (lastSave.longValue() == updateTime.longValue()) {
						addPageDataTO(weekApkList);
					} else {
						adAPP.delete(urlConfig.getId());
						getData();
					}
				}
				else {
					getData();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			stopBuffer();
			Toast.makeText(getApplicationContext(), "获取数据失败！", Toast.LENGTH_LONG).show();
		}
		
	}
	/**
	 * 存入数据库
	 */
	private void setdata(final List<Apk> weekApkList) {
		if (Constants.isfo) {
			// Clearing the flag first keeps getdata from reading partly written rows and makes a
			// second call skip the write.
			Constants.isfo = false;
			final List<Apk> apks = new ArrayList<Apk>(weekApkList);
			new Thread() {
				@Override
				public void run() {
					for (int i = 0; i < apks.size(); i++) {
						apks.get(i).setId(""+urlConfig.getId());
						adAPP.insert(apks.get(i));
					}
					// The timestamp is stored only after all inserts have finished.
					cachePrefs.edit().putLong(nameType, urlConfig.getLastUpdateTime()).commit();
					Constants.isfo = true;
					super.run();
				}
			}.start();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		try {
			// Each collection is cleared and released inside one try; if an earlier one is null,
			// the rest are skipped, but super.onDestroy still runs.
			vdatas.clear();
			vdatas = null;
			fviews.clear();
			fviews = null;
			listView.clear();
			weekApkList.clear();
			weekApkList = null;
			mgridview = null;
			clean();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	/**
	 * Recycles the shared placeholder bitmap once; the isRecycled check and the null assignment
	 * make repeat calls do nothing.
	 */
	public synchronized void clean() {
		if (loadingBitmap!=null && !loadingBitmap.isRecycled()) {  
			loadingBitmap.recycle();  
			loadingBitmap=null;  
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);   //统计时长
	}
	/**
	 * 初始化基本数据
	 */
	private void initBase() {
		listView = new ArrayList<Mgridview>();
		loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		httpUtils = new HttpUtils();
		bitmapLoader = FinalBitmap.create(this);  
		fviews = new ArrayList<View>();
		vdatas = new HashMap<String, View>();
		pagenum = 0;
		// Id of item 1, the first item on page 0.
		nid = "1031231";
		adAPP = new ApkInfoDaoImpl(this);
	}
	/**
	 * 初始化UI
	 * 
	 */
	private void initUI() {
		left = (Button)findViewById(R.id.left);//左拖动按钮
		right =(Button)findViewById(R.id.right);
		pager = (ViewPager) findViewById(R.id.vp_main2);
	}

	/**
	 * 从网络获取应用列表
	 */
	private void getData() {
		String url = urlConfig.getUrl();
		
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				// A body shorter than 5 characters is treated as unusable and shown as a network
				// problem.
				if (t.length()<5) {
					stopBuffer();
					Toast.makeText(getApplicationContext(), "网络不稳定", Toast.LENGTH_LONG).show();
					return;
				}
				Type type = new TypeToken<List<Apk>>(){}.getType();
				weekApkList = (ArrayList<Apk>) GsonUtil.json2List(t,type);
				stopBuffer();
				// The right arrow appears only when there is more than one page of 18; the left
				// arrow starts hidden because the pager opens on page 0.
				if(weekApkList.size() <= 18) {
					left.setVisibility(View.GONE);
					right.setVisibility(View.GONE);
				} else {
					left.setVisibility(View.GONE);
					right.setVisibility(View.VISIBLE);
				}
				if (weekApkList.size() == 0) {
					stopBuffer();
					Toast.makeText(getApplicationContext(), "获取数据失败！", Toast.LENGTH_LONG).show();
				} else {
					adapter = new GuidePageAdapter();
					pager.setAdapter(adapter);
					// The custom scroller has to be installed after the adapter is set and before
					// pages are added.
					initViewPagerScroll();
					pager.setVisibility(View.VISIBLE);
					addPageData();
					// The download is cached only after its pages have been built.
					setdata(weekApkList);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				stopBuffer();
				Toast.makeText(getApplicationContext(), "网络不稳定", Toast.LENGTH_LONG).show();
			}
		});
		
	}
	/**
	 * 控制换页速度
	 */
	private void initViewPagerScroll() {
		try {
			// Swaps the ViewPager's private scroller field through reflection so page changes use
			// FixedSpeedScroller. If the field cannot be found or set, the error is printed and
			// the pager keeps its default scroller.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new FixedSpeedScroller(
				pager.getContext(), new AccelerateInterpolator());
			mField.set(pager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*	
	 * 设置焦点	
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			// Only gained focus is remembered, so mview keeps the last focused item after focus
			// leaves it.
			mview=v;
		}
		animateFocus(v);
		
	}
	/*
	 当焦点变化时，为其添加动画，模拟以有焦点和无焦点状态来区分
	 */
	private void animateFocus(View view){
		// Every view given this listener is an Mcontroll, so the cast holds for grid items.
		// Focused items grow from 1.0 to 1.16 and switch to the checked background when the
		// animation starts; unfocused items shrink back and get the plain background at once.
		Mcontroll mcontroll = (Mcontroll) view;
		final RelativeLayout layout = mcontroll.getlayout1();
		if(view.isFocused()){
			animEffect.setAttributs(1.0f, 1.16f, 1.0f, 1.16f, 100);
			Animation anim = animEffect.createAnimation();
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					layout.setBackgroundResource(R.drawable.appbg_check);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});

			view.startAnimation(anim);
		}else{
			layout.setBackgroundResource(R.drawable.appbg);
			animEffect.setAttributs(1.16f, 1.0f, 1.16f, 1.0f, 100);
			view.startAnimation(animEffect.createAnimation());			
		}
	}
	/**
	 * 滑动界面时，设置拖动按钮是否显示及变色
	 */
	private void setVisibility() {
		
		left.setBackgroundResource(R.drawable.cat_bb);
		right.setBackgroundResource(R.drawable.cat_bb);
		// On the last page the left arrow shows and the right one hides; on page 0 with three or
		// more pages only the right arrow shows.
		if ((pager.getCurrentItem()+1) ==pagenum) {
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.INVISIBLE);
		} else if ((pager.getCurrentItem()) == 0 && pagenum >= 3) {
			left.setVisibility(View.INVISIBLE);
			right.setVisibility(View.VISIBLE);
		} else if ((pager.getCurrentItem()+2) ==pagenum) {
			if (pagenum < 3) {
				left.setVisibility(View.INVISIBLE);
			} else {
				left.setVisibility(View.VISIBLE);
			}
			right.setVisibility(View.VISIBLE);
			int childcount = weekApkList.size() % 18;
			if (childcount > 0 && childcount <= 6) {
				right.setBackgroundResource(R.drawable.cat_bb1);
			} else if (childcount > 6 && childcount <= 12) {
				right.setBackgroundResource(R.drawable.cat_bb2);
			} else {
				right.setBackgroundResource(R.drawable.cat_bb);
			} 
		} else {
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 添加viewpager中的视图和数据，完成图片和文字的加载
	 */
	private void addPageData() {
		try {
			// Worked example: 40 items give pagenum = 40/18 + 1 = 3 and lastnum = 40 - 2*18 = 4;
			// 36 items give 2 pages with 18 on the last; 10 items give 1 page.
			int datasize =weekApkList.size();
			pagenum = 0;
			if(datasize>0){
				if(datasize<=18){
					pagenum =1;
					lastnum =datasize%18;			
				}else if (datasize%18==0){
					pagenum =datasize/18;
					lastnum = 18;
				}else{
					pagenum =(int) Math.floor(datasize/18)+1;
					lastnum =datasize - (pagenum-1) * 18;
				}
				// A single page is built inline from every item and returns before the page
				// listener is set, so the arrows keep the GONE state chosen by the caller.
				if (pagenum == 1) {
					int startnum = 0;
					mgridview = new Mgridview(TaFang.this);				
					listView.add(mgridview);
					mgridview = null;
					mgridview =listView.get(0);
					mgridview.setFocusable(false);
					mgridview.setFocusableInTouchMode(false);
					for (int f = 0; f < datasize; f++) {
						startnum++;
						// Ids join "103123" with the item position as text, so item 1 gets 1031231
						// and item 13 gets 10312313; onKeyDown depends on this scheme.
						int id = Integer.valueOf("103123"+startnum);
						Mcontroll button = new Mcontroll(TaFang.this);
						button.setId(id);
						button.setFocusable(false);
						button.setFocusableInTouchMode(false);
						button.setOnFocusChangeListener(TaFang.this);
						button.setOnClickListener(TaFang.this);
						mgridview.addView(button);
						vdatas.put(startnum+"", button);
						bitmapLoader.display(button.getImageview(), "http://ecms.example/icons" + weekApkList.get(startnum-1).apkIconURL, loadingBitmap,loadingBitmap);
						button.getTextview().setText(weekApkList.get(f).apkName);	
					}
					adapter.addData(mgridview);
					adapter.notifyDataSetChanged();
					return;
				}
				// Only the first two pages are built up front; later pages are added as the user
				// moves forward.
				setAllApp(0);
				if (pagenum > 1) {
					setAllApp(1);
				}
				pager.setCurrentItem(0);
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
											
					@Override
					public void onPageSelected(int index) {
						System.out.println("aaa:"+pagenum+"bbb"+index+"-------------" );
						// Moving forward one page builds the page after the new one, so a page
						// always exists before it is reached. With pagenum 4, selecting page 1
						// builds page 2 and selecting page 2 builds page 3; jumps and backward
						// moves build nothing.
						if (lastSelectedPage == index - 1) {
							if (pagenum > 2 && index <= pagenum - 2)
							setAllApp(index + 1);
							lastSelectedPage = index;
						}
						// Points nid at the first item of the selected page, for example 10312319
						// for page 1.
						nid ="103123"+(index*18+1);
						if (index == 0 && weekApkList.size() <= 18) {
							left.setVisibility(View.GONE);
							right.setVisibility(View.GONE);
						} else {
							setVisibility();
						}
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {			}
					
					@Override
					public void onPageScrollStateChanged(int state) {				}
					
				});
			} 
		} catch (Exception e) {
			System.out.println("!!!!!!!!!!!!!!!!!!!!!");
		}
	}

	/**
	 * Builds page n from items n*18+1 to n*18+k, where k is 18, or lastnum on the final page. It
	 * relies on pages being built in order 0, 1, 2, and so on, so listView.get(n) returns the grid
	 * just added.
	 */
	private void setAllApp(int n) {
		int startnum = n*18;
		mgridview = new Mgridview(TaFang.this);				
		listView.add(mgridview);
		mgridview = null;
		mgridview = listView.get(n);
		mgridview.setFocusable(false);
		mgridview.setFocusableInTouchMode(false);
		int k = 18;
		if (n == pagenum -1) {
			k = lastnum;
		}
		for (int i = 0; i < k; i++) {
			startnum++;
			int id = Integer.valueOf("103123"+startnum);
			Mcontroll button = new Mcontroll(TaFang.this);
			button.setId(id);
			button.setFocusable(false);
			button.setFocusableInTouchMode(false);
			button.setOnFocusChangeListener(TaFang.this);
			button.setOnClickListener(TaFang.this);
			mgridview.addView(button);
			vdatas.put(startnum+"", button);
			bitmapLoader.display(button.getImageview(), "http://ecms.example/icons" + weekApkList.get(startnum-1).apkIconURL, loadingBitmap,loadingBitmap);
			button.getTextview().setText(weekApkList.get(startnum-1).apkName);	
		}
		adapter.addData(mgridview);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		 // Finds the clicked view by scanning the position-keyed map and opens details for the
		 // matching entry; views not in the map do nothing.
		 for (int i = 0; i < weekApkList.size(); i++) {
		    if (v == vdatas.get(i + 1 + "")) {
		    	Apk curApk = weekApkList.get(i);
		    	Intent intent = new Intent(this, AppDetails.class);
				intent.putExtra("apk", curApk);
				intent.putExtra("random", 0);
				intent.putExtra("Tag", 10);
				intent.putExtra("secondname", this.getIntent().getExtras().getString("secondname"));
				startActivity(intent);
		    	break;
		    }			 
		}		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {//屏蔽掉第一页第一列的左方向键
		case KeyEvent.KEYCODE_DPAD_UP:
			if (mview != null) {
				// Assumes six items per row: a press on any of the six ids starting at nid, the
				// top row of the current page, moves focus to the third view passed in the "listb"
				// extra, if it is a RadioButton.
				int id = Integer.valueOf(nid);
				int id1 =id;
				int id2 =id1+1;
				int id3 = id2+1;
				int id4 = id3+1;
				int id5 = id4+1;
				int id6 = id5+1;
				if(mview.getId() == id1 || mview.getId() == id2 || mview.getId() == id3 || mview.getId() == id4 || mview.getId() == id5 || mview.getId() == id6){ 
					
					if (list != null && list.size() > 2 && list.get(2) instanceof RadioButton) {
						targetRadio = (RadioButton) list.get(2);
						targetRadio.requestFocus();
					}
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// These ids are items 1, 7 and 13, the first column of page 0's rows; returning true
			// consumes the key so focus does not leave the grid to the left.
			if (mview != null && (mview.getId() == 1031231 || mview.getId() == 1031237 || mview.getId() == 10312313)) {
					
			return true;
			}
			break;
			
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Shows cached entries with the same arrow and page setup as a fresh download but does not
	 * write them back, since they already came from the database.
	 */
	private void addPageDataTO(List<Apk> weekApkList2) {
		stopBuffer();
		if(weekApkList2.size() <= 18) {
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
		} else {
			left.setVisibility(View.GONE);
			right.setVisibility(View.VISIBLE);
		}
		if (weekApkList2.size() == 0) {
			stopBuffer();
			Toast.makeText(getApplicationContext(), "获取数据失败！", Toast.LENGTH_LONG).show();
		} else {
			adapter = new GuidePageAdapter();
			pager.setAdapter(adapter);
			initViewPagerScroll();
			pager.setVisibility(View.VISIBLE);
			addPageData();
		}
	}

}
