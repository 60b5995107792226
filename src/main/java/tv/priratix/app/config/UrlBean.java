package tv.priratix.app.config;

import java.io.Serializable;

/**
 * One entry of the classify list (getClassifyGroup.do's "classifyList"): a list's name, the URL
 * that serves its apps, its logo and when it last changed. MyApplication.urlBean holds them.
 */
public class UrlBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	public String url;
	public String logo;
	public Long lastUpdateTime;

	public int getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public String getLogo() {
		return logo;
	}

	public Long getLastUpdateTime() {
		return lastUpdateTime;
	}
}
