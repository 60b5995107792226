package tv.priratix.app.ijia.push;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * GetDeviceState：推送页面询问电视是否在线，服务在运行就回答true
 */
public class HttpBooleanHandler implements HttpRequestHandler {
	private String webRoot;

	public HttpBooleanHandler(final String webRoot) {
		this.webRoot = webRoot;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		response.addHeader("Access-Control-Allow-Origin", "*");
		response.setStatusCode(HttpStatus.SC_OK);
		StringEntity entity = new StringEntity("true", HTTP.UTF_8);
		response.setEntity(entity);
	}

}
