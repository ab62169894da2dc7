/*
 * Sends feedback text along with the current session id, and retries it after the session is
 * renewed. When onUpdateSession reports a stale session, the response is kept in
 * responseCommonBean and the handler calls actionUpdateSessionId. A successful renewal stores the
 * new timestamp and session id on the current user. If the kept response was a suggestion, the
 * text field's content is then resent. A failed renewal logs the user out and opens LoginActivity.
 */
package com.lantaren.ximi.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantaren.ximi.R;
import com.lantaren.ximi.base.BaseActivity;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseSuggest;
import com.lantaren.ximi.response.ResponseUpdateSessionId;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.ToastManage;

import de.greenrobot.event.EventBus;

import java.util.Vector;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements
		InterfaceDataTask.DataHandlerCallback {
	private EditText suggestion;
	private TextView bt_sure;
	/**
	 * These are handler message codes, separate from the request methods below.
	 */
	private static final int UPDATE_SESSION = 4;
	private static final int GET_FEED = 5;

	public FeedBackActivity() {
		super(R.layout.activity_feed_back);
	}

	@Override
	public void findIds() {
		suggestion = (EditText) findViewById(R.id.et_suggestion);
		bt_sure = (TextView) findViewById(R.id.bt_sure);
	}

	@Override
	public void initViews() {
		initTitle("意见反馈");
		titlebar.getLeft().setCompoundDrawablesWithIntrinsicBounds(
				R.mipmap.btn_back, 0, 0, 0);
		bt_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only zero-length text is rejected; text that is all spaces is still sent.
				if (suggestion.getText().toString().length() == 0) {
					ToastManage.showToast("您提交的意见或建议不能为空");
				} else {
					actionSuggest(myApplication.getCurrentUser().getSessionid(),
							suggestion.getText().toString());
				}
			}
		});
	}

	/**
	 * Parameters are positional: session id first, then the feedback text.
	 */
	public void actionSuggest(String sessionid, String content) {
		Vector<Object> vector = new Vector<Object>();
		vector.add(sessionid);
		vector.add(content);
		InterfaceDataAction.actionSuggest(this, this, vector);
	}

	/**
	 * Sends the current session id, the user id as text and the stored timestamp, in that order.
	 */
	public void actionUpdateSessionId(String sessionid, String uid, String time) {
		Vector<Object> vector = new Vector<Object>();
		vector.add(sessionid);
		vector.add(uid);
		vector.add(time);
		InterfaceDataAction.actionUpdateSession(this, this, vector);
	}

	@Override
	public void onError(String msg, ResponseCommonBean responseCommonBean) {
		// A failed session renewal logs the user out, while any other error just shows its
		// message.
		if (responseCommonBean instanceof ResponseUpdateSessionId) {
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
	public void onCompleted(ResponseCommonBean responseCommonBean,
			RequestCommonBean resquestCommonBean) {
		if (responseCommonBean instanceof ResponseSuggest) {
			ToastManage.showToast("提交成功");
			finish();
		} else if (responseCommonBean instanceof ResponseUpdateSessionId) {
			String timestamp = ((ResponseUpdateSessionId) responseCommonBean).timestamp;
			String sessionid = ((ResponseUpdateSessionId) responseCommonBean).sessionid;
			// Both values are written onto the current user and then passed back through setUser.
			myApplication.getCurrentUser().setTimestamp(timestamp);
			myApplication.getCurrentUser().setSessionid(sessionid);
			myApplication.setUser(myApplication.getCurrentUser());

			// Resends only when the request that hit the stale session was a suggestion.
			if (this.responseCommonBean instanceof ResponseSuggest) {
				handler.sendEmptyMessage(GET_FEED);
			}
		}
	}

	@Override
	public void onUpdateSession(ResponseCommonBean responseCommonBean) {
		// The response is stored before posting so that onCompleted can later tell which request
		// to retry.
		this.responseCommonBean = responseCommonBean;
		handler.sendEmptyMessage(UPDATE_SESSION);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_SESSION:
				// The user id is turned into text by appending "".
				actionUpdateSessionId(myApplication.getCurrentUser().getSessionid(),
						myApplication.getCurrentUser().getUser_id() + "",
						myApplication.getCurrentUser().getTimestamp());
				break;

			case GET_FEED:
				// Resends whatever the field holds now, which may differ from the first attempt if
				// it was edited.
				actionSuggest(myApplication.getCurrentUser().getSessionid(),
						suggestion.getText().toString());
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onInit() {
		ToastManage.showToast("您已被列为黑名单！");
		MyApplication.getInstance().setIsLogin(false);
		MyApplication.getInstance().setUser(null);
		SPUtil.saveString("username", null);
		JumpToActivity(LoginActivity.class);
		EventBus.getDefault().post(new FinishAllActivityModel());
	}
}
