/*
 * Performs a blocking HTTP GET with Apache HttpClient and returns the whole response body as one
 * string, or null when the status is not 200 or any exception is thrown, which is logged with the
 * path.
 */
package tv.priratix.app.user;

import com.obbemex.android.logsdk.TvLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UserHttpClient {
	
	/**
	 * get方式下载页
	 * 
	 * @param path
	 * @return
	 */
	public String setGet(String path) {

		BufferedReader reader = null;
		String content = null;
		try {
			// execute blocks until the reply arrives, so callers run this on a worker thread.
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(path));

			HttpResponse response = client.execute(request);

			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));
			if (response.getStatusLine().getStatusCode() == 200) {
				StringBuffer strBuffer = new StringBuffer("");
				// Lines are joined without separators, so a multi-line body loses its line breaks;
				// the reader decodes with the platform default charset.
				for (String line = null; (line = reader.readLine()) != null;) {
					strBuffer.append(line);

				}
				content = strBuffer.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
			TvLogger.exception(e, path);
		} finally {
			// Closing the reader also closes the entity stream; a close failure is logged and does
			// not change the returned value.
			if (reader != null) {
				try {
					reader.close();
					reader = null;
				} catch (IOException e) {
					e.printStackTrace();
					TvLogger.exception(e, path);
				}
			}
		}
		return content;
	}
}
