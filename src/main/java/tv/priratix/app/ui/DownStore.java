/*
 * Shows the download progress of one item, started from the URL, label and ids passed in the
 * launching Intent. Utils.downStore reports to mhandler, which ignores messages for other ids,
 * moves the percent text and the bar, and on 100 sets a Constants flag for ids 0, 1 or 11 and
 * closes. The backstage button closes the screen while the download keeps its own course.
 */
package tv.priratix.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import tv.priratix.app.R;
import tv.priratix.app.api.Constants;
import tv.priratix.app.util.Utils;

public class DownStore extends Activity implements View.OnFocusChangeListener,View.OnClickListener {

	private String downloadUrl;
	private String message;
	private Button backstage;
	private ImageView lldown;
	private TextView speed;
	private RelativeLayout down;
	/**
	 * Pixels per percent: the bar's width dimension divided by 100, so 500 gives 5.
	 */
	private int whith=0;
	/**
	 * Last reported percent; the next animation starts from it.
	 */
	private int on=0;
	private int id=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_store);
		Intent intent = getIntent();
		downloadUrl = intent.getStringExtra("downloadUrl");
		message = intent.getStringExtra("message");
		id=intent.getIntExtra("ids",0);
		init();
	}

	private void init() {
		lldown = (ImageView) findViewById(R.id.lldown);
		// message must be present in the Intent, or equals throws NullPointerException.
		if(message.equals("更新")){
			lldown.setBackgroundResource(R.drawable.upgrade);
		}else{
			lldown.setBackgroundResource(R.drawable.tools_down_bg);
		}
		
		down = (RelativeLayout) findViewById(R.id.down);
		backstage = (Button) findViewById(R.id.backstage);
		speed=(TextView)findViewById(R.id.speed);
		backstage.setOnClickListener(this);
		backstage.setOnFocusChangeListener(this);
		backstage.requestFocus();
		int wth= (int) getResources().getDimension(R.dimen.activity_down_store_store_down_width);
		whith=wth/100;
		// Progress arrives later through mhandler, with count and ids in the message data.
		Utils.downStore(downloadUrl,this,mhandler,id);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backstage:
			Toast.makeText(getApplicationContext(), "进入后台下载", Toast.LENGTH_SHORT).show();
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}
	private Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// count is sent as a long and cast to int.
			int count=(int) msg.getData().getLong("count");
			int itemid = msg.getData().getInt("ids");
			if(itemid==id){
				if(count!=100){
					speed.setText(count+"%");
					// With whith 5, on 40 and count 55, the views move from 200 to 275; a zero
					// duration jumps there, and fillAfter keeps the new position.
					animation(speed,on*whith,whith*count,0);
					animation(down,on*whith, whith*count, 0);
					on=count;
				}else{
					if(id==0){
						Constants.jiasu=true;
					}else if(id==1){
						Constants.laji=true;
					}else if(id==11){
						Constants.zjbb=true;
					}
					Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		};	
	};
	
	/**
	 * Translates the view horizontally from go to no pixels, relative to its layout position.
	 */
	public void animation(View view,int go,int no,int time){
		TranslateAnimation animation = new TranslateAnimation(go,no,0,0);
		animation.setDuration(time);
		animation.setFillAfter(true);
		view.startAnimation(animation);
		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		
		return super.onKeyDown(keyCode, event);
	}

}
