/*
 * Update-list row that inflates app_update_view and exposes its icon, name, download-count text
 * and progress bar through getters, leaving callers to set their content. Every constructor
 * reaches the two-argument one, so style and flag arguments have no effect.
 */
package tv.priratix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.priratix.app.R;

public class AppUpdateView extends LinearLayout {

	private ProgressBar updateViewPB;
	private TextView update_name,update_downs;
	private ImageView update_icon;
	
	public AppUpdateView(Context context) {
        this(context, null);
	}

    public AppUpdateView(Context context, int defStyle) {
        this(context, null, defStyle);
    }

    public AppUpdateView(Context context, boolean flag) {
        this(context, null, flag);
    }

    
    /**
     * Inflation and view lookup happen only here; the other constructors just delegate, so there
     * is one set of child views per row.
     */
    public AppUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.app_update_view, this, true);  
        update_icon = (ImageView) findViewById(R.id.update_icon);
        update_name = (TextView) findViewById(R.id.update_name);
        update_downs = (TextView) findViewById(R.id.update_downs);
        updateViewPB = (ProgressBar) findViewById(R.id.updateViewPB);
    }

    public AppUpdateView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public AppUpdateView(Context context, AttributeSet attrs, Boolean flag) {
        this(context, attrs);
    }

    public ProgressBar getProgressBar(){
    	return updateViewPB;
    }
    
    public TextView getNumber(){
    	return update_downs;
    }
    
    public ImageView getIcon(){
    	return update_icon;
    }
    
    public TextView getUpdateName(){
    	return update_name;
    }
}
