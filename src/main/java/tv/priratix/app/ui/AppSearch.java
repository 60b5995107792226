/*
 * Implements an app search screen as a fragment, driven by focus and clicks. On-screen letter and
 * digit keys build a query in a text box, a recommendation request fills up to ten fixed buttons,
 * and a search request fills a paged grid of result tiles. Key clicks go through onClick to
 * addText or deleteS; the cleanall key calls mySearch, which hands the query to getData. getData
 * parses the results into weekApkList2 and calls addPageData, which builds the first pages at once
 * and the rest one page ahead as the pager moves. Three surfaces switch between the start view,
 * the result grid and the no-results message.
 */
package tv.priratix.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.priratix.app.R;
import tv.priratix.app.adapter.GuidePageAdapter;
import tv.priratix.app.network.Api;
import tv.priratix.app.api.Constants;
import tv.priratix.app.config.Apk;
import tv.priratix.app.utils.FixedSpeedScroller;
import tv.priratix.app.config.UrlBean;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.view.ScaleAnimEffect;
import tv.priratix.app.util.Utils;
import tv.priratix.app.view.AppSerchMcontroll;
import tv.priratix.app.view.Searchgridview;

/**
 * This one object is the focus and click listener for every key, recommendation button and result
 * tile, so onFocusChange and onClick both dispatch on the view id.
 */
public class AppSearch extends Fragment implements View.OnFocusChangeListener,
		View.OnClickListener {
	private Context mContext;
	private TextView txt;
	private TextView title;

	private Button a;
	private Button b;
	private Button c;
	private Button d;
	private Button e;
	private Button f;
	private Button g;
	private Button h;
	private Button i;
	private Button j;
	private Button k;
	private Button l;
	private Button m;
	private Button n;
	private Button o;
	private Button p;
	private Button q;
	private Button r;
	private Button s;
	private Button t;
	private Button u;
	private Button v;
	private Button w;
	private Button x;
	private Button y;
	private Button z;
	private Button one;
	private Button two;
	private Button thr;
	private Button fou;
	private Button fiv;
	private Button six;
	private Button sen;
	private Button eig;
	private Button nin;
	private Button zer;
	private Button del;
	private Button searth;
	private Button cleanall;
	private Button left;
	private Button right;
	private ViewPager pager;
	private GuidePageAdapter adapter;
	private SparseArray<View> focusview;
	private TableLayout zimu;
	private TableLayout number;
	private int nowpage = -1;
	/**
	 * Number of result pages, computed in addPageData as the result count divided by 9 and rounded
	 * up. setApp, setVisibility and onPageSelected all read it.
	 */
	private int pagenum;
	/**
	 * Set by setDate once at least one recommendation arrives. The recommendation click cases draw
	 * a new random value only while it is true; until then they send the current value, which
	 * starts at 0.
	 */
	private boolean TAG = false;
	private TextView searchtitel;
	private View mview;
	private String delettxt = "";
	private int deleteC = 1;// 点击一次减去个数
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	/**
	 * Sent as the Tag extra when a search result tile opens AppDetails; the recommendation buttons
	 * send the literal 10 instead.
	 */
	private int tag = 10;
	private String search_name;
	/**
	 * Recommended apps in server order: entry k backs button app(k+1) and, for the first six, its
	 * app(k+1)_no twin.
	 */
	private List<Apk> weekApkList;
	private Intent intent = null;
	// 添加app支持
	private Button app1;
	private Button app2;
	private Button app3;
	private Button app4;
	private Button app5;
	private Button app6;
	private Button app7;
	private Button app8;
	private Button app9;
	private Button app10;
	private Button app1_no;
	private Button app2_no;
	private Button app3_no;
	private Button app4_no;
	private Button app5_no;
	private Button app6_no;
	private HttpUtils fh;
	private BitmapUtils fb;
	private String st;
	// 搜索后结果
	private List<Apk> weekApkList2;
	/**
	 * Result tiles keyed by their 1-based position in weekApkList2 as a decimal string, e.g. "10"
	 * for the first tile of the second page. addPageData, setAllApp and setApp fill it; onClick
	 * and onPageSelected read it.
	 */
	private HashMap<String, View> vdatas;
	private List<View> fviews;
	private Searchgridview mgridview;
	private RelativeLayout surface1;
	private RelativeLayout surface2;
	private RelativeLayout surface3;
	/**
	 * Two-space gap placed between the fixed nine-space padding and the query each time addText or
	 * hand rewrites the text box.
	 */
	private String ko = "  ";
	private Animation shake;
	private Animation shake2;
	private ImageView view;
	private ImageView view2;

	private String nameSearch;
	/**
	 * Value sent as the random extra on a recommendation click; it is redrawn in the range 1000 to
	 * 9999 only while TAG is true.
	 */
	private int random;
	private FixedSpeedScroller mScroller;
	private String nameType;
	/**
	 * Page index from the previous onPageSelected call. Because it starts at 8, the first
	 * selection runs the previous-page bring-to-front step only for a page past index 8.
	 */
	private int TAGS = 8;
	/**
	 * Highest page index from which the next page has been built. onPageSelected builds ahead only
	 * when the new page is exactly one past it, and mySearch resets it to 0.
	 */
	private int go = 0;
	/**
	 * Tile count of the last page, set by addPageData and used by setApp to size that page.
	 */
	int lastnum = 0;
	private boolean tuij;
	private boolean isdelet;// 是否是删除键

	/**
	 * Grids of the multi-page layout in page order. setAllApp(n) reads back index n right after
	 * appending, so pages must be appended one at a time from 0; the clear in mySearch allows
	 * this.
	 */
	private List<Searchgridview> listView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContext must be set before initBase, which creates the bitmap loader from it.
		mContext = getActivity();
		mview = inflater.inflate(R.layout.older_app_searchs, null);
		initBase();
		initData();
		// The HTTP client is created after the views are bound and before inittuijian, which sends
		// on it and whose callback writes to the recommendation buttons.
		fh = new HttpUtils();
		inittuijian();
		// Initial focus goes to the letter key a, so keypad navigation starts on the letter table.
		a.requestFocus();
		return mview;
	}

	/**
	 * Shows the two loading images and starts their animations. The animations are kept in shake
	 * and shake2 for stopBuffer to cancel, so stopBuffer must only run after buffer has run once;
	 * mySearch calls buffer before every getData, and each getData outcome calls stopBuffer.
	 */
	private void buffer() {
		view.setVisibility(View.VISIBLE);
		view2.setVisibility(View.VISIBLE);
		shake = AnimationUtils.loadAnimation(getActivity(),
				R.anim.buffer_left);
		view.startAnimation(shake);
		shake2 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.buffer_right);
		view2.startAnimation(shake2);
	}

	private void stopBuffer() {
		view.setVisibility(View.GONE);
		view2.setVisibility(View.GONE);
		shake.cancel();
		shake2.cancel();
	}

	/**
	 * Resets paging state and creates the containers and bitmap loader. nameType and nameSearch
	 * are the keys passed to Constants.getApp for the recommendation and search URLs, and they are
	 * also sent as the secondname extra.
	 */
	private void initBase() {
		nowpage = 0;
		pagenum = 0;
		tuij = false;
		vdatas = new HashMap<String, View>();
		fviews = new ArrayList<View>();
		weekApkList2 = new ArrayList<Apk>();
		fb = new BitmapUtils(mContext);
		nameType = "搜索推荐";
		nameSearch = "搜索";
	}

	/**
	 * Search URL bean, loaded by the first getData call and reused by every later search.
	 */
	private UrlBean ub = null;

	/**
	 * Fetches the recommendation list once. If Constants.getApp gives null, the request fails or
	 * the body is empty, the recommendation buttons keep the clickable false that initData gave
	 * them.
	 */
	private void inittuijian() {
		UrlBean ub = Constants.getApp(nameType);
		if (ub != null) {
			fh.send(HttpRequest.HttpMethod.GET, ub.getUrl(), new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					if (arg0.result != null && !arg0.result.equals("")) {
						Type t = new TypeToken<List<Apk>>() {
						}.getType();
						// The body is parsed as a JSON array of Apk through GsonUtil; setDate then
						// copies the names onto the buttons.
						weekApkList = (ArrayList<Apk>) GsonUtil.json2List(
								arg0.result, t);
						setDate();
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}
			});
		}
	}

	/**
	 * Copies the first ten recommendation names onto app1 to app10 and makes those buttons
	 * clickable. The first six names also go onto the app1_no to app6_no twins. Entries past the
	 * tenth are ignored, and when fewer than ten arrive the remaining buttons stay unclickable.
	 */
	private void setDate() {
		for (int ss = 0; ss < weekApkList.size(); ss++) {
			if (ss == 0) {
				app1.setText(weekApkList.get(ss).name);
				app1_no.setText(weekApkList.get(ss).name);
				app1.setClickable(true);
				app1_no.setClickable(true);
				TAG = true;
			} else if (ss == 1) {
				app2.setText(weekApkList.get(ss).name);
				app2_no.setText(weekApkList.get(ss).name);
				app2.setClickable(true);
				app2_no.setClickable(true);
				TAG = true;
			} else if (ss == 2) {
				app3.setText(weekApkList.get(ss).name);
				app3_no.setText(weekApkList.get(ss).name);
				app3.setClickable(true);
				app3_no.setClickable(true);
				TAG = true;
			} else if (ss == 3) {
				app4.setText(weekApkList.get(ss).name);
				app4_no.setText(weekApkList.get(ss).name);
				app4.setClickable(true);
				app4_no.setClickable(true);
				TAG = true;
			} else if (ss == 4) {
				app5.setText(weekApkList.get(ss).name);
				app5_no.setText(weekApkList.get(ss).name);
				app5.setClickable(true);
				app5_no.setClickable(true);
				TAG = true;
			} else if (ss == 5) {
				app6.setText(weekApkList.get(ss).name);
				app6_no.setText(weekApkList.get(ss).name);
				app6.setClickable(true);
				app6_no.setClickable(true);
				TAG = true;
			} else if (ss == 6) {
				app7.setText(weekApkList.get(ss).name);
				app7.setClickable(true);
				TAG = true;
			} else if (ss == 7) {
				app8.setText(weekApkList.get(ss).name);
				app8.setClickable(true);
				TAG = true;
			} else if (ss == 8) {
				app9.setText(weekApkList.get(ss).name);
				app9.setClickable(true);
				TAG = true;
			} else if (ss == 9) {
				app10.setText(weekApkList.get(ss).name);
				app10.setClickable(true);
				TAG = true;
			}
		}
		tuij = true;
	}

	/**
	 * Binds every view of the inflated layout and registers this fragment as its listener. It must
	 * run after mview is inflated and before inittuijian, whose callback writes to the
	 * recommendation buttons.
	 */
	private void initData() {
		listView = new ArrayList<Searchgridview>();
		searchtitel = (TextView) mview.findViewById(R.id.serch_title);
		view = (ImageView) mview.findViewById(R.id.buf_view_se);
		view2 = (ImageView) mview.findViewById(R.id.buf_view2_se);
		surface1 = (RelativeLayout) mview.findViewById(R.id.state_one);
		surface2 = (RelativeLayout) mview.findViewById(R.id.state_two);
		surface3 = (RelativeLayout) mview.findViewById(R.id.state_three);
		zimu = (TableLayout) mview.findViewById(R.id.jianpan);
		number = (TableLayout) mview.findViewById(R.id.numberall);
		pager = (ViewPager) mview.findViewById(R.id.ScrollLayoutTests);
		app1 = (Button) mview.findViewById(R.id.app1);
		app2 = (Button) mview.findViewById(R.id.app2);
		app3 = (Button) mview.findViewById(R.id.app3);
		app4 = (Button) mview.findViewById(R.id.app4);
		app5 = (Button) mview.findViewById(R.id.app5);
		app6 = (Button) mview.findViewById(R.id.app6);
		app7 = (Button) mview.findViewById(R.id.app7);
		app8 = (Button) mview.findViewById(R.id.app8);
		app9 = (Button) mview.findViewById(R.id.app9);
		app10 = (Button) mview.findViewById(R.id.app10);
		app1_no = (Button) mview.findViewById(R.id.app1_no);
		app2_no = (Button) mview.findViewById(R.id.app2_no);
		app3_no = (Button) mview.findViewById(R.id.app3_no);
		app4_no = (Button) mview.findViewById(R.id.app4_no);
		app5_no = (Button) mview.findViewById(R.id.app5_no);
		app6_no = (Button) mview.findViewById(R.id.app6_no);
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
		// The twins got click listeners just above, which makes them clickable, so they are
		// disabled here until setDate fills them.
		app1_no.setClickable(false);
		app2_no.setClickable(false);
		app3_no.setClickable(false);
		app4_no.setClickable(false);
		app5_no.setClickable(false);
		app6_no.setClickable(false);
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
		// setOnClickListener makes a view clickable, so the ten buttons are disabled again after
		// their listeners are attached; setDate re-enables only the ones it fills.
		app1.setClickable(false);
		app2.setClickable(false);
		app3.setClickable(false);
		app4.setClickable(false);
		app5.setClickable(false);
		app6.setClickable(false);
		app7.setClickable(false);
		app8.setClickable(false);
		app9.setClickable(false);
		app10.setClickable(false);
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
		left = (Button) mview.findViewById(R.id.lefts);
		right = (Button) mview.findViewById(R.id.rights);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		txt = (TextView) mview.findViewById(R.id.img_box);
		txt.setText("");
		title = (TextView) mview.findViewById(R.id.search_title);
		a = (Button) mview.findViewById(R.id.a);
		a.setOnFocusChangeListener(this);
		a.setOnClickListener(this);
		b = (Button) mview.findViewById(R.id.b);
		b.setOnFocusChangeListener(this);
		b.setOnClickListener(this);
		c = (Button) mview.findViewById(R.id.c);
		c.setOnFocusChangeListener(this);
		c.setOnClickListener(this);
		d = (Button) mview.findViewById(R.id.d);
		d.setOnFocusChangeListener(this);
		d.setOnClickListener(this);
		e = (Button) mview.findViewById(R.id.e);
		e.setOnFocusChangeListener(this);
		e.setOnClickListener(this);
		f = (Button) mview.findViewById(R.id.f);
		f.setOnFocusChangeListener(this);
		f.setOnClickListener(this);
		g = (Button) mview.findViewById(R.id.g);
		g.setOnFocusChangeListener(this);
		g.setOnClickListener(this);
		h = (Button) mview.findViewById(R.id.h);
		h.setOnFocusChangeListener(this);
		h.setOnClickListener(this);
		i = (Button) mview.findViewById(R.id.i);
		i.setOnFocusChangeListener(this);
		i.setOnClickListener(this);
		j = (Button) mview.findViewById(R.id.j);
		j.setOnFocusChangeListener(this);
		j.setOnClickListener(this);
		k = (Button) mview.findViewById(R.id.k);
		k.setOnFocusChangeListener(this);
		k.setOnClickListener(this);
		l = (Button) mview.findViewById(R.id.l);
		l.setOnFocusChangeListener(this);
		l.setOnClickListener(this);
		m = (Button) mview.findViewById(R.id.m);
		m.setOnFocusChangeListener(this);
		m.setOnClickListener(this);
		n = (Button) mview.findViewById(R.id.n);
		n.setOnFocusChangeListener(this);
		n.setOnClickListener(this);
		o = (Button) mview.findViewById(R.id.o);
		o.setOnFocusChangeListener(this);
		o.setOnClickListener(this);
		p = (Button) mview.findViewById(R.id.p);
		p.setOnFocusChangeListener(this);
		p.setOnClickListener(this);
		q = (Button) mview.findViewById(R.id.q);
		q.setOnFocusChangeListener(this);
		q.setOnClickListener(this);
		r = (Button) mview.findViewById(R.id.r);
		r.setOnFocusChangeListener(this);
		r.setOnClickListener(this);
		s = (Button) mview.findViewById(R.id.s);
		s.setOnFocusChangeListener(this);
		s.setOnClickListener(this);
		t = (Button) mview.findViewById(R.id.t);
		t.setOnFocusChangeListener(this);
		t.setOnClickListener(this);
		u = (Button) mview.findViewById(R.id.u);
		u.setOnFocusChangeListener(this);
		u.setOnClickListener(this);
		v = (Button) mview.findViewById(R.id.v);
		v.setOnFocusChangeListener(this);
		v.setOnClickListener(this);
		w = (Button) mview.findViewById(R.id.w);
		w.setOnFocusChangeListener(this);
		w.setOnClickListener(this);
		x = (Button) mview.findViewById(R.id.x);
		x.setOnFocusChangeListener(this);
		x.setOnClickListener(this);
		y = (Button) mview.findViewById(R.id.y);
		y.setOnFocusChangeListener(this);
		y.setOnClickListener(this);
		z = (Button) mview.findViewById(R.id.z);
		z.setOnFocusChangeListener(this);
		z.setOnClickListener(this);
		one = (Button) mview.findViewById(R.id.one);
		one.setOnFocusChangeListener(this);
		one.setOnClickListener(this);
		two = (Button) mview.findViewById(R.id.two);
		two.setOnFocusChangeListener(this);
		two.setOnClickListener(this);
		thr = (Button) mview.findViewById(R.id.three);
		thr.setOnFocusChangeListener(this);
		thr.setOnClickListener(this);
		fou = (Button) mview.findViewById(R.id.four);
		fou.setOnFocusChangeListener(this);
		fou.setOnClickListener(this);
		fiv = (Button) mview.findViewById(R.id.five);
		fiv.setOnFocusChangeListener(this);
		fiv.setOnClickListener(this);
		six = (Button) mview.findViewById(R.id.six);
		six.setOnFocusChangeListener(this);
		six.setOnClickListener(this);
		sen = (Button) mview.findViewById(R.id.seven);
		sen.setOnFocusChangeListener(this);
		sen.setOnClickListener(this);
		eig = (Button) mview.findViewById(R.id.eight);
		eig.setOnFocusChangeListener(this);
		eig.setOnClickListener(this);
		nin = (Button) mview.findViewById(R.id.nine);
		nin.setOnFocusChangeListener(this);
		nin.setOnClickListener(this);
		zer = (Button) mview.findViewById(R.id.zero);
		zer.setOnFocusChangeListener(this);
		zer.setOnClickListener(this);
		cleanall = (Button) mview.findViewById(R.id.cleanall);
		cleanall.setOnFocusChangeListener(this);
		cleanall.setOnClickListener(this);
		del = (Button) mview.findViewById(R.id.delete);
		del.setOnFocusChangeListener(this);
		del.setOnClickListener(this);
		searth = (Button) mview.findViewById(R.id.searchi_big);
		searth.setOnFocusChangeListener(this);
		searth.setOnClickListener(this);
		// Runs last, once pager is bound, because it swaps the scroller inside that pager.
		initViewPagerScroll();
	}

	public void addText(String tt) {
		// searth is made clickable again on every key press.
		searth.setClickable(true);
		if (txt.getText() != null || txt.getText() != "") {
			// The old text, padding included, is joined with the new character and trimmed, then
			// padded again, so the padding never builds up. Example: eleven spaces plus "ab", then
			// key c, trims to "abc", which is written back with the same eleven-space prefix.
			String getn = (txt.getText() + tt).trim();
			txt.setText("         " + ko + getn);
		} else {
			txt.setText("         " + tt);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and resume are reported under the same page name that onPause ends.
		MobclickAgent.onPageStart("ManageApp"); // 统计页面
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ManageApp");
		MobclickAgent.onPause(getActivity());
	}

	/**
	 * Swaps each control's background between a focused and an unfocused drawable. Result tiles,
	 * which have no case of their own, fall to the default branch, which scales them.
	 */
	@Override
	public void onFocusChange(View v, boolean has) {
		switch (v.getId()) {
		case R.id.searchi_big:
			// The drawable pair for searth depends on which key table is shown. onClick sets the
			// same focused drawable this branch would pick for the new state.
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
				a.setBackgroundResource(R.drawable.a1);
			} else {
				a.setBackgroundResource(R.drawable.a);
			}
			break;
		case R.id.b:
			if (has) {
				b.setBackgroundResource(R.drawable.b1);
			} else {
				b.setBackgroundResource(R.drawable.b);
			}
			break;
		case R.id.c:
			if (has) {
				c.setBackgroundResource(R.drawable.c1);
			} else {
				c.setBackgroundResource(R.drawable.c);
			}
			break;
		case R.id.d:
			if (has) {
				d.setBackgroundResource(R.drawable.d1);
			} else {
				d.setBackgroundResource(R.drawable.d);
			}
			break;
		case R.id.e:
			if (has) {
				e.setBackgroundResource(R.drawable.e1);
			} else {
				e.setBackgroundResource(R.drawable.e);
			}
			break;
		case R.id.f:
			if (has) {
				f.setBackgroundResource(R.drawable.f1);
			} else {
				f.setBackgroundResource(R.drawable.f);
			}
			break;
		case R.id.g:
			if (has) {
				g.setBackgroundResource(R.drawable.g1);
			} else {
				g.setBackgroundResource(R.drawable.g);
			}
			break;
		case R.id.h:
			if (has) {
				h.setBackgroundResource(R.drawable.h1);
			} else {
				h.setBackgroundResource(R.drawable.h);
			}
			break;
		case R.id.i:
			if (has) {
				i.setBackgroundResource(R.drawable.i1);
			} else {
				i.setBackgroundResource(R.drawable.i);
			}
			break;
		case R.id.j:
			if (has) {
				j.setBackgroundResource(R.drawable.j1);
			} else {
				j.setBackgroundResource(R.drawable.j);
			}
			break;
		case R.id.k:
			if (has) {
				k.setBackgroundResource(R.drawable.k1);
			} else {
				k.setBackgroundResource(R.drawable.k);
			}
			break;
		case R.id.l:
			if (has) {
				l.setBackgroundResource(R.drawable.l1);
			} else {
				l.setBackgroundResource(R.drawable.l);
			}
			break;
		case R.id.m:
			if (has) {
				m.setBackgroundResource(R.drawable.m1);
			} else {
				m.setBackgroundResource(R.drawable.m);
			}
			break;
		case R.id.n:
			if (has) {
				n.setBackgroundResource(R.drawable.n1);
			} else {
				n.setBackgroundResource(R.drawable.n);
			}
			break;
		case R.id.o:
			if (has) {
				o.setBackgroundResource(R.drawable.o1);
			} else {
				o.setBackgroundResource(R.drawable.o);
			}
			break;
		case R.id.p:
			if (has) {
				p.setBackgroundResource(R.drawable.p1);
			} else {
				p.setBackgroundResource(R.drawable.p);
			}
			break;
		case R.id.q:
			if (has) {
				q.setBackgroundResource(R.drawable.q1);
			} else {
				q.setBackgroundResource(R.drawable.q);
			}
			break;
		case R.id.r:
			if (has) {
				r.setBackgroundResource(R.drawable.r1);
			} else {
				r.setBackgroundResource(R.drawable.r);
			}
			break;
		case R.id.s:
			if (has) {
				s.setBackgroundResource(R.drawable.s1);
			} else {
				s.setBackgroundResource(R.drawable.s);
			}
			break;
		case R.id.t:
			if (has) {
				t.setBackgroundResource(R.drawable.t1);
			} else {
				t.setBackgroundResource(R.drawable.t);
			}
			break;
		case R.id.u:
			if (has) {
				u.setBackgroundResource(R.drawable.u1);
			} else {
				u.setBackgroundResource(R.drawable.u);
			}
			break;
		case R.id.v:
			if (has) {
				v.setBackgroundResource(R.drawable.v1);
			} else {
				v.setBackgroundResource(R.drawable.v);
			}
			break;
		case R.id.w:
			if (has) {
				w.setBackgroundResource(R.drawable.w1);
			} else {
				w.setBackgroundResource(R.drawable.w);
			}
			break;
		case R.id.x:
			if (has) {
				x.setBackgroundResource(R.drawable.x1);
			} else {
				x.setBackgroundResource(R.drawable.x);
			}
			break;
		case R.id.y:
			if (has) {
				y.setBackgroundResource(R.drawable.y1);
			} else {
				y.setBackgroundResource(R.drawable.y);
			}
			break;
		case R.id.z:
			if (has) {
				z.setBackgroundResource(R.drawable.z1);
			} else {
				z.setBackgroundResource(R.drawable.z);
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
		// 添加app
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
		default:
			// Tile ids equal their 1-based result position and each page holds 9 tiles, so ids 1,
			// 2, 10, 11, 19, 20 and so on (the first two tiles of each page) give a remainder of 1
			// or 2. Pressing up from those tiles moves focus to tab_search.
			if (surface2.isShown()) {
				if (v.getId() % 9 == 1 || v.getId() % 9 == 2) {
					v.setNextFocusUpId(R.id.tab_search);
				}
				fun(v);
			}
			break;
		}
	}

	/**
	 * Zooms a focused tile from 1.0 to 1.05 over 100 ms and switches its inner layout to the
	 * checked background when the animation starts. An unfocused tile gets the plain background
	 * back first and then shrinks from 1.05 to 1.0. The cast works because only result tiles reach
	 * this method, and only while surface2 is shown.
	 */
	private void fun(View view) {
		AppSerchMcontroll mcontroll = (AppSerchMcontroll) view;
		final RelativeLayout layout = mcontroll.getlayout1();
		if (view.isFocused()) {
			animEffect.setAttributs(1.0f, 1.05f, 1.0f, 1.05f, 100);
			Animation anim = animEffect.createAnimation();
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationStart(Animation arg0) {
					layout.setBackgroundResource(R.drawable.appbg_check);
				}
			});
			view.startAnimation(anim);
		} else {
			layout.setBackgroundResource(R.drawable.search_appbg);
			animEffect.setAttributs(1.05f, 1.0f, 1.05f, 1.0f, 100);
			view.startAnimation(animEffect.createAnimation());
		}
	}

	@Override
	public void onClick(View v) {
		// Every click first hides the title text, whatever view was clicked.
		title.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.searchi_big:
			// Toggles between the letter table and the number table, setting searth's focused
			// drawable to match the table now hidden.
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
		case R.id.cleanall:
			MobclickAgent.onEvent(getActivity(), "Search"); // 点击搜索数目+1
			// Earlier results are dropped only when a new search will run, that is when
			// Utils.filter accepts the text and Api.sTag allows it.
			if (weekApkList2.size() != 0 && Utils.filter(txt.getText().toString())
					&& Api.sTag == 100) {
				weekApkList2.clear();
			}
			if (Utils.filter(txt.getText().toString())) {
				mySearch();
			}
			break;
		case R.id.delete:
			// isdelet lets the worker thread in deleteS go ahead; hand clears it after each
			// deletion.
			isdelet = true;
			deleteS();
			break;
		case R.id.a:
			// Each letter or digit key stores its character in st and appends it through addText.
			st = "a";
			addText(st);
			break;
		case R.id.b:
			st = "b";
			addText(st);
			break;
		case R.id.c:
			st = "c";
			addText(st);
			break;
		case R.id.d:
			st = "d";
			addText(st);
			break;
		case R.id.e:
			st = "e";
			addText(st);
			break;
		case R.id.f:
			st = "f";
			addText(st);
			break;
		case R.id.g:
			st = "g";
			addText(st);
			break;
		case R.id.h:
			st = "h";
			addText(st);
			break;
		case R.id.i:
			st = "i";
			addText(st);
			break;
		case R.id.j:
			st = "j";
			addText(st);
			break;
		case R.id.k:
			st = "k";
			addText(st);
			break;
		case R.id.l:
			st = "l";
			addText(st);
			break;
		case R.id.m:
			st = "m";
			addText(st);
			break;
		case R.id.n:
			st = "n";
			addText(st);
			break;
		case R.id.o:
			st = "o";
			addText(st);
			break;
		case R.id.p:
			st = "p";
			addText(st);
			break;
		case R.id.q:
			st = "q";
			addText(st);
			break;
		case R.id.r:
			st = "r";
			addText(st);
			break;
		case R.id.s:
			st = "s";
			addText(st);
			break;
		case R.id.t:
			st = "t";
			addText(st);
			break;
		case R.id.u:
			st = "u";
			addText(st);
			break;
		case R.id.v:
			st = "v";
			addText(st);
			break;
		case R.id.w:
			st = "w";
			addText(st);
			break;
		case R.id.x:
			st = "x";
			addText(st);
			break;
		case R.id.y:
			st = "y";
			addText(st);
			break;
		case R.id.z:
			st = "z";
			addText(st);
			break;
		case R.id.one:
			st = "1";
			addText(st);
			break;
		case R.id.two:
			st = "2";
			addText(st);
			break;
		case R.id.three:
			st = "3";
			addText(st);
			break;
		case R.id.four:
			st = "4";
			addText(st);
			break;
		case R.id.five:
			st = "5";
			addText(st);
			break;
		case R.id.six:
			st = "6";
			addText(st);
			break;
		case R.id.seven:
			st = "7";
			addText(st);
			break;
		case R.id.eight:
			st = "8";
			addText(st);
			break;
		case R.id.nine:
			st = "9";
			addText(st);
			break;
		case R.id.zero:
			st = "0";
			addText(st);
			break;
		case R.id.app1:
			// Each recommendation button and its _no twin open AppDetails for the list entry at
			// the button's position (app1 is index 0, app4 index 3), with Tag 10 and nameType as
			// secondname. Both twins count the same analytics event.
			MobclickAgent.onEvent(getActivity(), "Search__adone");
			if (TAG) {
				// Math.random() gives a value in [0, 1), so the result lies in 1000 to 9999.
				// Example: 0.5 gives (4.5 + 1) * 1000 = 5500.
				random = (int) ((Math.random() * 9 + 1) * 1000);
			}
			intent = null;
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", weekApkList.get(0));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app4:
			MobclickAgent.onEvent(getActivity(), "Search_adfour");
			if (TAG) {
				random = (int) ((Math.random() * 9 + 1) * 1000);
			}
			intent = null;
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", weekApkList.get(3));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app2:
			MobclickAgent.onEvent(getActivity(), "Search__adtwo");
			if (TAG) {
				random = (int) ((Math.random() * 9 + 1) * 1000);
			}
			intent = null;
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", weekApkList.get(1));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app5:
			MobclickAgent.onEvent(getActivity(), "Search_adfive");
			if (TAG) {
				random = (int) ((Math.random() * 9 + 1) * 1000);
			}
			intent = null;
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", weekApkList.get(4));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app3:
			MobclickAgent.onEvent(getActivity(), "Search_adthree");
			if (TAG) {
				random = (int) ((Math.random() * 9 + 1) * 1000);
			}
			intent = null;
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", weekApkList.get(2));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app6:
			MobclickAgent.onEvent(getActivity(), "Search_adsix");
			if (TAG) {
				random = (int) ((Math.random() * 9 + 1) * 1000);
			}
			intent = null;
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", weekApkList.get(5));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app7:
			MobclickAgent.onEvent(getActivity(), "Search_adseven");
			if (TAG) {
				random = (int) ((Math.random() * 9 + 1) * 1000);
			}
			intent = null;
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", weekApkList.get(6));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app8:
			MobclickAgent.onEvent(getActivity(), "Search_adeight");
			if (TAG) {
				random = (int) ((Math.random() * 9 + 1) * 1000);
			}
			intent = null;
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", weekApkList.get(7));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app9:
			MobclickAgent.onEvent(getActivity(), "Search_adnine");
			if (TAG) {
				random = (int) ((Math.random() * 9 + 1) * 1000);
			}
			intent = null;
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", weekApkList.get(8));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app10:
			MobclickAgent.onEvent(getActivity(), "Search_adten");
			if (TAG) {
				random = (int) ((Math.random() * 9 + 1) * 1000);
			}
			intent = null;
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", weekApkList.get(9));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app1_no:
			MobclickAgent.onEvent(getActivity(), "Search__adone");
			if (TAG) {
				random = (int) ((Math.random() * 9 + 1) * 1000);
			}
			intent = null;
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", weekApkList.get(0));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app4_no:
			MobclickAgent.onEvent(getActivity(), "Search_adfour");
			if (TAG) {
				random = (int) ((Math.random() * 9 + 1) * 1000);
			}
			intent = null;
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", weekApkList.get(3));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app2_no:
			MobclickAgent.onEvent(getActivity(), "Search__adtwo");
			if (TAG) {
				random = (int) ((Math.random() * 9 + 1) * 1000);
			}
			intent = null;
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", weekApkList.get(1));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app5_no:
			MobclickAgent.onEvent(getActivity(), "Search_adfive");
			if (TAG) {
				random = (int) ((Math.random() * 9 + 1) * 1000);
			}
			intent = null;
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", weekApkList.get(4));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;
		case R.id.app3_no:
			MobclickAgent.onEvent(getActivity(), "Search_adthree");
			if (TAG) {
				random = (int) ((Math.random() * 9 + 1) * 1000);
			}
			intent = null;
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", weekApkList.get(2));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;

		case R.id.app6_no:
			MobclickAgent.onEvent(getActivity(), "Search_adsix");
			if (TAG) {
				random = (int) ((Math.random() * 9 + 1) * 1000);
			}
			intent = null;
			intent = new Intent(getActivity(), AppDetails.class);
			intent.putExtra("apk", weekApkList.get(5));
			intent.putExtra("Tag", 10);
			intent.putExtra("random", random);
			intent.putExtra("secondname", nameType);
			startActivity(intent);
			break;

		default:
			for (int idx = 0; idx < weekApkList2.size(); idx++) {
				// Tile keys are 1-based, so the tile stored under "idx + 1" opens weekApkList2
				// entry idx, with random 0, the tag field and nameSearch as secondname.
				if (v == vdatas.get((idx + 1) + "")) {
					Apk curApk = weekApkList2.get(idx);
					Intent intent = new Intent(getActivity(), AppDetails.class);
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

	public void mySearch() {
		// A search runs only when Utils.filter accepts the query and Api.sTag equals 100;
		// otherwise the click does nothing.
		if (Utils.filter(txt.getText().toString()) && Api.sTag == 100) {
			go = 0;
			if (listView != null) {
				// Clearing the grids lets setAllApp count pages from index 0 again for the new
				// results.
				listView.clear();
			}
			surface1.setVisibility(View.GONE);
			surface2.setVisibility(View.VISIBLE);
			surface3.setVisibility(View.GONE);
			pager.setVisibility(View.GONE);
			// Shows the result surface with its pager hidden and the loading animation running
			// until getData's callback arrives.
			buffer();
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
			getData(txt.getText().toString());
			// getData reads the query from txt to build its URL before returning, so the box must
			// be cleared only after that call.
			txt.setText("");
		}
	}

	/**
	 * Removes the last deleteC characters on a worker thread and posts the shorter text to hand,
	 * which writes it back. When the text is shorter than deleteC, nothing is posted and the box
	 * is unchanged.
	 */
	public void deleteS() {
		new Thread() {
			public void run() {
				if (isdelet) {
					String s = txt.getText().toString();
					char[] a = s.toCharArray();
					if (deleteC <= a.length) {
						String d = "";
						// Copies every character except the last deleteC ones. With deleteC 1,
						// eleven spaces plus "abc" becomes eleven spaces plus "ab".
						for (int i = 0; i < a.length - deleteC; i++) {
							d = d + a[i];
						}
						Message msg = new Message();
						msg.obj = d;
						hand.sendMessage(msg);
					}
				}
			}
		}.start();
	}

	/**
	 * Handles the message posted by deleteS on the looper of the thread that created the fragment.
	 * It trims the text and pads it again with the same prefix addText uses. Once only padding is
	 * left, a delete trims to an empty string, so the box keeps showing the padding.
	 */
	public Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			isdelet = false;
			String myd = ((String) msg.obj).trim();
			txt.setText("         " + ko + myd);
			delettxt = "";
		}
	};

	/**
	 * @param searchname 搜索内容
	 */
	private void getData(String searchname) {

		// The search URL bean is fetched on the first search and cached in the field for later
		// searches.
		if (ub == null)
			ub = Constants.getApp(nameSearch);
		String keyWord = txt.getText().toString().trim();
		// The request URL is the bean's URL with the trimmed query appended. The searchname
		// parameter only feeds the result title.
		String url = ub.getUrl() + keyWord;
		fh.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Type t = new TypeToken<List<Apk>>() {
				}.getType();
				// An empty or missing body ends on the no-results surface, with the loading
				// animation stopped and the search key enabled again.
				if (arg0.result == null || arg0.result.equals("")) {
					stopBuffer();
					cleanall.setClickable(true);
					surface1.setVisibility(View.GONE);
					surface2.setVisibility(View.GONE);
					surface3.setVisibility(View.VISIBLE);
					searchtitel.setText("暂时没有搜到结果");
				} else {
					weekApkList2 = (ArrayList<Apk>) GsonUtil.json2List(
							arg0.result, t);
					// More than 9 results need several pages, and the first page shows only the
					// right arrow. With 9 or fewer, both arrows stay hidden.
					if (weekApkList2.size() <= 9) {
						left.setVisibility(View.GONE);
						right.setVisibility(View.GONE);
					} else {
						left.setVisibility(View.GONE);
						right.setVisibility(View.VISIBLE);
					}
					// An empty JSON array is also a no-results outcome.
					if ((weekApkList2.size() == 0)) {
						stopBuffer();
						cleanall.setClickable(true);
						surface1.setVisibility(View.GONE);
						surface2.setVisibility(View.GONE);
						surface3.setVisibility(View.VISIBLE);
						searchtitel.setText("暂时没有搜到结果");
					} else {
						stopBuffer();
						pager.setVisibility(View.VISIBLE);
						addPageData();// 加载数据
						cleanall.setClickable(true);
						// The title uses the trimmed query passed in by mySearch.
						search_name = searchname.trim();
						searchtitel.setText("搜索'" + search_name + "'" + "结果如下：");
					}
				}
			}

			// A failed request ends on the no-results screen.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed request stops the animation and re-enables the search key, the same as
				// the other outcomes.
				stopBuffer();
				cleanall.setClickable(true);
				surface1.setVisibility(View.GONE);
				surface2.setVisibility(View.GONE);
				surface3.setVisibility(View.VISIBLE);
				searchtitel.setText("暂时没有搜到结果");
			}
		});
	}

	private void cleanbutton() {
		Iterator<Map.Entry<String, View>> iter = vdatas.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, View> entry = (Map.Entry<String, View>) iter
					.next();
			String key = entry.getKey();
			View value = entry.getValue();
		}
	}

	@Override
	public void onDestroy() {
		// Empties the recommendation and result lists, the page grids and fviews, and drops the
		// HTTP client before the fragment is destroyed.
		cleanbutton();
		if (weekApkList != null) {
			weekApkList.clear();
		}
		if (weekApkList2 != null) {
			weekApkList2.clear();
		}
		if (listView != null) {
			listView.clear();
		}
		fviews.clear();
		fh = null;
		super.onDestroy();
	}

	/**
	 * Uses reflection to replace the ViewPager's private mScroller field with a FixedSpeedScroller
	 * using an accelerating interpolator. Any reflection failure is printed, and the pager keeps
	 * its own scroller.
	 */
	private void initViewPagerScroll() {
		try {
			Field mField;
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new FixedSpeedScroller(getActivity(),
					new AccelerateInterpolator());
			mField.set(pager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits the results into pages of 9 tiles. A single page is built here in full. With several
	 * pages, the first two are built now (the second is the last page when there are only two),
	 * and each later page is built when the pager reaches the page before it. A new adapter is set
	 * first, so tiles from an earlier search are no longer shown.
	 */
	private void addPageData() {
		nowpage = 0;
		focusview = null;
		focusview = new SparseArray<View>();
		adapter = new GuidePageAdapter();
		pager.setAdapter(adapter);
		int datasize = weekApkList2.size();
		pagenum = 0;

		if (datasize > 0) {
			if (datasize <= 9) {
				pagenum = 1;
				// For 1 to 9 results this gives the count itself, or 0 for exactly 9. The
				// single-page branch loops over datasize, so lastnum is not used there.
				lastnum = datasize % 9;
			} else {
				if (datasize % 9 == 0) {
					pagenum = datasize / 9;
					lastnum = 9;
				} else {
					// Example: 20 results give 20 / 9 = 2, plus 1, so 3 pages, and lastnum = 20 -
					// 2 * 9 = 2. Exactly 18 results take the branch above: 2 pages of 9.
					pagenum = (int) Math.floor((datasize / 9)) + 1;
					lastnum = datasize - (pagenum - 1) * 9;
				}
			}

			if (pagenum == 1) {
				int startnum = 0;
				mgridview = new Searchgridview(getActivity());
				for (int f = 0; f < datasize; f++) {
					startnum++;
					// Parsing "0" followed by the count yields the count itself (e.g. "012" is
					// 12), so tile ids run 1, 2, 3 and match the vdatas keys.
					int id = Integer.valueOf("0" + startnum);
					AppSerchMcontroll button = new AppSerchMcontroll(
							getActivity());
					button.setId(id);
					// In the single-page layout, tiles are focusable, like the tiles built
					// by setAllApp and setApp.
					button.setFocusable(true);
					button.setFocusableInTouchMode(true);
					button.setOnFocusChangeListener(this);
					button.setOnClickListener(this);
					mgridview.addView(button);
					vdatas.put(startnum + "", button);
					// The icon address is a fixed prefix plus the entry's apkIconURL. startnum - 1
					// equals f, so the icon and the label come from the same entry.
					fb.display(button.getImageview(),
							"http://media.example/app"
									+ weekApkList2.get(startnum - 1).apkIconURL, null, null);
					// Single-page tiles are labeled with name, while tiles from setAllApp and
					// setApp use apkName.
					button.getTextview().setText(weekApkList2.get(f).name);
					if (f == 0) {
						focusview.put(f + 1, button);
					}
				}
				adapter.addData(mgridview);
				adapter.notifyDataSetChanged();
			} else {
				// Page 0 is always full here, since there are more than 9 results. With more than
				// two pages, page 1 is also full; with exactly two, setApp builds the last page
				// now.
				setAllApp(0);
				if (pagenum > 2) {
					setAllApp(1);
				} else {
					setApp();
				}
				adapter.notifyDataSetChanged();
				pager.setCurrentItem(0);
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int index) {
						// nowpage follows the page the pager now shows.
						nowpage = index;
						if ((index == 0) && (weekApkList2.size() <= 9)) {
							left.setVisibility(View.GONE);
							right.setVisibility(View.GONE);
						} else {
							View w;
							System.out.println("aaa:" + go + "bbb" + index
									+ "-------------");
							// Builds one page ahead, only when moving forward from the page
							// recorded in go. Example with 4 pages: selecting page 1 builds full
							// page 2 with setAllApp(2); selecting page 2 builds the last page with
							// setApp. Page 0 and page 1 were built by addPageData.
							if (go == index - 1) {
								if (pagenum > 2) {
									if (index < pagenum - 2) {
										setAllApp(index + 1);
									} else if (index == pagenum - 2) {
										setApp();
									}
								}
								go = index;
							}
							// Looks up the first tile of the selected page, position index * 9 + 1
							// (e.g. 19 for page 2), to give it focus.
							w = vdatas.get((index * 9 + 1) + "");

							// On a move to a higher page, the first tile of the previous page,
							// position (index - 1) * 9 + 1, is brought to the front.
							if (index > TAGS) {
								View ww = vdatas.get((index * 9 - 8) + "");
								ww.bringToFront();
							}
							TAGS = index;

							if (w != null) {
								w.bringToFront();
								w.requestFocus();
							}
							// Updates the arrows for the page now shown.
							setVisibility();
						}
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
			}
		}
	}

	/**
	 * Builds full page n with tiles for positions n * 9 + 1 to n * 9 + 9. It requires listView to
	 * hold exactly n grids beforehand, and it requires weekApkList2 to hold at least (n + 1) * 9
	 * entries; both callers use it only for pages before the last.
	 */
	private void setAllApp(int n) {
		int startnum = n * 9;
		mgridview = new Searchgridview(getActivity());
		listView.add(mgridview);
		mgridview = null;
		mgridview = listView.get(n);
		mgridview.setFocusable(false);
		mgridview.setFocusableInTouchMode(false);
		for (int i = 0; i < 9; i++) {
			startnum++;
			int id = Integer.valueOf("0" + startnum);
			AppSerchMcontroll button = new AppSerchMcontroll(getActivity());
			button.setId(id);
			button.setFocusable(true);
			button.setFocusableInTouchMode(true);
			button.setOnFocusChangeListener(this);
			button.setOnClickListener(this);

			mgridview.addView(button);
			vdatas.put(startnum + "", button);
			fb.display(button.getImageview(), "http://media.example/app"
					+ weekApkList2.get(startnum - 1).apkIconURL);
			button.getTextview().setText(weekApkList2.get(startnum - 1).apkName);
		}
		adapter.addData(mgridview);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds the last page with lastnum tiles, starting after position (pagenum - 1) * 9. Example:
	 * 20 results, 3 pages, give tiles 19 and 20. The grid is appended to listView and read back as
	 * its last element.
	 */
	private void setApp() {
		int startnum = (pagenum - 1) * 9;
		mgridview = new Searchgridview(getActivity());
		listView.add(mgridview);
		mgridview = null;
		int size = listView.size() - 1;
		mgridview = listView.get(size);
		mgridview.setFocusable(false);
		mgridview.setFocusableInTouchMode(false);
		for (int j = 0; j < lastnum; j++) {
			startnum++;
			int id = Integer.valueOf("0" + startnum);
			AppSerchMcontroll button = new AppSerchMcontroll(getActivity());
			button.setId(id);
			button.setFocusable(true);
			button.setFocusableInTouchMode(true);
			button.setOnFocusChangeListener(this);
			button.setOnClickListener(this);

			mgridview.addView(button);
			vdatas.put(startnum + "", button);
			fb.display(button.getImageview(), "http://media.example/app"
					+ weekApkList2.get(startnum - 1).apkIconURL);
			button.getTextview().setText(weekApkList2.get(startnum - 1).apkName);
		}

		adapter.addData(mgridview);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows or hides the arrows from the current page and pagenum, using INVISIBLE so the arrows
	 * keep their layout space. Example with 2 pages: page 0 is the second-to-last page, so left is
	 * invisible and right visible; page 1 is the last, so left is visible and right invisible.
	 * With 3 or more pages, page 0 hides only left.
	 */
	private void setVisibility() {
		left.setBackgroundResource(R.drawable.se_left);
		right.setBackgroundResource(R.drawable.se_right);
		if (pager.getCurrentItem() + 1 == pagenum) {
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.INVISIBLE);
		} else if ((pager.getCurrentItem() == 0) && (pagenum >= 3)) {
			left.setVisibility(View.INVISIBLE);
			right.setVisibility(View.VISIBLE);
		} else if (pager.getCurrentItem() + 2 == pagenum) {
			if (pagenum < 3) {
				left.setVisibility(View.INVISIBLE);
			} else {
				left.setVisibility(View.VISIBLE);
			}
			right.setVisibility(View.VISIBLE);
		} else {
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
		}
	}
}
