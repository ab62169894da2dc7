/*
 * Gives every screen one lifecycle: the subclass constructor fixes the layout, onCreate wires
 * shared services before handing off to the subclass hooks, and onDestroy undoes the EventBus
 * registration and the activity-manager record. Posting a FinishAllActivityModel closes every
 * screen still registered. The navigation helpers always use the extra key "data", so a target
 * screen must read it with the getter that matches the overload used.
 */
package com.lantaren.ximi.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lantaren.ximi.R;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.util.ToastManage;
import com.lantaren.ximi.widget.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

import de.greenrobot.event.EventBus;

/**
 * 所有界面的基类: 设置布局、绑定标题栏、注册 EventBus, 然后 findIds() 和 initViews()
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Android creates activities through a no-argument constructor, so each subclass needs one
     * that passes its layout id here.
     */
    private final int layoutId;
    protected TitleBar titlebar; // 布局里没有标题栏时为 null
    protected MyApplication myApplication;
    protected ImageLoader imageLoader;
    protected ResponseCommonBean responseCommonBean; // 会话过期时记下的请求结果

    public BaseActivity(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        myApplication = MyApplication.getInstance();
        imageLoader = ImageLoader.getInstance();
        if (findViewById(R.id.tv_title) != null) {
            titlebar = new TitleBar(this);
        }
        // EventBus throws when an already registered subscriber registers again, so the check
        // prevents a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        myApplication.getActivityManager().addActivity(this);
        // Both hooks run after setContentView and the title bar are in place, so subclasses can
        // find views and call initTitle inside them.
        findIds();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Removing the registration and the manager entry here stops events from reaching a
        // destroyed screen and drops it from isExitMainActivity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        myApplication.getActivityManager().removeActivity(this);
        super.onDestroy();
    }

    /** 找控件 */
    protected abstract void findIds();

    /** 初始化界面 */
    protected abstract void initViews();

    /** 关闭所有界面 */
    public void onEventMainThread(FinishAllActivityModel model) {
        // By EventBus's onEventMainThread naming rule, this runs on the main thread.
        finish();
    }

    public void initTitle(int titleId) {
        initTitle(getString(titleId));
    }

    /** 设置标题, 左边返回 */
    public void initTitle(String title) {
        // Screens whose layout lacks tv_title have no title bar, so the call quietly does nothing.
        if (titlebar == null) {
            return;
        }
        titlebar.setTitle(title);
        titlebar.getLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** null 或全是空白 */
    public boolean isNullSpace(String s) {
        return s == null || s.trim().length() == 0;
    }

    public void showToast(String text) {
        ToastManage.showToast(text);
    }

    // ---------------- 跳转, 参数放在 "data" 里 ----------------
    public void JumpToActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void JumpToActivity(Class<?> cls, String data) {
        startActivity(new Intent(this, cls).putExtra("data", data));
    }

    public void JumpToActivity(Class<?> cls, Serializable data) {
        startActivity(new Intent(this, cls).putExtra("data", data));
    }

    public void JumpToActivity(Class<?> cls, int data) {
        startActivity(new Intent(this, cls).putExtra("data", data));
    }

    /** type 放在 "type" 里 */
    public void JumpToActivity(Class<?> cls, int data, int type) {
        startActivity(new Intent(this, cls).putExtra("data", data).putExtra("type", type));
    }

    /** 用 getBundleExtra("data") 读 */
    public void JumpToActivity(Class<?> cls, Bundle data) {
        startActivity(new Intent(this, cls).putExtra("data", data));
    }

    public void JumpToActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }
}
