/*
 * Shows a grid of subject entries parsed from a JSON string, and opens a subject screen when one
 * is clicked. Its arguments must hold "apps", a JSON array of objects with secondSubjectId,
 * secondSubjectImgPath and secondSubjectName, and "secondName", a prefix for log labels.
 * onCreateView runs initUi, which finds the grid and creates the empty list, before initDatas
 * fills that list and attaches the adapter and listeners. Selection, click and grid focus changes
 * are passed to HistoryFragmentAdapter and logged through BaseTvLogger, with labels from getNumber
 * that assume three columns.
 */
package tv.priratix.app.tabmain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;

import com.obbemex.android.logsdk.BaseTvLogger;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.priratix.app.R;
import tv.priratix.app.entity.HistoryFragmentBean;
import tv.priratix.app.zhuanti.ZhuanTiActivity;

public class HistoryFragment extends  Fragment implements android.view.View.OnFocusChangeListener {

	private View view;
	private GridView gv_history_fragment;
	private List<HistoryFragmentBean> datas;
	private HistoryFragmentBean historyFragmentBean;
	private HistoryFragmentAdapter historyFragmentAdapter;
	private HttpUtils httpUtils;
	private Bundle bundle_getWhicnChoice;
	private int whichChoice;
	private Intent intent_to_detail;
	private String json;
	private String secondName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.historyftagment_layout,null);
		json = getArguments().getString("apps");
		secondName = getArguments().getString("secondName");
		initUi();
		initDatas();
		return view;
	}


	private void initDatas() {
		JSONArray array;
		try {
			array = new JSONArray(json);
			// A malformed entry throws and ends the loop, but entries parsed before it remain and
			// the adapter is still attached.
			for(int i = 0; i<array.length();i++){
				historyFragmentBean = new HistoryFragmentBean();
				JSONObject o = array.getJSONObject(i);
				historyFragmentBean.setSecondSubjectId(o.getInt("secondSubjectId"));
				historyFragmentBean.setSecondSubjectImgPath(o.getString("secondSubjectImgPath"));
				historyFragmentBean.setSecondSubjectName(o.getString("secondSubjectName"));
				datas.add(historyFragmentBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		historyFragmentAdapter = new HistoryFragmentAdapter(datas,
				getActivity());
		gv_history_fragment.setAdapter(historyFragmentAdapter);
		// Set twice with the same listener; the second call changes nothing.
		gv_history_fragment.setOnFocusChangeListener(this);
		gv_history_fragment.setOnItemClickListener(itemClickListener);
		gv_history_fragment.setOnItemSelectedListener(itemSelectedListener);
		gv_history_fragment.setOnFocusChangeListener(this);
	}

	public OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			// The position indexes datas directly, so the adapter's order must match the list's
			// order.
			String name = datas.get(position).getSecondSubjectName();;
			BaseTvLogger.setOnFocus(getActivity(), name,position,getNumber(position+1,name));
			historyFragmentAdapter.setNotifyDataChange(position);
			historyFragmentAdapter.setNotifyItemSelected(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// Passes -2 and -3 in place of a position when nothing is selected.
			historyFragmentAdapter.setNotifyDataChange(-2);
			historyFragmentAdapter.setNotifyItemSelected(-3);
		}
	};

	public OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterview, View view,
				int position, long id) {
			String name = datas.get(position).getSecondSubjectName();;
			// The same label, with a trailing semicolon, becomes the secondName extra; secondTitle
			// is left empty.
			BaseTvLogger.setOnClick(getActivity(), name,getNumber(position+1,name));

			 intent_to_detail = new Intent(getActivity(), ZhuanTiActivity.class);
			 intent_to_detail.putExtra("secondSubjectId", datas.get(position).getSecondSubjectId());
			 intent_to_detail.putExtra("secondName", getNumber(position+1,name)+";");
			 intent_to_detail.putExtra("secondTitle", "");
			 startActivity(intent_to_detail);

		}
	};

	private String getNumber(int positionP,String name) {
		StringBuffer  sb=new StringBuffer();
		// A missing secondName argument appends the text "null". For example, prefix "A;" and name
		// "B" at index 4 (positionP 5) give "A;B-xy_2:2".
		sb.append(secondName).append(name).append("-");
		sb.append("xy_");
		// Row and column are 1-based for a grid of 3 columns.
		// Examples: 1 gives xy_1:1, 3 gives xy_1:3, 4 gives xy_2:1, 6 gives xy_2:3.
		int yuQ = (positionP - 1) / 3 + 1;
		sb.append(yuQ).append(":");
		int chuQ = (positionP - 1) % 3 + 1;
		sb.append(chuQ);
		return sb.toString();
	}

	private void initUi() {
		gv_history_fragment = (GridView) view.findViewById(R.id.gv_history_fragment);
		datas = new ArrayList<HistoryFragmentBean>();
		httpUtils = new HttpUtils();
	}


	@Override
	public void onFocusChange(View view, boolean han) {
		int id = view.getId();
		switch (id) {
		// Only the grid's ID is handled. Gaining focus passes 0 twice, and losing it passes -6
		// then -7.
		case R.id.gv_history_fragment:
			if (han == true) {
				historyFragmentAdapter.setNotifyDataChange(0);
				historyFragmentAdapter.setNotifyDataChange(0);
			} else {
				historyFragmentAdapter.setNotifyDataChange(-6);
				historyFragmentAdapter.setNotifyDataChange(-7);
			}
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
}
