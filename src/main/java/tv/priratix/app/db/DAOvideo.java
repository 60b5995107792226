package tv.priratix.app.db;

import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.List;

/**
 * 设计一个整体数据库的接口
 * 
 * @param <T>
 */
public interface DAOvideo<T> {
	/**
	 *
	 * 根据应用id删除数据
	 * @param id
	 * @return 删除的行数
	 */
	public int delete(Serializable id);

	/**
	 *
	 * 根据条件查询关键字
	 * @param sql
	 * @return
	 */
	public List<T> findPart(String sql, String[] trim);

	/**
	 *根据关键字查询是否有符合关键字的组
	 * @param trim
	 * @return 
	 */
	public List<T> findPart(String Trim);

	/**
	 * 获取表中所有实体对象集合
	 * @return
	 */
	public List<T> findAll();

	/**
	 * 添加信息
	 * @param t
	 * @return
	 */
	public long insert(T t);

	/**
	 * 更新或者将被修改过后的信息添加到数据库
	 * @param t
	 * @return
	 */
	public int update(T t);

	/**
	 * 获取到T的实例
	 * @return
	 */
	public T getInstance();

	/**
	 * getdb
	 * @return
	 */
	public SQLiteDatabase getDb();

	/**
	 * 根据主键获取数据
	 * @param id  主键
	 * @return
	 */
	public T getById(Serializable id);

	/**
	 * 删除指定表里面所有内容
	 */
	public void deleteALL();

	/**关闭连接*/
	public void close();
}
