/*
 * Shows a second-level screen of eight app categories as tabs, plus a search button that opens
 * AppSearchActivity; each tab hosts an AppClassifyActivity started with the category's index and
 * label. onCreate must run imitateTabClick before initTabView, because the tab list and the tab
 * intents capture the RadioButton fields that imitateTabClick fills. The RadioButtons act as the
 * tab bar. onClick switches the TabHost by tag and records the selected number in TAG.
 * onFocusChange swaps backgrounds and text colours as D-pad focus moves. The handler replays a
 * selection from the "How" extra, or re-colours the TAG tab after a right key press.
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

import tv.priratix.app.R;

/**
 * 全部应用（第二级）
 */
public class AllAppActivity extends TabActivity implements
		TabHost.OnTabChangeListener, View.OnFocusChangeListener, View.OnClickListener {

	/**
	 * Decoded from R.drawable.test in initUI; in this class it is only released again by clean.
	 */
	private Bitmap loadingBitmapBG = null;
	/**
	 * Search button plus eight category buttons; button N pairs with the TabHost tag "allappTabN"
	 * and with TAG value N.
	 */
	private RadioButton allappSearch, allappTab1, allappTab2, allappTab3,
			allappTab4, allappTab5, allappTab6, allappTab7, allappTab8;
	private TabHost mTabHost;
	/**
	 * Category labels indexed like the tabs: allUrl[i] is passed to tab i+1's AppClassifyActivity
	 * as "secondname", so the array needs at least as many entries as listm.
	 */
	private String[] allUrl = new String[] { "系统工具", "音乐mv", "运动健身", "旅游购物",
			"美食健康", "教育学习", "新闻图片", "生活服务" };
	/**
	 * Message code taken from the "How" extra and posted once from onCreate. A missing extra gives
	 * 0, and any value outside 1–8 and 11–18 hits the handler's default case and changes nothing.
	 * For example How=14 opens tab 4 and sets TAG to 4, while How=4 only recolours tab 4's text.
	 */
	private int how;
	private ImageView catbg;
	/**
	 * Recycled by clean when it holds a bitmap; clean's null check lets it stay unset.
	 */
	private Bitmap bebg = null;
	/**
	 * Number, from 1 to 8, of the category last selected by a click or by handler codes 12–18. It
	 * starts at 1, matching tab 1, which TabHost shows first after the first addTab. onFocusChange
	 * reads it to decide which button keeps the selected look, and a right key press posts it as a
	 * handler code.
	 */
	private int TAG = 1;
	/**
	 * The eight category RadioButtons in tab order, built by initTabView and attached to every
	 * tab's intent as "listb".
	 */
	private ArrayList<Object> listm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_app);

		how = getIntent().getIntExtra("How", 0);

		initUI();
		// Posted with a 500 ms delay, so it runs on the main looper after onCreate has returned;
		// the buttons and tabs it touches already exist because initUI ran first.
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

		// Holds a decoded bitmap that clean recycles when the activity is destroyed.
		loadingBitmapBG = BitmapFactory.decodeResource(AllAppActivity.this
				.getResources(), R.drawable.test);
		/** 模拟tab点击事件 **/
		imitateTabClick();
		/** tab标签控件 **/
		initTabView();

	}

	/**
	 * tab标签控件
	 * 
	 * */
	private void initTabView() {

		// Must run after imitateTabClick: the list stores the fields' current values, so building
		// it earlier would add eight nulls.
		listm = new ArrayList<Object>();

		listm.add(0, allappTab1);
		listm.add(1, allappTab2);
		listm.add(2, allappTab3);
		listm.add(3, allappTab4);
		listm.add(4, allappTab5);
		listm.add(5, allappTab6);
		listm.add(6, allappTab7);
		listm.add(7, allappTab8);

		// setup() runs before any addTab, which TabHost requires. The host is made non-focusable
		// so D-pad focus lands on the RadioButtons rather than on the host itself.
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabHost.setFocusable(false);

		// The loop bound comes from listm, so listm, allUrl and the tag names must stay in step:
		// i=0 gives tag "allappTab1", index 0 and allUrl[0]; i=7 gives "allappTab8", index 7 and
		// allUrl[7].
		for (int i = 0; i < listm.size(); i++) {
			String name = "allappTab" + (i + 1);
			mTabHost.addTab(setTabe(name, i, allUrl[i]));
		}
		mTabHost.setOnTabChangedListener(this);

	}

	/**
	 * Builds one tab spec. appName becomes the tag that setCurrentTabByTag looks up, and the
	 * indicator is an empty label with the appx_bg drawable. The content is an AppClassifyActivity
	 * intent carrying listm as "listb", the zero-based index as "How" and the category label as
	 * "secondname". The how parameter shadows the field of the same name, so the child receives
	 * the tab index, not the activity's start code.
	 */
	private TabHost.TabSpec setTabe(String appName, int how, String url) {

		TabHost.TabSpec tab = mTabHost.newTabSpec(appName)
				.setIndicator("", getResources().getDrawable(R.drawable.appx_bg))
                .setContent(new Intent(this, AppClassifyActivity.class).putExtra("listb", listm).putExtra("How", how).putExtra("secondname", url));

		return tab;

	}

	/** 模拟tab点击事件 **/
	private void imitateTabClick() {

		catbg = (ImageView) findViewById(R.id.parent_bg);

		// Every lookup must succeed before the listener calls below, since each of them
		// dereferences the button it just found.
		allappSearch = (RadioButton) findViewById(R.id.allapp_search);
		allappTab1 = (RadioButton) findViewById(R.id.allapp_tab1);
		allappTab2 = (RadioButton) findViewById(R.id.allapp_tab2);
		allappTab3 = (RadioButton) findViewById(R.id.allapp_tab3);
		allappTab4 = (RadioButton) findViewById(R.id.allapp_tab4);
		allappTab5 = (RadioButton) findViewById(R.id.allapp_tab5);
		allappTab6 = (RadioButton) findViewById(R.id.allapp_tab6);
		allappTab7 = (RadioButton) findViewById(R.id.allapp_tab7);
		allappTab8 = (RadioButton) findViewById(R.id.allapp_tab8);

		// All nine buttons share this activity as focus and click listener, so onFocusChange and
		// onClick dispatch on the view id.
		allappSearch.setOnFocusChangeListener(this);
		allappTab1.setOnFocusChangeListener(this);
		allappTab2.setOnFocusChangeListener(this);
		allappTab3.setOnFocusChangeListener(this);
		allappTab4.setOnFocusChangeListener(this);
		allappTab5.setOnFocusChangeListener(this);
		allappTab6.setOnFocusChangeListener(this);
		allappTab7.setOnFocusChangeListener(this);
		allappTab8.setOnFocusChangeListener(this);

		allappSearch.setOnClickListener(this);
		allappTab1.setOnClickListener(this);
		allappTab2.setOnClickListener(this);
		allappTab3.setOnClickListener(this);
		allappTab4.setOnClickListener(this);
		allappTab5.setOnClickListener(this);
		allappTab6.setOnClickListener(this);
		allappTab7.setOnClickListener(this);
		allappTab8.setOnClickListener(this);
	}

	@Override
	public void onTabChanged(String chan) {
	}

	/**
	 * Recolours the button whose focus changed. Tab buttons follow one pattern. On gaining focus
	 * the button gets the appx_bg background and appxuan text. On losing it the button turns
	 * transparent and all eight texts reset to appchu, so the selected tab's colour has to be
	 * restored afterwards by handler codes 1–8.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		switch (v.getId()) {
		case R.id.allapp_search:

			// When search gains focus it gets its selected background; if a tab other than tab 1
			// is selected, tab 1's text is also reset to appchu.
			if (hasFocus) {
				v.requestFocus();
				allappSearch.setBackgroundResource(R.drawable.apptwo_serch_se);
                if(TAG != 1){
                    allappTab1.setTextColor(getResources().getColor(R.color.appchu));
                }
			} else {
				allappSearch.setBackgroundResource(R.drawable.apptwo_serch);
			}

			break;
		case R.id.allapp_tab1:

			// Runs when another tab button holds focus, which is the case while focus moves
			// between tabs. It keeps the selected look if TAG names this tab and otherwise dims
			// the text. On focus loss the else branch below runs after this block, so its
			// transparent background and appchu colours are what remain.
			if (allappTab2.hasFocus() || allappTab3.hasFocus()
					|| allappTab4.hasFocus() || allappTab5.hasFocus()
					|| allappTab6.hasFocus() || allappTab7.hasFocus()
					|| allappTab8.hasFocus()) {
				if (TAG == 1) {
					allappTab1.setBackgroundResource(R.drawable.appx_bg);
					allappTab1.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					allappTab1.setTextColor(getResources().getColor(
							R.color.appchu));
				}

			}

			// Both TAG branches give the same result: a focused tab button shows appx_bg with
			// appxuan text whether or not it is the selected tab.
			if (hasFocus) {

				v.requestFocus();

				if (TAG == 1) {
					allappTab1.setBackgroundResource(R.drawable.appx_bg);
					allappTab1.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					allappTab1.setBackgroundResource(R.drawable.appx_bg);
					allappTab1.setTextColor(getResources().getColor(
							R.color.appxuan));
				}

			} else {
                // Losing focus clears this button's background and dims every tab's text,
                // including the selected one; a later DPAD_RIGHT press posts TAG and restores the
                // selected text colour.
                allappTab1.setBackgroundResource(R.color.transparent);
				allappTab1.setTextColor(getResources().getColor(R.color.appchu));
				allappTab2.setTextColor(getResources().getColor(R.color.appchu));
				allappTab3.setTextColor(getResources().getColor(R.color.appchu));
				allappTab4.setTextColor(getResources().getColor(R.color.appchu));
				allappTab5.setTextColor(getResources().getColor(R.color.appchu));
				allappTab6.setTextColor(getResources().getColor(R.color.appchu));
				allappTab7.setTextColor(getResources().getColor(R.color.appchu));
				allappTab8.setTextColor(getResources().getColor(R.color.appchu));
			}

			break;
		// Same steps as the tab 1 case, keyed to TAG == 2; the cases for tabs 3 to 8 repeat them
		// with their own numbers.
		case R.id.allapp_tab2:

			if (allappTab1.hasFocus() || allappTab3.hasFocus()
					|| allappTab4.hasFocus() || allappTab5.hasFocus()
					|| allappTab6.hasFocus() || allappTab7.hasFocus()
					|| allappTab8.hasFocus()) {
				if (TAG == 2) {
					allappTab2.setBackgroundResource(R.drawable.appx_bg);
					allappTab2.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					allappTab2.setTextColor(getResources().getColor(
							R.color.appchu));
				}
			}

			if (hasFocus) {

				v.requestFocus();
				if (TAG == 2) {
					allappTab2.setBackgroundResource(R.drawable.appx_bg);
					allappTab2.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					allappTab2.setBackgroundResource(R.drawable.appx_bg);
					allappTab2.setTextColor(getResources().getColor(
							R.color.appxuan));
				}
			} else {
                allappTab2.setBackgroundResource(R.color.transparent);
				allappTab1.setTextColor(getResources().getColor(R.color.appchu));
				allappTab2.setTextColor(getResources().getColor(R.color.appchu));
				allappTab3.setTextColor(getResources().getColor(R.color.appchu));
				allappTab4.setTextColor(getResources().getColor(R.color.appchu));
				allappTab5.setTextColor(getResources().getColor(R.color.appchu));
				allappTab6.setTextColor(getResources().getColor(R.color.appchu));
				allappTab7.setTextColor(getResources().getColor(R.color.appchu));
				allappTab8.setTextColor(getResources().getColor(R.color.appchu));
			}

			break;
		case R.id.allapp_tab3:

			if (allappTab1.hasFocus() || allappTab2.hasFocus()
					|| allappTab4.hasFocus() || allappTab5.hasFocus()
					|| allappTab6.hasFocus() || allappTab7.hasFocus()
					|| allappTab8.hasFocus()) {
				if (TAG == 3) {
					allappTab3.setBackgroundResource(R.drawable.appx_bg);
					allappTab3.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					allappTab3.setTextColor(getResources().getColor(
							R.color.appchu));
				}
			}

			if (hasFocus) {

				v.requestFocus();
				if (TAG == 3) {
					allappTab3.setBackgroundResource(R.drawable.appx_bg);
					allappTab3.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					allappTab3.setBackgroundResource(R.drawable.appx_bg);
					allappTab3.setTextColor(getResources().getColor(
							R.color.appxuan));
				}
			} else {

                allappTab3.setBackgroundResource(R.color.transparent);
				allappTab1.setTextColor(getResources().getColor(R.color.appchu));
				allappTab2.setTextColor(getResources().getColor(R.color.appchu));
				allappTab3.setTextColor(getResources().getColor(R.color.appchu));
				allappTab4.setTextColor(getResources().getColor(R.color.appchu));
				allappTab5.setTextColor(getResources().getColor(R.color.appchu));
				allappTab6.setTextColor(getResources().getColor(R.color.appchu));
				allappTab7.setTextColor(getResources().getColor(R.color.appchu));
				allappTab8.setTextColor(getResources().getColor(R.color.appchu));
			}

			break;
		case R.id.allapp_tab4:

			if (allappTab1.hasFocus() || allappTab2.hasFocus()
					|| allappTab3.hasFocus() || allappTab5.hasFocus()
					|| allappTab6.hasFocus() || allappTab7.hasFocus()
					|| allappTab8.hasFocus()) {
				if (TAG == 4) {
					allappTab4.setBackgroundResource(R.drawable.appx_bg);
					allappTab4.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					allappTab4.setTextColor(getResources().getColor(
							R.color.appchu));
				}
			}

			if (hasFocus) {

				v.requestFocus();
				if (TAG == 4) {
					allappTab4.setBackgroundResource(R.drawable.appx_bg);
					allappTab4.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					allappTab4.setBackgroundResource(R.drawable.appx_bg);
					allappTab4.setTextColor(getResources().getColor(
							R.color.appxuan));
				}
			} else {
                allappTab4.setBackgroundResource(R.color.transparent);
				allappTab1.setTextColor(getResources().getColor(R.color.appchu));
				allappTab2.setTextColor(getResources().getColor(R.color.appchu));
				allappTab3.setTextColor(getResources().getColor(R.color.appchu));
				allappTab4.setTextColor(getResources().getColor(R.color.appchu));
				allappTab5.setTextColor(getResources().getColor(R.color.appchu));
				allappTab6.setTextColor(getResources().getColor(R.color.appchu));
				allappTab7.setTextColor(getResources().getColor(R.color.appchu));
				allappTab8.setTextColor(getResources().getColor(R.color.appchu));
			}

			break;
		case R.id.allapp_tab5:

			// The focus checks are listed in a different order here, but they still cover every
			// tab except tab 5.
			if (allappTab1.hasFocus() || allappTab2.hasFocus()
					|| allappTab4.hasFocus() || allappTab3.hasFocus()
					|| allappTab6.hasFocus() || allappTab7.hasFocus()
					|| allappTab8.hasFocus()) {
				if (TAG == 5) {
					allappTab5.setBackgroundResource(R.drawable.appx_bg);
					allappTab5.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					allappTab5.setTextColor(getResources().getColor(
							R.color.appchu));
				}
			}

			if (hasFocus) {

				v.requestFocus();
				if (TAG == 5) {
					allappTab5.setBackgroundResource(R.drawable.appx_bg);
					allappTab5.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					allappTab5.setBackgroundResource(R.drawable.appx_bg);
					allappTab5.setTextColor(getResources().getColor(
							R.color.appxuan));
				}
			} else {
                allappTab5.setBackgroundResource(R.color.transparent);
				allappTab1.setTextColor(getResources().getColor(R.color.appchu));
				allappTab2.setTextColor(getResources().getColor(R.color.appchu));
				allappTab3.setTextColor(getResources().getColor(R.color.appchu));
				allappTab4.setTextColor(getResources().getColor(R.color.appchu));
				allappTab5.setTextColor(getResources().getColor(R.color.appchu));
				allappTab6.setTextColor(getResources().getColor(R.color.appchu));
				allappTab7.setTextColor(getResources().getColor(R.color.appchu));
				allappTab8.setTextColor(getResources().getColor(R.color.appchu));
			}

			break;
		case R.id.allapp_tab6:

			if (allappTab1.hasFocus() || allappTab2.hasFocus()
					|| allappTab4.hasFocus() || allappTab5.hasFocus()
					|| allappTab3.hasFocus() || allappTab7.hasFocus()
					|| allappTab8.hasFocus()) {
				if (TAG == 6) {
					allappTab6.setBackgroundResource(R.drawable.appx_bg);
					allappTab6.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					allappTab6.setTextColor(getResources().getColor(
							R.color.appchu));
				}
			}

			if (hasFocus) {

				v.requestFocus();
				if (TAG == 6) {
					allappTab6.setBackgroundResource(R.drawable.appx_bg);
					allappTab6.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					allappTab6.setBackgroundResource(R.drawable.appx_bg);
					allappTab6.setTextColor(getResources().getColor(
							R.color.appxuan));
				}
			} else {
                allappTab6.setBackgroundResource(R.color.transparent);
				allappTab1.setTextColor(getResources().getColor(R.color.appchu));
				allappTab2.setTextColor(getResources().getColor(R.color.appchu));
				allappTab3.setTextColor(getResources().getColor(R.color.appchu));
				allappTab4.setTextColor(getResources().getColor(R.color.appchu));
				allappTab5.setTextColor(getResources().getColor(R.color.appchu));
				allappTab6.setTextColor(getResources().getColor(R.color.appchu));
				allappTab7.setTextColor(getResources().getColor(R.color.appchu));
				allappTab8.setTextColor(getResources().getColor(R.color.appchu));
			}

			break;
		case R.id.allapp_tab7:

			if (allappTab1.hasFocus() || allappTab2.hasFocus()
					|| allappTab4.hasFocus() || allappTab5.hasFocus()
					|| allappTab6.hasFocus() || allappTab3.hasFocus()
					|| allappTab8.hasFocus()) {
				if (TAG == 7) {
					allappTab7.setBackgroundResource(R.drawable.appx_bg);
					allappTab7.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					allappTab7.setTextColor(getResources().getColor(
							R.color.appchu));
				}
			}

			if (hasFocus) {

				v.requestFocus();
				if (TAG == 7) {
					allappTab7.setBackgroundResource(R.drawable.appx_bg);
					allappTab7.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					allappTab7.setBackgroundResource(R.drawable.appx_bg);
					allappTab7.setTextColor(getResources().getColor(
							R.color.appxuan));
				}
			} else {

                allappTab7.setBackgroundResource(R.color.transparent);
				allappTab1.setTextColor(getResources().getColor(R.color.appchu));
				allappTab2.setTextColor(getResources().getColor(R.color.appchu));
				allappTab3.setTextColor(getResources().getColor(R.color.appchu));
				allappTab4.setTextColor(getResources().getColor(R.color.appchu));
				allappTab5.setTextColor(getResources().getColor(R.color.appchu));
				allappTab6.setTextColor(getResources().getColor(R.color.appchu));
				allappTab7.setTextColor(getResources().getColor(R.color.appchu));
				allappTab8.setTextColor(getResources().getColor(R.color.appchu));
			}

			break;
		// Last tab case: the same steps, keyed to TAG == 8, with the other seven buttons checked
		// for focus.
		case R.id.allapp_tab8:

			if (allappTab1.hasFocus() || allappTab2.hasFocus()
					|| allappTab4.hasFocus() || allappTab5.hasFocus()
					|| allappTab6.hasFocus() || allappTab7.hasFocus()
					|| allappTab3.hasFocus()) {
				if (TAG == 8) {
					allappTab8.setBackgroundResource(R.drawable.appx_bg);
					allappTab8.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					allappTab8.setTextColor(getResources().getColor(
							R.color.appchu));
				}
			}

			if (hasFocus) {

				v.requestFocus();
				if (TAG == 8) {
					allappTab8.setBackgroundResource(R.drawable.appx_bg);
					allappTab8.setTextColor(getResources().getColor(
							R.color.appxuan));
				} else {
					allappTab8.setBackgroundResource(R.drawable.appx_bg);
					allappTab8.setTextColor(getResources().getColor(
							R.color.appxuan));
				}
			} else {

                allappTab8.setBackgroundResource(R.color.transparent);
				allappTab1.setTextColor(getResources().getColor(R.color.appchu));
				allappTab2.setTextColor(getResources().getColor(R.color.appchu));
				allappTab3.setTextColor(getResources().getColor(R.color.appchu));
				allappTab4.setTextColor(getResources().getColor(R.color.appchu));
				allappTab5.setTextColor(getResources().getColor(R.color.appchu));
				allappTab6.setTextColor(getResources().getColor(R.color.appchu));
				allappTab7.setTextColor(getResources().getColor(R.color.appchu));
				allappTab8.setTextColor(getResources().getColor(R.color.appchu));
			}

			break;

		}
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that creates the activity,
	 * the main thread. Codes 1–8 only set tab N's text to appxuan. Codes 11–18 select tab N-10 in
	 * the TabHost and focus its button.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Code N comes from onKeyDown posting TAG, or from a "How" extra of 1–8. It re-applies
			// the selected colour that the focus-loss branch cleared.
			case 1:
				allappTab1.setTextColor(getResources().getColor(R.color.appxuan));
				break;
			case 2:
				allappTab2.setTextColor(getResources().getColor(R.color.appxuan));
				break;
			case 3:
				allappTab3.setTextColor(getResources().getColor(R.color.appxuan));
				break;
			case 4:
				allappTab4.setTextColor(getResources().getColor(R.color.appxuan));
				break;
			case 5:
				allappTab5.setTextColor(getResources().getColor(R.color.appxuan));
				break;
			case 6:
				allappTab6.setTextColor(getResources().getColor(R.color.appxuan));
				break;
			case 7:
				allappTab7.setTextColor(getResources().getColor(R.color.appxuan));
				break;
			case 8:
				allappTab8.setTextColor(getResources().getColor(R.color.appxuan));
				break;

			// Selects and focuses tab 1 but leaves TAG and the text colours as they are; when
			// focus moves, onFocusChange gives the button its focused look.
			case 11:
				mTabHost.setCurrentTabByTag("allappTab1");
				allappTab1.requestFocus();
				break;
			// Codes 12–18 also dim tab 1's text and set TAG, so later focus and key handling treat
			// this tab as selected. For example code 15 selects tag "allappTab5", focuses
			// allappTab5 and sets TAG to 5.
			case 12:

				mTabHost.setCurrentTabByTag("allappTab2");
				allappTab2.requestFocus();
				allappTab2.setTextColor(getResources().getColor(
						R.color.appxuan));
				allappTab1.setTextColor(getResources().getColor(
						R.color.appchu));
				TAG = 2;
				break;
			case 13:

				mTabHost.setCurrentTabByTag("allappTab3");
				allappTab3.requestFocus();
				allappTab3.setTextColor(getResources().getColor(
						R.color.appxuan));
				allappTab1.setTextColor(getResources().getColor(
						R.color.appchu));
				TAG = 3;
				break;
			case 14:

				mTabHost.setCurrentTabByTag("allappTab4");
				allappTab4.requestFocus();
				allappTab4.setTextColor(getResources().getColor(
						R.color.appxuan));
				allappTab1.setTextColor(getResources().getColor(
						R.color.appchu));
				TAG = 4;
				break;
			case 15:

				mTabHost.setCurrentTabByTag("allappTab5");
				allappTab5.requestFocus();
				allappTab5.setTextColor(getResources().getColor(
						R.color.appxuan));
				allappTab1.setTextColor(getResources().getColor(
						R.color.appchu));
				TAG = 5;
				break;
			case 16:

				mTabHost.setCurrentTabByTag("allappTab6");
				allappTab6.requestFocus();
				allappTab6.setTextColor(getResources().getColor(
						R.color.appxuan));
				allappTab1.setTextColor(getResources().getColor(
						R.color.appchu));
				TAG = 6;
				break;
			case 17:

				mTabHost.setCurrentTabByTag("allappTab7");
				allappTab7.requestFocus();
				allappTab7.setTextColor(getResources().getColor(
						R.color.appxuan));
				allappTab1.setTextColor(getResources().getColor(
						R.color.appchu));
				TAG = 7;
				break;
			case 18:

				mTabHost.setCurrentTabByTag("allappTab8");
				allappTab8.requestFocus();
				allappTab8.setTextColor(getResources().getColor(
						R.color.appxuan));
				allappTab1.setTextColor(getResources().getColor(
						R.color.appchu));
				TAG = 8;
				break;

			// Codes 0, 9, 10 and anything above 18 fall through to here and leave the screen
			// unchanged.
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/***
	 * 回收图片
	 */
	public synchronized void clean() {
		// Checks both null and isRecycled, and clears the field after recycling, so a second call,
		// or a call when nothing was decoded, does nothing.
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
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity; the event still goes on to the superclass call below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();

		}
		// Posts TAG instead of recolouring now, so the change runs on a later looper pass, after
		// this key event and any focus move it causes have been handled. With TAG=3 this sends
		// code 3, which re-colours tab 3's text with appxuan.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

			handler.sendEmptyMessage(TAG);

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {

		// Each tab case records TAG before it switches tabs; if requestFocus then moves focus,
		// onFocusChange already sees the new selection.
		switch (view.getId()) {
		case R.id.allapp_search:
			// Search opens AppSearchActivity and leaves TAG and the current tab unchanged.
			Intent intent = new Intent(AllAppActivity.this,
					AppSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.allapp_tab1:

			TAG = 1;
			// The tag string must match the one initTabView gave this tab, or the TabHost finds no
			// tab by that tag.
			mTabHost.setCurrentTabByTag("allappTab1");
			allappTab1.setBackgroundResource(R.drawable.appx_bg);
			allappTab1.setTextColor(getResources().getColor(R.color.appxuan));

			allappTab1.requestFocus();

			break;
		case R.id.allapp_tab2:

			TAG = 2;
			mTabHost.setCurrentTabByTag("allappTab2");
			allappTab2.setBackgroundResource(R.drawable.appx_bg);
			allappTab2.setTextColor(getResources().getColor(R.color.appxuan));

			allappTab2.requestFocus();

			break;
		case R.id.allapp_tab3:

			TAG = 3;
			mTabHost.setCurrentTabByTag("allappTab3");
			allappTab3.setBackgroundResource(R.drawable.appx_bg);
			allappTab3.setTextColor(getResources().getColor(R.color.appxuan));

			allappTab3.requestFocus();

			break;
		case R.id.allapp_tab4:

			TAG = 4;
			mTabHost.setCurrentTabByTag("allappTab4");
			allappTab4.setBackgroundResource(R.drawable.appx_bg);
			allappTab4.setTextColor(getResources().getColor(R.color.appxuan));

			allappTab4.requestFocus();

			break;
		case R.id.allapp_tab5:

			TAG = 5;
			mTabHost.setCurrentTabByTag("allappTab5");
			allappTab5.setBackgroundResource(R.drawable.appx_bg);
			allappTab5.setTextColor(getResources().getColor(R.color.appxuan));

			allappTab5.requestFocus();

			break;
		case R.id.allapp_tab6:

			TAG = 6;
			mTabHost.setCurrentTabByTag("allappTab6");
			allappTab6.setBackgroundResource(R.drawable.appx_bg);
			allappTab6.setTextColor(getResources().getColor(R.color.appxuan));

			allappTab6.requestFocus();

			break;
		case R.id.allapp_tab7:

			TAG = 7;
			mTabHost.setCurrentTabByTag("allappTab7");
			allappTab7.setBackgroundResource(R.drawable.appx_bg);
			allappTab7.setTextColor(getResources().getColor(R.color.appxuan));

			allappTab7.requestFocus();

			break;
		case R.id.allapp_tab8:

			// Tab 8 is the highest value TAG takes, matching handler code 8 and the last tag
			// created in initTabView.
			TAG = 8;
			mTabHost.setCurrentTabByTag("allappTab8");
			allappTab8.setBackgroundResource(R.drawable.appx_bg);
			allappTab8.setTextColor(getResources().getColor(R.color.appxuan));

			allappTab8.requestFocus();

			break;
		}
	}
}
