/*
 * Search result tile that inflates the same custombtnew layout as AllAppView and exposes its views
 * through getters. setlls derives margins for the tile's inner layout from its position in a
 * four-column grid. It applies them through setlayout, which also sets the layout to the
 * dimension-resource size.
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

public class AppSerchMcontroll extends LinearLayout {

	private ImageView iv_launcher;
	private TextView tv_name,list_downs;
	private ImageView five_starts,img_list;
	private RelativeLayout layout1;
	
	public AppSerchMcontroll(Context context) {
        this(context, null);
	}

    public AppSerchMcontroll(Context context, int defStyle) {
        this(context, null, defStyle);
    }

    public AppSerchMcontroll(Context context, boolean flag) {
        this(context, null, flag);
    }

    
    public AppSerchMcontroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custombtnew, this, true);  
        iv_launcher = (ImageView) findViewById(R.id.iv_launcher);
        tv_name = (TextView) findViewById(R.id.tv_name);
        list_downs = (TextView) findViewById(R.id.list_downs);
        five_starts = (ImageView) findViewById(R.id.five_starts);
        img_list = (ImageView)findViewById(R.id.img_list);
        layout1 = (RelativeLayout) findViewById(R.id.mlayout);
        
    }

    public AppSerchMcontroll(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public AppSerchMcontroll(Context context, AttributeSet attrs, Boolean flag) {
        this(context, attrs);
    }

	public ImageView getImg(){
		return img_list;
	}
	
	public TextView getNext(){
		return list_downs;
	}
	
	public ImageView getxingxign(){
		return five_starts;
	}
	
    public ImageView getImageview(){
   	 return iv_launcher;
	}

	public TextView getTextview(){
	  	return tv_name;
	}
	
	public RelativeLayout getlayout1(){
		return layout1;
	}
	
	/**
	 * The column is position mod 4: column 0 gets no right margin, the other columns get
	 * distance1. Only the first row (positions 0 to 3) with startnum 0 or less gets a top margin
	 * of distance1; with a positive startnum every row gets 0. Left is distance1/4 and bottom is
	 * distance2. With distance1 40 and distance2 20, position 2 and startnum 0 give margins 10,
	 * 40, 40, 20, and position 5 gives 10, 0, 40, 20. A negative position with startnum 0 or less
	 * matches no branch and changes nothing.
	 */
	public void setlls(int startnum,int position){
		int distance1=(int) getResources().getDimension(R.dimen.AppSerchMcontroll_distance1);
		int distance2=(int) getResources().getDimension(R.dimen.AppSerchMcontroll_distance2);
		
		if(startnum>0){
			if(position%4==0){
				setlayout(distance1/4,0,0,distance2);
			}else if((position+1)%4==0){
				setlayout(distance1/4,0,distance1,distance2);
			}else if((position+2)%4==0){
				setlayout(distance1/4,0,distance1,distance2);
			}else if((position+3)%4==0){
				setlayout(distance1/4,0,distance1,distance2);
			}
		}else if(position<=3){
			if(position==0){
				setlayout(distance1/4,distance1,0,distance2);
			}else if(position==1){
				setlayout(distance1/4,distance1,distance1,distance2);
			}else if(position==2){
				setlayout(distance1/4,distance1,distance1,distance2);
			}else if(position==3){
				setlayout(distance1/4,distance1,distance1,distance2);
			}
		}else{
			if(position%4==0){
				setlayout(distance1/4,0,0,distance2);
			}else if((position+1)%4==0){
				setlayout(distance1/4,0,distance1,distance2);
			}else if((position+2)%4==0){
				setlayout(distance1/4,0,distance1,distance2);
			}else if((position+3)%4==0){
				setlayout(distance1/4,0,distance1,distance2);
			}
		}
	}
	
	/**
	 * Builds new LinearLayout params on each call, so earlier margins on layout1 are replaced; the
	 * arguments follow setMargins order (left, top, right, bottom) in pixels.
	 */
	public void setlayout(int left,int top,int right,int bottom){
		int with = (int) getResources().getDimension(R.dimen.custombtnew_rl_width);
		int height = (int) getResources().getDimension(R.dimen.custombtnew_rl_height);
		LinearLayout.LayoutParams lp = new  LinearLayout.LayoutParams(with,height);
		lp.setMargins(left,top, right,bottom);
		layout1.setLayoutParams(lp); 
	}
}
