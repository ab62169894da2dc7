/*
 * Lists the users who joined an activity, with pull-down to reload from the start and pull-up to
 * fetch the next page. Each request sends the activity id and a create_time cursor through
 * InterfaceDataAction. Results come back to onCompleted or onError and are passed as messages to
 * the handler, which builds or updates the adapter and ends the refresh animation. create_time,
 * isNoData and adapter are the shared paging state: pull-down resets all three, a short page sets
 * isNoData, and a failure resets the cursor.
 */
package com.lantaren.ximi.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantaren.ximi.R;
import com.lantaren.ximi.adapter.UserListAdapter;
import com.lantaren.ximi.base.BaseActivity;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.model.UserModel;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseUserList;
import com.lantaren.ximi.util.DialogUtil;
import com.lantaren.ximi.util.OnRefreshComplete;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.ToastManage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class JoinUserActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, InterfaceDataTask.DataHandlerCallback, AdapterView.OnItemClickListener {
    private static final int GET_USER_LIST_SUCCESS = 0;
    private static final int GET_USER_LIST_FAIL = 1;
    private PullToRefreshListView user_list;
    private List<UserModel> list = new ArrayList<>();
    private boolean isNoData;
    private UserListAdapter adapter;
    /**
     * create_time is the paging cursor: the epoch value means from the beginning, and later it
     * holds the create_time of the last user in the previous page.
     */
    private String create_time = "1970-01-01 00:00:00", activity_id;

    public JoinUserActivity() {
        super(R.layout.activity_join_user);
    }

    @Override
    public void findIds() {
        user_list = (PullToRefreshListView) findViewById(R.id.user_list);
    }

    @Override
    public void initViews() {
        initTitle(R.string.title_activity_join_user);
        titlebar.getLeft().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_back, 0, 0, 0);
        activity_id = getIntent().getStringExtra("data");
        actionUserList(activity_id, create_time);
        user_list.setMode(PullToRefreshBase.Mode.BOTH);
        user_list.setOnRefreshListener(this);
        user_list.setOnItemClickListener(this);
    }

    public void actionUserList(String activity_id, String create_time) {
        // The vector carries the activity id first and the cursor second.
        Vector<Object> vector = new Vector<>();
        vector.add(activity_id);
        vector.add(create_time);
        InterfaceDataAction.actionJoinUserList(this, this, vector);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isNoData = false;
        // Clearing adapter makes the next non-empty response build a fresh adapter instead of
        // passing the page to onDateChange.
        adapter = null;
        create_time = "1970-01-01 00:00:00";
        actionUserList(activity_id, create_time);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // When the end is known, no request is made, so the refresh indicator is closed here by
        // hand because no response will arrive to close it.
        if (isNoData) {
            ToastManage.showToast("暂无更多数据");
            OnRefreshComplete.complete(user_list);
        } else {
            if (list.size() > 0 && list != null) {
                // list holds only the most recent page, because onCompleted replaces it, so the
                // cursor moves to that page's last user; e.g. if the last entry was created at
                // 12:00, the next request asks with 12:00.
                create_time = list.get(list.size() - 1).getCreate_time();
            }
            actionUserList(activity_id, create_time);
        }
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_USER_LIST_SUCCESS:
                    user_list.onRefreshComplete();
                    List<UserModel> _userModels = (List<UserModel>) msg.obj;
                    // An empty result while no adapter exists shows nothing and leaves isNoData
                    // unchanged.
                    if ((_userModels == null || _userModels.size() == 0) && adapter == null) {
                        // first load returned nothing: leave the list empty
                    } else if (_userModels != null && _userModels.size() != 0) {
                        // A page shorter than 10 marks the end; e.g. a page of 4 users is shown
                        // and the next pull-up makes no request, while a full page of 10 keeps
                        // paging open.
                        if (_userModels.size() < 10)
                            isNoData = true;
                        if (adapter == null) {
                            adapter = new UserListAdapter(JoinUserActivity.this, _userModels);
                            user_list.setAdapter(adapter);
                        } else {
                            adapter.onDateChange(_userModels);
                        }
                    } else {
                        // An empty result once an adapter exists also marks the end of the data.
                        isNoData = true;
                        ToastManage.showToast("暂无更多数据");
                    }
                    break;
                case GET_USER_LIST_FAIL:
                    // After a failure the list and cursor return to their start values, so the
                    // next pull-up asks from the beginning again.
                    list.clear();
                    create_time = "1970-01-01 00:00:00";
                    user_list.onRefreshComplete();
                    break;
            }
        }
    };

    @Override
    public void onError(String msg, ResponseCommonBean response) {
        ToastManage.showToast(msg);
        // The failure goes through the handler like the success path so both end the refresh in
        // handleMessage.
        handler.sendEmptyMessage(GET_USER_LIST_FAIL);
    }

    @Override
    public void onCompleted(ResponseCommonBean response, RequestCommonBean requestCommonBean) {
        if (response instanceof ResponseUserList) {
            List<UserModel> userModels = ((ResponseUserList) response).userModels;
            // Replaces rather than appends, so list always mirrors only the last page received.
            list = userModels;
            handler.sendMessage(handler.obtainMessage(GET_USER_LIST_SUCCESS, userModels));
        }
    }

    @Override
    public void onUpdateSession(ResponseCommonBean response) {

    }

    @Override
    public void onInit() {
        // Logs the user out: clears the login flag, the user and the saved username, opens
        // LoginActivity, then posts FinishAllActivityModel on EventBus so subscribed activities
        // can close.
        ToastManage.showToast("您已被列为黑名单！");
        MyApplication.getInstance().setIsLogin(false);
        MyApplication.getInstance().setUser(null);
        SPUtil.saveString("username", null);
        JumpToActivity(LoginActivity.class);
        EventBus.getDefault().post(new FinishAllActivityModel());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opening a profile needs a logged-in user with a session id; otherwise a login dialog is
        // shown.
        if (myApplication.isLogin() && myApplication.getCurrentUser().getSessionid() != null) {
            // Tapping one's own entry opens OtherUserInfoActivity with the current user model; any
            // other entry opens OtherUserMainActivity with that user's id.
            if (((UserModel) parent.getItemAtPosition(position)).getUser_id() == myApplication.getCurrentUser().getUser_id()) {
                JumpToActivity(OtherUserInfoActivity.class, myApplication.getCurrentUser());
            } else {
                JumpToActivity(OtherUserMainActivity.class, ((UserModel) parent.getItemAtPosition(position)).getUser_id());
            }
        } else {
            DialogUtil.getLoginDialog(this);
        }
    }
}
