package tv.priratix.app.file.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, each one screen wide and as high as the layout, and shows one
 * screen at a time. When focus goes into a child, the layout slides to that child's screen.
 */
public class ScrollLayout extends ViewGroup {

	private Scroller mScroller;
	/** Index of the screen being shown. */
	private int mCurScreen = 0;
	private OnScreenChangeListener onScreenChangeListener;

	/** Told the screen's index each time the layout moves to a screen (util.PageControlView). */
	public interface OnScreenChangeListener {
		void onScreenChange(int currentIndex);
	}

	public ScrollLayout(Context context) {
		super(context);
		mScroller = new Scroller(context);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int count = getChildCount();
		// Every child gets exactly one screen, whatever LayoutParams it was added with.
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(
					MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		if (mCurScreen >= count) {
			mCurScreen = 0;
		}
		// A new size or child set puts the current screen back in place, unless a slide runs.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		snapToScreen(indexOfChild(child));
	}

	/**
	 * Slides to the given screen, taking 2 ms per pixel of distance.
	 */
	private void snapToScreen(int whichScreen) {
		if (whichScreen < 0 || whichScreen >= getChildCount()) {
			return;
		}
		mCurScreen = whichScreen;
		if (onScreenChangeListener != null) {
			onScreenChangeListener.onScreenChange(whichScreen);
		}
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	public int getCurrentScreenIndex() {
		return mCurScreen;
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		onScreenChangeListener = listener;
	}
}
