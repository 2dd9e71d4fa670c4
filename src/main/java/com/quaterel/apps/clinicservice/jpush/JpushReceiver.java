/*
 * Handles JPush custom-message and notification broadcasts that carry an appointment. The extras
 * JSON is parsed into an AppointmentPushBean, and anything without an id is ignored. A valid bean
 * is stored in ClinicServiceApplication.pushBean and a has-appointment flag is committed to
 * preferences. A NEW_APPOINTMENT broadcast scoped to this package is then sent, and
 * NewAppointmentDialogActivity is started with the bean.
 */
package com.quaterel.apps.clinicservice.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.quaterel.apps.clinicservice.ClinicServiceApplication;
import com.quaterel.apps.clinicservice.activity.NewAppointmentDialogActivity;
import com.quaterel.apps.clinicservice.bean.AppointmentPushBean;
import com.quaterel.apps.clinicservice.constant.Constant;
import com.quaterel.apps.clinicservice.utils.Logger;
import com.quaterel.apps.clinicservice.utils.PreferenceUitl;

/**
 * 极光推送接收: 新预约/预约变更/预约取消的消息解析后弹出预约对话框
 */
public class JpushReceiver extends BroadcastReceiver {

    private static final String TAG = JpushReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is treated as having no action, so it is dropped at the action check.
        String action = intent == null ? null : intent.getAction();
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)
                && !JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            return;
        }
        String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        Logger.e(TAG, "推送 action = " + action + ", extra = " + extra);
        // Missing or empty extras mean there is no payload to parse.
        if (TextUtils.isEmpty(extra)) {
            return;
        }

        AppointmentPushBean pushBean;
        try {
            // Malformed JSON throws, is logged, and the push is dropped.
            pushBean = JSON.parseObject(extra, AppointmentPushBean.class);
        } catch (Exception e) {
            Logger.e(TAG, "推送内容解析失败: " + e.getMessage());
            return;
        }
        // 没有预约id的消息不是预约推送
        if (pushBean == null || pushBean.getId() == null) {
            return;
        }
        // The notification id is copied only when the intent carries one; otherwise the bean's
        // field keeps its default.
        if (intent.hasExtra(JPushInterface.EXTRA_NOTIFICATION_ID)) {
            pushBean.setNotifactionId(intent.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0));
        }

        // Static field read elsewhere in the app; a newer push overwrites the previous bean.
        ClinicServiceApplication.pushBean = pushBean;
        new PreferenceUitl(context).putBooleanAndCommit(Constant.Preference.HAS_APPOINTMENT, true);

        // 通知主界面和预约列表刷新
        Intent broadcast = new Intent(Constant.ACTION.NEW_APPOINTMENT);
        // setPackage limits delivery to receivers in this app.
        broadcast.setPackage(context.getPackageName());
        context.sendBroadcast(broadcast);

        Intent dialogIntent = new Intent(context, NewAppointmentDialogActivity.class);
        dialogIntent.putExtra(Constant.INTENT.PUSH_BEAN, pushBean);
        // NEW_TASK is required because the receiver's context is not an Activity.
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dialogIntent);
    }
}
