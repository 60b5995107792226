/*
 * Downloads a gzip archive from a fixed URL each time the service is started and saves it in the
 * database directory, named after the URL's last path segment. Once the download succeeds, the
 * archive is unpacked into the database file. onCreate builds the single HttpUtils client, and
 * every downDB call reuses it. onStart triggers a download, and the unpack step runs only in the
 * success callback.
 */
package tv.priratix.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obbemex.android.logsdk.TvLogger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import tv.priratix.app.network.Api;
import tv.priratix.app.utils.FileUtils;
import tv.priratix.app.utils.UncompressFileGZIP;

public class AppSearchService extends Service {

	private HttpUtils httpUtils = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		if(httpUtils==null){
			httpUtils = new HttpUtils();
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		downDB();
	}
	
	public void downDB() {
		
		String url = Api.searchGZUrl;
		// The file name is everything after the last slash: a URL ending in /data/search.gz gives
		// search.gz. A URL with no slash yields the whole string, because lastIndexOf returns -1
		// and the substring starts at 0.
		final String appName = url.substring(url.lastIndexOf("/")+1);
		File file = new File(FileUtils.getDbUrl());
		if(!file.exists()){
			file.mkdir();
		}
		final String path = FileUtils.getDbUrl() + appName;
		File fileOutStore = new File(path);
		try {
			// Any earlier copy is deleted and recreated, so the download always starts from an
			// empty file at the same path.
			if (!fileOutStore.exists()) {
				fileOutStore.createNewFile();
			} else {
				fileOutStore.delete();
				fileOutStore.createNewFile();
			}
			Runtime.getRuntime().exec("chmod 755 " + file);
			Runtime.getRuntime().exec("chmod 644 " + fileOutStore);
		} catch (IOException e) {
			e.printStackTrace();
			TvLogger.exception(e, path);
		}
		httpUtils.download(url, path, true, true,
				new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						final int progress = total > 0 ? (int) (current * 100 / total) : 0;
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The archive is decompressed to a temporary file and the old database file
						// is removed only then, so the decompressed archive replaces it rather than
						// being merged into it.
						String dburl = FileUtils.getDbUrl()+FileUtils.dbname;
						File dbfile = new File(dburl);
						File tmpfile = new File(dburl + ".tmp");
						try {
							// Unpacking into the .tmp path keeps the old database untouched until
							// unpacking finishes. If unpacking throws, the catch blocks delete the
							// partial temporary file and the old database stays.
							UncompressFileGZIP.gz(path,tmpfile.getPath());
							if(dbfile.exists()){	
								dbfile.delete();
							}
							tmpfile.renameTo(dbfile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							tmpfile.delete();
						} catch (IOException e) {
							e.printStackTrace();
							tmpfile.delete();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

}
