/*
 * Shared click and focus handling for home-screen tiles. It builds two log labels from a tile's
 * data for BaseTvLogger and, on click, picks which screen to start from the tile's showinfosType.
 * AppMarketFragment calls setIntent from a tile's click listener and setFocue when a tile gains
 * focus, passing its TabBean's typeId and topicName along with the tile. The location label names
 * the topic, row and column, and most started screens receive it with a trailing semicolon as a
 * title extra.
 */
package tv.priratix.app.tabmain;

import android.content.Intent;

import com.obbemex.android.logsdk.BaseTvLogger;

import tv.priratix.app.adddetail.AppDetailnActivity;
import tv.priratix.app.application.BaseFragment;
import tv.priratix.app.choujiang.ChouJiangActivity;
import tv.priratix.app.entity.TabBean;
import tv.priratix.app.search.FilmStand;
import tv.priratix.app.zhuanti.ZhuanTiActivity;

/**
 * 内容展示
 * 
 */
public  class AppMarketParentFragment  extends BaseFragment{
	
	/**
	 * Each branch reuses this field, so it holds the last intent started.
	 */
	private Intent intent;
	
	/** 
	 * 点击，动作
	 */
	public void setIntent(int typeId, String topicName,TabBean.TopicInfos tab) {
		// A null showinfosType skips logging and opens AppDetailnActivity with no extras.
		if (tab.showinfosType != null) {
			StringBuffer  sb=new StringBuffer();
			// 加上  类型 加上id 
			sb.append("type_").append(tab.showinfosType).append(":").append(tab.contentId);
			final String type = sb.toString();
			sb.setLength(0);
			sb.append("首页:").append(topicName).append("-").append("xy_").append(tab.layoutRow).append(":").append(tab.layoutCol);
			final String  name=sb.toString();
			BaseTvLogger.setOnClick(getActivity(), name, type);
			
			
			// Types 2 and 3 open app detail. Types 5, 7, 9 and 10 open the app list with How=11.
			// Unlisted types are logged but open nothing.
			switch (tab.showinfosType) {

			// Cases 2 and 3 both send the tile's appId, channelId and version, with Tag fixed at
			// 20.
			case 2:
				intent = new Intent(mContext, AppDetailnActivity.class);
				intent.putExtra("appId", tab.appId);
				intent.putExtra("channelId", tab.channelId);
				intent.putExtra("version", tab.version);
				intent.putExtra("secondname", name+";");
				intent.putExtra("Tag", 20);
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(mContext, AppDetailnActivity.class);
				intent.putExtra("appId", tab.appId);
				intent.putExtra("channelId", tab.channelId);
				intent.putExtra("version", tab.version);
				intent.putExtra("secondname", name+";");
				intent.putExtra("Tag", 20);
				startActivity(intent);
				break;
			case 4:// 抽奖
				// Logs a second click labelled with the topic plus "抽奖" and no type, before
				// starting the activity.
				BaseTvLogger.setOnClick(mContext, "首页:"+topicName+"-"+"抽奖", null);
				intent = new Intent(mContext, ChouJiangActivity.class);
				intent.putExtra("secondTitle", name+";"+type+"-"+"抽奖");
				startActivity(intent);
				break;
			case 5:
				intent = new Intent(mContext,AllAppActivity.class);
				// How is always 11 here. The screen also receives the raw type and contentId, the
				// topic's typeId, and the type label as secondName.
				intent.putExtra("How", 11);
				intent.putExtra("showinfosType", tab.showinfosType);
				intent.putExtra("contentId", tab.contentId);
				intent.putExtra("typeId", typeId);
				intent.putExtra("secondName", type);
				intent.putExtra("secondTitle", name + ";");
				intent.putExtra("topicName", topicName);
				startActivity(intent);
				break;
			case 7:
				intent = new Intent(mContext,AllAppActivity.class);
				intent.putExtra("How", 11);
				intent.putExtra("showinfosType", tab.showinfosType);
				intent.putExtra("contentId", tab.contentId);
				intent.putExtra("typeId", typeId);
				intent.putExtra("secondName", type);
				intent.putExtra("secondTitle", name + ";");
				intent.putExtra("topicName", topicName);
				startActivity(intent);
				break;
			case 9:
				intent = new Intent(mContext,AllAppActivity.class);
				intent.putExtra("How", 11);
				intent.putExtra("showinfosType", tab.showinfosType);
				intent.putExtra("contentId", tab.contentId);
				intent.putExtra("typeId", typeId);
				intent.putExtra("secondName", type);
				intent.putExtra("secondTitle", name + ";");
				intent.putExtra("topicName", topicName);
				startActivity(intent);
				break;
			case 10:
				intent = new Intent(mContext,AllAppActivity.class);
				intent.putExtra("How", 11);
				intent.putExtra("showinfosType", tab.showinfosType);
				intent.putExtra("contentId", tab.contentId);
				intent.putExtra("typeId", typeId);
				intent.putExtra("secondName", type);
				intent.putExtra("secondTitle", name + ";");
				intent.putExtra("topicName", topicName);
				startActivity(intent);
				break;

			case 11:// 专题
				intent = new Intent(mContext, ZhuanTiActivity.class);
				// contentId is passed on as the subject ID.
				intent.putExtra("secondSubjectId",tab.contentId);
				intent.putExtra("secondName", type);
				intent.putExtra("secondTitle", name + ";");
				startActivity(intent);
				break;
			case 12:// 影片
				intent =new Intent(mContext,FilmStand.class);
				// contentId is passed on as the movie ID, together with the tile's des text.
				intent.putExtra("movieId", tab.contentId);
				intent.putExtra("des", tab.des);
				intent.putExtra("secondName",type);
				intent.putExtra("secondTitle", name + ";");
				startActivity(intent);
				break;
			default:
				break;
			}
		}else{
			intent = new Intent(mContext, AppDetailnActivity.class);
			startActivity(intent);
		}
		
	}
	
	/**
	 * AppMarketFragment 焦点的处理
	 */
	public void setFocue(int typeId, String topicName,TabBean.TopicInfos tab) {
		// Builds the same two labels as setIntent but logs focus with position 0; a null type logs
		// nothing.
		if (tab.showinfosType != null) {
			StringBuffer  sb=new StringBuffer();
			sb.append("首页:").append(topicName).append("-").append("xy_").append(tab.layoutRow).append(":").append(tab.layoutCol);
			final String  name=sb.toString();
			sb.setLength(0);
			sb.append("type_").append(tab.showinfosType).append(":").append(tab.contentId);
			final String type = sb.toString();
			BaseTvLogger.setOnFocus(getActivity(), name,0, type);
			
		}
	}


}
