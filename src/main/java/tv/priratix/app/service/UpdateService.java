/*
 * Runs an app update pass when the update setting is on, and stops at once when it is off. Every
 * step goes through one main-thread handler. Message 6666 hands that handler to the update
 * listener. Message 5555 starts downloads from the listener's update list. Messages 111 and 100
 * show progress and completion toasts. A completion message with a hashSize of zero stops the
 * service.
 */
package tv.priratix.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbemex.android.logsdk.TvLogger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.apk.download.DownAppUpdate;
import tv.priratix.app.entity.Updatabean;
import tv.priratix.app.file.manager.AppUpdateListener;
import tv.priratix.app.network.Api;
import tv.priratix.app.utils.UtilsSet;

public class UpdateService extends Service {

	private List<Updatabean> updateApks = null;
	private AppUpdateListener updateListener;
	// 下载工具类
	private HttpUtils drawableHTTP = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The setting is read only at creation, and onStart is empty, so starting an already
		// running service does not begin another pass.
		boolean updateSwitch = UtilsSet.getUpdata(getApplication());
		if (updateSwitch) {
			getGX();
		} else {
			stopSelf();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	// 1.拿到需要更新的集合，启动下载
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message data is read before the switch. The empty message from getGX carries an
			// empty bundle, so apkname and iconurl are null and hashSize is 0, and case 6666 uses
			// none of them.
			Bundle bundle = msg.getData();
			final String apkname = bundle.getString("apkname");
			String iconurl = bundle.getString("iconurl");
			final int hashSize = bundle.getInt("hashSize");
			switch (msg.what) {
			case 6666:
				// 2.启动下载服务，开始下载应用
				updateListener = AppUpdateListener.getinstance();
				updateListener.startUpdateApk(getApplication(), handler);
				break;
			case 5555:
				// updateListener is assigned only in case 6666, so this case relies on 6666 having
				// been handled first.
				updateApks = updateListener.getUpdateApks();
				DownAppUpdate.setHandler(handler);
				for (int i = 0; i < updateApks.size(); i++) {
					// The app's own package is skipped. An entry is also skipped when
					// getDownUpdateItem returns true for it.
					if(!updateApks.get(i).packageName.equals("tv.priratix.app")
							&&!DownAppUpdate.getDownUpdateItem(updateApks.get(i))){
						DownAppUpdate.publicDown(updateApks.get(i), getApplication());
					}
				}
				break;
			case 100:
				if (apkname!=null) {
					showUpdaeMsg(getApplication(), "下载" + apkname + "成功",
							2, iconurl, DownAppUpdate.getUpdatePath());
				}
				// Only a completion message whose hashSize is zero stops the service; any other
				// value keeps it waiting for more messages.
				if(hashSize==0){
					Toast.makeText(getApplication(), "关闭更新", 0).show();
					stopSelf();
				}
				
				break;
			case 111:
				if (apkname != null) {
						showUpdaeMsg(getApplication(), apkname + "正在下载中",
								1, iconurl, DownAppUpdate.getUpdatePath());
				}
				break;
			}
		}
	};

	private void getGX() {
		handler.sendEmptyMessage(6666);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	//显示进度的 view
	private void showUpdaeMsg(final Context context, String text,
			int value,String iconurl,final String path) {

		final Toast toast = new Toast(context);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.showdown_toast, null);
		LinearLayout tbg = (LinearLayout) v.findViewById(R.id.toast_bg);
		final ImageView iv = (ImageView) v.findViewById(R.id.image_t);
		TextView tv = (TextView) v.findViewById(R.id.text_t);

		// Value 1 gives the downloading background and 2 the success background; any other value
		// keeps the layout's own background.
		switch (value) {
		case 1:
			tbg.setBackgroundResource(R.drawable.toast_downing);
			break;
		case 2:
			tbg.setBackgroundResource(R.drawable.toast_success);
			break;
		}

		tv.setText(text);
		toast.setView(v);
		toast.setGravity(Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		// The icon is cached under the update path with the last segment of iconurl as its name.
		// For example, iconurl img/a/icon.png with path /x/ gives /x/icon.png.
		final String appName = iconurl.substring(iconurl.lastIndexOf("/")+1);
		String appIcon = path + appName;
		File file = new File(appIcon);
		// A cached icon is shown at once. If it cannot be decoded, the launcher icon is drawn
		// instead, and the toast still appears.
		if (file.exists() && file.isFile() ) {
			 Bitmap bm =BitmapFactory.decodeFile(file.getAbsolutePath());
			 if(bm==null){
				 iv.setImageBitmap(drawableToBitmap(R.drawable.ic_launcher, context));
			 }else{
				 iv.setImageBitmap(bm);
			 }
			toast.show();
		} else {
			if(drawableHTTP==null){
				drawableHTTP = new HttpUtils();
			}
			// On a cache miss, the icon is downloaded into the cache path. The toast shows only
			// after that download succeeds, so a failed icon download shows no toast.
			drawableHTTP.download(Api.COVER_BASE_URL2+iconurl, appIcon, true, true,
					new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							if (responseInfo.result.exists()) {
								Bitmap bm =BitmapFactory.decodeFile(responseInfo.result.getAbsolutePath());
								if(bm==null){
									iv.setImageBitmap(drawableToBitmap(R.drawable.ic_launcher, context));
								}else{
									iv.setImageBitmap(bm);
								}
								toast.show();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Download picture failure
							TvLogger.exception(error, Api.COVER_BASE_URL2+appName);
						}
					});
		}
	}

	/**
	 * drawable转换成bitmap
	 * 
	 * @param ctx
	 * @param resourceId
	 */
	public Bitmap drawableToBitmap(int resourceId, Context ctx) {
		Drawable drawable = ctx.getResources().getDrawable(resourceId);
		// The bitmap takes the drawable's intrinsic size and uses ARGB_8888 unless the drawable
		// reports itself opaque, in which case RGB_565 halves the memory per pixel.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ?
						Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

}
