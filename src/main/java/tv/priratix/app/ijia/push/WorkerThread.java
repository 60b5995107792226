/*
 * Serves one accepted HTTP connection on its own thread by repeatedly passing it, with one
 * HttpContext kept for the whole connection, to HttpService.handleRequest until the thread is
 * interrupted or the connection closes. A client closing the connection, an I/O error or a
 * protocol violation ends the loop with a message, and the connection is shut down in every case.
 */
package tv.priratix.app.ijia.push;

import com.obbemex.android.logsdk.TvLogger;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

/**
 * 服务器任务线程
 */
public class WorkerThread extends Thread {
    private final HttpService httpservice;
    private final HttpServerConnection conn;
    public WorkerThread(HttpService httpservice, HttpServerConnection conn) {
        super();
        this.httpservice = httpservice;
        this.conn = conn;
    }
    @Override
    public void run() {
        HttpContext context = new BasicHttpContext();
        try {
            // Thread.interrupted() also clears the interrupt flag, so an interrupt stops the loop
            // only once.
            while (!Thread.interrupted() && this.conn.isOpen()) {
                    this.httpservice.handleRequest(this.conn, context);
            }
        } catch (ConnectionClosedException ex) {
            TvLogger.exception(ex,"workerThread run "+ex.getMessage());
            System.err.println("Client closed connection");
        } catch (IOException ex) {
            System.err.println("I/O error: " + ex.getMessage());
        } catch (HttpException ex) {
            TvLogger.exception(ex,"workerThread run "+ex.getMessage());
            System.err.println("Unrecoverable HTTP protocol violation: " + ex.getMessage());
        } finally {
            try {
                // This sits in finally, so it runs after a normal exit and after each caught
                // exception.
                this.conn.shutdown();
            } catch (IOException ignore) {
                TvLogger.exception(ignore,"workerThread run "+ignore.getMessage());
            }
        }
    }
    
}
