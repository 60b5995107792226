/*
 * Binds a list of ChouJiangPeopleBean winners to rows of the choujiang_zhongjiang layout for a
 * ListView. Each row shows an entry's prize name and its getTel value. The list is kept by
 * reference, so changes the caller makes to it appear after the view refreshes.
 */
package tv.priratix.app.choujiang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.priratix.app.R;

/**
 * 适配器
 *
 */
public class ChouJiangPeoopleAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 中将人 数据
     */
    private List<ChouJiangPeopleBean> datas;

    public ChouJiangPeoopleAdapter(Context context, List<ChouJiangPeopleBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int postion) {
        // The row position doubles as its id, so ids only stay tied to an entry while the list
        // order is unchanged.
        return postion;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == viewHolder) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.choujiang_zhongjiang, null);
            viewHolder.tv_people_jiangpin = (TextView) convertView.findViewById(R.id.tv_choujiang_jiangpin);
            viewHolder.tv_people_name = (TextView) convertView.findViewById(R.id.tv_choujiang_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The prize name goes in the first text view and the getTel value in the second, both read
        // from the same list entry.
        viewHolder.tv_people_jiangpin.setText(datas.get(position).getPrizeName());
        viewHolder.tv_people_name.setText(datas.get(position).getTel());

        return convertView;
    }

    /**
     * Holds the two text views looked up in an inflated row and stored as that row's tag.
     */
    public class ViewHolder {
        TextView tv_people_jiangpin;
        TextView tv_people_name;
    }

}
