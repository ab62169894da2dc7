/*
 * Shows a pull-to-refresh list of the user's activities, pulled a page at a time. Each request
 * passes this fragment as the callback, and the callbacks forward results as messages to handler,
 * which updates the list on the thread that created it. A null adapter means the next page
 * received rebuilds the list from scratch, and isNoData stops further loading. An expired session
 * makes onUpdateSession request a new session id; on success the id is stored and the first page
 * is reloaded, and on failure the user is logged out.
 */
package com.lantaren.ximi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.AcDetailActivity;
import com.lantaren.ximi.activity.LoginActivity;
import com.lantaren.ximi.adapter.MyActivityAdapter;
import com.lantaren.ximi.base.BaseFragment;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.model.XiMiActivity;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseMyActivity;
import com.lantaren.ximi.response.ResponseUpdateSessionId;
import com.lantaren.ximi.util.OnRefreshComplete;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.ToastManage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MyJoinActivityFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2, InterfaceDataTask.DataHandlerCallback,
		AdapterView.OnItemClickListener {

	private String type;
	private PullToRefreshListView activity_history_list;
	private MyActivityAdapter adapter;
	private List<XiMiActivity> list = new ArrayList<XiMiActivity>();
	private boolean isNoData = false;
	private MyApplication myApplication = MyApplication.getInstance();
	private static final String ARG_PARAM1 = "param1";

	/**
	 * Never reassigned here: 0 asks for the first page, while later pages pass the last loaded
	 * item's activity_id instead.
	 */
	private int activity_id = 0;

	private static final int GET_ACTIVITY_SUCCESS = 0;
	private static final int GET_ACTIVITY_FAIL = 1;
	private static final int UPDATE_SESSION = 3;
	private static final int GET_LIST = 4;

	public MyJoinActivityFragment() {
		super(R.layout.fragment_activity_history);
	}

	/**
	 * findIds reads type back from these arguments, so the fragment needs to be created through
	 * this method.
	 */
	public static  MyJoinActivityFragment newInstance(String type){
		MyJoinActivityFragment myJoinActivityFragment = new MyJoinActivityFragment();
		Bundle bundle = new Bundle();
		bundle.putString(ARG_PARAM1, type);
		myJoinActivityFragment.setArguments(bundle);
		return myJoinActivityFragment;
	}

	@Override
	public void findIds() {
		activity_history_list = (PullToRefreshListView) getView().findViewById(
				R.id.activity_history_list);
		type = getArguments().getString(ARG_PARAM1);
	}

	@Override
	public void initViews() {
		// The first page is requested only while no adapter exists.
		if (adapter == null)
			actionMyActivity(activity_id,myApplication.getCurrentUser().getSessionid());
		activity_history_list.setMode(PullToRefreshBase.Mode.BOTH);
		activity_history_list.setOnRefreshListener(this);
		activity_history_list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Placeholder rows (isActivity false) ignore taps.
		if (((XiMiActivity) parent.getItemAtPosition(position)).isActivity()) {
			JumpToActivity(AcDetailActivity.class, String.valueOf(((XiMiActivity) parent.getItemAtPosition(position))
					.getActivity_id()));
		}
	}

	// 获取活动列表
	public void actionMyActivity(int activity_id,String sessionid) {
		// Cursor id, session id and the constant 1, passed positionally.
		Vector<Object> vector = new Vector<>();
		vector.add(activity_id);
		vector.add(sessionid);
		vector.add(1);
		InterfaceDataAction.actionMyActivities(getActivity(), this, vector);
	}

	public void actionUpdateSessionId(String sessionId, String uId,
			String cTime) {
		Vector<Object> vector = new Vector<Object>();
		vector.add(sessionId);
		vector.add(uId);
		vector.add(cTime);
		InterfaceDataAction.actionUpdateSession(getActivity(), this, vector);
	}

	// 刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resetting both fields makes the next success replace the list with a fresh adapter.
		isNoData = false;
		adapter = null;
		actionMyActivity(activity_id,myApplication.getCurrentUser().getSessionid());
	}

	// 加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (isNoData) {
			// Ends the pull animation without any request.
			ToastManage.showToast("暂无更多数据");
			OnRefreshComplete.complete(activity_history_list);
		} else {
			if(adapter == null ){
				actionMyActivity(activity_id,myApplication.getCurrentUser().getSessionid());
			}else{
				// list holds only the most recently received page, so its last item is the cursor
				// for the next one.
				actionMyActivity(list.get(list.size()-1).getActivity_id(),myApplication.getCurrentUser().getSessionid());
			}
		}
	}

	@Override
	public void onError(String msg, ResponseCommonBean response) {
		// A failed session renewal logs the user out, while other failures only show the message
		// and stop the refresh animation.
		if (response instanceof ResponseUpdateSessionId) {
			MyApplication.getInstance().setIsLogin(false);
			MyApplication.getInstance().setUser(null);
			SPUtil.saveString("username", null);
			JumpToActivity(LoginActivity.class);
			EventBus.getDefault().post(new FinishAllActivityModel());
		} else {
			ToastManage.showToast(msg);
			handler.sendEmptyMessage(GET_ACTIVITY_FAIL);
		}
	}

	@Override
	public void onCompleted(ResponseCommonBean response,
			RequestCommonBean requestCommonBean) {
		if (response instanceof ResponseMyActivity) {
			List<XiMiActivity> xiMiActivities = ((ResponseMyActivity) response).xiMiActivities;
			list = xiMiActivities;
			handler.sendMessage(handler
					.obtainMessage(GET_ACTIVITY_SUCCESS, xiMiActivities));
		} else if (response instanceof ResponseUpdateSessionId) {
			// The renewed credentials are stored before GET_LIST reloads the list from the first
			// page.
			String timestamp = ((ResponseUpdateSessionId) response).timestamp;
			String sessionId = ((ResponseUpdateSessionId) response).sessionid;
			myApplication.getCurrentUser().setTimestamp(timestamp);
			myApplication.getCurrentUser().setSessionid(sessionId);
			myApplication.setUser(myApplication.getCurrentUser());
			handler.sendEmptyMessage(GET_LIST);
		}
	}

	@Override
	public void onUpdateSession(ResponseCommonBean response) {
		// Renewal is queued through handler, which then sends the current session id, user id and
		// timestamp.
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
			// 离开页面后才到的结果不再处理
			if (!isAdded()) return;
			switch (msg.what) {
			case GET_ACTIVITY_SUCCESS:
				activity_history_list.onRefreshComplete();
				List<XiMiActivity> activities = (List<XiMiActivity>) msg.obj;
				// An empty first page gets one placeholder row so the list shows an empty state.
				// adapter is set back to null so the next load still counts as a first page, and
				// isNoData stays false.
				if(activities.size() == 0 && adapter == null){
					XiMiActivity xiMiActivity = new XiMiActivity();
					xiMiActivity.setIsActivity(false);
					activities.add(xiMiActivity);
					adapter = new MyActivityAdapter(getContext(), activities);
					activity_history_list.setAdapter(adapter);
					adapter = null;
					break;
				}
				if (activities == null || activities.size() == 0) {
					isNoData = true;
					ToastManage.showToast("暂无更多数据");
				} else {
					// A page shorter than 10 counts as the last: for example, 7 items set isNoData
					// and block the next pull-up.
					if (activities.size() < 10)
						isNoData = true;
					// With no adapter the page becomes the whole list; otherwise it is handed to
					// the existing adapter.
					if (adapter == null) {
						adapter = new MyActivityAdapter(getActivity(), activities);
						activity_history_list.setAdapter(adapter);
					} else {
						adapter.onDateChange(activities);
					}
				}
				break;
			case GET_ACTIVITY_FAIL:
				// Only ends the animation when a refresh is actually showing.
				if (activity_history_list.isRefreshing())
					activity_history_list.onRefreshComplete();
				break;
			case UPDATE_SESSION:
				actionUpdateSessionId(myApplication.getCurrentUser().getSessionid(),
						myApplication.getCurrentUser().getUser_id() + "",
						myApplication.getCurrentUser().getTimestamp());
				break;
			case GET_LIST:
				// Same reset as a pull-down, run after a successful session renewal.
				isNoData = false;
				adapter = null;
				actionMyActivity(activity_id,myApplication.getCurrentUser().getSessionid());
				break;
			default:
				break;
			}
		}
	};
}
