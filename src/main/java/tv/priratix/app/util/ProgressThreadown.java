/*
 * A background thread that downloads one file over HTTP into app storage or the sd card and
 * reports progress to a Handler. Each message carries a Bundle int under "total", which is either
 * the bytes written so far or -1 when run catches any exception. Api.filename is set to the last
 * path segment of the URL.
 */
package tv.priratix.app.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import tv.priratix.app.network.Api;
import tv.priratix.app.api.Constants;

public class ProgressThreadown extends Thread {
	private int total = 0;
	private InputStream is;
	private int thisfilesize = 0;
	private int currentnumber = 0;
	Handler mHandler;
	private RandomAccessFile rndACCF;

	public ProgressThreadown(Handler handler) {
		mHandler = handler;
	}

	public void run() {
		Constants.stopDown = false;
		try {
			// Uses the app's private data folder when Utils.getSDCardEnableSize() returns less
			// than 5.0.
			if (Utils.getSDCardEnableSize() < 5.0) {
				 download("http://files.vendor.example/app" + Constants.downUrl,
						"/data/data/tv.priratix.app/");

			} else {
				 download("http://files.vendor.example/app" + Constants.downUrl,
						"/sdcard/obbeMex/");
			}

		} catch (Exception e) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("total", -1);
			msg.setData(data);
			mHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	public void download(String furl, String fpath) throws IOException {
		URL url = null;
		HttpURLConnection connection = null;
		// Set before connecting, so the field holds the name even if the download later fails.
		Api.filename = furl.substring(furl.lastIndexOf("/") + 1);
		try {
			url = new URL(furl);

			connection = (HttpURLConnection) url.openConnection();

			connection.setConnectTimeout(1000);

			connection.setRequestMethod("GET");

			thisfilesize = connection.getContentLength();

			File dir = new File(fpath);
			dir.mkdirs();
			String ff = "chmod 755 " + dir;
			Runtime.getRuntime().exec(ff);
			File file = new File(fpath + Api.filename);
			file.getParentFile().mkdirs();
			file.createNewFile();
			String ct = "chmod 644 " + file;
			Runtime.getRuntime().exec(ct);
			rndACCF = new RandomAccessFile(file, "rwd");
			// getContentLength returns -1 when the length is unknown, so the file is then sized to
			// zero and grows as it is written.
			rndACCF.setLength(Math.max(thisfilesize, 0));

			System.out.println("文件大小=" + thisfilesize / 1024 + "KB");



			is = connection.getInputStream();

			currentnumber = 0;

			byte buffer[] = new byte[1024];

			int offset = 0;

			// Each read of up to 1024 bytes is written to the file, and then the running byte
			// count is posted as a new message.
			while ((offset = is.read(buffer)) != -1
) {
				rndACCF.write(buffer, 0, offset);

				currentnumber = currentnumber + offset;

				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("total", (int) currentnumber);
				msg.setData(data);
				mHandler.sendMessage(msg);


			}
		
		} catch (MalformedURLException e) {

			e.printStackTrace();

		
		} finally {
			// Closes both streams whether the copy finished or threw; an IOException still reaches
			// run.
			try {
				if (is != null) {
					is.close();
				}
				if (rndACCF != null) {
					rndACCF.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
