/*
 * On a package-added broadcast, takes the installed package name from the intent data and looks it
 * up in Constants.applicationListDatas. For a matching entry whose package resolves, it reports a
 * score on a background thread, records a run with BaseTvLogger and starts the app's launcher
 * activity. The background request stores the server reply in the shared result field and posts
 * the score as the message code to handler, which reads result on the handler's thread to show a
 * toast and broadcast "load". Four specific packages also get a detail-page intent built from
 * values held in Constants. getUserName uploads URL-encoded Build fields and stores the reply's
 * user data in UserUtil statics.
 */
package tv.priratix.app.recevier;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.obbemex.android.logsdk.BaseTvLogger;
import com.obbemex.android.logsdk.TvLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import tv.priratix.app.network.Constants;
import tv.priratix.app.user.UserHttpClient;
import tv.priratix.app.user.UserUtil;

public class IstallOpen extends BroadcastReceiver {
    /**
     * Written by the worker threads and read later by handler; the handler only sees the reply
     * once sendEmptyMessage has been called after the write.
     */
    private String result;
    private String pakege;
    /**
     * Full data string of the broadcast intent, e.g. "package:net.myvst.v2".
     */
    private String pakegeall;
    /**
     * Kept across matches: if an entry's prize score is 0, the value already in this field is sent
     * instead, which is 0 on a new instance.
     */
    private int socre;
    private int uids;
    private UserHttpClient uhc = null;
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext=context;
        String action = intent.getAction();
        if (action.equals("android.intent.action.PACKAGE_ADDED")) {
            pakegeall = intent.getDataString();
            // Splitting "package:net.myvst.v2" on ":" gives "net.myvst.v2" at index 1.
            pakege = pakegeall.split(":")[1];
            if(Constants.applicationListDatas != null) {
                for (int j = 0; j < Constants.applicationListDatas.size(); j++) {
                    if (Constants.applicationListDatas.get(j).getPkgName().equals(pakege)) {
                        uids = Constants.applicationListDatas.get(j).getuId();
                        if (Constants.applicationListDatas.get(j).getPrizeScore() != 0) {
                            socre = Constants.applicationListDatas.get(j).getPrizeScore();
                        }

                        // Confirms through PackageManager that the package resolves before
                        // reporting the score and launching it.
                        if (isInstall(context, pakege)) {
                            upSocre(context, socre, uids);
                            BaseTvLogger.setRun(context, Constants.applicationListDatas.get(j).getPkgName(),
                                    Constants.applicationListDatas.get(j).getVersionName());
                            try {
                                // Failures such as an unknown package or no launcher activity are
                                // thrown out of openApp and logged here, so the rest of onReceive
                                // still runs.
                                openApp(context, pakege);
                            } catch (Exception e) {
                               
                                e.printStackTrace();
                                TvLogger.exception(e);
                            }
                        }
                        // Only the first entry with this package name is used; later duplicates
                        // are skipped.
                        break;
                    }
                }
            }

            // The bean and string checks are independent, so when both are set two activities are
            // started, bean first.
            if (pakege.equals("com.molitv.android")) {
                if(Constants.moliBean!=null){
                    goMoli(Constants.moliBean.vid, intent);
                }
                if(Constants.moliStr!=null){
                    goMoli(Constants.moliStr,intent);
                }
            } else if (pakege.equals("net.myvst.v2")) {
                if(Constants.vstBean!=null){
                    goVst(Constants.vstBean.uuid,intent);
                }
                if(Constants.vstStr!=null){
                    goVst(Constants.vstStr,intent);
                }
            } else if (pakege.equals("cn.beevideo")) {
                if(Constants.mfBean!=null){
                    goMifen(Constants.mfBean.videoId,Constants.mfBean.channelId,intent);
                }
                if(Constants.mifenStr!=null){
                    goMifen(Constants.mifenStr.getMifenparam1(),Constants.mifenStr.getMifenparam2(),intent);
                }
            } else if (pakege.equals("com.moretv.android")) {
                if(Constants.catBean!=null){
                    goCat(Constants.catBean.link_data,intent);
                }
                if(Constants.catStr!=null){
                    goCat(Constants.catStr,intent);
                }
            }
        }

    }



    private void goMifen(String videoId, String channelId, Intent intent) {
        // Opens a detail page by action alone, so any activity that handles this action can
        // receive it.
        Intent i = new Intent("com.mipt.videohj.intent.action.VOD_DETAIL_ACTION");
        i.putExtra("videoId", videoId);
        i.putExtra("channeled", channelId);
        i.putExtra("pipelId", "4");
        // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a receiver
        // context, not an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    private void goCat(String data, Intent intent) {
        Intent i = new Intent();
        i.setAction("moretv.action.applaunch");
        // The target reads the Data string and a ReturnMode of 0 from this extras bundle.
        Bundle gearMsg = new Bundle();
        gearMsg.putString("Data", data);
        gearMsg.putInt("ReturnMode", 0);
        i.putExtras(gearMsg);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    private void goVst(String uuid, Intent intent) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The detail screen is chosen by the vst URI scheme, and the video is passed as the uuid
        // extra.
        i.setData(Uri.parse("vst://myvst.v2/vod/detail"));
        i.putExtra("uuid", uuid);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    private void goMoli(String vid, Intent intent) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Targets an explicit launcher activity, so the call fails if that component is
            // absent.
            ComponentName cn = new ComponentName("com.molitv.android", "com.molitv.android.activity.LauncherActivity");
            i.setComponent(cn);
            i.putExtra("appName", "obbemex");
            i.putExtra("type", 1);
            i.putExtra("value", vid);
            i.putExtra("isRoot", 1);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
    }

    /**
     * Builds the report URL and runs the request off the calling thread; the score rides back to
     * handler as msg.what.
     */
    private void upSocre(Context mContext, final int scode, final int uids) {
        Log.d("sudu", "==score==3dd3====" + scode+"===="+uids);
        if (uhc == null) {
            uhc = new UserHttpClient();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                result = null;
                // The code parameter is the MD5 of the vcode joined with "_9_" and the app id,
                // e.g. vcode + "_9_12" when uids is 12.
                String url = UserUtil.addAppPackage(mContext)+"&integral="+scode+"&appid="+uids+"&code="+md5(UserUtil.getVcode(mContext)+"_9_"+uids);
                Log.d("sudu", "=====sudu==rul===" + url);
                result = uhc.setGet(url);
                Log.d("position", String.valueOf(result));
                handler.sendEmptyMessage(scode);
            }
        }).start();
    }
    
    /**
     * Hashes the GBK bytes of the input and writes each of the 16 digest bytes as two lowercase
     * hex digits, giving 32 characters; any exception yields null.
     */
    public String md5(String string) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(string.getBytes("GBK"));
            StringBuffer buf = new StringBuffer();    
            byte[] digests = digest.digest();
            for (byte b : digests) {    
                buf.append(String.format("%02x", b & 0xff));    
            }    
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return null;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Resolves the package's CATEGORY_LAUNCHER activities and starts the first one as a new task.
     */
    public void openApp(Context context, String packageName) throws Exception {
        // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
        PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);
        PackageManager pManager = context.getPackageManager();
        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveInfoList = pManager.queryIntentActivities(resolveIntent, 0);
        // On an empty list next() throws NoSuchElementException, which the caller in onReceive
        // catches.
        ResolveInfo resolveinfo = resolveInfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageNames = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageNames, className);
            intent.setComponent(cn);
            context.startActivity(intent);
        }
    }
    /**
     * Returns true only when getPackageInfo succeeds; a missing package throws, gets logged and
     * yields false.
     */
    boolean isInstall(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            TvLogger.exception(e);
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 
     * 上报设备信息并获取用户名、积分等用户信息
     * 
     */
    private void getUserName() {
        
        String url = UserUtil.getUserNameUrl(mContext);
        
        // Each device field is computed once and kept in the fields at the bottom, so later calls
        // reuse the encoded value.
        if(modle == null) {
            modle = getTVname();
            modle = codes(modle);
        }
        
        if(brand == null) {
            brand = getBrand();
            if(brand != null) {
                brand = codes(brand);
            } else {
                // When a Build value is null, the literal text "null" is sent in its place.
                brand = "null";
            }
        }
        
        if(device == null) {
            device = getDevice();
            if(device != null) {
                device = codes(device);
            } else {
                device = "null";
            }
        }
        
        if(manufacturer == null) {
            manufacturer = getManufacturer();
            if(manufacturer !=null) {
                manufacturer = codes(manufacturer);
            } else {
                manufacturer = "null";
            }
        }
        
        // Appends model, brand, device and manufacturer after the URL, separated by commas; commas
        // inside a value were percent-encoded by codes, so the separators stay unambiguous.
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        sb.append(modle);
        sb.append(",");
        sb.append(brand);
        sb.append(",");
        sb.append(device);
        sb.append(",");
        sb.append(manufacturer);
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                result = null;
                // Reuses the same client as upSocre, so upSocre must have created uhc before this
                // runs.
                result = uhc.setGet(sb.toString());
                if(result != null) {
                    try {
                        JSONTokener jsonParser = new JSONTokener(result);
                        // The reply must be a JSON object with username, uid, integral and
                        // lottery; a missing key or wrong type stops at that key, keeping the
                        // fields already set.
                        JSONObject person = (JSONObject) jsonParser.nextValue();
                        UserUtil.userName = person.getString("username");
                        UserUtil.userYID = person.getString("uid");
                        UserUtil.userIntegral  = person.getString("integral");
                        UserUtil.userLottery  = person.getInt("lottery");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();    
        
    }
    
    /**
     * Created by the no-argument Handler constructor, so it posts to the looper of the thread that
     * built this receiver.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean istrue = false;
            int scode = msg.what;
            if (result != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // The reply's integral value is a boolean: true means points were granted now,
                    // false means they were granted before.
                    istrue = jsonObject.getBoolean("integral");
                    if (istrue) {
                        Toast.makeText(mContext, "恭喜您，获取" + scode + "个积分！",Toast.LENGTH_LONG).show();
                        // The "load" broadcast carries the package field as read when the message
                        // is handled, not when the request started.
                        Intent intent =new Intent("load");
                        intent.putExtra("package",pakege);
                        mContext.sendBroadcast(intent);
                    } else {
                        Intent intent =new Intent("load");
                        intent.putExtra("package",pakege);
                        mContext.sendBroadcast(intent);
                        Toast.makeText(mContext, "已经获取过积分！",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TvLogger.exception(e);
                }
            } else {
                // A null reply from setGet shows a failure toast and sends no "load" broadcast.
                Toast.makeText(mContext, "获取失败",Toast.LENGTH_LONG).show();
            }
        };
    };

    /**
     * Returns Build.MODEL, or null if reading it throws.
     */
    private String getTVname() {
        String retValue = null;
        try {
            retValue = android.os.Build.MODEL;
        } catch (Exception e) {
            TvLogger.exception(e, "获取电视(盒子)版本手机型号");
            System.out.println(e.getMessage()); 
        }
        return retValue; 
    }
    
    
    /**
     * Returns Build.BRAND, or null if reading it throws.
     */
    public String getBrand() {
        String retValue = null; 
        try {
            retValue = android.os.Build.BRAND;
        } catch (Exception e) {
            TvLogger.exception(e, "获取电视(盒子)手机品牌（android系统定制商 ）");
            System.out.println(e.getMessage()); 
        }
        return retValue; 
    }
    
    /**
     * Returns Build.DEVICE, or null if reading it throws.
     */
    public String getDevice() {
        String retValue = null;
        try {
            retValue = android.os.Build.DEVICE;
        } catch (Exception e) {
            TvLogger.exception(e, "获取电视(盒子)设备参数");
            System.out.println(e.getMessage()); 
        }
        return retValue;
    }
    
    /**
     * Returns Build.MANUFACTURER, or null if reading it throws.
     */
    public String getManufacturer(){
        String retValue = null;
        try {
            retValue = android.os.Build.MANUFACTURER; 
        } catch (Exception e) {
            TvLogger.exception(e, "获取电视(盒子)硬件制造商");
            System.out.println(e.getMessage()); 
        }
        return retValue;
    }
    
    /**
     * Drops spaces before encoding, e.g. "Mi Box 3" becomes "MiBox3", and a comma would become
     * "%2C".
     */
    private String codes(String tv) {
        String sstr = tv.replace(" ", "");
        try {
            sstr = URLEncoder.encode(sstr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sstr;
    }
    
    /**
     * Cache for getUserName: once set, these are never recomputed for this instance.
     */
    private String modle = null;
    private String brand = null;
    private String device = null;
    private String manufacturer = null;
}
