/*
 * Shows one topic page on a TV screen: it reads the topic id and titles from the launching intent,
 * fetches the topic's app list over HTTP with xutils, and lays the apps out in a single-row grid
 * inside a horizontal scroll view. The last response text is cached in shared preferences for each
 * topic, and its MD5 is sent with the request. When the server does not send fresh info, the
 * cached text is parsed instead. Moving the selection scrolls the row and switches the arrow
 * images. A click looks the app up in a local SQLite database and then opens the detail screen.
 * initUi must run before requestData, because the callback uses the views and helpers it creates.
 */
package tv.priratix.app.zhuanti;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.obbemex.android.logsdk.BaseTvLogger;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.priratix.app.R;
import tv.priratix.app.adddetail.AppDetailnActivity;
import tv.priratix.app.application.BaseActivity;
import tv.priratix.app.entity.TabBean;
import tv.priratix.app.entity.TabBean.AppInfos;
import tv.priratix.app.network.Api;
import tv.priratix.app.utils.MD5Util;
import tv.priratix.app.utils.UtilsTO;
import tv.priratix.app.view.IijiaTextView;
import tv.priratix.app.view.MyGridView;

/**
 * 专题界面
 */
public class ZhuanTiActivity extends BaseActivity implements OnFocusChangeListener, OnClickListener {

	private HttpUtils httpUtils; // xutils工具类
	private BitmapUtils zhuanti_bitmapUtils; // 图片加载工具类
	private HttpHandler handler = null; // xutils取消请求时运行的类
	private HorizontalScrollView hsv; // 包裹gridview的横向滚动控件

	private List<AppInfos> zhuan_datas; // 数据list
	// 控件
	private MyGridView mgv; 
	private ZhuanTiAdapter zhuan_adapter = null;
	private IijiaTextView first, seconde;
	private ImageView iv_bgkan;

	private ImageView iv_left_jiantou, iv_right_jiantou;
	
	// 默认图片
	private Bitmap zhuanti_bt;

	/**
	 * Topic id from the intent, 0 when absent; it keys both the cache entry and the request.
	 */
	private int secondSubjectId;
	/**
	 * Last selected grid position, applied again as the highlight when the grid regains focus.
	 */
	private int toposition = 0;
	/**
	 * Raw JSON text of the topic info, taken from the cache or from the latest response with flag
	 * 1.
	 */
	private String item = null;
	/**
	 * MD5 of the cached text, sent with the request; it stays empty when nothing is cached for
	 * this topic.
	 */
	private String spemd5 = "";
	private String secondName;
	private String secondTitle = "";
	/**
	 * x and y hold the selected view's screen location, and only y is passed to the scroll call;
	 * toRight is the left edge of the last item that scrolled, width is one cell step, and tagto
	 * is the current scroll offset.
	 */
	private int x, y;
	private int toRight;// 自加
	private int width;
	private int tagto;

	private TabBean.AppInfos appbean;
	/**
	 * Opened in initUi, closed in onDestroy, and queried only by getCursor.
	 */
	private SQLiteDatabase database;

	private String sIv_bgkan;
	private static String DBNAME = "appsearch.db";
	/**
	 * openOrCreateDatabase creates an empty file here if none exists; the iapps query then throws,
	 * and getCursor returns null.
	 */
	private String DB_PATH = Environment.getExternalStorageDirectory()
			.toString() + "/priratix/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuan_ti);

		ijiaDataActivityCa = "专题页面";

		// Both titles must be present, or no view is bound and no request is sent, which leaves
		// the bare layout.
		secondSubjectId = getIntent().getIntExtra("secondSubjectId", 0);

		secondName = getIntent().getStringExtra("secondName");
		secondTitle = getIntent().getStringExtra("secondTitle");
		if (secondName != null && null != secondTitle) {
			initUi();
			initData();
		}
	}
       /**
        * 按appId从本地数据库查询应用信息
        * @param apkId 应用id
        * @return 查到的应用信息
        */
	private AppInfos getCursor(String apkId) {
		// Reset first, so a missing row or a failed query returns null rather than the previous
		// lookup.
		appbean = null;
		Cursor cursor = null;
		String sql = "SELECT * FROM " + "iapps" + " WHERE " + "appId" + "="
				+ apkId;
		try {
			cursor = database.rawQuery(sql, null);
			// Only the first matching row is read.
			if (cursor != null && cursor.moveToNext()) {
				appbean = new AppInfos();
				// Columns are read by index, so this mapping depends on the column order of iapps;
				// indexes 2, 19, 20 and 31 are skipped.
				int appId = cursor.getInt(0);
				appbean.setAppId(appId);
				String version = cursor.getString(1);
				appbean.setVersion(version);
				String appName = cursor.getString(3);
				appbean.setAppName(appName);
				String logoPath = cursor.getString(4);
				appbean.setLogoPath(logoPath);
				long size = cursor.getLong(5);
				appbean.setSize(size);
				String appDes = cursor.getString(6);
				appbean.setAppDes(appDes);
				String appDetails = cursor.getString(7);
				appbean.setAppDetails(appDetails);
				int developer = cursor.getInt(8);
				appbean.setDeveloper(developer);
				String companyName = cursor.getString(9);
				appbean.setCompanyName(companyName);
				String typeName = cursor.getString(10);
				appbean.setTypeName(typeName);

				String apkPath = cursor.getString(11);
				appbean.setApkPath(apkPath);
				String packageName = cursor.getString(12);
				appbean.setPackageName(packageName);
				String md5 = cursor.getString(13);
				appbean.setMd5(md5);
				String ijiaVersion = cursor.getString(14);
				appbean.setIjiaVersion(ijiaVersion);
				String source = cursor.getString(15);
				appbean.setSource(source);
				String appImgPath = cursor.getString(16);
				// Screenshot paths are stored as one comma-separated string, so "a.png,b.png"
				// gives two entries, and null gives an empty array.
				String[] desarray = appImgPath != null ? appImgPath.split(",") : new String[0];
				appbean.setAppImgPaths(desarray);
				String appDownloadNum = cursor.getString(17);
				appbean.setAppDownloadNum(appDownloadNum);
				int isAdapterequipmentCode = cursor.getInt(18);
				appbean.setIsAdapterequipmentCode(isAdapterequipmentCode);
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
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			// Any failure, such as a missing table, yields null after the cursor is closed.
			e.printStackTrace();
			appbean = null;
			if (cursor != null) {
				cursor.close();
			}
		}
		return appbean;
	}

	/**
	 * 初始化整个GridView
	 */
	private void initHsvOriention() { 
		// GridView 实宽
		int GridViewWidth = (setResourcesInt(R.dimen.app_detail_guanggaofm_width1) * zhuan_datas.size())+10;
		// Width is one cell dimension per app plus 10, so 6 apps at 300 px gives 1810 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				GridViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		// gridview之间的间隔
		int jianju = (int) getResources().getDimension(R.dimen.gv_zhuanti_jianju);
		mgv.setHorizontalSpacing(3); // 设置横向的间隔
		mgv.setLayoutParams(params);
		// One column per app keeps every app on a single row, and the enclosing scroll view moves
		// that row.
		mgv.setNumColumns(zhuan_datas.size());
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		first.setText("精选专题");
		requestData();
	}

	/**
	 * 请求专题数据
	 */
	private void requestData() {
		// Cached text from the previous response for this topic, stored under a key for each
		// topic.
		item = UtilsTO.getSharedPrize(ZhuanTiActivity.this, "itemzhuandata",
				"getitemzhuandata" + secondSubjectId);
		if (item != "") {
			spemd5 = MD5Util.MD5(item);
		}
		// The handler is kept so that onDestroy can cancel a request still in flight.
		handler = httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://list.tvstore.example/productApi/tvApi/getSubjectInfos.do?channelId=36&versionId=25&secondSubjectId="
						+ secondSubjectId + "&md5=" + spemd5,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						if (json.length() > 0) {
							try {
								JSONObject objj = new JSONObject(json);
								// Only flag 1 carries fresh info, which replaces item and is
								// cached again; any other flag falls through and the cached text
								// is parsed.
								if (objj.getInt("flag") == 1) {
									item = objj.get("info").toString();
									UtilsTO.putSharedPrize(
											ZhuanTiActivity.this,
											"itemzhuandata",
											"getitemzhuandata"
													+ secondSubjectId, item);
								}
								JSONObject obj = new JSONObject(item);
								sIv_bgkan = obj
										.getString("secondSubjectBackGroundImgPath");
								JSONArray array = obj.getJSONArray("apps");
								zhuan_datas = JSON.parseArray(array.toString(),
										TabBean.AppInfos.class); // json字符串转换为集合
								// With fewer than five apps both arrows start hidden; later
								// selection changes set them again by position.
								if (zhuan_datas.size() < 5) {
									iv_left_jiantou
											.setVisibility(View.INVISIBLE);
									iv_right_jiantou
											.setVisibility(View.INVISIBLE);
								}
								zhuan_adapter = new ZhuanTiAdapter(zhuan_datas,
										getApplicationContext()); 
								// Must follow the list assignment, because the grid width and
								// column count come from its size.
								initHsvOriention();
								mgv.setAdapter(zhuan_adapter); // 设置gridview可以移动的适配器
								// 设置图片默认图片
								zhuanti_bitmapUtils
										.configDefaultLoadingImage(zhuanti_bt);
								// The defaults are set before display, so the background shows the
								// bundled bitmap while loading and on failure.
								zhuanti_bitmapUtils
										.configDefaultLoadFailedImage(zhuanti_bt);
								zhuanti_bitmapUtils.display(
										iv_bgkan,
										Api.COVER_BASE_URL2
												+ sIv_bgkan);
								mgv.setOnItemSelectedListener(itemSeletedListener);
								mgv.setOnItemClickListener(itemClickListener);
								mgv.setOnFocusChangeListener(ZhuanTiActivity.this);
								// Highlights the first item once the data is in place.
								zhuan_adapter.setNotifyDataChange(0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					// A failed request leaves the grid empty and the arrows as initUi set them.
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * 初始化控件
	 */
	private void initUi() {
		// Opened here so that getCursor can query it when an item is clicked.
		database = SQLiteDatabase.openOrCreateDatabase(DB_PATH + DBNAME, null);
		first = (IijiaTextView) findViewById(R.id.first);
		seconde = (IijiaTextView) findViewById(R.id.second);
		iv_bgkan = (ImageView) findViewById(R.id.bg_kan);
		mgv = (MyGridView) findViewById(R.id.gv_zhuanti);
		hsv = (HorizontalScrollView) findViewById(R.id.hsv);

		iv_left_jiantou = (ImageView) findViewById(R.id.zhuanti_left);
		iv_right_jiantou = (ImageView) findViewById(R.id.zhuanti_right);
		// The left arrow starts hidden because position 0 is highlighted first.
		iv_left_jiantou.setVisibility(View.INVISIBLE);

		zhuan_datas = new ArrayList<TabBean.AppInfos>();

		httpUtils = new HttpUtils();
		zhuanti_bitmapUtils = new BitmapUtils(getApplicationContext());
		zhuanti_bt = BitmapFactory.decodeResource(getResources(),
				R.drawable.active_bg);
		mgv.setOnFocusChangeListener(this);
	}

	/**
	 * 监听gridview 当前的选中的条目
	 */
	public OnItemSelectedListener itemSeletedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// log
			if(zhuan_datas.get(position).getPackageName()!= null)
			{
			BaseTvLogger.setOnFocus(getApplicationContext(), ijiaDataActivityCa
					+ "推荐" + (position + 1), 0,
					zhuan_datas.get(position).getPackageName());
			}
			// log 结束
			int curentRight = view.getLeft();// 当前选中left
			// The scroll step is measured once, from the first selected view's width plus 2
			// pixels, and then reused.
			if (width == 0) {
				width = view.getWidth() + 2;
			}
			int position1[] = new int[2];
			view.getLocationOnScreen(position1);
			x = position1[0];
			y = position1[1];

			// Selecting past position 1 an item whose left edge is beyond the last recorded one
			// scrolls one step right; otherwise, if already scrolled, it scrolls one step left.
			// For example, with width 202, selecting position 2 at left 404 after toRight 0 sets
			// tagto to 202.
			if (position > 1 && toRight < curentRight) {
				tagto += width;
				hsv.smoothScrollTo(tagto, y);
				toRight = curentRight;
			} else if (position < zhuan_datas.size() && tagto != 0) {
				tagto -= width;
				hsv.smoothScrollTo(tagto, y);
				toRight = curentRight;
			}
			// The highlight follows the selection only while the grid has focus, and the position
			// is saved for onFocusChange.
			if (mgv.hasFocus()) {
				toposition = position;
				mgv.setCurrentPosition(position);
				zhuan_adapter.setNotifyDataChange(position);
			}
			/*
			 * 设置箭头的显示隐藏
			 */
			if (position == zhuan_datas.size() - 1) {
				// The last item shows only the left arrow, middle items show both, and position 0
				// shows only the right; with a single app, position 0 matches the last-item branch
				// first.
				iv_left_jiantou.setVisibility(View.VISIBLE);
				iv_right_jiantou.setVisibility(View.INVISIBLE);
			} else if (position > 0 && position < zhuan_datas.size() - 1) {
				iv_left_jiantou.setVisibility(View.VISIBLE);
				iv_right_jiantou.setVisibility(View.VISIBLE);
			} else {
				if (position == 0) {
					iv_left_jiantou.setVisibility(View.INVISIBLE);
					iv_right_jiantou.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * 监听当前gridview 的点击事件,
	 */
	public OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			//数据统计
			if(zhuan_datas.get(position).getPackageName()!= null)
			{
			// Logged with a 1-based position, for example "推荐3" for position 2.
			BaseTvLogger.setOnClick(getApplicationContext(), ijiaDataActivityCa
					+ "推荐" + (position + 1),zhuan_datas.get(position).getPackageName());
			}
			Intent intent = new Intent(ZhuanTiActivity.this,
					AppDetailnActivity.class);
			String appId = zhuan_datas.get(position).getAppId()+"";
			String version = zhuan_datas.get(position).getVersion();
			String chanelId = zhuan_datas.get(position).getChannelId()+"";
			// The full app record comes from the local database and is null when the app is not
			// stored there; the detail screen still receives the id, version and channel extras.
			AppInfos appin = getCursor(appId);
			Intent intent1 = new Intent(getApplicationContext(),
					AppDetailnActivity.class);
			intent1.putExtra("apk", appin);
			intent1.putExtra("Tag", 10);
			intent1.putExtra("typeId", zhuan_datas.get(position).getTypeId());
			intent1.putExtra("appId", appId);
			intent1.putExtra("version", version);
			intent1.putExtra("channelId", chanelId);
			// The label joins both titles with the 0-based position.
			intent1.putExtra("secondname", secondTitle
					+ secondName + "-" + "推荐" + (position) + ";");
			intent1.putExtra("Tag", 20);
			startActivity(intent1);
		}
	};

	@Override
	protected void onDestroy() {
		// Each resource is checked for null because initUi and the request may never have run.
		if (zhuan_adapter != null) {
			zhuan_adapter.destroy(); // 销毁加载图片类
		}
		if (null != handler) {
			handler.cancel(); // 取消网络请求
		}
		if (database != null) {
			database.close();
		}
		super.onDestroy();
	}

	/**
	 * Converts a dimension resource to whole pixels by truncation, so 150.7 becomes 150.
	 */
	protected int setResourcesInt(int dimensName) {
		int size = 0;
		Resources r = getResources();
		size = (int) r.getDimension(dimensName);
		return size;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// When the grid regains focus, the highlight returns to the last selected position.
		switch (v.getId()) {
		case R.id.gv_zhuanti:
			if (hasFocus && zhuan_adapter != null) {
				zhuan_adapter.setNotifyDataChange(toposition);
			}
			break;
		}
	}

}
