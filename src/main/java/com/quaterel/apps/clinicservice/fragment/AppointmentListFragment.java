/*
 * Shows a pull-to-refresh list of appointments for one confirmation value passed in the fragment
 * arguments. processLogic wires an MVCUltraHelper to the pull layout, an AppointmentListDataSource
 * and an AppointmentListAdapter, then loads the first page. Later reloads come from onRefresh,
 * refreshData or the fragment becoming visible again.
 */
package com.quaterel.apps.clinicservice.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;
import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.adapter.AppointmentListAdapter;
import com.quaterel.apps.clinicservice.adapter.MyLoadViewFactory;
import com.quaterel.apps.clinicservice.bean.AppointmentBean;
import com.quaterel.apps.clinicservice.constant.Constant;
import com.quaterel.apps.clinicservice.datasource.AppointmentListDataSource;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class AppointmentListFragment extends BaseFragment{
    private static final String TAG = AppointmentListFragment.class.getName();

    private MVCHelper<List<AppointmentBean>> listViewHelper;

    private PtrClassicFrameLayout pullRefreshLayout;
    private ListView lv_list;

    private int confirmResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation. Without the key the value falls back to 2, and it
        // is passed unchanged to the data source as the filter.
        confirmResult = getArguments().getInt(Constant.INTENT.CONFIRM_RESULT, 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_appointment_list;
    }

    @Override
    protected void findViews(View view) {
        pullRefreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pull_refresh_layout);
        lv_list = (ListView) view.findViewById(R.id.lv_list);
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void processLogic() {
        // The factory is set statically on MVCUltraHelper before the helper is built, so it
        // applies to this helper and any created afterwards.
        MVCUltraHelper.setLoadViewFractory(new MyLoadViewFactory());
        listViewHelper = new MVCUltraHelper<>(pullRefreshLayout);

        //设置数据源
        listViewHelper.setDataSource(new AppointmentListDataSource(ctx, confirmResult));
        //设置适配器
        listViewHelper.setAdapter(new AppointmentListAdapter(ctx, this));

        listViewHelper.refresh();
    }

    @Override
    protected void onRefresh() {
        // listViewHelper stays null until processLogic runs, so an earlier refresh request is
        // ignored.
        if (listViewHelper != null)
        listViewHelper.refresh();
    }

    public void refreshData() {
        onRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment is shown again and the helper exists.
        if (!hidden && getUserVisibleHint() && listViewHelper != null) {
            listViewHelper.refresh();
        }
    }

}
