/*
 * Wraps a PopupWindow that shows a list of strings over a backdrop, and tapping the backdrop
 * closes it. showTop drops the popup below an anchor and showBOTTOM pins it to the bottom-left of
 * the window. Each toggles, so calling it while the popup is showing just dismisses it.
 * oa_pop_title_iv is hidden in the top mode and shown in the bottom mode. Callers attach item
 * handling through getListView.
 */
package com.obderel.flteacher.study.messageOA.view;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obderel.flteacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Oa标题下拉
 */
public class OAPopWindow {
    /**
     * Replaced by the constructor argument, which may be null. It is read by reference, so the
     * adapter always sees the caller's list.
     */
    private List<String> mList = new ArrayList<>();
    private Activity mContext;
    public PopupWindow mPopWindow;
    private final ListView oa_pop_title_lv;
    public final View oa_pop_title_iv;
    private final View contentView;

    public OAPopWindow(Activity context, List<String> list) {
        this.mList = list;
        this.mContext = context;
        // 加载布局文件
        contentView = LayoutInflater.from(context).inflate(R.layout.oa_pop_title, null,
                false);
        // 加载控件
        oa_pop_title_lv = (ListView) contentView
                .findViewById(R.id.oa_pop_title_lv);

        contentView.findViewById(R.id.oa_pop_ll)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // mPopWindow is assigned later in the constructor, but it is read here
                        // only at click time, after construction has finished.
                        mPopWindow.dismiss();
                    }
                });
        OaAdapter adapter = new OaAdapter();
        oa_pop_title_lv.setAdapter(adapter);
        oa_pop_title_iv = contentView.findViewById(R.id.oa_pop_title_iv);
        // -1 means MATCH_PARENT for both sides, and true makes the popup focusable.
        mPopWindow = new PopupWindow(contentView, -1, -1, true);
        mPopWindow.setContentView(contentView);
        // 设置点击窗口外边窗口消失
        mPopWindow.setOutsideTouchable(true);
        // 设置透明背景
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public ListView getListView() {
        return oa_pop_title_lv;
    }

    /**
     * 展示PopupWindow
     *
     * @param v
     */
    public void showTop(View v) {

        // A null anchor neither shows nor dismisses the popup.
        if (v == null) {
            return;
        }
        //如果pop正在显示
        if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        } else {
            oa_pop_title_iv.setVisibility(View.GONE);
            // On API 24 and above the height is set explicitly to the space under the anchor,
            // instead of being left at MATCH_PARENT.
            if (Build.VERSION.SDK_INT >= 24) {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                Rect rect = new Rect();
                mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int statusBarHeight_gray = rect.top;
                // For example, an anchor at y=200 that is 120px tall gives i=320. With
                // rect.bottom=1800, the height becomes 1480.
                int i = location[1] + v.getHeight();
                // The window fills the visible frame below the anchor.
                int potBottom_location = rect.bottom - i;
                mPopWindow.setHeight(potBottom_location);
                mPopWindow.showAsDropDown(v);
            } else {
                // Below API 24 the height stays at MATCH_PARENT from construction.
                mPopWindow.showAsDropDown(v);
            }
        }
    }

    /**
     * There is no null check here, unlike showTop. The height is whatever was last set, so after
     * showTop has run on API 24 or higher, the computed height carries over.
     */
    public void showBOTTOM(View view) {

        //如果pop正在显示
        if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        } else {
            oa_pop_title_iv.setVisibility(View.VISIBLE);
            mPopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

        }
    }

    /**
     * 下拉列表中的适配器
     */
    class OaAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // A null list yields zero rows, so getItem is never called on it.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public String getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder
            ViewHolder hv;
            // 判断当前是否有复用View
            if (convertView == null) {
                hv = new ViewHolder();
                // 复用view加载
                // 参数1.上下文
                // 参数2.View的布局文件
                // 参数3.父布局（此处为null）
                convertView = View.inflate(
                        mContext,
                        R.layout.item_oa_title, null);

                // 复用View中的子View
                hv.item_oa_title_tv = (TextView) convertView
                        .findViewById(R.id.item_oa_title_tv);
                hv.item_oa_title_iv = convertView
                        .findViewById(R.id.item_oa_title_iv);

                // The holder is stored on the row so a recycled row skips findViewById.
                convertView.setTag(hv);
            } else {
                // 已经有复用View
                hv = (ViewHolder) convertView.getTag();
            }

            // 获取到当前位置引用类型数据
            String info = this.getItem(position);
            // 给控件赋值
            if ("取消".equals(info)) {
                hv.item_oa_title_iv.setVisibility(View.VISIBLE);
            } else {
                hv.item_oa_title_iv.setVisibility(View.GONE);

            }

            hv.item_oa_title_tv.setText(info);

            return convertView;
        }
    }

    class ViewHolder {
        TextView item_oa_title_tv;
        View item_oa_title_iv;
    }
}
