/*
 * Serializable @Expose record; toString prints every field.
 */
package tv.priratix.app.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ToolsBean implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String appPath;

	@Expose
	public String icon1;

	@Expose
	public String icon2;

	@Expose
	public String name;

	@Expose
	public String packageName;

	/**
	 * sort and toolId are primitives and stay 0 when absent, whereas type is an Integer and stays
	 * null, so only type can show absence.
	 */
	@Expose
	public int sort;

	@Expose
	public int toolId;

	@Expose
	public Integer type;

	@Override
	public String toString() {
		return "ToolsBean [appPath=" + appPath + ", icon1=" + icon1
				+ ", icon2=" + icon2 + ", name=" + name + ", packageName="
				+ packageName + ", sort=" + sort + ", toolId=" + toolId
				+ ", type=" + type + "]";
	}

}
