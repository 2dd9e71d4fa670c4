package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.quaterel.apps.clinicservice.activity.NewDoctorSchedulActivity;
import com.quaterel.apps.clinicservice.activity.ScheduleSetActivity;
import com.quaterel.apps.clinicservice.bean.ScheduleBean;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J12: load the settings, the AM and PM order checks, save then generate slots. */
public class ScheduleSetTest extends AppTestSupport {

    static void pick(Activity a, int id, int row) {
        a.findViewById(id).performClick();
        ListView rows = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        rows.performItemClick(rows.getChildAt(row), row, row);
    }

    static void save(Activity a) {
        a.findViewById(R.id.tv_save_set).performClick();
    }

    @Test
    public void loadsChecksSavesAndGenerates() {
        login();
        ScheduleSetActivity a = Robolectric.buildActivity(ScheduleSetActivity.class).setup().get();
        idleUntil(() -> text(a, R.id.tv_pm_start).equals("13:30"));
        assertEquals("08:00", text(a, R.id.tv_am_start));
        assertEquals("12:00", text(a, R.id.tv_am_end));
        assertEquals("17:30", text(a, R.id.tv_pm_end));
        assertEquals("30" + a.getString(R.string.unit_interval), text(a, R.id.tv_interval_time));
        assertTrue(((CompoundButton) a.findViewById(R.id.radio_yes)).isChecked());

        pick(a, R.id.tv_am_start, 10);
        save(a);
        assertEquals(a.getString(R.string.am_tip), lastMessage());
        pick(a, R.id.tv_am_start, 0);
        pick(a, R.id.tv_pm_start, 10);
        save(a);
        assertEquals(a.getString(R.string.pm_tip), lastMessage());

        pick(a, R.id.tv_am_end, 4);
        pick(a, R.id.tv_pm_start, 0);
        pick(a, R.id.tv_pm_end, 4);
        pick(a, R.id.tv_interval_time, 4);
        save(a);
        idleUntil(() -> a.getString(R.string.set_success).equals(lastMessage()));
        JSONObject saved = server.scheduleConfigure(1);
        assertEquals("07:00-09:00 13:00-15:00 60", saved.getString("workTimeAmBegin") + "-" + saved.getString("workTimeAmEnd")
                + " " + saved.getString("workTimePmBegin") + "-" + saved.getString("workTimePmEnd")
                + " " + saved.getIntValue("scheduleInterval"));
        List<String> times = new ArrayList<>();
        server.slots(1, LocalDate.now().plusDays(1).toString()).forEach(s -> times.add(((JSONObject) s).getString("scheduleTime")));
        assertEquals(List.of("07:00", "08:00", "09:00", "09:30", "10:00", "13:00", "14:00"), times);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(a.isFinishing());

        NewDoctorSchedulActivity schedule = Robolectric.buildActivity(NewDoctorSchedulActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        GridView grid = schedule.findViewById(R.id.gv_doctor_schedul);
        idleUntil(() -> grid.getAdapter() != null);
        assertEquals("07:00", ((ScheduleBean) grid.getItemAtPosition(0)).getScheduleTime());
    }
}
