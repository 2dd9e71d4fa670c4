/*
 * Shows the signed-in user's profile from the application's UserBean and lets the user change it.
 * A tap on the avatar opens a photo picker whose result comes back through onActivityResult. There
 * the picture is shown, Base64-encoded into base64Img and sent by userUpdate. Other rows open edit
 * screens, and the logout button returns to the login screen. A successful update stores the
 * returned UserBean in the application and broadcasts USER_UPDATE, which the receiver registered
 * in init turns into a fresh showUserInfo call; onDestroy releases that receiver.
 */
package com.quaterel.apps.clinicservice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import com.quaterel.apps.clinicservice.selectphoto.PhotoSelectWindow;
import com.quaterel.apps.clinicservice.utils.AlertUtil;
import com.quaterel.apps.clinicservice.utils.CommonUtil;
import com.quaterel.apps.clinicservice.utils.ImageLoaderUtil;
import com.quaterel.apps.clinicservice.utils.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 我的Activity
 */
public class UserCenterActivity extends BaseActivity {

    private static final String TAG = UserCenterActivity.class.getName();

    /** 相册选择请求码 */
    public final static int REQUEST_PICK_PHOTO = 100;
    /** 拍照选取请求码 */
    public final static int REQUEST_TAKE_PHOTO = 200;

    private CircleImageView civ_head;
    private TextView tv_editHead;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_phone;
    private TextView tv_change_password;
    private Button btn_logout;

    private RelativeLayout name_layout;
    private RelativeLayout sex_layout;
    private RelativeLayout phone_layout;
    private RelativeLayout password_layout;

    /**
     * Holds the Base64 of the last chosen picture. It stays empty until a photo is accepted, and
     * userUpdate sends whatever it holds.
     */
    private String base64Img = "";

    /**
     * Registered in init for USER_UPDATE and unregistered in onDestroy.
     */
    private UserInfoChangeBoradcaseReceiver userReceiver;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_center;
    }

    @Override
    protected void findView() {

        civ_head = (CircleImageView) this.findViewById(R.id.civ_head);

        tv_editHead = (TextView) this.findViewById(R.id.tv_editHead);
        tv_name = (TextView) this.findViewById(R.id.tv_name);
        tv_sex = (TextView) this.findViewById(R.id.tv_sex);
        tv_phone = (TextView) this.findViewById(R.id.tv_phone);
        tv_change_password = (TextView) this.findViewById(R.id.tv_change_password);
        btn_logout = (Button) this.findViewById(R.id.btn_logout);

        name_layout = (RelativeLayout)this.findViewById(R.id.name_layout);
        sex_layout = (RelativeLayout)this.findViewById(R.id.sex_layout);
        phone_layout = (RelativeLayout)this.findViewById(R.id.phone_layout);
        password_layout = (RelativeLayout)this.findViewById(R.id.password_layout);
    }

    @Override
    protected void setEvent() {
        // Each text view and the row around it share one listener, so a tap anywhere on a row
        // takes the same branch.
        this.civ_head.setOnClickListener(clickListener);
        this.tv_editHead.setOnClickListener(clickListener);
        this.tv_name.setOnClickListener(clickListener);
        this.tv_sex.setOnClickListener(clickListener);
        this.tv_phone.setOnClickListener(clickListener);
        this.tv_change_password.setOnClickListener(clickListener);
        this.btn_logout.setOnClickListener(clickListener);

        this.name_layout.setOnClickListener(clickListener);
        this.sex_layout.setOnClickListener(clickListener);
        this.phone_layout.setOnClickListener(clickListener);
        this.password_layout.setOnClickListener(clickListener);
    }

    /**
     * Builds at most one Intent per tap. Branches that only show a window or schedule work leave
     * it null, so nothing is started at the end.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.civ_head:
                case R.id.tv_editHead:
                    // Opens the photo picker; its result returns through onActivityResult, not
                    // through this listener.
                    PhotoSelectWindow.showSelectPhotoWindow(UserCenterActivity.this, Constant.IMAGE_OUT_PUT_NAME);
                    break;
                case R.id.sex_layout:
                case R.id.tv_sex:
                    intent = new Intent(ctx, ChangeUserInfoAcivity.class);
                    // CHANGE_FLAG is 3 from the sex row, 1 from the name row and 2 from the phone
                    // row; the value is all that marks which row was tapped.
                    intent.putExtra(Constant.INTENT.CHANGE_FLAG, 3);
                    break;
                case R.id.name_layout:
                case R.id.tv_name:
                    intent = new Intent(ctx, ChangeUserInfoAcivity.class);
                    intent.putExtra(Constant.INTENT.CHANGE_FLAG, 1);
                    break;
                case R.id.phone_layout:
                case R.id.tv_phone:
                    intent = new Intent(ctx, ChangeUserInfoAcivity.class);
                    intent.putExtra(Constant.INTENT.CHANGE_FLAG, 2);
                    break;
                case R.id.password_layout:
                case R.id.tv_change_password:
                    intent = new Intent(ctx, ChangePasswordActivity.class);
                    break;
                case R.id.btn_logout:
                    // Clears the stored login through CommonUtil.logout with the shared
                    // preferences, closes the main screen held by the application, and queues
                    // LoginActivity to start below.
                    CommonUtil.logout(ClinicServiceApplication.getApplication(), preferenceUtil);
                    intent = new Intent(ctx, LoginActivity.class);
                    ClinicServiceApplication.mainActivity.finish();

                    // 延迟关闭当前
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            UserCenterActivity.this.finish();
                        }
                    }, 1500);

                    break;
            }

            if (null != intent) {
                startActivity(intent);
            }
        }
    };

    @Override
    protected void processLogic() {
        // init sets up the title bar and registers for USER_UPDATE; showUserInfo then fills the
        // views from the application's current UserBean.
        init();
        this.showUserInfo();
    }

    private void init(){

        //设置Activity标题
        this.setActivityTitleColor(ContextCompat.getColor(this, R.color.mainTitleTextColor));
        this.setActivityTitle(getString(R.string.user_center));

        //设置返回按钮是否可见
        this.setBackBtnVisibiltiy(View.VISIBLE);

        userReceiver = new UserInfoChangeBoradcaseReceiver();
        // Registered once here and released at destroy, so returning to the screen adds no second registration.
        IntentFilter filter=new IntentFilter();
        filter.addAction(Constant.ACTION.USER_UPDATE);
        this.registerReceiver(userReceiver, filter);
    }

    private void showUserInfo() {

        ImageLoaderUtil.displayImage(ClinicServiceApplication.getUserBean().getPhotoUrl(), civ_head, ImageLoaderUtil.getHeadOptions());

        tv_name.setText(ClinicServiceApplication.getUserBean().getName());

        int sex = ClinicServiceApplication.getUserBean().getGender();
        // Gender codes: 1 shows man, 0 shows woman, and any other value, such as 2 or -1, shows
        // the secret label.
        if(sex == 1) {
            tv_sex.setText(R.string.man);
        } else if (sex == 0) {
            tv_sex.setText(R.string.woman);
        } else {
            tv_sex.setText(R.string.secret);
        }

        tv_phone.setText(ClinicServiceApplication.getUserBean().getPhoneNumber());
    }


    private void userUpdate() {

        // Sends the current profile fields along with base64Img. Institution and id become strings
        // by concatenation with an empty string, so an id of 42 is sent as "42".
        HttpUtil.getInstance(ctx).userUpdate("" + ClinicServiceApplication.getUserBean().getInstitutions(),
                "" + ClinicServiceApplication.getUserBean().getId(), ClinicServiceApplication.getUserBean().getName(), ClinicServiceApplication.getUserBean().getGender(),
                ClinicServiceApplication.getUserBean().getPhoneNumber(), base64Img, new HttpResponseListener() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The success response is cast to LoginResponse, so this request must
                        // answer with one. Its user data replaces the application's cached
                        // UserBean.
                        LoginResponse loginResponse = (LoginResponse) response;
                        UserBean userBean = loginResponse.getData();

                        AlertUtil.showSuccessMessage(ctx, getString(R.string.update_success));

                        ClinicServiceApplication.setUserBean(userBean);

                        Intent intent = new Intent();
                        intent.setAction(Constant.ACTION.USER_UPDATE);

                        // The broadcast reaches this screen's own receiver, which redraws from the
                        // new bean, and any other receiver registered for USER_UPDATE.
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        AlertUtil.showErrorMessage(ctx, error);
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results for the two photo request codes are handled. A cancelled pick or
        // another request code leaves the avatar and base64Img untouched.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_PICK_PHOTO || requestCode == REQUEST_TAKE_PHOTO)) {

            Logger.e(TAG, "处理拍照或选择的图片");

            String photoPath = "";
            switch (requestCode) {
                case REQUEST_PICK_PHOTO:
                    // A gallery pick resolves its path from the returned data. A camera shot takes
                    // the path PhotoSelectWindow kept, since data is not read in that branch.
                    photoPath = PhotoSelectWindow.getSelectPhoto(ctx, data);
                    break;
                case REQUEST_TAKE_PHOTO:
                    photoPath = PhotoSelectWindow.getTakePhoto();
                    break;
            }

            handlerSelectPhoto(photoPath);
        }

    }

    /**
     * 处理相册或拍照
     *
     * @param photoPath 图片路径
     */
    private void handlerSelectPhoto(final String photoPath) {
        ImageLoaderUtil.displayImage("file://" + photoPath, civ_head, ImageLoaderUtil.getHeadOptions());

        // Decodes the file to a bitmap, encodes it as Base64 and uploads straight away, so each
        // accepted pick triggers one update request.
        this.base64Img = CommonUtil.Bitmap2StrByBase64(BitmapFactory.decodeFile(photoPath));
        userUpdate();
    }


    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the single registration in init.
        this.unregisterReceiver(userReceiver);
        super.onDestroy();
    }

    private class UserInfoChangeBoradcaseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 用户信息更新后刷新界面
            if(intent.getAction().equals(Constant.ACTION.USER_UPDATE)){
                showUserInfo();
            }
        }
    }
}
