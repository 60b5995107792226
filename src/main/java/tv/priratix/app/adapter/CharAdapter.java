/*
 * Lists Apk entries as numbered charitem rows whose side image is coloured by the col value fixed
 * at construction. A new row gets a tag list of its holder and this adapter's copy of the list. A
 * recycled row reads its holder back from index 0 of that tag, so only the colour and label are
 * set again.
 */
package tv.priratix.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.config.Apk;

public class CharAdapter extends BaseAdapter {

	private ArrayList<Apk> ary;

	private Context cx;

	private List<Object> pramasList;

	/**
	 * Read by getView for every row: 1 gives blue, 2 gives green, and any other value, including
	 * the default 0, gives orange.
	 */
	private int whatcol = 0;;

	public CharAdapter(Context cx, List<Apk> alllist, int col) {
		this.cx = cx;
		this.whatcol = col;

		ary = new ArrayList<Apk>();
		for (int i = 0; i < alllist.size(); i++) {
			ary.add(alllist.get(i));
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
		// Reassigned on each call, so after getView it refers to the tag list of the row drawn
		// last.
		pramasList = new ArrayList<Object>();
		if (contentViews == null) {
			_ViewHoder = new ViewHoder();
			contentViews = LayoutInflater.from(cx).inflate(R.layout.charitem,
					null);
			_ViewHoder.data = (TextView) contentViews
					.findViewById(R.id.charitem_but);
			_ViewHoder.img = (ImageView) contentViews
					.findViewById(R.id.charitem_img);
			pramasList.add(_ViewHoder);
			pramasList.add(ary);
			contentViews.setTag(pramasList);
		} else {
			pramasList = (List<Object>) contentViews.getTag();
			_ViewHoder = (ViewHoder) pramasList.get(0);
		}
		if (whatcol == 1) {
			_ViewHoder.img.setBackgroundResource(R.color.blues);
		} else if (whatcol == 2) {
			_ViewHoder.img.setBackgroundResource(R.color.greens);
		} else {
			_ViewHoder.img.setBackgroundResource(R.color.oranges);
		}
		// The label is five spaces, the one-based number and the name: position 0 with apkName
		// "Mail" shows "     1.Mail".
		_ViewHoder.data.setText("     " + (position + 1) + "."
				+ ary.get(position).apkName);

		return contentViews;
	}

	private final class ViewHoder {
		TextView data = null;
		ImageView img = null;
	}
}
