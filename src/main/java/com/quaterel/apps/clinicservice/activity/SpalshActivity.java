/*
 * Shows a splash screen that decides where the app starts. processLogic reads the saved
 * credentials. If both are present, it logs in to the account service and then to IM; otherwise it
 * goes straight to login. The IM result is posted to imSuccessHandler, and every path ends in
 * delay, which opens MainActivity or LoginActivity two seconds later and closes the splash.
 * onDestroy cancels anything still queued on that handler.
 */
package com.quaterel.apps.clinicservice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.quaterel.apps.clinicservice.ClinicServiceApplication;
import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.constant.Constant;
import com.quaterel.apps.clinicservice.http.HttpUtil;
import com.quaterel.apps.clinicservice.http.IMHttpUtil;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.response.BaseResponse;
import com.quaterel.apps.clinicservice.utils.BaseManager;
import com.quaterel.apps.clinicservice.utils.CommonUtil;
import com.quaterel.apps.clinicservice.utils.Logger;
import com.quaterel.apps.clinicservice.utils.PreferenceUitl;

public class SpalshActivity extends Activity {


    private static final String TAG = SpalshActivity.class.getName();

    private Context ctx;

    private PreferenceUitl preferenceUtil;

    /**
     * These message codes are only used within imSuccessHandler, so their values matter only in
     * being distinct.
     */
    private static final int SUCCESS = 100;
    private static final int FAILURE = 200;

    /**
     * The handler is built in a field initializer, so it is tied to the looper of the thread that
     * creates the activity, the main thread. The IM callbacks post SUCCESS or FAILURE here, so the
     * choice of screen runs there: SUCCESS leads to MainActivity and FAILURE leads back to
     * LoginActivity.
     */
    private Handler imSuccessHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    delay(MainActivity.class);
                    break;
                case FAILURE:
                    delay(LoginActivity.class);
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseManager.getInstance().addActivity(this);
        setContentView(this.getLayoutId());

        this.findView();
        this.setEvent();
        this.processLogic();

    }

    protected int getLayoutId() {
        return R.layout.activity_spalsh;
    }

    protected void findView() {

    }

    protected void setEvent() {

    }

    protected void processLogic() {
        Logger.e(TAG, "width = " + CommonUtil.getScreenWidth(this));
        Logger.e(TAG, "height = " + CommonUtil.getScreenHeight(this));

        // ctx and preferenceUtil must be set before initData, because reading the stored
        // credentials and the delayed navigation both use them.
        this.ctx = this;
        preferenceUtil = new PreferenceUitl(ctx);

        initData();
    }

    private void initData() {

        String userName = preferenceUtil.getString(Constant.Preference.USER_NAME, "");
        String password = preferenceUtil.getString(Constant.Preference.PASSWORD, "");

        // Both stored values must be non-empty. A missing entry comes back as the empty default
        // and sends the user to the login screen, for example a saved name with no saved password.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            this.autoLogin(userName, password);
        } else {
            this.delay(LoginActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * 自动登录
     *
     * @param userName
     * @param password
     */
    private void autoLogin(String userName, String password) {

        // A failed account login skips IM entirely and goes to the login screen; only a success
        // continues to loginIM.
        HttpUtil.getInstance(ctx).login(userName, password, new HttpResponseListener() {

            @Override
            public void onSuccess(BaseResponse response) {
                loginIM();
            }

            @Override
            public void onFailure(int statusCode, String error) {

                SpalshActivity.this.delay(LoginActivity.class);

            }
        });
    }

    /**
     * 登录IM
     */
    private void loginIM() {

        // 登录im
        IMHttpUtil.loginIM(ClinicServiceApplication.getUserBean().getEmName(),
                ClinicServiceApplication.getUserBean().getEmPass(),
                new HttpResponseListener() {

                    // 当请求成功后执行该方法
                    @Override
                    public void onSuccess(BaseResponse response) {

                        imSuccessHandler.sendEmptyMessage(SUCCESS);
                    }

                    // 当请求失败后执行该方法
                    public void onFailure(int statusCode, String error) {

                        imSuccessHandler.sendEmptyMessage(FAILURE);

                    }
                });

    }

    private void delay(final Class clz) {

        // Waits 2000 ms on the same handler, then starts clz and finishes the splash so Back does
        // not return to it. For example, a user with no saved credentials sees the splash for two
        // seconds before LoginActivity opens.
        imSuccessHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ctx, clz);
                startActivity(intent);
                finish();
            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping every pending message and runnable means that a splash closed before the 2000
        // ms elapse never starts the next screen.
        imSuccessHandler.removeCallbacksAndMessages(null);
        BaseManager.getInstance().removeActivity(this);
    }
}
