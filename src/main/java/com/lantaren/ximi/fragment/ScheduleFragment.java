/*
 * Shows the signed-in user's schedule as a pull-to-refresh list that pages through results from
 * the server. The refresh method decides between the sign-in prompt and the list; pulling down
 * restarts at page one from a fixed cutoff time, while pulling up asks for the next page after the
 * last loaded item's start time. Network callbacks do not touch views directly but post messages
 * to the handler, which builds or extends the adapter on the main thread. An expired session
 * triggers a session-update request and then a fresh first-page fetch; failure of that update or a
 * blacklist notice signs the user out.
 */
package com.lantaren.ximi.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.AcDetailActivity;
import com.lantaren.ximi.activity.LoginActivity;
import com.lantaren.ximi.activity.SearchSquareActivity;
import com.lantaren.ximi.adapter.ActivityAdapter;
import com.lantaren.ximi.base.BaseFragment;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.model.XiMiActivity;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseMySchedule;
import com.lantaren.ximi.response.ResponseUpdateSessionId;
import com.lantaren.ximi.util.OnRefreshComplete;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.ToastManage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 我的日程
 */
public class ScheduleFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, InterfaceDataTask.DataHandlerCallback, View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView search; // 搜索
    private TextView tishi;
    private RelativeLayout content; // 搜索栏
    private PullToRefreshListView listView;
    private MyApplication myApplication; // 应用全局变量
    private ActivityAdapter adapter; // 展示日程列表
    private LinearLayout no_data; // 无数据布局
    /**
     * Holds only the most recently received page, because onCompleted replaces it with each
     * response, so pull-up reads its last item as the cursor for the next page.
     */
    private List<XiMiActivity> list = new ArrayList<>(); // 活动列表


    private LinearLayout no_login; // 未登录布局
    private TextView login; // 点击登录按钮
    /**
     * Set once a page comes back with fewer than 10 items or empty; while true, pull-up shows a
     * toast and makes no request.
     */
    private boolean isNoData = false; // 默认是有数据的
    /**
     * Cutoff time sent with every first-page request, from both pull-down and the session-renewal
     * retry.
     */
    private String first_time = "1970-01-01 00:00:00"; // 获取日程截至时间
    private int first_page = 1; // 获取日程开始页
    /**
     * Counts pages appended so far, and pull-up requests now_page + 1; for example, after page 1
     * loads it stays 1, pull-up asks for page 2, and a successful append makes it 2.
     */
    private int now_page = 1; // 自增后的页码，默认就是第一页获取数据


    /**
     * 获取日程成功
     */
    private static final int GETACTIVITYSUCCESS = 0x00;
    /**
     * 获取日程失败
     */
    private static final int GET_ACTIVITY_FAIL = 0x01;
    /**
     * 更新sessionId
     */
    private static final int UPDATE_SESSION = 0x02;
    /**
     * 再次获取列表
     */
    private static final int GET_LIST= 0x03;


    public ScheduleFragment() {
        super(R.layout.fragment_schedule);
    }

    @Override
    public void findIds() {
        search= (ImageView) getView().findViewById(R.id.search);
        content=(RelativeLayout) getView().findViewById(R.id.search_rl);
        tishi= (TextView) getView().findViewById(R.id.tishi);
        //日程
        no_login= (LinearLayout) getView().findViewById(R.id.no_login);
        login= (TextView) getView().findViewById(R.id.login);
        no_data = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_no_data, null);
        listView= (PullToRefreshListView) getView().findViewById(R.id.listview);
        // BOTH enables the pull-down and the pull-up gestures, which route to the two
        // OnRefreshListener2 methods below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void initViews() {
        // refresh runs before the click listeners are set, so for a signed-in user the first-page
        // request is already in flight when the screen becomes interactive.
        listView.setOnRefreshListener(this);
        refresh();
        login.setOnClickListener(this);
        content.setOnClickListener(this);
        listView.setOnItemClickListener(this);

    }

    /**
     * 我的日程列表
     * @param start_time 截止时间
     * @param sessionid sessionId
     * @param page 页码
     */
    public void actionMySchedule(String start_time,String sessionid, int page) {
        // Parameter order in the vector is start time, session id, page; InterfaceDataAction reads
        // them by position, so keep this order.
        Vector<Object> vector = new Vector<>();
        vector.add(start_time);
        vector.add(sessionid);
        vector.add(page);
        InterfaceDataAction.actionMyScheduleList(getActivity(), this, vector);
    }

    /**
     * 更新session
     * @param sessionId sessionId
     * @param user_id 用户id
     * @param timestamp 时间戳
     */
    public void actionUpdateSessionId(String sessionId, String user_id, String timestamp) {
        // Order is session id, user id, timestamp, matching how the current user's fields are
        // passed from the UPDATE_SESSION case.
        Vector<Object> vector = new Vector<>();
        vector.add(sessionId);
        vector.add(user_id);
        vector.add(timestamp);
        InterfaceDataAction.actionUpdateSession(getActivity(), this, vector);
    }


    /**
     * Resetting adapter to null makes the next successful response create a new adapter instead of
     * appending to the old one.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // 下拉刷新，从第一页重新获取
        isNoData = false; // 下拉刷新后，原有的无数据判定要重新取值
        adapter = null; // 下拉刷新后，原有的数据清空，重新统计
        now_page = first_page; // 下拉刷新后，从第一页开始计算，以后逐次递增
        actionMySchedule(first_time, myApplication.getCurrentUser().getSessionid(), first_page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // 进行是否有数据的判定
        if (isNoData) {
            ToastManage.showToast("暂无更多数据");
            OnRefreshComplete.complete(listView);
            return;
        }
        // 等于null 有可能是“未登录，或者是刷新后还没有数据回来”
        if (adapter == null) {
            // 只有第一次才执行，第一次用first_page
            now_page= first_page;
            // A null adapter means nothing has loaded yet, or the only row is the empty
            // placeholder, so page one is requested again with the fixed cutoff rather than a
            // cursor from list.
            actionMySchedule(first_time,myApplication.getCurrentUser().getSessionid(), now_page);
            return;
        }
        // 以最后一条活动的开始时间加载下一页
        actionMySchedule(list.get(list.size() - 1).getStart_time(), myApplication.getCurrentUser().getSessionid(), now_page + 1);

    }



    /**
     * A failed session update cannot be retried, so the user is signed out; any other failure just
     * ends the refresh animation through the handler.
     */
    @Override
    public void onError(String msg, ResponseCommonBean response) {

        if (response instanceof ResponseUpdateSessionId) {

            MyApplication.getInstance().setIsLogin(false);
            // 更新用户为null
            MyApplication.getInstance().setUser(null);
            SPUtil.saveString("username",null);
            // 清空完后跳转登录页
            JumpToActivity(LoginActivity.class);
            // 需要将其它页面也进行销毁
            EventBus.getDefault().post(new FinishAllActivityModel());
        }else {
            // 刷新失败后，listView收尾
          ToastManage.showToast(msg);
            // Posted to the handler so the list view is stopped on the main thread, like every
            // other view change here.
            handler.sendEmptyMessage(GET_ACTIVITY_FAIL);
        }

    }

    /**
     * Results reach the views only through the handler, keeping the fragment's state changes on
     * the main thread.
     */
    @Override
    public void onCompleted(ResponseCommonBean response, RequestCommonBean requestCommonBean) {

        if (response instanceof ResponseMySchedule) {
            List<XiMiActivity> xiMiActivities = ((ResponseMySchedule) response).xiMiActivities;
            // Replacing list rather than appending means the pull-up cursor always comes from the
            // newest page.
            list=xiMiActivities;
            handler.sendMessage(handler.obtainMessage(GETACTIVITYSUCCESS,xiMiActivities ));
        }else if (response instanceof  ResponseUpdateSessionId) {
            // 更新token成功
            String timestamp = ((ResponseUpdateSessionId) response).timestamp;
            String sessionId = ((ResponseUpdateSessionId) response).sessionid;
            // 刷新当前用户的信息
            myApplication.getCurrentUser().setTimestamp(timestamp);
            myApplication.getCurrentUser().setSessionid(sessionId);
            // 将用户放入到内存中
            myApplication.setUser(myApplication.getCurrentUser());
            // Once the new session id and timestamp are stored, GET_LIST refetches page one with
            // them.
            handler.sendEmptyMessage(GET_LIST);
        }
    }

    /**
     * Called when the server reports the session as stale; the handler then sends the update
     * request with the current user's stored session id, user id and timestamp.
     */
    @Override
    public void onUpdateSession(ResponseCommonBean response) {
        handler.sendEmptyMessage(UPDATE_SESSION);
    }





    /**
     * Performs the same sign-out steps as a failed session update, after a toast announcing the
     * blacklist.
     */
    @Override
    public void onInit() {
        // 清空操作
        ToastManage.showToast("您已被列为黑名单！");
        MyApplication.getInstance().setIsLogin(false);
        // 更新用户为null
        MyApplication.getInstance().setUser(null);
        SPUtil.saveString("username",null);
        // 清空完后跳转登录页
        JumpToActivity(LoginActivity.class);
        // 需要将其它页面也进行销毁
        EventBus.getDefault().post(new FinishAllActivityModel());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                JumpToActivity(LoginActivity.class);
                break;
            case R.id.search_rl:
                // 跳转到搜索页面
                JumpToActivity(SearchSquareActivity.class);
                break;
        }
    }


    /**
     * The empty-state placeholder row has isActivity false, so tapping it does nothing; real rows
     * open the detail screen with their activity id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 如果点击的是活动的item，跳基础详情页面，如果点的是无数据的item，没有item点击
        XiMiActivity xiMiActivity = (XiMiActivity) parent.getItemAtPosition(position);
        if (xiMiActivity.isActivity()) {
            JumpToActivity(AcDetailActivity.class, String.valueOf(((XiMiActivity) parent.getItemAtPosition(position)).getActivity_id()));
        }
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        // The list is shown only when a current user exists, has a session id and the login flag
        // is set; otherwise adapter and now_page are reset so a later sign-in starts from page
        // one.
        myApplication = MyApplication.getInstance();
        // 未登录，也就是在游客状态下，显示未登录布局，点击登录键，跳转登录页
        if (myApplication.getCurrentUser() == null || myApplication.getCurrentUser().getSessionid() == null || !myApplication.isLogin()) {
            // 显示未登录布局
            no_login.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // 需要重新置空操作
            adapter = null;
            now_page = first_page;
        } else {
            // 隐藏未登录布局
            no_login.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // 和下拉刷新一样从第一页重新获取, 不接在已有的列表后面
            onPullDownToRefresh(listView);
        }
    }


    /**
     * Runs on the main thread and receives the results posted by the network callbacks.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 离开页面后才到的结果不再处理
            if (!isAdded()) return;
            // The isAdded check just above drops any result that arrives after the fragment is
            // detached, since the views and getContext would no longer be usable.
            switch (msg.what) {
                case GETACTIVITYSUCCESS:
                    // 刷新列表结束清空操作
                    listView.onRefreshComplete();
                    List<XiMiActivity> myActivitys = (List<XiMiActivity>) msg.obj;
                    // 暂无任何日程，显示无数据的item
                    if (myActivitys.size() == 0 && adapter == null) {
                        // An empty first page shows a single placeholder row; adapter is set back
                        // to null afterwards so the next pull-up treats the list as still empty
                        // and asks for page one.
                        now_page = first_page;
                        XiMiActivity xiMiActivity = new XiMiActivity();
                        xiMiActivity.setIsActivity(false);
                        myActivitys.add(xiMiActivity);
                        adapter = new ActivityAdapter(getContext(), myActivitys);
                        listView.setAdapter(adapter);
                        adapter = null;
                        break;
                    }
                    no_data.setVisibility(View.GONE);
                    if (myActivitys == null || myActivitys.size() == 0) {
                        isNoData = true;
                        ToastManage.showToast("暂无更多数据");
                        break;
                    }
                    // A short page means the server has nothing beyond it; for example, 7 items
                    // set isNoData and stop further pull-up requests.
                    if (myActivitys.size() < 10) {
                        // 当小于10，就表示无数据了，那么后边点击不会去请求网络就节省了开支
                        isNoData = true;
                    }
                    // 首次加载时创建适配器
                    if (adapter == null) {
                        // The first non-empty page creates the adapter, and now_page stays at
                        // first_page.
                        adapter = new ActivityAdapter(getActivity(), myActivitys);
                        listView.setAdapter(adapter);
                    } else {
                        // 只有上拉才会++
                        now_page++;
                        // Only pages appended to an existing adapter advance now_page, so the page
                        // counter tracks how many pages the list actually holds.
                        adapter.onDateChange(myActivitys);
                    }
                    break;
                // The refresh animation is ended only if it is running, because failures can also
                // arrive from requests that refresh started without a gesture.
                case GET_ACTIVITY_FAIL:
                    if (listView.isRefreshing()) {
                        // 停止listView
                        listView.onRefreshComplete();
                    }
                    break;
                // Sends the session-update request; its response arrives in onCompleted or
                // onError.
                case UPDATE_SESSION:
                    // 调用token再次请求
                    actionUpdateSessionId(myApplication.getCurrentUser().getSessionid(), String.valueOf(myApplication.getCurrentUser().getUser_id()), myApplication.getCurrentUser().getTimestamp());
                    break;
                // Repeats the pull-down reset, so the list is rebuilt from page one with the
                // renewed session.
                case GET_LIST:
                    // 重新刷新列表
                    isNoData = false; // 下拉刷新后，原有的无数据判定要重新取值
                    adapter = null; // 下拉刷新后，原有的数据清空，重新统计
                    now_page = first_page; // 下拉刷新后，从第一页开始计算，以后逐次递增
                    actionMySchedule(first_time, myApplication.getCurrentUser().getSessionid(), first_page);
                    break;
            }
        }
    };


}
