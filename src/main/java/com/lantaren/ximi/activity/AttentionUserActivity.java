/*
 * Shows a pull-to-refresh list of users linked by following to one user: either the users that
 * user follows, or the users who follow that user, chosen by the intent's type extra. Pages are
 * fetched through InterfaceDataAction with a create_time cursor. Its callbacks are turned into
 * handler messages, so the list view and adapter are updated inside handleMessage. When the server
 * asks for a session renewal, onUpdateSession stores the response that needed it, the handler
 * requests a new session id, and on success the same list request is repeated. A failed renewal or
 * a blacklist callback logs the user out and opens the login screen.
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
import com.lantaren.ximi.base.Constant;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.model.UserModel;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseAttentionByList;
import com.lantaren.ximi.response.ResponseAttentionToList;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseUpdateSessionId;
import com.lantaren.ximi.util.DialogUtil;
import com.lantaren.ximi.util.OnRefreshComplete;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.ToastManage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * User关注列表页
 * 
 */
public class AttentionUserActivity extends BaseActivity implements Constant,
        PullToRefreshBase.OnRefreshListener2, InterfaceDataTask.DataHandlerCallback, AdapterView.OnItemClickListener
{

    private PullToRefreshListView user_list;
    private UserListAdapter adapter;
    /**
     * Holds only the most recent page received in onCompleted, not every loaded row; the last
     * item's create_time is the cursor for the next pull-up.
     */
    private List<UserModel> list = new ArrayList<UserModel>();
    /**
     * Paging cursor; the epoch value asks for the first page, and pull-down resets it to this
     * value.
     */
    private String create_time = "1970-01-01 00:00:00";
    /**
     * Set once a page comes back empty or shorter than 10 rows; pull-up then only shows a toast
     * instead of requesting, until pull-down clears it.
     */
    private boolean isNoData;
    /**
     * type 0 loads the users that user_id follows, type 1 the users following user_id.
     */
    private int type,user_id;
    /**
     * Message codes for handler: 0 and 1 finish a list load, 2 starts a session renewal, 3 and 4
     * repeat the to or by request after renewal.
     */
    private static final int GET_LIST_ATTENTION_TO=3,UPDATE_SESSION=2,GET_USER_LIST_FAIL=1,GET_USER_LIST_SUCCESS=0,GET_LIST_ATTENTION_BY=4;
    public AttentionUserActivity()
    {
        super(R.layout.activity_join_user);
    }

    @Override
    public void findIds()
    {
        user_list = (PullToRefreshListView) findViewById(R.id.user_list);
    }

    @Override
    public void initViews()
    {
        initTitle(R.string.title_activity_join_user);
        titlebar.getLeft().setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.btn_back, 0, 0, 0);
        // Intent types 1 and 3 (another user's or one's own follows) map to type 0, and 2 and 4
        // (followers) map to type 1; any other value keeps the resource title and type 0.
        switch (getIntent().getIntExtra("type", 0))
        {
            case 1:
                titlebar.setTitle("他关注的");
                this.type=0;
                break;
            case 2:
                titlebar.setTitle("关注他的");
                this.type=1;
                break;
            case 3:
                titlebar.setTitle("我关注的");
                this.type=0;
                break;
            case 4:
                titlebar.setTitle("关注我的");
                this.type=1;
                break;
            default:
                break;
        }
        // The user id arrives as a Serializable Integer under the data extra and is unboxed here.
        this.user_id=(Integer) getIntent().getSerializableExtra("data");
        user_list.setMode(PullToRefreshBase.Mode.BOTH);
        user_list.setOnRefreshListener(this);
        user_list.setOnItemClickListener(this);
        // 初始化
        if (adapter == null)
        {
            // The adapter is still null on first creation, so the first page is requested from the
            // epoch cursor.
            actionToOrBy(create_time);
        }
    }

    /**
     * Every list load, first or next page, goes through here and is sent to the to or by request
     * according to type.
     */
    public void actionToOrBy(String create_time)
    {
        if (type == 0)
        {
        	actionGetAttentionToList(user_id, create_time);
        }
        else
        {
        	actionGetAttentionByList(user_id, create_time);
        }
    }

    public void actionGetAttentionToList(int user_id, String create_time)
    {
        // Arguments go in the order user id, session id, cursor. The session id is read at call
        // time, so a repeat after renewal sends the new one.
        Vector<Object> vector = new Vector<Object>();
        vector.add(user_id);
        vector.add(myApplication.getCurrentUser().getSessionid());
        vector.add(create_time);
        InterfaceDataAction.actionGetAttentionToList(this, this, vector);
    }
    public void actionGetAttentionByList(int user_id, String create_time)
    {
        Vector<Object> vector = new Vector<Object>();
        vector.add(user_id);
        vector.add(myApplication.getCurrentUser().getSessionid());
        vector.add(create_time);
        InterfaceDataAction.actionGetAttentionByList(this, this, vector);
    }
    /**
     * Its success arrives in onCompleted as ResponseUpdateSessionId; its failure arrives in
     * onError, which logs the user out.
     */
    public void actionUpdateSessionId(String sessionid, String user_id,
            String timestamp)
    {
        Vector<Object> vector = new Vector<Object>();
        vector.add(sessionid);
        vector.add(user_id);
        vector.add(timestamp);
        InterfaceDataAction.actionUpdateSession(this, this, vector);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        // Clearing adapter makes the next successful page build a new adapter instead of going to
        // the old one, so the list starts over from the epoch cursor.
        isNoData = false;
        adapter = null;
        create_time = "1970-01-01 00:00:00";
        actionToOrBy(create_time);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        if (isNoData)
        {
            ToastManage.showToast("暂无更多数据");
            OnRefreshComplete.complete(user_list);
        }
        else
        {
            // Example: if the last page ended with a row whose create_time is T, the next request
            // asks for rows from T.
            if (list != null && list.size() > 0)
            {
                create_time = list.get(list.size() - 1).getCreate_time();
            }
            if (adapter == null)
            {
                actionToOrBy(create_time);
            }
            else
            {
                actionToOrBy(list.get(list.size() - 1).getCreate_time());
            }
        }
    }

    @Override
    public void onError(final String msg, ResponseCommonBean response)
    {

        // A failed session renewal ends the login. The login flag, user and saved username are
        // cleared, the login screen opens, and FinishAllActivityModel is posted so EventBus
        // subscribers can close.
        if (response instanceof ResponseUpdateSessionId)
        {
            MyApplication.getInstance().setIsLogin(false);
            MyApplication.getInstance().setUser(null);
            SPUtil.saveString("username", null);
            JumpToActivity(LoginActivity.class);
            EventBus.getDefault().post(new FinishAllActivityModel());
        }
        else
        {
            ToastManage.showToast(msg);
            // The fail message only stops the refresh indicator; the shown rows and the cursor
            // stay as they were.
            handler.sendEmptyMessage(GET_USER_LIST_FAIL);
        }

    }

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructs the
     * activity; the list view and adapter are changed only here.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case GET_USER_LIST_SUCCESS:
                    user_list.onRefreshComplete();
                    List<UserModel> userModels = (List<UserModel>) msg.obj;
                    // An empty first page leaves the list without an adapter and shows nothing; an
                    // empty later page marks the end and shows a toast.
                    if (userModels.size() == 0 && adapter == null)
                    {
                    }
                    else
                    {
                        if (userModels == null || userModels.size() == 0)
                        {
                            isNoData = true;
                            ToastManage.showToast("暂无更多数据");
                        }
                        else
                        {
                            // A page shorter than 10 rows is taken as the last one. For example, 7
                            // rows sets isNoData, so the next pull-up only shows the toast.
                            if (userModels.size() < 10)
                            {
                                isNoData = true;
                            }
                            if (adapter == null)
                            {
                                adapter = new UserListAdapter(AttentionUserActivity.this, userModels);
                                user_list.setAdapter(adapter);
                            }
                            else
                            {
                                // Later pages go to the existing adapter through onDateChange.
                                adapter.onDateChange(userModels);
                            }
                        }
                    }
                    break;
                case GET_USER_LIST_FAIL:
                    if (user_list.isRefreshing())
                    {
                        user_list.onRefreshComplete();
                    }
                    break;
                case UPDATE_SESSION:
                    // Renews the session using the current session id, the user id as text and the
                    // timestamp.
                    actionUpdateSessionId(myApplication.getCurrentUser()
                            .getSessionid(), myApplication.getCurrentUser()
                            .getUser_id()
                            + "", myApplication.getCurrentUser().getTimestamp());
                    break;
                // After a renewal the request is repeated with create_time unchanged, so the same
                // page is fetched again.
                case GET_LIST_ATTENTION_TO:
                    //重新获取列表数据
                    actionGetAttentionToList(user_id,create_time);
                    break;
                case GET_LIST_ATTENTION_BY:
                    //重新获取列表数据
                    actionGetAttentionByList(user_id,create_time);
                    break;
                default:

                    break;
            }
        }
    };

    @Override
    public void onCompleted(ResponseCommonBean response, RequestCommonBean requestCommonBean)
    {
        if (response instanceof ResponseAttentionToList)
        {
            List<UserModel> userModels = ((ResponseAttentionToList) response).userModels;
            // list is replaced by this page, so pull-up's cursor comes from the latest page.
            list = userModels;
            handler.sendMessage(handler.obtainMessage(GET_USER_LIST_SUCCESS,
                    userModels));
        }
        else if (response instanceof ResponseAttentionByList)
        {
            List<UserModel> userModels = ((ResponseAttentionByList) response).userModels;
            list = userModels;
            handler.sendMessage(handler.obtainMessage(GET_USER_LIST_SUCCESS,
                    userModels));
        }
        else if (response instanceof ResponseUpdateSessionId)
        {
            String timestamp = ((ResponseUpdateSessionId) response).timestamp;
            String sessionId = ((ResponseUpdateSessionId) response).sessionid;
            myApplication.getCurrentUser().setTimestamp(timestamp);
            myApplication.getCurrentUser().setSessionid(sessionId);
            myApplication.setUser(myApplication.getCurrentUser());
            // responseCommonBean was stored by onUpdateSession and shows which list request needed
            // the renewal; any other stored type repeats nothing.
            if(responseCommonBean instanceof ResponseAttentionToList){
                handler.sendEmptyMessage(GET_LIST_ATTENTION_TO);
            }
            else if(responseCommonBean instanceof ResponseAttentionByList){
                handler.sendEmptyMessage(GET_LIST_ATTENTION_BY);
            }
        }
    }

    @Override
    public void onUpdateSession(ResponseCommonBean response)
    {
        // Keeping the response lets onCompleted repeat the right request once the new session id
        // arrives.
        responseCommonBean = response;
        handler.sendEmptyMessage(UPDATE_SESSION);
    }

    @Override
    public void onInit()
    {
        // Shows a blacklist notice, then runs the same logout steps as a failed session renewal.
        ToastManage.showToast("您已被列为黑名单！");
        MyApplication.getInstance().setIsLogin(false);
        MyApplication.getInstance().setUser(null);
        SPUtil.saveString("username", null);
        JumpToActivity(LoginActivity.class);
        EventBus.getDefault().post(new FinishAllActivityModel());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Opening a profile needs a login with a session id; without one, a login dialog is shown.
        if (myApplication.isLogin()&&myApplication.getCurrentUser().getSessionid()!=null){
            // Clicking one's own row opens OtherUserInfoActivity with the current user; any other
            // row opens OtherUserMainActivity with that row's user id.
            if ((((UserModel) parent.getItemAtPosition(position)).getUser_id())
                    == myApplication.getCurrentUser()
                    .getUser_id()){
                JumpToActivity(OtherUserInfoActivity.class,
                        myApplication.getCurrentUser());
                
            }
            else{
                JumpToActivity(OtherUserMainActivity.class, (((UserModel) parent.getItemAtPosition(position)).getUser_id()));
            }
        }else{
            DialogUtil.getLoginDialog(this);
        }
    }
}
