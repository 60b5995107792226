/*
 * Serializable description of one activity group as Gson reads it: name, icon, background image,
 * description, usage flag, channel list and, in apkList, the integer ids of its apks.
 */
package tv.priratix.app.config;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class Special implements Serializable{
	private static final long serialVersionUID = 1L;
	public Integer activityChildID;
	@Expose public Integer activityGroupID;
	@Expose public String name;
	@Expose public String icon;
	@Expose public String backImage;
	@Expose public String description;
	@Expose public String isUse;
	@Expose public String channelList;
	@Expose public List<Integer> apkList;

	@Override
	public String toString() {
		return "Special [activityChildID=" + activityChildID
				+ ", activityGroupID=" + activityGroupID + ", name=" + name
				+ ", icon=" + icon + ", backImage=" + backImage
				+ ", description=" + description + ", isUse=" + isUse
				+ ", channelList=" + channelList + ", apkList=" + apkList
				+ "]";
	}
	
	
}
