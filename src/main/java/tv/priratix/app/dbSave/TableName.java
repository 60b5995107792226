package tv.priratix.app.dbSave;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  表名注释
 */
@Target(ElementType.TYPE)   //接口、类、枚举、Annotation类型
@Retention(RetentionPolicy.RUNTIME)
public @interface TableName {
	/**
	 * 表名
	 */
	String value();
}
