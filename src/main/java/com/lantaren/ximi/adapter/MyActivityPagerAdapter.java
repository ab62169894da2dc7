/*
 * Uses the same list-backed paging as the home pager for the activity pages; the constructor only
 * forwards its arguments.
 */
package com.lantaren.ximi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 我的活动: 发起的 / 参加的 两页
 */
public class MyActivityPagerAdapter extends HomePagerAdapter {
    public MyActivityPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
