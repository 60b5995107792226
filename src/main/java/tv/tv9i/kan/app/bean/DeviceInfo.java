/*
 * Holds a device name, id and status; both strings start empty and status starts false.
 */
package tv.tv9i.kan.app.bean;

/** 设备信息类 */
public class DeviceInfo {
	public  String dev_name="";
	public  String uuid="";
	public  boolean status=false;
}
