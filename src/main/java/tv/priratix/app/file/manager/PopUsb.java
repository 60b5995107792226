/*
 * Shows a two-option popup for a USB device: one image opens InstallPackageManageActivity and the
 * other opens AllManageActivity, each given UsbListener.usbpaths under the key extra. A cursor
 * image slides between the two as focus moves, driven by onFocusChange through displacement. The
 * static instance points at the live popup and is cleared in onDestroy only by that same instance.
 */
package tv.priratix.app.file.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import tv.priratix.app.R;
import tv.priratix.app.application.BaseActivity;

public class PopUsb extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {
	public static PopUsb instance = null;
	private ImageView app;
	private ImageView all;
	private Intent intent;
	private ImageView cursor;
	private int distance;
	private Animation animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_usb);
		instance = this;
		intiUi();
	}

	private void intiUi() {
		cursor = (ImageView) findViewById(R.id.popcursor);

		app = (ImageView) findViewById(R.id.apkusb);
		app.setFocusable(true);
		// Focus starts on the first option so that a remote can select it at once.
		app.requestFocus();
		app.setFocusableInTouchMode(true);
		app.setOnClickListener(this);
		app.setOnFocusChangeListener(this);
		all = (ImageView) findViewById(R.id.allusb);
		all.setOnClickListener(this);
		all.setOnFocusChangeListener(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// This check keeps a newer popup's reference when an older popup is destroyed after the
		// newer one was created.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The cursor width is read on every focus change; before layout it is 0, and the slide
		// then covers no distance.
		distance = cursor.getWidth();
		switch (v.getId()) {
		case R.id.apkusb:
			if (hasFocus) {
				// The cursor moves by its own width: back to the origin for the first option, and
				// right by one width for the second.
				displacement(distance, 0);
			}
			break;
		case R.id.allusb:
			if (hasFocus) {
				displacement(0, distance);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apkusb:
			intent = new Intent(PopUsb.this, InstallPackageManageActivity.class);
			intent.putExtra("key", UsbListener.usbpaths);
			startActivity(intent);
			break;
		case R.id.allusb:
			intent = new Intent(PopUsb.this, AllManageActivity.class);
			intent.putExtra("key", UsbListener.usbpaths);
			startActivity(intent);
			break;

		}

	}

	private void displacement(int fromXDelta, int toXDelta) {
		animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		// Fill-after keeps the cursor at the end offset; the next slide starts from its own from
		// value, not from the cursor's current spot.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and every other key both go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
