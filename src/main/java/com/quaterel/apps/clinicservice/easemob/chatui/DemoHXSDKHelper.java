/*
 * Keeps the state that the chat SDK code needs. The contact map lives only in memory, while the
 * chat account id and password are kept in a SharedPreferences file of their own. onInit captures
 * the application context, and preferences() falls back to the application object if onInit has
 * not run yet, returning null if neither is available. Writes go through put, where a null value
 * deletes the key. logout clears the password and contacts first and then hands over to
 * EMChatManager's logout, passing every callback on. The contact methods are synchronized, but the
 * preference methods are not.
 */
package com.quaterel.apps.clinicservice.easemob.chatui;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.quaterel.apps.clinicservice.ClinicServiceApplication;
import com.quaterel.apps.clinicservice.easemob.chatui.domain.User;
import com.quaterel.apps.clinicservice.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 环信SDK帮助类: 初始化, 联系人, 环信帐号和密码(保存在SharedPreferences, 进程重启后仍在), 退出登录
 */
public class DemoHXSDKHelper {

    private static final String TAG = DemoHXSDKHelper.class.getName();

    /** 单独的偏好文件, 不和应用自己的 "userName" / "password" 混在一起 */
    private static final String PREFERENCE_NAME = "hx_sdk_helper";
    private static final String KEY_HX_ID = "hx_id";
    private static final String KEY_PASSWORD = "hx_password";

    /**
     * Set only by onInit. Before that call it is null and preferences() has to look for another
     * context.
     */
    private Context appContext;

    /** 联系人, 只在内存中 */
    private Map<String, User> contactList = new HashMap<>();

    public DemoHXSDKHelper() {
    }

    /**
     * 初始化, 在 Application.onCreate 中调用
     *
     * @return 是否初始化成功
     */
    public synchronized boolean onInit(Context context) {
        // A null context makes the call return false and leaves any earlier state as it was.
        if (context == null) {
            Logger.e(TAG, "onInit: context is null");
            return false;
        }
        // Keeping the application context, instead of a possibly passed Activity, avoids holding
        // that Activity alive through this helper.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Every onInit call starts with an empty contact map, so calling it again drops contacts
        // that were already loaded.
        contactList = new HashMap<>();
        Logger.e(TAG, "onInit: hxId = " + getHXId());
        return true;
    }

    public synchronized Map<String, User> getContactList() {
        // Returns the live map, not a copy. Changes a caller makes to it alter the helper's state
        // outside the lock.
        return contactList;
    }

    public synchronized void setContactList(Map<String, User> contactList) {
        // A null argument becomes an empty map, so getContactList never returns null.
        this.contactList = contactList == null ? new HashMap<String, User>() : contactList;
    }

    /** 环信用户名, 没有时为 null */
    public String getHXId() {
        SharedPreferences preferences = preferences();
        // Returns null both when no context is available and when the id was never saved or was
        // removed.
        return preferences == null ? null : preferences.getString(KEY_HX_ID, null);
    }

    public void setHXId(String hxId) {
        // Passing null removes the stored id instead of saving an empty value.
        put(KEY_HX_ID, hxId);
    }

    /** 环信密码, 没有时为 null */
    public String getPassword() {
        SharedPreferences preferences = preferences();
        return preferences == null ? null : preferences.getString(KEY_PASSWORD, null);
    }

    public void setPassword(String password) {
        put(KEY_PASSWORD, password);
    }

    /**
     * 退出环信登录, 清除保存的密码和联系人(保留用户名)
     *
     * @param callBack 可以为 null; 回调在环信的工作线程上执行
     */
    public void logout(final EMCallBack callBack) {
        // The password and contacts are cleared before the SDK logout even starts, so they are
        // gone even if that logout fails. The account id is kept.
        setPassword(null);
        setContactList(null);
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                // When callBack is null, results are dropped, and errors are only logged.
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                Logger.e(TAG, "logout failed: " + code + " " + message);
                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callBack != null) {
                    callBack.onProgress(progress, status);
                }
            }
        });
    }

    private SharedPreferences preferences() {
        Context context = appContext;
        if (context == null) {
            // Before onInit: fall back to the application, if it is already created.
            context = ClinicServiceApplication.getApplication();
        }
        if (context == null) {
            Logger.e(TAG, "no context: call onInit first");
            return null;
        }
        // MODE_PRIVATE limits the file to this app's user id.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        SharedPreferences preferences = preferences();
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // Removing the key on null means a later read returns the null default through getString.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }
}
