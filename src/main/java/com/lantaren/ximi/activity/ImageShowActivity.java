/*
 * Shows one image, loaded by imageLoader from the "data" extra, and closes when the image is
 * tapped.
 */
package com.lantaren.ximi.activity;

import android.view.View;
import android.widget.ImageView;

import com.lantaren.ximi.R;
import com.lantaren.ximi.base.BaseActivity;

/**
 * 大图显示页面
 */
public class ImageShowActivity extends BaseActivity {
	private ImageView imageView;
	private String path;

	public ImageShowActivity() {
		super(R.layout.activity_image);
	}

	@Override
	public void findIds() {
		imageView = (ImageView) findViewById(R.id.iv_dt);
	}

	@Override
	public void initViews() {
		// The caller passes the location as a char sequence extra under "data", and the cast
		// requires it to be a String.
		path = (String) getIntent().getCharSequenceExtra("data");
		imageLoader.displayImage(path, imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
