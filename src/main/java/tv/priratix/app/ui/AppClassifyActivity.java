/*
 * Shows one category of apps in a paged TV grid. It uses a local database cache when the cache's
 * saved timestamp matches the server's, and otherwise downloads the list. onCreate reads the
 * category name and the index of the calling tab, then a background thread looks up the category
 * and any cached rows and posts back to the handler, which runs filedata on the main thread.
 * filedata either shows the cache or calls getData, whose HTTP callback parses the JSON, fills the
 * first page and stores the rows through setdata. Further pages of 15 are appended as the
 * selection nears the end of the loaded items, and focus changes drive a scale-up highlight on the
 * selected cell.
 */
package tv.priratix.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import tv.priratix.app.R;
import tv.priratix.app.adapter.AppAdapter;
import tv.priratix.app.api.Constants;
import tv.priratix.app.config.Apk;
import tv.priratix.app.config.UrlBean;
import tv.priratix.app.dbSave.ApkInfoDao;
import tv.priratix.app.dbSave.ApkInfoDaoImpl;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.util.Utils;
import tv.priratix.app.view.McontrollNew;
import tv.priratix.app.view.MyGridView;

/**
 * toF, toW, viewto and manimationSet together track which cell is enlarged and whether the
 * highlight is active, while pos, pagenum and lastnum track how many pages have been appended.
 */
public class AppClassifyActivity extends Activity implements OnClickListener, OnFocusChangeListener {
	private TextView appTextview;
	private MyGridView appgridview = null;
	private AppAdapter adapter = null;
	private ScaleAnimation scaleAnimation = null, scaleAnimation1 = null;
	private View viewto = null;
	private RadioButton irb;
	private AnimationSet animationSet = null;
	private int pos = 0;// 第几页
	private boolean toF = false;
	private int toW = 0;
	private SharedPreferences sp;
	private int  nomber = 0;
	private boolean ison=false;
	private String nameType;
	/**
	 * UI steps that start off the main thread or after a delay come back through here: 6666
	 * appends page pos, 7777 runs filedata after the background lookup, and 9999 marks that the
	 * first 500 ms have passed, so focus may now start the highlight.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6666:
				setAllApp(pos);
				break;
				
			case 7777:
				filedata();
			break;
			case 9999:
				ison=true;
				break;
				
				default:
					break;
					}
					super.handleMessage(msg);
				}
			};
			// 展示的位置
			private int how;
			private List<Apk> weekApkList = null;
			private UrlBean ub = null;
			private ArrayList<Parcelable> list;
			private List<View> fviews;
			/**
			 * Grid cells keyed by their 1-based position across all loaded pages.
			 */
			private HashMap<Integer, View> vdatas;
			private HttpUtils httpUtils;
			private Bitmap loadingBitmap=null;
			private FinalBitmap finalBitmap;
			private ApkInfoDao adAPP;
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				Utils.noTitleFullScreen(this);
				setContentView(R.layout.qi_pai);
				list = getIntent().getParcelableArrayListExtra("listb");
				how = getIntent().getIntExtra("How", 0);
				// nameType is both the category key for Constants.getApp and the SharedPreferences
				// key for that category's cache timestamp.
				nameType=getIntent().getExtras().getString("secondname");
				sp=getSharedPreferences("saveType",0);
				initBase();
				initUI();
				getdata();
				buffer();
				setNomber();
				// ison stays false until this fires, so focus gained in the first half second does
				// not start the highlight.
				handler.sendEmptyMessageDelayed(9999, 500);
				
			}
			/**
			 * Maps the tab index to the grid position compared against toW in onItemSelected and
			 * onFocusChange: tabs 0 to 7 give 0, 3, 3, 6, 6, 9, 9, 12, so tab 5 gives 9, and any
			 * other index leaves nomber at 0.
			 */
			private void setNomber() {
				switch (how) {
				case 0:
					nomber = 0;
					break;
				case 1:
					nomber = 3;
					break;
				case 2:
					nomber = 3;
					break;
				case 3:
					nomber = 6;
					break;

				case 4:
					nomber = 6;
					break;
				case 5:
					nomber = 9;
					break;
				case 6:
					nomber = 9;
					break;
				case 7:
					nomber = 12;
					break;
				}
			}
			private ImageView bufView ;
			private ImageView bufView2 ;
			private Animation shakeLeft;
			private Animation shakeRight;
			
			private void buffer(){
			  bufView = (ImageView) findViewById(R.id.buf_view);
			  shakeLeft = AnimationUtils.loadAnimation(this, R.anim.buffer_left);
			  bufView.startAnimation(shakeLeft);
			  
			  bufView2 = (ImageView) findViewById(R.id.buf_view2);
			  shakeRight = AnimationUtils.loadAnimation(this, R.anim.buffer_right);
			  bufView2.startAnimation(shakeRight);
			}

			 /**
			  * Hides both loading images and stops their animations; it is called on each path
			  * that ends loading, on success or failure.
			  */
			 private void stopBuffer(){
				  bufView.setVisibility(View.GONE);
				  bufView2.setVisibility(View.GONE);
				  bufView.clearAnimation();
				  bufView2.clearAnimation();
				  shakeLeft.cancel();
				  shakeRight.cancel();
			 }
			/**
			 * Runs the category lookup and the database read off the main thread, then posts 7777
			 * whether or not anything was found, so filedata always makes the decision. Cache
			 * reads are skipped while Constants.isfo is false, as it is while setdata inserts
			 * rows.
			 */
			private void getdata() {
				new Thread() {
					public void run() {
						ub = Constants.getApp(nameType);
						if (ub != null) {
							if (Constants.isfo) {
							String s = String.valueOf(ub.getId());
							weekApkList = adAPP.findPart(""+s);
						}
					}
						handler.sendEmptyMessage(7777);
					super.run();
				}
			}.start();
		}
		/**
		 * The cache is used only when rows exist and the stored timestamp for this category equals
		 * ub's last update time. A stale cache is deleted by category id before refetching, and a
		 * missing timestamp (0) also refetches. Any exception stops the loading animation and
		 * shows a failure toast.
		 */
		private void filedata(){
			try {
			if(weekApkList!=null&&weekApkList.size()!=0){
				
				Long time=0l;
				time=sp.getLong(nameType, 0l);
				Long updateTime=ub.getLastUpdateTime();
				
				if(time>0){
					if(time.longValue()==updateTime.longValue()){
						addPageDataTO(weekApkList);
					}else{
						adAPP.delete(ub.getId());
						getData();
					}
				}else{
					getData();
				}
			}else{
				getData();
			}
			} catch (Exception e) {
				stopBuffer();
				Toast.makeText(getApplicationContext(), "获取数据失败！",
						Toast.LENGTH_LONG).show();
			}
		}
		/**
		 * Clearing Constants.isfo for the duration keeps a second insert thread from starting and
		 * stops getdata from reading a half-written cache; the finally block restores it even if
		 * an insert throws. Rows are copied first, so the loop does not walk the list that
		 * onKeyDown or onDestroy clear.
		 */
		private void setdata(final List<Apk> weekApkList) {
			if (Constants.isfo) {
				Constants.isfo = false;
				// 开启线程插入数据回调加个boolean 当回调的时候改成true
				final List<Apk> rows = new ArrayList<Apk>(weekApkList);
				new Thread() {
					public void run() {
						try {
						for (int i = 0; i < rows.size(); i++) {
							// Each row is tagged with the category id so that findPart and delete
							// address this category's rows.
							rows.get(i).setId(""+ub.getId());
							adAPP.insert(rows.get(i));
					}
						// Written only after every row has been inserted.
						sp.edit().putLong(nameType, ub.getLastUpdateTime()).commit();
						} finally {
						Constants.isfo = true;
						}
					super.run();
				}
			}.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Dropping queued messages keeps a delayed page load or filedata from running against the
		// views and lists cleared below.
		handler.removeCallbacksAndMessages(null);
		try {
			vdatas.clear();
			vdatas = null;
			fviews.clear();
			fviews = null;
			weekApkList.clear();
			weekApkList = null;
			adapter.clearData();
			clean();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	/**
	 * Recycles the placeholder icon at most once; the null and isRecycled checks make repeat calls
	 * harmless.
	 */
	public synchronized void clean() {
		
		if (loadingBitmap!=null&&!loadingBitmap.isRecycled()) {
			loadingBitmap.recycle();
			loadingBitmap = null;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initBase() {
		irb = (RadioButton) list.get(how);
		irb.requestFocus();
		// scaleAnimation shrinks from 1.12 to normal size and scaleAnimation1 grows to 1.12, both
		// about the view's centre.
		scaleAnimation = new ScaleAnimation(1.12f, 1, 1.12f, 1,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation1 = new ScaleAnimation(1, 1.12f, 1, 1.12f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		loadingBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		httpUtils = new HttpUtils();
		finalBitmap = FinalBitmap.create(this);
		fviews = new ArrayList<View>();
		vdatas = new HashMap<Integer, View>();
		pagenum = 0;
		adAPP=new ApkInfoDaoImpl(this);
	}

	private void initUI() {
		appTextview = (TextView) findViewById(R.id.app_textview);
		appgridview = (MyGridView) findViewById(R.id.appgridview);
		appgridview.setOnItemSelectedListener(listenerSelected);
		appgridview.setOnItemClickListener(listenerItem);
		appgridview.setOnFocusChangeListener(this);
		adapter = new AppAdapter();
		appgridview.setAdapter(adapter);
	}

	/**
	 * Shrinks the previously highlighted cell through smallAnima, then grows this cell to 1.12
	 * over 100 ms and keeps it enlarged with fillAfter. The set and the view are kept in
	 * manimationSet and viewto so that the next call can undo them.
	 */
	private void startAnimation(View view) {
		smallAnima();
		McontrollNew viewBG = (McontrollNew) view;
		viewBG.getImg().setBackgroundResource(R.drawable.list_item_bg_se);
		int anim_time = 100;
		scaleAnimation1.setDuration(anim_time);
		animationSet.addAnimation(scaleAnimation1);
		animationSet.setFillAfter(true);
		view.startAnimation(animationSet);
		manimationSet = animationSet;
		viewto = view;
		viewto.setOnFocusChangeListener(this);

	}

	/**
	 * Starts a fresh set for the next highlight, and resets the old cell only when toF says a
	 * highlight is showing. Calling clearAnimation right after starting drops the enlarged fill
	 * state, so the cell returns to normal size at once.
	 */
	private void smallAnima() {
		animationSet = new AnimationSet(true);
		if (manimationSet != null && manimationSet != animationSet
				&& viewto != null) {
			if(toF){
			McontrollNew viewBG = (McontrollNew) viewto;
			viewBG.getImg().setBackgroundResource(R.drawable.list_item_bg);
			int anim_time = 100;
			scaleAnimation.setDuration(anim_time);
			manimationSet.addAnimation(scaleAnimation);
			manimationSet.setFillAfter(false);
			viewto.startAnimation(manimationSet);
			viewto.clearAnimation();
		}}
	}

	/**
	 * Fetches the category's app list from ub's URL. A body shorter than five characters is
	 * treated as a network problem rather than parsed, and on a non-empty list the first page is
	 * shown and the rows are written to the cache.
	 */
	private void getData() {

		String url = ub.getUrl();
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			// 将返回值转为String型
				String t = responseInfo.result;
				if (t.length() < 5) {
					stopBuffer();
					Toast.makeText(getApplicationContext(), "网络不稳定",
						Toast.LENGTH_LONG).show();
				} else {
				Type type = new TypeToken<List<Apk>>() {
				}.getType();
				weekApkList = (ArrayList<Apk>) GsonUtil.json2List(t, type);
					stopBuffer();
					if (weekApkList.size() == 0) {
						stopBuffer();
						Toast.makeText(getApplicationContext(),
							"获取数据失败！", Toast.LENGTH_LONG).show();
					} else if (weekApkList != null) {
						addPageData();
						setdata(weekApkList);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("--", "失败"+msg);
				stopBuffer();
				Toast.makeText(getApplicationContext(), "网络不稳定",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	public OnItemClickListener listenerItem = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions match weekApkList indexes because setAllApp adds cells in list order.
			Apk curApk = weekApkList.get(position);
			Intent in = new Intent(AppClassifyActivity.this, AppDetails.class);
			in.putExtra("apk", curApk);
			in.putExtra("random", 0);
			in.putExtra("Tag", 10);
			in.putExtra("secondname", getIntent().getExtras().getString("secondname"));
			startActivity(in);
		}
	};
	public OnItemSelectedListener listenerSelected = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			int i = position + 1;
			// The first selection only records the view. Later ones move the highlight while it is
			// active (toF), or, when toW differs from nomber, reselect toW and highlight the
			// remembered view.
			if (viewto == null) {
				toW = 0;
				viewto = view;
			} else {
					if (toF) {
					startAnimation(view);
					toW = position;
				} else if (toW != nomber) {
					appgridview.setSelection(toW);
					startAnimation(viewto);
						toF = true;

					}
				}
			// 接近已加载页末尾时加载下一页
			if (pos < pagenum - 1 && pagenum > 1) {
				// Pages hold 15 items, and once the selection reaches item 12 or later of a page
				// the next page is queued. For example, position 11 gives i 12, yu 12 and topos 1,
				// so page 1 (items 16 to 30) loads 500 ms later; pos only grows, so each page is
				// added once.
				int yu = i % 15;
				int temp = i / 15;
				int topos = temp + 1;
				if (yu >= 12 &&pos<topos) {
						pos = topos;
						handler.sendEmptyMessageDelayed(6666, 500);
					}
				}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
				smallAnima();
			}

		};

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Regaining focus highlights the remembered cell only when toW equals nomber and the
			// startup delay has passed; losing focus shrinks it and clears toF, so selection
			// changes stop animating.
			switch (v.getId()) {
			case R.id.appgridview:
				if (hasFocus) {
					if (toW == nomber) {
						if(ison==true){
						startAnimation(viewto);
						toF = true;
					   }
				}

		} else {
			
				smallAnima();
				toF = false;
		}
		break;
		}
	}

	@Override
	public void onClick(View v) {

	}

	private int pagenum, lastnum = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			MyApplication.no = -1;
			if (weekApkList != null) {
				weekApkList.clear();
			}
			finish();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
		break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			irb.requestFocus();
		break;

		}
		// super is still called for every key, including Back after finish, so default handling
		// also runs.
		return super.onKeyDown(keyCode, event);
	}

	private AnimationSet manimationSet;

	/**
	 * Splits the list into pages of 15 and shows the first. For example, 40 apps give 40 % 15 =
	 * 10, so pagenum = 2 + 1 = 3 and lastnum = 40 - 30 = 10; 30 apps give pagenum 2 with lastnum
	 * 15, and 7 apps give one page of 7. Because pagenum is reset to 0 first, an empty list leaves
	 * paging off.
	 */
	private void addPageData() {
		appTextview.setText("共" + weekApkList.size() + "款应用");
		try {
			int datasize = weekApkList.size();
			pagenum = 0;
		if (datasize > 0) {
			if (datasize <= 15) {
			pagenum = 1;
			lastnum = datasize;
			} else if (datasize % 15 == 0) {
				pagenum = datasize / 15;
				lastnum = 15;
			} else {
				pagenum = (int) Math.floor(datasize / 15) + 1;
					lastnum = datasize - (pagenum - 1) * 15;
				}
			setAllApp(0);
			}
		} catch (Exception e) {
			System.out.println("!!!!!!!!!!!!!!!!!!!!!" + e.getMessage());
	}
	}

	/**
	 * Appends page n as new cells, with only the last page using lastnum instead of 15. startnum
	 * is incremented before use, so it is the 1-based item number: page 1 covers items 16 to 30,
	 * read from indexes 15 to 29.
	 */
	private void setAllApp(int n) {
		int startnum = n * 15;
		int k = 15;
		if (n == pagenum - 1) {
			k = lastnum;
		}
		for (int i = 0; i < k; i++) {
			startnum++;
			// The cell's view id is the item number's digits appended to a fixed digit prefix and
			// parsed as an int.
			int id = Integer.valueOf("101123" + startnum);
			McontrollNew button = new McontrollNew(this);
			button.setId(id);
			vdatas.put(startnum, button);
			finalBitmap.display(button.getImageview(),
					"http://files.example/media"
							+ weekApkList.get(startnum - 1).apkIconURL,
					loadingBitmap, loadingBitmap);
			button.getTextview().setText(
					weekApkList.get(startnum - 1).apkName);
			button.getNext().setText(
					getNext(weekApkList.get(startnum - 1).downloadedTimes));
			button.setll(n, i);
			adapter.addData(button);
		}
			adapter.notifyDataSetChanged();
	}
	/**
	 * Buckets the download count, with each range exclusive below and inclusive above: 250 falls
	 * between 100 and 1000 and gets the 1000+ label, while exactly 100 gets the 100+ label. Counts
	 * of 0 or less keep the default label, which lacks the downloads suffix.
	 */
	private String getNext(int next) {

		String downci = "1000+";
		if(next>0 && next<=100){
			downci = "100+次下载";
		}else if(100<next && next<=1000){
			downci = "1000+次下载";
		}else if(1000<next && next<=10000){
			downci = "10000+次下载";
		}else if(10000<next && next<=30000){
			downci = "30000+次下载";
		}else if(30000<next && next<=50000){
			downci = "50000+次下载";
		}else if(50000<next && next<=100000){
			downci = "100000+次下载";
		}else if(100000<next && next<=1000000){
			downci = "1000000+次下载";
		}else if(next>1000000){
			downci = "200W+次下载";
		}
		
		
		return downci;
	}
	/**
	 * Shows cached rows; addPageData reads the weekApkList field, which is the same list that
	 * filedata passes in here.
	 */
	private void addPageDataTO(List<Apk> weekApkList) {
		stopBuffer();
		if (weekApkList.size() == 0) {
			stopBuffer();
			Toast.makeText(getApplicationContext(), "获取数据失败！",
					Toast.LENGTH_LONG).show();
		} else {
			addPageData();
		}
	}
}
