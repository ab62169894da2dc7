/*
 * Shows a paged list of ConfirmModel rows in a pull-to-refresh list, fetched with a create_time
 * cursor. Pull-down resets the cursor and adapter and loads the first page. Pull-up sends the
 * latest page's last create_time, unless isNoData says the end was reached. The data callbacks
 * onCompleted, onError, onUpdateSession and onInit pass their results to the handler, which fills
 * or updates the adapter. When a session update is requested, the fragment renews the session id
 * and reloads the list from the start; a failed renewal or a blacklisted account logs the user
 * out.
 */
package com.lantaren.ximi.fragment;

import android.os.Handler;
import android.os.Message;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.LoginActivity;
import com.lantaren.ximi.adapter.ConfirmAdapter;
import com.lantaren.ximi.base.BaseFragment;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.ConfirmModel;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseConfirmList;
import com.lantaren.ximi.response.ResponseUpdateSessionId;
import com.lantaren.ximi.util.OnRefreshComplete;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.ToastManage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ConfirmFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2,InterfaceDataTask.DataHandlerCallback {

    /**
     * Message codes for handler; each callback result is posted there instead of touching the list
     * view directly.
     */
    private static final int GET_CONFIRM_SUCCESS = 0;
    private static final int GET_CONFIRM_FAIL = 1;
    private static final int UPDATE_SESSION = 2;
    private static final int GET_LIST = 3;

    private PullToRefreshListView confirm_list;

    /**
     * Set once a page comes back empty or with fewer than 10 rows; while true, pull-up only shows
     * a toast and sends no request. Cleared by pull-down and by GET_LIST.
     */
    private boolean isNoData;
    /**
     * Holds only the most recent page from onCompleted, replaced rather than appended; pull-up
     * reads its last row's create_time as the next cursor.
     */
    private List<ConfirmModel> list=new ArrayList<ConfirmModel>();
    private ConfirmAdapter adapter;
    /**
     * Paging cursor sent with each request; this epoch value asks for the first page, and
     * pull-down and GET_LIST reset it to it.
     */
    private String create_time="1970-01-01 00:00:00";
    public ConfirmFragment() {
        super(R.layout.fragment_confirm);
    }

    @Override
    public void findIds() {
        confirm_list= (PullToRefreshListView) getView().findViewById(R.id.confirm_list);
    }

    @Override
    public void initViews() {
        // The first page is requested only when no adapter exists yet.
        if (adapter==null){
            actionConfirmList(create_time);
        }

        confirm_list.setMode(PullToRefreshBase.Mode.BOTH);
        confirm_list.setOnRefreshListener(this);
    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 离开页面后才到的结果不再处理
            if (!isAdded()) return;
            switch (msg.what){
                case GET_CONFIRM_SUCCESS:
                    confirm_list.onRefreshComplete();
                    List<ConfirmModel> _confirmModels= (List<ConfirmModel>) msg.obj;
                    // An empty first load leaves the list blank and shows no toast. After a pull-down
                    // the old rows are taken off too.
                    if(_confirmModels.size()==0&&adapter==null){
                        confirm_list.setAdapter(null);
                        return;
                    }
                    if (_confirmModels==null || _confirmModels.size()==0){
                        isNoData=true;
                        ToastManage.showToast("暂无更多数据");
                        return;
                    }
                    // A page under 10 rows is treated as the last: for example, 7 rows are still
                    // shown, but isNoData turns on so the next pull-up sends nothing.
                    if (_confirmModels.size()<10){
                        isNoData=true;
                    }
                    // After a pull-down adapter is null, so a new adapter replaces the old rows;
                    // on pull-up the existing adapter gets the new page through onDateChange.
                    if(adapter==null){
                        adapter=new ConfirmAdapter(getActivity(),_confirmModels);
                        confirm_list.setAdapter(adapter);
                    }else{
                        adapter.onDateChange(_confirmModels);
                    }
                    break;
                case GET_CONFIRM_FAIL:
                    confirm_list.onRefreshComplete();
                    break;
                case UPDATE_SESSION:
                    // Re-sends the current user's session id, user id and timestamp; the reply
                    // arrives in onCompleted as ResponseUpdateSessionId.
                    actionUpdateSessionId(myApplication.getCurrentUser().getSessionid(),String.valueOf(myApplication.getCurrentUser().getUser_id()),myApplication.getCurrentUser().getTimestamp());
                    break;
                // Runs after a session renewal: same reset as pull-down, then the list is fetched
                // again from the first page with the new session id.
                case GET_LIST:
                    isNoData=false;
                    adapter=null;
                    create_time="1970-01-01 00:00:00";
                    actionConfirmList(create_time);
                    break;
            }
        }
    };
    /**
     * Arguments are positional: session id first, then the create_time cursor; the result returns
     * through this fragment's onCompleted or onError.
     */
    public void actionConfirmList(String create_time){
        Vector<Object> vector = new Vector<Object>();
        vector.add(myApplication.getCurrentUser().getSessionid());
        vector.add(create_time);
        InterfaceDataAction.actionConfirmList(getActivity(),this,vector);
    }
    public void actionUpdateSessionId(String sessionid,String uid,String timestamp) {
        Vector<Object> vector = new Vector<Object>();
        vector.add(sessionid);
        vector.add(uid);
        vector.add(timestamp);
        InterfaceDataAction.actionUpdateSession(getActivity(),this, vector);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isNoData=false;
        adapter=null;
        create_time="1970-01-01 00:00:00";
        actionConfirmList(create_time);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (isNoData){
            ToastManage.showToast("暂无更多数据");
            OnRefreshComplete.complete(confirm_list);
            return;
        }else{
            if (adapter!=null){
                // Only after a page has been shown; the last row's create_time becomes the cursor
                // for the next request.
                create_time=list.get(list.size()-1).getCreate_time();
            }
            actionConfirmList(create_time);
        }
    }

    @Override
    public void onError(String msg, ResponseCommonBean response) {
        // A failed session renewal ends the session: login state and saved username are cleared,
        // the login screen opens and a FinishAllActivityModel event is posted.
        if (response instanceof ResponseUpdateSessionId){
            MyApplication.getInstance().setIsLogin(false);
            MyApplication.getInstance().setUser(null);
            SPUtil.saveString("username", null);
            this.JumpToActivity(LoginActivity.class);
            EventBus.getDefault().post(new FinishAllActivityModel());
            return;
        }else{
            ToastManage.showToast(msg);
            // Other failures only stop the refresh spinner through GET_CONFIRM_FAIL, leaving the
            // rows already shown.
            handler.sendEmptyMessage(GET_CONFIRM_FAIL);
        }
    }

    @Override
    public void onCompleted(ResponseCommonBean response, RequestCommonBean requestCommonBean) {
        if (response instanceof ResponseConfirmList){
            List<ConfirmModel> confirmModels=((ResponseConfirmList) response).confirmModels;
            // list is replaced before the handler runs, so a later pull-up reads its cursor from
            // this page.
            list=confirmModels;
            handler.sendMessage(handler.obtainMessage(GET_CONFIRM_SUCCESS,confirmModels));
        }else if (response instanceof ResponseUpdateSessionId){
            String timestamp=((ResponseUpdateSessionId) response).timestamp;
            String sessionid=((ResponseUpdateSessionId) response).sessionid;
            myApplication.getCurrentUser().setTimestamp(timestamp);
            myApplication.getCurrentUser().setSessionid(sessionid);
            // The updated user is stored back through setUser before GET_LIST reuses the new
            // session id.
            myApplication.setUser(myApplication.getCurrentUser());
            handler.sendEmptyMessage(GET_LIST);
        }
    }

    @Override
    public void onUpdateSession(ResponseCommonBean response) {
        // Starts the renewal chain: UPDATE_SESSION calls actionUpdateSessionId, whose reply in
        // onCompleted posts GET_LIST.
        handler.sendEmptyMessage(UPDATE_SESSION);
    }

    @Override
    public void onInit() {
        // Blacklisted account: same logout steps as a failed session renewal, with a toast first.
        ToastManage.showToast("您已被列为黑名单！");
        MyApplication.getInstance().setIsLogin(false);
        MyApplication.getInstance().setUser(null);
        SPUtil.saveString("username", null);
        this.JumpToActivity(LoginActivity.class);
        EventBus.getDefault().post(new FinishAllActivityModel());
    }
}
