/*
 * Shows the user's own activities as two swipeable pages, the ones they started and the ones they
 * joined, with a tab header and a sliding indicator line above them. findIds caches the views and
 * the screen width, and initViews builds the two-fragment adapter and wires the listeners. Tab
 * clicks and swipes both move the pager. onPageSelected recolours the tab titles and records
 * currentIndex, which onPageScrolled then uses to decide which way the indicator is moving.
 */
package com.lantaren.ximi.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantaren.ximi.R;
import com.lantaren.ximi.adapter.MyActivityPagerAdapter;
import com.lantaren.ximi.base.BaseActivity;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.fragment.MyJoinActivityFragment;
import com.lantaren.ximi.fragment.MyStartActivityFragment;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseCommonBean;

import java.util.ArrayList;

public class MyActivities extends BaseActivity implements ViewPager.OnPageChangeListener, InterfaceDataTask.DataHandlerCallback, View.OnClickListener {

    private ViewPager pager;
    private ImageView mTabLineIv;
    private LinearLayout mTabStartLl;
    private LinearLayout mTabJoinLl;
    private TextView mTabStartTv;
    private TextView mTabJoinTv;

    /**
     * Index of the page last selected or clicked (0 = started, 1 = joined); it tells
     * onPageScrolled the direction of a swipe.
     */
    private int currentIndex;
    /**
     * Read in findIds and used to place the indicator line; each tab is half of this width.
     */
    private int screenWidth;// 屏幕宽度

    private MyActivityPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragmentList;

    public MyActivities() {
        super(R.layout.activity_my_activities);
    }

    @Override
    public void findIds() {
        pager = (ViewPager) findViewById(R.id.home_pager);
        mTabStartLl = (LinearLayout) findViewById(R.id.id_tab_start_ll);
        mTabJoinLl = (LinearLayout) findViewById(R.id.id_tab_join_ll);
        mTabStartTv = (TextView) findViewById(R.id.id_start_tv);
        mTabJoinTv = (TextView) findViewById(R.id.id_join_tv);
        mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
        screenWidth = MyApplication.getInstance().getmWidth();
    }

    @Override
    public void initViews() {
        initTitle("我的活动");
        titlebar.getLeft().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_back, 0, 0, 0);
        addFragment();
        pagerAdapter = new MyActivityPagerAdapter(getSupportFragmentManager(), fragmentList);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        mTabStartLl.setOnClickListener(this);
        mTabJoinLl.setOnClickListener(this);
        pager.setCurrentItem(0);
    }

    /**
     * The list order fixes the page indexes: 0 is the started list and 1 is the joined list,
     * matching the tab ids handled in onClick and onPageSelected.
     */
    private void addFragment() {
        fragmentList = new ArrayList<>();
        fragmentList.add(MyStartActivityFragment.newInstance(""));
        fragmentList.add(MyJoinActivityFragment.newInstance(""));
    }


    /**
     * Puts both titles back to the unselected colour so that only one is highlighted after
     * onPageSelected.
     */
    private void resetTextView() {
        mTabStartTv.setTextColor(getResources().getColor(R.color.bottom_bar_text_color));
        mTabJoinTv.setTextColor(getResources().getColor(R.color.bottom_bar_text_color));
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // 取得指示线的布局参数
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        // The line is centred under a tab at screenWidth/4 minus half its own width, then shifted
        // by offset times half the screen. With width 1080 and a 100 px line, going from 0 to 1 at
        // offset 0.5 gives 220 + 270 = 490.
        if (currentIndex == 0 && position == 0) {// 0->1
            lp.leftMargin = screenWidth / 4 - mTabLineIv.getWidth() / 2
                    + (int) (offset * (screenWidth * 1.0 / 2) + currentIndex
                    * (screenWidth / 2));
        } else if (currentIndex == 1 && position == 0) {// 1->0
            // Going back from 1 to 0, the pager still reports position 0 with offset falling from
            // 1 to 0. At offset 0.5 this gives 220 + (-270 + 540) = 490, the same place as the
            // forward case. Any other combination leaves the margin unchanged.
            lp.leftMargin = screenWidth / 4 - mTabLineIv.getWidth() / 2
                    + (int) (-(1 - offset)
                    * (screenWidth * 1.0 / 2) + currentIndex
                    * (screenWidth / 2));
        }
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        resetTextView();
        // Any position other than 0 or 1 leaves both titles in the unselected colour.
        switch (position) {
            case 0:
                mTabStartTv.setTextColor(getResources().getColor(R.color.bottom_bar_text_selected_color));
                break;
            case 1:
                mTabJoinTv.setTextColor(getResources().getColor(R.color.bottom_bar_text_selected_color));
                break;
        }
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onInit() {

    }

    @Override
    public void onError(String error, ResponseCommonBean response) {

    }

    @Override
    public void onCompleted(ResponseCommonBean entity, RequestCommonBean requestCommonBean) {

    }

    @Override
    public void onUpdateSession(ResponseCommonBean entity) {

    }

    @Override
    public void onClick(View v) {
        // currentIndex is set straight away rather than waiting for onPageSelected, so the
        // indicator maths sees the new index as soon as the smooth scroll starts.
        switch (v.getId()) {
            case R.id.id_tab_start_ll:
                pager.setCurrentItem(0);
                currentIndex = 0;
                break;
            case R.id.id_tab_join_ll:
                pager.setCurrentItem(1);
                currentIndex = 1;
                break;
        }
    }
}
