/*
 * Button that applies the typeface from FontCustom.setFont in each of its three constructors, so
 * buttons inflated from XML and buttons created in code share the font.
 */
package tv.priratix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import tv.priratix.app.utils.FontCustom;

public class IijiaButton extends Button{

	public IijiaButton(Context context){
		super(context);
		setTypeface(FontCustom.setFont(context));
	}
	public IijiaButton(Context context, AttributeSet attrs){
		super(context, attrs);
		setTypeface(FontCustom.setFont(context));
	}
	public IijiaButton(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(FontCustom.setFont(context));
	}
}
