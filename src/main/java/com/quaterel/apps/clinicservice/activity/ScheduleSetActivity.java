/*
 * Edits the institution's schedule configuration: morning and afternoon working hours, appointment
 * interval, and whether schedules are generated automatically. processLogic first fills the three
 * pickers and shows default values, then fetches the stored configuration, which overwrites what
 * is shown. Saving checks that each half-day starts before it ends, posts the configuration, and
 * only after that succeeds asks the server to generate schedules. The activity closes 1500 ms
 * after generation succeeds. Start and end share one picker per half-day, and the isAMStart and
 * isPMStart flags, set by the click, decide which field a selection fills.
 */
package com.quaterel.apps.clinicservice.activity;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.quaterel.apps.clinicservice.BaseActivity;
import com.quaterel.apps.clinicservice.ClinicServiceApplication;
import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.bean.ScheduleConfigureBean;
import com.quaterel.apps.clinicservice.bean.ScheduleTimeBean;
import com.quaterel.apps.clinicservice.http.HttpUtil;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.response.BaseResponse;
import com.quaterel.apps.clinicservice.response.ScheduleConfigureResponse;
import com.quaterel.apps.clinicservice.utils.AlertUtil;
import com.quaterel.apps.clinicservice.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class ScheduleSetActivity extends BaseActivity {

    private static final String TAG = ScheduleSetActivity.class.getName();
    private TextView tv_date, tv_am_start, tv_am_end, tv_pm_start, tv_pm_end, tv_interval_time, tv_save_set, tv_cancel;
    private RadioButton radio_yes, radio_no;
    /**
     * Set by the click handler just before the shared picker opens; true sends the next selection
     * to the start field, false to the end field.
     */
    private boolean isAMStart = true;
    private boolean isPMStart = true;
    /**
     * Only getTime of these beans is read when saving, so beans rebuilt from the server with id -1
     * work the same as picker entries.
     */
    private ScheduleTimeBean amStarttime, amEndtime, pmStarttime, pmEndtime, intervalTimeBean;
    private OptionsPickerView amPicker, pmPicker, intervalPicker;
    private ArrayList<ScheduleTimeBean> AMTimes, PMTimes, intervalTimes;
    /**
     * Id of the stored configuration. It stays null until the fetch succeeds, and is then sent as
     * null when saving.
     */
    private Long scheduleId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_schedule_set;
    }

    @Override
    protected void findView() {
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_am_start = (TextView) findViewById(R.id.tv_am_start);
        tv_am_end = (TextView) findViewById(R.id.tv_am_end);
        tv_pm_start = (TextView) findViewById(R.id.tv_pm_start);
        tv_pm_end = (TextView) findViewById(R.id.tv_pm_end);
        tv_interval_time = (TextView) findViewById(R.id.tv_interval_time);
        tv_save_set = (TextView) findViewById(R.id.tv_save_set);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        radio_yes = (RadioButton) findViewById(R.id.radio_yes);
        radio_no = (RadioButton) findViewById(R.id.radio_no);
    }

    @Override
    protected void setEvent() {
        tv_am_start.setOnClickListener(clickListener);
        tv_am_end.setOnClickListener(clickListener);
        tv_pm_start.setOnClickListener(clickListener);
        tv_pm_end.setOnClickListener(clickListener);
        tv_interval_time.setOnClickListener(clickListener);
        tv_save_set.setOnClickListener(clickListener);
        tv_cancel.setOnClickListener(clickListener);
    }

    @Override
    protected void processLogic() {
        super.setActivityTitleColor(ContextCompat.getColor(this, R.color.mainTitleTextColor));
        super.setActivityTitle(getString(R.string.schedule_set_up));
        setBackBtnVisibiltiy(View.VISIBLE);
        tv_date.setText(getString(R.string.today) + DateUtil.formatDateByPattern(new Date(), getString(R.string.date_pattern2)));
        this.initAMTimeWindow();
        this.initPMTimeWindow();
        this.initIntervalTime();
        this.getScheduleConfigure();
    }

    /**
     * 初始化上午排班时间窗口
     */
    private void initAMTimeWindow() {
        AMTimes = ScheduleTimeBean.getAMScheduleTimes();
        // Defaults are the entries at index 2 and index 10 of the morning list. The list must hold
        // at least 11 entries.
        amStarttime = AMTimes.get(2);
        tv_am_start.setText(amStarttime.getTime());
        amEndtime = AMTimes.get(10);
        tv_am_end.setText(amEndtime.getTime());
        amPicker = new OptionsPickerView(this);
        amPicker.setPicker(AMTimes);
        amPicker.setCyclic(false);
        // The picker always opens at index 0, whatever time the field currently shows.
        amPicker.setSelectOptions(0);
        amPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                if (isAMStart) {
                    amStarttime = AMTimes.get(options1);
                    tv_am_start.setText(amStarttime.getTime());
                } else {
                    amEndtime = AMTimes.get(options1);
                    tv_am_end.setText(amEndtime.getTime());
                }
            }
        });
    }

    /**
     * 初始化下午排班时间窗口
     */
    private void initPMTimeWindow() {
        PMTimes = ScheduleTimeBean.getPMScheduleTimes();
        // Afternoon defaults are the entries at index 0 and index 10 of its list.
        pmStarttime = PMTimes.get(0);
        tv_pm_start.setText(pmStarttime.getTime());
        pmEndtime = PMTimes.get(10);
        tv_pm_end.setText(pmEndtime.getTime());
        pmPicker = new OptionsPickerView(this);
        pmPicker.setPicker(PMTimes);
        pmPicker.setCyclic(false);
        pmPicker.setSelectOptions(0);
        pmPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                if (isPMStart) {
                    pmStarttime = PMTimes.get(options1);
                    tv_pm_start.setText(pmStarttime.getTime());
                } else {
                    pmEndtime = PMTimes.get(options1);
                    tv_pm_end.setText(pmEndtime.getTime());
                }
            }
        });
    }

    /**
     * 初始化预约间隔时间窗口
     */
    private void initIntervalTime() {
        intervalTimes = ScheduleTimeBean.getIntervalTimes(getString(R.string.unit_interval));
        // Interval entries carry the unit_interval text. submit strips that text again to get the
        // number.
        intervalTimeBean = intervalTimes.get(0);
        tv_interval_time.setText(intervalTimeBean.getTime());
        intervalPicker = new OptionsPickerView(this);
        intervalPicker.setPicker(intervalTimes);
        intervalPicker.setCyclic(false);
        intervalPicker.setSelectOptions(0);
        intervalPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                intervalTimeBean = intervalTimes.get(options1);
                tv_interval_time.setText(intervalTimeBean.getTime());
            }
        });
    }

    /**
     * 获取现有排班配置信息
     */
    private void getScheduleConfigure() {
        HttpUtil.getInstance(ctx).getscheduleConfigure("" + ClinicServiceApplication.getUserBean().getInstitutions(), new HttpResponseListener() {
            @Override
            public void onSuccess(BaseResponse response) {
                // On success every field is replaced with the stored values. If the fetch fails,
                // the defaults from the init methods stay in place.
                ScheduleConfigureBean bean = ((ScheduleConfigureResponse) response).getData();
                scheduleId = bean.getId();
                tv_am_start.setText(bean.getWorkTimeAmBegin());
                // Id -1 marks a value that came from the server rather than from the picker list.
                amStarttime = new ScheduleTimeBean(-1, bean.getWorkTimeAmBegin());
                tv_am_end.setText(bean.getWorkTimeAmEnd());
                amEndtime = new ScheduleTimeBean(-1, bean.getWorkTimeAmEnd());
                tv_pm_start.setText(bean.getWorkTimePmBegin());
                pmStarttime = new ScheduleTimeBean(-1, bean.getWorkTimePmBegin());
                tv_pm_end.setText(bean.getWorkTimePmEnd());
                pmEndtime = new ScheduleTimeBean(-1, bean.getWorkTimePmEnd());
                // The interval is stored as number plus unit text, the same form the picker uses,
                // so submit can parse both the same way.
                tv_interval_time.setText(bean.getScheduleInterval() + ctx.getString(R.string.unit_interval));
                intervalTimeBean = new ScheduleTimeBean(-1, bean.getScheduleInterval() + ctx.getString(R.string.unit_interval));
                // 1 checks yes; any other value checks no.
                int auto = bean.getAutoGeneralSchedule();
                if (auto == 1) {
                    radio_yes.setChecked(true);
                    radio_no.setChecked(false);
                } else {
                    radio_yes.setChecked(false);
                    radio_no.setChecked(true);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                AlertUtil.showErrorMessage(ctx, error);
            }
        });
    }

    /**
     * 排班配置提交
     */
    private void submit() {
        // An HH:mm time becomes an integer by joining hour and minute digits: "08:30" gives
        // "0830", which is 830, and "12:00" gives 1200. Comparing these integers orders the times
        // when the minute part has two digits.
        String[] amStartArray = amStarttime.getTime().split(":");
        int amStart = Integer.parseInt(amStartArray[0] + amStartArray[1]);

        String[] amEndArray = amEndtime.getTime().split(":");
        int amEnd = Integer.parseInt(amEndArray[0] + amEndArray[1]);
        // A start equal to or later than the end is rejected: 0900 against 0900 stops the save.
        // Morning and afternoon are not compared with each other.
        if (amStart >= amEnd) {
            AlertUtil.showErrorMessage(ctx, getString(R.string.am_tip));
            return;
        }
        String[] pmStartArray = pmStarttime.getTime().split(":");
        int pmStart = Integer.parseInt(pmStartArray[0] + pmStartArray[1]);

        String[] pmEndArray = pmEndtime.getTime().split(":");
        int pmEnd = Integer.parseInt(pmEndArray[0] + pmEndArray[1]);
        if (pmStart >= pmEnd) {
            AlertUtil.showErrorMessage(ctx, getString(R.string.pm_tip));
            return;
        }
        // Removing the unit text leaves only the digits, so "15" followed by the unit parses to
        // 15.
        int interval = Integer.parseInt(intervalTimeBean.getTime().replace(ctx.getString(R.string.unit_interval), ""));
        int auto = 0;
        if (radio_yes.isChecked()) {
            auto = 1;
        }
        // Without a loaded configuration id, tempId is sent as null.
        String tempId = null;
        if (scheduleId != null) {
            tempId = scheduleId.toString();
        }
        // Schedule generation is requested only from this success callback, so it always runs
        // after the new configuration is stored.
        HttpUtil.getInstance(ctx).setscheduleConfigure("" + ClinicServiceApplication.getUserBean().getInstitutions(), tempId,
                amStarttime.getTime(), amEndtime.getTime(), pmStarttime.getTime(), pmEndtime.getTime(), interval, auto,
                new HttpResponseListener() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        scheduleGenerate();
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        AlertUtil.showErrorMessage(ctx, error);
                    }
                });
    }

    private void scheduleGenerate() {
        HttpUtil.getInstance(ctx).scheduleGenerate("" + ClinicServiceApplication.getUserBean().getInstitutions(), new HttpResponseListener() {
            @Override
            public void onSuccess(BaseResponse response) {
                AlertUtil.showSuccessMessage(ctx, getString(R.string.set_success));
                // finish runs 1500 ms after the success message is shown.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1500);
            }

            // On failure the activity stays open and the error is shown.
            @Override
            public void onFailure(int statusCode, String error) {
                AlertUtil.showErrorMessage(ctx, error);
            }
        });
    }

    /**
     * The picker flag is set before show, so the choice reaches the tapped field. The isShowing
     * check keeps an open picker from being shown again.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_am_start:
                    isAMStart = true;
                    if (amPicker != null && !amPicker.isShowing()) {
                        amPicker.show();
                    }
                    break;
                case R.id.tv_am_end:
                    isAMStart = false;
                    if (amPicker != null && !amPicker.isShowing()) {
                        amPicker.show();
                    }
                    break;
                case R.id.tv_pm_start:
                    isPMStart = true;
                    if (pmPicker != null && !pmPicker.isShowing()) {
                        pmPicker.show();
                    }
                    break;
                case R.id.tv_pm_end:
                    isPMStart = false;
                    if (pmPicker != null && !pmPicker.isShowing()) {
                        pmPicker.show();
                    }
                    break;
                case R.id.tv_interval_time:
                    if (intervalPicker != null && !intervalPicker.isShowing()) {
                        intervalPicker.show();
                    }
                    break;
                case R.id.tv_save_set:
                    submit();
                    break;
                // Cancel closes the screen without sending anything.
                case R.id.tv_cancel:
                    finish();
                    break;
            }
        }
    };

}
