/*
 * Supplies one cell per app to the topic grid, showing its logo loaded with xutils BitmapUtils and
 * its name. It highlights the cell whose position equals the stored selection. The activity sets
 * that selection through setNotifyDataChange, which redraws every visible cell. It calls destroy
 * when finishing, to cancel loads and free the default bitmap.
 */
package tv.priratix.app.zhuanti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.entity.TabBean.AppInfos;
import tv.priratix.app.network.Api;
import tv.priratix.app.view.IijiaTextView;

public class ZhuanTiAdapter extends BaseAdapter {

	private List<AppInfos> zhuan_datas; // 数据
	private Context context; // 上下文对象
	private BitmapUtils btu; // 图片加载类
	/**
	 * Position whose highlight image is visible; getView compares each position against it.
	 */
	private int isSelect = 0; // 当前选中的position
	private int isClick = 0;
	private Bitmap bitmap = null; // 默认图片

	public ZhuanTiAdapter(List<AppInfos> zhuan_datas, Context context) {
		super();
		this.zhuan_datas = zhuan_datas;
		this.context = context;
		btu = new BitmapUtils(context);
		// Default image for the loading and failed states, applied to the loader in getView.
		bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);
	}

	/**
	 * 当Activity 销毁时理掉占有的资源
	 */
	public void destroy() {
		if (btu != null) {
			btu.cancel();
		}
		if (bitmap != null) {
			// Frees the default bitmap's pixels, so destroy must be the last call on this adapter.
			bitmap.recycle();
		}
	}

	@Override
	public int getCount() {
		return zhuan_datas.size();
	}

	@Override
	public Object getItem(int position) {
		return zhuan_datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids match items only while the list order is
		// unchanged.
		return position;
	}

	// 来刷新数据
	public void setNotifyDataChange(int id) {
		isSelect = id;
		// Redraws the visible cells so the old highlight clears and the new one appears.
		super.notifyDataSetChanged();
	}

	public void setNotifyItemSelected(int id) {
		isClick = id;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view is inflated only when none is recycled, and its children are cached in a
		// ViewHolder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zhuanti_adapter_layout, null);
			holder.iv_zhuanti_icon = (ImageView) convertView
					.findViewById(R.id.zhuanti_adapter_icon);
			holder.tv_zhuanti_name = (IijiaTextView) convertView
					.findViewById(R.id.zhuanti_adapter_name);
			holder.iv_zhuanti_bg = (ImageView) convertView // 选中后的图标
					.findViewById(R.id.iv_zhuanti_bg);
			holder.isuser = (LinearLayout) convertView.findViewById(R.id.isuser);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (zhuan_datas.get(position) != null) {
			String iamgeUrl = Api.COVER_BASE_URL2 + zhuan_datas.get(position).getLogoPath();
			// The icon's tag remembers the URL it shows, so a recycled view already showing that
			// logo is not reloaded on every redraw.
			if(holder.iv_zhuanti_icon.getTag() == null||!iamgeUrl.equals(holder.iv_zhuanti_icon.getTag())){   
			holder.iv_zhuanti_icon.setTag(Api.COVER_BASE_URL2 +zhuan_datas.get(position).getLogoPath());
			btu.display(holder.iv_zhuanti_icon, Api.COVER_BASE_URL2
					+ zhuan_datas.get(position).getLogoPath());
			}
			holder.tv_zhuanti_name.setText(zhuan_datas.get(position)
					.getAppName());
			btu.configDefaultLoadFailedImage(bitmap);
			btu.configDefaultLoadingImage(bitmap);
		} else {
			// A null entry gets placeholder text and the launcher icon as background.
			holder.tv_zhuanti_name.setText("示例tv");
			holder.iv_zhuanti_icon
					.setBackgroundResource(R.drawable.ic_launcher);
		}
		if (zhuan_datas.size() == 1) {
			// With a single app, the cell container's background becomes transparent (color 0).
			holder.isuser.setBackgroundColor(0);
		}

		if (isSelect == position) {
			holder.iv_zhuanti_bg.setVisibility(View.VISIBLE);
		} else {
			holder.iv_zhuanti_bg.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView iv_zhuanti_icon;
		public IijiaTextView tv_zhuanti_name;
		public ImageView iv_zhuanti_bg;
		public LinearLayout isuser;
	}

}
