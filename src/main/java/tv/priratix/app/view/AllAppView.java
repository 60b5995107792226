/*
 * Compound list item that inflates custombtnew into itself and exposes its icon, name, two text
 * fields, star image, list images and inner layout through getters for callers to fill. Every
 * constructor funnels into the two-argument one, so the layout is inflated once and the int style
 * or boolean flag arguments are ignored.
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

public class AllAppView extends LinearLayout {

	private ImageView iv_launcher;
	private TextView tv_name,list_sb,list_downs;
	private ImageView five_starts,img_list,img_list_bg;
	private RelativeLayout layout1;
	
	public AllAppView(Context context) {
        this(context, null);
	}

    public AllAppView(Context context, int defStyle) {
        this(context, null, defStyle);
    }

    /**
     * The boolean is boxed to Boolean, which selects the three-argument Boolean constructor.
     */
    public AllAppView(Context context, boolean flag) {
        this(context, null, flag);
    }

    
    public AllAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated children directly to this layout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.custombtnew, this, true);  
        iv_launcher = (ImageView) findViewById(R.id.iv_launcher);
        tv_name = (TextView) findViewById(R.id.tv_name);
        list_sb = (TextView) findViewById(R.id.list_sb);
        list_downs = (TextView) findViewById(R.id.list_downs);
        five_starts = (ImageView) findViewById(R.id.five_starts);
        img_list = (ImageView)findViewById(R.id.img_list);
        img_list_bg = (ImageView)findViewById(R.id.img_list_bg);
        layout1 = (RelativeLayout) findViewById(R.id.mlayout);
        
    }

    public AllAppView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public AllAppView(Context context, AttributeSet attrs, Boolean flag) {
        this(context, attrs);
    }

	public ImageView getImg(){
		return img_list;
	}
	
	public ImageView getImgBg(){
		return img_list_bg;
	}
	
	public TextView getSB(){
		return list_sb;
	}
	
	public TextView getNext(){
		return list_downs;
	}
	
	public ImageView xingxing(){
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
}
