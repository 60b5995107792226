/*
 * Builds a tool-management screen of eight focusable image tiles and sends each click either to
 * another activity or to a separately installed component. onCreateView inflates the layout,
 * initViews wires the listeners, initBase fills two random counters and creates the HTTP client,
 * and initData fetches the Apk list in the background for startDetails to use later. The
 * acceleration and cleaning tiles first check whether their component package is installed. If it
 * is, they launch it and hide a hint layout a second later through the Handler; if not, they start
 * one download, guarded by static flags in Constants. A focus change scales the tile and fades in
 * its highlight image.
 */
package tv.priratix.app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.tv9i.kan.app.push.PushActivity;
import tv.priratix.app.apk.download.DownStore;
import tv.priratix.app.file.manager.AppUpdateActivity;
import tv.priratix.app.R;
import tv.priratix.app.api.Constants;
import tv.priratix.app.config.Apk;
import tv.priratix.app.config.UrlBean;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.view.ScaleAnimEffect;

/**
 * Acts as the click and focus listener for all eight tiles and dispatches on the view id.
 */
public class Manage_end extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    private View mview;
    private ImageView imag1, imag2, imag3, imag4, imag5, imag6, imag7, imag11;
	private ImageView bg1, bg2, bg3, bg4, bg5, bg6, bg7, bg11;
	private LinearLayout ll_lj, ll_js;
	private RelativeLayout rltext;
	private RelativeLayout rltext2;
	FrameLayout fy1, fy2, fy3, fy4, fy5, fy6, fy7, fy11;
													
	private Context mContext;
	private Intent inte;
    ImageView managefbg = null;
	/**
	 * Both animation helpers share this one effect object, and setAttributs overwrites its scale
	 * values, so each helper sets them immediately before createAnimation.
	 */
	ScaleAnimEffect animEffect = new ScaleAnimEffect();
	// 加速组件包名
	private String acceleration = "tv.priratix.app.acceleration";											

	// 垃圾清理
	private String rubbish = "tv.priratix.app.clean";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mview = inflater.inflate(R.layout.activity_manage_apps, null);
		mContext = getActivity();
        managefbg =(ImageView)mview.findViewById(R.id.managefbg);
        // initViews must run first because the later steps write into views it finds; initBase
        // must come before initData, which reads the nameType and httpUtils set there.
        initViews();
        initBase();
        initData();
        return mview;
	}

 private void initBase() {
	 // Math.random() lies in [0,1), so this value is 3 to 6; for example, 0.9 gives 3 + 3.6 = 6.6,
	 // which is truncated to 6.
	 int minute = (int) (3 +  Math.random() * (4 ));
	 randomNumTextFind(R.id.text_Acceleration, minute);
	 // Uses the same scheme for the cleaning hint with a range of 5 to 9; for example, 0.5 gives
	 // 7.5, which is shown as 7.
	 int minute2 = (int) (5 +  Math.random() * (5 ));
	 randomNumTextFind(R.id.text_clean, minute2);
	 // This category key is used both to look up the list URL in Constants and as the "message"
	 // extra passed to DownStore.
	 nameType = "管理工具";
	 httpUtils = new HttpUtils();
 }
 private void initData() {
	 // When Constants has no entry for the category, no request is made and apks stays null.
	 urlBean = Constants.getApp(nameType);
	 if(urlBean != null){
		 // The request is asynchronous, so apks is null until onSuccess runs and startDetails
		 // falls back to its built-in paths.
		 httpUtils.send(HttpRequest.HttpMethod.GET, urlBean.getUrl(), new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String t = responseInfo.result;
					// 使用TypeToken需要导包 import com.google.gson.reflect.TypeToken;
					Type type = new TypeToken<List<Apk>>() {
					}.getType();
					// Replaces the whole list; startDetails reads index 0 for the acceleration
					// component and index 1 for the cleaner.
					apks = (ArrayList<Apk>) GsonUtil.json2List(t, type);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A failure is only logged, so apks keeps its previous value.
					Log.i("--","失败"+msg);
				}
			});
	 }
 }
	/**
	 * Writes the number as text into the TextView with the given id inside mview, so the layout
	 * must already be inflated.
	 */
	private void randomNumTextFind(int r_text,int minute) {
		TextView textView = (TextView) mview.findViewById(r_text);
		textView.setText(String.valueOf(minute));
	}
 
	private void initViews() {
		rltext = (RelativeLayout) mview.findViewById(R.id.rltext);
		rltext2 = (RelativeLayout) mview.findViewById(R.id.rltext2);							

		ll_lj = (LinearLayout) mview.findViewById(R.id.ll_lj);
		ll_js = (LinearLayout) mview.findViewById(R.id.ll_js);
		fy1 = (FrameLayout) mview.findViewById(R.id.mag1);
		fy11 = (FrameLayout) mview.findViewById(R.id.mag11);
		fy2 = (FrameLayout) mview.findViewById(R.id.mag2);
		fy3 = (FrameLayout) mview.findViewById(R.id.mag3);
		fy4 = (FrameLayout) mview.findViewById(R.id.mag4);
		fy5 = (FrameLayout) mview.findViewById(R.id.mag5);
		fy6 = (FrameLayout) mview.findViewById(R.id.mag6);
		fy7 = (FrameLayout) mview.findViewById(R.id.mag7);
		bg1 = (ImageView) mview.findViewById(R.id.magbg1);
		bg11 = (ImageView) mview.findViewById(R.id.magbg11);
		bg2 = (ImageView) mview.findViewById(R.id.magbg2);
		bg3 = (ImageView) mview.findViewById(R.id.magbg3);
		bg4 = (ImageView) mview.findViewById(R.id.magbg4);
		bg5 = (ImageView) mview.findViewById(R.id.magbg5);
		bg6 = (ImageView) mview.findViewById(R.id.magbg6);
		bg7 = (ImageView) mview.findViewById(R.id.magbg7);
		imag1 = (ImageView) mview.findViewById(R.id.manapp1);
		imag11 = (ImageView) mview.findViewById(R.id.manapp11);
		imag2 = (ImageView) mview.findViewById(R.id.manapp2);
		imag3 = (ImageView) mview.findViewById(R.id.manapp3);
		imag4 = (ImageView) mview.findViewById(R.id.manapp4);
		imag5 = (ImageView) mview.findViewById(R.id.manapp5);
		imag6 = (ImageView) mview.findViewById(R.id.manapp6);
		imag7 = (ImageView) mview.findViewById(R.id.manapp7);

		imag1.setOnClickListener(this);
		imag1.setOnFocusChangeListener(this);
		
		imag11.setOnClickListener(this);
		imag11.setOnFocusChangeListener(this);

		imag2.setOnClickListener(this);
		imag2.setOnFocusChangeListener(this);

		imag3.setOnClickListener(this);
		imag3.setOnFocusChangeListener(this);

		imag4.setOnClickListener(this);
		imag4.setOnFocusChangeListener(this);

		imag5.setOnClickListener(this);
		imag5.setOnFocusChangeListener(this);

		imag6.setOnClickListener(this);
		imag6.setOnFocusChangeListener(this);

		imag7.setOnClickListener(this);
		imag7.setOnFocusChangeListener(this);					
		// Gives the first tile its initial focus, which fires onFocusChange and starts its enlarge
		// animation right away.
		imag1.requestFocus();									

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause so the analytics agent can time
		// each visit to this screen.
		MobclickAgent.onPageStart("ManageApps");
		MobclickAgent.onResume(getActivity());

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ManageApps");
		MobclickAgent.onPause(getActivity());
	}
	
	private List<Apk> apks;	//apk集合
	private HttpUtils httpUtils;
	private String nameType;	//分类
	private UrlBean urlBean = null;
	/**
	 * Chooses the download URL for component index go, where 0 is acceleration and 1 is the
	 * cleaner, and opens DownStore with it.
	 */
	private void startDetails(int go) {
		// Falls back to a fixed path when the server list has not arrived or is too short; for
		// example, a one-entry list with go = 1 gives size 1 <= 1 and uses the fixed cleaner path.
		if(apks == null || apks.size() <= go){
			String appName = null;
			if(go == 0){
				appName = "/upload/apk/1423554937364xingheAcceleration_guanwang.apk";
			}else if(go == 1){
				appName = "/upload/apk/1423816678181xingheClean.apk";
			}
			
			Intent intent = new Intent(mContext, DownStore.class);
			intent.putExtra("downloadUrl", "http://file.xinghetv.example/xinghe" + appName);
			intent.putExtra("message", nameType);
			// DownStore receives the index as "ids" along with the category, so both sides must
			// use the same index scheme.
			intent.putExtra("ids", go);
			startActivity(intent);
			Toast.makeText(mContext, "开始下载星河组件", 1).show();
		}else{
			Intent intent = new Intent(mContext, DownStore.class);
			intent.putExtra("downloadUrl", "http://file.xinghetv.example/xinghe" + apks.get(go).apkUrl);
			intent.putExtra("message", nameType);
			intent.putExtra("ids", go);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manapp1:
			MobclickAgent.onEvent(getActivity(), "Tvspeed");
			// If the component is installed, it is launched and its hint is hidden one second
			// later.
			if(isInstall(acceleration)){		
				myVisibility(12301);
				openApp(acceleration);
			}else if(Constants.jiasu){
				Constants.jiasu = false;
				startDetails(0);
			}else{
				Toast.makeText(mContext, "正在下载星河组件", 1).show();
			}
			break;
		case R.id.manapp2:
			MobclickAgent.onEvent(getActivity(), "ClearMemoryActivity_click");
			if(isInstall(rubbish)){	
				myVisibility(12302);
				openApp(rubbish);
			}else if(Constants.laji){
				Constants.laji = false;
				startDetails(1);
			}else{
				Toast.makeText(mContext, "正在下载星河组件", 1).show();
			}
			break;
		case R.id.manapp3:
			MobclickAgent.onEvent(getActivity(), "SoftManagerActivity_click");
			inte = new Intent(getActivity(), SoftManagerActivity.class);
			startActivity(inte);

			break;
		case R.id.manapp4:
			MobclickAgent.onEvent(getActivity(), "SoftUpdata");
			Intent in1 = new Intent(getActivity(), AppUpdateActivity.class);
			startActivity(in1);
			break;
		case R.id.manapp5:
			MobclickAgent.onEvent(getActivity(), "ApkManage_click");
			inte = new Intent(getActivity(), ApkManage.class);
			startActivity(inte);
			break;
		case R.id.manapp6:			
			MobclickAgent.onEvent(getActivity(), "WebSiteActivity_click");
			inte = new Intent(getActivity(), WebSiteActivity.class);
			startActivity(inte);
			break;
		case R.id.manapp7:
			MobclickAgent.onEvent(getActivity(), "AntivirusActivity_click");
			inte = new Intent(getActivity(), AntivirusActivity.class);
			startActivity(inte);
			break;
		case R.id.manapp11:
			MobclickAgent.onEvent(getActivity(), "TViphone_click");// 手机遥控器
			Intent intPush = new Intent(getActivity(),PushActivity.class);				
			startActivity(intPush);
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View vi, boolean has) {
		switch (vi.getId()) {
		case R.id.manapp1:
			if (has) {
				// Records this module name on the application-wide manager each time the first
				// tile gains focus.
				MyApplication.getinstance().getManager().SetObjectNum("fmodulemanager");
				showOnFocusAnimation(rltext, bg1, fy1);
				// Only the first tile turns focus back on for the second and third tiles.
				imag2.setFocusable(true);
				imag3.setFocusable(true);
			} else
				showLooseFocusAinimation(rltext, bg1);
			break;
		case R.id.manapp2:
			if (has) {
				// For the first two tiles, the text layouts rltext and rltext2 are scaled instead
				// of the image.
				showOnFocusAnimation(rltext2, bg2, fy2);
			} else
				showLooseFocusAinimation(rltext2, bg2);
			break;
		case R.id.manapp3:
			if (has)
				showOnFocusAnimation(imag3, bg3, fy3);
			else
				showLooseFocusAinimation(imag3, bg3);
			break;
		case R.id.manapp4:
			if (has)
				showOnFocusAnimation(imag4, bg4, fy4);
			else
				showLooseFocusAinimation(imag4, bg4);
			break;
		case R.id.manapp5:
			if (has)
				showOnFocusAnimation(imag5, bg5, fy5);
			else
				showLooseFocusAinimation(imag5, bg5);
			break;
		case R.id.manapp6:
			if (has)
				showOnFocusAnimation(imag6, bg6, fy6);
			else
				showLooseFocusAinimation(imag6, bg6);
			break;
		case R.id.manapp7:
			if (has)
				showOnFocusAnimation(imag7, bg7, fy7);
			else
				showLooseFocusAinimation(imag7, bg7);
			break;
		case R.id.manapp11:
			if (has)
				showOnFocusAnimation(imag11, bg11, fy11);
			else
				showLooseFocusAinimation(imag11, bg11);
		default:
			break;
		}
	}

	/**
	 * Brings the tile's frame forward so the enlarged view draws over its neighbours. It then
	 * scales ones up over 100 ms (x to 1.1, y to 1.08), and only when that ends fades twos in over
	 * 150 ms.
	 */
	private void showOnFocusAnimation(View ones, final ImageView twos, FrameLayout fl) {
		fl.bringToFront();
		animEffect.setAttributs(1.0f, 1.1f, 1.0f, 1.08f, 100);
		Animation anim = animEffect.createAnimation();
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				twos.startAnimation(animEffect.alphaAnimation(0, 1, 150, 0));
				twos.setVisibility(View.VISIBLE);
			}
		});
		ones.startAnimation(anim);
	}

	/**
	 * Reverses the scale from 1.1 back to 1.0 over 100 ms and hides the highlight at once, without
	 * waiting for the animation to finish.
	 */
	private void showLooseFocusAinimation(final View ones, final ImageView twos) {
		animEffect.setAttributs(1.1f, 1.0f, 1.1f, 1.0f, 100);
		ones.startAnimation(animEffect.createAnimation());
		twos.setVisibility(View.GONE);

	}

    /**
     * Reports installation by whether the package manager can return info for the package; for an
     * unknown package it throws, which is caught and turned into false.
     */
    boolean isInstall(String packagename ) {
		// 判断是否安装
		PackageInfo packageInfo;
		try {
			packageInfo = getActivity().getPackageManager().getPackageInfo(packagename, 1);
		} catch (Exception e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
    }

	/**
	 * Looks up the package's launcher activity and starts it with an explicit component.
	 */
	private void openApp(String packageName) {// 启动应用程序的方法
		try {
			PackageInfo pi = getActivity().getPackageManager().getPackageInfo(packageName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);

			List<ResolveInfo> apps = getActivity().getPackageManager().queryIntentActivities(resolveIntent, 0);

			// If the package has no launcher activity, the list is empty and next() throws; the
			// catch below then only logs.
			ResolveInfo ri = apps.iterator().next();
			if (ri != null) {
				String packageName1 = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;
				Intent intent2 = new Intent(Intent.ACTION_MAIN);
				intent2.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName(packageName1, className);
				intent2.setComponent(cn);
				startActivity(intent2);
			}
		} catch (Exception e) {
			Log.d("ManageApp", "启动失败！");
		}
	}

	/**
	 * Sends the message after 1000 ms from a one-shot Timer thread; the task cancels its own timer
	 * after sending so that thread ends.
	 */
	private void myVisibility(final int handleMessage) {
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(handleMessage);
				timer.cancel();
			}
		};
		timer.schedule(task, 1000);
	}

	/**
	 * A Handler made without arguments binds to the looper of the thread that creates it, so
	 * handleMessage runs there and not on the Timer thread, which lets it change views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int i = msg.what;
			switch (i) {
			// 12301 comes from the acceleration tile and hides ll_js; 12302 comes from the
			// cleaning tile and hides ll_lj.
			case 12301:
				ll_js.setVisibility(View.GONE);
				break;
			case 12302:
				ll_lj.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

}
