/*
 * Shows a list of Peoples prize records, one awarditem row per record with its time, phone and
 * prize name. The constructor copies the given list, so later changes to the caller's list do not
 * change the rows. getView inflates a new row on each call and fills its three text views from the
 * record at that position.
 */
package tv.priratix.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.config.Peoples;

public class AwardAdapter extends BaseAdapter {
		private ArrayList<Peoples> ary;

		private Context cx;

		public AwardAdapter(Context cx, List<Peoples> alllist) {
			this.cx = cx;
			ary = new ArrayList<Peoples>();
			for (int i = 0; i < alllist.size(); i++) {
				ary.add(alllist.get(i));
				// Logs the whole copied list after each addition, so a list of n records writes n
				// log lines.
				Log.d("ary", "" + ary);
			}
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

		public View getView(int position, View contentViews, ViewGroup parent) {
			ViewHoder _ViewHoder = null;
			// 每次都重新创建视图，不复用 contentViews
			View titleViews = null;
			if (titleViews == null) {
				_ViewHoder = new ViewHoder();
				titleViews = LayoutInflater.from(cx).inflate(R.layout.awarditem,
						null);
				_ViewHoder.data = (TextView) titleViews
						.findViewById(R.id.aw_data);
				_ViewHoder.phone = (TextView) titleViews
						.findViewById(R.id.phone);
				_ViewHoder.cont = (TextView) titleViews
						.findViewById(R.id.aw_what);
				// The tag holds only the holder, unlike the other adapters that store a list of
				// values.
				titleViews.setTag(_ViewHoder);
			} else {
				_ViewHoder = (ViewHoder) titleViews.getTag();
			}
			// data数据日期来自Peoples.time
			_ViewHoder.data.setText(ary.get(position).time + "");
			_ViewHoder.phone.setText(ary.get(position).tel);
			_ViewHoder.cont.setText(ary.get(position).prizeName);
			
			return titleViews;
		}
		private final class ViewHoder {
			TextView data = null;// 日期
			TextView cont = null;// 获得的奖品
			TextView phone = null;
		}
	}
