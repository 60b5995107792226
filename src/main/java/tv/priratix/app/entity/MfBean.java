/*
 * Serializable record of four @Expose string fields, ids included, so a Gson instance requiring
 * the annotation maps them all; toString prints each.
 */
package tv.priratix.app.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MfBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	public String channelId;
	
	@Expose
	public String imgUrl;
	
	@Expose
	public String videoId;
	
	@Expose
	public String videoName;

	@Override
	public String toString() {
		return "MfBean [channelId=" + channelId + ", imgUrl=" + imgUrl
				+ ", videoId=" + videoId + ", videoName=" + videoName + "]";
	}
	
	
}
