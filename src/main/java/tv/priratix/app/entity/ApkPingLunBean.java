package tv.priratix.app.entity;

/**
 * 一条评论：selDiscuss 返回数组的一项（fastjson）。
 */
public class ApkPingLunBean {

	/**
	 * Stars 1-5 as text.
	 */
	public String score;

	public String comment;

	/**
	 * "yyyy-MM-dd HH:mm:ss"; "0000-00-00 00:00:00" when unknown.
	 */
	public String updatetime;

	public String username;

	public String getScore() {
		return score;
	}

	public String getComment() {
		return comment;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public String getUsername() {
		return username;
	}
}
