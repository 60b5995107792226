package tv.priratix.app.dbSave;

import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.List;

/**
 * DAOImpl's delete and findPart use the id column, while getById and update use the _id key.
 */
public interface DAOvideo<T> {

	/**
	 * 删除数据
	 * 
	 * @param id
	 * @return
	 */
	int delete(Serializable id);

	/**
	 * 根据id字段的值查询出一个集合
	 * 
	 * @param selectionArgs
	 * @return
	 */
	List<T> findPart(String selectionArgs);

	/**
	 * 查询所有
	 * 
	 * @return
	 */
	List<T> findAll();

	/**
	 * 插入
	 * 
	 * @param t
	 * @return
	 */
	long insert(T t);

	/**
	 * 更新代码
	 * 
	 * @param t
	 * @return
	 */
	int update(T t);

	/**
	 * 根据id获取一条记录
	 * 
	 * @param id
	 * @return
	 */
	T getById(Serializable id);
    /**
     * 返回泛型参数的实例
     *
     * @return
     */
    T getInstance();
	/**
	 * 返回数据库
	 * 
	 * @return
	 */
	SQLiteDatabase getDb();

	/**
	 * 删除所有记录
	 * 
	 *  void
	 */
	void deleteALL();

	/**
	 * 关闭连接
	 * 
	 *  void
	 */
	void close();
}
