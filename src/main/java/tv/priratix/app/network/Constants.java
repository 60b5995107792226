/*
 * Keeps process-wide mutable state as public static fields: key prefixes, the user ID, cached
 * lists and maps of app beans for the prize-draw and optimisation screens, feature flags, MD5
 * values, and the chosen results from several video sources. Nothing here synchronises or resets
 * them. Values persist until another component reassigns them, and every collection and bean field
 * starts as null until something loads it.
 */
package tv.priratix.app.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import tv.priratix.app.choujiang.ChoujiangAppliactionBean;
import tv.priratix.app.choujiang.ZhongJiangBean;
import tv.priratix.app.entity.CatBean;
import tv.priratix.app.entity.MfBean;
import tv.priratix.app.entity.MifenType;
import tv.priratix.app.entity.MoliBean;
import tv.priratix.app.entity.VstBean;
import tv.priratix.app.file.manager.Gou;

public class Constants {

	public static final String Second_ID = "type_";// 为二级分类页准备传递参数专用
	public static final String Second_XY = "xy_";// 横竖屏
	public static final String SEARCH_search = "搜索";

	public static final String PACKA_NENAME = "packaneName_";

	public static String code = "";// 用户ID

	public static long jd;//奖品id
	
	public static List<Gou> gouList = null;// 存储优化软件

	public static ArrayList<ChoujiangAppliactionBean> pointList = null;
	
	public static List<ChoujiangAppliactionBean> applicationListDatas=null;//安装列表
	public static List<ChoujiangAppliactionBean> applicationListDatas_houxuan=null; //中奖后的安装列表
	/**
	 * 垃圾清理
	 */
	public static boolean jiasu = true;

	public static boolean laji = true;

	public static boolean zjbb = true;// 中奖版本

	public static Map<Integer, List<Gou>> gouMap = null;// 存储优化软件

	public static Map<Integer, List<Gou>> modularMap = null;// 存储热门应用

	public static String MD5VALUE = "";

	public static List<ZhongJiangBean> zhongJiangRecode = null;
	public static String MD5 = null;

	public static String backUrl = null;

	/**
	 * 找出的所有串
	 */
	public static JSONArray array = null;

	/**
	 * 找出适合的串
	 */
	public static CatBean catBean = null;
	/**
	 * One chosen result per video source is kept, each in its own bean type, beside the query
	 * strings below.
	 */
	public static VstBean.Video vstBean = null;
	public static MfBean mfBean = null;
	public static MoliBean moliBean = null;
	/**
	 * 查询的catstring
	 */
	public static String catStr = null;

	/**
	 * 查询的vststring
	 */
	public static String vstStr = null;

	/**
	 * Unlike catStr, vstStr and moliStr, this source's query is held as a MifenType object rather
	 * than a String.
	 */
	public static MifenType mifenStr = null;

	/**
	 * 查询的moli
	 */
	public static String moliStr = null;

	public static String first = null;
	public static String seconde = null;

}
