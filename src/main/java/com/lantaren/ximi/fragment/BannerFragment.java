/*
 * Shows one image from a list of URLs as a banner page, picked by an index given at creation.
 * newInstance packs the list, index and type string into the arguments Bundle. onCreate unpacks
 * them, onAttach takes the shared ImageLoader and application object, and onCreateView loads the
 * image and sets up taps. All three run before the view is built, so every field onCreateView
 * reads is set by then.
 */
package com.lantaren.ximi.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.MainActivity;
import com.lantaren.ximi.base.MyApplication;

import java.util.ArrayList;

/**
 * 首页轮播图
 */
public class BannerFragment extends Fragment {
    private static final String position_value = "position_value";
    private static final String ARG_imageUrl = "imageUrl";
    private static final String ARG_type = "type";
    private ArrayList<String> imageUrl;
    private int position = 0;
    private ImageView banner_image;
    private Context context;
    Bitmap bitmap;
    private String type;
    private ImageLoader imageLoader;
    private MyApplication myApplication;

    /**
     * Values go into the arguments Bundle rather than fields so the framework can rebuild the
     * fragment with the same list, index and type.
     */
    public static BannerFragment newInstance(ArrayList<String> url, int position, String type) {
        BannerFragment fragment = new BannerFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_imageUrl, url);
        args.putInt(position_value, position);
        args.putString(ARG_type, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The list comes back as a Serializable and must be cast; newInstance's ArrayList
            // parameter is what makes this cast hold.
            imageUrl = (ArrayList<String>) getArguments().getSerializable(ARG_imageUrl);
            position = getArguments().getInt(position_value);
            type = getArguments().getString(ARG_type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_center_banner, container, false);
        banner_image = (ImageView) rootView.findViewById(R.id.banner_image);
        // An entry equal to the literal text "null" means there is no picture, so a bundled
        // placeholder icon is shown instead of a network load.
        if (imageUrl.get(position).equals("null")) {
            banner_image.setImageResource(R.mipmap.bg_add_icon);
            banner_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // The load runs asynchronously, using display options from the application object set
            // in onAttach.
            imageLoader.displayImage(imageUrl.get(position), banner_image, myApplication.initPicImage());
            banner_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        banner_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are forwarded only for type "1" and only when the host is MainActivity,
                // which gets the index; tapping the third banner calls imageClick(2).
                if (type.equals("1")) {
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).imageClick(position);
                    }
                }
            }
        });
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        imageLoader = ImageLoader.getInstance();
        myApplication = MyApplication.getInstance();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

}
