package tv.priratix.app.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Every field is a String, including update_num and tnum, so counts must be parsed by the caller.
 */
public class MoliBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The vid. */
	@Expose
	public String vid;

	/** The playurl. */
	@Expose
	public String playurl;

	/** The cover. */
	@Expose
	public String cover;

	/** The name. */
	@Expose
	public String name;

	/** The tnum. */
	@Expose
	public String tnum;

	/** The update_num,目前为止视频总集. */
	@Expose
	public String update_num;

	/** The directors. */
	@Expose
	public String directors;

	/** The actors. */
	@Expose
	public String actors;

	/** The tag. */
	@Expose
	public String tag;

	/** The area. */
	@Expose
	public String area;

	/** The showtime. */
	@Expose
	public String showtime;

	/** The definition. */
	@Expose
	public String definition;

	@Override
	public String toString() {
		// The label printed here is VideoInfo, so log lines show that name instead of MoliBean.
		return "VideoInfo [vid=" + vid + ", playurl=" + playurl + ", cover="
				+ cover + ", name=" + name + ", tnum=" + tnum
				+ ", update_num=" + update_num + ", directors=" + directors
				+ ", actors=" + actors + ", tag=" + tag + ", area=" + area
				+ ", showtime=" + showtime + ", definition=" + definition + "]";
	}
}
