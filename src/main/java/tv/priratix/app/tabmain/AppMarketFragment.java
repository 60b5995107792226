/*
 * Builds a grid of clickable image tiles for one topic tab and sets where the remote's arrow keys
 * move focus between them. The host must first pass in the topic data and image loader through
 * setDate(TabBean, BitmapUtils) and the neighbour IDs through setUpID, because onCreateView reads
 * them. onCreateView reads the spacing dimensions in setBase, then setUI lays out one
 * AppMarketView per TopicInfos entry. Each tile's position, size, view ID and up, down, left and
 * right targets come from its row, column, span and layout numbers. Gaining focus enlarges a tile
 * and logs it through setFocue, a click goes to setIntent in the parent class, and images arrive
 * through CustomBitmapLoadCallBack.
 */
package tv.priratix.app.tabmain;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.List;

import tv.priratix.app.R;
import tv.priratix.app.entity.TabBean;
import tv.priratix.app.entity.TabBean.TopicInfos;
import tv.priratix.app.network.Api;
import tv.priratix.app.utils.Utils;
import tv.priratix.app.view.AppMarketView;
import tv.priratix.app.view.ScaleAnimEffect;

@SuppressLint("ValidFragment")
public class AppMarketFragment extends AppMarketParentFragment implements OnClickListener, OnFocusChangeListener
{
	
	/**
	 * The ID that the up key leads to from every row-1 tile.
	 */
	private int upID;// 上一个键ID
	/**
	 * Given to the tile at row 1, column 1 instead of an ID built from tabID.
	 */
	private int firstID;// 第一个键ID
	/**
	 * Base added to layout numbers so each tab gets its own IDs: tab 0 gives 100, and so on up to
	 * tab 5, which gives 600. Any other tab value leaves it at 0.
	 */
	private int tabID;// tabID
	/**
	 * Reassigned for each tile built, so after setUI it holds the last tile.
	 */
	private AppMarketView vm;
	private String modulenName = "";
	/**
	 * The tile that last gained focus; the shrink animation acts on it.
	 */
	private AppMarketView vm2 = null;
	private TabBean alldata;
	private View mview;
	private CustomBitmapLoadCallBack mCustomBitmapLoadCallBack;
	private BitmapUtils fbs;
	private ScaleAnimEffect animEffect;
	
	// app 起始间隔
	private int creviceTotal = 22;
	// app 宽度
	private int withChu = 390;//
	// app 高度
	private int hightChu = 219;// 
	// app 分割
	private int crevice = 37;//
	
	public RelativeLayout appmarketrl = null;// 容器
	
	/**
	 * Set true only when setUpID receives tab 0, and nothing sets it back to false.
	 */
	private boolean oneView = false;// 控制TAB
	
	public List<TopicInfos> topicInfos = null;
	
	private Resources r = null;
	/**
	 * 创建视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
			// setBase must run before setUI, since it finds appmarketrl and creates the callback
			// and animation helper that every tile uses.
			mview = inflater.inflate(R.layout.appmarket_fragment, null);
			setBase();
			setUI();
		return mview;
	}
	
	/*
	 * 读取尺寸资源的像素值
	 */
	private int getKongj(int id) {
		// Caches Resources so that repeated dimension lookups reuse one instance.
		if (r == null) {
			r = this.getResources();
		}
		// getDimension returns pixels for the current screen density as a float, and the cast
		// drops the fraction.
		return (int) r.getDimension(id);
	}
	
	public int px2dp(int pxValue) {   
		// Converts pixels to dp: at densityDpi 240, 300 px gives 300*160/240 = 200.
		final float scale = this.getResources().getDisplayMetrics().densityDpi;   
		return (int) (pxValue * 160/scale);
	}
	
	
	/**
	 * Converts dp to pixels, rounded: at densityDpi 240, 200 dp gives 200*1.5 + 0.5 = 300.5, which
	 * truncates to 300.
	 */
	public int dip2px( int dipValue ) {
		final float scale =  this.getResources().getDisplayMetrics().densityDpi;
		return (int)( dipValue*(scale/160) + 0.5f );  
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 初始化
	 */
	private void setBase()
	{
		
		
		// These resource values replace the field defaults, so the layout math in setDate uses
		// per-screen sizes.
		creviceTotal = getKongj(R.dimen.AppMarketFragment_creviceTotal);
		// app 宽度
		withChu = getKongj(R.dimen.AppMarketFragment_withChu);// 
		// app 高度
		hightChu = getKongj(R.dimen.AppMarketFragment_hightChu);// 
		// app 分割
		crevice = getKongj(R.dimen.AppMarketFragment_crevice);//
	
		animEffect = new ScaleAnimEffect();
		mCustomBitmapLoadCallBack = new CustomBitmapLoadCallBack();
		appmarketrl = (RelativeLayout) mview.findViewById(R.id.appmarketrl);

	}
	
	/**
	 * @param tabbean
	 * @param fb
	 */
	public void setDate(TabBean tabbean, BitmapUtils fb)
	{
		// Must run before onCreateView: setUI reads topicInfos and setDate(RelativeLayout,
		// TopicInfos) reads fbs.
		alldata = tabbean;
		topicInfos = alldata.topicInfos;
		fbs = fb;
		modulenName = tabbean.topicName;
	}

	/**
	 * @param id //上一个键ID
	 * @param firstID //第一个键ID
	 * @param tabNB //tab值
	 */
	public void setUpID(int id, int firstID, int tabNB)
	{
		// Must also run before onCreateView, because tile IDs and focus targets are computed while
		// setUI builds the tiles.
		upID = id;
		this.firstID = firstID;
		switch (tabNB)
		{
		case 0:
			oneView = true;
			tabID = 100;
			break;
		case 1:
			tabID = 200;
			break;
		case 2:
			tabID = 300;
			break;
		case 3:
			tabID = 400;
			break;
		case 4:
			tabID = 500;
			break;
		case 5:
			tabID = 600;
			break;

		default:
			break;
		}
	}
	
	/**
	 * 数据组装位置 UI
	 */
	public void setUI()
	{

		// Clearing first means a repeated call rebuilds the grid rather than stacking tiles; a
		// null topicInfos leaves it empty.
		appmarketrl.removeAllViews();
		if (topicInfos != null)
		{
			for (int i = 0; i < topicInfos.size(); i++)
			{
				setDate(appmarketrl, topicInfos.get(i));
			}
		}
	}
	/**
	 * 数据组装位置 
	 */
	private void setDate(RelativeLayout rl, final TopicInfos tab)
	{
		vm = new AppMarketView(mContext);
		int x = tab.layoutRow;
		int y = tab.layoutCol;
		int width = tab.layoutWidth;
		int height = tab.layoutHeight;
		// Each row or column steps by the cell size minus crevice, so neighbours overlap by
		// crevice pixels. With defaults, row 2 gets topTo 219-37+22 = 204, and column 3 gets
		// leftTo 2*390-2*37+22-10 = 718.
		int topTo = (x -1) * hightChu  - (x-1) * crevice + creviceTotal;
		int leftTo =  (y -1) * withChu  - (y-1) *crevice +  creviceTotal -10;
		// A span ends where its last cell would: a width of 2 gives 2*390-37 = 743 pixels.
		int withTO = withChu * width - (width - 1) * crevice;
		int hightTO = hightChu * height - (height - 1) * crevice;
		RelativeLayout.LayoutParams RL_MW2 = new RelativeLayout.LayoutParams(withTO,hightTO);
		RL_MW2.setMargins(leftTo,topTo, 0, 0);
		vm.setLayoutParams(RL_MW2);
		//********************vm ID start***************
		if(x == 1 && y == 1){
			vm.setId(firstID);
		}else{
			int id = tabID + tab.layoutNo;
			vm.setId(id);
		}
		// Row-1 tiles always lead up to upID; for lower rows, a layoutUp of 0 leaves Android's
		// default focus search.
		if(x == 1){
			vm.setNextFocusUpId(upID);
		}else{
			if(tab.layoutUp != 0){
				int up = tabID + tab.layoutUp;
				vm.setNextFocusUpId(up);
			}
		}
		// A neighbour value of 0 means that direction is not set.
		if(tab.layoutDown != 0){
			int down = tabID + tab.layoutDown;
			vm.setNextFocusDownId(down);
		}
		if(tab.layoutLeft != 0){
			int left = tabID + tab.layoutLeft;
			vm.setNextFocusLeftId(left);
		}
		if(tab.layoutRight != 0){
			int right = tabID + tab.layoutRight;
			vm.setNextFocusRightId(right);
		}
		//********************vm ID end***************
		
		if (tab.showinfosImgPath != null)
		{
			// The image URL is COVER_BASE_URL2 followed by the tile's path; the callback shows a
			// placeholder while loading.
			fbs.display(vm.getImage(),Api.COVER_BASE_URL2+tab.showinfosImgPath, mCustomBitmapLoadCallBack);
		}
		else
		{
			vm.getImage().setBackgroundResource(R.drawable.appmarket_bg_mo);
			
		}
		vm.setFocusable(true);
		vm.setOnFocusChangeListener(this);
		vm.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{				
				setIntent(alldata.typeId, alldata.topicName,tab); 
			}
		});
		
		/**设置焦点*/
		vm.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFoucus) {
				if(hasFoucus){
					setFocue(alldata.typeId, alldata.topicName,tab); 
					showOnFocusAnimation(v);
				}else{
					showLooseFocusAinimation();
				}
				
			}
		});
		rl.addView(vm);
		// On the first tab, row-1 tiles send left to the search tab, overriding any layoutLeft set
		// earlier.
		if(oneView && x == 1){
			vm.setNextFocusLeftId(R.id.tabs_search);
		}
		
		/**控制下方键是否连接到工具栏*/
		if(y < 3 && ((x-1)+height) >= 4){
			switch (y) {
			case 1:
				vm.setNextFocusDownId(R.id.mainFram_toools1);
				break;
			case 2:
				vm.setNextFocusDownId(R.id.mainFram_toools2);
				break;
			default:
				break;
			}
		}
	}
	


	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
	}
	
	private void showOnFocusAnimation(View view)
	{
		// Brought to front so the enlarged tile draws over the neighbours it overlaps.
		view.bringToFront();
		vm2 = (AppMarketView)view;
		// Grows from 1.0 to 1.08 on both axes.
		animEffect.setAttributs(1.0F, 1.08F, 1.0F, 1.08F, 100);
		Animation anim = animEffect.createAnimation();
		anim.setAnimationListener(new AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The tile's highlight frame appears only once the grow animation ends.
				vm2.getImgeBG().setVisibility(View.VISIBLE);
			}
		});
		view.startAnimation(anim);
	}

	private void showLooseFocusAinimation()
	{
		if (vm2 != null)
		{
			// The reverse of the focus scale; the frame is hidden right away.
			animEffect.setAttributs(1.08F, 1.0F, 1.08F, 1.0F, 100);
			Animation anim = animEffect.createAnimation();
			vm2.startAnimation(anim);
			vm2.getImgeBG().setVisibility(View.INVISIBLE);
			vm2.clearAnimation();
		}
	}

	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView>
	{

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current)
		{
			// Shows the placeholder while the download runs.
			container.setBackgroundResource(R.drawable.appmarket_bg_mo);
		}

		@SuppressLint("NewApi")
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from)
		{
			// The bitmap becomes the background rather than the image source; a null bitmap leaves
			// the placeholder.
			if(bitmap != null){
				Drawable d = new BitmapDrawable(bitmap);
				Utils.ijiaSetBackground(container, d);
			}
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable)
		{
			container.setBackgroundResource(R.drawable.appmarket_bg_mo);
		}

	}

	@Override
	public void onClick(View v) {
		
	}
	
}
