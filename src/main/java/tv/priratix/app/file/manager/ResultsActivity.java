/*
 * Shows the result of the speed test. It reads the KB/s value passed under results and prints it
 * as KB/s or as whole MB/s. It shows the device IP through StatusUtil and fills the beat text with
 * a random percentage picked by speed band. The speed button and the back key both close the
 * screen.
 */
package tv.priratix.app.file.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import tv.priratix.app.R;
import tv.priratix.app.application.BaseActivity;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.utils.StatusUtil;

public class ResultsActivity extends BaseActivity {
	private TextView results;
	private TextView beat;
	private Intent intent;
	private ImageView flg = null;
	private Button speed = null;
	private TextView  getIp=null;
	
	private TextView wei = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ijiaDataActivityCa="网络测速结果页面";
		setContentView(R.layout.activity_results);

		results = (TextView) findViewById(R.id.results);
		beat = (TextView) findViewById(R.id.beat);
		getIp = (TextView) findViewById(R.id.get_ip);
		wei = (TextView) findViewById(R.id.wei);
		
		// The IP text view is handed to the application object before its first text is set here.
		MyApplication.getinstance().setIPTextView(getIp);
		StringBuffer ipSb=new StringBuffer();
		ipSb.append("IP地址：");
		ipSb.append(StatusUtil.getIP(this));
		getIp.setText(ipSb);
		
		
		intent = getIntent();
		// Defaults to 0 when the extra is missing, which takes the KB/s branch.
		long resultsString = intent.getLongExtra("results", 0);
		// Integer division gives whole MB/s: 3000 becomes 2 and 1500 becomes 1. Above 1024, the
		// unit text stays as the layout sets it.
		if (resultsString > 1024) {
			resultsString = resultsString / 1024;
		} else {
			
			wei.setText(" KB/S");
		}

		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuilder(String.valueOf(resultsString)).toString());
		results.setText(sb);

		flg = (ImageView) findViewById(R.id.flg);

		// The percentage is random within a 5-point band picked by the speed in whole MB/s: 2 gives
		// 60 to 64, 3 gives 70 to 74, 4 gives 80 to 84, 5 or more gives 90 to 94, and 1 or less
		// (every KB/s figure) gives 10 to 14.
		if (intent.getLongExtra("results", 0) / 1024 > 1) {
			if (1 < resultsString && resultsString == 2) {
				int j = (int) (60 + Math.random() * 5);
				beat.setText(new StringBuilder(String.valueOf(j)).append("%"));
			} else if (2 < resultsString && resultsString == 3) {
				int j = (int) (70 + Math.random() * 5);
				beat.setText(new StringBuilder(String.valueOf(j)).append("%"));
			} else if (3 < resultsString && resultsString == 4) {
				int j = (int) (80 + Math.random() * 5);
				beat.setText(new StringBuilder(String.valueOf(j)).append("%"));
			} else if (resultsString > 5 || resultsString == 5) {
				int j = (int) (90 + Math.random() * 5);
				beat.setText(new StringBuilder(String.valueOf(j)).append("%"));
			}
		} else {
			int j = (int) (10 + Math.random() * 5);
			beat.setText(new StringBuilder(String.valueOf(j)).append("%"));
		}
		speed = (Button) findViewById(R.id.speed);
		// Focus goes to the button so that a remote's select key closes the screen.
		speed.setFocusableInTouchMode(true);
		speed.requestFocus();
		speed.requestFocusFromTouch();
		speed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish runs, and the event is still passed on to the default handler.
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	
	
}
