/*
 * Shows the current user's activities in a pull-to-refresh list that loads from the server one
 * page at a time. Each request goes through InterfaceDataAction with this fragment as the
 * callback. The server's answers come back in onCompleted, onError, onUpdateSession or onInit.
 * Those methods only post codes to handler, and handler does the list and adapter work on its own
 * looper. Paging starts with cursor 0 and then passes the id of the last item received. When the
 * server asks for a session renewal, the fragment renews it and reloads from the first page; if
 * the renewal fails, the user is logged out.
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
import com.lantaren.ximi.adapter.MyActivityAdapter;
import com.lantaren.ximi.base.BaseFragment;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.model.XiMiActivity;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseMyActivity;
import com.lantaren.ximi.response.ResponseUpdateSessionId;
import com.lantaren.ximi.util.OnRefreshComplete;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.ToastManage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 我开始的活动
 */
public class MyStartActivityFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, InterfaceDataTask.DataHandlerCallback, AdapterView.OnItemClickListener {
    private static final int GET_ACTIVITY_SUCCESS = 0;
    private static final int GET_ACTIVITY_FAIL = 1;
    private static final int UPDATE_SESSION = 3;
    private static final int GET_LIST = 4;
    private PullToRefreshListView activity_history_list;
    private MyActivityAdapter adapter;
    private static final String ARG_PARAM1 = "param1";

    private String type;
    /**
     * Holds only the most recent page from onCompleted, not everything on screen; its last item's
     * id is the cursor for the next pull-up.
     */
    private List<XiMiActivity> list = new ArrayList<>();
    /**
     * Set once a page comes back empty or with fewer than 10 items; pull-down and GET_LIST clear
     * it.
     */
    private boolean isNoData = false;
    private MyApplication myApplication = MyApplication.getInstance();
    /**
     * Never changes, so every first-page request sends cursor 0.
     */
    private int activity_id = 0;

    public MyStartActivityFragment() {
        super(R.layout.fragment_activity_history);
    }

    /**
     * The type goes into the arguments Bundle, which Android keeps when it recreates the fragment,
     * so findIds can read it back.
     */
    public static MyStartActivityFragment newInstance(String type) {
        MyStartActivityFragment fragment = new MyStartActivityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void findIds() {
        activity_history_list = (PullToRefreshListView) getView().findViewById(R.id.activity_history_list);
        type = getArguments().getString(ARG_PARAM1);
    }

    @Override
    public void initViews() {
        // A null adapter means no real page is shown yet, so the first page is requested; if the
        // view is rebuilt while an adapter is kept, nothing is fetched again.
        if (adapter == null) {
            actionMyActivity(activity_id, myApplication.getCurrentUser().getSessionid());
        }
        activity_history_list.setMode(PullToRefreshBase.Mode.BOTH);
        activity_history_list.setOnRefreshListener(this);
        activity_history_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The placeholder row built for an empty result has isActivity false, so tapping it does
        // nothing.
        if (((XiMiActivity) parent.getItemAtPosition(position)).isActivity()) {
            JumpToActivity(AcDetailActivity.class, String.valueOf(((XiMiActivity) parent.getItemAtPosition(position)).getActivity_id()));
        }
    }

    /**
     * Sends the cursor id, the session id and a fixed 0 as positional parameters; the answer
     * arrives in onCompleted or onError on this fragment.
     */
    public void actionMyActivity(int activity_id, String sessionid) {
        Vector<Object> vector = new Vector<>();
        vector.add(activity_id);
        vector.add(sessionid);   //sessionid
        vector.add(0);
        InterfaceDataAction.actionMyActivities(getActivity(), this, vector);

    }

    /**
     * Renews the session with the old session id, user id and timestamp; success lands in
     * onCompleted and failure in onError as a ResponseUpdateSessionId.
     */
    public void actionUpdateSessionId(String sessionId, String uid, String time) {
        Vector<Object> vector = new Vector<>();
        vector.add(sessionId);
        vector.add(uid);
        vector.add(time);
        InterfaceDataAction.actionUpdateSession(getActivity(), this, vector);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isNoData = false;
        // Dropping the adapter makes the next success build a new adapter, so the list is replaced
        // instead of extended.
        adapter = null;
        actionMyActivity(activity_id, myApplication.getCurrentUser().getSessionid());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (isNoData) {
            ToastManage.showToast("暂无更多数据");
            OnRefreshComplete.complete(activity_history_list);
            return;
        }
        if (adapter == null) {
            actionMyActivity(activity_id, myApplication.getCurrentUser().getSessionid());
        } else {
            // For example, if the last item received has activity id 57, the request sends 57
            // instead of 0.
            actionMyActivity(list.get(list.size() - 1).getActivity_id(), myApplication.getCurrentUser().getSessionid());
        }
    }

    @Override
    public void onError(String msg, ResponseCommonBean response) {
        // A failed session renewal ends the login: it clears the user and saved username, opens
        // LoginActivity and posts FinishAllActivityModel on EventBus for its subscribers.
        if (response instanceof ResponseUpdateSessionId) {
            MyApplication.getInstance().setIsLogin(false);
            MyApplication.getInstance().setUser(null);
            SPUtil.saveString("username", null);
            JumpToActivity(LoginActivity.class);
            EventBus.getDefault().post(new FinishAllActivityModel());
        } else {
            ToastManage.showToast(msg);
            handler.sendEmptyMessage(GET_ACTIVITY_FAIL);
        }
    }


    @Override
    public void onCompleted(ResponseCommonBean response, RequestCommonBean requestCommonBean) {
        if (response instanceof ResponseMyActivity) {
            List<XiMiActivity> xiMiActivities = ((ResponseMyActivity) response).xiMiActivities;
            // Replaces the cursor source with this page before the UI has handled it, so the next
            // pull-up continues from this page's last item.
            list = xiMiActivities;
            handler.sendMessage(handler.obtainMessage(GET_ACTIVITY_SUCCESS, xiMiActivities));
        } else if (response instanceof ResponseUpdateSessionId) {
            String timestamp = ((ResponseUpdateSessionId) response).timestamp;
            String sessionId = ((ResponseUpdateSessionId) response).sessionid;
            myApplication.getCurrentUser().setTimestamp(timestamp);
            myApplication.getCurrentUser().setSessionid(sessionId);
            // Stores the user again with the new session id and timestamp; GET_LIST then repeats
            // the first-page request using that session.
            myApplication.setUser(myApplication.getCurrentUser());
            handler.sendEmptyMessage(GET_LIST);
        }
    }

    /**
     * The server asked for a session renewal, so the renewal request is started from handler.
     */
    @Override
    public void onUpdateSession(ResponseCommonBean response) {
        handler.sendEmptyMessage(UPDATE_SESSION);
    }

    /**
     * The blacklisted state gets the same logout as a failed renewal, plus a toast.
     */
    @Override
    public void onInit() {
        ToastManage.showToast("您已被列为黑名单！");
        MyApplication.getInstance().setIsLogin(false);
        MyApplication.getInstance().setUser(null);
        SPUtil.saveString("username", null);
        JumpToActivity(LoginActivity.class);
        EventBus.getDefault().post(new FinishAllActivityModel());
    }

    /**
     * Handler() binds to the looper of the thread that builds the fragment, and every UI update
     * from the callbacks runs here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 离开页面后才到的结果不再处理
            if (!isAdded()) return;
            switch (msg.what) {
                case GET_ACTIVITY_SUCCESS:
                    activity_history_list.onRefreshComplete();
                    List<XiMiActivity> _xiMiActivities = (List<XiMiActivity>) msg.obj;
                    // An empty first page gets one placeholder row so the list is not blank.
                    // Setting the adapter back to null afterwards means the next load is still
                    // handled as a first page.
                    if (_xiMiActivities.size() == 0 && adapter == null) {//无数据的情况
                        XiMiActivity xiMiActivity = new XiMiActivity();
                        xiMiActivity.setIsActivity(false);
                        _xiMiActivities.add(xiMiActivity);
                        adapter = new MyActivityAdapter(getContext(), _xiMiActivities);
                        activity_history_list.setAdapter(adapter);
                        adapter = null;
                    } else {
                        // An empty later page only marks the end; the items already shown stay.
                        if (_xiMiActivities == null || _xiMiActivities.size() == 0) {
                            isNoData = true;
                            ToastManage.showToast("暂无更多数据");
                            break;
                        }
                        // A short page is still shown but ends paging; for example, 7 items are
                        // added and isNoData becomes true.
                        if (_xiMiActivities.size() < 10) {
                            isNoData = true;
                        }
                        if (adapter == null) {
                            adapter = new MyActivityAdapter(getActivity(), _xiMiActivities);
                            activity_history_list.setAdapter(adapter);
                        } else {
                            // Later pages go to the existing adapter through onDateChange.
                            adapter.onDateChange(_xiMiActivities);
                        }
                    }
                    break;
                case GET_ACTIVITY_FAIL:
                    // The spinner is stopped only if one is running, since a failed first load
                    // from initViews did not start one.
                    if (activity_history_list.isRefreshing()) {
                        activity_history_list.onRefreshComplete();
                    }
                    break;
                case UPDATE_SESSION:
                    actionUpdateSessionId(myApplication.getCurrentUser().getSessionid(), String.valueOf(myApplication.getCurrentUser().getUser_id()), myApplication.getCurrentUser().getTimestamp());
                    break;
                case GET_LIST:
                    // Reset as on pull-down, so the reload after renewal starts again from cursor
                    // 0.
                    isNoData = false;
                    adapter = null;
                    actionMyActivity(activity_id, myApplication.getCurrentUser().getSessionid());
                    break;
            }
        }
    };
}
