/*
 * Tests the schedule editor, where staff pick a doctor and close or reopen slots, and the adapter
 * rule that styles each slot cell. The first test runs the live activity against the test server.
 * A click on the first doctor's slot leaves server slot 3 open. After the doctor is switched, a
 * free slot is toggled closed and open, checking both the grid bean and the server record each
 * time. The second test feeds the adapter hand-built beans and reads back each cell's background
 * and text colour.
 */
package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaterel.apps.clinicservice.activity.NewDoctorSchedulActivity;
import com.quaterel.apps.clinicservice.adapter.NewScheduleAdapter;
import com.quaterel.apps.clinicservice.bean.ScheduleBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Choose a doctor, close and reopen a free slot; a booked slot stays as it is. */
public class NewDoctorScheduleTest extends AppTestSupport {

    /**
     * Reads the closed status from the bean the grid holds, so it reflects the adapter's data
     * rather than how the cell looks.
     */
    static int closed(GridView grid, int position) {
        return ((ScheduleBean) grid.getItemAtPosition(position)).getClosedStatus();
    }

    @Test
    public void choosesDoctorThenClosesAndOpensSlot() {
        login();
        NewDoctorSchedulActivity a = Robolectric.buildActivity(NewDoctorSchedulActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        GridView grid = a.findViewById(R.id.gv_doctor_schedul);
        idleUntil(() -> grid.getChildCount() > 0);
        assertEquals("张医生", text(a, R.id.tv_name));

        // After clicking the first doctor's first slot, no commit prompt is reported and server
        // slot 3 still has closedStatus 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(a.getString(R.string.commit), lastMessage());
        assertEquals(0, server.slot(3).getIntValue("closedStatus"));

        a.findViewById(R.id.tv_change).performClick();
        // The change button opens a dialog that lists doctors; row 1 picks the second doctor.
        ListView rows = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals("王医生", text(a, R.id.tv_name));
        idleUntil(() -> grid.getChildCount() > 0);
        // The second doctor's first slot has id 4, the slot toggled below.
        assertEquals(4L, (long) ((ScheduleBean) grid.getItemAtPosition(0)).getId());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Each click flips closedStatus from 0 to 1 and back; the wait reads the bean, so it
        // passes only once the adapter's data has changed.
        idleUntil(() -> closed(grid, 0) == 1);
        assertEquals(1, server.slot(4).getIntValue("closedStatus"));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idleUntil(() -> closed(grid, 0) == 0);
        assertEquals(0, server.slot(4).getIntValue("closedStatus"));
    }

    /** Booked needs open, registered and an id; closed or id 0 shows closed; anything else is free. */
    @Test
    public void slotCellsShowBookedClosedOrFree() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Each row is id, registerStatus, closedStatus and the expected drawable. {6,1,1} is
        // registered but closed, so it shows closed; {0,1,0} shows closed because its id is 0. The
        // last row repeats the first after a closed and a free cell, so a recycled view must be
        // styled as booked again.
        int[][] cases = {{3, 1, 0, R.drawable.doctor_schedul_time_booked}, {5, 0, 1, R.drawable.doctor_schedul_time_closed},
            {6, 1, 1, R.drawable.doctor_schedul_time_closed}, {0, 1, 0, R.drawable.doctor_schedul_time_closed},
            {7, 0, 0, R.drawable.doctor_schedul_time_normal}, {3, 1, 0, R.drawable.doctor_schedul_time_booked}};
        List<ScheduleBean> slots = new ArrayList<>();
        for (int[] c : cases) {
            ScheduleBean b = new ScheduleBean();
            b.setId((long) c[0]);
            b.setRegisterStatus(c[1]);
            b.setClosedStatus(c[2]);
            // The times 09:00 to 09:05 follow list position, so each cell's text confirms it shows
            // the bean at that index.
            b.setScheduleTime("09:0" + slots.size());
            slots.add(b);
        }
        NewScheduleAdapter adapter = new NewScheduleAdapter(ctx, slots);
        View cell = null;
        for (int i = 0; i < cases.length; i++) {
            // Passing the previous cell as convertView makes the adapter reuse one view, so every
            // style must be set again for each position.
            cell = adapter.getView(i, cell, null);
            TextView tv = cell.findViewById(R.id.tv_time);
            assertEquals("09:0" + i, tv.getText().toString());
            assertEquals(cases[i][3], shadowOf(tv.getBackground()).getCreatedFromResId());
            // Only free cells use the normal text colour; booked and closed cells use white.
            int colour = cases[i][3] == R.drawable.doctor_schedul_time_normal ? R.color.doctorSchedulTimeNormalColor : R.color.white;
            assertEquals(ctx.getColor(colour), tv.getCurrentTextColor());
        }
    }
}
