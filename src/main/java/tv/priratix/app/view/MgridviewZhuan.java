/*
 * A grid container that places its children in rows of three, each row starting at left 50.
 * onMeasure measures each child, and onLayout places them only on its first call, because controll
 * is then set and later passes do nothing.
 */
package tv.priratix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MgridviewZhuan extends ViewGroup
{

    // children are positioned only on the first layout pass
    private boolean controll = false;

    public MgridviewZhuan(Context context)
    {
        super(context);
    }

    public MgridviewZhuan(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if (!controll)
        {
            int left = 50;
            // The starting top of 1 is only a placeholder, since child 0 always recomputes top.
            int top = 1;
            int childcount = getChildCount();
            for (int i = 0; i < childcount; i++)
            {
                View mview = getChildAt(i);
                mview.setFocusable(true);
                mview.setFocusableInTouchMode(true);
                // Children are made focusable before this check. A GONE child keeps its index for
                // row breaks but does not advance left.
                if (mview.getVisibility() == GONE)
                {
                    continue;
                }
                int childheight = mview.getMeasuredHeight();
                int childwidth = mview.getMeasuredWidth();
                if ((i + 1) % 3 == 1)
                {
                    left = 50;
                }
                else
                {
                    left += childwidth;
                }
                int num = (i / 3);
                if ((i % 3) == 0)
                {
                    // With 200 by 120 children, row 0 sits at top 1 with left 50, 250 and 450, and
                    // row 1 moves to top 121.
                    top = childheight * num + 1;
                }
                mview.layout(left, top, left + childwidth, top + childheight);

            }
            controll = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childcount = getChildCount();
        for (int i = 0; i < childcount; i++)
        {
            View mview = getChildAt(i);
            mview.measure(widthMeasureSpec / 3, heightMeasureSpec / 2);
        }
    }

}
