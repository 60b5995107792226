/*
 * Shows a screen with one button that toggles an update switch between open and closed, shows the
 * matching background on rlUpdate, and saves the state as a boolean under "clickono" in a private
 * preferences file. onCreate attaches the click listener and then restores the saved state through
 * sSwitch. Each click flips isTrue, swaps the background and writes isTrue back through
 * clickSwitch.
 */
package tv.priratix.app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import tv.priratix.app.util.DebugUtil;
import tv.priratix.app.R;

public class AppUpdateActivity extends Activity {
	private Button switchButton = null;
	private RelativeLayout rlUpdate;
	/**
	 * Mirrors the shown state and is the value written to preferences; it starts true before any
	 * stored value is read.
	 */
	private boolean isTrue = true;
	private SharedPreferences dbSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbSave = getSharedPreferences("AppUpdateActivity",
				Activity.MODE_PRIVATE);
		setContentView(R.layout.activity_app_update);
		rlUpdate = (RelativeLayout) findViewById(R.id.rlUpdate);
		dealSwitchButton();
		sSwitch();
	}

	private void sSwitch() {

		// Empty preferences mean nothing has been stored yet, so true is saved and the open state
		// is shown; after that the stored value is read, defaulting to true.
		if (dbSave.getAll().isEmpty()) {
			dbSave.edit().putBoolean("clickono", isTrue).commit();
			rlUpdate.setBackgroundResource(R.drawable.update_open);
			isTrue = true;
			DebugUtil.OutPrintln("开关第一次存储00" + isTrue);
		} else {
			boolean Switch = dbSave.getBoolean("clickono", true);
			if (Switch) {
				rlUpdate.setBackgroundResource(R.drawable.update_open);
				isTrue = true;
			} else if (isTrue) {
				rlUpdate.setBackgroundResource(R.drawable.update_close);
				isTrue = false;
			}
		}

	}

	private void clickSwitch() {
		// Writes only once the first entry exists, which sSwitch creates during onCreate.
		if (!dbSave.getAll().isEmpty()) {
			dbSave.edit().putBoolean("clickono", isTrue).commit();
			DebugUtil.OutPrintln("开关更新存储状态22====" + isTrue);
		}
	}

	private void dealSwitchButton() {
		switchButton = (Button) findViewById(R.id.switch_button);
		switchButton.setFocusable(true);
		switchButton.setFocusableInTouchMode(true);
		switchButton.requestFocus();
		switchButton.requestFocusFromTouch();
		switchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isTrue) {
					rlUpdate.setBackgroundResource(R.drawable.update_close);
					isTrue = false;
					clickSwitch();
				} else if (!isTrue) {
					rlUpdate.setBackgroundResource(R.drawable.update_open);
					isTrue = true;
					clickSwitch();
				}
			}
		});
	}

}
