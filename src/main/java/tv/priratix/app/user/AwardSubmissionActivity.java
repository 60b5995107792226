/*
 * Shows the award submission screen; on creation the activity only inflates its layout and holds
 * no other logic.
 */
package tv.priratix.app.user;

import android.app.Activity;
import android.os.Bundle;

import tv.priratix.app.R;

/**
 * 用户模块 - 奖励申请页
 */
public class AwardSubmissionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_award_submission);
	}
}
