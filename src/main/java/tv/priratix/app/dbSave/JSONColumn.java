package tv.priratix.app.dbSave;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库与JSON字段备注方法
 * 用于在将数据存储到数据库却由于数据库字段名限制，需要在字段前备注JSON解析后的字段名
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JSONColumn {
}
