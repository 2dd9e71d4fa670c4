/*
 * Covers the login screen's empty-field checks, a refused and an accepted password, an account
 * whose IM login fails, and how the China server base builds the login URL. Checks made before any
 * request are read right after the click. Checks that need the server wait until the loading
 * message is replaced or the activity finishes.
 */
package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.quaterel.apps.clinicservice.activity.LoginActivity;
import com.quaterel.apps.clinicservice.activity.MainActivity;
import com.quaterel.apps.clinicservice.constant.ConstantUrl;

import clinicapi.ClinicApiServer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The login screen's checks, a refused password, and a login that reaches the main screen. */
public class LoginTest extends AppTestSupport {

    @Test
    public void loginChecksThenOpensMainScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // With both fields empty, the user name is checked first.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.username_nonull), lastMessage());

        type(login, R.id.et_userName, USER);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.password_nonull), lastMessage());

        type(login, R.id.et_password, "wrong-password");
        login.findViewById(R.id.btn_login).performClick();
        // A refused login shows as the loading message being replaced while no next activity has
        // been started.
        idleUntil(() -> !login.getString(R.string.login_loading).equals(lastMessage()));
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // A successful login finishes this screen; the main screen it starts is then recorded on
        // the application.
        idleUntil(login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        assertEquals(main, ClinicServiceApplication.mainActivity);
        assertEquals(USER, ClinicServiceApplication.getUserBean().getName());
    }

    /** An account with no IM password: the API login passes, the IM login fails and says so. */
    @Test
    public void imLoginFailureIsShown() throws Exception {
        // The server's seed data is in a private field, reached by reflection so the first user's
        // IM password can be emptied before the login.
        Field seed = ClinicApiServer.class.getDeclaredField("s");
        seed.setAccessible(true);
        ((ClinicApiServer.Seed) seed.get(server)).users.get(0).emPass = "";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_userName, USER);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> !login.getString(R.string.login_loading).equals(lastMessage()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void chinaServerUrlsHaveNoDoubleSlash() {
        ConstantUrl.BASE_SERVER = ConstantUrl.CHINA_SERVER_URL_ROOT;
        // The url is cleared so that getInstance builds it again from the new base.
        ConstantUrl.url = null;
        // The expected URL has a single slash between the root and the api path.
        assertEquals("https://cn.api.example/api/v2/clinic/login", ConstantUrl.getInstance().LOGIN);
    }
}
