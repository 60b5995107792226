/*
 * Names the database file, its version and the column names of the apps table. DAOImpl uses DBNAME
 * to build its file path and nameSpell for its search. The create and upgrade hooks do nothing, so
 * a database opened through this helper gets no tables. DAOImpl instead opens an existing file
 * directly by path.
 */
package tv.priratix.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 继承SQLiteOpenHelper
 */
public class DBHelper extends SQLiteOpenHelper {

	public static String DBNAME = "apps.db";
	private static int VERSION = 1;

	/******表的字段名***/
	/** 表名 **/
	public static final String TABLE_APKINFO_TABLENAME = "apps";
	/** 主键 **/
	public static final String TABLE_ID = "_id";
	/** 应用名称 **/
	public static final String TABLE_APPNAME = "appName";
	/** 应用ID **/
	public static final String TABLE_APPID = "appId";
	/** 应用包名 **/
	public static final String TABLE_PACKAGENAME = "packageName";
	/** 应用版本号 **/
	public static final String TABLE_VERSION = "version";
	/** 下载量 **/
	public static final String TABLE_APPDOWNLOADNUM = "appDownloadNum";
	/** 评分星级 **/
	public static final String TABLE_APPSTARNUM = "appStarNum";
	/** 评分分数 **/
	public static final String TABLE_APPSCORENUM = "appScoreNum";
	/** 头像地址 **/
	public static final String TABLE_LOGOPATH = "logoPath";
	/** 渠道id**/
	public static final String  TABLE_CHANNELID = "channelId";
	/** 应用名称的拼音的第一个字母 **/
	public static final String nameSpell = "nameSpell";

	public DBHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	/**
	 * Creates nothing, so the schema must already exist in the file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 当版本号升级的时候会调用该方法
	}

}
