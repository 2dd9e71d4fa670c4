/*
 * Edits one field of the signed-in user's profile: name, phone number or gender. The CHANGE_FLAG
 * extra chooses which section is shown and prefilled from ClinicServiceApplication's UserBean. On
 * save, userUpdate takes the edited value from the input and copies the other two from the current
 * UserBean, because the update request always carries name, gender, phone and photo URL together.
 * An unchanged value just closes the screen. On success the returned UserBean replaces the global
 * one, a USER_UPDATE broadcast goes out, and the screen closes after a delay.
 */
package com.quaterel.apps.clinicservice.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaterel.apps.clinicservice.BaseActivity;
import com.quaterel.apps.clinicservice.ClinicServiceApplication;
import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.bean.UserBean;
import com.quaterel.apps.clinicservice.constant.Constant;
import com.quaterel.apps.clinicservice.http.HttpUtil;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.response.BaseResponse;
import com.quaterel.apps.clinicservice.response.LoginResponse;
import com.quaterel.apps.clinicservice.utils.AlertUtil;
import com.quaterel.apps.clinicservice.utils.CommonUtil;

/**
 * 用于用户更名,性别,电话号码的更改
 * 修改数据成功后会发出USERUPDATE广播
 * */
public class ChangeUserInfoAcivity extends BaseActivity {

    private final static String TAG=ChangeUserInfoAcivity.class.getName();

    private LinearLayout name_layout;
    private EditText et_userName;
    private ImageView iv_clear_name;

    private LinearLayout phone_layout;
    private EditText et_phone;
    private ImageView iv_clear_phone;

    private RadioGroup radio_group;
    private RadioButton radio_man;
    private RadioButton radio_woman;

    private TextView tv_save;

    /**
     * 1 means name, 2 means phone, and any other value means gender. It is read once in init and
     * drives both init and userUpdate.
     */
    private int flag;
    /**
     * name and phone are filled in userUpdate just before the request, from the input or from the
     * current UserBean.
     */
    private String name;
    /**
     * 1 is male and 0 is female, as set by checkedChangeListener. In gender mode init overwrites
     * the default with the stored value.
     */
    private int gender=1;
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_user_info_acivity;
    }

    @Override
    protected void findView() {
        tv_save=(TextView)findViewById(R.id.tv_save);
        tv_save.setVisibility(View.VISIBLE);

        name_layout=(LinearLayout)findViewById(R.id.name_layout);
        et_userName=(EditText)findViewById(R.id.et_userName);
        iv_clear_name=(ImageView)findViewById(R.id.iv_clear_name);

        phone_layout=(LinearLayout)findViewById(R.id.phone_layout);
        et_phone=(EditText)findViewById(R.id.et_phone);
        iv_clear_phone=(ImageView)findViewById(R.id.iv_clear_phone);

        radio_group=(RadioGroup)findViewById(R.id.radio_group);
        radio_man=(RadioButton)findViewById(R.id.radio_man);
        radio_woman=(RadioButton)findViewById(R.id.radio_woman);
    }

    @Override
    protected void setEvent() {
        CommonUtil.setEditTextClearListener(et_userName,iv_clear_name);
        CommonUtil.setEditTextClearListener(et_phone,iv_clear_phone);
        tv_save.setOnClickListener(clickListener);
        // Both radio buttons share one listener. Its isChecked guard keeps only the newly selected
        // button.
        radio_man.setOnCheckedChangeListener(checkedChangeListener);
        radio_woman.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    protected void processLogic() {
        setActivityTitleColor(ContextCompat.getColor(this,R.color.mainTitleTextColor));
        setBackBtnVisibiltiy(View.VISIBLE);
        init();
    }

    private void init() {
        // If the extra is missing, the default of 1 opens the name editor.
        flag=getIntent().getIntExtra(Constant.INTENT.CHANGE_FLAG,1);
        if (flag == 1){
            setActivityTitle(getString(R.string.name2));
            name_layout.setVisibility(View.VISIBLE);
            phone_layout.setVisibility(View.GONE);
            radio_group.setVisibility(View.GONE);
            et_userName.setText(ClinicServiceApplication.getUserBean().getName());
        }else if (flag == 2){
            setActivityTitle(getString(R.string.phone_number));
            phone_layout.setVisibility(View.VISIBLE);
            name_layout.setVisibility(View.GONE);
            radio_group.setVisibility(View.GONE);
            et_phone.setText(ClinicServiceApplication.getUserBean().getPhoneNumber());
        }else {
            setActivityTitle(getString(R.string.sex2));
            phone_layout.setVisibility(View.GONE);
            name_layout.setVisibility(View.GONE);
            radio_group.setVisibility(View.VISIBLE);
            // The radio button matching the stored gender is checked. Any value other than 1
            // selects the female button.
            gender=ClinicServiceApplication.getUserBean().getGender();
            if (gender == 1){
                radio_man.setChecked(true);
            }else {
                radio_woman.setChecked(true);
            }
        }
    }

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_save:
                    userUpdate();
                    break;
            }
        }
    };

    /**
     * Checking one radio button unchecks the other, so the listener fires twice. Only the call
     * with isChecked true updates gender.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked){
                switch (buttonView.getId()){
                    case R.id.radio_man:
                        gender=1;
                        break;
                    case R.id.radio_woman:
                        gender=0;
                        break;
                }
            }
        }
    };


    /**
     * Example: in phone mode with input "13800138000", phone becomes that value, and name and
     * gender are copied from the current UserBean. The request therefore sends all three, with
     * only the phone changed.
     */
    private void userUpdate(){
        if (flag == 1){
            final String newName = et_userName.getText().toString().trim();
            // An empty name shows a hint and keeps the screen open.
            if (TextUtils.isEmpty(newName)){
                AlertUtil.showInfoMessage(ctx,ctx.getString(R.string.input_name_hint));
                return;
            }
            // A name equal to the current one closes the screen without sending a request.
            if (newName.equals(ClinicServiceApplication.getUserBean().getName())){
                finish();
                return;
            }
            name=newName;
            gender=ClinicServiceApplication.getUserBean().getGender();
            phone=ClinicServiceApplication.getUserBean().getPhoneNumber();
        }else if (flag == 2){
            final String newPhone = et_phone.getText().toString().trim();
            // Unlike the name, an empty phone is treated as "no change" and simply closes the
            // screen.
            if (TextUtils.isEmpty(newPhone) || newPhone.equals(ClinicServiceApplication.getUserBean().getPhoneNumber())){
                finish();
                return;
            }
            // Only the length is checked, after trimming: exactly 11 characters, so a 10-digit
            // entry shows the phone error.
            if (newPhone.length()!=11){
                AlertUtil.showInfoMessage(ctx,getString(R.string.phone_error_hint));
                return;
            }
            phone=newPhone;
            name=ClinicServiceApplication.getUserBean().getName();
            gender=ClinicServiceApplication.getUserBean().getGender();
        }else {
            // gender already holds the last radio choice. If it equals the stored value, nothing
            // is sent.
            if (gender == ClinicServiceApplication.getUserBean().getGender()){
                finish();
                return;
            }
            name=ClinicServiceApplication.getUserBean().getName();
            phone=ClinicServiceApplication.getUserBean().getPhoneNumber();
        }

        // The current photo URL is passed through unchanged, so this request does not alter it.
        HttpUtil.getInstance(ctx)
                .userUpdate(ClinicServiceApplication.getUserBean().getInstitutions()+"",
                        ClinicServiceApplication.getUserBean().getId()+"",
                        name,
                        gender,
                        phone,
                        ClinicServiceApplication.getUserBean().getPhotoUrl(),
                        new HttpResponseListener() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The success response is cast to LoginResponse, because its data is the
                        // updated UserBean.
                        LoginResponse loginResponse = (LoginResponse) response;
                        final UserBean userBean = loginResponse.getData();
                        // The global UserBean is replaced with the server's copy, so later reads,
                        // including this screen's, see the new values.
                        ClinicServiceApplication.setUserBean(userBean);

                        Intent intent=new Intent();
                        intent.setAction(Constant.ACTION.USER_UPDATE);
                        // USER_UPDATE is broadcast only after the global bean is replaced, so
                        // receivers that read it get the new data.
                        sendBroadcast(intent);

                        AlertUtil.showSuccessMessage(ctx,getString(R.string.update_success));
                        // Closing waits 2000 ms so the success message is visible first.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },2000);
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        // On failure the error is shown, the global UserBean is left as it was,
                        // and the screen stays open.
                        AlertUtil.showErrorMessage(ctx,error);
                    }
                });
    }
}
