/*
 * A button that paints a filled bar behind its text, with the bar's width scaled by a progress
 * value where 100 fills the whole button.
 */
package tv.priratix.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

public class ProgressButton extends Button {
	
	private float progress = 0.0f;
	private float unitlength;
	private Paint paint = new Paint();
	

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(17, 94, 182));
	}
	public ProgressButton(Context context) {
		super(context);
		paint.setColor(Color.rgb(17, 94, 182));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The unit length is taken from the width on the first draw and then kept, so a 300 pixel
		// button gives 3 and progress 50 fills 150 pixels.
		if (unitlength == 0.0f) {
			  this.unitlength = getWidth() / (float) 100;
		}
		// The bar is painted before super.onDraw, so the text lands on top of it.
		canvas.drawRect(0, 0, this.unitlength * progress, getHeight(), paint);
		super.onDraw(canvas);
	}

	public void setProgress(int prg) {
		this.progress = prg;
		invalidate();
	}
	public void setProgress2(long prg) {
		this.progress = prg;
		invalidate();
	}

}
