/*
 * A grid container that places its children in rows of four, each child sized to a quarter of the
 * grid's width and a third of its height. onMeasure sizes every child. onLayout then places them
 * on its first call only, because the controll flag blocks later passes, so children added after
 * that pass are not positioned here.
 */
package tv.priratix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class Mana_GridView extends ViewGroup
{

    // children are positioned only on the first layout pass
    private boolean controll = false;

    public Mana_GridView(Context context)
    {
        super(context);
    }

    public Mana_GridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if (!controll)
        {
            // The starting left of 20 is never used, since child 0 always starts a row and resets
            // left to 0.
            int left = 20;
            int top = 10;
            int childcount = getChildCount();
            for (int i = 0; i < childcount; i++)
            {
                View mview = getChildAt(i);
                mview.setFocusable(true);
                mview.setFocusableInTouchMode(true);
                // Focusability is set before this check, so GONE children are made focusable too.
                // A skipped child still counts in i, so row breaks follow child indices, but left
                // does not advance for it and the next child takes its column.
                if (mview.getVisibility() == GONE)
                {
                    continue;
                }
                int childheight = mview.getMeasuredHeight();
                int childwidth = mview.getMeasuredWidth();
                if ((i + 1) % 4 == 1)
                {
                    left = 0;
                }
                else
                {
                    left += childwidth;
                }
                int num = (i / 4);
                if ((i % 4) == 0)
                {
                    // Example with 100-pixel children: i = 0 to 3 sit at top 10 with left 0, 100,
                    // 200 and 300, and i = 4 starts a new row at left 0, top 110.
                    top = childheight * num + 10;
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
            // a quarter of the width and a third of the height, in the grid's own measure mode
            mview.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 4, MeasureSpec.getMode(widthMeasureSpec)),
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) / 3, MeasureSpec.getMode(heightMeasureSpec)));
        }
    }

}
