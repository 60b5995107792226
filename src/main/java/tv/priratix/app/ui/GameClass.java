/*
 * Shows a full-screen, five-category game browser driven by a row of radio buttons that stand in
 * for the TabHost's own tab widgets. onCreate builds the views; initUI binds the buttons first and
 * then creates one embedded AppClassifyActivity tab per category. Clicks on a category button set
 * the shared TAG field, switch the TabHost to the matching tag and recolour the labels, while the
 * search button opens AppSearchActivity instead. Focus changes, the D-pad right key and a Handler
 * keep the label colours in step with TAG. Decoded bitmaps are released in clean() when the
 * activity is destroyed.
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
import android.widget.RadioButton;
import android.widget.TabHost;

import java.util.ArrayList;

import tv.priratix.app.search.AppSearchActivity;
import tv.priratix.app.R;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.util.Utils;

public class GameClass extends TabActivity implements TabHost.OnTabChangeListener,View.OnFocusChangeListener,View.OnClickListener {

    /**
     * Assigned in initTabView, so it is null until initUI has run; onCreate's setCurrentTabByTag
     * call depends on that order.
     */
    private TabHost mTabHost;
    private Bitmap bebg = null;
    /**
     * Decoded from R.drawable.test in initUI and recycled and nulled by clean() during onDestroy.
     */
    private Bitmap loadingBitmapBG = null;
    /**
     * Bound in imitateTabClick; search opens a separate activity, while the other five map
     * one-to-one to the tab tags and to TAG values 1 through 5.
     */
    private RadioButton search, qipai, xiuxian,tafang,moni,chuangguan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Utils.noTitleFullScreen(this);

        //  隐藏导航栏
        if(android.os.Build.VERSION.SDK_INT > 11){
            // Asks the decor view to hide the navigation bar on SDK levels above 11.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }

        setContentView(R.layout.game_class);

        // Must run before the tab is selected below, because initUI creates the TabHost and its
        // tabs.
        initUI();

        // Opens the first category, which matches TAG's starting value of 1.
        mTabHost.setCurrentTabByTag("qipai");

        // Posts message 10 half a second from now; the handler answers it by giving qipai focus.
        handler.sendEmptyMessageDelayed(10, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes this screen when resumed while MyApplication.wl equals 1.
        if (MyApplication.wl ==1){
            this.finish();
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
     * imitateTabClick has to run before initTabView: the list passed to each tab holds the button
     * fields, and they are null until imitateTabClick assigns them.
     */
    private void initUI() {
        loadingBitmapBG = BitmapFactory.decodeResource(getResources(),R.drawable.test);
        imitateTabClick();
        initTabView();

    }

    /**
     * Builds the five tabs; each tab's content is AppClassifyActivity started with the same button
     * list, an index "How" from 0 to 4 equal to its tab position, and a category title under
     * "secondname".
     */
    private void initTabView() {
        //构造标签+跳转Activity
        ArrayList<Object> listm = new ArrayList<>();
        listm.add(0,qipai);
        listm.add(1,xiuxian);
        listm.add(2,tafang);
        listm.add(3,moni);
        listm.add(4,chuangguan);

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        // The TabHost itself is made non-focusable; focus and highlighting are carried by the
        // radio buttons instead.
        mTabHost.setFocusable(false);

        // Each tag string here must match a setCurrentTabByTag call in onCreate or onClick, or
        // that call will not reach this tab.
        TabHost.TabSpec tab1 = mTabHost.newTabSpec("qipai").setIndicator("",getResources().getDrawable(R.drawable.appx_bg)).setContent(new Intent(this,AppClassifyActivity.class).putExtra("listb",listm).putExtra("How",0).putExtra("secondname","棋牌天地"));
		mTabHost.addTab(tab1);
        TabHost.TabSpec tab2 = mTabHost.newTabSpec("xiuxian").setIndicator("",getResources().getDrawable(R.drawable.appx_bg)).setContent(new Intent(this,AppClassifyActivity.class).putExtra("listb",listm).putExtra("How",1).putExtra("secondname","休闲益智遥控"));
        mTabHost.addTab(tab2);
        TabHost.TabSpec tab3 = mTabHost.newTabSpec("tafang").setIndicator("",getResources().getDrawable(R.drawable.appx_bg)).setContent(new Intent(this,AppClassifyActivity.class).putExtra("listb",listm).putExtra("How",2).putExtra("secondname","极限竞速遥控"));
        mTabHost.addTab(tab3);
        TabHost.TabSpec tab4 = mTabHost.newTabSpec("moni").setIndicator("",getResources().getDrawable(R.drawable.appx_bg)).setContent(new Intent(this,AppClassifyActivity.class).putExtra("listb",listm).putExtra("How",3).putExtra("secondname","经营策略"));
        mTabHost.addTab(tab4);
        mTabHost.setFocusableInTouchMode(false);

        TabHost.TabSpec tab5 = mTabHost.newTabSpec("chuangguan").setIndicator("",getResources().getDrawable(R.drawable.appx_bg)).setContent(new Intent(this,AppClassifyActivity.class).putExtra("listb",listm).putExtra("How",4).putExtra("secondname","飞行射击"));
        mTabHost.addTab(tab5);
        // The listener is registered, but onTabChanged does nothing, so all visual updates come
        // from onClick and onFocusChange.
        mTabHost.setOnTabChangedListener(this);
    }

    /**
     * Binds the six buttons and routes their focus and click events to this activity, which tells
     * them apart by view id.
     */
    private void imitateTabClick() {

        search = (RadioButton) findViewById(R.id.tabs_game0);
        qipai = (RadioButton) findViewById(R.id.tabs_game1);
        xiuxian = (RadioButton) findViewById(R.id.tabs_game2);
        tafang = (RadioButton) findViewById(R.id.tabs_game3);
        moni = (RadioButton) findViewById(R.id.tabs_game4);
        chuangguan = (RadioButton) findViewById(R.id.tabs_game5);

        search.setOnFocusChangeListener(this);
        qipai.setOnFocusChangeListener(this);
        xiuxian.setOnFocusChangeListener(this);
        tafang.setOnFocusChangeListener(this);
        moni.setOnFocusChangeListener(this);
        chuangguan.setOnFocusChangeListener(this);

        search.setOnClickListener(this);
        qipai.setOnClickListener(this);
        xiuxian.setOnClickListener(this);
        tafang.setOnClickListener(this);
        moni.setOnClickListener(this);
        chuangguan.setOnClickListener(this);

    }

    /**
     * Position of the selected category, 1 to 5, matching the button suffixes tabs_game1 through
     * tabs_game5; it starts at 1 and is changed only by onClick. It also serves as the message
     * code sent to the handler, so its values must stay in step with cases 1 to 5 there.
     */
    private int TAG = 1;

    /**
     * Runs on the main thread. Codes 1 to 5 colour the matching category label with appxuan, and
     * code 10 moves focus to qipai; any other code changes nothing.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    qipai.setTextColor(getResources().getColor(R.color.appxuan));
                    break;
                case 2:
                    xiuxian.setTextColor(getResources().getColor(R.color.appxuan));
                    break;
                case 3:
                    tafang.setTextColor(getResources().getColor(R.color.appxuan));
                    break;
                case 4:
                    moni.setTextColor(getResources().getColor(R.color.appxuan));
                    break;
                case 5:
                    chuangguan.setTextColor(getResources().getColor(R.color.appxuan));
                    break;
                // Sent once from onCreate after a 500 ms delay.
                case 10:
                    qipai.requestFocus();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onTabChanged(String chan) {
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Each category case follows the same three steps. If one of the other four category
        // buttons has focus, this button keeps the selected look only when it is the current TAG.
        // On gaining focus, it always gets the appx_bg background and the appxuan colour. On
        // losing focus, the later else branch sets its background transparent and resets all five
        // labels to appchu, overriding whatever the first step did.
        switch (v.getId()) {
            // The search button only swaps its background. On gaining focus it also dims qipai,
            // unless qipai is the selected category (TAG 1).
            case R.id.tabs_game0:
                if (hasFocus) {
                    v.requestFocus();
                    search.setBackgroundResource(R.drawable.apptwo_serch_se);
                    if (TAG != 1) {
                        qipai.setTextColor(getResources().getColor(R.color.appchu));
                    }
                } else {
                    search.setBackgroundResource(R.drawable.apptwo_serch);
                }
                break;
            case R.id.tabs_game1:
                // Checks focus on the other four category buttons, not on the search button.
                if (xiuxian.hasFocus()||tafang.hasFocus()||moni.hasFocus()||chuangguan.hasFocus()){
                    if(TAG==1){
                        qipai.setBackgroundResource(R.drawable.appx_bg);
                        qipai.setTextColor(getResources().getColor(R.color.appxuan));
                    }else{
                        qipai.setTextColor(getResources().getColor(R.color.appchu));
                    }
                }
                if (hasFocus) {
                    v.requestFocus();
                    if (TAG == 1) {
                        qipai.setBackgroundResource(R.drawable.appx_bg);
                        qipai.setTextColor(getResources().getColor(R.color.appxuan));
                    } else {
                        qipai.setBackgroundResource(R.drawable.appx_bg);
                        qipai.setTextColor(getResources().getColor(R.color.appxuan));
                    }
                } else {
                    // Once this branch has run, no label is highlighted; the selected label is
                    // coloured again only by a D-pad right press, a click or a later focus gain.
                    qipai.setBackgroundResource(R.color.transparent);
                    qipai.setTextColor(getResources().getColor(R.color.appchu));
                    xiuxian.setTextColor(getResources().getColor(R.color.appchu));
                    tafang.setTextColor(getResources().getColor(R.color.appchu));
                    moni.setTextColor(getResources().getColor(R.color.appchu));
                    chuangguan.setTextColor(getResources().getColor(R.color.appchu));
                }
                break;
            case R.id.tabs_game2:
                if (qipai.hasFocus()||tafang.hasFocus()||moni.hasFocus()||chuangguan.hasFocus()){
                    if(TAG==2){
                        xiuxian.setBackgroundResource(R.drawable.appx_bg);
                        xiuxian.setTextColor(getResources().getColor(R.color.appxuan));
                    }else{
                        xiuxian.setTextColor(getResources().getColor(R.color.appchu));
                    }
                }
                if (hasFocus) {
                    v.requestFocus();
                    if (TAG == 2) {
                        xiuxian.setBackgroundResource(R.drawable.appx_bg);
                        xiuxian.setTextColor(getResources().getColor(R.color.appxuan));
                    } else {
                        xiuxian.setBackgroundResource(R.drawable.appx_bg);
                        xiuxian.setTextColor(getResources().getColor(R.color.appxuan));
                    }
                } else {
                    // Same reset as the qipai case, with xiuxian losing its background instead.
                    xiuxian.setBackgroundResource(R.color.transparent);
                    qipai.setTextColor(getResources().getColor(R.color.appchu));
                    xiuxian.setTextColor(getResources().getColor(R.color.appchu));
                    tafang.setTextColor(getResources().getColor(R.color.appchu));
                    moni.setTextColor(getResources().getColor(R.color.appchu));
                    chuangguan.setTextColor(getResources().getColor(R.color.appchu));
                }
                break;
            case R.id.tabs_game3:
                if (qipai.hasFocus()||xiuxian.hasFocus()||moni.hasFocus()||chuangguan.hasFocus()){
                    if(TAG==3){
                        tafang.setBackgroundResource(R.drawable.appx_bg);
                        tafang.setTextColor(getResources().getColor(R.color.appxuan));
                    }else{
                        tafang.setTextColor(getResources().getColor(R.color.appchu));
                    }
                }
                if (hasFocus) {
                    v.requestFocus();
                    if (TAG == 3) {
                        tafang.setBackgroundResource(R.drawable.appx_bg);
                        tafang.setTextColor(getResources().getColor(R.color.appxuan));
                    } else {
                        tafang.setBackgroundResource(R.drawable.appx_bg);
                        tafang.setTextColor(getResources().getColor(R.color.appxuan));
                    }
                } else {
                    // Same reset, for tafang.
                    tafang.setBackgroundResource(R.color.transparent);
                    qipai.setTextColor(getResources().getColor(R.color.appchu));
                    xiuxian.setTextColor(getResources().getColor(R.color.appchu));
                    tafang.setTextColor(getResources().getColor(R.color.appchu));
                    moni.setTextColor(getResources().getColor(R.color.appchu));
                    chuangguan.setTextColor(getResources().getColor(R.color.appchu));
                }
                break;
            case R.id.tabs_game4:
                if (qipai.hasFocus()||xiuxian.hasFocus()||tafang.hasFocus()||chuangguan.hasFocus()){
                    if(TAG==4){
                        moni.setBackgroundResource(R.drawable.appx_bg);
                        moni.setTextColor(getResources().getColor(R.color.appxuan));
                    }else{
                        moni.setTextColor(getResources().getColor(R.color.appchu));
                    }
                }
                if (hasFocus) {
                    v.requestFocus();
                    if (TAG == 4) {
                        moni.setBackgroundResource(R.drawable.appx_bg);
                        moni.setTextColor(getResources().getColor(R.color.appxuan));
                    } else {
                        moni.setBackgroundResource(R.drawable.appx_bg);
                        moni.setTextColor(getResources().getColor(R.color.appxuan));
                    }
                } else {
                    // Same reset, for moni.
                    moni.setBackgroundResource(R.color.transparent);
                    qipai.setTextColor(getResources().getColor(R.color.appchu));
                    xiuxian.setTextColor(getResources().getColor(R.color.appchu));
                    tafang.setTextColor(getResources().getColor(R.color.appchu));
                    moni.setTextColor(getResources().getColor(R.color.appchu));
                    chuangguan.setTextColor(getResources().getColor(R.color.appchu));
                }
                break;
            case R.id.tabs_game5:
                if (qipai.hasFocus()||xiuxian.hasFocus()||tafang.hasFocus()||moni.hasFocus()){
                    if(TAG==5){
                        chuangguan.setBackgroundResource(R.drawable.appx_bg);
                        chuangguan.setTextColor(getResources().getColor(R.color.appxuan));
                    }else{
                        chuangguan.setTextColor(getResources().getColor(R.color.appchu));
                    }
                }
                if (hasFocus) {
                    v.requestFocus();
                    if (TAG == 5) {
                        chuangguan.setBackgroundResource(R.drawable.appx_bg);
                        chuangguan.setTextColor(getResources().getColor(R.color.appxuan));
                    } else {
                        chuangguan.setBackgroundResource(R.drawable.appx_bg);
                        chuangguan.setTextColor(getResources().getColor(R.color.appxuan));
                    }
                } else {
                    // Same reset, for chuangguan, the last category button.
                    chuangguan.setBackgroundResource(R.color.transparent);
                    qipai.setTextColor(getResources().getColor(R.color.appchu));
                    xiuxian.setTextColor(getResources().getColor(R.color.appchu));
                    tafang.setTextColor(getResources().getColor(R.color.appchu));
                    moni.setTextColor(getResources().getColor(R.color.appchu));
                    chuangguan.setTextColor(getResources().getColor(R.color.appchu));
                }
                break;
        }
    }

    /**
     * 资源释放
     */
    public synchronized void clean() {
        // Bitmap
        if (loadingBitmapBG != null) {
            if (!loadingBitmapBG.isRecycled()) {
                loadingBitmapBG.recycle();
                loadingBitmapBG = null;
            }
        }

        if (bebg != null) {
            if (!bebg.isRecycled()) {
                bebg.recycle();
                bebg = null;
            }
        }
    }

    /**
     * 清除资源
     */
    @Override
    protected void onDestroy() {
        // Releases the bitmaps before the superclass tears down the activity.
        clean();
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes the activity, then still passes the event on to the superclass below.
            GameClass.this.finish();
        }
        // 方向右键时高亮当前选中的标签
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Queues the current TAG as a message code. For example, with TAG 3 the handler later
            // runs case 3 and colours tafang with appxuan. The message is handled after this key
            // event is processed, so the colour change comes after any focus move it causes.
            handler.sendEmptyMessage(TAG);

        }
        // Every key, including back and right, still reaches the default handling.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.tabs_game0:
                   // Opens search in a new activity; TAG and the current tab stay the same.
                   Intent intent = new Intent(this, AppSearchActivity.class);
                   startActivity(intent);
                break;
            case R.id.tabs_game1:
                // Each category case sets TAG first, then switches to the tab whose tag matches,
                // highlights this button, dims the other four labels and takes focus. Taking focus
                // runs onFocusChange, whose gain branch gives the same highlight again.
                TAG = 1;
                mTabHost.setCurrentTabByTag("qipai");
                qipai.setBackgroundResource(R.drawable.appx_bg);
                qipai.setTextColor(getResources().getColor(R.color.appxuan));
                xiuxian.setTextColor(getResources().getColor(R.color.appchu));
                tafang.setTextColor(getResources().getColor(R.color.appchu));
                moni.setTextColor(getResources().getColor(R.color.appchu));
                chuangguan.setTextColor(getResources().getColor(R.color.appchu));
                qipai.requestFocus();
                break;
            case R.id.tabs_game2:
                // Same sequence for the second category, with TAG 2 and tag "xiuxian".
                TAG = 2;
                mTabHost.setCurrentTabByTag("xiuxian");
                xiuxian.setBackgroundResource(R.drawable.appx_bg);
                xiuxian.setTextColor(getResources().getColor(R.color.appxuan));
                qipai.setTextColor(getResources().getColor(R.color.appchu));
                tafang.setTextColor(getResources().getColor(R.color.appchu));
                moni.setTextColor(getResources().getColor(R.color.appchu));
                chuangguan.setTextColor(getResources().getColor(R.color.appchu));
                xiuxian.requestFocus();
                break;
            case R.id.tabs_game3:
                // Same sequence, with TAG 3 and tag "tafang".
                TAG = 3;
                mTabHost.setCurrentTabByTag("tafang");
                tafang.setBackgroundResource(R.drawable.appx_bg);
                tafang.setTextColor(getResources().getColor(R.color.appxuan));
                qipai.setTextColor(getResources().getColor(R.color.appchu));
                xiuxian.setTextColor(getResources().getColor(R.color.appchu));
                moni.setTextColor(getResources().getColor(R.color.appchu));
                chuangguan.setTextColor(getResources().getColor(R.color.appchu));
                tafang.requestFocus();
                break;
            case R.id.tabs_game4:
                // Same sequence, with TAG 4 and tag "moni".
                TAG = 4;
                mTabHost.setCurrentTabByTag("moni");
                moni.setBackgroundResource(R.drawable.appx_bg);
                moni.setTextColor(getResources().getColor(R.color.appxuan));
                qipai.setTextColor(getResources().getColor(R.color.appchu));
                xiuxian.setTextColor(getResources().getColor(R.color.appchu));
                tafang.setTextColor(getResources().getColor(R.color.appchu));
                chuangguan.setTextColor(getResources().getColor(R.color.appchu));
                moni.requestFocus();
                break;
            case R.id.tabs_game5:
                // Same sequence, with TAG 5 and tag "chuangguan".
                TAG = 5;
                mTabHost.setCurrentTabByTag("chuangguan");
                chuangguan.setBackgroundResource(R.drawable.appx_bg);
                chuangguan.setTextColor(getResources().getColor(R.color.appxuan));
                qipai.setTextColor(getResources().getColor(R.color.appchu));
                xiuxian.setTextColor(getResources().getColor(R.color.appchu));
                tafang.setTextColor(getResources().getColor(R.color.appchu));
                moni.setTextColor(getResources().getColor(R.color.appchu));
                chuangguan.requestFocus();
                break;

            // Clicks from views other than the six bound buttons are ignored.
            default:
                break;
        }
    }
}
