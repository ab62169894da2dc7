/*
 * Shows a swipeable full-screen gallery. The intent's images list feeds a pager with one
 * BigPicFragment per entry. Each fragment gets the whole list, its own index and the type extra.
 * The pager then opens on the position extra, or 0 if it is absent.
 */
package com.lantaren.ximi.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lantaren.ximi.R;
import com.lantaren.ximi.base.BaseActivity;
import com.lantaren.ximi.fragment.BigPicFragment;

import java.util.List;

/**
 * 活动图片大图浏览: "images" 图片列表, "position" 打开的位置, "type" 图片来源
 */
public class GalleryViewActivity extends BaseActivity {
    private ViewPager gallery_pager;

    public GalleryViewActivity() {
        super(R.layout.activity_gallery_view);
    }

    @Override
    public void findIds() {
        gallery_pager = (ViewPager) findViewById(R.id.gallery_pager);
    }

    @Override
    public void initViews() {
        final List<String> images = (List<String>) getIntent().getSerializableExtra("images");
        final String type = getIntent().getStringExtra("type");
        gallery_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return BigPicFragment.newInstance(images, position, type);
            }

            @Override
            public int getCount() {
                // The images extra must be present, since the page count is its size.
                return images.size();
            }
        });
        // Set after the adapter so the requested page exists; for example, position 3 of 5 images
        // opens on the fourth image.
        gallery_pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
