/*
 * Saves a user name and password in the app's preferences, launches the splash screen, and waits
 * until it starts another activity. It then checks that at least 2 seconds of uptime passed and
 * that the IM user is the staff account. It also checks that the main screen was started, the
 * splash screen is finishing, and the API login stored the user.
 */
package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.easemob.chat.EMChatManager;
import com.quaterel.apps.clinicservice.activity.MainActivity;
import com.quaterel.apps.clinicservice.activity.SpalshActivity;
import com.quaterel.apps.clinicservice.utils.PreferenceUitl;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Start with a saved login: the launcher screen logs in (API + IM) and then opens the main screen. */
public class AutoLoginTest extends AppTestSupport {

    @Test
    public void launcherWithSavedLoginOpensMainScreen() {
        PreferenceUitl preferences = new PreferenceUitl(RuntimeEnvironment.getApplication());
        // The splash screen is expected to find the saved login under these keys.
        preferences.putStringAndCommit("userName", USER);
        preferences.putStringAndCommit("password", PASSWORD);
        // Robolectric's SystemClock moves only as the looper is idled, so the 2-second check below
        // measures idled time.
        long start = SystemClock.uptimeMillis();
        SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
        idleUntil(() -> {
            // Each pass advances the clock by 100 ms, so delayed posts on the main looper can come
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });

        // The splash screen waits at least 2000 ms of that clock before starting the next screen.
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        assertEquals("staff_admin", EMChatManager.getInstance().getCurrentUser());
        next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals(USER, ClinicServiceApplication.getUserBean().getName());
    }
}
