/*
 * Fragment counterpart of BaseActivity. onAttach takes the host activity as mContext and builds
 * the reusable toast. onPause and onResume report the page by its simple class name and forward
 * ijiaDataFragmetCa to the logger.
 */
package tv.priratix.app.application;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obbemex.android.logsdk.BaseTvLogger;
import com.umeng.analytics.MobclickAgent;

import tv.priratix.app.R;

public class BaseFragment extends Fragment {

	private boolean isStop = false;

	public Context mContext;

	public String ijiaDataFragmetCa;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set here rather than in onCreateView, so the toast and the analytics calls have a
		// context from attach onward.
		mContext = getActivity();
		onCreateToast();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(mContext);
		BaseTvLogger.onFragmentPause(getClass().getSimpleName());
		BaseTvLogger.onPauseCa(mContext, ijiaDataFragmetCa);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(mContext);
		BaseTvLogger.onFragmentResume(getClass().getSimpleName());
		BaseTvLogger.onResumeCa(mContext, ijiaDataFragmetCa);
	}

	/* Toast 提示 */
	private Toast mToast;
	private View mToastView = null;
	private TextView toastbg;

	/* 初始化Toast */
	private void onCreateToast() {
		mToast = new Toast(mContext);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mToastView = inflater.inflate(R.layout.public_show_toast, null);
		toastbg = (TextView) mToastView.findViewById(R.id.toastbg);
		mToast.setView(mToastView);
	}

	/* 显示Toast */
	public void onStartToast(String text) {
		// Works only after onAttach has built the toast; each call reuses the same toast with new
		// text.
		toastbg.setText(text);
		mToast.show();
	}

	/* 隐藏Toast */
	public void onStopToast() {
		mToast.cancel();
	}

}
