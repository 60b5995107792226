/*
 * Relative layout that inflates view_item, with a background image (img1) and a foreground image
 * (img2). setImage resizes the foreground and centers it. Every constructor routes to the
 * two-argument one, ignoring style and flag.
 */
package tv.priratix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tv.priratix.app.R;

public class AppMarketView extends RelativeLayout {

	private ImageView img1,img2;
	
	public AppMarketView(Context context) {
        this(context, null);
	}

    public AppMarketView(Context context, int defStyle) {
        this(context, null, defStyle);
    }

    public AppMarketView(Context context, boolean flag) {
        this(context, null, flag);
    }

    
    public AppMarketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_item, this, true);  
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
    }

    public AppMarketView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public AppMarketView(Context context, AttributeSet attrs, Boolean flag) {
        this(context, attrs);
    }

	public ImageView getImgeBG(){
		return img1;
	}
	
	public ImageView getImage(){
		return img2;
	}
	
	/**
	 * Replaces img2's layout params, so earlier rules are dropped; sizes are in pixels or are
	 * LayoutParams constants such as MATCH_PARENT.
	 */
	public void setImage(int with,int hight){
		RelativeLayout.LayoutParams RL_WW = new  RelativeLayout.LayoutParams(with,hight);
		RL_WW.addRule(RelativeLayout.CENTER_IN_PARENT);
		img2.setLayoutParams(RL_WW); 
	}
	
}
