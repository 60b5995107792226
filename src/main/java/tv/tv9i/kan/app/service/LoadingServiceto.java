package tv.tv9i.kan.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import tv.tv9i.kan.app.action.DowningApk;
import tv.tv9i.kan.app.action.UpdateListener;
import tv.tv9i.kan.app.bean.ApkDownBean;
import tv.priratix.app.util.DebugUtil;

public class LoadingServiceto extends Service {
	private HttpUtils apkInfoHttp;
	private ApkDownBean apkDownBean;
	private HttpUtils updateHttp;
	/***
	 * 是否开启更新
	 */
	private boolean openo = false;
	/***
	 * 获取推送服务apk信息
	 */
	private String  URL =  "http://list.tvmarket.example/pandoraweb-openapi/androidPHPApk/336176";

	/***
	 * 查询是否开启自动更新
	 */
	private String GXurl =  "http://list.tvmarket.example/pandoraweb-openapi/androidData/GetAutoUpdateTag.do";//查询勾选

Handler  handler  =  new Handler() {

        @Override
        public void handleMessage(Message msg) {
        switch (msg.what) {
        case 5555://自动下载
        apkDownBean.setIslocal( false);
       
       
        apkDownBean.setContext(getApplication());
        DowningManager.getInstance().loadingAPP(apkDownBean, new DowningApk.ShowInstallFinish() {
        @Override
        public void downingFinishing(boolean issuccess,
                        String packagename) {
        }
        }, 2);
        break;
        case 6666:
        if (openo) {
                UpdateListener listener = UpdateListener.getinstance();
                DebugUtil.Logd( "LoadingServiceto---！");
                listener.startUpdateApk(getApplication());
        }
        }
        };
       
};

public static interface ServiceDestroyListener {
        public void onServiceDestroy();
       
}

@Override
public IBinder onBind(Intent intent) {
        return null;
}
// 描述 创建
@Override
public void onCreate() {
        super.onCreate();
}

@Override
public void onStart(Intent intent, int startId) {

        DebugUtil.Logd("LoadingServiceto---开启成功！");
        if (!DowningApk.isInstall(getApplication(),
                        "com.tvcontroll.push.tvservice")) {
        /**
        * 未安装推送服务时获取并下载其安装包
        * * */
        getService();
}
        getGX();
}
   
    /***
     * 获取更新
     *
     */
private void getGX() {
updateHttp = new HttpUtils();
updateHttp.send(HttpRequest.HttpMethod.GET, GXurl, new RequestCallBack<String>() {

@Override
public void onFailure(HttpException error, String msg) {

}

@Override
public void onLoading(long total, long current, boolean isUploading) {

}

@Override
public void onStart() {

}

@Override
public void onSuccess(ResponseInfo<String> responseInfo) {
   
try {
JSONObject jsonObject = new JSONObject(responseInfo.result);
if (!jsonObject.isNull("isAutoUpdate")) {
int on = jsonObject.getInt("isAutoUpdate");
if (on == 1) {
// 开启
openo = true;
handler.sendEmptyMessage(6666);
} else {
openo = false;
}
}

} catch (JSONException e) {
e.printStackTrace();
}
}
});
}
   
public void getService() {
apkInfoHttp = new HttpUtils();
apkDownBean = new ApkDownBean();
apkInfoHttp.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {

@Override
public void onFailure(HttpException error, String msg) {
}

@Override
public void onSuccess(ResponseInfo<String> responseInfo) {
DebugUtil.Logd( "--22返回数据" + responseInfo.result);
   
try {
JSONObject jsonObject = new JSONObject(responseInfo.result);
if (!jsonObject.isNull("apkUrl")) {
apkDownBean.setUrl("http://file.tvmarket.example/files"
+ jsonObject.getString("apkUrl"));

}
if (!jsonObject.isNull("apkName")) {
apkDownBean.setApkname(jsonObject.getString("apkName"));
}
if (!jsonObject.isNull("pkgName")) {
apkDownBean.setPackagename(jsonObject
.getString("pkgName"));
}

if (!jsonObject.isNull("apkIconURL")) {
apkDownBean.setIconurl(jsonObject.getString("apkIconURL"));
}

handler.sendEmptyMessage(5555);

} catch (JSONException e) {
e.printStackTrace();
}
}
});

}
@Override
public void onDestroy() {
super.onDestroy();

}
}
