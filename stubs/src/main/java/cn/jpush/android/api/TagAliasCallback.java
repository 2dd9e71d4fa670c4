/*
 * Stand-in for the JPush push SDK's TagAliasCallback (cn.jpush.android.api), which no package
 * registry serves. Written from the app's callers only.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * 设置别名/标签的结果回调; responseCode 为 0 表示成功
 */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
