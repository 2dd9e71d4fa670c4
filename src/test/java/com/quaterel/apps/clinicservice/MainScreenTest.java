/*
 * Logs in, opens the main screen, and checks the push alias it sets, each entry's target screen,
 * the search that opens the result list, and the new-appointment mark. The mark follows the stored
 * hasAppointment preference; it is refreshed by the broadcast and again on resume. The controller
 * c is kept so the test can pause and resume the same activity.
 */
package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.quaterel.apps.clinicservice.activity.*;
import com.quaterel.apps.clinicservice.constant.Constant;
import com.quaterel.apps.clinicservice.response.SearchResultListResponse;
import com.quaterel.apps.clinicservice.utils.PreferenceUitl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The main screen's entries and search, the push alias, and the new-appointment mark. */
public class MainScreenTest extends AppTestSupport {

    @Test
    public void entriesSearchAliasAndMark() {
        login();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // The alias matches the seeded user's id, 1.
        assertEquals("1", JPushInterface.getCurrentAlias());

        // ids and screens are paired by index; each click must start the matching activity.
        int[] ids = {R.id.tv_appointment, R.id.tv_doctor_schedul, R.id.tv_edit_schedul, R.id.tv_schedule_set,
                R.id.tv_consult, R.id.tv_user_center, R.id.tv_add_user};
        Class<?>[] screens = {AppointmentListActivity.class, DoctorSchedulActivity.class, NewDoctorSchedulActivity.class,
                ScheduleSetActivity.class, ConsultActivity.class, UserCenterActivity.class, AddUserActivity.class};
        Intent intent = null;
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own intent.
            intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
        // Only the last intent, from the add-user entry, is checked for the addUser extra.
        assertTrue(intent.getBooleanExtra("addUser", false));

        type(main, R.id.et_search, "李");
        main.findViewById(R.id.btn_search).performClick();
        // peekNextStartedActivity leaves the intent queued so that the next line can take it.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        // The typed term matches two entries in the seeded data.
        assertEquals(2, ((SearchResultListResponse) intent.getSerializableExtra("searchResult")).getData().size());

        View mark = main.findViewById(R.id.iv_appointment_dot);
        assertEquals(View.GONE, mark.getVisibility());
        PreferenceUitl preferences = new PreferenceUitl(main);
        preferences.putBooleanAndCommit("hasAppointment", true);
        // The broadcast is restricted to this package, and the looper is idled so the receiver
        // runs before the visibility check.
        main.sendBroadcast(new Intent(Constant.ACTION.NEW_APPOINTMENT).setPackage(main.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mark.getVisibility());
        // Clearing the flag between pause and resume shows that the mark is read again from
        // preferences on resume.
        c.pause();
        preferences.putBooleanAndCommit("hasAppointment", false);
        c.resume();
        assertEquals(View.GONE, mark.getVisibility());
    }
}
