/*
 * Checks the doctor schedule overview: the expandable list of doctors with each one's slots for
 * the chosen day, and the two-week date pager above it. Helpers map a date to its day cell, and
 * read slot times from a rendered grid or from the test server. waitFor pumps the main looper
 * while advancing the clock one millisecond at a time, because a reposting scroller keeps the
 * looper from going idle. assertShows waits for a new adapter and a settled layout, then compares
 * the list with the server for a date.
 */
package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.quaterel.apps.clinicservice.activity.DoctorSchedulActivity;
import com.quaterel.apps.clinicservice.adapter.PagerFragmentAdapter;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** The doctors' schedules overview and its date pager; time passes a millisecond at a step, as the pull-to-refresh scroller reposts itself. */
public class DoctorScheduleTest extends AppTestSupport {

    static final LocalDate TODAY = LocalDate.now();
    /**
     * The Monday of the current ISO week, on or before today; page 0 of the pager starts there.
     */
    static final LocalDate MONDAY = TODAY.with(DayOfWeek.MONDAY);

    static ViewGroup day(Activity a, LocalDate date) {
        // Days since that Monday give the page (i / 7) and the cell within it (i % 7); for
        // example, the following week's Wednesday is i = 9, which is page 1, cell 2.
        int i = (int) (date.toEpochDay() - MONDAY.toEpochDay());
        PagerFragmentAdapter pages = (PagerFragmentAdapter) ((ViewPager) a.findViewById(R.id.pager)).getAdapter();
        // This needs the fragment for that page to have already created its view.
        ViewGroup week = pages.getItem(i / 7).getView().findViewById(R.id.dayLayout);
        return (ViewGroup) week.getChildAt(i % 7);
    }

    static List<String> times(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_time)).getText().toString());
        }
        return out;
    }

    List<String> times(long doctor, LocalDate date) {
        JSONArray slots = server.slots(doctor, date.toString());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < slots.size(); i++) {
            out.add(slots.getJSONObject(i).getString("scheduleTime"));
        }
        return out;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each round advances the clock 1 ms and runs at most 100 queued tasks, so a task that
        // keeps reposting cannot trap the loop; the wait fails after 30000 rounds.
        for (int i = 0; !condition.call(); i++) {
            assertTrue("timed out", i < 30000);
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            for (int n = 0; n < 100 && !looper.isIdle(); n++) {
                looper.runOneTask();
            }
            // Every tenth round also sleeps one real millisecond so that other threads get time to
            // run.
            if (i % 10 == 0) {
                Thread.sleep(1);
            }
        }
    }

    void assertShows(ExpandableListView list, LocalDate date, Object before) throws Exception {
        // Three children means the two doctor headers with the first group expanded between them.
        // Comparing the adapter with before keeps the wait from passing on the list that still
        // shows the previous day.
        waitFor(() -> list.getExpandableListAdapter() != before && list.getChildCount() == 3 && !list.isLayoutRequested());
        assertEquals("张医生", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(times(1, date), times((GridView) list.getChildAt(1).findViewById(R.id.gv_doctor_schedul)));
        assertEquals("王医生", ((TextView) list.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
        // Expanding the second group adds its grid as the fourth child.
        list.expandGroup(1);
        waitFor(() -> list.getChildCount() == 4 && !list.isLayoutRequested());
        assertEquals(times(2, date), times((GridView) list.getChildAt(3).findViewById(R.id.gv_doctor_schedul)));
    }

    @Test
    public void listsEachDoctorWithTheChosenDaysSlots() throws Exception {
        login();
        DoctorSchedulActivity a = Robolectric.buildActivity(DoctorSchedulActivity.class).setup().get();
        ExpandableListView list = a.findViewById(R.id.elv_list);
        assertShows(list, TODAY, null);
        Object before = list.getExpandableListAdapter();
        long end = SystemClock.uptimeMillis() + 2000;
        // waitFor is used here only to advance the clock and drain tasks until 2000 ms have
        // passed, before the next day is clicked.
        waitFor(() -> SystemClock.uptimeMillis() >= end);
        day(a, TODAY.plusDays(1)).performClick();
        assertShows(list, TODAY.plusDays(1), before);
    }

    /** Page 0 holds this week from Monday, page 1 the next; earlier days are grey and not clickable. */
    @Test
    public void pagerShowsTwoWeeksFromMondayWithPastDaysGreyed() {
        DoctorSchedulActivity a = Robolectric.buildActivity(DoctorSchedulActivity.class).setup().get();
        for (int i = 0; i < 14; i++) {
            LocalDate d = MONDAY.plusDays(i);
            ViewGroup cell = day(a, d);
            // Child 1 of a cell holds the day number, tagged with its ISO date; the 5th, for
            // example, shows as "05".
            TextView tv = (TextView) cell.getChildAt(1);
            assertEquals(d.toString(), tv.getTag());
            assertEquals(String.format("%02d", d.getDayOfMonth()), tv.getText().toString());
            boolean past = d.isBefore(TODAY);
            // A past day is grey (192, 192, 192) and has no click listener; today and later days
            // are the reverse.
            assertEquals(past, tv.getCurrentTextColor() == Color.rgb(192, 192, 192));
            assertEquals(!past, cell.hasOnClickListeners());
        }
    }
}
