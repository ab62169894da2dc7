/*
 * Builds the home screen: an auto-scrolling banner pager fed by a banner list request, three tab
 * pages in a second ViewPager, and a search entry. findIds caches the views and screen width.
 * initViews then builds the tab fragments, requests banners only if no banner adapter exists, and
 * wires listeners. The banner list arrives in onCompleted and goes to the handler, which creates
 * the banner adapter and binds the circle indicator. Tab taps and page changes keep currentIndex
 * in step, and onPageScrolled uses it to slide the indicator line under the tabs.
 */
package com.lantaren.ximi.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.LoginActivity;
import com.lantaren.ximi.activity.SearchSquareActivity;
import com.lantaren.ximi.adapter.HomeBannerPagerAdapter;
import com.lantaren.ximi.adapter.HomePagerAdapter;
import com.lantaren.ximi.base.BaseFragment;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.BannerModel;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseBannerList;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.ToastManage;
import com.lantaren.ximi.widget.viewforpager.AutoScrollViewPager;
import com.lantaren.ximi.widget.viewforpager.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener,InterfaceDataTask.DataHandlerCallback,View.OnClickListener{

    private static final int GETBANNERSUCCESS = 0;

    private RelativeLayout search_rl;
    private LinearLayout mTabSquareLl;
    private LinearLayout mTabRecommendLl;
    private LinearLayout mTabHistoryLl;
    private ImageView mTabLineIv;
    private TextView mTabSquareTv;
    private TextView mTabRecommendTv;
    private TextView mTabHistoryTv;
    private ViewPager pager;
    private AutoScrollViewPager banners_viewpager;
    /**
     * Selected tab page, 0 to 2; set by onPageSelected and by tab taps, read by onPageScrolled to
     * tell the swipe direction.
     */
    private int currentIndex;
    /**
     * Screen width in pixels, split into thirds for the indicator line's position.
     */
    private int screenWidth;

    private ArrayList<Fragment> fragmentList;
    private HomePagerAdapter pagerAdapter;

    private ActivitySquareFragment activitySquareFragment;
    private ActivityRecommendFragment activityRecommendFragment;
    private ActivityHistoryFragment activityHistoryFragment;
    private HomeBannerPagerAdapter bannerPagerAdapter;
    private CirclePageIndicator banners_viewpagerindictor;

    public HomeFragment() {
        super(R.layout.fragment_home);
    }

    @Override
    public void findIds() {
        search_rl= (RelativeLayout) getView().findViewById(R.id.search_rl);
        pager= (ViewPager) getView().findViewById(R.id.home_pager);
        banners_viewpager= (AutoScrollViewPager) getView().findViewById(R.id.banners_viewpager);
        banners_viewpagerindictor= (CirclePageIndicator) getView().findViewById(R.id.banners_viewpagerindictor);
        mTabSquareLl= (LinearLayout) getView().findViewById(R.id.id_tab_square_ll);
        mTabRecommendLl= (LinearLayout) getView().findViewById(R.id.id_tab_recommend_ll);
        mTabHistoryLl= (LinearLayout) getView().findViewById(R.id.id_tab_history_ll);
        mTabSquareTv= (TextView) getView().findViewById(R.id.id_square_tv);
        mTabRecommendTv= (TextView) getView().findViewById(R.id.id_recommend_tv);
        mTabHistoryTv= (TextView) getView().findViewById(R.id.id_history_tv);
        mTabLineIv= (ImageView) getView().findViewById(R.id.id_tab_line_iv);
        screenWidth= MyApplication.getInstance().getmWidth();
    }

    @Override
    public void initViews() {
        addFragment();
        // Banners are requested only while no banner adapter exists, so a later initViews with the
        // adapter kept does not fetch again.
        if (bannerPagerAdapter==null){
            actionGetBannerList();
        }
        pagerAdapter=new HomePagerAdapter(getChildFragmentManager(),fragmentList);
        pager.setAdapter(pagerAdapter);
        // The banner pager advances every 5000 ms.
        banners_viewpager.setInterval(5000);
        banners_viewpager.startAutoScroll();
        pager.setOnPageChangeListener(this);
        mTabSquareLl.setOnClickListener(this);
        mTabRecommendLl.setOnClickListener(this);
        mTabHistoryLl.setOnClickListener(this);
        search_rl.setOnClickListener(this);
        pager.setCurrentItem(0);
        // With three pages, a limit of 2 keeps both other tab fragments alive beside the current
        // one.
        pager.setOffscreenPageLimit(2);
    }
    public void actionGetBannerList(){
        Vector<Object> vector = new Vector<Object>();
        // The banner request takes no arguments, so the vector is sent empty.
        InterfaceDataAction.actionBannerList(getActivity(),this,vector);
    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GETBANNERSUCCESS:
                    ArrayList<BannerModel> _bannerModels= (ArrayList<BannerModel>) msg.obj;
                    // Each banner response replaces the banner adapter, which also makes the null
                    // check in initViews skip later requests.
                    bannerPagerAdapter=new HomeBannerPagerAdapter(getChildFragmentManager(),_bannerModels,"0");
                    banners_viewpager.setAdapter(bannerPagerAdapter);
                    banners_viewpagerindictor.setViewPager(banners_viewpager);
                    break;
            }
        }
    };
    private void addFragment() {
        fragmentList=new ArrayList<Fragment>();
        // List order must match tab indices 0, 1 and 2 used in onClick and onPageScrolled.
        activitySquareFragment=ActivitySquareFragment.newInstance("0");
        activityRecommendFragment=ActivityRecommendFragment.newInstance("1");
        activityHistoryFragment=ActivityHistoryFragment.newInstance("2");
        fragmentList.add(activitySquareFragment);
        fragmentList.add(activityRecommendFragment);
        fragmentList.add(activityHistoryFragment);
    }

    private void resetTextView() {
        mTabSquareTv.setTextColor(getResources().getColor(R.color.bottom_bar_text_color));
        mTabRecommendTv.setTextColor(getResources().getColor(R.color.bottom_bar_text_color));
        mTabHistoryTv.setTextColor(getResources().getColor(R.color.bottom_bar_text_color));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
                .getLayoutParams();

        /**
         * 利用currentIndex(当前所在页面)、position以及offset来
         * 设置mTabLineIv的左边距
         */

        // 从第一个页面滑动到第二个页面
        if (currentIndex == 0 && position == 0) {
            // Example with screenWidth 1080 and a 60 px line: the base is 180 - 30 = 150, centring
            // the line under the first third. Halfway to page 1 (offset 0.5) adds 0.5 * 360 = 180
            // for 330, and as the offset nears 1 the margin nears 510, the second tab's centre
            // minus half the line.
            lp.leftMargin = screenWidth / 6 - mTabLineIv.getWidth() / 2 + (int) (positionOffset * (screenWidth * 1.0 / 3.0) + currentIndex * (screenWidth / 3));
        }
        // 从第二个页面滑动到第一个页面
        else if (currentIndex == 1 && position == 0) {
            // Dragging back from page 1 reports position 0, so offset - 1 is negative: with the
            // same numbers, offset 0.75 gives -0.25 * 360 + 360 = 270, a margin of 420, moving
            // toward 150 as the offset falls.
            lp.leftMargin = screenWidth / 6 - mTabLineIv.getWidth() / 2 + (int) ((positionOffset - 1) * (screenWidth * 1.0 / 3.0) + currentIndex * (screenWidth / 3));
        }
        // 从第二个页面滑动到第三个页面
        else if (currentIndex == 1 && position == 1) {
            lp.leftMargin = screenWidth / 6 - mTabLineIv.getWidth() / 2 + (int) (positionOffset * (screenWidth * 1.0 / 3.0) + currentIndex * (screenWidth / 3));
        }
        // 从第三个页面滑动到第二个页面
        else if (currentIndex == 2 && position == 1) {
            lp.leftMargin = screenWidth / 6 - mTabLineIv.getWidth() / 2 + (int) ((positionOffset - 1) * (screenWidth * 1.0 / 3.0) + currentIndex * (screenWidth / 3));
        }

        // Any other pair of currentIndex and position leaves leftMargin unchanged before it is set
        // back.
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        // Records the settled page so the next swipe takes the right branch in onPageScrolled.
        currentIndex=position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onError(String msg, ResponseCommonBean response) {
        // Errors are only toasted; the banner adapter stays null, so the next initViews requests
        // banners again.
        ToastManage.showToast(msg);
    }

    @Override
    public void onCompleted(ResponseCommonBean response, RequestCommonBean requestCommonBean) {
        if (response instanceof ResponseBannerList){
            List<BannerModel> bannerModels=((ResponseBannerList) response).bannerModels;
            handler.sendMessage(handler.obtainMessage(GETBANNERSUCCESS,bannerModels));
        }
    }

    @Override
    public void onUpdateSession(ResponseCommonBean response) {

    }

    @Override
    public void onInit() {
        // Blacklisted account: clears login state and saved username, opens the login screen and
        // posts FinishAllActivityModel.
        ToastManage.showToast("您已被列为黑名单！");
        MyApplication.getInstance().setIsLogin(false);
        MyApplication.getInstance().setUser(null);
        SPUtil.saveString("username", null);
        this.JumpToActivity(LoginActivity.class);
        EventBus.getDefault().post(new FinishAllActivityModel());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_tab_square_ll:
                // currentIndex is set at once as well, so the scroll callbacks for this tap move
                // the line using the tapped index.
                pager.setCurrentItem(0);
                currentIndex = 0;
                break;
            case R.id.id_tab_recommend_ll:
                pager.setCurrentItem(1);
                currentIndex = 1;
                break;
            case R.id.id_tab_history_ll:
                pager.setCurrentItem(2);
                currentIndex = 2;
                break;
            case R.id.search_rl:
                this.JumpToActivity(SearchSquareActivity.class);
                break;
        }
    }
    /**
     * Jumps to the first tab and reloads it; the square fragment is refreshed only once
     * addFragment has created it.
     */
    public void onRefreshActivitySquare(){
        pager.setCurrentItem(0);
        if (activitySquareFragment!=null){
            activitySquareFragment.refresh();
        }
    }
}
