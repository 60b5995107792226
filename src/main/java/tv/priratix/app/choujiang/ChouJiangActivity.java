/*
 * Runs a prize draw screen. It shows a ten-seat prize wheel, a list of apps to install for more
 * draws, a winners list and saved award codes. A single main-thread Handler drives the screen:
 * onCreate posts 45678, which loads the gold balance and then chains 55555 (prize and app data)
 * and 12345 (dialogs and winners list), each 200 ms apart. A draw fetches a result on a worker
 * thread, then StartAward's thread posts seat indexes 0 to 9 to animate the highlight and ends
 * with message 100, which picks the result dialog. The fields resultAwrad and isGold record which
 * dialog is showing, and the click handlers branch on them; the app lists are mirrored into
 * Constants so that a later visit can reuse them.
 */
package tv.priratix.app.choujiang;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbemex.android.logsdk.BaseTvLogger;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.priratix.app.R;
import tv.priratix.app.apk.download.AppDownStart;
import tv.priratix.app.application.BaseActivity;
import tv.priratix.app.entity.AppDownStartBean;
import tv.priratix.app.network.Api;
import tv.priratix.app.network.Constants;
import tv.priratix.app.user.UserHttpClient;
import tv.priratix.app.user.UserUtil;
import tv.priratix.app.user.UserUtlis;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.app.utils.Utils;
import tv.priratix.app.view.IijiaButton;
import tv.priratix.app.view.IijiaTextView;
import tv.priratix.app.view.MyGridView;

public class ChouJiangActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * Logging labels passed to BaseTvLogger; modleName is the module label plus "-" and is used as
	 * a prefix for each event name.
	 */
	public String modleName1 = "首页:抽奖";
	public String modleName = modleName1 + "-";
	private BitmapUtils bitmapUtils;
	private IijiaTextView tv_jinbi_count;
	/**
	 * Delays in milliseconds between highlight steps: the spin starts slow (begin), runs at a
	 * constant 100 ms (middle) and slows down again (end). There is one end step for each of its
	 * six entries.
	 */
	private int[] begin = { 1000, 800, 600, 400, 200, 100 };
	private int middle = 100;
	private int[] end = { 100, 200, 400, 600, 800, 1000 };
	private ImageView choujiang_yjian_bg;
	private RelativeLayout no_use_ll_guize;
	/**
	 * Candidate apps that are held back while the visible list is full; changeApplicationData
	 * moves them in when a shown app gets installed.
	 */
	private List<ChoujiangAppliactionBean> applicationListDatas_houxuan;
	private View layout2;
	private LinearLayout.LayoutParams params;
	private LinearLayout.LayoutParams params1;
	/**
	 * User code appended to the award, draw and award-code URLs; it is read in initGold, which the
	 * startup chain runs before any draw can be started.
	 */
	private String vcode;
	private FrameLayout iv_lucky_9;
	private FrameLayout iv_lucky_8;
	private FrameLayout iv_lucky_7;
	private FrameLayout iv_lucky_6;
	private FrameLayout iv_lucky_5;
	private FrameLayout iv_lucky_4;
	private FrameLayout iv_lucky_3;
	private FrameLayout iv_lucky_2;
	private FrameLayout iv_lucky_1;
	private FrameLayout iv_lucky_0;

	/**
	 * If there is no active network, or background data is off, it shows a toast and closes;
	 * otherwise it builds the helpers, binds the views and starts the delayed startup chain.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.noTitleFullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chou_jiang);
		ConnectivityManager mConnectivity = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();

		// In this branch myReceiver stays null and is never registered, so onDestroy's null check
		// skips unregistering it.
		if (info == null || !mConnectivity.getBackgroundDataSetting()) {
			Toast.makeText(getApplicationContext(), "没有网络", Toast.LENGTH_LONG)
					.show();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			finish();
		} else {
			// secondTitle becomes the prefix of every download label built by getSecondName.
			secondTitle = getIntent().getStringExtra("secondTitle");
			bitmapUtils = new BitmapUtils(getApplicationContext());
			httpUtils = new HttpUtils();
			myReceiver = new MyReceiver();
			// 初始化界面
			initUi();
			// Starts the startup chain: 45678 loads gold, then 55555 loads prizes, then 12345
			// builds the dialogs, each step 200 ms after the one before.
			handler.sendEmptyMessageDelayed(45678, 200);
			// The "load" broadcast carries an installed package name; MyReceiver swaps that app
			// out of the list and reloads the gold count.
			registerReceiver(myReceiver, new IntentFilter("load"));

		}
	}

	@Override
	protected void onDestroy() {
		// Clears pending handler messages so that queued startup or spin steps do not run against
		// a destroyed screen.
		if (handler != null && myReceiver != null) {
			unregisterReceiver(myReceiver);
			handler.removeCallbacksAndMessages(null);
		}
		if (jiangPinDatas != null) {
			jiangPinDatas.clear();
		}
		if (applicationListDatas != null && applicationListDatas_houxuan != null) {
			applicationListDatas_houxuan.clear();
			applicationListDatas.clear();
		}
		if (zhongJiangRecode != null) {
			zhongJiangRecode.clear();
		}
		if (ChouJiangPeopleDatas != null && applicationAdapter != null) {
			ChouJiangPeopleDatas.clear();
			applicationAdapter.setRelease();
		}
		super.onDestroy();

	}

	/**
	 * Parses the award response: "lottery" is the number of draws left and "integral" is the gold
	 * count. The literal string "null" is shown as 0 gold, and a draw count of zero or less is
	 * shown as "0".
	 */
	private void iniGolds(String gold) {
		try {
			if (gold != null) {
				JSONObject jsonObject = new JSONObject(gold);
				int times = jsonObject.getInt("lottery");
				// The server can send the text "null" instead of a number, so that text is tested
				// for explicitly.
				if (!jsonObject.getString("integral").equals("null")
						&& jsonObject.getString("integral") != null) {
					tv_jinbi_count
							.setText("金币数" + jsonObject.getString("integral"));
				} else {
					tv_jinbi_count.setText("金币数0");
				}
				if (times > 0) {
					tv_downtimes.setText(times + "");
				} else {
					tv_downtimes.setText("0");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the award info on a worker thread and hands it to the UI thread through message
	 * 88888, because network calls cannot run on the main thread.
	 */
	private void initGold() {
		if (uhc == null) {
			uhc = new UserHttpClient();
		}
		// Reads the code again on each call, so later award and draw URLs use the current value.
		vcode = UserUtil.getVcode(getApplicationContext());
		Log.d("url", "==jinbi=url==" + UserUtil.userAwardUrl);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The result is cleared first, so a failed request leaves initgold null; no
				// message is posted then, and the old text stays on screen.
				initgold = null;
				initgold = uhc.setGet(UserUtil.userAwardUrl + vcode);
				if (initgold != null) {
					handler.sendEmptyMessage(88888);
				}
			}
		}).start();
	}

	/**
	 * 移除已安装的应用，用候选应用补位并刷新列表
	 * 
	 */
	private void changeApplicationData(String packagename) {
		// For each entry whose package matches, the entry is dropped from both the adapter (by
		// uId) and the list, and the first candidate takes the same index. Example: with list
		// [A,B,C], candidates [D] and B installed, the result is [A,D,C] and candidates [].
		for (int i = 0; i < applicationListDatas.size(); i++) {
			if (packagename.equals(applicationListDatas.get(i).getPkgName())) {
				applicationAdapter.removeDatas(applicationListDatas.get(i)
						.getuId());
				applicationListDatas.remove(i);
				if (applicationListDatas_houxuan.size() > 0) {
					ChoujiangAppliactionBean bean = applicationListDatas_houxuan
							.get(0);
					applicationListDatas_houxuan.remove(0);
					applicationListDatas.add(i, bean);
				}
			}
		}
		// Publishes the updated lists so that the next visit's cached branch in InitJiangPinData
		// starts from them.
		Constants.applicationListDatas = applicationListDatas;
		Constants.applicationListDatas_houxuan = applicationListDatas_houxuan;
		applicationAdapter.notifyDataSetChanged();
	}

	/**
	 * Apps shown in the bottom grid; initApplication keeps at most 7 here.
	 */
	private List<ChoujiangAppliactionBean> applicationListDatas = null;
	private ListView ChouJiangPeople;
	private List<ChouJiangPeopleBean> ChouJiangPeopleDatas;
	private ChouJiangPeoopleAdapter chouJiangPeoopleAdapter;
	private HttpUtils httpUtils;
	private ChoujiangApplicationAdapter applicationAdapter;
	private RelativeLayout relativelayout_background;
	private ImageView btn_look_bg;
	private ImageView btn_choujiang_rule_bg;
	/**
	 * 抽奖页面奖品数据
	 */
	private List<ChouJiangPinList> jiangPinDatas;
	private String secondTitle;

	/**
	 * Loads the prize set for the activity. If the server's md5 equals the cached Constants.MD5
	 * and flag is not 2, it rebuilds everything from the Constants cache. Otherwise it parses the
	 * fresh "info" object and refreshes the cache.
	 */
	private void InitJiangPinData() {
		jiangPinDatas = new ArrayList<ChouJiangPinList>();
		httpUtils
				.send(HttpRequest.HttpMethod.GET,
						"http://list.tvmall.example/productApi/tvApi/getGiftInfoByActivityId.do?channelId=36&activityId=33&versionId=25&MD5="
								+ Constants.MD5, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String json = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(json);
									if (jsonObject.getString("md5").equals(
											null)
											|| jsonObject.getString("md5") == "NULL") {
									} else {
										String md5 = jsonObject
												.getString("md5");
										// Cached path: the lists come from the JSON strings that
										// onKeyDown saved when the user last left with Back, and
										// the gifts come from the raw array cached below.
										if ((Constants.MD5 != null && md5
												.equals(Constants.MD5))
												&& jsonObject.getInt("flag") != 2) {
											applicationListDatas = setDatas(Constants.first);
											applicationListDatas_houxuan = setDatas(Constants.seconde);
											Constants.applicationListDatas = applicationListDatas;
											Constants.applicationListDatas_houxuan = applicationListDatas_houxuan;
											// Binds the grid adapter to the restored list and
											// returns focus to the draw button.
											setIsComment();
											String URL = Constants.backUrl;
											// When bitmapUtils has to be created here, the
											// background is not displayed on this pass.
											if (bitmapUtils == null) {
												bitmapUtils = new BitmapUtils(
														getApplicationContext());
											} else {
												if(URL!=null){
													bitmapUtils
													.display(
															relativelayout_background,
															URL);
												}
											}
											org.json.JSONArray mJSONArray = new org.json.JSONArray();
											mJSONArray = Constants.array;
											// Constants.array holds the raw giftList, so
											// setRotation adds the URL prefix to each image path
											// exactly once per parse.
											jiangPinDatas = com.alibaba.fastjson.JSONArray
													.parseArray(
															mJSONArray
																	.toString(),
															ChouJiangPinList.class);
											// setSeat, reached through setRotation, re-enables the
											// draw button; with no gifts the button stays
											// unclickable from initUi.
											if (jiangPinDatas.size() > 0) {
												setRotation();
											}
										} else {
											// Fresh path: the new md5 is stored so that the next
											// visit can compare against it.
											Constants.MD5 = md5;
											jsonObject = jsonObject
													.getJSONObject("info");
											// Background image URL is the cover base plus the
											// activity's relative path, and it is cached in
											// Constants.backUrl for the cached path.
											String url = Api.COVER_BASE_URL2
													+ jsonObject
															.getString("activityInfo");
											Constants.backUrl = url;
											if (bitmapUtils == null) {
												bitmapUtils = new BitmapUtils(
														getApplicationContext());
											} else {
												if(url!=null){
													bitmapUtils.display(
															relativelayout_background,
															url);
												}
											}
											if (jsonObject != null) {
												org.json.JSONArray jsonart = jsonObject
														.getJSONArray("giftList");
												org.json.JSONArray appArray = jsonObject
														.getJSONArray("apkList");
												jiangPinDatas = com.alibaba.fastjson.JSONArray
														.parseArray(
																jsonart
																		.toString(),
																ChouJiangPinList.class);
												// The unprefixed JSON array is cached; setRotation
												// changes only the parsed beans.
												Constants.array = jsonart;
												if (jiangPinDatas.size() > 0) {
													setRotation();
												}
												// Apps are parsed only when the gift list is
												// non-empty, so an activity with no gifts leaves the
												// grid without an adapter.
												if (jsonart.length() > 0) {
													initApplication(appArray);
												}
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Without prize data the screen cannot run, so it is closed.
								onStartToast("没有网络，请稍后再试");
								finish();
							}
						});

	}

	/**
	 * Parses a JSON array string into app beans; on a JSON error it returns an empty list instead
	 * of null.
	 */
	private List<ChoujiangAppliactionBean> setDatas(String json) {
		List<ChoujiangAppliactionBean> Datas = new ArrayList<ChoujiangAppliactionBean>();
		try {
			org.json.JSONArray jsonArray = new org.json.JSONArray(json);
			Datas = com.alibaba.fastjson.JSONArray.parseArray(
					jsonArray.toString(), ChoujiangAppliactionBean.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Datas;
	}

	/**
	 * Prefixes each gift image path with the cover base URL, then draws each gift on the seat
	 * given by giftSeat, which is 1-based (giftSeat 1 goes to seat 0).
	 */
	private void setRotation() {
		for (int i = 0; i < jiangPinDatas.size(); i++) {
			jiangPinDatas.get(i).setTB_GIFT_IMGPAHT(
					Api.COVER_BASE_URL2
							+ jiangPinDatas.get(i).getTB_GIFT_IMGPAHT());
		}
		for (int j = 0; j < jiangPinDatas.size(); j++) {
			int seat = jiangPinDatas.get(j).getGiftSeat() - 1;
			setSeat(seat, jiangPinDatas.get(j).getTB_GIFT_IMGPAHT());
		}
	}

	/**
	 * Seats 0 to 9 each map to one ImageView; other values draw nothing. The draw button is
	 * enabled on every call.
	 */
	private void setSeat(int seat, String img) {
		switch (seat) {
		case 0:
			bitmapUtils.display(iv_lucky_0_0, img);
			break;
		case 1:
			bitmapUtils.display(iv_lucky_0_1, img);
			break;
		case 2:
			bitmapUtils.display(iv_lucky_0_2, img);
			break;
		case 3:
			bitmapUtils.display(iv_lucky_0_3, img);
			break;
		case 4:
			bitmapUtils.display(iv_lucky_0_4, img);
			break;
		case 5:
			bitmapUtils.display(iv_lucky_0_5, img);
			break;
		case 6:
			bitmapUtils.display(iv_lucky_0_6, img);
			break;
		case 7:
			bitmapUtils.display(iv_lucky_0_7, img);
			break;
		case 8:
			bitmapUtils.display(iv_lucky_0_8, img);
			break;
		case 9:
			bitmapUtils.display(iv_lucky_0_9, img);
			break;
		default:
			break;
		}
		// The draw button is disabled in initUi until at least one prize has been placed.
		btn_choujiang.setClickable(true);
	}

	private ZhongJiangAdapter zhongJiangAdapterRecode;
	private List<ZhongJiangBean> zhongJiangRecode;

	/**
	 * One AlertDialog is reused for every popup; ShowDialog swaps in layout (result), layout1
	 * (rules) or layout2 (award codes) as its content.
	 */
	private void initDialog() {
		alertDialog = new AlertDialog.Builder(this, R.style.dialog).create();
		layout = LayoutInflater.from(this).inflate(
				R.layout.choujiang_choujiang, null);
		layout2 = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.choujiang_zhongjiang_jilu, null);
		layout1 = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.choujiang_zhongjiang_guize, null);
		// Clicking anywhere on the rules layout closes the dialog.
		layout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				alertDialog.cancel();
				alertDialog.dismiss();
			}
		});
		// Child views are looked up from the inflated layouts and not from the activity, because
		// they live only in the dialog content.
		no_use_ll_guize = (RelativeLayout) layout1
				.findViewById(R.id.no_use_ll_guize);
		ll_choujiang_dialog_bg = (LinearLayout) layout
				.findViewById(R.id.ll_choujiang_dialog_bg);
		tv_chojiang_btn_tishi = (TextView) layout
				.findViewById(R.id.tv_chojiang_btn_tishi);
		tv_choujing_tishi = (TextView) layout
				.findViewById(R.id.tv_choujing_tishi);
		tv_choujiang_jiangpin = (TextView) layout
				.findViewById(R.id.tv_choujiang_jiangpin);

		ll_nouse_layout2 = (LinearLayout) layout2
				.findViewById(R.id.ll_nouse_layout2);
		tv_no_recode = (TextView) layout2.findViewById(R.id.tv_no_recode);
		choujiang_listvie_jilu = (ListView) layout2
				.findViewById(R.id.choujiang_listvie_jilu);
		no_use_ll_guize.setOnClickListener(this);
		ll_choujiang_dialog_bg.setOnFocusChangeListener(this);
		ll_choujiang_dialog_bg.setOnClickListener(this);
		ll_nouse_layout2.setOnFocusChangeListener(this);
		ll_nouse_layout2.setOnClickListener(this);
		// A click on the result dialog acts on the dialog type stored in resultAwrad by
		// ShowDialog.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (resultAwrad) {
				case 1:
					alertDialog.cancel();
					alertDialog.dismiss();
					break;
				// On a no-win result the user draws again directly; beginChou disables the button
				// until the result arrives.
				case 2:
					BaseTvLogger.setOnClick(getApplicationContext(),
							modleName1, modleName + ("中奖弹出框"));
					beginChou();
					alertDialog.cancel();
					break;
				// After a prize: an award-code prize (isGold false) opens the codes list; a gold
				// prize only closes the dialog.
				case 4:
					BaseTvLogger.setOnClick(getApplicationContext(),
							modleName1, modleName + ("取消中奖弹出框"));
					if (!isGold) {
						alertDialog.cancel();
						ShowDialog(5);
					} else {
						alertDialog.cancel();
					}
					// 继续执行下方的安装逻辑
				case 3:
					// Starts one download: the first app that is not already downloading, has a
					// uId other than -1 and has an APK URL. The loop stops at the first match.
					for (int i = 0; i < applicationListDatas.size(); i++) {
						if (!AppDownStart.getDownItem(applicationListDatas
								.get(i).getuId()
								+ "")
								&& applicationListDatas.get(i).getuId() != -1
								&& applicationListDatas.get(i).getApkUrl() != null) {
							AppDownStartBean appDownStartBean = new AppDownStartBean();
							appDownStartBean.setApkId(applicationListDatas
									.get(i).getuId());
							appDownStartBean.setUrl(applicationListDatas
									.get(i).getApkUrl());
							String ids = applicationListDatas.get(i).getuId()
									+ "";
							appDownStartBean.setSecondname(getSecondName("推荐"
									+ (i + 1)));
							appDownStartBean.setPackageName(applicationListDatas
									.get(i).getPkgName());
							appDownStartBean
									.setPackageVersion(applicationListDatas
											.get(i).getVersionName());
							appDownStartBean
									.setJson(GsonUtil
											.objectToJson2(applicationListDatas
													.get(i)));
							AppDownStart.setDownStart(getApplicationContext(),
									ids, appDownStartBean);
							applicationAdapter.notifyDataSetChanged();
							break;
						}
					}
					if (resultAwrad == 3) { // after a prize (4) the codes dialog just shown stays open
						alertDialog.cancel();
						alertDialog.dismiss();
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Converts a dimension resource to pixels and truncates it, for example 150.7 becomes 150.
	 */
	private int getkongj(int id) {
		Resources r = getResources();
		int topMargin = (int) (r.getDimension(id));
		return topMargin;

	}

	/**
	 * Values 1 to 5 pick the rules, no-win, out-of-draws, prize or codes dialog, and 9 starts a
	 * draw. resultAwrad records the choice for the click handlers.
	 */
	private void ShowDialog(int dialogValue) {
		// Re-enables the draw button, which StartAward or beginChou disabled.
		btn_choujiang.setClickable(true);
		switch (dialogValue) {
		case 1:
			resultAwrad = 1;
			alertDialog.show();
			// setContentView runs after show() so that it replaces the content the AlertDialog
			// installs when it is first shown.
			alertDialog.setContentView(layout1);
			break;
		case 2:
			resultAwrad = 2;
			ll_choujiang_dialog_bg
					.setBackgroundResource(R.drawable.choujiang_no);
			params = new LinearLayout.LayoutParams(500, 80);
			params1 = new LinearLayout.LayoutParams(
					getkongj(R.dimen.alertdialog1_width), 150);
			params.gravity = Gravity.CENTER;
			params1.gravity = Gravity.CENTER;
			params.topMargin = getkongj(R.dimen.alertDialog_1_margintop);
			params1.topMargin = getkongj(R.dimen.alertDialog1_1_margintop);
			tv_choujing_tishi.setLayoutParams(params1);
			tv_choujing_tishi
					.setTextSize(getkongj( R.dimen.choujiang_cishu_yiyongwan_textsize));
			tv_chojiang_btn_tishi.setLayoutParams(params);
			tv_choujing_tishi.setGravity(Gravity.CENTER);
			tv_chojiang_btn_tishi.setGravity(Gravity.CENTER);
			tv_choujing_tishi.setText("很遗憾，没有抽中~");
			tv_chojiang_btn_tishi.setText("再试一次");
			tv_choujiang_jiangpin.setVisibility(View.GONE);
			alertDialog.show();
			alertDialog.setContentView(layout);
			break;
		case 3:
			resultAwrad = 3;
			ll_choujiang_dialog_bg
					.setBackgroundResource(R.drawable.choujiang_goon);
			params = new LinearLayout.LayoutParams(500, 80);
			params1 = new LinearLayout.LayoutParams(
					getkongj(R.dimen.alertdialog1_width),
					getkongj(R.dimen.alertdialog1_height));
			params.gravity = Gravity.CENTER;
			params1.gravity = Gravity.CENTER;
			params.topMargin = getkongj(R.dimen.alertDialog_2_margintop);
			params1.topMargin = getkongj(R.dimen.alertDialog2_2_margintop);
			tv_choujing_tishi
					.setText("您的抽奖次数已用完，\n安装应用，可获得更   \n多抽奖机会哦~\n");
			tv_chojiang_btn_tishi.setText("立即安装");
			tv_choujing_tishi.setLayoutParams(params1);
			tv_chojiang_btn_tishi.setLayoutParams(params);
			tv_choujing_tishi.setGravity(Gravity.CENTER);
			tv_chojiang_btn_tishi.setGravity(Gravity.CENTER);
			tv_choujing_tishi.setTextSize(getkongj( R.dimen.choujiang_cishu_yiyongwan_textsize));
			tv_choujiang_jiangpin.setVisibility(View.GONE);
			alertDialog.show();
			alertDialog.setContentView(layout);
			break;
		case 4:
			resultAwrad = 4;
			ll_choujiang_dialog_bg.setBackgroundResource(R.drawable.choujiang_zhong);
			params = new LinearLayout.LayoutParams(500, 80);
			params1 = new LinearLayout.LayoutParams(getkongj(R.dimen.alertdialog1_width), getkongj(R.dimen.alertdialog1_height));
			params.gravity = Gravity.CENTER;
			params1.gravity = Gravity.CENTER;
			params.topMargin = getkongj(R.dimen.alertDialog_3_margintop);
			params1.topMargin = getkongj(R.dimen.alertDialog3_3_margintop);
			tv_choujing_tishi.setText("恭喜您已抽中");
			tv_choujing_tishi.setLayoutParams(params1);
			tv_chojiang_btn_tishi.setLayoutParams(params);
			tv_choujing_tishi.setGravity(Gravity.CENTER);
			tv_chojiang_btn_tishi.setGravity(Gravity.CENTER);
			tv_choujing_tishi.setTextSize(getkongj( R.dimen.choujiang_cishu_yiyongwan_textsize));
			tv_choujiang_jiangpin.setText(giftName);
			tv_choujiang_jiangpin.setVisibility(View.VISIBLE);
			// Award-code prizes show the dialog only after getAwardCode receives the code; if that
			// request fails, only a toast appears.
			if (!isGold) {
				tv_chojiang_btn_tishi.setText("查看详情");
				getAwardCode(giftName);
			} else {
				tv_chojiang_btn_tishi.setText("确认");
				alertDialog.show();
				alertDialog.setContentView(layout);
			}
			break;
		case 5:
			// With no saved records, the "no records" text replaces the list.
			if(zhongJiangRecode.size()==0){
				tv_no_recode.setVisibility(View.VISIBLE);
				choujiang_listvie_jilu.setVisibility(View.GONE);
			}else{
				zhongJiangAdapterRecode.notifyDataSetChanged();
				choujiang_listvie_jilu.setAdapter(zhongJiangAdapterRecode);
				tv_no_recode.setVisibility(View.GONE);
				choujiang_listvie_jilu.setVisibility(View.VISIBLE);
			}
			alertDialog.show();
			alertDialog.setContentView(layout2);
			choujiang_listvie_jilu.requestFocus();
			break;
		// Used as a shortcut to start a draw through the same dispatcher.
		case 9:
			beginChou();
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the award code for the prize giftId. The code is saved with giftName in the
	 * persisted record list, and the prize dialog is shown after that.
	 */
	private void getAwardCode(String name) {
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://me.tvmall.example/?act=Index.Winrecord&giftid=" + giftId
						+ "&vcode=" + vcode, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(json);
							String codes = jsonObject.getString("code");
							ZhongJiangBean zhongJiangBean = new ZhongJiangBean();
							zhongJiangBean.setPrizeName(giftName);
							zhongJiangBean.setTv_name(codes);
							// The record is added and persisted before the dialog shows, so the
							// codes dialog opened next already lists it.
							zhongJiangRecode.add(zhongJiangBean);
							UserUtlis.putArraylist(getApplicationContext(),
									zhongJiangRecode);
							zhongJiangAdapterRecode.notifyDataSetChanged();
							alertDialog.show();
							alertDialog.setContentView(layout);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// On failure no record is saved and the prize dialog is not shown.
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "网络忙请稍后再试",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Runs on the main thread and is the only place where worker-thread results touch views. Every
	 * message is ignored once inView is false, which is set on Back.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (inView) {
				int i = msg.what;
				// Values 0 to 9 are spin steps from StartAward, and each one moves the highlight
				// to that seat.
				if (i <= 9) {
					SetBack(i);
				}
				switch (msg.what) {
				// First startup step. initGold also loads vcode, which the later requests use.
				case 45678:
					initGold();
					handler.sendEmptyMessageDelayed(55555, 200);
					break;
				// Last startup step: the dialogs must exist before any draw result or button click
				// shows them.
				case 12345:
					initDialog();
					initZhongJiangPeopleRecode();
					break;
				case 55555:
					InitJiangPinData();
					handler.sendEmptyMessageDelayed(12345, 200);
					break;
				// Final spin step. arg1 is the stop seat and "number" is the gift's flag: 1 is a
				// prize that needs an award code, 2 is a gold prize and 3 is no win. If no gift
				// matches the seat, the bundle has no "number", getInt returns 0 and no dialog
				// appears.
				case 100:
					int index = msg.arg1;
					int status = msg.getData().getInt("number");
					SetBack(index);
					btn_choujiang.setClickable(true);
					btn_choujiang_rule_bg.setVisibility(View.INVISIBLE);
					switch (status) {
					case 1:
						isGold = false;
						ShowDialog(4);
						break;
					case 2:
						isGold = true;
						ShowDialog(4);
						break;
					case 3:
						ShowDialog(2);
						break;
					default:
						break;
					}
					break;
				// The award text that initGold's thread stored in initgold is applied to the views
				// here.
				case 88888:
					iniGolds(initgold);
					break;
				// The draw result that beginChou's thread stored in chou.
				case 99999:
					afterChou(chou);
					break;
				// Does the same work as MyReceiver for a removed package, but arrives as a handler
				// message.
				case 16328:
					String packName = msg.getData().getString("package");
					changeApplicationData(packName);
					initGold();
					break;
				default:
					break;
				}
			}
		}
	};
	private String initgold = null;
	private AlertDialog alertDialog;
	private View layout;
	private View layout1;
	private LinearLayout ll_choujiang_dialog_bg;
	private TextView tv_chojiang_btn_tishi;
	private TextView tv_choujing_tishi;
	private TextView tv_choujiang_jiangpin;
	private LinearLayout ll_nouse_layout2;
	private TextView tv_no_recode;
	private ListView choujiang_listvie_jilu;
	private UserHttpClient uhc = null;

	/**
	 * Zero-based seat where the last spin stopped, taken from the server's 1-based seat. Its
	 * starting value 5 only decides which seat initAward resets on the first draw.
	 */
	private int randomNum = 5;

	private IijiaButton btn_choujiang;
	private ImageView iv_choujiang_bg;
	private IijiaButton btn_look;

	private IijiaButton btn_choujiang_rule;

	private TextView tv_downtimes;

	/**
	 * Raw draw response written by beginChou's worker thread; it is read by the handler on message
	 * 99999.
	 */
	private String chou = null;
	private ImageView iv_lucky_0_9;
	private ImageView iv_lucky_0_8;
	private ImageView iv_lucky_0_7;
	private ImageView iv_lucky_0_6;
	private ImageView iv_lucky_0_5;
	private ImageView iv_lucky_0_4;
	private ImageView iv_lucky_0_3;
	private ImageView iv_lucky_0_2;
	private ImageView iv_lucky_0_1;
	private ImageView iv_lucky_0_0;
	private MyGridView choujiang_mygv;
	private boolean isFirst = false;
	private LinearLayout choujiang_yjian;
	/**
	 * Last selected grid position, used to restore focus when the grid gets focus again.
	 */
	private int toPostion = 0;
	/**
	 * Type of the dialog now showing: 1 rules, 2 no win, 3 out of draws, 4 prize. Code 5 never
	 * sets it.
	 */
	private int resultAwrad = 0;

	protected int setResourcesInt(int dimensName) {
		Resources r = getResources();
		int topMargin = (int) (r.getDimension(dimensName));
		return topMargin;

	}

	boolean isTrue = true;

	/**
	 * Set to false on Back so the handler drops the spin and startup messages that are still in
	 * flight.
	 */
	private boolean inView = true;

	private int giftId;

	private String giftName;

	/**
	 * True for a gold prize (flag 2), which needs no award code; false for flag 1, which fetches
	 * one.
	 */
	private boolean isGold = true;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_choujiang:
			BaseTvLogger.setOnClick(getApplicationContext(), modleName1,
					modleName + ("抽奖按钮"));
			getRandomValue();
			break;
		case R.id.btn_choujiang_rule:
			BaseTvLogger.setOnClick(getApplicationContext(), modleName1,
					modleName + ("抽奖guize"));
			ShowDialog(1);
			break;
		case R.id.btn_look:
			BaseTvLogger.setOnClick(getApplicationContext(), modleName1,
					modleName + ("查看中奖码"));
			ShowDialog(5);
			break;
		case R.id.choujiang_yjian:
			BaseTvLogger.setOnClick(getApplicationContext(), modleName1,
					modleName + ("一键安装"));
			// One-key install starts every eligible app in the list, not just the first one.
			if (applicationListDatas != null) {
				if (applicationListDatas.size() != 0) {
					// An app qualifies when no download is running for its uId, its uId is not -1
					// and it has an APK URL.
					for (int i = 0; i < applicationListDatas.size(); i++) {
						if (!AppDownStart.getDownItem(applicationListDatas
								.get(i).getuId()
								+ "")
								&& applicationListDatas.get(i).getuId() != -1
								&& applicationListDatas.get(i).getApkUrl() != null) {
							AppDownStartBean appDownStartBean = new AppDownStartBean();
							appDownStartBean.setApkId(applicationListDatas
									.get(i).getuId());
							appDownStartBean.setUrl(applicationListDatas
									.get(i).getApkUrl());
							String ids = applicationListDatas.get(i).getuId()
									+ "";
							appDownStartBean.setSecondname(getSecondName("推荐"
									+ (i + 1)));
							appDownStartBean.setPackageName(applicationListDatas
									.get(i).getPkgName());
							appDownStartBean
									.setPackageVersion(applicationListDatas
											.get(i).getVersionName());
							appDownStartBean
									.setJson(GsonUtil
											.objectToJson2(applicationListDatas
													.get(i)));
							AppDownStart.setDownStart(getApplicationContext(),
									ids, appDownStartBean);
							applicationAdapter.notifyDataSetChanged();
						}
					}
				} else {
					// An empty list means every offered app is installed or has been swapped out.
					Toast.makeText(getApplicationContext(), "亲，没有应用了o",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.no_use_ll_guize:
			BaseTvLogger.setOnClick(getApplicationContext(), modleName1,
					modleName + ("抽奖规则页面点击事件"));
			alertDialog.cancel();
			alertDialog.dismiss();
			break;
		case R.id.ll_nouse_layout2:
			alertDialog.cancel();
			alertDialog.dismiss();
			break;
		case R.id.ll_choujiang_dialog_bg:
			BaseTvLogger.setOnClick(getApplicationContext(), modleName1,
					modleName + ("中奖页面点击事件"));
			Log.d("sudu", resultAwrad + "");
			// A click on the dialog background also acts on resultAwrad: a prize opens the codes,
			// no win closes, and out-of-draws starts the first eligible download and closes.
			switch (resultAwrad) {
			case 4:
				ShowDialog(5);
				break;
			case 2:
				alertDialog.cancel();
				alertDialog.dismiss();
				break;
			case 3:
				Log.d("rag", "===begin==");
				// Only the first app that is not downloading and is eligible is started; the break
				// stops the loop after it.
				for (int i = 0; i < applicationListDatas.size(); i++) {
					Log.d("rag", "===middle==");
					if (AppDownStart.getDownItem(applicationListDatas.get(i)
							.getuId()
							+ "")) {
						Log.d("rag", "===middle=111=");
					} else {
						Log.d("rag", "===end==");
						if (applicationListDatas.get(i).getuId() != -1
								&& applicationListDatas.get(i).getApkUrl() != null) {
							Log.d("rag", "===end==111");
							AppDownStartBean appDownStartBean = new AppDownStartBean();
							appDownStartBean.setApkId(applicationListDatas
									.get(i).getuId());
							appDownStartBean.setUrl(applicationListDatas
									.get(i).getApkUrl());
							Log.d("url", "==apk=url=="
									+ applicationListDatas.get(i).getApkUrl());
							String ids = applicationListDatas.get(i).getuId()
									+ "";
							appDownStartBean.setSecondname(getSecondName("推荐"
									+ (i + 1)));
							appDownStartBean.setPackageName(applicationListDatas
									.get(i).getPkgName());
							appDownStartBean
									.setPackageVersion(applicationListDatas
											.get(i).getVersionName());
							appDownStartBean
									.setJson(GsonUtil
											.objectToJson2(applicationListDatas
													.get(i)));
							AppDownStart.setDownStart(getApplicationContext(),
									ids, appDownStartBean);
							applicationAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
				alertDialog.cancel();
				alertDialog.dismiss();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 开始抽奖
	 * 
	 */
	private void getRandomValue() {
		beginChou();
	}

	/**
	 * Handles the draw response. A null response means the request failed, so the button is
	 * re-enabled and a toast is shown. The "lottery" value "false" means no draws are left. Any
	 * other value is shown as the remaining count, and the spin is then animated to the server's
	 * seat.
	 */
	private void afterChou(String chouString) {
		if (chouString != null) {
			// Clears the highlight left on the previous stop seat before a new spin starts.
			initAward(randomNum);
			try {
				JSONObject jsonObject = new JSONObject(chouString);
				String islottery = jsonObject.getString("lottery");
				Log.d("version", randomNum + "");
				if (!("false".equals(islottery))) {
					giftName = jsonObject.getString("Name");
					giftId = jsonObject.getInt("Id");
					BaseTvLogger.setDefined(getApplicationContext(), modleName,
							giftName);
					// The server seat is 1-based; seat 4 becomes randomNum 3, which StartAward and
					// initAward both use.
					randomNum = jsonObject.getInt("seat") - 1;
					isFirst = true;
					tv_downtimes.setText(islottery);
					// Starts the spin to randomNum; initGold then refreshes the gold and draw
					// counts in parallel with it.
					StartAward();
					initGold();
				} else {
					// Opens the out-of-draws dialog that offers app installs.
					ShowDialog(3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Refreshes the codes list for every response that is not null, whatever the draw
			// result.
			zhongJiangAdapterRecode.notifyDataSetChanged();
			choujiang_listvie_jilu.setAdapter(zhongJiangAdapterRecode);
		} else {
			btn_choujiang.setClickable(true);
			Toast.makeText(getApplicationContext(), "网络忙请稍后再试", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Disables the draw button, fetches the draw result on a worker thread and then always posts
	 * 99999, even when the result is null.
	 */
	private void beginChou() {
		btn_choujiang.setClickable(false);
		if (uhc == null) {
			uhc = new UserHttpClient();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				chou = uhc.setGet(UserUtil.chouJiangUrl + vcode);
				// afterChou tells a failed draw (chou null) from a won one.
				handler.sendEmptyMessage(99999);
			}
		}).start();
	}

	/**
	 * Resets one seat (0 to 9) to the normal background; other values do nothing.
	 */
	private void initAward(int seat) {
		switch (seat) {
		case 0:
			iv_lucky_0_0.setBackgroundResource(R.drawable.award_init);
			break;
		case 1:
			iv_lucky_0_1.setBackgroundResource(R.drawable.award_init);
			break;
		case 2:
			iv_lucky_0_2.setBackgroundResource(R.drawable.award_init);
			break;
		case 3:
			iv_lucky_0_3.setBackgroundResource(R.drawable.award_init);
			break;
		case 4:
			iv_lucky_0_4.setBackgroundResource(R.drawable.award_init);
			break;
		case 5:
			iv_lucky_0_5.setBackgroundResource(R.drawable.award_init);
			break;
		case 6:
			iv_lucky_0_6.setBackgroundResource(R.drawable.award_init);
			break;
		case 7:
			iv_lucky_0_7.setBackgroundResource(R.drawable.award_init);
			break;
		case 8:
			iv_lucky_0_8.setBackgroundResource(R.drawable.award_init);
			break;
		case 9:
			iv_lucky_0_9.setBackgroundResource(R.drawable.award_init);
			break;
		default:
			break;
		}
	}

	/**
	 * Animates the highlight on a background thread that posts one message per step and sleeps
	 * between steps; the handler applies each step on the main thread.
	 */
	private void StartAward() {
		btn_choujiang.setClickable(false);
		btn_choujiang_rule_bg.setVisibility(View.INVISIBLE);
		new Thread() {
			public void run() {
				// Warm-up: seats 0 to 5 with delays of 1000 down to 100 ms.
				for (int i = 0; i < begin.length; i++) {
					Message message = new Message();
					message.what = i;
					handler.sendMessage(message);
					try {
						Thread.sleep(begin[i]);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Steps continue from i=6 up to 60+randomNum, with index i%10. Because 60 is a
				// multiple of 10, the last step lands on seat randomNum.
				int end_lenth = end.length;
				int n = begin.length;
				for (int i = n; i <= 60 + randomNum; i++) {
					int index = i % 10;
					// Every step except the last six uses the constant middle delay. Example with
					// randomNum 3: steps 6 to 57 wait 100 ms each, and steps 58 to 63 wait end[0]
					// to end[5].
					if (i <= 60 + randomNum - end_lenth) {
						Message message = new Message();
						message.what = index;
						handler.sendMessage(message);

						Log.i("sudu", "middle===" + i + "====" + index);
						try {
							Thread.sleep(middle);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						int status = 0;
						Message message = new Message();
						// The last step carries the stop seat and the matching gift's flag; the
						// matching loop also sets giftName.
						if (i == 60 + randomNum) {
							message.what = 100;
							message.arg1 = index;
							Bundle bundle = new Bundle();
							// Gifts match on giftSeat equal to randomNum+1, which is the server's
							// 1-based seat.
							for (int j = 0; j < jiangPinDatas.size(); j++) {
								if (jiangPinDatas.get(j).getGiftSeat() == (randomNum + 1)) {
									giftName = jiangPinDatas.get(j)
											.getGiftName();
									status = jiangPinDatas.get(j).getGiftFlag();
									bundle.putInt("number", status);
								}
							}
							message.setData(bundle);
						} else {
							message.what = index;
						}
						handler.sendMessage(message);
						try {
							// The index runs from 0 at the first slowing step to 5 at the last,
							// following the end delays.
							Thread.sleep(end[i - (60 + randomNum - end_lenth)
									- 1]);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}.start();
	}

	/*
	 * 更换背景图
	 */
	public void SetBack(int i) {
		// Moves the highlight to seat i and clears seat i-1, wrapping so that 0 clears seat 9.
		// Clearing only the previous seat works because the spin moves one seat at a time.
		Log.d("kang", i + "===");
		switch (i) {
		case 0:
			iv_lucky_0_9.setBackgroundResource(R.drawable.award_init);
			iv_lucky_0_0.setBackgroundResource(R.drawable.award_zhong);
			break;
		case 1:
			iv_lucky_0_0.setBackgroundResource(R.drawable.award_init);
			iv_lucky_0_1.setBackgroundResource(R.drawable.award_zhong);
			break;
		case 2:
			iv_lucky_0_1.setBackgroundResource(R.drawable.award_init);
			iv_lucky_0_2.setBackgroundResource(R.drawable.award_zhong);
			break;
		case 3:
			iv_lucky_0_2.setBackgroundResource(R.drawable.award_init);
			iv_lucky_0_3.setBackgroundResource(R.drawable.award_zhong);
			break;
		case 4:
			iv_lucky_0_3.setBackgroundResource(R.drawable.award_init);
			iv_lucky_0_4.setBackgroundResource(R.drawable.award_zhong);
			break;
		case 5:
			iv_lucky_0_4.setBackgroundResource(R.drawable.award_init);
			iv_lucky_0_5.setBackgroundResource(R.drawable.award_zhong);
			break;
		case 6:
			iv_lucky_0_5.setBackgroundResource(R.drawable.award_init);
			iv_lucky_0_6.setBackgroundResource(R.drawable.award_zhong);
			break;
		case 7:
			iv_lucky_0_6.setBackgroundResource(R.drawable.award_init);
			iv_lucky_0_7.setBackgroundResource(R.drawable.award_zhong);
			break;
		case 8:
			iv_lucky_0_7.setBackgroundResource(R.drawable.award_init);
			iv_lucky_0_8.setBackgroundResource(R.drawable.award_zhong);
			break;
		case 9:
			iv_lucky_0_8.setBackgroundResource(R.drawable.award_init);
			iv_lucky_0_9.setBackgroundResource(R.drawable.award_zhong);
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the "load" broadcast registered in onCreate, drops the named package from the app
	 * list and refreshes the gold count.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("load")) {
				String packageName = intent.getStringExtra("package");
				changeApplicationData(packageName);
				initGold();
			}
		}
	}

	private MyReceiver myReceiver;

	/**
	 * Binds the views and loads the saved award records. The draw button stays disabled until
	 * setSeat runs.
	 */
	private void initUi() {
		relativelayout_background = (RelativeLayout) findViewById(R.id.relativelayout_background);
		choujiang_yjian = (LinearLayout) findViewById(R.id.choujiang_yjian);
		choujiang_yjian_bg = (ImageView) findViewById(R.id.choujiang_yijian_bg);
		applicationListDatas_houxuan = new ArrayList<ChoujiangAppliactionBean>();
		applicationListDatas = new ArrayList<ChoujiangAppliactionBean>();
		choujiang_mygv = (MyGridView) findViewById(R.id.choujiang_mygv);
		// 中奖名单
		ChouJiangPeople = (ListView) findViewById(R.id.lv_jilu);
		choujiang_listvie_jilu = (ListView) findViewById(R.id.choujiang_listvie_jilu);
		// 按钮
		btn_choujiang = (IijiaButton) findViewById(R.id.btn_choujiang);
		iv_choujiang_bg = (ImageView) findViewById(R.id.iv_choujiang_bg);
		btn_look = (IijiaButton) findViewById(R.id.btn_look);
		btn_look_bg = (ImageView) findViewById(R.id.btn_look_bg);
		btn_choujiang_rule = (IijiaButton) findViewById(R.id.btn_choujiang_rule);
		btn_choujiang_rule_bg = (ImageView) findViewById(R.id.btn_choujiang_rule_bg);

		// 剩余抽奖次数
		tv_downtimes = (TextView) findViewById(R.id.tv_downtimes);
		// 剩余金币
		tv_jinbi_count = (IijiaTextView) findViewById(R.id.tv_jinbi_count);
		// 大转盘
		iv_lucky_0 = (FrameLayout) findViewById(R.id.iv_lucky_0);
		iv_lucky_1 = (FrameLayout) findViewById(R.id.iv_lucky_1);
		iv_lucky_2 = (FrameLayout) findViewById(R.id.iv_lucky_2);
		iv_lucky_3 = (FrameLayout) findViewById(R.id.iv_lucky_3);
		iv_lucky_4 = (FrameLayout) findViewById(R.id.iv_lucky_4);
		iv_lucky_5 = (FrameLayout) findViewById(R.id.iv_lucky_5);
		iv_lucky_6 = (FrameLayout) findViewById(R.id.iv_lucky_6);
		iv_lucky_7 = (FrameLayout) findViewById(R.id.iv_lucky_7);
		iv_lucky_8 = (FrameLayout) findViewById(R.id.iv_lucky_8);
		iv_lucky_9 = (FrameLayout) findViewById(R.id.iv_lucky_9);
		iv_lucky_0_9 = (ImageView) findViewById(R.id.iv_lucky_9_9);
		iv_lucky_0_8 = (ImageView) findViewById(R.id.iv_lucky_8_8);
		iv_lucky_0_7 = (ImageView) findViewById(R.id.iv_lucky_7_7);
		iv_lucky_0_6 = (ImageView) findViewById(R.id.iv_lucky_6_6);
		iv_lucky_0_5 = (ImageView) findViewById(R.id.iv_lucky_5_5);
		iv_lucky_0_4 = (ImageView) findViewById(R.id.iv_lucky_4_4);
		iv_lucky_0_3 = (ImageView) findViewById(R.id.iv_lucky_3_3);
		iv_lucky_0_2 = (ImageView) findViewById(R.id.iv_lucky_2_2);
		iv_lucky_0_1 = (ImageView) findViewById(R.id.iv_lucky_1_1);
		iv_lucky_0_0 = (ImageView) findViewById(R.id.iv_lucky_0_0);

		zhongJiangRecode = new ArrayList<ZhongJiangBean>();
		// Replaces the empty list with the records persisted by getAwardCode, so award codes carry
		// over between visits.
		zhongJiangRecode = UserUtlis.getArrayList(getApplicationContext());
		zhongJiangAdapterRecode = new ZhongJiangAdapter(getApplicationContext(),
				zhongJiangRecode);
		applicationListDatas = new ArrayList<ChoujiangAppliactionBean>();
		// The grid is twice the item-width dimension plus 18 px wide; for example, a 300 px
		// dimension gives 618 px.
		int GridViewWidth = setResourcesInt(R.dimen.app_detail_guanggaofm_width) * 2 + 18;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				GridViewWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		choujiang_mygv.setLayoutParams(params);
		choujiang_mygv.setHorizontalSpacing(2);
		initListener();
		btn_choujiang.requestFocus();
		btn_choujiang.setClickable(false);
	}

	/**
	 * Uses the activity as the shared click and focus listener; onClick and onFocusChange branch
	 * on view id.
	 */
	private void initListener() {
		// 一键安装点击及焦点变化事件
		choujiang_yjian.setOnClickListener(this);
		choujiang_yjian.setOnFocusChangeListener(this);
		// 设置抽奖按钮点击事件
		btn_choujiang.setOnClickListener(this);
		// 设置抽奖按钮焦点变化事件
		btn_choujiang.setOnFocusChangeListener(this);
		// 查看中奖码点击事件
		btn_look.setOnClickListener(this);
		// 查看中奖码焦点变化事件
		btn_look.setOnFocusChangeListener(this);
		// 抽奖规则按钮点击事件
		btn_choujiang_rule.setOnClickListener(this);
		// 抽奖规则按钮焦点变化事件
		btn_choujiang_rule.setOnFocusChangeListener(this);
		// 转盘焦点
		iv_lucky_0.setOnFocusChangeListener(this);
		iv_lucky_1.setOnFocusChangeListener(this);
		iv_lucky_2.setOnFocusChangeListener(this);
		iv_lucky_3.setOnFocusChangeListener(this);
		iv_lucky_4.setOnFocusChangeListener(this);
		iv_lucky_5.setOnFocusChangeListener(this);
		iv_lucky_6.setOnFocusChangeListener(this);
		iv_lucky_7.setOnFocusChangeListener(this);
		iv_lucky_8.setOnFocusChangeListener(this);
		iv_lucky_9.setOnFocusChangeListener(this);
		btn_choujiang.requestFocus();
	}

	/**
	 * Loads the winners list. On success it creates a new adapter; on failure the list stays
	 * empty.
	 */
	private void initZhongJiangPeopleRecode() {
		// 获取中奖名单
		httpUtils.send(HttpRequest.HttpMethod.GET,
				Api.allpeople,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						try {
							org.json.JSONArray mJSONArray = new org.json.JSONArray(
									json);
							ChouJiangPeopleDatas = com.alibaba.fastjson.JSONArray
									.parseArray(mJSONArray.toString(),
											ChouJiangPeopleBean.class);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// If parsing failed, the adapter gets whatever list the field held before,
						// which can be null.
						chouJiangPeoopleAdapter = new ChouJiangPeoopleAdapter(
								getApplicationContext(), ChouJiangPeopleDatas);
						ChouJiangPeople.setAdapter(chouJiangPeoopleAdapter);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
		btn_choujiang.requestFocus();
	}

	/**
	 * Builds app beans from the "apkList" JSON. Apps that are already installed are skipped, the
	 * first 7 go to the grid and the rest become candidates. Example: with 10 apps and none
	 * installed, the grid shows 7 and 3 are held back.
	 */
	private void initApplication(org.json.JSONArray appArray) {
		try {
			for (int i = 0; i < appArray.length(); i++) {
				Log.d("kang", appArray.length() + "");
				JSONObject jsonObjectV = appArray.getJSONObject(i);
				Log.d("kang", jsonObjectV.toString());
				ChoujiangAppliactionBean appliactionBean = new ChoujiangAppliactionBean();
				appliactionBean.apkIconURL = Api.COVER_BASE_URL2
						+ jsonObjectV.getString("apkIconURL");
				appliactionBean.prizeScore = jsonObjectV.getInt("prizeScore");
				appliactionBean.apkUrl = jsonObjectV.getString("apkUrl");
				appliactionBean.pkgName = jsonObjectV.getString("pkgName");
				appliactionBean.uId = jsonObjectV.getInt("appId");
				appliactionBean.productName = jsonObjectV
						.getString("productName");
				appliactionBean.versionName = jsonObjectV
						.getString("versionName");
				// setDatasC returns true for installed packages, which are not offered.
				if (!setDatasC(appliactionBean.pkgName)) {
					// Only apps that enter the visible grid are reported through appShowDown.
					if (applicationListDatas.size() < 7) {
						BaseTvLogger.appShowDown(this,appliactionBean.pkgName,appliactionBean.versionName);
						applicationListDatas.add(appliactionBean);
					} else {
						applicationListDatas_houxuan.add(appliactionBean);
					}
				}
			}
			// The lists are cached in Constants; onKeyDown also saves them as JSON for the cached
			// load path.
			Constants.applicationListDatas = applicationListDatas;
			Constants.applicationListDatas_houxuan = applicationListDatas_houxuan;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setIsComment();
	}

	public boolean setDatasC(String packageName) {
		return isInstall(packageName);
	}

	/**
	 * Creates a new grid adapter over the current list and attaches the item listeners; it runs
	 * after each full reload of the list.
	 */
	public void setIsComment() {
		applicationAdapter = new ChoujiangApplicationAdapter(
				getApplicationContext(), applicationListDatas);
		choujiang_mygv.setAdapter(applicationAdapter);
		choujiang_mygv.setOnFocusChangeListener(this);
		choujiang_mygv.setOnItemClickListener(itemClickListener);
		choujiang_mygv.setOnItemSelectedListener(itemSelectedListener);
		btn_choujiang.requestFocus();
	}

	/**
	 * Starts the download of the clicked app unless one is already running for its uId; apps with
	 * uId -1 or no APK URL are ignored.
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			if (AppDownStart.getDownItem(applicationListDatas.get(position)
					.getuId()
					+ "")) {
				Toast.makeText(mContext, "正在下载请稍候", Toast.LENGTH_LONG).show();
			} else {
				if (applicationListDatas.get(position).getuId() != -1
						&& applicationListDatas.get(position).getApkUrl() != null) {
					BaseTvLogger.setOnClick(getApplicationContext(),
							modleName1, modleName + "packaneName_"
									+ applicationListDatas.get(position).pkgName);
					AppDownStartBean appDownStartBean = new AppDownStartBean();
					appDownStartBean.setApkId(applicationListDatas
							.get(position).getuId());
					appDownStartBean.setUrl(applicationListDatas.get(position)
							.getApkUrl());
					String ids = applicationListDatas.get(position).getuId()
							+ "";
					// The download label is secondTitle-推荐N; with position 0 it ends in 推荐1.
					appDownStartBean.setSecondname(getSecondName("推荐"
							+ (position + 1)));
					appDownStartBean
							.setPackageName(applicationListDatas.get(position)
									.getPkgName());
					appDownStartBean
							.setPackageVersion(applicationListDatas.get(
									position).getVersionName());
					appDownStartBean.setJson(GsonUtil
							.objectToJson2(applicationListDatas.get(position)));
					AppDownStart.setDownStart(getApplicationContext(), ids,
							appDownStartBean);
					applicationAdapter.setNotifyItemSelected(position);
				}
			}

		}
	};

	/**
	 * Keeps the selected item focused and remembers its position for onFocusChange.
	 */
	public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> adapterView, View view, int postion,
				long id) {
			view.requestFocus();
			toPostion = postion;
			applicationAdapter.setNotifyItemSelected(postion);
			if (applicationListDatas != null) {
				BaseTvLogger
						.setOnFocus(
								ChouJiangActivity.this,
								modleName
										+ applicationListDatas.get(postion)
												.getApkUrl(),
								postion,
								"packaneName_"
										+ applicationListDatas.get(postion)
												.getPkgName());
			}
		};

		public void onNothingSelected(AdapterView<?> adapterView) {

		};
	};

	/**
	 * Shows each control's focus highlight and logs a focus event; the grid restores the
	 * remembered item on focus and clears its selection with -9, which is not a valid position.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
		case R.id.btn_choujiang:
			if (hasFocus) {
				BaseTvLogger.setOnFocus(getApplicationContext(), modleName1, 0,
						modleName + ("抽奖按钮"));
				iv_choujiang_bg.setVisibility(View.VISIBLE);
			} else {
				iv_choujiang_bg.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.choujiang_yjian:
			if (hasFocus) {
				BaseTvLogger.setOnFocus(getApplicationContext(), modleName1, 0,
						modleName + ("一键安装按钮"));
				choujiang_yjian_bg.setVisibility(View.VISIBLE);
			} else {
				choujiang_yjian_bg.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.btn_look:
			if (hasFocus)// 获得焦点
			{
				BaseTvLogger.setOnFocus(getApplicationContext(), modleName1, 0,
						modleName + ("中奖码按钮"));
				btn_look_bg.setVisibility(View.VISIBLE);
			} else {
				btn_look_bg.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.btn_choujiang_rule:
			if (hasFocus) {
				BaseTvLogger.setOnFocus(getApplicationContext(), modleName1, 0,
						modleName + ("抽奖规则按钮"));
				// 获得焦点
				btn_choujiang_rule_bg.setVisibility(View.VISIBLE);
			} else {
				btn_choujiang_rule_bg.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.choujiang_mygv:
			if (hasFocus) {
				BaseTvLogger.setOnFocus(getApplicationContext(), modleName1, 0,
						modleName + ("底部应用组件"));
				choujiang_mygv.getChildAt(toPostion).requestFocus();
				applicationAdapter.setNotifyItemSelected(toPostion);
			} else {
				applicationAdapter.setNotifyItemSelected(-9);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a download label such as "secondTitle-推荐1;". A null secondTitle is appended as the
	 * text "null".
	 */
	private String getSecondName(String name) {
		StringBuffer sb = new StringBuffer();
		sb.append(secondTitle);
		sb.append("-");
		sb.append(name);
		sb.append(";");
		return sb.toString();
	}

	/**
	 * On Back, the lists are saved as JSON in Constants for the cached load path, then handler
	 * work is stopped and the screen closes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (GsonUtil.objectToJson2(applicationListDatas) != null) {
				Constants.first = GsonUtil
						.objectToJson2(applicationListDatas);
			}
			if (GsonUtil.objectToJson2(applicationListDatas_houxuan) != null) {
				Constants.seconde = GsonUtil
						.objectToJson2(applicationListDatas_houxuan);
			}
			if (applicationAdapter != null) {
				// Set only when the adapter exists; from then on the handler ignores spin and
				// startup messages.
				inView = false;
				applicationAdapter.clearHandler();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
