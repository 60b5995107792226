package tv.priratix.app.ijia.push;

import android.content.Context;
import android.content.res.AssetManager;

import com.obbemex.android.logsdk.TvLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 把assets中的推送页面（assets/push）复制到WebServer的根目录
 */
public class CopyUtil {

	private static final String ASSETS_DIR = "push";
	private AssetManager assetManager;

	public CopyUtil(Context context) {
		assetManager = context.getAssets();
	}

	public void assetsCopy() {
		try {
			copy(ASSETS_DIR, new File(WebService.getWebRoot()));
		} catch (IOException e) {
			e.printStackTrace();
			TvLogger.exception(e, "CopyUtil assetsCopy " + e.getMessage());
		}
	}

	/**
	 * assets中的目录逐层复制，文件直接覆盖
	 */
	private void copy(String assetPath, File target) throws IOException {
		String[] names = assetManager.list(assetPath);
		if (names != null && names.length > 0) {
			target.mkdirs();
			for (String name : names) {
				copy(assetPath + "/" + name, new File(target, name));
			}
		} else {
			InputStream in = assetManager.open(assetPath);
			try {
				FileOutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}
	}
}
