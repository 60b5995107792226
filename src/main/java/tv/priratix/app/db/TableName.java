package tv.priratix.app.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *注解的类在运行的时候可以通过反射获得TableName这个字段
 */
@Retention(RetentionPolicy.RUNTIME)//运行时获取
@Target(ElementType.TYPE)//目标为类，接口，注解或者枚举，只要不是字段的方法之类
public @interface TableName {
	/**
	 * 表的名字
	 */
	String value();
}
