/*
 * Drives the add/view patient screen under Robolectric against the test API server. One test fills
 * in name, phone, birthday and doctor, plus the last time slot if today still offers one. It then
 * saves and checks the stored patient and any appointment. Another checks that switching to a
 * fully booked doctor drops a chosen slot. The third opens an existing patient read-only and
 * follows its chat and history buttons.
 */
package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.quaterel.apps.clinicservice.activity.AddUserActivity;
import com.quaterel.apps.clinicservice.activity.ClinicalHistoryActivity;
import com.quaterel.apps.clinicservice.bean.SearchResultBean;
import com.quaterel.apps.clinicservice.easemob.chatui.activity.ChatActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Adding a patient (with a booking when a slot is free today) and viewing one read-only. */
public class AddUserTest extends AppTestSupport {

    /**
     * Clicks a selector field and returns the list in the newest dialog, which is taken to be the
     * one that click opened.
     */
    private static ListView pick(AddUserActivity a, int id) {
        a.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
    }

    @Test
    public void addPatientWithBirthdayDoctorAndTime() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddUserActivity.class).putExtra("addUser", true);
        AddUserActivity a = Robolectric.buildActivity(AddUserActivity.class, intent).setup().get();
        // Saving with every field blank must first raise the name prompt.
        a.findViewById(R.id.tv_save_user).performClick();
        assertEquals(a.getString(R.string.input_name_hint), lastMessage());

        // Waits until the doctor list has loaded and the first doctor is preselected.
        idleUntil(() -> text(a, R.id.tv_doctor).equals("张医生"));
        type(a, R.id.et_name, "孙一");
        type(a, R.id.et_phone, "13600000009");
        a.findViewById(R.id.tv_birthday).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(android.R.id.input)).updateDate(1970, 4, 6);
        // The picker took month 4, which is zero-based, so confirming with the positive button
        // shows May as 1970-05-06.
        d.findViewById(android.R.id.button1).performClick();
        assertEquals("1970-05-06", text(a, R.id.tv_birthday));

        ListView doctors = pick(a, R.id.tv_doctor);
        // The server's data holds two doctors.
        assertEquals(2, doctors.getCount());
        doctors.performItemClick(doctors.getChildAt(0), 0, 0);
        // When the chosen doctor has no free slot left today, the time field shows the
        // fully-booked text. The test branches on this, so it passes at any hour.
        boolean offered = !text(a, R.id.tv_time).equals("今日预约已满");
        if (offered) {
            ListView times = pick(a, R.id.tv_time);
            int last = times.getCount() - 1;
            times.performItemClick(times.getChildAt(last), last, last);
        }
        String time = text(a, R.id.tv_time);
        // Counted before saving, so the check below sees exactly one new appointment when a slot
        // was offered and none otherwise.
        int before = server.appointmentIds(2).size();
        a.findViewById(R.id.tv_save_user).performClick();
        idleUntil(() -> a.getString(R.string.register_success).equals(lastMessage()));
        // After the success message, the screen finishes only after a delay, so two seconds of
        // looper time are run before checking isFinishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(a.isFinishing());

        // The new patient is expected at index 4 of the server's patient list.
        JSONObject added = server.patients().getJSONObject(4);
        assertEquals("孙一", added.getString("name"));
        assertEquals("1970-05-06", added.getString("birthday"));
        assertEquals(before + (offered ? 1 : 0), server.appointmentIds(2).size());
        if (offered) {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // The new booking is read as the first id of that list.
            JSONObject appt = server.appointment(server.appointmentIds(2).get(0));
            assertEquals("孙一", appt.getString("customer"));
            // The stored time joins today's date and the chosen slot, for example "<today> 23:00".
            assertEquals(today + " " + time, appt.getString("registerAppointmentTime"));
            // The slot at that time today must now carry registerStatus 1.
            assertTrue(server.slots(1, today).stream()
                    .anyMatch(s -> time.equals(((JSONObject) s).getString("scheduleTime")) && ((JSONObject) s).getIntValue("registerStatus") == 1));
        }
    }

    /** 张医生 is fully booked: switching to him from 王医生's free slot drops that slot from the registration. */
    @Test
    public void doctorWithoutFreeSlotDropsEarlierSlot() {
        // From 22:55 onward the test returns early and passes without checking anything.
        if (!LocalTime.now().isBefore(LocalTime.of(22, 55))) {
            return;   // 王医生's only free slot today is at 23:00
        }
        login();
        // These two bookings fill the first doctor's remaining slots today, so he has none left to
        // offer.
        server.patientBooks(1, 1, "牙痛", "医保");
        server.patientBooks(1, 2, "牙痛", "医保");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddUserActivity.class).putExtra("addUser", true);
        AddUserActivity a = Robolectric.buildActivity(AddUserActivity.class, intent).setup().get();
        idleUntil(() -> text(a, R.id.tv_doctor).equals("张医生"));
        type(a, R.id.et_name, "孙二");
        type(a, R.id.et_phone, "13600000008");
        ListView doctors = pick(a, R.id.tv_doctor);
        // Index 1 is the second doctor, whose one free slot is preselected.
        doctors.performItemClick(doctors.getChildAt(1), 1, 1);
        assertEquals("23:00", text(a, R.id.tv_time));
        doctors = pick(a, R.id.tv_doctor);
        doctors.performItemClick(doctors.getChildAt(0), 0, 0);
        // Switching back to the fully booked doctor replaces the chosen time with the fully-booked
        // text.
        assertEquals("今日预约已满", text(a, R.id.tv_time));

        int before = server.appointmentIds(2).size();
        a.findViewById(R.id.tv_save_user).performClick();
        idleUntil(() -> a.getString(R.string.register_success).equals(lastMessage()));
        // Saving adds the patient but no appointment, and slot 4 on the server stays at
        // registerStatus 0.
        assertEquals(before, server.appointmentIds(2).size());
        assertEquals(0, server.slot(4).getIntValue("registerStatus"));
    }

    @Test
    public void viewPatientReadOnlyWithChatAndHistory() {
        login();
        // The intent carries the server's second patient as a bean, which opens the screen in view
        // mode.
        SearchResultBean bean = server.patients().getJSONObject(1).toJavaObject(SearchResultBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddUserActivity.class).putExtra("SearchResultBean", bean);
        AddUserActivity a = Robolectric.buildActivity(AddUserActivity.class, intent).setup().get();
        assertEquals("陈小红", text(a, R.id.title));
        assertEquals(a.getString(R.string.woman), text(a, R.id.tv_sex));
        assertEquals("13700000002", text(a, R.id.et_phone));
        assertFalse(a.findViewById(R.id.et_name).isEnabled());
        // View mode disables editing and hides the save button.
        assertFalse(a.findViewById(R.id.tv_save_user).isShown());

        a.findViewById(R.id.iv_chat).performClick();
        // The chat target and the history id both come from the opened record: "patient_2" and
        // "2".
        assertEquals("patient_2", next(a, ChatActivity.class).getIntent().getStringExtra("userId"));
        a.findViewById(R.id.iv_user_case).performClick();
        assertEquals("2", next(a, ClinicalHistoryActivity.class).getIntent().getStringExtra("id"));
    }
}
