/*
 * Inflates video_item into this LinearLayout and exposes its text, image, background image and
 * inner RelativeLayout. The int and Boolean constructors drop their extra argument and chain to
 * the two-argument one, which inflates and looks up the children, so the getters and setlls work
 * once construction ends. setlls sizes the inner layout and sets its margins from an item's
 * position, taking positions in rows of four.
 */
package tv.priratix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.priratix.app.R;

public class VideoSerchMcontroll extends LinearLayout {

	private ImageView img;
	private ImageView vido_list_bg;
	private TextView tv;
	private RelativeLayout layout1;
	/**
	 * Pixel size used as the outer margin of the first and last item in a row, and as the top
	 * margin of the first row.
	 */
	private int distance1;

	public VideoSerchMcontroll(Context context) {
		this(context, null);
	}

	public VideoSerchMcontroll(Context context, int go) {
		this(context, null, go);
	}

	public VideoSerchMcontroll(Context context, boolean bo) {
		this(context, null, Boolean.valueOf(bo));
	}

	public VideoSerchMcontroll(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public VideoSerchMcontroll(Context context, AttributeSet attrs, Boolean boo) {
		this(context, attrs);
	}

	public VideoSerchMcontroll(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.video_item, this, true);
		this.tv = ((TextView) findViewById(R.id.tvdeo));
		this.img = ((ImageView) findViewById(R.id.imgdeo));
		this.vido_list_bg = ((ImageView) findViewById(R.id.vido_list_bg));
		this.layout1 = (RelativeLayout) findViewById(R.id.mlayoutdeo);
		distance1 = (int) getResources().getDimension(R.dimen.AppSerchMcontroll_distance2);
	}

	public ImageView getImg() {
		return this.img;
	}
	public ImageView getImgBg() {
		return this.vido_list_bg;
	}

	public TextView getTextview() {
		return this.tv;
	}

	public RelativeLayout getlayout1() {
		return this.layout1;
	}
	/**
	 * When startnum is 0 or less, positions 0 to 3 form the first row and also get distance1 as
	 * their top margin; otherwise only position % 4 matters, so position 6 gives column 2 with
	 * left 5 and right 0.
	 */
	public void setlls(int startnum, int position) {
		if (startnum > 0) {
			setPosition(position % 4);
		}else{
			if (position <=3) {
				if (position==0) {
					setlayout(distance1, distance1, 0, 5);
				}else if (position==1) {
					setlayout(5, distance1, 0, 5);
				}else if (position==2) {
					setlayout(5, distance1, 0, 5);
				}else if (position==3) {
					setlayout(0, distance1, distance1, 5);
				}
			} else {
				setPosition(position % 4);
			}

		}

	}

	private void setPosition(int postion) {
		switch (postion) {
		case 0:// 左边缩进
			setlayout(distance1, 0, 0, 5);
			break;
		case 1:
			setlayout(5, 0, 0, 5);
			break;
		case 2:
			setlayout(5, 0, 0, 5);
			break;
		case 3:// 右边缩进
			setlayout(0, 0, distance1, 5);
			break;
		}
	}

	/**
	 * Each call replaces the layout params, using the width and height from dimens, and the
	 * literal 5 values are raw pixels.
	 */
	public void setlayout(int left, int top, int right, int bottom) {
		int with = (int) getResources().getDimension(R.dimen.video_item_rl_width);
		int height = (int) getResources().getDimension(R.dimen.video_item_rl_height);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(with, height);// 宽度，高度
		lp.setMargins(left, top, right, bottom);// 左，上，右，下
		layout1.setLayoutParams(lp);
	}
}
