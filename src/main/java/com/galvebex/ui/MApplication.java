/*
 * Holds the single Application object in a static field and keeps a list of open activities.
 * BaseActivity adds each activity in onCreate and removes it in onDestroy. backHome finishes every
 * listed activity that is not a HomeActivity. The image loader is set up here with its default
 * configuration.
 */
package com.galvebex.ui;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存全局实例，记录已打开的界面
 */
public class MApplication extends Application {

    private static MApplication instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    public static MApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 回到首页：关闭首页之上的所有界面
     */
    public void backHome() {
        // The loop walks a copy of the list, so the list can change during the loop without
        // disturbing the iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!(activity instanceof HomeActivity)) {
                activity.finish();
            }
        }
    }
}
