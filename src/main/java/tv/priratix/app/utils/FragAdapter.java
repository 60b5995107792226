package tv.priratix.app.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of fragments, one page each. It keeps its own copy of the list: the
 * caller removes a tab from its list and then from here with remoFrag, followed by
 * notifyDataSetChanged.
 */
public class FragAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments;

	public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = new ArrayList<Fragment>(fragments);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * Drops the page at position; the pages after it move up by one.
	 */
	public void remoFrag(int position) {
		fragments.remove(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// A removed fragment is destroyed; the others move to their new index.
		int position = fragments.indexOf(object);
		if (position < 0) {
			return PagerAdapter.POSITION_NONE;
		}
		return position;
	}
}
