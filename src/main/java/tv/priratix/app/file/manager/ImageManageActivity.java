package tv.priratix.app.file.manager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.Toast;

import com.obbemex.android.logsdk.BaseTvLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.application.BaseActivity;
import tv.priratix.app.network.Constants;

/**
 * 图片管理: the pictures of one folder ("path") as thumbnails, five a row, loaded 15 at a time.
 * A click shows the picture; in delete mode it ticks it, and the ticked files can be deleted.
 */
public class ImageManageActivity extends BaseActivity implements View.OnClickListener {

	private String path;
	private List<File> listFile = null;

	private TextView pic_title, num_tv;
	private ImageView allno;
	private ProgressBar gda_loading_pb;
	private Button img_delete, img_cancel, select_all, delete_ok;
	private LinearLayout ll_delete;
	private RelativeLayout lump;
	private ScrollLayout mScrollLayout;
	private GridView appPage;
	private ImageAdapter1 adapterImage;

	/** True while the check boxes are shown. */
	private boolean isGouShow = false;
	/** True when the next select-all ticks everything. */
	private boolean isAll = true;
	/** Highest adapter page loaded so far. */
	private int pages = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_manage);
		ijiaDataActivityCa = "图片管理";
		path = getIntent().getStringExtra("path");
		initView();
		threadData();
	}

	private void initView() {
		gda_loading_pb = (ProgressBar) findViewById(R.id.gda_loading_pb);
		pic_title = (TextView) findViewById(R.id.pic_title);
		pic_title.setText("< " + new File(path).getName() + "\t|");
		num_tv = (TextView) findViewById(R.id.image_num);
		allno = (ImageView) findViewById(R.id.all_no);
		img_delete = (Button) findViewById(R.id.img_delete);
		img_cancel = (Button) findViewById(R.id.img_cancel);
		select_all = (Button) findViewById(R.id.select_all);
		delete_ok = (Button) findViewById(R.id.delete_ok);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		lump = (RelativeLayout) findViewById(R.id.lumpIMG);
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutIMG);
		img_delete.setOnClickListener(this);
		img_cancel.setOnClickListener(this);
		select_all.setOnClickListener(this);
		delete_ok.setOnClickListener(this);
	}

	/**
	 * Lists the pictures off the main thread. As in the folder list, only pictures over 100 KB
	 * count.
	 */
	private void threadData() {
		gda_loading_pb.setVisibility(View.VISIBLE);
		final File folder = new File(path);
		new Thread() {
			public void run() {
				List<File> list = new ArrayList<File>();
				File[] files = folder.listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					File f = files[i];
					if (f.isFile() && isImage(f.getPath()) && f.length() > 100 * 1024) {
						list.add(f);
					}
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				listFile = (List<File>) msg.obj;
				gda_loading_pb.setVisibility(View.GONE);
				num_tv.setText("\t" + listFile.size() + "\t");
				if (listFile.size() < 1) {
					allno.setVisibility(View.VISIBLE);
					img_delete.setVisibility(View.GONE);
					lump.setVisibility(View.GONE);
					mScrollLayout.removeAllViews();
				} else {
					initData();
				}
				break;
			default:
				break;
			}
		}
	};

	private static boolean isImage(String path) {
		String p = path.toLowerCase();
		return p.endsWith(".jpg") || p.endsWith(".png") || p.endsWith(".jpeg")
				|| p.endsWith(".gif") || p.endsWith(".bmp");
	}

	/**
	 * Builds the grid over page 0; ImageAdapter1 registers each cell's check box in the page 0
	 * list of Constants.gouMap.
	 */
	private void initData() {
		mScrollLayout.removeAllViews();
		lump.setVisibility(View.VISIBLE);
		pages = 0;
		Constants.gouMap = new HashMap<Integer, List<Gou>>();
		Constants.gouMap.put(0, new ArrayList<Gou>());
		appPage = new GridView(this);
		appPage.setNumColumns(5);
		appPage.setVerticalSpacing(10);
		appPage.setHorizontalSpacing(10);
		appPage.setVerticalScrollBarEnabled(false);
		appPage.setSelector(R.drawable.file_myapp_item_bg);
		appPage.setFocusable(true);
		adapterImage = new ImageAdapter1(listFile, this, 0, false);
		appPage.setAdapter(adapterImage);
		appPage.setOnItemClickListener(listener);
		appPage.setOnItemSelectedListener(listenerSelected);
		mScrollLayout.addView(appPage);
		mScrollLayout.requestFocus();
	}

	public AdapterView.OnItemSelectedListener listenerSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Entering the third row of a block of 15 (five columns, three rows) appends the next
			// block; position 10 gives 11 % 15 = 11 > 10, so page 1 is loaded.
			if (!isGouShow) {
				int positionto = position + 1;
				int temp = 0;
				int yu = positionto % 15;
				int chu = positionto / 15;
				if (yu == 0) {
					temp = chu;
				} else if (yu > 10) {
					temp = chu + 1;
				}
				if (pages < temp) {
					pages = temp;
					adapterImage.setItem(pages);
					adapterImage.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!isGouShow) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(listFile.get(position)), "image/*");
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(ImageManageActivity.this, "没有可以打开此文件的应用", Toast.LENGTH_LONG).show();
				}
			} else {
				List<Gou> list = Constants.gouMap.get(0);
				if (position < list.size()) {
					Gou gou = list.get(position);
					gou.tagGou = !gou.tagGou;
					gou.gou.setBackgroundResource(gou.tagGou ? R.drawable.gou_se : R.drawable.gou);
					adapterImage.setPosition(position);
				}
			}
			BaseTvLogger.setOnClick(ImageManageActivity.this, ijiaDataActivityCa + "-" + (position + 1), "");
		}
	};

	@Override
	public void onClick(View v) {
		if (adapterImage == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.img_delete:
		case R.id.img_cancel:
			setDou();
			break;
		case R.id.select_all:
			setAllDou();
			break;
		case R.id.delete_ok:
			deletle();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows or hides the check boxes and the delete bar. Leaving unticks everything.
	 */
	private void setDou() {
		isGouShow = !isGouShow;
		ll_delete.setVisibility(isGouShow ? View.VISIBLE : View.GONE);
		img_delete.setVisibility(isGouShow ? View.GONE : View.VISIBLE);
		List<Gou> list = Constants.gouMap.get(0);
		for (int i = 0; i < list.size(); i++) {
			list.get(i).gou.setVisibility(isGouShow ? View.VISIBLE : View.GONE);
			list.get(i).gou.setBackgroundResource(R.drawable.gou);
			list.get(i).tagGou = false;
		}
		adapterImage.clearPosition();
		isAll = true;
	}

	/**
	 * Ticks every picture, or unticks them all on the next press.
	 */
	private void setAllDou() {
		List<Gou> list = Constants.gouMap.get(0);
		adapterImage.clearPosition();
		for (int i = 0; i < list.size(); i++) {
			list.get(i).tagGou = isAll;
			list.get(i).gou.setBackgroundResource(isAll ? R.drawable.gou_se : R.drawable.gou);
			if (isAll) {
				adapterImage.setPosition(i);
			}
		}
		isAll = !isAll;
	}

	private void deletle() {
		List<Gou> list = Constants.gouMap.get(0);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).tagGou) {
				new File(list.get(i).path).delete();
			}
		}
		setDou();
		threadData();
	}

	@Override
	protected void onDestroy() {
		if (Constants.gouMap != null) {
			Constants.gouMap.clear();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In delete mode Back only leaves it.
			if (isGouShow) {
				setDou();
				return true;
			}
			if (Constants.gouMap != null) {
				Constants.gouMap.clear();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
