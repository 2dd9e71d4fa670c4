/*
 * Lets the signed-in user change their password. changePassword checks the three inputs in a fixed
 * order and stops at the first failure with a message. The old password must match the one kept in
 * preferences. Both old and new passwords are hashed with SHAUtils.eccryptSHA256 and sent with the
 * user's institution and id through HttpUtil. On success the stored password is replaced and the
 * screen closes after a short delay.
 */
package com.quaterel.apps.clinicservice.activity;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterel.apps.clinicservice.BaseActivity;
import com.quaterel.apps.clinicservice.ClinicServiceApplication;
import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.constant.Constant;
import com.quaterel.apps.clinicservice.http.HttpUtil;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.response.BaseResponse;
import com.quaterel.apps.clinicservice.utils.AlertUtil;
import com.quaterel.apps.clinicservice.utils.CommonUtil;
import com.quaterel.apps.clinicservice.utils.SHAUtils;

import java.security.NoSuchAlgorithmException;

/**
 * 修改密码功能，处理相应的数据验证
 * */
public class ChangePasswordActivity extends BaseActivity {

    private final static String TAG=ChangePasswordActivity.class.getName();

    private EditText et_old_password;
    private EditText et_new_password;
    private EditText et_confirm_password;

    private ImageView iv_visible_old_password;
    private ImageView iv_visible_new_password;
    private ImageView iv_visible_confirm_password;

    private TextView tv_save;


    /**
     * Only the save label is wired to this listener, so only tv_save is handled.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_save:
                    changePassword();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void findView() {
        tv_save=(TextView)findViewById(R.id.tv_save);
        // The save label is hidden by default in the layout and made visible on this screen.
        tv_save.setVisibility(View.VISIBLE);

        et_old_password=(EditText)findViewById(R.id.et_old_password);
        et_new_password=(EditText)findViewById(R.id.et_new_password);
        et_confirm_password=(EditText)findViewById(R.id.et_confirm_password);

        iv_visible_old_password=(ImageView)findViewById(R.id.iv_visible_old_password);
        iv_visible_new_password=(ImageView)findViewById(R.id.iv_visible_new_password);
        iv_visible_confirm_password=(ImageView)findViewById(R.id.iv_visible_confirm_password);
    }

    @Override
    protected void setEvent() {
        tv_save.setOnClickListener(clickListener);
        // Each password field is paired with its own eye icon, which toggles whether that field's
        // text is shown.
        CommonUtil.setShowPwdTextListener(et_old_password,iv_visible_old_password);
        CommonUtil.setShowPwdTextListener(et_new_password,iv_visible_new_password);
        CommonUtil.setShowPwdTextListener(et_confirm_password,iv_visible_confirm_password);

    }

    @Override
    protected void processLogic() {
        setActivityTitleColor(ContextCompat.getColor(this,R.color.mainTitleTextColor));
        setActivityTitle(getString(R.string.change_password_title));
        setBackBtnVisibiltiy(View.VISIBLE);
    }

    /**
     * All inputs are trimmed first, so " abc123 " is checked as "abc123". The checks run in this
     * order: old password present, old password matches the stored one, new password present, new
     * password at least 6 characters, confirmation present, confirmation equal to the new
     * password.
     */
    private void changePassword(){
        final String oldPwd = et_old_password.getText().toString().trim();
        final String newPwd = et_new_password.getText().toString().trim();
        final String confirmPwd = et_confirm_password.getText().toString().trim();

        if (TextUtils.isEmpty(oldPwd)){
            AlertUtil.showInfoMessage(ctx,getString(R.string.input_old_password_hint));
            return;
        }

        // The typed old password is compared with the plain value saved under PASSWORD. If nothing
        // is stored, equals gets null and returns false, so the change is refused.
        final String password = preferenceUtil.getString(Constant.Preference.PASSWORD);
        if (!oldPwd.equals(password)){
            AlertUtil.showInfoMessage(ctx,getString(R.string.old_password_error));
            return;
        }

        if (TextUtils.isEmpty(newPwd)){
            AlertUtil.showInfoMessage(ctx,getString(R.string.input_new_password_hint));
            return;
        }

        // Length is counted after trimming. "12345" (5 characters) is rejected and "123456"
        // passes.
        if (newPwd.length()<6){
            AlertUtil.showInfoMessage(ctx,getString(R.string.new_password_less_than_6_hint));
            return;
        }

        if (TextUtils.isEmpty(confirmPwd)){
            AlertUtil.showInfoMessage(ctx,getString(R.string.input_confirm_password_hint));
            return;
        }

        // The confirmation must match the new password exactly, including letter case.
        if (!confirmPwd.equals(newPwd)){
            AlertUtil.showInfoMessage(ctx,getString(R.string.new_password_different_confirm_password));
            return;
        }

        // Only the hashes go into the request. The plain passwords are used only for the local
        // checks and the preference.
        try {
            String shaOldPwd = SHAUtils.eccryptSHA256(oldPwd);
            final String shaNewPwd = SHAUtils.eccryptSHA256(newPwd);
            // The institution and user id are turned into strings by concatenating them with an
            // empty string.
            HttpUtil.getInstance(ctx)
                    .changePassword(ClinicServiceApplication.getUserBean().getInstitutions()+"",
                            ClinicServiceApplication.getUserBean().getId()+"",
                            shaOldPwd,
                            shaNewPwd,
                            new HttpResponseListener() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            AlertUtil.showSuccessMessage(ctx,getString(R.string.change_password_success));
                            // The plain new password is saved so the next old-password check
                            // compares against it.
                            preferenceUtil.putStringAndCommit(Constant.Preference.PASSWORD,newPwd);
                            // Closing waits 1500 ms so the success message is visible before the
                            // screen goes away.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },1500);
                        }

                        @Override
                        public void onFailure(int statusCode, String error) {
                            // On failure the server's error text is shown and the screen stays
                            // open, so the user can retry.
                            AlertUtil.showErrorMessage(ctx,error);
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
