/*
 * Shows a download's progress screen. onCreate reads the URL, a label and an id from the launching
 * Intent, and init starts the download through Utils.downStore with mhandler as the progress sink.
 * mhandler ignores messages whose "ids" differs from this screen's id. Otherwise it slides the
 * percentage text and the bar by whith pixels per percent, and at 100 it raises a Constants flag
 * for ids 0, 1 or 11 and closes. The button closes the screen early while the download continues.
 */
package tv.priratix.app.apk.download;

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

import tv.priratix.app.R;
import tv.priratix.app.application.BaseActivity;
import tv.priratix.app.network.Constants;
import tv.priratix.app.utils.Utils;

public class DownStore extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener {
	private ImageView lldown;
	private String downloadUrl;
	private String message;
	private RelativeLayout down;// 进度条
	private TextView speed;// 进度数值
	private Button backstage;
	private int whith = 0;
	/**
	 * Last percentage shown; each animation starts from here, so the bar moves on from where it
	 * was rather than restarting at 0.
	 */
	private int on = 0;
	private int id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_store);
		Intent intent = getIntent();
		downloadUrl = intent.getStringExtra("downloadUrl");
		message = intent.getStringExtra("message");
		id = intent.getIntExtra("ids", 0);
		init();

	}
	private void init() {
		lldown = (ImageView) findViewById(R.id.lldown);
		// The "message" extra must be present; getStringExtra gives null when it is missing, and
		// equals would then throw.
		if (message.equals("更新")) {
			lldown.setBackgroundResource(R.drawable.upgrade);
		} else {
			lldown.setBackgroundResource(R.drawable.tools_down_bg);
		}
		down = (RelativeLayout) findViewById(R.id.down);
		backstage = (Button) findViewById(R.id.backstage);
		speed = (TextView) findViewById(R.id.speed);
		backstage.setOnClickListener(this);
		backstage.setOnFocusChangeListener(this);
		backstage.requestFocus();
		int wth = (int) getResources().getDimension(R.dimen.activity_down_store_store_down_width);
		// Pixels per percent, by integer division: a 650 px width gives 6, so the bar moves 6 px
		// for each percent.
		whith = wth / 100;
		Utils.downStore(downloadUrl, this, mhandler, id);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backstage:
			onStartToast("进入后台下载");
			finish();
			break;

		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}
	// 动画
	public void animation(View view, int go, int no, int time) {
		TranslateAnimation animation = new TranslateAnimation(go, no, 0, 0);
		animation.setDuration(time);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int count = (int) msg.getData().getLong("count");
			int ids = msg.getData().getInt("ids");
			if (ids == id) {
				if (count != 100) {
					speed.setText(new StringBuilder().append(count).append("%").toString());// 更新进度
					// A duration of 0 with fillAfter makes a jump: going from 20% to 35% with
					// whith 6 moves both views from 120 px to 210 px and leaves them there.
					animation(speed, on * whith, whith * count, 0);
					animation(down, on * whith, whith * count, 0);
					on = count;
				} else {
					if (id == 0) {
						Constants.jiasu = true;
					} else if (id == 1) {
						Constants.laji = true;
					} else if (id == 11) {
						Constants.zjbb = true;
					}
					finish();
				}
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
