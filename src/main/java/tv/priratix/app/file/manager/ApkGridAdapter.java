package tv.priratix.app.file.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import tv.priratix.app.R;
import tv.priratix.app.config.AppInfoData;
import tv.priratix.app.network.Constants;

/**
 * Grid of local package files for InstallPackageManageActivity. Loads one block of 15 (three rows
 * of five) at a time and registers a Gou per cell in Constants.gouMap for the check marks.
 */
public class ApkGridAdapter extends BaseAdapter {

	/**
	 * Items per loaded block: three rows of the activity's five columns.
	 */
	public static final int APP_PAGE_SIZE = 15;

	private List<AppInfoData> homeApks;
	private int page;// 分页
	private Context context;
	private List<AppInfoData> apks;
	private boolean isRefresh = false;
	private List<Object> paramsList;
	private boolean isFristPosition = false;
	private int positionJ = -1;
	private HashMap<Integer, Integer> gouMapto = null;
	private boolean isFrist = false;

	public ApkGridAdapter(List<AppInfoData> homeApks, Context context, int page,
			boolean isRefresh) {
		this.page = page;
		this.context = context;
		this.homeApks = homeApks;
		this.isRefresh = isRefresh;

		apks = new ArrayList<AppInfoData>();
		gouMapto = new HashMap<Integer, Integer>();
		int i = page * APP_PAGE_SIZE;
		int iEnd = i + APP_PAGE_SIZE;
		while (i < homeApks.size() && i < iEnd) {
			apks.add(homeApks.get(i));
			i++;
		}
	}

	/**
	 * Appends the block of the given page after what is already loaded. isfor shows the check
	 * boxes on the cells drawn from now on.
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

	/**
	 * Toggles the check mark kept for a position, so a redrawn cell shows it again.
	 */
	public void setPosition(int position2) {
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

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			paramsList = new ArrayList<Object>();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.file_apk_view_item, null);
			holder.appIcon = (ImageView) convertView.findViewById(R.id.appicon);
			holder.appName = (TextView) convertView.findViewById(R.id.appname);
			holder.installFlag = (ImageView) convertView
					.findViewById(R.id.instaltag);
			holder.gou = (ImageView) convertView.findViewById(R.id.gou);
			// onItemClick reads 1 as the list, 2 the selected flag, 3 the package path and 4 the
			// page; 2 and 3 are set again below for the position now shown.
			paramsList.add(holder);
			paramsList.add(apks);
			paramsList.add(false);
			paramsList.add(null);
			paramsList.add(page);
			convertView.setTag(paramsList);
		} else {
			paramsList = (List<Object>) convertView.getTag();
			holder = (Holder) paramsList.get(0);
		}
		AppInfoData info = apks.get(position);
		paramsList.set(2, info.isSel());
		paramsList.set(3, info.getApppath());

		holder.appIcon.setImageDrawable(info.getAppicon());
		holder.appName.setText(info.getAppname());
		// Packages not installed yet carry the flag.
		if (info.isInstal()) {
			holder.installFlag.setVisibility(View.INVISIBLE);
		} else {
			holder.installFlag.setVisibility(View.VISIBLE);
			holder.installFlag.setBackgroundResource(R.drawable.file_noinst_flag);
		}

		ImageView gouIv = holder.gou;
		if (isFrist) {
			gouIv.setVisibility(View.VISIBLE);
		}
		if (gouMapto.get(position) == null) {
			gouIv.setBackgroundResource(R.drawable.gou);
		} else {
			gouIv.setBackgroundResource(R.drawable.gou_se);
		}

		// One Gou per position, appended in position order so the page list index equals the
		// grid position. Position 0 never advances positionJ, so isFristPosition guards it.
		if (position > positionJ) {
			Gou gou = new Gou();
			gou.displayName = info.getAppname();
			gou.gou = gouIv;
			gou.tagGou = false;
			gou.path = info.getApppath();
			gou.packageName = info.getApppackage();

			Set<Integer> keySet = Constants.gouMap.keySet();
			for (Integer key : keySet) {
				if (key.intValue() == page) {
					List<Gou> list = Constants.gouMap.get(key);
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

	class Holder {
		ImageView appIcon;
		TextView appName;
		ImageView installFlag;
		ImageView gou;
	}
}
