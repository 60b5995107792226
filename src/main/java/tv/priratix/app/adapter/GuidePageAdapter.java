package tv.priratix.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over prebuilt views, one page each. addData does not notify; call
 * notifyDataSetChanged after adding, unlike clearData.
 */
public class GuidePageAdapter extends PagerAdapter {

	private List<View> pageViews = new ArrayList<View>();

	public GuidePageAdapter() {
	}

	/**
	 * Pages over the caller's own list: views it adds later show after notifyDataSetChanged.
	 */
	public GuidePageAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	public void addData(View view) {
		pageViews.add(view);
	}

	public void clearData() {
		pageViews.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Views no longer in the list (after clearData) are taken off the pager.
		int position = pageViews.indexOf(object);
		if (position < 0) {
			return POSITION_NONE;
		}
		return position;
	}
}
