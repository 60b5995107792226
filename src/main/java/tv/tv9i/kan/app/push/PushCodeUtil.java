package tv.tv9i.kan.app.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 本机推送码：第一次生成6位随机数并保存，以后一直使用保存的推送码
 */
public class PushCodeUtil {
	public static String code = "";

	public static String getLocalCode(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("kanpush", Context.MODE_PRIVATE);
		code = preferences.getString("code", "");
		if (code.length() != 6) {
			Random random = new SecureRandom();
			code = "";
			for (int i = 0; i < 6; i++) {
				code = code + random.nextInt(10);
			}
			preferences.edit().putString("code", code).commit();
		}
		return code;
	}
}
