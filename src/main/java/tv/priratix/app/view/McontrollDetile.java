/*
 * A LinearLayout that inflates detile_gridview_item into itself and exposes its foreground and
 * background ImageViews. Whichever constructor runs, construction ends in the two-argument
 * constructor, so both getters work as soon as the object exists.
 */
package tv.priratix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tv.priratix.app.R;

public class McontrollDetile extends LinearLayout {
	private ImageView mImageView;
	private ImageView mImageViewBG;

	public McontrollDetile(Context context) {
		this(context, null);
	}

	/**
	 * The int and boolean arguments are passed on, but the three-argument constructors drop them,
	 * so they change nothing about the view.
	 */
	public McontrollDetile(Context context, int go) {
		this(context, null, go);
	}

	public McontrollDetile(Context context, boolean bo) {
		this(context, null, Boolean.valueOf(bo));
	}

	public McontrollDetile(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public McontrollDetile(Context context, AttributeSet attrs, Boolean boo) {
		this(context, attrs);
	}

	/**
	 * All constructors chain here and inflate detile_gridview_item.
	 */
	public McontrollDetile(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attaching to this view makes the layout's views its children, which is why findViewById
		// on this view finds them on the next lines.
		LayoutInflater.from(context).inflate(R.layout.detile_gridview_item, this, true);
		this.mImageView = ((ImageView) findViewById(R.id.detilegi));
		this.mImageViewBG = ((ImageView) findViewById(R.id.detilegibg));
	}

	public ImageView getImageview() {
		return this.mImageView;
	}

	public ImageView getImageviewBG() {
		return this.mImageViewBG;
	}

}
