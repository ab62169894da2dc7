/*
 * Password step after a verification code. The bundle in the "data" extra supplies mobile and
 * cap_code, and the confirm button stays disabled until at least six characters are typed. Tapping
 * it sends the mobile number, the MD5 of the password and the code through InterfaceDataAction.
 * onCompleted picks the next screen by response type: registration goes on to
 * CompleteInformationActivity with the returned user, and reset goes to LoginActivity.
 */
package com.lantaren.ximi.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantaren.ximi.R;
import com.lantaren.ximi.base.BaseActivity;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.UserModel;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseInputPasswordRegister;
import com.lantaren.ximi.response.ResponseInputPasswordReset;
import com.lantaren.ximi.util.ComFounction;
import com.lantaren.ximi.util.ToastManage;

import java.util.Vector;

public class WritePasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener, InterfaceDataTask.DataHandlerCallback {

    private EditText password;
    private TextView bt_sure;
    private String code;
    private String mobile;

    /**
     * Message codes for the handler that enables or disables the confirm button.
     */
    private final int CAN_CLICK = 0;
    private final int CANNOT_CLICK = 1;
    private Handler handler;

    public WritePasswordActivity() {
        super(R.layout.activity_write_password);
    }

    @Override
    public void findIds() {
        password = (EditText) findViewById(R.id.password);
        bt_sure = (TextView) findViewById(R.id.bt_sure);
    }

    @Override
    public void initViews() {
        // The caller must put a Bundle under "data"; without it, b is null and the next line
        // throws.
        Bundle b = getIntent().getBundleExtra("data");
        code = b.getString("cap_code");
        mobile = b.getString("mobile");
        password.addTextChangedListener(this);
        bt_sure.setOnClickListener(this);
        // Stays disabled until afterTextChanged sees a long enough password.
        bt_sure.setClickable(false);
        initTitle(R.string.input_password);
        titlebar.getLeft().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_back, 0, 0, 0);
        // Created in the same initViews call that registers the text watcher, so it exists before
        // the first edit reaches afterTextChanged.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case CAN_CLICK:
                        bt_sure.setClickable(true);
                        bt_sure.setTextColor(Color.WHITE);
                        break;
                    case CANNOT_CLICK:
                        bt_sure.setClickable(false);
                        // The light tint marks the disabled state, and white in CAN_CLICK marks
                        // the enabled state.
                        bt_sure.setTextColor(Color.parseColor("#a3e4eb"));
                        break;
                }
            }
        };
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: "12345" has five characters and sends CANNOT_CLICK, while "123456" sends
        // CAN_CLICK; input that isNullSpace rejects is also disabled.
        if (isNullSpace(password.getText().toString()) || password.getText().toString().length() < 6) {
            handler.sendEmptyMessage(CANNOT_CLICK);
        } else {
            handler.sendEmptyMessage(CAN_CLICK);
        }
    }

    @Override
    public void onError(String msg, ResponseCommonBean responseCommonBean) {
        ToastManage.showToast(msg);
    }

    @Override
    public void onCompleted(ResponseCommonBean responseCommonBean, RequestCommonBean requestCommonBean) {
        if (responseCommonBean instanceof ResponseInputPasswordRegister) {//注册输入密码
            UserModel userModel = ((ResponseInputPasswordRegister) responseCommonBean).user;
            // The returned user gets the MD5 hash of the typed password, the same hash that
            // onClick sent, before it is passed on.
            userModel.setPassword(ComFounction.md5(password.getText().toString()));
            JumpToActivity(CompleteInformationActivity.class, userModel);
            finish();
        } else if (responseCommonBean instanceof ResponseInputPasswordReset) {//重置密码
            JumpToActivity(LoginActivity.class);
            finish();
        }
    }

    @Override
    public void onUpdateSession(ResponseCommonBean responseCommonBean) {

    }

    @Override
    public void onInit() {

    }

    /**
     * Values go in the order mobile number, password hash, code; the reply arrives in onCompleted
     * or onError.
     */
    public void actionInputPasswordRegister(String mobilenum, String pwd, String code) {
        Vector vb = new Vector();
        vb.add(mobilenum);
        vb.add(pwd);
        vb.add(code);
        InterfaceDataAction.input_passwordRegister(this, this, vb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                actionInputPasswordRegister(mobile, ComFounction.md5(password.getText().toString()), code);
                break;
        }
    }
}
