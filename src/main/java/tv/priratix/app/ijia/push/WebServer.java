package tv.priratix.app.ijia.push;

import android.content.Context;

import com.obbemex.android.logsdk.TvLogger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class WebServer extends Thread {

	private int port;
	private String webRoot;
	private Context context;

	static final String SUFFIX_UP = "..up";
	static final String SUFFIX_PIC = "..pic";
	private volatile boolean isLoop = false;
	private volatile ServerSocket serverSocket;

	public WebServer(int port, String webRoot, Context mContext) {
		this.port = port;
		this.webRoot = webRoot;
		context = mContext;
	}

	@Override
	public void run() {
		ServerSocket listener = null;
		try {
			listener = new ServerSocket(port);
			serverSocket = listener;
			BasicHttpProcessor httpproc = new BasicHttpProcessor();
			httpproc.addInterceptor(new ResponseDate());
			httpproc.addInterceptor(new ResponseServer());
			httpproc.addInterceptor(new ResponseContent());
			httpproc.addInterceptor(new ResponseConnControl());
			HttpService httpService = new HttpService(httpproc,
					new DefaultConnectionReuseStrategy(),
					new DefaultHttpResponseFactory());
			HttpParams params = new BasicHttpParams();
			params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000)
					.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE,
							8 * 1024)
					.setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK,
							false).setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
					.setParameter(CoreProtocolPNames.ORIGIN_SERVER,
							"WebServer/1.1");
			httpService.setParams(params);
			HttpRequestHandlerRegistry reqistry = new HttpRequestHandlerRegistry() {
				// httpcore 4.4 matches the patterns against the URI with its query: match the path only
				public HttpRequestHandler lookup(String requestURI) {
					return super.lookup(requestURI.split("\\?")[0]);
				}
			};
			reqistry.register("*" + SUFFIX_UP, new HttpUPHandler(webRoot,
					context));
			reqistry.register("*", new HttpFileHandler(webRoot));
			reqistry.register("*" + SUFFIX_PIC, new HttpPICHandler(webRoot));
			reqistry.register("*GetDeviceState", new HttpBooleanHandler(webRoot));
			reqistry.register("*GetUrl", new HttpGetUrl(webRoot, context));
			httpService.setHandlerResolver(reqistry);
			isLoop = true;
			while (isLoop && !Thread.interrupted()) {
				Socket socket = listener.accept();
				DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
				conn.bind(socket, params);
				Thread t = new WorkerThread(httpService, conn);
				t.setDaemon(true);
				t.start();
			}

		} catch (IOException e) {
			isLoop = false;
			e.printStackTrace();
			TvLogger.exception(e, "webserver run " + e.getMessage());
		} finally {
			if (listener != null) {
				try {
					listener.close();
				} catch (IOException e) {
					TvLogger.exception(e, "webserver run " + e.getMessage());
				}
			}
		}
	}

	public void close() {
		isLoop = false;
		ServerSocket s = serverSocket;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				TvLogger.exception(e, "webserver close " + e.getMessage());
			}
		}
	}

}
