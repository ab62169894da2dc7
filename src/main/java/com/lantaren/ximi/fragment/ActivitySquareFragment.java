/*
 * Loads activities of the type passed to newInstance into a pull-to-refresh list, one page at a
 * time. actionActivitySquare sends the type and a cursor id through
 * InterfaceDataAction.actionActivityList. onCompleted keeps the page in list and hands it to
 * handler, which builds or updates the adapter. Pull-down and refresh both restart from cursor 0,
 * and pull-up continues from the activity_id of the last item received.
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
public class ActivitySquareFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, InterfaceDataTask.DataHandlerCallback, AdapterView.OnItemClickListener{
    private static final String ARG_PARAM1 = "param1";

    private PullToRefreshListView activity_square_list;
    /**
     * Holds just the latest page from onCompleted; pull-up takes its last element as the cursor.
     */
    private List<XiMiActivity> list =  new ArrayList<XiMiActivity>();
    /**
     * Null tells the next non-empty page to build a new adapter instead of calling onDateChange.
     */
    private ActivityAdapter adapter;
    /**
     * Becomes true after an empty page or one with fewer than 10 items; pull-up then skips the
     * request.
     */
    private boolean isNoData = false;

    //类型
    private String type;
    /**
     * Cursor sent with each request; 0 requests the first page.
     */
    private int activity_id = 0;

    private static final int GET_ACTIVITY_SUCCESS = 0;
    private static final int GET_ACTIVITY_FAIL = 1;
    /**
     * No Looper is passed, so it runs on the thread that constructs the fragment; onCompleted and
     * onError post here rather than touching views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 离开页面后才到的结果不再处理
            if (!isAdded()) return;
            switch (msg.what){
                case GET_ACTIVITY_SUCCESS:
                    activity_square_list.onRefreshComplete();
                    List<XiMiActivity> xiMiActivities = (List<XiMiActivity>) msg.obj;
                    // Nothing returned for a first page: a single non-activity item is shown as a
                    // placeholder, and adapter returns to null so the next non-empty page starts a
                    // fresh adapter.
                    if (xiMiActivities.size() == 0 && adapter == null){
                        activity_id = 0;
                        XiMiActivity xiMiActivity = new XiMiActivity();
                        xiMiActivity.setIsActivity(false);
                        xiMiActivities.add(xiMiActivity);
                        adapter = new ActivityAdapter(getContext(), xiMiActivities);
                        activity_square_list.setAdapter(adapter);
                        adapter = null;
                    }else if(xiMiActivities == null || xiMiActivities.size() == 0){
                        isNoData = true;
                        ToastManage.showToast("暂无更多数据");
                    }else {
                        // For example, a page of 9 items sets isNoData, so the next pull-up ends
                        // with a toast and no request.
                        if (xiMiActivities.size() < 10){
                            isNoData = true;
                        }
                        if (adapter == null) {
                            adapter = new ActivityAdapter(getContext(), xiMiActivities);
                            activity_square_list.setAdapter(adapter);
                        } else {
                            adapter.onDateChange(xiMiActivities);
                        }
                    }
                    break;
                // Only the refresh indicator stops; the paging state is left alone so a repeat
                // pull retries.
                case GET_ACTIVITY_FAIL:
                    activity_square_list.onRefreshComplete();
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
     * @return A new instance of fragment ActivitySquareFragment.
     */
    public static ActivitySquareFragment newInstance(String param1) {
        ActivitySquareFragment fragment = new ActivitySquareFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }
    public ActivitySquareFragment() {
        // Required empty public constructor
        super(R.layout.fragment_activity_square);
    }

    @Override
    public void findIds() {
        // type is read here and every request sends it, so it must be set before any load.
        activity_square_list = (PullToRefreshListView) getView().findViewById(R.id.activity_square_list);
        type= getArguments().getString(ARG_PARAM1);

    }

    @Override
    public void initViews() {
        // Loads only when no adapter is held, so a recreated view keeps what it shows.
        if (adapter == null) {
            // 请求数据...
            actionActivitySquare(type, String.valueOf(activity_id));
        }
        activity_square_list.setMode(PullToRefreshBase.Mode.BOTH);
        activity_square_list.setOnRefreshListener(this);
        activity_square_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The placeholder has isActivity false, so tapping it opens nothing.
        if (((XiMiActivity)parent.getItemAtPosition(position)).isActivity()){
            JumpToActivity(AcDetailActivity.class,String.valueOf(((XiMiActivity)parent.getItemAtPosition(position)).getActivity_id()));
        }
    }

    /**
     * 获取活动
     * */
    public void actionActivitySquare(String type,String activity_id){
        // Parameters go in order: type, then the cursor as a string.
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
        actionActivitySquare(type,String.valueOf(activity_id));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (isNoData){
            ToastManage.showToast("暂无更多数据");
            OnRefreshComplete.complete(activity_square_list);
        }else {
            if (adapter != null) {
                // For example, a last item with activity_id 35 makes the request send "35";
                // without an adapter the cursor keeps its value.
                activity_id = list.get(list.size() - 1).getActivity_id();
            }
            actionActivitySquare(type,String.valueOf(activity_id));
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
        // Keeping the new page here supplies the cursor for the next pull-up.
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

    /**
     * Public entry that repeats the pull-down reset and reloads the first page without a gesture.
     */
    public void refresh() {
        isNoData = false;
        adapter = null;
        activity_id = 0;
        actionActivitySquare(type,String.valueOf(activity_id));
    }
}
