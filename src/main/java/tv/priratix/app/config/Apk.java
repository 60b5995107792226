package tv.priratix.app.config;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import tv.priratix.app.dbSave.Column;
import tv.priratix.app.dbSave.DBHelper;
import tv.priratix.app.dbSave.TableName;

/**
 * 应用信息（升级下载统计使用的字段；旧版界面的应用列表，按列缓存在 dbSave 的 appInfoDB 表中）
 */
@TableName(DBHelper.TABLE_APKINFO_TABLENAME)
public class Apk implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose @Column(DBHelper.TABLE_VIDEO_LINK_UID) public Integer uId;
	@Expose @Column(DBHelper.TABLE_VIDEO_ITEM_APKNAME) public String apkName;
	@Expose @Column(DBHelper.TABLE_VIDEO_ITEM_VERSINNAME) public String versionName;
	@Expose @Column(DBHelper.TABLE_VIDEO_ITEM_PKGNAME) public String pkgName;
	@Expose @Column(DBHelper.TABLE_VIDEO_ITEM_NAME) public String name;
	@Expose @Column(DBHelper.TABLE_VIDEO_ITEM_APKSIZE) public Long apksize;
	@Expose @Column(DBHelper.TABLE_VIDEO_ITEM_APKURL) public String apkUrl;
	@Expose @Column(DBHelper.TABLE_VIDEO_ITEM_APKICONURL) public String apkIconURL;
	@Expose @Column(DBHelper.TABLE_VIDEO_ITEM_IMAGEURL) public String imageUrl;
	@Expose @Column(DBHelper.TABLE_VIDEO_ITEM_DOWNLOADEDTIMES) public Integer downloadedTimes;
	@Expose @Column(DBHelper.TABLE_VIDEO_ITEM_APKCATEGORYNAME) public String apkCategoryName;
	@Expose @Column(DBHelper.TABLE_VIDEO_ITEM_UPDATETIP) public String updateTip;
	@Expose @Column(DBHelper.TABLE_VIDEO_ITEM_DEVID) public String devId;
	@Expose @Column(DBHelper.TABLE_VIDEO_ITEM_PRESENTATION) public String presentation;
	@Expose public String author;
	@Expose public String productName;
	/** The list (UrlBean id) that the row was cached for: DAOImpl's findPart and delete match it. */
	@Column(DBHelper.TABLE_VIDEO_ITEM_ID) private String id;

	public void setId(String id) {
		this.id = id;
	}
}
