/*
 * Hosts three child screens of AppClassifyActivity inside a TabHost and drives tab selection from
 * a row of RadioButtons rather than from the TabHost's own indicators. onCreate builds the buttons
 * first and then the tabs. It then posts the How intent extra to the handler after 500 ms, so a
 * caller can preselect a tab with 11, 12 or 13. TAG holds the selected tab number and is shared by
 * the click, focus, key and handler code: clicks and handler messages 12 and 13 set it, while
 * focus and right-key handling read it to pick text colors.
 */
package tv.priratix.app.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;

import java.util.ArrayList;

import tv.priratix.app.search.AppSearchActivity;
import tv.priratix.app.R;

/**
 * 亲子
 * */
public class ParentingActivity extends TabActivity implements TabHost.OnTabChangeListener, View.OnFocusChangeListener, View.OnClickListener  {
	
	private TabHost mTabHost;
	private int how;
	private RadioButton videoSearch, parentTab1, parentTab2, parentTab3;
	private Bitmap bebg=null;
	private ImageView catbg;
	private Bitmap loadingBitmapBG=null;
	
	/**
	 * Selected tab, 1 to 3; it starts at 1 because the first tab added is the one the TabHost
	 * shows first. Handler codes 1 to 3 use the same numbers, which lets onKeyDown post TAG
	 * directly.
	 */
	private int TAG=1;//tab选中状态
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parenting);
		// A missing extra gives 0, which the handler ignores, so the first tab stays shown.
		how = getIntent().getIntExtra("How", 0);
		initUI();
		// Handled 500 ms later rather than inline; values 11 to 13 switch tab and focus the
		// matching button, and 1 to 3 only recolor a button's text.
		handler.sendEmptyMessageDelayed(how, 500);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	private void initUI(){
		// Recycled by clean() when the activity is destroyed.
		loadingBitmapBG = BitmapFactory.decodeResource(getResources(), R.drawable.test);
		// Order matters: imitateTabClick assigns the RadioButton fields that initTabView puts into
		// the list handed to each tab; if the two calls were swapped, that list would hold three
		// nulls.
		imitateTabClick();
		initTabView();
	}
	
	private void initTabView(){
		// The same list of the three buttons, in tab order, goes to every tab's intent under
		// listb.
		ArrayList<Object> listm = new ArrayList<Object>();
		listm.add(0, parentTab1);
		listm.add(1, parentTab2);
		listm.add(2, parentTab3);
		
		mTabHost = (TabHost) findViewById(android.R.id.tabhost); 
		// setup() must come before addTab when the TabHost is found by id rather than obtained
		// through getTabHost.
		mTabHost.setup();
		// The TabHost itself takes no focus, so D-pad focus stays on the RadioButtons.
		mTabHost.setFocusable(false);
		// Each tab runs AppClassifyActivity, with How set to the tab index 0 to 2 and a label
		// string under secondname; the tags parentTab1 to parentTab3 are what onClick and the
		// handler switch by.
		TabHost.TabSpec tab1 = mTabHost.newTabSpec("parentTab1").setIndicator("",getResources().getDrawable(R.drawable.appx_bg))
				.setContent(new Intent(ParentingActivity.this,AppClassifyActivity.class).putExtra("listb", listm).putExtra("How", 0).putExtra("secondname", "亲子互动"));
		mTabHost.addTab(tab1);
		
		TabHost.TabSpec tab2 = mTabHost.newTabSpec("parentTab2").setIndicator("",getResources().getDrawable(R.drawable.appx_bg))
				.setContent(new Intent(ParentingActivity.this,AppClassifyActivity.class).putExtra("listb", listm).putExtra("How", 1).putExtra("secondname", "儿歌故事")); 
			mTabHost.addTab(tab2);
				
		TabHost.TabSpec tab3 = mTabHost.newTabSpec("parentTab3").setIndicator("",getResources().getDrawable(R.drawable.appx_bg))
				.setContent(new Intent(ParentingActivity.this,AppClassifyActivity.class).putExtra("listb", listm).putExtra("How", 2).putExtra("secondname", "学前教育"));
		mTabHost.addTab(tab3);
		
		// The listener body is empty; selection state lives in TAG and the button colors instead.
		mTabHost.setOnTabChangedListener(this);
	}
	  
	//模仿tab点击
	private void imitateTabClick(){
		// Looks up the background image, the search button and the three tab buttons, then routes
		// focus and click events of all four buttons to this activity.
		catbg=(ImageView)findViewById(R.id.parent_bg);
		videoSearch = (RadioButton) findViewById(R.id.parent_search);
		parentTab1 = (RadioButton) findViewById(R.id.parent_tab1);
		parentTab2 = (RadioButton) findViewById(R.id.parent_tab2);
		parentTab3 = (RadioButton) findViewById(R.id.parent_tab3);

		videoSearch.setOnFocusChangeListener(this);
		parentTab1.setOnFocusChangeListener(this);
		parentTab2.setOnFocusChangeListener(this);
		parentTab3.setOnFocusChangeListener(this);
		
		videoSearch.setOnClickListener(this);
		parentTab1.setOnClickListener(this);
		parentTab2.setOnClickListener(this);
		parentTab3.setOnClickListener(this);
	}
	
	@Override
	public void onTabChanged(String chan) {		
	}
	
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus only restyles buttons and never switches tab. A focused tab button gets the
		// highlight background and the selected color whatever TAG is. A button losing focus goes
		// transparent and resets all three texts to the unselected color, so the selected tab is
		// recolored afterwards by onClick, the handler or onKeyDown.
		switch (v.getId()) {
		case R.id.parent_search:
			if (hasFocus) {
				v.requestFocus();
				videoSearch.setBackgroundResource(R.drawable.apptwo_serch_se);
				// Moving focus onto search while tab 2 or 3 is selected greys tab 1's text.
				if (TAG!=1) {
					parentTab1.setTextColor(getResources().getColor(R.color.appchu));
				}
			} else {
				videoSearch.setBackgroundResource(R.drawable.apptwo_serch);
			}
			break;
		case R.id.parent_tab1:
			// When focus sits on another tab, tab 1's text shows whether it is the selected one:
			// the selected color if TAG is 1, otherwise the unselected color. Tabs 2 and 3 below
			// follow the same pattern with their own numbers.
			if (parentTab2.hasFocus() || parentTab3.hasFocus()) {
				if (TAG==1) {
					parentTab1.setBackgroundResource(R.drawable.appx_bg);
					parentTab1.setTextColor(getResources().getColor(R.color.appxuan)); 
				}else {
					parentTab1.setTextColor(getResources().getColor(R.color.appchu)); 
				}
			}
			if (hasFocus) {
				v.requestFocus();
				
				if (TAG==1) {
					parentTab1.setBackgroundResource(R.drawable.appx_bg);
					parentTab1.setTextColor(getResources().getColor(R.color.appxuan)); 
				}else {					
					parentTab1.setBackgroundResource(R.drawable.appx_bg);
					parentTab1.setTextColor(getResources().getColor(R.color.appxuan)); 
				}		
			} else {
				parentTab1.setBackgroundResource(R.color.transparent);
				parentTab1.setTextColor(getResources().getColor(R.color.appchu)); 
				parentTab2.setTextColor(getResources().getColor(R.color.appchu)); 
				parentTab3.setTextColor(getResources().getColor(R.color.appchu)); 
			}
			break;
		case R.id.parent_tab2:
			if (parentTab1.hasFocus() || parentTab3.hasFocus()) {
				if (TAG==2) {
					parentTab2.setBackgroundResource(R.drawable.appx_bg);
					parentTab2.setTextColor(getResources().getColor(R.color.appxuan)); 
				}else {
					parentTab2.setTextColor(getResources().getColor(R.color.appchu)); 
				}
			}
			if (hasFocus) {
				v.requestFocus();
				
				if (TAG==2) {
					parentTab2.setBackgroundResource(R.drawable.appx_bg);
					parentTab2.setTextColor(getResources().getColor(R.color.appxuan)); 
				}else {					
					parentTab2.setBackgroundResource(R.drawable.appx_bg);
					parentTab2.setTextColor(getResources().getColor(R.color.appxuan)); 
				}
			} else {
				parentTab2.setBackgroundResource(R.color.transparent);
				parentTab1.setTextColor(getResources().getColor(R.color.appchu)); 
				parentTab2.setTextColor(getResources().getColor(R.color.appchu)); 
				parentTab3.setTextColor(getResources().getColor(R.color.appchu)); 
			}
			break;
		case R.id.parent_tab3:
			if (parentTab1.hasFocus() || parentTab2.hasFocus() ) {
				if (TAG==3) {
					parentTab3.setBackgroundResource(R.drawable.appx_bg);
					parentTab3.setTextColor(getResources().getColor(R.color.appxuan)); 
				}else {
					parentTab3.setTextColor(getResources().getColor(R.color.appchu)); 
				}
			}
			if (hasFocus) {
				v.requestFocus();
				
				if (TAG==3) {
					parentTab3.setBackgroundResource(R.drawable.appx_bg);
					parentTab3.setTextColor(getResources().getColor(R.color.appxuan)); 
				}else {					
					parentTab3.setBackgroundResource(R.drawable.appx_bg);
					parentTab3.setTextColor(getResources().getColor(R.color.appxuan)); 
				}
			} else {
				parentTab3.setBackgroundResource(R.color.transparent);
				parentTab1.setTextColor(getResources().getColor(R.color.appchu)); 
				parentTab2.setTextColor(getResources().getColor(R.color.appchu)); 
				parentTab3.setTextColor(getResources().getColor(R.color.appchu)); 
			}
			break;
		}
	}

	/**
	 * The null and isRecycled checks make a second call do nothing.
	 */
	public synchronized void clean() {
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
		// Bitmaps are released before the superclass tears the activity down.
		clean();
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			// finish() is called, but the key still goes to super below.
			this.finish();
		}
		if (keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
			// Re-applies the selected color to the chosen tab's text. For example, TAG 2 posts
			// message 2, which recolors parentTab2 after the focus handler may have greyed it.
			handler.sendEmptyMessage(TAG);
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.parent_search:
			Intent intent = new Intent(this, AppSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.parent_tab1:
			// Selecting a tab sets TAG first, then shows the tab, highlights its button, greys the
			// other two and pulls focus back onto it; tabs 2 and 3 repeat this with their own tag.
			TAG=1;
			mTabHost.setCurrentTabByTag("parentTab1");
			parentTab1.setBackgroundResource(R.drawable.appx_bg);
			parentTab1.setTextColor(getResources().getColor(R.color.appxuan)); 
			parentTab2.setTextColor(getResources().getColor(R.color.appchu)); 
			parentTab3.setTextColor(getResources().getColor(R.color.appchu)); 
			parentTab1.requestFocus();
			break;
		case R.id.parent_tab2:
			TAG=2;
			mTabHost.setCurrentTabByTag("parentTab2");
			
			parentTab2.setBackgroundResource(R.drawable.appx_bg);
			parentTab2.setTextColor(getResources().getColor(R.color.appxuan)); 
			parentTab1.setTextColor(getResources().getColor(R.color.appchu)); 
			parentTab3.setTextColor(getResources().getColor(R.color.appchu)); 
			parentTab2.requestFocus();
			break;
		case R.id.parent_tab3:
			TAG=3;
			mTabHost.setCurrentTabByTag("parentTab3");
			
			parentTab3.setBackgroundResource(R.drawable.appx_bg);
			parentTab3.setTextColor(getResources().getColor(R.color.appxuan)); 
			parentTab1.setTextColor(getResources().getColor(R.color.appchu));
			parentTab2.setTextColor(getResources().getColor(R.color.appchu)); 
			parentTab3.requestFocus();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Codes 1 to 3 only recolor a tab's text. Codes 11 to 13 show a tab and focus its button; 12
	 * and 13 also grey tab 1 and set TAG, while 11 leaves TAG as it is. Any other code, such as
	 * the default How of 0, does nothing.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				parentTab1.setTextColor(getResources().getColor(R.color.appxuan));
				break;
			case 2:
				parentTab2.setTextColor(getResources().getColor(R.color.appxuan));
				break;
			case 3:
				parentTab3.setTextColor(getResources().getColor(R.color.appxuan));
				break;
			case 11:
				mTabHost.setCurrentTabByTag("parentTab1");
				parentTab1.requestFocus();
				break;
			case 12:
				mTabHost.setCurrentTabByTag("parentTab2");
				parentTab2.requestFocus();
				parentTab1.setTextColor(getResources().getColor(R.color.appchu));
				TAG=2;
				break;
			case 13:
				mTabHost.setCurrentTabByTag("parentTab3");
				parentTab3.requestFocus();
				parentTab1.setTextColor(getResources().getColor(R.color.appchu)); 
				TAG=3;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
}
