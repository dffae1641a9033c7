/*
 * Shows a full-screen, dimmed popup that lists OAUserInfo rows through an OABottomAdapter and
 * offers a single clear action. A caller loads rows with replaceAll, registers a callback, then
 * calls showPop, which sets the popup's height so it stops at a given view. Tapping clear tells
 * the callback, empties the adapter and dismisses.
 */
package com.obderel.flteacher.study.messageOA.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.study.messageOA.adapter.OABottomAdapter;
import com.obderel.flteacher.study.messageOA.bean.OAUserInfo;
import com.obderel.flteacher.study.messageOA.interfac.OABottomPopupWindowClickListener;

import java.util.Collection;

public class OABottomPopupWindow extends PopupWindow implements View.OnClickListener{

	private Activity mContext ;
    private ListView listView;
    private TextView clear;
    private OABottomPopupWindowClickListener mListener;
    private OABottomAdapter adapter;
    public OABottomPopupWindow(Activity context){
        this.mContext = context;
        // mContext must be assigned before init runs, because init builds the adapter from
        // mContext, which would otherwise still be null.
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.pop_notice_receive_entity_bottom,null);
        listView = (ListView) view.findViewById(R.id.pop_notice_receive_lv_bottom);
        clear = (TextView) view.findViewById(R.id.pop_notice_receive_tv_clear_bottom);
        setContentView(view);                      //设置显示View 
        setWidth(LayoutParams.MATCH_PARENT);        //设置宽
        setHeight(LayoutParams.MATCH_PARENT);       //设置高
        // With no focus, key input stays with the activity underneath, and with outside touches
        // off, taps outside the content do not dismiss the popup.
        setFocusable(false);                        //不获取焦点
        setAnimationStyle(R.style.PopupAnimation);  //设置动画
        setBackgroundDrawable(new ColorDrawable(0xb0000000));     //设置背景
        setOutsideTouchable(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        adapter = new OABottomAdapter(mContext);
        listView.setAdapter(adapter);

        clear.setOnClickListener(this);
    }

    public void replaceAll(Collection<OAUserInfo> collection){
        adapter.replaceAll(collection);
    }

    /**
     * Holds only one callback, so calling this again replaces the earlier one.
     */
    public void addOABottomPopupWindowClickListener(OABottomPopupWindowClickListener listener){
        this.mListener = listener;
    }

    /**
     * Only the clear text uses this handler. The callback runs first, while the adapter still has
     * its rows, and only then are the rows dropped and the popup closed.
     */
    @Override
    public void onClick(View v) {
        if(mListener!=null){
            mListener.clearSelectData();
        }
        adapter.clear();
        dismiss();
    }

    /**
     * 让 pop 从顶部显示到指定 View 的上方
     *
     * @param numLl         计算高度
     * @param line_view     尖头的横线和 listview 的 view
     */
    public void showPop(View numLl, View line_view) {
        Rect rect = new Rect();
        // 获取可见显示区域
        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the visible frame sits below the status bar, so its value is used as the
        // status bar height.
        int statusBarHeight_gray = rect.top;
        int potTop_location = TeacherApplication.getScreenHeight() - numLl.getHeight() - line_view.getHeight() - statusBarHeight_gray;

        // 获得 line_view 的显示位置
        int[] locationIntView = new int[2];
        line_view.getLocationOnScreen(locationIntView);
        // The two screen-height terms cancel, leaving line_view's top y minus the status bar
        // height. For example, line_view at y=1500 with a 60px status bar gives 1440.
        int potBottom_location = TeacherApplication.getScreenHeight() - (TeacherApplication.getScreenHeight() - locationIntView[1]) - statusBarHeight_gray;
        this.setHeight(potBottom_location);
        this.showAtLocation(line_view, Gravity.TOP, 0, 0);
    }
}
