/*
 * Supplies one HomeBannerFragment per BannerModel, passing the whole list, the page position and
 * the type. POSITION_NONE makes every page count as changed, so notifyDataSetChanged rebuilds them
 * all. destroyItem forwards to the base class only for type "1", otherwise leaving pages in place.
 * The type must be non-null once a page is destroyed.
 */
package com.lantaren.ximi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.lantaren.ximi.fragment.HomeBannerFragment;
import com.lantaren.ximi.model.BannerModel;

import java.util.ArrayList;

public class HomeBannerPagerAdapter extends FragmentPagerAdapter {
    ArrayList<BannerModel> banners;
    String type;
    public HomeBannerPagerAdapter(FragmentManager fm, ArrayList<BannerModel> banners, String type) {
        super(fm);
        this.banners = banners;
        this.type = type;
    }
    @Override
    public Fragment getItem(int position) {
        return HomeBannerFragment.newInstance(banners,position,type);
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
