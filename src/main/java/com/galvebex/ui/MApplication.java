package com.galvebex.ui;

import android.app.Activity;
import android.app.Application;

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
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
