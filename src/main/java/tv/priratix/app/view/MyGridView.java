package tv.priratix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that draws the current item last, so its highlight frame and zoom lie over its
 * neighbours instead of under the next cell.
 */
public class MyGridView extends GridView {

	/** Adapter position of the item drawn on top. */
	private int currentPosition = 0;

	public MyGridView(Context context) {
		super(context);
		setChildrenDrawingOrderEnabled(true);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChildrenDrawingOrderEnabled(true);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setChildrenDrawingOrderEnabled(true);
	}

	public void setCurrentPosition(int position) {
		currentPosition = position;
		invalidate();
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Child index of the current item; the children start at the first visible position.
		int current = currentPosition - getFirstVisiblePosition();
		if (current < 0 || current >= childCount) {
			return i;
		}
		if (i == childCount - 1) {
			return current;
		}
		if (i >= current) {
			return i + 1;
		}
		return i;
	}
}
