/*
 * Shows one activity's details, identified by the "data" intent extra, and lets the user join it,
 * like or unlike it, share it, or open the organizer's page or the participant list. Each server
 * call goes through InterfaceDataAction with a Vector of positional arguments and this class as
 * callback; onCompleted sorts replies by response type and posts messages to the handler, which
 * updates views and sends follow-up requests. When the session must be renewed, onUpdateSession
 * remembers the pending response and triggers renewal; the renewal reply stores the new session
 * and replays the detail, praise or join request. The fields detail, type, canJoin and isVerify
 * are written by the handler and read by the click handlers. A failed renewal or an onInit call
 * logs the user out, clears the saved username, opens LoginActivity and posts
 * FinishAllActivityModel.
 */
package com.lantaren.ximi.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantaren.ximi.R;
import com.lantaren.ximi.adapter.SelectPhotoGridView;
import com.lantaren.ximi.adapter.UserGridView;
import com.lantaren.ximi.base.BaseActivity;
import com.lantaren.ximi.base.Constant;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.ActivityDetail;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.model.RefreshModel;
import com.lantaren.ximi.model.UserModel;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseActivityDetail;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseJoinAc;
import com.lantaren.ximi.response.ResponsePraise;
import com.lantaren.ximi.response.ResponseUpdateSessionId;
import com.lantaren.ximi.util.DialogUtil;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.SeparateUtil;
import com.lantaren.ximi.util.ToastManage;
import com.lantaren.ximi.util.UmengSocialUtil;
import com.lantaren.ximi.widget.MyGridView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Acts as its own data-task callback, participant-grid item listener, click listener and
 * blank-area touch listener, so every reply and user action ends up in the methods below.
 */
public class AcDetailActivity extends BaseActivity implements InterfaceDataTask.DataHandlerCallback, AdapterView.OnItemClickListener, View.OnClickListener, Constant, MyGridView.OnTouchBlankPositionListener {

    private ImageView detail_people_iv;
    private TextView detail_name_tv, detail_time_tv, detail_address_tv, detail_real_sum_tv, detail_people_sum_tv, detail_detail_tv, detail_join_tv, detail_title_tv;
    private MyGridView detail_people_gridView;

    // 存放头像集合
    private List<UserModel> realUserModels = new ArrayList<UserModel>();

    private UserGridView userGridView;

    private GridView detail_gridView;

    private SelectPhotoGridView photoGridView;

    /**
     * Message codes for the handler; GET_DETAIL, GET_PRAISE and GET_JOIN replay a request after
     * the session has been renewed.
     */
    private static final int PRAISE_SUCCESS = 1, JOIN_AC_SUCCESS = 2, UPDATE_SESSION = 3, GET_DETAIL = 4, GET_PRAISE = 5, GET_JOIN = 6;

    /**
     * Stays null until the first detail reply arrives; the organizer click and share handlers
     * check it before use.
     */
    private ActivityDetail detail;

    /**
     * canJoin gates the join button in onClick; isVerify only chooses which toast is shown after a
     * join succeeds.
     */
    private boolean canJoin = false, isVerify = false;

    private String activity_id;

    private LinearLayout detail_like_bg_ll;
    private ImageView detail_like_iv;
    // 赞行为
    private String type = "0";

    /**
     * Zero, so it does not collide with the codes 1 to 6 declared above.
     */
    private static final int GET_DETAIL_SUCCESS = 0;

    public AcDetailActivity() {
        // The layout is handed to BaseActivity, which inflates it.
        super(R.layout.activity_ac_detail);
    }

    @Override
    public void findIds() {

        // Binds the layout's views to the fields that the handler fills and the click logic reads.
        detail_people_iv = (ImageView) findViewById(R.id.detail_people_iv);
        detail_name_tv = (TextView) findViewById(R.id.detail_name_tv);
        detail_title_tv = (TextView) findViewById(R.id.detail_title_tv);
        detail_address_tv = (TextView) findViewById(R.id.detail_address_tv);
        detail_time_tv = (TextView) findViewById(R.id.detail_time_tv);
        detail_real_sum_tv = (TextView) findViewById(R.id.detail_real_sum_tv);
        detail_people_sum_tv = (TextView) findViewById(R.id.detail_people_sum_tv);
        detail_people_gridView = (MyGridView) findViewById(R.id.detail_people_gridView);
        detail_detail_tv = (TextView) findViewById(R.id.detail_detail_tv);
        detail_gridView = (GridView) findViewById(R.id.detail_gridView);
        detail_join_tv = (TextView) findViewById(R.id.detail_join_tv);
        detail_like_bg_ll = (LinearLayout) findViewById(R.id.detail_like_bg_ll);
        detail_like_iv = (ImageView) findViewById(R.id.detail_like_iv);
    }

    @Override
    public void initViews() {
        initTitle(R.string.title_activity_ac_detail);
        titlebar.getLeft().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_back, 0, 0, 0);

        // 分享
        titlebar.getRight().setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.btn_share_detail, 0, 0, 0);
        // The activity id comes from the "data" extra; it is sent with every request and passed on
        // to JoinUserActivity.
        activity_id = getIntent().getStringExtra("data");

        // Created here because onActivityResult uses it for the share login callback.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // ------------------------------------查到该条活动信息
        if (myApplication.getCurrentUser() != null && myApplication.getCurrentUser().getSessionid() != null) {
            this.actionActivityDetail(myApplication.getCurrentUser().getSessionid(), activity_id);
        } else {
            this.actionActivityDetail("", activity_id);
        }


        detail_people_gridView.setOnItemClickListener(this);

        detail_people_gridView.setOnTouchBlankPositionListener(this);

        detail_people_iv.setOnClickListener(this);
        detail_join_tv.setOnClickListener(this);
        detail_like_bg_ll.setOnClickListener(this);

        // 分享
        this.titlebar.getRight().setOnClickListener(this);
    }

    public void actionActivityDetail(String sessionId, String activity_id) {
        // Arguments are positional: session id first, then activity id.
        Vector<Object> vector = new Vector<>();
        vector.add(sessionId);
        vector.add(activity_id);
        InterfaceDataAction.actionActivityDetail(this, this, vector);
    }

    /**
     * A Handler created with no looper binds to the thread that constructs the activity, so the
     * view updates and follow-up requests below run there, not on the thread that delivered the
     * reply.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DETAIL_SUCCESS:
                    detail = (ActivityDetail) msg.obj;
                    detail_name_tv.setText(detail.getUserinfo().getReal_name());
                    imageLoader.displayImage(
                            detail.getUserinfo().getUser_head(),
                            detail_people_iv);
                    detail_title_tv.setText(detail.getAc_title());
                    detail_address_tv.setText(detail.getAddress());
                    detail_time_tv.setText(detail.getStart_time());
                    detail_detail_tv.setText(detail.getAc_info());
                    // Shows the size of the full user list, while the avatar grid below shows at
                    // most six entries.
                    detail_real_sum_tv.setText(String.valueOf(detail.getUserlist().size()));
                    detail_people_sum_tv.setText(String.valueOf(detail.getMax_num()));

                    // getRealList trims the list to at most six users for the avatar grid.
                    realUserModels = getRealList(detail.getUserlist());
                    userGridView = new UserGridView(
                            AcDetailActivity.this, realUserModels, detail.getJoin_count());
                    detail_people_gridView.setAdapter(userGridView);

                    // An is_upvote of 1 means the user has already liked it, so type becomes "1"
                    // and the next tap sends "1".
                    if (detail.getIs_upvote() == 1) {
                        detail_like_iv.setImageResource(R.mipmap.like_selected);
                        type = "1";
                    } else {
                        detail_like_iv.setImageResource(R.mipmap.like_unselected);
                        type = "0";
                    }

                    // SeparateUtil turns the pic_list string into a list for the photo grid.
                    photoGridView = new SelectPhotoGridView(AcDetailActivity.this,
                            SeparateUtil.ConvertStrToList(detail.getPic_list()), 1);
                    detail_gridView.setAdapter(photoGridView);

                    // Any nonzero is_joinverify means joining needs approval, which only changes
                    // the toast after joining.
                    if (detail.getIs_joinverify() == 0) {
                        isVerify = false;
                    } else {
                        // 需要审核
                        isVerify = true;
                    }

                    // is_join selects the button state: -1 allows joining with the join label; 0
                    // shows the pending label; 2 shows the joined label; 1 allows joining but
                    // leaves the label and backgrounds as the layout set them. For example,
                    // is_join 0 sets canJoin false and switches both backgrounds to their selected
                    // images.
                    if (detail.getIs_join() == -1) {
                        canJoin = true;
                        detail_join_tv.setText("加入");
                        detail_join_tv.setBackgroundResource(R.mipmap.btn_join_in_unselected);
                        detail_like_bg_ll.setBackgroundResource(R.mipmap.btn_like_unselected);
                    } else if (detail.getIs_join() == 0) {
                        canJoin = false;
                        detail_join_tv.setText("审核中");
                        detail_join_tv.setBackgroundResource(R.mipmap.btn_join_in_selected);
                        detail_like_bg_ll.setBackgroundResource(R.mipmap.btn_like_selected);
                    } else if (detail.getIs_join() == 1) {
                        canJoin = true;
                    } else if (detail.getIs_join() == 2) {
                        canJoin = false;
                        detail_join_tv.setText("已加入");
                        detail_join_tv.setBackgroundResource(R.mipmap.btn_join_in_selected);
                        detail_like_bg_ll.setBackgroundResource(R.mipmap.btn_like_selected);
                    }
                    // Runs after the is_join branch, so a started activity always ends with
                    // canJoin false and the started label, even when is_join was -1.
                    if (detail.getStarted() == 1) {
                        detail_join_tv.setText("已开始");
                        detail_join_tv.setBackgroundResource(R.mipmap.btn_join_in_selected);
                        detail_like_bg_ll.setBackgroundResource(R.mipmap.btn_like_selected);
                        canJoin = false;
                    }
                    break;
                case PRAISE_SUCCESS:
                    // type still holds the state from before this request, so "0" means the like
                    // just succeeded and the icon switches to selected.
                    if ("0".equals(type)) {
                        ToastManage.showToast("点赞成功~");
                        detail_like_iv.setImageResource(R.mipmap.like_selected);
                        type = "1";
                    } else {
                        ToastManage.showToast("取消成功~");
                        detail_like_iv.setImageResource(R.mipmap.like_unselected);
                        type = "0";
                    }
                    break;

                case JOIN_AC_SUCCESS:
                    // Cleared at once so further taps send no second join request before the
                    // refreshed detail arrives.
                    canJoin = false;
                    if (isVerify)
                        ToastManage.showToast("已申请加入，请耐心等待审核~");
                    else
                        ToastManage.showToast("加入成功~");

                    // 刷新
                    if (myApplication.getCurrentUser() == null || myApplication.getCurrentUser().getSessionid() == null) {
                        // Reloads the detail so that is_join and the participant grid reflect the
                        // join.
                        actionActivityDetail("", activity_id);
                    } else {
                        actionActivityDetail(
                                myApplication.getCurrentUser().getSessionid(), activity_id);
                    }
                    break;
                case UPDATE_SESSION:
                    // Renewal sends session id, user id as a string and timestamp, in that order,
                    // and needs getCurrentUser to be non-null.
                    actionUpdateSessionId(myApplication.getCurrentUser().getSessionid(), String.valueOf(myApplication.getCurrentUser().getUser_id()), myApplication.getCurrentUser().getTimestamp());
                    break;
                // The three replay cases read the session id from getCurrentUser, which
                // onCompleted has just updated with the renewed value.
                case GET_DETAIL:
                    actionActivityDetail(myApplication.getCurrentUser().getSessionid(), activity_id);
                    break;
                case GET_PRAISE:
                    actionPraise(type, myApplication.getCurrentUser().getSessionid(), activity_id);
                    break;
                case GET_JOIN:
                    // Replays the join request that triggered session renewal.
                    actionJoin(myApplication.getCurrentUser().getSessionid(), activity_id);
                default:
                    break;
            }
        }
    };

    @Override
    public void onError(String msg, ResponseCommonBean response) {
        if (response instanceof ResponseUpdateSessionId){
            MyApplication.getInstance().setIsLogin(false);
            MyApplication.getInstance().setUser(null);
            SPUtil.saveString("username", null);
            JumpToActivity(LoginActivity.class);
            EventBus.getDefault().post(new FinishAllActivityModel());
        } else {
            ToastManage.showToast(msg);
        }
    }

    @Override
    public void onCompleted(final ResponseCommonBean response, RequestCommonBean requestCommonBean) {
        if (response instanceof ResponseActivityDetail) {
            ActivityDetail activityDetail = ((ResponseActivityDetail) response).activityDetail;
            // Forwards the parsed detail to the handler, which fills the views on the handler's
            // thread.
            handler.sendMessage(handler.obtainMessage(GET_DETAIL_SUCCESS,
                    activityDetail));
        } else if (response instanceof ResponsePraise) {
            // 点赞成功
            EventBus.getDefault().post(new RefreshModel(1));
            handler.sendEmptyMessage(PRAISE_SUCCESS);
        } else if (response instanceof ResponseJoinAc) {
            // 加入成功
            EventBus.getDefault().post(new RefreshModel(1));
            handler.sendEmptyMessage(JOIN_AC_SUCCESS);
        } else if (response instanceof ResponseUpdateSessionId) {
            String timestamp = ((ResponseUpdateSessionId) response).timestamp;
            String sessionId = ((ResponseUpdateSessionId) response).sessionid;
            // The new timestamp and session id are stored before the replay messages are sent,
            // because the GET_* handlers read the session from getCurrentUser and would otherwise
            // resend the stale one.
            myApplication.getCurrentUser().setTimestamp(timestamp);
            myApplication.getCurrentUser().setSessionid(sessionId);
            // The updated current user is stored back through setUser.
            myApplication.setUser(myApplication.getCurrentUser());

            // responseCommonBean holds the response passed to onUpdateSession; its type decides
            // which request is replayed, and any other type replays nothing.
            if (responseCommonBean instanceof ResponsePraise) {
                handler.sendEmptyMessage(GET_PRAISE);
            } else if (responseCommonBean instanceof ResponseJoinAc) {
                handler.sendEmptyMessage(GET_JOIN);
            } else if (responseCommonBean instanceof ResponseActivityDetail) {
                handler.sendEmptyMessage(GET_DETAIL);
            }
        }

    }

    @Override
    public void onUpdateSession(ResponseCommonBean response) {
        // Keeps the response that reported the expired session so onCompleted knows what to replay
        // once renewal succeeds.
        responseCommonBean = response;
        handler.sendEmptyMessage(UPDATE_SESSION);
    }

    @Override
    public void onInit() {
        // Handles a blacklisted account with the same logout sequence that onError uses for a
        // failed renewal, after showing a toast.
        ToastManage.showToast("您已被列为黑名单！");
        MyApplication.getInstance().setIsLogin(false);
        MyApplication.getInstance().setUser(null);
        SPUtil.saveString("username", null);
        JumpToActivity(LoginActivity.class);
        EventBus.getDefault().post(new FinishAllActivityModel());
    }

    /**
     * Returns the first six users when there are more than six; otherwise it returns the passed
     * list itself, not a copy. For example, 9 users give a new list of 6, while 4 users give back
     * the original list.
     */
    public List<UserModel> getRealList(List<UserModel> userModels) {
        List<UserModel> realList = new ArrayList<UserModel>();
        if (userModels.size() > 6) {
            for (int i = 0; i < 6; i++) {
                realList.add(userModels.get(i));
            }
        } else {
            realList = userModels;
        }
        return realList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long l) {
        // The tapped position is ignored; any avatar opens the full participant list for this
        // activity.
        JumpToActivity(JoinUserActivity.class, activity_id);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_people_iv:
                // Each action requires a login with a session id; otherwise a login dialog is
                // shown instead.
                if (myApplication.isLogin() && myApplication.getCurrentUser().getSessionid() != null) {
                    // 详情还没加载完时没有发起人
                    if (detail == null)
                        break;
                    // Compares the organizer's id with the current user's: another organizer opens
                    // OtherUserMainActivity with that id, and the user's own activity opens
                    // OtherUserInfoActivity with the current user object.
                    if (myApplication.getCurrentUser().getUser_id() != detail.getUserinfo().getUser_id())
                        JumpToActivity(OtherUserMainActivity.class, detail.getUserinfo().getUser_id());
                    else
                        JumpToActivity(OtherUserInfoActivity.class, myApplication.getCurrentUser());
                } else
                    DialogUtil.getLoginDialog(AcDetailActivity.this);
                break;
            case R.id.detail_join_tv:
                if (myApplication.isLogin() && myApplication.getCurrentUser().getSessionid() != null) {
                    // When canJoin is false the tap is ignored without feedback.
                    if (canJoin) {
                        actionJoin(myApplication.getCurrentUser().getSessionid(), activity_id);
                    }
                } else
                    DialogUtil.getLoginDialog(AcDetailActivity.this);
                break;
            case R.id.detail_like_bg_ll:
                if (myApplication.isLogin() && myApplication.getCurrentUser().getSessionid() != null) {
                    // Sends the current like state; the handler flips it only after the server
                    // confirms.
                    actionPraise(type, myApplication.getCurrentUser().getSessionid(), activity_id);
                } else {
                    DialogUtil.getLoginDialog(this);
                }
                break;
            case R.id.tv_right:
                // 分享
                if (detail != null)
                    UmengSocialUtil.Share(this, detail.getUserinfo().getReal_name()
                            + "的活动", detail.getAc_title() + ":" + detail.getAc_info(),
                            R.mipmap.icon_share, "http://203.0.113.10/index.php/download");
        }
    }

    public void actionJoin(String sessionid, String activityId) {
        // Arguments are positional: session id first, then activity id.
        Vector<Object> vector = new Vector<>();
        vector.add(sessionid);
        vector.add(activityId);
        InterfaceDataAction.actionJoinAc(this, this, vector);
    }

    public void actionUpdateSessionId(String sessionId, String uid, String time) {
        // The order is session id, user id, then timestamp.
        Vector<Object> vector = new Vector<>();
        vector.add(sessionId);
        vector.add(uid);
        vector.add(time);
        InterfaceDataAction.actionUpdateSession(this, this, vector);
    }

    public void actionPraise(String type, String sessionId, String activityId) {
        // The order is like state, session id, then activity id.
        Vector<Object> vector = new Vector<>();
        vector.add(type);
        vector.add(sessionId);
        vector.add(activityId);
        InterfaceDataAction.actionPraise(this, this, vector);
    }


    // 友盟分享
    private UMSocialService mController;

    @Override
    public void onTouchBlank(MotionEvent event) {
        // Tapping an empty part of the participant grid opens the same list as tapping an avatar.
        JumpToActivity(JoinUserActivity.class, activity_id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Passes the result to the Umeng SSO handler registered for this request code so that the
        // share login can finish; for other request codes the handler is null and nothing more
        // happens.
        super.onActivityResult(requestCode, resultCode, intent);

        /**
         * 使用SSO授权必须添加如下代码
         */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }
    }

}
