/*
 * Key names for the upload JSON that UploadDataMethod concatenates; the groups follow its nesting:
 * top-level device fields, then the market object, its module array, each module's
 * secondary_module array and each entry's app array.
 */
package tv.priratix.app.upload;

/**
 * 上传数据字段名称
 * 
 */
public class UploadDataConstantFinal {
	

	
							//其他公共段键
	public   static final String Ip="ip"; //ip
	/**
	 * Carries the value from GenMethod.getVerificationCode.
	 */
	public static final String User_Verification_Code="user_verification_code"; //用户验证码
	public static final String Channel_Type="channel_type"; //渠道类型
	public static final String Channel_Name="channel_name"; //渠道名称
	public static final String Device_Operating_System="device_operating_system";//设备操作系统
	public static final String Device_Resolution="device_resolution"; //设备分辨率
	public static final String Device_Networking_Way="device_networking_way"; //设备联网方式
	
	public static final  String Unit_Name="unit_name"; //设备名称
	public static final String Unit_Type="unit_type"; //设备型号
	public static final String Starting_Time="starting_time";//开机时间
	public static final String Ending_Time="ending_time"; //关机时间
	/**
	 * Written into every app entry beside app_type, app_name and app_downloads, not at the top
	 * level.
	 */
	public static final String DEVID="devID";//设备编号
	
	public static final String Market="market"; //市场
	public static final String Market_Type="market_type"; //市场类型	
	public static final String Market_Name="market_name"; //市场名称
	public static final String Market_Versions="market_versions"; //市场版本号
	public static final String Market_Num="market_num"; //市场的一次性用户
	public static final String Open_Market_Time="open_market_time";//开市场时间
	public static final String close_market_time="close_market_time";//关市场时间

	public  static final String Module="module";//一级模块
	public  static final String FModule_Type="module_type";//一级模块类型
	public  static final String FModule_Name="module_name";//一级模块名称
	public  static final String FModule_Num="module_num";//一级模块一次性用户

	public  static final String Secondary_Module="secondary_module";//二级模块
	/**
	 * These hold the same strings as FModule_Type, FModule_Name and FModule_Num, so first- and
	 * second-level objects differ only by sitting under module or secondary_module.
	 */
	public  static final String SModule_Type="module_type";//二级模块类型
	public  static final String SModule_Name="module_name";//二级模块名称
	public  static final String SModule_Num="module_num";//二级模块一次性用户

			//程序段内键
	public static final String App="app";//应用
	public static final String App_Type="app_type";//应用类型
	public static final String App_Name="app_name";//应用名称	
	public static final String App_Downloads="app_downloads";//下载次数
}
