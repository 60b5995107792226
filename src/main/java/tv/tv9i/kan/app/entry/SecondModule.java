/*
 * Serializable record of a sub-module's local and module names, its type and its parent's type.
 */
package tv.tv9i.kan.app.entry;

import java.io.Serializable;

/**
 * 二级模块类
 */
public class SecondModule implements Serializable {
	/**
	 * 序列化Id
	 */
	private static final long serialVersionUID = 2L;
	public String localname;
	public String modulename;
	public String type;
	public String parenttype; 
}
