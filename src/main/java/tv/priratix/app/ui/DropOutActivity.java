/*
 * Exit confirmation screen that keeps the screen on, runs full screen and shows a remote code
 * image with a local placeholder. Cancel starts focused and only sets Constants.isOut to false;
 * Confirm sets it to true and shuts down shared state before finishing: it closes the image cache
 * and the database and clears the shared URL and log maps. Focus changes swap each button between
 * its selected and normal drawables, and onDestroy recycles the placeholder.
 */
package tv.priratix.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import tv.priratix.app.R;
import tv.priratix.app.api.Constants;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.util.Utils;

public class DropOutActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {

	private ImageButton confirm;
	private ImageButton cancel;
	private Bitmap extibg = null;
	private BitmapUtils fb ;
	private ImageView qcode ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) ;
		// 全屏、无标题
		Utils.noTitleFullScreen(this);
		setContentView(R.layout.activity_drop_out);
		fb = new BitmapUtils(this) ;
		initView();
	}

	private void initView() {
		extibg = BitmapFactory.decodeResource(getResources(), R.drawable.anying);
		confirm = (ImageButton) findViewById(R.id.Confirm);
		cancel = (ImageButton) findViewById(R.id.Cancel);
		qcode = (ImageView) findViewById(R.id.qcode) ;
		// extibg is shown until the remote code image loads.
		fb.configDefaultLoadingImage(extibg);
		fb.display(qcode, "http://file.tvstore.example/files/"+Constants.exitsQcode);
		// 点击事件
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// 焦点事件
		confirm.setOnFocusChangeListener(this);
		cancel.setOnFocusChangeListener(this);
		// Cancel holds the initial focus, so an immediate center key press cancels.
		cancel.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Confirm:// 确定
			Constants.isOut = true;
			// The cache and database are closed before finish, while the shared maps are cleared.
			fb.closeCache();
			MyApplication.closeDB();
			MyApplication.urlBean.clear();
			MyApplication.hashLoge.clear();
			finish();
			break;
		case R.id.Cancel:// 取消
			Constants.isOut = false;
			finish();
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.Confirm:
			if (hasFocus) {
				confirm.setBackgroundResource(R.drawable.exits_yes_se);
			} else {
				confirm.setBackgroundResource(R.drawable.exits_yes);
			}
			break;
		case R.id.Cancel:
			if (hasFocus) {
				cancel.setBackgroundResource(R.drawable.exits_no_se);
			} else {
				cancel.setBackgroundResource(R.drawable.exits_no);
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Errors from clean are caught and logged, so they do not escape onDestroy.
		try {
			clean() ;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 *  释放Bitmap占用的内存
	 */
	public synchronized void clean(){
		if(null != extibg && !extibg.isRecycled()){
			extibg.recycle();
			extibg = null ;
		}
	}

}
