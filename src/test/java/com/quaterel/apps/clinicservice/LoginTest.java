package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.quaterel.apps.clinicservice.activity.LoginActivity;
import com.quaterel.apps.clinicservice.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J2: the login screen's checks, a refused password, and a login that reaches the main screen. */
public class LoginTest extends AppTestSupport {

    @Test
    public void loginChecksThenOpensMainScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.username_nonull), lastMessage());

        type(login, R.id.et_userName, USER);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.password_nonull), lastMessage());

        type(login, R.id.et_password, "wrong-password");
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> !login.getString(R.string.login_loading).equals(lastMessage()));
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        assertEquals(main, ClinicServiceApplication.mainActivity);
        assertEquals(USER, ClinicServiceApplication.getUserBean().getName());
    }
}
