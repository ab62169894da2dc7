/*
 * Lets the user search activities by keyword and page through the results in a pull-to-refresh
 * list. Keywords come from three places: up to five hot tags (stored rows with isLocal 0), saved
 * history rows (isLocal 1), or typed text on the keyboard search action, which is also saved as
 * history. Every keyword path sets the keyword field and calls onPullDownToRefresh, which resets
 * paging and sends the first request. Replies arrive in onCompleted or onError and are passed to
 * the handler. The handler fills or extends the adapter, shows a placeholder row when the first
 * page is empty, and sets isNoData to stop further paging. Paging uses the id of the last activity
 * in the latest page as the cursor.
 */
package com.lantaren.ximi.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.model.SearchKey;
import com.example.utils.SearchKeyDaoHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantaren.ximi.R;
import com.lantaren.ximi.adapter.ActivitySearchAdapter;
import com.lantaren.ximi.adapter.KeyWordAdapter;
import com.lantaren.ximi.base.BaseActivity;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.model.XiMiActivity;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseSearchActivity;
import com.lantaren.ximi.util.OnRefreshComplete;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.TimeUtil;
import com.lantaren.ximi.util.ToastManage;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * 搜索活动
 */
public class SearchSquareActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, InterfaceDataTask.DataHandlerCallback, AdapterView.OnItemClickListener {
    private ListView history_list;
    private TextView cancel_tv;
    private TagFlowLayout hot_flow;
    /**
     * History rows shown in history_list, newest first when added during this screen.
     */
    private List<SearchKey> searchKeys = new ArrayList<>();
    private List<SearchKey> hotKeys = new ArrayList<>();
    private KeyWordAdapter adapter;
    private EditText content;
    private PullToRefreshListView refreshListView;
    private ActivitySearchAdapter activitySearchAdapter;
    /**
     * Latest page received, not the full result set. onCompleted replaces it with each reply, and
     * pull-up reads its last item as the cursor.
     */
    private List<XiMiActivity> list = new ArrayList<>();
    /**
     * Paging cursor sent to the server. 0 asks for the first page.
     */
    private int activity_id = 0;
    /**
     * True once a page arrives with fewer than 10 items, or empty while results already exist.
     * Pull-up then stops sending requests.
     */
    private boolean isNoData;
    /**
     * Keyword used by every request, including pull-up pages. It changes only when a new search
     * starts.
     */
    private String keyword;
    private static final int GET_ACTIVITY_SUCCESS = 0;
    private static final int GET_ACTIVITY_FAIL = 1;

    public SearchSquareActivity() {
        super(R.layout.activity_search_square);
    }

    @Override
    public void findIds() {
        hot_flow = (TagFlowLayout) findViewById(R.id.hot_flow);
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        content = (EditText) findViewById(R.id.content);
        history_list = (ListView) findViewById(R.id.history_list);
        refreshListView = (PullToRefreshListView) findViewById(R.id.activity_search_list);
    }

    @Override
    public void initViews() {
        // Hot tags are built before the history list, so hotKeys is set before any tag can be
        // selected.
        setData();
        // History keywords are the rows with isLocal 1. The hot keywords in setData come from
        // isLocal 0. Copied: greenDAO answers no rows with an immutable empty list.
        searchKeys = new ArrayList<>(SearchKeyDaoHelper.getInstance(this).getLocalDataByIsLocal(1));
        adapter = new KeyWordAdapter(this, searchKeys);
        history_list.setAdapter(adapter);
        // Results stay hidden until a search starts. Every search path makes the list visible.
        refreshListView.setVisibility(View.GONE);
        // Both directions are enabled. Pull-down restarts the search and pull-up loads the next
        // page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnItemClickListener(this);
        history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Re-runs a history keyword and shows it in the box. Nothing is written to storage
                // on this path.
                keyword = searchKeys.get(i).getKeyword();
                content.setText(keyword);
                refreshListView.setVisibility(View.VISIBLE);
                // A new search starts over like pull-down: fresh list, cursor 0, paging allowed.
                onPullDownToRefresh(refreshListView);
            }
        });
        cancel_tv.setOnClickListener(this);
        content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Only the keyboard search action is handled. Returning false for other actions
                // lets the default handling run.
                if (i == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // An empty box only shows a toast. Nothing is saved or requested.
                    if ("".equals(content.getText().toString())) {
                        ToastManage.showToast("请输入关键字~");
                    } else {
                        // Each search saves a new history row stamped with the current time as
                        // both create and modify time. There is no check for an existing row with
                        // the same keyword, so repeating a search adds another entry.
                        SearchKey searchKey = new SearchKey();
                        searchKey.setCreate_time(TimeUtil.getCurrentTime());
                        searchKey.setKeyword(content.getText().toString());
                        searchKey.setModify_time(TimeUtil.getCurrentTime());
                        searchKey.setIsLocal(1);
                        SearchKeyDaoHelper.getInstance(SearchSquareActivity.this).addData(searchKey);
                        // Inserted at index 0 so the newest search appears at the top without
                        // reloading from storage.
                        searchKeys.add(0, searchKey);
                        adapter.notifyDataSetChanged();
                        keyword = content.getText().toString();
                        refreshListView.setVisibility(View.VISIBLE);
                        onPullDownToRefresh(refreshListView);
                    }
                    // Returning true consumes the action so the editor does not also handle it.
                    return true;
                }
                return false;
            }
        });
    }


    public void setData() {
        // Hot keywords are the stored rows with isLocal 0.
        hotKeys = SearchKeyDaoHelper.getInstance(this).getNetDataByIsLocal(0);


        // Keeps at most the first five. For example, 8 rows become rows 0 to 4. subList returns a
        // view of the fetched list.
        if (hotKeys != null && hotKeys.size() > 5) {
            hotKeys = hotKeys.subList(0, 5);
        }
        hot_flow.setAdapter(new TagAdapter<SearchKey>(hotKeys) {
            @Override
            public View getView(FlowLayout parent, int position, SearchKey o) {
                TextView tv = (TextView) LayoutInflater.from(SearchSquareActivity.this).inflate(R.layout.item_tag,
                        hot_flow, false);
                tv.setText(o.getKeyword());
                return tv;
            }
        });
        hot_flow.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // 再点一次已选的标签是取消选择, 没有要搜的词
                if (selectPosSet.isEmpty())
                    return;
                // Uses the first selected position from the set. That tag's keyword becomes the
                // new search.
                keyword = hotKeys.get(selectPosSet.iterator().next()).getKeyword();
                content.setText(keyword);
                refreshListView.setVisibility(View.VISIBLE);
                onPullDownToRefresh(refreshListView);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv:
                finish();
                break;
        }
    }


    /**
     * The payload puts keyword before cursor, the reverse of this method's parameter order.
     */
    public void actionSearchList(String aid, String keyword) {
        Vector<Object> data = new Vector<>();
        data.add(keyword);
        data.add(aid);
        InterfaceDataAction.actionSearchList(this, this, data);
    }

    @Override
    public void onError(String error, ResponseCommonBean response) {
        ToastManage.showToast(error);
        // The handler is still told about the failure so the refresh indicator stops.
        handler.sendEmptyMessage(GET_ACTIVITY_FAIL);
    }

    @Override
    public void onCompleted(ResponseCommonBean response, RequestCommonBean requestBean) {
        // Every reply here is cast to ResponseSearchActivity, since search is the only request
        // this screen sends.
        List<XiMiActivity> xiMiActivities = ((ResponseSearchActivity) response).xiMiActivities;
        list = xiMiActivities;
        // The page is passed to the handler, which updates the views.
        handler.sendMessage(handler.obtainMessage(GET_ACTIVITY_SUCCESS, xiMiActivities));
    }

    @Override
    public void onUpdateSession(ResponseCommonBean commonBean) {

    }

    @Override
    public void onInit() {
        ToastManage.showToast("您已被列为黑名单！");
        MyApplication.getInstance().setIsLogin(false);
        MyApplication.getInstance().setUser(null);
        SPUtil.saveString("username", null);
        JumpToActivity(LoginActivity.class);
        //关闭所有activity
        EventBus.getDefault().post(new FinishAllActivityModel());
    }

    /**
     * 监听ListView中item的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only real activities open the detail screen. The placeholder row for an empty result has
        // isActivity false, so tapping it does nothing.
        if (((XiMiActivity) adapterView.getItemAtPosition(i)).isActivity()) {
            JumpToActivity(AcDetailActivity.class, String.valueOf(((XiMiActivity) adapterView.getItemAtPosition(i)).getActivity_id()));
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resets all paging state. With the adapter cleared, the next success builds a fresh
        // adapter instead of adding to the old one.
        isNoData = false;
        activitySearchAdapter = null;
        activity_id = 0;
        actionSearchList(String.valueOf(activity_id), keyword);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // When no more pages are expected, no request is sent. The indicator is closed and a toast
        // is shown.
        if (isNoData) {
            ToastManage.showToast("暂无更多数据");
            OnRefreshComplete.complete(refreshListView);
        } else {
            // The cursor moves only when results are already shown. For example, if the last page
            // ended with activity id 57, the next request sends "57". With no adapter, the cursor
            // stays at its current value, which is 0 after an empty first search.
            if (activitySearchAdapter != null) {
                activity_id = list.get(list.size() - 1).getActivity_id();
            }
            actionSearchList(String.valueOf(activity_id), keyword);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_ACTIVITY_SUCCESS:
                    refreshListView.onRefreshComplete();
                    List<XiMiActivity> _xiMiActivities = (List<XiMiActivity>) msg.obj;
                    // Empty first page: a single placeholder item is shown in a new adapter. The
                    // field is then set back to null, so a later non-empty result replaces the
                    // placeholder rather than being added to it. isNoData stays false here.
                    if (_xiMiActivities.size() == 0 && activitySearchAdapter == null) {
                        activity_id = 0;
                        XiMiActivity xiMiActivity = new XiMiActivity();
                        xiMiActivity.setIsActivity(false);
                        _xiMiActivities.add(xiMiActivity);
                        activitySearchAdapter = new ActivitySearchAdapter(SearchSquareActivity.this, _xiMiActivities);
                        refreshListView.setAdapter(activitySearchAdapter);
                        activitySearchAdapter = null;
                    } else if (_xiMiActivities == null || _xiMiActivities.size() == 0) {
                        isNoData = true;
                        ToastManage.showToast("暂无更多数据");
                    } else {
                        // A page shorter than 10 is taken as the last page. For example, 7 items
                        // sets isNoData, so the next pull-up only shows the toast.
                        if (_xiMiActivities.size() < 10) {
                            isNoData = true;
                        }
                        // The first non-empty page creates and attaches the adapter. Later pages
                        // are passed to onDateChange on the existing adapter.
                        if (activitySearchAdapter == null) {
                            activitySearchAdapter = new ActivitySearchAdapter(SearchSquareActivity.this, _xiMiActivities);
                            refreshListView.setAdapter(activitySearchAdapter);
                        } else {
                            activitySearchAdapter.onDateChange(_xiMiActivities);
                        }
                    }
                    break;
                case GET_ACTIVITY_FAIL:
                    // The refresh indicator is closed on failure as well. Paging state is left as
                    // it was.
                    refreshListView.onRefreshComplete();
                    break;
            }
        }
    };
}
