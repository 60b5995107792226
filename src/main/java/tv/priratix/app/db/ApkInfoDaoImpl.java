/*
 * Fixes the type argument that DAOImpl reads back by reflection to pick its entity class.
 */
package tv.priratix.app.db;

import android.content.Context;

import tv.priratix.app.entity.TabBean;

/**
 * 继承数据库操作类
 */
public class ApkInfoDaoImpl extends DAOImpl<TabBean.AppInfos> implements ApkInfoDao{

	public ApkInfoDaoImpl(Context context) {
		super(context);
	}

}
