/*
 * Binds a list of comment records to rows inflated from the say_mark layout, and keeps each row's
 * ViewHolder in its tag for reuse. setDate swaps in a new list, and the two setNotify methods
 * store an id or position and ask the attached widget to redraw. Each row shows a score image, the
 * comment text, a time and a user name, with fallback text where fields are null. destroy cancels
 * pending BitmapUtils work and clears the stored list.
 */
package tv.priratix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.entity.ApkPingLunBean;

public class SayAdapter extends BaseAdapter {
    private Context context;
    private List<ApkPingLunBean> datas;
    /**
     * Both markers start at -1 until a setNotify call stores a value.
     */
    private int isSelect = -1;
    private int isClick = -1;
    /**
     * Created per adapter from the context, so destroy can cancel only this adapter's image work.
     */
    private BitmapUtils th;

    public SayAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
        this.th = new BitmapUtils(this.context);
    }

    /**
     * Keeps the given list object itself and does not notify, so a redraw has to be requested
     * separately.
     */
    public void setDate(List<ApkPingLunBean> list) {
        this.datas = list;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.datas.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.datas.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    public void setNotifyDataChange(int sid) {
        this.isSelect = sid;
        super.notifyDataSetChanged();
    }

    public void setNotifyItemSelected(int position) {
        this.isClick = position;
        super.notifyDataSetChanged();
    }

    public void destroy() {
        this.th.cancel();
        // Clears the list object last handed to setDate, since the adapter holds that object
        // directly.
        this.datas.clear();
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The first use inflates the row and caches its child views in a holder on the tag.
        // Recycled rows fetch that holder instead of searching the views again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.say_mark, null);
            viewHolder.time_data = (TextView) convertView.findViewById(R.id.time_data);
            viewHolder.rb = (ImageView) convertView.findViewById(R.id.iv_pinglun_score);
            viewHolder.tv_userInfo = (TextView) convertView.findViewById(R.id.tv_userinfo);
            viewHolder.tv_say = (TextView) convertView.findViewById(R.id.tv_pinglun_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null entry skips all binding, so the row keeps whatever a recycled view last showed.
        if (this.datas.get(position) != null) {
            if (this.datas.get(position).getScore() != null) {
                // The score arrives as text. A non-numeric value, like numbers outside 1 to 5,
                // leaves the recycled row's previous image.
                int score;
                try {
                    score = Integer.parseInt(this.datas.get(position).getScore());
                } catch (NumberFormatException e) {
                    // For example, "4" parses to 4 and picks the fourth score image, while "abc"
                    // becomes 0, which matches no case.
                    score = 0;
                }
                switch (score) {
                    case 1:
                        viewHolder.rb.setImageResource(R.drawable.commentscore1);
                        break;
                    case 2:
                        viewHolder.rb.setImageResource(R.drawable.commentscore2);
                        break;
                    case 3:
                        viewHolder.rb.setImageResource(R.drawable.commentscore3);
                        break;
                    case 4:
                        viewHolder.rb.setImageResource(R.drawable.commentscore4);
                        break;
                    case 5:
                        viewHolder.rb.setImageResource(R.drawable.commentscore5);
                        break;
                }
            } else {
                // A missing score shows the same image as a score of 5.
                viewHolder.rb.setImageResource(R.drawable.commentscore5);
            }
            // A null comment shows empty text.
            if (this.datas.get(position).getComment() != null) {
                viewHolder.tv_say.setText(this.datas.get(position).getComment());
            } else {
                viewHolder.tv_say.setText("");
            }
            // A null time or the all-zero timestamp shows the fixed early-comment label instead of
            // the raw value.
            if (this.datas.get(position).getUpdatetime() == null || this.datas.get(position).getUpdatetime().equals("0000-00-00 00:00:00")) {
                viewHolder.time_data.setText("早期评论");
            } else {
                viewHolder.time_data.setText(this.datas.get(position).getUpdatetime());
            }
            // A null user name shows the fixed guest label.
            if (this.datas.get(position).getUsername() == null) {
                viewHolder.tv_userInfo.setText("游客");
            } else {
                viewHolder.tv_userInfo.setText(this.datas.get(position).getUsername());
            }
            return convertView;
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView iv_say_bg;
        private ImageView rb;
        public int score;
        public TextView time_data;
        public TextView tv_say;
        public TextView tv_userInfo;
    }
}
