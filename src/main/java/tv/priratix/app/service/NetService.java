/*
 * Keeps a one-line floating text view near the top-right corner of the screen that shows upload
 * and download rates. onCreate adds the view to the window manager and starts a rate calculator
 * that reports to a main-thread handler. On every message, the handler shows or hides the view
 * according to a settings flag. On messages with what 1, it also rewrites the text. onDestroy
 * stops the calculator, removes the view and starts the service again.
 */
package tv.priratix.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import tv.priratix.app.R;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.file.manager.SettingActivity;
import tv.priratix.app.view.NetSpeed;

public class NetService extends Service {

	private TextView textV;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams param;
	private NetSpeed speed;
	private double dows;
	private double ups;
	private Handler mHandler;
	private String dowStr;
	private String upStr;

	@Override
	public void onCreate() {
		super.onCreate();
		showView();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		flags=START_STICKY;
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (speed != null) {
			speed.stopCalculateNetSpeed();
		}
		// getParent is non-null only while the view is attached, so removeView is skipped when the
		// earlier addView threw and was caught in showView.
		if (textV != null && textV.getParent() != null) {
			mWindowManager.removeView(textV);
		}
		// Starting a new instance from onDestroy recreates the overlay whenever the service is
		// stopped.
		Intent intents=new Intent(this, NetService.class);
		startService(intents);
	}
	/**
	 * 赋值控件的边距dp
	 */
	private int getkongj(int id){
		// getDimension converts the dimension resource to pixels for the screen's density, and the
		// cast truncates any fraction, so 12.75 becomes 12.
		Resources r = getResources();
		return (int) r.getDimension(id);
	}
	/**
	 * 网速悬浮框
	 */
	private void showView(){
		textV=new TextView(getApplicationContext());
		textV.setTextSize(15);
		mWindowManager= (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		  param=((MyApplication)getApplication()).getMywmParams();

		param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        param.format=PixelFormat.RGBA_8888;
        // The overlay never takes focus, so key events keep going to whatever is underneath it.
        param.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        param.flags|=WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        param.flags|=WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        param.alpha=1.0f;
        param.gravity=Gravity.RIGHT | Gravity.TOP;
        //dp转像素
        param.x=getkongj(R.dimen.shuju_liuliang_rtght);
        param.y=getkongj(R.dimen.shuju_liuliang_top);
        //设置大小 自定义
		param.width=400;
        param.height=60;

		try {
			mHandler =new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(SettingActivity.isrun){
						textV.setVisibility(View.VISIBLE);
					}else {
						textV.setVisibility(View.GONE);
					}
					if(msg.what==1){
						Bundle bundle=msg.getData();
						dows=bundle.getDouble("downs");
						ups=bundle.getDouble("ups");
						// Rates are treated as k/s and switch to M/s only strictly above 1024. For
						// example, 2048 shows as 2.0 M/s, 1024 as 1024.0 k/s and 512.34 as 512.3
						// k/s.
						if(dows>1024){
							dowStr=String.format("%.1f",dows/1024)+" M/s";
						}
						else{
							dowStr=String.format("%.1f", dows)+" k/s";
						}
						if(ups>1024){
							upStr=String.format("%.1f", ups/1024)+" M/s";
						}
						else{
							upStr=String.format("%.1f", ups)+" k/s";
						}
						textV.setText("上传 :"+upStr+"  下载 :"+dowStr);
						textV.setLines(1);
						mWindowManager.updateViewLayout(textV, param);
					}
					super.handleMessage(msg);
				}
			};
			textV.setText("");

			mWindowManager.addView(textV, param);
		    speed = NetSpeed.getInstant(this,mHandler);
			speed.startCalculateNetSpeed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
