package tv.tv9i.kan.app.mview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import tv.tv9i.kan.app.action.DowningApk;
import tv.priratix.app.R;

public class MsgPromptToast {

	public static void showDowningMsgLoadingIcon(final Context context,
			String msg, int type, String iconurl) {
		String iconurl2=new StringBuilder(String.valueOf(DowningApk.APKSavePosition)).append("toast_bg.png").toString();
		/**
		 * 下载公用背景图片
		 * * */ 
		File file=new File(iconurl2);
		if(file.exists()&&file.isFile()){
			file.delete();
		}
		HttpUtils http = new HttpUtils();
		http.download(iconurl, iconurl2, true, true, new RequestCallBack<File>() {

			@Override
			public void onFailure(HttpException error, String message) {
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {

				if (responseInfo.result.exists() && responseInfo.result.isFile()) {
					Toast toast = new Toast(context);
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					View view = inflater.inflate(R.layout.showdown_toast, null);
					LinearLayout layout = (LinearLayout) view
							.findViewById(R.id.toast_bg);

					ImageView imageView = (ImageView) view
							.findViewById(R.id.image0);

					Bitmap bitmap = BitmapFactory.decodeFile(responseInfo.result
							.getAbsolutePath());
					if (bitmap == null) {
						imageView.setImageBitmap(drawableToBitmap(
								R.drawable.ic_launcher, context));
					} else {
						imageView.setImageBitmap(bitmap);
					}
					// 下载(downing)，成功(success)，失败(fail)
					TextView textView = (TextView) view.findViewById(R.id.text0);
					switch (type) {
					case 1:
						layout.setBackgroundResource(R.drawable.toast_downing);
						break;
					case 2:
						layout.setBackgroundResource(R.drawable.toast_success);
						break;
					case 3:
						layout.setBackgroundResource(R.drawable.toast_fail);
						break;
					}

					textView.setText(msg);

					toast.setView(view);
					toast.setGravity(Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.show();

				}
			}
		});
	}

	public static Bitmap drawableToBitmap(int id, Context context) {
		Drawable drawable = context.getResources().getDrawable(id);
		// 声明将要创建的bitmap
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static void showDowningMsgLocalIcon(Context context, String msg,
			int type, String apkname) {
		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.showdown_toast, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.toast_bg);
		ImageView imageView = (ImageView) view.findViewById(R.id.image0);
		if ("爱家应用市场".equals(apkname)) {
			imageView.setBackgroundResource(R.drawable.ic_launcher);
		} else if ("电视猫".equals(apkname)) {
			imageView.setBackgroundResource(R.drawable.tvmore);
		} else if ("电视家".equals(apkname)) {
			imageView.setBackgroundResource(R.drawable.tvhome);
		}

		TextView textView = (TextView) view.findViewById(R.id.text0);
		// 下载(downing)，成功(success)，失败(fail)
		switch (type) {
		case 1:
			layout.setBackgroundResource(R.drawable.toast_downing);
			break;
		case 2:
			layout.setBackgroundResource(R.drawable.toast_success);
			break;
		case 3:
			layout.setBackgroundResource(R.drawable.toast_fail);
			break;
		}

		textView.setText(msg);
		toast.setView(view);
		toast.setGravity(Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	// 按 showtype 选择提示的背景，部分类型同时显示文字
	public static void showNoIcontToast(Context context, int showtype,
			String text) {

		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.toast_connect_success, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.toast_bg);
		TextView textView = (TextView) view.findViewById(R.id.text0);
		switch (showtype) {
		case 1:
			layout.setBackgroundResource(R.drawable.toast_connect);
			textView.setVisibility(View.GONE);
			break;
		case 2:
			layout.setBackgroundResource(R.drawable.toast_clear);
			textView.setText(text);
			break;
		case 3:
			layout.setBackgroundResource(R.drawable.toast_bg);
			textView.setText(text);
			break;
		case 4:
			layout.setBackgroundResource(R.drawable.toast_show);
			textView.setText(text);
			break;
		case 5:
			layout.setBackgroundResource(R.drawable.toast_open_fail);
			textView.setVisibility(View.GONE);
			break;
		case 6:
			layout.setBackgroundResource(R.drawable.toast_remove);
			textView.setVisibility(View.GONE);
			break;
		case 7:
			layout.setBackgroundResource(R.drawable.toast_tvmore);
			textView.setVisibility(View.GONE);
			break;
		case 8:
			layout.setBackgroundResource(R.drawable.toast_install);
			textView.setVisibility(View.GONE);
			break;
		case 9:
			layout.setBackgroundResource(R.drawable.toast_noclear);
			textView.setVisibility(View.GONE);
			break;
		}

		toast.setView(view);
		toast.setGravity(Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

}
