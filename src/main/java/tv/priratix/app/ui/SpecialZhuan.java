/*
 * Shows a full-screen page of up to six app tiles, built from a list of integer app ids and a
 * background path passed in the launching Intent. On create, the views are bound first. Then the
 * ids are joined into a comma-separated GET query, and the JSON reply is parsed with Gson into
 * ApkZ entries that fill each tile's icon and name in order. The parsed list is shared state: the
 * network callback writes it, and the click handler reads it to open AppDetails for the chosen
 * tile. Focus changes scale a tile and fade its highlight image in or out.
 */
package tv.priratix.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.config.ApkZ;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.view.ScaleAnimEffect;
import tv.priratix.app.util.Utils;

public class SpecialZhuan extends Activity implements View.OnClickListener, View.OnFocusChangeListener {

	private RelativeLayout relone;
	/**
	 * Slots 0 to 5 hold the six tile containers in tile order; onFocusChange passes the matching
	 * slot so that tile can be raised above its neighbours.
	 */
	private FrameLayout [] frameLayouts= new FrameLayout[7];
	
	private HttpUtils httpUtils;
	private BitmapUtils bitmapUtils;
	private ImageView backgroundImage,zhuan1_bg,zhuan2_bg,zhuan3_bg,zhuan4_bg,zhuan5_bg,zhuan6_bg;
	private ImageView zhuan1,zhuan2,zhuan3,zhuan4,zhuan5,zhuan6;
	private ImageView icon1_icn,icon2_icn,icon3_icn,icon4_icn,icon5_icn,icon6_icn;
	private TextView name1_text,name2_text,name3_text,name4_text,name5_text,name6_text;
	ScaleAnimEffect animEffect = new ScaleAnimEffect();
	/**
	 * Filled only by the network callback, so it is null until a reply arrives; entry i backs tile
	 * i+1.
	 */
	private List<ApkZ> weekApkList;
	/**
	 * Relative path that is appended to the resource host to load the page background.
	 */
	private String backImage="";
	/**
	 * App ids from the launching Intent; their order is the order of the query and of the returned
	 * tiles.
	 */
	private List<Integer> apkList =null;
	/**
	 * Prefix of the position label that is forwarded to the details screen.
	 */
	private String secondname = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Utils.noTitleFullScreen(SpecialZhuan.this);
		setContentView(R.layout.zhuanti);
		// intui must run before initBase, because the request started there writes into the views
		// that intui binds.
		intui();
		initBase();
	}
	
	/**
	 * Default loading image for bitmapUtils; it is decoded once here and released in clean.
	 */
	private Bitmap bit1;
	private void initBase() {
		
		secondname=this.getIntent().getExtras().getString("secondname");
		bit1=BitmapFactory.decodeResource(SpecialZhuan.this.getResources(),R.drawable.icon);
		httpUtils =new HttpUtils();
		bitmapUtils = new BitmapUtils(SpecialZhuan.this);
		apkList = new ArrayList<Integer>();
		// getBaseApkInfo replaces the empty list assigned just above with the Intent's list, and
		// the request is made only when that list holds at least one id.
		getBaseApkInfo();
		if(apkList.size()>0){
			getData();
		}
	}
	
	private void getBaseApkInfo() {
		Intent intent = this.getIntent();
		backImage=intent.getStringExtra("backImage");
		apkList = intent.getIntegerArrayListExtra("apkList");
	}
	@Override
	protected void onDestroy() {
		// Any exception in clean is caught so that super.onDestroy still runs.
		try {
			clean();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}
	/**
	 * The null and isRecycled checks make a second call a no-op, because the field is cleared
	 * after the first recycle.
	 */
	public synchronized void clean()
	{
		if (bit1 != null && !bit1.isRecycled()) {
			bit1.recycle();
			bit1 = null;
		}
		System.gc();
	}
	@Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking; each resume report is paired with the pause report in
        // onPause.
        MobclickAgent.onResume(this);
    }
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	/**
	 * Each of the six tiles has a focusable, clickable image, a highlight image shown only while
	 * focused, and an icon and a name that the response fills.
	 */
	private void intui() {
		relone=(RelativeLayout)findViewById(R.id.relone);
		frameLayouts[0] =(FrameLayout) findViewById(R.id.zhuan_fl_1);
		frameLayouts[1] =(FrameLayout) findViewById(R.id.zhuan_fl_2);
		frameLayouts[2] =(FrameLayout) findViewById(R.id.zhuan_fl_3);
		frameLayouts[3] =(FrameLayout) findViewById(R.id.zhuan_fl_4);
		frameLayouts[4] =(FrameLayout) findViewById(R.id.zhuan_fl_5);
		frameLayouts[5] =(FrameLayout) findViewById(R.id.zhuan_fl_6);
		backgroundImage=(ImageView) findViewById(R.id.bg_kan);
		zhuan1_bg =(ImageView) findViewById(R.id.zhuan1_bg);
		zhuan2_bg =(ImageView) findViewById(R.id.zhuan2_bg);
		zhuan3_bg =(ImageView) findViewById(R.id.zhuan3_bg);
		zhuan4_bg =(ImageView) findViewById(R.id.zhuan4_bg);
		zhuan5_bg =(ImageView) findViewById(R.id.zhuan5_bg);
		zhuan6_bg =(ImageView) findViewById(R.id.zhuan6_bg);
		zhuan1 =(ImageView) findViewById(R.id.zhuan1);
		zhuan2 =(ImageView) findViewById(R.id.zhuan2);
		zhuan3 =(ImageView) findViewById(R.id.zhuan3);
		zhuan4 =(ImageView) findViewById(R.id.zhuan4);
		zhuan5 =(ImageView) findViewById(R.id.zhuan5);
		zhuan6 =(ImageView) findViewById(R.id.zhuan6);
		icon1_icn =(ImageView) findViewById(R.id.icon1_icn);
		icon2_icn =(ImageView) findViewById(R.id.icon2_icn);
		icon3_icn =(ImageView) findViewById(R.id.icon3_icn);
		icon4_icn =(ImageView) findViewById(R.id.icon4_icn);
		icon5_icn =(ImageView) findViewById(R.id.icon5_icn);
		icon6_icn =(ImageView) findViewById(R.id.icon6_icn);
		name1_text =(TextView) findViewById(R.id.name1_text);
		name2_text =(TextView) findViewById(R.id.name2_text);
		name3_text =(TextView) findViewById(R.id.name3_text);
		name4_text =(TextView) findViewById(R.id.name4_text);
		name5_text =(TextView) findViewById(R.id.name5_text);
		name6_text =(TextView) findViewById(R.id.name6_text);
		// The activity is both focus and click listener for all six tiles, and it tells them apart
		// by view id.
		zhuan1.setOnFocusChangeListener(this);
		zhuan2.setOnFocusChangeListener(this);
		zhuan3.setOnFocusChangeListener(this);
		zhuan4.setOnFocusChangeListener(this);
		zhuan5.setOnFocusChangeListener(this);
		zhuan6.setOnFocusChangeListener(this);
		zhuan1.setOnClickListener(this);
		zhuan2.setOnClickListener(this);
		zhuan3.setOnClickListener(this);
		zhuan4.setOnClickListener(this);
		zhuan5.setOnClickListener(this);
		zhuan6.setOnClickListener(this);
	}
	private void getData() {
		final String url = "http://list.vendor.example/pandoraweb-openapi/GetMarketActivityChildAppInfo.do?apkList=";
		new Thread(){
			public void run() {
				// Joins the ids with commas and no trailing comma; for example [12, 7, 30] becomes
				// "12,7,30", the last element taking the else branch.
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < apkList.size(); i++) {
					if (i != apkList.size()-1) {
						sb.append(apkList.get(i));
						sb.append(",");
					}else{
						sb.append(apkList.get(i));
					}
				}
				httpUtils.send(HttpRequest.HttpMethod.GET, url+sb.toString(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String t=responseInfo.result;
						
						// The background is requested only when a non-empty path was supplied.
						if(!backImage.equals("")){
						bitmapUtils.display(backgroundImage, "http://file.vendor.example/res"+backImage);
						}
						bitmapUtils.configDefaultLoadingImage(bit1);
						// An empty or missing body stops here, leaving the tiles with their layout
						// defaults and weekApkList unchanged.
						if(t==null||"".equals(t)){
							return ;
						}
						Type type = new TypeToken<List<ApkZ>>(){}.getType();
	  					weekApkList = (ArrayList<ApkZ>) GsonUtil.json2List(t,type);
	  					if(weekApkList!=null&&weekApkList.size()>0){
	  						// Index i maps to tile i+1; entries past the sixth are ignored, and a
	  						// null entry leaves its tile untouched.
	  						for(int i=0;i<weekApkList.size();i++){
								if(i==0){
									if(weekApkList.get(i)!=null){
										bitmapUtils.display(icon1_icn, "http://file.vendor.example/res"+weekApkList.get(i).icon);
										name1_text.setText(weekApkList.get(i).name);
									}
								}else if(i==1){
									if(weekApkList.get(i)!=null){
										bitmapUtils.display(icon2_icn, "http://file.vendor.example/res"+weekApkList.get(i).icon);
										name2_text.setText(weekApkList.get(i).name);
									}
								}else if(i==2){
									if(weekApkList.get(i)!=null){
										bitmapUtils.display(icon3_icn, "http://file.vendor.example/res"+weekApkList.get(i).icon);
										name3_text.setText(weekApkList.get(i).name);
									}
								}else if(i==3){
									if(weekApkList.get(i)!=null){
										bitmapUtils.display(icon4_icn, "http://file.vendor.example/res"+weekApkList.get(i).icon);
										name4_text.setText(weekApkList.get(i).name);
									}
								}else if(i==4){
									if(weekApkList.get(i)!=null){
										bitmapUtils.display(icon5_icn, "http://file.vendor.example/res"+weekApkList.get(i).icon);
										name5_text.setText(weekApkList.get(i).name);
									}
								}else if(i==5){
									if(weekApkList.get(i)!=null){
										bitmapUtils.display(icon6_icn, "http://file.vendor.example/res"+weekApkList.get(i).icon);
										name6_text.setText(weekApkList.get(i).name);
									}
								}
							}
							// Reached only when at least one entry was parsed.
							zhuan1.setEnabled(true);
	  					}
	  					// Null is replaced by an empty list so the size checks below and
	  					// intentStart always have a list to read.
	  					if(weekApkList==null){
	  						weekApkList = new ArrayList<ApkZ>();
	  					}
	  					if(weekApkList.size() ==0){
	  						zhuan1.setClickable(false);
	  					}
	  					if(weekApkList.size() <1){
	  						zhuan2.setClickable(false);
	  					}
	  					if(weekApkList.size() <2){
	  						zhuan3.setClickable(false);
	  					}
	  					if(weekApkList.size() <3){
	  						zhuan4.setClickable(false);
	  					}
	  					if(weekApkList.size() <4){
	  						zhuan5.setClickable(false);
	  					}
	  					if(weekApkList.size() <5){
	  						zhuan6.setClickable(false);
	  					}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure is only logged; weekApkList stays null, so intentStart ignores
						// every click.
						Log.i("--", "失败"+msg);
					}
				});
			};
		}.start();
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.zhuan1:
			if(hasFocus){
				showOnFocusAnimation(zhuan1,zhuan1_bg,frameLayouts[0]);
			}else{
				showLooseFocusAinimation(zhuan1,zhuan1_bg);
			}
			break;
		case R.id.zhuan6:
			if(hasFocus){
				showOnFocusAnimation(zhuan6,zhuan6_bg,frameLayouts[5]);
			}else{
				showLooseFocusAinimation(zhuan6,zhuan6_bg);
			}
			break;

		case R.id.zhuan2:
			if(hasFocus){
				showOnFocusAnimation(zhuan2,zhuan2_bg,frameLayouts[1]);
			}else{
				showLooseFocusAinimation(zhuan2,zhuan2_bg);
			}
			break;
		case R.id.zhuan3:
			if(hasFocus){
				showOnFocusAnimation(zhuan3,zhuan3_bg,frameLayouts[2]);
			}else{
				showLooseFocusAinimation(zhuan3,zhuan3_bg);
			}
			break;
		case R.id.zhuan4:
			if(hasFocus){
				showOnFocusAnimation(zhuan4,zhuan4_bg,frameLayouts[3]);
			}else{
				showLooseFocusAinimation(zhuan4,zhuan4_bg);
			}
			break;
		case R.id.zhuan5:
			if(hasFocus){
				showOnFocusAnimation(zhuan5,zhuan5_bg,frameLayouts[4]);
			}else{
				showLooseFocusAinimation(zhuan5,zhuan5_bg);
			}
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhuan1:
			intentStart(0);
			break;
		case R.id.zhuan6:
			intentStart(5);
			break;
		case R.id.zhuan2:
			intentStart(1);
			break;
		case R.id.zhuan3:
			intentStart(2);
			break;
		case R.id.zhuan4:
			intentStart(3);
			break;
		case R.id.zhuan5:
			intentStart(4);
			break;
		}
	}
	/**
	 * For example, NO = 2 with secondname "Top" gives "Top位置3". Both lists must hold more than NO
	 * entries, so clicks before the reply or on tiles without data do nothing. Passing the whole
	 * ApkZ as an extra requires it to be Serializable or Parcelable.
	 */
	private void intentStart(int NO) {
		String where=secondname+"位置"+(NO+1);
		if(apkList.size()>NO && weekApkList!=null && weekApkList.size()>NO){
			Intent intent =new Intent(SpecialZhuan.this, AppDetails.class);
			intent.putExtra("apkId", weekApkList.get(NO).apkId);
			// Fixed tag value passed to AppDetails alongside the app id.
			intent.putExtra("Tag", 20);
			intent.putExtra("apk", weekApkList.get(NO));
			intent.putExtra("secondname", where);
			startActivity(intent);
		}
	}
	/**
	 * Raising the frame first lets the enlarged tile draw over adjacent tiles instead of under
	 * them.
	 */
	private void showOnFocusAnimation(final ImageView ones,final ImageView twos,FrameLayout fl) {
		fl.bringToFront();
		// animEffect is shared by both animation methods, so its attributes must be set right
		// before each createAnimation call.
		animEffect.setAttributs(1, 1.1f, 1, 1.1f, 100L);// 放大动画
		Animation anim = animEffect.createAnimation();
		anim.setAnimationListener(new Animation.AnimationListener() {
				
			@Override
			public void onAnimationStart(Animation animation) {
					
			}
				
			@Override
			public void onAnimationRepeat(Animation animation) {}
				
			@Override
			public void onAnimationEnd(Animation animation) {
				// The highlight fades in only after the scale-up ends, over 150 ms with no delay.
				twos.startAnimation(animEffect.alphaAnimation(0, 1, 150L, 0L));
				twos.setVisibility(View.VISIBLE);
			}
		});
		ones.startAnimation(anim);
	}
	private void showLooseFocusAinimation(ImageView ones,ImageView twos) {
		// Reverses the focus scale over the same 100 ms, while the highlight is hidden at once
		// with no fade.
		animEffect.setAttributs(1.1f, 1f, 1.1f, 1f, 100L);// 缩小动画
		ones.startAnimation(animEffect.createAnimation());
		twos.setVisibility(View.GONE);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			relone.setVisibility(View.GONE);
			backgroundImage.setImageBitmap(null);
			backgroundImage.setVisibility(View.GONE);
			backImage="";
			apkList.clear();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
