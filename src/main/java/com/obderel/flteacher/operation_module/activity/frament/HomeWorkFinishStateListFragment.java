/*
 * Shows a name-only list of students handed in through setStudentData, with no network loading.
 * The reload button, refresh tip and no-data text are hidden, so an empty list shows only the bare
 * empty layout. The root view is inflated once and reused across later onCreateView calls.
 */
package com.obderel.flteacher.operation_module.activity.frament;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.operation_module.bean.StudentUnfinishListBean;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkFinishStateListFragment extends BaseFrament {

	private Context context;
	private View rootView ;
	private ListView lv_content;
	private View rl_content,rl_default_no_data;
	
	List<StudentUnfinishListBean> listShowData = new ArrayList<StudentUnfinishListBean>();
	
	
	/**
	 * Appends rather than replaces, so a second call repeats students; null or empty input is
	 * ignored. It must run before onActivityCreated, because init decides between the list and the
	 * empty layout only once.
	 */
	public void setStudentData(List<StudentUnfinishListBean> list){
		if (list != null && list.size() >0) {
			listShowData.addAll(list);
		}
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflated once and kept. Later calls detach the view from its old parent, since a view
    	// can have only one parent and the container adds it again.
    	if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home_work_finish_state_list, null);
			context = getActivity();
		}
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
        return rootView;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	initView();
		init();
    }
    
	private void initView() {
		lv_content = (ListView) rootView.findViewById(R.id.lv_content);
		rl_content = rootView.findViewById(R.id.rl_content);
		rl_default_no_data = rootView.findViewById(R.id.rl_default_no_data);
		
		rootView.findViewById(R.id.tv_refresh_tip).setVisibility(View.GONE);
		rootView.findViewById(R.id.but_reload).setVisibility(View.GONE);
		rootView.findViewById(R.id.tv_no_data).setVisibility(View.GONE);
	}
	
	private void init() {
		// A new adapter is built on each onActivityCreated, over the same listShowData.
		MyAdapter myAdapter = new MyAdapter(context, listShowData,  R.layout.item_student_home_work_state);
		lv_content.setAdapter(myAdapter);
		
		if (listShowData.size() >0) {
			rl_default_no_data.setVisibility(View.GONE);
			rl_content.setVisibility(View.VISIBLE);
		}else{
			rl_default_no_data.setVisibility(View.VISIBLE);
			rl_content.setVisibility(View.GONE);
		}
	}
	
	private class MyAdapter extends CommonAdapter<StudentUnfinishListBean> {

		public MyAdapter(Context context, List<StudentUnfinishListBean> datas,
				int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder,StudentUnfinishListBean bean) {
			// Each row shows only the student's uname.
			holder.setText(R.id.tv_content, bean.getUname());
		}

	}
}
