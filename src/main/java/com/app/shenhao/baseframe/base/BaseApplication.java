package com.app.shenhao.baseframe.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.app.shenhao.baseframe.tool.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Application base: the open activities, and the count of started activities that tells whether
 * the app runs in the foreground.
 */
public class BaseApplication extends Application {
    protected static Context context;
    private final List<Activity> activityList = new ArrayList<>();
    private int countActivity = 0;
    private boolean background = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Restarts the app from its launcher screen (the splash), dropping the current stack.
     */
    public static void reInitApp() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every open activity but the given one.
     */
    public void exit(Context keep) {
        for (Activity activity : new ArrayList<>(activityList)) {
            if (activity != null && activity != keep) {
                activity.finish();
                activityList.remove(activity);
            }
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activityList)) {
            if (activity != null) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    public void addCount() {
        countActivity++;
    }

    public void subCount() {
        if (countActivity > 0) {
            countActivity--;
        }
    }

    public int getCountActivity() {
        return countActivity;
    }

    public void setCountActivity(int countActivity) {
        this.countActivity = countActivity;
    }

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    /**
     * Called when the app goes to the background.
     */
    public void sendData() {
        Logger.i("app to background, open activities: " + activityList.size());
    }

    /**
     * Called when the app comes back to the foreground.
     */
    public void stopData() {
        Logger.i("app to foreground");
    }
}
