/*
 * Composes and publishes a homework assignment: the teacher picks a textbook chapter, target
 * classes, text, a finish time, an optional timed send time, pictures (capped at three when
 * adding), an audio recording and library resources. onCreate loads the textbook list (request 2)
 * and restores the last saved class selection, which the class list reply (request 0) then prunes;
 * EventBus events from the chapter, class and resource pickers update the shared selection lists.
 * Submitting validates the form, re-encodes pictures off the UI thread, uploads attachments one at
 * a time and registers each in the resource library, then posts the assignment (request 3). A
 * successful publish saves the chosen classes and timed flag per user and closes the screen, while
 * a rejected one strips the attachment entries again so a resubmit does not add them twice.
 */
package com.obderel.flteacher.operation_module.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.Bean;
import com.obderel.flteacher.activity.bean.GraduationAndUrlBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.coursewarestudy.activity.CheckChapterActivity;
import com.obderel.flteacher.coursewarestudy.activity.ManageBookActivity;
import com.obderel.flteacher.coursewarestudy.bean.BookInfoBean;
import com.obderel.flteacher.coursewarestudy.bean.ResourceChannelIntroBean;
import com.obderel.flteacher.coursewarestudy.event.CheckChapterEvent;
import com.obderel.flteacher.coursewarestudy.response.BookInfoResponse;
import com.obderel.flteacher.operation_module.adapter.CheckedResourceAdapter;
import com.obderel.flteacher.operation_module.bean.CheckedAudioOrPictureBean;
import com.obderel.flteacher.operation_module.bean.HomeWorkCheckedParameterBean;
import com.obderel.flteacher.operation_module.bean.ResourceTypeBean;
import com.obderel.flteacher.operation_module.bean.TeachingClassBean;
import com.obderel.flteacher.operation_module.event.CheckChapterDataEvent;
import com.obderel.flteacher.operation_module.event.CheckClassEvent;
import com.obderel.flteacher.operation_module.event.PublishHomeWorkSucceedEvent;
import com.obderel.flteacher.operation_module.response.TeachingClassResponse;
import com.obderel.flteacher.operation_module.response.UploadAudioOrImageResponse;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.BaseWMResponse;
import com.obderel.flteacher.utils.ImageUtils;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.ScreanUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;
import com.obderel.flteacher.utils.http.HttpUtilsHelper;
import com.obderel.flteacher.view.GridViewEx;
import com.obderel.flteacher.view.dialog.ActionSheetDialog;
import com.obderel.flteacher.view.dialog.AlertDialog;
import com.obderel.flteacher.view.dialog.CustomDatePickerDialog;
import com.obderel.flteacher.view.dialog.MultimediaDialog;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.Callback;

/**
 * @Description: 发布作业
 */

public class PublishJobActivity extends BaseActivity implements View.OnClickListener {

    private ScrollView sv_content;
    private TextView tv_finish_time;
    private ListView lv_checked_resource;
    private CheckedResourceAdapter mCheckedResourceAdapter;
    /**
     * Resource types picked for the assignment; each keeps its own cache of chosen items, and it
     * is these caches, not the flattened display list, that getHomeWorkFromMap turns into the
     * worklist.
     */
    private List<ResourceTypeBean.ResourceType> listCheckedResource = new ArrayList<>();
    /**
     * Flattened concatenation of every type's cache, rebuilt by combineData and shown in
     * lv_checked_resource; deleteItem must remove from both this list and the owning cache to keep
     * them in step.
     */
    private List<ResourceChannelIntroBean.ResourceIntroBean> listShowCheckedResource = new ArrayList<>();
    /**
     * Parses strings built from unpadded numbers such as "9:5"; when parsing, SimpleDateFormat
     * ignores the pattern letter count for numeric fields separated by delimiters, so "HH" still
     * accepts one digit.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Snapshot of the moment the activity was constructed; it is not advanced here, so every "now"
     * check, the picker defaults, the minimum date and the generated homework name all use this
     * moment.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Deadline in epoch milliseconds, defaulted to 24 hours ahead by setDefaultFinishTime and
     * replaced through checkTime with type 0.
     */
    private long finishTime;
    private Button btn_function;
    private LinearLayout ll_is_timed_transmission;
    private CheckBox cb_is_timed_transmission;
    private LinearLayout ll_add_resource;
    private TextView tv_chapter_name;
    private TextView tv_subject_name;
    private View ll_resource;
    private List<TeachingClassBean.Classes> listCheckedClass = new ArrayList<>();
    private TextView tv_check_class;
    private EditText et_content;
    private TextView tv_send_time;
    /**
     * Scheduled send time in epoch milliseconds; it stays 0 only if setDefaultSendTime fails to
     * parse, which submitHomeWork then rejects when timed sending is on.
     */
    private long sendTime;
    private TeacherBean userInfo;
    private GridViewEx gv_check_pic_or_audio;
    private AudioOrPictureAdapter audioOrPictureAdapter;
    /**
     * Local attachments shown in the grid, where resource type 0 is a picture and 1 is audio. The
     * upload steps write the server URL, compressed path, file name and library id back onto these
     * same objects.
     */
    private List<CheckedAudioOrPictureBean> listAudioOrPic = new ArrayList<>();
    /**
     * Upload queue filled from listAudioOrPic on submit and drained from the front by
     * uploadPicOrAudio; it holds the same bean instances as listAudioOrPic.
     */
    private List<CheckedAudioOrPictureBean> listUploadAudioOrPicTask = new ArrayList<>();
    /**
     * Maximum number of pictures; the album and camera actions compare getPictureNumber against
     * it.
     */
    private int checkedPictureNumber = 3;
    /**
     * Textbooks from request 2; null until they arrive, and the chapter picker is not opened
     * before then.
     */
    private List<BookInfoBean.Book> listBooks;
    /**
     * Currently chosen book, parent chapter tag and optional child tag; the book and parent are
     * required to publish, and the child, when set, is preferred as the tag for resources and
     * exercise lists.
     */
    private BookInfoBean.Book currentBookBean;
    private BookInfoBean.ParentTag currentParentTag;
    private BookInfoBean.ChildrenTag currentChildrenTag;
    private String uploadBaseUrl;
    private String strContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_job);
        initViews();
        // initEvents must run before init: init restores the timed-send checkbox through
        // setChecked, and the listener installed in initEvents is what shows the send-time panel
        // for a restored true value.
        initEvents();
        init();
        // The reply to this request selects the current chapter and fills the chapter and subject
        // labels.
        getBookDatatas();

    }

    /**
     * Requests the teacher's classes with withoutGroup set to 1 under request code 0;
     * getClassesDataBack uses the reply only to prune the saved selection.
     */
    private void getClassData() {
        Map<String, String> map = new HashMap<>();
        map.put("withoutGroup", "1");
        httpGet(0, "/index.php?r=teachingV3/homework/getClass", map, new HashMap<>());
    }

    /**
     * Replaces the picked resource types with the list the resource picker sends back and rebuilds
     * the flattened display list from their caches.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onEventMainThread(CheckChapterDataEvent event) {
        if (event != null) {
            listCheckedResource.clear();
            listCheckedResource.addAll(event.getListData());
            combineData();
        }
    }

    /**
     * Handles a new chapter choice, discarding resources picked for the previous chapter first.
     * The tags are copied from the event before resetData so that a choice without a child tag
     * clears currentChildrenTag; resetData then swaps in the matching objects from listBooks and
     * updates their selection flags, which needs the textbook list to be loaded.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onEventMainThread(CheckChapterEvent event) {
        if (event != null) {
            // An event without a book or parent tag cannot identify a chapter, so the current
            // state is kept.
            if (event.getBookBean() == null || event.getParentTag() == null)
                return;
            clearCheckResourceCache();
            currentChildrenTag = event.getChildrenTag();
            currentParentTag = event.getParentTag();
            resetData(event);
            setChapterInfo();
            // Reports the chosen chapter to the server under request code 4.
            uploadChapterInfo();
        }
    }

    private void uploadChapterInfo() {
        Map<String, String> map = getUploadMapData();
        httpGetForm(4, "/index.php?r=dsapi/system/lastTag", map, new HashMap<>());
    }

    /**
     * Builds the form for the last chosen chapter: tag level 1 holds the book id, the next entry
     * holds the parent tag's own level and id, and a third entry is added only when a child tag is
     * chosen. Needs currentBookBean and currentParentTag to be non-null.
     */
    private Map<String, String> getUploadMapData() {
        Map<String, String> map = new HashMap<>();
        map.put("data[type]", "1");
        map.put("data[versionID]", "" + currentBookBean.getVersionID());
        map.put("data[schoolTypeID]", "" + currentBookBean.getSchoolTypeID());
        map.put("data[subjectID]", "" + currentBookBean.getSubjectID());
        // The date field carries the current epoch milliseconds.
        map.put("data[date]", "" + System.currentTimeMillis());
        map.put("data[tag][0][level]", "1");
        map.put("data[tag][0][value]", "" + currentBookBean.getId());
        map.put("data[tag][1][level]", "" + currentParentTag.getLevel());
        map.put("data[tag][1][value]", "" + currentParentTag.getId());
        if (currentChildrenTag != null) {
            map.put("data[tag][2][level]", "" + currentChildrenTag.getLevel());
            map.put("data[tag][2][value]", "" + currentChildrenTag.getId());
        }
        return map;
    }

    /**
     * Replaces the class selection with the picker's result; a null event or list empties it and
     * resets the label to the prompt.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onEventMainThread(CheckClassEvent event) {
        listCheckedClass.clear();
        if (event != null && event.getList() != null) {
            listCheckedClass.addAll(event.getList());
        }
        setCheckedClassStatus();
    }

    /**
     * Concatenates every type's cache in type order, so caches of sizes 2 and 3 give five rows.
     * The section is hidden when the result is empty and refreshed otherwise.
     */
    private void combineData() {
        listShowCheckedResource.clear();
        for (int i = 0; i < listCheckedResource.size(); i++) {
            ResourceTypeBean.ResourceType resourceType = listCheckedResource.get(i);
            listShowCheckedResource.addAll(resourceType.getListChannelDetailCache());
        }
        if (listShowCheckedResource.size() > 0) {
            ll_resource.setVisibility(View.VISIBLE);
            mCheckedResourceAdapter.notifyDataSetChanged();
        } else {
            ll_resource.setVisibility(View.GONE);
        }
    }

    /**
     * Resets every picked resource type for a new chapter: page back to 0, cache emptied and its
     * three filter selections cleared, so the resource picker starts over; the type entries
     * themselves stay in listCheckedResource.
     */
    private void clearCheckResourceCache() {
        for (int i = 0; i < listCheckedResource.size(); i++) {
            ResourceTypeBean.ResourceType resourceType = listCheckedResource.get(i);
            resourceType.setCurrentPage(0);
            resourceType.getListChannelDetailCache().clear();
            resourceType.setCheckResourceType(null);
            resourceType.setCheckExercisesType(null);
            resourceType.setCheckDifficultyType(null);
        }
        listShowCheckedResource.clear();
        ll_resource.setVisibility(View.GONE);
        mCheckedResourceAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the teacher's textbooks, chapter tags included, under request code 2;
     * onGetBookDataBack handles the reply.
     */
    private void getBookDatatas() {
        Map<String, String> map = new HashMap<>();
        httpGet(2, "/index.php?r=dsapi/user/getTextbookContent", map, new HashMap<>());
    }

    private void initViews() {
        sv_content = (ScrollView) findViewById(R.id.sv_content);
        tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
        lv_checked_resource = (ListView) findViewById(R.id.lv_checked_resource);
        btn_function = (Button) findViewById(R.id.btn_function);
        ll_is_timed_transmission = (LinearLayout) findViewById(R.id.ll_is_timed_transmission);
        cb_is_timed_transmission = (CheckBox) findViewById(R.id.cb_is_timed_transmission);
        tv_chapter_name = (TextView) findViewById(R.id.tv_chapter_name);
        ll_add_resource = (LinearLayout) findViewById(R.id.ll_add_resource);
        tv_subject_name = (TextView) findViewById(R.id.tv_subject_name);
        ll_resource = findViewById(R.id.ll_resource);
        tv_check_class = (TextView) findViewById(R.id.tv_check_class);
        tv_send_time = (TextView) findViewById(R.id.tv_send_time);
        et_content = (EditText) findViewById(R.id.et_content);
        gv_check_pic_or_audio = (GridViewEx) findViewById(R.id.gv_check_pic_or_audio);
    }

    private void initEvents() {
        // Checking timed sending reveals the send-time panel and scrolls by its height; the scroll
        // is posted so it runs after layout, when the newly visible panel has a measured height.
        cb_is_timed_transmission.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_is_timed_transmission.setVisibility(View.VISIBLE);
                    sv_content.post(new Runnable() {

                        @Override
                        public void run() {
                            sv_content.smoothScrollBy(0, ll_is_timed_transmission.getMeasuredHeight());
                        }
                    });
                } else {
                    ll_is_timed_transmission.setVisibility(View.GONE);
                }
            }
        });
        // A picture tile opens the large viewer over all picture paths in grid order, starting at
        // the tapped one; an audio tile opens the multimedia dialog with its path, which puts the
        // dialog in playback mode.
        gv_check_pic_or_audio.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckedAudioOrPictureBean bean = listAudioOrPic.get(position);
                if (bean.getResourceType() == 0) {
                    List<String> list = new ArrayList<>();
                    for (CheckedAudioOrPictureBean b : listAudioOrPic) {
                        if (b.getResourceType() == 0) {
                            list.add(b.getLocalPath());
                        }
                    }
                    // For a grid of picture, audio, picture, tapping the third item passes two
                    // paths and start index 1.
                    PublishJobActivity.this.toLookBigPicture(list, list.indexOf(bean.getLocalPath()), false);
                } else if (bean.getResourceType() == 1) {
                    setMultimediaDialog(bean.getLocalPath());
                }
            }
        });
        btn_function.setOnClickListener(this);
        tv_check_class.setOnClickListener(this);
        ll_add_resource.setOnClickListener(this);
        tv_finish_time.setOnClickListener(this);
        tv_send_time.setOnClickListener(this);
        findViewById(R.id.tv_check_chapter).setOnClickListener(this);

        et_content.addTextChangedListener(new MyTextWatcher());
    }

    private void init() {
        deletePicturePathFiles();
        // Full URL for file uploads, built from the base returned by getWMClassRommUrl, whereas
        // the other requests in this class pass relative paths.
        uploadBaseUrl = getWMClassRommUrl() + "/index.php?r=file/upload";
        setBackListener();
        setDefinedTitle("发布作业");
        btn_function.setText("完成");
        btn_function.setVisibility(View.VISIBLE);
        // Registered here and unregistered in onDestroy, so picker results are received while this
        // screen exists.
        EventBus.getDefault().register(this);
        setDefaultFinishTime();
        setDefaultSendTime();
        setLastDefaultSettings();
        initListView();
        initGridView();
    }

    private void initGridView() {
        // The grid adapter wraps listAudioOrPic itself, so changes to that list show after
        // notifyDataSetChanged.
        audioOrPictureAdapter = new AudioOrPictureAdapter(PublishJobActivity.this, listAudioOrPic, R.layout.item_audio_or_picture_for_public_home_work);
        gv_check_pic_or_audio.setAdapter(audioOrPictureAdapter);
    }

    /**
     * Restores the timed-send flag and class list saved after the last successful publish, keyed
     * by the user id. A parse failure is logged and nothing is restored. The class list is then
     * requested so saved classes the teacher no longer has can be removed; without a logged-in
     * user nothing is restored or requested.
     */
    private void setLastDefaultSettings() {
        userInfo = getUsetIfor();
        if (userInfo != null) {
            String jsonData = PreferencesService.getSetting_Str(PublishJobActivity.this, "KEY_PUBLIC_HOME_WORK_CHECKED_PARAMETERS?userId=" + userInfo.getFK_USERID(), "");
            try {
                HomeWorkCheckedParameterBean data = gson.fromJson(jsonData, HomeWorkCheckedParameterBean.class);
                listCheckedClass.clear();
                if (data != null) {
                    // setChecked fires the listener from initEvents, which shows the send-time
                    // panel when true.
                    cb_is_timed_transmission.setChecked(data.isTimedTransmission());
                    if (data.getListCheckedClass() != null) {
                        listCheckedClass.addAll(data.getListCheckedClass());
                    }
                    setCheckedClassStatus();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            getClassData();
        }
    }

    /**
     * Shows the prompt for an empty selection, otherwise the count, so two classes give "2个班级".
     */
    private void setCheckedClassStatus() {
        int size = listCheckedClass.size();
        if (size == 0) {
            tv_check_class.setText("请选择");
        } else {
            tv_check_class.setText(size + "个班级");
        }
    }

    /**
     * Defaults the send time to 18:00: midnight today is rebuilt from the calendar fields and
     * parsed, then 18 hours are added, plus another 24 when it is already 18:00 or later. At 09:30
     * the result is today 18:00; at 18:05 it is tomorrow 18:00. A parse failure is logged and
     * leaves sendTime at 0.
     */
    private void setDefaultSendTime() {
        String str = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " 00:00";
        try {
            Date parse = dateFormat.parse(str);
            long time = parse.getTime();
            long oneHour = 60 * 60 * 1000;
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 18) {
                time = time + (18 * oneHour) + (24 * oneHour);
            } else {
                time = time + (18 * oneHour);
            }
            sendTime = time;
            tv_send_time.setText(TimeUtil.getTodayOrYesterday(sendTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDefaultFinishTime() {
        // 86400000 ms is 24 hours, so the default deadline is this time tomorrow.
        finishTime = calendar.getTimeInMillis() + 86400000L;
        tv_finish_time.setText(TimeUtil.getTodayOrYesterday(finishTime));
    }

    /**
     * 初始化数据
     */
    private void initListView() {
        // Deleting a row goes through deleteItem, which also updates the owning type's cache.
        mCheckedResourceAdapter = new CheckedResourceAdapter(this, listShowCheckedResource, R.layout.item_checked_resource_for_home_work);
        mCheckedResourceAdapter.setOnItemDeleteListener(new CheckedResourceAdapter.OnItemDeleteListener() {

            @Override
            public void onItemDelete(int position, ResourceChannelIntroBean.ResourceIntroBean data) {
                deleteItem(position, data);
            }
        });
        lv_checked_resource.setAdapter(mCheckedResourceAdapter);
    }

    /**
     * 删除item
     *
     * @param position
     * @param data
     */
    private void deleteItem(int position, ResourceChannelIntroBean.ResourceIntroBean data) {
        // The flattened list is trimmed by position, but the cache is searched by type and id
        // because positions differ there. Only the first type entry whose type matches is
        // searched, and only the first item with the same id in it is removed.
        listShowCheckedResource.remove(position);
        mCheckedResourceAdapter.notifyDataSetChanged();
        if (listShowCheckedResource.size() == 0) {
            ll_resource.setVisibility(View.GONE);
        }
        for (int i = 0; i < listCheckedResource.size(); i++) {
            ResourceTypeBean.ResourceType resourceType = listCheckedResource.get(i);
            if (resourceType.getType() == data.getType()) {
                for (int j = 0; j < resourceType.getListChannelDetailCache().size(); j++) {
                    ResourceChannelIntroBean.ResourceIntroBean resourceIntroBean = resourceType.getListChannelDetailCache().get(j);
                    if (resourceIntroBean.getId() == data.getId()) {
                        resourceType.getListChannelDetailCache().remove(j);
                        break;
                    }
                }
                break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps EventBus from holding the finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Routes taps: the chapter picker opens only after textbooks arrive, the date fields pass
        // 0 for the finish time and 1 for the send time to checkDate, and the function button
        // submits.
        switch (v.getId()) {
            case R.id.tv_check_chapter:
                if (listBooks != null) {
                    CheckChapterActivity.launch(PublishJobActivity.this, listBooks, currentBookBean);
                }
                break;
            case R.id.ll_add_resource:// 添加资源
                addResource();
                break;
            case R.id.tv_finish_time:// 设置完成时间
                checkDate(0);
                break;
            case R.id.tv_check_class:// 选择班级
                CheckClassActivity.launch(this, listCheckedClass);
                break;
            case R.id.tv_send_time:// 设置发布时间
                checkDate(1);
                break;
            case R.id.btn_function:// 发布作业
                submitHomeWork();
                break;
            default:
                break;
        }
    }

    /**
     * Offers four ways to attach content. Album and camera respect the picture cap, the album
     * asking only for the remaining slots; recording asks before overwriting an existing audio;
     * library resources need a chapter and pass the child tag id when set, else the parent's,
     * together with the current picks.
     */
    private void addResource() {
        new ActionSheetDialog(PublishJobActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        int number = getPictureNumber();
                        // With one picture already attached and a cap of 3, the album may return
                        // at most 2 more.
                        if (number < checkedPictureNumber) {
                            onPicList(checkedPictureNumber - number);
                        } else {
                            SysUtil.showLongToast(PublishJobActivity.this, "最多只能选择" + checkedPictureNumber + "张图片！");
                        }
                    }
                }).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                int number = getPictureNumber();
                if (number < checkedPictureNumber) {
                    initCamera(false);
                } else {
                    SysUtil.showLongToast(PublishJobActivity.this, "最多只能选择" + checkedPictureNumber + "张图片！");
                }
            }

        }).addSheetItem("录音", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                CheckedAudioOrPictureBean recordAudio = getRecordAudio();
                // A second recording would replace the first, so an existing one triggers a
                // confirmation before recording again.
                if (recordAudio == null) {
                    setMultimediaDialog("");
                } else {
                    showTipDialog();
                }
            }
        }).addSheetItem("微课、素材、习题等", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                // Does nothing until a chapter is known.
                if (currentChildrenTag != null) {
                    AddHomeWorkResourceActivity.launch(PublishJobActivity.this, currentChildrenTag.getId(), listCheckedResource);
                } else if (currentParentTag != null) {
                    AddHomeWorkResourceActivity.launch(PublishJobActivity.this, currentParentTag.getId(), listCheckedResource);
                }
            }
        }).show();
    }

    /**
     * Confirming records a replacement; the negative button only closes the dialog.
     */
    private void showTipDialog() {
        new AlertDialog(PublishJobActivity.this).builder().setTitle("小提示：").setMsg("你确定要复盖当前语音吗！").setPositiveButton("确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setMultimediaDialog("");
            }
        }).setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Opens the multimedia dialog. An empty path means a new recording; a non-empty path is handed
     * to the dialog for playback. When the dialog reports a file through the clicked view's tag, a
     * new audio attachment is built with its size and duration, and in recording mode the first
     * existing audio is removed first so one recording remains. The dialog is dismissed either
     * way.
     */
    private void setMultimediaDialog(String urls) {
        MultimediaDialog dialog = new MultimediaDialog(PublishJobActivity.this);
        dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String filePath = (String) v.getTag();
                if (!TextUtils.isEmpty(filePath)) {
                    CheckedAudioOrPictureBean bean = new CheckedAudioOrPictureBean();
                    bean.setResourceType(1);
                    bean.setLocalPath(filePath);
                    File file = new File(filePath);
                    bean.setFileSize(file.length());
                    // The cast applies before the division, so milliseconds are truncated to whole
                    // seconds: 12500 becomes 12.
                    bean.setAudioDuration((int) dialog.getTotalVioceTime() / 1000);
                    if (TextUtils.isEmpty(urls)) {
                        if (bean.getResourceType() == 1) {
                            for (int i = 0; i < listAudioOrPic.size(); i++) {
                                CheckedAudioOrPictureBean pictureBean = listAudioOrPic.get(i);
                                if (pictureBean.getResourceType() == 1) {
                                    listAudioOrPic.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                    listAudioOrPic.add(bean);
                    audioOrPictureAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
        if (!TextUtils.isEmpty(urls)) {
            dialog.setPath(false, urls);
        }
        dialog.show();
    }

    @Override
    protected void onPicturePath(String filePath) {
        super.onPicturePath(filePath);
        CheckedAudioOrPictureBean bean = new CheckedAudioOrPictureBean();
        bean.setResourceType(0);
        bean.setLocalPath(filePath);
        File file = new File(filePath);
        bean.setFileSize(file.length());
        listAudioOrPic.add(bean);
        audioOrPictureAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPicturePath(List<String> filePath) {
        super.onPicturePath(filePath);
        for (String s : filePath) {
            CheckedAudioOrPictureBean bean = new CheckedAudioOrPictureBean();
            bean.setResourceType(0);
            bean.setLocalPath(s);
            File file = new File(s);
            bean.setFileSize(file.length());
            listAudioOrPic.add(bean);
        }
        audioOrPictureAdapter.notifyDataSetChanged();
    }

    /**
     * Saves the timed flag and class list under the same per-user key that setLastDefaultSettings
     * reads; called only after a successful publish.
     */
    private void saveParameters() {
        if (userInfo != null) {
            HomeWorkCheckedParameterBean bean = new HomeWorkCheckedParameterBean();
            bean.setTimedTransmission(cb_is_timed_transmission.isChecked());
            bean.setListCheckedClass(listCheckedClass);
            PreferencesService.setSetting_Str(PublishJobActivity.this, "KEY_PUBLIC_HOME_WORK_CHECKED_PARAMETERS?userId=" + userInfo.getFK_USERID(), gson.toJson(bean));
        }
    }

    /**
     * 提交作业
     */
    private void submitHomeWork() {
        // Checks run in this order and stop at the first failure with a toast: chapter, classes,
        // text, send time when timed, finish time.
        if (currentBookBean == null || currentParentTag == null) {
            SysUtil.showShortToast(this, "请选择章节！");
            return;
        }
        if (listCheckedClass.size() == 0) {
            SysUtil.showShortToast(this, "请选择班级！");
            return;
        }
        strContent = et_content.getText().toString();
        if (TextUtils.isEmpty(strContent)) {
            SysUtil.showShortToast(this, "请输入作业内容！");
            return;
        }
        if (cb_is_timed_transmission.isChecked() && sendTime == 0) {
            SysUtil.showShortToast(this, "请选择定时发布时间！");
            return;
        }

        if (finishTime == 0) {
            SysUtil.showShortToast(this, "请选择作业完成时间！");
            return;
        }

        // With no library resources picked, the configured default picture resource is added, if
        // one exists.
        if (listShowCheckedResource.size() == 0) {
            addDefaultResource();
        }
        // Attachments take the upload path, which ends in publishHomeWork once the queue is
        // drained; otherwise the assignment is posted at once.
        if (listAudioOrPic.size() > 0) {
            controlPicOrAudio();
        } else {
            publishHomeWork();
        }
    }

    /**
     * Adds the configured default resource id as a type-37 item titled "图片", the type pictures are
     * filed under in addUploadResourceToChecked. It reuses the last type-37 entry present or
     * appends one, and returns without adding when the id is already in that cache. A missing
     * configuration or an id of 0 adds nothing.
     */
    private void addDefaultResource() {
        GraduationAndUrlBean data = getGetGraduationAndUrlData();
        if (data != null && data.getDEFAULT_RESOURCES() != 0) {
            ResourceTypeBean.ResourceType resourceType = null;
            for (ResourceTypeBean.ResourceType type : listCheckedResource) {
                if (type.getType() == 37) {
                    resourceType = type;
                }
            }
            if (resourceType == null) {
                resourceType = new ResourceTypeBean.ResourceType();
                resourceType.setType(37);
                listCheckedResource.add(resourceType);
            }
            for (ResourceChannelIntroBean.ResourceIntroBean item : resourceType.getListChannelDetailCache()) {
                if (item.getId() == data.getDEFAULT_RESOURCES()) {
                    return;
                }
            }
            ResourceChannelIntroBean.ResourceIntroBean introBean = new ResourceChannelIntroBean.ResourceIntroBean();
            introBean.setId(data.getDEFAULT_RESOURCES());
            introBean.setTitle("图片");
            introBean.setType(37);
            resourceType.getListChannelDetailCache().add(introBean);
        }
    }

    private void publishHomeWork() {
        // Uploaded attachments must be merged into the caches first, because getHomeWorkFromMap
        // reads only those caches. The reply arrives as request 3.
        addUploadResourceToChecked();
        Map<String, String> map = getHomeWorkFromMap();
        httpPostForm(3, "/index.php?r=teachingV3/homework/assign", new HashMap<>(), map);
    }

    /**
     * Only attachments that received a library id are added: pictures under type 37, audio under
     * type 2, each titled with the name getPictureOrAudioName stored. The last matching type entry
     * is used, or a new one is appended.
     */
    private void addUploadResourceToChecked() {
        if (listAudioOrPic.size() > 0) {
            for (CheckedAudioOrPictureBean bean : listAudioOrPic) {
                if (bean.getResourceId() != 0) {
                    int wmResourceType = 37;
                    if (bean.getResourceType() == 0) {
                        wmResourceType = 37;
                    } else if (bean.getResourceType() == 1) {
                        wmResourceType = 2;
                    }
                    ResourceTypeBean.ResourceType resourceType = null;
                    for (ResourceTypeBean.ResourceType type : listCheckedResource) {
                        if (type.getType() == wmResourceType) {
                            resourceType = type;
                        }
                    }
                    if (resourceType == null) {
                        resourceType = new ResourceTypeBean.ResourceType();
                        resourceType.setType(wmResourceType);
                        listCheckedResource.add(resourceType);
                    }
                    ResourceChannelIntroBean.ResourceIntroBean introBean = new ResourceChannelIntroBean.ResourceIntroBean();
                    introBean.setId(bean.getResourceId());
                    introBean.setTitle(bean.getFileName());
                    introBean.setType(wmResourceType);
                    resourceType.getListChannelDetailCache().add(introBean);
                }
            }
        }
    }

    /**
     * Takes the entries added by addUploadResourceToChecked back out of the caches, so a later
     * publish adds the attachments only once.
     */
    private void removeUploadResourceFromChecked() {
        for (CheckedAudioOrPictureBean bean : listAudioOrPic) {
            if (bean.getResourceId() == 0) {
                continue;
            }
            // Mirrors the mapping in addUploadResourceToChecked: audio is type 2, everything else
            // type 37.
            int wmResourceType = bean.getResourceType() == 1 ? 2 : 37;
            for (ResourceTypeBean.ResourceType type : listCheckedResource) {
                if (type.getType() == wmResourceType) {
                    List<ResourceChannelIntroBean.ResourceIntroBean> cache = type.getListChannelDetailCache();
                    for (int j = 0; j < cache.size(); j++) {
                        if (cache.get(j).getId() == bean.getResourceId()) {
                            cache.remove(j);
                            break;
                        }
                    }
                }
            }
            // Clearing the id also stops a later addUploadResourceToChecked from re-adding this
            // bean unless it is registered again.
            bean.setResourceId(0);
        }
    }

    /**
     * Queues every attachment, then re-encodes pictures off the UI thread: each is decoded, saved
     * as JPEG at quality 70 to a new path, and its localPath is pointed there, which the grid sees
     * too since the beans are shared. Uploading starts back on the UI thread. Audio files go up
     * unchanged, and without pictures the thread is skipped.
     */
    private void controlPicOrAudio() {
        listUploadAudioOrPicTask.addAll(listAudioOrPic);
        int pictureNumber = getPictureNumber();// 图片数量
        if (pictureNumber > 0) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    for (int i = 0; i < listUploadAudioOrPicTask.size(); i++) {
                        CheckedAudioOrPictureBean bean = listUploadAudioOrPicTask.get(i);
                        if (bean.getResourceType() == 0) {
                            Bitmap bitmap = ImageUtils.getFileImage(bean.getLocalPath());
                            String fileSavePath = getPictureFileSavePath(".jpg");
                            saveBitmapToFile(fileSavePath, bitmap, 70);
                            bean.setLocalPath(fileSavePath);
                        }
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            uploadPicOrAudio();
                        }
                    });
                }
            }.start();
        } else {
            uploadPicOrAudio();
        }
    }

    /**
     * Uploads the head of the queue and continues through callbacks: a successful upload passes
     * its URL to uploadImageOrAudioToResourceLibrary, whose reply calls back here, while an error,
     * cancel, empty reply or parse exception moves straight to the next file, so that file simply
     * gets no library id. An empty queue publishes the assignment.
     */
    private void uploadPicOrAudio() {
        if (listUploadAudioOrPicTask.size() > 0) {
            // Taking index 0 uploads files in grid order.
            final CheckedAudioOrPictureBean pictureBean = listUploadAudioOrPicTask.remove(0);
            String from = "";
            if (pictureBean.getResourceType() == 0) {
                from = "image";
            } else if (pictureBean.getResourceType() == 1) {
                from = "audio";
            }
            Map<String, String> mapQuery = new HashMap<>();
            Map<String, String> mapBody = new HashMap<>();
            mapBody.put("from", from);
            HttpUtilsHelper.UploadFile(uploadBaseUrl, pictureBean.getLocalPath(), mapQuery, mapBody, new Callback.ProgressCallback<String>() {

                @Override
                public void onWaiting() {
                }

                @Override
                public void onStarted() {
                    // Shown at the start of each upload; closed on error, cancel, or in getSuccess
                    // once the queue is empty.
                    showProgress();
                }

                @Override
                public void onSuccess(String s) {
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            Bean bean = gson.fromJson(s, Bean.class);
                            if (bean != null) {
                                // The upload reply's msg carries the file URL; spaces are stripped
                                // before it is stored, and this stored value is the key that
                                // matches the library reply back to the attachment.
                                pictureBean.setUrl(bean.getMsg().replaceAll(" ", ""));
                                uploadImageOrAudioToResourceLibrary(pictureBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadPicOrAudio();
                        }

                    } else {
                        uploadPicOrAudio();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    closeProgress();
                    uploadPicOrAudio();
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    closeProgress();
                    uploadPicOrAudio();
                }
            });
        } else {
            // UPLOAD
            publishHomeWork();
        }
    }

    /**
     * Registers an uploaded file in the resource library with its name, URL and the byte size of
     * the local file (for pictures, the re-encoded one), plus duration in seconds for audio. The
     * URL is passed as the last argument, which the mark-taking getSuccess and getFailur overloads
     * read as mark[0]; both types use request code 0.
     */
    private void uploadImageOrAudioToResourceLibrary(CheckedAudioOrPictureBean bean) {
        setSsk = false;
        File file = new File(bean.getLocalPath());
        long length = file.length();
        String name = getPictureOrAudioName(bean);
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("path", bean.getUrl());
        map.put("size", "" + length);
        if (bean.getResourceType() == 0) {
            httpPOST(0, "/index.php?r=dsapi/resource/UploadImage", new HashMap(), map, bean.getUrl());
        } else if (bean.getResourceType() == 1) {
            map.put("duration", "" + bean.getAudioDuration());
            httpPOST(0, "/index.php?r=dsapi/resource/uploadAudio", new HashMap(), map, bean.getUrl());
        }
    }


    /**
     * Handles the library registration reply, with mark[0] the file URL. Progress closes once the
     * queue is empty. A reply with a non-zero id assigns it to every attachment with that URL;
     * otherwise the attachment stays unregistered. Either way the next file is uploaded.
     */
    @Override
    public void getSuccess(int code, String result, String... mark) {
        switch (code) {
            case 0:
                if (listUploadAudioOrPicTask.size() == 0) {
                    closeProgress();
                }
                UploadAudioOrImageResponse res = ParseUtils.parseWMJson(result, UploadAudioOrImageResponse.class);
                if (res != null && res.getData() != null && res.getData().getId() != 0) {//上传成功
                    String url = mark[0];
                    for (CheckedAudioOrPictureBean bean : listAudioOrPic) {
                        String beanUrl = bean.getUrl();
                        if (!TextUtils.isEmpty(beanUrl) && beanUrl.equals(url)) {
                            bean.setResourceId(res.getData().getId());
                        }
                    }
                }
                uploadPicOrAudio();
                break;
        }
    }

    @Override
    public void getFailur(int code, HttpException e, String result, String... mark) {
        switch (code) {
            case 0:
                // A failed registration leaves the attachment without an id and still moves on to
                // the next file.
                if (listUploadAudioOrPicTask.size() == 0) {
                    closeProgress();
                }
                uploadPicOrAudio();
                break;
        }
    }


    /**
     * Builds and stores the attachment's title from the homework name: audio gets "音频"; a picture
     * gets "图片" plus its 1-based position among pictures only, so in a grid of picture, audio,
     * picture the second picture is number 2.
     */
    private String getPictureOrAudioName(CheckedAudioOrPictureBean bean) {
        String picName = getHomeWorkName();
        if (bean.getResourceType() == 1) {
            picName += "音频";
        } else if (bean.getResourceType() == 0) {
            picName += "图片";
            List<CheckedAudioOrPictureBean> list = new ArrayList<>();
            for (int i = 0; i < listAudioOrPic.size(); i++) {
                CheckedAudioOrPictureBean pictureBean = listAudioOrPic.get(i);
                if (pictureBean.getResourceType() == 0) {
                    list.add(pictureBean);
                }
            }
            int indexOf = list.indexOf(bean);
            picName += (indexOf + 1);
        }
        bean.setFileName(picName);
        return picName;
    }

    /**
     * Builds the assign form: name, text, book id as tagid, class ids indexed from 0, the timing
     * flag with a begin time only when timed, and the deadline. Each non-empty resource type then
     * adds worklist entries.
     */
    private Map<String, String> getHomeWorkFromMap() {
        Map<String, String> map = new HashMap<>();
        map.put("data[name]", getHomeWorkName());
        map.put("data[description]", strContent);
        map.put("data[tagid]", "" + currentBookBean.getId());
        for (int i = 0; i < listCheckedClass.size(); i++) {
            map.put("data[class][" + i + "]", "" + listCheckedClass.get(i).getId());
        }
        if (cb_is_timed_transmission.isChecked()) {
            map.put("data[timing]", "1");
            map.put("data[begin]", "" + sendTime);
        } else {
            map.put("data[timing]", "0");
        }
        map.put("data[date]", "" + finishTime);

        // index starts at -1 and is incremented before each non-empty type. Type 6 items all go
        // into one entry as an exercise list with a generated name and the chapter tag; every
        // other type adds one entry per item, incrementing after each. Trace: a first type with
        // two items fills 0 and 1 and leaves index 2; a following type-6 type increments to 3 and
        // writes entry 3.
        int index = -1;
        for (int i = 0; i < listCheckedResource.size(); i++) {
            ResourceTypeBean.ResourceType resourceType = listCheckedResource.get(i);
            if (resourceType.getListChannelDetailCache() == null || resourceType.getListChannelDetailCache().size() == 0) {
                continue;
            }
            List<ResourceChannelIntroBean.ResourceIntroBean> list = resourceType.getListChannelDetailCache();
            index++;
            if (resourceType.getType() == 6) {
                map.put("data[worklist][" + index + "][resourceType]", "" + resourceType.getType());
                map.put("data[worklist][" + index + "][type]", "0");
                map.put("data[worklist][" + index + "][name]", createExamName());
                if (currentChildrenTag != null) {
                    map.put("data[worklist][" + index + "][tagID]", "" + currentChildrenTag.getId());
                } else {
                    map.put("data[worklist][" + index + "][tagID]", "" + currentParentTag.getId());
                }

                for (int j = 0; j < list.size(); j++) {
                    ResourceChannelIntroBean.ResourceIntroBean introBean = list.get(j);
                    map.put("data[worklist][" + index + "][exercise][" + j + "][eid]", "" + introBean.getId());
                    map.put("data[worklist][" + index + "][exercise][" + j + "][from]", "0");
                }
                index++;
            } else {
                for (int j = 0; j < list.size(); j++) {
                    ResourceChannelIntroBean.ResourceIntroBean introBean = list.get(j);
                    map.put("data[worklist][" + index + "][resourceType]", "" + resourceType.getType());
                    map.put("data[worklist][" + index + "][type]", "0");
                    map.put("data[worklist][" + index + "][name]", introBean.getTitle());
                    // Type 7 items send their id as examID with from 0; all other types send it as
                    // contentID.
                    if (resourceType.getType() == 7) {//试卷
                        map.put("data[worklist][" + index + "][examID]", "" + introBean.getId());
                        map.put("data[worklist][" + index + "][from]", "0");
                    } else {
                        map.put("data[worklist][" + index + "][contentID]", "" + introBean.getId());
                    }
                    index++;
                }

            }
        }
        return map;
    }

    /**
     * Formats the snapshot's month and day with two digits, then appends the weekday name: month
     * 3, day 7 gives "03月07日" followed by the weekday and "作业".
     */
    private String getHomeWorkName() {
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        String strMonth;
        if (month < 10) {
            strMonth = "0" + month;
        } else {
            strMonth = "" + month;
        }
        String s;
        if (day < 10) {
            s = "0" + day;
        } else {
            s = "" + day;
        }
        String strWeek = numberToChinese(week);
        return strMonth + "月" + s + "日" + strWeek + "作业";
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching index week - 1;
     * values above 7 give an empty string.
     */
    private String numberToChinese(int week) {
        String[] strArray = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        return week <= strArray.length ? strArray[week - 1] : "";
    }

    /**
     * Names the exercise entry after the chapter, preferring the child tag title, with "复习试卷"
     * appended; without any tag only the suffix remains.
     */
    private String createExamName() {
        String name = "复习试卷";
        if (currentChildrenTag != null) {
            name = currentChildrenTag.getTitle() + name;
        } else if (currentParentTag != null) {
            name = currentParentTag.getTitle() + name;
        }
        return name;
    }

    /**
     * Opens a date picker starting at and limited to the snapshot date, then chains to checkTime;
     * type 0 sets the finish time and 1 the send time. DatePicker months are 0-based, hence the +1
     * before the string is built.
     */
    private void checkDate(final int type) {
        CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(PublishJobActivity.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                checkTime(type, year, monthOfYear + 1, dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setCancelable(false);
        datePickerDialog.setTitle("设置日期");
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    private void checkTime(final int type, final int year, final int month, final int day) {
        // A 24-hour time picker starting at the snapshot's hour and minute.
        TimePickerDialog timePickerDialog = new TimePickerDialog(PublishJobActivity.this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String checkedTime = year + "-" + month + "-" + day + " " + hourOfDay + ":" + minute;
                try {
                    Date date = dateFormat.parse(checkedTime);
                    long time = date.getTime();
                    // The date picker's minimum cannot stop an earlier hour on the same day, so
                    // the combined time is checked against the snapshot here and rejected with a
                    // toast.
                    if (time < calendar.getTimeInMillis()) {
                        SysUtil.showShortToast(PublishJobActivity.this, "选择的时间不能小于当前时间！");
                        return;
                    }
                    if (type == 0) {
                        finishTime = time;
                        tv_finish_time.setText(TimeUtil.getTodayOrYesterday(finishTime));
                    } else if (type == 1) {
                        sendTime = time;
                        tv_send_time.setText(TimeUtil.getTodayOrYesterday(sendTime));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timePickerDialog.setCancelable(false);
        timePickerDialog.show();
    }

    /**
     * @param code    请求码
     * @param result  请求成功后返回的结果
     * @Description: 请求成功调用
     */
    @Override
    public void getSuccess(int code, String result) {
        super.getSuccess(code, result);
        // Dispatches by request code: 0 class list, 2 textbooks, 3 publish result. For request 3,
        // status 0 counts as success: a success event is posted, the settings saved and the screen
        // closed. Otherwise the attachment entries are removed from the caches so they are not
        // added twice on the next try.
        switch (code) {
            case 0:
                getClassesDataBack(result);
                break;
            case 2:
                onGetBookDataBack(result);
                break;
            case 3:// 发表作业成功
                BaseWMResponse res = ParseUtils.parseWMJson(result, BaseWMResponse.class);
                if (res != null && res.getStatus() == 0) {
                    EventBus.getDefault().post(new PublishHomeWorkSucceedEvent());
                    saveParameters();
                    SysUtil.showShortToast(PublishJobActivity.this, "作业发布成功!");
                    finish();
                } else {
                    removeUploadResourceFromChecked();
                    SysUtil.showShortToast(PublishJobActivity.this, "作业发布失败!");
                }
                break;
        }
    }

    /**
     * @param code    请求码
     * @param e       异常信息类
     * @param result  请求失败后返回的信息
     */
    @Override
    public void getFailur(int code, HttpException e, String result) {
        super.getFailur(code, e, result);
    }

    /**
     * Removes saved classes whose id no longer appears in the server's list. They are collected
     * first and removed afterwards so the list is not changed while it is walked. An empty or
     * unreadable reply leaves the selection as it was. Saved ids 1, 2, 5 against server ids 1, 2,
     * 3 leave 1 and 2.
     */
    private void getClassesDataBack(String result) {
        TeachingClassResponse res = ParseUtils.parseWMJson(result, TeachingClassResponse.class);
        if (res != null && res.getData() != null && res.getData().getClasses() != null && res.getData().getClasses().size() > 0) {
            List<TeachingClassBean.Classes> list = res.getData().getClasses();
            List<TeachingClassBean.Classes> temp = new ArrayList<>();
            for (int i = 0; i < listCheckedClass.size(); i++) {
                TeachingClassBean.Classes classes = listCheckedClass.get(i);
                boolean isInclude = false;
                for (int j = 0; j < list.size(); j++) {
                    TeachingClassBean.Classes item = list.get(j);
                    if (item.getId() == classes.getId()) {
                        isInclude = true;
                        break;
                    }
                }
                if (!isInclude) {
                    temp.add(listCheckedClass.get(i));
                }
            }
            for (int i = 0; i < temp.size(); i++) {
                listCheckedClass.remove(temp.get(i));
            }
            setCheckedClassStatus();
        }
    }

    /**
     * On a non-empty textbook list, stores it and picks the selected chapter; otherwise a
     * non-cancelable dialog sends the teacher to textbook management and closes this screen. The
     * isFinishing check keeps the dialog off a closing activity.
     */
    private void onGetBookDataBack(String result) {
        BookInfoResponse res = ParseUtils.parseWMJson(result, BookInfoResponse.class);
        if (res != null && res.getData() != null && res.getData().getTextbook() != null && res.getData().getTextbook().size() > 0) {
            listBooks = res.getData().getTextbook();
            getSelectBook(listBooks);
        } else {
            if (!isFinishing()) {
                final AlertDialog dialog = new AlertDialog(this).builder();
                dialog.setMsg("未获取到教材信息，请确认您是否设置过教材").setTitle("提示").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        openActivity(ManageBookActivity.class);
                        finish();
                    }
                }).show();
            }
        }
    }

    /**
     * Finds the first book flagged isselect 1, then scans its parent tags: a selected parent ends
     * the scan, while a selected child ends only its own inner loop, so later parents are still
     * examined and may replace the pick. Without a selected book and parent, the first book, its
     * first parent and that parent's first child are used and flagged, with exceptions logged. The
     * parent gets setChecked(true), while isselect marks the deepest chosen level.
     */
    private void getSelectBook(List<BookInfoBean.Book> list) {
        BookInfoBean.Book selectBook = null;
        BookInfoBean.ParentTag selectParentTag = null;
        BookInfoBean.ChildrenTag selectChildrenTag = null;
        for (int i = 0; i < list.size(); i++) {
            BookInfoBean.Book book = list.get(i);
            if (book.getIsselect() == 1) {
                selectBook = book;
                if (book.getTag() != null) {
                    for (int j = 0; j < book.getTag().size(); j++) {
                        BookInfoBean.ParentTag parentTag = book.getTag().get(j);
                        if (parentTag.getIsselect() == 1) {
                            selectParentTag = parentTag;
                            break;
                        } else {
                            if (parentTag.getChildren() != null) {
                                for (int k = 0; k < parentTag.getChildren().size(); k++) {
                                    BookInfoBean.ChildrenTag childrenTag = parentTag.getChildren().get(k);
                                    if (childrenTag.getIsselect() == 1) {
                                        selectParentTag = parentTag;
                                        selectChildrenTag = childrenTag;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
        if (selectBook == null || selectParentTag == null) {
            try {
                currentBookBean = listBooks.get(0);
                currentBookBean.setIsselect(1);
                if (currentBookBean.getTag() != null && currentBookBean.getTag().size() > 0) {
                    currentParentTag = currentBookBean.getTag().get(0);
                    currentParentTag.setChecked(true);
                    if (currentParentTag.getChildren() != null && currentParentTag.getChildren().size() > 0) {
                        currentChildrenTag = currentParentTag.getChildren().get(0);
                        currentChildrenTag.setIsselect(1);
                    } else {
                        currentParentTag.setIsselect(1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            currentBookBean = selectBook;
            currentParentTag = selectParentTag;
            currentChildrenTag = selectChildrenTag;
            currentParentTag.setChecked(true);
        }
        setChapterInfo();
    }

    /**
     * Shows "parent--child" when a child is chosen, otherwise the parent title, plus the book's
     * subject. Needs currentBookBean and currentParentTag.
     */
    private void setChapterInfo() {
        if (currentChildrenTag != null) {
            tv_chapter_name.setText(currentParentTag.getTitle() + "--" + currentChildrenTag.getTitle());
        } else {
            tv_chapter_name.setText(currentParentTag.getTitle());
        }
        tv_subject_name.setText(currentBookBean.getSubject());
    }

    /**
     * Rewrites selection flags across all books to match the event: only the matching book gets
     * isselect 1; every parent in every book whose id matches is checked and gets isselect 1 only
     * when no child is chosen; every child is cleared except the one with the event's id. The
     * current fields end up pointing at the matching objects in listBooks.
     */
    private void resetData(CheckChapterEvent event) {
        for (int k = 0; k < listBooks.size(); k++) {
            BookInfoBean.Book book = listBooks.get(k);
            if (book.getId() == event.getBookBean().getId()) {
                currentBookBean = book;
                book.setIsselect(1);
            } else {
                book.setIsselect(0);
            }
            if (book.getTag() != null) {
                for (int i = 0; i < book.getTag().size(); i++) {
                    BookInfoBean.ParentTag parentTag = book.getTag().get(i);
                    if (parentTag.getId() == event.getParentTag().getId()) {
                        currentParentTag = parentTag;
                        if (event.getChildrenTag() == null) {
                            parentTag.setIsselect(1);
                        } else {
                            parentTag.setIsselect(0);
                        }
                        parentTag.setChecked(true);
                    } else {
                        parentTag.setIsselect(0);
                        parentTag.setChecked(false);
                    }
                    if (parentTag.getChildren() != null) {
                        for (int j = 0; j < parentTag.getChildren().size(); j++) {
                            BookInfoBean.ChildrenTag childrenTag = parentTag.getChildren().get(j);
                            if (event.getChildrenTag() != null && event.getChildrenTag().getId() == childrenTag.getId()) {
                                currentChildrenTag = childrenTag;
                                childrenTag.setIsselect(1);
                            } else {
                                childrenTag.setIsselect(0);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts picture attachments (type 0); audio does not count toward the picture cap.
     */
    private int getPictureNumber() {
        int number = 0;
        for (CheckedAudioOrPictureBean b : listAudioOrPic) {
            if (b.getResourceType() == 0) {
                number++;
            }
        }
        return number;
    }

    /**
     * Returns the first audio attachment or null; addResource uses it to decide whether to confirm
     * overwriting.
     */
    private CheckedAudioOrPictureBean getRecordAudio() {
        CheckedAudioOrPictureBean audio = null;
        for (CheckedAudioOrPictureBean b : listAudioOrPic) {
            if (b.getResourceType() == 1) {
                audio = b;
                break;
            }
        }
        return audio;
    }

    /**************************************************************************************************************/

    private class AudioOrPictureAdapter extends CommonAdapter<CheckedAudioOrPictureBean> {
        /**
         * Side of each square tile: screen width minus 20 dp, split into four columns.
         */
        private int layoutSize;

        public AudioOrPictureAdapter(Context context, List<CheckedAudioOrPictureBean> data, int layoutId) {
            super(context, data, layoutId);
            // If 20 dp converts to 60 px, a 1080 px wide screen gives (1080 - 60) / 4 = 255 px.
            layoutSize = (TeacherApplication.getScreenWidth() - ScreanUtils.dip2px(context, 20)) / 4;
        }

        @Override
        public void convert(ViewHolder holder, CheckedAudioOrPictureBean t) {
            View rl_layout = holder.getView(R.id.rl_layout);
            ViewGroup.LayoutParams layoutParams = rl_layout.getLayoutParams();
            // Width and height both take layoutSize, so every tile is square.
            layoutParams.width = layoutSize;
            layoutParams.height = layoutSize;
            rl_layout.setLayoutParams(layoutParams);
            ImageView iv_image = holder.getView(R.id.iv_image);
            if (t.getResourceType() == 0) {
                // Pictures load from the local path scaled to the tile size with a placeholder;
                // audio shows a fixed icon.
                AsyncLoadImage.loadLocalImage(iv_image, t.getLocalPath(), layoutSize, layoutSize, R.drawable.bg_noimg);
            } else if (t.getResourceType() == 1) {
                iv_image.setImageResource(R.drawable.icon_audio);
            }

            View view = holder.getView(R.id.iv_delete);
            OnClickDeletePicOrAudio listener;
            // The delete listener is kept in the view's tag and reused when the view is recycled;
            // only its position is refreshed on each bind, so a tap removes the item currently
            // shown there.
            Object tag = view.getTag();
            if (tag != null && tag instanceof OnClickDeletePicOrAudio) {
                listener = (OnClickDeletePicOrAudio) tag;
            } else {
                listener = new OnClickDeletePicOrAudio();
                view.setTag(listener);
            }
            listener.position = holder.getPosition();
            view.setOnClickListener(listener);
        }
    }


    private class OnClickDeletePicOrAudio implements View.OnClickListener {
        public int position;

        @Override
        public void onClick(View v) {
            // Removes the attachment at the position of the last bind and refreshes the grid; the
            // upload queue is not touched.
            listAudioOrPic.remove(position);
            audioOrPictureAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 监听编辑文本
     *
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only warns when the text length is exactly 100; this listener neither trims the
            // input nor blocks longer text.
            Editable editable = et_content.getText();
            if (editable.length() == 100) {
                SysUtil.showShortToast(PublishJobActivity.this, "输入作业内容长度不能大于100个字符！");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
}
