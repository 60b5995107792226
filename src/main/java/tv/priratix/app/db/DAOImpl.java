/*
 * Maps annotated entity objects to rows of an SQLite file by reflection. The constructor picks a
 * directory: external storage if it is mounted with more than 10 MB free, otherwise an internal
 * path. It opens the database only if the file already exists there; otherwise database stays
 * null. The entity type comes from the subclass's generic superclass, the table from @TableName
 * and the columns from @Column fields, while @ID marks the key used by update. Each query builds
 * one fresh instance per cursor row and fills it through fillInstance.
 */
package tv.priratix.app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.StatFs;

import com.obbemex.android.logsdk.TvLogger;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作封装类
 * 
 */
@SuppressLint("SdCardPath")
public class DAOImpl<T> implements DAOvideo<T> {
	private static final String TAG = "DAOImpl";
	protected Context context;
	/**
	 * Default location on external storage; the constructor may replace it with the internal path
	 * before the file name is appended.
	 */
	private String DB_PATH = Environment.getExternalStorageDirectory().toString() + "/priratix/";
	protected SQLiteDatabase database;
	private File file;

	public DAOImpl(Context context) {
		this.context = context;

		// getpath is false when storage is not mounted or has 10 MB or less free, so 8 MB free
		// switches to the internal path.
		if (!getpath()) {
			setPath();
		}
		String myPath = DB_PATH + DBHelper.DBNAME;
		file = new File(myPath);
		// Only an existing file is opened and none is created here, so database stays null when
		// the file is absent.
		if (file.exists()) {
			// 打开数据库
			database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}

	}

	/**
	 * Matches on the appId column, not the _id column used by update and getById, and returns the
	 * number of rows removed.
	 */
	public int delete(Serializable id) {
		String whereClause = "appId" + "=?";
		String[] whereArgs = { id.toString() };
		int delete = database.delete(this.getTableName(), whereClause, whereArgs);
		return delete;

	}

	@Override
	public List<T> findPart(String sql, String[] selectionArgs) {
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			// Runs the caller's SQL as given, so the selected column names must match the entity's
			// @Column values for fields to be filled.
			cursor = database.rawQuery(sql, selectionArgs);
			// 获取结果集
			while (cursor.moveToNext()) {
				// 获得一个实例对象
				T t = getInstance();
				fillInstance(cursor, t);
				result.add(t);
			}

		} catch (Exception e) {
			TvLogger.exception(e, TAG + " findPart" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	@Override
	public List<T> findPart(String s) {
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			// Substring match on nameSpell: s is wrapped in %, so "ab" matches "xaby", and any %
			// or _ inside s also acts as a wildcard.
			cursor = database.query(this.getTableName(), null, DBHelper.nameSpell + " like ?", new String[] { "%" + s + "%" }, null, null, null);
			// 获取结果集
			while (cursor.moveToNext()) {
				// 获得一个实例对象
				T t = getInstance();
				fillInstance(cursor, t);
				result.add(t);
			}

		} catch (Exception e) {
			TvLogger.exception(e, TAG + " findPart" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public List<T> findAll() {
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			// Selects every column of every row, with no ordering.
			cursor = database.query(this.getTableName(), null, null, null, null, null, null);
			// 获取结果集
			while (cursor.moveToNext()) {
				// 获得一个实例对象
				T t = getInstance();
				fillInstance(cursor, t);
				result.add(t);
			}

		} catch (Exception e) {
			TvLogger.exception(e, TAG + " findAll" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 
	 * @param cursor
	 *            数据结果集
	 * @param t
	 *            之前获得的实例对象
	 */
	private void fillInstance(Cursor cursor, T t) {
		// 获取T的类模板
		Class<? extends Object> class1 = t.getClass();
		// Only fields declared on the entity class itself are scanned, so inherited fields are
		// never mapped.
		Field[] declaredFields = class1.getDeclaredFields();
		for (Field field : declaredFields) {
			// 设置访问权限为true，访问实体类的私有属性
			field.setAccessible(true);
			// 读取字段上的注解
			Column column = field.getAnnotation(Column.class);
			if (column != null) {
				// 字段名
				String key = column.value();

				// getColumnIndex gives -1 for a column absent from the cursor; the read then
				// throws and is logged, leaving the field at its default.
				Integer index = cursor.getColumnIndex(key);
				try {

					// Only String, int/Integer and long/Long fields are filled; fields of other
					// types are skipped silently.
					Class<?> type = field.getType();
					String simpleName = type.getSimpleName();
					// 判断字段的类型
					if ("String".equals(simpleName)) {
						field.set(t, cursor.getString(index));
					}
					if ("int".equals(simpleName) || "Integer".equals(simpleName)) {
						field.set(t, cursor.getInt(index));
					}
					if ("long".equals(simpleName) || "Long".equals(simpleName)) {
						field.set(t, cursor.getLong(index));
					}
				} catch (Exception e) {
					TvLogger.exception(e, TAG + " fillInstance" + e.getMessage());
				}
			}

		}

	}

	/**
	 * 插入数据
	 */
	public long insert(T t) {
		// Returns the new row id, or -1 when SQLite rejects the insert.
		ContentValues contentValues = new ContentValues();
		fillContentValues(t, contentValues);
		long insert = database.insert(this.getTableName(), null, contentValues);
		return insert;
	}

	/**
	 * 将T的实例里面封装的信息传递ContentValues
	 * 
	 * @param t
	 * @param cv
	 */
	private void fillContentValues(T t, ContentValues cv) {
		// 字节码对象
		Class<?> class1 = t.getClass();
		// 获得T的所有字段
		Field[] declaredFields = class1.getDeclaredFields();
		for (Field field : declaredFields) {
			// 设置访问权限
			field.setAccessible(true);

			Column column = field.getAnnotation(Column.class);
			// str is reset for each field. A non-auto @ID field whose value is null or unreadable
			// is still written, as empty text.
			String str = "";
			if (column != null) {
				// 字段名
				String key = column.value();

				ID id = field.getAnnotation(ID.class);
				if (id != null) {
					// Auto-increment keys are left out so SQLite assigns them; other keys are put
					// as their toString() text.
					if (!id.autoincrement()) {
						try {
							// 将获取到的值转为String
							str = field.get(t).toString();
						} catch (Exception e) {
							TvLogger.exception(e, "将T的实例里面封装的信息传递ContentValues");
						}
						cv.put(key, str);
					}
				} else {
					try {
						// A null field throws here and is logged, so that column is left out of
						// the values rather than written as empty text.
						str = field.get(t).toString();
						cv.put(key, str);
					} catch (Exception e) {
						TvLogger.exception(e, "将T的实例里面封装的信息传递ContentValues");
					}
				}

			}
		}

	}

	/**
	 * 更新数据
	 */
	public int update(T t) {
		ContentValues cv = new ContentValues();
		fillContentValues(t, cv);
		// Matches _id against the first @ID field's value, while fillContentValues writes every
		// mapped column, including a non-auto key.
		String whereClause = "_id" + "=?";
		String[] whereArgs = { this.getIDValue(t) };
		return database.update(this.getTableName(), cv, whereClause, whereArgs);
	}

	/**
	 * 获取到实体当中封装的主键信息
	 * 
	 * @param t
	 * @return
	 */
	private String getIDValue(T t) {
		// 字节码对象
		Class<?> class1 = t.getClass();
		// 获得T的所有字段
		Field[] declaredFields = class1.getDeclaredFields();
		// Returns the first @ID field's text. A failed read is logged and the scan continues, so
		// the result is null if no field qualifies.
		for (Field field : declaredFields) {
			// 设置访问权限
			field.setAccessible(true);

			ID id = field.getAnnotation(ID.class);
			if (id != null) {
				try {
					return field.get(t).toString();
				} catch (Exception e) {
					TvLogger.exception(e, "获取到实体当中封装的主键信息");
				}
			}

		}

		return null;

	}

	/**
	 * 获得表名
	 * 
	 * @return f
	 */
	private String getTableName() {
		// 获得一个实例
		T t = getInstance();
		// 获得T的字节码对象
		Class<?> class1 = t.getClass();
		// 获得注解
		TableName annotation = class1.getAnnotation(TableName.class);
		// A fresh entity is built on every call to read the class annotation; without @TableName
		// the name is empty.
		if (annotation != null) {
			return annotation.value();
		}
		return "";
	}

	/**
	 * 获取到T的实例
	 * 
	 * @return t
	 */
	public T getInstance() {

		// 获得当前类的类模板
		Class<?> clazz = this.getClass();
		// 得到带有泛型的父类类模板
		Type genericSuperclass = clazz.getGenericSuperclass();
		// 参数化类型(泛型)
		if (genericSuperclass != null && genericSuperclass instanceof ParameterizedType) {
			// Works only when this object's class directly extends DAOImpl with a concrete type,
			// as ApkInfoDaoImpl does with TabBean.AppInfos; a plain DAOImpl has no parameterized
			// superclass and gets null.
			ParameterizedType parameterizedType = (ParameterizedType) genericSuperclass;
			// 获得泛型中的实际类型
			Type[] types = parameterizedType.getActualTypeArguments();
			// 获取到第一个字节码对象
			Class<?> t = (Class<?>) types[0];
			// The entity needs a no-argument constructor that reflection can call; otherwise the
			// error is logged and null is returned.
			try {
				// 实例化
				return (T) t.newInstance();
			} catch (Exception e) {
				TvLogger.exception(e, "获取到T的实例");
			}
		}
		return null;

	}

	@Override
	public SQLiteDatabase getDb() {
		return database;
	}

	@Override
	public T getById(Serializable id) {
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			// Looks up the _id column; id + "" turns a null id into the text "null".
			cursor = database.query(this.getTableName(), null, "_id" + "=?", new String[] { id + "" }, null, null, null);
			// 获取结果集
			while (cursor.moveToNext()) {
				// 获得一个实例对象
				T t = getInstance();
				fillInstance(cursor, t);
				result.add(t);
			}

		} catch (Exception e) {
			TvLogger.exception(e, "DAOImpl getById" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Only the first matching row is returned, and null when there are none.
		return result.size() > 0 ? result.get(0) : null;
	}

	/**
	 * Removes every row while the table itself stays.
	 */
	@Override
	public void deleteALL() {
		// 删除表
		database.execSQL("DELETE FROM " + this.getTableName(), new String[] {});
	}

	@Override
	public void close() {
		// The handle is not reopened afterwards, so every later call on this object uses a closed
		// database.
		database.close();
	}

	/**
	 * 设置下载本地的路径
	 */
	private void setPath() {
		// Fixed internal directory used when external storage is unmounted or too full.
		DB_PATH = "/data/data/tv.priratix.app/priratix/";
	}

	/**
	 * 判断是否有SD卡
	 * @return
	 */
	public boolean getpath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {

			double sdCardEnableSize = getSDCardEnableSize();

			// The threshold is in whole megabytes, matching what getSDCardEnableSize returns.
			if (sdCardEnableSize <= 10) {
				sdCardExist = false;
			}
		}
		return sdCardExist;
	}

	/**取得SDCard剩余空间*/ 
	public double getSDCardEnableSize() {    
	    File path = Environment.getExternalStorageDirectory();
	    StatFs stat = new StatFs(path.getPath());   
	    long blockSize = stat.getBlockSize( );   
	    long availableBlocks = stat.getAvailableBlocks();   
	    // Integer division truncates, so 15,728,640 free bytes give 15 MB; the value becomes a
	    // double only on return.
	    long nSDFreeSize=(availableBlocks * blockSize)/1024/1024 ;
	    return nSDFreeSize;
	}
}
