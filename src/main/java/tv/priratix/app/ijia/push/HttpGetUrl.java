package tv.priratix.app.ijia.push;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class HttpGetUrl implements HttpRequestHandler{
	private String webRoot;
	private Context cx;
	private UpdateActivity updateActivity;
	public HttpGetUrl(final String webRoot,Context cx) {
		this.webRoot = webRoot;
		this.cx=cx;
		updateActivity= new UpdateActivity(cx);
	}
	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		String requestUri = request.getRequestLine().getUri();
		
	        String[] sourceStrArray = requestUri.split("appName=");
	        String[] quesh=sourceStrArray[1].split("&");
	        String[] url=quesh[1].split("=");
	        String[] ver=quesh[2].split("=");
	        String[] pkg=quesh[3].split("=");
	        if(url[1]!=null&&ver[1]!=null&&pkg[1]!=null){
	        	updateActivity.downStore(url[1],pkg[1],ver[1]);
	        }else{
	        	Toast.makeText(cx, "apk包异常", Toast.LENGTH_LONG).show();
	        }
	        response.addHeader("Access-Control-Allow-Origin", "*");
			response.setStatusCode(HttpStatus.SC_OK);
			StringEntity entity = new StringEntity("success", HTTP.UTF_8);
			response.setEntity(entity);
	}
	
}
