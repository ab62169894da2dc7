/*
 * Shows notices from a local store and uses the server only to pull new ones into that store. The
 * first screen comes from NoticeDaoHelper.getTenData. Pull-down sends the first shown notice's
 * create time to the server, saves every notice it returns locally, then reloads the top batch
 * from the store. Pull-up never contacts the server; it pages through the store from the last
 * shown notice's create time. Session renewal and logout work the same way as in the other list
 * screens, with server callbacks passed on to handler.
 */
package com.lantaren.ximi.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.model.Notice;
import com.example.utils.NoticeDaoHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.LoginActivity;
import com.lantaren.ximi.adapter.NoticeAdapter;
import com.lantaren.ximi.base.BaseFragment;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseNoticeList;
import com.lantaren.ximi.response.ResponseUpdateSessionId;
import com.lantaren.ximi.util.OnRefreshComplete;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.ToastManage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class NoticeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, InterfaceDataTask.DataHandlerCallback {

    private static final int GET_NOTICE_SUCCESS = 0;
    private static final int GET_NOTICE_FAIL = 1;
    private static final int GET_LOCAL_SUCCESS = 2;
    private static final int UPDATE_SESSION = 3;
    private static final int GET_LIST = 4;
    private PullToRefreshListView notice_list;
    private NoticeAdapter adapter;
    /**
     * The list shown by the adapter: pull-down replaces it with the reloaded batch, and pull-up
     * appends to it in place.
     */
    private List<Notice> list = new ArrayList<>();
    private boolean isNoData;
    /**
     * Cursor shared by both pull directions. The 1970 value stays only while the list is empty, so
     * the first pull-down with nothing stored asks from that point.
     */
    private String create_time = "1970-01-01 00:00:00";

    public NoticeFragment() {
        super(R.layout.fragment_notice);
    }


    @Override
    public void findIds() {
        notice_list = (PullToRefreshListView) getView().findViewById(R.id.notice_list);
    }

    @Override
    public void initViews() {
        if (adapter == null) {
            // The initial contents come only from the local store; no server request is made until
            // the user pulls.
            list = NoticeDaoHelper.getInstance(getActivity()).getTenData();
            adapter = new NoticeAdapter(getActivity(), list);
            notice_list.setAdapter(adapter);
        }
        notice_list.setMode(PullToRefreshBase.Mode.BOTH);
        notice_list.setOnRefreshListener(this);
    }

    public void actionNoticeList(String create_time) {
        Vector<Object> vector = new Vector<>();
        // Parameter order is session id, then the create-time cursor.
        vector.add(myApplication.getCurrentUser().getSessionid());  //sessionid
        vector.add(create_time);
        InterfaceDataAction.actionNoticeList(getActivity(), this, vector);
    }

    public void actionUpdateSessionId(String sessionId, String uid, String time) {//更新session
        Vector<Object> vector = new Vector<>();
        vector.add(sessionId);
        vector.add(uid);
        vector.add(time);
        InterfaceDataAction.actionUpdateSession(getActivity(), this, vector);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isNoData = false;
        // The first shown notice's create time becomes the server cursor; with an empty list, the
        // previous cursor is kept.
        if (list != null && list.size() > 0) {
            create_time = list.get(0).getCreate_time();
        }
        actionNoticeList(create_time);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (isNoData) {
            ToastManage.showToast("暂无更多数据");
            OnRefreshComplete.complete(notice_list);
        } else {
            if (list != null && list.size() > 0) {
                create_time = list.get(list.size() - 1).getCreate_time();
            }
            // Pull-up reads only the local store, through handler, and starts no network request.
            handler.sendEmptyMessage(GET_LOCAL_SUCCESS);
        }
    }

    @Override
    public void onError(String msg, ResponseCommonBean response) {
        if (response instanceof ResponseUpdateSessionId) {
            MyApplication.getInstance().setIsLogin(false);
            MyApplication.getInstance().setUser(null);
            SPUtil.saveString("username", null);
            JumpToActivity(LoginActivity.class);
            EventBus.getDefault().post(new FinishAllActivityModel());
        } else {
            ToastManage.showToast(msg);
            // Only stops the spinner; the list keeps its current contents.
            handler.sendEmptyMessage(GET_NOTICE_FAIL);
        }
    }

    @Override
    public void onCompleted(ResponseCommonBean response, RequestCommonBean requestCommonBean) {
        if (response instanceof ResponseNoticeList) {
            List<Notice> noticeModels = ((ResponseNoticeList) response).noticeModels;
            handler.sendMessage(handler.obtainMessage(GET_NOTICE_SUCCESS, noticeModels));

        } else if (response instanceof ResponseUpdateSessionId) {
            String timestamp = ((ResponseUpdateSessionId) response).timestamp;
            String sessionId = ((ResponseUpdateSessionId) response).sessionid;
            myApplication.getCurrentUser().setTimestamp(timestamp);
            myApplication.getCurrentUser().setSessionid(sessionId);
            myApplication.setUser(myApplication.getCurrentUser());
            // After renewal, GET_LIST repeats the pull-down request with the new session id.
            handler.sendEmptyMessage(GET_LIST);
        }
    }

    @Override
    public void onUpdateSession(ResponseCommonBean response) {
        // The server asked for a session renewal, so handler starts it with the stored session id,
        // user id and timestamp.
        handler.sendEmptyMessage(UPDATE_SESSION);

    }

    @Override
    public void onInit() {
        ToastManage.showToast("您已被列为黑名单！");
        MyApplication.getInstance().setIsLogin(false);
        MyApplication.getInstance().setUser(null);
        SPUtil.saveString("username", null);
        JumpToActivity(LoginActivity.class);
        EventBus.getDefault().post(new FinishAllActivityModel());
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_NOTICE_SUCCESS:
                    notice_list.onRefreshComplete();
                    List<Notice> _noticeModel = (List<Notice>) msg.obj;
                    // Every returned notice is written to the local store before reading back, so
                    // the server data is shown only through that store.
                    if (_noticeModel != null && _noticeModel.size() > 0) {
                        for (Notice notice : _noticeModel) {
                            NoticeDaoHelper.getInstance(getActivity()).addData(notice);
                        }
                    }
                    // The list is replaced with a fresh read from the store, which drops any pages
                    // added by earlier pull-ups.
                    list = NoticeDaoHelper.getInstance(getActivity()).getTenData();
                    adapter.onDateChange(list);
                    break;
                case GET_NOTICE_FAIL:
                    notice_list.onRefreshComplete();
                    break;
                case GET_LOCAL_SUCCESS:
                    // The store read is posted as a Runnable to the main looper and runs after
                    // this message has been handled.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            notice_list.onRefreshComplete();
                            List<Notice> notices = NoticeDaoHelper.getInstance(getActivity()).getTenDataByCreateTime(create_time);
                            // An empty result from the store marks the end and only shows a toast.
                            if (notices == null || notices.size() == 0) {
                                isNoData = true;
                                ToastManage.showToast("暂无更多数据");
                            } else {
                                // Fewer than ten notices means the store has no more after this
                                // batch; for example, 4 are still added and paging ends.
                                if (notices.size() < 10) {
                                    isNoData = true;
                                }
                                list.addAll(notices);
                                adapter.notifyDataSetChanged();
                            }

                        }
                    });
                    break;
                case UPDATE_SESSION:
                    actionUpdateSessionId(myApplication.getCurrentUser().getSessionid(), String.valueOf(myApplication.getCurrentUser().getUser_id()), myApplication.getCurrentUser().getTimestamp());
                    break;
                case GET_LIST:
                    // Cleared with the cursor reset so that, after a session renewal, pull-up
                    // works again once the list is reloaded.
                    isNoData = false;
                    if (list != null && list.size() > 0) {
                        create_time = list.get(0).getCreate_time();
                    }
                    actionNoticeList(create_time);
                    break;
            }
        }
    };

}
