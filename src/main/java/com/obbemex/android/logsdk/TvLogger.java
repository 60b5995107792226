/*
 * Generic entry points called by BaseTvLogger. debug, info, warn and error each pass the action
 * group, action and arguments to the inherited getLog with a matching upper-case level, then hand
 * the result to logIgnoreException. Exceptions are logged under BASE_EXCEPTION with the class
 * name, the message and the stack trace as a JSON array of lines.
 */
package com.obbemex.android.logsdk;

import com.google.gson.GsonBuilder;
import com.obbemex.android.logsdk.sup.TvLogHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class TvLogger extends TvLogHelper {
	private static void before() {
	}
	
	private static void after() {
	}
	
	public static void debug(String actionGroup, String action, Object... args) {
		before();
		logIgnoreException(getLog(actionGroup, action, "DEBUG", args));
		after();
	}
	
	public static void info(String actionGroup, String action, Object... args) {
		before();
		logIgnoreException(getLog(actionGroup, action, "INFO", args));
		after();
	}
	
	public static void warn(String actionGroup, String action, Object... args) {
		before();
		logIgnoreException(getLog(actionGroup, action, "WARN", args));
		after();
	}
	
	public static void error(String actionGroup, String action, Object... args) {
		before();
		logIgnoreException(getLog(actionGroup, action, "ERROR", args));
		after();
	}
	
	/**
	 * Uses lowercase "error" as the level, unlike error(), and adds the caller's remark after the
	 * trace JSON.
	 */
	public static void exception(Throwable exception, String remark) {
		before();
		String json = getExceptionJson(exception);
		logIgnoreException(getLog("BASE_EXCEPTION", "-", "error",
		    exception.getClass().getName(),
		    exception.getMessage(), json, remark));
		after();
	}

    public static void exception(Throwable exception) {
    	before();
    	String json = getExceptionJson(exception);
    	logIgnoreException(getLog("BASE_EXCEPTION", "-", "error",
    	    exception.getClass().getName(),
    	    exception.getMessage(), json));
    	after();
    }

	/**
	 * Keeps at most the first 100 characters: a 150-character string returns characters 0 to 99,
	 * and shorter strings are returned unchanged.
	 */
	public static String returnJson(String json) {
	  return (json.length() > 100 ? json.substring(0, 100) : json);
	}

	/**
	 * Prints the stack trace into a string, splits it on "\r\n" and serializes the pieces as a
	 * JSON string array. HTML escaping is turned off so characters such as < and > stay literal.
	 */
	protected static String getExceptionJson(Throwable exception) {
	    StringWriter out = new StringWriter();
	    PrintWriter pw =new PrintWriter(out);
	    exception.printStackTrace(pw);
	    pw.flush();      
	    String[] split = out.toString().split("\r\n");
	    GsonBuilder gb = new GsonBuilder();
	    gb.disableHtmlEscaping();
	    String json = gb.create().toJson(split);
	    return json;
	}
	
	public static void flush(int timeout) throws IOException {
		before();
		logWriter.flush();
	}
	
	/**
	 * Runs the same trace-to-JSON steps on the ArithmeticException from dividing by zero, then
	 * prints the message, the JSON and the class name.
	 */
	public static void main(String[] args) {
		try {
			int i = 1 / 0;
		} catch (Exception exception) {
			StringWriter out = new StringWriter();
			PrintWriter pw = new PrintWriter(out);
			exception.printStackTrace(pw);
			pw.flush();
			String[] split = out.toString().split("\r\n");
			GsonBuilder gb = new GsonBuilder();
			gb.disableHtmlEscaping();
			String json = gb.create().toJson(split);
			System.out.println(exception.getMessage());
			System.out.println(json);
			System.out.println(exception.getClass().getName());
		}
	}
}
