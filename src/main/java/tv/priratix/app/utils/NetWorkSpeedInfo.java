/*
 * Mutable holder for download progress; ReadFile writes the bytes read per second into speed.
 */
package tv.priratix.app.utils;

//自定义空间，用来传值
public class NetWorkSpeedInfo{
     public long speed = 0;
     public long hadFinishedBytes = 0;
     public long totalBytes = 1024;
     public int networkType = 0;
     public int downloadPercent = 0;
}
