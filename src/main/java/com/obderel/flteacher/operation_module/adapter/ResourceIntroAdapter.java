/*
 * Shows a list of resource summaries as rows, picking one of seven row layouts from each bean's
 * numeric resource code and optionally colouring a search keyword red in each title.
 * getItemViewType maps the code to a view type, and getView inflates or recycles the matching
 * layout and lets that type's holder fill it. Every holder shares the same helpers: the keyword
 * colouring, the divider that is hidden on the last row, the duration format, and a reused click
 * listener on the select icon that reports the row position to the registered listener. The
 * keyword is stored in the adapter and read by both the plain-text and the HTML colouring paths,
 * so a new keyword shows only when rows are bound again.
 */
package com.obderel.flteacher.operation_module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.coursewarestudy.bean.ResourceChannelIntroBean;
import com.obderel.flteacher.utils.ScreanUtils;
import com.obderel.flteacher.utils.URLImageGetter;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

/**
 * 资源简介列表，按资源类型显示不同条目并可标记关键字
 */
public class ResourceIntroAdapter extends BaseAdapter {

    /**
     * Receives the row position when a select icon is tapped; it stays null until set, and taps
     * are then ignored.
     */
    private OnItemClickSelectListener onItemClickSelectListener;

    /**
     * 视频
     */
    private class HolderVideo {

        /**
         * Looked up once when the row is inflated and kept in the row's tag, so a recycled row
         * skips findViewById.
         */
        private View rootView, view_line;
        private ImageView iv_video_poster, iv_select;
        private TextView tv_title, tv_time_long, tv_count, tv_uploader;

        public HolderVideo(View rootView) {
            this.rootView = rootView;
            view_line = rootView.findViewById(R.id.view_line);
            iv_video_poster = (ImageView) rootView.findViewById(R.id.iv_video_poster);
            tv_title = (TextView) rootView.findViewById(R.id.tv_title);
            tv_time_long = (TextView) rootView.findViewById(R.id.tv_time_long);
            tv_count = (TextView) rootView.findViewById(R.id.tv_count);
            tv_uploader = (TextView) rootView.findViewById(R.id.tv_uploader);
            iv_select = (ImageView) rootView.findViewById(R.id.iv_select);
        }

        /**
         * Binds one video row: poster, keyword-coloured title, formatted duration, view count,
         * uploader, divider and selection state.
         */
        public void setValues(ResourceChannelIntroBean.ResourceIntroBean bean, int position) {
            // The poster is requested at 82dp square, converted to pixels for this screen, with a
            // placeholder drawable as the fallback.
            TeacherApplication.setBitmapEx(iv_video_poster, bean.getThumb(), ScreanUtils.dip2px(context, 82f), ScreanUtils.dip2px(context, 82f), R.drawable.bg_noimg);
            setTextByKeyWorld(tv_title, bean.getTitle(), ResourceIntroAdapter.Type.VIDEO);
            // Duration is taken as seconds; for example 125 is shown as 2分5秒.
            tv_time_long.setText(getFormatTime(bean.getDuration()));
            tv_count.setText("浏览:" + bean.getPlayNum() + "次");
            tv_uploader.setText("上传人:" + bean.getAuthor());
            setViewLineIsShow(view_line, position);
            iv_select.setSelected(bean.isSelect());
            setSelectClickListener(iv_select, position);
        }

    }


    /**
     * 试题
     */
    private class HolderTestQuestion {

        private View rootView, view_line;
        private ImageView iv_select;
        private TextView tv_title, tv_degreeOfDifficulty, tv_count, tv_label;

        public HolderTestQuestion(View rootView) {
            this.rootView = rootView;
            view_line = rootView.findViewById(R.id.view_line);
            tv_title = (TextView) rootView.findViewById(R.id.tv_title);
            tv_degreeOfDifficulty = (TextView) rootView.findViewById(R.id.tv_degreeOfDifficulty);
            tv_count = (TextView) rootView.findViewById(R.id.tv_count);
            tv_label = (TextView) rootView.findViewById(R.id.tv_label);
            iv_select = (ImageView) rootView.findViewById(R.id.iv_select);
        }

        /**
         * Binds a test-question row; its title goes through the HTML path of setTextByKeyWorld,
         * which is used only for this type.
         */
        public void setValues(ResourceChannelIntroBean.ResourceIntroBean bean, int position) {
            setTextByKeyWorld(tv_title, bean.getTitle(), Type.TEST_QUESTIONS);
            tv_degreeOfDifficulty.setText("难度:" + bean.getDiff());
            tv_count.setText("使用次数:" + bean.getPlayNum() + "次");
            tv_label.setText(bean.getExerType());
            setViewLineIsShow(view_line, position);
            // Clears clickable and focusable on the title and row root each time the row is bound,
            // so these views do not take touches or focus themselves.
            tv_title.setClickable(false);
            tv_title.setFocusable(false);
            rootView.setClickable(false);
            rootView.setFocusable(false);
            iv_select.setSelected(bean.isSelect());
            setSelectClickListener(iv_select, position);
        }

    }


    /**
     * 试卷
     */
    private class HolderTestPager {

        private View rootView, view_line;
        private ImageView iv_select;
        private TextView tv_title, tv_examination_paper_type, tv_examination_paper_author;

        public HolderTestPager(View rootView) {
            this.rootView = rootView;
            view_line = rootView.findViewById(R.id.view_line);
            tv_title = (TextView) rootView.findViewById(R.id.tv_title);
            tv_examination_paper_type = (TextView) rootView.findViewById(R.id.tv_examination_paper_type);
            tv_examination_paper_author = (TextView) rootView.findViewById(R.id.tv_examination_paper_author);
            iv_select = (ImageView) rootView.findViewById(R.id.iv_select);
        }

        /**
         * Binds a test-paper row: coloured title, paper type, author, divider and selection state.
         */
        public void setValues(ResourceChannelIntroBean.ResourceIntroBean bean, int position) {
            setTextByKeyWorld(tv_title, bean.getTitle(), Type.TEST_PAGER);
            tv_examination_paper_type.setText("试卷类型:" + bean.getExamType());
            tv_examination_paper_author.setText(bean.getAuthor());
            setViewLineIsShow(view_line, position);
            iv_select.setSelected(bean.isSelect());
            setSelectClickListener(iv_select, position);
        }

    }


    /**
     * 图片
     */
    private class HolderImage {

        private View rootView, view_line;
        private ImageView iv_image, iv_select;
        private TextView tv_title, tv_count, tv_uploader;

        public HolderImage(View rootView) {
            this.rootView = rootView;
            view_line = rootView.findViewById(R.id.view_line);
            iv_image = (ImageView) rootView.findViewById(R.id.iv_image);
            tv_title = (TextView) rootView.findViewById(R.id.tv_title);
            tv_count = (TextView) rootView.findViewById(R.id.tv_count);
            tv_uploader = (TextView) rootView.findViewById(R.id.tv_uploader);
            iv_select = (ImageView) rootView.findViewById(R.id.iv_select);
        }

        /**
         * Binds an image row in the same way as a video row, minus the duration.
         */
        public void setValues(ResourceChannelIntroBean.ResourceIntroBean bean, int position) {
            TeacherApplication.setBitmapEx(iv_image, bean.getThumb(), ScreanUtils.dip2px(context, 82f), ScreanUtils.dip2px(context, 82f), R.drawable.bg_noimg);
            setTextByKeyWorld(tv_title, bean.getTitle(), Type.IMAGE);
            tv_count.setText("浏览:" + bean.getPlayNum() + "次");
            tv_uploader.setText("上传人:" + bean.getAuthor());
            setViewLineIsShow(view_line, position);
            iv_select.setSelected(bean.isSelect());
            setSelectClickListener(iv_select, position);
        }

    }


    /**
     * 音频
     */
    private class HolderAudio {

        private View rootView, view_line;
        private ImageView iv_select;
        private TextView tv_title, tv_time_long, tv_count, tv_uploader;

        public HolderAudio(View rootView) {
            this.rootView = rootView;
            view_line = rootView.findViewById(R.id.view_line);
            tv_title = (TextView) rootView.findViewById(R.id.tv_title);
            tv_time_long = (TextView) rootView.findViewById(R.id.tv_time_long);
            tv_count = (TextView) rootView.findViewById(R.id.tv_count);
            tv_uploader = (TextView) rootView.findViewById(R.id.tv_uploader);
            iv_select = (ImageView) rootView.findViewById(R.id.iv_select);
        }

        /**
         * Binds an audio row like a video row but with no poster image.
         */
        public void setValues(ResourceChannelIntroBean.ResourceIntroBean bean, int position) {
            setTextByKeyWorld(tv_title, bean.getTitle(), Type.AUDIO);
            tv_time_long.setText(getFormatTime(bean.getDuration()));
            tv_count.setText("浏览:" + bean.getPlayNum() + "次");
            tv_uploader.setText("上传人:" + bean.getAuthor());
            setViewLineIsShow(view_line, position);
            iv_select.setSelected(bean.isSelect());
            setSelectClickListener(iv_select, position);
        }
    }


    /**
     * 文档类型 其他
     */
    private class HolderOffice {

        private View rootView, view_line;
        private ImageView iv_document_type, iv_select;
        private TextView tv_title, tv_examination_paper_type, tv_examination_paper_author;

        public HolderOffice(View rootView) {
            this.rootView = rootView;
            view_line = rootView.findViewById(R.id.view_line);
            tv_title = (TextView) rootView.findViewById(R.id.tv_title);
            iv_document_type = (ImageView) rootView.findViewById(R.id.iv_document_type);
            tv_examination_paper_type = (TextView) rootView.findViewById(R.id.tv_examination_paper_type);
            tv_examination_paper_author = (TextView) rootView.findViewById(R.id.tv_examination_paper_author);
            iv_select = (ImageView) rootView.findViewById(R.id.iv_select);
        }

        /**
         * Shared by the WORD and PPT types; it asks getItemViewType again to choose the title type
         * and the icon.
         */
        public void setValues(ResourceChannelIntroBean.ResourceIntroBean bean, int position) {
            tv_examination_paper_type.setText("浏览:" + bean.getPlayNum() + "次");
            tv_examination_paper_author.setText(bean.getAuthor());
            iv_select.setSelected(bean.isSelect());
            // getItemViewType only routes WORD and PPT here, so one of these two branches always
            // sets the title and icon.
            if (getItemViewType(position) == Type.WORD) {
                setTextByKeyWorld(tv_title, bean.getTitle(), Type.WORD);
                iv_document_type.setImageResource(R.drawable.icon_word);
            } else if (getItemViewType(position) == Type.PPT) {
                setTextByKeyWorld(tv_title, bean.getTitle(), Type.PPT);
                iv_document_type.setImageResource(R.drawable.icon_ppt);
            }
            setViewLineIsShow(view_line, position);
            setSelectClickListener(iv_select, position);
        }

    }


    /**
     * Used for dp-to-pixel conversion and passed to the HTML image getter.
     */
    private Context context;

    /**
     * Kept as the caller's list, not a copy; positions, the row count and the last-row divider
     * check all read it directly.
     */
    private List<ResourceChannelIntroBean.ResourceIntroBean> mDatas;
    private LayoutInflater inflater;
    /**
     * Shared by setTextByKeyWorld, MyTagHandler, setColoredText and getKeyWordTextLocation; null
     * or empty means no colouring.
     */
    private String keyWorld;//要标记的关键字

    /**
     * The inflater is made once here and reused for every row inflated in getView.
     */
    public ResourceIntroAdapter(Context context, List<ResourceChannelIntroBean.ResourceIntroBean> mDatas) {
        super();
        this.mDatas = mDatas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    //     设置点击ITEM的时候选择
    public void setOnItemClickSelectListener(OnItemClickSelectListener onItemClickSelectListener) {
        this.onItemClickSelectListener = onItemClickSelectListener;
    }

    /**
     * Called with the adapter position of the row whose select icon was tapped.
     */
    public interface OnItemClickSelectListener {
        void onItemClickSelectListener(int position);
    }

    /**
     * 设置要标记的关键字
     *
     * @param keyWorld
     */
    public void setKeyWorld(String keyWorld) {
        // Rows already on screen keep their old colouring until they are bound again by getView.
        this.keyWorld = keyWorld;
    }

    @Override
    public int getCount() {
        // The count follows the list's current size, so adding to or removing from the shared list
        // changes what the adapter reports.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so an id names a row slot, not a specific resource.
        return position;
    }

    /**
     * Must cover every value getItemViewType can return; that method returns only 0 to 6, so seven
     * types fit.
     */
    private static final int VIEW_TYPE_COUNT = 7;

    /**
     * 资源类型  2.音频; 6.试题; 7.试卷; 17.文档; 18.文档; 24.视频; 25.视频; 26.视频; 30.文档; 37.图片
     */
    public interface Type {
        /**
         * These are row view types, not the server's resource codes; getItemViewType maps codes
         * onto them. SPECIAL_SUBJECT is never returned by getItemViewType.
         */
        int VIDEO = 0;
        int TEST_QUESTIONS = 1;
        int TEST_PAGER = 2;
        int IMAGE = 3;
        int AUDIO = 4;
        int WORD = 5;
        int PPT = 6;
        int SPECIAL_SUBJECT = 7;//专题
    }

    /**
     * Maps the bean's resource code to a view type: 6 to test question, 7 to test paper, 17 and 30
     * to Word, 24 to 26 to video, 37 to image, 2 to audio, and 18 by URL.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType;
        ResourceChannelIntroBean.ResourceIntroBean introBean = mDatas.get(position);
        switch (introBean.getType()) {
            case 6:
                itemType = ResourceIntroAdapter.Type.TEST_QUESTIONS;
                break;
            case 7:
                itemType = ResourceIntroAdapter.Type.TEST_PAGER;
                break;
            case 17:
                itemType = ResourceIntroAdapter.Type.WORD;
                break;
            case 18://需要判断文档类型
                // Code 18 is told apart by file extension: a URL ending in .ppt or .pptx gives
                // PPT, and any other or empty URL gives WORD.
                String url = introBean.getUrl().toString();
                if (!TextUtils.isEmpty(url)) {
                    String str = new String(url);
                    // Lowercasing lets endings such as .PPTX match too.
                    str = str.toLowerCase();//转换为小写字符串
                    if (str.endsWith(".ppt") || str.endsWith(".pptx")) {//区分PPT和word类型
                        itemType = ResourceIntroAdapter.Type.PPT;
                    } else {
                        itemType = ResourceIntroAdapter.Type.WORD;
                    }

                } else {
                    itemType = ResourceIntroAdapter.Type.WORD;
                }

                break;
            case 30:
                itemType = ResourceIntroAdapter.Type.WORD;
                break;
            case 24:
                itemType = ResourceIntroAdapter.Type.VIDEO;
                break;
            case 25:
                itemType = ResourceIntroAdapter.Type.VIDEO;
                break;
            case 26:
                itemType = ResourceIntroAdapter.Type.VIDEO;
                break;
            case 37:
                itemType = ResourceIntroAdapter.Type.IMAGE;
                break;
            case 2:
                itemType = ResourceIntroAdapter.Type.AUDIO;
                break;
            // Any code not listed here falls back to the video row layout.
            default:
                itemType = ResourceIntroAdapter.Type.VIDEO;
                break;
        }

        return itemType;
    }

    /**
     * Lets the list keep a separate recycling pool for each type, so a recycled convertView always
     * carries the holder class cast below.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Uses the view-holder pattern: when convertView is null a layout is inflated and its holder
     * stored as the tag; otherwise the stored holder is reused and rebound with this position's
     * bean.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResourceChannelIntroBean.ResourceIntroBean bean = mDatas.get(position);
        // The switch covers all seven types getItemViewType can return, so convertView is set on
        // every path.
        switch (getItemViewType(position)) {
            case ResourceIntroAdapter.Type.VIDEO:
                HolderVideo holderVideo;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_resource_type_video_for_check, null);
                    holderVideo = new HolderVideo(convertView);
                    convertView.setTag(holderVideo);
                } else {
                    holderVideo = (HolderVideo) convertView.getTag();
                }
                holderVideo.setValues(bean, position);
                break;
            case ResourceIntroAdapter.Type.TEST_QUESTIONS:
                HolderTestQuestion holderTestQuestion;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_resource_type_test_question_for_check, null);
                    holderTestQuestion = new HolderTestQuestion(convertView);
                    convertView.setTag(holderTestQuestion);
                } else {
                    holderTestQuestion = (HolderTestQuestion) convertView.getTag();
                }
                holderTestQuestion.setValues(bean, position);
                break;
            case ResourceIntroAdapter.Type.TEST_PAGER:
                HolderTestPager holderTestPager;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_resource_type_test_pager_for_check, null);
                    holderTestPager = new HolderTestPager(convertView);
                    convertView.setTag(holderTestPager);
                } else {
                    holderTestPager = (HolderTestPager) convertView.getTag();
                }
                holderTestPager.setValues(bean, position);
                break;
            case ResourceIntroAdapter.Type.IMAGE:
                HolderImage holderImage;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_resource_type_image_for_check, null);
                    holderImage = new HolderImage(convertView);
                    convertView.setTag(holderImage);
                } else {
                    holderImage = (HolderImage) convertView.getTag();
                }
                holderImage.setValues(bean, position);
                break;
            case ResourceIntroAdapter.Type.AUDIO:
                HolderAudio holderAudio;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_resource_type_audio_for_check, null);
                    holderAudio = new HolderAudio(convertView);
                    convertView.setTag(holderAudio);
                } else {
                    holderAudio = (HolderAudio) convertView.getTag();
                }
                holderAudio.setValues(bean, position);
                break;
            case ResourceIntroAdapter.Type.WORD:
                HolderOffice holderOffice;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_resource_type_office_for_check, null);
                    holderOffice = new HolderOffice(convertView);
                    convertView.setTag(holderOffice);
                } else {
                    holderOffice = (HolderOffice) convertView.getTag();
                }
                holderOffice.setValues(bean, position);
                break;
            // PPT uses the same office layout and holder as WORD; HolderOffice switches the icon
            // itself.
            case ResourceIntroAdapter.Type.PPT:
                HolderOffice holderOffice1;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_resource_type_office_for_check, null);
                    holderOffice1 = new HolderOffice(convertView);
                    convertView.setTag(holderOffice1);
                } else {
                    holderOffice1 = (HolderOffice) convertView.getTag();
                }
                holderOffice1.setValues(bean, position);
                break;
        }
        // Returns the inflated or recycled view after its holder has rebound it.
        return convertView;
    }


    /**
     * @param time (秒)
     */
    private String getFormatTime(int time) {
        // Minutes are not capped into hours: 3725 seconds gives 62分5秒, and 45 seconds gives 45秒
        // with no minute part.
        String strTime = "";
        int second = time % 60;
        int minute = time / 60;

        if (minute == 0) {
            strTime = second + "秒";
        } else {
            strTime = minute + "分" + second + "秒";
        }

        return strTime;
    }

    /**
     * 绑定监听器
     */
    private void setSelectClickListener(ImageView iv_select, int position) {
        // The listener lives in the select icon's own tag, apart from the holder kept in the row's
        // tag, so both survive recycling.
        Object tag = iv_select.getTag();
        OnClickSelect onClickSelect;
        if (tag != null && tag instanceof OnClickSelect) {
            onClickSelect = (OnClickSelect) tag;
        } else {
            onClickSelect = new OnClickSelect();
            iv_select.setTag(onClickSelect);
        }
        // Updating the position on the reused listener makes a tap report the row the view now
        // shows, not the one it was inflated for.
        onClickSelect.position = position;
        iv_select.setOnClickListener(onClickSelect);
    }

    /**
     * Holds the row position so one listener object per icon can be reused; it reads the adapter's
     * current listener when tapped.
     */
    private class OnClickSelect implements View.OnClickListener {

        private int position;

        @Override
        public void onClick(View v) {
            // Taps are ignored while no listener has been set.
            if (onItemClickSelectListener != null) {
                onItemClickSelectListener.onItemClickSelectListener(position);
            }
        }
    }

    /**
     * 最后一条不显示分割线
     */
    private void setViewLineIsShow(View line, int position) {
        // Compares against the current list size; with 5 items only position 4 hides its divider.
        int size = mDatas.size();
        if (size - 1 == position) {
            // INVISIBLE hides the line but keeps its space, so the last row has the same height as
            // the others.
            line.setVisibility(View.INVISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 记录关键字起始位置的对象
     */
    private static class KeyString {

        /**
         * Start is inclusive and end exclusive, as the span calls that use this pair expect.
         */
        private int star;//起始位置
        private int end;//结束位置

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public KeyString(int star, int end) {
            this.star = star;
            this.end = end;
        }
    }

    /**
     * 根据关键字设置富文本/简单文本
     *
     * @param textView 要显示的文本
     * @param str      源字符串
     * @param type     设置的类型 1代表Html 其他代表普通文本
     */
    private void setTextByKeyWorld(TextView textView, String str, int type) {
        // Test-question titles are always parsed as HTML, with or without a keyword, and any
        // colouring for them is done inside MyTagHandler; other types get plain text or
        // setColoredText.
        if (TextUtils.isEmpty(keyWorld)) {
            if (type == ResourceIntroAdapter.Type.TEST_QUESTIONS) {
                // A new MyTagHandler is made per call because it keeps one-time state about
                // whether it has already coloured.
                textView.setText(Html.fromHtml(str, new URLImageGetter(context, textView, str), new MyTagHandler()));
            } else {
                textView.setText(str);
            }
        } else {
            if (type == ResourceIntroAdapter.Type.TEST_QUESTIONS) {
                textView.setText(Html.fromHtml(str, new URLImageGetter(context, textView, str), new MyTagHandler()));
            } else {
                setColoredText(textView, str);
            }
        }
    }


    /**
     * 处理Html表格标签，并在首次遇到结束标签时标记关键字
     */
    private class MyTagHandler implements Html.TagHandler {

        /**
         * Makes sure colouring runs once per HTML parse, on the first closing tag this handler
         * receives.
         */
        private boolean isSetColorSpan = false;//当且仅当只设置一次颜色标签

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // Table tags are turned into plain text layout: a newline before a table, two spaces
            // after each cell, and two spaces plus a newline after each row or header.
            if (tag.equals("table") && opening) {
                output.append("\n");
            }

            if (tag.equals("td") && !opening) {
                output.append("  ");
            }

            if ((tag.equals("tr") || tag.equals("th")) && !opening) {
                output.append("  \n");
            }

            // Colours keyword matches found in the text built so far; the match offsets are taken
            // from output's own text, so they line up with the spans set on it.
            if (!TextUtils.isEmpty(keyWorld) && !isSetColorSpan && !opening) {
                String string = output.toString();
                // Safe to call only with a non-empty keyword, which the check above ensures.
                List<KeyString> list = getKeyWordTextLocation(string);
                for (int i = 0; i < list.size(); i++) {
                    KeyString keyString = list.get(i);
                    output.setSpan(new ForegroundColorSpan(Color.RED), keyString.getStar(), keyString.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                isSetColorSpan = true;
            }
        }

    }

    /**
     * 设置关键字彩色文字
     */
    private void setColoredText(TextView textView, String str) {
        // An empty or null title clears the text view, so a recycled row does not keep an old
        // title.
        if (TextUtils.isEmpty(str)) {
            textView.setText("");
        } else {
            // When the keyword is missing, the plain string is set and no span search is run.
            if (!str.contains(keyWorld)) {
                textView.setText(str);
            } else {
                // Each match becomes a red span; for title abab and keyword ab the spans cover 0-2
                // and 2-4.
                List<KeyString> list = getKeyWordTextLocation(str);
                SpannableString spanStr = new SpannableString(str);
                for (int i = 0; i < list.size(); i++) {
                    KeyString keyString = list.get(i);
                    spanStr.setSpan(new ForegroundColorSpan(Color.RED), keyString.getStar(), keyString.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                textView.setText(spanStr);
            }

        }
    }


    /**
     * 获取关键字的起始位置集合
     */
    private List<KeyString> getKeyWordTextLocation(String str) {
        // Needs a non-empty keyWorld, which every caller checks first. It scans a shrinking copy
        // of the string and turns each match back into an offset in the full string.
        List<KeyString> list = new ArrayList<KeyString>();

        String strCopy = new String(str);
        // Each pass cuts off everything up to the end of the last match, so matches do not overlap
        // and the loop ends once no match is left.
        while (true) {
//            iTndex 第一次出现的位置
            int iTndex = strCopy.indexOf(keyWorld);
            // indexOf returns -1 when no further match exists in the rest of the string.
            if (iTndex == -1) {//代表已经读取完所有的关键字
                break;
            } else {
//                KeyString对象是关键字的首位位置      将它的起始位置为上次以搜索字符串的末尾
                if (list.size() == 0) { //集合为空 则第一次找出的下标位置就是当前的起始位置

                    //List包含的个数加上首次出现的位置 为在N字符串当中关键字的起始位置
                    KeyString keyString = new KeyString(iTndex + list.size(), iTndex + keyWorld.length());
                    // For the first match list.size() is 0, so the start is just the index; for
                    // abab and keyword ab this gives 0 to 2.
                    list.add(keyString);
                } else {//集合不空 分析获得集合的最后一个对象的结束位置

                    // Later matches are found in the text after the previous match's end, so that
                    // end is added back; in abab the second ab is at index 0 of ab, giving 2 to 4.
                    KeyString lastKeyString = list.get(list.size() - 1);
                    int lastSubEnd = lastKeyString.getEnd();
                    KeyString keyString = new KeyString(iTndex + lastSubEnd, iTndex + lastSubEnd + keyWorld.length());
                    list.add(keyString);

                }
            }

            // Keeps only the text after this match, so the next indexOf returns an index relative
            // to the previous match's end.
            strCopy = strCopy.substring(iTndex + keyWorld.length());
        }

        // Returns offsets in ascending order; the list is empty when the keyword does not occur.
        return list;

    }
}
