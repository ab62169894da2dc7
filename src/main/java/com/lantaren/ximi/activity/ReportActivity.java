/*
 * Sends a report against another user, built from the ticked reason boxes plus free text, and
 * reacts to the server's answers. Clicking the confirm button builds the reason text and calls
 * actionReport. Replies come back through the DataHandlerCallback methods. When onUpdateSession
 * hands over a bean, the activity first requests a new session id. If that succeeds and the stored
 * bean is a report response, the report is resent with the same reason. A failed session update,
 * or an onInit call, logs the user out, opens LoginActivity and posts an event to close the other
 * activities.
 */
package com.lantaren.ximi.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantaren.ximi.R;
import com.lantaren.ximi.base.BaseActivity;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseReport;
import com.lantaren.ximi.response.ResponseUpdateSessionId;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.ToastManage;

import de.greenrobot.event.EventBus;

import java.util.Vector;

/**
 *
 *举报详情
 */
public class ReportActivity extends BaseActivity implements InterfaceDataTask.DataHandlerCallback {
    /**
     * Message codes for the handler. UPDATE_SESSION requests a new session id and GET_REPORT
     * resends the pending report.
     */
    private static final int UPDATE_SESSION = 0;
    private static final int GET_REPORT = 1;
    private CheckBox srjc;
    private CheckBox rsgj;
    private CheckBox ljyx;
    private CheckBox cbffxx;
    private TextView other;
    /**
     * Id of the reported user, read from the "data" intent extra. It is 0 when that extra is
     * absent.
     */
    private int to_user_id;
    private TextView jb;
    /**
     * Last reason text built on click. It is kept in a field so the handler can resend exactly the
     * same text after a session refresh.
     */
    private String reason = "";

    public ReportActivity() {
        super(R.layout.activity_report);
    }

    @Override
    public void findIds() {
        srjc = (CheckBox) findViewById(R.id.srjc);
        rsgj = (CheckBox) findViewById(R.id.rsgj);
        ljyx = (CheckBox) findViewById(R.id.ljyx);
        cbffxx = (CheckBox) findViewById(R.id.cbffxx);
        other = (TextView) findViewById(R.id.other);
        jb = (TextView) findViewById(R.id.bt_sure);
    }

    @Override
    public void initViews() {
        initTitle("举报详情");
        titlebar.getLeft().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_back, 0, 0, 0);
        // The default of 0 is what gets sent if the caller passed no "data" extra.
        to_user_id = getIntent().getIntExtra("data", 0);
        jb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset first so a second click does not append to the previous reason.
                reason = "";
                // Each ticked box adds its label and two spaces, then the free text is added last.
                // For example, with the first and third boxes ticked and "abc" typed, the result
                // is "骚扰纠缠  垃圾营销  abc". With nothing ticked and nothing typed, an empty string is
                // sent.
                if (srjc.isChecked()){
                    reason += "骚扰纠缠"+"  ";
                }
                if (rsgj.isChecked()){
                    reason += "人身攻击"+"  ";
                }
                if (ljyx.isChecked()){
                    reason += "垃圾营销"+"  ";
                }
                if (cbffxx.isChecked()){
                    reason += "传播非法信息"+"  ";
                }
                reason += other.getText().toString();
                actionReport(reason);
                // Only the text colour changes here. The click listener stays attached.
                jb.setTextColor(0xff999999);
            }
        });
    }


    /**
     * Request payload order is session id, target user id, then reason. The current user's session
     * id is read at call time, so a resend after a refresh uses the new id.
     */
    public void actionReport(String reason) {
        Vector<Object> data = new Vector<>();
        data.add(myApplication.getCurrentUser().getSessionid());
        data.add(to_user_id);
        data.add(reason);
        InterfaceDataAction.actionReport(this, this, data);
    }

    /**
     * Payload order is session id, user id as a string, then timestamp.
     */
    public void actionUpdateSessionId(String sessionId, String uid, String time) {
        Vector<Object> data = new Vector<>();
        data.add(sessionId);
        data.add(uid);
        data.add(time);
        InterfaceDataAction.actionUpdateSession(this, this, data);
    }

    /**
     * Created with no Looper argument, so it runs messages on the thread that built the activity.
     * Callbacks post here instead of calling the actions directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_SESSION:
                    // Renews the session using the current user's stored session id, user id and
                    // timestamp.
                    actionUpdateSessionId(myApplication.getCurrentUser().getSessionid(), String.valueOf(myApplication.getCurrentUser().getUser_id()), myApplication.getCurrentUser().getTimestamp());
                    break;
                case GET_REPORT:
                    actionReport(reason);
                    break;
            }
        }
    };

    @Override
    public void onError(String error, ResponseCommonBean response) {
        // A failed session renewal cannot be retried here, so the user is logged out. Login flag,
        // user object and saved username are cleared before LoginActivity opens. Any other failure
        // only shows the error text.
        if (response instanceof ResponseUpdateSessionId) {
            MyApplication.getInstance().setIsLogin(false);
            MyApplication.getInstance().setUser(null);
            SPUtil.saveString("username", null);
            JumpToActivity(LoginActivity.class);
            //关闭所有activity
            EventBus.getDefault().post(new FinishAllActivityModel());
        } else {
            ToastManage.showToast(error);
        }

    }

    @Override
    public void onCompleted(ResponseCommonBean response, RequestCommonBean requestBean) {
        if (response instanceof ResponseReport) {
            ToastManage.showToast("举报成功");
            finish();
        }else if(response instanceof ResponseUpdateSessionId){
            // Stores the new timestamp and session id on the current user, then sets that user
            // back on the application.
            String timestamp = ((ResponseUpdateSessionId) response).timestamp;
            String sessionid = ((ResponseUpdateSessionId) response).sessionid;
            myApplication.getCurrentUser().setTimestamp(timestamp);
            myApplication.getCurrentUser().setSessionid(sessionid);
            myApplication.setUser(myApplication.getCurrentUser());
            //发请求
            if (responseCommonBean instanceof ResponseReport) {
                handler.sendEmptyMessage(GET_REPORT);
            }
        }

    }

    @Override
    public void onUpdateSession(ResponseCommonBean commonBean) {
        // The bean must be stored before the message is sent, because onCompleted reads it once
        // the renewal finishes.
        responseCommonBean = commonBean;
        handler.sendEmptyMessage(UPDATE_SESSION);
    }

    @Override
    public void onInit() {
        // Same logout path as a failed session renewal, preceded by a blacklist notice.
        ToastManage.showToast("您已被列为黑名单！");
        MyApplication.getInstance().setIsLogin(false);
        MyApplication.getInstance().setUser(null);
        SPUtil.saveString("username", null);
        JumpToActivity(LoginActivity.class);
        //关闭所有activity
        EventBus.getDefault().post(new FinishAllActivityModel());
    }
}
