package tv.priratix.app.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解的类在运行的时候可以通过反射获得ID这个字段
 */

@Retention(RetentionPolicy.RUNTIME)//运行时获取
@Target(ElementType.FIELD)//目标为变量值
public @interface ID {
	/**
	 * 是否自增长
	 */
	boolean autoincrement();
}
