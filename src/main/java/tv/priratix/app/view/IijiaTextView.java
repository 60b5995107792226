/*
 * A TextView whose three constructors each call super and then set the typeface returned by
 * FontCustom.setFont(context), so that typeface replaces any typeface the XML attributes set.
 */
package tv.priratix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.priratix.app.utils.FontCustom;

public class IijiaTextView extends TextView {

	public IijiaTextView(Context context) {
		super(context);
		setTypeface(FontCustom.setFont(context));
	}

	public IijiaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(FontCustom.setFont(context));
	}

	public IijiaTextView(Context context, AttributeSet attrs, int defSyle) {
		super(context, attrs, defSyle);
		setTypeface(FontCustom.setFont(context));
	}

}
