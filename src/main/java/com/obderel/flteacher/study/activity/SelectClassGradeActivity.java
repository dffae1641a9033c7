/*
 * Lets the user toggle which classes can receive homework and returns the chosen list to the
 * caller. launch passes the candidate classes and the current selection as serializable extras.
 * onCreate drops candidates whose FK_CLASSID repeats, and each tap adds or removes a class by id.
 * The finish button returns the selection under "classlist" with result code RESULT_CLASS. The
 * adapter marks a row as checked when the selection holds a class with the same id.
 */
package com.obderel.flteacher.study.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.study.bean.GragedClassBean;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class SelectClassGradeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private SelectClassGrade adapter;
	private ListView select_lv;
	/**
	 * The current selection, matched by comparing FK_CLASSID with ==. It is returned as is when
	 * the user finishes.
	 */
	private List<GragedClassBean> selectBean = new ArrayList<GragedClassBean>();
	/**
	 * Serves both as the request code in launch and as the result code set in onClick.
	 */
	public static final int RESULT_CLASS = 3;
	/**
	 * Candidates with duplicate class ids removed, in first-seen order.
	 */
	private List<GragedClassBean> selevtCollection = new ArrayList<GragedClassBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_class_grade);
		List<GragedClassBean> collection = (List<GragedClassBean>) getIntent()
				.getSerializableExtra("CLASSBEANS");
		selectBean = (List<GragedClassBean>) getIntent().getSerializableExtra(
				"selectBean");
		// A missing extra becomes an empty list, so toggling and the check in setVaule can work on
		// it.
		if (selectBean == null) {
			selectBean = new ArrayList<GragedClassBean>();
		}
		// The adapter must exist before the candidates are loaded into it below.
		inti();

		if (collection != null) {
			// Keeps the first bean for each class id. Both branches insert, and on an empty map
			// the key check would fail anyway, so the result is the same as always checking. Ids
			// 5, 7, 5 become 5, 7.
			Map<Integer, GragedClassBean> classMap = new HashMap<Integer, GragedClassBean>();
			for (GragedClassBean gragedClassBean : collection) {
				if (!ValidateUtil.isEmpty(classMap)) {
					if (!classMap.keySet().contains(
							gragedClassBean.getFK_CLASSID())) {
						classMap.put(gragedClassBean.getFK_CLASSID(),
								gragedClassBean);
						selevtCollection.add(gragedClassBean);
					}
				} else {
					classMap.put(gragedClassBean.getFK_CLASSID(),
							gragedClassBean);
					selevtCollection.add(gragedClassBean);
				}
			}
			adapter.replaceAll(selevtCollection);
		}
		adapter.notifyDataSetChanged();
	}

	private void inti() {
		intiTilet("能收到作业的班级", "完成", 0, this);
		select_lv = (ListView) findViewById(R.id.select_lv);
		adapter = new SelectClassGrade();
		select_lv.setAdapter(adapter);
		select_lv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			onBackPressed();
			break;
		case R.id.btn_function:
			// Only this button sets a result. back_tv leaves through onBackPressed without setting
			// one here.
			Intent intent = new Intent();
			intent.putExtra("classlist",
					(Serializable) selectBean);
			setResult(RESULT_CLASS, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object object = parent.getItemAtPosition(position);
		if (object != null) {
			GragedClassBean bean = (GragedClassBean) object;
			// selectboolean removes a selected class with the same id and returns false; otherwise
			// it returns true and the bean is added. A tap on a selected row deselects it; a tap
			// on an unselected row selects it.
			if (selectboolean(bean)) {
				selectBean.add(bean);
			}
			adapter.notifyDataSetChanged();
		}
	}

	private boolean selectboolean(GragedClassBean bean) {
		for (Iterator<GragedClassBean> iterator = selectBean.iterator(); iterator
				.hasNext();) {
			// This local variable shadows the field; the iterator still walks the field's list.
			GragedClassBean selectBean = iterator.next();
			if (selectBean.getFK_CLASSID() == bean.getFK_CLASSID()) {
				iterator.remove();
				return false;
			}
		}
		return true;
	}

	class SelectClassGrade extends SetBaseAdapter<GragedClassBean> {
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHader hader;
			if (convertView == null) {

				convertView = LayoutInflater.from(SelectClassGradeActivity.this)
						.inflate(R.layout.adapter_select_itme, null);
				hader = new ViewHader(convertView);
				convertView.setTag(hader);
			} else {
				hader = (ViewHader) convertView.getTag();
			}
			GragedClassBean bean = (GragedClassBean) getItem(position);

			hader.setVaule(bean);
			return convertView;
		}

		class ViewHader {
			private TextView user_name_tv;
			private ImageView selsct_class_iv;

			public ViewHader(View view) {
				user_name_tv = (TextView) view.findViewById(R.id.user_name_tv);
				selsct_class_iv = (ImageView) view
						.findViewById(R.id.selsct_class_iv);
			}

			public void setVaule(GragedClassBean bean) {
				// Grade name and class name are joined with no separator.
				user_name_tv.setText(bean.getGRADENAME() + bean.getCLASSNAME());
				if (selectBean != null) {
					for (GragedClassBean select : selectBean) {
						if (select.getFK_CLASSID() == bean.getFK_CLASSID()) {
							// The icon is set on every bind, so recycled rows always show the
							// current state.
							selsct_class_iv
									.setImageResource(R.drawable.ico_select_on);
							return;
						}
					}
					selsct_class_iv.setImageResource(R.drawable.ico_select);
				}

			}

		}
	}

	/**
	 * 班级选择
	 * 
	 * @param activity
	 * @param collection
	 * @param selectBean
	 */
	public static void launch(Activity activity,
			List<GragedClassBean> collection, List<GragedClassBean> selectBean) {
		// Both lists must be Serializable implementations or null, because the casts fail
		// otherwise. The activity is started for a result with RESULT_CLASS as its request code.
		Intent intent = new Intent(activity, SelectClassGradeActivity.class);
		intent.putExtra("CLASSBEANS", (Serializable) collection);
		intent.putExtra("selectBean", (Serializable) selectBean);
		activity.startActivityForResult(intent, SelectClassGradeActivity.RESULT_CLASS);
	}
}
