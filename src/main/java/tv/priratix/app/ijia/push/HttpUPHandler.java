package tv.priratix.app.ijia.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * 接收推送页面上传的安装包（multipart/form-data的POST），保存到webRoot后启动安装
 */
public class HttpUPHandler implements HttpRequestHandler {
	private String webRoot;
	private Context context;

	public HttpUPHandler(final String webRoot, Context context) {
		this.webRoot = webRoot;
		this.context = context;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext httpContext) throws HttpException, IOException {
		File file = null;
		Header contentType = request.getFirstHeader(HTTP.CONTENT_TYPE);
		if (request instanceof HttpEntityEnclosingRequest && contentType != null) {
			String boundary = getBoundary(contentType.getValue());
			if (boundary != null) {
				InputStream in = new BufferedInputStream(
						((HttpEntityEnclosingRequest) request).getEntity().getContent());
				file = saveFile(in, boundary);
				in.close();
			}
		}
		response.addHeader("Access-Control-Allow-Origin", "*");
		StringEntity entity;
		if (file != null) {
			installApk(file);
			response.setStatusCode(HttpStatus.SC_OK);
			entity = new StringEntity("success", HTTP.UTF_8);
		} else {
			response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
			entity = new StringEntity("fail", HTTP.UTF_8);
		}
		response.setEntity(entity);
	}

	private String getBoundary(String contentType) {
		int index = contentType.indexOf("boundary=");
		if (index == -1) {
			return null;
		}
		String boundary = contentType.substring(index + "boundary=".length());
		if (boundary.indexOf(";") != -1) {
			boundary = boundary.substring(0, boundary.indexOf(";"));
		}
		return boundary.replace("\"", "").trim();
	}

	/**
	 * 逐个读取表单的各部分，带文件名的部分写入webRoot<br>
	 * 返回保存的文件，没有完整的文件时返回null
	 */
	private File saveFile(InputStream in, String boundary) throws IOException {
		byte[] delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
		String line = readLine(in);
		if (line == null || !line.equals("--" + boundary)) {
			return null;
		}
		File saved = null;
		while (true) {
			String fileName = null;
			while ((line = readLine(in)) != null && line.length() > 0) {
				if (line.toLowerCase().startsWith("content-disposition")) {
					fileName = getFileName(line);
				}
			}
			if (line == null) {
				break;
			}
			File file = null;
			OutputStream out = null;
			if (fileName != null && fileName.toLowerCase().endsWith(".apk")) {
				new File(webRoot).mkdirs();
				file = new File(webRoot, fileName);
				out = new BufferedOutputStream(new FileOutputStream(file));
			}
			boolean end = false;
			try {
				end = copyPart(in, out, delimiter);
			} finally {
				if (out != null) {
					out.close();
				}
				if (!end && file != null) {
					// 上传被中断，丢弃不完整的文件
					file.delete();
				}
			}
			if (!end) {
				break;
			}
			if (file != null) {
				saved = file;
			}
			line = readLine(in);
			if (line == null || line.startsWith("--")) {
				break;
			}
		}
		return saved;
	}

	/**
	 * 从 Content-Disposition: form-data; name="file"; filename="x.apk" 中取出文件名
	 */
	private String getFileName(String disposition) {
		int index = disposition.indexOf("filename=\"");
		if (index == -1) {
			return null;
		}
		String name = disposition.substring(index + "filename=\"".length());
		name = name.substring(0, name.indexOf("\""));
		// 有的浏览器带上完整路径
		name = name.substring(name.lastIndexOf("\\") + 1);
		name = name.substring(name.lastIndexOf("/") + 1);
		return name;
	}

	/**
	 * 把数据写到out（null时丢弃），直到遇到分隔符<br>
	 * 找到分隔符返回true，数据提前结束返回false
	 */
	private boolean copyPart(InputStream in, OutputStream out, byte[] delimiter)
			throws IOException {
		int[] next = new int[delimiter.length];
		for (int i = 1, k = 0; i < delimiter.length; i++) {
			while (k > 0 && delimiter[i] != delimiter[k]) {
				k = next[k - 1];
			}
			if (delimiter[i] == delimiter[k]) {
				k++;
			}
			next[i] = k;
		}
		int matched = 0;
		int b;
		while ((b = in.read()) != -1) {
			while (matched > 0 && (byte) b != delimiter[matched]) {
				// 已匹配的开头部分不是分隔符，属于文件数据
				if (out != null) {
					out.write(delimiter, 0, matched - next[matched - 1]);
				}
				matched = next[matched - 1];
			}
			if ((byte) b == delimiter[matched]) {
				matched++;
				if (matched == delimiter.length) {
					return true;
				}
			} else if (out != null) {
				out.write(b);
			}
		}
		return false;
	}

	private String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r') {
				line.write(b);
			}
		}
		if (b == -1 && line.size() == 0) {
			return null;
		}
		return line.toString("UTF-8");
	}

	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
