/*
 * Shows the pending app updates as a grid of tiles on a TV screen and starts and tracks their
 * downloads. On creation the views are found, the saved auto-update setting is read, and
 * AppUpdateListener is asked to check for updates, with the handler that later receives the
 * result. The same handler is given to DownAppUpdate, so download messages also reach it. When the
 * list arrives (message 5555), the first 18 tiles are laid out, and further pages of 18 are added
 * as focus moves down. Packages reported finished are remembered, and on resume those that
 * isInstall accepts are dropped from the list, the badge and the grid, which is then rebuilt from
 * scratch.
 */
package tv.priratix.app.file.manager;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbemex.android.logsdk.BaseTvLogger;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.priratix.app.R;
import tv.priratix.app.apk.download.DownAppUpdate;
import tv.priratix.app.application.BaseActivity;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.entity.Updatabean;
import tv.priratix.app.network.Api;
import tv.priratix.app.utils.UtilsSet;
import tv.priratix.app.view.AppUpdateViewM;
import tv.priratix.app.view.IijiaButton;
import tv.priratix.app.view.LbScrollView;

public class AppUpdateActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {
	/**
	 * Loading overlay, hidden once the handler gets message 4444 or 5555.
	 */
	@ViewInject(R.id.flyt_app_update_loading)
	private FrameLayout loginLoading;
	private IijiaButton updateStart, updateAutomatic;
	private ImageView updateBg1, updateBg2;
	private TextView updateRed;
	/**
	 * Stays null until message 5555 arrives; each tile's tag is its index in this list.
	 */
	private List<Updatabean> updateApks = null;
	/**
	 * Mirrors the setting stored through UtilsSet; while true, the 5555 result queues every listed
	 * update except this app's own package.
	 */
	private boolean updateSwitch;
	private LbScrollView lbScrollView;
	private AppUpdateAdapter mAdapter;
	private RelativeLayout allappRl;
	/**
	 * First tile (index 0), where DPAD_DOWN sends focus from the two top buttons.
	 */
	private AppUpdateViewM buttonTo = null;
	/**
	 * Highest page of 18 tiles added so far; dataBase resets it to 0.
	 */
	private int fill_page = 0;
	/**
	 * Six tiles per row; 12 is the end of the second row and 18 is a full page of three rows.
	 */
	private final int oneLineNumber = 6;
	private final int twoLineNumber = 12;
	private final int ThreeLineNumber = 18;
	private BitmapUtils bitmapUtils;
	/**
	 * startID is the view id of the tile that began the current row, nextID is the id of the last
	 * tile added, and y is the column (0 to 5) for the next tile.
	 */
	private int startID;
	private int nextID;
	private int y;
	/**
	 * Maps appId to the progress bar of its tile, for messages 102 and 1024; it is emptied on
	 * every grid rebuild.
	 */
	public HashMap<Integer, ProgressBar> updateMap = null;
	/**
	 * Maps package name to version for downloads that message 102 reported, waiting for onResume
	 * to see them installed.
	 */
	public HashMap<String, String> updateIdList = null;
	/**
	 * Set to false on Back, so the handler ignores messages that arrive late.
	 */
	private boolean inView = true;
	/**
	 * Lets a bulk download rebuild the grid only once; it is re-armed when DownAppUpdate reports
	 * no items.
	 */
	private boolean isOnclick = true;
	@ViewInject(R.id.update_back_text)
	private TextView update_back_text;
	private AppUpdateListener updateListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_update);
		// Label that getNumber puts into every tile log string.
		ijiaDataActivityCa = "软件更新";
		ViewUtils.inject(this);
		// setUI must run before setBase, because setBase calls setUpdateSwitch, which needs
		// updateAutomatic already found.
		setUI();
		setBase();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (updateApks != null) {
			updateApks.clear();
		}
		if (updateMap != null) {
			updateMap.clear();
		}
		if (updateIdList != null) {
			updateIdList.clear();
		}
		bitmapUtils = null;
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (updateIdList != null && updateIdList.size() > 0) {
			// An explicit iterator lets entries be removed while looping; each removal also
			// rebuilds the grid through removeList.
			Iterator<Map.Entry<String, String>> iter = updateIdList.entrySet().iterator();
			while (iter.hasNext()) {
			    Map.Entry<String, String> entry = iter.next();
			    String key = entry.getKey();
			    String value = entry.getValue();
				if (isInstall(key,value)) {
					iter.remove();
					removeList(key);
				}
			}
		}
	}
	/**
	 * 初始化资源
	 */
	private void setUI() {
		inView = true;
		updateStart = (IijiaButton) findViewById(R.id.updateStart);
		updateAutomatic = (IijiaButton) findViewById(R.id.updateAutomatic);
		updateBg1 = (ImageView) findViewById(R.id.updateBg1);
		updateBg2 = (ImageView) findViewById(R.id.updateBg2);
		updateRed = (TextView) findViewById(R.id.updateRed);
		lbScrollView = (LbScrollView) findViewById(R.id.updateScrollview);
		allappRl = (RelativeLayout) findViewById(R.id.updateRl);
		updateStart.setOnClickListener(this);
		updateAutomatic.setOnClickListener(this);
		updateStart.setOnFocusChangeListener(this);
		updateAutomatic.setOnFocusChangeListener(this);
	}
	
	/**
	 * Builds the log label for a 1-based position in a six-column grid as "xy_row:column".
	 * Position 13 gives 12/6+1=3 and 13%6=1, so "xy_3:1". Position 12 gives remainder 0, shown as
	 * column 6, so "xy_2:6". The row is (position-1)/6+1, so positions 1 to 6 are row 1.
	 */
	private String getNumber(int positionP) {
		StringBuffer sb = new StringBuffer();
		sb.append("首页-管理-");
		sb.append(ijiaDataActivityCa);
		sb.append("-");
		sb.append("xy_");
		int chuQ = (positionP - 1) / 6 + 1;
		if(chuQ == 0){
			chuQ = 1;
		}
		sb.append(chuQ);
		sb.append(":");
		int yuQ = positionP % 6;
		if(yuQ==0){
			yuQ = 6;
		}
		sb.append(yuQ);
		return sb.toString();
	}
	/**
	 * 初始化参数
	 */
	@SuppressLint("UseSparseArrays")
	private void setBase() {
		updateMap = new HashMap<Integer, ProgressBar>();
		updateIdList = new HashMap<String, String>();
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher);
		updateSwitch = UtilsSet.getUpdata(this);
		updateListener = AppUpdateListener.getinstance();
		// The update check reports back through this handler with message 4444 or 5555.
		updateListener.startUpdateApk(this, handler);
		setUpdateSwitch();
		// DownAppUpdate is given the same handler, so progress, completion and removal messages
		// reach this screen.
		DownAppUpdate.setHandler(handler);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.updateStart:
			if (hasFocus) {
				BaseTvLogger.setOnFocus(this, "管理-软件更新-一键更新", 0, "管理-软件更新-一键更新");
				updateBg1.setVisibility(View.VISIBLE);
			} else {
				updateBg1.setVisibility(View.GONE);
			}
			break;
		case R.id.updateAutomatic:
			if (hasFocus) {
				BaseTvLogger.setOnFocus(this, "管理-软件更新-自动更新", 0, "管理-软件更新-自动更新");
				updateBg2.setVisibility(View.VISIBLE);
			} else {
				updateBg2.setVisibility(View.GONE);
			}
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updateStart:
			BaseTvLogger.setOnClick(this, "管理-软件更新-一键更新", null);
			// An empty download queue means the earlier batch is over, so the next press may
			// rebuild the grid again.
			if(DownAppUpdate.getItemSize() == 0){
				isOnclick = true;
			}
			if (updateApks != null && updateApks.size() > 0) {
				for (int i = 0; i < updateApks.size(); i++) {
					// Skips this app's own package and items DownAppUpdate already holds, so
					// nothing is queued twice.
					if(!updateApks.get(i).packageName.equals("tv.priratix.app") && !DownAppUpdate.getDownUpdateItem(updateApks.get(i))) {
						DownAppUpdate.publicDown(updateApks.get(i),mContext);	
					}
				}
				// Rebuilds the grid once, so the tiles redraw with progress bars for the items
				// just queued.
				if(isOnclick){
					isOnclick = false;
					dataBase();
				}
			}
			break;
		case R.id.updateAutomatic:

			// Turning the switch off only saves the setting; turning it on also queues every
			// update at once, in the same way as the one-click button.
			if (updateSwitch) {
				updateSwitch = false;
			} else {
				updateSwitch = true;
				if(DownAppUpdate.getItemSize() == 0){
					isOnclick = true;
				}
				if (updateApks != null && updateApks.size() > 0) {
					for (int i = 0; i < updateApks.size(); i++) {
						if(!updateApks.get(i).packageName.equals("tv.priratix.app") && !DownAppUpdate.getDownUpdateItem(updateApks.get(i))){
							DownAppUpdate.publicDown(updateApks.get(i),mContext);	
						}
					}
					if(isOnclick){
						isOnclick = false;
						dataBase();
					}
				}
			}
			setUpdateSwitch();
			UtilsSet.setAutoUpdata(this, updateSwitch);
			BaseTvLogger.setOnClick(this, "管理-软件更新-自动更新", null);
			break;
		}
	}

	private int getpading(int id) {
		Resources resources = getResources();
		return (int) resources.getDimension(id);
	}

	private void setUpdateSwitch() {
		if (updateSwitch) {
			updateAutomatic.setBackgroundResource(R.drawable.app_update_open);
			BaseTvLogger.setOnClick(this, "自动更新按钮开启", null);
		} else {
			updateAutomatic.setBackgroundResource(R.drawable.app_update_close);
			BaseTvLogger.setOnClick(this, "自动更新按钮关闭", null);
		}
	}

	/**
	 * Expects updateApks to be loaded already. Only the first matching entry is removed, and if no
	 * entry matches, nothing changes.
	 */
	public void removeList(String packageName) {
			for (int i = 0; i < updateApks.size(); i++) {
				if (updateApks.get(i).packageName.equals(packageName)) {
					updateApks.remove(i);
					setShu();
					dataBase();
					break;
				}
			}
	}

	/**
	 * Keeps the global count in MyApplication and the badge equal to the list size.
	 */
	private void setShu() {
		MyApplication.updateNumber = updateApks.size();
		updateRed.setText(String.valueOf(updateApks.size()));
	}

	/**
	 * Rebuilds the grid from an empty layout: the position state and the bar map are reset, and
	 * page 0 is drawn again, so later pages come back only as focus moves down.
	 */
	private void dataBase() {
		allappRl.removeAllViews();
		lbScrollView.scrollTo(0, 0);
		fill_page = 0;
		y = 0;
		startID = 0;
		nextID = 0;
		updateMap.clear();
		addImage(fill_page, ThreeLineNumber);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After Back sets inView to false, every message is dropped.
			if(inView){
				int what = msg.what;
				String packageName = msg.getData().getString("packageName");
				String updateVersion = msg.getData().getString("updateVersion");
				switch (what) {
				// Ends the loading state, shows update_back_text and sets the global count to 0.
				case 4444:
					loginLoading.setVisibility(View.GONE);
					MyApplication.updateNumber = 0;
					update_back_text.setVisibility(View.VISIBLE);
					break;
				case 5555:
					// Takes the list from AppUpdateListener; an empty list shows update_back_text
					// instead of tiles.
					updateApks = updateListener.getUpdateApks();
					loginLoading.setVisibility(View.GONE);
					if (updateApks.size() > 0) {
						updateRed.setVisibility(View.VISIBLE);
						updateRed.setText(String.valueOf(updateApks.size()));
						addImage(fill_page, ThreeLineNumber);
						for (int i = 0; i < updateApks.size(); i++) {
							 BaseTvLogger.setShowUpDate(mContext, updateApks.get(i).packageName, updateApks.get(i).updateVersion);
							if (updateSwitch && !updateApks.get(i).packageName.equals("tv.priratix.app") && !DownAppUpdate.getDownUpdateItem(updateApks.get(i))) {
								DownAppUpdate.publicDown(updateApks.get(i),mContext);
							} 
						}
					}else{
						update_back_text.setVisibility(View.VISIBLE);
					}
					MyApplication.updateNumber = updateApks.size();
					

					break;
				case 100:
					removeList(packageName);
					break;
				case 102:
					// Keeps the first version reported for a package; the tile's bar is then drawn
					// full.
					if (updateIdList.get(packageName) == null) {
						updateIdList.put(packageName, updateVersion);
					}
					Bundle bundleW = msg.getData();
					int ids;
						ids = bundleW.getInt("appId");
					ProgressBar updatePbW = updateMap.get(ids);
					if (updatePbW != null) {
						updatePbW.setProgress(100);
					}
					break;
				case 1024:
					Bundle bundle = msg.getData();
					// The progress count arrives as a long and is cast to int for the bar; unknown
					// ids are ignored.
					int count = (int) bundle.getLong("count");
					int id = bundle.getInt("ids");
					ProgressBar prs = updateMap.get(id);
					if (prs != null) {
						prs.setProgress(count);
					}
					break;
				}
			}
		};
	};

	/**
	 * Adds the tiles with indices from page*num up to (page+1)*num - 1, stopping at the list size.
	 * For example, page 1 with num 18 gives indices 18 to 35. Because y carries over between
	 * calls, a page continues the column count of the previous one.
	 */
	private void addImage(int page, int num) {
		for (int x = page * num; x < ((page) + 1) * num
				&& x < updateApks.size(); x++) {
			final int number = x;
			addBitMapToImage(y,number);
			y = y + 1;
			if (y >= oneLineNumber) {
				y = 0;
			}
		}
		
	}

	/**
	 * getDimension returns pixels as a float, which the cast truncates.
	 */
	private int getwidth(int id) {
		Resources resources = getResources();
		return (int) resources.getDimension(id);
	}

	public void addBitMapToImage(int setLayout, final int number) {
			final int ids;
			final AppUpdateViewM button = new AppUpdateViewM(mContext);
			bitmapUtils.display(button.getImageview(), Api.COVER_BASE_URL2
					+ updateApks.get(number).logoPath);
			button.getTextview().setText(updateApks.get(number).appName);
			// Asks DownAppUpdate whether this appId is already downloading, so a rebuilt tile
			// shows its progress bar at once.
			button.down = DownAppUpdate.getDownUpdateItemID(updateApks.get(number).appId);
			ids = updateApks.get(number).appId;
			// If two entries share an appId, the first tile's bar keeps the map entry.
			if (updateMap.get(ids) == null) {
				updateMap.put(ids, button.getUpdatePB());
			}
			if (button.down
					|| button.getUpdatePB().getVisibility() == View.VISIBLE) {
				button.getUpdatePB().setVisibility(View.VISIBLE);
				button.getTextview().setVisibility(View.GONE);
				button.getUpdateButton().setVisibility(View.GONE);
			}
			button.setTag(number);
			// The offset of 1000 gives each tile a nonzero view id that the RelativeLayout rules
			// below can point to.
			button.setId(number + 1000);

			int with = getwidth(R.dimen.ruanjiangengxin_item_width);
			int hight = getwidth(R.dimen.ruanjiangengxin_item_height);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(with, hight);
			// Column 0 starts a new row below the tile that began the previous row; the first tile
			// gets no rule because startID is still 0.
			switch (setLayout) {
			case 0:
				if (startID != 0) {
					lp.addRule(RelativeLayout.BELOW, startID);
				}
				startID = button.getId();
				break;
			// Every other column is aligned to the top of its row's first tile and placed right of
			// the tile just added.
			default:
				lp.addRule(RelativeLayout.ALIGN_TOP, startID);
				lp.addRule(RelativeLayout.RIGHT_OF, nextID);
				lp.setMargins(getwidth(R.dimen.gengxin_ruanjian_xxitem_margintop), 0, 0, 0);
				break;
			}

			button.setLayoutParams(lp);

			allappRl.addView(button);

			nextID = button.getId();

			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// A second click while the item is still queued only shows a toast.
					if (!DownAppUpdate.getDownUpdateItem(updateApks.get(number))) {
						Toast.makeText(mContext, "开始下载", Toast.LENGTH_LONG)
								.show();
						DownAppUpdate.publicDown(updateApks.get(number),mContext);							
						button.down = true;
						button.getUpdatePB().setVisibility(View.VISIBLE);
						button.getTextview().setVisibility(View.GONE);
						button.getUpdateButton().setVisibility(View.GONE);
						if(updateApks != null && updateApks.get(number).packageName != null ) {
							BaseTvLogger.setOnClick(AppUpdateActivity.this, getNumber(number + 1),"packaneName_" + updateApks.get(number).packageName);
						}
					} else {
						Toast.makeText(mContext, "正在下载请稍候", Toast.LENGTH_LONG)
								.show();
					}
				}
			});
			button.setFocusable(true);

			button.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {

						button.getItemBg().setVisibility(View.VISIBLE);
						if (!button.down) {
							button.getTextview().setVisibility(View.GONE);
							button.getUpdateButton().setVisibility(
									View.VISIBLE);
						}
						int tag = (Integer) (view.getTag());
						// Example with number 12: tag 13, 13/18=0 is at least fill_page 0, and
						// 13%18=13 is above 12, so page 1 (indices 18 to 35) is added. Tags 1 to
						// 12 on page 0 add nothing. A tag that is a multiple of 18 also triggers a
						// load.
						tag += 1;

						// load the next page once focus reaches the last row of the loaded page
						if (tag / ThreeLineNumber >= fill_page) {

							if (tag % ThreeLineNumber <= twoLineNumber
									&& tag % ThreeLineNumber != 0) {

							} else {
								addImage(++fill_page, ThreeLineNumber);
							}

						}
						
						if(updateApks != null && updateApks.get(number).packageName != null ) {
							BaseTvLogger.setOnFocus(AppUpdateActivity.this, getNumber(number + 1),number,"packaneName_" + updateApks.get(number).packageName);
						}
					} else {

						button.getItemBg().setVisibility(View.INVISIBLE);
						if (!button.down) {
							button.getTextview().setVisibility(View.VISIBLE);
							button.getUpdateButton().setVisibility(View.GONE);
						}
					}
				}
			});

			// The first tile takes focus as soon as it is added.
			if (number == 0) {
				buttonTo = button;
				buttonTo.requestFocus();
			}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the handler, calls updateListener.getHttpHandler() and drops the handler
		// reference before the activity closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			inView = false;
			updateListener.getHttpHandler();
			handler = null;
		}
		// Down from either top button jumps to the first tile.
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
				&& (updateStart.hasFocus() || updateAutomatic.hasFocus())) {
			if (buttonTo != null) {
				buttonTo.requestFocus();
			}
		}
		return super.onKeyDown(keyCode, event);

	}

}
