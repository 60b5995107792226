/*
 * Shows one category's apps as a focusable grid of tiles, five per row, with three sort buttons
 * above it. A caller passes a category key and its JSON app list to setParameter. The list is
 * parsed once per key and cached, reset through dataBase, then laid out by setPX and addImage in
 * pages of 20 tiles, with more pages added as focus moves down. Repeated parameter changes wait
 * 600 ms on a shared timer and reach the UI thread through the handler. Clicking a tile opens the
 * detail screen, passing a local database record when one exists.
 */
package tv.priratix.app.tabmain;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obbemex.android.logsdk.BaseTvLogger;
import com.obbemex.android.logsdk.TvLogger;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

import tv.priratix.app.R;
import tv.priratix.app.adddetail.AppDetailnActivity;
import tv.priratix.app.entity.AppSecondBean;
import tv.priratix.app.entity.TabBean;
import tv.priratix.app.network.Api;
import tv.priratix.app.utils.FileUtils;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.view.AllAppView;
import tv.priratix.app.view.IijiaButton;
import tv.priratix.app.view.LbScrollView;
import tv.priratix.app.view.ScaleAnimEffect;

public class AllAppItemFragment extends Fragment implements OnClickListener,
		OnFocusChangeListener {

	private View mview;
	private LbScrollView lbScrollView;
	private RelativeLayout allappRl;
	private IijiaButton allapp_item1, allapp_item2, allapp_item3;
	private ImageView allapp_item1_bg, allapp_item2_bg, allapp_item3_bg;
	private TextView allapp_size;
	/**
	 * Static, so every instance of this fragment shares one pending delay; all access to timer and
	 * task holds the class lock.
	 */
	private static Timer timer = null;
	private static TimerTask task = null;
	/**
	 * Key of the category now shown; the delayed task, addImage and addBitMapToImage compare
	 * against it to drop work for a category that is no longer current, and it is part of every
	 * tile id.
	 */
	private int how = 1;
	/**
	 * size / 5; tiles whose row (position / 5) equals it point their down focus at themselves,
	 * e.g. 23 apps give 4, the row holding tiles 20 to 22.
	 */
	private int chushu;
	private String apps = null;
	/**
	 * The same list object is stored in the cache map, so an in-place sort also reorders the
	 * cached entry.
	 */
	private List<AppSecondBean> weekApkList = null;
	private Bitmap loadingBitmap = null;
	/**
	 * Column, 0 to 4, of the next tile; it is not reset between pages, so a new page continues the
	 * row pattern.
	 */
	private int y;
	/**
	 * Id of the first tile in the current row; 0 means no row has been placed yet.
	 */
	private int startID;
	/**
	 * Id of the last tile added; the next tile in the same row is placed right of it.
	 */
	private int nextID;
	private SQLiteDatabase database;
	private AllAppView button = null;
	/**
	 * Index equals the tile's position in weekApkList, which addBitMapToImage relies on when it
	 * adds a tile and reads it back by position.
	 */
	private List<AllAppView> listButton = null;
	private Intent intent;
	private FinalBitmap fb;
	private Context mContext = null;
	private ScaleAnimEffect animEffect;
	/**
	 * Star images indexed by rating minus one, so a rating of 1 uses index 0 and a rating of 5
	 * uses index 4.
	 */
	private int[] xxList = new int[] { R.drawable.list_five_start1,
			R.drawable.list_five_start2, R.drawable.list_five_start3,
			R.drawable.list_five_start4, R.drawable.list_five_start };

	/** 0为最热1为最新2为评分 */
	private int sortFlag = 0;
	/**
	 * Highest page of 20 tiles added so far; reset by dataBase and advanced by tile focus.
	 */
	private int fill_page = 0;
	/**
	 * oneLineNumber is the row width; twoLineNumber * 2 gives the 20-tile page size used for
	 * loading.
	 */
	private final int oneLineNumber = 5, twoLineNumber = 10,
			ThreeLineNumber = 20;

	/**
	 * The tile that last gained focus, or the first tile placed after a reset; getVmFause and the
	 * focus-loss animation act on it.
	 */
	public AllAppView vm2 = null; // 上焦点
	public int oneView = 0;
	private String nameType, secondTitle, modulenName;// secondname
	private String[] sort = new String[] { "最热", "最新", "评分" };
	private int typeId;
	/**
	 * Id of the sort button whose order was last applied; first-row tiles send up focus there.
	 */
	private int topViewId;
	private TabBean.AppInfos appbean;

	// 整理焦点移动
	public boolean isDown = true;
	/**
	 * True until the first load after the view exists; that load runs at once, and later loads
	 * wait on the timer.
	 */
	private boolean isSet = true;
	/**
	 * Parsed lists cached per category key, so returning to a category skips JSON parsing.
	 */
	private HashMap<Integer, List<AppSecondBean>> weekApkListHashMap = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mview = inflater.inflate(R.layout.allapp_item, null);
		mContext = getActivity();
		// initBase must run first because dataBase, getdata and addBitMapToImage use the list,
		// map, placeholder and image loader it creates.
		initBase();
		initUI();
		return mview;
	}

	/**
	 * Returns 0 before the view is created or after onDestroy has cleared the layout.
	 */
	public int getRlsize() {
		if (allappRl != null) {
			return allappRl.getChildCount();
		} else {
			return 0;
		}
	}

	/**
	 * Does nothing when no tile has been placed since the last reset.
	 */
	public void getVmFause() {
		if (vm2 != null) {
			vm2.requestFocus();
		}
	}

	// 设置参数
	public void setParameter(IijiaButton button, int how, String secondName,
			String secondTitle, String modulenName, String apps, int type) {
		this.how = how;
		this.nameType = secondName;
		this.secondTitle = secondTitle;
		this.modulenName = modulenName;
		this.apps = apps;
		this.typeId = type;
		button.requestFocus(); // 请求焦点
		// Before onCreateView the layout is null, so only the values are stored and isSet stays
		// true; nothing loads until a later call.
		if (allappRl != null) {
			dataBase();
			// A quick series of calls keeps restarting the 600 ms delay, so only the category
			// still current when it ends is loaded.
			if (!isSet) {
				setTime(how);
			} else {
				getdata(false);
				isSet = false;
			}
		}
	}

	private void setTime(int shu) {
		// Locks on the class because timer and task are static and the task clears them from the
		// timer thread.
		synchronized (AllAppItemFragment.class) {
			stopTime();
			timer = new Timer();
			final int shuF = shu;
			task = new TimerTask() {
				@Override
				public void run() {
					// shuF holds the key at scheduling time; if how has changed since, this run
					// posts nothing.
					if (how == shuF) { // 为当前移动点
						handler.sendEmptyMessage(55555);
					}
					synchronized (AllAppItemFragment.class) {
						// Clears the fields only if no newer call replaced this task, so a newer
						// pending delay is not cancelled.
						if (task == this) {
							stopTime();
						}
					}
				}
			};
			// Timer.schedule takes the delay in milliseconds.
			timer.schedule(task, 600);
		}
	}

	private void stopTime() {
		if (task != null) {
			task.cancel();
			task=null;
		}
		if (timer != null) {
			timer.cancel();
			timer=null;
		}
	}

	/**
	 * Built with no Looper argument, so it runs on the thread that created the fragment; the timer
	 * thread only posts message 55555 here and never touches views.
	 */
	public Handler handler = new Handler() { // 画图位置
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 55555:
				// The map is null after onDestroy, so a late message loads nothing.
				if (weekApkListHashMap != null) {
					getdata(false);
				}
				break;
			case 11111: // 加载下一页后恢复
				// Posted 1000 ms after a tile focus adds a page, ending the period in which isDown
				// is false.
				isDown = true;
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Must run before laying out a new list, because addBitMapToImage expects listButton to be
	 * empty and tiles to start at position 0 in row 0.
	 */
	private void dataBase() { // 初始化下面的变量
		listButton.clear();
		allappRl.removeAllViews();
		lbScrollView.scrollTo(0, 0);
		fill_page = 0;
		y = 0;
		vm2 = null;// 默认为null
		startID = 0;
		nextID = 0;
		isDown = true;
	}

	/**
	 * With oneSet false the list keeps its current order (JSON order, or the last in-place sort of
	 * the cached list) while the first sort button is highlighted and sortFlag is set to 0.
	 */
	private void getdata(boolean oneSet) {
		if (apps != null) {
			weekApkList = weekApkListHashMap.get(how);
			// Parses the JSON only on a cache miss for this key.
			if (weekApkList == null) {
				Type type = new TypeToken<List<AppSecondBean>>() {
				}.getType();
				weekApkList = (List<AppSecondBean>) GsonUtil.json2List(apps, type); // json解析
				weekApkListHashMap.put(how, weekApkList);
			}
			chushu = weekApkList.size() / 5; // 总行数
			sortFlag = 0;
			setPX(0, R.id.allapp_item1, oneSet);
			allapp_item1.setBackgroundResource(R.drawable.allapp_px);
			allapp_item2.setBackgroundResource(R.color.transparent);
			allapp_item3.setBackgroundResource(R.color.transparent);
		}
	}

	private void setPX(final int tag, final int id, boolean oneSet) {
		// tag==0最热;1最新;2评分
		if (weekApkList != null) {
			allapp_size.setText(weekApkList.size() + "款软件");
			// Remembered so first-row tiles can move up to the button that chose this order.
			topViewId = id;
			if (oneSet) {
				// Sorts in place. sortFlag is written inside compare, so it changes only when the
				// sort compares elements, which needs two or more apps.
				Collections.sort(weekApkList, new Comparator<AppSecondBean>() {
					public int compare(AppSecondBean arg0, AppSecondBean arg1) {
						sortFlag = tag;
						Integer maxHit = 0;
						Integer downN2 = 0;
						String downN = arg1.getAppDownloadNum();
						String downN1 = arg0.getAppDownloadNum();
						// All three orders are descending. Download counts are parsed as ints,
						// with null, empty or "NULL" counting as 0.
						if (tag == 0) { // 最热
							maxHit = getNum(downN);
							downN2 = getNum(downN1);
							return maxHit.compareTo(downN2);
						} else if (tag == 1) { // 最新
							return arg1.getUpdateTime().compareTo(
									arg0.getUpdateTime());
						} else if (tag == 2) { // 评分
							return arg1.getAppStarNum().compareTo(
									arg0.getAppStarNum());
						} else {
							maxHit = getNum(downN);
							downN2 = getNum(downN1);
							return maxHit.compareTo(maxHit);
						}
					}
				});
			}
			// Adds page fill_page, which callers have set to 0 through dataBase, so a new order
			// always starts from the first 20 tiles.
			addImage(fill_page, twoLineNumber * 2, how);
		}
	}

	/**
	 * Text other than null, empty or "NULL" goes to Integer.valueOf, which throws
	 * NumberFormatException when it is not a whole number.
	 */
	private int getNum(String num) {
		if (num != null && !num.equals("") && !num.equals("NULL")) {
			return Integer.valueOf(num);
		} else {
			return 0;
		}
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(mContext);
		BaseTvLogger.onFragmentResume(this.getClass().getSimpleName());
		BaseTvLogger.onResumeCa(mContext, nameType);
		super.onResume();
	}

	// 释放使用内存
	@Override
	public void onDestroy() {
		try {
			// References are cleared so a late timer or handler message finds a null map and does
			// nothing.
			fb = null;
			if (weekApkList != null) {
				weekApkList.clear();
				weekApkList = null;
			}
			if (allappRl != null) {
				allappRl.removeAllViews();
				allappRl = null;
			}
			if (weekApkListHashMap != null) {
				weekApkListHashMap.clear();
				weekApkListHashMap = null;
			}
			if (listButton != null) {
				listButton.clear();
				listButton = null;
			}
			clean();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			TvLogger.exception(e, "AppClassifyActivity onDestroy "
					+ e.getMessage());
		}
		super.onDestroy();
	}

	// 清除用户图片缓存
	public synchronized void clean() {
		// The placeholder is recycled only once; isRecycled guards against a second call.
		if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
			loadingBitmap.recycle();
			loadingBitmap = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
		BaseTvLogger.onFragmentPause(this.getClass().getSimpleName());
		BaseTvLogger.onPauseCa(mContext, nameType);
	}

	private void initBase() {
		listButton = new ArrayList<AllAppView>();
		animEffect = new ScaleAnimEffect();

		weekApkList = new ArrayList<AppSecondBean>();
		weekApkListHashMap = new HashMap<Integer, List<AppSecondBean>>();
		// One decoded placeholder is passed to FinalBitmap as both bitmap arguments for every
		// tile.
		loadingBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		fb = FinalBitmap.create(getActivity());
		fb.configCompressFormat(Bitmap.CompressFormat.PNG);

	}

	public void clearCash() {
		fb.clearMemoryCache(); // 清空内存缓存
	}

	private void initUI() {

		allapp_item1 = (IijiaButton) mview.findViewById(R.id.allapp_item1);
		allapp_item2 = (IijiaButton) mview.findViewById(R.id.allapp_item2);
		allapp_item3 = (IijiaButton) mview.findViewById(R.id.allapp_item3);
		allapp_item1_bg = (ImageView) mview.findViewById(R.id.allapp_item1_bg);
		allapp_item2_bg = (ImageView) mview.findViewById(R.id.allapp_item2_bg);
		allapp_item3_bg = (ImageView) mview.findViewById(R.id.allapp_item3_bg);
		allapp_size = (TextView) mview.findViewById(R.id.allapp_size);

		lbScrollView = (LbScrollView) mview.findViewById(R.id.lbscrollview);
		allappRl = (RelativeLayout) mview.findViewById(R.id.allappRl);

		allapp_item1.setOnClickListener(this);
		allapp_item2.setOnClickListener(this);
		allapp_item3.setOnClickListener(this);
		allapp_item1.setOnFocusChangeListener(this);
		allapp_item2.setOnFocusChangeListener(this);
		allapp_item3.setOnFocusChangeListener(this);

		// Matches the default sortFlag of 0 before any data arrives.
		allapp_item1.setBackgroundResource(R.drawable.allapp_px);

	}

	@Override
	public void onFocusChange(View view, boolean has) {
		switch (view.getId()) {
		case R.id.allapp_item1: // 最热
			if (has) {
				oneView = 1;
				allapp_item1_bg.setVisibility(View.VISIBLE);
				if (sortFlag != 0) {
					// Clears the grid and adds the first page again in the new order, so focus
					// must move back to the first tile.
					dataBase();
					setPX(0, R.id.allapp_item1, true);
					allapp_item1.setBackgroundResource(R.drawable.allapp_px);
					allapp_item2.setBackgroundResource(R.color.transparent);
					allapp_item3.setBackgroundResource(R.color.transparent);
				}
			} else {
				allapp_item1_bg.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.allapp_item2: // 最新
			if (has) {
				oneView = 2;
				allapp_item2_bg.setVisibility(View.VISIBLE);
				if (sortFlag != 1) {
					dataBase();
					setPX(1, R.id.allapp_item2, true);
					allapp_item1.setBackgroundResource(R.color.transparent);
					allapp_item2.setBackgroundResource(R.drawable.allapp_px);
					allapp_item3.setBackgroundResource(R.color.transparent);
				}
			} else {
				allapp_item2_bg.setVisibility(View.INVISIBLE);
			}

			break;
		case R.id.allapp_item3: // 评分
			if (has) {
				oneView = 3;
				allapp_item3_bg.setVisibility(View.VISIBLE);
				if (sortFlag != 2) {
					dataBase();
					setPX(2, R.id.allapp_item3, true);
					allapp_item1.setBackgroundResource(R.color.transparent);
					allapp_item2.setBackgroundResource(R.color.transparent);
					allapp_item3.setBackgroundResource(R.drawable.allapp_px);
				}
			} else {
				allapp_item3_bg.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {

		// Does the same work as the focus handler; when focus has already applied the order,
		// sortFlag matches and nothing happens.
		switch (v.getId()) {
		case R.id.allapp_item1:
			if (sortFlag != 0) {
				dataBase();
				setPX(0, R.id.allapp_item1, true);
				allapp_item1.setBackgroundResource(R.drawable.allapp_px);
				allapp_item2.setBackgroundResource(R.color.transparent);
				allapp_item3.setBackgroundResource(R.color.transparent);
			}
			break;
		case R.id.allapp_item2:
			if (sortFlag != 1) {
				dataBase();
				setPX(1, R.id.allapp_item2, true);
				allapp_item1.setBackgroundResource(R.color.transparent);
				allapp_item2.setBackgroundResource(R.drawable.allapp_px);
				allapp_item3.setBackgroundResource(R.color.transparent);
			}
			break;
		case R.id.allapp_item3:
			if (sortFlag != 2) {
				dataBase();
				setPX(2, R.id.allapp_item3, true);
				allapp_item1.setBackgroundResource(R.color.transparent);
				allapp_item2.setBackgroundResource(R.color.transparent);
				allapp_item3.setBackgroundResource(R.drawable.allapp_px);
			}
			break;
		}
	}

	/**
	 * Adds tiles page * sizoe up to the page end or the list end; e.g. page 1 with size 20 adds
	 * tiles 20 to 39, and with 25 apps it adds only 20 to 24. A page past the end adds nothing.
	 */
	private void addImage(int page, int sizoe, int number) {
		// 按页添加，切换分类后停止
		for (int x = page * sizoe; x < (page + 1) * sizoe
				&& x < weekApkList.size(); x++) {
			// Stops midway if the category was switched during the loop.
			if (how != number) {
				return;
			}
			addBitMapToImage(y, x, number);
			y++;

			// Column wraps after five tiles, so the next tile starts a new row.
			if (y >= 5) { // 第一行添加完成
				y = 0;
			}
		}
	}

	/**
	 * Converts a dimension resource to pixels, dropping any fraction.
	 */
	public int getKjwidth(int id) {
		Resources r = getResources();
		float in = r.getDimension(id);
		return (int) in;
	}

	/**
	 * @param setLayout
	 *            设置RelativeLayout 位置
	 */
	public void addBitMapToImage(final int setLayout, final int number,
			int xuanxiang) {
		// 0为每一行的第一个

		listButton.add(new AllAppView(mContext));
		// Reads back by position, so listButton must hold exactly number tiles before the add.
		button = listButton.get(number);

		String url = Api.COVER_BASE_URL2 + weekApkList.get(number).logoPath;
		fb.display(button.getImageview(), url, loadingBitmap, loadingBitmap);
		button.getTextview().setText(weekApkList.get(number).appName);
		// 大小修改为显示规则
		String appDownloadNum = weekApkList.get(number).appDownloadNum;
		// Category 49 shows an input-device label instead of stars.
		if (typeId != 49) { // 判断是游戏
			String appStarNum = weekApkList.get(number).appStarNum;
			int xxShu = 0;
			if (appStarNum != null && !appStarNum.equals("")) {
				xxShu = Integer.valueOf(appStarNum);
			}
			// A rating of 3 becomes index 2, the third star image; 0, empty or above 5 keeps the
			// tile's default star image.
			if (xxShu > 0) {
				xxShu--;
				if (xxShu < 5) {
					button.xingxing().setBackgroundResource(xxList[xxShu]);
				}
			}
		} else {
			// Codes other than 1, 2 and 5 leave the label text unset, but it is still made
			// visible.
			switch (weekApkList.get(number).isAdapterequipmentCode) {
			case 1: // 手柄
				button.getSB().setText("手柄游戏");
				break;
			case 2: // 遥控器
				button.getSB().setText("遥控器游戏");
				break;
			case 5:
				button.getSB().setText("鼠标游戏");
				break;
			}
			button.getSB().setVisibility(View.VISIBLE);
			button.xingxing().setVisibility(View.GONE);
		}

		if (appDownloadNum != null && !appDownloadNum.equals("")
				&& !appDownloadNum.equals("NULL")) {
			// At or above 10000 the count is rounded up to ten-thousands: 25000 gives 2, remainder
			// 5000 adds 1, shown as "3万+"; exactly 20000 shows "2万+". Below that the raw text gets
			// "+".
			int num = Integer.valueOf(appDownloadNum);
			if (num >= 10000) {
				num = num / 10000;
				if (Integer.valueOf(appDownloadNum) % 10000 != 0) {
					num++;
				}
				button.getNext().setText(num + "万+");
			} else {
				button.getNext().setText(appDownloadNum + "+");
			}
		} else {
			// A missing or "NULL" count shows a fixed "2000+".
			button.getNext().setText("2000+");
		}
		button.setTag(number);
		// E.g. key 2 and position 0 give id 2001; the +1 keeps ids above 0, since startID uses 0
		// for no row.
		button.setId(how * 1000 + number + 1);
		int with = getKjwidth(R.dimen.activity_all_app_item_width);
		int hight = getKjwidth(R.dimen.activity_all_app_item_height);
		getKjwidth(R.dimen.activity_all_app_item_viewwith); // 大小

		getKjwidth(R.dimen.activity_all_app_item_height);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(with,
				hight);
		// Column 0 starts a row below the previous row's first tile; other columns align with that
		// first tile and sit right of the previous tile. The negative margins make neighbouring
		// tiles overlap by 20.
		switch (setLayout) {
		case 0: // 每行开头控件
			if (startID != 0) {
				lp.addRule(RelativeLayout.BELOW, startID);
			}
			if (number == 0) {
				lp.setMargins(10, 10, 0, 0);
			} else {
				lp.setMargins(10, -20, 0, 0);
			}
			startID = button.getId();
			break;
		default:
			lp.addRule(RelativeLayout.ALIGN_TOP, startID); // 对齐
			lp.addRule(RelativeLayout.RIGHT_OF, nextID); // 左边
			lp.setMargins(-20, 0, 0, 0);
			break;
		}
		button.setLayoutParams(lp);
		// The tile is built and kept in listButton either way, but it is attached only if the
		// category did not change during loading.
		if (how == xuanxiang) {
			allappRl.addView(button);

		}
		nextID = button.getId();

		button.setOnClickListener(new OnClickListener() { // 跳转
					@Override
					public void onClick(View view) {
						int tag = (Integer) view.getTag();
						BaseTvLogger.setOnClick(mContext, getNumber(tag + 1),
								"packaneName_" + weekApkList.get(tag).packageName);
						String appId = weekApkList.get(tag).appId;
						String version = weekApkList.get(tag).version;
						String channelId = weekApkList.get(tag).channelId;

						// A record found in the local database is passed whole with Tag 10;
						// otherwise only the id, version and channel go with Tag 20.
						TabBean.AppInfos appInfos = getCursor(appId);
						intent = new Intent(mContext, AppDetailnActivity.class);
						if (appInfos != null) {
							intent.putExtra("apk", appInfos);
							intent.putExtra("Tag", 10);
						} else {
							intent.putExtra("appId", appId);
							intent.putExtra("version", version);
							intent.putExtra("channelId", channelId);
							intent.putExtra("Tag", 20);
						}
						// Appends the grid position label and ";" to the caller's title.
						intent.putExtra("secondname", secondTitle
								+ getNumber(tag + 1) + ";");
						startActivity(intent);
					}
				});
		// 焦点监听

		button.setFocusable(true);
		button.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean has) {
				if (has) {
					// Tags hold list positions, so this and the click handler read the app from
					// weekApkList by tag.
					int position = (Integer) view.getTag();
					int positioin = position + 1;
					BaseTvLogger.setOnFocus(mContext, getNumber(positioin),
							position, "packaneName_"
									+ weekApkList.get(position).packageName);
					showOnFocusAnimation(view);
					// 1 to 4 for columns one to four, 0 for the fifth.
					oneView = positioin % 5;
					int quyvhe = positioin / (twoLineNumber * 2);
					positioin = positioin % (twoLineNumber * 2);
					// Loads the next page once focus passes position 10 of the newest page. E.g.
					// tile 10 gives 11: page 0, remainder 11, so page 1 (tiles 20 to 39) is added.
					// Tile 11 then gives page 0, below fill_page 1, and returns. Tile 19 gives 20:
					// page 1, remainder 0, which also adds a page.
					if (quyvhe < fill_page
							|| (positioin <= twoLineNumber && positioin != 0)) {
						return;
					}
					// Stays false until message 11111 arrives 1000 ms later.
					isDown = false; // 确保拿完
					fill_page++;
					addImage(fill_page, twoLineNumber * 2, how);

					handler.sendEmptyMessageDelayed(11111, 1000);
				} else {
					showLooseFocusAinimation();
				}
			}
		});
		// 监听键盘
		button.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only up is handled here; in the first row the position goes below 0 and false
				// leaves the move to nextFocusUpId.
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP) { // 向上移动焦点
					int position = (Integer) v.getTag();
					position = position - oneLineNumber; // 上一个
					if (position >= 0) {
						// The action is not checked, so a press's down and up events both reach
						// here; isUp, shared by all tiles, lets one move focus five tiles back and
						// consumes the other.
						if (isUp) {
							listButton.get(position).requestFocus();
							isUp = false;
							return true;
						} else {
							isUp = true;
							return true;
						}
					}
				}
				return false;
			}
		});
		// 第一个默认为焦点
		if (vm2 == null) {
			// The first tile placed after a reset becomes the down target of all three sort
			// buttons.
			vm2 = button; // 默认
			allapp_item1.setNextFocusDownId(button.getId());
			allapp_item2.setNextFocusDownId(button.getId());
			allapp_item3.setNextFocusDownId(button.getId());
		}
		// First-row tiles go up to the active sort button; each later tile becomes the down target
		// of the tile five places before it.
		if (number < 5) {
			button.setNextFocusUpId(topViewId);
		} else {
			listButton.get(number - 5).setNextFocusDownId(button.getId());
		}
		// Tiles on row chushu keep focus on down presses.
		if (number / oneLineNumber == chushu) {
			button.setNextFocusDownId(button.getId());
		}
	}

	private TabBean.AppInfos getCursor(String id) {

		// Columns are read by fixed index, so this depends on the column order of the apps table.
		// Returns null when no row matches the appId or the file cannot be opened.
		appbean = null; // 数据
		// The appId is bound as a query argument, not joined into the SQL text.
		String sql = "SELECT * FROM apps WHERE appId=?";
		Cursor cursor = null;
		try {
			// Opened on every call and closed before returning on the normal path.
			database = SQLiteDatabase.openDatabase(
					FileUtils.getDbUrl() + FileUtils.dbname, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			cursor = database.rawQuery(sql, new String[] { id });
			if (cursor != null) {
				if (cursor.moveToNext()) {
					appbean = new TabBean.AppInfos();
					int appId = cursor.getInt(0);
					appbean.setAppId(appId);
					// version
					String version = cursor.getString(1);
					appbean.setVersion(version);
					// appName
					String appName = cursor.getString(3);
					appbean.setAppName(appName);
					// logoPath
					String logoPath = cursor.getString(4);
					appbean.setLogoPath(logoPath);
					// size
					long size = cursor.getLong(5);
					appbean.setSize(size);
					// apkDes
					String appDes = cursor.getString(6);
					appbean.setAppDes(appDes);
					// apkDetails
					String appDetails = cursor.getString(7);
					appbean.setAppDetails(appDetails);
					// developer
					int developer = cursor.getInt(8);
					appbean.setDeveloper(developer);
					// companyName
					String companyName = cursor.getString(9);
					appbean.setCompanyName(companyName);
					// typeName
					String typeName = cursor.getString(10);
					appbean.setTypeName(typeName);
					// apkPath
					String apkPath = cursor.getString(11);
					appbean.setApkPath(apkPath);
					// packageName
					String packageName = cursor.getString(12);
					appbean.setPackageName(packageName);
					// md5
					String md5 = cursor.getString(13);
					appbean.setMd5(md5);
					// 设置ijia_version
					String ijiaVersion = cursor.getString(14);
					appbean.setIjiaVersion(ijiaVersion);
					// aimg_source
					String source = cursor.getString(15);
					appbean.setSource(source);
					// 设置截图
					String appImgPath = cursor.getString(16);
					// A null screenshot column throws here, and the catch then returns null like a
					// missing row.
					String[] appImgPaths = appImgPath.split(",");
					appbean.setAppImgPaths(appImgPaths);
					// 设置appdownloadnum
					String appDownloadNum = cursor.getString(17);
					appbean.setAppDownloadNum(appDownloadNum);
					// isAdapterequipmentCode
					int isAdapterequipmentCode = cursor.getInt(18);
					appbean.setIsAdapterequipmentCode(isAdapterequipmentCode);
					// channelId
					int channelId = cursor.getInt(21);
					appbean.setChannelId(channelId);
					int isFitst = cursor.getInt(22);
					appbean.setIsFitst(isFitst);
					int isExclusive = cursor.getInt(23);
					appbean.setIsExclusive(isExclusive);
					int isSecuritycheck = cursor.getInt(24);
					appbean.setIsSecuritycheck(isSecuritycheck);
					int isPay = cursor.getInt(25);
					appbean.setIsPay(isPay);
					int isAdapterequipment = cursor.getInt(26);
					appbean.setIsAdapterequipment(isAdapterequipment);
					int isUndercarriage = cursor.getInt(27);
					appbean.setIsUndercarriage(isUndercarriage);
					int isHavead = cursor.getInt(28);
					appbean.setIsHavead(isHavead);
					int isOfficial = cursor.getInt(29);
					appbean.setIsOfficial(isOfficial);
					int typeId = cursor.getInt(30);
					appbean.setTypeId(typeId);
					String appStarNum = cursor.getString(32);
					appbean.setAppStarNum(appStarNum);
				}
				cursor.close();
				database.close();
			}
		} catch (Exception e) {
			// Any failure during the read discards the partly filled record.
			appbean = null;
			if (cursor != null) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return appbean;
	}

	/**
	 * One flag shared by all tiles, toggled by the up-key handler.
	 */
	private boolean isUp = true;

	/**
	 * 获取焦点控件动画
	 * 
	 * @param view
	 */
	private void showOnFocusAnimation(View view) {

		// Drawn above its neighbours so the enlarged tile covers the 20-pixel overlaps.
		view.bringToFront();
		vm2 = (AllAppView) view; // 现在焦点控件有变动
		// Scales from 1.0 to 1.08 on both axes.
		animEffect.setAttributs(1.0f, 1.08f, 1.0f, 1.08f, 100);
		Animation an = animEffect.createAnimation();
		an.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Reads vm2 when the animation ends, so the highlight goes on whichever tile is
				// remembered at that moment.
				vm2.getImgBg().setVisibility(View.VISIBLE);
			}
		});

		view.startAnimation(an);
	}

	/**
	 * 失去焦点控件动画
	 */
	public void showLooseFocusAinimation() {
		// Acts on the remembered tile, not on the view passed to the listener.
		if (vm2 != null) {
			animEffect.setAttributs(1.08f, 1.0f, 1.08f, 1.0f, 100);
			Animation an = animEffect.createAnimation();
			vm2.startAnimation(an);
			vm2.getImgBg().setVisibility(View.INVISIBLE);
			vm2.clearAnimation();
		}
	}

	private String getNumber(int positionP) {
		StringBuffer sb = new StringBuffer();
		// The label starts with the module name, the category name and the sort label of sortFlag,
		// each part separated by "-".
		sb.append(modulenName);
		sb.append(nameType);
		sb.append("-");
		sb.append(sort[sortFlag]);
		sb.append("-");
		sb.append("xy_");
		// Builds a log label from the row and column, e.g. 3 gives "xy_1:3" and 12 gives "xy_3:2".
		// A remainder of 0 becomes column 5.
		int chuQ = (positionP - 1) / 5 + 1;
		if (chuQ == 0)
			chuQ = 1;
		sb.append(chuQ);
		sb.append(":");
		int yuQ = positionP % 5;
		if (yuQ == 0)
			yuQ = 5;
		sb.append(yuQ);
		return sb.toString();

	}
}
