/*
 * Serves a list of prebuilt views to a list widget. addData appends a view, getView returns the
 * stored view for a position and ignores convertView, and clearData empties the list and asks the
 * widget to redraw.
 */
package tv.priratix.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends BaseAdapter {
    private List<View> pageViews = new ArrayList<>();

    @Override // android.widget.Adapter
    public int getCount() {
        return this.pageViews.size();
    }

    public void addData(View view) {
        this.pageViews.add(view);
    }

    public void clearData() {
        this.pageViews.clear();
        // The redraw follows the clear so the widget stops asking for positions that no longer
        // exist.
        super.notifyDataSetChanged();
    }

    @Override // android.widget.Adapter
    public Object getItem(int index) {
        return this.pageViews.get(index);
    }

    @Override // android.widget.Adapter
    public long getItemId(int index) {
        return index;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View imageView = this.pageViews.get(position);
        return imageView;
    }
}
