/*
 * Lets the user pick a file source. The U-disk tile opens FileMainActivity with the path this
 * screen was started with under "key", and the local tile opens it at "/mnt"; both pass back=true.
 * Focus slides a cursor image between the tiles by its own width. Back must be pressed twice
 * within 3 seconds to leave, with a toast shown after the first press.
 */
package tv.priratix.app.file.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import tv.priratix.app.R;
import tv.priratix.app.application.BaseActivity;

public class ChooseActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener {

	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy.
	 */
	public static ChooseActivity openchoose;
	private ImageView cursor;
	private ImageView img_udisk;
	private ImageView img_local;
	private Intent intent = null;
	private int distance;
	private Animation animation;
	/**
	 * Path from the starting intent's "key" extra, passed on unchanged; null when the extra is
	 * absent.
	 */
	private String keys;
	Context context;
	private Toast mToast;
	/**
	 * True for 3 seconds after a first back press; reset from the timer's thread.
	 */
	private boolean back=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose);
		context = this;
		openchoose = this;
		keys = getIntent().getStringExtra("key");
		initView();
		myOnClickListener();
		myOnFocusChangeListener();
	}

	private void myOnClickListener() {
		img_udisk.setOnClickListener(this);
		img_local.setOnClickListener(this);
	}

	private void myOnFocusChangeListener() {
		img_udisk.setOnFocusChangeListener(this);
		img_local.setOnFocusChangeListener(this);
	}

	private void initView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		img_udisk = (ImageView) findViewById(R.id.img_udisk);
		img_local = (ImageView) findViewById(R.id.img_local);
		img_udisk.setFocusable(true);
		img_udisk.requestFocus();
		img_udisk.setFocusableInTouchMode(true);
        // The toast uses a custom inflated layout rather than text, and is shown and cancelled by
        // backExitApp.
        mToast=new Toast(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout=inflater.inflate(R.layout.file_show_toast, null);
        mToast.setView(layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_udisk:
			intent = new Intent(this, FileMainActivity.class);
			intent.putExtra("key", keys);
			intent.putExtra("back",true);
			startActivity(intent);
			break;
		case R.id.img_local:
			intent = new Intent(this, FileMainActivity.class);
			intent.putExtra("key", "/mnt");
			intent.putExtra("back",true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Read on each focus change, after layout, so it is the cursor's drawn width rather than
		// the 0 it reports before layout.
		distance = cursor.getWidth();
		switch (v.getId()) {
		case R.id.img_udisk:
			if (hasFocus) {
				// With a width of 200, focusing local ends the cursor 200 px right, and focusing
				// U-disk slides it back to 0; setFillAfter keeps the end position.
				displacement(distance, 0);
			}
			break;
		case R.id.img_local:
			if (hasFocus) {
				displacement(0, distance);
			}
			break;
		default:
			break;
		}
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
		// Clears the static handle only if it still points here, so an older instance finishing
		// after a newer one was created does not erase the newer reference.
		if (openchoose == this) {
			openchoose = null;
		}
		super.onDestroy();
	}

	private void displacement(int fromXDelta, int toXDelta) {
		animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean isTag=false;
        // The && keeps backExitApp from running for keys other than back; true consumes the press
        // so the activity stays open.
        if(keyCode==KeyEvent.KEYCODE_BACK && backExitApp()){
            isTag=true;
        }else{
            isTag=super.onKeyDown(keyCode, event);
        }
        return isTag;
    }
	
    // Returns true when the back press only showed the hint toast
    private boolean backExitApp(){
        // First press arms the flag and shows the toast. A second press while armed cancels the
        // toast and returns false, so the default back handling runs.
        if(!back){
        	back=true;
        	mToast.show();
            Timer timer=new Timer();
            TimerTask task=new TimerTask() {
                @Override
                public void run() {
                	back=false;
                }
            };
            // After 3000 ms the flag resets, so a back press 4 seconds after the first only shows
            // the toast again.
            timer.schedule(task, 3000);
            return true;
        }else{
        	mToast.cancel();
        	return false;
        }
    }
}
