package tv.priratix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Vertical scroller around the result grids (allappRl and its like). The grids grow page by page
 * while focus moves down, and a rebuild scrolls it back with scrollTo(0, 0).
 */
public class LbScrollView extends ScrollView {

	public LbScrollView(Context context) {
		super(context);
	}

	public LbScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LbScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
