/*
 * Concrete DAO for Apk; fixing the type argument here is what lets DAOImpl.getInstance find Apk by
 * reflection.
 */
package tv.priratix.app.dbSave;

import android.content.Context;

import tv.priratix.app.config.Apk;

/**
 * 需要说明的是:insert默认是往daoImpl里面对应的表插入的, 建的表是由DAOimlp里面的getTableName()的返回值来决定的,
 */
public class ApkInfoDaoImpl extends DAOImpl<Apk> implements ApkInfoDao {
	public ApkInfoDaoImpl(Context context) {
		super(context);
	}

}
