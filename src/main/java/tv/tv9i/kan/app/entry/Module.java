/*
 * Serializable record of a module's local name, module name, rank, type and IsSecondModule flag.
 */
package tv.tv9i.kan.app.entry;

import java.io.Serializable;

/**
 * 模块类
 */
public class Module implements Serializable {
	private static final long serialVersionUID = 2L;
	public boolean IsSecondModule;
	public String localname;
	public String modulename;
	public String modulerank;
	public String type;
}
