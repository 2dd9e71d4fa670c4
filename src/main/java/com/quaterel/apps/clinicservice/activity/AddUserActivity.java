/*
 * Android screen that either registers a new patient with an optional appointment slot or shows an
 * existing patient read-only, with links to chat and clinical history; a boolean intent extra read
 * in init picks the mode. In add mode, today's doctor schedule is fetched, and its result builds a
 * doctor picker and a time picker for the first doctor; choosing another doctor rebuilds the time
 * picker from that doctor's schedule. The chosen slot, the gender from the radio buttons and the
 * Base64 head photo are kept in fields, and register sends them with the text fields in one
 * request. setEvent and processLogic use the views that findView assigns, so findView must run
 * first.
 */
package com.quaterel.apps.clinicservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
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

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.quaterel.apps.clinicservice.BaseActivity;
import com.quaterel.apps.clinicservice.ClinicServiceApplication;
import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.bean.DoctorScheduleBean;
import com.quaterel.apps.clinicservice.bean.ScheduleBean;
import com.quaterel.apps.clinicservice.bean.SearchResultBean;
import com.quaterel.apps.clinicservice.constant.Constant;
import com.quaterel.apps.clinicservice.easemob.chatui.activity.ChatActivity;
import com.quaterel.apps.clinicservice.http.HttpUtil;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.response.BaseResponse;
import com.quaterel.apps.clinicservice.response.DoctorScheduleListResponse;
import com.quaterel.apps.clinicservice.selectphoto.PhotoSelectWindow;
import com.quaterel.apps.clinicservice.utils.AlertUtil;
import com.quaterel.apps.clinicservice.utils.CommonUtil;
import com.quaterel.apps.clinicservice.utils.DateUtil;
import com.quaterel.apps.clinicservice.utils.ImageLoaderUtil;
import com.quaterel.apps.clinicservice.utils.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 添加就诊人
 */
public class AddUserActivity extends BaseActivity {
    private static final String TAG = AddUserActivity.class.getName();
    /**
     * onActivityResult treats an OK result carrying this code or REQUEST_TAKE_PHOTO as a picked or
     * taken photo; any other code is ignored there.
     */
    public static final int REQUEST_PICK_PHOTO = 100;
    public static final int REQUEST_TAKE_PHOTO = 200;

    private CircleImageView civ_head;
    private TextView tv_editHead;
    private EditText et_name;
    private RadioGroup radio_group;
    private RadioButton radio_man;
    private RadioButton radio_woman;
    private TextView tv_sex;
    private EditText et_phone;
    private TextView tv_birthday;
    private EditText et_address;
    private EditText et_allergy;
    private TextView tv_save_user;//保存新增
    private TextView tv_doctor;//医生选择器
    private TextView tv_time;//就诊时间选择器
    private LinearLayout doctor_time_layout;//医生和就诊时间选择框
    private ImageView iv_chat;//对话窗口
    private ImageView iv_user_case;//病历

    private OptionsPickerView doctorPicker;//医生选择器
    private OptionsPickerView doctorTimePicker;//就诊时间选择器


    private TimePickerView timePicker;//日历控件
    /**
     * Filled by handlerSelectPhoto; if no photo is chosen it keeps its initial value, and register
     * sends it either way.
     */
    private String base64Img = "";
    /**
     * 1 means man and 0 means woman, kept in step with the radio buttons by checkedChangeListener;
     * it starts at 1 until a button is checked.
     */
    private int gender = 1;//性别
    /**
     * Comes from an intent extra that defaults to false, so a missing extra opens the read-only
     * view mode.
     */
    private boolean isAdd = false;//是否添加新用户

    /**
     * Assigned only in view mode; the chat and case click handlers dereference it.
     */
    private SearchResultBean resultBean;//就诊人信息
    /**
     * The slot passed to register. It is null when no future free slot exists, when a picked slot
     * has already passed, or when a slot time fails to parse, and register then sends null.
     */
    private ScheduleBean appointmentScheduleBean;//预约时间

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_user;
    }

    @Override
    protected void findView() {
        civ_head = (CircleImageView) findViewById(R.id.civ_head);
        tv_editHead = (TextView) findViewById(R.id.tv_editHead);
        et_name = (EditText) findViewById(R.id.et_name);
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        radio_man = (RadioButton) findViewById(R.id.radio_man);
        radio_woman = (RadioButton) findViewById(R.id.radio_woman);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        et_address = (EditText) findViewById(R.id.et_address);
        et_allergy = (EditText) findViewById(R.id.et_allergy);
        tv_save_user = (TextView) findViewById(R.id.tv_save_user);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        tv_time = (TextView) findViewById(R.id.tv_time);

        doctor_time_layout = (LinearLayout) findViewById(R.id.doctor_time_layout);
        iv_chat = (ImageView) findViewById(R.id.iv_chat);

        iv_user_case = (ImageView) findViewById(R.id.iv_user_case);
    }

    @Override
    protected void setEvent() {
        civ_head.setOnClickListener(clickListener);
        tv_editHead.setOnClickListener(clickListener);
        tv_birthday.setOnClickListener(clickListener);
        tv_save_user.setOnClickListener(clickListener);

        iv_chat.setOnClickListener(clickListener);
        iv_user_case.setOnClickListener(clickListener);
        tv_doctor.setOnClickListener(clickListener);
        tv_time.setOnClickListener(clickListener);

        radio_man.setOnCheckedChangeListener(checkedChangeListener);
        radio_woman.setOnCheckedChangeListener(checkedChangeListener);

    }

    @Override
    protected void processLogic() {
        init();
        initTimePicker();
    }

    /**
     * 初始化信息
     */
    private void init() {
        setActivityTitleColor(ContextCompat.getColor(this, R.color.mainTitleTextColor));
        setBackBtnVisibiltiy(View.VISIBLE);
        // Birthday defaults to today in yyyy-MM-dd, and register sends this text unchanged if the
        // user never opens the picker.
        tv_birthday.setText(DateUtil.formatDateByPattern(new Date(), "yyyy-MM-dd"));
        isAdd = getIntent().getBooleanExtra(Constant.INTENT.ADD_USER, false);
        if (isAdd) {
            iv_chat.setVisibility(View.INVISIBLE);
            setActivityTitle(getString(R.string.add_user));
            // Only add mode loads schedules, for today's date in the same format as the birthday.
            loadDoctorSchedule(DateUtil.formatDateByPattern(new Date(), "yyyy-MM-dd"));

        } else {//显示就诊人信息
            // View mode needs this extra; without it resultBean is null and getName below throws.
            resultBean = (SearchResultBean) getIntent().getSerializableExtra(Constant.INTENT.SEARCH_RESULT_BEAN);
            tv_save_user.setVisibility(View.GONE);
            iv_chat.setVisibility(View.VISIBLE);

            iv_user_case.setVisibility(View.VISIBLE);
            tv_sex.setVisibility(View.VISIBLE);
            // In view mode the doctor and time selectors, the photo edit link and the radio
            // buttons are hidden, and gender is shown as text in tv_sex instead.
            doctor_time_layout.setVisibility(View.GONE);
            tv_editHead.setVisibility(View.GONE);
            radio_group.setVisibility(View.GONE);

            setActivityTitle(resultBean.getName());
            showUserInfo(resultBean);
        }
    }

    private void showUserInfo(SearchResultBean bean) {
        ImageLoaderUtil.displayImage(bean.getHeadPicUrl(), civ_head, ImageLoaderUtil.getHeadOptions());
        et_name.setText(bean.getName());
        // This local shadows the field; checking a radio button below still sets the field through
        // checkedChangeListener. Any value other than 0 is shown as man, e.g. 2 shows man.
        int gender = bean.getGender();
        if (gender == 0) {
            tv_sex.setText(ctx.getString(R.string.woman));
            radio_woman.setChecked(true);
        } else {
            radio_man.setChecked(true);

            tv_sex.setText(ctx.getString(R.string.man));

        }
        et_phone.setText(bean.getPhoneNumber());
        tv_birthday.setText(bean.getBirthday());

        String address = bean.getAddress();
        String remark = bean.getRemark();

        et_address.setText(address);
        et_allergy.setText(remark);

        // Clearing the hint makes an empty, disabled field show blank instead of placeholder text.
        if (TextUtils.isEmpty(address)) {
            et_address.setHint("");
        }

        if (TextUtils.isEmpty(remark)) {
            et_allergy.setHint("");
        }

        // Locks every input so the existing patient is shown read-only.
        enableWidget(false);
    }

    /**
     * 设置所有组件是否可用
     */
    private void enableWidget(boolean flag) {
        // Called here only with false. It does not touch radio_group, tv_doctor or tv_time.
        civ_head.setEnabled(flag);
        tv_editHead.setEnabled(flag);
        et_name.setEnabled(flag);
        radio_woman.setEnabled(flag);
        radio_man.setEnabled(flag);

        et_phone.setEnabled(flag);
        tv_birthday.setEnabled(flag);
        et_address.setEnabled(flag);
        et_allergy.setEnabled(flag);
        tv_save_user.setEnabled(flag);
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking one button also unchecks the other, which fires with isChecked false; only
            // the newly checked button changes gender.
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.radio_man:
                        gender = 1;
                        break;
                    case R.id.radio_woman:
                        gender = 0;
                        break;
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.civ_head://选择图像
                case R.id.tv_editHead:
                    // The chosen or captured image comes back through onActivityResult.
                    PhotoSelectWindow.showSelectPhotoWindow(AddUserActivity.this, Constant.IMAGE_OUT_PUT_NAME);
                    break;
                case R.id.tv_save_user://保存
                    register();
                    break;

                case R.id.iv_chat: {//跳转到聊天
                    // Chat needs the patient's em name; if it is empty an error is shown and
                    // nothing opens.
                    String emName = resultBean.getEmName();
                    if (TextUtils.isEmpty(emName)) {
                        AlertUtil.showErrorMessage(ctx, getString(R.string.im_exception));
                        return;
                    }
                    Intent intent = new Intent(ctx, ChatActivity.class);
                    intent.putExtra("userId", emName);
                    startActivity(intent);
                }
                break;
                case R.id.iv_user_case: {//查看病历
                    Intent clinicHistory = new Intent(AddUserActivity.this, ClinicalHistoryActivity.class);
                    clinicHistory.putExtra("name", resultBean.getName());
                    // The numeric id is passed as a String by concatenating it with an empty
                    // string.
                    clinicHistory.putExtra("id", "" + resultBean.getId());
                    startActivity(clinicHistory);
                }
                break;
                case R.id.tv_birthday:
                    // The soft keyboard is closed first so it does not cover the picker.
                    CommonUtil.colseSoftInput(AddUserActivity.this, tv_birthday);
                    timePicker.show();
                    break;

                case R.id.tv_doctor://选择医生
                    CommonUtil.colseSoftInput(AddUserActivity.this, tv_doctor);
                    // The pickers are null until a schedule has loaded with data, and the time
                    // picker while the chosen doctor has no free slot, so the tap does nothing then.
                    if (doctorPicker != null) {
                        doctorPicker.show();
                    }
                    break;

                case R.id.tv_time://选择就诊时间
                    CommonUtil.colseSoftInput(AddUserActivity.this, tv_time);
                    if (doctorTimePicker != null) {
                        doctorTimePicker.show();
                    }
                    break;
            }
        }
    };

    /**
     * 初始化生日控件
     */
    private void initTimePicker() {
        //时间选择器
        timePicker = new TimePickerView(AddUserActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
        //控制时间范围
        timePicker.setCyclic(false);
        // Birthdays can only be picked between the years 1900 and 2050.
        timePicker.setRange(1900, 2050);
        // The picker opens on today's date, not on the birthday currently shown.
        timePicker.setTime(new Date());
        timePicker.setCancelable(true);
        //时间选择后回调
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A future birthday is rejected: tv_birthday keeps its old value and the picker
                // reopens after 2000 ms.
                if (date.after(new Date())) {
                    AlertUtil.showInfoMessage(ctx, "出生日期不能大于当前日期");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            timePicker.show();
                        }
                    }, 2000);
                } else {
                    tv_birthday.setText(DateUtil.formatDateByPattern(date, "yyyy-MM-dd"));
                }

            }
        });
    }


    /**
     * 初始化医生选择器
     */
    private void initDoctorPicker(List<DoctorScheduleBean> doctorScheduleBeans) {
        // Copies the list because the picker and the listener below use it. get(0) needs at least
        // one doctor, which loadDoctorSchedule checks before calling.
        final ArrayList<DoctorScheduleBean> doctors = new ArrayList<>();
        doctors.addAll(doctorScheduleBeans);
        // The first doctor is shown and selected by default; loadDoctorSchedule builds the
        // matching time picker from that doctor's schedule.
        tv_doctor.setText(doctors.get(0).getName());
        doctorPicker = new OptionsPickerView(ctx);
        doctorPicker.setPicker(doctors);
        doctorPicker.setCyclic(false);//关闭循环滚动
        doctorPicker.setSelectOptions(0);//设置默认选中的为第几行
        doctorPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                tv_doctor.setText(doctors.get(options1).getName());
                // Rebuilds the time picker for the chosen doctor. This replaces the old one and
                // resets the appointment to the new doctor's first free slot, or to null if it has
                // none.
                initDoctorTimePicker(doctors.get(options1).getSchedule());

            }
        });
    }

    /**
     * 初始化就诊时间
     */
    private void initDoctorTimePicker(List<ScheduleBean> scheduleBeans) {
        final ArrayList<ScheduleBean> doctorSchedules = new ArrayList<>();
        final Date currentDate = new Date();
        // Keeps only slots whose date and time are later than now and are not booked (status 1
        // with a positive id). For example, at 10:00 a 09:30 slot is dropped, a 10:30 slot with
        // status 1 and id 5 is dropped, and an 11:00 slot with status 0 is kept. Entries that fail
        // to parse are skipped after their stack trace is printed.
        for (ScheduleBean bean : scheduleBeans) {
            try {
                Date scheduleDate = DateUtil.str2Date(bean.getScheduleDate() + " " + bean.getScheduleTime(), "yyyy-MM-dd HH:mm");

                if (scheduleDate.after(currentDate)) {
                    if ((bean.getRegisterStatus() == 1 && bean.getId() > 0)) {//已预约
                        continue;
                    }

                    doctorSchedules.add(bean);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        if (doctorSchedules.size() > 0) {
            // The first free slot is preselected and becomes the appointment without any user
            // action.
            tv_time.setText(doctorSchedules.get(0).getScheduleTime());
            appointmentScheduleBean = doctorSchedules.get(0);
            doctorTimePicker = new OptionsPickerView(ctx);
            doctorTimePicker.setPicker(doctorSchedules);
            doctorTimePicker.setCyclic(false);//关闭循环滚动
            doctorTimePicker.setSelectOptions(0);//设置默认选中的为第几行
            doctorTimePicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    try {
                        ScheduleBean selectBean = doctorSchedules.get(options1);
                        Date scheduleDate = DateUtil.str2Date(selectBean.getScheduleDate() + " " + selectBean.getScheduleTime(), "yyyy-MM-dd HH:mm");

                        // The slot is checked again because time passes while the screen is open.
                        // A slot that is now past clears the appointment, and tv_time is clicked
                        // again after 2000 ms to reopen this picker.
                        if (scheduleDate.after(new Date())) {
                            tv_time.setText(selectBean.getScheduleTime());
                            appointmentScheduleBean = selectBean;
                        } else {
                            appointmentScheduleBean = null;
                            AlertUtil.showInfoMessage(ctx, "预约时间不能小于当前时间");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tv_time.callOnClick();
                                }
                            }, 2000);
                        }

                    } catch (ParseException e) {
                        // A parse failure also clears the appointment, so register sends no slot.
                        appointmentScheduleBean = null;
                        e.printStackTrace();
                    }

                }
            });
        } else {
            // With no free slot, the previous doctor's picker and appointment are dropped and
            // tv_time only shows the "full" message.
            appointmentScheduleBean = null;
            doctorTimePicker = null;
            tv_time.setText("今日预约已满");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or any other request code, only reaches the superclass.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_PICK_PHOTO || requestCode == REQUEST_TAKE_PHOTO)) {
            Logger.e(TAG, "处理拍照图片");
            String photo = "";
            switch (requestCode) {
                case REQUEST_PICK_PHOTO:
                    photo = PhotoSelectWindow.getSelectPhoto(ctx, data);
                    break;
                case REQUEST_TAKE_PHOTO:
                    photo = PhotoSelectWindow.getTakePhoto();
                    break;
            }
            handlerSelectPhoto(photo);
        }
    }

    /**
     * 处理选择图片的操作
     */
    private void handlerSelectPhoto(String photo) {
        ImageLoaderUtil.displayImage("file://" + photo, civ_head, ImageLoaderUtil.getHeadOptions());
        base64Img = CommonUtil.Bitmap2StrByBase64(BitmapFactory.decodeFile(photo));
    }

    /**
     * 添加就诊人
     */
    private void register() {
        // Only name and phone are required to be non-empty; birthday, address and allergy are sent
        // exactly as they are.
        String name = et_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            AlertUtil.showInfoMessage(ctx, getString(R.string.input_name_hint));
            return;
        }
        String phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            AlertUtil.showInfoMessage(ctx, getString(R.string.input_phone_hint));
            return;
        }

        String birthday = tv_birthday.getText().toString();
        String address = et_address.getText().toString();
        String allergy = et_allergy.getText().toString();

        // The institution id is turned into a String, and appointmentScheduleBean may be null
        // here.
        HttpUtil.getInstance(ctx).clinicUserRegister(name, phone, gender, birthday, ClinicServiceApplication.getUserBean().getInstitutions() + "", base64Img, address, allergy, appointmentScheduleBean, new HttpResponseListener() {
            @Override
            public void onSuccess(BaseResponse response) {
                AlertUtil.showSuccessMessage(ctx, getString(R.string.register_success));
                // Closing after 2000 ms leaves the success message visible before the screen
                // finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // On failure the screen stays open with every field kept, so the user can save
                // again.
                AlertUtil.showErrorMessage(ctx, error);
            }
        });
    }

    /**
     * 加载医生排班数据
     */
    private void loadDoctorSchedule(String date) {
        // The result arrives in the listener below, which fills in the doctor and time pickers.
        HttpUtil.dortorSchedules(ClinicServiceApplication.getUserBean().getInstitutions() + "", date, new HttpResponseListener() {
            @Override
            public void onSuccess(BaseResponse response) {
                DoctorScheduleListResponse doctorScheduleListResponse = (DoctorScheduleListResponse) response;
                List<DoctorScheduleBean> doctorScheduleBeans = doctorScheduleListResponse.getData();
                // With a null or empty list both pickers stay null, so taps on the doctor and time
                // fields do nothing and no appointment is set.
                if (doctorScheduleBeans != null && !doctorScheduleBeans.isEmpty()) {
                    initDoctorPicker(doctorScheduleBeans);
                    // Uses the first doctor's schedule to match the row that initDoctorPicker
                    // preselects.
                    initDoctorTimePicker(doctorScheduleBeans.get(0).getSchedule());
                } else {
                    tv_doctor.setText("暂无医生排班数据");
                }

            }

            @Override
            public void onFailure(int statusCode, String error) {
                // A failed request shows the same no-schedule text, and both pickers stay null.
                tv_doctor.setText("暂无医生排班数据");
            }
        });
    }
}
