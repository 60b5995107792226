package tv.tv9i.kan.app.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import tv.tv9i.kan.app.action.DowningApk;
import tv.tv9i.kan.app.action.OneKeyClear;
import tv.tv9i.kan.app.action.showMyTVApp;
import tv.tv9i.kan.app.action.showMyTVMsg;
import tv.tv9i.kan.app.bean.ApkDownBean;
import tv.tv9i.kan.app.constant.ApkAddressManager;
import tv.tv9i.kan.app.mview.MsgPromptToast;
import tv.tv9i.kan.app.push.PerferencesUtil;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.upload.UploadRealtimeData;
import tv.priratix.app.upload.UploadRealtimeMethod;
import tv.priratix.app.util.DebugUtil;

public class SocketMessage {
	static Context context;
	static Socket client;

	public final static String CLOSE_ACTION = "CLOSE";
	public final static String DOWN_ACITON = "DOWN";
	public final static String OPEN_ACITON = "OPEN";
	public final static String CLEAR_ACTION = "CLEAR";
	public final static String ALLAPP_ACTION = "ALLAPP";
	public final static String MANAGE_ACTION = "MANAGE";
	public final static String REMOVE_ACTION = "REMOVE";
	public final static String DOWNGREAT = "DOWNGREAT";
	public final static String DOWNADT = "DOWNADT";
	public final static String DOWNADV = "DOWNADV";
	public final static String TVMORE_ACTION = "TVMORE";
	public final static String TVHOME_ACTION = "TVHOME";
	public final static String ALLAPPIMAGE = "ALLAPPIMAGE";

	/**
	 * 电视猫、电视家下载
	 */
	public static Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			// 消息分发后会被回收，先取出url
			final String url = msg.getData().getString("url");
			switch (msg.what) {
			case 1:
				boolean needDelete = true;
				if ("".equals(ApkAddressManager.TVMORE)) {
					MyApplication.getinstance().initGenAddr();
					MyApplication.getinstance().setGenAddressCallBack(
							new MyApplication.GenAddressCallBack() {
								@Override
								public void callback(boolean issuccess) {
									if (!issuccess) {
										MsgPromptToast.showNoIcontToast(
												context,
												4,
												"网速过慢，电视猫下载失败");
									}
								}
							});
				}
				ApkDownBean bean = new ApkDownBean();
				bean.setUrl("http://file.appstore.example/dl"
						+ ApkAddressManager.TVMORE);
				bean.setApkname("电视猫");
				bean.setPackagename("com.moretv.android");
				bean.setIconurl(null);
				bean.setIslocal(needDelete);
				bean.setContext(context);
				sendMsgClient("1802", client);
				DowningManager.getInstance().loadingAPP(bean,
						new DowningApk.ShowInstallFinish() {

							@Override
							public void downingFinishing(boolean issuccess,
									String packagename) {
								if (issuccess)
									UploadRealtimeData
											.getInstance(context)
											.realtimeMHCDown("TVCat");
							}

							@Override
							public void installFinishing(boolean issuccess,
									String packagename) {
								if (issuccess) {
									openApp("com.moretv.android");
									startTVMore(url);
								}
							}
						}, 1);
				break;
			case 2:
				boolean needDelete2 = true;
				if ("".equals(ApkAddressManager.TVHOME)) {
					MyApplication.getinstance().initGenAddr();
					MyApplication.getinstance().setGenAddressCallBack(
							new MyApplication.GenAddressCallBack() {
								@Override
								public void callback(boolean issuccess) {
									if (!issuccess) {
										MsgPromptToast.showNoIcontToast(
												context,
												4,
												"网速过慢，电视家下载失败");
									}
								}
							});
				}
				ApkDownBean bean2 = new ApkDownBean();
				bean2.setUrl("http://file.appstore.example/dl"
						+ ApkAddressManager.TVHOME);
				bean2.setApkname("电视家");
				bean2.setPackagename("com.elinkway.tvlive2");
				bean2.setIconurl(null);
				bean2.setIslocal(needDelete2);
				bean2.setContext(context);
				sendMsgClient("1801", client);
				DowningManager.getInstance().loadingAPP(bean2,
						new DowningApk.ShowInstallFinish() {

							@Override
							public void downingFinishing(boolean issuccess,
									String packagename) {
								if (issuccess) {
									UploadRealtimeData
											.getInstance(context)
											.realtimeMHCDown("TVHome");
								}
							}

							@Override
							public void installFinishing(boolean issuccess,
									String packagename) {
								openApp("com.elinkway.tvlive2");
								startTVHome(url);
							}
						}, 1);
				break;
			}
		};
	};

	/**
	 * 应用卸载成功提示
	 */

	private static Handler removehandler = new Handler() {
		public void dispatchMessage(Message msg) {
			MsgPromptToast.showNoIcontToast(context,
					6, "");
			sendMsgClient(
					"1806-" + msg.getData().getString("position"), client);
		};
	};

	/**
	 * 接受处理
	 */
	public static void talkingCliet(String source, Context contexts,
			final Socket clients, SocketServer.RemoteServer.ServerThread serverThread) {
		SocketMessage.context = contexts;
		SocketMessage.client = clients;
		if (empty(source)) {
			DebugUtil.Logd("数据为null,可能是丢包问题所致！");
		} else {
			int start = source.indexOf("{");
			int end = source.indexOf("}");
			if ((start != -1) && (end != -1)) {
				String json = source.subSequence(start, source.length())
						.toString();
				DebugUtil.Logd("客户端json数据格式:" + json);
				JSONObject js;
				try {
					js = new JSONObject(json);
					String action = js.getString("ACTION");
					if (DOWN_ACITON.equals(action)) {
						pushApp(js);
					} else if (OPEN_ACITON.equals(action)) {
						String packagename = js.getString("PACKAGENAME");
						boolean isOpen = openApp(packagename);
						if (isOpen) {
							sendMsgClient("1807", clients);
						} else {
							MsgPromptToast.showNoIcontToast(
									contexts,
									5, "");
						}
					} else if (REMOVE_ACTION.equals(action)) {
						removeApp(js);
					} else if (MANAGE_ACTION.equals(action)) {
						String myTVJson = showMyTVMsg.getMyTVJson(contexts);
						sendMsgClient(myTVJson, clients);
					} else if (CLEAR_ACTION.equals(action)) {
						onKeyClear();
					} else if (ALLAPP_ACTION.equals(action)) {
						saveIEMI(js);
						sendAllApp();
					} else if (TVMORE_ACTION.equals(action)) {
						IntentMore(js);
					} else if (TVHOME_ACTION.equals(action)) {
						IntentHome(js);
					} else if (CLOSE_ACTION.equals(action)) {
						serverThread.closeSingleThread();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DebugUtil.Logd("json格式解析错误！");
				}
			} else {
				DebugUtil.Logd("客户端json数据格式传送错误！");
			}
		}
	}

	public static boolean empty(String str) {
		if ((str != null) && (!"".equals(str))) {
			str = str.trim().toLowerCase();
			if ("null".equals(str) || "".equals(str)) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	// 回复在后台线程中按顺序写出（主线程不能访问网络）
	private static ExecutorService sender = Executors.newSingleThreadExecutor();

	static void sendMsgClient(final String msg, final Socket client) {
		sender.execute(new Runnable() {
			@Override
			public void run() {
		try {
			PrintWriter write = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(client.getOutputStream(), "GBK")),
					true);
			write.println(msg);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
			}
		});
	}

	private static void removeApp(JSONObject jsObject) {
		if (jsObject == null) {
			DebugUtil.Logd("pushApp解析数据错误！");
		} else {
			try {
				final String packagename = jsObject.getString("PACKAGENAME");
				final String position = jsObject.getString("POSITION");
				if (packagename != null) {
					new Thread() {
						@Override
						public void run() {
							if (SocketMessage.SmileUninstall(packagename) == 0) {
								android.os.Message msg = new android.os.Message();
								msg.what = 1;
								msg.getData().putString("position", position);
								removehandler.sendMessage(msg);
							} else {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_DELETE);
								intent.setData(Uri.parse("package:"
										+ packagename));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						}
					}.start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static void saveIEMI(JSONObject jsObject) {
		if (jsObject == null) {
			DebugUtil.Logd("pushApp解析数据错误！");
		} else {
			try {
				Long IEMI = Long.parseLong((String) jsObject.get("IEMI"));
				PerferencesUtil.getinstance(context).saveLong("iemi", IEMI);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 通过adb静默卸载应用
	 * 
	 * @param packageNmae
	 *            要卸载应用的包名
	 */
	public static int SmileUninstall(String packageNmae) {
		int result = 1;
		if (packageNmae == null) {
			return result;
		}
		packageNmae = packageNmae.trim();
		if (!packageNmae
				.matches("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)*")) {
			return result;
		}
		try {
			String cmd = "adb connect 127.0.0.1:5555";
			result = execCommend(cmd);
			if (result == 0) {
				cmd = "adb -s 127.0.0.1:5555 uninstall " + packageNmae;
				result = execCommend(cmd);
			}
		} catch (IOException e) {
			result = 1;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 执行命令
	 */
	public static int execCommend(String cmd) throws IOException {
		int i = 1;
		Runtime runtime = Runtime.getRuntime();
		Process proc = runtime.exec(cmd);
		InputStream inputstream = proc.getInputStream();
		InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
		BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
		StringBuffer sb = new StringBuffer();
		String line = null;
		while ((line = bufferedreader.readLine()) != null) {
			sb.append(line);
		}
		bufferedreader.close();
		inputstreamreader.close();
		inputstream.close();
		try {
			proc.waitFor();
			i = proc.exitValue();
		} catch (InterruptedException e) {
			DebugUtil.LogE(e.getMessage());
		}
		DebugUtil.Logd("aaa:" + i);
		proc.destroy();
		return i;
	}

	/**
	 * 开启应用方法
	 */
	public static boolean openApp(String packageNmae) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager
				.getLaunchIntentForPackage(packageNmae.trim());
		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} else {
			return false;
		}
	}

	private static void pushApp(JSONObject jsObject) {
		if (jsObject == null) {
			DebugUtil.Logd("pushApp解析数据错误！");
		} else {
			try {
				final String apkurl = jsObject.getString("APKURL");
				String apkname = jsObject.getString("APKNAME");
				final String position = jsObject.getString("POSITION");
				String iconurl = jsObject.getString("ICONURL");
				final String packagename = jsObject.getString("PACKAGENAME");
				String type = jsObject.getString("TYPE");
				if (DOWNGREAT.equals(type)) {
					UploadRealtimeMethod.saveDownGreat(jsObject, context);
				} else if (DOWNADT.equals(type)) {
					UploadRealtimeMethod.saveDownAdt(jsObject, context);
				} else if (DOWNADV.equals(type)) {
					UploadRealtimeMethod.saveDownAdv(jsObject, context);
				}
				ApkDownBean bean = new ApkDownBean();
				bean.setUrl("http://file.appstore.example/dl" + apkurl);
				bean.setApkname(apkname);
				bean.setPackagename(packagename);
				bean.setIconurl("http://file.appstore.example/dl" + iconurl);
				boolean needDelete = false;
				bean.setIslocal(needDelete);
				bean.setContext(context);
				DowningManager.getInstance().loadingAPP(bean,
						new DowningApk.ShowInstallFinish() {
							@Override
							public void installFinishing(boolean issuccess,
									String packagename) {
								String infor = "1805-" + position;
								if (issuccess) {
									infor = "1804-" + position;
								}
								sendMsgClient(infor, client);
							}

							@Override
							public void downingFinishing(boolean issuccess,
									String packagename) {
								if (issuccess) {
									sendMsgClient("1811", client);
								}
							}
						}, 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static void sendAllApp() {
		String json = new String(showMyTVApp.joinAllApksJson(context));
		// 发送所有应用程序
		sendMsgClient(json, client);
	}

	private static void onKeyClear() {
		OneKeyClear keyClear = OneKeyClear.getInstance();
		keyClear.clearSpace(context);
		sendMsgClient("1803", client);
	}

	private static void IntentMore(JSONObject jsObject) {
		PackageManager packageManager = context.getPackageManager();
		if (jsObject == null) {
			DebugUtil.Logd("pushApp解析数据错误！");
		} else {
			try {
				String url = jsObject.getString("URL");
				if (url == null) {
					DebugUtil.Logd("解析电视猫下载地址url失败！");
				} else {
					if (DowningApk.isInstall(context,
							"com.moretv.android")) {
						try {
							PackageInfo pInfo = packageManager.getPackageInfo(
									"com.moretv.android", 0);
							if (pInfo.versionCode >= 241) {
								startTVMore(url);
							} else {
								if (DowningApk.isSystemApp(context,
										"com.moretv.android")) {
									MsgPromptToast.showNoIcontToast(context,
											7, "");
								} else {
									android.os.Message msg = new android.os.Message();
									msg.getData().putString("url", url);
									msg.what = 1;
									handler.sendMessage(msg);
								}
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						android.os.Message msg = new android.os.Message();
						msg.getData().putString("url", url);
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static void IntentHome(JSONObject jsObject) {
		if (jsObject == null) {
			DebugUtil.Logd("pushApp解析数据错误！");
		} else {
			try {
				String url = jsObject.getString("URL");
				if (url == null) {
					DebugUtil.Logd("解析电视家下载地址url失败！");
				} else {
					if (DowningApk.isInstall(context,
							"com.elinkway.tvlive2")) {
						startTVHome(url);
					} else {
						android.os.Message msg = new android.os.Message();
						msg.getData().putString("url", url);
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static void startTVMore(String url) {
		Intent intent = new Intent();
		intent.setAction("moretv.action.external");
		Bundle bundle = new Bundle();
		bundle.putString("Data", url);
		bundle.putString("ReturnMode", "0");
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	/**
	 * 启动电视家
	 */
	static void startTVHome(String url) {
		Intent intentHome = new Intent("com.elinkway.tvlive2.playUrl");
		intentHome.setPackage("com.elinkway.tvlive2"); // 5.0起服务的Intent须指明应用
		intentHome.putExtra("channel_url", url);
		context.startService(intentHome);
	}

}
