/*
 * Feeds a list or grid with history entries, one row per HistoryFragmentBean. Each row shows a
 * cover image loaded from Api.COVER_BASE_URL2 joined to the entry's image path, and the entry's
 * name. Rows are recycled through a ViewHolder kept in the view tag. One highlighted position, set
 * from outside through setNotifyDataChange, decides which row shows its second background image.
 */
package tv.priratix.app.tabmain;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.entity.HistoryFragmentBean;
import tv.priratix.app.network.Api;
import tv.priratix.app.view.IijiaTextView;

public class HistoryFragmentAdapter extends BaseAdapter {
	private Context context;
	private BitmapUtils bitmapUtils;
	/**
	 * Index of the highlighted row; -1 matches no position, so no row shows the overlay until
	 * setNotifyDataChange is called.
	 */
	private int isSelect = -1;
	private int isClick = -1;
	private ScaleAnimation scaleAnimation;
	List<HistoryFragmentBean> datas;

	/**
	 * The list is kept by reference, not copied, and must not be null because its size is read at
	 * once.
	 */
	public HistoryFragmentAdapter(List<HistoryFragmentBean> datas, Context context) {
		super();
		this.context = context;
		this.datas = datas;
		Log.d("rag", "==++==" + datas.size() + "====" + datas.toString());
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so once the list changes an id names a slot, not an entry.
		return position;
	}

	/**
	 * 改变选中热键效果
	 */
	public void setNotifyDataChange(int position) {
		// notifyDataSetChanged makes every visible row rebind, so the old highlighted row hides
		// its overlay and the new one shows it.
		isSelect = position;
		super.notifyDataSetChanged();
	}

	/**
	 * 改变点击热键效果
	 */
	public void setNotifyItemSelected(int position) {
		isClick = position;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is given; otherwise the holder saved in the
		// tag supplies the child views without another findViewById.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.history_adapter_layout, null);
			holder.iv_history_icon = (ImageView) convertView.findViewById(R.id.iv_history_bg);
			holder.tv_histoye_bottom = (IijiaTextView) convertView.findViewById(R.id.tv_history_bottom);
			holder.iv_history_bg_bg = (ImageView) convertView.findViewById(R.id.iv_history_bg2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Log.d("rag", "==++==" + datas.get(position).toString());

		if (datas.get(position) != null) {
			Log.d("rag", "==null===");
			bitmapUtils.display(holder.iv_history_icon, Api.COVER_BASE_URL2 + datas.get(position).getSecondSubjectImgPath());
			holder.tv_histoye_bottom.setText(datas.get(position).getSecondSubjectName());
		}

		// Recycled rows keep the visibility they last had, so both branches must set it.
		if (isSelect == position) {
			holder.iv_history_bg_bg.setVisibility(View.VISIBLE);
		} else {
			holder.iv_history_bg_bg.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_history_icon, iv_history_bg_bg;
		public IijiaTextView tv_histoye_bottom;
	}
}
