/*
 * Runs the password-reset screen: the user requests a verification code for a phone number, then
 * submits the code with a new password. Clicks on tv_get_code and tv_save go through one shared
 * listener to verificationCode() and findPassword(). A successful code request starts a worker
 * thread that counts down 60 seconds. That thread only posts messages to cutdownHandler, which
 * updates and later re-enables the code button on the main thread. findPassword() checks the
 * fields in a fixed order, hashes the new password and finishes the screen once the server accepts
 * it.
 */
package com.quaterel.apps.clinicservice.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterel.apps.clinicservice.BaseActivity;
import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.http.HttpUtil;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.response.BaseResponse;
import com.quaterel.apps.clinicservice.utils.AlertUtil;
import com.quaterel.apps.clinicservice.utils.CommonUtil;
import com.quaterel.apps.clinicservice.utils.Logger;
import com.quaterel.apps.clinicservice.utils.SHAUtils;

import java.security.NoSuchAlgorithmException;

/**
 * 忘记密码
 */
public class ForgotPasswordActivity extends BaseActivity {
    private static final String TAG = ForgotPasswordActivity.class.getName();
    /**
     * Message codes for cutdownHandler: CUTDOWN_ING carries the remaining seconds in obj and only
     * changes the label, while CUTDOWN_FINISH restores the label and re-enables the button.
     */
    private static final int CUTDOWN_FINISH = 100;
    private static final int CUTDOWN_ING = 200;

    /**
     * View references assigned in findView(); every listener and method below reads them, so they
     * assume findView() has already run.
     */
    private TextView tv_save;
    private EditText et_phone;
    private EditText et_verification_code;
    private EditText et_new_password;
    private EditText et_confirm_password;
    private ImageView iv_clear_phone;
    private ImageView iv_clear_code;
    private ImageView iv_visible_new_password;
    private ImageView iv_visible_confirm_password;
    private TextView tv_get_code;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_password;
    }

    @Override
    protected void findView() {
        tv_save = (TextView) findViewById(R.id.tv_save);
        // tv_save is made visible because it is the submit control that triggers findPassword().
        tv_save.setVisibility(View.VISIBLE);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        iv_clear_phone = (ImageView) findViewById(R.id.iv_clear_phone);
        iv_clear_code = (ImageView) findViewById(R.id.iv_clear_code);
        iv_visible_new_password = (ImageView) findViewById(R.id.iv_visible_new_password);
        iv_visible_confirm_password = (ImageView) findViewById(R.id.iv_visible_confirm_password);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
    }

    @Override
    protected void setEvent() {
        tv_save.setOnClickListener(clickListener);
        tv_get_code.setOnClickListener(clickListener);
        // The phone and code fields get clear icons, and both password fields get show/hide
        // toggles, all wired through CommonUtil.
        CommonUtil.setEditTextClearListener(et_phone, iv_clear_phone);
        CommonUtil.setEditTextClearListener(et_verification_code, iv_clear_code);
        CommonUtil.setShowPwdTextListener(et_new_password, iv_visible_new_password);
        CommonUtil.setShowPwdTextListener(et_confirm_password, iv_visible_confirm_password);
    }

    @Override
    protected void processLogic() {
        setActivityTitleColor(ContextCompat.getColor(ForgotPasswordActivity.this, R.color.mainTitleTextColor));
        setActivityTitle(getString(R.string.forgot_pwd));
        setBackBtnVisibiltiy(View.VISIBLE);
    }

    /**
     * Single listener shared by both buttons, choosing the action by view id; other ids are
     * ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.tv_save:
                    findPassword();
                    break;
                case R.id.tv_get_code:
                    verificationCode();
                    break;
                default:{
                    break;
                }
            }
        }
    };

    /**
     * Built while the activity is constructed, so the handler is tied to the main thread's looper.
     * handleMessage therefore runs there and may touch tv_get_code, even though the messages come
     * from the countdown thread.
     */
    private Handler cutdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case CUTDOWN_FINISH:{
                    tv_get_code.setText(R.string.get_code);
                    tv_get_code.setEnabled(true);
                    break;
                }
                case CUTDOWN_ING:{
                    // obj holds the boxed int set by the countdown thread, and the cast unboxes it
                    // for the label.
                    int value = (int) msg.obj;
                    tv_get_code.setText("重新获取" + value + "秒");
                    break;
                }
                default:break;
            }
        }
    };

    /**
     * An empty trimmed phone only shows a hint and sends no request. Unlike findPassword(), there
     * is no 11-character check before asking for a code.
     */
    private void verificationCode(){
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            AlertUtil.showInfoMessage(ctx, getString(R.string.input_phone_hint));
        }else{
            HttpUtil.getInstance(ctx).verificationCode(phone, new HttpResponseListener() {
                @Override
                public void onSuccess(BaseResponse response) {
                    AlertUtil.showSuccessMessage(ctx, ctx.getString(R.string.get_code_success));
                    Logger.e(TAG, "获取验证码成功");
                    // The button stays disabled for the whole countdown so a second code cannot be
                    // requested until CUTDOWN_FINISH re-enables it.
                    tv_get_code.setEnabled(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Each pass sleeps one second and then posts i. The label shows 60
                            // after the first second and 1 after the sixtieth. The loop ends early
                            // if the activity is finishing.
                            for (int i = 60; i > 0 && !isFinishing(); i--) {
                                try {
                                    Thread.sleep(1 * 1000);
                                    Message message = cutdownHandler.obtainMessage();
                                    message.what = CUTDOWN_ING;
                                    message.obj = i;
                                    cutdownHandler.sendMessage(message);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Posted after the loop however it ended, including an early stop from
                            // isFinishing(), so the button is always restored.
                            Message message = cutdownHandler.obtainMessage();
                            message.what = CUTDOWN_FINISH;
                            cutdownHandler.sendMessage(message);
                        }
                    }).start();
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    AlertUtil.showErrorMessage(ctx, ctx.getString(R.string.get_code_failure));
                    Logger.e(TAG, "获取验证码失败");
                }
            });
        }
    }

    /**
     * Checks run in order, and only the first failure is reported. For example, phone "1380013800"
     * (10 characters) stops at the length hint before the code or passwords are looked at.
     */
    private void findPassword(){
        String phone = et_phone.getText().toString().trim();
        String code = et_verification_code.getText().toString().trim();
        String newPwd = et_new_password.getText().toString().trim();
        String confirmPwd = et_confirm_password.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            AlertUtil.showInfoMessage(ctx, getString(R.string.input_phone_hint));
        }else if (phone.length() != 11){
            AlertUtil.showInfoMessage(ctx, getString(R.string.phone_error_hint));
        }else if (TextUtils.isEmpty(code)){
            AlertUtil.showInfoMessage(ctx, getString(R.string.input_verification_code_hint));
        }else if (TextUtils.isEmpty(newPwd)){
            AlertUtil.showInfoMessage(ctx, getString(R.string.input_new_password_hint));
        }else if (newPwd.length() < 6){
            AlertUtil.showInfoMessage(ctx, getString(R.string.new_password_less_than_6_hint));
        }else if (TextUtils.isEmpty(confirmPwd)){
            AlertUtil.showInfoMessage(ctx, getString(R.string.input_confirm_password_hint));
        }else if (!confirmPwd.equals(newPwd)){
            AlertUtil.showInfoMessage(ctx, getString(R.string.new_password_different_confirm_password));
        }else{
            try {
                // The value returned by SHAUtils.eccryptSHA256 is sent in place of the typed
                // password. If NoSuchAlgorithmException is thrown, only a stack trace is printed,
                // and no request or message follows.
                String shaNewPwd = SHAUtils.eccryptSHA256(newPwd);
                HttpUtil.getInstance(ctx).findPassword(phone, code, shaNewPwd, new HttpResponseListener() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        AlertUtil.showSuccessMessage(ctx, "密码找回成功");
                        // finish() is delayed by 1500 ms so the success message is on screen
                        // before the activity closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1500);
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        // The server's error text is shown as-is, and the screen stays open so the
                        // user can retry.
                        AlertUtil.showErrorMessage(ctx, error);
                    }
                });
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

}
