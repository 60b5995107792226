/*
 * Builds the app's request URLs by appending a per-device code, vcode, to fixed base strings, and
 * keeps shared user state in public static fields. Every URL getter checks vcode and calls
 * getVcode when it is null, so the first call computes the code and later calls reuse it. getVcode
 * joins three parts with underscores: the space-free device model from getTVname, the HWaddr text
 * that getLocalIpAddress parses from a busybox ifconfig run through callCmd, and the ANDROID_ID
 * setting. putS and gets store and read boolean flags per integer id in a private preferences
 * file.
 */
package tv.priratix.app.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.obbemex.android.logsdk.TvLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class UserUtil {
	public static final String AwradCommit = "http://me.tvportal.example/?act=Index.Winrecord&giftid=";
	public static int isActivity = 0;
	public static String userId = "21";// 用户id
	/**
	 * Built once when the class loads from the initial userId, so it holds "&versionId=21";
	 * assigning userId later leaves this text unchanged.
	 */
	public static String versionId = "&versionId=" + userId;

	public static String chouJiangUrl = "http://me.tvportal.example/?act=Index.Winner&vcode=";// 获取抽奖结果接口

	public static String userIntegral = "";// 积分
	public static int userLottery = 0;// 抽奖次数
	public static String userIstrueUrl = "http://me.tvportal.example/?act=Index.lottery&vcode=";// 获取积分次数接口
	public static String turnImg;
	public static String turnbg;
	private static String userAgainUrl = "http://me.tvportal.example/?act=Index.postagain&vcode=";// 再次抽奖接口
	public static String userAwardUrl = "http://me.tvportal.example/?vcode=";// 提交数据接口
	private static String useroutUrl = "http://me.tvportal.example/?act=Index.outLogin&vcode=";// 退出
	private static String userUpUrl = "http://account.tvportal.example/?act=Account.LoginForm&origin=login&vcode=";// login
	private static String userUpUrlWeiXin = "http://account.tvportal.example/?act=Account.WxLoginInfo";// 微信登录
	private static String userUrlooding = "http://me.tvportal.example/?act=Index.Login&vcode=";// 登录
	private static String userSubmitReward = "http://m.tvportal.example/?act=Index.TvCourse&vcode=";// 奖励接口
	private static String userSubmitlooding = "http://me.tvportal.example/?act=Index.getbox&vcode=";// 登录获取
	/**
	 * Device code appended by the URL getters; it is null until getVcode first runs, then kept for
	 * the life of the process unless reassigned.
	 */
	public static String vcode = null;
	public static String userNameUrl = "http://me.tvportal.example/?vcode=";
	private static String userbox = "&box=";
	private static String userSignUrl = "http://me.tvportal.example/?act=Index.userSign&vcode=";
	public static String userName = null;
	public static String userYID = null;
	public static final String vcodeUrl = "&vcode=";

	private static String userDeletePackage = "http://me.tvportal.example/?act=Index.delApkbackups&vcode=";// 删除
	private static String userSetPackage = "http://me.tvportal.example/?act=Index.postApkbackups&vcode=";// 设置
	private static String userSetPackageR = "&appname=";// 备份
	public static String userGetPackage = "http://me.tvportal.example/?act=Index.getApkbackups&vcode=";// 还原
	public static String userApp = "http://list.tvportal.example/pandoraweb-openapi/getApkByPageName.do?packageNames=";// 应用市场

	private static String userAddPackage1 = "http://me.tvportal.example/?act=Index.addUserintegral&vcode=";// 增加用户积分
	private static String userAddPackage = "http://me.tvportal.example/?act=Index.addUserintegral&vcode=";// 增加用户积分

	private static String commentUrl = "http://me.tvportal.example/?act=Index.postComment&vcode=";// 应用评论
	private static String commentUrl2 = "http://me.tvportal.example/?act=Index.postComment&vcode=";

	public static String setComment2(Context context) {
		if (vcode == null) {
			getVcode(context);
		}
		return commentUrl2 + vcode;
	}

	public static String setComment3(Context context) {
		if (vcode == null) {
			getVcode(context);
		}
		// Returns only the device code, with no base URL, loading it first if needed.
		return vcode;
	}

	public static String setComment(Context context) {
		if (vcode == null) {
			getVcode(context);
		}
		return commentUrl + vcode;
	}

	public static final String commentQuerUrl = "http://me.tvportal.example/?act=Index.selDiscuss&appid=";// 查询评论
	public static final String commentCodeUrl = "http://m.tvportal.example/?act=Index.apkthread&uid=";// 点击应用之后的横幅连接

	public static String isComment = "http://me.tvportal.example/?act=Index.selComment&vcode=";// 查询用户评论

	public static String initScoreUrl = "http://me.tvportal.example/?act=Index.selScore&appid=";// 查询评分

	public static String getUserOutLooding(Context context) {
		if (vcode == null) {
			getVcode(context);
		}
		return useroutUrl + vcode;
	}

	public static String getUserAwardUrl(Context context) {
		if (vcode == null) {
			getVcode(context);
		}
		return userAwardUrl + vcode;
	}

	public static String getUserAgainUrl(Context context) {
		if (vcode == null) {
			getVcode(context);
		}
		return userAgainUrl + vcode;
	}

	public static String getUserSignUrl(Context context) {
		if (vcode == null) {
			getVcode(context);
		}
		return userSignUrl + vcode;
	}

	public static String addAppPackage(Context context) {
		if (vcode == null) {
			getVcode(context);
		}
		return userAddPackage + vcode;
	}

	public static String deleteAppPackage(Context context) {
		if (vcode == null) {
			getVcode(context);
		}
		// The result ends with the appname parameter and an empty value, so the caller appends the
		// app name: code X gives "...vcode=X&appname=".
		return userDeletePackage + vcode + userSetPackageR;
	}

	public static String setAppPackage(Context context) {
		if (vcode == null) {
			getVcode(context);
		}
		return userSetPackage + vcode + userSetPackageR;
	}

	public static String getAppPackage(Context context) {
		if (vcode == null) {
			getVcode(context);
		}
		return userGetPackage + vcode;
	}

	public static String getUserNameUrl(Context context) {
		if (vcode == null) {
			getVcode(context);
		}
		// The result ends with "&box=", so the caller appends the box value after the code.
		return userNameUrl + vcode + userbox;
	}

	public static String getUserTopic(Context context) {
		if (vcode == null) {
			getVcode(context);
		}
		return userUpUrl + vcode;
	}

	public static String getSubmitReward(Context context) {
		if (vcode == null) {
			getVcode(context);
		}
		return userSubmitReward + vcode;
	}

	public static String getUserLooding(Context context) {
		if (vcode == null) {
			getVcode(context);
		}
		return userUrlooding + vcode;
	}

	public static String getUserSubmitLooding(Context context) {
		if (vcode == null) {
			getVcode(context);
		}
		return userSubmitlooding + vcode;
	}

	/**
	 * 获取唯一标识：设备型号_MAC地址_ANDROID_ID
	 * 
	 * @return
	 */
	public static String getVcode(Context context) {
		// The code is computed only once, so later changes to the model, MAC text or ANDROID_ID
		// are not picked up.
		if (vcode == null) {
			String ANDROID_ID = Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			// For model "TV 100", MAC text "00:11:22:33:44:55" and ANDROID_ID "abc", this gives
			// "TV100_00:11:22:33:44:55_abc"; a null from getLocalIpAddress is concatenated as the
			// text "null".
			vcode = getTVname() + "_" + getLocalIpAddress() + "_" + ANDROID_ID;
		}
		return vcode;
	}

	public static String codes(String code) {
		// Removes every plain space but no other whitespace: "TV 100 A" becomes "TV100A".
		code = code.replace(" ", "");
		return code;
	}

	/**
	 * 获取设备型号（去掉空格）
	 * 
	 * @return
	 */
	public static String getTVname() {
		String dataBabe = "";
		// Any failure while reading or cleaning the model is logged, and the result stays the
		// empty string.
		try {
			dataBabe = Build.MODEL;
			dataBabe = codes(dataBabe);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			TvLogger.exception(e," 获取电视(盒子)名称");
		}
		return dataBabe;
	}

	/**
	 * 获取 MAC 地址
	 * 
	 * @return
	 */
	public static String getLocalIpAddress() {
		// Gets the first output line that mentions HWaddr; this is null when no line does and ""
		// when the command fails.
		String result = callCmd("busybox ifconfig", "HWaddr");

		if (result == null) {
			return null;
		}

		if (result.length() > 0 && result.contains("HWaddr") == true) {
			// Keeps the text after "HWaddr" minus the final character. For a line ending "HWaddr
			// 00:11:22:33:44:55 " with a trailing space, this yields " 00:11:22:33:44:55", which
			// is lowercased here and trimmed on return.
			String Mac = result.substring(result.indexOf("HWaddr") + 6, result.length() - 1);

			// If one character or less follows the marker, the whole line is kept as the result.
			if (Mac.length() > 1) {
				result = Mac.toLowerCase();
			}
		}

		return result.trim();
	}

	public static String callCmd(String cmd, String filter) {
		String result = "";
		String line = "";
		Process proc = null;
		BufferedReader br = null;
		try {
			proc = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			br = new BufferedReader(is);

			// Stops at the first line that contains the filter; earlier lines are only logged. If
			// the stream ends first, line is null and so is the result.
			while ((line = br.readLine()) != null && line.contains(filter) == false) {
				Log.i("test", "line: " + line);
			}

			result = line;
			Log.i("test", "result: " + result);
		} catch (Exception e) {
			e.printStackTrace();
			TvLogger.exception(e,"callCmd "+e.getMessage());
		} finally {
			// The reader is closed and the child process destroyed on every path, whether or not a
			// match was found.
			if (br != null) {
				try {
					br.close();
				} catch (Exception ignored) {
				}
			}
			if (proc != null) {
				proc.destroy();
			}
		}
		return result;
	}

	/**
	 * 按 id 保存布尔标记
	 */
	public static void putS(boolean istrue, Context context, int id) {
		SharedPreferences put = context.getSharedPreferences("istrueistrue", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = put.edit();
		// The id is stored under its decimal text as the key, so id 7 is stored under "7"; commit
		// writes synchronously before returning.
		e.putBoolean(id + "", istrue);
		e.commit();
	}

	public static boolean gets(Context context, int id) {
		SharedPreferences put = context.getSharedPreferences("istrueistrue", Context.MODE_PRIVATE);
		// Ids that were never stored read as false.
		boolean istrue = put.getBoolean(id + "", false);
		return istrue;
	}
}
