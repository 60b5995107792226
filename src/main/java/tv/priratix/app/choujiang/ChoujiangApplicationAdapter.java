/*
 * Shows the apps offered in the draw, one row each with icon, name, a gold-score badge and a
 * progress bar, and follows download progress per app id. getView maps each app's uId to the
 * progress bar, name text and badge layout of the row now showing it. The handler uses these maps
 * to update the right row when a progress (1024) or failure (44444) message arrives. The
 * constructor hands that handler to DownAppChoujiang and AppDownStart. The selected position set
 * by the owner decides which row shows the highlight background.
 */
package tv.priratix.app.choujiang;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.apk.download.AppDownStart;

public class ChoujiangApplicationAdapter extends BaseAdapter {
	boolean isJinbi2;
	ProgressBar downPb2;
	private Context context;
	private List<ChoujiangAppliactionBean> datas;
	private BitmapUtils bitmapUtils;

	/**
	 * Position stored by setNotifyItemClicked; starts at -1.
	 */
	private int isClick = -1;
	/**
	 * Position getView highlights; -1 matches no row, so no row is highlighted until a selection
	 * is set.
	 */
	private int isSelect = -1;
	private int isSelectselect;

	private int isShow = -6;
	/**
	 * Download state of the row being bound, written by diaoyong just before the visibility
	 * branches in getView read it.
	 */
	boolean isTrue;
	LinearLayout layout;
	/**
	 * uId to the progress bar of the row currently bound to that app; rows off screen have no
	 * entry.
	 */
	private HashMap<Integer, ProgressBar> downMap = null;
	private Bitmap iconloadingBitmap = null;
	/**
	 * Entries are taken out by removeDatas using the id as a string and by removeList using the
	 * package name.
	 */
	public HashMap<String, String> updateIdList = null;
	/**
	 * Holder of the row being bound, shared with diaoyong, so getView must set it before calling
	 * diaoyong.
	 */
	ViewHolder holder = null;
	private HashMap<Integer, LinearLayout> downMapLinear = null;
	private HashMap<Integer, TextView> downText = null;
	class ViewHolder {
		boolean isJinbi;
		ImageView choujiang_appli_adapter_bg;
		ProgressBar choujiang_appli_adapt_pro;
		ImageView choujiang_appli_adap_icon;
		TextView choujiang_appli_adap_name;
		LinearLayout choujiang_applaction_adapter_jinbi;
		TextView tv_goldcount;

	}

	/**
	 * Built with no Looper argument, so messages run on the thread that created the adapter, where
	 * touching views is allowed.
	 */
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			int what = msg.what;
			Log.d("sudu", "handler==" + what);
			String packageName = msg.getData().getString("packageName");
			String updateVersion = msg.getData().getString("updateVersion");

			switch (msg.what) {
			// Progress message: ids is the uId as a string and count a percentage; for example
			// count 100 for id 7 fills bar 7, hides it and its badge and shows the name again.
			case 1024:
				Bundle bundle = msg.getData();
				String ids = bundle.getString("ids");
				
				// An app with no bar in the map has no row on screen, so its progress is dropped;
				// parseInt throws if ids is missing or not a number.
				ProgressBar downPb = downMap.get(Integer.parseInt(ids));
				if (downPb != null) {
					TextView textView = downText.get(Integer.parseInt(ids));
					LinearLayout layout = downMapLinear.get(Integer
							.parseInt(ids));
					int count = (int) bundle.getLong("count");
					Log.d("url", "count==" + ids + "===" + count);

					if (downPb != null) {
						downPb.setProgress(count);

					}
					if (count == 100) {
						textView.setVisibility(View.VISIBLE);
						downPb.setVisibility(View.GONE);
						layout.setVisibility(View.GONE);
						
					}
				}
				break;
			// Failure message: hides the bar and badge, shows the name again and toasts the app
			// name followed by 下载失败.
			case 44444:

				String ids2 = msg.getData().getString("ids");
				
				ProgressBar downPb2 = downMap.get(Integer.parseInt(ids2));
				if (downPb2 == null) {
					break;
				}
				TextView textView2 = downText.get(Integer.parseInt(ids2));
				LinearLayout layout2 = downMapLinear.get(Integer
						.parseInt(ids2));
				downPb2.setVisibility(View.GONE);

				textView2.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(context, textView2.getText() + "下载失败", 0).show();

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Creates the four lookups and the placeholder icon. It sets DownAppChoujiang's static handler
	 * to this adapter's handler, replacing any earlier one, and passes the same handler to
	 * AppDownStart.
	 */
	public ChoujiangApplicationAdapter(Context context,
			List<ChoujiangAppliactionBean> datas) {
		this.context = context;
		this.datas = datas;
		bitmapUtils = new BitmapUtils(context);
		downMap = new HashMap<Integer, ProgressBar>();
		updateIdList = new HashMap<String, String>();
		downMapLinear = new HashMap<Integer, LinearLayout>();
		downText = new HashMap<Integer, TextView>();
		DownAppChoujiang.setHandler(handler);

		iconloadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		AppDownStart.setHandler(handler);
	}

	// 移除该id对应的进度控件缓存
	public void removeDatas(int ids) {
		// After this, later 1024 or 44444 messages for the id find no bar and the handler ignores
		// them.
		downMap.remove(ids);
		downText.remove(ids);
		downMapLinear.remove(ids);
		updateIdList.remove(String.valueOf(ids));
	}

	@Override
	public int getCount() {

		return datas.size();
	}

	@Override
	public Object getItem(int po) {

		return datas.get(po);
	}

	@Override
	public long getItemId(int po) {

		return po;
	}

	//记录selecte的位置方便在getView中进行控制
	public void setNotifyItemSelected(int id) {
		// Both selection fields get the same value; getView reads only isSelect.
		isSelect = id;
		isSelectselect = id;

		super.notifyDataSetChanged();
	}
	//记录俺下之后的位置方便进行控制item的下载状态

	public void setNotifyItemClicked(int id) {

		// Stores the position, then redraws every visible row.
		isClick = id;

		super.notifyDataSetChanged();

	}

	/* item状态改变时，更新显示 */
	public void setNotifyDataChange(int pos) {
		isSelect = pos;
		isSelectselect = pos;

		super.notifyDataSetChanged();
	}

	// 释放资源
	public void setRelease() {
		// datas is the caller's own list, so the caller's list is emptied too. The icon bitmap is
		// recycled, so no row should be bound after this.
		datas.clear();
		bitmapUtils.cancel();
		downMap.clear();
		iconloadingBitmap.recycle();
	}

	@Override
	public View getView(int po, View convertView, ViewGroup parent) {

		
		// Rows are inflated once and reused; the holder stored as the tag gives back their child
		// views.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate( R.layout.choujiang_application_adapter, null);
			holder.tv_goldcount = (TextView) convertView.findViewById(R.id.tv_goldcount);
			holder.choujiang_applaction_adapter_jinbi = (LinearLayout) convertView.findViewById(R.id.choujiang_applaction_adapter_jinbi);
			holder.choujiang_appli_adap_icon = (ImageView) convertView.findViewById(R.id.choujiang_appli_adap_icon);
			holder.choujiang_appli_adap_name = (TextView) convertView.findViewById(R.id.choujiang_appli_adap_name);
			holder.choujiang_appli_adapter_bg = (ImageView) convertView.findViewById(R.id.choujiang_appli_adapter_bg);
			holder.choujiang_appli_adapt_pro = (ProgressBar) convertView.findViewById(R.id.choujiang_appli_adapt_pro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		// 装map
		final int id = datas.get(po).getuId();//将apkid用map管理，方便于下载进度的处理
		Log.d("socre", new StringBuilder(String.valueOf(datas.get(po).getPrizeScore() )).toString());
		holder.tv_goldcount.setText(new StringBuilder(String.valueOf(datas.get(po).getPrizeScore() )).toString());
		// When a reused row was showing another app, its views are first removed from all three
		// lookups by value, so one bar never stands for two ids. For example, a row that showed
		// app 3 and is now bound to app 9 drops key 3 and gains key 9.
		if (downMap.get(id) != holder.choujiang_appli_adapt_pro) {
			downMap.values().remove(holder.choujiang_appli_adapt_pro);
			downText.values().remove(holder.choujiang_appli_adap_name);
			downMapLinear.values().remove(holder.choujiang_applaction_adapter_jinbi);
			downMap.put(id, holder.choujiang_appli_adapt_pro);
			downText.put(id, holder.choujiang_appli_adap_name);
			downMapLinear.put(id, holder.choujiang_applaction_adapter_jinbi);
			Log.d("num", downMap.size() + "==downMapsize==");
		}

		// Must run after holder is set for this row; it sets isTrue for the branches below and may
		// already switch the row to its downloading look.
		diaoyong(po);

		if (datas.size() > 0) {

			// The tag is set from the URL and read straight back, so for any non-null URL the
			// endsWith check holds and the icon is loaded through bitmapUtils; a null URL throws
			// at endsWith.
			holder.choujiang_appli_adap_icon.setTag(datas.get(po).getApkIconURL());
			String tag = (String) holder.choujiang_appli_adap_icon.getTag();
			if (tag.endsWith(datas.get(po).getApkIconURL())) {
				// 显示图片
				bitmapUtils.display(holder.choujiang_appli_adap_icon,
						datas.get(po).getApkIconURL());
			} else {
				holder.choujiang_appli_adap_icon
						.setBackgroundResource(R.drawable.ic_launcher);
			}
			// 加载中的默认图 和加载失败的默认图
			bitmapUtils.configDefaultLoadingImage(iconloadingBitmap);
			bitmapUtils.configDefaultLoadFailedImage(iconloadingBitmap);
			
			holder.choujiang_appli_adap_name.setText(datas.get(po).getProductName());

		}
		//控制为传过来的po，即items位置，控制progress与tex显示
		if (isSelect == po) {
			// 做na一个判断此时是再下载请求中还是在下载中，控制这个adapter要显示的状态
			
			holder.isJinbi = false;
			Log.d("what", isTrue + "==true");


			holder.choujiang_appli_adapter_bg.setVisibility(View.VISIBLE);

			if (isTrue) {
				// 在下载中了
				holder.choujiang_applaction_adapter_jinbi
						.setVisibility(View.GONE);
				holder.choujiang_appli_adap_name.setVisibility(View.GONE);
				holder.choujiang_appli_adapt_pro.setVisibility(View.VISIBLE);

			} else {

				// 发送请求状态中
				holder.choujiang_appli_adap_name.setVisibility(View.VISIBLE);
				holder.choujiang_appli_adapt_pro.setVisibility(View.GONE);
				holder.choujiang_applaction_adapter_jinbi.setVisibility(View.GONE);
			}

		} else {

			// Other rows hide the highlight. The bar replaces the badge while downloading;
			// otherwise the name is hidden and only the badge shows.
			holder.isJinbi = true;
			holder.choujiang_appli_adapter_bg.setVisibility(View.INVISIBLE);
			if (isTrue) {
				holder.choujiang_applaction_adapter_jinbi
						.setVisibility(View.GONE);
				holder.choujiang_appli_adap_name.setVisibility(View.GONE);
				holder.choujiang_appli_adapt_pro.setVisibility(View.VISIBLE);
			} else {
				holder.choujiang_appli_adap_name.setVisibility(View.GONE);
				holder.choujiang_appli_adapt_pro.setVisibility(View.GONE);
				holder.choujiang_applaction_adapter_jinbi.setVisibility(View.VISIBLE);
			}

		}

		return convertView;
	}

	/**
	 * Stores AppDownStart.getDownItem for this app's uId, as a string, in isTrue. When that is
	 * true it switches the row held in holder to the progress bar, so it relies on getView having
	 * set holder first.
	 */
	private void diaoyong(int p) {
		ChoujiangAppliactionBean dom = datas.get(p);
		
		isTrue = (AppDownStart.getDownItem(dom.uId+""));
		if (isTrue) {
			isTrue = true;
			holder.choujiang_appli_adapt_pro.setVisibility(View.VISIBLE);
			
			holder.choujiang_applaction_adapter_jinbi.setVisibility(View.GONE);

			holder.choujiang_appli_adap_name.setVisibility(View.GONE);
			// 下载状态
		
		}
		 
	}

	// 释放资源
	public void clearHandler() {
		if (handler != null) {
			// Clears pending messages and posted callbacks before the field is dropped, so none of
			// them run afterwards.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

	}

	/**
	 * Removes only the first app whose package name matches and stops at once, so the for-each
	 * loop never goes on over the changed list; getPkgName must be non-null for every entry it
	 * checks.
	 */
	public void removeList(String packageName) {
		for (ChoujiangAppliactionBean mUpdatabean : datas) {
			if (mUpdatabean.getPkgName().equals(packageName)) {

				datas.remove(mUpdatabean);
				updateIdList.remove(packageName);
				notifyDataSetChanged();
				break;
			}

		}
	}

}
