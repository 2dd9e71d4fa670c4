/*
 * Stand-in for the JPush push SDK's JPushInterface (cn.jpush.android.api), which no package
 * registry serves. Written from the app's callers only: it keeps the alias and tags in memory,
 * answers the callbacks on the main thread, and clears notifications through NotificationManager.
 * A push itself is delivered by broadcasting ACTION_MESSAGE_RECEIVED or
 * ACTION_NOTIFICATION_RECEIVED with EXTRA_EXTRA (a JSON string) to the app's receiver.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    /** 自定义消息 */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** 通知 */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    /** 成功 */
    static final int CODE_SUCCESS = 0;
    /** 别名无效 */
    static final int CODE_INVALID_ALIAS = 6002;
    /** 标签无效 */
    static final int CODE_INVALID_TAGS = 6003;
    /** 未初始化 */
    static final int CODE_NOT_INITED = 6001;

    private static volatile boolean inited = false;
    private static String alias = null;
    private static Set<String> tags = Collections.emptySet();

    /** 初始化; 状态只在内存中, 每次应用启动重新开始 */
    public static synchronized void init(Context context) {
        inited = context != null;
        alias = null;
        tags = Collections.emptySet();
    }

    /** 页面统计, 替身中无事可做 */
    public static void onResume(Context context) {
    }

    /** 页面统计, 替身中无事可做 */
    public static void onPause(Context context) {
    }

    /** 设置别名; 空别名返回非 0 */
    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        final int code;
        synchronized (JPushInterface.class) {
            if (!inited) {
                code = CODE_NOT_INITED;
            } else if (TextUtils.isEmpty(newAlias) || TextUtils.isEmpty(newAlias.trim())) {
                code = CODE_INVALID_ALIAS;
            } else {
                alias = newAlias;
                code = CODE_SUCCESS;
            }
        }
        answer(callback, code, newAlias, tags);
    }

    /** 设置标签; 含空标签时返回非 0, null 表示清空 */
    public static void setTags(Context context, final Set<String> newTags, final TagAliasCallback callback) {
        int code = CODE_SUCCESS;
        Set<String> copy = new LinkedHashSet<>();
        if (!inited) {
            code = CODE_NOT_INITED;
        } else if (newTags != null) {
            for (String tag : newTags) {
                if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(tag.trim())) {
                    code = CODE_INVALID_TAGS;
                    break;
                }
                copy.add(tag);
            }
        }
        synchronized (JPushInterface.class) {
            if (code == CODE_SUCCESS) {
                tags = Collections.unmodifiableSet(copy);
            }
        }
        answer(callback, code, alias, newTags);
    }

    /** 清除一条通知 */
    public static void clearNotificationById(Context context, int notificationId) {
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    /** 当前别名 (替身自有, 供测试查看推送服务的状态) */
    public static synchronized String getCurrentAlias() {
        return alias;
    }

    /** 当前标签 (替身自有, 供测试查看推送服务的状态) */
    public static synchronized Set<String> getCurrentTags() {
        return tags;
    }

    /** 在主线程回调 */
    private static void answer(final TagAliasCallback callback, final int code, final String a, final Set<String> t) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, a, t);
            }
        });
    }
}
