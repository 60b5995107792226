/*
 * Wraps several SharedPreferences files that each hold one flag or number. It also keeps a static
 * list of activities that clearActivity can finish together. The update preferences object is
 * cached on first use, while the others are fetched again on every call. Each setter writes with
 * commit, which saves synchronously.
 */
package tv.priratix.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UtilsSet {
	private static SharedPreferences updataP;
	private static Editor updataE;
	private static SharedPreferences cleanP;
	private static Editor cleanE;
	private static SharedPreferences netP;
	private static Editor netE;
	private static SharedPreferences preferencelanguage;
	private static Editor editorL;
	private static SharedPreferences preBackground;
	private static Editor editorB;
	/**
	 * Filled by getActivity and created lazily on the first registration; clearActivity finishes
	 * the entries but leaves them in the list.
	 */
	public static List<Activity> lists=null; 
	
	 /**
	  * Registers an activity once; the loop compares by reference, so adding the same instance
	  * twice keeps one entry.
	  */
	 public static void getActivity(Activity ac){            
			  if(lists==null)
			  {
				   lists=new ArrayList<Activity>();
			  } 
			  for(int i=0;i<lists.size();i++)
			  {
					if(lists.get(i)==ac)
					{
						return;
					}                                       
			  }
			  lists.add(ac);     
	  }
	  public static void clearActivity()
	  {
			  // Does nothing if no activity has been registered.
			  if(lists!=null && lists.size()>0)
			  {     
				   for(int i=0;i<lists.size();i++)
				   {
						Log.d("url", "=="+"ac"+"=="+lists.get(i)+"");
						lists.get(i).finish();
				   }
			  }
	  }
	/**
	 * 首先获取SP
	 */
	private static void setUpdateSP(Context context){
		// Cached after the first call, so later contexts are not used to fetch it again.
		if(updataP==null)
			updataP=context.getSharedPreferences("ijiaUpdata",Context.MODE_PRIVATE);
	}
	
	/**
	 * 写入版本更新
	 * @param isUpdata
	 */
	public static void setAutoUpdata(Context context,boolean isUpdata){
		setUpdateSP(context);
		updataE=updataP.edit();
		updataE.putBoolean("isUpdata", isUpdata);
		updataE.commit();
	}
	
	/**
	 * 获取是否更新
	 * @return
	 */
	public static boolean getUpdata(Context context){
		setUpdateSP(context);
		// Defaults to false when nothing has been stored.
		boolean isUpdata=updataP.getBoolean("isUpdata", false);
		return isUpdata;
	}
	
	/**
	 * 写入是否自动清理
	 * @param isClean
	 */
	public static void setAutoClean(Context context,boolean isClean){
		cleanP = context.getSharedPreferences("isClean.txt",Context.MODE_PRIVATE);
		cleanE = cleanP.edit();
		cleanE.putBoolean("isClean", isClean);
		cleanE.commit();
	}
	
	/**
	 * 获取是否自动清理
	 * @return
	 */
	public static boolean getAutoClean(Context context){
		cleanP = context.getSharedPreferences("isClean.txt",Context.MODE_PRIVATE);
		boolean isClean=cleanP.getBoolean("isClean", false);
		return isClean;
	}
	
	/**
	 * 网络调片
	 * @param isNet
	 */
	public static void setAutoNet(Context context,boolean isNet){
		netP = context.getSharedPreferences("isNet.txt",Context.MODE_PRIVATE);
		netE =netP.edit();
		netE.putBoolean("isNet", isNet);
		netE.commit();
	}
	
	/**
	 * 获取网络调片
	 * @return
	 */
	public static boolean getAutoNet(Context context){
		netP = context.getSharedPreferences("isNet.txt",Context.MODE_PRIVATE);
		// Unlike the other flags, the network flag defaults to true.
		boolean isClean=netP.getBoolean("isNet", true);
		return isClean;
	}
	
	/**
	 * 设置语言
	 */
	public  static void setPreLan(Context context,boolean value){
		preferencelanguage=context.getSharedPreferences("language.txt",Context.MODE_PRIVATE);
		editorL=preferencelanguage.edit();
		// background.txt reuses the key "i", but each value lives in its own preferences file, so
		// the two don't clash.
		editorL.putBoolean("i", value);
		editorL.commit();
	}
	/**
	 * 获取语言
	 */
	public static boolean getPreLan(Context context){
		preferencelanguage=context.getSharedPreferences("language.txt",Context.MODE_PRIVATE);
		editorL=preferencelanguage.edit();
		// Defaults to true when never set.
		boolean mode=preferencelanguage.getBoolean("i", true);
		return mode;
	}
	/**
	 * 设置背景
	 */
	public  static void setPreBack(Context context,int background){
		preBackground=context.getSharedPreferences("background.txt",Context.MODE_PRIVATE);
		editorB=preBackground.edit();
		editorB.putInt("i", background);
		editorB.commit();
	}
	/**
	 * 获取背景预设
	 */
	public static int getPreBack(Context context){
		preBackground=context.getSharedPreferences("background.txt",Context.MODE_PRIVATE);
		editorL=preBackground.edit();
		// Defaults to 1 when no background has been stored.
		int mode=preBackground.getInt("i", 1);
		return mode;
	}
}
