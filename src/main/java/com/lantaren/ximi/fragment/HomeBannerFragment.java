/*
 * Shows one banner image from a list and opens its link in WebViewActivity when tapped.
 * newInstance stores the whole list, the index and a type string in the arguments bundle, and
 * onCreate reads them back. onCreateView loads the picture at that index through the shared
 * ImageLoader with the application's banner display options. onAttach must run first because it
 * sets imageLoader and myApplication, which onCreateView uses.
 */
package com.lantaren.ximi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.WebViewActivity;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.model.BannerModel;

import java.util.ArrayList;

public class HomeBannerFragment extends Fragment {
    private static final String ARG_imageUrl = "imageUrl";
    private static final String position_value = "position_value";
    private static final String ARG_type = "type";
    private String type;
    /**
     * Full banner list; position selects the entry this page shows and must be a valid index for
     * get().
     */
    private ArrayList<BannerModel> imageUrl;
    private int position=0;
    private Context context;

    private ImageView banner_image;
    private ImageLoader imageLoader;
    private MyApplication myApplication;
    Bitmap bitmap;
    /**
     * Creates a new instance of this fragment showing the banner at the given position.
     *
     * @param imageUrl the banner list.
     * @return A new instance of HomeBannerFragment.
     */
    public static HomeBannerFragment newInstance(ArrayList<BannerModel> imageUrl, int position, String type) {
        HomeBannerFragment fragment = new HomeBannerFragment();
        Bundle args = new Bundle();
        // The list goes into the bundle as Serializable so the fragment can be re-created later
        // with the same arguments.
        args.putSerializable(ARG_imageUrl, imageUrl);
        args.putInt(position_value, position);
        args.putString(ARG_type, type);
        fragment.setArguments(args);
        return fragment;
    }

    public HomeBannerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: no list and position 0.
        if (getArguments() != null) {
            imageUrl = (ArrayList<BannerModel>) getArguments().getSerializable(ARG_imageUrl);
            position = getArguments().getInt(position_value);
            type = getArguments().getString(ARG_type);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_detail_banner, container, false);
        banner_image= (ImageView) rootView.findViewById(R.id.banner_image);
        imageLoader.displayImage(imageUrl.get(position).getPic_url(),banner_image,myApplication.initBannerImage());
        banner_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Link URL and title go to the web page screen under the extra keys data and
                // title.
                Intent intent=new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("data",imageUrl.get(position).getLink_url());
                intent.putExtra("title",imageUrl.get(position).getTitle());
                startActivity(intent);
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
        this.context=activity;
        // Set here because onAttach runs before onCreateView, which uses both.
        imageLoader=ImageLoader.getInstance();
        myApplication=MyApplication.getInstance();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
