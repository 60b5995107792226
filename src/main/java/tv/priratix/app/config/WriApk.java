package tv.priratix.app.config;

import java.io.Serializable;

/**
 * An installed app in the uninstall list (UnInstallActivity's "list" extra, ListAdapter's rows).
 */
public class WriApk implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String packageName;
}
