/*
 * Update-screen item that inflates update_view_item and hands out its background image, icon,
 * name, update button and progress bar through getters. Every constructor delegates to the
 * two-argument one, which inflates once and ignores style and flag.
 */
package tv.priratix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.priratix.app.R;

public class AppUpdateViewM extends LinearLayout {

	public boolean down;
	private Button updateButton;
	private ImageView update_item_bg,updateIcon;
	private ProgressBar updatePB;
	private TextView updateAppname;
	
	public AppUpdateViewM(Context context) {
        this(context, null);
	}

    public AppUpdateViewM(Context context, int defStyle) {
        this(context, null, defStyle);
    }

    /**
     * The boolean is boxed to Boolean, which selects the three-argument Boolean constructor that
     * delegates again.
     */
    public AppUpdateViewM(Context context, boolean flag) {
        this(context, null, flag);
    }

    
    public AppUpdateViewM(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.update_view_item, this, true);
        update_item_bg = (ImageView) findViewById(R.id.update_item_bg);
        updateIcon = (ImageView) findViewById(R.id.updateIcon);
        updateAppname = (TextView) findViewById(R.id.updateAppname);
        updateButton = (Button) findViewById(R.id.updateButton);
        updatePB = (ProgressBar) findViewById(R.id.updatePB);
    }

    public AppUpdateViewM(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public AppUpdateViewM(Context context, AttributeSet attrs, Boolean flag) {
        this(context, attrs);
    }

    public ImageView getItemBg(){
   	 return update_item_bg;
	}
	
    public ImageView getImageview(){
   	 return updateIcon;
	}

	public TextView getTextview(){
	  	return updateAppname;
	}

	public Button getUpdateButton(){
		return updateButton;
	}

	public ProgressBar getUpdatePB(){
		return updatePB;
	}
}
