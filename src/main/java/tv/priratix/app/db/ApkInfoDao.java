package tv.priratix.app.db;

import tv.priratix.app.entity.TabBean;

/**
 * 继承数据库接口
 */
public interface ApkInfoDao extends DAOvideo<TabBean.AppInfos>{

}
