/*
 * Splash screen: shows a progress view, then after 300 ms opens MainActivity and, when a user is
 * logged in, calls InitEaseUtil.init with that user's mobile number. It then finishes itself, so
 * it leaves the activity stack.
 */
package com.lantaren.ximi.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.lantaren.ximi.R;
import com.lantaren.ximi.base.BaseActivity;
import com.lantaren.ximi.util.InitEaseUtil;
import com.lantaren.ximi.widget.ProgressView;

public class LoadingActivity extends BaseActivity {
    private ProgressView progressView;
    private RelativeLayout rl_loading;
    public LoadingActivity() {
        super(R.layout.activity_loading);
    }

    @Override
    public void findIds() {
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        progressView = (ProgressView) findViewById(R.id.progressView);
    }

    @Override
    public void initViews() {
        progressView.setVisibility(View.VISIBLE);
        // Posting through a view runs action on the main thread once the 300 ms have passed.
        rl_loading.postDelayed(action, 300);
    }

    private Runnable action = new Runnable() {
        @Override
        public void run() {
            finishLoading();
        }
    };

    private void finishLoading() {
        JumpToActivity(MainActivity.class);
        if (myApplication.isLogin()) {
            InitEaseUtil.init(myApplication.getCurrentUser().getMobile(),LoadingActivity.this);
        }
        finish();
    }
}
