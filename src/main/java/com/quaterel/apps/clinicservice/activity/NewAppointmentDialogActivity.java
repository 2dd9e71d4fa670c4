/*
 * Shows a pushed appointment notice as a dialog-style activity and lets staff accept or decline
 * it. The push data comes as a serialized AppointmentPushBean in the intent. processLogic()
 * changes the layout for message type 5 (change) and type 6 (cancellation) and fills the shared
 * fields. It then clears the matching notification after a delay. Accept and decline call
 * confirmAppointment(), which reports the server result and closes the dialog. The activity
 * registers with BaseManager on create and unregisters on destroy.
 */
package com.quaterel.apps.clinicservice.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.quaterel.apps.clinicservice.ClinicServiceApplication;
import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.bean.AppointmentPushBean;
import com.quaterel.apps.clinicservice.constant.Constant;
import com.quaterel.apps.clinicservice.http.HttpUtil;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.response.BaseResponse;
import com.quaterel.apps.clinicservice.utils.AlertUtil;
import com.quaterel.apps.clinicservice.utils.BaseManager;

/**
 * 新预约通知dialog
 */
public class NewAppointmentDialogActivity extends Activity {
    private static final String TAG = NewAppointmentDialogActivity.class.getName();
    private Context ctx;
    private AppointmentPushBean pushBean;
    private TextView tv_customer;
    private TextView tv_title;
    private TextView tv_doctor;
    private TextView tv_time;
    private TextView tv_receive;
    private TextView tv_refuse;
    private TextView tv_reserve;
    private TextView tv_phone;
    private TextView tv_reason;
    private TextView tv_insurance;
    private LinearLayout appointment_date;
    private TextView tv_old_time;
    private TextView tv_new_time;
    private LinearLayout old_date_layout;
    private LinearLayout new_date_layout;
    private TextView tv_confirm;
    private LinearLayout cancel_layout;
    private LinearLayout bottom_layout;

    /**
     * The order matters: findView() sets ctx and the views, setEvent() attaches listeners to them,
     * and processLogic() fills them from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with BaseManager here and removed in onDestroy(), so the manager only tracks
        // this dialog while it is alive.
        BaseManager.getInstance().addActivity(this);
        setContentView(R.layout.new_appointment_dialog);
        findView();
        setEvent();
        processLogic();
    }
    private void findView() {
        ctx = this;
        tv_customer = (TextView) findViewById(R.id.tv_customer);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_receive = (TextView) findViewById(R.id.tv_receive);
        tv_refuse = (TextView) findViewById(R.id.tv_refuse);
        tv_reserve = (TextView) findViewById(R.id.tv_reserve);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_insurance = (TextView) findViewById(R.id.tv_insurance);
        appointment_date = (LinearLayout) findViewById(R.id.appointment_date);
        tv_old_time = (TextView) findViewById(R.id.tv_old_time);
        tv_new_time = (TextView) findViewById(R.id.tv_new_time);
        old_date_layout = (LinearLayout) findViewById(R.id.old_date_layout);
        new_date_layout = (LinearLayout) findViewById(R.id.new_date_layout);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        cancel_layout = (LinearLayout) findViewById(R.id.cancel_layout);
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
    }

    private void setEvent() {
        tv_receive.setOnClickListener(clickListener);
        tv_refuse.setOnClickListener(clickListener);
        tv_reserve.setOnClickListener(clickListener);
        tv_confirm.setOnClickListener(clickListener);
    }

    private void processLogic() {
        // The intent must carry PUSH_BEAN; pushBean is dereferenced straight away and used again
        // by the click handlers.
        pushBean = (AppointmentPushBean) getIntent().getSerializableExtra(Constant.INTENT.PUSH_BEAN);
        int type = pushBean.getMessageType();
        switch (type){
            // Type 5 replaces the single date row with old and new time rows, showing the original
            // time next to the new one.
            case 5:{
                tv_title.setText("预约变更");
                tv_title.setBackgroundResource(R.drawable.change_appointment_dialog_title_bg);
                appointment_date.setVisibility(View.GONE);
                old_date_layout.setVisibility(View.VISIBLE);
                new_date_layout.setVisibility(View.VISIBLE);
                tv_old_time.setText(pushBean.getOrignTime());
                tv_new_time.setText(pushBean.getRegisterAppointmentTime());
                break;
            }
            // Type 6 shows the cancel section and hides the bottom action bar. Any other type
            // keeps the layout's default views.
            case 6:{
                cancel_layout.setVisibility(View.VISIBLE);
                bottom_layout.setVisibility(View.GONE);
                tv_title.setText("预约取消");
                tv_title.setBackgroundResource(R.drawable.new_appointment_dialog_title_bg);
                break;
            }
            default:
                break;
        }
        // These fields are filled for every message type, after any type-specific layout changes.
        tv_customer.setText(pushBean.getCustomer());
        tv_phone.setText(pushBean.getPhone());
        tv_doctor.setText(pushBean.getDoctor());
        tv_time.setText(pushBean.getRegisterAppointmentTime());
        tv_reason.setText(pushBean.getReason());
        tv_insurance.setText(pushBean.getInsurance());
        // After 1500 ms the system notification for this push is cleared, but only when the bean
        // carries a positive notification id.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pushBean.getNotifactionId() > 0){
                    JPushInterface.clearNotificationById(ctx, pushBean.getNotifactionId());
                }
            }
        }, 1500);
    }

    /**
     * Receive sends result 1 and refuse sends 0, each using the push id as a string. Reserve and
     * confirm only close the dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.tv_receive:{
                    confirmAppointment(ctx, pushBean.getId() + "", 1);
                    break;
                }
                case R.id.tv_refuse:{
                    confirmAppointment(ctx, pushBean.getId() + "", 0);
                    break;
                }
                case R.id.tv_reserve:{
                    finish();
                    break;
                }
                case R.id.tv_confirm:{
                    finish();
                    break;
                }
                default:break;
            }
        }
    };

    /**
     * Sends the institution id and user id from the user bean, together with the appointment id
     * and result. The ctx parameter shadows the field but refers to the same activity here.
     */
    private void confirmAppointment(final Context ctx, String registerid, final int comfirmResult) {
        HttpUtil.getInstance(ctx).confirmAppointment(ClinicServiceApplication.getUserBean().getInstitutions() + "",
                registerid, comfirmResult, ClinicServiceApplication.getUserBean().getId() + "", new HttpResponseListener() {
            @Override
            public void onSuccess(BaseResponse response) {
                // Result 1 shows accepted, 2 shows reserved, and any other value shows declined,
                // so refuse's 0 lands in the last branch.
                if (comfirmResult == 1) {//接受
                    AlertUtil.showSuccessMessage(ctx, "已接受");
                } else if (comfirmResult == 2){//保留
                    AlertUtil.showSuccessMessage(ctx, "已保留");
                }else{
                    AlertUtil.showSuccessMessage(ctx, "已婉拒");
                }
                finish();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                AlertUtil.showErrorMessage(ctx, error);
                // On failure the error stays visible for 2000 ms before the dialog closes. A
                // success closes it immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from BaseManager to match the addActivity call in onCreate().
        BaseManager.getInstance().removeActivity(this);
    }
}
