/*
 * Feeds the uninstall grid from the activity's list of app entries and holds that list by
 * reference, so removals made by the activity appear after a notify. A single index, isSelect,
 * marks the highlighted cell. getView shows the button and icon background for that cell and the
 * plain layout for all others. Cell views are reused through a ViewHolder kept in the view tag.
 */
package tv.priratix.app.file.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.entity.AppUnstallBean;
import tv.priratix.app.utils.UIUtils;

public class AppUninstallAdapter extends BaseAdapter {

	private Context context;
	private List<AppUnstallBean> datas;
	/**
	 * -1 matches no position, so no cell is highlighted until isSelected is called.
	 */
	private int isSelect = -1;

	public AppUninstallAdapter(Context context, List<AppUnstallBean> datas) {
		super();
		this.context = context;
		this.datas = datas;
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
	public long getItemId(int postion) {
		// The position serves as the id, so ids shift when a row is removed.
		return postion;
	}

	/**
	 * Stores the highlighted index and redraws the visible cells; a value matching no position
	 * clears the highlight.
	 */
	public void isSelected(int position) {
		this.isSelect = position;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		// A new view is inflated and its children are looked up once; recycled views take the
		// holder from their tag.
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(context).inflate(
					R.layout.layout_uninstall_adapter, null);
			holder.iv_uninstall_adapter_icon = (ImageView) convertview
					.findViewById(R.id.iv_uninstall_adapter_icon);
			holder.uninstall_adapter_isvisiable1 = (RelativeLayout) convertview
					.findViewById(R.id.uninstall_adapter_isvisiable1);
			holder.tv_uninstall_adpater_name = (TextView) convertview
					.findViewById(R.id.tv_uninstall_adpater_name);
			holder.tv_uninstall_adpater_size = (TextView) convertview
					.findViewById(R.id.tv_uninstall_adpater_size);
			holder.uninstall_adapter_isvisiable2 = (Button) convertview
					.findViewById(R.id.uninstall_adapter_isvisiable2);
			holder.iv_uninstall_adapter_icon_bg = (ImageView) convertview
					.findViewById(R.id.iv_uninstall_adapter_icon_bg);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}

		// A null entry leaves the icon and text that a recycled view last showed.
		if (datas.get(position) != null) {
			UIUtils.SDKSetBackground(holder.iv_uninstall_adapter_icon, 
					datas
					.get(position).getAppIcon());
			holder.tv_uninstall_adpater_name
					.setText(datas.get(position).getAppName());
			// e.g. a size of 12 is shown as ":12MB".
			holder.tv_uninstall_adpater_size.setText(":"
					+ datas.get(position).getSize() + "MB");

		}
		// Both branches set all three visibilities, so a recycled view never keeps a highlight
		// from an earlier position.
		if (isSelect == position) {
			holder.uninstall_adapter_isvisiable2.setVisibility(View.VISIBLE);
			holder.uninstall_adapter_isvisiable1.setVisibility(View.GONE);
			holder.iv_uninstall_adapter_icon_bg.setVisibility(View.VISIBLE);
		} else {
			holder.uninstall_adapter_isvisiable2.setVisibility(View.GONE);
			holder.uninstall_adapter_isvisiable1.setVisibility(View.VISIBLE);
			holder.iv_uninstall_adapter_icon_bg.setVisibility(View.INVISIBLE);
		}
		return convertview;
	}

	class ViewHolder {
		public ImageView iv_uninstall_adapter_icon,
				iv_uninstall_adapter_icon_bg;
		public RelativeLayout uninstall_adapter_isvisiable1;
		public TextView tv_uninstall_adpater_name, tv_uninstall_adpater_size;
		public Button uninstall_adapter_isvisiable2;
	}
}
