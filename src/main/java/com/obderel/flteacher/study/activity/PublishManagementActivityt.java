/*
 * Lets a teacher compose and publish a homework: pick a subject and its classes, a deadline, an
 * optional timed publish moment, text, up to six photos and one voice recording. The class/subject
 * list comes from the launching intent or, failing that, from a request answered in onEventRunEnd
 * with code 1. The subject, classes and timed flag saved after the last successful publish are
 * restored in onCreate. imagePath and the grid adapter are kept in step as media are added and
 * removed, with imageNumUT counting photos only. Publishing validates in infor, then getFunction
 * uploads any media and posts the homework as request code 2; a successful reply stores the
 * choices and finishes with CREAT_HOME_WORK_OK.
 */
package com.obderel.flteacher.study.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.LookBigPictureActivity;
import com.obderel.flteacher.activity.bean.FileAttachmentBean;
import com.obderel.flteacher.activity.bean.MediaBean;
import com.obderel.flteacher.contacts.bean.OtherBean;
import com.obderel.flteacher.contacts.bean.ReviewedPhotoResponse;
import com.obderel.flteacher.study.adapter.StundyImageAdapter;
import com.obderel.flteacher.study.bean.GragedClassBean;
import com.obderel.flteacher.study.bean.GragedClassBeanResponse;
import com.obderel.flteacher.study.bean.PublLIshLement;
import com.obderel.flteacher.study.callBack.FileRequestCallBack;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.http.UploadProgressDialog;
import com.obderel.flteacher.view.GridViewEx;
import com.obderel.flteacher.view.dialog.ActionSheetDialog;
import com.obderel.flteacher.view.dialog.AlertDialog;
import com.obderel.flteacher.view.dialog.GetIntegralTipDialog;
import com.obderel.flteacher.view.dialog.MultimediaDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 类描述：老师发布作业
 */
@SuppressLint("UseSparseArrays")
public class PublishManagementActivityt extends BaseActivity implements
		View.OnClickListener,StundyImageAdapter.StundyImageOnClik,AdapterView.OnItemClickListener {
	/**
	 * Request code that launch uses when starting this screen for a result.
	 */
	public static final int REQUEST_CODE_CREAT_HOME_WORK = 1654;
     /**
      * Result code set after a successful publish so the caller can tell a homework was created.
      */
     public static final int CREAT_HOME_WORK_OK = 1653;
	/*************************学科的布局*************************/
	private EditText select_subject_tv,
	                 class_et,
	                 time_et,
	                 content_et,
	                 timing_time_et;
	/**
	 * Grid of attached photos and the voice item; it replaces the add-media layout once something
	 * is attached.
	 */
	private GridViewEx image_gvex;
                       /*******************照相************************/
						private Context context;
						/**
						 * Holds the same media as imagePath, in the same order, followed by one
						 * blank MediaBean added in inti that acts as the add button.
						 */
						private StundyImageAdapter adapter;
						/**
						 * Photo cap; the voice recording is not counted against it.
						 */
						private final int imageNum=6;
						/**
						 * Number of photos (MEDIATYPE 0) attached; raised by both onPicturePath
						 * overloads and lowered when a photo is removed.
						 */
						private int imageNumUT=0;
						/**
						 * Subject ID to name map paired with list below: together they keep one
						 * entry per subject for the subject sheet, and since both are fields,
						 * later calls to subjectStore add nothing already seen.
						 */
						private Map<Integer, String> subjectMap=new HashMap<Integer, String>();
						List<GragedClassBean> list = new ArrayList<GragedClassBean>();
						private Calendar calendar = Calendar.getInstance();
						/**
						 * Set true each time a date is picked and false once onTimeSet has handled
						 * a time, so one date pick yields at most one time update.
						 */
						private boolean flag=true;
						/**
						 * All attached media in display order; type 0 entries are photo file
						 * paths, type 1 the voice recording.
						 */
						List<MediaBean> imagePath=new ArrayList<MediaBean>();
						/**
						 * Class IDs sent as ClassIDs; rebuilt whenever the subject or the selected
						 * classes change.
						 */
						private   List<Integer> garde_classID=new ArrayList<Integer>();
						private LinearLayout add_photo_voide_tv;
						/**
						 * Path of the current voice recording, or empty when none; decides whether
						 * the recording sheet item asks before overwriting.
						 */
						private String voidePath="";
						/**
						 * Classes chosen on the class selection screen; passed back to it to show
						 * the current choice, and saved after a successful publish.
						 */
						private List<GragedClassBean> selectCollection=new ArrayList<GragedClassBean>();
						private Button btn_function;
						/**
						 * "1" when timed publish is on, "0" otherwise; sent as IsTimed and saved
						 * with the other choices.
						 */
						private String IsTimed="0";
						/**
						 * JSON of the choices saved after the last successful publish, or empty
						 * when none have been saved.
						 */
						private String vule="";
						/**发布进度条**/
						private UploadProgressDialog progressDialog;
						/************定时发送功能***********/
						private RelativeLayout timing_RL;
						/***开关***/
						private ToggleButton timing_off_bt;
						/***时间***/
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						long time=-1;
						/**
						 * timeItme is the deadline and timingItmes the timed publish moment, both
						 * in epoch milliseconds; getFunction formats them with format when
						 * posting.
						 */
						private long timeItme,timingItmes;
						@Override
						protected void onCreate(Bundle savedInstanceState) {
							super.onCreate(savedInstanceState);
							setContentView(R.layout.avtivity_publish_management);
							// Read before the class list is handled so that saved choices suppress
							// the default subject selection below.
							vule = PreferencesService.getSetting_Str(PublishManagementActivityt.this, "KEY_PUBLISH_WORK", "");
								inti();
								/**班级科目信息**/
								bean=(List<GragedClassBean>) getIntent().getSerializableExtra("CLASSBEAN");
								// A list passed by launch is used directly; otherwise it is
								// requested and the same defaulting happens in onEventRunEnd case
								// 1.
								if(bean!=null)
								{
									if(bean.size()>0)
									{
										// With no saved choices, the first entry's subject is
										// chosen along with every class of that subject: entries
										// (subject 5, class 1), (subject 5, class 2), (subject 7,
										// class 3) give garde_classID [1, 2] and the text "2个班级".
										if(TextUtils.isEmpty(vule))
										{
											  /***默认选中第一个***/
											  subjectBean=bean.get(0);
											  select_subject_tv.setText(subjectBean.getSUBJECTNAME());
											  for(GragedClassBean beans:bean)
								            	{
								            		if(subjectBean.getFK_SUBJECTID()==beans.getFK_SUBJECTID())
								            		{
								            			garde_classID.add(beans.getFK_CLASSID());
								            		}  
								            	}
										}
										// When saved choices exist garde_classID is still empty
										// here, so this shows a count of 0 until the restore block
										// below sets it from the saved collection, if that
										// collection is non-empty.
										class_et.setText(garde_classID.size()+"个班级");
									}
								}else
								{
									Map<String, String> map =new HashMap<String, String>();
									map.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
									// Request code 1; the reply is handled in onEventRunEnd.
									pushEvent(1, false, HttpURL.HTTP_TeacherClassSubject, map);
								}
								if(!TextUtils.isEmpty(vule))
								{
									// Each saved part is applied only when present, so saved
									// choices without classes leave the class field as set above.
									PublLIshLement ishLement=gson.fromJson(vule, PublLIshLement.class);
									if(ishLement.getSubjectBean()!=null)
									{
										 subjectBean=ishLement.getSubjectBean();
										 select_subject_tv.setText(subjectBean.getSUBJECTNAME());
									}
									if(ishLement.getSelectCollection()!=null&&ishLement.getSelectCollection().size()>0)
									{
										selectCollection=ishLement.getSelectCollection();
										garde_classID.clear();
										for(GragedClassBean bean:selectCollection)
										{
											garde_classID.add(bean.getFK_CLASSID());
										}
										if(garde_classID.size()>0)
										{
											class_et.setText(garde_classID.size()+"个班级");
										}else
										{
											class_et.setText("");
											class_et.setHint(R.string.click_select_class);
										}
									}
									// The panel is made visible before the toggle is checked, so
									// the toggle listener finds it already VISIBLE and leaves
									// IsTimed as set here.
									if(ishLement.getIsTimed()!=null&&!TextUtils.isEmpty(ishLement.getIsTimed())&&ishLement.getIsTimed().equals("1"))
									{
										if(timing_RL.getVisibility()==View.GONE)
			                            {
			                      	             timing_RL.setVisibility(View.VISIBLE);
			                      	             IsTimed="1";
			                      	             timing_off_bt.setChecked(true);
			                            }
									}else
									{
										if(timing_RL.getVisibility()==View.VISIBLE)
			                            {
											 timing_RL.setVisibility(View.GONE);
			                      	         timing_off_bt.setChecked(false);
			                      	         IsTimed="0";
			                            }
									}
								}
								// 24*60*60*1000 = 86,400,000 fits in an int, so the default
								// deadline is exactly one day from now.
								timeItme=defaultItme(24*60*60*1000);
								if(timeItme>0)
								{
									time_et.setText(TimeUtil.getTodayOrYesterday(timeItme));
								}
								try {
									// The default timed publish moment is 18:00 today; a parse
									// failure leaves timingItmes at 0 and the field empty.
									timingItmes=defaultItmessss();
								} catch (ParseException e) {
									e.printStackTrace();
								}
								if(timingItmes>0)
								{
									timing_time_et.setText(TimeUtil.getTodayOrYesterday(timingItmes));
								}
						}
						/**
						 * Binds views, adds the blank adapter item that stays last in the grid,
						 * and wires the listeners; it runs in onCreate before the restore code
						 * touches these views.
						 */
						private void inti() {
							this.context=this;
							intiTilet(R.string.publish_mangement
									, 0, 0, this);
							btn_function=(Button) findViewById(R.id.btn_function);
							btn_function.setVisibility(View.VISIBLE);
							btn_function.setText("完成");
							select_subject_tv=(EditText) findViewById(R.id.select_subject_tv);
							class_et=(EditText) findViewById(R.id.class_et);
							time_et=(EditText) findViewById(R.id.time_et);
							content_et=(EditText) findViewById(R.id.content_et);
							image_gvex=(GridViewEx) findViewById(R.id.image_gvex);
							add_photo_voide_tv=(LinearLayout) findViewById(R.id.add_photo_voide_LL);
							/*******************定时发送功能*****************************/
							timing_RL=(RelativeLayout) findViewById(R.id.timing_RL);
							timing_off_bt=(ToggleButton) findViewById(R.id.timing_off_bt);
							timing_time_et=(EditText) findViewById(R.id.timing_time_et);
							
							
							adapter= new StundyImageAdapter(this);
							image_gvex.setAdapter(adapter);
							adapter.setStundyImageOnClik(this);
							// This blank item has no URL, so tapping it falls through to the
							// add-media sheet in onItemClick; new media are inserted ahead of it
							// at index imagePath.size().
							adapter.addItem(new MediaBean());
							image_gvex.setOnItemClickListener(this);
							select_subject_tv.setOnClickListener(this);
							class_et.setOnClickListener(this);
							time_et.setOnClickListener(this);
							timing_time_et.setOnClickListener(this);
							add_photo_voide_tv.setOnClickListener(this);
							btn_function.setOnClickListener(this);
							timing_off_bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									// The visibility checks leave IsTimed unchanged when the
									// toggle is set to a state the panel already shows.
									if(isChecked)
									{
										if(timing_RL.getVisibility()==View.GONE)
										{
											  timing_RL.setVisibility(View.VISIBLE);
											  IsTimed="1";
										}
									}else
									{
										if(timing_RL.getVisibility()==View.VISIBLE)
										{
											timing_RL.setVisibility(View.GONE);
											IsTimed="0";
										}
									}
								}
							});
						}
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.back_tv:
								onBackPressed();
								break;
							case R.id.add_photo_voide_LL:
								ActionSheetDialog();
								break;
							case R.id.select_subject_tv ://选择学科
								subjectStore();
								break;
							case R.id.time_et://执行时间
								timeStore(true);
								break;
							case R.id.class_et://选择班级
								// Classes can be chosen only once a list exists and a subject is
								// picked; only classes of that subject are offered, together with
								// the current selection.
								if(bean!=null)
								{
									if(subjectBean==null)
									{
										SysUtil.showShortToast(context, R.string.select_subject_befor_class_toast);
										return;
									}
									List<GragedClassBean> selectclassBean=new ArrayList<GragedClassBean>();
					            	for(GragedClassBean beans:bean)
					            	{
					            		if(subjectBean.getFK_SUBJECTID()==beans.getFK_SUBJECTID())
					            		{
					            			selectclassBean.add(beans);
					            		}  
					            	}
					            	SelectClassGradeActivity.launch(PublishManagementActivityt.this,selectclassBean,selectCollection);
								}
								break;
								/**定时发送功能***/
							case R.id.timing_time_et:
								timeStore(false);
								break;
							case R.id.btn_function:
								time=System.currentTimeMillis();
								// Nothing is sent unless infor passes every check.
								if(infor())
								{
									getFunction();
								}
								break;
							}
						}
						/**当前时间加上n毫秒**/
						private long defaultItme(int n) {
							long itme=System.currentTimeMillis()+n;
							
							return itme;
						}
						/**
						 * Formats today's date as "yyyy-MM-dd", appends " 18:00" and parses it
						 * with the shared "yyyy-MM-dd HH:mm" format, giving today at 18:00 in the
						 * device time zone.
						 */
						private long defaultItmessss() throws ParseException
						{
							SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd");
							long itme=System.currentTimeMillis();
							String itnes=formats.format(itme)+" 18:00";
							return format.parse(itnes).getTime();
						}
						/**
						 * Checks the form in a fixed order and toasts the first problem: content
						 * (text, or at least one photo or voice item), then subject, then
						 * deadline, then at least one class; returns true only when all pass.
						 */
						protected boolean infor() {
							boolean state=false;
							String subject=select_subject_tv.getText().toString();
							class_et.getText().toString();
							String itme=time_et.getText().toString();
							String content=content_et.getText().toString().trim();
							
							
							// Whitespace-only text counts as empty, but attached media alone is
							// enough content.
							if(TextUtils.isEmpty(content))
							{
								boolean isHaveFile=false;
								if(!ValidateUtil.isEmpty(imagePath))
								{
									for(MediaBean mediaBean:imagePath)
									{
										if(mediaBean.getMEDIATYPE()==0||mediaBean.getMEDIATYPE()==1)
										{
											isHaveFile=true;
											break;
										}
									}
								}
								if(!isHaveFile)
								{
									SysUtil.showShortToast(this, R.string.select_content_toast);
									return state;
								}
								
							}
							// The subject check fails only when both the label text and
							// subjectBean are empty.
							if(TextUtils.isEmpty(subject)&&subjectBean==null)
							{
								SysUtil.showShortToast(this, R.string.select_subject_toast);
							}else if(TextUtils.isEmpty(itme))
							{
								SysUtil.showShortToast(this, R.string.select_itme_toast);
							}else if(garde_classID==null||garde_classID.size()==0)
							{
								SysUtil.showShortToast(this, R.string.select_class_toast);
							}else
							{
								state=true;
							}
							return state;
							
						}
						@Override
						public void onEventRunEnd(int code, String event) {
							super.onEventRunEnd(code, event);
							System.out.println("发布成功");
							// Code 1 answers the class/subject list request from onCreate, code 2
							// the publish request from getFunction.
							switch (code) {
							case 1:
								GragedClassBeanResponse response= gson.fromJson(event,GragedClassBeanResponse.class);
								// An empty response list leaves bean unchanged; saved choices
								// again suppress the default selection.
								if(response!=null&&response.getResponse().size()>0)
								{
									bean=response.getResponse();
									if(bean.size()>0&&	TextUtils.isEmpty(vule))
									{
										/***默认选中第一个***/
										subjectBean=bean.get(0);
										select_subject_tv.setText(subjectBean.getSUBJECTNAME());
										for(GragedClassBean beans:bean)
						            	{
						            		if(subjectBean.getFK_SUBJECTID()==beans.getFK_SUBJECTID())
						            		{
						            			garde_classID.add(beans.getFK_CLASSID());
						            		}  
						            	}
							            class_et.setText(garde_classID.size()+"个班级");
									}
								}
								break;
                            case 2:
                        	    // Any reply that parses to a non-null object is treated as
                        	    // success.
                        	    ReviewedPhotoResponse res= gson.fromJson(event, ReviewedPhotoResponse.class);
                                if(res!=null)
                                {
                                	// Saves the subject, chosen classes and timed flag for the
                                	// next onCreate to restore; content, deadline and media are
                                	// not saved.
                                	PublLIshLement jsonElement=new PublLIshLement();
                                	jsonElement.setSelectCollection(selectCollection);
                                	jsonElement.setSubjectBean(subjectBean);
                                	jsonElement.setIsTimed(IsTimed);
                                	String value=gson.toJson(jsonElement);
                                	PreferencesService.setSetting_Str(PublishManagementActivityt.this, "KEY_PUBLISH_WORK", value);
                                	Intent intent=new Intent();
            				        setResult(CREAT_HOME_WORK_OK, intent);
                                	// When reward info is present, the activity finishes as the
                                	// reward dialog is dismissed; the return skips the plain toast
                                	// and immediate finish below.
                                	if(res.getOther()!=null)
                                	{
                                		 CompleteActivity.publish=true;
                                		 OtherBean bean=res.getOther();
                                		 new GetIntegralTipDialog(PublishManagementActivityt.this, bean.getADDINTEGRATION(),bean.getISFULL(), res.getMsg(),new GetIntegralTipDialog.OnIntegralDialogDismissListener() {
												@Override
												public void onIntegtalDilogDismiss() {
	                                            	     PublishManagementActivityt.this.finish();
												}
										}).show();
                                		 return;
                                	}
                                	SysUtil.showShortToast(PublishManagementActivityt.this, "发布作业成功...");
        							finish();
        							
                                }else
                                {
                                	// Re-enables the button disabled in getFunction so the teacher
                                	// can try again.
                                	btn_function.setClickable(true);
                                	SysUtil.showShortToast(PublishManagementActivityt.this, "发布作业失败");
                                }
								break;
							}
						}
						/**
						 * Two paths: with media, every file is uploaded first and the homework is
						 * posted only once the upload returns attachment info; without media, it
						 * is posted at once with an empty Media field. Both send the same fields,
						 * with times formatted as "yyyy-MM-dd HH:mm" followed by ":00".
						 */
						public void getFunction() {
							final Map<String, String> map =new HashMap<String, String>();
							if(imagePath.size()>0)
							{
								 // Returns silently, before the button is disabled, when
								 // subjectBean is null.
								 if(subjectBean==null||garde_classID==null)
								 {
									return;
								 }
								Map<String, String> sMap = new HashMap<String, String>();
								// Files are keyed by their position in imagePath, so photos and
								// the voice recording go up in one request in display order.
								Map<Integer, File> vMap = new HashMap<Integer, File>();
								sMap.put("FileType", "0");
								if(!ValidateUtil.isEmpty(imagePath))
								{
									for(int i=0;i<imagePath.size();i++)
									{
										vMap.put(i, new File(imagePath.get(i).getMEDIAURL()));
									}
								}
								// The button stays disabled while publishing; a null publish
								// response (case 2) or a failed upload turns it back on.
								btn_function.setClickable(false);
								progressDialog=new UploadProgressDialog(PublishManagementActivityt.this);
								progressDialog.upLoadFile(HttpURL.HTTP_UploadFile,sMap,vMap,new FileRequestCallBack() {
									@Override
									public void onSuccess(ResponseInfo<String> response,List<FileAttachmentBean> resultList) {
										// The returned attachment list is sent as Media JSON; an
										// empty list counts as a failed upload.
										if (!ValidateUtil.isEmpty(resultList)) {
											String timing_time="";
											// TimedDate is filled only when the timed field shows
											// text; IsTimed is sent separately as it stands.
											if(!TextUtils.isEmpty(timing_time_et.getText().toString()))
											{
												timing_time=format.format(timingItmes)+":00";
											}
											map.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
											map.put("SubjectID", String.valueOf(subjectBean.getFK_SUBJECTID()));
											map.put("ClassIDs", gson.toJson(garde_classID));
											// A deadline at 9:05 is sent as its date followed by "
											// 09:05:00".
											map.put("LateFinishTime", format.format(timeItme)+":00");
											map.put("HomeworkContent", content_et.getText().toString());
											map.put("IsTimed", IsTimed);
											map.put("TimedDate", timing_time);
											map.put("Media", gson.toJson(resultList));
											pushEvent(2, false, HttpURL.HTTP_PublishHomework, map);
										} else {
											btn_function.setClickable(true);
											SysUtil.showShortToast(context, R.string.submit_failure);
										}
									}

									@Override
									public void onFailure(HttpException error,String message) {
										btn_function.setClickable(true);
										SysUtil.showShortToast(context, R.string.submit_failure);
										
									}
								});
							}else
							{
								 // Without an upload step the button is disabled right before the
								 // post; the reply handler re-enables it on failure.
								 btn_function.setClickable(false);
								 String timing_time=""; 
								 if(!TextUtils.isEmpty(timing_time_et.getText().toString()))
								 {
									 timing_time=format.format(timingItmes)+":00";
								 }
								 map.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
								 map.put("SubjectID", String.valueOf(subjectBean.getFK_SUBJECTID()));
								 map.put("ClassIDs", gson.toJson(garde_classID));
								 map.put("LateFinishTime", format.format(timeItme)+":00");
								 map.put("HomeworkContent", content_et.getText().toString());
								 map.put("IsTimed", IsTimed);
								 map.put("TimedDate", timing_time);
								 map.put("Media", "");
								 pushEvent(2, false, HttpURL.HTTP_PublishHomework, map);
							}
						}
						/***************文件拍照的结果****************/
						@Override
						protected void onPicturePath(String filePath) {
							super.onPicturePath(filePath);
							if(!TextUtils.isEmpty(filePath))
							{
								
								// The first attachment swaps the add-media layout for the grid.
								if(image_gvex.getVisibility()==View.GONE)
								{
									image_gvex.setVisibility(View.VISIBLE);
								}
								if(add_photo_voide_tv.getVisibility()==View.VISIBLE)
								{
									 add_photo_voide_tv.setVisibility(View.GONE);
								}
								MediaBean bean=new MediaBean();
								bean.setMEDIATYPE(0);
								bean.setMEDIAURL(filePath);
								// One photo is accepted while fewer than imageNum photos are
								// attached; the voice item does not count.
								if(imageNumUT<imageNum)
								{
									// Inserting at imagePath.size() places the photo just ahead of
									// the blank add item, keeping adapter and imagePath in the
									// same order.
									adapter.addItem(imagePath.size(), bean);
									imagePath.add(bean);
									imageNumUT++;
								}else
								{
									SysUtil.showShortToast(this, "最多上传6张图片....");
								}
							}
						}

						/**
						 * 选择图片回调图片地址
						 * 
						 * @param filePath
						 */
						@Override
						protected void onPicturePath(List<String> filePath) {
							super.onPicturePath(filePath);
							if (!ValidateUtil.isEmpty(filePath)) {
								
								if (image_gvex.getVisibility() == View.GONE) {
									image_gvex.setVisibility(View.VISIBLE);
								}
								if (add_photo_voide_tv.getVisibility() == View.VISIBLE) {
									add_photo_voide_tv.setVisibility(View.GONE);
								}
								// The batch is taken whole or not at all: with 4 photos attached,
								// 2 more make 6 and are added, while 3 make 7 and none are added.
								if((imageNumUT + filePath.size()) <7 ){ 
									for (String rul : filePath) {
										MediaBean bean=new MediaBean();
										bean.setMEDIATYPE(0);
										bean.setMEDIAURL(rul);
										adapter.addItem(imagePath.size(), bean);
										imagePath.add(bean);
										imageNumUT++;
									}
								}else {
									SysUtil.showShortToast(this, "最多上传6张图片....");
								}
							}
						}
						/**图片移除**/
						@Override
						public void StundyImageOnClik(View v) {
							// Removes the tapped media from imagePath and the adapter, lowers the
							// photo count or clears the voice path by type, and brings back the
							// add layout when nothing is left.
							MediaBean url=(MediaBean) v.getTag();
							if(url!=null)
							{
								// indexOf relies on MediaBean equality; a tag not found in
								// imagePath skips removal but still runs the empty check below.
								if(imagePath.indexOf(url)!=-1)
								{
									MediaBean mediaBean=imagePath.get(imagePath.indexOf(url));
									imagePath.remove(imagePath.indexOf(url));
									adapter.removeItem(url);
									if(url.getMEDIATYPE()==0)
									{
										imageNumUT--;
									}
									if(mediaBean.getMEDIATYPE()==1)
									{
										voidePath="";
									}
								}
								if(imagePath.size()==0)
								{
									 if(add_photo_voide_tv.getVisibility()==View.GONE)
									 {
										  add_photo_voide_tv.setVisibility(View.VISIBLE);
									 }
									 if(image_gvex.getVisibility()==View.VISIBLE)
									 {
										  image_gvex.setVisibility(View.GONE);
									 }
								}
							}
						}
						@Override
						public void onItemClick(AdapterView<?> parent, final View view,
								int position, long id) {
							// Photos open the full-screen viewer, the voice item opens the player,
							// and anything else, such as the blank add item, opens the add-media
							// sheet.
							Object itme=parent.getItemAtPosition(position);
							if(itme!=null)
							{
								MediaBean urls=(MediaBean) itme;
								int indexE=0;
								if(!TextUtils.isEmpty(urls.getMEDIAURL())&&urls.getMEDIATYPE()==0)
								{
									// The viewer gets only photo paths, so the start index is the
									// photo's place among photos, not its grid position: with
									// [photo A, voice, photo B], tapping B gives index 1.
									List<String> urlimage=new ArrayList<String>();
									for(MediaBean beans:imagePath)
									{
										if(beans.getMEDIATYPE()==0)
										{
											urlimage.add(beans.getMEDIAURL());
										}
									}
									if(urlimage.indexOf(urls.getMEDIAURL())!=-1)
									{
										indexE=urlimage.indexOf(urls.getMEDIAURL());
									}
									Intent intent1 = new Intent(PublishManagementActivityt.this, LookBigPictureActivity.class);
									intent1.putExtra("photoListKey",(Serializable)urlimage);
									intent1.putExtra("position", indexE);
									intent1.putExtra("isNetPicture", false);
									startActivity(intent1);
								}else if(!TextUtils.isEmpty(urls.getMEDIAURL())&&urls.getMEDIATYPE()==1)
								{
									  setMultimediaDialog(urls.getMEDIAURL());
								}else
								{
									ActionSheetDialog();
								}
							}
						}
						/**相册/拍照/语音**/
						private void ActionSheetDialog() {
							new ActionSheetDialog(PublishManagementActivityt.this).builder()
									.setCancelable(false).setCanceledOnTouchOutside(false)
									.addSheetItem(
											"相册",
											ActionSheetDialog.SheetItemColor.Blue,
											new ActionSheetDialog.OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													if (imageNum - imageNumUT != 0) {
														// Asks for at most the free slots: with 2 photos
														// attached, up to 4 may be picked.
														onPicList(imageNum - imageNumUT);
													} else {
														SysUtil.showLongToast(
																PublishManagementActivityt.this,
																"最多只能选择" + imageNum + "张图片！");
													}
												}
											})
									.addSheetItem(
											"拍照",
											ActionSheetDialog.SheetItemColor.Blue,
											new ActionSheetDialog.OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													if (imageNum - imageNumUT != 0) {
														initCamera(false);
													} else {
														SysUtil.showShortToast(context, "最多上传"+imageNum+"张图片....");
													}
												}
											})
									.addSheetItem("录音", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											// An existing recording must be confirmed for
											// overwrite before a new one is started.
											if(voidePath.equals(""))
											{
												setMultimediaDialog("");
											}else
											{
												alertDialog();
											}
											
										}
									}).show();
						}
						/**
						 * 弹出对话框
						 */
						private void alertDialog() {
							new AlertDialog(this).builder()
							.setTitle("小提示：").setMsg("你确定要复盖当前语音吗！")
							.setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) 
								{
                                     voidePath="";
                                     setMultimediaDialog("");
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) 
								{
									
								}
							}).show();
						}
						/**
						 * With an empty path the dialog starts a new recording; with a path it is
						 * set up for that existing recording. When clicked, the view tag carries
						 * the resulting path.
						 */
						private void setMultimediaDialog(String urls)
						{
							final MultimediaDialog  dialog = new MultimediaDialog(PublishManagementActivityt.this);
							dialog.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String pathes=(String) v.getTag();
									if(!TextUtils.isEmpty(pathes))
									{
										// At most one voice item is kept: every type 1 entry is
										// removed from both imagePath and the adapter before the
										// new one is added.
										Iterator<MediaBean> iterator=imagePath.iterator();
										while(iterator.hasNext())
										{
											MediaBean bean=iterator.next();
											if(bean.getMEDIATYPE()==1)
											{
												iterator.remove();
												adapter.removeItem(bean);
											}
										}
										MediaBean voide=new MediaBean();
										voide.setMEDIATYPE(1);
										voide.setMEDIAURL(pathes);
										// The duration is handed to the adapter before the voice
										// item is inserted.
										adapter.setVoideItem(dialog.getTotalVioceTime());
										adapter.addItem(imagePath.size(), voide);
										imagePath.add(voide);
										voidePath=pathes;
										if(add_photo_voide_tv.getVisibility()==View.VISIBLE)
										{
											add_photo_voide_tv.setVisibility(View.GONE);
										}
										if(image_gvex.getVisibility()==View.GONE)
										{
											image_gvex.setVisibility(View.VISIBLE);
										}
									}
									// The dialog is dismissed whether or not a path came back.
									dialog.dismiss();
								}
							});
							if(!TextUtils.isEmpty(urls))
							{
								dialog.setPath(false, urls);
							}
							dialog.show();
						}
						
						/**
						 * 
						 * 学科
						 */
							private GragedClassBean subjectBean;
							/**
							 * Class/subject pairs, one entry per class taught; null until supplied
							 * by the intent or the list request.
							 */
							private List<GragedClassBean> bean;
							/**
							 * 
							 * 学科的监听事件
							 */
							private void subjectStore()
							{
								// Builds a sheet with one item per distinct subject; choosing one
								// sets subjectBean and clears the chosen classes, so classes must
								// be picked again.
								if(!ValidateUtil.isEmpty(bean))
								{
									ActionSheetDialog dialog=new ActionSheetDialog(this);
									dialog.builder();
									dialog.setCancelable(false);
									dialog.setCanceledOnTouchOutside(false);
									for(GragedClassBean subject:bean)
					            	{
										if(!ValidateUtil.isEmpty(subjectMap))
										{
											 if(!subjectMap.keySet().contains(subject.getFK_SUBJECTID()))
								             {
												 subjectMap.put(subject.getFK_SUBJECTID(), subject.getSUBJECTNAME());
												 list.add(subject);
								             }
										}else
										{
											subjectMap.put(subject.getFK_SUBJECTID(), subject.getSUBJECTNAME());
											list.add(subject);
										}
					            	}
									for(int i=0;i<list.size();i++)
									{
										
										 dialog.addSheetItem(list.get(i).getSUBJECTNAME(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
											@Override
											public void onClick(int which) {
												// which is used as 1-based: which 1 selects
												// list.get(0).
												if(which<=list.size())
												{
													  for(GragedClassBean subject:bean)
									            	  {
										            	// Matching is by subject name, and the last entry of
										            	// bean with that name becomes subjectBean.
										            	if(subject.getSUBJECTNAME().equals(list.get(which-1).getSUBJECTNAME()))
										            	{
										            		 subjectBean=subject;
										            		 class_et.setText("请选择");
										            	}  
									            	  }
													garde_classID.clear();
													selectCollection.clear();
													select_subject_tv.setText(subjectBean.getSUBJECTNAME());
												}
											}
										});
									}
									dialog.show();
								}else
								{
									SysUtil.showShortToast(context, R.string.no_data);
								}
							}
						@Override
						protected void onActivityResult(int requestCode,
								int resultCode, Intent data) {
							super.onActivityResult(requestCode, resultCode, data);
							Log.i("TAG", "onActivityResultrequestCode"+requestCode+"\n resultCode="+resultCode);
							// A result with both codes equal to 3 carries the chosen classes under
							// "classlist"; it replaces selectCollection and rebuilds
							// garde_classID.
							if(requestCode== 3 &&
									resultCode== 3)
							{
	                              selectCollection=(List<GragedClassBean>) data.getSerializableExtra("classlist");
	                              garde_classID.clear();
	                              for(GragedClassBean bean:selectCollection)
	                              {
	                            	  garde_classID.add(bean.getFK_CLASSID());
	                              }
	                              if(garde_classID.size()>0)
	                              {
	                            	    class_et.setText(garde_classID.size()+"个班级");
	                              }else
	                              {
	                            	   class_et.setText("");
	                            	   class_et.setHint(R.string.click_select_class);
	                              }
							} 
						}
						/**
						 * Time picker whose onStop does nothing instead of running the inherited
						 * behavior.
						 */
						class MyTimePickerDialog extends TimePickerDialog {
							 public MyTimePickerDialog(Context context,
										OnTimeSetListener callBack, int hourOfDay, int minute,
										boolean is24HourView) {
									super(context, callBack, hourOfDay, minute, is24HourView);
								}

								@Override
								protected void onStop() {
								}

							}
						/**
						 * 执行时间的监听事件
						 */
						private  void timeStore(final boolean off)
						{
							final MyTimePickerDialog timePickerDialog = new MyTimePickerDialog(
									PublishManagementActivityt.this,
									new TimePickerDialog.OnTimeSetListener() {
										private String contentItme="";
										public void onTimeSet(TimePicker view,
												final int hour, final int minute) {
											if (flag) {
												if(off)
												{
													 // The field holds the raw date written by onDateSet
													 // here; 9:05 appends " 09:05:00", and parsing with
													 // "yyyy-MM-dd HH:mm" reads date, hour and minute and
													 // ignores the trailing ":00".
													 contentItme=time_et.getText().toString() + " "
															+ (hour < 10 ? "0" + hour : hour) + ":"
															+ (minute < 10 ? "0" + minute : minute) + ":00";
														try {
															  timeItme=  format.parse(contentItme).getTime();
															  if(timeItme>0)
															  {
																   time_et.setText(TimeUtil.getTodayOrYesterday(timeItme));
															  }
														} catch (ParseException e) {
															e.printStackTrace();
														}
												}else
												{
													 contentItme=timing_time_et.getText().toString() + " "
															+ (hour < 10 ? "0" + hour : hour) + ":"
															+ (minute < 10 ? "0" + minute : minute) + ":00";
														try {
															timingItmes=  format.parse(contentItme).getTime();
															// The label is updated only when the timed moment
															// falls before the deadline; otherwise a toast is
															// shown.
															if(timingItmes>0&&timeItme>timingItmes)
															{
																timing_time_et.setText(TimeUtil.getTodayOrYesterday(timingItmes));
															}else{
																  Toast.makeText(PublishManagementActivityt.this, "完成时间要大于定时发送时间...", 0).show();
															}
														} catch (ParseException e) {
															e.printStackTrace();
														}
												}
												flag = false;
											}

										}
									}, calendar.get(Calendar.HOUR_OF_DAY),
									calendar.get(Calendar.MINUTE), true);
							timePickerDialog.setButton(
									DialogInterface.BUTTON_NEGATIVE,
									getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if (which == DialogInterface.BUTTON_NEGATIVE) {
												System.out.println("执行时间取消");
												if(off)
												{
													 time_et.setText("");
												}else
												{
													timing_time_et.setText("");
												}
											}
										}
									});
							DatePickerDialog dialog = new DatePickerDialog(PublishManagementActivityt.this,
									new DatePickerDialog.OnDateSetListener() {

										@Override
										public void onDateSet(DatePicker view, int year,
												int month, int day) {
											// month is 0-based, so month < 9 pads months 1 to 9:
											// month 2 gives "03"; days below 10 also get a leading
											// zero.
											String monthTemp = (month + 1) + "";
											String dayTemp = day + "";
											if (month < 9) {
												monthTemp = "0" + monthTemp;
											}
											if (day < 10) {
												dayTemp = "0" + day;
											}
											if(off)
											{
											  time_et.setText(year + "-" + monthTemp + "-" + dayTemp);
											}else
											{
											  timing_time_et.setText(year + "-" + monthTemp + "-" + dayTemp);
											}
											flag = true;
											timePickerDialog.setCanceledOnTouchOutside(false);
											timePickerDialog.setCancelable(false);
											timePickerDialog.show();

										}
									}, calendar.get(Calendar.YEAR),
									calendar.get(Calendar.MONTH),
									calendar.get(Calendar.DAY_OF_MONTH)) {
								// Keeps the title fixed as the picked date changes.
								public void onDateChanged(DatePicker view, int year,
										int month, int day) {
									setTitle("设置日期");
								}
							};
							dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								
								@Override
								public void onCancel(DialogInterface dialog) {
									if(off)
									{
										time_et.setText("");
									}else
									{
										timing_time_et.setText("");
									}
								}
							});
							dialog.setCanceledOnTouchOutside(false);
							dialog.setCancelable(false);
							dialog.setTitle("设置日期");
							// calendar was taken when the activity was created, so days before
							// that one cannot be picked; its hour and minute also seed the time
							// picker.
							dialog.getDatePicker().setMinDate(
									calendar.getTimeInMillis());
							dialog.getDatePicker().setCalendarViewShown(false);
							dialog.show();

						}
						
						/**
						 * Starts this screen for a result; the list must be Serializable at
						 * runtime, as an ArrayList is, or the cast fails.
						 */
						public static void launch(Activity activity,List<GragedClassBean> bean ) {
				     		Intent intent = new Intent(activity,PublishManagementActivityt.class);
				     		intent.putExtra("CLASSBEAN", (Serializable)bean);
				     		activity.startActivityForResult(intent,REQUEST_CODE_CREAT_HOME_WORK);
				     	}
			}
