/*
 * Creates and opens the local SQLite file appDB.db at schema version 1, holding one table,
 * appInfoDB, whose column names are the public constants here. DAOImpl reads and writes these
 * columns through the names in an entity's @Column annotations, so those names must match the
 * constants.
 */
package tv.priratix.app.dbSave;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static String DBNAME = "appDB.db";
	private static int VERSION = 1;
	/**
	 * Autoincrement primary key, matched by DAOImpl.update and getById.
	 */
	public static final String TABLE_ID = "_id";

	public static final String TABLE_APKINFO_TABLENAME = "appInfoDB";//APK
	public static final String TABLE_VIDEO_LINK_UID = "uId";

	public static final String TABLE_VIDEO_ITEM_UUID = "uuid";
	public static final String TABLE_VIDEO_ITEM_PKGNAME = "pkgName";
	public static final String TABLE_VIDEO_ITEM_VERSIONCODE = "versionCode"; //String
	public static final String TABLE_VIDEO_ITEM_VERSINNAME = "versionName";
	public static final String TABLE_VIDEO_ITEM_APKSIZE = "apksize";
	public static final String TABLE_VIDEO_ITEM_NAME = "name"; //String
	public static final String TABLE_VIDEO_ITEM_APKNAME = "apkName";
	public static final String TABLE_VIDEO_ITEM_APKURL = "apkUrl";
	public static final String TABLE_VIDEO_ITEM_APKICONURL = "apkIconURL";
	public static final String TABLE_VIDEO_ITEM_IMAGEURL = "imageUrl";
	public static final String TABLE_VIDEO_ITEM_CREATETIME = "createTime";
	public static final String TABLE_VIDEO_ITEM_LASTUPDATETIME = "lastUpdateTime";
	public static final String TABLE_VIDEO_ITEM_DOWNLOADEDTIMES = "downloadedTimes";//Integer
	public static final String TABLE_VIDEO_ITEM_APKCATEGORYNAME = "apkCategoryName";
	public static final String TABLE_VIDEO_ITEM_UPDATETIP = "updateTip";
	public static final String TABLE_VIDEO_ITEM_DEVID = "devId";
	/**
	 * Text column id, separate from the key _id; DAOImpl.delete and findPart(String) match this
	 * one.
	 */
	public static final String TABLE_VIDEO_ITEM_ID = "id";
	public static final String TABLE_VIDEO_ITEM_PRESENTATION = "presentation";

	public DBHelper(Context context) {
		super(context, DBNAME, null, VERSION);
		
	}

	/**
	 * SQLiteOpenHelper runs onCreate only when appDB.db does not exist yet, so edits to this
	 * statement reach fresh installs only.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// Besides the constants' columns, the table gets a string column named after the table
		// itself. SQLite gives the declared types string and long NUMERIC affinity, integer
		// INTEGER and text TEXT, so number-like text written to a string column is stored as a
		// number.
		String SQL_TABLE_APKINFO_CREATE = "create table "
				+ TABLE_APKINFO_TABLENAME + "(" + TABLE_ID
				+ " integer primary key autoincrement,"
				+ TABLE_APKINFO_TABLENAME
				+ " string,"
				+ TABLE_VIDEO_LINK_UID
				+ " integer ,"
				+ TABLE_VIDEO_ITEM_UUID
				+ " string ,"
				+ TABLE_VIDEO_ITEM_PKGNAME
				+ " string ,"
				+ TABLE_VIDEO_ITEM_VERSIONCODE
				+ " text ,"
				+ TABLE_VIDEO_ITEM_VERSINNAME
				+ " text ,"
				+ TABLE_VIDEO_ITEM_APKSIZE
				+ " long ,"
				+ TABLE_VIDEO_ITEM_NAME
				+ " string ,"
				+ TABLE_VIDEO_ITEM_APKNAME
				+ " string ,"
				+ TABLE_VIDEO_ITEM_APKURL
				+ " string ,"
				+ TABLE_VIDEO_ITEM_APKICONURL
				+ " string ,"
				+ TABLE_VIDEO_ITEM_IMAGEURL
				+ " string ,"
				+ TABLE_VIDEO_ITEM_CREATETIME
				+ " long ,"
				+ TABLE_VIDEO_ITEM_LASTUPDATETIME
				+ " long ,"
				+ TABLE_VIDEO_ITEM_DOWNLOADEDTIMES
				+ " integer ,"
				+ TABLE_VIDEO_ITEM_APKCATEGORYNAME + " string ,"
				+ TABLE_VIDEO_ITEM_UPDATETIP + " string ,"
				+ TABLE_VIDEO_ITEM_DEVID + " string ,"
				+ TABLE_VIDEO_ITEM_ID + " string ,"
				+ TABLE_VIDEO_ITEM_PRESENTATION + " string"
				+ ")";
		sqLiteDatabase.execSQL(SQL_TABLE_APKINFO_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
			int newVersion) {
	}
}
