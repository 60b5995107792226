package tv.tv9i.kan.app.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import tv.tv9i.kan.app.action.DowningApk;
import tv.tv9i.kan.app.constant.ApkAddressManager;
import tv.tv9i.kan.app.mview.MsgPromptToast;
import tv.tv9i.kan.app.service.LoadingService;
import tv.priratix.app.R;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.util.DebugUtil;
import tv.priratix.app.utils.StatusUtil;
import tv.priratix.app.utils.Utils;

public class PushActivity extends Activity {

	private TextView ip = null;
	private ImageView catbg;

	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugUtil.debug=false;
		PushCodeUtil.getLocalCode(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Utils.noTitleFullScreen(this);
		if(Build.VERSION.SDK_INT>11){
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		bitmapUtils=new BitmapUtils(this);
		setContentView(R.layout.distance_push);
		
		initView();
		
		/***
		 * 先判断网络连接,无网络
		 */
		if (!StatusUtil.isNetworkConnection(this)) {
			MsgPromptToast.showNoIcontToast(PushActivity.this, 4, "无网络连接");
		} else if (DowningApk.isInstall(this, "com.tvcontroll.push.tvservice")
				&& !StatusUtil.isServiceRunning(PushActivity.this,
						"com.tvcontroll.push.tvservice")) {
			/**
			 * 推送服务已安装但未运行
			 */
			if ("".equals(ApkAddressManager.IJIAMARKET)
					|| "".equals(ApkAddressManager.TVHOME)
					|| "".equals(ApkAddressManager.TVMORE)) {
				MyApplication.getinstance().initGenAddr();
			}
			
			if (!StatusUtil.isServiceRunning(PushActivity.this,"tv.tv9i.kan.app.service.LoadingService")) {
				startService(new Intent(PushActivity.this, LoadingService.class));
			}
		}
		
	}

	private void initView() {
		catbg=(ImageView) findViewById(R.id.push_mfbg);
		
		ip = (TextView) findViewById(R.id.ips);
		MyApplication.getinstance().setIPTextView(ip);
		ip.setText(StatusUtil.getIP(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
