/*
 * Serves one page of at most 15 files as grid cells, each with a scaled-down preview, the file
 * name and a selection mark. The constructor and setItem copy page-sized slices of the full file
 * list. setPosition and clearPosition keep the set of marked positions, which getView turns into
 * the mark's background. As rows are first drawn, getView also appends a Gou record for each file
 * to this page's list in Constants.gouMap.
 */
package tv.priratix.app.file.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import tv.priratix.app.R;
import tv.priratix.app.network.Constants;

/**
 * 图片管理数据适配器
 */
public class ImageAdapter1 extends BaseAdapter implements View.OnClickListener {
	private List<Bitmap> listBitmap;
	private PackageManager pm;

	private List<File> homeApks;

	private List<File> apks;
	private Context context;
	private List<Object> paramsList;
	private int page;// 当前页面
	private static String TAG = "InstalledGridAdapter";
	private boolean isRefresh = false;
	public static final int APP_PAGE_SIZE = 15;
	Bitmap bm = null;
	private boolean isFristPosition = false;
	/**
	 * Marked positions; a position counts as marked when it is present as a key.
	 */
	private HashMap<Integer, Integer> gouMapto = null;
	private int positionJ = -1;

	public ImageAdapter1(List<File> homeApks, Context context, int page,
			boolean isRefresh) {
		this.page = page;
		this.context = context;
		this.homeApks = homeApks;
		pm = context.getPackageManager();
		this.isRefresh = isRefresh;
		positionJ = -1;
		apks = new ArrayList<File>();
		listBitmap = new ArrayList<Bitmap>();
		gouMapto = new HashMap<Integer, Integer>();
		// Page 2 copies indices 30 to 44, stopping early at the end of homeApks; a page past the
		// end leaves the adapter empty.
		int i = page * APP_PAGE_SIZE;
		for (int j = i + APP_PAGE_SIZE; i < homeApks.size() && i < j; i++) {
			apks.add(homeApks.get(i));
		}
	}

	/**
	 * Toggles the mark: the first call for a position marks it, and the next call unmarks it.
	 */
	public void setPosition(int position) {

		if (gouMapto.get(position) == null) {
			gouMapto.put(position, position);
		} else {
			gouMapto.remove(position);
		}
	}

	public void clearPosition() {
		gouMapto.clear();
	}

	/**
	 * Appends that page after the rows already held without clearing them, so positions continue:
	 * setItem(1) after page 0 adds positions 15 to 29.
	 */
	public void setItem(int page) {
		int i = page * APP_PAGE_SIZE;
		for (int j = i + APP_PAGE_SIZE; i < homeApks.size() && i < j; i++) {
			apks.add(homeApks.get(i));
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

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		paramsList = new ArrayList<Object>();
		if (convertView == null) {
			holder = new Holder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.img_view_item, null);
			holder.appIcon = (ImageView) convertView
					.findViewById(R.id.ivOfGVItem);
			holder.appName = (TextView) convertView
					.findViewById(R.id.tvOfGVItem);

			paramsList.add(holder);
			paramsList.add(apks);
			paramsList.add(page);
			// The tag is a list of holder, file list and page; a recycled view gets its holder
			// back through index 0.
			convertView.setTag(paramsList);
		} else {
			paramsList = (List<Object>) convertView.getTag();
			holder = (Holder) paramsList.get(0);
		}

		ImageView gouIv = (ImageView) convertView.findViewById(R.id.gou);
		
		if(gouMapto.get(position) == null){
			
			gouIv.setBackgroundResource(R.drawable.gou);
		}else{
			gouIv.setBackgroundResource(R.drawable.gou_se);
		}
		// Thumbnails are cached by position, with the list padded by nulls; a file that fails to
		// decode stays null and is decoded again on the next call.
		if (listBitmap.size() < position + 1 || listBitmap.get(position) == null) {
			BitmapFactory.Options op=new BitmapFactory.Options();
			op.inSampleSize = 10;
			op.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeFile(apks.get(position).getPath(), op);
			while (listBitmap.size() < position + 1) {
				listBitmap.add(null);
			}
			listBitmap.set(position, bm);
		}
		holder.appIcon.setImageBitmap(listBitmap.get(position));
		
		holder.appName.setText(apks.get(position).getName());
		// Records are appended only for positions beyond the highest seen, so each is added once
		// if rows are drawn in increasing order; position 0 never raises positionJ, so
		// isFristPosition guards it.
		if (position > positionJ) {
			Gou gou = new Gou();
			gou.displayName = apks.get(position).getName();
			gou.gou = gouIv;
			gou.tagGou = false;
			gou.path = apks.get(position).getAbsolutePath();

			Set<Integer> keySet = Constants.gouMap.keySet();
			Iterator<Integer> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				Integer nextPagePosition = iterator.next();
				// A record is added only if gouMap already holds a list for this page.
				if (nextPagePosition == page) {

					List<Gou> list = Constants.gouMap.get(nextPagePosition);
					if (position > 0) {
						list.add(gou);
						positionJ = position;
					} else if (!isFristPosition) {
						list.add(gou);
						isFristPosition = true;
					}
					break;
				}
			}
		}
		return convertView;

	}

	class Holder {
		ImageView appIcon;
		TextView appName;
	}

	@Override
	public void onClick(View v) {
	}

	public synchronized void clean() {
		if (listBitmap != null && listBitmap.size() > 0) {
			for (int i = 0; i < listBitmap.size(); i++) {
				Bitmap bit = listBitmap.get(i);
				if (bit != null && !bit.isRecycled()) {
				}
			}
		}
	}

}
