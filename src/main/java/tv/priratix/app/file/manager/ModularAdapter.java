/*
 * Supplies one grid cell per folder for ModularActivity, showing its name under a fixed icon with
 * a checkmark. Its own list apks grows in 18-item chunks taken from the full folder list: the
 * constructor copies the chunk for page, and setItem appends later chunks. getView registers each
 * newly drawn position as a Gou in Constants.modularMap under page, which is how the activity
 * reaches each cell's checkmark. The mark itself is drawn from gouMapto, the set of checked
 * positions maintained by setPosition and clearPosition.
 */
package tv.priratix.app.file.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import tv.priratix.app.R;
import tv.priratix.app.network.Constants;

public class ModularAdapter extends BaseAdapter implements View.OnClickListener {

	public static final int APP_PAGE_SIZE = 18;

	private static String TAG = "ModularAdapter";
	private List<File> homeApks;
	private int page;// 分页
	private Context context;
	private PackageManager pm;
	private List<File> apks;
	private List<Bitmap> listBitmap;
	private boolean isRefresh = false;
	private List<Object> paramsList;
	Bitmap bm = null;
	private boolean isFristPosition = false;
	/**
	 * Highest position already registered as a Gou; starts at -1.
	 */
	private int positionJ = -1;
	/**
	 * Used as a set: a position is checked when it is present as a key.
	 */
	private HashMap<Integer, Integer> gouMapto = null;
	/**
	 * When true, every drawn cell shows its checkmark. It is set from setItem's second argument.
	 */
	private boolean isFrist = false;

	public ModularAdapter(List<File> homeApks, Context context, int page,
			boolean isRefresh) {
		this.page = page;
		this.context = context;
		this.homeApks = homeApks;
		pm = context.getPackageManager();
		this.isRefresh = isRefresh;

		apks = new ArrayList<File>();
		listBitmap = new ArrayList<Bitmap>();
		gouMapto = new HashMap<Integer, Integer>();
		// Page 0 copies indices 0 to 17 and page 1 copies 18 to 35, with fewer entries at the end
		// of the list.
		int i = page * APP_PAGE_SIZE;
		int iEnd = i + APP_PAGE_SIZE;

		while (i < homeApks.size() && i < iEnd) {
			apks.add(homeApks.get(i));
			i++;
		}
	}

	public List<Bitmap> getListBitmap() {
		return listBitmap;
	}

	public void setListBitmap(List<Bitmap> listBitmap) {
		this.listBitmap = listBitmap;
	}

	/**
	 * Appends without checking for repeats, so each chunk must be requested once and in rising
	 * order, as onItemSelected does.
	 */
	public void setItem(int position, boolean isfor) {
		isFrist = isfor;
		int i = position * APP_PAGE_SIZE;
		int iEnd = i + APP_PAGE_SIZE;
		while (i < homeApks.size() && i < iEnd) {
			apks.add(homeApks.get(i));
			i++;
		}
	}

	public void setPosition(int position2) {
		// Toggles: a second call for the same position unchecks it.
		if (gouMapto.get(position2) == null) {
			gouMapto.put(position2, position2);
		} else {
			gouMapto.remove(position2);
		}
	}

	public void clearPosition() {
		gouMapto.clear();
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

	/**
	 * 更新显示大型文件的gridview的GridIcon和GirdName值相关变量
	 */
	@SuppressWarnings("unchecked")
	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			// The tag list holds the holder, the shared apks list and page; the activity's
			// onItemClick reads indexes 1 and 2.
			paramsList = new ArrayList<Object>();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.file_m_view_item, null);
			holder.appIcon = (ImageView) convertView
					.findViewById(R.id.mImagItem);
			holder.appName = (TextView) convertView
					.findViewById(R.id.mTextItem);
			paramsList.add(holder);
			paramsList.add(apks);
			paramsList.add(page);
			convertView.setTag(paramsList);
		} else {
			paramsList = (List<Object>) convertView.getTag();
			holder = (Holder) paramsList.get(0);
		}

		ImageView gouIv = (ImageView) convertView.findViewById(R.id.mgou);
		if (isFrist) {
			gouIv.setVisibility(View.VISIBLE);
			gouIv.setBackgroundResource(R.drawable.gou);
		}
		holder.appIcon.setBackgroundResource(R.drawable.file_icon);
		holder.appName.setText(apks.get(position).getName());

		// The mark follows gouMapto, so a recycled cell shows the state of its new position.
		if (gouMapto.get(position) == null) {
			gouIv.setBackgroundResource(R.drawable.gou);
		} else {
			gouIv.setBackgroundResource(R.drawable.gou_se);
		}

		// A position is registered only when it is higher than any registered before. Position 0
		// can be drawn again while positionJ is still -1, so isFristPosition lets it in only once.
		// Nothing is added unless the activity has put a list under page.
		if (position > positionJ) {
			Gou gou = new Gou();
			gou.displayName = apks.get(position).getName();
			gou.gou = gouIv;
			gou.tagGou = false;
			gou.path = apks.get(position).getAbsolutePath();

			Set<Integer> keySet = Constants.modularMap.keySet();
			for (Integer key : keySet) {
				if (key.intValue() == page) {
					List<Gou> list = Constants.modularMap.get(key);
					if (position > 0) {
						list.add(gou);
						positionJ = position;
					} else if (!isFristPosition) {
						list.add(gou);
						isFristPosition = true;
					}
				}
			}

		}

		return convertView;
	}

	@Override
	public void onClick(View arg0) {
	}

	class Holder {
		ImageView appIcon;
		TextView appName;
	}
}
