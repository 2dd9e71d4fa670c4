/*
 * Shows one day's doctor schedules for the user's institution. A click on a date page loads that
 * date's schedules. The first doctor's photo, name, phone and slot grid are shown, and a picker
 * switches to the other doctors in the same answer. Tapping a slot sends an open or close request
 * for the selected doctor. On success the slot's closed status is updated locally. The fields
 * checkedScheduleBean, doctorPicker and scheduleAdapter are shared by these steps and are reset at
 * the start of each load.
 */
package com.quaterel.apps.clinicservice.activity;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.quaterel.apps.clinicservice.BaseActivity;
import com.quaterel.apps.clinicservice.ClinicServiceApplication;
import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.adapter.NewScheduleAdapter;
import com.quaterel.apps.clinicservice.adapter.PagerFragmentAdapter;
import com.quaterel.apps.clinicservice.bean.DoctorScheduleBean;
import com.quaterel.apps.clinicservice.bean.ScheduleBean;
import com.quaterel.apps.clinicservice.http.HttpUtil;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.listener.IClick;
import com.quaterel.apps.clinicservice.listener.PagerIndicatorCallBack;
import com.quaterel.apps.clinicservice.response.BaseResponse;
import com.quaterel.apps.clinicservice.response.DoctorScheduleListResponse;
import com.quaterel.apps.clinicservice.utils.AlertUtil;
import com.quaterel.apps.clinicservice.utils.DateUtil;
import com.quaterel.apps.clinicservice.utils.ImageLoaderUtil;
import com.quaterel.apps.clinicservice.utils.Logger;
import com.quaterel.apps.clinicservice.widget.ExpandGridView;
import com.viewpagerindicator.CirclePageIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewDoctorSchedulActivity extends BaseActivity {

    /**
     * Tag for the date-click log in pagerDateClickLister.
     */
    private static final String TAG = NewDoctorSchedulActivity.class.getName();
    /**
     * Date string from the last page click; only written here, never read back.
     */
    private String currentDate;
    private TextView tv_date, tv_name, tv_phone, tv_change;
    private CirclePageIndicator indicator;
    private ViewPager pager;
    private PagerFragmentAdapter pageAdapter;
    private CircleImageView civ_head;
    private ExpandGridView gv_doctor_schedul;
    private OptionsPickerView doctorPicker;
    /**
     * Doctor whose id goes into every toggle request; null from the start of a load until a
     * non-empty answer arrives.
     */
    private DoctorScheduleBean checkedScheduleBean;
    /**
     * Adapter of the grid currently shown; replaced each time showDoctorInfo runs, and captured by
     * scheduleToggle.
     */
    private NewScheduleAdapter scheduleAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_doctor_schedul;
    }

    @Override
    protected void findView() {
        tv_date = (TextView) findViewById(R.id.tv_date);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pager = (ViewPager) findViewById(R.id.pager);

        civ_head = (CircleImageView) findViewById(R.id.civ_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_change = (TextView) findViewById(R.id.tv_change);
        gv_doctor_schedul = (ExpandGridView) findViewById(R.id.gv_doctor_schedul);
    }

    @Override
    protected void setEvent() {

        tv_change.setOnClickListener(clickListener);
        gv_doctor_schedul.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ScheduleBean scheduleBean = (ScheduleBean) parent.getItemAtPosition(position);
                int registerStatus = scheduleBean.getRegisterStatus();
                int closeStatus = scheduleBean.getClosedStatus();
                long scheduleBeanId = scheduleBean.getId();
                // An open, registered slot with a saved id sends nothing. Otherwise a closed slot,
                // or an unsaved one with id 0, is opened, and any other slot is closed. Example:
                // closed 0, registered 0, id 5 sends SCHEDULE_CLOSE for "5"; closed 0, id 0 sends
                // SCHEDULE_OPEN for "0".
                if (closeStatus == 0 && registerStatus == 1 && scheduleBeanId > 0) {
                    // 挂号后，排班不能更改

                } else {
                    if (closeStatus == 1 || scheduleBeanId == 0) {
                        scheduleToggle("" + scheduleBean.getId(), "SCHEDULE_OPEN", position);
                    } else {
                        scheduleToggle("" + scheduleBean.getId(), "SCHEDULE_CLOSE", position);
                    }
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        super.setActivityTitleColor(ContextCompat.getColor(this, R.color.mainTitleTextColor));
        super.setActivityTitle(getString(R.string.menu_item_schedul));
        setBackBtnVisibiltiy(View.VISIBLE);
        // Header label is the today string followed by the current date in date_pattern2.
        tv_date.setText(getString(R.string.today) + DateUtil.formatDateByPattern(new Date(), getString(R.string.date_pattern2)));
        this.initDatePager();
    }

    private void initDatePager() {
        // The pager gets today's date as yyyy-MM-dd and the date-click listener that triggers each
        // load. Its callback moves the indicator to page 1.
        pageAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), pagerDateClickLister,
                DateUtil.formatDateByPattern(new Date(), "yyyy-MM-dd"), new PagerIndicatorCallBack() {
            @Override
            public void callBack() {
                indicator.setCurrentItem(1);
            }
        });
        pager.setAdapter(pageAdapter);
        indicator.setViewPager(pager);
        // The starting page comes from the adapter's getSelectId, not a fixed index.
        indicator.setCurrentItem(pageAdapter.getSelectId());
    }

    /**
     * 加载医生排班信息
     *
     * @param date 日期
     */
    private void loadDoctorSchedule(String date) {
        // The previous date's doctor, grid and picker are cleared until this date's answer fills them.
        checkedScheduleBean = null;
        doctorPicker = null;
        civ_head.setImageResource(R.drawable.ic_default_head);
        tv_name.setText("");
        tv_phone.setText("");
        gv_doctor_schedul.setAdapter(null);
        AlertUtil.showLoadingMessage(ctx, getString(R.string.loading));
        // The institution id is turned into a string by concatenation. The date is passed exactly
        // as the page click gave it.
        HttpUtil.dortorSchedules("" + ClinicServiceApplication.getUserBean().getInstitutions(), date,
                new HttpResponseListener() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        AlertUtil.dismiss();
                        DoctorScheduleListResponse doctorScheduleListResponse = (DoctorScheduleListResponse) response;
                        List<DoctorScheduleBean> doctorScheduleBeans = doctorScheduleListResponse.getData();
                        // On null or empty data, the doctor, grid and picker stay cleared.
                        if (doctorScheduleBeans != null && doctorScheduleBeans.size() > 0) {
                            // The answer's list is copied. Its first doctor becomes the default
                            // selection, matching the picker's starting index 0.
                            List<DoctorScheduleBean> list = new ArrayList<>();
                            list.addAll(doctorScheduleBeans);
                            checkedScheduleBean = list.get(0);
                            showDoctorInfo(checkedScheduleBean);
                            initDoctorPicker(list);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        // The doctor, grid and picker stay cleared and the error is shown.
                        AlertUtil.dismiss();
                        AlertUtil.showErrorMessage(ctx, error);
                    }
                });
    }

    private void showDoctorInfo(DoctorScheduleBean bean) {
        // Fills the header and grid from one doctor. A new adapter is built from that doctor's
        // schedule list, so later toggles act on this doctor's slots.
        ImageLoaderUtil.displayImage(bean.getPhotoUrl(), civ_head, ImageLoaderUtil.getHeadOptions());
        tv_name.setText(bean.getName());
        tv_phone.setText(bean.getPhoneNumber());
        List<ScheduleBean> scheduleBeanList = bean.getSchedule();
        scheduleAdapter = new NewScheduleAdapter(ctx, scheduleBeanList);
        gv_doctor_schedul.setAdapter(scheduleAdapter);
        gv_doctor_schedul.setExpanded(true);
    }

    /**
     * 初始化医生选择控件
     *
     * @param doctorScheduleBeans 医生列表
     */
    private void initDoctorPicker(final List<DoctorScheduleBean> doctorScheduleBeans) {
        // The picker keeps its own copy of the doctor list. The selected index options1 is looked
        // up in that copy and replaces checkedScheduleBean.
        final ArrayList<DoctorScheduleBean> doctors = new ArrayList<>();
        doctors.addAll(doctorScheduleBeans);
        doctorPicker = new OptionsPickerView(ctx);
        doctorPicker.setPicker(doctors);
        doctorPicker.setCyclic(false);
        doctorPicker.setSelectOptions(0);
        doctorPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                checkedScheduleBean = doctors.get(options1);
                showDoctorInfo(checkedScheduleBean);
            }
        });
    }

    /**
     * 排班开启或关闭
     *
     * @param scheudleId 排班ID
     * @param status     排班状态
     * @param position   排班Item所在位置
     */
    private void scheduleToggle(String scheudleId, final String status, final int position) {
        // The doctor id comes from checkedScheduleBean. It is set before the grid gets any items,
        // so a grid click always has a doctor to send. The answer goes to the grid that was clicked.
        final NewScheduleAdapter adapter = scheduleAdapter;
        // Institution id and doctor id are both sent as strings, along with the slot id and the
        // SCHEDULE_OPEN or SCHEDULE_CLOSE status.
        HttpUtil.getInstance(ctx).scheduleToggle("" + ClinicServiceApplication.getUserBean().getInstitutions(), "" + checkedScheduleBean.getId(),
                scheudleId, status, new HttpResponseListener() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Success changes only the slot's closed status, with no reload: 0 after
                        // SCHEDULE_OPEN, 1 after SCHEDULE_CLOSE. The registered status is left as
                        // it was.
                        final ScheduleBean bean = (ScheduleBean) adapter.getItem(position);
                        if ("SCHEDULE_OPEN".equals(status)) {      //开启
                            bean.setClosedStatus(0);
                        } else {
                            bean.setClosedStatus(1);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        AlertUtil.dismiss();
                        AlertUtil.showErrorMessage(ctx, error);
                    }
                });

    }

    /**
     * Only tv_change is handled. Before a load returns doctors the picker is null, so the tap does
     * nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_change:
                    if (doctorPicker != null) {
                        doctorPicker.show();
                    }
                    break;
            }
        }
    };

    /**
     * Each date click starts a new load for that date. defDate is only logged.
     */
    private IClick pagerDateClickLister = new IClick() {

        @Override
        public void onclick(String date, String defDate) {
            Logger.e(TAG, "date = " + date + ", defDate = " + defDate);
            currentDate = date;
            loadDoctorSchedule(currentDate);
        }
    };

}
