/*
 * Lists APK files returned by Utils.queryFilterAppInfo and lets the user install, delete one, or
 * delete all of them. The query runs on a worker thread, and a Handler message moves control back
 * to the UI thread. There the list is split into ViewPager pages of up to eight AllAppMcontroll
 * tiles. A click on a tile is matched back to its list entry through the vdatas map, and a confirm
 * dialog is opened for it. After a delete, or on returning from the installer, the activity
 * finishes and starts a new copy of itself, so the list is rebuilt from disk rather than patched
 * in place.
 */
package tv.priratix.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.priratix.app.R;
import tv.priratix.app.adapter.GuidePageAdapter;
import tv.priratix.app.config.AppInfoData;
import tv.priratix.app.utils.FileUtils;
import tv.priratix.app.view.ScaleAnimEffect;
import tv.priratix.app.util.Utils;
import tv.priratix.app.view.AllAppMcontroll;
import tv.priratix.app.view.Mana_GridView;

public class ApkManage extends Activity implements View.OnClickListener ,View.OnFocusChangeListener{
	public static final String TAG = "ApkManage";
	private Mana_GridView mgridview;
	private LayoutInflater inflater;
	/**
	 * Stays null until the worker thread's query returns, so click handlers that read it must wait
	 * for the load. Index i of this list is the tile stored under key (i+1) in vdatas.
	 */
	private List<AppInfoData> mlistAppInfo;
	private ImageButton delete_all;

	private Button right;

	ImageView imagebg;

	public int n=0;

	/**
	 * Set only when the installer intent is launched, so that the next onResume rebuilds the
	 * screen and shows the new install state.
	 */
	private boolean isfoc;
	boolean imgflag;
	private TextView number;
	private ProgressBar loadingPb;
	/**
	 * Maps the 1-based tile position as a string ("1", "2", ...) to its tile view, so onClick can
	 * find the list entry for a clicked view by identity.
	 */
	private HashMap<String, View> vdatas;
	private int pagenum;
	private int nowpage;
	/**
	 * Holds the first tile of each page, keyed by 1-based page number.
	 */
	private SparseArray<View> focusview;
	private ViewPager pager;
	private GuidePageAdapter adapter;
	private List<View> fviews;
	List<String> path,path4;
	private ScaleAnimEffect  animEffect=new ScaleAnimEffect();
	int tag=0;
	//界面初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitleFullScreen(this);
		// setSystemUiVisibility exists from API 11, and this check applies it from API 12 up.
		if(Build.VERSION.SDK_INT>11){
			//防止无聊的状态导航键跳出来了
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		setContentView(R.layout.apk_manage);
		inflater = LayoutInflater.from(this);
		isfoc=false;
		initUI();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		// Restarts the activity after the installer returns, so install flags and icons are
		// queried again. super.onResume must still run, because Android throws if an activity
		// skips it.
		if(isfoc){
			finish();
			//重新刷新
			Intent intentf = new Intent(ApkManage.this,ApkManage.class);
			startActivity(intentf);
		}

		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (path!=null) {
			path.clear();
		}
		if (path4!=null) {
			path4.clear();
		}
		cleanbutton();
		super.onDestroy();
	}
	private void cleanbutton(){
	    Iterator<Map.Entry<String, View>> iter = vdatas.entrySet().iterator();
	   
	    while (iter.hasNext()) {
	        Map.Entry<String, View> entry = iter.next();
	        String key = entry.getKey();
	        View value = entry.getValue();
	}}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
/*****初始化变量和数据***/
	private void initUI() {
		fviews = new ArrayList<View>();
		vdatas = new HashMap<String, View>();
		pager = (ViewPager) findViewById(R.id.ScrollLayoutTest);
		loadingPb = (ProgressBar) findViewById(R.id.gda_loading_pb);
		delete_all =(ImageButton)findViewById(R.id.img2);
        number =(TextView) findViewById(R.id.ma_numb);
        delete_all.setOnClickListener(this);
        delete_all.setOnFocusChangeListener(this);
        delete_all.requestFocus();
        right=(Button) findViewById(R.id.right);
        right.setOnClickListener(this);
		pager.setVisibility(View.VISIBLE);
		loadingPb.setVisibility(View.VISIBLE);
		// The package query runs off the UI thread. If it throws, no message is sent, initData
		// never runs and the spinner stays visible.
		new Thread() {
			public void run() {
				try {
					mlistAppInfo = Utils.queryFilterAppInfo(ApkManage.this); 
					handler.sendEmptyMessage(1);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * Created as a field during activity construction on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadingPb.setVisibility(View.GONE);
				pager.setVisibility(View.VISIBLE);
				initData();
				break;
			}
			// Runs for every message, so the spinner is hidden even for codes other than 1.
			loadingPb.setVisibility(View.GONE);
			pager.setVisibility(View.VISIBLE);

		}

	};
	/**
	 * 初始化数据方法
	 */
	private void initData() {
		// With no packages, the only way forward is the dialog whose button closes the activity.
		if (mlistAppInfo.size() < 1) {
			NoAPkDialog();
		} else

		{
				fullGrid();
		}

	}
	public void fullGrid() {
		// Clears any earlier pages before the count label and pages are rebuilt.
		pager.removeAllViews();
		number.setText(" 共"+ mlistAppInfo.size() + "个安装包");
		if(mlistAppInfo.size()<9){
			right.setVisibility(View.GONE);
		}
		if(mlistAppInfo.size()<=9)
		{right.setVisibility(View.GONE);}
		else
		{right.setVisibility(View.GONE);}

		if (mlistAppInfo.size() == 0) {
			loadingPb.setVisibility(View.GONE);
		} else {
			loadingPb.setVisibility(View.GONE);
			pager.setVisibility(View.VISIBLE);
			addPageData();
		}
	}
	/**
	 * 添加数据源===设置viewpager数据
	 * 
	 */
	private void addPageData() {
		nowpage=0;
		
		focusview = null;
		// Rebuilt on each call so stale first-tile references from a previous layout are dropped.
		focusview = new SparseArray<View>();
		adapter = new GuidePageAdapter(fviews);
		pager.setAdapter(adapter);
		// ==================Gridview============
		int datasize = mlistAppInfo.size();
		pagenum=0;
		if (datasize > 0) {
			int startnum = 0;
			int i, f;
			int k = 0;
			int lastnum = 0;
			// Page math with eight tiles per page. For 20 items, 20 % 8 = 4, so pagenum = 20/8 + 1
			// = 3 and lastnum = 20 - 16 = 4. For 16 items, pagenum = 2 and lastnum = 8. In the
			// single-page case lastnum is not read, because the loop runs over datasize.
			if (datasize <= 8) {
				pagenum = 1;
				lastnum = datasize % 8;
			} else {
				if (datasize % 8 == 0) {
					pagenum = datasize / 8;
					lastnum = 8;
				} else {
					pagenum = (int) Math.floor(datasize / 8) + 1;
					lastnum = datasize - (pagenum - 1) * 8;
				}
			}

			if (pagenum == 1) {
				startnum = 0;
				mgridview = new Mana_GridView(ApkManage.this);
				for (f = 0; f < datasize; f++) {
					startnum++;
					// The view id is built by string concatenation, not addition: startnum 5 gives
					// "1011235", which parses to 1011235.
					int id = Integer.valueOf("101123" + startnum);
					AllAppMcontroll button = new AllAppMcontroll(ApkManage.this,2);
					button.setId(id);
					button.setFocusable(false);
					button.setFocusableInTouchMode(false);
					button.setOnFocusChangeListener(this);
					button.setOnClickListener(this);
					mgridview.addView(button);
					// startnum has already been incremented, so keys are 1-based and match the
					// lookup (i+1) in onClick.
					vdatas.put(startnum + "", button);

					// startnum - 1 equals f here, so the icon and the name come from the same
					// entry.
					button.getImageview().setImageDrawable(
							mlistAppInfo.get(startnum - 1).getAppicon());
					button.getTextview().setText(
							mlistAppInfo.get(f).getAppname());
					RelativeLayout	layouts = button.getlayout1();
					if(!mlistAppInfo.get(startnum - 1).isInstal())//判断是否安装
					layouts.setBackgroundResource(R.drawable.apkmana); 
					// Only the first tile is recorded, under page key 1.
					if (f == 0) {
						focusview.put(f + 1, button);
					}
				}
				adapter.addData(mgridview);
				adapter.notifyDataSetChanged();
	
			} else {
				for (int n = 0; n < pagenum; n++) {
					// startnum starts at the page offset (n*8) and is incremented before each use,
					// so page 2 holds items 9–16 with keys "9"–"16".
					startnum = n * 8;
					mgridview = new Mana_GridView(ApkManage.this);
					if (n == pagenum - 1) {
						k = lastnum;
					} else {
						k = 8;
					}
					for (i = 0; i < k; i++) {
						startnum++;
						int id = Integer.valueOf("101123" + startnum);

						AllAppMcontroll button = new AllAppMcontroll(
								ApkManage.this,2);
						button.setId(id);
						button.setFocusable(false);
						button.setFocusableInTouchMode(false);
						button.setOnFocusChangeListener(this);
						button.setOnClickListener(this);
						mgridview.addView(button);
						vdatas.put(startnum + "", button);
						button.getImageview().setImageDrawable(
								mlistAppInfo.get(startnum - 1).getAppicon());
						button.getTextview().setText(
								mlistAppInfo.get(startnum - 1).getAppname());
						RelativeLayout layouts = button.getlayout1();
						      if(!mlistAppInfo.get(startnum- 1).isInstal())//判断是否安装
						    	  layouts.setBackgroundResource(R.drawable.apkmana); 
								
						if (i == 0) {
							// Records the first tile of page n under key n+1.
							focusview.put(n + 1, button);
						}
					}
					adapter.addData(mgridview);

				}
				// A single notify after all pages are added, then the pager is reset to the first
				// page.
				adapter.notifyDataSetChanged();
				pager.setCurrentItem(0);
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
					
						// Keeps the current page index for the rest of the activity.
						nowpage=arg0;
						
						if(arg0==0&&mlistAppInfo.size()<=8)
						{
							right.setVisibility(View.GONE);
						}
						else
						{
						setVisibility();
						}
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
	private void setVisibility()
	{
		if ((pager.getCurrentItem()+1)==pagenum) 
		{
			right.setVisibility(View.GONE);
		}
		else
		{	 if (pager.getCurrentItem()==0&&pagenum>=3)
				{	
			     right.setVisibility(View.GONE);
				}
		else if((pager.getCurrentItem()+2)==pagenum)
		{
			right.setVisibility(View.GONE);	
		}
			else
			{
				right.setVisibility(View.GONE);
			}
		}
			 

	}
	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// finish() is called here, and the event still goes to super, which handles back as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img2://点击进行全部删除
			// Before the first load completes the list is null, and the delete-all click is
			// ignored.
			if(mlistAppInfo!=null)
			{
				  path4=new ArrayList<String>();
                  // Queries the package list again on the UI thread, so the paths reflect what is
                  // on disk now rather than when the grid was built.
                  mlistAppInfo=Utils.queryFilterAppInfo(ApkManage.this);           
                  for(int j=0;j<mlistAppInfo.size();j++)
                  {
                	  path4.add(mlistAppInfo.get(j).getApppath());
                  }
                  // An empty fresh list shows a toast instead of the confirm dialog.
                  if(path4.size()<1)
                  {Toast.makeText(getApplicationContext(), "条件不符合", Toast.LENGTH_LONG).show();}
                  else
                  {
                	 
                	 DeleteAllDialog(path4);
                }
			}
			break;

		
		default:
			for (int i = 0; i <mlistAppInfo.size(); i++) 
		    {
				// Finds the clicked tile by comparing view identity against each stored tile. Keys
				// are 1-based, so entry i pairs with key i+1.
				if (v == vdatas.get((i+1)+""))
				{ //删除弹出层
					// Installed entries get the delete dialog. Entries not installed get the
					// install dialog, which can also delete.
					if(mlistAppInfo.get(i).isInstal())
				deletediog(mlistAppInfo.get(i).getAppname(),	mlistAppInfo.get(i).getApppath());
					else
						intall(mlistAppInfo.get(i).getAppname(), mlistAppInfo.get(i).getAppicon(), mlistAppInfo.get(i).getApppath(), mlistAppInfo.get(i).getApppackage());//安装
                  }
		    }
			break;
		}
	

	}
	@Override
	public void onFocusChange(View view, boolean has) {
		// Only the delete-all button is handled by id. Every other view that reports focus here
		// goes to fun, which casts it to AllAppMcontroll.
		switch ((view.getId())) {
		case R.id.img2:
			
			if(has){
				delete_all.setImageResource(R.drawable.null_clear_ed);
			}else{
				delete_all.setImageResource(R.drawable.null_clear);
			}
			break;

		default:
			fun(view);
			break;
		}

	}
	//无安装包提示
		 private void NoAPkDialog() {		        
			// The dialog's only button closes both the dialog and the activity.
			final Dialog noUpdateDialog = new Dialog(this, R.style.FullScreenDialog);
				   LinearLayout  ll = (LinearLayout) inflater.inflate(R.layout.noapkdialog_layout1, null);
				   Button submit =(Button) ll.findViewById(R.id.submit);
				   WindowManager.LayoutParams lp = noUpdateDialog.getWindow().getAttributes();
					lp.dimAmount = 0.55f;  //设置昏暗度
					noUpdateDialog.getWindow().setAttributes(lp);
					noUpdateDialog.getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	           submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					noUpdateDialog.dismiss();
					ApkManage.this.finish();
					
				}
			});;
			noUpdateDialog.setContentView(ll); 
		    noUpdateDialog.show();
		}
	  private void DeleteAllDialog(final List<String> pathall){
		final Dialog exitDialog = new Dialog(this, R.style.FullScreenDialog);
			LinearLayout  ll = (LinearLayout) inflater.inflate(R.layout.delete_layout, null);
			Button submit =(Button) ll.findViewById(R.id.submit);
			Button cancel =(Button) ll.findViewById(R.id.cancel);
			WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
			lp.dimAmount = 0.55f;  //设置昏暗度
			exitDialog.getWindow().setAttributes(lp);
			exitDialog.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击确定
					for (int i = 0; i < pathall.size(); i++)
					{
						// Deletes each path in list order. Utils.deleteFile is called once per
						// entry before the activity restarts to show the remaining files.
						Utils.deleteFile(pathall.get(i));
					}
					exitDialog.dismiss();
					ApkManage.this.finish();
					Intent upd = new Intent(ApkManage.this, ApkManage.class);
					startActivity(upd);
				}
			});;
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//点击取消
					exitDialog.dismiss();
				}
			});
			exitDialog.setContentView(ll);
			exitDialog.show();
			// Focus goes to confirm once the dialog is shown, so a D-pad select confirms by
			// default.
			submit.requestFocus();
		}
	     private void intall(String name,Drawable icoss,final String pathstall,String pkg)
	     {
			final Dialog exitDialog = new Dialog(this, R.style.FullScreenDialog);//弹出层
			final	LinearLayout  ll = (LinearLayout) inflater.inflate(R.layout.intall_item_layout, null);
			final Button submit =(Button) ll.findViewById(R.id.submit);
			Button cancel =(Button) ll.findViewById(R.id.cancel);
			TextView apk=(TextView)ll.findViewById(R.id.apkname);
			ImageView myico=(ImageView)ll.findViewById(R.id.intallico);
			myico.setImageDrawable(icoss);
			apk.setText(""+name);
			WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
			lp.dimAmount = 0.55f;  //设置昏暗度
			exitDialog.getWindow().setAttributes(lp);
			exitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                  // The cancel button deletes the APK file and then restarts the activity, so the
                  // list drops the removed file.
                  Utils.deleteFile(pathstall);
					exitDialog.dismiss();
					ApkManage.this.finish();
					Intent intentf = new Intent(ApkManage.this,ApkManage.class);
					startActivity(intentf);
				}
			});;
			submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点击安装
					isfoc=true;
					Intent	intent =new Intent("android.intent.action.VIEW");
					intent.setDataAndType(Uri.parse("file://"+pathstall), "application/vnd.android.package-archive");
					startActivity(intent);
					exitDialog.dismiss();
				}
			});
				exitDialog.setContentView(ll);
				exitDialog.show();
				submit.requestFocus();
		
	     }
	     private void deletediog(String inst,final String deleapk){
				final Dialog exitDialog = new Dialog(this, R.style.FullScreenDialog);
				LinearLayout  ll = (LinearLayout) inflater.inflate(R.layout.delet_install_layout, null);
				Button submit =(Button) ll.findViewById(R.id.submit);
				Button cancel =(Button) ll.findViewById(R.id.cancel);
				TextView nums = (TextView) ll.findViewById(R.id.mytext);//设置标题
				nums.setText("是否删除"+inst+"?");
				WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
				lp.dimAmount = 0.55f;  //设置昏暗度
				exitDialog.getWindow().setAttributes(lp);
				exitDialog.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletes the single file, then restarts the activity to reload the list.
						Utils.deleteFile(deleapk);
						exitDialog.dismiss();
						ApkManage.this.finish();
						Intent intentf = new Intent(ApkManage.this,ApkManage.class);
						startActivity(intentf);
					}
				});;
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						exitDialog.dismiss();
					}
				});
				exitDialog.setContentView(ll);
				exitDialog.show();
				submit.requestFocus();
			}

	     /**
	      * Returns false when the lookup throws, for example when the package is not present. It
	      * returns true only when package info is found.
	      */
	     boolean isInstall(String packagename) {
				PackageInfo packageInfo;
				try {
					packageInfo = getPackageManager().getPackageInfo(packagename, 1);	
				} catch (Exception e) {
					e.printStackTrace();
					packageInfo = null;
				}
				if (packageInfo == null) {// 判断
					return false;
				} else {
					return true;
				}
			}

	//动画效果
		private void fun(View view) {
			// Tiles keep their highlight on layout1, so the background swap targets that child
			// rather than the tile itself.
			AllAppMcontroll mcontroll = (AllAppMcontroll) view;
			final RelativeLayout layout = mcontroll.getlayout1();
			// On focus, the checked background is set when the animation starts. On loss of focus,
			// the plain background is set at once, before the animation runs.
			if (view.isFocused()) {
				
				animEffect.setAttributs(1.0f,1.0f, 1.0f, 1.0f, 50);
				final Animation anim=animEffect.createAnimation();
				anim.setAnimationListener(new Animation.AnimationListener() {				
					@Override
					public void onAnimationStart(Animation animation) {
						layout.setBackgroundResource(R.drawable.appbg_checkto);
						
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
					   
					}
				});
				view.startAnimation(anim);
			} else {
				
				layout.setBackgroundResource(R.drawable.appbg);
				animEffect.setAttributs(1.0f,1.0f, 1.0f,  1.0f, 50);
				view.startAnimation(animEffect.createAnimation());
			}
			
		}
		private String getDownPkgFullPathName(String pkgName) {
			if(pkgName != null) {
				// Builds the path under FileUtils.FILE_DOWNLOAD: for "a.b" it returns
				// FILE_DOWNLOAD + "a.b.apk". A null name returns null.
				return FileUtils.FILE_DOWNLOAD + pkgName + ".apk";
			}
			return null;
		}
}
