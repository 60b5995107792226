/*
 * Shows images from a URL array in grid cells, loading each through the supplied xutils
 * BitmapUtils after joining a fixed base address to the array entry. isSelect marks one position:
 * setNotifyDataChange stores it and redraws. The matching cell shows its background image and
 * requests focus, while every other cell hides it.
 */
package tv.priratix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import tv.priratix.app.R;

public class ImageAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	/**
	 * -1 matches no position, so no cell is highlighted until setNotifyDataChange is called.
	 */
	private int isSelect = -1;
	private String[] imgUrls;
	private BitmapUtils fb;

	public ImageAdapter(Context mContext, String[] imageUrls,BitmapUtils fb) {
		imgUrls = imageUrls;
		context = mContext;
		this.fb=fb;
	}

	// 获取图片的个数
	@Override
	public int getCount() {
		return imgUrls.length;
	}

	// 获取图片地址
	@Override
	public Object getItem(int index) {
		return imgUrls[index];
	}

	// 获取图片的ID
	@Override
	public long getItemId(int index) {
		return index;
	}

	public int getNotifyDataChange() {
		return isSelect;
	}

	public void setNotifyDataChange(int id) {
		isSelect = id;
		super.notifyDataSetChanged();
	}

	// 重写view方法
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		// 初始化view视图
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.detile_gridview_item, null);
			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.detilegi);
			holder.mImageViewBG = (ImageView) convertView
					.findViewById(R.id.detilegibg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		
		// Plain string join with no separator added, so an entry "/a.png" ends up as the base path
		// followed by "/a.png".
		fb.display(holder.mImageView, "http://files.example/images"
				+ imgUrls[position]);
		
		if(isSelect==position){
			
			holder.mImageViewBG.setVisibility(View.VISIBLE);
			convertView.requestFocus();
		}else{
			// INVISIBLE rather than GONE, so the background keeps its space and the cell size does
			// not change when the selection moves.
			holder.mImageViewBG.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView mImageView = null;
		public ImageView mImageViewBG = null;
	}

}
