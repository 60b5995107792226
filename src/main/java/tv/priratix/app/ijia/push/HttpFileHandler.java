package tv.priratix.app.ijia.push;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * 提供webRoot下的文件（推送页面），目录返回其中的index.html
 */
public class HttpFileHandler implements HttpRequestHandler {
	private String webRoot;

	public HttpFileHandler(final String webRoot) {
		this.webRoot = webRoot;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		String target = request.getRequestLine().getUri();
		if (target.indexOf("?") != -1) {
			target = target.substring(0, target.indexOf("?"));
		}
		target = URLDecoder.decode(target, HTTP.UTF_8);
		File file = new File(webRoot, target);
		if (file.isDirectory()) {
			file = new File(file, "index.html");
		}
		// 只提供webRoot里面的文件
		String root = new File(webRoot).getCanonicalPath() + File.separator;
		if (!file.isFile() || !file.getCanonicalPath().startsWith(root)) {
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
			StringEntity entity = new StringEntity(
					"<html><body><h1>404 Not Found</h1></body></html>", HTTP.UTF_8);
			entity.setContentType("text/html; charset=UTF-8");
			response.setEntity(entity);
			return;
		}
		response.setStatusCode(HttpStatus.SC_OK);
		FileEntity entity = new FileEntity(file, getContentType(file.getName()));
		response.setEntity(entity);
	}

	private String getContentType(String name) {
		name = name.toLowerCase();
		if (name.endsWith(".html") || name.endsWith(".htm")) {
			return "text/html; charset=UTF-8";
		} else if (name.endsWith(".js")) {
			return "application/javascript; charset=UTF-8";
		} else if (name.endsWith(".css")) {
			return "text/css; charset=UTF-8";
		} else if (name.endsWith(".png")) {
			return "image/png";
		} else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (name.endsWith(".gif")) {
			return "image/gif";
		} else if (name.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

}
