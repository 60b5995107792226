package tv.priratix.app.choujiang;

/**
 * 中奖名单的一项：getWinnerList.do 返回数组的一项（fastjson），字段同 config.Peoples。
 */
public class ChouJiangPeopleBean {

	public String id;

	/**
	 * The winner's phone number, shown as the name.
	 */
	public String tel;

	public String time;

	public String prizeName;

	public String getTel() {
		return tel;
	}

	public String getPrizeName() {
		return prizeName;
	}
}
