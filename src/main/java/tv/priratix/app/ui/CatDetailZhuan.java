/*
 * Lists special topics in a ViewPager as pages of up to six tiles. onCreate sets up helpers and
 * views, reads the group ID and background image from the intent, and requests the list from
 * Api.act_zhuan plus Api.ID while two buffer animations play. On success the JSON becomes Special
 * items, and each item gets an Mcontroll tile keyed in vdatas by its 1-based position string,
 * grouped six to a MgridviewZhuan page. Focus changes scale tiles, clicks open RecommendActive or
 * SpecialZhuan with the topic's apkList, and page changes move focus and update the left/right
 * arrows.
 */
package tv.priratix.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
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

import tv.priratix.app.R;
import tv.priratix.app.adapter.GuidePageAdapter;
import tv.priratix.app.network.Api;
import tv.priratix.app.utils.FixedSpeedScroller;
import tv.priratix.app.config.Special;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.view.ScaleAnimEffect;
import tv.priratix.app.util.Utils;
import tv.priratix.app.view.Mcontroll;
import tv.priratix.app.view.MgridviewZhuan;

/*专题列表*/
public class CatDetailZhuan extends Activity implements View.OnFocusChangeListener,View.OnClickListener{

	/**界面对象**/
	private MgridviewZhuan mgridview;
	/**
	 * Index i here matches the tile stored under key i+1 in vdatas.
	 */
	private List<Special> weekApkList;//专题数据对象
	private ViewPager pager;//翻页对象
	private GuidePageAdapter adapter;//数据适配器
    private Button left,right;
    private ImageView z_bg,view,view2;
	private HttpUtils httpUtils;//网络工具类
	public int n = 0;
	private int tag = 10;
	private BitmapUtils bitmapUtils;
	private List<View> fviews;
	/**
	 * Number of pages, set in getListdata and read by setVisibility.
	 */
	private int pagenum;
	/**
	 * Maps "1", "2", … to tiles; set to null in onDestroy, which onSuccess checks so a response
	 * arriving after destruction is ignored.
	 */
	private HashMap<String,View> vdatas;
	private FixedSpeedScroller mScroller;
	private Animation shake,shake2;
	/**animation logic**/
	private ScaleAnimEffect animEffect =new ScaleAnimEffect();
	
	//上个界面传递的参数
	private int activityGroupID=0;
	/**
	 * Path appended to the file base URL to load the page background.
	 */
	private	String backImage="";
	private	String secondname="";
	/**
	 * Placeholder set as bitmapUtils' default loading image while tile icons load; recycled in
	 * clean.
	 */
	private Bitmap loadingBitmap = null;//本地loading图
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitleFullScreen(this);
		/*全屏显示，隐藏虚拟按键*/
		if (Build.VERSION.SDK_INT > 11) {
			// Flag value 2 is View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.
			getWindow().getDecorView().setSystemUiVisibility(2);  
		} 
		// The layout must be set before initUI looks up views, and the calls below run in order:
		// initBase creates bitmapUtils and vdatas and initUI finds z_bg and the pager, both used
		// by getBaseApkInfo and getListdata.
		setContentView(R.layout.cat_detail2_zhuan_v);
		//初始化 数据对象
		initBase();
		//初始化界面
		initUI();
        //获取上个界面传递的参数
		getBaseApkInfo();
        //网络请求
		getListdata();
		//加载动画
		buffer();
	}

	/**
	 * 初始化动画
	 */
	private void buffer() {
		 // getListdata calls stopBuffer on failure, on a short body, on an empty list and before
		 // showing the pager.
		 view = (ImageView)findViewById(R.id.buf_view); 
		 shake = AnimationUtils.loadAnimation(this, R.anim.buffer_left);
		 view.startAnimation(shake); 
		 view2 = (ImageView)findViewById(R.id.buf_view2); 
		 shake2 = AnimationUtils.loadAnimation(this, R.anim.buffer_right);
		 view2.startAnimation(shake2); 
	}
	/**
	 * 停止动画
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
	 * 获取上个界面传递的参数
	 */
	private void getBaseApkInfo() {
    	// Defaults to 1 when the extra is absent; only a positive ID overwrites the static Api.ID,
    	// so zero or a negative value leaves the previous Api.ID in use for the request.
    	activityGroupID = getIntent().getIntExtra("activityGroupID", 1);
    	if(activityGroupID>0){
    		Api.ID=activityGroupID;
    	}
    	// An empty string skips loading the background image.
    	backImage = (String) getIntent().getSerializableExtra("backImage");
		if(!backImage.equals("")){
			bitmapUtils.display(z_bg, "http://file.media.example/assets"+backImage);
		}
	}

	/**
	 * 使用反射机制更改速度
	 */
	private void initViewPagerScroll() {
		try {
			// Replaces ViewPager's private mScroller via reflection with a FixedSpeedScroller
			// using an accelerate interpolator; if the lookup or set fails the stack trace is
			// printed and the default scroller stays.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new FixedSpeedScroller(pager.getContext(), new AccelerateInterpolator());
			mField.set(pager, mScroller);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**获取新数据**/
	private void getListdata() {
		bitmapUtils.configDefaultLoadingImage(loadingBitmap);
		httpUtils.send(HttpRequest.HttpMethod.GET, Api.act_zhuan + Api.ID, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if(vdatas==null){
									return;
								}
								String t = responseInfo.result;
								// Bodies shorter than five characters are treated as having no
								// data.
								if(t.length()<5){
									stopBuffer();
									Toast.makeText(getApplicationContext(), "网络不稳定", Toast.LENGTH_LONG).show();
								}else{
									Type type = new TypeToken<List<Special>>(){}.getType(); 
									weekApkList = (ArrayList<Special>) GsonUtil.json2List(t, type);
									// Six or fewer items fit on one page, so both arrows are
									// hidden; otherwise only right is shown because the pager
									// opens on the first page.
									if(weekApkList.size()<=6){
										left.setVisibility(View.GONE);
										right.setVisibility(View.GONE);
									}else{
										left.setVisibility(View.GONE);
										right.setVisibility(View.VISIBLE);
									}
									if(weekApkList.size()==0){
										stopBuffer();
										Toast.makeText(getApplicationContext(), "获取数据失败！", Toast.LENGTH_LONG).show();
									}else{
										 adapter=new GuidePageAdapter();
											 pager.setAdapter(adapter);
											 initViewPagerScroll();
											stopBuffer();
											 pager.setVisibility(View.VISIBLE);
											int datasize=weekApkList.size();
											pagenum=0;
											// Page math, e.g. 14 items: 14 % 6 = 2, so pagenum =
											// 14/6 + 1 = 3 and lastnum = 14 - 2*6 = 2; 12 items
											// give pagenum 2 and lastnum 6.
											if(datasize>0){
												int lastnum=0;//余数
												if(datasize<=6){
													pagenum=1;
													lastnum=datasize%6;
												}else{
														if(datasize%6==0){
															pagenum=datasize/6;
															lastnum=6;
														}else{
															pagenum=	(int) (Math.floor(datasize/6)+1);
															lastnum=datasize-(pagenum-1)*6;
														}
													}
												if(pagenum==1){
													int startnum=0;
													mgridview =new MgridviewZhuan(CatDetailZhuan.this);
													mgridview.setFocusable(false);
													mgridview.setFocusableInTouchMode(false);
													for(int f=0;f<datasize;f++){
														startnum++;
														// The view id is the digits "100123" followed by the
														// position, e.g. position 7 gives 1001237.
														int id=Integer.valueOf("100123" +startnum);
														Mcontroll button=new Mcontroll(CatDetailZhuan.this, true);
														button.setId(id);
														button.setFocusable(true);
														button.setFocusableInTouchMode(true);
														button.setOnFocusChangeListener(CatDetailZhuan.this);
														button.setOnClickListener(CatDetailZhuan.this);
														mgridview.addView(button);
														vdatas.put(startnum+"", button);
														bitmapUtils.display(button.getImageview(), "http://cms.media.example/assets"+weekApkList.get(startnum-1).icon);
													}
													adapter.addData(mgridview);
													adapter.notifyDataSetChanged();
													// Key "1" always exists here because datasize is at
													// least 1.
													vdatas.get("1").requestFocus();
												}else{
													int startnum=0;
													// For full page n, startnum starts at n*6 and is
													// incremented before use, so tiles are numbered
													// n*6+1 to n*6+6 and read weekApkList index
													// startnum-1.
													for(int n=0;n<pagenum-1;n++){
														startnum=n*6;
														mgridview =new MgridviewZhuan(CatDetailZhuan.this);
														mgridview.setFocusable(false);
														mgridview.setFocusableInTouchMode(false);
														for(int i=0;i<6;i++){
															startnum++;
															int id=Integer.valueOf("100123" +startnum);
															Mcontroll button=new Mcontroll(CatDetailZhuan.this, true);
															button.setId(id);
															button.setFocusable(true);
															button.setFocusableInTouchMode(true);
															button.setOnFocusChangeListener(CatDetailZhuan.this);
															button.setOnClickListener(CatDetailZhuan.this);
															mgridview.addView(button);
															vdatas.put(startnum+"", button);
															bitmapUtils.display(button.getImageview(), "http://cms.media.example/assets"+weekApkList.get(startnum-1).icon);
														}
														adapter.addData(mgridview);
													}
													// The last page continues numbering after the
													// (pagenum-1)*6 tiles already built and holds
													// lastnum tiles.
													startnum=(pagenum-1)*6;
													mgridview =new MgridviewZhuan(CatDetailZhuan.this);
													mgridview.setFocusable(false);
													mgridview.setFocusableInTouchMode(false);
													for(int j=0;j<lastnum;j++){
														startnum++;
														int id=Integer.valueOf("100123" +startnum);
														Mcontroll button=new Mcontroll(CatDetailZhuan.this, true);
														button.setId(id);
														button.setFocusable(true);
														button.setFocusableInTouchMode(true);
														button.setOnFocusChangeListener(CatDetailZhuan.this);
														button.setOnClickListener(CatDetailZhuan.this);
														mgridview.addView(button);
														vdatas.put(startnum+"", button);
														bitmapUtils.display(button.getImageview(), "http://cms.media.example/assets"+weekApkList.get(startnum-1).icon);
													}
													adapter.addData(mgridview);
													adapter.notifyDataSetChanged();
													vdatas.get("1").requestFocus();
													pager.setCurrentItem(0);
													// The page listener is registered only when there is
													// more than one page.
													pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
																@Override
																public void onPageSelected(int arg0) {
																	// Focuses the first tile of the selected page, e.g.
																	// page 2 maps to key "13".
																	String string=(arg0*6+1)+"";
																	System.out.println("aaa:"+arg0+"-------------"+string);
																	View  view =vdatas.get(string);
																	if(view!=null){
																		view.requestFocus();
																	}
																	setVisibility();
																}
																@Override
																public void onPageScrolled(int arg0, float arg1, int arg2) {
																}
																@Override
																public void onPageScrollStateChanged(int arg0) {
																}
															});
												}
											}
									}
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								stopBuffer();
								Toast.makeText(CatDetailZhuan.this.getApplicationContext(), "网络请求异常",Toast.LENGTH_LONG).show();
							}

						});

	}
 
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Whenever MyApplication.wl is 1 this screen closes as soon as it resumes.
		if(MyApplication.wl == 1){
			finish();
		}
	}
  
	@Override
	protected void onDestroy() {
		// Exceptions here are printed so super.onDestroy still runs.
		try {
			fviews.clear();
			fviews=null;
			vdatas.clear();
			vdatas=null;
			weekApkList.clear();
			weekApkList=null;
			mgridview=null;
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			clean();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * After recycling, loadingBitmap is null, so later calls do nothing.
	 */
	public synchronized void clean() {
		if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
			loadingBitmap.recycle();
			loadingBitmap = null;
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**初始化对象**/
	private void initBase() {
		httpUtils = new HttpUtils();
		bitmapUtils=new BitmapUtils(this);
		fviews= new ArrayList<View>();
		weekApkList =new ArrayList<Special>();
		vdatas=new HashMap<String,View>();
		pagenum=0;
		loadingBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.zhuan_loding_bg);
	}
	/**初始化界面对象**/
	private void initUI(){
		z_bg=(ImageView)findViewById(R.id.z_bg);
		pager=(ViewPager) findViewById(R.id.vp_main);
		left=(Button)findViewById(R.id.left);
		right=(Button)findViewById(R.id.right);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 * 方法功能：按下返回键时关闭界面
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the list and finishes, and the key is still passed to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			weekApkList.clear();
			this.finish();
		}
		return super.onKeyDown(keyCode, event);	}
	/**
	 * 处理点击具体逻辑
	 */
	@Override
	public void onClick(View v) {
		// Finds the clicked tile by comparing it with vdatas keys "1" to size; the match index i
		// selects the topic, and the first six positions also log a MobclickAgent event.
		for(int i=0;i<weekApkList.size();i++){
			if(v==vdatas.get((i+1)+"")){
				switch (i) {
				case 0:
					MobclickAgent.onEvent(this, "Hotspecialtopics_one"); //友盟统计
					break; 
				case 1:
					MobclickAgent.onEvent(this, "Hotspecialtopics_two"); //友盟统计
					break; 
				case 2:
					MobclickAgent.onEvent(this, "Hotspecialtopics_three"); //友盟统计
					break; 
				case 3:
					MobclickAgent.onEvent(this, "Hotspecialtopics_four"); //友盟统计
					break; 
				case 4:
					MobclickAgent.onEvent(this, "Hotspecialtopics_five"); //友盟统计
					break; 	
				case 5:
					MobclickAgent.onEvent(this, "Hotspecialtopics_six"); //友盟统计
					break; 
				default:
					break;
				}
				// Exactly one app opens RecommendActive with extras "bg", "apkList" and
				// "secondname"; more than one opens SpecialZhuan with "backImage" instead of "bg";
				// an empty apkList opens nothing.
				if(weekApkList.get(i).apkList.size()==1){
					secondname="专题"+(i+1);
					Intent intent=new Intent(this, RecommendActive.class);
					Bundle bundles = new Bundle();
					bundles.putString("bg", weekApkList.get(i).backImage);
					bundles.putIntegerArrayList("apkList",(ArrayList<Integer>) weekApkList.get(i).apkList);
					bundles.putString("secondname", secondname);
					intent.putExtras(bundles);
					startActivity(intent);
					return;
				}else{
					if(weekApkList.get(i).apkList.size()>0){
						secondname="专题"+(i+1);
						Intent intent=new Intent(this, SpecialZhuan.class);
						Bundle bundles = new Bundle();
						bundles.putIntegerArrayList("apkList",(ArrayList<Integer>) weekApkList.get(i).apkList);
						bundles.putString("backImage", weekApkList.get(i).backImage);
						bundles.putString("secondname", secondname);
						intent.putExtras(bundles);
						startActivity(intent);
						return;
					}
				}
			}
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		animateFocus(v);
	}

	/**
	 * 	获取焦点动画
	 * @param view
	 */
	private void animateFocus(View view) {
		 // Only tiles register this listener, so view is an Mcontroll.
		 Mcontroll mcontroll=(Mcontroll) view;
		 final	RelativeLayout layout=mcontroll.getlayout1();
		if(view.isFocused()){
			// On focus the tile scales from 1.0 to 1.1 over 100 ms and gets its highlight
			// background at animation start; losing focus clears the background and scales back to
			// 1.0.
			animEffect.setAttributs(1.0f, 1.1f, 1.0f, 1.1f, 100L);
			Animation animation=animEffect.createAnimation();
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					layout.setBackgroundResource(R.drawable.zhaun_item_bg);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			view.startAnimation(animation);
		}else {
			layout.setBackgroundResource(0);
			animEffect.setAttributs(1.1f, 1.0f, 1.1f, 1.0f, 100L);
			view.startAnimation(animEffect.createAnimation());
		} 
		}
	/**
	 * Chooses arrows by current page: last page shows left only, the first page of three or more
	 * shows right only, the second-to-last page shows right and shows left only when there are
	 * three or more pages, and any other page shows both. E.g. pagenum 2 on page 0: 0+1 is not 2,
	 * pagenum is below 3, and 0+2 equals 2, so left is hidden and right shown.
	 */
	private void setVisibility() {
		if(pager.getCurrentItem()+1==pagenum){
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.INVISIBLE);
		}else if(pager.getCurrentItem()==0&&pagenum>=3){
			left.setVisibility(View.INVISIBLE);
			right.setVisibility(View.VISIBLE);
		}else if(pager.getCurrentItem()+2==pagenum){
			if(pagenum<3){
				left.setVisibility(View.INVISIBLE);
			}else{
				left.setVisibility(View.VISIBLE);
			}
			right.setVisibility(View.VISIBLE);
			int childcount=weekApkList.size()%6;
			if(childcount>0&&childcount<=6){
				right.setVisibility(View.VISIBLE);
			}
		}else{
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
		}
	}
}
