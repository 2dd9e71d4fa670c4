/*
 * Handles sign-in: it checks the username and password, calls the app's login endpoint, then logs
 * into the IM service. It opens MainActivity only after both steps succeed. processLogic()
 * pre-fills the fields from stored preferences, and a link opens ForgotPasswordActivity. A loading
 * message covers the two chained network calls, and either failure replaces it with the error
 * text.
 */
package com.quaterel.apps.clinicservice.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterel.apps.clinicservice.BaseActivity;
import com.quaterel.apps.clinicservice.ClinicServiceApplication;
import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.constant.Constant;
import com.quaterel.apps.clinicservice.http.HttpUtil;
import com.quaterel.apps.clinicservice.http.IMHttpUtil;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.response.BaseResponse;
import com.quaterel.apps.clinicservice.utils.AlertUtil;
import com.quaterel.apps.clinicservice.utils.CommonUtil;

/**
 * Login activity
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = LoginActivity.class.getName();

    private EditText et_userName;
    private EditText et_password;
    private ImageView iv_clear;
    private ImageView iv_visible;
    private Button btn_login;
    private TextView tv_forgot;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void findView() {
        et_userName = (EditText) findViewById(R.id.et_userName);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_forgot = (TextView) findViewById(R.id.tv_forgot);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        iv_visible = (ImageView) findViewById(R.id.iv_visible);
    }

    @Override
    protected void setEvent() {
        CommonUtil.setEditTextClearListener(et_userName, iv_clear);
        CommonUtil.setShowPwdTextListener(et_password, iv_visible);
        btn_login.setOnClickListener(clickListener);
        tv_forgot.setOnClickListener(clickListener);
    }

    @Override
    protected void processLogic() {
        setActivityTitleColor(ContextCompat.getColor(LoginActivity.this, R.color.mainTitleTextColor));
        setActivityTitle(getString(R.string.welcome));
        showData();
    }

    /**
     * The fields are filled only when both the stored username and password are non-empty. If only
     * one is stored, both fields are left blank.
     */
    private void showData(){
        String userName = preferenceUtil.getString(Constant.Preference.USER_NAME, "");
        String password = preferenceUtil.getString(Constant.Preference.PASSWORD, "");
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            et_userName.setText(userName);
            et_password.setText(password);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_login:
                    login();
                    break;
                case R.id.tv_forgot:
                    // Opens the reset screen without finishing this one, so pressing back returns
                    // to login.
                    Intent intent = new Intent(ctx, ForgotPasswordActivity.class);
                    startActivity(intent);
                    break;
                default: {
                    break;
                }
            }
        }
    };

    /**
     * An empty trimmed username or password shows a hint and sends nothing. Otherwise the HTTP
     * login runs, and on success chains into loginIM().
     */
    private void login() {
        String userName = et_userName.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            AlertUtil.showInfoMessage(ctx, getString(R.string.username_nonull));
        } else if (TextUtils.isEmpty(password)) {
            AlertUtil.showInfoMessage(ctx, getString(R.string.password_nonull));
        } else {
            // The loading message is shown here and dismissed only in loginIM()'s success path.
            AlertUtil.showLoadingMessage(ctx, ctx.getString(R.string.login_loading));
            HttpUtil.getInstance(ctx).login(userName, password, new HttpResponseListener() {
                @Override
                public void onSuccess(BaseResponse response) {
                    // The IM login is the second step. It reads the user bean, so it depends on
                    // that bean being available once the HTTP login reports success.
                    loginIM();
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    AlertUtil.showErrorMessage(ctx, error);
                }
            });
        }
    }

    /**
     * Logs into IM with the credentials from ClinicServiceApplication.getUserBean(). On success it
     * dismisses the loading message and moves to MainActivity.
     */
    private void loginIM(){
        IMHttpUtil.loginIM(ClinicServiceApplication.getUserBean().getEmName(),
                ClinicServiceApplication.getUserBean().getEmPass(), new HttpResponseListener() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        AlertUtil.dismiss();
                        Intent intent = new Intent(ctx, MainActivity.class);
                        ctx.startActivity(intent);
                        // Finishing login means pressing back from MainActivity does not return to
                        // this screen.
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        AlertUtil.showErrorMessage(ctx, error);
                    }
                });
    }


}
