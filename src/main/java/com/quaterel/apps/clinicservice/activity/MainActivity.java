/*
 * The main screen holds a patient search box, a set of buttons that open the other feature
 * screens, and a red dot on the appointment entry. The base class drives it through the
 * getLayoutId, findView, setEvent and processLogic overrides, and setEvent relies on the views
 * that findView has already looked up. A search sends the trimmed text and the user's institutions
 * to HttpUtil.userSearch, and a successful reply opens SearchResultActivity. The dot is redrawn
 * from a stored preference flag in onResume and whenever a NEW_APPOINTMENT broadcast arrives. The
 * receiver for that broadcast is registered only between onStart and onStop.
 */
package com.quaterel.apps.clinicservice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.quaterel.apps.clinicservice.jpush.JpushUtil;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.response.BaseResponse;
import com.quaterel.apps.clinicservice.utils.AlertUtil;
import com.quaterel.apps.clinicservice.utils.CommonUtil;

/**
 * 主界面: 就诊人搜索和各功能入口
 * 侦听了广播NEW_APPOINTMENT, 有新预约时在预约入口显示红点
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getName();

    private EditText et_search;
    private Button btn_search;
    private TextView tv_appointment;
    private ImageView iv_appointment_dot;
    private TextView tv_doctor_schedul;
    private TextView tv_edit_schedul;
    private TextView tv_schedule_set;
    private TextView tv_consult;
    private TextView tv_add_user;
    private TextView tv_user_center;

    /**
     * This receiver is created once in processLogic and is registered and unregistered in onStart
     * and onStop. The dot therefore updates live only while the screen is visible. onResume
     * rereads the flag, which covers any broadcast that arrived while the screen was stopped.
     */
    private NewAppointmentReceiver appointmentReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void findView() {
        et_search = (EditText) findViewById(R.id.et_search);
        btn_search = (Button) findViewById(R.id.btn_search);
        tv_appointment = (TextView) findViewById(R.id.tv_appointment);
        iv_appointment_dot = (ImageView) findViewById(R.id.iv_appointment_dot);
        tv_doctor_schedul = (TextView) findViewById(R.id.tv_doctor_schedul);
        tv_edit_schedul = (TextView) findViewById(R.id.tv_edit_schedul);
        tv_schedule_set = (TextView) findViewById(R.id.tv_schedule_set);
        tv_consult = (TextView) findViewById(R.id.tv_consult);
        tv_add_user = (TextView) findViewById(R.id.tv_add_user);
        tv_user_center = (TextView) findViewById(R.id.tv_user_center);
    }

    @Override
    protected void setEvent() {
        btn_search.setOnClickListener(clickListener);
        tv_appointment.setOnClickListener(clickListener);
        tv_doctor_schedul.setOnClickListener(clickListener);
        tv_edit_schedul.setOnClickListener(clickListener);
        tv_schedule_set.setOnClickListener(clickListener);
        tv_consult.setOnClickListener(clickListener);
        tv_add_user.setOnClickListener(clickListener);
        tv_user_center.setOnClickListener(clickListener);
    }

    @Override
    protected void processLogic() {
        // Other code can reach the live main screen through this static reference. onDestroy
        // clears it only if it still points at this instance.
        ClinicServiceApplication.mainActivity = this;
        setActivityTitleColor(ContextCompat.getColor(this, R.color.mainTitleTextColor));
        setActivityTitle(getString(R.string.app_name));
        appointmentReceiver = new NewAppointmentReceiver();
        // 推送别名用用户id, 服务端按用户id推送新预约
        JpushUtil.setJPushAlias(ctx, String.valueOf(ClinicServiceApplication.getUserBean().getId()));
    }

    /**
     * One listener serves all eight clickable views. The search button runs search() and leaves
     * intent null. Each other known id builds an intent, which is started after the switch. An
     * unknown id falls to default and starts nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.btn_search:
                    search();
                    break;
                case R.id.tv_appointment:
                    intent = new Intent(ctx, AppointmentListActivity.class);
                    break;
                case R.id.tv_doctor_schedul:
                    intent = new Intent(ctx, DoctorSchedulActivity.class);
                    break;
                case R.id.tv_edit_schedul:
                    intent = new Intent(ctx, NewDoctorSchedulActivity.class);
                    break;
                case R.id.tv_schedule_set:
                    intent = new Intent(ctx, ScheduleSetActivity.class);
                    break;
                case R.id.tv_consult:
                    intent = new Intent(ctx, ConsultActivity.class);
                    break;
                case R.id.tv_add_user:
                    intent = new Intent(ctx, AddUserActivity.class);
                    // Of all these entries, only the add-user screen is launched with an extra,
                    // Constant.INTENT.ADD_USER set to true.
                    intent.putExtra(Constant.INTENT.ADD_USER, true);
                    break;
                case R.id.tv_user_center:
                    intent = new Intent(ctx, UserCenterActivity.class);
                    break;
                default:
                    break;
            }
            // intent is null for the search button and for unmatched ids, so nothing is started in
            // those cases.
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    /** 搜索就诊人 */
    private void search() {
        // The text is trimmed, so input of only spaces counts as empty. It shows the info message
        // and sends no request.
        String words = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(words)) {
            AlertUtil.showInfoMessage(ctx, getString(R.string.main_search_empty));
            return;
        }
        // The keyboard is closed before the request goes out, so it is not covering the next
        // screen.
        CommonUtil.colseSoftInput(ctx, et_search);
        // The institutions value is a Long turned into text by the "" + concatenation. If it is
        // null, the text sent is "null".
        HttpUtil.getInstance(ctx).userSearch(words, "" + ClinicServiceApplication.getUserBean().getInstitutions(),
                new HttpResponseListener() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        Intent intent = new Intent(ctx, SearchResultActivity.class);
                        // The whole response object is passed to the result screen as an extra.
                        // This screen does not unpack it.
                        intent.putExtra(Constant.INTENT.SEARCH_RESULT, response);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        // On failure the user stays on this screen, sees the error text, and no
                        // result screen opens.
                        AlertUtil.showErrorMessage(ctx, error);
                    }
                });
    }

    /** 有新预约时显示红点 */
    private void showAppointmentDot() {
        // The dot follows the flag stored in preferences, not the broadcast's contents. A
        // broadcast only triggers a reread of whatever value is stored at that moment.
        boolean hasAppointment = preferenceUtil.getBoolean(Constant.Preference.HAS_APPOINTMENT);
        iv_appointment_dot.setVisibility(hasAppointment ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(Constant.ACTION.NEW_APPOINTMENT);
        // RECEIVER_NOT_EXPORTED exists from API 33 and stops other apps from delivering this
        // action here. Older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(appointmentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(appointmentReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showAppointmentDot();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This call is paired with registration in onStart. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so both calls must stay in matching
        // lifecycle methods.
        unregisterReceiver(appointmentReceiver);
    }

    @Override
    protected void onDestroy() {
        // A newer MainActivity may already have replaced the static reference. The guard clears it
        // only when it still points at this instance.
        if (ClinicServiceApplication.mainActivity == this) {
            ClinicServiceApplication.mainActivity = null;
        }
        super.onDestroy();
    }

    /**
     * A receiver registered this way runs onReceive on the main thread, so it can change the dot
     * view directly. The action check repeats what the filter already does.
     */
    private class NewAppointmentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constant.ACTION.NEW_APPOINTMENT.equals(intent.getAction())) {
                showAppointmentDot();
            }
        }
    }
}
