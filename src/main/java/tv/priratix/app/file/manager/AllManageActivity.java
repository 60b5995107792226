package tv.priratix.app.file.manager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obbemex.android.logsdk.BaseTvLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.application.BaseActivity;

/**
 * 全部文件: browses everything under the "key" folder. Folders come first; a folder opens in
 * place, a file opens in the app that handles its type. Back goes up one folder until the key
 * folder, then closes the screen.
 */
public class AllManageActivity extends BaseActivity {

	private String key;
	/** Folder being shown. */
	private File current;
	private List<File> listFile = null;

	private TextView title;
	private ImageView allno;
	private ProgressBar loadingPb;
	private ScrollLayout mScrollLayout;
	private GridView appPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_manage);
		ijiaDataActivityCa = getIntent().getStringExtra("secondName");
		key = getIntent().getStringExtra("key");
		// Callers that pass no key browse from "/mnt", as FileMainActivity does.
		if (key == null) {
			key = "/mnt";
		}
		current = new File(key);

		title = (TextView) findViewById(R.id.title);
		allno = (ImageView) findViewById(R.id.all_no);
		loadingPb = (ProgressBar) findViewById(R.id.gda_loading_pb);
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutALL);
		threadData();
	}

	/**
	 * Lists the current folder off the main thread; message 1 shows it.
	 */
	private void threadData() {
		loadingPb.setVisibility(View.VISIBLE);
		allno.setVisibility(View.GONE);
		title.setText("< 全部文件\t|\t" + current.getPath());
		final File folder = current;
		new Thread() {
			public void run() {
				List<File> list = new ArrayList<File>();
				File[] files = folder.listFiles();
				if (files != null) {
					list.addAll(Arrays.asList(files));
				}
				// Folders first, then by name.
				Collections.sort(list, new Comparator<File>() {
					@Override
					public int compare(File a, File b) {
						if (a.isDirectory() != b.isDirectory()) {
							return a.isDirectory() ? -1 : 1;
						}
						return a.getName().compareToIgnoreCase(b.getName());
					}
				});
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
				loadingPb.setVisibility(View.GONE);
				initData();
				break;
			default:
				break;
			}
		}
	};

	private void initData() {
		mScrollLayout.removeAllViews();
		if (listFile.size() < 1) {
			allno.setVisibility(View.VISIBLE);
			return;
		}
		appPage = new GridView(this);
		appPage.setNumColumns(6);
		appPage.setVerticalSpacing(10);
		appPage.setHorizontalSpacing(10);
		appPage.setPadding(20, 0, 20, 0);
		appPage.setVerticalScrollBarEnabled(false);
		appPage.setSelector(R.drawable.file_myapp_item_bg);
		appPage.setFocusable(true);
		appPage.setAdapter(new FileAdapter(listFile));
		appPage.setOnItemClickListener(listener);
		mScrollLayout.addView(appPage);
		mScrollLayout.requestFocus();
	}

	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			File file = listFile.get(position);
			BaseTvLogger.setOnClick(AllManageActivity.this, ijiaDataActivityCa + "-" + file.getName(), null);
			if (file.isDirectory()) {
				current = file;
				threadData();
			} else {
				openFile(file);
			}
		}
	};

	private void openFile(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可以打开此文件的应用", Toast.LENGTH_LONG).show();
		}
	}

	private static String getExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return "";
		}
		return name.substring(dot + 1).toLowerCase();
	}

	private static String getMimeType(File file) {
		String ext = getExtension(file);
		if (ext.equals("apk")) {
			return "application/vnd.android.package-archive";
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type == null) {
			return "*/*";
		}
		return type;
	}

	/**
	 * Icon of an entry: folder, package, picture, music, video, text or other.
	 */
	private static int getIcon(File file) {
		if (file.isDirectory()) {
			return R.drawable.file_icon;
		}
		String ext = getExtension(file);
		if (ext.equals("apk")) {
			return R.drawable.file_app_ico;
		}
		if (ext.equals("txt")) {
			return R.drawable.file_tex_ico;
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type != null) {
			if (type.startsWith("image/")) {
				return R.drawable.file_pic_ico;
			} else if (type.startsWith("audio/")) {
				return R.drawable.file_music_ico;
			} else if (type.startsWith("video/")) {
				return R.drawable.file_video_file;
			}
		}
		return R.drawable.file_other_ico;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Inside the key folder, Back goes up one level instead of closing.
			File parent = current.getParentFile();
			if (!current.getPath().equals(new File(key).getPath()) && parent != null) {
				current = parent;
				threadData();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	class FileAdapter extends BaseAdapter {
		private List<File> files;

		FileAdapter(List<File> files) {
			this.files = files;
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(AllManageActivity.this).inflate(
						R.layout.file_listview, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.img);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			File file = files.get(position);
			holder.icon.setBackgroundResource(getIcon(file));
			holder.name.setText(file.getName());
			return convertView;
		}
	}

	class Holder {
		ImageView icon;
		TextView name;
	}
}
