/*
 * Serializable record of @Expose fields, nearly all strings, including the is* fields and the
 * version values, so callers parse them before comparing. toString prints every field, but in an
 * order that differs from the declarations.
 */
package tv.priratix.app.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Updatabean implements Serializable {
	/**
	 * Set to 2L; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 2L;

	@Expose
	public String appDownloadNum;

	/**
	 * Boxed, so a missing appId stays null rather than 0.
	 */
	@Expose
	public Integer appId;

	@Expose
	public String appName;

	@Expose
	public String appPath;

	@Expose
	public String channelId;

	@Expose
	public String companyName;

	@Expose
	public String developer;

	@Expose
	public String ijiaVersion;

	@Expose
	public String incrementAppPath;

	@Expose
	public String isAdapterequipment;

	@Expose
	public String isAdapterequipmentCode;

	@Expose
	public String isExclusive;

	@Expose
	public String isFitst;

	@Expose
	public String isHavead;

	@Expose
	public String isOfficial;

	@Expose
	public String isSecuritycheck;

	@Expose
	public String isUndercarriage;

	@Expose
	public String logoPath;

	@Expose
	public String md5;

	@Expose
	public String packageName;

	/**
	 * size is a primitive long, so a missing value reads as 0.
	 */
	@Expose
	public long size;

	@Expose
	public String source;

	@Expose
	public String typeId;

	@Expose
	public String typeName;

	@Expose
	public String updateVersion;

	/**
	 * version, versionCode and updateVersion are text, so ordering them as numbers needs parsing;
	 * comparing the strings would rank "10" below "9".
	 */
	@Expose
	public String version;

	@Expose
	public String versionCode;

	/**
	 * The list is written out by hand, so a new field must be added here too.
	 */
	@Override
	public String toString() {

		return "Updatabean [appId=" + appId + ", appName=" + appName
				+ ", appPath=" + appPath + ", incrementAppPath="
				+ incrementAppPath + ", logoPath=" + logoPath
				+ ", packageName=" + packageName + ", updateVersion="
				+ updateVersion + ", version=" + version + ", versionCode="
				+ versionCode + ", size=" + size + ", developer=" + developer
				+ ", companyName=" + companyName + ", typeName=" + typeName
				+ ", md5=" + md5 + ", ijiaVersion=" + ijiaVersion + ", source="
				+ source + ", appDownloadNum=" + appDownloadNum
				+ ", isAdapterequipmentCode=" + isAdapterequipmentCode
				+ ", channelId=" + channelId + ", isFitst=" + isFitst
				+ ", isExclusive=" + isExclusive + ", isSecuritycheck="
				+ isSecuritycheck + ", isAdapterequipment="
				+ isAdapterequipment + ", isUndercarriage=" + isUndercarriage
				+ ", isHavead=" + isHavead + ", isOfficial=" + isOfficial
				+ ", typeId=" + typeId + "]";

	}
}
