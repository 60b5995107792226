package tv.priratix.app.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson 解析与生成 JSON。
 */
public class GsonUtil {

	private static Gson gson = new Gson();

	/**
	 * 解析JSON数组为List
	 * 
	 * @param json
	 * @param type
	 *            例如 new TypeToken&lt;List&lt;ToolsBean&gt;&gt;(){}.getType()
	 * @return an ArrayList of the type's element class
	 */
	public static List<?> json2List(String json, Type type) {
		return gson.fromJson(json, type);
	}

	/**
	 * 解析JSON对象
	 */
	public static <T> T json2Object(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * 对象转换为JSON串（所有非transient字段）
	 */
	public static String objectToJson2(Object obj) {
		return gson.toJson(obj);
	}
}
