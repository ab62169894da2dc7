/*
 * Base for fragments: the layout id fixed at construction is inflated in onCreateView, and the
 * subclass hooks run from onActivityCreated, once both the view and the host activity exist.
 * Navigation helpers mirror BaseActivity's, with the same "data" and "type" keys, but build
 * intents from getActivity(), so the fragment must be attached.
 */
package com.lantaren.ximi.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

/**
 * 所有 Fragment 的基类: 加载布局, 视图建好后 findIds() 和 initViews() (子类用 getView() 找控件)
 */
public abstract class BaseFragment extends Fragment {
    private final int layoutId;
    protected MyApplication myApplication = MyApplication.getInstance();

    /**
     * Fragments are recreated through a no-argument constructor, so subclasses must provide one
     * that passes their layout here.
     */
    public BaseFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        myApplication = MyApplication.getInstance();
        findIds();
        initViews();
    }

    /** 找控件 */
    protected abstract void findIds();

    /** 初始化界面 */
    protected abstract void initViews();

    // ---------------- 跳转, 参数放在 "data" 里 ----------------
    public void JumpToActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void JumpToActivity(Class<?> cls, String data) {
        startActivity(new Intent(getActivity(), cls).putExtra("data", data));
    }

    public void JumpToActivity(Class<?> cls, Serializable data) {
        startActivity(new Intent(getActivity(), cls).putExtra("data", data));
    }

    public void JumpToActivity(Class<?> cls, int data) {
        startActivity(new Intent(getActivity(), cls).putExtra("data", data));
    }

    /** type 放在 "type" 里 */
    public void JumpToActivity(Class<?> cls, int data, int type) {
        startActivity(new Intent(getActivity(), cls).putExtra("data", data).putExtra("type", type));
    }

    /** 用 getBundleExtra("data") 读 */
    public void JumpToActivity(Class<?> cls, Bundle data) {
        startActivity(new Intent(getActivity(), cls).putExtra("data", data));
    }

    /** 结果回到本 Fragment 的 onActivityResult */
    public void JumpToActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(getActivity(), cls), requestCode);
    }
}
