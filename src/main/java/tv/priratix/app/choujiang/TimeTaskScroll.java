/*
 * Timer task that scrolls the winners list by one pixel each time it runs. run posts a message so
 * the scroll happens on the thread that built the task, not on the timer thread. The constructor
 * also puts a ChouJiangPeoopleAdapter for the given list on the ListView.
 */
package tv.priratix.app.choujiang;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import java.util.List;
import java.util.TimerTask;

/**
 * 定时器，滚动中将人列表
 */
public class TimeTaskScroll extends TimerTask {
	/**
	 * 中将人 列表
	 */
	private ListView listView;

	
	public TimeTaskScroll( Context context,ListView listView,List<ChouJiangPeopleBean> dataList) {
		super();
		this.listView =listView;
		listView.setAdapter(new ChouJiangPeoopleAdapter(context, dataList));
	}

	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			listView.smoothScrollBy(1, 0);
		}
	};

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		handler.sendMessage(msg);
	}

}
