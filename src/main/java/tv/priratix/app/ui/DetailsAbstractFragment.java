/*
 * Shows an app's description, a detail button and a horizontal grid of remote screenshots, and
 * opens dialogs for a full description or paged screenshots. Callers push data with setImg and
 * setDes, which post messages to the handler, so refreshImg and the description text run on the
 * handler's looper; both need onCreateView to have run first, because they use the views. vdatas,
 * gridAdapter and toPosition together track which grid item shows its highlight. Focus on the
 * detail button scrolls the description by svhight, which is measured lazily.
 */
package tv.priratix.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;

import tv.priratix.app.R;
import tv.priratix.app.adapter.AppAdapter;
import tv.priratix.app.adapter.GuidePageAdapter;
import tv.priratix.app.view.McontrollDetile;
import tv.priratix.app.view.MyGridView;

/**
 * 用于详情页面 简介模块的显示
 **/
public class DetailsAbstractFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
	
	private Context mContext ;
	private View mview ;
	private ScrollView appdetailsv ;
	private HorizontalScrollView detailHS ;
	//获取网络中的H图
	private String[] imageUrls = null ;
	//应用详情描述
	private String des = null ;
	private TextView apkDes ;
	//详情按钮
	private ImageButton detailButton ;
	//详情获取焦点的背景
	private ImageView detailButtonbg ;
	//用于显示广告位中的推荐图片
	private MyGridView imgridview = null;
	
	//用于获取H图的适配器
	private AppAdapter gridAdapter = null;
	
	/**
	 * Scroll offset that reveals the end of the description; 0 means getSTO has not measured it
	 * yet.
	 */
	private int svhight = 0 ;
	
	//上一次选中的位置
	private int toPosition = 0 ;
	//每次移动的距离
	private int width = 0 ;
	//左右移动时 右边的距离
	private int toRight = 0 ;
	//总时移动的距离
	private int tagto = 0 ;
	
	// dialog中的ViewPager
	private ViewPager imgDisplay ;
	
	// viewPager中的广告图片显示的适配器
	private GuidePageAdapter adapter = null ;
	
	private ImageView imgleft ;
	
	private ImageView imgright ;
	
	private Bitmap imagloadingBitmap = null ;
	
	/**
	 * Maps each grid index to the item view added to gridAdapter at that index, so highlights can
	 * be toggled by position.
	 */
	private HashMap<Integer, McontrollDetile> vdatas ;
	
	private BitmapUtils fb ;
	private String updateTip;

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mview = inflater.inflate(R.layout.detailsabstract_layout, null) ;
		mContext = getActivity() ;
		initUI() ;
		// intbase must follow initUI, because it sets the adapter and listeners on imgridview.
		intbase() ;
		return mview ;
	}
	
	/**
	 * The BitmapUtils passed here is used both by refreshImg and by the screenshot dialog.
	 */
	public void setImg(String[] img, BitmapUtils mfb){
		this.imageUrls = img ;
		this.fb = mfb ;
		handler.sendEmptyMessage(0) ;
	}
	
	public void setDes(String des){
		this.des = des ;
		handler.sendEmptyMessage(1) ;
	}
	
	/**
	 * Sets no view, so no message is posted; the tip is read only when the detail dialog opens.
	 */
	public void setTip(String str){
		this.updateTip = str;
	}

	private void initUI(){
		appdetailsv = (ScrollView) mview.findViewById(R.id.appdetailsv) ;
		detailHS = (HorizontalScrollView) mview.findViewById(R.id.detailHS);
		
		apkDes = (TextView) mview.findViewById(R.id.DetailsContext) ;
		
		detailButton = (ImageButton) mview.findViewById(R.id.detailButton) ;
		detailButtonbg = (ImageView) mview.findViewById(R.id.detailButtonbg) ;
		
		imgridview = (MyGridView) mview.findViewById(R.id.imgridview) ;
		// This 2px gap matches the +2 added to the item width when scrolling and the +6 in
		// refreshImg, which is three gaps between four columns.
		imgridview.setHorizontalSpacing(2);
		imgridview.setOnFocusChangeListener(this);
		
		
		detailButton.setOnClickListener(this);
		detailButton.setOnFocusChangeListener(this);

		
		
		
	}
	
	
	private void intbase(){
		
		// Placeholder shown while images load; it is recycled in onDestroy.
		imagloadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.detail_loading);
		
		vdatas = new HashMap<Integer, McontrollDetile>() ;
		
		gridAdapter = new AppAdapter() ;
		imgridview.setAdapter(gridAdapter);
		imgridview.setOnItemSelectedListener(listenerSelected);
		imgridview.setOnItemClickListener(itemClick);
	}
	
	@Override
	public void onDestroy() {
		if (null != vdatas) {
			vdatas.clear();
		}
		if (null != imagloadingBitmap
				&& !imagloadingBitmap.isRecycled()) {
			imagloadingBitmap.recycle();
			imagloadingBitmap = null;
			System.gc();
		}
		super.onDestroy();
	}
	
	
	
	/**
	 *功能 刷新Gridview 的数据
	 */
	private void refreshImg(){
		
		
		// Four item widths plus three 2px gaps; for example, a 200px dimension gives 806px.
		int GridViewWidth =setResourcesInt(R.dimen.app_detail_guanggaofm_width)*4 + 6;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GridViewWidth , LinearLayout.LayoutParams.WRAP_CONTENT);
		imgridview.setLayoutParams(params);
		fb.configDefaultLoadingImage(imagloadingBitmap);
		// Each URL gets a new item view, stored in vdatas under the same index it takes in the
		// adapter.
		for (int i = 0; i < imageUrls.length; i++) {
			
			McontrollDetile button = new McontrollDetile(mContext) ;
			vdatas.put(i, button) ;
			fb.display(button.getImageview(), "http://file.tvstore.example/files"+imageUrls[i]);
			gridAdapter.addData(button);
		}
		gridAdapter.notifyDataSetChanged() ;
		
	}
	
	
	/**
	 * 功能 大屏幕获取描述信息的高度
	 */
	private void getSTO(){
		// Measuring with UNSPECIFIED gives the full content height, not the visible height.
		appdetailsv.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		appdetailsv.getMeasuredHeight();
		// Example: content 900, visible 500 and button 60 give svhight 460.
		svhight = appdetailsv.getMeasuredHeight() - appdetailsv.getHeight() + detailButton.getHeight();
		
	}
	
	
	/**
	 *GridView的点击事件
	 */
	public AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			showDetailIMAG(position);

		}
	};
	
	/**
	 *GridView的选择事件
	 */
	public AdapterView.OnItemSelectedListener listenerSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View view,
				final int position, long arg3) {
			
			// 获取这个对象的左边距
			int left = view.getLeft();

			// Cached once from the first selected item, plus the 2px spacing.
			if(width == 0){
				width = view.getWidth() + 2;
			}

			// 获取这个对象在屏幕上的位置
			int location[] = new int[2];
			view.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			
			// Moving to position 2 or later onto an item whose left edge is past the last recorded
			// one scrolls right by one width; moving to 0 or 1 while scrolled scrolls back by one
			// width. Example: width 202 and position 2 with left 404 > toRight 0 give tagto 202.
			if(position > 1 && toRight < left){
				tagto = tagto + width ;
				detailHS.smoothScrollTo(tagto, y);
				toRight = left;
			}else if(position < 2 && tagto != 0){
				tagto = tagto - width ;
				detailHS.smoothScrollTo(tagto, y);
				toRight = left;
			}

			// 当GridView获取到焦点的时候显示ImageView的背景，
			if (imgridview.hasFocus()) {
				
				vdatas.get(toPosition).getImageviewBG().setVisibility(View.GONE);
				vdatas.get(position).requestFocus();
				vdatas.get(position).getImageviewBG().setVisibility(View.VISIBLE);
			}
			// Updated even without focus, so that onFocusChange can restore the highlight on the
			// last selected item.
			toPosition = position;
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};
	
	
	/**
	 * what 0 builds the grid from imageUrls; what 1 shows des.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				refreshImg() ;
				break ;
			case 1:
				apkDes.setText(des);
				break ;
			}
			
		}
	};
	
	
	/**
	 *功能 广告位的图片点击事件
	 */
	private void showDetailIMAG(int position){
		// The pager always has four pages; a page whose index is beyond imageUrls gets no image
		// loaded.
		final Dialog dialog = new Dialog(mContext,R.style.translucentdetail);
		View view = View.inflate(mContext, R.layout.image_info, null);
		imgDisplay = (ViewPager) view.findViewById(R.id.imgDisplay);
		imgleft = (ImageView) view.findViewById(R.id.imgleft) ;
		imgright = (ImageView) view.findViewById(R.id.imgright) ;
		
        // A new adapter is made on each open, and cleared when the dialog is cancelled.
        adapter = new GuidePageAdapter() ;
        imgDisplay.setAdapter(adapter);
        
        ImageView img1 = new ImageView(mContext) ;
		fb.configDefaultLoadingImage(imagloadingBitmap);
        if(imageUrls.length > 0){
        	fb.display(img1, "http://file.tvstore.example/files"+imageUrls[0]);
        }
        adapter.addData(img1) ;
        
        ImageView img2 = new ImageView(mContext) ;
        if(imageUrls.length > 1){
        	fb.display(img2, "http://file.tvstore.example/files"+imageUrls[1]);
        }
        
        adapter.addData(img2) ;
        ImageView img3 = new ImageView(mContext) ;
        if(imageUrls.length > 2){
        	fb.display(img3, "http://file.tvstore.example/files"+imageUrls[2]);
        }
        adapter.addData(img3) ;
        ImageView img4 = new ImageView(mContext) ;
        if(imageUrls.length > 3){
        	fb.display(img4, "http://file.tvstore.example/files"+imageUrls[3]);
        }
        adapter.addData(img4) ;
        
        adapter.notifyDataSetChanged();
        // Clamps the index to the last page, so a click on position 5 opens page 3.
        position = Math.min(position, 3) ;
        updateIMG(position) ;
		
        imgDisplay.setCurrentItem(position);
        // Keeps the arrow indicators in step with swipes.
        imgDisplay.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				updateIMG(arg0) ;
				
			}
		});
		
        // Runs on cancel, such as the back key, not on every dismiss.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				if (adapter != null
						) {
					adapter.clearData();
					adapter = null;
				}
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	
	
	/**
	 * Changes only the arrow on the edge side at pages 0 and 3; for pages 1 and 2 it shows both.
	 */
	private void updateIMG(int position){
		// position : 0 1 2 3
		if (position == 0) {
			// 第一页时
			imgleft.setVisibility(View.GONE);
		} else if (position == 3) {
			// 最后一页时
			imgright.setVisibility(View.GONE);
		} else {
			imgleft.setVisibility(View.VISIBLE);
			imgright.setVisibility(View.VISIBLE);
		}
		
	
		
	}
	
	
	
	
	
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		// 应用简介按钮焦点事件
		case R.id.detailButton:
			if (hasFocus) {
				detailButtonbg.setVisibility(View.VISIBLE);
					// Measured on first focus, once layout has given the view its heights.
					if(svhight == 0){
						getSTO() ;
					}
					appdetailsv.smoothScrollTo(0, svhight);
			} else {
				detailButtonbg.setVisibility(View.GONE);
				appdetailsv.smoothScrollTo(0, 0);
			}
			break;
		// When the grid gains focus, the highlight is restored on the last selected item, if the
		// grid has any items.
		case R.id.imgridview :
			if (hasFocus) {
				if(gridAdapter.getCount() != 0){
					vdatas.get(toPosition).requestFocus();
					vdatas.get(toPosition).getImageviewBG().setVisibility(View.VISIBLE);
					vdatas.get(toPosition).requestFocus();
				}
			}else{
				vdatas.get(toPosition).getImageviewBG().setVisibility(View.GONE);
			}
			break ;
		
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detailButton:
			showDetailDialog() ;
			break ;
		}
	}
	
	
	/**
	 * 功能  详情描述框
	 */
	private void showDetailDialog(){
		
		final Dialog dialog = new Dialog(mContext,R.style.translucentdetail);
		View view = View.inflate(mContext, R.layout.tv_info_layout, null);
		TextView detail = (TextView) view.findViewById(R.id.detail); //描述
		TextView update = (TextView) view.findViewById(R.id.update);//更新提示
		
		if(des != null && !des.equals("")){
			detail.setText(des);
		}else{
			detail.setText("乐享商店中国最大的电视应用分发平台，快来下载体验吧！");
		}
		if(updateTip != null && !updateTip.equals("")){
			update.setText(updateTip);
		}else{
			update.setText("亲，已经是最新版了，快来下载吧！");
		}
		
		dialog.setContentView(view);
		dialog.show();
	}

	
	/**
	 * getDimension returns pixels for the screen density as a float; the cast truncates it, so
	 * 150.7 becomes 150.
	 */
	protected int setResourcesInt(int dimensName) {
		Resources r = getResources();
		int size = (int)r.getDimension(dimensName);
		return size;
	}
	
	
	
	
	
	
}
