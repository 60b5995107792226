/*
 * Shows WriApk entries as listvv rows with the installed package's icon, the entry's name and a
 * delete button, drawing a new row on every call. selectPic picks the row whose button gets the
 * selected delete image, and only while UnInstallActivity.gos is 2; all other rows show the plain
 * image. tags names the row removeTop drops, so callers set it through settop and then redraw
 * through refresh or setNotifyDataChange.
 */
package tv.priratix.app.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.config.WriApk;
import tv.priratix.app.ui.UnInstallActivity;

public class ListAdapter extends BaseAdapter {

	private ArrayList<WriApk> ary;

	private Context cx;
	
	/**
	 * -1 so no row shows the selected delete image until setNotifyDataChange picks one.
	 */
	private int selectPic = -1;

	/**
	 * Index of the row that removeTop removes. It stays -1 until settop is called.
	 */
	public int tags = -1;
	

	public ListAdapter(Context cx, List<WriApk> alllist) {
		this.cx = cx;

		ary = new ArrayList<WriApk>();
		// A copy, so removeTop changes only this adapter's list and leaves the caller's list as it
		// was.
		for (int i = 0; i < alllist.size(); i++) {
			ary.add(alllist.get(i));
		}
	}
	
	public void settop(int bug) {
		tags = bug;
	}

	public int gettop() {
		return tags;
	}

	public int getCount() {
		return ary.size();
	}

	public Object getItem(int position) {
		return ary.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
public void setNotifyDataChange(int id) {
	selectPic = id;
	super.notifyDataSetChanged();
}
public void refresh(){
	super.notifyDataSetChanged();
}
	/**
	 * Removes by index, so settop must have set a valid position; -1 or past the end throws. No
	 * redraw follows, so call refresh or setNotifyDataChange.
	 */
	public void removeTop() {
		ary.remove(tags);
	}

	public View getView(int position, View contentViews, ViewGroup parent) {
		ViewHoder _ViewHoder = null;
		// 每次都重新创建视图，不复用 contentViews
		View titleViews = null;
		if (titleViews == null) {
			_ViewHoder = new ViewHoder();
			titleViews = LayoutInflater.from(cx).inflate(R.layout.listvv, null);
			_ViewHoder.iv = (ImageView) titleViews.findViewById(R.id.appicon);
			_ViewHoder.name = (TextView) titleViews.findViewById(R.id.appname);
			_ViewHoder.but = (ImageButton) titleViews.findViewById(R.id.appbut);
			// Keeps the button from taking focus, so focus and item clicks stay with the list row.
			_ViewHoder.but.setFocusable(false);
			titleViews.setTag(_ViewHoder);
		} else {
			_ViewHoder = (ViewHoder) titleViews.getTag();
		}

		// The icon is looked up by packageName; if that package is not installed, the exception is
		// caught, the layout's default icon stays and the name is still set.
		PackageManager pm = cx.getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(
					ary.get(position).packageName,
					PackageManager.GET_META_DATA);
			Drawable dinfo = pm.getApplicationIcon(info);
			_ViewHoder.iv.setImageDrawable(dinfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		_ViewHoder.name.setText(ary.get(position).name);
		if(selectPic==position){
			
			if(UnInstallActivity.gos==2){
				_ViewHoder.but.setBackgroundResource(R.drawable.sfdelete_se);
			}else{
				_ViewHoder.but.setBackgroundResource(R.drawable.sfdelete);
			}
		}else{
			_ViewHoder.but.setBackgroundResource(R.drawable.sfdelete);
		}
		return titleViews;
	}

	private final class ViewHoder {
		ImageView iv = null;// 图标
		TextView name = null;// 名称
		ImageButton but = null;
	}

}
