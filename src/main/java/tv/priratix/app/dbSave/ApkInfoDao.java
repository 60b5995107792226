/*
 * Typed DAO contract for Apk records, adding nothing to DAOvideo.
 */
package tv.priratix.app.dbSave;

import tv.priratix.app.config.Apk;

public interface ApkInfoDao extends DAOvideo<Apk>{
	 
}
