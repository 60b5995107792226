/*
 * Binds a caller-supplied list of app entries to rows from the all_video_item layout, with a
 * holder cached in each row's tag. For each row it loads the logo through the shared BitmapUtils
 * from Api.COVER_BASE_URL2 joined to the entry's logo path. It then sets the name and labels the
 * action as open or not installed, depending on whether the package manager finds the package
 * name.
 */
package tv.priratix.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.android.logsdk.TvLogger;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.entity.VideoAppInfo;
import tv.priratix.app.network.Api;

public class VideoAdapter extends BaseAdapter {
    private BitmapUtils fbs;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<VideoAppInfo> weekAppList = null;

    @SuppressLint({"UseSparseArrays"})
    public VideoAdapter(Context mContext, BitmapUtils fbs, List<VideoAppInfo> weekAppList) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.fbs = fbs;
        // The list is kept by reference, so it must be non-null before getCount runs, and changes
        // the caller makes show on the next redraw.
        this.weekAppList = weekAppList;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.weekAppList.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.weekAppList.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int index) {
        return index;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.all_video_item, null);
            viewHolder.appIcion = (ImageView) convertView.findViewById(R.id.search_appicoin);
            viewHolder.appName = (TextView) convertView.findViewById(R.id.search_appname);
            viewHolder.down = (TextView) convertView.findViewById(R.id.search_down);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        this.fbs.display(viewHolder.appIcion, String.valueOf(Api.COVER_BASE_URL2) + this.weekAppList.get(position).appLogoPath);
        viewHolder.appName.setText(this.weekAppList.get(position).appName);
        // The install check runs on every bind, so the package manager is queried once per row
        // drawn.
        if (isInstall(this.weekAppList.get(position).packageName)) {
            viewHolder.down.setText("打开");
        } else {
            viewHolder.down.setText("未安装");
        }
        return convertView;
    }

    private boolean isInstall(String packagename) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws when the package is not installed. The catch logs the
            // exception and leaves packageInfo null.
            packageInfo = this.mContext.getPackageManager().getPackageInfo(packagename, 1);
        } catch (Exception e) {
            TvLogger.exception(e, "判断应用是否已安装");
            e.printStackTrace();
        }
        // Any failure, not only an absent package, yields false, so the row reads not installed.
        if (packageInfo == null) {
            return false;
        }
        return true;
    }

    class ViewHolder {
        public ImageView appIcion;
        public TextView appName;
        public TextView down;
    }
}
