/*
 * Generic reflection-based SQLite access: a subclass fixes T, getInstance builds blank T objects
 * from that type argument, and T's @TableName names the table for every call. Reads turn each
 * cursor row into a T through fillInstance, which copies columns into @Column fields; writes go
 * the other way through fillContentValues. One writable database, opened in the constructor,
 * serves all calls until close. Exceptions inside queries and field copies are swallowed, so
 * callers get partial or empty lists, or null.
 */
package tv.priratix.app.dbSave;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import tv.priratix.app.db.ID;

public class DAOImpl<T> implements DAOvideo<T> {
	private static final String TAG = "DAOImplLive";
	protected Context context;
	protected DBHelper dbHelper;
	protected SQLiteDatabase database;

	/**
	 * Each instance owns its own helper and open connection.
	 */
	public DAOImpl(Context context) {
		this.context = context;
		dbHelper = new DBHelper(context);
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Matches the text column id, not the autoincrement _id that update and getById use; returns
	 * the number of rows removed.
	 */
	@Override
	public int delete(Serializable id) {
		int rowsAffacted = database.delete(getTableName(), "id=?", new String[] {id.toString()});
		return rowsAffacted;
	}

	public List<T> findPart(String sql,String selectionArgs[]) {
		Cursor cursor = null;
		List<T> result = new ArrayList<T>();
		try {
			cursor = database.rawQuery(sql, selectionArgs);// 根据sql语句查询
			while (cursor.moveToNext()) {
				T obj = getInstance();
				fillInstance(cursor, obj);
				result.add(obj);
			}
		} catch (Exception e) {
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	/**
	 * Returns every row whose id column equals the argument, duplicates included.
	 */
	@Override
	public List<T> findPart(String selectionArgs) {
		Cursor cursor = null;
		List<T> result = new ArrayList<T>();
		try {
			cursor = database.query(getTableName(), null, "id=?", new String[] { selectionArgs }, null,	null, null);
			while (cursor.moveToNext()) {
				T obj = getInstance();
				fillInstance(cursor, obj);
				result.add(obj);
			}
		} catch (Exception e) {
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	@Override
	public List<T> findAll() {
		Cursor cursor = null;
		List<T> result = new ArrayList<T>();
		try {
			cursor = database.query(getTableName(), null, null, null, null, null, null);// 对数据库进行查询
			while (cursor.moveToNext()) {
				T obj = getInstance();
				fillInstance(cursor, obj);
				result.add(obj);
			}
		} catch (Exception e) {
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Sees only fields declared on T itself, not inherited ones. The type is chosen by simple
	 * name: String, int/Integer and long/Long are filled, other types are left untouched. A column
	 * absent from the cursor gives index -1, and any exception while reading it is caught for that
	 * field alone.
	 */
	private void fillInstance(Cursor cursor, T obj) {
		Field[] fields = obj.getClass().getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);// 暂时取消java语言的访问检查
			Column col = field.getAnnotation(Column.class);
			if (col != null) {
				String colName = col.value();
				int colIndex = cursor.getColumnIndex(colName);// 由列名得到列号
				try {
					Class<?> type = field.getType();
					String typeName = type.getSimpleName();
					if ("String".equals(typeName)) {
						field.set(obj, cursor.getString(colIndex));
					}
					if ("int".equals(typeName) || "Integer".equals(typeName)) {
						field.set(obj, cursor.getInt(colIndex));
					}
					if ("long".equals(typeName) || "Long".equals(typeName)) {
						field.set(obj, cursor.getLong(colIndex));
					}
				} catch (Exception e) {
					
				}
			}
		}

	}

	/**
	 * Returns the new row id, or -1 if SQLite rejects the row.
	 */
	@Override
	public long insert(T t) {
		ContentValues conValues = new ContentValues();// 需要插入到数据库表的数据集合
		fillContentValues(t, conValues);
		long insertRow = database.insert(getTableName(), null, conValues);// 插入数据
		return insertRow;
		
	}

	private void fillContentValues(T t, ContentValues conValues) {
		Field[] fields = t.getClass().getDeclaredFields();// 利用反射获得属性的名字、值、注解内容
		for (Field field : fields) {
			field.setAccessible(true);
			Column col = field.getAnnotation(Column.class);
			if (col != null) {
				String colName = col.value();
				String colValue = "";
				ID id = field.getAnnotation(ID.class);
				if (id != null) {
					if (!id.autoincrement()) {
						try {
							colValue = field.get(t).toString();
						} catch (Exception e) {
						}
						conValues.put(colName, colValue);
					}
				} else {
					try {
						colValue = field.get(t).toString();
						conValues.put(colName, colValue);
					} catch (Exception e) {
					
					}
				}
			}
		}
		
	}

	/**
	 * fillContentValues also puts any non-autoincrement id column, so that column is rewritten
	 * too.
	 */
	@Override
	public int update(T t) {
		ContentValues contentValues = new ContentValues();// 需要插入到数据库表的数据集合
		fillContentValues(t, contentValues);
		// Matches _id using the first ID-annotated field's value. Returns the number of rows
		// updated.
		return database.update(getTableName(), contentValues, "_id=?",new String[] { getIDValue(t) });
	}

	private String getIDValue(T t) {
		Field[] fields = t.getClass().getDeclaredFields();// 利用反射获得属性的名字、值、注解内容
		for (Field field : fields) {
			field.setAccessible(true);
			ID id = field.getAnnotation(ID.class);
			if (id != null) {
				try {
					return field.get(t).toString();
				} catch (Exception e) {

				}
			}
		}
		return null;
	}

	private String getTableName() {
		T t = getInstance();
		TableName table = t.getClass().getAnnotation(TableName.class);
		return table != null ? table.value() : ""; // 用三目运算选择性返回表名
	}

	/**
	 * 返回一个泛型类的实例
	 */
	@SuppressWarnings("unchecked")
	@Override
	public T getInstance() {
		// For ApkInfoDaoImpl the generic superclass is DAOImpl<Apk>, so argument 0 is Apk. A
		// DAOImpl created directly has a non-parameterized superclass and gets null, as does a T
		// without an accessible no-argument constructor.
		Class<? extends Object> cls = super.getClass();// 获得父类信息
		Type type = cls.getGenericSuperclass();
		if (type != null && type instanceof ParameterizedType) {
			Class<T> t = (Class<T>) ((ParameterizedType) type)
					.getActualTypeArguments()[0];
			try {
				return t.newInstance();
			} catch (Exception e) {
				
			}
		}
		return null;
	}

	@Override
	public SQLiteDatabase getDb() {
		return database;
	}

	/**
	 * 根据id获取一行数据库记录 
	 *
	 * @param id
	 * @return
	 */
	@Override
	public T getById(Serializable id) {
		Cursor cursor = null;
		List<T> result = new ArrayList<T>();
		try {
			cursor = database.query(getTableName(), null, "_id=?",new String[] {"" + id }, null, null, null);
			while (cursor.moveToNext()) {
				T obj = getInstance();
				fillInstance(cursor, obj);
				result.add(obj);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Only the first matching row is returned; null when none match or the query failed.
		return result.size() > 0 ? result.get(0) : null;
	}

	@Override
	public void deleteALL() {
		// Removes every row but keeps the table and SQLite's autoincrement sequence for _id.
		database.execSQL("DELETE FROM "+getTableName() , new String[] { });
	}

	/**
	 * After this any further call on this object fails on the closed database.
	 */
	@Override
	public void close() {
		dbHelper.close();
		database.close();
	}
}
