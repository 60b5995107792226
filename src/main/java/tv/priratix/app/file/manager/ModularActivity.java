/*
 * Lists the folders under a root path that hold picture, music or video files, and lets the user
 * open them or delete their matching files on a focus-driven grid. onCreate reads the root path
 * and type from the Intent, and getType picks the size threshold and the screen to open.
 * threadData then scans on a worker thread and posts to handler, which builds the grid through
 * initData on the main thread. ModularAdapter registers one Gou per drawn cell into the static
 * Constants.modularMap, and the click, select-all, toggle and delete paths all read that map. The
 * fields tag, isGouShow and isBack switch together between browsing and multi-select deletion.
 */
package tv.priratix.app.file.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbemex.android.logsdk.BaseTvLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.priratix.app.R;
import tv.priratix.app.application.BaseActivity;
import tv.priratix.app.network.Constants;
import tv.priratix.app.utils.StatusUtil;

/**
 * 管理图片、音乐、视频文件的整块区域显示
 */
public class ModularActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, View.OnFocusChangeListener {

	Context context = null;
	/**
	 * True while browsing; false in selection mode, so the back key leaves selection instead of
	 * finishing.
	 */
	private boolean isBack = true;

	private RelativeLayout tt1;
	private ImageView allno;

	private Button modular_delete, select_all, cancel;// 功能选项
	private Button delete_ok;
	private TextView num_tv, pic_title = null;
	private LinearLayout ll_delete = null;

	final boolean DEBUG = false;
	/**
	 * 1 means a cell click opens the folder in putIntent's screen; 2 means it toggles the cell's
	 * checkmark. setDou keeps it in step with isGouShow.
	 */
	int tag = 1;
	private boolean isGouShow = false;

	/**
	 * Holds folders, not media files: each entry is a directory that directly contains at least
	 * one file passing getApkFile and the size check.
	 */
	private List<File> listFile = null;

	/**
	 * Highest 18-item chunk already handed to the adapter. onItemSelected only raises it, and
	 * deletle resets it to 0.
	 */
	private int pages = 0;
	private ModularAdapter adapterModular = null;
	private boolean isRefresh = false;
	ProgressBar gda_loading_pb = null;

	/**
	 * 设置每页显示的应用数量
	 */
	private static final float APP_PAGE_SIZE = 10;

	/**
	 * 异步更新UI
	 */
	@SuppressLint("NewApi")
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// The message carries nothing and only signals that the worker has finished filling
			// listFile. The Handler was created on the main thread, so this code runs there and
			// may touch views. With no folders, the grid is cleared, the delete button is hidden
			// and the empty image is shown.
			if (listFile.size() < 1) {// 没有文件时显示的画面
				allno.setVisibility(View.VISIBLE);
				modular_delete.setVisibility(View.GONE);
				mScrollLayout.removeAllViews();
				num_tv.setText("\t" + "0" + "\t");
			} else {
				num_tv.setText("\t" + String.valueOf(listFile.size()) + "\t");
				initData(listFile);
			}
			gda_loading_pb.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modular);
		// secondName prefixes every log tag built below, key is the root folder that threadData
		// scans, and type is read in getType.
		ijiaDataActivityCa = getIntent().getStringExtra("secondName");
		key = getIntent().getStringExtra("key");

		context = this;
		// Must run before initView, because initView starts the scan, and the scan's extension and
		// size tests depend on type and length.
		getType();

		if (Constants.gouList != null) {
			Constants.gouList.clear();
		}
		mapGou = new HashMap<String, Object>();
		initView();
	}

	private int type = 0;// 文件类型 图片：0 音乐:1 视频：2
	private int length = 0;// 大小过滤条件

	private Intent putIntent = null;// 要跳转到的Activity

	/**
	 * 根据跳转条件获取文件类型，并确定要跳转到的Activity
	 */
	private void getType() {
		// An unknown type leaves putIntent null and length 0. getApkFile then matches nothing, so
		// the scan finds no folders.
		type = getIntent().getIntExtra("type", 0);
		switch (type) {
		case 0:// 图片
			// Pictures must be larger than 100 KiB (102400 bytes) to count. Music and video keep
			// 0, so only empty files are excluded.
			length = 100 * 1024;
			putIntent = new Intent(this, ImageManageActivity.class);
			break;
		case 1:// 音乐:
			putIntent = new Intent(this, MusicManageActivity.class);
			break;
		case 2:// 视频
			putIntent = new Intent(this, VideoManageActivity.class);
			break;
		}
	}
	
	private ScrollLayout mScrollLayout;

	/**
	 * 初始化控件，并对控件添加监听方法
	 */
	@SuppressLint("NewApi")
	private void initView() {
		gda_loading_pb = (ProgressBar) findViewById(R.id.gda_loading_pb);
		pic_title = (TextView) findViewById(R.id.pic_title);
		pic_title.setText("< 文件夹" + "\t|");

		allno = (ImageView) findViewById(R.id.all_no);
		modular_delete = (Button) findViewById(R.id.modular_delete);
		modular_delete.setOnClickListener(this);
		modular_delete.setOnFocusChangeListener(this);

		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);

		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		cancel.setOnFocusChangeListener(this);

		select_all = (Button) findViewById(R.id.select_all);
		select_all.setOnFocusChangeListener(this);
		select_all.setOnClickListener(this);

		delete_ok = (Button) findViewById(R.id.delete_ok);
		delete_ok.setOnFocusChangeListener(this);
		delete_ok.setOnClickListener(this);

		num_tv = (TextView) findViewById(R.id.image_num);
		tt1 = (RelativeLayout) findViewById(R.id.lump);
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutIMG);

		// Stays unclickable until initData finds at least one folder.
		modular_delete.setClickable(false);
		threadData();
	}

	private void threadData() {
		// Each scan, including the rescan after a delete, starts from a new empty list that the
		// worker fills in place.
		final File f = new File(key);
		listFile = new ArrayList<File>();

		// The scan runs off the main thread. The empty Message then hands control back to handler
		// for all view updates.
		new Thread() {
			public void run() {
				getFileList(f);
				Message msg = new Message();
				handler.sendMessage(msg);
			}
		}.start();

	}

	private GridView appPage;// 显示应用的gridview变量
	Map<String, Object> mapGou;

	/**
	 * 配置信息并且将其添加到ScrollLayout中
	 */
	@SuppressLint("NewApi")
	private void initData(List<File> list) {

		// Any earlier selection is discarded, because every Gou is rebuilt as cells are redrawn by
		// the new adapter.
		if (Constants.gouList != null) {
			Constants.gouList.clear();
		}

		mScrollLayout.removeAllViews();
		if (list == null || list.size() <= 0) {
			tt1.setVisibility(View.GONE);
		} else {
			tt1.setVisibility(View.VISIBLE);
			modular_delete.setClickable(true);
		}
		// Float division keeps the fraction so that ceil rounds up: 25 folders give ceil(2.5) = 3.
		pageNo = (int) Math.ceil(list.size() / APP_PAGE_SIZE);
		// Fresh page map with one empty list under key 0, the only page this screen creates.
		// ModularAdapter.getView appends a Gou to it for each cell it first draws.
		Constants.modularMap = new HashMap<Integer, List<Gou>>();
		appPage = new GridView(this);
		List<Gou> gouLIst = new ArrayList<Gou>();
		Constants.modularMap.put(0, gouLIst);
		appPage.setNumColumns(6);
		appPage.setVerticalScrollBarEnabled(false);
		appPage.setOnItemClickListener(listener);
		appPage.setOnItemSelectedListener(listenerSelected);
		appPage.setOnItemLongClickListener(this);
		appPage.setFocusable(true);
		appPage.setFocusableInTouchMode(true);
		appPage.setVerticalScrollBarEnabled(false);
		appPage.setVerticalSpacing(10);
		appPage.setHorizontalSpacing(10);
		appPage.setPadding(20, 0, 20, 0);
		appPage.setSelector(R.drawable.file_myapp_item_bg);
		// Page 0 with the full list: the adapter starts with the first 18 folders and receives
		// more through setItem as focus moves down.
		adapterModular = new ModularAdapter(list, this, 0, isRefresh);
		appPage.setAdapter(adapterModular);
		adapterModular.notifyDataSetChanged();
		mScrollLayout.addView(appPage);
		mScrollLayout.requestFocus();
	}

	private int pageNo;
	public AdapterView.OnItemSelectedListener listenerSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view,
				int position, long id) {
			// More cells are loaded only while browsing, not in selection mode.
			if (!isGouShow) {
				int hightPosition = 0;
				// With 6 columns an 18-item chunk is 3 rows, so focus in a chunk's third row
				// (1-based remainder above 12) or on its last cell requests the next chunk.
				// Position 12 gives 13, remainder 13, so chunk 1 (items 18 to 35) is added.
				// Position 17 gives 18, remainder 0, quotient 1, also chunk 1. Positions 0 to 11
				// give 0 and load nothing.
				int positionto = position + 1;
				int yu = positionto % 18;
				int chu = positionto / 18;
				if (yu == 0) {
					hightPosition = chu;
				} else if (yu > 12) {
					hightPosition = chu + 1;
				}

				// Because pages only grows, each chunk is requested once; setItem appends to the
				// adapter's list rather than replacing it.
				if (pages < hightPosition) {
					pages = hightPosition;
					adapterModular.setItem(pages, isGouShow);
					adapterModular.notifyDataSetChanged();
				}
				BaseTvLogger.setOnFocus(ModularActivity.this, getNumber(position + 1), position + 1, "");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	private String key;
	boolean curTag = false;

	private String getNumber(int positionP) {
		StringBuffer sb = new StringBuffer();
		sb.append(ijiaDataActivityCa);
		sb.append("-");
		sb.append("xy_");

		// Builds a row:column tag for logging, 6 per row. Position 8 gives "xy_2:2".
		int chuQ = (positionP - 1) / 6 + 1;
		if (chuQ == 0) {
			chuQ = 1;
		}
		sb.append(chuQ);
		sb.append(":");
		// The column wraps every 6: position 6 gives (5 % 6) + 1 = 6 in row 1, so the tag ends in
		// 1:6.
		int yuQ = (positionP - 1) % 6 + 1;
		if (yuQ == 0) {
			yuQ = 5;
		}
		sb.append(yuQ);
		return sb.toString();
	}

	@SuppressLint("NewApi")
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The cell's tag is [holder, adapter's file list, page] as set in
			// ModularAdapter.getView, so index 1 is the list the grid is showing.
			List<Object> listObj = (List<Object>) view.getTag();
			int page = (Integer) listObj.get(2);
			List<File> apks = (List<File>) listObj.get(1);
			File file = new File(apks.get(position).getAbsolutePath());
			// Browse mode passes the folder's path, not a file's, to the screen chosen by getType.
			if (tag == 1) {
				putIntent.putExtra("path", file.toString());
				startActivity(putIntent);
			} else if (tag == 2) {
				Set<Integer> keySet = Constants.modularMap.keySet();
				for (Integer key : keySet) {
					if (key.intValue() == page) {
						List<Gou> list = Constants.modularMap.get(key);
						if (!list.get(position).tagGou) {
							list.get(position).tagGou = true;
							list.get(position).gou
									.setBackgroundResource(R.drawable.gou_se);
							adapterModular.setPosition(position);
						} else {
							list.get(position).tagGou = false;
							list.get(position).gou
									.setBackgroundResource(R.drawable.gou);
							adapterModular.setPosition(position);
						}
					}
				}
			}
			BaseTvLogger.setOnClick(ModularActivity.this, getNumber(position+1), "");
		}

	};

	private boolean isAll = true;

	@SuppressLint("NewApi")
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int positon,
			long id) {
		// A long press toggles selection mode exactly as the delete button does. Returning false
		// reports the event as not consumed.
		setDou();
		return false;
	}

	@SuppressLint("NewApi")
	private void getFileList(File file) {

		// Runs on the worker thread. When a file matches, the folder itself is added, not the
		// file, and temp then equals that folder, so later matches in the same loop skip it. A
		// null listing (unreadable or not a folder) skips the loop.
		File[] files = file.listFiles();
		File temp = null;
		for (int i = 0; files != null && i < files.length; i++) {
			File f = files[i];

			if (f.isFile()) {
				if (temp != file && getApkFile(f.getPath())
						&& f.length() > length) {
					listFile.add(file);
					temp = file;
				}
			} else if (f.isDirectory()) {
				getFileList2(f);
			}
		}
	}

	/**
	 * Applies the same rule as getFileList to every deeper level, so each visited folder is added
	 * at most once no matter how many matching files it holds.
	 */
	private void getFileList2(File file) {
		File[] files = file.listFiles();
		File temp = null;
		for (int i = 0; files != null && i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				if (temp != file && getApkFile(f.getPath())
						&& f.length() > length) {
					listFile.add(file);
					temp = file;
				}
			} else if (f.isDirectory()) {
				getFileList2(f);
			}
		}
	}

	/**
	 * 判断文件扩展名是否属于当前文件类型
	 * 
	 * @param path
	 * @return
	 */
	public boolean getApkFile(String path) {
		// Case-insensitive suffix test on the whole path, with the suffix set chosen by type. For
		// example, "/a/B.JPG" matches only when type is 0.
		boolean isapk = false;
		switch (type) {
		case 0:// 图片
			if (path.toLowerCase().endsWith(".jpg")
					|| path.toLowerCase().endsWith(".png")
					|| path.toLowerCase().endsWith(".jpeg")
					|| path.toLowerCase().endsWith(".gif")
					|| path.toLowerCase().endsWith(".bmp")) {
				isapk = true;
			}
			break;
		case 1:// 音乐
			if (path.toLowerCase().endsWith(".mp3")
					|| path.toLowerCase().endsWith(".wma")
					|| path.toLowerCase().endsWith(".wav")
					|| path.toLowerCase().endsWith(".ogg")
					|| path.toLowerCase().endsWith(".wave")
					|| path.toLowerCase().endsWith(".midi")
					|| path.toLowerCase().endsWith(".mp2")
					|| path.toLowerCase().endsWith(".aac")
					|| path.toLowerCase().endsWith(".amr")
					|| path.toLowerCase().endsWith(".ape")
					|| path.toLowerCase().endsWith(".flac")
					|| path.toLowerCase().endsWith(".m4a")) {
				isapk = true;
			}
			break;
		case 2:// 视频
			if (path.toLowerCase().endsWith(".avi")
					|| path.toLowerCase().endsWith(".mp4")
					|| path.toLowerCase().endsWith(".rmvb")
					|| path.toLowerCase().endsWith(".3gp")
					|| path.toLowerCase().endsWith(".wmv")
					|| path.toLowerCase().endsWith(".flv")
					|| path.toLowerCase().endsWith(".f4v")
					|| path.toLowerCase().endsWith(".mpg")
					|| path.toLowerCase().endsWith(".rm")
					|| path.toLowerCase().endsWith(".mkv")
					|| path.toLowerCase().endsWith(".vob")
					|| path.toLowerCase().endsWith(".ts")
					|| path.toLowerCase().endsWith(".m2p")
					|| path.toLowerCase().endsWith(".asf")
					|| path.toLowerCase().endsWith(".mpeg")
					|| path.toLowerCase().endsWith(".m4v")
					|| path.toLowerCase().endsWith(".mov")
					|| path.toLowerCase().endsWith(".tp")
					|| path.toLowerCase().endsWith(".rt")
					|| path.toLowerCase().endsWith(".ram")
					|| path.toLowerCase().endsWith(".vod")) {
				isapk = true;
			}
			break;
		}
		return isapk;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.modular_delete:

			BaseTvLogger.setOnClick(ModularActivity.this, ijiaDataActivityCa + "-" + "删除", null);

			// Enters selection mode; cancel calls the same toggle to leave it.
			setDou();
			break;
		case R.id.cancel:
			BaseTvLogger.setOnClick(ModularActivity.this, ijiaDataActivityCa + "-" + "取消", null);

			setDou();
			break;
		case R.id.select_all:
			BaseTvLogger.setOnClick(ModularActivity.this, ijiaDataActivityCa + "-" + "全选", null);

			setAllDou();
			break;
		case R.id.delete_ok:
			BaseTvLogger.setOnClick(ModularActivity.this, ijiaDataActivityCa + "-" + "确认删除", null);

			deletle();
			break;
		}
	}

	private void deletle() {
		// Each checked Gou path is a folder. deleteFile removes only the matching files directly
		// inside it and leaves its subfolders and the folder itself.
		Set<Integer> keySet = Constants.modularMap.keySet();
		for (Integer key : keySet) {
			List<Gou> list2 = Constants.modularMap.get(key);
			for (int i = 0; i < list2.size(); i++) {
				if (list2.get(i).tagGou) {
					File file = new File(list2.get(i).path);
					deleteFile(file);
				}
			}
		}
		// Leaves selection mode first, then rescans so the grid lists only folders that still hold
		// matches. pages returns to 0 because the handler builds a fresh adapter holding only the
		// first chunk.
		setDou();
		threadData();
		pages = 0;
		tag = 1;
	}

	/**
	 * 删除目录下属于当前文件类型的文件
	 * 
	 * @param file
	 */
	private void deleteFile(File file) {
		// A path that is not a directory is ignored. The same extension and size test as the scan
		// is used, so only files that would make the folder appear are removed.
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			for (int i = 0; childFile != null && i < childFile.length; i++) {
				File f = childFile[i];
				if (f.isFile() && getApkFile(f.getPath())
						&& f.length() > length) {
					f.delete();
				}
			}
		}
	}

	/**
	 * 执行全选选操作
	 */
	@SuppressLint("NewApi")
	private void setAllDou() {
		// isAll alternates: the first press checks every cell and the next one unchecks all.
		// clearPosition runs first because setPosition toggles, and an index already checked would
		// otherwise be unchecked.
		if (isAll) {
			adapterModular.clearPosition();
			Set<Integer> keySet = Constants.modularMap.keySet();
			for (Integer key : keySet) {
				List<Gou> list2 = Constants.modularMap.get(key);
				for (int i = 0; i < list2.size(); i++) {
					list2.get(i).tagGou = true;
					list2.get(i).gou.setBackgroundResource(R.drawable.gou_se);
					adapterModular.setPosition(i);
				}
			}
			isAll = false;
		} else {
			Set<Integer> keySet = Constants.modularMap.keySet();
			for (Integer key : keySet) {
				List<Gou> list2 = Constants.modularMap.get(key);
				for (int i = 0; i < list2.size(); i++) {
					list2.get(i).tagGou = false;
					list2.get(i).gou.setBackgroundResource(R.drawable.gou);
				}
			}
			adapterModular.clearPosition();
			isAll = true;
		}
	}

	/**
	 * 显示复选框 或隐藏复选框 及删除按钮
	 */
	@SuppressLint("NewApi")
	private void setDou() {
		// Entering selection shows every checkmark unchecked and routes clicks to toggling.
		// Leaving hides the marks, clears each tagGou and the adapter's checked set, and resets
		// isAll so the next select-all checks.
		if (!isGouShow) {
			isBack = false;
			ll_delete.setVisibility(View.VISIBLE);
			modular_delete.setVisibility(View.GONE);
			Set<Integer> keySet = Constants.modularMap.keySet();
			for (Integer key : keySet) {
				List<Gou> list = Constants.modularMap.get(key);
				for (int i = 0; i < list.size(); i++) {
					list.get(i).gou.setVisibility(View.VISIBLE);
					list.get(i).gou.setBackgroundResource(R.drawable.gou);
				}
			}
			isGouShow = true;
			tag = 2;
		} else {
			isBack = true;
			ll_delete.setVisibility(View.GONE);
			modular_delete.setVisibility(View.VISIBLE);
			Set<Integer> keySet = Constants.modularMap.keySet();
			for (Integer key : keySet) {
				List<Gou> list = Constants.modularMap.get(key);
				for (int i = 0; i < list.size(); i++) {
					list.get(i).gou.setVisibility(View.GONE);
					list.get(i).tagGou = false;
				}
			}
			isGouShow = false;
			tag = 1;
			isAll = true;

			adapterModular.clearPosition();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onFocusChange(View view, boolean has) {
		// Each action button logs the focus and swaps to its focused background, then restores the
		// normal background when focus leaves.
		switch (view.getId()) {
		case R.id.modular_delete:
			if (has) {
				BaseTvLogger.setOnFocus(ModularActivity.this, ijiaDataActivityCa + "-" + "删除", 0, "删除");
				StatusUtil.btnChangeBackground(modular_delete, R.drawable.file_btn_delete_f);
			} else {
				StatusUtil.btnChangeBackground(modular_delete, R.drawable.file_btn_delete_bg);
			}
			break;
		case R.id.cancel:
			if (has) {
				BaseTvLogger.setOnFocus(ModularActivity.this, ijiaDataActivityCa + "-" + "取消", 0, "取消");
				StatusUtil.btnChangeBackground(cancel, R.drawable.file_cancel_f);
			} else {
				StatusUtil.btnChangeBackground(cancel, R.drawable.file_cancel_bg);
			}
			break;
		case R.id.select_all:
			if (has) {
				BaseTvLogger.setOnFocus(ModularActivity.this, ijiaDataActivityCa + "-" + "全选", 0, "全选");
				StatusUtil.btnChangeBackground(select_all, R.drawable.file_select_all_f);
			} else {
				StatusUtil.btnChangeBackground(select_all, R.drawable.file_select_all_bg);
			}
			break;
		case R.id.delete_ok:
			if (has) {
				BaseTvLogger.setOnFocus(ModularActivity.this, ijiaDataActivityCa + "-" + "确认删除", 0, "全部删除");
				StatusUtil.btnChangeBackground(delete_ok, R.drawable.file_delete_ok_f);
			} else {
				StatusUtil.btnChangeBackground(delete_ok, R.drawable.file_delete_ok_bg);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Empties the shared static page map so that Gou entries holding this screen's views are
		// not kept after it closes.
		if (Constants.modularMap != null) {
			Constants.modularMap.clear();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In selection mode, back only leaves selection and consumes the key. While browsing, it
		// clears the shared map, finishes, and still passes the key to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isBack) {
				if (Constants.modularMap != null) {
					Constants.modularMap.clear();
				}
				finish();
			} else {
				setDou();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
