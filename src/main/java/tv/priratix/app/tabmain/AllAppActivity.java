/*
 * Builds a category menu screen for a TV remote: up to eight tab buttons on the left, with content
 * on the right. onCreate reads the intent extras and initUI loads the cached menu JSON and its
 * md5. onStart then calls setDate once, which requests the menu, keeps the result in jArray and
 * posts message 22222. The handler runs getArray, which fills parallel arrays and posts 33333; the
 * handler then wires the tab listeners and shows the tabs. When showinfosType is 10, each tab gets
 * its own HistoryFragment swapped in; otherwise one AllAppItemFragment is reconfigured per tab.
 * D-pad keys post further handler messages: a value below 10 marks a tab as selected, and a value
 * of 100 or more returns focus to tab value-100.
 */
package tv.priratix.app.tabmain;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSON;
import com.obbemex.android.logsdk.BaseTvLogger;
import com.obbemex.android.logsdk.TvLogger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.priratix.app.R;
import tv.priratix.app.apk.download.DownUtil;
import tv.priratix.app.search.AppSearchActivity;
import tv.priratix.app.view.IijiaButton;
import tv.priratix.app.view.IijiaTextView;

/**
 * 分类菜单页面，左侧tab切换右侧的fragment
 */
public class AllAppActivity extends FragmentActivity implements TabHost.OnTabChangeListener,
		View.OnFocusChangeListener, View.OnClickListener {

	/**
	 * The single right-side fragment used when showinfosType is not 10; setFragment reconfigures
	 * it through setParameter instead of replacing it.
	 */
	private AllAppItemFragment allAppItemActivity;

	/** 搜索按钮 **/
	private IijiaButton allappSearch;
	/*** tab标签 ***/
	private IijiaButton allappTab1, allappTab2, allappTab3, allappTab4, allappTab5, allappTab6, allappTab7, allappTab8;

	/**
	 * Of these, c through j are collected into listViewL at the same index as their tab button,
	 * and setTabe shows each one together with its tab.
	 */
	private ImageView all_app_a, all_app_b, all_app_c, all_app_d, all_app_e, all_app_f, all_app_g, all_app_h,
			all_app_i, all_app_j;
	/** 一级标题 **/
	private IijiaTextView all_app_titlename;

	/** 菜单名称 **/
	private String[] allUrl = null;
	/** 菜单内容 **/
	private String[] allDate = null;
	/** 图片的下载的请求 **/
	private String[] imgUrlM = null, imgUrlX = null;
	/**
	 * Only entries that carry a childTypeId are added, so an index here lines up with allUrl only
	 * when every entry has one.
	 */
	private List<Integer> allChildTypeId = null;

	/**
	 * Both bitmaps are recycled and set to null in clean().
	 */
	private Bitmap backgroundBitmap = null, loadingBitmapBG = null;
	/*** 加载框动画 ***/
	@ViewInject(R.id.flyt_all_app_loading)
	private FrameLayout loginLoading;
	/** 接收的位置值 **/
	private int how;

	/** 将tab标签放入集合中 **/
	private List<IijiaButton> listIijiaButton;

	private List<ImageView> listViewL;

	/**
	 * Picks the SharedPreferences file, is sent as attributeId for type 7 and, through getpos,
	 * chooses the tab shown by SETMENU.
	 */
	private int contentId;
	/**
	 * modulenName is secondName plus "-" and prefixes every logger label on this screen.
	 */
	private String secondName, modulenName, secondTitle, topicName;
	/** 分类id **/
	private int typeId;
	private HistoryFragment historyFragment;
	private List<HistoryFragment> historyFragmentList;
	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;
	/**
	 * Index of the tab whose content is currently shown; listeners compare against it so
	 * re-focusing the same tab does not reload, and key handling builds messages from it.
	 */
	private int TAG = 0;
	/**
	 * Cached menu JSON and its md5 from preferences; a null info forces the server's info to be
	 * used.
	 */
	private String info = null, infoMD5 = null;
	private int count = 0;
	/**
	 * The value 10 selects the history-list mode, with one HistoryFragment per tab.
	 */
	private int showinfosType = 10;
	/**
	 * Maps an icon file path to its decoded drawable so each file is decoded from disk only once.
	 */
	private HashMap<String, BitmapDrawable> hash = null;
	/**
	 * Directory prefix where DownUtil stores icons; getDrawable2 appends the last URL segment to
	 * it.
	 */
	private String toolspath;

	/**
	 * False while focus is in the right-hand content, so the tab focus listeners neither restyle
	 * tabs nor switch fragments; a message of 100 or more sets it back to true.
	 */
	private boolean isFocuse = true;
	/**
	 * Once false (back key or destroy), the handler ignores every message.
	 */
	private boolean inView = true;
	private HttpUtils httpUtils;
	/**
	 * The pending request; it is cancelled on back and in onDestroy.
	 */
	private HttpHandler xHandler = null;
	private SharedPreferences sharedPreferences;
	/**
	 * Hands the parsed menu from the HTTP callback to getArray via message 22222.
	 */
	private JSONArray jArray = null;
	/**
	 * onStart runs on every return to this screen, so this flag limits the request to the first
	 * start.
	 */
	private boolean setDone = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_app);
		ViewUtils.inject(this);
		// After the tabs are built, initTabView posts this value as a message, so for example 0
		// marks the first tab as selected.
		how = this.getIntent().getIntExtra("How", 0);
		showinfosType = this.getIntent().getIntExtra("showinfosType", 10);
		contentId = this.getIntent().getIntExtra("contentId", 0);
		typeId = this.getIntent().getIntExtra("typeId", 0);
		secondName = this.getIntent().getStringExtra("secondName");
		secondTitle = this.getIntent().getStringExtra("secondTitle");
		topicName = this.getIntent().getStringExtra("topicName");
		// String concatenation turns a null secondName into "null-".
		modulenName = secondName + "-";

		inView = true;

		initUI();

	}

	@Override
	protected void onStart() {
		if (setDone) {
			setDone = false;
			setDate();
		}
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Reports resume to analytics and to the logger, with secondName as the category label;
		// onPause mirrors this.
		MobclickAgent.onResume(this);
		BaseTvLogger.onResume(this);
		BaseTvLogger.onResumeCa(this, secondName);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		BaseTvLogger.onPause(this);
		BaseTvLogger.onPauseCa(this, secondName);
		super.onPause();
	}

	/**
	 * <初始化UI>
	 */
	private void initUI() {
		loadingBitmapBG = BitmapFactory.decodeResource(getResources(), R.drawable.test);

		httpUtils = new HttpUtils();
		// The file name includes contentId so each category keeps its own cache; for example,
		// contentId 3 uses "saveInfo3".
		sharedPreferences = getSharedPreferences("saveInfo" + contentId, 0);
		info = sharedPreferences.getString("info", null);
		infoMD5 = sharedPreferences.getString("md5", null);

		// setUI must run before setbase, because setbase collects the tab fields that setUI
		// assigns.
		setUI();
		setbase();
	}

	/**
	 * 获取加载的数据
	 */
	private void setDate() {
		StringBuffer sb = new StringBuffer();
		// Types 5 and 9 build the same URL; a value not listed here adds no endpoint.
		switch (showinfosType) {

		case 5:
			sb.append("http://list.tvcatalog.example/productApi/tvApi/getTypeListTypeId.do?channelId=36&versionId=25&typeId=");
			sb.append(typeId);
			break;
		case 7:
			sb.append("http://list.tvcatalog.example/productApi/tvApi/getAttributeList.do?channelId=36&versionId=25&typeId=");
			sb.append(typeId);
			sb.append("&attributeId=");
			sb.append(contentId);
			break;
		case 9:
			sb.append("http://list.tvcatalog.example/productApi/tvApi/getTypeListTypeId.do?channelId=36&versionId=25&typeId=");
			sb.append(typeId);
			break;
		case 10:
			sb.append("http://list.tvcatalog.example/productApi/tvApi/getHistorySubjectList.do?channelId=36&versionId=25");
			break;
		}
		// Non-history requests send the cached md5 so the server can report through flag whether
		// the menu changed.
		if (showinfosType != 10) {
			sb.append("&md5=");
			sb.append(infoMD5);
		}
		Log.d("rag", infoMD5 + "==stirng--" + sb.toString());

		xHandler = httpUtils.send(HttpRequest.HttpMethod.GET, sb.toString(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				String MD5 = "";
				// flag stays 0 unless the response says otherwise; with flag 0 and a cached info,
				// the cached menu is reused.
				int flag = 0;
				if (responseInfo.result != null) {
					try {
						JSONObject object = new JSONObject(t);
						if (!object.isNull("count")) {
							count = object.getInt("count");
						}
						if (!object.isNull("flag")) {
							flag = object.getInt("flag");
						}
						if (!object.isNull("md5")) {
							MD5 = object.getString("md5");
						}
						// Fresh data is taken when flag is 1 or nothing is cached; on a first
						// launch info is null, so the server's info is stored.
						if (flag == 1 || info == null) {
							if (!object.isNull("info")) {
								jArray = object.getJSONArray("info");
								String infoSave = object.getString("info");
								// The info is re-serialized through fastjson before saving, and
								// its md5 is stored alongside it for the next request.
								com.alibaba.fastjson.JSONArray obj = (com.alibaba.fastjson.JSONArray) JSON
										.parse(infoSave);
								sharedPreferences.edit().putString("info", obj.toString()).commit();
								sharedPreferences.edit().putString("md5", MD5).commit();
								// The 100 ms delay moves getArray onto the handler's main thread.
								handler.sendEmptyMessageDelayed(22222, 100);
								// The handle is cleared after success so that back and onDestroy
								// do not cancel it again.
								xHandler.cancel();
								xHandler = null;
							}
						} else {
							// If the cached string is not a JSON array, the exception is logged
							// and no message is posted, so the tabs are never built.
							jArray = new JSONArray(info);
							handler.sendEmptyMessageDelayed(22222, 100);
							xHandler.cancel();
							xHandler = null;
						}

					} catch (JSONException e) {
						e.printStackTrace();
						TvLogger.exception(e, "二级模块请求失败");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				TvLogger.exception(error, "二级模块请求失败1");
				Log.i("--", "失败" + msg);

			}
		});

	}

	/**
	 * Fills four arrays indexed like the response; an entry without childTypeName leaves all its
	 * slots null, and the first JSONException stops the loop, leaving the later slots null too.
	 */
	private void getArray(JSONArray jArray) {
		allUrl = new String[jArray.length()];
		allDate = new String[jArray.length()];
		imgUrlM = new String[jArray.length()];
		imgUrlX = new String[jArray.length()];

		allChildTypeId = new ArrayList<Integer>();
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject object;
			try {
				object = new JSONObject(jArray.getString(i).toString());

				if (!object.isNull("childTypeName")) {
					allUrl[i] = object.getString("childTypeName");
					if (!object.isNull("contents")) {
						// Contents of 10 characters or fewer are treated as absent; for example,
						// "[]" (length 2) leaves allDate[i] null.
						if (object.getString("contents").length() > 10) {
							allDate[i] = object.getString("contents");
						}
					}
					if (!object.isNull("childTypeId")) {
						allChildTypeId.add(object.getInt("childTypeId"));
					}

					if (!object.isNull("icon1")) {
						imgUrlM[i] = object.getString("icon1");
						// Starts the icon download early so that getDrawable2 can later find the
						// file under toolspath.
						DownUtil.setDownStart(imgUrlM[i]);
					}

					if (!object.isNull("icon2")) {
						imgUrlX[i] = object.getString("icon2");
						DownUtil.setDownStart(imgUrlX[i]);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}

		// Posted even after a parse break, so the tabs are built from whatever was parsed.
		handler.sendEmptyMessageDelayed(33333, 50);

	}

	/**
	 * Replaces the activity click listener set on each tab in setUI with per-index listeners.
	 */
	private void setAllOnclick() {
		for (int i = 0; i < listIijiaButton.size(); i++) {
			// Each listener captures its own index, which is then used for the arrays, TAG and log
			// labels.
			final int shu = i;
			listIijiaButton.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rebuilds the right-side content only when a different tab is chosen.
					if (shu != TAG) {
						TAG = shu;
						setFragment(shu);
					}
					listIijiaButton.get(shu).setBackgroundResource(R.drawable.appx_bg);
					listIijiaButton.get(shu).setTextColor(getResources().getColor(R.color.appxuan));
					listIijiaButton.get(shu).requestFocus();
					BaseTvLogger.setOnClick(AllAppActivity.this, new StringBuilder(String.valueOf(modulenName)).append(
							"菜单").append(shu + 1).toString(), allUrl[shu]);
				}
			});

			listIijiaButton.get(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// While focus is in the content (isFocuse false), tab focus changes are
					// ignored.
					if (isFocuse) {
						if (hasFocus) {

							if (shu != TAG) {
								setFragment(shu);
								TAG = shu;
							}

							// A focused tab shows icon2, a blurred tab shows icon1; either may be
							// null until its file is downloaded.
							listIijiaButton.get(shu).setCompoundDrawables(getDrawable2(imgUrlX[shu]), null, null,
									null);
							listIijiaButton.get(shu).setBackgroundResource(R.drawable.appx_bg);
							listIijiaButton.get(shu).setTextColor(getResources().getColor(R.color.appxuan));

							BaseTvLogger.setOnFocus(AllAppActivity.this,
									new StringBuilder(String.valueOf(modulenName)).append("菜单").append(shu + 1)
											.toString(), (shu + 1), allUrl[shu]);
						} else {
							listIijiaButton.get(shu).setCompoundDrawables(getDrawable2(imgUrlM[shu]), null, null,
									null);
							listIijiaButton.get(shu).setBackgroundResource(R.color.transparent);
							// Greys every tab's text; a tab gaining focus then sets its own
							// highlight color.
							setTextColor();
						}
					}
				}
			});
		}
	}

	/**
	 * Loops over every entry, but setTabe skips indexes of 8 or more. The last visible tab's down
	 * focus points to itself so D-pad down stops there: with 5 entries this is index 4, with 12
	 * entries it is index 7.
	 */
	private void initTabView() {
		for (int i = 0; i < allUrl.length; i++) {
			setTabe(i, allUrl[i], allDate[i]);
			if (i == Math.min(allUrl.length, listIijiaButton.size()) - 1) {
				listIijiaButton.get(i).setNextFocusDownId(listIijiaButton.get(i).getId());
			}
		}
		// Which handler branch runs depends on the "How" value: below 10, 10 to 99, or 100 and
		// above.
		handler.sendEmptyMessageDelayed(how, 200);
	}

	/**
	 * 显示tab标签，历史专题时为每个tab创建fragment
	 * 
	 * @param how
	 *            tab的位置
	 * @param apps
	 *            传给fragment的内容
	 */
	private void setTabe(int how, String secondName, String apps) {

		// Only eight buttons exist; later entries get no tab and no fragment, so
		// historyFragmentList indexes match the tab indexes.
		if (listIijiaButton.size() > how) {

			listIijiaButton.get(how).setVisibility(View.VISIBLE);
			listViewL.get(how).setVisibility(View.VISIBLE);
			listIijiaButton.get(how).setCompoundDrawables(getDrawable2(imgUrlM[how]), null, null, null);

			listIijiaButton.get(how).setText(" " + allUrl[how]);

			if (showinfosType == 10) {
				historyFragment = new HistoryFragment();
				Bundle bundle = new Bundle();
				bundle.putString("apps", apps);
				// Log label built as secondTitle + modulenName + "菜单" + tab number + "-" +
				// contents + "-".
				String name = new StringBuilder(String.valueOf(secondTitle)).append(modulenName).append("菜单")
						.append(how + 1).append("-").append(allDate[how]).append("-").toString();
				bundle.putString("secondName", name);
				historyFragment.setArguments(bundle);
				historyFragmentList.add(historyFragment);
			}

		}

	}

	/**
	 * <初始化条>
	 */
	private void setUI() {

		all_app_titlename = (IijiaTextView) findViewById(R.id.all_app_titlename);
		// Prefixes the layout's title text with topicName.
		all_app_titlename.setText(new StringBuilder(String.valueOf(topicName)).append(all_app_titlename.getText())
				.toString());

		allappSearch = (IijiaButton) findViewById(R.id.allapp_search);
		allappTab1 = (IijiaButton) findViewById(R.id.allapp_tab1);
		allappTab2 = (IijiaButton) findViewById(R.id.allapp_tab2);
		allappTab3 = (IijiaButton) findViewById(R.id.allapp_tab3);
		allappTab4 = (IijiaButton) findViewById(R.id.allapp_tab4);
		allappTab5 = (IijiaButton) findViewById(R.id.allapp_tab5);
		allappTab6 = (IijiaButton) findViewById(R.id.allapp_tab6);
		allappTab7 = (IijiaButton) findViewById(R.id.allapp_tab7);
		allappTab8 = (IijiaButton) findViewById(R.id.allapp_tab8);

		listViewL = new ArrayList<ImageView>();

		all_app_c = (ImageView) findViewById(R.id.all_app_c);
		all_app_d = (ImageView) findViewById(R.id.all_app_d);
		all_app_e = (ImageView) findViewById(R.id.all_app_e);
		all_app_f = (ImageView) findViewById(R.id.all_app_f);
		all_app_g = (ImageView) findViewById(R.id.all_app_g);
		all_app_h = (ImageView) findViewById(R.id.all_app_h);
		all_app_i = (ImageView) findViewById(R.id.all_app_i);
		all_app_j = (ImageView) findViewById(R.id.all_app_j);

		listViewL.add(all_app_c);
		listViewL.add(all_app_d);
		listViewL.add(all_app_e);
		listViewL.add(all_app_f);
		listViewL.add(all_app_g);
		listViewL.add(all_app_h);
		listViewL.add(all_app_i);
		listViewL.add(all_app_j);

		allappSearch.setOnFocusChangeListener(this);
		allappSearch.setOnClickListener(this);

		// These tab listeners go to onClick, which has no case for tabs; setAllOnclick later
		// replaces them.
		allappTab1.setOnClickListener(this);
		allappTab2.setOnClickListener(this);
		allappTab3.setOnClickListener(this);
		allappTab4.setOnClickListener(this);
		allappTab5.setOnClickListener(this);
		allappTab6.setOnClickListener(this);
		allappTab7.setOnClickListener(this);
		allappTab8.setOnClickListener(this);

	}

	private void setbase() {
		hash = new HashMap<String, BitmapDrawable>();
		toolspath = DownUtil.getDownPathLJ();
		// 将按钮放入集合中 方便控制
		listIijiaButton = new ArrayList<IijiaButton>();

		listIijiaButton.add(allappTab1);
		listIijiaButton.add(allappTab2);
		listIijiaButton.add(allappTab3);
		listIijiaButton.add(allappTab4);
		listIijiaButton.add(allappTab5);
		listIijiaButton.add(allappTab6);
		listIijiaButton.add(allappTab7);
		listIijiaButton.add(allappTab8);

		// History mode only prepares the list, since setTabe creates the fragments; other modes
		// commit the single item fragment now.
		if (showinfosType == 10) {
			if (historyFragmentList == null) {
				historyFragmentList = new ArrayList<HistoryFragment>();
			}

		} else {

			allAppItemActivity = new AllAppItemFragment();
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.all_app_vp, allAppItemActivity);
			fragmentTransaction.commit();
		}
	}

	@Override
	public void onTabChanged(String tabId) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the search button is handled; tabs use their own listeners.
		switch (v.getId()) {
		case R.id.allapp_search:
			if (hasFocus) {
				v.requestFocus();
				allappSearch.setBackgroundResource(R.drawable.appx_bg);
				allappSearch.setCompoundDrawables(getSearchDrawable(R.drawable.tab_searching_se), null, null, null);
				allappSearch.setTextColor(getResources().getColor(R.color.appxuan));
				BaseTvLogger.setOnFocus(AllAppActivity.this,
						new StringBuilder(String.valueOf(modulenName)).append("搜索").toString(), 0, "搜索");
			} else {
				allappSearch.setBackgroundResource(R.color.transparent);
				allappSearch.setCompoundDrawables(getSearchDrawable(R.drawable.tab_searching), null, null, null);
				allappSearch.setTextColor(getResources().getColor(R.color.appchu));
			}
			break;

		default:
			break;
		}

	}

	/**
	 * <字体颜色置灰>
	 */
	private void setTextColor() {
		allappTab1.setTextColor(getResources().getColor(R.color.appchu));
		allappTab2.setTextColor(getResources().getColor(R.color.appchu));
		allappTab3.setTextColor(getResources().getColor(R.color.appchu));
		allappTab4.setTextColor(getResources().getColor(R.color.appchu));
		allappTab5.setTextColor(getResources().getColor(R.color.appchu));
		allappTab6.setTextColor(getResources().getColor(R.color.appchu));
		allappTab7.setTextColor(getResources().getColor(R.color.appchu));
		allappTab8.setTextColor(getResources().getColor(R.color.appchu));
	}

	/**
	 * Recycles each bitmap once and nulls it, so repeated calls do nothing.
	 */
	public synchronized void clean() {
		// 加载框 背景图
		if (loadingBitmapBG != null && !loadingBitmapBG.isRecycled()) {
			loadingBitmapBG.recycle();
			loadingBitmapBG = null;
		}

		// ui背景图
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}

	}

	@Override
	protected void onDestroy() {
		// Set first so that any message still being delivered is ignored.
		inView = false;
		if (xHandler != null) {
			xHandler.cancel();
			xHandler = null;
		}
		// Drops any pending 22222, 33333 or tab messages.
		handler.removeCallbacksAndMessages(null);
		clean();
		allUrl = null;
		allDate = null;
		imgUrlM = null;
		imgUrlX = null;
		if (listIijiaButton != null) {
			listIijiaButton.clear();
		}

		if (listViewL != null) {
			listViewL.clear();
		}
		if (historyFragmentList != null) {
			historyFragmentList.clear();
		}
		if (allChildTypeId != null) {
			allChildTypeId.clear();
		}

		if (hash != null) {
			hash.clear();
			hash = null;
		}
		// Any exception from the superclass teardown is caught and discarded.
		try {
			super.onDestroy();
		} catch (Exception e) {
		}
	}

	/**
	 * Message values below 10 select a tab, values of 100 or more return focus to tab value-100,
	 * and 11 shows the initial content.
	 */
	static final int REQUESTHISTORY = 10;
	static final int REQUESTFLAG = 100;
	static final int SETMENU = 11;

	/**
	 * Returns the first index whose childTypeId equals contentId, or 0 when none matches; for
	 * example, ids [4,7,9] with contentId 7 give 1.
	 */
	private int getpos() {
		int pos = 0;
		for (int i = 0; i < allChildTypeId.size(); i++) {
			if (contentId == allChildTypeId.get(i)) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	/**
	 * <Handler信息传递与接收>
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int msgWhat = msg.what;
			if (inView) {
				switch (msg.what) {
				case SETMENU:
					// Acts only once the menu is parsed: it hides the loading frame and shows the
					// tab chosen by getpos.
					if (allDate != null && allDate.length > 0) {
						loginLoading.setVisibility(View.GONE);
						int num = getpos();
						setFragment(num);
						TAG = num;
					}
					break;
				case 22222:
					getArray(jArray);
					break;
				case 33333:
					setAllOnclick();
					initTabView();
					break;
				default:
					// Values from 10 to 99, other than 11, change nothing.
					if (msgWhat < REQUESTHISTORY) {
						isFocuse = false;
						listIijiaButton.get(msgWhat).setTextColor(getResources().getColor(R.color.appxuan));
						listIijiaButton.get(msgWhat).setBackgroundResource(R.drawable.appx_xuan_bg);
					} else if (msgWhat >= REQUESTFLAG) {
						isFocuse = true;
						// For example, with TAG 2 the left key posts 102, which gives shu 2.
						int shu = msgWhat - REQUESTFLAG;
						listIijiaButton.get(shu).requestFocus();
						listIijiaButton.get(shu).setCompoundDrawables(getDrawable2(imgUrlX[shu]), null, null, null);
						listIijiaButton.get(shu).setBackgroundResource(R.drawable.appx_bg);
						listIijiaButton.get(shu).setTextColor(getResources().getColor(R.color.appxuan));
					}
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Cancels the request, clears the fragment's cache when it exists, and finishes; the key
		// still reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			inView = false;

			if (xHandler != null) {
				xHandler.cancel();
			}
			if (showinfosType != 10) {
				allAppItemActivity.clearCash();
			}
			finish();
		}
		// History mode posts TAG to mark the tab selected and stop tab focus styling. In item
		// mode, oneView 0 calls getVmFause and consumes the key, and an empty getRlsize also
		// consumes it.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (showinfosType == 10) {
				handler.sendEmptyMessage(TAG);
			} else {
				if (allAppItemActivity.oneView == 0) {
					allAppItemActivity.getVmFause();
					handler.sendEmptyMessage(TAG);
					return true;
				} else if (allAppItemActivity.getRlsize() == 0) {
					return true;
				}
			}
		}

		// History mode always returns focus to tab TAG; item mode does so only when oneView is 1,
		// and resets it to 0.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (showinfosType == 10) {
				handler.sendEmptyMessage(TAG + REQUESTFLAG);
			} else {
				if (allAppItemActivity.oneView == 1) {
					allAppItemActivity.oneView = 0;
					handler.sendEmptyMessage(TAG + REQUESTFLAG);
				}
			}
		}

		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// In item mode the down key is consumed while the fragment's isDown is false.
			if (showinfosType != 10 && !allAppItemActivity.isDown) {
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.allapp_search:
			// 进入搜索界面
			Intent intent = new Intent(AllAppActivity.this, AppSearchActivity.class);
			intent.putExtra("secondName", new StringBuilder(String.valueOf(secondTitle)).append(modulenName)
					.append("搜索;").toString());
			startActivity(intent);
			BaseTvLogger.setOnClick(AllAppActivity.this,
					new StringBuilder(String.valueOf(modulenName)).append("搜索").toString(), "搜索");
			break;

		default:
			break;
		}
	}

	/**
	 * <设置fragment>
	 */
	protected void setFragment(int num) {

		// Item mode passes the tab's button, index, name, secondTitle, log label, contents and
		// typeId to the single fragment.
		if (showinfosType != 10) {
			allAppItemActivity.setParameter(listIijiaButton.get(num), num, allUrl[num], secondTitle, new StringBuilder(
					String.valueOf(modulenName)).append("菜单").append(num + 1).append("-").toString(), allDate[num],
					typeId);
		} else if (showinfosType == 10) {
			Log.d("rag", "num====" + num);
			// Skips indexes that have no fragment, such as before the tabs are built.
			if (num < historyFragmentList.size()) {
				if (fragmentManager == null) {
					fragmentManager = getSupportFragmentManager();
				}
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.all_app_vp, historyFragmentList.get(num));
				fragmentTransaction.commit();
			}
		}
	}

	/**
	 * <得到图片资源>
	 */
	private Drawable getSearchDrawable(int id) {
		BitmapDrawable mDrawable = (BitmapDrawable) getResources().getDrawable(id);
		// Explicit 30×30 bounds are needed because setCompoundDrawables draws using the drawable's
		// bounds.
		mDrawable.setBounds(0, 0, 30, 30);
		return mDrawable;
	}

	private Drawable getDrawable2(String path) {

		if (path == null) {
			return null;
		}
		// The file name is the last URL segment; for example, ".../icons/a.png" is looked up as
		// toolspath + "a.png".
		String appName = path.substring(path.lastIndexOf("/") + 1);
		BitmapDrawable mDrawable = getpic(toolspath + appName);
		if (mDrawable == null) {
			// When the file is missing, a download is queued unless DownUtil already lists it;
			// null is returned, so no icon appears until a later focus change.
			if (!DownUtil.getDownList(path)) {
				DownUtil.setDownStart(path);
			}
		} else {
			mDrawable.setBounds(0, 0, 30, 30);
		}
		return mDrawable;
	}

	public BitmapDrawable getpic(String partPath) {
		// Only files that exist are cached, so a missing file is checked on disk again at each
		// call.
		if (hash != null && hash.containsKey(partPath)) {
			return hash.get(partPath);
		} else {
			BitmapDrawable bitmapDrawable = null;
			File mFile = new File(partPath);

			if (mFile.exists()) {
				// 若该文件存在
				Bitmap bitmap = BitmapFactory.decodeFile(partPath);
				bitmapDrawable = new BitmapDrawable(bitmap);
				if (hash != null)
					hash.put(partPath, bitmapDrawable);
			}
			return bitmapDrawable;
		}

	}

}
