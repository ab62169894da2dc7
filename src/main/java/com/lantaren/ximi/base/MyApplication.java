/*
 * Keeps process-wide state behind the static getInstance, which is set in onCreate along with the
 * image loader's one-time setup. The user lives in a memory cache mirrored to preferences as Gson
 * JSON, whereas the login and chat-login flags have no memory copy and go straight through SPUtil.
 * The nested ActivityManager is fed by BaseActivity and answers whether the main screen is still
 * open.
 */
package com.lantaren.ximi.base;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.lantaren.ximi.activity.MainActivity;
import com.lantaren.ximi.model.UserModel;
import com.lantaren.ximi.util.SPUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用全局: 图片加载、登录状态与当前用户(存在 SharedPreferences 里, 重启后仍在)、打开的界面
 */
public class MyApplication extends Application {
    /**
     * This is null until onCreate runs, so anything calling getInstance earlier gets null.
     */
    private static MyApplication instance;
    private static final String KEY_USER = "user";
    private static final String KEY_IS_LOGIN = "isLogin";
    private static final String KEY_IS_EASE = "isEase";

    private final ActivityManager activityManager = new ActivityManager();
    private UserModel user; // 缓存, 第一次取时从 SharedPreferences 读

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The image loader refuses to display anything before init, so it is set up here, ahead of
        // every screen.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    // ---------------- 图片显示选项 ----------------
    private DisplayImageOptions cachedOptions() {
        // Options are built fresh on each call; all four getters below return them, with memory
        // and disk caching on and otherwise library defaults.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /** 列表里的小图 */
    public DisplayImageOptions initPicImage() {
        return cachedOptions();
    }

    /** 查看大图 */
    public DisplayImageOptions initDetailBigImage() {
        return cachedOptions();
    }

    /** 轮播图 */
    public DisplayImageOptions initBannerImage() {
        return cachedOptions();
    }

    /** 详情里的图 */
    public DisplayImageOptions initDetailImage() {
        return cachedOptions();
    }

    // ---------------- 登录状态与当前用户 ----------------
    /** 保存当前用户, null 清除 */
    public synchronized void setUser(UserModel user) {
        // Both copies change together; null sets the cache to null and saves null under the user
        // key.
        this.user = user;
        SPUtil.saveString(KEY_USER, user == null ? null : new Gson().toJson(user));
    }

    /** 当前用户, 没有时为 null */
    public synchronized UserModel getCurrentUser() {
        // The user is loaded lazily on the first call after process start; a null or empty stored
        // string leaves it null, so callers must handle null.
        if (user == null) {
            String json = SPUtil.getString(KEY_USER);
            if (json != null && json.length() > 0) {
                try {
                    user = new Gson().fromJson(json, UserModel.class);
                } catch (RuntimeException e) {
                    user = null;
                }
            }
        }
        return user;
    }

    public void setIsLogin(boolean isLogin) {
        SPUtil.saveboolean(KEY_IS_LOGIN, isLogin);
    }

    public boolean isLogin() {
        return SPUtil.getBoolean(KEY_IS_LOGIN);
    }

    /** 聊天是否已登录 */
    public void setIsEase(boolean isEase) {
        SPUtil.saveboolean(KEY_IS_EASE, isEase);
    }

    public boolean isEase() {
        return SPUtil.getBoolean(KEY_IS_EASE);
    }

    // ---------------- 屏幕尺寸 ----------------
    public int getmWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getmHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public ActivityManager getActivityManager() {
        return activityManager;
    }

    /**
     * 打开着的界面, BaseActivity 创建时加入、销毁时移除
     */
    public static class ActivityManager {
        /**
         * The synchronized methods guard this list, and each activity appears at most once because
         * addActivity skips duplicates.
         */
        private final List<Activity> activities = new ArrayList<Activity>();

        public synchronized void addActivity(Activity activity) {
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }

        public synchronized void removeActivity(Activity activity) {
            activities.remove(activity);
        }

        /** 主界面(MainActivity)是否还开着 */
        public synchronized boolean isExitMainActivity() {
            for (Activity activity : activities) {
                // A MainActivity that has called finish but is not yet destroyed is still listed,
                // so the isFinishing check excludes it.
                if (activity instanceof MainActivity && !activity.isFinishing()) {
                    return true;
                }
            }
            return false;
        }
    }
}
