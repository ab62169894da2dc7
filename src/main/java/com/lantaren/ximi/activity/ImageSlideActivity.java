/*
 * Shows a swipeable gallery of images whose URLs arrive in the launching intent, opened at a
 * chosen index. initViews builds one ImageView per URL up front and starts each image loading
 * through the inherited imageLoader. It then hands that finished list to the inner adapter, which
 * only attaches and detaches those same views as the pager asks.
 */
package com.lantaren.ximi.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lantaren.ximi.R;
import com.lantaren.ximi.base.BaseActivity;

import java.util.ArrayList;

public class ImageSlideActivity extends BaseActivity {
    private ViewPager viewPager;
    private int position;
    private ArrayList<String> picurl;
    private ArrayList<ImageView> ad_views = new ArrayList<ImageView>();

    public ImageSlideActivity() {
        super(R.layout.activity_image_slide);
    }

    @Override
    public void findIds() {
        viewPager = (ViewPager) findViewById(R.id.pop_viewpager);
    }

    @Override
    public void initViews() {
        try {
            // A missing "data" extra leaves picurl null, so size() below throws and the catch
            // leaves the pager with no adapter.
            picurl = (ArrayList<String>) getIntent().getSerializableExtra(
                    "data");
            position = getIntent().getIntExtra("position", 0);
            for (int i = 0; i < picurl.size(); i++) {
                ImageView imageView = (ImageView) LayoutInflater.from(this)
                        .inflate(R.layout.activity_image, null);
                imageLoader.displayImage(picurl.get(i), imageView);
                ad_views.add(imageView);
            }
            viewPager.setAdapter(new MyAdapter());
            // Runs after setAdapter so the pager already has pages to move to; "position" defaults
            // to the first image.
            viewPager.setCurrentItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
            return ad_views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(ad_views.get(position));
            return ad_views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
