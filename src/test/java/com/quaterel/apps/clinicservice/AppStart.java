package com.quaterel.apps.clinicservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (see README): runs the app from the manifest's launcher against the clinic API stand-in
 * and prints the screen it reaches; given -Dstart.user and -Dstart.password it logs in on the login
 * screen and prints the screen after that. Not a test: surefire runs it only when named.
 */
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen = follow(screen);
        String user = System.getProperty("start.user");
        if (user != null) {
            type(screen, R.id.et_userName, user);
            type(screen, R.id.et_password, System.getProperty("start.password", ""));
            screen.findViewById(R.id.btn_login).performClick();
            Activity login = screen;
            idleUntil(() -> login.isFinishing() || !login.getString(R.string.login_loading).equals(lastMessage()));
            if (!login.isFinishing()) {
                System.out.println("login refused: " + lastMessage());
            }
            screen = follow(screen);
        }
    }

    /** Builds the screen the given one started, if any, and prints the one shown. */
    private static Activity follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity screen = intent == null ? from : Robolectric.buildActivity(Class.forName(intent.getComponent()
                .getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        return screen;
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            if (text.isEmpty() && view instanceof EditText && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
