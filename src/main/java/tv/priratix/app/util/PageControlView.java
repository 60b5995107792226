/*
 * Draws a row of dot images that marks the current screen of a ScrollLayout, showing the pages in
 * groups of twenty. bindScrollViewGroup stores the screen count and draws the row once for the
 * layout's current index. It then registers this view as the listener, so each screen change
 * rebuilds the whole row.
 */
package tv.priratix.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tv.priratix.app.R;
import tv.priratix.app.file.manager.ScrollLayout;

public class PageControlView extends LinearLayout implements ScrollLayout.OnScreenChangeListener {
	
	private Context context;
	
	private int count;
	
	public void bindScrollViewGroup(ScrollLayout scrollLayout, int count){
		this.count = count;
		generatePageControl(scrollLayout.getCurrentScreenIndex());
		scrollLayout.setOnScreenChangeListener(this);
	}
	
	public PageControlView(Context context) {
		super(context);
		init(context);
	}
	public PageControlView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	
	private void init(Context context){
		this.context = context;
	}
	
	/**
	 * Rebuilds every dot from scratch, and shows nothing unless count is above one.
	 */
	private void generatePageControl(int currentPage){
		removeAllViews();
		int pageNum = 20;
		int pageNo = currentPage + 1;
		int pageSum = count;
		if(pageSum > 1){
			// index of the first page in the group of pageNum indicators holding the current page
			int currentNum = 0;
			// A page that ends a group belongs to that group: page 20 gives group 0, while page 25
			// gives 25/20 = 1, so the first index becomes 20.
			if(pageNo%pageNum==0){
				currentNum = pageNo/pageNum-1;
			}else{
				currentNum = pageNo/pageNum;
			}
			currentNum = currentNum*pageNum;
			if(currentNum<0){
				currentNum=0;
			}
			
			// The filled dot at the start shows that earlier groups exist.
			if(pageNo>pageNum){
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.bdian);
				addView(imageView);
			}
			for(int i=0; i< pageNum; i++){
				if(currentNum+i+1>pageSum||pageSum<2){
					break;
				}
				ImageView imageView = new ImageView(context);
				if(currentNum+i+1==pageNo){
					imageView.setImageResource(R.drawable.bdian);
				}else{
					imageView.setImageResource(R.drawable.wdian);
				}
				addView(imageView);
			}
			
			// The hollow dot at the end shows that later pages exist, for example with 45 pages
			// while pages 21 to 40 are shown.
			if(pageSum>currentNum+pageNum){
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.wdian);
				addView(imageView);
			}
		}
		
	
	}
	
	public void onScreenChange(int currentIndex) {
		generatePageControl(currentIndex);
	}
	
}
