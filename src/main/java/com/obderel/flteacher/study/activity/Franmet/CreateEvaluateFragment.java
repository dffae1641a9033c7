/*
 * Builds a teacher's review of students from three inputs: free text capped at 150 characters,
 * students chosen in EvaluateSelectActivity, and up to six template images picked from a paged
 * grid. Picking a template appends its content to the text. Request code 0 loads the templates and
 * code 1 submits the review, and both results are handled by event code in onEventRunEnd and
 * onExceptionEolor. The ImagePagerAdapter splits the templates into pages of eight, and each page
 * has an ImageAdapter grid, with one selection counter shared across all pages. The host activity
 * must be an EvaluateStudentFragmentActivty, because the submit callbacks cast getActivity() to
 * it.
 */
package com.obderel.flteacher.study.activity.Franmet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.bean.OtherHttpBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.study.activity.EvaluateSelectActivity;
import com.obderel.flteacher.study.activity.EvaluateStudentFragmentActivty;
import com.obderel.flteacher.study.bean.EvaluateTemplate;
import com.obderel.flteacher.study.bean.EvaluateTemplateBean;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.WrapContentHeightViewPager;
import com.obderel.flteacher.view.dialog.GetIntegralTipDialog;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CreateEvaluateFragment extends BaseFrament implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Context context;

    private EditText et_content;
    private LinearLayout llviewPager;
    private WrapContentHeightViewPager viewPager;
    private LinearLayout indexImagesLL;//存放索引
    private TextView selectStuConut;
    private List<ImageView> indexImages;

    private TeacherBean userInfo;
    /**
     * Request code sent to EvaluateSelectActivity and matched in onActivityResult.
     */
    private final int requestCode_select_stu=1;
    /**
     * Comma-separated student ids returned by the selection screen; while empty, submitValidation
     * rejects the review.
     */
    private String evaluateStuIds="";

    private ImagePagerAdapter pagerAdapter;

    /**
     * Side length for each template image, set in init; while it is 0, ImageHolder leaves the
     * layout sizes unchanged.
     */
    private int imageWidth=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_evaluate_create, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: setListener and init use the views found here, and loadModeData's
        // response uses the pagerAdapter and indexImages that init creates.
        findView();
        setListener();
        init();
        loadModeData();
    }

    /**
     * Templates are requested only when user info exists; otherwise nothing loads and no message
     * is shown.
     */
    private void loadModeData() {
        if (userInfo!=null){
            Map<String,String> event=new HashMap<>();
            event.put("UserID",""+userInfo.getFK_USERID());
            pushEvent(0,true,HttpURL.HTTP_GetReviewMode,event);
        }
    }

    @Override
    public void onEventRunEnd(int eventCode, String response) {
        super.onEventRunEnd(eventCode, response);
        switch(eventCode){
            case 0:
                // Success needs code 200 and a non-empty response; anything else only shows a
                // toast and keeps the old pages.
                EvaluateTemplate template=gson.fromJson(response,EvaluateTemplate.class);
                if (template!=null&&200==template.code&&!ValidateUtil.isEmpty(template.response)){
                    pagerAdapter.replaceAll(template.response.getMODELIST());
                    indexImages.clear();
                    indexImagesLL.removeAllViews();
                    // Dots appear only for more than one page, e.g. 20 templates give 3 pages and
                    // 3 dots, while 5 templates give 1 page and the dot row is hidden.
                    if (pagerAdapter.getCount()>1){
                        for (int i = 0; i < pagerAdapter.getCount(); i++) {
                            ImageView index = new ImageView(context);
                            if (i == 0) {
                                index.setImageResource(R.drawable.online_dotsselect);
                            } else {
                                index.setImageResource(R.drawable.online_dotsunselect);
                            }
                            indexImagesLL.addView(index);
                            indexImages.add(index);
                        }
                        indexImagesLL.setVisibility(View.VISIBLE);
                    }else{
                        indexImagesLL.setVisibility(View.GONE);
                    }
                }else{
                    SysUtil.showLongToast(context,"获取点评模板数据失败");
                }
                break;
            case 1:
                // On success the form is cleared before the points dialog opens, and the host is
                // told only when that dialog is dismissed; on failure the host is told at once.
                OtherHttpBean bean=gson.fromJson(response,OtherHttpBean.class);
                if (bean!=null&&200==bean.code){
                    reset();
                    new GetIntegralTipDialog(context, bean.getOther().getADDINTEGRATION(), bean.getOther().getISFULL(), "点评成功",new GetIntegralTipDialog.OnIntegralDialogDismissListener() {
                        @Override
                        public void onIntegtalDilogDismiss() {
                            ((EvaluateStudentFragmentActivty) getActivity()).onAddEvaluateSuccess();
                        }
                    }).show();
                }else{
                    ((EvaluateStudentFragmentActivty) getActivity()).onAddEvaluateFailure();
                    SysUtil.showLongToast(context,"点评失败");
                }
                break;
        }
    }

    /**
     * Clears students, text and template selections, but keeps the loaded templates and pages.
     */
    private void reset() {
        evaluateStuIds="";
        selectStuConut.setText("0");
        et_content.setText("");
        pagerAdapter.reset();
    }

    @Override
    public void onExceptionEolor(int eventCode, String response) {
        super.onExceptionEolor(eventCode, response);
        // Only a failed submission (code 1) is reported to the host; a failed template load gets
        // no handling beyond super.
        switch(eventCode){
            case 1:
                ((EvaluateStudentFragmentActivty) getActivity()).onAddEvaluateFailure();
                break;
        }
    }

    private void init() {
        // Splits the screen width, less 88 pixels of fixed margins, into four columns, e.g. 1080
        // gives (1080-88)/4 = 248.
        imageWidth=(TeacherApplication.getScreenWidth()-30-6-52)/4;
        userInfo = this.getUsetIfor();
        indexImages=new LinkedList<>();
        pagerAdapter=new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }

    private void setListener() {
        selectStuConut.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        et_content.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // keep is the room left once the replaced range dend-dstart is taken out, e.g. 148
                // existing characters plus 5 typed gives keep 2, so a toast shows and only the
                // first 2 characters stay.
                int keep = 150 - (dest.length() - (dend - dstart));

                if(keep < (end - start)){
                    SysUtil.showShortToast(context,"点评内容不能超过150个字");
                }

                // Returning "" rejects the input, null accepts it unchanged, and a subsequence
                // truncates it; text appended by setText in onItemClick goes through this filter
                // too.
                if (keep <= 0) {
                    return "";
                } else if (keep >= end - start) {
                    return null; // keep original
                } else {
                    return source.subSequence(start, start + keep);
                }
            }
        }});
    }

    private void findView() {
        // Views are looked up through the activity, not a fragment root, so the layout must
        // already be attached when onActivityCreated runs.
        context=getActivity();

        et_content=(EditText)getActivity().findViewById(R.id. evaluate_create_et_content);
        llviewPager=(LinearLayout) getActivity().findViewById(R.id.evaluate_create_ll_ViewPager);
        viewPager=(WrapContentHeightViewPager) getActivity().findViewById(R.id.evaluate_create_ViewPager);
        indexImagesLL=(LinearLayout)getActivity(). findViewById(R.id.evaluate_create_ll_indexImage);
        selectStuConut=(TextView)getActivity(). findViewById(R.id.evaluate_create_tv_persons);
    }


    /**
     * Disables the button to block double submits; it is re-enabled here only when validation
     * fails.
     */
    public void onClickFinish(View btn_function) {
        btn_function.setClickable(false);
        String content=et_content.getText().toString().trim();

        if (submitValidation(content)){
            evaluateSubmit(btn_function,content);
        }else{
            btn_function.setClickable(true);
        }
    }

    /**
     * Checks run in order (empty text, over 150 characters after trim, no students), and the first
     * failure shows its toast and returns false.
     */
    private boolean submitValidation(String content) {
        boolean result=false;
        if (ValidateUtil.isEmpty(content)){
            SysUtil.showShortToast(context,"请输入点评内容");
        }else if (content.length()>150){
            SysUtil.showShortToast(context,"点评内容不能超过150个字");
        }else{
            if (ValidateUtil.isEmpty(evaluateStuIds)){
                SysUtil.showShortToast(context,"请选择点评对象");
            }else{
                result=true;
            }
        }
        return result;
    }

    private void evaluateSubmit(View btn_function,String content) {
        if (userInfo!=null){
            Map<String,String> event=new HashMap<>();
            event.put("UserID",""+userInfo.getFK_USERID());
            event.put("Content",content);
            // Can be an empty string when no template is selected.
            event.put("ModeID",getModeID());
            event.put("StudentID",evaluateStuIds);
            pushEvent(1,true,HttpURL.HTTP_SubmitReview,event);
        }
    }

    /**
     * Joins the ids of selected templates in list order, e.g. selected ids 3 and 7 give "3,7", and
     * no selection gives "".
     */
    private String getModeID() {
        String ids="";
        if (!ValidateUtil.isEmpty(pagerAdapter.getAllItem())){
            for (EvaluateTemplateBean.EvaluateTemplateListBean listBean: pagerAdapter.getAllItem()) {
                if (listBean.isSelect()){
                    if (!ValidateUtil.isEmpty(ids)){
                        ids+=","+listBean.getREVIEWMODEID();
                    }else{
                        ids=""+listBean.getREVIEWMODEID();
                    }
                }
            }
        }
        return ids;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.evaluate_create_tv_persons:
                Intent intent=new Intent(context, EvaluateSelectActivity.class);
                // Sends the current selection along, and the new one comes back under the "stuIds"
                // extra.
                intent.putExtra("evaluateStuIds",evaluateStuIds);
                startActivityForResult(intent,requestCode_select_stu);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==Activity.RESULT_OK){
            switch(requestCode){
                case requestCode_select_stu:
                    if (data!=null){
                        int count=0;
                        evaluateStuIds=data.getStringExtra("stuIds");
                        if (!ValidateUtil.isEmpty(evaluateStuIds)){
                            // Count is commas plus one, e.g. "12,15,20" has 2 commas and gives 3;
                            // an empty result gives 0.
                            count=evaluateStuIds.length()-evaluateStuIds.replace(",","").length()+1;
                        }
                        selectStuConut.setText(""+count);
                    }
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int index) {
        // Out-of-range indexes are ignored; otherwise only the dot at index is shown as selected.
        if (index>-1&&index<indexImages.size()){
            for (int i = 0; i < indexImages.size(); i++) {
                if (i==index){
                    indexImages.get(i).setImageResource(R.drawable.online_dotsselect);
                }else{
                    indexImages.get(i).setImageResource(R.drawable.online_dotsunselect);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
    /**
     * Pages are inflated up front in replaceAll and filled with their slice of eight templates in
     * instantiateItem. The adapter is also the click listener for every page grid, where it
     * toggles selections against a limit of six shared by all pages.
     */
    class ImagePagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {
        List<EvaluateTemplateBean.EvaluateTemplateListBean> listBeans;
        List<View> views;
        List<ImageAdapter> imageAdapters;

        /**
         * Holds only the grid bound most recently; each setValues overwrites it.
         */
        GridView imageGridView;
        int viewConut=0;
        /**
         * Number of templates per page.
         */
        final int viewBaseConut =8;

        /**
         * Count of selected templates across all pages; onItemClick keeps it between 0 and
         * selectViewConutMax.
         */
        int selectViewConut=0;
        final int selectViewConutMax=6;
        public ImagePagerAdapter(){
            imageAdapters=new LinkedList<>();
            views=new LinkedList<>();
            listBeans=new LinkedList<>();
        }

        /**
         * Unselects every template, zeroes the counter and redraws each grid adapter created so
         * far so the check marks disappear.
         */
        public void reset() {
            for (EvaluateTemplateBean.EvaluateTemplateListBean bean: listBeans) {
                if (bean.isSelect()){
                    bean.setSelect(false);
                }
            }
            selectViewConut=0;
            if (!ValidateUtil.isEmpty(imageAdapters)){
                for (ImageAdapter imageAdapter: imageAdapters) {
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }

        public void replaceAll( Collection<? extends EvaluateTemplateBean.EvaluateTemplateListBean> collection){
            listBeans.clear();
            views.clear();
            viewConut=0;
            selectViewConut=0;
            if (!ValidateUtil.isEmpty(collection)){
                listBeans.addAll(collection);
                // Ceiling division, e.g. 17 templates give 17/8 = 2 with remainder 1, so 3 pages.
                viewConut=listBeans.size()/ viewBaseConut;
                if ((listBeans.size()% viewBaseConut)>0){
                    viewConut+=1;
                }
                for (int i = 0; i <viewConut; i++) {
                    addItemView(i);
                }
            }
            // An empty or null collection leaves zero pages.
            notifyDataSetChanged();
        }

        private void addItemView(int i){
            View contentView = View.inflate(context, R.layout.item_create_evaluate_viewpager ,null);
            // Each page view is tagged with its page index.
            contentView.setTag(i);
            views.add(contentView);
        }

        /**
         * Creates a new ImageAdapter each time a page is instantiated and records it so reset can
         * refresh it.
         */
        private void setValues(View contentView,List<EvaluateTemplateBean.EvaluateTemplateListBean> beans){
            imageGridView=(GridView) contentView.findViewById(R.id.item_evaluate_create_viewpager_gv);
            ImageAdapter imageAdapter=new ImageAdapter();
            imageGridView.setAdapter(imageAdapter);
            imageAdapter.replaceAll(beans);
            imageAdapters.add(imageAdapter);
            imageGridView.setOnItemClickListener(this);
        }

        public List<EvaluateTemplateBean.EvaluateTemplateListBean> getAllItem(){
            return listBeans;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ImageAdapter imageAdapter=(ImageAdapter)parent.getAdapter();
            EvaluateTemplateBean.EvaluateTemplateListBean listBean=(EvaluateTemplateBean.EvaluateTemplateListBean)parent.getItemAtPosition(position);
            if (listBean!=null&&imageAdapter!=null){
               // Unselecting removes nothing from the text already appended and never drops the
               // counter below 0; selecting works only below the limit and appends the template's
               // content to the text.
               if (listBean.isSelect()){
                   listBean.setSelect(false);
                   if (selectViewConut>0){
                       selectViewConut-=1;
                   }
               }else{
                   if (selectViewConut<selectViewConutMax){
                       String s=et_content.getText().toString();
                       listBean.setSelect(true);
                       et_content.setText(s+listBean.getCONTENT());
                       selectViewConut+=1;
                   }else {
                       SysUtil.showLongToast(context,"模板最大选择个数为："+selectViewConutMax);
                   }
               }
                imageAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // Page count is the number of views made in replaceAll.
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position>-1) {
                container.removeView(views.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Takes the slice [start, end) of listBeans, e.g. page 2 of 17 templates has start 16
            // and end 24 ≥ 17, so only index 16 is used.
            View contentView=views.get(position);
            int start=position* viewBaseConut;
            int end=(position+1)* viewBaseConut;
            List<EvaluateTemplateBean.EvaluateTemplateListBean> beans=new LinkedList<>();
            if (end<listBeans.size()){
                for (int i = start; i <end; i++) {
                    beans.add(listBeans.get(i));
                }
            }else{
                if(start<listBeans.size()){
                    for (int i = start; i <listBeans.size(); i++) {
                        beans.add(listBeans.get(i));
                    }
                }
            }
            // A page with no templates returns null and adds nothing to the container.
            if (contentView!=null&&!ValidateUtil.isEmpty(beans)){
                setValues(contentView,beans);
                container.addView(contentView);
            }else{
                contentView=null;
            }
            return contentView;
        }
    }

    /**
     * Grid adapter for one page's templates; it reuses convertView and keeps an ImageHolder in its
     * tag.
     */
    class ImageAdapter extends SetBaseAdapter<EvaluateTemplateBean.EvaluateTemplateListBean>{

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageHolder imageHolder;
            if (convertView==null){
                convertView=View.inflate(context, R.layout.item_create_evaluate_image,null);
                imageHolder=new ImageHolder(convertView);
                convertView.setTag(imageHolder);
            }else{
                imageHolder=(ImageHolder)convertView.getTag();
            }
            EvaluateTemplateBean.EvaluateTemplateListBean bean=(EvaluateTemplateBean.EvaluateTemplateListBean)getItem(position);
            imageHolder.setvalues(position,bean);
            return convertView;
        }

        class ImageHolder{
            ImageView image;
            ImageView imageSelect;
            int position;
            EvaluateTemplateBean.EvaluateTemplateListBean listBean;
            public ImageHolder(View convertView){
                image=(ImageView) convertView.findViewById(R.id.item_create_image);
                imageSelect=(ImageView)convertView.findViewById(R.id.item_create_evaluate_select_on);

                // Makes each image a square of imageWidth when that value has been computed.
                if (imageWidth>0){
                    image.getLayoutParams().height=imageWidth;
                    image.getLayoutParams().width=imageWidth;
                }
            }

            public void setvalues(int position,EvaluateTemplateBean.EvaluateTemplateListBean info){
                this.position=position;
                this.listBean=info;

                // Loads the photo with a placeholder; the check overlay uses INVISIBLE rather than
                // GONE so the cell layout stays the same.
                AsyncLoadImage.displayNetImage(image, info.getPHOTOURL(), R.drawable.bg_noimg);
                if (info.isSelect()){
                    imageSelect.setVisibility(View.VISIBLE);
                }else{
                    imageSelect.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
