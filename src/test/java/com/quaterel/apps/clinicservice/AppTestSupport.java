package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import clinicapi.ClinicApiServer;

import com.easemob.chat.InProcessServer;
import com.quaterel.apps.clinicservice.constant.ConstantUrl;
import com.quaterel.apps.clinicservice.http.HttpUtil;
import com.quaterel.apps.clinicservice.http.IMHttpUtil;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.response.BaseResponse;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the clinic API stand-in for each test and points the app at it, as a fresh process would
 * be: the app's singletons are cleared, since Robolectric keeps static state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected static final String USER = "admin";
    protected static final String PASSWORD = "123456";

    protected ClinicApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ClinicApiServer();
        ConstantUrl.BASE_SERVER = server.start();
        ConstantUrl.url = null;
        Field httpUtil = HttpUtil.class.getDeclaredField("httpUtil");
        httpUtil.setAccessible(true);
        httpUtil.set(null, null);
        ClinicServiceApplication.setUserBean(null);
        ClinicServiceApplication.pushBean = null;
        ClinicServiceApplication.emMap.clear();
        InProcessServer.getInstance().reset();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the app waits for an answer. */
    protected static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in to the API and the IM the way the login screen does. */
    protected void login() {
        final AtomicBoolean done = new AtomicBoolean();
        HttpUtil.getInstance(RuntimeEnvironment.getApplication()).login(USER, PASSWORD, new Answer() {
            @Override
            public void onSuccess(BaseResponse response) {
                IMHttpUtil.loginIM(ClinicServiceApplication.getUserBean().getEmName(),
                        ClinicServiceApplication.getUserBean().getEmPass(), new Answer() {
                            @Override
                            public void onSuccess(BaseResponse response) {
                                done.set(true);
                            }
                        });
            }
        });
        idleUntil(done::get);
    }

    /** Starts the activity that the given one asked for last. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The message of the newest AlertUtil dialog. */
    protected static String lastMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** A listener that fails the test on an error answer. */
    protected abstract static class Answer implements HttpResponseListener {
        @Override
        public void onFailure(int statusCode, String error) {
            fail("request failed: " + statusCode + " " + error);
        }
    }
}
