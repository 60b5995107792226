/*
 * A full-screen category screen for a D-pad device. Five category RadioButtons act as a tab bar: a
 * click on one switches the embedded TabHost to its tab. Each tab's content is an
 * AppClassifyActivity, started with a category index from 0 to 4 and a label. The int field TAG
 * holds the selected category (1 to 5) and links three handlers: onClick sets it, onFocusChange
 * reads it to choose colours, and onKeyDown sends it to the Handler so the chosen button gets its
 * highlight colour back. A separate search button opens AppSearchActivity.
 */
package tv.priratix.app.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

import tv.priratix.app.search.AppSearchActivity;
import tv.priratix.app.R;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.util.Utils;

/**
 * 游戏分类
 * 
 */
public class GameClass2 extends TabActivity implements
		TabHost.OnTabChangeListener, View.OnFocusChangeListener, View.OnClickListener {

	/**
	 * Assigned in initTabView, so setCurrentTabByTag in onCreate and onClick only work after
	 * initUI has run.
	 */
	private TabHost mTabHost;// Tab
	/**
	 * Recycled by clean() only when it is non-null and not already recycled.
	 */
	private Bitmap bebg = null;
	private ImageView catbg;
	/**
	 * Decoded from a drawable in initUI and recycled by clean() when the activity is destroyed.
	 */
	private Bitmap loadingBitmapBG = null;
	private BitmapUtils bitmapUtils;
	/**
	 * Each category button maps to one tab and one TAG value: xiuxian1=1, tafang2=2, moni3=3,
	 * chuangguan4=4, dating5=5.
	 */
	private RadioButton search,dating5,xiuxian1,tafang2,moni3,chuangguan4;//搜索按钮
	/**
	 * Taken from the "How" extra of the starting Intent; it defaults to 0 when the extra is
	 * absent.
	 */
	private int how;
	
	/**
	 * The selected category, 1 to 5 as mapped above. It starts at 1 to match the tab chosen in
	 * onCreate. It is also sent as the Handler message code, so its values must stay equal to the
	 * Handler's cases 1 to 5.
	 */
	private int TAG=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Utils.noTitleFullScreen(GameClass2.this);
		// The navigation-bar hiding flag is applied only when the SDK level is above 11; on 11 and
		// below this step is skipped.
		final int sdk_Version = android.os.Build.VERSION.SDK_INT;
		if (sdk_Version > 11) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		// The layout must be set before initUI, because initUI looks up every button and the
		// TabHost by id.
		setContentView(R.layout.game_class2);

		// The value read here is stored in a field; the tabs built below set their own "How"
		// extras.
		how = getIntent().getIntExtra("How", 0);
		bitmapUtils = new BitmapUtils(GameClass2.this);
		
		// initUI finds the buttons first and builds the tabs second, so mTabHost exists when the
		// next line picks the starting tab.
		initUI();//初始化界面
		mTabHost.setCurrentTabByTag("xiuxian");//默认选择
		// Message 11 asks for focus on xiuxian1 again half a second later; case 11 is the only
		// Handler case that moves focus.
		handler.sendEmptyMessageDelayed(11, 500);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the shared MyApplication.wl flag equals 1 on resume, the screen finishes instead of
		// showing again.
		if (MyApplication.wl==1) {
			finish();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	/**
	 * 初始化界面
	 */
	private void initUI() {
		
		loadingBitmapBG = BitmapFactory.decodeResource(getResources(),
				R.drawable.test);
		// The buttons must be found before initTabView runs, because it puts these button
		// references into the list it passes to every tab.
		imitateTabClick();
		initTabView();
	}

	
	
	/**
	 * 初始化TAB
	 */
	private void initTabView() {
		// The list holds the five category buttons at positions 0 to 4. The same list goes to
		// every tab's activity under "listb".
		ArrayList<Object> listm = new ArrayList<Object>();// TAB按钮集合
		listm.add(0, xiuxian1);
		listm.add(1, tafang2);
		listm.add(2, moni3);
		listm.add(3, chuangguan4);
		listm.add(4, dating5);

		// TabActivity expects a TabHost with id android.R.id.tabhost. setup() must run before any
		// addTab call when the host is found with findViewById.
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabHost.setFocusable(false);

		// Each tab has a tag that onClick uses to select it, an empty label with the appx_bg icon,
		// and an AppClassifyActivity Intent. The pairs are xiuxian=0, tafang=1, moni=2,
		// chuangguan=3 and qipai=4. The fifth tag, qipai, belongs to the dating5 button.
		TabHost.TabSpec tab1 = mTabHost
				.newTabSpec("xiuxian")
				.setIndicator("",getResources().getDrawable(R.drawable.appx_bg))
				.setContent(
						new Intent(this, AppClassifyActivity.class)
								.putExtra("listb", listm).putExtra("How", 0).putExtra("secondname", "休闲益智手柄"));
		mTabHost.addTab(tab1);

		TabHost.TabSpec tab2 = mTabHost
				.newTabSpec("tafang")
				.setIndicator("",getResources().getDrawable(R.drawable.appx_bg))
				.setContent(
						new Intent(this, AppClassifyActivity.class)
								.putExtra("listb", listm).putExtra("How", 1).putExtra("secondname", "极限竞速手柄"));
		mTabHost.addTab(tab2);

		TabHost.TabSpec tab3 = mTabHost
				.newTabSpec("moni")
				.setIndicator("",getResources().getDrawable(R.drawable.appx_bg))
				.setContent(
						new Intent(this, AppClassifyActivity.class)
						.putExtra("listb", listm).putExtra("How", 2).putExtra("secondname", "动作冒险手柄"));
		mTabHost.addTab(tab3);

		// With setFocusable(false) above, this keeps the host itself from taking focus, so D-pad
		// focus stays on the RadioButtons.
		mTabHost.setFocusableInTouchMode(false);
		TabHost.TabSpec tab4 = mTabHost
				.newTabSpec("chuangguan")
				.setIndicator("",getResources().getDrawable(R.drawable.appx_bg))
				.setContent(
						new Intent(this, AppClassifyActivity.class)
								.putExtra("listb", listm).putExtra("How", 3).putExtra("secondname", "大型网游"));
		mTabHost.addTab(tab4);

		TabHost.TabSpec tab5 = mTabHost
				.newTabSpec("qipai")
				.setIndicator("",getResources().getDrawable(R.drawable.appx_bg))
				.setContent(
						new Intent(this, AppClassifyActivity.class)
								.putExtra("listb", listm).putExtra("How", 4).putExtra("secondname", "游戏大厅"));
		mTabHost.addTab(tab5);

		// onTabChanged has an empty body, so all repainting on a tab switch happens in onClick.
		mTabHost.setOnTabChangedListener(this);
	}

	
	/**
	 * 初始化itemview
	 */
	private void imitateTabClick() {
		catbg = ((ImageView) findViewById(R.id.gameclas2_bg));
		search = ((RadioButton) findViewById(R.id.tabs_game00));//搜索
		// xiuxian1 takes focus as soon as it is found, before the other buttons are looked up.
		// onCreate requests this focus again through the Handler.
		xiuxian1 = ((RadioButton) findViewById(R.id.tabs_game22));//休闲
		//进入游戏，首个焦点在第二项上
		xiuxian1.requestFocus();
		tafang2 = ((RadioButton) findViewById(R.id.tabs_game23));//塔防
		moni3 = ((RadioButton) findViewById(R.id.tabs_game24));//模拟、
		chuangguan4 = ((RadioButton) findViewById(R.id.tabs_game25));//闯关
		dating5 = ((RadioButton) findViewById(R.id.tabs_game21));//大厅
	
		// 设置按钮监听  焦点获取
		search.setOnFocusChangeListener(this);
		// All six buttons send both focus changes and clicks to this activity, which tells them
		// apart by view id.
		dating5.setOnFocusChangeListener(this);
		xiuxian1.setOnFocusChangeListener(this);
		tafang2.setOnFocusChangeListener(this);
		moni3.setOnFocusChangeListener(this);
		chuangguan4.setOnFocusChangeListener(this);
		// 设置按钮监听  点击获取
		search.setOnClickListener(this);
		dating5.setOnClickListener(this);
		xiuxian1.setOnClickListener(this);
		tafang2.setOnClickListener(this);
		moni3.setOnClickListener(this);
		chuangguan4.setOnClickListener(this);
	}

	/**
	 * Tab更改
	 */
	@Override
	public void onTabChanged(String chan) {
	}

	/** 焦点获取 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each category case runs three steps. First, if one of the other four category buttons
		// has focus, this button is coloured from TAG: background plus highlight colour when it is
		// the selected one, plain colour otherwise. Second, on gaining focus it always gets the
		// background and highlight colour. Third, on losing focus its background is cleared and
		// all five buttons go back to the plain colour.
		switch (v.getId()) {
		// On gaining focus, search switches to its selected drawable and, unless TAG is 1, sets
		// xiuxian1 to the plain colour. On losing focus it goes back to the normal drawable.
		case R.id.tabs_game00://搜索获取焦点
			if (hasFocus) {
				v.requestFocus();
				search.setBackgroundResource(R.drawable.apptwo_serch_se);
				if (TAG!=1) {
					//休闲第一个
					xiuxian1.setTextColor(getResources().getColor(
							R.color.appchu));
				}
				
				
			} else {
				search.setBackgroundResource(R.drawable.apptwo_serch);
			}
			break;
		case R.id.tabs_game22://休闲获取焦点
			// This check runs for both gain and loss callbacks, because it looks at the other
			// buttons' focus and not at hasFocus.
			if (dating5.hasFocus() || tafang2.hasFocus() || moni3.hasFocus()
					|| chuangguan4.hasFocus()) {//其中一个都有焦点
				if (TAG==1) {
					xiuxian1.setBackgroundResource(R.drawable.appx_bg);
					xiuxian1.setTextColor(getResources().getColor(
							R.color.appxuan));
				}else {
					xiuxian1.setTextColor(getResources().getColor(
							R.color.appchu));
				}
				
			}
			// Both TAG branches apply the same background and colour, so a focused button is
			// highlighted whatever the selection.
			if (hasFocus) {
				v.requestFocus();
				if (TAG==1) {
					xiuxian1.setBackgroundResource(R.drawable.appx_bg);
					xiuxian1.setTextColor(getResources().getColor(
									R.color.appxuan));
				}else {
					xiuxian1.setBackgroundResource(R.drawable.appx_bg);
					xiuxian1.setTextColor(getResources().getColor(
							R.color.appxuan));
				}
				
			} else {
				// Losing focus also turns the selected button's text plain. The right-key message
				// in onKeyDown is the path in this class that restores its highlight colour.
				xiuxian1.setBackgroundResource(R.color.transparent);
					dating5.setTextColor(getResources()
							.getColor(R.color.appchu));
					xiuxian1.setTextColor(getResources().getColor(
							R.color.appchu));
					tafang2.setTextColor(getResources()
							.getColor(R.color.appchu));
					moni3.setTextColor(getResources().getColor(R.color.appchu));
					chuangguan4.setTextColor(getResources().getColor(
							R.color.appchu));
			}
			break;
		/**
		 * 塔防
		 */
		case R.id.tabs_game23:
			// Same pattern as above for tafang2, which is highlighted on the first check only when
			// TAG is 2.
			if (dating5.hasFocus() || xiuxian1.hasFocus() || moni3.hasFocus()
					|| chuangguan4.hasFocus()) {
				if (TAG==2) {
					tafang2.setBackgroundResource(R.drawable.appx_bg);
					tafang2.setTextColor(getResources().getColor(
							R.color.appxuan));
				}else {
					tafang2.setTextColor(getResources().getColor(
							R.color.appchu));
				}
				
			}
			if (hasFocus) {
				v.requestFocus();
				if (TAG==2) {
					tafang2.setBackgroundResource(R.drawable.appx_bg);
					tafang2.setTextColor(getResources().getColor(
							R.color.appxuan));
				}else {
					tafang2.setBackgroundResource(R.drawable.appx_bg);
					tafang2.setTextColor(getResources().getColor(
							R.color.appxuan));
				}
				
			} else {
				tafang2.setBackgroundResource(R.color.transparent);
					dating5.setTextColor(getResources()
							.getColor(R.color.appchu));
					xiuxian1.setTextColor(getResources().getColor(
							R.color.appchu));
					tafang2.setTextColor(getResources()
							.getColor(R.color.appchu));
					moni3.setTextColor(getResources().getColor(R.color.appchu));
					chuangguan4.setTextColor(getResources().getColor(
							R.color.appchu));

			}
			break;
		/**
		 * 模拟
		 */
		case R.id.tabs_game24:
			// Same pattern for moni3, which uses TAG value 3.
			if (dating5.hasFocus() || xiuxian1.hasFocus() || tafang2.hasFocus()
					|| chuangguan4.hasFocus()) {
				if (TAG==3) {
					moni3.setBackgroundResource(R.drawable.appx_bg);
					moni3.setTextColor(getResources().getColor(
							R.color.appxuan));
				}else {
					moni3.setTextColor(getResources().getColor(
							R.color.appchu));
				}
				
			}
			if (hasFocus) {
				//获取焦点
				v.requestFocus();
				if (TAG==3) {
					moni3.setBackgroundResource(R.drawable.appx_bg);
					moni3.setTextColor(getResources().getColor(
							R.color.appxuan));
				}else {
					moni3.setBackgroundResource(R.drawable.appx_bg);
					moni3.setTextColor(getResources().getColor(
							R.color.appxuan));
				}
				
			} else {
				moni3.setBackgroundResource(R.color.transparent);
					dating5.setTextColor(getResources()
							.getColor(R.color.appchu));
					xiuxian1.setTextColor(getResources().getColor(
							R.color.appchu));
					tafang2.setTextColor(getResources()
							.getColor(R.color.appchu));
					moni3.setTextColor(getResources().getColor(R.color.appchu));
					chuangguan4.setTextColor(getResources().getColor(
							R.color.appchu));

			}
			break;
		/**
		 * 闯关
		 */
		case R.id.tabs_game25:
			// Same pattern for chuangguan4, which uses TAG value 4.
			if (dating5.hasFocus() || xiuxian1.hasFocus() || tafang2.hasFocus()
					|| moni3.hasFocus()) {
				if (TAG==4) {
					
					chuangguan4.setBackgroundResource(R.drawable.appx_bg);
					chuangguan4.setTextColor(getResources().getColor(
							R.color.appxuan));
				}else {
					chuangguan4.setTextColor(getResources().getColor(
							R.color.appchu));
				}
				
			}
			if (hasFocus) {
				v.requestFocus();
				if (TAG==4) {
					chuangguan4.setBackgroundResource(R.drawable.appx_bg);
					chuangguan4.setTextColor(getResources().getColor(
							R.color.appxuan));
				}else {
					chuangguan4.setBackgroundResource(R.drawable.appx_bg);
					chuangguan4.setTextColor(getResources().getColor(
							R.color.appxuan));
				}
				
			} else {
				chuangguan4.setBackgroundResource(R.color.transparent);
					dating5.setTextColor(getResources()
							.getColor(R.color.appchu));
					xiuxian1.setTextColor(getResources().getColor(
							R.color.appchu));
					tafang2.setTextColor(getResources()
							.getColor(R.color.appchu));
					moni3.setTextColor(getResources().getColor(R.color.appchu));
					chuangguan4.setTextColor(getResources().getColor(
							R.color.appchu));

			}
			break;
		/**
		 * 棋牌
		 */
		case R.id.tabs_game21:
			// dating5 uses TAG value 5 and is linked to the tab tagged "qipai". Its check lists
			// the four other category buttons.
			if (xiuxian1.hasFocus() || tafang2.hasFocus() || moni3.hasFocus()
					|| chuangguan4.hasFocus()) {
				if (TAG==5) {
					dating5.setBackgroundResource(R.drawable.appx_bg);
					dating5.setTextColor(getResources().getColor(
							R.color.appxuan));
				}else {
					dating5.setTextColor(getResources().getColor(
							R.color.appchu));
				}
				
			}
			if (hasFocus) {
				v.requestFocus();
				if (TAG==5) {
					dating5.setBackgroundResource(R.drawable.appx_bg);
					dating5.setTextColor(getResources().getColor(
							R.color.appxuan));
				}else {
					dating5.setBackgroundResource(R.drawable.appx_bg);
					dating5.setTextColor(getResources().getColor(
							R.color.appxuan));
				}
				
			} else {
				dating5.setBackgroundResource(R.color.transparent);
					dating5.setTextColor(getResources()
							.getColor(R.color.appchu));
					xiuxian1.setTextColor(getResources().getColor(
							R.color.appchu));
					tafang2.setTextColor(getResources()
							.getColor(R.color.appchu));
					moni3.setTextColor(getResources().getColor(R.color.appchu));
					chuangguan4.setTextColor(getResources().getColor(
							R.color.appchu));

			}
			break;
		}
	}

	

	// 图片回收
	public synchronized void clean() {
		// Each bitmap is recycled only if it exists and is not yet recycled, then set to null, so
		// a second call does nothing.
		if (loadingBitmapBG != null && !loadingBitmapBG.isRecycled()) {
			loadingBitmapBG.recycle();
			loadingBitmapBG = null;
		}
		if (bebg != null && !bebg.isRecycled()) {
			bebg.recycle();
			bebg = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The bitmaps are freed before the superclass tears down the activity.
		clean();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, but the event is still passed on to super.onKeyDown below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Sends TAG as the message code, so the Handler gives the selected button its highlight
		// colour again. For example, with TAG 3 message 3 recolours moni3. The key still reaches
		// super, so focus moves as usual.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			handler.sendEmptyMessage(TAG);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Each category case sets TAG, switches the tab by tag, gives its own button the
		// background and highlight colour, sets the other four to the plain colour and takes
		// focus.
		switch (v.getId()) {
		// Search opens AppSearchActivity without changing TAG or the current tab.
		case R.id.tabs_game00:
			Intent intent = new Intent(GameClass2.this, AppSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.tabs_game22://休闲
			// TAG is set before requestFocus at the end of this case, because a focus change calls
			// onFocusChange, which reads TAG.
			TAG=1;
			mTabHost.setCurrentTabByTag("xiuxian");
			xiuxian1.setBackgroundResource(R.drawable.appx_bg);
			xiuxian1.setTextColor(getResources().getColor(
					R.color.appxuan));
			tafang2.setTextColor(getResources().getColor(R.color.appchu));
			moni3.setTextColor(getResources().getColor(R.color.appchu));
			chuangguan4.setTextColor(getResources().getColor(R.color.appchu));
			dating5.setTextColor(getResources().getColor(R.color.appchu));
			xiuxian1.requestFocus();
			break;
		case R.id.tabs_game23://塔防
			TAG=2;
			mTabHost.setCurrentTabByTag("tafang");
			tafang2.setBackgroundResource(R.drawable.appx_bg);
			tafang2.setTextColor(getResources().getColor(R.color.appxuan));
			dating5.setTextColor(getResources().getColor(R.color.appchu));
			xiuxian1.setTextColor(getResources().getColor(R.color.appchu));
			moni3.setTextColor(getResources().getColor(R.color.appchu));
			chuangguan4.setTextColor(getResources().getColor(R.color.appchu));
			tafang2.requestFocus();
			break;
		case R.id.tabs_game24://模拟
			TAG=3;
			mTabHost.setCurrentTabByTag("moni");
			moni3.setBackgroundResource(R.drawable.appx_bg);
			moni3.setTextColor(getResources().getColor(R.color.appxuan));
			dating5.setTextColor(getResources().getColor(R.color.appchu));
			xiuxian1.setTextColor(getResources().getColor(R.color.appchu));
			tafang2.setTextColor(getResources().getColor(R.color.appchu));
			chuangguan4.setTextColor(getResources().getColor(R.color.appchu));
			moni3.requestFocus();
			break;
		case R.id.tabs_game25://闯关
			TAG=4;
			mTabHost.setCurrentTabByTag("chuangguan");
			chuangguan4.setBackgroundResource(R.drawable.appx_bg);
			chuangguan4.setTextColor(getResources().getColor(R.color.appxuan));
			dating5.setTextColor(getResources().getColor(R.color.appchu));
			xiuxian1.setTextColor(getResources().getColor(R.color.appchu));
			tafang2.setTextColor(getResources().getColor(R.color.appchu));
			moni3.setTextColor(getResources().getColor(R.color.appchu));
			chuangguan4.requestFocus();
			break;
		case R.id.tabs_game21://游戏大厅
			TAG=5;
			// The fifth button selects the tab tagged "qipai", matching the tag given to tab5 in
			// initTabView.
			mTabHost.setCurrentTabByTag("qipai");
			dating5.setBackgroundResource(R.drawable.appx_bg);
			dating5.setTextColor(getResources().getColor(R.color.appxuan));
			xiuxian1.setTextColor(getResources().getColor(R.color.appchu));
			tafang2.setTextColor(getResources().getColor(R.color.appchu));
			moni3.setTextColor(getResources().getColor(R.color.appchu));
			chuangguan4.setTextColor(getResources().getColor(R.color.appchu));
			dating5.requestFocus();
			break;

		default:
			break;
		}
	}
	/**
	 * 刷新
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cases 1 to 5 are the TAG values sent from onKeyDown. They change only the text
			// colour, not the background.
			switch (msg.what) {
			case 1:
				xiuxian1.setTextColor(getResources().getColor(R.color.appxuan));
				break;
			case 2:
				tafang2.setTextColor(getResources().getColor(R.color.appxuan));
				break;
			case 3:
				moni3.setTextColor(getResources().getColor(R.color.appxuan));
				break;
			case 4:
				chuangguan4.setTextColor(getResources().getColor(R.color.appxuan));
				break;
			case 5:
				dating5.setTextColor(getResources().getColor(R.color.appxuan));
				break;
			// Code 11 is outside the TAG range 1 to 5, so the delayed message from onCreate cannot
			// be mistaken for a category.
			case 11://默认选中第二个
				xiuxian1.requestFocus();
				break;
			}
			// Codes other than those handled above fall through the switch and only reach the base
			// handler.
			super.handleMessage(msg);
		}
	};
}
