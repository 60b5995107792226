/*
 * A grid container that places its children in rows of six. onMeasure measures each child, and
 * onLayout places them once only, guarded by the controll flag. Each row starts at left 140 and
 * steps right by each child's measured width.
 */
package tv.priratix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class Mgridview extends ViewGroup
{

    // children are positioned only on the first layout pass
    private boolean controll = false;

    public Mgridview(Context context)
    {
        super(context);
    }

    public Mgridview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if (!controll)
        {
            // The initial 200 is never used, because child 0 always starts a row and resets left
            // to 140.
            int left = 200;
            int top = 10;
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
                if ((i + 1) % 6 == 1)
                {
                    left = 140;
                }
                else
                {
                    left += childwidth;
                }
                int num = (i / 6);
                if ((i % 6) == 0)
                {
                    // With 150 by 100 children, row 0 spans left 140 to 890 at top -10, so it
                    // starts 10 pixels above the grid, and row 1 starts at top 90.
                    top = childheight * num - 10;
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
            mview.measure(widthMeasureSpec / 6, heightMeasureSpec / 3);
        }
    }

}
