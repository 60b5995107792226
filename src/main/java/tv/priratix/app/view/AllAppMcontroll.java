/*
 * A LinearLayout that inflates the allapp_custombt layout into itself and keeps handles to its
 * icon, label and container, so callers fill the item through the getters. Each constructor
 * inflates that same layout and looks up the same three child views by id.
 */
package tv.priratix.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.priratix.app.R;

@SuppressLint("NewApi")
public class AllAppMcontroll extends LinearLayout
{
    public AllAppMcontroll(Context context)
    {
        this(context, null);
    }

    public AllAppMcontroll(Context context, int defStyle)
    {
        this(context, null, defStyle);
    }

    private RelativeLayout layout1;

    private ImageView iv;

    private TextView tv;

    public AllAppMcontroll(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Passing true attaches the inflated layout as a child of this view, which is why
        // findViewById on this view finds the children right after.
        LayoutInflater.from(context).inflate(R.layout.allapp_custombt, this, true);

        iv = (ImageView) findViewById(R.id.iv);
        tv = (TextView) findViewById(R.id.tv);
        layout1 = (RelativeLayout) findViewById(R.id.mlayout);

    }

    /**
     * defStyle is not passed to super, so this builds the same view as the two-argument
     * constructor.
     */
    public AllAppMcontroll(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.allapp_custombt, this, true);

        iv = (ImageView) findViewById(R.id.iv);
        tv = (TextView) findViewById(R.id.tv);
        layout1 = (RelativeLayout) findViewById(R.id.mlayout);
    }

    public ImageView getImageview()
    {
        return iv;
    }

    public TextView getTextview()
    {
        return tv;
    }

    public RelativeLayout getlayout1()
    {
        return layout1;
    }

}
