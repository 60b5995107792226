/*
 * Fills a list of AppBFData items with rows that show an icon and a name, switch to an action
 * button on the selected row, and show a progress bar while the item is downloading. The owning
 * activity calls changeView and showPBar to mark rows. Each getView call registers the row's
 * progress bar in the static progressBarMap under the item id. The static handlerProgressbar later
 * receives progress messages, looks the bar up by that id and sets its value, so a bar can only be
 * updated after its row has been drawn.
 */
package tv.priratix.app.file.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.priratix.app.R;
import tv.priratix.app.apk.download.AppDownStart;
import tv.priratix.app.entity.AppBFData;

public class CloudManageAdapter extends BaseAdapter {

	private HttpUtils http = new HttpUtils();
	private CloudManageActivity cloudManageActivity;
	private BitmapUtils mFb = null;
	private LayoutInflater mInflater;
	private List<AppBFData> apks;
	private int selectedPosition = -1;
	private int downloadPosition = -1;
	private int tab;
	/**
	 * Static fields are shared by every instance of this adapter; pBar and currentApkId record the
	 * bar and id last updated by the handler.
	 */
	public static ProgressBar pBar;
	public static ArrayList<Integer> downloadIndexs = new ArrayList<Integer>();
	public static int num = 0;
	private static int progress;

	public static String currentApkId;
	public static Map<String, ProgressBar> progressBarMap = new HashMap<String, ProgressBar>();

	public CloudManageAdapter(Context context) {

	}

	/**
	 * Only this constructor stores the list, activity, loader and tab that getView reads; the
	 * Context constructor sets none of them.
	 */
	public CloudManageAdapter(List<AppBFData> mlistAppInfo,
			CloudManageActivity cloudManageActivity, Object bitmapUtils,
			boolean canCache, BitmapUtils mFb, int tab) {
		this.cloudManageActivity = cloudManageActivity;
		this.apks = mlistAppInfo;
		this.mFb = mFb;
		this.tab = tab;
	}

	@Override
	public int getCount() {
		return apks.size();
	}

	@Override
	public Object getItem(int position) {
		return apks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.e("ding", "downloadPosition>>>>>" + downloadPosition);
		mInflater = (LayoutInflater) cloudManageActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call, so the bar put into progressBarMap replaces any
		// earlier bar stored for the same id.
		View view1 = mInflater.inflate(R.layout.cloud_manage_item, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.text = (TextView) view1
				.findViewById(R.id.cloud_manage_item_text);
		viewHolder.image = (ImageView) view1
				.findViewById(R.id.cloud_manage_item_image);
		viewHolder.button = (Button) view1
				.findViewById(R.id.cloud_manage_item_button);
		viewHolder.upProgressBar = (ProgressBar) view1
				.findViewById(R.id.pbar_cloud_dowanload);
		viewHolder.cloudManageBg = (ImageView) view1
				.findViewById(R.id.cloud_manage_bg);
		String ids = apks.get(position).getId() + "";
		Drawable icon = apks.get(position).getAppicon();
		progressBarMap.put(ids, viewHolder.upProgressBar);

		// The icon source follows the activity's tab field, while the button label below follows
		// the tab passed to this adapter.
		if (cloudManageActivity.tab == 3) {
			viewHolder.image.setImageDrawable(icon);
		} else {
			mFb.display(viewHolder.image, apks.get(position).iconUrl);
			Log.e("ding", "11111111111>>>>>>" + apks.get(position).iconUrl);
		}
		viewHolder.text.setText(apks.get(position).getAppname());
		// Example: after changeView(2), row 2 shows its button and background; if showPBar(2) has
		// also been called, it keeps the plain text.
		if (position == selectedPosition && position != downloadPosition) {
			viewHolder.text.setVisibility(View.GONE);
			viewHolder.button.setVisibility(View.VISIBLE);
			viewHolder.cloudManageBg.setVisibility(View.VISIBLE);
			if (tab == 1) {
				viewHolder.button.setText("下载");
			} else if (tab == 2) {
				viewHolder.button.setText("删除");
			} else {
				viewHolder.button.setText("备份");
			}
		}
		if (AppDownStart.getDownItem(ids + "") == true) {
			viewHolder.text.setVisibility(View.GONE);
			viewHolder.upProgressBar.setVisibility(View.VISIBLE);
		}
		view1.setTag(viewHolder);
		return view1;
	}

	private class ViewHolder {
		private TextView text;
		private ImageView image;
		private Button button;
		private ImageView cloudManageBg;
		private ProgressBar upProgressBar;
	}

	/**
	 * Only stores the position; nothing is redrawn here, so the change appears when the list next
	 * calls getView.
	 */
	public void changeView(int position) {
		selectedPosition = position;
	}

	public void showPBar(int position) {
		downloadPosition = position;

	}

	/**
	 * Created in a static initializer, so the Handler binds to the looper of the thread that first
	 * loads this class. Message 1024 carries a long count, cast to int for setProgress, and an
	 * item id; ids with no registered bar are ignored.
	 */
	public static Handler handlerProgressbar = new Handler() {
		public void handleMessage(Message msg) {

			switch ((int) msg.what) {
			case 1024:
				progress = (int) msg.getData().getLong("count");

				String ids = msg.getData().getString("ids");
				if (progressBarMap.get(ids) != null) {

					currentApkId = ids;
					pBar = progressBarMap.get(ids);
					pBar.setProgress(progress);

				}
				break;
			default:
				break;
			}

		};
	};

}
