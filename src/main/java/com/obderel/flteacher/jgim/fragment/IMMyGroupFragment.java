/*
 * Shows the signed-in user's IM groups in an expandable list with three fixed sections. Each
 * onRefresh asks IMManager for the group list, and GroupExpandableListAdapter.replaceAll sorts the
 * result into the sections. A refresh runs on onStart, on an EventBus string "ok", and on
 * pull-to-refresh. Each child row first shows an avatar drawn from the group name and a stored
 * colour, swaps in the server avatar if one arrives, and opens IMChatActivity when tapped.
 */
package com.obderel.flteacher.jgim.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.GroupBasicInfo;
import cn.jpush.im.android.api.model.GroupInfo;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.db.SQLManagement;
import com.obderel.flteacher.jgim.activity.IMChatActivity;
import com.obderel.flteacher.jgim.base.IMBaseFragment;
import com.obderel.flteacher.jgim.listener.GroupIDListListener;
import com.obderel.flteacher.jgim.utils.IMManager;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.CustomExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的群
 *
 */
public class IMMyGroupFragment extends IMBaseFragment implements CustomExpandableListView.OnRefreshListener, CustomExpandableListView.OnLoadMoreListener {

    private CustomExpandableListView group_list_elv;
    private GroupExpandableListAdapter adapter;
    private List<GroupInfo> infoList = new ArrayList<GroupInfo>();

    /**
     * Logged-in user info, read once the host activity exists; the adapter rereads the user for
     * owner checks rather than using this field.
     */
    private TeacherBean bean;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_group, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view is inflated, so getView() is non-null when inti looks up the list.
        bean = getUsetIfor();
        inti(getView());
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private IMManager mManager;

    /**
     * Configures the list, attaches the adapter and this fragment as refresh and load-more
     * listener, and wires the arrow-icon toggle; it must run before any onRefresh, because
     * onRefresh uses mManager and adapter.
     */
    private void inti(View view) {
        mManager = IMManager.getInstance();
        group_list_elv = (CustomExpandableListView) view.findViewById(R.id.group_list_elv);
        group_list_elv.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        group_list_elv.setItemsCanFocus(false);
        group_list_elv.setKeepScreenOn(false);
        group_list_elv.setStackFromBottom(false);
        group_list_elv.setFocusable(false);
        group_list_elv.setFocusableInTouchMode(false);
        adapter = new GroupExpandableListAdapter();
        group_list_elv.setAdapter(adapter);
        group_list_elv.setOnRefreshListener(this);
        group_list_elv.setOnLoadListener(this);
        // Load-more is effectively disabled, so the end footer is hidden.
        group_list_elv.showEndRootView(false);
       group_list_elv .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
           @Override
           public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
               // The listener fires before the list toggles the group, so isGroupExpanded reports
               // the old state: an expanded group is about to collapse and gets the right arrow,
               // and a collapsed one gets the down arrow.
               ImageView icon = (ImageView) v.findViewById(R.id.my_group_icon);
               if (icon != null) {
                   if (group_list_elv.isGroupExpanded(groupPosition)) {
                       icon.setImageResource(R.drawable.ico_else_right);
                   }else{
                       icon.setImageResource(R.drawable.ico_else_bottom);
                   }
               }
               // Returning false lets ExpandableListView perform the default expand or collapse
               // after the icon change.
               return false;
           }
       });
    }

    @Subscribe
    public void onEventMainThread(String event){
        // Only the exact string "ok" triggers a reload; any other String posted on the bus is
        // ignored here.
        if ("ok".equals(event)){
            onRefresh();
        }
    }
    /**
     * 监听接收到的消息
     */
    public void onEvent(MessageEvent event) {
        // Refresh touches views and the progress dialog, so it is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }


    @Override
    public void onLoadMore() {
            // No paging exists; the footer spinner is closed immediately.
            group_list_elv.onLoadMoreComplete();
    }


    @Override
    public void onStart() {
        super.onStart();
        onRefresh();
    }

    @Override
    public synchronized void onRefresh() {
        // The list is emptied before the async request, so until a callback arrives infoList holds
        // nothing.
        infoList.clear();
        showProgress();
        mManager.getGroupIDList(new GroupIDListListener() {
            @Override
            public void onSuccess(final List<GroupInfo> infos) {
                closeProgress();
                // A refresh that overlapped this one may have filled the list already.
                infoList.clear();
                infoList.addAll(infos);
                adapter.replaceAll(infoList);
            }

            @Override
            public void onFail(String s) {
                // infoList was cleared at the start of this refresh, so on failure this normally
                // redraws all three sections with zero children.
                adapter.replaceAll(infoList);
                closeProgress();
                Log.e("text123", "onFail:  s = " + s);
            }
        });


        // The pull-to-refresh header is closed after a fixed 1000 ms, independent of whether the
        // group request has finished or failed.
        group_list_elv.postDelayed(new Runnable() {
            @Override
            public void run() {
                group_list_elv.onRefreshComplete();
            }
        }, 1000);

    }

    @Override
    public void onDestroy() {
        // Unregistering balances the registration in onActivityCreated; skipping it would leave
        // the bus holding this fragment after it is destroyed.
        super.onDestroy();
        // 取消EventBus监听
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    class GroupExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * Section titles, in display order; each string is also the key of that section's list in
         * infor, so titles and keys must stay identical.
         */
        private String[] vulse = {"班级群","我创建的群","我加入的群"};
        /**
         * Section title to the groups shown under it; it is empty until the first replaceAll or
         * All call.
         */
        private Map<String,List<GroupInfo>> infor = new HashMap<String,List<GroupInfo>>();
        /**
         * Created with getActivity() when the adapter is built in inti, after the fragment is
         * attached.
         */
        SQLManagement db = new SQLManagement(getActivity());

        public GroupExpandableListAdapter() {
        }

        /**
         * Rebuilds all three sections from scratch, so earlier contents are discarded. A public
         * group goes to the class section only if its name contains "家长群", and other public groups
         * are dropped. A private group goes to "mine" when its owner equals the user's FK_USERID,
         * and to "joined" otherwise. For example, owner "u7" and user "u7" means mine, while owner
         * "u3" means joined. Group types other than these two are skipped.
         */
        public void replaceAll(List<GroupInfo> groupInfos) {
            List<GroupInfo> className = new ArrayList<GroupInfo>();
            List<GroupInfo> myName = new ArrayList<GroupInfo>();
            List<GroupInfo> jiarName = new ArrayList<GroupInfo>();
            if(groupInfos != null && groupInfos.size() > 0){
                for (int i = 0 ; i < groupInfos.size();i++){
                    GroupInfo info = groupInfos.get(i);
                     GroupBasicInfo.Type groupType =   info.getGroupType();
                    switch(groupType){
                        case public_group:
                            if(info.getGroupName().contains("家长群")){
                                className.add(info);
                            }
                            break;
                        case private_group:
                            String owner = info.getGroupOwner();
                            String fk_userId = getUsetIfor().getFK_USERID();
                            // TextUtils.equals also counts two nulls as equal, so a group with no
                            // owner lands in "mine" when the user id is null too.
                            if(TextUtils.equals(owner,fk_userId)){
                                myName.add(info);
                            }else{
                                jiarName.add(info);
                            }
                            break;
                    }
                }
            }
            infor.clear();
            infor.put(vulse[0],className);
            infor.put(vulse[1],myName);
            infor.put(vulse[2],jiarName);
            notifyDataSetChanged();
        }

        /**
         * Unlike replaceAll, this appends to the existing section lists, creating a list only
         * where none is stored yet. It classifies by owner: class-group owners first, then the
         * current user, then everyone else. Calling it twice with the same input lists each group
         * twice.
         */
        public void All(List<GroupInfo> groupInfos) {
            List<GroupInfo> className = new ArrayList<GroupInfo>();
            List<GroupInfo> myName = new ArrayList<GroupInfo>();
            List<GroupInfo> jiarName = new ArrayList<GroupInfo>();
            if(groupInfos != null && groupInfos.size() > 0){
                for (GroupInfo detailInfo : groupInfos) {
                    // 按群主分为班级群、我创建的群和我加入的群
                    if(isClassGroupOwner(detailInfo.getGroupOwner())){
                        className.add(detailInfo);
                    } else if (detailInfo.getGroupOwner().equals(String.valueOf(getUsetIfor().getFK_USERID()))) {
                        myName.add(detailInfo);
                    }else {
                        jiarName.add(detailInfo);
                    }
                }
            }
            List<GroupInfo> classNames = infor.get(vulse[0]);
            List<GroupInfo> myNames = infor.get(vulse[1]);
            List<GroupInfo> jiarNames = infor.get(vulse[2]);
            if(classNames != null){
                classNames.addAll(className);
            }else{
                infor.put(vulse[0],className);
            }
            if(myNames != null){
                myNames.addAll(myName);
            }else{
                infor.put(vulse[1],myName);
            }
            if(jiarNames != null){
                jiarNames.addAll(jiarName);
            }else{
                infor.put(vulse[2],jiarName);
            }
            notifyDataSetChanged();
        }

        @Override
        public Object getGroup(int groupPosition) {

            return vulse[groupPosition].toString();
        }

        @Override
        public int getGroupCount() {
            // Always three, one per title in vulse, even when a section has no groups.
            return vulse.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Zero ids are consistent with hasStableIds returning false, so the list relies on
            // positions rather than ids.
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            GroupViewHolder viewHolder;
            if(convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.my_group_item,null);
                viewHolder = new GroupViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (GroupViewHolder) convertView.getTag();
            }
             viewHolder.name.setText(getGroup(groupPosition).toString());
            // The count in brackets, for example "(4)", is read from the section's list at bind
            // time, so it updates on every notifyDataSetChanged.
            viewHolder.tv_number.setText("("+getChildrenCount(groupPosition)+")");
            ImageView icon = (ImageView) convertView.findViewById(R.id.my_group_icon);
            if (icon != null) {
                // The icon is set again on every bind because recycled header views keep whatever
                // arrow the previous group had.
                icon.setImageResource(isExpanded ? R.drawable.ico_else_bottom : R.drawable.ico_else_right);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // Returns 0 before the first replaceAll or All, when the map has no entry for the
            // title yet.
            return infor.get(vulse[groupPosition]) != null ? infor.get(vulse[groupPosition]).size():0;
        }

        @Override
        public Object getChild(int group, int child) {
            // Unlike getChildrenCount this does not check for a missing section; the list only
            // requests children that getChildrenCount reported, so the section exists by then.
            return infor.get(vulse[group]).get(child);
        }

        @Override
        public long getChildId(int group, int child) {
            return 0;
        }

        @Override
        public View getChildView(int group, int child, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            ViewHdoer hoder;
            if (convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.contacts_item,null);
                hoder = new ViewHdoer(convertView);
                convertView.setTag(hoder);
            }else{
                hoder = (ViewHdoer) convertView.getTag();
            }
            GroupInfo vule = (GroupInfo) getChild(group, child);
            hoder.setVule(vule);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable through the list; taps are handled by the click listener on
            // group_name_rl in ViewHdoer.
            return false;
        }

        class GroupViewHolder{
            TextView name;
            TextView tv_number;
            public GroupViewHolder(View convertView){
                name = (TextView) convertView.findViewById(R.id.grader_class_name_tv);
                tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            }
        }

        /**
         * Holds one child row's views and the group currently bound to it; because convertViews
         * are recycled, one holder serves many groups over time.
         */
        class ViewHdoer implements View.OnClickListener {

            private RelativeLayout group_name_rl;
            private CircleImageView iv_avatar;
            private TextView group_name_tv;
            private TextView unread_msg_num_tv;
            /**
             * The group bound most recently; the avatar callback compares against it to detect
             * that the row was reused.
             */
            private GroupInfo boundInfo;
            public ViewHdoer(View view){
                group_name_rl = (RelativeLayout) view.findViewById(R.id.group_name_rl);
                iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
                group_name_tv = (TextView) view.findViewById(R.id.group_name_tv);
                unread_msg_num_tv = (TextView) view.findViewById(R.id.unread_msg_num_tv);
                group_name_rl.setOnClickListener(this);

            }
            public void setVule(final GroupInfo vule) {
              // The placeholder colour is looked up by the group ID as a string, so a group keeps
              // the same colour across binds.
              int colors = db.getColor(""+vule.getGroupID());
                Log.i("db",">>>>>>>>>>>>>>>>>" + colors);
                final Bitmap map = TeacherApplication.getBitmap(getActivity(), vule.getGroupName(),colors);
                // Shows the generated placeholder at once, since the server avatar arrives
                // asynchronously or not at all.
                AsyncLoadImage.loadNetImage(iv_avatar, (Bitmap)null,map);
                boundInfo = vule;
                vule.getAvatarBitmap(new GetAvatarBitmapCallback() {
                    @Override
                    public void gotResult(int i, String s, Bitmap bitmap) {
                        // A result code of 0 means success. The identity check drops avatars that
                        // arrive after this holder was rebound to another group, which would
                        // otherwise paint the wrong picture on a scrolled row.
                        if (i == 0 && boundInfo == vule){
                            AsyncLoadImage.loadNetImage(iv_avatar,bitmap,map);
                        }
                    }
                });
                group_name_tv.setText(vule.getGroupName());
                // The tag carries the group to onClick, so a tap always opens the group shown now,
                // not the one the holder was built for.
                group_name_rl.setTag(vule);
            }

            @Override
            public void onClick(View v) {
                    GroupInfo date = (GroupInfo) v.getTag();
                    if(date != null){
                        // Opens the chat for that group, passing its name as the title and its ID;
                        // the two middle arguments are empty strings.
                        IMChatActivity.launch(getActivity(),date.getGroupName(),"","",date.getGroupID());
                    }
            }
        }
    }



}
