/*
 * Works like CloudManageAdapter, but outside tab 3 it fetches each row's icon location from a
 * remote service instead of reading it from the item. getView registers the row's progress bar in
 * the static progressBarMap and sends an asynchronous POST carrying the item's package name. When
 * the reply arrives, it joins the reply's cdnPath with the first info entry's logoPath and hands
 * that URL to BitmapUtils for the row's image. Row state comes from changeView and showPBar, and
 * handlerProgressbar moves the matching bar when progress messages arrive.
 */
package tv.priratix.app.file.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.priratix.app.R;
import tv.priratix.app.apk.download.AppDownStart;
import tv.priratix.app.entity.AppBFData;

public class CloudManageAdapter1 extends BaseAdapter {

	private HttpUtils http = new HttpUtils();
	private CloudManageActivity cloudManageActivity;
	private BitmapUtils mFb = null;
	private LayoutInflater mInflater;
	private List<AppBFData> apks;
	private int selectedPosition = -1;
	private int downloadPosition = -1;
	private int tab;
	public static ProgressBar pBar;
	public static ArrayList<Integer> downloadIndexs = new ArrayList<Integer>();
	public static int num = 0;
	private static int progress;

	public static String currentApkId;
	/**
	 * Shared by all instances of this class but separate from CloudManageAdapter's map, so
	 * progress messages must reach this class's handler to move these rows' bars.
	 */
	public static Map<String, ProgressBar> progressBarMap = new HashMap<String, ProgressBar>();
	
	public CloudManageAdapter1(Context context) {

	}

	public CloudManageAdapter1(List<AppBFData> mlistAppInfo,
			CloudManageActivity cloudManageActivity, Object bitmapUtils,
			boolean canCache, BitmapUtils mFb, int tab) {
		this.cloudManageActivity = cloudManageActivity;
		this.apks = mlistAppInfo;
		this.mFb = mFb;
		this.tab = tab;
	}

	@Override
	public int getCount() {
		return apks.size();
	}

	@Override
	public Object getItem(int position) {
		return apks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		mInflater = (LayoutInflater) cloudManageActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row, so the image view captured by the request callback below
		// belongs only to this row.
		View view1 = mInflater.inflate(R.layout.cloud_manage_item, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.text = (TextView) view1
				.findViewById(R.id.cloud_manage_item_text);
		viewHolder.image = (ImageView) view1
				.findViewById(R.id.cloud_manage_item_image);
		viewHolder.button = (Button) view1
				.findViewById(R.id.cloud_manage_item_button);
		viewHolder.upProgressBar = (ProgressBar) view1
				.findViewById(R.id.pbar_cloud_dowanload);
		viewHolder.cloudManageBg = (ImageView) view1
				.findViewById(R.id.cloud_manage_bg);
		String ids =apks.get(position).getId()+"";
		Drawable icon = apks.get(position).getAppicon();
		progressBarMap.put(ids, viewHolder.upProgressBar);

		if (cloudManageActivity.tab == 3) {
			viewHolder.image.setImageDrawable(icon);
		} else {
			String pnames = apks.get(position).getApppackage();
			// Bracketing the package name lets JSONArray parse it as a one-element array, and
			// toString then sends it back quoted, e.g. com.a.b becomes ["com.a.b"].
			String packageName2 = "[" + pnames + "]";
			JSONArray myJsonArray = null;
			try {
				myJsonArray = new JSONArray(packageName2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams requestParams = new RequestParams();
			// The fixed channelId and versionId values and the JSON array of names form the
			// request body.
			requestParams.addBodyParameter("channelId", "36");
			requestParams.addBodyParameter("versionId", "25");
			requestParams.addBodyParameter("packageNames",
					myJsonArray.toString());
			// The request runs asynchronously and is sent again on every getView call; the image
			// is set later in onSuccess, after this row has already been returned.
			http.send(
					HttpRequest.HttpMethod.POST,
					"http://list.appstore.example/productApi/tvApi/getAppInfoByPackageNames.do?",
					requestParams, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							JSONObject dataJson;
							try {
								// The reply must be an object with cdnPath and an info array whose
								// first element has logoPath; the image URL is the two strings
								// joined with no separator added.
								dataJson = new JSONObject(responseInfo.result);
								String absUrl = dataJson.getString("cdnPath");
								JSONArray info = (JSONArray) dataJson
										.get("info");
								JSONObject packageNames = (JSONObject) info
										.get(0);
								String logoPath = packageNames
										.getString("logoPath");
								mFb.display(viewHolder.image, absUrl + logoPath);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

					});

		}
		viewHolder.text.setText(apks.get(position).getAppname());
		if (position == selectedPosition && position != downloadPosition) {
			viewHolder.text.setVisibility(View.GONE);
			viewHolder.button.setVisibility(View.VISIBLE);
			viewHolder.cloudManageBg.setVisibility(View.VISIBLE);
			if(tab == 1){
				viewHolder.button.setText("下载");
			}else if(tab == 2){
				viewHolder.button.setText("删除");
			}else{
				 viewHolder.button.setText("备份");
			}
		}
		// A row whose id AppDownStart reports as downloading shows its progress bar in place of
		// the name, whatever the selection.
		if (AppDownStart.getDownItem(ids+"") == true) {
			viewHolder.text.setVisibility(View.GONE);
			viewHolder.upProgressBar.setVisibility(View.VISIBLE);
		}
		view1.setTag(viewHolder);
		return view1;
	}

	private class ViewHolder {
		private TextView text;
		private ImageView image;
		private Button button;
		private ImageView cloudManageBg;
		private ProgressBar upProgressBar;
	}

	public void changeView(int position) {
		selectedPosition = position;
	}

	public void showPBar(int position) {
		downloadPosition = position;

	}

	/**
	 * Unlike CloudManageAdapter's handler, this one exists per instance and binds to the looper of
	 * the thread that constructs the adapter; message 1024 updates the bar registered for the id
	 * in the shared map.
	 */
	public Handler handlerProgressbar = new Handler() {
		public void handleMessage(Message msg) {

			switch ((int) msg.what) {
			case 1024:
				progress = (int) msg.getData().getLong("count");

				String ids = msg.getData().getString("ids");
				if(progressBarMap.get(ids) != null){
					
					currentApkId = ids;
					pBar = progressBarMap.get(ids);
					pBar.setProgress(progress);
					
				}
				break;
			default:
				break;
			}

		};
	};

}
