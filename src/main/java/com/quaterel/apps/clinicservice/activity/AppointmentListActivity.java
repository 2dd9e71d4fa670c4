/*
 * Shows appointments split into three tabs (not confirmed, confirmed, refused), each an
 * AppointmentListFragment told which set to load through a CONFIRM_RESULT argument. processLogic
 * first sets the title and date and registers a receiver, then builds the fragments. Taps on the
 * three tab labels restyle the labels and call changeTab, which hides the current fragment and
 * shows the chosen one. A NEW_APPOINTMENT broadcast makes every fragment reload its data.
 * onDestroy unregisters the receiver and clears the HAS_APPOINTMENT preference.
 */
package com.quaterel.apps.clinicservice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.quaterel.apps.clinicservice.BaseActivity;
import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.constant.Constant;
import com.quaterel.apps.clinicservice.fragment.AppointmentListFragment;
import com.quaterel.apps.clinicservice.utils.DateUtil;
import com.quaterel.apps.clinicservice.utils.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 预约列表的activity,包含三个模块,未确认列表,已确认列表,已拒绝列表
 * 侦听了广播NEW_APPOINTMENT,收到后三个模块刷新自己的数据
 * */
public class AppointmentListActivity extends BaseActivity {

    private final static String TAG = AppointmentListActivity.class.getName();

    private TextView tv_date;
    private TextView tv_not_confirm;
    private TextView tv_already_confirm;
    private TextView tv_already_refuse;

    private AppointmentListFragment notConfirmFragment;
    private AppointmentListFragment confirmFragment;
    private AppointmentListFragment refuseFragment;
    /**
     * Tab chosen by the latest click: 0 not confirmed, 1 confirmed, 2 refused. These are positions
     * in fragments, not CONFIRM_RESULT values.
     */
    private int index;
    /**
     * Tab now on screen. The int default of 0 matches the not-confirmed fragment that initFragment
     * shows first.
     */
    private int currentTabIndex;
    /**
     * The order of this list must match the index values set in clickListener, because changeTab
     * looks fragments up by index.
     */
    private List<AppointmentListFragment> fragments;

    /**
     * Created and registered in init, released in onDestroy.
     */
    private UserInfoChangeBoradcaseReceiver userReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appointment_list;
    }

    @Override
    protected void findView() {
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_not_confirm = (TextView) findViewById(R.id.tv_not_confirm);
        tv_already_confirm = (TextView) findViewById(R.id.tv_already_confirm);
        tv_already_refuse = (TextView) findViewById(R.id.tv_already_refuse);
    }

    @Override
    protected void setEvent() {
        tv_not_confirm.setOnClickListener(clickListener);
        tv_already_confirm.setOnClickListener(clickListener);
        tv_already_refuse.setOnClickListener(clickListener);
    }

    @Override
    protected void processLogic() {
        init();
        initFragment();
    }

    private void init() {
        setActivityTitleColor(ContextCompat.getColor(this,R.color.mainTitleTextColor));
        setActivityTitle(getString(R.string.menu_item_appointment));
        setBackBtnVisibiltiy(View.VISIBLE);
        // The label is the "today" string followed by the current date formatted with the
        // date_pattern2 string resource.
        tv_date.setText(getString(R.string.today)+ DateUtil.formatDateByPattern(new Date(), getString(R.string.date_pattern2)));
        userReceiver = new UserInfoChangeBoradcaseReceiver();
        // Registered once here and released at destroy, so returning to the screen adds no second registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.ACTION.NEW_APPOINTMENT);
        registerReceiver(userReceiver, filter);
    }

    /**
     * The CONFIRM_RESULT value differs from the list position. The not-confirmed fragment gets 2
     * at position 0, the confirmed fragment gets 1 at position 1, and the refused fragment gets 0
     * at position 2.
     */
    private void initFragment() {
        notConfirmFragment = new AppointmentListFragment();
        Bundle bundle=new Bundle();
        bundle.putInt(Constant.INTENT.CONFIRM_RESULT,2);
        notConfirmFragment.setArguments(bundle);

        confirmFragment = new AppointmentListFragment();
        Bundle bundle1=new Bundle();
        bundle1.putInt(Constant.INTENT.CONFIRM_RESULT,1);
        confirmFragment.setArguments(bundle1);

        refuseFragment = new AppointmentListFragment();
        Bundle bundle2=new Bundle();
        bundle2.putInt(Constant.INTENT.CONFIRM_RESULT,0);
        refuseFragment.setArguments(bundle2);

        fragments = new ArrayList<AppointmentListFragment>();
        fragments.add(notConfirmFragment);
        fragments.add(confirmFragment);
        fragments.add(refuseFragment);

        // Only two fragments go into the shared container here. The refused fragment is added by
        // changeTab the first time its tab is picked. The confirmed fragment is hidden so only the
        // not-confirmed list is visible.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_contanier, notConfirmFragment)
                .add(R.id.layout_contanier, confirmFragment)
                .hide(confirmFragment)
                .show(notConfirmFragment)
                .commit();
    }

    /**
     * Each case sets index, then gives the tapped label the check background and white text. The
     * other two labels get the normal background and addUserSaveBgColor text.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_not_confirm:
                    index=0;
                    tv_not_confirm.setBackgroundResource(R.drawable.appointment_tab_oval_check);
                    tv_not_confirm.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                    tv_already_confirm.setBackgroundResource(R.drawable.appointment_tab_oval_normal);
                    tv_already_confirm.setTextColor(ContextCompat.getColor(ctx,R.color.addUserSaveBgColor));
                    tv_already_refuse.setBackgroundResource(R.drawable.appointment_tab_oval_normal);
                    tv_already_refuse.setTextColor(ContextCompat.getColor(ctx, R.color.addUserSaveBgColor));
                    break;
                case R.id.tv_already_confirm:
                    index=1;
                    tv_not_confirm.setBackgroundResource(R.drawable.appointment_tab_oval_normal);
                    tv_not_confirm.setTextColor(ContextCompat.getColor(ctx,R.color.addUserSaveBgColor));
                    tv_already_confirm.setBackgroundResource(R.drawable.appointment_tab_oval_check);
                    tv_already_confirm.setTextColor(ContextCompat.getColor(ctx,R.color.white));
                    tv_already_refuse.setBackgroundResource(R.drawable.appointment_tab_oval_normal);
                    tv_already_refuse.setTextColor(ContextCompat.getColor(ctx, R.color.addUserSaveBgColor));
                    break;
                case R.id.tv_already_refuse:
                    index=2;
                    tv_not_confirm.setBackgroundResource(R.drawable.appointment_tab_oval_normal);
                    tv_not_confirm.setTextColor(ContextCompat.getColor(ctx,R.color.addUserSaveBgColor));
                    tv_already_confirm.setBackgroundResource(R.drawable.appointment_tab_oval_normal);
                    tv_already_confirm.setTextColor(ContextCompat.getColor(ctx,R.color.addUserSaveBgColor));
                    tv_already_refuse.setBackgroundResource(R.drawable.appointment_tab_oval_check);
                    tv_already_refuse.setTextColor(ContextCompat.getColor(ctx,R.color.white));
                    break;
            }
            // This runs for every tap, including a tap on the tab already shown. changeTab itself
            // skips that case.
            changeTab();
        }
    };

    /**
     * For example, on tab 0 a tap on "refused" sets index to 2. changeTab hides fragments[0],
     * finds refuseFragment not yet added, adds it, then shows it in one transaction. A tap on the
     * tab already shown commits no transaction.
     */
    private void changeTab() {
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            trx.hide(fragments.get(currentTabIndex));
            if (!fragments.get(index).isAdded()) {
                trx.add(R.id.layout_contanier, fragments.get(index));
            }
            trx.show(fragments.get(index)).commit();
        }
        // This is set every time, so the next switch hides the fragment actually on screen.
        currentTabIndex = index;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the single registerReceiver call in init.
        unregisterReceiver(userReceiver);
        // Leaving the screen resets HAS_APPOINTMENT to false. The log line reads the value back.
        preferenceUtil.putBooleanAndCommit(Constant.Preference.HAS_APPOINTMENT, false);
        Logger.e(TAG," appointment = "+preferenceUtil.getBoolean(Constant.Preference.HAS_APPOINTMENT));
    }

    private class UserInfoChangeBoradcaseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter admits only NEW_APPOINTMENT, so this check just re-confirms the action.
            if (action.equals(Constant.ACTION.NEW_APPOINTMENT)) {
                // Every fragment in the list reloads, not just the visible one, so switching tabs
                // later shows current data.
                for (AppointmentListFragment appointmentFragemnt:fragments){
                    appointmentFragemnt.refreshData();
                }
            }
        }
    }
}
