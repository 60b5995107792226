package tv.priratix.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

/**
 * 外部存储上的目录
 */
public class FileUtils {

	/**
	 * 本地搜索库（表 apps）的文件名，放在 getDbUrl() 下
	 */
	public static String dbname = "appsearch.db";

	/**
	 * APK 下载目录
	 */
	public static String FILE_DOWNLOAD = Environment.getExternalStorageDirectory() + File.separator + "download/";

	/**
	 * 数据库目录，以 "/" 结尾
	 */
	public static String getDbUrl() {
		return Environment.getExternalStorageDirectory() + File.separator + "priratix/";
	}

	/**
	 * 旧版界面的背景图片（保存在 getDbUrl() 下的 bg）
	 * 
	 * @return 没有保存时为 null，界面改用网络上的 Constants.bgpic
	 */
	public static Bitmap getFile() {
		File file = new File(getDbUrl(), "bg");
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
