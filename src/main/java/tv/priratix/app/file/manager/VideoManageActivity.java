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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obbemex.android.logsdk.BaseTvLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.priratix.app.R;
import tv.priratix.app.application.BaseActivity;

/**
 * 视频管理: the video files of one folder ("path"). A click plays the file; in delete mode it
 * ticks it, and the ticked files can be deleted.
 */
public class VideoManageActivity extends BaseActivity implements View.OnClickListener {

	private String path;
	private List<File> listFile = null;

	private TextView video_title;
	private ImageView allno;
	private ProgressBar gda_loading_pb;
	private Button video_delete, video_cancel, video_select_all, video_delete_ok;
	private LinearLayout ll_delete;
	private LinearLayout lump;
	private GridView appPage;
	private VideoFileAdapter adapterVideo;

	/** True while the check boxes are shown. */
	private boolean isGouShow = false;
	/** True when the next select-all ticks everything. */
	private boolean isAll = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_manage);
		ijiaDataActivityCa = "视频管理";
		path = getIntent().getStringExtra("path");
		initView();
		threadData();
	}

	private void initView() {
		gda_loading_pb = (ProgressBar) findViewById(R.id.gda_loading_pb);
		video_title = (TextView) findViewById(R.id.video_title);
		allno = (ImageView) findViewById(R.id.all_no);
		video_delete = (Button) findViewById(R.id.video_delete);
		video_cancel = (Button) findViewById(R.id.video_cancel);
		video_select_all = (Button) findViewById(R.id.video_select_all);
		video_delete_ok = (Button) findViewById(R.id.video_delete_ok);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		lump = (LinearLayout) findViewById(R.id.ll_video);
		video_delete.setOnClickListener(this);
		video_cancel.setOnClickListener(this);
		video_select_all.setOnClickListener(this);
		video_delete_ok.setOnClickListener(this);
	}

	private void threadData() {
		gda_loading_pb.setVisibility(View.VISIBLE);
		final File folder = new File(path);
		new Thread() {
			public void run() {
				List<File> list = new ArrayList<File>();
				File[] files = folder.listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					File f = files[i];
					if (f.isFile() && isVideo(f.getPath()) && f.length() > 0) {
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
				video_title.setText("< " + new File(path).getName() + "\t|\t" + listFile.size());
				lump.removeAllViews();
				if (listFile.size() < 1) {
					allno.setVisibility(View.VISIBLE);
					video_delete.setVisibility(View.GONE);
				} else {
					initData();
				}
				break;
			default:
				break;
			}
		}
	};

	private static boolean isVideo(String path) {
		String p = path.toLowerCase();
		return p.endsWith(".avi") || p.endsWith(".mp4") || p.endsWith(".rmvb")
				|| p.endsWith(".3gp") || p.endsWith(".wmv") || p.endsWith(".flv")
				|| p.endsWith(".f4v") || p.endsWith(".mpg") || p.endsWith(".rm")
				|| p.endsWith(".mkv") || p.endsWith(".vob") || p.endsWith(".ts")
				|| p.endsWith(".m2p") || p.endsWith(".asf") || p.endsWith(".mpeg")
				|| p.endsWith(".m4v") || p.endsWith(".mov") || p.endsWith(".tp")
				|| p.endsWith(".rt") || p.endsWith(".ram") || p.endsWith(".vod");
	}

	private void initData() {
		appPage = new GridView(this);
		appPage.setNumColumns(6);
		appPage.setVerticalSpacing(10);
		appPage.setHorizontalSpacing(10);
		appPage.setVerticalScrollBarEnabled(false);
		appPage.setSelector(R.drawable.file_myapp_item_bg);
		appPage.setFocusable(true);
		adapterVideo = new VideoFileAdapter();
		appPage.setAdapter(adapterVideo);
		appPage.setOnItemClickListener(listener);
		lump.addView(appPage, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		appPage.requestFocus();
	}

	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!isGouShow) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(listFile.get(position)), "video/*");
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(VideoManageActivity.this, "没有可以打开此文件的应用", Toast.LENGTH_LONG).show();
				}
			} else {
				adapterVideo.setPosition(position);
			}
			BaseTvLogger.setOnClick(VideoManageActivity.this, ijiaDataActivityCa + "-" + (position + 1), "");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_delete:
		case R.id.video_cancel:
			setDou();
			break;
		case R.id.video_select_all:
			if (adapterVideo == null) {
				break;
			}
			adapterVideo.setAll(isAll);
			isAll = !isAll;
			break;
		case R.id.video_delete_ok:
			if (adapterVideo == null) {
				break;
			}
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
		video_delete.setVisibility(isGouShow ? View.GONE : View.VISIBLE);
		isAll = true;
		if (adapterVideo != null) {
			adapterVideo.setAll(false);
		}
	}

	private void deletle() {
		for (Integer position : adapterVideo.checked) {
			listFile.get(position).delete();
		}
		setDou();
		threadData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isGouShow) {
			// In delete mode Back only leaves it.
			setDou();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class VideoFileAdapter extends BaseAdapter {
		/** Ticked positions. */
		Set<Integer> checked = new HashSet<Integer>();

		/** Ticks or unticks one position. */
		void setPosition(int position) {
			if (!checked.remove(position)) {
				checked.add(position);
			}
			notifyDataSetChanged();
		}

		void setAll(boolean all) {
			checked.clear();
			if (all) {
				for (int i = 0; i < listFile.size(); i++) {
					checked.add(i);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listFile.size();
		}

		@Override
		public Object getItem(int position) {
			return listFile.get(position);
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
				convertView = LayoutInflater.from(VideoManageActivity.this).inflate(
						R.layout.video_view_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.mImagItem);
				holder.name = (TextView) convertView.findViewById(R.id.mTextItem);
				holder.gou = (ImageView) convertView.findViewById(R.id.mgou);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.icon.setBackgroundResource(R.drawable.file_video_file);
			holder.name.setText(listFile.get(position).getName());
			holder.gou.setVisibility(isGouShow ? View.VISIBLE : View.GONE);
			holder.gou.setBackgroundResource(checked.contains(position) ? R.drawable.gou_se : R.drawable.gou);
			return convertView;
		}
	}

	class Holder {
		ImageView icon;
		TextView name;
		ImageView gou;
	}
}
