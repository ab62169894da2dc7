/*
 * Shows a paged, pull-to-refresh list of activities of the type passed to newInstance. Each load
 * calls InterfaceDataAction.actionActivityList with the type and a cursor id. onCompleted stores
 * the reply page in list and posts it to handler, which builds the adapter or feeds the existing
 * one. Pull-down resets adapter, cursor and end flag and reloads from 0; pull-up sends the
 * activity_id of the last item of the latest page.
 */
package com.lantaren.ximi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.AcDetailActivity;
import com.lantaren.ximi.activity.LoginActivity;
import com.lantaren.ximi.adapter.ActivityAdapter;
import com.lantaren.ximi.base.BaseFragment;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.model.XiMiActivity;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseActivitySquare;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.util.OnRefreshComplete;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.ToastManage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A simple {@link Fragment} subclass.
 */
public class ActivityHistoryFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, InterfaceDataTask.DataHandlerCallback, AdapterView.OnItemClickListener{
    private static final String ARG_PARAM1 = "param1";

    private PullToRefreshListView activity_history_list;
    /**
     * Holds only the latest page from onCompleted, not everything shown; pull-up reads its last
     * element as the cursor.
     */
    private List<XiMiActivity> list =  new ArrayList<XiMiActivity>();
    /**
     * Null means the next successful page builds a new adapter rather than feeding this one.
     */
    private ActivityAdapter adapter;
    /**
     * Set by an empty page or one of fewer than 10 items; while true, pull-up sends no request.
     */
    private boolean isNoData = false;

    //类型
    private String type;
    /**
     * Cursor sent with each request: 0 for the first page, otherwise the last item's id from the
     * previous page.
     */
    private int activity_id = 0;

    private static final int GET_ACTIVITY_SUCCESS = 0;
    private static final int GET_ACTIVITY_FAIL = 1;
    /**
     * Created without a Looper, so it runs on the thread that builds the fragment; onCompleted and
     * onError post here instead of touching views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 离开页面后才到的结果不再处理
            if (!isAdded()) return;
            switch (msg.what){
                case GET_ACTIVITY_SUCCESS:
                    activity_history_list.onRefreshComplete();
                    List<XiMiActivity> xiMiActivities = (List<XiMiActivity>) msg.obj;
                    // Empty first page: one item flagged as not an activity is shown as a
                    // placeholder, and adapter goes back to null so the next non-empty page gets a
                    // fresh adapter.
                    if (xiMiActivities.size() == 0 && adapter == null){
                        activity_id = 0;
                        XiMiActivity xiMiActivity = new XiMiActivity();
                        xiMiActivity.setIsActivity(false);
                        xiMiActivities.add(xiMiActivity);
                        adapter = new ActivityAdapter(getContext(), xiMiActivities);
                        activity_history_list.setAdapter(adapter);
                        adapter = null;
                    }else if(xiMiActivities == null || xiMiActivities.size() == 0){
                        isNoData = true;
                        ToastManage.showToast("暂无更多数据");
                    }else {
                        // For example, a page of 7 items sets isNoData, so the next pull-up just
                        // shows the toast and ends the refresh.
                        if (xiMiActivities.size() < 10){
                            isNoData = true;
                        }
                        if (adapter == null) {
                            adapter = new ActivityAdapter(getActivity(), xiMiActivities);
                            activity_history_list.setAdapter(adapter);
                        } else {
                            adapter.onDateChange(xiMiActivities);
                        }
                    }
                    break;
                // A failure only ends the refresh; the paging fields stay as they were, so the
                // same pull can be retried.
                case GET_ACTIVITY_FAIL:
                    activity_history_list.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment ActivityHistoryFragment.
     */
    public static ActivityHistoryFragment newInstance(String param1) {
        ActivityHistoryFragment fragment = new ActivityHistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }
    public ActivityHistoryFragment() {
        // Required empty public constructor
        super(R.layout.fragment_activity_history);
    }

    @Override
    public void findIds() {
        // type is read here and sent by every request, so requests need it set first.
        activity_history_list = (PullToRefreshListView) getView().findViewById(R.id.activity_history_list);
        type= getArguments().getString(ARG_PARAM1);
    }

    @Override
    public void initViews() {
        // Loads only while no adapter exists, so a rebuilt view with an adapter still held does
        // not reload.
        if (adapter == null) {
            // 请求数据...
            actionActivitySquare(String.valueOf(activity_id));
        }
        activity_history_list.setMode(PullToRefreshBase.Mode.BOTH);
        activity_history_list.setOnRefreshListener(this);
        activity_history_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Placeholder rows have isActivity false and open nothing.
        if (((XiMiActivity)parent.getItemAtPosition(position)).isActivity()){
            JumpToActivity(AcDetailActivity.class,String.valueOf(((XiMiActivity)parent.getItemAtPosition(position)).getActivity_id()));
        }
    }

    /**
     * 获取活动
     * */
    public void actionActivitySquare(final String activity_id){
        Vector<Object> param = new Vector<>();
        param.add(type);
        param.add(activity_id);
        InterfaceDataAction.actionActivityList(getActivity(),this,param);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // With adapter null and cursor 0, the reply is handled as a first page.
        isNoData = false;
        adapter = null;
        activity_id = 0;
        actionActivitySquare(String.valueOf(activity_id));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (isNoData){
            ToastManage.showToast("暂无更多数据");
            OnRefreshComplete.complete(activity_history_list);
        }else {
            if (adapter != null) {
                // For example, if the last page ended with activity_id 57, the request sends "57";
                // with adapter null the cursor is left as it is.
                activity_id = list.get(list.size() - 1).getActivity_id();
            }
            actionActivitySquare(String.valueOf(activity_id));
        }
    }

    @Override
    public void onError(String errorDesc, ResponseCommonBean responseCommonBean) {
        ToastManage.showToast(errorDesc);
        handler.sendEmptyMessage(GET_ACTIVITY_FAIL);
    }

    @Override
    public void onCompleted(ResponseCommonBean responseCommonBean, RequestCommonBean requestCommonBean) {
        ResponseActivitySquare responseActivitySquare = (ResponseActivitySquare) responseCommonBean;
        // Replacing list with the new page is what gives the next pull-up its cursor.
        list = responseActivitySquare.xiMiActivities;
        handler.sendMessage(handler.obtainMessage(GET_ACTIVITY_SUCCESS,list));
    }

    @Override
    public void onUpdateSession(ResponseCommonBean responseCommonBean) {

    }

    @Override
    public void onInit() {
        // Signs the user out: clears the login flag, user and saved username, opens LoginActivity,
        // then posts FinishAllActivityModel on the EventBus.
        ToastManage.showToast("您已被列为黑名单！");
        MyApplication.getInstance().setIsLogin(false);
        MyApplication.getInstance().setUser(null);
        SPUtil.saveString("username",null);
        JumpToActivity(LoginActivity.class);
        EventBus.getDefault().post(new FinishAllActivityModel());
    }
}
