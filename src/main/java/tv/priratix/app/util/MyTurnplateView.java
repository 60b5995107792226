package tv.priratix.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * 抽奖转盘：在(left, top)处画出转盘图，盘上八个奖位画成扇形，中心画指针；
 * startDown 转几圈后减速，停在指定奖位下，再通过 OnTurnplateListener 回调该奖位
 */
public class MyTurnplateView extends View {

	/** 奖位个数 */
	private static final int SEATS = 8;
	/** 停下前整转的圈数 */
	private static final int TURNS = 3;

	private int top;
	private int left;
	/** 中心指针圆的半径 */
	private int radius;
	private Bitmap bitmap;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private Path path = new Path();
	/** 转盘当前转过的角度（顺时针） */
	private double angle = 0;
	private double target;
	private int speed;
	private int period;
	private int flag;
	private double pointAngle = 90;
	private boolean running = false;
	private OnTurnplateListener onTurnplateListener;

	/**
	 * 转到某个奖位时的回调
	 */
	public interface OnTurnplateListener {
		void onPointTouch(Point point);
	}

	/**
	 * 奖位，flag 为从0开始的序号
	 */
	public static class Point {
		public int flag;

		public Point(int flag) {
			this.flag = flag;
		}
	}

	public MyTurnplateView(Context context, int top, int left, int radius, Bitmap bitmap) {
		super(context);
		this.top = top;
		this.left = left;
		this.radius = radius;
		this.bitmap = bitmap;
	}

	public void setOnTurnplateListener(OnTurnplateListener onTurnplateListener) {
		this.onTurnplateListener = onTurnplateListener;
	}

	/**
	 * 开始转动
	 *
	 * @param speed 起始速度（每帧转过的度数）
	 * @param period 每帧间隔（毫秒）
	 * @param pointAngle 指针的方向（度，逆时针从三点钟方向起，90为正上方）
	 * @param flag 要停下的奖位（从0开始）
	 */
	public void startDown(int speed, int period, double pointAngle, int flag) {
		if (running) {
			return;
		}
		this.speed = speed;
		this.period = period;
		this.flag = ((flag % SEATS) + SEATS) % SEATS;
		this.pointAngle = pointAngle;
		// 奖位中心转到指针下时的角度，奖位0从正上方起顺时针排列
		double stop = -pointAngle + 90 - (this.flag + 0.5) * 360 / SEATS;
		double rest = ((stop - angle) % 360 + 360) % 360;
		target = angle + rest + 360 * TURNS;
		running = true;
		post(turn);
	}

	private Runnable turn = new Runnable() {
		@Override
		public void run() {
			double remain = target - angle;
			// 最后一段逐渐减速
			double step = Math.min(speed, Math.max(1, remain / 10));
			if (remain <= step) {
				angle = target % 360;
				running = false;
				invalidate();
				if (onTurnplateListener != null) {
					onTurnplateListener.onPointTouch(new Point(flag));
				}
				return;
			}
			angle += step;
			invalidate();
			postDelayed(this, period);
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turn);
		running = false;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = bitmap != null ? bitmap.getWidth() : Math.min(getWidth(), getHeight());
		float cx = left + size / 2f;
		float cy = top + size / 2f;
		canvas.save();
		canvas.rotate((float) angle, cx, cy);
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, left, top, paint);
		}
		// 奖位：相间的扇形
		oval.set(left, top, left + size, top + size);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < SEATS; i++) {
			paint.setColor(i % 2 == 0 ? Color.argb(90, 255, 200, 0) : Color.argb(90, 255, 80, 40));
			canvas.drawArc(oval, -90 + i * 360f / SEATS, 360f / SEATS, true, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, size / 2f - 1, paint);
		canvas.restore();
		// 指针
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(200, 30, 30));
		canvas.drawCircle(cx, cy, radius / 2f, paint);
		canvas.save();
		canvas.rotate((float) (90 - pointAngle), cx, cy);
		path.reset();
		path.moveTo(cx - radius / 4f, cy - radius / 3f);
		path.lineTo(cx, cy - radius);
		path.lineTo(cx + radius / 4f, cy - radius / 3f);
		path.close();
		canvas.drawPath(path, paint);
		canvas.restore();
	}
}
