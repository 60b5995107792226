/*
 * A compound view that inflates one of three button layouts into itself, chosen by which
 * constructor runs, and exposes the image, label and container through getters. The Context and
 * AttributeSet paths use custombt, the int path uses custombt2, and the boolean path uses
 * custombt3.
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
public class Mcontroll extends LinearLayout
{
    public Mcontroll(Context context)
    {
        this(context, null);
    }

    /**
     * The int value is unused; it only routes to the constructor that inflates custombt2.
     */
    public Mcontroll(Context context, int defStyle)
    {
        this(context, null, defStyle);
    }

    private RelativeLayout layout1;

    private ImageView iv;

    private TextView tv;

    public Mcontroll(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custombt, this, true);

        iv = (ImageView) findViewById(R.id.iv);
        tv = (TextView) findViewById(R.id.tv);
        layout1 = (RelativeLayout) findViewById(R.id.mlayout);

    }

    /**
     * defStyle is not passed to super; only the layout choice differs from the two-argument
     * constructor.
     */
    public Mcontroll(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custombt2, this, true);

        iv = (ImageView) findViewById(R.id.iv);
        tv = (TextView) findViewById(R.id.tv);
        layout1 = (RelativeLayout) findViewById(R.id.mlayout);

    }

    /**
     * A primitive boolean cannot widen to int, so this call boxes flag and resolves to the Boolean
     * constructor.
     */
    public Mcontroll(Context context, boolean flag)
    {
        this(context, null, flag);
    }

    /**
     * The Boolean value is unused. The container is looked up as mlayout3, and tv is never
     * assigned, so getTextview returns null for views built this way.
     */
    public Mcontroll(Context context, AttributeSet attrs, Boolean lag)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custombt3, this, true);
        iv = (ImageView) findViewById(R.id.iv);
        layout1 = (RelativeLayout) findViewById(R.id.mlayout3);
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
