/*
 * Presents one page of at most eight AppInfoData entries as grid cells, slicing the full list once
 * at construction so later calls only index that page. Each getView inflates a new apk_item cell
 * and fills its icon, name and install marker from the entry at that position. The cell's tag gets
 * a list holding the holder, the page list, the selection flag, the selection image and the path.
 * The bitmap behind each icon drawn is appended to listBitmap, which callers read or replace
 * through the getter and setter.
 */
package tv.priratix.app.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.config.AppInfoData;

public class ApkGridAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<AppInfoData> apks; // 当前页显示的应用
	private List<Bitmap> listBitmap; // 已显示图标的位图
	private PackageManager pm;

	/**
	 * Page width used by the constructor's slice; page 2 covers full-list indices 16 to 23.
	 */
	public static final int APP_PAGE_SIZE = 8;

	public List<Bitmap> getListBitmap() {
		return listBitmap;
	}

	public void setListBitmap(List<Bitmap> listBitmap) {
		this.listBitmap = listBitmap;
	}

	// 存放控件
	private List<Object> paramsList;

	/**
	 * 显示应用列表中的一页，每页 APP_PAGE_SIZE 个
	 * 
	 * @param homeApks
	 *            全部应用
	 * @param context
	 * @param page
	 *            页码，从0开始
	 * @param isRefresh
	 *            未使用
	 */
	public ApkGridAdapter(List<AppInfoData> homeApks, Context context,
			int page, boolean isRefresh) {
		this.context = context;
		pm = context.getPackageManager();
		apks = new ArrayList<AppInfoData>();
		listBitmap = new ArrayList<Bitmap>();

		// Example: page 1 of 11 apps gives start 8 and end 16, and the loop adds indices 8, 9 and
		// 10, so the last page can be short and a page past the end is empty.
		int start = page * APP_PAGE_SIZE;
		int end = start + APP_PAGE_SIZE;
		for (int i = start; i < homeApks.size(); i++) {

			if (i < end) {
				apks.add(homeApks.get(i));
			}

		}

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

		// The id is the position within this page, not within the full list passed to the
		// constructor.
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder hold = null;
		// A fresh list on every call, so each cell's tag keeps its own values; code reading the
		// tag depends on the order holder, page list, selection flag, selection image, path.
		paramsList = new ArrayList<Object>();
		// 每次都重新创建视图，不复用 convertView
		View itemView = null;
		if (null == itemView) {
			hold = new Holder();
			itemView = LayoutInflater.from(context).inflate(R.layout.apk_item,
					null);
			hold.appIcon = (ImageView) itemView.findViewById(R.id.appicon);
			hold.appName = (TextView) itemView.findViewById(R.id.appname);
			hold.installFlag = (ImageView) itemView
					.findViewById(R.id.instaltag);
			hold.selImage = (ImageView) itemView.findViewById(R.id.seltag);

			paramsList.add(hold);
			paramsList.add(apks);
			paramsList.add(apks.get(position).isSel());
			paramsList.add(hold.selImage);
			paramsList.add(apks.get(position).getApppath());
			itemView.setTag(paramsList);

		} else {

			paramsList = (List<Object>) itemView.getTag();
			hold = (Holder) paramsList.get(0);

		}

		Drawable icon = apks.get(position).getAppicon();
		hold.appIcon.setImageDrawable(icon);
		hold.appName.setText(apks.get(position).getAppname());
		// The not-installed marker is set only when isInstal is false; installed entries keep the
		// layout's default background.
		if (!apks.get(position).isInstal()) {
			hold.installFlag.setBackgroundResource(R.drawable.noinst_flag);
		}

		if (apks.get(position).isSel()) {

		}
		// The cast needs the icon to be a BitmapDrawable or null, since any other Drawable type
		// throws ClassCastException here.
		BitmapDrawable bd = (BitmapDrawable) icon;
		if (bd == null) {

		} else {
			Bitmap bitmap = bd.getBitmap();
			if (bitmap == null) {

			} else {
				// Added on every getView call, so drawing the same position twice puts its bitmap
				// in the list twice.
				listBitmap.add(bitmap);
			}

		}

		return itemView;
	}

	class Holder {
		// 用于存放列表每一行的控件
		ImageView appIcon;
		TextView appName;
		ImageView installFlag;
		ImageView selImage;

	}

	@Override
	public void onClick(View v) {

	}

}
