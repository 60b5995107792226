/*
 * Builds a screen that summarises the device and its storage, and routes its buttons to other
 * screens. onCreateView inflates the layout, binds views and listeners in initUI, then fills in
 * the device model, available and total RAM, and combined storage size in intbase. The memory and
 * storage helpers read platform services, /proc/meminfo and StatFs, and return formatted strings
 * or megabyte counts. Two buttons use inline listeners and the rest go through the fragment's own
 * onClick, which switches on view id. Each launch reuses the mIntent field.
 */
package tv.priratix.app.user;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

import tv.priratix.app.R;
import tv.priratix.app.file.manager.CloudManageActivity;
import tv.priratix.app.ui.GameClass;

public class MyStoreFragment extends Fragment implements
		View.OnFocusChangeListener, View.OnClickListener {

	private Button mybtnq, mysbbtn, mydown, myybf;
	private TextView mysbname, myresult2, myresult3;
	private View mview;
	Context mContext = null;
	private Intent mIntent = null;
	private Button loginButton = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mview = inflater.inflate(R.layout.mystore_layout, null);
		// mContext must be set before initUI and intbase, because the click intents and the memory
		// formatting use it.
		mContext = getActivity();
		// initUI must run before intbase, which writes into the text views that initUI looks up.
		initUI();
		intbase();

		return mview;
	}

	private void intbase() {
		String mmde = getTVname();
		if (mmde != null)
			mysbname.setText(getTVname());
		String monoememe = getAvailMemory(mContext) + "/"
				+ getTotalMemory(mContext);
		myresult2.setText(monoememe);
		DecimalFormat df = new DecimalFormat("#.##");
		// Both helpers return whole megabytes, so dividing the sum by 1024 gives gigabytes; e.g.
		// 1000 + 2000 = 3000 MB gives 2.9296875, shown as "2.93GB", while 8192 MB shows as "8GB"
		// because #.## drops trailing zeros.
		double spc = readSystemZ() + getSD();
		String result = df.format(spc / 1024) + "GB";
		myresult3.setText(result);
	}

	private void initUI() {

		loginButton = (Button) mview
				.findViewById(R.id.up);
		mysbname = (TextView) mview
				.findViewById(R.id.mysbname);
		mybtnq = (Button) mview
				.findViewById(R.id.mybtnq);
		mysbbtn = (Button) mview
				.findViewById(R.id.mysbbtn);
		myresult2 = (TextView) mview
				.findViewById(R.id.myresult2);
		myresult3 = (TextView) mview
				.findViewById(R.id.myresult3);
		myresult3 = (TextView) mview
				.findViewById(R.id.myresult3);
		mydown = (Button) mview
				.findViewById(R.id.mydown);
		myybf = (Button) mview
				.findViewById(R.id.myybf);
		mydown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mIntent = new Intent(mContext, GameClass.class);
				mIntent.putExtra("How", 1);
				startActivity(mIntent);

			}

		});
		myybf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mIntent = new Intent(mContext, CloudManageActivity.class);
				startActivity(mIntent);

			}

		});
		// These three buttons are handled by this fragment's onClick, which picks the target
		// screen by view id.
		mybtnq.setOnClickListener(this);
		mysbbtn.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only mysbbtn and up start an activity here; any other id falls through to default.
		switch (v.getId()) {
		case R.id.mysbbtn:
			mIntent = new Intent(mContext,
					AwardSubmissionActivity.class);
			startActivity(mIntent);
			break;
		case R.id.up:
			mIntent = new Intent(mContext, LoginActivity.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	private String getTVname() {
		String strDevice = "";
		try {
			strDevice = Build.MODEL;

		} catch (Exception e) {
			System.out.println(e.getMessage());

		}
		return strDevice;

	}

	public double readSystemZ() {
		File path = Environment.getRootDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();
		// The byte total is cut to whole megabytes by integer division; e.g. 262144 blocks of 4096
		// bytes = 1073741824 bytes gives 1024.
		long neicun = blockSize * blockCount / 1024 / 1024;
		return neicun;
	}

	public double getSD() {
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();
		// Same calculation as readSystemZ, applied to the external storage root.
		long neicun = blockSize * blockCount / 1024 / 1024;
		return neicun;
	}

	public String getTotalMemory(Context context) {
		String str1 = "/proc/meminfo";// 系统内存信息文件
		String str2 = "";
		long initial_memory = 0;
		String[] arrayOfString;
		try {
			FileReader localFileReader = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

			// The first line looks like "MemTotal: 2048000 kB", so splitting on whitespace puts
			// the kilobyte count at index 1.
			arrayOfString = str2.split("\\s+");
			for (String num : arrayOfString) {
				Log.i(str2, num + "\t");
			}

			// 把取得的数字吧K换成B
			initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			localBufferedReader.close();

		} catch (IOException e) {
		}
		// If reading throws IOException, initial_memory stays 0 and a formatted zero size is
		// returned.
		return Formatter.formatFileSize(context, initial_memory);// Byte转换为KB或者MB，内存大小规格化
	}

	private String getAvailMemory(Context context) {// 获取android当前可用内存大小

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo miInfo = new ActivityManager.MemoryInfo();
		// getMemoryInfo fills miInfo in place; availMem is in bytes, and formatFileSize turns it
		// into a readable size.
		am.getMemoryInfo(miInfo);

		return Formatter.formatFileSize(mContext, miInfo.availMem);// 将获取的内存大小规格化
	}
}
