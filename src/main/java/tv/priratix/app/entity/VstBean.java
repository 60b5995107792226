/*
 * Serializable page of results: paging counters plus a list of nested Video records, all @Expose.
 * Gson takes the element type from the generic signature of List<Video> to fill each element.
 */
package tv.priratix.app.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class VstBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Paging counters are boxed, so absent values stay null and must be checked before unboxing.
	 */
	@Expose
	public Integer pagenum;

	@Expose
	public String sokey;

	@Expose
	public Integer total_pagenum;

	@Expose
	public Integer total_videos;

	@Expose
	public List<Video> video;

	/**
	 * Static nested, so Gson can create it without an outer VstBean. It is Serializable so a
	 * page's list can be serialized with it, and it has its own version id.
	 */
	public static class Video implements Serializable {
		private static final long serialVersionUID = 2L;

		@Expose
		public String act;

		@Expose
		public String action;

		@Expose
		public String area;

		@Expose
		public String bg;

		@Expose
		public String cat;
		@Expose
		public Integer cation;
		@Expose
		public Integer cid;

		@Expose
		public String clarity;

		@Expose
		public String desc;

		@Expose
		public String honour;

		@Expose
		public Integer hits;

		@Expose
		public Integer love;

		@Expose
		public String mark;
		@Expose
		public String pic;

		@Expose
		public String tickets;

		@Expose
		public String title;

		@Expose
		public String uuid;

		@Expose
		public Integer year;

		@Override
		public String toString() {
			return "Video [honour=" + honour + ", cat=" + cat + ", desc="
					+ desc + ", mark=" + mark + ", pic=" + pic + ", cation="
					+ cation + ", cid=" + cid + ", love=" + love + ", hits="
					+ hits + ", title=" + title + ", area=" + area
					+ ", action=" + action + ", clarity=" + clarity + ", bg="
					+ bg + ", year=" + year + ", uuid=" + uuid + ", act=" + act
					+ ", tickets=" + tickets + "]";
		}
	}
}
