/*
 * Serializable record of one catalogue item's metadata, with every value, including numbers and
 * flags, kept as text or as text arrays. Each field carries @Expose, so a Gson instance built to
 * require that annotation still maps it. toString renders the whole record.
 */
package tv.priratix.app.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Arrays;

public class CatBean implements Serializable {
	/**
	 * Fixed version id; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** 最高分辨率：480P */

	@Expose
	public String high;
	/** 地区：大陆 */
	@Expose
	public String item_area;

	/**
	 * Array fields are filled from JSON arrays of strings, and a missing key leaves them null.
	 */
	@Expose
	public String[] item_cast;
	/** 合集,可自己定义 */
	@Expose
	public String item_contentType;

	@Expose
	public String[] item_director;
	/** 单集标识：true */
	@Expose
	public String item_episode;
	/** 总集数：2000 */
	@Expose
	public String item_episodeCount;
	/** 内容 icon_url ： 手机虚拟桌面使用 */
	@Expose
	public String item_icon1;

	@Expose
	public String item_image1;
	/** 是否为高清 */
	@Expose
	public String item_ishd;
	/** 分数：9.2 */
	@Expose
	public String item_score;

	@Expose
	public String item_sid;

	@Expose
	public String[] item_tag;

	@Expose
	public String item_title;
	/** 上映年份：2014 */
	@Expose
	public String item_year;

	/** url ： 手机虚拟桌面使用 */
	@Expose
	public String link_data;

	/**
	 * Arrays.toString prints array contents rather than the array's identity, and prints null for
	 * a missing array.
	 */
	@Override
	public String toString() {
		return "CatBean [high=" + high + ", item_area=" + item_area
				+ ", item_cast=" + Arrays.toString(item_cast)
				+ ", item_contentType=" + item_contentType + ", item_director="
				+ Arrays.toString(item_director) + ", item_episode="
				+ item_episode + ", item_episodeCount=" + item_episodeCount
				+ ", item_icon1=" + item_icon1 + ", item_image1=" + item_image1
				+ ", item_ishd=" + item_ishd + ", item_score=" + item_score
				+ ", item_sid=" + item_sid + ", item_tag="
				+ Arrays.toString(item_tag) + ", item_title=" + item_title
				+ ", item_year=" + item_year + ", link_data=" + link_data
				+ "]";
	}

}
