/*
 * Same public-field holder as LocalApk without apkName or toString: label, icon, launch intent,
 * package, version and package size of one installed app.
 */
package tv.priratix.app.config;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class LocalApk1 implements Serializable {
		private static final long serialVersionUID = 1L;

		public String		appLabel;			//应用程序label标签
		public Drawable	appIcon;			//应用程序图标
		public Intent		intent;				//该应用程序的启动intent
		public String		pkgName;			//包名
		public String	versionCode;//版本
		public long	appSize;		//应用程序的安装包大小
	}
