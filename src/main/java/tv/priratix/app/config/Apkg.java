/*
 * Serializable record of one app listing as Gson reads it: version and package name, channel and
 * market ids, icon and image URLs, click count and a second activity with its image. id, uId,
 * click_times and classify_id are Integer, so a missing JSON value leaves them null rather than
 * zero. @Expose only matters when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation.
 */
package tv.priratix.app.config;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Apkg implements Serializable{
		private static final long serialVersionUID = 2L;
		@Expose public Integer id;
		@Expose public String version_name;
		@Expose public String package_name;
		@Expose public String uuid;
		@Expose public Integer uId;
		@Expose public String channel_uuid;
		@Expose public String market_uuid;
		@Expose public String host_classify;
		@Expose public String content_name;
		@Expose public String content_type;
		@Expose public String icon_url;
		@Expose public String image_url;
		@Expose public Integer click_times;
		@Expose public String creator;
		@Expose public String create_time;
		@Expose public String second_activity;
		@Expose public Integer classify_id;
		@Expose public String second_activity_image;
		/**
		 * Lists every field in declaration order for logging; a new field shows up here only if it
		 * is added by hand.
		 */
		@Override
		public String toString()
		{
			return "Apkg [id=" + id + ", version_name=" + version_name + ", package_name=" + package_name + ", uuid=" + uuid + ", uId=" + uId + ", channel_uuid=" + channel_uuid + ", market_uuid=" + market_uuid + ", host_classify=" + host_classify + ", content_name=" + content_name + ", content_type=" + content_type + ", icon_url=" + icon_url
					+ ", image_url=" + image_url + ", click_times=" + click_times + ", creator=" + creator + ", create_time=" + create_time + ", second_activity=" + second_activity + ", classify_id=" + classify_id + ", second_activity_image=" + second_activity_image + "]";
		}

}
