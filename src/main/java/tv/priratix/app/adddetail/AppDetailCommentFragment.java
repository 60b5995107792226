/*
 * Shows the comments for one app, lets the user rate it in a pop-up dialog or by scanning a QR
 * code, and tracks whether this user may still comment. onCreateView inflates the page and the
 * reusable dialog view, then initUI wires every listener and starts a worker thread that fetches
 * the comment list, while initIsComment separately asks the server whether commenting is allowed.
 * Worker threads store raw responses in the shared fields result and json and post message codes
 * to handler, which updates the list or the isClick gate on the handler's thread. Opening the
 * dialog draws a QR code and starts a 4-second polling loop that runs until closeActivty clears
 * signLoding. The host must call setAppid, and setVersion where needed, before the view is
 * created, because the first requests and the QR URL read those fields.
 */
package tv.priratix.app.adddetail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obbemex.android.logsdk.BaseTvLogger;
import com.obbemex.android.logsdk.TvLogger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.priratix.app.R;
import tv.priratix.app.adapter.SayAdapter;
import tv.priratix.app.application.ToastFragment;
import tv.priratix.app.entity.ApkPingLunBean;
import tv.priratix.app.user.UserHttpClient;
import tv.priratix.app.user.UserUtil;
import tv.priratix.app.user.UserUtlis;
import tv.priratix.app.view.IijiaTextView;

/**
 * One instance handles the click, focus and key events of every view on the page and in the
 * dialog, and each callback picks its branch from the view id.
 */
public class AppDetailCommentFragment extends ToastFragment implements
		View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
	private View view;
	private View view_comment;
	private ListView sayimgridview;
	private HorizontalScrollView hsv;
	private ImageView iv_jiantou;
	/**
	 * Entry point for opening the comment dialog; it gets focus when the view is created and
	 * whenever setFouce is called.
	 */
	public IijiaTextView iv_code_click;
	/**
	 * Sent with every request and with the QR intent; it stays 0 until setAppid is called.
	 */
	private int appid;
	/**
	 * Prefix for the logger labels of every focus and click event in this page.
	 */
	private final String modleName = "应用详情-";
	private SayAdapter adapter;
	private int start;
	/**
	 * List index driven by the arrow's up and down keys, kept in the range 0 to datas.size().
	 */
	private int toPosition = 0;
	/**
	 * 改变箭头方向的标志 true 是下 false 是上
	 */
	private boolean flag = true;
	/**
	 * 判断当前是否可见
	 */
	private boolean isFlag = false;
	private UserHttpClient uhc = null;
	/**
	 * 判断当前是否能对UI进行操作
	 */
	private boolean oneTO = true;
	/**
	 * 适配器的数据源
	 */
	public List<ApkPingLunBean> datas = null;
	/**
	 * Token from UserUtil.setComment3, used in the poll URL and the QR URL and passed to
	 * CodeDisActivity.
	 */
	private String vcode = null;
	/**
	 * Raw comment-list response, written on a worker thread and read when handler processes
	 * message 0.
	 */
	private String result = null;
	/**
	 * A single dialog reused for every opening; its content is the layout view set after each
	 * show.
	 */
	private AlertDialog dialog;
	private ImageView iv_background;
	/**
	 * Current star rating; reset to 4 on each dialog opening and kept between 1 and 5 by onKey.
	 */
	private int one = 4;
	/**
	 * The dialog_say view, inflated once so its buttons and star control can be wired before the
	 * dialog is ever shown.
	 */
	private View layout;
	private ImageView iv_comment;
	private Button bt_tijao, bt_quxiao;

	private int x;
	private int y;
	private int QR_WIDTH, QR_HEIGHT;
	private UserUtlis utils;
	private int width = 0;
	private ImageView iv_code;
	private int toRight = 0;
	private int tagto = 0;
	/**
	 * Runs the 500 ms tasks that re-enable star key input; it is cancelled in onDestroy.
	 */
	private Timer timer;
	private TimerTask task;
	private ImageView bt_quxiao_bg;
	private ImageView bt_tijiao_bg;
	/**
	 * Gate checked before opening the dialog; it starts true and changes only from server answers
	 * or the QR activity's result.
	 */
	boolean isClick = true;
	private String version;
	private Context mContext;
	private HttpUtils th;
	private UserHttpClient client;
	private HttpHandler xHandler;
	private String packageName = null;
	/**
	 * Response of the may-comment check, handed to jsonjson through message 11111.
	 */
	private String json = null;
	/**
	 * Either the signed-in name or a guest label, chosen in initUI and sent with comments and QR
	 * data.
	 */
	private String userName;
	private boolean isSign;

	/**
	 * 创建Fragment的视图时调用
	 * 
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_appdetailfragment_comment, null);
		// The dialog view is inflated here, before initUI runs, because initUI looks up the dialog
		// widgets inside it.
		layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_say,
				null);

		// initUI assigns iv_code_click and uhc, so it must run before the focus request and before
		// any request thread starts.
		initUI();
		iv_code_click.requestFocus();
		initIsComment();

		return view;
	}
/**
 * 给评论发表心的焦点元素设置获取焦点
 */
	public void setFouce() {
		iv_code_click.requestFocus();
	}
/**
 * 开启线程获取当前应用的评论
 */
	private void initComment() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				result = null;
				// Each call overwrites the shared result field, so a second call made before the
				// delayed message runs replaces the first response.
				result = uhc.setGet("http://me.tvapp.example/?act=Index.selDiscuss"
						+ "&appid=" + appid);
				if (result != null) {
					// Message 0 is handled one second later, and setUser gets whatever the shared
					// result field holds at that moment.
					handler.sendEmptyMessageDelayed(0, 1000);
				} else {
					// Message 1 shows the failure toast and hides the scroll view holding the
					// list.
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * 设置当前应用的packageName
	 * 
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	private void initIsComment() {
		if (client == null) {
			client = new UserHttpClient();
		}
		// Built from the same UserUtil.isComment prefix and setComment3 token that setSign later
		// polls with.
		final String url = UserUtil.isComment + UserUtil.setComment3(getActivity())
				+ "&appid=" + appid;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request is sent twice: the first body is only tested for null, and the
				// second body is the one stored in json.
				if (client.setGet(url) != null) {
					json = client.setGet(url);
					if (json != null) {
						handler.sendEmptyMessage(11111);
					}
				}
			}
		}).start();
	}
/**
 * 判断当前应用是否已经被评论
 * @param result
 */
	private void jsonjson(String result) {
		// A true "id" allows commenting and false blocks it; if the key is missing or not a
		// boolean, the JSONException is printed and isClick keeps its earlier value.
		if (result != null) {
			try {
				JSONObject josonobject = new JSONObject(result);
				boolean bool = josonobject.getBoolean("id");
				if (bool) {
					isClick = true;

				} else {
					isClick = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dispatches the message codes posted by the worker threads: 1 for a failed list fetch, 0 for
	 * a fetched list, and 11111 for the may-comment answer.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				onStartToast("获取评论失败");
				hsv.setVisibility(View.GONE);
				break;
			case 0:
				// The list is filled only while the page is visible; a message that arrives while
				// paused is dropped and not retried.
				if (isFlag) {
					setUser(result);
				}
				break;
			case 11111:
				jsonjson(json);
				break;
			default:
				break;
			}
		};
	};

	private void initUI() {
		th = new HttpUtils();
		mContext = getActivity();
		uhc = new UserHttpClient();
		timer = new Timer();
		// Created empty here; its window and content are configured each time iv_code_click is
		// clicked.
		dialog = new AlertDialog.Builder(getActivity()).create();
		adapter = new SayAdapter(getActivity());
		datas = new ArrayList<ApkPingLunBean>();
		vcode = UserUtil.setComment3(getActivity());
		// Example: a stored name of "false" with userYID 42 gives the guest label followed by 42,
		// and a null userYID gives the guest label alone.
		if (UserUtil.userName != null && !UserUtil.userName.equals("") && !UserUtil.userName.equals("false")) {
			userName = UserUtil.userName;
		}else {
			
			if (UserUtil.userYID!=null) {
				userName = "游客"+UserUtil.userYID;
			}else {
				userName = "游客";
			}
		}
		
		
		iv_jiantou = (ImageView) view.findViewById(R.id.iv_jiantou);
		iv_code_click = (IijiaTextView) view.findViewById(R.id.iv_code_click);
		iv_background = (ImageView) view.findViewById(R.id.iv_code_click_bg);
		sayimgridview = (ListView) view.findViewById(R.id.sayimgridview);
		hsv = (HorizontalScrollView) view.findViewById(R.id.hs_says);
		sayimgridview.setAdapter(adapter);
		sayimgridview.setOnFocusChangeListener(this);
		iv_comment = (ImageView) layout.findViewById(R.id.iv_comment_tow);
		bt_tijao = (Button) layout.findViewById(R.id.bt_tijiao);
		bt_quxiao = (Button) layout.findViewById(R.id.bt_quxiao);

		iv_code = (ImageView) layout.findViewById(R.id.iv_code);
		bt_quxiao_bg = (ImageView) layout.findViewById(R.id.bt_quxiao_bg);
		bt_tijiao_bg = (ImageView) layout.findViewById(R.id.bt_tijiao_bg);

		iv_comment.setOnFocusChangeListener(this);
		iv_comment.setOnKeyListener(this);
		bt_quxiao.setOnClickListener(this);
		bt_tijao.setOnClickListener(this);
		bt_quxiao.setOnFocusChangeListener(this);
		bt_tijao.setOnFocusChangeListener(this);
		iv_jiantou.setOnKeyListener(this);
		iv_jiantou.setOnFocusChangeListener(this);
		iv_code_click.setOnClickListener(this);
		iv_code_click.setOnFocusChangeListener(this);
		iv_code.setOnClickListener(this);

		// Runs last because the request thread uses uhc and appid, which must already be set.
		initComment();

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Every focus gain below logs an event with the modleName prefix, but only when
		// AppDetailnActivity.packageName is non-null.
		int id = v.getId();
		switch (id) {
		case R.id.iv_jiantou:
			if (hasFocus) {
				if (flag) {
					if (AppDetailnActivity.packageName != null) {
						BaseTvLogger.setOnFocus(getActivity(), modleName
								+ "评论箭头", 0, "packaneName_"
								+ AppDetailnActivity.packageName);
					}
					iv_jiantou.setBackgroundResource(R.drawable.xia);
				} else {
					iv_jiantou.setBackgroundResource(R.drawable.shang);
				}
				// While focused, the arrow pulses from 10% to full opacity every 800 ms without
				// end (repeat count -1); losing focus clears the animation.
				Animation aAnimation = new AlphaAnimation(0.1f, 1f);
				aAnimation.setDuration(800);
				aAnimation.setRepeatCount(-1);
				iv_jiantou.startAnimation(aAnimation);
			} else {
				if (flag) {
					iv_jiantou.setBackgroundResource(R.drawable.xia);
				} else {
					iv_jiantou.setBackgroundResource(R.drawable.shang);
				}
				iv_jiantou.clearAnimation();
			}
			break;
		case R.id.bt_tijiao:
			if (hasFocus) {
				if (AppDetailnActivity.packageName != null) {
					BaseTvLogger.setOnFocus(getActivity(), modleName + "提交评论",
							0, "packaneName_" + AppDetailnActivity.packageName);
				}
				bt_tijiao_bg.setVisibility(View.VISIBLE);
			} else {
				bt_tijiao_bg.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.bt_quxiao:
			if (hasFocus) {
				if (AppDetailnActivity.packageName != null) {
					BaseTvLogger.setOnFocus(getActivity(), modleName + "取消评论",
							0, "packaneName_" + AppDetailnActivity.packageName);
				}

				bt_quxiao_bg.setVisibility(View.VISIBLE);

			} else {
				bt_quxiao_bg.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.iv_code_click:
			if (hasFocus) {
				if (AppDetailnActivity.packageName != null) {
					BaseTvLogger.setOnFocus(getActivity(), modleName + "点击评论",
							0, "packaneName_" + AppDetailnActivity.packageName);
				}

				iv_background.setVisibility(View.VISIBLE);

			} else {
				iv_background.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.iv_comment_tow:
			if (hasFocus) {
				if (AppDetailnActivity.packageName != null) {
					BaseTvLogger.setOnFocus(getActivity(), modleName
							+ "评论评分星星", 0, "packaneName_"
							+ AppDetailnActivity.packageName);
				}
				// oneTO is true only while the stars are focused, so onKey changes the rating only
				// then; the focused star image set is start1 to start5 and the unfocused set is
				// startt1 to startt5, chosen by one.
				oneTO = true;
				switch (one) {
				case 1:
					iv_comment.setBackgroundResource(R.drawable.start1);
					break;
				case 2:
					iv_comment.setBackgroundResource(R.drawable.start2);
					break;
				case 3:
					iv_comment.setBackgroundResource(R.drawable.start3);
					break;
				case 4:
					iv_comment.setBackgroundResource(R.drawable.start4);
					break;
				case 5:
					iv_comment.setBackgroundResource(R.drawable.start5);
					break;
				default:
					break;
				}
			} else {
				oneTO = false;
				switch (one) {
				case 1:
					iv_comment.setBackgroundResource(R.drawable.startt1);
					break;
				case 2:
					iv_comment.setBackgroundResource(R.drawable.startt2);
					break;
				case 3:
					iv_comment.setBackgroundResource(R.drawable.startt3);
					break;
				case 4:
					iv_comment.setBackgroundResource(R.drawable.startt4);
					break;
				case 5:
					iv_comment.setBackgroundResource(R.drawable.startt5);
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bt_quxiao:
			// The dialog is both dismissed and cancelled, which also fires the empty cancel
			// listener set when it was opened.
			dialog.dismiss();
			dialog.cancel();
			break;

		case R.id.bt_tijiao:
			if (AppDetailnActivity.packageName != null) {
				BaseTvLogger.setOnClick(getActivity(), modleName + "提交评论",
						"packaneName_" + AppDetailnActivity.packageName);
			}
			// The score sent is the rating itself and the comment text is a fixed label for it;
			// for example, one = 4 sends score 4 with the label for 4. A rating outside 1 to 5
			// would leave name null and put "null" into the URL.
			int score_s = one;
			String name = null;
			switch (one) {
			case 1:
				name = "还可以";
				break;
			case 2:
				name = "不错";
				break;
			case 3:
				name = "比同类强点";
				break;
			case 4:
				name = "好评";
				break;
			case 5:
				name = "棒极了";
				break;
			default:
				break;
			}
			String url_tijiao = UserUtil.setComment2(getActivity()) + "&comment="
					+ name + "&appid=" + appid + "&score=" + score_s
					+ "&username="+userName;
			pinglun(url_tijiao);
			// The dialog closes at once, before the server answers; pinglun's callbacks report the
			// outcome later.
			dialog.dismiss();
			dialog.cancel();
			break;

		case R.id.iv_code_click:
			if (!isClick) {
				onStartToast("您已经评论过了");
				return;
			}

			if (AppDetailnActivity.packageName != null) {
				BaseTvLogger.setOnClick(getActivity(), modleName + "点击评论",
						"packaneName_" + AppDetailnActivity.packageName);
			}
			// Each opening starts at four stars, whatever rating was chosen last time.
			one = 4;
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {

				}
			});
			Window w = dialog.getWindow();
			w.setGravity(Gravity.TOP);
			// Window.setGravity replaces the earlier value, so the window ends up right-aligned.
			w.setGravity(Gravity.RIGHT);
			dialog.show();
			// The content is set after show so that it replaces the layout the AlertDialog
			// installs when it is first shown; the window size is then applied to the shown
			// window.
			dialog.setContentView(layout);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			float density = getResources().getDisplayMetrics().density;
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			p.width = (int) getResources().getDimension(R.dimen.ff_comment_width);
			// The width comes from a dimension resource and the height is the full screen height.
			p.height =  height;
			dialog.getWindow().setAttributes(p);
			bt_tijao.requestFocus();
			// Draws the QR code and starts the polling loop that notices a comment made from a
			// phone.
			initCode();
			break;
		case R.id.iv_code:
			if (AppDetailnActivity.packageName != null) {
				BaseTvLogger.setOnClick(getActivity(), modleName
						+ "手机评论二维码扫描", "packaneName_"
						+ AppDetailnActivity.packageName);
			}
			Intent intent=new Intent(mContext,CodeDisActivity.class);
			intent.putExtra("appid", appid);
			intent.putExtra("vcode", vcode);
			intent.putExtra("userName", userName);
			intent.putExtra("version",version);
			// Request code 1 routes the result back to onActivityResult.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
/**
 * 提交评论
 * @param url_tijiao
 */
	private void pinglun(String url_tijiao) {
		
		// Sends the GET through xUtils and handles the answer in the callbacks; a true "comment"
		// blocks further comments and reloads the list, and false sets isClick back to true and
		// shows the already-commented toast.
		th.send(HttpRequest.HttpMethod.GET, url_tijiao, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				try {
					JSONObject josonobject = new JSONObject(json);
					boolean flag = josonobject.getBoolean("comment");
					if (flag) {
						isClick=false;
						hsv.setVisibility(View.VISIBLE);
						onStartToast("评论成功");
						initComment();
					} else {
						isClick=true;
						onStartToast("您已经评论过了");
					}
				} catch (JSONException e) {
					TvLogger.exception(e);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure leaves isClick and the list unchanged and only shows a toast.
				TvLogger.exception(error, "评论的方法");
				Toast.makeText(getActivity(), "网络不稳定，请稍后再试",
						Toast.LENGTH_LONG).show();
			}
		});
	}
/**
 * 处理二维码评论页面返回的结果
 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A false "flag" extra blocks further comments, and the toast is shown only when "signIn"
		// is also true; a true "flag" changes nothing.
		if (requestCode == 1) {
			boolean temp = data.getBooleanExtra("flag", false);
			boolean signIn = data.getBooleanExtra("signIn", false);
			if (!temp) {
				if(signIn){
					onStartToast("您已经评论过此应用");
				}
				isClick = false;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected int setResourcesInt(int dimensName) {
		Resources r = getResources();
		// The dimension is converted to pixels and the fraction is truncated by the int cast.
		int px = (int) r.getDimension(dimensName);
		return px;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returns false in every case, so the system's own focus movement still runs after these
		// handlers.
		switch (v.getId()) {
		case R.id.iv_jiantou:
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				iv_jiantou.setBackgroundResource(R.drawable.xia);
				// Down selects toPosition and then increments it. Example with 3 comments: presses
				// select rows 0, 1 and 2, leaving toPosition at 3; the next press fails 4 <= 3 and
				// shows the up image.
				if (toPosition + 1 <= datas.size()) {
					sayimgridview.setSelection(toPosition++);
				} else {
					iv_jiantou.setBackgroundResource(R.drawable.shang);
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				iv_jiantou.setBackgroundResource(R.drawable.shang);

				// Both checks run on each up press. With toPosition 3, the first check keeps focus
				// on the arrow and the second moves to row 2. At 2 it moves to row 1. At 1 it
				// moves to row 0 and points up-focus at iv_code_click, so focus leaves the list on
				// that same press.
				if (toPosition==1) {
					toPosition--;
					sayimgridview.setSelection(toPosition);
					iv_jiantou.setBackgroundResource(R.drawable.xia);
					iv_jiantou.setNextFocusUpId(R.id.iv_code_click);
				} else {
					iv_jiantou.setNextFocusUpId(R.id.iv_jiantou);
				}

				if (toPosition > 1) {
					toPosition--;
					sayimgridview.setSelection(toPosition);
				} else {
					
					iv_jiantou.setNextFocusUpId(R.id.iv_code_click);
					iv_jiantou.setBackgroundResource(R.drawable.xia);
				}
			}
			break;
		case R.id.iv_comment_tow:
			// A debounce: input is disabled until the timer thread sets oneTO back to true after
			// 500 ms, so the rating changes at most once per half second.
			if (oneTO) {
				oneTO = false;
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					// The rating is clamped to 1 to 5; a press at either end changes nothing but
					// still starts the 500 ms lockout.
					if (one > 1) {
						one--;
						switch (one) {
						case 1:
							iv_comment.setBackgroundResource(R.drawable.start1);
							break;
						case 2:
							iv_comment.setBackgroundResource(R.drawable.start2);
							break;
						case 3:
							iv_comment.setBackgroundResource(R.drawable.start3);
							break;
						case 4:
							iv_comment.setBackgroundResource(R.drawable.start4);
							break;
						case 5:
							iv_comment.setBackgroundResource(R.drawable.start5);
							break;
						default:
							break;
						}
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					if (one < 5) {
						one++;
						switch (one) {
						case 1:
							iv_comment.setBackgroundResource(R.drawable.start1);
							break;
						case 2:
							iv_comment.setBackgroundResource(R.drawable.start2);
							break;
						case 3:
							iv_comment.setBackgroundResource(R.drawable.start3);
							break;
						case 4:
							iv_comment.setBackgroundResource(R.drawable.start4);
							break;
						case 5:
							iv_comment.setBackgroundResource(R.drawable.start5);
							break;
						default:
							break;
						}
					}
				}
				task = new TimerTask() {
					@Override
					public void run() {
						oneTO = true;
					}
				};
				timer.schedule(task, 500);
			}

			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Must be called before onCreateView, since initUI starts requests that read appid.
	 */
	public void setAppid(int id) {
		appid = id;
	}

	public void setStart(int id) {
		start = id;
	}

	/**
	 * Used in the QR URL and the CodeDisActivity extras; a null value becomes the text "null" in
	 * the URL.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 判断当前界面是否可见
	 */
	public void setIsFlag(boolean isFlag) {
		this.isFlag = isFlag;
	}

	private void setUser(String result) {
		// A body of 10 characters or fewer counts as no comments and hides the scroll view; the
		// inner check repeats the same test.
		if (result != null && result.length() > 10) {
			JSONArray array;
			String json = result;
			if (json != null && json.length() > 10) {
				try {
					array = new JSONArray(json);
					// The parsed array is serialized again and read by fastjson into beans, and
					// the result replaces datas instead of adding to it.
					datas = JSON.parseArray(array.toString(), ApkPingLunBean.class);
					// With fewer than 4 comments, down from the entry view stays put; otherwise it
					// moves to the arrow. Example: 2 comments keep focus in place and broadcast
					// "count" with the value "2".
					if (datas.size() < 4) {
						iv_code_click.setNextFocusDownId(R.id.iv_code_click);
					} else {
						iv_code_click.setNextFocusDownId(R.id.iv_jiantou);
					}
					Intent t = new Intent("count");
					t.putExtra("count", ""+datas.size());
					getActivity().sendBroadcast(t);
					adapter.setDate(datas);
					adapter.notifyDataSetChanged();

				} catch (JSONException e) {
					TvLogger.exception(e, "请求评论的数据");

					e.printStackTrace();
				}
			} else {
				hsv.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		} else {
			hsv.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		if (datas != null)
			datas.clear();
		// Drops a pending delayed message 0 so it cannot update views after destruction.
		handler.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
		}
		// Stops the polling loop, which exits after its current 4-second sleep ends.
		closeActivty();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// isFlag follows the lifecycle, so a delayed list update applies only while the page is
		// resumed.
		isFlag = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		isFlag = true;
		super.onResume();
	}

	/**
	 * 创建二维码
	 */
	private void initCode() {
		// Draws a 200 by 200 QR code into iv_code that encodes appid, version, vcode and userName,
		// then starts polling.
		utils = new UserUtlis();
		QR_WIDTH = 200;
		QR_HEIGHT = 200;
		// The QR URL is kept local so the shared result field is not overwritten.
		String result = "http://m.tvapp.example/?act=Index.apkthread&uid=" + ((appid)) + "&version="
				+ version + "&vcode=" + vcode + "&username="+userName;
		UserUtlis.getImage(result, iv_code, QR_WIDTH, QR_HEIGHT);
		getSign();
	}

	/**
	 * Set to true when a poll finds that the user has commented.
	 */
	private boolean signIn = false;
	/**
	 * Volatile because the polling thread reads it while the UI thread clears it; nothing sets it
	 * back to true, so a loop started after it is cleared exits at once.
	 */
	private volatile boolean signLoding = true;
	private Thread signThread;

	private void getSign() {
		// Reopening the dialog while a loop is alive starts no second loop.
		if (signThread != null && signThread.isAlive()) {
			return;
		}
		signThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Polls every 4 s until closeActivty clears signLoding (the user has commented, or
				// the fragment is destroyed). Only one loop runs at a time.
				while (signLoding) {
					setSign();
					try {
						Thread.sleep(4000);

					} catch (Exception e) {
						TvLogger.exception(e, "轮询判断评论");
						e.printStackTrace();
					}
				}
			}
		});
		signThread.start();
	}
/**
 * 根据二维码返回的结果  判断用户是否被评论
 */
	private void setSign() {
		// Each poll is a new AsyncTask: the request runs in doInBackground and the answer is
		// handled in onPostExecute.
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				// This is the same check as initIsComment, since vcode holds the setComment3
				// token.
				String name = uhc.setGet(UserUtil.isComment
						+ vcode + "&appid=" + appid);
				return name;
			}

			@Override
			protected void onPostExecute(String result) {
				JSONObject obj;
				if (result!=null) {
					String json =result;
					try {
						obj = new JSONObject(json);
						// A false "id" means the user has commented, so commenting is blocked
						// and polling stops.
						boolean canComment = obj.getBoolean("id");
						if (!canComment) {
							signIn = true;
							isClick = false;
							closeActivty();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						TvLogger.exception(e, "获取用户信息 ");

					}
				}

			};
		}.execute();
	}

	private void closeActivty() {
		// Only clears the flag; the loop ends the next time it checks signLoding, up to 4 seconds
		// later.
		signLoding = false;

	}
}
