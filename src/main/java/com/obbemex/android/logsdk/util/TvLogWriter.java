/*
 * Buffers log lines in memory and uploads them in batches on a background thread, tuning its
 * timing from TvConf and from the server's reply. print appends each line and starts a FlushTask
 * only when no upload is running and the retry gap has passed. It also needs one of two triggers:
 * uploadMaxInterval has elapsed since the last success, or the cache has grown past maxCacheSize.
 * flush2 swaps in a fresh cache, sends the old batch through writeCache and TvUploadUtil, and on
 * failure puts the lines back at the front and widens the retry gap. cacheLock is set under
 * synchronization in flush2 and blocks a second upload while one is running; the TvConf settings
 * are static and shared process-wide.
 */
package com.obbemex.android.logsdk.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obbemex.android.logsdk.conf.TvConf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TvLogWriter {

	
	// 内部缓存列表
	List<String> cacheList = new Vector<String>(600);

	/**
	 * Set by flush2 and cleared when flush2 ends, or by FlushTask after an exception. While it is
	 * true, print only appends and flush2 returns at once.
	 */
	boolean cacheLock = false;// 并发写入锁

	/**
	 * This and lastTryUploadTime start at 0, so the first print finds both intervals elapsed and
	 * starts an upload.
	 */
	Long lastUploadTime = 0L;// 上一次上传成功的时间
	
	Long lastTryUploadTime = 0L;//上一次尝试上传时间
	
	/**
	 * Limits the "interval too short" console message to at most one every 100 ms.
	 */
	Long lastLogTime=0L;//上一次日志时间
	
	
	/**
	 * 记录日志
	 * 
	 * @param line
	 * @throws IOException
	 */
	public void print(String line) throws IOException {
		
		// The line is cached before any check, so it is kept even when no upload starts.
		cacheList.add(line);
		
		long now=System.currentTimeMillis();
		
		// Minimum gap since the last attempt; it grows after each failed upload.
		boolean updateRetryTimeOver=now - lastTryUploadTime > TvConf.uploadMinInterval;

		if (cacheLock) {
			//上传并发锁
			System.out.println("上传并发锁   cacheSize:"+cacheList.size()+"/"+TvConf.maxCacheSize);
		}else if (!updateRetryTimeOver) {
			//上传间隔过短
			if(now-lastLogTime>100){//间隔过快时，提示日志至少间隔100毫秒打印一次
				System.out.println("上传间隔过短 "+(now - lastTryUploadTime)+"<"+TvConf.uploadMinInterval+" cacheSize:"+cacheList.size()+"/"+TvConf.maxCacheSize);
				lastLogTime=now;
			}
		} else {
			// 未开启并发上传、间隔大于最小间隔
			boolean flush = false;// 是否刷新缓存
			boolean timeOver = now - lastUploadTime > TvConf.uploadMaxInterval;// 时间间隔已到
			// The check is strictly greater, so with a limit of N the line that makes N+1 cached
			// lines triggers a flush.
			boolean cacheOver = cacheList.size() > TvConf.maxCacheSize;// 缓存大小已达上限
			if (timeOver || cacheOver) {
				flush = true;// 触发上传
			}

			if (flush) {
				// Runs asynchronously, so print returns without waiting for the network.
				flush();
			}
		}

	}

	/**
	 * 上传缓存
	 */
	public void flush() {
		// Each call starts a new thread; any thread that overlaps a running upload stops at
		// flush2's lock check.
		FlushTask flushTask=new FlushTask();
		flushTask.start();
		
	}

	/**
	 * 上传缓存
	 * 
	 * @throws IOException
	 */
	public void flush2() throws IOException {
		

		// With an empty cache nothing is sent and the lock is never taken.
		if (cacheList.size() == 0)
			return;

		// Checking and setting the flag under this monitor lets only one thread proceed past this
		// point.
		synchronized (this) {
			if (cacheLock)
				// 并发标志为true，停止后续操作
				return;
			cacheLock = true;
		}

		// 取出当前缓存用于上传，并换上新的缓存列表
		List<String> newCache = new Vector<String>(600);
		// print writes into the fresh list while the old batch is being uploaded.
		List<String> cacheUploadList = cacheList;
		cacheList = newCache;

		// 调用上传方法，上传缓存cacheUploadList中的日志
		long now = System.currentTimeMillis();
		lastTryUploadTime = now;// 设置上传尝试时间 （不管成功失败都要设置为当前值）
		String result = writeCache(cacheUploadList);
		// TvUploadUtil signals failure with a result starting "error". The batch goes back at
		// index 0, ahead of lines logged during the upload, so order is kept. After a success
		// resets the gap to initUploadRetryInterval, each failure adds that amount again: three
		// failures give four times the initial value, capped at maxUploadRetryInterval.
		if(result.startsWith("error")){
			//上传失败
			//重新加入缓存头部
			cacheList.addAll(0,cacheUploadList);
			//延长重试间隔
			TvConf.uploadMinInterval += TvConf.initUploadRetryInterval;
			if (TvConf.uploadMinInterval > TvConf.maxUploadRetryInterval) {
				TvConf.uploadMinInterval = TvConf.maxUploadRetryInterval;
			}
		}else{
			//上传成功
			//恢复上传周期
			TvConf.uploadMinInterval = TvConf.initUploadRetryInterval;
			
			// Reply keys that are missing, empty or not whole numbers (as text or as JSON numbers) keep the current values.
			Map<String, Object> map =(Map<String, Object>) JsonUtil.getMapForJson(result, new TypeToken<Map<String, Object>>(){}.getType());
			// getInt accepts a null map, which Gson returns for an empty reply body.
			TvConf.uploadMaxInterval =this.getInt(map, "uploadMaxInterval" ,TvConf.uploadMaxInterval);
			TvConf.maxCacheSize =this.getInt(map, "maxCacheSize", TvConf.maxCacheSize);
			TvConf.initUploadRetryInterval =this.getInt(map, "initUploadRetryInterval" ,TvConf.initUploadRetryInterval);
			TvConf.maxUploadRetryInterval =this.getInt(map, "maxUploadRetryInterval" ,TvConf.maxUploadRetryInterval);
			//上次上传成功时间
			lastUploadTime = now;
		}

		// The gap that print checks is measured from when the upload finished, not from when it
		// started.
		lastTryUploadTime = System.currentTimeMillis();// 重新设置为写缓存完成的时间
		cacheLock = false;// 解锁
	}
	@SuppressLint("NewApi") 
	protected String getStr(Map<String, Object> map,String key,String def){
		if(map==null){
			return def;
		}
		Object obj=	map.get(key);
		if(obj==null||obj.toString().isEmpty()){
			return def;
		}
		return obj.toString();
	}
	@SuppressLint("NewApi") 
	protected Integer getInt(Map<String, Object> map,String key,Integer def){
		String str=	getStr(map, key, "");
		if(str==null||str.isEmpty()){
			return def;
		}
		// intValueExact throws for fractional or out-of-range values: "1500.0" gives 1500, while
		// "1.5" or "1e12" fall back to the default.
		try {
			return new BigDecimal(str).intValueExact(); // a JSON number reads back as 1500.0
		} catch (Exception e) {
			return def;
		}
	}
	

	private String writeCache(Collection<String> cacheUploadList) throws IOException {
		// Lines are joined with CRLF and no trailing separator.
		String cacheData = TextUtils.join("\r\n", cacheUploadList.toArray(new String[0]));
		String result ;
		if ("GZIP".equalsIgnoreCase(TvConf.compress)) {
			// GZIP 压缩
			String cacheDataGzip = ZipUtil.compress(cacheData);
			// ISO-8859-1 writes exactly one byte per char for chars 0 to 255.
			InputStream fin = new ByteArrayInputStream(cacheDataGzip.getBytes("ISO-8859-1"));
			
			// The file name carries the current time, the compressed length and the original
			// length in chars; in plain mode both lengths are equal.
			String filename = System.currentTimeMillis() + "_" + cacheDataGzip.length() + "_" + cacheData.length() + ".zip";
			result = TvUploadUtil.upload(fin, filename);
		} else {
			// 明文
			InputStream fin = new ByteArrayInputStream(cacheData.getBytes("UTF-8"));
			String filename = System.currentTimeMillis() + "_" + cacheData.length() + "_" + cacheData.length() + ".log";
			result = TvUploadUtil.upload(fin, filename);
		}
       return result;
	}

	@Override
	protected void finalize() throws Throwable {
		// Starts a last background flush of the remaining lines when the writer is finalized.
		flush();
		super.finalize();
	}
	
	
	/**
	 * Runs flush2 off the calling thread. If flush2 throws, the lock is cleared here so later
	 * uploads can still start. super.run does nothing, since no Runnable target was given.
	 */
	class FlushTask extends Thread{
		
		@Override
		public void run() {
			try {
				flush2();
			} catch (Exception e) {
				cacheLock = false;
				e.printStackTrace();
			}
			super.run();
		}
		
	}

}
