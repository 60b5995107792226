package tv.priratix.app.choujiang;

/**
 * 一条中奖记录：奖品名和兑奖码，存于 prefs "arraylist"（UserUtlis）。
 */
public class ZhongJiangBean {

	private String prizeName;

	/**
	 * The award code the server gave for this prize.
	 */
	private String tv_name;

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}

	public String getTv_name() {
		return tv_name;
	}

	public void setTv_name(String tv_name) {
		this.tv_name = tv_name;
	}
}
