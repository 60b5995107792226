package com.obbemex.android.logsdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson helpers for the upload reply and other JSON text.
 */
public class JsonUtil {

	/**
	 * 转换为JSON串，不转义HTML字符
	 * 
	 * @param obj
	 * @return JSON串
	 */
	 
	public static String toJsone(Object obj) {
		GsonBuilder gb = new GsonBuilder();
		gb.disableHtmlEscaping();
		Gson gson = gb.create();
		return gson.toJson(obj);
	}


	/**
	 * @param gsonStr
	 * @param type
	 *            解析的格式。例如：Type type = new
	 *            TypeToken<Map<String,Object>>(){}.getType();
	 * @return 解析后的数据
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getMapForJson(String gsonStr, Type type) {

		Gson gson = new Gson();
		// A JsonSyntaxException propagates from here, unlike in jsonList.
		return (T) gson.fromJson(gsonStr, type);

	}

	/**
	 * 解析JSON串为List数组
	 * 
	 * @param jsonStr
	 * @param type
	 * @return 解析失败时返回null
	 */
	public static List<?> jsonList(String jsonStr, Type type) {
		Gson gson = new Gson();
		List<?> t = null;
		// Malformed JSON yields null; other exceptions still propagate.
		try {
			t = gson.fromJson(jsonStr, type);
		} catch (JsonSyntaxException e) {

		}
		return t;
	}
}
