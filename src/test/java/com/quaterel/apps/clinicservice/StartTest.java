/*
 * Starts the splash screen with no saved login and lets two seconds of main-looper time pass. It
 * then expects the splash screen to have started LoginActivity and to be finishing, with the
 * welcome title and the name, password and login controls shown.
 */
package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quaterel.apps.clinicservice.activity.LoginActivity;
import com.quaterel.apps.clinicservice.activity.SpalshActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Start without a saved login: the launcher screen hands on to the login screen. */
public class StartTest extends AppTestSupport {

    @Test
    public void launcherWithoutSavedLoginOpensLoginScreen() {
        SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
        // The hand-over is delayed, so the looper is advanced before the started activity is
        // looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        LoginActivity login = next(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals(login.getString(R.string.welcome), text(login, R.id.title));
        assertTrue(login.findViewById(R.id.et_userName).isShown());
        assertTrue(login.findViewById(R.id.et_password).isShown());
        assertTrue(login.findViewById(R.id.btn_login).isShown());
    }
}
