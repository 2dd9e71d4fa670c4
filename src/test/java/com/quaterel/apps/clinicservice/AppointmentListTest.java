/*
 * Exercises the appointment list screen: its three tabs of unconfirmed, accepted and refused
 * bookings, loading a second page, and accept and refuse on a row. It also covers the reload after
 * a new-appointment broadcast. A second test drives AppointmentListDataSource directly to check
 * refresh, loadMore and hasMore, including a page the server refuses. Expected ids rely on the
 * server's data, listed newest first.
 */
package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaterel.apps.clinicservice.activity.AppointmentListActivity;
import com.quaterel.apps.clinicservice.adapter.AppointmentListAdapter;
import com.quaterel.apps.clinicservice.bean.AppointmentBean;
import com.quaterel.apps.clinicservice.constant.Constant;
import com.quaterel.apps.clinicservice.datasource.AppointmentListDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The three appointment tabs, paging, accept / refuse (a refusal frees the slot), the refresh
 * broadcast; the data source's paging.
 */
public class AppointmentListTest extends AppTestSupport {

    /**
     * Each tab's fragment sits at its tab index in the fragment manager and holds its list as
     * lv_list.
     */
    private static ListView list(AppointmentListActivity a, int tab) {
        return a.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.lv_list);
    }

    private static List<Long> ids(ListView lv) {
        List<Long> ids = new ArrayList<>();
        if (lv != null && lv.getAdapter() != null) {
            // The list's adapter is wrapped in a HeaderViewListAdapter because the list carries
            // extra views such as btn_checkmore. The wrapped adapter's data gives the ids in
            // display order.
            for (AppointmentBean b : ((AppointmentListAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getData()) {
                ids.add(b.getId());
            }
        }
        return ids;
    }

    /**
     * Polls until the tab's fragment exists and its ids equal the expected ones exactly, in order.
     */
    private static void await(AppointmentListActivity a, int tab, Long... expected) {
        idleUntil(() -> a.getSupportFragmentManager().getFragments().size() > tab
                && ids(list(a, tab)).equals(Arrays.asList(expected)));
    }

    @Test
    public void tabsPagingAcceptRefuseAndRefresh() {
        login();
        AppointmentListActivity a = Robolectric.buildActivity(AppointmentListActivity.class).setup().get();
        // The first page shows 10 of the 11 unconfirmed bookings, newest id first.
        await(a, 0, 11L, 10L, 9L, 8L, 7L, 6L, 5L, 4L, 3L, 2L);
        assertEquals("李华", ((TextView) list(a, 0).getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The load-more button appends the last one, id 1.
        list(a, 0).findViewById(R.id.btn_checkmore).performClick();
        await(a, 0, 11L, 10L, 9L, 8L, 7L, 6L, 5L, 4L, 3L, 2L, 1L);
        await(a, 1, 13L, 12L);
        // Selecting the refused tab makes its list load.
        a.findViewById(R.id.tv_already_refuse).performClick();
        await(a, 2, 14L);

        a.findViewById(R.id.tv_not_confirm).performClick();
        // Accepting the top row (id 11) removes it from the unconfirmed tab and stores
        // confirmResult 1.
        list(a, 0).getChildAt(0).findViewById(R.id.tv_receive).performClick();
        await(a, 0, 10L, 9L, 8L, 7L, 6L, 5L, 4L, 3L, 2L, 1L);
        assertEquals(1, server.appointment(11).getIntValue("confirmResult"));
        // Refusing the new top row (id 10) stores confirmResult 0.
        list(a, 0).getChildAt(0).findViewById(R.id.tv_refuse).performClick();
        await(a, 0, 9L, 8L, 7L, 6L, 5L, 4L, 3L, 2L, 1L);
        assertEquals(0, server.appointment(10).getIntValue("confirmResult"));
        a.findViewById(R.id.tv_already_confirm).performClick();
        // The accepted tab now lists 11 after the two it had.
        await(a, 1, 13L, 12L, 11L);

        // A new booking on slot 7 appears on the server. The broadcast makes every tab reload, so
        // it tops the unconfirmed list, and the refused tab now lists 10 after 14.
        long booked = server.patientBooks(1, 7, "牙痛", "医保").getLongValue("id");
        a.sendBroadcast(new Intent(Constant.ACTION.NEW_APPOINTMENT));
        await(a, 0, booked, 9L, 8L, 7L, 6L, 5L, 4L, 3L, 2L, 1L);
        await(a, 2, 14L, 10L);

        // A fresh row for position 0, the new booking, is built from the adapter rather than taken
        // from a laid-out child.
        ListAdapter rows = ((HeaderViewListAdapter) list(a, 0).getAdapter()).getWrappedAdapter();
        rows.getView(0, null, list(a, 0)).findViewById(R.id.tv_refuse).performClick();
        await(a, 0, 9L, 8L, 7L, 6L, 5L, 4L, 3L, 2L, 1L);
        // Slot 7 is the one booked above.
        assertEquals(0, server.slot(7).getIntValue("registerStatus"));   // the refusal frees its slot
    }

    @Test
    public void dataSourcePagingAndFailedPage() throws Exception {
        login();
        AppointmentListDataSource source = new AppointmentListDataSource(RuntimeEnvironment.getApplication(), 2);
        // refresh returns a first page of 10 and reports more to come.
        assertEquals(10, source.refresh().size());
        assertTrue(source.hasMore());
        // Institution 99 makes the server refuse the next page. The failure must leave hasMore
        // true so the page can be retried.
        ClinicServiceApplication.getUserBean().setInstitutions(99L);
        try {
            source.loadMore();
            fail("a refused page loaded");
        } catch (Exception expected) {
            assertTrue(source.hasMore());
        }
        ClinicServiceApplication.getUserBean().setInstitutions(1L);
        // The retry loads the last page, holding only id 1, after which nothing remains.
        assertEquals(Long.valueOf(1), source.loadMore().get(0).getId());
        assertFalse(source.hasMore());
        // refresh starts over from the first page, whose newest id is 11.
        assertEquals(Long.valueOf(11), source.refresh().get(0).getId());
        assertTrue(source.hasMore());
    }
}
