/*
 * Lists one class's leave records that were handled with the request field IsApproved set to "2",
 * in a pull-to-refresh list whose rows open LeaveProcessedDetailActivity. onActivityCreated looks
 * up the list, attaches the listeners and creates the adapter, and loadData does nothing useful
 * until setClassInfo has supplied a class. Each loadData call sends request 0 for the current
 * pageNO. The reply is handled in onEventRunEnd, which replaces the rows after a pull-down and
 * appends them after a pull-up, while onExceptionEolor handles a failed request. The paging fields
 * come from BaseFrament and tie the pull callbacks to the response handlers.
 */
package com.obderel.flteacher.study.activity.Franmet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.study.activity.LeaveProcessedDetailActivity;
import com.obderel.flteacher.study.bean.Leave;
import com.obderel.flteacher.study.bean.LeaveBean;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircularImage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 请假已处理的页面
 *
 */
public class LeaveProcessedFragmentOk extends BaseFrament implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener
{
    /**
     * Host activity, taken in findView and used for toasts, intents, row inflation and avatar
     * display.
     */
    private Context context;

    /**
     * The class whose FK_CLASSID is sent as ClassID; a null value blocks every load.
     */
    private TeacherClassRoleInfo classInfo;
    private PullToRefreshListView listView;
    private ProcessedAdapter processedAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Uses the layout fragment_leave_processed, which holds the list with id
        // leave_processed_pullrefresh.
        return inflater.inflate(R.layout.fragment_leave_processed, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // findView has to run first, because setListener and init dereference listView, and init
        // must create the adapter before any reply arrives.
        findView();
        setListener();
        init();
    }

    @Override
    public void onEventRunEnd(int what, String event)
    {
        super.onEventRunEnd(what, event);
        switch (what)
        {
            case 0:
                // The spinner is stopped before the reply is parsed, so a rejected reply still
                // ends the pull.
                if (listView.isRefreshing())
                {
                    listView.onRefreshComplete();
                }

                Leave leave = (Leave) gson.fromJson(event, Leave.class);
                // Rows and paging counts change only for a non-null reply with code 200 and a
                // non-empty response list; anything else keeps the current rows.
                if (leave != null && 200 == leave.code && !ValidateUtil.isEmpty(leave.response))
                {
                    pageCount = leave.pageCount;
                    // The row count of this page feeds the end-of-list test in onPullUpToRefresh.
                    backPageSize = leave.response.size();

                    // true means the request came from a pull-down or retry, so the old rows are
                    // swapped out; false appends the next page.
                    if (isRefresh)
                    {
                        processedAdapter.replaceAll(leave.response);
                    } else
                    {
                        processedAdapter.addAll(leave.response);
                    }
                }
                // The pull mode follows the row count: BOTH when rows exist, DISABLED when the
                // list is empty.
                if (processedAdapter.getCount() > 0)
                {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else
                {
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                // Hands this fragment to noDataShow as the listener; onClick below reloads on
                // no_data_tv_text_btn.
                noDataShow(getView(), processedAdapter.getCount(), this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onExceptionEolor(int what, String event)
    {
        super.onExceptionEolor(what, event);
        // After a failed request the spinner is stopped. A failed refresh drops all rows, while a
        // failed pull-up keeps them and steps pageNO back. The pull mode is left as it was.
        if (listView.isRefreshing())
        {
            listView.onRefreshComplete();
        }
        if (isRefresh)
        {
            processedAdapter.clear();
        } else
        {
            pageNO--;
        }
        noDataShow(getView(), processedAdapter.getCount(), this);
    }

    /**
     * 请假已处理刷新页面数据
     *
     * @param isRefresh
     *            是否是刷新
     */
    public void loadData(boolean isRefresh)
    {
        // A missing class ends the call with a toast and sends nothing.
        if (classInfo == null)
        {
            SysUtil.showShortToast(context, R.string.data_eorr);
            return;
        } else
        {
            // Remembered for the reply handlers, which use it to choose between replace and
            // append.
            this.isRefresh = isRefresh;

            Map<String, String> event = new HashMap<String, String>();
            event.put("ClassID", String.valueOf(classInfo.getFK_CLASSID()));
            // Differs from LeaveProcessedFragmentNO, which sends "3"; everything else in the
            // request is the same.
            event.put("IsApproved", "2");
            event.put("PageNO", String.valueOf(pageNO));
            event.put("PageSize", String.valueOf(pageSize));
            // The 0 here must match the case 0 in onEventRunEnd, or the reply is ignored.
            pushEvent(0, true, HttpURL.HTTP_LeavesWithClassID, event);
        }
    }

    private void setListener()
    {
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // Every item is a LeaveBean from ProcessedAdapter, so the cast holds; the null
                // check skips empty positions.
                LeaveBean object = (LeaveBean) parent.getItemAtPosition(position);
                if (object != null)
                {
                    Intent intent = new Intent(context, LeaveProcessedDetailActivity.class);
                    // The detail screen receives the bean under the key "record", which requires
                    // LeaveBean to be Serializable or Parcelable.
                    intent.putExtra("record", object);
                    startActivity(intent);
                }
            }
        });
    }

    private void init()
    {
        processedAdapter = new ProcessedAdapter();
        // Pulling stays off until the first good reply or setClassInfo turns it on.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setAdapter(processedAdapter);
    }

    private void findView()
    {
        context = getActivity();
        // getView() already returns the inflated layout here, so the lookup does not see null.
        listView = (PullToRefreshListView) getView().findViewById(R.id.leave_processed_pullrefresh);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // A pull-down resets to page 0, and the reply replaces all rows.
        pageNO = 0;
        loadData(true);
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView)
    {
        // Example: with pageCount 2, pageSize 10 and 10 rows on page 0, a pull moves pageNO to 1
        // (≤ 1) and loads page 1. The next pull makes it 2, which fails the test, so nothing is
        // requested. A short page, such as 4 rows, fails the test on backPageSize instead.
        pageNO++;
        if ((pageNO <= pageCount - 1) && backPageSize >= pageSize)
        {
            loadData(false);
        } else
        {
            // With no more pages, the pull is ended after a 200 ms delay on the view's queue, and
            // only pull-down stays available.
            refreshView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    listView.onRefreshComplete();
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }, 200);
        }
    }

    public TeacherClassRoleInfo getClassInfo()
    {
        return classInfo;
    }

    public void setClassInfo(TeacherClassRoleInfo classInfo)
    {
        this.classInfo = classInfo;
        // When the list already exists, a new class also resets paging to page 0 and enables both
        // pull directions; the caller still has to load data.
        if (listView != null)
        {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            pageNO = 0;
        }
    }

    class ProcessedAdapter extends SetBaseAdapter<LeaveBean>
    {

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Standard holder reuse: a new row is inflated and tagged once, and a recycled row's
            // tag supplies its views.
            ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = View.inflate(context, R.layout.item_leave_processed, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            LeaveBean bean = (LeaveBean) getItem(position);
            if (bean != null)
            {
                holder.setvalues(position, bean);
            }
            return convertView;
        }

        class ViewHolder
        {
            private int position;
            public CircularImage iv_icon;
            public TextView nameTv;
            public TextView timeTv;
            public TextView reasonTv;

            public ViewHolder(View convertView)
            {
                iv_icon = (CircularImage) convertView.findViewById(R.id.item_leave_processed_iv_icon);
                nameTv = (TextView) convertView.findViewById(R.id.item_leave_processed_tv_name);
                timeTv = (TextView) convertView.findViewById(R.id.item_leave_processed_tv_time);
                reasonTv = (TextView) convertView.findViewById(R.id.item_leave_processed_tv_reason);
            }

            public void setvalues(int position, LeaveBean bean)
            {
                this.position = position;
                // The avatar call gets the student id as a String, together with the name and
                // photo URL.
                MediaUtils.displayImageHeadicon(context, iv_icon, "" + bean.getFK_STUDENTUSERID(),
                        bean.getSTUDENTUSERNAME(), bean.getSTUDENTUSERPHOTOURL());
                // Concatenation with "" shows a null name as "null".
                nameTv.setText("" + bean.getSTUDENTUSERNAME());
                if (!ValidateUtil.isEmpty(bean.getLEAVEAPPLYTIME()))
                {
                    timeTv.setText(TimeUtils.setDataItme(bean.getLEAVEAPPLYTIME()));
                } else
                {
                    timeTv.setText("");
                }
                // A written reason is preferred; without one the attachments decide the
                // placeholder; otherwise the text is cleared so a recycled row keeps no old
                // reason.
                if (!ValidateUtil.isEmpty(bean.getREASON()))
                {
                    reasonTv.setText("" + bean.getREASON());
                } else if (!ValidateUtil.isEmpty(bean.getMEDIA()))
                {
                    boolean isImage = false;
                    boolean isVOICE = false;
                    for (LeaveBean.LeaveMedia media : bean.getMEDIA())
                    {
                        // Stops at the first image, so an image outranks voice wherever it sits in
                        // the list; voice-only attachments show "[语音消息]".
                        if (MediaUtils.MediaType.IMAGE.getValue() == media.getMEDIATYPE())
                        {
                            isImage = true;
                            break;
                        } else if (MediaUtils.MediaType.VOICE.getValue() == media.getMEDIATYPE())
                        {
                            isVOICE = true;
                        }
                    }
                    if (isImage)
                    {
                        reasonTv.setText("[图片]");
                    } else if (isVOICE)
                    {
                        reasonTv.setText("[语音消息]");
                    } else
                    {
                        // Attachments of other types show no reason text.
                        reasonTv.setText("");
                    }
                } else
                {
                    reasonTv.setText("");
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The no-data retry button reloads from page 0 as a refresh.
            case R.id.no_data_tv_text_btn:
                pageNO = 0;
                loadData(true);
                break;

            default:
                break;
        }
    }
}
