/*
 * Process-wide singleton holding a stack of activities. add ignores null and duplicates, and
 * remove ignores null. Both are synchronized on the instance, and nothing in this class reads the
 * stack back.
 */
package com.quaterel.apps.clinicservice.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * activity栈管理
 */
public class BaseManager {

    private static BaseManager instance;

    /**
     * Holds strong references, so each added activity stays reachable until removeActivity is
     * called for it.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    private BaseManager() {
    }

    /**
     * Synchronized so two threads can't each create an instance.
     */
    public static synchronized BaseManager getInstance() {
        if (instance == null) {
            instance = new BaseManager();
        }
        return instance;
    }

    /** 加入activity栈 */
    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /** 移除activity栈 */
    public synchronized void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }
}
