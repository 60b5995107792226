/*
 * A game-list item view: a LinearLayout that inflates custombtnew and keeps handles to two images,
 * two labels and the container. setll chooses margins from the item's position in a three-column
 * list, and setlayout applies them with a fixed item size. Only the Context and AttributeSet path,
 * which the one-argument constructor also takes, inflates anything. The int and boolean paths
 * leave every field null, and setlayout needs layout1 to be non-null.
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

public class McontrollNew extends LinearLayout
{
    public McontrollNew(Context context)
    {
        this(context, null);
    }

    public McontrollNew(Context context, int defStyle)
    {
        this(context, null, defStyle);
    }

    private RelativeLayout layout1;

    private ImageView iv;

    private TextView tv;
    
    private ImageView img;
    private TextView nxetnomber;

    public McontrollNew(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custombtnew, this, true);

        iv = (ImageView) findViewById(R.id.iv);
        tv = (TextView) findViewById(R.id.tv);
        img = (ImageView) findViewById(R.id.img);
        layout1 = (RelativeLayout) findViewById(R.id.mlayout);
        nxetnomber = (TextView) findViewById(R.id.nxetnomber);

    }

    /**
     * Nothing is inflated here, so all getters return null for views built through this
     * constructor or the int one.
     */
    public McontrollNew(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);

    }

    public McontrollNew(Context context, boolean flag)
    {
        this(context, null, flag);
    }

    /**
     * Like the int path, this inflates nothing and the Boolean value is unused.
     */
    public McontrollNew(Context context, AttributeSet attrs, Boolean lag)
    {
        super(context, attrs);
    }
    
    public ImageView getImg()
    {
        return img;
    }

    public ImageView getImageview()
    {
        return iv;
    }

    public TextView getTextview()
    {
        return tv;
    }
    
    public TextView getNext()
    {
        return nxetnomber;
    }

    public RelativeLayout getlayout1()
    {
        return layout1;
    }
    
    // margins depend on the column (three per row) and whether the item is in the first row
    public void setll(int startnum,int position)
    {
        // getDimension returns pixels as a float, and the int cast truncates any fraction.
        int distance1 = (int) getResources().getDimension(R.dimen.game_list_gread1) ;
        int distance2 = (int) getResources().getDimension(R.dimen.game_list_gread2) ;
        int distance3 = (int) getResources().getDimension(R.dimen.game_list_gread3) ;
        int distance4 = (int) getResources().getDimension(R.dimen.game_list_gread4) ;
        int distance5 = (int) getResources().getDimension(R.dimen.game_list_gread5) ;
        // When startnum is above zero, no item gets a top margin. Otherwise the first three
        // positions also get distance4 on top. Every item gets distance3 at the bottom.
        if(startnum >0 )
        {
            // Column rule: position % 3 of 0 is the left column (left distance1), of 2 is the
            // right column (right distance5), and of 1 is the middle (left distance2). For
            // example, position 4 gives 4 % 3 = 1 and (4 + 1) % 3 = 2, so it is a middle item.
            if(position%3 == 0)
            {
               setlayout(distance1,0,0,distance3);
            }
            else if((position+1)%3 == 0)
            {
                setlayout(0,0,distance5,distance3);
            }
            else
            {
                setlayout(distance2,0,0,distance3);
            }
        }
        else 
        {
            // Positions 0 to 2 follow the same column rule as below, with distance4 added on top.
            if(position <=2)
            {
               if(position == 0)
               {
                   setlayout(distance1,distance4,0,distance3);
               }
               else if(position==2)
               {
                   setlayout(0,distance4,distance5,distance3);
               }
               else
               {
                   setlayout(distance2,distance4,0,distance3);
               }
            }
            else
            {
                if(position%3 == 0)
                {
                   setlayout(distance1,0,0,distance3);
                }
                else if((position+1)%3 == 0)
                {
                   setlayout(0,0,distance5,distance3);
                }
                else
                {
                   setlayout(distance2,0,0,distance3);
                }
            }
           
        }
    }
    
    /**
     * This replaces the container's layout params outright with the custombtnew_rl size and the
     * given margins, so any margins set earlier are lost.
     */
    public void setlayout(int left,int top,int right,int bootom)
    {
        int with = (int) getResources().getDimension(R.dimen.custombtnew_rl_width);
        int height = (int) getResources().getDimension(R.dimen.custombtnew_rl_height);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(with, height);
        lp.setMargins(left, top, right, bootom);
        layout1.setLayoutParams(lp);
    }
    

}
