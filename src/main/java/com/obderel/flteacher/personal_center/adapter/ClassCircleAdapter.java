/*
 * Renders a feed of class posts as list rows, each showing the author's avatar, name, publish
 * time, text, an image grid, a praise line and a comment list. getView binds each recycled row to
 * a DynamicViewHolder, which owns a nested ImageAdapter for the post's media and a ClassAdapter
 * for its comments. Taps on praise, comment, delete and images are forwarded to one
 * DynamicListener. praise, cancelPraise and addComment then take the same row view and position to
 * change that post's praise or comment list and redraw the row in place. A praise tap first stores
 * the pending praise bean on the row's praise text view, and praise reads it from there, so it has
 * to follow a tap on that row. The logged-in user in userinfo decides which posts show a delete
 * button and whether the praise button starts disabled.
 */
package com.obderel.flteacher.personal_center.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.personal_center.bean.ClassDynamicBean;
import com.obderel.flteacher.personal_center.bean.DynamicCommentBean;
import com.obderel.flteacher.personal_center.bean.DynamicMediaBean;
import com.obderel.flteacher.personal_center.bean.DynamicPraiseBean;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.SystemUtils;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.utils.media.MediaUtils.MediaType;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.GridViewEx;
import com.obderel.flteacher.view.ListViewEx;

import java.util.LinkedList;
import java.util.List;

@SuppressLint({"SimpleDateFormat", "InflateParams", "ResourceAsColor"})
public class ClassCircleAdapter extends SetBaseAdapter<ClassDynamicBean> {
    // 写个接口,让接口的实现类去实现,有事件的时候接口对象就可以把数据传递出去
    public interface DynamicListener {
        // 删除动态事件
        abstract void onDeleteDynamic(View view, int position, ClassDynamicBean dynamic);

        // 点赞事件
        abstract void onPraise(View view, int position, ClassDynamicBean dynamic);

        // 取消点赞事件
        abstract void onCancelPraise(View view, int position, ClassDynamicBean dynamic);

        // 评论事件
        abstract void onComment(View view, int position, ClassDynamicBean dynamic);

        // 删除评论事件
        abstract void onDeleteComment(View view, int position, ClassDynamicBean dynamic);

        // 显示图片
        abstract void onImage(List<String> allDynamicBigImage, int position);
    }

    // Receives every row event; each forwarding method checks it for null, so events are dropped
    // while no listener is set.
    private DynamicListener dynamicListener;// 事件监听对象
    // Logged-in teacher whose FK_USERID is compared with posts and praises, and whose id, name and
    // photo fill a new praise.
    private TeacherBean userinfo;// 获取登录用户信息声明
    private Context context;
    // Used only to build the delete confirmation dialog; context serves inflation, resources,
    // clipboard and popups.
    private Context mianContext;
    // Side length in pixels given to every grid image; at 0 the image keeps its layout size.
    private int inmgaeWidth = 0;

    public ClassCircleAdapter(Context context, TeacherBean userinfo,
                              Context mianContext) {
        // A third of the screen width scaled by 0.81, e.g. a width of 1080 gives 360 * 0.81 =
        // 291.6, cast down to 291.
        inmgaeWidth = (int) ((TeacherApplication
                .getScreenWidth() / 3) * 0.81);
        this.context = context;
        this.userinfo = userinfo;
        this.mianContext = mianContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        DynamicViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_class_circle, null);
            viewHolder = new DynamicViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DynamicViewHolder) convertView.getTag();
        }

        // The position must be set before binding because holders are reused for other rows, and
        // every listener callback reports this stored position.
        viewHolder.setPosition(position);
        viewHolder.setVule((ClassDynamicBean) getItem(position));
        return convertView;
    }

    /**
     * 打开软键盘
     */
    private void openKeyboard(Handler mHandler, int s) {
        // s is the delay in milliseconds; toggleSoftInput shows the keyboard if it is hidden and
        // hides it if it is shown.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, s);
    }

    /**
     * 删除动态事件
     */
    public void ClassDynamicDelelt(View view, int position, ClassDynamicBean dynamic) {
        // Reached from the delete dialog's confirm button, after the delete button has been
        // disabled.
        if (dynamicListener != null)
            dynamicListener.onDeleteDynamic(view, position, dynamic);
    }

    /**
     * 点赞事件
     */
    public void submitZahn(View view, int position, ClassDynamicBean dynamic) {
        // Reached from a praise tap, after the pending praise bean has been stored on zahnText's
        // tag.
        if (dynamicListener != null)
            dynamicListener.onPraise(view, position, dynamic);
    }

    /**
     * 取消点赞事件
     */
    public void cancelZahn(View view, int position, ClassDynamicBean dynamic) {
        if (dynamicListener != null)
            dynamicListener.onCancelPraise(view, position, dynamic);
    }

    /**
     * 回复评论事件
     */
    protected void submitDynamicComment(DynamicCommentBean dynamic) {
    }

    /**
     * 接口绑定
     */
    public void setDynamicListener(DynamicListener dynamicListener) {
        this.dynamicListener = dynamicListener;
    }

    /**
     * 点赞成功后把自己加入点赞列表并刷新界面
     */
    public void praise(View view, int position) {
        // view must be the row root whose tag is the DynamicViewHolder, i.e. the view passed to
        // onPraise; without a pending praise on zahnText's tag nothing changes.
        DynamicViewHolder viewHolder = (DynamicViewHolder) view.getTag();
        ClassDynamicBean info = (ClassDynamicBean) getItem(position);
        if (viewHolder != null && info != null) {
            TextView textView = viewHolder.getZahnText();
            DynamicPraiseBean praise = (DynamicPraiseBean) textView.getTag();
            if (praise != null) {
                // Creates the list when it is null or empty, so the add below always has a list to
                // append to.
                if (ValidateUtil.isEmpty(info.getPRAISE())) {
                    info.setPRAISE(new LinkedList<DynamicPraiseBean>());
                }
                info.getPRAISE().add(praise);
                // Redraws the names line from the updated list, then sets the button to the
                // praised icon and red text.
                viewHolder.setDynamicZahn(info.getPRAISE());
                viewHolder.getZahnButton()
                        .setCompoundDrawablesWithIntrinsicBounds(
                                context.getResources().getDrawable(
                                        R.drawable.ico_praise_on), null,
                                null, null);
                viewHolder.getZahnButton().setTextColor(context.getResources().getColor(
                        R.color.red));
            }
        }
    }

    /**
     * 取消点赞后把自己从点赞列表移除并刷新界面
     */
    public void cancelPraise(View view, int position) {
        DynamicViewHolder viewHolder = (DynamicViewHolder) view.getTag();
        ClassDynamicBean info = (ClassDynamicBean) getItem(position);
        if (viewHolder != null && info != null) {
            List<DynamicPraiseBean> praises = info.getPRAISE();
            if (!ValidateUtil.isEmpty(praises)) {
                boolean flag = false;
                for (DynamicPraiseBean dynamicPraise : praises) {
                    // Matches on user id only; only the first matching entry is removed.
                    if (TextUtils.equals(userinfo.getFK_USERID(), dynamicPraise.getFK_USERID())) {
                        // The break is needed because continuing a for-each after removing from
                        // the list would throw ConcurrentModificationException.
                        praises.remove(dynamicPraise);
                        flag = true;
                        break;
                    }
                }
                // The row is redrawn only if an entry was actually removed.
                if (flag) {
                    viewHolder.getZahnButton()
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    context.getResources().getDrawable(
                                            R.drawable.ico_praise), null,
                                    null, null);
                    viewHolder.getZahnButton().setTextColor(context.getResources().getColor(
                            R.color.text_hei_grayn));
                    viewHolder.setDynamicZahn(info.getPRAISE());
                }
            }
        }
    }

    /**
     * 添加评论并刷新评论列表
     */
    public void addComment(View view, int position, DynamicCommentBean comment) {
        // Appends to the post's own list so the new comment is still there when the row is bound
        // again, then refills the nested comment adapter.
        DynamicViewHolder viewHolder = (DynamicViewHolder) view.getTag();
        ClassDynamicBean info = (ClassDynamicBean) getItem(position);
        if (viewHolder != null && info != null) {
            if (ValidateUtil.isEmpty(info.getCOMMENT())) {
                info.setCOMMENT(new LinkedList<DynamicCommentBean>());
            }
            info.getCOMMENT().add(comment);
            if (!ValidateUtil.isEmpty(info.getCOMMENT())) {
                viewHolder.setDynamicComment(info.getCOMMENT());
            }
        }
    }

    /**
     * 动态的Item控件和获取数据
     */
    class DynamicViewHolder implements OnClickListener {
        private TextView nameTextView, timeTextView, content, zahnText, zahnButton, commentButton, delete_button;
        private ListViewEx comment_lv;
        private GridViewEx gridView;
        private LinearLayout zahnLayout, commentLayout;
        private CircleImageView photoUrl;
        private TextView user_typt_tv;
        private ImageAdapter imageAdapter;
        /**
         * The position and row root view are what listener callbacks receive; the root's tag is
         * this holder, which praise and cancelPraise rely on.
         */
        private int position;
        private View view;
        public ClassAdapter adapter;

        public DynamicViewHolder(View view) {
            this.view = view;
            photoUrl = (CircleImageView) view
                    .findViewById(R.id.photoUrl);
            user_typt_tv = (TextView) view
                    .findViewById(R.id.user_typt_tv);

            gridView = (GridViewEx) view
                    .findViewById(R.id.gridView);
            // Each holder owns its own image and comment adapters; binding refills them with
            // replaceAll rather than creating new ones.
            imageAdapter = new ImageAdapter();
            gridView.setAdapter(imageAdapter);

            content = (TextView) view
                    .findViewById(R.id.content);
            nameTextView = (TextView) view
                    .findViewById(R.id.nameTextView);
            timeTextView = (TextView) view
                    .findViewById(R.id.timeTextView);
            zahnLayout = (LinearLayout) view
                    .findViewById(R.id.zahnLayout);
            zahnText = (TextView) view
                    .findViewById(R.id.zahnText);
            commentLayout = (LinearLayout) view
                    .findViewById(R.id.commentLayout);
            comment_lv = (ListViewEx) view.findViewById(R.id.comment_lv);

            adapter = new ClassAdapter();
            comment_lv.setAdapter(adapter);
            zahnButton = (TextView) view
                    .findViewById(R.id.zahnButton);
            commentButton = (TextView) view
                    .findViewById(R.id.commentButton);
            delete_button = (TextView) view
                    .findViewById(R.id.delete_button);

            // The holder is the single click listener for these four views, and onClick dispatches
            // on the view id.
            zahnButton.setOnClickListener(this);// 点赞
            commentButton.setOnClickListener(this);// 评论
            delete_button.setOnClickListener(this);// 删除
            commentLayout.setOnClickListener(this);// 评论框

            // A long press on the text opens a small popup whose button copies the text to the
            // clipboard and closes the popup.
            content.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final PopupWindow window = new PopupWindow(context);
                    TextView view = new TextView(context);
                    view.setBackgroundResource(R.drawable.ico_copy);

                    view.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SystemUtils.copyToClipBoard(context, content.getText()
                                    .toString());// 内容复制
                            window.dismiss();
                        }
                    });
                    window.setContentView(view);
                    window.setWidth(LayoutParams.WRAP_CONTENT);
                    window.setHeight(LayoutParams.WRAP_CONTENT);
                    window.setFocusable(true);
                    // 点击空白处时，隐藏掉pop窗口
                    window.setBackgroundDrawable(null);
                    window.setOutsideTouchable(true);
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    // 获得location的值
                    final int[] location = new int[2];
                    content.getLocationOnScreen(location);
                    // 实现隐藏window当触屏的时候
                    window.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            window.dismiss();
                            // Returning false lets the touch go on to its normal handling after
                            // the popup closes.
                            return false;
                        }
                    });
                    // 显示在content的上方：y为location[1]减去控件自己的高度再减20
                    window.showAtLocation(content, 0, location[0], location[1]
                            - content.getHeight() - 20);
                    return false;
                }
            });

        }

        public void setVule(ClassDynamicBean vule) {
            // Each clickable view is tagged with the bean shown now, so onClick and the delete
            // dialog read the current row's post and not the one it was created for.
            zahnButton.setTag(vule);
            commentButton.setTag(vule);
            delete_button.setTag(vule);
            commentLayout.setTag(vule);

            // 界面的初始化
            MediaUtils.displayImageHeadicon(context, photoUrl, vule.getFK_USERID() + "",
                    vule.getUSERNAME(), vule.getPHOTOURL());

            nameTextView.setText(vule.getUSERNAME());
            timeTextView.setText(TimeUtils.setDataItme(vule.getPUBLISHTIME()));
            content.setText(vule.getCONTENT() + "");
            imageAdapter.replaceAll(vule.getMEDIA());
            setDynamicZahn(vule.getPRAISE());
            setDynamicComment(vule.getCOMMENT());

            // Only the author's own posts get an active delete button; INVISIBLE keeps its space
            // in the layout, and clickable is switched off as well.
            if (TextUtils.equals(userinfo.getFK_USERID(),
                    vule.getFK_USERID())) {
                delete_button.setVisibility(View.VISIBLE);
                delete_button.setClickable(true);
            } else {
                delete_button.setVisibility(View.INVISIBLE);
                delete_button.setClickable(false);
            }

        }

        /**
         * 处理点赞
         */
        private void setDynamicZahn(List<DynamicPraiseBean> zahnList) {
            // 判断是否有人点赞
            if (zahnList != null && zahnList.size() > 0) {
                // The praise button state is set in both branches, because a recycled row may
                // still show the previous post's state.
                zahnLayout.setVisibility(View.VISIBLE);
                // 赞层的赞按钮的处理

                String zahnStr = "";
                // Ends as the last entry whose user id and username both match the logged-in user.
                DynamicPraiseBean dianzan_on = null;
                int i = 0;
                // i counts the names appended. Names stop being appended once i exceeds 10, so at
                // most 11 names are listed, while the own-praise check sees every entry.
                for (DynamicPraiseBean zahn : zahnList) {

                    if (i <= 10) {
                        i++;
                        zahnStr += zahn.getUSERNAME() + "、";
                    }

                    // 判断是否是自己刚刚赞过的
                    if (TextUtils.equals(zahn.getFK_USERID(), userinfo.getFK_USERID())
                            && zahn.getUSERNAME().equals(userinfo.getNAME())) {
                        dianzan_on = zahn;
                    }
                }

                // If the user has already praised, the button is disabled and red; otherwise it is
                // enabled and gray.
                if (dianzan_on != null) {//判断之前是否点赞过
                    zahnButton.setClickable(false);
                    zahnButton
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    content.getResources().getDrawable(
                                            R.drawable.ico_praise_on), null,
                                    null, null);
                    zahnButton.setTextColor(context.getResources().getColor(
                            R.color.red));
                } else {
                    zahnButton.setClickable(true);
                    zahnButton
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    content.getResources().getDrawable(
                                            R.drawable.ico_praise), null,
                                    null, null);
                    zahnButton
                            .setTextColor(context.getResources().getColor(
                                    R.color.text_hei_grayn));
                }

                // Cuts off the trailing "、"; the list is non-empty here, so at least one was
                // appended.
                zahnStr = zahnStr
                        .substring(0, zahnStr.lastIndexOf("、"));
                // strat marks where the suffix begins, and strat to the end is passed to
                // SysUtil.setTextColor. Example: three names A, B, C give "A、B、C" (strat 5) and i
                // = 3 < 10, so the text becomes "A、B、C 觉得很赞!". With twelve praises i stops at 11,
                // so eleven names are followed by " 等12人觉得很赞！".
                int strat = zahnStr.length();
                if (i < 10)
                    zahnStr += " 觉得很赞!";
                else
                    zahnStr += " 等" + zahnList.size() + "人觉得很赞！";

                zahnText.setText(SysUtil.setTextColor(zahnStr, strat,
                        zahnStr.length()));

            } else {
                zahnLayout.setVisibility(View.GONE);
                // 赞层的赞按钮的处理
                zahnButton.setClickable(true);
                zahnButton.setCompoundDrawablesWithIntrinsicBounds(content
                        .getResources().getDrawable(R.drawable.ico_praise), null,
                        null, null);
                zahnButton.setTextColor(context.getResources().getColor(
                        R.color.text_hei_grayn));
            }

        }

        /**
         * 处理评论
         */
        private void setDynamicComment(List<DynamicCommentBean> commentList) {

            // A null or empty list hides the block without clearing the adapter, which keeps its
            // old items while hidden.
            if (!ValidateUtil.isEmpty(commentList)) {
                commentLayout.setVisibility(View.VISIBLE);
                adapter.replaceAll(commentList);
            } else {
                commentLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.delete_button:
                    onDeleteDynamic(v);
                    break;
                case R.id.commentButton:
                    // The row root view and the stored position are forwarded, not the tapped
                    // button.
                    ClassDynamicBean infor = (ClassDynamicBean) v.getTag();
                    if (infor != null)
                        if (dynamicListener != null)
                            dynamicListener.onComment(view, position, infor);
                    break;
                case R.id.zahnButton:

                    // Disabled at once, so further taps are ignored until setDynamicZahn runs
                    // again and finds no praise by this user.
                    zahnButton.setClickable(false);

                    ClassDynamicBean info = (ClassDynamicBean) v.getTag();
                    if (info != null) {
                        // The pending praise is built from the logged-in user and parked on
                        // zahnText's tag for praise to pick up after the listener reports success.
                        DynamicPraiseBean zahn = new DynamicPraiseBean();
                        zahn.setFK_USERID(userinfo.getFK_USERID());
                        zahn.setUSERNAME(userinfo.getNAME());
                        zahn.setPHOTOURL(userinfo.getPHOTOURL());
                        zahnText.setTag(zahn);
                        submitZahn(view, position, info);
                    }

                    break;

                case R.id.commentLayout:
                    ClassDynamicBean tag = (ClassDynamicBean) v.getTag();
                    break;

            }
        }

        /**
         * 弹出确认框，确认后删除动态
         */
        private void onDeleteDynamic(final View v) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                    mianContext);
            alertDialog.setTitle("温馨提示");
            alertDialog.setMessage("确定要删除该条动态吗？");
            alertDialog.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The bean is read from the tapped view's tag when the user confirms,
                            // not when the dialog opened.
                            ClassDynamicBean deletDynamic = (ClassDynamicBean) v.getTag();// 获取到对应的数据
                            if (deletDynamic != null) {
                                // Disabling the button ignores further delete taps while the
                                // listener handles this one.
                                delete_button.setClickable(false);
                                ClassDynamicDelelt(view, position, deletDynamic);//点击删除数据
                            }
                        }
                    });
            alertDialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialog.create().show();
        }

        public TextView getZahnText() {
            return zahnText;
        }

        public TextView getZahnButton() {
            return zahnButton;
        }

        public TextView getDelete_button() {
            return delete_button;
        }

        public void setPosition(int position) {
            this.position = position;
        }

    }

    /**
     * 图片的Adapter
     */
    class ImageAdapter extends SetBaseAdapter<DynamicMediaBean> implements
            OnClickListener {
        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ImageView imageView;
            // The recycled view's tag holds the ImageView, while the ImageView's own tag holds the
            // item position for onClick.
            if (view == null) {
                view = View.inflate(context,
                        R.layout.item_class_circle_image, null);
                imageView = (ImageView) view
                        .findViewById(R.id.item_class_circle_iv);
                // Sets both sides to inmgaeWidth, making each cell a square.
                if (inmgaeWidth > 0) {
                    imageView.getLayoutParams().height = inmgaeWidth;
                    imageView.getLayoutParams().width = inmgaeWidth;
                }
                view.setTag(imageView);
            } else {
                imageView = (ImageView) view.getTag();
            }
            DynamicMediaBean mediaBean = (DynamicMediaBean) getItem(position);
            // 内容的初始化
            if (MediaType.IMAGE.getValue() == mediaBean.getMEDIATYPE()) {
                imageView.setTag(position);
                imageView.setVisibility(View.VISIBLE);
                TeacherApplication.setBitmapEx(imageView,
                        mediaBean.getBIGMEDIAURL(), R.drawable.bg_noimg);
                imageView.setOnClickListener(this);
            } else {
                imageView.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public void onClick(View v) {
            // Builds a list of only the image URLs and converts the tapped position in the full
            // media list to an index in that list. Example: media [video, image, image] and a tap
            // on position 2 give two URLs and imageIndex 1.
            if (dynamicListener != null && !ValidateUtil.isEmpty(getAllItem())) {
                List<String> info = new LinkedList<String>();
                // Unboxes the Integer position stored on the view in getView.
                int position = (int) v.getTag();
                int imageIndex = 0;
                int i = 0;
                for (DynamicMediaBean mediaBean : getAllItem()) {
                    if (MediaType.IMAGE.getValue() == mediaBean.getMEDIATYPE()) {
                        if (i == position) {
                            imageIndex = info.size();
                        }
                        info.add(mediaBean.getBIGMEDIAURL());
                    }
                    i++;
                }
                dynamicListener.onImage(info, imageIndex);
            }

        }
    }

    /**
     * 评论的Adapter
     */
    public class ClassAdapter extends SetBaseAdapter<DynamicCommentBean> {
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ItmeViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_class_info, null);
                viewHolder = new ItmeViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ItmeViewHolder) view.getTag();
            }
            viewHolder.setVule((DynamicCommentBean) getItem(position));
            return view;
        }

        class ItmeViewHolder {
            private TextView user_name_tv;
            private TextView hasComment_Text_tv;

            public ItmeViewHolder(View view) {
                user_name_tv = (TextView) view
                        .findViewById(R.id.user_name_tv);
                hasComment_Text_tv = (TextView) view
                        .findViewById(R.id.hasComment_Text_tv);

            }

            public void setVule(DynamicCommentBean info) {

                // Shows the commenter's name followed by ": " in front of the comment text.
                user_name_tv.setText(info.getUSERNAME() + ": ");
                // Each "<br>" in the stored text becomes a line break for display.
                hasComment_Text_tv.setText(info.getCONTENT().replace("<br>","\n"));
            }

        }
    }

    class Dynameic {
        public Dynameic() {
            super();
        }

        public String id = "";
        public String status = "";
    }

}
