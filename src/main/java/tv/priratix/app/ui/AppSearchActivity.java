/*
 * Drives a remote-control search screen for an app catalogue. An on-screen letter and digit
 * keyboard builds a query in a text box, a GET request fetches matching apps, and the results are
 * shown eight per page in a grid that grows as the selection nears the end of the pages already
 * built. On creation it also fetches a recommendation list and writes up to ten names onto fixed
 * buttons. The activity is the click and focus listener for every key and button and switches on
 * view id: focus swaps a control's background, while clicks append characters, toggle keyboards,
 * delete, search or open AppDetails with the chosen Apk. Callbacks share weekApkList,
 * weekApkList2, vdatas, the paging counters and viewto with its animation sets, and stopBuffer
 * must follow a buffer() call because it cancels the animations buffer() loads.
 */
package tv.priratix.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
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
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import tv.priratix.app.R;
import tv.priratix.app.adapter.AppAdapter;
import tv.priratix.app.network.Api;
import tv.priratix.app.api.Constants;
import tv.priratix.app.config.Apk;
import tv.priratix.app.config.UrlBean;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.view.ScaleAnimEffect;
import tv.priratix.app.util.Utils;
import tv.priratix.app.view.AppSerchMcontroll;
import tv.priratix.app.view.MyGridView;

public class AppSearchActivity extends BaseActivity implements View.OnFocusChangeListener,
		View.OnClickListener{
	RelativeLayout bottomLayout = null;
	private FinalBitmap fbs;
	private TextView txt;
	private Button letterAKey, letterBKey, letterCKey, letterDKey, letterEKey,
			letterFKey, letterGKey, letterHKey, letterIKey, letterJKey,
			letterKKey, letterLKey, letterMKey, letterNKey, letterOKey,
			letterPKey, letterQKey, letterRKey, letterSKey, letterTKey,
			letterUKey, letterVKey, letterWKey, letterXKey, letterYKey,
			letterZKey;
	private Button one, two, thr, fou, fiv, six, sen, eig, nin, zer, cleanall,
			searth;
	private Button del, app1, app2, app3, app4, app5, app6, app7, app8, app9,
			app10, app1_no, app2_no, app3_no, app4_no, app5_no, app6_no;
	private TableLayout zimu, number;
	private TextView searchtitel;
	private List<View> fviews;
	private TextView title;
	private String keyLabel;
	private boolean isdelet;
	/**
	 * Two spaces written after the nine-space lead whenever addText or the deletion handler
	 * rewrites the box, so typed text always sits behind the same padding.
	 */
	private String indent = "  ";
	private String delettxt = "";
	/**
	 * Number of trailing characters deleteS removes per press; with 1, each press of delete drops
	 * only the last character.
	 */
	private int deleteC = 1;
	private AppAdapter adapter;
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	/**
	 * Sent as the "Tag" extra when onClick's default branch matches a result view; listenerItem
	 * sends the literal 10 instead.
	 */
	private int tag=10;
	/**
	 * Count of eight-item pages in the current results, set by addPageData; 0 means no results are
	 * built.
	 */
	private int pagenum;
	private ScaleAnimation scaleAnimation1 = null;
	private ScaleAnimation scaleAnimation = null;
	private AnimationSet animationSet = null, manimationSet;
	/**
	 * Maps the 1-based list position of each built result to its grid view; setAllApp fills it and
	 * mySearch clears it before a new query.
	 */
	private HashMap<Integer, View> vdatas;
	/**
	 * Set to true once setDate fills any recommendation button; the click handlers then draw a
	 * fresh random value before opening details.
	 */
	private boolean TAG = false;
	/**
	 * Search URL bean, looked up once in getData and reused for every later query.
	 */
	private UrlBean urlBean = null;
	/**
	 * Number of items on the final page, from 1 to 8 whenever results exist.
	 */
	int lastnum = 0;
	private android.widget.RelativeLayout surface1, surface2, surface3;
	private MyGridView gridview = null;
	private Context mContext;
	private HttpUtils httpUtils;
	/**
	 * weekApkList holds the recommendations from inittuijian; weekApkList2 holds search results
	 * and is replaced whole by getData on each non-empty response.
	 */
	private List<Apk> weekApkList, weekApkList2;
	/**
	 * Placeholder decoded from the icon drawable and passed as both bitmap arguments of
	 * fbs.display; clean() recycles it.
	 */
	private Bitmap loadingBitmap = null;
	private Intent intent;
	/**
	 * Keys passed to Constants.getApp for the recommendation and search URLs, also sent to
	 * AppDetails as the "secondname" extra.
	 */
	private String nameType, nameSearch;
	private int random;
	/**
	 * Highest page index built so far; listenerSelected compares it with pagenum to decide whether
	 * to append another page.
	 */
	private int pos = 0;
	private String search_name;
	private ImageView view, view2;
	private Animation shake, shake2;
	/**
	 * Grid item that is or was last enlarged; mySearch sets it to null, so the first selection
	 * after a search only records its view.
	 */
	private View viewto=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_searchs);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom);
		// Alpha 30 out of 255 leaves the bottom bar background mostly transparent.
		bottomLayout.getBackground().setAlpha(30);
		bgs = (ImageView) findViewById(R.id.mfbg);

		fbbg = new BitmapUtils(this);
		mContext = this;
		initBase();
		initData();

		httpUtils = new HttpUtils();
		inittuijian();
		letterAKey.requestFocus();
	}

	/**
	 * 缓冲
	 */
	private void buffer() {
		view.setVisibility(View.VISIBLE);
		view2.setVisibility(View.VISIBLE);

		shake = AnimationUtils.loadAnimation(mContext, R.anim.buffer_left);
		view.startAnimation(shake);

		shake2 = AnimationUtils.loadAnimation(mContext, R.anim.buffer_right);
		view2.startAnimation(shake2);
	}

	/**
	 * 停止缓冲
	 */
	private void stopBuffer() {
		view.setVisibility(View.GONE);
		view2.setVisibility(View.GONE);
		shake.cancel();
		shake2.cancel();
	}

	/**
	 * 基础数据
	 */
	private void initBase() {
		pagenum=0;
		vdatas = new HashMap<Integer, View>();
		fviews = new ArrayList<View>();
		weekApkList2 = new ArrayList<Apk>();
		nameType = "搜索推荐";
		nameSearch = "搜索";
	}
/**
 * 推荐
 */
	private void inittuijian() {
		UrlBean ub = Constants.getApp(nameType);
		if (ub != null) {
			httpUtils.send(HttpRequest.HttpMethod.GET, ub.getUrl(),
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							// A null or empty body leaves weekApkList null, which hasRec treats as
							// having no recommendations.
							if (responseInfo.result != null
									&& !responseInfo.result.equals("")) {

								Type type = new TypeToken<List<Apk>>() {
								}.getType();

								weekApkList = (ArrayList<Apk>) GsonUtil
										.json2List(responseInfo.result, type);

								setDate();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {

						}
					});
		}

	}

	/**
	 * Writes names from weekApkList onto the fixed buttons by index: items 0 to 5 go to both appN
	 * and appN_no, items 6 to 9 only to app7 to app10, and any item past index 9 is ignored. Each
	 * filled button becomes clickable; a list of 3, for example, fills app1 to app3 and their
	 * twins and leaves app4 to app10 unclickable.
	 */
	private void setDate() {

		for (int i = 0; i < weekApkList.size(); i++) {

			if (i == 0) {
				app1.setText(weekApkList.get(i).name);
				app1_no.setText(weekApkList.get(i).name);
				app1.setClickable(true);
				TAG = true;
			} else if (i == 1) {

				app2.setText(weekApkList.get(i).name);
				app2_no.setText(weekApkList.get(i).name);
				app2.setClickable(true);
				TAG = true;
			} else if (i == 2) {

				app3.setText(weekApkList.get(i).name);
				app3_no.setText(weekApkList.get(i).name);
				app3.setClickable(true);
				TAG = true;
			} else if (i == 3) {

				app4.setText(weekApkList.get(i).name);
				app4_no.setText(weekApkList.get(i).name);
				app4.setClickable(true);
				TAG = true;
			} else if (i == 4) {

				app5.setText(weekApkList.get(i).name);
				app5_no.setText(weekApkList.get(i).name);
				app5.setClickable(true);
				TAG = true;
			} else if (i == 5) {

				app6.setText(weekApkList.get(i).name);
				app6_no.setText(weekApkList.get(i).name);
				app6.setClickable(true);
				TAG = true;
			} else if (i == 6) {

				app7.setText(weekApkList.get(i).name);
				app7.setClickable(true);
				TAG = true;
			} else if (i == 7) {

				app8.setText(weekApkList.get(i).name);
				app8.setClickable(true);
				TAG = true;
			} else if (i == 8) {

				app9.setText(weekApkList.get(i).name);
				app9.setClickable(true);
				TAG = true;
			} else if (i == 9) {

				app10.setText(weekApkList.get(i).name);
				app10.setClickable(true);
				TAG = true;
			}

		}

	}

	/**
	 * 数据集初始化
	 */
	private void initData() {
		// scaleAnimation shrinks from 1.12 back to 1 and scaleAnimation1 grows from 1 to 1.12,
		// both pivoting on the centre of the view; smallAnima and startAnimation use them for the
		// grid highlight.
		scaleAnimation = new ScaleAnimation(1.12f, 1f, 1.12f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation1 = new ScaleAnimation(1f, 1.12f, 1f, 1.12f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		fbs = FinalBitmap.create(this);
		searchtitel = (TextView) findViewById(R.id.serch_title);

		view = (ImageView) findViewById(R.id.buf_view_se);
		view2 = (ImageView) findViewById(R.id.buf_view2_se);

		surface1 = (RelativeLayout) findViewById(R.id.state_one);
		surface2 = (RelativeLayout) findViewById(R.id.state_two);
		surface3 = (RelativeLayout) findViewById(R.id.state_three);

		zimu = (TableLayout) findViewById(R.id.jianpan);
		number = (TableLayout) findViewById(R.id.numberall);

		loadingBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);

		// Selection, not only focus, drives the grid: selecting an item enlarges it and may load
		// further pages, clicking opens details, and focus changes re-apply or drop the highlight.
		gridview = (MyGridView) findViewById(R.id.ScrollLayoutTests);
		gridview.setOnItemSelectedListener(listenerSelected);
		gridview.setOnItemClickListener(listenerItem);
	    gridview.setOnFocusChangeListener(this);
		gridview.setVerticalSpacing(10);
		adapter = new AppAdapter();
		gridview.setAdapter(adapter);

		app1 = (Button) findViewById(R.id.app1);
		app2 = (Button) findViewById(R.id.app2);
		app3 = (Button) findViewById(R.id.app3);
		app4 = (Button) findViewById(R.id.app4);
		app5 = (Button) findViewById(R.id.app5);
		app6 = (Button) findViewById(R.id.app6);
		app7 = (Button) findViewById(R.id.app7);
		app8 = (Button) findViewById(R.id.app8);
		app9 = (Button) findViewById(R.id.app9);
		app10 = (Button) findViewById(R.id.app10);

		app1_no = (Button) findViewById(R.id.app1_no);
		app2_no = (Button) findViewById(R.id.app2_no);
		app3_no = (Button) findViewById(R.id.app3_no);
		app4_no = (Button) findViewById(R.id.app4_no);
		app5_no = (Button) findViewById(R.id.app5_no);
		app6_no = (Button) findViewById(R.id.app6_no);

		app1_no.setOnClickListener(this);
		app1_no.setOnFocusChangeListener(this);
		app2_no.setOnClickListener(this);
		app2_no.setOnFocusChangeListener(this);
		app3_no.setOnClickListener(this);
		app3_no.setOnFocusChangeListener(this);
		app4_no.setOnClickListener(this);
		app4_no.setOnFocusChangeListener(this);
		app5_no.setOnClickListener(this);
		app5_no.setOnFocusChangeListener(this);
		app6_no.setOnClickListener(this);
		app6_no.setOnFocusChangeListener(this);

		// Recommendation buttons start unclickable but focusable, so the remote can move across
		// empty slots; setDate makes only the filled ones clickable.
		app1.setClickable(false);
		app1.setFocusable(true);
		app2.setClickable(false);
		app2.setFocusable(true);
		app3.setClickable(false);
		app3.setFocusable(true);
		app4.setClickable(false);
		app4.setFocusable(true);
		app5.setClickable(false);
		app5.setFocusable(true);
		app6.setClickable(false);
		app6.setFocusable(true);

		app7.setClickable(false);
		app7.setFocusable(true);
		app8.setClickable(false);
		app8.setFocusable(true);
		app9.setClickable(false);
		app9.setFocusable(true);
		app10.setClickable(false);
		app10.setFocusable(true);

		app1.setOnClickListener(this);
		app2.setOnClickListener(this);
		app3.setOnClickListener(this);
		app4.setOnClickListener(this);
		app5.setOnClickListener(this);
		app6.setOnClickListener(this);
		app7.setOnClickListener(this);
		app8.setOnClickListener(this);
		app9.setOnClickListener(this);
		app10.setOnClickListener(this);
		app1.setOnFocusChangeListener(this);
		app2.setOnFocusChangeListener(this);
		app3.setOnFocusChangeListener(this);
		app4.setOnFocusChangeListener(this);
		app5.setOnFocusChangeListener(this);
		app6.setOnFocusChangeListener(this);
		app7.setOnFocusChangeListener(this);
		app8.setOnFocusChangeListener(this);
		app9.setOnFocusChangeListener(this);
		app10.setOnFocusChangeListener(this);

		// Query box; addText and the deletion handler always write it back with leading padding,
		// and getData trims it before building the URL.
		txt = (TextView) findViewById(R.id.img_box);
		txt.setText("");
		title = (TextView) findViewById(R.id.search_title);

		letterAKey = (Button) findViewById(R.id.a);

		letterAKey.setOnFocusChangeListener(this);
		letterAKey.setOnClickListener(this);

		letterBKey = (Button) findViewById(R.id.b);
		letterBKey.setOnFocusChangeListener(this);
		letterBKey.setOnClickListener(this);

		letterCKey = (Button) findViewById(R.id.c);

		letterCKey.setOnFocusChangeListener(this);
		letterCKey.setOnClickListener(this);
		letterDKey = (Button) findViewById(R.id.d);

		letterDKey.setOnFocusChangeListener(this);
		letterDKey.setOnClickListener(this);
		letterEKey = (Button) findViewById(R.id.e);

		letterEKey.setOnFocusChangeListener(this);
		letterEKey.setOnClickListener(this);
		letterFKey = (Button) findViewById(R.id.f);

		letterFKey.setOnFocusChangeListener(this);
		letterFKey.setOnClickListener(this);
		letterGKey = (Button) findViewById(R.id.g);

		letterGKey.setOnFocusChangeListener(this);
		letterGKey.setOnClickListener(this);

		letterHKey = (Button) findViewById(R.id.h);

		letterHKey.setOnFocusChangeListener(this);
		letterHKey.setOnClickListener(this);

		letterIKey = (Button) findViewById(R.id.i);

		letterIKey.setOnFocusChangeListener(this);
		letterIKey.setOnClickListener(this);

		letterJKey = (Button) findViewById(R.id.j);

		letterJKey.setOnFocusChangeListener(this);
		letterJKey.setOnClickListener(this);

		letterKKey = (Button) findViewById(R.id.k);
		letterKKey.setOnFocusChangeListener(this);
		letterKKey.setOnClickListener(this);

		letterLKey = (Button) findViewById(R.id.l);

		letterLKey.setOnFocusChangeListener(this);
		letterLKey.setOnClickListener(this);

		letterMKey = (Button) findViewById(R.id.m);

		letterMKey.setOnFocusChangeListener(this);
		letterMKey.setOnClickListener(this);

		letterNKey = (Button) findViewById(R.id.n);

		letterNKey.setOnFocusChangeListener(this);
		letterNKey.setOnClickListener(this);

		letterOKey = (Button) findViewById(R.id.o);
		letterOKey.setOnFocusChangeListener(this);
		letterOKey.setOnClickListener(this);

		letterPKey = (Button) findViewById(R.id.p);

		letterPKey.setOnFocusChangeListener(this);
		letterPKey.setOnClickListener(this);

		letterQKey = (Button) findViewById(R.id.q);

		letterQKey.setOnFocusChangeListener(this);
		letterQKey.setOnClickListener(this);

		letterRKey = (Button) findViewById(R.id.r);

		letterRKey.setOnFocusChangeListener(this);
		letterRKey.setOnClickListener(this);

		letterSKey = (Button) findViewById(R.id.s);
		letterSKey.setOnFocusChangeListener(this);
		letterSKey.setOnClickListener(this);

		letterTKey = (Button) findViewById(R.id.t);

		letterTKey.setOnFocusChangeListener(this);
		letterTKey.setOnClickListener(this);

		letterUKey = (Button) findViewById(R.id.u);

		letterUKey.setOnFocusChangeListener(this);
		letterUKey.setOnClickListener(this);

		letterVKey = (Button) findViewById(R.id.v);
		letterVKey.setOnFocusChangeListener(this);
		letterVKey.setOnClickListener(this);

		letterWKey = (Button) findViewById(R.id.w);
		letterWKey.setOnFocusChangeListener(this);
		letterWKey.setOnClickListener(this);

		letterXKey = (Button) findViewById(R.id.x);
		letterXKey.setOnFocusChangeListener(this);
		letterXKey.setOnClickListener(this);

		letterYKey = (Button) findViewById(R.id.y);
		letterYKey.setOnFocusChangeListener(this);
		letterYKey.setOnClickListener(this);
		letterZKey = (Button) findViewById(R.id.z);
		letterZKey.setOnFocusChangeListener(this);
		letterZKey.setOnClickListener(this);
		one = (Button) findViewById(R.id.one);
		one.setOnFocusChangeListener(this);
		one.setOnClickListener(this);
		two = (Button) findViewById(R.id.two);
		two.setOnFocusChangeListener(this);
		two.setOnClickListener(this);
		thr = (Button) findViewById(R.id.three);
		thr.setOnFocusChangeListener(this);
		thr.setOnClickListener(this);
		fou = (Button) findViewById(R.id.four);
		fou.setOnFocusChangeListener(this);
		fou.setOnClickListener(this);
		fiv = (Button) findViewById(R.id.five);
		fiv.setOnFocusChangeListener(this);
		fiv.setOnClickListener(this);
		six = (Button) findViewById(R.id.six);
		six.setOnFocusChangeListener(this);
		six.setOnClickListener(this);
		sen = (Button) findViewById(R.id.seven);
		sen.setOnFocusChangeListener(this);
		sen.setOnClickListener(this);
		eig = (Button) findViewById(R.id.eight);
		eig.setOnFocusChangeListener(this);
		eig.setOnClickListener(this);
		nin = (Button) findViewById(R.id.nine);
		nin.setOnFocusChangeListener(this);
		nin.setOnClickListener(this);
		zer = (Button) findViewById(R.id.zero);
		zer.setOnFocusChangeListener(this);
		zer.setOnClickListener(this);

		cleanall = (Button) findViewById(R.id.cleanall);
		cleanall.setOnFocusChangeListener(this);
		cleanall.setOnClickListener(this);
		del = (Button) findViewById(R.id.delete);
		del.setOnFocusChangeListener(this);
		del.setOnClickListener(this);
		searth = (Button) findViewById(R.id.searchi_big);
		searth.setOnFocusChangeListener(this);
		searth.setOnClickListener(this);
	}

	/**
	 * 加到输入框
	 * 
	 * @param tt
	 */
	public void addText(String tt) {

		searth.setClickable(true);
		if (txt.getText() == null && txt.getText() == "") {
			txt.setText("         " + tt);
		} else {

			String getn = (txt.getText() + tt).trim();
			txt.setText("         " + indent + getn);
		}
	}

	/**
	 * Opens AppDetails for the clicked grid index; setAllApp adds views in list order, so grid
	 * index i matches weekApkList2 index i. The random extra is always 0 here.
	 */
	public AdapterView.OnItemClickListener listenerItem = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int index,
				long id) {

			Apk curApk = weekApkList2.get(index);
			Intent intent = new Intent(AppSearchActivity.this, AppDetails.class);
			intent.putExtra("apk", curApk);
			intent.putExtra("random", 0);
			intent.putExtra("Tag", 10);
			intent.putExtra("secondname", "secondname");
			startActivity(intent);
		}
	};
	/**
	 * 监听器 当光标到自制试图时候 自制试图放大
	 */
	public AdapterView.OnItemSelectedListener listenerSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View selectedView, int position,
				long id) {

			 // Made 1-based so it lines up with the vdatas keys and the page arithmetic below.
			 position+=1;
			
			// The first selection after a search only records the view; later ones enlarge the new
			// item and shrink the one before it.
			if (viewto!=null) {
				startAnimation(selectedView);	
			}else {
				
				viewto=selectedView;
			}
			// Appends the next page when the selection reaches the 6th or 7th slot of a page. With
			// 19 results (pagenum 3): index 5 gives position 6, yu 6, topos 1, so page 1 (items 9
			// to 16) is built; index 13 gives position 14, topos 2, and the last 3 items are
			// built. Position 8 gives yu 0 and loads nothing.
			if (pos<pagenum-1) {
				
				if (pagenum>1) {
					int yu=position % 8;
					int topos=position/8+1;
					if (yu>=6) {
						if (pos<topos) {
							pos=topos;
							setAllApp(pos);//下一页
						}
					}
				}
				
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
			// Losing the selection drops the highlight on the previous item.
			smallAnima();
		}
	};

	/**
	 * Highlights a grid item: it swaps the item's image background, lets smallAnima shrink the
	 * previous item and create a new animationSet, then grows this item to 1.12 over 100 ms with
	 * fill-after so it stays enlarged. smallAnima must run first, because animationSet is null
	 * until smallAnima first creates it. The set and view are kept in manimationSet and viewto so
	 * the next call can undo them, and the view must be an AppSerchMcontroll.
	 */
	private void startAnimation(View view) {

		AppSerchMcontroll viewBG = (AppSerchMcontroll) view;
		viewBG.getImg().setBackgroundResource(R.drawable.list_item_bg_se);
		smallAnima();
		scaleAnimation1.setDuration(100);
		animationSet.addAnimation(scaleAnimation1);
		animationSet.setFillAfter(true);
		view.startAnimation(animationSet);
		manimationSet = animationSet;
		viewto=view;
		viewto.setOnFocusChangeListener(this);
	}

	/**
	 * Always replaces animationSet with a new empty set. If an earlier highlight exists, it
	 * restores viewto's normal background, plays the shrink on that earlier set, and then clears
	 * the view's animation so it returns to normal size.
	 */
	private void smallAnima() {

		animationSet = new AnimationSet(true);
		if (manimationSet != null && manimationSet != animationSet
				&& viewto!=null) {
				AppSerchMcontroll viewBG = (AppSerchMcontroll) viewto;
				viewBG.getImg().setBackgroundResource(
						R.drawable.list_item_bg);
				scaleAnimation.setDuration(100);
				manimationSet.addAnimation(scaleAnimation);
				manimationSet.setFillAfter(false);
				viewto.startAnimation(manimationSet);
				viewto.clearAnimation();
		}
	}

	@Override
	public void onResume() {
		// Reports the page start and the resume to the analytics agent; onPause ends the same page
		// name, so the two strings have to stay equal.
		super.onResume();
		MobclickAgent.onPageStart("ManageApp");
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ManageApp");
		MobclickAgent.onPause(mContext);
	}

	private ImageView bgs;
	private BitmapUtils fbbg;

	/**
	 * True only when recommendations have loaded and index lies inside the list; the click
	 * handlers check it before weekApkList.get, so a click before the response arrives or on an
	 * unfilled slot does nothing.
	 */
	private boolean hasRec(int index) {
		return weekApkList != null && index < weekApkList.size();
	}

	@Override
	public void onFocusChange(View v, boolean has) {
		switch (v.getId()) {
		// The toggle key's drawable depends on which table is shown: one_two drawables while the
		// letter table is visible, zimu drawables otherwise.
		case R.id.searchi_big:
			if (has) {
				if (zimu.isShown()) {
					searth.setBackgroundResource(R.drawable.one_two_se);
				} else {
					searth.setBackgroundResource(R.drawable.zimu_se);
				}
			} else {
				if (zimu.isShown()) {
					searth.setBackgroundResource(R.drawable.one_two);
				} else {
					searth.setBackgroundResource(R.drawable.zimu);
				}
			}
			break;
		case R.id.cleanall:
			if (has) {
				cleanall.setBackgroundResource(R.drawable.searchgo_se);
			} else {
				cleanall.setBackgroundResource(R.drawable.searchgo);
			}
			break;
		case R.id.delete:
			if (has) {
				del.setBackgroundResource(R.drawable.delecha_se);
			} else {
				del.setBackgroundResource(R.drawable.delecha);
			}
			break;
		case R.id.a:
			if (has) {
				letterAKey.setBackgroundResource(R.drawable.a1);
			} else {
				letterAKey.setBackgroundResource(R.drawable.a);
			}
			break;
		case R.id.b:
			if (has) {
				letterBKey.setBackgroundResource(R.drawable.b1);
			} else {
				letterBKey.setBackgroundResource(R.drawable.b);
			}
			break;
		case R.id.c:
			if (has) {
				letterCKey.setBackgroundResource(R.drawable.c1);
			} else {
				letterCKey.setBackgroundResource(R.drawable.c);
			}
			break;
		case R.id.d:
			if (has) {
				letterDKey.setBackgroundResource(R.drawable.d1);
			} else {
				letterDKey.setBackgroundResource(R.drawable.d);
			}
			break;
		case R.id.e:
			if (has) {
				letterEKey.setBackgroundResource(R.drawable.e1);
			} else {
				letterEKey.setBackgroundResource(R.drawable.e);
			}
			break;
		case R.id.f:
			if (has) {
				letterFKey.setBackgroundResource(R.drawable.f1);
			} else {
				letterFKey.setBackgroundResource(R.drawable.f);
			}
			break;
		case R.id.g:
			if (has) {
				letterGKey.setBackgroundResource(R.drawable.g1);
			} else {
				letterGKey.setBackgroundResource(R.drawable.g);
			}
			break;
		case R.id.h:
			if (has) {
				letterHKey.setBackgroundResource(R.drawable.h1);
			} else {
				letterHKey.setBackgroundResource(R.drawable.h);
			}
			break;
		case R.id.i:
			if (has) {
				letterIKey.setBackgroundResource(R.drawable.i1);
			} else {
				letterIKey.setBackgroundResource(R.drawable.i);
			}
			break;
		case R.id.j:
			if (has) {
				letterJKey.setBackgroundResource(R.drawable.j1);
			} else {
				letterJKey.setBackgroundResource(R.drawable.j);
			}
			break;
		case R.id.k:
			if (has) {
				letterKKey.setBackgroundResource(R.drawable.k1);
			} else {
				letterKKey.setBackgroundResource(R.drawable.k);
			}
			break;
		case R.id.l:
			if (has) {
				letterLKey.setBackgroundResource(R.drawable.l1);
			} else {
				letterLKey.setBackgroundResource(R.drawable.l);
			}
			break;
		case R.id.m:
			if (has) {
				letterMKey.setBackgroundResource(R.drawable.m1);
			} else {
				letterMKey.setBackgroundResource(R.drawable.m);
			}
			break;
		case R.id.n:
			if (has) {
				letterNKey.setBackgroundResource(R.drawable.n1);
			} else {
				letterNKey.setBackgroundResource(R.drawable.n);
			}
			break;
		case R.id.o:
			if (has) {
				letterOKey.setBackgroundResource(R.drawable.o1);
			} else {
				letterOKey.setBackgroundResource(R.drawable.o);
			}
			break;
		case R.id.p:
			if (has) {
				letterPKey.setBackgroundResource(R.drawable.p1);
			} else {
				letterPKey.setBackgroundResource(R.drawable.p);
			}
			break;
		case R.id.q:
			if (has) {
				letterQKey.setBackgroundResource(R.drawable.q1);
			} else {
				letterQKey.setBackgroundResource(R.drawable.q);
			}
			break;
		case R.id.r:
			if (has) {
				letterRKey.setBackgroundResource(R.drawable.r1);
			} else {
				letterRKey.setBackgroundResource(R.drawable.r);
			}
			break;
		case R.id.s:
			if (has) {
				letterSKey.setBackgroundResource(R.drawable.s1);
			} else {
				letterSKey.setBackgroundResource(R.drawable.s);
			}
			break;
		case R.id.t:
			if (has) {
				letterTKey.setBackgroundResource(R.drawable.t1);
			} else {
				letterTKey.setBackgroundResource(R.drawable.t);
			}
			break;
		case R.id.u:
			if (has) {
				letterUKey.setBackgroundResource(R.drawable.u1);
			} else {
				letterUKey.setBackgroundResource(R.drawable.u);
			}
			break;
		case R.id.v:
			if (has) {
				letterVKey.setBackgroundResource(R.drawable.v1);
			} else {
				letterVKey.setBackgroundResource(R.drawable.v);
			}
			break;
		case R.id.w:
			if (has) {
				letterWKey.setBackgroundResource(R.drawable.w1);
			} else {
				letterWKey.setBackgroundResource(R.drawable.w);
			}
			break;
		case R.id.x:
			if (has) {
				letterXKey.setBackgroundResource(R.drawable.x1);
			} else {
				letterXKey.setBackgroundResource(R.drawable.x);
			}
			break;
		case R.id.y:
			if (has) {
				letterYKey.setBackgroundResource(R.drawable.y1);
			} else {
				letterYKey.setBackgroundResource(R.drawable.y);
			}
			break;
		case R.id.z:
			if (has) {
				letterZKey.setBackgroundResource(R.drawable.z1);
			} else {
				letterZKey.setBackgroundResource(R.drawable.z);
			}
			break;
		case R.id.one:
			if (has) {
				one.setBackgroundResource(R.drawable.one1);
			} else {
				one.setBackgroundResource(R.drawable.one);
			}
			break;
		case R.id.two:
			if (has) {
				two.setBackgroundResource(R.drawable.two1);
			} else {
				two.setBackgroundResource(R.drawable.two);
			}
			break;
		case R.id.three:
			if (has) {
				thr.setBackgroundResource(R.drawable.three1);
			} else {
				thr.setBackgroundResource(R.drawable.three);
			}
			break;
		case R.id.four:
			if (has) {
				fou.setBackgroundResource(R.drawable.four1);
			} else {
				fou.setBackgroundResource(R.drawable.four);
			}
			break;
		case R.id.five:
			if (has) {
				fiv.setBackgroundResource(R.drawable.five1);
			} else {
				fiv.setBackgroundResource(R.drawable.five);
			}
			break;
		case R.id.six:
			if (has) {
				six.setBackgroundResource(R.drawable.six1);
			} else {
				six.setBackgroundResource(R.drawable.six);
			}
			break;
		case R.id.seven:
			if (has) {
				sen.setBackgroundResource(R.drawable.seven1);
			} else {
				sen.setBackgroundResource(R.drawable.seven);
			}
			break;
		case R.id.eight:
			if (has) {
				eig.setBackgroundResource(R.drawable.eight1);
			} else {
				eig.setBackgroundResource(R.drawable.eight);
			}
			break;
		case R.id.nine:
			if (has) {
				nin.setBackgroundResource(R.drawable.nine1);
			} else {
				nin.setBackgroundResource(R.drawable.nine);
			}
			break;
		case R.id.zero:
			if (has) {
				zer.setBackgroundResource(R.drawable.zero1);
			} else {
				zer.setBackgroundResource(R.drawable.zero);
			}
			break;
			
		case R.id.app1:
			if (has) {
				app1.setBackgroundResource(R.drawable.search_b_t2);
			} else {
				app1.setBackgroundResource(R.drawable.search_b_t);
			}
			break;
		case R.id.app4:
			if (has) {
				app4.setBackgroundResource(R.drawable.search_b_t2);
			} else {
				app4.setBackgroundResource(R.drawable.search_b_t);
			}
			break;

		case R.id.app2:
			if (has) {
				app2.setBackgroundResource(R.drawable.search_b_t2);
			} else {
				app2.setBackgroundResource(R.drawable.search_b_t);
			}
			break;
		case R.id.app5:
			if (has) {
				app5.setBackgroundResource(R.drawable.search_b_t2);
			} else {
				app5.setBackgroundResource(R.drawable.search_b_t);
			}
			break;

		case R.id.app3:
			if (has) {
				app3.setBackgroundResource(R.drawable.search_b_t2);
			} else {
				app3.setBackgroundResource(R.drawable.search_b_t);
			}
			break;
		case R.id.app6:
			if (has) {
				app6.setBackgroundResource(R.drawable.search_b_t2);
			} else {
				app6.setBackgroundResource(R.drawable.search_b_t);
			}
			break;
		case R.id.app7:
			if (has) {
				app7.setBackgroundResource(R.drawable.search_b_t2);
			} else {
				app7.setBackgroundResource(R.drawable.search_b_t);
			}
			break;
		case R.id.app8:
			if (has) {
				app8.setBackgroundResource(R.drawable.search_b_t2);
			} else {
				app8.setBackgroundResource(R.drawable.search_b_t);
			}
			break;

		case R.id.app9:
			if (has) {
				app9.setBackgroundResource(R.drawable.search_b_t2);
			} else {
				app9.setBackgroundResource(R.drawable.search_b_t);
			}
			break;
		case R.id.app10:
			if (has) {
				app10.setBackgroundResource(R.drawable.search_b_t2);
			} else {
				app10.setBackgroundResource(R.drawable.search_b_t);
			}
			break;
			
		// Gaining focus re-highlights the remembered item, or the first result (vdatas key 1) when
		// none is remembered; losing focus shrinks it again.
		case R.id.ScrollLayoutTests:
			if (has) {
				if (viewto!=null) {
					startAnimation(viewto);	
				}else {
					
					viewto=vdatas.get(1);
					startAnimation(viewto);
				}
			}else {
				
				smallAnima();
			}
			break;
		case R.id.app1_no:
			if (has) {
				app1_no.setBackgroundResource(R.drawable.search_b_t2);
			} else {
				app1_no.setBackgroundResource(R.drawable.search_b_t);
			}
			break;
		case R.id.app4_no:
			if (has) {
				app4_no.setBackgroundResource(R.drawable.search_b_t2);
			} else {
				app4_no.setBackgroundResource(R.drawable.search_b_t);
			}
			break;

		case R.id.app2_no:
			if (has) {
				app2_no.setBackgroundResource(R.drawable.search_b_t2);
			} else {
				app2_no.setBackgroundResource(R.drawable.search_b_t);
			}
			break;
		case R.id.app5_no:
			if (has) {
				app5_no.setBackgroundResource(R.drawable.search_b_t2);
			} else {
				app5_no.setBackgroundResource(R.drawable.search_b_t);
			}
			break;

		case R.id.app3_no:
			if (has) {
				app3_no.setBackgroundResource(R.drawable.search_b_t2);
			} else {
				app3_no.setBackgroundResource(R.drawable.search_b_t);
			}
			break;
		case R.id.app6_no:
			if (has) {
				app6_no.setBackgroundResource(R.drawable.search_b_t2);
			} else {
				app6_no.setBackgroundResource(R.drawable.search_b_t);
			}
			break;
		
			
		// Other views only adjust navigation: while surface2 is shown, a view whose id leaves
		// remainder 1 or 2 when divided by 9 gets tab_search as its upward focus target.
		default:

			if (surface2.isShown()) {
				if ((int)(v.getId() % 9) == 1
						|| (int)(v.getId() % 9) == 2) {

					v.setNextFocusUpId(R.id.tab_search);
				}
			}

			break;
		}

	}

	@Override
	public void onClick(View v) {

		// Any click hides the title before it is handled.
		title.setVisibility(View.GONE);
		switch (v.getId()) {

		case R.id.searchi_big:
			// Switches between the letter and digit tables. The focused drawable for the new state
			// is set here, since the toggle keeps focus after the click and onFocusChange will not
			// run again.
			if (zimu.isShown()) {
				searth.setBackgroundResource(R.drawable.zimu_se);
				zimu.setVisibility(View.GONE);
				number.setVisibility(View.VISIBLE);
			} else {
				searth.setBackgroundResource(R.drawable.one_two_se);
				zimu.setVisibility(View.VISIBLE);
				number.setVisibility(View.GONE);
			}
			break;
		// This is the search action. Old results are cleared only when a search will run, then
		// mySearch checks the input again.
		case R.id.cleanall:

			// The event is recorded on every press, even when no search follows.
			MobclickAgent.onEvent(mContext, "Search");
			if (weekApkList2.size() != 0 && Utils.filter(txt.getText().toString())
					&& Api.sTag == 100) {
				weekApkList2.clear();
			}
			// mySearch also requires Api.sTag to equal 100; with any other value the box keeps its
			// text and no request is sent.
			if (Utils.filter(txt.getText().toString())) {
				mySearch();
			}
			break;
		case R.id.delete:
			// isdelet is set before deleteS so that its thread goes ahead; the handler resets it
			// to false once the box is updated.
			isdelet = true;
			deleteS();
			break;
		case R.id.a:
			keyLabel = "a";
			addText(keyLabel);
			break;

		case R.id.b:
			keyLabel = "b";

			addText(keyLabel);
			break;

		case R.id.c:
			keyLabel = "c";
			addText(keyLabel);
			break;

		case R.id.d:

			keyLabel = "d";
			addText(keyLabel);
			break;
		case R.id.e:

			keyLabel = "e";
			addText(keyLabel);
			break;
		case R.id.f:

			keyLabel = "f";
			addText(keyLabel);
			break;
		case R.id.g:

			keyLabel = "g";
			addText(keyLabel);
			break;

		case R.id.h:

			keyLabel = "h";
			addText(keyLabel);
			break;

		case R.id.i:

			keyLabel = "i";
			addText(keyLabel);
			break;

		case R.id.j:

			keyLabel = "j";
			addText(keyLabel);
			break;

		case R.id.k:

			keyLabel = "k";
			addText(keyLabel);
			break;

		case R.id.l:
			keyLabel = "l";
			addText(keyLabel);

			break;
		case R.id.m:

			keyLabel = "m";
			addText(keyLabel);
			break;
		case R.id.n:

			keyLabel = "n";
			addText(keyLabel);
			break;
		case R.id.o:

			keyLabel = "o";
			addText(keyLabel);
			break;
		case R.id.p:

			keyLabel = "p";
			addText(keyLabel);
			break;
		case R.id.q:

			keyLabel = "q";
			addText(keyLabel);
			break;
		case R.id.r:

			keyLabel = "r";
			addText(keyLabel);
			break;
		case R.id.s:

			keyLabel = "s";
			addText(keyLabel);
			break;

		case R.id.t:
			keyLabel = "t";
			addText(keyLabel);
			break;
		case R.id.u:

			keyLabel = "u";
			addText(keyLabel);
			break;
		case R.id.v:
			keyLabel = "v";
			addText(keyLabel);
			break;
		case R.id.w:

			keyLabel = "w";
			addText(keyLabel);
			break;
		case R.id.x:

			keyLabel = "x";

			addText(keyLabel);
			break;
		case R.id.y:
			keyLabel = "y";
			addText(keyLabel);
			break;
		case R.id.z:
			keyLabel = "z";
			addText(keyLabel);

			break;
		case R.id.one:
			keyLabel = "1";
			addText(keyLabel);
			break;

		case R.id.two:
			keyLabel = "2";
			addText(keyLabel);
			break;
		case R.id.three:

			keyLabel = "3";
			addText(keyLabel);
			break;
		case R.id.four:
			keyLabel = "4";
			addText(keyLabel);
			break;
		case R.id.five:
			keyLabel = "5";
			addText(keyLabel);

			break;
		case R.id.six:

			keyLabel = "6";
			addText(keyLabel);
			break;
		case R.id.seven:
			keyLabel = "7";
			addText(keyLabel);
			break;
		case R.id.eight:

			keyLabel = "8";
			addText(keyLabel);
			break;
		case R.id.nine:
			keyLabel = "9";
			addText(keyLabel);
			break;
		case R.id.zero:
			keyLabel = "0";
			addText(keyLabel);

			break;
		case R.id.app1:
			// Every recommendation case repeats this with its own index: it skips the click when
			// hasRec fails, draws random from 1000 to 9999 (Math.random() * 9000 + 1000,
			// truncated), then opens AppDetails with that Apk, Tag 10 and nameType as secondname.
			// The intent is kept in the field.
			if (!hasRec(0)) break;

			if (TAG) {

				random = (int) (Math.random() * 9000 + 1000);
			}
			intent = null;

			intent = new Intent(this, AppDetails.class);
			intent.putExtra("apk", weekApkList.get(0));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);

			break;
		case R.id.app4:
			if (!hasRec(3)) break;
			if (TAG) {

				random = (int) (Math.random() * 9000 + 1000);
			}
			intent = null;
			intent = new Intent(this, AppDetails.class);
			intent.putExtra("apk", weekApkList.get(3));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app2:
			if (!hasRec(1)) break;

			if (TAG) {

				random = (int) (Math.random() * 9000 + 1000);
			}
			intent = null;
			intent = new Intent(this, AppDetails.class);
			intent.putExtra("apk", weekApkList.get(1));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app5:
			if (!hasRec(4)) break;
			if (TAG) {

				random = (int) (Math.random() * 9000 + 1000);
			}
			intent = null;
			intent = new Intent(this, AppDetails.class);
			intent.putExtra("apk", weekApkList.get(4));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app3:
			if (!hasRec(2)) break;
			if (TAG) {

				random = (int) (Math.random() * 9000 + 1000);
			}
			intent = null;
			intent = new Intent(this, AppDetails.class);
			intent.putExtra("apk", weekApkList.get(2));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app6:
			if (!hasRec(5)) break;

			if (TAG) {

				random = (int) (Math.random() * 9000 + 1000);
			}
			intent = null;
			intent = new Intent(this, AppDetails.class);
			intent.putExtra("apk", weekApkList.get(5));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app7:
			if (!hasRec(6)) break;
			if (TAG) {

				random = (int) (Math.random() * 9000 + 1000);
			}
			intent = null;
			intent = new Intent(this, AppDetails.class);
			intent.putExtra("apk", weekApkList.get(6));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;

		case R.id.app8:
			if (!hasRec(7)) break;

			if (TAG) {

				random = (int) (Math.random() * 9000 + 1000);
			}
			intent = null;
			intent = new Intent(this, AppDetails.class);
			intent.putExtra("apk", weekApkList.get(7));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app9:
			if (!hasRec(8)) break;

			if (TAG) {

				random = (int) (Math.random() * 9000 + 1000);
			}
			intent = null;
			intent = new Intent(this, AppDetails.class);
			intent.putExtra("apk", weekApkList.get(8));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app10:
			if (!hasRec(9)) break;
			if (TAG) {

				random = (int) (Math.random() * 9000 + 1000);
			}
			intent = null;

			intent = new Intent(this, AppDetails.class);
			intent.putExtra("apk", weekApkList.get(9));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
			
			
		case R.id.app1_no:
			// The _no buttons open the same items as app1 to app6; the unbraced if covers only the
			// random assignment.
			if (!hasRec(0)) break;

			if (TAG) 

				random = (int) (Math.random() * 9000 + 1000);
			
			intent = null;

			intent = new Intent(this, AppDetails.class);
			intent.putExtra("apk", weekApkList.get(0));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);

			break;
		case R.id.app4_no:
			if (!hasRec(3)) break;
			if (TAG) 
				random = (int) (Math.random() * 9000 + 1000);
			
			intent = null;
			intent = new Intent(this, AppDetails.class);
			intent.putExtra("apk", weekApkList.get(3));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app2_no:
			if (!hasRec(1)) break;

			if (TAG) 
				random = (int) (Math.random() * 9000 + 1000);
			
			intent = null;
			intent = new Intent(this, AppDetails.class);
			intent.putExtra("apk", weekApkList.get(1));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app5_no:
			if (!hasRec(4)) break;
			if (TAG) 
				random = (int) (Math.random() * 9000 + 1000);
			
			intent = null;
			intent = new Intent(this, AppDetails.class);
			intent.putExtra("apk", weekApkList.get(4));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app3_no:
			if (!hasRec(2)) break;
			if (TAG) 
				random = (int) (Math.random() * 9000 + 1000);
			
			intent = null;
			intent = new Intent(this, AppDetails.class);
			intent.putExtra("apk", weekApkList.get(2));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app6_no:
			if (!hasRec(5)) break;

			if (TAG) 
				random = (int) (Math.random() * 9000 + 1000);
			
			intent = null;
			intent = new Intent(this, AppDetails.class);
			intent.putExtra("apk", weekApkList.get(5));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
			

		default:

			// Loops over the results and compares v with vdatas.get on the string form of each
			// 1-based position, sending nameSearch as secondname and the tag field as Tag.
			for (int i = 0; i < weekApkList2.size(); i++) {

				if (v == vdatas.get((i + 1) + "")) {

					Apk curApk = weekApkList2.get(i);
					Intent intent = new Intent(this, AppDetails.class);
					intent.putExtra("apk", curApk);
					intent.putExtra("random", 0);
					intent.putExtra("Tag", tag);
					intent.putExtra("secondname", nameSearch);
					startActivity(intent);
				}
			}

			break;
		}

	}

	/**
	 * 修改搜索界面
	 */
	@SuppressLint("NewApi")
	public void mySearch() {

		if (Utils.filter(txt.getText().toString())) {

			if (Api.sTag == 100) {

				vdatas.clear();
				viewto=null;
				adapter.clearData();
				weekApkList2.clear();
				pos=0;
				surface1.setVisibility(View.GONE);
				surface2.setVisibility(View.VISIBLE);
				surface3.setVisibility(View.GONE);
				gridview.setVisibility(View.GONE);
				buffer();
				getData(txt.getText().toString());
				txt.setText("");
			}

		}

	}
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may update txt; deleteS's worker thread passes the shortened text through it.
	 */
	public Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			isdelet = false;

			// Trims and re-pads like addText: eleven spaces plus "ab" with deleteC 1 keeps eleven
			// spaces plus "a", which trims to "a" and is written back with the same padding. When
			// only padding is left, ten spaces trim to empty and the eleven-space padding is
			// written again, so the box never shrinks below it.
			String myd = ((String) msg.obj).trim();
			txt.setText("         " + indent + myd);
			delettxt = "";
		};
	};

	/**
	 * Removes the last deleteC characters on a worker thread and passes the result to hand; if the
	 * text is shorter than deleteC, nothing is sent and the box is unchanged.
	 */
	public void deleteS() {

		new Thread() {
			public void run() {

				if (isdelet) {

					String s0 =txt.getText().toString();
					char[] a = s0.toCharArray();
					if (deleteC <= a.length) {

						String kept = "";
						// keep every character except the last deleteC ones
						for (int i = 0; i < a.length - deleteC; i++) {
							kept += a[i];
						}

						Message msg = new Message();
						msg.obj = kept;
						hand.sendMessage(msg);
					}
				}

			}

		}.start();
	}

	/**
	 * 加载数据
	 * 
	 * @param searchname
	 */
	private void getData(final String searchname) {

		// The search URL is looked up once and cached in urlBean; each query appends the trimmed
		// keyword to it.
		if (urlBean == null) {

			urlBean = Constants.getApp(nameSearch);
		}

		// The keyword comes from txt, not from searchname, so mySearch must call this before
		// clearing the box; searchname is used only in the result title.
		String keyWord = txt.getText().toString().trim();
		String url = urlBean.getUrl() + keyWord;

		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Type type = new TypeToken<List<Apk>>() {
						}.getType();

						// A null or empty body, an empty parsed list and a failed request all end
						// the same way: the loading animation stops, the search key becomes
						// clickable again, and surface3 shows the no-results text.
						if (responseInfo.result == null
								|| responseInfo.result.equals("")) {

							cleanall.setClickable(true);
							stopBuffer();
							surface1.setVisibility(View.GONE);
							surface2.setVisibility(View.GONE);
							surface3.setVisibility(View.VISIBLE);
							searchtitel.setText("暂时没有搜到结果");

						} else {

							// Replaces weekApkList2 with the parsed list instead of filling it, so
							// listenerItem and setAllApp read the new results.
							weekApkList2 = (ArrayList<Apk>) GsonUtil.json2List(
									responseInfo.result, type);

							if (weekApkList2.size() == 0) {

								stopBuffer();
								cleanall.setClickable(true);
								surface1.setVisibility(View.GONE);
								surface2.setVisibility(View.GONE);
								surface3.setVisibility(View.VISIBLE);
								searchtitel.setText("暂时没有搜到结果");
							} else {

								// Only the first page is built here; listenerSelected appends the
								// rest as the user moves down.
								addPageData(); // 添加数据

								stopBuffer();
								gridview.setVisibility(View.VISIBLE);
								cleanall.setClickable(true);
								search_name = searchname.trim();
								searchtitel.setText("搜索'" + search_name
										+ "'结果如下：");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						stopBuffer();
						cleanall.setClickable(true);
						surface1.setVisibility(View.GONE);
						surface2.setVisibility(View.GONE);
						surface3.setVisibility(View.VISIBLE);
						searchtitel.setText("暂时没有搜到结果");
					}
				});
	}

	/**
	 * Splits the results into pages of eight and builds page 0. For 19 items, 19 % 8 = 3, so
	 * pagenum = 19 / 8 (integer division, 2) + 1 = 3 and lastnum = 19 - 16 = 3; 16 items give
	 * pagenum 2 and lastnum 8; 5 items give pagenum 1 and lastnum 5. Any exception while building
	 * is caught and printed, and the views added before it remain.
	 */
	private void addPageData() {

		try {
			int datasize = weekApkList2.size();

			pagenum = 0;
			if (datasize > 0) {
				if (datasize <= 8) {
					pagenum = 1;
					lastnum = datasize;

				} else {
					if (datasize % 8 == 0) {

						pagenum = datasize / 8;
						lastnum = 8;
					} else {
						pagenum = (int) Math.floor(datasize / 8) + 1;
						lastnum = datasize - (pagenum - 1) * 8;
					}
				}
				setAllApp(0);
				gridview.setSelection(0);
			}

		} catch (Exception e) {

			System.out.println("!!!!!!!!!!!!!!!!!!!!!" + e.getMessage());
		}

	}

	/**
	 * 设置
	 */
	private void setAllApp(int n) {

		int startnum = n * 8;
		int k = 8;
		// Only the last page uses lastnum; with pagenum 3 and lastnum 3, n = 2 builds 3 views
		// while n = 0 or 1 builds 8.
		if (n == pagenum - 1) {
			k = lastnum;
		}
		for (int i = 0; i < k; i++) {
			startnum = startnum + 1;
			int id = Integer.valueOf("101123" + startnum);

			AppSerchMcontroll button = new AppSerchMcontroll(this);
			button.setId(id);
			vdatas.put(startnum, button);

			fbs.display(button.getImageview(), "http://files.appstore.example/store"+weekApkList2.get(
					startnum - 1).apkIconURL, loadingBitmap, loadingBitmap);
			button.getTextview().setText(
					weekApkList2.get(startnum - 1).apkName);

			button.getNext().setText(
					getNext(weekApkList2.get(startnum - 1).downloadedTimes
							.intValue()));

			// Hands the view its page number and its slot (0 to 7) on that page.
			button.setlls(n, i);
			adapter.addData(button);
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * Maps a download count to a display label by range, with inclusive upper bounds: 100 gives
	 * "100+次下载" and 2500 gives "10000+次下载". Zero or negative counts fall through to "1000+", and
	 * counts above 1,000,000 give "200W+次下载".
	 */
	private String getNext(int next) {

		String downci = "1000+";
		if (0 < next && next <= 100) {
			downci = "100+次下载";
		} else if (100 < next && next <= 1000) {

			downci = "1000+次下载";
		} else if (1000 < next && next <= 10000) {
			downci = "10000+次下载";
		} else if (10000 < next && next <= 30000) {
			downci = "30000+次下载";
		} else if (30000 < next && next <= 50000) {
			downci = "50000+次下载";
		} else if (50000 < next && next <= 100000) {
			downci = "100000+次下载";
		} else if (100000 < next && next <= 1000000) {
			downci = "1000000+次下载";
		} else if (next > 1000000) {
			downci = "200W+次下载";
		}

		return downci;
	}

	/**
	 * Recycles the shared placeholder bitmap once and sets the field to null, so repeat calls do
	 * nothing; a setAllApp call after this passes null as the placeholder.
	 */
	public synchronized void clean() {
		if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
			loadingBitmap.recycle();
			loadingBitmap = null;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back clears the result list and finishes the activity, and still passes the key to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			weekApkList2.clear();
			finish();
			return super.onKeyDown(keyCode, event);
		} else {

			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Empties the lists and the view map and drops the HttpUtils reference before the superclass
	 * teardown; every collection is null-checked except fviews, which initBase always creates.
	 */
	@Override
	public void onDestroy() {

		if (weekApkList != null) {
			weekApkList.clear();

		}

		if (weekApkList2 != null) {

			weekApkList2.clear();
		}

		fviews.clear();
		httpUtils = null;
		if (vdatas != null) {
			vdatas.clear();
		}

		super.onDestroy();
	}

}
