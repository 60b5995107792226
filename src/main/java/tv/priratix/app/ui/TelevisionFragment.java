/*
 * Builds a TV-style page of three fixed tiles, four banner slots and six recommended-app slots,
 * and makes the fragment itself handle focus and clicks for all of them. onCreateView inflates the
 * layout, binds views in initUI, then calls initData2. initData2 starts two asynchronous GET
 * requests: one callback fills the app slots from the apks list, the other fills the banners from
 * the wk list, and two fixed tiles get icons from MyApplication.hashLoge. onFocusChange zooms the
 * focused view and fades in its background frame. onClick reads the same lists to open a detail
 * screen, with bounds checks so a click before a response arrives does nothing. onDestroy calls
 * clean, which frees the three placeholder bitmaps.
 */
package tv.priratix.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import tv.priratix.app.api.Constants;
import tv.priratix.app.config.Apk;
import tv.priratix.app.config.Apkg;
import tv.priratix.app.config.UrlBean;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.view.ScaleAnimEffect;
import tv.priratix.app.utils.StringUtil;

public class TelevisionFragment extends Fragment implements OnClickListener,OnFocusChangeListener {
	private HttpUtils httpUtils;
	private View mview;
	/**
	 * Banner entries parsed by the second request; stays null until that response arrives, and
	 * onClick indexes 0 to 3 into it.
	 */
	private List<Apkg> wk;
	private BitmapUtils bitmapUtils;
	/**
	 * The three fixed tiles: new1 and need1 get icons from hashLoge in initData2, while active1
	 * gets no image in this class.
	 */
	private ImageView new1,need1,active1;
	/**
	 * Parent frames of the fixed tiles; a frame is brought to front on focus so its zoomed child
	 * draws above its neighbours.
	 */
	private FrameLayout new_fl,need_fl,active_fl;
	/**
	 * Highlight backgrounds, hidden on blur and faded in once the zoom animation ends.
	 */
	private ImageView new_bg,need_bg,active_bg;
	
	private ImageView adv1,adv2,adv3,adv4;
	private FrameLayout adv1_fl,adv2_fl,adv3_fl,adv4_fl;
	private ImageView adv1_bg,adv2_bg,adv3_bg,adv4_bg;
	/**
	 * intad is reused for banner clicks and intent for the live and aggregation tiles; each click
	 * replaces the previous instance.
	 */
	private Intent intad,intent;
	/**
	 * Icon targets for the six app slots. They are bound to ids ending in _bg, while the clickable
	 * views are the appNbig fields.
	 */
	private ImageView app1,app2,app3,app4,app5,app6;
	private ImageView app1bg,app2bg,app3bg,app4bg,app5bg,app6bg;
	private TextView app1name,app2name,app3name,app4name,app5name,app6name,
	app1class,app2class,app3class,app4class,app5class,app6class,tvName1,tvName2,tvName3,tvName4;
	/**
	 * The six clickable app views; onFocusChange and onClick switch on their recommend_appN ids.
	 */
	private ImageView app1big,app2big,app3big,app4big,app5big,app6big;
	/**
	 * Holds the content_name of the banner most recently written; it is only a temporary inside
	 * the banner callback.
	 */
	private String name=null;
	/**
	 * App entries parsed by the first request; null until that response arrives, or for good when
	 * no endpoint is configured.
	 */
	private List<Apk> apks;
	/**
	 * Key passed to Constants.getApp to find the app-list endpoint; onCreateView sets it before
	 * initData2 runs.
	 */
	private String nameType;
	private FrameLayout app1_fl,app2_fl,app3_fl,app4_fl,app5_fl,app6_fl;
	/**
	 * One shared effect instance. Both animation helpers reset its attributes before creating an
	 * animation, so every call must set them again.
	 */
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();//放大动画效果特效
	/**
	 * Placeholders are decoded in initUI, handed to BitmapUtils as default loading images, and
	 * recycled in clean.
	 */
	private Bitmap loadingBitmapAD = null;
	private Bitmap loadingBitmap = null;
	/**
	 * Endpoint descriptor for the app list; when Constants returns null the app request is skipped
	 * and the app slots keep their layout contents.
	 */
	private UrlBean ub = null;
	private Bitmap videoBitmap1 = null;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent; the fragment framework attaches the returned view to its
		// container itself.
		mview = inflater.inflate(R.layout.television_fragment, null);
		
		// Both helpers must exist before initData2, which sends requests and displays images at
		// once.
		httpUtils=new HttpUtils();
		bitmapUtils=new BitmapUtils(getActivity());
		
		nameType="影视页6个推荐应用";
		
		// initUI must run before initData2, because the callbacks write into the bound views and
		// use the placeholders decoded there.
		initUI();
		initData2();
		return mview;
	}
	
	private void initUI() {
		tvName1 = (TextView) mview.findViewById(R.id.tvName1);
		tvName2 = (TextView) mview.findViewById(R.id.tvName2);
		tvName3 = (TextView) mview.findViewById(R.id.tvName3);
		tvName4 = (TextView) mview.findViewById(R.id.tvName4);
		
		// Decoded once per view creation. Each batch of display calls sets one of these as the
		// BitmapUtils default loading image just before it runs.
		loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		loadingBitmapAD = BitmapFactory.decodeResource(getResources(), R.drawable.recommend_adv_loading);
		videoBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.catdetail_btnbg);
		
		// Each tile is bound to its image, its frame and its highlight background; the image view
		// is the one that takes focus and clicks.
		new1=(ImageView)mview.findViewById(R.id.television1m);
		need1=(ImageView)mview.findViewById(R.id.television2m);
		active1=(ImageView)mview.findViewById(R.id.television3m);
		new_fl=(FrameLayout)mview.findViewById(R.id.recommend_new_fl);
		need_fl=(FrameLayout)mview.findViewById(R.id.recommend_need_fl);
		active_fl=(FrameLayout)mview.findViewById(R.id.recommend_active_fl);
		new_bg=(ImageView)mview.findViewById(R.id.recommend_new_bg);
		need_bg=(ImageView)mview.findViewById(R.id.recommend_need_bg);
		active_bg=(ImageView)mview.findViewById(R.id.recommend_active_bg);
		new1.setOnFocusChangeListener(this);
		need1.setOnFocusChangeListener(this);
		active1.setOnFocusChangeListener(this);
		new1.setOnClickListener(this);
		need1.setOnClickListener(this);
		active1.setOnClickListener(this);
		
		 adv1=(ImageView)mview.findViewById(R.id.tl_recommendadv1);
		 adv2=(ImageView)mview.findViewById(R.id.tl_recommendadv2);
		 adv3=(ImageView)mview.findViewById(R.id.tl_recommendadv3);
		 adv4=(ImageView)mview.findViewById(R.id.tl_recommendadv4);
		 adv1_fl=(FrameLayout)mview.findViewById(R.id.recommend_adv1_fl);
		 adv2_fl=(FrameLayout)mview.findViewById(R.id.recommend_adv2_fl);
		 adv3_fl=(FrameLayout)mview.findViewById(R.id.recommend_adv3_fl);
		 adv4_fl=(FrameLayout)mview.findViewById(R.id.recommend_adv4_fl);
		 adv1_bg=(ImageView)mview.findViewById(R.id.recommend_adv1_bg);
		 adv2_bg=(ImageView)mview.findViewById(R.id.recommend_adv2_bg);
		 adv3_bg=(ImageView)mview.findViewById(R.id.recommend_adv3_bg);
		 adv4_bg=(ImageView)mview.findViewById(R.id.recommend_adv4_bg);
		 adv1.setOnFocusChangeListener(this);
		 adv2.setOnFocusChangeListener(this);
		 adv3.setOnFocusChangeListener(this);
		 adv4.setOnFocusChangeListener(this);
		 adv1.setOnClickListener(this);
		 adv2.setOnClickListener(this);
		 adv3.setOnClickListener(this);
		 adv4.setOnClickListener(this);
		
		 // These only show icons; focus and clicks are registered on the appNbig views below.
		 app1=(ImageView)mview.findViewById(R.id.recommend_app1_bg);
		 app2=(ImageView)mview.findViewById(R.id.recommend_app2_bg);
		 app3=(ImageView)mview.findViewById(R.id.recommend_app3_bg);
		 app4=(ImageView)mview.findViewById(R.id.recommend_app4_bg);
		 app5=(ImageView)mview.findViewById(R.id.recommend_app5_bg);
		 app6=(ImageView)mview.findViewById(R.id.recommend_app6_bg);
		 
		 app1name=(TextView)mview.findViewById(R.id.app1_name);
		 app2name=(TextView)mview.findViewById(R.id.app2_name);
		 app3name=(TextView)mview.findViewById(R.id.app3_name);
		 app4name=(TextView)mview.findViewById(R.id.app4_name);
		 app5name=(TextView)mview.findViewById(R.id.app5_name);
		 app6name=(TextView)mview.findViewById(R.id.app6_name);

		 app1class=(TextView)mview.findViewById(R.id.app1_class);
		 app2class=(TextView)mview.findViewById(R.id.app2_class);
		 app3class=(TextView)mview.findViewById(R.id.app3_class);
		 app4class=(TextView)mview.findViewById(R.id.app4_class);
		 app5class=(TextView)mview.findViewById(R.id.app5_class);
		 app6class=(TextView)mview.findViewById(R.id.app6_class);

		 app1_fl=(FrameLayout)mview.findViewById(R.id.app1_fl);
		 app2_fl=(FrameLayout)mview.findViewById(R.id.app2_fl);
		 app3_fl=(FrameLayout)mview.findViewById(R.id.app3_fl);
		 app4_fl=(FrameLayout)mview.findViewById(R.id.app4_fl);
		 app5_fl=(FrameLayout)mview.findViewById(R.id.app5_fl);
		 app6_fl=(FrameLayout)mview.findViewById(R.id.app6_fl);
		 app1bg=(ImageView)mview.findViewById(R.id.app1bg);
		 app2bg=(ImageView)mview.findViewById(R.id.app2bg);
		 app3bg=(ImageView)mview.findViewById(R.id.app3bg);
		 app4bg=(ImageView)mview.findViewById(R.id.app4bg);
		 app5bg=(ImageView)mview.findViewById(R.id.app5bg);
		 app6bg=(ImageView)mview.findViewById(R.id.app6bg);
		 
		 
		 // Only these six app views, the three tiles and the four banners get listeners, so they
		 // are the only ids the two switch statements receive.
		 app1big=(ImageView)mview.findViewById(R.id.recommend_app1);
		 app2big=(ImageView)mview.findViewById(R.id.recommend_app2);
		 app3big=(ImageView)mview.findViewById(R.id.recommend_app3);
		 app4big=(ImageView)mview.findViewById(R.id.recommend_app4);
		 app5big=(ImageView)mview.findViewById(R.id.recommend_app5);
		 app6big=(ImageView)mview.findViewById(R.id.recommend_app6);
		 app1big.setOnFocusChangeListener(this);
		 app2big.setOnFocusChangeListener(this);
		 app3big.setOnFocusChangeListener(this);
		 app4big.setOnFocusChangeListener(this);
		 app5big.setOnFocusChangeListener(this);
		 app6big.setOnFocusChangeListener(this);
		 app1big.setOnClickListener(this);
		 app2big.setOnClickListener(this);
		 app3big.setOnClickListener(this);
		 app4big.setOnClickListener(this);
		 app5big.setOnClickListener(this);
		 app6big.setOnClickListener(this);

		 
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends page timing under the same simple class name that onResume starts, so the analytics
		// calls pair up.
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());  
		MobclickAgent.onPause(getActivity()); 
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts page timing; the name must match the one in onPause for the pair to line up.
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); 
		MobclickAgent.onResume(getActivity()); 
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// An exception from clean is caught and printed so onDestroy still completes.
		try{
			clean();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void initData2() {
		// A null result skips only the app request; the banner request and the tile icons below
		// still run.
		ub  = Constants.getApp(nameType);
		if(ub != null){
			// The callback runs later, so apks stays null until the response is parsed; onClick
			// guards against that.
			httpUtils.send(HttpMethod.GET, ub.getUrl(), new RequestCallBack<String>() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String t = responseInfo.result;
					// The anonymous TypeToken subclass captures the generic type List<Apk> so the
					// parser can build typed elements.
					Type type = new TypeToken<List<Apk>>() {
					}.getType();
					apks = (ArrayList<Apk>) GsonUtil.json2List(t, type);
					// If parsing yields null the callback returns at once, and the app slots keep
					// their placeholders.
					if (null != apks) {
						bitmapUtils.configDefaultLoadingImage(loadingBitmap);
						// Loops over the whole list, but only indices 0 to 5 match a case. With 4
						// entries, app1 to app4 are filled and app5 and app6 stay unchanged;
						// entries past the sixth are ignored.
						for (int i = 0; i < apks.size(); i++) {
							switch (i) {
							case 0:
								// A null entry leaves its slot untouched, and the matching click
								// case also checks for null before opening anything.
								if (apks.get(0) != null) {
									// The icon path from the server is appended to a fixed media
									// base address.
									bitmapUtils.display(
											app1,
											"http://file.tvstore.example/media"
													+ apks.get(0).apkIconURL);
									app1name.setText(apks.get(0).apkName);
									app1class.setText(apks.get(0).apkCategoryName);
								}
								break;
							case 1:
								if (apks.get(1) != null) {
									bitmapUtils.display(
											app2,
											"http://file.tvstore.example/media"
													+ apks.get(1).apkIconURL);
									app2name.setText(apks.get(1).apkName);
									app2class.setText(apks.get(1).apkCategoryName);
								}
								break;
							case 2:
								if (apks.get(2) != null) {
									bitmapUtils.display(
											app3,
											"http://file.tvstore.example/media"
													+ apks.get(2).apkIconURL);									app3name.setText(apks.get(2).apkName);
									app3class.setText(apks.get(2).apkCategoryName);
								}
									break;
							case 3:
								if (apks.get(3) != null) {
									bitmapUtils.display(
											app4,
											"http://file.tvstore.example/media"
													+ apks.get(3).apkIconURL);								
									app4name.setText(apks.get(3).apkName);
									app4class.setText(apks.get(3).apkCategoryName);
								}
								break;
							case 4:
								if (apks.get(4) != null) {
									bitmapUtils.display(
											app5,
											"http://file.tvstore.example/media"
													+ apks.get(4).apkIconURL);								
									app5name.setText(apks.get(4).apkName);
									app5class.setText(apks.get(4).apkCategoryName);
								}
								break;
							case 5:
								if (apks.get(5) != null) {
									bitmapUtils.display(
											app6,
											"http://file.tvstore.example/media"
													+ apks.get(5).apkIconURL);									
									app6name.setText(apks.get(5).apkName);
									app6class.setText(apks.get(5).apkCategoryName);
								}
								break;
							}
						}
					} else
						return;
				}
	
				// Failure is ignored; the app slots keep whatever the layout shows.
				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
			
		}
		// Fixed banner endpoint, independent of ub. The two requests share httpUtils and
		// bitmapUtils and may complete in either order.
		String url="http://list.tvstore.example/pandoraweb-openapi/androidData/findMarketDataByChannel2014/647/8/1";
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				Type type = new TypeToken<List<Apkg>>() {
				}.getType();
				// Parsed before the emptiness check, so wk may be set to null here.
				wk = (ArrayList<Apkg>) GsonUtil.json2List(t, type);
				
				
				// Stops on an empty body, a null parse result or an empty list, leaving all four
				// banners as laid out.
				if(StringUtil.empty(t)||wk ==null ||wk.size() <= 0){
					return;
				}
				// Banners use their own placeholder, separate from the one for app icons.
				bitmapUtils.configDefaultLoadingImage(loadingBitmapAD);
				// Only indices 0 to 3 fill slots. An entry with a null or empty image_url keeps
				// its slot and caption unchanged. For example, if entry 1 has no image, tvName2
				// keeps its old text, but clicking adv2 still opens entry 1, because onClick
				// checks only for null.
				for (int i = 0; i < wk.size(); i++) {
					switch (i) {
					case 0:
						if (wk.get(i) != null && !TextUtils.isEmpty(wk.get(i).image_url)) {
							bitmapUtils.display(
									adv1,
									"http://file.tvstore.example/media"
											+ wk.get(i).image_url);
							name=wk.get(i).content_name;
							// The caption text is set here, but it is shown only while its banner
							// has focus (see showOnFocusAnimation).
							tvName1.setText(name);
						}
						break;
					case 1:
						if (wk.get(i) != null && !TextUtils.isEmpty(wk.get(i).image_url)) {
							bitmapUtils.display(
									adv2,
									"http://file.tvstore.example/media"
											+ wk.get(i).image_url);			
							name=wk.get(i).content_name;
							tvName2.setText(name);
						}
						break;
					case 2:
						if (wk.get(i) != null && !TextUtils.isEmpty(wk.get(i).image_url)) {
							bitmapUtils.display(
								adv3,
									"http://file.tvstore.example/media"
											+ wk.get(i).image_url);	
							name=wk.get(i).content_name;
							tvName3.setText(name);
						}
						break;
					case 3:
						if (wk.get(i) != null && !TextUtils.isEmpty(wk.get(i).image_url)) {
							bitmapUtils.display(
									adv4,
									"http://file.tvstore.example/media"
											+ wk.get(i).image_url);
							name=wk.get(i).content_name;
							tvName4.setText(name);
						}
						break;
					}
				}
				
			}
		});
		// Set synchronously, before either callback can run, so the two tile icons below use this
		// placeholder.
		bitmapUtils.configDefaultLoadingImage(videoBitmap1);
		// A missing key leaves the tile with its layout image; no lookup is made for active1.
		String live = MyApplication.hashLoge.get("电视直播");
		if(live != null){
			bitmapUtils.display(new1,"http://file.tvstore.example/media"+live);
		}
		String video = MyApplication.hashLoge.get("视频聚合");
		if(video != null){
			bitmapUtils.display(need1,"http://file.tvstore.example/media"+video);
		}
	}
	
	/**
	 * 释放内存
	 */
	public synchronized void clean(){
		// Each bitmap is recycled only if it is present and not yet recycled, and then nulled, so
		// a second call to clean does nothing.
		if(loadingBitmapAD != null && !loadingBitmapAD.isRecycled()){
			loadingBitmapAD.recycle();
			loadingBitmapAD =null;
		}
		
		if(loadingBitmap != null && !loadingBitmap.isRecycled()){
			loadingBitmap.recycle();
			loadingBitmap =null;
		}
		
		if(videoBitmap1 != null && !videoBitmap1.isRecycled()){
			videoBitmap1.recycle();
			videoBitmap1 = null;
		}
		
	}
	

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Each case zooms the view and shows its background on focus, and reverses both on blur.
		// Only the banner cases pass a caption to show or hide.
		switch (v.getId()) {
		case R.id.recommend_app1:
			if (hasFocus) {
				showOnFocusAnimation(app1big, app1bg,app1_fl,null);
			} else {
				showLooseFocusAinimation(app1big, app1bg,null);
			}
			break;
		case R.id.recommend_app3:
			if (hasFocus) {
				showOnFocusAnimation(app3big, app3bg,app3_fl,null);
			} else {
				showLooseFocusAinimation(app3big, app3bg,null);
			}
			break;
		case R.id.recommend_app4:
			if (hasFocus) {
				showOnFocusAnimation(app4big, app4bg,app4_fl,null);
			} else {
				showLooseFocusAinimation(app4big, app4bg,null);
			}
			break;
		case R.id.recommend_app6:
			if (hasFocus) {
				showOnFocusAnimation(app6big, app6bg,app6_fl,null);
			} else {
				showLooseFocusAinimation(app6big, app6bg,null);
			}
			break;
		case R.id.recommend_app2:
			if (hasFocus) {
				showOnFocusAnimation(app2big, app2bg,app2_fl,null);
			} else {
				showLooseFocusAinimation(app2big, app2bg,null);
			}
			break;
		case R.id.recommend_app5:
			if (hasFocus) {
				showOnFocusAnimation(app5big, app5bg,app5_fl,null);
			} else {
				showLooseFocusAinimation(app5big, app5bg,null);
			}
			break;
			case R.id.television1m:
				if(hasFocus){
					// Only the live tile reports to the application manager on focus; the other
					// views only animate.
					MyApplication.getinstance().getManager().SetObjectNum("fmodulerecommend");
					showOnFocusAnimation(new1, new_bg,new_fl,null);
				}else{
					showLooseFocusAinimation(new1, new_bg,null);
				}
				break;
			case R.id.tl_recommendadv1:
				if(hasFocus){
					// The caption is made visible with the zoom and hidden again on blur, so
					// banner names appear only while focused.
					showOnFocusAnimation(adv1, adv1_bg,adv1_fl,tvName1);
				}else{
					showLooseFocusAinimation(adv1, adv1_bg,tvName1);
				}
				break;
			case R.id.tl_recommendadv2:
				if(hasFocus){
					showOnFocusAnimation(adv2, adv2_bg,adv2_fl,tvName2);
				}else{
					showLooseFocusAinimation(adv2, adv2_bg,tvName2);
				}
				break;
			case R.id.tl_recommendadv3:
				if(hasFocus){
					showOnFocusAnimation(adv3, adv3_bg,adv3_fl,tvName3);
				}else{
					showLooseFocusAinimation(adv3, adv3_bg,tvName3);
				}
				break;
			case R.id.tl_recommendadv4:
				if(hasFocus){
					showOnFocusAnimation(adv4, adv4_bg,adv4_fl,tvName4);
				}else{
					showLooseFocusAinimation(adv4, adv4_bg,tvName4);
				}
				break;
			case R.id.television2m:
				if(hasFocus){
					showOnFocusAnimation(need1, need_bg,need_fl,null);
				}else{
					showLooseFocusAinimation(need1, need_bg,null);
				}
				break;
			case R.id.television3m:
				if(hasFocus){
					showOnFocusAnimation(active1, active_bg,active_fl,null);
				}else{
					showLooseFocusAinimation(active1, active_bg,null);
				}
				break;
		}
		
	}
	

	@Override
	public void onClick(View v) {
		// Shared by the six app cases; each case builds a fresh intent only after its bounds check
		// passes.
		Intent apint = null;
		switch (v.getId()) {
			case R.id.recommend_app1:
				// The analytics event fires before the guard, so clicks on empty slots are still
				// counted.
				MobclickAgent.onEvent(getActivity(), "Movies_appone");
				// Each app case needs size greater than its index and a non-null entry. With 3
				// apps loaded, clicking slot 4 logs the event but opens nothing.
				if (apks!= null && apks.size()>0 && apks.get(0)!=null) {
					apint = new Intent(getActivity(), AppDetails.class);
					apint.putExtra("apk", apks.get(0));
					// App slots send Tag 10 and random 0, while banners send Tag 1 and a value
					// taken from click_times; AppDetails receives both extras.
					apint.putExtra("Tag", 10);
					apint.putExtra("random", 0);
					apint.putExtra("secondname", "影视页6个推荐应用1");
					startActivity(apint);
				}
				break;
			case R.id.recommend_app3:
				MobclickAgent.onEvent(getActivity(), "Movies_appthree");
				if (apks!= null && apks.size()>2 && apks.get(2)!=null) {
					apint = new Intent(getActivity(), AppDetails.class);
					apint.putExtra("apk", apks.get(2));
					apint.putExtra("Tag", 10);
					apint.putExtra("random", 0);
					apint.putExtra("secondname", "影视页6个推荐应用3");
					startActivity(apint);
				}
				break;
			case R.id.recommend_app4:
				MobclickAgent.onEvent(getActivity(), "Movies_appfour");
				if (apks!= null && apks.size()>3 && apks.get(3)!=null) {
					apint = new Intent(getActivity(), AppDetails.class);
					apint.putExtra("apk", apks.get(3));
					apint.putExtra("Tag", 10);
					apint.putExtra("random", 0);
					apint.putExtra("secondname", "影视页6个推荐应用4");
					startActivity(apint);
				}
				break;
			case R.id.recommend_app6:
				MobclickAgent.onEvent(getActivity(), "Movies_appsix");
				if (apks!= null && apks.size()>5 && apks.get(5)!=null) {
					apint = new Intent(getActivity(), AppDetails.class);
					apint.putExtra("apk", apks.get(5));
					apint.putExtra("Tag", 10);
					apint.putExtra("random", 0);
					apint.putExtra("secondname", "影视页6个推荐应用6");
					startActivity(apint);
				}
				break;
			case R.id.recommend_app2:
				MobclickAgent.onEvent(getActivity(), "Movies_apptwo");
				if (apks!= null && apks.size()>1 && apks.get(1)!=null) {
					apint = new Intent(getActivity(), AppDetails.class);
					apint.putExtra("apk", apks.get(1));
					apint.putExtra("Tag", 10);
					apint.putExtra("random", 0);
					apint.putExtra("secondname", "影视页6个推荐应用2");
					startActivity(apint);
				}
				break;
			case R.id.recommend_app5:
				MobclickAgent.onEvent(getActivity(), "Movies_appfive");
				if (apks!= null && apks.size()>4 && apks.get(4)!=null) {
					apint = new Intent(getActivity(), AppDetails.class);
					apint.putExtra("apk", apks.get(4));
					apint.putExtra("Tag", 10);
					apint.putExtra("random", 0);
					apint.putExtra("secondname", "影视页6个推荐应用5");
					startActivity(apint);
				}
				break;
			case R.id.television1m:
				MobclickAgent.onEvent(getActivity(), "Lives");
				// The live and aggregation tiles open the same activity and differ only in the How
				// extra, 11 here and 12 for the aggregation tile.
				intent=new Intent(getActivity(),VideoLookActivity.class);
				intent.putExtra("How", 11);
				startActivity(intent);
			break;
			
			case R.id.tl_recommendadv1:
				MobclickAgent.onEvent(getActivity(), "Movies_adone");
				if(wk!=null&&wk.size()>0&&wk.get(0)!=null){
					// random comes from click_times when it is present, otherwise 22. For example,
					// click_times 57 sends 57, and null sends 22.
					int randoms=0;
					if(wk.get(0).click_times!=null){
						randoms=wk.get(0).click_times;
					}else{
						randoms=22;
					}
					intad = new Intent(getActivity(), AppDetails.class);
					// A banner entry is passed under the same "apk" key as the app entries, so
					// AppDetails receives either type under that key.
					intad.putExtra("apk", wk.get(0));
					intad.putExtra("Tag", 1);
					intad.putExtra("random", randoms);
					intad.putExtra("secondname", "影视广告位1");
					startActivity(intad);
					
				}
				break;
			case R.id.tl_recommendadv2:
				MobclickAgent.onEvent(getActivity(), "Movies_adtwo");
				if(wk!=null&&wk.size()>1&&wk.get(1)!=null){
					int randoms=0;
					if(wk.get(1).click_times!=null){
						randoms=wk.get(1).click_times;
					}else{
						randoms=22;
					}
					intad = new Intent(getActivity(), AppDetails.class);
					intad.putExtra("apk", wk.get(1));
					intad.putExtra("Tag", 1);
					intad.putExtra("random", randoms);
					intad.putExtra("secondname", "影视广告位2");
					startActivity(intad);
				}
				break;
			case R.id.tl_recommendadv3:
				MobclickAgent.onEvent(getActivity(), "Movies_adthree");
				if(wk!=null&&wk.size()>2&&wk.get(2)!=null){
					int randoms=0;
					if(wk.get(2).click_times!=null){
						randoms=wk.get(2).click_times;
					}else{
						randoms=22;
					}
					intad = new Intent(getActivity(), AppDetails.class);
					intad.putExtra("apk", wk.get(2));
					intad.putExtra("Tag", 1);
					intad.putExtra("random", randoms);
					intad.putExtra("secondname", "影视广告位3");
					startActivity(intad);
				}
				break;
			case R.id.tl_recommendadv4:
				MobclickAgent.onEvent(getActivity(), "Movies_adfour");
				if(wk!=null&&wk.size()>3&&wk.get(3)!=null){
					int randoms=0;
					if(wk.get(3).click_times!=null){
						randoms=wk.get(3).click_times;
					}else{
						randoms=22;
					}
					intad = new Intent(getActivity(), AppDetails.class);
					intad.putExtra("apk", wk.get(3));
					intad.putExtra("Tag", 1);
					intad.putExtra("random", randoms);
					intad.putExtra("secondname", "影视广告位4");
					startActivity(intad);
				}
				break;
			case R.id.television2m:
				MobclickAgent.onEvent(getActivity(), "Polymerization");
				intent=new Intent(getActivity(),VideoLookActivity.class);
				intent.putExtra("How", 12);
				startActivity(intent);
			break;
			case R.id.television3m:
				MobclickAgent.onEvent(getActivity(), "Movies_rank");
				// The ranking tile opens ChartApp with types 111 and a fixed secondname, whatever
				// data has loaded.
				Intent apint6 = new Intent(getActivity(), ChartApp.class);//整体排行
				apint6.putExtra("types", 111);
				apint6.putExtra("secondname", "smoduleappsystem");
				startActivity(apint6);
				break;
				 
		}

	}
	
	/**
	 * view获得焦点时的动画
	 */
	private void showOnFocusAnimation(final ImageView ones,final ImageView twos,FrameLayout fl,TextView name) {
		// Raising the frame first keeps the zoomed tile from being covered by siblings drawn after
		// it.
		fl.bringToFront();
		// Scales from 1.0 to 1.1 on both axes with duration 100. The attributes are set on the
		// shared instance right before createAnimation reads them.
		animEffect.setAttributs(1.0f, 1.1f, 1.0f, 1.1f, 100);
		Animation anim = animEffect.createAnimation();
		anim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The highlight fades in only after the zoom finishes, not at the same moment.
				twos.startAnimation(animEffect.alphaAnimation(0f, 1f, 150, 0));
				twos.setVisibility(View.VISIBLE);
			}
		});
		// Only the banner cases pass a caption; the other callers pass null.
		if(name != null){
			name.setVisibility(View.VISIBLE);
		}
		ones.startAnimation(anim);
	}
	
	/**
	 * 失去焦点时的动画
	 */
	private void showLooseFocusAinimation(ImageView ones,ImageView twos,TextView name) {
		// Mirrors the focus zoom, 1.1 back to 1.0 with the same duration, while the background and
		// caption disappear at once without a fade.
		animEffect.setAttributs(1.1f, 1.0f, 1.1f, 1.0f, 100);
		ones.startAnimation(animEffect.createAnimation());
		twos.setVisibility(View.GONE);
		if(name != null){
			name.setVisibility(View.GONE);
		}
	}

	
	
}
