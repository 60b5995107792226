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

public class HttpPICHandler implements HttpRequestHandler{
	private String webRoot;
	public static String picUrl = "";
	public HttpPICHandler(final String webRoot) {
		this.webRoot = webRoot;
	}
	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		response.setStatusCode(HttpStatus.SC_OK);
		StringEntity entity = new StringEntity(picUrl, HTTP.UTF_8);
		response.setEntity(entity);
	}
	
}
