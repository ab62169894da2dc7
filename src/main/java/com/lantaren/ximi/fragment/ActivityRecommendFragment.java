/*
 * Lists recommended activities of the type given to newInstance, page by page, in a
 * pull-to-refresh list. A request carries the type and a cursor id to
 * InterfaceDataAction.actionActivityList. The reply lands in onCompleted, is kept in list and is
 * posted to handler, which creates or updates the adapter. Pull-down clears the paging state and
 * starts from 0; pull-up continues from the last item's activity_id.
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
public class ActivityRecommendFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, InterfaceDataTask.DataHandlerCallback, AdapterView.OnItemClickListener{
    private static final String ARG_PARAM1 = "param1";

    private String type;
    private PullToRefreshListView activity_recommend_list;
    /**
     * Only the most recent page from onCompleted; its last element supplies the pull-up cursor.
     */
    private List<XiMiActivity> list =  new ArrayList<>();
    /**
     * While null, the next non-empty page creates a new adapter instead of going to onDateChange.
     */
    private ActivityAdapter adapter;
    /**
     * Turns true after an empty page or one shorter than 10; pull-up then only shows a toast.
     */
    private boolean isNoData = false;

    /**
     * Cursor sent with each request; 0 asks for the first page.
     */
    private int activity_id = 0;

    private static final int GET_ACTIVITY_SUCCESS = 0;
    private static final int GET_ACTIVITY_FAIL = 1;
    /**
     * Bound to the thread that constructs the fragment, since no Looper is passed; network
     * callbacks post here so view work happens in handleMessage.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 离开页面后才到的结果不再处理
            if (!isAdded()) return;
            switch (msg.what){
                case GET_ACTIVITY_SUCCESS:
                    activity_recommend_list.onRefreshComplete();
                    List<XiMiActivity> xiMiActivities = (List<XiMiActivity>) msg.obj;
                    // No items and no adapter: a single non-activity item is shown as a
                    // placeholder, then adapter is reset to null so a later non-empty page builds
                    // a fresh one.
                    if (xiMiActivities.size() == 0 && adapter == null){
                        activity_id = 0;
                        XiMiActivity xiMiActivity = new XiMiActivity();
                        xiMiActivity.setIsActivity(false);
                        xiMiActivities.add(xiMiActivity);
                        adapter = new ActivityAdapter(getContext(), xiMiActivities);
                        activity_recommend_list.setAdapter(adapter);
                        adapter = null;
                    }else if(xiMiActivities == null || xiMiActivities.size() == 0){
                        isNoData = true;
                        ToastManage.showToast("暂无更多数据");
                    }else {
                        // For example, 4 items mark the end, so the next pull-up makes no request.
                        if (xiMiActivities.size() < 10){
                            isNoData = true;
                        }
                        if (adapter == null) {
                            adapter = new ActivityAdapter(getActivity(), xiMiActivities);
                            activity_recommend_list.setAdapter(adapter);
                        } else {
                            adapter.onDateChange(xiMiActivities);
                        }
                    }
                    break;
                // Only the refresh indicator is stopped; cursor and end flag are untouched, so
                // pulling again retries.
                case GET_ACTIVITY_FAIL:
                    activity_recommend_list.onRefreshComplete();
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
     * @return A new instance of fragment ActivityRecommendFragment.
     */
    public static ActivityRecommendFragment newInstance(String param1) {
        ActivityRecommendFragment fragment = new ActivityRecommendFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }
    public ActivityRecommendFragment() {
        // Required empty public constructor
        super(R.layout.fragment_activity_recommend);
    }

    @Override
    public void findIds() {
        // Every request sends type, so it must be read here before any load.
        activity_recommend_list = (PullToRefreshListView) getView().findViewById(R.id.activity_recommend_list);
        type= getArguments().getString(ARG_PARAM1);
    }

    @Override
    public void initViews() {
        // Skips the load when an adapter is already held, so a recreated view keeps its data.
        if (adapter == null) {
            // 请求数据...
            actionActivitySquare(String.valueOf(activity_id));
        }
        activity_recommend_list.setMode(PullToRefreshBase.Mode.BOTH);
        activity_recommend_list.setOnRefreshListener(this);
        activity_recommend_list.setOnItemClickListener(this);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The placeholder row has isActivity false, so tapping it does nothing.
        if (((XiMiActivity)parent.getItemAtPosition(position)).isActivity()){
            JumpToActivity(AcDetailActivity.class,String.valueOf(((XiMiActivity)parent.getItemAtPosition(position)).getActivity_id()));
        }
    }
    /**
     * 获取推荐活动
     * */
    public void actionActivitySquare(final String activity_id){
        Vector<Object> param = new Vector<>();
        param.add(type);
        param.add(activity_id);
        InterfaceDataAction.actionActivityList(getActivity(),this,param);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting these three makes the next reply count as a first page.
        isNoData = false;
        adapter = null;
        activity_id = 0;
        actionActivitySquare(String.valueOf(activity_id));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (isNoData){
            ToastManage.showToast("暂无更多数据");
            OnRefreshComplete.complete(activity_recommend_list);
        }else {
            if (adapter != null) {
                // For example, a last item with activity_id 120 makes the request send "120";
                // without an adapter the cursor keeps its value.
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
        // Storing the page here is what the next pull-up reads its cursor from.
        list = responseActivitySquare.xiMiActivities;
        handler.sendMessage(handler.obtainMessage(GET_ACTIVITY_SUCCESS,list));
    }

    @Override
    public void onUpdateSession(ResponseCommonBean responseCommonBean) {

    }

    @Override
    public void onInit() {
        // Signs the user out: clears login flag, user and saved username, opens LoginActivity and
        // posts FinishAllActivityModel on the EventBus.
        ToastManage.showToast("您已被列为黑名单！");
        MyApplication.getInstance().setIsLogin(false);
        MyApplication.getInstance().setUser(null);
        SPUtil.saveString("username",null);
        JumpToActivity(LoginActivity.class);
        EventBus.getDefault().post(new FinishAllActivityModel());
    }
}
