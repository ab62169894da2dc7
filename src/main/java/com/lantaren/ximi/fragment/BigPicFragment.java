/*
 * Shows one picture full screen with pinch zoom, picked from a list by index, and closes the host
 * activity on a single tap. newInstance fills the arguments Bundle and onCreate reads it back.
 * onAttach takes the shared loader and application object, and onCreateView builds the PhotoView.
 * onActivityCreated starts the load once that view exists. The type string picks the source: "1"
 * prefixes each entry with a fixed remote host, and any other value treats the entry as a local
 * file path.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantaren.ximi.R;
import com.lantaren.ximi.base.Constant;
import com.lantaren.ximi.base.MyApplication;
import com.whalefin.www.photoviewlib.photoview.PhotoView;
import com.whalefin.www.photoviewlib.photoview.PhotoViewAttacher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片详情页大图
 */
public class BigPicFragment extends Fragment implements Constant {
    private static final String position_value = "position_value";
    private static final String ARG_imageUrl = "imageUrl";
    private static final String ARG_type = "type";
    private ArrayList<String> imageUrl;
    private int position = 0;
    private PhotoView big_image;
    private Context context;
    Bitmap bitmap;
    private String type;
    private ImageLoader imageLoader;
    private MyApplication myApplication;

    public static BigPicFragment newInstance(List<String> url, int position, String type) {
        BigPicFragment fragment = new BigPicFragment();
        Bundle args = new Bundle();
        // The List is cast to Serializable to fit in the Bundle; onCreate later casts it back to
        // ArrayList, so callers must pass a list of that class.
        args.putSerializable(ARG_imageUrl, (Serializable) url);
        args.putInt(position_value, position);
        args.putString(ARG_type, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageUrl = (ArrayList<String>) getArguments().getSerializable(ARG_imageUrl);
            position = getArguments().getInt(position_value);
            type = getArguments().getString(ARG_type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_big_pic, container, false);
        big_image = (PhotoView) rootView.findViewById(R.id.big_image);
        big_image.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {

                // A tap anywhere on the picture ends the whole hosting activity, not just this
                // page.
                getActivity().finish();
            }
        });
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Comparing from the literal side means a null type falls to the local-file branch rather
        // than throwing.
        if ("1".equals(type)) {
            imageLoader.displayImage("http://images.example" + imageUrl.get(position), big_image, myApplication.initDetailBigImage());
        } else {
            imageLoader.displayImage("file://" + imageUrl.get(position), big_image, myApplication.initDetailBigImage());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for symmetry with the banner page; the tap handler uses getActivity instead.
        context = activity;
        imageLoader = ImageLoader.getInstance();
        myApplication = MyApplication.getInstance();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

}
