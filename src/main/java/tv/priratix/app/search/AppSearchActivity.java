package tv.priratix.app.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obbemex.android.logsdk.BaseTvLogger;
import com.obbemex.android.logsdk.TvLogger;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.priratix.app.R;
import tv.priratix.app.entity.VideoAppInfo;
import tv.priratix.app.network.Api;
import tv.priratix.app.utils.GsonUtil;

/**
 * 搜索: an on-screen keyboard on the left, and two result tabs, 应用 (AppSearchFragment, the local
 * app database) and 影视 (VideoSearchFragment, films through moretv). Each key press searches the
 * tab shown with the typed letters; focusing a tab shows it.
 */
public class AppSearchActivity extends FragmentActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Video apps that can play a film found in the 影视 tab, from getOtherSource.do. Never null.
	 */
	public static List<VideoAppInfo> videolists = new ArrayList<VideoAppInfo>();
	/**
	 * moretv access_token for the film search, from the same reply.
	 */
	public static String tokenString = "";

	private static final int[] LETTER_IDS = { R.id.a, R.id.b, R.id.c, R.id.d,
			R.id.e, R.id.f, R.id.g, R.id.h, R.id.i, R.id.j, R.id.k, R.id.l,
			R.id.m, R.id.n, R.id.o, R.id.p, R.id.q, R.id.r, R.id.s, R.id.t,
			R.id.u, R.id.v, R.id.w, R.id.x, R.id.y, R.id.z };
	private static final int[] NUMBER_IDS = { R.id.zero, R.id.one, R.id.two,
			R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven,
			R.id.eight, R.id.nine };

	private AppSearchFragment appSearchFragment;
	private VideoSearchFragment videoSearchFragment;

	private TextView searchContent, searchNum;
	private Button appsearch, videosearch, abc123, zmDelete, szDelete;
	private ImageView appsearchSel, videosearchSel;
	private FrameLayout appsearchFlt, videosearchFlt;
	private View zmJianpan, szJianpan;

	/** The typed search term. */
	private String keyword = "";
	private String secondName;
	/** True while the 应用 tab is shown. */
	private boolean isApp = true;
	private int appNum = 0, videoNum = 0;
	/** Last key that had focus; Left from the first result column goes back to it. */
	private View lastKey = null;
	private HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_searchs);
		secondName = getIntent().getStringExtra("secondName");
		initUI();
		initFragment();
		getVideoSource();
	}

	@Override
	protected void onResume() {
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

	private void initUI() {
		searchContent = (TextView) findViewById(R.id.search_content);
		searchNum = (TextView) findViewById(R.id.search_num);
		appsearch = (Button) findViewById(R.id.appsearch);
		videosearch = (Button) findViewById(R.id.videosearch);
		appsearchSel = (ImageView) findViewById(R.id.appsearch_sel);
		videosearchSel = (ImageView) findViewById(R.id.videosearch_sel);
		appsearchFlt = (FrameLayout) findViewById(R.id.appsearch_flt);
		videosearchFlt = (FrameLayout) findViewById(R.id.videosearch_flt);
		zmJianpan = findViewById(R.id.zm_jianpan);
		szJianpan = findViewById(R.id.sz_jianpan);
		abc123 = (Button) findViewById(R.id.abc_123);
		zmDelete = (Button) findViewById(R.id.all_zm_delete);
		szDelete = (Button) findViewById(R.id.shuzidel);

		for (int i = 0; i < LETTER_IDS.length; i++) {
			View key = findViewById(LETTER_IDS[i]);
			key.setOnClickListener(this);
			key.setOnFocusChangeListener(this);
		}
		for (int i = 0; i < NUMBER_IDS.length; i++) {
			View key = findViewById(NUMBER_IDS[i]);
			key.setOnClickListener(this);
			key.setOnFocusChangeListener(this);
		}
		abc123.setOnClickListener(this);
		zmDelete.setOnClickListener(this);
		szDelete.setOnClickListener(this);
		appsearch.setOnClickListener(this);
		videosearch.setOnClickListener(this);
		appsearch.setOnFocusChangeListener(this);
		videosearch.setOnFocusChangeListener(this);
		// The app fragment links the 应用 tab down to its first tile; the film tab does it here.
		videosearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
						&& event.getAction() == KeyEvent.ACTION_DOWN
						&& videoNum > 0) {
					videoSearchFragment.reques();
					return true;
				}
				return false;
			}
		});

		searchContent.setText(keyword);
		szJianpan.setVisibility(View.GONE);
		lastKey = findViewById(R.id.a);
		lastKey.requestFocus();
	}

	private void initFragment() {
		appSearchFragment = new AppSearchFragment();
		videoSearchFragment = new VideoSearchFragment();
		appSearchFragment.setBtn(appsearch);
		if (secondName != null) {
			appSearchFragment.setSecondName(secondName);
			videoSearchFragment.setSecondName(secondName);
		}
		getSupportFragmentManager().beginTransaction()
				.add(R.id.appsearch_flt, appSearchFragment)
				.add(R.id.videosearch_flt, videoSearchFragment).commit();
		showTab(true);
	}

	/**
	 * GET getOtherSource.do: {"token": moretv access token, "info": [video apps]}.
	 */
	private void getVideoSource() {
		httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, Api.search_video_Url,
				new RequestCallBack<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String t = responseInfo.result;
						if (t == null || t.equals("")) {
							return;
						}
						try {
							JSONObject object = new JSONObject(t);
							if (!object.isNull("token")) {
								tokenString = object.getString("token");
							}
							if (!object.isNull("info")) {
								Type type = new TypeToken<List<VideoAppInfo>>() {
								}.getType();
								List<VideoAppInfo> list = (List<VideoAppInfo>) GsonUtil
										.json2List(object.getJSONArray("info").toString(), type);
								if (list != null) {
									videolists = list;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							TvLogger.exception(e, "搜索视频源");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						TvLogger.exception(error, "搜索视频源");
					}
				});
	}

	/**
	 * Shows one result tab; its fragment gets the current term if it has not searched it yet.
	 */
	private void showTab(boolean app) {
		isApp = app;
		appsearchFlt.setVisibility(app ? View.VISIBLE : View.GONE);
		videosearchFlt.setVisibility(app ? View.GONE : View.VISIBLE);
		appsearchSel.setVisibility(app ? View.VISIBLE : View.INVISIBLE);
		videosearchSel.setVisibility(app ? View.INVISIBLE : View.VISIBLE);
		showNum();
		search(false);
	}

	/**
	 * Searches the shown tab with the typed term. force reloads even an unchanged term.
	 */
	private void search(boolean force) {
		if (keyword.length() == 0) {
			return;
		}
		if (isApp) {
			if (force) {
				appSearchFragment.setNameClick(keyword, appHandler);
			} else {
				appSearchFragment.setName(keyword, appHandler);
			}
		} else {
			if (force) {
				videoSearchFragment.setNameClick(keyword, videoHandler);
			} else {
				videoSearchFragment.setName(keyword, videoHandler);
			}
		}
	}

	private void showNum() {
		searchNum.setText(String.valueOf(isApp ? appNum : videoNum));
	}

	/** The app fragment reports its result count as the message what. */
	private Handler appHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			appNum = msg.what;
			showNum();
			BaseTvLogger.setSearch(AppSearchActivity.this, keyword, appNum);
		}
	};

	/** The film fragment reports its result count as the message what. */
	private Handler videoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			videoNum = msg.what;
			showNum();
			BaseTvLogger.setSearch(AppSearchActivity.this, keyword, videoNum);
		}
	};

	private void setKeyword(String text) {
		keyword = text;
		searchContent.setText(keyword);
		search(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.abc_123:
			// Switches between the letter and the number keys.
			if (zmJianpan.getVisibility() == View.VISIBLE) {
				zmJianpan.setVisibility(View.GONE);
				szJianpan.setVisibility(View.VISIBLE);
				findViewById(R.id.one).requestFocus();
			} else {
				szJianpan.setVisibility(View.GONE);
				zmJianpan.setVisibility(View.VISIBLE);
				findViewById(R.id.a).requestFocus();
			}
			break;
		case R.id.all_zm_delete:
		case R.id.shuzidel:
			if (keyword.length() > 0) {
				setKeyword(keyword.substring(0, keyword.length() - 1));
			}
			break;
		case R.id.appsearch:
			showTab(true);
			search(true);
			break;
		case R.id.videosearch:
			showTab(false);
			search(true);
			break;
		default:
			for (int i = 0; i < LETTER_IDS.length; i++) {
				if (LETTER_IDS[i] == v.getId()) {
					setKeyword(keyword + (char) ('a' + i));
					return;
				}
			}
			for (int i = 0; i < NUMBER_IDS.length; i++) {
				if (NUMBER_IDS[i] == v.getId()) {
					setKeyword(keyword + i);
					return;
				}
			}
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			return;
		}
		switch (v.getId()) {
		case R.id.appsearch:
			if (!isApp) {
				showTab(true);
			}
			break;
		case R.id.videosearch:
			if (isApp) {
				showTab(false);
			}
			break;
		default:
			lastKey = v;
			break;
		}
	}

	/**
	 * True when the focused view lies inside the given result container.
	 */
	private boolean isIn(View container) {
		View focus = getCurrentFocus();
		if (focus == null) {
			return false;
		}
		ViewParent parent = focus.getParent();
		while (parent != null) {
			if (parent == container) {
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			if (isIn(appsearchFlt)) {
				// Down waits while the next page of tiles is being added.
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && !appSearchFragment.isDown) {
					return true;
				}
				// Left from the first column goes back to the keyboard.
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && appSearchFragment.oneView == 1) {
					lastKey.requestFocus();
					return true;
				}
			} else if (isIn(videosearchFlt)) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && videoSearchFragment.oneView2 == 1) {
					lastKey.requestFocus();
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
