/*
 * Supplies one BannerFragment per banner string, giving each the whole list, its position and the
 * type. Returning POSITION_NONE makes the pager drop and rebuild every page on
 * notifyDataSetChanged. Pages are destroyed through the base class only when type is "1"; for
 * other types they stay with the fragment manager. A null type throws when a page is destroyed.
 */
package com.lantaren.ximi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.lantaren.ximi.fragment.BannerFragment;

import java.util.ArrayList;

public class DetailViewPagerAdapter extends FragmentPagerAdapter {
    ArrayList<String> banners;
    String type;
    public DetailViewPagerAdapter(FragmentManager fm, ArrayList<String> banners, String type) {
        super(fm);
        this.banners = banners;
        this.type = type;
    }
    @Override
    public Fragment getItem(int position) {
        return BannerFragment.newInstance(banners,position,type);
    }
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
    @Override
    public int getCount() {
        return banners.size();
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (type.equals("1")){
            super.destroyItem(container, position, object);
        }
    }
    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }
}
