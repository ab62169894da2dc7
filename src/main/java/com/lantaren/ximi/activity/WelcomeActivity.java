/*
 * First-run guide of three swipeable pages, with a row of dots below that marks the current page.
 * initViews runs initBodyer, initData and initEvent in that order: the first finds the pager and
 * dot row and attaches the page listener, the second builds the pages and dots and sets the
 * adapter, and the third wires the button on the last page. The order matters because initData
 * fills views that initBodyer finds, and initEvent uses the button that initData creates. Tapping
 * that button opens MainActivity and finishes this screen.
 */
package com.lantaren.ximi.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantaren.ximi.R;
import com.lantaren.ximi.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private List<View> views;
    private List<ImageView> list_bottom;
    private LinearLayout ll_vp_bottom;
    /**
     * Index of the selected page; it starts at 0, so the first dot begins selected.
     */
    private int currPgae = 0;
    private int lastX = 0;
    private TextView start_guide;


    public WelcomeActivity() {
        super(R.layout.activity_welcome);
    }

    @Override
    public void findIds() {

    }

    @Override
    public void initViews() {
        initBodyer();
        initData();
        initEvent();
    }

    private void initData() {
        views = new ArrayList<>();
        list_bottom = new ArrayList<>();
        // 图片一
        ImageView view_first = new ImageView(this);
        view_first.setBackgroundResource(R.mipmap.page_1);
        views.add(view_first);
        // 图片二
        ImageView view_second = new ImageView(this);
        view_second.setBackgroundResource(R.mipmap.page_2);
        views.add(view_second);
        // 图片三
        View view_third = getLayoutInflater().inflate(
                R.layout.view_welcome_third, null);
        start_guide = (TextView) view_third
                .findViewById(R.id.start_guide);
        views.add(view_third);
        // One dot per page, so adding a page above also adds a dot; with currPgae 0, the first of
        // three dots is selected and the other two are not.
        for (int i = 0; i < views.size(); i++) {
            ImageView dotView = new ImageView(this);
            dotView.setScaleType(ImageView.ScaleType.CENTER);
            if (i != currPgae) {
                dotView.setBackgroundResource(R.mipmap.icon_dot_unselected);
            } else {
                dotView.setBackgroundResource(R.mipmap.icon_dot_selected);
            }
            LinearLayout.LayoutParams ls = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the spacing of 12 is not scaled by screen density.
            ls.setMargins(12, 12, 12, 12);
            dotView.setLayoutParams(ls);
            list_bottom.add(dotView);
            ll_vp_bottom.addView(dotView);
        }
        mViewPager.setAdapter(new MyAdapter());
    }

    private void initBodyer() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager_welcome);
        ll_vp_bottom = (LinearLayout) findViewById(R.id.ll_vp_bottom);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Repaints every dot on each page change, so exactly one dot is marked selected.
                currPgae = position;
                for (int i = 0; i < list_bottom.size(); i++) {
                    if (i == position) {
                        list_bottom.get(i)
                                .setBackgroundResource(R.mipmap.icon_dot_selected);
                    } else {
                        list_bottom.get(i)
                                .setBackgroundResource(R.mipmap.icon_dot_unselected);
                    }
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i("state", "page state: " + state);
            }
        });
    }

    public void initEvent() {
        start_guide.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_guide:
                JumpToActivity(MainActivity.class);
                break;
            default:
                break;
        }
        // finish runs for any click, not only for start_guide.
        finish();
    }

    /**
     * Serves the prebuilt views list; each page object is the view itself, which is why
     * isViewFromObject compares by identity.
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
