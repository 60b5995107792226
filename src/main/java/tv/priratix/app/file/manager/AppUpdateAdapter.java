/*
 * List adapter that binds each pending update to an update_view_item row and tracks each row's
 * download bar by appId. The constructor registers its handler with DownAppUpdate. That handler
 * removes a package's row on message 100, records package and version on 102, and moves the
 * matching bar on 1024. getView keeps updateMap pointing at whichever row currently shows each
 * appId. isSelect, set through setNotifyDataChange, picks the one row drawn highlighted with its
 * update button.
 */
package tv.priratix.app.file.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.apk.download.DownAppUpdate;
import tv.priratix.app.entity.Updatabean;
import tv.priratix.app.network.Api;

public class AppUpdateAdapter extends BaseAdapter {

	private Context context = null;
	LayoutInflater infater = null;
	private List<Updatabean> mlistAppInfo = null;// ListView的各个选项，是一个List
	private BitmapUtils bitmapUtils;
	/**
	 * Position drawn as selected; -1 highlights no row.
	 */
	private int isSelect = -1;
	public HashMap<Integer, ProgressBar> updateMap = null;
	public HashMap<String, String> updateIdList = null;

	@SuppressLint("UseSparseArrays")
	public AppUpdateAdapter(Context c) {
		context = c;
		infater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mlistAppInfo = new ArrayList<Updatabean>();
		bitmapUtils = new BitmapUtils(context);
		updateMap = new HashMap<Integer, ProgressBar>();
		updateIdList = new HashMap<String, String>();
		DownAppUpdate.setHandler(handler);
	}

	/**
	 * Keeps the caller's list object itself, so later changes to it show after the next notify.
	 */
	public void setList(List<Updatabean> apps) {
		mlistAppInfo = apps;
	}

	/**
	 * Stores the position to highlight and redraws every visible row.
	 */
	public void setNotifyDataChange(int id) {
		isSelect = id;
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return mlistAppInfo.size();
	}

	public Object getItem(int position) {
		return mlistAppInfo.get(position);
	}

	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View convertview, ViewGroup parent) {
		View view = null;
		UpdateHolder holder = null;
		// Rows are inflated only when there is no recycled view; recycled rows reuse their
		// UpdateHolder from the tag.
		if (convertview == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.update_view_item, null);
			holder = new UpdateHolder(view);
			view.setTag(holder);
		} else {
			view = convertview;
			holder = (UpdateHolder) view.getTag();
		}

		bitmapUtils.display(holder.updateIcon, Api.COVER_BASE_URL2
				+ mlistAppInfo.get(position).logoPath);
		holder.updateAppname.setText(mlistAppInfo.get(position).appName);
		int id = mlistAppInfo.get(position).appId;
		// The bar of the row now showing an appId is recorded; progress for that id goes to it.
		updateMap.values().remove(holder.updatePB);
		updateMap.put(id, holder.updatePB);
		// A downloading row always shows its bar instead of the name and button, whether or not it
		// is selected.
		boolean downloading = DownAppUpdate.getDownUpdateItem(mlistAppInfo.get(position));
		if (downloading) {
			holder.updatePB.setVisibility(View.VISIBLE);
			holder.updateAppname.setVisibility(View.GONE);
			holder.updateButton.setVisibility(View.GONE);
		} else {
			holder.updatePB.setVisibility(View.GONE);
		}
		if (isSelect == position) {
			holder.updateItemBg.setVisibility(View.VISIBLE);
			if (!downloading) {
				holder.updateAppname.setVisibility(View.GONE);
				holder.updateButton.setVisibility(View.VISIBLE);
			}

		} else {
			holder.updateItemBg.setVisibility(View.INVISIBLE);
			if (!downloading) {
				holder.updateAppname.setVisibility(View.VISIBLE);
				holder.updateButton.setVisibility(View.GONE);
			}

		}
		return view;
	}

	public void removeList(String packageName) {
			for (Updatabean mUpdatabean : mlistAppInfo) {
				if (mUpdatabean.packageName.equals(packageName)) {
					// Breaking right after the removal keeps the for-each loop from continuing
					// over the changed list.
					mlistAppInfo.remove(mUpdatabean);
					updateIdList.remove(packageName);
					notifyDataSetChanged();
					break;
				}
			}
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			String packageName = msg.getData().getString("packageName");
			String updateVersion = msg.getData().getString("updateVersion");
			
			switch (what) {
			case 100:
				removeList(packageName);
				break;
			case 102:
				if (updateIdList.get(packageName) == null) {
					updateIdList.put(packageName, updateVersion);
				}
				break;
			case 1024:
				Bundle bundle = msg.getData();
				int count = (int) bundle.getLong("count");
				int id = bundle.getInt("ids");
				ProgressBar prs = updateMap.get(id);
				if (prs != null) {
					prs.setProgress(count);
					// At 100 or more the bar is hidden and its mapping dropped, so later messages
					// for that id are ignored until getView binds it again.
					if (count >= 100) {
						prs.setVisibility(View.GONE);
						updateMap.remove(id);
					}
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	class UpdateHolder {

		ImageView updateIcon;
		TextView updateAppname;
		ImageView updateItemBg;
		Button updateButton;
		ProgressBar updatePB;

		public UpdateHolder(View view) {
			updateIcon = (ImageView) view.findViewById(R.id.updateIcon);
			updateAppname = (TextView) view.findViewById(R.id.updateAppname);
			updateItemBg = (ImageView) view.findViewById(R.id.update_item_bg);
			updateButton = (Button) view.findViewById(R.id.updateButton);
			updatePB = (ProgressBar) view.findViewById(R.id.updatePB);
		}
	}
}
