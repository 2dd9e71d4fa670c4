/*
 * Sends a push-message broadcast carrying an appointment as JSON, checks that it starts the
 * new-appointment dialog, then drives that dialog. push builds the dialog from the intent that the
 * receiver started, so each test works on the screen a push would open. The JSON comes from the
 * test server booking an appointment. messageType 5 or 6 switches the dialog to the changed or
 * cancelled layout.
 */
package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.quaterel.apps.clinicservice.activity.NewAppointmentDialogActivity;
import com.quaterel.apps.clinicservice.utils.PreferenceUitl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A JPush message reaches the manifest receiver, which opens the new-appointment dialog. */
public class PushTest extends AppTestSupport {

    private static NewAppointmentDialogActivity push(JSONObject json) {
        Application app = RuntimeEnvironment.getApplication();
        // The intent's category is the app's package name, and the appointment JSON goes in
        // EXTRA_EXTRA as a string.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, json.toJSONString()));
        // Idling the looper delivers the broadcast, so the receiver has started its activity
        // before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NewAppointmentDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewAppointmentDialogActivity.class, intent).setup().get();
    }

    @Test
    public void newAppointmentPushOpensDialogAndRefuses() {
        login();
        // patientBooks creates an appointment on the server and returns its push JSON; the id
        // links the dialog to that server record.
        JSONObject json = server.patientBooks(1, 7, "牙痛", "医保");
        long id = json.getLongValue("id");
        NewAppointmentDialogActivity d = push(json);
        assertEquals(Long.valueOf(id), ClinicServiceApplication.pushBean.getId());
        // Receiving the push also stores hasAppointment, the preference the main screen's mark is
        // driven by.
        assertTrue(new PreferenceUitl(d).getBoolean("hasAppointment"));
        assertEquals("李明", text(d, R.id.tv_customer));
        assertEquals("张医生", text(d, R.id.tv_doctor));
        assertEquals(json.getString("registerAppointmentTime"), text(d, R.id.tv_time));

        d.findViewById(R.id.tv_refuse).performClick();
        idleUntil(d::isFinishing);
        // Refusing stores confirmResult 0 on the server and closes the dialog.
        assertEquals(0, server.appointment(id).getIntValue("confirmResult"));
    }

    @Test
    public void changeAndCancelPushesShowTheirLayouts() {
        login();
        JSONObject json = server.patientBooks(2, 9, "洗牙", "自费");
        // Type 5 shows the original time beside the new one and hides the single date row.
        json.put("messageType", 5);
        json.put("orignTime", "2050-01-01 09:00");
        NewAppointmentDialogActivity change = push(json);
        assertEquals(View.VISIBLE, change.findViewById(R.id.old_date_layout).getVisibility());
        assertEquals("2050-01-01 09:00", text(change, R.id.tv_old_time));
        assertEquals(json.getString("registerAppointmentTime"), text(change, R.id.tv_new_time));
        assertEquals(View.GONE, change.findViewById(R.id.appointment_date).getVisibility());

        // The same JSON with type 6 is sent as a fresh push; the cancel layout hides the bottom
        // buttons, and confirm finishes the dialog at once, with no wait.
        json.put("messageType", 6);
        NewAppointmentDialogActivity cancel = push(json);
        assertEquals(View.VISIBLE, cancel.findViewById(R.id.cancel_layout).getVisibility());
        assertEquals(View.GONE, cancel.findViewById(R.id.bottom_layout).getVisibility());
        cancel.findViewById(R.id.tv_confirm).performClick();
        assertTrue(cancel.isFinishing());
    }
}
