/*
 * Runs a small HTTP server on its own thread using Apache HttpCore. It binds the port, builds an
 * HttpService with standard response interceptors, and routes requests by URI pattern. Paths
 * ending in "..up" go to HttpUPHandler, paths ending in "..pic" go to HttpPICHandler, and all
 * others go to HttpFileHandler, each rooted at webRoot. Every accepted socket is handed to its own
 * daemon WorkerThread, and close() from another thread stops the accept loop.
 */
package tv.priratix.app.cloudpush;

import android.content.Context;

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
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class WebServer extends Thread {
	/**
	 * Both fields are volatile because close() reads and writes them from a thread other than the
	 * one running the loop.
	 */
	private volatile boolean isLoop = false;
	private volatile ServerSocket serverSocket;
	private int port;
	private String webRoot;
	static final String SUFFIX_UP = "..up";
	static final String SUFFIX_PIC = "..pic";
	private Context context;

	public WebServer(int port, String webRoot, Context context) {
		this.port = port;
		this.webRoot = webRoot;
		this.context = context;
	}

	public void run() {
		ServerSocket listenSocket = null;
		// Create HTTP server
		try {
			listenSocket = new ServerSocket(port);
			serverSocket = listenSocket;
			BasicHttpProcessor httpproc = new BasicHttpProcessor();
			httpproc.addInterceptor(new ResponseDate());
			httpproc.addInterceptor(new ResponseServer());
			httpproc.addInterceptor(new ResponseContent());
			httpproc.addInterceptor(new ResponseConnControl());

			HttpService httpService = new HttpService(httpproc,
					new DefaultConnectionReuseStrategy(),
					new DefaultHttpResponseFactory());
			HttpParams params = new BasicHttpParams();
			// Sets a 5 s read timeout, an 8 KB socket buffer, no stale-connection check, Nagle
			// disabled, and the value sent in the Server header.
			params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000)
					.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE,
							8 * 1024)
					.setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK,
							false)
					.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
					.setParameter(CoreProtocolPNames.ORIGIN_SERVER,
							"WebServer/1.1");

			httpService.setParams(params);

			// Set up the HTTP request handler
			HttpRequestHandlerRegistry reqistry = new HttpRequestHandlerRegistry();
			// In the registry's matcher the longer suffix patterns win over the bare "*", so only
			// "..up" and "..pic" requests escape the file handler.
			reqistry.register("*" + SUFFIX_UP, new HttpUPHandler(webRoot,
					context));
			reqistry.register("*", new HttpFileHandler(webRoot));
			reqistry.register("*" + SUFFIX_PIC, new HttpPICHandler(webRoot));
			httpService.setHandlerResolver(reqistry);
			isLoop = true;
			// accept() blocks, so clearing isLoop alone does not stop the loop. close() also
			// closes the socket, which makes accept() throw and leave through the catch.
			while (isLoop && !Thread.interrupted()) {

				Socket socket = listenSocket.accept();
				DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
				conn.bind(socket, params);
				Thread t = new WorkerThread(httpService, conn);
				// Daemon workers do not keep the process alive once the server thread ends.
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			isLoop = false;
			e.printStackTrace();

		} finally {
			if (listenSocket != null) {
				try {
					listenSocket.close();
				} catch (IOException ignore) {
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
			} catch (IOException ignore) {
			}
		}
	}
}
