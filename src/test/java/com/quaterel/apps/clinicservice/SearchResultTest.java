/*
 * Searches from the main screen, follows the started SearchResultActivity and checks the two rows
 * it lists in order. It then clicks a row, then the second row's chat icon and then its history
 * icon, reading each started Intent in turn. started() takes the next queued start and checks its
 * target class, so its calls must follow the order of the clicks.
 */
package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaterel.apps.clinicservice.activity.AddUserActivity;
import com.quaterel.apps.clinicservice.activity.ClinicalHistoryActivity;
import com.quaterel.apps.clinicservice.activity.MainActivity;
import com.quaterel.apps.clinicservice.activity.SearchResultActivity;
import com.quaterel.apps.clinicservice.bean.SearchResultBean;
import com.quaterel.apps.clinicservice.easemob.chatui.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The search results list, a row opening the patient, and the row's chat and clinical-history icons. */
public class SearchResultTest extends AppTestSupport {

    @Test
    public void resultsOpenPatientChatAndHistory() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.et_search, "李");
        main.findViewById(R.id.btn_search).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        SearchResultActivity a = next(main, SearchResultActivity.class);
        // The results list is filled on the main looper, so the looper is idled before the rows
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = a.findViewById(R.id.lv_searchResult);
        assertEquals(2, lv.getChildCount());
        assertEquals("李明", name(lv.getChildAt(0)));
        assertEquals("李华", name(lv.getChildAt(1)));

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent intent = started(a, AddUserActivity.class);
        // The default given is true, so false proves the extra was set to false, not merely left
        // out.
        assertFalse(intent.getBooleanExtra("addUser", true));
        assertEquals("李明", ((SearchResultBean) intent.getSerializableExtra("SearchResultBean")).getName());

        lv.getChildAt(1).findViewById(R.id.iv_chat).performClick();
        // The second patient's chat identity is expected as userId, while the history screen gets
        // that patient's name and id as strings.
        assertEquals("patient_3", started(a, ChatActivity.class).getStringExtra("userId"));
        lv.getChildAt(1).findViewById(R.id.iv_clinic_history).performClick();
        intent = started(a, ClinicalHistoryActivity.class);
        assertEquals("李华", intent.getStringExtra("name"));
        assertEquals("3", intent.getStringExtra("id"));
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    private static Intent started(SearchResultActivity a, Class<?> expected) {
        // Robolectric removes the intent from its queue here, so each call sees the next start.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
