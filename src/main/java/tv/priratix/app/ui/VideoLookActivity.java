/*
 * Runs a screen with three tabs, each showing AppClassifyActivity with its own "How" index (0, 1,
 * 2) and title, plus a search button that opens AppSearchActivity. Four RadioButtons act as the
 * visible tab strip: clicks pick a tab, focus changes recolour the buttons, and the shared field
 * TAG records which tab (1–3) is selected. After setup, the launch extra "How" is posted to the
 * handler as a message code with a 500 ms delay, so 11–13 open on tab 1–3 and 1–3 highlight a
 * tab's text. The same handler highlights the selected tab's text when D-pad right is pressed.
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

public class VideoLookActivity extends TabActivity implements
		TabHost.OnTabChangeListener, View.OnFocusChangeListener, View.OnClickListener {
	private ImageView catbg;
	private Bitmap bebg = null;
	private Bitmap loadingBitmapBG = null;

	private RadioButton videoTab1, videoTab2, videoTab3, videoSearch;
	private TabHost mTabHost;
	/**
	 * Number of the selected tab, 1 to 3. It starts at 1 because tab 1 is the first tab added.
	 * onFocusChange reads it, and onKeyDown sends it as a handler message code.
	 */
	private int TAG = 1;
	/**
	 * Launch extra, used only as the delayed message code. The default 0 matches no case, so
	 * nothing happens.
	 */
	private int how;

	/**
	 * Codes 1–3 only set a tab's text to the highlight colour. Codes 11–13 also switch the tab and
	 * move focus to it. Codes 12 and 13 also dim tab 1 and update TAG. Code 11 leaves TAG as it
	 * is.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				videoTab1.setTextColor(getResources()
						.getColor(R.color.appxuan));
				break;
			case 2:
				videoTab2.setTextColor(getResources()
						.getColor(R.color.appxuan));
				break;
			case 3:
				videoTab3.setTextColor(getResources()
						.getColor(R.color.appxuan));
				break;
			case 11:
				mTabHost.setCurrentTabByTag("videoTab1");
				videoTab1.requestFocus();
				break;
			case 12:
				mTabHost.setCurrentTabByTag("videoTab2");
				videoTab2.requestFocus();
				videoTab1.setTextColor(getResources()
						.getColor(R.color.appchu));
				TAG = 2;
				break;
			case 13:
				mTabHost.setCurrentTabByTag("videoTab3");
				videoTab3.requestFocus();
				videoTab1.setTextColor(getResources()
						.getColor(R.color.appchu));
				TAG = 3;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_look);
		how = getIntent().getIntExtra("How", 0);
		initUI();
		// This is posted after initUI, so the views and mTabHost the handler uses are set when it
		// runs. For example, How=13 selects videoTab3, focuses it, dims tab 1 and sets TAG to 3.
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

	private void initUI() {
		loadingBitmapBG = BitmapFactory.decodeResource(getResources(),
				R.drawable.test);
		// This must come before initTabView, which copies videoTab1..3 into the list passed to
		// every tab. In the other order the list would hold nulls.
		imitateTabClick();
		initTabView();
	}

	private void initTabView() {
		// The same list goes into all three tab intents as "listb", indexed 0–2 like the tabs.
		ArrayList<Object> listm = new ArrayList<Object>();
		listm.add(0, videoTab1);
		listm.add(1, videoTab2);
		listm.add(2, videoTab3);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		// Keeps D-pad focus on the RadioButtons that stand in for the tab widget.
		mTabHost.setFocusable(false);
		// All three tabs use an empty label and the same indicator drawable. They differ only in
		// the "How" index and the "secondname" title.
		TabHost.TabSpec tab1 = mTabHost
				.newTabSpec("videoTab1")
				.setIndicator("", getResources().getDrawable(R.drawable.appx_bg))
				.setContent(
						new Intent(this, AppClassifyActivity.class)
								.putExtra("listb", listm).putExtra("How", 0)
								.putExtra("secondname", "电视直播"));
		mTabHost.addTab(tab1);
		TabHost.TabSpec tab2 = mTabHost
				.newTabSpec("videoTab2")
				.setIndicator("", getResources().getDrawable(R.drawable.appx_bg))
				.setContent(
						new Intent(this, AppClassifyActivity.class)
								.putExtra("listb", listm).putExtra("How", 1)
								.putExtra("secondname", "视频聚合"));
		mTabHost.addTab(tab2);

		TabHost.TabSpec tab3 = mTabHost
				.newTabSpec("videoTab3")
				.setIndicator("", getResources().getDrawable(R.drawable.appx_bg))
				.setContent(
						new Intent(this, AppClassifyActivity.class)
								.putExtra("listb", listm).putExtra("How", 2)
								.putExtra("secondname", "视频专区"));
		mTabHost.addTab(tab3);
		mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * Binds the buttons and makes this activity the focus and click listener for all four, so
	 * onFocusChange and onClick switch on the view id.
	 */
	private void imitateTabClick() {
		catbg = (ImageView) findViewById(R.id.gameclas_bg);
		videoSearch = (RadioButton) findViewById(R.id.video_search);
		videoTab1 = (RadioButton) findViewById(R.id.video_tab1);
		videoTab2 = (RadioButton) findViewById(R.id.video_tab2);
		videoTab3 = (RadioButton) findViewById(R.id.video_tab3);
		videoSearch.setOnFocusChangeListener(this);
		videoTab1.setOnFocusChangeListener(this);
		videoTab2.setOnFocusChangeListener(this);
		videoTab3.setOnFocusChangeListener(this);
		videoSearch.setOnClickListener(this);
		videoTab1.setOnClickListener(this);
		videoTab2.setOnClickListener(this);
		videoTab3.setOnClickListener(this);
	}

	/**
	 * Does nothing. Tab state is driven by onClick and the handler instead.
	 */
	@Override
	public void onTabChanged(String tabId) {
	}

	/**
	 * Each tab case works in two steps. First, if one of the other two tabs holds focus, this tab
	 * keeps highlighted text only when it is the selected one (TAG); otherwise its text is dimmed.
	 * Then, when the tab gains focus, it is always highlighted whatever TAG says. When it loses
	 * focus, its background is cleared and all three tab texts are dimmed.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.video_search:
			if (hasFocus) {
				v.requestFocus();
				videoSearch.setBackgroundResource(R.drawable.apptwo_serch_se);
				// If a tab other than 1 is selected, focusing search dims tab 1's text.
				if (TAG != 1) {
					videoTab1.setTextColor(getResources().getColor(
							R.color.appchu));
				}
			} else {
				videoSearch.setBackgroundResource(R.drawable.apptwo_serch);
			}
			break;
		case R.id.video_tab1:
			if (videoTab2.hasFocus() || videoTab3.hasFocus()) {
				if (TAG == 1) {
					videoTab1.setBackgroundResource(R.drawable.appx_bg);
					videoTab1.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					videoTab1.setTextColor(getResources()
							.getColor(R.color.appchu));
				}
			}
			if (hasFocus) {
				v.requestFocus();
				if (TAG == 1) {
					videoTab1.setBackgroundResource(R.drawable.appx_bg);
					videoTab1.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					videoTab1.setBackgroundResource(R.drawable.appx_bg);
					videoTab1.setTextColor(getResources().getColor(
							R.color.appxuan));
				}
			} else {
				videoTab1.setBackgroundResource(R.color.transparent);
				videoTab1.setTextColor(getResources().getColor(R.color.appchu));
				videoTab2.setTextColor(getResources().getColor(R.color.appchu));
				videoTab3.setTextColor(getResources().getColor(R.color.appchu));
			}
			break;
		case R.id.video_tab2:
			if (videoTab1.hasFocus() || videoTab3.hasFocus()) {
				if (TAG == 2) {
					videoTab2.setBackgroundResource(R.drawable.appx_bg);
					videoTab2.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					videoTab2.setTextColor(getResources()
							.getColor(R.color.appchu));
				}
			}
			if (hasFocus) {
				v.requestFocus();
				if (TAG == 2) {
					videoTab2.setBackgroundResource(R.drawable.appx_bg);
					videoTab2.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					videoTab2.setBackgroundResource(R.drawable.appx_bg);
					videoTab2.setTextColor(getResources().getColor(
							R.color.appxuan));
				}
			} else {
				videoTab2.setBackgroundResource(R.color.transparent);
				videoTab1.setTextColor(getResources().getColor(R.color.appchu));
				videoTab2.setTextColor(getResources().getColor(R.color.appchu));
				videoTab3.setTextColor(getResources().getColor(R.color.appchu));
			}
			break;
		case R.id.video_tab3:
			if (videoTab1.hasFocus() || videoTab2.hasFocus()) {
				if (TAG == 3) {
					videoTab3.setBackgroundResource(R.drawable.appx_bg);
					videoTab3.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					videoTab3.setTextColor(getResources()
							.getColor(R.color.appchu));
				}
			}
			if (hasFocus) {
				v.requestFocus();
				if (TAG == 3) {
					videoTab3.setBackgroundResource(R.drawable.appx_bg);
					videoTab3.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					videoTab3.setBackgroundResource(R.drawable.appx_bg);
					videoTab3.setTextColor(getResources().getColor(
							R.color.appxuan));
				}
			} else {
				videoTab3.setBackgroundResource(R.color.transparent);
				videoTab1.setTextColor(getResources().getColor(R.color.appchu));
				videoTab2.setTextColor(getResources().getColor(R.color.appchu));
				videoTab3.setTextColor(getResources().getColor(R.color.appchu));
			}
			break;
		}
	}

	/**
	 * Each bitmap is recycled at most once. The null check and isRecycled() make later calls do
	 * nothing.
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
		// Releases the bitmaps before the superclass tears the activity down.
		clean();
		super.onDestroy();
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		// Sends TAG (1–3) as the message code, so the selected tab's text is highlighted again.
		// The key still reaches super afterwards.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			handler.sendEmptyMessage(TAG);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each tab case sets TAG first, so later focus callbacks treat this tab as selected. Then it
	 * switches content, highlights this tab, dims the other two and moves focus here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_search:
			Intent intent = new Intent(this, AppSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.video_tab1:
			TAG = 1;
			mTabHost.setCurrentTabByTag("videoTab1");
			videoTab1.setBackgroundResource(R.drawable.appx_bg);
			videoTab1.setTextColor(getResources().getColor(R.color.appxuan));
			videoTab2.setTextColor(getResources().getColor(R.color.appchu));
			videoTab3.setTextColor(getResources().getColor(R.color.appchu));
			videoTab1.requestFocus();
			break;
		case R.id.video_tab2:
			TAG = 2;
			mTabHost.setCurrentTabByTag("videoTab2");
			videoTab2.setBackgroundResource(R.drawable.appx_bg);
			videoTab2.setTextColor(getResources().getColor(R.color.appxuan));
			videoTab1.setTextColor(getResources().getColor(R.color.appchu));
			videoTab3.setTextColor(getResources().getColor(R.color.appchu));
			videoTab2.requestFocus();
			break;
		case R.id.video_tab3:
			TAG = 3;
			mTabHost.setCurrentTabByTag("videoTab3");
			videoTab3.setBackgroundResource(R.drawable.appx_bg);
			videoTab3.setTextColor(getResources().getColor(R.color.appxuan));
			videoTab1.setTextColor(getResources().getColor(R.color.appchu));
			videoTab2.setTextColor(getResources().getColor(R.color.appchu));
			videoTab3.requestFocus();
			break;

		default:
			break;
		}
	}

}
