/*
 * Shows a three-tab message screen (chat conversations, notices, confirmations) whose tabs switch
 * when the user taps the header rows. A tap recolours the header and, for notices and
 * confirmations, clears that tab's saved red-dot flag and hides its dot. If a user is logged in
 * with a session id, the tap also swaps a child fragment into message_frame. refreshUI either
 * shows the login prompt or opens the chat tab, restores the saved dots and queues a notice-list
 * request through handler. The request starts from the create_time of the first locally stored
 * notice, and onCompleted saves the returned notices through NoticeDaoHelper.
 */
package com.lantaren.ximi.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.example.model.Notice;
import com.example.utils.NoticeDaoHelper;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.LoginActivity;
import com.lantaren.ximi.base.BaseFragment;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.easemob.ui.ConversationListFragment;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.model.eventbusmodel.RefreshRedCircle;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseNoticeList;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.ToastManage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MessageFragment extends BaseFragment implements
		View.OnClickListener, InterfaceDataTask.DataHandlerCallback {

	private RelativeLayout messageChatRl, messageNoticeRl, messageConfirmRl;
	private TextView messageTv, noticeTv, confirmTv, tishi;
	private ImageView messageIv, noticeIv, confirmIv;
	private boolean isTouch;
	private LinearLayout topBarLl;
	private ConversationListFragment conversationListFragment;
	private NoticeFragment noticeFragment;
	private ConfirmFragment confirmFragment;
	private FragmentManager fm;
	private LinearLayout no_login;
	private TextView login;
	/**
	 * Sent as the request's create_time when the local notice store is empty.
	 */
	private String noticeTime = "1970-01-01 00:00:00";
	private List<Notice> notices = new ArrayList<Notice>();
	private static final int GET_LIST = 0;
	/**
	 * Runs the notice request on a later pass of the creating thread's message queue rather than
	 * directly inside refreshUI.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_LIST:
				actionNoticeList(noticeTime);
				break;
			}
		}
	};

	public MessageFragment() {
		super(R.layout.fragment_message);
	}

	@Override
	public void findIds() {
		topBarLl = (LinearLayout) getView().findViewById(R.id.top_bar_ll);
		messageChatRl = (RelativeLayout) getView().findViewById(
				R.id.message_chat_rl);
		messageNoticeRl = (RelativeLayout) getView().findViewById(
				R.id.message_notice_rl);
		messageConfirmRl = (RelativeLayout) getView().findViewById(
				R.id.message_confirm_rl);

		messageTv = (TextView) getView().findViewById(R.id.message_top_tv);
		noticeTv = (TextView) getView().findViewById(R.id.notice_top_tv);
		confirmTv = (TextView) getView().findViewById(R.id.confirm_top_tv);
		messageIv = (ImageView) getView().findViewById(R.id.message_iv);
		noticeIv = (ImageView) getView().findViewById(R.id.notice_iv);
		confirmIv = (ImageView) getView().findViewById(R.id.confirm_iv);
		tishi = (TextView) getView().findViewById(R.id.tishi);
		no_login = (LinearLayout) getView().findViewById(R.id.no_login);
		login = (TextView) getView().findViewById(R.id.login);

		// Each header row and the login link route to onClick below.
		messageChatRl.setOnClickListener(this);
		messageNoticeRl.setOnClickListener(this);
		messageConfirmRl.setOnClickListener(this);
		login.setOnClickListener(this);

	}

	@Override
	public void initViews() {
		// Must be set before refreshUI, because showFragment opens a transaction on it.
		fm = getActivity().getSupportFragmentManager();
		refreshUI();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			JumpToActivity(LoginActivity.class);
			break;
		case R.id.message_chat_rl:
			// Header colours and background change even when logged out; only the child fragment
			// swap is gated on login.
			resetTextView();
			topBarLl.setBackgroundResource(R.mipmap.top_bar_direct_messages_selected);
			messageTv.setTextColor(getResources().getColor(
					R.color.detail_bottom_blue));
			// isLogin is checked first, so getCurrentUser is only dereferenced when a login is
			// recorded.
			if (myApplication.isLogin()
					&& myApplication.getCurrentUser().getSessionid() != null)
				showFragment(1);
			break;
		case R.id.message_notice_rl:
			// Clearing the flag keeps refreshUI from showing this dot again on the next refresh.
			SPUtil.saveboolean("isNotice", false);
			EventBus.getDefault().post(new RefreshRedCircle(2));
			noticeIv.setVisibility(View.INVISIBLE);
			resetTextView();
			topBarLl.setBackgroundResource(R.mipmap.top_bar_notes_selected);
			noticeTv.setTextColor(getResources().getColor(
					R.color.detail_bottom_blue));
			if (myApplication.isLogin()
					&& myApplication.getCurrentUser().getSessionid() != null)
				showFragment(2);
			break;
		case R.id.message_confirm_rl:
			SPUtil.saveboolean("isConfirm", false);
			EventBus.getDefault().post(new RefreshRedCircle(2));
			confirmIv.setVisibility(View.INVISIBLE);
			resetTextView();
			topBarLl.setBackgroundResource(R.mipmap.top_bar_check_selected);
			confirmTv.setTextColor(getResources().getColor(
					R.color.detail_bottom_blue));
			if (myApplication.isLogin()
					&& myApplication.getCurrentUser().getSessionid() != null)
				showFragment(3);
			break;
		}
	}

	/**
	 * Sets all three titles white so the caller can then colour just the selected one.
	 */
	private void resetTextView() {
		messageTv.setTextColor(getResources().getColor(R.color.white));
		noticeTv.setTextColor(getResources().getColor(R.color.white));
		confirmTv.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Hides every child that exists, then shows or adds the chosen one in the same transaction.
	 * The chat list is removed and replaced by a new instance on every call, so its contents are
	 * rebuilt each time. Notices and confirmations are created once and afterwards only shown. An
	 * index outside 1–3 just hides everything.
	 */
	public void showFragment(int index) {
		FragmentTransaction ft = fm.beginTransaction();
		hideFragments(ft);
		switch (index) {
		case 1:
			// 会话列表fragment
			if (conversationListFragment != null) {
				ft.remove(conversationListFragment);
				conversationListFragment = new ConversationListFragment();
				ft.add(R.id.message_frame, conversationListFragment);
			} else {
				conversationListFragment = new ConversationListFragment();
				ft.add(R.id.message_frame, conversationListFragment);
			}
			break;
		case 2:
			// 通知fragment
			if (noticeFragment != null) {
				ft.show(noticeFragment);
			} else {
				noticeFragment = new NoticeFragment();
				ft.add(R.id.message_frame, noticeFragment);
			}
			break;
		case 3:
			// 确认fragment
			if (confirmFragment != null) {
				ft.show(confirmFragment);
			} else {
				confirmFragment = new ConfirmFragment();
				ft.add(R.id.message_frame, confirmFragment);
			}
			break;
		}
		ft.commit();
	}

	/**
	 * Null checks skip tabs that have never been opened.
	 */
	public void hideFragments(FragmentTransaction ft) {
		if (conversationListFragment != null) {
			ft.hide(conversationListFragment);
		}
		if (noticeFragment != null) {
			ft.hide(noticeFragment);
		}
		if (confirmFragment != null) {
			ft.hide(confirmFragment);
		}
	}

	/**
	 * 刷新ui
	 */
	public void refresh() {
		// No-op until the chat tab has been shown at least once.
		if (conversationListFragment != null) {
			conversationListFragment.refresh();
		}
	}

	public void refreshUI() {
		// Reassigns the inherited myApplication field from the singleton before reading the login
		// state.
		myApplication = MyApplication.getInstance();
		if (myApplication.isLogin()
				&& myApplication.getCurrentUser().getSessionid() != null) {
			no_login.setVisibility(View.GONE);
			showFragment(1);
			// Dots are restored from the flags saved in SPUtil; onClick clears them.
			if (SPUtil.getBoolean("isNotice")) {
				refreshNoticeRed();
			}
			if (SPUtil.getBoolean("isConfirm")) {
				refreshConfirmRed();
			}

			// Only the first returned notice's create_time is used; with none stored, noticeTime
			// keeps its previous value.
			notices = NoticeDaoHelper.getInstance(getActivity()).getTenData();
			if (notices != null && notices.size() > 0)
				noticeTime = notices.get(0).getCreate_time();
			handler.sendEmptyMessage(GET_LIST);
		} else
			no_login.setVisibility(View.VISIBLE);
	}

	public void refreshMessageRed() {
		updateUnreadLabel();
	}

	public void refreshNoticeRed() {
		if (noticeIv != null)
			noticeIv.setVisibility(View.VISIBLE);
	}

	public void refreshConfirmRed() {
		if (confirmIv != null)
			confirmIv.setVisibility(View.VISIBLE);
	}

	// 获取通知列表
	public void actionNoticeList(String create_time) {
		// Session id then create_time, passed positionally to the request builder.
		Vector<Object> vector = new Vector<>();
		vector.add(myApplication.getCurrentUser().getSessionid());
		vector.add(create_time);
		InterfaceDataAction.actionNoticeList(getActivity(), this, vector);
	}

	@Override
	public void onError(String msg, ResponseCommonBean response) {

	}

	@Override
	public void onCompleted(ResponseCommonBean response,
			RequestCommonBean requestCommonBean) {
		// Other response types are ignored; an empty notice list stores nothing.
		if (response instanceof ResponseNoticeList) {
			List<Notice> noticeModels = ((ResponseNoticeList) response).noticeModels;
			for (Notice notice : noticeModels) {
				NoticeDaoHelper.getInstance(getActivity()).addData(notice);
			}
		}
	}

	@Override
	public void onUpdateSession(ResponseCommonBean response) {

	}

	@Override
	public void onInit() {
		// On this callback the user is logged out: login state, user and saved username are
		// cleared, the login screen opens and FinishAllActivityModel is posted to close the other
		// activities.
		ToastManage.showToast("您已被列为黑名单！");
		MyApplication.getInstance().setIsLogin(false);
		MyApplication.getInstance().setUser(null);
		SPUtil.saveString("username", null);
		JumpToActivity(LoginActivity.class);
		EventBus.getDefault().post(new FinishAllActivityModel());
	}

	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		// Null until findIds has run, so an early call changes nothing.
		if (messageIv != null) {
			if (count > 0) {
				messageIv.setVisibility(View.VISIBLE);
			} else {
				messageIv.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Counts unread messages excluding chat rooms. For example, with 7 unread in total and chat
	 * rooms holding 2 and 1, it returns 7 − 3 = 4.
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		for (EMConversation conversation : EMChatManager.getInstance()
				.getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
				chatroomUnreadMsgCount = chatroomUnreadMsgCount
						+ conversation.getUnreadMsgCount();
		}
		return unreadMsgCountTotal - chatroomUnreadMsgCount;
	}

}
