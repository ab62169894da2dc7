/*
 * Settings screen that toggles push notifications and logs the user out. The toggle's listener
 * sets type ("0" for on, "1" for off), updates the local DemoModel flag and sends a set-notice
 * request through InterfaceDataAction, with this activity as the DataHandlerCallback. onCompleted
 * then copies that choice into the current user's is_push. When onUpdateSession reports a
 * set-notice response, the session is refreshed first, and once that completes the handler resends
 * the notice with the same type. The exit item opens a confirm dialog whose confirm button calls
 * logout, which clears login state and opens LoginActivity.
 */
package com.lantaren.ximi.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.easemob.EMCallBack;
import com.lantaren.ximi.R;
import com.lantaren.ximi.base.BaseActivity;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.easemob.DemoHelper;
import com.lantaren.ximi.easemob.DemoModel;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseSetNotice;
import com.lantaren.ximi.response.ResponseUpdateSessionId;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.ToastManage;

import de.greenrobot.event.EventBus;

import java.util.Vector;

public class SettingActivity extends BaseActivity implements InterfaceDataTask.DataHandlerCallback {

    private ToggleButton kg;
    private LinearLayout bt_exit;
    private static final int UPDATE_SESSION = 0;
    private static final int GET_SET = 1;
    /**
     * Stays false until initViews has set the toggle's starting state, so the listener ignores
     * that programmatic setChecked and only user taps send requests.
     */
    private boolean isFirst;
    /**
     * Push value last chosen on the toggle, "0" for on and "1" for off; read again by the handler
     * on retry and by onCompleted when it updates is_push.
     */
    private String type;
    private DemoModel settingsModel;
    private MyApplication myApplication = MyApplication.getInstance();
    /**
     * Runs the two steps of the session-refresh retry: UPDATE_SESSION asks for a new session id,
     * and GET_SET resends the notice request after onCompleted has stored the new id.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_SESSION:
                    // Reads the session id, user id and timestamp of the current user, so a
                    // logged-in user must be present when this message arrives.
                    actionUpdateSessionId(myApplication.getCurrentUser().getSessionid(), String.valueOf(myApplication.getCurrentUser().getUser_id()), myApplication
                            .getCurrentUser().getTimestamp());
                    break;
                case GET_SET:
                    // Uses the refreshed session id and reapplies the local notification flag for
                    // the same type; for example, type "1" sets it false again.
                    actionSetNotice(myApplication.getCurrentUser().getSessionid(), type);
                    if ("1".equals(type)) {// 关闭
                        settingsModel.setSettingMsgNotification(false);
                    } else {// 开启
                        settingsModel.setSettingMsgNotification(true);
                    }
                    break;
            }
        }
    };

    public SettingActivity() {
        super(R.layout.activity_setting);
    }

    @Override
    public void findIds() {
        kg = (ToggleButton) findViewById(R.id.tb_kg);
        bt_exit = (LinearLayout) findViewById(R.id.ll_exit);
    }

    @Override
    public void initViews() {
        initTitle("设置");
        titlebar.getLeft().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_back, 0, 0, 0);
        kg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: the user switches the toggle off, so type becomes "1", the local flag
                // becomes false and a request with "1" is sent; is_push changes only later, in
                // onCompleted.
                if (isFirst) {
                    if (isChecked) {// 开启
                        type = "0";
                        settingsModel.setSettingMsgNotification(true);
                        actionSetNotice(myApplication.getCurrentUser().getSessionid(), type);
                    } else {// 关闭
                        type = "1";
                        settingsModel.setSettingMsgNotification(false);
                        actionSetNotice(myApplication.getCurrentUser().getSessionid(), type);
                    }
                }
            }
        });
        bt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before its window content is replaced, so
                // dialog_login_out_layout ends up as the visible content; both buttons are looked
                // up in that layout.
                final AlertDialog dlg = new AlertDialog.Builder(SettingActivity.this).create();

                dlg.show();

                Window window = dlg.getWindow();
                window.setContentView(R.layout.dialog_login_out_layout);
                window.setGravity(Gravity.CENTER);

                TextView login_button = (TextView) window.findViewById(R.id.login_button);
                TextView cancel = (TextView) window.findViewById(R.id.cancel_button);

                login_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        logout();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.cancel();
                    }
                });

            }
        });
        // Fetched here and shared by the listener and the handler, which keep the local
        // notification flag in step with the value sent to the server.
        settingsModel = DemoHelper.getInstance().getModel();
        // is_push 0 means push is on, so the toggle is checked; any other value, such as 1, leaves
        // it unchecked.
        if (myApplication.getCurrentUser().getIs_push() == 0) {// 开启
            kg.setChecked(true);
        } else {// 关闭
            kg.setChecked(false);
        }
        // Set last so that the setChecked calls above cannot send a request.
        isFirst = true;
    }


    /**
     * Packs the session id and then the push value, in that order; the result comes back through
     * onCompleted, onError or onUpdateSession.
     */
    public void actionSetNotice(String sessionid, String is_push) {
        Vector<Object> vector = new Vector<Object>();
        vector.add(sessionid);
        vector.add(is_push);
        InterfaceDataAction.actionSetNotice(this, this, vector);
    }

    /**
     * Order is session id, user id, timestamp; success reaches onCompleted as a
     * ResponseUpdateSessionId.
     */
    public void actionUpdateSessionId(String sessionId, String uid, String time) {
        Vector<Object> vector = new Vector<Object>();
        vector.add(sessionId);
        vector.add(uid);
        vector.add(time);
        InterfaceDataAction.actionUpdateSession(this, this, vector);
    }

    @Override
    public void onError(String msg, ResponseCommonBean responseCommonBean) {
        // A failed session refresh ends the login: the user is cleared, LoginActivity opens and a
        // FinishAllActivityModel is posted on the default EventBus. A failed set-notice only shows
        // the message, so is_push stays unchanged while the DemoModel flag keeps the value the
        // listener set.
        if (responseCommonBean instanceof ResponseUpdateSessionId) {//退出登陆销毁
            MyApplication.getInstance().setIsLogin(false);
            MyApplication.getInstance().setUser(null);
            JumpToActivity(LoginActivity.class);
            EventBus.getDefault().post(new FinishAllActivityModel());
        } else if (responseCommonBean instanceof ResponseSetNotice) {
            ToastManage.showToast(msg);
        }
    }

    @Override
    public void onCompleted(ResponseCommonBean responseCommonBean, RequestCommonBean requestCommonBean) {
        if (responseCommonBean instanceof ResponseSetNotice) {//设置推送
            ToastManage.showToast("设置成功~");
            // Example: type "1" stores is_push 1 and type "0" stores 0, which matches the check
            // initViews makes the next time the screen opens.
            if ("1".equals(type)) {// 关闭
                myApplication.getCurrentUser().setIs_push(1);
            } else {
                myApplication.getCurrentUser().setIs_push(0);
            }
        } else if (responseCommonBean instanceof ResponseUpdateSessionId) {//更新sessionid
            // The new timestamp and session id replace the old ones on the current user, which is
            // then passed to setUser again.
            String timestamp = ((ResponseUpdateSessionId) responseCommonBean).timestamp;
            String sessionid = ((ResponseUpdateSessionId) responseCommonBean).sessionid;
            myApplication.getCurrentUser().setTimestamp(timestamp);
            myApplication.getCurrentUser().setSessionid(sessionid);
            myApplication.setUser(myApplication.getCurrentUser());
            // this.responseCommonBean is the field set by onUpdateSession; the notice request is
            // repeated only when it holds a set-notice response.
            if (this.responseCommonBean instanceof ResponseSetNotice) {//设置推送
                handler.sendEmptyMessage(GET_SET);
            }
        }
    }

    @Override
    public void onUpdateSession(ResponseCommonBean responseCommonBean) {
        // Only a set-notice response triggers the refresh; it is kept so that onCompleted knows
        // which request to repeat.
        if (responseCommonBean instanceof ResponseSetNotice) {//推送
            this.responseCommonBean = responseCommonBean;
            handler.sendEmptyMessage(UPDATE_SESSION);
        }
    }

    @Override
    public void onInit() {
        // Clears the login the same way logout does, including the saved username, then opens
        // LoginActivity and posts FinishAllActivityModel.
        ToastManage.showToast("您已被列为黑名单！");
        MyApplication.getInstance().setIsLogin(false);
        MyApplication.getInstance().setUser(null);
        SPUtil.saveString("username", null);
        JumpToActivity(LoginActivity.class);
        EventBus.getDefault().post(new FinishAllActivityModel());
    }

    public void logout() {
        // When isEase is true, the chat login is ended first through DemoHelper.logout(false,
        // ...), with a progress dialog that a touch outside does not close until the callback
        // arrives.
        if (MyApplication.getInstance().isEase()) {
            final ProgressDialog pd = new ProgressDialog(this);
            String st = getResources().getString(R.string.Are_logged_out);
            pd.setMessage(st);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            DemoHelper.getInstance().logout(false, new EMCallBack() {

                @Override
                public void onSuccess() {
                    // The callback's work is posted with runOnUiThread because it dismisses the
                    // dialog and starts an activity.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            // 重新显示登陆页面
                            actionSetClient(SettingActivity.this, MyApplication.getInstance().getCurrentUser().getSessionid(), "");
                            MyApplication.getInstance().setIsEase(false);
                            MyApplication.getInstance().setIsLogin(false);
                            MyApplication.getInstance().setUser(null);
                            SPUtil.saveString("username", null);
                            JumpToActivity(LoginActivity.class);
                            EventBus.getDefault().post(new FinishAllActivityModel());
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    // On failure only the progress dialog closes and a toast appears; the user
                    // stays logged in and on this screen.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(SettingActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else {
            // Same steps without the chat logout, again sending set-client before the user is
            // cleared.
            actionSetClient(this, MyApplication.getInstance().getCurrentUser().getSessionid(), "");
            MyApplication.getInstance().setIsLogin(false);
            MyApplication.getInstance().setUser(null);
            SPUtil.saveString("username", null);
            JumpToActivity(LoginActivity.class);
            EventBus.getDefault().post(new FinishAllActivityModel());
        }
    }

    /**
     * Sends the session id with a client value; logout always passes an empty string.
     */
    public void actionSetClient(Context context, String sessionid, String client) {
        Vector<Object> vector = new Vector<Object>();
        vector.add(sessionid);
        vector.add(client);
        InterfaceDataAction.actionSetClient(context, this, vector);
    }
}
