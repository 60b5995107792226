package tv.tv9i.kan.app.service;

import java.util.ArrayList;
import java.util.List;

import tv.tv9i.kan.app.action.DowningApk;
import tv.tv9i.kan.app.bean.ApkDownBean;
import tv.tv9i.kan.app.mview.MsgPromptToast;

public class DowningManager{
	private DowningApk downingApk;
	private List<String> packages;
	private final int maxthreadnum=5;
	//单例子
	private DowningManager() {
		packages=new ArrayList<String>();
		downingApk=DowningApk.getInstance();
	}

	private static DowningManager downingManager;
	
	public static DowningManager getInstance(){
		if (downingManager==null) {
			downingManager=new DowningManager();
		}
		
		return downingManager;
	}
	
	private boolean IsAppDowning(String packagename){
		
		return packages.contains(packagename);
	}
	
	public void loadingAPP(ApkDownBean apkDownBean,DowningApk.ShowInstallFinish finish,int type){
		
		
		if(apkDownBean==null){
			
			if(finish!=null){
				finish.downingFinishing(false,"");
			}
			
			return;
		}
		/**
		 * type为1时，已安装则不再下载
		 * 
		 */
		if (type==1) {

			if(DowningApk.isInstall(apkDownBean.getContext(), apkDownBean.getPackagename())){
				//已经安装
				MsgPromptToast.showNoIcontToast(apkDownBean.getContext(), 8, "");
				if(finish!=null){
					finish.downingFinishing(false,"");
					finish.installFinishing(true, "");
				}
				return;
			}
			
		}
		
		if(packages.size()>=maxthreadnum){
			MsgPromptToast.showNoIcontToast(apkDownBean.getContext(), 4, "建议同时最多下载5个应用");
			if(finish!=null){
				finish.installFinishing( false,"");
			}		
		}else{
			
			if(!IsAppDowning(apkDownBean.getPackagename())){
				packages.add(apkDownBean.getPackagename());
				downingApk.loadingAPP(apkDownBean.getUrl(),
						apkDownBean.getApkname(), 
						apkDownBean.getContext(),
						apkDownBean.getIconurl(),
						apkDownBean.isIslocal() ,
						apkDownBean.getPackagename());
				
				downingApk.setShowInstallFinish(new DowningApk.ShowInstallFinish() {
					
					@Override
					public void installFinishing(boolean issuccess, String packagename) {
						if(IsAppDowning(packagename)){
							packages.remove(packagename);
						}
					
						if(finish!=null){
							finish.installFinishing( issuccess,packagename);
						}
					}
					
					@Override
					public void downingFinishing(boolean issuccess, String packagename) {
						if (!issuccess) {
							if(IsAppDowning(packagename)){
								packages.remove(packagename);
							}
						}
					
						if(finish!=null){
							finish.downingFinishing( issuccess,packagename);
						}
					}
				});
			}else{
				if (apkDownBean.isIslocal()) {
					MsgPromptToast.showDowningMsgLocalIcon(apkDownBean.getContext(), apkDownBean.getApkname()+"正在下载中", 1, apkDownBean.getApkname());
				} else {
					MsgPromptToast.showDowningMsgLoadingIcon(apkDownBean.getContext(),apkDownBean.getApkname() + "正在下载中", 1,apkDownBean.getIconurl() );
				}
				
				if(finish!=null){
					finish.downingFinishing(false, "");
				}
			}
			
		}
	
		
	}
	 
}
