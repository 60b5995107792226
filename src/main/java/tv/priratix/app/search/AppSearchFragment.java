/*
 * Shows app search results as a paged grid of focusable tiles, four per row, read from a local
 * SQLite copy of a bundled database. A host passes a term and its own Handler through setName or
 * setNameClick. Message 0 on the internal handler then either replays the cached result of the
 * previous term or starts a background query, whose result comes back as message 1 and is drawn by
 * setData. Tiles are added twelve at a time, and focusing one near the end of the loaded pages
 * appends the next twelve. The query thread and clean() share the fragment lock, and the layout
 * cursors startID, nextID and y must be reset before a new grid is drawn.
 */
package tv.priratix.app.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obbemex.android.logsdk.BaseTvLogger;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import tv.priratix.app.R;
import tv.priratix.app.adddetail.AppDetailnActivity;
import tv.priratix.app.application.BaseFragment;
import tv.priratix.app.entity.TabBean;
import tv.priratix.app.network.Api;
import tv.priratix.app.utils.FileUtils;
import tv.priratix.app.view.AllAppView;
import tv.priratix.app.view.LbScrollView;
import tv.priratix.app.view.ScaleAnimEffect;

public class AppSearchFragment extends BaseFragment {
	/**
	 * Bound by ViewUtils.inject in onCreateView; it is null before that, which is why setName and
	 * setNameClick check it.
	 */
	@ViewInject(R.id.flyt_search_loading)
	private FrameLayout loginLoading;

	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	private View mview;
	private RelativeLayout surface3;
	private LbScrollView lbScrollView;
	private HashMap<Integer, View> vdatas;
	private FinalBitmap fb;
	public Button btn;
	private RelativeLayout allappRl;
	private Context mContext = null;
	private Handler mHandler;
	int lastnum = 0;
	/**
	 * Current results; replaced by the query thread and emptied by message 0 before each new
	 * search, so a separate copy is kept in onceApkList.
	 */
	private List<TabBean.AppInfos> weekApkList2 = null;

	private Bitmap loadingBitmap = null;

	private SQLiteDatabase database;
	private List<TabBean.AppInfos> listb;
	private String searchnameC = ""; // 搜索词的时候

	/**
	 * Index of the last 12-tile page added to the grid; reset to 0 by dataBase().
	 */
	private int fill_page = 0;
	private final int oneLineNumber = 4;
	private final int twoLineNumber = 8;
	private final int ThreeLineNumber = 12;

	/**
	 * startID is the view id of the first tile in the row being filled, nextID that of the last
	 * tile added; the RelativeLayout rules of the next tile point at them.
	 */
	private int startID;
	private int nextID;
	/**
	 * Column (0 to 3) given to the next tile by addImage; wraps to 0 after every fourth tile.
	 */
	private int y;
	/**
	 * Multiplier for tile view ids: with 1, tile n gets id 1000 + n + 1.
	 */
	private int how = 1;

	private AllAppView button;

	/**
	 * Indexed by star count minus one, so 1 to 5 stars map to indices 0 to 4.
	 */
	private int xxList[] = { R.drawable.list_five_start1,
			R.drawable.list_five_start2, R.drawable.list_five_start3,
			R.drawable.list_five_start4, R.drawable.list_five_start };
	private Intent intent;

	/**
	 * Column of the focused tile as its 1-based position % 4, so 1 to 3 for the first three
	 * columns and 0 for the fourth.
	 */
	public int oneView = 0;

	/**
	 * Tile that getfisrfous() focuses: the first tile added after dataBase(), then whichever tile
	 * last gained focus.
	 */
	private AllAppView vm2 = null;

	/**
	 * Term and copied results of the last finished query; message 0 reuses them when the same term
	 * comes in again.
	 */
	private String onceNames = null;
	private List<TabBean.AppInfos> onceApkList = null;

	/**
	 * Cleared when a further page is appended on focus and set back by message 11111 1500 ms
	 * later.
	 */
	public boolean isDown = true;

	public AppSearchFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mview = inflater.inflate(R.layout.appsearch_layout, null);
		ijiaDataFragmetCa = "应用搜索";
		mContext = getActivity();
		ViewUtils.inject(this, mview);
		setBase();
		setUI();

		return mview;
	}

	public void setBtn(Button btn) {
		this.btn = btn;
	}

	/**
	 * Prefix for the secondname extra built by getSecondName; the host may replace it.
	 */
	private String secondName = "搜索;";

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}

	private void setBase() {
		listButton = new ArrayList<AllAppView>();
		fb = FinalBitmap.create(mContext);
		fb.configCompressFormat(Bitmap.CompressFormat.PNG);
		vdatas = new HashMap<Integer, View>();
		// Placeholder shown while a tile's logo loads and if loading fails; recycled in clean().
		loadingBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);

	}

	private void setUI() {
		surface3 = (RelativeLayout) mview.findViewById(R.id.state_three);
		lbScrollView = (LbScrollView) mview
				.findViewById(R.id.lbscrollview_search);
		allappRl = (RelativeLayout) mview.findViewById(R.id.allappRl_search);
	}

	/**
	 * Runs on the handler's thread from message 1 or a cache hit. The host handler gets a message
	 * whose what is the result count, 0 when nothing matched, in which case the empty view
	 * surface3 is shown instead of the grid.
	 */
	private void setData() {

		if (weekApkList2.size() == 0) {
			loginLoading.setVisibility(View.GONE);
			surface3.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessage(0);
		} else {
			mHandler.sendEmptyMessage(weekApkList2.size());
			dataBase();
			addImage(fill_page, ThreeLineNumber);
			lbScrollView.setVisibility(View.VISIBLE);
			loginLoading.setVisibility(View.GONE);

		}

	}

	/**
	 * Resets the grid before redrawing; without it startID and nextID would still name removed
	 * views, and listButton indices would no longer equal result positions, which addBitMapToImage
	 * relies on.
	 */
	private void dataBase() {
		listButton.clear();
		allappRl.removeAllViews();
		lbScrollView.scrollTo(0, 0);
		fill_page = 0;
		y = 0;
		vm2 = null;
		startID = 0;
		nextID = 0;
		isDown = true;
	}

	/**
	 * Adds tiles for positions page*count up to (page+1)*count - 1, stopping at the list end; page
	 * 1 with count 12 adds positions 12 to 23. Nothing is added while isHas is false.
	 */
	private void addImage(int page, int count) {

		for (int x = page * count; x < (page + 1) * count
				&& x < weekApkList2.size(); x++) {
			if (isHas) {
				addBitMapToImage(y, x);
				y++;
				if (y >= 4) {
					y = 0;
				}
			}
		}

	}

	private List<AllAppView> listButton = null;

	/**
	 * Reads a dimension resource and truncates it to whole pixels.
	 */
	private int getKongj(int id) {

		Resources r = mContext.getResources();
		int kongjianWeith = (int) r.getDimension(id);
		return kongjianWeith;
	}

	public AllAppView fistView = null;

	/**
	 * Builds the tile for result position number; setLayout is its column.
	 */
	public void addBitMapToImage(int setLayout, final int number) {

		// get(number) finds the tile just added only because tiles are appended in position order
		// after dataBase() cleared the list.
		listButton.add(new AllAppView(mContext));
		button = listButton.get(number);
		fb.display(button.getImageview(), Api.COVER_BASE_URL2
				+ weekApkList2.get(number).logoPath, loadingBitmap,
				loadingBitmap);
		button.getTextview().setText(weekApkList2.get(number).appName);
		String appDownloadNum = weekApkList2.get(number).appDownloadNum;
		final String appStarNum = weekApkList2.get(number).appStarNum;

		// A star count of 3 gives index 2; 0, a missing value or more than 5 leaves the default
		// background. A non-numeric value makes Integer.valueOf throw NumberFormatException.
		int xxShu = 0;
		if (appStarNum != null && !appStarNum.equals("")
				&& !appStarNum.equals("NULL")) {
			xxShu = Integer.valueOf(appStarNum);
		}
		if (xxShu > 0) {
			--xxShu;
			if (xxShu < 5) {
				button.xingxing().setBackgroundResource(xxList[xxShu]);
			}
		}

		if (appDownloadNum != null && !appDownloadNum.equals("")
				&& !appDownloadNum.equals("NULL")) {

			int num = Integer.valueOf(appDownloadNum);

			// Counts of 10000 or more are shown in units of ten thousand, rounded up: 25000 gives
			// 3万+, 20000 gives 2万+. A missing count shows a fixed 2000+.
			if (num >= 10000) {
				int wan = num / 10000;
				if (num % 10000 != 0) {
					wan++;
				}
				button.getNext().setText(wan + "万+");

			} else {
				button.getNext().setText(appDownloadNum + "+");
			}
		} else {
			button.getNext().setText("2000+");
		}

		// The tag holds the 0-based position read by the listeners; the id must be unique within
		// allappRl because the layout rules and focus links refer to it.
		button.setTag(number);
		button.setId(how * 1000 + number + 1);

		int with = getKongj(R.dimen.sousuokongjianwidth);
		int hight = getKongj(R.dimen.sousuokongjianheight);
		int withtop = getKongj(R.dimen.sousuokongjianwidthtop);
		int highttop = getKongj(R.dimen.sousuokongjianheighttop);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(with,
				hight);

		// Column 0 starts a new row below the previous row's first tile, with a larger top margin
		// for the very first tile; the other columns sit right of the previous tile, top-aligned
		// with the row's first tile.
		switch (setLayout) {

		case 0:
			if (startID != 0) {
				lp.addRule(RelativeLayout.BELOW, startID);
			}
			if (number == 0) {
				lp.setMargins(
						10,
						getKongj(R.dimen.sousuokongjianwidthtop_diyige),
						0,
						0);
			} else {

				lp.setMargins(10, withtop, 0, 0);
			}
			startID = button.getId();
			break;

		default:
			lp.addRule(RelativeLayout.ALIGN_TOP, startID);
			lp.addRule(RelativeLayout.RIGHT_OF, nextID);
			lp.setMargins(highttop, 0, 0, 0);

			break;

		}

		button.setLayoutParams(lp);

		allappRl.addView(button);

		nextID = button.getId();

		// Links focus: the host button moves down to tile 0, first-row tiles move up to the view
		// with id appsearch, and each other tile is the down target of the tile four positions
		// earlier.
		if (number == 0) {
			btn.setNextFocusDownId(button.getId());
			fistView = button;
		}
		if (number < 4) {

			button.setNextFocusUpId(R.id.appsearch);

		} else {
			listButton.get(number - 4).setNextFocusDownId(button.getId());

		}

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				BaseTvLogger.setOnClick(getActivity(), getNumber(number + 1),
						"packaneName_" + weekApkList2.get(number).packageName);
				// The position comes from the tag; secondname records the 1-based row and column,
				// so tag 5 gives xy_2:2.
				int tag = (Integer) v.getTag();

				intent = new Intent(mContext, AppDetailnActivity.class);

				intent.putExtra("apk",
						(Serializable) weekApkList2.get(tag));

				intent.putExtra("secondname",
						getSecondName(tag + 1,weekApkList2.get(tag).packageName));
				intent.putExtra("Tag", 10);

				startActivity(intent);

			}

		});

		button.setFocusable(true);
		button.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					// 1-based position of the focused tile.
					int tag = (Integer) v.getTag() + 1;

					if (weekApkList2.size() > number
							&& weekApkList2.get(number).packageName != null) {
						BaseTvLogger.setOnFocus(
								mContext,
								getNumber(tag),
								tag,
								"packaneName_"
										+ weekApkList2.get(number).packageName);
					}
					showOnFocusAnimation(v);
					oneView = tag % 4;

					// Appends the next page when the focused tile is in the last row of a loaded
					// page or is the twelfth tile of one. With fill_page 0, focusing position 9
					// gives 9 / 12 = 0 and 9 % 12 = 9, so indices 12 to 23 are added and fill_page
					// becomes 1.
					if (tag / 12 >= fill_page) {
						if (tag % 12 > 8 || tag % 12 == 0) {
							isDown = false;
							fill_page++;
							addImage(fill_page, ThreeLineNumber);
							handler.sendEmptyMessageDelayed(11111, 1500);
						}
					}
				} else {
					showLooseFocusAinimation();
				}
			}
		});

		button.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

					// Index of the tile one row up; for first-row tiles it is negative and the key
					// falls through to false.
					int tag = (Integer) v.getTag() - 4;
					if (tag >= 0) {

						// consumes every event, but moves focus up only on every other one
						if (isUp) {

							listButton.get(tag).requestFocus();

							isUp = false;
							return true;

						} else {

							isUp = true;
							return true;

						}
					}
				}

				return false;
			}

		});

		if (vm2 == null) {
			vm2 = button;
		}
	}

	/**
	 * Focuses tile 0 of the current grid, if one has been drawn.
	 */
	public void reques() {
		if (fistView != null) {
			fistView.requestFocus();
		}

	}

	/**
	 * positionP is 1-based. The row is (positionP-1)/4+1; the column is
	 * positionP%4, with 0 read as 4. Position 8 gives "xy_2:4;", position 3 gives "xy_1:3;".
	 */
	private String getSecondName(int positionP,String pacageName) {
		StringBuffer sb = new StringBuffer();
		sb.append(secondName);
		sb.append("_");
		sb.append(searchnameC);
		sb.append(";");
		sb.append("xy_");
		int chuQ = (positionP - 1) / 4 + 1;
		if (chuQ == 0) {
			chuQ = 1;
		}
		sb.append(chuQ);
		sb.append(":");
		int yuQ = positionP % 4;
		if (yuQ == 0) {
			yuQ = 4;
		}
		sb.append(yuQ);
		sb.append(";");

		return sb.toString();
	}

	/**
	 * Uses the same row and column arithmetic as getSecondName: position 6 gives 搜索-应用-2行-2列.
	 */
	private String getNumber(int positionP) {
		StringBuffer sb = new StringBuffer();
		sb.append("搜索-应用-");
		int chuQ = (positionP - 1) / 4 + 1;
		if (chuQ == 0) {
			chuQ = 1;
		}
		sb.append(chuQ);
		sb.append("行-");
		int yuQ = positionP % 4;
		if (yuQ == 0) {
			yuQ = 4;
		}
		sb.append(yuQ);
		sb.append("列");
		return sb.toString();

	}

	public void getfisrfous() {

		if (vm2 != null) {
			vm2.requestFocus();
		}

	}

	/**
	 * Opens the database on the calling thread the first time, then runs the query on a new
	 * thread.
	 */
	private void getdata() {

		if (database == null) {
			database = openDatabase();
		}

		new Thread() {
			public void run() {

				// The fragment lock keeps clean() from closing the database mid-query. The term is
				// read first and compared again afterwards, so a result is dropped if a newer term
				// arrived while the query ran.
				synchronized (AppSearchFragment.this) {
					String term = searchnameC;
					List<TabBean.AppInfos> result = getCursor();
					if (result != null && term.equals(searchnameC)) {
						weekApkList2 = result;

						onceNames = term;

						// The results are copied because weekApkList2 is emptied by the next
						// message 0 before the cache is consulted.
						if (onceApkList == null) {
							onceApkList = new ArrayList<TabBean.AppInfos>();
						} else {
							onceApkList.clear();
						}
						onceApkList.addAll(weekApkList2);
						handler.sendEmptyMessage(1);
					}
				}
			};
		}.start();

	}

	/**
	 * Returns null if any step throws; getCursor then yields an empty list.
	 */
	private SQLiteDatabase openDatabase() {
		SQLiteDatabase database = null;
		try {

			String databaseFilename = FileUtils.getDbUrl() + FileUtils.dbname;

			// mkdir creates only the last directory level, so its parent must already exist.
			File dir = new File(FileUtils.getDbUrl());
			if (!dir.exists()) {
				dir.mkdir();
			}
			// 判断文件是否存在，不存在则执行导入，存在则直接返回
			if (!(new File(databaseFilename)).exists()) {
				// 欲导入的数据库
				InputStream is = getResources().openRawResource(R.raw.iapp);
				FileOutputStream fos = null;
				boolean copied = false;
				try {
					// Copies the bundled database in 1024-byte chunks; if the copy does not
					// finish, the partial file is deleted so the next call copies again instead of
					// opening a truncated file.
					fos = new FileOutputStream(databaseFilename);
					byte[] buffer = new byte[1024];
					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
					fos.close();
					fos = null;
					copied = true;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception ignored) {
						}
					}
					if (!copied) {
						new File(databaseFilename).delete();
					}
					is.close();
				}
			}
			database = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
					null);
		} catch (Exception e) {
			System.out.println("" + e.toString());
		}
		return database;
	}

	/**
	 * Rebuilds listb for the current term. The term is bound as a parameter, so quotes in it
	 * cannot alter the SQL, but % and _ still act as LIKE wildcards, and an empty term matches
	 * every row. Columns are read by index, so the apps table must keep this column order; indices
	 * 2, 19, 20 and 31 are not read.
	 */
	private List<TabBean.AppInfos> getCursor() {

		if (listb != null) {
			listb.clear();
			listb = null;
		}
		listb = new ArrayList<TabBean.AppInfos>();

		String query = "SELECT * FROM apps WHERE nameSpell LIKE ? or appName LIKE ?";
		String pattern = "%" + searchnameC + "%";
		Cursor cursor = null;
		if (database == null) {
			return listb;
		}
		cursor = database.rawQuery(query, new String[] { pattern, pattern });

		while (cursor.moveToNext()) {
			TabBean.AppInfos appbean = new TabBean.AppInfos();
			// 得到列表数据
			int appId = cursor.getInt(0);
			appbean.setAppId(appId);

			String version = cursor.getString(1);
			appbean.setVersion(version);

			String appName = cursor.getString(3);
			appbean.setAppName(appName);

			String logoPath = cursor.getString(4);
			appbean.setLogoPath(logoPath);

			long size = cursor.getLong(5);
			appbean.setSize(size);

			String appDes = cursor.getString(6);
			appbean.setAppDes(appDes);

			String appDetails = cursor.getString(7);
			appbean.setAppDetails(appDetails);

			int developer = cursor.getInt(8);
			appbean.setDeveloper(developer);

			String companyName = cursor.getString(9);
			appbean.setCompanyName(companyName);

			String typeName = cursor.getString(10);
			appbean.setTypeName(typeName);

			String apkPath = cursor.getString(11);
			appbean.setApkPath(apkPath);

			String packageName = cursor.getString(12);
			appbean.setPackageName(packageName);

			String md5 = cursor.getString(13);
			appbean.setMd5(md5);

			String ijiaVersion = cursor.getString(14);
			appbean.setIjiaVersion(ijiaVersion);

			String source = cursor.getString(15);
			appbean.setSource(source);

			String appImgPath = cursor.getString(16);

			// Image paths are stored as one comma-separated string.
			String[] appImgPaths = appImgPath.split(",");

			appbean.setAppImgPaths(appImgPaths);

			String appDownloadNum = cursor.getString(17);
			appbean.setAppDownloadNum(appDownloadNum);

			int isAdapterequipmentCode = cursor.getInt(18);
			appbean.setIsAdapterequipmentCode(isAdapterequipmentCode);

			int channelId = cursor.getInt(21);
			appbean.setChannelId(channelId);

			int isFitst = cursor.getInt(22);
			appbean.setIsFitst(isFitst);

			int isExclusive = cursor.getInt(23);
			appbean.setIsExclusive(isExclusive);

			int isSecuritycheck = cursor.getInt(24);
			appbean.setIsSecuritycheck(isSecuritycheck);

			int isPay = cursor.getInt(25);
			appbean.setIsPay(isPay);

			int isAdapterequipment = cursor.getInt(26);
			appbean.setIsAdapterequipment(isAdapterequipment);

			int isUndercarriage = cursor.getInt(27);
			appbean.setIsUndercarriage(isUndercarriage);

			int isHavead = cursor.getInt(28);
			appbean.setIsHavead(isHavead);

			int isOfficial = cursor.getInt(29);
			appbean.setIsOfficial(isOfficial);

			int typeId = cursor.getInt(30);
			appbean.setTypeId(typeId);

			String appStarNum = cursor.getString(32);
			appbean.setAppStarNum(appStarNum);
			listb.add(appbean);

		}
		cursor.close();
		return listb;
	}

	/**
	 * Always starts a search, even for the current term, which is then served from the cache.
	 */
	public void setNameClick(String searchname, Handler ahandler) {
		this.searchnameC = searchname.trim();
		this.mHandler = ahandler;
		handler.sendEmptyMessage(0);
		if (loginLoading != null) {
			loginLoading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Searches only when the term differs; the stored term is trimmed but the incoming one is
	 * compared untrimmed, so "tv " after "tv" runs again.
	 */
	public void setName(String searchname, Handler ahandler) {

		if (!this.searchnameC.equals(searchname)) {
			this.searchnameC = searchname.trim();
			this.mHandler = ahandler;
			handler.sendEmptyMessage(0);
			if (loginLoading != null) {
				loginLoading.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Bound to the looper of the thread that creates the fragment, so all grid updates happen
	 * there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mContext == null) {
					// Until onCreateView sets mContext the views do not exist, so the message
					// retries every 500 ms.
					handler.sendEmptyMessageDelayed(0, 500);
				} else {
					surface3.setVisibility(View.GONE);
					lbScrollView.setVisibility(View.GONE);
					vdatas.clear();
					if (weekApkList2 != null) {
						weekApkList2.clear();
					}

					// A repeat of the last finished term reuses its copied results instead of
					// querying again.
					if (searchnameC.equals(onceNames)) {
						weekApkList2.addAll(onceApkList);
						if (weekApkList2 != null) {
							setData();
						}
					} else {

						getdata();
					}

				}
				break;
			case 1:
				setData();
				break;
			// Sent 1500 ms after a page is appended on focus.
			case 11111:
				isDown = true;
				break;

			default:
				break;
			}

		};
	};

	/**
	 * Toggled by the up-key listener so that only every second up press moves focus.
	 */
	private boolean isUp = true;

	public boolean isHas = true;

	@Override
	public void onDestroy() {
		super.onDestroy();
		clean();
	}

	/**
	 * Synchronized with the query thread, so the database is not closed while a query holds the
	 * lock.
	 */
	public synchronized void clean() {
		if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
			loadingBitmap.recycle();
			loadingBitmap = null;
		}

		vdatas.clear();

		if (weekApkList2 != null) {
			weekApkList2.clear();
			fb = null;

		}

		if (database != null) {
			database.close();
			database = null;
		}

	}

	/**
	 * Free external storage in whole mebibytes: free blocks times block size, divided by 1024
	 * twice with integer division, so 4,096,000 bytes gives 3.
	 */
	public double getSDCardEnableSize() {

		File path = Environment.getExternalStorageDirectory();
		StatFs statfs = new StatFs(path.getPath());

		long blockSize = statfs.getBlockSize();

		long freeBlocks = statfs.getAvailableBlocks();

		long nSDFreeSize = freeBlocks * blockSize / 1024 / 1024;

		return nSDFreeSize;
	}

	/**
	 * Brings the tile to the front so its 8% enlargement draws over its neighbours; when the
	 * animation ends the highlight is shown on vm2, which is whichever tile gained focus last by
	 * then.
	 */
	private void showOnFocusAnimation(View view) {

		view.bringToFront();

		vm2 = (AllAppView) view;

		animEffect.setAttributs(1.0f, 1.08f, 1.0f, 1.08f, 100);
		Animation anim = animEffect.createAnimation();
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				vm2.getImgBg().setVisibility(View.VISIBLE);
			}

		});
		view.startAnimation(anim);

	}

	/**
	 * Scales the last focused tile back and hides its highlight; does nothing before any tile
	 * exists.
	 */
	private void showLooseFocusAinimation() {

		if (vm2 != null) {
			animEffect.setAttributs(1.08f, 1.00f, 1.08f, 1.00f, 100);
			Animation anim = animEffect.createAnimation();

			vm2.startAnimation(anim);
			vm2.getImgBg().setVisibility(View.INVISIBLE);
			vm2.clearAnimation();

		}

	}
}
