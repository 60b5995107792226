/*
 * Binds ZhongJiangBean entries to choujiang_zhongjiang rows, with getTv_name in the first text
 * view and the prize name in the second. Both texts are white, and the first is enlarged and
 * indented.
 */
package tv.priratix.app.choujiang;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.priratix.app.R;

/**
 * 适配器
 */
public class ZhongJiangAdapter extends BaseAdapter {
	/** 上下文*/
	private Context context;
	/** 数据*/
	private List<ZhongJiangBean> datas;

	public ZhongJiangAdapter(Context context, List<ZhongJiangBean> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int po) {
		return datas.get(po);
	}

	@Override
	public long getItemId(int po) {
		// The position serves as the id.
		return po;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A newly inflated row gets its holder as a tag, so reused rows skip the view lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.choujiang_zhongjiang, null);
			viewHolder.tv_choujiang_jiangpin = (TextView) convertView
					.findViewById(R.id.tv_choujiang_jiangpin);
			viewHolder.tv_choujiang_name = (TextView) convertView
					.findViewById(R.id.tv_choujiang_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Styling is applied on every bind, so reused rows always get the same look. Size 20 is in
		// scale-independent pixels.
		viewHolder.tv_choujiang_jiangpin.setTextSize(20);
		viewHolder.tv_choujiang_jiangpin.setTextColor(Color.WHITE);
		viewHolder.tv_choujiang_name.setTextColor(Color.WHITE);
		// New wrap-content params with a left margin of 100 pixels, not dp, replace the first
		// view's params; they are LinearLayout params, matching a LinearLayout parent.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setMargins(100, 0, 0, 0);
		viewHolder.tv_choujiang_jiangpin.setLayoutParams(layout);
		viewHolder.tv_choujiang_jiangpin.setText(datas.get(position).getTv_name());
		viewHolder.tv_choujiang_name.setText(datas.get(position).getPrizeName());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_choujiang_name;
		public TextView tv_choujiang_jiangpin;
	}

}
