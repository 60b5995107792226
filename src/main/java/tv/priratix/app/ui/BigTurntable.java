/*
 * Runs a prize-wheel screen where a user spends stored spins on server-drawn prizes and earns
 * spins by downloading promoted apps from six tiles. onCreate binds the views, starts the award
 * and background fetches, then gettime chooses between a fresh category list (new day, shown
 * through handler) and a reload of the app ids saved that day (shown through handler2). getImage
 * fetches the wheel image on a worker thread, and handlerima builds a MyTurnplateView from it. A
 * draw asks the server for a Lucker and spins the wheel, and onPointTouch shows the prize dialog
 * and stores the prize string that the winners dialog (handlerpeo) later splits on "%". The
 * Constants.dow1 to dow6 flags, the "hownum" spin count and the "dataku" id list are shared with
 * other code through globals and SharedPreferences.
 */
package tv.priratix.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tv.tv9i.kan.app.entry.ApkInfor;
import tv.priratix.app.R;
import tv.priratix.app.adapter.AwardAdapter;
import tv.priratix.app.api.Constants;
import tv.priratix.app.config.Apk;
import tv.priratix.app.config.Award;
import tv.priratix.app.config.Lucker;
import tv.priratix.app.config.Peoples;
import tv.priratix.app.upload.UploadNewWay;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.util.MyTurnplateView;
import tv.priratix.app.util.MyTurnplateView.OnTurnplateListener;
import tv.priratix.app.util.MyTurnplateView.Point;
import tv.priratix.app.view.ScaleAnimEffect;
import tv.priratix.app.util.Utils;
import tv.priratix.app.utils.UtilsTO;

/**
 * @description 转盘
 */
public class BigTurntable extends Activity implements OnClickListener,
		OnFocusChangeListener, OnTurnplateListener {

	/**
	 * Default loading image for the app icons, decoded in initBase and recycled in clean.
	 */
	private Bitmap bit1 = null;
	/**
	 * Icon views for the six app tiles; layouts holds the wheel background that getData loads.
	 */
	private ImageView icon1_icn, icon2_icn, icon3_icn, icon4_icn, icon5_icn,
			icon6_icn, layouts;
	/**
	 * Clickable app tiles; index i of the app list maps to zhuanN where N is i + 1.
	 */
	private ImageView zhuan1, zhuan2, zhuan3, zhuan4, zhuan5, zhuan6;
	/**
	 * Highlight images that showOnFocusAnimation shows and showLooseFocusAinimation hides.
	 */
	private ImageView zhuan1_bg, zhuan2_bg, zhuan3_bg, zhuan4_bg, zhuan5_bg,
			zhuan6_bg;
	private Button cliAward, selectButton;
	private FrameLayout myView;
	/**
	 * intui fills only indices 0 to 5, one frame per tile; the tile frame is brought to front on
	 * focus.
	 */
	private FrameLayout[] frameLayouts = new FrameLayout[7];
    ScaleAnimEffect animEffect = new ScaleAnimEffect();
	private TextView award_num, name1_text, name2_text, name3_text, name4_text,
			name5_text, name6_text;
	private HttpUtils httpClient;
	private ApkInfor apkInfor;
	/**
	 * Parts of the stored prize string after splitting on "%"; the winners dialog's button reads
	 * parts 1 and 2.
	 */
	private String [] allprizes;
	/** 下载进度条 */
	private ProgressBar progressBar1, progressBar2, progressBar3,
			progressBar4, progressBar5, progressBar6;
	/**
	 * weekApkList is the filtered list used when isflash is 1; weekApkListo is the raw server list
	 * used when isflash is 2.
	 */
	private List<Apk> weekApkList, weekApkListo;
	/**
	 * addid collects the shown app uIds joined by "_" for the next same-day reload; peoplePrize
	 * builds the prize string in onPointTouch.
	 */
	private StringBuffer addid,peoplePrize;
	/**
	 * dang is the spin count read in onResume; isflash is 1 after a day change and 2 for a
	 * same-day reload.
	 */
	private int dang, isflash;
	/**
	 * imgurl and bgurl come from the launching intent; isweixin and name hold the last prize's
	 * image code and name.
	 */
	private String imgurl, bgurl, isweixin, name;
	private BitmapUtils imageLoader;
	/**
	 * Wheel image written by the getImage worker thread and read by handlerima on the main thread.
	 */
	public Bitmap bit = null;
	private List<Award> awardlist;
	private List<Peoples> alllist;
	private LayoutInflater inflater;
	/**
	 * False from a prize response until a result dialog opens; while false, onKeyDown swallows
	 * BACK.
	 */
	private boolean isback;
	private Intent intent;
	/**
	 * Prize parsed from the draw response; onPointTouch reads it, so it must be set before the
	 * wheel stops.
	 */
	private Lucker luker;
	// the Sparrow server's address: -Dpriratix.sparrow=host:port, as network.Api's allpeople
	private static final String SPARROW = "http://" + System.getProperty("priratix.sparrow", "203.0.113.10:8550");
	/**
	 * Builds the winners dialog once awardlistd has loaded a non-empty alllist and posted 777.
	 */
	private Handler handlerpeo=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==777){
				final Dialog noUpdateDialog = new Dialog(BigTurntable.this,R.style.FullScreenDialog);
				LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.awardlist, null);
				awardListRoot=(RelativeLayout)ll.findViewById(R.id.ll);
				awardListContainer=(LinearLayout)ll.findViewById(R.id.ll2);
				
				TextView yz=(TextView)ll.findViewById(R.id.yzcode);
				TextView name=(TextView)ll.findViewById(R.id.phonenum);
				TextView yz1=(TextView)ll.findViewById(R.id.yzcode1);
				TextView name1=(TextView)ll.findViewById(R.id.phonenum1);
				Button but=(Button)ll.findViewById(R.id.redbut);
				// The stored prize string has two shapes: twocode results are "code%name%", red
				// packets are "name%description%codeImage".
				String allpp=UtilsTO.getSharedPrize(BigTurntable.this, "Prize", "title");
 				// Example: "A12%Mug%" splits to ["A12","Mug"] because Java drops trailing empty
 				// parts, giving the two-part branch; an empty string splits to [""], giving the
 				// not-won branch.
 				allprizes=allpp.split("%");
 				// No stored prize: hide the code and phone fields, show an encouragement line and
 				// disable the red-packet button.
 				if(allprizes.length<=1){
 		            awardListRoot.setBackgroundResource(R.drawable.no_listbg);
 		            awardListContainer.setVisibility(View.VISIBLE);
 					yz.setVisibility(View.INVISIBLE);
 					name.setVisibility(View.INVISIBLE);
 					name1.setVisibility(View.GONE);
 					yz1.setSingleLine(false);
 					yz1.setEms(12);
 					yz1.setText("亲，还没中奖，加油！");
 					but.setEnabled(false);
 				}else if(allprizes.length==2){
 					
 					awardListRoot.setBackgroundResource(R.drawable.listbg);
 					awardListContainer.setVisibility(View.VISIBLE);
 					name1.setText(allprizes[1]);
 					yz1.setText(allprizes[0]);
 					but.setEnabled(false);
 				}else{
 					awardListRoot.setBackgroundResource(R.drawable.no_listbg);
 		            awardListContainer.setVisibility(View.VISIBLE);
 					yz.setVisibility(View.INVISIBLE);
 					name.setVisibility(View.INVISIBLE);
 					name1.setVisibility(View.GONE);
 					yz1.setSingleLine(false);
 					yz1.setEms(9);
 					yz1.setText("请点击查看中奖红包");
 					yz1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
 					but.requestFocus();
 					but.setEnabled(true);
 				}

				ListView mylist = (ListView)ll.findViewById(R.id.mylist);
				AwardAdapter sim = new AwardAdapter(BigTurntable.this, alllist);
				mylist.setAdapter(sim);
		    	// Dims the screen behind the dialog to 55 percent.
		    	WindowManager.LayoutParams lp = noUpdateDialog.getWindow().getAttributes();
		    	lp.dimAmount=0.55f;
		    	but.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Reached only from the enabled three-part branch, where part 1 is the
						// description and part 2 the image code.
						redpackeg(allprizes[1],allprizes[2]);
						noUpdateDialog.dismiss();
					}
				});
		    	noUpdateDialog.getWindow().setAttributes(lp);
		    	noUpdateDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		    	noUpdateDialog.setContentView(ll);
		    	noUpdateDialog.show();
			}
		};
	};
	/**
	 * Runs on the main thread after the worker thread in getImage has stored bit; when the fetch
	 * failed, no wheel is added and mygo keeps its earlier value.
	 */
	Handler handlerima=new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 5556 && bit != null) {
				Resources r = BigTurntable.this.getResources();
				// Scales the fetched image to the square size given by the wheel dimension
				// resource.
				int WidthHeight = (int) (r.getDimension(R.dimen.turntable_zhuanpan_width_height));
				Bitmap mBitmap = Bitmap.createScaledBitmap(bit, WidthHeight,
						WidthHeight, true);
				int bzMarginTop = (int) (r.getDimension(R.dimen.turntable_zhuanpan_marginLeft));
				int bzMarginLeft = (int) (r.getDimension(R.dimen.turntable_zhuanpan_marginTop));
				// Each call adds a new wheel view to myView, and mygo then points to the newest
				// one; the draw button spins only that one.
				mygo = new MyTurnplateView(getApplicationContext(),bzMarginTop,bzMarginLeft,111, mBitmap);
				myView.addView(mygo);
				mygo.setOnTurnplateListener(BigTurntable.this);
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * New-day path: filters the fetched list with Utils.queryFilterApp, fills up to six tiles,
	 * enables the tiles and draw button, and records the shown ids.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 777) {
				weekApkList = Utils.queryFilterApp(getApplication(),weekApkListo);
				if (weekApkList != null && weekApkList.size() > 0) {
					// Icons show bit1 while their images load.
					imageLoader.configDefaultLoadingImage(bit1);
					for (int i = 0; i < weekApkList.size(); i++) {
						if (i == 0) {
							if (weekApkList.get(i) != null) {
								imageLoader.display(icon1_icn,"http://file.appstore.example/res"+ weekApkList.get(i).apkIconURL);
								name1_text.setText(weekApkList.get(i).apkName);
								addid.append(weekApkList.get(i).uId+"_");
							}
						} else if (i == 1) {
							if (weekApkList.get(i) != null) {
								imageLoader.display(icon2_icn,"http://file.appstore.example/res"+ weekApkList.get(i).apkIconURL);
								name2_text.setText(weekApkList.get(i).apkName);
								addid.append(weekApkList.get(i).uId+"_");
							}
						} else if (i == 2) {
							if (weekApkList.get(i) != null) {
								imageLoader.display(icon3_icn,"http://file.appstore.example/res"+ weekApkList.get(i).apkIconURL);
								name3_text.setText(weekApkList.get(i).apkName);
								addid.append(weekApkList.get(i).uId+"_");
							}
						} else if (i == 3) {
							if (weekApkList.get(i) != null) {
								imageLoader.display(icon4_icn,"http://file.appstore.example/res"+ weekApkList.get(i).apkIconURL);
								name4_text.setText(weekApkList.get(i).apkName);
								addid.append(weekApkList.get(i).uId+"_");
							}
						} else if (i == 4) {
							if (weekApkList.get(i) != null) {
								imageLoader.display(icon5_icn,"http://file.appstore.example/res"+ weekApkList.get(i).apkIconURL);
								name5_text.setText(weekApkList.get(i).apkName);
								addid.append(weekApkList.get(i).uId+"_");
							}
						} else if (i == 5) {
							if (weekApkList.get(i) != null) {
								imageLoader.display(icon6_icn,"http://file.appstore.example/res"+ weekApkList.get(i).apkIconURL);
								name6_text.setText(weekApkList.get(i).apkName);
								// The sixth id gets no separator, so six apps give "a_b_c_d_e_f"
								// while three give "a_b_c_".
								addid.append(weekApkList.get(i).uId+"");
							}
						}
					}
					zhuan1.setEnabled(true);
					zhuan2.setEnabled(true);
					zhuan3.setEnabled(true);
					zhuan4.setEnabled(true);
					zhuan5.setEnabled(true);
					zhuan6.setEnabled(true);
					cliAward.setEnabled(true);
				}
				// Saved ids are what gettoData sends on a later same-day start.
				SharedPreferences mySharedPreferences=BigTurntable.this.  
				getSharedPreferences("dataku",Activity.MODE_PRIVATE);
				//实例化SharedPreferences.Editor对象
				SharedPreferences.Editor  editor = mySharedPreferences.edit();
				editor.putString("data", addid.toString());
				editor.commit();
				// Tiles past the end of the list cannot be clicked; for example a size of 4 blocks
				// zhuan5 and zhuan6.
				if(weekApkList.size()==0){
					zhuan1.setClickable(false);
				}
				if(weekApkList.size()<2){
					zhuan2.setClickable(false);
				}
				if(weekApkList.size()<3){
					zhuan3.setClickable(false);
				}
				if(weekApkList.size()<4){
					zhuan4.setClickable(false);
				}
				if(weekApkList.size()<5){
					zhuan5.setClickable(false);
				}
				if(weekApkList.size()<6){
					zhuan6.setClickable(false);
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Same-day path: shows the raw weekApkListo without filtering, uses each app's name field, and
	 * marks already installed apps as done.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 777) {
				if (weekApkListo != null && weekApkListo.size() > 0) {
					imageLoader.configDefaultLoadingImage(bit1);
					for (int i = 0; i < weekApkListo.size(); i++) {
						if (i == 0) {
							if (weekApkListo.get(i) != null) {
								imageLoader.display(icon1_icn,"http://file.appstore.example/res"+ weekApkListo.get(i).apkIconURL);
								name1_text.setText(weekApkListo.get(i).name);
								// An installed app gets the done background and its tile stops
								// taking clicks.
								if(apkinstal(weekApkListo.get(i).pkgName)){
									zhuan1.setBackgroundResource(R.drawable.ed_jiao);
									zhuan1.setClickable(false);
								}
							}
						} else if (i == 1) {
							if (weekApkListo.get(i) != null) {
								imageLoader.display(icon2_icn,"http://file.appstore.example/res"+ weekApkListo.get(i).apkIconURL);
								name2_text.setText(weekApkListo.get(i).name);
								if(apkinstal(weekApkListo.get(i).pkgName)){
									zhuan2.setBackgroundResource(R.drawable.ed_jiao);
									zhuan2.setClickable(false);
								}
							}
						} else if (i == 2) {
							if (weekApkListo.get(i) != null) {
								imageLoader.display(icon3_icn,"http://file.appstore.example/res"+ weekApkListo.get(i).apkIconURL);
								name3_text.setText(weekApkListo.get(i).name);
								if(apkinstal(weekApkListo.get(i).pkgName)){
									zhuan3.setBackgroundResource(R.drawable.ed_jiao);
									zhuan3.setClickable(false);
								}
							}
						} else if (i == 3) {
							if (weekApkListo.get(i) != null) {
								imageLoader.display(icon4_icn,"http://file.appstore.example/res"+ weekApkListo.get(i).apkIconURL);
								name4_text.setText(weekApkListo.get(i).name);
								if(apkinstal(weekApkListo.get(i).pkgName)){
									zhuan4.setBackgroundResource(R.drawable.ed_jiao);
									zhuan4.setClickable(false);
								}
							}
						} else if (i == 4) {
							if (weekApkListo.get(i) != null) {
								imageLoader.display(icon5_icn,"http://file.appstore.example/res"+ weekApkListo.get(i).apkIconURL);
								name5_text.setText(weekApkListo.get(i).name);
								if(apkinstal(weekApkListo.get(i).pkgName)){
									zhuan5.setBackgroundResource(R.drawable.ed_jiao);
									zhuan5.setClickable(false);
								}
							}
						} else if (i == 5) {
							if (weekApkListo.get(i) != null) {
								imageLoader.display(icon6_icn,"http://file.appstore.example/res"+ weekApkListo.get(i).apkIconURL);
								name6_text.setText(weekApkListo.get(i).name);
								if(apkinstal(weekApkListo.get(i).pkgName)){
									zhuan6.setBackgroundResource(R.drawable.ed_jiao);
									zhuan6.setClickable(false);
								}
							}
						}
					}
					zhuan1.setEnabled(true);
					zhuan2.setEnabled(true);
					zhuan3.setEnabled(true);
					zhuan4.setEnabled(true);
					zhuan5.setEnabled(true);
					zhuan6.setEnabled(true);
					cliAward.setEnabled(true);
				}
				// Tiles with no app behind them stop taking clicks, as in handler.
				if(weekApkListo.size()==0){
					zhuan1.setClickable(false);
				}
				if(weekApkListo.size()<2){
					zhuan2.setClickable(false);
				}
				if(weekApkListo.size()<3){
					zhuan3.setClickable(false);
				}
				if(weekApkListo.size()<4){
					zhuan4.setClickable(false);
				}
				if(weekApkListo.size()<5){
					zhuan5.setClickable(false);
				}
				if(weekApkListo.size()<6){
					zhuan6.setClickable(false);
				}
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Spins left; written to "hownum"/"num" after each draw, in onResume and in onDestroy.
	 */
	private int awardCount = 0;
	public MyTurnplateView mygo;

	/**
	 * initBase must run before gettime and getImage because it creates httpClient and imageLoader;
	 * intui binds the views that the callbacks later fill.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitleFullScreen(this);
		this.setContentView(R.layout.turntable);
		isback = true;
		intent = getIntent();
		imgurl = intent.getStringExtra("imgurl");
		bgurl = intent.getStringExtra("turnbg");
		initBase();
		intui();
		gettime();
		getImage();
		inflater = LayoutInflater.from(this);
		peoplePrize=new StringBuffer();
		// Download progress arrives here as a percentage and the tile number passed as the last
		// argument of Utils.downapk.
		Utils.setShowTurntable(new Utils.ShowTurntable() {
			
			@Override
			public void down(int count, int ids) {
				System.out.println("=================="+count);
				showProgressFor(ids);
				probar(ids, count);
				super.down(count, ids);
			}
		});
	}

	/**
	 * Tile whose progress bar was last shown; repeated events for the same tile do not set
	 * visibility again.
	 */
	private int currentProgressId=0;
	private void showProgressFor(int ids) {
		if(currentProgressId!=ids){
			//需要显示
			switch (ids) {
			case 1:
				progressBar1.setVisibility(View.VISIBLE);
				break;
			case 2:
				progressBar2.setVisibility(View.VISIBLE);
				break;
			case 3:
				progressBar3.setVisibility(View.VISIBLE);
				break;
			case 4:
				progressBar4.setVisibility(View.VISIBLE);
				break;
			case 5:
				progressBar5.setVisibility(View.VISIBLE);
				break;
			case 6:
				progressBar6.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
		currentProgressId = ids;
	}

	/**
	 * Compares the saved day of month with today's; for example saved 14 and today 15 clears the
	 * cached ids and spin count and loads a fresh list.
	 */
	private void gettime() {
		int yes = UtilsTO.getSharedPreferences(this, "time", "day");
		int tonight = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// 跨天则清空缓存的应用列表和抽奖次数
		if (yes != tonight) {
			SharedPreferences yesdata = getSharedPreferences("dataku",MODE_PRIVATE);
			yesdata.edit().clear().commit();
			SharedPreferences yesriqi = getSharedPreferences("hownum",MODE_PRIVATE);
			yesriqi.edit().clear().commit();
			isflash=1;
			getoneDate();
		} else {
			isflash=2;
			gettoData();
		}
		// Saves today after either branch, so later calls on the same day take the reload branch.
		UtilsTO.putSharedPreferences(this, "time", "day", tonight);
	}

	/**
	 * Sends an empty id list when nothing was saved under "dataku".
	 */
	private void gettoData() {
		SharedPreferences yesdata = getSharedPreferences("dataku",MODE_PRIVATE);
		String whatudi = yesdata.getString("data", "");
		gettodatme(whatudi);
	}

	/**
	 * Asks for the apps by the ids saved earlier; a failure is only logged, so the tiles and draw
	 * button stay disabled as intui left them.
	 */
	private void gettodatme(String udi) {
		httpClient.send(HttpMethod.GET, "http://list.appstore.example/openapi/GetMarketAppInfoByIds.do?data=" + udi,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String t = responseInfo.result;
						if (t != null && !"".equals(t)) {
							Type type = new TypeToken<List<Apk>>() {
							}.getType();
							weekApkListo = (ArrayList<Apk>) GsonUtil.json2List(
									t, type);
							// An empty result posts nothing, so handler2 never sees an empty list
							// from this path.
							if (weekApkListo.size() > 0) {
								handler2.sendEmptyMessage(777);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("--", "失败" + msg);
					}
				});
	}

	/**
	 * Reacts only when the stored count is larger than the one in memory, for example stored 3 and
	 * in memory 1; a smaller stored value is ignored.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		cliAward.requestFocus();
		dang = UtilsTO.getSharedPreferences(this, "hownum", "num");
		if (dang > awardCount) {
			awardCount = dang;
			award_num.setText(awardCount + "");
			// Chooses the button background by whether any spins remain.
			if (dang > 0) {
				cliAward.setBackgroundResource(R.drawable.img_award);
			} else {
				cliAward.setBackgroundResource(R.drawable.getawardcs);
			}
			UtilsTO.putSharedPreferences(this, "hownum", "num", dang);
			// Re-runs the day check, which fetches the tile list again.
			gettime();
		}
	}

	/**
	 * The image is fetched on a worker thread because URL.openStream blocks, and handed to the
	 * main thread through handlerima because the view must be built there.
	 */
	private void getImage() {
		myView=(FrameLayout)findViewById(R.id.view);
		new Thread() {
			public void run() {
				bit =getImgae("http://file.appstore.example/res"+ imgurl);
				handlerima.sendEmptyMessage(5556);
				super.run();
			}
		}.start();
	}

	/**
	 * Wheel listener callback; point.flag picks the branch, and flags outside 0 to 7 do nothing.
	 */
	@Override
	public void onPointTouch(Point point) {
		int flag = point.flag;
		cliAward.setEnabled(true);
		peoplePrize.setLength(0); // the stored prize is this draw's alone
		switch (flag) {
		// Flags 0 and 4 mean no prize when there is no image code; only flag 0 gives the spin
		// back.
		case 0:
			isweixin = luker.codeImage;
			name=luker.name;
			if (isweixin == null || isweixin.equals("")) {
				// The returned spin is saved only by a later write of awardCount; noprize's button
				// shows the new count.
				awardCount+=1;
				noprize();
			}else{
				// Each win first clears the old stored prize, so the winners dialog only ever sees
				// the latest one.
				UtilsTO.cleanprize(this,"Prize");
				redpackeg(luker.description,luker.codeImage);
				// Three parts, name%description%codeImage, which handlerpeo treats as a red
				// packet.
				peoplePrize.append(name+"%"+luker.description+"%"+luker.codeImage);
				UtilsTO.putSharedPrize(this,"Prize", "title", peoplePrize.toString());
			}
			break;
		case 1:
			isweixin = luker.codeImage;
			name=luker.name;
			if (isweixin == null || isweixin.equals("")) {
				UtilsTO.cleanprize(this,"Prize");
				twocode(name,luker.code);
				// Two parts after splitting (code, name), because the trailing empty part is
				// dropped.
				peoplePrize.append(luker.code+"%"+name+"%");
				UtilsTO.putSharedPrize(this,"Prize", "title", peoplePrize.toString());
			}else{
				UtilsTO.cleanprize(this,"Prize");
				redpackeg(luker.description,luker.codeImage);
				peoplePrize.append(name+"%"+luker.description+"%"+luker.codeImage);
				UtilsTO.putSharedPrize(this,"Prize", "title", peoplePrize.toString());
			}
			break;
		case 2:
			isweixin = luker.codeImage;
			name=luker.name;
			if (isweixin == null || isweixin.equals("")) {
				UtilsTO.cleanprize(this,"Prize");
				twocode(name,luker.code);
				peoplePrize.append(luker.code+"%"+name+"%");
				UtilsTO.putSharedPrize(this,"Prize", "title", peoplePrize.toString());
			}else{
				UtilsTO.cleanprize(this,"Prize");
				redpackeg(luker.description,luker.codeImage);
				peoplePrize.append(name+"%"+luker.description+"%"+luker.codeImage);
				UtilsTO.putSharedPrize(this,"Prize", "title", peoplePrize.toString());
			}
			break;
		case 3:
			isweixin = luker.codeImage;
			name=luker.name;
			if (isweixin == null || isweixin.equals("")) {
				UtilsTO.cleanprize(this,"Prize");
				twocode(name,luker.code);
				peoplePrize.append(luker.code+"%"+name+"%");
				UtilsTO.putSharedPrize(this,"Prize", "title", peoplePrize.toString());
			}else{
				UtilsTO.cleanprize(this,"Prize");
				redpackeg(luker.description,luker.codeImage);
				peoplePrize.append(name+"%"+luker.description+"%"+luker.codeImage);
				UtilsTO.putSharedPrize(this,"Prize", "title", peoplePrize.toString());
			}
			break;
		case 4:
			isweixin = luker.codeImage;
			name=luker.name;
			if (isweixin == null || isweixin.equals("")) {
				noprize();
			}else{
				UtilsTO.cleanprize(this,"Prize");
				redpackeg(luker.description,luker.codeImage);
				peoplePrize.append(name+"%"+luker.description+"%"+luker.codeImage);
				UtilsTO.putSharedPrize(this,"Prize", "title", peoplePrize.toString());
			}
			break;
		case 5:
			isweixin = luker.codeImage;
			name=luker.name;
			if (isweixin == null || isweixin.equals("")) {
				UtilsTO.cleanprize(this,"Prize");
				twocode(name,luker.code);
				peoplePrize.append(luker.code+"%"+name+"%");
				UtilsTO.putSharedPrize(this,"Prize", "title", peoplePrize.toString());
			}else{
				UtilsTO.cleanprize(this,"Prize");
				redpackeg(luker.description,luker.codeImage);
				peoplePrize.append(name+"%"+luker.description+"%"+luker.codeImage);
				UtilsTO.putSharedPrize(this,"Prize", "title", peoplePrize.toString());
			}
			break;
		case 6:
			isweixin = luker.codeImage;
			name=luker.name;
			if (isweixin == null || isweixin.equals("")) {
				UtilsTO.cleanprize(this,"Prize");
				twocode(name,luker.code);
				peoplePrize.append(luker.code+"%"+name+"%");
				UtilsTO.putSharedPrize(this,"Prize", "title", peoplePrize.toString());
			}else{
				UtilsTO.cleanprize(this,"Prize");
				redpackeg(luker.description,luker.codeImage);
				peoplePrize.append(name+"%"+luker.description+"%"+luker.codeImage);
				UtilsTO.putSharedPrize(this,"Prize", "title", peoplePrize.toString());
			}
			break;
		case 7:
			isweixin = luker.codeImage;
			name=luker.name;
			if (isweixin == null || isweixin.equals("")) {
				UtilsTO.cleanprize(this,"Prize");
				twocode(name,luker.code);
				peoplePrize.append(luker.code+"%"+name+"%");
				UtilsTO.putSharedPrize(this,"Prize", "title", peoplePrize.toString());
			}else{
				UtilsTO.cleanprize(this,"Prize");
				redpackeg(luker.description,luker.codeImage);
				peoplePrize.append(name+"%"+luker.description+"%"+luker.codeImage);
				UtilsTO.putSharedPrize(this,"Prize", "title", peoplePrize.toString());
			}
			break;
		default:

			break;
		}
	}

	/**
	 * Builds the client and loader, starts the award fetch and decodes the default icon; getData
	 * must come after httpClient and imageLoader are created.
	 */
	private void initBase() {
		weekApkListo = new ArrayList<Apk>();
		awardlist = new ArrayList<Award>();
		httpClient = new HttpUtils();
		imageLoader = new BitmapUtils(BigTurntable.this);
		getData();
		apkInfor = new ApkInfor();
		bit1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
	}

	/**
	 * Saves the spin count first, then recycles the bitmaps; any exception from clean is printed
	 * so super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy() {
		UtilsTO.putSharedPreferences(this, "hownum", "num", awardCount);
		apkInfor = null;
		try {
			clean();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * Each bitmap is recycled only if it is still live and is then nulled, so a second call skips
	 * it.
	 */
	public synchronized void clean() {
		if (moren != null && !moren.isRecycled()) {
			moren.recycle();
			moren = null;
		}
		if (bit != null && !bit.isRecycled()) {
			bit.recycle();
			bit = null;
		}
		if (bit1 != null && !bit1.isRecycled()) {
			bit1.recycle();
			bit1 = null;
		}
	}

	@Override
	protected void onStart() {

		super.onStart();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Placeholder shown while the wheel background loads in getData; recycled in clean.
	 */
	private Bitmap moren = null;
	/**
	 * Winners dialog roots, assigned each time handlerpeo builds the dialog.
	 */
	RelativeLayout awardListRoot=null;
	LinearLayout awardListContainer=null;
	/**
	 * Tiles and draw button start disabled until a tile list arrives; the count label is set only
	 * when the stored count is above zero.
	 */
	private void intui() {
		moren=BitmapFactory.decodeResource(getResources(), R.drawable.trunbgmo);
		layouts=(ImageView)findViewById(R.id.turnbgs);
		cliAward=(Button)findViewById(R.id.butaward);
		cliAward.setEnabled(false);
		selectButton=(Button)findViewById(R.id.select_btn);
		award_num=(TextView)findViewById(R.id.numdang);
		frameLayouts[0]=(FrameLayout) findViewById(R.id.zhuan_fl_1);
		frameLayouts[1]=(FrameLayout) findViewById(R.id.zhuan_fl_2);
		frameLayouts[2]=(FrameLayout) findViewById(R.id.zhuan_fl_3);
		frameLayouts[3]=(FrameLayout) findViewById(R.id.zhuan_fl_4);
		frameLayouts[4]=(FrameLayout) findViewById(R.id.zhuan_fl_5);
		frameLayouts[5]=(FrameLayout) findViewById(R.id.zhuan_fl_6);
		zhuan1_bg=(ImageView)findViewById(R.id.zhuan1_bg);
		zhuan2_bg=(ImageView)findViewById(R.id.zhuan2_bg);
		zhuan3_bg=(ImageView)findViewById(R.id.zhuan3_bg);
		zhuan4_bg=(ImageView)findViewById(R.id.zhuan4_bg);
		zhuan5_bg=(ImageView)findViewById(R.id.zhuan5_bg);
		zhuan6_bg=(ImageView)findViewById(R.id.zhuan6_bg);
		zhuan1=(ImageView)findViewById(R.id.zhuan1);
		zhuan2=(ImageView)findViewById(R.id.zhuan2);
		zhuan3=(ImageView)findViewById(R.id.zhuan3);
		zhuan4=(ImageView)findViewById(R.id.zhuan4);
		zhuan5=(ImageView)findViewById(R.id.zhuan5);
		zhuan6=(ImageView)findViewById(R.id.zhuan6);
		icon1_icn=(ImageView)findViewById(R.id.icon1_icn);
		icon2_icn=(ImageView)findViewById(R.id.icon2_icn);
		icon3_icn=(ImageView)findViewById(R.id.icon3_icn);
		icon4_icn=(ImageView)findViewById(R.id.icon4_icn);
		icon5_icn=(ImageView)findViewById(R.id.icon5_icn);
		icon6_icn=(ImageView)findViewById(R.id.icon6_icn);
		name1_text=(TextView)findViewById(R.id.name1_text);
		name2_text=(TextView)findViewById(R.id.name2_text);
		name3_text=(TextView)findViewById(R.id.name3_text);
		name4_text=(TextView)findViewById(R.id.name4_text);
		name5_text=(TextView)findViewById(R.id.name5_text);
		name6_text=(TextView)findViewById(R.id.name6_text);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		progressBar3 = (ProgressBar) findViewById(R.id.progressBar3);
		progressBar4 = (ProgressBar) findViewById(R.id.progressBar4);
		progressBar5 = (ProgressBar) findViewById(R.id.progressBar5);
		progressBar6 = (ProgressBar) findViewById(R.id.progressBar6);
		zhuan1.setOnFocusChangeListener(this);
		zhuan2.setOnFocusChangeListener(this);
		zhuan3.setOnFocusChangeListener(this);
		zhuan4.setOnFocusChangeListener(this);
		zhuan5.setOnFocusChangeListener(this);
		zhuan6.setOnFocusChangeListener(this);
		cliAward.setOnFocusChangeListener(this);
		selectButton.setOnFocusChangeListener(this);
		selectButton.setOnClickListener(this);
		zhuan1.setOnClickListener(this);
		zhuan2.setOnClickListener(this);
		zhuan3.setOnClickListener(this);
		zhuan4.setOnClickListener(this);
		zhuan5.setOnClickListener(this);
		zhuan6.setOnClickListener(this);
		cliAward.setOnClickListener(this);
		zhuan1.setEnabled(false);
		zhuan2.setEnabled(false);
		zhuan3.setEnabled(false);
		zhuan4.setEnabled(false);
		zhuan5.setEnabled(false);
		zhuan6.setEnabled(false);
		awardCount = UtilsTO.getSharedPreferences(this, "hownum", "num");
		if (awardCount > 0) {
			award_num.setText(new StringBuilder().append(awardCount).toString());
		}
	}

	/**
	 * A new id buffer is created only on the new-day path, which is the only path that posts to
	 * handler, where ids are appended.
	 */
	private void getoneDate() {
		addid=new StringBuffer();
		httpClient.send(HttpMethod.GET, "http://list.appstore.example/openapi/store/2/category/2067",new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				if (t != null && !"".equals(t)) {
					Type type = new TypeToken<List<Apk>>() {
					}.getType();
					weekApkListo = (ArrayList<Apk>) GsonUtil.json2List(t, type);
					if (weekApkListo.size() > 0) {
						handler.sendEmptyMessage(777);
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("--", "失败" + msg);
			}
		});
	}

	/**
	 * Loads the award list; on any success the wheel background is also loaded, even when the body
	 * is empty.
	 */
	private void getData() {
		httpClient.send(HttpMethod.GET, SPARROW + "/Sparrow/getTurnTableList.do",
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String t = responseInfo.result;
						imageLoader.configDefaultLoadingImage(moren);
						imageLoader.display(layouts, "http://file.appstore.example/res"
								+ bgurl);
						if (t != null && !"".equals(t)) {
							Type type = new TypeToken<List<Award>>() {
							}.getType();
							awardlist = (ArrayList<Award>) GsonUtil.json2List(
									t, type);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("--", "失败" + msg);
					}
				});
	}

	/**
	 * The draw button has four looks, chosen by focus and by whether spins remain; tiles zoom and
	 * show their highlight on focus.
	 */
	@Override
	public void onFocusChange(View v, boolean has) {
		switch (v.getId()) {
		case R.id.butaward:
			if(has){
				if(awardCount>0){
					cliAward.setBackgroundResource(R.drawable.img_award_se);
				}else{
					cliAward.setBackgroundResource(R.drawable.getawardcs);
				}
			}else{
				if(awardCount>0){
					cliAward.setBackgroundResource(R.drawable.img_award);
				}else{
					cliAward.setBackgroundResource(R.drawable.getaward);
				}
			}
			break;
		case R.id.zhuan1:
			if (has) {
				showOnFocusAnimation(zhuan1,zhuan1_bg,frameLayouts[0]);
			} else {
				showLooseFocusAinimation(zhuan1,zhuan1_bg);
			}
			break;
		case R.id.zhuan6:
			if (has) {
				showOnFocusAnimation(zhuan6,zhuan6_bg,frameLayouts[5]);
			} else {
				showLooseFocusAinimation(zhuan6,zhuan6_bg);
			}
			break;
		case R.id.zhuan2:
			if (has) {
				showOnFocusAnimation(zhuan2,zhuan2_bg,frameLayouts[1]);
			} else {
				showLooseFocusAinimation(zhuan2,zhuan2_bg);
			}
			break;
		case R.id.zhuan3:
			if (has) {
				showOnFocusAnimation(zhuan3,zhuan3_bg,frameLayouts[2]);
			} else {
				showLooseFocusAinimation(zhuan3,zhuan3_bg);
			}
			break;
		case R.id.zhuan4:
			if (has) {
				showOnFocusAnimation(zhuan4,zhuan4_bg,frameLayouts[3]);
			} else {
				showLooseFocusAinimation(zhuan4,zhuan4_bg);
			}
			break;
		case R.id.zhuan5:
			if (has) {
				showOnFocusAnimation(zhuan5,zhuan5_bg,frameLayouts[4]);
			} else {
				showLooseFocusAinimation(zhuan5,zhuan5_bg);
			}
			break;
		case R.id.select_btn:
			if(has){
				selectButton.setBackgroundResource(R.drawable.btn_select_se);
			}else{
				selectButton.setBackgroundResource(R.drawable.btn_select);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses the single ApkInfor for each report, labelling it with the tile number, and passes it
	 * to UploadNewWay.
	 */
	private void setCount(Apk apk,int number) {
		apkInfor.setApkID("" + apk.uId);
		apkInfor.setDevID(apk.devId);
		apkInfor.setApkname(apk.name);
		apkInfor.setVersion(apk.versionName);
		apkInfor.setModuleType("抽奖活动位置"+number);
		UploadNewWay newWay = UploadNewWay.getinstance();
		newWay.UpLoadAllData(apkInfor, this);
	}

	/**
	 * Clicks are routed by view id; each tile case also needs its Constants.dow flag set.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.butaward:
			// A draw needs both a spin and a built wheel.
			if(awardCount>0){
				if (mygo == null) {
					break; // no wheel: its image could not be fetched
				}
				// The button stays disabled until onPointTouch turns it back on.
				cliAward.setEnabled(false);
				httpClient.send(HttpMethod.GET, SPARROW + "/Sparrow/getTurnTablePrize.do",
						new RequestCallBack<String>() {
							@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
								String t = responseInfo.result;
								luker=null;
								luker=(Lucker) GsonUtil.json2Object(t, Lucker.class);
								isback=false;
								// The server gives a 1-based slot, so location 3 becomes index 2
								// for startDown.
								int hows=luker.location-1;
								mygo.startDown(30,30,90.0, hows);
								// The spin is spent and saved as soon as the response arrives,
								// before the wheel stops.
								awardCount--;
								award_num.setText(""+awardCount);
								UtilsTO.putSharedPreferences(BigTurntable.this, "hownum", "num", awardCount);
								if(awardCount<=0){
									cliAward.setBackgroundResource(R.drawable.getaward);
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								Log.i("--", "失败" + msg);
							}
						});
			}else{
				if(Utils.Tag){
					if(isflash==1){
						if(apkinstal(weekApkList.get(0).pkgName)){
							Toast.makeText(this, "亲，请下载以下应用，并安装使用...", Toast.LENGTH_LONG).show();
						}else{
							// Marks the package for Constants before the download starts; progress
							// comes back for tile 1.
							Constants.isint=6;
		     				Constants.openpkg=weekApkList.get(0).pkgName;
					        Utils.downapk("http://file.appstore.example/res"+weekApkList.get(0).apkUrl,this,weekApkList.get(0).apksize,1);
				        // If isdownapk is false, the bar is shown and all tile downloads are
				        // locked until probar reaches 100.
				        if(Utils.isdownapk("http://file.appstore.example/res"+weekApkList.get(0).apkUrl,weekApkList.get(0).apksize)){
				        }else{
				        	progressBar1.setVisibility(View.VISIBLE);
				        	isdowfalse();
				        }
					  }
					}else if(isflash==2){
						if(apkinstal(weekApkListo.get(0).pkgName)){
							Toast.makeText(this, "亲，请下载以下应用，并安装使用...", Toast.LENGTH_LONG).show();
						}else{
							if(isflash==1){
								if(apkinstal(weekApkList.get(0).pkgName)){
									Toast.makeText(this, "亲，请下载以下应用，并安装使用...", Toast.LENGTH_LONG).show();
								}else{
									Constants.isint=6;
				     				Constants.openpkg=weekApkList.get(0).pkgName;
							        Utils.downapk("http://file.appstore.example/res"+weekApkList.get(0).apkUrl,this,weekApkList.get(0).apksize,1);
						        if(Utils.isdownapk("http://file.appstore.example/res"+weekApkList.get(0).apkUrl,weekApkList.get(0).apksize)){
						        }else{
						        	progressBar1.setVisibility(View.VISIBLE);
						        }
							  }
							}else if(isflash==2){
								if(apkinstal(weekApkListo.get(0).pkgName)){
									Toast.makeText(this, "亲，请下载以下应用，并安装使用...", Toast.LENGTH_LONG).show();
								}else{
									Constants.isint=6;
				     				Constants.openpkg=weekApkListo.get(0).pkgName;
							        Utils.downapk("http://file.appstore.example/res"+weekApkListo.get(0).apkUrl,this,weekApkListo.get(0).apksize,1);
						        if(Utils.isdownapk("http://file.appstore.example/res"+weekApkListo.get(0).apkUrl,weekApkListo.get(0).apksize)){
						        }else{
						        	progressBar1.setVisibility(View.VISIBLE);
						        	isdowfalse();
						        }
							  }
							}
						}
					}else{
						Toast.makeText(this, "正在下载请稍候...", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(this, "亲，请下载以下应用，如下载，请等待...", Toast.LENGTH_LONG).show();
				}	
			}
			break;
		// dow1 is cleared for all tiles by isdowfalse and restored by isdowtrue, so a second
		// download is refused while one runs.
		case R.id.zhuan1:
			if (Constants.dow1) {
				Apk wf=null;
				// The tile uses the list that matches how the tiles were filled; index 0 belongs
				// to tile 1.
				if(isflash==1){
					wf= weekApkList.get(0);
				}else if(isflash==2){
					wf= weekApkListo.get(0);
				}
				Constants.isint=6;
				Constants.openpkg=wf.pkgName;
				// If isdownapk is true, the bar is hidden; otherwise the tile is locked, all
				// downloads are locked and the tile is reported.
				if (Utils.isdownapk("http://file.appstore.example/res" +wf.apkUrl,wf.apksize)) {
					  progressBar1.setVisibility(View.GONE);
				} else {
					  progressBar1.setVisibility(View.VISIBLE);
					  zhuan1.setClickable(false);
					  isdowfalse();
					  setCount(wf,1);
				}
				 // downapk runs in both cases; its last argument comes back as ids in the progress
				 // callback.
				 Utils.downapk("http://file.appstore.example/res" +wf.apkUrl,this,wf.apksize,1);
			} else {
				Toast.makeText(this, "正在为您下载，请稍后！",Toast.LENGTH_LONG).show();
			}
			break;
		// Tile 6 reads index 5 of the active list.
		case R.id.zhuan6:
			if (Constants.dow6) {
				Apk wf=null;
				if(isflash==1){
					wf= weekApkList.get(5);
				}else if(isflash==2){
					wf= weekApkListo.get(5);
				}
				Constants.isint=6;
				Constants.openpkg=wf.pkgName;
				if (Utils.isdownapk("http://file.appstore.example/res" +wf.apkUrl,wf.apksize)) {
					  progressBar6.setVisibility(View.GONE);
				} else {
					  progressBar6.setVisibility(View.VISIBLE);
					  zhuan6.setClickable(false);
					  isdowfalse();
					  setCount(wf,6);
				}
				 Utils.downapk("http://file.appstore.example/res" +wf.apkUrl,this,wf.apksize, 6);
			} else {
				Toast.makeText(this, "正在为您下载，请稍后！",Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.zhuan2:
			if (Constants.dow2) {
				Apk wf=null;
				if(isflash==1){
					wf= weekApkList.get(1);
				}else if(isflash==2){
					wf= weekApkListo.get(1);
				}
				Constants.isint=6;
				Constants.openpkg=wf.pkgName;
				if (Utils.isdownapk("http://file.appstore.example/res" +wf.apkUrl,wf.apksize)) {
					  progressBar2.setVisibility(View.GONE);
				} else {
					  progressBar2.setVisibility(View.VISIBLE);
					  zhuan2.setClickable(false);
					  isdowfalse();
					  setCount(wf,2);
				}
				Utils.downapk("http://file.appstore.example/res" +wf.apkUrl,this,wf.apksize, 2);
			} else {
				Toast.makeText(this, "正在为您下载，请稍后！",Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.zhuan3:
			if (Constants.dow3) {
				Apk wf=null;
				if(isflash==1){
					wf= weekApkList.get(2);
				}else if(isflash==2){
					wf= weekApkListo.get(2);
				}
				Constants.isint=6;
				Constants.openpkg=wf.pkgName;
				if (Utils.isdownapk("http://file.appstore.example/res" +wf.apkUrl,wf.apksize)) {
					  progressBar3.setVisibility(View.GONE);
				} else {
					  progressBar3.setVisibility(View.VISIBLE);
					  zhuan3.setClickable(false);
					  isdowfalse();
					  setCount(wf,3);	
				}
				 Utils.downapk("http://file.appstore.example/res" +wf.apkUrl,this,wf.apksize, 3);
			} else {
				Toast.makeText(this, "正在为您下载，请稍后！",Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.zhuan4:
			if (Constants.dow4) {
				Apk wf=null;
				if(isflash==1){
					wf= weekApkList.get(3);
				}else if(isflash==2){
					wf= weekApkListo.get(3);
				}
				Constants.isint=6;
				Constants.openpkg=wf.pkgName;
				if (Utils.isdownapk("http://file.appstore.example/res" +wf.apkUrl,wf.apksize)) {
					  progressBar4.setVisibility(View.GONE);
				} else {
					  progressBar4.setVisibility(View.VISIBLE);
					  zhuan4.setClickable(false);
					  isdowfalse();
					  setCount(wf,4);
				}
				Utils.downapk("http://file.appstore.example/res" +wf.apkUrl,this,wf.apksize, 4);
			} else {
				Toast.makeText(this, "正在为您下载，请稍后！",Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.zhuan5:
			if (Constants.dow5) {
				Apk wf=null;
				if(isflash==1){
					wf= weekApkList.get(4);
				}else if(isflash==2){
					wf= weekApkListo.get(4);
				}
				Constants.isint=6;
				Constants.openpkg=wf.pkgName;
				if (Utils.isdownapk("http://file.appstore.example/res" +wf.apkUrl,wf.apksize)) {
					  progressBar5.setVisibility(View.GONE);
				} else {
					  progressBar5.setVisibility(View.VISIBLE);
					  zhuan5.setClickable(false);
					  isdowfalse();
					  setCount(wf,5);
				}
				 Utils.downapk("http://file.appstore.example/res" +wf.apkUrl,this,wf.apksize, 5);
			} else {
				Toast.makeText(this, "正在为您下载，请稍后！",Toast.LENGTH_LONG).show();
			}
			break;
		// Loads the winners list, which opens the dialog built in handlerpeo.
		case R.id.select_btn:
			//弹出所获得的奖品
			awardlistd();
			break;
		default:
			break;
		}
	}

	/**
	 * Only an exact 100 ends a download: the bar hides, the tile takes clicks again and all
	 * downloads unlock; for example 99 only moves the bar.
	 */
	private void probar(int idis, int count) {
		switch (idis) {
		case 1:
			progressBar1.setProgress(count);
			if(count==100){
				progressBar1.setVisibility(View.GONE);
				zhuan1.setClickable(true);
				isdowtrue();
			}
			break;
		case 2:
			progressBar2.setProgress(count);
			if(count==100){
				progressBar2.setVisibility(View.GONE);
				zhuan2.setClickable(true);
				isdowtrue();
			}
			break;
		case 3:
			progressBar3.setProgress(count);
			if(count==100){
				progressBar3.setVisibility(View.GONE);
				zhuan3.setClickable(true);
				isdowtrue();
			}
			break;
		case 4:
			progressBar4.setProgress(count);
			if(count==100){
				progressBar4.setVisibility(View.GONE);
				zhuan4.setClickable(true);
				isdowtrue();
			}
			break;
		case 5:
			progressBar5.setProgress(count);
			if(count==100){
				progressBar5.setVisibility(View.GONE);
				zhuan5.setClickable(true);
				isdowtrue();
			}
			break;
		case 6:
			progressBar6.setProgress(count);
			if(count==100){
				progressBar6.setVisibility(View.GONE);
				zhuan6.setClickable(true);
				isdowtrue();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * bringToFront puts the tile's frame at the top of its parent's child order so the zoomed tile
	 * draws over its neighbours.
	 */
	private void showOnFocusAnimation(final ImageView  ones, final ImageView twos,FrameLayout fl) {
		fl.bringToFront();
		// animEffect is shared, so its attributes must be set right before createAnimation.
		animEffect.setAttributs(1.0f,1.1f,1.0f,1.1f,100);
		Animation anim = animEffect.createAnimation();
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// After zooming to 1.1, the highlight fades in from transparent to opaque.
				twos.startAnimation(animEffect.alphaAnimation(0.0f,1.0f,150,0));
				twos.setVisibility(View.VISIBLE);
			}
		});
		ones.startAnimation(anim);
    }
    /**
     * Reverses the zoom and hides the highlight at once, without a fade.
     */
    private void showLooseFocusAinimation(ImageView  ones, ImageView  twos) {
        //缩放
		animEffect.setAttributs(1.1f,1.0f,1.1f,1.0f,100);
        ones.startAnimation(animEffect.createAnimation());
        twos.setVisibility(View.GONE);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK is swallowed between a prize response and its dialog; otherwise it finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!isback){
				return true;
			}else{
				finish();
			}

		} else

			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {//左
				if (cliAward.hasFocus()) {
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {// 右
				if (selectButton.hasFocus()) {
					return true;
				}
			}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Blocking fetch meant for a worker thread; any failure is printed and null is returned.
	 */
	public Bitmap getImgae(String imageUrl) {
		Bitmap bmp = null;
		InputStream inputStream = null;
		try {
			inputStream = new URL(imageUrl).openStream();
			bmp = BitmapFactory.decodeStream(inputStream);
			inputStream.close();

		} catch (Exception e) {
			System.out.println("Request Image Is Error  " + e.getMessage());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {

				}
			}
		}

		if (bmp != null) {
			System.out.println("Request Image Is Success");
		} else {
			System.out.println("Request Image Is null");
		}

		return bmp;
	}

	/**
	 * Shows the prize name and code in a dialog that cannot be cancelled, so only its button
	 * closes it.
	 */
	public void twocode(String awas,String code) {
		final Dialog noUpdateDialog = new Dialog(BigTurntable.this,R.style.FullScreenDialog);
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.twocode,null);
		TextView cont=(TextView)ll.findViewById(R.id.cotents);
		TextView cont2=(TextView)ll.findViewById(R.id.cotents2);

		Button but=(Button)ll.findViewById(R.id.tmbut);
		cont.setText(""+awas);
		cont2.setText(""+code);
		WindowManager.LayoutParams lp = noUpdateDialog.getWindow().getAttributes();
		lp.dimAmount = 0.55f;
		noUpdateDialog.getWindow().setAttributes(lp);
		noUpdateDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		noUpdateDialog.setContentView(ll);
		noUpdateDialog.show();
		isback=true;
		but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closing fetches the wheel image again, adding a fresh wheel through handlerima.
				getImage();
				noUpdateDialog.dismiss();
			}
		});
		noUpdateDialog.setCancelable(false);
	}
	
	/**
	 * Shows at most the first 8 characters of the description, so an 11-character text shows 8; a
	 * null description shows as the text null.
	 */
	public void redpackeg(String awas,String ivurl) {
		final Dialog noUpdateDialog = new Dialog(BigTurntable.this,R.style.FullScreenDialog);
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.twocode2,null);
		TextView cont2=(TextView)ll.findViewById(R.id.cotentsr2);

		Button but=(Button)ll.findViewById(R.id.tmbut2);
		ImageView ivg=(ImageView)ll.findViewById(R.id.redcard);
		String eight=null;
		if(awas!=null){
			if(awas.length()>8){
				eight=awas.substring(0, 8);
			}else{
				eight=awas;
			}
		}
		cont2.setText(""+eight);
		// The image is loaded only when an image code is present.
		if(ivurl!=null&&!"".equals(ivurl)){
			imageLoader.display(ivg, "http://file.appstore.example/res/"+ivurl);	
		}

		WindowManager.LayoutParams lp = noUpdateDialog.getWindow().getAttributes();
		lp.dimAmount = 0.55f;
		noUpdateDialog.getWindow().setAttributes(lp);
		noUpdateDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		noUpdateDialog.setContentView(ll);
		noUpdateDialog.show();
		isback=true;
		but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getImage();
				noUpdateDialog.dismiss();
			}
		});
		noUpdateDialog.setCancelable(false);

	}
	/**
	 * The no-prize dialog re-enables BACK, and its button reloads the wheel and shows the current
	 * spin count.
	 */
	public void noprize() {
		final Dialog noDialog = new Dialog(BigTurntable.this,R.style.FullScreenDialog);
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.noprize,null);
		Button buts=(Button)ll.findViewById(R.id.submitred);
		WindowManager.LayoutParams lp = noDialog.getWindow().getAttributes();
		lp.dimAmount = 0.55f;
		noDialog.getWindow().setAttributes(lp);
		noDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		noDialog.setContentView(ll);
		noDialog.show();
		isback=true;
		buts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	getImage();
            	award_num.setText(""+awardCount);
            	noDialog.dismiss();
            }
        });
		noDialog.setCancelable(false);
	}
	
    /**
     * Shows the dialog only when the winners list is non-empty; a failure is just logged.
     */
    public void awardlistd(){
		httpClient.send(HttpMethod.GET, SPARROW + "/Sparrow/getWinnerList.do",
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String t = responseInfo.result;
						if (t != null && !"".equals(t)) {
							Type type = new TypeToken<List<Peoples>>() {
							}.getType();
							alllist = (ArrayList<Peoples>) GsonUtil.json2List(t, type);
							if (alllist.size() > 0) {
								handlerpeo.sendEmptyMessage(777);
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("--", "失败" + msg);
					}
				});
    }
    /**
     * getPackageInfo throws for a package that is not installed, and the catch turns that into
     * false.
     */
    public boolean apkinstal(String pkgname) {
    	PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(pkgname, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return packageInfo == null ? false : true;
  }
    /**
     * Locks downloads on all six tiles at once.
     */
    public void isdowfalse(){
    	Constants.dow1 = false;
		Constants.dow2 = false;
		Constants.dow3 = false;
		Constants.dow4 = false;
		Constants.dow5 = false;
		Constants.dow6 = false;		
    }
    /**
     * Unlocks all six tiles, called when any download reaches 100.
     */
    public void isdowtrue(){
    	Constants.dow1 = true;
		Constants.dow2 = true;
		Constants.dow3 = true;
		Constants.dow4 = true;
		Constants.dow5 = true;
		Constants.dow6 = true;
    }
}
