/*
 * Serializable record of one promotional item as Gson reads it, every field exposed; all values
 * are strings except classify_id, an Integer that stays null when absent.
 */
package tv.priratix.app.config;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ApkActive implements Serializable{
		/**
		 * Serialized copies load back into this class only while this value matches the one they
		 * were written with.
		 */
		private static final long serialVersionUID = 2L;
		@Expose public String id;
		@Expose public String uuid;
		@Expose public String uId;
		@Expose public String channel_uuid;
		@Expose public String market_uuid;
		@Expose public String host_classify;
		@Expose public String ad_name;
		@Expose public String content_name;
		@Expose public String content_type;
		@Expose public String image_url;
		@Expose public String app_name;
		@Expose public String click_times;
		@Expose public String creator;
		@Expose public String create_time;
		@Expose public String second_activity_image;
		@Expose public String isFinish;
		@Expose public String poster_link;
		@Expose public String poster_location;
		@Expose public Integer classify_id;
		@Override
		public String toString()
		{
		return "[]";
		}
		}
