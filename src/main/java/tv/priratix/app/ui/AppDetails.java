/*
 * Shows the detail screen for one app: it reads which listing was opened from the launching
 * Intent, fetches the full metadata by id over HTTP, and fills the header, a one-page ViewPager
 * fragment and a single action button. The button's behaviour is held in `type`: 3 downloads, 2
 * hands a finished file to the package installer, and 1 launches the installed app. Both the fetch
 * callback and onResume pick that mode from the package manager and from whether a local file
 * matches the listed size. Downloads run through HttpUtils, and progress is relayed by the static
 * `callback` to this instance's Handler, which redraws the round progress bar. The shared counter
 * MyApplication.downNO gates new downloads: one may start only while it is below 2.
 */
package tv.priratix.app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import tv.tv9i.kan.app.entry.ApkInfor;
import tv.priratix.app.R;
import tv.priratix.app.utils.FragAdapter;
import tv.priratix.app.network.Api;
import tv.priratix.app.api.Constants;
import tv.priratix.app.config.Apk;
import tv.priratix.app.config.ApkZ;
import tv.priratix.app.config.Apkg;
import tv.priratix.app.config.Callbacks;
import tv.priratix.app.utils.FixedSpeedScroller;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.upload.UploadNewWay;
import tv.priratix.app.util.AppSizeHelper;
import tv.priratix.app.utils.FileUtils;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.utils.StringUtil;
import tv.priratix.app.util.Utils;

/**
 * 应用详情界面
 */
public class AppDetails extends FragmentActivity implements View.OnClickListener,
		View.OnFocusChangeListener {
	private RelativeLayout rel;
	private ImageView device1, device2, device3, safety, green;
	/**
	 * Set true only when a download finishes on this screen, and reset to false by initUI and by
	 * every onResume; DeleteApkaget removes the downloaded file only while it is true.
	 */
	private boolean stflag;
	private ImageView catbg;
	private ImageView appImageView;
	private TextView appNameTv;
	private TextView apkSizeTv;
	private TextView downTimesTv;
	private TextView versionTv;
	private TextView appDevelper;
	private ImageButton downBtn;
	private ImageView downbuttonbg;

	private BitmapUtils bitmapUtils;
	private ViewPager vpdetail;
	private List<Fragment> fragments;

	private DetailsAbstractFragment detailsAbstract;
	private FragAdapter adapterFrag;

	private Apk baseApk = null;// 原始的apk对象
	private Apkg baseApk2 = null;// 详情界面左右两边的apk
	private Apk fullInfoApk = null;// 通过uid获取到的完整的apk信息
	private String[] imageUrls = null;
	private String inflag = "";
	long contentLength = 0L;
	private HttpUtils httpUtils;
	/**
	 * Display label for the install count, built from buckets in getData's callback.
	 */
	private String downci;
	/**
	 * Read from the Intent only when Tag is 20; for other tags it stays null.
	 */
	private Integer apkId;
	private Bitmap iconloadingBitmap = null;
	private RoundProgressBar mRoundProgressBar;// 进度条
	private int progress;
	/**
	 * File last checked by yOrn; the install branch of downbutton opens whatever this points to,
	 * so isHave must have run before type 2 is used from the fetch path.
	 */
	private File fileQidong;

	private ApkInfor apkInfor = null;

	String name = "";

	private String moduleType;// 模块类型

	private String fileName;
	private int tag;

	private boolean isChuan;
	private int random;

	private Toast mToast = null;
	private int type = 3;// 1 直接打开 2 点安装 3点下载
	/**
	 * Message 59007 carries a percentage produced by the download listener; this handler applies
	 * it to the views on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 59007:
				int how = (Integer) msg.obj;
				mRoundProgressBar.setVisibility(View.VISIBLE);
				mRoundProgressBar.setProgress(how);
				downBtn.setVisibility(View.GONE);
				// Exactly 100 swaps the ring back for the button with the install image and sets
				// type 2, so the next click installs instead of downloading again.
				if (how == 100) {
					mRoundProgressBar.setVisibility(View.GONE);
					downBtn.setVisibility(View.VISIBLE);
					downBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.detail_az));
					type = 2;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitleFullScreen(this);
		if (Build.VERSION.SDK_INT > 11) {

			this.getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(this);
		}
		setContentView(R.layout.app_detail);
		Intent intent = getIntent();
		// Tag selects which kind of object the "apk" extra holds: 1 for Apkg, 10 for Apk, 20 for
		// ApkZ plus a separate apkId int.
		random = intent.getIntExtra("random", 110);
		tag = intent.getIntExtra("Tag", 0);
		// The order matters: initBase fills apkname and the listing objects, initUI looks up the
		// views, initTabView needs vpdetail and creates detailsAbstract, and getData's callback
		// writes to both.
		initBase();
		initUI();
		initTabView();
		getData();
		initListen();

		isChuan = false;
		// Registers this screen as the single static progress listener, replacing any earlier one;
		// it keeps only updates whose id equals apkname and posts them through the handler. The
		// instance is also kept in ownCallback so onDestroy can tell whether the static slot still
		// holds it.
		AppDetails.go(ownCallback = new Callbacks() {
			@Override
			public void callback(int name, int how) {
				if (name == apkname) {
					Message msg = new Message();
					msg.what = 59007;
					msg.obj = how;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Builds a pager with a single fragment that later receives the screenshots, description and
	 * update tip from refreshImg.
	 */
	private void initTabView() {
		fragments = new ArrayList<Fragment>();
		detailsAbstract = new DetailsAbstractFragment();
		fragments.add(detailsAbstract);
		adapterFrag = new FragAdapter(getSupportFragmentManager(), fragments);
		vpdetail.setAdapter(adapterFrag);
		// The support ViewPager raises any limit below 1 to 1, so this still keeps neighbouring
		// pages alive.
		vpdetail.setOffscreenPageLimit(0);
		vpdetail.setCurrentItem(0);
		initViewPagerScroll();

	}

	/**
	 * Swaps the pager's private mScroller field for a FixedSpeedScroller with an accelerating
	 * interpolator; if the field cannot be found or set, the error is printed and the default
	 * scroller stays.
	 */
	private void initViewPagerScroll() {
		try {
			Field mField;
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new FixedSpeedScroller(vpdetail.getContext(),
					new AccelerateInterpolator());
			mField.set(vpdetail, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private FixedSpeedScroller mScroller = null;

	/**
	 * Creates the upload record and HTTP client, reads the listing from the Intent, and decodes
	 * the placeholder icon that initScreenShot later sets as the loading image.
	 */
	private void initBase() {
		apkInfor = new ApkInfor();
		httpUtils = new HttpUtils();
		getBaseApkInfo();
		iconloadingBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
	}

	public static Callbacks callback;
	private Callbacks ownCallback;

	/**
	 * The static slot holds at most one listener, so the most recently created detail screen
	 * receives progress from downloads started on any screen.
	 */
	public static void go(Callbacks c) {
		callback = c;
	}

	/**
	 * Id used to match progress updates to this screen; taken from uId for Tag 1 or 10 and from
	 * ApkZ.apkId for Tag 20, and left at 0 for any other Tag.
	 */
	int apkname;

	/**
	 * For any Tag other than 1, 10 or 20, every listing object stays null and apkname stays 0.
	 */
	private void getBaseApkInfo() {
		if (tag == 1) {
			baseApk2 = (Apkg) getIntent().getSerializableExtra("apk");
			apkname = baseApk2.uId;
		}
		if (tag == 10) {
			baseApk = (Apk) getIntent().getSerializableExtra("apk");
			apkname = baseApk.uId;
		}
		if (tag == 20) {
			// Defaults to 1 when the extra is missing.
			apkId = getIntent().getIntExtra("apkId", 1);
			ApkZ baseApkZ = (ApkZ) getIntent()
					.getSerializableExtra("apk");
			apkname = baseApkZ.apkId;
		}
		moduleType = getIntent().getExtras().getString("secondname");
	}

	/**
	 * Clears the static listener only if it is still this screen's, so a newer detail screen keeps
	 * its own registration.
	 */
	@Override
	protected void onDestroy() {
		if (callback == ownCallback)
			callback = null;
		clearRUBSH();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		stflag = false;
		super.onResume();
		MobclickAgent.onResume(this);

		// Prefers a background bitmap cached by FileUtils; only when none exists does it load the
		// configured background name from the file server.
		downBtn.requestFocus();
		Bitmap bit = FileUtils.getFile();
		if (bit != null) {
			catbg.setImageBitmap(bit);
		} else {
			if (Constants.bgpic != null) {
				// 获取图片
				bitmapUtils
						.display(catbg, "http://file.appstore.example/files/" + Constants.bgpic);
			}

		}
		// When returning from the installer, a package that is now installed switches the button
		// to open mode.
		if (fullInfoApk != null && isInstall(fullInfoApk.pkgName)) {
			downBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.open));
			type = 1;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 清理资源
	 */
	public synchronized void clean() {
		// After recycling, the placeholder must not be given to bitmapUtils again; clearRUBSH
		// calls this from onDestroy.
		if (iconloadingBitmap != null && !iconloadingBitmap.isRecycled()) {
			iconloadingBitmap.recycle();
			iconloadingBitmap = null;
		}
		System.gc();
	}

	private void initListen() {
		downBtn.setOnClickListener(this);
		downBtn.requestFocus();
	}

	private int uid;

	/**
	 * 根据UID获取APK信息
	 * */

	private void getData() {
		// -1 marks that no id was found, and no request is sent; for example, Tag 1 with a null
		// uId leaves -1.
		uid = -1;
		if (tag == 1 && baseApk2.uId != null) {
			uid = baseApk2.uId;
		}
		if (tag == 10 && baseApk.uId != null) {
			uid = baseApk.uId;
		}
		// Tag 20 uses the apkId extra rather than the ApkZ object's own id.
		if (tag == 20 && apkId > 0) {
			uid = apkId;
		}
		String url = "http://list.appstore.example/pandoraweb-openapi/androidPHPApk/" + uid;
		Log.d("详情接口", url + "");
		if (uid != -1) {
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String name;
							// An empty body leaves every view unchanged and the button disabled,
							// as initUI left it.
							if (!StringUtil.empty(responseInfo.result)) {
								// 解析完整的apk对象
								fullInfoApk = (Apk) GsonUtil.json2Object(
										responseInfo.result, Apk.class);
								// Packages listed in Constants.safalist get the warning badge in
								// place of the green one.
								if (Constants.safalist.contains(fullInfoApk.pkgName)) {
									green.setVisibility(View.GONE);
									safety.setBackgroundResource(R.drawable.detilse_evil);
							    	}
								// 设置应用名称
								appNameTv.setText(fullInfoApk.name + "");

								if (fullInfoApk.apksize != null) {
									// Appends to the label text that is already in the layout;
									// AppSizeHelper.mb converts the byte count.
									apkSizeTv
											.setText(apkSizeTv.getText()
													.toString()
													+ AppSizeHelper.mb(fullInfoApk.apksize
															.longValue())
													+ "MB");
								}
								// 设置应用安装次数
								if (fullInfoApk.downloadedTimes > 0
										&& fullInfoApk.downloadedTimes <= 100) {
									downci = "100+";
								} else if (100 < fullInfoApk.downloadedTimes
										&& fullInfoApk.downloadedTimes <= 1000) {
									downci = "1000+";
								} else if (1000 < fullInfoApk.downloadedTimes
										&& fullInfoApk.downloadedTimes <= 10000) {
									downci = "10000+";
								} else if (10000 < fullInfoApk.downloadedTimes
										&& fullInfoApk.downloadedTimes <= 30000) {
									downci = "30000+";
								} else if (30000 < fullInfoApk.downloadedTimes
										&& fullInfoApk.downloadedTimes <= 50000) {
									downci = "50000+";
								} else if (50000 < fullInfoApk.downloadedTimes
										&& fullInfoApk.downloadedTimes <= 100000) {
									downci = "100000+";
								} else if (100000 < fullInfoApk.downloadedTimes
										&& fullInfoApk.downloadedTimes <= 1000000) {
									downci = "1000000+";
								} else if (fullInfoApk.downloadedTimes > 1000000) {
									downci = "2000000以上+";
								} else {
									downci = "0";
								}
								downTimesTv.setText(downTimesTv.getText()
										.toString() + downci);
								// 设置应用版本
								if (versionTv.getText().toString().length() < 5) {
									versionTv.setText(versionTv.getText()
											.toString() + fullInfoApk.versionName);
								}
								// 设置开发商
								appDevelper.setText(appDevelper.getText()
										.toString() + fullInfoApk.author);
								// The upload record prefers productName and falls back to apkName
								// when productName is empty.
								if (StringUtil.empty(fullInfoApk.productName)) {
									name = fullInfoApk.apkName;
								} else {
									name = fullInfoApk.productName;
								}
								// This record is what UploadNewWay sends when the user starts a
								// download.
								apkInfor.setApkID(uid + "");
								apkInfor.setDevID(fullInfoApk.devId);
								apkInfor.setApkname(name);
								apkInfor.setVersion(fullInfoApk.versionName);
								apkInfor.setModuleType(moduleType);// 模块类型
								if (tag == 1 && baseApk2.uId != null) {
									apkUid = baseApk2.uId;
								}
								if (baseApk != null && tag == 10
										&& baseApk.uId != null) {
									apkUid = baseApk.uId;
								}
								if (tag == 20 && apkId > 0) {
									apkUid = apkId;
								}
								// The mode is chosen in priority order: installed gives open (1),
								// then a local file whose length equals apksize gives install (2),
								// otherwise download (3). Without an apkUrl the button stays
								// disabled.
								if (!StringUtil.empty(fullInfoApk.apkUrl)) {
									if (isInstall(fullInfoApk.pkgName)) {
										type = 1;
										downBtn.setBackgroundDrawable(getResources()
												.getDrawable(R.drawable.open));
										downBtn.setEnabled(true);
										downBtn.setFocusable(true);
										downBtn.requestFocus();
										downBtn.setFocusableInTouchMode(true);

									} else if (isHave("http://file.appstore.example/files"
											+ fullInfoApk.apkUrl)) {
										type = 2;
										downBtn.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.detail_az));
										downBtn.setEnabled(true);
										downBtn.setFocusable(true);
										downBtn.requestFocus();
										downBtn.setFocusableInTouchMode(true);
									} else {
										type = 3;
										// 下载状态
										downBtn.setEnabled(true);
										downBtn.setFocusable(true);
										downBtn.requestFocus();
										downBtn.setFocusableInTouchMode(true);
									}
								}
								if (!StringUtil.empty(fullInfoApk.imageUrl)) {
									initScreenShot();
								}
							}
						}

						/**
						 * 设置截图
						 * */
						private void initScreenShot() {
							// imageUrl is a '#'-separated list, so "a.jpg#b.jpg" yields two
							// screenshot paths.
							String[] images = fullInfoApk.imageUrl.split("#");// 截取图片
							imageUrls = images;
							refreshImg();
							// The icon path is appended to the file server base; the placeholder
							// bitmap shows until the image loads.
							String imgview = "http://file.appstore.example/files"
									+ fullInfoApk.apkIconURL;
							if (fullInfoApk.apkIconURL != null
									&& !TextUtils.isEmpty(fullInfoApk.apkIconURL)) {
								bitmapUtils
										.configDefaultLoadingImage(iconloadingBitmap);
								bitmapUtils.display(appImageView, imgview);
							}
						}

						// Failures are ignored, leaving the button disabled and the header empty.
						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		}

	}

	/**
	 * Screenshots are passed only when there is at least one entry; the description and update tip
	 * are always passed, so fullInfoApk must already be set.
	 */
	private void refreshImg() {
		if (imageUrls.length > 0) {
			detailsAbstract.setImg(imageUrls, bitmapUtils);
		}
		detailsAbstract.setDes(fullInfoApk.presentation);
		detailsAbstract.setTip(fullInfoApk.updateTip);
	}

	private int apkUid = 0;

	/**
	 * 初始化界面ID以及各种组件
	 */
	private void initUI() {
		vpdetail = (ViewPager) findViewById(R.id.vpdetail);
		rel = (RelativeLayout) findViewById(R.id.rel);
		device1 = (ImageView) findViewById(R.id.device1);
		device2 = (ImageView) findViewById(R.id.device2);
		device3 = (ImageView) findViewById(R.id.device3);
		safety = (ImageView) findViewById(R.id.safety);
		green = (ImageView) findViewById(R.id.green);
		stflag = false;
		catbg = (ImageView) findViewById(R.id.adtail_bg);
		appImageView = (ImageView) findViewById(R.id.icon);
		appNameTv = (TextView) findViewById(R.id.name);
		apkSizeTv = (TextView) findViewById(R.id.size);
		downTimesTv = (TextView) findViewById(R.id.downtime);
		versionTv = (TextView) findViewById(R.id.version);
		appDevelper = (TextView) findViewById(R.id.whop);
		downBtn = (ImageButton) findViewById(R.id.downbutton);
		downbuttonbg = (ImageView) findViewById(R.id.downbuttonbg);
		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		downBtn.setOnFocusChangeListener(this);
		// Disabled until getData's callback enables it, so a click cannot act before the metadata
		// arrives.
		downBtn.setEnabled(false);
		downBtn.requestFocus();
		// Custom-layout toast shown by downbutton when the download limit is reached.
		mToast = new Toast(this);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.show_toasto,
				null);
		mToast.setView(layout);
	}

	/**
	 * Releases the placeholder bitmap and drops the listing references when the screen is
	 * destroyed.
	 */
	private void clearRUBSH() {
		clean();
		baseApk = null;
		baseApk2 = null;
		imageUrls = null;

	}

	/**
	 * 检测从详情界面按返回键 删除已下载文件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;

		// Back deletes the finished download if this is allowed, cancels the toast and finishes;
		// the event still falls through to super below.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			DeleteApkaget();
			if (mToast != null)
				mToast.cancel();
			this.finish();
		}
		// DPAD_DOWN moves focus from the button into the pager and is consumed; all other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && downBtn.hasFocus()) {
			vpdetail.requestFocus();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onFocusChange(View v, boolean has) {
		switch (v.getId()) {

			case R.id.downbutton:
				if (has) {
					// 获得焦点
					downbuttonbg.setVisibility(View.VISIBLE);
				} else {
					// 失去焦点
					downbuttonbg.setVisibility(View.GONE);
				}
				break;

		}
	}

	String apkdir = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.downbutton:
				// Clicks are ignored until the fetch has produced fullInfoApk.
				if (fullInfoApk != null) {
					downbutton();
				}
				break;
		}
	}

	public void downbutton() {
		// Records this app's id in Api.uidd using the same Tag rules as getData, before acting on
		// the current mode.
		if (tag == 1) {
			Api.uidd = baseApk2.uId;
		}
		if (tag == 10) {
			Api.uidd = baseApk.uId;
		}
		if (tag == 20 && apkId > 0) {
			Api.uidd = apkId;
		}
		if (type == 1) {
			try {
				// Any failure, such as a missing package or no launcher activity, is only printed.
				openApp(fullInfoApk.pkgName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (type == 2) {
			// 安装的
			Intent i = new Intent(Intent.ACTION_VIEW);
			try {
				Runtime.getRuntime().exec("chmod 644 " + fileQidong);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			i.setDataAndType(Uri.fromFile(fileQidong),
					"application/vnd.android.package-archive");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}

		else {
			// A new download starts only while fewer than two are counted as running; otherwise
			// the button shows the waiting image and the toast appears.
			if (MyApplication.downNO < 2)
			{
				UploadNewWay newWay = UploadNewWay.getinstance();
				// Sends the usage record before the download starts, then swaps the button for the
				// progress ring.
				newWay.UpLoadAllData(apkInfor, AppDetails.this);
				downBtn.setVisibility(View.GONE);
				mRoundProgressBar.setVisibility(View.VISIBLE);
				try {
					// Saves to FileUtils.FILE_DOWNLOAD when external storage is mounted and Utils
					// reports more than 10 free; otherwise it uses the app's data directory, made
					// traversable with chmod 755.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						if (Utils.getSDCardEnableSize() > 10) {
							apkdir = FileUtils.FILE_DOWNLOAD;
						} else {
							File file1 = new File("/data/data/tv.priratix.app");
							Runtime.getRuntime().exec("chmod 755 " + file1);
							apkdir = "/data/data/tv.priratix.app/download/";
						}
					} else {
						File file1 = new File("/data/data/tv.priratix.app");
						Runtime.getRuntime().exec("chmod 755 " + file1);
						apkdir = "/data/data/tv.priratix.app/download/";
					}
					// onSdcard reads apkdir, so the directory must be chosen before this call.
					onSdcard();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "正在为您加载数据，请耐心等待",
							Toast.LENGTH_LONG).show();
				}
			} else {
				downBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.down_wait));
				mToast.show();
			}

		}
	}

	public void onSdcard() {
		new Thread() {
			@Override
			public void run() {
				fileName = fullInfoApk.apkUrl;
				// The local file name is the last path segment of apkUrl, so "/apk/x/game.apk" is
				// saved as "game.apk" under apkdir.
				fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
				// 当前文件夹
				File file = new File(apkdir);
				final String path = apkdir + fileName;
				File fileOut = new File(path);
				try {
					// 如果不存在这个文件夹
					if (!file.exists()) {
						// 则创建文件夹
						file.mkdir();
					}
					// 当前文件夹下没有这个文件，创建这个文件
					if (!fileOut.exists()) {
						fileOut.createNewFile();
					}
					Runtime.getRuntime().exec("chmod 755 " + file);
					Runtime.getRuntime().exec("chmod 644 " + fileOut);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 下载apk文件
				httpUtils.download("http://file.appstore.example/files" + fullInfoApk.apkUrl,
						path, true, true, new RequestCallBack<File>() {

							@Override
							public void onLoading(long count, long current,
												  boolean isUploading) {
								// Integer percent: 3 MB received of 12 MB gives 25.
								progress = (int) ((current * 100) / count);
								Api.jd = progress;
								// Goes through the static listener, which may belong to a newer
								// detail screen; that listener drops ids that are not its own.
								if (callback != null)
									callback.callback(apkname, progress);
								super.onLoading(count, current, isUploading);
							}

							/**
							 * 下载成功方法
							 *
							 * @param responseInfo
							 *            http返回的结果信息
							 */
							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								// Balances the increment in onStart so the limit check in
								// downbutton frees a slot.
								MyApplication.downNO --;
								stflag = true;
								// Remembers the path and marks it deletable for DeleteApkaget,
								// then opens the installer at once.
								filePath = path;
								// 创造一个意图
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setDataAndType(
										Uri.parse("file://" + path),
										"application/vnd.android.package-archive");

								startActivity(i);

								mRoundProgressBar.setVisibility(View.GONE);
								downBtn.setVisibility(View.VISIBLE);
								downBtn.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.detail_az));
								downBtn.setEnabled(true);
								downBtn.setClickable(true);
								progress = 0;
								type = 2;
							}

							/**
							 * 开始下载
							 */
							@Override
							public void onStart() {
								MyApplication.downNO ++;
							}

							@Override
							public void onFailure(HttpException arg0,
												  String arg1) {
								// Frees the slot and restores the button; type stays 3, so the
								// next click retries the download.
								MyApplication.downNO --;
								mRoundProgressBar.setVisibility(View.GONE);
								downBtn.setVisibility(View.VISIBLE);
							}
						});
			};
		}.start();
	}

	/**
	 * 判断是否安装
	 */
	boolean isInstall(String packagename) {
		{
			PackageInfo packageInfo;
			try {
				packageInfo = getPackageManager().getPackageInfo(packagename,
						PackageManager.GET_ACTIVITIES);
			} catch (Exception e) {
				packageInfo = null;
				e.printStackTrace();
			}
			if (packageInfo == null) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 打开已安装的appliaction
	 * */
	private void openApp(String packageName) throws Exception {
		PackageInfo pi = this.getPackageManager().getPackageInfo(packageName, 0);
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);
		PackageManager pManager = this.getPackageManager();
		List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent,
				0);
		ResolveInfo ri = apps.iterator().next();
		if (ri != null) {
			String packageName2 = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(packageName2, className);
			intent.setComponent(cn);
			startActivity(intent);
		}
	}

	/**
	 * Uses the same file-name rule as onSdcard and the same directory rule as downbutton, so it
	 * checks where a download would have been saved; it returns false when the listing has no
	 * size.
	 */
	private boolean isHave(String apkNames) {
		String apkName = apkNames.substring(apkNames.lastIndexOf("/") + 1)
				.trim();
		if (fullInfoApk.apksize == null)
			return false;
		long daxiao = fullInfoApk.apksize;
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return yOrn("/data/data/tv.priratix.app/download/", apkName, daxiao);
		} else {
			if (Utils.getSDCardEnableSize() > 10) {
				return yOrn(FileUtils.FILE_DOWNLOAD, apkName, daxiao);
			} else {
				return yOrn("/data/data/tv.priratix.app/download/", apkName, daxiao);
			}
		}
	}

	/**
	 * 检查已下载的apk文件是否存在且大小一致
	 */
	public boolean yOrn(String adr, String mapk, long dx) {
		boolean k = false;
		fileQidong = new File(adr + mapk);
		try {
			Runtime.getRuntime().exec("chmod 644 " + fileQidong);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (fileQidong.exists()) {
			long xd = apkSky(adr + mapk);
			if (dx == xd) {
				k = true;
			}
		}
		return k;
	}

	/**
	 * 获取apk文件的大小
	 */
	public long apkSky(String archiveFilePath) {
		long size = 0L;
		PackageManager pm = getPackageManager();
		PackageInfo info;
		try {
			info = pm.getPackageInfo("tv.priratix.app",
					PackageManager.GET_ACTIVITIES);
			if (info != null) {
				ApplicationInfo appInfo = info.applicationInfo;
				size = Integer.valueOf((int) new File(archiveFilePath).length()).intValue();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * On Back, after a download finished on this screen, deletes the file on a background thread,
	 * but only once the package is installed.
	 */
	public void DeleteApkaget() {
		// stflag　标志删除应用
		if (stflag == true) {
			new Thread() {
				@Override
				public void run() {
					if (isInstall(fullInfoApk.pkgName)) {
						Utils.deleteFile(filePath);
					}
				};
			}.start();
		}
	}

	/**
	 * Path of the file downloaded on this screen, set in the download success callback.
	 */
	private String filePath;
}
