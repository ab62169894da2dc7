/*
 * Shows another user's profile and that user's activity list; the user is identified by the int
 * data extra. Requests for the profile, the activities and follow changes go out through
 * InterfaceDataAction. Their replies arrive in onCompleted or onError and are forwarded as
 * messages to the handler, which updates the views. Each request first stores itself in
 * lastAction, so when the server reports an expired session the handler renews it and then reruns
 * that request. The list pages by the last loaded activity_id, starting from 0.
 */
package com.lantaren.ximi.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantaren.ximi.R;
import com.lantaren.ximi.adapter.ActivityAdapter;
import com.lantaren.ximi.base.BaseActivity;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.model.UserModel;
import com.lantaren.ximi.model.XiMiActivity;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseAttentionOperation;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseOtherActivity;
import com.lantaren.ximi.response.ResponseOtherUserInfo;
import com.lantaren.ximi.response.ResponseUpdateSessionId;
import com.lantaren.ximi.util.OnRefreshComplete;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.ToastManage;
import com.makeramen.roundedimageview.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 他人主页: "data" 为对方的 user_id
 */
public class OtherUserMainActivity extends BaseActivity implements View.OnClickListener,
        InterfaceDataTask.DataHandlerCallback, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    /**
     * Handler message codes: the network callbacks only post these, and all view changes happen in
     * handleMessage.
     */
    private static final int GET_INFO_SUCCESS = 0;
    private static final int GET_ACTIVITY_SUCCESS = 1;
    private static final int GET_ACTIVITY_FAIL = 2;
    private static final int ATTENTION_SUCCESS = 3;
    private static final int UPDATE_SESSION = 4;
    private static final int REPEAT = 5;

    private RoundedImageView head_pic;
    private ImageView sex;
    private TextView name, school, qm, follow_num, follwer_num, attention_bt, user_info;
    private LinearLayout photo_ll;
    private PullToRefreshListView listView;

    private int user_id;
    /**
     * null until the first profile reply arrives; the info and follow buttons do nothing until
     * then.
     */
    private UserModel userModel;
    /**
     * null means the next activity reply is a first page, which replaces list and creates a new
     * adapter instead of appending.
     */
    private ActivityAdapter adapter;
    private List<XiMiActivity> list = new ArrayList<>();
    /**
     * Set once a page returns fewer than 10 items; after that, pull-up stops sending requests.
     */
    private boolean isNoData = false;
    /** 会话过期时要重发的请求 */
    private Runnable lastAction;

    public OtherUserMainActivity() {
        super(R.layout.activity_other_user_main);
    }

    @Override
    public void findIds() {
        head_pic = (RoundedImageView) findViewById(R.id.head_pic);
        sex = (ImageView) findViewById(R.id.sex);
        name = (TextView) findViewById(R.id.name);
        school = (TextView) findViewById(R.id.school);
        qm = (TextView) findViewById(R.id.qm);
        follow_num = (TextView) findViewById(R.id.follow_num);
        follwer_num = (TextView) findViewById(R.id.follwer_num);
        attention_bt = (TextView) findViewById(R.id.attention_bt);
        user_info = (TextView) findViewById(R.id.user_info);
        photo_ll = (LinearLayout) findViewById(R.id.photo_ll);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
    }

    @Override
    public void initViews() {
        initTitle("个人主页");
        titlebar.getRight().setText("举报");
        titlebar.getRight().setOnClickListener(this);
        // Stays 0 if the extra is missing.
        user_id = getIntent().getIntExtra("data", 0);
        follow_num.setOnClickListener(this);
        follwer_num.setOnClickListener(this);
        attention_bt.setOnClickListener(this);
        user_info.setOnClickListener(this);
        // BOTH enables pull-down to reload and pull-up to load more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        actionOtherUserInfo();
        // 0 requests the first page.
        actionOtherActivities(0);
    }

    private String sessionid() {
        // Guests send an empty session id.
        return myApplication.isLogin() ? myApplication.getCurrentUser().getSessionid() : "";
    }

    private void actionOtherUserInfo() {
        // Recorded before sending so a session renewal can repeat this exact call.
        lastAction = new Runnable() {
            @Override
            public void run() {
                actionOtherUserInfo();
            }
        };
        Vector<Object> vector = new Vector<>();
        // Parameters are positional: target user id, then session id.
        vector.add(user_id);
        vector.add(sessionid());
        InterfaceDataAction.actionOtherUserInfo(this, this, vector);
    }

    private void actionOtherActivities(final int activity_id) {
        lastAction = new Runnable() {
            @Override
            public void run() {
                // The closure keeps this activity_id, so a repeat reloads the same page.
                actionOtherActivities(activity_id);
            }
        };
        Vector<Object> vector = new Vector<>();
        // Paging cursor: 0 for the first page, otherwise the id of the last loaded activity.
        vector.add(activity_id);
        vector.add(sessionid());
        vector.add(user_id);
        InterfaceDataAction.actionOtherActivities(this, this, vector);
    }

    /**
     * 关注(0) 或取消关注(1)
     */
    private void actionAttentionOperate(final int type) {
        lastAction = new Runnable() {
            @Override
            public void run() {
                actionAttentionOperate(type);
            }
        };
        Vector<Object> vector = new Vector<>();
        vector.add(user_id);
        vector.add(sessionid());
        vector.add(type);
        InterfaceDataAction.actionAttentionOperate(this, this, vector);
    }

    @Override
    public void onClick(View v) {
        // Checked before the switch because the title bar's right view is matched by instance, not
        // by an id case.
        if (v == titlebar.getRight()) {
            JumpToActivity(ReportActivity.class, user_id);
            return;
        }
        switch (v.getId()) {
            case R.id.follow_num:
                // The last argument picks the list to open: 1 from the follow count, 2 from the
                // follower count.
                JumpToActivity(AttentionUserActivity.class, user_id, 1);
                break;
            case R.id.follwer_num:
                JumpToActivity(AttentionUserActivity.class, user_id, 2);
                break;
            case R.id.user_info:
                if (userModel != null) {
                    JumpToActivity(OtherUserInfoActivity.class, userModel);
                }
                break;
            case R.id.attention_bt:
                if (userModel != null) {
                    // relation_type 1 means already following, so the button sends 1 to unfollow;
                    // any other value sends 0 to follow.
                    actionAttentionOperate(userModel.getRelation_type() == 1 ? 1 : 0);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        XiMiActivity xiMiActivity = (XiMiActivity) parent.getItemAtPosition(position);
        // Skips the placeholder row that is added when the list is empty.
        if (xiMiActivity.isActivity()) {
            JumpToActivity(AcDetailActivity.class, String.valueOf(xiMiActivity.getActivity_id()));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the adapter makes the reply be treated as a fresh first page.
        isNoData = false;
        adapter = null;
        actionOtherActivities(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // No request once the end is reached or before the first page exists; the refresh
        // indicator must still be closed, or it keeps spinning.
        if (isNoData || adapter == null) {
            ToastManage.showToast("暂无更多数据");
            OnRefreshComplete.complete(listView);
            return;
        }
        // Uses the id of the last item in list as the cursor, so the server returns what comes
        // after it.
        actionOtherActivities(list.get(list.size() - 1).getActivity_id());
    }

    private void showUser() {
        imageLoader.displayImage(userModel.getUser_head(), head_pic);
        // sex 0 shows the male icon; any other value shows the female one.
        sex.setImageResource(userModel.getSex() == 0 ? R.mipmap.icon_sex_male : R.mipmap.icon_sex_female);
        name.setText(userModel.getReal_name());
        school.setText(userModel.getSchool_name());
        qm.setText(userModel.getUser_sign());
        follow_num.setText("关注 " + userModel.getFollow_num());
        follwer_num.setText("粉丝 " + userModel.getFollwer_num());
        attention_bt.setText(userModel.getRelation_type() == 1 ? "取消关注" : "关注");
        // Cleared first so that a reload after a follow change does not duplicate the photos.
        photo_ll.removeAllViews();
        final ArrayList<String> photos = new ArrayList<>();
        if (!TextUtils.isEmpty(userModel.getPhoto_list())) {
            // photo_list is a comma-separated string of paths; each path gets the image host
            // prefix to form a full address.
            for (String path : userModel.getPhoto_list().split(",")) {
                photos.add("http://cdn.example" + path);
            }
        }
        // Square thumbnails a quarter of the width the application reports; for example, 1080 px
        // gives 270 px each.
        int size = myApplication.getmWidth() / 4;
        for (int i = 0; i < photos.size(); i++) {
            final int position = i;
            ImageView photo = new ImageView(this);
            photo.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            photo.setBackgroundColor(0xFFCCCCCC);
            imageLoader.displayImage(photos.get(i), photo);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each thumbnail opens the slide view on the full list, at its own index.
                    startActivity(new Intent(OtherUserMainActivity.this, ImageSlideActivity.class)
                            .putExtra("data", photos).putExtra("position", position));
                }
            });
            photo_ll.addView(photo);
        }
    }

    /**
     * Created with the activity on the main thread, so its messages run on that thread's looper,
     * where views may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_INFO_SUCCESS:
                    // Stored before showUser, which reads every field from it.
                    userModel = (UserModel) msg.obj;
                    showUser();
                    break;
                case GET_ACTIVITY_SUCCESS:
                    listView.onRefreshComplete();
                    List<XiMiActivity> activities = (List<XiMiActivity>) msg.obj;
                    // A page of fewer than 10 items is taken as the last one; for example, 7 items
                    // sets isNoData, and later pull-ups only show a toast.
                    if (activities.size() < 10) {
                        isNoData = true;
                    }
                    if (adapter == null) {
                        // A first page replaces the list object, and the new adapter is given this
                        // same list.
                        list = activities;
                        if (list.size() == 0) {
                            // 无数据时显示占位的item
                            XiMiActivity empty = new XiMiActivity();
                            empty.setIsActivity(false);
                            list.add(empty);
                        }
                        adapter = new ActivityAdapter(OtherUserMainActivity.this, list);
                        listView.setAdapter(adapter);
                    } else if (activities.size() == 0) {
                        ToastManage.showToast("暂无更多数据");
                    } else {
                        adapter.onDateChange(activities);
                    }
                    break;
                case GET_ACTIVITY_FAIL:
                    listView.onRefreshComplete();
                    break;
                case ATTENTION_SUCCESS:
                    // Reloads the profile so the follower count and button text reflect the
                    // change.
                    actionOtherUserInfo();
                    break;
                case UPDATE_SESSION:
                    // The renewal request sends the current session id, the user id as a string,
                    // and the stored timestamp.
                    Vector<Object> vector = new Vector<>();
                    vector.add(myApplication.getCurrentUser().getSessionid());
                    vector.add(String.valueOf(myApplication.getCurrentUser().getUser_id()));
                    vector.add(myApplication.getCurrentUser().getTimestamp());
                    InterfaceDataAction.actionUpdateSession(OtherUserMainActivity.this, OtherUserMainActivity.this, vector);
                    break;
                case REPEAT:
                    // Reruns the request recorded in lastAction, now with the renewed session.
                    lastAction.run();
                    break;
            }
        }
    };

    @Override
    public void onCompleted(ResponseCommonBean response, RequestCommonBean requestBean) {
        if (response instanceof ResponseOtherUserInfo) {
            handler.sendMessage(handler.obtainMessage(GET_INFO_SUCCESS, ((ResponseOtherUserInfo) response).userModel));
        } else if (response instanceof ResponseOtherActivity) {
            handler.sendMessage(handler.obtainMessage(GET_ACTIVITY_SUCCESS, ((ResponseOtherActivity) response).xiMiActivities));
        } else if (response instanceof ResponseAttentionOperation) {
            handler.sendEmptyMessage(ATTENTION_SUCCESS);
        } else if (response instanceof ResponseUpdateSessionId) {
            // The new session id and timestamp are saved before the retry, so the retried call
            // picks up the new id through sessionid().
            myApplication.getCurrentUser().setTimestamp(((ResponseUpdateSessionId) response).timestamp);
            myApplication.getCurrentUser().setSessionid(((ResponseUpdateSessionId) response).sessionid);
            myApplication.setUser(myApplication.getCurrentUser());
            handler.sendEmptyMessage(REPEAT);
        }
    }

    @Override
    public void onError(String error, ResponseCommonBean response) {
        // A failed renewal ends the login; any other error shows its message and closes the
        // refresh indicator.
        if (response instanceof ResponseUpdateSessionId) {
            // 更新session失败, 退出登录
            logout();
            return;
        }
        ToastManage.showToast(error);
        handler.sendEmptyMessage(GET_ACTIVITY_FAIL);
    }

    @Override
    public void onUpdateSession(ResponseCommonBean response) {
        // The network layer reports an expired session here; the renewal is started from the
        // handler.
        handler.sendEmptyMessage(UPDATE_SESSION);
    }

    @Override
    public void onInit() {
        // onInit is treated as a blacklisting notice and forces a logout.
        ToastManage.showToast("您已被列为黑名单！");
        logout();
    }

    private void logout() {
        MyApplication.getInstance().setIsLogin(false);
        MyApplication.getInstance().setUser(null);
        // Clears the stored username, then opens login and posts FinishAllActivityModel on the
        // event bus.
        SPUtil.saveString("username", null);
        JumpToActivity(LoginActivity.class);
        EventBus.getDefault().post(new FinishAllActivityModel());
    }
}
