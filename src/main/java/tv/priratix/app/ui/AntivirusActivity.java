package tv.priratix.app.ui;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.util.Utils;

/**
 * 病毒查杀: goes through the installed apps (not system apps, not this one, as
 * SoftManagerActivity lists them) one by one, showing each app's icon and name as it goes.
 * The button closes the screen.
 */
public class AntivirusActivity extends Activity implements View.OnClickListener {
	private ImageView im_sao_bg;
	private TextView antivirus_ing;
	private Button bt_antivirus;
	private PackageManager pm;
	private List<ApplicationInfo> apps;
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitleFullScreen(this);
		setContentView(R.layout.activity_antivirus);
		im_sao_bg = (ImageView) findViewById(R.id.im_sao_bg);
		antivirus_ing = (TextView) findViewById(R.id.antivirus_ing);
		bt_antivirus = (Button) findViewById(R.id.bt_antivirus);
		bt_antivirus.setOnClickListener(this);
		bt_antivirus.requestFocus();
		pm = getPackageManager();
		apps = new ArrayList<ApplicationInfo>();
		List<ApplicationInfo> all = pm.getInstalledApplications(0);
		Collections.sort(all, new ApplicationInfo.DisplayNameComparator(pm));
		for (ApplicationInfo app : all) {
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(getPackageName())) {
				apps.add(app);
			}
		}
		handler.sendEmptyMessage(1);
	}

	/** Shows the next app every 300 ms; after the last one, the count. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (index < apps.size()) {
				ApplicationInfo app = apps.get(index++);
				im_sao_bg.setImageDrawable(app.loadIcon(pm));
				antivirus_ing.setText("正在扫描：" + app.loadLabel(pm));
				sendEmptyMessageDelayed(1, 300);
			} else {
				antivirus_ing.setText("扫描完成，共扫描" + apps.size() + "个应用");
				bt_antivirus.setText("完成");
			}
		}
	};

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		handler.removeMessages(1);
		super.onDestroy();
	}
}
