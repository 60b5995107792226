/*
 * Shows one app category as a horizontally paged grid of tiles, 18 per page, and opens the detail
 * screen for the tile that is clicked. onCreate sets up the views. getdata then reads the
 * category's cached rows on a worker thread and posts to handler, whose filedata either renders
 * the cache or drops it and fetches JSON through getListdata. A fetched list is saved by setdata
 * and drawn by filldate2, which builds the first pages at once and the rest as the pager moves
 * forward. Tiles are kept in vdatas under their 1-based list position as a string, which focus
 * handling, arrow state and onClick all look up.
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
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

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

public class CatDetail2 extends Activity implements View.OnFocusChangeListener, View.OnClickListener {
	// 翻页相关
	private ViewPager pager = null;
	/**
	 * Number of pages for the current list, set in filldate2; for example, 40 apps give 3 pages.
	 */
	private int pagenum;
	public int n = 0;
	private ApkInfoDao adAPP;
	private SharedPreferences sp;
	private FixedSpeedScroller mScroller;
	// 存放所有的View
	private HashMap<String, View> vdatas;
	private Button left;
	private Button right;
	// 存放自定义GridView
	private Mgridview mgridview;
	private TextView catNameIv;
	private TextView catNumIv;

	private GuidePageAdapter adapter = null;
	// 用于分类数据的读取
	private String nameType;
	// 总数据存放
	private List<Apk> weekApkList = null;
	// 数据库更新用
	private List<Apk> weekApkList2 = null;
	private List<Mgridview> listView = null;
	// 动画对象
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	private ImageView catbg;

	// 请求地址
	private UrlBean ub = null;

	/**
	 * Index of the last selected page; starting at 17 means no earlier tile is raised on the first
	 * selection unless the page index is above 17.
	 */
	private int TAG = 17;
	// tag用于传值
	private int tag = 10;

	private FinalHttp fh;
	private FinalBitmap fb;

	private Bitmap loadingBitmap = null;
	private Bitmap loadingBitmapBG = null;

	TextView flg_textView = null;
	/**
	 * Number of tiles on the final page, from 1 to 18 once filldate2 has run; 40 apps leave 4.
	 */
	private int lastnum = 0;
	/**
	 * Highest page index reached one step at a time; the page listener builds another page only
	 * when the newly selected index is exactly one above it.
	 */
	private int go = 0;

	private Bitmap bebg = null;

	private ImageView views, views2;
	private Animation shake, shake2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置全屏无标题
		Utils.noTitleFullScreen(CatDetail2.this);
		/**
		 * API 11 以上隐藏导航栏
		 */
		if (Build.VERSION.SDK_INT > 11) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		this.setContentView(R.layout.cat_detail2_v);
		// initUI must create the pager, adapter and labels before getdata, because the handler
		// reply calls filldate2, which writes to them. buffer can run last because the handler
		// message is processed only after onCreate returns on the main thread.
		initBase();
		initUI();
		getdata();
		buffer();
	}

	// 加载动画
	private void buffer() {
		views = (ImageView) findViewById(R.id.buf_view);
		shake = AnimationUtils.loadAnimation(CatDetail2.this, R.anim.buffer_left);
		views.startAnimation(shake);
		views2 = (ImageView) findViewById(R.id.buf_view2);
		shake2 = AnimationUtils.loadAnimation(CatDetail2.this, R.anim.buffer_right);
		views2.startAnimation(shake2);
	}

	private void stopBuffer() {
		views.setVisibility(View.GONE);
		views2.setVisibility(View.GONE);
		views.clearAnimation();
		views2.clearAnimation();
		shake.cancel();
		shake2.cancel();
	}

	/**
	 * 初始化基本变量
	 */
	private void initBase() {
		listView = new ArrayList<Mgridview>();
		// 设置第二页面背景
		loadingBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
		loadingBitmapBG = BitmapFactory.decodeResource(this.getResources(), R.drawable.secondbg);

		fh = new FinalHttp();
		fb = FinalBitmap.create(CatDetail2.this);
		weekApkList = new ArrayList<Apk>();
		weekApkList2 = new ArrayList<Apk>();
		vdatas = new HashMap<String, View>();
		pagenum = 0;
		nameType = this.getIntent().getExtras().getString("secondname");
		sp = getSharedPreferences("saveType", 0);

		adAPP = new ApkInfoDaoImpl(CatDetail2.this);
	}

	/**
	 * 通过反射替换ViewPager的滚动器以控制翻页速度
	 */
	private void initViewPagerScroll() {
		try {
			// Replaces the support ViewPager's private scroller field so page turns use
			// FixedSpeedScroller with an accelerating curve; if the field cannot be set, the
			// exception is printed and the default scroller stays.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new FixedSpeedScroller(pager.getContext(), new AccelerateInterpolator());
			mField.set(pager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 数据加载
	private void getdata() {
		new Thread() {
			public void run() {
				// Runs off the main thread. The database is read only when a request entry exists
				// for the category and Constants.isfo is true; otherwise weekApkList stays the
				// empty list from initBase and filedata goes to the network.
				ub = Constants.getApp(nameType);
				if (ub != null && Constants.isfo) {
					String s = String.valueOf(ub.getId());
					weekApkList = adAPP.findPart("" + s);
				}
				// The message value is not inspected; any message makes handler run filedata on
				// the main thread.
				handler.sendEmptyMessage(7777);
				super.run();
			}
		}.start();
	}

	/**
	 * Created during field initialization on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			filedata();
			super.handleMessage(msg);
		};
	};

	private void filedata() {
		// 判断是否为空
		if (weekApkList == null || weekApkList.size() == 0) {
			getListdata();
		} else {
			// This branch is reached only when the cache was read, which requires ub to be
			// non-null. The stored timestamp (key nameType) and the stored row count (key nameType
			// followed by "1") come from the last setdata.
			Long number = 0L;
			number = sp.getLong(nameType, 0);
			// 单位为：条
			int apkNumer = sp.getInt(nameType + "" + 1, 0);
			Long lastupdate = ub.getLastUpdateTime();
			// 判断是否为第一次读取
			if (number > 0) {
				if (apkNumer == weekApkList.size() && number != 0) {
					if (number.longValue() == lastupdate.longValue()) {
						adAPP = null;
						filldate2(weekApkList);
					} else {
						//刷新
						adAPP.delete(ub.getId());
						getListdata();
					}
				} else {
					adAPP.delete(ub.getId());
					getListdata();
				}
			} else {
				adAPP.delete(ub.getId());
				getListdata();
			}
		}
	}

	/**
	 * 保存更新时间和数据条数，并将数据写入数据库
	 * 
	 * @param weekApkList
	 */
	private void setdata(final List<Apk> weekApkList) {
		// Both preference writes happen on the calling thread before the insert thread starts, so
		// the saved count is the size of the fetched list.
		final String id = "" + ub.getId();
		Long lastupda = ub.getLastUpdateTime();
		sp.edit().putLong(nameType, lastupda).commit();
		sp.edit().putInt(nameType + "" + 1, weekApkList.size()).commit();

		if (Constants.isfo) {
			// While the insert thread runs, Constants.isfo is false, so getdata skips the database
			// and onSuccess skips setdata until every row is written and the flag is restored.
			Constants.isfo = false;
			new Thread() {
				public void run() {
					weekApkList2.addAll(weekApkList);
					for (int i = 0; i < weekApkList2.size(); i++) {
						// Each row is stamped with the category id as a string, the same value
						// getdata passes to findPart.
						weekApkList2.get(i).setId(id);
						adAPP.insert(weekApkList2.get(i));
					}
					adAPP = null;
					Constants.isfo = true;
					weekApkList2.clear();
					super.run();
				}
			}.start();
		}
	}

	// 从网络请求数据
	private void getListdata() {
		if (ub == null) {
			stopBuffer();
			Toast.makeText(getApplicationContext(), "获取数据失败！", Toast.LENGTH_LONG).show();
			return;
		}
		String url = ub.getUrl();
		// 进行数据请求操作
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				// A body shorter than 5 characters is handled as a network failure rather than
				// parsed.
				if (t.length() < 5) {
					stopBuffer();
					Toast.makeText(getApplicationContext(), "网络不稳定", Toast.LENGTH_LONG).show();
				} else {
					Type type = new TypeToken<List<Apk>>() {}.getType();
					// The body is parsed with Gson into an Apk list; an empty result shows the
					// failure toast instead of building pages.
					weekApkList = (ArrayList<Apk>) GsonUtil.json2List(t, type);
					if (weekApkList.size() == 0) {
						stopBuffer();
						Toast.makeText(getApplicationContext(), "获取数据失败！", Toast.LENGTH_LONG).show();

					} else {
						if (Constants.isfo) {
							setdata(weekApkList);
						}
						filldate2(weekApkList);
						super.onSuccess(t);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				stopBuffer();
				Toast.makeText(getApplicationContext(), "网络请求异常", Toast.LENGTH_LONG).show();
				super.onFailure(t, strMsg);
			}
		});
	}

	private void filldate2(List<Apk> weekApkList) {
		try {
			// Both arrow buttons are hidden for a single page; with more than 18 apps only the
			// right arrow shows, since the first page has nothing before it.
			if (weekApkList.size() <= 18) {
				left.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
			} else {
				left.setVisibility(View.GONE);
				right.setVisibility(View.VISIBLE);
			}

			// 如果数据长度 = 0
			if (weekApkList.size() == 0) {
				stopBuffer();
				Toast.makeText(getApplicationContext(), "获取数据失败！", Toast.LENGTH_LONG).show();
			} else {
				// This is the default header with the count inline. For the listed category names
				// it is replaced by the name, with the count and the unit placed in their own text
				// views.
				catNameIv.setText("< 全部应用 (" + weekApkList.size() + ")");
				if (nameType.equals("直播")) {
					catNameIv.setText("< 直播 | 共");
					catNumIv.setText(String.valueOf(weekApkList.size()));
					flg_textView.setText("款");
				}else if (nameType.equals("聚合")) {
					catNameIv.setText("< 聚合 | 共");
					catNumIv.setText(String.valueOf(weekApkList.size()));
					flg_textView.setText("款");
				} else if (nameType.equals("亲子教育")) {
					catNameIv.setText("< 亲子教育 | 共");
					catNumIv.setText(String.valueOf(weekApkList.size()));
					flg_textView.setText("款");
				} else if (nameType.equals("系统工具")) {
					catNameIv.setText("< 系统工具 | 共");
					catNumIv.setText(String.valueOf(weekApkList.size()));
					flg_textView.setText("款");
				} else if (nameType.equals("运动健身")) {
					catNameIv.setText("< 运动健身 | 共");
					catNumIv.setText(String.valueOf(weekApkList.size()));
					flg_textView.setText("款");
				} else if (nameType.equals("音乐图片")) {
					catNameIv.setText("< 音乐图片 | 共");
					catNumIv.setText(String.valueOf(weekApkList.size()));
					flg_textView.setText("款");
				} else if (nameType.equals("生活日常")) {
					catNameIv.setText("< 生活日常 | 共");
					catNumIv.setText(String.valueOf(weekApkList.size()));
					flg_textView.setText("款");
				} else if (nameType.equals("教育学习")) {
					catNameIv.setText("< 教育学习 | 共");
					catNumIv.setText(String.valueOf(weekApkList.size()));
					flg_textView.setText("款");
				} else if (nameType.equals("新闻阅读")) {
					catNameIv.setText("< 新闻阅读 | 共");
					catNumIv.setText(String.valueOf(weekApkList.size()));
					flg_textView.setText("款");
				} else if (nameType.equals("新鲜试玩")) {
					catNameIv.setText("< 新鲜试玩 | 共");
					catNumIv.setText(String.valueOf(weekApkList.size()));
					flg_textView.setText("款");
				} else if (nameType.equals("装机必备")) {
					catNameIv.setText("< 装机必备 | 共");
					catNumIv.setText(String.valueOf(weekApkList.size()));
					flg_textView.setText("款");
				}
				
				stopBuffer();
				pager.setVisibility(View.VISIBLE);
				int datasize = weekApkList.size();
				pagenum = 0;
				lastnum = 0;
				// Worked values: 10 apps give pagenum 1 and lastnum 10; 36 apps give 2 and 18; 40
				// apps give 40/18 = 2 plus 1, so 3 pages, and lastnum 40 - 36 = 4.
				if (datasize > 0) {
					if (datasize <= 18) {
						pagenum = 1;
						lastnum = datasize % 18;
					} else {
						if (datasize % 18 == 0) {
							pagenum = (int) datasize / 18;
							lastnum = 18;
						} else {
							pagenum = (int) Math.floor(datasize / 18) + 1;
							lastnum = datasize - ((pagenum - 1) * 18);
						}

					}
					// With a single page, every tile goes into one grid at positions 1 to
					// datasize, and the method returns before any page listener is attached.
					if (pagenum == 1) {
						int startnum = 0;
						mgridview = new Mgridview(CatDetail2.this);
						listView.add(mgridview);
						mgridview = null;
						mgridview = listView.get(0);
						mgridview.setFocusable(false);
						mgridview.setFocusableInTouchMode(false);
						for (int f = 0; f < datasize; f++) {
							startnum += 1;
							// Tile ids append the position to the digits 100123, so position 5
							// gives 1001235.
							int id = Integer.valueOf("100123" + startnum);
							Mcontroll button = new Mcontroll(CatDetail2.this);
							button.setId(id);
							button.setFocusable(true);
							button.setFocusableInTouchMode(true);
							button.setOnFocusChangeListener(CatDetail2.this);
							button.setOnClickListener(CatDetail2.this);
							mgridview.addView(button);
							vdatas.put(startnum + "", button);
							// 设置图片
							fb.display(button.getImageview(), "http://ecms.tvstore.example/store" + weekApkList.get(startnum - 1).apkIconURL, loadingBitmap,
									loadingBitmap);
							// 设置显示名称
							button.getTextview().setText(weekApkList.get(f).apkName);
						}
						adapter.addData(mgridview);
						adapter.notifyDataSetChanged();
						// Position "1" exists here because datasize is at least 1.
						vdatas.get("1").requestFocus();
						return;
					}
					// 多页时先加载前两页，其余翻页时加载
					setAllApp(0);
					if (pagenum > 2)
						setAllApp(1);
					else
						setApp();
					vdatas.get("1").requestFocus();
					pager.setCurrentItem(0);
					pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int index) {
							// Example with 5 pages: pages 0 and 1 already exist. Selecting page 1
							// builds page 2, selecting page 2 builds page 3, and selecting page 3
							// (pagenum - 2) builds the final partial page 4 through setApp. Jumps
							// and backward moves build nothing.
							if (go == index - 1) {
								if (pagenum > 2) {
									if (index < (pagenum - 2))
										setAllApp((index + 1));
									else if (index == (pagenum - 2))
										setApp();
								}
								go = index;
							}
							// The first tile of the selected page has key index*18+1, for example
							// "37" for page 2; it is raised and focused so remote-control
							// navigation starts there.
							View view = vdatas.get("" + (index * 18 + 1));
							// When moving forward, the first tile of the previous page, key
							// index*18-17, is raised as well.
							if (index > TAG)
								vdatas.get("" + (index * 18 - 17)).bringToFront();
							TAG = index;
							if (view != null) {
								view.bringToFront();
								view.requestFocus();
							}
							if (index == 0 && weekApkList.size() <= 18) {
								left.setVisibility(View.GONE);
								right.setVisibility(View.GONE);
							} else {
								setVisibility();
							}
						}

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

						@Override
						public void onPageScrollStateChanged(int state) {}

					});
				}
			}
		} catch (Exception e) {
			System.out.println("!!!!!!!!!!!!!!!!!!!!!");
		}

	}

	// 在第n页布局中添加18个数据
	private void setAllApp(int n) {
		// Fills page n with positions n*18+1 through n*18+18, so the list must hold at least
		// (n+1)*18 items. listView.get(n) finds the grid just added only if pages are added in
		// order 0, 1, 2 and so on.
		int startnum = n * 18;
		mgridview = new Mgridview(CatDetail2.this);
		listView.add(mgridview);
		mgridview = null;
		mgridview = listView.get(n);
		mgridview.setFocusable(false);
		mgridview.setFocusableInTouchMode(false);
		for (int i = 0; i < 18; i++) {
			startnum += 1;
			int id = Integer.valueOf("100123" + startnum);
			Mcontroll button = new Mcontroll(CatDetail2.this);
			button.setId(id);
			button.setFocusable(true);
			button.setFocusableInTouchMode(true);
			button.setOnFocusChangeListener(CatDetail2.this);
			button.setOnClickListener(CatDetail2.this);
			mgridview.addView(button);
			vdatas.put(startnum + "", button);
			// 设置图片
			fb.display(button.getImageview(), "http://ecms.tvstore.example/store" + weekApkList.get(startnum - 1).apkIconURL, loadingBitmap, loadingBitmap);
			// 设置显示名称
			button.getTextview().setText(weekApkList.get(startnum - 1).apkName);
		}
		adapter.addData(mgridview);
		adapter.notifyDataSetChanged();
	}

	// 在最后一页布局中添加1到18个数据
	private void setApp() {
		// Fills the final page with lastnum tiles, starting after position (pagenum-1)*18; the new
		// grid is taken as the last entry of listView, whatever its index.
		int startnum = (pagenum - 1) * 18;
		mgridview = new Mgridview(CatDetail2.this);
		listView.add(mgridview);
		mgridview = null;
		int size = listView.size() - 1;
		mgridview = listView.get(size);
		mgridview.setFocusable(false);
		mgridview.setFocusableInTouchMode(false);
		for (int j = 0; j < lastnum; j++) {
			startnum += 1;
			int id = Integer.valueOf("100123" + startnum);
			Mcontroll button = new Mcontroll(CatDetail2.this);
			button.setId(id);
			button.setFocusable(true);
			button.setFocusableInTouchMode(true);
			button.setOnFocusChangeListener(CatDetail2.this);
			button.setOnClickListener(CatDetail2.this);
			mgridview.addView(button);
			vdatas.put(startnum + "", button);
			// 设置图片

			fb.display(button.getImageview(), "http://ecms.tvstore.example/store" + weekApkList.get(startnum - 1).apkIconURL, loadingBitmap, loadingBitmap);
			// 设置显示名称
			button.getTextview().setText(weekApkList.get(startnum - 1).apkName);
		}
		adapter.addData(mgridview);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The screen closes itself on resume when MyApplication.wl equals 1.
		if (MyApplication.wl == 1) {
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// 数据清除
			clearRUBSH();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Recycles the placeholder, default background and custom background bitmaps; the null and
	 * isRecycled checks make repeated calls do nothing.
	 */
	public synchronized void clean() {
		if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
			loadingBitmap.recycle();
			loadingBitmap = null;
		}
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
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化控件
	 */
	private void initUI() {
		catbg = (ImageView) findViewById(R.id.z_bg);
		// A background from Utils.getbgpic2 is preferred; without one, the image is loaded from
		// the server path in Constants.bgpic, with the secondbg drawable as placeholder.
		bebg = Utils.getbgpic2(this);
		if (bebg != null) {
			catbg.setImageBitmap(bebg);
		} else {
			fb.display(catbg, "http://file.tvstore.example/store/" + Constants.bgpic, loadingBitmapBG, loadingBitmapBG);
		}
		flg_textView = (TextView) findViewById(R.id.flg_textview);
		catNameIv = (TextView) findViewById(R.id.cdt_cat_name_tv);
		catNumIv = (TextView) findViewById(R.id.cdt_cat_num_tv);
		pager = (ViewPager) findViewById(R.id.vp_main);
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);

		adapter = new GuidePageAdapter();
		pager.setAdapter(adapter);
		// Must follow the pager lookup, since the replacement scroller takes the pager's context.
		initViewPagerScroll();
	}

	private void clearRUBSH() {
		// listView is emptied but kept, while the app list, tile map and adapter are dropped, so
		// none of them may be used after onDestroy.
		if (weekApkList != null) {
			weekApkList.clear();
			weekApkList = null;
		}
		if (listView != null) {
			listView.clear();
		}
		clean();
		if (vdatas != null) {
			vdatas.clear();
			vdatas = null;
		}
		if (adapter != null) {
			adapter.clearData();
			adapter = null;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 方向键显示状态
	private void setVisibility() {
		left.setBackgroundResource(R.drawable.cat_bb);
		right.setBackgroundResource(R.drawable.cat_bb);
		// Cases are checked in order. On the last page only the left arrow shows; on the first of
		// three or more pages only the right one shows; on the second-to-last page the right arrow
		// shows with a background chosen by how many tiles the last page holds; elsewhere both
		// show.
		if ((pager.getCurrentItem() + 1) == pagenum) {
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.INVISIBLE);
		} else if (pager.getCurrentItem() == 0 && pagenum >= 3) {
			left.setVisibility(View.INVISIBLE);
			right.setVisibility(View.VISIBLE);
		} else if (pager.getCurrentItem() + 2 == pagenum) {
			if (pagenum < 3)
				left.setVisibility(View.INVISIBLE);
			else
				left.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
			// Example: 40 apps leave 40 % 18 = 4, giving cat_bb1; remainders of 7 to 12 give
			// cat_bb2; 0 or 13 to 17 keep cat_bb.
			int childcount = weekApkList.size() % 18;
			if (childcount > 0 && childcount <= 6)
				right.setBackgroundResource(R.drawable.cat_bb1);
			else if (childcount > 6 && childcount <= 12)
				right.setBackgroundResource(R.drawable.cat_bb2);
			else
				right.setBackgroundResource(R.drawable.cat_bb);
		} else {
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The clicked view is matched by identity against positions 1 to size; the matching Apk is
		// passed to AppDetails together with the category name and the tag value 10.
		for (int i = 0; i < weekApkList.size(); i++) {
			// 找到相应的值
			if (v == vdatas.get(String.valueOf(i + 1))) {
				Apk curApk = weekApkList.get(i);
				Intent intent = new Intent(CatDetail2.this, AppDetails.class);
				intent.putExtra("apk", curApk);
				intent.putExtra("random", 0);
				intent.putExtra("Tag", tag);
				intent.putExtra("secondname", nameType);
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		fun(v);
	}

	// view 获得或失去焦点时的缩放效果
	private void fun(View view) {
		// Only Mcontroll tiles register this listener, so the cast holds.
		final Mcontroll mcontroll = (Mcontroll) view;
		final RelativeLayout layout = mcontroll.getlayout1();
		// Gaining focus scales the tile from 1.0 to 1.16, and losing it scales the tile back, both
		// with 100 as the last argument. The checked background is set when the grow animation
		// starts, and the tile is brought to front at its end so the enlarged tile is drawn above
		// its neighbours.
		if (view.isFocused()) {
			animEffect.setAttributs(1.0f, 1.16f, 1.0f, 1.16f, 100);
			Animation anim = animEffect.createAnimation();
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					layout.setBackgroundResource(R.drawable.appbg_check);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					view.bringToFront();
				}
			});
			view.startAnimation(anim);
		} else {
			layout.setBackgroundResource(R.drawable.appbg);
			animEffect.setAttributs(1.16f, 1.0f, 1.16f, 1.0f, 100);
			view.startAnimation(animEffect.createAnimation());
		}
	}

}
