/*
 * Hosts the main screen: four tab fragments are added once to one frame and then shown or hidden,
 * and a centre button starts activity creation. On first launch it instead records the guide flag
 * and hands off to WelcomeActivity. Event callbacks refresh the fragments and the unread dot on
 * the message tab. At start it asks the server for search keywords changed since the newest stored
 * server keyword, and saves the reply through SearchKeyDaoHelper with isLocal set to 0.
 */
package com.lantaren.ximi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.example.model.SearchKey;
import com.example.utils.SearchKeyDaoHelper;
import com.lantaren.ximi.R;
import com.lantaren.ximi.base.BaseActivity;
import com.lantaren.ximi.fragment.CenterFragment;
import com.lantaren.ximi.fragment.HomeFragment;
import com.lantaren.ximi.fragment.MessageFragment;
import com.lantaren.ximi.fragment.ScheduleFragment;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.interfaceall.OnImageClick;
import com.lantaren.ximi.model.RefreshModel;
import com.lantaren.ximi.model.eventbusmodel.RefreshRedCircle;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseKeyword;
import com.lantaren.ximi.util.DialogUtil;
import com.lantaren.ximi.util.SPUtil;

import java.util.Vector;

/**
 * 主页: 首页 / 日程 / 消息 / 我的 四个tab, 中间是发起活动按钮
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, OnImageClick, InterfaceDataTask.DataHandlerCallback {
    /**
     * Request code matched in onActivityResult so the home list refreshes after an activity is
     * created.
     */
    private static final int REQUEST_CREATE_AC = 1;

    private TextView[] tabs;
    private View message_red;
    private HomeFragment homeFragment;
    private ScheduleFragment scheduleFragment;
    private MessageFragment messageFragment;
    private CenterFragment centerFragment;
    /**
     * Same order as tabs, so showTab pairs fragment i with tab i.
     */
    private Fragment[] fragments;

    public MainActivity() {
        super(R.layout.activity_main);
    }

    @Override
    public void findIds() {
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_home), (TextView) findViewById(R.id.tab_schedule),
                (TextView) findViewById(R.id.tab_message), (TextView) findViewById(R.id.tab_center)};
        message_red = findViewById(R.id.message_red);
    }

    @Override
    public void initViews() {
        // 第一次打开先看引导页, 引导页的开始按钮再回到主页
        if (!SPUtil.getBoolean("isGuided")) {
            // The flag is saved before leaving, so the guide appears only once; the return skips
            // fragment setup for this finishing instance.
            SPUtil.saveboolean("isGuided", true);
            JumpToActivity(WelcomeActivity.class);
            finish();
            return;
        }
        homeFragment = new HomeFragment();
        scheduleFragment = new ScheduleFragment();
        messageFragment = new MessageFragment();
        centerFragment = new CenterFragment();
        fragments = new Fragment[]{homeFragment, scheduleFragment, messageFragment, centerFragment};
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // All four fragments are added once and afterwards only shown or hidden, so each keeps its
        // state across tab switches.
        for (Fragment fragment : fragments) {
            ft.add(R.id.main_frame, fragment);
        }
        ft.commit();
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        findViewById(R.id.tab_create).setOnClickListener(this);
        // Hides the other three fragments; without this call all four would overlap in main_frame.
        showTab(0);
        // Called directly so the dot reflects the stored flags at start, not only when the event
        // is posted.
        onEventMainThread(new RefreshRedCircle(0));
        actionSearchKeyList();
    }

    private void showTab(int index) {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Relies on fragments and tabs having equal length; for example, index 2 shows the message
        // fragment and colours only tab_message as selected.
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
            tabs[i].setTextColor(getResources().getColor(i == index
                    ? R.color.bottom_bar_text_selected_color : R.color.bottom_bar_text_color));
        }
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                showTab(0);
                break;
            case R.id.tab_schedule:
                showTab(1);
                break;
            case R.id.tab_message:
                showTab(2);
                break;
            case R.id.tab_center:
                showTab(3);
                break;
            case R.id.tab_create:
                // Guests get the login dialog instead of the category picker.
                if (!myApplication.isLogin()) {
                    DialogUtil.getLoginDialog(this);
                    break;
                }
                // 选择活动类别, 类别id从1开始
                new AlertDialog.Builder(this).setItems(R.array.ac_cate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MainActivity.this, CreateAcActivity.class);
                        // which is the 0-based row in the ac_cate list; adding 1 gives the
                        // category id, so the first row sends "1".
                        intent.putExtra("data", String.valueOf(which + 1));
                        startActivityForResult(intent, REQUEST_CREATE_AC);
                    }
                }).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed creation triggers a refresh; any other result code changes nothing.
        if (requestCode == REQUEST_CREATE_AC && resultCode == RESULT_OK) {
            homeFragment.onRefreshActivitySquare();
        }
    }

    /**
     * 我的页面照片墙的点击
     */
    @Override
    public void imageClick(int position) {
        centerFragment.onViewPagerClick(position);
    }

    /**
     * 0: 登录状态变了, 全部刷新; 其他: 活动变了, 刷新活动列表
     */
    public void onEventMainThread(RefreshModel refreshModel) {
        // Type 0 also refreshes the login-dependent message and profile tabs; schedule and home
        // refresh for every type.
        if (refreshModel.getType() == 0) {
            messageFragment.refreshUI();
            centerFragment.refresh();
        }
        scheduleFragment.refresh();
        homeFragment.onRefreshActivitySquare();
    }

    /**
     * 消息tab的红点: 未读通知, 待确认申请或未读私信
     */
    public void onEventMainThread(RefreshRedCircle refreshRedCircle) {
        // Any one source turns the dot on; unread chat messages count only while the user is
        // logged in.
        boolean red = SPUtil.getBoolean("isNotice") || SPUtil.getBoolean("isConfirm")
                || (myApplication.isLogin() && EMChatManager.getInstance().getUnreadMsgsCount() > 0);
        // INVISIBLE rather than GONE keeps the dot's space in the layout.
        message_red.setVisibility(red ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 同步搜索热词: 从本地最新的修改时间起
     */
    private void actionSearchKeyList() {
        // Lower bound used when no server keyword is stored, so the first sync asks for every
        // keyword after it.
        String modify_time = "1970-01-01 00:00:00";
        for (SearchKey key : SearchKeyDaoHelper.getInstance(this).getLocalDataByIsLocal(0)) {
            // String comparison stands in for time order, which holds only while every value uses
            // this same fixed-width layout; entries with a null modify_time are skipped.
            if (key.getModify_time() != null && key.getModify_time().compareTo(modify_time) > 0) {
                modify_time = key.getModify_time();
            }
        }
        // Request parameters are positional; the newest modify_time is the only one.
        Vector<Object> vector = new Vector<>();
        vector.add(modify_time);
        InterfaceDataAction.actionSearchKeyList(this, this, vector);
    }

    @Override
    public void onCompleted(ResponseCommonBean response, RequestCommonBean requestBean) {
        if (response instanceof ResponseKeyword) {
            for (SearchKey key : ((ResponseKeyword) response).keys) {
                // Marks each received keyword as a server entry so that the next sync's isLocal 0
                // query includes it.
                key.setIsLocal(0);
                SearchKeyDaoHelper.getInstance(this).addData(key);
            }
        }
    }

    @Override
    public void onError(String error, ResponseCommonBean response) {
    }

    @Override
    public void onUpdateSession(ResponseCommonBean response) {
    }

    @Override
    public void onInit() {
    }
}
