/*
 * Shows one app category as a ViewPager of grid pages holding 18 app tiles each. On create, a
 * worker thread looks up the category descriptor and, when the cache flag allows, reads the cached
 * app list, then posts to a main-thread handler. The handler compares the stored update time with
 * the descriptor's, and either shows the cache or fetches a JSON list over HTTP, shows it and
 * writes it back to the cache. Tile ids encode each tile's 1-based position, which click handling
 * and D-pad key handling rely on. The arrow buttons reflect the current page's place among all
 * pages.
 */
package tv.priratix.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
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

import net.tsz.afinal.FinalBitmap;

import tv.priratix.app.R;
import tv.priratix.app.adapter.GuidePageAdapter;
import tv.priratix.app.api.Constants;
import tv.priratix.app.config.Apk;
import tv.priratix.app.utils.FixedSpeedScroller;
import tv.priratix.app.config.UrlBean;
import tv.priratix.app.dbSave.ApkInfoDao;
import tv.priratix.app.dbSave.ApkInfoDaoImpl;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.view.ScaleAnimEffect;
import tv.priratix.app.util.Utils;
import tv.priratix.app.view.Mcontroll;
import tv.priratix.app.view.Mgridview;

/**
 * Acts as the click and focus listener for every tile it creates.
 */
public class XiuXian extends Activity implements View.OnClickListener, View.OnFocusChangeListener {

    private HttpUtils fh = null;

    /**
     * Maps the 1-based item position as a decimal string, for example "19", to its tile; onClick
     * scans it to find which app was pressed.
     */
    private HashMap<String, View> vdatas;// 存所有的按钮

    private ViewPager pager;
    /**
     * Shared by all tiles, so each focus change sets its attributes again right before creating an
     * animation.
     */
    private ScaleAnimEffect animEffect = new ScaleAnimEffect();

    private List<View> fviews;
    private List<Apk> weekApkList;
    private GuidePageAdapter adapter = null;

    private FinalBitmap fb;

    /**
     * Number of 18-item grid pages, set by addPageData and read by the page listener and
     * setVisibility.
     */
    private int pagenum;

    /**
     * Last tile that gained focus; it is not cleared on focus loss, and onKeyDown tests its id.
     */
    private View mview;

    /**
     * String form of the id of the first tile on the current page; it starts at item 1 and is only
     * changed by the multi-page listener.
     */
    private String nid;
    /**
     * Parcelables from the "listb" extra; entry 1 is cast to RadioButton and given focus.
     */
    private ArrayList<Parcelable> list;
    private RadioButton irb;
    /**
     * From the "How" extra; a value of 3 makes a finished load move focus to entry 1 of list.
     */
    private int how;
    private Button left, right;
    /**
     * Category descriptor from Constants.getApp, supplying the request URL, the cache id and the
     * last update time.
     */
    private UrlBean ub = null;

    private int catType;
    private String nameType;

    private FixedSpeedScroller mScroller;
    /**
     * Decoded once and used as both placeholder and failure image for every tile icon; clean
     * recycles it.
     */
    private Bitmap loadingBitmap = null;

    /**
     * Local store of Apk rows, read and deleted by category id.
     */
    private ApkInfoDao adAPP;
    /**
     * Preferences file in which the key nameType holds the update time of the cached rows, or no
     * entry when that category was never cached.
     */
    private SharedPreferences sp;
    private ImageView view, view2;
    private Animation shake, shake2;

    /**
     * One grid per built page, in page order, so the list index equals the page index.
     */
    private List<Mgridview> listView = null;
    private Mgridview mgridview;
    /**
     * Tile count of the last page, from 1 to 18 when there is more than one page.
     */
    private int lastnum = 0;
    /**
     * Index of the page whose selection last triggered building a page; a new page is built only
     * when the selected index is exactly one more than this.
     */
    private int go = 0;
    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there;
     * any message, whatever its what value, calls filedata.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            filedata();
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.noTitleFullScreen(this);
        if(android.os.Build.VERSION.SDK_INT>11)
		{
			//隐藏虚拟按键
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
        setContentView(R.layout.qi_pai);
        // Extras are read before getdata starts, because its thread and filedata key everything on
        // nameType.
        list = this.getIntent().getParcelableArrayListExtra("listb");
        how = this.getIntent().getIntExtra("How", 0);
        nameType = this.getIntent().getExtras().getString("secondname");
        sp = getSharedPreferences("saveType", 0);
        // initBase must run first, since it creates adAPP and the collections the loader thread
        // and filedata use; buffer starts the loading animation that stopBuffer ends on every
        // outcome.
        initBase();
        initUI();
        getdata();
        buffer();
    }

    /**
     * Starts the two loading images with their left and right animation resources.
     */
    private void buffer() {
        view = (ImageView) findViewById(R.id.buf_view);
        shake = AnimationUtils.loadAnimation(this, R.anim.buffer_left);// 加载动画资源

        view.startAnimation(shake); // 开始动画

        view2 = (ImageView) findViewById(R.id.buf_view2);
        shake2 = AnimationUtils.loadAnimation(this, R.anim.buffer_right);// 加载动画资源

        view2.startAnimation(shake2); // 开始动画
    }

    /**
     * Hides and cancels both loading animations; calling it twice just repeats the same steps.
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
     * weekApkList stays null when ub is null or Constants.isfo is false, which is while setdata's
     * thread is writing, so filedata then takes the network path.
     */
    private void getdata() {
        new Thread() {
            public void run() {
                //利用UrlBean检测是否需要请求网络，如果不需要就使用缓存
                ub = Constants.getApp(nameType);
                if (ub != null) {
                    if (Constants.isfo) {
                        String s = String.valueOf(ub.getId());
                        weekApkList = adAPP.findPart("" + s);
                    }
                }
                // Posts in every case, so the decision always happens on the main thread in
                // filedata.
                handler.sendEmptyMessage(7777);
                super.run();
            }

        }.start();
    }

    /**
     * Chooses the source: stored 0 means fetch; stored equal to the descriptor's time means show
     * the cache; any other value means delete the rows and fetch.
     */
    private void filedata() {
        try {

            if (weekApkList != null && weekApkList.size() != 0) {
                //数据已经获得
                Long time = 0l;
                // 0 is the default for a category whose rows were never committed.
                time = sp.getLong(nameType, 0);
                Long Time = this.ub.getLastUpdateTime();
                if (time > 0) {//说明已经从缓存读取出来，需要跟远程对比一下
                    //如果是最新数据就直接读取
                    if (time.longValue() == Time.longValue()) {
                        addPageDataTO(weekApkList);
                    }
                    else {//如果不是那么就请求数据
                        //删除掉原来的缓存
                        adAPP.delete(ub.getId());
                        //请求远程的数据
                        getData();
                    }
                }
                else {
                    getData();
                }
            }
            else {
                // 都没有才去请求
                getData();
            }
        }
        catch (Exception e) {
            // Also reached when getData throws before sending, for example when ub is null and
            // this.ub.getUrl() runs.
            e.printStackTrace();
            stopBuffer();
            Toast.makeText(getApplicationContext(), "获取数据失败！", Toast.LENGTH_LONG).show();
        }
    }

    private void setdata(final List<Apk> weekApkList) {
        // Constants.isfo is cleared while the insert thread runs, so getdata skips the cache read
        // and a second setdata skips writing until the thread sets it back. The timestamp is
        // committed by the thread once all inserts have finished.
        if (Constants.isfo) {
            Constants.isfo = false;
            final List<Apk> apks = new ArrayList<Apk>(weekApkList);
            new Thread() {
                public void run() {
                    for (int i = 0; i < apks.size(); i++) {
                        apks.get(i).setId(String.valueOf(ub.getId()));
                        adAPP.insert(apks.get(i));
                    }
                    sp.edit().putLong(nameType, ub.getLastUpdateTime()).commit();
                    Constants.isfo = true;
                    super.run();
                }

            }.start();
        }
    }

    /**
     * Starts the analytics session that onPause ends.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {

        // If a field is still null, for example weekApkList after a failed load, the
        // NullPointerException skips the remaining steps, including clean, and the catch still
        // lets super.onDestroy run.
        try {
            vdatas.clear();
            vdatas = null;
            fviews.clear();
            fviews = null;
            listView.clear();
            weekApkList.clear();
            weekApkList = null;
            mgridview = null;
            clean();
            System.gc();
        }
        catch (Exception e) {
            e.printStackTrace();

        }
        super.onDestroy();
    }

    /**
     * 释放内存
     */
    public synchronized void clean() {
        // The null check and recycled check let a second call do nothing.
        if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
            loadingBitmap.recycle();
            loadingBitmap = null;
        }
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initBase() {

        listView = new ArrayList<Mgridview>();
        loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        fh = new HttpUtils();
        // 初始化 bitmap 工具类的实例
        fb = FinalBitmap.create(this);
        fviews = new ArrayList<View>();
        vdatas = new HashMap<String, View>();
        pagenum = 0;

        // Id of item 1, "102123" followed by position 1, which is page 0's first tile.
        nid = "1021231";
        adAPP = new ApkInfoDaoImpl(this);
    }

    /**
     * 加载控件view
     */
    private void initUI() {
        left = (Button) findViewById(R.id.left);
        right = (Button) findViewById(R.id.right);
        pager = (ViewPager) findViewById(R.id.vp_main2);

    }

    /**
     * 获取数据
     */
    private void getData() {
        // Sends the request asynchronously; nothing after fh.send waits for the result.
        String url = this.ub.getUrl();// 获取各级url
        fh.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                stopBuffer();
                Toast.makeText(getApplicationContext(), "网络不稳定", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String t = responseInfo.result;
                // A body shorter than 5 characters, such as an empty one, is handled like a
                // network failure.
                if (t.length() < 5) {
                    stopBuffer();
                    Toast.makeText(getApplicationContext(), "网络不稳定", Toast.LENGTH_LONG).show();
                }
                else {
                    Type type = new TypeToken<List<Apk>>() {
                    }.getType();

                    weekApkList = (List<Apk>) GsonUtil.json2List(t, type);

                    stopBuffer();
                    // When how is 3 the element at index 1 of list must be a RadioButton, or the
                    // cast throws.
                    if (how == 3) {
                        irb = (RadioButton) list.get(1);
                        irb.requestFocus();
                    }
                    // At most 18 items fit on one page, so both arrows are hidden; otherwise the
                    // load starts on page 0 and only the right arrow shows.
                    if (weekApkList.size() <= 18) {
                        left.setVisibility(View.GONE);
                        right.setVisibility(View.GONE);
                    }
                    else {
                        left.setVisibility(View.GONE);
                        right.setVisibility(View.VISIBLE);
                    }
                    // A valid but empty JSON array ends here without building a pager or caching
                    // anything.
                    if (weekApkList.size() == 0) {
                        stopBuffer();
                        Toast.makeText(getApplicationContext(), "获取数据失败！", Toast.LENGTH_LONG).show();
                    }
                    else {
                        // A fresh adapter per load; the scroller swap happens after setAdapter on
                        // the same pager.
                        adapter = new GuidePageAdapter();
                        pager.setAdapter(adapter);
                        initViewPagerScroll();
                        pager.setVisibility(View.VISIBLE);
                        // addPageData reads the weekApkList field just assigned; setdata then
                        // caches that list in the background.
                        addPageData();
                        setdata(weekApkList);
                    }
                }

            }
        });

    }

    /**
     * Splits the list into 18-item pages and builds them. For example, 40 items give 3 pages with
     * 4 on the last; 36 give 2 pages with 18 on the last.
     */
    private void addPageData() {
        try {
            int datasize = weekApkList.size();// 图片数据
            pagenum = 0;
            if (datasize > 0) {

                if (datasize <= 18) {
                    pagenum = 1;
                    // Unused on the single-page path, where 18 items would give 0.
                    lastnum = datasize % 18;
                }
                else {
                    if (datasize % 18 == 0) {
                        pagenum = datasize / 18;
                        lastnum = 18;
                    }
                    else {
                        // datasize / 18 is integer division, so floor changes nothing: 40 / 18 =
                        // 2, pagenum 3, lastnum 40 - 36 = 4.
                        pagenum = (int) java.lang.Math.floor(datasize / 18) + 1;
                        lastnum = datasize - (pagenum - 1) * 18;
                    }

                }
                if (pagenum == 1) {
                    int startnum = 0;

                    // gridview
                    mgridview = new Mgridview(this);

                    // 存储gridview
                    listView.add(mgridview);
                    mgridview = null;
                    // Index 0 is the grid just added only because listView is empty on the first
                    // build.
                    mgridview = listView.get(0);
                    mgridview.setFocusable(false);
                    mgridview.setFocusableInTouchMode(false);
                    for (int f = 0; f < datasize; f++) {
                        startnum++;
                        // 按钮ID
                        int id = Integer.valueOf("102123" + startnum);
                        Mcontroll button = new Mcontroll(this);
                        button.setId(id);
                        button.setFocusable(false);
                        button.setFocusableInTouchMode(false);
                        button.setOnFocusChangeListener(this);
                        button.setOnClickListener(this);
                        mgridview.addView(button);

                        vdatas.put(startnum + "", button);

                        // Here startnum - 1 equals f, so icon and name come from the same Apk.
                        fb.display(button.getImageview(), "http://cms.tvstore.example/files"
                                + weekApkList.get(startnum - 1).apkIconURL, loadingBitmap, loadingBitmap);

                        button.getTextview().setText(weekApkList.get(f).apkName);

                    }
                    adapter.addData(mgridview);
                    adapter.notifyDataSetChanged();

                    // The single-page case needs no page listener.
                    return;
                }
                // 加载多于一页的多个图片按钮

                setAllApp(0);
                if (pagenum > 1) {
                    setAllApp(1);
                }
                pager.setCurrentItem(0);
                pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int index) {
                        // With 4 pages, selecting 1 builds page 2 and sets go to 1, and selecting
                        // 2 builds page 3; selecting 3 builds nothing because 3 is greater than
                        // pagenum - 2.
                        if (go == index - 1) {
                            if (pagenum > 2 && index <= pagenum - 2) {
                                setAllApp(index + 1);
                            }
                            go = index;
                        }

                        // Page 1 gives "10212319", the id of item 19, which is the first tile on
                        // that page.
                        nid = "102123" + (index * 18 + 1);
                        if (index == 0 && weekApkList.size() <= 18) {
                            left.setVisibility(View.GONE);
                            right.setVisibility(View.GONE);
                        }
                        else {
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
        catch (Exception e) {
            System.out.println("!!!!!!!!!!!!!!!!!!!!!" + e.toString());
        }
    }

    /**
     * Builds grid page n from items n*18+1 onward; for n = 2 with lastnum 4 it makes ids 10212337
     * to 10212340.
     */
    private void setAllApp(int n) {
        int startnum = n * 18;
        // gridview
        mgridview = new Mgridview(this);

        // 存储gridview
        listView.add(mgridview);
        mgridview = null;

        // Calls must come in page order, or get(n) returns another page's grid.
        mgridview = listView.get(n);
        mgridview.setFocusable(false);
        mgridview.setFocusableInTouchMode(false);

        int k = 18;
        // Only the last page may hold fewer than 18 tiles.
        if (n == pagenum - 1) {
            k = lastnum;// 最后一页
        }
        for (int i = 0; i < k; i++) {
            startnum++;
            // 按钮ID
            int id = Integer.valueOf("102123" + startnum);

            // 创建Button对象
            Mcontroll button = new Mcontroll(this);
            // 设置Button相关属性
            button.setId(id);
            button.setFocusable(false);
            button.setFocusableInTouchMode(false);
            button.setOnFocusChangeListener(this);
            button.setOnClickListener(this);

            // 把button添加到gridview里
            mgridview.addView(button);

            // 把button存入集合vdatas
            vdatas.put(startnum + "", button);

            fb.display(button.getImageview(), "http://cms.tvstore.example/files"
                    + weekApkList.get(startnum - 1).apkIconURL, loadingBitmap, loadingBitmap);
            // 给按钮添加文字
            button.getTextview().setText(weekApkList.get(startnum - 1).apkName);

        }
        adapter.addData(mgridview);
        adapter.notifyDataSetChanged();
    }

    // 修改viewpager滚动的速度
    private void initViewPagerScroll() {
        try {
            // Swaps ViewPager's private scroller field by reflection; if this fails, the trace is
            // printed and the default scroller stays.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new FixedSpeedScroller(pager.getContext(), new AccelerateInterpolator());
            mField.set(pager, mScroller);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the tile only on gain, then animates on both gain and loss.
     */
    @Override
    public void onFocusChange(View v, boolean arg1) {
        if (arg1) {
            mview = v;
        }
        fun(v);
    }

    /**
     * A focused tile grows from 1.0 to 1.16 in 100 ms and gets the checked background as the
     * animation starts; an unfocused one gets the plain background at once and shrinks back.
     */
    private void fun(final View view) {
        final Mcontroll mcontroll = (Mcontroll) view;
        final RelativeLayout layout = mcontroll.getlayout1();

        if (view.isFocused()) {
            animEffect.setAttributs(1.0f, 1.16f, 1.0f, 1.16f, 100);
            Animation anim = animEffect.createAnimation();
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    layout.setBackgroundResource(R.drawable.appbg_check);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            view.startAnimation(anim);

        }
        else {
            layout.setBackgroundResource(R.drawable.appbg);

            animEffect.setAttributs(1.16f, 1.0f, 1.16f, 1.0f, 100);
            view.startAnimation(animEffect.createAnimation());
        }
    }

    /**
     * Sets arrows from the current page. For 3 pages: page 0 hides left; page 1 shows both; page 2
     * shows left only.
     */
    private void setVisibility() {
        left.setBackgroundResource(R.drawable.cat_bb);
        right.setBackgroundResource(R.drawable.cat_bb);
        if (pager.getCurrentItem() + 1 == pagenum) {
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.INVISIBLE);
        }
        else if (pager.getCurrentItem() == 0 && pagenum >= 3) {
            left.setVisibility(View.INVISIBLE);
            right.setVisibility(View.VISIBLE);

        }
        else if (pager.getCurrentItem() + 2 == pagenum) {
            if (pagenum < 3) {
                left.setVisibility(View.INVISIBLE);

            }
            else {
                left.setVisibility(View.VISIBLE);
            }
            right.setVisibility(View.VISIBLE);
            // The remainder is the last page's fill, for example 40 items give 4 and the cat_bb1
            // background; 0 or 13 to 17 keep cat_bb.
            int childcount = weekApkList.size() % 18;
            if (childcount > 0 && childcount <= 6) {
                right.setBackgroundResource(R.drawable.cat_bb1);

            }
            else if (childcount > 6 && childcount <= 12) {
                right.setBackgroundResource(R.drawable.cat_bb2);
            }
            else {
                right.setBackgroundResource(R.drawable.cat_bb);
            }

        }
        else {
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        // Finds the tile's position by comparing it with each stored tile, then opens the details
        // screen for that Apk.
        if (weekApkList.size() > 0) {
            for (int i = 0; i < weekApkList.size(); i++) {
                if (v == vdatas.get((i + 1) + "")) {
                    if (weekApkList.get(i) != null) {
                        Apk curApk = weekApkList.get(i);
                        Intent intent = new Intent(XiuXian.this, AppDetails.class);
                        intent.putExtra("apk", curApk);
                        intent.putExtra("random", 0);
                        intent.putExtra("Tag", 10);
                        // Passes the same category name on to the details screen.
                        String nameString = this.getIntent().getExtras().getString("secondname");
                        intent.putExtra("secondname", nameString);
                        startActivity(intent);
                        break;
                    }
                }

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (mview != null) {
                // UP from one of the six items in the top row of the current page moves focus to
                // the second entry of list when that entry is a RadioButton.
                int id = Integer.valueOf(nid);
                int id1 = id;
                int id2 = id + 1;
                int id3 = id + 2;
                int id4 = id + 3;
                int id5 = id + 4;
                int id6 = id + 5;
                if (mview.getId() == id1 || mview.getId() == id2 || mview.getId() == id3 || mview.getId() == id4
                        || mview.getId() == id5 || mview.getId() == id6) {
                    if (list != null && list.size() > 1 && list.get(1) instanceof RadioButton) {
                        irb = (RadioButton) list.get(1);
                        irb.requestFocus();
                    }
                }
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (mview != null) {
                // Items 1, 7 and 13 form the first column of page 0 with 6 tiles per row;
                // returning true consumes LEFT there.
                if (mview.getId() == 1021231 || mview.getId() == 1021237 || mview.getId() == 10212313) {
                    return true;
                }
            }
        }

        // Keys not consumed above get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the cached list the way a fetch success does, but without setdata, since those rows
     * are already stored. The parameter shadows the field, and addPageData reads the field;
     * filedata passes the field, so both refer to the same list.
     */
    private void addPageDataTO(List<Apk> weekApkList) {
        stopBuffer();
        if (how == 3) {
            irb = (RadioButton) list.get(1);
            irb.requestFocus();
        }
        if (weekApkList.size() <= 18) {
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
        }
        else {
            left.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
        }
        if (weekApkList.size() == 0) {
            stopBuffer();
            Toast.makeText(getApplicationContext(), "获取数据失败！", Toast.LENGTH_LONG).show();
        }
        else {
            adapter = new GuidePageAdapter();
            pager.setAdapter(adapter);
            initViewPagerScroll();
            pager.setVisibility(View.VISIBLE);
            addPageData();
        }
    }
}
