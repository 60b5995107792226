/*
 * Assembles and posts a usage report whose counts come from the application-wide store. The
 * constructor builds two tables, first-level modules and second-level modules linked to a parent
 * by type string; InitGenUpLoadData then writes device fields, a market object, each first-level
 * module with a non-"0" count, its matching second-level modules, and the apps filed under each by
 * local name. UpLoadAllData builds and sends that text. CleanAllData empties the shared store and
 * this instance's tables, and because only the constructor fills the tables, later reports from
 * the same instance carry an empty module array.
 */
package tv.priratix.app.upload;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import tv.tv9i.kan.app.entry.GoodAppBean;
import tv.tv9i.kan.app.entry.SecondModule;
import tv.priratix.app.application.MyApplication;

/**
 * Builds the upload JSON by string concatenation and posts it as the form field "data". Values go
 * between quotes; app and second-level module names are escaped first.
 */
public class UploadDataMethod {

	/**
	 * First-level modules, filled once by InitFirstData and read by getFirstModuletype.
	 */
	private List<tv.tv9i.kan.app.entry.Module> module;
	/**
	 * Second-level modules; each belongs to the first-level entry whose type string equals its
	 * parenttype.
	 */
	private List<SecondModule> secondmodule;
	private Activity context;
	/**
	 * Constructor-supplied milliseconds sent as close_market_time, while open_market_time comes
	 * from MyApplication.time.
	 */
	private long time;
	public static final String ad = "http://203.0.113.10:8080/pandoraweb-openapi/testJson.do";
	public static final String upLoadDataBaseUrl="http://203.0.113.20/pandoraweb-openapi/androidData/saveDataNew";
	/**
	 * Created on the first UpLoadAllData call and reused by later calls.
	 */
	public HttpUtils fh=null;
	
	public UploadDataMethod(Activity context,long time)
	{
		this.context=context;
		this.time=time;
		module=new ArrayList<tv.tv9i.kan.app.entry.Module>();
		secondmodule=new ArrayList<SecondModule>();
		// The tables must be filled here because the JSON builders only read them.
		InitFirstData();
		InitSecondData();
	}
	private void InitFirstData()
	{
		// All five entries pass IsSecondModule true, so getFirstModuletype takes the
		// getAllSecondary branch for each.
		AddModuleData("8_0_4.32", "推荐(4.32)", "fmodulerecommend", true,false);
		AddModuleData("1_0_4.32", "软件(4.32)", "fmoduleapp",true,false);
		AddModuleData("2_0_4.32", "游戏(4.32)", "fmodulegame", true,false);
		AddModuleData("3_0_4.32", "排行(4.32)", "fmoduleranking", true,false);
		AddModuleData("6_0_4.32", "管理(4.32)", "fmodulemanager",true,false);
	}
	private void AddModuleData(String type,String modulename,String localname,boolean IsSecondModule,boolean isadv)
	{
		   // Non-ad entries are always added; ad entries only when the name stored for localname
		   // is not "", and a null name also passes since "".equals(null) is false.
		   if(!isadv||!"".equals(MyApplication.getinstance().getAdviceName(localname)))
		   {
			   tv.tv9i.kan.app.entry.Module moduledata=new tv.tv9i.kan.app.entry.Module();
			   moduledata.type=type;
			   moduledata.modulename=modulename;
			   moduledata.localname=localname;
			   moduledata.IsSecondModule=IsSecondModule;
			   module.add(moduledata);
		   }
		   
	}
	private void InitSecondData()
	{
		//推荐模块二级菜单
		String recommendadv1=MyApplication.getinstance().getAdviceName("smodulerecommendadv1");
		String recommendadv2=MyApplication.getinstance().getAdviceName("smodulerecommendadv2");
		String recommendadv3=MyApplication.getinstance().getAdviceName("smodulerecommendadv3");
		String recommendadv4=MyApplication.getinstance().getAdviceName("smodulerecommendadv4");
		// The fourth argument must equal a first-level type exactly, e.g. "8_0_4.32", or
		// getAllSecondary never emits the row.
		AddSecondModuleData("8_1_4.32", "最新(4.32)", "smodulerecommendnew", "8_0_4.32",false);
		AddSecondModuleData("8_2_4.32", "必备(4.32)", "smodulerecommendneed", "8_0_4.32",false);
		AddSecondModuleData("8_3_4.32", "活动(4.32)", "smodulerecommendactive", "8_0_4.32",false);
		AddSecondModuleData("adv8_1_4.32", recommendadv1, "smodulerecommendadv1", "8_0_4.32",true);
		AddSecondModuleData("adv8_2_4.32", recommendadv2, "smodulerecommendadv2", "8_0_4.32",true);
		AddSecondModuleData("adv8_3_4.32", recommendadv3, "smodulerecommendadv3", "8_0_4.32",true);
		AddSecondModuleData("adv8_4_4.32", recommendadv4, "smodulerecommendadv4", "8_0_4.32",true);
		//软件模块的二级模块二级菜单
		String appadv1=MyApplication.getinstance().getAdviceName("smoduleappadv1");
		String appadv2=MyApplication.getinstance().getAdviceName("smoduleappadv2");
		AddSecondModuleData("adv1_1_4.32", appadv1, "smoduleappadv1", "1_0_4.32",true);
		AddSecondModuleData("adv1_2_4.32", appadv2, "smoduleappadv2", "1_0_4.32",true);
		AddSecondModuleData("1_1_4.32", "影视音乐(4.32)", "smoduleappmusic", "1_0_4.32",false);
		AddSecondModuleData("1_2_4.32", "生活日常(4.32)", "smoduleapplife", "1_0_4.32",false);
		AddSecondModuleData("1_3_4.32", "系统工具(4.32)", "smoduleappsystem", "1_0_4.32",false);
		AddSecondModuleData("1_4_4.32", "教育学习(4.32)", "smoduleappstudy", "1_0_4.32",false);
		AddSecondModuleData("1_5_4.32", "亲子娱乐(4.32)", "smoduleapppersonal", "1_0_4.32",false);
	
		//游戏模块二级菜单
		String gameadv1=MyApplication.getinstance().getAdviceName("smodulegameadv1");
		String gameadv2=MyApplication.getinstance().getAdviceName("smodulegameadv2");
		String gameadv3=MyApplication.getinstance().getAdviceName("smodulegameadv3");
		String gameadv4=MyApplication.getinstance().getAdviceName("smodulegameadv4");
		AddSecondModuleData("2_1_4.32", "遥控器(4.32)", "smodulegamecontroll", "2_0_4.32",false);
		AddSecondModuleData("2_2_4.32", "鼠标/飞鼠(4.32)", "smodulegamemouse", "2_0_4.32",false);
		AddSecondModuleData("2_3_4.32", "手柄(4.32)", "smodulegamehandle", "2_0_4.32",false);
		AddSecondModuleData("adv2_1_4.32", gameadv1, "smodulegameadv1", "2_0_4.32",true);
		AddSecondModuleData("adv2_2_4.32", gameadv2, "smodulegameadv2", "2_0_4.32",true);
		AddSecondModuleData("adv2_3_4.32", gameadv3, "smodulegameadv3", "2_0_4.32",true);
		AddSecondModuleData("adv2_4_4.32", gameadv4, "smodulegameadv4", "2_0_4.32",true);
		//排行模块二级菜单
		AddSecondModuleData("3_1_4.32", "应用排行(4.32)", "smodulerankingapp", "3_0_4.32",false);
		AddSecondModuleData("3_2_4.32", "游戏排行(4.32)", "smodulerankinggame", "3_0_4.32",false);
		AddSecondModuleData("3_3_4.32", "新品排行(4.32)", "smodulerankingnew", "3_0_4.32",false);
		//管理模块二级菜单
		AddSecondModuleData("6_1_4.32", "更新(4.32)", "smodulemanagerupdate", "6_0_4.32",false);
		AddSecondModuleData("6_2_4.32", "推送(4.32)", "smodulemanagerpush", "6_0_4.32",false);
	}
	private void AddSecondModuleData(String type,String modulename,String localname,String parenttype,boolean isadv)
	{
		   if(!isadv||!"".equals(MyApplication.getinstance().getAdviceName(localname)))
		   {
			   SecondModule smodule=new SecondModule();
			   smodule.type=type;
			   smodule.modulename=modulename;
			   smodule.localname=localname;
			   smodule.parenttype=parenttype;
			   secondmodule.add(smodule);
		   }
		   
	}
	
	
	
	/**
	 * Returns a fragment, not an object: it starts with a comma because getMarketInfo appends it
	 * right after close_market_time. A module is written only when its stored count, read with
	 * default "0", is not "0", and the count is sent as a quoted string.
	 */
	public  String getFirstModuletype(List<tv.tv9i.kan.app.entry.Module> data){
		StringBuffer buffer=new StringBuffer();
		    boolean controll=false;
			buffer.append(",");
			buffer.append("\""+UploadDataConstantFinal.Module+"\"");
			buffer.append(":");
			buffer.append("[");
			for(int i=0;i<data.size();i++){
				tv.tv9i.kan.app.entry.Module module=data.get(i);
				String num=MyApplication.getinstance().getManager().getObjectNum(module.localname, "0");	
				if(!"0".equals(num))
				{
					// Commas go before every written item but the first, so skipped modules leave
					// no stray separator: counts "0","3","5" skip the first, write the second bare
					// and prefix the third with ",".
					if(controll)
					{
						buffer.append(",");
					}
					if(!controll)
					{
						controll=true;
					}
					buffer.append("{");
			    	buffer.append("\""+ UploadDataConstantFinal.FModule_Type+"\"");
			    	buffer.append(":");
			    	buffer.append("\""+module.type+"\"");
			    	buffer.append(",");
			    	buffer.append("\""+ UploadDataConstantFinal.FModule_Name+"\"");
			    	buffer.append(":");
			    	buffer.append("\""+module.modulename+"\"");
			    	buffer.append(",");
			    	buffer.append("\""+ UploadDataConstantFinal.FModule_Num+"\"");
			    	buffer.append(":");
			    	buffer.append("\""+num+"\"");	
				     //判断是否有二级模块
				    	if(data.get(i).IsSecondModule)
				    	{
				    		buffer.append(getAllSecondary(data.get(i),secondmodule));
				    	}
				    	else
				    	{	
				    		buffer.append(getNoSecondary(data.get(i)));
				    	}
				    	buffer.append("}");
				}
			}
			buffer.append("]");
			return buffer.toString();
	}
	//处理没有二级模块
	public String getNoSecondary( tv.tv9i.kan.app.entry.Module module )
	{
		// Wraps the module itself as a one-element secondary_module array with the same type, name
		// and count, plus the apps filed under its own localname; the array is empty when that
		// count is "0". getFirstModuletype calls it only after the same lookup returned a non-"0"
		// count.
		StringBuffer buffer=new StringBuffer();
		buffer.append(",");
		buffer.append("\""+UploadDataConstantFinal.Secondary_Module+"\"");
		buffer.append(":");
		buffer.append("[");
		String num=MyApplication.getinstance().getManager().getObjectNum(module.localname, "0");	
		if(!"0".equals(num))
		{
			buffer.append("{");
	    	buffer.append("\""+UploadDataConstantFinal.SModule_Type+"\"");
	    	buffer.append(":");
	    	buffer.append("\""+module.type+"\"");
	    	buffer.append(",");
	    	buffer.append("\""+UploadDataConstantFinal.SModule_Name+"\"");
	    	buffer.append(":");
	    	buffer.append("\""+module.modulename+"\"");
	    	buffer.append(",");
	    	buffer.append("\""+UploadDataConstantFinal.SModule_Num+"\"");
	    	buffer.append(":");
	    	buffer.append("\""+num+"\"");	
		buffer.append(getAllAppInfor(module.localname));
		buffer.append("}");
		}
		buffer.append("]");
		return buffer.toString();
	}
	//处理所有的二级模块
	public  String getAllSecondary( tv.tv9i.kan.app.entry.Module module ,List<SecondModule> secondmodule)
	{
		StringBuffer buffer=new StringBuffer();
		boolean controll=false;
		buffer.append(",");
		buffer.append("\""+UploadDataConstantFinal.Secondary_Module+"\"");
		buffer.append(":");
		buffer.append("[");
		  for(int i=0;i<secondmodule.size();i++)
		  {
			 // Keeps only entries under this parent whose count is not "0"; the controll flag
			 // places commas as in getFirstModuletype.
			 if(module.type.equals(secondmodule.get(i).parenttype))
			 {
				String num=MyApplication.getinstance().getManager().getObjectNum(secondmodule.get(i).localname, "0");	
				if(!"0".equals(num))
				{
					if(controll)
					{
						buffer.append(",");
					}
					if(!controll)
					{
						controll=true;
					}
					buffer.append("{");
			    	buffer.append("\""+UploadDataConstantFinal.SModule_Type+"\"");
			    	buffer.append(":");
			    	buffer.append("\""+secondmodule.get(i).type+"\"");
			    	buffer.append(",");
			    	buffer.append("\""+UploadDataConstantFinal.SModule_Name+"\"");
			    	buffer.append(":");
			    	// Only the name is escaped; type and count are written as they are.
			    	buffer.append("\""+escapeJson(secondmodule.get(i).modulename)+"\"");
			    	buffer.append(",");
			    	buffer.append("\""+UploadDataConstantFinal.SModule_Num+"\"");
			    	buffer.append(":");
			    	buffer.append("\""+num+"\"");	
			    	buffer.append(getAllAppInfor(secondmodule.get(i).localname));    		
			    	buffer.append("}");
				}
			 }
			
		  }
		  buffer.append("]");
		return buffer.toString();
	}
	
	/**
	 * Collects every app in the shared map whose secondary value equals parentstr; apps with a
	 * null secondary are skipped because String.equals(null) is false. HashMap iteration order is
	 * unspecified, so app order in the array can change between runs.
	 */
	public  String getAllAppInfor(String parentstr)
	{
		StringBuffer buffer=new StringBuffer();
		int i=0;
		buffer.append(",");
		buffer.append("\""+UploadDataConstantFinal.App+"\"");
		buffer.append(":");
		buffer.append("[");
		//获取所有的项目
		HashMap<Integer, GoodAppBean> map=MyApplication.getinstance().getAppMap();
		Iterator<Integer> iter = map.keySet().iterator();
		while (iter.hasNext()) {  
		    Integer key = iter.next();  
		    GoodAppBean val = map.get(key);  
		   if(parentstr.equals(val.getSecondary()))
		   {
			   // i counts written apps, so a comma precedes each app after the first.
			   if(i>0)
			   {
				   buffer.append(",");
			   }
			    buffer.append("{");
		    	buffer.append("\""+UploadDataConstantFinal.App_Type+"\"");
		    	buffer.append(":");
		    	buffer.append("\""+val.getApp_type()+"\"");
		    	buffer.append(",");
		    	buffer.append("\""+UploadDataConstantFinal.App_Name+"\"");
		    	buffer.append(":");
		    	// Only app_name is escaped; app_type, app_downloads and devID are concatenated as
		    	// returned.
		    	buffer.append("\""+escapeJson(val.getApp_name())+"\"");		    
		    	buffer.append(",");
		    	buffer.append("\""+UploadDataConstantFinal.App_Downloads+"\"");
		    	buffer.append(":");
		    	buffer.append("\""+val.getApp_downloads()+"\"");		
		    	buffer.append(",");
		    	buffer.append("\""+UploadDataConstantFinal.DEVID+"\"");
		    	buffer.append(":");
		    	buffer.append("\""+val.getDevID()+"\"");
		    	buffer.append("}");
		    	i++;
		   }
		}  
		buffer.append("]");
		return buffer.toString();
	}
	/**
	 * Starts with the key and no comma, relying on InitGenUpLoadData having written one after
	 * ending_time; the module fragment goes inside this object before its closing brace.
	 */
	private String getMarketInfo()
	{
		StringBuffer buffer=new StringBuffer();
		buffer.append("\""+UploadDataConstantFinal.Market+"\"");
		buffer.append(":");
		buffer.append("{");
		buffer.append("\""+UploadDataConstantFinal.Market_Type+"\"");
    	buffer.append(":");
    	buffer.append("\""+GenMethod.getMarkettype(context)+"\"");
    	buffer.append(",");
    	buffer.append("\""+UploadDataConstantFinal.Market_Name+"\"");
    	buffer.append(":");
    	buffer.append("\""+GenMethod.getMarketname()+"\"");
    	buffer.append(",");
    	buffer.append("\""+UploadDataConstantFinal.Market_Versions+"\"");
    	buffer.append(":");
    	buffer.append("\""+GenMethod.getVersionNAME(context)+"\"");
    	buffer.append(",");
    	//市场一次性用户
    	buffer.append("\""+UploadDataConstantFinal.Market_Num+"\"");
    	buffer.append(":");
    	// Sent as "1" on every report.
    	buffer.append("\""+"1"+"\"");
    	buffer.append(",");
    	//开市场时间
    	buffer.append("\""+UploadDataConstantFinal.Open_Market_Time+"\"");
    	buffer.append(":");
    	buffer.append("\""+MyApplication.time+"\"");
    	buffer.append(",");
    	//关市场时间
    	buffer.append("\""+UploadDataConstantFinal.close_market_time+"\"");
    	buffer.append(":");
    	buffer.append("\""+time+"\"");
  //一级模块的上传
    	buffer.append(getFirstModuletype(module));	
    	buffer.append("}");	
		
		return buffer.toString();
	}
	/**
	 * 组成要上传的data的数据
	 * @return
	 */
	public String InitGenUpLoadData()
	{
		// Values are placed between quotes without escaping, and a null from a helper such as
		// getIp or getMetaData becomes the text null inside the quotes.
		StringBuffer buffer=new StringBuffer();
    	buffer.append("{");
    	buffer.append("\""+UploadDataConstantFinal.Ip+"\"");
    	buffer.append(":");
    	buffer.append("\""+GenMethod.getIp()+"\"");
    	buffer.append(",");
    	buffer.append("\""+UploadDataConstantFinal.User_Verification_Code+"\"");
    	buffer.append(":");
    	buffer.append("\""+GenMethod.getVerificationCode(context)+"\"");
    	buffer.append(",");
    	buffer.append("\""+UploadDataConstantFinal.Channel_Type+"\"");
    	buffer.append(":");
    	// Channel type is the manifest meta-data stored under "channelkey".
    	buffer.append("\""+GenMethod.getMetaData(context, "channelkey")+"\"");
    	buffer.append(",");
    	buffer.append("\""+UploadDataConstantFinal.Channel_Name+"\"");
    	buffer.append(":");
    	buffer.append("\""+GenMethod.getMetaName()+"\"");
    	buffer.append(",");

    	buffer.append("\""+UploadDataConstantFinal.Device_Operating_System+"\"");
    	buffer.append(":");
    	buffer.append("\""+GenMethod.getSystem()+"\"");
    	buffer.append(",");

    	buffer.append("\""+UploadDataConstantFinal.Device_Resolution+"\"");
    	buffer.append(":");
    	buffer.append("\""+GenMethod.getSystemder(context)+"\"");
    	buffer.append(",");

    	buffer.append("\""+UploadDataConstantFinal.Device_Networking_Way+"\"");
    	buffer.append(":");
    	buffer.append("\""+GenMethod.getNetType(context)+"\"");
    	buffer.append(",");

    	buffer.append("\""+UploadDataConstantFinal.Unit_Name+"\"");
    	buffer.append(":");
    	buffer.append("\""+GenMethod.getDeviceName()+"\"");
    	buffer.append(",");

    	buffer.append("\""+UploadDataConstantFinal.Unit_Type+"\"");
    	buffer.append(":");
    	buffer.append("\""+GenMethod.getDevice()+"\"");
    	buffer.append(",");
    	//开机时间 
    	buffer.append("\""+UploadDataConstantFinal.Starting_Time+"\"");
    	buffer.append(":");
    	buffer.append("\""+GenMethod.getStartTime()+"\"");
    	buffer.append(",");
    	//关机时间
    	buffer.append("\""+UploadDataConstantFinal.Ending_Time+"\"");
    	buffer.append(":");
    	buffer.append("\""+GenMethod.getEndTime()+"\"");
    	// This trailing comma is required because getMarketInfo begins directly with its key.
    	buffer.append(",");
    	
    	buffer.append(getMarketInfo());
    	buffer.append("}");
    	return buffer.toString();
    	
	}
	//清除所有数据
	public void CleanAllData()
	{
		//清除存储的所有本地的编号的序号
		MyApplication.getinstance().getManager().CleanLocalData();
		//清除软件的项目数据
		MyApplication.getinstance().getAppMap().clear();	
		//清除隐藏的二级段位
		MyApplication.getinstance().getSecondaryName().clear();
		// Clearing is lasting for this instance: the private Init methods run only from the
		// constructor, so later reports carry an empty module array.
		module.clear();
		secondmodule.clear();
	}
	private static String escapeJson(String s)
	{
		if(s==null)
		{
			return null;
		}
		StringBuilder sb=new StringBuilder();
		for(int k=0;k<s.length();k++)
		{
			char c=s.charAt(k);
			if(c=='"'||c=='\\')
			{
				sb.append('\\').append(c);
			}
			else if(c<0x20)
			{
				sb.append(String.format("\\u%04x",(int)c));
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}
	//将上面组成的  要上传的数据data  上传到服务器
	public void UpLoadAllData()
	{
		// The payload is rebuilt on each call, so it reflects the counts and apps stored at that
		// moment.
		String getParams=InitGenUpLoadData();
		System.out.println("aaa:"+getParams);
		if(fh==null)
		{
			fh= new HttpUtils();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", getParams);
		// The result arrives only through this callback: failures are ignored and success just
		// prints the response object.
		fh.send(HttpRequest.HttpMethod.POST, upLoadDataBaseUrl, params, new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("返回值:"+responseInfo);
			}
			
		});
	}
	
}
