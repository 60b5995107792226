package tv.priratix.app.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

import tv.priratix.app.db.Column;
import tv.priratix.app.db.DBHelper;
import tv.priratix.app.db.ID;
import tv.priratix.app.db.TableName;

/**
 * 首页一个Tab的数据：getNewAllTopTopicInfs.do 的 info 数组（也是 assets/appjson.json）的一项。
 * Passed whole between Splash and MainActivity as the "tablist" extra.
 */
public class TabBean implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String topicName;

	/**
	 * Splash sorts the tabs on this, smallest first.
	 */
	@Expose
	public int topicSort;

	@Expose
	public int typeId;

	@Expose
	public List<TopicInfos> topicInfos;

	/**
	 * 一个Tab里的一块磁贴：位置、焦点走向、图片和点击动作。
	 */
	public static class TopicInfos implements Serializable {
		private static final long serialVersionUID = 2L;

		/**
		 * Row and column of the top-left cell, from 1, and the size in cells.
		 */
		@Expose
		public int layoutRow;

		@Expose
		public int layoutCol;

		@Expose
		public int layoutWidth;

		@Expose
		public int layoutHeight;

		/**
		 * Number of this tile in its tab; layoutUp/Down/Left/Right name the neighbour's number, 0
		 * for none.
		 */
		@Expose
		public int layoutNo;

		@Expose
		public int layoutUp;

		@Expose
		public int layoutDown;

		@Expose
		public int layoutLeft;

		@Expose
		public int layoutRight;

		@Expose
		public String showinfosImgPath;

		/**
		 * What a click opens (2/3 app detail, 4 lottery, 5/7/9/10 app list, 11 subject, 12 film);
		 * null when absent.
		 */
		@Expose
		public Integer showinfosType;

		/**
		 * Id of the list, subject or film the tile opens; read back with getIntExtra.
		 */
		@Expose
		public int contentId;

		/**
		 * appId and version are read back with getStringExtra by AppDetailnActivity.
		 */
		@Expose
		public String appId;

		@Expose
		public String version;

		@Expose
		public String channelId;

		@Expose
		public String des;
	}

	/**
	 * 一个应用的完整信息：getAppInfo.do 和 getSubjectInfos.do 的应用，本地搜索库的一行，也是
	 * db/ApkInfoDao 的实体（表 apps，列名见 DBHelper）。
	 */
	@TableName(DBHelper.TABLE_APKINFO_TABLENAME)
	public static class AppInfos implements Serializable {
		private static final long serialVersionUID = 3L;

		@ID(autoincrement = true)
		@Column(DBHelper.TABLE_ID)
		public Integer _id;

		@Expose
		@Column(DBHelper.TABLE_APPID)
		public Integer appId;

		@Expose
		@Column(DBHelper.TABLE_VERSION)
		public String version;

		@Expose
		@Column(DBHelper.TABLE_APPNAME)
		public String appName;

		@Expose
		@Column(DBHelper.TABLE_LOGOPATH)
		public String logoPath;

		@Expose
		@Column(DBHelper.TABLE_PACKAGENAME)
		public String packageName;

		/**
		 * Download count as text; "NULL" or "null" when unknown.
		 */
		@Expose
		@Column(DBHelper.TABLE_APPDOWNLOADNUM)
		public String appDownloadNum;

		/**
		 * Star rating 1-5 as text.
		 */
		@Expose
		@Column(DBHelper.TABLE_APPSTARNUM)
		public String appStarNum;

		@Expose
		@Column(DBHelper.TABLE_APPSCORENUM)
		public String appScoreNum;

		@Expose
		@Column(DBHelper.TABLE_CHANNELID)
		public Integer channelId;

		@Expose
		@Column(DBHelper.nameSpell)
		public String nameSpell;

		/**
		 * Size in bytes.
		 */
		@Expose
		public long size;

		@Expose
		public String appDes;

		@Expose
		public String appDetails;

		@Expose
		public Integer developer;

		@Expose
		public String companyName;

		@Expose
		public String typeName;

		/**
		 * Long because the detail page passes it on as a long ("typeId" extra, getLongExtra).
		 */
		@Expose
		public Long typeId;

		@Expose
		public String apkPath;

		@Expose
		public String md5;

		@Expose
		public String ijiaVersion;

		@Expose
		public String source;

		/**
		 * Screenshot paths, relative to Api.COVER_BASE_URL2.
		 */
		@Expose
		public String[] appImgPaths;

		/**
		 * 1 gamepad, 2 remote control, 5 mouse.
		 */
		@Expose
		public Integer isAdapterequipmentCode;

		@Expose
		public Integer isFitst;

		@Expose
		public Integer isExclusive;

		@Expose
		public Integer isSecuritycheck;

		@Expose
		public Integer isPay;

		@Expose
		public Integer isAdapterequipment;

		@Expose
		public Integer isUndercarriage;

		@Expose
		public Integer isHavead;

		@Expose
		public Integer isOfficial;

		/**
		 * Points given for installing the app; null or 0 for none.
		 */
		@Expose
		public Integer goldNum;

		public Integer getAppId() {
			return appId;
		}

		public void setAppId(Integer appId) {
			this.appId = appId;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getAppName() {
			return appName;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}

		public String getLogoPath() {
			return logoPath;
		}

		public void setLogoPath(String logoPath) {
			this.logoPath = logoPath;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getAppDownloadNum() {
			return appDownloadNum;
		}

		public void setAppDownloadNum(String appDownloadNum) {
			this.appDownloadNum = appDownloadNum;
		}

		public String getAppStarNum() {
			return appStarNum;
		}

		public void setAppStarNum(String appStarNum) {
			this.appStarNum = appStarNum;
		}

		public Integer getChannelId() {
			return channelId;
		}

		public void setChannelId(Integer channelId) {
			this.channelId = channelId;
		}

		public void setSize(long size) {
			this.size = size;
		}

		public void setAppDes(String appDes) {
			this.appDes = appDes;
		}

		public void setAppDetails(String appDetails) {
			this.appDetails = appDetails;
		}

		public void setDeveloper(Integer developer) {
			this.developer = developer;
		}

		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		public Long getTypeId() {
			return typeId;
		}

		public void setTypeId(long typeId) {
			this.typeId = typeId;
		}

		public void setApkPath(String apkPath) {
			this.apkPath = apkPath;
		}

		public void setMd5(String md5) {
			this.md5 = md5;
		}

		public void setIjiaVersion(String ijiaVersion) {
			this.ijiaVersion = ijiaVersion;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public void setAppImgPaths(String[] appImgPaths) {
			this.appImgPaths = appImgPaths;
		}

		public void setIsAdapterequipmentCode(Integer isAdapterequipmentCode) {
			this.isAdapterequipmentCode = isAdapterequipmentCode;
		}

		public void setIsFitst(Integer isFitst) {
			this.isFitst = isFitst;
		}

		public void setIsExclusive(Integer isExclusive) {
			this.isExclusive = isExclusive;
		}

		public void setIsSecuritycheck(Integer isSecuritycheck) {
			this.isSecuritycheck = isSecuritycheck;
		}

		public void setIsPay(Integer isPay) {
			this.isPay = isPay;
		}

		public void setIsAdapterequipment(Integer isAdapterequipment) {
			this.isAdapterequipment = isAdapterequipment;
		}

		public void setIsUndercarriage(Integer isUndercarriage) {
			this.isUndercarriage = isUndercarriage;
		}

		public void setIsHavead(Integer isHavead) {
			this.isHavead = isHavead;
		}

		public void setIsOfficial(Integer isOfficial) {
			this.isOfficial = isOfficial;
		}

		public Integer getGoldNum() {
			return goldNum;
		}
	}
}
