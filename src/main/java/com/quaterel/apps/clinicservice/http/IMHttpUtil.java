/*
 * Logs into the Easemob IM SDK and moves its callbacks onto the main thread. loginIM hands the SDK
 * a callback. On success the name and password are stored on the application object and the
 * listener gets onSuccess(null); on error it gets onFailure with the SDK's code and message. Both
 * paths post through runOnMainThread, so listeners may touch the UI directly, and progress reports
 * are ignored.
 */
package com.quaterel.apps.clinicservice.http;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.quaterel.apps.clinicservice.ClinicServiceApplication;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.utils.Logger;

/**
 * 环信(IM)登录
 * 环信的回调在它自己的工作线程上, 这里把结果转到主线程再交给调用者(调用者会启动界面)
 */
public class IMHttpUtil {
    private static final String TAG = IMHttpUtil.class.getName();

    /**
     * 登录环信; 成功后保存环信用户名和密码, 在主线程调用 listener.onSuccess(null);
     * 失败在主线程调用 listener.onFailure(错误码, 错误信息)
     */
    public static void loginIM(final String name, final String pass, final HttpResponseListener listener) {
        // Only the user name is logged, not the password.
        Logger.e(TAG, "loginIM: " + name);
        EMChatManager.getInstance().login(name, pass, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e(TAG, "loginIM success: " + name);
                        // If getApplication returns null the credentials are not stored, but the
                        // listener is still told of success.
                        ClinicServiceApplication application = ClinicServiceApplication.getApplication();
                        if (application != null) {
                            application.setUserName(name);
                            application.setPassword(pass);
                        }
                        // The listener is optional; with null the login just runs and stores the
                        // credentials.
                        if (listener != null) {
                            listener.onSuccess(null);
                        }
                    }
                });
            }

            @Override
            public void onError(final int code, final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e(TAG, "loginIM failure: " + code + " " + message);
                        if (listener != null) {
                            listener.onFailure(code, message);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Posts to the main looper's queue, so the runnable runs later even when this is called from
     * the main thread.
     */
    private static void runOnMainThread(Runnable runnable) {
        // A new handler each time: the main looper is the only thing it needs.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
