/*
 * Plain record linking one listed file's name and path to its selection-mark view.
 */
package tv.priratix.app.file.manager;

import android.widget.ImageView;

public class Gou {

	public String displayName;
	public ImageView gou;
	public int id ;
	public String url;
	public boolean tagGou;
	public String path;
	public String packageName;
	
	
}
