/*
 * Shows the doctor schedule of the logged-in user's institution for a date picked in a paged date
 * strip. PagerFragmentAdapter builds date pages around today's date and reports taps through
 * pagerDateClickLister, which stores the tapped date in currentDate and triggers the
 * pull-to-refresh layout. A refresh can come from a pull, a date tap or a tap on the empty-state
 * image. Each one calls loadDoctorSchedule with currentDate, and the result rebuilds the
 * expandable list's adapter.
 */
package com.quaterel.apps.clinicservice.activity;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterel.apps.clinicservice.BaseActivity;
import com.quaterel.apps.clinicservice.ClinicServiceApplication;
import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.adapter.DoctorSchedulListAdapter;
import com.quaterel.apps.clinicservice.adapter.PagerFragmentAdapter;
import com.quaterel.apps.clinicservice.bean.DoctorScheduleBean;
import com.quaterel.apps.clinicservice.http.HttpUtil;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.listener.IClick;
import com.quaterel.apps.clinicservice.listener.PagerIndicatorCallBack;
import com.quaterel.apps.clinicservice.response.BaseResponse;
import com.quaterel.apps.clinicservice.response.DoctorScheduleListResponse;
import com.quaterel.apps.clinicservice.utils.DateUtil;
import com.quaterel.apps.clinicservice.utils.Logger;
import com.viewpagerindicator.CirclePageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DoctorSchedulActivity extends BaseActivity {
    private static final String TAG = DoctorSchedulActivity.class.getName();

    private TextView tv_date;
    private ViewPager pager;
    private CirclePageIndicator indicator;

    private ExpandableListView elv_list;
    private DoctorSchedulListAdapter schedulListAdapter;
    private PagerFragmentAdapter pageAdapter;

    private ImageView iv_no_data;

    private PtrClassicFrameLayout pullRefreshLayout;

    /**
     * Only a date tap assigns this field, so until the first tap it is null and a refresh sends a
     * null date to the schedule request.
     */
    private String currentDate;

    private IClick pagerDateClickLister = new IClick() {
        @Override
        public void onclick(String date, String defDate) {
            Logger.e(TAG, "date = " + date + ", defDate = " + defDate);
            // defDate is only logged; only date is kept for the next load.
            currentDate = date;
            // autoRefresh plays the refresh header and then calls onRefreshBegin, which loads the
            // schedule for the date just stored.
            pullRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullRefreshLayout.autoRefresh();
                }
            }, 300);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_schedul;
    }

    @Override
    protected void findView() {
        tv_date = (TextView) findViewById(R.id.tv_date);
        indicator = (CirclePageIndicator) this.findViewById(R.id.indicator);
        pager = (ViewPager) this.findViewById(R.id.pager);

        pullRefreshLayout = (PtrClassicFrameLayout) this.findViewById(R.id.pull_refresh_layout);
        elv_list = (ExpandableListView) findViewById(R.id.elv_list);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);

        // The list shows iv_no_data whenever its adapter is missing or empty. That is why the
        // image also works as a retry button below.
        elv_list.setEmptyView(iv_no_data);
    }

    @Override
    protected void setEvent() {
        pullRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadDoctorSchedule(currentDate);
            }
        });


        iv_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pullRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullRefreshLayout.autoRefresh();
                    }
                }, 100);
            }
        });
    }

    @Override
    protected void processLogic() {
        setActivityTitleColor(ContextCompat.getColor(this, R.color.mainTitleTextColor));
        setActivityTitle(getString(R.string.menu_item_schedul));
        setBackBtnVisibiltiy(View.VISIBLE);

        tv_date.setText(getString(R.string.today)
                + DateUtil.formatDateByPattern(new Date(), getString(R.string.date_pattern2)));


        initDatePager();
    }

    private void initDatePager(){
        // The adapter receives today's date as yyyy-MM-dd. Its callback moves the indicator to
        // page index 1, while the starting page comes from getSelectId.
        pageAdapter = new PagerFragmentAdapter(getSupportFragmentManager(),
                pagerDateClickLister, DateUtil.formatDateByPattern(new Date(), "yyyy-MM-dd"),
                new PagerIndicatorCallBack() {
                    @Override
                    public void callBack() {
                        indicator.setCurrentItem(1);
                    }
        });
        pager.setAdapter(pageAdapter);
        indicator.setViewPager(pager);
        indicator.setCurrentItem(pageAdapter.getSelectId());
    }

    private void loadDoctorSchedule(String date) {
        HttpUtil.dortorSchedules(""+ClinicServiceApplication.getUserBean().getInstitutions(), date, new HttpResponseListener() {
            @Override
            public void onSuccess(BaseResponse response) {
                // refreshComplete runs on both success and failure, so the refresh header closes
                // either way.
                pullRefreshLayout.refreshComplete();

                // The cast assumes the request for this endpoint always delivers a
                // DoctorScheduleListResponse.
                DoctorScheduleListResponse doctorScheduleListResponse = (DoctorScheduleListResponse) response;
                List<DoctorScheduleBean> doctorScheduleBeans = doctorScheduleListResponse.getData();

                if(doctorScheduleBeans != null) {
                    // Every successful load copies the data into a new list and builds a new
                    // adapter, replacing the previous one rather than updating it.
                    List<DoctorScheduleBean> list = new ArrayList<>();
                    list.addAll(doctorScheduleBeans);

                    schedulListAdapter = new DoctorSchedulListAdapter(ctx, list);
                    elv_list.setAdapter(schedulListAdapter);
                    // Opens the first group, animated, so the first group's rows are visible
                    // without a tap.
                    elv_list.expandGroup(0, true);
                } else {
                    // With null data the existing adapter is emptied, which brings back the
                    // empty-state image. Before any adapter exists nothing changes.
                    if(schedulListAdapter != null) {
                        schedulListAdapter.clearData();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                pullRefreshLayout.refreshComplete();

                // A failed request also empties any list already shown, so the schedule of a
                // previous date does not stay on screen.
                if(schedulListAdapter != null) {
                    schedulListAdapter.clearData();
                }
            }
        });
    }

}
