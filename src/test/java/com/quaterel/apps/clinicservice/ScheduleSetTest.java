/*
 * Drives the schedule-settings screen end to end against the test back end. It checks the loaded
 * times, then makes the AM order check and then the PM order check refuse a save. It then saves a
 * valid set, compares the stored configuration and the next day's slots, and opens the doctor
 * schedule grid. The second test calls HttpUtil directly with ids the back end does not hold and
 * reads each failure through one shared listener, so each call must be followed by its own
 * result() before the next is made.
 */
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
import com.quaterel.apps.clinicservice.http.HttpUtil;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.response.BaseResponse;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Load the settings, the AM and PM order checks, save then generate slots. */
public class ScheduleSetTest extends AppTestSupport {

    /**
     * Clicking the field opens a list dialog; the newest dialog's list is taken and its row
     * clicked, with the row index passed as both position and id, so that row must already be laid
     * out as a child of the list.
     */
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
        // The PM start is the field waited on, so the other loaded values are read only after the
        // answer has filled the screen.
        idleUntil(() -> text(a, R.id.tv_pm_start).equals("13:30"));
        assertEquals("08:00", text(a, R.id.tv_am_start));
        assertEquals("12:00", text(a, R.id.tv_am_end));
        assertEquals("17:30", text(a, R.id.tv_pm_end));
        assertEquals("30" + a.getString(R.string.unit_interval), text(a, R.id.tv_interval_time));
        assertTrue(((CompoundButton) a.findViewById(R.id.radio_yes)).isChecked());

        // Row 10 as AM start is expected to fail the AM order check, so the save shows am_tip
        // instead of saving.
        pick(a, R.id.tv_am_start, 10);
        save(a);
        assertEquals(a.getString(R.string.am_tip), lastMessage());
        // AM start goes back to row 0 so that only the PM check can fail on the next save.
        pick(a, R.id.tv_am_start, 0);
        pick(a, R.id.tv_pm_start, 10);
        save(a);
        assertEquals(a.getString(R.string.pm_tip), lastMessage());

        // As the saved values below show, row 0 gives 07:00 for the AM start and 13:00 for the PM
        // start, row 4 gives 09:00 and 15:00 for the ends, and row 4 of the intervals gives 60
        // minutes.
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
        // Stepping 60 minutes from each start while before its end makes 07:00, 08:00, 13:00 and
        // 14:00, so 09:00 and 15:00 are not made by this run; the other times are expected to be
        // slots already on that day.
        assertEquals(List.of("07:00", "08:00", "09:00", "09:30", "10:00", "13:00", "14:00"), times);
        // Finishing is checked only after 1.5 seconds of main-looper time, so the screen is
        // expected to close after a delay, not at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(a.isFinishing());

        NewDoctorSchedulActivity schedule = Robolectric.buildActivity(NewDoctorSchedulActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        GridView grid = schedule.findViewById(R.id.gv_doctor_schedul);
        // The adapter appears only once the schedule answer arrives; its first cell should then be
        // a 07:00 slot from the new settings.
        idleUntil(() -> grid.getAdapter() != null);
        assertEquals("07:00", ((ScheduleBean) grid.getItemAtPosition(0)).getScheduleTime());
    }

    /** A refusal in the answer's status reaches the caller as a failure, for loading, saving and generating. */
    @Test
    public void serverRefusalsAreFailures() {
        login();
        HttpUtil http = HttpUtil.getInstance(RuntimeEnvironment.getApplication());
        http.getscheduleConfigure("99", answer);
        assertEquals("诊所不存在", result());
        http.setscheduleConfigure("1", "99", "08:00", "12:00", "13:30", "17:30", 30, 1, answer);
        assertEquals("排班配置不存在", result());
        http.scheduleGenerate("99", answer);
        assertEquals("诊所不存在", result());
    }

    /**
     * Written by the listener, possibly on another thread, and read by result(); null means no
     * answer has come yet.
     */
    private final AtomicReference<String> outcome = new AtomicReference<>();
    private final HttpResponseListener answer = new HttpResponseListener() {
        @Override
        public void onSuccess(BaseResponse response) {
            outcome.set("ok");
        }

        @Override
        public void onFailure(int statusCode, String error) {
            outcome.set(error);
        }
    };

    /**
     * Waits for an answer, then clears it with getAndSet so the next call cannot read a stale
     * value.
     */
    private String result() {
        idleUntil(() -> outcome.get() != null);
        return outcome.getAndSet(null);
    }
}
