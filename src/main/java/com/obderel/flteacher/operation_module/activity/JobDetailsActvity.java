/*
 * Shows the details of one assignment for one class and lists its items, with items that need
 * correcting first. onCreate reads the assignment bean and class ID from the Intent, builds the
 * views and sends the check request. getSuccess parses the reply, and removeDefaultResource drops
 * a default item before setDataInfor fills the header and the adapter. A ScanAnswerEvent from
 * EventBus sends the same request again, so the list refreshes. Tapping a row opens the exam view
 * or the preview screen, depending on the marker setDataInfor stored on that item.
 */
package com.obderel.flteacher.operation_module.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFranmetActivity;
import com.obderel.flteacher.activity.bean.GraduationAndUrlBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.operation_module.bean.JobDetailsDataBean;
import com.obderel.flteacher.operation_module.bean.JobDetailsResponse;
import com.obderel.flteacher.operation_module.bean.LatelyJobBean;
import com.obderel.flteacher.operation_module.bean.SituationItemsBean;
import com.obderel.flteacher.operation_module.bean.SituationListBean;
import com.obderel.flteacher.operation_module.event.ScanAnswerEvent;
import com.obderel.flteacher.operation_module.logic.WorkStateShowLogic;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class JobDetailsActvity extends BaseFranmetActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private TextView complete_item_tv,subject_name_tv,content_text_tv,publish_tiem_tv;
	private CircleImageView subject_avtate_iv;
	private LatelyJobBean bean;
	private ListView correcting_job_LV;
	private AdapterJobDetails adapter;
	private String classID;
	/**
	 * These flags make only the first item of each group carry the group label; getNetData sets
	 * both back to true before each request, so a reload labels the groups again.
	 */
	private boolean mendTexts=true,amendText=true;
	private WorkStateShowLogic workStateShowLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_job_details);
		// The bean and classID are read before getNetData runs because the request parameters come
		// from them.
		bean=(LatelyJobBean) getIntent().getSerializableExtra("bean");
		classID=getIntent().getStringExtra("CLASSID");
		intiView();
		getNetData();
		EventBus.getDefault().register(this);
		workStateShowLogic=new WorkStateShowLogic(this);
		workStateShowLogic.onCreate();
	}
	/**
	 * Nothing is sent when no bean was passed. The reply comes back through getSuccess with
	 * request id 1.
	 */
	private void getNetData() {
		if(null!=bean){
			mendTexts=true;
			amendText=true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("assignmentID", bean.getId()+"");
			map.put("classID", classID);
			map.put("classInt","0");
			map.put("resourceInfo","1");
			httpGet(1, "/index.php?r=teachingV3/homework/check", map, null);
		}
	}

	/**
	 * Each ScanAnswerEvent posted on the default EventBus reloads the assignment, so the
	 * completion counts are refreshed.
	 */
	@Subscribe
	public void onEventMainThread(ScanAnswerEvent event) {
		getNetData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here is paired with the register in onCreate, so a finished activity no
		// longer gets events.
		EventBus.getDefault().unregister(this);
		workStateShowLogic.onDestroy();
	}

	private void intiView(){
		intiTilet("作业详情", "", 0, this);
		subject_avtate_iv=(CircleImageView) findViewById(R.id.subject_avtate_iv);
		subject_name_tv=(TextView) findViewById(R.id.subject_name_tv);
		complete_item_tv=(TextView) findViewById(R.id.complete_item_tv);
		content_text_tv=(TextView) findViewById(R.id.content_text_tv);
		publish_tiem_tv=(TextView) findViewById(R.id.publish_tiem_tv);
		correcting_job_LV=(ListView) findViewById(R.id.correcting_job_LV);
		adapter= new AdapterJobDetails();
		correcting_job_LV.setAdapter(adapter);
		correcting_job_LV.setOnItemClickListener(this);
	}
	@Override
	public void getFailur(int id, HttpException error, String msg) {
		super.getFailur(id, error, msg);
		switch (id) {
		default:
			break;
		}
	}
	@Override
	public void getSuccess(int id, String msg) {
		super.getSuccess(id, msg);
		// Only id 1 is handled; an empty body or a reply without data leaves the screen unchanged.
		switch (id) {
			case 1:
				if (!TextUtils.isEmpty(msg)) {
					JobDetailsResponse jobDetailsResponse = gson.fromJson(msg, JobDetailsResponse.class);
					if (null != jobDetailsResponse) {
						if (null != jobDetailsResponse.getData()) {
							JobDetailsDataBean gradeResponse = removeDefaultResource(jobDetailsResponse.getData());
							setDataInfor(gradeResponse);
						}
					}
				}

				break;

			default:
				break;
		}
	}

	//去除 数据中的默认资源
	private JobDetailsDataBean removeDefaultResource(JobDetailsDataBean data) {
		GraduationAndUrlBean result = getGetGraduationAndUrlData();

		SituationListBean situation = data.getSituation();
		if (result != null && situation != null && situation.getItems() != null) {

			List<SituationItemsBean> situationItemsBeen = situation.getItems();
			SituationItemsBean onjDelet = null;
			// The loop stops at the first item with an empty contentID, or whose contentID equals
			// DEFAULT_RESOURCES, so at most one item is removed per reply.
			for (SituationItemsBean bean : situationItemsBeen) {
				if (TextUtils.isEmpty(bean.getContentID())) {
					onjDelet = bean;
					break;
				} else if (bean.getContentID().equals(result.getDEFAULT_RESOURCES()+"")) {//删除默认资源
					onjDelet = bean;
					break;
				}
			}
			// When that removal leaves the list empty, the ListView is hidden and
			// workStateShowLogic shows the removed item instead.
			if (onjDelet != null) {
				situationItemsBeen.remove(onjDelet);
				//当过滤完就没资源时，显示为没作业样式
				if (situationItemsBeen.size() == 0) {
					
					correcting_job_LV.setVisibility(View.GONE);

					workStateShowLogic.showData(onjDelet);
				}

			}
		}

		return data;

	}

	/**
	 * Total number of students, taken from the last reply; ViewHolder subtracts each item's
	 * unfinished count from it.
	 */
	private String studentTotal;
	public void setDataInfor(JobDetailsDataBean dataInfor){
		List<SituationItemsBean> xiugais = new ArrayList<SituationItemsBean>();
		List<SituationItemsBean> on_xiugai = new ArrayList<SituationItemsBean>();
		List<SituationItemsBean> yes_xiugai = new ArrayList<SituationItemsBean>();
		if(dataInfor!=null){
			studentTotal = dataInfor.getStudentTotal();
			// The avatar key is a checksum of the subject name, not the name itself.
			int intData =getSimulationInt(bean.getSubject());
			MediaUtils.displayImageHeadicon(this, subject_avtate_iv, intData+"", bean.getSubject(), "");
			subject_name_tv.setText(dataInfor.getSubject());
			complete_item_tv.setText("要求完成时间: "+TimeUtil.getTodayOrYesterday(dataInfor.getDate()));
			publish_tiem_tv.setText("发布时间: "+TimeUtil.getTodayOrYesterday(dataInfor.getCreate()));
			String description = dataInfor.getDescription();
			if(!TextUtils.isEmpty(description)){
				Log.e("text123","setDataInfor: description = "+description);
				// Turns the two-character sequence backslash-n in the text into a real line break.
				description = description.replace("\\n","\n");
				content_text_tv.setText(description);
			}

			 SituationListBean itemBean = dataInfor.getSituation();
			 if(itemBean!=null && itemBean.getItems()!=null){

				 List<SituationItemsBean> situationItemsBeen = itemBean.getItems();

				 // Items of resourceType 7 go to yes_xiugai and all others to on_xiugai. While a
				 // group's flag is still true, that group's list is empty, so add(0, ...) puts its
				 // first item at the head and gives it the label.
				 for(SituationItemsBean smallBean :situationItemsBeen){
					 if(smallBean.getResourceType()== 7){

						 if(mendTexts){
							 smallBean.setAmendText("需要批改");
							 yes_xiugai.add(0, smallBean);
							 mendTexts=false;
						 }else{
							 yes_xiugai.add(smallBean);
						 }
						 smallBean.setXiugai("1");//表示要批改
					 }else{
						 if(amendText){
							 smallBean.setAmendText("无需批改");
							 on_xiugai.add(0, smallBean);
							 amendText=false;
						 }else{
							 on_xiugai.add(smallBean);
						 }
						 smallBean.setXiugai("2");//表示不需要批改
					 }
				 }

				 // The type 7 group comes first, so the labelled head of each group starts its own
				 // section in the list.
				 xiugais.addAll(yes_xiugai);
				 xiugais.addAll(on_xiugai);
				 adapter.replaceAll(xiugais);
			}
		}
	}
	/**
	 * Adds up the signed bytes of the subject in the platform charset, plus its length. For
	 * example, "ab" gives 97+98+2 = 197. An empty or null subject gives 0.
	 */
	private int getSimulationInt(String subject){
		int intData=0;
		if(!TextUtils.isEmpty(subject)){
			byte[] data = subject.getBytes();
			for (int i = 0; i < data.length; i++) {
				intData += data[i];
			}
			intData+=subject.length();
		}
		return intData;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the adapter's list, which has the same order setDataInfor built.
		List<SituationItemsBean> listbean = adapter.getAllItem();
		 if(null != listbean && listbean.size()>0){
			 SituationItemsBean situationItemsBean = listbean.get(position);
			 // The marker comes from setDataInfor. "1" opens ExamSituationActivity with the item,
			 // class and exam IDs, and "2" opens the preview of the item.
			 if(situationItemsBean.getXiugai().equals("1")){
				 ExamSituationActivity.launch(this, situationItemsBean.getAssignmentItemID(),classID,situationItemsBean.getExamID());
			 }else if(situationItemsBean.getXiugai().equals("2")){
				 OfficeHomeWorkPreviewActivity.launch(this, situationItemsBean);
			 }

		 }
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// back_tv is the title-bar button that was registered with this listener in intiTilet.
		case R.id.back_tv:
			finish();
			break;
		}
	}

	//适配器
	class AdapterJobDetails extends SetBaseAdapter<SituationItemsBean>{

		/**
		 * Reuses convertView and its tagged ViewHolder when one is given, so each recycled row is
		 * only rebound.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null ){
				convertView=LayoutInflater.from(JobDetailsActvity.this).inflate(R.layout.adpater_job_details,null);
				holder=new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			SituationItemsBean bean= (SituationItemsBean) getItem(position);
			holder.setVaule(bean);
			return convertView;
		}
		
	}
	/**
	 * Holds one row's views; setVaule rebinds all of them, because rows are recycled.
	 */
	class ViewHolder{
		private RelativeLayout job_py_RL;
		private TextView on_need_tv,tilei_job_tv,nubler_person_tv;
		private LinearLayout on_need_LL;
		private ImageView job_deta_iv;
		public ViewHolder(View v) {
			on_need_LL=(LinearLayout) v.findViewById(R.id.on_need_LL);
			on_need_tv=(TextView) v.findViewById(R.id.on_need_tv);
			job_deta_iv=(ImageView) v.findViewById(R.id.job_deta_iv);
			job_py_RL=(RelativeLayout) v.findViewById(R.id.job_py_RL);
			// Sets the overlay background to alpha 80 out of 255, so the thumbnail underneath
			// shows through.
			job_py_RL.getBackground().setAlpha(80);
			tilei_job_tv=(TextView) v.findViewById(R.id.tilei_job_tv);
			nubler_person_tv=(TextView) v.findViewById(R.id.nubler_person_tv);
		}
		public void setVaule(SituationItemsBean vaule){
			// An empty amendText hides the label strip, so only the head item of each group shows
			// a label.
			if(!vaule.getAmendText().equals("")){
				on_need_LL.setVisibility(View.VISIBLE);
				on_need_tv.setText(vaule.getAmendText());
			}else{
				on_need_LL.setVisibility(View.GONE);
			}
			tilei_job_tv.setText(vaule.getTitle());


			// Finished count is studentTotal minus the unfinished list size; with 40 students and
			// 3 unfinished the row reads 37 finished and 3 not.
			int zshu = Integer.parseInt(studentTotal);
			int zongshu = zshu-vaule.getUnfinish().size();
			nubler_person_tv.setText(zongshu+" 人已经完成, "+vaule.getUnfinish().size()+"人未完成");

			// A thumbnail, when present, takes priority over the type icons; the overlay is shown
			// only for types 24, 25 and 26. Items without a thumbnail get a fixed icon for types
			// 7, 18, 17/30 and 2, and no image otherwise.
			if(!TextUtils.isEmpty(vaule.getThumb())){
				if(vaule.getResourceType() == 24 || vaule.getResourceType() == 25||vaule.getResourceType() == 26){
					job_py_RL.setVisibility(View.VISIBLE);
				}else{
					job_py_RL.setVisibility(View.GONE);
				}
				TeacherApplication.setBitmapEx(job_deta_iv,vaule.getThumb(),0);
			}else if(vaule.getResourceType() == 7){
				job_deta_iv.setImageResource(R.drawable.icon_paper);
				job_py_RL.setVisibility(View.GONE);
			}else if(vaule.getResourceType() == 18){
				job_deta_iv.setImageResource(R.drawable.icon_ppt);
				job_py_RL.setVisibility(View.GONE);
			}else if(vaule.getResourceType() == 17||vaule.getResourceType()==30){
				job_deta_iv.setImageResource(R.drawable.icon_word);
				job_py_RL.setVisibility(View.GONE);
			}else if(vaule.getResourceType() == 2){
				job_deta_iv.setImageResource(R.drawable.icon_audio);
				job_py_RL.setVisibility(View.GONE);
			}else{
				job_deta_iv.setImageDrawable(null);
				job_py_RL.setVisibility(View.GONE);
			}
		}
		
	}
}
